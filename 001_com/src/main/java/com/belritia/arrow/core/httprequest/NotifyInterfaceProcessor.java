package com.belritia.arrow.core.httprequest;

import android.content.Context;

import com.belritia.arrow.core.MemoryParamException;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.MessageManager;
import com.belritia.arrow.core.buf.db.NotifyDBManager;
import com.belritia.arrow.core.buf.db.NotifyManager;
import com.belritia.arrow.core.buf.db.UserMemoryManager;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.db.bean.NotifyInfo;
import com.belritia.arrow.core.buf.db.bean.NotifyStatus;
import com.belritia.arrow.core.buf.remote.param.relation.UpdateFriendRelationParam;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.httprequest.request.notify.AllowAddFriendRequest;
import com.belritia.arrow.core.httprequest.request.notify.AllowUserAdd2GroupRequest;
import com.belritia.arrow.core.httprequest.request.notify.AllowUserInvited2GroupRequest;
import com.belritia.arrow.core.httprequest.result.BaseResBean;
import com.belritia.arrow.core.message.base.ArrowMessage;
import com.belritia.arrow.core.message.notify.friend.AddFriendsRequest;
import com.belritia.arrow.core.message.notify.group.AddGroupMemberRequest;
import com.belritia.arrow.utils.http.HttpProcessor;
import com.google.gson.Gson;

/**
 * Sends the user's answer to a stored notify to the server, and marks the notify handled locally
 * once the server accepts it.
 */
public class NotifyInterfaceProcessor {
    public void processNotify(final Context context,
            final String notifyId,
            final NotifyStatus status,
            final String content,
            final ArrowHttpProcessListener<BaseResBean> callBack) throws ServiceNotBindException {
        // An unknown notifyId returns here without invoking callBack, so the caller gets no event
        // at all.
        NotifyInfo info = NotifyManager.instance().loadNotifyById(context, notifyId, false);
        if (info == null) {
            return;
        }
        ArrowMessage message = info.getMessage();
        // 如果是添加好友的请求
        if (message instanceof AddFriendsRequest) {
            processALLOW_OR_DISALLOW_ADD_FRIEND(context,
                    (AddFriendsRequest)message,
                    notifyId,
                    status,
                    content,
                    callBack);
        }
        // 如果是已经是群成员后 别人邀请请求
        else if (message instanceof AddGroupMemberRequest) {
            processAddGroupMemberRequest(context,
                    (AddGroupMemberRequest)message,
                    notifyId,
                    status,
                    content,
                    callBack);
        }

    }

    private void processAddGroupMemberRequest(final Context context,
            AddGroupMemberRequest request,
            String notifyId,
            NotifyStatus status,
            String content,
            final ArrowHttpProcessListener<BaseResBean> callBack) {
        int groupId = request.getGroupId();
        // Any requestType other than 1 is taken as an application for the manager to handle.
        if (request.getRequestType() == 1) {// 如果是已进群的用户邀请别人
            // The invite's target is sent as the current user, the one answering the invitation.
            processALLOW_OR_DISALLOW_INVITED_TO_GROUP_REQUEST(context,
                    notifyId,
                    groupId,
                    request.getTargetId(),
                    content,
                    status,
                    callBack);
        }
        // 管理员处理申请
        else {
            // The request's sourceId goes in as userId and its targetId as managerId.
            processALLOW_OR_DISALLOW_USER_ADDED_TO_GROUP_REQUEST(context,
                    notifyId,
                    groupId,
                    request.getSourceId(),
                    request.getTargetId(),
                    content,
                    status,
                    callBack);
        }
    }

    private void processALLOW_OR_DISALLOW_USER_ADDED_TO_GROUP_REQUEST(final Context context,
            final String notifyId,
            int groupId,
            int userId,
            int managerId,
            String content,
            final NotifyStatus status,
            final ArrowHttpProcessListener<BaseResBean> callBack) {
        AllowUserAdd2GroupRequest allowUserAdd2GroupRequest = new AllowUserAdd2GroupRequest(context);
        allowUserAdd2GroupRequest.setGroupId(groupId);
        allowUserAdd2GroupRequest.setCurrentUserId(userId);
        allowUserAdd2GroupRequest.setUserId(userId);
        allowUserAdd2GroupRequest.setManagerId(managerId);
        allowUserAdd2GroupRequest.setContent(content);
        allowUserAdd2GroupRequest.setStatus(status.getValue());
        // Group decisions go to the group URL, while friend decisions go to the IM URL.
        String host = ArrowIMEngine.getInstance().getAppConfig().getGroupUrl();
        String value = new Gson().toJson(allowUserAdd2GroupRequest).toString();
        System.out.println(value);
        // This wrapper forwards every event to callBack when it is non-null. On success it updates
        // the notify record before forwarding, so the caller already sees the new state.
        ArrowHttpProcessListener<BaseResBean> tmpCallBack = new ArrowHttpProcessListener<BaseResBean>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onCancelled() {
                if (callBack != null) {
                    callBack.onCancelled();
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (callBack != null) {
                    callBack.onError(ex);
                }
            }

            @Override
            public void onLoading(long current, long total, boolean isUploading) {
                if (callBack != null) {
                    callBack.onLoading(current, total, isUploading);
                }
            }

            @Override
            public void onSuccess(BaseResBean result) {
                // Only result codes 0 or 3 mark the notify handled. Every other code still reaches
                // callBack.onSuccess, so the caller must check the code itself.
                if (result.getCode() == 0 || result.getCode() == 3) {
                    NotifyDBManager.instance().updateNotify(context, notifyId, true, status);
                }
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }
        };

        // The wrapper is passed in, not callBack, so the local update always runs before the
        // caller is notified.
        HttpProcessor.executeQueryString(context,
                host,
                "processAllowOrDisAllow Add 同意某人加入群的申请",
                allowUserAdd2GroupRequest,
                BaseResBean.class,
                tmpCallBack);
    }

