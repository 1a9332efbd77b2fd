/*
 * Dispatches every message that arrives on the client connection. Responses update the send status
 * of outgoing messages and refresh the caches. Requests are acknowledged, checked against the
 * store of handled request ids, and routed by type to the chat, custom, friend, group-notice and
 * info handlers. Those handlers copy cached user and group names and icons onto the request,
 * update the memory and database buffers, and pass the request on to the processors. Some also
 * send follow-up requests for member lists, remarks or extra group info. The context, connection
 * and listener fields are shared by all handlers, and results reach the listener through
 * onReceiveData and onProcessRing.
 */
package com.belritia.arrow.core.service;

import android.content.Context;
import android.util.Log;

import com.belritia.arrow.core.MemoryParamException;
import com.belritia.arrow.core.buf.InfoMemoryManager;
import com.belritia.arrow.core.buf.SessionBufManager;
import com.belritia.arrow.core.buf.bean.GroupMemberInfo;
import com.belritia.arrow.core.buf.db.MessageDBManager;
import com.belritia.arrow.core.buf.db.MessageIdDbInfoManager;
import com.belritia.arrow.core.buf.db.NotifyDBManager;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.arrow.core.buf.db.callback.DbCallBackOperater;
import com.belritia.arrow.core.buf.db.callback.session.ChatDbUpdateCallBcak;
import com.belritia.arrow.core.buf.db.callback.session.SessionDbCreateOrUpdateCallBack;
import com.belritia.arrow.core.buf.mem.GroupBufManager;
import com.belritia.arrow.core.buf.mem.GroupMemberBufManager;
import com.belritia.arrow.core.buf.mem.UserBufManager;
import com.belritia.arrow.core.client.ArrowClientListener;
import com.belritia.arrow.core.message.ClientSendCustomMessageResponse;
import com.belritia.arrow.core.message.CustomMessagePushRequest;
import com.belritia.arrow.core.message.MessageBaseRequest;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.RecallMessageRequest;
import com.belritia.arrow.core.message.RecallMessageResponse;
import com.belritia.arrow.core.message.SendGroupMessageRequest;
import com.belritia.arrow.core.message.SendGroupMessageResponse;
import com.belritia.arrow.core.message.SendInputStateRequest;
import com.belritia.arrow.core.message.SendInputStateResponse;
import com.belritia.arrow.core.message.SendMessageRequest;
import com.belritia.arrow.core.message.SendMessageResponse;
import com.belritia.arrow.core.message.ServerSendCustomMessageRequest;
import com.belritia.arrow.core.message.base.ArrowMessage;
import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.CustomPushBaseRequest;
import com.belritia.arrow.core.message.conn.KeepAliveResponse;
import com.belritia.arrow.core.message.info.ReceiveOwnFriendAndGroupRequest;
import com.belritia.arrow.core.message.info.friend.ReceiveUserIdListRequest;
import com.belritia.arrow.core.message.info.friend.SendGetUserInfoRequest;
import com.belritia.arrow.core.message.info.friend.SendGetUserInfoResponse;
import com.belritia.arrow.core.message.info.friend.remark.ReceiveUserRemarkRequest;
import com.belritia.arrow.core.message.info.friend.remark.ReceiveUserUpdateRemarkRequest;
import com.belritia.arrow.core.message.info.friend.shield.ReceiveFriendShieldRequest;
import com.belritia.arrow.core.message.info.group.ReceiveGroupIdListRequest;
import com.belritia.arrow.core.message.info.group.ReceiveGroupInfoRequest;
import com.belritia.arrow.core.message.info.group.ReceiveGroupMemberListRequest;
import com.belritia.arrow.core.message.info.group.SendGetGroupMemberListRequest;
import com.belritia.arrow.core.message.info.group.SendGroupCreaterUpdateRequest;
import com.belritia.arrow.core.message.info.group.SendGroupCreaterUpdateResponse;
import com.belritia.arrow.core.message.info.group.extra.ReceiveGroupInfoExtraListRequest;
import com.belritia.arrow.core.message.info.group.extra.ReceiveGroupInfoExtraRequest;
import com.belritia.arrow.core.message.info.group.extra.SendGetGroupInfoExtraRequest;
import com.belritia.arrow.core.message.info.group.remark.ReceiveGroupMemberRemarkRequest;
import com.belritia.arrow.core.message.info.group.remark.ReceiveGroupMemberUpdateRemarkRequest;
import com.belritia.arrow.core.message.info.group.remark.SendGetGroupMemberRemarkRequest;
import com.belritia.arrow.core.message.info.group.shield.ReceiveGroupShieldRequest;
import com.belritia.arrow.core.message.notify.friend.AddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.DeleteFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsRequest;
import com.belritia.arrow.core.message.notify.group.AddGroupMemberRequest;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupRequest2;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupRequest;
import com.belritia.arrow.core.message.notify.group.DeleteGroupMemberRequest;
import com.belritia.arrow.core.message.notify.group.DeleteGroupRequest;
import com.belritia.arrow.core.message.notify.group.ModifyGroupInfoRequest;
import com.belritia.arrow.core.message.user.DeleteUserRequest;
import com.belritia.arrow.core.message.user.UpdatePasswordNotifyRequest;
import com.belritia.arrow.core.message.user.UpdatePasswordNotifyResponse;
import com.belritia.arrow.core.message.user.UserInfoUpdateRequest;
import com.belritia.arrow.core.service.processor.FriendProcessor;
import com.belritia.arrow.core.service.processor.GroupProcessor;
import com.belritia.arrow.core.service.processor.MessageProcessor;
import com.belritia.arrow.im.common.log.ArrowImLog;
import com.belritia.arrow.utils.ListUtils;
import com.belritia.arrow.utils.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 消息接受操作
 */
public class MessageReceiveOperator implements ArrowClientListener
{

    /**
     * 
     * @category 消息接受结果
     */
    public interface ReceiveListener
    {
        /**
         * 
         * @category 接受到消息请求
         * 
         * @param appId
         * @param message
         */
        public abstract void onReceiveData(short appId, ArrowMessage message);

        /**
         * Called for messages flagged for notification, always alongside onReceiveData; in the
         * custom-format chat branch it runs before onReceiveData, elsewhere after it.
         */
        public abstract void onProcessRing(ArrowMessage message);

    }

    /**
     * Android context passed to every database, buffer and processor call made while handling a
     * message.
     */
    private Context context;

    /**
     * Listener for delivered messages; may be null. When null, onReceiveMessage still records
     * unseen request ids, but it runs no request handler, sends no acknowledgement for unseen
     * requests and makes no callback.
     */
    private ReceiveListener receiverListener;

    /**
     * Connection used for the acknowledgements in onReceiveMessage and passed to each handler for
     * replies and follow-up requests.
     */
    private ArrowConnection conn;

    /**
     * Application id passed unchanged to the listener and to the friend, group and message
     * processors.
     */
    private short            appId;

    /**
     * Replaces the connection; messages handled after this call reply and send follow-ups on the
     * new one.
     */
    public void setConn(ArrowConnection conn)
    {
        this.conn = conn;
    }

    /**
     * Only stores its collaborators; nothing is read or sent until onReceiveMessage is called.
     */
    public MessageReceiveOperator(Context context, ArrowConnection conn, short appId, ReceiveListener receiverListener)
    {
        super();
        this.context = context;
        this.conn = conn;
        this.receiverListener = receiverListener;
        this.appId = appId;
    }

