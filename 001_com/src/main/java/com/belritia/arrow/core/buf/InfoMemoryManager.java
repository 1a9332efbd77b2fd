/*
 * Keeps one shared instance that sits in front of the user, group, group-member and session buffer
 * managers and forwards most calls to them. It checks chat messages, caches copies of them in a
 * map, writes them to the message database, and for received messages keeps the matching session
 * current. Most database writes run on ThreadPool, so the methods return before the write is done.
 * Listener objects are filled with copies of cached user and group data, and ids that are missing
 * or stale are gathered into fetch requests. initDataFromDb fills the buffers from the database,
 * and clear empties some of them.
 */
package com.belritia.arrow.core.buf;

import android.content.Context;
import android.util.SparseArray;

import com.belritia.arrow.core.ArrowIMSdk;
import com.belritia.arrow.core.ArrowService;
import com.belritia.arrow.core.DBParamException;
import com.belritia.arrow.core.MemoryParamException;
import com.belritia.arrow.core.buf.bean.GroupMemberInfo;
import com.belritia.arrow.core.buf.db.MessageDBManager;
import com.belritia.arrow.core.buf.db.SessionDBManager;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.buf.db.bean.NotifyInfo;
import com.belritia.arrow.core.buf.db.bean.NotifyType;
import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.arrow.core.buf.db.bean.interfac.GroupDbInfoListener;
import com.belritia.arrow.core.buf.db.bean.interfac.UserDbInfoListener;
import com.belritia.arrow.core.buf.mem.GroupBufManager;
import com.belritia.arrow.core.buf.mem.GroupMemberBufManager;
import com.belritia.arrow.core.buf.mem.UserBufManager;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.info.friend.SendGetFriendIdListRequest;
import com.belritia.arrow.core.message.info.friend.SendGetUserInfoResponse;
import com.belritia.arrow.core.message.info.friend.remark.SendGetFriendRemarkRequest;
import com.belritia.arrow.core.message.info.group.ReceiveGroupInfoRequest;
import com.belritia.arrow.core.message.info.group.SendGetGroupIdListRequest;
import com.belritia.arrow.core.message.info.group.extra.SendGetGroupInfoExtraListRequest;
import com.belritia.arrow.core.message.info.group.remark.ReceiveGroupMemberRemarkRequest;
import com.belritia.arrow.core.service.ArrowConnection;
import com.belritia.arrow.im.common.log.ArrowImLog;
import com.belritia.arrow.utils.ListUtils;
import com.belritia.arrow.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 管理 群信息(GroupDbInfo) , 好友信息(FriendInfo)  和 会话信息
 * 的
 * 内存缓存 和数据库初始化
 */
public class InfoMemoryManager {
    private static final String clzzName = "InfoMemoryManager";

    /**
     * Created eagerly when the class loads, so instance() never returns null and every caller
     * shares the same caches.
     */
    private static InfoMemoryManager instance = new InfoMemoryManager();

    public static InfoMemoryManager instance() {
        return instance;
    }

    /**
     * The class only stores this flag. Callers set and read it through the two accessors below.
     */
    private boolean isInitialize = false;

    public boolean isInitialize() {
        return isInitialize;
    }

    public void setInitialize(boolean initialize) {
        isInitialize = initialize;
    }

    /**
     * Controls chatMap. When it is false, putChatInfoToMemory stores nothing, queryMessage returns
     * null, existChatInfo asks the database, and the two private delete helpers do nothing.
     */
    private boolean isChatInfoMemory = false;


    /**
     * The newer protocol sends only the group-extra list and friend-remark requests. The early
     * return stops the friend-id and group-id list requests from being sent as well.
     */
    public synchronized void sendGetInfoRequest(Context context) {
        ArrowConnection connection = ArrowService.getConnection();
        if (ArrowIMSdk.isNewVersion()) {
            connection.sendMessage(new SendGetGroupInfoExtraListRequest());
            connection.sendMessage(new SendGetFriendRemarkRequest());
            return;
        }
        SendGetFriendIdListRequest sendGetFriendIdList = new SendGetFriendIdListRequest();
        connection.sendMessage(sendGetFriendIdList);
        SendGetGroupIdListRequest sendGetGroupIdListRequest = new SendGetGroupIdListRequest();
        connection.sendMessage(sendGetGroupIdListRequest);
    }


