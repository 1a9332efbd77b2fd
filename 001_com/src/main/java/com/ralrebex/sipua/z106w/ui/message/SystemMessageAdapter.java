package com.ralrebex.sipua.z106w.ui.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.bean.MessageInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the system SMS inbox: the sender's name (or number), the text, and "unread" while the
 * message's read flag is "0".
 */
public class SystemMessageAdapter extends BaseAdapter {

	private Context mContext;
	private List<MessageInfoBean> list = new ArrayList<MessageInfoBean>();

	public SystemMessageAdapter(Context context) {
		mContext = context;
	}

	public void bindData(List<MessageInfoBean> list) {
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
			holder.status = (TextView) convertView.findViewById(R.id.z106w_message_list_item_status);
			convertView.findViewById(R.id.z106w_message_list_item_drafts).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageInfoBean bean = list.get(position);
		String name = bean.getPersonName();
		holder.name.setText(TextUtils.isEmpty(name) ? bean.getAddress() : name);
		holder.content.setText(bean.getBody());
		if ("0".equals(bean.getRead())) {
			holder.statusLayout.setVisibility(View.VISIBLE);
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setText(R.string.unread);
		} else {
			holder.statusLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView name, content, status;
		LinearLayout statusLayout;
	}
}
