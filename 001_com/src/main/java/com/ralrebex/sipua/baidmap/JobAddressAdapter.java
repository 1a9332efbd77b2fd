/*
 * List adapter that binds each LocationGpsBean's blackName and address to a row and marks one row
 * as selected with a different icon. selectPosition and setAllData only change fields and do not
 * refresh the list, so rows reflect them only after they are bound again.
 */
package com.ralrebex.sipua.baidmap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrebex.sipua.R;

import java.util.List;

/**
 *
 * @description 工作地址快捷选择适配器
 */
public class JobAddressAdapter extends BaseAdapter {
    private Context mContext;
    private List<LocationGpsBean> searchResult;
    /**
     * Defaults to 0, so the first row shows as selected until selectPosition is called. A value
     * outside the list selects no row.
     */
    private int selectItem;

    public JobAddressAdapter(Context context, List<LocationGpsBean> searchResult) {
        this.mContext = context;
        this.searchResult = searchResult;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows.
        if (searchResult == null) {
            return 0;
        } else {
            return searchResult.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return searchResult.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LocationGpsHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_usercenter_edit_add_address_name_item, parent, false);
            holder = new LocationGpsHolder();
            holder.blockName = (TextView) convertView.findViewById(R.id.tv_usercenter_edit_add_address_blockname);
            holder.address = (TextView) convertView.findViewById(R.id.tv_usercenter_edit_add_address_address);
            holder.imageView = (ImageView) convertView.findViewById(R.id.blue_image);
            convertView.setTag(holder);
        } else {
            holder = (LocationGpsHolder) convertView.getTag();
        }
        // Rows without a block name hide that field with GONE so it takes no space. setText below
        // still runs with null, which shows empty text.
        if (null == searchResult.get(position).blackName) {
            holder.blockName.setVisibility(View.GONE);
        } else {
            holder.blockName.setVisibility(View.VISIBLE);
        }
        if (selectItem == position) { //判断当前的位置是否是被选择的item
            holder.imageView.setImageResource(R.drawable.select_down);
        } else {
            holder.imageView.setImageResource(R.drawable.select_up);
        }
        // Text is set on every bind, so a recycled row always shows the current item's values.
        holder.blockName.setText(searchResult.get(position).blackName);
        holder.address.setText(searchResult.get(position).address);
        return convertView;
    }
    public void selectPosition(int position){
        selectItem = position;
    }

    /**
     * Replaces the list reference without copying it. selectItem is kept, so it may now point to a
     * different entry in the new data.
     */
    public void setAllData(List<LocationGpsBean> data){
        this.searchResult = data;
    }
}
