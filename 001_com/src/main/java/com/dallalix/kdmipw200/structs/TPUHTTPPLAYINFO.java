/*
 * Serializable record of one HTTP download task: file name, task id, start and end times, state
 * code, progress and file type. The setters store values as given.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

public class TPUHTTPPLAYINFO implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null until setStrFileName is called.
	 */
	String strFileName;
    int dwTaskId;            //任务Id
    long dwStartTm;        //开始Tm
    long dwEndTm;        //结束Tm
    /**
     * The state codes are documented in the comment above; this class does not check that a value
     * is one of them.
     */
    byte byState;        //状态0:无 1:等待2下载 3:正在 4:下载失败 5:下载 6:暂停
    int dwProgress;        //进度
    byte byFileType;        //类型0视频，1图片，2语音
	
    public int getDwTaskId() {
		return dwTaskId;
	}
	public void setDwTaskId(int dwTaskId) {
		this.dwTaskId = dwTaskId;
	}
	public long getDwStartTm() {
		return dwStartTm;
	}
	public void setDwStartTm(long dwStartTm) {
		this.dwStartTm = dwStartTm;
	}
	public long getDwEndTm() {
		return dwEndTm;
	}
	public void setDwEndTm(long dwEndTm) {
		this.dwEndTm = dwEndTm;
	}
	public byte getByState() {
		return byState;
	}
	public void setByState(byte byState) {
		this.byState = byState;
	}
	public int getDwProgress() {
		return dwProgress;
	}
	public void setDwProgress(int dwProgress) {
		this.dwProgress = dwProgress;
	}
	public byte getByFileType() {
		return byFileType;
	}
	public void setByFileType(byte byFileType) {
		this.byFileType = byFileType;
	}
    
	public String getStrFileName() {
		return strFileName;
	}
	public void setStrFileName(String strFileName) {
		this.strFileName = strFileName;
	}
}
