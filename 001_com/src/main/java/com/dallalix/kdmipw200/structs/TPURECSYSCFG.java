/*
 * Holds recording settings: OSD and audio switches, recording when disconnected or on local error,
 * small-file and pre-record times, file type and an important-file mark. Each field has a plain
 * get/set pair that stores the value unchanged, with no range checks.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

public class TPURECSYSCFG implements Serializable {
	private static final long serialVersionUID = 1L;
    /**
     * The switch fields are signed bytes meant as 0 or 1 flags; any other byte is stored as given.
     */
    byte byRecOsdState;            //录像Osd开关
    byte byIsAudioRecorded;        //是否录制音频
    byte byPuDisConnRecEnable;     //是否开启掉线录像
    byte byIsPltRecWhenRecErr;     //是否平台录像当本地录像出错时 0:否(default) 1:是
    /**
     * Both durations are signed shorts, so anything above 32767 wraps negative.
     */
    short wLittleFileRecTime;       //小文件录像时常
    byte    byRecFileType;          /*录制文件类型，EM_REC_FILE_TYPE*/
    byte    byIsImportant;          /**重要文件的标记 0:不标记  1:标记*/
    short wPreRecTime;              /*预录时间(s)*/


	public byte getByRecOsdState() {
		return byRecOsdState;
	}

	public void setByRecOsdState(byte byRecOsdState) {
		this.byRecOsdState = byRecOsdState;
	}

	public byte getByIsAudioRecorded() {
		return byIsAudioRecorded;
	}

	public void setByIsAudioRecorded(byte byIsAudioRecorded) {
		this.byIsAudioRecorded = byIsAudioRecorded;
	}

	public byte getByPuDisConnRecEnable() {
		return byPuDisConnRecEnable;
	}

	public void setByPuDisConnRecEnable(byte byPuDisConnRecEnable) {
		this.byPuDisConnRecEnable = byPuDisConnRecEnable;
	}

	public byte getByIsPltRecWhenRecErr() {
		return byIsPltRecWhenRecErr;
	}

	public void setByIsPltRecWhenRecErr(byte byIsPltRecWhenRecErr) {
		this.byIsPltRecWhenRecErr = byIsPltRecWhenRecErr;
	}

	public short getwLittleFileRecTime() {
		return wLittleFileRecTime;
	}

	public void setwLittleFileRecTime(short wLittleFileRecTime) {
		this.wLittleFileRecTime = wLittleFileRecTime;
	}

	/**
	 * These two accessors use a lower-case by after get and set, unlike the others in this class,
	 * so callers must use these exact names.
	 */
	public byte getbyRecFileType() {
		return byRecFileType;
	}

	public void setbyRecFileType(byte byRecFileType) {
		this.byRecFileType = byRecFileType;
	}

	public byte getbyIsImportant() {
		return byIsImportant;
	}

	public void setbyIsImportant(byte byIsImportant) {
		this.byIsImportant = byIsImportant;
	}

	public short getwPreRecTime() {
		return wPreRecTime;
	}

	public void setwPreRecTime(short wPreRecTime) {
		this.wPreRecTime = wPreRecTime;
	}

    
}
