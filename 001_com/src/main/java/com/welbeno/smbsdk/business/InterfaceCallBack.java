package com.welbeno.smbsdk.business;

import com.welbeno.smbsdk.javabean.ResponseData;

/**
 * Result of a voice-print request, delivered on the thread that made it.
 */
public interface InterfaceCallBack {
	void responseSuccess(ResponseData responseData);

	/** code: the service's error code, or RequestTask.ERROR_NETWORK / ERROR_RESPONSE. */
	void responseFail(int code, String message);
}
