package com.welbeno.smbsdk.business;

import com.welbeno.smbsdk.javabean.RequestParams;
import com.welbeno.smbsdk.javabean.ResponseData;

/**
 * Second step after an id-number lookup (auxiliary/getSpeakerId): asks for a verification text for the speaker id just looked up.
 */
class VerifyTextCallback implements InterfaceCallBack {
	private final BaseFactory factory;
	private final int bits;
	private final InterfaceCallBack callBack;

	VerifyTextCallback(BaseFactory factory, int bits, InterfaceCallBack callBack) {
		this.factory = factory;
		this.bits = bits;
		this.callBack = callBack;
	}

	@Override
	public void responseSuccess(ResponseData responseData) {
		RequestParams p = new RequestParams();
		p.setSpeakerId(responseData.getSpeaker_id());
		p.setTextType(factory.verifyType);
		p.setBmBits(bits);
		factory.requestVerifyText(p, callBack);
	}

	@Override
	public void responseFail(int code, String message) {
		callBack.responseFail(code, message);
	}
}
