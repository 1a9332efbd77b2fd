package com.ralrebex.sipua.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.ralrebex.message.MessageProvider;
import com.ralrebex.message.Provider;
import com.ralrebex.message.ZedMessageManager;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.utils.MessageTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

/** Multi-part messages over the offline-data connection: upload and reception. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OfflineDataMessageTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		SipUAApp.mContext = context;
		Robolectric.setupContentProvider(MessageProvider.class, Provider.AUTHORITY);
	}

	private static byte[] message(String text, byte[] attachment) throws Exception {
		MultiMessage mms = new MultiMessage(null);
		mms.setAttachments(2);
		mms.setBody_type("text/plain");
		mms.setBody_length(text.getBytes("UTF-8").length);
		mms.setFile_name("photo.jpg");
		mms.setAttachment_type("image/jpeg");
		mms.setAttachment_length(attachment.length);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(mms.getMessageHeader().getBytes("UTF-8"));
		out.write(text.getBytes("UTF-8"));
		out.write(attachment);
		return out.toByteArray();
	}

	@Test
	public void uploadSendsCheckHeaderThenFileAndReportsSuccess() throws Exception {
		final byte[] data = message("hello", new byte[] { 1, 2, 3, 4 });
		File dir = new File(MessageTools.getCacheDir());
		dir.mkdirs();
		File file = new File(dir, "mms_e1.txt");
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(data);
		fos.close();

		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		final ByteArrayOutputStream received = new ByteArrayOutputStream();
		Thread peer = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Socket s = server.accept();
					InputStream in = s.getInputStream();
					byte[] buf = new byte[1024];
					int n;
					while ((n = in.read(buf)) != -1) {
						received.write(buf, 0, n);
					}
					s.getOutputStream().write("OK\r\n".getBytes());
					s.close();
				} catch (Exception e) {
					// the assertions below fail
				}
			}
		});
		peer.start();
		new SendMessageThread("127.0.0.1", server.getLocalPort(), context, "e1chk7", "e1").run();
		peer.join(5000);
		server.close();

		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		expected.write("e1chk7\r\n".getBytes());
		expected.write(data);
		assertEquals(new String(expected.toByteArray(), "ISO-8859-1"), new String(received.toByteArray(), "ISO-8859-1"));
		assertFalse(file.exists());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		boolean succeeded = false;
		for (Intent intent : sent) {
			succeeded |= MessageDialogueActivity.SEND_TEXT_SUCCEED.equals(intent.getAction())
					&& "e1".equals(intent.getStringExtra("0"));
		}
		assertTrue(succeeded);
	}

	@Test
	public void receivedMessageIsStoredWithItsAttachment() throws Exception {
		byte[] data = message("look", new byte[] { 9, 8, 7 });
		new ReceiveMessageThread("127.0.0.1", 0, context, data.length, "e2", "chk", true, "2001", "65535", null)
				.receive(new ByteArrayInputStream(data));

		Cursor c = ZedMessageManager.query(context, "e_id = 'e2'");
		assertTrue(c.moveToFirst());
		assertEquals("2001", c.getString(c.getColumnIndex("address")));
		assertEquals("look", c.getString(c.getColumnIndex("txtbody")));
		assertEquals(ZedMessageManager.MESSAGE_TYPE_IMAGE, c.getString(c.getColumnIndex("_type")));
		File saved = new File(c.getString(c.getColumnIndex("mmbody")));
		c.close();
		assertEquals(3, saved.length());
	}
}
