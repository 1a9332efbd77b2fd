/*
 * Wraps the MessageOperator send and resend calls for plain, at-mention, custom and binary
 * messages, choosing the group or one-to-one variant from isGroup where both exist. Each call is
 * stamped with System.currentTimeMillis() at the moment it is made. A ServiceNotBindException is
 * caught and printed. Methods that return an id then give 0, and void methods return normally.
 * saveSendCustomChatInfo stores a sent custom message's ChatInfo through MessageManager.
 */
package com.belritia.im.kit.managers;

import android.content.Context;

import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.MessageManager;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.client.MessageOperator;
import com.belritia.arrow.core.client.bytesmessage.SendByteMessageHttpCallBack;
import com.belritia.arrow.core.interfac.SendCustomMessageCallBack;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.im.kit.utils.LogUtils;

/**
 * 统一的发送消息类，所以在发送消息之前对消息的操作放在一起，方便后期管理
 */
public class SendMessageManager {
	private static final String TAG = "SendMessageManager";

	/**
	 * 发送普通文件，图片、语音、文本三种通用
	 *
	 * @param context
	 * @param friendId
	 * @param message
	 * @param isGroup
	 * @param format
	 * @return
	 */
	public static long sendMessage(Context context, long requestId,
                                   int friendId, String message, boolean isGroup,
                                   MessageFormat format) {
		// Stays 0 if the service is not bound, because the catch leaves it untouched.
		long msgId = 0;
		try {
			if (isGroup) {
				// For groups, friendId is passed as the group id, so the one parameter carries
				// either kind of target.
				msgId = MessageOperator.sendGroupMessage(context, requestId, friendId, System.currentTimeMillis(), message, format);
			} else {
				msgId = MessageOperator.sendMessage(context, requestId, friendId, System.currentTimeMillis(), message, format);
			}
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
		}
		return msgId;
	}

    /**
     * 发送第三方消息
     *
     * @param context
     * @param userId   当前用户id
     * @param targetId 聊天对象id或群id
     * @param message  消息字段
     * @param isGroup  是否为群聊
     * @return
     */
    public static long sendCustomMessage(Context context, int userId, int targetId, String message, boolean isGroup,
                                         SendCustomMessageCallBack sendMessageCallBack) {
        // Holds the value MessageOperator returns, or 0 if the service is not bound.
        // sendMessageCallBack is handed on to MessageOperator unchanged.
        long requestId = 0;
        try {
            if (isGroup) {
                requestId = MessageOperator.sendGroupCustomMessage(context, userId, targetId, System.currentTimeMillis(), message, sendMessageCallBack);
            } else {
                requestId = MessageOperator.sendCustomMessage(context, userId, targetId, System.currentTimeMillis(), message, sendMessageCallBack);
            }
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
        return requestId;
    }


    public static void saveReceiveCustomChatInfo(Context context, long requestId, long messageId, int userId, int targetId, MessageFormat messageFormat, String message) {
    }

    /**
     * 发送第三方消息成功后，保存chatInfo到数据库。
     */
    public static void saveSendCustomChatInfo(Context context, ChatInfo chatInfo) {
        // A null chatInfo is logged and ignored, so nothing is saved.
        if (null == chatInfo) {
            LogUtils.e(TAG, "-------------- chatInfo == null ------------------");
            return;
        }
        try {
            // The result of saveMessage is only written to the error log and is not returned to
            // the caller.
            LogUtils.e(TAG, "---------------------saveCode------------------- " + MessageManager.instance().saveMessage(context, chatInfo));
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
    }

	/**
	 * 发送@某人消息
	 *
	 * @param context
	 * @param requestId
	 * @param groupId
	 * @param message
	 * @return
	 */
	public static long sendGroupAtMessage(Context context, long requestId,
                                          int groupId, String message) {
		long msgId = 0;
		try {
			// At-messages have only a group form, so there is no isGroup switch here.
			msgId = MessageOperator.sendGroupAtMessage(context, requestId,
					groupId, System.currentTimeMillis(), message);
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
		}
		return msgId;
	}

	/**
	 * 如果发号成功，但消息被过滤掉，则当做发送失败处理，并编辑消息内容，再次发送
	 *
	 * @param context
	 * @param requestId      requestId
	 * @param groupId        groupId
	 * @param originalUserId 被@的人
	 * @param message        消息内容
	 */
	public static void reSendGroupAtMessage(Context context, long requestId,
                                            int groupId, int originalUserId, String message) {
		try {
			// The same requestId is passed on with originalUserId, the mentioned member, and a new
			// timestamp. Nothing is returned to report the outcome.
			MessageOperator.reSendGroupAtMessage(context, requestId, groupId,
					originalUserId, System.currentTimeMillis(), message);
		} catch (ServiceNotBindException e) {
			e.printStackTrace();

		}

	}

	/**
	 * 发送大二进制文件，如图片、语音
	 *
	 * @param context
	 * @param chatInfoId
	 * @param groupId
	 * @param format
	 * @param localFilePath
	 * @param isGroup
	 * @param listener
	 */
	public static void sendByteMessage(Context context, long chatInfoId,
                                       int groupId, MessageFormat format, String localFilePath,
                                       boolean isGroup,
                                       SendByteMessageHttpCallBack.InitSendContentListener listener) {
		try {
			if (isGroup) {
				// chatInfoId, localFilePath and the listener go to MessageOperator, and groupId is
				// passed as the target in both branches.
				MessageOperator.sendGroupByteMessage(context, chatInfoId,
						groupId, System.currentTimeMillis(), format,
						localFilePath, listener);
			} else {
				MessageOperator.sendByteMessage(context, chatInfoId, groupId,
						System.currentTimeMillis(), format, localFilePath,
						listener);
			}
		} catch (ServiceNotBindException e) {
			e.printStackTrace();

		}

	}

	/**
	 * 重新发送消息
	 *
	 * @param context
	 * @param requestId requestId
	 * @param userId    当前用户id
	 * @param targetId  聊天对象id或群id
	 * @param isGroup   是否为群聊
	 * @param message   消息内容
	 */
	public static void reSendMessage(Context context, long requestId,
                                     int userId, int targetId, String message, boolean isGroup) {
		try {
			// userId, targetId and isGroup go straight to a single MessageOperator call, instead
			// of this method choosing a group or one-to-one call.
			MessageOperator.reSendMessage(context, requestId, userId, targetId,
					isGroup, message, System.currentTimeMillis());
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 重发大二进制文件
	 * 
	 * @param context
	 * @param requestId
	 * @param userId
	 * @param message
	 * @param format
	 * @param isGroup
	 */
	public static void reSendByteMessage(Context context, long requestId,
                                         int userId, String message, MessageFormat format, boolean isGroup,
                                         SendByteMessageHttpCallBack.InitSendContentListener listener) {
		try {
			// One MessageOperator call covers both chat kinds through isGroup, and the listener is
			// handed on unchanged.
			MessageOperator.reSendByteMessage(context, requestId, userId,
					isGroup, message, format, System.currentTimeMillis(),
					listener);
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
		}

	}



}
