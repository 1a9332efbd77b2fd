package com.ralrebex.broadcastptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.CryptAES;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.server.ptt.PttServer;

/** The handset's PTT key (an OEM broadcast) asks for the floor of the current group and gives it back. */
@RunWith(RobolectricTestRunner.class)
public class PttKeyTest {

	private PttServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = new PttServer(0, "stubs/servers/data/ptt_accounts.properties");
		server.start();
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(Settings.sharedPrefsFile, Context.MODE_PRIVATE).edit()
				.putString(Settings.PREF_SERVER, CryptAES.AES_Encrypt(CryptAES.keyStr, "127.0.0.1"))
				.putString(Settings.PREF_PORT, String.valueOf(server.getPort()))
				.putString(Settings.PREF_USERNAME, CryptAES.AES_Encrypt(CryptAES.keyStr, "1001"))
				.putString(Settings.PREF_PASSWORD, CryptAES.AES_Encrypt(CryptAES.keyStr, "1234")).commit();
		Settings.mUserName = null;
		Settings.mPassword = null;
	}

	@After
	public void tearDown() {
		PttBroadcastReceiver.unregister();
		if (Receiver.mSipdroidEngine != null) {
			Receiver.mSipdroidEngine.halt();
			Receiver.mSipdroidEngine = null;
		}
		server.stop();
	}

	private static void waitUntil(java.util.concurrent.Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 100 && !c.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(c.call());
	}

	@Test
	public void pttKeyTalksInTheCurrentGroup() throws Exception {
		Receiver.engine(app);
		waitUntil(() -> Receiver.mSipdroidEngine.isRegistered(true) && Receiver.GetCurUA().GetCurGrp() != null);
		final PttGrp grp = Receiver.GetCurUA().GetCurGrp();
		PttBroadcastReceiver.register();

		app.sendBroadcast(new Intent("android.intent.action.PTT.down"));
		waitUntil(() -> grp.state == PttGrp.E_Grp_State.GRP_STATE_TALKING);

		app.sendBroadcast(new Intent("android.intent.action.PTT.up"));
		waitUntil(() -> grp.state == PttGrp.E_Grp_State.GRP_STATE_IDLE);
	}

	/** A Bluetooth PTT accessory's key messages (the headset's vendor AT events) ask for the floor and give it back. */
	@Test
	public void bluetoothAccessoryKeyTalks() throws Exception {
		Receiver.engine(app);
		waitUntil(() -> Receiver.mSipdroidEngine.isRegistered(true) && Receiver.GetCurUA().GetCurGrp() != null);
		final PttGrp grp = Receiver.GetCurUA().GetCurGrp();

		app.sendBroadcast(accessoryMessage("P"));
		waitUntil(() -> grp.state == PttGrp.E_Grp_State.GRP_STATE_TALKING);
		app.sendBroadcast(accessoryMessage("R"));
		waitUntil(() -> grp.state == PttGrp.E_Grp_State.GRP_STATE_IDLE);
	}

	/** "AT+PTT=P" / "AT+PTT=R" from an accessory of company 0x55, as the headset service reports it. */
	private static Intent accessoryMessage(String arg) {
		Intent i = new Intent(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT);
		i.addCategory(BluetoothHeadset.VENDOR_SPECIFIC_HEADSET_EVENT_COMPANY_ID_CATEGORY + ".85");
		i.putExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_CMD, "+PTT");
		i.putExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_ARGS, new Object[] {arg});
		return i;
	}

	/** The SOS key held for a while calls the emergency number; a short press calls nobody. */
	@Test
	public void heldSosKeyCallsTheEmergencyNumber() throws Exception {
		Receiver.engine(app);
		waitUntil(() -> Receiver.mSipdroidEngine.isRegistered(true));
		DeviceInfo.svpnumber = "1002";
		PttBroadcastReceiver.register();

		app.sendBroadcast(new Intent("android.intent.action.SOS.down"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		app.sendBroadcast(new Intent("android.intent.action.SOS.up"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(app).getNextStartedActivity());

		app.sendBroadcast(new Intent("android.intent.action.SOS.down"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent sos = shadowOf(app).getNextStartedActivity();
		assertEquals(TestPttActivity.class.getName(), sos.getComponent().getClassName());
		Robolectric.buildActivity(TestPttActivity.class, sos).setup();
		assertEquals("1002", CallUtil.mNumber);
		assertTrue(DeviceInfo.isEmergency);
	}
}
