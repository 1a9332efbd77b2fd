package com.belritia.arrow.core.client;

import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.message.base.ArrowMessage;

public interface ArrowClientListener {

    /**
     * 收到消息
     * @param state
     * @param arrowMessage
     */
    void onReceiveMessage(int state, ArrowMessage arrowMessage);

    /**
     * 通过唯一id更新消息状态
     * @param arrive_id  本地id(查询消息条件)
     * @param statusCode 更新的状态
     * @param time 时间(已读)
     */
    void updateMessageStatus(long arrive_id, MessageStatus statusCode, long time);
}
