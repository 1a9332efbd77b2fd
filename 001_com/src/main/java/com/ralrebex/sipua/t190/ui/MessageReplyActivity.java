/*
 * Shows a list of stored quick-reply phrases and, when one is picked, sends it as a text message
 * to the address from the launching intent. It then records the sent message in the local
 * message_talk table and finishes every screen held in PublicWay.activity. Phrases are read from
 * the common_language table off the main thread by QueryCommonLanguageTask. That reload runs on
 * each resume and whenever a received-text-message broadcast arrives, and it pushes the rows into
 * ColanguageAdapter through reSetDate. The broadcast receiver is registered in initView and
 * unregistered in onActivityDestroy.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.SipdroidEngine;
import com.ralrebex.sipua.adapter.ButtonBroadcastConfig;
import com.ralrebex.sipua.common.ui.view.BasicFooterTextView;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.t190.bean.CommonLanguageBean;
import com.ralrebex.sipua.t190.bean.PublicWay;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.utils.LanguageChange;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 快捷信息回复界面
 */
public class MessageReplyActivity extends BasicInjectKeyEventActivity{
	
	private static final String TAG = MessageReplyActivity.class.getSimpleName();
	private ListView reply_list;
	private BasicFooterTextView reply_ok;
	private Context mContext;
	private SmsMmsDatabase mSmsMmsDatabase;
	/**
	 * Current phrase list; after the first reload it is no longer the same object the adapter
	 * holds, because reSetDate copies rows into the adapter's own list.
	 */
	private ArrayList<CommonLanguageBean> languageBeans;
	private ColanguageAdapter adapter;
	/**
	 * Recipient for every reply, read once from the "address" extra.
	 */
	private String mAddress;
	private IntentFilter mFilter;

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		LanguageChange.upDateLanguage(this);
		setContentView(R.layout.lite_message_reply_activity);
		
