/*
 * Wraps a SIP header called Ptt-InfoSyn and formats its value.
 */
package org.dratevan.sip.header;

// 新建Ptt-InfoSyn消息头域

public class PttInfoSynHeader extends Header {
	
	public PttInfoSynHeader(String hvalue) {
		super("Ptt-InfoSyn", hvalue);
	}
	
	public PttInfoSynHeader(Header hd) {
		super(hd);
	}
	
	/**
	 * Example: version "1" and type "x" give "version=1,datatype=x"; a null argument becomes
	 * "null".
	 */
	public static String getString(String version, String dataType) {
		return "version=" + version + "," + "datatype=" + dataType;
	}
}
