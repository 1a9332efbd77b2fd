package com.ralrebex.logging;

/**
 * The same debug log as com.ralrebex.log.DebugLog.
 */
public class DebugLog extends com.ralrebex.log.DebugLog {
}
