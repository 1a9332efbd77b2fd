/*
 * Shows groups in a RecyclerView from a list of string maps, reading the keys "curGrp_name" and
 * "curGrp_member_count" for each row. The list reference passed to the constructor is kept, not
 * copied, so a caller that changes that list must notify the adapter itself. Both a click and a
 * long click on a row report the group name and position to the one listener set through
 * setOnPhonePeopleClickener.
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

public class PhonePeopleAdapter extends RecyclerView.Adapter<PhonePeopleAdapter.ViewHolder> {
    Context context;
    /**
     * The empty default is replaced by the constructor argument, so after construction the adapter
     * always reads the caller's list.
     */
    private List<Map<String, String>> permanentList = new ArrayList<Map<String, String>>();

    public PhonePeopleAdapter(Context context, List<Map<String, String>> permanentList) {
        this.context = context;
        this.permanentList = permanentList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A null parent means the row's root layout params from the XML are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.phonepeople_adapter, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A missing key yields null, so the count becomes the text "null人"; a count of "5" is
        // shown as "5人".
        String curGrp_name = permanentList.get(position).get("curGrp_name");
        String curGrp_member_count = permanentList.get(position).get("curGrp_member_count");
        holder.name.setText(curGrp_name);
        holder.count.setText(curGrp_member_count + "人");
        // Listeners are set again on every bind, so a recycled row reports the name and position
        // of the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPhonePeopleClickener != null) {
                    onPhonePeopleClickener.posi(curGrp_name, position);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onPhonePeopleClickener != null) {
                    onPhonePeopleClickener.posi(curGrp_name, position);
                }
                // Returning true consumes the long press, so the ordinary click does not fire as
                // well and the listener is called only once.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return permanentList.size();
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
     * The interface is package-private, so only classes in this package can implement it, even
     * though its setter is public.
     */
    interface onPhonePeopleClickener {
        void posi(String name, int position);
    }

    /**
     * Stays null until set; until then, clicks on rows do nothing.
     */
    onPhonePeopleClickener onPhonePeopleClickener;

    public void setOnPhonePeopleClickener(PhonePeopleAdapter.onPhonePeopleClickener onPhonePeopleClickener) {
        this.onPhonePeopleClickener = onPhonePeopleClickener;
    }


}
