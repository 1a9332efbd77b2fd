/*
 * Listens for package install, replace and remove broadcasts and logs the affected package name;
 * only a replace goes further, sending a "unipro.power.reboot" broadcast through the application's
 * static context.
 */
package com.ralrebex.sipua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class AppInstallReceiver extends BroadcastReceiver
  {
    private final String TAG = getClass().getSimpleName();
    
    private static AppInstallReceiver mInstance;
    public AppInstallReceiver(){
    	
    }
    
  	@Override
  	public void onReceive(Context context, Intent intent) 
  	{
  		// Starts empty so the logs show no name when the intent carries no data URI.
  		String packageName = "";
  		Uri data = intent.getData(); //package:包名
        if (data != null) {
            // For a URI such as package:com.example.app, the scheme-specific part is
            // com.example.app.
            packageName = intent.getData().getSchemeSpecificPart();
        }
  		String action = intent.getAction();
  		Log.i("AppInstallReceiver","---333AppReceiver-----"+packageName+"  action=="+action);
		
  		if (TextUtils.equals(action, Intent.ACTION_PACKAGE_ADDED)) 
		{  // action 添加
  			Log.i("AppInstallReceiver","---33AppReceiver-----ACTION_PACKAGE_ADDED"+packageName);
		} 
		else if (TextUtils.equals(action, Intent.ACTION_PACKAGE_REPLACED)) 
		{   //替换app
			Log.i("AppInstallReceiver","---33AppReceiver-----ACTION_PACKAGE_REPLACED"+packageName);
			//应用被替换后发送重启广播
			Intent intentTest = new Intent("unipro.power.reboot");
			// Sends through SipUAApp.mContext rather than the context argument, so that static
			// field must be set before a replace arrives.
			SipUAApp.mContext.sendBroadcast(intentTest);
		}
		else if (TextUtils.equals(action, Intent.ACTION_PACKAGE_REMOVED)) 
		{  //action 删除
			Log.i("AppInstallReceiver","---33AppReceiver-----ACTION_PACKAGE_REMOVED"+packageName);
		} 
  		
  	}  
  }
