/*
 * RecyclerView adapter for custom groups held as string maps. Each row shows curGrp_name, and
 * curGrp_member_count followed by a localized suffix. It also builds a one-element list holding
 * curGrp_member_name. A tap passes the position, name, count and that list to the click listener,
 * and a long press passes only the first three to the long-click listener. Row colors follow the
 * global skin type when each view holder is created.
 */
package com.ralrebex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QunzAdapter extends RecyclerView.Adapter<QunzAdapter.ViewHolder> {
    private Context context;
    private List<Map<String,String>> customList;

    OnClickVoid setOnClick;
    OnLongClickVoid setOnLongClick;
    public QunzAdapter(Context context, List<Map<String,String>> customList) {
        this.context = context;
        this.customList = customList;
        // No observer is registered while the adapter is still being constructed, so this
        // notification has no visible effect.
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.zijlayout,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Built fresh on each bind and holds only this row's member-name value, which is null when
        // the key is absent.
        ArrayList<String> strings = new ArrayList<>();
        String curGrp_name = customList.get(position).get("curGrp_name");
        // Log.i throws on a null message, so every map must contain curGrp_name.
        Log.i("qunz",curGrp_name);
        String curGrp_member_count = customList.get(position).get("curGrp_member_count");
        String curGrp_member_name = customList.get(position).get("curGrp_member_name");
        strings.add(curGrp_member_name);
        holder.grop_name.setText(curGrp_name);
        // A missing count key concatenates as the text "null" ahead of the suffix; a count of "3"
        // shows as "3" plus the suffix.
        holder.grop_count.setText(curGrp_member_count + SipUAApp.mContext.getResources().getString(R.string.person));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only taps receive the member-name list; the long-press callback gets position,
                // name and count.
                if (setOnClick != null) setOnClick.Click(position,curGrp_name,curGrp_member_count,strings);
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
        return customList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView grop_name,grop_count;
        View view_10;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            grop_name = itemView.findViewById(R.id.zij_grp_name);
            grop_count = itemView.findViewById(R.id.zij_grp_count);
            view_10 = itemView.findViewById(R.id.view_10);
            // Skin 0 selects black text with the light divider, and 1 white text with the dark
            // divider; any other value keeps the layout's own colors.
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                grop_name.setTextColor(context.getResources().getColor(R.color.black));
                grop_count.setTextColor(context.getResources().getColor(R.color.black));
                view_10.setBackgroundResource(R.color.light_view_line);
            } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                grop_name.setTextColor(context.getResources().getColor(R.color.white));
                grop_count.setTextColor(context.getResources().getColor(R.color.white));
                view_10.setBackgroundResource(R.color.dark_view_line);
            }
        }
    }

    /**
     * Installs the tap listener for these rows; until one is set, taps are ignored.
     */
    public void setPermanentListOnClick(OnClickVoid setOnClick){
        this.setOnClick = setOnClick;
    }
    public interface OnClickVoid{
        void Click(int position, String curGrp_name, String curGrp_member_count, ArrayList<String> strings);
    }
    /**
     * Replaces any earlier long-press listener; passing null turns long-press handling off.
     */
    public void setCustomListOnLongClick(OnLongClickVoid setOnLongClick){
        this.setOnLongClick = setOnLongClick;
    }
    public interface OnLongClickVoid{
        void LongClick(int position,String curGrp_name,String curGrp_member_count);
    }
}
