/*
 * Static entry points for sending, resending, forwarding and recalling chat messages, and for
 * fetching chat history. Each send builds a new TCPMessageProcessor from the context and passes
 * fixed flags that select group or single chat and, for byte messages, first send or resend.
 * Recall and history go over HTTP: single-chat calls use UserInterfaceProcessor and group calls
 * use GroupInterfaceProcessor. No state is shared between calls, and the TCP-based methods declare
 * ServiceNotBindException.
 */
package com.belritia.arrow.core.client;

import android.content.Context;

import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.client.bytesmessage.SendByteMessageHttpCallBack;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.GroupInterfaceProcessor;
import com.belritia.arrow.core.httprequest.UserInterfaceProcessor;
import com.belritia.arrow.core.httprequest.request.group.GetGroupChatHistoryChatRecordRequest;
import com.belritia.arrow.core.httprequest.request.message.RecallGroupMessageRequest;
import com.belritia.arrow.core.httprequest.request.message.RecallSingleMessageRequest;
import com.belritia.arrow.core.httprequest.request.user.GetSingleChatHistoryChatRecordRequest;
import com.belritia.arrow.core.interfac.SendCustomMessageCallBack;
import com.belritia.arrow.core.message.ClientSendCustomMessageRequest;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.idcreator.MessageIdCreator;
import com.belritia.arrow.im.common.log.ArrowImLog;
import com.belritia.arrow.utils.http.BaseResult;

import java.util.List;

import org.xutils.common.Callback;

public class MessageOperator {

    /**
     * The send time comes from System.currentTimeMillis() at build time, and the message id comes
     * from MessageIdCreator rather than from the caller. The returned long is that generated id,
     * read back after sending, so callers can match later events to this message.
     */
    public static long SendClientCustomMessage(Context context,int myUserId,int otherUserId,short customServerId,short messageFormat,byte[] messageContent)
            throws ServiceNotBindException {
        ClientSendCustomMessageRequest clientSendCustomMessageRequest = new ClientSendCustomMessageRequest();
        clientSendCustomMessageRequest.setMessageFormat(messageFormat);
        clientSendCustomMessageRequest.setSendTime(System.currentTimeMillis());
        clientSendCustomMessageRequest.setMessageContent(messageContent);
        clientSendCustomMessageRequest.setSourceId(myUserId);
        clientSendCustomMessageRequest.setCustomServerId(customServerId);
        clientSendCustomMessageRequest.setMessageId(MessageIdCreator.instance().createId());
        new TCPMessageProcessor(context).sendMessage(clientSendCustomMessageRequest);
        return clientSendCustomMessageRequest.getMessageId();
    }

    public static long sendMessage(Context context, long chatId, int sourceId, long messageId, String content, MessageFormat messageFormat) throws ServiceNotBindException {
       // false marks single chat and null fills the processor's optional argument. The return
       // value is whatever the processor's sendMessage returns.
       return new TCPMessageProcessor(context).sendMessage(context, chatId, sourceId, false, messageId, content, null, messageFormat);
    }


    public static long sendCustomMessage( Context context,
                                         final int sourceId,
                                         int targetId,
                                         final long messageId,
                                         final String customId,
                                         SendCustomMessageCallBack sendCustomMesaageCallBack) throws ServiceNotBindException{
        // customId is sent as the content with format CUSTOM_JSON, and false marks single chat.
        return new TCPMessageProcessor(context).sendCustomMessage(context,sourceId, targetId, false, messageId,customId,null,MessageFormat.CUSTOM_JSON,sendCustomMesaageCallBack);
    }


    public static long sendGroupCustomMessage( Context context,
                                         final int sourceId,
                                         int targetId,
                                         final long messageId,
                                         final String customId,
                                         SendCustomMessageCallBack sendCustomMesaageCallBack) throws ServiceNotBindException{
        // This matches sendCustomMessage except that true marks a group send.
        return new TCPMessageProcessor(context).sendCustomMessage(context,sourceId, targetId, true, messageId,customId,null,MessageFormat.CUSTOM_JSON,sendCustomMesaageCallBack);
    }

    public static void recallSingleMessage(Context context,
                                           RecallSingleMessageRequest recallSingleMessageRequest,
                                           ArrowHttpProcessListener<BaseResult> arrowHttpProcessListener) {
        // Single-chat recall goes through UserInterfaceProcessor, while recallGroupMessage uses
        // GroupInterfaceProcessor.
        new UserInterfaceProcessor().recallMessage(context, recallSingleMessageRequest, arrowHttpProcessListener);

    }

    public static void recallGroupMessage(Context context,
                                           RecallGroupMessageRequest recallGroupMessageRequest,
                                           ArrowHttpProcessListener<BaseResult> arrowHttpProcessListener) {
        new GroupInterfaceProcessor().recallMessage(context, recallGroupMessageRequest, arrowHttpProcessListener);

    }

    public static void sendByteMessage(Context context, long chatId, int sourceId, long messageId, MessageFormat messageFormat, String path,
                                      SendByteMessageHttpCallBack.InitSendContentListener sendByteMessageHttpCallBack) throws ServiceNotBindException {
        // The first flag, false, marks single chat and the second, false, marks a first send.
        // reSendByteMessage reuses this call with the second flag set to true.
        new TCPMessageProcessor(context).sendByteMessage(context, chatId, sourceId, false, false, messageFormat, messageId, path, sendByteMessageHttpCallBack);
    }


