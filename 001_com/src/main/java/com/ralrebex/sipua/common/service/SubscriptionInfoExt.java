package com.ralrebex.sipua.common.service;

/**
 * One SIM card in use: its subscription id, its zero-based slot, the name shown for it and its
 * phone number (may be empty).
 */
public class SubscriptionInfoExt {

	private final int mSubscriptionId;
	private final int mSimSlotIndex;
	private final CharSequence mDisplayName;
	private final String mNumber;

	public SubscriptionInfoExt(int subscriptionId, int simSlotIndex, CharSequence displayName, String number) {
		mSubscriptionId = subscriptionId;
		mSimSlotIndex = simSlotIndex;
		mDisplayName = displayName == null ? "" : displayName;
		mNumber = number;
	}

	public int getSubscriptionId() {
		return mSubscriptionId;
	}

	public int getSimSlotIndex() {
		return mSimSlotIndex;
	}

	public CharSequence getDisplayName() {
		return mDisplayName;
	}

	public String getNumber() {
		return mNumber;
	}

	@Override
	public String toString() {
		return "{id=" + mSubscriptionId + " slot=" + mSimSlotIndex + " name=" + mDisplayName + " number=" + mNumber + "}";
	}
}
