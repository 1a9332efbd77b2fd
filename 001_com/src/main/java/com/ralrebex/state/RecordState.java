package com.ralrebex.state;

/**
 * Set while the loudspeaker recorder screen (t190 TranscribeActivity) records.
 */
public class RecordState {
	public static volatile boolean isRecording = false;
}
