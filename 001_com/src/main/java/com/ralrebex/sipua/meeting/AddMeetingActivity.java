/*
 * Screen where the user picks meeting participants through either an internal or an external
 * selection screen, and then confirms the choice. After either screen returns, it shows the
 * combined count of selected people, read from shared static collections in TreeUtils. Confirming
 * returns result code 444 to the caller and passes no data. A skin id read from preferences into
 * DeviceInfo.CONFIG_SKIN_TYPE decides the status bar mode and the view colours, so onCreate must
 * store it before init runs.
 */
package com.ralrebex.sipua.meeting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.message.TreeUtils;
import com.ralrebex.sipua.welcome.DeviceInfo;

public class AddMeetingActivity extends BaseActivity{
	private TextView tv_contact;
	private LinearLayout back_button;
	private RelativeLayout seearch_Rela1;
	private TextView selectedcount1;
	private TextView selectComformBtn1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_initiatetem_add);
		// 白色状态栏
		YCAppBar.translucentStatusBar(this, true);
		
		// 获取sp中的皮肤值
		SharedPreferences perf = getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
		// Stores the skin id in a shared static field, with 0 as the default when the key is
		// absent; init reads this same field.
		DeviceInfo.CONFIG_SKIN_TYPE = perf.getInt("skinId", 0);
		//如果皮肤是白色，就将系统白色状态栏打开
		YCAppBar.translucentStatusBar(this, true);
		// Only skin 0 switches the status bar to light mode, matching the white top bar that init
		// gives this skin.
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			StatusBarUtils.StatusBarLightMode(this);
		} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {

		}
		
		// Must run after CONFIG_SKIN_TYPE is set, because init picks colours from it.
		init();
	}
	
	private void init() {
		tv_contact = (TextView) findViewById(R.id.tv_contact);
		back_button = (LinearLayout) findViewById(R.id.back_button);
		RelativeLayout tab_2 = (RelativeLayout) findViewById(R.id.layout_top);
		seearch_Rela1 = (RelativeLayout) findViewById(R.id.selectedGroupMemList1);
		selectedcount1 = (TextView) findViewById(R.id.selectedcount1);
		selectComformBtn1 = (TextView) findViewById(R.id.selectComformBtn1);
		ImageView arrow_left = (ImageView) findViewById(R.id.arrow_left);
		LinearLayout bg_t = (LinearLayout) findViewById(R.id.meet_yq_bg);
		LinearLayout bg_b = (LinearLayout) findViewById(R.id.bottom_bg2);
		LinearLayout bg = (LinearLayout) findViewById(R.id.linearla_1);
		LinearLayout bg_e = (LinearLayout) findViewById(R.id.enterprise_r);
		LinearLayout bg_w = (LinearLayout) findViewById(R.id.external_r);
		View line_6 = findViewById(R.id.view_7);
		
		///// 皮肤改变 ////////
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			
			// Skin 0 is the white theme; for any skin other than 0 or 1, neither branch runs and
			// the layout keeps its own colours.
			bg.setBackgroundResource(R.drawable.beijyuanj_light);
			line_6.setBackgroundResource(R.color.commen_divider_gray_color);
			bg_b.setBackgroundResource(R.color.white);
			bg_t.setBackgroundResource(R.color.meet_color);
			tv_contact.setTextColor(getResources().getColor(R.color.black));
			tab_2.setBackgroundResource(R.color.white);
			arrow_left.setImageResource(R.drawable.arrow_left);
			selectComformBtn1.setBackgroundResource(R.drawable.group_mem_select_new);
			
			} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
			
				// Skin 1 is the blue theme, with white title text.
				bg.setBackgroundResource(R.drawable.beijyuanj);
				bg_b.setBackgroundResource(R.color.bg_blue);
				bg_t.setBackgroundResource(R.drawable.bg_blue);
				selectComformBtn1.setBackgroundResource(R.drawable.group_mem_select_new_s);
				tv_contact.setTextColor(getResources().getColor(R.color.white));
				arrow_left.setImageResource(R.drawable.fanhui);
				tab_2.setBackgroundResource(R.color.message_blue);
				line_6.setBackgroundResource(R.color.dark_view_line);
			}
		
		back_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//加入内部会议
		bg_e.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(AddMeetingActivity.this,InitiatetemMeetingActivity.class);
				// Request code 222 is matched in onActivityResult, where it triggers a refresh of
				// the selected count.
				startActivityForResult(intent,222);
				
			}
		});
		
		//加入外部会议
		bg_w.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddMeetingActivity.this,InitiatetemWBMeetingActivity.class);
				// Request code 333 gets the same count refresh in onActivityResult as 222.
				startActivityForResult(intent,333);
			}
		});
		
		selectComformBtn1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// 444 is a custom result code, so the caller must test for 444 itself; the intent
				// has no extras, and the selections stay in the TreeUtils static collections.
				setResult(444, intent);
				finish();
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 222) {
			// The count sums three shared TreeUtils collections, e.g. 2 + 3 + 1 shows "已选6人";
			// resultCode and data are not checked, so the text updates however the screen was
			// closed.
			int size = TreeUtils.treePoint.size()+TreeUtils.MembertreePoint.size()+TreeUtils.attendees.size();
			selectedcount1.setText("已选" + size
					+ "人");
			
		}
		
		if (requestCode == 333) {
			int size = TreeUtils.treePoint.size()+TreeUtils.MembertreePoint.size()+TreeUtils.attendees.size();
			selectedcount1.setText("已选" + size
					+ "人");
			
		}
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	
}
