/*
 * Shows the members and sub-sections of one address-book section, chosen by the "mid", "mname",
 * "pid" and "id" extras of the host activity's intent. onCreateView registers the fragment with
 * the DataBaseService singleton and, for the "Console" or "GVS" types, starts a query, first
 * walking up the section hierarchy with getType or getjuniorType to build an extra condition in
 * Spell. Results come back through update, which sorts member lists and posts them to mHandler.
 * handleMessage builds the screen there and dismisses the progress dialog. memlist, Spell, flag
 * and arr are instance state shared by these steps.
 */
package com.ralrebex.addressbook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrebex.customgroup.CustomGroupUtil;
import com.ralrebex.log.MyLog;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sort.GroupListInfoCompare;
import com.ralrebex.sort.MapCompare;
import com.ralrebex.utils.Zed3Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer so DataBaseService can deliver query results through update.
 */
public class BumlookFragment extends Fragment implements Observer{
	/**
	 * In milliseconds. A click at 1000 then one at 1300 is dropped (300 < 500), and lastClickTime
	 * still moves to 1300, so a third click at 1700 is dropped too.
	 */
	private static final int MIN_CLICK_DELAY_TIME = 500;
	/**
	 * Holds the intent's "id" extra.
	 */
	private String mId = null;
	private ListView  listView;
	private ListView  topListView;
	/**
	 * Holds the intent's "pid" extra.
	 */
	private String  mPid = null;
	private DepartmentTwoAdapter adapter;
	private AddressTopAdapter atopAdapter;
	/**
	 * Last result of getMembersByType(pid, topId) during a hierarchy walk; only its size is read.
	 */
	private List<Map<String, String>> arr;
	LinearLayout addressbook_layout;
	private View inflate;
	private List<FriendListBean> listFriend;
	LinearLayout back;
	DataBaseService dbService;
	/**
	 * Members of type pid under mId; whether it is empty helps choose the query in onCreateView.
	 */
	private List<Map<String, String>> mList;
	/**
	 * Members of type pid under mPid; paired with mList to choose the query.
	 */
	private List<Map<String, String>> list;
	private String value;
	TextView title;
	Context context;
	/**
	 * Holds the intent's "mid" extra, the member type compared with "Console" and "GVS".
	 */
	String pid;
	String mname;
	/**
	 * Condition fragment built by getType or getjuniorType; stays null while no level has been
	 * added.
	 */
	private String Spell;
	TextView hint;

	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Kept in a field so the empty-team branch of handleMessage can look up views in this
		// layout.
		inflate = inflater.inflate(R.layout.fragment_bumlook, null);
		listFriend=new ArrayList<FriendListBean>();
		// This dialog is dismissed at the end of mHandler.handleMessage, or at once when no query
		// is started. Otherwise it stays up until a result message arrives.
		CustomGroupUtil.getInstance().showProgressDialog(getActivity(), getResources().getString(R.string.progress_title), getResources().getString(R.string.progress_message));
		hint=(TextView)inflate.findViewById(R.id.tv_department_hint);

		hint.setVisibility(View.GONE);
		Intent intent = getActivity().getIntent();
		pid = intent.getStringExtra("mid");
		mname = intent.getStringExtra("mname");
		mPid = intent.getStringExtra("pid");
		mId = intent.getStringExtra("id");
		context=getActivity();
		adapter = new DepartmentTwoAdapter(context, mname);
		atopAdapter=new AddressTopAdapter(context);
		dbService=DataBaseService.getInstance();
		// Registered before the queries below are issued, so their results can reach update.
		dbService.addObserver(this);
		Zed3Log.i("pid ="+pid);

		// Any other type starts no query and leaves the inflated layout as it is.
		if(pid.equals("Console")||pid.equals("GVS")){
			MyLog.e("gengjibin", "@mPid" + mPid);
			MyLog.e("gengjibin", "@mId" + mId);
			// With neither extra, the whole type is requested and the return value is ignored; the
			// screen is built only if update posts a message.
			if (mPid==null&&mId==null) {
				dbService.getMembersByType(pid);
			}else{
				list= dbService.getMembersByType(pid, mPid);
				MyLog.e("gengjibin", "@list" + list);
				mList=dbService.getMembersByType(pid,mId);
				MyLog.e("gengjibin", "@mList" + mList);
				// The section above mPid; the hierarchy walk starts here.
				String topId = dbService.getSectionId(mPid);

				
				// The emptiness of the two lists picks the query: members only under mPid query
				// with mPid, only under mId with mId, under both with both ids, and under neither
				// with the condition alone.
				if (mList.size()==0 && list.size()!=0) {
					getType(pid,"",topId);
					MyLog.e("gengjibin", "@spell" + Spell);
					dbService.getMemberByType(pid,mPid,Spell);
				}else if (mList.size()!=0&&list.size()==0) {
					getType(pid,"",topId);
					dbService.getMemberByType(pid,mId,Spell);
				}else if (mList.size()!=0&&list.size()!=0) {
					getType(pid,"",topId);
					dbService.getMemberByType(pid,mPid,mId,Spell);
				}else{
					
					MyLog.e("gengjibin", "@111111111");
					// getjuniorType starts its condition with "mtype = ..." rather than "'or ...",
					// so Spell can stand alone as the whole condition here.
					getjuniorType(pid, "", topId);
					dbService.getMemberByType(Spell);
				}
				
			}
		}else{
			CustomGroupUtil.getInstance().dismissProgressDialog();
		}

