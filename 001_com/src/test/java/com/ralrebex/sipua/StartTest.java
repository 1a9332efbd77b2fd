package com.ralrebex.sipua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.ralrebex.im.module.MainAct;
import com.ralrebex.sipua.adaptation.Adapter;
import com.ralrebex.sipua.adaptation.Z115Adapter;
import com.ralrebex.sipua.adapter.ButtonBroadcastConfig;
import com.ralrebex.sipua.t190.ui.T190SplashActivity;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.ui.splash.SplashActivity;
import com.ralrebex.sipua.z106w.ui.Z106WMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The program's three starts: the launcher, HOME and boot. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void launcherShowsTheSplashAsksForStorageThenTheMainScreen() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		Robolectric.buildActivity(SplashActivity.class, launch).setup();
		// it asks for the storage (the user allows it), so the IM home opens without its storage prompt
		shadowOf(app).grantPermissions(shadowOf(app).getNextStartedActivity()
				.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue("the speech engine is up (the app grid's AI tiles need it)", SipUAApp.mscInitialize);
		Robolectric.buildActivity(MainAct.class).setup();
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void homeIsTheKeypadStandbyScreen() {
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
		ResolveInfo r = app.getPackageManager().resolveActivity(home, 0);
		assertEquals(Z106WMainActivity.class.getName(), r.activityInfo.name);
		Robolectric.buildActivity(Z106WMainActivity.class, home).setup();
	}

	@Test
	public void bootCompletedOpensTheT190Home() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(T190SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theModelAdapterAndTheKeyProfileOfTheCompanionPackageAreLoaded() throws Exception {
		ShadowBuild.setModel("Z115");
		assertTrue(Adapter.getAdapter() instanceof Z115Adapter);

		// the companion package, installed as on a handset
		File apk = File.createTempFile("resource", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/keycodeandbroadcast_adapter.properties"));
			zip.write(Files.readAllBytes(Paths.get(
					"stubs/companion/com.ralrebex.sipua.resource/assets/keycodeandbroadcast_adapter.properties")));
		}
		PackageInfo companion = new PackageInfo();
		companion.packageName = "com.ralrebex.sipua.resource";
		companion.applicationInfo = new android.content.pm.ApplicationInfo();
		companion.applicationInfo.packageName = companion.packageName;
		companion.applicationInfo.sourceDir = apk.getPath();
		shadowOf(app.getPackageManager()).installPackage(companion);
		final CountDownLatch loaded = new CountDownLatch(1);
		ButtonBroadcastConfig.startLoad(new ButtonBroadcastConfig.ResourceConfigLoadListener() {
			public void onfinish() {
				loaded.countDown();
			}
		});
		assertTrue(loaded.await(20, TimeUnit.SECONDS));
		assertEquals("GENERIC", ButtonBroadcastConfig.getDeviceConfiguration().getDeviceModel());
	}
}
