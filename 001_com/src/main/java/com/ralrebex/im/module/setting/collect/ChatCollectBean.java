package com.ralrebex.im.module.setting.collect;

/**
 * A collected message: who sent it, its content and type, when.
 */
public class ChatCollectBean {

    private String name;
    private String icon;
    private String content;
    private long time;
    private int type;
    private long messageId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getMessageId() {
        return messageId;
    }
}
