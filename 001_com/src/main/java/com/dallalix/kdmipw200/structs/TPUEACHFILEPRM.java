/*
 * Serializable record for one entry of a file list, with task id, size, creation time, length,
 * name and path. compareTo orders entries by creation time, and copyForm lets TPUALLFILEINFO copy
 * into entries it has already allocated.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

public class TPUEACHFILEPRM implements Comparable<TPUEACHFILEPRM>, Serializable {

	private static final long serialVersionUID = 1L;
	int dwTaskId;					//任务Id，0无效，也即出现0则表示列表已经发送完
	/**
	 * Size is kept as a long, so values beyond the int range fit.
	 */
	long dwFileSize;			//文件大小，以字节为单位
	int dwCreateTime;			//创建时间
	int dwLenth;					//时间长度 	
	String achFileName;		//录像名称
	String achFilePath;		//路径
	
	public String getAchFilePath() {
		return achFilePath;
	}
	public void setAchFilePath(String achFilePath) {
		this.achFilePath = achFilePath;
	}
	public int getDwTaskId() {
		return dwTaskId;
	}
	public void setDwTaskId(int dwTaskId) {
		this.dwTaskId = dwTaskId;
	}
	public long getDwFileSize() {
		return dwFileSize;
	}
	public void setDwFileSize(long dwFileSize) {
		this.dwFileSize = dwFileSize;
	}
	public int getDwCreateTime() {
		return dwCreateTime;
	}
	public void setDwCreateTime(int dwCreateTime) {
		this.dwCreateTime = dwCreateTime;
	}
	public int getDwLenth() {
		return dwLenth;
	}
	public void setDwLenth(int dwLenth) {
		this.dwLenth = dwLenth;
	}
	public String getAchFileName() {
		return achFileName;
	}
	public void setAchFileName(String achFileName) {
		this.achFileName = achFileName;
	}

	/**
	 * Copies all six fields; the name and path strings are shared rather than duplicated.
	 */
	public void copyForm(TPUEACHFILEPRM fromObject) {
		this.dwTaskId = fromObject.dwTaskId;
		this.dwFileSize = fromObject.dwFileSize;
		this.dwCreateTime = fromObject.dwCreateTime;
		this.dwLenth = fromObject.dwLenth;
		this.achFileName = fromObject.achFileName;
		this.achFilePath = fromObject.achFilePath;
	}
	
	/**
	 * Returns the difference of the creation times, so sorting puts older values first; for
	 * example 100 against 250 returns -150, and the 100 entry sorts ahead.
	 */
	@Override
	public int compareTo(TPUEACHFILEPRM another) {
		return this.getDwCreateTime() - another.getDwCreateTime();
	}
	
}
