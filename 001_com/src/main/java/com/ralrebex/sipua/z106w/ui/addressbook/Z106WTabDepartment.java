/*
 * Builds the department tab of the address book from team data held by the shared DataBaseService.
 * On creation the tab registers as an observer of that service. If a request is already pending it
 * shows the loading view, otherwise it starts a thread that asks for all teams. update() turns
 * each service result into a message for addressHandler. A GET_ALL_TEAMS result leads to a second
 * query for sub-teams, and that result fills the list with department rows plus Console, GVS and
 * company rows. Pausing removes the observer, resuming adds it back, and the menu offers a search
 * and a refresh that downloads the address book again.
 */
package com.ralrebex.sipua.z106w.ui.addressbook;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.addressbook.AddressBookUtils;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.addressbook.DataBaseService.ChangedType;
import com.ralrebex.addressbook.DataBaseService.WorkArgs;
import com.ralrebex.addressbook.Team;
import com.ralrebex.log.MyLog;
import com.ralrebex.net.util.NetChecker;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.ui.StdMessageBoxActivity;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.ui.DefaultTabLayoutLifecycleHandler;
import com.ralrebex.sipua.z106w.fw.ui.TabContentLayout;
import com.ralrebex.sipua.z106w.fw.ui.TabContentLayout.TabParams;
import com.ralrebex.sipua.z106w.service.LoadingAnimationUtil;
import com.ralrebex.sipua.z106w.service.PttGroupService;
import com.ralrebex.sipua.z106w.service.PttUserService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class Z106WTabDepartment extends DefaultTabLayoutLifecycleHandler
		implements OnItemClickListener, OnClickListener, OnFocusChangeListener, EventListener, Observer {
	private View contentView;
	private ListView listView;
	private DepartmentAdapter adapter;
	private LinearLayout addressbook_all_layout;
	private Context mContext;

	private Animation mProgressAnimation;

	private View mLoadView, mEmptyView;

	/**
	 * Team list from the last GET_ALL_TEAMS result; its element 0 supplies the company id and name
	 * used for the extra rows and for clicks on the company row.
	 */
	private List<Team> team;
	/**
	 * NULL, GET_ALL_TEAMS, GET_TEAMS_BY_PID and UPDATEVIEW are the Message.what codes that
	 * update() and refreshAddressBook() send and addressHandler switches on; NULL is also the
	 * argument passed to getAllTeams.
	 */
	private final int NULL = 0;
	private final int GET_ALL_TEAMS = 1;

	private final int GET_TEAMS_BY_PID = 2;
	private final int UPDATEVIEW = 3;

	private TextView left, right;

	/**
	 * Set to the group at index 0 when the layout is created; the change-group dialog reads its
	 * grpName for the prompt text.
	 */
	private PttGrp mCurrentSelectPttGrp;

	private DataBaseService dbService;
	private boolean mAllContactFouced = false;

	/* --------------------------菜单开始-------------------------- */

	@Override
	public void onMenuDown() {

		// The selected item is matched by its label text rather than by its index, so both
		// branches compare against the same string resources used to build the menu.
		new com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder(mContext)
				.setMenuItems(new String[] { mContext.getString(R.string.grp_search),
						mContext.getString(R.string.refresh_btn) })
				.addOnMenuItemSelectedListener(new MenuBoxBuilder.OnMenuItemSelectedListener() {

					@Override
					public void onSelected(int index, String text) {

						if (text.equals(mContext.getString(R.string.grp_search))) {
							mContext.startActivity(new Intent(mContext, DepartmentNumberSearchActivity.class));
						} else if (text.equals(mContext.getString(R.string.refresh_btn))) {
							refreshAddressBook();
						}
					}

				}).build().show(StdMenuBoxActivity.class);
	}

	/**
	 * Shows a confirm/cancel box that times out after 5000; only a confirm switches the current
	 * PTT group through PttGroupService, and cancel does nothing.
	 */
	protected void showChangePttGroupDialog() {
		new com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder(mContext)
				.setShowCancelBtn(true).setShowConfirmBtn(true)
				.setTextContent(mContext.getString(R.string.change_ptt_group) + " " + mCurrentSelectPttGrp.grpName)
				.setTimeout(5000).setTitle(mContext.getString(R.string.is_change))
				.addOnMBButtonClickListener(
						new com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder.OnMBButtonClickListener() {

							@Override
							public void onPerform(View view) {
								if (mCurrentSelectPttGrp != null) {
									PttGroupService.getService().changeCurrentPttGroup(mCurrentSelectPttGrp);
								}
							}

							@Override
							public void onCancel(View view) {

							}
						}).build().show(StdMessageBoxActivity.class);
	}

	@Override
	public void onContentLayoutCreate(final TabContentLayout tabLayout) {
		if (tabLayout == null) {
			return;
		}
		contentView = tabLayout.getContentView();
		this.mContext = tabLayout.getContext();
		// The observer is added before initView(), so the result of the background getAllTeams
		// call it may start is delivered to update().
		mCurrentSelectPttGrp = PttGroupService.getService().getAllPttGroups().GetGrpByIndex(0);
		dbService = DataBaseService.getInstance();
		dbService.addObserver(this);
		initView();
		setListener();

		left = (TextView) contentView.findViewById(R.id.neutral_left);
		right = (TextView) contentView.findViewById(R.id.neutral_right);

		left.setText(R.string.menus);
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("mainTrace", "left setOnClickListener");
				onMenuDown();
			}
		});
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("mainTrace", "right setOnClickListener");
				tabLayout.getBasicTabActivity().finish();
			}
		});
	}

	private void initView() {
		addressbook_all_layout = (LinearLayout) contentView.findViewById(R.id.addressbook_layout);
		addressbook_all_layout.setVisibility(View.INVISIBLE);

		mLoadView = contentView.findViewById(R.id.z106w_loading_progress);
		mProgressAnimation = LoadingAnimationUtil.startAnim(mContext, mLoadView);

		// While an address-book request is already running, the loading view stays up until its
		// UPDATEVIEW result arrives; otherwise the local teams are queried on a separate thread.
		if (AddressBookUtils.ISREQUEST)
			showLoadingView();
		else
			new Thread() {
				@Override
				public void run() {
					DataBaseService.getInstance().getAllTeams(NULL);
				}
			}.start();
		listView = (ListView) contentView.findViewById(R.id.addressbook_bottom_listview);
		mEmptyView = contentView.findViewById(R.id.emptyView);
	}

	/**
	 * Finds the loading view again and restarts its animation, shows the view's parent container
	 * and hides the list layout until displayLoadingView() reverses this.
	 */
	private void showLoadingView() {
		mLoadView = contentView.findViewById(R.id.z106w_loading_progress);
		mProgressAnimation = LoadingAnimationUtil.startAnim(mContext, mLoadView);

		if (mLoadView.getParent() != null) {
			((ViewGroup) mLoadView.getParent()).setVisibility(View.VISIBLE);
		}
		addressbook_all_layout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Hides the loading container, stops its animation, then shows the list layout and moves focus
	 * to the list; every handler case ends by calling it.
	 */
	private void displayLoadingView() {
		if (mLoadView.getParent() != null) {
			((ViewGroup) mLoadView.getParent()).setVisibility(View.GONE);
		}

		mProgressAnimation.cancel();
		mLoadView.clearAnimation();
		addressbook_all_layout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);
		listView.requestFocus();
	}

	private void setListener() {
		listView.setOnItemClickListener(this);
	}

	@Override
	public TabParams createTabParams(Context context) {
		TabParams params = new TabParams();
		params.setContentViewId(R.layout.z106w_department_addressbook_activity);
		params.setTitle(context.getResources().getString(R.string.z106w_addressbook_groupcall_department));
		params.setTitleIcon(context.getResources().getDrawable(R.drawable.z106w_department_selector));
		// The tab is enabled only when the PTT user has registered successfully.
		params.setEnable(PttUserService.getService().isRegisterSuccessed());

		return params;
	}

	/**
	 * update() only posts messages here, and every change to the list, adapter and loading view is
	 * made in this handler.
	 */
	Handler addressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_ALL_TEAMS:
				team = (List<Team>) msg.obj;
				String showflag = dbService.getCompanyShowflag();
				MyLog.e("dd", "showflag = " + showflag);
				// The second query depends on the user's section. If it has no parent, or showflag
				// is anything but "1", the children of team 0 are requested. If showflag is "1"
				// and the section has a parent, only the user's own section is requested. The
				// answer comes back later as GET_TEAMS_BY_PID.
				if (dbService.isNoPid(currentUserSection())) {
					dbService.getTeamsByPid(team.get(0).getId());
				} else {
					if (!TextUtils.isEmpty(showflag) && showflag.equals("1")) {
						MyLog.e("dd", " zhi xian  shi  ben  bu  men ");
						dbService.getTeamsById(currentUserSection());
					} else {
						MyLog.e("dd", "xian shi  suo  you ");
						dbService.getTeamsByPid(team.get(0).getId());
					}
				}

				displayLoadingView();
				break;
			case GET_TEAMS_BY_PID:
				// Without team 0 there is no company id for the extra rows, so the list is left
				// unchanged.
				if (team == null || team.size() < 1)
					break;
				String cname = "";
				if (team != null && team.get(0) != null) {
					cname = team.get(0).getName().toString();
				}
				int number = dbService.getMembersNumber();
				List<Map<String, String>> list = (List<Map<String, String>>) msg.obj;// 要显示的数据
				// When the list does not already end with a GVS row, Console and GVS rows are
				// appended under team 0 and a company row with the member count is put first. For
				// example, 3 department rows become 6: company, the 3 departments, Console, GVS. A
				// list already ending in GVS is not extended again.
				if (!hasGVS(list)) {
					Map<String, String> map1 = new HashMap<String, String>();
					{
						map1.put("id", "Console");
						map1.put("name", mContext.getResources().getString(R.string.console));
						map1.put("pid", team.get(0).getId());
					}

					list.add(map1);

					Map<String, String> map2 = new HashMap<String, String>();
					{
						map2.put("id", "GVS");
						map2.put("name", mContext.getResources().getString(R.string.gvs));
						map2.put("pid", team.get(0).getId());
					}

					list.add(map2);
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", "company");
					map.put("name", cname);
					map.put("pid", "company");
					map.put("number", number + "");

					list.add(0, map);
				}

				if (list.size() == 0) {
					listView.setEmptyView(mEmptyView);
				}

				adapter = new DepartmentAdapter(mContext, list);

				listView.setAdapter(adapter);
				displayLoadingView();
				break;
			case NULL:
				displayLoadingView();
				listView.setEmptyView(mEmptyView);
				break;
			// Result of refreshAddressBook(): a non-empty result string is shown as a toast before
			// the loading view is hidden.
			case UPDATEVIEW:
				String log = (String) msg.obj;
				if (!TextUtils.isEmpty(log))
					MessageBoxBuilder.showToast(mContext, log);
				displayLoadingView();
				break;
			}
		}
	};

	/**
	 * Returns false for lists with fewer than 2 rows; otherwise true only when the last row's "id"
	 * equals "GVS". For example, [company, A, Console, GVS] gives true and [A, B] gives false.
	 */
	private boolean hasGVS(List<Map<String, String>> list) {
		boolean isadd = false;

		if (list.size() < 2)
			return isadd;

		if (list.get(list.size() - 1).get("id") != null && "GVS".equals(list.get(list.size() - 1).get("id"))) {
			isadd = true;
		} else {
			isadd = false;
		}

		return isadd;
	}

	@Override
	public void destroyTabParams(TabContentLayout tabLayout) {

	}

	/**
	 * Observer callback from DataBaseService; data that is null or not a WorkArgs is ignored, and
	 * only the GET_ALL_TEAMS and GET_TEAMS_BY_PID change types are forwarded to addressHandler.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (data == null)
			return;
		if (!(data instanceof WorkArgs))
			return;
		WorkArgs args = (WorkArgs) data;
		ChangedType ctype = args.type;
		switch (ctype) {
		case GET_ALL_TEAMS:
			List<Team> teams = (List<Team>) args.object;
			Message msg = new Message();

			if (teams == null || teams.size() <= 0) {
				// Message code NULL makes handleMessage hide the loading view and show the empty
				// view for an empty or null team list.
				msg.what = NULL;

			} else {
				msg.what = GET_ALL_TEAMS;
				msg.obj = teams;
			}
			addressHandler.sendMessage(msg);
			break;
		case GET_TEAMS_BY_PID:
			// A null sub-team list sends no message, so the list keeps whatever adapter it had.
			List<Map<String, String>> list = (List<Map<String, String>>) args.object;
			if (list != null) {
				Message listMsg = new Message();
				listMsg.what = GET_TEAMS_BY_PID;
				listMsg.obj = list;
				addressHandler.sendMessage(listMsg);
			}
			break;

		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean handle(Event event) {
		return false;
	}

	/**
	 * Console and GVS rows open with their fixed ids. The company row opens team 0's id and name,
	 * and only when the member count is above 0. Every other row opens with its own id and name.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
		String id = adapter.getid(position);
		String name = adapter.getname(position);
		if ("Console".equals(id) || "GVS".equals(id)) {
			startDepartmentActivity(id, name);

		} else if ("company".equals(id)) {
			String cname = team.get(0).getName().toString();
			String cid = team.get(0).getId().toString();
			int number = dbService.getMembersNumber();
			if (number > 0)
				startDepartmentActivity(cid, cname);

		} else {
			startDepartmentActivity(id, name);
		}

	}

	/**
	 * The member list screen receives the department id as extra "mid" and its display name as
	 * "mname".
	 */
	private void startDepartmentActivity(String id, String name) {
		Intent intent = new Intent(mContext, DepartmentNemberListActivity.class);

		intent.putExtra("mid", id);
		intent.putExtra("mname", name);
		mContext.startActivity(intent);
	}

	/**
	 * 更新最新通讯录信息。
	 * 
	 * @return 是否执行了刷新。
	 */
	private boolean refreshAddressBook() {
		// Returns true without starting anything if a request is already pending, and false if
		// NetChecker reports no network. Otherwise it shows the loading view, requests the address
		// book, and posts the result string as UPDATEVIEW.
		final boolean ISREQUEST = AddressBookUtils.ISREQUEST;
		Log.i("Z106WTabDepartment", Settings.ISFIRST_LOGIN + ":::::" + ISREQUEST);

		if (ISREQUEST) {
			return true;
		}

		if (!NetChecker.check(Receiver.mContext, true)) {
			return false;
		}

		showLoadingView();

		AddressBookUtils.getNewAddressBookFor106(new AddressBookUtils.AddressBookrequestResult() {

			@Override
			public void afterRequest(String result) {
				Message msg = new Message();
				msg.what = UPDATEVIEW;
				msg.obj = result;
				addressHandler.sendMessage(msg);
			}

		});

		return true;
	}

	/**
	 * Set on pause after the observer is removed, so that resume adds it back only when a pause
	 * actually took it away.
	 */
	boolean needAddObserver = false;

	@Override
	public void onContentLaoutPause(TabContentLayout tabLayout) {
		super.onContentLaoutPause(tabLayout);
		dbService.deleteObserver(this);
		needAddObserver = true;
	}

	@Override
	public void onContentLayoutResume(TabContentLayout tabLayout) {
		super.onContentLayoutResume(tabLayout);
		if (needAddObserver == true) {
			dbService.addObserver(this);
			needAddObserver = false;
		}
		// Focus goes back to the list each time the tab resumes, as displayLoadingView() does
		// after loading.
		listView.requestFocus();
	}

	/**
	 * Parent id that the database holds for the logged-in user name; the GET_ALL_TEAMS case uses
	 * it to choose between showing one section and showing all sections.
	 */
	private String currentUserSection() {
		return dbService.getPid(Settings.getUserName());
	}

}
