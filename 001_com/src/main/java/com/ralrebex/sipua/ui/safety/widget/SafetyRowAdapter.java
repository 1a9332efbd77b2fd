package com.ralrebex.sipua.ui.safety.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

/** Rows of the safety-inspection lists: a title, a detail line and a state. */
abstract class SafetyRowAdapter<T> extends BaseAdapter {
	private final LayoutInflater mInflater;
	protected final Context mContext;
	protected List<T> mData = new ArrayList<T>();

	SafetyRowAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<T> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.biz_safety_item, parent, false);
		}
		T item = mData.get(position);
		((TextView) convertView.findViewById(R.id.safety_title)).setText(title(item));
		((TextView) convertView.findViewById(R.id.safety_detail)).setText(detail(item));
		((TextView) convertView.findViewById(R.id.safety_state)).setText(state(item));
		return convertView;
	}

	abstract String title(T item);

	abstract String detail(T item);

	abstract String state(T item);

	/** The text of a state from one of the biz_safety_* string arrays ("" for an unknown one). */
	String stateText(int arrayId, int state) {
		String[] texts = mContext.getResources().getStringArray(arrayId);
		return state >= 0 && state < texts.length ? texts[state] : "";
	}
}
