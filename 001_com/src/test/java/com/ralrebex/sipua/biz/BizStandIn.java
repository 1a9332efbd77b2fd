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
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.server.biz.BizServer;

/** Starts the business stand-in for each test and points the app's server settings at it, as user 1001. */
final class BizStandIn extends ExternalResource {
	private final int port;
	private File seed = new File("stubs/servers/data/biz.json");
	BizServer server;
	String url;

	BizStandIn() {
		this(0);
	}

	BizStandIn(int port) {
		this.port = port;
	}

	@Override
	protected void before() throws Exception {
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
		AutoLoginService.getDefault().saveServers(servers);
		context.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE).edit()
				.putString(AihttpInterface.KEY_CHAT_SERVER, url).putString("issue_server", url).commit();
		signIn("1001");
	}

	/** The app's user from now on, with the token the CMS gives that account. */
	void signIn(String user) throws Exception {
		AutoLoginService.getDefault().saveServers(new JSONObject().put("token", "cms-token:" + user));
		Settings.mUserName = user;
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** Starts it again with other data. */
	void restart(File seed) throws Exception {
		after();
		this.seed = seed;
		before();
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
