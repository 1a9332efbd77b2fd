package com.ralrebex.im.module.group.list.frag.interfac;

import android.view.View;
import android.widget.RadioButton;

import com.belritia.im.kit.module.group.GroupListTopNavFrag;
import com.ralrebex.sipua.R;

/**
 * Tabs of the notification screen: friend notifications (0) and group notifications (1).
 */
public class FriendMessageTopNavFrag extends GroupListTopNavFrag {

    @Override
    protected void initView(View view) {
        ((RadioButton) view.findViewById(R.id.groupNavGroupRadio)).setText(R.string.friend_notify);
        ((RadioButton) view.findViewById(R.id.groupNavDiscussRadio)).setText(R.string.group_notify);
        super.initView(view);
    }
}
