package org.dratevan.sip.message;

/**
 * SIP method names.
 */
public class SipMethods {

    public static final String INVITE = "INVITE";
    public static final String ACK = "ACK";
    public static final String CANCEL = "CANCEL";
    public static final String BYE = "BYE";
    public static final String INFO = "INFO";
    public static final String OPTIONS = "OPTIONS";
    public static final String REGISTER = "REGISTER";
    public static final String MESSAGE = "MESSAGE";
    public static final String SUBSCRIBE = "SUBSCRIBE";
    public static final String NOTIFY = "NOTIFY";

    public static boolean isInvite(String method) {
        return INVITE.equalsIgnoreCase(method);
    }

    public static boolean isAck(String method) {
        return ACK.equalsIgnoreCase(method);
    }

    public static boolean isCancel(String method) {
        return CANCEL.equalsIgnoreCase(method);
    }

    public static boolean isBye(String method) {
        return BYE.equalsIgnoreCase(method);
    }
}
