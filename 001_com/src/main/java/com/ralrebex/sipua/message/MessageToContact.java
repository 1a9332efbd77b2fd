package com.ralrebex.sipua.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.customgroup.GroupInfoItem;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the recipient of a message from the enterprise address book; typing filters by name or
 * number. The result carries the number as "address" and "number", and the name as "name".
 */
public class MessageToContact extends Activity {
	private final List<GroupInfoItem> mAll = new ArrayList<GroupInfoItem>();
	private final List<GroupInfoItem> mShown = new ArrayList<GroupInfoItem>();
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_message_to_contact);
		List<GroupInfoItem> members = DataBaseService.getInstance().getAllMembers();
		if (members != null) {
			mAll.addAll(members);
		}
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.to_contact_list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GroupInfoItem item = mShown.get(position);
				Intent data = new Intent();
				data.putExtra("address", item.getGrp_uNumber());
				data.putExtra("number", item.getGrp_uNumber());
				data.putExtra("name", item.getGrp_uName());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		((EditText) findViewById(R.id.to_contact_search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filter(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		findViewById(R.id.to_contact_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		filter("");
	}

	private void filter(String keyword) {
		String key = keyword.trim();
		mShown.clear();
		mAdapter.clear();
		for (GroupInfoItem item : mAll) {
			String name = item.getGrp_uName() == null ? "" : item.getGrp_uName();
			String number = item.getGrp_uNumber() == null ? "" : item.getGrp_uNumber();
			if (key.length() == 0 || name.contains(key) || number.contains(key)) {
				mShown.add(item);
				mAdapter.add(name + " (" + number + ")");
			}
		}
	}
}
