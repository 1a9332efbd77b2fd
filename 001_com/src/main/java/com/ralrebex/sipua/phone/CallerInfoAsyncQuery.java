package com.ralrebex.sipua.phone;

/**
 * Look-up of a caller in the contacts; the call screens receive its result.
 */
public class CallerInfoAsyncQuery {

	public interface OnQueryCompleteListener {
		void onQueryComplete(int token, Object cookie, CallerInfo ci);
	}
}
