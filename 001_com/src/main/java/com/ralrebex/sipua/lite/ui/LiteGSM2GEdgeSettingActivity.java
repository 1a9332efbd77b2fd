/*
 * Switches one stored flag, SharedPreferencesUtil's PTT 2G setting, through a two-button radio
 * group whose labels are replaced with enable and disable PTT strings. The listener is attached
 * before the group is checked from the stored value, so every change writes the flag at once,
 * including a first check that changes the selection. The menu key checks the focused button,
 * which saves through the same listener, and then closes the screen.
 */
package com.ralrebex.sipua.lite.ui;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.t190.ui.BasicInjectKeyEventActivity;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;

public class LiteGSM2GEdgeSettingActivity extends BasicInjectKeyEventActivity {

    private static final String TAG = "LiteGSM2GEdgeSettingActivity";
    private RadioGroup group;

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onActivityCreate()");
        setContentView(R.layout.lite_gms2gedgesetting_activity);
        setBasicTitle(getResources().getString(R.string.gsm_2g_edge));
        group = (RadioGroup) findViewById(R.id.z106w_flashlight_radioGroup1);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the group's current selection, which equals checkedId; any ID other than
                // open or close saves nothing.
                int checkId = (group.getCheckedRadioButtonId());
                switch (checkId) {
                    case R.id.open:
                        saveData(true);
                        break;
                    case R.id.close:
                        saveData(false);
                        break;
                    default:
                        break;
                }
            }
        });
        boolean enable2G = SharedPreferencesUtil.getPTT2GEnabled();
        // A stored true maps to the open button and false maps to close.
        int checkRadioButton = enable2G ? R.id.open : R.id.close;
        if (checkRadioButton == R.id.close) {
            group.check(R.id.close);
        } else {
            group.check(R.id.open);
        }
        RadioButton open = (RadioButton) findViewById(R.id.open);
        open.setText(R.string.enable_ptt);
        RadioButton close = (RadioButton) findViewById(R.id.close);
        close.setText(R.string.disable_ptt);
    }


    private void saveData(boolean open) {
        SharedPreferencesUtil.setPTT2GEnabled(open);
    }

    @Override
    protected boolean onMenuDown() {
        // getFocusedChild returns the group's direct child that holds focus, and it is cast to
        // RadioButton, so the group's focusable children must be those buttons. With no focused
        // child nothing changes, and the screen still closes.
        RadioButton focusedChild = (RadioButton) group.getFocusedChild();
        if (focusedChild != null) { // select eq focus
            focusedChild.setChecked(true);
        }
        finish();
        return true;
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
        Logger.debug(TAG, "onActivityDestory()");

    }

    @Override
    public int getContentViewId() {
        return 0;
    }

}
