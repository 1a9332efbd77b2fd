/*
 * Holds identity strings for a device and its user: serial number, user number and name, and unit
 * number and name. Each has a plain getter and setter. It is not Serializable.
 */
package com.dallalix.kdmipw200.structs;

public class TPUZFYINFO {
    /**
     * 序列号
     */
    String strSerial;
    /**
     * 用户编号
     */
    String strUserNo;
    /**
     * 用户名称
     */
    String strUserName;
    /**
     * 单位编号
     */
    String strUnitNo;
    /**
     * 单位名称
     */
    String strUnitName;

    /**
     * All fields start as null, so on a new instance each getter returns null until its setter has
     * been called.
     */
    public String getStrSerial() {
        return strSerial;
    }

    public void setStrSerial(String strSerial) {
        this.strSerial = strSerial;
    }

    public String getStrUserNo() {
        return strUserNo;
    }

    public void setStrUserNo(String strUserNo) {
        this.strUserNo = strUserNo;
    }

    public String getStrUserName() {
        return strUserName;
    }

    public void setStrUserName(String strUserName) {
        this.strUserName = strUserName;
    }

    public String getStrUnitNo() {
        return strUnitNo;
    }

    public void setStrUnitNo(String strUnitNo) {
        this.strUnitNo = strUnitNo;
    }

    public String getStrUnitName() {
        return strUnitName;
    }

    public void setStrUnitName(String strUnitName) {
        this.strUnitName = strUnitName;
    }
}
