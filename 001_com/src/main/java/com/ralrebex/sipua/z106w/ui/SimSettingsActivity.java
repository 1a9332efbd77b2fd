/*
 * Lists the selectable SIM subscriptions reported by the telephony service and shows which one is
 * the default for calls, SMS and mobile data, letting the user change the call or SMS default
 * through a pop-up list. onActivityCreate fetches the subscriptions and builds mSupplementList, in
 * the same order, with each one's SIM state and operator name. The two adapters then draw rows
 * straight into layouts, and the three default rows are filled. Tapping the voice or SMS row
 * records in simSelectDialgType which default is being chosen before the dialog opens, and the
 * dialog's item callback reads that field to decide what to set. A SIM state broadcast that finds
 * a ready SIM runs refresh, which rebuilds the supplement list, both row sets and the default rows
 * in that same order.
 */
package com.ralrebex.sipua.z106w.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.service.ITelephonyService;
import com.ralrebex.sipua.common.service.SubscriptionInfoExt;
import com.ralrebex.sipua.common.service.client.ClientServiceFactory;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;

import java.util.ArrayList;
import java.util.List;

public class SimSettingsActivity extends BasicActivity {

	private static String TAG = "SimSettingsActivity";

	/**
	 * Telephony service proxy set in onActivityCreate; every query and every default change in
	 * this activity goes through it, so it must be set before getSelectableSubInfos or refresh
	 * runs.
	 */
	ITelephonyService mTelephonyService;
	SubscriptionListAdapter mSubscriptionListAdapter;
	SubscriptionSelectListAdapter mSubscriptionSelectListAdapter;

	/**
	 * SIM state and operator name per subscription, kept in the same order as the adapters' lists
	 * because getView looks entries up by position rather than by subscription id; refresh clears
	 * and rebuilds it before redrawing.
	 */
	List<SubscriptionInfoExtSupplement> mSupplementList = new ArrayList<SubscriptionInfoExtSupplement>();

	final View.OnTouchListener mTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean isConsume = false;

			final int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				switch (v.getId()) {
				case R.id.sim_mobile_voice_parent:
					simSelectDialgType = Type_Voice;
					break;
				case R.id.sim_mobile_sms_parent:
					simSelectDialgType = Type_SMS;
					break;
				default:
					break;
				}

