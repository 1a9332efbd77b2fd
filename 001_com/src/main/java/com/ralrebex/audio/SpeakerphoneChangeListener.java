package com.ralrebex.audio;

/**
 * <p>
 * 说明: 扬声器改变的监听.
 * </p>
 */
public interface SpeakerphoneChangeListener {
    /**
     * isOn is true when the speakerphone has been switched on.
     */
    public void onSpeakerphoneOnChanged(boolean isOn);
}
