package com.ralrebex.sipua;

import java.util.concurrent.ScheduledFuture;

import org.dratevan.sip.address.NameAddress;
import org.dratevan.sip.authentication.DigestAuthentication;
import org.dratevan.sip.header.ContactHeader;
import org.dratevan.sip.header.ExpiresHeader;
import org.dratevan.sip.header.PttInfoSynHeader;
import org.dratevan.sip.message.Message;
import org.dratevan.sip.message.MessageFactory;
import org.dratevan.sip.provider.SipProvider;
import org.dratevan.sip.transaction.TransactionClient;
import org.dratevan.sip.transaction.TransactionClientListener;

/**
 * Registers the account with the server (REGISTER with digest authentication) and renews the
 * registration before it expires. The group list version is sent in Ptt-InfoSyn, so the server
 * sends the list only when it changed.
 */
public class RegisterAgent implements TransactionClientListener {

	/** Renew when this share of the interval has passed. */
	static final float RENEW_RATIO = 0.8f;

	final SipProvider sip_provider;
	final NameAddress target;
	final NameAddress contact;
	final String username;
	final String passwd;
	final RegisterAgentListener listener;

	private int expires;
	private boolean registered;
	private boolean authTried;
	private TransactionClient tc;
	private ScheduledFuture<?> renewTask;
	private String grpVersion;
	private boolean halted;
	/** The server's last digest challenge: later requests carry credentials at once. */
	private Message lastChallenge;

	public RegisterAgent(SipProvider sp, NameAddress target, NameAddress contact, String username, String passwd,
			RegisterAgentListener listener) {
		this.sip_provider = sp;
		this.target = target;
		this.contact = contact;
		this.username = username;
		this.passwd = passwd;
		this.listener = listener;
	}

	public synchronized boolean isRegistered() {
		return registered;
	}

	/** Version of the group list last received ("" forces the server to send it). */
	public synchronized void setGroupVersion(String version) {
		grpVersion = version;
	}

	/** Registers for expires seconds and keeps the registration up; 0 unregisters. */
	public void register(int expires) {
		TransactionClient t;
		synchronized (this) {
			halted = false;
			this.expires = expires;
			authTried = false;
			cancelRenew();
			Message req = MessageFactory.createRegisterRequest(sip_provider, target, target, contact);
			req.setExpiresHeader(new ExpiresHeader(expires));
			if (grpVersion != null && expires > 0) {
				req.setHeader(new PttInfoSynHeader(PttInfoSynHeader.getString(grpVersion, "grp")));
			}
			if (lastChallenge != null) {
				// credentials at once, so an unregister sent just before the engine stops needs no
				// second round
				Message authorized = DigestAuthentication.authorize(req, lastChallenge, username, passwd);
				if (authorized != null) {
					req = authorized;
				}
			}
			tc = t = new TransactionClient(sip_provider, req, this);
		}
		t.request();
	}

	public void unregister() {
		register(0);
	}

	/** Stops renewing (the registration itself runs out on the server). */
	public synchronized void halt() {
		halted = true;
		registered = false;
		cancelRenew();
		if (tc != null) {
			tc.terminate();
		}
	}

	private void cancelRenew() {
		if (renewTask != null) {
			renewTask.cancel(false);
			renewTask = null;
		}
	}

	public void onTransProvisionalResponse(TransactionClient t, Message resp) {
	}

	public void onTransSuccessResponse(TransactionClient t, Message resp) {
		int granted;
		boolean reg;
		synchronized (this) {
			if (t != tc || halted) {
				return;
			}
			granted = expires;
			if (resp.hasExpiresHeader()) {
				granted = resp.getExpiresHeader().getDeltaSeconds();
			}
			ContactHeader ch = resp.getContactHeader();
			if (ch != null && ch.hasExpires()) {
				granted = ch.getExpires();
			}
			registered = expires > 0;
			reg = registered;
			if (registered && granted > 0) {
				renewTask = sip_provider.schedule(new Runnable() {
					public void run() {
						register(expires);
					}
				}, (long) (granted * 1000L * RENEW_RATIO));
			}
		}
		if (reg) {
			listener.onUaRegistrationSuccess(this, target, contact, "Registered", resp, String.valueOf(granted));
		} else {
			listener.onUaRegistrationSuccess(this, target, contact, "Unregistered", resp, "0");
		}
	}

	public void onTransFailureResponse(TransactionClient t, Message resp) {
		int code = resp.getStatusLine().getCode();
		TransactionClient retry = null;
		synchronized (this) {
			if (t != tc || halted) {
				return;
			}
			if ((code == 401 || code == 407) && !authTried) {
				authTried = true;
				lastChallenge = resp;
				Message req = DigestAuthentication.authorize(t.getRequestMessage(), resp, username, passwd);
				if (req != null) {
					tc = retry = new TransactionClient(sip_provider, req, this);
				}
			}
			if (retry == null) {
				registered = false;
			}
		}
		if (retry != null) {
			retry.request();
			return;
		}
		listener.onUaRegistrationFailure(this, target, contact, reasonOf(code, resp.getStatusLine().getReason()),
				String.valueOf(expires));
	}

	public void onTransTimeout(TransactionClient t) {
		synchronized (this) {
			if (t != tc || halted) {
				return;
			}
			registered = false;
		}
		listener.onUaRegistrationFailure(this, target, contact, "Timeout", String.valueOf(expires));
	}

	/** The failure texts the login screens understand. */
	static String reasonOf(int code, String reason) {
		switch (code) {
		case 401:
		case 403:
		case 407:
			return "passwdIncorrect";
		case 404:
			return "userNotExist";
		default:
			return reason == null ? String.valueOf(code) : reason;
		}
	}
}
