/*
 * Tracks the send state of chat beans held in a ChatList and asks a callback to redraw the list.
 * There are three ways in. Messages posted with a bean and a result code trigger a refresh. Send
 * acknowledgements look a bean up by request id and set its status and send time. The queue
 * methods replace or extend the list. Each path that changes the list or a bean then calls
 * notifyData, and the synchronized methods keep those changes to the shared ChatList one at a
 * time.
 */
package com.belritia.im.kit.module.chat.module.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.SendGroupMessageResponse;
import com.belritia.arrow.core.message.SendMessageResponse;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.im.kit.model.chat.BaseChatBean;
import com.belritia.im.kit.module.chat.ChatList;

import java.util.List;

/**
 * The implicit no-argument Handler constructor binds to the Looper of the thread that creates this
 * object, so handleMessage runs on that thread.
 */
public class ChatMessageHandler extends Handler {
    private static final int MESSAGE_FAILE = 1;
    private static final int MESSAGE_SUCCESS = 0;
    private static final long period_time = 10 * 1000;
    private Context CTX;
    private MessageHandlerCallBack messageHandlerCallBack;
    private List<MessageFormat> textFormatList;
    private List<MessageFormat> fileFormatList;
    private ChatList chatList;

    public ChatMessageHandler(Context context, ChatList chatlist, MessageHandlerCallBack messageHandlerCallBack) {
        this.CTX = context;
        this.chatList = chatlist;
        this.messageHandlerCallBack = messageHandlerCallBack;
        init();
    }

    private void init() {
    }

    /**
     * 发送通知
     */
    public void notifyData() {
        // With no callback, changes are still stored in the ChatList but nothing is redrawn.
        if (messageHandlerCallBack != null) {
            messageHandlerCallBack.notifyData();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A message whose obj is not a BaseChatBean is dropped before its code is checked.
        if (!(msg.obj instanceof BaseChatBean)) {
            return;
        }
        BaseChatBean chattingBean = (BaseChatBean) msg.obj;
        long m_id = chattingBean.getChatMessageId();
        // Code 0 (success) and code 1 (failure) both lead to the same refresh, and neither changes
        // the bean's status here.
        if (msg.what == MESSAGE_SUCCESS) {
            String logMessage = "发送成功  chatMessageId " + m_id;
        } else if (msg.what == MESSAGE_FAILE) {
            String logMessage1 = "发送失败  chatMessageId " + m_id;
        }
        else {
            // Any other what value, for example 2, returns without a refresh.
            return;
        }
        notifyData();

    }


    /**
     * 发送结果ack回调处理
     */
    public synchronized void processMessageResponse(ArrowResponse response, boolean isContainInQueue) {
        if (response == null) {
            return;
        }
        // These defaults stay 0 when the response is neither type, so the lookup below is made
        // with request id 0.
        long sendMessageRequestId = 0;
        int result = 0;
        long sendTime = 0;
        if (response instanceof SendMessageResponse) {
            SendMessageResponse sendMessageResponse = (SendMessageResponse) response;
            result = sendMessageResponse.getResult();
            sendMessageRequestId = sendMessageResponse.getSendMessageRequestId();
            sendTime = sendMessageResponse.getDateTime();
        } else if (response instanceof SendGroupMessageResponse) {
            SendGroupMessageResponse sendGroupMessageResponse = (SendGroupMessageResponse) response;
            sendTime = sendGroupMessageResponse.getDateTime();
            sendMessageRequestId = sendGroupMessageResponse.getSendMessageRequestId();
            result = sendGroupMessageResponse.getResult();
        }

        // The acknowledgement is matched to its bean by the request id the response carries.
        BaseChatBean messageFormat = chatList.getChatBean(sendMessageRequestId);
        if (messageFormat != null) {
            // A result of 0 marks SEND_SUCCESS and any other value, for example 3, marks FAIL. If
            // no bean matches the id, nothing is changed or redrawn.
            messageFormat.setStatus(result == 0 ? MessageStatus.SEND_SUCCESS : MessageStatus.FAIL);
            messageFormat.setSendTime(sendTime);
            notifyData();
        }
    }

    /**
     * 添加消息到发送队列
     *
     * @param list
     */
    public synchronized void addMessageToQueue(List<BaseChatBean> list, boolean isListData) {
        // A null or empty list returns without a refresh.
        if (list == null || list.size() <= 0) {
            return;
        }
        // true replaces the list contents through setData, false appends the beans through
        // addChat.
        if (isListData) {
            chatList.setData(list);
        } else {
            chatList.addChat(list);
        }
        notifyData();
    }

    /**
     * 添加消息到发送队列
     *
     * @param chatBean
     */
    public synchronized void addMessageToQueueEnd(BaseChatBean chatBean) {
        // There is no null check here; the bean is handed to ChatList.addChat as given, and a
        // refresh always follows.
        chatList.addChat(chatBean);
        notifyData();
    }
}