    public static void sendByteGroupMessage(Context context, long chatId, int sourceId, long groupId, MessageFormat messageFormat, String path,
                                      SendByteMessageHttpCallBack.InitSendContentListener sendByteMessageHttpCallBack) throws ServiceNotBindException {
        // true marks a group send, and groupId travels in the argument slot where sendByteMessage
        // passes messageId.
        new TCPMessageProcessor(context).sendByteMessage(context, chatId, sourceId, true, false, messageFormat, groupId, path, sendByteMessageHttpCallBack);
    }

    public static void getSingleHistoryChatRecord(Context context, GetSingleChatHistoryChatRecordRequest getSingleChatHistoryChatRecordRequest, ArrowHttpProcessListener<List<ChatInfo>> arrowHttpProcessListener) {
        // History fetches go over HTTP, and results arrive as a list of ChatInfo through the
        // listener.
        new UserInterfaceProcessor().getSingleChatHistoryChatRecord(context, getSingleChatHistoryChatRecordRequest, arrowHttpProcessListener);
    }

    public static void getGroupHistoryChatRecord(Context context, GetGroupChatHistoryChatRecordRequest getGroupChatHistoryChatRecordRequest, ArrowHttpProcessListener<List<ChatInfo>> arrowHttpProcessListener) {
        new GroupInterfaceProcessor().getGroupHistoryChatRecord(context, getGroupChatHistoryChatRecordRequest, arrowHttpProcessListener);
    }



    public static void reSendMessage(Context context, long chatId, int sourceId, int targetId, boolean isgroup, final String content, final long messageId) throws ServiceNotBindException {
        // A chatId of 0 or below is logged and the method returns without sending. The resend is
        // always in TEXT format.
        if (chatId <= 0) {
            ArrowImLog.e("ArrowIM", "reSendMessage 参数chatId错误!");
            return;
        }
        new TCPMessageProcessor(context).reSendMessage(context, chatId, sourceId, targetId, isgroup, content, MessageFormat.TEXT, messageId);

    }

    public static void reSendByteMessage(Context context, long chatId, int sourceId, boolean isgroup, final String path, MessageFormat messageFormat, final long messageId, SendByteMessageHttpCallBack.InitSendContentListener sendByteMessageHttpCallBack) throws ServiceNotBindException {
        // The same chatId guard as reSendMessage applies. After it, the second flag set to true
        // turns sendByteMessage's path into a resend.
        if (chatId <= 0) {
            ArrowImLog.e("ArrowIM", "参数chatId错误!");
            return;
        }
        new TCPMessageProcessor(context).sendByteMessage(context, chatId, sourceId, isgroup, true, messageFormat, messageId, path, sendByteMessageHttpCallBack);
    }

    public static long turnSendByteMessage(Context context, long chatId, int sourceId, boolean isgroup, final String path, MessageFormat messageFormat, Callback.CommonCallback<String> callback) throws ServiceNotBindException {
        // sourceId is handed to the processor before chatId, matching the processor's own
        // parameter order, and the processor's return value is returned.
        return new TCPMessageProcessor(context).turnSendByteMessage(context, sourceId, chatId, isgroup, path, messageFormat, callback);
    }

    public static long turnSendByteMessage(Context context, final int sourceId, final int targetId, final long chatId, boolean isgroup, final String path,
                                           final long messageId, String content, MessageFormat messageFormat) throws ServiceNotBindException {
        // This overload also carries targetId, an explicit messageId and text content alongside
        // the file path.
        return new TCPMessageProcessor(context).turnSendByteMessage(context, sourceId, targetId, chatId, isgroup, path, messageId, content, messageFormat);

    }



    public static long sendGroupMessage(Context context, long chatId, int sourceId, long messageId, String content, MessageFormat messageFormat) throws ServiceNotBindException {
        // This is the same call as sendMessage but with the group flag set to true.
        return new TCPMessageProcessor(context).sendMessage(context, chatId, sourceId, true, messageId, content, null, messageFormat);
    }

    public static void reSendGroupAtMessage(Context context, long chatId, int sourceId, int targetId, final long messageId, final String content) throws ServiceNotBindException {
        // This resends with the group flag fixed to true and the AT format. It uses the same
        // processor method as reSendMessage.
        new TCPMessageProcessor(context).reSendMessage(context, chatId, sourceId, targetId, true, content, MessageFormat.AT, messageId);

    }

    public static long sendGroupAtMessage(Context context, long chatId, int sourceId, long messageId, String content) throws ServiceNotBindException {
        // A group send whose format is fixed to AT, with the same null optional argument as
        // sendMessage.
        return new TCPMessageProcessor(context).sendMessage(context, chatId, sourceId, true, messageId, content, null, MessageFormat.AT);
    }

    public static void sendGroupByteMessage(Context context, long chatId, int sourceId, long groupId, MessageFormat messageFormat, String path,
                                            SendByteMessageHttpCallBack.InitSendContentListener sendByteMessageHttpCallBack) throws ServiceNotBindException {
        // The arguments match sendByteGroupMessage, including groupId in the messageId slot.
        new TCPMessageProcessor(context).sendByteMessage(context, chatId, sourceId, true  , false, messageFormat, groupId, path, sendByteMessageHttpCallBack);
    }
}
