/*
 * Admin entry screen. It applies the saved skin id to the status bar in the same way as the other
 * screens, then offers two actions: a back area that closes the screen and a report row that opens
 * AdministartXqActivity.
 */
package com.ralrebex.sipua.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;

/**
 *  管理员控制
 */
public class AdministrationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to run before setContentView, because window features can only be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_administration);
        YCAppBar.translucentStatusBar(this,true);


        //获取上次保存的皮肤中的id
        SharedPreferences mysharedpreferences = getSharedPreferences("com.ralrebex.sipua_preferences", Activity.MODE_PRIVATE);
        // The stored skin id, or 0 when none is saved, overwrites the static
        // DeviceInfo.CONFIG_SKIN_TYPE shared by every screen.
        DeviceInfo.CONFIG_SKIN_TYPE = mysharedpreferences.getInt("skinId", 0);

        //设置状态栏透明
        YCAppBar.translucentStatusBar(this, true);

        if(DeviceInfo.CONFIG_SKIN_TYPE == 0){
            //黑色字体
            StatusBarUtils.StatusBarLightMode(this);
        } else {
            // None of these cases does anything, so every nonzero skin keeps the translucent
            // status bar unchanged.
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

        LinearLayout llReport = (LinearLayout) findViewById(R.id.aplition_Report);
        LinearLayout llback = (LinearLayout) findViewById(R.id.report_back);
        llback.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
        llReport.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The detail screen is pushed onto the back stack, so finishing it returns here.
                Intent intent = new Intent(AdministrationActivity.this, AdministartXqActivity.class);
                startActivity(intent);
            }
        });
    }
}
