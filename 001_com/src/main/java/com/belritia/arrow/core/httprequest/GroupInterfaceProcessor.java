/*
 * Sends the app's group-related HTTP requests and, for some of them, updates local caches from the
 * reply. Each public method reads a base URL from the engine's app config and passes a request
 * object, a result class and a descriptive label to HttpProcessor.executeQueryString. Most methods
 * use the group URL; getGroupList and setGroupMessageShield use the IM URL. Several methods wrap
 * the caller's listener so that a successful reply can first write to InfoMemoryManager,
 * MessageManager or GroupMemoryManager before the result is passed on. createGroup and
 * updateGroupInfoAndUpLoadIcon first send a local icon file through upLoadIcon, then send the
 * request with the returned download URL. The class has no fields, so all shared state lives in
 * the engine and manager singletons.
 */
package com.belritia.arrow.core.httprequest;

import android.content.Context;

import com.belritia.arrow.core.MemoryParamException;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.InfoMemoryManager;
import com.belritia.arrow.core.buf.SessionBufManager;
import com.belritia.arrow.core.buf.db.GroupMemoryManager;
import com.belritia.arrow.core.buf.db.MessageManager;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.db.bean.chat.group.ChatyManagerCreateGroupInfo;
import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.GroupOperator;
import com.belritia.arrow.core.httprequest.request.group.CreateGroupRequest;
import com.belritia.arrow.core.httprequest.request.group.DeleteGroupMemberHttpRequest;
import com.belritia.arrow.core.httprequest.request.group.GetAllGroupListRequest;
import com.belritia.arrow.core.httprequest.request.group.GetGroupChatHistoryChatRecordRequest;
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
import com.belritia.arrow.core.httprequest.request.message.RecallGroupMessageRequest;
import com.belritia.arrow.core.httprequest.result.BaseResBean;
import com.belritia.arrow.core.httprequest.result.GetAllGroupListResult;
import com.belritia.arrow.core.httprequest.result.GroupHistoryListRecordBean;
import com.belritia.arrow.core.httprequest.result.GroupListBean;
import com.belritia.arrow.core.httprequest.result.ResultOfCreateGroup;
import com.belritia.arrow.core.httprequest.result.ResultOfGetGroupMemberBean;
import com.belritia.arrow.core.httprequest.result.ResultOfGetGroupSimpleInfo;
import com.belritia.arrow.core.httprequest.result.ResultOfGroupList;
import com.belritia.arrow.core.httprequest.result.SearchGroupResBean;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.im.common.log.ArrowImLog;
import com.belritia.arrow.utils.CheckData;
import com.belritia.arrow.utils.StringUtil;
import com.belritia.arrow.utils.http.BaseResult;
import com.belritia.arrow.utils.http.HttpProcessor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 群相关接口
 */
public class GroupInterfaceProcessor {
    /**
     * 获取所有群列表
     */
    public void getAllGroupList(Context context , GetAllGroupListRequest allGroupListRequest,
                                ArrowHttpProcessListener<GetAllGroupListResult> callBack){
        // The base URL is read from the engine's config on every call rather than stored. The
        // caller's listener goes straight to HttpProcessor, so no local cache is touched here.
        String groupUrl = ArrowIMEngine.getInstance().getAppConfig().getGroupUrl();
        HttpProcessor.executeQueryString(context, groupUrl , "getAllGroupList  获取所有群，聊天室，讨论组",
                allGroupListRequest, GetAllGroupListResult.class,callBack);
    }

