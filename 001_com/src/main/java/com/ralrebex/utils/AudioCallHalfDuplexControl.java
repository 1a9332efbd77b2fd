/*
 * Tracks headset plug state and the press and release of a push-to-talk head in two static flags,
 * and answers half-duplex queries from them. init must run once with a Context to register the
 * broadcast receiver; until it does, both flags stay false. Plug-in sets both flags true and
 * plug-out clears both. While a headset is on, PTT down clears the half-duplex flag and PTT up
 * sets it again. The two query methods only read the flags when Utility.isZ508() is true and
 * Utility.s_isEarMic is false, and each returns a fixed answer otherwise.
 */
package com.ralrebex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.jstun.core.util.Utility;

/**
 * Half-duplex solution for Z508.
 * 1.listen for IntentFilter.
 * 2.update some special values according to intent.
 */
public class AudioCallHalfDuplexControl {

    // Headset is on or not.
    private static boolean s_headsetOn = false;

    // Whether half-duplex is currently needed.
    private static boolean s_needHalfDuplex = false;

    /**
     * Non-null once init has registered it, so it also serves as the guard against a second
     * registration.
     */
    private static BroadcastReceiver m_receiver = null;

    /**
     * The intent filter matches action strings exactly, so these must equal what the sender
     * broadcasts.
     */
    private static final String ACTION_PTT_DOWN_508_HM = "android.intent.action.PTTHEAD.down";
    private static final String ACTION_PTT_UP_508_HM = "android.intent.action.PTTHEAD.up";
    
    /***
     * Registers the receiver for headset plug and PTT head broadcasts, only once.
     * @param context
     */
    public static void init (Context context) {
        // Later calls return here, so a second context never registers a duplicate receiver.
        if (m_receiver != null) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(ACTION_PTT_DOWN_508_HM);
        filter.addAction(ACTION_PTT_UP_508_HM);

        AudioCallHalfDuplexControl.m_receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                    // In ACTION_HEADSET_PLUG, a "state" of 0 means unplugged. A missing extra
                    // defaults to 0, so it is also treated as a plug-out.
                    if (intent.getIntExtra("state", 0) == 0) {
                        s_headsetOn = false;
                        s_needHalfDuplex = false;

                        Log.e("hd508_2_0328", "Headset plug out");
                        Log.e("hd508_2_0328", "Headset plug out, set s_needHalfDuplex as " + s_needHalfDuplex);
                        Log.e("hd508_2_0328", "Headset plug out, set s_headsetOn as " + s_headsetOn);

                    } else {
                        s_headsetOn = true;
                        s_needHalfDuplex = true;

                        Log.e("hd508_2_0328", "Headset plug in");
                        Log.e("hd508_2_0328", "Headset plug in, set s_needHalfDuplex as " + s_needHalfDuplex);
                        Log.e("hd508_2_0328", "Headset plug in, set s_headsetOn as " + s_headsetOn);
                    }

                } else if (action.equals(ACTION_PTT_DOWN_508_HM)) {
                    // PTT events are ignored with no headset on, because plug-out has already
                    // cleared the half-duplex flag and must keep it cleared.
                    if (s_headsetOn) {
                        s_needHalfDuplex = false;

                        Log.e("hd508_2_0328", "set s_needHalfDuplex as " + s_needHalfDuplex + ".");
                    }

                } else if (action.equals(ACTION_PTT_UP_508_HM)) {
                    if (s_headsetOn) {
                        s_needHalfDuplex = true;

                        Log.e("hd508_2_0328", "set s_needHalfDuplex as " + s_needHalfDuplex + ".");
                    }

                }
            }

        };

        // The receiver stays active for as long as this registration on the given context lasts.
        context.registerReceiver(AudioCallHalfDuplexControl.m_receiver, filter);
    }

    /***
     * Is half-duplex checked.
     *
     * @return currently half-duplex checked or not
     */
    public static boolean isHalfDuplex() {
        // Only the Z508 handset-mic case reports the tracked flag; every other case returns false.
        if (Utility.isZ508()) {
            if(!Utility.s_isEarMic){
                Log.e("hd508_2_0328", "isHalfDuplex(), Z508 handset mic and s_needHalfDuplex is " + s_needHalfDuplex);

                return s_needHalfDuplex;
            }
        }

        return false;
    }

    /***
     * Is half-duplex checked, when playing audio.
     *
     * @return currently half-duplex checked or not
     */
    public static boolean isHalfDuplexToPlayAudio() {
        if (Utility.isZ508()) {
            if(!Utility.s_isEarMic){
                Log.e("hd508_2_0328", "isHalfDuplexToPlayAudio(), Z508 handset mic and s_headsetOn is " + s_headsetOn);
                Log.e("hd508_2_0328", "isHalfDuplexToPlayAudio(), Z508 handset mic and s_needHalfDuplex is " + s_needHalfDuplex);

                // Without a headset this always answers true, and with one it follows the
                // PTT-driven flag. Outside the Z508 handset-mic case it returns true, unlike
                // isHalfDuplex, which returns false there.
                if (!s_headsetOn) {
                    return true;
                } else {
                    return s_needHalfDuplex;
                }
            }
        }

        return true;
    }

}
