/*
 * Data holder for the device report that InfoManager fills and Gson turns into the JSON shown
 * below. Gson takes each key from its Java field name, so the capitalized names TerminalVersion,
 * IMEI, TerminalVender, TerminalModel and ICCID are the JSON keys, and renaming a field renames
 * its key.
 */
package com.ralrebex.sipua.welcome;

/*
 * json格式如下
 * {
    "TerminalVersion": "...",
    "IMEI": "...",
    "TerminalVender": "...",
    "TerminalModel": "...",
    "ICCID": "..."
  }

 */
public class InfoRequest {
    /**
    *android系统版本号
    */
   private String TerminalVersion;
   /**
    * 设备唯一标示
    */
   private String IMEI;
   /**
    * 制造商
    */
   
   private String TerminalVender;
   /**
    * 终端型号
    */
   private String TerminalModel;
   /**
    * SIM卡唯一标识
    */
   private String ICCID;
   
	public String getTerminalVersion() {
		return TerminalVersion;
	}
	/**
	 * The setters store values unchecked, so null or empty strings pass straight through.
	 */
	public void setTerminalVersion(String terminalVersion) {
		TerminalVersion = terminalVersion;
	}
	public String getIMEI() {
		return IMEI;
	}
	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}
	public String getTerminalVender() {
		return TerminalVender;
	}
	public void setTerminalVender(String terminalVender) {
		TerminalVender = terminalVender;
	}
	public String getTerminalModel() {
		return TerminalModel;
	}
	public void setTerminalModel(String terminalModel) {
		TerminalModel = terminalModel;
	}
	public String getICCID() {
		return ICCID;
	}
	public void setICCID(String iCCID) {
		ICCID = iCCID;
	}

   
   
   
}