		return inflate;
	}

	public void log(String str) {
		Log.i("xxxxxx", str);
	}

	/**
	 * Message codes for mHandler, named after the ChangedType cases that update turns into them.
	 */
	private final int GET_MEMBERS_BY_PID = 0;
	private final int GET_TEAM_BY_PID = 1;
	private final int GET_MEMBERS_BY_TYPE = 3;
	/**
	 * Set by a GET_MEMBERS_BY_PID message and shown only when a later GET_TEAM_BY_PID arrives; if
	 * the team result comes first, no member list is shown with it.
	 */
	List<Map<String, String>> memlist = null;
	private long lastClickTime = 0;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			// Only stores the list; the screen is built when the team list arrives.
			case GET_MEMBERS_BY_PID:
				memlist = (List<Map<String, String>>) msg.obj;
				break;

			case GET_TEAM_BY_PID:
				List<Map<String, String>> teamList = (List<Map<String, String>>) msg.obj;
				MyLog.e("ee", "teamlist=="+teamList);
					// An empty team list reuses the fragment's own view with members only;
					// otherwise a section-and-member screen replaces the activity content.
					if (teamList.isEmpty()) {
						MyLog.e("ee", " wo hai shi zou 1 ");
						title=(TextView) inflate.findViewById(R.id.tv_department_title);
						hint.setVisibility(View.GONE);
						listView = (ListView) inflate.findViewById(R.id.companymember_listview);
						if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
							listView.setDivider(getResources().getDrawable(R.color.light_view_line));
							listView.setDividerHeight(1);
						} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
							listView.setDivider(getResources().getDrawable(R.color.dark_view_line));
							listView.setDividerHeight(1);
						}
						back = (LinearLayout) inflate.findViewById(R.id.tv_back);
						adapter=new DepartmentTwoAdapter(context, mname);
						if(memlist!=null){
							adapter.setData(memlist);
							listView.setAdapter(adapter);
						}
					}else{
						MyLog.e("ee", " wo hai shi zou 2 ");
						// This local shadows the inflate field, which still holds the fragment's
						// own view.
						View inflate = View.inflate(context, R.layout.department, null);
						title= (TextView) inflate.findViewById(R.id.tv_department_title);
						LinearLayout depart_bg=(LinearLayout) inflate.findViewById(R.id.depart_bg);
						TextView left_photo = (TextView)inflate.findViewById(R.id.left_photo);
						ScrollView scroll=(ScrollView) inflate.findViewById(R.id.scr_ll);
						listView = (ListView) inflate.findViewById(R.id.addressbook_listview);
						back = (LinearLayout) inflate.findViewById(R.id.tv_back);
						topListView=(ListView) inflate.findViewById(R.id.addressbook_title_listview);
						LinearLayout addressbook_title_layout=(LinearLayout) inflate.findViewById(R.id.addressbook_title_layout);
						LinearLayout addressbook_layout=(LinearLayout) inflate.findViewById(R.id.addressbook_layout);
						View v_line1=inflate.findViewById(R.id.v_line1);
						View v_line2=inflate.findViewById(R.id.v_line2);
						// Replaces the activity's whole content view, so the fragment's own view
						// is no longer shown.
						getActivity().setContentView(inflate);
						// Skin type 0 uses the light_* resources and 1 the dark_* ones; any other
						// value keeps the layout defaults.
						if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
							listView.setDivider(getResources().getDrawable(R.color.light_view_line));
							left_photo.setBackgroundResource(R.drawable.fan);
							depart_bg.setBackgroundResource(R.color.white);
							title.setTextColor(getResources().getColor(R.color.black));
							scroll.setBackgroundResource(R.color.light_bg);
							addressbook_title_layout.setBackgroundResource(R.color.light_bg);
							addressbook_layout.setBackgroundResource(R.color.light_bg);
							v_line2.setBackgroundResource(R.color.light_view_line);
							v_line1.setBackgroundResource(R.color.light_view_line);
						} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
							listView.setDivider(getResources().getDrawable(R.color.dark_view_line));
							depart_bg.setBackgroundResource(R.drawable.bg_blue);
							left_photo.setBackgroundResource(R.drawable.fanhui);
							title.setTextColor(getResources().getColor(R.color.white));
							v_line1.setBackgroundResource(R.color.dark_view_line);
							v_line2.setBackgroundResource(R.color.dark_view_line);
						}
						listView.setDividerHeight(1);
						title.setText(mname);
						if(memlist!=null){
							adapter.setData(memlist);
							listView.setAdapter(adapter);
						}
						if(teamList!=null){
						atopAdapter.setData(teamList);
						topListView.setAdapter(atopAdapter);
						}
						back.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								getActivity().finish();
								
							}
						});
						topListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								AddressViewHolder holder = (AddressViewHolder) view.getTag();
								long currentTime = System.currentTimeMillis();
								if ((currentTime - lastClickTime) < MIN_CLICK_DELAY_TIME) {
									lastClickTime = currentTime;
									return;
								}
								lastClickTime = currentTime;
								String mId = atopAdapter.getmId(position);
								String mName = atopAdapter.getmName(position);
								// A section with neither members nor teams only shows a toast,
								// except for the Console and GVS names; nothing is opened from
								// here.
								boolean isNoMember = dbService.isNoMember(mId);
								boolean isNoTeam = dbService.isNoTeam(mId);
								if (isNoMember&&isNoTeam) {
									if (!mName.equals("Console")&&!mName.equals("GVS")) {
										Toast.makeText(context, getResources().getString(R.string.nouser), Toast.LENGTH_SHORT).show();
									}


								}
								
								holder.im_discuss_company.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
									}
								});
							}
						});
					}
				break;
			case GET_MEMBERS_BY_TYPE:
				// Replaces the whole activity content with a member list; a new adapter is made
				// for each result.
				List<Map<String, String>> allMemberInfo = (List<Map<String, String>>) msg.obj;
				View inflate = View.inflate(context, R.layout.companymember, null);
				title= (TextView) inflate.findViewById(R.id.tv_department_title);
				TextView hint_visible = (TextView) inflate.findViewById(R.id.tv_department_hint);
				LinearLayout companymember_layout=(LinearLayout) inflate.findViewById(R.id.companymember_layout);
				TextView left_photo = (TextView)inflate.findViewById(R.id.left_photo);
				View v_com=inflate.findViewById(R.id.view_com);
				hint_visible.setVisibility(View.GONE);
				listView = (ListView) inflate.findViewById(R.id.companymember_listview);
				if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
					listView.setDivider(getResources().getDrawable(R.color.light_view_line));
				} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
					listView.setDivider(getResources().getDrawable(R.color.dark_view_line));
				}
				
				listView.setDividerHeight(1);
				back = (LinearLayout) inflate.findViewById(R.id.tv_back);
				getActivity().setContentView(inflate);
				if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
					left_photo.setBackgroundResource(R.drawable.fan);
					companymember_layout.setBackgroundResource(R.color.white);
					title.setTextColor(getResources().getColor(R.color.black));
					v_com.setBackgroundResource(R.color.light_view_line);
					listView.setBackgroundResource(R.color.light_bg);
				} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
					companymember_layout.setBackgroundResource(R.drawable.bg_blue);
					left_photo.setBackgroundResource(R.drawable.fanhui);
					title.setTextColor(getResources().getColor(R.color.white));
					v_com.setBackgroundResource(R.color.dark_view_line);
				}

				adapter=new DepartmentTwoAdapter(context, mname);
				adapter.setData(allMemberInfo);
				listView.setAdapter(adapter);
				title.setText(mname);

				back.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().finish();
						
					}
				});


				break;
			}
			// Runs after every message, including GET_MEMBERS_BY_PID, so the first message of any
			// kind closes the dialog.
			CustomGroupUtil.getInstance().dismissProgressDialog();

		};
	};
	/**
	 * Counts levels added by getType, getjuniorType and getValue; a nonzero count makes the end of
	 * a walk append a closing quote.
	 */
	private int flag=0;
	int x = 0;
	// Walks up the section hierarchy and builds the extra query condition into Spell
	private void getType(String pid, final String type, String topId){	
		// Walks while isNoTeams(topId) is false, moving up through getSectionId each level.
		// Example with type Console, levels S2 and S1 holding members and S0 ending the walk:
		// Spell becomes "'or mtype ='Console'and pid = 'S1'or mtype ='Console'and pid = 'S2'".
		if (!dbService.isNoTeams(topId)) {
			flag++;
			// Each fragment leaves the id's quote open; the next fragment's leading quote closes
			// it, and the last is closed at the end of the walk.
			String spell = "'or mtype ='"+escapeLiteral(pid)+"'and pid = '"+escapeLiteral(topId);
			arr = dbService.getMembersByType(pid,topId);
			if (arr.size()!=0) {
				Spell=spell+type;
			}else{
				Spell = type;
			}
			String lastLevel = dbService.getSectionId(topId);
			getType(pid, Spell, lastLevel);

		}else{
			// With flag at zero no level was added, and Spell keeps its earlier value, null if
			// never set.
			if (flag!=0) {
				Spell=Spell+"'";
			}

		}
	}
	/**
	 * Builds Spell like getType, but the first level with members uses the bare "mtype = ..." form
	 * and later levels are appended after it. With S2 and S1 holding members: "mtype = 'Console'
	 * and pid = 'S2'or mtype ='Console'and pid = 'S1'".
	 */
	private void getjuniorType(String pid, final String type, String topId){	
		if (!dbService.isNoTeams(topId)) {
			String spell = "mtype = '"+escapeLiteral(pid)+"' and pid = '"+escapeLiteral(topId);
			String spell1 = "'or mtype ='"+escapeLiteral(pid)+"'and pid = '"+escapeLiteral(topId);
			arr = dbService.getMembersByType(pid,topId);
			MyLog.e("gengjibin", "@22");
			MyLog.e("gengjibin", "@arr" + arr);
			if (arr.size()!=0) {
				flag++;
				// Relies on flag being zero when the walk starts, so the bare form is used only
				// once.
				if (flag==1) {
					Spell=spell+type;
				}else{
					Spell = type+spell1;
				}
			}
			MyLog.e("gengjibin", "@Spell="+Spell);
			String lastLevel = dbService.getSectionId(topId);
			// Spell is null until a level with members is found, so the incoming type is passed on
			// instead.
			getjuniorType(pid, Spell == null ? type : Spell, lastLevel);

		}else{
			if (flag!=0) {
				Spell=Spell+"'";
			}

		}
	}
	/**
	 * Same walk with a pid-only condition, adding every level without checking for members. Levels
	 * S2 then S1 give "'or pid = 'S1'or pid = 'S2'".
	 */
	private void getValue(final String type, String topId){
		if (!dbService.isNoTeams(topId)) {
			String spell = "'or pid = '"+escapeLiteral(topId);
			flag++;
			value = spell+type;
			String lastLevel = dbService.getSectionId(topId);
			getValue(value, lastLevel);
		}else{
			if (flag!=0) {
				value=value+"'";
			}

		}
	}
	/**
	 * Doubles each single quote, so a'b becomes a''b, the SQL form of a quote inside a literal;
	 * String.valueOf turns null into the text "null".
	 */
	private static String escapeLiteral(String s) {
		return String.valueOf(s).replace("'", "''");
	}
	@Override
	public void update(Observable observable, Object data) {
		if (data == null || !(data instanceof DataBaseService.WorkArgs)) {
			return;
		}
		DataBaseService.WorkArgs wa = (DataBaseService.WorkArgs) data;
		DataBaseService.ChangedType type = wa.type;
		Message message;
		switch (type) {
			case GET_MEMBERS_BY_PID:
				List<Map<String, String>> items = (List<Map<String, String>>) wa.object;
				// Sorted in place with MapCompare, then passed through
				// GroupListInfoCompare.sortOnline. A null or empty result sends no message, so it
				// neither changes the screen nor closes the dialog.
				Collections.sort(items, new MapCompare());
				final List<Map<String, String>> sortOnline = GroupListInfoCompare.getInstance().sortOnline(items);
				message = new Message();
				if(sortOnline != null && sortOnline.size() > 0){
					message.what = GET_MEMBERS_BY_PID;
					message.obj = sortOnline;
					mHandler.sendMessage(message);
				}
				break;
			case GET_TEAM_BY_PID:
				List<Map<String, String>> teamList = (List<Map<String, String>>) wa.object;

				// Posted even when empty, because the handler uses an empty team list to choose
				// the members-only view.
				message = new Message();
				message.what = GET_TEAM_BY_PID;
				message.obj = teamList;
				mHandler.sendMessage(message);
				break;
			case GET_MEMBERS_BY_TYPE:
				List<Map<String, String>> items1 = (List<Map<String, String>>) wa.object;
				Collections.sort(items1, new MapCompare());
				final List<Map<String, String>> itemsOnline = GroupListInfoCompare.getInstance().sortOnline(items1);
				message = new Message();
				if(itemsOnline != null && itemsOnline.size() > 0){
					message.what = GET_MEMBERS_BY_TYPE;
					message.obj = itemsOnline;
					mHandler.sendMessage(message);
				}
				break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Registration happens in onCreateView and lasts until the fragment is destroyed.
		if (dbService != null) {
			dbService.deleteObserver(BumlookFragment.this);
		}

	}

}
