/*
 * Reads and writes the message_card table that holds card messages, opening a new SmsMmsDatabase
 * helper on each call. insertCardMessage stores a body under the expenses system number, using the
 * current time as save_time. It then reads the new row back by that time to obtain its generated
 * _id. queryCardMessage lists all rows newest first, and deleteCardMessageById removes one row by
 * _id. CardMessageManager uses them in that cycle: insert, speak, list, then delete.
 */
package com.ralrebex.sipua.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrebex.sipua.sharedpreferences.SharedPreferencesUtil;
import com.ralrebex.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡上消息数据库管理类
 *
 */
public class CardMessageDBManager {

    /**
     * Created lazily by getInstance; the class keeps no per-instance state, so all the work
     * happens inside the method calls.
     */
    private static CardMessageDBManager instance;
    /**
     * Static lock, so an insert and its read-back by save_time run with no other insert in
     * between.
     */
    private static final Object cardMsgLock = new Object();
    private CardMessageDBManager(){}

    public static CardMessageDBManager getInstance() {
        if (instance == null) instance = new CardMessageDBManager();

        return instance;
    }

    public CardMessage insertCardMessage(Context context, String body) {
        synchronized (cardMsgLock) {
            CardMessage msg = null;
            SmsMmsDatabase database = new SmsMmsDatabase(context);
            SQLiteDatabase db = null;
            try {
                db = database.getWritableDatabase();
                ContentValues values = new ContentValues();
                // The address holds the same preference that CardMessageManager.queryMessage
                // passes to SendTextMessage.
                String  expenseSystemNumber = SharedPreferencesUtil.getExpensesSystemNumber();
                values.put("address", expenseSystemNumber);
                values.put("body", body);
                String currentTime = DateUtils.getCurrentTime();
                values.put("save_time", currentTime);
                // status is not written here; the manager later reads it back and speaks a message
                // only when it is 0.
                values.put("msg_type", "1");
                // insert returns the new row id, or -1 on failure; only a positive id leads to the
                // read-back.
                int ret = (int) db.insert("message_card", null, values);
                if (ret > 0) {
                    // Reading the row back gives the caller the generated _id, which
                    // deleteCardMessageById needs later.
                    msg = getCardMessage(context, currentTime);
                }
            } catch (Exception e) {
                // Errors are printed and swallowed, and the method then returns null, so the
                // manager neither speaks nor broadcasts.
                e.printStackTrace();
            } finally {
                // Closes the connection whether the insert succeeded or not.
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }  
            return msg;  
        }
    }

    public CardMessage getCardMessage(Context context, String currentTime) {
        CardMessage msg = null;
        SmsMmsDatabase database = new SmsMmsDatabase(context);
        StringBuffer selection = new StringBuffer(128);
        // The time value is placed between single quotes, because save_time is compared as text.
        selection.append("save_time").append(" = ")
                .append(" '" + currentTime + "' ");
        Cursor cursor = database.mQuery("message_card",
                selection.toString(), null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Each row overwrites msg, so if several rows share currentTime the last one the
                // cursor yields is returned; saveTime comes from the argument, not from the
                // column.
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String address = cursor.getString(cursor.getColumnIndex("address"));
                    String body = cursor.getString(cursor.getColumnIndex("body"));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    msg = new CardMessage();
                    msg.setId(id);
                    msg.setAddress(address);
                    msg.setBody(body);
                    msg.setSaveTime(currentTime);
                    msg.setStatus(status);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // Null when the cursor is null or no row matched.
        return msg;
    }

    public int deleteCardMessageById(Context context, int id) {
        SmsMmsDatabase database = new SmsMmsDatabase(context);
        SQLiteDatabase db = null;
        // Stays -1 if opening or deleting throws; otherwise delete returns the number of rows
        // removed, which is 0 when the id no longer exists.
        int row = -1;
        try {
            db = database.getWritableDatabase();
            StringBuffer selection = new StringBuffer(128);
            selection.append("_id").append(" = ").append(id);
            row = db.delete("message_card", selection.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return row;
    }

    public List<CardMessage> queryCardMessage(Context context) {
        List<CardMessage> list = new ArrayList<CardMessage>();
        SmsMmsDatabase database = new SmsMmsDatabase(context);
        StringBuffer orderBy = new StringBuffer(128);
        // Sorting save_time descending puts the row with the greatest save_time at index 0, and
        // the manager reads that row first.
        orderBy.append("save_time").append(" ").append("desc");
        Cursor cursor = database.mQuery("message_card", null, null,
                orderBy.toString());

        // A null cursor or an empty table yields an empty list, never null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String address = cursor.getString(cursor.getColumnIndex("address"));
                    String body = cursor.getString(cursor.getColumnIndex("body"));
                    String saveTime = cursor.getString(cursor.getColumnIndex("save_time"));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    CardMessage msg = new CardMessage();
                    msg.setId(id);
                    msg.setAddress(address);
                    msg.setBody(body);
                    msg.setSaveTime(saveTime);
                    msg.setStatus(status);
                    list.add(msg);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }
}
