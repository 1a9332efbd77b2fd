package com.ralrebex.sipua.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.message.ZedMessageManager;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.ui.Ptt;
import com.ralrebex.utils.Tools;

import org.dratevan.sip.address.NameAddress;
import org.dratevan.sip.address.SipURL;
import org.dratevan.sip.message.MessageFactory;
import org.dratevan.sip.provider.SipProvider;
import org.dratevan.sip.transaction.TransactionClient;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;

import stubs.server.abook.AbookServer;

/** The chat screen a contact's "message" opens. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MessageDialogueTest {
	@Rule
	public final Ptt ptt = new Ptt();

	@Test
	public void textTypedInTheDialogueIsSentAndDelivered() throws Exception {
		MessageDialogueActivity chat = openChatWithBob();
		Context app = RuntimeEnvironment.getApplication();
		((EditText) chat.findViewById(R.id.edtInputMsg)).setText("hello Bob");
		chat.findViewById(R.id.send_button).performClick();

		String status = null;
		for (int i = 0; i < 400 && !String.valueOf(ZedMessageManager.SEND_STATUS_SUCCESS).equals(status); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			Cursor c = ZedMessageManager.query(app, "address = '1002'");
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals("hello Bob", c.getString(c.getColumnIndex("txtbody")));
			status = c.getString(c.getColumnIndex("status"));
			c.close();
		}
		assertEquals(String.valueOf(ZedMessageManager.SEND_STATUS_SUCCESS), status);
		assertTrue(((EditText) chat.findViewById(R.id.edtInputMsg)).getText().toString().isEmpty());
	}

	@Test
	public void aTextThatArrivesShowsInTheOpenChatWithItsTime() throws Exception {
		// to one's own number: the server relays the text back, and it arrives while the chat is open
		MessageDialogueActivity chat = openChat("1001");
		((EditText) chat.findViewById(R.id.edtInputMsg)).setText("are you there?");
		chat.findViewById(R.id.send_button).performClick();
		ListView list = (ListView) chat.findViewById(R.id.lsvItemsMsg1);
		Ptt.waitFor(() -> list.getAdapter().getCount() == 2);
		shadowOf(list).populateItems();
		for (int i = 0; i < 2; i++) { // the sent row under "Me", the received one under the sender
			View row = list.getChildAt(i);
			assertEquals("are you there?", ((TextView) row.findViewById(R.id.message_item_body)).getText().toString());
			String head = ((TextView) row.findViewById(R.id.message_item_head)).getText().toString();
			assertTrue(head, head.matches("(Me|1001)  \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		}
		// the conversations list shows the chat's newest message with the same time
		ListView chats = (ListView) Robolectric.buildActivity(MessageMainActivity.class).setup().get()
				.findViewById(R.id.message_main_list);
		shadowOf(chats).populateItems();
		String line = ((TextView) chats.getChildAt(0).findViewById(android.R.id.text2)).getText().toString();
		assertTrue(line, line.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d  are you there\\?"));
	}

	@Test
	public void aTextFromBobShowsUnderHisAddressBookName() throws Exception {
		AbookServer book = new AbookServer(0, new File("stubs/servers/data/abook.properties"));
		book.start();
		SipProvider peer = new SipProvider("127.0.0.1", 0);
		try {
			ptt.addressBook(book); // 1002 is Bob there
			MessageDialogueActivity chat = openChatWithBob();
			peer.setOutboundProxy(new SipURL(null, "127.0.0.1", ptt.server.getPort()));
			Ptt.register(peer, "1002");
			new TransactionClient(peer, MessageFactory.createMessageRequest(peer, new NameAddress(new SipURL("1001",
					"127.0.0.1")), new NameAddress(new SipURL("1002", "127.0.0.1")), "text/plain", "hi Alice"), null).request();
			ListView list = (ListView) chat.findViewById(R.id.lsvItemsMsg1);
			Ptt.waitFor(() -> list.getAdapter().getCount() == 1);
			shadowOf(list).populateItems();
			String head = ((TextView) list.getChildAt(0).findViewById(R.id.message_item_head)).getText().toString();
			assertTrue(head, head.startsWith("Bob  "));
		} finally {
			peer.halt();
			DataBaseService.getInstance().releaseDbObject();
			book.stop();
		}
	}

	@Test
	public void receivedLocationOpensTheMapAtItsPoint() throws Exception {
		MessageDialogueActivity chat = openChatWithBob();
		// a location from Bob, fetched over the offline-data connection as his MessageSender wrote it
		String place = "{\"longitude\":121.5,\"latitude\":31.2,\"describe\":\"Bund\"}";
		MultiMessage mms = new MultiMessage(null);
		mms.setAttachments(1);
		mms.setFile_name("gis");
		mms.setAttachment_type("text/json");
		mms.setAttachment_length(place.length());
		new ReceiveMessageThread("127.0.0.1", 0, RuntimeEnvironment.getApplication(), 0, "e9", "chk", true, "1002", "65535", null)
				.receive(new ByteArrayInputStream((mms.getGisMessageHeader() + place).getBytes("UTF-8")));
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) chat.findViewById(R.id.lsvItemsMsg1);
		shadowOf(list).populateItems();
		TextView row = (TextView) list.getChildAt(0).findViewById(R.id.message_item_body);
		assertTrue(row.getText().toString().endsWith("Bund"));

		list.getChildAt(0).performClick();
		JSMapActivity map = Robolectric.buildActivity(JSMapActivity.class, shadowOf(chat).getNextStartedActivity())
				.setup().get();
		assertEquals(View.INVISIBLE, map.findViewById(R.id.btn_location_send).getVisibility());
		WebView web = (WebView) map.findViewById(R.id.webView);
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/test.html");
		assertEquals("javascript:showMarker(121.5,31.2)", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void locationIsUploadedToTheServerAndFetchedByItsRecipient() throws Exception {
		// to one's own number: the PTT stand-in takes the upload on its data port and tells 1001, who fetches it
		MessageDialogueActivity chat = openChat("1001");
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE).edit().putInt("maptype", 1)
				.commit();
		chat.findViewById(R.id.btn_location).performClick();
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), android.app.Activity.RESULT_OK,
				new Intent().putExtra("latitude", 31.2).putExtra("longitude", 121.5).putExtra("address", "Bund"));

		String sent = "direct = " + ZedMessageManager.DIRECT_MSG_SEND + " and status = '"
				+ ZedMessageManager.SEND_STATUS_SUCCESS + "'";
		String received = "direct = " + ZedMessageManager.DIRECT_MSG_RECEIVE + " and mmbody like '%Bund%'";
		Ptt.waitFor(() -> ZedMessageManager.query(app, sent).getCount() == 1
				&& ZedMessageManager.query(app, received).getCount() == 1);
		Cursor c = ZedMessageManager.query(app, received);
		c.moveToFirst();
		assertEquals("1001", c.getString(c.getColumnIndex("address")));
		assertEquals(ZedMessageManager.MESSAGE_TYPE_LOCATION, c.getString(c.getColumnIndex("_type")));
		c.close();
	}

	@Test
	public void aPlaceLocatedAfterSwitchingAwayFromTheMapIsSent() throws Exception {
		MessageDialogueActivity chat = openChatWithBob();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE).edit().putInt("maptype", 1)
				.commit();
		// location is on in the settings (high accuracy)
		Tools.setGpsMode(app.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE), 1);
		shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		chat.findViewById(R.id.btn_location).performClick();
		ActivityController<JSMapActivity> map = Robolectric.buildActivity(JSMapActivity.class,
				shadowOf(chat).getNextStartedActivity()).setup();
		shadowOf(gps).simulateLocation(fix(31.2, 121.5));
		shadowOf(Looper.getMainLooper()).idle();

		// the user switches to another app and comes back, then the handset moves on
		map.pause().stop().restart().start().resume();
		shadowOf(gps).simulateLocation(fix(31.3, 121.6));
		shadowOf(Looper.getMainLooper()).idle();
		map.get().findViewById(R.id.btn_location_send).performClick();

		assertEquals(android.app.Activity.RESULT_OK, shadowOf(map.get()).getResultCode());
		assertEquals(31.3, shadowOf(map.get()).getResultIntent().getDoubleExtra("latitude", 0), 0);
	}

	private static Location fix(double latitude, double longitude) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	private MessageDialogueActivity openChatWithBob() throws Exception {
		return openChat("1002");
	}

	private MessageDialogueActivity openChat(String address) throws Exception {
		DeviceInfo.CONFIG_SUPPORT_IM = false;
		Context app = RuntimeEnvironment.getApplication();
		// as the address book's member menu opens it
		Intent open = new Intent(app, MessageDialogueActivity.class).putExtra("userName", "Bob")
				.putExtra("type", "shortcut").putExtra("address", address);
		return Robolectric.buildActivity(MessageDialogueActivity.class, open).setup().get();
	}

	@After
	public void tearDown() {
		DeviceInfo.CONFIG_SUPPORT_IM = true;
	}
}
