package com.ralrebex.im.http.request;

import com.belritia.im.kit.http.BaseRequest;

/**
 * HTTP sign-in of the IM user: login name, MD5 of the password and the platform's app id.
 */
public class LoginRequest extends BaseRequest {

    private String userName;
    private String password;
    private short appId;

    public LoginRequest() {
        setCommand("LOGIN");
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAppId(short appId) {
        this.appId = appId;
    }
}
