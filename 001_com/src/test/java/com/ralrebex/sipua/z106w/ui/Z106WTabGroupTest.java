package com.ralrebex.sipua.z106w.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.z106w.ui.addressbook.Z106WAddressbookActivity;
import com.ralrebex.sipua.z106w.ui.addressbook.Z106wEditGroupMemberActivity;
import com.ralrebex.sipua.z106w.ui.addressbook.Z106wGroupMemberList2Activity;
import com.ralrebex.sipua.z106w.ui.addressbook.Z106wModifyGroupNameActivity;
import com.ralrebex.sipua.z106w.ui.addressbook.Z106wNewCustomGroupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.server.abook.AbookServer;

/** A custom group made and renamed from the address book's group tab, and the members of the current group. */
@RunWith(RobolectricTestRunner.class)
public class Z106WTabGroupTest {
	@Rule
	public final Ptt ptt = new Ptt();
	private AbookServer groups;

	@Before
	public void setUp() throws Exception {
		groups = new AbookServer(0, new File("stubs/servers/data/abook.properties"));
		groups.start();
		ptt.addressBook(groups); // the address book the member picker lists
	}

	@After
	public void tearDown() {
		DataBaseService.getInstance().releaseDbObject();
		groups.stop();
	}

	@Test
	public void aNewGroupIsMadeRenamedAndShowsItsMembers() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		UserAgent ua = Receiver.GetCurUA();
		// address book, group tab, menu: new custom group
		Z106WAddressbookActivity book = Robolectric.buildActivity(Z106WAddressbookActivity.class).setup().get();
		Keys.press(book, KeyEvent.KEYCODE_MENU);
		Keys.choose(book, app.getString(R.string.new_custom_group));
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Z106wNewCustomGroupActivity name = Robolectric.buildActivity(Z106wNewCustomGroupActivity.class, opened)
				.setup().get();
		((EditText) name.findViewById(R.id.custom_grp_name)).setText("Night");
		Keys.press(name, KeyEvent.KEYCODE_MENU);
		// the member picker: Bob, then the menu key sends the group
		Z106wEditGroupMemberActivity picker = Robolectric.buildActivity(Z106wEditGroupMemberActivity.class,
				shadowOf(name).getNextStartedActivity()).setup().get();
		ListView rows = picker.findViewById(R.id.z106w_select_persons_list);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (rows.getAdapter().getItem(i).toString().contains("1002")) {
				shadowOf(rows).performItemClick(i);
			}
		}
		Keys.press(picker, KeyEvent.KEYCODE_MENU);
		Ptt.waitFor(() -> ua.getCustomGroupMap().containsKey("Night"));
		String num = ua.getCustomGroupMap().get("Night");
		assertEquals("1001,1002", groups.getCustomGroup(num)[2]);

		// the new name screen, as the group's member screen opens it
		Z106wModifyGroupNameActivity rename = Robolectric.buildActivity(Z106wModifyGroupNameActivity.class,
				new Intent(app, Z106wModifyGroupNameActivity.class).putExtra("custom_grp_name", "Night")).setup().get();
		((EditText) rename.findViewById(R.id.z106w_custom_grp_name)).setText("Night shift");
		Keys.press(rename, KeyEvent.KEYCODE_MENU);
		Ptt.waitFor(() -> "Night shift".equals(groups.getCustomGroup(num)[0])
				&& "Night shift".equals(ua.getAllCustomGroups().get(num).getGroupName()));

		// the standby screen's current group opens its members
		Z106WMainActivity home = Robolectric.buildActivity(Z106WMainActivity.class).setup().get();
		Ptt.waitFor(() -> home.findViewById(R.id.cut_group).isShown());
		home.findViewById(R.id.cut_group).performClick();
		Intent members = shadowOf(home).getNextStartedActivity();
		assertEquals(Z106wGroupMemberList2Activity.class.getName(), members.getComponent().getClassName());
		Z106wGroupMemberList2Activity list = Robolectric.buildActivity(Z106wGroupMemberList2Activity.class, members)
				.setup().get();
		ListView memberRows = list.findViewById(R.id.grp_member_listview);
		// loaded, the list is shown (its loading view no longer hides the screen with it)
		Ptt.waitFor(() -> memberRows.getAdapter() != null && memberRows.getAdapter().getCount() > 0 && memberRows.isShown());
	}

	/** The group tab by the keys: once the groups are listed, the down key moves along them (not the tab title). */
	@Test
	public void downKeyMovesAlongTheGroups() throws Exception {
		Z106WAddressbookActivity book = Robolectric.buildActivity(Z106WAddressbookActivity.class).setup().get();
		ExpandableListView rows = book.findViewById(R.id.grp_list);
		Ptt.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		Keys.press(book, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(true, rows.hasFocus());
		assertEquals(1, rows.getSelectedItemPosition());
	}
}
