/*
 * Shows the stored call history as a list and lets the user redial a number or open group audio
 * details from a row, but only while the SIP engine is registered; otherwise it shows an error
 * toast and finishes. On create, a background thread reads the table through GetDataFromDB into
 * row maps and posts them with what 1 to mHandle, which on the main thread creates or refreshes
 * MyAdapter and switches between the list and the empty hint. The same load runs again each time
 * the call-history-changed broadcast arrives. The selection listener stores the focused row in
 * positionR, which the confirm key and the right key read to open details. onDestroy releases both
 * receivers and the database.
 */
package com.ralrebex.sipua.t190.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrebex.addressbook.Member;
import com.ralrebex.log.MyLog;
import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dratevan.tools.GroupListInfo;

public class HistoryRecordActivity extends BasicInjectKeyEventActivity {

	private String tag = "HistoryRecordActivity";
	MyAdapter adpter = null;
	/**
	 * Last list delivered to mHandle; it is replaced on every load.
	 */
	List<Map<String, Object>> datalist;
	int num = 0;

	private CallHistoryDatabase db;

	private Cursor mCursor;

	private ListView callHistoryListView;
	private TextView vicoe_hit;
	/**
	 * Static and set to this activity in onActivityCreate; it is the context for the adapter and
	 * for the intents started from rows.
	 */
	private static Activity mContext;

