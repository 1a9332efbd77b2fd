/*
 * Answers requests that another component sends as Bundles. onReceiver hands each one to dispatch,
 * which reads the "action" string and routes it either to a query or to a command. The queries
 * cover login state, missed call and message counts, the current group, location and the user
 * profile. The commands forward key events and input-method changes, record the lock-screen state,
 * and write GPS EXIF tags into a photo file. Between calls the only state kept is the static
 * sIsScreenLocked flag and the single Key09EventProcessor instance.
 */
package com.ralrebex.sipua.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.baidu.location.BDLocation;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.location.GpsTools;
import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.core.BundleReceiver;
import com.ralrebex.sipua.keyevent.Key09EventProcessor;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.service.PttGroupService;
import com.ralrebex.sipua.z106w.service.PttGroupServiceManager;
import com.ralrebex.sipua.z106w.service.PttUserService;
import com.ralrebex.utils.ExifWriter;
import com.ralrebex.utils.PhotoTransferUtil;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3Log;

import java.io.IOException;

public class GQTRemoteServiceServer extends BundleReceiver {
    private final String TAG = GQTRemoteServiceServer.class.getSimpleName();
    private final String ACTION = "action";
    private final String RESULT = "result";
    
    public static final String EXTRA_PTT_GROUP_STATE                 = "com.ralrebex.sipua.ui_groupcall.group_state_tolauncher";
    
    public static final String EXTRA_PTT_GROUP_CURRENT_SPEAKER = "com.ralrebex.sipua.ui_groupcall.group_current_speaker_tolauncher";
    public static final String EXTRA_PTT_GROUP_NAME = "com.ralrebex.sipua.ui_groupcall.group_name_tolauncher";
    public static final String EXTRA_PTT_GROUP_USERNAME = "com.ralrebex.sipua.ui_groupcall.group_username_tolauncher";
    
    /**
     * Static so other code can read the latest lock state without a reference to this receiver;
     * only the updataLockScreenState action writes it.
     */
    public static boolean sIsScreenLocked;
    private final String EXTRAS_LATITUDE = "extras_latitude";
    private final String EXTRAS_LONGITUDE = "extras_longitude";
    private final String EXTRAS_ADDRESS = "extras_address";
    private final String EXTRAS_SERVERIP = "server";
    private final String EXTRAS_USERNUMBER = "number";
    private final String EXTRAS_USERNAME = "name";
    private final String EXTRAS_EID = "eid";
    
    /**
     * One processor serves every dispatched key event, so any state it keeps carries over from one
     * key event to the next.
     */
    private final Key09EventProcessor mKey09EventProcessor = new Key09EventProcessor();
    
    private void printBundle(Bundle b) {
        Log.i(TAG, "[Bundle Trasanct] GQT REMOTE service bundle" + b.toString());

        
    }

    @Override
    public Bundle onReceiver(Bundle bundle) {
        Log.i(TAG, "[Bundle Trasanct] GQT REMOTE service receive bundle = " + bundle + " , action = " + bundle.getString("action"));
        Bundle result = dispatch(bundle);
        Log.i(TAG, "[Bundle Trasanct] GQT REMOTE service result bundle = " + result);
        return result;
    }
    
