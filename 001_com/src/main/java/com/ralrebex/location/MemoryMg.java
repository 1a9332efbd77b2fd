package com.ralrebex.location;

/**
 * Values the running app keeps in memory and several screens share: the location mode of the phone
 * UI's settings ("locateModle", read at start and set by Tools.setGpsMode: 0 the phone's GPS,
 * 1 Baidu smart, 2 Baidu GPS only, 3 Google, 4 never), the location and upload intervals (seconds), the
 * own terminal number, the number being dialled, the handset type, supported video sizes, the
 * video flow counters and flags.
 */
public class MemoryMg {
	private static final MemoryMg sInstance = new MemoryMg();

	public int PhoneType = -1;
	public int GpsLocationModel = 0;
	public int GpsLocationModel_EN = 0;
	public int GpsSetTimeModel = 15;
	public int GpsUploadTimeModel = 15;
	public String TerminalNum = "";
	public String CallNum = "";
	public String SupportVideoSizeStr = "";
	public boolean isProgressBarTip = false;
	public long User_3GTotal = 0;
	public long User_3GRelTotal = 0;
	public boolean isSendOnly = false;
	public boolean isAudioVAD = false;
	public String LastSeq = "";

	public static MemoryMg getInstance() {
		return sInstance;
	}
}
