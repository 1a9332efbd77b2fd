package com.ralrebex.sipua.hoot.http;

import android.content.Context;

/**
 * Batch work on the contacts for the keypad home screen, which creates it at start and keeps it.
 */
public class ContactsBatchHelper {
	public ContactsBatchHelper(Context context) {
	}
}
