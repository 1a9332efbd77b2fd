/*
 * Links a call number to an int count and one CallRecordBean through plain getters and setters.
 * toString lists all three and uses the bean's own toString for the last one.
 */
package com.ralrebex.sipua.z106w.bean;

public class CallRecordNumberBean {
	private String mCallNumber;
	private int mCount;
	private CallRecordBean mBean;

	public String getCallNumber() {
		return mCallNumber;
	}

	public void setCallNumber(String callNumber) {
		mCallNumber = callNumber;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		mCount = count;
	}

	public void setCallRecordBean(CallRecordBean bean) {
		mBean = bean;
	}

	public CallRecordBean getCallRecordBean() {
		return mBean;
	}

	@Override
	public String toString() {
		return "CallRecordNumberBean [mCallNumber=" + mCallNumber + ", mCount=" + mCount + ", mBean=" + mBean + "]";
	}

}
