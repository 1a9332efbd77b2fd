/*
 * Shows a list of string maps, each row either a member or a department, in a ListView. A row
 * whose "mname" is usable shows that name, the "number", an icon chosen by "mtype", and text
 * greyed when "state" is "0". Any other row shows only its "name" with a ">" marker. setData swaps
 * the whole list and refreshes, and rows reuse views through a ViewHolder kept as the view's tag.
 */
package com.ralrebex.sipua.z106w.ui.addressbook;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrebex.sipua.R;

import java.util.List;
import java.util.Map;

public class DepartmentNumberListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference and null until setData runs; getCount reports 0 while it is null.
     */
    private List<Map<String, String>> list;

    public DepartmentNumberListAdapter(Context ctx) {
        this.context = ctx;
    }

    public void setData(List<Map<String, String>> list) {
        this.list = list;

        // Makes the ListView query getCount and getView again for the new list.
        notifyDataSetChanged();
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Reads the list with no null or range check, so the position must lie within a list already
     * set.
     */
    public Map<String, String> getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order and shift whenever setData
        // replaces the list.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Each view is inflated once and its child lookups are cached in the holder. A reused view
        // keeps the last row's state, which is why both branches below set visibility and colour.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.z106w_contact_item,
                    null);
            holder.contactName = (TextView) convertView.findViewById(R.id.contact_name);
            holder.contactNum = (TextView) convertView.findViewById(R.id.contact_num);
            holder.contactState = (TextView) convertView.findViewById(R.id.contact_state);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.person_icon_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            Map<String, String> map = list.get(position);
            String number = map.get("number");
            String mname = map.get("mname");
            String type = map.get("mtype");
            // Only "Console" gets the dispatcher icon; "GQT" and every other type get the contact
            // icon.
            if ("GQT".equals(type)) {
                holder.iconImage.setImageResource(R.drawable.z106w_contact_item_icon_selector);
            } else if ("Console".equals(type)) {
                holder.iconImage.setImageResource(R.drawable.z106w_icon_dispatcher_selector);
            } else {
                holder.iconImage.setImageResource(R.drawable.z106w_contact_item_icon_selector);
            }
            // A usable member name is non-empty and not the literal text "null". For example, an
            // mname of "null" sends the row to the department branch.
            if (!TextUtils.isEmpty(mname) && mname != null && !"null".equals(mname)) {
                holder.contactName.setText(mname);
                holder.contactNum.setText(number);
                holder.contactNum.setVisibility(View.VISIBLE);
                holder.iconImage.setVisibility(View.VISIBLE);
                holder.contactState.setVisibility(View.INVISIBLE);
                String state = map.get("state");
                // An empty or missing state is treated as "0". State "0" is drawn grey, and any
                // other value is drawn black.
                if (TextUtils.isEmpty(state)){
                    state = "0";
                }
                if ("0".equals(state)) {
                    holder.contactName.setTextColor(Color.parseColor("#928686"));
                    holder.contactNum.setTextColor(Color.parseColor("#928686"));
                } else {
                    holder.contactName.setTextColor(context.getResources().getColor(R.color.black));
                    holder.contactNum.setTextColor(context.getResources().getColor(R.color.black));
                }
            } else {
                // Department rows hide the number and icon and show a ">" marker in the state
                // view.
                String id = map.get("id");
                String pid = map.get("pid");
                String name = map.get("name");
                holder.contactName.setText(name);
                holder.contactNum.setVisibility(View.GONE);
                holder.iconImage.setVisibility(View.GONE);
                holder.contactState.setVisibility(View.VISIBLE);
                holder.contactState.setText(">");
                // Resets the colour because a reused view may still be grey from a member row.
                holder.contactName.setTextColor(context.getResources().getColor(R.color.black));
            }
        } catch (Exception e) {
        }
        return convertView;
    }

    /**
     * Caches the four child views of one inflated row.
     */
    class ViewHolder {
        private TextView contactName;
        private TextView contactNum;
        private TextView contactState;
        private ImageView iconImage;
    }
}