    /**
     * 是否屏蔽 某个 群或者用户
     */
    public synchronized boolean isShield(int id, boolean isGroup) {
        // The flag picks which buffer is asked, so the same number is read as a group id or a user
        // id depending on isGroup.
        if (isGroup) {
            return GroupBufManager.getInstance().isShield(id);
        } else {
            return UserBufManager.getInstance().isShield(id);
        }
    }

    public synchronized List<UserDbInfo> getFriendList() {
        return UserBufManager.getInstance().getFriendList();
    }

    public void deleteUserDbInfo(Context context, int userId) {
        UserBufManager.getInstance().deleteUserDbInfo(context,userId);
    }

    public synchronized void deleteFriend(int friendId) throws MemoryParamException {
        UserBufManager.getInstance().deleteFriend(friendId);
    }

    public void putFriend(int friendId) throws MemoryParamException {
        UserBufManager.getInstance().putFriend(friendId);
    }

    public void putFriends(List<Integer> friendIds) throws MemoryParamException {
        UserBufManager.getInstance().putFriends(friendIds);
    }

    /**
     * Both ids are checked here before the member buffer is asked, and a non-positive id throws
     * instead of returning a result.
     */
    public GroupMemberInfo getGroupUserRelation(Context context, int groupId, int friendId) throws MemoryParamException {
        if (groupId <= 0) {
            throw new MemoryParamException("groupId <= 0");
        }
        if (friendId <= 0) {
            throw new MemoryParamException("friendId <= 0");
        }
        return GroupMemberBufManager.getInstance().getGroupMemberInfo(groupId, friendId);
    }


    /**
     * Groups the remark entries into a two-level map, group id to user id to member, and passes it
     * to the member buffer in one call. For example, entries (group 5, user 9), (group 5, user 11)
     * and (group 7, user 9) become {5: {9, 11}, 7: {9}}. An empty or null list throws.
     */
    public void processGroupMemberRemark(Context context, List<ReceiveGroupMemberRemarkRequest.GroupMember> groupRelationList) throws MemoryParamException {
        if (ListUtils.isEmpty(groupRelationList)) {
            throw new MemoryParamException("groupRelationList is empty");
        }
        SparseArray<SparseArray<GroupMemberInfo>> groupRelationSaprseMap = new SparseArray<>();
        if (!ListUtils.isEmpty(groupRelationList)) {
            for (ReceiveGroupMemberRemarkRequest.GroupMember groupRelationInfo : groupRelationList) {
                int groupId = groupRelationInfo.getGroupId();
                GroupMemberInfo relationInfo = null;
                // An entry with no remark object is skipped completely. It is not stored as a
                // member with empty fields.
                if (groupRelationInfo.getGroupMemberRemark() != null) {
                    relationInfo = new GroupMemberInfo();
                    relationInfo.setMarkName(groupRelationInfo.getGroupMemberRemark().getRemarkName());
                    relationInfo.setRole(groupRelationInfo.getGroupMemberRemark().getRole());
                    relationInfo.setUserId(groupRelationInfo.getGroupMemberRemark().getMemberUserId());
                }
                if (relationInfo == null) {
                    continue;
                }
                SparseArray<GroupMemberInfo> sparseArray = groupRelationSaprseMap.get(groupId);
                if (sparseArray == null) {
                    sparseArray = new SparseArray<>();
                    groupRelationSaprseMap.put(groupId, sparseArray);
                }
                // SparseArray.put overwrites, so when the same group and user appear twice, the
                // later entry wins.
                sparseArray.put(relationInfo.getUserId(), relationInfo);
            }
        }
        GroupMemberBufManager.getInstance().addMember(context, groupRelationSaprseMap);
    }

    public synchronized void putGroupMine(Context context, int groupId) {
        GroupBufManager.getInstance().putGroupMine(context, groupId);
    }


