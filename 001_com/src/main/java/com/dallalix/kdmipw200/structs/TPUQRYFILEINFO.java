/*
 * Holds one page of a file query result: the starting index, the total count and a fixed block of
 * 30 file entries created up front. copyForm copies the counters and then each entry in place.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

public class TPUQRYFILEINFO implements Serializable {
	private static final long serialVersionUID = 1L;
    int	dwCurFileNum;            /*当前请求起始索引号*/
    int	dwTotalFileNum;          /*总个数*/
	final byte bEachReqNum = 30;  /*一次请求的最大个数*/
    TPUEACHFILEPRM achFileInfo[];

    public TPUQRYFILEINFO() {
    	achFileInfo = new TPUEACHFILEPRM[30];
    	for (int i = 0; i < 30; i++) {
    		achFileInfo[i] =new TPUEACHFILEPRM();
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

    public byte  getbEachReqNum() { return bEachReqNum ;}	
	
    /**
     * Both this object and pStuPrm need arrays of at least 30 non-null entries; an array shorter
     * than 30 set through setachFileInfo causes ArrayIndexOutOfBoundsException, a null slot a
     * NullPointerException.
     */
    public  void copyForm( TPUQRYFILEINFO pStuPrm)
	{
		this.dwCurFileNum = pStuPrm.dwCurFileNum;
		this.dwTotalFileNum = pStuPrm.dwTotalFileNum;
		for (int i = 0; i < 30; i++) {
			this.achFileInfo[i].copyForm(pStuPrm.achFileInfo[i]);			
		}
	}
    
}
