/*
 * Turns feed entries from server JSON and from local database rows into one mutable model, with
 * constants naming layout kinds, feed kinds and action links. The JSON side centres on
 * getBaseDataFromJSONObject, which fills the flat fields of one object. getDataFromJSONObject and
 * getDataListFromJSONArray call it for each top-level object and again for each entry of that
 * object's "subContentList", attaching those entries as related items. For feed type 5 the base
 * parser returns a YmkkPregnancyData instance that carries extra fields. The two cursor readers
 * map one row to one item column by column, reading each column inside its own try, and close the
 * cursor they are given.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.database.Cursor;
import android.text.TextUtils;

import com.selvebex.pregnantarticles.settings.UserConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds one feed entry; setters store values as given, with no range or null checks.
 */
public class YmkkFeedData {

	/**
	 * Layout 0 is what the JSON parser picks when "style" is missing or empty, while the field
	 * default further down is 3, so an item not built from JSON and one parsed without a style get
	 * different layouts.
	 */
	public static final int LAYOUT_TYPE_SIMPLE_SINGLE_SMALL_PICTURE = 0; // 简单的单张小图，标题

	public static final int LAYOUT_TYPE_PURE_TEXT = 1; // 纯文本布局
	public static final int LAYOUT_TYPE_MULTI_PICTURE = 2; // 多图布局
	public static final int LAYOUT_TYPE_SINGLE_SMALL_PICTURE = 3; // 单张小图，标题
	public static final int LAYOUT_TYPE_SINGLE_BIG_PICTURE = 4; // 单张大图，标题

	/**
	 * Layouts 5 and 6 are never taken from "style": the JSON parser forces them from feed types 6
	 * and 5 respectively, overriding any style value.
	 */
	public static final int LAYOUT_TYPE_PREGNANCY_UTILS = 5; // 孕期工具
	public static final int LAYOUT_TYPE_PREGNANCY_NOTIFICATION = 6; // 孕期提示

	public static final int FEED_TYPE_VIDEO = 1; // 视频
	public static final int FEED_TYPE_ARTICAL = 2; // 文章
	public static final int FEED_TYPE_NOTIFICATION = 3; // 广播
	/**
	 * Feed type 4 makes the JSON parser read "adId" and take the source name from "sponsorName"
	 * instead of "mediaName".
	 */
	public static final int FEED_TYPE_AD = 4; // 广告
	/**
	 * Items of feed type 5 built from JSON are YmkkPregnancyData instances; items read from a
	 * cursor are plain instances of this class even when their feed_type is 5.
	 */
	public static final int FEED_TYPE_PRENGNANCY_NOTIFICATION = 5; // 孕期提示
	public static final int FEED_TYPE_PRENGNANCY_UTILS = 6; // 孕期工具
	
	public static final int FEED_TYPE_ARTICAL_UNION = 7; // 文章联合频道

	public static final String ACTION_OPEN_YMTC = "adding://lfm"; // 打开育妈头条

	public static final String ACTION_OPEN_ARTICAL = "adding://adco/content"; // 打开文章
	public static final String ACTION_OPEN_VIDEO = "adding://adco/video"; // 打开视频
	public static final String ACTION_OPEN_WEBVIEW = "adding://adco/webview"; // 打开webview
	public static final String ACTION_OPEN_PRENGNANCY_UTIL = "adding://adco/adTool"; // 打开孕期工具
	
	public static final String ACTION_OPEN_ARTICAL_PUSH = "adding://adm"; // 打开文章，推送使用

	private String mTitleString; // 标题
	private String mContent; // 内容
	private String mActionCommand; // 动作
	private String mContentUrl; // 内容跳转页面

	private String mDescriptionString; // 内容描述
	private long mPublishTime; // 发表时间

	private String mMediaSourceName; // 渠道名字
	private long mMediaId; // 渠道id
	private int mMediaType; // 媒体类型
	private long mTimeCost; // 平均耗时
	private int mIsRss; // 是否rss 0:非rss 1:rss
	private String mMediaLogoUrl; // 渠道LOGO

