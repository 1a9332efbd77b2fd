package com.welbeno.smbsdk.business;

import android.os.Handler;
import android.os.Message;

import com.welbeno.smbsdk.javabean.ResponseData;

/**
 * Hands a RequestTask's result to the caller's callback on the caller's thread, keeping the speaker id
 * the service gave.
 */
class HandlerCallback implements Handler.Callback {
	private final BaseFactory factory;
	private final InterfaceCallBack callBack;

	HandlerCallback(BaseFactory factory, InterfaceCallBack callBack) {
		this.factory = factory;
		this.callBack = callBack;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == RequestTask.SUCCESS) {
			ResponseData data = (ResponseData) msg.obj;
			if (data.getSpeaker_id() != null) {
				factory.prefs.save("speaker_id", data.getSpeaker_id());
			}
			callBack.responseSuccess(data);
		} else {
			callBack.responseFail(msg.arg1, (String) msg.obj);
		}
		return true;
	}
}
