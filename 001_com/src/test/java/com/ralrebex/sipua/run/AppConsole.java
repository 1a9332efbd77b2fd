package com.ralrebex.sipua.run;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.ralrebex.sipua.adapter.ButtonBroadcastConfig;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Runs the app under Robolectric from its launcher activity and lets a person use it from the
 * terminal (README: "Start"). It plays the part of the system: it starts the activities and
 * services the app asks for, delivers HOME and BOOT_COMPLETED, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp", shadows = {AppConsole.ScreenWakeLock.class, StandIns.Microphone.class, StandIns.MicrophoneRecord.class,
		StandIns.SmsSender.class})
public class AppConsole {

	/**
	 * A screen wake lock acquired with ACQUIRE_CAUSES_WAKEUP lights the screen, as the platform's power
	 * manager does (Robolectric's only counts it): the call screen of a call that rings while the screen is
	 * off, and the end key's wake-up, turn the screen on, so the keys that act only while it is on reach them.
	 */
	@Implements(PowerManager.WakeLock.class)
	public static class ScreenWakeLock extends ShadowPowerManager.ShadowWakeLock {
		@RealObject
		private PowerManager.WakeLock lock;

		@Override
		@Implementation
		protected void acquire() {
			super.acquire();
			wakeUp();
		}

		@Override
		@Implementation
		protected synchronized void acquire(long timeout) {
			super.acquire(timeout);
			wakeUp();
		}

