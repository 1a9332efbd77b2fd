package com.ralrebex.sipua.z106w.ui.message;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.bean.IntercomMessageInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of an intercom message box: the contact (or number), the text and a status line. In the
 * drafts box every row is marked as a draft; elsewhere an unread incoming message shows "unread",
 * an outgoing one its send state (send 2 sending, 1 failed).
 */
public class MessageCustomAdapter extends BaseAdapter {

	private Context mContext;
	private boolean isDrafts;
	private List<IntercomMessageInfoBean> list = new ArrayList<IntercomMessageInfoBean>();

	public MessageCustomAdapter(Context context) {
		this(context, false);
	}

	public MessageCustomAdapter(Context context, boolean isDrafts) {
		mContext = context;
		this.isDrafts = isDrafts;
	}

	public void bindData(List<IntercomMessageInfoBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.z106w_message_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.statusLayout = (LinearLayout) convertView.findViewById(R.id.z106w_message_list_item_statuslayout);
			holder.drafts = (TextView) convertView.findViewById(R.id.z106w_message_list_item_drafts);
			holder.status = (TextView) convertView.findViewById(R.id.z106w_message_list_item_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IntercomMessageInfoBean bean = list.get(position);
		String name = bean.getContact_name();
		holder.name.setText(TextUtils.isEmpty(name) ? bean.getAddress() : name);
		holder.content.setText(bean.getBody());
		holder.drafts.setVisibility(isDrafts ? View.VISIBLE : View.GONE);
		holder.status.setTextColor(Color.GRAY);
		if (isDrafts) {
			holder.statusLayout.setVisibility(View.VISIBLE);
			holder.status.setVisibility(View.GONE);
		} else if (bean.getMark() == 0 && bean.getStatus() == 0) {
			showStatus(holder, R.string.unread);
		} else if (bean.getMark() == 1 && bean.getSend() == 2) {
			showStatus(holder, R.string.sending);
		} else if (bean.getMark() == 1 && bean.getSend() == 1) {
			showStatus(holder, R.string.upload_failed);
			holder.status.setTextColor(Color.RED);
		} else {
			holder.statusLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	private void showStatus(ViewHolder holder, int textId) {
		holder.statusLayout.setVisibility(View.VISIBLE);
		holder.status.setVisibility(View.VISIBLE);
		holder.status.setText(textId);
	}

	private class ViewHolder {
		TextView name, content, drafts, status;
		LinearLayout statusLayout;
	}
}
