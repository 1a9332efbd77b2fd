package com.ralrebex.sipua.z106w.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.customgroup.GroupInfoItem;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses members of the address book for a temporary group call (extra "tempGroupName", title in
 * "com.ralrebex.extra.BASIC_TITLE"). OK checks or unchecks a member (the list's own click), the confirm soft key starts the
 * temporary group call with the chosen members and this handset. With "isInvite" the members
 * already in the call ("selectedList") are left out, and the chosen ones are returned in
 * "inviteMembers" instead.
 */
public class Z106wSelectPersonsActivity extends BasicActivity {

	private ListView listView;
	private final List<GroupInfoItem> members = new ArrayList<GroupInfoItem>();
	private String tempGroupName;
	private boolean isInvite;

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.z106w_select_persons);
		Intent intent = getIntent();
		String title = intent.getStringExtra("com.ralrebex.extra.BASIC_TITLE");
		setBasicTitle(TextUtils.isEmpty(title) ? getString(R.string.temp_group_call) : title);
		tempGroupName = intent.getStringExtra("tempGroupName");
		isInvite = intent.getBooleanExtra("isInvite", false);
		List<String> excluded = intent.getStringArrayListExtra("selectedList");
		String self = Settings.getUserName();
		List<String> names = new ArrayList<String>();
		List<GroupInfoItem> all = DataBaseService.getInstance().getAllMembers();
		if (all != null) {
			for (GroupInfoItem item : all) {
				String number = item.getGrp_uNumber();
				if (TextUtils.isEmpty(number) || number.equals(self) || (excluded != null && excluded.contains(number))) {
					continue;
				}
				members.add(item);
				names.add(TextUtils.isEmpty(item.getGrp_uName()) ? number : item.getGrp_uName() + "  " + number);
			}
		}
		listView = (ListView) findViewById(R.id.z106w_select_persons_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		findViewById(R.id.z106w_select_persons_empty).setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
		listView.requestFocus();
		// the menu key sends only while the left soft key reads OK (BasicActivity)
		showBootomLeftView(getString(R.string.commonui_ok));
	}

	/** The numbers of the checked members. */
	private ArrayList<String> getChosenNumbers() {
		ArrayList<String> numbers = new ArrayList<String>();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < members.size(); i++) {
			if (checked != null && checked.get(i)) {
				numbers.add(members.get(i).getGrp_uNumber());
			}
		}
		return numbers;
	}

	@Override
	protected boolean onMenuConfrimDown() {
		ArrayList<String> numbers = getChosenNumbers();
		if (numbers.isEmpty()) {
			MessageBoxBuilder.showToast(this, R.string.z106w_select_none);
			return true;
		}
		if (isInvite) {
			setResult(RESULT_OK, new Intent().putStringArrayListExtra("inviteMembers", numbers));
		} else {
			numbers.add(0, Settings.getUserName());
			TempGroupCallUtil.makeTempGroupCall(this,
					TextUtils.isEmpty(tempGroupName) ? getString(R.string.temp_group_call) : tempGroupName, numbers, true);
		}
		finish();
		return true;
	}

	@Override
	public void onActivityStart() {
	}

	@Override
	public void onActivityPause() {
	}

	@Override
	public void onActivityStop() {
	}

	@Override
	public void onActivityResume() {
	}

	@Override
	public void onActivityDestroy() {
	}

	@Override
	public int getContentViewId() {
		return 0;
	}
}
