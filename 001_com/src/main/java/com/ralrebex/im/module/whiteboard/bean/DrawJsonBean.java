package com.ralrebex.im.module.whiteboard.bean;

/**
 * The full drawing of one whiteboard page: room, document (zip of page pictures), page index,
 * page size, font size and the lines and texts.
 */
public class DrawJsonBean {

    private long roomId;
    private String fileUrl;
    private long fileId;
    private short index;
    private CMDDraw cmdSet;
    private short width;
    private short height;
    private short fontSize;

    public DrawJsonBean() {
    }

    public DrawJsonBean(long roomId, String fileUrl, long fileId, short index, CMDDraw cmdSet, short width,
                        short height, short fontSize) {
        this.roomId = roomId;
        this.fileUrl = fileUrl;
        this.fileId = fileId;
        this.index = index;
        this.cmdSet = cmdSet;
        this.width = width;
        this.height = height;
        this.fontSize = fontSize;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public short getIndex() {
        return index;
    }

    public void setIndex(short index) {
        this.index = index;
    }

    public CMDDraw getCmdSet() {
        return cmdSet;
    }

    public void setCmdSet(CMDDraw cmdSet) {
        this.cmdSet = cmdSet;
    }

    public short getWidth() {
        return width;
    }

    public void setWidth(short width) {
        this.width = width;
    }

    public short getHeight() {
        return height;
    }

    public void setHeight(short height) {
        this.height = height;
    }

    public short getFontSize() {
        return fontSize;
    }

    public void setFontSize(short fontSize) {
        this.fontSize = fontSize;
    }
}
