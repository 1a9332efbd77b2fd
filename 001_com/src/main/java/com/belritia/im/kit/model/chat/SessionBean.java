/*
 * Holds the display state of one row in the chat session list, copied from a stored SessionInfo
 * record. The static toSessionShowBean methods build these beans and add a formatted content text,
 * a formatted date and a capped unread-count label. equals(SessionBean) compares most fields one
 * by one, so a caller can tell whether a row's visible data changed. getShowContent turns the
 * stored JSON of an @-mention message into readable text. getMemberByUUID reads a member name from
 * the address-book database through a cursor that it always closes.
 */
package com.belritia.im.kit.model.chat;

import android.content.Context;
import android.database.Cursor;

import com.belritia.arrow.core.buf.SessionBufManager;
import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.buf.db.bean.session.group.SessionGroupInfo;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.content.AtContent;
import com.belritia.arrow.utils.StringUtil;
import com.belritia.im.kit.R;
import com.ralrebex.addressbook.AbookOpenHelper;
import com.belritia.im.kit.model.DataHelperManager;
import com.belritia.im.kit.utils.CollectionUtils;
import com.belritia.im.kit.utils.DateUtil;
import com.belritia.im.kit.utils.StringUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 会话列表展示实体类
 */
public class SessionBean implements Serializable {
    /**
     * Values for type, chosen once in the constructor from the session's message format and class.
     */
    public static final int COMMOD_SESSION = 0; //人和群之间的会话
    public static final int FRIEND_SESSION = 1; //通讯录之间变化的通知类
    public static final int GROUP_SESSION = 2; //群变化的通知类
    public static final int COMPANY_SESSION = 3; //企业与员工之间的聊天
    private static final long serialVersionUID = 1L;
    private long chatSessionId; // 群聊天的id
    private String fileUrlContent;// 文件类型的url
    private int currentUserId; // 当前用户的uid
    private boolean isComing; // 是否是来得消息
    private boolean isReaded; // 是否是已经阅读了
    private int messageUserId;
    /**
     * Send time of the session's latest message, read and written through getSendTime and
     * setSendTime.
     */
    private long millis;
    private long topMillis;
    private String remarkName; //备注
    private int friendId;
    private String friendName; //好友名称
    private String friendIcon; //会话头像
    private int groupId;
    private String groupName; //群名称
    private String groupIcon; //群头像
    private String date;
    private String content;
    private String icon;
    private long unReadCount;
    /**
     * Label for the unread badge, set by toSessionShowBean: "99+" above 99, otherwise the count as
     * digits.
     */
    private String unReadCountString;
    private boolean isShield;
    /**
     * Row selection flag, not copied from SessionInfo and not compared in equals.
     */
    boolean isChecked;
    private long sessionId;
    private String draft; // 草稿
    private MessageFormat messageFormat;
    private MessageStatus sendMessageStatus; // 如果发送的消息,消息的状态
    private boolean isMarkUnread; //自己的长按菜单未读标记
    private int groupType; // 群的类型,是企业群,对外群,还是其他的
    private int type = SessionBean.COMMOD_SESSION;

    private boolean isAtMsg = false;//是否是@ 信息

