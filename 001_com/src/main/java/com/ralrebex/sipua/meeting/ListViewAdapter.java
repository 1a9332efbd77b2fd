/*
 * Binds a list of meeting records to rows of a ListView, reusing row views through a holder kept
 * in each view's tag. For each row it fills in the title and a time line, then picks colours and
 * icons from the global skin value DeviceInfo.CONFIG_SKIN_TYPE (0 or 1). The record's type decides
 * the action label: type "0" opens a details screen keyed by the meeting's mid, and any other type
 * joins the meeting by its number. Both actions launch from the application context.
 */
package com.ralrebex.sipua.meeting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Backing list exactly as passed to the constructor; the adapter reads from and appends to
     * this same object.
     */
    private List<meetings> mItems;
    private Context con;

    private static Map meetingMap = new HashMap();

    public ListViewAdapter(List<meetings> items, Context context) {
        this.con = context;
        this.mItems = items;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mItems.size();
    }

    public Object getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Uses the position as the id, so ids shift whenever items are inserted ahead of a row.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends to the shared list without calling notifyDataSetChanged, so the caller must do that
     * for the new row to appear.
     */
    public void addItem(meetings it) {
        mItems.add(it);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;

        // A null convertView means no recycled row is available, so a new one is inflated and its
        // child views are looked up once and stored in the tag; recycled rows read them back
        // instead.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listview_item_meet, null);
            viewHolder.meet_item_bg = (RelativeLayout) convertView.findViewById(R.id.meet_item_bg);
            viewHolder.show_meet_title = (TextView) convertView
                    .findViewById(R.id.show_meet_title);
            viewHolder.show_meet_info = (TextView) convertView
                    .findViewById(R.id.show_meet_info);
            viewHolder.meet_jr = (TextView) convertView.findViewById(R.id.meet_jr);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every field below is set on each call because a recycled row still carries the text,
        // colours and listeners of the row it showed before.
        viewHolder.show_meet_title.setText(mItems.get(position).getMeetingname());
        // The end time may be missing as a real null or as the text "null"; either way only the
        // start time and meeting ID are shown, otherwise the line reads "(start-end)  会议ID:
        // number".
        if (mItems.get(position).getEndtime() == null || mItems.get(position).getEndtime().equals("null")) {
            viewHolder.show_meet_info.setText("开始时间: " + Tools.parseTime2(mItems.get(position).getStarttime())
                            + "  会议ID: " + mItems.get(position).getMeetingnumber());
        }else {
            viewHolder.show_meet_info.setText("(" + Tools.parseTime2(mItems.get(position).getStarttime()) + "-" + Tools.parseTime2(mItems.get(position).getEndtime()) + ")  会议ID: " + mItems.get(position).getMeetingnumber());
        }

        // Skin values other than 0 and 1 keep whatever colours the layout or the row's previous
        // use left.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            viewHolder.show_meet_title.setTextColor(con.getResources().getColor(R.color.black));
            viewHolder.meet_item_bg.setBackgroundResource(R.color.white);
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            viewHolder.show_meet_title.setTextColor(con.getResources().getColor(R.color.white));
            viewHolder.show_meet_info.setTextColor(con.getResources().getColor(R.color.white));
            viewHolder.meet_item_bg.setBackgroundResource(R.color.pop_bg_color1);
        }
        if ("0".equals(mItems.get(position).getType())) {
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                viewHolder.image
                        .setImageResource(R.drawable.meetls);
                viewHolder.meet_jr.setTextColor(Color.rgb(101,100,108));
            } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                viewHolder.image
                        .setImageResource(R.drawable.meetls_s);
                viewHolder.meet_jr.setTextColor(con.getResources().getColor(R.color.action_dialog_blue));
            }
            viewHolder.meet_jr.setText("详情");
            // The listener reads mItems.get(position) when clicked, not when bound.
            // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application
            // context rather than an activity.
            viewHolder.meet_jr.setOnClickListener(v -> {
                Intent intent = new Intent(SipUAApp.mContext, MeetingparticularsActivity.class);
                intent.putExtra("meetingnum", mItems.get(position).getMid());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SipUAApp.mContext.startActivity(intent);
            });
        } else {
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                viewHolder.image
                        .setImageResource(R.drawable.meetks);
                viewHolder.meet_jr.setTextColor(Color.rgb(142,125,251));
            } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                viewHolder.image
                        .setImageResource(R.drawable.meetks_s);
                viewHolder.meet_jr.setTextColor(con.getResources().getColor(R.color.meet_s_color));
            }
            viewHolder.meet_jr.setText("加入");
            // Joins with an empty meeting name and both muteAudio and muteVideo true, the same
            // extras MeetingCallScreen sends when a meeting call is accepted.
            viewHolder.meet_jr.setOnClickListener(v -> {
                Intent it = new Intent(SipUAApp.mContext, MeetingMainActivity.class);
                it.putExtra("meetingnum", mItems.get(position).getMeetingnumber());
                it.putExtra("starttime", mItems.get(position).getStarttime());
                it.putExtra("meetingname", "");
                it.putExtra("muteAudio", true);
                it.putExtra("muteVideo", true);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SipUAApp.mContext.startActivity(it);
            });
        }
            return convertView;
        }

    /**
     * Caches the row's child views so findViewById runs only when the row is first inflated.
     */
    public class ViewHolder {
        public RelativeLayout meet_item_bg;
        public TextView show_meet_title;
        public TextView show_meet_info;
        public TextView meet_jr;
        public ImageView image;
    }
}
