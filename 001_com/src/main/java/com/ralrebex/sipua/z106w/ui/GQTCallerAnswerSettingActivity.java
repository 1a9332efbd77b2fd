/*
 * Switches the voice-call, video-call and temporary-call settings between open and closed, saving
 * each change as soon as a radio button is picked. Voice and video choices are kept in a map as
 * "1" or "0" and written together as one "voice,video" string. That string goes to the CS slot or
 * the non-CS slot, depending on SharedPreferencesUtil.CallerAnswer.IS_CA_CS. The temporary-call
 * choice is saved separately as a boolean through SettingsDataUtil. Listeners are wired before
 * initData selects the stored choices, so those first selections pass through the listeners and
 * write the same values back.
 */
package com.ralrebex.sipua.z106w.ui;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.sipua.z106w.service.SettingsDataUtil;

import java.util.HashMap;

public class GQTCallerAnswerSettingActivity extends BasicActivity {

	private static final String TAG = GQTCallerAnswerSettingActivity.class.getSimpleName();

	private RadioGroup voice_call_group;
	private RadioGroup video_call_group;
	private RadioGroup  temp_call_group;
	/**
	 * Holds the current "voice_call" and "video_call" values; initData fills it and each radio
	 * change updates one key.
	 */
	private final HashMap<String, String> map = new HashMap<String, String>();

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.z106w_gqt_caller_answer_setting);
		setBasicTitle(getResources().getString(R.string.caller_answer_setting));
		showBootomLeftView(getString(R.string.ok));
		initView();
		setListener();
		initData();
	}

	private void initView() {
		voice_call_group = (RadioGroup) findViewById(R.id.voice_call_group);
		video_call_group = (RadioGroup) findViewById(R.id.video_call_group);
		temp_call_group=(RadioGroup)findViewById(R.id.temp_call_group);
	}

	private void setListener() {

		voice_call_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_voice_call_open:
					// Open stores "1" and close stores "0", and then the whole pair is saved
					// again.
					getSettingsValue("voice_call", "1");
					break;
				case R.id.rb_voice_call_close:
					getSettingsValue("voice_call", "0");
					break;
				default:
					break;
				}
			}
		});

		video_call_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_video_call_open:
					getSettingsValue("video_call", "1");
					break;
				case R.id.rb_video_call_close:
					getSettingsValue("video_call", "0");
					break;
				default:
					break;
				}
			}
		});
		temp_call_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_temp_call_open:
					// This setting does not touch the map; it is saved on its own as a boolean.
					SettingsDataUtil.commitPttAnswerSetting(true);
					break;
				case R.id.rb_temp_call_close:
					SettingsDataUtil.commitPttAnswerSetting(false);
					break;
				default:
					break;
				}
			}
		});

	}

	private void initData() {
		// stored value has the form "<voice_call>,<video_call>"
		String value = SharedPreferencesUtil.CallerAnswer.IS_CA_CS ?SharedPreferencesUtil.CA.getCsValue():SharedPreferencesUtil.CA.getNonCsValue();
		// Only a value that contains a comma is split: for "1,0", voice_call becomes "1" and
		// video_call becomes "0".
		if (value.indexOf(",") != -1) {
			map.put("voice_call", value.split(",")[0]);
			map.put("video_call", value.split(",")[1]);
		}
		// Any value other than "1" selects the close button.
		if (map.get("voice_call").equals("1")) {
			voice_call_group.check(R.id.rb_voice_call_open);
		} else {
			voice_call_group.check(R.id.rb_voice_call_close);
		}

		if (map.get("video_call").equals("1")) {
			video_call_group.check(R.id.rb_video_call_open);
		} else {
			video_call_group.check(R.id.rb_video_call_close);
		}
		// Outside the CS case, the voice and video choices are shown but disabled, while the
		// temporary-call group stays editable.
		if(!SharedPreferencesUtil.CallerAnswer.IS_CA_CS)
			disableRadioButton();
		if(SettingsDataUtil.getPttAnswerSetting())
			temp_call_group.check(R.id.rb_temp_call_open);
		else
			temp_call_group.check(R.id.rb_temp_call_close);
	}
	
	private void disableRadioButton(){
		for(int i=0;i<voice_call_group.getChildCount();i++){
			voice_call_group.getChildAt(i).setEnabled(false);
		}
		for(int i=0;i<video_call_group.getChildCount();i++){
			video_call_group.getChildAt(i).setEnabled(false);
		}
	}

	private void getSettingsValue(String smap, String svalue) {
		if (map != null)
			map.put(smap, svalue);
		// Rebuilds the stored string from the map: voice "1" and video "0" give "1,0"; with no
		// voice_call entry, the first part and its comma are left out.
		StringBuffer sb = new StringBuffer(128);
		if (map.containsKey("voice_call")) {
			sb.append(map.get("voice_call")).append(",");
		}
		if (map.containsKey("video_call")) {
			sb.append(map.get("video_call"));
		}
		// The same flag that chose the slot initData read from picks the slot written here, so
		// reads and writes stay on one slot.
		if(SharedPreferencesUtil.CallerAnswer.IS_CA_CS)
			SharedPreferencesUtil.CA.setCsValue(sb.toString());
		else
			SharedPreferencesUtil.CA.setNonCsValue(sb.toString());
	}


	@Override
	protected boolean onMenuConfrimDown() {
		// The listeners have already saved every change, so confirming only closes the screen.
		finish();
		return true;
	}

	@Override
	public boolean handle(Event event) {
		return super.handle(event);
	}

	@Override
	public void onActivityStart() {

	}

	@Override
	public void onActivityPause() {

	}

	@Override
	public void onActivityStop() {
	}

	@Override
	public void onActivityResume() {

	}

	@Override
	public void onActivityDestroy() {
	}

	@Override
	public int getContentViewId() {
		return 0;
	}

}
