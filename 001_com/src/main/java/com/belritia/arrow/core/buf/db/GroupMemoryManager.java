/*
 * Gives callers group data held on the service side. Each method fills a request param object,
 * sends it through ServiceBinder.getDBMessage, and decodes the JSON string that comes back with
 * Gson. List reads unwrap a result holder and fall back to an empty list when the reply decodes to
 * null, and the delete falls back to a count of 0. The Context and readMemory arguments are
 * accepted but not read by any method here. Each call is synchronous and passes
 * ServiceNotBindException from the binder straight to the caller, and the single eager instance
 * keeps no state between calls.
 */
package com.belritia.arrow.core.buf.db;

import android.content.Context;

import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.arrow.core.buf.remote.param.group.DeleteGroupParam;
import com.belritia.arrow.core.buf.remote.param.group.LoadGroupInfoMemoryParam;
import com.belritia.arrow.core.buf.remote.param.group.LoadGroupInfoParam;
import com.belritia.arrow.core.buf.remote.param.group.LoadGroupListParam;
import com.belritia.arrow.core.buf.remote.param.group.LoadGroupManagerIdsParam;
import com.belritia.arrow.core.buf.remote.param.group.LoadGroupMemberInfoListParam;
import com.belritia.arrow.core.buf.remote.param.group.PutGroupParam;
import com.belritia.arrow.core.buf.remote.result.GoupListResult;
import com.belritia.arrow.core.buf.remote.result.GroupInfoMemoryListResult;
import com.belritia.arrow.core.buf.remote.result.GroupManagerIdsResult;
import com.belritia.arrow.core.buf.remote.result.GroupMemberInfoListResult;
import com.belritia.arrow.core.client.ServiceBinder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class GroupMemoryManager {

    private static GroupMemoryManager inst = new GroupMemoryManager();

    private GroupMemoryManager() {

    }

    public static GroupMemoryManager instance() {
        return inst;
    }

    /**
     * 加载用户群列表
     *
     * @param context       上下文
     * @param currentUserId 当前用户id
     * @param readMemory
     * @param groupType     群类型
     */
    public List<GroupDbInfo> loadUserGroupList(Context context, int currentUserId, boolean readMemory,
                                               int groupType) throws ServiceNotBindException {
        // Only the user id and group type are sent; readMemory never reaches the request.
        LoadGroupListParam param = new LoadGroupListParam();
        param.setCurrentUserId(currentUserId);
        param.setGroupType(groupType);
        String dbMsg = ServiceBinder.getInstance().getDBMessage(param);
        Gson gson = new Gson();
        // Gson returns null for a null or empty reply, which the next check turns into an empty
        // list; a non-null holder's getData value is returned as it is.
        GoupListResult result = gson.fromJson(dbMsg, GoupListResult.class);
        if (null == result) {
            return new ArrayList<GroupDbInfo>();
        }
        return result.getData();
    }

    /**
     * 获取群信息
     *
     * @param context
     * @param groupId 群id
     * @return
     */
    public GroupDbInfo loadGroupInfo(Context context, int groupId) throws ServiceNotBindException {
        LoadGroupInfoParam param = new LoadGroupInfoParam();
        param.setGroupId(groupId);
        String dbMsg = ServiceBinder.getInstance().getDBMessage(param);
        Gson gson = new Gson();
        // No wrapper and no fallback here: an empty reply gives the caller null.
        return gson.fromJson(dbMsg, GroupDbInfo.class);
    }

    /**
     * 获取群信息
     *
     * @param context
     * @param groupIds  群id list
     * @param readMemory
     * @return
     */
    public List<GroupDbInfo> loadGroupList(Context context, List<Integer> groupIds, boolean readMemory) throws ServiceNotBindException {

        LoadGroupInfoMemoryParam param = new LoadGroupInfoMemoryParam();
        // The group ids travel in the param's member id list field.
        param.setMemberIdList(groupIds);
        String dbMsg = ServiceBinder.getInstance().getDBMessage(param);
        Gson gson = new Gson();
        GroupInfoMemoryListResult result = gson.fromJson(dbMsg, GroupInfoMemoryListResult.class);
        if (null == result) {
            return new ArrayList<GroupDbInfo>();
        }
        return result.getData();
    }

    /**
     * 加载群成员列表
     *
     * @param context
     * @param groupId     群id
     * @return
     */
    public List<UserDbInfo> loadGroupMemberList(Context context, int currentUserId, int groupId) throws ServiceNotBindException {
        LoadGroupMemberInfoListParam param = new LoadGroupMemberInfoListParam();
        // Both the group id and the current user id go into the request, so the service gets the
        // viewer along with the group.
        param.setGroupId(groupId);
        param.setCurrentUserId(currentUserId);
        String dbMsg = ServiceBinder.getInstance().getDBMessage(param);
        Gson gson = new Gson();
        GroupMemberInfoListResult result = gson.fromJson(dbMsg, GroupMemberInfoListResult.class);
        if (null == result) {
            return new ArrayList<UserDbInfo>();
        }
        return result.getData();
    }

    /**
     * 删除群信息
     *
     * @param context
     * @param currentUserId
     * @param groupIdList
     * @return 返回值，为空时返回0
     */
    public int deleteGroupInfo(Context context, int currentUserId, List<Integer> groupIdList) throws ServiceNotBindException {

        DeleteGroupParam param = new DeleteGroupParam();
        param.setCurrentUserId(currentUserId);
        param.setGroupIdList(groupIdList);
        String dbMsg = ServiceBinder.getInstance().getDBMessage(param);
        Gson gson = new Gson();
        // The reply is a bare JSON number; for example, "3" decodes to 3, while a null or empty
        // reply decodes to null and becomes 0 below.
        Integer count = gson.fromJson(dbMsg, Integer.class);
        if (null == count) {
            return 0;
        }
        return count;
    }
    /**
     * 获取群管理员
     *
     * @param context
     * @param currentUserId
     * @param groupId
     * @return 群管理员id list
     */
    public List<Integer> loadGroupManagerIds(Context context, int currentUserId, int groupId) throws ServiceNotBindException {
        LoadGroupManagerIdsParam param = new LoadGroupManagerIdsParam();
        param.setCurrentUserId(currentUserId);
        param.setGroupId(groupId);
        String dbMsg = ServiceBinder.getInstance().getDBMessage(param);
        Gson gson = new Gson();
        GroupManagerIdsResult result = gson.fromJson(dbMsg, GroupManagerIdsResult.class);
        // Starts as an empty list and is replaced only when the reply decoded to a holder.
        List<Integer> managers = new ArrayList<>();
        if (null != result) {
            managers = result.getData();
        }
        return managers;
    }

    /**
     * The reply string is discarded, so the caller learns of nothing beyond an exception from the
     * binder.
     */
    public void putGroupDbInfo(Context context, List<GroupDbInfo> groupList) throws ServiceNotBindException {
        PutGroupParam param = new PutGroupParam();
        param.setGroups(groupList);
        ServiceBinder.getInstance().getDBMessage(param);
    }

}