    /**
     * 将群保存到自己的群列表（仅限聊天室类型）
     */
    public void saveChatroomToList(Context context , SaveChatRoomToListRequest request, ArrowHttpProcessListener<BaseResult> callBack){
        // The request and the listener pass through unchanged, and no local state is updated on
        // success.
        String groupUrl = ArrowIMEngine.getInstance().getAppConfig().getGroupUrl();
        HttpProcessor.executeQueryString(context, groupUrl , "saveGroupToList  将群保存到自己的群列表(仅限聊天室类型)",
                request, BaseResult.class,callBack);
    }
    /**
     * 搜索群
     */
    public void searchGroups(Context context , SearchGroupRequest request, ArrowHttpProcessListener<SearchGroupResBean> callBack){
        // Search results go straight to the caller's listener as a SearchGroupResBean, with no
        // local caching.
        String groupUrl = ArrowIMEngine.getInstance().getAppConfig().getGroupUrl();
        HttpProcessor.executeQueryString(context, groupUrl , "searchGroups 搜索群",
                request, SearchGroupResBean.class,callBack);
    }



    /**
     * 群组消息撤回
     */
    public void recallMessage(Context context ,  final RecallGroupMessageRequest messageRequest , final ArrowHttpProcessListener<BaseResult> callBack){
        // Only the server is asked to recall the message; no local message or session cache is
        // changed here.
        String groupUrl = ArrowIMEngine.getInstance().getAppConfig().getGroupUrl();
        HttpProcessor.executeQueryString(context, groupUrl , "recallMessage  根据消息ID撤回群组聊天消息",
                messageRequest, BaseResult.class,callBack);
    }

