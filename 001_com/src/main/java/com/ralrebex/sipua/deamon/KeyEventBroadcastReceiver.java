/*
 * Logs which of three PTT key broadcast actions arrived (down, long press or up) and ignores any
 * other action.
 */
package com.ralrebex.sipua.deamon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class KeyEventBroadcastReceiver extends BroadcastReceiver{
	
	/**
	 * These strings are compared exactly against the received intent's action.
	 */
	public final static String BOZHOU_BROADCASE_PTT_KEY_DOWN = "BOPTT.privkey.ptt.down";
	public final static String BOZHOU_BROADCASE_PTT_KEY_LONG = "BOPTT.privkey.ptt.long";
	public final static String BOZHOU_BROADCASE_PTT_KEY_UP = "BOPTT.privkey.ptt.up";
	
	private Context mContext;
	
	public KeyEventBroadcastReceiver(Context context){
		this.mContext = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Each check calls equals on the constant, so a null action matches nothing and falls
		// through.
		if(BOZHOU_BROADCASE_PTT_KEY_DOWN.equals(action)){             
            Log.e("pttkey", "BOZHOU_BROADCASE_PTT_KEY_DOWN");
        }else if(BOZHOU_BROADCASE_PTT_KEY_LONG.equals(action)){
            Log.e("pttkey", "BOZHOU_BROADCASE_PTT_KEY_LONG");
        }else if(BOZHOU_BROADCASE_PTT_KEY_UP.equals(action)){
            Log.e("pttkey", "BOZHOU_BROADCASE_PTT_KEY_UP"); 
        }
	}

}
