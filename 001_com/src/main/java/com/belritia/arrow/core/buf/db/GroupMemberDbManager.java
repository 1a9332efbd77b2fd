/*
 * Reads, deletes and upserts group-member rows in the local database through an ORMLite DAO that
 * is fetched from DatabaseHelper on every call. Reads filter on the groupId column or take the
 * whole table, and deletes filter by one group id or by a list of them. The batch write runs all
 * of its createOrUpdate calls on one thread-bound connection under a savepoint. The class holds no
 * state of its own, so every call goes straight to the database. Query and delete failures are
 * printed and swallowed: reads then yield an empty list and deletes simply return.
 */
package com.belritia.arrow.core.buf.db;

import android.content.Context;

import com.belritia.arrow.core.buf.bean.GroupMemberInfo;
import com.belritia.arrow.core.buf.db.bean.group.GroupMemberDbInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseConnection;

import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;

public class GroupMemberDbManager {
    /**
     * Created when the class loads; no constructor is declared, so the default public one can
     * still make other instances, and no method relies on there being only one.
     */
    private static GroupMemberDbManager inst = new GroupMemberDbManager();


    public static GroupMemberDbManager getInstance() {
        return inst;
    }


    /**
     * 获取群成员
     *
     * @param context
     * @param groupId
     * @return 群成员
     */
    public List<GroupMemberDbInfo> loadGroupMembers(Context context, int groupId) {
        List<GroupMemberDbInfo> members = null;
        Dao<GroupMemberDbInfo, Integer> dao = getDao(context);
        QueryBuilder<GroupMemberDbInfo, Integer> builder = dao.queryBuilder();
        Where<GroupMemberDbInfo, Integer> where = builder.where();
        // The eq call sits inside the try because building the clause can throw; "groupId" must
        // match the column name mapped on GroupMemberDbInfo.
        try {
            where.eq("groupId", groupId);
            members = dao.query(builder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
            // On any query failure callers get an empty, mutable list instead of null, so they can
            // iterate without a null check.
            members = new ArrayList<GroupMemberDbInfo>();
        }
        return members;
    }

    /**
     * 获取所有群成员
     *
     * @param context
     * @return 群成员
     */
    public List<GroupMemberDbInfo> loadGroupMembers(Context context) {
        List<GroupMemberDbInfo> members = null;
        Dao<GroupMemberDbInfo, Integer> dao = getDao(context);
        QueryBuilder<GroupMemberDbInfo, Integer> builder = dao.queryBuilder();
        try {
            // The builder has no where clause, so the prepared query returns every member row
            // across all groups.
            members = dao.query(builder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
            members = new ArrayList<GroupMemberDbInfo>();
        }
        return members;
    }

    /**
     * 删除群成员
     *
     * @param context
     */
    public void deleteGroupMembers(Context context, int groupId) {
        Dao<GroupMemberDbInfo, Integer> dao = getDao(context);
        DeleteBuilder<GroupMemberDbInfo, Integer> builder = dao.deleteBuilder();
        Where<GroupMemberDbInfo, Integer> where = builder.where();
        try {
            where.eq("groupId", groupId);
            dao.delete(builder.prepare());
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * 删除群成员
     *
     * @param context
     * @param groupIds 群id列表
     */
    public void deleteGroupMembers(Context context, List<Integer> groupIds) {
        Dao<GroupMemberDbInfo, Integer> dao = getDao(context);
        DeleteBuilder<GroupMemberDbInfo, Integer> builder = dao.deleteBuilder();
        Where<GroupMemberDbInfo, Integer> where = builder.where();
        // An id list such as [3, 7] matches rows whose groupId is 3 or 7, and all of them are
        // removed in one delete statement.
        try {
            where.in("groupId", groupIds);
            dao.delete(builder.prepare());
        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    /**
     * 更新群成员
     *
     * @param context
     * @param members
     */
    public int updateGroupMember(Context context, int groupId, List<GroupMemberInfo> members) {
        final Dao<GroupMemberDbInfo, Integer> dao = getDao(context);
        Savepoint savePoint = null;
        DatabaseConnection connection = null;
        try {
            // 所有成员在同一事务中写入，失败时回滚
            connection = dao.startThreadConnection();
            savePoint = connection.setSavePoint(null);
            // With autocommit off, no single createOrUpdate is committed on its own; the rows
            // become visible together at the commit below.
            dao.setAutoCommit(connection, false);
            for (GroupMemberInfo member : members) {
                // Each incoming member is wrapped with the target groupId before being written;
                // createOrUpdate then inserts or updates the row for that entity's id.
                final GroupMemberDbInfo groupMemberInfo = new GroupMemberDbInfo(groupId, member);
                dao.createOrUpdate(groupMemberInfo);
            }
            connection.commit(savePoint);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                connection.rollback(savePoint);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } finally {
            if (connection != null) {
                try {
                    // Autocommit is restored before the connection is released, so later users of
                    // the connection get its default mode back.
                    dao.setAutoCommit(connection, true);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                try {
                    dao.endThreadConnection(connection);
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
        }
        // The value is 0 whether the writes were committed or rolled back, so callers cannot tell
        // the two apart from it.
        return 0;
    }


    /**
     * Asks DatabaseHelper for the DAO on each call; if that throws, the error is printed and null
     * is returned.
     */
    private Dao<GroupMemberDbInfo, Integer> getDao(Context context) {
        Dao<GroupMemberDbInfo, Integer> dao = null;
        try {
            dao = DatabaseHelper.getHelper(context).getGroupMemberDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dao;
    }

}
