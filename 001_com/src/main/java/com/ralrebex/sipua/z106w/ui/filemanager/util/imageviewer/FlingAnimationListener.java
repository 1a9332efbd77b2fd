/*
 * Receives each fling step's x and y displacement, then completion.
 */
package com.ralrebex.sipua.z106w.ui.filemanager.util.imageviewer;

public interface FlingAnimationListener {
	
	void onMove(float deltaX, float deltaY);
	
	void onComplete();	

}
