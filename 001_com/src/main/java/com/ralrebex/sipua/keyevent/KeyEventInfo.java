package com.ralrebex.sipua.keyevent;

/** Whether the down and the up of one key were already handled, so each is handled once. */
public class KeyEventInfo {
	private boolean downCalled = false;
	private boolean upCalled = false;

	public boolean isDownCalled() {
		return downCalled;
	}

	public void setDownCalled(boolean downCalled) {
		this.downCalled = downCalled;
	}

	public boolean isUpCalled() {
		return upCalled;
	}

	public void setUpCalled(boolean upCalled) {
		this.upCalled = upCalled;
	}

	@Override
	public String toString() {
		return "KeyEventInfo{downCalled=" + downCalled + ", upCalled=" + upCalled + "}";
	}
}
