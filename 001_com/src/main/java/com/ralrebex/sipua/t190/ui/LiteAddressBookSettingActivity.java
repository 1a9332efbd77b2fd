/*
 * Shows a two-choice radio group bound to the stored address-book setting, 0 or 1. init checks the
 * button matching the stored value before the change listener is attached, so this initial check
 * writes nothing back. Afterwards each new choice is saved at once through AppSettings. A stored
 * value other than 0 or 1 leaves both buttons unchecked.
 */
package com.ralrebex.sipua.t190.ui;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.fw.util.AppSettings;

public class LiteAddressBookSettingActivity extends BasicInjectKeyEventActivity {

	private static final String TAG = LiteAddressBookSettingActivity.class.getSimpleName();
	
	private RadioGroup group;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lite_address_book_setting_layout);
		setBasicTitle(R.string.setting_address_book);
		group = (RadioGroup) findViewById(R.id.address_book_setting_radioGroup);
		init();
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Uses the group's current checked button, mapping the first to 0 and the second
				// to 1; any other id saves nothing.
				switch (group.getCheckedRadioButtonId()) {
				case R.id.rbtn_address_book_setting_1:
					AppSettings.setAddressBookSetting(0);
					break;
				case R.id.rbtn_address_book_setting_2:
					AppSettings.setAddressBookSetting(1);
					break;
				default:
					break;
				}
			}
		});
	}

	 private void init() {  
		 int setting = AppSettings.getAddressBookSetting();
		 if(setting == 0){
		 	group.check(R.id.rbtn_address_book_setting_1);
		 }else if(setting == 1){
		 	group.check(R.id.rbtn_address_book_setting_2);
		 }
	 }
}
