/*
 * Keeps a per-user list of strings in the Reportlist table, in a database file whose name is built
 * from the stored username. setDBName must run before the constructor, because the constructor
 * reads the static DB_NAME to choose the file and then opens it for writing straight away.
 * getDBName reads the encrypted username from the app's shared preferences, decrypts it with
 * CryptAES.keyStr and wraps it as "infomation" + username + ".db". Rows are added one string at a
 * time, removed by exact value and read back all together.
 */
package com.ralrebex.sipua.welcome;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.utils.CryptAES;

import java.util.ArrayList;
import java.util.List;

public class DBListHelper extends SQLiteOpenHelper {

    /** 数据库*/
    public static String DB_NAME = "";// 数据库名字 为用户名
    /** 版本*/
    public static final int DB_VERSION = 5;
    /** 表名*/
    public static final String TABLE_NAME = "Reportlist";

    /** 字段名*/
    public static final String choicenessId = "Reportname";

    private SQLiteDatabase mDatabase;

    /**
     * DB_NAME is read only here, so changing it afterwards does not move a helper that is already
     * open.
     */
    public DBListHelper(Context cxt) {
        super(cxt, DB_NAME, null, DB_VERSION);
        mDatabase = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table " + TABLE_NAME + "(_id integer primary key autoincrement, " + choicenessId + " varchar)";
        db.execSQL(sql);
    }

    /**
     * Rebuilds the name from the current preference value on each call, so call it again whenever
     * the stored username changes, before building the next helper.
     */
    public static void setDBName() {
        DB_NAME = getDBName();
        Log.i("xxxxx", "dbname = " + DB_NAME);
    }

    /**
     * The version is 5 but upgrading does nothing, so an older file just has its version raised
     * and keeps its tables as they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void insertData(String carnum) {

        ContentValues cv = new ContentValues();

        cv.put(choicenessId, carnum);
        mDatabase.insert(TABLE_NAME, null, cv);
    }

    public void deleteData(String carnum) {

        mDatabase.delete(TABLE_NAME, choicenessId + " = ?", new String[] { carnum });
    }

    public List<String> queryData() {

        List<String> saveDatas = new ArrayList<String>();
        // 获取表中所有数据
        Cursor c = mDatabase
                .query(TABLE_NAME,new String[] {choicenessId}, null, null, null, null, null);
        int columId = c.getColumnIndex(choicenessId);
        // This local hides the column-name constant of the same name; it only holds each row's
        // value.
        String choicenessId = null;
        while (c.moveToNext()) {
            choicenessId = c.getString(columId);
            saveDatas.add(choicenessId);
        }
        c.close();

        return saveDatas;
    }

    public static String getDBName(){
        //根据username命名不同用户数据库名
        SharedPreferences pretxt= SipUAApp.getAppContext().getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
        String dbname= CryptAES.keyStr;
        String username=pretxt.getString("username","");
        username= CryptAES.AES_Decrypt(dbname,username);
        // For example, a username that decrypts to user1 gives infomationuser1.db.
        dbname="infomation"+username+".db";
        return dbname;
    }
}
