package com.ralrebex.sipua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import android.widget.TextView;

import com.ralrebex.groupcall.GroupCallUtil;
import com.ralrebex.settings.ChangePasswordActivity;
import com.ralrebex.sipua.keyevent.Key09EventProcessor;
import com.ralrebex.sipua.message.CardMessageDBManager;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.bean.CallHistoryBean;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.sipua.z106w.service.IntentHandleService;
import com.ralrebex.sipua.z106w.service.PttCallHistoryManager;
import com.ralrebex.sipua.z106w.ui.GrpCallNotify;
import com.ralrebex.sipua.z106w.ui.Ptt;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.utils.Zed3SpeechSynthesizer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.dratevan.sdp.MediaField;
import org.dratevan.sdp.SessionDescriptor;
import org.dratevan.sip.address.NameAddress;
import org.dratevan.sip.address.SipURL;
import org.dratevan.sip.call.Call;
import org.dratevan.sip.call.CallListener;
import org.dratevan.sip.header.Header;
import org.dratevan.sip.header.SipHeaders;
import org.dratevan.sip.message.Message;
import org.dratevan.sip.message.MessageFactory;
import org.dratevan.sip.provider.MethodIdentifier;
import org.dratevan.sip.provider.SipProvider;
import org.dratevan.sip.provider.SipProviderListener;
import org.dratevan.sip.transaction.TransactionClient;
import org.dratevan.sip.transaction.TransactionClientListener;
import org.dratevan.sip.transaction.TransactionServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import stubs.server.ptt.PttServer;

