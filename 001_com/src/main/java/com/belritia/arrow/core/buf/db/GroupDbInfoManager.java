/*
 * Reads and writes GroupDbInfo rows for the current account through the DAO from
 * DatabaseHelper.getHelper, matching rows by the groupId column or, in one search, by a LIKE on
 * groupName. Every method fetches the DAO again, so once DatabaseHelper releases its cached
 * helper, the next call goes to the newly opened file. Database errors are printed and turned into
 * defaults: a count of 0, null, or an empty list. Only the id-list and name lookups reject bad
 * arguments, with DBParamException. Only upDateGroup, exist and existCount are synchronized on the
 * singleton.
 */
package com.belritia.arrow.core.buf.db;

import android.content.Context;

import com.belritia.arrow.core.DBParamException;
import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.arrow.im.common.log.ArrowImLog;
import com.belritia.arrow.utils.StringUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseConnection;

import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;

public class GroupDbInfoManager {

	private static GroupDbInfoManager inst = new GroupDbInfoManager();

	public static GroupDbInfoManager instance() {
		return inst;
	}

	private String clazzName = this.getClass().getSimpleName();

	private GroupDbInfoManager() {
	}

	public synchronized int upDateGroup(Context context, List<GroupDbInfo> groupInfoList) throws DBParamException {
	    Savepoint savePoint = null;
        DatabaseConnection conn = null;
        Dao<GroupDbInfo, Integer> dao = getDao(context);   
        try {  
        // A thread connection with a savepoint and auto-commit turned off makes the createOrUpdate
        // calls on this thread one transaction: either all rows are committed together, or the
        // first failure rolls back to the savepoint.
        conn = dao.startThreadConnection();  
        savePoint = conn.setSavePoint(null);  
        dao.setAutoCommit(conn, false);  
        for (GroupDbInfo info : groupInfoList) {
        	dao.createOrUpdate(info);
        }
        conn.commit(savePoint);  
        }catch (Exception e) {  
        	e.printStackTrace();
        	try {
        		conn.rollback(savePoint);
        	} catch (Exception e1) {
        		e1.printStackTrace();
        	}
        } finally {
        	// The thread connection is ended in every case, including after a rollback.
        	try {
        		dao.endThreadConnection(conn);
        	} catch (Exception e1) {
        		e1.printStackTrace();
        	}
        }  
        // Returns 0 whether the batch committed or rolled back, so callers cannot learn the
        // outcome from this value.
        return 0;
	}

