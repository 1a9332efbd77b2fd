/*
 * Lists journal entries, each row showing the publisher's name and icon, the publish time, the
 * report kind and the read state. The list is held by reference: addJournal appends to it and
 * setmDataset replaces it, and both then refresh every row. onBindViewHolder reads each field from
 * the journal at the bound position. Its click handler opens ReportDetailAct with that journal's
 * id and the lookType given to the constructor. A long press on a row is passed to an optional
 * OnLongClickDelListener that the caller sets.
 */
package com.ralrebex.im.module.oa.module.joblog.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.ralrebex.im.module.oa.bean.joblog.Journal;
import com.ralrebex.im.module.oa.module.joblog.ReportDetailAct;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class JobListAdapter extends RecyclerView.Adapter<JobListAdapter.ViewHolder> {

    private List<Journal> mDataset;
    private Context context;
    private OnLongClickDelListener onLongClickDelListener;
    /**
     * Only forwarded to ReportDetailAct under the key looktype; the adapter does not use it in any
     * other way.
     */
    private String lookType;

    public JobListAdapter(Context context, List<Journal> objects, String looktype) {
        this.context = context;
        this.mDataset = objects;
        this.lookType = looktype;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView readstate, name, publishTime, reportType, lookAll;
        public ImageView handImage;
        public LinearLayout logItem;

        public ViewHolder(View itemView) {
            super(itemView);
            readstate = itemView.findViewById(R.id.readstate);
            logItem = itemView.findViewById(R.id.logItem);
            handImage = itemView.findViewById(R.id.handImage);
            name = itemView.findViewById(R.id.name);
            publishTime = itemView.findViewById(R.id.publishTime);
            reportType = itemView.findViewById(R.id.reportType);
            lookAll = itemView.findViewById(R.id.lookAll);

        }
    }

    public void setOnLongClickDelListener(OnLongClickDelListener listener) {
        this.onLongClickDelListener = listener;
    }

    /**
     * Receives the long-pressed row view and the journal bound to that row.
     */
    public interface OnLongClickDelListener {
        void longClickDelete(View view, Journal mJournal);
    }

    /**
     * Appends in place to the current list. If no list was set, the new journals are dropped, but
     * the refresh still runs.
     */
    public void addJournal(List<Journal> journals) {
        if (mDataset != null) {
            mDataset.addAll(journals);
        }
        notifyDataSetChanged();
    }

    public void setmDataset(List<Journal> mDataset) {
        this.mDataset = mDataset;
        notifyDataSetChanged();
    }

    @Override
    public JobListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemHeaderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.receive_log_item, parent, false);
        return new ViewHolder(itemHeaderView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int mposition) {
        holder.name.setText(mDataset.get(mposition).getPublisherName());
        String iconUrl = mDataset.get(mposition).getPublisherIcon();
        int[] ints = ImageLoaderUtils.getImageInt(iconUrl);
        // The icon is loaded only when getImageInt returns values. Otherwise handImage shows
        // the default icon.
        if (ints != null) {
            ImageLoaderUtils.setReduceBigImg(context, holder.handImage, iconUrl, ints[0], ints[1], R.drawable.default_icon, R.drawable.default_icon);
        } else {
            holder.handImage.setImageResource(R.drawable.default_icon);
        }
        long time = mDataset.get(mposition).getPublishTime();
        // A new formatter is built on each bind and uses the device's default time zone and
        // locale. For example, a publishTime of 1,500,000,000 seconds becomes 1,500,000,000,000 ms
        // before formatting.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // publish time is in seconds
        String date = format.format(new Date(time * 1000));
        holder.publishTime.setText(date);

        // Types 0, 1 and 2 map to the daily, weekly and monthly strings. Any other value leaves
        // whatever text the recycled row view already showed.
        if (mDataset.get(mposition).getJournalType() == 0) {
            holder.reportType.setText(context.getResources().getString(R.string.daily));
        } else if (mDataset.get(mposition).getJournalType() == 1) {
            holder.reportType.setText(context.getResources().getString(R.string.weekly));
        } else if (mDataset.get(mposition).getJournalType() == 2) {
            holder.reportType.setText(context.getResources().getString(R.string.monthly));
        }

        // isRead 0 shows the unread string and 1 shows the read string. Other values likewise keep
        // the previous text.
        if (mDataset.get(mposition).getIsRead() == 0) {
            holder.readstate.setText(context.getResources().getString(R.string.unread));
        } else if (mDataset.get(mposition).getIsRead() == 1) {
            holder.readstate.setText(context.getResources().getString(R.string.readed));
        }

        holder.lookAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReportDetailAct.class);
                // The Bundle carries the journal id under journalID and the adapter's lookType
                // under looktype. SkipUtils.skip then starts the screen, passing false as its last
                // argument.
                Bundle bundle = new Bundle();
                bundle.putInt("journalID", mDataset.get(mposition).getJournalId());
                bundle.putString("looktype", lookType);
                intent.putExtras(bundle);
                SkipUtils.skip(context, intent, false);
            }
        });
        // Storing the holder as the row's tag lets whoever handles the long press read the holder
        // back from the view that longClickDelete receives.
        holder.logItem.setTag(holder);
        holder.logItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // With no listener set, a long press does nothing apart from returning false.
                if (onLongClickDelListener != null) {
                    onLongClickDelListener.longClickDelete(view, mDataset.get(mposition));
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so binding never touches it.
        if (mDataset != null) {
            return mDataset.size();
        }
        return 0;
    }
}