	    setBasicTitle(R.string.colanguage);
        initView();
    }
	
	/**
	 * Starts the list empty; rows appear only when QueryCommonLanguageTask finishes.
	 */
	private void refresh(){
		languageBeans = new ArrayList<CommonLanguageBean>();
		adapter = new ColanguageAdapter(this, languageBeans);
		reply_list.setAdapter(adapter);
	}
	
    /**
     * Reads every row of common_language into beans holding _id and content. Any exception,
     * including one from a null cursor, is swallowed, so the caller gets whatever rows were read
     * before it, possibly none. The cursor is closed in every case where it is non-null.
     */
    public List<CommonLanguageBean> query() {
		List<CommonLanguageBean> beans = new ArrayList<CommonLanguageBean>();
		
		Cursor cursor = null;
		cursor = mSmsMmsDatabase.query("common_language", null);
		try {
			while (cursor.moveToNext()) {
				CommonLanguageBean bean = new CommonLanguageBean();
				int _id = cursor.getInt(cursor
						.getColumnIndex("_id"));
				String content = cursor.getString(cursor
						.getColumnIndex("content"));
				
				bean.set_id(_id);
				bean.setContent(content);
				beans.add(bean);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return beans;
	}
    
    /**
     * Reloads the phrases whenever a received-text-message broadcast arrives; the action is
     * compared without regard to case.
     */
    private BroadcastReceiver recv = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
            if (intent.getAction().equalsIgnoreCase("com.ralrebex.sipua.ui_receive_text_message"))
			{
				new QueryCommonLanguageTask().execute();//更新常用语界在接收到短信
			}		
		}
	};
	
	/**
	 * Must run before any reload, because it creates the database helper and the adapter that
	 * QueryCommonLanguageTask and the item click rely on. The launching intent must carry extras,
	 * since getExtras() is dereferenced directly.
	 */
	private void initView() {
		mContext = this;
		// Adding this screen to the shared list lets the item click close it together with the
		// others.
		PublicWay.activity.add(this);
		Intent intent = getIntent();
		mAddress = intent.getExtras().getString("address");
		mSmsMmsDatabase = new SmsMmsDatabase(mContext);
		reply_list = (ListView) findViewById(R.id.reply_list);
		reply_ok = (BasicFooterTextView) findViewById(R.id.reply_ok);
		
		refresh();
		
		mFilter = new IntentFilter();
		mFilter.addAction("com.ralrebex.sipua.ui_receive_text_message");
		mContext.registerReceiver(recv, mFilter);
		
		reply_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMenuDown();
			}
		});
		// Sends the tapped phrase, then finishes every non-null activity in PublicWay.activity,
		// this one included.
		reply_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			    CommonLanguageBean bean = adapter.getData().get(position);
			    String text = bean.getContent();
				sendMessage(mAddress, text);
				// 发送后关闭所有相关界面
                for (int i = 0; i < PublicWay.activity.size(); i++) {
                    if (PublicWay.activity.get(i) != null) {
                    	PublicWay.activity.get(i).finish();
                    }
                }
			}
		});
		//支持使用输入法
		if (ButtonBroadcastConfig.getDeviceConfiguration().isSupportCustomInputMethod()) {
			// FLAG_ALT_FOCUSABLE_IM inverts how the window interacts with the input method; it is
			// set only on devices configured for a custom one.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}
	}
	
	/**
	 * Hands the text to the current user agent with a fresh id, then stores the returned id with
	 * the body, address and corrected timestamp in message_talk as an sms row. Afterwards
	 * queryMaxNum is called with the maxnum_sms preference, which falls back to "50" when unset.
	 */
	private void sendMessage(String to, String body){
		String msgId = getMsgId(mContext);
		String E_id = Receiver.GetCurUA().SendTextMessage(to, body, msgId);
		SmsMmsDatabase mSmsMmsDatabase = new SmsMmsDatabase(mContext);
		
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("body", body);
		mContentValues.put("mark", 1);
		mContentValues.put("address", to);
		mContentValues.put("status", 1);
		mContentValues.put("date", getCurrentTime());
		mContentValues.put("E_id", E_id);
		mContentValues.put("send", 2);
		mContentValues.put("type", "sms");
		mSmsMmsDatabase.insert("message_talk", mContentValues);
		String maxnum_sms = SipUAApp.mContext.getSharedPreferences(
				"com.ralrebex.sipua_preferences", android.content.Context.MODE_PRIVATE)
				.getString("maxnum_sms","50");
		mSmsMmsDatabase.queryMaxNum("message_talk",
				maxnum_sms);
		//前端发送短息
		LogUtil.makeLog(TAG, "--++>>sendMessage()->body:" + body);
	}
	
	/**
	 * Formats the current time minus SipdroidEngine.serverTimeVal as yyyy-MM-dd HH:mm, padded with
	 * one space on each side. Returns null if formatting throws.
	 */
	public String getCurrentTime() {
		String time = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(
					" yyyy-MM-dd HH:mm ");
			long curDate = System.currentTimeMillis();
			curDate = curDate - SipdroidEngine.serverTimeVal;
			time = formatter.format(curDate);
		} catch (Exception e) {
		}
		return time;
	}
	/**
	 * Builds the id from eight zeros, then the corrected time in whole seconds, then 14 characters
	 * from Tools.getRandomCharNum. Example: with currentTimeMillis 5000 and serverTimeVal 2000,
	 * the seconds part is 3, giving "000000003" followed by the 14 random characters.
	 */
	private String getMsgId(Context context) {
		String id;
		String timestamp;
		String randomStr;

		id = "00000000";
		timestamp = String.valueOf((System.currentTimeMillis()-SipdroidEngine.serverTimeVal)/1000);
		randomStr = Tools.getRandomCharNum(14);
		id = id + timestamp + randomStr;
		return id;
	}
    
    /**
     * Returns true only while the OK footer is visible; the footer's click listener also calls
     * this.
     */
    @Override
    protected boolean onMenuDown() {
        return reply_ok.getVisibility() == View.VISIBLE && reply_ok.getVisibility() == View.VISIBLE;
    }

    /**
     * Closes only this screen, unlike a phrase pick, which closes every registered one.
     */
    @Override
    protected boolean onBackDown() {
        finish();

        return true;
    }

    @Override
    protected boolean onCallDown() {
		return true;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 170: {
                if (data != null) {
                    data.getStringExtra("input results");
                }
            }
            break;
            default: break;
        }
    }

    @Override
    public void onActivityStart() {
        
    }
    
    /**
     * Runs query() on a background thread and replaces the adapter's rows on the UI thread.
     */
    private class QueryCommonLanguageTask extends
	AsyncTask<Void, Void, List<CommonLanguageBean>> {

		@Override
		protected List<CommonLanguageBean> doInBackground(Void... params) {
			return query();
		}

		@Override
		protected void onPostExecute(List<CommonLanguageBean> result) {
			super.onPostExecute(result);
			// The cast holds because query() always builds an ArrayList.
			languageBeans = (ArrayList<CommonLanguageBean>) result;
			adapter.reSetDate(languageBeans);
			// Moves focus to the list after each reload.
			reply_list.requestFocus();
		}
	}

    @Override
    public void onActivityPause() {
        
    }

    @Override
    public void onActivityStop() {
        
    }
    
    /**
     * Reloads on every resume, so the list shows the table's current contents each time the screen
     * comes back.
     */
    @Override
	public void onActivityResume() {
		new QueryCommonLanguageTask().execute();
	}

    @Override
    public void onActivityDestroy() {
        // Pairs with the registration in initView.
        mContext.unregisterReceiver(recv);
        
    }
    
    /**
     * Backs reply_list; getData exposes the live list, so the click handler indexes the same rows
     * that are shown.
     */
    public class ColanguageAdapter extends BaseAdapter{
    	
    	private Context context;
    	private List<CommonLanguageBean> beans;
    	
    	public ColanguageAdapter(Context context, List<CommonLanguageBean> beans) {
    		this.context = context;
    		this.beans = beans;
    	}

    	@Override
    	public int getCount() {
    		return beans.size();
    	}

    	@Override
    	public Object getItem(int position) {
    		return beans.get(position);
    	}

    	@Override
    	public long getItemId(int position) {
    		// Positions double as ids; the bean's _id is not used here.
    		return position;
    	}
    	
    	/**
    	 * Copies into the adapter's own list rather than adopting the argument, so later changes
    	 * to the caller's list do not reach the adapter.
    	 */
    	public void reSetDate(List<CommonLanguageBean> languageBeans) {
    		beans.clear();
    		beans.addAll(languageBeans);
    		notifyDataSetChanged();
    	}
    	
    	public List<CommonLanguageBean> getData() {
			return beans;
		}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {

    		ViewHolder viewHolder;
    		// A row is inflated and its TextView cached in a ViewHolder tag only when no recycled
    		// view is offered.
    		if (convertView == null) {
    			viewHolder = new ViewHolder();
    			convertView = LayoutInflater.from(context).inflate(
    					R.layout.colanguage_item, null);
    			viewHolder.text = (TextView) convertView.findViewById(R.id.colanguage_text);
    			convertView.setTag(viewHolder);
    		} else {
    			viewHolder = (ViewHolder) convertView.getTag();
    		}

    		if (beans != null) {
    		    String text = beans.get(position).getContent();
    		    // Cleared first so a recycled row never keeps a previous phrase when this one is
    		    // empty.
    		    viewHolder.text.setText("");
    		    if (! TextUtils.isEmpty(text)) {
                    viewHolder.text.setText(beans.get(position).getContent());
    		    }
    		}

    		return convertView;
    	}
    	private class ViewHolder {
    		private TextView text;
    		
    	}
    }

    @Override
	public int getContentViewId() {
		return 0;
	}
}
