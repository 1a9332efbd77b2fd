/*
 * Builds outgoing chat messages and hands them to ServiceBinder for delivery. For text-like sends,
 * MessageBeanCreator creates a ChatInfo and a matching ArrowMessage that share one chat message
 * id; the ChatInfo is saved through MessageManager, then the message is sent and the id is
 * returned to the caller. File sends first upload the file over HTTP and leave the rest to
 * SendByteMessageHttpCallBack. Most methods print ServiceNotBindException and carry on, so a send
 * made while unbound reports no error to the caller; sendCustomMessage and the single-argument
 * sendMessage throw it instead.
 */
package com.belritia.arrow.core.client;

import android.content.Context;

import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.MessageManager;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.client.bytesmessage.SendByteMessageHttpCallBack;
import com.belritia.arrow.core.interfac.SendCustomMessageCallBack;
import com.belritia.arrow.core.message.MessageBaseRequest;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.SendGroupMessageRequest;
import com.belritia.arrow.core.message.SendMessageRequest;
import com.belritia.arrow.core.message.base.ArrowMessage;
import com.belritia.arrow.core.message.info.friend.SendGetFriendIdListRequest;
import com.belritia.arrow.core.message.info.friend.SendGetUserInfoRequest;
import com.belritia.arrow.core.message.info.group.SendGetGroupIdListRequest;
import com.belritia.arrow.core.message.info.group.extra.SendGetGroupInfoExtraRequest;
import com.belritia.arrow.core.service.createbean.MessageBeanCreator;
import com.belritia.arrow.im.common.log.ArrowImLog;
import com.belritia.arrow.utils.FileNameUtils;
import com.belritia.arrow.utils.StringUtil;
import com.belritia.arrow.utils.http.HttpProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class TCPMessageProcessor {

    /**
     * Every delivery through ServiceBinder uses this context; the context parameters of the public
     * methods do not replace it for that step.
     */
    private Context context;
    public TCPMessageProcessor(Context context){
        this.context=context;
    }
    /**
     * Saves the chat message locally and sends it; the push content falls back to the message content when empty.
     */
    public long sendMessage(Context context, long chatId , int friendUserId, boolean isGroup, long reSendTime,
                             String messageContent, String messagePushContent, MessageFormat messageFormat) {
        // A non-positive time means a new message, so the current time is used, and the same value
        // goes to both the saved ChatInfo and the outgoing message. A null format defaults to
        // TEXT.
        if (reSendTime <= 0) {
            reSendTime = System.currentTimeMillis();
        }
        if (messageFormat == null) {
            messageFormat = MessageFormat.TEXT;
        }
        // The outgoing message is built with this ChatInfo's chat message id, so the local record
        // and the sent message share the same id.
        ChatInfo chatInfo = MessageBeanCreator.createChatInfo(chatId,friendUserId, isGroup,
                reSendTime, messageContent, messageFormat, false);
        long chatMessageId = chatInfo.getChatMessageId();
        ArrowMessage message = MessageBeanCreator.createArrowMessage(friendUserId, isGroup,reSendTime,
                StringUtil.isEmpty(messagePushContent) ? messageContent : messagePushContent, messageFormat, chatMessageId);
        // A failed save (service not bound) is only printed and the send is still attempted. The
        // id is returned either way, so a non-zero result does not prove the message was stored or
        // sent.
        try {
            MessageManager.instance().saveMessage(context,chatInfo);
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
        try {
            sendMessage(message);
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
        return chatMessageId;
    }
    /**
     * The local ChatInfo always uses the current time and CUSTOM_JSON, while the outgoing message
     * uses reSendTime and the given format (CUSTOM_JSON when null). This method does not call
     * saveMessage. The callback, if given, receives the id and the ChatInfo before the send.
     * ServiceNotBindException from the send reaches the caller after the callback has already run.
     */
    public long sendCustomMessage(Context context, long chatId , int friendUserId, boolean isGroup, long reSendTime,
                            String messageContent, String messagePushContent, MessageFormat messageFormat, SendCustomMessageCallBack customMessageCallBack)throws ServiceNotBindException {
        if (reSendTime <= 0) {
            reSendTime = System.currentTimeMillis();
        }
        if (messageFormat == null) {
            messageFormat = MessageFormat.CUSTOM_JSON;
        }
        ChatInfo chatInfo = MessageBeanCreator.createChatInfo(chatId,friendUserId, isGroup,
                System.currentTimeMillis(), messageContent, MessageFormat.CUSTOM_JSON, false);
        long chatMessageId = chatInfo.getChatMessageId();
        if (customMessageCallBack!=null){
            customMessageCallBack.onSendCusTomMessageCallBack(chatMessageId,chatInfo);
        }
        ArrowMessage message = MessageBeanCreator.createArrowMessage(friendUserId, isGroup,reSendTime,
                messageContent, messageFormat, chatMessageId);
        sendMessage(message);
        return chatMessageId;
    }

    public long turnSendByteMessage(Context context, int userId, long chatId, boolean isGroup,
                                    String messageContent, MessageFormat messageFormat, final Callback.CommonCallback<String> processCallback) {
        // Empty content returns 0 without sending. Otherwise the content is sent with the current
        // time and also serves as the push content.
        if (StringUtil.isEmpty(messageContent)) {
            ArrowImLog.e("turnSendByteMessage","messageContent为空");
            return 0;
        }
        return sendMessage(context, chatId,userId, isGroup, System.currentTimeMillis(), messageContent,
                messageContent, messageFormat);
    }

    public long turnSendByteMessage(Context context, int userId, int friendId, long chatId, boolean isGroup,
                                    String messageFileAbsContent, long reSendTime, String fileUrlContent, MessageFormat messageFormat) {
        // Both values must be non-empty, or 0 is returned and nothing is sent.
        if (StringUtil.isEmpty(messageFileAbsContent)) {
            ArrowImLog.e("ArrowIM","turnSendByteMessage messageFileAbsContent isEmpty");
            return 0;
        }
        if (StringUtil.isEmpty(fileUrlContent)) {
            ArrowImLog.e("ArrowIM","turnSendByteMessage fileUrlContent isEmpty");
            return 0;
        }
        // Each content is built as value###reSendTime###name. For example, with reSendTime 1700 a
        // local path becomes path###1700### followed by FileNameUtils.getFileName of that path,
        // and the push side does the same with the URL. The message itself is stamped with the
        // current time, not reSendTime.
        String fileUrlContentPush = fileUrlContent + "###" + reSendTime + "###"
                + FileNameUtils.getFileName(fileUrlContent);
        String messageContent = messageFileAbsContent + "###" + reSendTime + "###"
                + FileNameUtils.getFileName(messageFileAbsContent);
        return sendMessage(context, chatId, friendId, isGroup, System.currentTimeMillis(), messageContent,
                fileUrlContentPush, messageFormat);
    }

    /**
     * Uploads a file to the configured upload URL and leaves the rest to
     * SendByteMessageHttpCallBack; nothing is sent to the service here. It is synchronized on this
     * processor, so two uploads are never prepared at the same time.
     */
    public synchronized void sendByteMessage(final Context context, long chatId, int userId, final boolean isGroup,
                                             final boolean isResend, MessageFormat messageFormat, long chatMessageId, String messageContent, SendByteMessageHttpCallBack.InitSendContentListener initSendContentListener) {
        List<Integer> pids = new ArrayList<Integer>();
        pids.add(userId);

        // A positive chatMessageId is reused as the send time, otherwise the current time is used;
        // for example, chatMessageId 1700 gives a send time of 1700.
        long reSendTime = chatMessageId > 0 ? chatMessageId : System.currentTimeMillis();

        // Both request kinds are created and passed to the callback, and only the one that matches
        // isGroup gets chatId as its server message id below.
        SendMessageRequest sendMessageRequest = new SendMessageRequest();
        SendGroupMessageRequest sendGroupMessageRequest = new SendGroupMessageRequest();

        String url = ArrowIMEngine.getInstance().getAppConfig().getUploadUrl();
        // For any other format, the whole content is taken as the file path. The callback still
        // receives the full content through setContent, while setUrl gets only the path.
        boolean isExtContent = (messageFormat == MessageFormat.AUDIO || messageFormat == MessageFormat.FILE ||
                messageFormat == MessageFormat.VEDIO);
        // audio, file and video contents carry extra "###" fields after the local path
        String realContent = isExtContent ? messageContent.split("###")[0] : messageContent;
        if (!isResend) {
            if (!isGroup) {
                sendMessageRequest.setServerMessageId(chatId);
            } else {
                sendGroupMessageRequest.setServerMessageId(chatId);
            }
        } else {
            if (!isGroup) {
                sendMessageRequest.setServerMessageId(chatId);
            } else {
                sendGroupMessageRequest.setServerMessageId(chatId);
            }
        }
        // The file is attached to the request body under the parameter name uploadedfile.
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("uploadedfile", new File(realContent));
        SendByteMessageHttpCallBack sendByteMessageHttpCallBack = new SendByteMessageHttpCallBack(initSendContentListener);
        // The callback gets the application context, not the caller's context.
        sendByteMessageHttpCallBack.setContext(context.getApplicationContext());
        sendByteMessageHttpCallBack.setResend(isResend);
        sendByteMessageHttpCallBack.setChatMessageId(chatId);
        sendByteMessageHttpCallBack.setGroup(isGroup);
        sendByteMessageHttpCallBack.setFriendId(userId);
        sendByteMessageHttpCallBack.setContent(messageContent);
        sendByteMessageHttpCallBack.setFormat(messageFormat);
        sendByteMessageHttpCallBack.setSendMessageRequest(sendMessageRequest);
        sendByteMessageHttpCallBack.setSendGroupMessageRequest(sendGroupMessageRequest);
        sendByteMessageHttpCallBack.setSendTime(reSendTime);
        sendByteMessageHttpCallBack.setUrl(realContent);
        // init runs once every field has been set and before the upload starts.
        sendByteMessageHttpCallBack.init();
        ArrowImLog.i("ArrowIM","上传文件路径　　" + url);
        HttpProcessor.UpLoadFile(params, sendByteMessageHttpCallBack);
    }

    /**
     * Builds a fresh request from the given values and sends it without touching local storage.
     * For a one-to-one message friendId becomes the request's user id; for a group message userId
     * is the sender and friendId the group id. chatId is the server message id in both cases, and
     * an unbound service is only printed.
     */
    public void reSendMessage(Context context, long chatId, int userId, int friendId, boolean isGroup,
                              String messageContent, MessageFormat messageFormat, long reSendTime) {
        MessageBaseRequest request = null;
        if (!isGroup) {
            SendMessageRequest sendMessageRequest = new SendMessageRequest();
            request = sendMessageRequest;
            sendMessageRequest.setMessageContent(messageContent);
            sendMessageRequest.setMessageFormat(messageFormat);
            sendMessageRequest.setUserId(friendId);
            sendMessageRequest.setServerMessageId(chatId);
        } else {
            SendGroupMessageRequest sendGroupMessageRequest = new SendGroupMessageRequest();
            request = sendGroupMessageRequest;
            sendGroupMessageRequest.setMessageContent(messageContent);
            sendGroupMessageRequest.setMessageFormat(messageFormat);
            sendGroupMessageRequest.setUserId(userId);
            sendGroupMessageRequest.setGroupId(friendId);
            sendGroupMessageRequest.setServerMessageId(chatId);
        }
        try {
            sendMessage((ArrowMessage) request);
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
    }

    public void sendMessage(ArrowMessage msg) throws ServiceNotBindException {
        // Delivers with the stored context and throws ServiceNotBindException when no service is
        // bound.
        ServiceBinder.getInstance().sendMessage(context, msg);
    }

    public void sendGetGroupInfo(Context context,int friendUserId,int groupId){
        // Only groupId goes into this request. Failures while unbound are printed and dropped.
        SendGetGroupInfoExtraRequest request=new SendGetGroupInfoExtraRequest();
        request.setGroupId(groupId);
        try {
            sendMessage(request);
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
    }

    public void sendGetFriendInfo(Context context,List<Integer> userIdList){
        // All the given user ids go out in a single request. Failures while unbound are printed
        // and dropped.
        SendGetUserInfoRequest request=new SendGetUserInfoRequest();
        request.setUserIdList(userIdList);
        try {
            sendMessage(request);
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
    }

    public void sendGetFriendIdList(Context context,int friendUserId){
        // No fields are set on this request before it is sent.
        SendGetFriendIdListRequest request=new SendGetFriendIdListRequest();
        try {
            sendMessage(request);
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
    }

    public void sendGetGroupIdList(Context context,int friendUserId){
        // No fields are set on this request before it is sent, and an unbound service is only
        // printed.
        SendGetGroupIdListRequest request=new SendGetGroupIdListRequest();
        try {
            sendMessage(request);
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
    }


}
