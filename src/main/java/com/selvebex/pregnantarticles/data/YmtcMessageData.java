/*
 * Carries one message record, which holds post and message identifiers, text, a time string, two
 * ints and a read flag, and passes it between Android components as a Parcelable. writeToParcel
 * and CREATOR.createFromParcel use the same field order, with isRead stored as 1 or 0, so the two
 * must be edited together. The shorter constructor takes no id or isRead, so those fields stay at
 * 0 and false.
 */
package com.selvebex.pregnantarticles.data;

import android.os.Parcel;
import android.os.Parcelable;

public class YmtcMessageData implements Parcelable{
	private int id;
	private long postId;
	private long messageId;
	private int uuid;
	private String content;
	private String createTime;
	private int type;
	private int values;
	/**
	 * This starting value of false is what the shorter constructor leaves in place, because it
	 * never sets the flag.
	 */
	private boolean isRead = false;
	/**
	 * Parcel finds this object by the name CREATOR. It builds an empty instance and fills the
	 * fields in the order they were written.
	 */
	public static final Parcelable.Creator<YmtcMessageData> CREATOR
    = new Parcelable.Creator<YmtcMessageData>() {
        public YmtcMessageData createFromParcel(Parcel in) {
        	YmtcMessageData ymtcData = new YmtcMessageData();
        	ymtcData.id = in.readInt();
        	ymtcData.postId = in.readLong();
        	// messageId and postId are longs, so reading either one with readInt would put every
        	// later field out of step.
        	ymtcData.messageId = in.readLong();
        	ymtcData.uuid = in.readInt();
        	ymtcData.content = in.readString();
        	ymtcData.createTime = in.readString();
        	ymtcData.type = in.readInt();
        	ymtcData.values = in.readInt();
        	// Only a stored 1 becomes true, matching the 1 or 0 that writeToParcel writes.
        	ymtcData.isRead = in.readInt() == 1;
            return ymtcData;
        }


        public YmtcMessageData[] newArray(int size) {
            return new YmtcMessageData[size];
        }
    };
	
	public YmtcMessageData() {
		super();
	}
	public YmtcMessageData(int id, long postId, long messageId, int uuid,
			String content, String createTime, int type, int values,boolean isRead) {
		super();
		this.id = id;
		this.postId = postId;
		this.messageId = messageId;
		this.uuid = uuid;
		this.content = content;
		this.createTime = createTime;
		this.type = type;
		this.values = values;
		this.isRead = isRead;
	}
	public YmtcMessageData(long postId, long messageId, int uuid,
			String content, String createTime, int type, int values) {
		super();
		this.postId = postId;
		this.messageId = messageId;
		this.uuid = uuid;
		this.content = content;
		this.createTime = createTime;
		this.type = type;
		this.values = values;
	}
	
	public boolean isRead() {
		return isRead;
	}
	/**
	 * The field order here must match createFromParcel exactly: id, postId, messageId, uuid,
	 * content, createTime, type, values, isRead.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeLong(postId);
		dest.writeLong(messageId);
		dest.writeInt(uuid);
	    dest.writeString(content);
	    dest.writeString(createTime);
	    dest.writeInt(type);
	    dest.writeInt(values);
	    dest.writeInt(isRead?1:0);
	}
	
	

	public static Parcelable.Creator<YmtcMessageData> getCreator() {
		return CREATOR;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getPostId() {
		return postId;
	}
	public void setPostId(long postId) {
		this.postId = postId;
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
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getValues() {
		return values;
	}
	public void setValues(int values) {
		this.values = values;
	}
	
	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}


	public long getMessageId() {
		return messageId;
	}


	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}
	
}
