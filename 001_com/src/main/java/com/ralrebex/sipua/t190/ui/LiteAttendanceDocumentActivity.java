/*
 * Shows the details of one attendance record. The record's id arrives in the "attendance_id"
 * extra, and refresh() loads every row of the checking_in table with that id. Rows with mark 0
 * fill the request panel (sms_ll), and all other rows fill the verification panel (verify_ll),
 * which covers result, method and location. When more than one row comes back, both panels are
 * shown. A single row shows only its own panel, and zero rows leave the visibility the layout
 * gives. The cursor stays open until onActivityDestroy closes it.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.adapter.ButtonBroadcastConfig;
import com.ralrebex.sipua.common.ui.view.BasicFooterTextView;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.utils.LanguageChange;

public class LiteAttendanceDocumentActivity extends
		BasicInjectKeyEventActivity {

	private final static String TAG = LiteAttendanceDocumentActivity.class
			.getSimpleName();

	public static final String NUM_TYPE = "num_type";
	public static final String USER_NAME = "userName";
	public static final String USER_NUMBER = "address";
	private BasicFooterTextView message_reply;
	private LinearLayout sms_ll;
	private LinearLayout verify_ll;
	private Context mContext;
	private TextView attend_send_time;
	private TextView attend_re_time;
	private LiteAttendanceContenCursorAdapter mMessageCursorAdapter;
	private String mAddress;
	private String mUserName;
	private IntentFilter mFilter;
	private ListView message_list;
	private SmsMmsDatabase mSmsMmsDatabase;
	private Cursor mCursor;
	private String attendance_id;
	private String message_type;
	private TextView sign_name;
	private TextView sign_id;
	private TextView sign_response_time;
	private TextView sign_send_name;
	private TextView sign_send_id;
	private TextView sign_send_type;
	private TextView sign_send_address;
	private TextView sign_send_code;

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		LanguageChange.upDateLanguage(this);
		setContentView(R.layout.lite_attendance_content_activity);
		setBasicTitle(R.string.operation_info);
		Intent intent = getIntent();
		// getExtras() must not be null here. A missing id becomes the text "null", which refresh()
		// escapes into the literal 'null', so the query then finds only rows with that exact
		// value.
		attendance_id = intent.getExtras().getString("attendance_id");
		initView();
	}

	private void refresh() {

		// sqlEscapeString quotes the id. For example, 12 becomes '12' and it'd becomes 'it''d', so
		// the value is matched as a string.
		mCursor = mSmsMmsDatabase.mQuery("checking_in", "attendance_id = "
				+ DatabaseUtils.sqlEscapeString(String.valueOf(attendance_id)), null, null);
		// With several rows each one overwrites its panel's fields, so the last row of each mark
		// is what stays on screen.
		if (mCursor.getCount() > 1) {
			sms_ll.setVisibility(View.VISIBLE);
			verify_ll.setVisibility(View.VISIBLE);
			while(mCursor.moveToNext()){
				int mark = mCursor.getInt(mCursor.getColumnIndex("mark"));
				if(mark == 0){
					attend_re_time.setText(mCursor.getString(mCursor
							.getColumnIndex("time")));
					sign_name.setText(mCursor.getString(mCursor
							.getColumnIndex("name")));
					sign_id.setText(mCursor.getString(mCursor
							.getColumnIndex("identity")));
					String time =  mCursor.getString(mCursor.getColumnIndex("timeout"));
					// The timeout is stored in milliseconds as text and is shown in whole seconds
					// by integer division. For example, "30000" shows 30秒 and "1500" shows 1秒. A
					// null or non-numeric value makes Integer.valueOf throw.
					sign_response_time.setText(Integer.valueOf(time) / 1000 + "秒");
				}else{
					attend_send_time.setText(mCursor.getString(mCursor
							.getColumnIndex("time")));
					sign_send_name.setText(mCursor.getString(mCursor
							.getColumnIndex("name")));
					sign_send_id.setText(mCursor.getString(mCursor
							.getColumnIndex("identity")));
					
					// Result codes 0 to 3 each have a label. Any other code leaves sign_send_code
					// as it was.
					switch(mCursor.getInt(mCursor
							.getColumnIndex("result"))){
						case 0:
							sign_send_code.setText("验证通过");
							break;
						case 1:
							sign_send_code.setText("无人应答");
							break;
						case 2:
							sign_send_code.setText("验证失败");
							break;
						case 3:
							sign_send_code.setText("考勤被拒");
							break;
					}
					// Type codes 0 to 4 name the attendance method. Any other code leaves
					// sign_send_type as it was.
					switch (mCursor.getInt(mCursor.getColumnIndex("type"))){
						case 0:
							sign_send_type.setText("声纹考勤");
							break;
						case 1:
							sign_send_type.setText("指纹考勤");
							break;
						case 2:
							sign_send_type.setText("人脸识别考勤");
							break;
						case 3:
							sign_send_type.setText("瞳孔识别考勤");
							break;
						case 4:
							sign_send_type.setText("定位考勤");
							break;
					}
					
					String longitude =  mCursor.getString(mCursor.getColumnIndex("longitude"));
					String latitude =  mCursor.getString(mCursor.getColumnIndex("latitude"));
					String address =  mCursor.getString(mCursor.getColumnIndex("address"));
					// Shows the address followed by latitude first, then longitude, for example
					// Hall(31.2,121.5).
					sign_send_address.setText(address+"("+latitude+","+longitude+")");
					
					
				}
				
			}
		}else{
			// With a single row, only the panel that matches its mark is shown and the other is
			// hidden.
			while(mCursor.moveToNext()){
				int mark = mCursor.getInt(mCursor.getColumnIndex("mark"));
				if (mark == 0) {
					sms_ll.setVisibility(View.VISIBLE);
					verify_ll.setVisibility(View.GONE);
					attend_re_time.setText(mCursor.getString(mCursor
							.getColumnIndex("time")));
					sign_name.setText(mCursor.getString(mCursor
							.getColumnIndex("name")));
					sign_id.setText(mCursor.getString(mCursor
							.getColumnIndex("identity")));
					String time =  mCursor.getString(mCursor.getColumnIndex("timeout"));
					sign_response_time.setText(Integer.valueOf(time) / 1000 + "秒");
				} else {
					sms_ll.setVisibility(View.GONE);
					verify_ll.setVisibility(View.VISIBLE);
					attend_send_time.setText(mCursor.getString(mCursor
							.getColumnIndex("time")));
					sign_send_name.setText(mCursor.getString(mCursor
							.getColumnIndex("name")));
					sign_send_id.setText(mCursor.getString(mCursor
							.getColumnIndex("identity")));
					
					switch(mCursor.getInt(mCursor
							.getColumnIndex("result"))){
						case 0:
							sign_send_code.setText("验证通过");
							break;
						case 1:
							sign_send_code.setText("无人应答");
							break;
						case 2:
							sign_send_code.setText("验证失败");
							break;
						case 3:
							sign_send_code.setText("考勤被拒");
							break;
					}
					switch (mCursor.getInt(mCursor.getColumnIndex("type"))){
						case 0:
							sign_send_type.setText("声纹考勤");
							break;
						case 1:
							sign_send_type.setText("指纹考勤");
							break;
						case 2:
							sign_send_type.setText("人脸识别考勤");
							break;
						case 3:
							sign_send_type.setText("瞳孔识别考勤");
							break;
						case 4:
							sign_send_type.setText("定位考勤");
							break;
					}
					
					String longitude =  mCursor.getString(mCursor.getColumnIndex("longitude"));
					String latitude =  mCursor.getString(mCursor.getColumnIndex("latitude"));
					String address =  mCursor.getString(mCursor.getColumnIndex("address"));
					sign_send_address.setText(address+"("+latitude+","+longitude+")");
				}
			}
		}
	}

	private void initView() {
		mContext = this;
		// The database helper has to exist before refresh() runs, because the query goes through
		// it.
		mSmsMmsDatabase = new SmsMmsDatabase(mContext);
		
		sms_ll = (LinearLayout) findViewById(R.id.sms_ll);
		sign_name = (TextView) findViewById(R.id.sign_name);
		attend_re_time = (TextView) findViewById(R.id.attend_re_time);
		sign_id = (TextView) findViewById(R.id.sign_id);
		sign_response_time = (TextView) findViewById(R.id.sign_response_time);
		
		verify_ll = (LinearLayout) findViewById(R.id.verify_ll);	
		attend_send_time = (TextView) findViewById(R.id.attend_send_time);
		sign_send_name = (TextView) findViewById(R.id.sign_send_name);
		sign_send_id = (TextView) findViewById(R.id.sign_send_id);
		sign_send_type = (TextView) findViewById(R.id.sign_send_type);
		sign_send_code = (TextView) findViewById(R.id.sign_send_code);
		sign_send_address = (TextView) findViewById(R.id.sign_send_address);
		// refresh() writes into every view found above, so it has to come after all the
		// findViewById calls.
		refresh();
		if (ButtonBroadcastConfig.getDeviceConfiguration()
				.isSupportCustomInputMethod()) {
			// FLAG_ALT_FOCUSABLE_IM reverses how the window interacts with the input method, and
			// it is set only when the device supports a custom one.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}

	}

	@Override
	public void onActivityStart() {

	}

	@Override
	public void onActivityPause() {

	}

	@Override
	public void onActivityStop() {

	}

	@Override
	public void onActivityResume() {
	}

	@Override
	public void onActivityDestroy() {
		if (mCursor != null) {
			// The cursor is created in refresh() and closed only here, so it stays open for the
			// whole time the screen is shown.
			mCursor.close();
		}
	}

	@Override
	protected boolean onBackDown() {
		finish();
		return true;
	}

	@Override
	protected boolean onMenuDown() {
		return false;
	}

	@Override
	protected boolean onCallDown() {
		return true;
	}

	@Override
	public int getContentViewId() {
		return 0;
	}

}
