package com.ralrebex.sipua.common.service.client;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ralrebex.sipua.common.service.ITelephonyService;
import com.ralrebex.sipua.common.service.SubscriptionInfoExt;

import java.util.ArrayList;
import java.util.List;

/**
 * The SIM cards through SubscriptionManager. Choosing the default card for calls and messages
 * is open to system apps only (SubscriptionManager's hidden setters); elsewhere it changes nothing.
 */
public class TelephonyService implements ITelephonyService {

	private static final String TAG = "TelephonyService";

	private final Context mContext;

	TelephonyService(Context context) {
		mContext = context;
	}

	@Override
	public List<SubscriptionInfoExt> getSelectableSubInfos() {
		List<SubscriptionInfoExt> list = new ArrayList<SubscriptionInfoExt>();
		try {
			List<SubscriptionInfo> infos = subscriptions().getActiveSubscriptionInfoList();
			if (infos != null) {
				for (SubscriptionInfo info : infos) {
					list.add(toExt(info));
				}
			}
		} catch (SecurityException e) {
			Log.i(TAG, "getSelectableSubInfos " + e);
		}
		return list;
	}

	@Override
	public int getSimStateForSubscriber(int subId) {
		SubscriptionInfoExt info = find(subId);
		if (info == null) {
			return TelephonyManager.SIM_STATE_UNKNOWN;
		}
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimState(info.getSimSlotIndex());
	}

	@Override
	public String getNetworkOperatorName(int subId) {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.createForSubscriptionId(subId).getNetworkOperatorName();
	}

	@Override
	public SubscriptionInfoExt getDefaultCallSubInfo() {
		return find(SubscriptionManager.getDefaultVoiceSubscriptionId());
	}

	@Override
	public SubscriptionInfoExt getDefaultSmsSubInfo() {
		return find(SubscriptionManager.getDefaultSmsSubscriptionId());
	}

	@Override
	public SubscriptionInfoExt getDefaultDataSubInfo() {
		return find(SubscriptionManager.getDefaultDataSubscriptionId());
	}

	@Override
	public void setDefaultCallSubId(int subId) {
		setDefault("setDefaultVoiceSubId", subId);
	}

	@Override
	public void setDefaultSmsSubId(int subId) {
		setDefault("setDefaultSmsSubId", subId);
	}

	private void setDefault(String method, int subId) {
		try {
			SubscriptionManager.class.getMethod(method, int.class).invoke(subscriptions(), subId);
		} catch (Exception e) {
			Log.i(TAG, method + " " + e);
		}
	}

	private SubscriptionInfoExt find(int subId) {
		if (subId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
			return null;
		}
		try {
			SubscriptionInfo info = subscriptions().getActiveSubscriptionInfo(subId);
			return info == null ? null : toExt(info);
		} catch (SecurityException e) {
			Log.i(TAG, "find " + e);
			return null;
		}
	}

	private static SubscriptionInfoExt toExt(SubscriptionInfo info) {
		return new SubscriptionInfoExt(info.getSubscriptionId(), info.getSimSlotIndex(), info.getDisplayName(),
				info.getNumber());
	}

	private SubscriptionManager subscriptions() {
		return SubscriptionManager.from(mContext);
	}

}
