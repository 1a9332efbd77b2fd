package com.ralrebex.video;

/**
 * A recorded file to send to the evidence server, with the times its shooting began and ended.
 */
public class MediaItem {

	private String path;
	private String start;
	private String end;

	public MediaItem(String path, String start, String end) {
		this.path = path;
		this.start = start;
		this.end = end;
	}

	public String getPath() {
		return path;
	}

	public String getStart() {
		return start;
	}

	public String getEnd() {
		return end;
	}
}
