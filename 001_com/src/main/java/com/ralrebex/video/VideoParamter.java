package com.ralrebex.video;

/**
 * What the dispatcher asked of a remote-controlled video session: whether it is a two-way video
 * call, and whether the uploaded picture is relayed (dispatched) to others.
 */
public class VideoParamter {

	private final boolean videoCall;
	private final boolean videoDispatch;

	public VideoParamter(boolean videoCall, boolean videoDispatch) {
		this.videoCall = videoCall;
		this.videoDispatch = videoDispatch;
	}

	public boolean isVideoCall() {
		return videoCall;
	}

	public boolean isVideoDispatch() {
		return videoDispatch;
	}
}
