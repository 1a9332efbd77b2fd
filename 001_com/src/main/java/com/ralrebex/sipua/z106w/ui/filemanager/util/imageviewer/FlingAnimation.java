/*
 * Drives a decaying fling: each update turns the current velocity, in units per second, into a
 * step for the elapsed milliseconds and passes it to onMove. Both velocities then shrink by
 * factor, 0.95 by default. Once either falls to threshold 10 or below, onComplete fires and update
 * returns false.
 */
package com.ralrebex.sipua.z106w.ui.filemanager.util.imageviewer;

public class FlingAnimation implements Animation {
	
	private float velocityX;
	private float velocityY;
	private float factor = 0.95f;
	private float threshold = 10.0f;
	
	private FlingAnimationListener listener;
	
	@Override
	public boolean update(GestureImageView view, long interpolationTime) {
		// For example, 16 ms at velocityX 1000 gives a step of 16, and velocityX becomes 950.
		float duration = interpolationTime / 1000.0f;
		float velocityX = this.velocityX * duration;
		float velocityY = this.velocityY * duration;
		this.velocityX *= factor;
		this.velocityY *= factor;
		boolean more = Math.abs(this.velocityX) > threshold && Math.abs(this.velocityY) > threshold;
		if (listener != null) {
			listener.onMove(velocityX, velocityY);
			if (!more) listener.onComplete();
		}
		return more;
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}

	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}

}
