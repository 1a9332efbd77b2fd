/*
 * Keeps a per-user list of strings in the Report_inforlist table, in its own file named "reprt" +
 * username + ".db", apart from the file DBListHelper uses. The constructor opens the file named by
 * the static DB_NAME, so setDBName has to be called first. It rebuilds the name from the encrypted
 * "username" preference, decrypted with CryptAES.keyStr. Rows are added one string at a time,
 * removed by exact value and read back all together through one writable handle opened at
 * construction.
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

public class DbReportHelper extends SQLiteOpenHelper {

    /** 数据库*/
    public static String DB_NAME = "";// 数据库名字 为用户名
    /** 版本*/
    public static final int DB_VERSION = 5;
    /** 表名*/
    public static final String TABLE_NAME = "Report_inforlist";

    /** 字段名*/
    public static final String choicenessId = "Report_infoname";

    private SQLiteDatabase mDatabase;

    public DbReportHelper(Context cxt) {
        super(cxt, DB_NAME, null, DB_VERSION);
        mDatabase = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table " + TABLE_NAME + "(_id integer primary key autoincrement, " + choicenessId + " varchar)";
        db.execSQL(sql);
    }

    public static void setDBName() {
        // Recomputes from the current preference on each call; helpers built before the call keep
        // the file they opened.
        DB_NAME = getDBName();
        Log.i("xxxxx", "dbname = " + DB_NAME);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void insertData(String carnum) {

        ContentValues cv = new ContentValues();

        cv.put(choicenessId, carnum);
        // Each call adds a new row with no uniqueness check, so repeated strings are kept as
        // duplicates.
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
        // For example, a username that decrypts to user1 gives reprtuser1.db.
        dbname="reprt"+username+".db";
        return dbname;
    }
}
