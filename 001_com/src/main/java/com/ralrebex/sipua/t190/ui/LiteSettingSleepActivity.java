/*
 * Sleep-mode setting screen with four radio buttons for modes 0 to 3. Any stored value other than
 * 0, 1 or 2 shows option 3. Each change saves the mode through SharedPreferencesUtil and passes it
 * to TestPackageReceiver.start. A receiver registered in init and unregistered in
 * onActivityDestroy closes the screen on a cancel or power-key broadcast.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.TestPackageReceiver;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;

public class LiteSettingSleepActivity extends BasicInjectKeyEventActivity{
    private static final String TAG = "LiteSettingSleepActivity";
    private RadioGroup group;
    private IntentFilter mFilter;
    
    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onActivityCreate()");
        setContentView(R.layout.lite_setting_sleep_activity);
        setBasicTitle(getResources().getString(R.string.sleep_setting));
        group = (RadioGroup)this.findViewById(R.id.z106w_sleep_setting_radioGroup);
        // init checks the stored option before the listener is attached, so showing the current
        // mode does not save it again.
        init();
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is read from the group rather than from checkedId. Any id other
                // than the four options is ignored.
                switch (group.getCheckedRadioButtonId()) {
                case R.id.rbtn_sleep_setting_0:
                    saveData(0);
                    break;
                case R.id.rbtn_sleep_setting_1:
                    saveData(1);
                    break;
                case R.id.rbtn_sleep_setting_2:
                    saveData(2);
                    break;
                case R.id.rbtn_sleep_setting_3:
                    saveData(3);
                    break;

                default:
                    break;
                }
            }
        });
    }
    private void init() {
        int mode = SharedPreferencesUtil.getSleepMode();
        if (mode == 0) {
            group.check(R.id.rbtn_sleep_setting_0);
        } else if (mode == 1) {
            group.check(R.id.rbtn_sleep_setting_1);
        } else if (mode == 2) {
            group.check(R.id.rbtn_sleep_setting_2);
        } else {
            group.check(R.id.rbtn_sleep_setting_3);
        }
        mFilter=new IntentFilter();
        mFilter.addAction("android.intent.action.cancel");
        mFilter.addAction("flyscale.hotkey.power.up");
        registerReceiver(recv, mFilter);
    }
    /**
     * Stores the mode first and then passes the same value to TestPackageReceiver.start.
     */
    private void saveData(int mode) {
        SharedPreferencesUtil.setSleepMode(mode);
        TestPackageReceiver.start(mode);
    }

    @Override
    public void onActivityStart() {
        Logger.debug(TAG, "onActivityStart()");

    }

    @Override
    public void onActivityPause() {
        Logger.debug(TAG, "onActivityPause()");

    }

    @Override
    public void onActivityStop() {
        Logger.debug(TAG, "onActivityStop()");

    }

    @Override
    public void onActivityResume() {
        Logger.debug(TAG, "onActivityResume()");

    }

    @Override
    public void onActivityDestroy() {
        if (recv != null) {
            unregisterReceiver(recv);
        }
        Logger.debug(TAG, "onActivityDestory()");

    }

    @Override
    public int getContentViewId() {
        // The layout is set by setContentView in onActivityCreate instead.
        return 0;
    }
    @Override
	public boolean isSupportDisplayMsg() {
		return false;
	}
    @Override
    protected boolean onMenuDown() {
        // Checking the focused button fires the change listener, which saves that mode before the
        // screen finishes. If nothing has focus, the screen closes without saving.
        RadioButton checked = (RadioButton)group.getFocusedChild();
        if(checked!=null){
            checked.setChecked(true);
        }
        finish();
        return true;
    }
    @Override
    protected boolean onConfrimDown() {
        RadioButton checked = (RadioButton)group.getFocusedChild();
        if(checked!=null){
            checked.setChecked(true);
        }
        finish();
        return true;
    }
    /**
     * Closes the screen when either registered action is received. The action is checked again
     * here because the filter is built in init.
     */
    private BroadcastReceiver recv = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if("android.intent.action.cancel".equals(intent.getAction())
                    ||"flyscale.hotkey.power.up".equals(intent.getAction())){
                finish();
            }
        }
    };
}