    /**
     * 创建群，创建群组
     */
    public void createGroup(final Context context , final CreateGroupRequest createGroupRequest,
                            final ArrowHttpProcessListener<ResultOfCreateGroup> callBack){

        // Both values are read before any upload, because the upload path later overwrites the
        // request's icon with the returned URL. isDisGroup is kept so that onSuccess can set the
        // group type and choose the message text.
        final String groupIcon = createGroupRequest.getGroupIcon() ;
        final int isDisGroup = createGroupRequest.getIsDisGroup();

        // Wraps callBack so that start, cancel, error and loading events are forwarded only when
        // callBack is non-null. A successful create writes local state before the result is
        // forwarded.
        final ArrowHttpProcessListener<ResultOfCreateGroup> arrowHttpProcessListener = new ArrowHttpProcessListener<ResultOfCreateGroup>() {
            @Override
            public void onStart() {
                if (callBack != null){
                    callBack.onStart();
                }
            }

            @Override
            public void onCancelled() {
                if (callBack != null){
                    callBack.onCancelled();
                }
            }

            @Override
            public void onError(Throwable cause) {
                if (callBack != null){
                    callBack.onError(cause);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean idUploading) {
                if (callBack != null){
                    callBack.onLoading(total,current,idUploading);
                }
            }

            @Override
            public void onSuccess(ResultOfCreateGroup result) {
                // A code of 0 marks success. For any other code, no local writes happen and the
                // result is passed to callBack unchanged.
                if (result.getCode() == 0){
                    //存储自己到自己到群并缓存
                    GroupOperator.getGroupInfo(context,createGroupRequest.getUserId(),result.getGroupId());
                    //创建群成功，要保存消息并且缓存
                    int groupId = Integer.valueOf(result.getGroupId());
                    // The creation notice is built as an incoming message from the creator,
                    // stamped with the server's response time. It belongs to the new group and is
                    // then written to the caches below.
                    ChatInfo chatInfo = new ChatyManagerCreateGroupInfo();
                    chatInfo.setComing(true);
                    chatInfo.setGroupId(groupId);
                    chatInfo.setSourceId(createGroupRequest.getUserId());
                    chatInfo.setSendTime(result.getResponseTime());
                    // The group type copies isDisGroup. A value of 1 selects the discussion-group
                    // text and any other value selects the group text. For example, isDisGroup 1
                    // with the name "Team" gives "创建讨论组:Team成功,快去邀请好友加入吧！".
                    chatInfo.getGroupDbInfo().setGroupType(isDisGroup);
                    if (isDisGroup == 1){
                        chatInfo.setContent("创建讨论组:"+createGroupRequest.getGroupName()+"成功,快去邀请好友加入吧！");
                    }else {
                        chatInfo.setContent("创建群:"+createGroupRequest.getGroupName()+"成功,快去邀请好友加入吧！");
                    }
                    // The session cache is written first and marks the notice as unread. The
                    // message store is written second. Each write has its own try, so a failure in
                    // the first does not skip the second, and neither exception reaches callBack.
                    try {
                        InfoMemoryManager.instance().putChatInfo(context , chatInfo, true, SessionBufManager.UnreadType.ADD_UNREAD_MARK);
                    } catch (MemoryParamException e) {
                        e.printStackTrace();
                    }
                    try {
                        MessageManager.instance().saveMessage(context, chatInfo);
                    } catch (ServiceNotBindException e) {
                        e.printStackTrace();
                    }
                }
                // callBack receives every result, whether or not the code is 0, and only after the
                // local writes above have finished.
                if (callBack != null){
                    callBack.onSuccess(result);
                }
            }
        };
        final String groupUrl = ArrowIMEngine.getInstance().getAppConfig().getGroupUrl();
        // An empty icon, or one starting with http, is sent as is. Any other icon is a local file:
        // it is uploaded first and the request goes out with its URL, as in
        // updateGroupInfoAndUpLoadIcon. The local session message and cache writes above happen
        // only after a sent request succeeds.
        if (StringUtil.isEmpty(groupIcon) || StringUtil.isStartWithHttp(groupIcon)){
            HttpProcessor.executeQueryString(context, groupUrl , "createGroup 创建群",
                    createGroupRequest, ResultOfCreateGroup.class,arrowHttpProcessListener);
        }else {
            // The upload is given groupId 0 because the group has no id until the create request
            // succeeds.
            upLoadIcon(context, groupIcon, MessageFormat.FILE, 0, new ArrowHttpProcessListener<String>() {
                @Override
                public void onError(Throwable cause) {
                    // A failed upload ends the flow through the wrapper's onError, so callBack
                    // sees the error and no create request is sent.
                    arrowHttpProcessListener.onError(cause);
                }

                @Override
                public void onSuccess(String path) {
                    // The caller's request object is changed in place, so after this call it holds
                    // the uploaded icon's URL instead of the local path.
                    createGroupRequest.setGroupIcon(path);
                    HttpProcessor.executeQueryString(context, groupUrl , "createGroup 创建群",
                            createGroupRequest, ResultOfCreateGroup.class,arrowHttpProcessListener);
                }
            });
        }
    }

    /**
     * 加群,加入群
     */
    public void joinGroup(Context context , JoinGroupRequest joinGroupRequest, ArrowHttpProcessListener<BaseResBean> callBack){
        // Only 1 and 2 are accepted. Any other value is logged, and the method returns without
        // sending anything or calling callBack.
        int isDisGroup = joinGroupRequest.getIsDisGroup();
        if (isDisGroup != 1 && isDisGroup != 2){
            ArrowImLog.e("joinGroup" ,"isDisGroup值只能为1或2");
            return;
        }
        // When isDisGroup is 2, the caller's requestType is kept. When it is 1, requestType is
        // overwritten with 1.
        boolean isNumber = (isDisGroup == 2);
        // 讨论组保留原requestType，否则以isDisGroup作为requestType
        joinGroupRequest.setRequestType(isNumber?joinGroupRequest.getRequestType():isDisGroup);
        // The caller's listener is passed through directly, so joining changes no local group
        // cache here.
        String groupUrl = ArrowIMEngine.getInstance().getAppConfig().getGroupUrl();
        HttpProcessor.executeQueryString(context, groupUrl , "joinGroup 加入群",
                joinGroupRequest, BaseResBean.class,callBack);
    }


    /**
     * 移除群成员
     */
    public void delGroupMember(final Context context , final DeleteGroupMemberHttpRequest deleteGroupMemberRequest,
                               final ArrowHttpProcessListener<BaseResBean> callBack){

        // The wrapper runs the inherited handler before forwarding start, cancel, loading and
        // success to callBack. onError forwards without calling the inherited handler.
        String groupUrl = ArrowIMEngine.getInstance().getAppConfig().getGroupUrl();
        HttpProcessor.executeQueryString(context, groupUrl , "delGroupMember 移除群成员",
                deleteGroupMemberRequest, BaseResBean.class,new ArrowHttpProcessListener<BaseResBean>() {
            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null){
                    callBack.onStart();
                }
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                if (callBack != null){
                    callBack.onCancelled();
                }
            }

            @Override
            public void onError(Throwable cause) {
                if (callBack != null){
                    callBack.onError(cause);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean idUploading) {
                super.onLoading(total, current, idUploading);
                if (callBack != null){
                    callBack.onLoading(total, current, idUploading);
                }
            }

            @Override
            public void onSuccess(BaseResBean result) {
                super.onSuccess(result);
                if (result != null && result.getCode() == 0){

                }
                // The result, which may be null, goes to callBack as it arrived, and no local
                // cache is changed on this path.
                if (callBack != null){
                    callBack.onSuccess(result);
                }
            }


        });
    }