	/**
	 * Passed to queryMaxNum at the start of every load.
	 */
	public static String maxNum = "99";
       /**
        * Index of the row that last got selection focus, 0 until the first selection; the confirm
        * key and the right key look up this row.
        */
       private int positionR;
    private String grpNumR;
    private String nameR;

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		// Only this branch registers the receivers and assigns db, so a null db later means
		// nothing was registered.
		if ((Receiver.mSipdroidEngine != null)
				&& (Receiver.mSipdroidEngine.isRegistered())) {
			setContentView(R.layout.lite_history_record_layout);
			setBasicTitle(R.string.history_record_title);

			mContext = this;
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.cancel");
			filter.addAction("flyscale.hotkey.power.up");
			registerReceiver(this.receiver, filter);

			callHistoryListView = (ListView) findViewById(R.id.call_history_list);
			vicoe_hit = (TextView) findViewById(R.id.vicoe_hit);

			db = CallHistoryDatabase.getInstance(mContext);

			// The query runs off the main thread, and the rows reach the UI only through mHandle.
			// The logging call runs a full load of its own, so the table is read twice at startup.
			Thread initList = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						MyLog.i("SipdroidActivity",
								"onResume() GetDataFromDB()"
										+ GetDataFromDB());
						mHandle.sendMessage(mHandle.obtainMessage(1,
								GetDataFromDB()));
					} catch (Exception e) {
						MyLog.e(tag, e.toString());
						e.printStackTrace();
					}
					;

				}
			});
			initList.start();
			
			// Picks the action from the row's type: "GroupIntercom" opens GrpAudioDetailsActivity
			// when the row has a non-empty path; any type containing "TempGrpCall" starts a
			// temporary group call; any other type makes an audio call to the number.
			callHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					@SuppressWarnings("unchecked")
					Map<String, Object> itemMap = (Map<String, Object>) adpter.getItem(position);

					String grpNum = itemMap.get("number").toString();
	                Log.e("liu", "right--position=" + positionR);

					String callType = itemMap.get("type").toString().trim();
					if (callType.equals("GroupIntercom")) {
						String name = itemMap.get("name").toString();
						if (!(itemMap.get("path") == null || TextUtils
								.isEmpty(itemMap.get("path").toString()))) {
							// 跳转
							Intent intent = new Intent(mContext,
									GrpAudioDetailsActivity.class);
							intent.putExtra("number", grpNum);
							intent.putExtra("name", name);
							startActivity(intent);
						}
					}else if(callType.contains("TempGrpCall")){
						String name = itemMap.get("name").toString();
						String number = itemMap.get("number").toString();
						ArrayList<String> mList = new ArrayList<String>();
						if(!TextUtils.isEmpty(number)){
							// A stored number of "1001,1002" becomes the member list ["1001",
							// "1002"]; an empty number gives an empty list, and the call is still
							// made.
							String[] strNum = number.split(",");
							if(strNum != null){
								for (int i = 0; i < strNum.length; i++) {
									mList.add(strNum[i]);
								}
							}

						}
						TempGroupCallUtil.makeTempGroupCall(mContext, name, mList, true);
					}else{
					// Calling the user's own account name is refused with a toast instead of a
					// call.
					if(!grpNum.equals(Settings.getUserName())){
						CallUtil.makeAudioCall(mContext, grpNum, null);
					}else{
						 MessageBoxBuilder.showToast(SipUAApp.mContext, SipUAApp.mContext.getResources().getString(R.string.noCallMySelf));
					}
					}
				}
			});
			
			// Selection comes from key focus rather than touch, so it is recorded here for
			// onConfrimDown and onKeyDown, and the list scrolls to keep the row visible.
			callHistoryListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    positionR = position;
                    Log.e("liu", "HistoryRecordActivity ---  position=" + positionR);
                    callHistoryListView.smoothScrollToPosition(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
			registerReceiver(refreshlistReceiver, new IntentFilter(
					"com.ralrebex.sipua_callhistory_changed"));
		}

		else {
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(this,
					this.getResources().getString(R.string.hint_error), 0)
					.show();
			finish();
		}
	}

	/**
	 * Synchronized because the startup thread and each refresh thread share the mCursor field. The
	 * cursor from queryMaxNum is closed without being read; the rows come from query2.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private synchronized List<Map<String, Object>> GetDataFromDB() {
		List dbList = new ArrayList();
		mCursor = db.queryMaxNum("call_history", maxNum);
		mCursor.close();
		mCursor = db.query2("call_history");
		for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
				.moveToNext()) {
			Map temp = new HashMap();
			String num = mCursor.getString(mCursor.getColumnIndex("number"));
			String nam = mCursor.getString(mCursor.getColumnIndex("name"));
			int id = mCursor.getInt(mCursor.getColumnIndex("_id"));
			// A row whose name is null is labelled with its number, e.g. name null and number
			// "1001" shows "1001".
			if (nam == null) {
				nam = num;
			}
			String begin_str = mCursor.getString(mCursor
					.getColumnIndex("begin_str"));
			String type = mCursor.getString(mCursor.getColumnIndex("type"));
			
			String path = mCursor.getString(mCursor.getColumnIndex("path"));
			int status = mCursor.getInt(mCursor.getColumnIndex("status"));
			
			temp.put("number", num);
			temp.put("name", nam);
			temp.put("_id", id);
			temp.put("begin_str", begin_str);
			temp.put("type", type);
			temp.put("status", status);
			temp.put("begin", mCursor.getLong(mCursor.getColumnIndex("begin")));
			temp.put("end", mCursor.getLong(mCursor.getColumnIndex("end")));
			temp.put("path", path);

			dbList.add(temp);
		}
		mCursor.close();
		return dbList;
	}

	/**
	 * Caches a row view's two TextViews in its tag, so recycled views skip findViewById.
	 */
	private class ViewHolder {
		TextView name;
		TextView date;
	}

	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		List<Map<String, Object>> dbList = null;
		ViewHolder vHolder;

		String type;;
		String number;
		String name;

		String begin_str;
		Long begin;
		Long end;

		private String video;;
		private String pictureupload;
		private Member mem;
		private String smsswitch;
		private String mtype;
		private int left;
		private String audio;
		private String numPre;

		public MyAdapter(Context context, List<Map<String, Object>> data) {
			this.mInflater = LayoutInflater.from(context);
			dbList = data;
		}

		public int getCount() {

			// Before a list is set, the adapter reports no rows instead of throwing.
			return dbList == null ? 0 : dbList.size();
		}

		public Object getItem(int position) {
			return (Object) dbList.get(position);
		}

		public long getItemId(int position) {
			// The _id value is boxed as an Integer by GetDataFromDB, so an id of 7 becomes "7" and
			// then 7.
			return Integer.parseInt(String.valueOf(dbList.get(position).get(
					"_id")));
		}

		/**
		 * Only swaps the list reference; the caller must then call notifyDataSetChanged, as
		 * mHandle does.
		 */
		public void refreshListView(List<Map<String, Object>> dbList2) {
			dbList = dbList2;
		}

		/**
		 * Inflates a row only when there is no view to recycle, then fills its name and date from
		 * the row map.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.lite_call_history_item, null);
				vHolder = new ViewHolder();

				vHolder.name = (TextView) convertView
						.findViewById(R.id.name_his);
				vHolder.date = (TextView) convertView
						.findViewById(R.id.date_his);

				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}

			// {get call_history_item
			type = (String) dbList.get(position).get("type");
			name = (String) dbList.get(position).get("name");
			if (name == null) {
				// The literal text "null" is shown when a row has no name.
				name = "null";
			}
			number = (String) dbList.get(position).get("number");
			MyLog.i("SipdroidActivity", "getView() number+====" + number);
			// The number is used only for logging here.
			if (number == null) {
				number = "nullnumber";
			}
			begin_str = (String) dbList.get(position).get("begin_str");
			
			Log.e("liu", "HistoryRecordActivity->name=" + name + "---number=" + number + "---id=" + (int)dbList.get(position).get("_id") + "---date=" + begin_str);

			MyLog.i(tag, "类型=" + type + "---号码=" + number + "---begin_str"
					+ begin_str + "---名字=" + name);

			vHolder.name.setText(name);
			vHolder.date.setText(begin_str);

			return convertView;
		}
	}

	/**
	 * On the cancel or power-up hotkey broadcast, this activity finishes only when it is the top
	 * activity of the most recent running task.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if ("android.intent.action.cancel".equals(intent.getAction())
					|| "flyscale.hotkey.power.up".equals(intent.getAction())) {
				ActivityManager activityManager = (ActivityManager) SipUAApp.mContext
						.getSystemService(Context.ACTIVITY_SERVICE);
				ComponentName component = activityManager
						.getRunningTasks(1).get(0).topActivity;
				if (component.getClassName().equals(
						"com.ralrebex.sipua.t190.ui.HistoryRecordActivity")) {
					finish();
				}
			}
		}
	};

	/**
	 * Built during field initialization on the main thread, so handleMessage runs there and can
	 * touch the views.
	 */
	Handler mHandle = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				List<Map<String, Object>> dbList = (List<Map<String, Object>>) msg.obj;
				datalist = (List<Map<String, Object>>) msg.obj;
				// With no rows, the list is hidden and the vicoe_hit text shown. The adapter is
				// created on the first non-empty load and refreshed on later ones.
				if (datalist.size() > 0) {
					callHistoryListView.setVisibility(View.VISIBLE);
					vicoe_hit.setVisibility(View.GONE);
					if (adpter == null) {
						adpter = new MyAdapter(mContext, dbList);
						callHistoryListView.setAdapter(adpter);
					} else {
						adpter.refreshListView(dbList);
						adpter.notifyDataSetChanged();
					}
				} else {
					callHistoryListView.setVisibility(View.GONE);
					vicoe_hit.setVisibility(View.VISIBLE);
				}

			}
		}
	};

   @Override
    protected boolean onMenuConfrimDown() {
        Log.e("liu", "onMenuConfrimDown");
        return super.onMenuConfrimDown();
    }

    @Override
    protected boolean onConfrimDown() {
        Log.e("liu", "onConfrimDown");
        // Before the first non-empty load there is no adapter; the key is still consumed.
        if (adpter == null) {
            return true;
        }
        Log.e("liu","right--position="+positionR);
        @SuppressWarnings("unchecked")

        Map<String, Object> itemMap = (Map<String, Object>) adpter.getItem
                (positionR);

        String grpNum = itemMap.get("number").toString();

        String name = itemMap.get("name").toString();
        // Details open for any row with a non-empty path, whatever its type. The method returns
        // true whether or not they open.
        if (!(itemMap.get("path") == null || TextUtils
                .isEmpty(itemMap.get("path").toString()))) {
            // 跳转
                Intent intent = new Intent(mContext,
                        GrpAudioDetailsActivity.class);
                intent.putExtra("number", grpNum);
                intent.putExtra("name", name);
                startActivity(intent);
        }
        return true;
    }

    /**
     * Maps each group's ID to its child list, keeping only groups whose type is 0; null keys are
     * skipped, an empty input gives an empty map, and a repeated group ID keeps the last entry
     * seen.
     */
    private Map<String, ArrayList<GroupListInfo>> getPermanentChildrenData(HashMap<PttGrp, ArrayList<GroupListInfo>> groupListData) {
        Map<String, ArrayList<GroupListInfo>> groupChildrenDataTemp = new HashMap<String, ArrayList<GroupListInfo>>();
        if (!groupListData.isEmpty()) {
            Iterator<Map.Entry<PttGrp, ArrayList<GroupListInfo>>> entries = groupListData.entrySet().iterator();
            while (entries.hasNext()) {

                Map.Entry<PttGrp, ArrayList<GroupListInfo>> entry = entries.next();

                PttGrp ptt = entry.getKey();

                if (ptt != null) {

                    // type 0: permanent group
                    if (ptt.getType() == 0) {

                        ArrayList<GroupListInfo> permanentGroups = entry.getValue();

                        groupChildrenDataTemp.put(ptt.getGrpID(), permanentGroups);
                    }
                }
            }
        }

        return groupChildrenDataTemp;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("liu", "键值=" + keyCode);
        // The right key opens details only when the device model is known and is
        // not "A100". The event is always passed on to super afterwards.
        if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL) && !DeviceInfo.DEVICEMODEL.equals("A100")) {
            // Same lookup as onConfrimDown, on the row stored in positionR.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && adpter != null) {
                Log.e("liu","right--position="+positionR);
                @SuppressWarnings("unchecked")

                Map<String, Object> itemMap = (Map<String, Object>) adpter.getItem
                        (positionR);

                String grpNum = itemMap.get("number").toString();

                String name = itemMap.get("name").toString();
                if (!(itemMap.get("path") == null || TextUtils
                        .isEmpty(itemMap.get("path").toString()))) {
                    // 跳转
                        Intent intent = new Intent(mContext,
                                GrpAudioDetailsActivity.class);
                        intent.putExtra("number", grpNum);
                        intent.putExtra("name", name);
                        startActivity(intent);
                }
            }

        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onResume(){
        super.onResume();
        Log.e("liu", "onResume");
    }
    @Override
    protected void onPause(){
        super.onPause();
        Log.e("liu", "onPause");
    }
    @Override
    protected void onStop(){
        super.onStop();
        Log.e("liu", "onStop");
    }
    @Override
    protected void onDestroy(){
        // Both receivers (registered only when db was set) are unregistered and the database closed
        // before super.onDestroy().
        Log.e("liu", "onDestroy");
        if (db != null) {
            unregisterReceiver(this.receiver);
            unregisterReceiver(refreshlistReceiver);
        }

		// Closed after both receivers are unregistered.
		if (db != null) {
			db.close();
		}

        super.onDestroy();
    }
    @Override
    protected boolean onBackDown() {
        Log.e("liu", "onBackDown");
        return super.onBackDown();
    }
    @Override
    protected boolean onMenuDown() {
        Log.e("liu", "onMenuDown");
        return super.onMenuDown();
    }

	/**
	 * Each broadcast starts a new loading thread; overlapping loads wait on GetDataFromDB's lock,
	 * and each one posts its own result to mHandle.
	 */
	BroadcastReceiver refreshlistReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			Thread initList = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						mHandle.sendMessage(mHandle.obtainMessage(1,
								GetDataFromDB()));
					} catch (Exception e) {
						MyLog.e(tag, e.toString());
						e.printStackTrace();
					}
					;

				}
			});
			initList.start();

		}

	};

}
