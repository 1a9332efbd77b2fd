/*
 * Shows the message screen: the base create step runs first, then the title is set from a string
 * resource and the layout is inflated.
 */
package com.ralrebex.sipua.lite.ui;

import android.os.Bundle;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.t190.ui.BasicInjectKeyEventActivity;

public class LiteMessageActivity extends BasicInjectKeyEventActivity {

    @Override
    public void onActivityCreate(Bundle bundle) {
        super.onActivityCreate(bundle);
        setBasicTitle(getResources().getString(R.string.sim_sms_sub));
        setContentView(R.layout.lite_message_activity);

    }

}
