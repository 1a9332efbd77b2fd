/*
 * Expands incoming messages whose text starts with "GQT-" into full messages by handing each one
 * to a converter chosen by its first-line type token. Messages of any other form are returned
 * unchanged. The constructor fills a map with one converter instance per type, so each converter
 * is reused for every message of its type and keeps its cached fields between calls. convert works
 * in order: it checks the feature switch and the prefix, reads the type from the first line,
 * refines two of the types, looks up the converter and wraps its result in a new Message.
 */
package org.dratevan.sip.message.converter;

import android.util.Log;

import com.ralrebex.sipua.ui.lowsdk.PttManagerService;
import com.ralrebex.utils.Zed3Log;

import java.util.HashMap;

import org.dratevan.sip.message.Message;

public class ReceiveSipMessageConverter implements SipMessageConverter
{
	/**
	 * Keyed by the first-line type token. A token with no entry, for example "GQT-R" or any
	 * unknown suffix, leaves the message unconverted.
	 */
	HashMap<String, SipMessageConverter> mConverters = new HashMap<String, SipMessageConverter>();
	private final String TYPE_INVITE_REP100 = "GQT-C-100";
	private final String TYPE_INVITE_REP180 = "GQT-C-180";
	private final String TYPE_INVITE_REP200 = "GQT-C-200";
	private final String TYPE_TEMP_INVITE_REP200 = "GQT-L-200";
	private final String TYPE_INVITE_REPWaiting = "GQT-C-201";
	private final String TYPE_INVITE_REPListen = "GQT-C-202";
	private final String TYPE_INVITE_REPReject = "GQT-C-203";
	private final String TYPE_INVITE_LISTEN = "GQT-C";
	private final String TYPE_TEMP_INVITE_LISTEN = "GQT-L";
	private final String TYPE_INVITE_ACK = "GQT-C-ACK";
	private final String TYPE_INFO_REQ200 = "GQT-R-200";
	private final String TYPE_INFO_REQWaiting = "GQT-R-201";
	private final String TYPE_INFO_REQReject = "GQT-R-203";
	private final String TYPE_INFO_STATUS = "GQT-S";

	public ReceiveSipMessageConverter() {
		init();
	}

	private void init()
	{
		mConverters.put(TYPE_INVITE_REP100, new ResponseInviteCreate100Converter());
		mConverters.put(TYPE_INVITE_REP180, new ResponseInviteCreate180Converter());
		mConverters.put(TYPE_INVITE_REP200, new ResponseInviteCreate200Converter());
		mConverters.put(TYPE_TEMP_INVITE_REP200, new ResponseTempInviteCreate200Converter());
		mConverters.put(TYPE_INVITE_REPWaiting, new ResponseInviteCreateWaitingConverter());
		mConverters.put(TYPE_INVITE_REPListen, new ResponseInviteCreateListenConverter());
		mConverters.put(TYPE_INVITE_REPReject, new ResponseInviteCreateRejectConverter());
		mConverters.put(TYPE_INVITE_LISTEN, new InviteListenConverter());
		mConverters.put(TYPE_TEMP_INVITE_LISTEN, new TempInviteListenConverter());
		mConverters.put(TYPE_INVITE_ACK, new InviteListenACKConverter());
		mConverters.put(TYPE_INFO_REQ200, new ResponseInfo200Converter());
		mConverters.put(TYPE_INFO_REQWaiting, new ResponseInfoWaitingConverter());
		mConverters.put(TYPE_INFO_REQReject, new ResponseInfoRejectConverter());
		mConverters.put(TYPE_INFO_STATUS, new InfoStatusNotifyConverter());
	}

	@Override
	public Message convert(Message message) {

		long start = System.currentTimeMillis();
		// The message passes through untouched when the feature switch is off or the text does not
		// start with "GQT-". In that case the same instance that came in is what gets logged and
		// returned.
		boolean isNeedConvert = isNeedConvert(message);
		Zed3Log.debug("convertTrace", "[ReceiveConverter] need convert = " + isNeedConvert);
		if (isNeedConvert) {
			String messageType = getMessageType(message);
			Zed3Log.debug("convertTrace", "[ReceiveConverter] receive message type = " + messageType);
			if (messageType != null) {
				SipMessageConverter impl = getConverterByMessageType(messageType);
				Zed3Log.debug("convertTrace", "[ReceiveConverter] converter impl = " + impl);
				if (impl != null) {
					Message newMessage = impl.convert(message);
					// The result is wrapped rather than returned directly, because each converter
					// hands back a single Message object that it reuses on every call.
					message = new Message(newMessage);
				}
			}
		}
		
		long end = System.currentTimeMillis();
		Log.i("convertTrace", "[ReceiveConverter sip message] convert result = " + "\r\n"
				+ message.toString());
		Zed3Log.debug("convertTrace", "[ReceiveConverter] convert used time = " + (end - start));
		
		return message;
	}

	/**
	 * Tests only the global switch and the raw text prefix; deciding the exact type is left to
	 * getMessageType.
	 */
	private boolean isNeedConvert(Message message) {
		if (!PttManagerService.getDefault().isSupportSipMessageConvert()) {
			return false;
		}
		
		if (message == null) {
			return false;
		}
		
		String messageText = message.toString();
		Zed3Log.debug("convertTrace", "[ReceiveConverter] receive message = " + "\r\n" + messageText);
		
		if (messageText.startsWith("GQT-")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Takes the text before the first CRLF as the type and returns null when there is no CRLF, so
	 * a single-line message is never converted. Example: "GQT-C\r\nL:grp 1001" yields "GQT-C",
	 * which the check below turns into "GQT-L".
	 */
	private String getMessageType(Message message) {
		String messageText = message.toString();
		int firstCrI = messageText.indexOf("\r\n");
		if (firstCrI < 0) {
			return null;
		}
		String type = messageText.substring(0, firstCrI);
		if (type.equals(TYPE_INVITE_LISTEN)) {
			// contains scans the whole text, so "L:" anywhere in the body, not only at a line
			// start, selects the temporary listen converter.
			if (messageText.contains("L:")) {
				type = TYPE_TEMP_INVITE_LISTEN;
			}
		} else if (type.equals(TYPE_INVITE_REP200)) {
			// A "GQT-C-200" reply goes to the temporary-invite converter only when the transaction
			// manager reports this side as originator of the call whose id is in the C field.
			// Otherwise it keeps the plain 200 type.
			HashMap<String, String> propMap = BaseSipMessageConverter.toMap(message.toString());
			String callId = propMap.get("C");
			if (PttTransactionManager.getDefault().isTempInviteOriginator(callId)) {
				type = TYPE_TEMP_INVITE_REP200;
			}
		}
		return type;
	}
	
	/**
	 * Returns null for unmapped types, which convert treats as "leave unchanged".
	 */
	private SipMessageConverter getConverterByMessageType(String messageType) {
		if (mConverters.containsKey(messageType)) {
			return mConverters.get(messageType);
		}
		return null;
	}
}
