package com.ralrebex.broadcastptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothHeadset;
import android.content.Intent;
import android.os.Looper;

import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.sipua.z106w.ui.Ptt;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The handset's PTT key (an OEM broadcast) asks for the floor of the current group and gives it back. */
@RunWith(RobolectricTestRunner.class)
public class PttKeyTest {
	@Rule
	public final Ptt ptt = new Ptt();
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		PttBroadcastReceiver.unregister();
	}

	@Test
	public void pttKeyTalksInTheCurrentGroup() throws Exception {
		final PttGrp grp = Receiver.GetCurUA().GetCurGrp();
		PttBroadcastReceiver.register();

		app.sendBroadcast(new Intent("android.intent.action.PTT.down"));
		Ptt.waitFor(() -> grp.state == PttGrp.E_Grp_State.GRP_STATE_TALKING);

		app.sendBroadcast(new Intent("android.intent.action.PTT.up"));
		Ptt.waitFor(() -> grp.state == PttGrp.E_Grp_State.GRP_STATE_IDLE);
	}

	/** The login starts the keypad UI's key handling and the phone UI's home hears the keys: one press is handled once. */
	@Test
	public void onePttPressIsHandledOnceBesideThePhoneUi() throws Exception {
		PttManagerService.getDefault().sendIntent(new Intent(PttManagerService.ACTION_REGISTER_SUCCESSED));
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		try {
			SharedPreferencesUtil.setPTTswitch(true); // a voice-print check-in shows: each handled press records
			app.sendBroadcast(new Intent("com.ralrebex.action.PTT_DOWN"));
			Ptt.waitFor(() -> recordings() > 0);
			assertEquals(1, recordings());
		} finally {
			home.destroy();
		}
	}

	private long recordings() {
		return shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.ralrebex.action.voiceprint_attendance_down".equals(i.getAction())).count();
	}

	/** A Bluetooth PTT accessory's key messages (the headset's vendor AT events) ask for the floor and give it back. */
	@Test
	public void bluetoothAccessoryKeyTalks() throws Exception {
		final PttGrp grp = Receiver.GetCurUA().GetCurGrp();

		app.sendBroadcast(accessoryMessage("P"));
		Ptt.waitFor(() -> grp.state == PttGrp.E_Grp_State.GRP_STATE_TALKING);
		app.sendBroadcast(accessoryMessage("R"));
		Ptt.waitFor(() -> grp.state == PttGrp.E_Grp_State.GRP_STATE_IDLE);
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

	/** Holding the SOS key past the call's delay starts the emergency screen once, not once per SOS.down handler. */
	@Test
	public void heldSosKeyStartsOneEmergencyCall() throws Exception {
		DeviceInfo.svpnumber = "1002";
		PttBroadcastReceiver.register();

		app.sendBroadcast(new Intent("android.intent.action.SOS.down"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(TestPttActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedActivity());
		app.sendBroadcast(new Intent("android.intent.action.SOS.up"));
	}
}
