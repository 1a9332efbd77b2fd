package com.ralrebex.media;

/**
 * Told by {@link AmrRecorder} about the recording it runs for the caller.
 */
public interface RecordListener {

	/**
	 * A call arrives while recording; dir and src describe it.
	 */
	void onCallIncoming(String dir, String src);

	/**
	 * The recorder let go of the microphone by itself (the time limit was reached or it failed),
	 * not because the caller stopped it.
	 */
	void onRecorderRelease();
}
