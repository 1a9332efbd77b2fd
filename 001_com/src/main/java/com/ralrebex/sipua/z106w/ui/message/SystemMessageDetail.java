/*
 * Hosts the system-message tabs: createTabLayoutHandlers hides the footer and returns three new
 * handlers, in the order inbox, outbox, drafts, as the list BasicTabActivity asks for.
 */
package com.ralrebex.sipua.z106w.ui.message;

import com.ralrebex.sipua.z106w.fw.ui.BasicTabActivity;
import com.ralrebex.sipua.z106w.fw.ui.TabLayoutLifecycleHandler;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageDetail extends BasicTabActivity{

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public List<TabLayoutLifecycleHandler> createTabLayoutHandlers() {
		goneFooter();
		List<TabLayoutLifecycleHandler> list = new ArrayList<TabLayoutLifecycleHandler>();
		TabLayoutLifecycleHandler inbox = new TabSystemMessageInBox();
		TabLayoutLifecycleHandler outbox = new TabSystemMessageOutBox();
		TabLayoutLifecycleHandler draftsbox = new TabSystemMessageDraftsBox();
		list.add(inbox);
		list.add(outbox);
		list.add(draftsbox);
		return list;
	}

}
