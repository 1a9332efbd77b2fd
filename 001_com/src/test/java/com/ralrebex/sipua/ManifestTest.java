package com.ralrebex.sipua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.pm.PackageManager;

import com.ralrebex.sipua.z106w.bean.PhotoTransferMessageBean;
import com.ralrebex.sipua.z106w.ui.phototransfer.PhotoTransferEditActivity;
import com.ralrebex.sipua.z106w.ui.phototransfer.PhotoTransferMessageDetailsActivity;
import com.ralrebex.utils.PhotoTransferUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** What the code starts, binds or sends to by class, or by an action of its own, is declared (else ActivityNotFoundException on a handset). */
@RunWith(RobolectricTestRunner.class)
public class ManifestTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private static final Pattern STRIP = Pattern.compile("(\"(?:\\\\.|[^\"\\\\\\n])*\"|'(?:\\\\.|[^'\\\\])+')|/\\*.*?\\*/|//[^\\n]*", Pattern.DOTALL);
	private static final Pattern REF = Pattern.compile("(?<![\\w.])([A-Z]\\w*)\\.class\\b|\"(com\\.[\\w.$]+)\"");
	/** a statement that starts its class: an intent, a component, the platform's calls or the code's own start helpers */
	private static final Pattern START = Pattern.compile("Intent\\(|set\\w*Class|ComponentName\\(|start\\w*\\(|bindService|stopService|skip\\(|show\\(|alarm\\(|Class<\\?> cls");

	@Test
	public void everyClassTheCodeStartsByNameResolves() throws Exception {
		Set<String> missing = new TreeSet<>();
		int checked = 0;
		for (String root : new String[] {"001_com/src/main/java", "locknfc/src/main/java"}) {
			List<Path> files;
			try (Stream<Path> s = Files.walk(Paths.get(root))) {
				files = s.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
			}
			for (Path f : files) {
				Matcher strip = STRIP.matcher(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
				StringBuffer b = new StringBuffer();
				while (strip.find()) {
					strip.appendReplacement(b, strip.group(1) != null ? Matcher.quoteReplacement(strip.group(1)) : " ");
				}
				String src = strip.appendTail(b).toString();
				Matcher m = REF.matcher(src);
				while (m.find()) {
					int from = Math.max(src.lastIndexOf(';', m.start()), Math.max(src.lastIndexOf('{', m.start()), src.lastIndexOf('}', m.start())));
					int to = src.indexOf(';', m.end());
					Class<?> c = m.group(2) != null ? load(m.group(2)) : resolve(src, f, m.group(1));
					if (c == null || Modifier.isAbstract(c.getModifiers())
							|| m.group(1) != null && !START.matcher(src.substring(from + 1, to < 0 ? src.length() : to)).find()) {
						continue;
					}
					ComponentName cn = new ComponentName(app, c.getName());
					PackageManager pm = app.getPackageManager();
					try {
						if (Activity.class.isAssignableFrom(c)) {
							pm.getActivityInfo(cn, 0);
						} else if (Service.class.isAssignableFrom(c)) {
							pm.getServiceInfo(cn, 0);
						} else if (BroadcastReceiver.class.isAssignableFrom(c)) {
							pm.getReceiverInfo(cn, 0);
						} else if (ContentProvider.class.isAssignableFrom(c)) {
							pm.getProviderInfo(cn, 0);
						} else {
							continue;
						}
						checked++;
					} catch (PackageManager.NameNotFoundException e) {
						missing.add(c.getName() + " (" + f.getFileName() + ")");
					}
				}
			}
		}
		assertEquals("not declared: " + missing, new TreeSet<String>(), missing);
		assertTrue(checked > 300);
	}

	/** The photo transfer's edit (take photo, take video, album) and details screens are opened by action. */
	@Test
	public void thePhotoTransferActionsOpenTheirScreens() {
		Activity screen = Robolectric.setupActivity(Activity.class);
		PhotoTransferUtil.edict(screen, 1, "1002");
		assertEquals(PhotoTransferEditActivity.class.getName(), resolveNext(screen));
		PhotoTransferUtil.seeDetails(new PhotoTransferMessageBean(), screen, false);
		assertEquals(PhotoTransferMessageDetailsActivity.class.getName(), resolveNext(screen));
	}

	private String resolveNext(Activity screen) {
		return app.getPackageManager().resolveActivity(shadowOf(screen).getNextStartedActivity(), 0).activityInfo.name;
	}

	/** X as the file's imports, its own nested classes, its package or its wildcard imports name it */
	private static Class<?> resolve(String src, Path file, String name) {
		String top = file.getFileName().toString().replace(".java", "");
		Matcher pkg = Pattern.compile("package\\s+([\\w.]+)").matcher(src);
		String p = pkg.find() ? pkg.group(1) : "";
		List<String> names = new ArrayList<>();
		Matcher imp = Pattern.compile("import\\s+([\\w.]+?)(\\.\\*|\\." + name + ")\\s*;").matcher(src);
		while (imp.find()) {
			names.add(imp.group(1) + "." + name);
		}
		names.add(p + "." + top + "$" + name);
		names.add(p + "." + name);
		for (String n : names) {
			Class<?> c = load(n);
			if (c != null) {
				return c;
			}
		}
		return null;
	}

	private static Class<?> load(String name) {
		try {
			return Class.forName(name, false, ManifestTest.class.getClassLoader());
		} catch (ClassNotFoundException | LinkageError e) {
			return null;
		}
	}
}
