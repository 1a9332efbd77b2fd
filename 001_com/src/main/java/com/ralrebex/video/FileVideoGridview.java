/*
 * Grid adapter for media files: each cell shows a duration, a checkmark drawn from the item's
 * selected flag and a thumbnail area. Tapping the checkmark area reports the item to
 * FileManagerActivity's handler, tagged with this adapter's key. Tapping the thumbnail opens the
 * file as video in an external viewer.
 */
package com.ralrebex.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrebex.log.MyLog;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.toast.MyToast;

import java.util.ArrayList;
import java.util.List;

public class FileVideoGridview extends BaseAdapter {
    /**
     * Items are File objects from this package, not java.io.File; setData swaps the list and
     * redraws the grid.
     */
    private List<File> filelist;

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Sent as arg2 with each checkmark message, so the receiving handler can tell which grid the
     * item came from.
     */
    private int key;

    public FileVideoGridview(List<File> filelist, Context context,int key) {
        this.context = context;
        this.key=key;
        this.filelist = filelist;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<File> filelist){
        this.filelist=filelist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filelist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the File, so callers that need the item must index
        // filelist themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Views are recycled through a ViewHolder kept in the view's tag. Listeners are set again on
     * every call so that a recycled view acts on its current position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.filevideogridview,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.imagefile = (ImageView) convertView
                    .findViewById(R.id.fileimage_view);
            viewHolder.file_timelength = (TextView) convertView
                    .findViewById(R.id.file_timelength);
            viewHolder.file_checkmark = (ImageView) convertView
                    .findViewById(R.id.file_checkmark);
            viewHolder.fileimage_check_layout = (RelativeLayout) convertView
                    .findViewById(R.id.fileimage_check_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The checkmark is set on every call because a recycled view still shows the previous
        // item's image.
        if (filelist.get(position).isSelected()) {

            viewHolder.file_checkmark
                    .setImageResource(R.drawable.checkbox_checked);
        } else {
            viewHolder.file_checkmark
                    .setImageResource(R.drawable.checkbox_normal);
        }

        viewHolder.file_timelength.setText(filelist.get(position).getDuration());
        MyLog.e("robin","path===="+filelist.get(position).toString());
        java.io.File path = new java.io.File(filelist.get(position).getPath());
        path.exists();
        final ViewHolder viewHolder1=viewHolder;
        // The icon is set to the state opposite the current flag, but the flag itself is not
        // changed here. The message (what 0, arg1 0, arg2 key, obj the File) goes to
        // FileManagerActivity, and its getsInstance must not be null when a cell is tapped.
        viewHolder.fileimage_check_layout
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!filelist.get(position).isSelected()) {
                            viewHolder1.file_checkmark
                                    .setImageResource(R.drawable.checkbox_checked);
                        } else {
                            viewHolder1.file_checkmark
                                    .setImageResource(R.drawable.checkbox_normal);
                        }
                        Message message = FileManagerActivity.getsInstance().mHandler.obtainMessage();
                        message.what = 0;
                        message.arg1 = 0;
                        message.arg2 = key;
                        message.obj=filelist.get(position);
                        FileManagerActivity.getsInstance().mHandler.sendMessage(message);
                    }
                });
        // The path is checked on disk first; a missing file shows the file_broken toast instead of
        // starting a viewer.
        viewHolder.imagefile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String imagepath = filelist.get(position).getPath();
                ArrayList mImageIds = new ArrayList();
                for(int i=0;i<filelist.size();i++){
                    mImageIds.add(filelist.get(i).getPath());
                }
                Intent intent = new Intent("android.intent.action.VIEW");
                java.io.File path = new java.io.File(imagepath);
                Log.e("tomtom", "DocumentsUtils imagepath====" + imagepath);
                if (path.exists()) {
                    intent.setDataAndType(Uri.fromFile(path), "video/*");
                    SipUAApp.mContext.startActivity(intent);
                }else {
                    MyToast.showToast(true,SipUAApp.mContext,R.string.file_broken);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the four child views of one cell so that getView does not look them up again.
     */
    public class ViewHolder {
        public ImageView imagefile;
        public TextView file_timelength;
        public ImageView file_checkmark;
        public RelativeLayout fileimage_check_layout;
    }

}
