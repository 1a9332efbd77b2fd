/*
 * Tracks custom-key and PTT press counts for LogcatUtil's alternating-key sequence, and reset
 * clears all of it.
 */
package com.ralrebex.utils;

class Status {
	private boolean mExistPTTAcion = false;
	private boolean mExistCuctomAcion = false;
	private int mPttActionCount = 0;
	private int mCustomActionCount = 0;

	public void addPttActionCount() {
		mExistPTTAcion = true;
		++mPttActionCount;
	}

	public void addCustomActionCount() {
		mExistCuctomAcion = true;
		++mCustomActionCount;
	}

	public boolean isExistPttAction() {
		return mExistPTTAcion;
	}

	public boolean isExistCustomAction() {
		return mExistCuctomAcion;
	}

	public boolean isEnableAddPttAcionCount() {
		// True only while custom presses lead, for example 1 custom and 0 PTT, so a PTT press must
		// follow a custom one.
		return (mCustomActionCount - mPttActionCount) > 0;
	}

	public boolean isEnable2Run() {
		// Requires exactly two of each, so 3 custom and 2 PTT does not qualify.
		return mPttActionCount == 2 && mCustomActionCount == 2;
	}

	public void reset() {
		mExistCuctomAcion = false;
		mExistPTTAcion = false;
		mPttActionCount = 0;
		mCustomActionCount = 0;
	}

	@Override
	public String toString() {
		return "Status [mExistPTTAcion=" + mExistPTTAcion + ", mExistCuctomAcion=" + mExistCuctomAcion + ", mPttActionCount=" + mPttActionCount + ", mCustomActionCount=" + mCustomActionCount
				+ "]";
	}
}
