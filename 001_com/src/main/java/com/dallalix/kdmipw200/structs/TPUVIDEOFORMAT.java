/*
 * A serializable pair holding a video frame's width and height, each with a plain getter and
 * setter.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

/**
 * 视频格式
 */
public class TPUVIDEOFORMAT implements Serializable {
    /**
     * Fixed stream version; deserialization rejects a stream whose class declares a different
     * value.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 视频宽
     */
    int nVideoWidth;

    /**
     * 视频高
     */
    int nVideoHeight;

    public int getnVideoWidth() {
        return nVideoWidth;
    }

    public void setnVideoWidth(int nVideoWidth) {
        this.nVideoWidth = nVideoWidth;
    }

    public int getnVideoHeight() {
        return nVideoHeight;
    }

    public void setnVideoHeight(int nVideoHeight) {
        this.nVideoHeight = nVideoHeight;
    }
}
