/*
 * Stores a plain list of strings in one column of a single SQLite table inside my_database.db. The
 * constructor opens the writable database at once, which runs onCreate on the first launch. Every
 * insert, delete and query then reuses that one handle.
 */
package com.ralrebex.sipua.welcome;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    // 数据库
    public static final String DB_NAME = "my_database.db";
    // 版本
    public static final int DB_VERSION = 1;
    // 表名
    public static final String TABLE_NAME = "t_person";

    // 字段名
    public static final String choicenessId = "name";

    private SQLiteDatabase mDatabase;

    public DBHelper(Context cxt) {
        super(cxt, DB_NAME, null, DB_VERSION);
        mDatabase = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The name column has no unique constraint, so inserting the same string twice stores two
        // rows.
        String sql = "create table " + TABLE_NAME + "(_id integer primary key autoincrement, name varchar)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void insertData(String carnum) {

        ContentValues cv = new ContentValues();

        cv.put(choicenessId, carnum);
        mDatabase.insert(TABLE_NAME, null, cv);
    }

    public void deleteData(String carnum) {
        // Removes every row whose value matches exactly; a value with no match changes nothing.
        mDatabase.delete(TABLE_NAME, choicenessId + " = ?", new String[]{carnum});
    }

    public List<String> queryData() {

        List<String> saveDatas = new ArrayList<String>();

        // 获取表中所有数据
        Cursor c = mDatabase.query(TABLE_NAME, new String[]{choicenessId}, null, null, null, null, null);
        int columId = c.getColumnIndex(choicenessId);
        String choicenessId = null;
        // No ordering is requested, so rows come back in whatever order SQLite returns.
        while (c.moveToNext()) {
            choicenessId = c.getString(columId);
            saveDatas.add(choicenessId);
        }
        c.close();

        return saveDatas;
    }
}
