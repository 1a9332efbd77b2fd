/*
 * Flattens a list of DataTitle sections into one ListView, where each section gives a header row
 * for its title followed by its GroupInfoItem rows. getCount adds up the section sizes. getItem
 * and getItemViewType walk the sections, subtracting each size to find the section a flat position
 * falls into. Checkbox state lives in the static isSelected map keyed by flat position; setData
 * resets it to false and getView reads it.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralrebex.customgroup.GroupInfoItem;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的部门数据适配器
 *
 */
public class DepartmenAdapter extends BaseAdapter {

    /**
     * Static, so every adapter instance shares one map; init only writes keys 0 to count - 1 and
     * never removes higher keys from an earlier, longer list.
     */
    public static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    private LayoutInflater inflater;
    private List<DataTitle> mList;

    private static final int TYPE_HEADER = 0; // 标题
    private static final int TYPE_ITEM = 1; // 选项

    public DepartmenAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    // 刷新数据
    public void setData(List<DataTitle> mResult) {
        // setData must run before the list draws: getItem and getItemViewType loop over mList
        // without a null check, while getCount returns 0 for null.
        this.mList = mResult;

        init(getCount());
        this.notifyDataSetChanged();
    }

    public void init(int mCount) { // 初始化isSelected的数据
        for (int i = 0; i < mCount; i++) {
            isSelected.put(i, false);
        }
    }

    @Override
    public int getCount() {
        // For example, sections with 2 and 3 items have sizes 3 and 4, which gives 7 rows.
        int count = 0;
        if (mList != null) {
            for (DataTitle mData : mList) {
                count += mData.size();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object mObject = null;
        int pos = 0;
        // With sizes 3 and 4, position 4 misses the first section (4 is not < 3), so pos becomes
        // 3; the second section then gets mPos 1, its first item. A position past the end returns
        // null.
        for (DataTitle mData : mList) {
            int count = mData.size();
            int mPos = position - pos;
            if (mPos < count) {
                mObject = mData.getItem(mPos);
                break;
            } else {
                pos += count;
            }
        }
        return mObject;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        switch (getItemViewType(position)) {
            case 0: // TYPE_HEADER
                ViewHolder holder0 = null;
                if (convertView == null) {
                    holder0 = new ViewHolder();
                    convertView = inflater.inflate(R.layout.lite_header_item, parent, false);
                    holder0.title = (TextView) convertView.findViewById(R.id.department_title);
                    convertView.setTag(holder0);
                } else {
                    holder0 = (ViewHolder) convertView.getTag();
                }
                // A header whose title is the empty string is hidden; any other header text is
                // shown in the content color.
                if ("".equals(getItem(position).toString())) {
                    // 隐藏
                    holder0.title.setVisibility(View.GONE);
                } else {
                    // 显示
                    holder0.title.setVisibility(View.VISIBLE);
                    holder0.title.setTextColor(SipUAApp.mContext.getResources().getColor(R.color.commonui_content_txt_color));
                    holder0.title.setText((String) getItem(position));
                }
                break;

            case 1: // TYPE_ITEM
                ViewHolder holder1 = null;
                if (convertView == null) {
                    holder1 = new ViewHolder();
                    convertView = inflater.inflate(R.layout.lite_department_adapter_item, parent, false);
                    holder1.name = (TextView) convertView.findViewById(R.id.department_name);
                    holder1.num = (TextView) convertView.findViewById(R.id.department_num);
                    holder1.CheckBox = (CheckBox) convertView.findViewById(R.id.department_clike);
                    convertView.setTag(holder1);
                } else {
                    holder1 = (ViewHolder) convertView.getTag();
                }
                GroupInfoItem mData = (GroupInfoItem) getItem(position);
                holder1.name.setText(mData.getGrp_uName());
                holder1.num.setText(mData.getGrp_uNumber());
                String grpState = mData.getGrpState();
                // A member whose state is "0" has its name and number drawn in a fixed color
                // instead of the content color.
                if ("0".equals(grpState)) {
                    holder1.name.setTextColor(Color.parseColor("#928686"));
                    holder1.num.setTextColor(Color.parseColor("#928686"));
                } else {
                    holder1.name.setTextColor(SipUAApp.mContext.getResources().getColor(R.color.commonui_content_txt_color));
                    holder1.num.setTextColor(SipUAApp.mContext.getResources().getColor(R.color.commonui_content_txt_color));
                }
                // get returns a Boolean that is unboxed here, so the position must have been
                // filled by init in setData.
                holder1.CheckBox.setChecked(isSelected.get(position));
                break;

            default:
                break;
        }
        return convertView;

    }

    @Override
    public int getViewTypeCount() {
        // Two types, matching TYPE_HEADER and TYPE_ITEM, let the ListView recycle only same-type
        // views. That keeps the tag cast in getView matched to its layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A position is a header only when it equals the start of a section. With sizes 3 and 4,
        // headers are at 0 and 3, and every other position is an item.
        int type = TYPE_ITEM;
        int pos = 0;
        for (DataTitle mData : mList) {
            int count = mData.size();
            int mPos = position - pos;
            if (mPos == 0) {
                type = TYPE_HEADER;
                break;
            } else {
                pos += count;
            }
        }
        return type;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked. Returning false from areAllItemsEnabled makes the
        // ListView ask isEnabled for each row.
        return getItemViewType(position) != TYPE_HEADER;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * One holder type serves both layouts: headers fill only title, and item rows fill name, num
     * and CheckBox.
     */
    public class ViewHolder {

        TextView title, num, name;
        CheckBox CheckBox;

    }

}
