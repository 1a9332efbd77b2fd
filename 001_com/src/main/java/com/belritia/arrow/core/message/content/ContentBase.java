/*
 * Contract for message content: parse it from a string, and render it separately for logs and for
 * sending.
 */
package com.belritia.arrow.core.message.content;

public abstract class ContentBase
{
    public abstract void initContent(String content);
    public abstract  String createLogContent();

    public abstract  String createSendContent();
}
