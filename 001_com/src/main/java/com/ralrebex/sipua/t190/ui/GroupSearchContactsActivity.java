/*
 * Shows the members of one talk group, either a permanent group or a custom group, and lets the
 * user filter them by name pinyin or number, tick members into a temporary group list, open a
 * member's details or place an audio call. The member list first comes from intent extras, then
 * background threads (getAdapterData, refreshTask, updateGroupMembersState) rebuild it into
 * resultInfoList and post a code to myHandler, which binds it to the adapter on the main thread.
 * Two broadcast receivers turn group and status events into the same handler codes or refresh
 * calls. currentGroupType (0 permanent, 1 custom) picks the data source at every step, so it must
 * be set before any loading starts.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.addressbook.AddressBooksStateUtils;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.addressbook.RequestManager;
import com.ralrebex.customgroup.CompareUtil;
import com.ralrebex.customgroup.CustomGroupManager;
import com.ralrebex.customgroup.CustomGroupMemberInfo;
import com.ralrebex.customgroup.CustomGroupUtil;
import com.ralrebex.customgroup.PttCustomGrp;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.adapter.ButtonBroadcastConfig;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.LevelMenu;
import com.ralrebex.sipua.resource_manager.DeviceConfiguration;
import com.ralrebex.sipua.t190.util.PinYin;
import com.ralrebex.sipua.ui.IntentHandleService;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.GroupListUtil;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.Zed3Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.dratevan.tools.GroupListInfo;

/**
 * Lifecycle and key handling go through the base class hooks (onActivityCreate, onActivityPause,
 * onMenuDown, onCallDown and so on) rather than the plain Activity callbacks.
 */
public class GroupSearchContactsActivity extends BasicInjectKeyEventActivity {
	private EditText editText;
	private ListView mListView;
	private TextView empty_textview;
	private GrpMemberListAdapter grpMemberListAdapter;
	private CustomGroupStateReceiver customGroupStateReceiver;
	private IntentFilter intentFilter;
	
	private List<LevelMenu> levelMenu;
	public static final String EXTRA_GROUP_ID = "com.ralrebex.extra.GROUP_ID";
	private Context mContext;
	/**
	 * Member entries of a permanent group; replaced by the intent extra, by getData or by
	 * refreshTask, and may become null when a lookup finds nothing, which getAdapterData
	 * tolerates.
	 */
	private List<GroupListInfo> permanentList = new ArrayList<GroupListInfo>();
	/**
	 * Outcome of a previous edit screen, read from the extras; it picks the toast shown on open
	 * and makes getAdapterData reload customList from the user agent.
	 */
	private String editor_type = null;

	private static final int EXIT_RESULT = 3;

	private PttCustomGrp customList = new PttCustomGrp();
	/**
	 * 0 means permanent group (the default when the extra is missing or empty), 1 means custom
	 * group; each loader branches on this value.
	 */
	private int currentGroupType = 0;
	/**
	 * Only read by getView, as a fallback label for members whose name is blank.
	 */
	private String number = "";
	private String memberNum;
	private String memberName;

	private String loginUsername;
	private String currentGrpName;
	private String currentGrpNum;

	/**
	 * Numbers of ticked members, kept without duplicates; the whole list is pushed to
	 * PttManagerService after every toggle and again on resume.
	 */
	private ArrayList<String> temporaryList = new ArrayList<String>();
	private UserAgent userAgent;
	/**
	 * Group ID to member list for permanent groups, filled as a side effect of
	 * getPermanentChildrenData so getData can look up currentGrpNum.
	 */
	private Map<String, ArrayList<GroupListInfo>> permanentGrpMap = new HashMap<String, ArrayList<GroupListInfo>>();
	/**
	 * The full, unfiltered member list; search filters from it, background threads overwrite it
	 * and the handler binds it on the main thread.
	 */
	private List<CustomGroupMemberInfo> resultInfoList = new ArrayList<CustomGroupMemberInfo>();
	
	private String currentGroupNum;
	/**
	 * Position last clicked or long-clicked, read by itemClick and launcherDial against the
	 * adapter's current list, which may be a filtered one.
	 */
	private int selectIndex = 0;
	/**
	 * Starts true because the search box requests focus; search only filters while it is true, and
	 * itemClick only acts while it is false.
	 */
	private boolean editTextHasFocus = true;
	/**
	 * Mirrors whether the adapter holds a non-null list, set in setList.
	 */
	private boolean isListHaveData = false;
	private boolean flag = false;
	int num = 0;

	private GroupMemberStatusReceiver groupMemberStatusReceiver;
	
	private String groupOperator;
    private String im;
    private String audio;
    private String video;

