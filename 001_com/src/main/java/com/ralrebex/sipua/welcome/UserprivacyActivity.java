/*
 * Shows the user privacy screen. It makes the status bar translucent and loads the saved skin id
 * from the app's private preferences into the shared DeviceInfo.CONFIG_SKIN_TYPE. For skin 0 it
 * switches the status bar to light mode, and it closes when the back image is tapped.
 */
package com.ralrebex.sipua.welcome;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.sipua.R;

public class UserprivacyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprivacy);
        YCAppBar.translucentStatusBar(this, true);
        SharedPreferences sp = getSharedPreferences("com.ralrebex.sipua_preferences",
                Context.MODE_PRIVATE);
        // A missing key defaults to 0, which selects the light status bar below. The value goes
        // into a static field, so it is visible to the whole process.
        DeviceInfo.CONFIG_SKIN_TYPE = sp.getInt("skinId", 0);
        YCAppBar.translucentStatusBar(this, true);
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            StatusBarUtils.StatusBarLightMode(this);
        } else {
            int i = DeviceInfo.CONFIG_SKIN_TYPE;
        }
        ImageView imageViewFanhui=findViewById(R.id.zh_fanhui);
        imageViewFanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
