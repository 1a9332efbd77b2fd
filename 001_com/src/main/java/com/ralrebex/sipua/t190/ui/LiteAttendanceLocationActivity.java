/*
 * Shows the current location, then sends a location check-in for the record passed in as the
 * CheckingBean intent extra. On creation it starts a Baidu location request, and the listener
 * posts the result to mVerifyHandler, which stores the BDLocation or shows "无位置" in the address
 * text. The menu key, or tapping the send label, sends result 0 with whatever the location step
 * produced, while the back key sends result 2 with no address. Both go through sendMessage, which
 * sends a JSON reply through the current user agent, stores the same attempt in the checking_in
 * table and then closes the page.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.SipdroidEngine;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.utils.CheckingBean;
import com.ralrebex.location.LocationUtils;
import com.ralrebex.utils.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.dratevan.tools.MyLog;

public class LiteAttendanceLocationActivity extends BasicInjectKeyEventActivity
{
	private static final String TAG = "LiteAttendanceActivity";

	private LinearLayout checking_set;
	private LinearLayout checking_record;
	private LinearLayout checking_sign;
	private TextView operation_tv;
	private TextView location_text;
	private BDLocation locationBean;
	private CheckingBean bean;
	private SharedPreferences sharedPreferences;

	@Override
	public void onActivityCreate(Bundle savedInstanceState)
	{
		Logger.debug(TAG, "onActivityCreate()");
		setContentView(R.layout.lite_attendance_location_activity);
		setBasicTitle("定位考勤");
		// The record-setting screen writes to the same preferences file and the same
		// attendance_max_num key, and sendMessage reads the record cap from here.
		sharedPreferences = getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
		operation_tv = (TextView) findViewById(R.id.operation_tv);
		location_text = (TextView) findViewById(R.id.location_text);
		LocctionMessage();
		operation_tv.setText(getResources().getString(R.string.send));
		operation_tv.setFocusable(true);
		operation_tv.requestFocus();

		// Both key handlers read the number, user name, identity and e_id from this bean.
		bean = (CheckingBean) getIntent().getSerializableExtra("CheckingBean");

		operation_tv.requestFocus();

		operation_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				onMenuDown();
			}

		});
	}

	/**
	 * The handler is built while the activity is constructed, so its messages are handled on that
	 * thread's looper and the TextView updates happen there, whatever thread the listener calls
	 * from. A message of -1 carries the BDLocation in obj, and -2 carries nothing.
	 */
	Handler mVerifyHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case -1:// 位置信息成功
					locationBean = (BDLocation) msg.obj;
					// Setting locationBean here is what lets onMenuDown send real coordinates.
					// Until it is set, the menu key only sends once the failure text is showing.
					location_text.setText(locationBean.getAddrStr());
					break;
				case -2:// 位置信息失败
					location_text.setText("无位置");
					break;
				default:
					break;
			}
			return false;
		}
	});

	private void LocctionMessage()
	{
		LocationUtils.locateByBaiduMap(SipUAApp.mContext, new LocationUtils.LocateListener() {

			@Override
			public void onLocating()
			{
			}

			@Override
			public void onLocateSucceed(BDLocation locationBeans)
			{
				MyLog.e("AttendanceDebug", "111111" + locationBeans.getAddrStr() + locationBeans.getLongitude());
				Message m = new Message();
				m.what = -1;
				m.obj = locationBeans;
				mVerifyHandler.sendMessage(m);
			}

			@Override
			public void onLocateFiled()
			{
				MyLog.e("AttendanceDebug", "2222");

				mVerifyHandler.sendEmptyMessage(-2);
			}

		});
	}

	/**
	 * This acts only while the send label has focus. With focus elsewhere, the key is consumed and
	 * nothing else happens.
	 */
	@Override
	protected boolean onMenuDown()
	{
		// With a fix, the address and coordinates are sent with result 0. After a failed fix, the
		// "无位置" text is sent with empty coordinates. While locating is still pending, neither case
		// applies, nothing is sent and the page stays open.
		if (operation_tv.isFocused())
		{
			if (locationBean != null)
			{
				sendMessage(bean.getNumber(), 0, locationBean.getAddrStr(), bean.getUsername(), bean.getIdentity(), String.valueOf(locationBean.getLatitude()), String.valueOf(locationBean.getLongitude()), bean.getE_id());
			}
			else
			{
				if ("无位置".equals(location_text.getText().toString()))
				{
					sendMessage(bean.getNumber(), 0, location_text.getText().toString(), bean.getUsername(), bean.getIdentity(), "", "", bean.getE_id());
				}
				else
				{
					return true;
				}
			}
			MessageBoxBuilder.showToast(this.getApplicationContext(),"考勤通过!");
			finish();// 关闭页面
		}
		return true;
	}

	@Override
	protected boolean onConfrimDown()
	{
		return true;
	}

	@Override
	public int getContentViewId()
	{
		return 0;
	}

	@Override
	public void onActivityStart()
	{
		Logger.debug(TAG, "onActivityStart()");
	}

	@Override
	public void onActivityPause()
	{
		Logger.debug(TAG, "onActivityPause()");
	}

	@Override
	public void onActivityStop()
	{
		Logger.debug(TAG, "onActivityStop()");
	}

	@Override
	public void onActivityResume()
	{
		Logger.debug(TAG, "onActivityResume()");
	}

	@Override
	public void onActivityDestroy()
	{
		Logger.debug(TAG, "onActivityDestory()");
	}

	/************************************************************************
	 * 创建方法:发送签到的消息
	 ************************************************************************/
	private void sendMessage(String toValue, int code, String address, String name, String identity, String latitude, String longitude, String e_id)
	{
		// The payload has the shape {"result":[{identity, result, latitude, longitude, address,
		// time}]}. Here time is the raw millisecond clock as a string, while the database row
		// below stores it formatted by Tools.parseUnixTimeConstainSecond.
		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		JSONObject Json = new JSONObject();
		long time = System.currentTimeMillis();
		try
		{
			Json.put("identity", identity);
			Json.put("result", code);
			Json.put("latitude", latitude);
			Json.put("longitude", longitude);
			Json.put("address", address);
			Json.put("time", String.valueOf(time));
			array.put(Json);
			obj.put("result", array);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		String msgId = getMsgId();
		MyLog.e("AttendanceDebug", "Json.toString()" + obj.toString());

		// The attendance mode is not sent; it only fills the type column of the stored row.
		int mode = SharedPreferencesUtil.getAttendanceMode();//获取考勤设置
		
		// DeviceInfo.AttendanceSMSType chooses only the message type label. The payload, recipient
		// and message id are the same in both branches.
		if (DeviceInfo.AttendanceSMSType)
			Receiver.GetCurUA().SendCheckingMessage(toValue, obj.toString(), msgId, "SignUp-InterMsg-Res");
		else
			Receiver.GetCurUA().SendCheckingMessage(toValue, obj.toString(), msgId, "SignUp-Msg-Res");

		SmsMmsDatabase mSmsMmsDatabase = new SmsMmsDatabase(SipUAApp.mContext);
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("type", mode);
		mContentValues.put("name", name);
		mContentValues.put("identity", identity);
		mContentValues.put("mark", 1);//当前用户
		mContentValues.put("result", code);
		mContentValues.put("latitude", latitude);
		mContentValues.put("longitude", longitude);
		mContentValues.put("address", address);
		mContentValues.put("time", Tools.parseUnixTimeConstainSecond(time));
		mContentValues.put("attendance_id", e_id);
		mSmsMmsDatabase.insert("checking_in", mContentValues);
		// After the insert, the saved cap ("50" when none is stored) is passed to queryMaxNum
		// together with the table name.
		String preMaxNum = sharedPreferences.getString("attendance_max_num", "50");
		mSmsMmsDatabase.queryMaxNum("checking_in", preMaxNum);
		
	}

	private String getMsgId()
	{
		String ip;
		ip = "00000000";
		// The id joins a fixed eight-character prefix, the clock minus
		// SipdroidEngine.serverTimeVal in whole seconds, and 14 random characters. For example, a
		// difference of 12,345,678 ms truncates to "12345", giving "00000000" + "12345" + the
		// random part.
		String time = String.valueOf((System.currentTimeMillis() - SipdroidEngine.serverTimeVal) / 1000);
		String randomStr = Tools.getRandomCharNum(14);
		return ip + time + randomStr;
	}

	@Override
	protected boolean onBackDown()
	{
		Log.d("LiteAttendanceActivity", "onBackDown");
		// Leaving with back counts as a failed check-in: result 2 is sent and stored with an empty
		// address and empty coordinates before the page closes.
		sendMessage(bean.getNumber(), 2, "", bean.getUsername(), bean.getIdentity(), "", "", bean.getE_id());
		MessageBoxBuilder.showToast(this.getApplicationContext(),"考勤失败!");
		finish();// 关闭页面
		return true;

	}
}
