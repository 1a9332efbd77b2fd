/*
 * Holds the fields of one chat message as plain get and set pairs: bodies, media paths, peer,
 * status, direction, flags and location. SendWorks.startThread reads it to build a MessageSender,
 * and ZedMessageManager.insert copies it into content-provider columns. Only the message type and
 * ID are set by the constructor. Every other field keeps its Java default until a setter runs.
 */
package com.ralrebex.message;

/**
 * 这个类主要是消息类
 * 一个消息有多个属性
 * 形成一个message对象
 * 消息的发送者通过这个对象的各种方法给消息对象填充内容
 */
public class ZedMessage {
	private String messageType;
	private String txtBody;
	private String mmBody;
	private long messageTime;
	private String peerAddress;
	private String nickName;
	private int isUnread;// 0 read 1 unread
	private String sendMessageStatus;//发送状态。成功、失败、创建、正在发
	private String messageID;//消息E_id
	private int progress;//进度条
	private String thumbnail;//缩略图
	private int messageDirect;// 0 发送 1 接收
	/**
	 * Stored in the istimeshow column. ZedMessageManager names the values ISTIMESHOW_SHOW 0 and
	 * ISTIMESHOW_HIDE 1.
	 */
	private int isTimeshow;
	private String videoDuration;//视频时长
	private String mmsFileType;
	private String mmsFileName;
	private int isDeleted;//0不是delete 1是deleted
	private String deletedTime;//消息的删除时间
	/**
	 * A value of "0" or null makes SendWorks pass mmBody to MessageSender; any other value makes
	 * it pass pressPath. Stored in reservedfield2.
	 */
	private String videoFlag;//视频标识
	/**
	 * Stored in the reservedfield1 column.
	 */
	private String pressPath;//图片压缩后路径
	private String groupName;//群组名称
	public String getGroupName() {
		return groupName;
	}


	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}


	public String getContactName() {
		return contactName;
	}


	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	private String contactName;//联系人名称
	/**
	 * This field is separate from messageType. The constructor's type parameter goes to
	 * messageType, while this field is passed to MessageSender through getType.
	 */
	private String type;//标识消息类别
	private String longitude;//经度
	private String latitude;//纬度
	/**
	 * Stored in the reservedfield3 column and passed to MessageSender as the last argument.
	 */
	private String sendType;//消息投递类型
	
	
	public String getVideoFlag() {
		return videoFlag;
	}

	public void setVideoFlag(String videoFlag) {
		this.videoFlag = videoFlag;
	}

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String id) {
		this.messageID = id;
	}

	/**
	 * The first parameter sets messageType, not the type field.
	 */
	public ZedMessage(String type, String messageID) {
		this.messageType = type;
		this.messageID = messageID;
	}

	public String getTxtBody() {
		return txtBody;
	}

	public void setTxtBody(String txtBody) {
		this.txtBody = txtBody;
	}

	public String getMmBody() {
		return mmBody;
	}

	public void setMmBody(String mmBody) {
		this.mmBody = mmBody;

	}

	public long getMessageTime() {
		return messageTime;
	}

	/**
	 * Parses a decimal string with Long.parseLong. A null or non-numeric value throws
	 * NumberFormatException and leaves the old time in place.
	 */
	public void setMessageTime(String messageTime) {
		this.messageTime = Long.parseLong(messageTime);
	}

	public String getPeerAddress() {
		return peerAddress;
	}

	public void setPeerAddress(String peerAddress) {
		this.peerAddress = peerAddress;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * Returns the raw int flag rather than a boolean. ZedMessageManager names the values
	 * ISREAD_HASREAD 0 and ISREAD_UNREAD 1.
	 */
	public int isUnread() {
		return isUnread;
	}

	public void setUnread(int isUnread) {
		this.isUnread = isUnread;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getSendMessageStatus() {
		return sendMessageStatus;
	}

	public void setSendMessageStatus(String status) {
		this.sendMessageStatus = status;
	}
	public int getMessageDirect() {
		return messageDirect;
	}

	public void setMessageDirect(int messageDirect) {
		this.messageDirect = messageDirect;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		 this.thumbnail = thumbnail;
	}
	public int getIsTimeshow() {
		return isTimeshow;
	}

	public void setIsTimeshow(int isTimeshow) {
		 this.isTimeshow = isTimeshow;
	}
	public String getVideoDuration() {
		return videoDuration;
	}

	public void setVideoDuration(String videoDuration) {
		 this.videoDuration = videoDuration;
	}
	
	/**
	 * Backed by mmsFileName; the file name and file type accessors drop the mms prefix.
	 */
	public String getFileName() {
		return mmsFileName;
	}

	public void setFileName(String mmsFileName) {
		 this.mmsFileName = mmsFileName;
	}
	public String getFileType(){
		return mmsFileType;
	}
	public void setFileType(String mmsFileType){
		this.mmsFileType=mmsFileType;
	}
	public int getIsDeleted(){
		return isDeleted;
	}
	public void setIsDeleted(int isDeleted){
		this.isDeleted=isDeleted;
	}
	public String getDeletedTime(){
		return deletedTime;
	}
	public void setDeletedTime(String deletedTime){
		this.deletedTime=deletedTime;
	}
	public String getPressPath() {
		return pressPath;
	}

	public void setPressPath(String pressPath) {
		this.pressPath = pressPath;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}


	public String getSendType() {
		return sendType;
	}


	public void setSendType(String sendType) {
		this.sendType = sendType;
	}

	
}
