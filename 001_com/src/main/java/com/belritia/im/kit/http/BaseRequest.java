package com.belritia.im.kit.http;

import com.google.gson.Gson;

/**
 * Body of a POST to the IM kit's HTTP interfaces: the server picks the operation by command;
 * userId is the acting user.
 */
public class BaseRequest {

    private String command;
    private int userId;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
