/*
 * Static string helpers for the chat UI. They check strings for emptiness or an http prefix, turn
 * byte counts into short size labels, and cut strings around a marker. They also build the preview
 * line for a session or notify message, using a name from the message or one loaded through
 * UserMemoryManager. For group-join requests, getContentText parses the message JSON with
 * JsonMessageFactory and joins user names with localized string resources. The class holds no
 * state, and each method stands alone apart from the shared getUserName lookup.
 */
package com.belritia.im.kit.utils;

import android.content.Context;
import android.text.TextUtils;

import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.UserMemoryManager;
import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.factory.JsonMessageFactory;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.base.ArrowMessage;
import com.belritia.arrow.core.message.base.UserInfo;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupRequest2;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupRequest;
import com.belritia.im.kit.R;
import com.belritia.im.kit.model.chat.NotifyMessageChatBean;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class StringUtils {

    /**
     * True for null or zero length only; a string of spaces counts as non-empty.
     */
    public static boolean isEmpty(String str) {
        return !(str != null && str.length() > 0);
    }

    public static boolean isStartWithHttp(String picUrl) {
        if (isEmpty(picUrl)) {
            return false;
        }
        return picUrl.startsWith("http");
    }

    /**
     * 根据文件路径获取文件的大小
     *
     * @param filePath
     * @return 文件的大小数字类型
     */
    public static String getFileLength(String filePath) {
        // Null comes back both for an empty path and for a file that does not exist; otherwise
        // getFormatSize formats the file length.
        if (!isEmpty(filePath)) {
            File file = new File(filePath);
            if (file != null && file.exists())
                return getFormatSize(file.length());
        }
        return null;
    }

    /**
     * 转换文件大小
     *
     * @param fileS
     * @return
     */
    public static String getFormatSize(double fileS) {
        // Each step divides by 1024 and stops at the first unit whose value is below 1024. For
        // example, 1536 gives 1536/1024 = 1.5, which is over 1, so the kilobyte value 1.5 prints
        // as "1.50K". A count of exactly 1024 passes the <= 1 test and prints as "1024.0B",
        // because the raw double is joined to the text.
        if (fileS <= 0)
            return "0B";
        if (fileS / 1024 <= 1) {
            return fileS + "B";
        }
        double filekb = fileS / 1024;
        if (filekb / 1024 < 1) {
            // Double.toString gives the short decimal form before the value is rounded half-up to
            // two places, e.g. 1.005 gives "1.01".
            BigDecimal fileKB = new BigDecimal(Double.toString(filekb));
            return fileKB.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }
        double fileMb = filekb / 1024;
        if (fileMb / 1024 < 1) {
            BigDecimal fileMB = new BigDecimal(Double.toString(fileMb));
            return fileMB.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }
        double fileGb = fileMb / 1024;
        if (fileGb / 1024 < 1) {
            BigDecimal filegb = new BigDecimal(Double.toString(fileGb));
            return filegb.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
        } else {
            // No unit above T, so 1024 G and up stay in terabytes, e.g. 2048 G gives "2.00T".
            double fileTb = fileGb / 1024;
            BigDecimal filetb = new BigDecimal(fileTb);
            return filetb.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
        }
    }

    /**
     * Userid和用户对应格式化后消息内容
     */
    public static String getMessageFormatText(Context context, SessionInfo latestInfo) {
        // A null session gives "", and a session with no message format keeps "".
        if (latestInfo == null) {
            return "";
        }

        String messageContent = "";

        MessageFormat messageFormat = latestInfo.getMessageFormat();
        if (messageFormat == null) {
            return messageContent;
        }

        //判断是否是讨论组（1=讨论组）
        boolean discussStatus = false;
        // Group type 1 marks a discussion group and selects the discussion wording; any other
        // value uses the group wording. Group info is read for every session that has a format.
        if (latestInfo.getGroupDbInfo().getGroupType() == 1) {
            discussStatus = true;
        }

        // Formats that no branch below matches show this stored content unchanged.
        messageContent = latestInfo.getContent();

        if (messageFormat == MessageFormat.NOTIFY_MEMBER_UPDATE_GROUP_NAME) {// 成员变更群名称|讨论组名称
            String userId = "";
            if (latestInfo.getFriendName() != null) {
                userId = latestInfo.getFriendName();
            }
            // When the friend name is null or empty, the name is loaded by friend id. If the
            // service is not bound, the stack trace is printed and the name stays empty, so the
            // text begins with the resource string.
            if (StringUtils.isEmpty(userId)) {
                try {
                    List<Integer> userIds = new ArrayList<Integer>();
                    userIds.add(latestInfo.getFriendId());
                    List<UserDbInfo> UsersFromMemory = UserMemoryManager.instance().loadUserList(context, userIds, true);
                    if (UsersFromMemory != null && UsersFromMemory.size() > 0) {
                        userId = UsersFromMemory.get(0).getUserName();
                    }
                } catch (ServiceNotBindException e) {
                    e.printStackTrace();
                }
            }
            if (discussStatus) {
                // Result reads as name + localized phrase + ":" + the group name now stored.
                messageContent = userId + context.getResources().getString(R.string.update_discussion_name) + ":" + latestInfo.getGroupDbInfo().getGroupName();
            } else {
                messageContent = userId + context.getResources().getString(R.string.update_group_name) + ":" + latestInfo.getGroupDbInfo().getGroupName();
            }

        } else if (messageFormat == MessageFormat.NOTIFY_MEMBER_UPDATE_GROUP_ICON) {// 成员变更群头像|讨论组头像
            // Unlike the name branch, the icon branch never looks the user up; a missing name
            // leaves the text starting with the phrase.
            String userId = "";
            if (latestInfo.getFriendName() != null) {
                userId = latestInfo.getFriendName();
            }
            if (discussStatus) {
                messageContent = userId + context.getResources().getString(R.string.update_discussion_icon);
            } else {
                messageContent = userId + context.getResources().getString(R.string.update_group_icon);
            }
        } else if (messageFormat == MessageFormat.NOTIFY_MEMBER_UPDATE_GROUP_NAME_AND_ICON) {
            // 成员变更群名称,头像|讨论组名称,头像
            String userId = "";
            if (latestInfo.getFriendName() != null) {
                userId = latestInfo.getFriendName();
            }
            // For the combined name-and-icon change, the stored content is kept as it is.
            messageContent = latestInfo.getContent();
        } else if (messageFormat == MessageFormat.AUDIO) {
            // Media formats show a fixed localized label instead of their content.
            messageContent = context.getResources().getString(R.string.audio_message);
        } else if (messageFormat == MessageFormat.IMAGE) {
            messageContent = context.getResources().getString(R.string.image_message);
        } else if (messageFormat == MessageFormat.FILE) {
            messageContent = context.getResources().getString(R.string.file_message);
        } else if (messageFormat == MessageFormat.VEDIO) {
            messageContent = context.getResources().getString(R.string.vedio_message);
        } else if (messageFormat == MessageFormat.LOCATION) {
            messageContent = context.getResources().getString(R.string.location_message);
        }
        return messageContent;
    }

    /**
     * Userid和用户对应格式化后消息内容
     */
    public static String getMessageFormatText(Context context, NotifyMessageChatBean messageInfo) {
        // Null bean gives "", and a null format keeps ""; otherwise the notify content is the
        // default text.
        if (messageInfo == null) {
            return "";
        }
        String sContent = "";
        MessageFormat latestFormat = messageInfo.getMessageFormat();
        if (latestFormat == null) {
            return sContent;
        }
        sContent = messageInfo.getNotifyContent();
        if (latestFormat == MessageFormat.NOTIFY_MEMBER_UPDATE_GROUP_NAME) {
            // 成员变更群名称|讨论组名称
            String name = "";
            if (messageInfo.getTargetName() != null) {
                name = messageInfo.getTargetName();
            }
            // The new name is taken as the last piece after splitting on "为", e.g. "X改为Abc" splits
            // to ["X改", "Abc"] and yields "Abc". With no "为", the whole content is used.
            String[] names = messageInfo.getNotifyContent().split("为");

            // Fallback lookup by target id, with the same unbound-service handling as the session
            // overload.
            if (StringUtils.isEmpty(name)) {
                try {
                    List<Integer> userIds = new ArrayList<Integer>();
                    userIds.add(messageInfo.getTargetId());
                    List<UserDbInfo> UsersFromMemory = UserMemoryManager.instance().loadUserList(context, userIds, true);
                    if (UsersFromMemory != null && UsersFromMemory.size() > 0) {
                        name = UsersFromMemory.get(0).getUserName();
                    }
                } catch (ServiceNotBindException e) {
                    e.printStackTrace();
                }
            }
            // Group type 1 is a discussion and 2 is a group; any other type keeps the notify
            // content unchanged.
            if (messageInfo.getGroupType() == 1) {
                sContent = name + context.getString(R.string.update_discussion_name) + ":"
                        + names[names.length - 1];
            } else if (messageInfo.getGroupType() == 2) {
                sContent = name + context.getString(R.string.update_group_name) + ":"
                        + names[names.length - 1];
            }

        } else if (latestFormat == MessageFormat.NOTIFY_MEMBER_UPDATE_GROUP_ICON) {
            // 成员变更群头像|讨论组头像
            String name = "";
            if (messageInfo.getTargetName() != null) {
                name = messageInfo.getTargetName();
            }
            if (messageInfo.getGroupType() == 1) {
                sContent = name + context.getString(R.string.update_discussion_icon);
            } else if (messageInfo.getGroupType() == 2) {
                sContent = name + context.getString(R.string.update_group_icon);
            }
        } else if (latestFormat == MessageFormat.NOTIFY_MEMBER_UPDATE_GROUP_NAME_AND_ICON) {
            // 成员变更群名称,头像|讨论组名称,头像
            String name = "";
            if (messageInfo.getTargetName() != null) {
                name = messageInfo.getTargetName();
            }
            // This branch looks up by getUserId through loadUserInfo, not by target id, and uses
            // the introduction phrases.
            if (StringUtils.isEmpty(name)) {
                try {
                    UserDbInfo UsersFromMemory = UserMemoryManager.instance().loadUserInfo(context, messageInfo.getUserId());
                    if (UsersFromMemory != null) {
                        name = UsersFromMemory.getUserName();
                    }
                } catch (ServiceNotBindException e) {
                    e.printStackTrace();
                }
            }
            if (messageInfo.getGroupType() == 1) {
                sContent = name + context.getString(R.string.update_discussion_introduction);
            } else if (messageInfo.getGroupType() == 2) {
                sContent = name + context.getString(R.string.update_group_introduction);
            }

        }
        return sContent;
    }

    /**
     * Only two request types produce text; any other parsed message gives "". Parse and lookup
     * exceptions pass to the caller.
     */
    public static String getContentText(String content, int userId, Context context) throws Exception {
        String contentText = "";
        ArrowMessage message = JsonMessageFactory.createMessage(content);
        if (message instanceof AllowOrDisallowInvitedToGroupRequest2) {
            AllowOrDisallowInvitedToGroupRequest2 request2 = (AllowOrDisallowInvitedToGroupRequest2) message;
            String names = "";
            // Builds a comma list of invited users, leaving out the source user. For example,
            // users 5 "A", 6 "B" and 7 "C" with source 5 give "B,C".
            for (UserInfo user : request2.getUsers()) {
                if (request2.getSourceId() == user.getUserId()) {
                    continue;
                }
                if (names.length() > 0) {
                    names += ",";
                }
                names += user.getUserName();
            }
            if (request2.getIsGroup() == 1) {
                // In a discussion, when the current user is the source, the text omits the
                // inviter: names + joined. Otherwise it reads source name + invite + names +
                // joined.
                if (userId == request2.getSourceId()) {
                    // If every user was the source, names is empty, and getUserName then loads the
                    // name of the source id.
                    contentText = getUserName(context, userId, request2.getSourceId(), names) + context.getResources().getString(R.string.joined_discussion);
                } else {
                    contentText = getUserName(context, userId, request2.getSourceId(), request2.getSourceName()) + context.getResources().getString(R.string.invite) + getUserName(context, userId, request2.getSourceId(), names) +
                            context.getResources().getString(R.string.joined_discussion);
                }
            } else if (request2.getIsGroup() == 2) {
                // isGroup 2 always uses names + joined group, whoever the current user is; other
                // isGroup values give "".
                contentText = getUserName(context, userId, request2.getSourceId(), names) + context.getResources().getString(R.string.joined_group);
            }
        } else if (message instanceof AllowOrDisallowUserAddedToGroupRequest) {
            AllowOrDisallowUserAddedToGroupRequest request2 = (AllowOrDisallowUserAddedToGroupRequest) message;
            // The added user's own id and name are used here, not a list.
            contentText = getUserName(context, userId, request2.getUserId(), request2.getUserName()) + context.getResources().getString(R.string.joined_group);
        }
        return contentText;
    }

    private static String getUserName(Context context, int currentUserId, int userId, String userName) throws Exception {
        String name;
        // TextUtils.isEmpty treats both null and "" as missing. A given name is returned as is;
        // otherwise the name comes from the memory store, and an unknown user falls back to the id
        // as text, e.g. 42 gives "42".
        if (TextUtils.isEmpty(userName)) {
            //如果没有名称,通过ID显示
            UserDbInfo info = UserMemoryManager.instance().loadUserInfo(context, userId);
            if (info == null) {
                name = userId + "";
            } else {
                name = info.getUserName();
            }
        } else {
            name = userName;
        }
        return name;
    }

    /**
     * 从某处字符串，截取其后过字符串
     *
     * @param content
     * @param mark
     * @return
     */
    public static String subStringFromFlag(String content, String mark) {
        // Only the first occurrence is used. An empty mark matches at 0, so the whole content
        // comes back.
        int flagPosition = content.indexOf(mark);
        if (flagPosition >= 0) {
            // The result starts right after the end of the match, e.g. "a:b" with ":"
            // gives "b"; null when the mark is absent.
            return content.substring(flagPosition + mark.length(), content.length());
        }
        return null;
    }

    /**
     * 从某处字符串，截取其后过字符串
     *
     * @param content
     * @param mark
     * @return
     */
    public static String subStringLastFromFlag(String content, String mark) {
        // Cuts after the last occurrence, e.g. "a/b/c" with "/" gives "c". Unlike
        // subStringFromFlag, a missing mark gives "", and any exception, such as null content, is
        // printed and also gives "".
        String result;
        try {
            int flagPosition = content.lastIndexOf(mark);
            if (flagPosition >= 0) {
                result = content.substring(flagPosition + mark.length(), content.length());
            } else {
                result = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * 从某处字符串，截取到标识符
     *
     * @param content
     * @param mark
     * @return
     */
    public static String subStringToFlag(String content, String mark) {
        // Text before the first mark, e.g. "a/b/c" with "/" gives "a". A missing mark gives null,
        // and an empty mark gives "".
        int flagPosition = content.indexOf(mark);
        if (flagPosition >= 0) {
            return content.substring(0, flagPosition);
        }
        return null;
    }

    /**
     * 从字符串最后位向前面遍历，截取直到标识符
     *
     * @param content
     * @param mark
     * @return
     */
    public static String subStringToLastFlag(String content, String mark) {
        // Text before the last mark, e.g. "a/b/c" with "/" gives "a/b"; null when the mark is
        // absent.
        int flagPosition = content.lastIndexOf(mark);
        if (flagPosition >= 0) {
            return content.substring(0, flagPosition);
        }
        return null;
    }
}
