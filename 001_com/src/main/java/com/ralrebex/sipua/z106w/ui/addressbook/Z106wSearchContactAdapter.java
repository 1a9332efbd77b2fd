/*
 * Shows search result rows in a ListView, recycling row views. Each row is a map with number and
 * mname keys, plus an optional state key that sets the text color. The owner supplies the list
 * through setlist before refreshing, and getCount and getView read it directly, so it must be
 * non-null by then. Overriding notifyDataSetChanged lets a registered listener run right after
 * each refresh.
 */
package com.ralrebex.sipua.z106w.ui.addressbook;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.sipua.R;

import java.util.List;
import java.util.Map;

public class Z106wSearchContactAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Row maps held by reference, shared with the caller.
	 */
	private List<Map<String, String>> list;
	private String teamName = "";
	private AdapterRefreshCompleteListener mListener = null;

	public Z106wSearchContactAdapter(Context context) {
		super();
		this.context = context;
	}

	public Z106wSearchContactAdapter(Context context,
			List<Map<String, String>> list) {
		super();
		this.context = context;
		this.list = list;
	}

	/**
	 * Only swaps the reference. The caller must call notifyDataSetChanged to redraw.
	 */
	public void setlist(List<Map<String, String>> list) {
		this.list = list;

	}

	public void setRefreshListener(AdapterRefreshCompleteListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// The listener runs synchronously, after the list's observers have been told of the
		// change.
		super.notifyDataSetChanged();

		if (mListener != null) {
			mListener.onRefreshComplete();
		}
	}

	@Override
	public int getCount() {

		return list.size();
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

		// Inflates a row once and caches its child views in a ViewHolder stored as the view's tag,
		// so recycled views skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.z106w_department_member_search_adapter, null);

			holder.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.title_layout);
			holder.teamNameTextView = (TextView) convertView
					.findViewById(R.id.title_text);
			holder.numberTextView = (TextView) convertView
					.findViewById(R.id.contact_num);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.contact_name);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.person_icon_id);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//不显示分组名称
		holder.linearLayout.setVisibility(View.GONE);

		holder.numberTextView.setText(list.get(position).get("number"));

		holder.nameTextView.setText(list.get(position).get("mname"));

		// "0" makes the text gray, and any other non-empty state makes it black. A missing or
		// empty state leaves the color as it was, so a recycled row keeps its previous color.
		if (list.get(position).containsKey("state")) {
			String state = list.get(position).get("state");
			if (!TextUtils.isEmpty(state)) {
				if (state.equals("0")) {// 0表示离线=colorGray 1表示上线
					holder.numberTextView.setTextColor(Color
							.parseColor("#928686"));
					holder.nameTextView
							.setTextColor(Color.parseColor("#928686"));
				} else {
					holder.numberTextView.setTextColor(context.getResources()
							.getColor(R.color.black));
					holder.nameTextView.setTextColor(context.getResources()
							.getColor(R.color.black));
				}
			}
		}

		return convertView;
	}

	private boolean needTitle(int position) {
		// True for row 0 and whenever a row's title differs from the previous row's. A negative
		// position, a null row or a missing title gives false. For example, titles A, A, B give
		// true, false, true.
		if (position == 0)
			return true;
		if (position < 0)
			return false;

		Map<String, String> currentEntity = list.get(position);
		Map<String, String> previousEntity = list.get(position - 1);

		if (currentEntity == null || previousEntity == null) {
			return false;
		}

		String currentTitle = currentEntity.get("title");
		String previousTitle = previousEntity.get("title");
		if (previousTitle == null || currentTitle == null) {
			return false;
		}
		return !currentTitle.equals(previousTitle);
	}

	class ViewHolder {
		TextView teamNameTextView;
		TextView numberTextView;
		TextView nameTextView;
		ImageView imageView;
		LinearLayout linearLayout;
	}

	/**
	 * Called from notifyDataSetChanged after each refresh.
	 */
	public interface AdapterRefreshCompleteListener {
		void onRefreshComplete();
	}

}
