package com.ralrebex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.ralrebex.settings.FileUploadActivity;
import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.welcome.AutoLoginService;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.MyFtpClient;
import com.ralrebex.utils.MyFtpStatusImp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.upload.FtpStandIn;

/** A recorded video waiting in the upload table goes to the FTP server over Wi-Fi and is marked sent. */
@RunWith(RobolectricTestRunner.class)
public class FtpUploadTest {

	private FtpStandIn ftp;
	private File home;
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// the upload client and the upload table are made anew for each test's server
		MyFtpStatusImp.initMyFtpStatusImp();
		MyFtpClient.initMyFtpClient();
		CallHistoryDatabase.getInstance(context).releasCallHistoryDbObject();
		home = Files.createTempDirectory("ftphome").toFile();
		ftp = onWifi(home);
	}

	/** The FTP stand-in (files into home) that the app's upload settings name, with the handset on Wi-Fi. */
	static FtpStandIn onWifi(File home) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// the server takes a free port itself: a port found free first and bound later may be taken in between
		FtpStandIn ftp = new FtpStandIn(0, home, "recorder", "secret").start();
		int port = ftp.getPort();
		Settings.mUserName = "1001001";
		context.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE).edit()
				.putString("server", "127.0.0.1").putString("FTP_USER", "recorder").putString("FTP_PWSS", "secret")
				.commit();
		AutoLoginService.getDefault().saveUploadIp("127.0.0.1");
		DeviceInfo.PORT_FTP = port;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		return ftp;
	}

	@After
	public void tearDown() {
		ftp.stop();
	}

	private int status(String name) {
		Cursor c = CallHistoryDatabase.getInstance(context).mQuery(CallHistoryDatabase.Video_Table_Name, "name='" + name + "'");
		try {
			return c.moveToFirst() ? c.getInt(c.getColumnIndex("status")) : -1;
		} finally {
			c.close();
		}
	}

	@Test
	public void recordedVideoIsUploaded() throws Exception {
		String name = "UPLOAD_VIDEO-1001001-1001001-1700000000-1700000010--ip_address-ALL-mkv.mp4";
		File video = new File(context.getFilesDir(), name);
		Files.write(video.toPath(), "video bytes".getBytes(StandardCharsets.UTF_8));
		ContentValues row = new ContentValues();
		row.put("name", name);
		row.put("path", video.getAbsolutePath());
		row.put("type", "0");
		row.put("begin", 1700000000000L);
		row.put("end", 1700000010000L);
		row.put("status", 0);
		row.put("isdelete", 0);
		row.put("fileid", "42");
		CallHistoryDatabase.getInstance(context).insert(CallHistoryDatabase.Video_Table_Name, row);

		MyFtpStatusImp.getMyFtpStatusImp(context).upload();

		for (int i = 0; i < 200 && status(name) != 1; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertEquals(1, status(name));
		File[] uploaded = home.listFiles();
		assertEquals(1, uploaded.length);
		assertTrue(uploaded[0].getName().contains("-42-127.0.0.1-ALL-mkv-"));
		assertEquals("video bytes", new String(Files.readAllBytes(uploaded[0].toPath()), StandardCharsets.UTF_8));
	}

	/** A SIP user name shorter than six characters does not stop the upload. */
	@Test
	public void recordedVideoIsUploadedForAShortUserName() throws Exception {
		Settings.mUserName = "1001";
		recordedVideoIsUploaded();
	}

	/** A video in a folder whose name has an apostrophe is uploaded and marked sent too. */
	@Test
	public void videoInAFolderWithAnApostropheIsUploaded() throws Exception {
		String name = "UPLOAD_VIDEO-1001001-1001001-1700000000-1700000010--ip_address-ALL-mkv.mp4";
		File video = new File(context.getFilesDir(), "Gate's videos/" + name);
		video.getParentFile().mkdirs();
		Files.write(video.toPath(), "video bytes".getBytes(StandardCharsets.UTF_8));
		ContentValues row = new ContentValues();
		row.put("name", name);
		row.put("path", video.getAbsolutePath());
		row.put("begin", 1700000000000L);
		row.put("end", 1700000010000L);
		row.put("status", 0);
		row.put("isdelete", 0);
		CallHistoryDatabase.getInstance(context).insert(CallHistoryDatabase.Video_Table_Name, row);

		MyFtpStatusImp.getMyFtpStatusImp(context).upload();

		for (int i = 0; i < 200 && status(name) != 1; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertEquals(1, status(name));
		assertEquals(1, home.listFiles().length);
	}

	/** An upload address typed in the settings is the one saved, even after an upload switch is flipped first. */
	@Test
	public void typedUploadAddressIsSavedAfterASwitchIsFlipped() {
		FileUploadActivity screen = Robolectric.buildActivity(FileUploadActivity.class).setup().get();
		int[] fields = { R.id.first, R.id.second, R.id.third, R.id.forth };
		String[] parts = { "10", "0", "0", "5" };
		for (int i = 0; i < 4; i++) {
			((EditText) screen.findViewById(fields[i])).setText(parts[i]);
		}
		screen.findViewById(R.id.file_wifi_switcher).performClick();
		screen.findViewById(R.id.save).performClick();
		assertEquals("10.0.0.5", AutoLoginService.getDefault().getUploadIp());
	}
}