	/**
	 * Handler message codes; EXIT_RESULT (3) is declared above and shares the same numbering
	 * space.
	 */
	private static final int SET_ADAPTER = 0;
	private static final int UPDATE_RESULT = 1;
	private static final int DESTROY_RESULT = 2;
	private static final int TIME_OUT = 4;
	private static final int REFRESH_DATA = 5;
	private static final int UPDATE_ADAPTER = 6;
	private static final int UPDATE_MEMBERS_STATUS = 7;
	private static final long DEFAULT_REFRESH_DELAY_TIME = 30 * 1000;
	private static final String TAG = "GroupSearchContactsActivity";
	/**
	 * Created during field initialisation on the main thread, so every case runs there and may
	 * touch views; background threads only hand results over through it.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
				case SET_ADAPTER:
					// SET_ADAPTER binds the list built by getAdapterData and hides the loading
					// view only when at least one row exists.
					grpMemberListAdapter.setList(resultInfoList);
					grpMemberListAdapter.notifyDataSetChanged();
					
					if (grpMemberListAdapter.getCount() != 0) {
						dismissLoadingView();
					}
					break;
				case UPDATE_RESULT:
					Zed3Log.debug("refreshDeata", "handleMessage&UPDATE_RESULT");
					refreshGroupList();
                    break;
				case DESTROY_RESULT:
					// arg1 is 0 for failure with the reason code in arg2, or 1 for success; reason
					// 453 gets its own message from showFailureReason, any other code a generic
					// toast.
					if (msg.arg1 == 0) {
						int reasonCode = msg.arg2;
						if (reasonCode == 453) {
							CustomGroupUtil.getInstance().showFailureReason(mContext, reasonCode);
                        } else {
							CustomGroupUtil.getInstance().showToast(mContext, R.string.dissolve_failure);
						}
					} else if (msg.arg1 == 1) {
						CustomGroupUtil.getInstance().showToast(mContext, R.string.dissolve_success);

						// After a successful dissolve the group is removed locally and the screen
						// closes.
						updateInfo();
					}
					break;

				case EXIT_RESULT:
					if (msg.arg1 == 0) {
						int reasonCode = msg.arg2;
						// Same scheme as DESTROY_RESULT, with reason 456 getting the specific
						// message.
						if (reasonCode == 456) {
							CustomGroupUtil.getInstance().showFailureReason(mContext, reasonCode);
						} else {
							CustomGroupUtil.getInstance().showToast(mContext, R.string.exit_failure);
						}
					} else if (msg.arg1 == 1) {
						CustomGroupUtil.getInstance().showToast(mContext, R.string.exit_success);

						updateInfo();
					}
					break;

				case TIME_OUT:
					CustomGroupUtil.getInstance().showToast(mContext, R.string.time_out);
					break;
				case REFRESH_DATA:
					Zed3Log.debug("refreshDeata", "myHandler REFRESH_DATA");
					break;
				case UPDATE_ADAPTER:
					Zed3Log.debug("refreshDeata", "UPDATE_ADAPTER");
					if (resultInfoList != null) {
						Log.e("info","refreshDeata setList 2 = " + resultInfoList.toString());
						grpMemberListAdapter.setList(resultInfoList);
						grpMemberListAdapter.notifyDataSetChanged();
					}
					break;
				case UPDATE_MEMBERS_STATUS:
					// Rebuilds the group tables from the shared maps and reloads the list, picking
					// up statuses written by updateGroupMembersState.
					getData();
					break;
                default:
			}
			// Every other code ends loading here; SET_ADAPTER decides on its own above, and status
			// updates leave the loading view as it is.
			if (msg.what != REFRESH_DATA && msg.what != SET_ADAPTER && msg.what != UPDATE_MEMBERS_STATUS) {
				dismissLoadingView();
			}
		};
	};

	/**
	 * Hides the loading view 15 seconds after the first member request if no data has arrived;
	 * refreshGroupList and onActivityDestroy cancel it.
	 */
	private Runnable mTimeOutRunnable = new Runnable() {
		@Override
		public void run() {
			Zed3Log.debug("refreshDeata", "mTimeOutRunnable#run()");
			dismissLoadingView();
		}
	};
	/**
	 * Lets only the first getCurrentGrpMemberMessages call arm the timeout.
	 */
	boolean mIsFirstLoading = true;

