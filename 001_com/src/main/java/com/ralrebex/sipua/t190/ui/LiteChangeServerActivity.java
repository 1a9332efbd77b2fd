/*
 * Lets the user pick or type the server host and saves it as the app's configuration address. Two
 * radio buttons fill the text field with preset hosts and set position to 1 or 2, and init
 * restores the saved choice from AppSettings. Save builds DeviceInfo.CONFIG_CONFIG_URL from the
 * typed host and stores it under "changeServer". It also writes locateModle 3 and the server
 * position, then finishes every stacked activity and exits the app. handClickEvent and
 * createDialog form a second path: a confirm dialog whose OK button stores ip and applies a
 * language choice before exiting.
 */
package com.ralrebex.sipua.t190.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.activity.ActivityStack;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.util.AppSettings;
import com.ralrebex.utils.Tools;

import java.util.Locale;

public class LiteChangeServerActivity extends BasicInjectKeyEventActivity {

    private RadioGroup radiogroup;
    private Button saveBtn;
    private Button cancelBtn;
    EditText server_edt;
    SharedPreferences sharedPreferences;
    /**
     * Host read from preferences at start; it becomes the initial text of server_edt and is not
     * reread after that.
     */
    String serverIp;
    String ip;
    /**
     * Server choice written by the radio listener (1 or 2) or taken from AppSettings in init. If
     * init gets any other value, no button is checked and save writes that value back unchanged.
     */
    int position;
    private AlertDialog mAlertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lite_change_server_setting_layout);
        setBasicTitle(R.string.setting_change_server);
        server_edt = (EditText) findViewById(R.id.change_server_edt);
        sharedPreferences = getSharedPreferences(
                "com.ralrebex.sipua_preferences", Activity.MODE_PRIVATE);
        // When nothing has been saved yet, the field shows the first preset host, the same one the
        // first radio button inserts.
        serverIp = sharedPreferences.getString("changeServer",
                "primary-server.example");
        server_edt.setText(serverIp);
        saveBtn = (Button) findViewById(R.id.change_server_setting_save_btn);
        cancelBtn = (Button) findViewById(R.id.change_server_setting_cancel_btn);
        radiogroup = (RadioGroup) findViewById(R.id.change_server_setting_radioGroup);
        // init runs before the listener is attached, so checking the saved button here does not
        // fire onCheckedChanged. A custom host loaded into server_edt is therefore not replaced by
        // a preset.
        init();
        radiogroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Selecting a button replaces whatever is in server_edt with that button's
                        // preset host, so typed text is lost on a switch.
                        switch (group.getCheckedRadioButtonId()) {
                            case R.id.rbtn_change_serve_domestic:
                                position = 1;
                                server_edt.setText("primary-server.example");

                                break;
                            case R.id.rbtn_change_serve_abroad:
                                position = 2;
                                server_edt.setText("secondary-server.example");
                                break;
                            default:
                                break;
                        }
                    }
                });
        saveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String changeServerIp = server_edt.getText().toString();
                // Empty or whitespace-only input saves nothing and leaves the screen open. The
                // trim is used only for this test, so surrounding spaces in a non-blank entry are
                // stored as typed.
                if (changeServerIp.trim().isEmpty()) {
                    return;
                }
                DeviceInfo.CONFIG_CONFIG_URL = "http://" + changeServerIp
                        + ":8000/ptt_http_terminal.php";

                sharedPreferences = getSharedPreferences(
                        "com.ralrebex.sipua_preferences", Activity.MODE_PRIVATE);
                sharedPreferences.edit().putString("changeServer", changeServerIp).commit();

                // Sets locateModle to 3 in the default preferences, the value the location-mode
                // screens write for the button that stops the location service.
                SharedPreferences sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(SipUAApp.appContext);
                SharedPreferences.Editor editor = sharedPreferences1.edit();
                editor.putInt("locateModle",3);
                editor.commit();
                AppSettings.setServerPosition(position);
                // Every activity in the stack is finished before the process exit call.
                ActivityStack.getDefault().finishAll();

                Tools.exitApp(SipUAApp.getAppContext());


            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    /**
     * 初始化
     */
    private void init() {
        position = AppSettings.getServerPosition();
        // Only 1 and 2 map to a button, and any other stored position leaves the group unchecked.
        if (position == 1) {
            radiogroup.check(R.id.rbtn_change_serve_domestic);
        } else if (position == 2) {
            radiogroup.check(R.id.rbtn_change_serve_abroad);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Applies a language choice and restarts: 1 selects Simplified Chinese and 2 selects English.
     * Any other value keeps the current locale's language and country, but still stores
     * languageType 1. The parameter shadows the position field.
     */
    final void handClickEvent(int position) {

        int languageType = 1;
        SharedPreferences sp = this.getSharedPreferences(
                "com.ralrebex.sipua_preferences", this.MODE_PRIVATE);

        Resources resources = this.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        // 应用用户选择语言
        String language = config.locale.getLanguage();
        String country = config.locale.getCountry();

        // For example, position 2 sets config.locale to English, the broadcast extras to "en" and
        // "EN", and languageId to 2.
        switch (position) {
            case 1: {
                config.locale = Locale.SIMPLIFIED_CHINESE;
                language = "zh";
                country = "CN";
                languageType = 1;
            }
            break;

            case 2: {
                config.locale = Locale.ENGLISH;
                language = "en";
                country = "EN";
                languageType = 2;
            }
            break;
            default:
                break;

        }

        // Pushes the changed locale into this activity's Resources before the app exits.
        resources.updateConfiguration(config, dm);

        Locale[] array = Locale.getAvailableLocales();
        // Only logs each locale the runtime reports and has no effect on the chosen language.
        for (int i = 0, j = array.length; i < j; i++) {
            Log.i("language", "local: " + array[i]);
        }
        // set appset
        AppSettings.setLanguageId(languageType);
        // languageId is kept in two places, AppSettings and the shared preference file, and both
        // get the same languageType.
        sp.edit().putInt("languageId", languageType).commit();

        Log.i("language", "languageNew: " + config.locale.getLanguage()
                + " ; countryNew: " + config.locale.getCountry());

        // use broadcast
        Intent intent = new Intent("unipro.language.set");
        // setPackage limits delivery of this broadcast to receivers in the settings package.
        intent.setPackage("com.android.settings");
        intent.putExtra("language", language);
        intent.putExtra("country", country);
        this.sendBroadcast(intent);

        // As with save, all activities are finished first and then the app exits so the new
        // language is not applied to screens that are still open.
        ActivityStack.getDefault().finishAll();
        Tools.exitApp(SipUAApp.getAppContext());

    }

    /**
     * 自带提示框： 【是否确定更新IP】 【取消】【确定】
     */
    private void createDialog() {

        // Builds a confirmation dialog and keeps it in mAlertDialog. OK stores the host in ip and
        // then runs handClickEvent, and Cancel closes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.server_address_tip);//  服务器地址提示框
        builder.setMessage(getResources().getString(R.string.server_address_is_sure_tip));// 您确定将服务器地址修改成  
        builder.setPositiveButton(getResources().getString(R.string.delete_ok),
                new DialogInterface.OnClickListener() {// 确定

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("test", "alertDialog************111");
                        // Uses the ip field, not the text box, to build the URL and the stored
                        // "changeServer" value.
                        DeviceInfo.CONFIG_CONFIG_URL = "http://" + ip
                                + ":8000/ptt_http_terminal.php";

                        sharedPreferences = getSharedPreferences(
                                "com.ralrebex.sipua_preferences", Activity.MODE_PRIVATE);
                        sharedPreferences.edit().putString("changeServer", ip).commit();
                        // Passes the position field, so the language applied follows the current
                        // server choice: 1 gives Chinese and 2 gives English.
                        handClickEvent(position);

                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.cancel),// 取消
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("test", "alertDialog************222");
                        finish();

                    }
                });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Consumes the back key so the dialog cannot be dismissed that way; only its two
                // buttons close it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }

                return false;
            }
        });


        mAlertDialog = builder.create();
    }
}