				createSimSelectDialog(SimSettingsActivity.this);
				isConsume = true;
			}

			return isConsume;
		}
	};

	/**
	 * Handles taps on the voice and SMS rows: the row id picks the default type, then a new
	 * selection dialog opens. fillCallData and fillSmsData attach it only when there is a choice
	 * to make.
	 */
	final View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sim_mobile_voice_parent:
				simSelectDialgType = Type_Voice;
				break;
			case R.id.sim_mobile_sms_parent:
				simSelectDialgType = Type_SMS;
				break;
			default:
				break;
			}

			createSimSelectDialog(SimSettingsActivity.this);
		}

	};
	/**
	 * Most recently shown selection dialog; refresh uses it to tell whether the dialog's rows need
	 * redrawing, and closeSimSelectDialog dismisses it.
	 */
	private AlertDialog mAlertDialog;
	/**
	 * Which default the open dialog will change; 0 until the first row tap, and any value other
	 * than Type_Voice or Type_SMS makes a selection only close the dialog.
	 */
	private int simSelectDialgType = 0;

	private final int Type_Data = 1;
	private final int Type_Voice = 2;
	private final int Type_SMS = 3;

	/**
	 * Registered at the end of onActivityCreate and unregistered in onActivityDestroy.
	 */
	private SimStateReceiver mSimStateReceiver = new SimStateReceiver();


	@Override
	public void onActivityCreate(Bundle savedInstanceState) {

		setContentView(R.layout.sim_settings_main);

		setBasicTitle(getString(R.string.sim_settings_title));
		goneBottomLeftView();
		mTelephonyService = (ITelephonyService) ClientServiceFactory.getFactory(this).getService("telephony");

		// State and operator name are fetched here, before any adapter draws, because getView
		// indexes mSupplementList with the same positions as this list.
		List<SubscriptionInfoExt> selectablesubInfos = getSelectableSubInfos();

		for (int i = 0; i < selectablesubInfos.size(); ++i) {
			SubscriptionInfoExt info = selectablesubInfos.get(i);
			int simState = mTelephonyService.getSimStateForSubscriber(info.getSubscriptionId());
			String networkOperatorName = mTelephonyService.getNetworkOperatorName(info.getSubscriptionId());

			SubscriptionInfoExtSupplement sis = new SubscriptionInfoExtSupplement(simState, networkOperatorName, info);
			mSupplementList.add(sis);
		}

		// Both adapters hold this same list instance; addAll draws every row at once into
		// sim_all_sub_parent instead of binding to an AdapterView.
		mSubscriptionListAdapter = new SubscriptionListAdapter(selectablesubInfos);
		ViewGroup parentLayout = (ViewGroup) findViewById(R.id.sim_all_sub_parent);
		mSubscriptionListAdapter.addAll(parentLayout);

		mSubscriptionSelectListAdapter = new SubscriptionSelectListAdapter(selectablesubInfos);
		// The dialog rows call this listener themselves with a null AdapterView and the position
		// as id, so only position carries meaning here.
		mSubscriptionSelectListAdapter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

				SubscriptionInfoExt info = mSubscriptionSelectListAdapter.getItem(position);
				switch (simSelectDialgType) {
				case Type_Voice:
					// After the default is set, it is read back from the service rather than
					// reusing info, so the row shows whatever the service now holds.
					mTelephonyService.setDefaultCallSubId(info.getSubscriptionId());
					SubscriptionInfoExt callData = mTelephonyService.getDefaultCallSubInfo();
					fillCallData(callData);
					break;
				case Type_SMS:
					mTelephonyService.setDefaultSmsSubId(info.getSubscriptionId());
					SubscriptionInfoExt smsData = mTelephonyService.getDefaultSmsSubInfo();
					fillSmsData(smsData);
					break;
				default:
					break;
				}

				// Dismissed after every selection, including when simSelectDialgType matched
				// neither case.
				closeSimSelectDialog();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Rows are filled only after mSubscriptionListAdapter exists, because each fill method
		// reads its count to decide whether the row is tappable.
		SubscriptionInfoExt callData = mTelephonyService.getDefaultCallSubInfo();
		SubscriptionInfoExt smsData = mTelephonyService.getDefaultSmsSubInfo();
		SubscriptionInfoExt netData = mTelephonyService.getDefaultDataSubInfo();
		fillMoileNetData(netData);
		fillCallData(callData);
		fillSmsData(smsData);

		// Registered last so that refresh, which needs the service and both adapters, cannot run
		// before they exist.
		registerSimStateReceiver();
	}

	private List<SubscriptionInfoExt> getSelectableSubInfos() {
		List<SubscriptionInfoExt> selectablesubInfos = mTelephonyService.getSelectableSubInfos();

		return selectablesubInfos;
	}

	/**
	 * Builds a new dialog on every call: a fresh sim_select_main layout is inflated and the select
	 * adapter draws its rows into it, which also makes that container the one its refreshView will
	 * redraw. The window is read after show(), and FLAG_ALT_FOCUSABLE_IM is cleared on it.
	 */
	private void createSimSelectDialog(Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup parentLayout = (ViewGroup) inflate.inflate(R.layout.sim_select_main, null);
		mSubscriptionSelectListAdapter.addAll((ViewGroup) parentLayout.findViewById(R.id.sim_all_sub_parent));

		builder.setView(parentLayout);
		mAlertDialog = builder.show();

		Window window = mAlertDialog.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	private void setDialogBackgroundColor(int bgcolor, ViewGroup child, View end) {
		ViewParent parent = child.getParent();
		if (parent instanceof View) {
			ViewGroup vg = (ViewGroup) parent;
			if (vg != null && vg != end) {
				vg.setBackgroundColor(bgcolor);
				setDialogBackgroundColor(bgcolor, vg, end);
			}
		}
	}

	/**
	 * Does nothing if no dialog has been created yet.
	 */
	private void closeSimSelectDialog() {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		}
	}

	/**
	 * Shows the default call subscription as "name(number)". With no default, the row offers a
	 * choice when at least one subscription exists, or shows the empty-slot text otherwise. The
	 * name becomes the not-ready text unless the supplement has SIM_STATE_READY and a non-empty
	 * operator name, and an empty number becomes the unknown text, so a ready SIM with no number
	 * shows name(unknown text).
	 */
	private void fillCallData(SubscriptionInfoExt info) {
		View parentLayout = findViewById(R.id.sim_mobile_voice_parent);
		TextView operator = (TextView) findViewById(R.id.sim_voice_operator);

		if (info == null) {
			if (mSubscriptionListAdapter.getCount() > 0) {
				operator.setText(R.string.sim_card_select_title);
				parentLayout.setOnClickListener(mOnClickListener);
			} else {
				operator.setText(R.string.sim_slot_empty);
			}
		} else {
			int subId = info.getSubscriptionId();
			// Looked up by subscription id; this returns null when mSupplementList holds no entry
			// with that id.
			SubscriptionInfoExtSupplement sis = getSubscriptionInfoExtSupplement(subId);
			String text = info.getDisplayName().toString();
			if (sis.simState != TelephonyManager.SIM_STATE_READY || TextUtils.isEmpty(sis.networkOperatorName)) {
				text = getResources().getString(R.string.sim_card_not_ready);
			}

			String number = info.getNumber();
			if (TextUtils.isEmpty(number)) {
				number = getResources().getString(R.string.unknown);
			}

			operator.setText(text + "(" + number + ")");

			// With one subscription there is nothing to switch to, so the click listener is
			// removed; two or more make the row tappable.
			if (mSubscriptionListAdapter.getCount() > 1) {
				parentLayout.setOnClickListener(mOnClickListener);
			} else {
				parentLayout.setOnClickListener(null);
			}

		}

	}

	/**
	 * Same rules as fillCallData, applied to the SMS row and the default SMS subscription.
	 */
	private void fillSmsData(SubscriptionInfoExt info) {
		View parentLayout = findViewById(R.id.sim_mobile_sms_parent);
		TextView operator = (TextView) findViewById(R.id.sim_sms_operator);

		if (info == null) {
			if (mSubscriptionListAdapter.getCount() > 0) {
				operator.setText(R.string.sim_card_select_title);
				parentLayout.setOnClickListener(mOnClickListener);
			} else {
				operator.setText(R.string.sim_slot_empty);
			}
		} else {
			int subId = info.getSubscriptionId();
			SubscriptionInfoExtSupplement sis = getSubscriptionInfoExtSupplement(subId);
			String text = info.getDisplayName().toString();
			if (sis.simState != TelephonyManager.SIM_STATE_READY || TextUtils.isEmpty(sis.networkOperatorName)) {
				text = getResources().getString(R.string.sim_card_not_ready);
			}

			String number = info.getNumber();
			if (TextUtils.isEmpty(number)) {
				number = getResources().getString(R.string.unknown);
			}

			operator.setText(text + "(" + number + ")");

			if (mSubscriptionListAdapter.getCount() > 1) {
				parentLayout.setOnClickListener(mOnClickListener);
			} else {
				parentLayout.setOnClickListener(null);
			}
		}

	}

	/**
	 * Builds the same "name(number)" text for the default data subscription but never attaches a
	 * click listener, and the row ends up hidden in every case.
	 */
	private void fillMoileNetData(SubscriptionInfoExt info) {
		View parentLayout = findViewById(R.id.sim_mobile_net_parent);
		TextView operator = (TextView) parentLayout.findViewById(R.id.sim_net_operator);

		if (info == null) {
			if (mSubscriptionListAdapter.getCount() > 0) {
				operator.setText(R.string.sim_card_select_title);
			} else {
				operator.setText(R.string.sim_slot_empty);
			}
		} else {
			int subId = info.getSubscriptionId();
			SubscriptionInfoExtSupplement sis = getSubscriptionInfoExtSupplement(subId);
			String text = info.getDisplayName().toString();
			if (sis.simState != TelephonyManager.SIM_STATE_READY || TextUtils.isEmpty(sis.networkOperatorName)) {
				text = getResources().getString(R.string.sim_card_not_ready);
			}

			String number = info.getNumber();
			if (TextUtils.isEmpty(number)) {
				number = getResources().getString(R.string.unknown);
			}

			operator.setText(text + "(" + number + ")");

		}

		// The mobile data entry is always hidden
		parentLayout.setVisibility(View.GONE);
	}

	/**
	 * One-pixel-high, full-width strip of the given colour, used as a divider between drawn
	 * subscription rows.
	 */
	private View makeLineView(int color) {
		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		layout.setLayoutParams(lp);
		layout.setBackgroundColor(color);
		return layout;
	}

	@Override
	public int getContentViewId() {

		return 0;
	}

	@Override
	public void onActivityStart() {

	}

	@Override
	public void onActivityPause() {

	}

	@Override
	public void onActivityStop() {

	}

	@Override
	public void onActivityResume() {

	}

	/**
	 * unregisterReceiver throws if the receiver is not registered; the exception is caught and
	 * printed so that teardown continues.
	 */
	@Override
	public void onActivityDestroy() {
		try {
			unregisterReceiver(mSimStateReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void print() {

		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		List<SubscriptionInfoExt> selectablesubInfos = getSelectableSubInfos();
		for (int i = 0; i < selectablesubInfos.size(); ++i) {
			SubscriptionInfoExt info = selectablesubInfos.get(i);
			// 对应卡槽的sim卡状态
			int simState = mTelephonyService.getSimStateForSubscriber(info.getSubscriptionId());
			// 对应卡槽的sim卡名字
			String name = info.getDisplayName().toString();
			Log.i(TAG, "simcard state = " + simState + " ,name = " + name);
			String networkOperator = tm.getNetworkOperator();
			String networkOperatorName = tm.getNetworkOperatorName();
			Log.i(TAG, "operator = " + networkOperator + " ,operatorName = " + networkOperatorName);

			Log.i(TAG, "simcard info = " + info);
		}
	}

	/**
	 * Re-queries the service and redraws everything in the order onActivityCreate used: first the
	 * supplement list, which both adapters' getView read by position, then the adapters, then the
	 * default rows. The dialog's rows are redrawn only while it is showing, but its data is
	 * updated either way, so the next dialog draws the new list.
	 */
	private void refresh() {
		List<SubscriptionInfoExt> selectablesubInfos = getSelectableSubInfos();
		mSupplementList.clear();
		for (int i = 0; i < selectablesubInfos.size(); ++i) {
			SubscriptionInfoExt info = selectablesubInfos.get(i);
			int simState = mTelephonyService.getSimStateForSubscriber(info.getSubscriptionId());
			String networkOperatorName = mTelephonyService.getNetworkOperatorName(info.getSubscriptionId());

			SubscriptionInfoExtSupplement sis = new SubscriptionInfoExtSupplement(simState, networkOperatorName, info);
			mSupplementList.add(sis);
		}

		// refreshData swaps in the new list, and refreshView then empties mParent and draws it
		// again.
		mSubscriptionListAdapter.refreshData(selectablesubInfos);
		mSubscriptionListAdapter.refreshView();

		mSubscriptionSelectListAdapter.refreshData(selectablesubInfos);
		if (mAlertDialog != null) {
			if (mAlertDialog.isShowing()) {
				mSubscriptionSelectListAdapter.refreshView();
			}
		}

		SubscriptionInfoExt callData = mTelephonyService.getDefaultCallSubInfo();
		SubscriptionInfoExt smsData = mTelephonyService.getDefaultSmsSubInfo();
		SubscriptionInfoExt netData = mTelephonyService.getDefaultDataSubInfo();
		fillMoileNetData(netData);
		fillCallData(callData);
		fillSmsData(smsData);

	}
	
	/**
	 * Linear search by subscription id that returns the first match, or null when none matches.
	 */
	private SubscriptionInfoExtSupplement getSubscriptionInfoExtSupplement(int subid) {
		SubscriptionInfoExtSupplement sis = null;
		for (int i = 0; i < mSupplementList.size(); ++i) {
			sis = mSupplementList.get(i);
			if (sis.subscriptionInfoExt.getSubscriptionId() == subid) {

				return sis;
			}
		}
		return null;
	}

	private void registerSimStateReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SimStateReceiver.ACTION_SIM_STATE_CHANGED);

		registerReceiver(mSimStateReceiver, intentFilter);
	}


	/**
	 * On each SIM state broadcast it asks TelephonyManager for the SIM state instead of reading
	 * the intent's extras. Only the ready state triggers refresh; every other state, including
	 * unlisted ones, records SIM_INVALID.
	 */
	public class SimStateReceiver extends BroadcastReceiver {
		/**
		 * SIM状态改变
		 */
		public static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";

		private static final int SIM_INVALID = 0;
		private static final int SIM_VALID = 1;

		private int simState = SIM_INVALID;
		private boolean isRegisted = false;

		public int getSimState() {
			return simState;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_SIM_STATE_CHANGED)) {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				int state = telephonyManager.getSimState();
				switch (state) {
				case TelephonyManager.SIM_STATE_ABSENT:
					Log.i("SimStateReceiver", "SIM_STATE_ABSENT");
					simState = SIM_INVALID;
					break;
				case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
					Log.i("SimStateReceiver", "SIM_STATE_NETWORK_LOCKED");
					simState = SIM_INVALID;
					break;
				case TelephonyManager.SIM_STATE_PIN_REQUIRED:
					Log.i("SimStateReceiver", "SIM_STATE_PIN_REQUIRED");
					simState = SIM_INVALID;
					break;
				case TelephonyManager.SIM_STATE_PUK_REQUIRED:
					Log.i("SimStateReceiver", "SIM_STATE_PUK_REQUIRED");
					simState = SIM_INVALID;
					break;
				case TelephonyManager.SIM_STATE_READY:
					Log.e(TAG, "onReceive SIM_STATE_READY enter");
					// refresh runs before simState becomes SIM_VALID, so getSimState still returns
					// the previous value while the redraw happens.
					refresh();

					Log.e(TAG, "onReceive SIM_STATE_READY exit");
					simState = SIM_VALID;
					break;
				case TelephonyManager.SIM_STATE_UNKNOWN:
					Log.i("SimStateReceiver", "SIM_STATE_UNKNOWN");
					simState = SIM_INVALID;
					break;

				default:
					Log.i("SimStateReceiver", "SIM_STATE : " + state);
					simState = SIM_INVALID;
					break;
				}
			}
		}

	}

	/**
	 * Pairs one subscription with the SIM state and operator name fetched for it; a row counts as
	 * ready only when the state is SIM_STATE_READY and the operator name is non-empty.
	 */
	private class SubscriptionInfoExtSupplement {
		int simState;
		String networkOperatorName;

		SubscriptionInfoExt subscriptionInfoExt;

		public SubscriptionInfoExtSupplement(int simState, String networkOperatorName,
				SubscriptionInfoExt subscriptionInfoExt) {
			this.simState = simState;
			this.networkOperatorName = networkOperatorName;
			this.subscriptionInfoExt = subscriptionInfoExt;

		}
	}

	/**
	 * Used without an AdapterView: addAll asks getView for each position and adds the views
	 * directly to a ViewGroup, remembering that group in mParent for refreshView.
	 */
	class SubscriptionListAdapter extends BaseAdapter {
		protected List<SubscriptionInfoExt> mList = new ArrayList<SubscriptionInfoExt>();
		protected AdapterView.OnItemSelectedListener mLis;
		protected ViewGroup mParent;

		public SubscriptionListAdapter(List<SubscriptionInfoExt> list) {
			// Stores the given list itself, so both adapters and onActivityCreate share one
			// instance until refreshData replaces it.
			this.mList = list;
		}

		public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener lis) {
			mLis = lis;
		}

		public void refreshData(List<SubscriptionInfoExt> list) {
			this.mList = list;
		}

		@Override
		public int getCount() {

			return mList.size();
		}

		@Override
		public SubscriptionInfoExt getItem(int position) {

			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * Puts a divider between rows but not after the last one: two subscriptions give row,
		 * line, row, three children in all, and none give no children.
		 */
		public void addAll(ViewGroup parentLayout) {
			mParent = parentLayout;

			final int count = getCount();
			ViewGroup parent = parentLayout;
			for (int position = 0; position < count; ++position) {
				View view = getView(position, null, null);
				parent.addView(view);
				if (position != (count - 1)) {
					parent.addView(makeLineView(getResources()
							.getColor(R.color.commonui_listview_item_textcolor_unselected)));
				}
			}
		}

		/**
		 * Needs addAll to have run first, because mParent is set only there.
		 */
		public void refreshView() {
			mParent.removeAllViews();
			addAll(mParent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SubscriptionInfoExt info = mList.get(position);
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.sim_listitem, null);
			}

			TextView simIndex = (TextView) convertView.findViewById(R.id.sim_index);
			// Slot indexes start at 0, so they are shown one higher: slot 0 appears as 1.
			int slotIndex = info.getSimSlotIndex();
			slotIndex++;
			simIndex.setText("" + slotIndex);

			TextView simDispalyName = (TextView) convertView.findViewById(R.id.sim_dispalyName);

			// Indexed by position rather than by subscription id, which relies on mSupplementList
			// having been built in the same order as mList.
			SubscriptionInfoExtSupplement sis = mSupplementList.get(position);
			if (sis.simState == TelephonyManager.SIM_STATE_READY
					&& !TextUtils.isEmpty(sis.networkOperatorName)) {
				simDispalyName.setText(info.getDisplayName());
			} else {
				simDispalyName.setText(getResources().getString(R.string.sim_card_not_ready));
			}

			TextView slotIndexText = (TextView) convertView.findViewById(R.id.sim_slot_index);
			// The label's tag supplies a text prefix, and the one-based slot number is appended to
			// it.
			String index = slotIndexText.getTag().toString();
			slotIndexText.setText(index + slotIndex);

			TextView simPhoneNumber = (TextView) convertView.findViewById(R.id.sim_phoneNumber);
			String number = info.getNumber();
			if (TextUtils.isEmpty(number)) {
				number = getResources().getString(R.string.unknown);
			}
			simPhoneNumber.setText(number);

			return convertView;
		}

	}

	/**
	 * Dialog version of the list: a different item layout, no slot-index label, and each row
	 * passes taps to the listener set with setOnItemSelectedListener.
	 */
	class SubscriptionSelectListAdapter extends SubscriptionListAdapter {

		public SubscriptionSelectListAdapter(List<SubscriptionInfoExt> list) {
			super(list);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final SubscriptionInfoExt info = mList.get(position);
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.sim_select_listitem, null);
			}

			TextView simIndex = (TextView) convertView.findViewById(R.id.sim_index);
			int slotIndex = info.getSimSlotIndex();
			slotIndex++;
			simIndex.setText("" + slotIndex);

			TextView simDispalyName = (TextView) convertView.findViewById(R.id.sim_dispalyName);

			SubscriptionInfoExtSupplement sis = mSupplementList.get(position);
			if (sis.simState == TelephonyManager.SIM_STATE_READY
					&& !TextUtils.isEmpty(sis.networkOperatorName)) {
				simDispalyName.setText(info.getDisplayName());
			} else {
				simDispalyName.setText(getResources().getString(R.string.sim_card_not_ready));
			}

			TextView simPhoneNumber = (TextView) convertView.findViewById(R.id.sim_phoneNumber);
			String number = info.getNumber();
			if (TextUtils.isEmpty(number)) {
				number = getResources().getString(R.string.unknown);
			}
			simPhoneNumber.setText(number);

			final View finalView = convertView;
			// A new listener is attached each time the row is drawn; the captured position makes
			// the tap report the row's index in mList.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mLis != null) {
						mLis.onItemSelected(null, finalView, position, position);
					}
				}
			});

			return convertView;
		}
	}
}
