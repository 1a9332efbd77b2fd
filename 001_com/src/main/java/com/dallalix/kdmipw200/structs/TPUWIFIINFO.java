/*
 * Settings for one Wi-Fi hotspot entry: an enable flag, SSID, password and encryption mode, each
 * with a plain getter and setter. Unlike its neighbouring structs it does not implement
 * Serializable, so Java serialization cannot write it as is.
 */
package com.dallalix.kdmipw200.structs;

public class TPUWIFIINFO {
    /**
     * 是否启用(多个热点信息同时只能有一个业务能设置为使能) 0禁用1启用
     */
    byte byEnable;
    /**
     * SSID
     */
    String strSSID;
    /**
     * 密码
     */
    String strPwd;
    /**
     * 加密方式 0无， 1：WEP64，WEP128，3：WPA，4：WPA2
     */
    byte byEncrypt;

    public byte getByEnable() {
        return byEnable;
    }

    /**
     * Only one hotspot entry may be enabled at a time; this setter does not check other entries,
     * so the caller must clear the others first.
     */
    public void setByEnable(byte byEnable) {
        this.byEnable = byEnable;
    }

    public String getStrSSID() {
        return strSSID;
    }

    public void setStrSSID(String strSSID) {
        this.strSSID = strSSID;
    }

    public String getStrPwd() {
        return strPwd;
    }

    public void setStrPwd(String strPwd) {
        this.strPwd = strPwd;
    }

    public byte getByEncrypt() {
        return byEncrypt;
    }

    public void setByEncrypt(byte byEncrypt) {
        this.byEncrypt = byEncrypt;
    }

}
