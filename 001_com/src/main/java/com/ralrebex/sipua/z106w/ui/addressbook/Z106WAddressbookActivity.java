/*
 * Builds the address-book screen as a set of tab handlers. The group tab comes first, a
 * system-contacts tab follows only on devices where DeviceInfo.IS_SYSTEM_ADDRESSBOOKSUPPORTED is
 * true, and the department tab comes last. So the list holds two or three handlers, in the order
 * they were added.
 */
package com.ralrebex.sipua.z106w.ui.addressbook;

import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.ui.BasicTabActivity;
import com.ralrebex.sipua.z106w.fw.ui.TabLayoutLifecycleHandler;

import java.util.ArrayList;
import java.util.List;

public class Z106WAddressbookActivity extends BasicTabActivity {

    @Override
    public List<TabLayoutLifecycleHandler> createTabLayoutHandlers() {
        // The footer is hidden before the handlers are built.
        goneFooter();
        List<TabLayoutLifecycleHandler> list = new ArrayList<TabLayoutLifecycleHandler>();
        TabLayoutLifecycleHandler z106wTabGroup = new Z106WTabGroup();
        list.add(z106wTabGroup);
        
        // Off on devices without system address-book support, which then get only the group and
        // department tabs.
        if (DeviceInfo.IS_SYSTEM_ADDRESSBOOKSUPPORTED) {
            TabLayoutLifecycleHandler z106wTabSystemContacts = new Z106WTabSystemContacts();
            list.add(z106wTabSystemContacts);
        }
        TabLayoutLifecycleHandler z106wTabDepartment = new Z106WTabDepartment();
        list.add(z106wTabDepartment);
        return list;
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

}
