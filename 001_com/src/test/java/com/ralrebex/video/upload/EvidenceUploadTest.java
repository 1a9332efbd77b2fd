package com.ralrebex.video.upload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.video.MediaItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.upload.PlatformServer;

/** Recorded files go to the evidence server one at a time: file upload, then the evidence record. */
@RunWith(RobolectricTestRunner.class)
public class EvidenceUploadTest {

	private PlatformServer server;
	private Activity activity;
	private OkHttpClient client;

	/** On Android, Retrofit hands its answers to the main thread; on the JVM it would use OkHttp's threads. */
	static class MainThreadCalls extends AbstractExecutorService {
		private final Handler main = new Handler(Looper.getMainLooper());

		public void execute(Runnable command) {
			main.post(command);
		}

		public void shutdown() {
		}

		public List<Runnable> shutdownNow() {
			return new ArrayList<>();
		}

		public boolean isShutdown() {
			return false;
		}

		public boolean isTerminated() {
			return false;
		}

		public boolean awaitTermination(long timeout, TimeUnit unit) {
			return true;
		}
	}

	@Before
	public void setUp() throws Exception {
		server = new PlatformServer(0, Files.createTempDirectory("evidence").toFile()).start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		client = FileUploadHelper.okHttpClient;
		FileUploadHelper.okHttpClient = client.newBuilder().dispatcher(new Dispatcher(new MainThreadCalls())).build();
	}

	@After
	public void tearDown() {
		FileUploadHelper.okHttpClient = client;
		server.stop();
	}

	@Test
	public void eachFileIsUploadedThenRecorded() throws Exception {
		File a = new File(activity.getFilesDir(), "a.mp4");
		Files.write(a.toPath(), "first".getBytes(StandardCharsets.UTF_8));
		File missing = new File(activity.getFilesDir(), "gone.mp4");
		ContentValues row = new ContentValues();
		row.put("name", a.getName());
		row.put("path", a.getAbsolutePath());
		row.put("status", 0);
		row.put("isdelete", 1);
		CallHistoryDatabase.getInstance(activity).insert(CallHistoryDatabase.Video_Table_Name, row);

		final List<Integer> done = new ArrayList<>();
		new UploadManager(activity, new FileUploadHelper.UploadCallback() {
			public void onUploadProgress(int current, int total) {
			}

			public void onFileSuccess(File file, String fileId) {
			}

			public void onFileFailure(File file, String error) {
			}

			public void onAllComplete(int successCount, int failureCount) {
				done.add(successCount);
				done.add(failureCount);
			}
		}).startUpload(server.getBaseUrl(), "tok", "E1", "1001", "case 7",
				Arrays.asList(new MediaItem(a.getAbsolutePath(), "10:00", "10:05"),
						new MediaItem(missing.getAbsolutePath(), "11:00", "11:05")));

		for (int i = 0; i < 100 && done.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(Arrays.asList(1, 1), done);
		List<Map<String, String>> evidence = server.evidence();
		assertEquals(1, evidence.size());
		assertEquals("case 7", evidence.get(0).get("htx_name"));
		assertEquals("10:00", evidence.get(0).get("shoot_start"));
		Cursor c = CallHistoryDatabase.getInstance(activity).mQuery(CallHistoryDatabase.Video_Table_Name, "name='a.mp4'");
		c.moveToFirst();
		assertEquals(1, c.getInt(c.getColumnIndex("status")));
		assertEquals(0, c.getInt(c.getColumnIndex("isdelete")));
		c.close();
	}
}
