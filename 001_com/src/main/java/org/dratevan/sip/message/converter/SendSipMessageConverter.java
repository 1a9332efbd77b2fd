/*
 * Routes each outgoing message to a type-specific converter. It first asks PttManagerService and
 * PttTransactionManager whether conversion applies, then classifies the message into one of eight
 * type keys and looks up the converter registered under that key. A message that needs no
 * conversion, has no recognised type or has no registered converter is returned unchanged. The
 * converters are created once in the constructor, so repeated messages of one type reuse the same
 * converter instance.
 */
package org.dratevan.sip.message.converter;

import android.util.Log;

import com.ralrebex.sipua.ui.lowsdk.PttManagerService;
import com.ralrebex.utils.Zed3Log;

import java.util.HashMap;

import org.dratevan.sip.header.ViaHeader;
import org.dratevan.sip.message.Message;

/**
 * <p><b>Title:</b> SendSipMessageConverter</p>
 * <p><b>Description:</b> Change sip messages to pttp messages</p>
 *
 */
public class SendSipMessageConverter implements SipMessageConverter {

	/**
	 * Keys are the type strings returned by getMessageType.
	 */
	HashMap<String, SipMessageConverter> mConverters = new HashMap<String, SipMessageConverter>();
	
	private final String TYPE_INVITE_CREATE = "GQT-C";
	private final String TYPE_TEMP_INVITE_CREATE = "GQT-L";
	private final String TYPE_INVITE_ACK = "GQT-C-ACK";
	private final String TYPE_INVITE_REP100 = "GQT-C-100";
	private final String TYPE_INVITE_REP180 = "GQT-C-180";
	private final String TYPE_INVITE_REP200 = "GQT-C-200";
	private final String TYPE_INFO_REQUEST = "GQT-R";
	private final String TYPE_INFO_REP200 = "GQT-S-200";
	
	public SendSipMessageConverter() {
		
		init();
	}
	
	private void init() {
		
		mConverters.put(TYPE_INVITE_CREATE, new RequestInviteCreateConverter());
		mConverters.put(TYPE_TEMP_INVITE_CREATE, new RequestTempInviteCreateConverter());
		mConverters.put(TYPE_INVITE_ACK, new InviteCreateACKConverter());
		
		mConverters.put(TYPE_INVITE_REP100, new ResponseInviteListen100Converter());
		mConverters.put(TYPE_INVITE_REP180, new ResponseInviteListen180Converter());
		mConverters.put(TYPE_INVITE_REP200, new ResponseInviteListen200Converter());
		
		mConverters.put(TYPE_INFO_REQUEST, new RequestInfoConverter());
		mConverters.put(TYPE_INFO_REP200, new InfoStatus200Converter());
	}
	
	@Override
	public Message convert(Message message) {
		
		// The start time feeds the elapsed-time log written after conversion.
		long t0 = System.currentTimeMillis();
		Zed3Log.debug("convertTrace", "[SendConverter message] source message = \r\n" + message.toString());
		// 1. need converter ?
		boolean needConvert = isNeedConvert(message);
		Zed3Log.debug("convertTrace", "[SendConverter] need convert = " + needConvert);
		if(needConvert) {
			
			// 2. get message type for select converter
			String type = getMessageType(message);
			Zed3Log.debug("convertTrace", "[SendConverter] send message type = " + type);
			if(type != null) {
				SipMessageConverter converter = getConverterByMessageType(type);
				Zed3Log.debug("convertTrace", "[SendConverter] converter impl = " + converter);
				if(converter != null) {
					message = converter.convert(message);
				}
			}
			
		}
		
		long t1 = System.currentTimeMillis();
		Log.i("convertTrace", "[SendConverter message] convert result = \r\n" + message.toString());
		Zed3Log.debug("convertTrace", "[SendConverter] convert used time = " + (t1 - t0));
		
		return message;
	}
	
	/**
	 * check the message need send super to convert, some message is native pttp type 
	 * so need send directly, like SUBSCRIBE (user info status) 
	 * @param message: source sip message
	 * @return boolean
	 */
	private boolean isNeedConvert(Message message) {
		
		// Conversion applies only when the service supports it and the message is either a PTT
		// INVITE or another PTT message. A PTT INVITE is first passed to the transaction manager's
		// managing call.
		if( PttManagerService.getDefault().isSupportSipMessageConvert() ) {
			// 1. INVITE(content match)
			if(PttTransactionManager.getDefault().isPttInvite(message)) {
				// 2. managing
				PttTransactionManager.getDefault().managing(message);
				if(message != null) {
					return true;
				}
					
			} else if(PttTransactionManager.getDefault().isPttMessage(message)) {
				return true;
			}
			
		} 
		
		return false;
	}
	
	private String getMessageType(Message message) {

		// 1. check INVITE
		if(message.isInvite()) {
			// Content of exactly "3ghandset create" selects a normal create, and any content
			// containing "3ghandset tmpgrpcreate" selects a temporary-group create. Other INVITE
			// content yields null.
			String content = message.getPttExtensionHeader().getValue();
			if("3ghandset create".equals(content)) {
				return TYPE_INVITE_CREATE;
			} else if(content != null) {
				int start = content.indexOf("3ghandset tmpgrpcreate");
				if(start > -1) {
					// create temp group
					return TYPE_TEMP_INVITE_CREATE;
				}
			}
		} else {
			// 2. check ACK
			if(message.isAck()) {
				return TYPE_INVITE_ACK;
				
			} else {
				// if response 
				if(message.isResponse()) {
					// Only codes 100, 180 and 200 are mapped. A 200 with a body is treated as an
					// INVITE answer, and other codes return null.
					int code = message.getStatusLine().getCode();
					if(code == 100) {
						return TYPE_INVITE_REP100;
					} else if(code == 180) {
						return TYPE_INVITE_REP180;
					} else if(code == 200) {
						if(message.hasBody()) {
							return TYPE_INVITE_REP200;
						} else {
							// A bodiless 200 counts as an INFO answer only when its CSeq method is
							// INFO and its Via branch ends with "z9hG4bK00001"; otherwise the
							// method falls through to null.
							final String method = message.getCSeqHeader().getMethod();
							if("INFO".equals(method)) {
								// NOTE: current check branch as GQT-S-200
								final ViaHeader vh = message.getViaHeader();
								final String branch = vh == null ? null : vh.getBranch();
								if(branch != null && branch.endsWith("z9hG4bK00001")) {
									return TYPE_INFO_REP200;
								}
							}
							
						}
					}
					
					
				} else if(message.isInfo()) {
					// 3. INFO
					String content = message.getPttExtensionHeader().getValue();
					// INFO is converted only when its content is exactly "3ghandset request".
					if("3ghandset request".equals(content)) {
						return TYPE_INFO_REQUEST;
					}
					
				}
				
			}
		}
		
		return null;
	}
	
	private SipMessageConverter getConverterByMessageType(String type) {
		
		// Returns null for unregistered types, which convert treats as no conversion.
		if(mConverters.containsKey(type)) {
			return mConverters.get(type);
		}
		
		return null;
	}
}
