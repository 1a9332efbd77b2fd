package com.ralrebex.addressbook;

/**
 * Keeps the keypad screens' address book up to date: starts a download unless one runs; the
 * screens are told through DataBaseService (ChangedEvent GET_ALL_TEAMS) when the book changed.
 */
public class AddressBookSync {
	private static final AddressBookSync sInstance = new AddressBookSync();

	public static AddressBookSync getInstance() {
		return sInstance;
	}

	public void startSync() {
		sync();
	}

	public void sync() {
		if (!AddressBookUtils.ISREQUEST) {
			AddressBookUtils.getNewAddressBook2();
		}
	}
}
