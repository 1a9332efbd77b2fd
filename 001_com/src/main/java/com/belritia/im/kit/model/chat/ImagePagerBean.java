package com.belritia.im.kit.model.chat;

/**
 * A picture of the picture pager: its URL or path and, for chat pictures, its message.
 */
public class ImagePagerBean {

    private String url;
    private long messageId;
    private boolean isSingle;
    private int target;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public void setSingle(boolean single) {
        isSingle = single;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }
}
