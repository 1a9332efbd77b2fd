package com.ralrebex.im.http.result.depart;

/**
 * A member of a department.
 */
public class DepartUserBean {

    private int userId;
    private String userName;
    private String userIcon;
    private String departName;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getDepartName() {
        return departName;
    }

    @Override
    public String toString() {
        return userName;
    }
}
