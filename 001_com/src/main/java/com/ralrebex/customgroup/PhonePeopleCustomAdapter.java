/*
 * Shows custom groups in a RecyclerView, reading each row's name and member count from the keys
 * "curGrp_name" and "curGrp_member_count" of a list of string maps. It keeps the caller's list
 * reference, so changes to that list appear only after the caller notifies the adapter. Unlike the
 * permanent-group adapter, a click and a long click go to two separate listeners, each given the
 * group name and row position, and either may be left unset.
 */
package com.ralrebex.customgroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhonePeopleCustomAdapter extends RecyclerView.Adapter<PhonePeopleCustomAdapter.ViewHolder> {
    Context context;
    /**
     * The empty default is overwritten by the constructor argument and only matters if that
     * argument is replaced later.
     */
    private List<Map<String, String>> customList = new ArrayList<>();

    public PhonePeopleCustomAdapter(Context context, List<Map<String, String>> customList) {
        this.context = context;
        this.customList = customList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row's root XML layout params are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.phonepeople_adapter, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String curGrp_name = customList.get(position).get("curGrp_name");
        // Absent keys give null: a missing count renders as "null人", while "3" renders as "3人".
        String curGrp_member_count = customList.get(position).get("curGrp_member_count");
        holder.name.setText(curGrp_name);
        holder.count.setText(curGrp_member_count + "人");
        // Rebound on every bind so that a recycled row reports its current name and position; the
        // position is captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPhonePeopleCustomClickener != null) {
                    onPhonePeopleCustomClickener.posi(curGrp_name, position);
                }
            }
        });
        // Routed to the long-click listener only; returning true consumes the press even when that
        // listener is null, so a long press never falls through to the short-click listener.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onlongPhonePeopleCustomClickener != null) {
                    onlongPhonePeopleCustomClickener.posi(curGrp_name, position);
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return customList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, count;

        public ViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.peoplead_name);
            count = view.findViewById(R.id.peoplead_count);
        }
    }

    /**
     * Both callback interfaces have the same signature but are separate types, so one object can
     * implement both and still tell short and long presses apart through the setter it was given
     * to.
     */
    interface onPhonePeopleCustomClickener {
        void posi(String name, int position);
    }

    /**
     * Null until set, in which case short clicks are ignored.
     */
    onPhonePeopleCustomClickener onPhonePeopleCustomClickener;

    public void setOnPhonePeopleCustomClickener(onPhonePeopleCustomClickener onPhonePeopleCustomClickener) {
        this.onPhonePeopleCustomClickener = onPhonePeopleCustomClickener;
    }

    interface onLongPhonePeopleCustomClickener {
        void posi(String name, int position);
    }

    /**
     * Null until set, in which case long presses are swallowed without a callback.
     */
    onLongPhonePeopleCustomClickener onlongPhonePeopleCustomClickener;

    public void setOnLongPhonePeopleCustomClickener(onLongPhonePeopleCustomClickener onlongPhonePeopleCustomClickener) {
        this.onlongPhonePeopleCustomClickener = onlongPhonePeopleCustomClickener;
    }


}
