package com.belritia.arrow.core.message.conn;

import com.belritia.arrow.core.message.base.ArrowResponse;

/**
 * Answer to KeepAliveRequest; no body.
 */
public class KeepAliveResponse extends ArrowResponse {

    public KeepAliveResponse() {
        super((short) 16386);
    }

    @Override
    protected byte[] toDetailBytes() {
        return EMPTY_BYTES;
    }
}
