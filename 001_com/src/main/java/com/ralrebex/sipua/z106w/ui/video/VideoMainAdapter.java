package com.ralrebex.sipua.z106w.ui.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrebex.sipua.R;

/**
 * The two entries of the video screen: upload video to the default receiver, and watch the video
 * of a chosen contact.
 */
public class VideoMainAdapter extends BaseAdapter {

    private static final int[] ITEMS = { R.string.video_upload, R.string.video_monitor };

    private final Context mContext;

    public VideoMainAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return ITEMS.length;
    }

    @Override
    public Object getItem(int position) {
        return mContext.getString(ITEMS[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(ITEMS[position]);
        return convertView;
    }
}
