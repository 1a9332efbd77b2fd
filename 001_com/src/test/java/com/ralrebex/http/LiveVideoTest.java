package com.ralrebex.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ralrebex.sipua.welcome.AutoLoginService;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.upload.PlatformServer;

/** A device's live video is started and stopped through the platform's GB28181 gateway. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {

	private PlatformServer server;
	private final List<String> heard = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = new PlatformServer(0, Files.createTempDirectory("platform").toFile()).start();
		AutoLoginService.getDefault().saveServers(new JSONObject().put("aif", server.getBaseUrl()));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void await(int count) throws InterruptedException {
		for (int i = 0; i < 400 && heard.size() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("timed out", count, heard.size());
	}

	@Test
	public void streamIsStartedThenStopped() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AihttpInterface.StartGB28181stream(context, "tok", "34020000001320000001", new AiListener.livePlayStart() {
			public void onlivestartstream(String url) {
				heard.add(url);
			}

			public void error() {
				heard.add("error");
			}
		});
		await(1);
		assertTrue(heard.get(0).startsWith("rtsp://127.0.0.1:"));
		assertEquals(1, server.liveStreams().size());

		AiListener.livePlayStop stop = new AiListener.livePlayStop() {
			public void onliveStopstream() {
				heard.add("stopped");
			}

			public void error() {
				heard.add("error");
			}
		};
		AihttpInterface.StopGB28181stream("tok", "34020000001320000001", stop);
		await(2);
		assertEquals("stopped", heard.get(1));
		// nothing runs any more, so a second stop is refused
		AihttpInterface.StopGB28181stream("tok", "34020000001320000001", stop);
		await(3);
		assertEquals("error", heard.get(2));
	}
}
