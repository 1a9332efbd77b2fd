package com.ralrebex.sipua.systemcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** GSM calls while the app runs: the overlay over the app, and the outgoing calls it stops. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SystemCallTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

	/** A GSM call rings; the overlay the app then shows. */
	private View ringingOverlay() {
		// the system's phone-state broadcast: the app starts following the call state
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000000");
		shadowOf(Looper.getMainLooper()).idle();
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
		return windows.get(windows.size() - 1);
	}

	@Test
	public void ringingGsmCallShowsTheOverlayWhoseRejectAsksThePhoneAndIdleClosesIt() {
		View overlay = ringingOverlay();
		assertEquals("13800000000", ((TextView) overlay.findViewById(R.id.content_caller_number)).getText().toString());
		assertEquals(View.VISIBLE, overlay.findViewById(R.id.income_control_layout).getVisibility());
		overlay.findViewById(R.id.reject_call).performClick();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(SystemCallManager.ACTION_REJECT_CALL, sent.get(sent.size() - 1).getAction());

		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(SystemCallManager.getInstance().existSystemCallWindow());
	}

	@Test
	public void aGsmCallIsAnnouncedOnceAfterEarlierPhoneStateBroadcasts() {
		final int[] incoming = {0};
		EventListener count = new EventListener() {
			@Override
			public boolean handle(Event event) {
				if (event.getCode() == SystemCall.CALL_STATE_INCOMING) {
					incoming[0]++;
				}
				return false;
			}
		};
		EventDispatcher.getDefault().addEventListener(EventType.SYSTEM_CALL_STATE_CHANGED_EVENT, count);
		// an earlier call's state change, taken as the system takes each broadcast: by a new receiver
		new CallStateReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		ringingOverlay();
		EventDispatcher.getDefault().deleteEventListener(EventType.SYSTEM_CALL_STATE_CHANGED_EVENT, count);
		assertEquals(1, incoming[0]);
	}

	@Test
	public void takenGsmCallIsEndedFromTheWindowAfterASwipe() {
		View overlay = ringingOverlay();
		overlay.findViewById(R.id.accept_call).performClick();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(SystemCallManager.ACTION_ANSWER_CALL, sent.get(sent.size() - 1).getAction());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(overlay.findViewById(R.id.end_call).isShown()); // in call, the controls hide

		overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
		overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 10, 0)); // a swipe left
		assertTrue(overlay.findViewById(R.id.end_call).isShown());
		overlay.findViewById(R.id.end_call).performClick();
		sent = shadowOf(app).getBroadcastIntents();
		assertEquals(SystemCallManager.ACTION_END_CALL, sent.get(sent.size() - 1).getAction());
	}

	/** A call the handset's phone announces leaves no receivers behind once it disconnects. */
	@Test
	public void announcedCallStopsFollowingBroadcastsWhenItDisconnects() {
		new CallStateReceiver.PhoneRingingReceiver().onReceive(app, new Intent("com.ralrebex.action.INCOMING_CALL")
				.putExtra("com.ralrebex.extra.INCOMING_NUMBER", "13800000000"));
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("com.ralrebex.action.CALL_CONNECT")));
		app.sendBroadcast(new Intent("com.ralrebex.action.CALL_DISCONNECT"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("com.ralrebex.action.CALL_CONNECT")));
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("com.ralrebex.action.CALL_DISCONNECT")));
	}

	@Test
	public void outgoingGsmCallIsStopped() {
		final String[] result = {"unset"};
		app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL), null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				result[0] = getResultData();
			}
		}, null, 0, "10086", null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(result[0]);
	}

	@Test
	public void outgoingGsmCallWithoutASimAsksToCheckTheSim() {
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL), null, null, null, 0, "10086", null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("检查SIM卡是否安装成功"));
	}
}
