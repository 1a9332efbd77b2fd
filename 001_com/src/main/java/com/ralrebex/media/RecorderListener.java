package com.ralrebex.media;

/**
 * The name the loudspeaker recorder (TranscribeActivity) uses for {@link RecordListener}.
 */
public interface RecorderListener extends RecordListener {
}
