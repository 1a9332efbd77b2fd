/*
 * Shows the members that belong to one parent entry, whose id and display name arrive as the "mid"
 * and "mname" intent extras. onCreate reads the saved skin choice, styles the views to match, then
 * loads the member list once from the DataBaseService singleton into a DepartmentAdapter. The
 * activity registers itself as an observer of that service in onCreate and removes itself in
 * onStop.
 */
package com.ralrebex.addressbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class CompanyMemberActivity extends Activity implements Observer {
	Context context;
	private DepartmentAdapter adapter;
	private ListView listView;
	DataBaseService dbService;
	String pid;
	LinearLayout back;
	TextView title;
	String mname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.companymember);

		// 透明状态栏
		YCAppBar.translucentStatusBar(this, true);

		SharedPreferences prefs1 = this.getSharedPreferences(
				"com.ralrebex.sipua_preferences",
				Context.MODE_PRIVATE);
		// The skin id goes into a static field, so other screens read the same value; it falls
		// back to 0 (light) when the preference has never been saved.
		DeviceInfo.CONFIG_SKIN_TYPE = prefs1.getInt("skinId", 0);

		YCAppBar.translucentStatusBar(this, true);

		back = (LinearLayout) findViewById(R.id.tv_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title = (TextView) findViewById(R.id.tv_department_title);
		Intent intent = getIntent();
		// The "mid" extra is used as the parent id for the member query; it is passed on
		// unchecked, so a missing extra sends null to getMembersByPid.
		pid = intent.getStringExtra("mid");
		mname = intent.getStringExtra("mname");
		title.setText(mname);

		context = CompanyMemberActivity.this;

		listView = (ListView) findViewById(R.id.companymember_listview);
		dbService = DataBaseService.getInstance();
		dbService.addObserver(this);

		LinearLayout backGround = (LinearLayout)findViewById(R.id.companymember_layout);
		TextView backBtn = (TextView)findViewById(R.id.left_photo);
		View line = findViewById(R.id.view_com);

		// Skin 0 gives the light theme and also switches the status bar to dark icons; skin 1
		// gives the dark theme; any other value keeps the layout's own styling.
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {

			StatusBarUtils.StatusBarLightMode(this);

			listView.setDivider(getResources().getDrawable(R.color.light_view_line));
			listView.setDividerHeight(1);
			backBtn.setBackgroundResource(R.drawable.fan);
			backGround.setBackgroundResource(R.color.white);
			title.setTextColor(getResources().getColor(R.color.black));
			line.setBackgroundResource(R.color.light_view_line);
			listView.setBackgroundResource(R.color.light_bg);

		} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1){

			listView.setDivider(getResources().getDrawable(R.color.dark_view_line));
			listView.setDividerHeight(1);
			backGround.setBackgroundResource(R.drawable.bg_blue);
			backBtn.setBackgroundResource(R.drawable.fanhui);
			title.setTextColor(getResources().getColor(R.color.white));
			line.setBackgroundResource(R.color.dark_view_line);

		}

		adapter = new DepartmentAdapter(context, mname);
		// The data is set before the adapter is attached, so the list shows every member on its
		// first layout.
		adapter.setData(getMemberData(pid));
		listView.setAdapter(adapter);
	}

	/**
	 * update is empty, so changes announced by the database service do not refresh the list shown
	 * here.
	 */
	@Override
	public void update(Observable observable, Object data) {
	}
	public List<Map<String, String>> getMemberData(String id) {
		List<Map<String, String>> list_members = dbService.getMembersByPid(id);
		Log.i("lal123", list_members.toString());
		return list_members;
	}

	public void log(String msg) {
		Log.i("xxxxxx", msg);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		dbService.deleteObserver(this);
	}

}
