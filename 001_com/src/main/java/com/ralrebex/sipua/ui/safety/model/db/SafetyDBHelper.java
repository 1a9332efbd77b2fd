/*
 * Opens a per-account SQLite database for safety-inspection data: the units checked, department
 * check states, schedules, inspection projects and results, plus a one-column version table. The
 * file name is built from the decrypted stored username and server, so setDBName must run before
 * the first getInstance call. The singleton then opens the file, creates the six tables on first
 * creation and turns on write-ahead logging. The generic query methods return open cursors that
 * callers must close; the member lookups read their rows into a String or Member and close the
 * cursor themselves. releasdbObject closes and drops the singleton, so a later getInstance opens
 * the file named by the current DB_NAME.
 */
package com.ralrebex.sipua.ui.safety.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralrebex.addressbook.Member;
import com.ralrebex.log.MyLog;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.safety.common.data;
import com.ralrebex.sipua.ui.safety.common.projectsList;
import com.ralrebex.sipua.ui.safety.common.resultsList;
import com.ralrebex.sipua.ui.safety.common.safetyinfo;
import com.ralrebex.sipua.ui.safety.common.schedules;
import com.ralrebex.utils.CryptAES;

import java.util.List;

public class SafetyDBHelper extends SQLiteOpenHelper {
	/**
	 * Table names are public so that callers can pass them to the generic query, delete and update
	 * methods, which take the table as a plain string.
	 */
	public static final String TABLE_TEAMS = "check_unit";
	public static final String TABLE_OPERATIO = "business_operation";
	public static final String TABLE_SCHEDULES="schedules";
	public static final String TABLE_ALVERSION = "alversion";
	public static final String TABLE_PROJECTS = "projects";
	public static final String TABLE_RESLTE = "reslts";
	private static final String TAG = "SafetyDBHelper";
	/**
	 * Raising this version makes SQLiteOpenHelper call onUpgrade, which is empty. The CREATE TABLE
	 * statements run only in onCreate, so existing files would keep their old schema.
	 */
	private static final int DB_VERSION = 1;
	/**
	 * The shared helper is created lazily by getInstance and reset to null by releasdbObject.
	 */
	private static SafetyDBHelper gInst = null;
	/**
	 * The constructor reads this when the helper is built. It must be set through setDBName before
	 * the first getInstance call, and again before rebuilding after releasdbObject.
	 */
	public static String DB_NAME = "";
	/**
	 * 保存每项检查单位信息
	 */
	private static final String SQL_CREATE_TABLE_TEAMS = "CREATE TABLE IF NOT EXISTS " + TABLE_TEAMS
 
			+ " (id text PRIMARY KEY," 
			+ " c_id integer , "
			+ " c_name text , "
			+ " c_director text , "
			+ " c_director_phone text , "
			+ " c_address text , "
			+ " i_rwid text , "
			+ " c_numsheng text , "
			+ " c_numqi text , "
			+ " c_date Long , "
			+ " c_state integer , "
			+ " c_username text , "
			+ " c_reserved1 text , "
			+ " c_reserved2 text , "
			+ " u_id integer )";
  /**
   * 保存各部门检查状态
   */
	private static final String SQL_CREATE_TABLE_OPERATIO = "CREATE TABLE IF NOT EXISTS  " + TABLE_OPERATIO
			+ " (id integer PRIMARY KEY AUTOINCREMENT," 
			+ " po_id integer , "
			+ " pt_name text , "
			+ " ot_name text , "
			+ " ad_name text , "
			+ " p_state integer , "
			+ " reserved1 text , "
			+ "reserved2 text , "
			+ "reserved3 text , "
			+ "reserved4 text , "
			+ "c_id integer )";

	/**
	 * 保存安检任务
	 */
	private static final String SQL_CREATE_TABLE_SCHEDULES = "CREATE TABLE IF NOT EXISTS " + TABLE_SCHEDULES
			+ " (id integer PRIMARY KEY AUTOINCREMENT," 
			+ " s_id integer , "
			+ "s_places text , "
			+ "s_departments text , "
			+ "s_project_name text , "
			+ "s_date text , "//时间
			+ "ad_name text , "
			+ " s_state integer , "
			+ "c_id integer , "
			+ "b_id integer , "//得到日程项目的id
			+ "d_id integer , "
			+ "p_id integer , "
			+ "reserved1 text , "
			+ "reserved2 text )";
	/**
	 * Holds a single text value per row. No method here reads or writes this table; callers reach
	 * it through the generic methods with TABLE_ALVERSION.
	 */
	private static final String SQL_CREATE_TABLE_ALVERSION = "CREATE TABLE IF NOT EXISTS " + TABLE_ALVERSION
			+ " (id integer PRIMARY KEY AUTOINCREMENT," 
			+ " alversion text )";
	
