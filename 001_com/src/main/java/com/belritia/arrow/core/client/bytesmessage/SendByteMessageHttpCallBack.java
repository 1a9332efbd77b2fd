/*
 * Drives one outgoing file message: it records the message before upload, acts as the HTTP
 * callback for that upload, and sends the message over TCP once the server replies. Callers set
 * the ids, format, content, context and request objects through setters, then call init, which
 * stores a SENDING record in the message database and registers progress with ByteMessageManager.
 * Upload progress is forwarded to that manager. On success the reply becomes a download URL, which
 * is written into the content, saved, and sent as a single or group request; a failure marks the
 * message FAIL and notifies the manager.
 */
package com.belritia.arrow.core.client.bytesmessage;

import android.content.Context;

import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.MessageManager;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.TCPMessageProcessor;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.message.MessageBaseRequest;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.SendGroupMessageRequest;
import com.belritia.arrow.core.message.SendMessageRequest;
import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.content.ContentBase;
import com.belritia.arrow.core.message.content.FileContentBase;
import com.belritia.arrow.core.service.createbean.MessageBeanCreator;
import com.belritia.arrow.im.common.log.ArrowImLog;
import com.belritia.arrow.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SendByteMessageHttpCallBack extends ArrowHttpProcessListener<String> {

    private long chatMessageId;
    private int userId;
    private int targetId;
    private boolean isGroup;
    private String content;
    private MessageFormat format;
    private TCPMessageProcessor processor;
    private Context context;
    private SendMessageRequest sendMessageRequest;
    private SendGroupMessageRequest sendGroupMessageRequest;
    private String url;
    private boolean isResend = false;
    private long sendTime = 0;
    /**
     * Supplies the message content and receives the final URL; createContent is called in init and
     * again in onSuccess after setUrl, so the content built on success can include the URL.
     */
    private InitSendContentListener chatInfoListener;

    public SendByteMessageHttpCallBack(InitSendContentListener listener) {
        this.chatInfoListener = listener;
    }

    public InitSendContentListener getChatInfoListener() {
        return chatInfoListener;
    }

    public void setChatInfoListener(InitSendContentListener chatInfoListener) {
        this.chatInfoListener = chatInfoListener;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setResend(boolean resend) {
        isResend = resend;
    }

    public interface InitSendContentListener {

        ContentBase createContent();

        void setUrl(String url);

        void onError();
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setFriendId(int friendId) {
        this.targetId = friendId;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFormat(MessageFormat format) {
        this.format = format;
    }

    /**
     * Also builds the TCP processor that onSuccess sends with, so this has to be called before the
     * upload completes.
     */
    public void setContext(Context context) {
        this.context = context;
        processor = new TCPMessageProcessor(context);
    }

    public void setSendMessageRequest(SendMessageRequest sendMessageRequest) {
        this.sendMessageRequest = sendMessageRequest;
    }

    public void setSendGroupMessageRequest(SendGroupMessageRequest sendGroupMessageRequest) {
        this.sendGroupMessageRequest = sendGroupMessageRequest;
    }

    public void setChatMessageId(long chatMessageId) {
        this.chatMessageId = chatMessageId;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * Needs chatMessageId, targetId, isGroup, content, format, context and chatInfoListener set
     * beforehand. The record's time is the current clock rather than sendTime, and the content
     * passed in is replaced by the listener's log content. A missing service binding only skips
     * the database save; the progress entry is still registered.
     */
    public void init() {
        ChatInfo chatInfo = MessageBeanCreator.createChatInfo(chatMessageId, targetId, isGroup, System.currentTimeMillis(), content, format, false);

        chatInfo.setSendStatus(MessageStatus.SENDING);
        ContentBase contentBase = chatInfoListener.createContent();
        chatInfo.setContent(contentBase.createLogContent());
        chatInfo.setSendStatus(MessageStatus.SENDING);

        ByteMessageManager.getInstance().addChatInfo(chatInfo, true);
        try {
            MessageManager.instance().saveMessage(context, chatInfo);
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onLoading(long total, long current, boolean isUpLoding) {
        super.onLoading(total, current, isUpLoding);
        try {
            ByteMessageManager.getInstance().onLoading(chatMessageId, getUrl(), total, current, isUpLoding);
            // Prints the percentage done: current 512 and total 2048 print 25. A total of 0 makes
            // the division throw, which is caught here after the manager has already been updated.
            System.out.println(current + "," + total + "," + (current * 100 / total));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String s) {
        try {
            // A download base that does not end in '/' gets one appended, so base 'files' and
            // reply path 'a.png' join as 'files/a.png'.
            String downUrl = ArrowIMEngine.getInstance().getAppConfig().getDownloadUrl();
            if (!StringUtil.isEmpty(downUrl)) {
                String lastIndex = downUrl.substring(downUrl.length() - 1);
                if (!lastIndex.equals("/")) {
                    downUrl += "/";
                }
            }
            // An empty reply is handled as an upload error and marks the message FAIL.
            if (StringUtil.isEmpty(s)) {
                ArrowImLog.e("ArrowIM", "发送文件时，服务器返回数据为空!");
                onError(new JSONException("empty reply"));
                return;
            }
            String target = s;

            // A JSON object's "Url" value becomes the path. An object without "Url" leaves the
            // whole reply as the path, and so does a reply that is not a JSON object (a bare path).
            try {
                JSONObject obj = new JSONObject(s);
                if (obj.has("Url")) {
                    target = obj.getString("Url");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ArrowImLog.e("ArrowIM", "发送文件时，服务器返回数据解析错误!");
            }
            String url = downUrl + target;
            ArrowImLog.i("ArrowIM", "下载文件路径　" + url);

            // The listener gets the URL before createContent so the content it builds can use it;
            // a FileContentBase also has the URL set on it directly.
            if (chatInfoListener != null) {
                chatInfoListener.setUrl(url);
            }
            ContentBase contentBase = chatInfoListener.createContent();
            if (contentBase instanceof FileContentBase) {
                FileContentBase fileContentBase = (FileContentBase) contentBase;
                fileContentBase.setUrl(url);
            }
            // The stored log content is updated before the TCP send, so the database keeps the URL
            // even if the send throws and the message is then marked FAIL.
            MessageManager.instance().updateChatContent(context, chatMessageId, contentBase.createLogContent());


            MessageBaseRequest request = null;
            // isGroup picks which preset request gets filled; chatMessageId is also passed as the
            // server message id, which takes effect only on a resend.
            if (!isGroup) {
                request = (SendMessageRequest) getSendByteMessageRequest(context, sendMessageRequest, chatMessageId,
                        targetId, isResend, chatMessageId, contentBase.createSendContent(), format, sendTime);
            } else {
                request = (SendGroupMessageRequest) getSendByteMessageRequest(context, sendGroupMessageRequest, chatMessageId,
                        targetId, isResend, chatMessageId, contentBase.createSendContent(), format, sendTime);
            }
            processor.sendMessage(request);
            // Listeners hear of success only after the TCP send returns. An exception anywhere
            // above is handled as an upload error and marks the message FAIL.
            ByteMessageManager.getInstance().onSuccess(chatMessageId, getUrl());
        } catch (Exception e) {
            onError(e);
        }
    }

    /**
     * Tells the content listener first, then marks the message FAIL and notifies
     * ByteMessageManager, which drops the progress entry; failures in those last two steps are
     * only printed.
     */
    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (chatInfoListener != null)
            chatInfoListener.onError();
        try {
            MessageManager.instance().updateChatInfoStatus(context, chatMessageId, MessageStatus.FAIL);
            ByteMessageManager.getInstance().onFailure(chatMessageId, getUrl(), e);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Fills the given request in place and returns it; connectId becomes the user id for a single
     * chat and the group id for a group chat. A request of neither type, null included, yields
     * null. The server message id is set only when resend is true and the id is positive.
     */
    private ArrowRequest getSendByteMessageRequest(Context context, ArrowRequest request, long chatMessageId,
                                                   int connectId, boolean resend, long serverMessageId, String content, MessageFormat format, long sendTime) {
        ArrowRequest filledRequest = null;
        if (request instanceof SendMessageRequest) {
            SendMessageRequest messageRequest = (SendMessageRequest) request;
            messageRequest.setUserId(connectId);
            messageRequest.setChatMessageId(chatMessageId);
            messageRequest.setMessageContent(content);
            messageRequest.setMessageFormat(format);
            if (resend && serverMessageId > 0) {
                messageRequest.setServerMessageId(serverMessageId);
            }
            filledRequest = messageRequest;
        } else if (request instanceof SendGroupMessageRequest) {
            SendGroupMessageRequest messageRequest = (SendGroupMessageRequest) request;
            messageRequest.setGroupId(connectId);
            messageRequest.setChatMessageId(chatMessageId);
            messageRequest.setMessageContent(content);
            messageRequest.setMessageFormat(format);
            if (resend && serverMessageId > 0) {
                messageRequest.setServerMessageId(serverMessageId);
            }
            filledRequest = messageRequest;
        }
        return filledRequest;
    }
}
