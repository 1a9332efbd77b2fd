/*
 * Offers an on/off choice for single-call denoise audio enhancement and stores it through
 * AudioEnhancementManager. Radio position 0 means enabled and position 1 disabled:
 * onActivityCreate checks the position matching the stored flag, and onRadioChecked writes the
 * chosen one back.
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

public class SingleCallAudioEnhancementSettingsActivity extends BasicRadioGroupActivity {

	
	
	@Override
	@SuppressLint("LongLogTag")
	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreate(savedInstanceState);
		showBootomLeftView(getString(R.string.ok));
		boolean denoiseLevel = AudioEnhancementManager.getDefault().getIsSupportDenoiseSharedperf();
		Log.i("SingleCallAudioEnhancementSettingsActivity","onActivityCreate#getDenoiseLevel="+denoiseLevel);
		if (denoiseLevel) {
			setChecked(0);
		} else {
			setChecked(1);
		}

		setBasicTitle(getResources().getString(R.string.z106w_settings_receiver_denoise_audio_enhancement));

	}

	

	@Override
	public List<RadioButtonItem> getAdapter() {
		return getOpenandCloseAdapter();
		
	}
	
	@SuppressLint("LongLogTag")
	@Override
	public void onRadioChecked(RadioButtonItem radioButtonItem) {
		//保存 
		int  saveLevel = radioButtonItem.getPostion();
		Log.i("SingleCallAudioEnhancementSettingsActivity","onRadioChecked#saveDenoiseLevel="+saveLevel);
		// Any position other than 1 saves true, so only the second item turns denoising off.
		if(saveLevel==1){
			AudioEnhancementManager.getDefault().saveIsSupportDenoise(false);
		}else{
			AudioEnhancementManager.getDefault().saveIsSupportDenoise(true);
		}
	}

}
