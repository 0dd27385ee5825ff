/*
 * Holds one record of post-like fields and passes it between Android components as a Parcelable.
 * writeToParcel flattens every field in a fixed order, and CREATOR.createFromParcel reads that
 * same order back into a new instance built with the no-argument constructor, so the two lists
 * must always change together. Booleans travel as ints, 1 for true and 0 for false. The two full
 * constructors and the setters fill the same fields, except that the constructor without id leaves
 * id at its default of 0.
 */
package com.selvebex.pregnantarticles.data;

import android.os.Parcel;
import android.os.Parcelable;

public class YmtcData implements Parcelable{

	private int id;
	private long postId;
	private int uuid;
	private String content;
	private String city;
	private String createTime;
	private String deleteTime;
	private boolean deleted;
	private boolean commented;
	private boolean ratinged;
	private boolean fired;
	private int ratings;
	private int comments;
	private String picUrls;
	private int type;
	private boolean isRecommend;
	private String buttonName;

	
    /**
     * No file descriptors or other special objects are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeLong(postId);
            dest.writeInt(uuid);
            dest.writeString(content);
            dest.writeString(city);
            dest.writeString(createTime);
            dest.writeString(deleteTime);
            // Each boolean is written as 1 or 0 because the reader compares the stored value
            // against 1.
            dest.writeInt(deleted?1:0);
            dest.writeInt(commented?1:0);
            dest.writeInt(ratinged?1:0);
            dest.writeInt(fired?1:0);
            dest.writeInt(ratings);
            dest.writeInt(comments);
            dest.writeString(picUrls);
            dest.writeInt(type);
            dest.writeInt(isRecommend?1:0);
            dest.writeString(buttonName);
    }

    /**
     * Android finds this field by the name CREATOR when it unparcels the object, so it must stay
     * public static final under this name.
     */
    public static final Parcelable.Creator<YmtcData> CREATOR
            = new Parcelable.Creator<YmtcData>() {
        // Reads the fields into a new instance in exactly the order they were written. For
        // example, postId is read with readLong because it was written with writeLong; reading it
        // as an int would put every field after it out of step.
        public YmtcData createFromParcel(Parcel in) {
        	YmtcData ymtcData = new YmtcData();
        	ymtcData.id = in.readInt();
        	ymtcData.postId = in.readLong();
        	ymtcData.uuid = in.readInt();
        	ymtcData.content = in.readString();
        	ymtcData.city = in.readString();
        	ymtcData.createTime = in.readString();
        	ymtcData.deleteTime = in.readString();
        	// Any stored value other than 1 becomes false.
        	ymtcData.deleted = in.readInt() == 1;
        	ymtcData.commented = in.readInt() == 1;
        	ymtcData.ratinged = in.readInt() == 1;
        	ymtcData.fired = in.readInt() == 1;
        	ymtcData.ratings = in.readInt();
        	ymtcData.comments = in.readInt();
        	ymtcData.picUrls = in.readString();
        	ymtcData.type = in.readInt();
        	ymtcData.isRecommend = in.readInt() == 1;
        	ymtcData.buttonName = in.readString();
            return ymtcData;
        }


        // Parcel calls this to size arrays of this type, and every element starts as null.
        public YmtcData[] newArray(int size) {
            return new YmtcData[size];
        }
    };

    /**
     * Returns the single shared CREATOR instance.
     */
    public static Parcelable.Creator<YmtcData> getCreator() {
		return CREATOR;
	}

	/**
	 * createFromParcel needs this constructor because it assigns the fields after construction;
	 * every field starts at 0, false or null.
	 */
	public YmtcData() {
		super();
	}

	public YmtcData(int id, long postId, int uuid, String content, String city,
			String createTime, String deleteTime, boolean deleted,
			boolean commented, boolean ratinged, boolean fired, int ratings,
			int comments,String picUrls,int type,boolean isRecommend,String buttonName) {
		super();
		this.id = id;
		this.postId = postId;
		this.uuid = uuid;
		this.content = content;
		this.city = city;
		this.createTime = createTime;
		this.deleteTime = deleteTime;
		this.deleted = deleted;
		this.commented = commented;
		this.ratinged = ratinged;
		this.fired = fired;
		this.ratings = ratings;
		this.comments = comments;
		this.picUrls = picUrls;
		this.type = type;
		this.isRecommend = isRecommend;
		this.buttonName = buttonName;
	}

	/**
	 * Works like the full constructor but takes no id, so id stays 0 until setId is called.
	 */
	public YmtcData(long postId, int uuid, String content, String city,
			String createTime, String deleteTime, boolean deleted,
			boolean commented, boolean ratinged, boolean fired, int ratings,
			int comments,String picUrls,int type,boolean isRecommend,String buttonName) {
		super();
		this.postId = postId;
		this.uuid = uuid;
		this.content = content;
		this.city = city;
		this.createTime = createTime;
		this.deleteTime = deleteTime;
		this.deleted = deleted;
		this.commented = commented;
		this.ratinged = ratinged;
		this.fired = fired;
		this.ratings = ratings;
		this.comments = comments;
		this.picUrls = picUrls;
		this.type = type;
		this.isRecommend = isRecommend;
		this.buttonName = buttonName;
	}
	
	

	public String getButtonName() {
		return buttonName;
	}

	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isRecommend() {
		return isRecommend;
	}

	public void setRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}

	public String getPicUrls() {
		return picUrls;
	}

	public void setPicUrls(String picUrls) {
		this.picUrls = picUrls;
	}

	public long getPostId() {
		return postId;
	}

	public void setPostId(long postId) {
		this.postId = postId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDeleteTime() {
		return deleteTime;
	}

	public void setDeleteTime(String deleteTime) {
		this.deleteTime = deleteTime;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isCommented() {
		return commented;
	}

	public void setCommented(boolean commented) {
		this.commented = commented;
	}

	public boolean isRatinged() {
		return ratinged;
	}

	public void setRatinged(boolean ratinged) {
		this.ratinged = ratinged;
	}

	public boolean isFired() {
		return fired;
	}

	public void setFired(boolean fired) {
		this.fired = fired;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUuid() {
		return uuid;
	}

	public void setUuid(int uuid) {
		this.uuid = uuid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getRatings() {
		return ratings;
	}

	public void setRatings(int ratings) {
		this.ratings = ratings;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}








}
