/*
 * Routes every audio write made through this track past a global mute flag held by
 * PttManagerService, so no audio reaches the track while that flag is set. The three constructors
 * pass their arguments straight to AudioTrack. Each write overload asks
 * PttManagerService.getDefault().isMute() on every call. When muted, it logs and returns 0 without
 * touching the track; otherwise it delegates to the matching AudioTrack write. Because the flag is
 * read per call, toggling mute takes effect from the next write without recreating the track.
 */
package com.ralrebex.media;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.support.annotation.NonNull;

import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;

import java.nio.ByteBuffer;

public class AudioTrackMuteControl extends AudioTrack {

    /**
     * Attribute- and format-based constructor; any IllegalArgumentException that AudioTrack raises
     * for bad parameters propagates unchanged.
     */
    public AudioTrackMuteControl(AudioAttributes attributes, AudioFormat format, int bufferSizeInBytes, int mode, int sessionId) throws IllegalArgumentException {
        super(attributes, format, bufferSizeInBytes, mode, sessionId);
    }

    /**
     * Stream-type constructor without a session id, so the platform assigns one.
     */
    public AudioTrackMuteControl(int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int mode) throws IllegalArgumentException {
        super(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
    }

    public AudioTrackMuteControl(int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int mode, int sessionId) throws IllegalArgumentException {
        super(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode, sessionId);
    }

    /**
     * While muted the samples are dropped rather than queued, and the caller sees 0 bytes written.
     */
    @Override
    public int write(@NonNull byte[] audioData, int offsetInBytes, int sizeInBytes) {

        boolean mute = false;
        if (PttManagerService.getDefault().isMute()) {
            Logger.info("MuteControl", "AudioTrackMuteControl write");
            mute = true;
        }

        // E.g. a 320-byte write returns 0 while muted, and otherwise whatever AudioTrack returns:
        // up to 320, or a negative error code.
        return (mute) ? 0 : super.write(audioData, offsetInBytes, sizeInBytes);
    }

    @Override
    public int write(@NonNull byte[] audioData, int offsetInBytes, int sizeInBytes, int writeMode) {


        boolean mute = false;
        if (PttManagerService.getDefault().isMute()) {
            Logger.info("MuteControl", "AudioTrackMuteControl write");
            mute = true;
        }

        return (mute) ? 0 : super.write(audioData, offsetInBytes, sizeInBytes, writeMode);
    }

    /**
     * Short-sample variant: a muted call returns 0 shorts written, otherwise AudioTrack's count in
     * shorts.
     */
    @Override
    public int write(@NonNull short[] audioData, int offsetInShorts, int sizeInShorts) {

        boolean mute = false;
        if (PttManagerService.getDefault().isMute()) {
            Logger.info("MuteControl", "AudioTrackMuteControl write");
            mute = true;
        }

        return (mute) ? 0 : super.write(audioData, offsetInShorts, sizeInShorts);
    }

    @Override
    public int write(@NonNull short[] audioData, int offsetInShorts, int sizeInShorts, int writeMode) {

        boolean mute = false;
        if (PttManagerService.getDefault().isMute()) {
            Logger.info("MuteControl", "AudioTrackMuteControl write");
            mute = true;
        }

        return (mute) ? 0 : super.write(audioData, offsetInShorts, sizeInShorts, writeMode);
    }

    /**
     * Float-sample variant with the same mute rule; the result counts floats.
     */
    @Override
    public int write(@NonNull float[] audioData, int offsetInFloats, int sizeInFloats, int writeMode) {

        boolean mute = false;
        if (PttManagerService.getDefault().isMute()) {
            Logger.info("MuteControl", "AudioTrackMuteControl write");
            mute = true;
        }

        return (mute) ? 0 : super.write(audioData, offsetInFloats, sizeInFloats, writeMode);
    }

    /**
     * When muted, super.write is skipped, so the ByteBuffer's position is not advanced.
     */
    @Override
    public int write(@NonNull ByteBuffer audioData, int sizeInBytes, int writeMode) {

        boolean mute = false;
        if (PttManagerService.getDefault().isMute()) {
            Logger.info("MuteControl", "AudioTrackMuteControl write");
            mute = true;
        }

        return (mute) ? 0 : super.write(audioData, sizeInBytes, writeMode);
    }

    /**
     * Timestamped variant; when muted, the timestamp is discarded along with the data.
     */
    @Override
    public int write(@NonNull ByteBuffer audioData, int sizeInBytes, int writeMode, long timestamp) {

        boolean mute = false;
        if (PttManagerService.getDefault().isMute()) {
            Logger.info("MuteControl", "AudioTrackMuteControl write");
            mute = true;
        }

        return (mute) ? 0 : super.write(audioData, sizeInBytes, writeMode, timestamp);
    }


}
