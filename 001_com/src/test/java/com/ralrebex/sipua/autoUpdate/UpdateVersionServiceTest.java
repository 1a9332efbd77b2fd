package com.ralrebex.sipua.autoUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import org.robolectric.RuntimeEnvironment;

import com.ralrebex.net.HttpManage;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.welcome.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stubs.server.cms.CmsServer;

/** In-app upgrade check against the upgrade files of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UpdateVersionServiceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private CmsServer server;
	private Context context;
	private File dir;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		SipUAApp.mContext = context;
		dir = new File(folder.getRoot(), "android/GQT_Standard_Auto");
		dir.mkdirs();
		Files.write(new File(dir, "ptt_latest.apk").toPath(), new byte[]{1, 2, 3});
		server = new CmsServer(0, 5070, new File("stubs/servers/data/cms_accounts.properties"), folder.getRoot());
		server.start();
		HttpManage.http_port = String.valueOf(server.getPort());
		DeviceInfo.CONFIG_UPDATE_URL = "GQT_Standard_Auto";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private int installed() throws Exception {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}

	private void publish(int versionCode) throws Exception {
		Files.write(new File(dir, UpdateVersionService.VERSION_FILE).toPath(),
				("name=ptt_latest.apk\nversionName=v" + versionCode + "\nversionCode=" + versionCode + "\n").getBytes());
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		publish(installed() + 1);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		UpdateVersionHandler handler = new UpdateVersionHandler(activity);
		assertEquals(0, new UpdateVersionService(handler, context, "127.0.0.1").checkUpdate());
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = null;
		for (int i = 0; i < 400 && install == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("com.ralrebex.sipua.provider", install.getData().getAuthority());
	}

	@Test
	public void sameVersionIsLatest() throws Exception {
		publish(installed());
		UpdateVersionHandler handler = new UpdateVersionHandler(null);
		assertEquals(R.string.setting_update_no, new UpdateVersionService(handler, context, "127.0.0.1").checkUpdate());
		assertFalse(handler.hasMessages(UpdateVersionHandler.VERSION_HAS_UPDATE));
	}
}
