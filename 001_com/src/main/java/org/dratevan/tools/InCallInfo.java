package org.dratevan.tools;

/**
 * Holder for the peer of the call a call screen shows. The call screens only keep a field of this
 * type.
 */
public class InCallInfo {
}
