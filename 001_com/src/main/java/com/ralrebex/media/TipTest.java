/*
 * Plays short push-to-talk tip sounds through one shared streaming AudioTrackMuteControl, so tips
 * are silenced too while the PTT mute flag is set. All state is static. init() creates and starts
 * an 8 kHz mono 16-bit track and loads each tip's PCM bytes into memory. The play methods write a
 * cached buffer to that track, and unint() stops and releases the track and drops the buffers and
 * the singleton. The isInit flag makes init() and unint() act once per cycle, and play calls do
 * nothing until init() has run.
 */
package com.ralrebex.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.adapter.RawResourcesLoader;
import com.ralrebex.sipua.common.logger.Logger;

import java.io.IOException;
import java.io.InputStream;

public class TipTest {

    private static final String tag = "TipPlayTrace";
    private static byte[] sAcceptBuffer = null;
    private static byte[] sReleaseBuffer = null;
    private static byte[] sPttdownBuffer = null;
    private static byte[] sPttupBuffer = null;
    /**
     * Sets both the track buffer and the per-tip read buffer. At 8000 Hz 16-bit mono, 4096 bytes
     * is 2048 samples, about 256 ms, and it also caps how much of each tip file is kept.
     */
    private static int sBufferSize = 4096;
    /**
     * Static and shared; it is null whenever isInit is false.
     */
    private static AudioTrack mAudioTrack;
    private static TipTest sInstance;
    /**
     * Guards init() and unint() so that repeated calls are no-ops, and gates every play method.
     */
    private static boolean isInit = false;
    private static AudioManager audioManager;

    public synchronized void init() {
        if (!isInit) {
            isInit = true;
            mAudioTrack = new AudioTrackMuteControl(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, sBufferSize, AudioTrack.MODE_STREAM);
            // The track is started before any data is written, so in stream mode each later write
            // plays as it arrives.
            mAudioTrack.play();
            loadAudioSource();
        }
    }

    /**
     * The track is stopped and released before the reference is dropped. Clearing sInstance lets
     * getInstance() build a fresh object for the next init().
     */
    public synchronized void unint() {
        if (isInit) {
            isInit = false;
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
            sInstance = null;
            sAcceptBuffer = null;
            sReleaseBuffer = null;
            sPttdownBuffer = null;
            sPttupBuffer = null;
        }
    }

    /**
     * Lazily creates the singleton; after unint() a new instance is returned.
     */
    public static TipTest getInstance() {
        if (sInstance == null) {
            sInstance = new TipTest();
        }
        return sInstance;
    }

    /**
     * Fetches the system AudioManager from the application context on first call and caches it.
     */
    public static AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) SipUAApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    // Loads each tip sound from the resource loader, falling back to the bundled raw resource.
    private static void loadAudioSource() {
        byte[] tmpBuffer = new byte[sBufferSize];
        int len = 0;
        InputStream resAccept;
        InputStream resRelease;
        InputStream resPttdown;
        InputStream resPttup;

        // Each tip is looked up by name first, and the bundled raw resource is opened only when
        // the loader returns null.
        resAccept = RawResourcesLoader.getInstance().getRawInputStreambyName("pttaccept8k16bit");
        Logger.info(tag, "loadAudioSource resAccept == null  " + (resAccept == null));
        if (resAccept == null) {
            resAccept = SipUAApp.getAppContext().getResources().openRawResource(R.raw.pttaccept8k16bit);
        }

        resRelease = RawResourcesLoader.getInstance().getRawInputStreambyName("pttrelease8k16bit");
        Logger.info(tag, "loadAudioSource resRelease == null  " + (resRelease == null));
        if (resRelease == null) {
            resRelease = SipUAApp.getAppContext().getResources().openRawResource(R.raw.pttrelease8k16bit);
        }
        resPttdown = RawResourcesLoader.getInstance().getRawInputStreambyName("pttdown");
        Logger.info(tag, "loadAudioSource resPttdown == null  " + (resPttdown == null));
        if (resPttdown == null) {
            resPttdown = SipUAApp.getAppContext().getResources().openRawResource(R.raw.pttdown);
        }
        resPttup = RawResourcesLoader.getInstance().getRawInputStreambyName("off8k16bit");
        Logger.info(tag, "loadAudioSource resPttup == null  " + (resPttup == null));
        if (resPttup == null) {
            resPttup = SipUAApp.getAppContext().getResources().openRawResource(R.raw.off8k16bit);
        }
        // Each stream gets one read into a fresh 4096-byte buffer, so at most its first 4096 bytes
        // are kept. Math.max turns end of stream (-1) into an empty array; e.g. a read of 3000
        // bytes yields a 3000-byte buffer.
        try {
            len = Math.max(resAccept.read(tmpBuffer), 0);
            sAcceptBuffer = new byte[len];
            System.arraycopy(tmpBuffer, 0, sAcceptBuffer, 0, len);

            tmpBuffer = new byte[sBufferSize];
            len = Math.max(resRelease.read(tmpBuffer), 0);
            sReleaseBuffer = new byte[len];
            System.arraycopy(tmpBuffer, 0, sReleaseBuffer, 0, len);

            tmpBuffer = new byte[sBufferSize];
            len = Math.max(resPttdown.read(tmpBuffer), 0);
            sPttdownBuffer = new byte[len];
            System.arraycopy(tmpBuffer, 0, sPttdownBuffer, 0, len);

            tmpBuffer = new byte[sBufferSize];
            len = Math.max(resPttup.read(tmpBuffer), 0);
            sPttupBuffer = new byte[len];
            System.arraycopy(tmpBuffer, 0, sPttupBuffer, 0, len);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes all four streams whatever happened above; an exception from one close stops
            // the remaining closes.
            try {
                if (resAccept != null) {
                    resAccept.close();
                }
                if (resRelease != null) {
                    resRelease.close();
                }
                if (resPttdown != null) {
                    resPttdown.close();
                }
                if (resPttup != null) {
                    resPttup.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads all tips if the accept buffer has been cleared, then writes the whole buffer. The
     * write goes through AudioTrackMuteControl, so it returns 0 without playing while muted.
     */
    public synchronized void playAccept() {
        if (isInit) {
            if (sAcceptBuffer == null) {
                loadAudioSource();
            }
            mAudioTrack.write(sAcceptBuffer, 0, sAcceptBuffer.length);
        }
    }

    public synchronized void playRelease() {
    }

    public synchronized void playPttDown() {
    }

    /**
     * Writes the release tip data. A reload is keyed on sReleaseBuffer, the buffer this method
     * writes.
     */
    public synchronized void playPttUp() {
        if (isInit) {
            if (sReleaseBuffer == null) {
                loadAudioSource();
            }
            mAudioTrack.write(sReleaseBuffer, 0, sReleaseBuffer.length);

        }

    }
}
