package com.ralrebex.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;

import java.util.EnumMap;

/**
 * Short prompt tones (message arrived, PTT released or refused, hang-up, recording start/stop),
 * loaded once into a SoundPool and played on the music stream.
 */
public class TipSoundPlayer {

	private static final String TAG = "TipSoundPlayer";

	public enum Sound {
		MESSAGE_ACCEPT(R.raw.imreceive),
		PTT_FAIL(R.raw.warn2),
		PTT_RELEASE(R.raw.pttrelease8k16bit),
		SINGLE_HANG_UP(R.raw.dong),
		RECORD_START(R.raw.ttsmakerstart),
		RECORE_STOP(R.raw.ttsmakerstop);

		final int resId;

		Sound(int resId) {
			this.resId = resId;
		}
	}

	private static TipSoundPlayer sInstance;
	private final SoundPool mSoundPool;
	private final EnumMap<Sound, Integer> mSoundIds = new EnumMap<Sound, Integer>(Sound.class);

	public static synchronized TipSoundPlayer getInstance() {
		if (sInstance == null) {
			sInstance = new TipSoundPlayer(SipUAApp.getAppContext());
		}
		return sInstance;
	}

	private TipSoundPlayer(Context context) {
		mSoundPool = new SoundPool(Sound.values().length, AudioManager.STREAM_MUSIC, 0);
		for (Sound sound : Sound.values()) {
			mSoundIds.put(sound, mSoundPool.load(context, sound.resId, 1));
		}
	}

	/**
	 * Returns the stream id, 0 when the tone could not be played.
	 */
	public int play(Sound sound) {
		Integer soundId = mSoundIds.get(sound);
		int streamId = soundId == null ? 0 : mSoundPool.play(soundId, 1, 1, 0, 0, 1);
		Log.i(TAG, "play " + sound + " stream = " + streamId);
		return streamId;
	}
}
