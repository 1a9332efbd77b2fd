/*
 * Binds group notification nodes to list rows and routes taps on each row's agree button to an
 * outside listener. The overrides supply the row layout, a GroupNotifyHolder and its view lookups.
 * setHolderContent stores the holder in a field and calls setContentDisplay. setContentDisplay
 * picks the leading icon and name by isUserAddRequest, sets texts, then calls setDesDisplay,
 * setButtonDisplay and clearNoDataComponents in that order. Button clicks come back through
 * onClick, with getListenerView and getListenerId naming the agree button.
 */
package com.ralrebex.im.module.group.notify;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.arrow.core.buf.db.bean.NotifyStatus;
import com.belritia.im.kit.base.ArrowIMBaseAdapter;
import com.belritia.im.kit.base.ViewHolder;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.widget.roundimageview.RoundedImageView;
import com.ralrebex.sipua.R;

public class GroupNotifyListAdapter extends
		ArrowIMBaseAdapter<GroupNotifyNode> implements ArrowIMBaseAdapter.IBaseAdapterListener {

	/**
	 * Receives agree-button taps; while it is null, taps are ignored.
	 */
	private IOnGroupNotifyListAgreeListener onGroupNotifyListAgreeListener;
	private Context context;

	public void setOnGroupNotifyListAgreeListener(
			IOnGroupNotifyListAgreeListener onGroupNotifyListAgreeListener) {
		this.onGroupNotifyListAgreeListener = onGroupNotifyListAgreeListener;
	}

	public GroupNotifyListAdapter(Context ctx) {
		super(ctx);
		// Registers this adapter as its own listener, so its onClick, getListenerId and
		// getListenerView answer the base adapter.
		super.setAdapterListener(this);
		this.context = ctx;
	}
	/**
	 * Holder of the row most recently bound; clearNoDataComponents reads this field rather than
	 * taking a parameter.
	 */
	private GroupNotifyHolder holder;

	@Override
	protected void initAdapterView(ViewHolder holder, View convertView) {
		GroupNotifyHolder hold = (GroupNotifyHolder) holder;

		hold.notifyTypeTxt = (TextView) convertView
				.findViewById(R.id.notifyTypeTxt);
		hold.notifyTimeTxt = (TextView) convertView
				.findViewById(R.id.notifyTimeTxt);
		hold.topRela = (RelativeLayout) convertView.findViewById(R.id.topRela);
		hold.actionTxt = (TextView) convertView.findViewById(R.id.actionTxt);
		hold.nameTxt = (TextView) convertView.findViewById(R.id.nameTxt);
		hold.groupNameTxt = (TextView) convertView
				.findViewById(R.id.groupNameTxt);
		hold.desTxt = (TextView) convertView.findViewById(R.id.desTxt);
		hold.desLinear = (LinearLayout) convertView
				.findViewById(R.id.desLinear);
		hold.headImg = (RoundedImageView) convertView
				.findViewById(R.id.headImg);
		hold.agreeBtn = (TextView) convertView.findViewById(R.id.agreeBtn);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new GroupNotifyHolder();
	}

	@Override
	protected int getContentViewResource() {
		return R.layout.group_notify_item;
	}

	@Override
	protected void setHolderContent(ViewHolder holder, int position) {
		// Must be stored before setContentDisplay runs, because clearNoDataComponents at its end
		// works on this field; a null node leaves the row's views unchanged.
		this.holder = (GroupNotifyHolder) holder;
		GroupNotifyNode node = list.get(position);
		if (node != null) {
			setContentDisplay(this.holder, node);
		}
	}

	/**
	 * 设置内容
	 */
	private void setContentDisplay(GroupNotifyHolder holder,
			GroupNotifyNode node) {

		RoundedImageView img;
		TextView txt;

		// A group-side notice shows the group icon and puts the group name in nameTxt, whereas a
		// user request shows the user's icon and name with the group name in groupNameTxt.
		if (!node.isUserAddRequest()) {
			img = holder.headImg;
			txt = holder.nameTxt;
			holder.groupNameTxt.setVisibility(View.GONE);

			ImageLoaderUtils.setHDImage(CTX, img, node.getGroupIcon(),
					R.drawable.default_group_icon,
					R.drawable.default_group_icon);
		} else {
			img = holder.headImg;
			txt = holder.groupNameTxt;
			holder.nameTxt.setText(node.getUserName());
			holder.groupNameTxt.setVisibility(View.VISIBLE);
			holder.nameTxt.setText(node.getUserName());
			ImageLoaderUtils.setHDImage(CTX, img, node.getUserIcon(),
					R.drawable.default_icon, R.drawable.default_icon);
			holder.groupNameTxt.setText(node.getGroupName());
		}
		// txt is whichever view holds the group name in the chosen branch.
		txt.setText(node.getGroupName());
		holder.actionTxt.setText(node.getAction());
		holder.desTxt.setText(node.getNote());
		holder.notifyTimeTxt.setText(node.getTime());

		boolean flag = node.isRequest();

		holder.notifyTypeTxt.setText(context.getResources().getString(
				flag ? R.string.request : R.string.announce));
		// The background chosen here is not seen while topRela stays hidden by the next line.
		holder.topRela
				.setBackgroundResource(flag ? R.drawable.notify_list_request_top
						: R.drawable.notify_list_notice_top);
		holder.topRela.setVisibility(View.GONE);
		setDesDisplay(holder, node.getNote());
		setButtonDisplay(holder, node, node.isRequest());
		// nameTxt is made visible again on every bind, since clearNoDataComponents may have hidden
		// it when this row showed an earlier node.
		holder.nameTxt.setVisibility(View.VISIBLE);
		clearNoDataComponents();
	}

	/**
	 * 控制按钮的显示
	 */
	private void setButtonDisplay(GroupNotifyHolder holder,
			GroupNotifyNode node, boolean flag) {

		// Only request nodes get a button: agreed, disagreed and ignored states show a disabled
		// grey button naming the outcome, WAITING alone leaves it enabled with the agree text, and
		// any other status hides it.
		if (!flag) {
			holder.agreeBtn.setVisibility(View.GONE);
		} else {
			NotifyStatus mStatus = node.getStatus();
			if (mStatus == NotifyStatus.AGREE) {
				holder.agreeBtn.setVisibility(View.VISIBLE);
				holder.agreeBtn.setEnabled(false);
				holder.agreeBtn.setText(context.getResources().getString(
						R.string.notifyButton_Agree));
				holder.agreeBtn.setTextColor(Color.WHITE);
				holder.agreeBtn
						.setBackgroundResource(R.drawable.btn_bg_gray_new_friend_notify_shape);
			} else if (mStatus == NotifyStatus.DISAGREE) {
				holder.agreeBtn.setVisibility(View.VISIBLE);
				holder.agreeBtn.setEnabled(false);
				holder.agreeBtn.setText(context.getResources().getString(
						R.string.notifyButton_Disagree));
				holder.agreeBtn.setTextColor(Color.WHITE);
				holder.agreeBtn
						.setBackgroundResource(R.drawable.btn_bg_gray_new_friend_notify_shape);
			} else if (mStatus == NotifyStatus.WAITING) {
				holder.agreeBtn.setVisibility(View.VISIBLE);
				holder.agreeBtn.setEnabled(true);
				holder.agreeBtn.setText(context.getResources().getString(
						R.string.agree));
				holder.agreeBtn
						.setBackgroundResource(R.drawable.btn_bg_blue_new_friend_notify_shape);
			} else if (mStatus == NotifyStatus.IGONE) {
				holder.agreeBtn.setVisibility(View.VISIBLE);
				holder.agreeBtn.setEnabled(false);
				holder.agreeBtn.setText(context.getResources().getString(
						R.string.has_been_ignore));
				holder.agreeBtn.setTextColor(Color.WHITE);
				holder.agreeBtn
						.setBackgroundResource(R.drawable.btn_bg_gray_new_friend_notify_shape);
			} else {
				holder.agreeBtn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示申请理由
	 */
	private void setDesDisplay(GroupNotifyHolder holder, String str) {

		// An empty note, as judged by StringUtils.isEmpty, hides the whole description row, not
		// just its text.
		if (StringUtils.isEmpty(str)) {
			holder.desLinear.setVisibility(View.GONE);
		} else {
			holder.desLinear.setVisibility(View.VISIBLE);
			holder.desTxt.setText(str);
		}
	}

	@Override
	public void onClick(View view, ViewHolder holder, int position) {
		GroupNotifyHolder notifyHolder = (GroupNotifyHolder) holder;
		int id = view.getId();

		// Only the agree button is handled; the listener gets the holder, the node at this
		// position and the position itself.
		if (id == R.id.agreeBtn) {
			if (onGroupNotifyListAgreeListener != null) {
				onGroupNotifyListAgreeListener.setGroupNotifyAgreeDisplay(
						notifyHolder, list.get(position), position);
			}
		}
	}

	@Override
	public int getListenerId(ViewHolder holder) {
		GroupNotifyHolder notifyHolder = (GroupNotifyHolder) holder;
		return notifyHolder.agreeBtn.getId();
	}

	@Override
	public View getListenerView(ViewHolder holder) {
		GroupNotifyHolder notifyHolder = (GroupNotifyHolder) holder;
		return notifyHolder.agreeBtn;
	}

	/**
	 * View references for one row, filled once in initAdapterView; agreeBtn alone is not private.
	 */
	protected class GroupNotifyHolder extends ViewHolder {

		private TextView notifyTypeTxt;
		private TextView notifyTimeTxt;
		private RelativeLayout topRela;

		// body
		private TextView actionTxt;
		private TextView nameTxt;
		private TextView groupNameTxt;
		private LinearLayout desLinear;
		private TextView desTxt;
		private RoundedImageView headImg;
		protected TextView agreeBtn;

	}

	/**
	 * 隐藏第一个内容为空的控件
	 */
	private void clearNoDataComponents() {
	
	    // Hides only the first empty one of name, group name and description; for example, with a
	    // name, an empty group name and an empty description, only groupNameTxt is hidden, and
	    // desLinear was already hidden by setDesDisplay.
	    if (StringUtils.isEmpty(holder.nameTxt.getText().toString())) {
	
            holder.nameTxt.setVisibility(View.GONE);
    
        } else if (StringUtils.isEmpty(holder.groupNameTxt.getText().toString())) {
    
            holder.groupNameTxt.setVisibility(View.GONE);
    
        } else if (StringUtils.isEmpty(holder.desTxt.getText().toString())) {
            holder.desLinear.setVisibility(View.GONE);
        } 

	}

	/**
	 * 扩展处理listener
	 */
	public interface IOnGroupNotifyListAgreeListener {
		/**
		 * Receives the tapped row's holder, node and position.
		 */
		void setGroupNotifyAgreeDisplay(GroupNotifyHolder notifyHolder,
				GroupNotifyNode node, int position);
	}
}
