/*
 * Holds the parameters of one file query: the file type, how many entries to ask for per request,
 * the start index and a start and end time, all stored unchanged by plain accessors.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

/*******查询预录时以下字段不需要填写*********/
public class TPUQRYFILEPRM implements Serializable {
	private static final long serialVersionUID = 1L;
    byte byFileType;          /* 对应EmTPUFileType */
    /**
     * A signed short, so a per-request count above 32767 wraps negative.
     */
    short	wEachReqNum;         /*一次请求的最大个数*/
    int dwCurIdx;             /*当前请求起始索引号*/
    int dwStartTm;    /*起始时间段*/
    int dwEndTm;      /*结束时间段*/

    public byte getByFileType() {
		return byFileType;
	}

	public void setByFileType(byte byFileType) {
		this.byFileType = byFileType;
	}

	public short getwEachReqNum() {
		return wEachReqNum;
	}

	public void setwEachReqNum(short wEachReqNum) {
		this.wEachReqNum = wEachReqNum;
	}

	public int getDwCurIdx() {
		return dwCurIdx;
	}

	public void setDwCurIdx(int dwCurIdx) {
		this.dwCurIdx = dwCurIdx;
	}

	public int getDwStartTm() {
		return dwStartTm;
	}

	public void setDwStartTm(int dwStartTm) {
		this.dwStartTm = dwStartTm;
	}

	public int getDwEndTm() {
		return dwEndTm;
	}

	public void setDwEndTm(int dwEndTm) {
		this.dwEndTm = dwEndTm;
	}


    
}
