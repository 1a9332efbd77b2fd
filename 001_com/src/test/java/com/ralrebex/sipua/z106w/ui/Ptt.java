package com.ralrebex.sipua.z106w.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ralrebex.addressbook.AddressBookUtils;
import com.ralrebex.sipua.run.StandIns;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.CryptAES;

import org.dratevan.sip.address.NameAddress;
import org.dratevan.sip.address.SipURL;
import org.dratevan.sip.authentication.DigestAuthentication;
import org.dratevan.sip.header.ExpiresHeader;
import org.dratevan.sip.message.Message;
import org.dratevan.sip.message.MessageFactory;
import org.dratevan.sip.provider.SipProvider;
import org.dratevan.sip.transaction.TransactionClient;
import org.dratevan.sip.transaction.TransactionClientListener;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.abook.AbookServer;
import stubs.server.ptt.PttServer;

/**
 * The stand-in PTT server with the app's account 1001 logged in (groups 9001 Team A, 9002 Team B), for each test;
 * a test that logs in part-way calls before() itself and after() when it ends.
 */
public final class Ptt extends ExternalResource {
	private final boolean companion;
	public PttServer server;

	public Ptt() {
		this(false);
	}

	/** companion: the companion package (key profile) is installed before the login. */
	public Ptt(boolean companion) {
		this.companion = companion;
	}

	@Override
	public void before() throws Exception {
		server = new PttServer(0, "stubs/servers/data/ptt_accounts.properties");
		server.start();
		account(server.getPort(), "1001", "1234");
		if (companion) {
			StandIns.installCompanion(RuntimeEnvironment.getApplication());
		}
		Receiver.engine(RuntimeEnvironment.getApplication());
		waitFor(() -> Receiver.mSipdroidEngine.isRegistered(true) && Receiver.GetCurUA().GetCurGrp() != null);
	}

	/** The account as the login stores it (server 127.0.0.1 and the credentials encrypted). */
	public static void account(int port, String user, String password) {
		RuntimeEnvironment.getApplication().getSharedPreferences(Settings.sharedPrefsFile, Context.MODE_PRIVATE).edit()
				.putString(Settings.PREF_SERVER, CryptAES.AES_Encrypt(CryptAES.keyStr, "127.0.0.1"))
				.putString(Settings.PREF_PORT, String.valueOf(port))
				.putString(Settings.PREF_USERNAME, CryptAES.AES_Encrypt(CryptAES.keyStr, user))
				.putString(Settings.PREF_PASSWORD, CryptAES.AES_Encrypt(CryptAES.keyStr, password)).commit();
		Settings.mUserName = null;
		Settings.mPassword = null;
	}

	/** A plain SIP client (its outbound proxy the stand-in) registers as user, password 1234. */
	public static void register(final SipProvider peer, final String user) throws InterruptedException {
		final BlockingQueue<Message> result = new LinkedBlockingQueue<Message>();
		NameAddress aor = new NameAddress(new SipURL(user, "127.0.0.1"));
		Message req = MessageFactory.createRegisterRequest(peer, aor, aor,
				new NameAddress(new SipURL(user, "127.0.0.1", peer.getPort())));
		req.setExpiresHeader(new ExpiresHeader(60));
		new TransactionClient(peer, req, new TransactionClientListener() {
			public void onTransProvisionalResponse(TransactionClient tc, Message resp) {
			}

			public void onTransSuccessResponse(TransactionClient tc, Message resp) {
				result.add(resp);
			}

			public void onTransFailureResponse(TransactionClient tc, Message resp) {
				if (resp.getStatusLine().getCode() == 401) {
					new TransactionClient(peer, DigestAuthentication.authorize(tc.getRequestMessage(), resp, user,
							"1234"), this).request();
				}
			}

			public void onTransTimeout(TransactionClient tc) {
			}
		}).request();
		assertEquals(200, result.poll(20, TimeUnit.SECONDS).getStatusLine().getCode());
	}

	public static void waitFor(java.util.function.BooleanSupplier c) throws InterruptedException {
		for (int i = 0; i < 400 && !c.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(50);
		}
		assertTrue(c.getAsBoolean());
	}

	@Override
	public void after() {
		if (Receiver.mSipdroidEngine != null) {
			Receiver.mSipdroidEngine.halt();
			Receiver.mSipdroidEngine = null;
		}
		if (server != null) {
			server.stop();
		}
	}

	/** The server keeps its custom groups in the address-book stand-in, and the app loads its address book from it. */
	public void addressBook(AbookServer groups) throws InterruptedException {
		server.setCustomGroups(groups);
		DeviceInfo.http_port = String.valueOf(groups.getPort());
		final CountDownLatch loaded = new CountDownLatch(1);
		AddressBookUtils.getNewAddressBookFor106(new AddressBookUtils.AddressBookrequestResult() {
			@Override
			public void afterRequest(String r) {
				loaded.countDown();
			}
		});
		assertTrue(loaded.await(20, TimeUnit.SECONDS));
	}
}
