package com.ralrebex.im.module.group.publicnotice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belritia.arrow.core.httprequest.result.ResultOfSearchUserResBean;

import java.util.List;

/**
 * Members who have (or have not) read a group notice.
 */
public class NoticeReadAdapter extends ArrayAdapter<ResultOfSearchUserResBean.UserBean> {

    public NoticeReadAdapter(Context context, List<ResultOfSearchUserResBean.UserBean> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getRemarkName());
        return view;
    }
}