    /**
     * 退出群,更换群主
     */
    public void quitGroup(final Context context , final QuitGroupRequest quitGroupRequest , final ArrowHttpProcessListener<BaseResBean> callBack){
        // The user and group ids are captured so that the success handler can remove this group
        // from the user's local cache.
        final int newManagerId = quitGroupRequest.getNewManagerId();
        final int currentUserId = quitGroupRequest.getUserId();
        final int groupId = quitGroupRequest.getGroupId();
        // Any id of 0 or less is normalised to 0, which means no new manager. For example, -1
        // becomes 0, while 5 is sent as 5.
        if (newManagerId <= 0){
            quitGroupRequest.setNewManagerId(0);
        }else {
            quitGroupRequest.setNewManagerId(newManagerId);
        }
        String groupUrl = ArrowIMEngine.getInstance().getAppConfig().getGroupUrl();
        // onStart is not overridden here, so the start event is not forwarded to callBack; cancel,
        // error and loading are.
        ArrowHttpProcessListener<BaseResBean> baseResBeanArrowHttpProcessListener = new ArrowHttpProcessListener<BaseResBean>() {
            @Override
            public void onCancelled() {
                if (callBack != null){
                    callBack.onCancelled();
                }
            }

            @Override
            public void onError(Throwable cause) {
                if (callBack != null){
                    callBack.onError(cause);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean idUploading) {
                if (callBack != null){
                    callBack.onLoading(total,current,idUploading);
                }
            }

            @Override
            public void onSuccess(BaseResBean result) {
                // On code 0, the group is removed from the local cache for the current user in two
                // cases. With no new manager (id 0), it is always removed. With a new manager, it
                // is removed only when isQuit is 2. For example, newManagerId 5 with isQuit 1
                // keeps the cached group.
                if (result.getCode() == 0 ){
                    try {
                        List<Integer> groups = new ArrayList<Integer>();
                        groups.add(groupId);
                        if (quitGroupRequest.getNewManagerId() > 0){
                            //指定新的群主
                            if (quitGroupRequest.getIsQuit() == 2){
                                //退出群
                                GroupMemoryManager.instance().deleteGroupInfo(context, currentUserId, groups);
                            }
                        }else {
                            //默认群主不选择新的群主,退出群
                            GroupMemoryManager.instance().deleteGroupInfo(context, currentUserId, groups);
                        }
                    } catch (ServiceNotBindException e) {
                        // The exception is only printed, and callBack still receives the server's
                        // result below.
                        e.printStackTrace();
                    }
                }

                if (callBack != null){
                    callBack.onSuccess(result);
                }
            }
        };
        HttpProcessor.executeQueryString(context, groupUrl , "quitGroup 退出群",
                quitGroupRequest, BaseResBean.class,baseResBeanArrowHttpProcessListener);
    }



    /**
     * 获取群列表
     */
    @Deprecated
    public void getOwnGroups(final Context context , GetGroupListRequest getGroupListRequest , final ArrowHttpProcessListener<GroupListBean> callBack){
        // Only isGroup values 1, 2 and 3 are sent. Any other value returns at once without logging
        // or calling any listener.
        int isGrop = getGroupListRequest.getIsGroup();
        if (isGrop != 1 && isGrop != 2 && isGrop != 3){
            return;
        }
        String groupUrl = ArrowIMEngine.getInstance().getAppConfig().getGroupUrl();
        // The request is sent with this local listener, whose onError is empty. This listener does
        // not forward errors anywhere.
        ArrowHttpProcessListener<GroupListBean> arrowHttpProcessListener = new ArrowHttpProcessListener<GroupListBean>() {
            @Override
            public void onError(Throwable cause) {
            }
        };
        HttpProcessor.executeQueryString(context, groupUrl , "getOwnGroups 获取群或讨论组列表或聊天室",
                getGroupListRequest, GroupListBean.class ,arrowHttpProcessListener);
    }

    /**
     * 获取群列表
     */
    public void getGroupList(Context context , GroupListRequest getGroupListRequest,
                             ArrowHttpProcessListener<ResultOfGroupList> callBack){
        // This list request goes to the IM URL, not the group URL used by most other methods here.
        String imUrl = ArrowIMEngine.getInstance().getAppConfig().getImUrl();
        HttpProcessor.executeQueryString(context, imUrl , "getGroupList 获取群或讨论组列表或聊天室",
                getGroupListRequest, ResultOfGroupList.class ,callBack);
    }

    /**
     * 获取群信息,返回群成员信息
     */
    public void getGroupInfo(Context context , GetGroupMemberHttpRequest getGroupMemberRequest,
                             ArrowHttpProcessListener<ResultOfGetGroupMemberBean> callBack){
        // The caller's listener receives the member-bearing result directly, and no local cache is
        // written.
        String groupUrl = ArrowIMEngine.getInstance().getAppConfig().getGroupUrl();
        HttpProcessor.executeQueryString(context, groupUrl , "getGroupInfo 获取群信息",
                getGroupMemberRequest, ResultOfGetGroupMemberBean.class,callBack);
    }


    /**
     * Overload for GetGroupInfoHttpRequest2. It forwards every event to callBack, then on success
     * also caches a GroupDbInfo for each returned group.
     */
    public void getGroupInfo(final Context context , GetGroupInfoHttpRequest2 request,
                             final ArrowHttpProcessListener<ResultOfGetGroupSimpleInfo> callBack) {
        String groupUrl = ArrowIMEngine.getInstance().getAppConfig().getGroupUrl();
        HttpProcessor.executeQueryString(context, groupUrl , "getGroupInfo2 获取群信息",
                request,ResultOfGetGroupSimpleInfo.class,new ArrowHttpProcessListener<ResultOfGetGroupSimpleInfo>() {

                    @Override
                    public void onError(Throwable e) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onCancelled() {
                        callBack.onCancelled();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        callBack.onCancelled(cex);
                    }

                    @Override
                    public void onError(Throwable e, boolean isOnCallback) {
                        callBack.onError(e, isOnCallback);
                    }

                    @Override
                    public void onSuccess(ResultOfGetGroupSimpleInfo result) {
                        // The result reaches callBack before caching starts. Caching does not
                        // depend on the result code: each returned group's id, name and icon are
                        // stored.
                        callBack.onSuccess(result);
                        List<GroupDbInfo> groups = new ArrayList<>();
                        for (ResultOfGetGroupSimpleInfo.GroupSimpleInfo groupSimpleInfo : result.getGroups()){
                            groups.add(new GroupDbInfo(groupSimpleInfo.getGroupId() ,groupSimpleInfo.getGroupName(),groupSimpleInfo.getGroupIcon()));
                        }
                        // A ServiceNotBindException is printed and not reported, because callBack
                        // has already received the result.
                        try {
                            GroupMemoryManager.instance().putGroupDbInfo(context, groups);
                        } catch (ServiceNotBindException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 设置群屏蔽
     */
    public void setGroupMessageShield(final Context context , final SetGroupMessageShieldRequest setGroupMessageShieldRequest, final ArrowHttpProcessListener<BaseResBean> callBack){
        // This request uses the IM URL. The wrapper adds no local cache writes: it calls each
        // inherited handler and forwards the event to callBack when it is non-null.
        String imUrl = ArrowIMEngine.getInstance().getAppConfig().getImUrl();
        HttpProcessor.executeQueryString(context, imUrl , "setGroupMessageShield 设置群屏蔽",
                setGroupMessageShieldRequest, BaseResBean.class,new ArrowHttpProcessListener<BaseResBean>() {
            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null){
                    callBack.onStart();
                }
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                if (callBack != null){
                    callBack.onCancelled();
                }
            }

            @Override
            public void onError(Throwable cause) {
                if (callBack != null){
                    callBack.onError(cause);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean idUploading) {
                super.onLoading(total, current, idUploading);
                if (callBack != null){
                    callBack.onLoading(total, current, idUploading);
                }
            }

            @Override
            public void onSuccess(BaseResBean result) {
                super.onSuccess(result);
                if (callBack != null){
                    callBack.onSuccess(result);
                }
            }
        });
    }



    /**
     * 修改群成员备注
     */
    public void upDateMemberRequest(Context context , UpDateGroupMemberRemarkRequest upDateGroupMemberRequest, ArrowHttpProcessListener<BaseResBean> callBack){

        // The caller's listener is used directly, so a changed remark is not written to any local
        // cache here.
        String groupUrl = ArrowIMEngine.getInstance().getAppConfig().getGroupUrl();
        HttpProcessor.executeQueryString(context, groupUrl , "upDateMemberRequest 修改群成员备注",
                upDateGroupMemberRequest, BaseResBean.class,callBack);
    }

    /**
     * 修改群信息
     * @param request 传入的群头像可以为File类型（必须是文件路径）也可以为URL类型
     */
    public void updateGroupInfoAndUpLoadIcon(final Context context , final UpDateGroupInfoRequest request,
                                             final ArrowHttpProcessListener<BaseResBean> callBack) {
        // needManagerPower must be 0 or 1. Any other value is logged and returns without a request
        // or a callback.
        if (request.getNeedManagerPower() != 0 && request.getNeedManagerPower() != 1){
            ArrowImLog.e("updateGroupInfoAndUpLoadIcon" ,"needManagerPower 值只能为0或1");
            return;
        }
        int userId = request.getUserId();
        final int groupId = request.getGroupId();
        final String groupName = request.getGroupName();
        String groupIcon = request.getGroupIcon();
        String groupIntroduce = request.getGroupIntroduce();
        final int needManagerPower = request.getNeedManagerPower();
        // When name, icon and introduction are all empty, the error is only logged. Execution
        // continues and the request is still sent.
        if (StringUtil.isEmpty(groupName) && StringUtil.isEmpty(groupIcon) && StringUtil.isEmpty(groupIntroduce)){
            ArrowImLog.e("updateGroupInfoAndUpLoadIcon" ,"groupName、 groupIcon、groupIntroduce 不能同时为空");
        }
        // The icon rule is the same as in createGroup. An empty icon or one starting with http is
        // sent as is; anything else is treated as a local file path to upload first.
        if ( StringUtil.isEmpty(groupIcon) || StringUtil.isStartWithHttp(groupIcon)){
            // A fresh instance behaves the same as this one, because the class holds no fields.
            new GroupInterfaceProcessor().updateGroupInfo(context, request, callBack);
        }else {
            // 上传头像
            upLoadIcon(context, groupIcon, MessageFormat.FILE, groupId, new ArrowHttpProcessListener<String>() {
                @Override
                public void onError(Throwable cause) {
                    if (callBack != null){
                        callBack.onError(cause);
                    }
                }

                @Override
                public void onSuccess(String path) {
                    //上传成功
                    request.setGroupIcon(path);
                    // The request now carries the download URL. On code 0, updateGroupInfo caches
                    // that URL with the group's name.
                    new GroupInterfaceProcessor().updateGroupInfo(context, request, callBack);
                }
            });

        }
    }

    /**
     * Uploads the file at icon and reports its full download URL through onSuccess. The early
     * returns for a wrong format or an empty icon log and return without calling any callback,
     * so a caller waiting on this hears nothing. A missing file is reported through onError.
     */
    private void upLoadIcon(Context context, String icon, MessageFormat format, int groupId, final ArrowHttpProcessListener<String> callBack) {
        if (format != MessageFormat.FILE) {
            ArrowImLog.e("ArrowIM","upLoadIcon format != FILE");
            return;
        }
        if (StringUtil.isEmpty(icon)){
            ArrowImLog.e("ArrowIM","upLoadIcon icon 为空");
            return;
        }
        // The icon string is used as a local file path, and its existence is checked before
        // anything is sent.
        File file = new File(icon);
        if (!file.exists()) {
            ArrowImLog.e("ArrowIM","upLoadIcon 文件不存在");
            if (callBack != null){
                callBack.onError(new FileNotFoundException(icon));
            }
            return;
        }
        // Upload start, progress and errors are forwarded to callBack. The finished event is
        // ignored, and only onSuccess builds the final URL.
        String upLoadUrl = ArrowIMEngine.getInstance().getAppConfig().getUploadUrl();
        ArrowImLog.i("ArrowIM","upLoadIcon upLoadUrl-- > "+upLoadUrl);
        RequestParams params = new RequestParams(upLoadUrl);
        // The file is attached as the body parameter "uploadedfile" of a request to the upload
        // URL.
        params.addBodyParameter("uploadedfile", file);
        HttpProcessor.UpLoadFile(params, new ArrowHttpProcessListener<String>() {
            @Override
            public void onStart() {
                if (callBack != null){
                    callBack.onStart();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                callBack.onCancelled(cex);
            }

            @Override
            public void onError(Throwable cause, boolean isOnCallback) {
                if (callBack != null){
                    callBack.onError(cause, isOnCallback);
                }
            }

            @Override
            public void onError(Throwable cause) {
                if (callBack != null){
                    callBack.onError(cause);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean idUploading) {
                if (callBack != null){
                    callBack.onLoading(total, current, idUploading);
                }
            }

            // Left empty, so the finished event is not passed on to callBack.
            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String s) {
                // A trailing slash is added to a non-empty download base, so ".../files" becomes
                // ".../files/". When the base is empty, the icon URL is just the returned path.
                String downUrl = ArrowIMEngine.getInstance().getAppConfig().getDownloadUrl();
                if (!StringUtil.isEmpty(downUrl)){
                    if (!downUrl.substring(downUrl.length() - 1).equals("/")) {
                        downUrl = downUrl + "/";
                    }
                }
                // The reply is parsed as JSON. If it has a "Url" key, that value is the path;
                // otherwise the whole reply text is used.
                String url = s;
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.has("Url")){
                        url = json.getString("Url");
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    // A body that is not JSON is the bare path, as for the user icon upload.
                }
                // For a reply of {"Url":"a/b.png"} and a base of ".../files/", the icon URL is
                // ".../files/a/b.png".
                String iconUrl = downUrl + url;
                if (callBack != null){
                    callBack.onSuccess(iconUrl);
                }
            }
        });

    }

    /**
     * 修改群信息
     */
    public void updateGroupInfo(final Context context , final UpDateGroupInfoRequest request,
                                final ArrowHttpProcessListener<BaseResBean> callBack) {
        // Sends the update and, on code 0, caches the group's id, name and icon before forwarding
        // the result.
        String groupUrl = ArrowIMEngine.getInstance().getAppConfig().getGroupUrl();
        HttpProcessor.executeQueryString(context, groupUrl , "updateGroupInfo 修改群信息",
                request, BaseResBean.class,new ArrowHttpProcessListener<BaseResBean>() {
            @Override
            public void onStart() {
                if (callBack != null){
                    callBack.onStart();
                }
            }

            @Override
            public void onCancelled() {
                if (callBack != null){
                    callBack.onCancelled();
                }
            }

            @Override
            public void onError(Throwable cause) {
                if (callBack != null){
                    callBack.onError(cause);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean idUploading) {
                if (callBack != null){
                    callBack.onLoading(total,current,idUploading);
                }
            }

            @Override
            public void onSuccess(BaseResBean result) {
                // The cached entry comes from the request's own values, not from the reply, and
                // includes any field the caller left empty. The cache write is skipped for any
                // code other than 0.
                if (result.getCode() == 0){
                    List<GroupDbInfo> groupDbInfos = new ArrayList<>();
                    groupDbInfos.add(new GroupDbInfo(request.getGroupId(), request.getGroupName(), request.getGroupIcon()));
                    try {
                        GroupMemoryManager.instance().putGroupDbInfo(context, groupDbInfos);
                    } catch (ServiceNotBindException e) {
                        // The exception is only printed, and callBack still receives the result
                        // below.
                        e.printStackTrace();
                    }
                }
                if (callBack != null){
                    callBack.onSuccess(result);
                }
            }
        });
    }


    /**
     * 获取群历史消息
     */

    public void getGroupHistoryChatRecord(final Context context ,
                                          final GetGroupChatHistoryChatRecordRequest request,
                                          final ArrowHttpProcessListener<List<ChatInfo>> callBack){
        // All three checks must pass, in order, and && skips the later checks once one fails. If
        // any check fails, nothing is sent and callBack is never called.
        if (CheckData.checkContext("ArrowClient getGroupHistoryChatRecord", context) &&
                CheckData.checkInt("ArrowClient getGroupHistoryChatRecord", "userId", request.getUserId()) &&
                CheckData.checkInt("ArrowClient getGroupHistoryChatRecord", "groupId", request.getGroupId())){



                String groupUrl = ArrowIMEngine.getInstance().getAppConfig().getGroupUrl();
                HttpProcessor.executeQueryString(context, groupUrl , "getGroupHistoryChatRecord 获取群历史聊天记录(网络)",
                        request,GroupHistoryListRecordBean.class,new ArrowHttpProcessListener<GroupHistoryListRecordBean>() {
                    @Override
                    public void onStart() {
                        if (callBack != null){
                            callBack.onStart();
                        }
                    }

                    @Override
                    public void onError(Throwable cause) {
                        if (callBack != null){
                            callBack.onError(cause);
                        }
                    }

                    @Override
                    public void onSuccess(GroupHistoryListRecordBean result) {
                        // callBack always gets a list through onSuccess. The list is empty when
                        // the code is not 0 or the message list is null, so an empty list alone
                        // does not show whether the request failed.
                        List<ChatInfo> chatInfoList = new ArrayList<ChatInfo>();
                        if (result.getCode() == 0) {
                            ArrayList<GroupHistoryListRecordBean.GroupHistoryRecordBean> messages
                                    = result.getMessageList();
                            if (messages != null) {
                                for (GroupHistoryListRecordBean.GroupHistoryRecordBean message : messages) {
                                    // A record counts as the user's own when its sourceId equals
                                    // the requesting userId. For example, userId 7 and sourceId 7
                                    // give self = true.
                                    boolean self = (request.getUserId() == (message.getSourceId()));
                                    // Each record becomes a ChatInfo built from its send-message
                                    // form, in the order the server returned the records.
                                    ChatInfo chatInfo = new ChatInfo(message.createSendGroupMessage(), self);
                                    chatInfoList.add(chatInfo);
                                }
                            }
                        }
                        if (callBack != null){
                            callBack.onSuccess(chatInfoList);
                        }
                    }
                });

        }

    }


}
