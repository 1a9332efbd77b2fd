package com.ralrebex.media;

/**
 * Audio levels shared by the microphone and group-call processing.
 */
public class MicAudioCommon {

	/** Music-stream volume, in percent of the maximum, used while a group call is in progress. */
	public static int GROUP_VOLUME = 50;
}
