/*
 * Tracks the progress of byte-message transfers and passes progress events to listeners, keyed by
 * chat message id. A sender registers each transfer with addChatInfo. The HTTP callback reports
 * progress through onLoading and ends the transfer with onSuccess or onFailure, which drop the
 * stored FileInfo; onStart only notifies. Listeners attach per message with onRegister, which also
 * replays the last stored progress. Every public method that touches the two maps is synchronized
 * on the one shared instance, so listener callbacks run while that lock is held.
 */
package com.belritia.arrow.core.client.bytesmessage;

import android.content.Context;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.support.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ByteMessageManager {

    private Context context;

    private LocalBroadcastManager localBroadcastManager;

    /**
     * Created eagerly at class load; getInstance always returns this object, so the maps below are
     * shared by every caller.
     */
    private static ByteMessageManager inst = new ByteMessageManager();

    /**
     * Progress entries by chat message id; an entry exists from addChatInfo until onSuccess,
     * onFailure or removeChatInfo.
     */
    private Map<Long, FileInfo> files = new HashMap<>();

    /**
     * Listener sets by chat message id; a set is dropped as soon as it becomes empty, so a key
     * that is present always has at least one listener.
     */
    private Map<Long, Set<ByteListener>> listener = new HashMap<>();

    public void init(Context context) {
        this.context = context;
        this.localBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    public static ByteMessageManager getInstance() {
        return inst;
    }

    public enum FileLoadStatus {
        Start,
        Loading,
        Error,
        Success
    }

    /**
     * Starts tracking a transfer in the Loading state with total and current at zero; an existing
     * entry for the same chat message id is replaced, which resets its progress.
     */
    public synchronized void addChatInfo(ChatInfo chatInfo, boolean isUpload) {
        FileInfo info = new FileInfo();
        info.setStatus(FileLoadStatus.Loading);
        info.setUpload(isUpload);
        info.setChatInfo(chatInfo);
        files.put(chatInfo.getChatMessageId(), info);
    }

    /**
     * The chatMessageId argument is not consulted: the listener is removed from every message's
     * set, and any set left empty is dropped.
     */
    public synchronized void unRegister(long chatMessageId, ByteListener l) {

        List<Long> setsNeedRemove = new ArrayList<>();
        for (Map.Entry<Long, Set<ByteListener>> entry : listener.entrySet()) {
            entry.getValue().remove(l);
            if (entry.getValue().size() == 0) {
                setsNeedRemove.add(entry.getKey());
            }
        }
        // Keys are collected first and removed after the loop, because removing from the map while
        // iterating its entry set would throw ConcurrentModificationException.
        for (Long l1 : setsNeedRemove) {
            listener.remove(l1);
        }
    }


    public synchronized void onRegister(long chatMessageId, ByteListener l) {

        // a listener follows only one message at a time, so drop it from all others first
        List<Long> setsNeedRemove = new ArrayList<>();
        for (Map.Entry<Long, Set<ByteListener>> entry : listener.entrySet()) {
            entry.getValue().remove(l);
            if (entry.getValue().size() == 0) {
                setsNeedRemove.add(entry.getKey());
            }
        }
        for (Long l1 : setsNeedRemove) {
            listener.remove(l1);
        }

        Set<ByteListener> set = listener.get(chatMessageId);
        if (set == null) {
            set = new HashSet<ByteListener>();
            listener.put(chatMessageId, set);
        }
        set.add(l);

        // Replays the last stored progress so a listener attached mid-transfer sees the current
        // state at once. The replay reports the stored upload flag. A listener exception is
        // swallowed so registration still completes.
        FileInfo info = getFileInfo(chatMessageId);
        if (info != null) {
            try {
                l.onLoading(info.getTotal(), info.getCurrent(), info.isUpload());
            } catch (Exception e) {

            }
        }
    }

    /**
     * Listeners are told first, then the stored progress is updated, but only if addChatInfo
     * created an entry. The stored upload flag is left unchanged while listeners get the isUpload
     * passed here, and url is not read.
     */
    public synchronized void onLoading(long chatMessageId, String url, long total, long current, boolean isUpload) {
        Set<ByteListener> set = listener.get(chatMessageId);
        if (set != null) {
            for (ByteListener l : set) {
                try {
                    l.onLoading(total, current, isUpload);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        FileInfo info = getFileInfo(chatMessageId);
        if (info != null) {
            info.setTotal(total);
            info.setCurrent(current);
        }
        System.out.println("send broadcast ");
    }

    /**
     * After notifying, the progress entry is removed, so a listener that registers afterwards gets
     * no replay; the listener sets themselves stay in place.
     */
    public synchronized void onSuccess(long chatMessageId, String url) {
        Set<ByteListener> set = listener.get(chatMessageId);
        if (set != null) {
            for (ByteListener l : set) {
                try {
                    l.onSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        removeChatInfo(chatMessageId);
    }

    /**
     * Same flow as onSuccess, but the transfer's throwable is passed to each listener's onError.
     */
    public synchronized void onFailure(long chatMessageId, String url, Throwable e) {
        Set<ByteListener> set = listener.get(chatMessageId);
        if (set != null) {
            for (ByteListener l : set) {
                try {
                    l.onError(e);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        removeChatInfo(chatMessageId);
    }

    /**
     * Only notifies listeners; it neither creates nor changes the stored progress entry.
     */
    public synchronized void onStart(long chatMessageId) {
        Set<ByteListener> set = listener.get(chatMessageId);
        if (set != null) {
            for (ByteListener l : set) {
                try {
                    l.onStart();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public synchronized FileInfo getFileInfo(long chatMessageId) {
        return files.get(chatMessageId);
    }

    public synchronized void removeChatInfo(long chatMessageId) {
        files.remove(chatMessageId);
    }

    public interface ByteListener {

        void onLoading(long total, long current, boolean isUploading);

        void onSuccess();

        void onError(Throwable ex);

        void onStart();
    }

    public static class FileInfo {
        private ChatInfo chatInfo;
        private boolean isUpload;
        private long total;
        private long current;
        private FileLoadStatus status;

        public ChatInfo getChatInfo() {
            return chatInfo;
        }

        public void setChatInfo(ChatInfo chatInfo) {
            this.chatInfo = chatInfo;
        }

        public boolean isUpload() {
            return isUpload;
        }

        public void setUpload(boolean upload) {
            isUpload = upload;
        }

        public long getTotal() {
            return total;
        }

        public void setTotal(long total) {
            this.total = total;
        }

        public long getCurrent() {
            return current;
        }

        public void setCurrent(long current) {
            this.current = current;
        }

        public FileLoadStatus getStatus() {
            return status;
        }

        public void setStatus(FileLoadStatus status) {
            this.status = status;
        }
    }
}