    /**
     * Checks the message, caches it, saves it to the database on the calling thread, and when
     * isLoad is set may update its session. It returns 1 on success, and every rejection throws
     * MemoryParamException.
     */
    public int putChatInfo(final Context context, final ChatInfo chatInfo, boolean isLoad, SessionBufManager.UnreadType unreadType) throws MemoryParamException {
        if (chatInfo == null) {
            throw new MemoryParamException("chatInfo == null");
        }
        if (chatInfo.getMessageFormat() == null) {
            throw new MemoryParamException("messageFormat 不能为空");
        }
        // An incoming group message must also carry a friendId, because the session key built
        // below uses friendId as well as groupId.
        if (chatInfo.isComing() && chatInfo.getGroupId() > 0 && chatInfo.getFriendId() <= 0) {
            throw new MemoryParamException("接收的消息 群Id不为0时，FriendId必须也不为0");
        }
        if (!chatInfo.getMessageFormat().isChatNotify()) {
            // Notify-type messages and outgoing messages may have no server id yet. Only incoming
            // ordinary messages must have one.
            if (chatInfo.getServerMessageId() <= 0 && chatInfo.isComing()) {
                throw new MemoryParamException("接收的 非通知类型的消息 ServerMessageId不可为0!");
            }
        }
        // The duplicate test only sees what chatMap holds, so while the map is not being filled, a
        // repeat is not caught here.
        if (chatMap.containsKey(chatInfo.getServerMessageId())) {
            throw new MemoryParamException("-----------重复消息-----------ServerMessageId " + chatInfo.getServerMessageId());
        }

        putChatInfoToMemory(chatInfo);
        // A database failure is printed and swallowed. The message stays cached and the session
        // step still runs.
        try {
            MessageDBManager.instance().saveMessage(context, chatInfo);
        } catch (DBParamException e) {
            e.printStackTrace();
        }
        if (isLoad) {
            try {
                SessionInfo info = SessionBufManager.getInstance().getSession(SessionBufManager.getSessionKey(chatInfo.getFriendId(), chatInfo.getGroupId(), chatInfo.getMessageFormat()));
                // The session is replaced unless it and this chat are both incoming and the chat
                // is older. For example, a cached incoming session at time 200 and an incoming
                // chat at 150 give false, so the session is kept. An outgoing chat at 150 gives
                // true.
                boolean isUpdateSession = info == null
                        || !info.isComing()
                        || !chatInfo.isComing() || info.getSendTime() <= chatInfo.getSendTime();
                if (isUpdateSession) {
                    SessionBufManager.getInstance().putSessionInfo(context, chatInfo, true, false, unreadType);
                }
            } catch (MemoryParamException e) {
                e.printStackTrace();
            }
        }
        return 1;
    }


