/*
 * Turns group-related requests from the server into local records: join replies from managers,
 * invitees' answers to invitations, requests to add members, removed or departing members, changes
 * to group info, transfer of ownership, and dissolution of a group. Each handler compares the ids
 * in the request with the current user id read from ArrowIMServiceSetting to decide which side of
 * the event this client is on. It then writes notify rows through NotifyDBManager, session rows
 * through SessionBufManager, and chat rows through saveChatInfo. It also updates the group and
 * member caches in GroupBufManager, GroupMemberBufManager and InfoMemoryManager. Every storage
 * exception is caught and printed where it happens, so a failed write does not stop the steps
 * after it.
 */
package com.belritia.arrow.core.service.processor;

import android.content.Context;

import com.belritia.arrow.core.ArrowIMSdk;
import com.belritia.arrow.core.DBParamException;
import com.belritia.arrow.core.MemoryParamException;
import com.belritia.arrow.core.buf.InfoMemoryManager;
import com.belritia.arrow.core.buf.SessionBufManager;
import com.belritia.arrow.core.buf.bean.GroupMemberInfo;
import com.belritia.arrow.core.buf.db.NotifyDBManager;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.buf.db.bean.NotifyInfo;
import com.belritia.arrow.core.buf.db.bean.NotifyType;
import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.buf.db.bean.chat.group.ChatAgreeJoinGroupInfo;
import com.belritia.arrow.core.buf.db.bean.chat.group.ChatGroupCreaterUpdateInfo;
import com.belritia.arrow.core.buf.db.bean.chat.group.ChatMemberUpdateGroupIconInfo;
import com.belritia.arrow.core.buf.db.bean.chat.group.ChatMemberUpdateGroupNameAndIconInfo;
import com.belritia.arrow.core.buf.db.bean.chat.group.ChatMemberUpdateGroupNameInfo;
import com.belritia.arrow.core.buf.db.bean.chat.group.ChatReceiverUserAgreeInviteInfo;
import com.belritia.arrow.core.buf.db.bean.chat.group.ChatUserReceiverAgreeJoinGroupInfo;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.arrow.core.buf.db.bean.notify.group.NotifyAddGroupMenberAdminInfo;
import com.belritia.arrow.core.buf.db.bean.notify.group.NotifyAddGroupMenberUserInfo;
import com.belritia.arrow.core.buf.db.bean.notify.group.NotifyDeleteGroupInfo;
import com.belritia.arrow.core.buf.db.bean.notify.group.NotifyDeleteGroupMemberAdminInfo;
import com.belritia.arrow.core.buf.db.bean.notify.group.NotifyDeleteGroupMemberUserInfo;
import com.belritia.arrow.core.buf.db.bean.notify.group.NotifyGroupCreateUpdateInfo;
import com.belritia.arrow.core.buf.db.bean.notify.group.NotifyResultOfAddGroupMemberAdminInfo;
import com.belritia.arrow.core.buf.db.bean.notify.group.NotifyResultOfAddGroupMemberUserInfo;
import com.belritia.arrow.core.buf.db.bean.session.group.SessionDissolveGroupInfo;
import com.belritia.arrow.core.buf.db.bean.session.group.SessionForceCancelGroupMemberInfo;
import com.belritia.arrow.core.buf.db.bean.session.group.SessionInviteJoinGroupInfo;
import com.belritia.arrow.core.buf.db.bean.session.group.SessionRefuseJoinGroupInfo;
import com.belritia.arrow.core.buf.db.bean.session.group.SessionUserCancelGroupInfo;
import com.belritia.arrow.core.buf.db.bean.session.group.SessionUserRefuseInviteInfo;
import com.belritia.arrow.core.buf.db.bean.session.group.SessionUserRequestJoinGroupInfo;
import com.belritia.arrow.core.buf.mem.GroupBufManager;
import com.belritia.arrow.core.buf.mem.GroupMemberBufManager;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.idcreator.MessageIdCreator;
import com.belritia.arrow.core.message.info.group.SendGroupCreaterUpdateRequest;
import com.belritia.arrow.core.message.notify.group.AddGroupMemberRequest;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupRequest2;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupResponse2;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupRequest;
import com.belritia.arrow.core.message.notify.group.DeleteGroupMemberRequest;
import com.belritia.arrow.core.message.notify.group.DeleteGroupRequest;
import com.belritia.arrow.core.message.notify.group.ModifyGroupInfoRequest;
import com.belritia.arrow.core.service.ArrowConnection;
import com.belritia.arrow.core.service.ArrowIMServiceSetting;
import com.belritia.arrow.core.service.MessageReceiverJsonContent;
import com.belritia.arrow.im.common.log.ArrowImLog;
import com.belritia.arrow.utils.ListUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * Keeps no fields of its own. Every handler except one is static and re-reads the current user id
 * on each call, so any shared state lives in the managers it calls.
 */
public class GroupProcessor {

