/*
 * Tracks which message ids have been seen, using an in-memory map keyed by id and a MessageIdInfo
 * table in the local database. isExistId answers from the map first and otherwise counts matching
 * rows. addId records the id in both the map and the table. The map lives in the single shared
 * instance and is never cleared here, so it grows with each new id passed in.
 */
package com.belritia.arrow.core.buf.db;

import android.content.Context;
import android.util.Log;

import com.belritia.arrow.core.buf.db.bean.MessageIdInfo;
import com.belritia.arrow.im.common.log.ArrowImLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息ID管理
 *
 */
@SuppressWarnings("ALL")
public class MessageIdDbInfoManager {
    private static MessageIdDbInfoManager inst = new MessageIdDbInfoManager();

    private MessageIdDbInfoManager() {
    }

    public static MessageIdDbInfoManager instance() {
        return inst;
    }

    /**
     * Maps a message id to the time in milliseconds it was recorded; the concurrent map lets
     * callers on different threads check and add ids at once.
     */
    private ConcurrentHashMap<Long, Long> ids = new ConcurrentHashMap<Long, Long>();

    private Dao<MessageIdInfo, Long> getDao(Context context) {
        Dao<MessageIdInfo, Long> dao = null;
        try {
            dao = DatabaseHelper.getHelper(context).getMessageIdDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dao;
    }

    private String clazzName = this.getClass().getSimpleName();

    /**
     * 是否存在该messeageId
     *
     * @param messageId
     */
    public boolean isExistId(Context context, long messageId) {
        if (ids.containsKey(messageId)) {
            return true;
        }
        // The id is stored before the database is queried, so any later call for the same id
        // returns true from the map even when no row exists.
        ids.put(messageId, System.currentTimeMillis());
        Dao<MessageIdInfo, Long> dao = getDao(context);
        QueryBuilder<MessageIdInfo, Long> queryBuilder = dao.queryBuilder();
        // setCountOf makes the prepared statement a count query, which countOf needs in order to
        // return a number instead of rows.
        queryBuilder.setCountOf(true);
        Where<MessageIdInfo, Long> where = queryBuilder.where();
        try {
            where.eq("messageId", messageId);
            long existCount = dao.countOf(queryBuilder.prepare());
            ArrowImLog.i(clazzName + " existCount", "返回值-->> " + existCount);
            if (existCount > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when building or running the count query throws.
        return false;
    }

    /**
     * 添加该messeageId
     *
     * @param messageId
     */
    public boolean addId(Context context, long messageId) {

        try {
            ids.put(messageId, System.currentTimeMillis());
            // If the DAO or create throws, the method returns false, but the id has already gone
            // into the map above.
            Dao<MessageIdInfo, Long> dao = getDao(context);
            MessageIdInfo info = new MessageIdInfo();
            info.setDateTime(System.currentTimeMillis());
            info.setMessageId(messageId);
            dao.create(info);
            // Logs the saved time as whole seconds modulo 100; for example, 125000 ms gives 125 s
            // and then 25.
            Log.v("aa", "save----------------------------" + info.getDateTime() / 1000 % 100);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
