package com.ralrebex.sipua.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.service.client.ClientServiceFactory;
import com.ralrebex.sipua.common.service.client.LockScreenService;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.ui.IntentHandleService;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.service.PttGroupService;
import com.ralrebex.sipua.z106w.service.PttUserService;
import com.ralrebex.utils.Zed3Intent;

/**
 * 供桌面程序（Launcher）绑定的服务，提供登录状态、当前群组及未接记录数量
 */
public class CalledByLauncherService extends Service {

	/**
	 * Keys of the bundle that notifyGQTSendBroadcast_service passes to the lockscreen service.
	 */
	public static final String EXTRA_PTT_GROUP_USERNAME = "com.ralrebex.sipua.ui_groupcall.group_username_tolauncher";
	public static final String EXTRA_PTT_GROUP_STATE = "com.ralrebex.sipua.ui_groupcall.group_state_tolauncher";
	public static final String EXTRA_PTT_GROUP_CURRENT_SPEAKER = "com.ralrebex.sipua.ui_groupcall.group_current_speaker_tolauncher";
	public static final String EXTRA_PTT_GROUP_NAME = "com.ralrebex.sipua.ui_groupcall.group_name_tolauncher";
	public static final String ACTION_PTT_GROUP_STATUS = "com.ralrebex.sipua.ui_groupcall.group_status";
	public static final String ACTION_PTT_GROUP_STATUS_LAUNCHER = "com.ralrebex.sipua.ui_groupcall.group_status_tolauncher";
	private int missedMsgCount =0;
	private int missedCallCount =0;
	

