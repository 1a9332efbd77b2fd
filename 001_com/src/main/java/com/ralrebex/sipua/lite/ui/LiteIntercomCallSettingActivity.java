/*
 * Lists four intercom call options. Clicking one, or pressing menu on the focused one, opens
 * LiteSettingsDetailActivity with type 8, 9, 10 or 11. A broadcast receiver is registered at
 * create and removed at destroy. It closes the screen on either of two actions, but only while
 * this screen is the top activity. On the "xll2" model the entries are centered.
 */
package com.ralrebex.sipua.lite.ui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.t190.ui.BasicInjectKeyEventActivity;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.util.NoDoubleClickUtils;

import java.util.List;

public class LiteIntercomCallSettingActivity extends BasicInjectKeyEventActivity implements View.OnClickListener {

    private static final String TAG = "LiteIntercomCallSettingActivity";
    private TextView highLevelSetting;
    private TextView sameLevelSetting;
    private TextView lowLevelSetting;
    private TextView autoSetting;
    private IntentFilter mFilter;

    /**
     * Closes this screen when "android.intent.action.cancel" or the power-up hotkey action
     * arrives. getRunningTasks(1) returns at most the top task, and its top activity's class name
     * is compared with this class. The broadcast is therefore ignored while another screen covers
     * this one.
     */
    private BroadcastReceiver recv = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.cancel".equals(intent.getAction()) || "flyscale.hotkey.power.up".equals(intent.getAction())) {
                ActivityManager am = (ActivityManager) SipUAApp.mContext.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
                ComponentName cn = list.get(0).topActivity;
                if(LiteIntercomCallSettingActivity.class.getName().equals(cn.getClassName())){
                    finish();
                }
            }
        }
    };

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onActivityCreate()");
        setContentView(R.layout.lite_intercom_call_setting);
        setBasicTitle(getResources().getString(R.string.setting_intercom_call));
        highLevelSetting = (TextView) findViewById(R.id.gqt_intercom_high);
        sameLevelSetting = (TextView) findViewById(R.id.gqt_intercom_same);
        lowLevelSetting = (TextView) findViewById(R.id.gqt_intercom_low);
        autoSetting = (TextView) findViewById(R.id.gqt_intercom_auto);

        highLevelSetting.setOnClickListener(this);
        sameLevelSetting.setOnClickListener(this);
        lowLevelSetting.setOnClickListener(this);
        autoSetting.setOnClickListener(this);

        // The emptiness check comes first, so equals is never called on a null or empty model
        // string.
        if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)) {

            if(DeviceInfo.DEVICEMODEL.equals("xll2")){
                highLevelSetting.setGravity(Gravity.CENTER);
                sameLevelSetting.setGravity(Gravity.CENTER);
                lowLevelSetting.setGravity(Gravity.CENTER);
                autoSetting.setGravity(Gravity.CENTER);
            }
        }
        mFilter = new IntentFilter();
        mFilter.addAction("android.intent.action.cancel");
        mFilter.addAction("flyscale.hotkey.power.up");
        // Paired with unregisterReceiver in onActivityDestroy; both calls must use the same recv
        // instance.
        registerReceiver(recv,mFilter);
    }


    @Override
    public void onClick(View v) {
        // A click is handled only when NoDoubleClickUtils.isDoubleClick() returns false.
        if (!NoDoubleClickUtils.isDoubleClick()) {
            handClickEvent(v);
        }
    }


    @Override
    protected boolean onMenuDown() {
        Logger.debug(TAG, "onMenuDown()");
        View mFocusView = getCurrentFocus();
        if (mFocusView == null) {
            mFocusView = highLevelSetting;
        }

        if (!NoDoubleClickUtils.isDoubleClick()) {
            handClickEvent(mFocusView);
        }

        return true;
    }


    /**
     * Maps each entry's view ID to a type code. A view with any other ID, such as an unrelated
     * focused view, does nothing.
     */
    private void handClickEvent(View v) {
        switch (v.getId()) {
            case R.id.gqt_intercom_high:

                startIntent(8);
                break;
            case R.id.gqt_intercom_same:

                startIntent(9);
                break;
            case R.id.gqt_intercom_low:

                startIntent(10);
                break;
            case R.id.gqt_intercom_auto:

                startIntent(11);
                break;

        }
    }

    /**
     * The code is passed as the "type" int extra to a new LiteSettingsDetailActivity, and this
     * screen stays underneath it.
     */
    private void startIntent(int type) {
        Intent intent = new Intent(this, LiteSettingsDetailActivity.class);
        intent.putExtra("type", type);

        startActivity(intent);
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
        if(recv!=null){
            unregisterReceiver(recv);
        }
        Logger.debug(TAG, "onActivityDestory()");

    }

    @Override
    public int getContentViewId() {
        return 0;
    }

}
