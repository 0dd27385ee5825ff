package com.selvebex.pregnantarticles.data;

/**
 * One food of the "can I eat it" lists: its picture, name and advice text.
 */
public class BncData {
	
	private int imageRes;
	private String name;
	private String detail;
	
	/**
	 * There are no setters, so an entry keeps these three values for its whole life.
	 */
	public BncData(int imageRes, String name, String detail) {
		this.imageRes = imageRes;
		this.name = name;
		this.detail = detail;
	}

	public int getImageRes() {
		return imageRes;
	}

	public String getName() {
		return name;
	}

	public String getDetail() {
		return detail;
	}
}