    /**
     * Entry point for each decoded message, and null is ignored. Responses go to processResponse,
     * then reach onReceiveData and onProcessRing. Requests are deduplicated by request id and
     * routed by type. Messages that are neither requests nor responses reach onReceiveData without
     * a ring.
     */
    @Override
    public void onReceiveMessage(int cmdId, ArrowMessage message)
    {
        if (message == null)
        {
            return;
        }
        boolean notifyRing = true;
        if (message instanceof ArrowResponse)
        {
            // Only adds a log line when the command id equals this value; the response is
            // otherwise handled like any other.
            if (message.getCommandId() == 0x0317)
            {
                Log.i("LogOutResponse", "收到了0x0317-----" + message.getCommandId());
            }
            notifyRing = true;
            processResponse(context, appId, message, conn);
        }
        else if (message instanceof ArrowRequest)
        {
            notifyRing = true;
            ArrowRequest request = null;
            // serverId is the request id that both the duplicate check and the finally block use;
            // it stays 0 only if getRequestId returns 0.
            long serverId = 0;
            // 未确认消息已处理过时，结束后记录该消息Id
            boolean needAddId = true;
            // The finally block runs on every exit from this try, including the early returns
            // taken for chat and custom requests, so their ids are recorded too. Only the
            // duplicate branch clears needAddId.
            try
            {
                request = (ArrowRequest) message;
                serverId = request.getRequestId();

                if (message instanceof ReceiveOwnFriendAndGroupRequest)
                {
                    // The own group ids are stored before the duplicate check, so a repeated
                    // ReceiveOwnFriendAndGroupRequest still refreshes MyGroupIdManager.
                    ReceiveOwnFriendAndGroupRequest own = (ReceiveOwnFriendAndGroupRequest) message;
                    MyGroupIdManager.getInstance().setOwnGroupIds(own.getGroupIdList());
                }

                // 限制群组批量添加的用户数量
                if (message instanceof AllowOrDisallowInvitedToGroupRequest2)
                {
                    AllowOrDisallowInvitedToGroupRequest2 request2 = (AllowOrDisallowInvitedToGroupRequest2) message;
                    if (request2.getUsers() != null)
                    {
                        // The element at index 50 is removed until 50 remain, which keeps the
                        // first fifty users. For example, 73 users take 23 removals and leave
                        // indexes 0 to 49. This runs before the duplicate check, so
                        // processGroupNotifyRequest and the processors never see more than fifty
                        // users.
                        int size = 50;
                        while (request2.getUsers().size() > size)
                        {
                            request2.getUsers().remove(size);
                        }
                    }
                }

                // contain starts true, so a request whose id is 0 skips the lookup and counts as
                // already handled: it is acknowledged and dropped. If isExistId throws, the catch
                // skips the duplicate branch and the request is processed as new.
                boolean contain = true;
                try
                {
                    if (serverId != 0)
                    {
                        contain = MessageIdDbInfoManager.instance().isExistId(context, serverId);
                    }

                    // 已处理过的消息只回复 不再处理
                    if (contain)
                    {
                        needAddId = false;
                        // A request seen before is still acknowledged, but its id is not written
                        // again and no handler or listener call follows. If building or sending
                        // the reply throws, needAddId is already false, and processing continues
                        // after the catch.
                        ArrowResponse response = request.createResponse();
                        this.conn.sendMessage(response);
                        return;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // value becomes notifyRing for requests that are neither chat nor custom requests;
                // it stays false when there is no listener.
                boolean value = false;
                if (receiverListener != null)
                {
                    if (message instanceof MessageBaseRequest)
                    {
                        MessageBaseRequest base = (MessageBaseRequest) message;
                        // Both formats take the same processMessageRequest path, and CUSTOM_JSON
                        // adds an onProcessRing call afterwards. The return skips the trailing
                        // onReceiveData, so the listener sees chat requests only through the
                        // callbacks made inside processMessageRequest.
                        if (base.getMessageFormat() != MessageFormat.CUSTOM_JSON)
                        {
                            processMessageRequest(cmdId, context, appId, message, conn, receiverListener);
                        }
                        else
                        {
                            processMessageRequest(cmdId, context, appId, message, conn, receiverListener);
                            receiverListener.onProcessRing(message);
                        }
                        return;
                    }
                    else if (message instanceof CustomPushBaseRequest
                        || (message instanceof ServerSendCustomMessageRequest)
                        || (message instanceof ClientSendCustomMessageResponse))
                    {
                        // onReceiveData and onProcessRing fire only when
                        // processCustomMessageRequest reports a new message. A
                        // CustomMessagePushRequest that is already stored is acknowledged but not
                        // delivered.
                        boolean isNewOfCustom = processCustomMessageRequest(context, appId, message, conn);
                        if (isNewOfCustom)
                        {
                            receiverListener.onReceiveData(appId, message);
                            receiverListener.onProcessRing(message);
                        }
                        return;
                    }
                    else if (processFriendRequest(context, appId, message, conn)
                        || processGroupNotifyRequest(context, appId, message, conn)
                        || processInfoRequest(context, appId, message, conn))
                    {
                        // The three handlers are tried in this order and short-circuit, so a true
                        // result from the friend handler skips the group and info handlers. A
                        // false result falls through to the next handler, whose instanceof checks
                        // skip types it does not handle. This happens both for a type mismatch and
                        // for a duplicate. processInfoRequest returns false on every path, so info
                        // requests leave notifyRing false.
                        value = true;
                    }

                }
                else
                {
                    value = false;
                }

                // The request reaches the final listener block after the finally block has
                // recorded its id. It rings only if a handler reported it as new.
                notifyRing = value;
            }
            finally
            {
                // The id is recorded even when a handler throws, because this runs in finally. A
                // failure to write the id is only logged, and any exception from the handler still
                // leaves this method.
                if (needAddId)
                {
                    try
                    {
                        MessageIdDbInfoManager.instance().addId(context, serverId);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }

            }
        }
        else
        {
            // Messages that are neither requests nor responses are delivered without a ring.
            notifyRing = false;
        }
        // Reached by responses, unmatched message types and ordinary requests; duplicates, chat
        // requests and custom requests returned earlier.
        if (receiverListener != null)
        {
            receiverListener.onReceiveData(appId, message);
            if (notifyRing)
            {
                receiverListener.onProcessRing(message);
            }
        }
    }

    @Override
    public void updateMessageStatus(long publicId, MessageStatus status, long timeMillis)
    {
        // Looks up the sent message by its local id, then sets its status and time. It passes 0
        // for the server message id, whereas processMessageResponse supplies the id returned by
        // the server.
        MessageDBManager.instance().upDateSendMessageStatusAndTime(context, publicId, 0, status, timeMillis);
    }

    /**
     * 
     * @category 处理info业务
     * 
     * @param context
     * @param appId
     * @param message
     * @param connection
     * @return
     */
    private boolean processInfoRequest(Context context, short appId, ArrowMessage message, ArrowConnection connection)
    {
        // Handles profile, remark, shield, group-list, recall and acknowledgement-only requests.
        // Each matched request is acknowledged before its data is applied, so a failing local
        // update does not hold back the reply. The returned flag is never set by any branch, so
        // the result is always false.
        if (message == null)
        {
            return false;
        }
        boolean is = false;
        if (message instanceof ArrowRequest)
        {
            ArrowRequest request = (ArrowRequest) message;
            ArrowImLog.i("ArrowIM receive Info", "base  commandId " + message.getCommandId());
            // 接收到用户ID集
            if (request instanceof ReceiveUserIdListRequest)
            {
                // Friend id list: acknowledge the list, store the ids as friends, then let
                // InfoMemoryManager process the same list.
                ReceiveUserIdListRequest receiveUserIdListRequest = (ReceiveUserIdListRequest) request;
                ArrowResponse response = receiveUserIdListRequest.createResponse();
                connection.sendMessage(response);

                InfoMemoryManager infoMemoryManager = InfoMemoryManager.instance();

                // A MemoryParamException from putFriends is logged, and processReceiveUserIdList
                // still runs with the same list.
                try
                {
                    UserBufManager.getInstance().putFriends(receiveUserIdListRequest.getFriendIdList());
                }
                catch (MemoryParamException e)
                {
                    e.printStackTrace();
                }
                // 处理信息
                infoMemoryManager.processReceiveUserIdList(context, receiveUserIdListRequest.getFriendIdList());
            }
            else if (request instanceof SendInputStateRequest)
            {

                // Input-state, password-change and user-deletion notices are only acknowledged
                // here and cause no local change.
                ArrowMessage response = ((SendInputStateRequest) request).createResponse();

                connection.sendMessage(response);

            }
            else if (request instanceof UpdatePasswordNotifyRequest)
            {

                ArrowMessage response = ((UpdatePasswordNotifyRequest) request).createResponse();

                connection.sendMessage(response);

            }
            else if (request instanceof RecallMessageRequest)
            {

                RecallMessageRequest recallMessageRequest = (RecallMessageRequest) request;

                ArrowMessage response = recallMessageRequest.createResponse();

                connection.sendMessage(response);

                // The first lookup matches the recalled id as a local id, the second as a server
                // id. If neither finds a row, the method returns without touching the database;
                // the acknowledgement has already gone out.
                ChatInfo chatInfo = MessageDBManager.instance().queryMessageByServer(context,
                    recallMessageRequest.getMessageId(),
                    0);
                // the sender keeps the message under its own id, a receiver under the server's
                if (chatInfo == null)
                    chatInfo = MessageDBManager.instance().queryMessageByServer(context, 0, recallMessageRequest.getMessageId());
                if (chatInfo == null)
                    return is;
                // A positive groupId marks a group recall; zero or a negative id marks a friend
                // recall. The row keeps its ids, and only its format and content change.
                if (recallMessageRequest.getGroupId() > 0)
                {
                    chatInfo.setMessageFormat(MessageFormat.WITHDRAW_MESSAGE_GROUP_RESPONSE);
                }
                else
                {
                    chatInfo.setMessageFormat(MessageFormat.WITHDRAW_MESSAGE_FRIEND_RESPONSE);
                }
                chatInfo.setContent("撤回");
                MessageDBManager.instance().updateChatInfo(context, chatInfo);

                // When the recalled message is the newest in its conversation, the session entry
                // is rebuilt from it with no unread change, so the session preview reflects the
                // recall. Otherwise only a session-change callback is sent. The chat-update
                // callback goes out in both cases.
                if (MessageDBManager.instance().isLastMessage(context, chatInfo))
                {
                    try
                    {
                        SessionBufManager.getInstance().putSessionInfo(context,
                            chatInfo,
                            true,
                            false,
                            SessionBufManager.UnreadType.NONE);
                    }
                    catch (MemoryParamException e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    DbCallBackOperater.sendDbCallBack(new SessionDbCreateOrUpdateCallBack());
                }
                DbCallBackOperater.sendDbCallBack(new ChatDbUpdateCallBcak());

            }
            else if (request instanceof DeleteUserRequest)
            {

                ArrowMessage response = ((DeleteUserRequest) request).createResponse();

                connection.sendMessage(response);

            }
            // 接收到好友备注信息
            else if (request instanceof ReceiveUserRemarkRequest)
            {
                ReceiveUserRemarkRequest receiveUserRemarkRequest = (ReceiveUserRemarkRequest) request;
                ArrowResponse response = receiveUserRemarkRequest.createResponse();
                connection.sendMessage(response);
                // 处理信息
                UserBufManager.getInstance().onReceiveFriendMarkName(context,
                    receiveUserRemarkRequest.getUserMarkList());
            }
            else if (request instanceof ReceiveUserUpdateRemarkRequest)
            {
                ReceiveUserUpdateRemarkRequest receiveUserUpdateRemarkRequest
                    = (ReceiveUserUpdateRemarkRequest) request;
                ArrowResponse response = receiveUserUpdateRemarkRequest.createResponse();
                connection.sendMessage(response);
                // isShield is called with false for this friend before the new remark name is
                // applied to the user buffer.
                InfoMemoryManager.instance().isShield(receiveUserUpdateRemarkRequest.getFriendId(), false);
                // 处理信息
                UserBufManager.getInstance().onUpdateFriendMarkName(context,
                    receiveUserUpdateRemarkRequest.getFriendId(),
                    receiveUserUpdateRemarkRequest.getFriendRemarkName());
            }
            else if (request instanceof ReceiveFriendShieldRequest)
            {
                ReceiveFriendShieldRequest receiveFriendShieldRequest = (ReceiveFriendShieldRequest) request;
                ArrowResponse response = receiveFriendShieldRequest.createResponse();
                connection.sendMessage(response);

                // Passes the friend id and the shield value from the request straight to the user
                // buffer.
                UserBufManager.getInstance().onShield(receiveFriendShieldRequest.getFriendId(),
                    receiveFriendShieldRequest.getShield());
            }
            else if (request instanceof ReceiveGroupIdListRequest)
            {
                ReceiveGroupIdListRequest receiveGroupIdListRequest = (ReceiveGroupIdListRequest) request;
                ArrowResponse response = receiveGroupIdListRequest.createResponse();
                connection.sendMessage(response);
                try
                {
                    // A MemoryParamException here is logged, and the request is still written to
                    // the log as JSON afterwards.
                    InfoMemoryManager.instance()
                        .processReceiveGroupIdList(context, receiveGroupIdListRequest.getGroupIdList());
                }
                catch (MemoryParamException e)
                {
                    e.printStackTrace();
                }
                ArrowImLog.i("ArrowIM receive Info",
                    "接收群Id集合  ReceiveGroupIdListRequest " + new Gson().toJson(receiveGroupIdListRequest));

            }
            // 接收到用户群信息或备注
            else if (request instanceof ReceiveGroupInfoRequest)
            {
                ReceiveGroupInfoRequest receiveGroupInfoRequest = (ReceiveGroupInfoRequest) request;
                ArrowResponse response = receiveGroupInfoRequest.createResponse();
                connection.sendMessage(response);
                // The whole group list is logged as JSON before it is processed.
                List<ReceiveGroupInfoRequest.GroupInfo> groupInfoList = receiveGroupInfoRequest.getGroupList();
                ArrowImLog.i("ArrowIM receive Info", "接收群信息  ReceiveGroupInfoRequest " + new Gson().toJson(groupInfoList));
                // 处理收到的群信息及发送请求
                try
                {
                    InfoMemoryManager.instance().processReceiveGroupInfoList(context, groupInfoList);
                    // Group ids are collected in list order, and all go out in one request. For
                    // example, groups 3 and 9 give one SendGetGroupMemberListRequest for [3, 9].
                    // An empty or null list leaves ids empty, and executeSendGroupMemberList then
                    // sends nothing.
                    List<Integer> ids = new ArrayList<Integer>();
                    if (!ListUtils.isEmpty(groupInfoList))
                    {
                        for (ReceiveGroupInfoRequest.GroupInfo info : groupInfoList)
                        {
                            ids.add(info.getGroupId());
                        }
                    }
                    // processReceiveGroupInfoList runs first, so if it throws, no member-list
                    // request is sent. A null connection makes executeSendGroupMemberList throw.
                    // Both exceptions are logged.
                    executeSendGroupMemberList(context, ids, connection);
                }
                catch (MemoryParamException e)
                {
                    e.printStackTrace();
                }

            }
            // 接收到用户群成员id集合
            else if (request instanceof ReceiveGroupMemberListRequest)
            {
                ReceiveGroupMemberListRequest receiveGroupMemberListRequest = (ReceiveGroupMemberListRequest) request;
                ArrowResponse response = receiveGroupMemberListRequest.createResponse();
                connection.sendMessage(response);
                // 处理群成员Id集合
                List<ReceiveGroupMemberListRequest.GroupMemberId> groupMemberIdList
                    = receiveGroupMemberListRequest.getGroupMemberList();
                // Each group's member ids are stored against the group, then passed through
                // processReceiveUserIdList, the same path used for friend id lists at the top of
                // this method. An empty or null list is acknowledged only.
                if (!ListUtils.isEmpty(groupMemberIdList))
                {
                    InfoMemoryManager infoMemoryManager = InfoMemoryManager.instance();
                    for (ReceiveGroupMemberListRequest.GroupMemberId groupIdMember : groupMemberIdList)
                    {
                        infoMemoryManager.processReceiveGroupMemberList(context,
                            groupIdMember.getGroupId(),
                            groupIdMember.getMemberIdList());
                        infoMemoryManager.processReceiveUserIdList(context, groupIdMember.getMemberIdList());
                    }
                }
            }
            else if (request instanceof SendGetUserInfoRequest)
            {
                // 不能回复
            }
            else if (request instanceof ReceiveGroupMemberRemarkRequest)
            {
                ReceiveGroupMemberRemarkRequest receiveGroupMemberRemarkRequest
                    = (ReceiveGroupMemberRemarkRequest) request;
                ArrowResponse response = receiveGroupMemberRemarkRequest.createResponse();
                connection.sendMessage(response);
                // The remark list is applied as a batch; a MemoryParamException is logged after
                // the acknowledgement has gone out.
                try
                {
                    InfoMemoryManager.instance()
                        .processGroupMemberRemark(context,
                            receiveGroupMemberRemarkRequest.getGroupMemberRemarkList());
                }
                catch (MemoryParamException e)
                {
                    e.printStackTrace();
                }
            }

            else if (request instanceof ReceiveGroupMemberUpdateRemarkRequest)
            {
                ReceiveGroupMemberUpdateRemarkRequest receiveGroupMemberUpdateRemarkRequest
                    = (ReceiveGroupMemberUpdateRemarkRequest) request;
                ArrowResponse response = receiveGroupMemberUpdateRemarkRequest.createResponse();
                connection.sendMessage(response);
                // A single remark update is wrapped as a one-element GroupMember list, so it goes
                // through the same processGroupMemberRemark batch path. The zero int and zero long
                // arguments are constants and are not read from the request.
                ReceiveGroupMemberRemarkRequest.GroupMember member = new ReceiveGroupMemberRemarkRequest.GroupMember();
                member.setGroupId(receiveGroupMemberUpdateRemarkRequest.getGroupId());
                member.setGroupMemberRemark(new ReceiveGroupMemberRemarkRequest.GroupMemberRemark(
                    receiveGroupMemberUpdateRemarkRequest.getMemberUserId(), 0,
                    receiveGroupMemberUpdateRemarkRequest.getRemarkName(), 0L));
                List<ReceiveGroupMemberRemarkRequest.GroupMember> list
                    = new ArrayList<ReceiveGroupMemberRemarkRequest.GroupMember>();
                list.add(member);
                try
                {
                    InfoMemoryManager.instance().processGroupMemberRemark(context, list);
                }
                catch (MemoryParamException e)
                {
                    e.printStackTrace();
                }
            }

            else if (request instanceof ReceiveGroupInfoExtraListRequest)
            {
                ReceiveGroupInfoExtraListRequest receiveGroupInfoExtraListRequest
                    = (ReceiveGroupInfoExtraListRequest) request;
                ArrowResponse response = receiveGroupInfoExtraListRequest.createResponse();
                connection.sendMessage(response);

                // Group ids are collected in the order of the extra-info list and sent as one
                // remark request. No member-list request is made here, unlike the single-group
                // branch below.
                LinkedList<Integer> list = new LinkedList<Integer>();

                for (ReceiveGroupInfoExtraListRequest.GroupInfoExtra info : receiveGroupInfoExtraListRequest
                    .getGroupInfoExtraList())
                {
                    list.add(info.getGroupId());

                }
                // 请求群成员备注信息
                executeSendGroupMemberRemark(context, list, connection);
            }
            else if (request instanceof ReceiveGroupShieldRequest)
            {
                ReceiveGroupShieldRequest receiveGroupShieldRequest = (ReceiveGroupShieldRequest) request;
                ArrowResponse response = receiveGroupShieldRequest.createResponse();
                connection.sendMessage(response);
                // 处理群屏蔽信息
                GroupBufManager.getInstance()
                    .shieldGroup(context, receiveGroupShieldRequest.getGroupId(), receiveGroupShieldRequest.getShield());
            }

            else if (request instanceof ReceiveGroupInfoExtraRequest)
            {
                ReceiveGroupInfoExtraRequest receiveGroupInfoExtraRequest = (ReceiveGroupInfoExtraRequest) request;
                ArrowResponse response = receiveGroupInfoExtraRequest.createResponse();
                connection.sendMessage(response);
                
                // A group already cached keeps its other fields and only takes the name, id and
                // icon from the request. A missing group is built from the request, including its
                // type and shield values.
                GroupDbInfo infoExtra=GroupBufManager.getInstance().getMemoryGroupInfo(receiveGroupInfoExtraRequest.getGroupId());
                if (infoExtra != null)
                {
                    infoExtra.setGroupName(receiveGroupInfoExtraRequest.getGroupName());
                    infoExtra.setGroupId(receiveGroupInfoExtraRequest.getGroupId());
                    infoExtra.setGroupIcon(receiveGroupInfoExtraRequest.getGroupIcon());
                    
                }
                else
                {
                    infoExtra= new GroupDbInfo(receiveGroupInfoExtraRequest.getGroupId(), receiveGroupInfoExtraRequest.getGroupName(),
                        receiveGroupInfoExtraRequest.getGroupIcon(), receiveGroupInfoExtraRequest.getGroupType(),receiveGroupInfoExtraRequest.getShield());
                }
                try
                {
                    GroupBufManager.getInstance().putGroupDbInfo(context, infoExtra);
                }
                catch (MemoryParamException e)
                {
                    e.printStackTrace();
                }
                
                
                // Both follow-ups ask about this one group. If executeSendGroupMemberList throws
                // because the connection is null, the remark request after it is skipped.
                List<Integer> ids=new ArrayList<Integer>();
                ids.add( receiveGroupInfoExtraRequest.getGroupId() );
                try
                {
                    executeSendGroupMemberList(context, ids, connection);
                    executeSendGroupMemberRemark(context, ids, connection);
                }
                catch (MemoryParamException e)
                {
                    e.printStackTrace();
                }

            }
        }
        return is;
    }

    /**
     * Called from onReceiveMessage with every ArrowResponse. Only keep-alives, send results and
     * user-info replies cause work. Recall, creator-update, password and input-state responses are
     * matched, but nothing further happens for them.
     */
    public void processResponse(Context context, short appId, ArrowMessage message, ArrowConnection connection)
    {
        if (message instanceof ArrowResponse)
        {
            ArrowResponse response = (ArrowResponse) message;
            if (response instanceof KeepAliveResponse)
            {
                // A keep-alive reaches onReceiveData here, and onReceiveMessage calls
                // onReceiveData again after this method returns.
                receiverListener.onReceiveData(appId, message);
            }
            // This chain is separate from the keep-alive check above, which is a plain if rather
            // than part of the else-if chain.
            if (response instanceof SendMessageResponse)
            {
                SendMessageResponse sendMessageResponse = (SendMessageResponse) response;
                try
                {
                    // The server message id goes into the same store that onReceiveMessage
                    // consults for request ids. A write failure is logged, and the status update
                    // below still runs.
                    MessageIdDbInfoManager.instance().addId(context, sendMessageResponse.getMessageId());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                processMessageResponse(context,
                    sendMessageResponse.getResult(),
                    sendMessageResponse.getSendMessageRequestId(),
                    sendMessageResponse.getMessageId(),
                    sendMessageResponse.getDateTime());
            }
            else if (response instanceof SendGroupMessageResponse)
            {
                SendGroupMessageResponse sendMessageResponse = (SendGroupMessageResponse) response;
                try
                {
                    // Same handling as one-to-one send results: record the server id, then update
                    // the local row by its request id.
                    MessageIdDbInfoManager.instance().addId(context, sendMessageResponse.getMessageId());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                processMessageResponse(context,
                    sendMessageResponse.getResult(),
                    sendMessageResponse.getSendMessageRequestId(),
                    sendMessageResponse.getMessageId(),
                    sendMessageResponse.getDateTime());
            }
            else if (response instanceof RecallMessageResponse)
            {
                RecallMessageResponse recallMessageResponse = (RecallMessageResponse) response;
                
            }
            else if (response instanceof SendGroupCreaterUpdateResponse)
            {
                SendGroupCreaterUpdateResponse sendGroupCreaterUpdateResponse
                    = (SendGroupCreaterUpdateResponse) response;
            }

            else if (response instanceof UpdatePasswordNotifyResponse)
            {
                UpdatePasswordNotifyResponse updatePasswordNotifyResponse = (UpdatePasswordNotifyResponse) response;
            }

            else if (response instanceof SendGetUserInfoResponse)
            {
                SendGetUserInfoResponse sendGetUserInfoResponse = (SendGetUserInfoResponse) response;

                // The returned user list is passed straight to InfoMemoryManager; this is the only
                // response type that updates user data.
                InfoMemoryManager.instance().processReceiveUserInfoList(context, sendGetUserInfoResponse.getUsers());

            }
            else if (response instanceof SendInputStateResponse)
            {
                SendInputStateResponse sendInputStateResponse = (SendInputStateResponse) response;

            }
        }
    }

    private int getUserId(Context context)
    {
        // Returns the signed-in user's id from the service settings; the friend and group handlers
        // compare ids in requests against it.
        return ArrowIMServiceSetting.getInstance().getAppConfig().getUserId();
    }

    private void processMessageResponse(Context context, int result, long sendMessageRequestId, long messageId,
        long dateTime)
    {
        // The server's result code is mapped to a status: 0 gives UNREAD, any other value gives
        // FAIL. The row found by the local request id takes the server message id, the status and
        // the server time, and the in-memory copy takes the same status. For example, result 0 for
        // request 41 marks local message 41 UNREAD with the server's id and time, and result 3
        // marks it FAIL.
        MessageStatus status;
        if (result == 0)
        {
            status = MessageStatus.UNREAD;
        }
        else
        {
            status = MessageStatus.FAIL;
        }
        MessageDBManager.instance().upDateSendMessageStatusAndTime(context,
            sendMessageRequestId,
            messageId,
            status,
            dateTime);
        InfoMemoryManager.instance().upDateSendMessageStatus(context, sendMessageRequestId, status);
    }

    /**
     * 处理消息请求
     * 
     * @param context
     * @param message
     * @param connection
     * @return 处理消息请求是否产生新消息
     */
    private boolean processMessageRequest(int type, Context context, short appId, ArrowMessage message,
        ArrowConnection connection, ReceiveListener receiverListener)
    {
        // Acknowledges a chat message, then drops it if a row with its server message id already
        // exists. One-to-one messages with a null or custom format go to the listener as a ring,
        // then data, and are not stored. Other one-to-one messages are checked again in memory and
        // passed to MessageProcessor. Group messages go to MessageProcessor without that second
        // check. The type argument is the command id from onReceiveMessage. Only new one-to-one
        // messages return true.
        boolean isNewOfMessage = false;
        if (message instanceof ArrowRequest)
        {
            ArrowRequest request = (ArrowRequest) message;
            if (message instanceof MessageBaseRequest)
            {

                MessageBaseRequest messageBaseRequest = (MessageBaseRequest) message;
                ArrowResponse response = messageBaseRequest.createResponse();
                connection.sendMessage(response);
                // The local-id slot is 0 and the server id goes in the third argument, so only
                // rows stored from received messages match this lookup.
                ChatInfo messageInfo = MessageDBManager.instance()
                    .queryMessageByServer(context, 0, messageBaseRequest.getServerMessageId());
                if (messageInfo != null)
                {
                    return false;
                }
            }
            if (request instanceof SendMessageRequest)
            {
                SendMessageRequest sendMessageRequest = (SendMessageRequest) request;
                UserDbInfo userInfo = InfoMemoryManager.instance()
                    .getMemoryUserInfo(context, sendMessageRequest.getSourceId());
                // A null format counts as custom, so such a message reaches the listener directly
                // instead of MessageProcessor.
                if (sendMessageRequest.getMessageFormat() == null
                    || sendMessageRequest.getMessageFormat().isCustomMessage())
                {
                    if (receiverListener != null)
                    {
                        receiverListener.onProcessRing(message);
                        receiverListener.onReceiveData(appId, message);
                    }
                }
                else
                {
                    // 判断是否存在
                    boolean contain
                        = InfoMemoryManager.instance().existChatInfo(context, sendMessageRequest.getServerMessageId());
                    // existChatInfo is a second check by server message id, made through
                    // InfoMemoryManager after the database check above.
                    if (!contain)
                    {
                        MessageProcessor.processReceiveMessageRequest(type,
                            context,
                            appId,
                            sendMessageRequest,
                            sendMessageRequest.getServerMessageId(),
                            connection,
                            receiverListener);
                        isNewOfMessage = true;
                    }
                }
            }
            else if (request instanceof SendGroupMessageRequest)
            {
                SendGroupMessageRequest sendGroupMessageRequest = (SendGroupMessageRequest) request;

                GroupDbInfo userInfo = InfoMemoryManager.instance()
                    .getMemoryGroupInfo(context, sendGroupMessageRequest.getGroupId(), true);
                InfoMemoryManager.instance();
                // For group messages the database check above is the only duplicate filter, and
                // isNewOfMessage stays false.
                MessageProcessor.processReceiveMessageRequest(type,
                    context,
                    appId,
                    sendGroupMessageRequest,
                    sendGroupMessageRequest.getServerMessageId(),
                    connection,
                    receiverListener);
            }
            else if (message instanceof SendInputStateRequest)
            {

                if (receiverListener != null)
                {

                    receiverListener.onReceiveData(appId, message);

                }

            }

        }

        return isNewOfMessage;
    }

    /**
     * 处理自定义消息请求
     */
    private boolean processCustomMessageRequest(Context context, short appId, ArrowMessage message,
        ArrowConnection connection)
    {
        // CustomMessagePushRequest is new unless processCheckMessageHaved finds it stored.
        // ServerSendCustomMessageRequest and ClientSendCustomMessageResponse always count as new.
        // Anything else returns false.
        if (message instanceof ArrowRequest)
        {
            ArrowRequest request = (ArrowRequest) message;
            if (request instanceof CustomMessagePushRequest)
            {
                CustomMessagePushRequest customPushRequest = (CustomMessagePushRequest) request;
                // The push is acknowledged before the stored-message check, so a repeated push is
                // still answered.
                ArrowResponse response = customPushRequest.createResponse();
                connection.sendMessage(response);
                boolean isNewOfMessage = !MessageProcessor.processCheckMessageHaved(context, customPushRequest);
                return isNewOfMessage;
            }
            else if (request instanceof ServerSendCustomMessageRequest)
            {
                ServerSendCustomMessageRequest customMessageRequest = (ServerSendCustomMessageRequest) request;
                ArrowResponse response = customMessageRequest.createResponse();
                connection.sendMessage(response);
                return true;
            }
        }
        else if (message instanceof ClientSendCustomMessageResponse)
        {
            return true;
        }
        return false;
    }

    /**
     * 处理好友请求
     * 
     * @param context
     * @param message
     * @param connection
     * @return
     */
    private boolean processFriendRequest(Context context, short appId, ArrowMessage message,
        ArrowConnection connection)
    {
        // Handles add, add-result, delete and profile-update notices. Each is acknowledged first.
        // Then, if the sender is cached, the sender's icon and name are copied onto the request
        // for the processors. Add and add-result requests are deduplicated by request id against
        // both the notification and message tables. Delete and profile update are always
        // processed. Returns true when a notice was handled as new.
        boolean isNewOfFriend = false;
        if (message instanceof ArrowRequest)
        {
            ArrowRequest request = (ArrowRequest) message;
            if (request instanceof AddFriendsRequest)
            {
                AddFriendsRequest addFriendsRequest = (AddFriendsRequest) request;
                ArrowResponse response = addFriendsRequest.createResponse();
                connection.sendMessage(response);
                ArrowImLog.v("ArrowIM Receive Friend", "接收到添加好友请求 发起者Id " + addFriendsRequest.getSourceId());

                UserDbInfo info = InfoMemoryManager.instance()
                    .getMemoryUserInfo(context, addFriendsRequest.getSourceId(), true);
                if (info != null)
                {
                    addFriendsRequest.setSourceIcon(info.getUserIcon());
                    addFriendsRequest.setSourceName(info.getUserName());
                }
                long notifyCount = NotifyDBManager.instance()
                    .countOfServerMessageRequestId(context, addFriendsRequest.getRequestId());
                long messageCount = MessageDBManager.instance().existServerCount(context, addFriendsRequest.getRequestId());

                // Both counts must be zero. A request id already present as a notification or as a
                // message row marks the request as seen. The method then returns false, so the
                // group and info handlers are tried next.
                if (notifyCount <= 0 && messageCount <= 0)
                {
                    FriendProcessor.processAddFriendRequest(context, appId, addFriendsRequest, connection);
                    isNewOfFriend = true;
                }
            }
            else if (request instanceof ResultOfAddFriendsRequest)
            {
                ResultOfAddFriendsRequest resultOfAddFriendsRequest = (ResultOfAddFriendsRequest) request;
                ArrowResponse response = resultOfAddFriendsRequest.createResponse();
                connection.sendMessage(response);
                ArrowImLog.v("ArrowIM Receive Friend", "接收到添加好友结果 发起者Id " + resultOfAddFriendsRequest.getSourceId());
                UserDbInfo info = InfoMemoryManager.instance()
                    .getMemoryUserInfo(context, resultOfAddFriendsRequest.getSourceId(), true);
                if (info != null)
                {
                    resultOfAddFriendsRequest.setSourceIcon(info.getUserIcon());
                    resultOfAddFriendsRequest.setSourceName(info.getUserName());
                }

                long notifyCount = NotifyDBManager.instance()
                    .countOfServerMessageRequestId(context, resultOfAddFriendsRequest.getRequestId());
                long messageCount = MessageDBManager.instance()
                    .existServerCount(context, resultOfAddFriendsRequest.getRequestId());

                // Same two-table duplicate check as for add requests, keyed by this request's id.
                if (notifyCount <= 0 && messageCount <= 0)
                {
                    FriendProcessor.processResultOfAddFriendsRequest(context, appId, resultOfAddFriendsRequest, connection);
                    isNewOfFriend = true;
                }
            }
            else if (request instanceof DeleteFriendsRequest)
            {
                DeleteFriendsRequest deleteFriendsRequest = (DeleteFriendsRequest) request;
                ArrowResponse response = deleteFriendsRequest.createResponse();
                connection.sendMessage(response);
                ArrowImLog.v("ArrowIM Receive Friend", "接收到删除好友 发起者Id " + deleteFriendsRequest.getSourceId());
                UserDbInfo info = InfoMemoryManager.instance()
                    .getMemoryUserInfo(context, deleteFriendsRequest.getSourceId(), true);
                int currentUserId = getUserId(context);
                // The friend is whichever side is not the current user. For example, with current
                // user 7, source 7 and target 12, friend 12 is removed; with source 12, friend 12
                // is removed either way.
                int friendId =
                    deleteFriendsRequest.getSourceId() == currentUserId ? deleteFriendsRequest.getTargetId() : deleteFriendsRequest.getSourceId();
                // The friend is removed from the buffer before the processor runs, whether or not
                // the sender was found in the cache.
                UserBufManager.getInstance().deleteFriend(friendId);
                if (info != null)
                {
                    deleteFriendsRequest.setSourceIcon(info.getUserIcon());
                    deleteFriendsRequest.setSourceName(info.getUserName());
                }

                FriendProcessor.processDeleteFriendsRequest(context, appId, deleteFriendsRequest, connection);
                isNewOfFriend = true;
            }
            else if (request instanceof UserInfoUpdateRequest)
            {
                UserInfoUpdateRequest userInfoUpdateRequest = (UserInfoUpdateRequest) request;
                ArrowResponse response = userInfoUpdateRequest.createResponse();
                connection.sendMessage(response);
                ArrowImLog.v("ArrowIM Receive Friend", "接收到用户修改信息 发起者Id " + userInfoUpdateRequest.getSourceId());
                UserDbInfo info = InfoMemoryManager.instance()
                    .getMemoryUserInfo(context, userInfoUpdateRequest.getSourceId(), true);
                // 只更新userIcon和userName
                if (info != null)
                {
                    String userIcon = userInfoUpdateRequest.getSourceIcon();
                    String userName = userInfoUpdateRequest.getSourceName();
                    // Only non-empty values overwrite the cached fields. When the user is not
                    // cached, nothing is stored, yet the method still returns true.
                    if (!StringUtil.isEmpty(userIcon))
                    {
                        info.setUserIcon(userIcon);
                    }
                    if (!StringUtil.isEmpty(userName))
                    {
                        info.setUserName(userName);
                    }
                    UserBufManager.getInstance().putUserInfo(context, info);
                }
                isNewOfFriend = true;
            }
        }
        return isNewOfFriend;
    }

    /**
     * 处理群消息通知 包括加入群，移除群
     * 
     * @param context
     * @param appId
     * @param message
     * @param connection
     * @return
     */
    private boolean processGroupNotifyRequest(Context context, short appId, ArrowMessage message,
        ArrowConnection connection)
    {
        // Handles join, approval, invitation, removal, disband, creator-change and group-edit
        // notices. Each is acknowledged, enriched from cached user and group info, and handed to
        // GroupProcessor. Join, approval and invitation are deduplicated by request id and return
        // true when new. Removal, disband and creator change always reach GroupProcessor but
        // return false. A group edit reaches GroupProcessor only when new, and also returns false.
        boolean isNewOfGroup = false;
        if (message instanceof ArrowRequest)
        {
            ArrowRequest request = (ArrowRequest) message;
            ArrowImLog.i("ArrowIM receive Info", "basegroup  commandId " + message.getCommandId());
            if (request instanceof AddGroupMemberRequest)
            {
                AddGroupMemberRequest addGroupMemberRequest = (AddGroupMemberRequest) request;
                ArrowResponse response = addGroupMemberRequest.createResponse();
                connection.sendMessage(response);
                // Types 1 and 2 only change the log line. Any other value is logged as an error,
                // but the request is still processed.
                if (addGroupMemberRequest.getRequestType() == 1)
                {
                    ArrowImLog.v("ArrowIM Receive Group",
                        "接收到某人邀请我加入群  群Id " + addGroupMemberRequest.getGroupId() + " 发起者Id "
                            + addGroupMemberRequest.getSourceId());
                }
                else if (addGroupMemberRequest.getRequestType() == 2)
                {
                    ArrowImLog.v("ArrowIM Receive Group",
                        "接收到某人申请加入群  群Id " + addGroupMemberRequest.getGroupId() + " 发起者Id "
                            + addGroupMemberRequest.getSourceId());
                }
                else
                {
                    ArrowImLog.e("ArrowIM Receive Group", "AddGroupMemberRequest requestType错误");
                }
                UserDbInfo info = InfoMemoryManager.instance()
                    .getMemoryUserInfo(context, addGroupMemberRequest.getSourceId(), true);
                if (info != null)
                {
                    addGroupMemberRequest.setSourceIcon(info.getUserIcon());
                    addGroupMemberRequest.setSourceName(info.getUserName());
                }
                GroupDbInfo groupInfo = InfoMemoryManager.instance()
                    .getMemoryGroupInfo(context, addGroupMemberRequest.getGroupId(), true);
                if (groupInfo != null)
                {
                    addGroupMemberRequest.setGroupIcon(groupInfo.getGroupIcon());
                    addGroupMemberRequest.setGroupName(groupInfo.getGroupName());
                }
                long notifyCount = NotifyDBManager.instance()
                    .countOfServerMessageRequestId(context, addGroupMemberRequest.getRequestId());
                long messageCount
                    = MessageDBManager.instance().existServerCount(context, addGroupMemberRequest.getRequestId());

                // Unlike the friend handler, a seen request returns false here. It has already
                // been acknowledged and enriched, and GroupProcessor is not called.
                if (notifyCount > 0 || messageCount > 0)
                {
                    return false;
                }
                GroupProcessor.processAddGroupMemberRequest(context, appId, addGroupMemberRequest, connection);
                isNewOfGroup = true;
            }
            else if (request instanceof AllowOrDisallowUserAddedToGroupRequest)
            {
                AllowOrDisallowUserAddedToGroupRequest allowOrDisallowUserAddedToGroupRequest
                    = (AllowOrDisallowUserAddedToGroupRequest) request;
                ArrowResponse response = allowOrDisallowUserAddedToGroupRequest.createResponse();
                connection.sendMessage(response);
                // Status 1 and status 2 only change the log text; any other status is logged and
                // still processed.
                if (allowOrDisallowUserAddedToGroupRequest.getStatus() == 1)
                {
                    ArrowImLog.v("ArrowIM Receive Group",
                        "接收到某人同意我加入群  群Id " + allowOrDisallowUserAddedToGroupRequest.getGroupId() + " 同意者Id "
                            + allowOrDisallowUserAddedToGroupRequest.getManagerId());
                }
                else if (allowOrDisallowUserAddedToGroupRequest.getStatus() == 2)
                {
                    ArrowImLog.v("ArrowIM Receive Group",
                        "接收到某人拒绝我加入群  群Id " + allowOrDisallowUserAddedToGroupRequest.getGroupId() + " 拒绝者Id "
                            + allowOrDisallowUserAddedToGroupRequest.getManagerId());

                }
                else
                {

                    ArrowImLog.v("ArrowIM Receive Group", " AllowOrDisallowUserAddedToGroupRequest status 错误 ");
                }
                UserDbInfo userInfo = InfoMemoryManager.instance()
                    .getMemoryUserInfo(context, allowOrDisallowUserAddedToGroupRequest.getUserId(), true);
                if (userInfo != null)
                {
                    allowOrDisallowUserAddedToGroupRequest.setUserIcon(userInfo.getUserIcon());
                    allowOrDisallowUserAddedToGroupRequest.setUserName(userInfo.getUserName());

                }
                // The manager is looked up separately only when it differs from the user. When
                // they match, the manager icon and name on the request are left unchanged.
                if (allowOrDisallowUserAddedToGroupRequest.getUserId() != allowOrDisallowUserAddedToGroupRequest.getManagerId())
                {
                    UserDbInfo managerInfo = InfoMemoryManager.instance()
                        .getMemoryUserInfo(context,
                            allowOrDisallowUserAddedToGroupRequest.getManagerId(),
                            true);
                    if (managerInfo != null)
                    {
                        allowOrDisallowUserAddedToGroupRequest.setManagerIcon(managerInfo.getUserIcon());
                        allowOrDisallowUserAddedToGroupRequest.setManagerName(managerInfo.getUserName());

                    }

                }
                GroupDbInfo groupInfo = InfoMemoryManager.instance()
                    .getMemoryGroupInfo(context, allowOrDisallowUserAddedToGroupRequest.getGroupId(), true);
                if (groupInfo != null)
                {
                    allowOrDisallowUserAddedToGroupRequest.setGroupIcon(groupInfo.getGroupIcon());
                    allowOrDisallowUserAddedToGroupRequest.setGroupName(groupInfo.getGroupName());
                }

                long notifyCount = NotifyDBManager.instance()
                    .countOfServerMessageRequestId(context, allowOrDisallowUserAddedToGroupRequest.getRequestId());
                long messageCount = MessageDBManager.instance()
                    .existServerCount(context, allowOrDisallowUserAddedToGroupRequest.getRequestId());

                if (notifyCount > 0 || messageCount > 0)
                {
                    return false;
                }
                GroupProcessor.processAllowOrDisallowUserAddedToGroupRequest(context,
                    appId,
                    allowOrDisallowUserAddedToGroupRequest,
                    connection);
                isNewOfGroup = true;
            }
            else if (request instanceof AllowOrDisallowInvitedToGroupRequest2)
            {
                AllowOrDisallowInvitedToGroupRequest2 allowOrDisallowInvitedToGroupRequest
                    = (AllowOrDisallowInvitedToGroupRequest2) request;
                ArrowResponse response = allowOrDisallowInvitedToGroupRequest.createResponse();
                connection.sendMessage(response);
                // The cached group is fetched before the request's own fields are written to the
                // buffer. This earlier object supplies the icon and name copied onto the request
                // below.
                GroupDbInfo groupInfo = InfoMemoryManager.instance()
                    .getMemoryGroupInfo(context, allowOrDisallowInvitedToGroupRequest.getGroupId(), true);

                List<GroupDbInfo> groupDbInfos = new ArrayList<GroupDbInfo>();
                // The entry passed to putGroupDbInfo holds only the id, type, name and icon taken
                // from the request. The store runs before the duplicate check, so a repeated
                // request still writes it.
                GroupDbInfo groupDbInfo = new GroupDbInfo();

                groupDbInfo.setGroupId(allowOrDisallowInvitedToGroupRequest.getGroupId());
                groupDbInfo.setGroupType(allowOrDisallowInvitedToGroupRequest.getIsGroup());
                groupDbInfo.setGroupName(allowOrDisallowInvitedToGroupRequest.getGroupName());
                groupDbInfo.setGroupIcon(allowOrDisallowInvitedToGroupRequest.getGroupIcon());

                groupDbInfos.add(groupDbInfo);
                try
                {
                    GroupBufManager.getInstance().putGroupDbInfo(context, groupDbInfos);
                }
                catch (MemoryParamException e)
                {
                    e.printStackTrace();
                }

                if (groupInfo != null)
                {
                    allowOrDisallowInvitedToGroupRequest.setGroupIcon(groupInfo.getGroupIcon());
                    allowOrDisallowInvitedToGroupRequest.setGroupName(groupInfo.getGroupName());
                }

                long notifyCount = NotifyDBManager.instance()
                    .countOfServerMessageRequestId(context, allowOrDisallowInvitedToGroupRequest.getRequestId());
                long messageCount = MessageDBManager.instance()
                    .existServerCount(context, allowOrDisallowInvitedToGroupRequest.getRequestId());

                if (notifyCount > 0 || messageCount > 0)
                {
                    return false;
                }
                GroupProcessor.processAllowOrDisallowInvitedToGroupRequest(context,
                    appId,
                    allowOrDisallowInvitedToGroupRequest,
                    connection);
                isNewOfGroup = true;

            }
            else if (request instanceof DeleteGroupMemberRequest)
            {
                DeleteGroupMemberRequest deleteGroupMemberRequest = (DeleteGroupMemberRequest) request;
                ArrowResponse response = deleteGroupMemberRequest.createResponse();
                connection.sendMessage(response);
                if (deleteGroupMemberRequest.getRequestType() == 1)
                {
                    ArrowImLog.v("ArrowIM Receive Group",
                        "接收到某人将某移除群  群Id " + deleteGroupMemberRequest.getGroupId() + " 发出移除动作者Id "
                            + deleteGroupMemberRequest.getSourceId() + " 被移除者Id "
                            + deleteGroupMemberRequest.getDeleteMemberId());
                }
                else if (deleteGroupMemberRequest.getRequestType() == 2)
                {
                    ArrowImLog.v("ArrowIM Receive Group",
                        "接收到某人退出群  群Id " + deleteGroupMemberRequest.getGroupId() + " 退出者Id "
                            + deleteGroupMemberRequest.getSourceId());

                }
                else
                {
                    ArrowImLog.e("ArrowIM Receive Group", "DeleteGroupMemberRequest RequestType 错误");
                }
                InfoMemoryManager infoMemoryManager = InfoMemoryManager.instance();
                UserDbInfo info = infoMemoryManager.getMemoryUserInfo(context, deleteGroupMemberRequest.getSourceId(), true);
                if (info != null)
                {
                    deleteGroupMemberRequest.setSourceIcon(info.getUserIcon());
                    deleteGroupMemberRequest.setSourceName(info.getUserName());

                }
                GroupDbInfo groupInfo = infoMemoryManager.getMemoryGroupInfo(context,
                    deleteGroupMemberRequest.getGroupId(),
                    true);
                // Only for a cached group: when a type-1 removal names the current user, the
                // group, its members, all its messages and its session are cleared. The request's
                // group fields are then filled from the object fetched before the deletion. For
                // example, with current user 7 and deleteMemberId 7, type 1 clears the group and
                // type 2 does not.
                if (groupInfo != null)
                {
                    int userId = getUserId(context);
                    if (deleteGroupMemberRequest.getRequestType() == 1)
                    {
                        if (deleteGroupMemberRequest.getDeleteMemberId() == userId)
                        {
                            // 删除群操作
                            try
                            {
                                GroupBufManager.getInstance()
                                    .deleteGroupDbInfo(context, deleteGroupMemberRequest.getGroupId());
                                GroupMemberBufManager.getInstance().deleteGroup(deleteGroupMemberRequest.getGroupId());
                                MessageDBManager.instance()
                                    .deleteAllMessage(context, deleteGroupMemberRequest.getGroupId(), true);
                                SessionBufManager.getInstance().deleteSessionInfo(context, deleteGroupMemberRequest.getGroupId(), true);
                            }
                            catch (MemoryParamException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    deleteGroupMemberRequest.setGroupIcon(groupInfo.getGroupIcon());
                    deleteGroupMemberRequest.setGroupName(groupInfo.getGroupName());
                    deleteGroupMemberRequest.setGroupType(groupInfo.getGroupType());
                }
                // No duplicate check guards this call, and removals do not set the returned flag.
                GroupProcessor.processDeleteGroupMemberRequest(context, appId, deleteGroupMemberRequest, connection);
            }
            else if (request instanceof DeleteGroupRequest)
            {
                DeleteGroupRequest deleteGroupRequest = (DeleteGroupRequest) request;
                ArrowResponse response = deleteGroupRequest.createResponse();
                connection.sendMessage(response);
                ArrowImLog.v("ArrowIM Receive Group",
                    "接收到某人解散群  群Id " + deleteGroupRequest.getGroupId() + " 解散者Id " + deleteGroupRequest.getSourceId());
                InfoMemoryManager infoMemoryManager = InfoMemoryManager.instance();
                UserDbInfo info = infoMemoryManager.getMemoryUserInfo(context, deleteGroupRequest.getSourceId(), true);
                if (info != null)
                {
                    deleteGroupRequest.setSourceIcon(info.getUserIcon());
                    deleteGroupRequest.setSourceName(info.getUserName());
                }
                GroupDbInfo groupInfo = infoMemoryManager.getMemoryGroupInfo(context,
                    deleteGroupRequest.getGroupId(),
                    true);
                // The group entry is removed from the buffer. The local groupInfo object still
                // supplies the type, icon and name set on the request. Unlike the removal branch,
                // members, messages and the session are not cleared here.
                if (groupInfo != null)
                {
                    deleteGroupRequest.setGroupType(groupInfo.getGroupType());
                    try
                    {
                        GroupBufManager.getInstance().deleteGroupDbInfo(context, groupInfo.getGroupId());
                    }
                    catch (MemoryParamException e)
                    {
                        e.printStackTrace();
                    }
                    deleteGroupRequest.setGroupIcon(groupInfo.getGroupIcon());
                    deleteGroupRequest.setGroupName(groupInfo.getGroupName());
                }
                GroupProcessor.processDeleteGroupRequest(context, appId, deleteGroupRequest, connection);
            }
            else if (request instanceof SendGroupCreaterUpdateRequest)
            {
                SendGroupCreaterUpdateRequest groupCreaterUpdateRequest = (SendGroupCreaterUpdateRequest) request;
                ArrowResponse response = groupCreaterUpdateRequest.createResponse();
                connection.sendMessage(response);
                // The next manager's member entry is reused if present, or else created with join
                // time 0. Its role is set to 2 before it is added back to the group's member
                // buffer.
                GroupMemberInfo groupMemberInfo = GroupMemberBufManager.getInstance()
                    .getGroupMemberInfo(groupCreaterUpdateRequest.getGroupId(),
                        groupCreaterUpdateRequest.getNextManagerId());
                if (groupMemberInfo == null)
                {
                    groupMemberInfo = new GroupMemberInfo();
                    groupMemberInfo.setJoinGroupTime(0);
                    groupMemberInfo.setUserId(groupCreaterUpdateRequest.getNextManagerId());
                }
                groupMemberInfo.setRole(2);
                GroupMemberBufManager.getInstance()
                    .addMember(context, groupCreaterUpdateRequest.getGroupId(), groupMemberInfo);
                InfoMemoryManager infoMemoryManager = InfoMemoryManager.instance();

                UserDbInfo info = infoMemoryManager.getMemoryUserInfo(context, groupCreaterUpdateRequest.getUserId(), true);
                if (info != null)
                {
                }
                GroupDbInfo groupInfo = infoMemoryManager.getMemoryGroupInfo(context,
                    groupCreaterUpdateRequest.getGroupId(),
                    true);
                if (groupInfo != null)
                {
                    groupCreaterUpdateRequest.setGroupIcon(groupInfo.getGroupIcon());
                    groupCreaterUpdateRequest.setGroupName(groupInfo.getGroupName());
                }
                GroupProcessor.processGroupCreaterUpdateRequest(context, appId, groupCreaterUpdateRequest, connection);
            }
            // 修改群信息
            else if (request instanceof ModifyGroupInfoRequest)
            {

                ModifyGroupInfoRequest modifyGroupInfoRequest = (ModifyGroupInfoRequest) request;
                ArrowResponse response = modifyGroupInfoRequest.createResponse();
                connection.sendMessage(response);

                // 请求群组拓展信息
                SendGetGroupInfoExtraRequest getGroupInfoExtraRequest = new SendGetGroupInfoExtraRequest();
                getGroupInfoExtraRequest.setGroupId(modifyGroupInfoRequest.getGroupId());
                connection.sendMessage(getGroupInfoExtraRequest);

                ArrowImLog.v("ArrowIM Receive Group",
                    "接收到某人修改群信息  群Id " + modifyGroupInfoRequest.getGroupId() + " 修改者Id "
                        + modifyGroupInfoRequest.getSourceId());
                InfoMemoryManager infoMemoryManager = InfoMemoryManager.instance();

                // 获取处理群信息
                UserDbInfo info = infoMemoryManager.getMemoryUserInfo(context, modifyGroupInfoRequest.getSourceId(), true);
                if (info != null)
                {
                    modifyGroupInfoRequest.setSourceIcon(info.getUserIcon());
                    modifyGroupInfoRequest.setSourceName(info.getUserName());
                }

                GroupDbInfo groupInfo = infoMemoryManager.getMemoryGroupInfo(context,
                    modifyGroupInfoRequest.getGroupId(),
                    true);
                boolean nameModify = false;
                boolean iconModify = false;
                // A non-empty name or icon is written onto the cached group and flagged, and the
                // flags tell the processor which fields changed. With no cached group, both flags
                // stay false and the type on the request is left unchanged.
                if (groupInfo != null)
                {
                    String tempName = modifyGroupInfoRequest.getGroupName();
                    String tempIcon = modifyGroupInfoRequest.getGroupIcon();
                    if (!StringUtil.isEmpty(tempName))
                    {
                        groupInfo.setGroupName(tempName);
                        nameModify = true;
                    }
                    if (!StringUtil.isEmpty(tempIcon))
                    {
                        groupInfo.setGroupIcon(tempIcon);
                        iconModify = true;
                    }
                    modifyGroupInfoRequest.setGroupType(groupInfo.getGroupType());
                }
                // 处理在数据库中的请求
                long notifyCount = NotifyDBManager.instance()
                    .countOfServerMessageRequestId(context, modifyGroupInfoRequest.getRequestId());
                long messageCount = MessageDBManager.instance()
                    .existServerCount(context, modifyGroupInfoRequest.getRequestId());
                // Same two-table duplicate check as the join notices; a seen edit is acknowledged
                // and its follow-up sent, but it is not passed to the processor.
                if (notifyCount <= 0 && messageCount <= 0)
                {
                    GroupProcessor.processModifyGroupInfoRequest(context,
                        appId,
                        modifyGroupInfoRequest,
                        connection,
                        nameModify,
                        iconModify);
                }

            }
        }
        return isNewOfGroup;
    }

    /**
     * 发送获取群成员id
     * 
     * @param context
     * @param ids
     * @param connection
     * @throws MemoryParamException
     */
    private synchronized void executeSendGroupMemberList(Context context, List<Integer> ids, ArrowConnection connection)
        throws MemoryParamException
    {
        // Synchronized on this operator. An empty or null list sends nothing. A null connection
        // throws MemoryParamException, which each caller catches and logs. All ids go out in one
        // request.
        if (ListUtils.isEmpty(ids))
        {
            return;
        }
        if (connection == null)
        {
            throw new MemoryParamException("ArrowConnection is null");
        }
        SendGetGroupMemberListRequest request = new SendGetGroupMemberListRequest();
        request.setGroupIdList(ids);
        ArrowImLog.v("ArrowIM", "发送获取群成员Id请求  SendGetGroupMemberListRequest " + new Gson().toJson(request));
        connection.sendMessage(request);
    }

    /**
     * 发送获取群备注
     * 
     * @param context
     * @param ids
     * @param connection
     */
    private synchronized void executeSendGroupMemberRemark(Context context, List<Integer> ids,
        ArrowConnection connection)
    {
        // Synchronized like executeSendGroupMemberList but without its empty or null checks: the
        // list is sent as given, in one request, on the connection passed in.
        SendGetGroupMemberRemarkRequest request = new SendGetGroupMemberRemarkRequest();
        request.setGroupIdList(ids);
        connection.sendMessage(request);
    }

}
