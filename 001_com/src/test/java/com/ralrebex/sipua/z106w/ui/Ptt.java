package com.ralrebex.sipua.z106w.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.utils.CryptAES;

import org.robolectric.RuntimeEnvironment;

import stubs.server.ptt.PttServer;

/** The stand-in PTT server with the app's account 1001 logged in (groups 9001 Team A, 9002 Team B). */
final class Ptt {
	final PttServer server;

	Ptt() throws Exception {
		server = new PttServer(0, "stubs/servers/data/ptt_accounts.properties");
		server.start();
		RuntimeEnvironment.getApplication().getSharedPreferences(Settings.sharedPrefsFile, Context.MODE_PRIVATE).edit()
				.putString(Settings.PREF_SERVER, CryptAES.AES_Encrypt(CryptAES.keyStr, "127.0.0.1"))
				.putString(Settings.PREF_PORT, String.valueOf(server.getPort()))
				.putString(Settings.PREF_USERNAME, CryptAES.AES_Encrypt(CryptAES.keyStr, "1001"))
				.putString(Settings.PREF_PASSWORD, CryptAES.AES_Encrypt(CryptAES.keyStr, "1234")).commit();
		Settings.mUserName = null;
		Settings.mPassword = null;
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

	void stop() {
		if (Receiver.mSipdroidEngine != null) {
			Receiver.mSipdroidEngine.halt();
			Receiver.mSipdroidEngine = null;
		}
		server.stop();
	}
}
