/*
 * Plain pair of an app id and a department id, set through the two-argument constructor or the
 * setters.
 */
package com.ralrebex.im.module.contact.department.bean;

public class AppDepartBean {

    private int appId;

    private int departId;

    /**
     * Leaves both ids at 0.
     */
    public AppDepartBean() {

    }

    public AppDepartBean(int appId, int departId) {
        this.appId = appId;
        this.departId = departId;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getDepartId() {
        return departId;
    }

    public void setDepartId(int departId) {
        this.departId = departId;
    }
}
