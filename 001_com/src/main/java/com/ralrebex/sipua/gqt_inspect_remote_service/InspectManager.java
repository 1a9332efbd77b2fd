/*
 * Keeps one shared flag saying whether inspection has started, reached through a single instance
 * that getInstance creates on first call.
 */
package com.ralrebex.sipua.gqt_inspect_remote_service;

public class InspectManager {

	private boolean mInspectStart = false;
	private static InspectManager inspectManager;
	private InspectManager(){
		
	}
	public static InspectManager getInstance(){
		if(inspectManager == null){
			inspectManager = new InspectManager();
		}
		return inspectManager;
	}
	
	public boolean isInspectStart() {
		return mInspectStart;
	}
	public void setInspectStart(boolean mInspectStart) {
		this.mInspectStart = mInspectStart;
	}
}
