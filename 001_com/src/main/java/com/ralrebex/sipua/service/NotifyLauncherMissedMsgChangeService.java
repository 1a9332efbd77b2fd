package com.ralrebex.sipua.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.service.client.ClientServiceFactory;
import com.ralrebex.sipua.common.service.client.LockScreenService;
import com.ralrebex.sipua.message.MessageDialogueActivity;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.service.IntercomMessageManger;

public class NotifyLauncherMissedMsgChangeService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Logger.info("NotifyLauncherMissedMsgChangeService", "onCreate");
		EventDispatcher.getDefault().addEventListener(EventType.CONTENT_DATASET_CHANGED_EVENT,
				eventListener);
		IntentFilter filter = new IntentFilter();
		filter.addAction(MessageDialogueActivity.RECEIVE_TEXT_MESSAGE);
		filter.addAction("receive_system_sms");
		filter.addAction(MainActivity.READ_MESSAGE);
		filter.addAction("read_system_message");
		registerReceiver(recv,filter);
		super.onCreate();
	}

	EventListener eventListener = new EventListener() {

		@Override
		public boolean handle(Event event) {
			Logger.info("NotifyLauncherMissedMsgChangeService", "handle");
			EventType eventType = event.getEventType();
			if (eventType == EventType.CONTENT_DATASET_CHANGED_EVENT) {
				Logger.info("NotifyLauncherMissedMsgChangeService",
						"CONTENT_DATASET_CHANGED_EVENT");
				int code = event.getCode();
				if (code == IntercomMessageManger.INTERCOM_MSG_RECEIVED) {
					initMessagePoint();
				}
			}
			return false;
		}
	};

	@Override
	public void onDestroy() {
		Logger.info("NotifyLauncherMissedMsgChangeService", "onDestroy");
		EventDispatcher.getDefault().deleteEventListener(
				EventType.CONTENT_DATASET_CHANGED_EVENT, eventListener);
		unregisterReceiver(recv);
		super.onDestroy();
	}
	
	private final class MessageTask extends AsyncTask<Void, Integer, Integer> {
		
		@Override
		protected Integer doInBackground(Void... params) {
			
			Cursor mCursor = null;
			Cursor mCursor_ = null;
			int count = 0;
			int systemCount = 0;
			int pttCount = 0;

			SmsMmsDatabase database = new SmsMmsDatabase(SipUAApp.getAppContext());
			ContentResolver mResolver = getContentResolver();
			
			try {
				
				mCursor = database.mQuery("message_talk", "status= 0"  +" and mark= 0 ", null, null);
				if (mCursor != null) {
					systemCount = mCursor.getCount();
					mCursor.close();
				}
	
				if (DeviceInfo.CONFIG_SUPPORT_IM) {
					mCursor_ = mResolver.query(Uri.parse("content://sms"+ "/"+ "inbox"+ "/"), null, "read=0", null, null);
				}
				if (mCursor_ != null) {
					pttCount = mCursor_.getCount();
					mCursor_.close();
				}

				count = systemCount + pttCount;
				
			} catch (Exception e) {
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
				if (mCursor_ != null) {
					mCursor_.close();
				}		
			}
			
			return count;
		}

		@Override
		protected void onPostExecute(Integer result) {
			Log.i("mainTrace","post message count = " + result);
			super.onPostExecute(result);
			if (result > 0) {
				notifyLauncherMissedMsgCount(result);
			}
		}
		
	}
	
	private void initMessagePoint() {
		new MessageTask().execute();
	}
	
	private BroadcastReceiver recv = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.info("NotifyLauncherMissedMsgChangeService", "onReceive");
			String action = intent.getAction();
			if(action != null){
				if (action.equalsIgnoreCase(MessageDialogueActivity.RECEIVE_TEXT_MESSAGE)
						|| intent.getAction().equalsIgnoreCase("receive_system_sms")) {
					initMessagePoint();
				}
				if (action.equalsIgnoreCase(MainActivity.READ_MESSAGE) || action.equalsIgnoreCase("read_system_message")) {
					initMessagePoint();
				}
			}
		}
	};

    public static void notifyLauncherMissedMsgCount(int count) {
        
        Log.i("MissedContactReceiver", "\ufffd\u06b7\ufffd\ufffd\ufffd\ufffd\u0437\ufffd\ufffd\u0379\u3ca5\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\u013f\ufffd\ufffd" + count);
        if (PttManagerService.getDefault().isSupportSysService() && PttManagerService.getDefault().isSupportSysService()) {       
            LockScreenService  lockScreenService = (LockScreenService)ClientServiceFactory.getFactory(SipUAApp.getAppContext()).getService("lockscreen");
            lockScreenService.notifyMissedMsg(count);
        } 
    }

    public static void notifyLauncherMissedCallCount(int count){
    	Log.i("MissedContactReceiver", "notifyLauncherMissedCallCount");
    	 if (PttManagerService.getDefault().isSupportSysService() && PttManagerService.getDefault().isSupportSysService()) {
             LockScreenService  lockScreenService = (LockScreenService)ClientServiceFactory.getFactory(SipUAApp.getAppContext()).getService("lockscreen");
             lockScreenService.notifyMissedcall(count);
         }
    }
}
