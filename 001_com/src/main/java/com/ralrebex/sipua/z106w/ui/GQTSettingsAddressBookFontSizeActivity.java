/*
 * Lets the user pick the address book font size from three radio items, saves the picked item's
 * index through SettingsDataUtil, and checks the saved index again when the screen opens.
 */
package com.ralrebex.sipua.z106w.ui;

import android.os.Bundle;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.activity.RadioButtonItem;
import com.ralrebex.sipua.z106w.fw.ui.BasicRadioGroupActivity;
import com.ralrebex.sipua.z106w.service.SettingsDataUtil;

import java.util.ArrayList;
import java.util.List;

public class GQTSettingsAddressBookFontSizeActivity extends BasicRadioGroupActivity {
	
	@Override
	public void onActivityCreate(Bundle icycle) {
		super.onActivityCreate(icycle);
		showBootomLeftView(getString(R.string.ok));
		setBasicTitle(getResources().getString(R.string.z106w_settings_addressbook_fontsize));
		setChecked(SettingsDataUtil.getAddressBookFontSize());
	}
	
	/**
	 * Array order fixes the saved index: 0 small, 1 normal, 2 large, so reordering changes what
	 * already-saved values mean.
	 */
	int[] contentIds = new int[]{
			R.string.z106w_settings_addressbook_fontsize_small,
			R.string.z106w_settings_addressbook_fontsize_normal,
			R.string.z106w_settings_addressbook_fontsize_large,
	};
	@Override
	public List<RadioButtonItem> getAdapter() {
		List<RadioButtonItem> list =new ArrayList<RadioButtonItem>();
		for (int i = 0; i<contentIds.length;i++) {
			// Each item's position is its index i, which onRadioChecked saves; item 0 gets text
			// size -1, while items 1 and 2 get 28 and 30.
			RadioButtonItem item = new RadioButtonItem(SipUAApp.getResString(contentIds[i]), i);
			switch (i) {
			case 0:
				item.setTextSize(-1);
				break;
			case 1:
				item.setTextSize(28);
				break;
			case 2:
				item.setTextSize(30);
				break;
			default:
				break;
			}
			list.add(item);
		}
		return list;
	}

	@Override
	public void onRadioChecked(RadioButtonItem radioButtonItem) {
		SettingsDataUtil.setAddressBookFontSize(radioButtonItem.getPostion());
	}

}
