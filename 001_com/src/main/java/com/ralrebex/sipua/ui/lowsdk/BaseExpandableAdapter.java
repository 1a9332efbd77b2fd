/*
 * Feeds an ExpandableListView whose groups come from a PttGrps collection by index and whose
 * children all come from the single currentCustomList. Every group therefore shows the same member
 * names, whatever its position. Views are inflated fresh on each call instead of reusing
 * convertView, and ids are plain positions with hasStableIds false, so the list cannot track rows
 * across data changes.
 */
package com.ralrebex.sipua.ui.lowsdk;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrebex.customgroup.CustomGroupMemberInfo;
import com.ralrebex.sipua.PttGrps;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

public class BaseExpandableAdapter extends BaseExpandableListAdapter {

    private PttGrps pttGrps;
    private int selectId;
    Context context;

    List<CustomGroupMemberInfo> currentCustomList = new ArrayList<>();

    public BaseExpandableAdapter(PttGrps pttGrps, Context context, List<CustomGroupMemberInfo> currentCustomList) {
        this.context = context;
        this.pttGrps = pttGrps;
        this.currentCustomList = currentCustomList;
        notifyDataSetChanged();
    }

    //获取组的个数
    @Override
    public int getGroupCount() {
        return pttGrps.GetCount();
    }

    //    获取某一个组下面子项的个数
    @Override
    public int getChildrenCount(int groupPosition) {
        // Ignores groupPosition: every group reports the full member list.
        return currentCustomList.size();
    }

    //    获取组中对象
    @Override
    public Object getGroup(int groupPosition) {
        return pttGrps.GetGrpByIndex(groupPosition);
    }

    //    获取组中子项对象
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return currentCustomList.get(childPosition);
    }

    //    获得某个父项的id
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    // 获得某个子项的id
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    //    获取组对象,父布局
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        convertView = LayoutInflater.from(context).inflate(
                R.layout.aa_list_item_group_name, null);
        // The holder lives only for this call and is never stored as a view tag.
        ViewHoldra viewHoldra = new ViewHoldra();
        viewHoldra.grp_name = (TextView) convertView.findViewById(R.id.aa_list_item_groupname);
        viewHoldra.image = (TextView) convertView.findViewById(R.id.bigjian);
        viewHoldra.grp_name.setText(pttGrps.GetGrpByIndex(groupPosition).grpName);
        viewHoldra.grp_image = (ImageView) convertView.findViewById(R.id.select_click);
        // The arrow background tracks the expanded state: tophuijian when open, bottomhuijian when
        // closed.
        if (isExpanded) {
            viewHoldra.image.setBackgroundResource(R.drawable.tophuijian);
        } else {
            viewHoldra.image.setBackgroundResource(R.drawable.bottomhuijian);
        }

        return convertView;
    }

    //    获取子项view ，子布局
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {


        convertView = LayoutInflater.from(context).inflate(
                R.layout.aa_list_item_view, null);
        pttGrps.getPttGrps();
        TextView tvname = convertView.findViewById(R.id.itemview_text);
        Log.i("infoList1234", "" + childPosition);
        // childPosition indexes the shared list directly, so it must stay below
        // currentCustomList.size(), which getChildrenCount reports for the list's current
        // contents.
        String memberName = currentCustomList.get(childPosition).getMemberName();
        tvname.setText(memberName);
        return convertView;
    }

    // 是否选中指定位置上的子项
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class ViewHoldra {

        TextView image;
        ImageView grp_image;
        TextView grp_name;
    }

}
