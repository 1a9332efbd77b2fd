/*
 * Builds the device-report JSON text as a lazily created singleton. It fills an InfoRequest with
 * the OS release and model from android.os.Build, IMEI and SIM number from DeviceInfo, and a
 * language-dependent vendor string, then serializes it with Gson.
 */
package com.ralrebex.sipua.welcome;

import com.google.gson.Gson;
import com.ralrebex.sipua.LocalConfigSettings;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;

/**
* 提交信息管理类。<br>
* 
*/
public class InfoManager {
	private static InfoManager instance;
	private InfoManager(){
		
	}
	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static InfoManager getInstance(){
		if(instance==null)
			instance=new InfoManager();
		return instance;
	}
	public String getInfoRequestJson(){
		InfoRequest infoRequest=new InfoRequest();
		infoRequest.setTerminalVersion(android.os.Build.VERSION.RELEASE);
		infoRequest.setIMEI(DeviceInfo.IMEI);
		String TerminalVender="";
		// The Chinese setting selects the terminalVender_zh resource, otherwise terminalVender_en.
		if(LocalConfigSettings.isZhVersion()){
			TerminalVender=SipUAApp.getResString(R.string.terminalVender_zh);
		}else{
			TerminalVender=SipUAApp.getResString(R.string.terminalVender_en);
		}
		infoRequest.setTerminalVender(TerminalVender);
		infoRequest.setTerminalModel(android.os.Build.MODEL);
		infoRequest.setICCID(DeviceInfo.SIMNUM);
		Gson gson =new Gson();
		// Gson names each key after the field, and by default leaves out null fields.
		return gson.toJson(infoRequest);
	}

}
