package com.ralrebex.state;

/**
 * Set while the voice recorder screen (t190 RecordActivity) records.
 */
public class RecordFlags {
	public static volatile boolean recording = false;
}
