/*
 * Holds the server's answer to a custom-server message send: a result code, a message id, a send
 * time and the client's message id. toDetailBytes writes int result followed by three longs, and
 * fromBytes reads them back in the same order after the base header, sharing one cursor across the
 * reads. The instance is created empty by ClientSendCustomMessageRequest.createResponse and filled
 * by fromBytes.
 */
package com.belritia.arrow.core.message;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过客户端的自定义消息发送
 *
 */
public class ClientSendCustomMessageResponse extends ArrowResponse {

    private int result;
    private long msgId;
    private long sendTime;
    private long clientMsgId;

    //===============constructor==============//

    public ClientSendCustomMessageResponse() {
        // Uses command 1030, the response code paired with 1029 in CommandDefine.
        super(CommandDefine.SEND_CUSTOM_SERVER_MESSAGE_RESPONSE);
    }


    //==============public method==============//

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getClientMsgId() {
        return clientMsgId;
    }

    public void setClientMsgId(long clientMsgId) {
        this.clientMsgId = clientMsgId;
    }


    @Override
    protected byte[] toDetailBytes() {

        List<BytePair> items = new ArrayList<>();
        // The layout is 4 bytes for the int, then three 8-byte longs in the order msgId, sendTime,
        // clientMsgId; fromBytes depends on this exact order.
        items.add(new BytePair(int.class, result));
        items.add(new BytePair(long.class, msgId));
        items.add(new BytePair(long.class, sendTime));
        items.add(new BytePair(long.class, clientMsgId));

        return BytesUtils.value2ByteArray(items);
    }

    @Override
    public boolean fromBytes(byte[] bytes) {
        // A header that fails to parse returns false and leaves all four fields at their previous
        // values.
        if (!super.fromBytes(bytes)) {
            return false;
        }

        int offset = serverResponseOffset();
        BytesUtils.BytesIndexObject index = new BytesUtils.BytesIndexObject(offset);
        // Each value is cast to its wrapper type and then auto-unboxed into the primitive field.
        result = (Integer) BytesUtils.byteArray2Value(Integer.class, bytes, index);
        msgId = (Long) BytesUtils.byteArray2Value(Long.class, bytes, index);
        sendTime = (Long) BytesUtils.byteArray2Value(Long.class, bytes, index);
        clientMsgId = (Long) BytesUtils.byteArray2Value(Long.class, bytes, index);

        return true;
    }
}
