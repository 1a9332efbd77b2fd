package com.ralrebex.sipua.z106w.fw.ui;

/**
 * The z106w framework's name for com.ralrebex.utils.Zed3Log.
 */
public class Zed3Log extends com.ralrebex.utils.Zed3Log {
}
