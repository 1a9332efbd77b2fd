package com.belritia.arrow.core.httprequest.result;

import java.io.Serializable;

/**
 * Base of the IM HTTP answers: code 0 = success, else errMsg says why.
 */
public class BaseResBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;

	private String errMsg;

	public int getCode() {
		return code;
	}

	public String getErrMsg() {
		return errMsg;
	}

}
