/*
 * Help menu screen that applies one of two colour skins read from shared preferences, then routes
 * each of four rows to its own screen. The skin id stored under "skinId" in the app's private
 * preferences is copied into DeviceInfo.CONFIG_SKIN_TYPE, so other code reading that field sees
 * the same value. Skin 0 gives a light look with dark text, white bars and a light status bar;
 * skin 1 gives a blue background with white text. Any other id leaves the layout's own styling
 * untouched. The back image closes the screen.
 */
package com.ralrebex.sipua.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.splash.GoLoginActivity;
import com.ralrebex.sipua.welcome.DeviceInfo;

public class HelpAndActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_help_and);
        YCAppBar.translucentStatusBar(this,true);
        /**
         * ----------------------------获取皮肤id------------------------------
         * */
        DeviceInfo.CONFIG_SKIN_TYPE = getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE).getInt("skinId", 0);
        YCAppBar.translucentStatusBar(this,true);
        // A missing skinId key reads as 0, so the light skin and the light status-bar mode are the
        // default.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            StatusBarUtils.StatusBarLightMode(this);
        }

        // The four rows are bound in layout order, open_One to open_Four; each listener below
        // starts one activity and leaves this screen on the back stack, so returning lands here
        // again.
        RelativeLayout opentow = findViewById(R.id.open_One);
        RelativeLayout openTwo = findViewById(R.id.open_Two);
        RelativeLayout openThree = findViewById(R.id.open_Three);
        RelativeLayout openFour = findViewById(R.id.open_Four);

        ImageView zhfanhi = (ImageView)findViewById(R.id.zh_fanhui);
        //皮肤
        LinearLayout zh_bgg = (LinearLayout)this.findViewById(R.id.help_bg);
        TextView message = (TextView)this.findViewById(R.id.message_title);
        RelativeLayout msgBar = (RelativeLayout) this.findViewById(R.id.rlMsgTitleBar);
        LinearLayout zx = (LinearLayout) this.findViewById(R.id.help_line);
        TextView txt1 = (TextView) this.findViewById(R.id.txt1);
        ImageView img1 = (ImageView) this.findViewById(R.id.iocn1);
        TextView txt2 = (TextView) this.findViewById(R.id.txt2);
        ImageView img2 = (ImageView) this.findViewById(R.id.iocn2);
        TextView txt3 = (TextView) this.findViewById(R.id.txt3);
        ImageView img3 = (ImageView) this.findViewById(R.id.iocn3);
        TextView txt4 = (TextView) this.findViewById(R.id.txt4);
        ImageView img4 = (ImageView) this.findViewById(R.id.iocn4);
        // Skin 0 switches the background, title bar and divider area to light colours, every label
        // to black, and every row arrow to the same light-skin icon.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            zhfanhi.setImageResource(R.drawable.fan);
            zh_bgg.setBackgroundResource(R.color.light_bg);
            message.setTextColor(getResources().getColor(R.color.black));
            msgBar.setBackgroundResource(R.color.white);
            zx.setBackgroundResource(R.color.white);
            txt1.setTextColor(getResources().getColor(R.color.black));
            txt2.setTextColor(getResources().getColor(R.color.black));
            txt3.setTextColor(getResources().getColor(R.color.black));
            txt4.setTextColor(getResources().getColor(R.color.black));
            img1.setImageResource(R.drawable.yj);
            img2.setImageResource(R.drawable.yj);
            img3.setImageResource(R.drawable.yj);
            img4.setImageResource(R.drawable.yj);

        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            zhfanhi.setImageResource(R.drawable.fanhui);
            zh_bgg.setBackgroundResource(R.drawable.bg_blue);
            zx.setBackgroundResource(R.color.pop_bg_color1);
            message.setTextColor(getResources().getColor(R.color.white));
            txt1.setTextColor(getResources().getColor(R.color.white));
            txt2.setTextColor(getResources().getColor(R.color.white));
            txt3.setTextColor(getResources().getColor(R.color.white));
            txt4.setTextColor(getResources().getColor(R.color.white));
            img1.setImageResource(R.drawable.huiright);
            img2.setImageResource(R.drawable.huiright);
            img3.setImageResource(R.drawable.huiright);
            img4.setImageResource(R.drawable.huiright);
        }

        /**
         * 返回
         */
        zhfanhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() returns to whichever screen started this one.
                finish();
            }
        });

        // The first row (open_One) opens OpenButtonActivity.
        opentow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpAndActivity.this, OpenButtonActivity.class);
                startActivity(intent);
            }
        });
        // The second row opens GoLoginActivity.
        openTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpAndActivity.this, GoLoginActivity.class);
                startActivity(intent);
            }
        });
        // The third row opens AppDownActivity.
        openThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpAndActivity.this, AppDownActivity.class);
                startActivity(intent);
            }
        });
        // The fourth row opens OfftitleActivity.
        openFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpAndActivity.this, OfftitleActivity.class);
                startActivity(intent);
            }
        });

    }
}
