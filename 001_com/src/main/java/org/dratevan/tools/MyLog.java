package org.dratevan.tools;

/**
 * The SIP stack's name for com.ralrebex.log.MyLog (same e/d/i/v).
 */
public class MyLog extends com.ralrebex.log.MyLog {
}