	//安全检查项目集合
	private static final String SQL_CREATE_TABLE_PROJECTS = "CREATE TABLE IF NOT EXISTS " + TABLE_PROJECTS
			+ " (id integer PRIMARY KEY AUTOINCREMENT," 
			+ " pr_id integer , "
			+ "b_id integer , "
			+ "pr_project_name text , "
			+ "pr_content text , "
			+ "pr_rules text , "
			+ "pr_method text , "
			+ "pr_text text , "
			+ "pr_img text , "
			+ "re_img1 text , "
			+ "re_img2 text , "
			+ "re_img3 text , "
			+ "re_img4 text , "
			+ "re_video text , "
			+ "pr_vedio text , "
			+ "pr_identify integer , "//巡检结果
			
			+ "u_name text , "
			+ "s_id integer , "
			
			+ "pr_state integer , "
			+ "load_state integer DEFAULT 0, "
			+ "c_id integer , "
			+ "reserved2 text , "
			+ "i_rwid text )";
	//检查结果
	private static final String SQL_CREATE_TABLE_RESLTE = "CREATE TABLE IF NOT EXISTS " + TABLE_RESLTE
			+ "(_id integer PRIMARY KEY AUTOINCREMENT , "
			+ "re_id integer , "
			+ " re_result text , "
			+ " pr_id integer , "
			+ "reserved1 text , "
			+ "reserved2 text , "
			+ "re_rigth text)";
	/**
	 * The constructor is private so every caller shares one helper. It passes a null cursor
	 * factory, so cursors are the default SQLite cursors.
	 */
	private SafetyDBHelper(Context context) {
		
		super(context, DB_NAME, null, DB_VERSION);
	}

  
	/**
	 * The context is used only on the first call. Later calls return the existing helper whatever
	 * context they pass, until releasdbObject clears it.
	 */
	public static synchronized SafetyDBHelper getInstance(Context context) {
		if (gInst == null) {
			gInst = new SafetyDBHelper(context);
			// Opening the database here forces the file to be created and onCreate to run at once,
			// rather than on the first query.
			gInst.getWritableDatabase();
			// With write-ahead logging, readers from getReadableDatabase can run while a write is
			// in progress on the same file.
			gInst.setWriteAheadLoggingEnabled(true);
		}
		return gInst;
	}
	
	/**
	 * Must run before getInstance, because the helper fixes its file name at construction time.
	 */
	public static void setDBName() {
		DB_NAME = getDBName();
		Log.i("xxxxx", "dbname = " + DB_NAME);
	}
	

