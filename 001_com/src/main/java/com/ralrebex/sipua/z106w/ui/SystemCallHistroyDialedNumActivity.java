/*
 * Shows the dialed-call records from the system call log in a list tab and lets the user call,
 * view or delete them. onContentLayoutCreate binds the views and key handlers, registers a
 * call-log ContentObserver, and starts QueryCallListTask. That task loads contact names and
 * records off the UI thread, then stores them in callHistoryBeans and hands them to the adapter.
 * Any later call-log change makes the observer rerun the query. Deletes also post to myHandler,
 * which either queries again or clears the list. selectedPosition is shared by the click,
 * selection, menu and call-key handlers to choose which record an action targets.
 */
package com.ralrebex.sipua.z106w.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.systemcall.SystemCall;
import com.ralrebex.sipua.systemcall.SystemCallManager;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.ui.StdMessageBoxActivity;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.bean.CallHistoryBean;
import com.ralrebex.sipua.z106w.bean.MessageInfoBean;
import com.ralrebex.sipua.z106w.fw.ui.DefaultTabLayoutLifecycleHandler;
import com.ralrebex.sipua.z106w.fw.ui.TabContentLayout;
import com.ralrebex.sipua.z106w.fw.util.FinishAtyUtil;
import com.ralrebex.sipua.z106w.service.CallHistoryDataAdapter;
import com.ralrebex.sipua.z106w.service.LoadingAnimationUtil;
import com.ralrebex.sipua.z106w.service.PttCallRecordManager;
import com.ralrebex.sipua.z106w.service.SystemContactService;
import com.ralrebex.sipua.z106w.service.SystemMessageManager;

import java.util.HashMap;
import java.util.List;

/**
 * Dialed numbers tab.
 */
