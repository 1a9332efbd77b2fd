/*
 * Shows a notice text, passed in the "notice_msg" extra, on a page coloured by the saved skin.
 * onCreate loads skinId into DeviceInfo.CONFIG_SKIN_TYPE before init, because init colours the
 * views from it, light for 0 and dark for 1, then fills the text and makes the back icon finish
 * the activity.
 */
package com.ralrebex.sipua.message;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.ralrebex.sipua.welcome.DeviceInfo;

public class MessageNoticeActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message_notice);
		YCAppBar.translucentStatusBar(this, true);
		SharedPreferences interfacePrefs = getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
		// Must run before init, which branches on this value; a missing preference counts as skin
		// 0.
		DeviceInfo.CONFIG_SKIN_TYPE = interfacePrefs.getInt("skinId",0);
		YCAppBar.translucentStatusBar(this, true);
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			StatusBarUtils.StatusBarLightMode(this);
		}

		init();
	}

	private void init() {
		Intent intent = getIntent();
		// 获取要显示的通知内容
		String notice_msg = intent.getStringExtra("notice_msg");

		ImageView xq_tool = (ImageView) findViewById(R.id.xq_tool);
		TextView xq_break_text = (TextView) findViewById(R.id.xq_break_text);
		LinearLayout information_bg = (LinearLayout) findViewById(R.id.information_bg);
		RelativeLayout ralati_bg = (RelativeLayout) findViewById(R.id.ralati_bg);
		LinearLayout lina_bg = (LinearLayout) findViewById(R.id.lina_bg);
		View grp_view = findViewById(R.id.grp_view);
		TextView xqname = (TextView) findViewById(R.id.xqname);
		// Skin 0 is the light scheme; for any skin other than 0 or 1, the layout's own colours
		// stay.
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			grp_view.setBackgroundColor(getResources().getColor(R.color.light_view_line));
			information_bg.setBackgroundColor(getResources().getColor(R.color.light_bg));
			lina_bg.setBackgroundColor(getResources().getColor(R.color.white));
			xqname.setTextColor(getResources().getColor(R.color.black));
			xq_break_text.setTextColor(getResources().getColor(R.color.black));
			ralati_bg.setBackgroundResource(R.color.white);
			xq_tool.setImageResource(R.drawable.fan);
		} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
			// The dark scheme leaves lina_bg at its layout colour and uses a different back icon.
			grp_view.setBackgroundColor(getResources().getColor(R.color.dark_view_line));
			information_bg.setBackground(getResources().getDrawable(R.drawable.bg_blue));
			xqname.setTextColor(getResources().getColor(R.color.white));
			xq_break_text.setTextColor(getResources().getColor(R.color.white));
			ralati_bg.setBackgroundResource(R.color.pop_bg_color1);
			xq_tool.setImageResource(R.drawable.fanhui);
		}
		// When the extra is missing, setText(null) leaves the text view empty.
		xq_break_text.setText(notice_msg);
		//退回上一页点击事件
		xq_tool.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
