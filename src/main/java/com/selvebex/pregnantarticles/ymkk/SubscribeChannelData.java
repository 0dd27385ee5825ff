/*
 * Holds one subscription channel's profile, share details and two flags, filled by the static
 * getDataFromJSONObject from a JSON object. The article list screen reads the share fields and the
 * subscribed flag. The channel list adapter reads the name, title, avatar, update time and unread
 * flag, and it clears the unread flag when a row is tapped.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 订阅号信息
 * 
 */
public class SubscribeChannelData {
	/** 订阅号id */
	private long mChannelId;
	/** 最新文章id */
	private long mLatestContentId;
	/** 订阅号名称 */
	private String mChannelName;
	/** 订阅号标题 */
	private String mChannelTitle;
	/** 订阅号描述 */
	private String mChannelDescription;
	/** 订阅号头像url */
	private String mChannelAvatarUrl;
	/** 最后更新时间 */
	private long mLastUpdateTime;
	/** 频道类型 */
	private int mChannelType;
	/** 作者 */
	private String mAuthor;
	/** 是否已经订阅 */
	private boolean mIsChannelSubscribed = false;
	/** 是否有推送的文章还未被查看 */
	private boolean mHasUnreadArticle = false;
	/** 分享后的链接 */
	private String mChannelShareUrl;
	/** 分享后的标题 */
	private String mChannelShareTitle;

	public String getChannelName() {
		return mChannelName;
	}

	public void setChannelName(String mChannelName) {
		this.mChannelName = mChannelName;
	}

	public String getChannelTitle() {
		return mChannelTitle;
	}

	public void setChannelTitle(String mChannelTitle) {
		this.mChannelTitle = mChannelTitle;
	}

	public String getChannelDescription() {
		return mChannelDescription;
	}

	public void setChannelDescription(String mChannelDescription) {
		this.mChannelDescription = mChannelDescription;
	}

	public long getChannelId() {
		return mChannelId;
	}

	public void setChannelId(long mChannelId) {
		this.mChannelId = mChannelId;
	}

	public String getChannelAvatarUrl() {
		return mChannelAvatarUrl;
	}

	public void setChannelAvatarUrl(String mChannelAvatarUrl) {
		this.mChannelAvatarUrl = mChannelAvatarUrl;
	}

	/**
	 * Holds the value already scaled by 1000 in getDataFromJSONObject. A value of 0, which a
	 * missing newestPublishTime produces, makes the adapter hide the time label.
	 */
	public long getLastUpdateTime() {
		return mLastUpdateTime;
	}

	public void setLastUpdateTime(long mLastUpdateTime) {
		this.mLastUpdateTime = mLastUpdateTime;
	}

	public long getLatestContentId() {
		return mLatestContentId;
	}

	public void setLatestContentId(long mLatestContentId) {
		this.mLatestContentId = mLatestContentId;
	}

	public int getChannelType() {
		return mChannelType;
	}

	public void setChannelType(int mChannelType) {
		this.mChannelType = mChannelType;
	}

	public String getAuthor() {
		return mAuthor;
	}

	public void setAuthor(String mAuthor) {
		this.mAuthor = mAuthor;
	}

	/**
	 * The article list screen compares this with the value it recorded when the channel info
	 * loaded, to decide its result code.
	 */
	public boolean isChannelSubscribed() {
		return mIsChannelSubscribed;
	}

	public void setChannelSubscribed(boolean isRss) {
		this.mIsChannelSubscribed = isRss;
	}

	/**
	 * The adapter's row click clears this flag, so the red tip disappears without a reload.
	 */
	public boolean hasUnreadArticle() {
		return mHasUnreadArticle;
	}

	public void setHasUnreadArticle(boolean hasUnreadArticle) {
		this.mHasUnreadArticle = hasUnreadArticle;
	}

	public String getChannelShareUrl() {
		return mChannelShareUrl;
	}

	public void setChannelShareUrl(String mChannelShareUrl) {
		this.mChannelShareUrl = mChannelShareUrl;
	}

	public String getChannelShareTitle() {
		return mChannelShareTitle;
	}

	public void setChannelShareTitle(String mChannelShareTitle) {
		this.mChannelShareTitle = mChannelShareTitle;
	}

	/**
	 * Builds a new object from the given JSON. A numeric field that is missing or empty becomes 0,
	 * because optString yields an empty string and the code swaps in "0". A non-numeric value
	 * makes Long.valueOf or Integer.valueOf throw NumberFormatException, so the call fails instead
	 * of returning a partly filled object.
	 */
	public static SubscribeChannelData getDataFromJSONObject(JSONObject json) {
		SubscribeChannelData chnnelData = new SubscribeChannelData();
		long channelId = Long.valueOf(TextUtils.isEmpty(json
				.optString("mediaId")) ? "0" : json.optString("mediaId"));
		chnnelData.setChannelId(channelId);
		long latestContentId = Long.valueOf(TextUtils.isEmpty(json
				.optString("newestContentId")) ? "0" : json
				.optString("newestContentId"));
		chnnelData.setLatestContentId(latestContentId);
		long lastUpdateTime = Long.valueOf(TextUtils.isEmpty(json
				.optString("newestPublishTime")) ? "0" : json
				.optString("newestPublishTime"));
		// Stores 1000 times the server value, e.g. 1700 becomes 1700000; the adapter later passes
		// this stored number to CommonUtil.getYmkkTime.
		chnnelData.setLastUpdateTime(lastUpdateTime * 1000);
		// String fields missing from the JSON become empty strings through optString, not null, so
		// the adapter's keyword filter can call contains on the name and description.
		String channelName = json.optString("mediaName");
		chnnelData.setChannelName(channelName);
		String avatarUrl = json.optString("logoUrl");
		chnnelData.setChannelAvatarUrl(avatarUrl);
		int channelType = Integer.valueOf(TextUtils.isEmpty(json
				.optString("type")) ? "0" : json.optString("type"));
		chnnelData.setChannelType(channelType);
		String channelTitle = json.optString("title");
		chnnelData.setChannelTitle(channelTitle);
		String channelAuthor = json.optString("author");
		chnnelData.setAuthor(channelAuthor);
		String channelDescription = json.optString("description");
		chnnelData.setChannelDescription(channelDescription);

		String isSubscribedString = json.optString("isRss");
		String shareUrl = json.optString("wurl");
		chnnelData.setChannelShareUrl(shareUrl);
		String shareTitle = json.optString("wtitle");
		chnnelData.setChannelShareTitle(shareTitle);

		// Only the string 1 sets the flag; 0, true, an empty value or a missing key all leave it
		// false. The dotShow check below follows the same rule.
		if (!TextUtils.isEmpty(isSubscribedString)
				&& isSubscribedString.equalsIgnoreCase("1")) {
			chnnelData.setChannelSubscribed(true);
		} else {
			chnnelData.setChannelSubscribed(false);
		}

		String hasUnreadArticleString = json.optString("dotShow");
		if (!TextUtils.isEmpty(hasUnreadArticleString)
				&& hasUnreadArticleString.equalsIgnoreCase("1")) {
			chnnelData.setHasUnreadArticle(true);
		} else {
			chnnelData.setHasUnreadArticle(false);
		}
		return chnnelData;
	}
}
