/*
 * Shows a list of events fetched from a server for a chosen span of days, styled to match a light
 * or dark skin read from shared preferences. onResume resets the span to the current day and the
 * six days before it, and each resume fetches again. Tapping the date text opens a calendar
 * dialog, and a new selection fetches that span. Both paths go through rAdapter, which creates the
 * list adapter on the first reply and swaps its data after that. The static skin type set in
 * onCreate is read again by the adapter each time it binds a row.
 */
package com.ralrebex.customgroup;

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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.ralrebex.customgroup.materialcalendar.MaterialCalendarDialog;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.contact.JLModel;
import com.ralrebex.sipua.ui.randomly.ui.ShotrecordetailsActivity;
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

/**
 * Activity that hosts the event list, the date-range header, a back button and a button that opens
 * LimitedAccessActivity.
 */
public class EventUploadActivity extends AppCompatActivity {

    private static final String TAG = "EventUploadActivity";
    private MyAdapter adapter;
    private TextView kaoqin_time;
    private LinearLayout back_button;/*返回界面*/
    private ImageView set_button;/*跳转到 LimitedAccessActivity*/

    private ListView jl_List;
    /**
     * Cleared on each range reset but never filled here; the rows come from the adapter's own
     * list.
     */
    List<JLModel> list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fileupdate_ac);
        YCAppBar.translucentStatusBar(EventUploadActivity.this, true);
        // The skin id is copied into the static DeviceInfo.CONFIG_SKIN_TYPE so that the adapter
        // and other screens can read it; a missing key gives 0, the light skin.
        SharedPreferences preferences = getSharedPreferences("com.ralrebex.sipua_preferences",
                Context.MODE_PRIVATE);
        DeviceInfo.CONFIG_SKIN_TYPE = preferences.getInt("skinId", 0);
        YCAppBar.translucentStatusBar(this, true);
        // Skin 1 leaves the status bar at its default; only skin 0 asks for dark status-bar icons.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            StatusBarUtils.StatusBarLightMode(EventUploadActivity.this);
        }else if(DeviceInfo.CONFIG_SKIN_TYPE == 1){
        }
        jl_List = findViewById(R.id.jl_List);
        kaoqin_time  = findViewById(R.id.kaoqin_time);
        back_button = findViewById(R.id.back_button);
        TextView leftIcon = findViewById(R.id.left_icon);
        TextView t_leftbtn = findViewById(R.id.t_leftbtn);
        TextView search_edittext = findViewById(R.id.search_edittext);
        RelativeLayout file_bgs = findViewById(R.id.file_bgs);
        LinearLayout line_top = findViewById(R.id.line_top);
        LinearLayout file_bg = findViewById(R.id.file_bg);
        set_button = findViewById(R.id.set_button);
        // Skin values other than 0 and 1 apply neither branch, so the views keep their layout
        // colours.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            line_top.setBackgroundColor(getResources().getColor(R.color.white));
            file_bg.setBackgroundColor(getResources().getColor(R.color.light_bg));
            file_bgs.setBackgroundResource(R.drawable.beijyuanj_light);
            leftIcon.setBackground(getResources().getDrawable(R.drawable.fan));
            t_leftbtn.setTextColor(getResources().getColor(R.color.black));
            search_edittext.setTextColor(getResources().getColor(R.color.black));
            jl_List.setBackgroundResource(R.color.white);
            kaoqin_time.setTextColor(getResources().getColor(R.color.black));
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            line_top.setBackgroundColor(getResources().getColor(R.color.message_blue));
            file_bg.setBackgroundColor(getResources().getColor(R.color.bg_blue));
            file_bgs.setBackgroundResource(R.drawable.beijyuanj);
            kaoqin_time.setTextColor(getResources().getColor(R.color.white));
            leftIcon.setBackground(getResources().getDrawable(R.drawable.whitejiant));
            t_leftbtn.setTextColor(getResources().getColor(R.color.white));
            search_edittext.setTextColor(getResources().getColor(R.color.white));
            jl_List.setBackgroundResource(R.color.event_bg_color);
        }
        // Listeners are wired once here, while the fetch waits for onResume; that way returning
        // from another screen reloads the default range.
        init();
    }
    @Override
    protected void onResume() {
        // Runs on every resume, so any range picked in the calendar is replaced by the default
        // seven-day range when the user comes back to this screen.
        initAdapter();
        super.onResume();
    }

    private void initAdapter(){
        // 定义日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // 获取当前时间
        long currentTimeMillis = System.currentTimeMillis();
        Date currentDate = new Date(currentTimeMillis);

        // 减去六天的时间（毫秒）
        long sixDaysAgoMillis = currentTimeMillis - 518400000L;
        Date sixDaysAgoDate = new Date(sixDaysAgoMillis);

        // 格式化为字符串
        String currentDateString = sdf.format(currentDate);
        String sixDaysAgoDateString = sdf.format(sixDaysAgoDate);

        // 显示结果
        kaoqin_time.setText( sixDaysAgoDateString+ "一" + currentDateString );
        list.clear();
        // The bounds are widened to the start of the first day and the end of the last day, then
        // divided by 1000 before they go to rAdapter.
        long sta = TimeUtils.getStartOfDayTimestamp(sixDaysAgoMillis);
        long end = TimeUtils.getEndOfDayTimestamp(currentTimeMillis);
       rAdapter(sta/1000, end/1000);
        Log.d("20240708", "sta / 1000:"+sta/1000+"end / 1000"+ end/1000);
    }
    private void rAdapter(long starttime,long endtime) {
        // The bounds are sent as decimal strings together with the login token and a fixed "0"
        // argument. Results come back through the callback, not a return value.
        httpInterface.Eventquery(AutoLoginService.getDefault().getTokenMode(), "0",starttime+"",endtime+"",
                new httpInterface.Eventquerymonitoring() {

                    @Override
                    public void onResponse(List<httpInterface.Eventdata> cd) {
                        // The first reply creates the adapter and attaches it to the list. Later
                        // replies reuse it so the ListView keeps its adapter.
                        if (adapter == null) {
                            adapter = new MyAdapter(EventUploadActivity.this,cd);
                            jl_List.setAdapter(adapter);
                        } else {
                            adapter.setData(cd);
                        }
                    }
                    @Override
                    public void error() {
                        // On failure the rows are emptied, so stale results from an earlier range
                        // are not shown under the new header. If no reply has arrived yet, there
                        // is no adapter and only the toast appears.
                        if (adapter != null) {
                            adapter.setData(new ArrayList<httpInterface.Eventdata>());
                        }
                        Toast.makeText(EventUploadActivity.this, "事件查询失败", Toast.LENGTH_SHORT).show();
                    }

                });
    }
    public void init(){
        kaoqin_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Today is passed to the dialog, presumably as its starting day.
                Date today = Calendar.getInstance().getTime();
                // 显示多日期选择日历对话框
                MaterialCalendarDialog dialog = MaterialCalendarDialog.getInstance(EventUploadActivity.this, today);
                dialog.setOnOkClickLitener(new MaterialCalendarDialog.OnOkClickLitener() {
                    @Override
                    public void onOkClick(List<CalendarDay> selectMoreDays) {
                        // An empty selection changes nothing. Otherwise the first and last entries
                        // of the returned list become the start and end of the range.
                        if(selectMoreDays.size() > 0 ) {
                            CalendarDay startDate = selectMoreDays.get(0);
                            CalendarDay endDate = selectMoreDays.get(selectMoreDays.size() - 1);
                            kaoqin_time.setText(getTimetxt(startDate) + "一" + getTimetxt(endDate));
                            /*根据时间 查询事件*/
                            Log.d("20240708", "getTimesjc(startDate):"+TimeUtils.getStartOfDayTimestamps(startDate)+"getTimesjc(endDate):"+TimeUtils.getEndOfDayTimestamps(endDate));
                            // Unlike initAdapter, these values go to rAdapter as the TimeUtils
                            // helpers return them, with no division by 1000.
                            rAdapter(TimeUtils.getStartOfDayTimestamps(startDate),TimeUtils.getEndOfDayTimestamps(endDate));
                        }

                    }
                });
                // The dialog is shown as a fragment through the support fragment manager, with
                // this tag.
                dialog.show(getSupportFragmentManager(), "EventUploadActivity"); }
        });
        set_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EventUploadActivity.this, LimitedAccessActivity.class);
                startActivity(intent);
            }
        });
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventUploadActivity.this.finish();
            }
        });
    }
    /**
     * Builds yyyy-MM-dd text from a CalendarDay. One is added to the month, so getMonth is treated
     * as zero-based: month 0 prints as "01". The year is padded to four digits and the day to two,
     * for example day 7 prints as "07".
     */
    private  String getTimetxt( CalendarDay data){
        int year = data.getYear();
        int month = data.getMonth() +1;
        int day = data.getDay();
        String txt = String.format("%04d-%02d-%02d",year ,month,day);
        return  txt;
    }
    @Override
    public void onDestroy(){
        super.onDestroy();

    }

    /*    格式化日期*/
    public String getTime(Date date) {
        // Formats with the Chinese year, month and day characters instead of hyphens.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        return format.format(date);
    }
    /**
     * Holds the six views of one row, so a recycled row does not need its findViewById lookups
     * again.
     */
    public final class ViewHolder {
        public ImageView img;
        public TextView title;
        public TextView state;
        public TextView time;
        public ImageView event_sl;
        public TextView event_zt;
    }
    /**
     * Adapter over the event records returned by the query. The list it holds is replaced whole by
     * setData, never edited in place.
     */
    public class MyAdapter extends BaseAdapter {

        Context mContext;
        List<httpInterface.Eventdata> mList;
        public MyAdapter(Context mContext,List<httpInterface.Eventdata> mList) {
            this.mList = mList;
            this.mContext = mContext;
        }

        /**
         * The ListView redraws only after notifyDataSetChanged, so the new list must be stored
         * before that call.
         */
        public void setData(List<httpInterface.Eventdata> mList) {
            this.mList = mList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the record; getItemId returns 0 for every row.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is made on every call, but a recycled row drops it and uses the
            // holder stored in its tag.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                // Inflated with a null parent, so layout parameters from the list are not applied
                // to the row root.
                convertView = ViewGroup.inflate(mContext, R.layout.sj_list_item, null);
                holder.title = convertView.findViewById(R.id.jl_title);
                holder.state = convertView.findViewById(R.id.jl_state);
                holder.time = convertView.findViewById(R.id.jl_time);
                holder.event_sl = convertView.findViewById(R.id.event_sl);
                holder.img = convertView.findViewById(R.id.img);
                holder.event_zt = convertView.findViewById(R.id.event_zt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(mList.get(position).getEpEventname());
            // Skin colours are applied on every bind, because a recycled row may have been styled
            // for another row.
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                holder.title.setTextColor(getResources().getColor(R.color.black));
                holder.event_sl.setImageResource(R.drawable.gengduo);
            } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                holder.title.setTextColor(getResources().getColor(R.color.white));
                holder.event_sl.setImageResource(R.drawable.event_sl);
            }
            // getEpEventtime is passed to Tools.parseUnixTime to get the displayed text.
            holder.time.setText(Tools.parseUnixTime(mList.get(position).getEpEventtime()));
            // 事件类型（0：一般事件、1：重要事件、2：紧急事件）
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
            // 事件状态（0：待处理、1：处理中、2：已处理、3：已完结）
            switch (mList.get(position).getEpState()) {
                case 0:
                    holder.event_zt.setText("待处理");
                    holder.event_zt.setTextColor(getResources().getColor(R.color.event_j_color));
                    break;
                case 1:
                    holder.event_zt.setText("处理中");
                    holder.event_zt.setTextColor(getResources().getColor(R.color.event_c_color));
                    break;
                case 2:
                    holder.event_zt.setText("已处理");
                    holder.event_zt.setTextColor(getResources().getColor(R.color.meet_s_color));
                    break;
                case 3:
                    holder.event_zt.setText("已完结");
                    holder.event_zt.setTextColor(getResources().getColor(R.color.meet_s_color));
                    break;
            }
            // A new listener is set on each bind, so the tap always refers to the current
            // position. The whole record goes in the intent under "epevent", which requires
            // Eventdata to be serializable or parcelable.
            holder.event_sl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(EventUploadActivity.this, ShotrecordetailsActivity.class);
                    intent.putExtra("epevent", mList.get(position));
                    // The new-task flag is not needed when starting from an activity, but it is
                    // harmless here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }
            });
            return convertView;
        }

    }
}
