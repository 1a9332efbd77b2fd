/*
 * Lists the entries stored for one id, c_id, and opens DepartmentActivity for a tapped row.
 * onResume decides the source: when C_state is 1 and the local data for c_id is not complete, it
 * requests the data from the server through httpInterface.AccessData; otherwise it loads the
 * stored rows with GetcompletedData. Results come back through the Observer callback, are passed
 * to a Handler and are shown by setListView, which also closes the loading dialog opened in
 * onCreate. A refresh button requests the server data again after confirmation, and a broadcast
 * with PRODUCTIOPN_VIEW_INFO reloads from the database. Leaving by back may ask the service to
 * update the stored state for c_id.
 */
package com.ralrebex.sipua.ui.safety.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.safety.common.operation;
import com.ralrebex.sipua.ui.safety.model.db.SafetyDataBaseService;
import com.ralrebex.sipua.ui.safety.model.http.httpInterface;
import com.ralrebex.sipua.ui.safety.widget.ProductionAdapter;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.AlertDialog;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * ClassName:ProductionPlaceActivity <br>
 * Function: 生产场所界面
 */
public class ProductionPlaceActivity extends BaseActivity implements Observer {

    private static final String TAG = "ProductionPlaceActivity";
    private final int GET_ALL_DATA = 1;
    private final int NULL = 0;
    private Context mContext;
    /**
     * Any class can read or reassign this action name. The receiver compares against its current
     * value when a broadcast arrives, and a match makes the open screen reload its list from the
     * database without going to the server.
     */
    public static String PRODUCTIOPN_VIEW_INFO = "Production_view_info";
    LinearLayout place_back;
    private TextView synchronization_s;

    private ListView bottomLayout;
    List<operation> memlist = new ArrayList<operation>();
    private ProductionAdapter adapter;
    private int c_id;

