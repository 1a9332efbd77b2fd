package com.ralrebex.sipua.run;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app under Robolectric from its launcher activity and lets a person use it from the
 * terminal (README: "Start"). It plays the part of the system: it starts the activities and
 * services the app asks for, delivers HOME and BOOT_COMPLETED, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class AppConsole {

	public static void main(String[] args) throws Exception {
		StandIns.startAll();
		// a service that is bound and not yet started is created, as on a device
		System.setProperty("robolectric.bindRealServices", "true");
		// the VM the app runs on, as libraries (Retrofit, OkHttp) ask it: their answers come back on the main thread
		System.setProperty("java.vm.name", "Dalvik");
		System.exit(new JUnitCore().run(AppConsole.class).wasSuccessful() ? 0 : 1);
	}

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private String lastToast;
	private View pressed;

	@Test
	public void run() throws Exception {
		StandIns.pointAppAtStandIns(RuntimeEnvironment.getApplication());
		// with one-second clips, the looped keep-alive clip kept Robolectric's player posting playback events
		// until the console hung (about 25 s after the start): clips last an hour here
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// a keypad handset: the keys move the focus and the selection, as outside touch mode
		InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
		start(launcherIntent(Intent.CATEGORY_LAUNCHER));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		System.out.println("Commands: show | key NAME (e.g. key MENU, key DPAD_DOWN, key 1) | tap TEXT | "
				+ "dtap TEXT | press TEXT | release | type TEXT (into the focused or first field) | back | home | boot | net off|on | gsm ring NUMBER|offhook|idle | fix LAT LNG [network] | open CLASS | wait SECONDS | quit");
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
			} else if (cmd.equals("press")) {
				press(arg);
			} else if (cmd.equals("release")) {
				touch(pressed, MotionEvent.ACTION_UP);
				pressed = null;
			} else if (cmd.equals("type")) {
				type(arg);
			} else if (cmd.equals("back")) {
				top().onBackPressed();
			} else if (cmd.equals("home")) {
				start(launcherIntent(Intent.CATEGORY_HOME));
			} else if (cmd.equals("open")) {
				// a screen no kept code opens (e.g. open ui.AdministrationActivity)
				start(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.ralrebex.sipua." + arg));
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
				Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication()
						.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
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
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).create();
		// as on a device, a screen that finishes in onCreate is not started
		stack.add(c.get().isFinishing() ? c : c.start().postCreate(null).resume().visible());
	}

	private Activity top() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i).get();
			if (!a.isFinishing() && !a.isDestroyed()) {
				return a;
			}
		}
		return stack.get(stack.size() - 1).get();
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
				if (next.getComponent() == null) {
					ResolveInfo r = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
					if (r == null) {
						System.out.println("(no activity for " + next + ")");
						continue;
					}
					next.setClassName(r.activityInfo.packageName, r.activityInfo.name);
				}
				start(next);
			}
			while ((next = app.getNextStartedService()) != null) {
				StandIns.startService(next);
			}
			for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
				if (c.get().isFinishing() && !c.get().isDestroyed()) {
					int under = stack.indexOf(c) - 1;
					if (under >= 0 && Shadows.shadowOf(c.get()).getResultIntent() != null) {
						// a picker's answer goes to the screen that asked for it
						Shadows.shadowOf(stack.get(under).get()).receiveResult(c.get().getIntent(),
								Shadows.shadowOf(c.get()).getResultCode(), Shadows.shadowOf(c.get()).getResultIntent());
					}
					c.pause().stop().destroy();
					stack.remove(c);
				}
			}
		}
	}

	private void key(String name) throws Exception {
		int code = KeyEvent.keyCodeFromString(name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name.toUpperCase());
		if (code == KeyEvent.KEYCODE_UNKNOWN) {
			System.out.println("? key " + name);
			return;
		}
		long now = SystemClock.uptimeMillis();
		deliver(top(), new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0, 0,
				KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_FROM_SYSTEM));
		run(Duration.ofMillis(100));
		deliver(top(), new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0, 0,
				KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_FROM_SYSTEM));
	}

	/** As the system delivers a key: the focused views see it before the input method, then the activity. */
	private static void deliver(Activity a, KeyEvent event) {
		if (!a.getWindow().getDecorView().dispatchKeyEventPreIme(event)) {
			a.dispatchKeyEvent(event);
		}
	}

	private void tap(String text) {
		// "TEXT #id": the view with that id in the row (or other parent) that shows TEXT; "#id" alone: the first one
		String id = text.contains("#") ? text.substring(text.indexOf('#') + 1).trim() : null;
		text = id != null ? text.substring(0, text.indexOf('#')).trim() : text;
		View v = text.isEmpty() ? root() : find(root(), text);
		if (text.isEmpty() && v.findViewById(v.getResources().getIdentifier(id, "id", v.getContext().getPackageName())) == null) {
			// "#id" alone, not on the window over the screen: the screen under it
			v = top().getWindow().getDecorView();
		}
		PopupWindow pop = popup();
		if (v == null && !text.isEmpty() && pop != null) {
			// not on the window over the screen: the pop-up under it
			v = find(pop.getContentView(), text);
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (v == null && !text.isEmpty() && d != null && d.isShowing()) {
			// not on the window over the screen: the dialog under it
			v = find(d.getWindow().getDecorView(), text);
		}
		if (v == null && !text.isEmpty()) {
			// not on the window over the screen: the screen under it
			v = find(top().getWindow().getDecorView(), text);
		}
		for (View p = v; id != null && p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			View byId = p.findViewById(p.getResources().getIdentifier(id, "id", p.getContext().getPackageName()));
			if (byId != null && byId.getVisibility() == View.VISIBLE) {
				byId.performClick();
				return;
			}
		}
		if (id != null) {
			v = null;
		}
		if (v == null) {
			System.out.println("? no view shows \"" + text + "\"");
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
		pressed = find(root(), text);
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

	private void type(String text) {
		View focus = top().getCurrentFocus();
		EditText field = focus instanceof EditText ? (EditText) focus : firstField(root());
		if (field == null) {
			field = firstField(top().getWindow().getDecorView()); // not on the window over the screen: the screen under it
		}
		if (field == null) {
			System.out.println("? no text field");
			return;
		}
		field.setText(text);
	}

	private View root() {
		View o = overlay();
		if (o != null) {
			return o;
		}
		PopupWindow p = popup();
		if (p != null) {
			return p.getContentView();
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			return d.getWindow().getDecorView();
		}
		return top().getWindow().getDecorView();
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
		Activity a = top();
		System.out.println("==== " + a.getClass().getSimpleName() + " ====");
		StringBuilder sb = new StringBuilder();
		print(a.getWindow().getDecorView(), sb);
		System.out.print(sb);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			sb.setLength(0);
			print(d.getWindow().getDecorView(), sb);
			System.out.print("---- dialog ----\n" + sb);
		}
		PopupWindow p = popup();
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
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(lastToast)) {
			System.out.println("(toast) " + toast);
		}
		lastToast = toast;
		for (String spoken : StandIns.takeSpoken()) {
			System.out.println("(speaks) " + spoken);
		}
	}

	/** The row the keys have selected in a list or grid, shown with "> ". */
	private static boolean selected(View v) {
		for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
			if (p.getParent() instanceof AdapterView) {
				return ((AdapterView<?>) p.getParent()).getSelectedView() == p;
			}
		}
		return false;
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

	/** The app's pop-up sheet, while it is showing. */
	private static PopupWindow popup() {
		PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p != null && p.isShowing() ? p : null;
	}

	private static void print(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			String t = ((TextView) v).getText().toString().trim();
			if (v instanceof EditText) {
				CharSequence hint = ((EditText) v).getHint();
				sb.append("[field: ").append(t.isEmpty() && hint != null ? "(" + hint + ")" : t).append("]\n");
			} else if (!t.isEmpty()) {
				sb.append(selected(v) ? "> " : "").append(v instanceof Button ? "[" + t + "]" : t).append('\n');
			}
		} else if (v.getContentDescription() != null && v.isClickable()) {
			sb.append("[").append(v.getContentDescription()).append("]\n");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
