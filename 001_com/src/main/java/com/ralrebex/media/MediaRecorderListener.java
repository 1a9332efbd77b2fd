package com.ralrebex.media;

/**
 * The name the camera and voice recorders use for {@link RecordListener}: told when the shared
 * recorder of {@link MicInstanceFacotory} is taken from them.
 */
public interface MediaRecorderListener extends RecordListener {
}
