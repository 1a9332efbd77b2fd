/*
 * Shows an address book screen whose title comes from the "mname" intent extra, with a back
 * control that finishes the activity. onCreate first loads the saved skin id from the app's shared
 * preferences into the static DeviceInfo.CONFIG_SKIN_TYPE, which also sets list colors in
 * AddressAdapter, and chooses a light status bar for skin 0. It then binds the header, tab layout
 * and view pager, and calls initView last.
 */
package com.ralrebex.addressbook;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.google.android.material.tabs.TabLayout;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dratevan.tools.GroupListInfo;

public class BumAllActivity extends BaseActivity {
    TextView bum_back;
    TextView bum_text;
    TabLayout bum_tab;
    ViewPager bum_viewpager;
    Context context;
    private List<Map<String, String>> arr;
    String pid;
    private int flag = 0;
    ArrayList<GroupListInfo> arrayList = new ArrayList<>();
    private final int GET_TEAM_BY_PID = 1;
    private final int GET_MEMBERS_BY_TYPE = 3;
    DataBaseService dbService;
    private String Spell;
    String mname;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bum_all);
        YCAppBar.translucentStatusBar(this, true);

        // The skin must be read before the status bar choice below. A missing "skinId" falls back
        // to skin 0.
        SharedPreferences sharedPreferences=getSharedPreferences("com.ralrebex.sipua_preferences",MODE_PRIVATE);
        DeviceInfo.CONFIG_SKIN_TYPE=sharedPreferences.getInt("skinId",0);

        YCAppBar.translucentStatusBar(this, true);
        if(DeviceInfo.CONFIG_SKIN_TYPE == 0){
            StatusBarUtils.StatusBarLightMode(this);
        }else if(DeviceInfo.CONFIG_SKIN_TYPE == 1) {

        }

        bum_back = findViewById(R.id.all_bum_backa);
        bum_text = findViewById(R.id.all_bum_texta);
        bum_tab = findViewById(R.id.all_bum_tab);
        bum_viewpager = findViewById(R.id.all_bum_vp);
        bum_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mname = getIntent().getStringExtra("mname");

        bum_text.setText(mname);


        initView();

    }


    private void initView(){

        // This list is local to initView and separate from the arr field.
        List<GroupListInfo> arr = new ArrayList<>();
    }

}