	/**
	 * Order matters: the adapter and receivers exist before the extras are read, and
	 * checkGetMembersState runs last because it may post UPDATE_MEMBERS_STATUS, which needs the
	 * group fields already set.
	 */
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.lite_search_contacts_activity);
		setBasicTitle(R.string.group_members);
		
		mContext = this;
		userAgent = Receiver.GetCurUA();
		temporaryList.clear();
		editText = (EditText) findViewById(R.id.search_editText);
		// On one device model the search box is hidden, so search never runs there.
		if(!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)
				&& DeviceInfo.DEVICEMODEL.equals("A100")) {
			editText.setVisibility(View.GONE);
		}
		mListView = (ListView) findViewById(R.id.listView);
		empty_textview = (TextView) findViewById(R.id.empty_textview);
		grpMemberListAdapter = new GrpMemberListAdapter(mContext);
		mListView.setAdapter(grpMemberListAdapter);
		// Loading view stays until a handler case or mTimeOutRunnable dismisses it.
		showLoadingView();

		// Receiver for custom group lifecycle events; it is unregistered in onActivityDestroy,
		// keyed on intentFilter being set.
		customGroupStateReceiver = new CustomGroupStateReceiver();
		intentFilter = new IntentFilter();
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_DESTROY_SUCCESS);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_DESTROY_FAILURE);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_LEAVE_SUCCESS);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_LEAVE_FAILURE);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE__GROUP_MEMBER_STATE);
		registerReceiver(customGroupStateReceiver, intentFilter);

		// Receiver for group list refresh and member status events, plus two actions that close
		// the screen.
		groupMemberStatusReceiver = new GroupMemberStatusReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralrebex.sipua_grouplist_update_over");
		filter.addAction("com.ralrebex.sipua_grouplist_get_membersstate_for_depart");
		filter.addAction("com.ralrebex.sipua_grouplist_get_membersstate_failure_for_depart");
		filter.addAction("android.intent.action.cancel");
		filter.addAction("flyscale.hotkey.power.up");
		registerReceiver(groupMemberStatusReceiver, filter);

		AutoConfigManager acm = new AutoConfigManager(this);
		loginUsername = acm.fetchLocalUserName();

		Bundle bundle = getIntent().getExtras();
		
		groupOperator = getString(R.string.z106w_groupOperator);
		im = getString(R.string.z106w_sendMsg);
		audio = getString(R.string.callToContact);
		video = getString(R.string.z106w_videoCall);

		if (bundle != null) {

			currentGrpName = bundle.getString("grp_name");
			currentGrpNum = bundle.getString("curGrp_ID");

			String group_type = bundle.getString("grp_type");
			// A missing or empty type leaves currentGroupType at 0 with the default empty
			// permanentList.
			if (group_type == null || group_type.equals("")) {

			} else {
				if (group_type.equals("permanent")) {
					currentGroupType = 0;

					// The extra may be absent, leaving permanentList null; getAdapterData checks
					// for that.
					permanentList = (List<GroupListInfo>) getIntent().getSerializableExtra("permanent_member_info");

				} else if (group_type.equals("custom")) {
					currentGroupType = 1;
					customList = (PttCustomGrp) getIntent().getSerializableExtra("custom_member_info");
					// For custom groups the number always comes from the passed group, overriding
					// any curGrp_ID extra.
					currentGrpNum = customList.getGroupNum();
					
					Map<String, PttCustomGrp> customGrpMap = userAgent.GetAllGrps().getCustomGrpMap();
					PttCustomGrp pttCustomGrp = customGrpMap.get(customList.getGroupNum());
					// When the user agent's copy of the group has a different member count from
					// the passed copy, the fresher copy is used and an update broadcast is sent;
					// this activity's own receiver also gets it and triggers refreshGroupList.
					if(pttCustomGrp != null && customGrpMap != null && customList.getMember_list() != null && pttCustomGrp.getMember_list() != null && customList.getMember_list().size() != pttCustomGrp.getMember_list().size()) {
						customList = pttCustomGrp;
						Intent intent = new Intent(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO);
						sendBroadcast(intent);
					}
					
					editor_type = bundle.getString("editor_type");
					if (editor_type != null) {
						LogUtil.makeLog(TAG, editor_type);

						// create_success also bumps the user agent's custom group count before the
						// toast.
						if (editor_type.equals("create_success")) {
							userAgent.addCustomGroupLength();
							CustomGroupUtil.getInstance().showToast(mContext, R.string.create_success);
                        } else if (editor_type.equals("add_success")) {
							CustomGroupUtil.getInstance().showToast(mContext, R.string.add_success);
                        } else if (editor_type.equals("delete_success")) {
							CustomGroupUtil.getInstance().showToast(mContext, R.string.delete_success);

							// After a delete, a custom group message with code 7 is sent for this
							// group number.
							userAgent = Receiver.GetCurUA();
							userAgent.SendCustomGroupMessage(7, null, null, null, customList.getGroupNum(),
									null);
						}

					}
				}
			}
		}

		// Tapping a row toggles its checkbox, stores the state per position in isSelected and
		// syncs temporaryList by member number. Example: ticking the row for 1002 gives ["1002"];
		// unticking it gives [] and the empty list is pushed.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectIndex = position;
				ViewHolder viewHolder = (ViewHolder) view.getTag();

				viewHolder.CheckBox.toggle();
				grpMemberListAdapter.isSelected.put(position, viewHolder.CheckBox.isChecked());// 将CheckBox的选中状况记录下来
				if (viewHolder.CheckBox.isChecked()) {
					if (!temporaryList.contains(grpMemberListAdapter.getItem(selectIndex).getMemberNum())) {
						temporaryList.add(grpMemberListAdapter.getItem(selectIndex).getMemberNum());
					}
				} else {
					temporaryList.remove(grpMemberListAdapter.getItem(selectIndex).getMemberNum());
				}
				addTempGroupNumber(temporaryList);
			}
		});

		// Long press selects the row and dials it, subject to launcherDial's 800 ms debounce.
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				selectIndex = position;
				launcherDial();
				return true;
			}
		});

		// Keeps the row chosen with keys or D-pad scrolled into view.
		mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mListView.smoothScrollToPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Logger.info("inputMethod", "onTextChanged");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Logger.info("inputMethod", "beforeTextChanged");
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit re-runs the filter over resultInfoList with the full text.
				Logger.info("inputMethod", "afterTextChanged");
				String text = s.toString();
				search(text);

			}
		});
		
		// While the search box has focus, null is pushed as the temporary member list; when focus
		// leaves and members exist, the ticked list is pushed again.
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				editTextHasFocus = hasFocus;

				if (hasFocus) {
					if (flag) {
					}
					flag = true;
					addTempGroupNumber(null);
				} else {
					if (resultInfoList != null && resultInfoList.size() > 0 && !editTextHasFocus) {
						addTempGroupNumber(temporaryList);
					}
				}
			}
		});
		// Decides whether member online states must be fetched before or alongside the first load.
		checkGetMembersState();
		
		editText.requestFocus();

		// FLAG_ALT_FOCUSABLE_IM keeps the system soft keyboard off this window, so entry goes
		// through the external input screen launched by sendIntent.
		if (ButtonBroadcastConfig.getDeviceConfiguration().isSupportCustomInputMethod()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}

	}

	/**
	 * Matches a member when the pinyin of its name contains the pinyin of the query, or its number
	 * contains the raw query. Example: query "100" keeps a member numbered 81001. Order is
	 * preserved; no match yields an empty list, never null.
	 */
	private List<CustomGroupMemberInfo> getSearchData(String content, List<CustomGroupMemberInfo> searchList) {
		List<CustomGroupMemberInfo> tempList = new ArrayList<CustomGroupMemberInfo>();
		tempList.addAll(searchList);

		List<CustomGroupMemberInfo> resultList = new ArrayList<CustomGroupMemberInfo>();
		for (int a = 0; a < tempList.size(); a++) {
			String describesPinyin = PinYin.getPinYin(tempList.get(a).getMemberName());
			String searchPinyin = PinYin.getPinYin(content);
			if (describesPinyin.contains(searchPinyin) || tempList.get(a).getMemberNum().contains(content)) {
				resultList.add(tempList.get(a));
			}
		}
		return resultList;
	}

	/**
	 * Opens the detail screen only when the list, not the search box, has focus and holds data;
	 * the member is packed into a GroupListInfo using its group name, number and state fields.
	 */
	private void itemClick() {
		if (resultInfoList != null && resultInfoList.size() > 0 && !editTextHasFocus && isListHaveData) {
			Intent intent = new Intent(GroupSearchContactsActivity.this, ContactsDetailActivity.class);
		
			GroupListInfo bean = new GroupListInfo();
			bean.setGrpName(grpMemberListAdapter.getItem(selectIndex).getMemberName());
			bean.setGrpNum(grpMemberListAdapter.getItem(selectIndex).getMemberNum());
			bean.setGrpState(grpMemberListAdapter.getItem(selectIndex).getMemberStatus());
			
			intent.putExtra("groupListInfo", bean);
			
			startActivity(intent);
		}

	}

	@Override
	protected boolean onMenuDown() {
		itemClick();
		return true;
	}

	/**
	 * 
	 * Desc:adapter数据从其他界面传过来
	 */
	private void getAdapterData() {
		// Runs off the main thread, builds the member list for the current group type, stores it
		// in resultInfoList and posts SET_ADAPTER so binding happens on the main thread.
		LogUtil.makeLog(TAG, "getAdapterData()");
		new Thread(new Runnable() {
			@Override
			public void run() {

				List<CustomGroupMemberInfo> infoList = new ArrayList<CustomGroupMemberInfo>();

				// Permanent entries carry a member's name, number and state in GroupListInfo's
				// group fields, copied one to one.
				if (currentGroupType == 0 && permanentList != null) {
					for (int i = 0; i < permanentList.size(); i++) {
						GroupListInfo groupListInfo = permanentList.get(i);
						CustomGroupMemberInfo grpMemberInfo = new CustomGroupMemberInfo();
						grpMemberInfo.setMemberName(groupListInfo.getGrpName());
						grpMemberInfo.setMemberNum(groupListInfo.getGrpNum());
						grpMemberInfo.setMemberStatus(groupListInfo.getGrpState());
						infoList.add(grpMemberInfo);
					}

				} else if (currentGroupType == 1 && customList != null) {
					// After an edit the passed group may be stale, so the user agent's copy is
					// taken first.
					if (editor_type != null && (editor_type.equals("create_success") || editor_type.equals("delete_success") || editor_type.equals("add_success"))) {
						updateCustomList();
					}
					infoList = customList.getMember_list();

					// 通过号码从addressbook获取username
					infoList = CustomGroupUtil.getInstance().getMembersNameFromAddressbook(infoList);
					// If the address book lookup yields null, nothing is posted and the current
					// list stays.
					if (infoList == null) {
						return;
					}
				}
				// Custom groups show the creator first, as in refreshAdapter and refreshTask.
				if (currentGroupType == 1) {
					infoList = moveCreatorToFirst(customList.getGroupCreatorNum(), infoList);
				}
				
				resultInfoList = infoList;
				Message msg = new Message();
				msg.what = SET_ADAPTER;
				myHandler.sendMessage(msg);

			}
		}).start();

	}

	/**
	 * Desc: 更新customList
	 */
	private void updateCustomList() {
		// Resolves the group number from the user agent's name to number map, then the group
		// itself; if either lookup misses, customList keeps its old value.
		Zed3Log.debug("refreshDeata", "updateCustomList() enter()");
		if (userAgent == null) {
			userAgent = Receiver.GetCurUA();
		}

		String currentGrpNum = userAgent.getCustomGroupMap().get(currentGrpName);

		PttCustomGrp currentCustomList = userAgent.getAllCustomGroups().get(currentGrpNum);

		if (currentCustomList != null) {
			customList = currentCustomList;
		}
		Zed3Log.debug("refreshDeata", "updateCustomList() customList = " + customList);
		Zed3Log.debug("refreshDeata", "updateCustomList() exit()");
	}

	/**
	 * 
	 * Desc: 获得当前群组成员信息
	 */
	protected void getCurrentGrpMemberMessages() {
		// The first call arms the 15 second timeout; permanent groups ask GroupListUtil for the
		// members and stop loading at once if that request returns false, while custom groups
		// resolve the number by name and ask CustomGroupUtil.
		Zed3Log.debug("TalkBackNew ", " getCurrentGrpMemberMessages()");

		if (mIsFirstLoading) {
			mIsFirstLoading = false;
			myHandler.removeCallbacks(mTimeOutRunnable);
			myHandler.postDelayed(mTimeOutRunnable, 15000);
		}

		if (currentGroupType == 0) {
			if (!TextUtils.isEmpty(currentGrpNum)) {
				Zed3Log.debug("refreshDeata", "getCurrentGrpMemberMessages() currentGroupType == 0 GroupListUtil.getDataCurrentGroupList() currentGrpNum = " + currentGrpNum);
				if (!GroupListUtil.getDataCurrentGroupList(currentGrpNum)) {
					dismissLoadingView();
				}
			}

		} else if (currentGroupType == 1) {
			if (userAgent == null) {
				userAgent = Receiver.GetCurUA();
			}
			Zed3Log.debug("refreshDeata", "getCurrentGrpMemberMessages() currentGroupType == 1");
			String currentGrpNum = userAgent.getCustomGroupMap().get(currentGrpName);
			CustomGroupUtil.getInstance().getCurrentCustomGroupMemberInfo(currentGrpNum);

		}
	}

	/**
	 * 
	 * Desc: 更新adapter的适配器
	 */
	public void refreshAdapter() {
		// Synchronous variant of the custom group reload; it calls notifyDataSetChanged directly,
		// so it belongs on the main thread. Nothing changes when the group is not found.
		LogUtil.makeLog(TAG, "refreshAdapter()");
		if (userAgent == null) {
			userAgent = Receiver.GetCurUA();
		}
		String currentGrpNum = userAgent.getCustomGroupMap().get(currentGrpName);
		PttCustomGrp currentCustomList = userAgent.getAllCustomGroups().get(currentGrpNum);
		if (currentCustomList != null) {
			customList = currentCustomList;

			List<CustomGroupMemberInfo> infoList = CustomGroupUtil.getInstance().getMembersNameFromAddressbook(customList.getMember_list());

			// 将群主与排序放在首个
			infoList = moveCreatorToFirst(customList.getGroupCreatorNum(), infoList);

			resultInfoList = infoList;

			if (grpMemberListAdapter != null) {
				grpMemberListAdapter.setList(resultInfoList);
				grpMemberListAdapter.notifyDataSetChanged();
			}

		}

	}

	// 将群主放在第一个
	private List<CustomGroupMemberInfo> moveCreatorToFirst(String creatorNum, List<CustomGroupMemberInfo> infos) {
		// Lists with fewer than two entries are returned unchanged. The first member whose number
		// equals creatorNum and whose status is "3" is moved to index 0, and the loop breaks right
		// after changing the list so the iterator is not advanced again. Example: [A, B,
		// C(creator, "3")] becomes [C, A, B]. The list passed in is changed in place.
		if (infos != null && infos.size() > 1) {
			for (CustomGroupMemberInfo groupInfoItem : infos) {
				if (groupInfoItem.getMemberNum().equals(creatorNum) && groupInfoItem.getMemberStatus().equals("3")) {
					infos.remove(groupInfoItem);
					infos.add(0, groupInfoItem);
					break;
				}
			}
		}
		return infos;
	}

	// 在线成员排在前面，不在线成员排在后面
	private List<CustomGroupMemberInfo> sortOnLineMembers(List<CustomGroupMemberInfo> infoList) {
		// Stable split: members with status "0" go to the end, the others keep their order.
		// Example: [A:0, B:1, C:0, D:2] becomes [B:1, D:2, A:0, C:0]. Null or single-entry lists
		// are returned as is.
		List<CustomGroupMemberInfo> newlist = new ArrayList<CustomGroupMemberInfo>();
		if (infoList != null && infoList.size() > 1) {

			newlist = new ArrayList<CustomGroupMemberInfo>();

			List<CustomGroupMemberInfo> onLineMembers = new ArrayList<CustomGroupMemberInfo>();
			List<CustomGroupMemberInfo> notOnLineMembers = new ArrayList<CustomGroupMemberInfo>();

			for (int i = 0; i < infoList.size(); i++) {
				CustomGroupMemberInfo groupInfo = infoList.get(i);
				if (groupInfo.getMemberStatus().equals("0")) {
					notOnLineMembers.add(groupInfo);
				} else {
					onLineMembers.add(groupInfo);
				}
			}
			if (notOnLineMembers.size() > 0) {
				for (int i = 0; i < notOnLineMembers.size(); i++) {
					onLineMembers.add(notOnLineMembers.get(i));
				}
			}

			newlist = onLineMembers;

		} else {
			newlist = infoList;
		}

		return newlist;

	}

	/**
	 * Desc: 更新本地数据
	 */
	public void updateInfo() {
		// Used after a successful dissolve or exit: it drops the group from both local maps, tells
		// other screens to refresh local data, and closes this screen.
		LogUtil.makeLog(TAG, "updateInfo()");

		if (customList != null) {
			String groupNum = customList.getGroupNum();
			CustomGroupUtil.getInstance().deleteElementFromCustomGrpMap(groupNum, customList.getGroupName());
			CustomGroupUtil.getInstance().deleteElementFromGroupListMap(groupNum);
		}

		sendBroadcast(new Intent(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO));

		finish();
	}

	/**
	 * Desc: 自定义进度条
	 */
	private void showLoadingView() {
	}

	/**
	 * Desc: 关闭自定义进度条
	 */
	private void dismissLoadingView() {
	}

	@Override
	public void onActivityStart() {

	}

	private boolean isPause = false;
	private String saveTempGrpMember = null;

	@Override
	public void onActivityPause() {
		// Clears the pushed temporary member list while the screen is not visible;
		// onActivityResume pushes the ticked list again.
		isPause = true;
		addTempGroupNumber(null);
	}

	@Override
	public void onActivityStop() {

	}

	@Override
	public void onActivityResume() {
		if (isPause) {
			addTempGroupNumber(temporaryList);
		}
	}

	private void addTempGroupNumber(ArrayList<String> number) {
		PttManagerService.getDefault().addTempGrpArrMember(number);
	}

	/**
	 * Unregisters both receivers and drops pending refresh messages and the timeout, so no handler
	 * work runs after destruction; for custom groups a member info update is broadcast through the
	 * application context.
	 */
	public void onActivityDestroy() {
		temporaryList.clear();

		if (intentFilter != null) unregisterReceiver(customGroupStateReceiver);
		if (groupMemberStatusReceiver != null) unregisterReceiver(groupMemberStatusReceiver);

		if (myHandler != null) {
			myHandler.removeMessages(REFRESH_DATA);
			myHandler.removeMessages(UPDATE_ADAPTER);
			if (mTimeOutRunnable != null) {
				myHandler.removeCallbacks(mTimeOutRunnable);
			}
		}
		
		if (currentGroupType == 1) {
			Intent intent = new Intent(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO);
			SipUAApp.mContext.sendBroadcast(intent);
		}
	}

	@Override
	public int getContentViewId() {
		return 0;
	}
	
	/**
	 * Synchronized so overlapping refresh threads rebuild the list one at a time. The group is
	 * looked up in the fixed group map for both types (custom groups by name), and its entries
	 * become member rows, with address book names and creator first for custom groups.
	 */
	public synchronized void refreshTask() {
		List<CustomGroupMemberInfo> infoList = new ArrayList<CustomGroupMemberInfo>();
		try {
			Zed3Log.debug("refreshDeata", "refreshTask () enter ");
			HashMap<PttGrp, ArrayList<GroupListInfo>> mGroupListsMap = GroupListUtil.getFixGroupListsMap();
			String grpNum = null;
			if (currentGroupType == 0) {
				grpNum = currentGrpNum;
			} else if (currentGroupType == 1) {
				UserAgent ua = Receiver.GetCurUA();
				if (ua != null) {
					grpNum = ua.getCustomGroupMap().get(currentGrpName);
				} else {
					return;
				}

			}
			// No matching group means return without posting; finally still runs but has nothing
			// to publish.
			PttGrp group = getPttGrpById(mGroupListsMap, grpNum);
			if (group != null) {
				permanentList = mGroupListsMap.get(group);
				if (permanentList != null) {
					for (int i = 0; i < permanentList.size(); i++) {
						GroupListInfo groupListInfo = permanentList.get(i);
						CustomGroupMemberInfo grpMemberInfo = new CustomGroupMemberInfo();
						grpMemberInfo.setMemberName(groupListInfo.getGrpName());
						grpMemberInfo.setMemberNum(groupListInfo.getGrpNum());
						grpMemberInfo.setMemberStatus(groupListInfo.getGrpState());
						infoList.add(grpMemberInfo);
					}
				}
				// Address book names are only applied to custom group members.
				if (currentGroupType == 1) {
					infoList = CustomGroupUtil.getInstance().getMembersNameFromAddressbook(infoList);

				}
				if (currentGroupType == 1) {
					// 将群主与排序放在首个
					infoList = moveCreatorToFirst(customList.getGroupCreatorNum(), infoList);
				}
				Zed3Log.debug("refreshDeata", "infoList " + infoList);
			} else {
				return;
			}

		} catch (Exception e) {
			Zed3Log.debug("refreshDeata", "infoList exception:" + e.getMessage());
			infoList = null;
			e.printStackTrace();
		} finally {
			// Only a non-empty result replaces resultInfoList, so an empty refresh never blanks a
			// populated list.
			if (myHandler != null && infoList != null && infoList.size() > 0) {
				resultInfoList = infoList;
				Message msg = Message.obtain();
				msg.what = UPDATE_ADAPTER;
				myHandler.sendMessage(msg);
			}

		}
		Zed3Log.debug("refreshDeata", "refreshTask () exit ");
	}
	
	/**
	 * Data has arrived, so the timeout is cancelled; each call starts a new thread running
	 * refreshTask.
	 */
	public void refreshGroupList() {
			if (mTimeOutRunnable != null) {
				myHandler.removeCallbacks(mTimeOutRunnable);
			}
			Zed3Log.debug("refreshDeata", "refreshGroupList () enter ");
			 new Thread(new Runnable() {
			
			 @Override
			 public void run() {
			 refreshTask();
			
			 }
			 }).start();

	}

	/**
	 * Linear scan comparing each key's group ID with grpNumber; returns null when either argument
	 * is null or nothing matches.
	 */
	private PttGrp getPttGrpById(HashMap<PttGrp, ArrayList<GroupListInfo>> groupMap, String grpNumber) {
		if (grpNumber == null || groupMap == null) {
			return null;
		}
		Set<PttGrp> pttGrpSet = groupMap.keySet();
		for (PttGrp grp : pttGrpSet) {
			if (grp.getGrpID().equals(grpNumber)) {
				return grp;
			}
		}
		return null;

	}

	/**
	 * Asks the server through RequestManager for the group's details.
	 */
	private void getGroupMemberStatus(String grpID) {
		RequestManager.getInstance().getGroupDetails(grpID);
	}

	/**
	 * Runs on the main thread from UPDATE_MEMBERS_STATUS. It rebuilds and sorts both group tables,
	 * which also refills permanentGrpMap, then picks the current group from the fresh data and
	 * starts getAdapterData.
	 */
	public void getData() {
		UserAgent userAgent = Receiver.GetCurUA();
		HashMap<PttGrp, ArrayList<GroupListInfo>> permanentGroups = GroupListUtil.getFixGroupListsMap();
		Map<String, PttCustomGrp> customGroups = userAgent.getAllCustomGroups();
		permanentGrpData = getPermanentChildrenData(permanentGroups);
		permanentGrpData = CompareUtil.getInstance().sortByGrpOrder(permanentGrpData);
		customGrpData = getCustomChildrenData(customGroups);
		customGrpData = CompareUtil.getInstance().sortByGrpOrder(customGrpData);
		if(currentGroupType == 0) {
			permanentList = permanentGrpMap.get(currentGrpNum);
		}else if(currentGroupType == 1) {
			// customGroups is keyed by group number; a missing key leaves customList null.
			customList =  customGroups.get(currentGrpNum);
		}
		getAdapterData();
	}

	private List<Map<String, String>> permanentGrpData;
	private List<Map<String, String>> customGrpData;

	/**
	 * Keeps only keys with type 0, records each in permanentGrpMap and makes one row map with
	 * name, ID and member count as text. Example: a group with 4 members gets curGrp_member_count
	 * "4"; a null member list counts as "0".
	 */
	private synchronized List<Map<String, String>> getPermanentChildrenData(HashMap<PttGrp, ArrayList<GroupListInfo>> permanentGroups) {
		List<Map<String, String>> permanentGrpData = new ArrayList<Map<String, String>>();
		if (!permanentGroups.isEmpty()) {
			Iterator<Entry<PttGrp, ArrayList<GroupListInfo>>> permanentIt = permanentGroups.entrySet().iterator();

			while (permanentIt.hasNext()) {
				Entry<PttGrp, ArrayList<GroupListInfo>> permanentEntry = permanentIt.next();
				PttGrp pttGrp = permanentEntry.getKey();
				if (pttGrp != null) {
					if (pttGrp.getType() == 0) {
						ArrayList<GroupListInfo> groupInfos = permanentEntry.getValue();
						permanentGrpMap.put(pttGrp.getGrpID(), groupInfos);
						Map<String, String> map = new HashMap<String, String>();
						map.put("curGrp_name", pttGrp.getGrpName());
						map.put("curGrp_ID", pttGrp.getGrpID());
						int size = 0;
						if(groupInfos != null) {
							size = groupInfos.size();
						}
						map.put("curGrp_member_count", "" + size);
						permanentGrpData.add(map);
					
					}
				}
			}

		}
		if (permanentGrpData == null || permanentGrpData.size() <= 0) {
		}

		return permanentGrpData;
	}

	/**
	 * Iterates a LinkedHashMap copy, so the rows follow the source map's order while the shared
	 * map itself is not iterated.
	 */
	private List<Map<String, String>> getCustomChildrenData(Map<String, PttCustomGrp> customGroupsTemp) {
		Map<String, PttCustomGrp> customGroups = new LinkedHashMap<String, PttCustomGrp>(customGroupsTemp);
		List<Map<String, String>> customGrpData = new ArrayList<Map<String, String>>();
		if (!customGroups.isEmpty()) {
			Iterator<Entry<String, PttCustomGrp>> customIt = customGroups.entrySet().iterator();

			while (customIt.hasNext()) {
				Entry<String, PttCustomGrp> customEntry = customIt.next();
				PttCustomGrp pttCustomGrp = customEntry.getValue();
				Map<String, String> map = new HashMap<String, String>();
				map.put("curGrp_name", pttCustomGrp.getGroupName());
				map.put("curGrp_ID", pttCustomGrp.getGroupNum());
				map.put("curGrp_member_count", "" + pttCustomGrp.getMember_list().size());
				customGrpData.add(map);
			}
			if (customGrpData == null || customGrpData.size() <= 0) {
			}
		}

		return customGrpData;
	}

	/**
	 * 检查是否需要获取在线状态
	 */
	private void checkGetMembersState() {
		Logger.info(TAG, "RequestManager.getInstance().isAllow() = %s", RequestManager.getInstance().isAllow());
		if (!TextUtils.isEmpty(currentGrpNum)) {
			Log.e("liu","GroupSearchContactsActivity-- isAllow1=="+RequestManager.getInstance().isAllow());
			if (RequestManager.getInstance().isAllow()) {
				updateGroupMembersState(currentGrpNum);
			} else {
				if (AddressBooksStateUtils.getCallRecordList() != null && AddressBooksStateUtils.getCallRecordList().size() == 0) {
					boolean isAllowRequest = RequestManager.getInstance().isAllowRequest(currentGrpNum);
					Logger.info(TAG, "RequestManager.getInstance().isAllowRequest(currentGrpNum) = %s", isAllowRequest);
					Log.e("liu","GroupSearchContactsActivity-- isAllow2=="+isAllowRequest);
					if (isAllowRequest) {
						Message message = Message.obtain();
						message.what = UPDATE_MEMBERS_STATUS;
						myHandler.sendMessage(message);
					} else {
						if (AddressBooksStateUtils.getCallRecordNewList() != null && AddressBooksStateUtils.getCallRecordNewList().size() == 0) {
							Log.e("liu","GroupSearchContactsActivity-- isAllow=="+isAllowRequest);
							requestGroupMemberStatus();
						}
					}
				}
			}

		}

	}

	/**
	 * Status request for the group shown here; also used when a status broadcast reports failure.
	 */
	private void requestGroupMemberStatus() {
		getGroupMemberStatus(currentGrpNum);
	}

	/**
	 * 更新当前的分组状态
	 */
	private void updateGroupMembersState(final String currentGrpNum) {

		// Runs on a worker thread and changes shared group objects in place: members found in the
		// online map are set to status "1" in the custom group and in the matching permanent
		// group, then UPDATE_MEMBERS_STATUS makes getData rebuild from them. Members not in the
		// map keep their earlier status.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> allOnlineMembers = GroupListUtil.getAllOnlineMemberMap();
				// An empty online map falls back to the database's online department members; a
				// null map is not replaced.
				if (allOnlineMembers != null && allOnlineMembers.isEmpty()) {
					allOnlineMembers = DataBaseService.getInstance().getAllOnlineDepartMembers();
				}
				UserAgent userAgent = Receiver.GetCurUA();

				HashMap<PttGrp, ArrayList<GroupListInfo>> groupListsMap = GroupListUtil.getFixGroupListsMap();
				Map<String, PttCustomGrp> customGroupsMap = userAgent.getAllCustomGroups();
				Logger.info(TAG, "groupListsMap.size = %s", groupListsMap.size());
				if (customGroupsMap != null && !customGroupsMap.isEmpty() && customGroupsMap.containsKey(currentGrpNum)) {
					PttCustomGrp pttCustomGrp = customGroupsMap.get(currentGrpNum);
					if (pttCustomGrp != null) {
						List<CustomGroupMemberInfo> memberList = pttCustomGrp.getMember_list();
						if (memberList != null && memberList.size() > 0) {
							for (CustomGroupMemberInfo customGrpMember : memberList) {
								if (customGrpMember != null) {
									Logger.info(TAG, "customGrpMember.getMemberNum() = %s", customGrpMember.getMemberNum());
									if (allOnlineMembers.containsKey(customGrpMember.getMemberNum())) {
										customGrpMember.setMemberStatus(1 + "");
									}
								}

							}
						}
					}
				}

				if (groupListsMap != null && !groupListsMap.isEmpty()) {

					Set<Entry<PttGrp, ArrayList<GroupListInfo>>> entrySet = groupListsMap.entrySet();
					Iterator<Entry<PttGrp, ArrayList<GroupListInfo>>> iterator = entrySet.iterator();
					while (iterator.hasNext()) {
						Entry<PttGrp, ArrayList<GroupListInfo>> next = iterator.next();
						PttGrp pttGrp = next.getKey();
						// Group IDs are unique keys here, so the scan stops after the first match.
						if (pttGrp.getGrpID().equals(currentGrpNum)) {
							ArrayList<GroupListInfo> values = next.getValue();
							for (GroupListInfo group : values) {
								if (group != null) {
									if (allOnlineMembers.containsKey(group.getGrpNum())) {
										Logger.info(TAG, "group11.getGrpNum() = %s", group.getGrpNum());
										group.setGrpState(1 + "");
									}
								}
							}
							break;
						}
					}
				}

				Message message = Message.obtain();
				message.what = UPDATE_MEMBERS_STATUS;
				myHandler.sendMessage(message);
			}
		}).start();

	}

	/**
	 * ListView数据管理器
	 */
	public class GrpMemberListAdapter extends BaseAdapter {
		// 填充数据的list
		private List<CustomGroupMemberInfo> list = new ArrayList<CustomGroupMemberInfo>();

		/**
		 * Position to checked state for the current list; setList resets positions 0 to size-1 to
		 * false, so filtering clears the visible ticks while temporaryList keeps the numbers.
		 */
		public Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

		private LayoutInflater inflater;

		public GrpMemberListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);

		}

		/**
		 * 绑定数据
		 * 
		 * @param list
		 */
		public void setList(List<CustomGroupMemberInfo> list) {
			// A null list shows the empty text and marks isListHaveData false; a non-null list,
			// even an empty one, hides it.
			if (list != null) {
				Zed3Log.debug("refreshDeata", "setList() list = " + list);
				isListHaveData = true;
				empty_textview.setVisibility(View.GONE);
			} else {
				isListHaveData = false;
				empty_textview.setVisibility(View.VISIBLE);
			}
			this.list = list;
			if (list != null) {

				init(list.size());
			}
		}

		/**
		 * Gives every row a false entry so getView's isSelected lookup always finds one.
		 */
		public void init(int size) {
			for (int i = 0; i < size; i++) {
				isSelected.put(i, false);
			}
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return (list != null) ? list.size() : 0;
		}

		@Override
		public CustomGroupMemberInfo getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled through the ViewHolder tag, so every field is set on each
			// call to clear values from a reused row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.lite_splask_main_listitem_layout_2, null);
				holder.name = (TextView) convertView.findViewById(R.id.text);
				holder.CheckBox = (CheckBox) convertView.findViewById(R.id.grp_clike);
				holder.content = (TextView) convertView.findViewById(R.id.content_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String name = getItem(position).getMemberName();
			// A blank name falls back to the last five characters of number, or to empty text when
			// number is empty.
			if (TextUtils.isEmpty(name)) {
				if (!TextUtils.isEmpty(number)) {
					holder.name.setText(number.substring(number.length() - 5));
				} else {
					holder.name.setText("");
				}
			} else {
				holder.name.setText(name);
			}

			holder.content.setText(list.get(position).getMemberNum());

			String state = getItem(position).getMemberStatus();
			// A blank state is treated as "0": those rows are greyed, all other states use the
			// theme's content colour.
			if (TextUtils.isEmpty(state)) {
				state = "0";
			}
			if ("0".equals(state)) {
				holder.name.setTextColor(Color.parseColor("#928686"));
				holder.content.setTextColor(Color.parseColor("#928686"));
			} else {
				holder.name.setTextColor(getResources().getColor(R.color.commonui_content_txt_color));
				holder.content.setTextColor(getResources().getColor(R.color.commonui_content_txt_color));
			}

			// 根据isSelected来设置checkbox的选中状况
			holder.CheckBox.setChecked(isSelected.get(position));
			return convertView;
		}

	}

	/**
	 * Caches one row's child views; the click listener also reads its CheckBox through the view
	 * tag.
	 */
	private class ViewHolder {
		TextView name;
		CheckBox CheckBox;
		TextView content;
	}

	public class CustomGroupStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each registered action maps to one handler code; failure actions carry the reason
			// code extra, which defaults to 488 when it is missing.
			Log.i("onreceive#many", "action:" + intent.getAction());
			String action = intent.getAction();
			if (action != null) {
				LogUtil.makeLog(TAG, "CustomGroupStateReceiver#onReceive() " + action);
				Message message = Message.obtain();
				if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED) || action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO)) {
					message.what = UPDATE_RESULT;
				} else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_DESTROY_SUCCESS)) {
					message.what = DESTROY_RESULT;
					message.arg1 = 1;
				} else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_DESTROY_FAILURE)) {
					message.what = DESTROY_RESULT;
					message.arg1 = 0;
					message.arg2 = intent.getIntExtra("reasonCode", 488);
				} else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_LEAVE_SUCCESS)) {
					message.what = EXIT_RESULT;
					message.arg1 = 1;

				} else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_LEAVE_FAILURE)) {
					message.what = EXIT_RESULT;
					message.arg1 = 0;
					message.arg2 = intent.getIntExtra("reasonCode", 488);
				} else if (action.equals(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT)) {
					message.what = TIME_OUT;
				} else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE__GROUP_MEMBER_STATE)) {
					// Status updates go through getData on the main thread.
					message.what = UPDATE_MEMBERS_STATUS;
				}
				myHandler.sendMessage(message);
			}

		}
	}

	class GroupMemberStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Group list updates trigger a background refresh, status broadcasts fill or request
			// member states, and the two close actions end the screen.
			String action = intent.getAction();
			Zed3Log.debug("refreshDeata", "GroupMemberStatusReceiver#onReceive  action = " + action);
			
			if ("com.ralrebex.sipua_grouplist_update_over".equals(action)) {
				refreshGroupList();
			} else if ("com.ralrebex.sipua_grouplist_get_membersstate_for_depart".equals(action)) {
				showLoadingView();
				updateGroupMembersState(currentGrpNum);
			} else if ("com.ralrebex.sipua_grouplist_get_membersstate_failure_for_depart".equals(action)) {
				requestGroupMemberStatus();
			}
			
			if("android.intent.action.cancel".equals(intent.getAction()) || "flyscale.hotkey.power.up".equals(intent.getAction())){
	    		finish();
	    	}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 170 is the one sendIntent uses; the returned "input results" text is
		// applied as the search query, while the search box text stays as it was.
		switch (requestCode) {
			case 170:
				if (data != null) {
					String input = data.getStringExtra("input results");
					search(input);
					
				}
	
				break;

			default:
				break;
		}
	}

	private void sendIntent() {
		// When the supportSendCustomInputMethod setting is "1", the flag from onActivityCreate is
		// cleared so the normal keyboard can be used; otherwise, on devices with a custom input
		// method, an external input screen is started for result 170, and a failure to start it is
		// only logged.
		String supportSendCustomInputMethod = DeviceConfiguration.getString("supportSendCustomInputMethod");
		Log.i("deviceConfig", "supportSendCustomInputMethod = " + supportSendCustomInputMethod);
		if (!TextUtils.isEmpty(supportSendCustomInputMethod) && "1".equals(supportSendCustomInputMethod)) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		} else {
			if (ButtonBroadcastConfig.getDeviceConfiguration().isSupportCustomInputMethod()) {
				Logger.info("inputMethod", "===sendIntent===");
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.setComponent(new ComponentName("cc.unipro.nasim", "cc.unipro.nasim.Main"));
				try {
					startActivityForResult(intent, 170);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	private void search(final String text) {

		// Filters only while members exist and the search box has focus. Empty text restores the
		// full list, matches show the filtered list, and no match sets null so the empty text
		// appears.
		if (resultInfoList != null && resultInfoList.size() > 0 && editTextHasFocus) {
			if (TextUtils.isEmpty(text)) {
				// Adapter changes are posted to the main thread because this can be reached from
				// callbacks outside the view's own flow.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						grpMemberListAdapter.setList(resultInfoList);
						grpMemberListAdapter.notifyDataSetChanged();
					}
				});

			} else {
				final List<CustomGroupMemberInfo> searchResult = getSearchData(text, resultInfoList);
				if (searchResult != null && searchResult.size() > 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							grpMemberListAdapter.setList(searchResult);
							grpMemberListAdapter.notifyDataSetChanged();
						}
					});

				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							grpMemberListAdapter.setList(null);
							grpMemberListAdapter.notifyDataSetChanged();
						}

					});

				}
			}
		}

	}

	@Override
	protected boolean onConfrimDown() {
		return super.onConfrimDown();
	}

	@Override
	public void onHiddenSoftInput(KeyEvent event) {
		super.onHiddenSoftInput(event);
		Logger.info("inputMethod", "[onHiddenSoftInput] keycode = %s", event.toString());
		// Centre or numeric-enter while the search box has focus opens the input method screen
		// through sendIntent.
		if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
			Logger.info("inputMethod", "editTextHasFocus = %s", editTextHasFocus);
			Logger.info("inputMethod", "editText.isFocused() = %s", editText.isFocused());
			if (editTextHasFocus) {
				flag = true;
				sendIntent();
			}
		}
	}

	@Override
	protected boolean onCallDown() {
		launcherDial();
		return true;
	}

	private void launcherDial() {
		// Presses within 800 ms of the last recorded press are ignored; the timestamp is a shared
		// static on IntentHandleService, so presses on other screens count too. Example: a second
		// press 500 ms after the first does nothing.
		if (System.currentTimeMillis() - IntentHandleService.lastClickTime >= 800) {
			Logger.info(TAG, "GroupSearchContactsActivity#launcherDial");
			IntentHandleService.lastClickTime = System.currentTimeMillis();
			if (resultInfoList != null && resultInfoList.size() > 0 && isListHaveData) {

				String grpNum = grpMemberListAdapter.getItem(selectIndex).getMemberNum();
				// A member whose number equals the logged-in user name is not called; a toast is
				// shown instead.
				if (!grpNum.equals(Settings.getUserName())) {
					CallUtil.makeAudioCall(this, grpNum, null);
				} else {
					MessageBoxBuilder.showToast(SipUAApp.mContext, SipUAApp.mContext.getResources().getString(R.string.noCallMySelf));
				}

			}
		}
	}


}
