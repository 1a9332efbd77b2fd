package com.ralrebex.sipua.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrebex.sipua.R;
import com.ralrebex.addressbook.AddressBookUtils;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.message.TreePoint;
import com.ralrebex.sipua.message.TreeUtils;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.welcome.AutoLoginService;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.CryptAES;
import com.ralrebex.utils.Tools;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import stubs.server.abook.AbookServer;
import stubs.server.meeting.MeetingServer;

/** Meetings against the meeting server stand-in: book, list, join, delete. */
@RunWith(RobolectricTestRunner.class)
public class MeetingsTest {

	private MeetingServer server;

	@Before
	public void setUp() throws Exception {
		SipUAApp.mContext = RuntimeEnvironment.getApplication();
		server = new MeetingServer(0);
		server.start();
		String base = "http://127.0.0.1:" + server.getPort();
		AutoLoginService.getDefault().saveServers(new JSONObject().put("meeting", base + "/")
				.put("meeturl", base + "/room").put("meetms", "ws://127.0.0.1:" + server.getPort() + "/ms"));
	}

	@After
	public void tearDown() {
		server.stop();
		TreeUtils.attendees.clear();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The user's meetings of the coming week, as the meeting list screen asks for them. */
	private List<meetings> listMeetings() throws InterruptedException {
		return listMeetings(System.currentTimeMillis() - 60000);
	}

	private List<meetings> listMeetings(long from) throws InterruptedException {
		final AtomicReference<List<meetings>> result = new AtomicReference<>();
		final boolean[] answered = new boolean[1];
		long now = System.currentTimeMillis();
		meetinghttpInterface.Meetings(Tools.getMeetToken(), "", "", from + "", (now + 7 * 24 * 3600 * 1000L) + "", "", "100",
				"", Settings.getUserName(), new meetinghttpInterface.Meetingrecodcallback<meetings>() {
					@Override
					public void Callback(List<meetings> list) {
						result.set(list);
						answered[0] = true;
					}
				});
		waitFor(() -> answered[0]);
		assertTrue(answered[0]);
		return result.get();
	}

	@Test
	public void bookListJoinAndDelete() throws Exception {
		TreeUtils.attendees.add(new TreePoint.Attendee("Visitor", "13800000000"));
		MakeMeetingActivity book = Robolectric.buildActivity(MakeMeetingActivity.class).setup().get();
		((EditText) book.findViewById(R.id.mettingname)).setText("Weekly review");
		book.findViewById(R.id.start_meet).performClick();
		waitFor(book::isFinishing);
		assertTrue(book.isFinishing());

		List<meetings> list = listMeetings();
		assertEquals(1, list.size());
		meetings booked = list.get(0);
		assertEquals("Weekly review", booked.getMeetingname());
		assertEquals(1800, Long.parseLong(booked.getEndtime()) - Long.parseLong(booked.getStarttime()));

		final AtomicReference<meetingpartis> details = new AtomicReference<>();
		meetinghttpInterface.Meeting(Tools.getMeetToken(), booked.getMid(), "", details::set);
		waitFor(() -> details.get() != null);
		assertEquals(2, details.get().getParticipants().size());
		assertEquals("13800000000", details.get().getParticipants().get(0).getHtxid());

		MeetingJoinActivity join = Robolectric.buildActivity(MeetingJoinActivity.class).setup().get();
		((EditText) join.findViewById(R.id.mettingname)).setText(booked.getMeetingnumber());
		join.findViewById(R.id.start_meet).performClick();
		Intent toRoom = shadowOf(join).getNextStartedActivity();
		MeetingMainActivity room = Robolectric.buildActivity(MeetingMainActivity.class, toRoom).setup().get();
		WebView webView = room.findViewById(R.id.webView);
		String url = shadowOf(webView).getLastLoadedUrl();
		String roomUrl = AutoLoginService.getDefault().getMeeturlserverMode() + "?params=";
		assertTrue(url.startsWith(roomUrl));
		JSONObject params = new JSONObject(new String(Base64.decode(url.substring(roomUrl.length()), Base64.DEFAULT)));
		assertEquals(booked.getMeetingnumber(), params.getString("meetingNumber"));
		Controlerjs bridge = (Controlerjs) shadowOf(webView).getJavascriptInterface("jsInterface");
		bridge.AndroidcallInterface("onLeave");
		assertTrue(room.isFinishing());

		Map<String, RequestBody> map = new HashMap<>();
		map.put("mid", RequestBody.create(MediaType.parse("text/plain"), booked.getMid()));
		final boolean[] deleted = new boolean[1];
		meetinghttpInterface.delete(Tools.getMeetToken(), map, new meetinghttpInterface.Meetingparcallbacks() {
			public void success() {
				deleted[0] = true;
			}

			public void error(String message) {
			}

			public void failure() {
			}
		});
		waitFor(() -> deleted[0]);
		assertTrue(deleted[0]);
		assertNull(listMeetings());
	}

	@Test
	public void historyRowOpensItsMeeting() throws Exception {
		long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
		final boolean[] booked = new boolean[1];
		meetinghttpInterface.bookmeeting(Tools.getMeetToken(), "Site audit", Tools.parseTime(yesterday), Tools.parseUnixTimetwo(yesterday),
				"0", "30", new ArrayList<numList>(), "0", (ok, message) -> booked[0] = ok);
		waitFor(() -> booked[0]);

		MeetingHistoricalActivity history = Robolectric.buildActivity(MeetingHistoricalActivity.class).setup().get();
		RecyclerView rows = history.findViewById(R.id.recycler_view);
		waitFor(() -> rows.getAdapter() != null);
		rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		rows.layout(0, 0, 480, 800);
		View row = rows.findViewHolderForAdapterPosition(1).itemView;
		String number = ((TextView) row.findViewById(R.id.tv_location)).getText().toString();
		row.performClick();
		Intent toDetails = shadowOf(history).getNextStartedActivity();
		Activity details = Robolectric.buildActivity(Class.forName(toDetails.getComponent().getClassName()).asSubclass(Activity.class), toDetails).setup().get();
		waitFor(() -> shadowOf(details.getWindow().getDecorView()).innerText().contains(number));
		String shown = shadowOf(details.getWindow().getDecorView()).innerText();
		assertTrue(shown, shown.contains("Site audit") && shown.contains(number));
	}

	@Test
	public void meetingWithoutTitleIsRefused() throws Exception {
		MakeMeetingActivity book = Robolectric.buildActivity(MakeMeetingActivity.class).setup().get();
		((EditText) book.findViewById(R.id.mettingname)).setText("");
		book.findViewById(R.id.start_meet).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("会议名称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(book.isFinishing());
		assertNull(listMeetings());
	}

	@Test
	public void startBeforeNowIsRefusedAndTheShownStartIsBooked() throws Exception {
		MakeMeetingActivity book = Robolectric.buildActivity(MakeMeetingActivity.class).setup().get();
		TextView start = book.findViewById(R.id.m_start_time_size);
		String shown = start.getText().toString();
		start.performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		TimePicker time = first(picker.getWindow().getDecorView(), TimePicker.class);
		time.setHour(0); // today 00:00, before now
		time.setMinute(0);
		ArrayList<View> submit = new ArrayList<>();
		picker.getWindow().getDecorView().findViewsWithText(submit, "确定", View.FIND_VIEWS_WITH_TEXT);
		submit.get(0).performClick();
		assertEquals(shown, start.getText().toString());

		((EditText) book.findViewById(R.id.mettingname)).setText("Site visit");
		book.findViewById(R.id.start_meet).performClick();
		waitFor(book::isFinishing);
		assertTrue(book.isFinishing());
		List<meetings> list = listMeetings(System.currentTimeMillis() - 24 * 3600 * 1000L);
		assertEquals(1, list.size());
		assertEquals(shown, Tools.parseUnixTime(list.get(0).getStarttime()));
	}

	@Test
	public void weekdayCancelAfterAConfirmClearsTheShownDaysWithTheCodes() {
		MakeMeetingActivity book = Robolectric.buildActivity(MakeMeetingActivity.class).setup().get();
		android.widget.PopupWindow pop = new android.widget.PopupWindow(book);
		new MakeMeetingMondayToggleListener(book, new android.widget.ImageView(book)).onClick(null);
		new MakeMeetingWeekdayConfirmListener(book, pop).onClick(null);
		assertEquals("2,", book.weekstr);
		new MakeMeetingWeekdayCancelListener(book, pop).onClick(null);
		assertEquals("", book.weekstr);
		assertEquals("", book.m_period_s_size.getText().toString());
	}

	@Test
	public void organisationTabListsTheDepartments() throws Exception {
		AbookServer abook = new AbookServer(0, new File("stubs/servers/data/abook.properties"));
		abook.start();
		try {
			SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE).edit()
					.putString("username", CryptAES.AES_Encrypt(CryptAES.keyStr, "1001"))
					.putString("password", CryptAES.AES_Encrypt(CryptAES.keyStr, "1234"))
					.putString("server", CryptAES.AES_Encrypt(CryptAES.keyStr, "127.0.0.1")).commit();
			Settings.mUserName = null;
			DeviceInfo.http_port = String.valueOf(abook.getPort());
			CountDownLatch downloaded = new CountDownLatch(1);
			AddressBookUtils.getNewAddressBookFor106(r -> downloaded.countDown());
			assertTrue(downloaded.await(20, TimeUnit.SECONDS));

			InitiatetemMeetingActivity pick = Robolectric.buildActivity(InitiatetemMeetingActivity.class).setup().get();
			pick.findViewById(R.id.tv_company_lei).performClick();
			ListView tree = pick.findViewById(R.id.search_departmentList);
			assertTrue(tree.getAdapter() != null && tree.getAdapter().getCount() > 0);
		} finally {
			DataBaseService.getInstance().releaseDbObject();
			Settings.mUserName = null;
			abook.stop();
		}
	}

	private static <T extends View> T first(View v, Class<T> cls) {
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = first(((ViewGroup) v).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
