package com.belritia.im.kit.http;

import java.io.Serializable;

/**
 * Answer of the IM kit's HTTP interfaces; code 1 is success.
 */
public class BaseResult implements Serializable {

    private int code;
    private String errorMessage;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
