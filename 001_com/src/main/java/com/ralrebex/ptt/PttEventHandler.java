/*
 * Gates push-to-talk events so a new request is accepted only once the previous one is answered or
 * times out. handle and update share currentPttEvent, lastPttEvent and mTimer. handle takes an
 * event when the phase is UNKONW or RESPONSE, remembers it as the last event and starts a
 * 60-second Timer if none runs. update stops that timer and sets the phase. It resets the phase to
 * UNKONW on any release, or on a press whose last event was not a press.
 */
package com.ralrebex.ptt;

import android.util.Log;

import com.ralrebex.groupcall.GroupCallUtil;
import com.ralrebex.ptt.PttEvent.State;

public class PttEventHandler {

	public static final  String TAG = "pttEventHandleTrace";
	final PttEvent currentPttEvent = new PttEvent();
	private PttEvent lastPttEvent = new PttEvent();
	private Timer mTimer ;
	private boolean isUseabled = true;
	
	private Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			Log.i(TAG, "PttEventHandler#mRunnable run");
			if(mTimer != null){
				mTimer.stop();
				mTimer = null;
			}
			
			if(currentPttEvent != null){
				currentPttEvent.setState(State.UNKONW);
			}
		}
	};
	
	public boolean handle(PttEvent pttEvent){
		
		if(!isUseabled){
			return true;
		}
		
		boolean result = false;
		
		Log.i(TAG, "handle pttEvent = " + pttEvent + ",currentPttEvent = " + currentPttEvent);
		if(State.UNKONW == currentPttEvent.getState()){
			currentPttEvent.setState(pttEvent.getState());
			result = true;
			Log.i(TAG, "currentPttEvent.state == State.UNKONW ");
		}else{
			Log.i(TAG, "currentPttEvent.state != State.UNKONW,and  currentPttEvent.isFinished() = " + currentPttEvent.isFinished());
			// Example: handle(EVENT_DOWN_REQUEST) from UNKONW sets REQUEST and returns true. A
			// second handle returns false until update(EVENT_DOWN_REPONSE) sets RESPONSE.
			if(currentPttEvent.isFinished()){
				currentPttEvent.setState(pttEvent.getState());
				result = true;
			}
		}
		
		if(mTimer == null){
			Log.i(TAG, "mTimer == null");
			mTimer = new Timer(mRunnable);
			mTimer.start();
		}
		
		lastPttEvent = pttEvent;
		Log.i(TAG, "handle return result = " + result);
		return result;
	}
	
	public void update(PttEvent pttEvent){
		
		if(!isUseabled){
			return;
		}
		
		if(mTimer != null){
			Log.i(TAG, "PttEventHandler#update mTimer!=null,mTimer.stop()");
			mTimer.stop();
			mTimer = null;
		}
		Log.i(TAG, "update pttEvent = " + pttEvent + ",currentPttEvent = " + currentPttEvent
				+ ",lastPttEvent = " + lastPttEvent);
		State eventState = pttEvent.getState();
		currentPttEvent.setState(eventState);
		if(pttEvent.isDown() && !lastPttEvent.isDown()){
			GroupCallUtil.continueGroupCall(false);
			currentPttEvent.setState(State.UNKONW);
		}
		
		if(!pttEvent.isDown()){
			currentPttEvent.setState(State.UNKONW);
		}
	}
	
}