    /**
     * Most replies echo the request's action under "action" and put the answer under "result". The
     * getCurrentBDLocation and getUserProfile branches replace the whole reply with their own
     * Bundle, so those replies carry no "action" key. An action with no matching branch gets back
     * a Bundle holding only "action".
     */
    private Bundle dispatch(Bundle bundle) {
        Bundle result = new Bundle();
        String action = bundle.getString("action");
        result.putString(ACTION, action);
        Log.i(TAG, "GQTRemoteServiceServer onReceiver status =" + action);
        // Covers both a missing and an empty "action"; either gets the literal string "receive
        // null" as the result.
        if (TextUtils.isEmpty(action)) {
            result.putString(RESULT, "receive null");
        } else if (action.equals("isLogin")) {
            result.putBoolean(RESULT, getLoginStatus());
        } else if (action.equals("getMissedMsgCount")) {
            result.putInt(RESULT, queryMissedMsgCount());
        } else if (action.equals("getMissedCallCount")) {
            result.putInt(RESULT, queryMissedCallCount());
        } else if (action.equals("getGroupName")) {  
            result.putString(RESULT, getGroupName());
        } else if (action.equals("speakerChanged")) { 
            result.putString(RESULT, getSpeakerName());
        } else if (action.equals("notifyGQTSendBroadcast")) {
           
            // Writes group details straight into the reply Bundle rather than under "result"; when
            // not logged in or with no current group, the reply holds only the action.
            notifyGQTSendBroadcast(result);
        } else if (action.equals("com.ralrebex.action.WRITEGPSEXIF")) {
            String filePath = bundle.getString("com.ralrebex.extra.WRITEGPSEXIF");
           
            result.putBoolean(RESULT, writeGpsExif(filePath));
        }else if (action.equals("notifyIMEChange")) {
            
            int type = bundle.getInt("IMEType");
            // Fire-and-forget: the reply gets no "result" entry for this action.
            notifyIMEChange(type);
        }else if (action.equals("com.ralrebex.action.dispatchKeyEvent")) {
            KeyEvent keyEvent = bundle.getParcelable("KeyEvent");
            Zed3Log.i("key09trace", new StringBuilder().append("GQTRemoteServiceServer.dispatch(Bundle bundle) dispatchKeyEvent keycode=")
                    .append(keyEvent.getKeyCode()).append(",isDown=").append(keyEvent.getAction()==KeyEvent.ACTION_DOWN).toString());
            mKey09EventProcessor.interceptKeyEvent(keyEvent);
            // The reply is true whatever the processor does with the event.
            result.putBoolean(RESULT, true);
            
        }else if (action.equals("com.ralrebex.action.updataLockScreenState")) {
            boolean isLocked = bundle.getBoolean("LockScreenState");
            Zed3Log.i("lockscreentrace", new StringBuilder().append("GQTRemoteServiceServer.dispatch(Bundle bundle) UPDATE_LOCK_SCREEN_STATE locked=")
                    .append(isLocked).toString());
            sIsScreenLocked = isLocked;
            result.putBoolean(RESULT, true);
        }else if(action.equals("getCurrentBDLocation")){
        	
        	result = getCurrentBDLocation();
        	Zed3Log.i(TAG, "getCurrentBDLocation adr:"+ result);
        }else if(action.equals("getUserProfile")){
        	result = getUserProfile();
        	Zed3Log.i(TAG, "getUserProfile result:"+ result);
        }
        return result;
    }

    private boolean getLoginStatus() {
        // Login here means the PTT user service reports a successful registration.
        return PttUserService.getService().isRegisterSuccessed();
    }

    /**
     * Adds two sources: system call-log rows with type 3 (CallLog.Calls.MISSED_TYPE) and new = 1,
     * plus rows in the app's call_history table whose type is CallUnak or TempGrpCall_CallUn with
     * status 0. For example, 2 unseen system missed calls and 1 unanswered group call give 3. A
     * null cursor from either source counts as 0.
     */
    private int queryMissedCallCount() {
        int systemCount = 0;
        int pttCount = 0;
        ContentResolver resolver = SipUAApp.getAppContext()
                .getContentResolver();
        Cursor sysCursor = resolver.query(CallLog.Calls.CONTENT_URI, null,
                "type = 3 and new = 1", null, null);
        if (sysCursor != null) {
            systemCount = sysCursor.getCount();
            sysCursor.close();
        }
        Cursor pttCursor = CallHistoryDatabase.getInstance(
                SipUAApp.getAppContext()).mQuery("call_history",
                " ( type='CallUnak' or type='TempGrpCall_CallUn' )  and status=0");
        if (pttCursor != null) {
            pttCount = pttCursor.getCount();
            pttCursor.close();
        }
        return pttCount + systemCount;
    }

    /**
     * Adds rows in the app's message_talk table with status 0 and type 'sms' to unread rows
     * (read=0) in the system SMS inbox provider. The inbox is queried only when
     * DeviceInfo.CONFIG_SUPPORT_IM is set and otherwise counts 0.
     */
    private int queryMissedMsgCount() {
        int systemCount = 0;
        int pttCount = 0;
        SmsMmsDatabase database = new SmsMmsDatabase(SipUAApp.getAppContext());
        
        ContentResolver mResolver = SipUAApp.getAppContext().getContentResolver();
        
        Cursor sysMissedMsgCountCursor = database.mQuery("message_talk", "status= 0"+" and type='sms' ", null, null);

        if (sysMissedMsgCountCursor != null) {
            systemCount = sysMissedMsgCountCursor.getCount();
            sysMissedMsgCountCursor.close();
        }
        
        Cursor pttMissedMsgCountCursor =null;
        if (DeviceInfo.CONFIG_SUPPORT_IM) {
        	 pttMissedMsgCountCursor  = mResolver.query(Uri.parse("content://sms" + "/" + "inbox" + "/"), null, "read=0", null, null);
		}
      
        if (pttMissedMsgCountCursor != null) {
            pttCount = pttMissedMsgCountCursor.getCount();
            pttMissedMsgCountCursor.close();
        }
        
        return systemCount + pttCount;
    }

