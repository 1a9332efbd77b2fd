/*
 * Shows the inspection items of one record, chosen by the "s_id" intent extra, and lets the user
 * open an item, save pending items and upload. Loading is indirect. onResume asks the
 * SafetyDataBaseService singleton for content. The service notifies this Observer, and update()
 * forwards the list through mHandler, which stores it in memlist and rebuilds the adapter. Saving
 * is driven by broadcasts: UPDATE_DATA triggers a completeness check and the HTTP upload, and
 * UPDATE_DATA_BUMEN closes the progress dialog and reloads.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.safety.common.ListBaen;
import com.ralrebex.sipua.ui.safety.common.projectsList;
import com.ralrebex.sipua.ui.safety.common.projectstwo;
import com.ralrebex.sipua.ui.safety.common.resultsList;
import com.ralrebex.sipua.ui.safety.common.schedules;
import com.ralrebex.sipua.ui.safety.model.db.SafetyDataBaseService;
import com.ralrebex.sipua.ui.safety.model.http.httpInterface;
import com.ralrebex.sipua.ui.safety.widget.ProjectsAdapter;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ProjectsActivity extends BaseActivity implements Observer {
	private ListView bottomLayout;
	LinearLayout pro_back;
	
	
	private Button pro_save;
	private Button pro_commit;
	/** 线程交互控制 */
	private final int GET_ALL_CONTENT = 1;
	private final int NULL = 0;
	
	private ProjectsAdapter adapter;
	private Context mContext;
	private SafetyDataBaseService dbService;
	private static final String TAG="ProjectsActivity";
	private IntentFilter intentfilter;
	/**
	 * Turns the two save-related broadcasts into handler messages 3 and 4, so they are handled in
	 * the same queue as the data-load messages.
	 */
	private BroadcastReceiver ListReceiver = new BroadcastReceiver(){
		public void onReceive(Context content,Intent ins)
		{
			String action=ins.getAction();
			if(action.equals(SafetyInspectActivity.UPDATE_DATA))
			{
				Message msg = new Message();
				msg.what =3;
				mHandler.sendMessage(msg);
				
			}
			if(action.equals(SafetyInspectActivity.UPDATE_DATA_BUMEN))
			{
				Message msg = new Message();
				msg.what =4;
				mHandler.sendMessage(msg);
			}
			
			
		}
	};
	/**
	 * Record id taken from the "s_id" extra, 0 when the extra is absent; every service call in
	 * this class is keyed by it.
	 */
	private int s_id;
	
	
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.makeLog("ProjectsActivity", "onCreate()");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.security_projects_ac);
		YCAppBar.translucentStatusBar(this,true);
		DeviceInfo.CONFIG_SKIN_TYPE = getSharedPreferences(
				"com.ralrebex.sipua_preferences", 0).getInt("skinId", 0);
		YCAppBar.translucentStatusBar(this,true);
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			StatusBarUtils.StatusBarLightMode(this);
		}
		mContext = this;
		dbService = SafetyDataBaseService.getInstance();
		// Registered before onResume issues its first AccessContent call, so the GET_ALL_CONTENT
		// notification that call produces reaches update().
		dbService.addObserver(this);
		
		if (intentfilter == null) {
			intentfilter = new IntentFilter();
			intentfilter.addAction(SafetyInspectActivity.UPDATE_DATA);
			intentfilter.addAction(SafetyInspectActivity.UPDATE_DATA_BUMEN);
		}
		// From API 33 a runtime-registered receiver must state whether it is exported;
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(ListReceiver, intentfilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(ListReceiver, intentfilter);
		}
		
		initViewsAndListeners();
		
		Log.i(TAG, "onCreate");
	}
	
	private void initViewsAndListeners() {
		pro_back=(LinearLayout) findViewById(R.id.pro_back);
		bottomLayout = (ListView) findViewById(R.id.bottomLayout);
		pro_save=(Button) findViewById(R.id.pro_save);
		
		pro_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The record state is updated before leaving only when isstate() finds no item in
				// state 0 and at least one in state 2.
				if(isstate())
				{
					SafetyDataBaseService.getInstance().updateProstate(s_id);
					
				}
				
				finish();
			}
		});
		
		
		pro_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SaveData();
			}
		});
		Intent intent=getIntent();
		// s_id is read during onCreate, so it is already set when onResume issues the first
		// AccessContent call.
		this.s_id=intent.getIntExtra("s_id", 0);
		
		
	}
	
	
	/**
	 * Collects items whose pr_state is 0 and hands them to the service keyed by s_id. For example,
	 * states [0,1,0] put the first and third items into the map under s_id. With nothing pending,
	 * the user is only told the data is already uploaded.
	 */
	private void SaveData()
	{
		
		List<projectstwo> list=new ArrayList<projectstwo>();
		
		Map<Integer, List<projectstwo>> map=new HashMap<Integer, List<projectstwo>>();
		
		for(int i=0;i<memlist.size();i++)
		{
			if(memlist.get(i).getPr_state()==0)
			{
				list.add(memlist.get(i));
			}
		}
		if(list.size()>0)
		{
			
			map.put(s_id, list);
			
			SafetyDataBaseService.getInstance().getschedulesinfo(map);
			
		}else
		{
			Toast.makeText(mContext, "已上传", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * A new adapter is built for every GET_ALL_CONTENT message, so each reload replaces the whole
	 * list; a row click passes that item to ResultActivity as a Serializable.
	 */
	private void setListView() {
		adapter = new ProjectsAdapter(mContext);
		adapter.setData(memlist);
		bottomLayout.setAdapter(adapter);
		bottomLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				projectstwo projectstwo = adapter.getDate(position);
				Intent intent = new Intent();
				intent.setClass(mContext, ResultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("projectstwo", projectstwo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	 List<projectstwo> memlist = new ArrayList<projectstwo>();
	/**
	 * Created as a field on the main thread, so messages run there; update() posts through it, so
	 * memlist and the adapter change only in this handler.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NULL:
				break;
			case GET_ALL_CONTENT:
				// Replaces the list reference with the service's list; SaveData later reads this
				// same list.
				memlist = (List<projectstwo>) msg.obj;
				setListView();
				break;
			case 3:
				
				// Upload proceeds only when no result in ListBaen.schedules still has re_rigth
				// "0"; otherwise the user is asked to check the unfinished items and no dialog is
				// opened.
				if (jcupdata(ListBaen.schedules)) {
					
					Tools.prDaiLog(ProjectsActivity.this,"保存中");
					
					Log.e("保存表", "开始上传");
					httpInterface.SaveALLtabledata(
							com.ralrebex.sipua.ui.safety.utlis.Tools.fetchtoken(),
							ListBaen.imglist, ListBaen.videolist,
							ListBaen.schedules);
				}else
				{
					
					Toast.makeText(mContext, "有未检查项,请核对检查结果!", Toast.LENGTH_SHORT)
							.show();
				}
				
				
				
				
				break;
			case 4:
				// Upload finished: close the dialog opened in case 3 and reload, so the item
				// states shown reflect the save.
				Tools.prDaiLogdismiss();
				SafetyDataBaseService.getInstance().AccessContent(
						s_id);
				Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	
	
	@Override
	protected void onDestroy() {
		LogUtil.makeLog("ProjectsActivity", "onDestroy()");
		dbService.deleteObserver(this);
		if(intentfilter!=null)
			
		{
			unregisterReceiver(ListReceiver);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.makeLog("ProjectsActivity", "ContactNewActivity onStart");
	}
	
	@Override
	protected void onResume()
	{
		
		// Runs on every resume, including the return from ResultActivity, so changes made there
		// appear; the result arrives through update().
		SafetyDataBaseService.getInstance().AccessContent(
				s_id);

		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.makeLog("ProjectsActivity", "ContactNewActivity onPause");
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{		
		// Applies the same state update as pro_back and, like pro_back, calls finish(). Super is
		// skipped for this key.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			
			if(isstate())
			{
				SafetyDataBaseService.getInstance().updateProstate(s_id);
				
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
		
	}
	
	/*
	 * 没有状态为0的项且存在状态为2的项时返回true
	 */
	
	private boolean isstate()
	{
		List<Integer> list=SafetyDataBaseService.getInstance().getProstate(s_id);
		Log.e("安全检查", "list===="+list);
		// An empty list gives false. Examples: [1,2] gives true; [2,0] gives false because the
		// zero check runs first; [1,1] gives false.
		if(list.size()>0)
		{
			
			for(int i=0;i<list.size();i++)
			{
				
				if(list.get(i)==0)
				{
					return false;
				}
			}
			
			for (int i = 0; i < list.size(); i++) {

				if (list.get(i) == 2) {
					return true;
				}
			}
		}
		
		
		return false;
		
	}
	
	
	/*
	 * 点击保存按钮根据状态判断是否每项都必须选择了检查结果
	 */
	
	private boolean jcupdata( ArrayList<schedules> sche)
	{
		
		// An empty schedule list counts as complete. The nested lists are raw, hence the casts to
		// projectsList and resultsList, and the first result whose re_rigth is "0" ends the scan
		// with false.
		if(sche.size()>0)
		{
			
			for(int i=0;i<sche.size();i++)
			{
				
				for(int j=0;j<sche.get(i).getProjects().size();j++)
				{
					
					for(int b=0;b<((projectsList) sche.get(i).getProjects().get(j)).getResults().size();b++)
					{
						if("0".equals(((resultsList) ((projectsList) sche.get(i).getProjects().get(j)).getResults().get(b)).getRe_rigth()))
						{
							
							
							return false;
						}
					}
				}
			}
		}
		
		
		return true;
		
	}
	
	
	@Override
	public void update(Observable observable, Object data) {
		
		// Notifications that are not WorkArgs are ignored, and only GET_ALL_CONTENT is acted on.
		if (null != data && data instanceof SafetyDataBaseService.WorkArgs) {
			SafetyDataBaseService.WorkArgs queueData = (SafetyDataBaseService.WorkArgs) data;
			SafetyDataBaseService.ChangedType ctype = queueData.type;
			Zed3Log.i("ContactNewActivity#update ctype=" + ctype);
			switch (ctype) {

			case GET_ALL_CONTENT:
				List<projectstwo> memList = (List<projectstwo>) queueData.object;
				Message msgMen = new Message();
				// A null or empty list becomes a NULL message, which the handler drops, so the
				// list already on screen stays.
				if (memList != null && memList.size() > 0) {
					msgMen.what = GET_ALL_CONTENT;
					msgMen.obj = memList;
				} else {
					msgMen.what = NULL;
				}
				mHandler.sendMessage(msgMen);
				
				
				break;
			default:
				break;
			}
		}
	}
}
