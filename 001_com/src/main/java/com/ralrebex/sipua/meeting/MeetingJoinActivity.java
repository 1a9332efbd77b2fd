/*
 * Collects a meeting number, a display name and camera and microphone choices, then starts
 * MeetingMainActivity with them. onCreate reads the skin choice into DeviceInfo.CONFIG_SKIN_TYPE,
 * recolors the views for skin 0 or 1, fills in the name and wires the start and back buttons. Both
 * slide switches are forced off after setup, so by default the extras ask for audio and video to
 * be muted.
 */
package com.ralrebex.sipua.meeting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.BaseActivity;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.welcome.DeviceInfo;

public class MeetingJoinActivity extends BaseActivity {
    /**
     * Holds the meeting number read from the input at the moment the start button is tapped.
     */
    private String mettingName;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		YCAppBar.translucentStatusBar(this, true);

		SharedPreferences sharedPreferences1 = getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
		// A missing skinId gives 0, the light skin. Other values keep the layout's default colors.
		DeviceInfo.CONFIG_SKIN_TYPE = sharedPreferences1.getInt("skinId", 0);
		YCAppBar.translucentStatusBar(this, true);
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0){
			//状态栏白色 + 黑色字体
			StatusBarUtils.StatusBarLightMode(this);
		} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1){
		}
        setContentView(R.layout.activity_join_meeting);
		LinearLayout btn_leftbtn = (LinearLayout)findViewById(R.id.btn_leftbtn);
        final SlideButton mSlideButtonmessage = (SlideButton)findViewById(R.id.topSlideButton);
        final SlideButton mSlideButton = (SlideButton)findViewById(R.id.totalSilence);
        final EditText mettingname = (EditText)findViewById(R.id.mettingname);
        final TextView mettingname_s = (TextView)findViewById(R.id.mettingname_s);
        TextView start_meet = (TextView)findViewById(R.id.start_meet);
        TextView bt_bg = (TextView)findViewById(R.id.title_txt);
        TextView m_bt_bg = (TextView)findViewById(R.id.camera_txt);
        TextView m = (TextView)findViewById(R.id.mic_txt);
        TextView name_txt = (TextView)findViewById(R.id.name_txt);
        TextView name_txt_s = (TextView)findViewById(R.id.name_txt_s);
		LinearLayout meet_start_bg = (LinearLayout)findViewById(R.id.meet_start_bg);
        RelativeLayout m_relate = (RelativeLayout)findViewById(R.id.m_relate);

		ImageView btn_icon = (ImageView)findViewById(R.id.btn_icon);
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			meet_start_bg.setBackgroundResource(R.color.meet_color);
			btn_icon.setImageResource(R.drawable.fan);
			bt_bg.setTextColor(getResources().getColor(R.color.black));
			m_bt_bg.setTextColor(getResources().getColor(R.color.black));
			m.setTextColor(getResources().getColor(R.color.black));
			name_txt.setTextColor(getResources().getColor(R.color.black));
			name_txt_s.setTextColor(getResources().getColor(R.color.black));
			mettingname.setTextColor(getResources().getColor(R.color.black));
			mettingname.setBackgroundResource(R.drawable.btn_pressed_wg);
			start_meet.setBackgroundResource(R.drawable.buttonyj);
			m_relate.setBackgroundResource(R.color.white);
			mettingname_s.setTextColor(getResources().getColor(R.color.black));
			mettingname_s.setBackgroundResource(R.drawable.btn_pressed_wg);

		} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
			btn_icon.setImageResource(R.drawable.fanhui);
			meet_start_bg.setBackgroundResource(R.drawable.bg_blue);
			mettingname.setTextColor(getResources().getColor(R.color.white));
			bt_bg.setTextColor(getResources().getColor(R.color.white));
			m_bt_bg.setTextColor(getResources().getColor(R.color.white));
			m.setTextColor(getResources().getColor(R.color.white));
			name_txt.setTextColor(getResources().getColor(R.color.white));
			mettingname.setBackgroundResource(R.drawable.beijyuanj);
			start_meet.setBackgroundResource(R.drawable.group_mem_select_new_s);
			mettingname_s.setTextColor(getResources().getColor(R.color.white));
			mettingname_s.setBackgroundResource(R.drawable.beijyuanj);
			name_txt_s.setTextColor(getResources().getColor(R.color.white));
		}

        // The saved display name takes priority. When it is empty or missing (the default is ""),
        // Settings.getUserName() is shown instead. Whatever the name view shows when start is
        // tapped is sent as meetingname.
        String displayName = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE).getString("displayname", "");
        mettingname_s.setText(TextUtils.isEmpty(displayName) ? Settings.getUserName() : displayName);

        start_meet.setOnClickListener((View view) -> {
            mettingName = mettingname.getText().toString();
			// Only emptiness is checked, so any non-empty text, including spaces, is sent as the
			// meeting number.
			if (!TextUtils.isEmpty(mettingName)) {
                Intent intent = new Intent(this, MeetingMainActivity.class);
                intent.putExtra("meetingnum", mettingName);
				intent.putExtra("meetingname", mettingname_s.getText().toString());
            // Each extra is the inverse of its switch. With totalSilence off, which is the
            // default, muteAudio is true. The same holds for the topSlideButton and muteVideo.
            intent.putExtra("muteAudio",!mSlideButton.isChecked());//入会自动静音
            intent.putExtra("muteVideo",!mSlideButtonmessage.isChecked());//入会自动关闭摄像头
                startActivity(intent);
                // Finishing removes the form, so pressing back in the meeting screen does not
                // return to it.
                finish();
            } else {
                runOnUiThread(() -> Toast.makeText(this, "会议号不能为空！", Toast.LENGTH_SHORT).show());
            }
        });

        // Queued on the view's message queue, so the reset runs after onCreate's setup has
        // finished and both switches start unchecked.
        mSlideButton.post(() -> {
            mSlideButton.setCheckedWithAnimation(false);
        });
        mSlideButtonmessage.post(() -> {
            mSlideButtonmessage.setCheckedWithAnimation(false);
        });
		// Back simply closes the form; no meeting is started and nothing is saved.
		btn_leftbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
	}

protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
}
}
