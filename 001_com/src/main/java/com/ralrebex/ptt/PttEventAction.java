/*
 * Holds one PTT key press: its key index and a status that moves through the down and up phases.
 * Only an IDLE assignment notifies the listener, if one is set; other statuses are just stored.
 */
package com.ralrebex.ptt;

/**
 * 每一个对PTT操作的动作定义。
 *
 */
public class PttEventAction {

	/**
	 *  这一个Action的状态
	 *
	 */
	public enum Status {
		IDLE,
		DOWN_PENDING,
		DOWN_FINISHED,
		UP_PENDING,
		UP_FINISHED
	}
	
	private Status mStatus = PttEventAction.Status.IDLE;
	private int  mKeyIndex ;  //对PTT按键编号
	private StatusChangedListener mListener;
	
	
	public void setListener(StatusChangedListener mListener) {
		this.mListener = mListener;
	}

	public Status getmStatus() {
		return mStatus;
	}


	public void setmStatus(Status mStatus) {
		this.mStatus = mStatus;
		// Fires on every IDLE assignment, even when the status was already IDLE.
		if(mStatus == PttEventAction.Status.IDLE && mListener != null){
			mListener.onStatusIdle(this);
		}
	}


	public int getmKeyIndex() {
		return mKeyIndex;
	}


	public void setmKeyIndex(int mKeyIndex) {
		this.mKeyIndex = mKeyIndex;
	}

	public interface StatusChangedListener {
		void onStatusIdle(PttEventAction action);
	}

	@Override
	public String toString() {
		return "PttEventAction [mStatus=" + mStatus + ", mKeyIndex="
				+ mKeyIndex + ", mListener=" + mListener + "]";
	}
}
