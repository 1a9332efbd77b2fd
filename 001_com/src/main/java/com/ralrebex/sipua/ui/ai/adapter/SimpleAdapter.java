/*
 * Lists records by name and offers two actions per row. Tapping the name opens IatActivity for
 * that record. Tapping the icon opens an attached CustomAttachPopup4 that receives this adapter
 * and the row position. setData and remove change the shared list by index and redraw every row,
 * which lets that popup replace or drop a record. Row colors and the icon follow
 * DeviceInfo.CONFIG_SKIN_TYPE when each holder is built.
 */
package com.ralrebex.sipua.ui.ai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.XPopup;
import com.ralrebex.customgroup.CustomAttachPopup4;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.ai.IatActivity;
import com.ralrebex.sipua.ui.http.AiListener;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.List;

public class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.ViewHolder> {
    /**
     * The caller's list, used without a copy; setData and remove change it directly.
     */
    private List<AiListener.records> data;
    Context mContext;

    @SuppressLint("NotifyDataSetChanged")
    public void setData(int index,AiListener.records data1){
        // An index at or past the end skips the replacement, but the full redraw below still runs.
        if (index < data.size()){
            data.set(index,data1);
    }
        notifyDataSetChanged();
    }


    @SuppressLint("NotifyDataSetChanged")
    public void remove(int index){
        // Same rule as setData: an out-of-range index skips the removal but not the redraw.
        if (index < data.size()){
            data.remove(index);
        }
        notifyDataSetChanged();
    }

    public SimpleAdapter(Context context,List<AiListener.records> data) {
        mContext = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_list_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        {
            holder.textView1.setText(data.get(position).getName());

            holder.textView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent intent = new Intent();
                    intent.setClass(SipUAApp.mContext, IatActivity.class);
                    // The record's device id is sent as chat_id and its name as chat_name. Both
                    // are read from the list at tap time, at the position captured when the row
                    // was bound.
                    intent.putExtra("chat_id", data.get(position).getDeviceId());
                    intent.putExtra("chat_name", data.get(position).getName());
                    // Starting an activity from the application context rather than from an
                    // activity requires FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SipUAApp.mContext.startActivity(intent);
                }
            });

            holder.textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup is anchored to the icon and made 300 px wider than it. It is
                    // passed the adapter and position so it can call setData or remove.
                    new XPopup.Builder(mContext).isDestroyOnDismiss(true) //对于只使用一次的弹窗，建议设置
                            .popupWidth(view.getWidth()+300)
                            .hasShadowBg(false)
                            .atView(view) // 设置依附的View
                            .asCustom(new CustomAttachPopup4(mContext,holder.textView2,data.get(position).getDeviceId(),SimpleAdapter.this,position))
                    .show();
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView1;
        ImageView textView2;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView1 = itemView.findViewById(R.id.text_1);
            textView2 = itemView.findViewById(R.id.image_1);
            // Skin values other than 0 or 1 keep the layout's own text color and icon.
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0){
                //白色样式
                textView1.setTextColor(SipUAApp.mContext.getResources().getColor(R.color.black));
                textView2.setImageResource(R.drawable.sl_ai);
            }else if (DeviceInfo.CONFIG_SKIN_TYPE == 1){
                //深色样式
                textView1.setTextColor(SipUAApp.mContext.getResources().getColor(R.color.white));
                textView2.setImageResource(R.drawable.sl_ai_s);
            }
        }
    }
}