    /**
     * A null argument leaves every field at its default, including type COMMOD_SESSION. Otherwise
     * getMessageFormat() must return non-null, because it is called before any check.
     */
    public SessionBean(SessionInfo chatSessionInfo) {
        if (null == chatSessionInfo) return;
        // Order matters: a friend-notify format wins even when the record is a SessionGroupInfo. A
        // group instance wins over a company-notify format. Anything else counts as an ordinary
        // chat.
        if (chatSessionInfo.getMessageFormat().isSessionFriendNotify()) {
            setType(FRIEND_SESSION);
        } else if (chatSessionInfo instanceof SessionGroupInfo) {
            setType(GROUP_SESSION);
        } else if (chatSessionInfo.getMessageFormat().isSessionCompanyNotify()) {
            setType(COMPANY_SESSION);
        } else {
            setType(COMMOD_SESSION);
        }
        setSessionId(chatSessionInfo.getSessionId());
        setChatSessionId(chatSessionInfo.getChatSessionId());
        setContent(chatSessionInfo.getContent());
        setFriendId(chatSessionInfo.getFriendId());
        setGroupId(chatSessionInfo.getGroupId());
        setComing(chatSessionInfo.isComing());
        setSendMessageStatus(chatSessionInfo.getSendStatus());
        setMessageFormat(chatSessionInfo.getMessageFormat());
        setMessageUserId(chatSessionInfo.getMessageUserId());
        setSendTime(chatSessionInfo.getSendTime());
        setTopMillis(chatSessionInfo.getTopMillis());
        setUnReadCount(chatSessionInfo.getUnReadCount());
        int groupId = getGroupId();
        setRemarkName(chatSessionInfo.getRemarkName());
        setFriendName(chatSessionInfo.getFriendName());
        setFriendIcon(chatSessionInfo.getFriendIcon());
        setGroupIcon(chatSessionInfo.getGroupIcon());
        setGroupName(chatSessionInfo.getGroupName());
        // getGroupDbInfo() must be non-null for every session, friend chats included. Only a
        // stored value of exactly 1 marks the session as shielded.
        setShield(chatSessionInfo.getGroupDbInfo().getShield() == 1);
        setDraft(chatSessionInfo.getDraft());
        setSendMessageStatus(chatSessionInfo.getSendStatus());
        setMarkUnread(chatSessionInfo.isMarkUnread());
        setGroupType(chatSessionInfo.getGroupDbInfo().getGroupType());
        this.isAtMsg = chatSessionInfo.isAtMessage();
    }

    /**
     * Takes SessionBean rather than Object, so Java picks it only when the argument's static type
     * is SessionBean. It does not compare currentUserId, messageUserId, isMarkUnread, groupType,
     * type or isChecked.
     */
    public boolean equals(SessionBean bean) {
        if (bean == null) return false;
        if (chatSessionId != bean.getChatSessionId()) return false;
        // Strings are compared through StringUtil.equals, not with ==, so equal text in separate
        // objects matches.
        if (!StringUtil.equals(fileUrlContent, bean.getFileUrlContent())) return false;
        if (isAtMsg != bean.isAtMsg) return false;
        if (isComing != bean.isComing) return false;
        if (isReaded != bean.isReaded) return false;
        if (millis != bean.millis) return false;
        if (topMillis != bean.topMillis) return false;
        if (!StringUtil.equals(remarkName, bean.getRemarkName())) return false;
        if (friendId != bean.friendId) return false;
        if (!StringUtil.equals(friendIcon, bean.getFriendIcon())) return false;
        if (!StringUtil.equals(friendName, bean.getFriendName())) return false;
        if (groupId != bean.groupId) return false;
        if (!StringUtil.equals(groupIcon, bean.getGroupIcon())) return false;
        if (!StringUtil.equals(groupName, bean.getGroupName())) return false;
        if (!StringUtil.equals(date, bean.date)) return false;
        if (!StringUtil.equals(content, bean.content)) return false;
        if (!StringUtil.equals(icon, bean.icon)) return false;
        if (unReadCount != bean.unReadCount) return false;
        if (!StringUtil.equals(unReadCountString, bean.unReadCountString)) return false;
        if (isShield != bean.isShield) return false;
        if (sessionId != bean.sessionId) return false;
        if (!StringUtil.equals(draft, bean.draft)) return false;
        // messageFormat and sendMessageStatus are compared by reference with ==.
        if (messageFormat != bean.messageFormat) return false;
        if (sendMessageStatus != bean.sendMessageStatus) return false;
        return true;
    }

    /**
     * The key depends only on friendId, groupId and messageFormat, so two beans with those three
     * equal produce the same key.
     */
    public String getSessionKey() {
        return SessionBufManager.getSessionKey(friendId, groupId, messageFormat);
    }

    public boolean isAtMsg() {
        return isAtMsg;
    }

