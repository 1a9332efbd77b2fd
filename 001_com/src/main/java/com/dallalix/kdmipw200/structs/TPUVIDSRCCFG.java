/*
 * A serializable pair of on/off switches for a video source. One chooses single or dual stream
 * output, and the other chooses whether the main stream uses B-frame encoding. Each takes 0 or 1
 * as documented on the field.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

/**
 * 视频源配置
 */
public class TPUVIDSRCCFG implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 双流源 0单流1双流
     */
    byte byDoubleFlowEnable;
    /**
     * 大图源是否启用B帧编码 0不启用1启用
     */
    byte byEnableBFrame;


    public byte getByDoubleFlowEnable() {
        return byDoubleFlowEnable;
    }

    /**
     * Any byte is stored; only 0 and 1 have a documented meaning.
     */
    public void setByDoubleFlowEnable(byte byDoubleFlowEnable) {
        this.byDoubleFlowEnable = byDoubleFlowEnable;
    }

    public byte getByEnableBFrame() {
        return byEnableBFrame;
    }

    public void setByEnableBFrame(byte byEnableBFrame) {
        this.byEnableBFrame = byEnableBFrame;
    }
}
