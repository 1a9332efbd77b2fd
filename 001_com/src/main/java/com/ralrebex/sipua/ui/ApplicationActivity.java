/*
 * Shows the application menu. It reads the stored skin id to choose light or blue styling, shows
 * or hides tiles from DeviceInfo flags, and wires each tile to start another activity or an
 * external app. Each time the screen is created it sends one check-in message through the current
 * user agent. sendMessage builds that message as JSON and getMsgId supplies its id. A broadcast
 * receiver for message send and receive actions is registered in onCreate and removed in
 * onDestroy.
 */
package com.ralrebex.sipua.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.customgroup.LimitedAccessActivity;
import com.ralrebex.log.MyLog;
import com.ralrebex.net.util.StateChecker;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.hoot.PatrollistActivity;
import com.ralrebex.sipua.message.MessageDialogueActivity;
import com.ralrebex.sipua.message.PhotoTwoTransferActivity;
import com.ralrebex.sipua.welcome.AutoLoginService;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.Tools;
import com.ralrebex.video.LocalVideoRecordActivity;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationActivity extends com.ralrebex.screenhome.BaseActivity {

	/**
	 * Patrol and attendance tiles are looked up and wired in onCreate; the other tile fields are
	 * bound later in initView.
	 */
	private LinearLayout xungeng, attendance;
	
	private LinearLayout aplition_ssp;
	private LinearLayout aplition_polling;
	private LinearLayout aplition_Report;
	private LinearLayout aplition_MyReport;
	private LinearLayout aplition_Administration;
	private LinearLayout aplition_information;
	private LinearLayout photo_upload;
	private LinearLayout recording;
	/**
	 * Filled again on every patrol tap by openXGApp: the package manager, and every activity that
	 * answers ACTION_MAIN, sorted by label.
	 */
	private PackageManager mPackageManager;
	private List<ResolveInfo> mAllApps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.application);
		//使状态栏半透明
		YCAppBar.translucentStatusBar(this,true);
		// The skin id comes from the app's private preferences under "skinId", defaulting to 0. It
		// is written into the shared static DeviceInfo.CONFIG_SKIN_TYPE, so other code reading
		// that field sees the value loaded here.
		SharedPreferences settings = getSharedPreferences("com.ralrebex.sipua_preferences",Context.MODE_PRIVATE);
		DeviceInfo.CONFIG_SKIN_TYPE = (settings.getInt("skinId", 0));
		YCAppBar.translucentStatusBar(this,true);
		// Skin 0 is the light theme, so the status bar needs dark text; skin 1 keeps the library's
		// default text color.
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0){
			//将状态栏字体设置为黑色
			StatusBarUtils.StatusBarLightMode(this);
		}else if (DeviceInfo.CONFIG_SKIN_TYPE == 1){
		}
		// mFilter is set by a field initializer, so it already exists when onCreate runs even
		// though it is declared at the end of the class. These four actions are the only ones the
		// receiver is given.
		mFilter.addAction(MessageDialogueActivity.SEND_TEXT_FAIL);
		mFilter.addAction(MessageDialogueActivity.SEND_TEXT_SUCCEED);
		mFilter.addAction(MessageDialogueActivity.SEND_TEXT_TIMEOUT);
		mFilter.addAction("com.ralrebex.sipua.ui_receive_text_message");
		registerReceiver(mReceiver, mFilter);
		
		xungeng = (LinearLayout) findViewById(R.id.xungeng);

		//按皮肤设置界面颜色
		LinearLayout app_linear = (LinearLayout)findViewById(R.id.app_linear);
		TextView search_edittext = (TextView)findViewById(R.id.search_edittext);
		ScrollView app_top = (ScrollView)findViewById(R.id.app_top);
		TextView xj_txt = (TextView)findViewById(R.id.xj_txt);
		TextView ssp_txt = (TextView)findViewById(R.id.ssp_txt);
		TextView kq_txt = (TextView)findViewById(R.id.kq_txt);
		View view_use = findViewById(R.id.view_use);
		ImageView polling_img = (ImageView)findViewById(R.id.polling_img);
		ImageView ssp_img = (ImageView)findViewById(R.id.ssp_img);
		ImageView kq_img = (ImageView)findViewById(R.id.kq_img);
		// Only skin values 0 and 1 restyle the views; any other stored value keeps the layout's
		// own colors and icons. Value 0 gives a light background with black text and the "ligt"
		// icons; value 1 gives a blue header with white text.
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			app_linear.setBackgroundResource(R.color.light_bg);
			app_top.setBackgroundResource(R.color.white);
			search_edittext.setTextColor(getResources().getColor(R.color.black));
			xj_txt.setTextColor(getResources().getColor(R.color.black));
			ssp_txt.setTextColor(getResources().getColor(R.color.black));
			kq_txt.setTextColor(getResources().getColor(R.color.black));
			view_use.setBackgroundResource(R.color.light_view_line);
			kq_img.setImageResource(R.drawable.attendance_ligt);
			ssp_img.setImageResource(R.drawable.ssp_ligt);
			polling_img.setImageResource(R.drawable.polling_ligt);
		}else if (DeviceInfo.CONFIG_SKIN_TYPE == 1){
			app_top.setBackgroundResource(R.drawable.bg_blue);
			search_edittext.setTextColor(getResources().getColor(R.color.white));
			xj_txt.setTextColor(getResources().getColor(R.color.white));
			ssp_txt.setTextColor(getResources().getColor(R.color.white));
			kq_txt.setTextColor(getResources().getColor(R.color.white));
			view_use.setBackgroundResource(R.color.dark_view_line);
			kq_img.setImageResource(R.drawable.attendance);
			ssp_img.setImageResource(R.drawable.ssp);
			polling_img.setImageResource(R.drawable.polling);
		}

		// Both branches set the patrol tile to INVISIBLE, so it keeps its layout space but is not
		// drawn and takes no taps.
		if(DeviceInfo.CONFIG_KEEPWATCH) {
			xungeng.setVisibility(View.INVISIBLE);
		} else {
			xungeng.setVisibility(View.INVISIBLE);
		}

		xungeng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String companyId = DataBaseService.getInstance()
						.getCompanyId();
				String name = AutoLoginService.getDefault()
						.getUsername();
				String userName = Settings.getUserName();
				String Companyname = AutoLoginService.getDefault().getCompanyname();
				// The checks run in order: company id, then company name, then StateChecker.check.
				// An empty id or name shows a toast asking the user to refresh the enterprise
				// address book. A false result from StateChecker.check skips the launch without a
				// message here.
				if (!TextUtils.isEmpty(companyId)) {
					MyLog.e("AAAAAA", "启动第三方");
					if(!TextUtils.isEmpty(Companyname)){
						if (!StateChecker.check(ApplicationActivity.this, false)) {
						} else {
							openXGApp(Companyname,companyId,name,userName);
						}
					}else{
						Toast.makeText(ApplicationActivity.this, "企业名称未获取成功，请刷新企业通讯录!", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ApplicationActivity.this,"企业ID未获取成功，请刷新企业通讯录!", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		attendance= (LinearLayout) findViewById(R.id.attendance);
		attendance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ApplicationActivity.this, AttendanceActivity.class));
			}
		});
		// INVISIBLE rather than GONE keeps the attendance tile's slot in the layout when the
		// feature is off.
		if(DeviceInfo.CONFIG_ATTENDANCE) {
			attendance.setVisibility(View.VISIBLE);
		} else {
			attendance.setVisibility(View.INVISIBLE);
		}
		
		initView();
		// Runs on every creation of the activity, including recreation. It sends identity "11" to
		// DeviceInfo.defaultrecnum with an empty address and empty coordinates.
		sendMessage(DeviceInfo.defaultrecnum,"11", "", Settings.getUserName(), "", "");
	}
	
	/**
	 * 通过消息通路发送考勤签到消息
	 */
	private void sendMessage(String recNum,String identity, String address, String accout,String latitude,String longtitude) {
		JSONArray result = new JSONArray();
		JSONObject Json = new JSONObject();
		long currenttime = System.currentTimeMillis();
		// The display name is read through the application context from the same preferences file
		// and defaults to an empty string.
		SharedPreferences settings = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences",Context.MODE_PRIVATE);
		String username = settings.getString("displayname","");
		// If a put throws, the error is only printed and the message is still sent with the fields
		// added before the failure.
		try {
			Json.put("name", username);
			Json.put("account", accout);
			Json.put("identity", identity);
			Json.put("latitude", latitude);
			Json.put("longitude", longtitude);
			Json.put("address", address);
			// time goes out as the decimal string of the current epoch milliseconds, not as a JSON
			// number.
			Json.put("time", String.valueOf(currenttime));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String msgId = getMsgId();
		org.dratevan.tools.MyLog.e("tester", "Json.toString()"+Json.toString());
		Receiver.GetCurUA().SendCheckingMessage(recNum,Json.toString(), msgId,"Checking-in");

	}

	/**
	 * Joins eight '0' characters, the current epoch milliseconds in decimal, and whatever
	 * Tools.getRandomCharNum(14) returns. With a 13-digit millisecond value, the part before the
	 * random suffix is 21 characters long.
	 */
	private String getMsgId() {
		return "00000000" + String.valueOf(System.currentTimeMillis())
				+ Tools.getRandomCharNum(14);
	}
	/**
	 * Binds the second group of tiles and gives each a click that starts one activity; both Report
	 * and Administration open AdministrationActivity. Polling and ssp use GONE when their flags
	 * are off, so the remaining tiles close the gap.
	 */
	private void initView(){
		aplition_ssp = (LinearLayout)findViewById(R.id.aplition_ssp);
		aplition_polling = (LinearLayout)findViewById(R.id.aplition_polling);
		aplition_Report = (LinearLayout)findViewById(R.id.aplition_Report);
		aplition_MyReport =(LinearLayout)findViewById(R.id.aplition_MyReport);
		aplition_Administration =(LinearLayout)findViewById(R.id.aplition_Administration);
		aplition_information =(LinearLayout)findViewById(R.id.aplition_information);
		photo_upload =(LinearLayout)findViewById(R.id.photo_upload);//图传
		recording =(LinearLayout)findViewById(R.id.recording);//录像
		if(DeviceInfo.CONFIG_KEEPWATCH) {
			aplition_polling.setVisibility(View.VISIBLE);
		} else {
			aplition_polling.setVisibility(View.GONE);
		}

		if(DeviceInfo.CONFIG_SUPPORT_PICTURE_UPLOAD) {
			aplition_ssp.setVisibility(View.VISIBLE);
		} else {
			aplition_ssp.setVisibility(View.GONE);
		}

		recording.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApplicationActivity.this,LocalVideoRecordActivity.class);
				startActivity(intent);

			}
		});

		photo_upload.setOnClickListener(new View.OnClickListener() {//图传

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApplicationActivity.this,PhotoTwoTransferActivity.class);
				startActivity(intent);
			}
		});


		aplition_Report.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApplicationActivity.this,AdministrationActivity.class);
				startActivity(intent);
			}
		});
		aplition_MyReport.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

			}
		});
		aplition_Administration.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApplicationActivity.this,AdministrationActivity.class);
				startActivity(intent);
			}
		});
		aplition_information.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApplicationActivity.this,InfomationActivity.class);
				startActivity(intent);
			}
		});
		aplition_ssp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApplicationActivity.this,LimitedAccessActivity.class);
				startActivity(intent);
			}
		});
		aplition_polling.setOnClickListener(new View.OnClickListener() {//手机巡更

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApplicationActivity.this,PatrollistActivity.class);
				startActivity(intent);
			}
		});
		
		
	}
	/**
	 * Lists every activity that handles ACTION_MAIN (no category filter) and sorts the list by
	 * display label. For each entry whose package equals the hard-coded external package, it
	 * starts that package's readbarActivity by explicit class name, with company and user values
	 * as extras. If that package is not installed, nothing starts and no message appears.
	 * startActivity runs once per matching entry.
	 */
	private void openXGApp(String companyname,String companyId,String name,String username) {
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mPackageManager = SipUAApp.mContext.getPackageManager();
		mAllApps = mPackageManager.queryIntentActivities(mainIntent, 0);
		Collections.sort(mAllApps, new ResolveInfo.DisplayNameComparator(
				mPackageManager));

		for (ResolveInfo info : mAllApps) {
			String pkg = info.activityInfo.packageName;
			String name_cls = info.activityInfo.name;
			if ("s.powers.xungengapp".equals(pkg)) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The company id is sent as companyCode and the AutoLoginService user name as
				// UserName; the name from Settings.getUserName is sent as UserCode.
				bundle.putString("companyName", companyname);
				bundle.putString("companyCode", companyId);
				bundle.putString("UserName", name);
				bundle.putString("UserCode", username);
				intent.setClassName("s.powers.xungengapp",
						"s.powers.xungengapp.readbarActivity");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; without it the receiver would stay registered
		// after the activity is destroyed.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Compares the action case-insensitively against the four registered actions; every branch is
	 * empty, so each broadcast is received and ignored.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(MessageDialogueActivity.SEND_TEXT_FAIL)) {
			} else if (intent.getAction().equalsIgnoreCase(MessageDialogueActivity.SEND_TEXT_SUCCEED)) {
			} else if (intent.getAction().equalsIgnoreCase(MessageDialogueActivity.SEND_TEXT_TIMEOUT)) {
			} else if (intent.getAction().equalsIgnoreCase("com.ralrebex.sipua.ui_receive_text_message")) {

			}
		}
	};
	private IntentFilter mFilter = new IntentFilter();

}
