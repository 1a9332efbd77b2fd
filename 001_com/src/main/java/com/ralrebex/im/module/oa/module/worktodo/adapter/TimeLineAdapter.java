/*
 * Shows work-to-be-done detail entries in a RecyclerView, one row per entry, with a month/day date
 * and the content text. Tapping a row opens LookWorkToBeDoneDetailAct and passes that entry as the
 * "WorkToBeDoneDetail" extra. The adapter keeps the caller's list reference, so callers must
 * notify it after changing that list.
 */
package com.ralrebex.im.module.oa.module.worktodo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrebex.im.module.oa.bean.worktobedone.LookWorkToBeDoneDetail;
import com.ralrebex.im.module.oa.module.worktodo.LookWorkToBeDoneDetailAct;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineAdapter.MyViewHolder> {

    private LayoutInflater mInflater;
    /**
     * Backs every position; getItemCount and onBindViewHolder index it directly, so it must not be
     * null.
     */
    private List<LookWorkToBeDoneDetail> mData;
    private Context context;

    public TimeLineAdapter(Context context, List<LookWorkToBeDoneDetail> mData) {
        this.context = context;
        this.mData = mData;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final LookWorkToBeDoneDetail detail = mData.get(position);
        // The listener is set again on every bind, so a recycled row always opens the entry it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, LookWorkToBeDoneDetailAct.class);
                intent.putExtra("WorkToBeDoneDetail", detail);
                SkipUtils.skip(context, intent, false);
            }
        });
        long publishTime = detail.getPublishTime();
        // "M/d" prints month and day without leading zeros, so March 5 shows as "3/5".
        SimpleDateFormat sdf = new SimpleDateFormat("M/d");
        // publishTime is treated as seconds and multiplied by 1000 because Date takes
        // milliseconds, so 1000 becomes 1,000,000.
        long publishTime1 = publishTime * 1000;
        Log.i("devuser", "" + publishTime1);
        Date date1 = new Date(publishTime1);
        holder.noteItemDateTxt.setText(sdf.format(date1));
        holder.noteItemContentTxt.setText(detail.getContent());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.note_pad_item, parent, false));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView noteItemDateTxt;
        TextView noteItemContentTxt;
        View itemView;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            noteItemDateTxt = (TextView) itemView.findViewById(R.id.noteItemDateTxt);
            noteItemContentTxt = (TextView) itemView.findViewById(R.id.noteItemContentTxt);
        }
    }
}