    public void setAtMsg(boolean atMsg) {
        isAtMsg = atMsg;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public MessageStatus getSendMessageStatus() {
        return sendMessageStatus;
    }

    public void setSendMessageStatus(MessageStatus sendMessageStatus) {
        this.sendMessageStatus = sendMessageStatus;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns the raw stored content. For AT messages that is JSON, and getShowContent gives the
     * readable form.
     */
    public String getContent_() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public long getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(long unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getUnReadCountString() {
        return unReadCountString;
    }

    public void setUnReadCountString(String unReadCountString) {
        this.unReadCountString = unReadCountString;
    }

    public boolean isShield() {
        return isShield;
    }

    public void setShield(boolean shield) {
        isShield = shield;
    }

    public MessageFormat getMessageFormat() {
        return messageFormat;
    }

    public void setMessageFormat(MessageFormat messageFormat) {
        this.messageFormat = messageFormat;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getFriendIcon() {
        return friendIcon;
    }

    public void setFriendIcon(String friendIcon) {
        this.friendIcon = friendIcon;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public long getChatSessionId() {
        return chatSessionId;
    }

    public void setChatSessionId(long chatSessionId) {
        this.chatSessionId = chatSessionId;
    }

    public String getFileUrlContent() {
        return fileUrlContent;
    }

    public void setFileUrlContent(String fileUrlContent) {
        this.fileUrlContent = fileUrlContent;
    }

    public int getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(int currentUserId) {
        this.currentUserId = currentUserId;
    }

    public int getFriendId() {
        return friendId;
    }

    public void setFriendId(int friendId) {
        this.friendId = friendId;
    }

    public boolean isComing() {
        return isComing;
    }

    public void setComing(boolean coming) {
        isComing = coming;
    }

    public boolean isReaded() {
        return isReaded;
    }

    public void setReaded(boolean readed) {
        isReaded = readed;
    }

    public int getMessageUserId() {
        return messageUserId;
    }

    public void setMessageUserId(int messageUserId) {
        this.messageUserId = messageUserId;
    }

    public long getSendTime() {
        return millis;
    }

    public void setSendTime(long millis) {
        this.millis = millis;
    }

    public long getTopMillis() {
        return topMillis;
    }

    public void setTopMillis(long topMillis) {
        this.topMillis = topMillis;
    }

    public boolean isMarkUnread() {
        return isMarkUnread;
    }

    public void setMarkUnread(boolean markUnread) {
        isMarkUnread = markUnread;
    }

    /**
     * Static and synchronized, so it locks on the class and shares that lock with the
     * single-session overload it calls. An empty input gives a new empty list. Otherwise the
     * output has one bean per session, in input order.
     */
    public static synchronized List<SessionBean> toSessionShowBean(Context context, List<SessionInfo> sessions, int status) {
        List<SessionBean> showSessions = new ArrayList<SessionBean>();
        if (CollectionUtils.isEmpty(sessions)) {
            return showSessions;
        }
        for (SessionInfo SessionInfo : sessions) {
            showSessions.add(SessionBean.toSessionShowBean(context, SessionInfo, status));
        }
        return showSessions;
    }

    /**
     * The formatted message text replaces the raw content only when it is non-empty; otherwise the
     * content copied by the constructor stays.
     */
    public static synchronized SessionBean toSessionShowBean(Context context, SessionInfo sessionBean, int status) {
        SessionBean chatResponse = new SessionBean(sessionBean);
        String text = StringUtils.getMessageFormatText(context, sessionBean);
        if (!StringUtils.isEmpty(text)) {
            chatResponse.setContent(text);
        }
        // The send time is treated as epoch milliseconds when it is wrapped in a Date for
        // formatting.
        chatResponse.setDate(DateUtil.getSystemDateSet(context, new Date(sessionBean.getSendTime())));
        // The test reads the bean's count and the else branch reads sessionBean's, but the
        // constructor copied one into the other, so they agree. For example, 150 gives "99+", 99
        // gives "99" and 0 gives "0".
        if (chatResponse.getUnReadCount() > 99) {
            chatResponse.setUnReadCountString("99+");
        } else {
            chatResponse.setUnReadCountString((sessionBean.getUnReadCount()) + "");
        }
        return chatResponse;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public String toString() {
        return "SessionBean{" +
                "chatSessionId=" + chatSessionId +
                ", fileUrlContent='" + fileUrlContent + '\'' +
                ", currentUserId=" + currentUserId +
                ", isComing=" + isComing +
                ", isReaded=" + isReaded +
                ", messageUserId=" + messageUserId +
                ", millis=" + millis +
                ", topMillis=" + topMillis +
                ", remarkName='" + remarkName + '\'' +
                ", friendId=" + friendId +
                ", friendName='" + friendName + '\'' +
                ", friendIcon='" + friendIcon + '\'' +
                ", groupId=" + groupId +
                ", groupName='" + groupName + '\'' +
                ", groupIcon='" + groupIcon + '\'' +
                ", date='" + date + '\'' +
                ", content='" + content + '\'' +
                ", icon='" + icon + '\'' +
                ", unReadCount=" + unReadCount +
                ", unReadCountString='" + unReadCountString + '\'' +
                ", isShield=" + isShield +
                ", sessionId=" + sessionId +
                ", draft='" + draft + '\'' +
                ", messageFormat=" + messageFormat +
                ", sendMessageStatus=" + sendMessageStatus +
                ", isMarkUnread=" + isMarkUnread +
                ", groupType=" + groupType +
                ", type=" + type +
                " isAtMsg " + isAtMsg +
                '}';
    }

    /**
     * Linear search that returns the first user whose id matches, or null when none does.
     */
    private UserDbInfo getUser(List<UserDbInfo> userDbInfos, int userId) {
        for (UserDbInfo userDbInfo : userDbInfos) {
            if (userDbInfo.getUserId() == userId) {
                return userDbInfo;
            }
        }
        return null;
    }

    /**
     * Any format other than AT returns the raw content unchanged.
     */
    public String getShowContent(Context context) {
        if (messageFormat != MessageFormat.AT) {
            return this.getContent_();
        }
        String content = "";
        try {
            // For AT messages the content is JSON for AtContent. Its text holds placeholders of
            // the form "{@id} ", each with a trailing space.
            AtContent atMessageContent = new Gson().fromJson(this.content, AtContent.class);
            content = atMessageContent.getContent();

            for (Integer beAtId : atMessageContent.getBeAtIds()) {
                String name = null;
                // The current user's id maps to the at_me string and -1 maps to the all_member
                // string. Any other id is resolved through the data helper.
                if (beAtId == ArrowIMEngine.getInstance().getAppConfig().getUserId()) {
                    name = context.getResources().getString(R.string.at_me);
                } else if (beAtId == -1) {
                    name = context.getResources().getString(R.string.all_member);
                } else {
                    name = DataHelperManager.getInstance().getDataHelperBase().getName(context, beAtId);
                }
                // Only the exact pattern, with its trailing space, is replaced. For id 42 resolved
                // to a name N, "hi {@42} " becomes "hi @N ". With no name found it becomes "hi @42
                // ".
                String temp = "{@" + beAtId + "} ";
                String replace = "";
                if (name != null) {
                    replace = "@" + name + " ";
                } else {
                    replace = "@" + beAtId + " ";
                }
                content = content.replace(temp, replace);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return content;
    }

    /**
     * 根据通讯录,来获取成员的姓名
     */
    public String getMemberByUUID(int uuid, Context context) {
        // Starts as "" so that an error or no matching row returns an empty name rather than null.
        String name = "";
        Cursor cursor = null;
        try {
            // Queries the "members" table with a selection built from the int uuid.
            cursor = AbookOpenHelper.getInstance(context).mQuery("members", "uuid= " + uuid, null);
            if (cursor != null) {
                // When several rows match, each overwrites name, so the last row's "mname" is
                // returned.
                while (cursor.moveToNext()) {
                    name = cursor.getString(cursor.getColumnIndex("mname"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, so it is released even if reading a column throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return name;
    }
}
