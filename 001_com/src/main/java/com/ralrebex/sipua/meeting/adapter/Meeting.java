/*
 * Holds one meeting's fields exactly as the strings passed to the constructor, with getters only,
 * so a Meeting cannot change after it is built. Two display helpers read starttime as epoch
 * seconds and format it in the device's default time zone: one gives the weekday name and one
 * gives a month-day label.
 */
package com.ralrebex.sipua.meeting.adapter;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Meeting {
    private String mid;
    private String meetingnumber;
    private String meetingname;
    private String unique;
    private String starttime;
    private String endtime;
    private String htxid;
    private String isrecord;
    private String status;
    private String pass;

    /**
     * Every argument is a String, so passing them in the wrong order still compiles. The order
     * must match the parameter list.
     */
    public Meeting(String mid,String meetingnumber,String meetingname,String unique,String starttime,
                   String endtime,String htxid,String isrecord,String status,String pass){
        this.mid = mid;
        this.meetingnumber = meetingnumber;
        this.meetingname = meetingname;
        this.unique = unique;
        this.starttime = starttime;
        this.endtime = endtime;
        this.htxid = htxid;
        this.isrecord = isrecord;
        this.status = status;
        this.pass = pass;

    }

    public String getStatus() {
        return status;
    }

    public String getPass(){return pass;}

    public String getMid() {
        return mid;
    }

    public String getMeetingname() {
        return meetingname;
    }

    public String getMeetingnumber(){
        return meetingnumber;
    }

    public String getUnique() {
        return unique;
    }

    public String getStarttime(){
        return starttime;
    }

    public String getEndtime(){
        return endtime;
    }

    public String getHtxid(){
        return htxid;
    }

    public String getIsrecord(){
        return isrecord;
    }

    // 获取星期显示
    public String getDayOfWeek() {
        // starttime is read here as seconds since the epoch. A null or non-numeric value
        // throws NumberFormatException. Locale.CHINA yields Chinese weekday names.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.CHINA);
        // SimpleDateFormat.format reads a Number as milliseconds, so seconds are scaled by 1000L
        // as a long to avoid int overflow. For example, "1700000000" becomes 1,700,000,000,000 ms.
        return sdf.format(Long.parseLong(starttime) * 1000L);
    }

    // 获取日期显示
    public String getFormattedDate() {


        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        // This uses the same parsing as getDayOfWeek, so the same exceptions apply on a null or
        // non-numeric starttime.
        return sdf.format(Long.parseLong(starttime) * 1000L);
    }
}
