/*
 * Saves and reads two boolean flags, "flag" in the "flag" preferences file and "requestedcms" in
 * "requested", through the given Context. Writes use commit, so they are on disk when the call
 * returns, and each getter returns its default until a value has been saved.
 */
package com.ralrebex.sipua.message;

import android.content.Context;
import android.content.SharedPreferences;

public class MessageStateSave {

	Context context;
	
	public MessageStateSave(Context context) {
		this.context = context;
	}
	
	
	/**
	 * 保存 flag 标志位
	 * @param flag
	 */
	public void putFlag(Boolean flag) {
		SharedPreferences spf = context.getSharedPreferences("flag", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putBoolean("flag", flag);
		editor.commit();
	}
	
	public boolean getFlag() {
		SharedPreferences spf = context.getSharedPreferences("flag", Context.MODE_PRIVATE);
		// Defaults to true when nothing has been saved.
		return spf.getBoolean("flag", true);
	}
	
	/**
	 * @param requested
	 *            设置一个标志位
	 */
	public void putCMSRequested(Boolean requested) {
		SharedPreferences spf = context.getSharedPreferences("requested", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putBoolean("requestedcms", requested);
		editor.commit();
	}

	public boolean getCMSRequested() {
		SharedPreferences spf = context.getSharedPreferences("requested", Context.MODE_PRIVATE);
		// Defaults to false until putCMSRequested has run.
		return spf.getBoolean("requestedcms", false);
	}
	
}
