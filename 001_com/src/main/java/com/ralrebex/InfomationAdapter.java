/*
 * RecyclerView adapter that shows a list of InfomationBean items, putting each bean's title,
 * content and time into three text views per row. Tapping a row reports its position to the
 * listener set through setOnClickceener, if there is one.
 */
package com.ralrebex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.InfomationBean;

import java.util.List;

public class InfomationAdapter extends RecyclerView.Adapter<InfomationAdapter.ViewHolder> {
    Context context;
    List<InfomationBean> infolist;
    OnClickceener onClickceener;
    public InfomationAdapter(Context context, List<InfomationBean> infolist){
        this.context = context;
        this.infolist = infolist;
        // No observer is registered while the adapter is still being constructed, so this
        // notification has no visible effect.
        this.notifyDataSetChanged();
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating without a parent leaves the row root's layout attributes unapplied, so
        // RecyclerView gives the row default layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.infomationadapter,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        InfomationBean infomationBean = infolist.get(position);
        holder.title.setText(infomationBean.getIssue_title());
        holder.neiro.setText(infomationBean.getIssue_content());
        holder.time.setText(infomationBean.getIssue_time());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickceener != null) {
                    // Only the position is passed, so the listener has to look the bean up in its
                    // own copy of the list.
                    onClickceener.posi(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because its size is read on every layout pass.
        return infolist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView title,neiro,time;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.infomation_title);
            neiro = itemView.findViewById(R.id.infomation_neiro);
            time = itemView.findViewById(R.id.infomation_time);
        }
    }
    public void setOnClickceener(OnClickceener onClickceener){
        this.onClickceener = onClickceener;
    }
    public interface OnClickceener{
        void posi(int position);
    }
}
