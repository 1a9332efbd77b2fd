/*
 * Settings screen for message alerts with four rows, each pairing a row layout with a checkbox for
 * sound, group sound, vibrate and do-not-disturb. A row tap flips its checkbox, and the checkbox
 * change listener then does the work: sound changes music and system stream volumes, vibrate
 * changes the ringer mode, and any change to the first three unchecks do-not-disturb. Checking
 * do-not-disturb goes through changeState, which clears the other three boxes. The AudioManager is
 * fetched lazily and shared by both toggle methods.
 */
package com.ralrebex.im.module.setting.messagenotify;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belritia.im.kit.utils.ArrowIMSharePrefUtil;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.sipua.R;

/**
 *	通知与提示 
 *
 */

public class MessageNotifyAct extends BaseActivity {

	private LinearLayout notifyPatternLinear;
	private RelativeLayout soundRela,groupSoundRela,vibrateRela,noDisturbRela;
	private CheckBox soundCheckBox,groupSoundCheckBox,vibrateCheckBox,noDisturbCheckBox;

	/**
	 * Fetched on first use by toggleSoundNotify or toggleVibrateNotify and reused by later calls.
	 */
	private AudioManager audioManager;

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// init must run before initListener, since initListener sets listeners on the views that
		// init looks up.
		init();
		initListener();
		topBar.setActTitle(getResources().getString(R.string.message));
		topBar.setcancleArrow(true);
	}

	private void init() {
		notifyPatternLinear=(LinearLayout) findViewById(R.id.notifyPatternLinear);
		soundRela=(RelativeLayout) findViewById(R.id.soundRela);
		groupSoundRela=(RelativeLayout) findViewById(R.id.groupSoundRela);
		vibrateRela=(RelativeLayout) findViewById(R.id.vibrateRela);
		noDisturbRela=(RelativeLayout) findViewById(R.id.noDisturbRela);
		soundCheckBox=(CheckBox) findViewById(R.id.soundCheckBox);
		groupSoundCheckBox=(CheckBox) findViewById(R.id.groupSoundCheckBox);
		vibrateCheckBox=(CheckBox) findViewById(R.id.vibrateCheckBox);
		noDisturbCheckBox=(CheckBox) findViewById(R.id.noDisturbCheckBox);
	}

	private void initListener(){
		// Rows and checkboxes each get a listener, so a row tap that flips a box also ends up in
		// checkedChangeListener.
		soundRela.setOnClickListener(listener);
		soundCheckBox.setOnCheckedChangeListener(checkedChangeListener);
		groupSoundRela.setOnClickListener(listener);
		groupSoundCheckBox.setOnCheckedChangeListener(checkedChangeListener);
		vibrateRela.setOnClickListener(listener);
		vibrateCheckBox.setOnCheckedChangeListener(checkedChangeListener);
		noDisturbRela.setOnClickListener(listener);
		noDisturbCheckBox.setOnCheckedChangeListener(checkedChangeListener);
	}

	private View.OnClickListener listener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.soundRela:	// 声音
				// setChecked fires checkedChangeListener, which already runs toggleSoundNotify and
				// unchecks do-not-disturb, so the next line has no further effect.
				soundCheckBox.setChecked(!soundCheckBox.isChecked());
				noDisturbCheckBox.setChecked(false);
				break;
			case R.id.groupSoundRela:		// 群声音
				groupSoundCheckBox.setChecked(!groupSoundCheckBox.isChecked());
				noDisturbCheckBox.setChecked(false);
				break;
			case R.id.vibrateRela:		// 震动
				vibrateCheckBox.setChecked(!vibrateCheckBox.isChecked());
				noDisturbCheckBox.setChecked(false);
				break;
			case R.id.noDisturbRela:	// 免打扰
				// Flipping the box fires checkedChangeListener, which calls changeState; the
				// direct call here runs it again and changes nothing, because the other boxes are
				// already false.
				noDisturbCheckBox.setChecked(!noDisturbCheckBox.isChecked());
				changeState();				
				break;
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(buttonView.getId() == R.id.soundCheckBox){	// 声音
				toggleSoundNotify();
				// Any change to sound, on or off, unchecks do-not-disturb, and changeState
				// re-checks it after clearing the boxes.
				noDisturbCheckBox.setChecked(false);
			}else if(buttonView.getId() == R.id.vibrateCheckBox){	// 震动
				toggleVibrateNotify();
				noDisturbCheckBox.setChecked(false);
			}else if(buttonView.getId() == R.id.groupSoundCheckBox){	// 群声音
				// Group sound changes no audio setting; it only unchecks do-not-disturb.
				noDisturbCheckBox.setChecked(false);
			}else if(buttonView.getId() == R.id.noDisturbCheckBox){	// 免打扰
				changeState();
			}
		}
	};

	/**
	 * Clearing the sound boxes fires checkedChangeListener, which unchecks do-not-disturb. That is why it
	 * is set back to true last. Boxes already false fire nothing, so this does not loop.
	 * Vibrate is cleared without its listener so the ringer is not set back to normal.
	 */
	private void changeState(){
		// Unchecking do-not-disturb leaves the other three boxes as they are.
		if (noDisturbCheckBox != null && noDisturbCheckBox.isChecked()) {
			soundCheckBox.setChecked(false);
			groupSoundCheckBox.setChecked(false);
			vibrateCheckBox.setOnCheckedChangeListener(null);
			vibrateCheckBox.setChecked(false);
			vibrateCheckBox.setOnCheckedChangeListener(checkedChangeListener);
			noDisturbCheckBox.setChecked(true);
		}
	}
	
	private void saveState(String key, boolean flag){
		// Stores one boolean under the given key through ArrowIMSharePrefUtil.
		ArrowIMSharePrefUtil.saveBoolean(this, key, flag);
	}

	private void toggleSoundNotify() {
		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}
		if (soundCheckBox.isChecked()) {
			// When checked, both streams are set to a quarter of their maximum by integer
			// division, so a maximum of 15 gives 3 and a maximum of 7 gives 1; flag 0 changes the
			// volume without showing the system volume panel.
			int maxMusicVolume = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int maxSystemVolume = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					maxMusicVolume / 4, 0);
			audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM,
					maxSystemVolume / 4, 0);
		} else {
			// When unchecked, both streams are muted by setting their volume to 0.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
		}
	}

	private void toggleVibrateNotify() {
		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}
		if (vibrateCheckBox.isChecked()) {
			// Checked switches the device ringer to vibrate, and unchecked sets it to normal
			// rather than back to whatever mode it had before.
			audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		} else {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}
	}

	@Override
	protected int getContentViewID() {
		// Layout returned to the base class; it must hold every id that init looks up.
		return R.layout.act_message_notify;
	}
}