	// 评论
	private int mCommentsCount; // 评论数

	// 广告相关
	private String mLabel; // 广告副标题
	/**
	 * Stays -1 for every JSON item that is not an ad, because only the ad branch of the parser
	 * sets it; an ad with an empty "adId" gets 0.
	 */
	private int mAdID = -1; // 广告id

	
	
	/**
	 * Filled only through addImageUrl; the pregnancy branch of the parser relies on the getter
	 * returning this same list to copy images into the replacing instance.
	 */
	private ArrayList<String> mImageUrls = new ArrayList<String>(); // 图片url列表

	/**
	 * The JSON parser always overwrites this, so the default survives only for cursor rows whose
	 * layout_type read fails.
	 */
	private int mLayoutType = LAYOUT_TYPE_SINGLE_SMALL_PICTURE; // 界面显示类型
	/**
	 * Every JSON parse overwrites this, and a missing "type" becomes 0, which matches no FEED_TYPE
	 * constant; this default survives only for cursor rows whose feed_type read fails.
	 */
	private int mFeedType = FEED_TYPE_ARTICAL; // feed流的类型

	private long mContentId; // 内容id
	private String mShareUrl; // 分享url

	private String mShareTitle; // 分享标题

	private long mCollectId; // 被收藏的id
	private long mAddingId; // 唯一用户id

	private boolean mIsError = false;

	/**
	 * Read and written through getLikedCount and setLikedCount, and filled from "collectCount" by
	 * the JSON parser.
	 */
	private int mCollectsCount; // 被收藏次数

	/**
	 * Stays null unless a non-empty "subContentList" was parsed, so readers must check for null
	 * rather than for an empty list.
	 */
	private ArrayList<YmkkFeedData> mRelatedFeedData = null;
	
	/**
	 * Only getCacheDataListFromCursor fills this; the JSON parsers and the collection reader leave
	 * it 0.
	 */
	private int mChannelId;		//所属频道id

	
	 
	public boolean isIsError() {
		return mIsError;
	}

	public void setIsError(boolean isError) {
		this.mIsError = isError;
	}

	public int getIsRss() {
		return mIsRss;
	}

	public void setIsRss(int mIsRss) {
		this.mIsRss = mIsRss;
	}

	public long getMediaId() {
		return mMediaId;
	}

	public void setMediaId(long mediId) {
		this.mMediaId = mediId;
	}

	public int getMediaType() {
		return mMediaType;
	}

	public void setMediaType(int mMediaType) {
		this.mMediaType = mMediaType;
	}

	public long getTimeCost() {
		return mTimeCost;
	}

	public void setTimeCost(long mTimeCost) {
		this.mTimeCost = mTimeCost;
	}

	public String getMediaLogoUrl() {
		return mMediaLogoUrl;
	}

