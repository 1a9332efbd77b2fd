/*
 * Builds the group.php endpoint URL on the local server, choosing scheme and port from the stored
 * http config and returning null when neither scheme matches.
 */
package com.ralrebex.net;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;

public class HttpsSwitch {

    static String httpConfig;
    static AutoConfigManager autoConfig;
	public static String getHttpsSitch() {

    	autoConfig = new AutoConfigManager(SipUAApp.mContext);
    					
        httpConfig = autoConfig.getHttpConfig();
		String switchUrl = null;
        if("https://".contains(httpConfig) || httpConfig.contains("https://")) {
        	switchUrl = "https://" + autoConfig.fetchLocalServer() + ":" + DeviceInfo.https_port + "/nusoap/group.php";
		}else if (httpConfig.contains("http://")) {
			switchUrl = "http://" + autoConfig.fetchLocalServer() + ":" + DeviceInfo.http_port + "/nusoap/group.php";
		}
		
		return switchUrl;
	
	}

	
}
