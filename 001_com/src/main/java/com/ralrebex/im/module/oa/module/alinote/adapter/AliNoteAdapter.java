/*
 * Binds note beans to list rows. It keeps the caller's list by reference rather than copying it,
 * so the owner fills that list and then calls notifyDataSetChanged. Each row's holder is its own
 * click listener and passes its adapter position to the listener obtained by casting the context
 * in the constructor.
 */
package com.ralrebex.im.module.oa.module.alinote.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belritia.arrow.utils.DateUtils;
import com.ralrebex.im.module.oa.bean.worktobedone.LookWorkToBeDoneDetail;
import com.ralrebex.sipua.R;

import java.util.List;

/**
 * 云便签适配器
 */

public class AliNoteAdapter extends RecyclerView.Adapter<AliNoteAdapter.MyViewHolder> {

    private Context context;
    private List<LookWorkToBeDoneDetail> dataList;

    iAliNoteListener listener;

    public AliNoteAdapter(Context context) {
        this.context = context;
        // Throws ClassCastException when the context does not implement iAliNoteListener.
        this.listener = (AliNoteAdapter.iAliNoteListener) context;
    }

    public List<LookWorkToBeDoneDetail> getDataList() {
        return dataList;
    }

    public void setDataList(List<LookWorkToBeDoneDetail> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        // dataList starts null, so setDataList must be called before the RecyclerView asks for the
        // count.
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        LookWorkToBeDoneDetail bean = dataList.get(position);
        // The title and the size text are fixed strings, not taken from the bean; only the content
        // and publish time vary per row.
        holder.titleNoteTxt.setText("云笔记");
        holder.itemView.setOnClickListener(holder);
        holder.contentNoteTxt.setText(bean.getContent());
        // The publish time is the millisecond timestamp set when the note was saved.
        holder.timeNoteTxt.setText(DateUtils.getTime(bean.getPublishTime()));
        holder.storageNoteTxt.setText("28kb");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ali_note_item,parent,false);
        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleNoteTxt,contentNoteTxt,noSyncTxt,timeNoteTxt,storageNoteTxt;
        View itemView;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleNoteTxt = (TextView) itemView.findViewById(R.id.titleNoteTxt);
            contentNoteTxt = (TextView) itemView.findViewById(R.id.contentNoteTxt);
            timeNoteTxt = (TextView) itemView.findViewById(R.id.timeNoteTxt);
            storageNoteTxt = (TextView) itemView.findViewById(R.id.storageNoteTxt);
            noSyncTxt = (TextView) itemView.findViewById(R.id.noSyncTxt);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current position, which the receiver uses to
            // index the same list; RecyclerView returns NO_POSITION (-1) if the row is no longer
            // bound.
            listener.itemOnClick(getAdapterPosition());

        }
    }

    public interface iAliNoteListener{
        public void itemOnClick(int pos);

    }

}
