package com.ralrebex.video;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.utils.MyFtpClient;

class SendFileRunable {
	String path ;
	MyFtpClient MyFtpClient;
	public boolean runningFlag = false;
	public SendFileRunable(MyFtpClient myFtpClient,String path) {
		this.path = path;
		this.MyFtpClient=myFtpClient;
	}
    /**
     * Reads the server address and FTP credentials from the shared preferences. The default user
     * name, "a" plus the first six characters of the SIP user name, is computed only when no stored
     * value exists; a shorter name is used whole.
     */
    public void SendStarts(){
    	SharedPreferences sp = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
    	String server_ip = sp.getString("server", "");
    	String FTP_USER = sp.getString("FTP_USER", null);
    	if (FTP_USER == null) {
    		FTP_USER = "a"+ Settings.getUserName().substring(0, Math.min(6, Settings.getUserName().length()));
    	}
    	String FTP_PSW = sp.getString("FTP_PWSS", "FTP_PASSWORD_PLACEHOLDER");
    	// Connection errors are printed and swallowed.
    	try {
			MyFtpClient.starStatus();
			MyFtpClient.connectFtpServer(server_ip,path, FTP_USER, FTP_PSW);	
		} catch (Exception e) {
			e.printStackTrace();
		} 
    	
	}
    

}
