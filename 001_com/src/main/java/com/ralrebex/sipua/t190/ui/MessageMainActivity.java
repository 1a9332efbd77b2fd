/*
 * Entry menu for messages with two rows, one opening AlertMessageMainActivity and one opening
 * CommonMessageMainActivity. When DeviceInfo.CONFIG_SUPPORT_IM is false it shows a toast and calls
 * finish. finish does not return from the method, so the layout is still set and the menu wired
 * before the screen closes. The lifecycle hooks are empty, and onCallDown returns true without
 * acting on the call key.
 */
package com.ralrebex.sipua.t190.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.LanguageChange;

import org.dratevan.tools.MyLog;

public class MessageMainActivity extends BasicInjectKeyEventActivity {

	private static final String TAG = MessageMainActivity.class.getSimpleName();
	// ListView
	private ListView listView;
	private LocationDepartmenAdapter adapter;
	private static Activity mContext;
	private SmsMmsDatabase mSmsMmsDatabase;
	private Cursor mCursor;

	private TextView empty_textview;
	private IntentFilter mFilter;

	private T190MessageMainCursorAdapter mMessageCursorAdapter;
	private T190AlertMessageMainCursorAdapter mAlertMessageCursorAdapter;

	@Override
	public void onActivityCreate(Bundle bundle) {
		// 更新语言
		LanguageChange.upDateLanguage(MessageMainActivity.this);
		
		if(!DeviceInfo.CONFIG_SUPPORT_IM){
			MyLog.e("ContactsLocationActivity", "ContactsLocationActivity:2");
			Toast.makeText(this, "未开通短信功能", Toast.LENGTH_SHORT).show();
			finish();
		}
		
		setContentView(R.layout.message_main_ty);
		setBasicTitle(R.string.sim_sms_sub);
		initView();
	}

	private void initView() {
		// The click listeners below use this stored activity as the context for their intents.
		mContext = this;

		LinearLayout sim_sms_alert = (LinearLayout) findViewById(R.id.sim_sms_alert);
		LinearLayout sim_sms_sub = (LinearLayout) findViewById(R.id.sim_sms_sub);

		sim_sms_alert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext,
						AlertMessageMainActivity.class);
				startActivity(intent);
			}
		});

		sim_sms_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext,
						CommonMessageMainActivity.class);
				startActivity(intent);
			}
		});

	}
	
	@Override
	protected boolean onCallDown() {
		return true;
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

	}

	@Override
	public int getContentViewId() {
		return 0;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 170:
			if (data != null) {
				data.getStringExtra("input results");
			}
			break;
		}
	}

}
