/*
 * Opens the app's SQLite database through ORMLite and owns the schema for the four record tables.
 * getHelper hands out one shared helper, created with the first Context passed in. Each DAO
 * accessor builds its DAO on the first call and caches it on that helper, so the managers in this
 * package reuse the same DAO objects. Schema changes are driven by DATABASE_VERSION: a value
 * higher than the stored one runs onUpgrade, which rebuilds every table.
 */
package com.belritia.im.kit.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belritia.im.kit.db.bean.ChatBGImageDbInfo;
import com.belritia.im.kit.db.bean.ReceivePushDBInfo;
import com.belritia.im.kit.db.bean.SearchRecordDbInfo;
import com.belritia.im.kit.db.bean.VideoCacheImageDbInfo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class DBHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "beingchat.db";
	/**
	 * Raising this runs onUpgrade on existing installs, which discards all stored rows.
	 */
	private static final int DATABASE_VERSION = 1;
	private static DBHelper dbHelper = null;

	private Dao<SearchRecordDbInfo, Integer> searchDao = null;
	private Dao<ChatBGImageDbInfo, Integer> chatBgImageDao = null;
	private Dao<VideoCacheImageDbInfo, Integer> videoDao = null;
	private Dao<ReceivePushDBInfo, Integer> receiverPushDao = null;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs when the database file is first created; an exception while creating a table is
	 * swallowed, so the tables after it in the list are not created and later queries against them
	 * fail instead.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, SearchRecordDbInfo.class);
			TableUtils.createTable(connectionSource, ChatBGImageDbInfo.class);
			TableUtils.createTable(connectionSource, VideoCacheImageDbInfo.class);
			TableUtils.createTable(connectionSource, ReceivePushDBInfo.class);
		} catch (Exception e) {
		}
	}

	/**
	 * Drops each table, ignoring any that are absent, then recreates them all via onCreate; no
	 * rows are carried over.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion){
	    try {
	        TableUtils.dropTable(connectionSource, SearchRecordDbInfo.class, true);
	        TableUtils.dropTable(connectionSource, ChatBGImageDbInfo.class, true);
	        TableUtils.dropTable(connectionSource, VideoCacheImageDbInfo.class, true);
	        TableUtils.dropTable(connectionSource, ReceivePushDBInfo.class, true);
	        onCreate(database, connectionSource);
	    } catch (Exception e) {
	    }
	}

	/**
	 * Lazily created and cached, so every later call on this helper returns the same DAO instance.
	 */
	public Dao<SearchRecordDbInfo, Integer> getSearchDao() throws Exception {
		if(searchDao == null) {
			searchDao = getDao(SearchRecordDbInfo.class);
		}
		return searchDao;
	}

	public Dao<ChatBGImageDbInfo, Integer> getChatBgImageDao()
			throws Exception {
		if (chatBgImageDao == null) {
			chatBgImageDao = getDao(ChatBGImageDbInfo.class);
		}
		return chatBgImageDao;
	}

	public Dao<VideoCacheImageDbInfo, Integer> getVideoImageDao()
			throws Exception {
		if (videoDao == null) {
			videoDao = getDao(VideoCacheImageDbInfo.class);
		}
		return videoDao;
	}

	public Dao<ReceivePushDBInfo, Integer> getReceivePushDao()
			throws Exception {
		if (receiverPushDao == null) {
			receiverPushDao = getDao(ReceivePushDBInfo.class);
		}
		return receiverPushDao;
	}

	/**
	 * The first caller's Context is kept in the static helper; once the helper exists, later
	 * Context arguments are ignored.
	 */
	public static DBHelper getHelper(Context context) {
		if(dbHelper == null) {
			dbHelper = new DBHelper(context);
		}

		return dbHelper;
	}
}
