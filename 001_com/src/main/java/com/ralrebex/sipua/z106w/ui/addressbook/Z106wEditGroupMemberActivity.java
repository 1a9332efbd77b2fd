package com.ralrebex.sipua.z106w.ui.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.customgroup.CustomGroupManager;
import com.ralrebex.customgroup.CustomGroupMemberInfo;
import com.ralrebex.customgroup.CustomGroupUtil;
import com.ralrebex.customgroup.GroupInfoItem;
import com.ralrebex.customgroup.PttCustomGrp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the members of a custom (dynamic) group: with "type" "create" the members of a new group
 * named "custom_grp_name", with "add" the address book members not yet in the group
 * "current_grp_info", with "delete" the group's members to remove. OK checks a member, the confirm
 * soft key sends the request (custom group message 0 create, 1 add, 2 delete); the answer comes
 * back as a CustomGroupManager broadcast to the group screens.
 */
public class Z106wEditGroupMemberActivity extends BasicActivity {

	private ListView listView;
	private final List<String> numbers = new ArrayList<String>();
	private String type;
	private String groupName;
	private PttCustomGrp group;

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.z106w_select_persons);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		groupName = intent.getStringExtra("custom_grp_name");
		group = (PttCustomGrp) intent.getSerializableExtra("current_grp_info");
		setBasicTitle(TextUtils.isEmpty(groupName) ? getString(R.string.custom_grp_add) : groupName);
		String self = CustomGroupUtil.getInstance().getCurrentUserNum(this);
		List<String> inGroup = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		if (group != null && group.getMember_list() != null) {
			for (CustomGroupMemberInfo member : group.getMember_list()) {
				inGroup.add(member.getMemberNum());
				if ("delete".equals(type) && !member.getMemberNum().equals(self)) {
					numbers.add(member.getMemberNum());
					names.add(label(member.getMemberName(), member.getMemberNum()));
				}
			}
		}
		if (!"delete".equals(type)) {
			List<GroupInfoItem> all = DataBaseService.getInstance().getAllMembers();
			if (all != null) {
				for (GroupInfoItem item : all) {
					String number = item.getGrp_uNumber();
					if (!TextUtils.isEmpty(number) && !number.equals(self) && !inGroup.contains(number)) {
						numbers.add(number);
						names.add(label(item.getGrp_uName(), number));
					}
				}
			}
		}
		listView = (ListView) findViewById(R.id.z106w_select_persons_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		findViewById(R.id.z106w_select_persons_empty).setVisibility(numbers.isEmpty() ? View.VISIBLE : View.GONE);
		listView.requestFocus();
		// the menu key sends only while the left soft key reads OK (BasicActivity)
		showBootomLeftView(getString(R.string.commonui_ok));
	}

	private static String label(String name, String number) {
		return TextUtils.isEmpty(name) ? number : name + "  " + number;
	}

	@Override
	protected boolean onConfrimDown() {
		int position = listView.getSelectedItemPosition();
		if (position != ListView.INVALID_POSITION) {
			listView.setItemChecked(position, !listView.isItemChecked(position));
		}
		return true;
	}

	@Override
	protected boolean onMenuConfrimDown() {
		StringBuilder members = new StringBuilder();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < numbers.size(); i++) {
			if (checked != null && checked.get(i)) {
				members.append(members.length() > 0 ? ";" : "").append(numbers.get(i));
			}
		}
		if (members.length() == 0) {
			MessageBoxBuilder.showToast(this, R.string.z106w_select_none);
			return true;
		}
		UserAgent userAgent = Receiver.GetCurUA();
		if (userAgent != null) {
			CustomGroupUtil util = CustomGroupUtil.getInstance();
			if ("create".equals(type)) {
				String self = util.getCurrentUserNum(this);
				String info = self + "," + util.getCurrentUserDisplayName(this) + ",," + groupName;
				userAgent.SendCustomGroupMessage(0, info, self + ";" + members, null, null, null);
			} else {
				String info = CustomGroupManager.getInstance().getGroupStringInfo(group);
				userAgent.SendCustomGroupMessage("add".equals(type) ? 1 : 2, info, members.toString(), null, null, null);
			}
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
