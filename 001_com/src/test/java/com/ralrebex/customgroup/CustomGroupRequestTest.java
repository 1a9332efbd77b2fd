package com.ralrebex.customgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.message.MessageNewActivity;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.ui.Ptt;
import com.ralrebex.sipua.z106w.ui.STDTalkBackGroupActivity;
import com.ralrebex.sipua.z106w.ui.addressbook.Z106wEditGroupMemberActivity;
import com.ralrebex.sipua.z106w.ui.addressbook.Z106wModifyGroupNameActivity;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.utils.CryptAES;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.abook.AbookServer;

/** Custom group requests: the group string sent, the broadcasts that report results, and the creator rule. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CustomGroupRequestTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		SipUAApp.mContext = app;
		app.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE).edit()
				.putString("username", CryptAES.AES_Encrypt(CryptAES.keyStr, "1001")).commit();
		Settings.mUserName = null;
	}

	private Intent lastBroadcast() {
		List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
		return sent.isEmpty() ? null : sent.get(sent.size() - 1);
	}

	@Test
	public void createResultCarriesTheNewGroupOrTheReason() {
		CustomGroupManager.getInstance().onRequestResult(CustomGroupManager.TYPE_CREATE, true, 0, "8001");
		Intent ok = lastBroadcast();
		assertEquals(CustomGroupManager.CUSTOM_GROUP_ACTION_CREATE_SUCCESS, ok.getAction());
		assertEquals("8001", ok.getStringExtra("newGrpMember"));

		CustomGroupManager.getInstance().onRequestResult(CustomGroupManager.TYPE_ADD_MEMBER, false, 486, "8001");
		Intent refused = lastBroadcast();
		assertEquals(CustomGroupManager.CUSTOM_GROUP_ACTION_ADD_FAILURE, refused.getAction());
		assertEquals(486, refused.getIntExtra("reasonCode", 488));
		assertEquals(com.ralrebex.sipua.R.string.custom_group_reason_full,
				CustomGroupUtil.getInstance().getFailureReason(486));

		CustomGroupManager.getInstance().onRequestResult(CustomGroupManager.TYPE_DELETE_MEMBER, true, 0, "8001");
		assertEquals(CustomGroupManager.CUSTOM_GROUP_ACTION_DELETE_SUCCESS, lastBroadcast().getAction());
		// a group info query has no failure broadcast
		assertNull(CustomGroupManager.getResultAction(CustomGroupManager.TYPE_GROUP_INFO, false));
	}

	@Test
	public void onlyTheCreatorIsCreatorAndTheGroupStringKeepsItsOrder() {
		PttCustomGrp grp = new PttCustomGrp();
		grp.setGroupCreatorNum("1001");
		grp.setGroupCreatorName("Alice");
		grp.setGroupNum("8001");
		grp.setGroupName("Patrol");
		assertEquals("1001,Alice,8001,Patrol", CustomGroupManager.getInstance().getGroupStringInfo(grp));
		assertTrue(CustomGroupUtil.getInstance().isCustomGroupCreator(app, "1001"));
		assertFalse(CustomGroupUtil.getInstance().isCustomGroupCreator(app, "1002"));
		assertFalse(CustomGroupUtil.getInstance().isCustomGroupCreator(app, ""));

		Map<String, String> names = new HashMap<String, String>();
		names.put("Patrol", "8001");
		names.put("Night", "8002");
		CustomGroupUtil.getInstance().removeElementByKey2("Patrol", names);
		assertEquals(1, names.size());
		assertEquals("8002", names.get("Night"));
	}

	/** Sends a request through the user agent and waits (running the main looper) for its result broadcast. */
	private Intent request(int type, String group, String members, String from, String to, String... actions)
			throws InterruptedException {
		int seen = Shadows.shadowOf(app).getBroadcastIntents().size();
		Receiver.GetCurUA().SendCustomGroupMessage(type, group, members, from, to, null);
		for (int i = 0; i < 400; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
			for (int j = seen; j < sent.size(); j++) {
				if (java.util.Arrays.asList(actions).contains(sent.get(j).getAction())) {
					return sent.get(j);
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void theCreatorMakesRenamesChangesAndDestroysAGroupOnThePttServer() throws Exception {
		AbookServer groups = new AbookServer(0, new File("stubs/servers/data/abook.properties"));
		Ptt ptt = new Ptt();
		try {
			ptt.before();
			ptt.server.setCustomGroups(groups);
			UserAgent ua = Receiver.GetCurUA();
			Intent created = request(CustomGroupManager.TYPE_CREATE, "1001,Alice,,Night", "1002;", null, null,
					CustomGroupManager.CUSTOM_GROUP_ACTION_CREATE_SUCCESS);
			String num = created.getStringExtra("newGrpMember");
			// the members were told before the answer came, so the new group is known here already
			assertEquals("Night", ua.getAllCustomGroups().get(num).getGroupName());
			assertEquals("1001,1002", groups.getCustomGroup(num)[2]);

			String info = "1001,Alice," + num + ",Night shift";
			assertNotNull(request(CustomGroupManager.TYPE_MODIFY_NAME, info, null, null, null,
					CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_SUCCESS));
			assertNotNull(request(CustomGroupManager.TYPE_ADD_MEMBER, info, "1003;", null, null,
					CustomGroupManager.CUSTOM_GROUP_ACTION_ADD_SUCCESS));
			assertNotNull(request(CustomGroupManager.TYPE_DELETE_MEMBER, info, "1002;", null, null,
					CustomGroupManager.CUSTOM_GROUP_ACTION_DELETE_SUCCESS));
			assertEquals("Night shift", groups.getCustomGroup(num)[0]);
			assertEquals("1001,1003", groups.getCustomGroup(num)[2]);
			assertEquals("Night shift", ua.getAllCustomGroups().get(num).getGroupName());

			// the creator cannot leave (only destroy), and a group needs a name
			assertEquals(403, request(CustomGroupManager.TYPE_LEAVE, info, null, "1001", "1001",
					CustomGroupManager.CUSTOM_GROUP_ACTION_LEAVE_FAILURE).getIntExtra("reasonCode", 0));
			assertNotNull(request(CustomGroupManager.TYPE_CREATE, "1001,Alice,,", "1002;", null, null,
					CustomGroupManager.CUSTOM_GROUP_ACTION_CREATE_FAILURE));

			assertNotNull(request(CustomGroupManager.TYPE_DESTROY, info, null, "", "",
					CustomGroupManager.CUSTOM_GROUP_ACTION_DESTROY_SUCCESS));
			assertNull(groups.getCustomGroup(num));
			assertNull(ua.getAllCustomGroups().get(num));
		} finally {
			ptt.after();
		}
	}

	@Test
	public void aGroupTheServerKeepsShowsInTheTalkGroupListAfterLogin() throws Exception {
		AbookServer groups = new AbookServer(0, new File("stubs/servers/data/abook.properties"));
		groups.start();
		Ptt ptt = new Ptt();
		try {
			DeviceInfo.http_port = String.valueOf(groups.getPort());
			ptt.before();
			// the data file's custom group 8001 Patrol (1001, 1002); no change notice is sent
			STDTalkBackGroupActivity list = Robolectric.buildActivity(STDTalkBackGroupActivity.class).setup().get();
			final ListView rows = list.findViewById(R.id.listView);
			Ptt.waitFor(() -> {
				for (int j = 0; j < rows.getAdapter().getCount(); j++) {
					if (rows.getAdapter().getItem(j).toString().contains("curGrp_name=Patrol")) {
						return true;
					}
				}
				return false;
			});
		} finally {
			ptt.after();
			groups.stop();
		}
	}

	@Test
	public void thePhoneScreensDeleteAMemberAndTellATimeOut() throws Exception {
		AbookServer groups = new AbookServer(0, new File("stubs/servers/data/abook.properties"));
		groups.start();
		Ptt ptt = new Ptt();
		try {
			ptt.before();
			ptt.addressBook(groups); // the contacts the picker lists
			String num = request(CustomGroupManager.TYPE_CREATE, "1001,Alice,,Night", "1002;1003;", null, null,
					CustomGroupManager.CUSTOM_GROUP_ACTION_CREATE_SUCCESS).getStringExtra("newGrpMember");
			// the contact picker opened to delete members: Bob ticked on the contacts tab, confirmed
			Bundle extras = new Bundle();
			extras.putString("type", "delete");
			extras.putSerializable("current_grp", Receiver.GetCurUA().getAllCustomGroups().get(num));
			MessageNewActivity picker = Robolectric.buildActivity(MessageNewActivity.class,
					new Intent().putExtras(extras)).setup().get();
			picker.findViewById(R.id.tv_contact_lei).performClick();
			ListView rows = picker.findViewById(R.id.search_contactList);
			for (int i = 0; i < rows.getAdapter().getCount(); i++) {
				android.view.View row = rows.getAdapter().getView(i, null, rows);
				if ("Bob".equals(((android.widget.TextView) row.findViewById(R.id.user_text)).getText().toString())) {
					Shadows.shadowOf(rows).performItemClick(i);
				}
			}
			picker.findViewById(R.id.selectComformBtn1).performClick();
			assertNotNull(await(CustomGroupManager.CUSTOM_GROUP_ACTION_DELETE_SUCCESS));
			assertEquals("1001,1003", groups.getCustomGroup(num)[2]);

			// the group's detail screen tells a request that timed out as such
			Intent open = new Intent().putExtra("UseName", "Night").putExtra("UserGroupId", num)
					.putStringArrayListExtra("member_name", new ArrayList<String>());
			Robolectric.buildActivity(GoupMemberXqActivity.class, open).setup();
			CustomGroupManager.getInstance().onRequestTimeOut();
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			assertEquals(app.getString(R.string.time_out), ShadowToast.getTextOfLatestToast());
		} finally {
			ptt.after();
			DataBaseService.getInstance().releaseDbObject();
			groups.stop();
		}
	}

	/** A key as the keypad sends it. */
	private static void press(android.app.Activity screen, int keyCode) {
		screen.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, 0, 0, 0, KeyEvent.FLAG_FROM_SYSTEM));
		screen.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0, 0, 0, 0, KeyEvent.FLAG_FROM_SYSTEM));
	}

	/** Opens the group's member screen as the contacts' group list does, picks an item of its menu and returns what it opens. */
	private Intent groupMenu(PttCustomGrp grp, int item) {
		Bundle extras = new Bundle();
		extras.putString("grp_name", grp.getGroupName());
		extras.putString("grp_type", "custom");
		extras.putSerializable("custom_member_info", grp);
		GroupMemberListAcitivity screen = Robolectric.buildActivity(GroupMemberListAcitivity.class,
				new Intent().putExtras(extras)).setup().get();
		press(screen, KeyEvent.KEYCODE_MENU);
		Intent menu = Shadows.shadowOf(screen).getNextStartedActivity();
		MenuBoxBuilder.getListener(menu.getStringExtra(MenuBoxBuilder.EXTRA_MENUBOX_REQUEST_CODE))
				.onSelected(0, app.getString(item));
		return Shadows.shadowOf(screen).getNextStartedActivity();
	}

	/** Ticks the row of the member picker that shows text and confirms with the menu key. */
	private void pick(Intent picker, String text) {
		Z106wEditGroupMemberActivity screen = Robolectric.buildActivity(Z106wEditGroupMemberActivity.class, picker)
				.setup().get();
		ListView rows = screen.findViewById(R.id.z106w_select_persons_list);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (rows.getAdapter().getItem(i).toString().contains(text)) {
				Shadows.shadowOf(rows).performItemClick(i);
			}
		}
		press(screen, KeyEvent.KEYCODE_MENU);
	}

	private Intent await(String action) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			// a copy: the SIP thread may broadcast while this looks
			for (Intent sent : new java.util.ArrayList<>(Shadows.shadowOf(app).getBroadcastIntents())) {
				if (action.equals(sent.getAction())) {
					return sent;
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void theMemberScreensAddDeleteLeaveAndRefuseAnEmptyName() throws Exception {
		AbookServer groups = new AbookServer(0, new File("stubs/servers/data/abook.properties"));
		groups.start();
		Ptt ptt = new Ptt();
		try {
			ptt.before();
			ptt.addressBook(groups); // the address book the add picker lists
			UserAgent ua = Receiver.GetCurUA();
			String num = request(CustomGroupManager.TYPE_CREATE, "1001,Alice,,Night", "1002;", null, null,
					CustomGroupManager.CUSTOM_GROUP_ACTION_CREATE_SUCCESS).getStringExtra("newGrpMember");

			pick(groupMenu(ua.getAllCustomGroups().get(num), R.string.custom_grp_add), "Carol");
			assertNotNull(await(CustomGroupManager.CUSTOM_GROUP_ACTION_ADD_SUCCESS));
			assertEquals("1001,1002,1003", groups.getCustomGroup(num)[2]);
			pick(groupMenu(ua.getAllCustomGroups().get(num), R.string.grp_delete), "Bob");
			assertNotNull(await(CustomGroupManager.CUSTOM_GROUP_ACTION_DELETE_SUCCESS));
			assertEquals("1001,1003", groups.getCustomGroup(num)[2]);

			// an empty new name is refused on the handset: nothing is sent
			Z106wModifyGroupNameActivity rename = Robolectric.buildActivity(Z106wModifyGroupNameActivity.class,
					groupMenu(ua.getAllCustomGroups().get(num), R.string.modify_group_name)).setup().get();
			((EditText) rename.findViewById(R.id.z106w_custom_grp_name)).setText("  ");
			press(rename, KeyEvent.KEYCODE_MENU);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			android.view.ViewGroup toast = (android.view.ViewGroup) ShadowToast.getLatestToast().getView();
			assertEquals(app.getString(R.string.modify_failure_notify3), ((android.widget.TextView) toast.getChildAt(1)).getText());
			assertEquals("Night", groups.getCustomGroup(num)[0]);

			// a member (not the creator) leaves Bob's group
			groups.putCustomGroup("8100", "Day", "1002", "1002,1001");
			PttCustomGrp day = new PttCustomGrp();
			day.setGroupCreatorNum("1002");
			day.setGroupCreatorName("Bob");
			day.setGroupNum("8100");
			day.setGroupName("Day");
			day.setMember_list(new ArrayList<CustomGroupMemberInfo>());
			groupMenu(day, R.string.grp_exit);
			assertNotNull(await(CustomGroupManager.CUSTOM_GROUP_ACTION_LEAVE_SUCCESS));
			assertEquals("1002", groups.getCustomGroup("8100")[2]);
		} finally {
			ptt.after();
			DataBaseService.getInstance().releaseDbObject();
			groups.stop();
		}
	}
}
