package com.belritia.im.kit.module.group;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import com.belritia.im.kit.R;
import com.belritia.im.kit.base.ArrowIMBaseFragment;
import com.belritia.im.kit.common.interfaces.GroupListTopNavListener;

/**
 * Tabs over a group list: groups (0) and discussions (1). The tab of argument "groupNavSelIndex"
 * is shown first; each choice goes to the listener.
 */
public class GroupListTopNavFrag extends ArrowIMBaseFragment {

    private GroupListTopNavListener groupListTopNavListener;

    public void setGroupListTopNavListener(GroupListTopNavListener listener) {
        this.groupListTopNavListener = listener;
    }

    @Override
    protected int getContentViewID() {
        return R.layout.arrow_im_group_list_top_nav_frag;
    }

    @Override
    protected Context initContext() {
        return getActivity();
    }

    @Override
    protected void initView(View view) {
        RadioGroup group = (RadioGroup) view.findViewById(R.id.groupNavRdGroup);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup g, int checkedId) {
                if (groupListTopNavListener != null) {
                    groupListTopNavListener.setTabContent(checkedId == R.id.groupNavDiscussRadio ? 1 : 0);
                }
            }
        });
        int index = getArguments() == null ? 0 : getArguments().getInt("groupNavSelIndex", 0);
        group.check(index == 1 ? R.id.groupNavDiscussRadio : R.id.groupNavGroupRadio);
    }

    @Override
    protected boolean isInvalidateView() {
        return false;
    }
}
