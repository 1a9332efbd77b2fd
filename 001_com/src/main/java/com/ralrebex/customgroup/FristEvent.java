package com.ralrebex.customgroup;

/** EventBus event of the contacts home: its message ("clearlist") tells the call lists what to do. */
public class FristEvent {
	private final String msg;

	public FristEvent(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
