/*
 * Process-wide SDK settings held by one eagerly created instance. init sets up the xUtils library
 * from the Application. The service class decides which Service BootBroadcastReceiver starts, and
 * the two notification-to-session flags stay false until set. The static helpers return fixed
 * values.
 */
package com.belritia.arrow.core;

import android.app.Application;

import com.belritia.arrow.im.common.log.ArrowImLog;

import org.xutils.x;

public class ArrowIMSdk {
    public static final double currentVersion = 1.1;
    public static final double oldVersion = 1.1;
    private static ArrowIMSdk instance = new ArrowIMSdk();
    public static final boolean SYSTEM_NOTIFY_UPDATE_GROUP_INFO_SAVE = true;


    public static String SDK_NAME = "ArrowIM";
    public static boolean SystemNotifyUpdateGroupInfoSave(){
        return SYSTEM_NOTIFY_UPDATE_GROUP_INFO_SAVE;
    }

    public static boolean isNewVersion(){
        return true;
    }

    public static ArrowIMSdk instance(){
        return instance;
    }


    /**
     * application on create call the method
     */
    public void init(Application application){
        // A null Application is logged and the method returns, so x.Ext.init is not reached on
        // this path.
        if (application == null){
            ArrowImLog.e("ArrowIM","init ArrowIMSdk Fail application == nulldd");

            return;
        }else {
            x.Ext.init(application);
            ArrowImLog.v("ArrowIM","init ArrowIMSdk Success");
        }
    }

    private Class<?> serviceClass;

    public Class<?> getServiceClass(){
        // Falls back to ArrowService when nothing was set, so callers such as
        // BootBroadcastReceiver get a class even without setServiceClass.
        return serviceClass == null ? ArrowService.class : serviceClass;
    }
    public void setServiceClass(Class<?> serviceClass){
        this.serviceClass = serviceClass;
    }

    private static String logFileName = "ArrowIM.log";

    public String getLogFileName(){
        return logFileName;
    }


    private static String logFilePath = "ArrowIM";


    private boolean isGroupNotifyToSession = false;

    public boolean isGroupNotifyToSession() {
        return isGroupNotifyToSession;
    }

    public void setGroupNotifyToSession(boolean groupNotifyToSession) {
        isGroupNotifyToSession = groupNotifyToSession;
    }

    private boolean isFriendNotifyToSession = false;

    public boolean isFriendNotifyToSession() {
        return isFriendNotifyToSession;
    }

    public void setFriendNotifyToSession(boolean friendNotifyToSession) {
        isFriendNotifyToSession = friendNotifyToSession;
    }


}
