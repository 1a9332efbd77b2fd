/*
 * Sorts INVITE messages into create, listen, rejoin or unknown by their Ptt-Extension header
 * value. to maps type strings to the enum, folding the temporary-group create and listen strings
 * into INVITE_CREATE and INVITE_LISTEN. getInviteType first normalizes the header, then treats a
 * temporary-group create from a User-Agent other than ZED_3_PDA as a listen.
 */
package org.dratevan.sip.message.converter;

import org.dratevan.sip.header.Header;
import org.dratevan.sip.message.BaseMessage;

/**
 * 差异性的会话注册类型.
 * 如果新增消息设置好该枚举击中获取会话类型返回点.
 */
public enum InviteType {
    UNKNOW,
    INVITE_CREATE,
    INVITE_LISTEN,
    INVITE_REJOIN;
    /**
     * Null or any unlisted string yields UNKNOW, since each comparison calls equals on a constant.
     */
    public static InviteType to(String inviteType) {
        if (BaseSipMessageConverter.TYPE_3GHANDSET_CREATE.equals(inviteType)) {
            return INVITE_CREATE;
        } else if (BaseSipMessageConverter.TYPE_3GHANDSET_LISTEN.equals(inviteType)) {
            return INVITE_LISTEN;
        } else if (BaseSipMessageConverter.TYPE_3GHANDSET_REJOIN.equals(inviteType)) {
            return INVITE_REJOIN;
        } else if (BaseSipMessageConverter.TYPE_3GHANDSET_TMPGRP_CREATE.equals(inviteType)) {
            return INVITE_CREATE;
        } else if (BaseSipMessageConverter.TYPE_3GHANDSET_TEMP_LISTEN.equals(inviteType)) {
            return INVITE_LISTEN;
        }
        return UNKNOW;
    }
    /**
     * 获取invite 消息类型
     * 优先判断临时组，其次为普通组
     * @param sipMessage message.
     * @return {@link InviteType} invite message type.
     */
    public static InviteType getInviteType(BaseMessage sipMessage) {
        if (sipMessage.isInvite()) {
            String inviteType = null;
            Header pttExtensionHeader = sipMessage.getHeader("Ptt-Extension");
            if (pttExtensionHeader != null) {
                inviteType = pttExtensionHeader.getValue();
                // Any value containing the temporary-group create text, such as "3ghandset
                // tmpgrpcreate 1001", is cut down to that text so it matches exactly.
                if (null != inviteType && inviteType.contains("3ghandset tmpgrpcreate")) {
                    inviteType = "3ghandset tmpgrpcreate";
                }
                if (BaseSipMessageConverter.TYPE_3GHANDSET_TMPGRP_CREATE.equals(inviteType)) {
                    Header userAgentHeader = sipMessage.getHeader("User-Agent");
                    // A missing User-Agent leaves the invite as a create; an agent value of "X"
                    // turns it into "3ghandset listen" and so into INVITE_LISTEN.
                    if (null != userAgentHeader && !BaseSipMessageConverter.ZED_3_PDA.equals(userAgentHeader.getValue())) {
                        inviteType = BaseSipMessageConverter.TYPE_3GHANDSET_LISTEN;
                    }
                }
            }
            return to(inviteType);
        }
        return UNKNOW;
    }

}