    private SafetyDataBaseService dbService;
    private IntentFilter intentfilter;
    /**
     * Copied from the C_state extra; only the value 1 lets onResume go to the server.
     */
    private int C_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.makeLog(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_place_ac);
        YCAppBar.translucentStatusBar(this, true);
        DeviceInfo.CONFIG_SKIN_TYPE = getSharedPreferences(
                "com.ralrebex.sipua_preferences", Activity.MODE_PRIVATE).getInt(
                "skinId", 0);
        YCAppBar.translucentStatusBar(this, true);
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            StatusBarUtils.StatusBarLightMode(this);
        }
        else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
        }
        mContext = this;
        // The loading dialog stays up until the handler receives a result, either a list through
        // setListView or NULL.
        Tools.prDaiLog(this,"数据获取中");
        dbService = SafetyDataBaseService.getInstance();
        dbService.addObserver(this);
        // The filter is built only once, and onDestroy later uses its presence to tell that the
        // receiver was registered.
        if (intentfilter == null) {
            intentfilter = new IntentFilter();
            intentfilter.addAction(PRODUCTIOPN_VIEW_INFO);
        }
        registerReceiver(ListReceiver, intentfilter);

        initViewsAndListeners();

        Log.i(TAG, "onCreate");
    }

    private void initViewsAndListeners() {
        place_back =  findViewById(R.id.place_back);
        bottomLayout =  findViewById(R.id.bottomLayout);
        synchronization_s =  findViewById(R.id.synchronization_s);
        synchronization_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does nothing. setCancelable(false) keeps the dialog open until one of the
                // two buttons is pressed. OK shows a second loading dialog and requests the data
                // with the flag true, whereas onResume passes false.
                new AlertDialog(ProductionPlaceActivity.this).builder().setGone()
                        .setTitle("提示").setMsg("刷新数据将覆盖本地数据，是否获取最新数据?")
                        .setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tools.prDaiLog(ProductionPlaceActivity.this,"刷新中");
                        List<Integer> C_id = new ArrayList<>();
                        C_id.add(c_id);
                        // The id list holds just c_id, and c_id is passed again as the last
                        // argument. The utlis Tools is named in full because this class already
                        // imports com.ralrebex.utils.Tools for the dialogs.
                        httpInterface.AccessData(com.ralrebex.sipua.ui.safety.utlis.Tools.fetchtoken(), C_id,true,c_id);
                    }
                }).setCancelable(false).show();
            }
        });

        place_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isstate()) {
                    SafetyDataBaseService.getInstance().updateProducstate(c_id);
                }
                ProductionPlaceActivity.this.finish();
            }
        });
        Intent fromIntent = getIntent();
        // The key here is C_id in capitals, so a sender that writes c_id leaves this at the
        // default 0.
        c_id = fromIntent.getIntExtra("C_id", 0);
        C_state = fromIntent.getIntExtra("C_state",0);
        Log.e("安全检查","C_state----------------"+C_state);
    }

    private void setListView() {
        // Dismissing first closes the dialog from onCreate or from a refresh. A new adapter is
        // made for each result.
        Tools.prDaiLogdismiss();
        adapter = new ProductionAdapter(mContext);
        adapter.setData(memlist);
        bottomLayout.setAdapter(adapter);
        bottomLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                operation ptname = adapter.getPtname(position);
                Intent intent = new Intent();
                intent.setClass(mContext, DepartmentActivity.class);

                // Rows without a pt_name open the department screen keyed on the ad_name, with
                // isplaces false and an empty title. Otherwise the title joins pt_name and
                // ot_name, so pt_name A and ot_name B give A-B.
                if (TextUtils.isEmpty(ptname.getPt_name())) {
                    intent.putExtra("name", "");
                    intent.putExtra("ptname", ptname.getAd_name());
                    intent.putExtra("adname", ptname.getAd_name());
                    intent.putExtra("isplaces", false);
                    intent.putExtra("c_id", c_id);

                } else {
                    intent.putExtra("name", ptname.getPt_name() + "-" + ptname.getOt_name());
                    intent.putExtra("ptname", ptname.getPt_name());
                    intent.putExtra("adname", ptname.getAd_name());
                    intent.putExtra("isplaces", true);
                    intent.putExtra("c_id", c_id);
                }
                startActivity(intent);

            }
        });
    }

    @Override
    protected void onDestroy() {
        LogUtil.makeLog(TAG, "onDestroy()");
        dbService.deleteObserver(this);
        // intentfilter is set in onCreate just before registerReceiver, so this guard unregisters
        // only what was registered. The observer is removed so the singleton service drops this
        // activity.
        if (intentfilter != null) {
            unregisterReceiver(ListReceiver);
        }
        super.onDestroy();

    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.makeLog(TAG, " onStart");
    }

    @Override
    protected void onResume() {
        // Any C_state other than 1, including the default 0, skips the completeness check and
        // loads the stored data directly.
        if (C_state == 1) {
            if (!SafetyDataBaseService.getInstance().IscompletedData(c_id)) {
                List<Integer> C_id = new ArrayList<>();
                C_id.add(c_id);
                httpInterface.AccessData(com.ralrebex.sipua.ui.safety.utlis.Tools.fetchtoken(), C_id, false, c_id);
            } else {
                SafetyDataBaseService.getInstance().GetcompletedData(c_id);
            }
        }else {
            SafetyDataBaseService.getInstance().GetcompletedData(c_id);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.makeLog(TAG, " onPause");
    }

    /**
     * Same rule as in DepartmentActivity: any 1 gives false, otherwise a 0 gives true, otherwise
     * false. For example, [0, 0] gives true and an empty list gives false, so updateProducstate
     * runs only when no state is 1 and at least one is 0.
     */
    private boolean isstate(){
        List<Integer> list = SafetyDataBaseService.getInstance().getProducstate(c_id);
        Log.e("安全检查", "list====" + list);
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == 1) {
                    return false;
                }
            }
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isstate()){
                SafetyDataBaseService.getInstance().updateProducstate(c_id);
            }
            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the main thread where the activity was built. An empty result closes the loading
     * dialog and shows a short toast instead of a list, leaving any earlier list in place.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_ALL_DATA:
                    memlist = (List<operation>) msg.obj;
                    setListView();
                    break;
                case NULL:
                    Tools.prDaiLogdismiss();
                    Toast.makeText(mContext, "数据为空", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    /**
     * @Field ListReceiver : 更新列表界面
     */
    private BroadcastReceiver ListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this action is registered, but the check keeps any other action from triggering
            // a reload. The reload reads the database, and its result returns through update like
            // any other.
            if (action.equals(PRODUCTIOPN_VIEW_INFO)) {
                SafetyDataBaseService.getInstance().GetcompletedData(c_id);
            }
        }
    };

    @Override
    public void update(Observable o, Object arg) {
        if (arg == null || !(arg instanceof SafetyDataBaseService.WorkArgs))
            return;

        SafetyDataBaseService.WorkArgs args = (SafetyDataBaseService.WorkArgs) arg;
        SafetyDataBaseService.ChangedType ctype = args.type;
        Zed3Log.i("ContactNewActivity#update ctype=" + ctype);

        switch (ctype) {
            case GET_ALL_DATA:
                Message msg = new Message();
                List<operation> metr = (List<operation>) args.object;
                // Null and empty lists both map to NULL, so the user sees the empty-data toast
                // rather than a blank list.
                if (metr != null && metr.size() > 0) {
                    msg.what = GET_ALL_DATA;
                    msg.obj = metr;
                } else {
                    msg.what = NULL;
                }
                mHandler.sendMessage(msg);
                break;

            default:
                break;
        }

    }
}
