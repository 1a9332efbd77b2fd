package com.ralrebex.sipua.t190.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.ralrebex.customgroup.CustomGroupManager;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.lite.ui.CheckingCallNotify;
import com.ralrebex.sipua.lite.ui.IotMessageNotifyActivity;
import com.ralrebex.sipua.lite.ui.MessageAlarmNotify;
import com.ralrebex.sipua.lite.ui.MessageCallNotify;
import com.ralrebex.sipua.lite.ui.MissedCallNotify;
import com.ralrebex.sipua.lite.ui.WarningActivity;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.utils.AlarmBean;

import org.apache.commons.net.util.Base64;
import org.dratevan.sip.address.NameAddress;
import org.dratevan.sip.address.SipURL;
import org.dratevan.sip.call.Call;
import org.dratevan.sip.call.CallListener;
import org.dratevan.sip.provider.SipProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubs.server.abook.AbookServer;

/** The T190 pop-up notices: what the engine receives while the T190 home runs opens them with their content. */
@RunWith(RobolectricTestRunner.class)
public class T190NoticesTest extends T190TestBase {

	@Before
	public void openHome() {
		Robolectric.buildActivity(T190SplashActivity.class).setup();
	}

	/** The next screen the app starts that is a cls, opened. */
	private <T extends Activity> T notice(Class<T> cls) throws Exception {
		return Robolectric.buildActivity(cls, started(cls)).setup().get();
	}

