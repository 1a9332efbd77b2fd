/*
 * Pairs a key action (down or up) with a phase of the push-to-talk exchange, request or response.
 * The four constants cover each pairing, and obtain builds others. PttEventHandler reads the phase
 * to tell whether the previous exchange has finished, and reads isDown to spot a fresh press.
 */
package com.ralrebex.ptt;

import android.view.KeyEvent;

public class PttEvent {

	public static enum State{
		UNKONW,REQUEST,RESPONSE
	}
	
	private State state = State.UNKONW;
	private int action;

	public static final PttEvent EVENT_DOWN_REQUEST
		= obtain(KeyEvent.ACTION_DOWN, State.REQUEST);
	
	public static final PttEvent EVENT_UP_REQUEST 
		= obtain(KeyEvent.ACTION_UP, State.REQUEST);
	
	public static final PttEvent EVENT_DOWN_REPONSE 
		= obtain(KeyEvent.ACTION_DOWN, State.RESPONSE);
	
	public static final PttEvent EVENT_UP_REPONSE 
		= obtain(KeyEvent.ACTION_UP, State.RESPONSE);
	
	public static PttEvent obtain(int action, State state){
		PttEvent pttEvent = new PttEvent();
		pttEvent.setState(state);
		pttEvent.setAction(action);
		return pttEvent;
	}
	
	/**
	 * Only the RESPONSE phase counts as finished; UNKONW and REQUEST do not.
	 */
	public boolean isFinished(){
		return state == State.RESPONSE;
	}
	
	public boolean isDown(){
		return action == KeyEvent.ACTION_DOWN;
	}
	
	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	@Override
	public String toString() {
		return "PttEvent [state=" + state + ", action=" + action + "]";
	}
	
	
	
	
}
