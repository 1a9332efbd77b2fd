package com.ralrebex.customgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.utils.CryptAES;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
}