    private void processALLOW_OR_DISALLOW_INVITED_TO_GROUP_REQUEST(final Context context,
            final String notifyId,
            int groupId,
            int currentUserId,
            String content,
            final NotifyStatus status,
            final ArrowHttpProcessListener<BaseResBean> callBack) {
        AllowUserInvited2GroupRequest allowUserInvited2GroupRequest = new AllowUserInvited2GroupRequest(context);
        allowUserInvited2GroupRequest.setGroupId(groupId);
        allowUserInvited2GroupRequest.setCurrentUserId(currentUserId);
        allowUserInvited2GroupRequest.setContent(content);
        allowUserInvited2GroupRequest.setStatus(status.getValue());
        String host = ArrowIMEngine.getInstance().getAppConfig().getGroupUrl();
        ArrowHttpProcessListener<BaseResBean> tmpCallBack = new ArrowHttpProcessListener<BaseResBean>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onCancelled() {
                if (callBack != null) {
                    callBack.onCancelled();
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (callBack != null) {
                    callBack.onError(ex);
                }
            }

            @Override
            public void onLoading(long current, long total, boolean isUploading) {
                if (callBack != null) {
                    callBack.onLoading(current, total, isUploading);
                }
            }

            @Override
            public void onSuccess(BaseResBean result) {
                if (result.getCode() == 0 || result.getCode() == 3) {
                    NotifyDBManager.instance().updateNotify(context, notifyId, true, status);
                }
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }
        };

        HttpProcessor.executeQueryString(context,
                host,
                "processAllowOrDisAllow Add 同意某人加入群的申请",
                allowUserInvited2GroupRequest,
                BaseResBean.class,
                tmpCallBack);
    }

    private void processALLOW_OR_DISALLOW_ADD_FRIEND(final Context context,
            final AddFriendsRequest msg,
            final String notifyId,
            final NotifyStatus status,
            final String content,
            final ArrowHttpProcessListener<BaseResBean> callBack) {
        // Roles flip when answering. The target of the original request (the user answering)
        // becomes currentUserId, and its source becomes the friend.
        final AllowAddFriendRequest request = new AllowAddFriendRequest(context);
        request.setCurrentUserId(msg.getTargetId());
        request.setFriendId(msg.getSourceId());
        request.setContent(content);
        request.setStatus(status.getValue());
        String host = ArrowIMEngine.getInstance().getAppConfig().getImUrl();
        ArrowHttpProcessListener<BaseResBean> tmpCallBack = new ArrowHttpProcessListener<BaseResBean>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onCancelled() {
                if (callBack != null) {
                    callBack.onCancelled();
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (callBack != null) {
                    callBack.onError(ex);
                }
            }

            @Override
            public void onLoading(long current, long total, boolean isUploading) {
                if (callBack != null) {
                    callBack.onLoading(current, total, isUploading);
                }
            }

            @Override
            public void onSuccess(BaseResBean result) {
                // Here only code 0 counts as accepted, and a null result is guarded. Either way
                // the result is still forwarded below.
                if (result != null && result.getCode() == 0) {
                    NotifyDBManager.instance().updateNotify(context, notifyId, true, status);
                    // Only AGREE updates the friend relation and saves the agree chat message.
                    // Other statuses only update the notify record.
                    if (status == NotifyStatus.AGREE) {
                        try {
                            UpdateFriendRelationParam param = new UpdateFriendRelationParam();
                            param.setFriendId(request.getFriendId());
                            // MemoryParamException is caught on its own so the agree message is
                            // still saved when the memory update fails.
                            try {
                                UserMemoryManager.instance().upDateFriendRelation(context, param);
                            } catch (MemoryParamException e) {
                                e.printStackTrace();
                            }
                            MessageManager.instance().saveMessage(context,
                                    ChatInfo.createWithAgreeAddFriend(msg.getSourceId()));
                        } catch (ServiceNotBindException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (callBack != null) {
                    callBack.onSuccess(result);
                }

            }
        };

        HttpProcessor.executeQueryString(context,
                host,
                "processAllowOrDisAllow Add 同意某人添加好友的申请",
                request,
                BaseResBean.class,
                tmpCallBack);
    }

}
