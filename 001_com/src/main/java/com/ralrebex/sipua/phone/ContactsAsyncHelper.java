package com.ralrebex.sipua.phone;

import android.widget.ImageView;

/**
 * Loading of a contact's photo into a view; the call screens receive its result.
 */
public class ContactsAsyncHelper {

	public interface OnImageLoadCompleteListener {
		void onImageLoadComplete(int token, Object cookie, ImageView iView, boolean imagePresent);
	}
}
