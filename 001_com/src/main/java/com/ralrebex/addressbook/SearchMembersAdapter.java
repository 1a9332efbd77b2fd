package com.ralrebex.addressbook;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrebex.sipua.R;

import java.util.List;

/**
 * The results of the member search: name and number, grouped under the first letter of the name's
 * spelling; the letter of the first visible row stays pinned on top of the list. A tap opens the
 * member's department, whose rows call and message.
 */
public class SearchMembersAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
		PinnedHeaderListView.PinnedHeaderAdapter {
	private final LayoutInflater mInflater;
	private final List<Member> mData;

	public SearchMembersAdapter(Context context, List<Member> data) {
		mInflater = LayoutInflater.from(context);
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private String section(int position) {
		String spell = mData.get(position).getPhoneticize();
		return TextUtils.isEmpty(spell) ? "#" : spell.substring(0, 1).toUpperCase();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.contact_item, parent, false);
		}
		Member m = mData.get(position);
		TextView catalog = (TextView) convertView.findViewById(R.id.itemCatalogTxt);
		// The letter is shown only on the first row of its section.
		boolean first = position == 0 || !section(position).equals(section(position - 1));
		catalog.setVisibility(first ? View.VISIBLE : View.GONE);
		catalog.setText(section(position));
		((TextView) convertView.findViewById(R.id.personNameTxt)).setText(m.getmName());
		((TextView) convertView.findViewById(R.id.personContentTxt)).setText(m.getNumber());
		final String number = m.getNumber();
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataBaseService db = DataBaseService.getInstance();
				String pid = db.getPid(number);
				v.getContext().startActivity(new Intent(v.getContext(), BumpeopleFragment.class).putExtra("mid", pid)
						.putExtra("mname", db.getTeamName(pid)));
			}
		});
		return convertView;
	}

	@Override
	public void configurePinnedHeader(View header, int position) {
		View text = header.findViewById(R.id.tv_company_name);
		if (text instanceof TextView) {
			((TextView) text).setText(section(position));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView && totalItemCount > 0) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}
}
