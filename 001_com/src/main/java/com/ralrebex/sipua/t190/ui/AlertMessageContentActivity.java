/*
 * Shows the details of one alert, whose sms_id arrives under USER_ID. refresh queries message_talk
 * for that id and decodes the Base64 type and body as UTF-8. It then fills the text views and
 * shows the release time only for a non-zero status. initView registers a receiver so a
 * text-message broadcast re-runs refresh. onActivityDestroy unregisters it and closes the cursor.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.adapter.ButtonBroadcastConfig;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.t190.bean.PublicWay;
import com.ralrebex.utils.LanguageChange;

import java.io.UnsupportedEncodingException;

import org.apache.commons.net.util.Base64;

public class AlertMessageContentActivity extends BasicInjectKeyEventActivity{
    private TextView item_message_type, item_message_content_dj,item_message_time,item_message_re_time,
    item_message_content,item_message_content_zt,item_message_re_time_txt;
	private static final String TAG = AlertMessageContentActivity.class
			.getSimpleName();

	private Context mContext;
    private SmsMmsDatabase mSmsMmsDatabase;
    private Cursor mCursor;
    private IntentFilter mFilter;

    //传递进来参数
    public static final String USER_ID = "user_id";
    /**
     * Holds the sms_id passed under USER_ID, not an address.
     */
    private String mAddress;
    

	@Override
    public void onActivityCreate(Bundle savedInstanceState) {
		LanguageChange.upDateLanguage(this);
        setContentView(R.layout.lite_alertmessage_content_activity);
        Intent intent = getIntent();
        // getExtras() returns null when the intent has no extras, so the launcher must always put
        // USER_ID.
        mAddress = intent.getExtras().getString(USER_ID);
		setBasicTitle("告警详情");
		initView();
	}
    private void refresh(){
        // sqlEscapeString wraps the id in quotes and escapes it, so it is compared as a string
        // literal; a null id becomes the text "null" and matches nothing meaningful.
        mCursor = mSmsMmsDatabase.mQuery(
                "message_talk",
                "sms_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(mAddress)),
                null,"date desc");
        mCursor.moveToFirst();
        
        // Every matching row writes into the same views, and rows come newest first. With several
        // rows, the oldest one is what remains on screen; with none, the layout's defaults stay.
        while(!mCursor.isAfterLast()){
    		String  mBody = mCursor.getString(mCursor.getColumnIndex("body"));//内容
    		String  mContactName = mCursor.getString(mCursor.getColumnIndex("address"));//经纬度
    		int conversationStatus = mCursor.getInt(mCursor.getColumnIndex("status"));//告警状态
    		String contactName = mCursor.getString(mCursor.getColumnIndex("contact_name"));//告警类型
    		String mDate = mCursor.getString(mCursor.getColumnIndex("date"));//告警时间
    		String mMsgHash = mCursor.getString(mCursor.getColumnIndex("attachment"));//解除时间
    		
    		// Type and body are stored Base64-encoded; if UTF-8 decoding threw, both would stay
    		// empty strings rather than null.
    		byte[] mthd = Base64.decodeBase64(contactName);
    		byte[] mDataStr = Base64.decodeBase64(mBody);
            String mthdName = "", mData = "";
			try {
				mthdName = new String(mthd, "UTF-8");
				mData = new String(mDataStr, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

    		
    		item_message_type.setText(mthdName);
    		item_message_content_dj.setText(mContactName);
    		// Status 0 shows the alert as active and hides both release-time views; any other
    		// value shows them and fills the time from the attachment column.
    		if(conversationStatus==0){
    			item_message_content_zt.setText("告警中");
    			item_message_re_time_txt.setVisibility(View.GONE);
    			item_message_re_time.setVisibility(View.GONE);
    		}else{
    			item_message_content_zt.setText("已解除");
    			item_message_re_time_txt.setVisibility(View.VISIBLE);
    			item_message_re_time.setVisibility(View.VISIBLE);
    			item_message_re_time.setText(mMsgHash);
    		}
    		item_message_time.setText(mDate);
    		item_message_content.setText(mData);
    		
    		mCursor.moveToNext();

        }
        // The cursor is closed after rendering, so later refreshes each open a fresh query.
        mCursor.close();

    }
	private void initView(){
		mContext = this;
		PublicWay.activity.add(this);
		mSmsMmsDatabase = new SmsMmsDatabase(mContext);
		item_message_type = (TextView) findViewById(R.id.item_message_type);
		item_message_content_dj = (TextView) findViewById(R.id.item_message_content_dj);
		item_message_time = (TextView) findViewById(R.id.item_message_time);
		item_message_re_time = (TextView) findViewById(R.id.item_message_re_time);
		item_message_content = (TextView) findViewById(R.id.item_message_content);
		item_message_content_zt = (TextView) findViewById(R.id.item_message_content_zt);
		item_message_re_time_txt = (TextView) findViewById(R.id.item_message_re_time_txt);
		
        mFilter = new IntentFilter();
        mFilter.addAction("com.ralrebex.sipua.ui_receive_text_message");
        // Registered on the activity context; the matching unregisterReceiver is in
        // onActivityDestroy, which must run or the receiver leaks.
        mContext.registerReceiver(recv, mFilter);
        
		// Runs only after every view is looked up, since refresh writes to them directly.
		refresh();
        // 启用自定义输入法
        if (ButtonBroadcastConfig.getDeviceConfiguration().isSupportCustomInputMethod()) {
        	// Set only on devices configured for the custom input method; FLAG_ALT_FOCUSABLE_IM
        	// changes how this window interacts with the system input method.
        	getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
			
	}
	private BroadcastReceiver recv = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 拦截广播后做的处理
            String action = intent.getAction();
            // Any matching broadcast re-reads the whole alert; no data is taken from the intent
            // itself.
            if (action.equalsIgnoreCase("com.ralrebex.sipua.ui_receive_text_message")) {

                refresh();
            }

        }
    };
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
		
		mContext.unregisterReceiver(recv);
		if(mCursor != null){
			mCursor.close();
		}
	}

	@Override
	public int getContentViewId() {
		// Returns 0 because the layout is set directly in onActivityCreate.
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
	
    @Override
    protected boolean onBackDown() {
        // Back closes this detail screen and reports the key as handled.
        this.finish();
        return true;
    }
    @Override
    protected boolean  onCallDown()
    {
    	// The call key is consumed and does nothing here.
    	return true;
    }
    
    @Override
    protected boolean onMenuDown() {
        return false;

    }
}
