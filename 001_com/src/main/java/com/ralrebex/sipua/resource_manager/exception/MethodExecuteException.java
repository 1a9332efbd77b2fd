/*
 * Checked exception extending Exception directly, not DeviceResourceException, so its handlers are
 * separate; it can be built empty, with a message, or with a cause.
 */
package com.ralrebex.sipua.resource_manager.exception;

public class MethodExecuteException extends Exception{
    public MethodExecuteException(){
        super();
    }
    public MethodExecuteException(String detailMessage){
        super(detailMessage);
    }
    public MethodExecuteException(String detailMessage, Throwable throwable){
        super(detailMessage,throwable);
    }
}
