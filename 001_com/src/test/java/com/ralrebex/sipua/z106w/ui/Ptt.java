package com.ralrebex.sipua.z106w.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ralrebex.sipua.run.StandIns;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.utils.CryptAES;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ptt.PttServer;

/** The stand-in PTT server with the app's account 1001 logged in (groups 9001 Team A, 9002 Team B), for each test. */
final class Ptt extends ExternalResource {
	private final boolean companion;
	PttServer server;

	Ptt() {
		this(false);
	}

	/** companion: the companion package (key profile) is installed before the login. */
	Ptt(boolean companion) {
		this.companion = companion;
	}

	@Override
	protected void before() throws Exception {
		server = new PttServer(0, "stubs/servers/data/ptt_accounts.properties");
		server.start();
		RuntimeEnvironment.getApplication().getSharedPreferences(Settings.sharedPrefsFile, Context.MODE_PRIVATE).edit()
				.putString(Settings.PREF_SERVER, CryptAES.AES_Encrypt(CryptAES.keyStr, "127.0.0.1"))
				.putString(Settings.PREF_PORT, String.valueOf(server.getPort()))
				.putString(Settings.PREF_USERNAME, CryptAES.AES_Encrypt(CryptAES.keyStr, "1001"))
				.putString(Settings.PREF_PASSWORD, CryptAES.AES_Encrypt(CryptAES.keyStr, "1234")).commit();
		Settings.mUserName = null;
		Settings.mPassword = null;
		if (companion) {
			StandIns.installCompanion(RuntimeEnvironment.getApplication());
		}
		Receiver.engine(RuntimeEnvironment.getApplication());
		waitFor(() -> Receiver.mSipdroidEngine.isRegistered(true) && Receiver.GetCurUA().GetCurGrp() != null);
	}

	static void waitFor(java.util.function.BooleanSupplier c) throws InterruptedException {
		for (int i = 0; i < 100 && !c.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(50);
		}
		assertTrue(c.getAsBoolean());
	}

	@Override
	protected void after() {
		if (Receiver.mSipdroidEngine != null) {
			Receiver.mSipdroidEngine.halt();
			Receiver.mSipdroidEngine = null;
		}
		server.stop();
	}
}
