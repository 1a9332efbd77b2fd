/*
 * Plays a short key tone for a pressed digit key when tip tones are on, through one shared
 * ToneGenerator that is created lazily and guarded by a lock. tipStatus gates playback, with 1
 * meaning on, and initTipStatus loads it from settings. palyTipTone builds the generator if
 * needed, returns early when the ringer is silent or vibrate, then plays. releaseToneGenerator
 * frees the generator so the next tone builds a new one.
 */
package com.ralrebex.sipua.z106w.fw.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.Log;
import android.view.KeyEvent;

import com.devyok.bluetooth.OkBluetooth;
import com.ralrebex.sipua.BluetoothDeviceAdapter;
import com.ralrebex.sipua.adaptation.Adapter;
import com.ralrebex.sipua.z106w.service.SettingsDataUtil;

public class TipToneUtil{
	
	public static int tipStatus = 1;
	/**
	 * Read once when the class loads and applied only when a generator is created, so later
	 * changes need a release to take effect.
	 */
	public static int tipTone_Volume = Adapter.getAdapter()
			.getDefualtTipToneVolume();

	/**
	 * 长度
	 */
	private static final int TONE_LENGTH_MS = 150;
	/**
	 * Serializes creating, playing and releasing so none sees a half-built or freed generator.
	 */
	private static final Object mToneGeneratorLock = new Object();
	private static ToneGenerator mToneGenerator = null;
	
	public static void initTipStatus(){
		tipStatus = SettingsDataUtil.getTipToneSetting();
	}
	
	public static void setTipToneStatus(int status){
		tipStatus = status;
	}
	
	public static boolean isTipTone(){
		return 1 == tipStatus ? true : false;
	}
	
	public static void palyTipTone(Context con, int kc) {
		// Digit keycodes map onto tone constants by offset: KEYCODE_0 gives 0 and KEYCODE_5 gives
		// 5.
		int tone = kc - KeyEvent.KEYCODE_0;
		boolean isTip = isTipTone();
		if(isTip){
			long mInitTime = System.currentTimeMillis();
			// The generator is built before the ringer check, so it can exist even when no tone
			// plays.
			initToneGenerator(con);
			AudioManager audioManager = (AudioManager) con
					.getSystemService(Context.AUDIO_SERVICE);
			int ringerMode = audioManager.getRingerMode();
			if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
					|| (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
				return;
			}
			synchronized (mToneGeneratorLock) {
				// Creation swallows RuntimeException and leaves the field null, so it has to be
				// checked here.
				if (mToneGenerator == null) {
					Log.w("tagdd", "playTone: mToneGenerator == null, tone: " + tone);
					return;
				}
				// A keycode one below KEYCODE_0 gives -1 and plays tone 15 instead.
				if (tone != -1) {
					mToneGenerator.startTone(tone,
							TONE_LENGTH_MS);
				} else {
					mToneGenerator.startTone(
							15,
							TONE_LENGTH_MS);
				}
				long mPlayEndTime = System.currentTimeMillis();
				Log.i("TipToneUtil", " mInitTime = " + mInitTime
						+ " mPlayEndTime = " + mPlayEndTime
						+ " delayTime = " + (mPlayEndTime - mInitTime));
			}
		}
		
	}
	
	private static void initToneGenerator(Context cxt){
		synchronized (mToneGeneratorLock) {
			if (mToneGenerator == null) {
				try {
					int streamType = AudioManager.STREAM_MUSIC;
					// The stream is fixed at creation, so a later Bluetooth HFP connect or
					// disconnect has no effect until release.
					if (OkBluetooth.isSupport() && OkBluetooth.HFP.hasConnectedDevice()){
						streamType = BluetoothDeviceAdapter.getCurrentModelAudioAdapter()
								.streamTypeWithKeyTone();
					}
					
					mToneGenerator = new ToneGenerator(streamType,
							tipTone_Volume);
					if (cxt instanceof Activity) {
						((Activity) cxt)
								.setVolumeControlStream(AudioManager.STREAM_MUSIC);
					}
				} catch (RuntimeException e) {
					Log.w("tag",
							"Exception caught while creating local tone generator: "
									+ e);
					mToneGenerator = null;
				}
			}
		}
	}
	
	public static void releaseToneGenerator(Context cxt){
		synchronized (mToneGeneratorLock) {
		if (mToneGenerator != null) {
			try {
				mToneGenerator.release();
			} catch (Exception e) {
				if (e != null) {
					e.printStackTrace();
				}
			} finally {
				// Cleared even if release throws, so the next tone always recreates the generator.
				mToneGenerator = null;
			}
		}
		}
	}
	
}