    /*
   * 管理员回复
   * */
    public static void processAllowOrDisallowUserAddedToGroupRequest(Context context, short packetIndex,
                                                                     AllowOrDisallowUserAddedToGroupRequest allowOrDisallowUserAddedToGroupRequest,
                                                                     ArrowConnection connection) {
        // Compared below with the request's user id, so that only clients of other members store a
        // join tip.
        int currentUserId = ArrowIMServiceSetting.getInstance().getAppConfig().getUserId();
        // Status 2 maps to "拒绝" in statuToString and takes the refusal path. Every other value,
        // including 1 ("同意") and 3 ("忽略"), falls to the else branch, which adds the user to the
        // group.
        if (allowOrDisallowUserAddedToGroupRequest.getStatus() == 2) {
            //存到通知表
            NotifyInfo notifyInfo = new NotifyResultOfAddGroupMemberUserInfo();
            notifyInfo.setServerMessageRequestId(allowOrDisallowUserAddedToGroupRequest.getRequestId());
            notifyInfo.setFriendId(allowOrDisallowUserAddedToGroupRequest.getUserId());//我的userid
            notifyInfo.setCurrentUserId(allowOrDisallowUserAddedToGroupRequest.getTargetId());//管理者的userId
            notifyInfo.setGroupId(allowOrDisallowUserAddedToGroupRequest.getGroupId());
            // Status is always 2 on this path, so the text resolves to "管理员拒绝你的加群请求".
            notifyInfo.setContent("管理员" + statuToString(allowOrDisallowUserAddedToGroupRequest.getStatus()) + "你的加群请求");
            // The serialized request is stored next to the readable text, so the notify row keeps
            // every field of the original message.
            notifyInfo.setNotifyData(allowOrDisallowUserAddedToGroupRequest.toBytes());
            notifyInfo.setSendTime(allowOrDisallowUserAddedToGroupRequest.getDateTime());
            // If this save fails, the stack trace is printed and the optional session entry below
            // is still attempted.
            try {
                NotifyDBManager.instance().saveNotify(context, notifyInfo);
            } catch (DBParamException e1) {
                e1.printStackTrace();
            }

            // A session row is written only when the SDK is set to mirror group notices into the
            // session list. Otherwise the notify row is the only record.
            if (ArrowIMSdk.instance().isGroupNotifyToSession()) {
                //存到会话表
                SessionInfo sessionInfo = new SessionRefuseJoinGroupInfo();
                // The session key comes from the local MessageIdCreator, not from the server
                // request id, so each call makes a new session id.
                sessionInfo.setChatSessionId(MessageIdCreator.instance().createId());
                sessionInfo.setGroupId(allowOrDisallowUserAddedToGroupRequest.getGroupId());
                sessionInfo.setFriendId(allowOrDisallowUserAddedToGroupRequest.getUserId());
                sessionInfo.setSendTime(allowOrDisallowUserAddedToGroupRequest.getDateTime());
                sessionInfo.setContent(allowOrDisallowUserAddedToGroupRequest.getContent());//todo 客户端怎么解析呀
                // Unlike the other session rows in this class, this one is stored with the coming
                // flag set to false.
                sessionInfo.setComing(false);
                try {
                    SessionBufManager.getInstance().putSessionInfoWithNotify(context, sessionInfo, true);
                } catch (MemoryParamException e) {
                    e.printStackTrace();
                }
            }
        } else { //管理者“同意”或忽略了进群请求
            //刷新群成员
            GroupMemberInfo memberInfo = new GroupMemberInfo();
            // Only the user id is filled in, and the other member fields keep their defaults.
            memberInfo.setUserId(allowOrDisallowUserAddedToGroupRequest.getUserId());//这个是我的userId
            //当群成员是第一次添加的时候群成员容器无法初始化
            InfoMemoryManager.instance().putGroupMine(context, allowOrDisallowUserAddedToGroupRequest.getGroupId());//把自己添加到groupMine表中
            // The member is added only after putGroupMine, so the group is registered for this
            // user before its member container is touched.
            GroupMemberBufManager.getInstance().addMember(context, allowOrDisallowUserAddedToGroupRequest.getGroupId(), memberInfo);//将自己信息添加到群成员信息表中

            //建群/加群时的进群提醒

            if (allowOrDisallowUserAddedToGroupRequest.getUserId() != currentUserId) {//todo且getCurrentUserId == 自己的id:只在其他群成员端保存群成员通知消息，自己端不用通知
                ChatInfo chatInfo = new ChatAgreeJoinGroupInfo();

                // The server request id becomes the chat's server message id, so this tip stays
                // linked to the request that caused it.
                chatInfo.setServerMessageId(allowOrDisallowUserAddedToGroupRequest.getRequestId());
                chatInfo.setSendTime(allowOrDisallowUserAddedToGroupRequest.getDateTime());
                chatInfo.setGroupId(allowOrDisallowUserAddedToGroupRequest.getGroupId());//被加的群的id
                chatInfo.setFriendId(allowOrDisallowUserAddedToGroupRequest.getUserId());//userId为被加用户
                chatInfo.setComing(true);
                // The send status is marked READED, but the save below still uses UnreadType.ALL,
                // so the unread count is driven by that argument.
                chatInfo.setSendStatus(MessageStatus.READED);
                if (allowOrDisallowUserAddedToGroupRequest.getUserId() == currentUserId) {//拉自己进入群聊
                    chatInfo.setContent("你已经是群成员了，快和大家聊天吧");
                } else {
                    //todo 给群成员的提示
                    MessageReceiverJsonContent messageReceiverJsonContent = new MessageReceiverJsonContent(
                            "AllowOrDisallowUserAddedToGroupRequest",
                            new Gson().toJson(allowOrDisallowUserAddedToGroupRequest));
                    // The request is serialized to JSON and wrapped with a type tag, and the
                    // wrapper is serialized again. The stored content is therefore JSON holding a
                    // JSON string, and readers must decode it twice.
                    chatInfo.setContent(new Gson().toJson(messageReceiverJsonContent));
                }

                try {
                    // Stored with UnreadType.ALL, so other members see it counted as unread.
                    saveChatInfo(context, chatInfo, SessionBufManager.UnreadType.ALL);//提示都未读
                } catch (MemoryParamException e) {
                    e.printStackTrace();
                }

            }

        }


    }

