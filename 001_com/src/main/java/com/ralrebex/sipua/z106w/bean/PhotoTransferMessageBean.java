/*
 * Carries one photo-transfer message between Android components as a Parcelable. It holds the
 * message type, send state, receipt type, text, photo path, time, sender, receiver, sender e_ID,
 * compression flag and GPS text. writeToParcel, the Parcel constructor and
 * CREATOR.createFromParcel all handle the same eleven values in the same order, so a field added
 * to one must be added to all three at the same position. messageStatus is not parceled and comes
 * back as 0 after a round trip.
 */
package com.ralrebex.sipua.z106w.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralrebex.utils.PhotoTransferUtil;

public class PhotoTransferMessageBean implements Parcelable {
    /**
     * Int constants 0 and 1 for the receive and send direction. No code in this class compares
     * messageType with them.
     */
    public static final int TYPE_RECEIVE = 0x00;
	// 消息发送
	public static final int TYPE_SEND = 0x01;
    // 消息状态
    private int messageStatus;
    // 消息发送状态
    private int messageSendState = 4;
    //判断是否压缩过
    private int isZoomSend = 1;
    // 消息类型
    private int messageType;
    // 消息时间
    private String messageTime;
    // 消息发送方
    private String messageFromName;
    // 消息接收方
    private String messageToName;

    // 消息发送方e_ID
    private String messageEId = PhotoTransferUtil.getE_id();
    // 消息回执类型
    private int edictType;
    // 消息内容
    private String messageText;
    // 消息图片地址
    private String messagePhotoPath;

    /**
     * The last of the eleven parceled values. It is passed through as plain text and is never
     * parsed here.
     */
    private String gpsInfo;


    /**
     * Leaves the send state at 4, the zoom flag at 1, the sender e_ID at the value from
     * PhotoTransferUtil.getE_id(), and every other field at its Java default. CREATOR starts from
     * this constructor and then overwrites all parceled values.
     */
    public PhotoTransferMessageBean() {

    }

    /**
     * The parameters put messageSendState before edictType, while the parcel order puts edictType
     * first, so match arguments by name when calling. messageStatus is not a parameter and stays
     * 0.
     */
    public PhotoTransferMessageBean(int messageType,
                                    int messageSendState,
                                    int edictType,
                                    String messageText,
                                    String messagePhotoPath,
                                    String messageTime,
                                    String messageFromName,
                                    String messageToName,
                                    String messageEId,
                                    int isZoomPath,
                                    String gpsInfo
    ) {
        this.messageType = messageType;
        this.messageSendState=messageSendState;
        this.edictType = edictType;
        this.messageText = messageText;
        this.messagePhotoPath = messagePhotoPath;
        this.messageTime = messageTime;
        this.messageFromName = messageFromName;
        this.messageToName = messageToName;
        this.messageEId = messageEId;
        this.isZoomSend=isZoomPath;
        this.gpsInfo=gpsInfo;
    }


    /**
     * Reads in the same order that writeToParcel writes. Field initializers run first, so
     * getE_id() is still called even though messageEId is overwritten right after. CREATOR does
     * not use this constructor.
     */
    public PhotoTransferMessageBean(Parcel src) {
        this.messageType = src.readInt();
        this.edictType = src.readInt();
        this.messageSendState=src.readInt();
        this.messageText = src.readString();
        this.messagePhotoPath = src.readString();
        this.messageTime = src.readString();
        this.messageFromName = src.readString();
        this.messageToName = src.readString();
        this.messageEId = src.readString();
        this.isZoomSend=src.readInt();
        this.gpsInfo=src.readString();
    }

    /**
     * Returns the int flag, which is 1 unless it was set otherwise. It is not a boolean, despite
     * the "is" prefix.
     */
    public int isZoomSend() {
        return isZoomSend;
    }

    public void setZoomSend(int isZoomPath) {
        this.isZoomSend = isZoomPath;
    }


    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public int getMessageSendState() {
        return messageSendState;
    }

    public void setMessageSendState(int messageSendState) {
        this.messageSendState = messageSendState;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public String getMessageFromName() {
        return messageFromName;
    }

    public void setMessageFromName(String messageFromName) {
        this.messageFromName = messageFromName;
    }

    public String getMessageToName() {
        return messageToName;
    }

    public void setMessageToName(String messageToName) {
        this.messageToName = messageToName;
    }

    public String getMessageEId() {
        return messageEId;
    }

    public void setMessageEId(String messageEId) {
        this.messageEId = messageEId;
    }

    public int getEdictType() {
        return edictType;
    }

    public void setEdictType(int edictType) {
        this.edictType = edictType;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getMessagePhotoPath() {
        return messagePhotoPath;
    }

    public void setMessagePhotoPath(String messagePhotoPath) {
        this.messagePhotoPath = messagePhotoPath;
    }

    public String getGpsInfo() {
        return gpsInfo;
    }

    public void setGpsInfo(String gpsInfo) {
        this.gpsInfo = gpsInfo;
    }



    @Override
    public int describeContents() {
        // A value of 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout: three ints (type, receipt type, send state), then
        // six strings, then the zoom int and the GPS string. Reordering here without matching both
        // readers shifts every later value.
        dest.writeInt(messageType);
        dest.writeInt(edictType);
        dest.writeInt(messageSendState);
        dest.writeString(messageText);
        dest.writeString(messagePhotoPath);
        dest.writeString(messageTime);
        dest.writeString(messageFromName);
        dest.writeString(messageToName);
        dest.writeString(messageEId);
        dest.writeInt(isZoomSend);
        dest.writeString(gpsInfo);
    }

    public static final Creator<PhotoTransferMessageBean> CREATOR = new Creator<PhotoTransferMessageBean>() {
        @Override
        public PhotoTransferMessageBean createFromParcel(Parcel source) {
            // Builds the bean with the no-arg constructor and setters. It reads the same order as
            // the Parcel constructor without calling it.
            PhotoTransferMessageBean photoTransferMessageBean = new PhotoTransferMessageBean();
            photoTransferMessageBean.setMessageType(source.readInt());
            photoTransferMessageBean.setEdictType(source.readInt());
            photoTransferMessageBean.setMessageSendState(source.readInt());
            photoTransferMessageBean.setMessageText(source.readString());
            photoTransferMessageBean.setMessagePhotoPath(source.readString());
            photoTransferMessageBean.setMessageTime(source.readString());
            photoTransferMessageBean.setMessageFromName(source.readString());
            photoTransferMessageBean.setMessageToName(source.readString());
            photoTransferMessageBean.setMessageEId(source.readString());
            photoTransferMessageBean.setZoomSend(source.readInt());
            photoTransferMessageBean.setGpsInfo(source.readString());

            return photoTransferMessageBean;
        }

        @Override
        public PhotoTransferMessageBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new PhotoTransferMessageBean[size];
        }
    };

    public Uri getImageFileUri(String imageFileName) {
        Uri path = null;
        if (!TextUtils.isEmpty(imageFileName)){
            path=Uri.parse(Uri.decode("file://" +imageFileName));
        }
        return path;
    }
}
