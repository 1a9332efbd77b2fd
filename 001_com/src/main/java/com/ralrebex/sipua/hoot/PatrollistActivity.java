/*
 * Shows the signed-in user's patrol tasks in a list and opens a tapped task in HootMainActivity.
 * onCreate applies the skin saved in preferences, registers a receiver for three update actions
 * and binds the views. onResume checks the inspection server address and requests the task list.
 * The request's callback either fills the ListView through setListView or shows the empty-state
 * view. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.ralrebex.sipua.hoot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.hoot.bean.Patroldata;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.safety.model.db.SafetyDataBaseService;
import com.ralrebex.sipua.ui.safety.model.http.httpInterface;
import com.ralrebex.sipua.welcome.AutoLoginService;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.welcome.Utils;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class PatrollistActivity extends BaseActivity {

    private PatorlAdapter adapter ;
    /**
     * Static and set to the activity in onCreate; setListView builds its adapter and click intents
     * from it, so it refers to the most recently created instance.
     */
    private static Context mContext;
   	private final int GET_SAFETY_NAME = 1;
	private final int GET_SAFETY_NAME_TWO  = 2;
    private final int NULL = 0;
    /**
     * The action text ends with a space, so a sender must use this constant rather than retyping
     * the text, or the filter will not match.
     */
    public static String UPDATE_DATA = "upload_data ";
    public static String UPDATE_DATA_BUMEN = "upload_data_bumne";
    public static String UPDATE_VIEW_INFO = "update_view_info";
    private ListView bottomLayout;
    private TextView tv_company;
    private SafetyDataBaseService dbService;
    private IntentFilter intentfilter;
    RelativeLayout loadingView;//没有数据时候显示的图片
    private TextView synchronization;
    private LinearLayout report_back;
    private final static  String TAG = "PatrollistActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.makeLog(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
		setContentView(R.layout.patrol_check_ac);
		// This is read before the status-bar branch below and before initViewsAndListeners,
		// because both choose colours from it; an unset preference gives skin 0.
		DeviceInfo.CONFIG_SKIN_TYPE = getSharedPreferences("com.ralrebex.sipua_preferences",MODE_PRIVATE).getInt("skinId", 0);
		YCAppBar.translucentStatusBar(this, true);
		if(DeviceInfo.CONFIG_SKIN_TYPE == 0)
		{
			StatusBarUtils.StatusBarLightMode(this);
		}
		else if(DeviceInfo.CONFIG_SKIN_TYPE == 1) {
		}
		mContext = this;
		 // The filter is built just before registerReceiver, so onDestroy treats a non-null filter
		 // as proof that the receiver was registered and can be unregistered.
		 if (intentfilter ==null){
	    	   intentfilter = new IntentFilter();
	           intentfilter.addAction(UPDATE_VIEW_INFO);
	           intentfilter.addAction(UPDATE_DATA_BUMEN);
	           intentfilter.addAction(UPDATE_DATA);

	       }

	       registerReceiver(ListReceiver, intentfilter);
		initViewsAndListeners();
		Log.i(TAG, "onCreate");
	}

	private void initViewsAndListeners() {
		loadingView = findViewById(R.id.loadingView);
		tv_company=findViewById(R.id.tv_company);
		bottomLayout = findViewById(R.id.bottomLayout);
		report_back=findViewById(R.id.report_back);
		RelativeLayout layout_top=findViewById(R.id.layout_top);
		ImageView report_icon=findViewById(R.id.report_icon);
		LinearLayout xj_bg=findViewById(R.id.xj_bg);
		TextView show_txt=findViewById(R.id.show_txt);
        loadingView.setVisibility(View.GONE);
		report_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Skin 0 sets light backgrounds with black title text, and skin 1 sets the blue background
		// with white text; any other value keeps the layout's own colours.
		if(DeviceInfo.CONFIG_SKIN_TYPE == 0)
		{
			xj_bg.setBackgroundResource(R.color.light_bg);
			report_icon.setImageResource(R.drawable.fan);
			layout_top.setBackgroundResource(R.color.white);
			tv_company.setTextColor(getResources().getColor(R.color.black));
		}
		else if(DeviceInfo.CONFIG_SKIN_TYPE == 1)
		{
			xj_bg.setBackgroundResource(R.drawable.bg_blue);
			report_icon.setImageResource(R.drawable.fanhui);
			show_txt.setTextColor(getResources().getColor(R.color.white));
			tv_company.setTextColor(getResources().getColor(R.color.white));
		}


	}

    BroadcastReceiver ListReceiver =new BroadcastReceiver(){

   	 public void onReceive(Context context, Intent intent) {
   		 String action = intent.getAction();
   		 if (action.equals(PatrollistActivity.UPDATE_VIEW_INFO)) {
   		 }else if (action.equals(PatrollistActivity.UPDATE_DATA)) {

   		 }else if (action.equals(PatrollistActivity.UPDATE_DATA_BUMEN)) {

   		 }


   	 }
    };

    /**
     * A new adapter is built on each call, so each non-empty fetch replaces the list contents and
     * the click listener instead of merging with earlier data.
     */
    private void setListView(List<Patroldata> patorlData) {
        adapter = new PatorlAdapter(mContext);
        adapter.setData(patorlData);
        bottomLayout.setAdapter(adapter);
        bottomLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When a status string is stored, only the row whose tid matches it as decimal
                // text opens; with "12" stored, a tap on tid 12 opens and a tap on tid 5 is
                // ignored. An empty value lets any row open.
                String temp = Utils.getInspectionJstatus();
                if(!TextUtils.isEmpty(temp)) {
                    if (!temp.equals(""+adapter.getItem(position).getTid())){
                        return;
                    }
                }
                Intent intent = new Intent();
                intent.setClass(mContext, HootMainActivity.class);
                intent.putExtra("Patroldata", adapter.getItem(position));
                startActivity(intent);
            }
        });
    }
    

    
	@Override
	protected void onDestroy() {
		LogUtil.makeLog(TAG, "onDestroy()");
		if (intentfilter !=null){
	    	   unregisterReceiver(ListReceiver);
	       }
		super.onDestroy();

	}
	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.makeLog(TAG, "ContactNewActivity onStart");
	}

	List<Patroldata> memlist = new ArrayList<>();

	@Override
	protected void onResume() {
		super.onResume();
        // Without a server address no request is made: a short toast is posted to the main thread
        // and the method returns, leaving any current list unchanged.
        String addr = AutoLoginService.getDefault().getSecurelnspectionserverMode();
        if(addr == null || TextUtils.isEmpty(addr)) {
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext,"巡检服务器配置错误,请联系管理员",Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
		// This progress dialog is dismissed in both Callback and error, so either outcome of the
		// request closes it.
		Tools.prDaiLog(this,"数据获取中");
        httpInterface.getTaskList(com.ralrebex.sipua.ui.safety.utlis.Tools.getToken(), Settings.getUserName(), new httpInterface.TaskListinterf() {
            @Override
            public void Callback(List<Patroldata> patrolDataList) {
                Tools.prDaiLogdismiss();
                // A null or empty list is handled like an error: the empty-state view is shown and
                // any adapter from an earlier fetch stays in place.
                if(patrolDataList != null && patrolDataList.size() >0) {
                    loadingView.setVisibility(View.GONE);
                    setListView(patrolDataList);
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void error() {
                Tools.prDaiLogdismiss();
                loadingView.setVisibility(View.VISIBLE);
            }
        });
		// This runs right after the request is issued, not from its callback; adapter stays null
		// until a Callback with a non-empty list has called setListView.
		if(adapter !=null)
			adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e(TAG, "ContactNewActivity onPause");
	}

}
