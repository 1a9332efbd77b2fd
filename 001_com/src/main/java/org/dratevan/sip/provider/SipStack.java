package org.dratevan.sip.provider;

/**
 * Stack-wide settings.
 */
public class SipStack {

    /** Default SIP port. */
    public static int default_port = 5060;
    /** Registration expiry in seconds (the settings screen changes it). */
    public static int default_expires = 3600;
    /** T1: first retransmission interval in ms. */
    public static long retransmission_timeout = 500;
    /** T2: longest retransmission interval in ms. */
    public static long max_retransmission_timeout = 4000;
    /** 64*T1: how long a transaction waits for a final response. */
    public static long transaction_timeout = 32000;
    public static int max_forwards = 70;
    /** User-Agent header value of requests. */
    public static String ua_info = "Zed-3-PDA";
    /** Server header value of responses. */
    public static String server_info = null;
}
