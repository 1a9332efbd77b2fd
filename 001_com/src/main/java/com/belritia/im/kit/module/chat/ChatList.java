/*
 * Holds the chat messages of one conversation, both keyed by message id in a map and kept in
 * display order in a list. Every adding method uses the map to skip ids already present, so each
 * id appears at most once in the list. setData replaces everything and sorts by send time, while
 * addChat appends and insert splices at a position. Readers get the first, the last, a single
 * message or a copied list. Every public method is synchronized on the instance, so the map and
 * the list change together.
 */
package com.belritia.im.kit.module.chat;

import com.belritia.im.kit.model.chat.BaseChatBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ChatList {

    /**
     * Looked up by message id for duplicate checks and by getChatBean. getChatCount reports its
     * size.
     */
    private HashMap<Long, BaseChatBean> chatList = new HashMap<Long, BaseChatBean>();

    /**
     * Display order. It holds the same beans as the map as long as every change goes through this
     * class's methods.
     */
    private List<BaseChatBean> list = new ArrayList<BaseChatBean>();

    /**
     * Buffer reused by getList. Each call refills and returns this same object.
     */
    List<BaseChatBean> result = new ArrayList<BaseChatBean>();

    public synchronized void addChat(BaseChatBean c) {
        List<BaseChatBean> cs = new ArrayList<BaseChatBean>();
        cs.add(c);
        addChat(cs);
    }

    /**
     * Appends in the given order. An id already stored is skipped, and so is a repeat within cs,
     * because the map is updated inside the loop.
     */
    public synchronized void addChat(List<BaseChatBean> cs) {
        for (BaseChatBean c : cs) {
            if (chatList.containsKey(c.getChatMessageId())) {
                continue;
            } else {
                chatList.put(c.getChatMessageId(), c);
                list.add(c);
            }
        }
    }

    public synchronized BaseChatBean getChatBean(long messageId) {
        return chatList.get(messageId);
    }

    /**
     * Callers get a snapshot of the order, but a later getList call clears and refills the same
     * object.
     */
    public synchronized List<BaseChatBean> getList() {
        result.clear();
        result.addAll(this.list);
        return result;
    }

    /**
     * Filters duplicates the same way as addChat, then inserts the survivors as one block.
     * Position must lie in 0..list.size() or ArrayList.addAll throws.
     */
    public synchronized void insert(int position, List<BaseChatBean> cs) {
        List<BaseChatBean> tempList = new ArrayList<BaseChatBean>();

        for (BaseChatBean c : cs) {
            if (chatList.containsKey(c.getChatMessageId())) {
                continue;
            }
            chatList.put(c.getChatMessageId(), c);
            tempList.add(c);
        }
        this.list.addAll(position, tempList);
    }

    /**
     * Duplicate ids in the input collapse to the last bean given for that id, because map values
     * are used to rebuild the list.
     */
    public synchronized void setData(List<BaseChatBean> list) {
        this.list.clear();
        this.chatList.clear();
        for (BaseChatBean l : list) {
            chatList.put(l.getChatMessageId(), l);
        }

        this.list.addAll(chatList.values());

        Collections.sort(this.list, new Comparator<BaseChatBean>() {

            @Override
            public int compare(BaseChatBean lhs, BaseChatBean rhs) {
                Long a = lhs.getSendTime();
                Long b = rhs.getSendTime();
                return a.compareTo(b);
            }
        });
    }

    public synchronized BaseChatBean getLastChat() {
        if (list.size() > 0) {
            return list.get(list.size() - 1);
        }
        return null;
    }

    public synchronized int getChatCount() {
        return chatList.size();
    }

    public synchronized BaseChatBean getFirstChat() {
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Scans linearly and removes only the first list entry with that id. An unknown id leaves both
     * collections unchanged.
     */
    public synchronized void remove(long messageId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getChatMessageId() == messageId) {
                list.remove(i);
                break;
            }
        }
        chatList.remove(messageId);
    }

    public synchronized void clear(){
        list.clear();
        chatList.clear();
    }

}
