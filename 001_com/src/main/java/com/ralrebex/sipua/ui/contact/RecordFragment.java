package com.ralrebex.sipua.ui.contact;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The attendance records page: the check-ins made on this phone (table record_history, written by
 * {@link MainFragment} on each check-in), newest first, as "time  address".
 */
public class RecordFragment extends Fragment {
	private ArrayAdapter<String> mAdapter;
	private TextView mEmpty;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ui_attendance_page, container, false);
		mEmpty = view.findViewById(R.id.attendance_page_text);
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		((ListView) view.findViewById(R.id.attendance_page_list)).setAdapter(mAdapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		showRecords();
	}

	/** The pager resumes its pages together: a punch made since shows when the page is turned to. */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && mAdapter != null) {
			showRecords();
		}
	}

	private void showRecords() {
		List<String> records = loadRecords();
		mAdapter.clear();
		mAdapter.addAll(records);
		mEmpty.setText(records.isEmpty() ? getString(R.string.ui_attendance_no_records) : "");
	}

	static List<String> loadRecords() {
		List<String> records = new ArrayList<String>();
		Cursor cursor = CallHistoryDatabase.getInstance(SipUAApp.mContext).query("record_history", "_id desc");
		if (cursor == null) {
			return records;
		}
		try {
			while (cursor.moveToNext()) {
				records.add(cursor.getString(cursor.getColumnIndex("time")) + "  "
						+ cursor.getString(cursor.getColumnIndex("address")));
			}
		} finally {
			cursor.close();
		}
		return records;
	}
}