		private void wakeUp() {
			int flags = (Integer) ReflectionHelpers.getField(lock, "mFlags");
			int level = flags & 0xffff; // the wake lock level mask
			if ((flags & PowerManager.ACQUIRE_CAUSES_WAKEUP) != 0 && (level == PowerManager.SCREEN_DIM_WAKE_LOCK
					|| level == PowerManager.SCREEN_BRIGHT_WAKE_LOCK || level == PowerManager.FULL_WAKE_LOCK)) {
				PowerManager pm = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
				Shadows.shadowOf(pm).turnScreenOn(true);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		StandIns.startAll();
		// a service that is bound and not yet started is created, as on a device
		System.setProperty("robolectric.bindRealServices", "true");
		// the VM the app runs on, as libraries (Retrofit, OkHttp) ask it: their answers come back on the main thread
		System.setProperty("java.vm.name", "Dalvik");
		System.exit(new JUnitCore().run(AppConsole.class).wasSuccessful() ? 0 : 1);
	}

	private static final String NO_SCREEN = "no screen of the app shows; home, boot or open CLASS opens one";
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** How many of the toasts shown so far show has printed. */
	private int toastsPrinted;
	private View pressed;
	/** The app is in the background: another app's home screen shows (the "background" command). */
	private boolean background;

	@Test
	public void run() throws Exception {
		StandIns.pointAppAtStandIns(RuntimeEnvironment.getApplication());
		StandIns.registerPhoneStores();
		// the system settings app's part: the keypad UIs' language settings send it the chosen language and
		// country, and it makes that the system locale (which the keypad screens' resources follow)
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Locale locale = new Locale(intent.getStringExtra("language"), intent.getStringExtra("country"));
				Locale.setDefault(locale);
				RuntimeEnvironment.setQualifiers("+" + locale.getLanguage() + "-r" + locale.getCountry());
			}
		}, new IntentFilter("unipro.language.set"));
		// with one-second clips, the looped keep-alive clip kept Robolectric's player posting playback events
		// until the console hung (about 25 s after the start): clips last an hour here
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// the microphone hears a tone (what the app records holds sound)
		StandIns.microphone(null);
		// a keypad handset: the keys move the focus and the selection, as outside touch mode
		InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
		start(launcherIntent(Intent.CATEGORY_LAUNCHER));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		System.out.println("Commands: show | key NAME (e.g. key MENU, key DPAD_DOWN, key 1) | tap TEXT | "
				+ "dtap TEXT | press TEXT | release | type TEXT (into the focused or first field) | back | home | boot | net off|on | gsm ring NUMBER|offhook|idle | sms NUMBER TEXT | fix LAT LNG [network] | open CLASS | wait SECONDS | quit"
				+ " | key NAME hold SECONDS | ltap TEXT | type FIELD = TEXT | button KEY down|up|click|longpress ...|hold SECONDS"
				+ " | battery LEVEL [charging] | screen off|on | background | front | notifications | notification N");
		show();
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			String cmd = line.contains(" ") ? line.substring(0, line.indexOf(' ')) : line;
			String arg = line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "";
			if (cmd.equals("quit")) {
				break;
			}
			try {
				dispatch(cmd, arg, line);
			} catch (Throwable e) {
				if (NO_SCREEN.equals(e.getMessage())) {
					System.out.println("(" + NO_SCREEN + ")");
					continue;
				}
				System.out.println("(the app failed: " + e + ")");
				e.printStackTrace();
			}
		}
	}

	private void dispatch(String cmd, String arg, String line) throws Exception {
		{
			if (cmd.equals("key")) {
				key(arg);
			} else if (cmd.equals("tap")) {
				tap(arg);
			} else if (cmd.equals("dtap")) {
				// a double tap: two taps with no time between them
				tap(arg);
				tap(arg);
			} else if (cmd.equals("ltap")) {
				longTap(arg);
			} else if (cmd.equals("press")) {
				press(arg);
			} else if (cmd.equals("release")) {
				touch(pressed, MotionEvent.ACTION_UP);
				pressed = null;
			} else if (cmd.equals("type")) {
				type(arg);
			} else if (cmd.equals("back")) {
				back();
			} else if (cmd.equals("home")) {
				start(launcherIntent(Intent.CATEGORY_HOME));
			} else if (cmd.equals("background")) {
				// another app's home screen comes up (the HOME key of a launcher that is not this app)
				for (ActivityController<? extends Activity> c : stack) {
					cover(c, true);
				}
				setBackground(true);
			} else if (cmd.equals("front")) {
				// the app's task comes back to the front (its launcher icon while it runs)
				setBackground(false);
				uncover(topController());
			} else if (cmd.equals("notifications")) {
				notifications(null);
			} else if (cmd.equals("notification")) {
				notifications(arg);
			} else if (cmd.equals("open")) {
				// a screen no kept code opens (e.g. open ui.AdministrationActivity), or by its full class name
				String cls = "com.ralrebex.sipua." + arg;
				try {
					Class.forName(cls, false, getClass().getClassLoader());
				} catch (ClassNotFoundException e) {
					cls = arg;
				}
				start(new Intent().setClassName(RuntimeEnvironment.getApplication(), cls));
			} else if (cmd.equals("boot")) {
				RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
			} else if (cmd.equals("gsm")) {
				// a GSM call of the handset: "gsm ring NUMBER", "gsm offhook", "gsm idle"
				String[] a = arg.split(" ");
				RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
				run(Duration.ofMillis(100));
				Shadows.shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(
						Context.TELEPHONY_SERVICE)).setCallState(a[0].equals("ring") ? TelephonyManager.CALL_STATE_RINGING
						: a[0].equals("offhook") ? TelephonyManager.CALL_STATE_OFFHOOK : TelephonyManager.CALL_STATE_IDLE,
						a.length > 1 ? a[1] : null);
			} else if (cmd.equals("sms")) {
				// a text comes in to the handset: "sms NUMBER TEXT"
				String[] a = arg.split(" ", 2);
				StandIns.deliverSms(RuntimeEnvironment.getApplication(), a[0], a.length > 1 ? a[1] : "");
			} else if (cmd.equals("net")) {
				StandIns.setNetwork(RuntimeEnvironment.getApplication(), !arg.equals("off"));
			} else if (cmd.equals("fix")) {
				// the platform's location service has a fix: "fix LAT LNG" (GPS) or "fix LAT LNG network"
				String[] a = arg.split(" ");
				Location fix = new Location(a.length > 2 ? a[2] : "gps");
				fix.setLatitude(Double.parseDouble(a[0]));
				fix.setLongitude(Double.parseDouble(a[1]));
				fix.setAccuracy(20);
				fix.setTime(System.currentTimeMillis());
				// as a receiver stamps each fix: without it the platform drops every fix after a listener's first
				fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
				Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication()
						.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
			} else if (cmd.equals("button")) {
				button(arg.split(" "));
			} else if (cmd.equals("battery")) {
				// the system's battery broadcast (sticky): "battery 15", "battery 80 charging"
				String[] a = arg.split(" ");
				RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
						.putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(a[0])).putExtra(BatteryManager.EXTRA_SCALE, 100)
						.putExtra(BatteryManager.EXTRA_PRESENT, true)
						.putExtra(BatteryManager.EXTRA_STATUS, a.length > 1 ? BatteryManager.BATTERY_STATUS_CHARGING
								: BatteryManager.BATTERY_STATUS_DISCHARGING)
						.putExtra(BatteryManager.EXTRA_PLUGGED, a.length > 1 ? BatteryManager.BATTERY_PLUGGED_AC : 0));
			} else if (cmd.equals("screen")) {
				// the power key: the screen goes off (or on), and the system broadcasts it
				Shadows.shadowOf((PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE))
						.turnScreenOn(arg.equals("on"));
			} else if (cmd.equals("wait")) {
				run(Duration.ofSeconds(arg.isEmpty() ? 1 : Long.parseLong(arg)));
			} else if (!cmd.equals("show") && !cmd.isEmpty()) {
				System.out.println("? " + line);
				return;
			}
			show();
		}
	}

	private Intent launcherIntent(String category) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(category);
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(intent, 0);
		if (found.isEmpty()) {
			throw new IllegalStateException("no activity for " + category);
		}
		return intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// as on a device, the screen it covers pauses first, and the app is in front again
		ActivityController<? extends Activity> under = topController();
		cover(under, false);
		setBackground(false);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).create();
		// as on a device, a screen that finishes in onCreate is not started
		stack.add(c.get().isFinishing() ? c : c.start().postCreate(null).resume().visible());
		if (c.get().isFinishing()) {
			uncover(under);
		} else if (!seeThrough(c.get())) {
			cover(under, true);
		}
	}

	private Activity top() {
		if (stack.isEmpty()) {
			// the last screen was closed (the back key on the home screen): the system's launcher shows
			throw new IllegalStateException(NO_SCREEN);
		}
		ActivityController<? extends Activity> c = topController();
		return c != null ? c.get() : stack.get(stack.size() - 1).get();
	}

	private ActivityController<? extends Activity> topController() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i).get();
			if (!a.isFinishing() && !a.isDestroyed()) {
				return stack.get(i);
			}
		}
		return null;
	}

	private static Stage stage(Activity a) {
		return ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(a);
	}

	/** A screen goes out of sight: it pauses, and stops when nothing of it shows (stop). */
	private static void cover(ActivityController<? extends Activity> c, boolean stop) {
		if (c != null && stage(c.get()) == Stage.RESUMED) {
			c.pause();
		}
		if (c != null && stop && stage(c.get()) == Stage.PAUSED) {
			c.stop();
		}
	}

	/** A screen comes back into sight, as the system brings it back: started again and resumed. */
	private void uncover(ActivityController<? extends Activity> c) {
		if (c == null || background) {
			return;
		}
		if (stage(c.get()) == Stage.STOPPED) {
			c.restart();
		}
		if (stage(c.get()) != Stage.RESUMED) {
			c.resume();
		}
	}

	/** A dialog-like or translucent screen: the one under it still shows, paused. */
	private static boolean seeThrough(Activity a) {
		TypedArray t = a.getTheme().obtainStyledAttributes(
				new int[] {android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
		boolean see = t.getBoolean(0, false) || t.getBoolean(1, false);
		t.recycle();
		return see;
	}

	/** The app's process as the system ranks it: what the app's own "in background" checks read. */
	private void setBackground(boolean on) {
		background = on;
		String name = RuntimeEnvironment.getApplication().getPackageName();
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(name, Process.myPid(),
				new String[] {name});
		process.importance = on ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
	}

	/** Lists the app's notifications (arg null), or opens the one numbered arg as a tap on it does. */
	private void notifications(String arg) throws Exception {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		StatusBarNotification[] shown = nm.getActiveNotifications();
		if (arg == null) {
			for (int i = 0; i < shown.length; i++) {
				Notification n = shown[i].getNotification();
				CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
				CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
				StringBuilder sb = new StringBuilder();
				if (title == null && text == null && n.contentView != null) {
					// a notification with its own layout: what it shows
					try {
						print(n.contentView.apply(RuntimeEnvironment.getApplication(), null), sb);
					} catch (RuntimeException e) {
						sb.append(n.tickerText);
					}
				}
				String shows = text != null ? text.toString() : sb.toString().trim().replace('\n', ' ');
				System.out.println("(notification " + (i + 1) + ") " + (title != null ? title + ": " : "")
						+ (shows.isEmpty() && title == null ? "(no text, id " + shown[i].getId() + ")" : shows));
			}
			if (shown.length == 0) {
				System.out.println("(no notifications)");
			}
			return;
		}
		int i = Integer.parseInt(arg) - 1;
		if (i < 0 || i >= shown.length || shown[i].getNotification().contentIntent == null) {
			System.out.println("? notification " + arg);
			return;
		}
		Notification n = shown[i].getNotification();
		n.contentIntent.send();
		if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
			nm.cancel(shown[i].getTag(), shown[i].getId());
		}
	}

	/** Lets the app run for the given time: the main looper, the started activities and services. */
	private void run(Duration time) throws Exception {
		long end = SystemClock.uptimeMillis() + time.toMillis();
		while (SystemClock.uptimeMillis() < end) {
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
			Intent next;
			while ((next = app.getNextStartedActivity()) != null) {
				if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
					// the user allows what the app asks for
					String[] names = next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
					int[] granted = new int[names.length];
					Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
					app.grantPermissions(names);
					if (Arrays.asList(names).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						// the platform grants reading with writing
						app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
					}
					Shadows.shadowOf(top()).receiveResult(next, Activity.RESULT_OK, new Intent()
							.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
							.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted));
					continue;
				}
				if (next.getComponent() == null) {
					ResolveInfo r = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
					if (r == null) {
						System.out.println("(no activity for " + next + ")");
						continue;
					}
					next.setClassName(r.activityInfo.packageName, r.activityInfo.name);
				}
				if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
					// as on a device: the task (the app's screens all share one) is cleared first
					for (ActivityController<? extends Activity> c : stack) {
						c.get().finish();
					}
				}
				start(next);
			}
			while ((next = app.getNextStartedService()) != null) {
				StandIns.startService(next);
			}
			for (View w : windows()) {
				seen(w);
			}
			for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
				if (c.get().isFinishing() && !c.get().isDestroyed()) {
					int under = stack.indexOf(c) - 1;
					if (under >= 0 && Shadows.shadowOf(c.get()).getResultIntent() != null && ReflectionHelpers.<java.util.Map<?, ?>>getField(
							Shadows.shadowOf(InstrumentationRegistry.getInstrumentation()), "intentRequestCodeMap")
							.containsKey(new Intent.FilterComparison(c.get().getIntent()))) {
						// a picker's answer goes to the screen that asked for it (one opened by "open" was asked by none)
						Shadows.shadowOf(stack.get(under).get()).receiveResult(c.get().getIntent(),
								Shadows.shadowOf(c.get()).getResultCode(), Shadows.shadowOf(c.get()).getResultIntent());
					}
					// as on a device: it pauses, the screen now on top comes back, then it stops and goes
					boolean onTop = topController() == null || stack.indexOf(topController()) < stack.indexOf(c);
					cover(c, false);
					if (onTop) {
						uncover(topController());
					}
					cover(c, true);
					c.destroy();
					stack.remove(c);
				}
			}
		}
	}

	private void key(String arg) throws Exception {
		// "key NAME", or "key NAME hold SECONDS": held down, the system repeats it (the first repeat marked a long press)
		String[] a = arg.split(" ");
		String name = a[0];
		long hold = a.length > 2 && a[1].equals("hold") ? (long) (Double.parseDouble(a[2]) * 1000) : 0;
		int code = KeyEvent.keyCodeFromString(name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name.toUpperCase());
		if (code == KeyEvent.KEYCODE_UNKNOWN) {
			System.out.println("? key " + name);
			return;
		}
		long now = SystemClock.uptimeMillis();
		KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0, 0,
				KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_FROM_SYSTEM);
		deliver(top(), down);
		run(Duration.ofMillis(hold > 0 ? Math.min(hold, ViewConfiguration.getKeyRepeatTimeout()) : 100));
		for (int repeat = 1; SystemClock.uptimeMillis() - now < hold; repeat++) {
			deliver(top(), KeyEvent.changeTimeRepeat(down, SystemClock.uptimeMillis(), repeat,
					down.getFlags() | (repeat == 1 ? KeyEvent.FLAG_LONG_PRESS : 0)));
			run(Duration.ofMillis(Math.min(ViewConfiguration.getKeyRepeatDelay(), hold - (SystemClock.uptimeMillis() - now))));
		}
		deliver(top(), new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0, 0,
				KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_FROM_SYSTEM));
	}

	/**
	 * A key the handset reports as a broadcast, by the name the key profile (the companion package) gives
	 * it: "button sos hold 1" sends the profile's sosDownAction, then after a second its sosUpAction.
	 */
	private void button(String[] a) throws Exception {
		if (a.length < 2) {
			System.out.println("? button KEY down|up|click|longpress ... | hold SECONDS");
			return;
		}
		if (a[1].equals("hold")) {
			if (button(a[0], "down")) {
				run(Duration.ofMillis((long) (Double.parseDouble(a.length > 2 ? a[2] : "1") * 1000)));
				button(a[0], "up");
			}
		} else {
			// several events in a row, with no time between: "button custom down up down up" (a double click)
			for (int i = 1; i < a.length && button(a[0], a[i]); i++) {
			}
		}
	}

	private static boolean button(String key, String event) throws Exception {
		Object profile = ButtonBroadcastConfig.getDeviceConfiguration();
		String entry = key + Character.toUpperCase(event.charAt(0)) + event.substring(1) + "Action";
		String action;
		try {
			action = profile == null ? null
					: (String) profile.getClass().getMethod("get" + Character.toUpperCase(entry.charAt(0)) + entry.substring(1))
							.invoke(profile);
		} catch (NoSuchMethodException e) {
			action = null;
		}
		if (action == null || action.isEmpty()) {
			System.out.println("? the key profile has no " + entry);
			return false;
		}
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
		return true;
	}

	/**
	 * As the system delivers a key: to the uppermost window (a focusable pop-up, which the back key closes, or a
	 * showing dialog), else the screen's focused views see it before the input method, then the activity. A DPAD
	 * or TAB key that none of them takes moves the window's focus.
	 */
	private void deliver(Activity a, KeyEvent event) {
		PopupWindow p = popup();
		Dialog d = dialog();
		View window = a.getWindow().getDecorView();
		boolean handled = true;
		if (p != null && p.isFocusable()) {
			window = p.getContentView().getRootView();
			if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
				handled = window.dispatchKeyEvent(event);
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				p.dismiss();
			}
		} else if (d != null) {
			window = d.getWindow().getDecorView();
			handled = d.dispatchKeyEvent(event);
		} else {
			handled = window.dispatchKeyEventPreIme(event) || a.dispatchKeyEvent(event);
		}
		if (!handled && event.getAction() == KeyEvent.ACTION_DOWN) {
			moveFocus(window, event);
		}
	}

	/**
	 * As the system does with a DPAD or TAB key that no view takes (TAB forward, shift-TAB back): the focus moves
	 * to the next view in the key's direction; with nothing focused, the window's first focusable view takes it.
	 */
	private static void moveFocus(View window, KeyEvent event) {
		int direction;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_UP:
			direction = View.FOCUS_UP;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			direction = View.FOCUS_DOWN;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			direction = View.FOCUS_LEFT;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			direction = View.FOCUS_RIGHT;
			break;
		case KeyEvent.KEYCODE_TAB:
			direction = event.isShiftPressed() ? View.FOCUS_BACKWARD : View.FOCUS_FORWARD;
			break;
		default:
			return;
		}
		View focused = window.findFocus();
		if (focused == null) {
			window.restoreDefaultFocus();
			return;
		}
		View next = focused.focusSearch(direction);
		if (next != null && next != focused && next.requestFocus(direction)) {
			next.playSoundEffect(SoundEffectConstants.getContantForFocusDirection(direction));
		}
	}

	private void tap(String text) {
		String asked = text;
		// "TEXT #id": the view with that id in the row (or other parent) that shows TEXT; "#id" alone: the first one
		String id = text.contains("#") ? text.substring(text.indexOf('#') + 1).trim() : null;
		text = id != null ? text.substring(0, text.indexOf('#')).trim() : text;
		View v = null;
		for (View w : windows()) {
			// the uppermost window that shows it
			v = text.isEmpty() ? withId(w, id) : find(w, text);
			if (v != null) {
				break;
			}
		}
		for (View p = v; id != null && p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			View byId = withId(p, id);
			if (byId != null) {
				byId.performClick();
				return;
			}
		}
		if (id != null) {
			v = null;
		}
		if (v == null) {
			System.out.println("? no view shows \"" + asked + "\"");
			return;
		}
		while (!v.isClickable() && v.getParent() instanceof View) {
			if (v.getParent() instanceof AdapterView) {
				// a list or grid row: the list reports the click
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** Holds a finger on the view that shows TEXT (e.g. the PTT button) until "release". */
	private void press(String text) {
		pressed = findShown(text);
		if (pressed == null) {
			System.out.println("? no view shows \"" + text + "\"");
			return;
		}
		touch(pressed, MotionEvent.ACTION_DOWN);
	}

	private static void touch(View v, int action) {
		if (v != null) {
			long now = SystemClock.uptimeMillis();
			v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
		}
	}

	/** A long press on the view that shows TEXT: a finger held on it past the long-press time. */
	private void longTap(String text) throws Exception {
		View v = findShown(text);
		if (v == null) {
			System.out.println("? no view shows \"" + text + "\"");
			return;
		}
		// on the window, at the view's middle, so the list or view that takes the touch gets it
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		View window = v.getRootView();
		long now = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		run(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		window.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	private void type(String text) {
		// "FIELD = TEXT": the field with that hint, that id ("#m_pwd_edit") or after that label; it takes the focus
		int named = text.indexOf(" = ");
		String name = named >= 0 ? text.substring(0, named).trim() : null;
		EditText field = name != null ? namedField(name) : null;
		if (name != null) {
			text = text.substring(named + 3);
			if (field == null) {
				System.out.println("? no text field " + name);
				return;
			}
		}
		for (View w : windows()) {
			// the uppermost window with a shown field: its focused field, or its first
			View focus = w.findFocus();
			if (field == null) {
				field = focus instanceof EditText && focus.isShown() ? (EditText) focus : firstField(w);
			}
		}
		if (field == null) {
			System.out.println("? no text field");
			return;
		}
		// as a user types into it: it has the focus, and the cursor ends after the text (DPAD keys move the cursor
		// before they move the focus)
		field.requestFocus();
		field.setText(text);
		field.setSelection(field.length());
	}

	/** The shown field with that hint or id ("#id"), or the first field after a view that shows that label. */
	private EditText namedField(String name) {
		for (View w : windows()) {
			List<View> views = new ArrayList<>();
			shown(w, views);
			boolean afterLabel = false;
			for (View v : views) {
				if (v instanceof EditText && (afterLabel || name.startsWith("#") && v.getId() != View.NO_ID
						&& v.getId() == w.getResources().getIdentifier(name.substring(1), "id", w.getContext().getPackageName())
						|| ((EditText) v).getHint() != null && name.equalsIgnoreCase(((EditText) v).getHint().toString().trim()))) {
					return (EditText) v;
				}
				afterLabel |= !(v instanceof EditText) && v == find(v, name);
			}
		}
		return null;
	}

	/** The first shown view (v or one inside it) with that id. */
	private static View withId(View v, String id) {
		int want = v.getResources().getIdentifier(id, "id", v.getContext().getPackageName());
		List<View> views = new ArrayList<>();
		shown(v, views);
		for (View s : views) {
			if (want != 0 && s.getId() == want) {
				return s;
			}
		}
		return null;
	}

	/** The shown views of a window, in the order they are drawn (as print lists them). */
	private static void shown(View v, List<View> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				shown(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The windows that show, the uppermost first: the window over every screen, the pop-up, the dialog, the screen. */
	private List<View> windows() {
		List<View> out = new ArrayList<>();
		View o = overlay();
		if (o != null) {
			out.add(o);
		}
		PopupWindow p = popup();
		if (p != null) {
			out.add(p.getContentView());
		}
		Dialog d = dialog();
		if (d != null) {
			out.add(d.getWindow().getDecorView());
		}
		if (!stack.isEmpty()) {
			out.add(top().getWindow().getDecorView());
		}
		return out;
	}

	/** The view that shows TEXT on the uppermost window that has one. */
	private View findShown(String text) {
		for (View w : windows()) {
			View v = find(w, text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString().trim())
				|| text.equalsIgnoreCase(String.valueOf(v.getContentDescription()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private static EditText firstField(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof EditText) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText f = firstField(((ViewGroup) v).getChildAt(i));
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private void show() throws Exception {
		run(Duration.ofMillis(500));
		StringBuilder sb = new StringBuilder();
		boolean noScreen = background || stack.isEmpty();
		if (noScreen) {
			// another app's home screen shows: only the windows over every screen are the app's
			System.out.println(background ? "==== (the app is in the background) ====" : "==== (no screen of the app shows) ====");
		} else {
			Activity a = top();
			System.out.println("==== " + a.getClass().getSimpleName() + " ====");
			print(a.getWindow().getDecorView(), sb);
		}
		System.out.print(sb);
		Dialog d = noScreen ? null : dialog();
		if (d != null) {
			sb.setLength(0);
			print(d.getWindow().getDecorView(), sb);
			System.out.print("---- dialog ----\n" + sb);
		}
		PopupWindow p = noScreen ? null : popup();
		if (p != null) {
			sb.setLength(0);
			print(p.getContentView(), sb);
			System.out.print("---- popup ----\n" + sb);
		}
		View o = overlay();
		if (o != null) {
			sb.setLength(0);
			print(o, sb);
			System.out.print("---- over the screen ----\n" + sb);
		}
		// each toast shown since the last show (the same text shown twice is two toasts)
		List<Toast> toasts = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (Toast t : toasts.subList(Math.min(toastsPrinted, toasts.size()), toasts.size())) {
			String toast = ReflectionHelpers.getField(Shadow.extract(t), "text");
			if (toast == null && t.getView() != null) {
				// a toast with a view of its own (MessageBoxBuilder's): the text it shows
				sb.setLength(0);
				print(t.getView(), sb);
				toast = sb.toString().trim().replace('\n', ' ');
			}
			if (toast != null) {
				System.out.println("(toast) " + toast);
			}
		}
		toastsPrinted = toasts.size();
		for (String spoken : StandIns.takeSpoken()) {
			System.out.println("(speaks) " + spoken);
		}
	}

	/**
	 * The system tells the views of a shown window that they are seen; Robolectric's windows are never
	 * shown (drawing each frame would be slow), so the console tells the Chronometers, which tick only
	 * while seen (the call screens' call time), and gives each shown TextureView the surface that the
	 * window's renderer makes for it when it first draws it (the body-camera recorder waits for it).
	 */
	private static void seen(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof Chronometer) {
			v.dispatchWindowVisibilityChanged(View.VISIBLE);
		}
		if (v instanceof TextureView && ((TextureView) v).getSurfaceTexture() == null) {
			((TextureView) v).setSurfaceTexture(new SurfaceTexture(0));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				seen(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/** The row the keys have selected in a list or grid, or the focused view (or the row that holds it), shown with "> ". */
	private static boolean selected(View v) {
		View focus = v.getRootView().findFocus(); // the window's focus (a marquee text says it is focused)
		for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
			if (p == focus && !(p instanceof AdapterView) && !(p instanceof ViewGroup
					&& ((ViewGroup) p).getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS)) {
				return true;
			}
			if (p.getParent() instanceof AdapterView) {
				return ((AdapterView<?>) p.getParent()).getSelectedView() == p;
			}
		}
		return false;
	}

	/** A checked choice (a check box, radio button, switch, checked row), shown with "(x) ". */
	private static boolean checked(View v) {
		return v instanceof Checkable && ((Checkable) v).isChecked();
	}

	/** A window the app shows over every screen (the system-call window), while it is showing. */
	private static View overlay() {
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(
				RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
		for (int i = views.size() - 1; i >= 0; i--) {
			ViewGroup.LayoutParams lp = views.get(i).getLayoutParams();
			if (lp instanceof WindowManager.LayoutParams
					&& ((WindowManager.LayoutParams) lp).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
				return views.get(i);
			}
		}
		return null;
	}

	/** The app's pop-up sheet, while it is showing over its screen. */
	private PopupWindow popup() {
		PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p != null && p.isShowing() && onTop(p.getContentView().getContext()) ? p : null;
	}

	/** The uppermost dialog that shows over its screen. */
	private Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && onTop(shown.get(i).getContext())) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** A window of the top screen (or of no screen) shows; one whose screen has finished or is covered does not. */
	private boolean onTop(Context c) {
		while (!(c instanceof Activity) && c instanceof ContextWrapper) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return !(c instanceof Activity) || topController() != null && c == top();
	}

	/**
	 * The back key, as the system delivers it: to the uppermost window that takes keys. A focusable pop-up
	 * closes, a dialog takes it (and closes where it is cancelable), else the screen.
	 */
	private void back() {
		PopupWindow p = popup();
		Dialog d = dialog();
		if (p != null && p.isFocusable()) {
			p.dismiss();
		} else if (d != null) {
			d.onBackPressed();
		} else {
			top().onBackPressed();
		}
	}

	private static void print(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String t = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
		if (v instanceof EditText) {
			CharSequence hint = ((EditText) v).getHint();
			sb.append(selected(v) ? "> " : "").append("[field: ").append(t.isEmpty() && hint != null ? "(" + hint + ")" : t).append("]\n");
		} else if (!t.isEmpty()) {
			sb.append(selected(v) ? "> " : "").append(checked(v) ? "(x) " : "").append(v instanceof Button ? "[" + t + "]" : t).append('\n');
		} else if (v.getContentDescription() != null && v.isClickable()) {
			// a key that shows only an image: its description, as a screen reader says it
			sb.append(selected(v) ? "> " : "").append("[").append(v.getContentDescription()).append("]\n");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
