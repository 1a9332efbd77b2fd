/*
 * Home menu screen with entries for contacts, quick talk-back groups, call history, messages,
 * system settings and PTT settings. Every entry except system settings opens its screen only when
 * PttUserService reports a successful registration; otherwise it shows the hint_error toast. The
 * cancel and power-up hotkey broadcasts finish this screen when it is on top, except while
 * isSetting shows that system settings were opened from here. onActivityResume clears that flag on
 * return. On the "C690" model, the message and contact entries are hidden.
 */
package com.ralrebex.sipua.t190.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.service.PttUserService;
import com.ralrebex.utils.LanguageChange;
import com.ralrebex.utils.Tools;

@SuppressLint("NewApi")
public class LauncherActivity extends BasicInjectKeyEventActivity {

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        // Runs before setContentView, so any locale it applies is in effect when the layout's
        // strings load.
        LanguageChange.upDateLanguage(LauncherActivity.this);
        setContentView(R.layout.launcher_activity_layout);
        setBasicTitle(R.string.menu_bar);
        // Cleared on create so that a fresh screen can be closed by the hotkey receiver.
        isSetting = false;

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.cancel");
        filter.addAction("flyscale.hotkey.power.up");
        // Unregistered in onActivityDestroy; the receiver field is set when the object is
        // constructed, so it is present here.
        registerReceiver(this.recv, filter);

        // 联系人
        LinearLayout setting_main_contact = (LinearLayout) findViewById(R.id.setting_main_contact);

        // 历史纪录
        LinearLayout setting_history_record = (LinearLayout) findViewById(R.id.setting_history_record);
        // 短信
        LinearLayout setting_sim_sms_sub = (LinearLayout) findViewById(R.id.setting_sim_sms_sub);
        // 设置
        LinearLayout setting_setting = (LinearLayout) findViewById(R.id.setting_setting);

        LinearLayout ptt_setting = (LinearLayout) findViewById(R.id.ptt_setting);

        // 快速对讲组
        LinearLayout setting_talkback_group = (LinearLayout)findViewById(R.id.setting_talkback_group);

        // 若是C690，隐藏短信和联系人
        if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL) && DeviceInfo.DEVICEMODEL.equals("C690")) {
            setting_sim_sms_sub.setVisibility(View.GONE);
            setting_main_contact.setVisibility(View.GONE);
        }

        // 联系人
        setting_main_contact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 判断是否注册成功
                if (PttUserService.getService().isRegisterSuccessed()) {

                    startActivity(new Intent(LauncherActivity.this,
                            EnterpriseSearchContactsActivity.class));

                } else {

                    Toast.makeText(LauncherActivity.this,
                            getResources().getString(R.string.hint_error),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        //快速对讲组 临时组
        setting_talkback_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PttUserService.getService().isRegisterSuccessed()) {

                    startActivity(new Intent(LauncherActivity.this,
                            TalkBackGroupActivity.class));

                } else {

                    Toast.makeText(LauncherActivity.this,
                            getResources().getString(R.string.hint_error),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        //历史纪录
        setting_history_record.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (PttUserService.getService().isRegisterSuccessed()) {

                    startActivity(new Intent(LauncherActivity.this,
                            HistoryRecordActivity.class));

                } else {

                    Toast.makeText(LauncherActivity.this,
                            getResources().getString(R.string.hint_error),
                            Toast.LENGTH_SHORT).show();
                }
            }

        });
        // 短信
        setting_sim_sms_sub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (PttUserService.getService().isRegisterSuccessed()) {

                    startActivity(new Intent(LauncherActivity.this,
                            CommonMessageMainActivity.class));

                } else {

                    Toast.makeText(LauncherActivity.this,
                            getResources().getString(R.string.hint_error),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 设置
        setting_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Set before choosing a route, so all three settings paths keep the hotkey
                // receiver from finishing this screen while settings are shown.
                isSetting = true;
                // 若是C690,点击系统设置，跳转到系统设置界面
                if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL) && DeviceInfo.DEVICEMODEL.equals("C690")) {
                    // On "C690" an explicit SettingsList component in com.android.settings is
                    // started, with ACTION_DIAL set as the intent action.
                    Intent intent = new Intent();
                    intent.setClassName("com.android.settings",
                            "com.android.settings.SettingsList");
                    intent.setAction(Intent.ACTION_DIAL);
                    startActivity(intent);

                } else if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL) && DeviceInfo.DEVICEMODEL.equals("KB")) {

                    // On "KB" the settings launch is left to Tools.sendSYSTEMSetting and no intent
                    // is started here.
                    Tools.sendSYSTEMSetting();
                } else {

                    // 跳转到系统设置
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            }
        });

        ptt_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PttUserService.getService().isRegisterSuccessed()) {

                    startActivity(new Intent(LauncherActivity.this, LiteSettingsActivity.class));

                } else {

                    Toast.makeText(LauncherActivity.this,
                            getResources().getString(R.string.hint_error),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResume() {

        // Returning to this screen, from settings or any other screen, makes it closable by the
        // hotkey broadcasts again.
        super.onActivityResume();
        isSetting = false;
    }

    @Override
    public void onActivityDestroy() {
        if (recv != null) {
            unregisterReceiver(recv);
        }
        super.onActivityDestroy();
    }

    /**
     * True from a settings click until the next resume.
     */
    boolean isSetting = false;

    /**
     * Same top-of-task check as the history screen, with one more condition: the finish is skipped
     * while isSetting is true.
     */
    private BroadcastReceiver recv = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.cancel".equals(intent.getAction())
                    || "flyscale.hotkey.power.up".equals(intent.getAction())) {
                ActivityManager activityManager = (ActivityManager) SipUAApp.mContext
                        .getSystemService(Context.ACTIVITY_SERVICE);
                ComponentName component = activityManager
                        .getRunningTasks(1).get(0).topActivity;
                if (component.getClassName().equals(
                        "com.ralrebex.sipua.t190.ui.LauncherActivity")) {
                    if (!isSetting) {
                        finish();
                    }
                }
            }
        }
    };

}
