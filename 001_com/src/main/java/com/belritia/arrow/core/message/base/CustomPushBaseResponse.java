/*
 * Push response base that stores a request id. readRequestId decodes the id as a long starting at
 * a caller-chosen offset in the raw bytes and overwrites any earlier value.
 */
package com.belritia.arrow.core.message.base;

import com.belritia.arrow.utils.BytesUtils;

public abstract class CustomPushBaseResponse extends ArrowResponse {
    private long requestId;

    public CustomPushBaseResponse(short commandId) {
        super(commandId);
    }

    public void readRequestId(byte[] sourceBytes, int pos) {
        setRequestId(BytesUtils.byteArray2Long(sourceBytes, pos));
    }


    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }
}
