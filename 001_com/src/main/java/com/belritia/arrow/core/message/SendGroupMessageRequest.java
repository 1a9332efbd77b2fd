/*
 * Builds a group chat message under code 1027. It carries a message id, group, receiving user,
 * sender, format, text content and send time; apart from groupId and sourceId, these live in
 * fields of MessageBaseRequest. The constructor assigns a fresh id from MessageIdCreator and
 * defaults the format to TEXT. toDetailBytes and fromBytes share one field order, and
 * createResponse produces a SendGroupMessageResponse for the same id and group.
 */
package com.belritia.arrow.core.message;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.core.message.idcreator.MessageIdCreator;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class SendGroupMessageRequest extends MessageBaseRequest {
    private int groupId;
    private int sourceId;

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    public long getServerMessageId() {
        return serverMessageId;
    }

    @Override
    public void setServerMessageId(long serverMessageId) {
        this.serverMessageId = serverMessageId;
    }

    /**
     * The user id maps to the inherited receiveMessageUserId, the receiving user, which is kept
     * apart from sourceId and written before it.
     */
    @Override
    public int getUserId() {
        return receiveMessageUserId;
    }

    @Override
    public void setUserId(int receiveMessageUserId) {
        this.receiveMessageUserId = receiveMessageUserId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public MessageFormat getMessageFormat() {
        return messageFormat;
    }

    @Override
    public void setMessageFormat(MessageFormat messageFormat) {
        this.messageFormat = messageFormat;
    }

    @Override
    public String getMessageContent() {
        return messageContent;
    }

    @Override
    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    /**
     * Every new instance draws the next id from MessageIdCreator, even one about to be filled by
     * fromBytes, which then overwrites both the id and the format.
     */
    public SendGroupMessageRequest() {
        super((short) 1027);
        this.serverMessageId = MessageIdCreator.instance().createId();
        this.messageFormat = MessageFormat.TEXT;
    }

    /**
     * The layout is serverMessageId (long), groupId, receiveMessageUserId and sourceId (int),
     * messageFormat, messageContent, then sendTime (long). Inserting a field anywhere shifts all
     * later ones for the reader.
     */
    @Override
    protected byte[] toDetailBytes() {
        List<BytePair> list = new ArrayList<>();
        list.add(new BytePair(long.class, serverMessageId));
        list.add(new BytePair(int.class, groupId));
        list.add(new BytePair(int.class, receiveMessageUserId));
        list.add(new BytePair(int.class,sourceId));
        list.add(new BytePair(MessageFormat.class, messageFormat));
        list.add(new BytePair(String.class, messageContent));
        list.add(new BytePair(long.class, sendTime));
        return BytesUtils.value2ByteArray(list);
    }

    /**
     * Echoes the message id and group id. The result is fixed at 0, and the time comes from the
     * clock when the response is built, not from sendTime.
     */
    @Override
    public ArrowResponse createResponse() {
        SendGroupMessageResponse response = new SendGroupMessageResponse();
        response.setMessageId(getServerMessageId());
        response.setResult(0);
        response.setDateTime(System.currentTimeMillis());
        response.setGroupId(getGroupId());
        return response;
    }

    /**
     * Returns false if the superclass rejects the buffer. Otherwise it reads back the
     * toDetailBytes order starting at serverResponseOffset(), and changing either side alone
     * misaligns every field after the change.
     */
    @Override
    public boolean fromBytes(byte[] bytes) {
        if (super.fromBytes(bytes) == false) {
            return false;
        }
        BytesUtils.BytesIndexObject indexObj = new BytesUtils.BytesIndexObject(serverResponseOffset());
        this.serverMessageId = (Long) BytesUtils.byteArray2Value(Long.class, bytes, indexObj);
        this.groupId = (Integer) BytesUtils.byteArray2Value(Integer.class, bytes, indexObj);
        this.receiveMessageUserId = (Integer) BytesUtils.byteArray2Value(Integer.class, bytes, indexObj);
        this.sourceId = (Integer) BytesUtils.byteArray2Value(Integer.class, bytes, indexObj);
        this.messageFormat = (MessageFormat) BytesUtils.byteArray2Value(MessageFormat.class, bytes, indexObj);
        this.messageContent = (String) BytesUtils.byteArray2Value(String.class, bytes, indexObj);
        this.sendTime = (Long) BytesUtils.byteArray2Value(Long.class, bytes, indexObj);
        return true;
    }
}
