/*
 * Shows a simple list in which each row pairs a text from one list with an image loaded from the
 * matching entry of a second list. The row count comes from the text list, so the image list needs
 * at least as many entries. All rows share one view type and the work_item layout.
 */
package com.ralrebex.im.module.oa.module.vote.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.ralrebex.sipua.R;

import java.util.List;

public class VotedListAdapter extends RecyclerView.Adapter<VotedListAdapter.BodyViewHolder> {
    private Context CTX;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    private List<String> dataList;
    private List<String> ImageList;

    /**
     * Both lists are kept by reference, and their entries are matched by index.
     */
    public VotedListAdapter(Context ctx, List<String> list, List<String> l) {
        dataList = list;
        ImageList = l;
        CTX = ctx;
    }

    @Override
    public BodyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.work_item, null);
        return new BodyViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(BodyViewHolder holder, final int position) {
        holder.getTextView().setText(dataList.get(position));

        // The two numbers derived by getImageInt from this row's image string are passed to the
        // loader, together with the default icon resources.
        int[] imageInt = ImageLoaderUtils.getImageInt(ImageList.get(position));
        ImageLoaderUtils.setReduceBigImg(CTX, holder.workItemImg, ImageList.get(position), imageInt[0], imageInt[1], R.drawable.default_icon,R.drawable.default_group_icon);// 加载图片
    }

    /**
     * Always the same type, so every row draws from one pool of recycled holders.
     */
    @Override
    public int getItemViewType(int position) {
        return ITEM_VIEW_TYPE_ITEM;
    }

    /**
     * Only the text and image views are looked up. The adapter reads workItemImg directly, which
     * Java allows for private fields of an inner class.
     */
    public class BodyViewHolder extends RecyclerView.ViewHolder {
        private TextView workItemTxt;
        private ProgressBar voteRatio;
        private ImageView workItemImg;

        public BodyViewHolder(View itemView) {
            super(itemView);
            workItemTxt = (TextView) itemView.findViewById(R.id.workItemTxt);
            workItemImg = (ImageView) itemView.findViewById(R.id.workItemImg);

        }

        public TextView getTextView() {
            return workItemTxt;
        }

        public ImageView getImageView() {
            return workItemImg;
        }


    }
}
