package com.ralrebex.addressbook;

import android.content.Context;

/** The sub-departments shown above a department's members: the same rows as AddressAdapter. */
public class AddressTopAdapter extends AddressAdapter {

	public AddressTopAdapter(Context context) {
		super(context);
	}
}
