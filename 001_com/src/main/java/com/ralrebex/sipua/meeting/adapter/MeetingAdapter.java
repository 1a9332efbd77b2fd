/*
 * Turns a list of meetings into one flat RecyclerView list in which a String header precedes the
 * meetings of each group. The constructor sorts the meetings by starttime and groups them in a
 * TreeMap keyed by "yyyy-MM-dd:" plus the Tools.parseTimes text. It then flattens the map into
 * mData. getItemViewType tells headers from meetings only by whether the entry is a String, and
 * onCreateViewHolder and onBindViewHolder rely on that same split. Row clicks are passed to the
 * listener registered with setOnItemClickListener.
 */
package com.ralrebex.sipua.meeting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class MeetingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * This mixed list is built once in the constructor, and no method here changes it later.
     * String entries are headers and Meeting entries are rows.
     */
    private List<Object> mData;
    private static final int TYPE_HEADER = 0;   // 头部类型（日期）
    private static final int TYPE_ITEM = 1;     // 列表项类型（会议信息）
    private OnItemClickListener mItemClickListener;

    /**
     * The caller's list is sorted in place. An empty list gives an empty mData and an item count
     * of 0.
     */
    public MeetingAdapter(List<Meeting> meetings) {
        // 按日期分组数据
        Map<String, List<Meeting>> groupedData = groupMeetingsByDate(meetings);
        mData = new ArrayList<>();
        // 展平数据到 mData 中
        for (Map.Entry<String, List<Meeting>> entry : groupedData.entrySet()) {
            // Groups come out in the TreeMap's key order. Because the date prefix has a fixed
            // width, days appear in date order.
            mData.add(entry.getKey()); // 添加日期头部
            mData.addAll(entry.getValue()); // 添加该日期下的会议
        }
    }

    // 按日期分组会议数据
    private Map<String, List<Meeting>> groupMeetingsByDate(List<Meeting> meetings) {
        // A TreeMap is used so that the flattening loop sees the keys in sorted order.
        Map<String, List<Meeting>> groupedMap = new TreeMap<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // 按 starttime 排序
        Collections.sort(meetings, (o1, o2) -> {
            long time1 = Long.parseLong(o1.getStarttime());
            long time2 = Long.parseLong(o2.getStarttime());
            return Long.compare(time1, time2);
        });

        for (Meeting meeting : meetings) {
            // 由 starttime（秒级时间戳）生成日期字符串
            String date = sdf.format(Long.parseLong(meeting.getStarttime())*1000);
            String endt = Tools.parseTimes(meeting.getStarttime());

            // The key joins the date and the parseTimes text with ':'. HeaderViewHolder.bind
            // splits on ':' and reads only parts 0 and 1, so any ':' inside the parseTimes text
            // would shorten the label shown.
            if(!groupedMap.containsKey(date + ":" + endt)){
                groupedMap.put(date + ":" + endt,new ArrayList<>());
            }

            groupedMap.get(date + ":" + endt).add(meeting);
        }

        return groupedMap;
    }

    @Override
    public int getItemViewType(int position) {
        // 判断当前位置的数据类型
        if (mData.get(position) instanceof String) {
            return TYPE_HEADER; // 头部类型（日期）
        } else {
            return TYPE_ITEM; // 列表项类型（会议信息）
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // 加载头部布局
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_meeting_header, parent, false);
            return new HeaderViewHolder(view);

        } else {
            // 加载会议布局
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_meeting, parent, false);
            return new MeetingViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The casts below are valid because onCreateViewHolder always pairs TYPE_HEADER with
        // HeaderViewHolder and every other type with MeetingViewHolder.
        if (holder.getItemViewType() == TYPE_HEADER) {
            // 绑定头部数据
            ((HeaderViewHolder) holder).bind((String) mData.get(position));
        } else {
            // 绑定会议数据
            ((MeetingViewHolder) holder).bind((Meeting) mData.get(position),holder);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    // ViewHolder for meeting item
    class MeetingViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        LinearLayout item_bg;
        TextView tvTime;
        TextView tvLocation;
        TextView tv_title_type;
        ImageView tv_time_icon;
        ImageView tv_location_icon;

        public MeetingViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);

            item_bg = itemView.findViewById(R.id.item_bg);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvLocation = itemView.findViewById(R.id.tv_location);
            tv_title_type = itemView.findViewById(R.id.tv_title_type);
            tv_time_icon = itemView.findViewById(R.id.tv_time_icon);
            tv_location_icon = itemView.findViewById(R.id.tv_location_icon);

            // The skin is applied only when the holder is created. A holder that is recycled later
            // keeps these colours even if CONFIG_SKIN_TYPE has changed.
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0){
                item_bg.setBackgroundResource(R.drawable.beijyuanj_light);
                tvTitle.setTextColor(Color.BLACK);
                tv_location_icon.setImageResource(R.drawable.met_id_s);
                tv_time_icon.setImageResource(R.drawable.met_time_s);

            }else if (DeviceInfo.CONFIG_SKIN_TYPE == 1){

                tvTitle.setTextColor(Color.WHITE);
                item_bg.setBackgroundResource(R.drawable.beijyuanj);

                tv_location_icon.setImageResource(R.drawable.met_id);
                tv_time_icon.setImageResource(R.drawable.met_time);


            }
        }

        void bind(Meeting meeting,RecyclerView.ViewHolder holder) {
            tvTitle.setText(meeting.getMeetingname());
            tvTime.setText(Tools.parseUnixTimes(meeting.getStarttime())+"-"+Tools.parseUnixTimes(meeting.getEndtime()));
            tvLocation.setText(meeting.getMeetingnumber());
                // The badge shows only when unique is non-null, non-empty and not the literal text
                // "null". The equals calls are made on the constants, so a null value reaches the
                // null check without throwing.
                if (!"".equals(meeting.getUnique()) && !"null".equals(meeting.getUnique())
                        && meeting.getUnique() != null && !TextUtils.isEmpty(meeting.getUnique())){
                    tv_title_type.setVisibility(View.VISIBLE);
                }else{
                    tv_title_type.setVisibility(View.GONE);
                }


            // 设置点击事件
            holder.itemView.setOnClickListener(view -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(view, meeting);
                }
            });

        }
    }

    // ViewHolder for header item
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView tvDay;
        TextView tv_day_t;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDay = itemView.findViewById(R.id.tv_day);
            tv_day_t = itemView.findViewById(R.id.tv_day_t);

            if (DeviceInfo.CONFIG_SKIN_TYPE == 0){
                tvDay.setTextColor(Color.BLACK);
            }else if (DeviceInfo.CONFIG_SKIN_TYPE == 1){
                tvDay.setTextColor(Color.WHITE);
            }
        }

        void bind(String date) {
            long currentTimestamp = System.currentTimeMillis() / 1000;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // This uses the same pattern and default locale and zone as groupMeetingsByDate, so
            // its result can be compared directly with the key's date part.
            String today = sdf.format(new Date(currentTimestamp*1000));
            String[] endt = date.split(":");
            // For today's group the label is "今天" with the date below it. Any other group shows
            // the parseTimes text with the date.
            if (today.equals(endt[0])){
                tvDay.setText("今天");
                tv_day_t.setText(today);

            }else{
                tvDay.setText(endt[1]);
                tv_day_t.setText(endt[0]);
            }
        }
    }

    // 定义点击事件接口
    public interface OnItemClickListener {
        void onItemClick(View view, Meeting meeting);
        void openPicture();
    }

    // 设置点击事件监听器
    public void setOnItemClickListener(OnItemClickListener listener) {
        // The listener can be replaced at any time. Passing null turns row clicks into no-ops.
        this.mItemClickListener = listener;
    }
}