	/**
	 * Runs only when the file does not yet exist. The six tables have no references to one
	 * another, so the statement order does not matter.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
/**
 * 直接执行sql语句
 */
		db.execSQL(SQL_CREATE_TABLE_TEAMS);
		db.execSQL(SQL_CREATE_TABLE_OPERATIO);
		db.execSQL(SQL_CREATE_TABLE_ALVERSION);
		db.execSQL(SQL_CREATE_TABLE_SCHEDULES);
		db.execSQL(SQL_CREATE_TABLE_PROJECTS);
		db.execSQL(SQL_CREATE_TABLE_RESLTE);
	}

	
	/**
	 * Never does anything while DB_VERSION stays at 1.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	//获取数据库名称
	public static String getDBName() {

		// The file is private to the app. It is the same preferences file the login settings use.
		SharedPreferences preferences = SipUAApp.getAppContext().getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
		// The username is stored encrypted in the app's default preferences file, and the empty
		// default is decrypted just like a stored value.
		String uname = preferences.getString("username", "");
		String uname_s = CryptAES.AES_Decrypt(CryptAES.keyStr, uname);
		String url = preferences.getString("server", "");
		String url_s = CryptAES.AES_Decrypt(CryptAES.keyStr, url);
		// For example, decrypted username "u1" and server "srv" give "u1safety_inspectionsrv.db",
		// so each account and server pair gets its own file.
		String dbname = uname_s + "safety_inspection" + url_s + ".db";
		return dbname;
	}
	
	
	/**
	 * Returns every column and row of the table, sorted by orderBy; a null orderBy leaves the row
	 * order to SQLite. Returns null if the query throws. The caller owns and must close the
	 * cursor.
	 */
	public synchronized Cursor query(String table, String orderBy) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		try {
			String selection = null;
			String[] selectionArgs = null;
			String[] columns = null;
			String groupBy = null;
			String having = null;

			cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
			// getCount makes the cursor run the query and count its rows once.
			Log.i(TAG, "cursor.count = " + cursor.getCount());
		} catch (Exception e) {
			Log.e(TAG, "query from " + table + "error:");
			e.printStackTrace();
		}

		return cursor;
	}

	/**
	 * The selection is inserted as raw SQL with no bound arguments, so any literal values must
	 * already be quoted inside it. Returns null on failure, and the caller closes the cursor.
	 */
	public synchronized Cursor mQuery(String table, String selection, String orderBy) {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = null;
		try {
			String[] selectionArgs = null;
			String[] columns = null;
			String groupBy = null;
			String having = null;

			cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;

	}
	
	/**
	 * Same as the three-argument mQuery with an added GROUP BY clause, but it opens the readable
	 * database and logs the error through MyLog instead of printing a stack trace.
	 */
	public synchronized Cursor mQuery(String table, String selection, String groupBy, String orderBy) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			String[] selectionArgs = null;
			String[] columns = null;
			String having = null;
			db = getReadableDatabase();
			cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
			MyLog.i(TAG, "cursor.count = " + cursor.getCount());
		} catch (Exception e) {
			MyLog.e(TAG, "query from " + table + "error:" + e.toString());
		}
		return cursor;
	}	
	/**
	 * Returns the mname of the first matching row, or "" when nothing matches or the query fails.
	 * The finally block closes the cursor even after the early return inside try.
	 */
	public synchronized String mQueryMemberNameByNum(String table, String selection, String orderBy) {
		SQLiteDatabase db=getWritableDatabase();
		Cursor c=null;
		try {
			String[] selectionArgs = null;
			String[] columns = null;
			String groupBy = null;
			String having = null;		
			c=db.query(table, columns, selection, selectionArgs, groupBy, having,orderBy);	
			// On a fresh cursor moveToNext moves to the first row, so only that row is read.
			if (c != null && c.moveToNext()) {
				// If the table has no mname column, getColumnIndex gives -1 and getString throws.
				// The catch then leads to the "" result.
				String name  = c.getString(c.getColumnIndex("mname"));
				return name;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (c != null) {
				c.close();
			}
		}
		return "";
	}	
	/**
	 * Loops over every matching row, and each row overwrites the same Member, so the last row's
	 * values win. With no rows the method returns a Member that none of these setters has touched.
	 */
	public synchronized Member mQueryMember(String table,String selection, String orderBy) {
		SQLiteDatabase db=getWritableDatabase();
        Cursor c = null;
		Member member = new Member();
		try {
			String[] selectionArgs = null;
			String[] columns = null;
			String groupBy = null;
			String having = null;
	
			c = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);

			while (c.moveToNext()) {
				String pttmap = c.getString(c.getColumnIndex("pttmap"));
				String dtype = c.getString(c.getColumnIndex("dtype"));
				String sex = c.getString(c.getColumnIndex("sex"));
				String position = c.getString(c.getColumnIndex("position"));
				String phone = c.getString(c.getColumnIndex("phone"));
				String video = c.getString(c.getColumnIndex("video"));
				String audio = c.getString(c.getColumnIndex("audio"));
				String pictureupload = c.getString(c.getColumnIndex("pictureupload"));
				String smsswitch = c.getString(c.getColumnIndex("smsswitch"));

				String mtype = c.getString(c.getColumnIndex("mtype"));
				String gps = c.getString(c.getColumnIndex("gps"));
				// The reserved2, reserved3 and reserved4 columns carry mgrade, usbtype and
				// uregularphone respectively.
				String mgrade = c.getString(c.getColumnIndex("reserved2"));
				String usbtype = c.getString(c.getColumnIndex("reserved3"));
				String uregularphone = c.getString(c.getColumnIndex("reserved4"));

				member.setAudio(audio);
				member.setVideo(video);
				member.setPictureupload(pictureupload);
				member.setSmsswitch(smsswitch);
				member.setMtype(mtype);
				member.setDtype(dtype);
				member.setPhone(phone);
				member.setPosition(position);
				member.setGps(gps);
				member.setMgrade(mgrade);
				member.setSex(sex);
				member.setPttmap(pttmap);
				member.setUregularphone(uregularphone);
				member.setUsbtype(usbtype);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (c != null) {
				c.close();
			}
		}
		return member;
	}
	
	/**
	 * Works like mQueryMember but reads a different set of columns and also decrypts the name and
	 * number. It returns a single Member filled from the last matching row.
	 */
	public synchronized Member mQueryMembers(String table,String selection, String orderBy) {
		SQLiteDatabase db=getWritableDatabase();
        Cursor c = null;
		Member member = new Member();
		try {
			String[] selectionArgs = null;
			String[] columns = null;
			String groupBy = null;
			String having = null;
	
			c = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);

			while (c.moveToNext()) {
				String namber = c.getString(c.getColumnIndex("number"));
				String mname = c.getString(c.getColumnIndex("mname"));
				String video = c.getString(c.getColumnIndex("video"));
				String audio = c.getString(c.getColumnIndex("audio"));
				String pictureupload = c.getString(c.getColumnIndex("pictureupload"));
				String smsswitch = c.getString(c.getColumnIndex("smsswitch"));
				String mtype = c.getString(c.getColumnIndex("mtype"));
				String pttmap = c.getString(c.getColumnIndex("pttmap"));
				String gps = c.getString(c.getColumnIndex("gps"));
				// mname and number are stored encrypted with the shared CryptAES key, while the
				// other columns are read as stored.
				String mnameCrpyto = CryptAES.AES_Decrypt(CryptAES.keyStr, mname);
				String numberCrpyto = CryptAES.AES_Decrypt(CryptAES.keyStr, namber);

				member.setAudio(audio);
				member.setVideo(video);
				member.setPictureupload(pictureupload);
				member.setSmsswitch(smsswitch);
				member.setPttmap(pttmap);
				member.setMtype(mtype);
				member.setGps(gps);
				
				member.setmName(mnameCrpyto);
				member.setNumber(numberCrpyto);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (c != null) {
				c.close();
			}
		}
		return member;
	}
	/**
	 * SQLiteDatabase.insert reports failures such as constraint violations by returning -1 rather
	 * than throwing. That return value is ignored here, so such failures pass silently.
	 */
	public synchronized void insert(String table, ContentValues cntvs) {
		SQLiteDatabase db = getWritableDatabase();

		try {
			db.insert(table, null, cntvs);
		} catch (Exception e) {
			Log.e(TAG, "insert into " + table + "error:");
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * 存储检查单位信息
	 */
	public synchronized void insertS(List<safetyinfo> data) {
		// Writes each safetyinfo as one check_unit row. The id column is not set here, and neither
		// are the reserved columns.
		Log.e("安全检查", "list"+data.size());
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			// Wrapping the loop in one transaction commits the whole batch at once instead of once
			// per row.
			db.beginTransaction();
			if(data!= null){
			int size = data.size();		
			for (int i = 0; i < size; i ++) {
				safetyinfo dinfo = data.get(i); 
				ContentValues cntvs=new ContentValues();		
				cntvs.put("c_name", dinfo.getC_name());
				cntvs.put("c_id", dinfo.getC_id());
				cntvs.put("c_director", dinfo.getC_director());
				cntvs.put("c_director_phone", dinfo.getC_director_phone());
				cntvs.put("c_address", dinfo.getC_address());
				cntvs.put("i_rwid", dinfo.getI_rwid());
				cntvs.put("c_numqi", dinfo.getC_numqi());
				cntvs.put("c_numsheng", dinfo.getC_numsheng());
				cntvs.put("c_date", dinfo.getC_date());	
				cntvs.put("c_username", dinfo.getC_username());	
				cntvs.put("c_state", dinfo.getC_state());
				cntvs.put("u_id", dinfo.getU_id());
				db.insert(TABLE_TEAMS, null, cntvs);
			}
			}
			// endTransaction commits only if setTransactionSuccessful came first. Without this
			// call every insert in the batch would be rolled back.
			db.setTransactionSuccessful();
			db.endTransaction();// 处理完成
		} catch (Exception e) {
           e.printStackTrace();
		}
		}
	
	
	/**
	 * 部门信息
	 */
	public synchronized void insertP(data list,int state) {
		// Inserts one business_operation row. p_state comes from the state argument, not from the
		// data object, and id is assigned by AUTOINCREMENT.
		Log.e("安全检查", "判断部门检查状态------"+list.toString()+"state---"+state);
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.beginTransaction();		
				ContentValues cntvs=new ContentValues();		
				cntvs.put("pt_name", list.getPt_name());
				cntvs.put("po_id", list.getPo_id());
				cntvs.put("ot_name", list.getOt_name());
				cntvs.put("ad_name", list.getAd_name());
				cntvs.put("c_id", list.getC_id());
				cntvs.put("p_state", state);
				db.insert(TABLE_OPERATIO, null, cntvs);			
			db.setTransactionSuccessful();
			db.endTransaction();// 处理完成
		} catch (Exception e) {
           e.printStackTrace();
		}
		}
	/**
	 * 存储日程信息
	 */
	public synchronized void inserts(schedules list) {
		// Inserts one schedules row. b_id links the schedule to its project and c_id to its check
		// unit, matching the columns of the other tables.
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.beginTransaction();		
				ContentValues cntvs=new ContentValues();		
				cntvs.put("s_places", list.getS_places());
				cntvs.put("s_id", list.getS_id());
				cntvs.put("s_departments", list.getS_departments());
				cntvs.put("s_project_name", list.getS_project_name());
				cntvs.put("s_date", list.getS_date());
				cntvs.put("s_state", list.getS_state());	
				cntvs.put("ad_name", list.getAd_name());
				cntvs.put("d_id", list.getD_id());
				cntvs.put("b_id", list.getB_id());
				cntvs.put("c_id", list.getC_id());
				cntvs.put("p_id", list.getP_id());
				db.insert(TABLE_SCHEDULES, null, cntvs);
				
			db.setTransactionSuccessful();
			db.endTransaction();// 处理完成
		} catch (Exception e) {
           e.printStackTrace();
		}
		}
	
	/**
	 * pr_state is taken from the position argument. load_state is not written, so new rows get its
	 * default of 0. The re_img1–4 and re_video columns are also left empty.
	 */
	public synchronized  void insertpro(projectsList list ,int position){
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.beginTransaction();		
				ContentValues cntvs=new ContentValues();		
				cntvs.put("b_id", list.getB_id());
				cntvs.put("pr_id", list.getPr_id());
				cntvs.put("pr_project_name", list.getPr_project_name());
				cntvs.put("pr_content", list.getPr_content());
				cntvs.put("pr_rules", list.getPr_rules());
				cntvs.put("pr_method", list.getPr_method());
				cntvs.put("pr_text", list.getPr_text());
				
				cntvs.put("pr_vedio", list.getPr_vedio());
				cntvs.put("pr_identify", list.getPr_identify());	
				cntvs.put("u_name", list.getU_name());
				cntvs.put("s_id", list.getS_id());
				cntvs.put("c_id", list.getC_id());
				cntvs.put("i_rwid", list.getI_rwid());
				
				cntvs.put("pr_state", position);
				cntvs.put("pr_img", list.getPr_img());
				db.insert(TABLE_PROJECTS, null, cntvs);
						
			db.setTransactionSuccessful();
			db.endTransaction();// 处理完成
		} catch (Exception e) {
           e.printStackTrace();
		}
		}
	
	/**
	 * Inserts one result row tied to its project through pr_id. _id is assigned by AUTOINCREMENT.
	 */
	public  synchronized void insertr(resultsList list){
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.beginTransaction();		
				ContentValues cntvs=new ContentValues();		
				cntvs.put("re_id", list.getRe_id());
				cntvs.put("re_result", list.getRe_result());
				cntvs.put("pr_id", list.getPr_id());
				cntvs.put("re_rigth", list.getRe_rigth());
				db.insert(TABLE_RESLTE, null, cntvs);
			db.setTransactionSuccessful();
			db.endTransaction();// 处理完成
		} catch (Exception e) {
           e.printStackTrace();
		}
		}
	/**
	 * The where clause is raw SQL with no arguments, and a null where deletes every row in the
	 * table. Errors are logged without a stack trace.
	 */
	public synchronized void delete(String table, String where) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			String[] whereArgs = null;
			db.delete(table, where, whereArgs);
		} catch (Exception e) {
			Log.e(TAG, "delete from " + table + "error:");
		}
		
	}

	/**
	 * A null where updates every row. Only the columns present in cntvs are changed.
	 */
	public synchronized void update(String table, String where, ContentValues cntvs) {
		SQLiteDatabase db = getWritableDatabase();

		try {

			String[] whereArgs = null;
			// This leaves the shared connection open after the change.
			db.update(table, cntvs, where, whereArgs);
		} catch (Exception e) {
			Log.e(TAG, "update table " + table + "error, where = " + where);
			e.printStackTrace();
		}

	}

	/**
	 * Behaves the same as update: same raw where clause and the same error logging.
	 */
	public synchronized void updates(String table, String where, ContentValues cntvs) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			String[] whereArgs = null;
			db.update(table, cntvs, where, whereArgs);
		} catch (Exception e) {
			Log.e(TAG, "update table " + table + "error, where = " + where);
			e.printStackTrace();
		}
	}	

	/**
	 * Although this is an instance method, it acts on the static singleton. After an account or
	 * server change, call setDBName and then getInstance to open the new file.
	 */
	public void releasdbObject() {
		if (gInst != null) {
			try {
				gInst.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Clearing the reference makes the next getInstance build a fresh helper instead of
			// returning the closed one.
			gInst = null;
		}

	}
}
