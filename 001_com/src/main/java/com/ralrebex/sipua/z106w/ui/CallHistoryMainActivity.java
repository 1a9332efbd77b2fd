/*
 * Builds the tabs for the call history screen with the footer hidden. A PttCallHistoryActivity tab
 * comes first only when DeviceInfo.CONFIG_SUPPORT_AUDIO is set. CallDialSipdroidActivity is always
 * added last, so it is the only tab when that flag is off.
 */
package com.ralrebex.sipua.z106w.ui;

import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.ui.BasicTabActivity;
import com.ralrebex.sipua.z106w.fw.ui.TabLayoutLifecycleHandler;

import java.util.ArrayList;
import java.util.List;

public class CallHistoryMainActivity extends BasicTabActivity {

	private static final String TAG = "CallHistoryMainActivity";

	@Override
	public List<TabLayoutLifecycleHandler> createTabLayoutHandlers() {

		Logger.debug(TAG, "createTabLayoutHandlers()");

		goneFooter();

		List<TabLayoutLifecycleHandler> tabLayoutList = new ArrayList<TabLayoutLifecycleHandler>();
		if (DeviceInfo.CONFIG_SUPPORT_AUDIO) {
			PttCallHistoryActivity pttLayout = new PttCallHistoryActivity();
			tabLayoutList.add(pttLayout);
		}
		CallDialSipdroidActivity callDialSipdroidActivity = new CallDialSipdroidActivity();
		tabLayoutList.add(callDialSipdroidActivity);

		return tabLayoutList;
	}

	@Override
	public int getContentViewId() {
		return 0;
	}
}