public class SystemCallHistroyDialedNumActivity extends DefaultTabLayoutLifecycleHandler
		implements MenuBoxBuilder.OnMenuItemSelectedListener {

	/**
	 * TAG
	 */
	private static final String TAG = "SystemCallHistroyDialedNumActivity";
	/**
	 * Context
	 */
	private Context mContext;
	/**
	 * Loading
	 */
	private LinearLayout mLoadingLayout;
	/**
	 * ImageView
	 */
	private ImageView mLoadingView;
	/**
	 * EmptyView
	 */
	private View mEmptyView;
	/**
	 * Left button
	 */
	private TextView left;
	/**
	 * Right button
	 */
	private TextView right;
	// Data
	private List<CallHistoryBean> callHistoryBeans;
	/**
	 * Built with type code 2 in onContentLayoutCreate, the same code QueryCallListTask passes to
	 * the record query and CallRecordDetailActivity receives.
	 */
	private ListView callHistroyListView;
	private CallHistoryDataAdapter callHistoryDataAdapter;
	/**
	 * Kept so onContentLayoutDestory can unregister dialedCallObserver from the same resolver it
	 * was registered on.
	 */
	private ContentResolver resolver;
	private SystemDiledCallObserver dialedCallObserver;
	/**
	 * Contact map filled on the background thread in doInBackground and passed to the adapter
	 * together with each new record list.
	 */
	private HashMap<String, String> systemcontacts;

	/**
	 * Index of the chosen row in callHistoryBeans, or -1 when nothing is chosen; set by touch
	 * clicks and key selection, and reset by onNothingSelected.
	 */
	private int selectedPosition = -1;

	/**
	 * Runs once when the tab content is inflated; a null layout leaves every field unset, so the
	 * later handlers must not be reached in that case.
	 */
	@Override
	public void onContentLayoutCreate(final TabContentLayout tabLayout) {
		Logger.debug(TAG, "onContentLayoutCreate()");

		if (tabLayout == null) {
			return;
		}

		View contentView = tabLayout.getContentView();
		mContext = tabLayout.getContext();
		mLoadingLayout = (LinearLayout) contentView.findViewById(R.id.z106w_loading_layout);
		// The loading spinner shows until the first QueryCallListTask result arrives, and
		// onPostExecute hides it.
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingView = (ImageView) contentView.findViewById(R.id.z106w_loading_progress);
		LoadingAnimationUtil.startAnim(mContext, mLoadingView);
		mEmptyView = contentView.findViewById(R.id.emptyView);
		callHistroyListView = (ListView) contentView.findViewById(R.id.call_history_list);

		callHistoryDataAdapter = new CallHistoryDataAdapter(mContext, 2);
		callHistroyListView.setAdapter(callHistoryDataAdapter);
		// A touch click moves the highlight by hand, because the selected state of a recycled row
		// is not cleared automatically.
		callHistroyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Logger.debug(TAG, "onItemClick()#position = " + position);

				int childCount = adapterView.getChildCount();
				int firstPos = adapterView.getFirstVisiblePosition();

				// The old row is cleared only if it is still on screen; with firstPos 10 and 8
				// children, a previous position of 20 gives offset 10, which is skipped.
				if (selectedPosition != -1) {
					if (selectedPosition - firstPos >= 0 && selectedPosition - firstPos < childCount) {
						adapterView.getChildAt(selectedPosition - firstPos).setSelected(false);
					}
				}

				// The clicked row is always visible, so position - firstPos is a valid child index
				// here.
				adapterView.getChildAt(position - firstPos).setSelected(true);
				selectedPosition = position;
				// After the highlight moves, a tap opens the detail screen at once, through the
				// same path as the confirm key.
				onConfrimDown();
			}
		});
		// Key and trackball navigation set selectedPosition through this listener instead of the
		// click listener above.
		callHistroyListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				selectedPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				selectedPosition = -1;
			}
		});

		// Get buttons
		left = (TextView) contentView.findViewById(R.id.neutral_left);
		right = (TextView) contentView.findViewById(R.id.neutral_right);
		left.setText(R.string.menus);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.i("mainTrace", "left setOnClickListener");
				onMenuDown();
			}
		});

		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.i("mainTrace", "right setOnClickListener");
				// The right soft key closes the whole host activity, not just this tab.
				tabLayout.getBasicTabActivity().finish();
			}
		});

		resolver = mContext.getContentResolver();
		// The Handler belongs to the thread running this method, so onChange is delivered on that
		// thread's looper.
		dialedCallObserver = new SystemDiledCallObserver(new Handler());
		// false means only changes to the call-log URI itself are reported, not changes to its
		// descendant URIs.
		resolver.registerContentObserver(CallLog.Calls.CONTENT_URI, false, dialedCallObserver);
		// Query call records
		new QueryCallListTask().execute();
	}

	@Override
	public void onContentLayoutDestory(TabContentLayout tabLayout) {
		Logger.debug(TAG, "onContentLayoutDestory()");

		super.onContentLayoutDestory(tabLayout);

		// Detaching the empty view keeps the list from showing it after the tab is torn down.
		if (mEmptyView != null) {
			mEmptyView.setVisibility(View.GONE);
			callHistroyListView.setEmptyView(null);
		}

		// resolver is only set after the observer is created, so a non-null resolver means there
		// is an observer to unregister.
		if (resolver != null) {
			resolver.unregisterContentObserver(dialedCallObserver);
		}
	}

	/**
	 * Can run before onContentLayoutCreate and sets mContext first, so getMyFatherAty has a
	 * context early on.
	 */
	@Override
	public TabContentLayout.TabParams createTabParams(Context context) {
		Logger.debug(TAG, "createTabParams()");

		mContext = context;
		TabContentLayout.TabParams tabParams = new TabContentLayout.TabParams();
		tabParams.setContentViewId(R.layout.z106w_call_history_content);
		tabParams.setTitle(context.getResources().getString(R.string.z106w_dialed_numbers));
		tabParams.setTitleIcon(context.getResources().getDrawable(R.drawable.z106w_call_history_dialed_selector));
		return tabParams;
	}

	@Override
	public void destroyTabParams(TabContentLayout tabLayout) {
	}

	/**
	 * Calls the chosen record and closes the host. The order of choice is the stored
	 * selectedPosition, then the list's own selection, then the first row. It is then clamped to
	 * the last index, so with 3 records a stale position 5 dials record 2.
	 */
	@Override
	public void onCallDown() {
		if (callHistoryBeans != null && callHistoryBeans.size() > 0) {
			int dialposition = 0;
			if (selectedPosition != -1) {
				dialposition = selectedPosition;
			} else if (callHistroyListView.getSelectedItemPosition() != -1) {
				dialposition = callHistroyListView.getSelectedItemPosition();
			}
			if (dialposition >= callHistoryBeans.size()) {
				dialposition = callHistoryBeans.size() - 1;
			}
			String callnumber = callHistoryBeans.get(dialposition).getNumber();
			SystemCall call = new SystemCall(callnumber, callnumber);
			SystemCallManager.getInstance().call(call, SipUAApp.getAppContext());
			// getMyFatherAty casts mContext, so this assumes the tab context is an Activity.
			if (getMyFatherAty() != null) {
				getMyFatherAty().finish();
			}
		}
	}

	/**
	 * The confirm key acts only when a row is chosen. Math.min keeps a position from an older,
	 * longer list inside the current one.
	 */
	@Override
	public void onConfrimDown() {
		if (callHistoryBeans != null && callHistoryBeans.size() > 0 && selectedPosition != -1) {
			CallHistoryBean cdd = callHistoryBeans.get(Math.min(selectedPosition, callHistoryBeans.size() - 1));
			String deatilnumber = cdd.getNumber();
			if (!TextUtils.isEmpty(deatilnumber)) {
				// A record with an empty number does not open the detail screen.
				mContext.startActivity(new Intent(mContext, CallRecordDetailActivity.class)
						.putExtra("time", cdd.getCallTime())
						.putExtra("type", 2)
						.putExtra("calltype", cdd.getCalltype())
						.putExtra("number", cdd.getNumber()));
			}
		}
	}

	public Activity getMyFatherAty() {
		return (Activity) mContext;
	}

	@Override
	public void onMenuDown() {
		Logger.debug(TAG, "onMenuDown()");

		super.onMenuDown();

		MenuBoxBuilder builder = new MenuBoxBuilder(mContext);
		builder.setMenuItems(getMenuList());
		builder.addOnMenuItemSelectedListener(this);
		// Items picked from the shown menu come back through onSelected, because this class is
		// registered as the listener.
		builder.build().show(StdMenuBoxActivity.class);
	}

	/**
	 * Menu items for the current call records.
	 * @return String[]
	 */
	private String[] getMenuList() {
		// Returns call, delete and delete-all when records exist. An empty list gives one
		// placeholder entry, which matches none of the branches in onSelected.
		if (callHistoryBeans != null && callHistoryBeans.size() > 0) {
			if (DeviceInfo.IS_SYSTEM_MESSAGESUPPORTED) {
				return new String[]{SipUAApp.getResString(R.string.z106w_voiceCall),
						SipUAApp.getResString(R.string.z106w_delete_call_history),
						SipUAApp.getResString(R.string.z106w_delete_all_call_history)};
			} else {
				return new String[]{SipUAApp.getResString(R.string.z106w_voiceCall),
						SipUAApp.getResString(R.string.z106w_delete_call_history),
						SipUAApp.getResString(R.string.z106w_delete_all_call_history)};
			}
		} else {
			return new String[]{SipUAApp.getResString(R.string.none_speaker)};
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		Logger.debug(TAG, "onFocusChange()");

	}

	/**
	 * The chosen item is matched by its display text against string resources, so menu labels and
	 * these comparisons must use the same resources.
	 */
	@Override
	public void onSelected(int index, final String item) {
		if (callHistoryBeans == null || callHistoryBeans.size() <= 0) {
			return;
		}
		// Picks the target record the same way as onCallDown, with the same fallback order and
		// clamp.
		int dialposition = 0;
		if (selectedPosition != -1) {
			dialposition = selectedPosition;
		} else if (callHistroyListView.getSelectedItemPosition() != -1) {
			dialposition = callHistroyListView.getSelectedItemPosition();
		}
		if (dialposition >= callHistoryBeans.size()) {
			dialposition = callHistoryBeans.size() - 1;
		}
		if (item.equals(SipUAApp.getResString(R.string.z106w_voiceCall))) {
			// System call
			if (callHistoryBeans != null && callHistoryBeans.size() > 0) {
				String callnumber = callHistoryBeans.get(dialposition).getNumber();
				SystemCall call = new SystemCall(callnumber, callnumber);
				SystemCallManager.getInstance().call(call, SipUAApp.getAppContext());
				if (getMyFatherAty() != null) {
					FinishAtyUtil.finishActivity(getMyFatherAty());
				}
			}
		} else if (item.equals(SipUAApp.getResString(R.string.z106w_sendMsg))) {
			// Send message
			if (callHistoryBeans != null && callHistoryBeans.size() > 0) {
				String sendnub = callHistoryBeans.get(dialposition).getNumber();
				MessageInfoBean messageInfoBean = new MessageInfoBean();
				messageInfoBean.setAddress(sendnub);
				SystemMessageManager.startWriteNewSystemMsg(mContext, messageInfoBean, 1);
			}
		} else if (item.equals(SipUAApp.getResString(R.string.z106w_delete_call_history))) {
			// Delete
			if (callHistoryBeans != null && callHistoryBeans.size() > 0) {
				// The record id is taken when the menu item is chosen, before the confirm dialog
				// opens.
				final int curId = callHistoryBeans.get(dialposition).getId();

				MessageBoxBuilder mb = new MessageBoxBuilder(mContext);
				mb.setLevel(MessageBoxBuilder.Level.INFO)
						.setTextContent(mContext.getResources().getString(R.string.dialog_info_2))
						.setTitle(mContext.getResources().getString(R.string.information)).setShowCancelBtn(true)
						.setShowConfirmBtn(true)
						.addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {
							@Override
							public void onPerform(View view) {
								// curId was fixed when the menu item was chosen, so a refresh
								// while the dialog is open does not change the record.
								int id = curId;
								PttCallRecordManager.delete(mContext, id);
								// After a single delete, message 1 asks for the list to be queried
								// again 50 ms later.
								myHandler.sendMessageDelayed(myHandler.obtainMessage(1), 50);
							}

							@Override
							public void onCancel(View view) {

							}
						}).build().show(StdMessageBoxActivity.class);
			}
		} else if (item.equals(SipUAApp.getResString(R.string.z106w_delete_all_call_history))) {
			// Delete all
			if (callHistoryBeans != null) {
				// Captured only for the log line; the actual delete reads callHistoryBeans again
				// when confirmed.
				final int length = callHistoryBeans.size();

				if (length > 0) {
					MessageBoxBuilder mb = new MessageBoxBuilder(mContext);
					mb.setLevel(MessageBoxBuilder.Level.INFO)
							.setTextContent(mContext.getResources().getString(R.string.dialog_info_3))
							.setTitle(mContext.getResources().getString(R.string.information))
							.setShowCancelBtn(true).setShowConfirmBtn(true)
							.addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {
								@Override
								public void onPerform(View view) {

									Logger.debug(TAG, "deleteAll#length = " + length);
									// Uses the list held when the user confirms, so a refresh
									// while the dialog was open decides which ids are removed.
									final List<CallHistoryBean> beans = callHistoryBeans;
									if (beans == null || beans.isEmpty()) {
										return;
									}
									// The ids are copied on the UI thread before the worker
									// starts, so the worker never reads callHistoryBeans.
									final String[] ids = new String[beans.size()];
									for (int i = 0; i < ids.length; i++) {
										ids[i] = String.valueOf(beans.get(i).getId());
									}

									// Delete call logs
									new Thread(new Runnable() {
										@Override
										@SuppressLint("MissingPermission")
										public void run() {
											// The delete runs on a plain thread so the
											// content-provider write stays off the UI thread.
											Uri uri = CallLog.Calls.CONTENT_URI;
											StringBuilder whereMapStrB = new StringBuilder();
											whereMapStrB.append("_id in (");
											for (int i = 0; i < ids.length; i++) {
												whereMapStrB.append("'" + ids[i] + "',");
											}
											// Removes the trailing comma after the last quoted id.
											// One always exists because this only runs when ids
											// is not empty, so three ids give "_id in ('4','7','9')".
											whereMapStrB.deleteCharAt(whereMapStrB.lastIndexOf(","));
											whereMapStrB.append(")");
											mContext.getContentResolver().delete(uri, whereMapStrB.toString(), null);

											// Message 0 empties the list on the UI thread through
											// myHandler instead of querying again.
											myHandler.sendMessageDelayed(myHandler.obtainMessage(0), 50);
										}
									}).start();
								}

								@Override
								public void onCancel(View view) {

								}
							}).build().show(StdMessageBoxActivity.class);
				}
			}
		} else if (item.equals(SipUAApp.getResString(R.string.phototransfer_history_see_details))) {
			// The details item opens the same detail screen as the confirm key, with the same
			// extras.
			CallHistoryBean cdd = callHistoryBeans.get(dialposition);
			mContext.startActivity(new Intent(mContext, CallRecordDetailActivity.class)
					.putExtra("time", cdd.getCallTime())
					.putExtra("type", 2)
					.putExtra("calltype", cdd.getCalltype())
					.putExtra("number", cdd.getNumber()));

		}
	}

	/**
	 * Every call-log change, including the app's own deletes, starts a new QueryCallListTask.
	 */
	private class SystemDiledCallObserver extends ContentObserver {
		public SystemDiledCallObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			Logger.debug(TAG, "onChange()");

			super.onChange(selfChange);
			refreshCallHistoryAdapter();
		}
	}

	private void refreshCallHistoryAdapter() {
		Logger.debug(TAG, "refreshCallHistoryAdapter()");

		new QueryCallListTask().execute();
	}

	/**
	 * Clear adapter
	 */
	private void clearAdapter() {
		// Passing null lets the adapter drop every row, and all other handlers treat a null list
		// as empty.
		callHistoryBeans = null;
		callHistoryDataAdapter.setData(callHistoryBeans, systemcontacts);
		callHistoryDataAdapter.notifyDataSetChanged();
	}

	/**
	 * Brings delete results back to the UI thread: what 0 clears the list and what 1 queries it
	 * again.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				clearAdapter();
			} else if (msg.what == 1) {
				refreshCallHistoryAdapter();
			}
		}
	};

	/**
	 * Gives the list focus again when the tab comes back, so key navigation works without a touch.
	 */
	@Override
	public void onContentLayoutResume(TabContentLayout tabLayout) {
		if (callHistroyListView != null) {
			callHistroyListView.requestFocus();
		}
	}

	/**
	 * Each execute builds a new task; a later one stores its result after an earlier one, each in
	 * the order it finishes.
	 */
	private class QueryCallListTask extends AsyncTask<Void, Void, List<CallHistoryBean>> {
		@Override
		protected List<CallHistoryBean> doInBackground(Void... params) {
			// Load contact names
			systemcontacts = SystemContactService.getContactMap(mContext);
			// Query dialed call records
			return PttCallRecordManager.querySystemHistoryByType(mContext, 2);
		}

		@Override
		protected void onPostExecute(List<CallHistoryBean> callHistoryList) {
			super.onPostExecute(callHistoryList);

			mLoadingLayout.setVisibility(View.GONE);
			mLoadingView.clearAnimation();
			// The empty view is attached only after a load finishes, so "no records" is not shown
			// while the spinner is still up.
			mEmptyView.setVisibility(View.VISIBLE);
			callHistroyListView.setEmptyView(mEmptyView);

			// Every result is stored and bound to the adapter, so an empty one clears old rows.
			callHistoryBeans = callHistoryList;
			callHistoryDataAdapter.setData(callHistoryBeans, systemcontacts);
			callHistoryDataAdapter.notifyDataSetChanged();
			// Focus moves to the list only when there are rows to move through.
			if (callHistoryList != null && callHistoryList.size() > 0) {
				if (callHistroyListView != null) {
					callHistroyListView.requestFocus();
				}
			}
		}
	}
}
