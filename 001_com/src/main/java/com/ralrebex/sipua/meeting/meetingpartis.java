package com.ralrebex.sipua.meeting;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One meeting with its members, as the meeting server's "data" gives it (mapped by Gson). Times
 * are Unix seconds as text; mute is 1 (muted on joining) or 2. It goes to the edit screen as a
 * Serializable extra.
 */
public class meetingpartis implements Serializable {
    private String meetingnumber;
    private String meetingname;
    private String starttime;
    private String endtime;
    private String htxid;
    private int mute;
    private String pass;
    private String webmeetingurl;
    private ArrayList<participants> participants = new ArrayList<>();

    public String getMeetingnumber() {
        return meetingnumber;
    }

    public String getMeetingname() {
        return meetingname;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getHtxid() {
        return htxid;
    }

    public int getMute() {
        return mute;
    }

    public String getPass() {
        return pass;
    }

    public String getWebmeetingurl() {
        return webmeetingurl;
    }

    public ArrayList<participants> getParticipants() {
        return participants;
    }

    /**
     * A member of the meeting: number, name and type (1 not joined, 2 joined). time carries the
     * device id when the member is a video terminal invited as a live stream.
     */
    public static class participants implements Serializable {
        private String name;
        private String htxid;
        private String time;
        private int type;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHtxid() {
            return htxid;
        }

        public void setHtxid(String htxid) {
            this.htxid = htxid;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * A member in the member picker, with its picked state.
     */
    public static class participantadd implements Serializable {
        private String id;
        private String name;
        private int type;
        private boolean click;

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isClick() {
            return click;
        }

        public void setClick(boolean click) {
            this.click = click;
        }
    }

    /**
     * A member added to a meeting being edited: number, name and type ("1" address book, "2"
     * outside attendee).
     */
    public static class participant implements Serializable {
        private String id;
        private String name;
        private String type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
