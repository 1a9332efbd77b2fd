/*
 * Callback contract for timer-driven work, run through Runnable.run().
 */
package com.ralrebex.timer;

public interface CustomTimerTask extends Runnable {

	void run();

}
