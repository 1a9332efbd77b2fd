/*
 * Mutable holder for one notification: its source id, name and icon, its text, an at-flag and a
 * NotificationType. Each field is read and written through a plain getter/setter pair with no
 * checks, so any field stays null, zero or false until it is set.
 */
package com.belritia.arrow.core.service.notifybean;

public class NotificationBean {
    private int sourceId;
    private String sourceName;
    private boolean isAt;
    private String sourceIcon;
    private String Content;
    private NotificationType notificationType;

    /**
     * Because the boolean accessors are named isAt/setAt, JavaBeans-style tools see the property
     * as "at", not "isAt".
     */
    public boolean isAt() {
        return isAt;
    }

    public void setAt(boolean at) {
        isAt = at;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public NotificationType getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(NotificationType notificationType) {
        this.notificationType = notificationType;
    }

    public String getSourceIcon() {
        return sourceIcon;
    }

    public void setSourceIcon(String sourceIcon) {
        this.sourceIcon = sourceIcon;
    }
}
