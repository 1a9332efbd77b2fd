package com.ralrebex.im.module.friend.notify;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belritia.arrow.core.buf.db.bean.NotifyStatus;
import com.belritia.im.kit.base.ArrowIMBaseAdapter;
import com.belritia.im.kit.base.ViewHolder;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.widget.roundimageview.RoundedImageView;
import com.ralrebex.sipua.R;

/**
 * Rows of friend notifications; a waiting friend request has an agree button, whose taps go to
 * the agree listener.
 */
public class FriendNotifyListAdapter extends ArrowIMBaseAdapter<FriendNotifyNode>
        implements ArrowIMBaseAdapter.IBaseAdapterListener {

    public interface IOnFriendNotifyListAgreeListener {
        void setFriendNotifyAgreeDisplay(FriendNotifyHolder holder, FriendNotifyNode node, int position);
    }

    private IOnFriendNotifyListAgreeListener agreeListener;

    public FriendNotifyListAdapter(Context context) {
        super(context);
        setAdapterListener(this);
    }

    public void setFriendNotifyListAgreeListener(IOnFriendNotifyListAgreeListener listener) {
        this.agreeListener = listener;
    }

    /** Redraws the button of the row at position after its status changed. */
    public void updateButtonStatus(int position) {
        notifyDataSetChanged();
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.group_notify_item;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new FriendNotifyHolder();
    }

    @Override
    protected void initAdapterView(ViewHolder viewHolder, View convertView) {
        FriendNotifyHolder holder = (FriendNotifyHolder) viewHolder;
        holder.headImg = (RoundedImageView) convertView.findViewById(R.id.headImg);
        holder.nameTxt = (TextView) convertView.findViewById(R.id.nameTxt);
        holder.actionTxt = (TextView) convertView.findViewById(R.id.actionTxt);
        holder.desTxt = (TextView) convertView.findViewById(R.id.desTxt);
        holder.timeTxt = (TextView) convertView.findViewById(R.id.notifyTimeTxt);
        holder.agreeBtn = (TextView) convertView.findViewById(R.id.agreeBtn);
    }

    @Override
    protected void setHolderContent(ViewHolder viewHolder, int position) {
        FriendNotifyHolder holder = (FriendNotifyHolder) viewHolder;
        FriendNotifyNode node = list.get(position);
        ImageLoaderUtils.setHDImage(CTX, holder.headImg, node.getPersonIcon(), R.drawable.default_icon,
                R.drawable.default_icon);
        holder.nameTxt.setText(node.getPersonName());
        holder.actionTxt.setText(node.getAction());
        holder.desTxt.setText(node.getContent());
        holder.timeTxt.setText(node.getTime());
        if (node.getRequestType() != FriendNotifyNodeProcess.AddFriendType) {
            holder.agreeBtn.setVisibility(View.GONE);
            return;
        }
        holder.agreeBtn.setVisibility(View.VISIBLE);
        boolean waiting = node.getStatus() == null || node.getStatus() == NotifyStatus.WAITING;
        holder.agreeBtn.setEnabled(waiting);
        if (waiting) {
            holder.agreeBtn.setText(R.string.agree);
            holder.agreeBtn.setBackgroundResource(R.drawable.btn_bg_blue_new_friend_notify_shape);
        } else {
            holder.agreeBtn.setText(node.getStatus() == NotifyStatus.AGREE ? R.string.notifyButton_Agree
                    : R.string.notifyButton_Disagree);
            holder.agreeBtn.setBackgroundResource(R.drawable.btn_bg_gray_new_friend_notify_shape);
        }
    }

    @Override
    public void onClick(View view, ViewHolder holder, int position) {
        if (agreeListener != null && view.getId() == R.id.agreeBtn) {
            agreeListener.setFriendNotifyAgreeDisplay((FriendNotifyHolder) holder, list.get(position), position);
        }
    }

    @Override
    public int getListenerId(ViewHolder holder) {
        return R.id.agreeBtn;
    }

    @Override
    public View getListenerView(ViewHolder holder) {
        return ((FriendNotifyHolder) holder).agreeBtn;
    }

    public class FriendNotifyHolder extends ViewHolder {
        private RoundedImageView headImg;
        private TextView nameTxt, actionTxt, desTxt, timeTxt;
        protected TextView agreeBtn;
    }
}
