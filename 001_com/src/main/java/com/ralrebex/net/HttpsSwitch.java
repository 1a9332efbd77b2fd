package com.ralrebex.net;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.AutoConfigManager;

public class HttpsSwitch {

    static String httpConfig;
    static AutoConfigManager autoConfig;
	public static String getHttpsSitch() {

    	autoConfig = new AutoConfigManager(SipUAApp.mContext);
    					
        httpConfig = autoConfig.getHttpConfig();
		String switchUrl = null;
        if("https://".contains(httpConfig)) {
        	switchUrl = "https://10.0.0.49:443/nusoap/group.php";
		}else if (httpConfig.contains("http://")) {
			switchUrl = "http://10.0.0.49:80/nusoap/group.php";
		}
		
		return switchUrl;
	
	}

	
}
