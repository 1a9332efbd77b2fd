package com.ralrebex.sipua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.ralrebex.sipua.t190.ui.T190SplashActivity;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.ui.splash.SplashActivity;
import com.ralrebex.sipua.z106w.ui.Z106WMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The program's three starts: the launcher, HOME and boot. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void launcherShowsTheSplashThenTheMainScreen() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		Robolectric.buildActivity(SplashActivity.class, launch).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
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
}
