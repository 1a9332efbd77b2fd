/*
 * RecyclerView adapter that lists groups from string maps, each read under the keys curGrp_name
 * and curGrp_member_count. Each row shows the name, and the count followed by a localized suffix.
 * Taps and long presses are forwarded, with the row's position and both values, to listener
 * interfaces the caller sets. Row text and divider colors follow the global skin type when each
 * view holder is created.
 */
package com.ralrebex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.List;
import java.util.Map;

public class GudqzAdapter extends RecyclerView.Adapter<GudqzAdapter.ViewHolder> {
    /**
     * Held by reference, so callers that change this list must notify the adapter themselves.
     */
    private List<Map<String,String>> permanentList;
    Context context;
    OnClickVoid setOnClick;
    OnLongClickVoid setOnLongClick;

    public GudqzAdapter(Context context, List<Map<String,String>> permanentList){
        this.context = context;
        this.permanentList = permanentList;
        // Logs the whole list, so a null list throws here.
        Log.i("devlog",permanentList.toString());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gulayout,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        String curGrp_name = permanentList.get(position).get("curGrp_name");
        String curGrp_member_count = permanentList.get(position).get("curGrp_member_count");
        holder.name.setText(curGrp_name);
        // A missing count key gives null, which concatenates as the text "null" ahead of the
        // suffix; a count of "5" shows as "5" plus the suffix.
        holder.count.setText(curGrp_member_count + SipUAApp.mContext.getResources().getString(R.string.person));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until setPermanentListOnClick installs a listener.
                if (setOnClick != null) setOnClick.Click(position,curGrp_name,curGrp_member_count);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (setOnLongClick != null) setOnLongClick.LongClick(position,curGrp_name,curGrp_member_count);
                // Returning true consumes the long press, so no ordinary click fires after it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return permanentList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView name,count;
        RelativeLayout relativeLayout;
        View view_9;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.gud_grp_name);
            count = itemView.findViewById(R.id.gud_grp_count);
            relativeLayout = itemView.findViewById(R.id.relativew);
            view_9 = itemView.findViewById(R.id.view_9);
            // Skin 0 selects black text with the light divider, and 1 white text with the dark
            // divider; any other value keeps the layout's own colors.
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                name.setTextColor(context.getResources().getColor(R.color.black));
                count.setTextColor(context.getResources().getColor(R.color.black));
                view_9.setBackgroundResource(R.color.light_view_line);
            } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                name.setTextColor(context.getResources().getColor(R.color.white));
                count.setTextColor(context.getResources().getColor(R.color.white));
                view_9.setBackgroundResource(R.color.dark_view_line);
            }
        }
    }
    /**
     * Replaces any earlier listener; passing null turns tap handling off.
     */
    public void setPermanentListOnClick(OnClickVoid setOnClick){
        this.setOnClick = setOnClick;
    }
    public interface OnClickVoid{
        void Click(int position,String curGrp_name,String curGrp_member_count);
    }
    /**
     * Replaces any earlier long-press listener; passing null turns long-press handling off.
     */
    public void setPermanentListOnLongClick(OnLongClickVoid setOnLongClick){
        this.setOnLongClick = setOnLongClick;
    }

    public interface OnLongClickVoid{
        void LongClick(int position,String curGrp_name,String curGrp_member_count);
    }
}
