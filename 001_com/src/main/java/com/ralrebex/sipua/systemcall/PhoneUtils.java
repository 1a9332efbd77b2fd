package com.ralrebex.sipua.systemcall;

import android.content.Context;
import android.os.RemoteException;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.ralrebex.sipua.SipUAApp;

/**
 * Control of the handset's own (GSM) call for the system-call overlay: answer, end, and whether
 * the phone is idle. {@link #getITelephony} gives the control of a TelephonyManager's phone.
 */
public class PhoneUtils {

	public static ITelephony getITelephony(TelephonyManager tm) {
		return tm == null ? null : new ITelephony(tm);
	}

	/** The phone's call control, through the telecom service. */
	public static class ITelephony {
		private final TelephonyManager tm;

		ITelephony(TelephonyManager tm) {
			this.tm = tm;
		}

		private static TelecomManager telecom() throws RemoteException {
			TelecomManager telecom = (TelecomManager) SipUAApp.getAppContext().getSystemService(Context.TELECOM_SERVICE);
			if (telecom == null) {
				throw new RemoteException("no telecom service");
			}
			return telecom;
		}

		/** No call is ringing, dialling or going on. */
		public boolean isIdle() throws RemoteException {
			return tm.getCallState() == TelephonyManager.CALL_STATE_IDLE;
		}

		/** Ends the current call; false when there was none to end. */
		@SuppressWarnings("deprecation")
		public boolean endCall() throws RemoteException {
			try {
				return telecom().endCall();
			} catch (SecurityException e) {
				throw new RemoteException("not allowed to end calls");
			}
		}

		@SuppressWarnings("deprecation")
		public void answerRingingCall() throws RemoteException {
			try {
				telecom().acceptRingingCall();
			} catch (SecurityException e) {
				throw new RemoteException("not allowed to answer calls");
			}
		}
	}
}
