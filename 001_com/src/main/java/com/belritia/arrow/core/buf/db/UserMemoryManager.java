/*
 * Handles user and friend data as a client of the bound service. Each method builds a request
 * parameter, sends it through `ServiceBinder.getDBMessage` and, for reads, decodes the JSON reply
 * with Gson. A missing list reply becomes an empty list, and a missing single-user reply becomes
 * null. Both update methods check their input and throw `MemoryParamException` before any request
 * is sent; the reply is then ignored.
 */
package com.belritia.arrow.core.buf.db;

import android.content.Context;

import com.belritia.arrow.core.MemoryParamException;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.buf.remote.param.FriendListResult;
import com.belritia.arrow.core.buf.remote.param.friend.LoadFriendListParam;
import com.belritia.arrow.core.buf.remote.param.group.LoadFriendInfoParam;
import com.belritia.arrow.core.buf.remote.param.relation.UpdateFriendRelationParam;
import com.belritia.arrow.core.buf.remote.param.user.LoadUserInfoRequestParam;
import com.belritia.arrow.core.buf.remote.param.user.UpdateUserInfoRequestParam;
import com.belritia.arrow.core.buf.remote.result.UserInfoListResult;
import com.belritia.arrow.core.client.ServiceBinder;
import com.belritia.arrow.core.message.info.friend.SendGetUserInfoResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class UserMemoryManager {

    /**
     * Created once when the class loads; the private constructor keeps `instance()` returning this
     * same object.
     */
    private static UserMemoryManager inst = new UserMemoryManager();

    public static UserMemoryManager instance() {
        return inst;
    }

    private UserMemoryManager() {
    }


    /**
     * 获取好友列表
     *
     * @param context
     * @param currentUserId
     * @return
     * @throws ServiceNotBindException
     */
    public List<UserDbInfo> loadFriendList(Context context,
                                           int currentUserId) throws ServiceNotBindException {
        // Only the current user id is sent. The friend list comes from the decoded result's
        // `getResult()` and is returned as given.
        LoadFriendListParam param = new LoadFriendListParam();
        param.setCurrentUserId(currentUserId);
        String onResult = ServiceBinder.getInstance().getDBMessage(param);
        Gson gson = new Gson();
        FriendListResult result = gson.fromJson(onResult,
                FriendListResult.class);
        if (result == null) {
            // Gson returns null for a null or empty reply, which becomes a new empty list here.
            return new ArrayList<UserDbInfo>();
        } else {
            return result.getResult();
        }
    }

    /**
     * 获取用户信息列表
     *
     * @param context
     * @param memberIdList
     * @return
     * @throws ServiceNotBindException
     */
    public List<UserDbInfo> loadUserList(Context context,
                                         List<Integer> memberIdList, boolean isNeedFromServer) throws ServiceNotBindException {
        // Only the member id list is put on the request; an empty reply gives an empty list,
        // otherwise the decoded data is returned unchanged.
        LoadUserInfoRequestParam param = new LoadUserInfoRequestParam();
        param.setMemberIdList(memberIdList);
        String onResult = ServiceBinder.getInstance().getDBMessage(param);
        Gson gson = new Gson();
        UserInfoListResult result = gson.fromJson(onResult,
                UserInfoListResult.class);
        if (result == null) {
            return new ArrayList<UserDbInfo>();
        } else {
            return result.getData();
        }
    }


    /**
     * 获取用户信息列表
     */
    @Deprecated
    public List<SendGetUserInfoResponse.UserInfo> OldloadUserList(Context context,
                                                                  List<Integer> memberIdList, boolean isNeedFromServer) throws ServiceNotBindException {
        // Builds the same request as `loadUserList`, then copies id, name, icon and login name
        // from each `UserDbInfo` into a `SendGetUserInfoResponse.UserInfo`.
        LoadUserInfoRequestParam param = new LoadUserInfoRequestParam();
        param.setMemberIdList(memberIdList);
        String onResult = ServiceBinder.getInstance().getDBMessage(param);
        Gson gson = new Gson();
        UserInfoListResult result = gson.fromJson(onResult,
                UserInfoListResult.class);
        if (result == null) {
            return new ArrayList<SendGetUserInfoResponse.UserInfo>();
        } else {
            List<SendGetUserInfoResponse.UserInfo> userInfoList;
            userInfoList = new ArrayList<SendGetUserInfoResponse.UserInfo>();
            List<UserDbInfo> userDbInfos = result.getData();
            // Null or empty data yields an empty list rather than null. Example: two decoded users
            // give a two-element list in the same order.
            if (null != userDbInfos && userDbInfos.size() > 0) {
                for (UserDbInfo info : userDbInfos) {
                    userInfoList.add(new SendGetUserInfoResponse.UserInfo(
                            info.getUserId(), info.getUserName(), info
                            .getUserIcon(), info.getUserLoginName()));
                }
            }
            return userInfoList;
        }
    }


    /**
     * 更新用户信息
     *
     * @param context
     * @param userDbInfo
     * @throws MemoryParamException
     * @throws ServiceNotBindException
     */
    public void upDateUserDbInfo(Context context,
                                 UserDbInfo userDbInfo) throws ServiceNotBindException, MemoryParamException {
        // Rejected before any request: a null object or a user id of 0 or below, such as a user id
        // of 0, throws `MemoryParamException`.
        if (userDbInfo == null) {
            throw new MemoryParamException("userDbInfo == null");
        }
        if (userDbInfo.getUserId() <= 0) {
            throw new MemoryParamException("userDbInfo userId <= 0");
        }
        UpdateUserInfoRequestParam param = new UpdateUserInfoRequestParam();
        param.setUserDbInfo(userDbInfo);
        // The reply string is discarded, so the caller gets no success result.
        ServiceBinder.getInstance().getDBMessage(param);
    }

    /**
     * 更新好友关系
     *
     * @param context
     * @param param
     * @throws MemoryParamException
     * @throws ServiceNotBindException
     */
    public void upDateFriendRelation(Context context,
                                     UpdateFriendRelationParam param) throws ServiceNotBindException, MemoryParamException {
        if (param == null) {
            throw new MemoryParamException("param == null");
        }
        // The parameter object is sent as-is once it is non-null and its friend id is above 0.
        if (param.getFriendId() <= 0) {
            throw new MemoryParamException("friendId <= 0");
        }
        ServiceBinder.getInstance().getDBMessage(param);
    }


    /**
     * 查询单个用户信息
     *
     * @param context
     * @param friendId
     * @return
     * @throws ServiceNotBindException
     */
    public UserDbInfo loadUserInfo(Context context,
                                   int friendId) throws ServiceNotBindException {
        // Looks up one user by friend id; returns null when the reply is null or empty.
        LoadFriendInfoParam param = new LoadFriendInfoParam();
        param.setFriendId(friendId);
        String onResult = ServiceBinder.getInstance().getDBMessage(param);
        Gson gson = new Gson();
        UserDbInfo result = gson.fromJson(onResult,
                UserDbInfo.class);
        return result;
    }



}
