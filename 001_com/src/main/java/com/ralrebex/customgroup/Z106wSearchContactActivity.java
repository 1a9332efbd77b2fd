/*
 * Lets the user type a keyword, looks up matching address-book members in the background, and
 * lists them grouped by title, then acts on the chosen member. Each non-empty edit starts a
 * MemberSearchTask. Its result replaces mMemberInfo and refreshes Z106wSearchContactAdapter, and
 * the adapter's refresh callback then selects the first row. Selecting or clicking a row stores
 * its number and rebuilds the menu from its type. The menu, PTT and call keys read that shared
 * number to send a message, start a single or temporary group call, or start a video call.
 */
package com.ralrebex.customgroup;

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
import android.widget.Toast;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.addressbook.Member;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.contact.ContactUtil;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.bean.IntercomMessageInfoBean;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.ui.BasicEditText;
import com.ralrebex.sipua.z106w.fw.ui.LevelMenu;
import com.ralrebex.sipua.z106w.fw.ui.MenuBoxBuilder;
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
	private BasicEditText searchEditText;

	private DataBaseService dbService;
	Z106wSearchContactAdapter mAdapter;

	/**
	 * Rows of the current search result, each a map read by its "number", "type" and "title" keys.
	 * Once it is passed to setlist, the adapter holds this same instance, so clearing it here also
	 * empties the adapter's rows.
	 */
	private List<Map<String, String>> mMemberInfo = new ArrayList<Map<String, String>>();

	private ListView listView;

	/**
	 * Top-level menu entries for the selected member, rebuilt by getMenulist on each selection. It
	 * is empty when nothing is selected or the type is not recognised.
	 */
	private List<LevelMenu> menu;
	private String loginUsername;
	private Context mContext;

	private String im;
	private String audio;
	/**
	 * Number of the selected member, or null when the result list is empty. The menu, PTT and call
	 * key handlers read it.
	 */
	private String number;

	private String video;

	private MemberSearchTask mSearchTask;
	private Map<String, String> selectNumber;

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.z106w_department_member_search_activity);
		dbService = DataBaseService.getInstance();
		mContext = this;

		initView();
		setLisenter();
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
		// Focusing the list lets key navigation move its selection, which is reported through
		// onItemSelected and updates number.
		if (listView != null) {
			listView.requestFocus();
		}
	}

	@Override
	public void onActivityDestroy() {

	}

	@Override
	public int getContentViewId() {
		// The layout is already set in onActivityCreate.
		return 0;
	}

	private void initView() {
		im = getString(R.string.z106w_sendMsg);
		audio = getString(R.string.callToContact);
		video = getString(R.string.z106w_videoCall);
		AutoConfigManager acm = new AutoConfigManager(this);
		// Used in onMenuDown to refuse opening the menu on the user's own number.
		loginUsername = acm.fetchLocalUserName();
		searchEditText = (BasicEditText) findViewById(R.id.msearch_view);
		searchEditText.requestFocus();
		listView = (ListView) findViewById(R.id.z106w_addressbook_department_member_lstview_id);
		setBasicTitle(getString(R.string.search_contact));
	}

	private void setLisenter() {
		searchEditText.addTextChangedListener(this);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		listView.setOnItemSelectedListener(this);
		listView.setOnItemClickListener(this);
		mAdapter = new Z106wSearchContactAdapter(mContext);
		// The adapter needs a non-null list before setAdapter, because its getCount calls
		// list.size().
		mAdapter.setlist(new ArrayList<Map<String, String>>());
		listView.setAdapter(mAdapter);

		mSearchTask = new MemberSearchTask();

		// Every notifyDataSetChanged ends here, so each refresh re-selects row 0. Number and menu
		// then follow the first result, or become null and empty when there is none.
		mAdapter.setRefreshListener(new Z106wSearchContactAdapter.AdapterRefreshCompleteListener() {
			@Override
			public void onRefreshComplete() {
				try {
					Z106wSearchContactActivity.this.setSelectedNumber(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void onMenuDown() {
		// Picking oneself only shows an error toast. Otherwise the menu box opens, even if menu is
		// empty.
		if (!TextUtils.isEmpty(loginUsername) && !TextUtils.isEmpty(number)
				&& loginUsername.equals(number)) {
			Toast.makeText(getApplicationContext(),
					R.string.error_select_self, Toast.LENGTH_SHORT).show();
		} else {
			new MenuBoxBuilder(this)
					.setMenuItems(menu)
					.addOnMenuItemSelectedListener(
							new MenuBoxBuilder.OnMenuItemSelectedListener() {

								@Override
								public void onSelected(int position, String name) {
									// Actions are chosen by comparing the picked label with string
									// resources, so a label built in setMenuList triggers
									// something only if it equals one of these strings.
									if (name.equals(getResources()
											.getStringArray(
													R.array.msgDialogList)[0])) {
										IntercomMessageInfoBean bean = new IntercomMessageInfoBean();
										bean.setAddress(number);
										IntercomMessageManger
												.startWriteNewMsg(
														Z106wSearchContactActivity.this.mContext,
														1,
														bean);
									} else if (name.equals(getResources()
											.getStringArray(
													R.array.msgDialogList)[1])) {
										startActivity(new Intent(
												Z106wSearchContactActivity.this,
												PhotoTransferMainActivity.class));
									} else if (name.equals(getResources()
											.getStringArray(
													R.array.audioDialogList)[0])) {
										// Single audio call. The activity is finished afterwards,
										// as it also is after a temporary group call.
										CallUtil.makeAudioCall(
												Z106wSearchContactActivity.this,
												number, null);
										FinishAtyUtil
												.finishActivity(Z106wSearchContactActivity.this);
									} else if (name.equals(getResources()
											.getStringArray(
													R.array.audioDialogList)[1])) {
										if (!TextUtils.isEmpty(number)) {
											TempGroupCallUtil
													.makeSingleTempGroupCall(
															mContext, number,
															true);
											FinishAtyUtil
													.finishActivity(Z106wSearchContactActivity.this);
										}
									} else if (name
											.equals(getString(R.string.video_connection))) {
										CallUtil.makeVideoCall(
												Z106wSearchContactActivity.this,
												number, null);
									} else if (name
											.equals(getString(R.string.video_upload))) {

									} else if (name
											.equals(getString(R.string.video_monitor))) {

									}
								}
							}).build().show();
		}
	}

	/**
	 * Builds four parent entries whose children come from allMenu at the same index: 0 messaging,
	 * 1 single audio call, 2 temporary group call, 3 video with three options. getMenulist picks
	 * entries by this index order.
	 */
	public List<LevelMenu> setMenuList() {

		String menuC1[] = getResources().getStringArray(R.array.audioDialogList);// 语音通话

		String audiocall[] = new String[] { menuC1[0] };
		String audiogroup[] = new String[] { menuC1[1] };

		// getServerList returns -1 without IM support, and both branches load msgDialogList1 here.
		String[] menuC0 = getResources().getStringArray(
				getServerList() == -1 ? R.array.msgDialogList1
						: getServerList());// 消息

		String[] menuC2 = new String[] { getString(R.string.video_connection),
				getString(R.string.video_upload),
				getString(R.string.video_monitor) };// 视频对讲

		String[][] allMenu = new String[][] { menuC0, audiocall, audiogroup,
				menuC2 };

		String[] tempMenu = new String[] { im, audiocall[0], audiogroup[0],
				video };
		List<LevelMenu> menulist = new ArrayList<LevelMenu>();

		for (int i = 0; i < tempMenu.length; i++) {
			LevelMenu levelMenu = new LevelMenu();
			levelMenu.setName(tempMenu[i]);
			List<LevelMenu> chilelist = new ArrayList<LevelMenu>();
			// Each child records its parent's name as parentlable.
			for (int j = 0; j < allMenu[i].length; j++) {
				LevelMenu childMenu = new LevelMenu();
				childMenu.setName(allMenu[i][j]);
				childMenu.setParentlable(levelMenu.getName());
				chilelist.add(childMenu);
			}
			levelMenu.setChildmenu(chilelist);
			menulist.add(levelMenu);
		}

		return menulist;
	}

	/**
	 * Flattens members into the row maps the adapter reads. "title" comes from the member's
	 * parent, so each member must have one.
	 */
	private List<Map<String, String>> getSearchMemberData(List<Member> member) {
		List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
		Map<String, String> map;
		for (int i = 0; i < member.size(); i++) {
			map = new HashMap<String, String>();
			map.put("mname", member.get(i).getmName());
			map.put("number", member.get(i).getNumber());
			map.put("type", member.get(i).getMtype());
			map.put("title", member.get(i).getParent().getName());
			mList.add(map);
		}
		return mList;
	}

	/**
	 * Resets menu first, so an empty or unknown type leaves it empty. For example, type "GQT" with
	 * IM and video support gives entries 0, 1, 2 and 3, and without IM gives 1, 2 and 3. "GVS"
	 * gives only entry 3, or nothing without video.
	 */
	private void getMenulist(String type) {
		this.menu = new ArrayList<LevelMenu>();
		if (!TextUtils.isEmpty(type)) {
			List<LevelMenu> Qxlist = setMenuList();
			if (type.equals("GQT") || type.equals("Console")) {
				if (getServerList() != -1) {
					menu.add(Qxlist.get(0));
				}
				menu.add(Qxlist.get(1));
				menu.add(Qxlist.get(2));
				if (DeviceInfo.CONFIG_SUPPORT_VIDEO)
					menu.add(Qxlist.get(3));
			} else if (type.equals("GVS")) {
				if (DeviceInfo.CONFIG_SUPPORT_VIDEO)
					menu.add(Qxlist.get(3));
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
			long id) {
		setSelectedNumber(position);
	}

	/**
	 * position must index mMemberInfo. With an empty list, number goes back to null so the PTT and
	 * call shortcuts no longer dial.
	 */
	private void setSelectedNumber(int position) {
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
		// Only the menu is cleared; number keeps the last selection.
		this.menu = new ArrayList<LevelMenu>();
	}

	/**
	 * Returns the id of msgDialogList1 when IM is supported, else -1. getMenulist uses -1 to leave
	 * out the messaging entry.
	 */
	private int getServerList() {
		int mServerMenu = -1;
		if (DeviceInfo.CONFIG_SUPPORT_IM)
			mServerMenu = R.array.msgDialogList1;
		return mServerMenu;
	}

	class MemberSearchTask extends
			AsyncTask<String, Void, List<Map<String, String>>> {

		@Override
		protected List<Map<String, String>> doInBackground(String... params) {
			// Runs off the UI thread, with the keyword passed to execute and the activity as
			// context.
			String kw = params[0];
			List<Map<String, String>> mData = new ArrayList<Map<String, String>>();
			mData = dbService.queryMembersFuzzyByKeyword(
					Z106wSearchContactActivity.this, kw);
			return mData;
		}

		@Override
		protected void onPostExecute(List<Map<String, String>> result) {
			super.onPostExecute(result);
			// A null or empty result clears the rows. An equal result returns early without
			// touching the adapter, so the current selection is not reset to row 0.
			if (result == null || result.size() <= 0) {
				mMemberInfo.clear();
				Log.i("textTrace", "onQueryTextChange result== null");
				Zed3Log.i("onQueryTextChange result== null");
			} else if (mMemberInfo.equals(result)) {
				Log.i("textTrace", "onPostExecute mMemberInfo.equals(list)");
				return;
			} else {
				// The new list is taken by reference and then handed to the adapter, whose refresh
				// callback selects row 0.
				mMemberInfo = result;
				Log.i("textTrace", "onQueryTextChange member size="
						+ result.size());
				Zed3Log.i("onQueryTextChange member size=" + result.size());
			}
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
	public void afterTextChanged(Editable s) {
		Log.i("textTrace", "afterTextChanged enter s= " + s.toString());
		String newText = s.toString();
		// A new task starts for each non-empty edit. Emptying the field clears the rows at once
		// without a query.
		if (!TextUtils.isEmpty(newText)) {
			try {
				new MemberSearchTask().execute(newText);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			mMemberInfo.clear();
			mAdapter.setlist(mMemberInfo);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only on-screen rows are children, so the clicked row's child index is position minus the
		// first visible position. For example, first visible 4 and position 6 mark child 2 as
		// selected and clear the rest.
		for (int i = 0; i < parent.getChildCount(); i++) {
			View childView = parent.getChildAt(i);
			if (i == position - parent.getFirstVisiblePosition()) {
				childView.setSelected(true);
			} else {
				childView.setSelected(false);
			}
		}
		setSelectedNumber(position);

	}

	/**
	 * Records that a PTT press was passed to the base class, so the matching release is passed on
	 * too.
	 */
	private boolean mHasPttDown = false;

	@Override
	protected void onPttDown(int inputKey) {
		// With a selected number and no menu box showing, PTT starts a temporary group call with
		// that member and closes the screen instead of normal PTT.
		if (!TextUtils.isEmpty(number) && !MenuBoxBuilder.isShow) {
			mHasPttDown = false;
			TempGroupCallUtil.makeSingleTempGroupCall(mContext, number, true);
			finish();
		} else {
			mHasPttDown = true;
			super.onPttDown(inputKey);
		}

	}

	@Override
	protected void onPttUp(int inputKey) {
		if (mHasPttDown)
			super.onPttUp(inputKey);
		mHasPttDown = false;
	}

	@Override
	protected void onCallDown() {
		// The display name comes from ContactUtil, falling back to the number when that name is
		// empty.
		if (!TextUtils.isEmpty(number) && DeviceInfo.CONFIG_SUPPORT_AUDIO) {
			CallUtil.makeAudioCall(mContext, number,
					TextUtils.isEmpty(ContactUtil.getUserName(number)) ? number
							: ContactUtil.getUserName(number));
			finish();
		}
	}
}
