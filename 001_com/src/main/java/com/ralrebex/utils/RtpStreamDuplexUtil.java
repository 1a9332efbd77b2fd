/*
 * Decides whether outgoing RTP audio should be muted when the current audio route is configured as
 * half-duplex. register stores a new state in both a thread-local and a shared volatile field.
 * isSendMute reads the calling thread's state, while setMute changes the shared one. Every check
 * first re-derives the duplex mode from the audio route and resets the mute flag when that mode
 * changes.
 */
package com.ralrebex.utils;

import com.ralrebex.audio.AudioUtil;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.welcome.DeviceInfo;

public class RtpStreamDuplexUtil {
    private static final String TAG = RtpStreamDuplexUtil.class.getSimpleName();

    private static RtpStreamDuplexUtil sInstance;
    private final ThreadLocal<VoipDuplexState> mThreadLocal = new ThreadLocal<>();
    private volatile VoipDuplexState mState;

    private RtpStreamDuplexUtil() {
        
    }

    public static RtpStreamDuplexUtil getDefault() {
        if ((sInstance == null)) {
            sInstance = new RtpStreamDuplexUtil();
        }
        return sInstance;
    }

    private VoipDuplexState getState() {
        return mThreadLocal.get();
    }

    /**
     * Any earlier registration, on this or another thread, is replaced as the shared state.
     */
    public void register() {
        if (mThreadLocal.get() != null) {
            mThreadLocal.remove();
        }
        mState = new VoipDuplexState();
        mThreadLocal.set(mState);
    }

    public void unregister() {
        VoipDuplexState state = getState();
        mThreadLocal.remove();
        // The shared field is cleared only if it still holds this thread's state, so a newer
        // registration from another thread is kept.
        if (state == mState) {
            mState = null;
        }
    }

    public boolean isSendMute() {
        boolean isSendMute = false;
        // Returns false when PTT duplex control is off, when this thread never registered, or when
        // the route is full-duplex.
        if(PttManagerService.getDefault().isControlRtpDumplex()&&validate()){
            judgeCurrentDumplex(getState());
            if (getState().isHalfDuplex()) {
                isSendMute = getState().isSendMute();
            }
        }
        return isSendMute;
    }

    /**
     * The mute request is dropped when the route is full-duplex.
     */
    public void setMute(boolean isMute) {
        VoipDuplexState state = mState;
        if (state != null) {
            synchronized (state) {
                judgeCurrentDumplex(state);
                if (state.isHalfDuplex()) {
                    state.setSendMute(isMute);
                }
            }
        }
    }

    private boolean validate() {
        boolean validateResult = getState() != null;
        Logger.info(TAG, " validate() validateResult = " + validateResult);
        return validateResult;
    }

    /**
     * A headset takes priority over the speaker, and the speaker over the receiver.
     */
    private synchronized void judgeCurrentDumplex(VoipDuplexState state) {
        boolean result;
        if (SipUAApp.isHeadsetConnected) {
            result = DeviceInfo.VoipDuplexConfig.isHeadsetHalfDuplex;
        } else if (AudioUtil.getInstance().isSpeakerphoneOn()) {
            result = DeviceInfo.VoipDuplexConfig.isSpeakerHalfDuplex;
        } else {
            result = DeviceInfo.VoipDuplexConfig.isReceiverHalfDuplex;
        }
        Logger.info(TAG, " judgeCurrentDumplex() result = " + result);

        // The mute flag is reset only when the mode flips. For example, switching from a
        // full-duplex receiver to a half-duplex speaker sets send-mute true, or false for the
        // standard PTT type. A value from setMute lasts until the next flip.
        if (state.isHalfDuplex() != result) {
            state.setHalfDuplex(result);

            if (PttManagerService.getDefault().isStdType() && result) {
                state.setSendMute(false);
            } else {
                state.setSendMute(result);
            }
        }
    }

    class VoipDuplexState {
        boolean isHalfDuplex;
        boolean isSendMute;

        public boolean isHalfDuplex() {
            return isHalfDuplex;
        }

        public void setHalfDuplex(boolean halfDuplex) {
            this.isHalfDuplex = halfDuplex;
        }

        public boolean isSendMute() {
            return isSendMute;
        }

        public void setSendMute(boolean sendMute) {
            this.isSendMute = sendMute;
        }

    }
}
