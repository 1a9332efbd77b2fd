/*
 * Saves the text of a chat input box as a draft on the session record for one friend or group. It
 * looks the session up through SessionManager. If there is no session, it builds a DRAFT-status
 * text ChatInfo and creates a session from it. If a session exists, it rewrites that session's
 * draft field instead. Empty text never creates a session, and a ServiceNotBindException is only
 * printed, leaving the draft unsaved.
 */
package com.belritia.im.kit.managers;

import android.content.Context;

import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.SessionManager;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.content.TextContent;
import com.belritia.arrow.core.message.idcreator.MessageIdCreator;
import com.belritia.im.kit.R;
import com.belritia.im.kit.utils.StringUtils;

/**
 * 聊天的草稿信息管理
 */
public class ChatDraftManager {

    /**
     * 处理输入框的草稿信息保存，当编辑框为空时，不清除sessionInfo表里的数据
     *
     * @param context    context
     * @param content    编辑框的文本内容
     * @param userId     当前用户id
     * @param targetId   当前聊天对象的id或群id
     * @param isGroup    是否为群聊天
     */
    public static void saveDraft(Context context, String content, int userId,
                                 int targetId, boolean isGroup) {
        SessionInfo sessionInfo = null;
        try {
            // Any ServiceNotBindException here leaves sessionInfo null, so the code below takes
            // the create-session path.
            sessionInfo = SessionManager.instance().LoadSingleSession(context, userId, targetId,
                    isGroup);
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }

        if (sessionInfo == null) {
            // With no session and no text there is nothing to keep, so an empty box never creates
            // a session row.
            if (StringUtils.isEmpty(content)) {
                return;
            }
            // The draft label from resources is put before the text, so a box holding "hi" is
            // stored as the label, a colon and "hi".
            String res = context.getResources().getString(R.string.draft_message) + ":"
                    + content;
            TextContent textContent = new TextContent(res);
            // A new id from MessageIdCreator and the current time stamp the draft message that the
            // new session is created from.
            ChatInfo chatInfo = new ChatInfo(MessageIdCreator.instance().createId(),
                    targetId, isGroup, System.currentTimeMillis(), textContent,
                    MessageFormat.TEXT, false);
            chatInfo.setSendStatus(MessageStatus.DRAFT);
            chatInfo.setNeedAddSession(false);
            // The same targetId goes into the friend field or the group field, depending on
            // isGroup.
            if (!isGroup) {
                chatInfo.setFriendId(targetId);
            } else {
                chatInfo.setGroupId(targetId);
            }
            try {
                SessionManager.instance().createSession(context, chatInfo,
                        true);
            } catch (ServiceNotBindException e) {
                e.printStackTrace();
            }
        } else {
            if (!StringUtils.isEmpty(content)) {
                sessionInfo.setDraft(context.getResources().getString(
                        R.string.draft_message)
                        + "："
                        + content);
                try {
                    SessionManager.instance().addUpdateSession(context, sessionInfo);
                } catch (ServiceNotBindException e) {
                    e.printStackTrace();
                }
            } else {
                // Clearing the box blanks the draft but keeps the session row, as the method
                // comment requires.
                sessionInfo.setDraft("");
                try {
                    // The session is looked up again, and the update is skipped if it is not
                    // found, so an empty draft only updates a row that already exists.
                    if (SessionManager.instance().LoadSingleSession(context, userId, targetId, isGroup) == null) {
                        return;
                    }
                    SessionManager.instance().addUpdateSession(context, sessionInfo);
                } catch (ServiceNotBindException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
