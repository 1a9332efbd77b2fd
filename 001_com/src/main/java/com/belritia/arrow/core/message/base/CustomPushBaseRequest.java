/*
 * Push request base whose constructor discards its argument and always uses command id 1029.
 */
package com.belritia.arrow.core.message.base;

public abstract class CustomPushBaseRequest extends ArrowRequest {

    public CustomPushBaseRequest(short commandId) {
        super((short) 1029);
    }
}
