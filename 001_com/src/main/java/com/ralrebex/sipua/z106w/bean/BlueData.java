/*
 * Pairs a location name with a blue id string through getters and setters. toString prints both
 * values and wraps the id in single quotes. The id field is declared after the methods, which Java
 * allows.
 */
package com.ralrebex.sipua.z106w.bean;

public class BlueData {

    /**
     * 标签名
     */

    private String locationname;

    public String getLocationname() {
        return locationname;
    }

    public void setLocationname(String locationname) {
        this.locationname = locationname;
    }

    public String getBlueid() {
        return blueid;
    }

    public void setBlueid(String blueid) {
        this.blueid = blueid;
    }

    @Override
    public String toString() {
        return "Data{" +
                "locationname=" + locationname +
                ", blueid='" + blueid + '\'' +
                '}';
    }

    /**
     * 标签值
     */
    private String blueid;

}
