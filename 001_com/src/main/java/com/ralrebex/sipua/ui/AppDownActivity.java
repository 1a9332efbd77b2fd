/*
 * Screen with a single back image that closes it. On creation it applies the saved skin id to the
 * status bar in the same way as the other screens.
 */
package com.ralrebex.sipua.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;

public class AppDownActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_app_down);
        YCAppBar.translucentStatusBar(this,true);


        //获取上次保存的皮肤中的id
        SharedPreferences mysharedpreferences = getSharedPreferences("com.ralrebex.sipua_preferences", Activity.MODE_PRIVATE);
        // getInt falls back to 0 when no skin is stored, and the result replaces the shared static
        // skin id.
        DeviceInfo.CONFIG_SKIN_TYPE = mysharedpreferences.getInt("skinId", 0);

        //设置状态栏透明
        YCAppBar.translucentStatusBar(this, true);

        // Only skin 0 switches the status bar to light mode; every other id keeps the translucent
        // setting applied just above.
        if(DeviceInfo.CONFIG_SKIN_TYPE == 0){
            //黑色字体
            StatusBarUtils.StatusBarLightMode(this);
        } else {
            switch (DeviceInfo.CONFIG_SKIN_TYPE) {
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    break;
                case 4:
                    break;
                case 5:
                    break;
            }
        }

        // The cast assumes the layout declares zh_fanhui as an ImageView; otherwise this line
        // throws.
        ImageView ivback = (ImageView) findViewById(R.id.zh_fanhui);
        ivback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
