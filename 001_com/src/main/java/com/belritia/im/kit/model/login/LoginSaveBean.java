package com.belritia.im.kit.model.login;

import java.io.Serializable;

/**
 * A saved login of the IM client.
 */
public class LoginSaveBean implements Serializable {

    private String userName;
    private String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
