/*
 * Turns SIP messages into the compact "GQT-" text format and parses that format back into
 * key/value form for the concrete converters below. Subclasses build outgoing text by putting a
 * "GQT-<command>-<code>" line in front of buildCommonString, which writes F, T, C and S lines,
 * plus an optional AE line, from the message headers. toMap parses incoming compact text into one
 * static map, so a map it returns is only valid until the next toMap call from any converter. The
 * constants name the line keys, status codes, Ptt-Extension type strings and fixed Via branch
 * values that the transaction manager compares against.
 */
package org.dratevan.sip.message.converter;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.dratevan.sip.message.Message;
import org.dratevan.sip.provider.SipProvider;

public abstract class BaseSipMessageConverter implements SipMessageConverter {

    /**
     * Any run of colons, CRs and LFs counts as one separator, so "F:100\r\nT:200" splits into F,
     * 100, T, 200, and blank lines add no empty tokens.
     */
    final static Pattern pattern = Pattern.compile("[:\r\n]+");
    final static HashMap<String, String> map = new HashMap<String, String>();
    final static String PACKAGE_MAGIC = "magic";
    static final String TYPE_3GHANDSET_ACCEPT = "3ghandset accept";
    static final String TYPE_3GHANDSET_REJECT = "3ghandset reject";
    static final String TYPE_3GHANDSET_LISTEN = "3ghandset listen";
    static final String TYPE_3GHANDSET_TEMP_CREATE = "3ghandset tmpgrpcreate";
    static final String TYPE_3GHANDSET_TEMP_LISTEN = "3ghandset tmpgrplisten";
    /**
     * Same text as TYPE_3GHANDSET_TEMP_CREATE, so both constants match the same header value.
     */
    static final String TYPE_3GHANDSET_TMPGRP_CREATE = "3ghandset tmpgrpcreate";
    static final String TYPE_3GHANDSET_CREATE = "3ghandset create";
    public static final String LINE_BREAKER = "\r\n";
    public static final String MESSAGE_L = "L";
    public static final String MESSAGE_TO = "T";
    public static final String MESSAGE_TO_PREFIX = MESSAGE_TO + ":";
    public static final String MESSAGE_L_PREFIX = MESSAGE_L + ":";
    public static final String START = "GQT-";
    public static final String COMMAND_S = "S";
    public static final String COMMAND_C = "C";
    public static final String COMMAND_R = "R";
    public static final String CODE_ERROR = "204";
    /**
     * Computed once when the class is loaded, so every use sees the same branch.
     */
    public static final String GLOBAL_BRANCH = SipProvider.pickBranch();

    //request.getFromHeader().getNameAddress().getAddress().getUserName()
    public static final String MESSAGE_FROM = "F";
    public static final String MESSAGE_FROM_PREFIX = MESSAGE_FROM + ":";
    // request.getCallIdHeader().getValue()
    public static final String MESSAGE_CALLID = "C";
    public static final String MESSAGE_CALLID_PREFIX = MESSAGE_CALLID + ":";
    //request.getCSeqHeader().getSequenceNumber()
    public static final String MESSAGE_CSEQ = "S";
    public static final String MESSAGE_CSEQ_PREFIX = MESSAGE_CSEQ + ":";
    public static final String MESSAGE_GROUP = "G";
    public static final String MESSAGE_GROUP_PREFIX = MESSAGE_GROUP + ":";

    public static final String MESSAGE_AUDIO_PORT = "A";
    public static final String MESSAGE_AUDIO_PORT_PREFIX = MESSAGE_AUDIO_PORT + ":";

    public static final String MESSAGE_N = "N";
    public static final String MESSAGE_N_PREFIX = MESSAGE_N + ":";
    // P:1
    public static final String CODING_TYPE = "P:1";
    public static final String PROTO_UDP = "udp";
    static final String TYPE_3GHANDSET_WAITING = "3ghandset waiting";
    static final String TYPE_3GHANDSET_STATUS = "3ghandset status";

