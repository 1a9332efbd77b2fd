/*
 * Chooses the M6 interface mode: headset (0), remote speaker mic (1) or camera (2). It uses the
 * flashlight radio layout with relabelled buttons and hides the camera button when the adapter
 * reports no extra camera. The starting selection comes from SharedPreferencesUtil.M6. Each change
 * goes through saveData, which may reset video camera ids, stores and applies the mode, sets a
 * secret camera id and broadcasts the new state with the headset status.
 */
package com.ralrebex.sipua.z106w.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.adaptation.Adapter;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.ui.Zed3Log;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.sipua.z106w.service.SettingsDataUtil;
import com.ralrebex.video.DeviceVideoInfo;

public class GQTM6InterfaceSettingActivity extends BasicActivity {

	private final static String TAG = "GQTM6InterfaceSettingActivity";
	private RadioGroup group;
	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		Zed3Log.debug(TAG, "onActivityCreate()");
		
		setContentView(R.layout.z106w_flashlight_activity);
		
		setBasicTitle(this.getResources().getString(R.string.m6_interface_settings));
		
		String phoneVersion = SettingsDataUtil.getGQTVersion(this);
		if (phoneVersion != null && !phoneVersion.equals("")) {
			this.setDisplayMsg(phoneVersion);
		} else {
			this.setDisplayMsg("");
		}
		this.showBootomLeftView(getResources().getString(R.string.ok));
		
		RadioButton rb_headset = (RadioButton)findViewById(R.id.open);
		rb_headset.setText(getResources().getString(R.string.headset));
		
		RadioButton rb_speaker = (RadioButton)findViewById(R.id.close);
		rb_speaker.setText(getResources().getString(R.string.remote_speaker_mic));
		
		RadioButton rb_shexiangtou = (RadioButton)findViewById(R.id.rb_camera);
		if (!Adapter.getAdapter().isSupportedExtraCamera()) {
			rb_shexiangtou.setVisibility(View.GONE);
		}
		
		group = (RadioGroup) this.findViewById(R.id.z106w_flashlight_radioGroup1);
		int select;
		// Stored 0 selects headset and 1 selects remote speaker mic; any other stored value
		// selects the camera button.
		if (SharedPreferencesUtil.M6.getM6InterfaceSet() == 0) {
			select = R.id.open;
		}
		else if (SharedPreferencesUtil.M6.getM6InterfaceSet() == 1) {
			select = R.id.close;
		}
		else {
			select = R.id.rb_camera;
		}
		// The selection is checked before the listener is attached, so restoring the stored mode
		// does not call saveData.
		group.check(select);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
           @Override
        public void onCheckedChanged(RadioGroup group, int arg1) {
        	   switch (group.getCheckedRadioButtonId()) {
			case R.id.open:
				saveData(0);
				break;
			case R.id.close:
				saveData(1);
				break;
			case R.id.rb_camera:
				saveData(2);
				break;
			default:
				break;
			}
           
           }
        });
	}
	
	/**
	 * Takes the mode value 0, 1 or 2 chosen in the radio group.
	 */
	private void saveData(int value) {
		
		// The comparison must run before the new value is stored below; otherwise stored and new
		// would always match. The three video camera ids are reset only on a real mode change,
		// with extra camera support and an earphone plugged in.
		if (Adapter.getAdapter().isSupportExtraCamera() && SystemService.isEarPhonePlugedIn()) {
			if (SharedPreferencesUtil.M6.getM6InterfaceSet() != value) {
				SharedPreferencesUtil.setVideoCameraId(DeviceVideoInfo.CALL_FOR_VIDEO, 1);
				SharedPreferencesUtil.setVideoCameraId(DeviceVideoInfo.UPLOAD_FOR_VIDEO, 0);
				SharedPreferencesUtil.setVideoCameraId(DeviceVideoInfo.MONITOR_FOR_VIDEO, 0);
			}
		}
		
		// The mode is both persisted and pushed to the system service.
		SharedPreferencesUtil.M6.setM6InterfaceSet(value);
		SystemService.setM6InterfaceSet(value);

		// This condition and the next one are exact opposites, so each call writes exactly one
		// secret camera id. With extra camera support and an earphone plugged in, the id is 2; in
		// every other case it is 1.
		if (!Adapter.getAdapter().isSupportExtraCamera() || !SystemService.isEarPhonePlugedIn()) {
			SharedPreferencesUtil.setSecertCameraId(1);
			SystemService.setSecretCameraId(1);
		}
		
		if (Adapter.getAdapter().isSupportExtraCamera() && SystemService.isEarPhonePlugedIn()) {
			SharedPreferencesUtil.setSecertCameraId(2);
			SystemService.setSecretCameraId(2);
		}
		Intent intent = new Intent("com.ralrebex.action_M6_INTERFACE_SET");
		// The state extra is added only for 0, 1 or 2; any other value would broadcast without it.
		if (value == 0) {
			intent.putExtra("com.ralrebex.extra_M6_INTERFACE_SET_STATE", 0);
		}
		else if (value == 1) {
			intent.putExtra("com.ralrebex.extra_M6_INTERFACE_SET_STATE", 1);
		}
		else if (value == 2) {
			intent.putExtra("com.ralrebex.extra_M6_INTERFACE_SET_STATE", 2);
		}
		
		// Headset status is read again at send time and sent with every broadcast.
		intent.putExtra("com.ralrebex.extra_M6_IS_HEADSET_CONNECTED", SystemService.isEarPhonePlugedIn());
		this.sendBroadcast(intent);
	}
	
	@Override
	public boolean isSupportDisplayMsg() {
		return false;
	}
	@Override
	protected boolean onMenuConfrimDown() {
		// Checking the focused button runs saveData through the listener before the screen closes.
		RadioButton rb =(RadioButton)group.getFocusedChild();
		if(rb!=null){
			rb.setChecked(true);
		}
		finish();
		return true;
	}
	
	@Override
	public void onActivityStart() {
		Zed3Log.debug(TAG, "onActivityStart()");
	}

	@Override
	public void onActivityPause() {
		Zed3Log.debug(TAG, "onActivityPause()");
	}

	@Override
	public void onActivityStop() {
		Zed3Log.debug(TAG, "onActivityStop()");
	}

	@Override
	public void onActivityResume() {
		Zed3Log.debug(TAG, "onActivityResume()");
	}

	@Override
	public void onActivityDestroy() {
		Zed3Log.debug(TAG, "onActivityDestory()");
	}

}
