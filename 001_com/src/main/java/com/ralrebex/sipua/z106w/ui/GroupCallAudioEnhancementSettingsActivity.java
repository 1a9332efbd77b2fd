/*
 * Two-option radio screen that turns VAD audio enhancement on or off. The "isRX" intent extra
 * chooses between the receiver VAD flag and the sender VAD level in AudioEnhancementManager. On
 * creation the stored value decides which radio is checked, and each radio change is written
 * straight back.
 */
package com.ralrebex.sipua.z106w.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.audioenhancement.AudioEnhancementManager;
import com.ralrebex.sipua.common.ui.activity.RadioButtonItem;
import com.ralrebex.sipua.z106w.fw.ui.BasicRadioGroupActivity;

import java.util.List;

public class GroupCallAudioEnhancementSettingsActivity extends
		BasicRadioGroupActivity {

	boolean isRX = false;

	@SuppressLint("LongLogTag")
	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreate(savedInstanceState);
		showBootomLeftView(getString(R.string.ok));
		isRX = getIntent().getBooleanExtra("isRX", false);
		boolean isOpen = false;
		if (isRX) {
			isOpen = AudioEnhancementManager.getDefault()
					.getIsSupportReceiverVADSharedperf();
			setBasicTitle(getResources().getString(
					R.string.z106w_settings_receiver_vad_audio_enhancement));
		} else {
			// On the sender side, VAD counts as on only when the stored level is 0, which matches
			// position 0 being checked.
			isOpen = AudioEnhancementManager.getDefault()
					.getVADLevelSharedperf() == 0;
			setBasicTitle("\u53d1\u7aefVAD\u7b49\u7ea7\u8bbe\u7f6e");
		}
		Log.i("GroupCallAudioEnhancementSettingsActivity",
				"onActivityCreate#getVADLevel=" + isOpen + " , isRX ="
						+ isRX);
		if (isOpen) {
			// Position 0 is the on option and 1 is the off option, matching the mapping in
			// onRadioChecked.
			setChecked(0);
		} else {
			setChecked(1);
		}
	}

	@Override
	public List<RadioButtonItem> getAdapter() {
		return getOpenandCloseAdapter();
	}

	@SuppressLint("LongLogTag")
	@Override
	public void onRadioChecked(RadioButtonItem radioButtonItem) {
		int postion = radioButtonItem.getPostion();
		Log.i("GroupCallAudioEnhancementSettingsActivity",
				"onRadioChecked#saveVADLevel=" + postion);
		if (isRX) {
			// 0 on, 1 off
			if (postion == 1) {
				AudioEnhancementManager.getDefault().saveIsSupportReceiverVAD(
						false);
			} else {
				AudioEnhancementManager.getDefault().saveIsSupportReceiverVAD(
						true);
			}
		} else {
			// On the sender side the radio position itself is stored as the level: position 0 (on)
			// saves 0, and position 1 saves 1.
			AudioEnhancementManager.getDefault().saveVADLevel(postion);
		}
	}

}
