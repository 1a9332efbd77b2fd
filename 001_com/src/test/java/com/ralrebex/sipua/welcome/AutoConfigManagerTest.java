package com.ralrebex.sipua.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ralrebex.login.trylogin.TryLoginActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.ServerSettingActivity;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.z106w.service.RegisterUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.cms.CmsServer;

/** Login configuration from the CMS stand-in: automatic and manual requests and their outcomes. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AutoConfigManagerTest {

	private CmsServer cms;
	private Context context;

	/** Records the one callback of a request; on success stores the account as the screens do. */
	static class Result implements IAutoConfigListener {
		final CountDownLatch done = new CountDownLatch(1);
		final AutoConfigManager manager;
		String callback;

		Result(AutoConfigManager manager) {
			this.manager = manager;
			manager.setOnFetchListener(this);
		}

		String await() throws InterruptedException {
			assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
			return callback;
		}

		private void end(String name) {
			callback = name;
			done.countDown();
		}

		public void ParseConfigOK() {
			manager.saveSetting();
			manager.saveLocalconfig();
			end("ParseConfigOK");
		}

		public void FetchConfigFailed() { end("FetchConfigFailed"); }

		public void FetchConfigFailed403() { end("FetchConfigFailed403"); }

		public void TimeOut() { end("TimeOut"); }

		public void parseFailed() { end("parseFailed"); }

		public void AccountDisabled() { end("AccountDisabled"); }
	}

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		SipUAApp.mContext = context;
		cms = new CmsServer(0, 5070, new File("stubs/servers/data/cms_accounts.properties"),
				new File("stubs/servers/data/pttUpgrade"));
		cms.start();
		DeviceInfo.CONFIG_CONFIG_URL = "http://127.0.0.1:" + cms.getPort() + "/ptt_http_terminal.php";
	}

	@After
	public void tearDown() {
		cms.stop();
	}

	private String fetch(String imei) throws InterruptedException {
		DeviceInfo.IMEI = imei;
		Result result = new Result(new AutoConfigManager(context));
		result.manager.fetchConfig();
		return result.await();
	}

	@Test
	public void automaticLoginStoresTheAccountOfTheHandset() throws Exception {
		assertEquals("ParseConfigOK", fetch("860000000001001"));
		AutoConfigManager manager = new AutoConfigManager(context);
		assertEquals("127.0.0.1", manager.fetchLocalServer());
		assertEquals("5070", manager.fetchLocalPort());
		assertEquals("1001", manager.fetchLocalUserName());
		assertEquals("1001", Settings.getUserName());
		assertEquals("1234", Settings.getPassword());
		assertEquals("1004", DeviceInfo.svpnumber); // the console, Dave
		assertEquals(String.valueOf(cms.getPort()), DeviceInfo.http_port);
		assertTrue(manager.isTheSameHandset());
	}

	@Test
	public void unknownHandsetFails() throws Exception {
		assertEquals("FetchConfigFailed", fetch("869999999999999"));
	}

	@Test
	public void disabledAccountIsReported() throws Exception {
		assertEquals("AccountDisabled", fetch("860000000001009"));
	}

	@Test
	public void unreachableServerTimesOut() throws Exception {
		int closedPort;
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		DeviceInfo.CONFIG_CONFIG_URL = "http://127.0.0.1:" + closedPort + "/ptt_http_terminal.php";
		assertEquals("TimeOut", fetch("860000000001001"));
	}

	@Test
	public void manualLoginWithWrongPasswordIsRefused() throws Exception {
		AutoLoginService.getDefault().saveLoginIp("");
		context.getSharedPreferences(AutoConfigManager.PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(Settings.PREF_USERNAME, com.ralrebex.utils.CryptAES.AES_Encrypt(com.ralrebex.utils.CryptAES.keyStr, "1002"))
				.putString(Settings.PREF_PASSWORD, com.ralrebex.utils.CryptAES.AES_Encrypt(com.ralrebex.utils.CryptAES.keyStr, "wrong"))
				.commit();
		Result result = new Result(new AutoConfigManager(context));
		result.manager.getConfig(1, false);
		assertEquals("FetchConfigFailed403", result.await());
	}

	@Test
	public void unchangedSimAndHandsetReuseTheSavedConfig() throws Exception {
		ShadowTelephonyManager tm = Shadows.shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		tm.setSimState(TelephonyManager.SIM_STATE_READY);
		tm.setSimSerialNumber("89860000000000001001");
		tm.setDeviceId("860000000001001");
		DeviceInfo.SIMNUM = "89860000000000001001";
		assertEquals("ParseConfigOK", fetch("860000000001001"));
		new AutoConfigManager(context).putCMSFailure(false); // as the keypad splash does on success
		cms.stop();
		final BlockingQueue<Integer> what = new LinkedBlockingQueue<Integer>();
		RegisterUtil.startRegister(context, new AutoConfigManager(context), new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				what.add(msg.what);
			}
		});
		for (int i = 0; i < 200 && what.isEmpty(); i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertEquals(Integer.valueOf(1), what.poll());
	}

	@Test
	public void serverSetInTheSettingsIsUsedForTheNextLogin() throws Exception {
		DeviceInfo.CONFIG_CONFIG_URL = "http://127.0.0.1:1/ptt_http_terminal.php";
		ServerSettingActivity screen = Robolectric.buildActivity(ServerSettingActivity.class).setup().get();
		((TextView) screen.findViewById(R.id.prots)).setText("127.0.0.1:" + cms.getPort());
		screen.findViewById(R.id.save).performClick();
		assertEquals("ParseConfigOK", fetch("860000000001002")); // the automatic login asks it
		context.getSharedPreferences(AutoConfigManager.PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(Settings.PREF_USERNAME, com.ralrebex.utils.CryptAES.AES_Encrypt(com.ralrebex.utils.CryptAES.keyStr, "1002"))
				.putString(Settings.PREF_PASSWORD, com.ralrebex.utils.CryptAES.AES_Encrypt(com.ralrebex.utils.CryptAES.keyStr, "1234"))
				.commit();
		Result result = new Result(new AutoConfigManager(context));
		result.manager.getConfig(1, false);
		assertEquals("ParseConfigOK", result.await());
		assertEquals("1002", Settings.getUserName());
	}

	private static void waitForText(final TextView view, int text) throws InterruptedException {
		String expected = view.getContext().getString(text);
		for (int i = 0; i < 100 && !expected.equals(view.getText().toString()); i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertEquals(expected, view.getText().toString());
	}

	@Test
	public void trialSignUpWithTheSmsCode() throws Exception {
		DeviceInfo.CONFIG_EFS_SERVER = "http://127.0.0.1:" + cms.getPort();
		TryLoginActivity screen = Robolectric.buildActivity(TryLoginActivity.class).setup().get();
		TextView result = screen.findViewById(R.id.sermsg);
		((TextView) screen.findViewById(R.id.phonenum)).setText("13800000005");
		screen.findViewById(R.id.getPhoneCode).performClick();
		waitForText(result, R.string.send_successful);
		((TextView) screen.findViewById(R.id.confirmationnum)).setText(cms.getCaptcha("13800000005"));
		screen.findViewById(R.id.getgqtnum).performClick();
		waitForText(result, R.string.get_successful);
	}
}