/**
 * The engine against the stand-in PTT server: the app's account 1001 registers, talks in group
 * 9001, calls and messages 1002, who is a plain SIP client here.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	private PttServer server;
	private Application app;
	private SipProvider peer;
	private final BlockingQueue<Event> events = new LinkedBlockingQueue<Event>();
	private final EventListener listener = new EventListener() {
		public boolean handle(Event e) {
			events.add(e);
			return false;
		}
	};

	@Before
	public void setUp() throws Exception {
		server = new PttServer(0, "stubs/servers/data/ptt_accounts.properties");
		server.start();
		app = RuntimeEnvironment.getApplication();
		EventDispatcher.getDefault().addEventListener(EventType.GQT_REGISTER_SUCCESS, listener);
		EventDispatcher.getDefault().addEventListener(EventType.GQT_REGISTER_FAIL, listener);
		peer = new SipProvider("127.0.0.1", 0);
		peer.setOutboundProxy(new SipURL(null, "127.0.0.1", server.getPort()));
	}

	@After
	public void tearDown() {
		if (Receiver.mSipdroidEngine != null) {
			Receiver.mSipdroidEngine.halt();
			Receiver.mSipdroidEngine = null;
		}
		EventDispatcher.getDefault().deleteEventListener(EventType.GQT_REGISTER_SUCCESS, listener);
		EventDispatcher.getDefault().deleteEventListener(EventType.GQT_REGISTER_FAIL, listener);
		peer.halt();
		server.stop();
	}

	/** The next registration event (the main looper runs until one comes). */
	private Event nextEvent() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Event e = events.poll(100, TimeUnit.MILLISECONDS);
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	private void login() throws Exception {
		Ptt.account(server.getPort(), "1001", "1234");
		Receiver.engine(app);
		assertEquals(EventType.GQT_REGISTER_SUCCESS, nextEvent().getEventType());
	}

	private static void waitFor(Condition c) throws InterruptedException {
		for (int i = 0; i < 400 && !c.holds(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(c.holds());
	}

	interface Condition {
		boolean holds();
	}

	private static void waitForCallState(final int state) throws InterruptedException {
		waitFor(new Condition() {
			public boolean holds() {
				return Receiver.call_state == state;
			}
		});
	}

	private static void waitForGroupState(final PttGrp grp, final PttGrp.E_Grp_State state)
			throws InterruptedException {
		waitFor(new Condition() {
			public boolean holds() {
				return grp.state == state;
			}
		});
	}

	// ---- the peer (1002), a plain SIP client

	private NameAddress aor(String user) {
		return new NameAddress(new SipURL(user, "127.0.0.1"));
	}

	private NameAddress peerContact() {
		return new NameAddress(new SipURL("1002", "127.0.0.1", peer.getPort()));
	}

	private void registerPeer() throws Exception {
		Ptt.register(peer, "1002");
	}

	private static String sdp(int port) {
		return new SessionDescriptor("1002", "127.0.0.1").addMedia(new MediaField("audio", port, 0, "RTP/AVP", "8"))
				.toString();
	}

	/** Records the peer's calls; answers every INVITE with its own SDP. */
	class PeerCalls implements CallListener {
		final BlockingQueue<Message> invites = new LinkedBlockingQueue<Message>();
		final BlockingQueue<Message> byes = new LinkedBlockingQueue<Message>();
		final BlockingQueue<Message> accepted = new LinkedBlockingQueue<Message>();
		final BlockingQueue<Call> incoming = new LinkedBlockingQueue<Call>();
		final boolean answer;

		PeerCalls(boolean answer) {
			this.answer = answer;
		}

		/** A call of the peer's. */
		Call call() {
			return new Call(peer, aor("1002"), peerContact(), "1002", "1234", this);
		}

		void listen() {
			call().listen();
		}

		public void onCallIncoming(Call c, NameAddress callee, NameAddress caller, String sdp, Message invite) {
			invites.add(invite);
			incoming.add(c);
			if (answer) {
				c.accept(sdp(21002));
			}
		}

		public void onCallRinging(Call c, Message resp) {
		}

		public void onCallAccepted(Call c, String sdp, Message resp) {
			accepted.add(resp);
		}

		public void onCallRefused(Call c, String reason, Message resp) {
		}

		public void onCallConfirmed(Call c, String sdp, Message ack) {
		}

		public void onCallTimeout(Call c) {
		}

		public void onCallCanceling(Call c, Message cancel) {
		}

		public void onCallClosing(Call c, Message bye) {
			byes.add(bye);
		}

		public void onCallClosed(Call c, Message resp) {
		}
	}

	// ---- the jobs

	@Test
	public void registerLoadsTheGroups() throws Exception {
		login();
		UserAgent ua = Receiver.GetCurUA();
		assertEquals(2, ua.GetAllGrps().GetCount());
		assertEquals("Team A", ua.GetGrpByID("9001").grpName);
		assertEquals("9001", ua.GetCurGrp().grpID);
		assertTrue(Receiver.mSipdroidEngine.isRegistered(true));
	}

	@Test
	public void wrongPasswordFails() throws Exception {
		Ptt.account(server.getPort(), "1001", "wrong");
		Receiver.engine(app);
		Event e = nextEvent();
		assertEquals(EventType.GQT_REGISTER_FAIL, e.getEventType());
		assertEquals("passwdIncorrect", e.getData());
	}

	@Test
	public void pttFloorIsGrantedAndReleased() throws Exception {
		login();
		registerPeer();
		PeerCalls listenerCalls = new PeerCalls(true);
		listenerCalls.listen();
		final PttGrp grp = Receiver.GetCurUA().GetCurGrp();

		GroupCallUtil.makeGroupCall(true, true);
		waitForGroupState(grp, PttGrp.E_Grp_State.GRP_STATE_TALKING);
		Message invite = listenerCalls.invites.poll(20, TimeUnit.SECONDS);
		assertEquals("3ghandset listen", invite.getPttExtensionHeader().getValue());
		assertEquals("9001 1001", invite.getHeader("Subject").getValue());

		GroupCallUtil.makeGroupCall(false, true);
		waitForGroupState(grp, PttGrp.E_Grp_State.GRP_STATE_IDLE);
		assertEquals("1001", grp.prespeakerNum);
	}

	@Test
	public void oneToOneCallIsAnsweredAndHungUp() throws Exception {
		login();
		registerPeer();
		PeerCalls calls = new PeerCalls(true);
		calls.listen();

		assertTrue(CallUtil.makeAudioCall(app, "1002", "Bob"));
		waitForCallState(UserAgent.UA_STATE_INCALL);
		assertNotNull(calls.invites.poll(20, TimeUnit.SECONDS));

		CallUtil.rejectAudioCall();
		assertNotNull(calls.byes.poll(20, TimeUnit.SECONDS));
		assertEquals(UserAgent.UA_STATE_IDLE, Receiver.call_state);
	}

	@Test
	public void messagesGoBothWays() throws Exception {
		login();
		registerPeer();
		final BlockingQueue<Message> inbox = new LinkedBlockingQueue<Message>();
		peer.addSipProviderListener(new MethodIdentifier("MESSAGE"), new SipProviderListener() {
			public void onReceivedMessage(SipProvider sp, Message m) {
				new TransactionServer(sp, m).respondWith(200);
				inbox.add(m);
			}
		});
		final BlockingQueue<Intent> received = new LinkedBlockingQueue<Intent>();
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, new IntentFilter(UserAgent.ACTION_RECEIVE_TEXT_MESSAGE));

		String eid = Receiver.GetCurUA().SendTextMessage("1002", "hello Bob", "m1");
		assertEquals("m1", eid);
		Message delivered = inbox.poll(20, TimeUnit.SECONDS);
		assertEquals("hello Bob", delivered.getBody());

		Message reply = MessageFactory.createMessageRequest(peer, aor("1001"), aor("1002"), "text/plain", "hi Alice");
		new TransactionClient(peer, reply, null).request();
		waitFor(new Condition() {
			public boolean holds() {
				return !received.isEmpty();
			}
		});
		Intent intent = received.poll();
		assertEquals("1002", intent.getStringExtra("1"));
		assertEquals("hi Alice", intent.getStringExtra("3"));
	}

	/** The answer to a card or expense query, a text from the expenses system's number, is read out. */
	@Test
	public void cardMessageIsReadOut() throws Exception {
		login();
		Zed3SpeechSynthesizer.init(app, null); // its static synthesizer may date from an earlier test
		String system = com.ralrebex.sipua.sharedpreferences.SharedPreferencesUtil.getExpensesSystemNumber();
		Message card = MessageFactory.createMessageRequest(peer, aor("1001"), aor(system), "text/plain", "Card 12: 25.00 left");
		new TransactionClient(peer, card, null).request();
		waitFor(new Condition() {
			public boolean holds() {
				android.speech.tts.TextToSpeech tts = org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance();
				return tts != null && shadowOf(tts).getSpokenTextList().contains("Card 12: 25.00 left");
			}
		});
	}

	/** A card answer that comes while the handset speaks is read, with the count, once the speech ends. */
	@Test
	public void cardAnswerDuringSpeechIsReadWhenTheSpeechEnds() throws Exception {
		login();
		// the engine is set up as the app's start screen does (its static synthesizer may date from an earlier test)
		Zed3SpeechSynthesizer.init(app, null);
		Zed3SpeechSynthesizer.startSpeakingNoLimit("Current group Team A");
		waitFor(() -> Zed3SpeechSynthesizer.isSpeaking());
		String system = com.ralrebex.sipua.sharedpreferences.SharedPreferencesUtil.getExpensesSystemNumber();
		new TransactionClient(peer, MessageFactory.createMessageRequest(peer, aor("1001"), aor(system), "text/plain",
				"Card 7: 3.50 left"), null).request();
		waitFor(() -> !CardMessageDBManager.getInstance().queryCardMessage(app).isEmpty());
		// the voice that speaks last (a synthesizer made again after this one was taken speaks on a new voice)
		List<String> spoken = Arrays.asList();
		for (int s = 0; s < 30 && !spoken.contains("Card 7: 3.50 left"); s++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
		}
		assertEquals(Arrays.asList("1 left to read", "Card 7: 3.50 left"),
				spoken.subList(Math.max(0, spoken.size() - 2), spoken.size()));
	}

	@Test
	public void incomingCallIsAnswered() throws Exception {
		login();
		registerPeer();
		PeerCalls calls = new PeerCalls(false);
		Call out = calls.call();
		out.call(aor("1001"), sdp(21004));
		waitForCallState(UserAgent.UA_STATE_INCOMING_CALL);
		CallUtil.answerCall();
		assertNotNull(calls.accepted.poll(20, TimeUnit.SECONDS));
		waitForCallState(UserAgent.UA_STATE_INCALL);
		out.bye();
		waitForCallState(UserAgent.UA_STATE_IDLE);
	}

	/** The call screen a ringing call opens: its accept button answers, its end button hangs up. */
	@Test
	public void callScreenAnswersAndEndsTheCall() throws Exception {
		login();
		registerPeer();
		PeerCalls calls = new PeerCalls(false);
		Call out = calls.call();
		out.call(aor("1001"), sdp(21004));
		waitForCallState(UserAgent.UA_STATE_INCOMING_CALL);
		android.app.Activity screen = ringingCallScreen();
		screen.findViewById(R.id.accept_call).performClick();
		waitForCallState(UserAgent.UA_STATE_INCALL);
		assertNotNull(calls.accepted.poll(20, TimeUnit.SECONDS));
		screen.findViewById(R.id.end_call2).performClick();
		waitForCallState(UserAgent.UA_STATE_IDLE);
		assertNotNull(calls.byes.poll(20, TimeUnit.SECONDS));
	}

	/** The call screen that a ringing call opens (started from the engine's thread). */
	private android.app.Activity ringingCallScreen() throws Exception {
		Intent shown = null;
		for (int i = 0; i < 400 && shown == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			shown = shadowOf(app).getNextStartedActivity();
		}
		return Robolectric.buildActivity(
				Class.forName(shown.getComponent().getClassName()).asSubclass(android.app.Activity.class), shown)
				.setup().get();
	}

	/** 1002 calls with no display name in his INVITE: the call screen names him as the address book does. */
	@Test
	public void callScreenNamesTheCallerFromTheAddressBook() throws Exception {
		android.content.ContentValues bob = new android.content.ContentValues();
		bob.put("number", "1002");
		bob.put("mname", "Bob");
		com.ralrebex.addressbook.DataBaseService.getInstance().insertMembers(bob);
		login();
		registerPeer();
		PeerCalls calls = new PeerCalls(false);
		calls.call().call(aor("1001"), sdp(21004));
		waitForCallState(UserAgent.UA_STATE_INCOMING_CALL);
		android.app.Activity screen = ringingCallScreen();
		assertEquals("Bob", ((TextView) screen.findViewById(R.id.user_name)).getText().toString());
		assertEquals("1002", ((TextView) screen.findViewById(R.id.user_number)).getText().toString());
		screen.findViewById(R.id.end_call).performClick();
		waitForCallState(UserAgent.UA_STATE_IDLE);
		com.ralrebex.addressbook.DataBaseService.getInstance().releaseDbObject();
	}

	/** 1002 answers while the call screen shows, then hangs up: the screen closes, and the next call goes out. */
	@Test
	public void callEndedByThePeerEndsOnTheHandsetAndTheNextCallGoesOut() throws Exception {
		login();
		registerPeer();
		PeerCalls calls = new PeerCalls(false);
		calls.listen();
		assertTrue(CallUtil.makeAudioCall(app, "1002", "Bob"));
		final android.app.Activity screen = Robolectric.buildActivity(
				com.ralrebex.sipua.z106w.ui.Z106wCallActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		Call in = calls.incoming.poll(20, TimeUnit.SECONDS);
		in.accept(sdp(21002));
		// the screen shows the talk (its key pad) and is laid out
		Ptt.waitFor(() -> screen.findViewById(R.id.keyboard_layout_1).getVisibility() == android.view.View.VISIBLE
				&& !screen.getWindow().getDecorView().isLayoutRequested());
		in.bye();
		Ptt.waitFor(() -> Receiver.call_state == UserAgent.UA_STATE_IDLE && screen.isFinishing());
		calls.listen();
		calls.invites.clear();
		assertTrue(CallUtil.makeAudioCall(app, "1002", "Bob"));
		assertNotNull(calls.invites.poll(20, TimeUnit.SECONDS));
	}

	/** Voice calls answered by themselves once the caller-answer setting says so. */
	@Test
	public void incomingCallIsAnsweredByTheAutoAnswerSetting() throws Exception {
		login();
		registerPeer();
		com.ralrebex.sipua.z106w.ui.GQTCallerAnswerSettingActivity setting = Robolectric
				.buildActivity(com.ralrebex.sipua.z106w.ui.GQTCallerAnswerSettingActivity.class).setup().get();
		((android.widget.RadioButton) setting.findViewById(R.id.rb_voice_call_open)).performClick();
		callIsAnsweredAlone();
	}

	/** 1002 calls: the call is answered without anybody touching the screen. */
	private void callIsAnsweredAlone() throws Exception {
		PeerCalls calls = new PeerCalls(false);
		Call out = calls.call();
		out.call(aor("1001"), sdp(21004));
		waitForCallState(UserAgent.UA_STATE_INCALL); // nobody touched the screen
		assertNotNull(calls.accepted.poll(20, TimeUnit.SECONDS));
		out.bye();
		waitForCallState(UserAgent.UA_STATE_IDLE);
	}

	/** Voice calls answered by themselves once the phone UI's basic settings choose the voice auto mode. */
	@Test
	public void incomingCallIsAnsweredByThePhoneUiAnswerMode() throws Exception {
		login();
		registerPeer();
		com.ralrebex.sipua.ui.SettingZHActivity settings = Robolectric
				.buildActivity(com.ralrebex.sipua.ui.SettingZHActivity.class).setup().get();
		settings.findViewById(R.id.ji_ZiD).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_TwoText).performClick();
		callIsAnsweredAlone();
	}

	@Test
	public void othersTalkIsHeardAndTheFloorQueues() throws Exception {
		login();
		registerPeer();
		final PttGrp grp = Receiver.GetCurUA().GetCurGrp();
		PeerCalls calls = new PeerCalls(false);
		Call talk = calls.call();
		Message inv = MessageFactory.createInviteRequest(peer, new SipURL("9001", "127.0.0.1"), aor("9001"), aor("1002"),
				peerContact(), sdp(21006));
		inv.setPttExtensionHeader("3ghandset create");
		talk.call(inv);
		assertEquals("3ghandset accept", calls.accepted.poll(20, TimeUnit.SECONDS).getPttExtensionHeader().getValue());
		waitForGroupState(grp, PttGrp.E_Grp_State.GRP_STATE_LISTENING);
		assertEquals("1002", grp.speakerN);

		// our key while 1002 talks: queued, then granted when 1002 lets go
		GroupCallUtil.makeGroupCall(true, true);
		waitForGroupState(grp, PttGrp.E_Grp_State.GRP_STATE_QUEUE);
		Message release = talk.createRequest("INFO", null, null);
		release.setPttExtensionHeader("3ghandset release");
		talk.sendRequest(release, null);
		waitForGroupState(grp, PttGrp.E_Grp_State.GRP_STATE_TALKING);
		GroupCallUtil.makeGroupCall(false, true);
		waitForGroupState(grp, PttGrp.E_Grp_State.GRP_STATE_IDLE);
	}

	@Test
	public void unknownUserFails() throws Exception {
		Ptt.account(server.getPort(), "1009", "1234");
		Receiver.engine(app);
		assertEquals("userNotExist", nextEvent().getData());
	}

	@Test
	public void logOutDeregisters() throws Exception {
		login();
		registerPeer();
		Receiver.engine(app).expire(-1);
		waitFor(new Condition() {
			public boolean holds() {
				return !Receiver.mSipdroidEngine.isRegistered(); // the server has answered the unregister
			}
		});
		Receiver.engine(app).halt();
		final BlockingQueue<Message> refused = new LinkedBlockingQueue<Message>();
		new Call(peer, aor("1002"), peerContact(), "1002", "1234", new PeerCalls(false) {
			public void onCallRefused(Call c, String reason, Message resp) {
				refused.add(resp);
			}
		}).call(aor("1001"), sdp(21008));
		assertEquals(480, refused.poll(20, TimeUnit.SECONDS).getStatusLine().getCode());
	}

	@Test
	public void switchedGroupStaysCurrent() throws Exception {
		login();
		int index = Receiver.GetCurUA().GetAllGrps().getGrpInt("9002");
		PttManagerService.getDefault().changeTalkGroup(index);
		assertEquals("9002", Receiver.GetCurUA().GetCurGrp().grpID);
		Receiver.mSipdroidEngine.halt();
		Receiver.mSipdroidEngine = null;
		login();
		assertEquals("9002", Receiver.GetCurUA().GetCurGrp().grpID);
	}

	@Test
	public void tempGroupIsMadeWithChosenMembers() throws Exception {
		login();
		registerPeer();
		PeerCalls calls = new PeerCalls(true);
		calls.listen();
		TempGroupCallUtil.makeTempGroupCall(app, "Fire", new ArrayList<String>(Arrays.asList("1001", "1002")), true);
		Message invite = calls.invites.poll(20, TimeUnit.SECONDS);
		assertEquals("3ghandset tmpgrpcreate Fire", invite.getPttExtensionHeader().getValue());
		final PttGrp grp = Receiver.GetCurUA().GetCurGrp();
		assertEquals("Fire", grp.grpName);
		waitForGroupState(grp, PttGrp.E_Grp_State.GRP_STATE_IDLE);
		assertEquals("80001", grp.grpID);
	}

	/** Digit key 2 held: a temporary group with the contact stored for key 2. */
	@Test
	public void heldDigitKeyCallsItsShortcutContact() throws Exception {
		login();
		registerPeer();
		PeerCalls calls = new PeerCalls(true);
		calls.listen();
		TempGroupCallUtil.update09MapNumber(2, "Bob", "1002");
		new Key09EventProcessor().onKeyCode09LongClick(android.view.KeyEvent.KEYCODE_2);
		Message invite = calls.invites.poll(20, TimeUnit.SECONDS);
		assertNotNull(invite);
		assertTrue(invite.getPttExtensionHeader().getValue().startsWith("3ghandset tmpgrpcreate"));
	}

	/** 1002 makes a temporary group with 1001; the prompt's button answers. */
	private PttGrp tempGroupInvite(String name, int button) throws Exception {
		Message inv = MessageFactory.createInviteRequest(peer, new SipURL("1002", "127.0.0.1"), aor("1002"), aor("1002"),
				peerContact(), sdp(21010));
		inv.setPttExtensionHeader("3ghandset tmpgrpcreate " + name);
		inv.setHeader(new Header(SipHeaders.Ptt_Member, "1001"));
		new Call(peer, aor("1002"), peerContact(), "1002", "1234", new PeerCalls(false)).call(inv);
		waitFor(new Condition() {
			public boolean holds() {
				// the engine's thread sets the mode, then opens the prompt
				return UserAgent.isTempGrpCallMode && shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		Intent prompt = shadowOf(app).getNextStartedActivity();
		assertEquals(GrpCallNotify.class.getName(), prompt.getComponent().getClassName());
		Robolectric.buildActivity(GrpCallNotify.class, prompt).setup().get().findViewById(button).performClick();
		return Receiver.GetCurUA().GetCurGrp();
	}

	@Test
	public void incomingTempGroupIsRejectedOrAccepted() throws Exception {
		login();
		registerPeer();
		tempGroupInvite("Fire", R.id.button_cancel);
		waitFor(new Condition() {
			public boolean holds() {
				return !UserAgent.isTempGrpCallMode;
			}
		});
		PttGrp grp = tempGroupInvite("Flood", R.id.button_ok);
		assertEquals("Flood", grp.grpName);
		waitForGroupState(grp, PttGrp.E_Grp_State.GRP_STATE_LISTENING);
	}

	@Test
	public void unansweredCallIsMissed() throws Exception {
		login();
		registerPeer();
		Call out = new PeerCalls(false).call();
		out.call(aor("1001"), sdp(21012));
		waitForCallState(UserAgent.UA_STATE_INCOMING_CALL);
		out.cancel();
		waitForCallState(UserAgent.UA_STATE_IDLE);
		List<CallHistoryBean> missed = PttCallHistoryManager.queryPttCallHistroyByType(app, 3);
		assertEquals(1, missed.size());
		assertEquals("1002", missed.get(0).getNumber());
	}

	@Test
	public void videoCallCarriesVideoMedia() throws Exception {
		login();
		registerPeer();
		PeerCalls calls = new PeerCalls(false);
		Call out = calls.call();
		out.call(aor("1001"), new SessionDescriptor(sdp(21014)).addMedia(new MediaField("video", 21016, 0, "RTP/AVP",
				"99")).toString());
		waitForCallState(UserAgent.UA_STATE_INCOMING_CALL);
		CallUtil.answerCall();
		Message ok = calls.accepted.poll(20, TimeUnit.SECONDS);
		assertNotNull(new SessionDescriptor(ok.getBody()).getMediaDescriptor("video"));
		// the answered call opens the video call screen (after the ringing prompt), which shows the caller
		Intent shown;
		do {
			shown = shadowOf(app).getNextStartedActivity();
		} while (!shown.getComponent().getClassName().endsWith("Z106wCameraCall"));
		final android.app.Activity screen = Robolectric.buildActivity(
				com.ralrebex.sipua.z106w.ui.Z106wCameraCall.class, shown).setup().get();
		assertEquals("1002", ((TextView) screen.findViewById(R.id.vcallname)).getText().toString());
		out.bye();
		Ptt.waitFor(screen::isFinishing);
	}

	/** The end key on the prompt of an outgoing video call that rings: the call is cancelled. */
	@Test
	public void endKeyCancelsAnOutgoingVideoCall() throws Exception {
		login();
		registerPeer();
		PeerCalls calls = new PeerCalls(false);
		calls.listen();
		assertTrue(CallUtil.makeVideoCall(app, "1002", "Bob"));
		assertNotNull(calls.invites.poll(20, TimeUnit.SECONDS));
		android.app.Activity prompt = Robolectric.buildActivity(com.ralrebex.sipua.z106w.ui.Z106wDemoCallScreen.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		for (int action : new int[] { android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP }) {
			prompt.dispatchKeyEvent(new android.view.KeyEvent(0, 0, action, android.view.KeyEvent.KEYCODE_ENDCALL, 0, 0,
					0, 0, android.view.KeyEvent.FLAG_FROM_SYSTEM));
		}
		Ptt.waitFor(() -> Receiver.call_state == UserAgent.UA_STATE_IDLE && prompt.isFinishing());
	}

	@Test
	public void messageKeptOfflineIsDeliveredOnRegistration() throws Exception {
		registerPeer();
		final BlockingQueue<Intent> received = new LinkedBlockingQueue<Intent>();
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, new IntentFilter(UserAgent.ACTION_RECEIVE_TEXT_MESSAGE));
		Message m = MessageFactory.createMessageRequest(peer, aor("1001"), aor("1002"), "text/plain", "while away");
		final BlockingQueue<Message> kept = new LinkedBlockingQueue<Message>();
		new TransactionClient(peer, m, new TransactionClientListener() {
			public void onTransProvisionalResponse(TransactionClient tc, Message resp) {
			}

			public void onTransSuccessResponse(TransactionClient tc, Message resp) {
				kept.add(resp);
			}

			public void onTransFailureResponse(TransactionClient tc, Message resp) {
			}

			public void onTransTimeout(TransactionClient tc) {
			}
		}).request();
		assertNotNull(kept.poll(20, TimeUnit.SECONDS)); // the server keeps it until 1001 registers
		login();
		waitFor(new Condition() {
			public boolean holds() {
				return !received.isEmpty();
			}
		});
		assertEquals("while away", received.poll().getStringExtra("3"));
	}

	@Test
	public void sosKeyCallsTheAlarmNumber() throws Exception {
		login();
		registerPeer();
		PeerCalls calls = new PeerCalls(true);
		calls.listen();
		SharedPreferencesUtil.setAlarmNumber("1002");
		IntentHandleService.getService().onHandleIntent(app, new Intent("com.ralrebex.action.ALARM_EMERGENCY_DOWN"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNotNull(calls.invites.poll(20, TimeUnit.SECONDS));
		waitForCallState(UserAgent.UA_STATE_INCALL);
	}

	@Test
	public void passwordIsChangedOnTheServer() throws Exception {
		Ptt.account(server.getPort(), "13800000001", "12345");
		Receiver.engine(app);
		assertEquals(EventType.GQT_REGISTER_SUCCESS, nextEvent().getEventType());
		final BlockingQueue<Intent> result = new LinkedBlockingQueue<Intent>();
		IntentFilter filter = new IntentFilter(ChangePasswordActivity.CHANGE_PWD_SUCCEED);
		filter.addAction(ChangePasswordActivity.CHANGE_PWD_FAILURE);
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				result.add(intent);
			}
		}, filter);
		DeviceInfo.CMS_LOGIN_CONFIG = "1"; // the account came from the config server
		ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		((TextView) screen.findViewById(R.id.old_pwd)).setText("12345");
		((TextView) screen.findViewById(R.id.new_pwd)).setText("54321");
		((TextView) screen.findViewById(R.id.ok_pwd)).setText("54321");
		screen.findViewById(R.id.loginout).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return !result.isEmpty();
			}
		});
		assertEquals(ChangePasswordActivity.CHANGE_PWD_SUCCEED, result.poll().getAction());
		// the next login takes the new password
		Receiver.mSipdroidEngine.halt();
		Receiver.mSipdroidEngine = null;
		Ptt.account(server.getPort(), "13800000001", "54321");
		Receiver.engine(app);
		assertEquals(EventType.GQT_REGISTER_SUCCESS, nextEvent().getEventType());
	}
}
