/*
 * Opens an ORMLite-managed SQLite database on external storage, with one file for each app id,
 * sub-app id and user id read from the service's AppConfig. A single static instance is created
 * through getHelper, and it hands out lazily built DAOs for eight entity tables. The file name is
 * fixed when the instance is constructed. A change of user or app therefore takes effect only
 * after checkAndRelease or release drops the cached instance, so that the next getHelper opens the
 * matching file.
 */
package com.belritia.arrow.core.buf.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.db.bean.MessageIdInfo;
import com.belritia.arrow.core.buf.db.bean.NotifyInfo;
import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.arrow.core.buf.db.bean.group.GroupMemberDbInfo;
import com.belritia.arrow.core.buf.db.bean.message.MessageDbInfo;
import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.core.service.ArrowIMServiceSetting;
import com.belritia.arrow.im.common.log.ArrowImLog;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	// app id that never replaces the stored one
	private static final String JISHOU_APPID = "520";
	// name of the database file for your application
	private static final String DATABASE_NAME = Environment
			.getExternalStorageDirectory().getPath() + "/arrowim/arrowim.db";

	// any time you make changes to your database objects,
	// you may have to increase the database version
	private static final int DATABASE_VERSION = 182;
	/**
	 * Used only in log text; setAppID ignores the value held in JISHOU_APPID and keeps the
	 * previous one.
	 */
	private static String appID = "";
	
	public static void setAppID(String appID) {
		if (JISHOU_APPID.equals(appID)) {
			return;
		}
		DatabaseHelper.appID = appID;
	}

	private static DatabaseHelper databaseHelper = null;

	// the DAO objects used to access the tables
	private Dao<ChatInfo, Integer> chatDao = null;
	private Dao<SessionInfo, Integer> sessionDao = null;
	private Dao<NotifyInfo, Integer> notifyDao = null;
	private Dao<UserDbInfo, Integer> userDbInfoDao = null;
	private Dao<GroupDbInfo, Integer> groupDbInfoDao = null;
	private Dao<MessageIdInfo, Long> messageIdDao = null;
	private Dao<GroupMemberDbInfo, Integer> groupMemberDbDao = null;
	private Dao<MessageDbInfo, Integer> messageDbInfoDao = null;
	/**
	 * Ids copied from AppConfig at construction, which checkAndRelease compares to tell whether
	 * this instance belongs to the current account; they stay 0 when no config exists.
	 */
	private int userId;
    private short appId;
    private short subAppId;

	public DatabaseHelper(Context context) {
		super(context, getDBName(context), null, DATABASE_VERSION);
		AppConfig config = ArrowIMServiceSetting.getInstance().getAppConfig();
		if (config != null) {
		    this.userId = config.getUserId();
		    this.appId = config.getAppId();
		    this.subAppId = config.getSubAppId();
		}
	}
	
	private static String getDBName(Context context){
	    AppConfig config = ArrowIMServiceSetting.getInstance().getAppConfig();
	    short appId = 0;
	    short subAppId = 0;
	    int userId = 0;
        if (config != null) {
            appId = config.getAppId();
            subAppId = config.getSubAppId();
            userId = config.getUserId();
        }
	    // The arrowim directory is created first so that SQLite can create the file inside it; the
	    // result of mkdirs is ignored.
	    new java.io.File(Environment.getExternalStorageDirectory(), "arrowim").mkdirs();
	    // With appId 3, subAppId 1 and userId 42 the name ends in arrowim_3_142.db, because
	    // subAppId and userId are joined without a separator; with no config it ends in
	    // arrowim_0_00.db.
	    return   Environment.getExternalStorageDirectory() + "/arrowim/arrowim_"+appId+"_"+subAppId+userId+".db";
	}

	/**
	 * This is called when the database is first created. Usually you should
	 * call createTable statements here to create the tables that will store
	 * your data.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// Tables are created one at a time; an exception skips the remaining ones and is only
		// logged, not rethrown.
		try {
			TableUtils.createTable(connectionSource, ChatInfo.class);
			TableUtils.createTable(connectionSource, SessionInfo.class);
			TableUtils.createTable(connectionSource, NotifyInfo.class);
			TableUtils.createTable(connectionSource, UserDbInfo.class);
			TableUtils.createTable(connectionSource, GroupDbInfo.class);
			TableUtils.createTable(connectionSource, MessageDbInfo.class);
			TableUtils.createTable(connectionSource, GroupMemberDbInfo.class);
			TableUtils.createTable(connectionSource, MessageIdInfo.class);
		} catch (Exception e) {
			ArrowImLog.e(DatabaseHelper.class.getName(), "Unable to create datbases" + e);
		}
	}

	/**
	 * This is called when your application is upgraded and it has a higher
	 * version number. This allows you to adjust the various data to match the
	 * new version number.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		// Each entity is passed to DatabaseUtil.upgradeTable with OPERATION_TYPE.ADD, in the same
		// order as onCreate, and then onCreate runs; a failure stops the remaining steps and is
		// only logged.
		try {
			DatabaseUtil.upgradeTable(db, connectionSource, ChatInfo.class, DatabaseUtil.OPERATION_TYPE.ADD);
			DatabaseUtil.upgradeTable(db, connectionSource, SessionInfo.class, DatabaseUtil.OPERATION_TYPE.ADD);
			DatabaseUtil.upgradeTable(db, connectionSource, NotifyInfo.class, DatabaseUtil.OPERATION_TYPE.ADD);
			DatabaseUtil.upgradeTable(db, connectionSource, UserDbInfo.class, DatabaseUtil.OPERATION_TYPE.ADD);
			DatabaseUtil.upgradeTable(db, connectionSource, GroupDbInfo.class, DatabaseUtil.OPERATION_TYPE.ADD);
			DatabaseUtil.upgradeTable(db, connectionSource, MessageDbInfo.class, DatabaseUtil.OPERATION_TYPE.ADD);
			DatabaseUtil.upgradeTable(db, connectionSource, GroupMemberDbInfo.class, DatabaseUtil.OPERATION_TYPE.ADD);
			DatabaseUtil.upgradeTable(db, connectionSource, MessageIdInfo.class, DatabaseUtil.OPERATION_TYPE.ADD);
			onCreate(db, connectionSource);
		} catch (Exception e) {
			ArrowImLog.e(DatabaseHelper.class.getName(),
					"Unable to upgrade database from version " + oldVersion + " to new "
							+ newVersion + e);
		}
	}

	/**
	 * Returns the Database Access Object (DAO) for the ChatInfo class. It
	 * will create it or just give the cached value.
	 */
	public Dao<ChatInfo, Integer> getChatDao() throws Exception {
		// Each DAO is fetched from ORMLite once and cached in a field; release nulls these fields
		// so that a fresh helper fetches its own.
		if (chatDao == null) {
			chatDao = getDao(ChatInfo.class);
		}
		return chatDao;
	}

	public Dao<SessionInfo, Integer> getSessionDao() throws Exception {
		if (sessionDao == null) {
			sessionDao = getDao(SessionInfo.class);
		}
		return sessionDao;
	}

	public Dao<NotifyInfo, Integer> getNotifyDao() throws Exception {
		if (notifyDao == null) {
			notifyDao = getDao(NotifyInfo.class);
		}
		return notifyDao;
	}

	public Dao<UserDbInfo, Integer> getUserDbInfoDao() throws Exception {
		if (userDbInfoDao == null) {
			userDbInfoDao = getDao(UserDbInfo.class);
		}
		return userDbInfoDao;
	}

	public Dao<GroupDbInfo, Integer> getGroupDbInfoDao() throws Exception {
		if (groupDbInfoDao == null) {
		    groupDbInfoDao = getDao(GroupDbInfo.class);
		}
		return groupDbInfoDao;
	}
	
	public Dao<MessageDbInfo, Integer> getMessageDao() throws Exception {
		if (messageDbInfoDao == null) {
			messageDbInfoDao = getDao(MessageDbInfo.class);
		}
		return messageDbInfoDao;
	}
	
	public Dao<GroupMemberDbInfo, Integer> getGroupMemberDao() throws Exception {
		if (groupMemberDbDao == null) {
			groupMemberDbDao = getDao(GroupMemberDbInfo.class);
		}
		return groupMemberDbDao;
	}

	public Dao<MessageIdInfo, Long> getMessageIdDao() throws Exception {
		if (messageIdDao == null) {
			messageIdDao = getDao(MessageIdInfo.class);
		}
		return messageIdDao;
	}
	
	/**
	 * Synchronized so that concurrent first calls build only one instance. OpenHelperManager
	 * constructs it through the Context constructor, which fixes the file name from the current
	 * AppConfig. Later calls return the cached instance even if the config has changed.
	 */
	public static synchronized DatabaseHelper getHelper(Context context) {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(context,
					DatabaseHelper.class);
	        
			Log.e("112", appID+"databaseHelper == null");
		}
		return databaseHelper;
	}
	/**
	 * 检查用户是否改变，并释放缓存
	 */
	public static synchronized boolean checkAndRelease(int userId, short appId, short subAppId) {
	    // Returns true when no helper is cached, or when one of the three ids differs and the
	    // helper has been released. For example, a helper built for user 42, checked with user 43
	    // and the same app ids, is released and true is returned. False means the cached helper
	    // matches.
	    if (null == databaseHelper) {
            return true;
        }
	    if (databaseHelper.userId == userId&&databaseHelper.appId==appId&&databaseHelper.subAppId==subAppId) {
           return false; 
	    } 
        release();
        return true;
	}
	
	/**
	 * Closes and releases the cached helper and its DAOs.
	 */
	public static synchronized void release() {
	    try {
    		if (null == databaseHelper) {
                return;
            }
    		// The helper is closed and its DAO caches are cleared before
    		// OpenHelperManager.releaseHelper drops ORMLite's usage count. The static field is
    		// then nulled so that the next getHelper builds a new instance. If any step throws,
    		// the exception is printed and the field may keep the old instance.
    		databaseHelper.close();
    		databaseHelper.chatDao = null;
    		databaseHelper.sessionDao = null;
    		databaseHelper.notifyDao = null;
    		databaseHelper.userDbInfoDao = null;
    		databaseHelper.groupDbInfoDao = null;
    		databaseHelper.messageDbInfoDao = null;
    		databaseHelper.groupMemberDbDao = null;
    		databaseHelper.messageIdDao = null;
    		Log.e("112", appID+"databaseHelper释放release");
    		OpenHelperManager.releaseHelper();
    		databaseHelper = null;
    		System.gc();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	@Override
	public void close() {
		Log.e("112", appID+"databaseHelper释放");
		Log.e("112", appID+"databaseHelper释放2");
		// Only adds log lines around the normal OrmLiteSqliteOpenHelper close.
		super.close();
		Log.e("112", appID+"databaseHelper释放3");
	}
}
