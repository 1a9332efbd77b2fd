package com.ralrebex.sipua.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralrebex.sipua.SipUAApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.server.rtmp.RtmpServer;

/**
 * The RTMP live push. No line of the code starts CameraPushServer (README "Known gaps"), so the
 * service is started here as its start command expects: with the address in "cmaera_url".
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CameraPushServerTest {

	private static ServiceController<CameraPushServer> push(String url) {
		SipUAApp.mContext = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraPushServer.class)
				.putExtra(CameraPushServer.CMAERA_PHTH, url);
		return Robolectric.buildService(CameraPushServer.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void publishesTheCameraStreamUntilACallComes() throws Exception {
		RtmpServer server = new RtmpServer(0);
		server.start();
		try {
			ServiceController<CameraPushServer> service = push("rtmp://127.0.0.1:" + server.getPort() + "/live/860000000001001");
			for (int i = 0; i < 400 && !ShadowToast.showedToast("推流成功"); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(ShadowToast.showedToast("推流成功"));
			RtmpServer.Publication p = server.getPublications().get(0);
			// the app toasts as soon as it has sent the metadata: the server reads it on its own thread
			for (int i = 0; i < 400 && p.metadata.isEmpty(); i++) {
				Thread.sleep(50);
			}
			assertEquals("live", p.app);
			assertEquals("860000000001001", p.stream);
			assertEquals(1280.0, p.metadata.get("width"));
			assertEquals(720.0, p.metadata.get("height"));
			assertEquals(25.0, p.metadata.get("framerate"));

			Receiver.getListener().onCallIncoming("1002", "1002"); // stops the service, which ends the stream
			service.destroy();
			for (int i = 0; i < 400 && !p.ended; i++) {
				Thread.sleep(50);
			}
			assertTrue(p.ended);
		} finally {
			server.stop();
		}
	}

	@Test
	public void retriesWhileNothingListensAndIgnoresAnEmptyAddress() throws Exception {
		RtmpServer closed = new RtmpServer(0);
		int port = closed.getPort();
		closed.stop();
		push("rtmp://127.0.0.1:" + port + "/live/1001");
		for (int i = 0; i < 400 && !ShadowToast.showedToast("Retry"); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(ShadowToast.showedToast("Retry"));

		push("");
		assertTrue(ShadowToast.showedToast("直播地址为空"));
	}
}
