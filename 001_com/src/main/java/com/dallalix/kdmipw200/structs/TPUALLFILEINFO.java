/*
 * Holds one page of a file-list reply: the current and total counts and a fixed array of 300
 * entries, all allocated in the constructor. copyForm fills the page from a TPUQRYFILEINFO by
 * reading that object's fields directly.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

public class TPUALLFILEINFO implements Serializable {
	private static final long serialVersionUID = 1L;
	int dwCurFileNum;		//当前包含的文件数目
	int dwTotalFileNum;		//总值。当dwTotalFileNum > dwCurFileNum 时，说明还有更多的指令要发。
	/**
	 * This constant sets the array size in the constructor and is also the bound of the copy loop.
	 */
	final int bEachReqNum = 300;
	TPUEACHFILEPRM[] achFileInfo;  //列表包含的文件信息
	
	public TPUALLFILEINFO() {
		// All 300 entries are created up front, so slots beyond dwCurFileNum hold default objects
		// rather than null.
		achFileInfo = new TPUEACHFILEPRM[bEachReqNum];
		for(int i = 0; i < bEachReqNum; i ++) {
			achFileInfo[i] = new TPUEACHFILEPRM();
		}
	}
	
	public int getDwCurFileNum() {
		return dwCurFileNum;
	}
	public void setDwCurFileNum(int dwCurFileNum) {
		this.dwCurFileNum = dwCurFileNum;
	}
	public int getDwTotalFileNum() {
		return dwTotalFileNum;
	}
	public void setDwTotalFileNum(int dwTotalFileNum) {
		this.dwTotalFileNum = dwTotalFileNum;
	}
	public TPUEACHFILEPRM[] getachFileInfo() {
		return achFileInfo;
	}
	public void setachFileInfo(TPUEACHFILEPRM[] achFileInfo) {
		this.achFileInfo = achFileInfo;
	}

	/**
	 * Copies all 300 entries whatever dwCurFileNum says, so with dwCurFileNum 12 the slots 12 to
	 * 299 are still overwritten; the source array needs at least 300 non-null entries.
	 */
	public void copyForm(TPUQRYFILEINFO fromObject) {
		this.dwCurFileNum = fromObject.dwCurFileNum;
		this.dwTotalFileNum = fromObject.dwTotalFileNum;
		for(int i = 0; i < bEachReqNum; i ++) {
			this.achFileInfo[i].copyForm(fromObject.achFileInfo[i]);
		}
	}
	
	public int getbEachReqNum() {
		return bEachReqNum;
	}
	
}
