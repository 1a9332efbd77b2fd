/*
 * A broadcast receiver that turns a tap on a notification into an activity launch. It reads the
 * "act" extra as a class name and the "param" extra as a JSON NotifyBean. It closes any open
 * instance of that activity through ArrowIMActManager, then starts a fresh one carrying the bean's
 * chat data. The string constants are the keys used to register and look up these activities.
 */
package com.belritia.im.kit.common.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belritia.im.kit.base.ArrowIMActManager;
import com.belritia.im.kit.model.chat.NotifyBean;
import com.google.gson.Gson;

public class NoticeReceiver extends BroadcastReceiver {

	public static final int ChatSingleAct = 1;
	public static final int ChatGroupAct = 2;
	public static final String REALINTENT = "realIntent";
	public static final String ACT_NAME = "actName";
	public static final String ACT_MAP = "actMap";
	public static final String CHAT_SINGLE_ACT="chatSingleAct";
	public static final String CHAT_GROUP_ACT="chatGroupAct";
	/**
	 * The value is spelled "mianAct", and NoticeManager looks it up in actMap by that same string.
	 */
	public static final String MAIN_ACT="mianAct";
	public static final String GROUP_MAIN_ACT="groupMainAct";
	public static final String NOTIFY_MAIN_ACT="notifyMainAct";
	@Override
	public void onReceive(Context context, Intent intent) {
		// An empty hook that subclasses can override to register activity classes before the
		// intent is handled.
		initActClass();
		String param = intent.getStringExtra("param");
		NotifyBean notifyBean = new Gson().fromJson(param, NotifyBean.class);
		Intent realIntent=new Intent();
		// The receiver's context is not an activity, so Android requires FLAG_ACTIVITY_NEW_TASK to
		// start one from it.
		realIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String actName=intent.getStringExtra("act");
		//先将将要打开的已经打开的界面finish掉
		finishAct(actName);
		realIntent.setClassName(context,actName);
		// For non-chat notifications the NotifyBean has no chat bean set, so this passes whatever
		// getBean returns for an unset bean.
		realIntent.putExtra("arrow_chat_bean", notifyBean.getBean());
		context.startActivity(realIntent);
	}
	/**
	 * Closes an existing instance of the target so the activity started next is the only one. If
	 * the class can't be found, the error is printed and the activity is still started.
	 */
	private void finishAct(String actName){
		try {
			ArrowIMActManager.finishActivity(Class.forName(actName));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing here and is run at the start of every onReceive.
	 */
	protected void initActClass() {
		
	}

}
