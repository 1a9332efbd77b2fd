package com.ralrebex.sipua.ui;

/**
 * The audio call screen as the floating call window reopens it (extra "showflag"): the same
 * screen as {@link CallActivity3}.
 */
public class CallActivity2 extends CallActivity3 {
}
