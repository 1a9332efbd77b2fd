/*
 * Binds a list of picture file names to image cells and loads each picture from the issue server's
 * upload_image folder with Glide. The list it is given is held by reference, not copied.
 */
package com.ralrebex.sipua.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

public class InfomationXqAdapter extends RecyclerView.Adapter <InfomationXqAdapter.ViewHolder>{
    Context context;
    List<String> list = new ArrayList<>();
    public InfomationXqAdapter(Context context, List<String> list){
        this.context =context;
        // The caller's list replaces the empty default, so later changes to that list show up only
        // after the adapter is notified.
        this.list =list;
    }
    @NonNull
    @Override
    public InfomationXqAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.infomation_xq,null);
        InfomationXqAdapter.ViewHolder holder = new InfomationXqAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull InfomationXqAdapter.ViewHolder holder, int position) {

        // The pictures are kept on the issue server that InfomationActivity reads the notices from.
        String str = InfomationActivity.issueServer(context) + "upload_image/" + list.get(position);
        // Glide loads the picture in the background and puts it into this cell's ImageView once it
        // arrives.
        Glide.with(context).load(str).into(holder.imageView);


    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.infomationxq_image);

        }
    }
}
