/*
 * Renders search-result rows, each a map with "mname", "number" and "title", and shows a group
 * header above the first row of each run of equal titles. Overriding notifyDataSetChanged lets the
 * owning screen react after each refresh through AdapterRefreshCompleteListener.
 */
package com.ralrebex.customgroup;

import android.content.Context;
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
	/**
	 * Must be set through setlist or the two-argument constructor before the adapter is attached,
	 * since getCount reads its size.
	 */
	private List<Map<String, String>> list;
	private Context context;

	private String teamName = "";

	public Z106wSearchContactAdapter(Context context) {
		this.context = context;
	}

	public Z106wSearchContactAdapter(Context context,
			List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	public void setlist(List<Map<String, String>> list) {
		this.list = list;
	}

	public interface AdapterRefreshCompleteListener {
		public void onRefreshComplete();
	}

	private AdapterRefreshCompleteListener mListener = null;

	public void setRefreshListener(AdapterRefreshCompleteListener listener) {
		this.mListener = listener;
	}

	/**
	 * The listener runs after the base notification, on every refresh call.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (mListener != null)
			mListener.onRefreshComplete();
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
		// Inflated views are reused, with a ViewHolder kept in the tag so the view lookups happen
		// once per view.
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
		String title = list.get(position).get("title");

		// A recycled view may still show a header, so it is hidden explicitly when not needed.
		if (needTitle(position)) {
			holder.linearLayout.setVisibility(View.VISIBLE);
			holder.teamNameTextView.setText(title);
		} else {
			holder.linearLayout.setVisibility(View.GONE);
		}

		holder.numberTextView.setText(list.get(position).get("number"));
		holder.nameTextView.setText(list.get(position).get("mname"));
		return convertView;
	}

	/**
	 * Row 0 always gets a header. Later rows get one only when their title differs from the
	 * previous row's, and null rows or titles get none. For example, titles A, A, B show headers
	 * at rows 0 and 2.
	 */
	private boolean needTitle(int position) {
		if (position == 0) {
			return true;
		}
		if (position < 0) {
			return false;
		}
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
		LinearLayout linearLayout;
		TextView teamNameTextView;
		TextView numberTextView;
		TextView nameTextView;
		ImageView imageView;
	}
}
