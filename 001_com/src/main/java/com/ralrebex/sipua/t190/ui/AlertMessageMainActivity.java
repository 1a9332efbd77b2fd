/*
 * Lists message_talk rows of type emergency, newest first, and shows an empty-state text when the
 * query finds no rows. refresh runs during creation and again on each resume. The first time it
 * builds the adapter; after that it swaps in the new cursor. Tapping a row reads that row's sms_id
 * from the current cursor and opens AlertMessageContentActivity with it.
 */
package com.ralrebex.sipua.t190.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.LanguageChange;

import org.dratevan.tools.MyLog;

public class AlertMessageMainActivity extends BasicInjectKeyEventActivity {
    private T190MessageMainCursorAdapter mMessageCursorAdapter;
    private T190AlertMessageMainCursorAdapter mAlertMessageCursorAdapter;
    private static final String TAG = AlertMessageMainActivity.class.getSimpleName();
    private TextView empty_textview;

    private Activity mContext;
    private SmsMmsDatabase mSmsMmsDatabase;
    private Cursor mCursor;
    private IntentFilter mFilter;
    private ListView listView;
    private LocationDepartmenAdapter adapter;

    private void showNullView(){
        empty_textview . setVisibility(View.VISIBLE);
    }

    private void showHaveDataView(){
        empty_textview .setVisibility(View.GONE);
    }

	@Override
    public void onActivityCreate(Bundle savedInstanceState) {
		LanguageChange.upDateLanguage(this);
    	// finish() only schedules closing, so the layout and initView below still run when IM is
    	// not supported.
    	if(!DeviceInfo.CONFIG_SUPPORT_IM){
    		MyLog.e("ContactsLocationActivity", "ContactsLocationActivity:2");
    		Toast.makeText(this, "未开通短信功能", Toast.LENGTH_SHORT).show();
       		finish();
    	}
        setContentView(R.layout.lite_message_search_contacts_layout);
        setBasicTitle("告警");
        initView();
	}
    private void refresh(){
    	// The filter is a fixed literal, so no escaping is involved.
    	mCursor = mSmsMmsDatabase.mQuery("message_talk", "type = 'emergency'", null, "date desc");

		MyLog.e("ContactsLocationActivity", "mCursor.getCount():"+mCursor.getCount());
		// One or more rows hides the empty text; a null or empty cursor shows it.
		if (mCursor != null && mCursor.getCount() >= 1) {
			showHaveDataView();
		} else {
			showNullView();
		}

        // The adapter is created once and bound to the ListView; later refreshes only hand it the
        // new cursor, so the list keeps its adapter.
        if(mAlertMessageCursorAdapter == null){
        	mAlertMessageCursorAdapter = new T190AlertMessageMainCursorAdapter(mContext, mCursor);
            listView.setAdapter(mAlertMessageCursorAdapter);
        }else{
        	mAlertMessageCursorAdapter.changeCursor(mCursor);
        }

    }

	private void initView(){
        
        mContext = this;
		mSmsMmsDatabase = new SmsMmsDatabase(mContext);
		listView = (ListView) findViewById(R.id.listView);
	    empty_textview = (TextView) findViewById(R.id.empty_textview);
	    // The cursor must exist before the click listener below can read from it.
	    refresh();
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int position, long id) {
            	
            	Intent intent = new Intent(mContext, AlertMessageContentActivity.class);
            	// The list positions follow mCursor, which each refresh replaces. The row looked
            	// up is therefore from the latest query, in date-descending order.
            	mCursor.moveToPosition(position);
            	intent.putExtra(AlertMessageContentActivity.USER_ID, mCursor.getString(mCursor.getColumnIndex("sms_id")));

        		startActivity(intent);
            }
        });
        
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
        // Re-queries on every resume so alerts added or changed on the detail screen appear when
        // returning.
        refresh();
	}
    
    @Override
	public void onActivityDestroy() {
		// Closes the most recent cursor when the activity is destroyed.
		if (mCursor != null) {
			mCursor.close();
		}
	}
    
    @Override
	public int getContentViewId() {
		return 0;
	}
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	switch(requestCode){
    	case 170 :
    		if(data != null){
    			data.getStringExtra("input results");
    		}
    	break;
    	}
	}
    
    @Override
    protected boolean  onCallDown()
    {
    	// The call key is consumed and does nothing on this screen.
    	return true;
    }
}
