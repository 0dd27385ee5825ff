/*
 * Holds one comment, or reply, as a list entry: its ids, text, author and target names, time,
 * counts, per-user flags and avatar URL. setJSONObject fills it from a server JSON object, with
 * each key parsed in its own try block. A missing or malformed key leaves that field at its
 * previous value, which is the default of 0, empty text or false on a new object. The commentId
 * passed to the constructor can be replaced by the JSON commentId.
 */
package com.selvebex.pregnantarticles.ymkk;

import org.json.JSONException;
import org.json.JSONObject;

public class YmkkCommentData {
	
	/**
	 * These defaults are what callers see for any field the JSON does not supply.
	 */
	private long mCommentId = 0;
	private long mReplyCommentId = 0;
	private long mContentId = 0;
	private String mCommentString = "";
	private long mCommentTime = 0;
	private String mNickNameFrom = "";
	private String mNickNameTo = "";
	private int mLikedCount = 0;
	private int mReplyCount = 0;
	private boolean mIsLikedByMySelf = false;
	private boolean mIsReplyedByMySelf = false;
	private boolean mIsMySelf = false;
	private int mStatus = 0;
	private String mLogoUrl = "";

	/**
	 * The id given here stays only if the JSON has no commentId that can be parsed.
	 */
	public YmkkCommentData(long id) {
		mCommentId = id;
	}

	public String getLogoUrl() {
		return mLogoUrl;
	}

	public void setLogoUrl(String mLogoUrl) {
		this.mLogoUrl = mLogoUrl;
	}

	public long getId() {
		return mCommentId;
	}

	public long getReplyCommentId() {
		return mReplyCommentId;
	}

	public void setReplyCommentId(long replyCommentId) {
		this.mReplyCommentId = replyCommentId;
	}

	public long getContentId() {
		return mContentId;
	}

	public void setContentId(long contentId) {
		this.mContentId = contentId;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		this.mStatus = status;
	}

	public long getCommentTime() {
		return mCommentTime;
	}

	public void setCommentTime(long commentsTime) {
		this.mCommentTime = commentsTime;
	}

	public String getNickNameFrom() {
		return mNickNameFrom;
	}

	public void setNickNameFrom(String nickName) {
		this.mNickNameFrom = nickName;
	}

	public String getNickNameTo() {
		return mNickNameTo;
	}

	public void setNickNameTo(String nickName) {
		this.mNickNameTo = nickName;
	}

	public int getLikedCount() {
		return mLikedCount;
	}

	public void setLikedCount(int likedCount) {
		this.mLikedCount = likedCount;
	}

	public int getReplyCount() {
		return mReplyCount;
	}

	public void setReplyCount(int replyCount) {
		this.mReplyCount = replyCount;
	}

	public boolean isLikedByMySelf() {
		return mIsLikedByMySelf;
	}

	public void setLikedByMySelf(boolean isLikedByMySelf) {
		this.mIsLikedByMySelf = isLikedByMySelf;
	}

	public boolean isReplyedByMySelf() {
		return mIsReplyedByMySelf;
	}

	public void setReplyedByMySelf(boolean isReplyedByMySelf) {
		this.mIsReplyedByMySelf = isReplyedByMySelf;
	}

	public boolean isMySelf() {
		return mIsMySelf;
	}

	public void setMySelf(boolean isMySelf) {
		this.mIsMySelf = isMySelf;
	}

	public void setCommentString(String comment) {
		this.mCommentString = comment;
	}

	public String getCommentString() {
		return mCommentString;
	}

	/**
	 * Android's getString turns a numeric JSON value into text, so each numeric key is parsed with
	 * valueOf and may be sent as a number or a string. A failure prints a stack trace and moves on
	 * to the next key.
	 */
	public void setJSONObject(JSONObject jsonObject) {
		try {
			// For example, "12" gives 12; "abc" throws NumberFormatException and the id is
			// unchanged.
			mCommentId = Long.valueOf(jsonObject.getString("commentId"));
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			setReplyCommentId(Long.valueOf(jsonObject
					.getString("replyCommentId")));
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			setContentId(Long.valueOf(jsonObject.getString("contentId")));
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			setCommentString(jsonObject.getString("commentBody"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			// commentName is the author, and replyName is the name of the person being replied to.
			setNickNameFrom(jsonObject.getString("commentName"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			setNickNameTo(jsonObject.getString("replyName"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			setStatus(Integer.valueOf(jsonObject.getString("status")));
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			// createTime is in seconds and is stored in milliseconds, so "1500" becomes 1500000.
			setCommentTime(Long.valueOf(jsonObject.getString("createTime"))
					* 1000);
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			setReplyCount(Integer.valueOf(jsonObject.getString("replyCount")));
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			// praiseCount feeds the liked count.
			setLikedCount(Integer.valueOf(jsonObject.getString("praiseCount")));
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			// Any non-zero value counts as true, so "1" and "2" both mark the comment as the
			// user's own, and "0" does not.
			int is = Integer.valueOf(jsonObject.getString("isSelf"));
			setMySelf(is != 0);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// isComment sets whether the user has replied.
			int ir = Integer.valueOf(jsonObject.getString("isComment"));
			setReplyedByMySelf(ir != 0);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// isPraise sets whether the user has liked the comment.
			int il = Integer.valueOf(jsonObject.getString("isPraise"));
			setLikedByMySelf(il != 0);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// face holds the avatar URL.
			setLogoUrl(jsonObject.getString("face"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