    /**
     * Runs the same checks as putChatInfo except the duplicate test, so a message that is already
     * cached is accepted and its cached copies are replaced.
     */
    public synchronized int upDateChatContent(final Context context, final ChatInfo chatInfo) throws MemoryParamException {
        if (chatInfo == null) {
            throw new MemoryParamException("chatInfo == null");
        }
        if (chatInfo.getMessageFormat() == null) {
            throw new MemoryParamException("messageFormat 不能为空");
        }
        if (chatInfo.isComing() && chatInfo.getGroupId() > 0 && chatInfo.getFriendId() <= 0) {
            throw new MemoryParamException("接收的消息 群Id不为0时，FriendId必须也不为0");
        }
        if (!chatInfo.getMessageFormat().isChatNotify()) {
            if (chatInfo.getServerMessageId() <= 0 && chatInfo.isComing()) {
                throw new MemoryParamException("接收的 非通知类型的消息 ServerMessageId不可为0!");
            }
        }
        putChatInfoToMemory(chatInfo);
        // The content and session writes run on ThreadPool after the method has returned 1. The
        // caller's chatInfo object is captured and read later, so changes made to it after the
        // call can appear in the write.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MessageDBManager.instance().upDateChatContent(context, chatInfo.getChatMessageId(), chatInfo.getContent());

                    // Uses the same key that putChatInfo uses, so both methods find the same
                    // cached session.
                    String sessionKey = SessionBufManager.getSessionKey(chatInfo.getFriendId(), chatInfo.getGroupId(), chatInfo.getMessageFormat());
                    SessionInfo sessionInfo = SessionBufManager.getInstance().getSession(sessionKey);
                    // With no cached session, a session is built from this chat and written. An
                    // existing session takes the new content only when this chat is not older
                    // than it. It is changed in place and a copy is written.
                    if (sessionInfo == null) {
                        SessionInfo session = new SessionInfo(chatInfo, true);
                        SessionDBManager.instance().updateSession(context, session);
                    } else {
                        if (chatInfo.getSendTime() >= sessionInfo.getSendTime()) {
                            sessionInfo.setContent(chatInfo.getContent());
                            SessionDBManager.instance().updateSession(context, new SessionInfo(sessionInfo));
                        }
                    }
                } catch (DBParamException e) {
                    e.printStackTrace();
                }
            }
        });

        return 1;
    }

    /**
     * Uses the same checks as putChatInfo, including the duplicate test, but throws
     * DBParamException. It does not touch the session, and it saves through saveMessageFromNet on
     * ThreadPool.
     */
    public synchronized int putChatInfoFromNet(final Context context, final ChatInfo chatInfo) throws DBParamException {
        if (chatInfo == null) {
            throw new DBParamException("chatInfo == null");
        }
        if (chatInfo.getMessageFormat() == null) {
            throw new DBParamException("messageFormat 不能为空");
        }
        if (chatInfo.isComing() && chatInfo.getGroupId() > 0 && chatInfo.getFriendId() <= 0) {
            throw new DBParamException("接收的消息 群Id不为0时，FriendId必须也不为0");
        }
        if (!chatInfo.getMessageFormat().isChatNotify()) {
            if (chatInfo.getServerMessageId() <= 0 && chatInfo.isComing()) {
                throw new DBParamException("接收的 非通知类型的消息 ServerMessageId不可为0!");
            }
        }
        if (chatMap.containsKey(chatInfo.getServerMessageId())) {
            throw new DBParamException("-----------重复消息-----------ServerMessageId " + chatInfo.getServerMessageId());
        }
        putChatInfoToMemory(chatInfo);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MessageDBManager.instance().saveMessageFromNet(context, chatInfo);
                } catch (DBParamException e) {
                    e.printStackTrace();
                }
            }
        });

        return 1;
    }

    /**
     * With the memory cache on, only cached server ids count. Otherwise the database count
     * decides, and any count above zero means the message exists.
     */
    public synchronized boolean existChatInfo(Context context, long serverMessageId) {
        if (isChatInfoMemory) {
            return chatMap.containsKey(serverMessageId);
        } else {
            long count = MessageDBManager.instance().existServerCount(context, serverMessageId);
            return count > 0;
        }
    }

    // 以 ServerMessageId 和 ChatMessageId 为键缓存消息
    private Map<Long, ChatInfo> chatMap = new HashMap<>();

    /**
     * Stores two separate ChatInfo objects built from the argument, one under the server id and
     * one under the chat message id. A change made through one key is not seen through the other,
     * and the caller's object is not the one in the map.
     */
    private synchronized void putChatInfoToMemory(ChatInfo chatInfo) {
        if (chatInfo == null) {
            return;
        }
        if (isChatInfoMemory) {
            chatMap.put(chatInfo.getServerMessageId(), new ChatInfo(chatInfo));
            chatMap.put(chatInfo.getChatMessageId(), new ChatInfo(chatInfo));
        }
    }

    /**
     * Returns the cached object itself, not a copy, so changes made by the caller also change the
     * cached entry.
     */
    public ChatInfo queryMessage(long chatMessageId) {
        if (isChatInfoMemory) {
            if (chatMap.containsKey(chatMessageId)) {
                return chatMap.get(chatMessageId);
            }
        }
        return null;
    }

    /**
     * Only the entry under the server id is replaced, and only if it is already present. The entry
     * under the chat message id keeps its earlier copy. The database update runs on the calling
     * thread whether or not the cache is on.
     */
    public void updateMessage(Context context, ChatInfo chatInfo) {
        if (chatMap.containsKey(chatInfo.getServerMessageId())) {
            chatMap.put(chatInfo.getServerMessageId(), chatInfo);
        }
        MessageDBManager.instance().updateChatInfo(context, chatInfo);
    }

    /**
     * Looks up the cached entry by chat message id to learn its server id, then removes both keys.
     * If the chat id is not cached, nothing is removed.
     */
    private synchronized void deleteChatInfo(long chatMessageId) {
        if (isChatInfoMemory) {
            if (chatMap.containsKey(chatMessageId)) {
                ChatInfo chatInfo = chatMap.get(chatMessageId);
                if (chatInfo != null) {
                    long serverMessageId = chatInfo.getServerMessageId();
                    if (chatMap.containsKey(serverMessageId)) {
                        chatMap.remove(serverMessageId);
                    }
                    chatMap.remove(chatMessageId);
                }
            }
        }
    }

    /**
     * Removes only the server-id key. The copy stored under the chat message id stays in the map.
     */
    private synchronized void deleteChatInfobyServerMessageId(long serverMessageId) {
        if (isChatInfoMemory) {
            if (chatMap.containsKey(serverMessageId)) {
                chatMap.remove(serverMessageId);
            }
        }
    }


    /**
     * 更新发送消息时的发送状态
     */
    public void upDateSendMessageStatus(Context context, long chatMessageId, MessageStatus messageStatus) {
        SessionBufManager.getInstance().upDateSendMessageStatus(context, chatMessageId, messageStatus);
    }


    /**
     * The id must be positive. The cache entry is removed at once, the database row is deleted
     * later on ThreadPool, and the method returns 1 before that delete is done.
     */
    public synchronized int deleteChatInfo(final Context context, final long chatMessageId) throws MemoryParamException {
        if (chatMessageId <= 0) {
            throw new MemoryParamException("chatMessageId <= 0");
        }
        deleteChatInfo(chatMessageId);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MessageDBManager.instance().deleteMessage(context, chatMessageId);
                } catch (DBParamException e) {
                    e.printStackTrace();
                }
            }
        });
        return 1;
    }

    /**
     * currentUserId is only checked here. The memory entry is removed at once and the database row
     * later on ThreadPool.
     */
    public synchronized int deleteChatInfobyServerMessageId(final Context context, final int currentUserId, final long serverMessageId) throws MemoryParamException {
        if (currentUserId <= 0) {
            throw new MemoryParamException("currentUserId <= 0");
        }
        if (serverMessageId <= 0) {
            throw new MemoryParamException("serverMessageId <= 0");
        }
        deleteChatInfobyServerMessageId(serverMessageId);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MessageDBManager.instance().deleteMessagebyServerMessageId(context, serverMessageId);
                } catch (DBParamException e) {
                    e.printStackTrace();
                }
            }
        });
        return 1;
    }


    /**
     * A non-positive currentUserId or an empty list throws. A non-positive groupId is only logged,
     * and the deletions still run with that groupId.
     */
    public void deleteGroupMemberDbInfo(Context context, int currentUserId, int groupId, List<Integer> userIdList) throws MemoryParamException {
        if (currentUserId <= 0) {
            throw new MemoryParamException("currentUserId <= 0");
        }
        if (groupId <= 0) {
            //不能抛错
            ArrowImLog.e("ArrowIM", "groupId <= 0");
        }
        if (ListUtils.isEmpty(userIdList)) {
            throw new MemoryParamException("userIdList is Empty");
        }
        for (Integer userId : userIdList) {
            GroupMemberBufManager.getInstance().deleteGroupMember(groupId, userId);
        }
    }


    /**
     * 更新传入的UserDbInfoListener 的UserDbinfo属性
     */
    public synchronized void asignUserInfo(Context context, UserDbInfoListener asignUserInfoLst, boolean isLoad) {
        if (asignUserInfoLst != null) {
            List<UserDbInfoListener> asignUserInfoLstList = new ArrayList<>();
            asignUserInfoLstList.add(asignUserInfoLst);
            asignUserInfo(context, asignUserInfoLstList, isLoad);
        }
    }

    /**
     * 更新传入的UserDbInfoListener 的UserDbinfo属性
     */
    public synchronized void asignUserInfo(Context context, List<UserDbInfoListener> asignUserInfoLsts, boolean isLoad) {
        UserBufManager.getInstance().asignUserInfo(context, asignUserInfoLsts, isLoad);
    }


    /**
     * No null check is done here. A null listener goes into the list, and the loop in the list
     * overload skips it.
     */
    public synchronized void asignGroupInfo(Context context, GroupDbInfoListener asignGroupDbInfoLst, boolean isLoad) {
        List<GroupDbInfoListener> asignGroupDbInfoLsts = new ArrayList<>();
        asignGroupDbInfoLsts.add(asignGroupDbInfoLst);
        asignGroupInfo(context, asignGroupDbInfoLsts, isLoad);
    }

    /**
     * For each listener, it copies the cached group in and notes the group id when the group is
     * missing or stale. Listeners that are also UserDbInfoListener get a user copy with any group
     * remark applied. ChatInfo content is rewritten into its display text, and some NotifyInfo
     * types drop their group from the fetch list. Server fetches go out at the end, and only when
     * isLoad is set.
     */
    public synchronized void asignGroupInfo(Context context, List<?> asignGroupDbInfoLsts, boolean isLoad) {
        if (asignGroupDbInfoLsts == null || asignGroupDbInfoLsts.size() <= 0) {
            return;
        }
        GroupBufManager groupBufManager = GroupBufManager.getInstance();
        UserBufManager userBufManager = UserBufManager.getInstance();
        GroupMemberBufManager groupMemberBufManager = GroupMemberBufManager.getInstance();

        List<Integer> getFriendInfoList = new ArrayList<>();
        List<Integer> groupInfoList = new ArrayList<>();

        for (Object item : asignGroupDbInfoLsts) {
            // The list is untyped, so every element must implement GroupDbInfoListener, or this
            // cast throws ClassCastException.
            GroupDbInfoListener groupDbInfoLst = (GroupDbInfoListener) item;
            if (groupDbInfoLst == null) {
                continue;
            }
            int groupId = groupDbInfoLst.getGroupId();
            GroupDbInfo memoryGroupInfo = groupBufManager.getMemoryGroupInfo(groupId);
            if (memoryGroupInfo != null) {
                // The listener gets a copy, so editing it does not change the cached group.
                groupDbInfoLst.setGroupDbInfo(new GroupDbInfo(memoryGroupInfo));
            }
            // A stale cached group is copied in and also fetched again, so the listener shows old
            // data until the reply arrives.
            if (memoryGroupInfo == null || memoryGroupInfo.isNeedUpdateFromServer()) {
                groupInfoList.add(groupId);
            }
            if (groupDbInfoLst instanceof UserDbInfoListener) {
                UserDbInfoListener userDbInfoLst = (UserDbInfoListener) groupDbInfoLst;
                int friendId = userDbInfoLst.getFriendId();
                UserDbInfo memoryUserInfo = userBufManager.getUser(friendId);
                if (memoryUserInfo != null) {
                    UserDbInfo userDbInfo = new UserDbInfo(memoryUserInfo);
                    GroupMemberInfo groupMemberInfo = groupMemberBufManager.getGroupMemberInfo(groupId, friendId);
                    // The group-level remark replaces the user's remark only when it is not empty.
                    // For example, a remark "Boss" in group 4 overrides the user's own remark name
                    // for that group only.
                    if (groupMemberInfo != null && !StringUtil.isEmpty(groupMemberInfo.getMarkName())) {
                        userDbInfo.setRemarkName(groupMemberInfo.getMarkName());
                    }
                    userDbInfoLst.setUserDbInfo(userDbInfo);
                }
                if (memoryUserInfo == null || memoryUserInfo.isNeedUpdateFromServer()) {
                    getFriendInfoList.add(friendId);
                }
            }

            if (groupDbInfoLst instanceof ChatInfo) {
                ChatInfo chatInfo = (ChatInfo) groupDbInfoLst;
                // A forced-removal message keeps its content unchanged here. Every other ChatInfo
                // has its content rewritten by getSystemNotifyString.
                if (chatInfo.getMessageFormat() != MessageFormat.NOTIFY_MANAGER_FORCE_CANCEL_GROUP) {
                    chatInfo.setContent(getSystemNotifyString(chatInfo.getContent(), chatInfo.getFriendName(), chatInfo.getMessageFormat()));
                }
            }
            if (groupDbInfoLst instanceof NotifyInfo) {
                NotifyInfo notifyInfo = (NotifyInfo) groupDbInfoLst;
                NotifyType notifyType = notifyInfo.getNotifyType();
                if (notifyType == NotifyType.DELETE_GROUP || notifyType == NotifyType.DELETEGROUP_MEMBER_ADMIN || notifyType == NotifyType.DELETEGROUP_MEMBER_USER
                        || notifyType == NotifyType.GROUP_CREATE_UPDATE) {
                    // The cast makes this remove(Object), not remove(int index), and it removes
                    // only the first match. If an earlier item for group 8 already added 8, the
                    // list goes from [8, 8] to [8], so group 8 is still fetched.
                    groupInfoList.remove((Integer) groupId);
                }
            }
        }
        // With isLoad false, listeners get only what memory already holds, and nothing is
        // requested from the server.
        if (isLoad) {
            userBufManager.sendGetUserInfoRequest(context, getFriendInfoList);
            groupBufManager.sendGetGroupInfoRequest(context, groupInfoList);
        }
    }


    /**
     * A null format returns the content unchanged. Formats not listed also fall to the default and
     * keep their content.
     */
    public static String getSystemNotifyString(String content, String friendName, MessageFormat notifyFormat) {
        if (notifyFormat == null) {
            return content;
        }
        switch (notifyFormat) {
            case NOTIFY_MANAGER_FORCE_CANCEL_GROUP:   //管理员 踢出群，显示形式为 xxx已退出群
            case NOTIFY_USER_CANCEL_GROUP://用户退出 群，显示为  xxx已退出群:
            {
                // A friendName "X" gives "X已退出群". A null or empty name gives "已退出群" with no name
                // in front.
                content = StringUtil.isEmpty(friendName) ? "" : friendName;
                content = content + "已退出群";
            }
            break;
            case NOTIFY_MANAGER_AGREE_JOIN_GROUP:
            case NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE:
            {
                StringUtil.isEmpty(friendName);
                // The content is passed through as its string value, and friendName does not
                // affect the result.
                content = "" + content;
            }
            break;
            case NOTIFY_USER_AGREE_INVITE:
            case NOTIFY_USER_RECEIVE_MANAGER_AGREE_JOIN_GROUP:
                content = "" + content;
                break;
            case NOTIFY_GROUP_CREATE_UPDATE:
            {
                StringUtil.isEmpty(friendName);
                content = "" + content;
            }
            break;
            case NOTIFY_I_AGREE_ADD_FRIENDS:
            case NOTIFY_SOME_ONE_AGREE_ADD_FRIENDS:
                // Both friend-accepted formats replace the content with one fixed greeting and
                // ignore content and friendName.
                content = "你们已经成为好友，开始聊天吧!";
                break;
            default:
                break;
        }
        return content;
    }


    /**
     * Forwards to the user buffer, which fills the sessions. cutoffTime and the last-message flag
     * are passed on unchanged.
     */
    public synchronized void asignSessionInfo(final Context context, List<SessionInfo> sessionInfoList, final boolean isAsignLastMessage, final long cutoffTime) {
        UserBufManager.getInstance().asignSessionInfo(context, sessionInfoList, isAsignLastMessage, cutoffTime);
    }


    public synchronized List<UserDbInfo> getMemoryUserList(Context context, List<Integer> userIdList) {
        return UserBufManager.getInstance().getMemoryUserList(context, userIdList);
    }

    /**
     * Wraps one id in a list and returns the first result, or null when the user buffer returns an
     * empty or null list.
     */
    public synchronized UserDbInfo getMemoryUserInfo(Context context, int userId) {
        List<Integer> userIdList = new ArrayList<>();
        userIdList.add(userId);
        List<UserDbInfo> userDbInfoList = getMemoryUserList(context, userIdList);
        return ListUtils.isEmpty(userDbInfoList) ? null : userDbInfoList.get(0);
    }

    public synchronized List<SendGetUserInfoResponse.UserInfo> getMemoryUsersInfo(Context context, List<Integer> userIdList) {
        return UserBufManager.getInstance().getMemoryUsersInfo(context, userIdList);
    }

    /**
     * Only isUpdateRemark and mGrouproleType are passed on to the group buffer.
     */
    public synchronized List<GroupDbInfo> getMemoryGroupList(Context context, int userId, boolean isUpdateRemark, int mGrouproleType) {
        List<GroupDbInfo> memoryGroupList =
                GroupBufManager.getInstance().getMemoryGroupList(context, isUpdateRemark, mGrouproleType);
        return memoryGroupList;
    }


    /**
     * Wraps one id and returns the first group found, or null when it is not cached, even if a
     * fetch has just been sent.
     */
    public synchronized GroupDbInfo getMemorySpecificGroupInfo(Context context, int groupId, boolean isLoad) {
        List<Integer> groupIdList = new ArrayList<>();
        groupIdList.add(groupId);
        List<GroupDbInfo> specificGroupInfoList = getMemorySpecificGroupInfoList(context, groupIdList, isLoad);
        return ListUtils.isEmpty(specificGroupInfoList) ? null : specificGroupInfoList.get(0);
    }

    /**
     * An empty or null id list gives a new empty list and sends no request.
     */
    public synchronized List<GroupDbInfo> getMemorySpecificGroupInfoList(Context context, List<Integer> groupIdList, boolean isLoad) {
        if (ListUtils.isEmpty(groupIdList)) {
            return new ArrayList<>();
        }
        GroupBufManager groupBufManager = GroupBufManager.getInstance();
        // Zero ids are removed from the caller's list itself, not from a copy. For example, [3, 0,
        // 5] becomes [3, 5], and an error is logged.
        if (groupIdList.contains(0)) {
            ArrowImLog.e("ArrowIM", "getMemoryGroupInfo list 包含 0");
            if (groupIdList != null && groupIdList.size() > 0) {
                for (Iterator<Integer> iterator = groupIdList.iterator(); iterator.hasNext(); ) {
                    if (iterator.next() == 0) {
                        iterator.remove();
                    }
                }
            }
        }
        List<GroupDbInfo> groupInfoList = new ArrayList<>();
        ArrayList<Integer> getGroupInfoList = new ArrayList<>();

        // The result holds copies of cached groups in request order, and uncached ids are left
        // out. For example, with [3, 5], where only group 3 is cached and fresh, the result is
        // [copy of 3] and the fetch list is [5].
        for (Integer groupId : groupIdList) {
            GroupDbInfo memoryGroupInfo = groupBufManager.getMemoryGroupInfo(groupId);
            if (memoryGroupInfo != null) {
                groupInfoList.add(new GroupDbInfo(memoryGroupInfo));
            }
            if (memoryGroupInfo == null || memoryGroupInfo.isNeedUpdateFromServer()) {
                getGroupInfoList.add(groupId);
            }
        }
        if (isLoad) {
            groupBufManager.sendGetGroupInfoRequest(context, getGroupInfoList);
        }
        return groupInfoList;
    }


    /**
     * Forwards the received id list straight into a group-info request. Nothing is stored at this
     * step.
     */
    public synchronized void processReceiveGroupIdList(Context context, List<Integer> groupIdList) throws MemoryParamException {
        GroupBufManager.getInstance().sendGetGroupInfoRequest(context, groupIdList);
    }

    /**
     * Each GroupDbInfo gets only icon, id and name, and its other fields keep their default values
     * before the group buffer stores them.
     */
    public void processReceiveGroupInfoList(Context context, List<ReceiveGroupInfoRequest.GroupInfo> mGroupInfoList) throws MemoryParamException {
        ArrayList<GroupDbInfo> groupInfos = new ArrayList<>();
        for (ReceiveGroupInfoRequest.GroupInfo groupInfo : mGroupInfoList) {
            GroupDbInfo groupDbInfo = new GroupDbInfo();
            groupDbInfo.setGroupIcon(groupInfo.getGroupIcon());
            groupDbInfo.setGroupId(groupInfo.getGroupId());
            groupDbInfo.setGroupName(groupInfo.getGroupName());
            groupInfos.add(groupDbInfo);
        }
        GroupBufManager.getInstance().putGroupDbInfo(context, groupInfos);
    }


    /**
     * A member that is already cached keeps its stored info, such as role and remark. A new member
     * gets only its user id and role 0. The whole list is then passed to the member buffer
     * together.
     */
    public synchronized void processReceiveGroupMemberList(Context context, int groupId, List<Integer> groupMemberIdList) {
        List<GroupMemberInfo> groupMemberInfos = new ArrayList<>(groupMemberIdList.size());
        for (Integer userId : groupMemberIdList) {
            GroupMemberInfo groupMemberInfo = GroupMemberBufManager.getInstance().getGroupMemberInfo(groupId, userId);
            if (groupMemberInfo == null) {
                groupMemberInfo = new GroupMemberInfo();
                groupMemberInfo.setUserId(userId);
                groupMemberInfo.setRole(0);
            }
            groupMemberInfos.add(groupMemberInfo);
        }
        GroupMemberBufManager.getInstance().addMember(context, groupId, groupMemberInfos, true);
    }

    public UserDbInfo getMemoryUserInfo(Context context, int userId, boolean isLoad) {
        return UserBufManager.getInstance().getMemoryUserInfo(context, userId, isLoad);
    }

    public void processReceiveUserIdList(Context context, List<Integer> friendIdList) {
        UserBufManager.getInstance().processReceiveUserIdList(context, friendIdList);
    }

    public void processReceiveUserInfoList(Context context, List<SendGetUserInfoResponse.UserInfo> userInfoList) {
        UserBufManager.getInstance().processReceiveUserInfoList(context, userInfoList);
    }

    /**
     * Empties the member buffer, the session buffer and the chat map. The user and group buffers
     * and the initialize flag are left as they are.
     */
    public void clear() {
        GroupMemberBufManager.getInstance().clear();
        SessionBufManager.getInstance().clear();
        chatMap.clear();
    }

    public synchronized GroupDbInfo getMemoryGroupInfo(Context context, int newMessageGroupId, boolean isLoad) {
        return GroupBufManager.getInstance().getMemoryGroupInfo(context, newMessageGroupId, isLoad);
    }

    public synchronized GroupDbInfo getMemoryGroupInfo(int newMessageGroupId) {
        return GroupBufManager.getInstance().getMemoryGroupInfo(newMessageGroupId);
    }

    /**
     * Reloads the four buffers one after another on the calling thread, in the order users,
     * groups, members, sessions.
     */
    public void initDataFromDb(Context context) {
        UserBufManager.getInstance().reload(context);
        GroupBufManager.getInstance().reload(context);
        GroupMemberBufManager.getInstance().reload(context);
        SessionBufManager.getInstance().reload(context);
    }
}