	/** The next start of a cls. */
	private Intent started(Class<?> cls) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next == null) {
				Thread.sleep(50);
			} else if (cls.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
		}
		throw new AssertionError(cls.getName() + " not opened");
	}

	@Test
	public void anAlarmACheckInRequestAndAnAlarmMessageOpenTheirNotices() throws Exception {
		// the dispatcher's messages; here the dispatcher is the same account
		UserAgent ua = Receiver.GetCurUA();
		String fire = Base64.encodeBase64String("Fire".getBytes()).trim();
		ua.SendCheckingMessage("1001", "{\"Id\":\"a7\",\"EventItemName\":\"" + fire + "\",\"AlarmLevel\":\"2\"}", null, "Alarm");
		ActivityController<MessageAlarmNotify> alarm =
				Robolectric.buildActivity(MessageAlarmNotify.class, started(MessageAlarmNotify.class)).setup();
		assertEquals("Fire", text(alarm.get(), R.id.notify_msg));
		// a second alarm brings the open notice forward, with the new alarm
		String flood = Base64.encodeBase64String("Flood".getBytes()).trim();
		ua.SendCheckingMessage("1001", "{\"Id\":\"a8\",\"EventItemName\":\"" + flood + "\",\"AlarmLevel\":\"3\"}", null, "Alarm");
		alarm.newIntent(started(MessageAlarmNotify.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Flood", text(alarm.get(), R.id.notify_msg));
		press(alarm.get(), KeyEvent.KEYCODE_MENU);
		AlertMessageContentActivity content = opened(AlertMessageContentActivity.class);
		assertNull(shadowOf(app).getNextStartedActivity()); // one press, one details screen
		assertEquals("Flood", text(content, R.id.item_message_type));
		assertEquals("3", text(content, R.id.item_message_content_dj));

		ua.SendCheckingMessage("1001", "{\"username\":\"Ann\",\"timeout\":\"30\"}", null, "SignUp-Msg");
		assertEquals("Ann请您进行考勤签到", text(notice(CheckingCallNotify.class), R.id.tv_notify_msg));

		ua.SendCheckingMessage("1001", "{\"username\":\"Bob\",\"addrStr\":\"Gate 3\"}", null, "Alarm-Msg");
		MessageCallNotify call = notice(MessageCallNotify.class);
		assertEquals("Bob在Gate 3发起告警", text(call, R.id.tv_notify_msg));
		press(call, KeyEvent.KEYCODE_BACK);
		assertTrue(call.isFinishing()); // Back acts as OK
	}

	@Test
	public void aGroupNoticeReadsAsASentence() throws Exception {
		ptt.server.setCustomGroups(new AbookServer(0, new File("stubs/servers/data/abook.properties")));
		shadowOf(Looper.getMainLooper()).idle(); // the home hears the group notices
		// the server tells the members of the new group, its creator too
		Receiver.GetCurUA().SendCustomGroupMessage(CustomGroupManager.TYPE_CREATE, "1001,Alice,,Night", "1002;", null,
				null, null);
		waitUntil(() -> "You were added to the group Night of Alice".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A member the address book does not know is named by his number in the notice that he joined. */
	@Test
	public void aMemberAddedFromOutsideTheAddressBookIsNamedByNumber() throws Exception {
		ptt.server.setCustomGroups(new AbookServer(0, new File("stubs/servers/data/abook.properties")));
		shadowOf(Looper.getMainLooper()).idle();
		// Alice's group Patrol (8001) takes 1009, whom the address book does not list
		Receiver.GetCurUA().SendCustomGroupMessage(CustomGroupManager.TYPE_ADD_MEMBER, "1001,Alice,8001,Patrol", "1009;",
				null, null, null);
		waitUntil(() -> "1009 added to the group Patrol of Alice".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aCallTheCallerGivesUpIsAMissedCallNotice() throws Exception {
		SipProvider peer = new SipProvider("127.0.0.1", 0);
		peer.setOutboundProxy(new SipURL(null, "127.0.0.1", ptt.server.getPort()));
		NameAddress bob = new NameAddress(new SipURL("1002", "127.0.0.1"));
		Call out = new Call(peer, bob, new NameAddress(new SipURL("1002", "127.0.0.1", peer.getPort())), "1002", "1234",
				(CallListener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
						new Class<?>[] {CallListener.class}, (p, m, a) -> null));
		out.call(new NameAddress(new SipURL("1001", "127.0.0.1")),
				"v=0\r\no=1002 0 0 IN IP4 127.0.0.1\r\ns=-\r\nc=IN IP4 127.0.0.1\r\nt=0 0\r\nm=audio 21020 RTP/AVP 8\r\n");
		waitUntil(() -> Receiver.call_state == UserAgent.UA_STATE_INCOMING_CALL);
		out.cancel();
		assertEquals(true, text(notice(MissedCallNotify.class), R.id.tv_notify_msg_missed_call).startsWith("1002"));
		peer.halt();
	}
	@Test
	@SuppressWarnings("unchecked")
	public void backClosesTheIotAlarmTheMissedCallAndTheWarningNotices() throws Exception {
		for (Intent open : new Intent[] { new Intent(app, IotMessageNotifyActivity.class).putExtra("IotBean", new AlarmBean()),
				new Intent(app, MissedCallNotify.class).putExtra("number", "1002").putExtra("name", "Bob"),
				new Intent(app, WarningActivity.class) }) {
			Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(open.getComponent().getClassName()),
					open).setup().get();
			press(screen, KeyEvent.KEYCODE_BACK);
			assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
		}
	}

	@Test
	public void aCheckInNoticeTheSystemClosesSendsNoTimeoutAnswer() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.3);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		Receiver.GetCurUA().SendCheckingMessage("1001", "{\"username\":\"Ann\",\"timeout\":\"2\"}", null, "SignUp-Msg");
		ActivityController<CheckingCallNotify> screen = null;
		for (int i = 0; i < 400 && screen == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next == null) {
				Thread.sleep(50);
			} else if (CheckingCallNotify.class.getName().equals(next.getComponent().getClassName())) {
				screen = Robolectric.buildActivity(CheckingCallNotify.class, next).setup();
			}
		}
		screen.pause().stop().destroy(); // closed by the system, not by a button
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // past its 2 s
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		Cursor answers = new SmsMmsDatabase(app).mQuery("checking_in", null, null, null);
		assertEquals(0, answers.getCount());
		answers.close();
	}
}
