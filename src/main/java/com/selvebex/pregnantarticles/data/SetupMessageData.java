/*
 * Holds one message record (post, content and comment ids, text, timestamps, type and status) and
 * passes it between Android components as a Parcel. writeToParcel and CREATOR.createFromParcel
 * work as a pair and must write and read the same fields in the same order. getCreator returns
 * that same CREATOR. The two full constructors fill different subsets. One sets id and isRead but
 * not message. The other sets message but leaves id at 0 and isRead at false.
 */
package com.selvebex.pregnantarticles.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SetupMessageData implements Parcelable {
	
	/**
	 * Starts false, so an instance is unread unless the first constructor, setRead or a parcel
	 * sets it otherwise.
	 */
	private boolean isRead = false;

	private int id;
	private long postId;
	private long postCommentId;
	private long contentId;
	private long contentCommentId;
	private long messageId;
	private int uuid;
	private String content;
	private String createTime;
	private int type;
	private int values;
	private String updateTime;
	private int status;
	private String message;
	
	public SetupMessageData() {
	}
	
	/**
	 * Leaves message null; use the other constructor or setMessage when the text is needed.
	 */
	public SetupMessageData(int id, long postId, long postCommentId, long contentId, long contentCommentId, long messageId, int uuid, String content,
			String createTime, int type, int values, boolean isRead, String updateTime, int status) {
		super();
		this.id = id;
		this.postId = postId;
		this.postCommentId = postCommentId;
		this.contentId = contentId;
		this.contentCommentId = contentCommentId;
		this.messageId = messageId;
		this.uuid = uuid;
		this.content = content;
		this.createTime = createTime;
		this.type = type;
		this.values = values;
		this.isRead = isRead;
		this.updateTime = updateTime;
		this.status = status;
	}

	/**
	 * id stays 0 and isRead stays false here, since neither is a parameter.
	 */
	public SetupMessageData(long postId, long postCommentId, long contentId, long contentCommentId, long messageId, int uuid, String content,
			String createTime, int type, int values, String updateTime, int status, String message) {
		super();
		this.postId = postId;
		this.postCommentId = postCommentId;
		this.contentId = contentId;
		this.contentCommentId = contentCommentId;
		this.messageId = messageId;
		this.uuid = uuid;
		this.content = content;
		this.createTime = createTime;
		this.type = type;
		this.values = values;
		this.updateTime = updateTime;
		this.status = status;
		this.message = message;
	}

	public boolean isRead() {
		return isRead;
	}
	
	/**
	 * The field order here is the wire format. createFromParcel reads the fields back in exactly
	 * this order, so adding, removing or reordering a field means changing both sides together.
	 * Otherwise later reads shift onto the wrong values.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeLong(postId);
		out.writeLong(postCommentId);
		out.writeLong(contentId);
		out.writeLong(contentCommentId);
		out.writeLong(messageId);
		out.writeInt(uuid);
		out.writeString(content);
		out.writeString(createTime);
		out.writeInt(type);
		out.writeInt(values);
		// The flag is written as an int, 1 for true and 0 for false.
		out.writeInt(isRead?1:0);
		out.writeString(updateTime);
		out.writeInt(status);
		out.writeString(message);
	}

	public static final Parcelable.Creator<SetupMessageData> getCreator() {
		return CREATOR;
	}

	/**
	 * Rebuilds through the empty constructor and assigns the private fields directly, bypassing
	 * the setters.
	 */
	public static final Parcelable.Creator<SetupMessageData> CREATOR = new Parcelable.Creator<SetupMessageData>() {
		public SetupMessageData createFromParcel(Parcel in) {
			SetupMessageData ymtcData = new SetupMessageData();
			ymtcData.id = in.readInt();
			ymtcData.postId = in.readLong();
			ymtcData.postCommentId = in.readLong();
			ymtcData.contentId = in.readLong();
			ymtcData.contentCommentId = in.readLong();
			ymtcData.messageId = in.readLong();
			ymtcData.uuid = in.readInt();
			ymtcData.content = in.readString();
			ymtcData.createTime = in.readString();
			ymtcData.type = in.readInt();
			ymtcData.values = in.readInt();
			// Only exactly 1 decodes as read; any other int gives false.
			ymtcData.isRead = in.readInt() == 1;
			ymtcData.updateTime = in.readString();
			ymtcData.status = in.readInt();
			ymtcData.message = in.readString();
			return ymtcData;
		}

		public SetupMessageData[] newArray(int size) {
			return new SetupMessageData[size];
		}
	};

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
	 * No file descriptors are written, so no content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getPostCommentId() {
		return postCommentId;
	}

	public void setPostCommentId(long postCommentId) {
		this.postCommentId = postCommentId;
	}

	public long getContentId() {
		return contentId;
	}

	public void setContentId(long contentId) {
		this.contentId = contentId;
	}

	public long getContentCommentId() {
		return contentCommentId;
	}

	public void setContentCommentId(long contentCommentId) {
		this.contentCommentId = contentCommentId;
	}

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
}
