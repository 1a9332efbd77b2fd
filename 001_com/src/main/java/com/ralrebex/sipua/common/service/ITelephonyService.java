package com.ralrebex.sipua.common.service;

import java.util.List;

/**
 * The handset's SIM cards (subscriptions): their state and operator, and which one calls, messages
 * and mobile data go out on.
 */
public interface ITelephonyService {

	List<SubscriptionInfoExt> getSelectableSubInfos();

	/** One of TelephonyManager.SIM_STATE_*. */
	int getSimStateForSubscriber(int subId);

	String getNetworkOperatorName(int subId);

	/** null when there is no default. */
	SubscriptionInfoExt getDefaultCallSubInfo();

	SubscriptionInfoExt getDefaultSmsSubInfo();

	SubscriptionInfoExt getDefaultDataSubInfo();

	void setDefaultCallSubId(int subId);

	void setDefaultSmsSubId(int subId);
}
