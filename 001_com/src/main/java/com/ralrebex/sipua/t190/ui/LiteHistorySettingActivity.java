/*
 * Edits the maximum history record count. The saved value, default "27000", is loaded into a text
 * field. Save stores the value in "maxnum_history" and in DeviceInfo.maxNum, falling back to the
 * previous value when the entry is blank, unparsable, 0 or above 27000. When the device supports a
 * custom input method, pressing the centre key on the focused field opens an external input
 * activity with request code 170. onActivityResult writes its returned digits back into the field.
 */
package com.ralrebex.sipua.t190.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.log.Logger;
import com.ralrebex.sipua.config.AppConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.regex.Pattern;

public class LiteHistorySettingActivity extends BasicInjectKeyEventActivity {

    EditText history_edt;
    private Button saveBtn;
    private Button cancelBtn;
    SharedPreferences sharedPreferences;
    /**
     * Value loaded at start; it is the fallback both for rejected entries and for non-numeric
     * input from the external input activity.
     */
    String prestr;
    /**
     * Text chosen for saving: the typed entry, or prestr when the field is empty.
     */
    String num = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lite_history_setting_layout);
        setBasicTitle(R.string.setting_history_record);
        history_edt = (EditText) findViewById(R.id.history_set_num_edt);
        sharedPreferences = getSharedPreferences(
                "com.ralrebex.sipua_preferences", Activity.MODE_PRIVATE);
        // Without a saved value, the limit starts at "27000", which is also the largest value save
        // accepts.
        prestr = sharedPreferences.getString("maxnum_history", "27000");
        history_edt.setText(prestr);
        saveBtn = (Button) findViewById(R.id.history_setting_save_btn);
        cancelBtn = (Button) findViewById(R.id.history_setting_cancel_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String name = history_edt.getText().toString();
                // An empty field falls back to the stored value, so saving without typing keeps
                // the current limit.
                if (name.equals("") || name == null) {
                    name = prestr;
                    num = name;
                } else {

                    name = history_edt.getText().toString();
                    num = name;
                }

                // Text that is not a plain integer, or is beyond the int range, is treated as 0.
                int nums;
                try {
                    nums = Integer.parseInt(num);
                } catch (NumberFormatException e) {
                    nums = 0;
                }

                // For example, "30000" exceeds 27000 and "abc" parses as 0, so both keep prestr.
                // "500" is stored as "500".
                if (nums > 27000 || nums == 0) {
                    DeviceInfo.maxNum = prestr;
                    sharedPreferences.edit()
                            .putString("maxnum_history", prestr).commit();
                } else {
                    DeviceInfo.maxNum = num;
                    sharedPreferences.edit()
                            .putString("maxnum_history", num).commit();
                }
                finish();

            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    public boolean isNumeric(String str) {
        // The pattern uses *, so an empty string also matches.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 170 is the request code sendIntent uses to launch the external input activity.
            case 170:
                if (data != null) {
                    String str = data.getStringExtra("input results");
                    // Returned text made only of digits goes into the field; anything else puts
                    // prestr back.
                    if (isNumeric(str)) {
                        history_edt.setText(str);
                    } else {
                        history_edt.setText(prestr);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenSoftInput(KeyEvent event) {
        super.onHiddenSoftInput(event);
        Logger.log("inputMethod", "[onHiddenSoftInput] keycode = %s", event.toString());
        // The launch happens only for the centre key while the count field has focus.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && history_edt.isFocused()) {
            sendIntent();
        }
    }

    private void sendIntent() {

        // Nothing is launched unless the configuration reports support for a custom input method.
        // A failure to start the activity is caught and printed, so the screen stays usable.
        if (AppConfigManager.getInstance().isSupportCustomInputMethod()) {

            Logger.log("inputMethod", "===sendIntent===");
            Intent it = new Intent();
            it.setAction(Intent.ACTION_MAIN);
            it.setComponent(new ComponentName("cc.unipro.nasim", "cc.unipro.nasim.Main"));
            try {
                startActivityForResult(it, 170);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
