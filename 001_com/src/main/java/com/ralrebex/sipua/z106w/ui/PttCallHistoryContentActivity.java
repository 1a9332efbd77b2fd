package com.ralrebex.sipua.z106w.ui;

import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.z106w.fw.ui.BasicTabActivity;
import com.ralrebex.sipua.z106w.fw.ui.TabLayoutLifecycleHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows dialed, received and missed calls as tabs.
 */
public class PttCallHistoryContentActivity extends BasicTabActivity {
	
	private static final String TAG = "PttCallHistoryContentActivity";
	

	@Override
	public List<TabLayoutLifecycleHandler> createTabLayoutHandlers() {
		Logger.debug(TAG, "createTabLayoutHandlers()");
		
		goneFooter();
		
		// Kept in the same order as the rows of PttCallHistoryActivity, which sends the row
		// position as the TAB_INDEX extra.
		List<TabLayoutLifecycleHandler> tabLayoutList = new ArrayList<TabLayoutLifecycleHandler>();
		TabLayoutLifecycleHandler dialedNumLayout = new PttCallHistroyNumberGroupActivity(2);
		TabLayoutLifecycleHandler receivedCallLayout = new PttCallHistroyNumberGroupActivity(1);
		TabLayoutLifecycleHandler missedCallLayout = new PttCallHistroyNumberGroupActivity(3);
		
		tabLayoutList.add(dialedNumLayout);
		tabLayoutList.add(receivedCallLayout);
		tabLayoutList.add(missedCallLayout);
		
		return tabLayoutList;
	}

	@Override
	public int getContentViewId() {
		return 0;
	}

}
