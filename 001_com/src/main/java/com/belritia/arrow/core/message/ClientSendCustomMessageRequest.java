/*
 * Carries one custom-server message from a client: the source id, a message id, the target custom
 * server id, a format code, the raw content bytes and a send time. toDetailBytes encodes these
 * fields as a BytePair list in one fixed order. fromBytes first lets the base class parse the
 * header, then reads the same fields in the same order from serverResponseOffset onward. A single
 * BytesIndexObject cursor advances with each read. The message id doubles as the request id, and
 * the paired response type is ClientSendCustomMessageResponse.
 */
package com.belritia.arrow.core.message;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class ClientSendCustomMessageRequest extends ArrowRequest {
    private int sourceId;
    /**
     * Also returned by getRequestId, so setting it also sets the id this request is known by.
     */
    private long messageId;
    private short customServerId;
    private short messageFormat;
    private byte[] messageContent;
    private long sendTime;

    //=================constructor==================

    public ClientSendCustomMessageRequest() {
        // Tags the message with command 1029 from CommandDefine; the matching response uses 1030.
        super(CommandDefine.SEND_CUSTOM_SERVER_MESSAGE_REQUEST);
    }

    //=============public method================

    @Override
    public long getRequestId() {
        return this.messageId;
    }

    @Override
    public ArrowResponse createResponse() {
        return new ClientSendCustomMessageResponse();
    }

    //=================encode and decode================

    @Override
    protected byte[] toDetailBytes() {
        // The wire order here is sourceId, messageId, customServerId, content, sendTime, then
        // messageFormat last, which is not the field order above; fromBytes must read in exactly
        // this order, so change both together.
        List<BytePair> items = new ArrayList<>();
        items.add(new BytePair(int.class, sourceId));
        items.add(new BytePair(long.class, messageId));
        items.add(new BytePair(short.class, customServerId));
        items.add(new BytePair(byte[].class, messageContent));
        items.add(new BytePair(long.class, sendTime));
        items.add(new BytePair(short.class, messageFormat));

        return BytesUtils.value2ByteArray(items);
    }

    @Override
    public boolean fromBytes(byte[] bytes) {
        // If the base header does not parse, stop before touching any field and report failure.
        if (!super.fromBytes(bytes)) {
            return false;
        }

        // Body fields start right after the header; the index object is a moving cursor, so each
        // byteArray2Value call begins where the previous one ended.
        int offset = serverResponseOffset();
        BytesUtils.BytesIndexObject sourceIndex = new BytesUtils.BytesIndexObject(offset);
        sourceId = (int) BytesUtils.byteArray2Value(Integer.class, bytes, sourceIndex);
        messageId = (long) BytesUtils.byteArray2Value(Long.class, bytes, sourceIndex);
        customServerId = (short) BytesUtils.byteArray2Value(Short.class, bytes, sourceIndex);
        // The content is read as a length-dependent byte array, so every field after it is found
        // only after this read has advanced the cursor past it.
        messageContent = (byte[]) BytesUtils.byteArray2Value(byte[].class, bytes, sourceIndex);
        sendTime = (long) BytesUtils.byteArray2Value(Long.class, bytes, sourceIndex);
        messageFormat = (short) BytesUtils.byteArray2Value(Short.class, bytes, sourceIndex);

        return true;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public short getCustomServerId() {
        return customServerId;
    }

    public void setCustomServerId(short customServerId) {
        this.customServerId = customServerId;
    }

    public short getMessageFormat() {
        return messageFormat;
    }

    public void setMessageFormat(short messageFormat) {
        this.messageFormat = messageFormat;
    }

    public byte[] getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(byte[] messageContent) {
        this.messageContent = messageContent;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
}
