package com.belritia.im.kit.tools.media.video;

import java.io.Serializable;

/**
 * A video file to play or send: path, length in seconds and size (as shown).
 */
public class MediaVideoBean implements Serializable {

    private String fileAbsPath;
    private String fileTime;
    private String fileLength;
    private int targetId;
    private boolean relay;

    public String getFileAbsPath() {
        return fileAbsPath;
    }

    public void setFileAbsPath(String fileAbsPath) {
        this.fileAbsPath = fileAbsPath;
    }

    public String getFileTime() {
        return fileTime;
    }

    public void setFileTime(String fileTime) {
        this.fileTime = fileTime;
    }

    public String getFileLength() {
        return fileLength;
    }

    public void setFileLength(String fileLength) {
        this.fileLength = fileLength;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public boolean isRelay() {
        return relay;
    }

    public void setRelay(boolean relay) {
        this.relay = relay;
    }
}
