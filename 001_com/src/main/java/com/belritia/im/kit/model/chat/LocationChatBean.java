/*
 * Models a location message. The constructor marks it as MessageFormat.LOCATION. Both load paths
 * fill a LocationContent, from message text or from a stored ChatInfo, once the base properties
 * are set. createChatInfo stores the content's log form.
 */
package com.belritia.im.kit.model.chat;

import android.content.Context;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.base.ArrowMessage;
import com.belritia.arrow.core.message.content.ContentBase;
import com.belritia.arrow.core.message.content.LocationContent;

public class LocationChatBean extends BaseChatBean {

    private LocationContent content = new LocationContent();

    public LocationChatBean() {
        this.setMessageFormat(MessageFormat.LOCATION);
    }

    public LocationContent getContent() {
        return content;
    }

    /**
     * Replaces the instance that getContentBase and createChatInfo use. If null is passed,
     * getContentBase returns null and createChatInfo throws.
     */
    public void setContent(LocationContent content) {
        this.content = content;
    }

    @Override
    public boolean fromArrowRequest(Context context, ArrowMessage arrowMessage, String contentText) {
        if (!super.initBaseProperties(context, arrowMessage)) {
            return false;
        }
        // Parsing happens in place and only after the base step succeeds, so a failed base step
        // leaves the previous content as it was.
        content.initContent(contentText);
        return true;
    }

    @Override
    public boolean fromChatInfo(Context context, ChatInfo chatInfo) {
        if (!super.initBaseProperties(context, chatInfo)) {
            return false;
        }
        content.initContent(chatInfo.getContent());
        return true;
    }

    @Override
    public ContentBase getContentBase() {
        return content;
    }

    @Override
    public ChatInfo createChatInfo() {
        ChatInfo chatInfo = new ChatInfo();
        super.initChatInfo(chatInfo);
        chatInfo.setContent(content.createLogContent());
        return chatInfo;
    }
}