	/**
	 * Static so other components can ask whether a launcher is bound; set on create and bind,
	 * cleared on unbind and destroy.
	 */
	private static boolean sCalled = false;
	private static void linked(){
		Log.i("keyEventTrace","launcher link GQT");
		sCalled = true;
	}
	private static void unlinked(){
		Log.i("keyEventTrace","launcher unlink GQT");
		sCalled = false;
	}
	public static boolean hasLauncherLinked(){
		Log.i("keyEventTrace","has link = "+sCalled);
		return sCalled;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		linked();
		// The content queries run off the main thread and are taken only once here. The binder
		// getters return these cached counts, and each query also pushes its total to the
		// launcher.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				missedCallCount = queryMissedCallCount();
				missedMsgCount = queryMissedMsgCount();
			}
		}).start();
	}
	@Override
	public void onDestroy() {
		unlinked();
		super.onDestroy();
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		unlinked();
		return super.onUnbind(intent);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Every bind returns a new stub, and its methods run on binder threads.
		linked();
		return new ICalledByLauncherServiceImpl();
	}

	/**
	* 恢复保存的KeyEvent
	* */
	public void restoreKeyEvent(){
		// After this, getSavedUpKeyEvent returns null until the next save.
		mSavedUpKeyEvent = null;
	}

	/**
	* 保存上一次按下的keyEvent
	* */
	private KeyEvent mSavedUpKeyEvent = null;
	public void saveKeyEvent(KeyEvent keyEvent){
		mSavedUpKeyEvent = keyEvent;
	}

	/**
	* 获取上一次按下的keyEvent
	* */
	public KeyEvent getSavedUpKeyEvent(){
		return mSavedUpKeyEvent;
	}

	private class ICalledByLauncherServiceImpl extends ICalledByLauncherService.Stub {
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) throws RemoteException {
			// 按键事件不在此处理
			return false;

		}

		@Override
		public boolean isLogin() throws RemoteException {
			return isLogin_service();
		}

		@Override
		public String getGroupName() throws RemoteException {
			return getGroupName_service();
		}

		@Override
		public void notifyGQTSendBroadcast() throws RemoteException {
			notifyGQTSendBroadcast_service();			
		}

		@Override
		public int getMissedMsgCount() throws RemoteException {
			return getMissedMsgCount_service();
		}

		@Override
		public int getMissedCallCount() throws RemoteException {
			return getMissedCallCount_service();
		}
	}

	/**
	 * 保存抬起的按键事件
	 */
	private void dispatchLauncherKeyEvent(KeyEvent event){
		// Action 1 is ACTION_UP; only a non-repeated release is kept.
		if(event.getRepeatCount() == 0 && event.getAction() == 1){
			saveKeyEvent(event);
		}
	}

	private void dispatchLauncherKeyevent(KeyEvent event){
		// Keys are ignored until registration succeeds. Repeats are dropped, so holding 213 sends
		// one PTT down, and only its release sends the matching PTT up.
		if(isLogin_service()){
			int keyCode = event.getKeyCode();
			if(event.getRepeatCount() == 0  && event.getAction() == KeyEvent.ACTION_DOWN){
				if(213 == keyCode){
					// 对讲开始
					IntentHandleService.getService().onHandleIntent(SipUAApp.getAppContext(), new Intent(Zed3Intent.ACTION_PTT_DOWN));
				}else if(217 == keyCode){
					// 切换群组
					IntentHandleService.getService().onHandleIntent(SipUAApp.getAppContext(), new Intent("com.ralrebex.action.SWITCH_GROUP_DOWN"));
				}else if(214 == keyCode){
					//紧急报警
					IntentHandleService.getService().onHandleIntent(SipUAApp.getAppContext(), new Intent(Zed3Intent.ACTION_ALARM_EMERGENCY_DOWN));
				}
			}else if(event.getRepeatCount() == 0  && event.getAction() == KeyEvent.ACTION_UP){
				if(213 == keyCode){
					// 对讲结束
					IntentHandleService.getService().onHandleIntent(SipUAApp.getAppContext(), new Intent(Zed3Intent.ACTION_PTT_UP));
				}else if(217 == keyCode){
					// 切换群组
					IntentHandleService.getService().onHandleIntent(SipUAApp.getAppContext(), new Intent("com.ralrebex.action.SWITCH_GROUP_UP"));
				}else if(214 == keyCode){
					//紧急报警
					IntentHandleService.getService().onHandleIntent(SipUAApp.getAppContext(), new Intent(Zed3Intent.ACTION_ALARM_EMERGENCY_UP));
				}
			}
		}
	}

	private boolean isLogin_service(){
		return PttUserService.getService().isRegisterSuccessed();
	}

	private String getGroupName_service(){
		// Null means not logged in. A logged-in user with no current group gets the localized
		// no-group text instead.
		String groupName = null;
		if(!isLogin_service()){
			groupName = null;
		}else{
			if(PttGroupService.getService().getCurrentPttGroup() == null){
				groupName = SipUAApp.getResString(R.string.no_group_available);
				Log.i("groupName", "groupName------>"+groupName);
			}else {
				groupName = PttGroupService.getService().getCurrentPttGroup().grpName;
				Log.i("groupName", "groupName------>"+groupName);
			}
		}
		return groupName;
	}
	/**
	 * 发送对讲状态发送给Launcher程序
	 */
	private void notifyGQTSendBroadcast_service() {
		// Nothing is sent unless the system service is supported, the user is registered and a
		// current group exists.
		if(PttManagerService.getDefault().isSupportSysService()){
			if(!isLogin_service()){
				return ;
			}
			Logger.info("notifyGQTSendBroadcast_service", "notifyGQTSendBroadcast_service");
			PttGrp pttGrp = PttGroupService.getService().getCurrentPttGroup();
			if(pttGrp == null){
				return ;
			}
			Bundle bundle = new Bundle();
			bundle.putString("action", "notifyGroupStateChanged");
			bundle.putString(EXTRA_PTT_GROUP_STATE, pttGrp.state.toString());
			// A null or empty name or speaker becomes "", so the equals below never runs on null.
			String grpName = TextUtils.isEmpty(pttGrp.grpName) ? "": pttGrp.grpName;
			String speaker = TextUtils.isEmpty(pttGrp.speaker) ? "": pttGrp.speaker;
			bundle.putString(EXTRA_PTT_GROUP_NAME, grpName);
			bundle.putString(EXTRA_PTT_GROUP_CURRENT_SPEAKER, speaker);
			// True when the current speaker is this device's own name; stored as a boolean under
			// the USERNAME key.
			boolean bSelfSpeaki = speaker.equals(DeviceInfo.AutoVNoName);
			bundle.putBoolean(EXTRA_PTT_GROUP_USERNAME, bSelfSpeaki);
			if (PttManagerService.getDefault().isSupportSysService()){
				LockScreenService lockScreenService  = (LockScreenService) ClientServiceFactory.
				getFactory(SipUAApp.getAppContext()).getService("lockscreen");
				lockScreenService.notifyGroupStateChanged(bundle);
			    }
			
		}

	}
	
	private int queryMissedCallCount(){
		int  missedCallsLine =0;
		int  missedCallsPtt  =0;
		ContentResolver resolver = getContentResolver();
		// Counts only new missed calls in the system call log; a null cursor counts as 0.
		Cursor cur = resolver.query(CallLog.Calls.CONTENT_URI, null,CallLog.Calls.TYPE + "= " + CallLog.Calls.MISSED_TYPE + " and " + CallLog.Calls.NEW + "= 1", null, null);
		if(cur!=null){
			missedCallsLine =cur.getCount();
	   }
	   // Adds unanswered PTT and temporary-group calls with status 0 from the local history. For
	   // example, 2 system plus 3 local gives 5, which is sent to the launcher and returned.
	   cur =CallHistoryDatabase.getInstance(this).mQuery("call_history"," ( type='CallUnak' or type='TempGrpCall_CallUn' )  and status=0");
	   if(cur!=null){
		   missedCallsPtt=cur.getCount();
	   }
	   notifyLauncherMissedCallCount(missedCallsLine + missedCallsPtt);
	   return missedCallsLine + missedCallsPtt;
	}
	
	private int queryMissedMsgCount(){
		int  missedMSGsLine =0;
		int  missedMSGsPtt  =0;
		
		SmsMmsDatabase msgDatabase = new SmsMmsDatabase(SipUAApp.getAppContext());
		ContentResolver mResolver = getContentResolver();
		
		
		// Local unread talk messages are those with status 0 and mark 0.
		Cursor  cur = msgDatabase.mQuery("message_talk", "status= 0 and mark= 0 ", null, null);

        if (cur != null) {
        	missedMSGsLine =cur.getCount();
        }

        Cursor  pttCur = null;
        // Unread system SMS are counted only when IM support is configured; otherwise they add 0.
        if (DeviceInfo.CONFIG_SUPPORT_IM) {
        	pttCur = mResolver.query(Uri.parse("content://sms/inbox/"), null, "read=0", null, null);
        }

        if (pttCur != null) {
        	missedMSGsPtt =pttCur.getCount();
        	
        }
        
        notifyLauncherMissedMsgCount(missedMSGsLine+missedMSGsPtt);
        return missedMSGsLine+missedMSGsPtt;
		
	}
	
	
	/**
	 * Returns the count cached in onCreate, which stays 0 until the background query finishes.
	 */
	private int getMissedMsgCount_service(){
		return missedMsgCount;
	}
	private int getMissedCallCount_service(){
		return missedCallCount;
	}
	



	/**
	 * 通知Launcher未读短信数量
	 */
	public static void notifyLauncherMissedMsgCount( int num ) {
		Log.i("MissedContactReceiver", "\ufffd\u06b7\ufffd\ufffd\ufffd\ufffd\u0437\ufffd\ufffd\u0379\u3ca5\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\u013f\ufffd\ufffd"+num);
		// Static, so counts can be pushed without a bound instance; it does nothing unless the
		// system service is supported.
		if(PttManagerService.getDefault().isSupportSysService()){
			if (PttManagerService.getDefault().isSupportSysService()){
			LockScreenService lockScreenService  = (LockScreenService) ClientServiceFactory.
				getFactory(SipUAApp.getAppContext()).getService("lockscreen");
			lockScreenService.notifyMissedMsg(num);
		    }
			
		}

	}
	/**
	 * 通知Launcher一共未接电话
	 */
	public static void notifyLauncherMissedCallCount( int num ) {
		Log.i("MissedContactReceiver", "notifyLauncherMissedCallCount" );
		// Same guard as the message count; the number is forwarded as given, with no range check.
		if(PttManagerService.getDefault().isSupportSysService()){
			if (PttManagerService.getDefault().isSupportSysService()){
			LockScreenService lockScreenService  = (LockScreenService) ClientServiceFactory.
				getFactory(SipUAApp.getAppContext()).getService("lockscreen");
			lockScreenService.notifyMissedcall(num);
		    }
		}
	}


}
