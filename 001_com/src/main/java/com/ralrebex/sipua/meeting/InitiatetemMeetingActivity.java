/*
 * Lets the user pick people for a temporary meeting from two tabs: a department tree and a flat
 * contact list. Both tabs are loaded from DataBaseService in initData, with the signed-in user's
 * own number left out. The tree tab records its picks in TreeUtils.treePoint through MTreeAdapter,
 * and the contact tab records its picks in TreeUtils.MembertreePoint. Switching tabs clears the
 * other tab's picks. A single search box filters whichever tab is active, as chosen by setflag.
 * Confirming finishes with result code 222 only while the combined pick count is 40 or less.
 */
package com.ralrebex.sipua.meeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.addressbook.Team;
import com.ralrebex.customgroup.CustomGroupUtil;
import com.ralrebex.customgroup.GroupInfoItem;
import com.ralrebex.customgroup.PttCustomGrp;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.message.Content.AutoGroup;
import com.ralrebex.sipua.message.MTreeAdapter;
import com.ralrebex.sipua.message.TreePoint;
import com.ralrebex.sipua.message.TreeUtils;
import com.ralrebex.sipua.message.album.PublicWay;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: InitiatetemMeetingActivity 
 * @Description: 发起临时会议（在组织架构内搜索）+（在通讯录内搜索）
 */
