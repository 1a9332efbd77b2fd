/*
 * A serializable record of one system log entry. It holds when the event happened, its numeric
 * type, a text description, a success or failure code, the user who triggered it, the channel
 * involved, and whether the event is starting or ending. Every field is package-private with a
 * plain getter and setter, so code in the same package can also read and write the fields
 * directly. Nothing here checks values: any short, byte or string is stored exactly as given.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

public class TPUSYSLOGINFO implements Serializable {
    /**
     * Fixed stream version; deserialization rejects a stream whose class declares a different
     * value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 事件发生时间(*** utc ***)
     */
    int dwEventTime;
    /**
     * 事件类型 0（系统启动） 11 修改通道参数,12修改服务器配置,13修改网络地址,14重置将目前的配置值做为默认参数值并保留,
     * 15修改用户权限,16修改系统时间, 21信宏通道建立,22信宏通道关闭,23信宏服务断开或重起,31设备开启,32设备关闭,
     * 100未知事件,18先进转码器错误信息,50进程,110企标告警,111未知权限事件,
     * 112将tndv0版本保存的running.cfg和backup.cfg中的inactive通道去掉
     */
    short wEventType;
    /**
     * 事件描述
     */
    String strDesc;
    /**
     * 对事件的描述  0成功\1失败
     */
    short wDescription;
    /**
     * 触发事件的用户ID
     */
    short wUserId;
    /**
     * 事件发生的通道 0xff:无效
     */
    byte byChanId;
    /**
     * 事件状态      0开始\1结束
     */
    byte byEventState;

    public int getDwEventTime() {
        return dwEventTime;
    }

    public void setDwEventTime(int dwEventTime) {
        this.dwEventTime = dwEventTime;
    }

    public short getwEventType() {
        return wEventType;
    }

    public void setwEventType(short wEventType) {
        this.wEventType = wEventType;
    }

    public String getStrDesc() {
        return strDesc;
    }

    public void setStrDesc(String strDesc) {
        this.strDesc = strDesc;
    }

    public short getwDescription() {
        return wDescription;
    }

    public void setwDescription(short wDescription) {
        this.wDescription = wDescription;
    }

    public short getwUserId() {
        return wUserId;
    }

    public void setwUserId(short wUserId) {
        this.wUserId = wUserId;
    }

    /**
     * Java bytes are signed, so the 0xff "invalid channel" value reads back as -1; compare with
     * (byte) 0xff or mask with 0xFF before treating it as a channel number.
     */
    public byte getByChanId() {
        return byChanId;
    }

    public void setByChanId(byte byChanId) {
        this.byChanId = byChanId;
    }

    public byte getByEventState() {
        return byEventState;
    }

    public void setByEventState(byte byEventState) {
        this.byEventState = byEventState;
    }
}
