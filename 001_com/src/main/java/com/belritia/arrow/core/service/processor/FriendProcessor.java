/*
 * Handles three kinds of friend push from the server: an add-friend request, the result of such a
 * request, and a friend deletion. Each static method reads the current user id from the
 * ArrowIMServiceSetting app config where it needs it. It then writes to some mix of the notify
 * database, the session buffer, the friend flag in UserBufManager and chat memory. Storage
 * exceptions are printed and swallowed, so a failed step never stops the steps after it or reaches
 * the caller.
 */
package com.belritia.arrow.core.service.processor;

import android.content.Context;

import com.belritia.arrow.core.ArrowIMSdk;
import com.belritia.arrow.core.DBParamException;
import com.belritia.arrow.core.MemoryParamException;
import com.belritia.arrow.core.buf.InfoMemoryManager;
import com.belritia.arrow.core.buf.SessionBufManager;
import com.belritia.arrow.core.buf.db.MessageDBManager;
import com.belritia.arrow.core.buf.db.NotifyDBManager;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.db.bean.NotifyInfo;
import com.belritia.arrow.core.buf.db.bean.NotifyStatus;
import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.buf.db.bean.chat.friend.ChatSomeAgreeAddFriendsInfo;
import com.belritia.arrow.core.buf.db.bean.notify.friend.NotifyAddFriendInfo;
import com.belritia.arrow.core.buf.db.bean.notify.friend.NotifyResoutOfAddfriendInfo;
import com.belritia.arrow.core.buf.db.bean.session.friend.SessionAddFriendInfo;
import com.belritia.arrow.core.buf.db.bean.session.friend.SessionRefuseFriendInfo;
import com.belritia.arrow.core.buf.mem.UserBufManager;
import com.belritia.arrow.core.message.idcreator.MessageIdCreator;
import com.belritia.arrow.core.message.notify.friend.AddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.DeleteFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsRequest;
import com.belritia.arrow.core.service.ArrowConnection;
import com.belritia.arrow.core.service.ArrowIMServiceSetting;

/**
 * 加好友请求处理
 */
public class FriendProcessor {

    /**
     * Records one incoming request in two places: as a NotifyAddFriendInfo row in the notify
     * database, keyed by the server request id, and as a SessionAddFriendInfo entry in the session
     * buffer.
     */
    public static void processAddFriendRequest(Context context,short AppId,AddFriendsRequest request, ArrowConnection connection) {
        int userId =  ArrowIMServiceSetting.getInstance().getAppConfig().getUserId();
        NotifyInfo notifyInfo = new NotifyAddFriendInfo();
        notifyInfo.setServerMessageRequestId(request.getRequestId());
        notifyInfo.setFriendId(request.getSourceId());
        notifyInfo.setCurrentUserId(userId);
        notifyInfo.setContent(request.getContent());
        notifyInfo.setSendTime(request.getDateTime());
        // The serialized request bytes are stored with the notification, next to the parsed
        // fields.
        notifyInfo.setNotifyData(request.toBytes());
        try {
            // If this save fails, the exception is only printed and the session entry below is
            // still created.
            NotifyDBManager.instance().saveNotify(context, notifyInfo);
        } catch (DBParamException e) {
            e.printStackTrace();
        }

        // 添加好友特殊会话，将消息保存到会话中
        SessionInfo sessionInfo = new SessionAddFriendInfo();
        // The session gets a new locally created id from MessageIdCreator rather than the server
        // request id.
        sessionInfo.setChatSessionId(MessageIdCreator.instance().createId());
        sessionInfo.setFriendId(request.getSourceId());
        sessionInfo.setContent(request.getContent());
        sessionInfo.setSendTime(request.getDateTime());
        sessionInfo.setMessageUserId(request.getSourceId());
        sessionInfo.setComing(true);   //消息来源
        try {
            SessionBufManager.getInstance().putSessionInfoWithNotify(context,sessionInfo, true);
        } catch (MemoryParamException e) {
            e.printStackTrace();
        }
    }


