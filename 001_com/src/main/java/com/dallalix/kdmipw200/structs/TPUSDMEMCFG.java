/*
 * Holds SD card storage settings: the storage mode, percentage shares for video, audio and
 * pictures, and what to do when space is full, each as a byte with plain accessors.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

public class TPUSDMEMCFG implements Serializable {
	private static final long serialVersionUID = 1L;
    byte bySdMode;            /*循环覆盖、循环录像、异常覆盖 详见EmSdMode*/
    /**
     * The three shares are set independently and never checked together; 60, 30 and 20 would be
     * stored as given although they add up to 110.
     */
    byte byVidMemRate;        /*视频,用于SD卡空间分割,按所占百分比设置*/
    byte byAudMemRate;        /*音频,用于SD卡空间分割,按所占百分比设置*/
    byte byPicMemRate;        /*图片,用于SD卡空间分割,按所占百分比设置*/
    byte byRecFullType;      /*存储空间满方式 0：循环录像 1：不循环录像*/

	public byte getBySdMode() {
		return bySdMode;
	}

	public void setBySdMode(byte bySdMode) {
		this.bySdMode = bySdMode;
	}

	public byte getByVidMemRate() {
		return byVidMemRate;
	}

	public void setByVidMemRate(byte byVidMemRate) {
		this.byVidMemRate = byVidMemRate;
	}

	public byte getByAudMemRate() {
		return byAudMemRate;
	}

	public void setByAudMemRate(byte byAudMemRate) {
		this.byAudMemRate = byAudMemRate;
	}

	public byte getByPicMemRate() {
		return byPicMemRate;
	}

	public void setByPicMemRate(byte byPicMemRate) {
		this.byPicMemRate = byPicMemRate;
	}

	public byte getByRecFullType() {
		return byRecFullType;
	}

	public void setByRecFullType(byte byRecFullType) {
		this.byRecFullType = byRecFullType;
	}
    
}
