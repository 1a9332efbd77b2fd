/*
 * Places an SOS call without showing any UI. onCreate sets the layout and shrinks the window to
 * zero size with no dimming. It then calls CallUtil.makeSOSCall with Receiver.mContext and
 * DeviceInfo.svpnumber and finishes at once.
 */
package com.ralrebex.broadcastptt;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;

public class TestPttActivity extends Activity {
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_ptt_layout);
        
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Multiplying by 0 makes both dimensions 0, so the window takes no screen space while the
        // call starts.
        attributes.height = display.getHeight() * 0;
        attributes.width = display.getWidth() * 0;
        attributes.dimAmount = 0;//设置背景灰度为0
        
        getWindow().setAttributes(attributes);
        
        CallUtil.makeSOSCall(Receiver.mContext, DeviceInfo.svpnumber, null);
        
        this.finish();

    }
}
