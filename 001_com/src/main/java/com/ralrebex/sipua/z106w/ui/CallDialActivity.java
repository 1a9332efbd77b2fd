/*
 * Sets up a tabbed dial screen with the footer hidden, passing BasicTabActivity two handlers in
 * tab order: CallDialRecordNumberGruopActivity first and CallDialSipdroidActivity second.
 */
package com.ralrebex.sipua.z106w.ui;

import com.ralrebex.sipua.z106w.fw.ui.BasicTabActivity;
import com.ralrebex.sipua.z106w.fw.ui.TabLayoutLifecycleHandler;

import java.util.ArrayList;
import java.util.List;

public class CallDialActivity extends BasicTabActivity {

	@Override
	public List<TabLayoutLifecycleHandler> createTabLayoutHandlers() {
		goneFooter();
		List<TabLayoutLifecycleHandler> list = new ArrayList<TabLayoutLifecycleHandler>();
		CallDialRecordNumberGruopActivity numberRecord = new CallDialRecordNumberGruopActivity();
		CallDialSipdroidActivity sipDroid = new CallDialSipdroidActivity();
		list.add(numberRecord);
		list.add(sipDroid);
		return list;
	}
}
