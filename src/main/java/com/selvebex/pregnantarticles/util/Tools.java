package com.selvebex.pregnantarticles.util;

/**
 * One tool: its id (as in CommonUtil.toolsClick), name string and icon drawables.
 */
public class Tools {

	private int mId;
	/**
	 * detail is the string id of the name; resourse is the large icon, and the thumbnail is the
	 * small one.
	 */
	private int mDetail;
	private int mResourse;
	private int mResourseThumbnail;

	public Tools(int id, int detail, int resourse, int resourseThumbnail) {
		mId = id;
		mDetail = detail;
		mResourse = resourse;
		mResourseThumbnail = resourseThumbnail;
	}

	public int getId() {
		return mId;
	}

	public int getDetail() {
		return mDetail;
	}

	public int getResourse() {
		return mResourse;
	}

	public int getResourseThumbnail() {
		return mResourseThumbnail;
	}
}
