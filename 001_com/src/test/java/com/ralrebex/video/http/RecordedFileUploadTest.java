package com.ralrebex.video.http;

import static org.junit.Assert.assertEquals;

import com.ralrebex.sipua.welcome.AutoLoginService;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.upload.PlatformServer;

/** The recorder's file goes to the live-video platform, then is recorded as the user's evidence. */
@RunWith(RobolectricTestRunner.class)
public class RecordedFileUploadTest {

	private PlatformServer server;
	private final LinkedBlockingQueue<String> heard = new LinkedBlockingQueue<>();

	@Before
	public void setUp() throws Exception {
		server = new PlatformServer(0, Files.createTempDirectory("platform").toFile()).start();
		AutoLoginService.getDefault().saveServers(new JSONObject().put("aif", server.getBaseUrl()));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private final httpInterface.liveUpdataStart recorded = new httpInterface.liveUpdataStart() {
		public void success(String path) {
			heard.add("recorded " + path);
		}

		public void error(String message) {
			heard.add("refused " + message);
		}

		public void fault(String message) {
			heard.add("fault");
		}
	};

	@Test
	public void fileIsUploadedThenRecorded() throws Exception {
		File video = File.createTempFile("1700000000_", ".mp4");
		Files.write(video.toPath(), new byte[] {0, 0, 0, 1, 0x67});
		final String[] got = new String[4];
		httpInterface.uploadFiles("tok", "E1", video.getPath(), new httpInterface.liveUpdataFileStart() {
			public void success(String path, String fileId, String fileType, String fileTime) {
				got[0] = path;
				got[1] = fileId;
				got[2] = fileType;
				got[3] = fileTime;
				httpInterface.upload("tok", "E1", "1001", "Alice", fileId, fileType, fileTime, path, recorded);
			}

			public void error(String message) {
				heard.add("refused " + message);
			}

			public void fault(String message) {
				heard.add("fault");
			}
		});
		assertEquals("recorded " + video.getPath(), heard.poll(10, TimeUnit.SECONDS));
		List<Map<String, String>> evidence = server.evidence();
		assertEquals(1, evidence.size());
		assertEquals(got[1], evidence.get(0).get("file"));
		assertEquals("1001", evidence.get(0).get("htx_id"));
		assertEquals("Alice", evidence.get(0).get("htx_name"));
		assertEquals("video/mp4", evidence.get(0).get("file_type"));
		assertEquals(got[3], evidence.get(0).get("shoot_time"));

		// a file id the platform never gave is refused
		httpInterface.upload("tok", "E1", "1001", "Alice", "F999", "video/mp4", got[3], video.getPath(), recorded);
		assertEquals("refused " + video.getPath(), heard.poll(10, TimeUnit.SECONDS));
		assertEquals(1, server.evidence().size());
	}
}
