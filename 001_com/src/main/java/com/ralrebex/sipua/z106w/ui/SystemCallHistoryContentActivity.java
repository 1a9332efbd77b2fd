package com.ralrebex.sipua.z106w.ui;

import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.z106w.fw.ui.BasicTabActivity;
import com.ralrebex.sipua.z106w.fw.ui.TabLayoutLifecycleHandler;

import java.util.ArrayList;
import java.util.List;

public class SystemCallHistoryContentActivity extends BasicTabActivity {
    private static final String TAG = "SystemCallHistoryContentActivity";

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public List<TabLayoutLifecycleHandler> createTabLayoutHandlers() {
        Logger.debug(TAG, "createTabLayoutHandlers()");
        goneFooter();
        // List order sets each tab's index. SystemCallHistoryActivity sends 0 for dialed, 1 for
        // received, 2 for missed and 3 for intercepted calls under the tab-index extra, so both
        // must stay in step.
        List<TabLayoutLifecycleHandler> tabLayoutList = new ArrayList<TabLayoutLifecycleHandler>();
        TabLayoutLifecycleHandler systemCallHistroyDialedNumActivity = new SystemCallHistroyDialedNumActivity();
        TabLayoutLifecycleHandler systemCallHistroyReceivedCallActivity = new SystemCallHistroyReceivedCallActivity();
        TabLayoutLifecycleHandler systemCallHistroyMissedCallActivity = new SystemCallHistroyMissedCallActivity();
        TabLayoutLifecycleHandler systemCallHistroyInterceptCallActivity = new SystemCallHistroyInterceptCallActivity();
        tabLayoutList.add(systemCallHistroyDialedNumActivity);
        tabLayoutList.add(systemCallHistroyReceivedCallActivity);
        tabLayoutList.add(systemCallHistroyMissedCallActivity);
        tabLayoutList.add(systemCallHistroyInterceptCallActivity);
        return tabLayoutList;
    }
}
