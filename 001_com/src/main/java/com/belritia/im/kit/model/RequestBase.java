package com.belritia.im.kit.model;

/**
 * A request kept by the IM service for the app (getCustomRemoteDBMessage); command names it.
 */
public class RequestBase {

    public String command;
}
