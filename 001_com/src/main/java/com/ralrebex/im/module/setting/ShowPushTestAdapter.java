/*
 * Lists stored push records in a ListView, one row per ReceivePushDBInfo, showing its request id,
 * current user id, source id and notice type as labelled text. The list given to the constructor
 * is kept by reference. getView reads it by position and reuses rows through a ViewHolder kept in
 * each row's tag.
 */
package com.ralrebex.im.module.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belritia.im.kit.db.bean.ReceivePushDBInfo;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

public class ShowPushTestAdapter extends BaseAdapter
{

    public ShowPushTestAdapter(Context context, List<ReceivePushDBInfo> list)
    {
        this.context = context;
        // A null list becomes an empty one, so getCount and getView never dereference null. A
        // non-null list is kept as given, so changes to it are seen the next time the list view
        // asks for rows.
        if (list == null)
        {
            this.list = new ArrayList();
        }
        else
        {
            this.list = list;
        }
    }

    public int getCount()
    {
        return this.list.size();
    }

    public Object getItem(int position)
    {
        return null;
    }

    public long getItemId(int position)
    {
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        
        // Only a freshly inflated row looks up its four TextViews. A recycled row takes them back
        // from its tag, so every row returned carries a ViewHolder.
        if(convertView == null)
        {
            convertView = View.inflate(this.context, R.layout.setting_save_push_item,null);
            holder = new ViewHolder();
            
            holder.requestId = ((TextView)convertView.findViewById(R.id.requestId));
            holder.currentUserId = ((TextView)convertView.findViewById(R.id.currentUserId));
            holder.sourceId = ((TextView)convertView.findViewById(R.id.sourceId));
            holder.noticeType = ((TextView)convertView.findViewById(R.id.noticeType));
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        // Each label is a fixed prefix followed by the field value; for example, a request id of
        // 42 shows as request:42.
        holder.requestId.setText((new StringBuilder("request:")).append(list.get(position).getRequestId()).toString());
        holder.currentUserId.setText((new StringBuilder("currentUserId:")).append(list.get(position).getCurrentUserId()).toString());
        holder.sourceId.setText((new StringBuilder("sourceId:")).append(list.get(position).getSourceId()).toString());
        holder.noticeType.setText((new StringBuilder("noticeType:")).append((int) list.get(position).getNoticeType()).toString());
        return convertView;
    }

    private List<ReceivePushDBInfo> list;
    private Context context;
    private class ViewHolder
    {

        private TextView requestId;
        private TextView currentUserId;
        private TextView sourceId;
        private TextView noticeType;
    }
}
