/*
 * Static entry points for group, discussion and chat-room operations, most of them forwarding a
 * caller's request and listener to a new GroupInterfaceProcessor. Many first write a fixed kind
 * value onto the request: 2 for the group variants, 1 for discussion and 3 for chat room. The
 * methods that take no request build one from the current user id in ArrowIMEngine's app config.
 * Two methods, getGroupInfo(Context, int, int) and getGroupIdList, send over TCPMessageProcessor
 * instead. No state is kept between calls, and every call except saveChatroomToList is static.
 */
package com.belritia.arrow.core.client;

import android.content.Context;

import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.GroupInterfaceProcessor;
import com.belritia.arrow.core.httprequest.request.group.CreateGroupRequest;
import com.belritia.arrow.core.httprequest.request.group.DeleteGroupMemberHttpRequest;
import com.belritia.arrow.core.httprequest.request.group.GetAllGroupListRequest;
import com.belritia.arrow.core.httprequest.request.group.GetGroupInfoHttpRequest2;
import com.belritia.arrow.core.httprequest.request.group.GetGroupListRequest;
import com.belritia.arrow.core.httprequest.request.group.GetGroupMemberHttpRequest;
import com.belritia.arrow.core.httprequest.request.group.GroupListRequest;
import com.belritia.arrow.core.httprequest.request.group.JoinGroupRequest;
import com.belritia.arrow.core.httprequest.request.group.QuitGroupRequest;
import com.belritia.arrow.core.httprequest.request.group.SaveChatRoomToListRequest;
import com.belritia.arrow.core.httprequest.request.group.SearchGroupRequest;
import com.belritia.arrow.core.httprequest.request.group.SetGroupMessageShieldRequest;
import com.belritia.arrow.core.httprequest.request.group.UpDateGroupInfoRequest;
import com.belritia.arrow.core.httprequest.request.group.UpDateGroupMemberRemarkRequest;
import com.belritia.arrow.core.httprequest.result.BaseResBean;
import com.belritia.arrow.core.httprequest.result.GetAllGroupListResult;
import com.belritia.arrow.core.httprequest.result.GroupListBean;
import com.belritia.arrow.core.httprequest.result.GroupMemberInfoResult;
import com.belritia.arrow.core.httprequest.result.ResultOfCreateGroup;
import com.belritia.arrow.core.httprequest.result.ResultOfGetGroupMemberBean;
import com.belritia.arrow.core.httprequest.result.ResultOfGetGroupSimpleInfo;
import com.belritia.arrow.core.httprequest.result.ResultOfGroupList;
import com.belritia.arrow.core.httprequest.result.SearchGroupResBean;
import com.belritia.arrow.utils.http.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class GroupOperator {

    /**
     * Forwards the request untouched, so the group type sent is whatever the caller set on it.
     */
    public static void getAllGroupList(Context context, GetAllGroupListRequest getAllGroupListRequest,
                                       ArrowHttpProcessListener<GetAllGroupListResult> arrowHttpProcessListener) {
        new GroupInterfaceProcessor().getAllGroupList(context, getAllGroupListRequest, arrowHttpProcessListener);
    }

    public static void getAllChatRoomList(Context context, GetAllGroupListRequest getAllGroupListRequest,
                                       ArrowHttpProcessListener<GetAllGroupListResult> arrowHttpProcessListener) {
        // Overwrites any caller-set group type with 3 before the same call getAllGroupList makes.
        // A null request skips this write and is still forwarded as null.
        if (getAllGroupListRequest != null)
            getAllGroupListRequest.setGroupType(3);
        new GroupInterfaceProcessor().getAllGroupList(context, getAllGroupListRequest, arrowHttpProcessListener);
    }

    /**
     * This is an instance method, unlike the rest of the class, so callers need a GroupOperator
     * object. Like getAllChatRoomList, it forces group type 3 onto a non-null request before
     * forwarding.
     */
    public void saveChatroomToList(Context context, SaveChatRoomToListRequest saveChatRoomToListRequest,
                                   ArrowHttpProcessListener<BaseResult> arrowHttpProcessListener) {
        if (saveChatRoomToListRequest != null)
            saveChatRoomToListRequest.setGroupType(3);
        new GroupInterfaceProcessor().saveChatroomToList(context, saveChatRoomToListRequest,
                arrowHttpProcessListener);
    }

    /**
     * 查询群组/讨论组/聊天室的信息
     */
    public static void getGroupInfo2(Context context, GetGroupInfoHttpRequest2 getGroupInfoHttpRequest,
                                     final ArrowHttpProcessListener<ResultOfGetGroupSimpleInfo> callBack) {
        // Wraps the caller's listener so each event is relayed only when callBack is non-null. A
        // null callBack still lets the request run, and its events are dropped.
        new GroupInterfaceProcessor().getGroupInfo(context, getGroupInfoHttpRequest,
                new ArrowHttpProcessListener<ResultOfGetGroupSimpleInfo>() {
                    @Override
                    public void onCancelled() {
                        if (callBack != null)
                            callBack.onCancelled();
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (callBack != null)
                            callBack.onError(error);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {
                        if (callBack != null)
                            callBack.onLoading(total, current, isDownloading);
                    }

                    @Override
                    public void onStart() {
                        if (callBack != null)
                            callBack.onStart();
                    }

                    @Override
                    public void onSuccess(ResultOfGetGroupSimpleInfo result) {
                        if (callBack != null)
                            callBack.onSuccess(result);
                    }
                });
    }

    /**
     * This overload takes a member request and wraps the listener the same way as getGroupInfo2.
     * On success it also fills the result's member user info list before passing the result on.
     */
    public static void getGroupInfo(Context context, GetGroupMemberHttpRequest getGroupInfoHttpRequest2,
                                    final ArrowHttpProcessListener<ResultOfGetGroupMemberBean> callBack) {
        new GroupInterfaceProcessor().getGroupInfo(context, getGroupInfoHttpRequest2,
                new ArrowHttpProcessListener<ResultOfGetGroupMemberBean>() {
                    @Override
                    public void onCancelled() {
                        if (callBack != null)
                            callBack.onCancelled();
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (callBack != null)
                            callBack.onError(error);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {
                        if (callBack != null)
                            callBack.onLoading(total, current, isDownloading);
                    }

                    @Override
                    public void onStart() {
                        if (callBack != null)
                            callBack.onStart();
                    }

                    @Override
                    public void onSuccess(ResultOfGetGroupMemberBean result) {
                        // Only a non-null result whose code is 0 is touched. Any other code, or a
                        // null result, reaches the callback unchanged.
                        if (result != null && result.getCode() == 0) {
                            List<GroupMemberInfoResult> groupMemberInfo = result.getMembers();
                            List<Integer> onlyUserIds = new ArrayList<Integer>();
                            // A null or empty member list leaves the result's member user info
                            // list as it was.
                            if (groupMemberInfo != null && groupMemberInfo.size() > 0 && !groupMemberInfo.contains(0)) {
                                for (GroupMemberInfoResult groupMemberInfoResult : groupMemberInfo) {
                                    onlyUserIds.add(Integer.valueOf(groupMemberInfoResult.getUserId()));
                                }
                                // The member user info list is set from the same getMembers()
                                // value that was just iterated.
                                result.setMemberUserInfoList(result.getMembers());
                            }
                        }
                        // The callback receives the result whatever its code, including null, as
                        // long as callBack itself is non-null.
                        if (callBack != null) {
                            callBack.onSuccess(result);
                        }
                    }
                });

    }


    public static void upDateMemberRequest(Context context,
                                           UpDateGroupMemberRemarkRequest upDateGroupMemberRemarkRequest, final ArrowHttpProcessListener<BaseResBean> callBack) {
        // The listener is passed straight through without a wrapper, so any null handling here
        // belongs to the processor.
        new GroupInterfaceProcessor().upDateMemberRequest(context, upDateGroupMemberRemarkRequest, callBack);

    }

    public static void quitGroup(Context context,
                                 QuitGroupRequest quitGroupRequest,
                                 ArrowHttpProcessListener<BaseResBean> arrowHttpProcessListener) {

        new GroupInterfaceProcessor().quitGroup(context, quitGroupRequest, arrowHttpProcessListener);
    }


    /**
     * This overload goes over TCP rather than HTTP and returns nothing to the caller. A groupId of
     * 0 returns before anything is sent, while negative ids are still sent.
     */
    public static void getGroupInfo(Context context, int groupId, int isDisGroup) {
        if (groupId == 0) {
            return;
        }
        new TCPMessageProcessor(context).sendGetGroupInfo(context, groupId, isDisGroup);
    }

    public static void getGroupIdList(Context context, int currentuserId) {
        // Any id of 0 or below, for example -1, returns silently without a TCP send.
        if (currentuserId <= 0) {
            return;
        }
        new TCPMessageProcessor(context).sendGetGroupIdList(context, currentuserId);
    }

    public static void searchGroups(Context context,
                                    SearchGroupRequest searchGroupRequest,
                                    ArrowHttpProcessListener<SearchGroupResBean> arrowHttpProcessListener) {

        // The request's own fields decide the search, since nothing is stamped onto it here.
        new GroupInterfaceProcessor().searchGroups(context, searchGroupRequest, arrowHttpProcessListener);
    }

     public static void searchDiscuss(Context context,
                                    SearchGroupRequest searchGroupRequest,
                                    ArrowHttpProcessListener<SearchGroupResBean> arrowHttpProcessListener) {

        // This is the same processor call as searchGroups, with no value stamped onto the request.
        new GroupInterfaceProcessor().searchGroups(context, searchGroupRequest, arrowHttpProcessListener);
    }


    /**
     * 加入一个群组
     */
    public static void joinGroup(Context context,
                                 JoinGroupRequest joinGroupRequest,
                                 ArrowHttpProcessListener<BaseResBean> arrowHttpProcessListener) {
        // A non-null request gets 2, replacing any caller value. The same pattern writes 1 in
        // joinDiscuss and 3 in joinChatRoom, and all three share the processor's joinGroup.
        if (joinGroupRequest != null) {
            joinGroupRequest.setIsDisGroup(2);
        }
        new GroupInterfaceProcessor().joinGroup(context, joinGroupRequest, arrowHttpProcessListener);
    }

    public static void joinDiscuss(Context context,
                                   JoinGroupRequest joinGroupRequest,
                                   ArrowHttpProcessListener<BaseResBean> arrowHttpProcessListener) {
        // 1 is written here, with the same null skip as joinGroup.
        if (joinGroupRequest != null) {
            joinGroupRequest.setIsDisGroup(1);
        }
        new GroupInterfaceProcessor().joinGroup(context, joinGroupRequest, arrowHttpProcessListener);
    }

    public static void joinChatRoom(Context context,
                                   JoinGroupRequest joinGroupRequest,
                                   ArrowHttpProcessListener<BaseResBean> arrowHttpProcessListener) {
        // 3 is written here, with the same null skip as joinGroup.
        if (joinGroupRequest != null) {
            joinGroupRequest.setIsDisGroup(3);
        }
        new GroupInterfaceProcessor().joinGroup(context, joinGroupRequest, arrowHttpProcessListener);
    }

    /**
     * 创建一个群组
     */
    public static void createGroup(Context context,
                                   CreateGroupRequest createGroupRequest,
                                   ArrowHttpProcessListener<ResultOfCreateGroup> arrowHttpProcessListener) {
        // The create family mirrors the join family: 2 here, 1 in createDiscuss and 3 in
        // createChatRoom, all going through the processor's createGroup.
        if (createGroupRequest != null) {
            createGroupRequest.setIsDisGroup(2);
        }
        new GroupInterfaceProcessor().createGroup(context, createGroupRequest, arrowHttpProcessListener);

    }

    public static void createDiscuss(Context context,
                                     CreateGroupRequest createGroupRequest,
                                     ArrowHttpProcessListener<ResultOfCreateGroup> arrowHttpProcessListener) {

        if (createGroupRequest != null) {
            // 1 replaces any caller value on a non-null request.
            createGroupRequest.setIsDisGroup(1);
        }
        new GroupInterfaceProcessor().createGroup(context, createGroupRequest, arrowHttpProcessListener);

    }

    public static void createChatRoom(Context context,
                                     CreateGroupRequest createGroupRequest,
                                     ArrowHttpProcessListener<ResultOfCreateGroup> arrowHttpProcessListener) {

        if (createGroupRequest != null) {
            // 3 replaces any caller value on a non-null request.
            createGroupRequest.setIsDisGroup(3);
        }
        new GroupInterfaceProcessor().createGroup(context, createGroupRequest, arrowHttpProcessListener);

    }

    public static void deleGroupMember(Context context,
                                       DeleteGroupMemberHttpRequest request,
                                       ArrowHttpProcessListener<BaseResBean> arrowHttpProcessListener) {
        // The request goes to the processor's delGroupMember unchanged.
        new GroupInterfaceProcessor().delGroupMember(context, request, arrowHttpProcessListener);
    }

    @Deprecated
    public static void getOwnDiscuss(Context context,
                                     GetGroupListRequest request,
                                     ArrowHttpProcessListener<GroupListBean> arrowHttpProcessListener) {
        // This deprecated overload forwards the caller-built request unmodified to the processor's
        // getOwnGroups.
        new GroupInterfaceProcessor().getOwnGroups(context, request, arrowHttpProcessListener);
    }

    @Deprecated
    public static void getOwnGroups(Context context,
                                    GetGroupListRequest request,
                                    ArrowHttpProcessListener<GroupListBean> arrowHttpProcessListener) {
        // Same as the deprecated getOwnDiscuss overload: the caller-built request passes through
        // untouched.
        new GroupInterfaceProcessor().getOwnGroups(context, request, arrowHttpProcessListener);
    }


    public static void getOwnGroups(Context context, ArrowHttpProcessListener<ResultOfGroupList> arrowHttpProcessListener) {
        // The user id is read from the engine singleton at call time. No check for 0 is made here,
        // unlike getGroupIdList.
        int currentUserId = ArrowIMEngine.getInstance().getAppConfig().getUserId();

        GroupListRequest groupListRequest = new GroupListRequest(context);
        groupListRequest.setCurrentUserId(currentUserId);
        // 2 selects the kind in the shared getGroupList call. getOwnDiscuss passes 1 and
        // getOwnChatRoomList passes 3.
        groupListRequest.setIsGroup(2);
        new GroupInterfaceProcessor().getGroupList(context, groupListRequest, arrowHttpProcessListener);

    }

    public static void getOwnDiscuss(Context context, ArrowHttpProcessListener<ResultOfGroupList> arrowHttpProcessListener) {

        // This builds the same request as getOwnGroups, differing only in the value passed to
        // setIsGroup.
        int currentUserId = ArrowIMEngine.getInstance().getAppConfig().getUserId();

        GroupListRequest groupListRequest = new GroupListRequest(context);
        groupListRequest.setCurrentUserId(currentUserId);
        groupListRequest.setIsGroup(1);
        new GroupInterfaceProcessor().getGroupList(context, groupListRequest, arrowHttpProcessListener);

    }

    /**
     * The listener goes directly to the processor, without the null-guarding wrapper that
     * getGroupInfo2 adds.
     */
    public static void getGroupInfos(Context context, List<Integer> groupIds, ArrowHttpProcessListener<ResultOfGetGroupSimpleInfo> arrowHttpProcessListener) {
        GetGroupInfoHttpRequest2 updateRequest = new GetGroupInfoHttpRequest2(context);
        updateRequest.setCurrentUserId(ArrowIMEngine.getInstance().getAppConfig().getUserId());
        updateRequest.setGroupIds(groupIds);
        // The first id is also set as the single groupId. For example, [12, 7] gives groupId 12
        // and groupIds [12, 7], while a null or empty list leaves groupId unset.
        if (groupIds != null && groupIds.size() > 0) {
            updateRequest.setGroupId(groupIds.get(0));
        }
        new GroupInterfaceProcessor().getGroupInfo(context, updateRequest, arrowHttpProcessListener);
    }

    public static void getOwnChatRoomList(Context context, ArrowHttpProcessListener<ResultOfGroupList> arrowHttpProcessListener) {
        // This builds the same request as getOwnGroups, with 3 passed to setIsGroup.
        int currentUserId = ArrowIMEngine.getInstance().getAppConfig().getUserId();

        GroupListRequest groupListRequest = new GroupListRequest(context);
        groupListRequest.setCurrentUserId(currentUserId);
        groupListRequest.setIsGroup(3);
        new GroupInterfaceProcessor().getGroupList(context, groupListRequest, arrowHttpProcessListener);
    }

    /**
     * 修改群组信息(包括群组名称，描述，图标)
     */
    public static void updateGroupInfo(Context context,
                                       UpDateGroupInfoRequest req,
                                       ArrowHttpProcessListener<BaseResBean> arrowHttpProcessListener) {
        // The call routes through the processor's updateGroupInfoAndUpLoadIcon rather than a
        // separate info-only call.
        new GroupInterfaceProcessor().updateGroupInfoAndUpLoadIcon(context, req, arrowHttpProcessListener);
    }




    /**
     * 设置群组消息屏蔽
     */
    public static void setGroupMessageShield(Context context,
                                             SetGroupMessageShieldRequest req,
                                             ArrowHttpProcessListener<BaseResBean> arrowHttpProcessListener) {
        // The request is forwarded to the processor as given.
        new GroupInterfaceProcessor().setGroupMessageShield(context, req, arrowHttpProcessListener);
    }

}
