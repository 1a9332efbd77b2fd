/*
 * Keep-alive request with command id 16385, request id 0 and a KeepAliveResponse as its reply.
 */
package com.belritia.arrow.core.message.conn;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;

public class KeepAliveRequest extends ArrowRequest {

    public KeepAliveRequest() {
        super((short) 16385);
    }

    @Override
    public ArrowResponse createResponse() {
        return new KeepAliveResponse();
    }

    /**
     * 请求Id
     */
    @Override
    public long getRequestId() {
        return 0;
    }

    @Override
    protected byte[] toDetailBytes() {
        // An empty body makes the frame just the header: 6 bytes, with a length field of 6.
        return EMPTY_BYTES;
    }
}
