/*
 * Lets the user type a keyword, runs a fuzzy member query in the background for each non-empty
 * edit, and lists the matches. The highlighted row sets the target number and the menu of actions
 * offered for it. An edit goes through afterTextChanged to checkGetMembersState, which either
 * starts a MemberSearchTask or asks RequestManager for member states. A members-state event
 * re-runs the search for the current text. MemberSearchTask drops any result whose keyword no
 * longer equals searchText and hands the list to the adapter, whose refresh callback selects row
 * 0. The menu key, PTT key and call key then act on that selected number.
 */
package com.ralrebex.sipua.z106w.ui.addressbook;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrebex.addressbook.AddressBooksStateUtils;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.addressbook.Member;
import com.ralrebex.addressbook.RequestManager;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.LevelMenu;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.common.ui.view.BasicEditText;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.ui.contact.ContactUtil;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.bean.IntercomMessageInfoBean;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.util.FinishAtyUtil;
import com.ralrebex.sipua.z106w.service.IntercomMessageManger;
import com.ralrebex.sipua.z106w.ui.PhotoTransferMainActivity;
import com.ralrebex.utils.Zed3Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Z106wSearchContactActivity extends BasicActivity implements
		TextWatcher, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
	private ListView listView;
	private BasicEditText searchEditText;
	private MemberSearchTask mSearchTask;
	private DataBaseService dbService;
	/**
	 * Backing list for the adapter. It is either replaced by a task's result list or cleared in
	 * place, then passed to the adapter again with setlist, so both refer to the same list.
	 */
	private List<Map<String, String>> mMemberInfo = new ArrayList<Map<String, String>>();
	Z106wSearchContactAdapter mAdapter;
	private Map<String, String> selectNumber;
	/**
	 * Number of the selected row, or null when there are no results. The menu, PTT, call and
	 * temp-call actions all use it.
	 */
	private String number;
	/**
	 * Latest non-empty search text, or null once the box is cleared. A finished search is shown
	 * only if its keyword still equals this value.
	 */
	private String searchText;
	private String loginUsername;
	/**
	 * Second-level menu for the selected row's type, rebuilt by getMenulist on each selection
	 * change.
	 */
	private List<LevelMenu> menu;
	private String im, audio, video;
	private Context mContext;
	/**
	 * True when a PTT press was passed to the base class, so the matching release is passed on
	 * too. A press that started a call does not forward its release.
	 */
	private boolean mHasPttDown = false;

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.z106w_department_member_search_activity);

		dbService = DataBaseService.getInstance();
		mContext = this;
		initView();
		setLisenter();

		// Removed again in onActivityDestroy. When the event arrives, handle starts a fresh
		// search.
		EventDispatcher.getDefault().addEventListener(
				EventType.UPDATE_DEPARTMENT_MEMBERS_STATE, this);

	}

	private void initView() {
		im = getString(R.string.z106w_sendMsg);
		audio = getString(R.string.callToContact);
		video = getString(R.string.z106w_videoCall);
		AutoConfigManager acm = new AutoConfigManager(this);
		loginUsername = acm.fetchLocalUserName();
		searchEditText = (BasicEditText) findViewById(R.id.msearch_view);
		searchEditText.requestFocus();
		listView = (ListView) findViewById(R.id.z106w_addressbook_department_member_lstview_id);
		setBasicTitle(getString(R.string.search_contact));
	}

	private void setLisenter() {
		searchEditText.addTextChangedListener(this);
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		listView.setOnItemSelectedListener(this);
		listView.setOnItemClickListener(this);

		// The adapter starts with an empty list of its own rather than mMemberInfo, so getCount
		// works before the first search.
		mAdapter = new Z106wSearchContactAdapter(mContext);
		mAdapter.setlist(new ArrayList<Map<String, String>>());
		listView.setAdapter(mAdapter);
		mSearchTask = new MemberSearchTask();
		// Each refresh moves the selection to row 0, so number and menu always match the first
		// result. The catch keeps a failure here from escaping the adapter refresh.
		mAdapter.setRefreshListener(new Z106wSearchContactAdapter.AdapterRefreshCompleteListener() {
			@Override
			public void onRefreshComplete() {
				try {
					setSelectedNumber(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onMenuDown() {

		// If the selected number is the logged-in user's own, a toast is shown instead of the
		// menu.
		if (!TextUtils.isEmpty(loginUsername) && !TextUtils.isEmpty(number)
				&& loginUsername.equals(number)) {
			MessageBoxBuilder.showToast(getApplicationContext(),
					R.string.error_select_self);
		} else {
			MenuBoxBuilder boxBuilder = new MenuBoxBuilder(this);

			boxBuilder
					.setMenuItems(menu)
					.addOnMenuItemSelectedListener(
							new MenuBoxBuilder.OnMenuItemSelectedListener() {

								@Override
								public void onSelected(int poi, String item) {
									// Items are matched by their display text against the same
									// string resources used to build the entries in setMenuList.
									if (item.equals(getResources()
											.getStringArray(R.array.msgDialogList)[0])) {//发送短信
										IntercomMessageInfoBean bean = new IntercomMessageInfoBean();
										bean.setAddress(number);
										IntercomMessageManger.startWriteNewMsg(
												mContext,
												1, bean);

									} else if (item.equals(getResources()
											.getStringArray(R.array.msgDialogList)[1])) {//发送图片
										startActivity(new Intent(Z106wSearchContactActivity.this,PhotoTransferMainActivity.class));

									} else if (item.equals(getResources()
											.getStringArray(R.array.audioDialogList)[0])) {//语音呼叫
										CallUtil.makeAudioCall(Z106wSearchContactActivity.this,
												 number, null);
										// The activity is finished once a voice call or temp call
										// has been started.
										FinishAtyUtil.finishActivity(Z106wSearchContactActivity.this);
									} else if (item.equals(getResources()
											.getStringArray(R.array.audioDialogList)[1])) {//临时通话
										if (!TextUtils.isEmpty(number)) {
											
											TempGroupCallUtil
													.makeSingleTempGroupCall(
															mContext, number, true);
											FinishAtyUtil.finishActivity(Z106wSearchContactActivity.this);
										}

									} else if (item.equals(getString(R.string.video_connection))) {//视频呼叫
										CallUtil.makeVideoCall(mContext, number, null ,1);

									} else if (item.equals(getString(R.string.video_upload))) {


									} else if (item.equals(getString(R.string.video_monitor))) {//监视
										

									}
								}
							}).build().show(StdMenuBoxActivity.class);
		}

		return true;
	}

	/*
	 * 创建二级菜单和对应的子菜单
	 */
	public List<LevelMenu> setMenuList() {
		// Builds four top-level entries in this order: messages, voice call, temp call, video.
		// Each entry takes its children from the matching row of title and records the parent's
		// name on each child. getMenulist picks entries by these indexes. Both branches of the
		// ternary resolve to msgDialogList1, because getServerList returns either that id or -1.
		String[] voicecall = {
				getResources().getStringArray(R.array.audioDialogList)[0] };
		String[] tmpGrp = {
				getResources().getStringArray(R.array.audioDialogList)[1] };
		String[][] title = {
				getResources()
						.getStringArray(
								getServerList() == -1 ? R.array.msgDialogList1
										: getServerList()), voicecall, tmpGrp,
				{ getString(R.string.video_connection) } };
		String[] str = { im, voicecall[0], tmpGrp[0], video };
		LevelMenu levelmenu;
		List<LevelMenu> menulist = new ArrayList<LevelMenu>();
		for (int i = 0; i < str.length; i++) {
			levelmenu = new LevelMenu();
			levelmenu.setName(str[i]);
			List<LevelMenu> chilelist = new ArrayList<LevelMenu>();

			for (int j = 0; j < title[i].length; j++) {
				LevelMenu leve = new LevelMenu();
				leve.setName(title[i][j]);
				leve.setParentlable(levelmenu.getName());
				chilelist.add(leve);
			}
			levelmenu.setChildmenu(chilelist);
			menulist.add(levelmenu);
		}
		return menulist;
	}

	/**
	 * Converts members into the row maps the adapter reads, keyed mname, number, type and title.
	 * The title comes from the parent's name, so every member must have a non-null parent.
	 */
	private List<Map<String, String>> getSearchMemberData(List<Member> member) {
		List<Map<String, String>> mList = new ArrayList<Map<String, String>>();

		for (int i = 0; i < member.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mname", member.get(i).getmName());
			map.put("number", member.get(i).getNumber());
			map.put("type", member.get(i).getMtype());
			map.put("title", member.get(i).getParent().getName());// 代表组织名
			mList.add(map);
		}

		return mList;
	}

	/*
	 * 根据type不同，显示不同的menu
	 */
	private void getMenulist(String type) {
		// Starts from an empty menu, so a null or empty type, or a type other than GQT, Console or
		// GVS, leaves no actions. GQT and Console get the message entry only when IM is supported,
		// always get voice call and temp call, and get video when it is enabled. GVS gets only
		// video.
		menu = new ArrayList<LevelMenu>();
		if (!TextUtils.isEmpty(type)) {
			List<LevelMenu> Qxlist = setMenuList();

			if (type.equals("GQT") || type.equals("Console")) {
				if (getServerList() != -1) {
					menu.add(Qxlist.get(0));// 添加短信息子菜单listmenu
				}
				menu.add(Qxlist.get(1));// 添加语音呼叫子菜单listmenu
				menu.add(Qxlist.get(2));
				if (DeviceInfo.CONFIG_SUPPORT_VIDEO) {
					menu.add(Qxlist.get(3));
				}

			} else if (type.equals("GVS")) {
				if (DeviceInfo.CONFIG_SUPPORT_VIDEO) {
					menu.add(Qxlist.get(3));
				}
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
			long arg3

	) {
		setSelectedNumber(position);
	}

	private void setSelectedNumber(int position) {
		// With no results, the number is cleared and the menu emptied. Otherwise position must lie
		// within mMemberInfo.
		if (mMemberInfo != null && mMemberInfo.size() > 0) {
			selectNumber = mMemberInfo.get(position);
			number = selectNumber.get("number");
			getMenulist(selectNumber.get("type"));
		} else {
			number = null;
			getMenulist(null);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * 支持短信时返回短信菜单的资源id，否则返回-1
	 */
	private int getServerList() {
		int bl = -1;
		if (DeviceInfo.CONFIG_SUPPORT_IM)
			bl = R.array.msgDialogList1;
		return bl;

	}

	@Override
	public void afterTextChanged(Editable s) {
		Log.i("textTrace", "afterTextChanged enter s= " + s.toString());
		String newText = s.toString();
		// Non-empty text starts a lookup. Clearing the box empties the shared list in place and
		// refreshes it, which also resets the number through the refresh listener.
		if (!TextUtils.isEmpty(newText)) {

			try {
				searchText = newText;
				checkGetMembersState(searchText);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			searchText = null;
			mMemberInfo.clear();
			mAdapter.setlist(mMemberInfo);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		// Marks only the clicked row as selected. Children are indexed by their on-screen slot, so
		// position is offset by the first visible position; for example, position 12 with first
		// visible 10 is child 2.
		for (int i = 0; i < parent.getChildCount(); i++) {
			View childView = parent.getChildAt(i);
			if (i == (position - parent.getFirstVisiblePosition())) {
				childView.setSelected(true);
			} else {
				childView.setSelected(false);
			}
		}
		setSelectedNumber(position);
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
		if (listView != null) {
			listView.requestFocus();
		}
	}

	@Override
	public void onActivityDestroy() {
		EventDispatcher.getDefault().deleteEventListener(
				EventType.UPDATE_DEPARTMENT_MEMBERS_STATE, this);
	}

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	protected void onPttDown(int keyCode) {
		// PTT starts a single temp-group call to the selected number and closes the screen. If
		// nothing is selected or the menu box is showing, the key goes to the base class instead.
		if (!TextUtils.isEmpty(number) && !MenuBoxBuilder.isShow) {
			mHasPttDown = false;
			TempGroupCallUtil.makeSingleTempGroupCall(mContext, number, true);
			finish();
		} else {
			mHasPttDown = true;
			super.onPttDown(keyCode);
		}
	}

	@Override
	protected void onPttUp(int keyCode) {
		if (mHasPttDown) {
			super.onPttUp(keyCode);
		}
		mHasPttDown = false;
	}

	@Override
	protected boolean onCallDown() {
		// Uses the contact's user name as the display name, falling back to the number when
		// ContactUtil returns an empty name.
		if (!TextUtils.isEmpty(number) && DeviceInfo.CONFIG_SUPPORT_AUDIO) {
			CallUtil.makeAudioCall(mContext, number,
					TextUtils.isEmpty(ContactUtil.getUserName(number)) ? number
							: ContactUtil.getUserName(number));
			finish();
		}
		return true;
	}

	// 后台按关键字模糊查询成员
	class MemberSearchTask extends
			AsyncTask<String, Void, List<Map<String, String>>> {
		/**
		 * Keyword this task searched for, compared with searchText when the task finishes.
		 */
		private String mKeyword;

		@Override
		protected List<Map<String, String>> doInBackground(String... params) {
			String kw = params[0];
			mKeyword = kw;
			List<Map<String, String>> searchResult = new ArrayList<Map<String, String>>();
			searchResult = dbService.queryMembersFuzzyByKeyword(
					Z106wSearchContactActivity.this, kw);
			return searchResult;
		}

		@Override
		protected void onPostExecute(List<Map<String, String>> result) {
			super.onPostExecute(result);
			// Drops stale results. For example, if the user types "a" then "ab", the task for "a"
			// finishes after searchText has become "ab" and returns without touching the list.
			if (!TextUtils.equals(mKeyword, searchText)) {
				return;
			}
			if (result != null && result.size() > 0) {
				List<Map<String, String>> list = result;
				// An equal result skips the refresh, which keeps the current selection instead of
				// resetting it to row 0.
				if (mMemberInfo.equals(list)) {
					
					Log.i("textTrace", "onPostExecute mMemberInfo.equals(list)");
					return;
				}
				// The result list replaces mMemberInfo without a copy, so a later clear() empties
				// this same list.
				mMemberInfo = list;
				
				Log.i("textTrace", "onQueryTextChange member size="
						+ result.size());
				Zed3Log.i("onQueryTextChange member size=" + result.size());
			} else {
				mMemberInfo.clear();
				
				Log.i("textTrace",
						"onQueryTextChange result== null");
				Zed3Log.i("onQueryTextChange result== null");
			}
			// This refresh also fires the adapter listener, which selects row 0.
			mAdapter.setlist(mMemberInfo);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void checkGetMembersState(String searchText) {
		// Each allowed call starts a new task, so several can run at once. When not allowed,
		// member states are requested only if the call record list exists and is empty.
		if (RequestManager.getInstance().isAllow()) {
			new MemberSearchTask().execute(searchText);
		} else {
			if (AddressBooksStateUtils.getCallRecordList() != null
					&& AddressBooksStateUtils.getCallRecordList().size() == 0) {
				RequestManager.getInstance().getMemberStates();
			}
		}
	}

	@Override
	public boolean handle(Event event) {
		// Ignored while the search box is empty. The event is still passed to the base class
		// either way.
		if (event.getEventType() == EventType.UPDATE_DEPARTMENT_MEMBERS_STATE
				&& !TextUtils.isEmpty(searchText)) {
			new MemberSearchTask().execute(searchText);
		}
		return super.handle(event);
	}
}
