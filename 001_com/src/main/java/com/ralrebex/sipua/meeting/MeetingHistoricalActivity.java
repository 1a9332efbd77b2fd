/*
 * Lists the meetings of the seven days before today and opens a detail screen for a tapped one.
 * onCreate reads the saved skin choice into the shared DeviceInfo.CONFIG_SKIN_TYPE and recolors
 * the views for skin 0 or 1. Each onResume calls loadData, whose request callback hands the result
 * to filterTodayMeetings. That method rebuilds the RecyclerView's layout manager and adapter from
 * scratch. Item clicks pass the meeting's id and unique value to DetailsMeetingActivity.
 */
package com.ralrebex.sipua.meeting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.meeting.adapter.Meeting;
import com.ralrebex.sipua.meeting.adapter.MeetingAdapter;
import com.ralrebex.sipua.ui.BaseActivity;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.upload.utils.TimeUtils;
import com.ralrebex.utils.Tools;

import java.util.List;

public class MeetingHistoricalActivity extends BaseActivity {

    /**
     * Found in onCreate, which always runs before onResume, so it is set before the first load
     * fills it.
     */
    private RecyclerView recycler_view;
    /**
     * Replaced with a new adapter on every non-empty load, and set to null when a load returns
     * nothing.
     */
    private MeetingAdapter adapter2;

    private TextView meet_hit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        YCAppBar.translucentStatusBar(this, true);

        // When no skinId is stored the value is 0, the light skin. Any value other than 0 or 1
        // leaves the layout's own colors in place.
        SharedPreferences sharedPreferences1 = getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
        DeviceInfo.CONFIG_SKIN_TYPE = sharedPreferences1.getInt("skinId", 0);
        YCAppBar.translucentStatusBar(this, true);
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0){
            //状态栏白色 + 黑色字体
            StatusBarUtils.StatusBarLightMode(this);
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1){
        }
        setContentView(R.layout.activity_meeting_historical);
        LinearLayout btn_leftbtn = (LinearLayout) findViewById(R.id.btn_leftbtn);
        RelativeLayout meet_bg = (RelativeLayout) findViewById(R.id.meet_bg);
        RelativeLayout title_bg1 = (RelativeLayout) findViewById(R.id.title_bg1);
        TextView bt_bg = (TextView) findViewById(R.id.bt_bg);
        meet_hit = (TextView) findViewById(R.id.meet_hit);
        ImageView btn_img = (ImageView) findViewById(R.id.btn_img);
        recycler_view = findViewById(R.id.recycler_view);



        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            meet_bg.setBackgroundResource(R.color.light_bg);
            title_bg1.setBackgroundResource(R.color.white);
            bt_bg.setTextColor(getResources().getColor(R.color.black));
            btn_img.setImageResource(R.drawable.fan);
            meet_hit.setBackgroundResource(R.drawable.beijyuanj_light);

        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            meet_hit.setBackgroundResource(R.drawable.beijyuanj);
            meet_hit.setTextColor(getResources().getColor(R.color.white));
            meet_bg.setBackgroundResource(R.drawable.bg_blue);
            title_bg1.setBackgroundResource(R.color.message_blue);
            btn_img.setImageResource(R.drawable.fanhui);
            bt_bg.setTextColor(getResources().getColor(R.color.white));
        }




        btn_leftbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Despite its name, nothing is filtered here: every meeting received is shown. Each call
     * builds a fresh layout manager and adapter, so the list starts again from the top after every
     * reload.
     */
    public void filterTodayMeetings(List<Meeting> otherDayMeetings) {
        Log.e("20231226","otherDayMeetings---"+otherDayMeetings.size());
        // An empty result clears any earlier list and adapter.
        if(otherDayMeetings.size() > 0) {

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recycler_view.setLayoutManager(layoutManager);
            adapter2 = new MeetingAdapter(otherDayMeetings);
            recycler_view.setAdapter(adapter2);
            if (adapter2 != null) {
                adapter2.setOnItemClickListener(new MeetingAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, Meeting mViewHolder) {
                        Intent intent = new Intent();
                        intent.setClass(MeetingHistoricalActivity.this, DetailsMeetingActivity.class);
                    intent.putExtra("meeting_id", mViewHolder.getMid());
                // The literal text "null" counts as no value, as do an empty string and a real
                // null. The equals calls put the constant first, so a null unique does not throw
                // before the null check is reached. Each of these cases sends an empty
                // meeting_unique.
                if("".equals(mViewHolder.getUnique())||"null".equals(mViewHolder.getUnique())|| mViewHolder.getUnique() == null){
                    intent.putExtra("meeting_unique", "");
                }else if(TextUtils.isEmpty(mViewHolder.getUnique())){
                    intent.putExtra("meeting_unique", "");
                }else{
                    intent.putExtra("meeting_unique", mViewHolder.getUnique());
                }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MeetingHistoricalActivity.this.startActivity(intent);

                    }

                    @Override
                    public void openPicture() {

                    }
                });
            }
        } else {
            adapter2 = null;
            recycler_view.setAdapter(null);
        }

    }

    /**
     * Loading here rather than in onCreate refreshes the list each time the screen comes back to
     * the front, for example on return from the detail screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    private void loadData() {
				// The window is given in seconds and ends at the start of today, so today's
				// meetings fall outside it. For a start of day T ms, the span is 7*24*60*60*1000 =
				// 604800000 ms, which fits in an int. The range is then (T − 604800000)/1000 to
				// T/1000.
				long currentTimestamp=TimeUtils.getStartOfDayTimestamp(System.currentTimeMillis());//当天零点时间戳
				String yesterdayDate1=   ""+(currentTimestamp-7*24*60*60*1000)/1000;
				String tommorrowDate1=  ""+currentTimestamp/1000;
                // The token comes from Tools.getMeetToken(). The list passed to the callback goes
                // to filterTodayMeetings unchanged.
                meetinghttpInterface.Meetings(Tools.getMeetToken(), yesterdayDate1, tommorrowDate1, "2", "9999", new meetinghttpInterface.Meetingrecodcallback<Meeting>() {
                    @Override
                    public void Callback(List<Meeting> data) {
                        filterTodayMeetings(data);
                    }
                });

    }
}
