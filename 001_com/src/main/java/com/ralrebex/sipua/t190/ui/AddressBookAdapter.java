/*
 * Feeds the expandable directory list from a List of DataTitle set through setData. Each DataTitle
 * is a group row showing its title and an open or closed icon, and each of its GroupMembers is a
 * child row with name, number and a checkbox that mirrors isChecked. Child text is colored by
 * online state. Every row view is tagged with its group index under the name-view id and its child
 * index under the number-view id, with -1 for group rows, which the activity's long-press handler
 * reads back.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 集团通讯录界面的Adapter
 *
 */
public class AddressBookAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    /**
     * Static, so every adapter instance shares this one map; setData resets keys 0..getCount()-1
     * to false and leaves any higher keys as they were.
     */
    public static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    private List<DataTitle> mList;

    public AddressBookAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes the caller makes to that
     * list show after the next notifyDataSetChanged.
     */
    public void setData(List<DataTitle> dataTitles) {
        this.mList = dataTitles;
        init(getCount());
        notifyDataSetChanged();
    }

    public void init(int count) {
        // Writes false for keys 0..count-1; a count of 0 writes nothing.
        for (int i = 0; i < count; i++) {
            isSelected.put(i, false);
        }

    }

    /**
     * Sums DataTitle.size() over all groups rather than counting groups; for sizes 3 and 2 it
     * returns 5. A null list gives 0.
     */
    public int getCount() {
        if (mList != null) {
            int count = 0;
            for (DataTitle dataTitle : mList) {
                count += dataTitle.size();
            }
            return count;
        } else {
            return 0;
        }
    }


    @Override
    public int getGroupCount() {
        // Needs a non-null list from setData before the view asks for groups.
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mList.get(groupPosition).mList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).mList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition+childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params without adding it to the parent.
            convertView = inflater.inflate(R.layout.lite_location_group_item, parent, false);
            holder = new GroupViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.text1);
            holder.ivOpen = (ImageView)convertView.findViewById(R.id.exp_open_close_iv);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
		holder.tvTitle.setText(mList.get(groupPosition).title);
        // An expanded group shows exp_close and a collapsed one shows exp_open.
        if (isExpanded){
            holder.ivOpen.setImageResource(R.drawable.exp_close);
        } else {
            holder.ivOpen.setImageResource(R.drawable.exp_open);
        }
        convertView.setTag(R.id.address_book_name_tv, Integer.valueOf(groupPosition));
        // -1 as the child index marks a group row; the long-press handler skips rows tagged this
        // way.
        convertView.setTag(R.id.address_book_number_tv, -1);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lite_address_book_item, parent, false);
            holder = new ChildViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.address_book_name_tv);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.address_book_number_tv);
            holder.CheckBox = (CheckBox) convertView.findViewById(R.id.check_address_book_member);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.tvName.setText(mList.get(groupPosition).mList.get(childPosition).getName());
        holder.tvNumber.setText(mList.get(groupPosition).mList.get(childPosition).getNumber());

        String grpState = mList.get(groupPosition).mList.get(childPosition).getOnlineState();

        // Both states are set because a recycled row keeps the check state of whatever member it
        // showed before.
        if (mList.get(groupPosition).mList.get(childPosition).isChecked()) {
            holder.CheckBox.setChecked(true);
        } else {
            holder.CheckBox.setChecked(false);
        }

        // Only the state "0" gets the offline color; any other value, null included, gets the
        // online color.
        if ("0".equals(grpState)) {
            holder.tvName.
                    setTextColor(SipUAApp.appContext.getResources()
                            .
                                    getColor(
                                            R.color.commonui_offline_txt_color
                                    ));
            holder.tvName.setTextColor(SipUAApp.appContext.getResources().getColor(R.color.commonui_offline_txt_color));
            holder.tvNumber.
                    setTextColor(SipUAApp.appContext.getResources().
                            getColor(R.color.commonui_offline_txt_color));
            holder.tvNumber.setTextColor(SipUAApp.appContext.getResources().
                    getColor(R.color.commonui_offline_txt_color));
        } else {
            holder.tvName.
                    setTextColor(SipUAApp.appContext.getResources().
                            getColor(R.color.commonui_online_txt_color)
                    );
            holder.tvName.setTextColor(SipUAApp.appContext.getResources().
                    getColor(R.color.commonui_online_txt_color));
            holder.tvNumber.setTextColor(SipUAApp.appContext.getResources().
                    getColor(R.color.commonui_online_txt_color));
            holder.tvNumber.setTextColor(SipUAApp.appContext.getResources().
                    getColor(R.color.commonui_online_txt_color));
        }

        // The tags are rewritten on every bind because a recycled view can move to a different
        // group and child.
        convertView.setTag(R.id.address_book_name_tv, Integer.valueOf(groupPosition));
        convertView.setTag(R.id.address_book_number_tv, Integer.valueOf(childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class GroupViewHolder {
        TextView tvTitle;
        ImageView ivOpen;
    }

    static class ChildViewHolder {
        TextView tvName;
        TextView tvNumber;
        CheckBox CheckBox;
    }
}
