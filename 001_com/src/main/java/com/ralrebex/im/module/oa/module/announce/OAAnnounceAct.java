/*
 * Shows the announcement layout and has no logic of its own.
 */
package com.ralrebex.im.module.oa.module.announce;

import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.sipua.R;

public class OAAnnounceAct extends BaseActivity {


    @Override
    protected int getContentViewID() {
        return R.layout.oa_announce_act;
    }
}
