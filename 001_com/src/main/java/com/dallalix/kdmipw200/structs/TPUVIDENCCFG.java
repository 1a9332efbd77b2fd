/*
 * A serializable set of video encoder parameters: stream type, resolution, H264 profile, bit rate,
 * frame rate, frame interval and constant or variable bit rate mode. Fields are plain values with
 * getters and setters and no checks, so the documented code values and ranges must be kept by
 * callers.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

public class TPUVIDENCCFG implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 音频格式 0视频1音频
     */
    byte byVideoType;
    /**
     * 分辨率
     */
    int byVideoResolution;
    /**
     * H264 Profile Id 1-BP 2-MP  3-HP
     */
    byte byEncProfileId;
    /**
     * 媒体压缩数据码流带宽 Kbps
     */
    int dwBitRate;
    /**
     * 媒体压缩数据的帧速率，有效值 1-50
     */
    byte byFrameRate;
    /**
     * 帧间隔
     */
    short wInterval;
    /**
     * 媒体压缩方式 0VBR/1CBR
     */
    byte byEncCBRVBR;


    public byte getByVideoType() {
        return byVideoType;
    }

    public void setByVideoType(byte byVideoType) {
        this.byVideoType = byVideoType;
    }

    /**
     * The resolution is an int code whose meaning is not defined in this class; it is not a width
     * or height in pixels.
     */
    public int getByVideoResolution() {
        return byVideoResolution;
    }

    public void setByVideoResolution(int byVideoResolution) {
        this.byVideoResolution = byVideoResolution;
    }

    public byte getByEncProfileId() {
        return byEncProfileId;
    }

    /**
     * Only 1, 2 and 3 are documented profile values; any other byte is stored unchanged.
     */
    public void setByEncProfileId(byte byEncProfileId) {
        this.byEncProfileId = byEncProfileId;
    }

    public int getDwBitRate() {
        return dwBitRate;
    }

    /**
     * Bit rate is in kilobits per second, so 2048 here means about 2 Mbps.
     */
    public void setDwBitRate(int dwBitRate) {
        this.dwBitRate = dwBitRate;
    }

    public byte getByFrameRate() {
        return byFrameRate;
    }

    /**
     * The documented 1-50 range fits in a signed byte, whose maximum is 127, so no masking is
     * needed when reading it back.
     */
    public void setByFrameRate(byte byFrameRate) {
        this.byFrameRate = byFrameRate;
    }

    public short getwInterval() {
        return wInterval;
    }

    public void setwInterval(short wInterval) {
        this.wInterval = wInterval;
    }

    public byte getByEncCBRVBR() {
        return byEncCBRVBR;
    }

    public void setByEncCBRVBR(byte byEncCBRVBR) {
        this.byEncCBRVBR = byEncCBRVBR;
    }
}
