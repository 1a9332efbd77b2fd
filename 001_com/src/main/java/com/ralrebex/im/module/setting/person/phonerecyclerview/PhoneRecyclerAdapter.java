package com.ralrebex.im.module.setting.person.phonerecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrebex.sipua.R;

import java.util.List;

/**
 * The phone numbers of a profile; taps go to the click listener.
 */
public class PhoneRecyclerAdapter extends RecyclerView.Adapter<PhoneRecyclerAdapter.PhoneHolder> {

    private final Context context;
    private final List<String> phones;
    private final boolean isSelf;
    private OnPhoneItemClickListener clickListener;

    public PhoneRecyclerAdapter(Context context, List<String> phones, boolean isSelf) {
        this.context = context;
        this.phones = phones;
        this.isSelf = isSelf;
    }

    public void setClickListener(OnPhoneItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public PhoneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhoneHolder(LayoutInflater.from(context).inflate(R.layout.arrow_im_phone_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final PhoneHolder holder, int position) {
        holder.numberTxt.setText(phones.get(position));
        // others' numbers can be called
        holder.numberTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, isSelf ? 0 : android.R.drawable.sym_action_call, 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPhoneItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return phones.size();
    }

    static class PhoneHolder extends RecyclerView.ViewHolder {
        final TextView numberTxt;

        PhoneHolder(View itemView) {
            super(itemView);
            numberTxt = (TextView) itemView.findViewById(R.id.phoneNumberTxt);
        }
    }
}