    /**
     * Three outcomes: an empty string when not registered, the no_group_available resource text
     * when registered with no current group, or the current group's grpName.
     */
    private String getGroupName() {
        String groupName;
        if (!getLoginStatus()) {
            groupName = "";
        }  else if (PttGroupService.getService().getCurrentPttGroup() == null){
            groupName =SipUAApp.getResString(com.ralrebex.sipua.R.string.no_group_available);
            Log.i("groupName", "groupName------>"+groupName);
        }else {
        	groupName = PttGroupService.getService().getCurrentPttGroup().grpName; 
        	Log.i("groupName", "groupName------>"+groupName);
        }
        return groupName;
    }

    private String getSpeakerName() {
        return TAG;
    }
    
    /**
     * Returns an empty Bundle when no current location is available; otherwise it holds latitude,
     * longitude and address string under the extras_* keys.
     */
    private Bundle getCurrentBDLocation(){
		Bundle bundlelocation = new Bundle(); 
    	BDLocation bdLocation = com.ralrebex.location.BDLocation.getCurrentLocation();
        if(null != bdLocation){
        	bundlelocation.putDouble(EXTRAS_LATITUDE, bdLocation.getLatitude());
        	bundlelocation.putDouble(EXTRAS_LONGITUDE, bdLocation.getLongitude());
            bundlelocation.putString(EXTRAS_ADDRESS, bdLocation.getAddrStr());
        }
    	return bundlelocation;
    }
    
