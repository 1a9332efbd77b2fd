/*
 * Shows a list of strings in a RecyclerView, one text row per item, and reports taps and long
 * presses on a row to the caller as that row's index into the list. The caller passes the list and
 * a context to the constructor, then registers either callback through its setter; either may be
 * left unset.
 */
package com.ralrebex.sipua;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SipnnerAdapter extends RecyclerView.Adapter<SipnnerAdapter.Viewholder> {
    /**
     * Replaced by the constructor with the caller's own list rather than a copy, so later edits to
     * that list show once the caller notifies the adapter.
     */
    List<String> list = new ArrayList<>();
    Context context;

    getOnclicker getOnclicker;

    getOnLongclicker  getOnLongclicker;

    public SipnnerAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
        notifyDataSetChanged();

    }

    /**
     * Holds the row's single text view so that binding does not look it up again.
     */
    public class Viewholder extends RecyclerView.ViewHolder{
          TextView textView;
        public Viewholder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.sipnner_text);
        }
    }


    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.sipnneradapter, null);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Viewholder viewholder, int i) {
        // Only the text before the first backtick is shown, and an item without one is shown
        // whole. An item made only of backticks is shown as empty text.
        String[] split = list.get(i).split("`", -1);
        viewholder.textView.setText(split[0]);
         // The index bound here is the value both callbacks receive.
         int positon=i;
        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no click callback registered, a tap does nothing.
                if (getOnclicker!=null){
                    getOnclicker.posi(positon);
                }
            }
        });

        viewholder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (getOnLongclicker!=null){
                    getOnLongclicker.posi(positon);
                }
                // Returning true marks the long press as handled, even when no long-press callback
                // is set.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }




     /**
      * Receives the list index of the tapped row.
      */
     public  interface getOnclicker{
        public void posi(int i);
    }

    public void setGetOnclicker(SipnnerAdapter.getOnclicker getOnclicker) {
        this.getOnclicker = getOnclicker;
    }

    public  interface getOnLongclicker{
        public void posi(int i);
    }

    public void setGetOnLongclicker(SipnnerAdapter.getOnLongclicker getOnLongclicker) {
        this.getOnLongclicker = getOnLongclicker;
    }
}
