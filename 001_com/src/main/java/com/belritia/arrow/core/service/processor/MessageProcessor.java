/*
 * Turns incoming message pushes into stored ChatInfo rows and session updates, then reports them
 * to a ReceiveListener. Duplicates are rejected by looking up the server message id with
 * queryMessageByServer before any work. Audio messages first have their file downloaded through
 * DownloadProcessManager, and are saved and reported only from the download callbacks. Every other
 * format is saved and reported at once. Saving always writes the message database first and the
 * session buffer second.
 */
package com.belritia.arrow.core.service.processor;

import android.content.Context;

import com.belritia.arrow.core.DBParamException;
import com.belritia.arrow.core.MemoryParamException;
import com.belritia.arrow.core.buf.SessionBufManager;
import com.belritia.arrow.core.buf.db.MessageDBManager;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.config.ArrowIMFileCachePathConfig;
import com.belritia.arrow.core.message.CommandDefine;
import com.belritia.arrow.core.message.CustomMessagePushRequest;
import com.belritia.arrow.core.message.MessageBaseRequest;
import com.belritia.arrow.core.message.SendGroupMessageRequest;
import com.belritia.arrow.core.message.SendMessageRequest;
import com.belritia.arrow.core.message.base.CustomPushBaseRequest;
import com.belritia.arrow.core.message.content.ContentBase;
import com.belritia.arrow.core.message.content.ContentFactory;
import com.belritia.arrow.core.message.content.FileContentBase;
import com.belritia.arrow.core.netload.DownloadJob;
import com.belritia.arrow.core.netload.DownloadJobListener;
import com.belritia.arrow.core.netload.DownloadProcessManager;
import com.belritia.arrow.core.service.ArrowConnection;
import com.belritia.arrow.core.service.MessageReceiveOperator;

/**
 * 消息到来处理
 */
public class MessageProcessor {

    /**
     * Returns true only when a message with this server id already exists. Any exception is
     * printed and treated as "not found", so the result is false.
     */
    public static boolean processCheckMessageHaved(Context context,CustomPushBaseRequest customPushBaseRequest) {
        long serverMessageId = 0;
        // Any request that is not a CustomMessagePushRequest is looked up with server id 0.
        if (customPushBaseRequest instanceof CustomMessagePushRequest) {
            CustomMessagePushRequest customMessagePushRequest = (CustomMessagePushRequest) customPushBaseRequest;
            serverMessageId = customMessagePushRequest.getRequestId();
        }
        try {
            // 消息防止重复处理
            ChatInfo existChatInfo = MessageDBManager.instance().queryMessageByServer(context,0, serverMessageId);
            if (existChatInfo != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void processReceiveMessageRequest(final int currentUserId,final Context context,
                                                    final short AppId,final MessageBaseRequest request,
                                                    final long messageId,final ArrowConnection connection,final MessageReceiveOperator.ReceiveListener listener) {
        // 消息防止重复处理
        ChatInfo existChatInfo = MessageDBManager.instance().queryMessageByServer(context, 0,messageId);
        if (existChatInfo != null) {
            return;
        }

        final int userId = request.getUserId();

        // The second argument is true when the current user sent the message, i.e. is not the
        // receiver.
        final ChatInfo chatInfo = new ChatInfo(request, currentUserId != userId); //是否我发送的
        // Only AUDIO takes the download path; every other format falls to default.
        switch (request.getMessageFormat()) {
        case AUDIO:
            ContentBase content = ContentFactory.createContent(request.getMessageFormat(), request.getMessageContent());
            // If the created content is not a FileContentBase, nothing is saved and the listener
            // is not called.
            if (content instanceof FileContentBase) {
                final FileContentBase fileContent = (FileContentBase) content;
                //统一先下载下来，下载后再存取chatInfo消息。
                final DownloadJob job = new DownloadJob();
                // Picks the id that names the cache folder. In a one-to-one message it is the
                // other party: with current user 5, a message with userId 5 and sourceId 8 gives
                // 8, and userId 8 gives 8. A group message gives the group id, and any other
                // request type gives 0.
                int targetId = 0;
                if (request instanceof SendMessageRequest) {
                    targetId = currentUserId == request.getUserId() ?
                            ((SendMessageRequest) request).getSourceId() : request.getUserId();
                } else if (request instanceof SendGroupMessageRequest) {
                    targetId = ((SendGroupMessageRequest) request).getGroupId();
                }
                job.setUrl(fileContent.getUrl());
                // The local file path comes from a per-user cache directory, the message key for
                // the command id, the target id and the format.
                job.setLocalPath(fileContent.createLocalPath(ArrowIMFileCachePathConfig.getCatheFilePath(
                        currentUserId, CommandDefine.getMessageKey(request.getCommandId()), targetId, request.getMessageFormat())));
                job.setListener(new DownloadJobListener() {

                    @Override
                    public void onSuccess() {
                        // 消息防止重复处理
                        ChatInfo existChatInfo = MessageDBManager.instance().queryMessageByServer(context, 0,messageId);
                        if (existChatInfo != null) {
                            return;
                        }
                        chatInfo.setSendStatus(MessageStatus.UNREAD);
                        // The path is set before createLogContent so that the stored content is
                        // built with the downloaded file's location. The request is then given the
                        // same content, so the listener sees what was saved.
                        fileContent.setPath(job.getLocalPath());
                        chatInfo.setContent(fileContent.createLogContent());
                        saveChatInfo(context,chatInfo);
                        request.setMessageContent(fileContent.createLogContent());
                        listener.onReceiveData(AppId, request);

                        // Only a successful download rings. On error or cancel the message is
                        // saved as FAIL and reported without a ring, without the duplicate
                        // re-check and without updating its content.
                        listener.onProcessRing(request);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current) {
                        // Progress goes to standard output, not to ArrowImLog.
                        System.out.println("download: total:" + total + " current:" + current);
                    }

                    @Override
                    public void onError(Throwable error) {
                        chatInfo.setSendStatus(MessageStatus.FAIL);
                        fileContent.setPath(job.getLocalPath());
                        saveChatInfo(context,chatInfo);
                        listener.onReceiveData(AppId, request);
                    }

                    @Override
                    public void onCancelled() {
                        chatInfo.setSendStatus(MessageStatus.FAIL);
                        fileContent.setPath(job.getLocalPath());
                        saveChatInfo(context,chatInfo);
                        listener.onReceiveData(AppId, request);
                    }

                });
                // Only queues the job; the method returns before the message is saved.
                DownloadProcessManager.getInstance().add(job);
            }
            return;
        default:
            // Other formats are handled synchronously: saved first, then reported, then rung.
            saveChatInfo(context,chatInfo);
            listener.onReceiveData(AppId, request);
            listener.onProcessRing(request);
            return;
        }
    }

    /**
     * If saveMessage throws DBParamException, the session update is skipped. Both exception types
     * are only printed.
     */
    private static void saveChatInfo(Context context,ChatInfo chatInfo) {
        try {
            // 保存消息
            MessageDBManager.instance().saveMessage(context,chatInfo);
            // 更新会话
            SessionBufManager.getInstance().putSessionInfo(context,chatInfo, true, false, SessionBufManager.UnreadType.ALL);
        } catch (DBParamException e) {
            e.printStackTrace();
        } catch (MemoryParamException e) {
            e.printStackTrace();
        }
    }

}
