/*
 * Represents a red packet message sent as MessageFormat.CUSTOM_JSON, whose content text is JSON
 * that Gson maps onto RedPacketJsonBean. Both load paths parse the text after the base properties
 * are set, and createChatInfo serializes the bean back. If no bean was parsed, getMoney returns 0
 * and getEnvelopeContent returns an empty string.
 */
package com.belritia.im.kit.model.chat;

import android.content.Context;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.base.ArrowMessage;
import com.belritia.arrow.core.message.content.ContentBase;
import com.google.gson.Gson;

public class RedPacketChatBean extends BaseChatBean {

    private RedPacketChatBean.RedPacketJsonBean jsonBean;

    public RedPacketJsonBean getJsonBean() {
        return jsonBean;
    }

    public void setJsonBean(RedPacketJsonBean jsonBean) {
        this.jsonBean = jsonBean;
    }

    /**
     * Gson fills money and envelopeContent from JSON keys of the same names. A missing key leaves
     * 0 or null.
     */
    public static class RedPacketJsonBean {
        private double money;

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        private String envelopeContent;

        public String getEnvelopeContent() {
            return envelopeContent;
        }

        public void setEnvelopeContent(String envelopeContent) {
            this.envelopeContent = envelopeContent;
        }
    }

    public RedPacketChatBean() {
        this.setMessageFormat(MessageFormat.CUSTOM_JSON);
    }

    @Override
    public boolean fromArrowRequest(Context context, ArrowMessage arrowMessage, String contentText) {
        if (!super.initBaseProperties(context, arrowMessage)) {
            return false;
        }
        jsonBean = getJsonBean(contentText);
        return true;
    }

    @Override
    public boolean fromChatInfo(Context context, ChatInfo chatInfo) {
        if (!super.initBaseProperties(context, chatInfo)) {
            return false;
        }
        jsonBean = getJsonBean(chatInfo.getContent());
        return true;
    }

    // 解析失败时返回 null
    private RedPacketChatBean.RedPacketJsonBean getJsonBean(String contentText) {
        // Any parse exception is caught and dropped, so malformed text gives null instead of an
        // error. Gson also returns null for null or empty input.
        RedPacketJsonBean redPacketJsonBean = null;
        try {
            redPacketJsonBean = new Gson().fromJson(contentText, RedPacketChatBean.RedPacketJsonBean.class);
        } catch (Exception e) {
        }
        return redPacketJsonBean;
    }

    /**
     * 红包的钱
     */
    public double getMoney() {
        if (jsonBean != null) {
            return jsonBean.getMoney();
        }
        return 0;
    }

    /**
     * 红包的留言内容
     */
    public String getEnvelopeContent() {
        if (jsonBean != null) {
            return jsonBean.getEnvelopeContent();
        }
        return "";
    }

    @Override
    public ChatInfo createChatInfo() {

        ChatInfo chatInfo = new ChatInfo();
        super.initChatInfo(chatInfo);
        // If jsonBean is null, Gson writes the JSON literal null, which getJsonBean later reads
        // back as null.
        chatInfo.setContent(new Gson().toJson(jsonBean));
        return chatInfo;
    }

    @Override
    public ContentBase getContentBase() {
        return null;
    }
}
