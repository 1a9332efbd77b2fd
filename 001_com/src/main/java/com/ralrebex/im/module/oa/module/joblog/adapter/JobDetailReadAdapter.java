/*
 * Shows a list of receivers in a RecyclerView, each row holding a name and an avatar image. The
 * constructor keeps the given context and list. onCreateViewHolder inflates oa_log_read_item with
 * that context, the ViewHolder looks up the icon and name views once, and onBindViewHolder fills
 * them from the receiver at the bound position. getItemCount reports zero for a null or empty
 * list.
 */
package com.ralrebex.im.module.oa.module.joblog.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.ralrebex.im.module.oa.bean.joblog.ReceiverInfo;
import com.ralrebex.sipua.R;

import java.util.List;

public class JobDetailReadAdapter extends RecyclerView.Adapter<JobDetailReadAdapter.ViewHolder> {

    private Context context;
    private List<ReceiverInfo> receiverInfos;

    public JobDetailReadAdapter(Context context, List<ReceiverInfo> receiverInfos) {
        this.context = context;
        this.receiverInfos = receiverInfos;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView readLogIconImg;
        public TextView readLogNameTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            readLogIconImg = (ImageView) itemView.findViewById(R.id.readLogIconImg);
            readLogNameTxt = (TextView) itemView.findViewById(R.id.readLogNameTxt);

        }
    }

    @Override
    public JobDetailReadAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.oa_log_read_item, parent, false);
        return new JobDetailReadAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(JobDetailReadAdapter.ViewHolder holder, int positon) {
        ReceiverInfo receiverInfo = receiverInfos.get(positon);
        holder.readLogNameTxt.setText(receiverInfo.getReceiverName());

        // Loads the receiver's icon through ImageLoaderUtils, passing default_icon for both
        // drawable arguments.
        ImageLoaderUtils.setNormalImage(context, holder.readLogIconImg, receiverInfo.getReceiverIcon(), R.drawable.default_icon, R.drawable.default_icon);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView asks for no rows and onBindViewHolder
        // never reads the list.
        if (receiverInfos == null || receiverInfos.size() == 0) {
            return 0;
        }
        return receiverInfos.size();
    }
}
