package com.ralrebex.sipua.meeting;

/**
 * A row of the meeting list (meetinghttpInterface.Meetings); times are Unix seconds as text. type
 * is set by the list screen: "1" ongoing (no end time), "0" ended.
 */
public class meetings {
    private String mid;
    private String meetingnumber;
    private String meetingname;
    private String starttime;
    private String endtime;
    private String htxid;
    private String type;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMeetingnumber() {
        return meetingnumber;
    }

    public void setMeetingnumber(String meetingnumber) {
        this.meetingnumber = meetingnumber;
    }

    public String getMeetingname() {
        return meetingname;
    }

    public void setMeetingname(String meetingname) {
        this.meetingname = meetingname;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getHtxid() {
        return htxid;
    }

    public void setHtxid(String htxid) {
        this.htxid = htxid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