    /**
     * 同意或者拒绝被加为好友的处理
     */
    public static void processResultOfAddFriendsRequest(Context context,short AppId, ResultOfAddFriendsRequest request,
                                                        ArrowConnection connection) {
        int userId = ArrowIMServiceSetting.getInstance().getAppConfig().getUserId();
        // A result whose source is the current user is the echo of our own answer, so only results
        // sent by the other party are kept as notifications.
        if (request.getSourceId() != userId) {
            //如果不是我发出的请求，就保存到好友请求的通知表里
            NotifyInfo notifyInfo = new NotifyResoutOfAddfriendInfo();
            notifyInfo.setServerMessageRequestId(request.getRequestId());
            notifyInfo.setCurrentUserId(userId);
            notifyInfo.setFriendId(request.getSourceId());
            notifyInfo.setNotifyStatus(NotifyStatus.valueOf(request.getStatus()));
            notifyInfo.setContent(request.getContent());
            notifyInfo.setSendTime(request.getDateTime());
            notifyInfo.setNotifyData(request.toBytes());
            try {
                NotifyDBManager.instance().saveNotify(context, notifyInfo);
            } catch (DBParamException e) {
                e.printStackTrace();
            }
        }

        // 状态 1 表示同意
        if (request.getStatus() == 1) {
            // The friend to mark is always the other party. For example, with userId 7, a result
            // from 7 to 9 marks 9, and a result from 9 to 7 also marks 9.
            UserBufManager.getInstance().updateFriend(request.getSourceId() == userId ? request.getReceiveUserId() : request.getSourceId(), true);
            //对方同意后，在好友聊天区域里显示我们已经是好友了
            if (request.getSourceId() != userId) {
                // Only the other party's agreement adds a chat entry, and saveChatInfo stores it
                // with an unread mark.
                ChatInfo chatInfo = new ChatSomeAgreeAddFriendsInfo();
                chatInfo.setServerMessageId(request.getRequestId());
                chatInfo.setFriendId(request.getSourceId());
                chatInfo.setSendTime(request.getDateTime());
                chatInfo.setComing(true);
                try {
                    saveChatInfo(context,chatInfo);
                } catch (MemoryParamException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Every status other than 1 lands here. A special session entry is added only when the
            // SDK's friend-notify-to-session setting is on, so otherwise the notification row
            // above is the only record.
            if (ArrowIMSdk.instance().isFriendNotifyToSession()) {
                //对方未同意，且好友通知显示到会话的设置开启时，将这条信息显示在特殊会话里

                SessionInfo sessionInfo = new SessionRefuseFriendInfo();
                sessionInfo.setChatSessionId(MessageIdCreator.instance().createId());
                sessionInfo.setFriendId(request.getSourceId());
                sessionInfo.setContent(request.getContent());
                sessionInfo.setSendTime(request.getDateTime());
                sessionInfo.setMessageUserId(request.getSourceId());
                sessionInfo.setComing(true);   //消息来源
                try {
                    SessionBufManager.getInstance().putSessionInfoWithNotify(context,sessionInfo, true);
                } catch (MemoryParamException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除好友请求
     *
     */
    public static void processDeleteFriendsRequest(Context context, short AppId, DeleteFriendsRequest request,
                                                   ArrowConnection connection) {
        // Removes the session, all messages and the notification tied to this friend, in that
        // order.
        SessionBufManager.getInstance().deleteSessionInfo(context, request.getSourceId(), false);
        MessageDBManager.instance().deleteAllMessage(context, request.getSourceId(), false);
        NotifyInfo notifyInfo = NotifyDBManager.instance().loadNotify(context, request.getSourceId(), false);//删除我和对方相关的通知
        // loadNotify yields a single row or null, so each call deletes at most one notification.
        if (notifyInfo != null) {
            NotifyDBManager.instance().deleteNotify(context, notifyInfo.getNotifyId());
        }
    }


    /**
     * Returns the int from putChatInfo, or 0 when chatInfo is null; the only caller ignores the
     * value.
     */
    private static int saveChatInfo(Context context,ChatInfo chatInfo) throws MemoryParamException {
        if (chatInfo != null) {
            // 保存消息并标记未读
            return InfoMemoryManager.instance().putChatInfo(context,chatInfo, true, SessionBufManager.UnreadType.ADD_UNREAD_MARK);
        }
        return 0;
    }

}