public class InitiatetemMeetingActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_company;
	private TextView tv_contact;
	private TextView tv_department_lin;
	private TextView tv_contact_lin;
	private View mRootView;
	private LinearLayout tv_company_lei;
	private LinearLayout tv_contact_lei;
	private LinearLayout back_button;
	private EditText et_filter;
	private ListView departmentList;
	private ListView contactList;
	private RelativeLayout seearch_Rela;
	private RelativeLayout seearch_Rela1;
	private TextView selectedcount;
	private TextView selectComformBtn;
	private PttCustomGrp currentCustomList;
	private TextView selectedcount1;
	private TextView selectComformBtn1;
	private List<GroupInfoItem> members;
	/**
	 * Snapshot of every contact except the user's own number. Contact searches always filter this
	 * list, never the narrowed members list.
	 */
	private List<GroupInfoItem> allMembers = new ArrayList<>();
	private String currentUserNum;
	private Context mContext;
	private UserAgent userAgent;
	private MTreeAdapter adapter;
	private TreePoint treePoint;
	/**
	 * Tree nodes in display order, fed to MTreeAdapter. pointMap maps each node ID to its node and
	 * is used to walk parents while sorting.
	 */
	private int searchType = -1;
	private  List<TreePoint> pointList = new ArrayList<TreePoint>();
	private  HashMap<String, TreePoint> pointMap = new HashMap<String, TreePoint>();
	private int people;
	private PttCustomGrp pttCustomGrp = new PttCustomGrp();
	private LinearLayout search_Linear;
	private MemberAdapter mAdapter;
	private ImageView  Xiangqbtn;
	/**
	 * 0 while the department tab is active and 1 while the contact tab is active. It decides which
	 * adapter the search box filters.
	 */
	private int setflag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_initiatetem_porary);
		userAgent = Receiver.GetCurUA();
		PublicWay.activity1.add(this);
		YCAppBar.translucentStatusBar(this, true);
		// The skin id comes from the shared preferences each time the screen opens. Only the
		// values 0 and 1 restyle anything here.
		DeviceInfo.CONFIG_SKIN_TYPE = this.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE).getInt("skinId",0);
		YCAppBar.translucentStatusBar(this, true);
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			StatusBarUtils.StatusBarLightMode(this);
		}
		userAgent = Receiver.GetCurUA();
		mContext = this;
		currentUserNum = CustomGroupUtil.getInstance().getCurrentUserNum(mContext);
		// The selection lists in TreeUtils are static, so picks from an earlier visit would carry
		// over if they were not cleared before the lists are built.
		TreeUtils.treePoint.clear();
		TreeUtils.MembertreePoint.clear();
		// init must run before initData, because initData attaches adapters to the list views that
		// init looks up. Clicking the contact tab last makes the contact list the starting tab.
		init();
		initData();
		addListener();
		tv_contact_lei.performClick();
	}

	private void init() {
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_contact = (TextView) findViewById(R.id.tv_contact);
		tv_company_lei = (LinearLayout) findViewById(R.id.tv_company_lei);
		tv_contact_lei = (LinearLayout) findViewById(R.id.tv_contact_lei);
		tv_department_lin = (TextView) findViewById(R.id.tv_department_lin);
		tv_contact_lin = (TextView) findViewById(R.id.tv_contact_lin);
		back_button = (LinearLayout) findViewById(R.id.back_button);
		et_filter = (EditText) findViewById(R.id.et_filter);
		search_Linear = (LinearLayout) findViewById(R.id.search_Linear);
		departmentList = (ListView) findViewById(R.id.search_departmentList);
		contactList = (ListView) findViewById(R.id.search_contactList);
		seearch_Rela = (RelativeLayout) findViewById(R.id.selectedGroupMemList);
		selectedcount = (TextView) findViewById(R.id.selectedcount);
		selectComformBtn = (TextView) findViewById(R.id.selectComformBtn);
		seearch_Rela1 = (RelativeLayout) findViewById(R.id.selectedGroupMemList1);
		selectedcount1 = (TextView) findViewById(R.id.selectedcount1);
		selectComformBtn1 = (TextView) findViewById(R.id.selectComformBtn1);
		ImageView v = (ImageView) findViewById(R.id.arrow_left);
		 Xiangqbtn = (ImageView) findViewById(R.id.btn_jiazai_two);

		back_button.setOnClickListener(this);
		search_Linear.setOnClickListener(this);

		tv_company_lei.setOnClickListener(this);
		tv_contact_lei.setOnClickListener(this);
		selectComformBtn.setOnClickListener(this);
		selectComformBtn1.setOnClickListener(this);
		LinearLayout ll = (LinearLayout) findViewById(R.id.meet_yq_bg);
		LinearLayout meet_yq_bg1 = (LinearLayout) findViewById(R.id.bottom_bg);
		LinearLayout meet_yq_bg2 = (LinearLayout) findViewById(R.id.bottom_bg2);

		View view = findViewById(R.id.view_7);
		View view_one = findViewById(R.id.view_8);
		// Skin 0 and skin 1 each set their own colours and drawables. Any other skin id keeps the
		// layout's defaults.
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			view.setBackgroundResource(R.color.commen_divider_gray_color);
			view_one.setBackgroundResource(R.color.commen_divider_gray_color);
			meet_yq_bg1.setBackgroundResource(R.color.white);
			meet_yq_bg2.setBackgroundResource(R.color.white);
			ll.setBackgroundResource(R.color.white);
			tv_company.setTextColor(getResources().getColor(R.color.black));
			tv_department_lin.setBackgroundResource(R.color.black);
			tv_contact.setTextColor(getResources().getColor(R.color.black_));
			tv_contact_lin.setBackgroundResource(R.color.black);
			v.setImageResource(R.drawable.arrow_left);
			et_filter.setBackgroundResource(R.drawable.huiyuanj);
			selectComformBtn1.setBackgroundResource(R.drawable.group_mem_select_new);
			selectComformBtn.setBackgroundResource(R.drawable.group_mem_select_new);
		}else if (DeviceInfo.CONFIG_SKIN_TYPE == 1){
			meet_yq_bg1.setBackgroundResource(R.color.bg_blue);
			meet_yq_bg2.setBackgroundResource(R.color.bg_blue);
			ll.setBackgroundResource(R.drawable.bg_blue);
			selectComformBtn1.setBackgroundResource(R.drawable.group_mem_select_new_s);
			selectComformBtn.setBackgroundResource(R.drawable.group_mem_select_new_s);
			tv_company.setTextColor(getResources().getColor(R.color.blue));
			tv_department_lin.setBackgroundResource(R.color.blue);
			tv_contact.setTextColor(getResources().getColor(R.color.white));
			tv_contact_lin.setBackgroundResource(R.color.blue);
			v.setImageResource(R.drawable.fanhui);
			et_filter.setBackgroundResource(R.drawable.universal_btn);
			view.setBackgroundResource(R.color.dark_view_line);
			view_one.setBackgroundResource(R.color.dark_view_line);
		}
	}

	public void addListener() {

		//部门列表
		departmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// MTreeAdapter handles its own expand and selection logic and updates the
				// selection bar it was given in updateData.
				treePoint = adapter.onItemClick(position);
			}
		});

	
		
		//通讯录列表
		contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Toggles the row's selection flag and keeps MembertreePoint in step with it. The
				// position indexes members, which works because the adapter was last given this
				// same list object.
				if (members.get(pos).isGrp_img()) {
					if (TreeUtils.MembertreePoint.contains(members.get(pos))) {
						TreeUtils.MembertreePoint.remove(members.get(pos));
					}
					members.get(pos).setGrp_img(false);
				}else{
					members.get(pos).setGrp_img(true);
					TreeUtils.MembertreePoint.add(members.get(pos));
				}
				if(mAdapter !=null){
					mAdapter.notifyDataSetChanged();
				}
				
				// The bar text joins the "choosed" prefix, the count and the plural for that
				// count. With 3 picks it reads the prefix, then 3, then the plural form for 3.
				if (TreeUtils.MembertreePoint.size() > 0) {
					seearch_Rela1.setVisibility(View.VISIBLE);
					selectedcount1.setText(SipUAApp.mContext.getResources()
							.getString(R.string.choosed)
							+ TreeUtils.MembertreePoint.size()
							+ SipUAApp.mContext.getResources().getQuantityString(
									R.plurals.person, TreeUtils.MembertreePoint.size()));
					selectComformBtn1.setEnabled(true);
					if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
						selectComformBtn1
								.setBackgroundResource(R.drawable.buttonyjtwo);
					} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
						selectComformBtn1
								.setBackgroundResource(R.drawable.group_mem_select_new_s);
					} 
				} else {
					seearch_Rela1.setVisibility(View.GONE);
				}
			}
		});

		et_filter.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int start,
					int before, int count) {
				// Clearing the filter in setBottomLayout also fires this callback. setflag is
				// updated just before that, so the cleared text goes to the tab being shown.
				if(setflag == 0 ){
					searchAdapter(charSequence);
				}else {
					searchSAdapter(charSequence);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void searchAdapter(CharSequence charSequence) {
		if (adapter != null) {
			adapter.setKeyword(charSequence.toString());
		}
	}
	
	
	/**
	 * The list copy shares its GroupInfoItem objects with allMembers, so selection flags set on
	 * rows stay set when the filter changes.
	 */
	private void searchSAdapter(CharSequence charSequence) {
		if(mAdapter !=null){
			
			// An empty keyword shows the full member list the screen loaded, while a non-empty one
			// passes that full list to searchKeyword. Either way the signed-in user's own number is removed
			// before display.
			if(TextUtils.isEmpty(charSequence.toString())){
				members = new ArrayList<>(allMembers);
				
				// Settings.getUserName() is compared against each number. The user's own entry is
				// removed again because the source list is rebuilt on every keystroke.
				String userName = Settings.getUserName();
				for (int i = 0; i < members.size(); i++) {
					GroupInfoItem item = members.get(i);
					String number = item.getGrp_uNumber();
					if( userName.equals(number)){
						members.remove(item);;
					}
				}
				// refreshNameList only swaps the list and keyword, so the notifyDataSetChanged
				// below is what redraws the rows.
				mAdapter.refreshNameList(members, "");
			}else{
				Log.e("MeetingSearch", "s"+charSequence.toString());
				members = DataBaseService.getInstance().searchKeyword(charSequence.toString(), allMembers);
				String userName = Settings.getUserName();
				for (int i = 0; i < members.size(); i++) {
					GroupInfoItem item = members.get(i);
					String number = item.getGrp_uNumber();
					if( userName.equals(number)){
						members.remove(item);;
					}
				}
				mAdapter.refreshNameList(members, charSequence.toString());
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	private void initData() {
		// Each Team becomes an AutoGroup holding its member list. The member count is stored as a
		// string.
		List<AutoGroup> team = new ArrayList<AutoGroup>();
		for (Team teamss : DataBaseService.getInstance().getAllTeamss()) {
			AutoGroup autoGroup = new AutoGroup();
			autoGroup.groupId = teamss.getId();
			autoGroup.groupName = teamss.getName();
			autoGroup.autoModels = DataBaseService.getInstance().getMembersByid(teamss.getId());
			autoGroup.groupSize = String.valueOf(autoGroup.autoModels.size());
			team.add(autoGroup);
		}
		setData(team);
		// members is both the contact adapter's list and the list the click listener indexes.
		// allMembers is copied from it only after the user's own entry is gone.
		members = DataBaseService.getInstance().getAllMembers();
		String userName = Settings.getUserName();
		for (int i = 0; i < members.size(); i++) {
			GroupInfoItem item = members.get(i);
			String number = item.getGrp_uNumber();
			if( userName.equals(number)){
				Log.i("listA",userName + number);
				members.remove(item);
				Log.i("listA",item.toString() );
			}
		}
		allMembers = new ArrayList<>(members);
		mAdapter =  new MemberAdapter(InitiatetemMeetingActivity.this, members);
		contactList.setAdapter(mAdapter);
	}


	/**
	 * 设置数据
	 * @param data
	 */
	private void setData( List<AutoGroup>  data) {

		// Node IDs are counters starting at 1001, each stored as a string. A group node gets
		// parent "0", level "0" and its team index as display order. Each member gets the group's
		// ID as its parent, level "1" and its member index as display order.
		pointList.clear();
		int id = 1000;
		int old = 0;

		// The loop starts at index 1, so the first AutoGroup in data gets no nodes.
		for (int i = 1; i < data.size(); i++) {
			id++;
			TreePoint treePoint = new TreePoint("" + id, data.get(i).groupName,
					""+0, "0", i, data.get(i), null, data.get(i).groupId);
			pointList.add(treePoint);

			for (int j = 0; j < data.get(i).autoModels.size(); j++) {
				// old captures the group's ID before the first member bumps id. Example: a group
				// at 1001 with two members gives members 1002 and 1003, both with parent "1001".
				// The next group is then 1004.
				if(j ==0){
					old =  id;
				}
				id++;
				TreePoint mTreePoint = new TreePoint("" + id, data.get(i).autoModels
						.get(j).getmName(), old+"", "1", j, null,
						data.get(i).autoModels.get(j), data.get(i).autoModels
								.get(j).getNumber());
				pointList.add(mTreePoint);
			}
		}
		updateData();
	}

	private void updateData() {

		for (TreePoint treePoint : pointList) {
			pointMap.put(treePoint.getID(), treePoint);
		}

		// Orders nodes depth-first, so each group comes straight before its members. For two nodes
		// at the same level with the same parent, the comparator returns -1 or 1 from display
		// order and never 0. Otherwise it climbs to a parent through pointMap and compares again.
		// A member compared with its own group is placed after it.
		Collections.sort(pointList, new Comparator<TreePoint>() {

			@Override
			public int compare(TreePoint lhs, TreePoint rhs) {
				int flag = 0;

				int size1 = TreeUtils.getLevel(lhs, pointMap);
				int size2 = TreeUtils.getLevel(rhs, pointMap);

				if (size1 == size2) {

					if (lhs.getPARENTID().equals(rhs.getPARENTID())) {
						flag = lhs.getDISPLAY_ORDER() <= rhs.getDISPLAY_ORDER() ? -1
								: 1;
						return flag;
					} else {

						TreePoint parentLhs = TreeUtils.getTreePoint(
								lhs.getPARENTID(), pointMap);
						TreePoint parentRhs = TreeUtils.getTreePoint(
								rhs.getPARENTID(), pointMap);
						return compare(parentLhs, parentRhs);
					}

				} else {

					if (size1 > size2) {
						if (lhs.getPARENTID().equals(rhs.getID())) {
							flag = 1;
							return flag;
						} else {
							TreePoint parentLhs = TreeUtils.getTreePoint(
									lhs.getPARENTID(), pointMap);
							flag = compare(parentLhs, rhs);
							return flag;
						}
					} else {

						if (rhs.getPARENTID().equals(lhs.getID())) {
							flag = -1;
							return flag;
						} else {
							TreePoint parentRhs = TreeUtils.getTreePoint(
									rhs.getPARENTID(), pointMap);
							flag = compare(lhs, parentRhs);
							return flag;
						}

					}
				}

			}

		});
		
		// The user's own member node is dropped after sorting. The i-- keeps the next node from
		// being skipped. The node stays in pointMap.
		for (int i = 0; i < pointList.size(); i++) {
			TreePoint Point = pointList.get(i);
			if(Settings.getUserName().equals(Point.getNUM())){
				pointList.remove(Point);
				i--;
			}
		}

		// The tree adapter receives the department tab's selection bar, count text and confirm
		// button, and updates them as nodes are picked.
		adapter = new MTreeAdapter(this, pointList, pointMap,departmentList, seearch_Rela, selectedcount, selectComformBtn,null);
		departmentList.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_company_lei) {
			setBottomLayout(0);
		}else if (id == R.id.tv_contact_lei) {
			setBottomLayout(1);
		}else if (id == R.id.back_button) {
			this.finish();
		}else if (id == R.id.selectComformBtn) {
			// Both tabs' picks are counted, so the limit of 40 covers the whole selection. The
			// result intent carries no extras, and the picks stay in the TreeUtils lists.
			if (TreeUtils.MembertreePoint.size() + TreeUtils.treePoint.size() <=40) {	
				Intent intent = new Intent();
				setResult(222,intent);
				this.finish();
			} else {
				Toast toast = new Toast(SipUAApp.mContext);
				View view = LayoutInflater.from(SipUAApp.mContext).inflate(
						R.layout.blacktoast, null);
				TextView tv_toast = (TextView) view.findViewById(R.id.tv_toast);
				tv_toast.setText(R.string.numberToast);
				toast.setView(view);
				// Duration 0 is Toast.LENGTH_SHORT. A custom layout shows the numberToast message
				// centred on the screen.
				toast.setDuration(0);
				toast.setGravity(Gravity.CENTER, -2, -2);
				toast.show();
			}
		}else if (id == R.id.selectComformBtn1) {
			if (TreeUtils.MembertreePoint.size() + TreeUtils.treePoint.size() <=40) {	
				Intent intent = new Intent();
				setResult(222,intent);
				this.finish();
			} else {
				Toast toast = new Toast(SipUAApp.mContext);
				View view = LayoutInflater.from(SipUAApp.mContext).inflate(
						R.layout.blacktoast, null);
				TextView tv_toast = (TextView) view.findViewById(R.id.tv_toast);
				tv_toast.setText(R.string.numberToast);
				toast.setView(view);
				toast.setDuration(0);
				toast.setGravity(Gravity.CENTER, -2, -2);
				toast.show();
			}
		}
	}
	
	/**
	 * Clears the selection flag on every shown contact so the row icons show unselected after a
	 * tab switch.
	 */
	private void setFalse(){
		if(members != null){
			for (int i = 0; i < members.size(); i++) {
				members.get(i).setGrp_img(false);
			}
		}
	}

	/**
	 * Selecting a tab discards the other tab's picks. Only one tab's choices can reach the confirm
	 * buttons.
	 */
	private void setBottomLayout(int postion) {
		
		switch (postion) {
		case 0:
			setflag = 0;
			// setflag is set before this line on purpose: setText triggers the TextWatcher, which
			// must reset the newly active tab's filter.
			et_filter.setText("");
			if (mAdapter !=null ) {
				setFalse();
				TreeUtils.MembertreePoint.clear();
			} 
			seearch_Rela1.setVisibility(View.GONE);
			if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
				tv_company.setTextColor(getResources().getColor(R.color.black));
				tv_contact.setTextColor(getResources().getColor(R.color.black_));
			}else if (DeviceInfo.CONFIG_SKIN_TYPE == 1){
				tv_company.setTextColor(getResources().getColor(R.color.blue));
				tv_contact.setTextColor(getResources().getColor(R.color.white));
			}
			tv_department_lin.setVisibility(View.VISIBLE);
			tv_contact_lin.setVisibility(View.INVISIBLE);
			contactList.setVisibility(View.GONE);
			departmentList.setVisibility(View.VISIBLE);
			if(adapter != null){
				// Hands the full node list and map back to the tree adapter so the tree shows all
				// nodes again.
				adapter.setDate(pointList, pointMap);
			}
			break;
		case 1:
			setflag = 1;
			et_filter.setText("");
			if (adapter !=null ) {
				// Resets the tree adapter's selection before the shared static tree list is
				// emptied.
				adapter.setPointList();
				TreeUtils.treePoint.clear();
			}
			seearch_Rela.setVisibility(View.GONE);
			contactList.setVisibility(View.VISIBLE);
			departmentList.setVisibility(View.GONE);
			if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
				tv_contact.setTextColor(getResources().getColor(R.color.black));
				tv_company.setTextColor(getResources().getColor(R.color.black_));
			}else if (DeviceInfo.CONFIG_SKIN_TYPE == 1){
				tv_contact.setTextColor(getResources().getColor(R.color.blue));
				tv_company.setTextColor(getResources().getColor(R.color.white));
			}
			tv_contact_lin.setVisibility(View.VISIBLE);
			tv_department_lin.setVisibility(View.INVISIBLE);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows contacts with a selection icon and highlights the current keyword. getItem returns the
	 * position and getItemId returns 0, so callers read rows from the list by index.
	 */
	public class MemberAdapter extends BaseAdapter {
		private Context context_;
		private List<GroupInfoItem> pttGrps;
		private LayoutInflater layoutInflater;
		private String search_word;
		private  String groupName;
		public  MemberAdapter(Context context, List<GroupInfoItem> pttGrps
				) {
			this.context_ = context;
			layoutInflater = LayoutInflater.from(context_);
			search_word = "";
			this.pttGrps = pttGrps;
		}

		
		/**
		 * Replaces the list reference and keyword without redrawing. The caller must call
		 * notifyDataSetChanged.
		 */
		public void refreshNameList( List<GroupInfoItem> pttGrps, String search_word) {
			this.pttGrps = pttGrps;
			this.search_word = search_word;
		}

		@Override
		public int getCount() {
			return pttGrps.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The holder is stored in the row's tag so recycled rows skip the findViewById calls.
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.adapter_member,
						null);
				holder.view_4 = convertView.findViewById(R.id.view_4);
				holder.fu_re = (RelativeLayout) convertView
						.findViewById(R.id.fu_re);
				holder.tv1 = (TextView) convertView.findViewById(R.id.user_text);
				holder.select_click = (ImageView) convertView
						.findViewById(R.id.ib_select);
				holder.icon = (TextView) convertView
						.findViewById(R.id.icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The first character of the name is the avatar text, so the name must be non-empty.
			holder.icon.setText(pttGrps.get(position).getGrp_uName().substring(0, 1));
			////图标更改
			if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
				if (pttGrps.get(position).isGrp_img()) {
					holder.select_click.setImageResource(R.drawable.select_down);
				}else{
					holder.select_click.setImageResource(R.drawable.select_up);
				}
			}else if (DeviceInfo.CONFIG_SKIN_TYPE == 1)
			{
				if (pttGrps.get(position).isGrp_img()) {
					holder.select_click.setImageResource(R.drawable.select_down_s_s);
				}else{
					holder.select_click.setImageResource(R.drawable.select_up_s);
				}
			}
			////换肤
			if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
				holder.tv1.setTextColor(context_.getResources().getColor(R.color.black));
				holder.fu_re.setBackgroundResource(R.color.white);
				holder.view_4.setBackgroundResource(R.color.light_view_line);
			}else if (DeviceInfo.CONFIG_SKIN_TYPE ==  1)
			{
				holder.tv1.setTextColor(context_.getResources().getColor(R.color.white));
				holder.view_4.setBackgroundResource(R.color.dark_view_line);
			}
			
			String groupName = pttGrps.get(position).getGrp_uName();
			String uNamePy = pttGrps.get(position).getGrp_pInyin();
			
			// A contained keyword is highlighted at its first case-insensitive match. An empty
			// keyword is contained in every name.
			if ((groupName != null) && (groupName.toLowerCase().contains(search_word.toLowerCase()))) {
				holder.tv1.setText(getHighLightText(groupName, search_word));
			}
			else{
				holder.tv1.setText(groupName);
			}
			// 拼音不匹配时显示不带高亮的名字
			if ((uNamePy == null ) || !(uNamePy.toLowerCase().contains(search_word.toLowerCase()))){
				holder.tv1.setText(groupName);
			}
			
			Log.i("tv1", holder.tv1.getText().toString());
			
			return convertView;
		}

		/**
		 * Wraps the first case-insensitive match in underline and red font tags, then parses the
		 * result with Html.fromHtml. Example: content "Alice" with target "li" gives start 1 and
		 * end 3, producing "A", the tagged "li", then "ce". The target must occur in content, or
		 * start is -1 and substring throws.
		 */
		private  CharSequence getHighLightText(String content,
				String targetString) {
			int start = content.toLowerCase().indexOf(
					targetString.toLowerCase());
			int end = start + targetString.length();
			String part1 = content.substring(0, start);
			String part2 = content.substring(end, content.length());
			String H1 = "<u><font color=#FF0000>";
			String H2 = "</font></u>";
			String showString = part1 + H1
					+ content.substring(start, end) + H2 + part2;
			return Html.fromHtml(showString);
		}

	}
	

	/**
	 * Caches one contact row's views: the name text, divider, row background, selection icon and
	 * avatar text.
	 */
	class ViewHolder {
		TextView tv1;
		View  view_4;
		RelativeLayout fu_re;
		ImageView select_click;
		TextView icon;
	}


}
