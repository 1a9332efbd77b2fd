package com.ralrebex.sipua.inspect.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ralrebex.sipua.inspect.domain.Inspection;
import com.ralrebex.sipua.inspect.domain.Project;
import com.ralrebex.sipua.inspect.domain.Template;

import java.sql.SQLException;

/**
 * The inspection app's database: inspections, their projects and the templates.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "inspect.db";
	private static final int DATABASE_VERSION = 1;

	private static DatabaseHelper sHelper;

	private Dao<Inspection, Integer> mInspectionDao;
	private Dao<Project, Integer> mProjectDao;
	private Dao<Template, Integer> mTemplateDao;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DatabaseHelper getHelper(Context context) {
		if (sHelper == null) {
			sHelper = new DatabaseHelper(context.getApplicationContext());
		}
		return sHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Template.class);
			TableUtils.createTable(connectionSource, Inspection.class);
			TableUtils.createTable(connectionSource, Project.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	public synchronized Dao<Inspection, Integer> getInspectionDao() throws SQLException {
		if (mInspectionDao == null) {
			mInspectionDao = getDao(Inspection.class);
		}
		return mInspectionDao;
	}

	public synchronized Dao<Project, Integer> getProjectDao() throws SQLException {
		if (mProjectDao == null) {
			mProjectDao = getDao(Project.class);
		}
		return mProjectDao;
	}

	public synchronized Dao<Template, Integer> getTemplateDao() throws SQLException {
		if (mTemplateDao == null) {
			mTemplateDao = getDao(Template.class);
		}
		return mTemplateDao;
	}
}
