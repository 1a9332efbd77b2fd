/*
 * Shows a list of strings in a RecyclerView, where the entries "add" and "delete" are drawn as
 * action icons instead of labelled rows. Each ordinary entry shows its text plus its first
 * character as a badge. The two action rows clear their text and, when tapped, call the listener
 * registered through setOnImageClickener with the row position, the action word and 39 minus the
 * list size. DeviceInfo.CONFIG_SKIN_TYPE picks the text color on every bind and the icon images
 * once per holder.
 */
package com.ralrebex.sipua.ui.wxyin;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.List;
import java.util.Map;

public class XiangQAdapter extends RecyclerView.Adapter<XiangQAdapter.ViewHolder> {
    private Context context;
    private List<Map<String,String>> customList;
    private List<String> list;
    /**
     * Stays null until setOnImageClickener is called; taps on the action icons are ignored while
     * it is null.
     */
    OnImageClickener onImageClickener;


    public XiangQAdapter(Context context,List<String> list){
        this.context=context;
        this.list=list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.zijxiangqlayout,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        Log.i("Xiangqinglist",list.toString());

        final String customer= list.get(position);
        holder.textView.setText(customer);

        // Computed at bind time and captured by the click listeners, so a tap reports the count as
        // of the last bind; with 5 entries it is 39 - 5 = 34, sent as "34".
        final int remaining=39-list.size();
        // Skin 0 gives black text and skin 1 white; any other value leaves the color the layout
        // set.
        if(DeviceInfo.CONFIG_SKIN_TYPE == 0){
            holder.textView.setTextColor(context.getResources().getColor(R.color.black));
        }else if(DeviceInfo.CONFIG_SKIN_TYPE == 1){
            holder.textView.setTextColor(context.getResources().getColor(R.color.white));
        }
        // The first character becomes the badge; an empty entry makes substring throw
        // StringIndexOutOfBoundsException.
        holder.imageView.setText(customer.substring(0,1));
        if(customer.equals("add")){
            holder.imageView.setVisibility(View.GONE);
            holder.imageViewtwo.setVisibility(View.GONE);
            holder.imageViewThree.setVisibility(View.VISIBLE);

            // The position reported is the one captured when this row was bound, not re-read at
            // tap time.
            holder.imageViewThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onImageClickener !=null){
                        onImageClickener.posi(position,"add", String.valueOf(remaining));
                        Log.i("listsize", String.valueOf(remaining));
                    }
                }
            });
            // Cleared so the word "add" does not appear next to the icon.
            holder.textView.setText("");
        }else if(customer.equals("delete")){

            holder.imageView.setVisibility(View.GONE);
            holder.imageViewThree.setVisibility(View.GONE);
            holder.imageViewtwo.setVisibility(View.VISIBLE);
            holder.imageViewtwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onImageClickener !=null){
                        onImageClickener.posi(position,"delete", String.valueOf(remaining));
                    }
                }
            });
            holder.textView.setText("");
        } else {

            // Resets visibility on recycled holders that earlier showed an action row; their old
            // click listeners stay attached, but the icons are hidden.
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageViewtwo.setVisibility(View.GONE);
            holder.imageViewThree.setVisibility(View.GONE);


        }



    }

    @Override
    public int getItemCount() {
        // The "add" and "delete" entries count as rows too.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageViewtwo;
        ImageView imageViewThree;
        TextView imageView;


        public ViewHolder(View view) {
            super(view);
            textView=(TextView)view.findViewById(R.id.zij_xq_text);
            imageView=(TextView) view.findViewById(R.id.zij_xq_image);
            imageViewtwo=(ImageView) view.findViewById(R.id.delete_image);
            imageViewThree=(ImageView)view.findViewById(R.id.add_image);

            // Icons are chosen once per holder rather than per bind; skin values other than 0 or 1
            // keep the layout's own images.
            if(DeviceInfo.CONFIG_SKIN_TYPE == 0){
                imageViewThree.setImageResource(R.drawable.addp);
                imageViewtwo.setImageResource(R.drawable.nop);
            }else if(DeviceInfo.CONFIG_SKIN_TYPE == 1){
                imageViewThree.setImageResource(R.drawable.addp_s);
                imageViewtwo.setImageResource(R.drawable.nop_s);
            }
        }
    }


    public interface OnImageClickener{
        /**
         * Receives the adapter position, the action word "add" or "delete", and the remaining
         * count as a decimal string.
         */
        void posi(int posi,String s,String string);
    }
    public void setOnImageClickener(OnImageClickener onImageClickener){
        this.onImageClickener=onImageClickener;
    }
}
