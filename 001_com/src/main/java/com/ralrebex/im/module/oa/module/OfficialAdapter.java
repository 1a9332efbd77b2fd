/*
 * Binds a grid of tiles, each a label and an icon, into the work_item layout and reports taps to
 * one listener. It reads two parallel lists: position i takes its text from dataList and its
 * drawable resource id from ImageList, while the item count comes from dataList alone. Each view
 * holder makes itself the click handler of its root view and forwards the tap with its current
 * adapter position.
 */
package com.ralrebex.im.module.oa.module;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrebex.sipua.R;

import java.util.List;

public class OfficialAdapter extends RecyclerView.Adapter<OfficialAdapter.BodyViewHolder> {

    //定义接口
    interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    //声明接口变量
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;


    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    private List<String> dataList;

    private List<Integer> ImageList;

    /**
     * The image list must have at least as many entries as the label list, or binding the last
     * positions throws IndexOutOfBoundsException.
     */
    public OfficialAdapter(List<String> dataList, List<Integer> list) {
        this.dataList = dataList;
        ImageList = list;
    }

    @Override
    public OfficialAdapter.BodyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root drops the item layout's own root layout params, so
        // RecyclerView falls back to the layout manager's default params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.work_item, null);
        return new BodyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(BodyViewHolder holder, int position) {
        holder.getTextView().setText(dataList.get(position));
        holder.getImageView().setImageResource(ImageList.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so all tiles share one view holder pool.
        return ITEM_VIEW_TYPE_ITEM;
    }

    public class BodyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView workItemTxt;

        private ImageView workItemImg;

        public BodyViewHolder(View itemView) {
            super(itemView);
            // The holder registers itself on the whole item view, so a tap anywhere on the tile
            // reaches onClick.
            itemView.setOnClickListener(this);
            workItemTxt = (TextView) itemView.findViewById(R.id.workItemTxt);
            workItemImg = (ImageView) itemView.findViewById(R.id.workItemImg);
        }

        public TextView getTextView() {
            return workItemTxt;
        }

        public ImageView getImageView() {
            return workItemImg;
        }

        @Override
        public void onClick(View view) {
            // No tap is forwarded until setOnItemClickListener has been called. getAdapterPosition
            // returns NO_POSITION (-1) while the item is being removed or before a pending layout,
            // and that value is passed on unchanged.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, getAdapterPosition());
            }

        }
    }

    //提供set方法
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


}
