/*
 * Shows a list of events fetched from a remote query for a date range. The range defaults to the
 * seven days ending today and can be changed through a calendar dialog. onCreate applies one of
 * two colour skins read from preferences and wires the click handlers in init. Each onResume then
 * reloads the default range, and rAdapter feeds every query result into a single MyAdapter,
 * creating it on the first response and swapping its data afterwards. Each row shows name, time,
 * severity and processing state, and its action icon opens one of two detail screens depending on
 * that state.
 */
package com.ralrebex.customgroup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.ralrebex.customgroup.materialcalendar.MaterialCalendarDialog;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.contact.JLModel;
import com.ralrebex.sipua.ui.randomly.ui.ShotrecordetailstwoActivity;
import com.ralrebex.sipua.ui.safety.model.http.httpInterface;
import com.ralrebex.sipua.welcome.AutoLoginService;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.upload.utils.TimeUtils;
import com.ralrebex.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EventManageActivity extends AppCompatActivity {
    private static final String TAG="EventManageActivity" ;
    private ListView jl_List;
    List<JLModel> list = new ArrayList<>();
    private LinearLayout back_button;
    private TextView kaoqin_time;
    private MyAdapter adapter;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android refuses window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.managedate_ac);
        YCAppBar.translucentStatusBar(this, true);
        // The skin id is copied into the shared static DeviceInfo.CONFIG_SKIN_TYPE, which getView
        // also reads, so list rows follow the same skin. A missing key gives 0, the light skin.
        SharedPreferences	sp2=getSharedPreferences("com.ralrebex.sipua_preferences",
                Context.MODE_PRIVATE);
        DeviceInfo.CONFIG_SKIN_TYPE = sp2.getInt("skinId", 0);
        YCAppBar.translucentStatusBar(this, true);
        AutoLoginService.getDefault().saveInt("untreated",-1);
        //设置状态栏字体颜色
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            //设置状态栏为浅色
            StatusBarUtils.StatusBarLightMode(this);
        }
        jl_List = findViewById(R.id.jl_List);
        kaoqin_time = findViewById(R.id.kaoqin_time);
        back_button = findViewById(R.id.back_button);
        TextView leftIcon = findViewById(R.id.left_icon);
        TextView leftBtn = findViewById(R.id.t_leftbtn);
        TextView searchEditText = findViewById(R.id.search_edittext);
        RelativeLayout fileBgs=findViewById(R.id.file_bgs);
        LinearLayout lineTop= findViewById(R.id.line_top);
        LinearLayout fileBg= findViewById(R.id.file_bg);
        // Only skin ids 0 and 1 are styled here; any other value keeps the colours defined in the
        // layout.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0){
            lineTop.setBackgroundColor(getResources().getColor(R.color.white));
            fileBg.setBackgroundColor(getResources().getColor(R.color.light_bg));
            fileBgs.setBackgroundResource(R.drawable.beijyuanj_light);
            leftIcon.setBackground(getResources().getDrawable(R.drawable.fan));
            leftBtn.setTextColor(getResources().getColor(R.color.black));
            searchEditText.setTextColor(getResources().getColor(R.color.black));
            jl_List.setBackgroundResource(R.color.white);
            kaoqin_time.setTextColor(getResources().getColor(R.color.black));
        }else if (DeviceInfo.CONFIG_SKIN_TYPE == 1){
            lineTop.setBackgroundColor(getResources().getColor(R.color.message_blue));
            fileBg.setBackgroundColor(getResources().getColor(R.color.bg_blue));
            fileBgs.setBackgroundResource(R.drawable.beijyuanj);
            kaoqin_time.setTextColor(getResources().getColor(R.color.white));
            leftIcon.setBackground(getResources().getDrawable(R.drawable.whitejiant));
            leftBtn.setTextColor(getResources().getColor(R.color.white));
            searchEditText.setTextColor(getResources().getColor(R.color.white));
            jl_List.setBackgroundResource(R.color.event_bg_color);
        }
        // init must come after the findViewById calls above, since it attaches listeners to
        // kaoqin_time and back_button.
        init();
    }
    @Override
    protected void onResume() {
        // Loading here rather than in onCreate means the list is queried again every time the user
        // returns, for example from a detail screen. It also resets any range picked in the
        // calendar back to the default week.
        initAdapter();
        super.onResume();
    }
    private void initAdapter() {
        SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd");
        long timeStamp = System.currentTimeMillis();
        Date endTem = new Date(timeStamp);
        // Goes six days back from now, so with today included the range spans seven calendar days.
        // The product 6*24*60*60*1000 = 518,400,000 ms is computed in long.
        long time = timeStamp - ((long)6 * 24 * 60 * 60 * 1000);
        Date startTem = new Date(time);
        String endD = outFormat.format(endTem);
        // yearEnd holds the formatted start date, so the label reads start, the 一 separator, then
        // end.
        String yearEnd = outFormat.format(startTem);
        kaoqin_time.setText(yearEnd + "一" + endD);
        list.clear();
        // Day bounds from TimeUtils are taken for the earlier moment and for now, then divided by
        // 1000 before the query. Integer division drops the remainder, so 1,700,000,000,999
        // becomes 1,700,000,000.
        long start = TimeUtils.getStartOfDayTimestamp(time);
        long end = TimeUtils.getEndOfDayTimestamp(timeStamp);
        long sta=start / 1000;
        long ends= end / 1000;
        rAdapter(sta,ends);
        Log.d("20240708", "sta / 1000:"+sta+"end / 1000"+ends);
    }
    private void rAdapter(long sta,long ends) {

        // The query is asynchronous, and its callback fills the list later. The token comes from
        // AutoLoginService, "1" is sent as given, and both bounds are passed as decimal strings.
        httpInterface.Eventquery(AutoLoginService.getDefault().getTokenMode(),"1",sta+"",ends+"",new httpInterface.Eventquerymonitoring(){
            @Override
            public void onResponse(final List<httpInterface.Eventdata> list) {
                // Only one adapter is ever attached to jl_List. Later responses, whether from
                // onResume or from the calendar, replace its list through setData, so the ListView
                // keeps the same adapter and its scroll state.
                if (adapter == null) {
                    adapter = new MyAdapter(EventManageActivity.this, list);
                    jl_List.setAdapter(adapter);
                } else {
                    adapter.setData(list);
                }
            }

            @Override
            public void error() {

            }

        });
    }
    public void init(){
        // Tapping the date label opens the calendar dialog at today's date, and the chosen range
        // is queried right away.
        kaoqin_time.setOnClickListener(v -> {
            Date date = Calendar.getInstance().getTime();
            final MaterialCalendarDialog instance = MaterialCalendarDialog.getInstance(EventManageActivity.this, date);
            instance.setOnOkClickLitener(new MaterialCalendarDialog.OnOkClickLitener() {
                @Override
                public void onOkClick(List<CalendarDay> days) {
                    // An empty selection does nothing. Otherwise the first and last entries become
                    // the range ends, so a single picked day gives a one-day range. The label is
                    // rewritten in the same start一end form as initAdapter uses.
                    if (days.size() > 0) {
                        CalendarDay startDate = days.get(0);
                        CalendarDay endDate = days.get(days.size() - 1);
                        String startTime = getTimetxt(startDate);
                        String endTime = getTimetxt(endDate);
                        kaoqin_time.setText(startTime + "一" + endTime);
                        Log.d("20240708", "getTimesjc(startDate):"+TimeUtils.getStartOfDayTimestamps(startDate)+"getTimesjc(endDate):"+TimeUtils.getEndOfDayTimestamps(endDate));
                        rAdapter(TimeUtils.getStartOfDayTimestamps(startDate),TimeUtils.getEndOfDayTimestamps(endDate));
                    }
                }
            });
            instance.show(getSupportFragmentManager(), "EventManageActivity");
        });
        back_button.setOnClickListener(v -> {
            EventManageActivity.this.finish();
        });
    }
    private String getTimetxt(CalendarDay day) {
        int year = day.getYear();
        int month = day.getMonth() + 1;// 月份要加1，因为getMonth()返回值是0-11
        int dayOfMonth = day.getDay();
        // Pads to a four-digit year and two-digit month and day, so month index 8 and day 7 end in
        // "-09-07".
        return String.format("%04d-%02d-%02d", year, month, dayOfMonth);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Binds httpInterface.Eventdata items to cl_list_item rows. It stores the reference it is
     * given rather than a copy, so the list handed over by the query callback is the one read on
     * every getView.
     */
    public class MyAdapter extends BaseAdapter{
        List<httpInterface.Eventdata> mList;
        Context mContext;
        public MyAdapter(Context mContext, List<httpInterface.Eventdata> mList) {
            this.mList = mList;
            this.mContext = mContext;
        }
        // 更新Adapter数据源的方法
        public void setData(List<httpInterface.Eventdata> mList) {
            this.mList = mList;
            notifyDataSetChanged(); // 通知ListView数据已更新
        }
        @Override
        public int getCount() {
            // getCount reads mList directly, so the adapter must always be given a non-null list.
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // Uses the usual holder reuse: a new row is inflated and its child views are cached in
            // a ViewHolder tag once. Recycled rows reuse that tag, so every field below must be
            // set on each call, or the row keeps values from the item it showed before.
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(mContext, R.layout.cl_list_item, null);
                holder.title = (TextView) view.findViewById(R.id.jl_title);
                holder.state = view.findViewById(R.id.jl_state);
                holder.time = view.findViewById(R.id.jl_time);
                holder.event_sl = view.findViewById(R.id.event_sl);
                holder.event_sls = view.findViewById(R.id.event_sls);
                holder.img = view.findViewById(R.id.img);
                holder.event_zt = view.findViewById(R.id.event_zt);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.title.setText(mList.get(position).getEpEventname());
            // The skin is read from the static value at bind time, so rows bound after a skin
            // change follow the new skin.
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                holder.title.setTextColor(getResources().getColor(R.color.black));
                holder.event_sl.setImageResource(R.drawable.gengduo);
            } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                holder.title.setTextColor(getResources().getColor(R.color.white));
                holder.event_sl.setImageResource(R.drawable.event_sl);
            }
            holder.time.setText(Tools.parseUnixTime(mList.get(position).getEpEventtime()));
            // Levels 0, 1 and 2 map to general, important and urgent, each with its own icon and
            // colour. Any other value sets nothing, so a recycled row keeps its previous icon and
            // label.
            switch (mList.get(position).getEpLevel()) {
                case 0:
                    holder.img.setImageResource(R.drawable.event_l);
                    holder.state.setText("【一般事件】");
                    holder.state.setTextColor(getResources().getColor(R.color.meet_s_color));
                    break;
                case 1:
                    holder.img.setImageResource(R.drawable.event_c);
                    holder.state.setText("【重要事件】");
                    holder.state.setTextColor(getResources().getColor(R.color.event_c_color));
                    break;
                case 2:
                    holder.img.setImageResource(R.drawable.event_j);
                    holder.state.setText("【紧急事件】");
                    holder.state.setTextColor(getResources().getColor(R.color.event_j_color));
                    break;
            }
            // States 0 and 1 (pending, in progress) show event_sls, which opens
            // EventissuedActivity. States 2 and 3 (processed, closed) show event_sl, which opens
            // ShotrecordetailstwoActivity. For these four states exactly one of the two icons is
            // visible.
            switch (mList.get(position).getEpState()) {
                case 0:
                    holder.event_zt.setText("待处理");
                    holder.event_zt.setTextColor(getResources().getColor(R.color.event_j_color));
                    holder.event_sl.setVisibility(View.GONE);
                    holder.event_sls.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.event_zt.setText("处理中");
                    holder.event_zt.setTextColor(getResources().getColor(R.color.event_c_color));
                    holder.event_sl.setVisibility(View.GONE);
                    holder.event_sls.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.event_zt.setText("已处理");
                    holder.event_zt.setTextColor(getResources().getColor(R.color.meet_s_color));
                    holder.event_sl.setVisibility(View.VISIBLE);
                    holder.event_sls.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.event_zt.setText("已完结");
                    holder.event_zt.setTextColor(getResources().getColor(R.color.meet_s_color));
                    holder.event_sl.setVisibility(View.VISIBLE);
                    holder.event_sls.setVisibility(View.GONE);
                    break;
            }
            // Listeners are set again on each bind so the captured position matches the item this
            // recycled row now shows. The Eventdata item travels as the "epevent" extra, so it has
            // to be Serializable or Parcelable for putExtra to accept it.
            holder.event_sls.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(EventManageActivity.this, EventissuedActivity.class);
                    intent.putExtra("epevent", mList.get(position));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            holder.event_sl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(EventManageActivity.this, ShotrecordetailstwoActivity.class);
                    intent.putExtra("epevent", mList.get(position));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    /**
     * Caches a row's child views so recycled rows skip repeated findViewById lookups.
     */
    public final class ViewHolder {
        public TextView title;
        public TextView state,time;
        public ImageView img, event_sl, event_sls;
        public TextView event_zt;
    }
    /**
     * Formats with the year, month and day markers 年, 月 and 日 after zero-padded numbers.
     */
    public String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        return format.format(date);
    }
}
