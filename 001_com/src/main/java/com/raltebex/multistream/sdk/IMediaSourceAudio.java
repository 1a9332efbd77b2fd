/*
 * Marker type for media sources that produce audio; it adds nothing to the base source contract.
 */
package com.raltebex.multistream.sdk;

public interface IMediaSourceAudio extends IMediaSource {
}