	public void setMediaLogoUrl(String mMediaLogoUrl) {
		this.mMediaLogoUrl = mMediaLogoUrl;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setLabel(String mLabel) {
		this.mLabel = mLabel;
	}

	public int getAdID() {
		return mAdID;
	}

	public void setAdID(int mAdID) {
		this.mAdID = mAdID;
	}

	public long getCollectId() {
		return mCollectId;
	}

	public void setCollectId(long mCollectId) {
		this.mCollectId = mCollectId;
	}

	public long getAddingId() {
		return mAddingId;
	}

	public void setAddingId(long mUuid) {
		this.mAddingId = mUuid;
	}

	public void setLayoutType(int mLayoutType) {
		this.mLayoutType = mLayoutType;
	}

	public int getLayoutType() {
		return mLayoutType;
	}

	public void setFeedType(int mFeedType) {
		this.mFeedType = mFeedType;
	}

	public int getFeedType() {
		return mFeedType;
	}

	public void setPublishTime(long mPublishTime) {
		this.mPublishTime = mPublishTime;
	}

	public long getPublishTime() {
		return mPublishTime;
	}

	public void setContentId(long mContentId) {
		this.mContentId = mContentId;
	}

	public long getContentId() {
		return mContentId;
	}

	public void setTitle(String title) {
		this.mTitleString = title;
	}

	public String getTitle() {
		return mTitleString;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	public String getContent() {
		return mContent;
	}

	public void setActionCommand(String actionCommand) {
		this.mActionCommand = actionCommand;
	}

	public String getActionCommand() {
		return mActionCommand;
	}

	public void setContentUrl(String contentUrl) {
		this.mContentUrl = contentUrl;
	}

	public String getContentUrl() {
		return mContentUrl;
	}
	
	public String getShareTitle() {
		return mShareTitle;
	}

	public void setShareTitle(String mShareTitle) {
		this.mShareTitle = mShareTitle;
	}
	
	

	public void setShareUrl(String shareUrl) {
		this.mShareUrl = shareUrl;
	}

	public String getShareUrl() {
		return mShareUrl;
	}

	public void setDescription(String description) {
		this.mDescriptionString = description;
	}

	public String getDescription() {
		return mDescriptionString;
	}

	public void setMediaSourceName(String mediaName) {
		this.mMediaSourceName = mediaName;
	}

	public String getMediaSourceName() {
		return mMediaSourceName;
	}

	/**
	 * Returns the live list, not a copy, so a caller that changes it changes this item.
	 */
	public ArrayList<String> getImageUrls() {
		return mImageUrls;
	}

	/**
	 * Adds without checking for null, empty or duplicate urls; the JSON parser filters out empty
	 * ones before calling, the cursor readers do not.
	 */
	public void addImageUrl(String imageUrl) {
		this.mImageUrls.add(imageUrl);
	}

	public int getCommentsCount() {
		return mCommentsCount;
	}

	public void setCommentsCount(int commentCount) {
		this.mCommentsCount = commentCount;
	}

	public int getLikedCount() {
		return mCollectsCount;
	}

	public void setLikedCount(int likedCount) {
		this.mCollectsCount = likedCount;
	}

	public ArrayList<YmkkFeedData> getRelatedFeedData() {
		return mRelatedFeedData;
	}

	public void setRelatedFeedData(
			ArrayList<YmkkFeedData> relatedFeedData) {
		this.mRelatedFeedData = relatedFeedData;
	}
	
	

	public int getChannelId() {
		return mChannelId;
	}

	public void setChannelId(int mChannelId) {
		this.mChannelId = mChannelId;
	}

	/**
	 * Reads the flat fields of one feed JSON object into a new item, ignoring "subContentList".
	 * Numbers arrive as strings: an empty or missing value becomes "0" (or "1" for the two
	 * visibility flags) before valueOf, while any other non-numeric text throws
	 * NumberFormatException out of this method, and a malformed "images" value throws
	 * JSONException; callers catch both.
	 */
	private static YmkkFeedData getBaseDataFromJSONObject(JSONObject obj)
			throws JSONException {
		YmkkFeedData ymkkData = new YmkkFeedData();
		// The current user's adding id is stamped on every parsed item; the pregnancy branch below
		// carries it and the images over to its own instance.
		ymkkData.setAddingId(UserConfig.getUserData().getAddingId());

		// A missing "type" yields 0, so the item matches none of the branches below and is stored
		// with feed type 0.
		int feedType = Integer.valueOf((TextUtils.isEmpty(obj
				.optString("type")) ? "0" : obj
				.optString("type")));

		// The array is read back as text and parsed again; text that is not an array throws
		// JSONException, and empty entries are skipped, so ["a","","b"] yields two urls.
		String imgsRes = obj.optString(("images"));
		if (!TextUtils.isEmpty(imgsRes)) {
			JSONArray imageArr = new JSONArray(imgsRes);
			if (imageArr != null) {
				for (int i = 0; i < imageArr.length(); i++) {
					String imageUrl = imageArr.getString(i);
					if (!TextUtils.isEmpty(imageUrl)) {
						ymkkData.addImageUrl(imageUrl);
					}
				}
			}
		}

		// No style means layout 0; a given style is stored as is with no range check, and feed
		// types 5 and 6 replace it below.
		if (TextUtils.isEmpty(obj.optString("style"))) {
			ymkkData.setLayoutType(LAYOUT_TYPE_SIMPLE_SINGLE_SMALL_PICTURE);
		} else {
			int layoutType = Integer.valueOf((obj
					.optString("style")));
			ymkkData.setLayoutType(layoutType);
		}

		// Example: type "4" with adId "" stores ad id 0, while a non-ad item keeps -1.
		if (feedType == FEED_TYPE_AD) {
			// 广告频道
			int adId = Integer.valueOf((TextUtils.isEmpty(obj
					.optString("adId")) ? "0" : obj
					.optString("adId")));
			ymkkData.setAdID(adId);

		} else if (feedType == FEED_TYPE_PRENGNANCY_NOTIFICATION) {
			// 孕期提示频道
			YmkkFeedData baseData = ymkkData;
			// The item is swapped for the subclass, copying over only the adding id and the
			// images; the layout taken from "style" is dropped, and every setter after this point
			// writes to the new instance.
			ymkkData = new YmkkPregnancyData();
			ymkkData.setAddingId(baseData.getAddingId());
			ymkkData.getImageUrls().addAll(baseData.getImageUrls());

			// Length and weight are parsed as floats, so decimal text such as "12.5" is accepted
			// here, while the integer fields below would throw on it.
			float length = Float.valueOf((TextUtils.isEmpty(obj
					.optString("pregNoticeLength")) ? "0" : obj
					.optString("pregNoticeLength")));
			((YmkkPregnancyData) ymkkData).setLength(length);

			String description = obj.optString("description");
			((YmkkPregnancyData) ymkkData).setDescription(description);

			float weight = Float.valueOf((TextUtils.isEmpty(obj
					.optString("pregNoticeWeight")) ? "0" : obj
					.optString("pregNoticeWeight")));
			((YmkkPregnancyData) ymkkData).setWeight(weight);

			int pregNoticeWeek = Integer.valueOf((TextUtils.isEmpty(obj
					.optString("pregNoticeWeek")) ? "0" : obj
					.optString("pregNoticeWeek")));
			((YmkkPregnancyData) ymkkData).setWeek(pregNoticeWeek);

			int pregNoticeDay = Integer.valueOf((TextUtils.isEmpty(obj
					.optString("pregNoticeDay")) ? "0" : obj
					.optString("pregNoticeDay")));
			((YmkkPregnancyData) ymkkData).setDay(pregNoticeDay);

			int lastDay = Integer.valueOf((TextUtils.isEmpty(obj
					.optString("pregLastDay")) ? "0"
					: obj.optString("pregLastDay")));
			((YmkkPregnancyData) ymkkData).setLastDay(lastDay);

			// Example: type "5" with style "3" ends with layout 6.
			ymkkData.setLayoutType(LAYOUT_TYPE_PREGNANCY_NOTIFICATION);
		} else if (feedType == FEED_TYPE_PRENGNANCY_UTILS) {
			// Feed type 6 keeps the same instance but replaces the layout with 5.
			ymkkData.setLayoutType(LAYOUT_TYPE_PREGNANCY_UTILS);
		}

		// Set after the branches so it lands on whichever instance they left in ymkkData.
		ymkkData.setFeedType(feedType);

		long contentId = Long.valueOf(TextUtils.isEmpty(obj
				.optString("contentId")) ? "0" : obj
				.optString("contentId"));
		ymkkData.setContentId(contentId);

		

		int isRss = Integer.valueOf(TextUtils.isEmpty(obj
				.optString("isRss")) ? "0" : obj
				.optString("isRss"));
		ymkkData.setIsRss(isRss);
		
		int mediaType = Integer.valueOf(TextUtils.isEmpty(obj
				.optString("mediaType")) ? "0" : obj
				.optString("mediaType"));
		ymkkData.setMediaType(mediaType);

		long mediaId = Long.valueOf((TextUtils.isEmpty(obj
				.optString("mediaId")) ? "0" : obj
				.optString("mediaId")));
		ymkkData.setMediaId(mediaId);

		String label = obj.optString("label");
		ymkkData.setLabel(label);

		String mediaLogoUrl = obj.optString("mediaLogoUrl");
		ymkkData.setMediaLogoUrl(mediaLogoUrl);

		long timeCost = Long.valueOf((TextUtils.isEmpty(obj
				.optString("timeCost")) ? "0" : obj
				.optString("timeCost")));
		ymkkData.setTimeCost(timeCost);

		String title = obj.optString("title");
		ymkkData.setTitle(title);

		String description = obj.optString("description");
		ymkkData.setDescription(description);

		// 服务端返回秒，转换为毫秒
		long publishTime = Long.valueOf((TextUtils.isEmpty(obj
				.optString("publishTime")) ? "0" : obj
				.optString("publishTime"))) * 1000L;
		ymkkData.setPublishTime(publishTime);

		String mediaSourceName;
		// Ads take their source name from "sponsorName"; every other type, including 0, takes it
		// from "mediaName".
		if (feedType == FEED_TYPE_AD) {
			// 广告频道
			mediaSourceName = obj.optString("sponsorName");
		} else {
			mediaSourceName = obj.optString("mediaName");
		}
		ymkkData.setMediaSourceName(mediaSourceName);

		String content = obj.optString("content");
		ymkkData.setContent(content);

		// "nurl" becomes the content url, while "wurl" and "wtitle" fill the share url and share
		// title.
		String nurl = obj.optString("nurl");
		ymkkData.setContentUrl(nurl);

		String wurl = obj.optString("wurl");
		ymkkData.setShareUrl(wurl);

		String wtitleString = obj.optString("wtitle");
		ymkkData.setShareTitle(wtitleString);
		
		String action = obj.optString("action");
		ymkkData.setActionCommand(action);

		long collectId = Long.valueOf((TextUtils.isEmpty(obj
				.optString("collectId")) ? "0" : obj
				.optString("collectId")));
		ymkkData.setCollectId(collectId);

		// A missing flag defaults to "1", so the count is kept unless the server sends 0 or a
		// negative value; for example, flag "0" with commentCount "25" stores 0.
		int commentVisiable = Integer.valueOf((TextUtils.isEmpty(obj
				.optString("commentCountVisiable")) ? "1"
				: obj.optString("commentCountVisiable")));

		if (commentVisiable > 0) {
			// 数据可见
			int commentsCount = Integer.valueOf((TextUtils.isEmpty(obj
					.optString("commentCount")) ? "0" : obj
					.optString("commentCount")));
			ymkkData.setCommentsCount(commentsCount);

		} else {
			ymkkData.setCommentsCount(0);
		}

		int collectVisiable = Integer.valueOf((TextUtils.isEmpty(obj
				.optString("collectCountVisiable")) ? "1"
				: obj.optString("collectCountVisiable")));

		// The same rule applies to the collect count, which lands in the field exposed as the
		// liked count.
		if (collectVisiable > 0) {
			int collectCount = Integer.valueOf((TextUtils.isEmpty(obj
					.optString("collectCount")) ? "0" : obj
					.optString("collectCount")));
			ymkkData.setLikedCount(collectCount);
		} else {
			ymkkData.setLikedCount(0);
		}

		return ymkkData;
	}

	/**
	 * Parses one item plus one level of related items; related items go through the base parser
	 * only, so their own sub lists are ignored. Any exception is printed and swallowed: a failure
	 * in the base parse returns the default instance made first (adding id 0, feed type 2, layout
	 * 3), and a failure among the related items returns the parsed item with no related data.
	 */
	public static YmkkFeedData getDataFromJSONObject(JSONObject obj) {
		YmkkFeedData ymkkData = new YmkkFeedData();
		try {
			ymkkData = getBaseDataFromJSONObject(obj);

			// 解析推荐文章
			String subContentString = obj.optString("subContentList");
			if (!TextUtils.isEmpty(subContentString)) {
				JSONArray subJsonArray = new JSONArray(subContentString);
				if (subJsonArray != null && subJsonArray.length() > 0) {
					ArrayList<YmkkFeedData> subFeedDataList = new ArrayList<YmkkFeedData>();
					for (int j = 0; j < subJsonArray.length(); j++) {
						JSONObject subObj = subJsonArray.getJSONObject(j);
						YmkkFeedData subFeedData = getBaseDataFromJSONObject(subObj);
						subFeedDataList.add(subFeedData);
					}
					ymkkData.setRelatedFeedData(subFeedDataList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ymkkData;
	}

	/**
	 * Parses every object of the array the same way as getDataFromJSONObject. One try covers the
	 * whole loop, so the first exception stops parsing: items before it are returned, and the
	 * failing item and every later one are dropped. A null array gives an empty list.
	 */
	public static ArrayList<YmkkFeedData> getDataListFromJSONArray(
			JSONArray jsonArray) {
		ArrayList<YmkkFeedData> videoData = new ArrayList<YmkkFeedData>();
		if (jsonArray != null) {
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					YmkkFeedData ymkkData = getBaseDataFromJSONObject(obj);
					// 解析推荐文章
					String subContentString = obj
							.optString("subContentList");
					if (!TextUtils.isEmpty(subContentString)) {
						JSONArray subJsonArray = new JSONArray(
								subContentString);
						if (subJsonArray != null && subJsonArray.length() > 0) {
							ArrayList<YmkkFeedData> subFeedDataList = new ArrayList<YmkkFeedData>();
							for (int j = 0; j < subJsonArray.length(); j++) {
								JSONObject subObj = subJsonArray
										.getJSONObject(j);
								YmkkFeedData subFeedData = getBaseDataFromJSONObject(subObj);
								subFeedDataList.add(subFeedData);
							}
							ymkkData.setRelatedFeedData(subFeedDataList);
						}
					}
					videoData.add(ymkkData);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return videoData;
	}

	/**
	 * Builds one item per cursor row, starting from a fresh instance so that any column that fails
	 * to read keeps the field default. Each column has its own try that catches only
	 * IllegalArgumentException and IllegalStateException; other exceptions leave the method. The
	 * finally closes any non-null cursor, so the caller must not use it afterwards. The adding id
	 * comes from the uuid column, not from the current user.
	 */
	public static ArrayList<YmkkFeedData> getCollectionDataListFromCursor(
			Cursor c) {
		ArrayList<YmkkFeedData> ymkdList = new ArrayList<YmkkFeedData>();
		if (c != null) {
			try {
				// An empty cursor skips the loop and returns an empty list.
				if (c.moveToFirst()) {
					do {
						YmkkFeedData ymkkData = new YmkkFeedData();

						try {
							ymkkData.setContentId(c.getInt(c
									.getColumnIndex("content_id")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						try {
							ymkkData.setCollectId(c.getLong(c
									.getColumnIndex("collect_id")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						// On failure the adding id is set to 0 explicitly, the same value a new
						// instance already holds.
						try {
							ymkkData.setAddingId(c.getLong(c
									.getColumnIndex("uuid")));
						} catch (IllegalArgumentException e) {
							ymkkData.setAddingId(0);
							e.printStackTrace();
						} catch (IllegalStateException e) {
							ymkkData.setAddingId(0);
							e.printStackTrace();
						}

						try {
							ymkkData.setContentId(c.getInt(c
									.getColumnIndex("content_id")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						try {
							ymkkData.setContent(c.getString(c
									.getColumnIndex("content")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						try {
							ymkkData.setContentUrl(c.getString(c
									.getColumnIndex("content_url")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						try {
							ymkkData.setShareUrl(c.getString(c
									.getColumnIndex("share_url")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						try {
							ymkkData.setActionCommand(c.getString(c
									.getColumnIndex("action_command")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						try {
							ymkkData.setTitle(c.getString(c
									.getColumnIndex("title")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						try {
							ymkkData.setDescription(c.getString(c
									.getColumnIndex("description")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						try {
							ymkkData.setMediaSourceName(c.getString(c
									.getColumnIndex("media_source")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						// Urls are stored comma-joined; split keeps inner empty segments and drops
						// trailing ones, so "a,,b," yields "a", "" and "b".
						try {
							String[] imageUrlArr = c
									.getString(
											c.getColumnIndex("image_urls"))
									.split(",");
							for (String imageUrl : imageUrlArr) {
								ymkkData.addImageUrl(imageUrl);
							}

						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						try {
							ymkkData.setLayoutType(c.getInt(c
									.getColumnIndex("layout_type")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						try {
							ymkkData.setFeedType(c.getInt(c
									.getColumnIndex("feed_type")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						// Stored as read, without the seconds-to-milliseconds scaling that the
						// JSON parser applies.
						try {
							ymkkData.setPublishTime(c.getLong(c
									.getColumnIndex("publish_time")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						try {
							ymkkData.setTimeCost(c.getLong(c
									.getColumnIndex("cost_time")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						// Logo and media id share one try, so a failure reading the logo also
						// leaves the media id at 0.
						try {
							ymkkData.setMediaLogoUrl(c.getString(c
									.getColumnIndex("media_logo_url")));
							ymkkData.setMediaId(c.getLong(c.getColumnIndex("media_id")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						ymkdList.add(ymkkData);
					} while (c.moveToNext());
				}
			} finally {
				c.close();
			}
		}
		return ymkdList;
	}

	/**
	 * Uses the same row mapping as getCollectionDataListFromCursor plus the channel_id column, and
	 * likewise closes the cursor it is given.
	 */
	public static ArrayList<YmkkFeedData> getCacheDataListFromCursor(Cursor c) {
		ArrayList<YmkkFeedData> ymkdList = new ArrayList<YmkkFeedData>();
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					do {
						YmkkFeedData ymkkData = new YmkkFeedData();

						try {
							ymkkData.setContentId(c.getInt(c
									.getColumnIndex("content_id")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						try {
							ymkkData.setCollectId(c.getLong(c
									.getColumnIndex("collect_id")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						try {
							ymkkData.setAddingId(c.getLong(c
									.getColumnIndex("uuid")));
						} catch (IllegalArgumentException e) {
							ymkkData.setAddingId(0);
							e.printStackTrace();
						} catch (IllegalStateException e) {
							ymkkData.setAddingId(0);
							e.printStackTrace();
						}

						try {
							ymkkData.setContentId(c.getInt(c
									.getColumnIndex("content_id")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						try {
							ymkkData.setContent(c.getString(c
									.getColumnIndex("content")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						try {
							ymkkData.setContentUrl(c.getString(c
									.getColumnIndex("content_url")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						try {
							ymkkData.setShareUrl(c.getString(c
									.getColumnIndex("share_url")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						try {
							ymkkData.setActionCommand(c.getString(c
									.getColumnIndex("action_command")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						try {
							ymkkData.setTitle(c.getString(c
									.getColumnIndex("title")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						try {
							ymkkData.setDescription(c.getString(c
									.getColumnIndex("description")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						try {
							ymkkData.setMediaSourceName(c.getString(c
									.getColumnIndex("media_source")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						try {
							String[] imageUrlArr = c
									.getString(
											c.getColumnIndex("image_urls"))
									.split(",");
							for (String imageUrl : imageUrlArr) {
								ymkkData.addImageUrl(imageUrl);
							}

						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						try {
							ymkkData.setLayoutType(c.getInt(c
									.getColumnIndex("layout_type")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						try {
							ymkkData.setFeedType(c.getInt(c
									.getColumnIndex("feed_type")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						try {
							ymkkData.setPublishTime(c.getLong(c
									.getColumnIndex("publish_time")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						try {
							ymkkData.setTimeCost(c.getLong(c
									.getColumnIndex("cost_time")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						// As in the collection reader, a failed logo read skips the media id as
						// well.
						try {
							ymkkData.setMediaLogoUrl(c.getString(c
									.getColumnIndex("media_logo_url")));
							ymkkData.setMediaId(c.getLong(c.getColumnIndex("media_id")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						
						try {
							ymkkData.setChannelId(c.getInt(c
									.getColumnIndex("channel_id")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						ymkdList.add(ymkkData);
					} while (c.moveToNext());
				}
			} finally {
				c.close();
			}
		}
		return ymkdList;
	}
}
