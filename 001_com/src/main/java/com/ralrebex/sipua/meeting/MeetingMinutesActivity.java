/*
 * Lists the current company's and user's meetings in two lists: meetings with no end time in
 * recycler_view1 and ended ones in recycler_view2. Each list is replaced by an empty-hint text
 * when it has no rows. onCreate applies the skin saved in preferences and starts with both lists
 * hidden. onResume calls loadData on each return to the screen, and its callback hands the result
 * to initdata, which refills the shared Inmeeting and Minutes fields before a fresh adapter is
 * built for each non-empty list.
 */
package com.ralrebex.sipua.meeting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.BaseActivity;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class MeetingMinutesActivity extends BaseActivity implements AbsListView.OnScrollListener {

    /**
     * Meetings without an end time go here and those with one go in Minutes. initdata clears and
     * refills both on every load before they are passed to new adapters.
     */
    List<meetings> Inmeeting = new ArrayList<>();
    List<meetings> Minutes = new ArrayList<>();
    private ListView recycler_view1;
    private ListView recycler_view2;

    private ListViewAdapter adapter;
    private ListViewAdapter adapter2;
    private TextView not_meet_hit;
    private TextView not_meet_hits;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YCAppBar.translucentStatusBar(this,true);
        SharedPreferences mPreferences = getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
        // The skin id goes into the static DeviceInfo.CONFIG_SKIN_TYPE, which the checks below
        // read. A missing key gives 0, the light skin.
        DeviceInfo.CONFIG_SKIN_TYPE = mPreferences.getInt("skinId", 0);
        YCAppBar.translucentStatusBar(this,true);
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {//白色
            //设置 状态栏黑色字体
            StatusBarUtils.StatusBarLightMode(this);
        }
        setContentView(R.layout.activity_meeting_record);
        LinearLayout left = findViewById(R.id.btn_leftbtn);

        LinearLayout video_meeting = findViewById(R.id.video_meeting);

        LinearLayout main = findViewById(R.id.meet_bg);
        RelativeLayout title_bg = findViewById(R.id.title_bg);
        recycler_view1 = findViewById(R.id.recycler_view1);
        recycler_view2 = findViewById(R.id.recycler_view2);
        not_meet_hit = findViewById(R.id.not_meet_hit);
        not_meet_hits = findViewById(R.id.not_meet_hits);

        TextView jx_txt = findViewById(R.id.jx_txt);
        TextView ls_txt = findViewById(R.id.ls_txt);
        TextView bt_bg = findViewById(R.id.bt_bg);
        ImageView meet_iocn = findViewById(R.id.meet_iocn);
        ImageView btn_img = findViewById(R.id.btn_img);
        // Both lists start hidden behind their hints until loadData's callback has results, so a
        // slow or failed request leaves the hints showing.
        not_meet_hit.setVisibility(View.VISIBLE);
        not_meet_hits.setVisibility(View.VISIBLE);
        recycler_view1.setVisibility(View.GONE);
        recycler_view2.setVisibility(View.GONE);

        // Skin 0 gives a light background with dark text and skin 1 a blue background with white
        // text; any other value keeps the colors set in the layout.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            main.setBackgroundResource(R.color.light_bg);
            title_bg.setBackgroundResource(R.color.white);
            jx_txt.setTextColor(getResources().getColor(R.color.meet_lg_color));
            ls_txt.setTextColor(getResources().getColor(R.color.black));
            bt_bg.setTextColor(getResources().getColor(R.color.black));
            btn_img.setImageResource(R.drawable.fan);
            meet_iocn.setImageResource(R.drawable.video_meeting);
            not_meet_hit.setTextColor(getResources().getColor(R.color.text_gray));
            not_meet_hits.setTextColor(getResources().getColor(R.color.text_gray));
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            main.setBackgroundResource(R.drawable.bg_blue);
            title_bg.setBackgroundResource(R.color.message_blue);
            jx_txt.setTextColor(getResources().getColor(R.color.white));
            btn_img.setImageResource(R.drawable.fanhui);
            meet_iocn.setImageResource(R.drawable.video_meeting_s);
            ((TextView) findViewById(R.id.video_meeting_txt)).setTextColor(getResources().getColor(R.color.white));
            ls_txt.setTextColor(getResources().getColor(R.color.white));
            bt_bg.setTextColor(getResources().getColor(R.color.white));
            not_meet_hit.setTextColor(getResources().getColor(R.color.white));
            not_meet_hits.setTextColor(getResources().getColor(R.color.white));
        }


        left.setOnClickListener(v -> MeetingMinutesActivity.this.finish());

        // After a meeting is started from InitiateMeetingActivity, returning here runs onResume,
        // which reloads the lists so the new meeting can appear.
        video_meeting.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(MeetingMinutesActivity.this, InitiateMeetingActivity.class);
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes both lists every time the activity comes
        // back to the foreground.
        loadData();
    }


    /**
     * A new adapter is built on each load instead of the old one being updated. The click handler
     * is empty, so rows only display data.
     */
    private void initAdapter(List<meetings> items) {
        Log.e("20231225", "items" + items.size());
        adapter = new ListViewAdapter(items, this);
        recycler_view1.setAdapter(adapter);
        recycler_view1.setOnScrollListener(this);
        recycler_view1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * Same as initAdapter, but for the ended meetings shown in recycler_view2.
     */
    private void initAdapter2(List<meetings> items) {
        Log.e("20231225", "items" + items.size());
        adapter2 = new ListViewAdapter(items, this);
        recycler_view2.setAdapter(adapter2);
        recycler_view2.setOnScrollListener(this);
        recycler_view2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * The request carries the company id from the local database, the signed-in user name, and a
     * time window of one week either side of now.
     */
    private void loadData() {
        DataBaseService mDBService = DataBaseService.getInstance();
        String companyids = mDBService.getCompanyId();

        long unixTimestamp = System.currentTimeMillis();
        // 7*24*60*60*1000 = 604,800,000, which still fits in an int, so the product doesn't
        // overflow before it is widened to long. With now = 1,000,000,000,000 ms, last is
        // 999,395,200,000 and next is 1,000,604,800,000, and both are sent as decimal strings.
        long oneWeekInMilliseconds = 7 * 24 * 60 * 60 * 1000;
        long last = unixTimestamp - oneWeekInMilliseconds;
        long next = unixTimestamp + oneWeekInMilliseconds;

        meetinghttpInterface.Meetings(Tools.getMeetToken(), "", "", last + "", next + "", "", "100", companyids, Settings.getUserName(), new meetinghttpInterface.Meetingrecodcallback<meetings>() {
            @Override
            public void Callback(List<meetings> items) {
                // With a non-null result, a list with no entries is hidden and its empty hint
                // shown. A null result restores both empty hints.
                if (items != null) {
                    // initdata has to run first, because the size checks below read the lists it
                    // fills.
                    initdata(items);
                    if (Minutes.size() > 0) {
                        recycler_view2.setVisibility(View.VISIBLE);
                        not_meet_hits.setVisibility(View.GONE);
                        initAdapter2(Minutes);
                    } else {
                        recycler_view2.setVisibility(View.GONE);
                        not_meet_hits.setVisibility(View.VISIBLE);
                    }
                    if (Inmeeting.size() > 0) {
                        recycler_view1.setVisibility(View.VISIBLE);
                        not_meet_hit.setVisibility(View.GONE);
                        initAdapter(Inmeeting);
                    } else {
                        recycler_view1.setVisibility(View.GONE);
                        not_meet_hit.setVisibility(View.VISIBLE);
                    }
                } else {

                    // Only this branch posts its view changes to the main thread handler. The
                    // non-null branch above changes the views directly inside the callback.
                    SipUAApp.getMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            not_meet_hit.setVisibility(View.VISIBLE);
                            not_meet_hits.setVisibility(View.VISIBLE);
                            recycler_view1.setVisibility(View.GONE);
                            recycler_view2.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Each item is sorted by its end time. Null, the literal text "null" or an empty string means
     * the meeting is still in progress, so it is tagged type "1" and goes to Inmeeting; anything
     * else is tagged "0" and goes to Minutes. The tag is set on the item objects themselves.
     * Clearing both lists first keeps rows from an earlier load from being repeated.
     */
    private void initdata(List<meetings> items) {

        Minutes.clear();
        Inmeeting.clear();
        for (int i = 0; i < items.size(); i++) {
            long t1 = System.currentTimeMillis() / 1000;
            Log.e("20231225", "System.currentTimeMillis()/1000" + t1);
            // 没有结束时间的会议为进行中的会议
            if (items.get(i).getEndtime() == null || items.get(i).getEndtime().equals("null") || TextUtils.isEmpty(items.get(i).getEndtime())) {
                items.get(i).setType("1");
                Inmeeting.add(items.get(i));
            } else {
                items.get(i).setType("0");
                Minutes.add(items.get(i));
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

}
