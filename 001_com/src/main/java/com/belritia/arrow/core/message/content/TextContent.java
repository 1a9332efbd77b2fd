package com.belritia.arrow.core.message.content;

/**
 * Plain text: the message content is the text itself.
 */
public class TextContent extends ContentBase {

    private String content;

    public TextContent() {
    }

    public TextContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void initContent(String content) {
        this.content = content;
    }

    @Override
    public String createLogContent() {
        return content;
    }

    @Override
    public String createSendContent() {
        return content;
    }
}
