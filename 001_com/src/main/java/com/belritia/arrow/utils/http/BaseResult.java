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

	public String getErrMsg() {
		return errMsg;
	}

}
