/*
 * Settings screen that maps the function key to video, audio or photo and stores the choice as the
 * int "functionKey" in the app preferences file. The radio group listener writes on every change.
 * InitRadioButton runs after the listener is attached and checks the saved option. Either confirm
 * key checks the focused button, which also saves through the listener, before closing.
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

public class FuncKeySettingListActivity extends BasicTerminalActivity {
    public boolean isFront;

    @Override
    public boolean isSupportPlaceHolder() {
        return Adapter.getAdapter().isSupportPlacHolder();
    }

    private RadioButton audio, video, photo, rb_720p, rb_vga, rb_qvga;

    /**
     * Video is 0, the same as ITEM_DEFAULT and the default read in InitRadioButton, so without a
     * saved value video is selected. Audio is 1 and photo is 2.
     */
    static final int ITEM_VIDEO = 0;
    static final int ITEM_AUDIO = 1;
    static final int ITEM_DEFAULT = 0;
    static final int ITEM_PHOTO = 2;
    private RadioGroup functionKeyItemsGroup, maingroup, solutionGroup;
    SharedPreferences mSharedPreferences;
    private final String sharedPrefsFile = "com.ralrebex.sipua_preferences";
    private final String sharedPrefsFile_Usb = "com.ralrebex.sipua_preferences_usb";
    SharedPreferences mypre = null;
    SharedPreferences usbpre = null;

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.setting_func_key);
        getIntent();
        setBasicTitle(R.string.setting_function);
        showBootomLeftView(getString(R.string.ok));
        usbpre = getSharedPreferences(sharedPrefsFile_Usb, MODE_PRIVATE);
        mSharedPreferences = getSharedPreferences(sharedPrefsFile, MODE_PRIVATE);


        maingroup = null;
        solutionGroup = null;
        functionKeyItemsGroup = (RadioGroup) this.findViewById(R.id.setting_func_key_items_layout);

        video = (RadioButton) this.findViewById(R.id.setting_func_key_video);
        audio = (RadioButton) this.findViewById(R.id.setting_func_key_audio);
        photo = (RadioButton) this.findViewById(R.id.setting_func_key_photo);

        functionKeyItemsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The preferences are fetched again on each change. commit writes synchronously,
                // so the value is stored before confirm calls finish.
                mypre = getSharedPreferences(sharedPrefsFile, MODE_PRIVATE);
                // 获取编辑器
                SharedPreferences.Editor edit = mypre.edit();
                if (checkedId == video.getId()) {
                    edit.putInt("functionKey", ITEM_VIDEO);
                } else if (checkedId == audio.getId()) {
                    edit.putInt("functionKey", ITEM_AUDIO);
                } else if (checkedId == photo.getId()) {
                    edit.putInt("functionKey", ITEM_PHOTO);
                }
                // 提交修改
                edit.commit();
            }
        });
        // The check() inside fires the listener just attached, so the first opening with no saved
        // value writes 0 (video) back to the file.
        InitRadioButton();
    }

    @Override
    public int getContentViewId() {
        // No id is returned because the layout is already set with setContentView in
        // onActivityCreate.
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
        // When no child of the group holds focus this is null, and the screen closes without
        // changing the choice.
        RadioButton rb = (RadioButton) functionKeyItemsGroup.getFocusedChild();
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
        // Example: a stored 2 checks the photo button. A value outside 0 to 2 checks nothing, so
        // the listener is not fired and nothing is rewritten.
        int value = mypre.getInt("functionKey", 0);
        if (value == 0) {
            functionKeyItemsGroup.check(R.id.setting_func_key_video);
        } else if (value == 1) {
            functionKeyItemsGroup.check(R.id.setting_func_key_audio);
        } else if (value == 2) {
            functionKeyItemsGroup.check(R.id.setting_func_key_photo);
        }
    }

    @Override
    protected boolean onConfrimDown() {
        // Same path as onMenuConfrimDown: the focused button is checked, so the listener saves it,
        // and then the screen closes.
        RadioButton rb = (RadioButton) functionKeyItemsGroup.getFocusedChild();
        if (rb != null) {
            rb.setChecked(true);
        }
        finish();
        return true;
    }
}
