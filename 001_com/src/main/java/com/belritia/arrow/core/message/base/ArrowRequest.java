/*
 * Request base: each subclass names the response it expects and its request id, and processData
 * does nothing unless overridden.
 */
package com.belritia.arrow.core.message.base;

public abstract class ArrowRequest extends ArrowMessage {

    public ArrowRequest(short commandId) {
        super(commandId);
    }

    public abstract ArrowResponse createResponse();

    public abstract long getRequestId();

    public void processData() {

    }
}
