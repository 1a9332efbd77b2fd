package com.ralrebex.sipua.biz;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.ui.AdministartXqActivity;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.utils.CryptAES;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.ptt.PttServer;

/** Administrator remote control: a command typed for a handset reaches it as a checking message of its type. */
@RunWith(RobolectricTestRunner.class)
public class AdministrationTest {
	private PttServer server;

	@After
	public void tearDown() {
		if (Receiver.mSipdroidEngine != null) {
			Receiver.mSipdroidEngine.halt();
			Receiver.mSipdroidEngine = null;
		}
		server.stop();
	}

	@Test
	public void remoteRestartReachesTheHandset() throws Exception {
		server = new PttServer(0, "stubs/servers/data/ptt_accounts.properties");
		server.start();
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(Settings.sharedPrefsFile, Context.MODE_PRIVATE).edit()
				.putString(Settings.PREF_SERVER, CryptAES.AES_Encrypt(CryptAES.keyStr, "127.0.0.1"))
				.putString(Settings.PREF_PORT, String.valueOf(server.getPort()))
				.putString(Settings.PREF_USERNAME, CryptAES.AES_Encrypt(CryptAES.keyStr, "1001"))
				.putString(Settings.PREF_PASSWORD, CryptAES.AES_Encrypt(CryptAES.keyStr, "1234")).commit();
		Settings.mUserName = null;
		Settings.mPassword = null;
		BizStandIn.waitFor(() -> Receiver.engine(app).isRegistered(true));

		final List<Intent> received = new ArrayList<>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, new IntentFilter(UserAgent.ACTION_RECEIVE_CHECKING_MESSAGE));

		// the administrator sends "restart" to a handset; here the handset is the same account
		AdministartXqActivity admin = Robolectric.buildActivity(AdministartXqActivity.class).setup().get();
		((EditText) admin.findViewById(R.id.setv0)).setText(" 1001 ");
		admin.findViewById(R.id.setv9).performClick();
		BizStandIn.waitFor(() -> !received.isEmpty());
		assertEquals("Remote-Restart", received.get(0).getStringExtra("type"));
		assertEquals("0", received.get(0).getStringExtra("body"));
		assertEquals("1001", received.get(0).getStringExtra("1"));
	}
}
