package com.belritia.arrow.utils.http;

import android.content.Context;

import com.belritia.arrow.core.client.ArrowIMEngine;

/**
 * Base of the IM HTTP requests. Sent as a JSON body; Command names the operation and
 * currentUserId the acting user (the logged-in user unless set).
 */
public class BaseRequest {

	private String Command;

	private int currentUserId;

	public BaseRequest(Context context) {
		this.currentUserId = ArrowIMEngine.getInstance().getAppConfig().getUserId();
	}

	public String getCommand() {
		return Command;
	}

	public void setCommand(String command) {
		this.Command = command;
	}

	public int getUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(int currentUserId) {
		this.currentUserId = currentUserId;
	}
}
