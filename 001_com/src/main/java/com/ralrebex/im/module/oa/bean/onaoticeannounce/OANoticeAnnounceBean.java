/*
 * Holds one announcement entry as a date string, a title string and an int image value, with plain
 * getters and setters and no checks on any of them.
 */
package com.ralrebex.im.module.oa.bean.onaoticeannounce;

public class OANoticeAnnounceBean {

    private String announceDate;
    private int announceImage;
    private String announceTitle;

    /**
     * Arguments arrive as date, title, image, which is not the field order, so positional callers
     * must follow this parameter list.
     */
    public OANoticeAnnounceBean(String announceDate, String announceTitle, int announceImage) {
        this.announceDate = announceDate;
        this.announceImage = announceImage;
        this.announceTitle = announceTitle;
    }

    public String getAnnounceDate() {
        return announceDate;
    }

    public void setAnnounceDate(String announceDate) {
        this.announceDate = announceDate;
    }

    public int getAnnounceImage() {
        return announceImage;
    }

    public void setAnnounceImage(int announceImage) {
        this.announceImage = announceImage;
    }

    public String getAnnounceTitle() {
        return announceTitle;
    }

    public void setAnnounceTitle(String announceTitle) {
        this.announceTitle = announceTitle;
    }
}
