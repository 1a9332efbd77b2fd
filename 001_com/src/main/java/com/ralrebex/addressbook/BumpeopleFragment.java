/*
 * Shows the members and sub-teams of one address-book section, identified by the "mid" intent
 * extra. onCreate styles the screen from the saved skin, registers as an observer of the
 * DataBaseService singleton and starts a query. Results arrive in update(), which sorts them and
 * posts them to mHandler, where the layout is built or swapped. A member result is posted and
 * stored in memlist before the team query starts, so the team branch can show both lists. For
 * Console and GVS sections, recursive helpers climb parent sections with getSectionId to build the
 * condition string Spell that the type queries use.
 */
package com.ralrebex.addressbook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.customgroup.CustomGroupUtil;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sort.GroupListInfoCompare;
import com.ralrebex.sort.MapCompare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.dratevan.tools.GroupListInfo;
import org.dratevan.tools.MyLog;

public class BumpeopleFragment extends Activity implements Observer {
	LinearLayout back;
	String mname;
	private ListView listView;
	private List<FriendListBean> listFriend;
	String pid = "";
	private List<Map<String, String>> list;
	private List<Map<String, String>> mList;
	private List<Map<String, String>> arr;
	/**
	 * Counts levels visited by getType and getValue, and matching levels in getjuniorType; it is
	 * never reset, so a later call starts from the count an earlier one left.
	 */
	private int flag = 0;
	/**
	 * These ints are used as Message.what in mHandler; update() switches on ChangedType enum
	 * constants with the same names, not on these ints.
	 */
	private final int GET_MEMBERS_BY_PID = 0;
	private final int GET_TEAM_BY_PID = 1;
	int x = 0;
	private final int GET_MEMBERS_BY_TYPE = 3;
	private DepartmentAdapter adapter;
	private AddressTopAdapter atopAdapter;
	private String pids;
	private String value, mPid, mId;
	/**
	 * Condition text built by getType or getjuniorType and handed to getMemberByType; it is null
	 * until one of them assigns it.
	 */
	private String Spell;
	DataBaseService dbService;
	Context context;
	private ListView topListView;
	TextView title;
	TextView hint;
	private LinearLayout bum_back;
	private TextView bum_text;

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_bumpeople);
		YCAppBar.translucentStatusBar(this, true);
		SharedPreferences p = getSharedPreferences(
				"com.ralrebex.sipua_preferences", MODE_PRIVATE);
		// The saved skin id is copied into the shared DeviceInfo field that every later skin check
		// in this class reads.
		DeviceInfo.CONFIG_SKIN_TYPE = p.getInt("skinId", 0);
		YCAppBar.translucentStatusBar(this, true);
		com.ralrebex.log.MyLog.e("ee", "----5555555"+pid);
		bum_back = (LinearLayout)findViewById(R.id.all_bum_backa);
		bum_text = (TextView)findViewById(R.id.all_bum_texta);
		TextView bum_context = (TextView)findViewById(R.id.left_photo);
		LinearLayout bum_ll = (LinearLayout)findViewById(R.id.bumpeople_bg);
		View bum_v= findViewById(R.id.view_line);
		
		bum_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Skin 0 uses light colours and dark status bar icons, and skin 1 uses the blue background
		// with white text; other values leave the layout defaults.
		if(DeviceInfo.CONFIG_SKIN_TYPE == 0){
			StatusBarUtils.StatusBarLightMode(this);
			bum_ll.setBackgroundColor(getResources().getColor(R.color.white));
			bum_context.setBackgroundResource(R.drawable.fan);
			bum_text.setTextColor(getResources().getColor(R.color.black));
			bum_v.setBackgroundResource(R.color.light_view_line);
		}else if(DeviceInfo.CONFIG_SKIN_TYPE == 1){
			bum_ll.setBackground(getResources().getDrawable(R.drawable.bg_blue));
			bum_context.setBackgroundResource(R.drawable.fanhui);
			bum_text.setTextColor(getResources().getColor(R.color.white));
			bum_v.setBackgroundResource(R.color.dark_view_line);
		}
		listFriend = new ArrayList<FriendListBean>();
		hint = (TextView) findViewById(R.id.tv_department_hint);
		hint.setVisibility(View.GONE);
		Intent intent = getIntent();
		// The "mid" extra becomes pid and must be present, since pid.equals is called on it below;
		// the "pid" and "id" extras hold optional parent and own section ids.
		pid = intent.getStringExtra("mid");
		mname = intent.getStringExtra("mname");
		mPid = intent.getStringExtra("pid");
		mId = intent.getStringExtra("id");
		bum_text.setText(mname);
		context = this;
		adapter = new DepartmentAdapter(context, mname);
		atopAdapter = new AddressTopAdapter(context);
		dbService = DataBaseService.getInstance();
		// Registering before any query is started lets update() receive its result.
		dbService.addObserver(this);
		com.ralrebex.log.MyLog.e("ee", "============pid" + pid);
		if (pid.equals("Console") || pid.equals("GVS")) {
			com.ralrebex.log.MyLog.e("gengjibin", "@mPid" + mPid);
			com.ralrebex.log.MyLog.e("gengjibin", "@mId" + mId);
			// Without both extras, as when opened from a team row that passes only mid and mname,
			// the whole type is loaded; otherwise the branch picks the query by which of the two
			// sections has members of this type.
			if (mPid == null && mId == null) {
				dbService.getMembersByType(pid);
			} else {
				list = dbService.getMembersByType(pid, mPid);
				com.ralrebex.log.MyLog.e("gengjibin", "@list" + list);
				mList = dbService.getMembersByType(pid, mId);
				com.ralrebex.log.MyLog.e("gengjibin", "@mList" + mList);
				String mpid = dbService.getSectionId(mPid);
				// Example: members only under mPid uses getType and the mPid query; members under
				// both uses the two-section query; members under neither falls back to
				// getjuniorType and the Spell-only query.
				if (mList.size() == 0 && list.size() != 0) {
					getType(pid, "", mpid);
					com.ralrebex.log.MyLog.e("gengjibin", "@spell" + Spell);
					dbService.getMemberByType(pid, mPid, Spell);
				} else if (mList.size() != 0 && list.size() == 0) {
					getType(pid, "", mpid);
					dbService.getMemberByType(pid, mId, Spell);
				} else if (mList.size() != 0 && list.size() != 0) {
					getType(pid, "", mpid);
					dbService.getMemberByType(pid, mPid, mId, Spell);
				} else {
					com.ralrebex.log.MyLog.e("gengjibin", "@111111111");
					getjuniorType(pid, "", mpid);
					dbService.getMemberByType(Spell);
				}
			}
		} else if(pid.equals("GBS")){
			dbService.getMemberByTypeGBS("17");
		}
		else {
			com.ralrebex.log.MyLog.e("ee", "@pid" + pid);
			dbService.getMembersByPid(pid);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores pid, which onPause clears, and re-registers the observer removed there, so
		// results are only handled while the activity is resumed.
		pid = getIntent().getStringExtra("mid");
		dbService.addObserver(this);
	}

	public void log(String msg) {
		Log.i("xxxxxx", msg);
	}

	/**
	 * Walks from pid up through parent sections until isNoTeams is true, counting each level in
	 * flag and prepending a clause for each level that has members of this type; the closing quote
	 * is added only at the top. Example: A has members, its parent B has none, and B's parent C
	 * has no teams. A gives "'or mtype ='GVS'and pid = 'A", B keeps it, and C appends "'". If the
	 * first section already has no teams and flag is 0, Spell is left unchanged.
	 */
	private void getType(String type, String mtype, String pid) {
		if (!dbService.isNoTeams(pid)) {
			flag += 1;
			String mType = "'or mtype ='" + type + "'and pid = '" + pid;
			arr = dbService.getMembersByType(type, pid);
			if (arr.size() != 0) {
				mtype = mType + mtype;
			}
			Spell = mtype;
			String mpid = dbService.getSectionId(pid);
			// walk up through the parent sections
			getType(type, Spell, mpid);
		} else {
			if (flag != 0) {
				Spell += "'";
			}
		}
	}

	/**
	 * Same climb, but flag counts only levels with members: the first match starts the text
	 * without a leading or, and later matches are appended after it. Example with members at A and
	 * its parent B: "mtype = 'GVS' and pid = 'A", then "...'or mtype ='GVS'and pid = 'B", closed
	 * with "'" at the top. Because flag==1 picks the first form, a flag left over from earlier
	 * calls changes the result.
	 */
	private void getjuniorType(String type, String mtype, String pid) {
			if (!dbService.isNoTeams(pid)) {
				String mType = "mtype = '" + type + "'" + " and " + "pid = '" + pid;
				String mTypes = "'or mtype ='" + type + "'and pid = '" + pid;
				arr = dbService.getMembersByType(type, pid);
				com.ralrebex.log.MyLog.e("gengjibin", "@22");
				com.ralrebex.log.MyLog.e("gengjibin", "@arr" + arr);
				if (arr.size() != 0) {
					flag += 1;
					if(flag==1){
						Spell = mType + mtype;
					}else{
					Spell = mtype + mTypes;
					}
				}
			
				com.ralrebex.log.MyLog.e("gengjibin", "@Spell=" + Spell);
				String mpid = dbService.getSectionId(pid);
				// Passing mtype while Spell is still null keeps the accumulated text from becoming
				// null.
				getjuniorType(type, Spell == null ? mtype : Spell, mpid);
			} else {
				if (flag != 0) {
					Spell += "'";
				}
			}
	}

	@Override
	public void update(Observable observable, Object data) {
		com.ralrebex.log.MyLog.e("ee", "data"+data);
		if (data == null) {
			return;
		}

		if (data instanceof DataBaseService.WorkArgs) {
			DataBaseService.WorkArgs args = (DataBaseService.WorkArgs) data;
			DataBaseService.ChangedType type = args.type;
			List<Map<String, String>> list;
			Message msg = new Message();
			com.ralrebex.log.MyLog.e("ee", "ctype" + type);
			com.ralrebex.log.MyLog.e("ee", "----wwwwwwwwpid" + pid);
			switch (type) {
			case GET_MEMBERS_BY_PID:
				// Members are ordered by MapCompare, then reordered by sortOnline; an empty result
				// posts nothing, leaving memlist as it was.
				list = (List<Map<String, String>>) args.object;
				Collections.sort(list, new MapCompare());
				List<Map<String, String>> infoslist = GroupListInfoCompare
						.getInstance().sortOnline(list);
				
				if (infoslist != null && infoslist.size() > 0) {
					msg.what = GET_MEMBERS_BY_PID;
					msg.obj = infoslist;
					mHandler.sendMessage(msg);
				}
				com.ralrebex.log.MyLog.e("ee", "--------pids" + pid);
				// The team query starts only after the member message is queued, so mHandler sees
				// members before teams; an empty pid, as after onPause, skips it.
				if (!TextUtils.isEmpty(pid)) {
					com.ralrebex.log.MyLog.e("ee", "--------pid" + pid);
					dbService.getTeamBypid(pid);
				}
				break;
			case GET_TEAM_BY_PID:
				msg.what = GET_TEAM_BY_PID;
				msg.obj = args.object;
				mHandler.sendMessage(msg);
				break;
			case GET_MEMBERS_BY_TYPE:
				list = (List<Map<String, String>>) args.object;
				Collections.sort(list, new MapCompare());
				List<Map<String, String>> infoslist2 = GroupListInfoCompare
						.getInstance().sortOnline(list);
				
				if (infoslist2 != null && infoslist2.size() > 0) {
					msg.what = GET_MEMBERS_BY_TYPE;
					msg.obj = infoslist2;
					mHandler.sendMessage(msg);
				}

				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing pid and dropping the observer stops late results from reaching this activity
		// while it is paused.
		this.pid = "";
		dbService.deleteObserver(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Climbs parent sections like getType, but prepends "'or pid = '" plus the section id for
	 * every level and closes with a quote. Example starting from an empty var, with A, then parent
	 * B, then a section with no teams: "'or pid = 'B'or pid = 'A'".
	 */
	private void getValue(String var, String pid) {
		if (!dbService.isNoTeams(pid)) {
			String mType = "'or pid = '" + pid;
			flag += 1;
			value = mType + var;
			String mpid = dbService.getSectionId(pid);
			getValue(value, mpid);
		} else {
			if (flag != 0) {
				value += "'";
			}
		}
	}

	/**
	 * Member list from the last GET_MEMBERS_BY_PID message; the team branch shows it under the
	 * teams, or alone when there are none.
	 */
	List<Map<String, String>> memlist = null;

	/**
	 * Created while the activity is constructed on the main thread, so posted results are handled
	 * there; every message ends by dismissing the shared progress dialog.
	 */
	Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_MEMBERS_BY_PID:
				// Only stored here; nothing is drawn until the team result arrives.
				memlist = (List<Map<String, String>>) msg.obj;
				break;
			case GET_MEMBERS_BY_TYPE:
				List<Map<String, String>> typelist = (List<Map<String, String>>) msg.obj;
				// Type results replace the whole content view with the company member layout, so
				// the skin colours and the back button are set up again on the new views.
				View vi = View.inflate(context,
						R.layout.companymember,null);
				MyLog.e("gengjibin", "typelist====" + typelist.size());
				title = (TextView) vi.findViewById(R.id.tv_department_title);
				((TextView) vi.findViewById(R.id.tv_department_hint)).setVisibility(View.GONE);
				listView = (ListView)vi.findViewById(R.id.companymember_listview);
				if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
					listView.setDivider(getResources().getDrawable(
							R.color.light_view_line));
				} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {

					listView.setDivider(getResources().getDrawable(
							R.color.dark_view_line));
				}
				listView.setDividerHeight(1);
				LinearLayout cl = (LinearLayout)vi.findViewById(R.id.companymember_layout);
				TextView cn = (TextView)vi.findViewById(R.id.left_photo);
				View ling12 = vi.findViewById(R.id.view_com);
				back = (LinearLayout)vi.findViewById(R.id.tv_back);
				setContentView(vi);
				YCAppBar.translucentStatusBar(BumpeopleFragment.this, true);
				if(DeviceInfo.CONFIG_SKIN_TYPE == 0){
					StatusBarUtils.StatusBarLightMode(BumpeopleFragment.this);
					cn.setBackgroundResource(R.drawable.fan);
					cl.setBackgroundResource(R.color.white);
					title.setTextColor(getResources().getColor(R.color.black));
					ling12.setBackgroundResource(R.color.light_view_line);
				}else if(DeviceInfo.CONFIG_SKIN_TYPE == 1){
					cl.setBackgroundResource(R.drawable.bg_blue);
					cn.setBackgroundResource(R.drawable.fanhui);
					title.setTextColor(getResources().getColor(R.color.white));
					ling12.setBackgroundResource(R.color.dark_view_line);
				}
				adapter = new DepartmentAdapter(context, mname);
				adapter.setData(typelist);
				listView.setAdapter(adapter);
				title.setText(mname);
				back.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
				break;
			case GET_TEAM_BY_PID:
				List<Map<String, String>> alist = (List<Map<String, String>>) msg.obj;
				// With no teams, the current layout's views are reused and only the stored members
				// are shown; the adapter is attached only if memlist is set.
				if (alist.isEmpty()) {
					title = (TextView) findViewById(R.id.tv_department_title);
					hint.setVisibility(View.GONE);
					listView = (ListView) findViewById(R.id.companymember_listview);
					if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
						listView.setDivider(getResources().getDrawable(
								R.color.light_view_line));
					} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {

						listView.setDivider(getResources().getDrawable(
								R.color.dark_view_line));
					}
					listView.setDividerHeight(1);
					back = (LinearLayout) findViewById(R.id.tv_back);
					adapter = new DepartmentAdapter(context, mname);
					if (memlist != null) {
						MyLog.e("ee","6666=");
						adapter.setData(memlist);
						listView.setAdapter(adapter);
					}
				} else {
					com.ralrebex.log.MyLog.e("ee", " wo hai shi zou 2 ");
					// With teams, a layout holding a team list above the member list replaces the
					// content view, and the skin is re-read from preferences.
					View v = View.inflate(context, R.layout.department, null);
					title = (TextView) v.findViewById(R.id.tv_department_title);
					listView = (ListView) v.findViewById(R.id.addressbook_listview);
					back = (LinearLayout) v.findViewById(R.id.tv_back);
					topListView = (ListView) v
							.findViewById(R.id.addressbook_title_listview);
					LinearLayout layout = (LinearLayout) v.findViewById(R.id.depart_bg);
					TextView tv =(TextView) v.findViewById(R.id.left_photo);
					ScrollView sll = (ScrollView)v.findViewById(R.id.scr_ll);
					LinearLayout til = (LinearLayout)v.findViewById(R.id.addressbook_title_layout);
					LinearLayout cfl = (LinearLayout)v.findViewById(R.id.addressbook_layout);
					View ling = v.findViewById(R.id.v_line1);
					View ling1 = v.findViewById(R.id.v_line2);
					setContentView(v);
					YCAppBar.translucentStatusBar(BumpeopleFragment.this, true);
					SharedPreferences p = getSharedPreferences(
							"com.ralrebex.sipua_preferences", MODE_PRIVATE);
					DeviceInfo.CONFIG_SKIN_TYPE = p.getInt("skinId", 0);
					YCAppBar.translucentStatusBar(BumpeopleFragment.this, true);
					if(DeviceInfo.CONFIG_SKIN_TYPE == 0){
						StatusBarUtils.StatusBarLightMode(BumpeopleFragment.this);
						listView.setDivider(getResources().getDrawable(
								R.color.light_view_line));
						tv.setBackgroundResource(R.drawable.fan);
						layout.setBackgroundResource(R.color.white);
						title.setTextColor(getResources().getColor(R.color.black));
						ling1.setBackgroundResource(R.color.light_view_line);
						ling.setBackgroundResource(R.color.light_view_line);
					}else if(DeviceInfo.CONFIG_SKIN_TYPE == 1){
						listView.setDivider(getResources().getDrawable(
								R.color.dark_view_line));
						layout.setBackgroundResource(R.drawable.bg_blue);
						tv.setBackgroundResource(R.drawable.fanhui);
						title.setTextColor(getResources().getColor(R.color.white));
						ling.setBackgroundResource(R.color.dark_view_line);
						ling1.setBackgroundResource(R.color.dark_view_line);
					}
					
					listView.setDividerHeight(1);
					title.setText(mname);
					if (memlist != null) {
						adapter.setData(memlist);
						listView.setAdapter(adapter);
					}
					if (alist != null) {
						atopAdapter.setData(alist);
						topListView.setAdapter(atopAdapter);

					}
					back.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});

					topListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							AddressViewHolder holder = (AddressViewHolder) view
									.getTag();
							// A click counts only if 500 ms have passed since the previous click,
							// accepted or not, because ignored clicks also move lastClickTime.
							// Example: clicks at 0, 300 and 700 ms open only the first.
							long currentTime = System.currentTimeMillis();
							// ignore repeated clicks within the delay
							if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
								lastClickTime = currentTime;
								return;
							}
							lastClickTime = currentTime;
							String mid = atopAdapter.getmId(position);
							String mname = atopAdapter.getmName(position);
							boolean isNoMember = dbService.isNoMember(mid);
							boolean isNoTeams = dbService.isNoTeam(mid);
							// A team with neither members nor sub-teams shows a toast, except
							// Console and GVS, whose members onCreate finds by type rather than by
							// section.
							if (isNoMember && isNoTeams && !mname.equals("Console") && !mname.equals("GVS")) {
								Toast.makeText(context,
										getResources().getString(R.string.nouser),
										Toast.LENGTH_SHORT).show();
							} else {
								// The new screen gets only mid and mname, so for Console or GVS it
								// takes the load-whole-type path in onCreate.
								Intent intent = new Intent(BumpeopleFragment.this,
										BumpeopleFragment.class);
								com.ralrebex.log.MyLog.e("ee", "mid----" + mid
										+ "--mname--" + mname);
								intent.putExtra("mid", mid);
								intent.putExtra("mname", mname);
								startActivity(intent);
							}
							holder.im_discuss_company
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {

										}
									});
						}
					});
				}
				break;
			default:
				break;
			}
			// Reached after every message, including unknown ones.
			CustomGroupUtil.getInstance().dismissProgressDialog();
		}

	};
	/**
	 * Time of the last top-list click, accepted or ignored, used by the debounce in the item click
	 * listener.
	 */
	private long lastClickTime = 0;
	private static final int MIN_CLICK_DELAY_TIME = 500;
	ArrayList<GroupListInfo> arrayList;

}
