/*
 * Keeps the audio enhancement switches (sender denoise and receiver VAD) and three processing
 * levels in memory, and mirrors them into the private "com.ralrebex.app" SharedPreferences file.
 * The two switches are instance fields of the shared sDefault object, while the levels are static
 * fields read through static getters. Plain setters change memory only, the *Sharedperf setters
 * change storage only, and the save* methods do both. initSettings copies only the two stored
 * switches back into memory, so the levels keep their field defaults until a setter or save method
 * runs.
 */
package com.ralrebex.sipua.audioenhancement;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrebex.sipua.SipUAApp;

public class AudioEnhancementManager {
    /**
     * Starting levels used until a setter runs: denoise 3, sender VAD 4, receiver VAD 0. The
     * stored-level getters instead return 0 when nothing was saved.
     */
    private static int denoiseLevel = 3;
    private static int VADLevel = 4;
    private static int VADRXLevel =0;
    public static AudioEnhancementManager getDefault() {
        return sDefault;
    }

    /**
     * Created eagerly when the class loads and returned by getDefault, so every caller shares the
     * same switch values.
     */
    private static AudioEnhancementManager sDefault = new AudioEnhancementManager();

    /**
     * Both switches start true, matching the true default of their stored values, so a device with
     * no saved preferences has the same switches before and after initSettings.
     */
    private boolean isSupportDenoise = true;

    private boolean isSupportReceiverVAD = true;

    private static final String SUPPORT_SENDER_DENOISE_SHAREDPERF = "SUPPORT_SENDER_DENOISE_SHAREDPERF";

    private static final String SUPPORT_RECEIVER_VAD_SHAREDPERF = "SUPPORT_RX_VAD_SHAREDPERF";

    private static final String LEVEL_SENDER_DENOISE_SHAREDPERF = "LEVEL_SENDER_DENOISE_SHAREDPERF";

    private static final String LEVEL_SENDER_VAD_SHAREDPERF = "LEVEL_SENDER_VAD_SHAREDPERF";

    private static final String LEVEL_RECEIVER_VAD_SHAREDPERF = "LEVEL_RX_VAD_SHAREDPERF";

    /**
     * Reading preferences goes through SipUAApp.getAppContext(), so this must run after the
     * application context is available.
     */
    public void initSettings() {
        setIsSupportDenoise(getIsSupportDenoiseSharedperf());

        setIsSupportReceiverVAD(getIsSupportReceiverVADSharedperf());


    }

    public boolean isSupportDenoise() {
        return isSupportDenoise;
    }

    public void setIsSupportDenoise(boolean isSupportDenoise) {
        this.isSupportDenoise = isSupportDenoise;
    }

    public boolean isSupportReceiverVAD() {
        return isSupportReceiverVAD;
    }

    public void setIsSupportReceiverVAD(boolean isSupportReceiverVAD) {
        this.isSupportReceiverVAD = isSupportReceiverVAD;
    }


    /**
     * Every read and write uses the same named preferences file in private mode, which only this
     * app can access.
     */
    private static SharedPreferences getSharedPreferences() {
        return SipUAApp.getAppContext().getSharedPreferences(
                "com.ralrebex.app", Context.MODE_PRIVATE);
    }


    public boolean getIsSupportDenoiseSharedperf() {
        return getSharedPreferences().getBoolean(SUPPORT_SENDER_DENOISE_SHAREDPERF,true);
    }

    public void setIsSupportDenoiseSharedperf(boolean isSupportDenoiseSharedperf) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(SUPPORT_SENDER_DENOISE_SHAREDPERF, isSupportDenoiseSharedperf);
        // commit writes synchronously on the calling thread, so the value is stored by the time
        // this returns.
        editor.commit();
    }

    public boolean getIsSupportReceiverVADSharedperf() {
        return getSharedPreferences().getBoolean(SUPPORT_RECEIVER_VAD_SHAREDPERF,true);
    }

    public void setIsSupportReceiverVADSharedperf(boolean isSupportReceiverVADSharedperf) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(SUPPORT_RECEIVER_VAD_SHAREDPERF, isSupportReceiverVADSharedperf);
        editor.commit();
    }


    /**
     * Updates the live switch first and then persists it, so the change takes effect at once and
     * is restored by initSettings on the next start.
     */
    public void saveIsSupportDenoise(boolean isSupportDenoise) {
        setIsSupportDenoise(isSupportDenoise);
        setIsSupportDenoiseSharedperf(isSupportDenoise);
    }
    public void saveIsSupportReceiverVAD(boolean isSupportReceiverVAD) {
        setIsSupportReceiverVAD(isSupportReceiverVAD);
        setIsSupportReceiverVADSharedperf(isSupportReceiverVAD);
    }

    /**
     * Returns 0 when the key was never written; nothing in this class copies this value into
     * denoiseLevel.
     */
    public int getdenoiseLevelSharedperf() {
        return getSharedPreferences().getInt(LEVEL_SENDER_DENOISE_SHAREDPERF,0);
    }

    public void setdenoiseLevelSharedperf(int denoiseLevelSharedperf) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(LEVEL_SENDER_DENOISE_SHAREDPERF, denoiseLevelSharedperf);
        editor.commit();
    }


    public int getVADLevelSharedperf() {
        return getSharedPreferences().getInt(LEVEL_SENDER_VAD_SHAREDPERF,0);
    }

    public void setVADLevelSharedperf(int VADLevelSharedperf) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(LEVEL_SENDER_VAD_SHAREDPERF, VADLevelSharedperf);
        editor.commit();
    }

    public int getVADRXLevelSharedperf() {
        return getSharedPreferences().getInt(LEVEL_RECEIVER_VAD_SHAREDPERF,0);
    }

    public void setVADRXLevelSharedperf(int VADRXLevelSharedperf) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(LEVEL_RECEIVER_VAD_SHAREDPERF, VADRXLevelSharedperf);
        editor.commit();
    }
    public static int getDenoiseLevel() {
        return denoiseLevel;
    }

    public static void setDenoiseLevel(int level) {
        AudioEnhancementManager.denoiseLevel = level;
    }

    public static int getVADLevel() {
        return VADLevel;
    }

    public static void setVADLevel(int VADLevel) {
        AudioEnhancementManager.VADLevel = VADLevel;
    }

    public static int getVADRXLevel() {
        return VADRXLevel;
    }

    public static void setVADRXLevel(int VADRXLevel) {
        AudioEnhancementManager.VADRXLevel = VADRXLevel;
    }


    /**
     * Same two-step pattern as the switch save methods: the static level first, then the stored
     * copy. saveVADLevel and saveVADRXLevel follow it for their own keys.
     */
    public void saveDenoiseLevel(int level) {
        setDenoiseLevel(level);
        setdenoiseLevelSharedperf(level);
    }
    public void saveVADLevel(int VADlevel) {
        setVADLevel(VADlevel);
        setVADLevelSharedperf(VADlevel);
    }
    public void saveVADRXLevel(int VADRXlevel) {
        setVADRXLevel(VADRXlevel);
        setVADRXLevelSharedperf(VADRXlevel);
    }
}
