/*
 * Binds friend records to list rows and indexes them by the uppercased first character of each
 * record's initial. getView asks getSectionForPosition for a row's key, then getPositionForSection
 * for the first row with that key, and shows the letter header only when both point at the same
 * row. Only the first row of each letter gets a header, so groups look right only when the list is
 * ordered by initial. The constructor keeps the caller's list reference, so the owner refills that
 * list and calls notifyDataSetChanged.
 */
package com.belritia.im.kit.module.contact;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belritia.arrow.core.httprequest.result.ResultOfGetFriends.FriendInfo;
import com.belritia.im.kit.R;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.widget.roundimageview.RoundedImageView;

import java.util.List;
import java.util.Locale;

public class ContactAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	private List<FriendInfo> list;

	public ContactAdapter() {
		super();
	}

	@Override
	public Object[] getSections() {
		// No section labels are supplied; a section is identified only by its character code.
		return null;
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		// Linear scan for the first row whose uppercased initial starts with sectionIndex. For
		// example, with initials "a", "b", "B" and sectionIndex 'B' (66), it returns 1. It returns
		// -1 when no row matches, and it has no catch, so an empty or null initial throws to the
		// caller.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getInitial();
			char firstChar = sortStr.toUpperCase(Locale.ENGLISH).charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	@Override
	public int getSectionForPosition(int position) {
		try {
			// Any exception here, such as a bad position or a null or empty initial, falls back to
			// 0. getPositionForSection(0) then finds no matching row and returns -1, so getView
			// hides the header for that row.
			return list.get(position).getInitial().toUpperCase(Locale.ENGLISH).charAt(0);
		} catch (Exception e) {
		}
		return 0;
	}

	public ContactAdapter(Context context, List<FriendInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are not exposed through getItem; callers read the backing list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactHolder holder = null;
		// Only a freshly inflated row builds a holder; a recycled row reuses the one stored in its
		// tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.contact_item, null);
			holder = new ContactHolder();
			holder.itemCatalogTxt = ((TextView) convertView.findViewById(R.id.itemCatalogTxt));
			holder.personNameTxt = (TextView) convertView.findViewById(R.id.personNameTxt);
			holder.personContentTxt = ((TextView) convertView.findViewById(R.id.personContentTxt));
			holder.personIcon = (RoundedImageView) convertView.findViewById(R.id.personIcon);
			convertView.setTag(holder);
		} else {
			holder = (ContactHolder) convertView.getTag();
		}

		FriendInfo info = list.get(position);
		if (info != null) {

			int section = getSectionForPosition(position);
			// The header is true only for the first row carrying this letter.
			if (position == getPositionForSection(section)) {
				holder.itemCatalogTxt.setVisibility(View.VISIBLE);
				holder.itemCatalogTxt.setText(info.getInitial());
			} else {
				holder.itemCatalogTxt.setVisibility(View.GONE);
			}
			// A non-empty remark name takes precedence over the user's own name.
			if (StringUtils.isEmpty(info.getRemarkName())) {
				holder.personNameTxt.setText(info.getUserName());
			} else {
				holder.personNameTxt.setText(info.getRemarkName());
			}

			holder.personContentTxt.setText(info.getUserLoginName());
			ImageLoaderUtils.setNormalImage(context, holder.personIcon, info.getUserIcon(), R.drawable.default_icon, R.drawable.default_icon);
		}
		return convertView;
	}

	private class ContactHolder {
		private TextView itemCatalogTxt;
		private TextView personNameTxt;
		private TextView personContentTxt;
		private RoundedImageView personIcon;
	}

}