    /**
     * 被邀请人回复
     */
    public static synchronized void processAllowOrDisallowInvitedToGroupRequest(Context context, short packetType,
                                                                                AllowOrDisallowInvitedToGroupRequest2 allowOrDisallowInvitedToGroupRequest,
                                                                                ArrowConnection connection) {
        // The method is static synchronized, so calls lock on the class object and two invitation
        // replies are never processed at the same time.
        int currentUserId = ArrowIMServiceSetting.getInstance().getAppConfig().getUserId();
        // Returns the manager ids of the group, not counting the owner. The null-or-empty check
        // below guards the case where the cache has none.
        List<Integer> allManagers = GroupMemberBufManager.getInstance().getGroupManagerIds(allowOrDisallowInvitedToGroupRequest.getGroupId());//除群主外的管理者列表
        //----------------------通知表----------------------------------------
        if (!ListUtils.isEmpty(allManagers) && allManagers.contains(currentUserId)) {//管理者界面显示
            //存到通知表
            NotifyInfo notifyInfo = new NotifyResultOfAddGroupMemberAdminInfo();
            // A notify row is built only when the current user is one of those managers, whatever
            // the invitee answered.
            notifyInfo.setServerMessageRequestId(allowOrDisallowInvitedToGroupRequest.getRequestId());
            notifyInfo.setCurrentUserId(currentUserId);//我的userid
            notifyInfo.setFriendId(allowOrDisallowInvitedToGroupRequest.getSourceId());//被邀请人的id
            notifyInfo.setGroupId(allowOrDisallowInvitedToGroupRequest.getGroupId());
            notifyInfo.setContent(allowOrDisallowInvitedToGroupRequest.getContent());
            notifyInfo.setNotifyData(allowOrDisallowInvitedToGroupRequest.toBytes());
            notifyInfo.setSendTime(allowOrDisallowInvitedToGroupRequest.getSendTime());
            // The group type is copied into the embedded GroupDbInfo, so the row records whether
            // it concerns a group or a discussion group.
            notifyInfo.getGroupDbInfo().setGroupType(allowOrDisallowInvitedToGroupRequest.getIsGroup());
            // Only type 2 rows are saved. For type 1 the row is built and then dropped.
            if (allowOrDisallowInvitedToGroupRequest.getIsGroup() == 2) {//群,讨论组没有管理者
                //保存信息到通知表
                try {
                    NotifyDBManager.instance().saveNotify(context, notifyInfo);
                } catch (DBParamException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // Status 1 means the invitee accepted. Any other status writes only a session row, and
        // only on a manager's client.
        if (allowOrDisallowInvitedToGroupRequest.getStatus() == 1) {
            //刷新群成员
            List<Integer> newMemberIds = new ArrayList<>();
            newMemberIds.add(allowOrDisallowInvitedToGroupRequest.getSourceId());
            // A one-element list holding the invitee's id is handed to
            // processReceiveGroupMemberList, which refreshes the member list for this group.
            InfoMemoryManager.instance().processReceiveGroupMemberList(context, allowOrDisallowInvitedToGroupRequest.getGroupId(), newMemberIds);

            //----------------------c会话表----------------------------------------

            String contentStr = "";
            ChatInfo chatInfo = null;
            // On the invitee's own client, the text depends on isGroup: 1 gives the
            // discussion-group wording and 2 gives the group wording. Any other value leaves
            // contentStr as the empty string.
            if (currentUserId == allowOrDisallowInvitedToGroupRequest.getSourceId()) {//自己是被邀请者
                chatInfo = new ChatUserReceiverAgreeJoinGroupInfo();
                if (allowOrDisallowInvitedToGroupRequest.getIsGroup() == 1) {
                    contentStr = "你已经加入讨论组了，快和大家聊天吧";
                } else if (allowOrDisallowInvitedToGroupRequest.getIsGroup() == 2) {
                    contentStr = "你已经是群成员了，快和大家聊天吧";
                }
            } else {
                // On every other member's client the entry is a ChatReceiverUserAgreeInviteInfo,
                // and contentStr becomes the tagged JSON wrapper of the request.
                chatInfo = new ChatReceiverUserAgreeInviteInfo();
                //todo 给群成员的提示;将请求信息存入contentStr
                MessageReceiverJsonContent messageReceiverJsonContent = new MessageReceiverJsonContent(
                        "AllowOrDisallowInvitedToGroupRequest",
                        new Gson().toJson(allowOrDisallowInvitedToGroupRequest));
                contentStr = new Gson().toJson(messageReceiverJsonContent);
                // Inside this else branch the current user is never the invitee, so the second
                // test always holds and every such entry is marked READED.
                if (allowOrDisallowInvitedToGroupRequest.getIsGroup() == 1
                        || currentUserId != allowOrDisallowInvitedToGroupRequest.getSourceId()) {//其它人无论读没读都显示已读
                    chatInfo.setSendStatus(MessageStatus.READED);
                }
            }

            // These fields are set the same way for both kinds of entry: the server request id,
            // the send time, the invitee as friend, the group id and an incoming direction.
            chatInfo.setServerMessageId(allowOrDisallowInvitedToGroupRequest.getRequestId());
            chatInfo.setSendTime(allowOrDisallowInvitedToGroupRequest.getSendTime());
            chatInfo.setFriendId(allowOrDisallowInvitedToGroupRequest.getSourceId());//userId为被添加用户,只要不是自己以外的人都是读了
            chatInfo.setGroupId(allowOrDisallowInvitedToGroupRequest.getGroupId());//被添加进的群的id
            chatInfo.setComing(true);
            // The group type is stored on the chat's embedded GroupDbInfo, as it was for the
            // notify row.
            chatInfo.getGroupDbInfo().setGroupType(allowOrDisallowInvitedToGroupRequest.getIsGroup());
            chatInfo.setContent(new Gson().toJson(allowOrDisallowInvitedToGroupRequest));
            allowOrDisallowInvitedToGroupRequest.setContent(contentStr);

            // Runs before the save, so whatever group fields asignGroupInfo places on chatInfo are
            // already set when the entry is stored.
            InfoMemoryManager.instance().asignGroupInfo(context, chatInfo, false);//重新设置群
            try {
                // Stored with UnreadType.ALL, so the tip adds to the unread count until the chat
                // is opened.
                saveChatInfo(context, chatInfo, SessionBufManager.UnreadType.ALL);//其它提示都未读,因为去到聊天界面会自动标识已读
            } catch (MemoryParamException e1) {
                e1.printStackTrace();
            }
            ListUtils.isEmpty(allManagers);

        } else if (!ListUtils.isEmpty(allManagers) && allManagers.contains(currentUserId)) {//拒绝弹出提醒
            //会话表弹出你拒绝了xxx的邀请；(系统消息不进入通知表)
            SessionInfo sessionInfo = new SessionUserRefuseInviteInfo();
            // A refusal gets a session row under a fresh local id, carrying the request's own
            // content text. No notify row is written beyond the one built above for managers.
            sessionInfo.setChatSessionId(MessageIdCreator.instance().createId());
            sessionInfo.setGroupId(allowOrDisallowInvitedToGroupRequest.getGroupId());
            sessionInfo.setFriendId(allowOrDisallowInvitedToGroupRequest.getSourceId());
            sessionInfo.setSendTime(allowOrDisallowInvitedToGroupRequest.getSendTime());
            sessionInfo.setContent(allowOrDisallowInvitedToGroupRequest.getContent());//todo 客户端怎么解析呀
            // Unlike the refusal handled in the first method, this session row is flagged as
            // incoming.
            sessionInfo.setComing(true);
            try {
                SessionBufManager.getInstance().putSessionInfoWithNotify(context, sessionInfo, true);//管理者不显示红点
            } catch (MemoryParamException e) {
                e.printStackTrace();
            }
        }


    }

    /*
    * 管理员回复
    * */
    public void processAllowOrDisallowUserAddedToGroupRequest(Context context, short packetIndex,
                                                              AllowOrDisallowInvitedToGroupRequest2 allowOrDisallowInvitedToGroupRequest,
                                                              ArrowConnection connection) {
        // The response is created from the incoming request before anything is stored, so it can
        // be sent at the end whatever happens to the save.
        AllowOrDisallowInvitedToGroupResponse2 response = allowOrDisallowInvitedToGroupRequest.createResponse();
        int currentUserId = ArrowIMServiceSetting.getInstance().getAppConfig().getUserId();
        //存到通知表
        NotifyInfo notifyInfo = new NotifyResultOfAddGroupMemberAdminInfo();
        // The notify row pairs the current user, as manager, with the request's source user. It is
        // always saved here, with no check on group type or manager list.
        notifyInfo.setServerMessageRequestId(allowOrDisallowInvitedToGroupRequest.getRequestId());
        notifyInfo.setFriendId(allowOrDisallowInvitedToGroupRequest.getSourceId());
        notifyInfo.setCurrentUserId(currentUserId);//管理者
        notifyInfo.setGroupId(allowOrDisallowInvitedToGroupRequest.getGroupId());
        notifyInfo.setContent(allowOrDisallowInvitedToGroupRequest.getContent());
        notifyInfo.setNotifyData(allowOrDisallowInvitedToGroupRequest.toBytes());
        notifyInfo.setSendTime(allowOrDisallowInvitedToGroupRequest.getSendTime());
        try {
            NotifyDBManager.instance().saveNotify(context, notifyInfo);
        } catch (DBParamException e1) {
            e1.printStackTrace();
        }
        // The response goes out on the connection even when the notify save above failed, because
        // that failure is only printed.
        connection.sendMessage(response);

    }


    /**
     * 与 {@link AddGroupMemberRequest} 向对应
     * 添加群员通知
     */
    public static void processAddGroupMemberRequest(Context context, short packetType, AddGroupMemberRequest addGroupRequest,
                                                    ArrowConnection connection) {

        // Both stay null unless the request type is 1 or 2. With any other type, nothing is stored
        // below.
        NotifyInfo notifyInfo = null;
        SessionInfo sessionInfo = null;
        // Type 1 means an invitation that needs a manager's approval. The notify type is set
        // explicitly, and both rows get the text "<sourceName>邀请你加入该群". For example, a source name
        // "A" gives "A邀请你加入该群".
        if (addGroupRequest.getRequestType() == 1) {//邀请入群要求管理者同意
            notifyInfo = new NotifyAddGroupMenberAdminInfo();
            notifyInfo.setNotifyType(NotifyType.ADDGROUP_MEMBER_ADMIN);
            notifyInfo.setContent(addGroupRequest.getSourceName() + "邀请你加入该群");
            sessionInfo = new SessionInviteJoinGroupInfo();
            sessionInfo.setContent(addGroupRequest.getSourceName() + "邀请你加入该群");
        } else if (addGroupRequest.getRequestType() == 2) {//用户可以主动入群
            // Type 2 means a user asking to join. Both the notify row and the session row reuse
            // the request's own content instead of built text.
            notifyInfo = new NotifyAddGroupMenberUserInfo();
            notifyInfo.setContent(addGroupRequest.getContent());
            sessionInfo = new SessionUserRequestJoinGroupInfo();
            sessionInfo.setContent(addGroupRequest.getContent());
        } else {
            // An unknown request type is only logged. No row is created, and the null checks below
            // skip both saves.
            ArrowImLog.e("DBParamException", "AddGroupMemberRequest NotifyType 值错误");
        }
        if (notifyInfo != null) {
            // The fields shared by both notify kinds are filled only after the subclass is chosen,
            // so setting them does not depend on the request type.
            notifyInfo.setServerMessageRequestId(addGroupRequest.getRequestId());
            notifyInfo.setFriendId(addGroupRequest.getSourceId());//被邀请人
            notifyInfo.setCurrentUserId(addGroupRequest.getTargetId());//邀请人
            notifyInfo.setGroupId(addGroupRequest.getGroupId());
            notifyInfo.setSendTime(addGroupRequest.getDateTime());
            notifyInfo.setNotifyData(addGroupRequest.toBytes());
            try {
                NotifyDBManager.instance().saveNotify(context, notifyInfo);
            } catch (DBParamException e) {
                e.printStackTrace();
            }
        }


        //管理者需要看到
        if (sessionInfo != null) {
            // Each session row gets a new local id, so repeated requests produce separate session
            // entries.
            sessionInfo.setChatSessionId(MessageIdCreator.instance().createId());
            sessionInfo.setGroupId(addGroupRequest.getGroupId());
            sessionInfo.setFriendId(addGroupRequest.getSourceId());
            sessionInfo.setSendTime(addGroupRequest.getDateTime());
            sessionInfo.setComing(true);
            try {
                SessionBufManager.getInstance().putSessionInfoWithNotify(context, sessionInfo, true);//管理者不显示红点
            } catch (MemoryParamException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * 与 {@link DeleteGroupMemberRequest} 向对应
     * 删除群员
     * 如果删除的群成员是自己，此时是强制取消群员
     */
    public static void processDeleteGroupMemberRequest(Context context, short packerType, DeleteGroupMemberRequest deleteGroupMemberRequest,
                                                       ArrowConnection connection) {
        //db
        int currentUserId = ArrowIMServiceSetting.getInstance().getAppConfig().getUserId();
        // When the removed member is the current user, the group's session and group info are
        // deleted first, before the request type is even looked at.
        if (deleteGroupMemberRequest.getDeleteMemberId() == currentUserId) {
            //删除会话,管理员必须收到了取消通知后才修改会话
            SessionBufManager.getInstance().deleteSessionInfo(context, deleteGroupMemberRequest
                    .getGroupId(), true);
            //删除群组信息
            try {
                GroupBufManager.getInstance().deleteGroupDbInfo(context, deleteGroupMemberRequest.getGroupId());
            } catch (MemoryParamException e) {
                e.printStackTrace();
            }
        }

        // Cached here because both branches below need the group id for member and group updates.
        int groupId = deleteGroupMemberRequest.getGroupId();
        // Type 1 means a manager removed a member. Type 2 means a member left on their own. Any
        // other value is only reported.
        if (deleteGroupMemberRequest.getRequestType() == 1) {
            //key删除群成员，value管理员
            int delId = deleteGroupMemberRequest.getDeleteMemberId();
            // The notify row is built on every client, but it is saved only on the client of the
            // member who was removed.
            NotifyInfo notifyInfo = new NotifyDeleteGroupMemberAdminInfo();
            notifyInfo.setServerMessageRequestId(deleteGroupMemberRequest.getRequestId());
            notifyInfo.setFriendId(deleteGroupMemberRequest.getSourceId());//管理者
            notifyInfo.setCurrentUserId(currentUserId);//当前处于离开自己
            notifyInfo.setGroupId(deleteGroupMemberRequest.getGroupId());
            notifyInfo.setSendTime(deleteGroupMemberRequest.getDateTime());
            // Group type 1 is a discussion group and gets its own wording. Every other type uses
            // the group text.
            if(deleteGroupMemberRequest.getGroupType()==1){
                //讨论组
                notifyInfo.setContent("已经被管理员移出该讨论组");

            }else{
                notifyInfo.setContent("已经被管理员移出该群");
            }
            notifyInfo.setNotifyData(deleteGroupMemberRequest.toBytes());
            MessageFormat format=MessageFormat.NOTIFY_MANAGER_FORCE_CANCEL_GROUP;

            // Only the removed member's client saves the notice, drops the group and optionally
            // mirrors the notice into a session row.
            if (currentUserId == delId) {
                try {
                    NotifyDBManager.instance().saveNotify(context, notifyInfo);
                } catch (DBParamException e1) {
                    e1.printStackTrace();
                }
                //自己就删取消的信息
                try {
                    GroupBufManager.getInstance().deleteGroupDbInfo(context, groupId);
                } catch (MemoryParamException e) {
                    e.printStackTrace();
                }

                // As in the first handler, the session copy depends on the SDK's
                // group-notify-to-session setting.
                if (ArrowIMSdk.instance().isGroupNotifyToSession()) {
                    //保存消息到会话
                    SessionInfo sessionInfo = new SessionForceCancelGroupMemberInfo();
                    sessionInfo.setChatSessionId(MessageIdCreator.instance().createId());
                    sessionInfo.setGroupId(deleteGroupMemberRequest.getGroupId());
                    sessionInfo.setFriendId(deleteGroupMemberRequest.getSourceId());//移除的群员的id
                    sessionInfo.setSendTime(deleteGroupMemberRequest.getDateTime());
                    sessionInfo.setComing(true);
                    //todo 客户端怎么解析呀

                    try {
                        SessionBufManager.getInstance().putSessionInfoWithNotify(context, sessionInfo, true);
                    } catch (MemoryParamException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                //获取用户信息
                UserDbInfo userInfo = InfoMemoryManager.instance().getMemoryUserInfo(context, delId);
                if (userInfo != null) {
                    deleteGroupMemberRequest.setDeleteMemberName(userInfo.getUserName());
                    deleteGroupMemberRequest.setDeleteMemberIcon(userInfo.getUserIcon());
                }
                List<Integer> delIdList = new ArrayList<>();
                delIdList.add(delId);
                //删除自己的群成员
                try {
                    // The removed user is deleted from the current user's member list for this
                    // group, passed in as a one-element id list.
                    InfoMemoryManager.instance().deleteGroupMemberDbInfo(context, currentUserId, groupId, delIdList);
                } catch (MemoryParamException e) {
                    e.printStackTrace();
                }
            }

        } else if (deleteGroupMemberRequest.getRequestType() == 2) {
            //取消群成员(自己退群)
            if (deleteGroupMemberRequest.getSourceId() == currentUserId) {//自己退出,保存信息并等待用户删除
                //群删除
                try {
                    // On the leaver's own client, only the group info is deleted. No notify or
                    // session row is written.
                    GroupBufManager.getInstance().deleteGroupDbInfo(context, deleteGroupMemberRequest.getGroupId());
                } catch (MemoryParamException e) {
                    e.printStackTrace();
                }

            } else {
                //给管理员的通知
                NotifyInfo notifyInfo = new NotifyDeleteGroupMemberUserInfo();
                // On other clients, the row names the leaver as friend and the current user as the
                // receiving manager.
                notifyInfo.setServerMessageRequestId(deleteGroupMemberRequest.getRequestId());
                notifyInfo.setFriendId(deleteGroupMemberRequest.getSourceId());//触发取消人
                notifyInfo.setCurrentUserId(currentUserId);//管理者
                notifyInfo.setGroupId(deleteGroupMemberRequest.getGroupId());
                notifyInfo.setSendTime(deleteGroupMemberRequest.getDateTime());
                if(deleteGroupMemberRequest.getGroupType()==1){
                    //讨论组
                    notifyInfo.setContent("已经退出该讨论组");
                }else{
                    notifyInfo.setContent("已经退出该群");
                }
                // The group type is stored on the row so that it can be told apart later from a
                // discussion group.
                notifyInfo.getGroupDbInfo().setGroupType(deleteGroupMemberRequest.getGroupType());
                MessageFormat format=MessageFormat.NOTIFY_USER_CANCEL_GROUP;
                // For a voluntary exit the leaver is the source id, not the delete-member id used
                // for removals by a manager.
                int delId = deleteGroupMemberRequest.getSourceId();//删除用户的id
                List<Integer> delIdList = new ArrayList<>();
                delIdList.add(delId);
                //删除自己的群成员
                try {
                    // Every other member's client drops the leaver from its member list, whether
                    // or not that member is a manager.
                    InfoMemoryManager.instance().deleteGroupMemberDbInfo(context, currentUserId, groupId, delIdList);
                } catch (MemoryParamException e1) {
                    e1.printStackTrace();
                }


                // The serialized request is attached only after the member cache is updated. The
                // send time is set here a second time with the same value.
                notifyInfo.setNotifyData(deleteGroupMemberRequest.toBytes());
                notifyInfo.setSendTime(deleteGroupMemberRequest.getDateTime());

                //判断当前是否管理者
                List<Integer> allManagers = GroupMemberBufManager.getInstance().getGroupManagerIds(deleteGroupMemberRequest.getGroupId());//除群主外的管理者列表
                // Only managers, other than the owner, keep the notify and session records of
                // someone leaving.
                if (!ListUtils.isEmpty(allManagers) && allManagers.contains(currentUserId)) {
                    //保存信息到通知表
                    try {
                        // Discussion groups (type 1) skip the notify save. For them the exit only
                        // updates the member list.
                        if(deleteGroupMemberRequest.getGroupType()!=1){//todo test管理员组退群
                            NotifyDBManager.instance().saveNotify(context, notifyInfo);
                        }

                    } catch (DBParamException e1) {
                        e1.printStackTrace();
                    }
                    SessionInfo sessionInfo = new SessionUserCancelGroupInfo();
                    sessionInfo.setChatSessionId(MessageIdCreator.instance().createId());
                    sessionInfo.setGroupId(deleteGroupMemberRequest.getGroupId());
                    sessionInfo.setFriendId(deleteGroupMemberRequest.getSourceId());//移除的群员的id
                    sessionInfo.setSendTime(deleteGroupMemberRequest.getDateTime());
                    sessionInfo.setComing(true);
                    try {
                        // The same type test keeps discussion-group exits out of the session list.
                        if(deleteGroupMemberRequest.getGroupType()!=1) {//todo 讨论组成员退出将不用管理员处理
                            SessionBufManager.getInstance().putSessionInfoWithNotify(context, sessionInfo, true);
                        }

                    } catch (MemoryParamException e2) {
                        e2.printStackTrace();
                    }
                }


            }
        } else {
            try {
                // An unknown request type is turned into a DbException that is caught at once, so
                // the only effect is a printed stack trace.
                throw new DbException("DeleteGroupMemberRequest RequestType值 错误");
            } catch (DbException e1) {
                e1.printStackTrace();
            }
        }


    }

    /*
     * 更新群信息，最好返回全部的更新内容。
     * 1.建群后修改群信息，需要群成员验证
     * 2.变更群用户可以自行管理
     */
    public static void processModifyGroupInfoRequest(Context context, short packetType,
                                                     ModifyGroupInfoRequest modifyGroupInfoRequest, ArrowConnection connection, boolean nameChanged, boolean iconChanged) {
        // Used further down to tell the client that made the change apart from the other members.
        int currentUserId = ArrowIMServiceSetting.getInstance().getAppConfig().getUserId();
        // The chat tip is produced only when the SDK's system-notify setting allows it. The group
        // cache update at the end runs either way.
        if (ArrowIMSdk.SystemNotifyUpdateGroupInfoSave()) {
            //todo 是否提示
            boolean isTopic = modifyGroupInfoRequest.getGroupType() == 1;
            ChatInfo chatInfo;
            // The changed flags pick the entry class and text. Both flags give the combined
            // message. Name alone includes the new name. Icon alone names the avatar. Neither flag
            // is treated as a change to the introduction, stored as a name-and-icon entry.
            if (iconChanged && nameChanged) {
                chatInfo = new ChatMemberUpdateGroupNameAndIconInfo();
                if (isTopic) {//讨论组更改信息
                    chatInfo.setContent(modifyGroupInfoRequest.getSourceName() + "修改了讨论组信息");
                } else {//群更改信息
                    chatInfo.setContent(modifyGroupInfoRequest.getSourceName() + "修改了群信息");
                }

            } else if (nameChanged) {
                chatInfo = new ChatMemberUpdateGroupNameInfo();
                if (isTopic) {//讨论组更改名称
                    // For example, source name "A" and new group name "B" give "A修改讨论组名称为B" for a
                    // discussion group, and "A修改群名称为B" for a group.
                    chatInfo.setContent(modifyGroupInfoRequest.getSourceName() + "修改讨论组名称为" + modifyGroupInfoRequest.getGroupName());

                } else {//群更改名称
                    chatInfo.setContent(modifyGroupInfoRequest.getSourceName() + "修改群名称为" + modifyGroupInfoRequest.getGroupName());
                }

            } else if (iconChanged) {
                chatInfo = new ChatMemberUpdateGroupIconInfo();
                if (isTopic) {//讨论组更改头像
                    chatInfo.setContent(modifyGroupInfoRequest.getSourceName() + "修改了讨论组头像");

                } else {//群更改头像
                    chatInfo.setContent(modifyGroupInfoRequest.getSourceName() + "修改了群头像");
                }

            } else {
                chatInfo = new ChatMemberUpdateGroupNameAndIconInfo();
                if (isTopic) {//讨论组更改介绍
                    chatInfo.setContent(modifyGroupInfoRequest.getSourceName() + "修改了讨论组介绍");

                } else {//群更改介绍
                    chatInfo.setContent(modifyGroupInfoRequest.getSourceName() + "修改了群介绍");
                }
            }
            // The server request id, time, source user and group are copied onto whichever entry
            // class was chosen.
            chatInfo.setServerMessageId(modifyGroupInfoRequest.getRequestId());
            chatInfo.setSendTime(modifyGroupInfoRequest.getDateTime());
            chatInfo.setSourceId(modifyGroupInfoRequest.getSourceId());
            chatInfo.setGroupId(modifyGroupInfoRequest.getGroupId());
            chatInfo.setComing(true);
            // A GroupDbInfo is rebuilt from only the id, name and icon in the request, plus its
            // type, and is put into the group cache.
            GroupDbInfo groupDbInfo = new GroupDbInfo(modifyGroupInfoRequest.getGroupId(), modifyGroupInfoRequest.getGroupName(), modifyGroupInfoRequest.getGroupIcon());
            groupDbInfo.setGroupType(modifyGroupInfoRequest.getGroupType());
            try {
                GroupBufManager.getInstance().putGroupDbInfo(context, groupDbInfo);
            } catch (MemoryParamException e1) {
                e1.printStackTrace();
            }
            // The client that made the change stores no tip. Other clients attach the tip to the
            // request and save it with UnreadType.NONE, so the list refreshes without adding
            // unread counts.
            if (currentUserId != modifyGroupInfoRequest.getSourceId()) {//保存信息，其它端刷新。自己端的变更，用户选择才提示
                InfoMemoryManager.instance().asignGroupInfo(context, chatInfo, false);//重新设置群的group的信息（获取群信息的关键字段）
                modifyGroupInfoRequest.setChatInfo(chatInfo);
                try {
                    saveChatInfo(context, chatInfo, SessionBufManager.UnreadType.NONE);//需求不提示未读，刷新界面即可
                } catch (MemoryParamException e) {
                    e.printStackTrace();
                }
            }
        }
        // The group cache is updated on every path, including when the system-notify setting above
        // is off.
        GroupDbInfo groupDbInfo = new GroupDbInfo(modifyGroupInfoRequest.getGroupId(), modifyGroupInfoRequest.getGroupName(), modifyGroupInfoRequest.getGroupIcon());
        groupDbInfo.setGroupType(modifyGroupInfoRequest.getGroupType());
        try {
            GroupBufManager.getInstance().putGroupDbInfo(context, groupDbInfo);
        } catch (MemoryParamException e) {
            e.printStackTrace();
        }
    }

    /*
     * 群转让
     * */
    public static void processGroupCreaterUpdateRequest(Context context, short packetType, SendGroupCreaterUpdateRequest sendGroupCreaterUpdateRequest, ArrowConnection connection) {
        int currentUserId = ArrowIMServiceSetting.getInstance().getAppConfig().getUserId();
        // Used as the group id for both the notify row and the chat entry.
        int mineGroupId = sendGroupCreaterUpdateRequest.getGroupId();
        // When the request's user id is the current user, the method returns at once. Everything
        // below runs only on other clients.
        if (sendGroupCreaterUpdateRequest.getUserId() == currentUserId) {
            return;
        }
        //收到后保存通知消息
        NotifyGroupCreateUpdateInfo notifyInfo = new NotifyGroupCreateUpdateInfo();
        notifyInfo.setServerMessageRequestId(sendGroupCreaterUpdateRequest.getRequestId());
        notifyInfo.setGroupId(mineGroupId);
        notifyInfo.setCurrentUserId(currentUserId);//todo 群转让人为管理员,其它未知
        // Notice type 1 adds a third field. For example, an old owner "A" and new owner "B" give
        // "A,B,退出" for type 1, and "A,B" otherwise.
        if (sendGroupCreaterUpdateRequest.getNoticeType() == 1) {//退出讨论组或非管理员不会发送该通知给管理员，只是给新群主看;退出后给剩下2个非群主的管理员之一转为群主，然后剩下的成员在群转让后全部转移到新群主中
            notifyInfo.setContent(sendGroupCreaterUpdateRequest.getUserName() + "," + sendGroupCreaterUpdateRequest.getNextManagerName() + ",退出");
        } else {
            notifyInfo.setContent(sendGroupCreaterUpdateRequest.getUserName() + "," + sendGroupCreaterUpdateRequest.getNextManagerName());
        }
        notifyInfo.setNotifyData(sendGroupCreaterUpdateRequest.toBytes());
        notifyInfo.setSendTime(sendGroupCreaterUpdateRequest.getDateTime());

        //给newCreatorId在本地表里设置
        notifyInfo.setFriendId(sendGroupCreaterUpdateRequest.getNextManagerId());//新群主ID
        notifyInfo.setFriendName(sendGroupCreaterUpdateRequest.getNextManagerName());//新群主名字（管理员）
        notifyInfo.setFriendIcon(sendGroupCreaterUpdateRequest.getNextManagerIcon());

        notifyInfo.setGroupIcon(sendGroupCreaterUpdateRequest.getGroupIcon());//群头像
        notifyInfo.setGroupName(sendGroupCreaterUpdateRequest.getGroupName());//群名称

        notifyInfo.setUserName(sendGroupCreaterUpdateRequest.getUserName());//原群主名字
        notifyInfo.setUserIcon(sendGroupCreaterUpdateRequest.getUserIcon());//原群主头像,
        try {
            // The notify row is saved only for a positive group id. A group id of zero or less
            // skips the save but still produces the chat entry below.
            if (sendGroupCreaterUpdateRequest.getGroupId() > 0) {//todo 讨论租转让后保存信息，组里刚开始为0
                NotifyDBManager.instance().saveNotify(context, notifyInfo);
            }
        } catch (DBParamException e) {
            e.printStackTrace();
        }

        //变更群主的聊天信息
        String content;
        // After the early return above the two ids always differ here, so content becomes the
        // previous owner's name.
        if (sendGroupCreaterUpdateRequest.getUserId() == ArrowIMServiceSetting.getInstance().getAppConfig().getUserId()) {
            //自己
            content = "您";
        } else {
            content = sendGroupCreaterUpdateRequest.getUserName();
        }
        ChatGroupCreaterUpdateInfo chatInfo = new ChatGroupCreaterUpdateInfo();

        // The entry gets a local message id and also keeps the server request id.
        chatInfo.setChatMessageId(MessageIdCreator.instance().createId());
        // For example, the user name "A" and new owner name "B" give "A:已将群转让给:B".
        chatInfo.setContent(content + ":已将群转让给:" + sendGroupCreaterUpdateRequest.getNextManagerName());
        chatInfo.setGroupId(sendGroupCreaterUpdateRequest.getGroupId());
        chatInfo.setServerMessageId(sendGroupCreaterUpdateRequest.getRequestId());
        if (sendGroupCreaterUpdateRequest.getUserId() == currentUserId) {
            chatInfo.setComing(false);//自己变更
        } else {
            chatInfo.setComing(true);
        }
        // The entry is marked READED and is saved below with UnreadType.NONE, so the transfer
        // never adds to the unread count.
        chatInfo.setSendStatus(MessageStatus.READED);
        //转让为本地创建的信息留给消息界面用
        chatInfo.setFriendName(sendGroupCreaterUpdateRequest.getNextManagerName());
        chatInfo.setFriendId(sendGroupCreaterUpdateRequest.getNextManagerId());
        chatInfo.setSendTime(sendGroupCreaterUpdateRequest.getDateTime());

        chatInfo.setGroupIcon(sendGroupCreaterUpdateRequest.getGroupIcon());
        chatInfo.setGroupName(sendGroupCreaterUpdateRequest.getGroupName());
        chatInfo.setGroupId(sendGroupCreaterUpdateRequest.getGroupId());
        try {
            saveChatInfo(context, chatInfo, SessionBufManager.UnreadType.NONE);//需求不提示未读，刷新界面即可
        } catch (MemoryParamException e) {
            e.printStackTrace();
        }


    }

    /*
     * 讨论组或群解散
     * */
    public static void processDeleteGroupRequest(Context context, short packetType, DeleteGroupRequest deleteGroupRequest, ArrowConnection connection) {
        int currentUserId = ArrowIMServiceSetting.getInstance().getAppConfig().getUserId();
        // Cached because the notify row uses it, while the session calls read the group id from
        // the request again.
        int deleteGroupId = deleteGroupRequest.getGroupId();//解散的群的id
        //删除会话
        SessionBufManager.getInstance().deleteSessionInfo(context, deleteGroupRequest
                .getGroupId(), true);
        // The session deleted just above is removed on every client, including the one that
        // dissolved the group. Only the other clients then store a dissolution notice.
        if (deleteGroupRequest.getSourceId() != currentUserId) {
            NotifyInfo notifyInfo = new NotifyDeleteGroupInfo();
            notifyInfo.setServerMessageRequestId(deleteGroupRequest.getRequestId());
            notifyInfo.setGroupId(deleteGroupId);
            notifyInfo.setFriendId(deleteGroupRequest.getSourceId());//管理员id
            // The receiver id is taken from the request, not from the app config used for the
            // comparison above.
            notifyInfo.setCurrentUserId(deleteGroupRequest.getReceiveUserId());
            notifyInfo.setContent("管理员已解散该群");
            notifyInfo.setNotifyData(deleteGroupRequest.toBytes());
            notifyInfo.setSendTime(deleteGroupRequest.getDateTime());

            try {
                // Discussion groups (type 1) get no notify row when dissolved.
                if(deleteGroupRequest.getGroupType()!=1){//todo 解散讨论组不通知
                    NotifyDBManager.instance().saveNotify(context, notifyInfo);
                }


            } catch (DBParamException e1) {
                e1.printStackTrace();
            }
            //会话显示为解散通知
            SessionInfo sessionInfo = new SessionDissolveGroupInfo();
            // The old session was deleted at the start of this method, so this row, under a fresh
            // local id, replaces it with the dissolution notice.
            sessionInfo.setChatSessionId(MessageIdCreator.instance().createId());
            sessionInfo.setGroupId(deleteGroupRequest.getGroupId());
            sessionInfo.setFriendId(deleteGroupRequest.getSourceId());//发起解散管理员的id
            sessionInfo.setSendTime(deleteGroupRequest.getDateTime());
            sessionInfo.setComing(true);
            try {
                // The same type test keeps discussion-group dissolution out of the session list,
                // so for type 1 the only effect is the deleted session.
                if(deleteGroupRequest.getGroupType()!=1) {//todo 讨论组不显示管理员解散,也可显示解散该讨论组，但等管理员都确认退出后才真正解散
                    SessionBufManager.getInstance().putSessionInfoWithNotify(context, sessionInfo, true);
                }


            } catch (MemoryParamException e1) {
                e1.printStackTrace();
            }

        }

    }

    /**
     * 保存聊天信息到内存和数据库
     *
     * @return flag
     */
    private static int saveChatInfo(Context context, ChatInfo chatInfo, SessionBufManager.UnreadType unread) throws MemoryParamException {
        // A null entry returns 0 without touching memory or storage. Otherwise the return value is
        // whatever putChatInfo reports, called with its third argument set to true. Callers in
        // this class ignore the value.
        if (chatInfo != null) {// 保存到内存和数据库
            int flag = InfoMemoryManager.instance().putChatInfo(context, chatInfo, true, unread);
            return flag;
        }
        return 0;
    }

    /**
     * 状态转字符串
     */
    private static String statuToString(int status) {
        // The default is "同意", so any status other than 2 or 3 reads as agree. For example, a
        // status of 5 also yields "同意".
        String str = "同意";
        switch (status) {
            case 1:
                str = "同意";
                break;
            case 2:
                str = "拒绝";
                break;
            case 3:
                str = "忽略";
                break;
            default:
                break;
        }
        return str;
    }
}
