package com.welbeno.smbsdk.business;

import com.welbeno.smbsdk.javabean.RequestParams;
import com.welbeno.smbsdk.javabean.ResponseData;

/**
 * Second step after an id-number lookup (auxiliary/getSpeakerId): asks for the training text of the speaker id just looked up.
 */
class TrainTextCallback implements InterfaceCallBack {
	private final BaseFactory factory;
	private final InterfaceCallBack callBack;

	TrainTextCallback(BaseFactory factory, InterfaceCallBack callBack) {
		this.factory = factory;
		this.callBack = callBack;
	}

	@Override
	public void responseSuccess(ResponseData responseData) {
		RequestParams p = new RequestParams();
		p.setSpeakerId(responseData.getSpeaker_id());
		p.setTextType(factory.textType);
		factory.requestTrainText(p, callBack);
	}

	@Override
	public void responseFail(int code, String message) {
		callBack.responseFail(code, message);
	}
}
