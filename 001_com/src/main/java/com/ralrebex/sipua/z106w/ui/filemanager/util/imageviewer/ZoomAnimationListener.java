package com.ralrebex.sipua.z106w.ui.filemanager.util.imageviewer;

/**
 * Receives each zoom step's scale and focus point, then completion.
 */
public interface ZoomAnimationListener {
	
	void onZoom(float scale, float focusX, float focusY);
	
	void onComplete();

}
