/*
 * Lists inspection units ordered by state, and asks the server for data on units whose state is 0
 * or 2. onResume calls dbService.AccessAllunits() unless the Settings.SAFETY_LOGIN flag is set,
 * and clears that flag. Two service notifications drive the screen through update() and mHandler.
 * GET_SAFETY_NAME sorts the units and requests server data for the open ones, and
 * GET_SAFETY_NAME_TWO sorts again and shows the list. The UPDATE_VIEW_INFO broadcast and the
 * refresh button start a new load.
 */
package com.ralrebex.sipua.ui.safety.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.safety.common.safetyinfo;
import com.ralrebex.sipua.ui.safety.model.db.SafetyDataBaseService;
import com.ralrebex.sipua.ui.safety.model.http.httpInterface;
import com.ralrebex.sipua.ui.safety.utlis.Tools;
import com.ralrebex.sipua.ui.safety.widget.InspectionAdapter;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.AlertDialog;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.Zed3Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SafetyInspectActivity extends BaseActivity implements Observer {
	private TextView synchronization;
	private ListView bottomLayout;
	private InspectionAdapter adapter;
	private Context mContext;
	private SafetyDataBaseService dbService;
	private TextView tv_company;
	/**
	 * Broadcast action names. ProjectsActivity registers for UPDATE_DATA and UPDATE_DATA_BUMEN
	 * through these fields, so senders and both receivers depend on the same values.
	 */
	public static String UPDATE_VIEW_INFO = "update_view_info";
	public static String UPDATE_DATA = "upload_data ";
	public static String UPDATE_DATA_BUMEN = "upload_data_bumne";
	private IntentFilter intentfilter;

	private static final String TAG = "SafetyInspectActivity";
	/** 线程交互控制 */
	private final int GET_SAFETY_NAME = 1;
	private final int GET_SAFETY_NAME_TWO = 2;
	private final int NULL = 0;
	
	LinearLayout loadingView;
	
	
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.makeLog("SafetyInspectActivity", "onCreate()");
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.security_check_ac);
		// The waiting dialog is shown before any load starts; setListView and the NULL message
		// call the dismiss helpers.
		com.ralrebex.utils.Tools.prDaiLog(this,"数据检查中");
		YCAppBar.translucentStatusBar(this,true);
		DeviceInfo.CONFIG_SKIN_TYPE = getSharedPreferences(
				"com.ralrebex.sipua_preferences", 0).getInt("skinId", 0);
		YCAppBar.translucentStatusBar(this,true);
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			StatusBarUtils.StatusBarLightMode(this);
		}
		mContext = this;
		dbService = SafetyDataBaseService.getInstance();
		dbService.addObserver(this);

		if (intentfilter == null) {
			intentfilter = new IntentFilter();
			intentfilter.addAction(UPDATE_VIEW_INFO);
			intentfilter.addAction(UPDATE_DATA_BUMEN);
			intentfilter.addAction(UPDATE_DATA);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(ListReceiver, intentfilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(ListReceiver, intentfilter);
		}
		initViewsAndListeners();

		Log.i(TAG, "onCreate");
	}

	private void initViewsAndListeners() {
		loadingView = (LinearLayout) findViewById(R.id.loadingView);
		
		tv_company = (TextView) findViewById(R.id.tv_company);
		synchronization = (TextView) findViewById(R.id.synchronization);
		synchronization.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击刷新表数据 要弹出提示框确定是否要刷新
				
				new AlertDialog(SafetyInspectActivity.this)
				.builder()
				.setGone()
				.setTitle("提示")
				.setMsg("刷新数据将覆盖本地数据，是否获取最新数据?")
				.setNegativeButton(
						getResources().getString(R.string.cancel),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						})
				.setPositiveButton(
						getResources().getString(R.string.ok),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// Shows a progress dialog, then asks the server for the unit data
								// with the current token.
								com.ralrebex.utils.Tools.prDaiLog(SafetyInspectActivity.this, "刷新中");
								
								httpInterface.Accessunit(com.ralrebex.sipua.ui.safety.utlis.Tools
										.fetchtoken());

							}

							
						}).setCancelable(false).show();
				
				
				
			}
		});
		bottomLayout = (ListView) findViewById(R.id.bottomLayout);
	}

	/**
	 * Reads memlist as filled by sort(), so sort must run before this; a row click passes the
	 * unit's C_id and C_state to ProductionPlaceActivity.
	 */
	private void setListView() {
		
		com.ralrebex.utils.Tools.prDaiLogdismiss1();
		com.ralrebex.utils.Tools.prDaiLogdismiss();
		adapter = new InspectionAdapter(mContext);
		adapter.setData(memlist);
		bottomLayout.setAdapter(adapter);
		bottomLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(mContext, ProductionPlaceActivity.class);
				intent.putExtra("C_id", adapter.getItem(position).getC_id());
				intent.putExtra("C_state", adapter.getItem(position).getC_state());

				startActivity(intent);

			}
		});
	}

	List<safetyinfo> memlist = new ArrayList<safetyinfo>();
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NULL:
				com.ralrebex.utils.Tools.prDaiLogdismiss1();
				break;
			case GET_SAFETY_NAME:
				List<safetyinfo> memList = (List<safetyinfo>) msg.obj;
				// Sorting here also refills memlist, though the list is not shown yet; only the
				// ids of units in state 0 or 2 are passed to AccessAllData.
				sort(memList);
				Log.e("安全检查", "memlist" + memList.size());
				
				httpInterface.AccessAllData(Tools.fetchtoken(),
						selectList(memList));

				break;
			case GET_SAFETY_NAME_TWO:
				List<safetyinfo> memLists = (List<safetyinfo>) msg.obj;

				sort(memLists);
				setListView();

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Only UPDATE_VIEW_INFO does anything: it reloads all units and so starts the notification
	 * cycle handled in update() again.
	 */
	private BroadcastReceiver ListReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(UPDATE_VIEW_INFO)) {
				dbService.AccessAllunits();

			}
			if (action.equals(UPDATE_DATA)) {

			}

			if (action.equals(UPDATE_DATA_BUMEN)) {

			}

		}
	};

	@Override
	protected void onDestroy() {
		LogUtil.makeLog("SafetyInspectActivity", "onDestroy()");
		dbService.deleteObserver(this);
		if (intentfilter != null)

		{
			unregisterReceiver(ListReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.makeLog("SafetyInspectActivity", "ContactNewActivity onStart");
	}

	@Override
	protected void onResume() {

		Log.i(TAG, "Settings.SAFETY_LOGIN" + Settings.SAFETY_LOGIN);
		// SAFETY_LOGIN is a one-shot flag. When it is set, this resume clears it and skips the
		// load, and the next resume loads normally.
		if (Settings.SAFETY_LOGIN) {
			Settings.SAFETY_LOGIN = false;

		} else {
			dbService.AccessAllunits();
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e(TAG, "ContactNewActivity onPause");
	}

	private List<Integer> selectList(List<safetyinfo> memlist) {

		// Example: units with states [0,1,2] and ids [5,6,7] give [5,7].
		List<Integer> list = new ArrayList<Integer>();

		for (int i = 0; i < memlist.size(); i++) {

			if (memlist.get(i).getC_state() == 0
					|| memlist.get(i).getC_state() == 2) {

				list.add(memlist.get(i).getC_id());

			}

		}

		return list;
	}

	/*
	 * 按状态排序：状态为0和2的在前，其次是3，最后是1
	 */

	private void sort(List<safetyinfo> oldlist) {

		// Three buckets keep each group in its original order: states 0 and 2 together, then 3,
		// then 1. States [1,3,0,2] become [0,2,3,1], and a unit with any other state is left out.
		List<safetyinfo> list = new ArrayList<safetyinfo>();
		List<safetyinfo> list1 = new ArrayList<safetyinfo>();
		List<safetyinfo> list2 = new ArrayList<safetyinfo>();
		for (int i = 0; i < oldlist.size(); i++) {

			if (oldlist.get(i).getC_state() == 2
					|| oldlist.get(i).getC_state() == 0) {

				list.add(oldlist.get(i));
			}

			if (oldlist.get(i).getC_state() == 3) {

				list1.add(oldlist.get(i));
			}
			if (oldlist.get(i).getC_state() == 1) {

				list2.add(oldlist.get(i));
			}
		}
		// memlist keeps the same object and only its contents are replaced.
		memlist.clear();

		memlist.addAll(list);
		memlist.addAll(list1);
		memlist.addAll(list2);

	}

	@Override
	public void update(Observable observable, Object data) {

		if (null != data && data instanceof SafetyDataBaseService.WorkArgs) {
			SafetyDataBaseService.WorkArgs queueData = (SafetyDataBaseService.WorkArgs) data;
			SafetyDataBaseService.ChangedType ctype = queueData.type;
			Zed3Log.i("ContactNewActivity#update ctype=" + ctype);
			switch (ctype) {
			case GET_SAFETY_NAME:

				List<safetyinfo> memList = (List<safetyinfo>) queueData.object;
				Message msgMen = new Message();
				// A null or empty list becomes a NULL message, which only dismisses the waiting
				// dialog and leaves the current list unchanged.
				if (memList != null && memList.size() > 0) {
					msgMen.what = GET_SAFETY_NAME;
					msgMen.obj = memList;
				} else {
					msgMen.what = NULL;
				}
				mHandler.sendMessage(msgMen);

				break;
			case GET_SAFETY_NAME_TWO:
				List<safetyinfo> memLists = (List<safetyinfo>) queueData.object;
				Message msgMens = new Message();
				if (memLists != null && memLists.size() > 0) {
					msgMens.what = GET_SAFETY_NAME_TWO;
					msgMens.obj = memLists;
				} else {
					msgMens.what = NULL;
				}
				mHandler.sendMessage(msgMens);

				break;
			default:
				break;
			}

		}
	}
}