	public int deleteGroup(Context context, int groupId) {
		Dao<GroupDbInfo, Integer> dao = getDao(context);
		DeleteBuilder<GroupDbInfo, Integer> deleteBuilder = dao.deleteBuilder();
		Where<GroupDbInfo, Integer> where = deleteBuilder.where();
		int ret = 0;
		try {
			where.eq("groupId", groupId);
			PreparedDelete<GroupDbInfo> prepare = deleteBuilder.prepare();
			// The result is the number of rows deleted for this groupId, or 0 when none matched or
			// the delete threw.
			int delete = dao.delete(prepare);
			ret = delete;
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrowImLog.i(clazzName + " deleteGroup", "返回值-->> " + ret);
		return ret;
	}
	
	public int deleteGroup(Context context, List<Integer> list) {
	    Dao<GroupDbInfo, Integer> dao = getDao(context);
        DeleteBuilder<GroupDbInfo, Integer> deleteBuilder = dao.deleteBuilder();
        Where<GroupDbInfo, Integer> where = deleteBuilder.where();
        int ret = 0;
        try {
            where.in("groupId", list);
            PreparedDelete<GroupDbInfo> prepare = deleteBuilder.prepare();
            int delete = dao.delete(prepare);
            ret = delete;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrowImLog.i(clazzName + " deleteGroup", "返回值-->> " + ret);
        return ret;
	}

    public int deleteGroup(Context context) {
        Dao<GroupDbInfo, Integer> dao = getDao(context);
        DeleteBuilder<GroupDbInfo, Integer> deleteBuilder = dao.deleteBuilder();
        int ret = 0;
        try {
            // No where clause is set, so this prepares a delete of every row in the group table.
            PreparedDelete<GroupDbInfo> prepare = deleteBuilder.prepare();
            int delete = dao.delete(prepare);
            ret = delete;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrowImLog.i(clazzName + " deleteGroup", "返回值-->> " + ret);
        return ret;
    }
	
	public synchronized boolean exist(Context context, int userId, int groupId) {
		long existCount = existCount(context, userId, groupId);
		return existCount > 0;
	}

	public synchronized long existCount(Context context, int userId, int groupId) {
		long ret = 0;
		Dao<GroupDbInfo, Integer> dao = getDao(context);
		QueryBuilder<GroupDbInfo, Integer> queryBuilder = dao.queryBuilder();
		// setCountOf(true) turns the prepared query into a COUNT, which dao.countOf requires.
		queryBuilder.setCountOf(true);
		Where<GroupDbInfo, Integer> where = queryBuilder.where();
		try {
			where.eq("groupId", groupId);
			
			ret = dao.countOf(queryBuilder.prepare());
			ArrowImLog.i(clazzName + " existCount", "返回值-->> " + ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public GroupDbInfo getGroupInfo(Context context, int userId, int groupId) {
		Dao<GroupDbInfo, Integer> dao = getDao(context);
		QueryBuilder<GroupDbInfo, Integer> queryBuilder = dao.queryBuilder();
		Where<GroupDbInfo, Integer> where = queryBuilder.where();
		GroupDbInfo info = null;
		try {
			where.eq("groupId", groupId);

			PreparedQuery<GroupDbInfo> prepare = queryBuilder.prepare();
			// queryForFirst gives the first matching row or null; null is also returned when the
			// query throws.
			info = dao.queryForFirst(prepare);
			if (info != null) {
				ArrowImLog.i(clazzName + " getGroupInfo", "返回值-->> " + info.toString());
			} else {
				ArrowImLog.i(clazzName + " getGroupInfo", "返回值-->> info = null");
			}
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
    
    public List<GroupDbInfo> getGroupList(Context context) {
        Dao<GroupDbInfo, Integer> dao = getDao(context);
        QueryBuilder<GroupDbInfo, Integer> queryBuilder = dao.queryBuilder();
        List<GroupDbInfo> list = new ArrayList<GroupDbInfo>();
        try {
            PreparedQuery<GroupDbInfo> build = queryBuilder.prepare();
            list = dao.query(build);
            ArrowImLog.i(clazzName + " getGroupList", "返回值-->> " + list.toString());
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On error a new empty list is returned instead of null.
        return new ArrayList<GroupDbInfo>();
    }

	public List<GroupDbInfo> getGroupList(Context context, int userId, List<Integer> groupIdList) throws DBParamException {
		List<GroupDbInfo> list = new ArrayList<GroupDbInfo>();
		// An absent or empty id list is rejected before the database is touched.
		if(groupIdList == null || groupIdList.size() <= 0) {
			throw new DBParamException("groupIdList 为空");
		}

		Dao<GroupDbInfo, Integer> dao = getDao(context);
		QueryBuilder<GroupDbInfo, Integer> queryBuilder = dao.queryBuilder();
		Where<GroupDbInfo, Integer> where = queryBuilder.where();
		try {
			where.in("groupId", groupIdList);
			PreparedQuery<GroupDbInfo> build = queryBuilder.prepare();
			list = dao.query(build);
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the query throws, list is still the empty list created at the start.
		return list;
	}
	
	public List<GroupDbInfo> getGroupNameList(Context context, String paramName) throws DBParamException {
        List<GroupDbInfo> list = new ArrayList<GroupDbInfo>();
        if(StringUtil.isEmpty(paramName)) {
            throw new DBParamException("paramName 为空");
        }

        // Wrapping the text in % matches it anywhere in the name, so "abc" finds "xabcy"; any % or
        // _ inside paramName also acts as a wildcard.
        String groupName = "%" + paramName + "%";
        
        Dao<GroupDbInfo, Integer> dao = getDao(context);
        QueryBuilder<GroupDbInfo, Integer> queryBuilder = dao.queryBuilder();
        Where<GroupDbInfo, Integer> where = queryBuilder.where();
        try {
            where.like("groupName", groupName);
            PreparedQuery<GroupDbInfo> build = queryBuilder.prepare();
            list = dao.query(build);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
	
	/**
	 * Returns null when the helper or DAO lookup throws; the exception is only printed.
	 */
	private Dao<GroupDbInfo, Integer> getDao(Context context) {
		Dao<GroupDbInfo, Integer> dao = null;
		try {
			DatabaseHelper helper = DatabaseHelper.getHelper(context);
			dao = helper.getGroupDbInfoDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dao;
	}
}
