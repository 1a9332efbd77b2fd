/*
 * Builds the intercom message screen as three tabs, in order inbox, outbox and drafts, each run by
 * its own tab handler. The footer is hidden while the tabs are being created.
 */
package com.ralrebex.sipua.z106w.ui.message;

import com.ralrebex.sipua.z106w.fw.ui.BasicTabActivity;
import com.ralrebex.sipua.z106w.fw.ui.TabLayoutLifecycleHandler;

import java.util.ArrayList;
import java.util.List;

public class MessageIntercomDetail extends BasicTabActivity {

	@Override
	public List<TabLayoutLifecycleHandler> createTabLayoutHandlers() {
		goneFooter();
		List<TabLayoutLifecycleHandler> list = new ArrayList<TabLayoutLifecycleHandler>();
		TabLayoutLifecycleHandler inboxTab = new TabMessageInBox();
		TabLayoutLifecycleHandler outboxTab = new TabMessageOutBox();
		TabLayoutLifecycleHandler draftsboxTab = new TabMessageDraftsBox();
		list.add(inboxTab);
		list.add(outboxTab);
		list.add(draftsboxTab);
		return list;
	}

	@Override
	public int getContentViewId() {
		return 0;
	}

}
