/*
 * Hosts the photo-transfer history as three tabs, in the order incoming, outgoing and drafts, each
 * backed by a lifecycle handler created here. When the activity is created, it asks
 * PhotoTransferUtil to load the history using the application context.
 */
package com.ralrebex.sipua.z106w.ui.phototransfer;

import android.os.Bundle;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.z106w.fw.ui.BasicTabActivity;
import com.ralrebex.sipua.z106w.fw.ui.TabLayoutLifecycleHandler;
import com.ralrebex.utils.PhotoTransferUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoTransferHistoryMainActivity extends BasicTabActivity {
	@Override
	public List<TabLayoutLifecycleHandler> createTabLayoutHandlers() {
		// Hides the tab screen's footer before the tab handlers are built.
		goneFooter();
		List<TabLayoutLifecycleHandler> tabLayoutHandlers = new ArrayList<TabLayoutLifecycleHandler>();
		TabLayoutLifecycleHandler photoTransferHistoryInActivity = new PhotoTransferHistoryInActivity();
		TabLayoutLifecycleHandler photoTransferHistoryOutActivity = new PhotoTransferHistoryOutActivity();
		TabLayoutLifecycleHandler photoTransferHistoryDraftsActivity = new PhotoTransferHistoryDraftsActivity();
		tabLayoutHandlers.add(photoTransferHistoryInActivity);
		tabLayoutHandlers.add(photoTransferHistoryOutActivity);
		tabLayoutHandlers.add(photoTransferHistoryDraftsActivity);
		return tabLayoutHandlers;
	}

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreate(savedInstanceState);
		PhotoTransferUtil.loadData(SipUAApp.getAppContext());
	}
}
