/*
 * Admin control screen that sends remote control messages through the current user agent. It first
 * loads the saved skin id into the shared static DeviceInfo.CONFIG_SKIN_TYPE and styles the status
 * bar from it. It then wires a back area and nine buttons. Each button reads the target from the
 * setv0 text field when it is clicked and passes it to SendCheckingMessage with a fixed value, a
 * type string and a fresh id from getMsgId.
 */
package com.ralrebex.sipua.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.Tools;

/**
 *   管理员控制
 */
public class AdministartXqActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is added, so this call has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_administart_xq);
        YCAppBar.translucentStatusBar(this,true);


        //获取上次保存的皮肤中的id
        SharedPreferences mysharedpreferences = getSharedPreferences("com.ralrebex.sipua_preferences", Activity.MODE_PRIVATE);
        // getInt returns 0 when no skin has been saved, so a fresh install takes the skin-0 branch
        // below. The value goes into a static field that other screens also read and overwrite.
        DeviceInfo.CONFIG_SKIN_TYPE = mysharedpreferences.getInt("skinId", 0);

        //设置状态栏透明
        YCAppBar.translucentStatusBar(this, true);

        if(DeviceInfo.CONFIG_SKIN_TYPE == 0){
            //黑色字体
            StatusBarUtils.StatusBarLightMode(this);
        } else {
            // No case changes anything, so any nonzero id, including values outside 1 to 5, keeps
            // the status bar as translucentStatusBar left it.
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

        // The casts assume the layout declares these ids with these widget types; a mismatch fails
        // here with a ClassCastException, and a missing id makes the listener calls below throw.
        LinearLayout llback = (LinearLayout) findViewById(R.id.report_back);
        EditText setv0 = (EditText) findViewById(R.id.setv0);
        Button setv1 = (Button) findViewById(R.id.setv1);
        Button setv2 = (Button) findViewById(R.id.setv2);
        Button setv3 = (Button) findViewById(R.id.setv3);
        Button setv4 = (Button) findViewById(R.id.setv4);
        Button setv5 = (Button) findViewById(R.id.setv5);
        Button setv6 = (Button) findViewById(R.id.setv6);
        Button setv7 = (Button) findViewById(R.id.setv7);
        Button setv8 = (Button) findViewById(R.id.setv8);
        Button setv9 = (Button) findViewById(R.id.setv9);


        llback.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
        setv1.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The field is read on each click, not once at setup, so edits apply to the next
                // send. trim drops surrounding spaces, and an empty field sends an empty target.
                // Buttons 1 to 6 differ only in the value "1" to "6" under type "Sound-control1".
                Receiver.GetCurUA().SendCheckingMessage(setv0.getText().toString().trim(),"1",getMsgId(),"Sound-control1");
            }
        });
        setv2.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View view) {

                Receiver.GetCurUA().SendCheckingMessage(setv0.getText().toString().trim(),"2",getMsgId(),"Sound-control1");
            }
        });
        setv3.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View view) {

                Receiver.GetCurUA().SendCheckingMessage(setv0.getText().toString().trim(),"3",getMsgId(),"Sound-control1");
            }
        });
        setv4.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View view) {

                Receiver.GetCurUA().SendCheckingMessage(setv0.getText().toString().trim(),"4",getMsgId(),"Sound-control1");
            }
        });
        setv5.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View view) {

                Receiver.GetCurUA().SendCheckingMessage(setv0.getText().toString().trim(),"5",getMsgId(),"Sound-control1");
            }
        });
        setv6.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View view) {

                Receiver.GetCurUA().SendCheckingMessage(setv0.getText().toString().trim(),"6",getMsgId(),"Sound-control1");
            }
        });
        setv7.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same value "1" as setv1, but under the type "Sound-control2".
                Receiver.GetCurUA().SendCheckingMessage(setv0.getText().toString().trim(),"1",getMsgId(),"Sound-control2");
            }
        });
        setv8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // setv8 sends value "0" under "Sound-control2", so setv7 and setv8 form a 1/0 pair
                // for that type.
                Receiver.GetCurUA().SendCheckingMessage(setv0.getText().toString().trim(), "0", getMsgId(), "Sound-control2");
            }
        });
        setv9.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The restart request reuses the same call with value "0" and the type
                // "Remote-Restart".
                Receiver.GetCurUA().SendCheckingMessage(setv0.getText().toString().trim(), "0", getMsgId(), "Remote-Restart");
            }
        });
    }

    /**
     * Builds the id from eight literal zeros, then the current time in milliseconds, then
     * Tools.getRandomCharNum(14). With a 13-digit millisecond count the prefix before the random
     * part is 21 characters. Two clicks in the same millisecond differ only in the random suffix.
     */
    private String getMsgId() {
        String msgid = "00000000"+String.valueOf(System.currentTimeMillis()) + Tools.getRandomCharNum(14);

        return msgid;
    }
}
