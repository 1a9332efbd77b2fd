/*
 * Request bean for the MESSAGE_COLLECTION command, carrying the id of the message, an integer
 * action and a flag for whether the message belongs to a group.
 */
package com.ralrebex.im.http.request;

import com.belritia.im.kit.http.BaseRequest;

public class MessageCollectionRequest extends BaseRequest {
    private long messageId;
    /**
     * If never set, this stays 0, which matches neither COLLECT (1) nor DELETE (2) in
     * CollectionConfig.
     */
    private int collection;
    private boolean isGroupMessage;



    public MessageCollectionRequest(){
        setCommand("MESSAGE_COLLECTION");
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public int getCollection() {
        return collection;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }

    public boolean isGroupMessage() {
        return isGroupMessage;
    }

    public void setGroupMessage(boolean groupMessage) {
        isGroupMessage = groupMessage;
    }
}
