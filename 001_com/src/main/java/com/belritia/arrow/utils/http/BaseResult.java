package com.belritia.arrow.utils.http;

/**
 * Base of the IM HTTP answers: code 0 = success, else errMsg says why.
 */
public class BaseResult {

	private int code;

	private String errMsg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
