package com.ralrebex.im.http.request.user;

import java.io.Serializable;

/**
 * The profile details of a user kept by the user-data server.
 */
public class UserData implements Serializable {

    private int userId;
    /** 0 male, 1 female */
    private int sex;
    /** yyyyMMdd, 0 when not given */
    private int birthday;
    private String address;
    private String jobMail;
    private String personMail;
    private String signature;
    private String telphone;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSex() {
        return sex;
    }

    public int getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getJobMail() {
        return jobMail;
    }

    public String getPersonMail() {
        return personMail;
    }

    public String getSignature() {
        return signature;
    }

    public String getTelphone() {
        return telphone;
    }
}
