/*
 * Settings screen that picks whether an alarm sends video or audio information and stores the
 * choice as the int "AlarmInfoType" in the app preferences file. The radio group listener writes
 * on every change. InitRadioButton runs after the listener is set and checks the saved choice.
 * Either confirm key checks the focused button, which fires the listener, and then closes the
 * screen.
 */
package com.ralrebex.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.adaptation.Adapter;
import com.ralrebex.sipua.common.ui.activity.BasicTerminalActivity;

public class AlarmSettingListActivity extends BasicTerminalActivity {
    public boolean isFront;

    @Override
    public boolean isSupportPlaceHolder() {
        return Adapter.getAdapter().isSupportPlacHolder();
    }

    private RadioButton audio, video;

    /**
     * Video is stored as 1 and audio as 0. Since 0 is also the default read back, a missing key
     * shows audio.
     */
    static final int ITEM_VIDEO = 1;
    static final int ITEM_DEFAULT = 0;
    static final int ITEM_AUDIO = 0;
    private RadioGroup alarmItemsGroup;
    SharedPreferences mSharedPreferences;
    private final String sharedPrefsFile = "com.ralrebex.sipua_preferences";
    private final String sharedPrefsFile_Usb = "com.ralrebex.sipua_preferences_usb";
    SharedPreferences mypre = null;
    SharedPreferences usbpre = null;

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.setting_alarm);
        getIntent();
        setBasicTitle(R.string.setting_emergency);
        showBootomLeftView(getString(R.string.ok));
        usbpre = getSharedPreferences(sharedPrefsFile_Usb, MODE_PRIVATE);
        mSharedPreferences = getSharedPreferences(sharedPrefsFile, MODE_PRIVATE);

        alarmItemsGroup = (RadioGroup) this.findViewById(R.id.setting_func_key_items_layout);

        video = (RadioButton) this.findViewById(R.id.setting_alarm_video);
        audio = (RadioButton) this.findViewById(R.id.setting_alarm_audio);

        alarmItemsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // commit writes the value synchronously before the listener returns, so the choice
                // is saved even if the screen closes right after.
                mypre = getSharedPreferences(sharedPrefsFile, MODE_PRIVATE);
                // 获取编辑器
                SharedPreferences.Editor edit = mypre.edit();
                if (checkedId == video.getId()) {
                    edit.putInt("AlarmInfoType", ITEM_VIDEO);
                } else if (checkedId == audio.getId()) {
                    edit.putInt("AlarmInfoType", ITEM_AUDIO);
                }
                // 提交修改
                edit.commit();
            }
        });
        // Runs after the listener is attached, so its check() fires the listener; opening the
        // screen with no saved value checks audio and stores 0.
        InitRadioButton();
    }

    @Override
    public int getContentViewId() {
        // The layout is set directly with setContentView in onActivityCreate, so no id is returned
        // here.
        return 0;
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    protected boolean onMenuConfrimDown() {
        // getFocusedChild is null when no child of the group holds focus; then nothing changes and
        // the screen just closes. Checking a button fires the listener, which saves the choice.
        RadioButton rb = (RadioButton) alarmItemsGroup.getFocusedChild();
        if (rb != null) {
            rb.setChecked(true);
        }
        finish();
        return true;
    }

    @Override
    public void onActivityDestroy() {

    }

    private String getTitle(final Intent intent) {
        return intent.getStringExtra("com.ralrebex.extra.VIDEO_TITLE");
    }

    private String getAction(final Intent intent) {
        return intent.getStringExtra("com.ralrebex.extra.VIDEO_ACTION");
    }


    @Override
    public boolean isSupportDisplayMsg() {
        return false;
    }

    private void InitRadioButton() {
        mypre = getSharedPreferences(sharedPrefsFile, MODE_PRIVATE);
        int value = mypre.getInt("AlarmInfoType", 0);
        // Any stored value other than 0 or 1 leaves both buttons unchecked, so the listener is not
        // fired and nothing is written.
        if (value == 1) {
            alarmItemsGroup.check(R.id.setting_alarm_video);
        } else if (value == 0) {
            alarmItemsGroup.check(R.id.setting_alarm_audio);
        }
    }

    @Override
    protected boolean onConfrimDown() {
        RadioButton rb = (RadioButton) alarmItemsGroup.getFocusedChild();
        if (rb != null) {
            rb.setChecked(true);
        }
        finish();
        return true;
    }
}
