/*
 * Response base that only sets the command id and defines zero as the success code.
 */
package com.belritia.arrow.core.message.base;

public abstract  class ArrowResponse extends ArrowMessage
{
    /**
     * 表示成功时错误编码=0
     */
    public static final int RESPONSE_SUCCESS = 0;
    public ArrowResponse(short commandId) {
        super(commandId);
    }

}
