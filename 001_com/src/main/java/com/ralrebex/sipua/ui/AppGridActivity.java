/*
 * Builds a three-column grid of feature tiles and opens the matching screen when a tile is tapped.
 * Which tiles appear, and which icons they use, depends on the skin type read from preferences and
 * on the DeviceInfo feature flags. The "我的处理" tile carries a count taken from the "untreated"
 * preference value. A preference listener registered in onCreate re-reads that count whenever the
 * key changes and pushes it into the adapter. The static gInst exposes the live instance through
 * getInstance; it is set in onCreate and cleared in onDestroy.
 */
package com.ralrebex.sipua.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.addressbook.Member;
import com.ralrebex.customgroup.EventManageActivity;
import com.ralrebex.customgroup.EventUploadActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.hoot.PatrollistActivity;
import com.ralrebex.sipua.ui.ai.IatActivity;
import com.ralrebex.sipua.ui.ai.polling.DiningHomeActivity;
import com.ralrebex.sipua.ui.contact.AppAdapter;
import com.ralrebex.sipua.ui.contact.AppItem;
import com.ralrebex.sipua.welcome.AutoLoginService;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class AppGridActivity extends com.ralrebex.screenhome.BaseActivity {
    /**
     * Holds the instance between onCreate and onDestroy, and is null at any other time, so callers
     * of getInstance must check for null.
     */
    static AppGridActivity gInst = null;
    private RecyclerView recyclerView;
    private SharedPreferences sharedPrefs;
    private AppAdapter adapter;
    /**
     * Tiles in display order. The list is cleared in onCreate, so it holds only what
     * loadAppDataWithIcons adds.
     */
    private List<AppItem> appList = new ArrayList<>();

    /**
     * Kept in a field because onDestroy must pass this same instance to unregister. Changes to any
     * key other than "untreated" are ignored.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener listener = (sp, key) -> {
        if ("untreated".equals(key)) {
            rAppDataWithIcons();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_grid);
        YCAppBar.translucentStatusBar(this, true);
        // The skin id must be read before the colouring below and before the tiles are built,
        // since both branch on it. A value other than 0 or 1 matches neither branch, which leaves
        // the default colours and adds no tiles.
        DeviceInfo.CONFIG_SKIN_TYPE = getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE).getInt("skinId", 0);
        YCAppBar.translucentStatusBar(this,true);
        appList.clear();
        // 状态栏字体颜色
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            StatusBarUtils.StatusBarLightMode(this);
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
        }
        gInst = this;
        LinearLayout appLineat = findViewById(R.id.app_linear);
        TextView search_edittext = findViewById(R.id.search_edittext);
        LinearLayout appLineatTop = findViewById(R.id.app_top);
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            appLineat.setBackgroundResource(R.color.light_bg);
            appLineatTop.setBackgroundResource(R.color.white);
            search_edittext.setTextColor(getResources().getColor(R.color.black));
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            appLineat.setBackgroundResource(R.drawable.bg_blue);
            appLineatTop.setBackgroundResource(R.drawable.bg_blue);
            search_edittext.setTextColor(getResources().getColor(R.color.white));
        }
        recyclerView = findViewById(R.id.recycler_view);
        // Three columns laid out vertically, so tiles fill rows of three.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is created here, before the listener is registered. rAppDataWithIcons does
        // nothing while the adapter is still null.
        loadAppDataWithIcons();
        sharedPrefs = AutoLoginService.getDefault().getDefaultSharedPreferences();
        sharedPrefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public static AppGridActivity getInstance() {
        return gInst;
    }

    /**
     * Scans the adapter data for the first tile labelled "我的处理" and gives it the current
     * "untreated" count. It does nothing if that tile is absent, for example when picture upload
     * is disabled and the tile was never added.
     */
    public void rAppDataWithIcons() {
        int untreated = AutoLoginService.getDefault().getInt("untreated");
        Log.i("20240412", "o： " + untreated);
        int position = -1;
        if (adapter != null) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                if ("我的处理".equals(adapter.getData().get(i).getName())) {
                    position = i;
                    break;
                }
            }
            Log.i("20240412", "position： " + position);
            if (position >= 0) {
                adapter.updateItemName(position, untreated);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Appends tiles according to the skin type and the feature flags, then installs a fresh
     * adapter. The two skin branches add the same labels in the same order and differ only in
     * their icon drawables. Only the "我的处理" tile receives a non-zero count.
     */
    private void loadAppDataWithIcons() {
        int untreated = AutoLoginService.getDefault().getInt("untreated");
        // The member record, looked up by the current user name, is only read when the AI
        // assistant flag is on.
        Member member = DataBaseService.getInstance().getStringbynum(Settings.getUserName());
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            if (DeviceInfo.CONFIG_KEEPWATCH) {
                appList.add(new AppItem("安全巡检", R.drawable.polling_ligt, 0));
            }
            if (DeviceInfo.CONFIG_ATTENDANCE) {
                appList.add(new AppItem("考勤签到", R.drawable.attendance_ligt, 0));
            }
            if (DeviceInfo.CONFIG_AIVOICEASSISTANT) {
                // AI tiles are added only when the member's dtype contains "AILicense" followed by
                // the user name, and SipUAApp.mscInitialize is true.
                if ((member.getDtype().equals("AILicense" + Settings.getUserName())
                        || member.getDtype().contains("AILicense" + Settings.getUserName()))
                        && SipUAApp.mscInitialize) {
                    appList.add(new AppItem("AI语音助手", R.drawable.ai_icon, 0));
                    appList.add(new AppItem("AI巡检", R.drawable.ai_icon, 0));
                }
            }
            if (DeviceInfo.CONFIG_SUPPORT_PICTURE_UPLOAD) {
                appList.add(new AppItem("事件上报", R.drawable.sj_sb, 0));
                appList.add(new AppItem("我的处理", R.drawable.sj_cl, untreated));
            }

        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            if (DeviceInfo.CONFIG_KEEPWATCH) {
                appList.add(new AppItem("安全巡检", R.drawable.polling, 0));
            }
            if (DeviceInfo.CONFIG_ATTENDANCE) {
                appList.add(new AppItem("考勤签到", R.drawable.attendance, 0));
            }
            if (DeviceInfo.CONFIG_AIVOICEASSISTANT) {
                if ((member.getDtype().equals("AILicense" + Settings.getUserName())
                        || member.getDtype().contains("AILicense" + Settings.getUserName()))
                        && SipUAApp.mscInitialize) {
                    appList.add(new AppItem("AI语音助手", R.drawable.ai_icon_s, 0));
                    appList.add(new AppItem("AI巡检", R.drawable.ai_icon_s, 0));
                }
            }
            if (DeviceInfo.CONFIG_SUPPORT_PICTURE_UPLOAD) {
                appList.add(new AppItem("事件上报", R.drawable.sj_sb_s, 0));
                appList.add(new AppItem("我的处理", R.drawable.sj_cl_s, untreated));
            }

        }

        // Creating a new adapter replaces any previous one, and the click listener below is
        // attached to this new one.
        adapter = new AppAdapter(appList);
        recyclerView.setAdapter(adapter);
        // Dispatch is by the tile label, so these cases must match the strings added above
        // exactly. An unknown label falls to default and opens nothing.
        adapter.setOnItemClickListener((String app, View view, int position) -> {

            switch (app) {
                case "安全巡检":
                    startActivity(new Intent(AppGridActivity.this, PatrollistActivity.class));
                    break;
                case "考勤签到":
                    startActivity(new Intent(AppGridActivity.this, AttendanceActivity.class));
                    break;
                case "AI语音助手":
                    startActivity(new Intent(AppGridActivity.this, IatActivity.class));
                    break;
                case "事件上报":
                    startActivity(new Intent(AppGridActivity.this, EventUploadActivity.class));
                    break;
                case "我的处理":
                    startActivity(new Intent(AppGridActivity.this, EventManageActivity.class));
                    break;
                case "AI巡检":
                    startActivity(new Intent(AppGridActivity.this, DiningHomeActivity.class));
                    break;
                default:
                    break;
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The instance is cleared first so getInstance stops returning an activity that is being
        // torn down. The listener is then removed from the preferences.
        gInst = null;
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(listener);
        super.onDestroy();
    }

}
