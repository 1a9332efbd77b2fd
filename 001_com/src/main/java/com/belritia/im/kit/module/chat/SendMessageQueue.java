/*
 * Tracks messages that are still being sent, in a single shared instance created on the first
 * getInstance call. Messages are keyed by message id, so adding an id again replaces its ChatInfo.
 * getSentingMsgs returns those for one group or one friend. A group id match is checked first, and
 * an id of zero or less turns off that filter. For example, (0, 7) returns only friend 7's
 * messages, and (0, 0) returns an empty list.
 */
package com.belritia.im.kit.module.chat;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendMessageQueue {


    private static SendMessageQueue instance;

    private Map<Long, ChatInfo> msgs = new HashMap<Long, ChatInfo>();


    public static SendMessageQueue getInstance() {

        if (instance == null) {
            instance = new SendMessageQueue();
        }
        return instance;
    }

    public synchronized void addMessage(long messageId, ChatInfo chatInfo) {
        msgs.put(messageId, chatInfo);
    }

    public synchronized void deleteMessage(long messageId) {
        msgs.remove(messageId);
    }

    public synchronized List<ChatInfo> getSentingMsgs(int groupId, int friendId) {

        List<ChatInfo> chatInfos = new ArrayList<ChatInfo>();

        for (Map.Entry<Long, ChatInfo> entry : msgs.entrySet()) {
            if (groupId > 0 && entry.getValue().getGroupId() == groupId) {
                chatInfos.add(entry.getValue());
            } else if (friendId > 0 && entry.getValue().getFriendId() == friendId) {
                chatInfos.add(entry.getValue());
            }
        }
        return chatInfos;

    }
}
