/*
 * Shows the service agreement screen with a translucent status bar, reading the saved skin id to
 * decide whether the status bar uses light mode. The back image closes the activity.
 */
package com.ralrebex.sipua.welcome;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.sipua.R;

public class ServiceagreementActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serviceagreement);
        YCAppBar.translucentStatusBar(ServiceagreementActivity.this, true);

        SharedPreferences prefs = getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
        // The skin id defaults to 0 when unset and is stored in a shared static, so other code
        // reading DeviceInfo sees this value.
        DeviceInfo.CONFIG_SKIN_TYPE = prefs.getInt("skinId", 0);


        YCAppBar.translucentStatusBar(ServiceagreementActivity.this, true);

        // Light status bar only for the day skin
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            StatusBarUtils.StatusBarLightMode(ServiceagreementActivity.this);
        }

        ((ImageView) findViewById(R.id.zh_fanhui)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing returns to whichever screen opened this one.
                finish();
            }
        });
    }
}
