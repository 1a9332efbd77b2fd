package com.belritia.im.kit.module.group;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.belritia.im.kit.R;
import com.belritia.im.kit.base.ArrowIMBaseFragment;
import com.belritia.im.kit.common.interfaces.GroupListFragCallback;
import com.belritia.im.kit.common.interfaces.GroupListTopNavListener;

/**
 * The own groups and discussions, one tab each; taps and menu choices on them go to the callback.
 */
public class GroupMainFrag extends ArrowIMBaseFragment implements GroupListTopNavListener {

    private GroupListFragCallback groupListFragCallback;
    private final Fragment[] lists = new Fragment[2];
    private int tabIndex = -1;

    public void setGroupListFragCallback(GroupListFragCallback callback) {
        this.groupListFragCallback = callback;
    }

    @Override
    protected int getContentViewID() {
        return R.layout.arrow_im_group_main_frag;
    }

    @Override
    protected Context initContext() {
        return getActivity();
    }

    @Override
    protected void initView(View view) {
        Fragment restoredNav = getChildFragmentManager().findFragmentById(R.id.group_list_nav);
        if (restoredNav == null) {
            GroupListTopNavFrag nav = new GroupListTopNavFrag();
            nav.setGroupListTopNavListener(this);
            getChildFragmentManager().beginTransaction().add(R.id.group_list_nav, nav).commit();
        } else {
            ((GroupListTopNavFrag) restoredNav).setGroupListTopNavListener(this);
        }
    }

    @Override
    public void setTabContent(int index) {
        if (index == tabIndex) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (lists[index] == null) {
            GroupDiscussListFrag list = new GroupDiscussListFrag();
            // listId 2 lists groups, 1 discussions
            list.setListId(index == 0 ? 2 : 1);
            list.setGroupListFragCallback(groupListFragCallback);
            lists[index] = list;
            ft.add(R.id.group_list_content, list);
        } else {
            ft.show(lists[index]);
        }
        if (tabIndex >= 0) {
            ft.hide(lists[tabIndex]);
        }
        ft.commit();
        tabIndex = index;
    }

    @Override
    protected boolean isInvalidateView() {
        return false;
    }
}
