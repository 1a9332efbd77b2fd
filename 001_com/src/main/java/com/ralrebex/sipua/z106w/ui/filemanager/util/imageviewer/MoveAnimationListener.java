/*
 * Receives the x and y displacement for each move step.
 */
package com.ralrebex.sipua.z106w.ui.filemanager.util.imageviewer;

public interface MoveAnimationListener {
	
	void onMove(float deltaX, float deltaY);

}