    /**
     * Fixed branch values that PttTransactionManager.getBranch puts in place of the Via branch on
     * special PTT messages.
     */
    public static final String BRANCH_STATUS = "z9hG4bK00001";
    public static final String BRANCH_CREATE = "z9hG4bK00002";
    public static final String BRANCH_REQUEST = "z9hG4bK00004";
    public static final String BRANCH_LISTEN = "z9hG4bK00008";

    //100
    public static final String CODE_100 = "100";
    public static final String CODE_180 = "180";
    public static final String CODE_OK = "200";

    public static final String COMMAND_ACK = "ACK";
    public static final String CODE_QUEUING = "201";
    public static final String CODE_LISTENING = "202";

    public static final String CODE_REFUSE = "203";
    public static final String ZED_3_PDA = "Zed-3-PDA";
    static final String TYPE_3GHANDSET_REJOIN = "3ghandset rejoin";
    static final String TYPE_3GHANDSET_REQUEST = "3ghandset request";
    /**
     * Whether this converter handles the uplink or the downlink direction; it is only stored and
     * returned here.
     */
    protected Type mType;

    /**
     * 
     * 设置当前会话的调用方
     * @param type  类型
     */
    public void setType(Type type) {
        mType = type;
    }

    public Type getType() {
        return mType;
    }

    /**
     * 消息的from/to/callId/cseq.
     * @param sipMessage message
     * @return buffer
     */
    protected StringBuffer buildCommonString(Message sipMessage) {
        // The buffer belongs to this instance and is reused, so it is emptied first; the returned
        // reference is that same buffer and is overwritten by the next call.
        commonBuffer.delete(0, commonBuffer.length());

        String from = sipMessage.getFromHeader().getNameAddress().getAddress().getUserName();
        String to = sipMessage.getToHeader().getNameAddress().getAddress().getUserName();
        String callId = sipMessage.getCallIdHeader().getValue();
        long cseq = sipMessage.getCSeqHeader().getSequenceNumber();
        String extension = null; 
        if (null != sipMessage.getHeader("Service1-Extension")) {
            extension = sipMessage.getHeader("Service1-Extension").getValue();
        }

        // For from 100, to 200, call id abc@host and CSeq 5 this gives
        // "F:100\r\nT:200\r\nC:abc@host\r\nS:5\r\n", with the AE line added only when a
        // Service1-Extension header exists.
        commonBuffer.append(MESSAGE_FROM_PREFIX).append(from).append(LINE_BREAKER)
                .append(MESSAGE_TO_PREFIX).append(to).append(LINE_BREAKER)
                .append(MESSAGE_CALLID_PREFIX).append(callId).append(LINE_BREAKER)
                .append(MESSAGE_CSEQ_PREFIX).append(cseq).append(LINE_BREAKER);
        if (null != extension) {
            commonBuffer.append("AE:").append(extension).append(LINE_BREAKER);
        }

        return commonBuffer;
    }

    /**
     * convert text to map.
     * @param sipString raw sip text
     * @return map 
     */
    protected static HashMap<String, String> toMap(String sipString) {
        map.clear();

        // Example: "GQT-S-200\r\nF:100\r\nT:200\r\n" gives the tokens GQT-S-200, F, 100, T, 200,
        // stored as magic=GQT-S-200, F=100, T=200; String.split drops trailing empty tokens.
        String[] splitStrings = pattern.split(sipString);
        int size = splitStrings.length;
        if (size > 0) {
            //first key stored under PACKAGE_MAGIC.
            map.put(PACKAGE_MAGIC, splitStrings[0]);
            // Tokens after the first are read as key/value pairs; an unpaired last token is
            // dropped, and a value that itself contains a colon shifts every later pair.
            for (int i = 1; i < size - 1; i += 2) {
                map.put(splitStrings[i], splitStrings[i + 1]);
            }
        }
        return map;
    }

    /**
     * 通路的类型：<br>
     * 上行链路：向Server端发送信令（消息等）<br>
     * 下行链路：接收从Server端发送过来的信令（消息等）<br>
     */
    public static enum Type {
        SEND, RECEIVE
    }

    /**
     * Per-instance scratch buffer reused by buildCommonString.
     */
    final StringBuffer commonBuffer = new StringBuffer();
}
