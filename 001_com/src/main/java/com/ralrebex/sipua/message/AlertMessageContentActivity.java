/*
 * Shows the details of one alert, chosen by the attachment_name value passed in the user_id extra.
 * initView finds the text views, registers a receiver for the ui_receive_text_message action and
 * then calls refresh, so refresh runs only after the views exist. refresh reads every matching
 * message_talk row and decodes contact_name and body from Base64 as UTF-8. It writes each row's
 * fields into the same views, so the values left on screen come from the last row read, which
 * under the date desc order is the oldest match. The cursor is closed after each refresh and, if
 * set, again in onDestroy.
 */
package com.ralrebex.sipua.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.message.album.PublicWay;
import com.ralrebex.utils.LanguageChange;

import java.io.UnsupportedEncodingException;

import org.apache.commons.net.util.Base64;

public class AlertMessageContentActivity extends BaseActivity {

	private static final String TAG = AlertMessageContentActivity.class.getSimpleName();

	private Context mContext;

	/**
	 * Extra key that AlertMainActivity fills with a row's attachment_name.
	 */
	public static final String USER_ID = "user_id";

	private Cursor mCursor;
	
	private SmsMmsDatabase mSmsMmsDatabase;
	private String mAddress;
	private IntentFilter mFilter;
	private TextView item_message_type;
	private TextView item_message_content_dj;
	private TextView item_message_time;
	private TextView item_message_re_time;
	private TextView item_message_content;
	private TextView item_message_content_zt;
	
	private TextView item_message_re_time_txt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LanguageChange.upDateLanguage(this);
		setContentView(R.layout.lite_alertmessage_content_activity);
		Bundle bundle = this.getIntent().getExtras();
		// Assumes the launching intent carries extras; with none, getExtras returns null and this
		// line throws.
		mAddress = bundle.getString(USER_ID);
		initView();
	}

	// Loads the alert message for mAddress and shows its details
	private void refresh() {
		// sqlEscapeString wraps the value in single quotes and doubles any quote inside it, so a'b
		// becomes 'a''b'; a null mAddress becomes the text null through String.valueOf.
		mCursor = mSmsMmsDatabase.mQuery("message_talk", "attachment_name = " + DatabaseUtils.sqlEscapeString(String.valueOf(mAddress)), null, "date desc");
		
		// An empty result skips the loop and leaves the views as they were.
		for (mCursor.moveToFirst();!mCursor.isAfterLast(); mCursor
				.moveToNext()) {
			String body = mCursor.getString(mCursor
					.getColumnIndex("body"));
			String address = mCursor.getString(mCursor
					.getColumnIndex("address"));
			int status=mCursor.getInt(mCursor
					.getColumnIndex("status"));
			String contact_name=mCursor.getString(mCursor
					.getColumnIndex("contact_name"));
			String date=mCursor.getString(mCursor
					.getColumnIndex("date"));
			String attachment=mCursor.getString(mCursor.getColumnIndex("attachment"));
			
			byte[] data1 = Base64.decodeBase64(contact_name);
			byte[] data2 = Base64.decodeBase64(body);  
			// If UTF-8 is reported as unsupported, both fields fall back to empty strings.
			try {
				contact_name=new String(data1,"UTF-8");
				body=new String(data2,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
				contact_name="";
				body="";
			}
		
			item_message_type.setText(contact_name);
			item_message_content_dj.setText(address);
			// Status 0 gets the first label and hides the release-time row; any other value gets
			// the second label and shows the attachment column as the release time.
			if (status==0) {
				item_message_content_zt.setText("告警中");
				item_message_re_time_txt.setVisibility(View.GONE);
				item_message_re_time.setVisibility(View.GONE);
			}else {
				item_message_content_zt.setText("已解除");
				item_message_re_time_txt.setVisibility(View.VISIBLE);
				item_message_re_time.setVisibility(View.VISIBLE);
				item_message_re_time.setText(attachment);
				
				
			}
			
			item_message_time.setText(date);
			item_message_content.setText(body);
			
		}
		// Closed as soon as the views are filled; no other method reads its rows.
		mCursor.close();
	}

	private void initView() {
		mContext = (Context) this;

		PublicWay.activity.add(this);
		mSmsMmsDatabase = new SmsMmsDatabase(mContext);
		item_message_type=(TextView) findViewById(R.id.item_message_type);
		item_message_content_dj=(TextView) findViewById(R.id.item_message_content_dj);
		item_message_time=(TextView) findViewById(R.id.item_message_time);
		item_message_re_time=(TextView) findViewById(R.id.item_message_re_time);
		item_message_content=(TextView) findViewById(R.id.item_message_content);
		item_message_content_zt=(TextView) findViewById(R.id.item_message_content_zt);
		item_message_re_time_txt=(TextView) findViewById(R.id.item_message_re_time_txt);
		
		// recv checks this same literal again, so the two strings must change together.
		mFilter = new IntentFilter();
		mFilter.addAction("com.ralrebex.sipua.ui_receive_text_message");
		mContext.registerReceiver(recv, mFilter);
		// Called last, once the views, database and receiver are set up.
		refresh();

	}

	private BroadcastReceiver recv = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					("com.ralrebex.sipua.ui_receive_text_message"))) {
				refresh();
			}
		}
	};
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	public void onDestroy() {
		// mCursor is null only if refresh never assigned it.
		if (mCursor != null) {
			mCursor.close();
		}
		super.onDestroy();
	}
}
