package com.welbeno.smbsdk.business;

import com.welbeno.smbsdk.javabean.RequestParams;
import com.welbeno.smbsdk.javabean.ResponseData;

/**
 * After a training upload: the fifth upload ends training, so the voice print is created from the
 * session; earlier uploads report straight to the caller.
 */
class UploadVoiceCallback implements InterfaceCallBack {
	private final BaseFactory factory;
	private final int num;
	private final String trainingGroupId;
	private final InterfaceCallBack callBack;

	UploadVoiceCallback(BaseFactory factory, int num, String trainingGroupId, InterfaceCallBack callBack) {
		this.factory = factory;
		this.num = num;
		this.trainingGroupId = trainingGroupId;
		this.callBack = callBack;
	}

	@Override
	public void responseSuccess(ResponseData responseData) {
		if (num == 5) {
			RequestParams p = new RequestParams();
			p.setSessionId(trainingGroupId);
			factory.createVoiceprint(p, callBack);
		} else {
			callBack.responseSuccess(responseData);
		}
	}

	@Override
	public void responseFail(int code, String message) {
		callBack.responseFail(code, message);
	}
}
