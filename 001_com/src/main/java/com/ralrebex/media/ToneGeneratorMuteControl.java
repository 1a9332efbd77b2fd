/*
 * Wraps ToneGenerator so that no tone starts while PttManagerService reports mute; otherwise both
 * startTone overloads behave as in ToneGenerator.
 */
package com.ralrebex.media;

import android.media.ToneGenerator;

import com.ralrebex.sipua.z106w.fw.util.PttManagerService;

public class ToneGeneratorMuteControl extends ToneGenerator {
    public ToneGeneratorMuteControl(int streamType, int volume) {
        super(streamType, volume);
    }

    @Override
    public boolean startTone(int toneType) {
        boolean mute = false;
        if (PttManagerService.getDefault().isMute()) {
            mute = false;
        } else {
            mute = super.startTone(toneType);
        }

        return (mute);
    }

    @Override
    public boolean startTone(int toneType, int durationMs) {

        boolean mute = false;
        if (PttManagerService.getDefault().isMute()) {
            mute = false;
        } else {
            mute = super.startTone(toneType, durationMs);
        }

        return (mute);
    }
}
