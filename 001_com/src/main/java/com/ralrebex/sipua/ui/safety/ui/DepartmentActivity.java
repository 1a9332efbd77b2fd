/*
 * Lists the entries SafetyDataBaseService returns for one place picked on ProductionPlaceActivity,
 * and opens ProjectsActivity for a tapped row. The place is identified by the ptname, adname, c_id
 * and isplaces extras, which are passed unchanged to every service query and update. Each onResume
 * asks the shared service for the list. The service answers through the Observer callback, which
 * posts the result to a Handler so the list is built on the main thread. On leaving by the back
 * button or back key, the activity checks the stored states and may ask the service to update them
 * for this place.
 */
package com.ralrebex.sipua.ui.safety.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.safety.common.schedules;
import com.ralrebex.sipua.ui.safety.model.db.SafetyDataBaseService;
import com.ralrebex.sipua.ui.safety.widget.DdpartmentAdapter;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.Zed3Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * ClassName:DepartmentActivity <br>
 * Function: 部门界面
 */
public class DepartmentActivity extends BaseActivity implements Observer {

    private static final String TAG = "DepartmentActivity";
    private final int GET_ALL_TEAM = 1;
    private final int NULL = 0;
    private Context mContext;
    LinearLayout depart_back;
    private TextView depart_title;

    private ListView bottomLayout;
    List<schedules> memlist = new ArrayList<schedules>();
    private DdpartmentAdapter adapter;
    private int c_id;
    private String name;
    private String titlename;
    private String adname;
    private boolean isplaces;

    private SafetyDataBaseService dbService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.makeLog(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because the framework rejects a
        // feature request once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.security_depart_ac);
        YCAppBar.translucentStatusBar(this, true);
        // The skin choice is read from the preferences file on every creation and stored in the
        // global DeviceInfo field, where other screens read the same value. A missing key counts
        // as skin 0, which switches the status bar to light mode.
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
        dbService = SafetyDataBaseService.getInstance();
        // Registering with the process-wide service singleton is paired with deleteObserver in
        // onDestroy. Without that, the service would keep a reference to the finished activity and
        // keep calling update on it.
        dbService.addObserver(this);
        initViewsAndListeners();

        Log.i(TAG, "onCreate");
    }

    private void initViewsAndListeners() {
        depart_back =  findViewById(R.id.depart_back);
        depart_title =  findViewById(R.id.depart_title);
        bottomLayout =  findViewById(R.id.bottomLayout);

        depart_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isstate reads the fields when the click happens, so the extras read further down
                // are already in place by the time the user can tap.
                if (isstate()){
                    SafetyDataBaseService.getInstance().updateDepartstate(name,isplaces,c_id,adname);
                }
                DepartmentActivity.this.finish();
            }
        });

        Intent fromIntent = getIntent();
        name = fromIntent.getStringExtra("ptname");
        adname = fromIntent.getStringExtra("adname");
        c_id = fromIntent.getIntExtra("c_id",0);
        titlename = fromIntent.getStringExtra("name");
         // isplaces defaults to true when the sender leaves it out. ProductionPlaceActivity sends
         // false when its row has no pt_name, and in that case ptname carries the ad_name instead
         // of a place name.
         isplaces = fromIntent.getBooleanExtra("isplaces",true);
        Log.i(TAG, "isplaces==" +isplaces + "===name==" + name + "==adname===" + adname);
        // The title prefers the name extra. ProductionPlaceActivity sends an empty name for rows
        // without a pt_name, so the title then falls back to ptname, which holds the ad_name in
        // that case.
        if (titlename !=null && !TextUtils.isEmpty(titlename)){
            depart_title.setText(titlename);
        }else {
            depart_title.setText(name);
        }
    }

    /**
     * Called for each non-empty result, so a new adapter replaces the old one on every resume. A
     * click passes only the row's s_id on to ProjectsActivity.
     */
    private void setListView() {
        adapter = new DdpartmentAdapter(mContext);
        adapter.setData(memlist);
        bottomLayout.setAdapter(adapter);
        bottomLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                schedules schedules = adapter.getItem(position);
                Intent intent = new Intent();
                intent.setClass( mContext, ProjectsActivity.class);
                intent.putExtra("s_id",schedules.getS_id());
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onDestroy() {
        LogUtil.makeLog(TAG, "onDestroy()");
        dbService.deleteObserver(this);
        super.onDestroy();

    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.makeLog(TAG, "ContactNewActivity onStart");
    }

    @Override
    protected void onResume() {
        // Loading here rather than in onCreate refreshes the list each time the user returns from
        // ProjectsActivity. The result arrives later through update.
        SafetyDataBaseService.getInstance().GetAllDepartments(name,isplaces,c_id,adname);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "ContactNewActivity onPause");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isstate()){
                SafetyDataBaseService.getInstance().updateDepartstate(name,isplaces,c_id,adname);
            }
            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any 1 among the states gives false. Otherwise a single 0 gives true, and an empty list or
     * only other values give false. For example, [0, 2] gives true, [0, 1] gives false and [2]
     * gives false.
     */
    private boolean isstate(){
        List<Integer> list = SafetyDataBaseService.getInstance().getDepartstate(name,isplaces,c_id,adname);
        Log.e("安全检查", "list====1112222" + list);
        if (list.size()>0){
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == 1){
                    return false;
                }
            }
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == 0){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The Handler is created with the activity on the main thread. Messages posted from update,
     * whichever thread it runs on, are therefore handled where views may be touched.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_ALL_TEAM:
                    memlist = (List<schedules>) msg.obj;
                    setListView();
                    break;
                case NULL:
                    break;

            }
        }
    };


    @Override
    public void update(Observable o, Object arg) {
        // The service may notify with other argument types, and anything that is not a WorkArgs is
        // ignored.
        if (arg == null || !(arg instanceof SafetyDataBaseService.WorkArgs))
            return;

        SafetyDataBaseService.WorkArgs args = (SafetyDataBaseService.WorkArgs) arg;
        SafetyDataBaseService.ChangedType ctype = args.type;
        Zed3Log.i("ContactNewActivity#update ctype=" + ctype);

        switch (ctype) {
            case GET_ALL_TEAM:
                Message msg = new Message();
                List<schedules> metr = (List<schedules>) args.object;
                // A null or empty list is sent as NULL, which the handler ignores, so the list
                // already on screen stays.
                if (metr != null && metr.size() > 0) {
                    msg.what = GET_ALL_TEAM;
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
