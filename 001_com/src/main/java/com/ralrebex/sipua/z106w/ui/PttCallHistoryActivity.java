package com.ralrebex.sipua.z106w.ui;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.z106w.fw.ui.DefaultTabLayoutLifecycleHandler;
import com.ralrebex.sipua.z106w.fw.ui.TabContentLayout;
import com.ralrebex.sipua.z106w.fw.ui.TabTitleLayout;
import com.ralrebex.sipua.z106w.fw.util.NoDoubleClickUtils;
import com.ralrebex.sipua.z106w.service.CallHistoryListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab handler for the PTT call history menu. Its rows open PttCallHistoryContentActivity, and the
 * title badge shows the count of unread missed calls.
 */
public class PttCallHistoryActivity extends DefaultTabLayoutLifecycleHandler {
	
	private static final String TAG = "PttCallHistoryActivity";
	
	private TabTitleLayout mTabTitleLayout;

	private CallHistoryListAdapter callHistoryListAdapter;
	private ListView mListView;

	private PttCallHistoryReceiver mPttCallHistoryReceiver;
	private IntentFilter mFilter;

	private Context mContext;

	private int pttMissedCall = 0;
	
	private TextView left;
	private TextView right;
	
	@Override
	public void onContentLayoutCreate(final TabContentLayout tabLayout) {
		Logger.debug(TAG, "onContentLayoutCreate()");
		
		if (tabLayout != null) {
			View contentView = tabLayout.getContentView();
			mListView = (ListView) contentView.findViewById(R.id.z106w_call_history_main_listview);
			left = (TextView) contentView.findViewById(R.id.neutral_left);
			right = (TextView) contentView.findViewById(R.id.neutral_right);
			left.setText(R.string.ok);
			left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Log.i("mainTrace", "left setOnClickListener");
					onMenuConfrimDown();
				}
			});
			right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Log.i("mainTrace", "right setOnClickListener");
					tabLayout.getBasicTabActivity().finish();
		
				}
			});
			
			List<Integer> itemNameResList = new ArrayList<Integer>();
			itemNameResList.add(R.string.z106w_dialed_numbers);
			itemNameResList.add(R.string.z106w_received_call);
			itemNameResList.add(R.string.z106w_missed_call);
			
			// Row order matters: the row position is sent as the tab index, so 0 is dialed, 1 is
			// received and 2 is missed.
			callHistoryListAdapter = new CallHistoryListAdapter(mContext,itemNameResList,0);
			
			mListView.setAdapter(callHistoryListAdapter);
			
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Clicks that isDoubleClick flags are dropped, so one tap opens one content
					// screen.
					if(!NoDoubleClickUtils.isDoubleClick()){
						startActivity(position);
					}
				}
			});

			// Skipped when onTabTitleCreated has already created the receiver.
			if (mPttCallHistoryReceiver == null) {
				mPttCallHistoryReceiver = new PttCallHistoryReceiver();
				mFilter = new IntentFilter();
				mFilter.addAction("com.ralrebex.sipua_callhistory_changed");
				mFilter.addAction("com.ralrebex.sipua_clear_missedcall");
				mContext.registerReceiver(mPttCallHistoryReceiver,mFilter);
			}
			
			// Counts missed calls off the UI thread; the result sets the title badge.
			new PttCallHistoryTask().execute();
		}
	}
	
	@Override
	public void onTabTitleCreated(TabTitleLayout tabTitle) {
		Logger.debug(TAG, "onTabTitleCreated()");
		super.onTabTitleCreated(tabTitle);
		mTabTitleLayout = tabTitle;
		
		mPttCallHistoryReceiver = new PttCallHistoryReceiver();
		mFilter = new IntentFilter();
		mFilter.addAction("com.ralrebex.sipua_callhistory_changed");
		mFilter.addAction("com.ralrebex.sipua_clear_missedcall");
		mContext.registerReceiver(mPttCallHistoryReceiver,mFilter);
	}
	
	@Override
	public void onContentLayoutDestory(TabContentLayout tabLayout) {
		Logger.debug(TAG, "onContentLayoutDestory()");
		super.onContentLayoutDestory(tabLayout);
		// mFilter being non-null marks a registered receiver. Clearing both fields lets a later
		// onContentLayoutCreate register again.
		if(mFilter != null){
			mContext.unregisterReceiver(mPttCallHistoryReceiver);
			mPttCallHistoryReceiver = null;
			mFilter = null;
		}
	}
	
	@Override
	public void onContentLayoutResume(TabContentLayout tabLayout) {
		super.onContentLayoutResume(tabLayout);
		if(mListView != null){
			mListView.requestFocus();
		}
	}

	@Override
	public void onMenuConfrimDown() {
		Logger.debug(TAG, "onMenuConfrimDown()");
		// With no selected row, the first row (dialed numbers) is opened.
		int position = mListView.getSelectedItemPosition();
		if(position == AdapterView.INVALID_POSITION){
			position = 0;
		}
		if(!NoDoubleClickUtils.isDoubleClick()){
			startActivity(position);
		}
	}
	
	/**
	 * Positions 0 to 2 map to the same tab index; any other position falls back to 0.
	 */
	private void startActivity(int position){
		int type = 0;
		switch (position) {
		case 0:
			type = 0;
			break;
		case 1:
			type = 1;
			break;
		case 2:
			type = 2;
			break;

		default:
			break;
		}
		Intent intent = new Intent(mContext,PttCallHistoryContentActivity.class);
		intent.putExtra("com.ralrebex.extra.TAB_INDEX", type);
		mContext.startActivity(intent);
	}
	
	
	/**
	 * The where clause must match the count query in PttCallHistoryTask. Marking these rows status
	 * 1 drops them from the count, and the broadcast makes receivers recount.
	 */
	private void clearMissedCall(){
		mTabTitleLayout.hideMessagePoint();
		
		ContentValues values = new ContentValues();
		values.put("status", 1);
		CallHistoryDatabase.getInstance(mContext).update(
				"call_history",
				"(type='CallUnak' or type='TempGrpCall_CallUn')  and status=0",
				values);
		mContext.sendBroadcast(new Intent("com.ralrebex.sipua_clear_missedcall"));
	}
	
	@Override
	public TabContentLayout.TabParams createTabParams(Context context) {
		Logger.debug(TAG, "createTabParams()");
		// mContext is set only here, and the other callbacks use it, so this must run before them.
		mContext = context;
		
		TabContentLayout.TabParams tabParams = new TabContentLayout.TabParams();
		tabParams.setContentViewId(R.layout.z106w_call_history_main);
		
		if("release".equals("vt")){
			tabParams.setTitle(context.getResources().getString(R.string.z106w_ptt_call_history_title_vt));
		}else if("release".equals("ltx")){
			tabParams.setTitle(context.getResources().getString(R.string.z106w_ptt_call_history_title_gqt));
		}else {
			tabParams.setTitle(context.getResources().getString(R.string.z106w_ptt_call_history_title_htx));
		}
		
		tabParams.setTitleIcon(context.getResources().getDrawable(
				R.drawable.z106w_gqt_call_history_selector));
		
		return tabParams;
	}

	@Override
	public void destroyTabParams(TabContentLayout tabLayout) {
	}

	

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Logger.debug(TAG, "onFocusChange()");
		
	}
	
	private final class PttCallHistoryTask extends AsyncTask<Void, Void, Integer> {

		public PttCallHistoryTask(){
			
		}
		@Override
		protected Integer doInBackground(Void... params) {
			
			// The count stays 0 if the cursor is null or the query throws. The cursor is always
			// closed.
			Cursor cursor = null;
			int count = 0;
			CallHistoryDatabase callHistoryDatabase = CallHistoryDatabase.getInstance(SipUAApp.mContext);
			try {
				cursor = callHistoryDatabase.mQuery("call_history","(type='CallUnak' or type='TempGrpCall_CallUn')  and status=0");
				if(cursor != null){
					count = cursor.getCount();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
			
			return count;
		}

		@Override
		protected void onPostExecute(Integer result) {
			Logger.debug(TAG, "onPostExecute()#result = " + result);
			super.onPostExecute(result);
			
			pttMissedCall = result;
			// The title may not exist yet. The count is then only stored in pttMissedCall.
			if (mTabTitleLayout != null) {
				// Any positive count shows the badge with that number; zero hides it.
				if (result > 0) {
					mTabTitleLayout.showMessagePoint(result);
				} else {
					mTabTitleLayout.hideMessagePoint();
				}
			}
			if(mListView != null){
				mListView.requestFocus();
			}
		}

	}
	
	private class PttCallHistoryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equalsIgnoreCase("com.ralrebex.sipua_callhistory_changed") || action.equalsIgnoreCase("com.ralrebex.sipua_clear_missedcall")) {
            	Logger.debug(TAG, "onReceive()#action = " + action);
            	// Each matching broadcast starts a new count task.
            	new PttCallHistoryTask().execute();
            }
        }
    }
}