    /**
     * Collects four values: the "server" preference (defaulting to ""), the local user name from
     * AutoConfigManager as "number", DeviceInfo.AutoVNoName as "name", and the company id from
     * DataBaseService as "eid".
     */
    private Bundle getUserProfile(){
    	Bundle bundle = new Bundle();
    	 String serverip = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences",
                 Context.MODE_PRIVATE).
                 getString("server", "");
    	 AutoConfigManager  acm = new AutoConfigManager(SipUAApp.mContext);
    	 String maccount = acm.fetchLocalUserName();
    	 String username = DeviceInfo.AutoVNoName;
    	 String eid = DataBaseService.getInstance().getCompanyId();
    	Log.i(TAG, "getUserProfile() server = " + serverip + " , number=" + maccount +" ,name =" + username + " , eid = " + eid );
    	 bundle.putString(EXTRAS_SERVERIP, serverip);
    	 bundle.putString(EXTRAS_USERNUMBER, maccount);
    	 bundle.putString(EXTRAS_USERNAME, username);
    	 bundle.putString(EXTRAS_EID, eid);
    	return bundle;
    }

    /**
     * Only the group state comes from the current PttGrp. The name, speaker and self-speaking
     * values come from PttGroupServiceManager's static fields.
     */
    private void notifyGQTSendBroadcast(Bundle bundle) {      
        boolean ispttgroup = getLoginStatus() ? false : true;
        Log.i(TAG, "[Bundle Trasanct] GQT REMOTE service result bundle notifyGQTSendBroadcast param = " + ispttgroup);
        if (getLoginStatus()) {
			Log.i("notifyGQTSendBroadcast", "notifyGQTSendBroadcast_service");
			
			PttGrp targetPttGrp = PttGroupService.getService().getCurrentPttGroup();
            if(targetPttGrp == null ){
    			Log.i(TAG, "[Bundle Trasanct] GQT REMOTE service result bundle notifyGQTSendBroadcast current group is null");
                 
            } else {    
            	        bundle.putString(EXTRA_PTT_GROUP_STATE, targetPttGrp.state.toString());
        		        String groupname=null;  
        		        String speaker=null;  
        				
                        if (!TextUtils.isEmpty(targetPttGrp.grpName)) {
                                groupname = targetPttGrp.grpName;
                        }
                        if (!TextUtils.isEmpty(targetPttGrp.speaker)) {
                                speaker = targetPttGrp.speaker;
                        }else{
                        	speaker ="";
                        }
                        bundle.putString(EXTRA_PTT_GROUP_NAME, PttGroupServiceManager.mGroupName);
                        bundle.putString(EXTRA_PTT_GROUP_CURRENT_SPEAKER, PttGroupServiceManager.speaker);
                        if (speaker.equals(DeviceInfo.AutoVNoName)){
                        }
                        // Under this key the value is a boolean (isSelfSpeaking), not a user name,
                        // so readers must call getBoolean.
                        bundle.putBoolean(EXTRA_PTT_GROUP_USERNAME , PttGroupServiceManager.isSelfSpeaking); 
                        Log.i(TAG, "[Bundle Trasanct] GQT REMOTE service result bundle current notifyGQTSendBroadcast final bundle = "+bundle);
            }
        
        }
    }
    
    /**
     * Returns false if the file cannot be opened or saved as EXIF; otherwise it writes the tags
     * and returns true.
     */
    public boolean writeGpsExif(String filePath) {          
        try {
            ExifInterface exifWoker = new ExifInterface(filePath);
            boolean isEnableGps = PhotoTransferUtil.isEnableGps();
            Zed3Log.debug("GQTphotopath", "writeGpsExif is enable gps = " + isEnableGps );
            AutoConfigManager autoConfigManager = new AutoConfigManager(SipUAApp.getAppContext());
            double latitude = SipUAApp.getLastLatitude();
            double longitude = SipUAApp.getLastLongitude();
           
            // GPS tags are written only when GPS is enabled and neither stored coordinate is
            // exactly 0.0, since a zero coordinate is treated as having no fix. Otherwise the
            // flash tag is set instead.
            if(isEnableGps && latitude != 0.0 && longitude != 0.0) {
                
                int latitudeINT = GpsTools.GetGPSX(latitude);
                int longtudeINT = GpsTools.GetGPSY(longitude);

                Zed3Log.debug("GQTphotopath", "before latitude = " + latitude + " , longitude = " + longitude);
                // Coordinates go through GpsTools' integer form and back, so the tags hold the
                // value produced by that conversion rather than the raw stored value.
                latitude = GpsTools.getX(latitudeINT);
                longitude = GpsTools.getY(longtudeINT);
                Zed3Log.debug("GQTphotopath", "after latitude = " + latitude + " , longitude = " + longitude);
                        
                        exifWoker.setAttribute(ExifInterface.TAG_GPS_LATITUDE, ExifWriter.convertGps(latitude));
                        // Hemisphere references follow the sign of the converted values; for
                        // example, longitude -73.9 gives "W" and latitude 40.7 gives "N".
                        exifWoker.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF,longitude > 0 ? "E" : "W");        
                        exifWoker.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude > 0 ? "N" : "S"); 
                        exifWoker.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, ExifWriter.convertGps(longitude));                      
                }               
            else {
                
                exifWoker.setAttribute(ExifInterface.TAG_FLASH, "8080");
            }
            
            Log.i("GQTphotopath", "DeviceInfo.GPS_REMOTE==="+DeviceInfo.GPS_REMOTE);
            int mode = Tools.getCurrentGpsMode();
            String Make = "";
            Log.i("GQTphotopath", "mode==="+mode);
            // modes 1 and 2 are Baidu based, 5 is Google
            if(mode == 1 || mode == 2){
                // For example, user name 1001 in mode 2 gives the Make tag "1001-Baidu". Any mode
                // other than 1, 2 or 5 gives the bare user name.
                Make = autoConfigManager.fetchLocalUserName()+"-Baidu";
                
            }else if(mode == 5){
                Make = autoConfigManager.fetchLocalUserName()+"-Google";
            }else{
                Make =  autoConfigManager.fetchLocalUserName();
            }
            exifWoker.setAttribute(ExifInterface.TAG_MAKE, Make);
            // Nothing reaches the file until this call; an IOException here also ends in a false
            // return.
            exifWoker.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
            Log.i(TAG, "writeGpsExif Exception = "+e.getMessage());
            return false;
        }
        Log.i(TAG, "writeGpsExif filePath = "+filePath);
        return true;
    }
    
    private static void notifyIMEChange(int type) {
        // Wraps the IME type as the event's value with type INPUT_METHOD_CHANGED and hands it to
        // the default dispatcher.
        EventDispatcher.getDefault().dispatch(
                Event.obtain(type,
                		EventType.INPUT_METHOD_CHANGED));
    }
}
