/*
 * Message main screen that hides the footer and builds its tab list. When the device config
 * supports IM, the list holds one intercom message tab. Otherwise the activity finishes, shows an
 * unsupported-function toast and returns an empty list.
 */
package com.ralrebex.sipua.z106w.ui.message;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.ui.BasicTabActivity;
import com.ralrebex.sipua.z106w.fw.ui.TabLayoutLifecycleHandler;

import java.util.ArrayList;
import java.util.List;

public class Z106WMessageMainActivity extends BasicTabActivity {

	@Override
	public List<TabLayoutLifecycleHandler> createTabLayoutHandlers() {
		goneFooter();
		List<TabLayoutLifecycleHandler> lhList = new ArrayList<TabLayoutLifecycleHandler>();
		if (DeviceInfo.CONFIG_SUPPORT_IM) {
			TabLayoutLifecycleHandler im = new TabMessageIntercom();
			lhList.add(im);
		} else {
			finish();
			MessageBoxBuilder.showToast(SipUAApp.mContext,
					R.string.unsupport_this_function);
		}
		return lhList;
	}

	@Override
	public int getContentViewId() {
		return 0;
	}

}
