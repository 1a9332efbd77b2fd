package com.ralrebex.sipua.biz;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.http.AihttpInterface;
import com.ralrebex.sipua.welcome.AutoLoginService;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.server.biz.BizServer;

/** Starts the business stand-in and points the app's server settings at it, as user 1001. */
final class BizStandIn {
	final BizServer server;
	final String url;

	BizStandIn() throws Exception {
		this(0);
	}

	BizStandIn(int port) throws Exception {
		this(port, new File("stubs/servers/data/biz.json"));
	}

	BizStandIn(int port, File seed) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SipUAApp.mContext = context;
		File files = Files.createTempDirectory("biz").toFile();
		server = new BizServer(port, seed, files);
		server.start();
		url = "http://127.0.0.1:" + server.getPort() + "/";
		JSONObject servers = new JSONObject();
		for (String name : new String[] {"attendance", "securelnspection", "web", "aif", "type"}) {
			servers.put(name, url);
		}
		servers.put("token", "cms-token");
		AutoLoginService.getDefault().saveServers(servers);
		context.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE).edit()
				.putString(AihttpInterface.KEY_CHAT_SERVER, url).putString("issue_server", url).commit();
		Settings.mUserName = "1001";
	}

	void stop() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (network answers come back on it). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}
}
