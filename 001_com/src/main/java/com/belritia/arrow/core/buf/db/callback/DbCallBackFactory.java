/*
 * Turns a JSON callback string back into a DbCallBackBase of the matching kind. Gson reads the
 * string into the private Temp holder, which keeps only the Command field, and a switch on that
 * enum builds a fresh callback of the matching subclass. A missing command, or one without a case,
 * returns null.
 */
package com.belritia.arrow.core.buf.db.callback;

import android.content.Context;

import com.belritia.arrow.core.buf.db.callback.notify.FriendDbNotifyUpdateCallBack;
import com.belritia.arrow.core.buf.db.callback.notify.GroupDbNotifyUpdateCallBack;
import com.belritia.arrow.core.buf.db.callback.notify.NotifyDbDeleteCallBack;
import com.belritia.arrow.core.buf.db.callback.notify.NotifyDbUpdateCallBack;
import com.belritia.arrow.core.buf.db.callback.session.ChatDbUpdateCallBcak;
import com.belritia.arrow.core.buf.db.callback.session.SessionDbCreateOrUpdateCallBack;
import com.belritia.arrow.core.buf.db.callback.session.SessionDbDeleteCallBack;
import com.belritia.arrow.core.buf.db.callback.session.SessionDbReadStatusUpdateCallBack;
import com.google.gson.Gson;

public class DbCallBackFactory {

	public static DbCallBackBase getCallBack(Context context, String callBackStr){
		
		Gson gson1 = new Gson();
		// Temp maps only the Command key. The callback returned below is newly constructed and is
		// not filled from the rest of the JSON.
		Temp u = gson1.fromJson(callBackStr, Temp.class);
		DbCallBackCommand command = u.getCommand();
		
		DbCallBackBase callBack = null;
		
		// If the JSON has no Command key, command stays null, the switch is skipped, and null is
		// returned.
		if(command != null){
			switch (command) {
			case sessionCreateOrUpDate:
				callBack = new SessionDbCreateOrUpdateCallBack();
				break;
				
			case sessionReadStatusUpDate:
				callBack = new SessionDbReadStatusUpdateCallBack();
				break;

			case sessionDelete:
				callBack =  new SessionDbDeleteCallBack();
				break;

			case friendNotifyUpDate:
				callBack = new FriendDbNotifyUpdateCallBack();
				break;

			case groupNotifyUpDate:
				callBack = new GroupDbNotifyUpdateCallBack();
				break;
				
			case notifyDelete:
				callBack = new NotifyDbDeleteCallBack();
				
				break;
				
			case notifyUpdate:
				callBack = new NotifyDbUpdateCallBack();
				
				break;
				
			case recallMessageRefreshChat:
				callBack = new ChatDbUpdateCallBcak();
				break;
				
				// Any enum value without a case here also returns null, so a new command needs a
				// case added above.
				default:
					break;
			}
		}
		
		return callBack;
	}
	
	private class Temp{
		/**
		 * With a plain new Gson(), JSON keys map by exact field name, so the key must be spelled
		 * "Command" with a capital C.
		 */
		private DbCallBackCommand Command;

		public DbCallBackCommand getCommand() {
			return Command;
		}
	}
}
