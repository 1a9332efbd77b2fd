/*
 * Shows a group-call tab as an expandable list with three headings: permanent groups, custom
 * groups, and an entry that starts a temporary group call. On creation it registers a broadcast
 * receiver, puts the list layout into the tab, wires the click handlers, and loads data. Permanent
 * groups come from GroupListUtil and custom groups from the current UserAgent; both become row
 * maps sorted by CompareUtil, and a SET_ADAPTER message to the handler installs the adapter. Most
 * broadcasts become handler messages that refresh rows or show toasts. A group-rename broadcast
 * only stores the renamed group, which is applied when a later modify-success message arrives.
 */
package com.ralrebex.sipua.z106w.ui.addressbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.customgroup.CompareUtil;
import com.ralrebex.customgroup.CustomGroupManager;
import com.ralrebex.customgroup.CustomGroupUtil;
import com.ralrebex.customgroup.PttCustomGrp;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.ui.lowsdk.GroupListUtil;
import com.ralrebex.sipua.z106w.fw.ui.DefaultTabLayoutLifecycleHandler;
import com.ralrebex.sipua.z106w.fw.ui.TabContentLayout;
import com.ralrebex.sipua.z106w.service.LoadingAnimationUtil;
import com.ralrebex.sipua.z106w.service.PttGroupService;
import com.ralrebex.sipua.z106w.service.PttUserService;
import com.ralrebex.sipua.z106w.ui.Z106WMakeTmpGrpCallActivity;
import com.ralrebex.sipua.z106w.ui.Z106wSelectPersonsActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dratevan.tools.GroupListInfo;

/**
 * Holds both the views found in the tab's content layout and the data snapshots the list rows are
 * built from. The receiver, the handler and the adapter all read and replace these shared fields.
 */
public class Z106WTabGroup extends DefaultTabLayoutLifecycleHandler{

	private static final String TAG = Z106WTabGroup.class.getSimpleName();
	
	/**
	 * Values of Message.what sent to the handler. The receiver chooses one for each broadcast
	 * action, and setAdapter posts SET_ADAPTER.
	 */
	private static final int UPDATE_RESULT = 0;
	private static final int MODIFY_RESULT = 1;
	private static final int TIME_OUT = 2;
	private static final int UPDATE_PERMANETN_GROUP_INFO = 3;
	private static final int SET_ADAPTER = 4;
	
	/**
	 * Built and registered once in initCustomGroupStateReceiver.
	 */
	private IntentFilter intentFilter;
	private CustomGroupStateReceiver customGroupStateReceiver;
	private Context mContext;
	private TextView right;
	private TextView left;
	private ExpandableListView expandableListView;
	/**
	 * Heading labels in the fixed order permanent, custom, temporary. Positions 0, 1 and 2 of this
	 * list are the group positions tested in the click handlers and the adapter.
	 */
	private List<String> groupData;
	/**
	 * One map per permanent group, with keys curGrp_name, curGrp_ID and curGrp_member_count. The
	 * child click handler indexes it by child position, so its order must match the rows the
	 * adapter shows.
	 */
	private List<Map<String, String>> permanentGrpData;
	/**
	 * Custom-group rows with the same three keys as the permanent rows, sorted by CompareUtil
	 * before use.
	 */
	private List<Map<String, String>> customGrpData;
	private GrpInfoAdapter grpInfoAdapter;
	private View contentView;
	private LinearLayout bottomLayout;
	private ImageView iv_icon;
	private TextView tv_group_type;
	/**
	 * The tab layout given to onContentLayoutCreate, kept so the right soft key can finish the
	 * hosting activity.
	 */
	TabContentLayout Layout;
	private View mLoadView;
	private Animation mProgressAnimation;
	private View bottomView;
	private UserAgent userAgent;
	/**
	 * Permanent groups as returned by GroupListUtil, mapped to their member lists. Only entries
	 * whose PttGrp type is 0 become rows.
	 */
	private HashMap<PttGrp, ArrayList<GroupListInfo>> permanentGroups = new HashMap<PttGrp, ArrayList<GroupListInfo>>();
	/**
	 * Custom groups keyed by group number. modifyCustomGroupMap looks entries up with
	 * getGroupNum(), and the child click handler reaches them through customMap, which maps a name
	 * to a number.
	 */
	private Map<String, PttCustomGrp> customGroups = new LinkedHashMap<String, PttCustomGrp>();
	/**
	 * Member lists of permanent groups keyed by group ID. getPermanentChildrenData adds or
	 * replaces entries and never clears the map. The child click handler passes these lists on.
	 */
	private Map<String, ArrayList<GroupListInfo>> permanentGrpMap = new HashMap<String, ArrayList<GroupListInfo>>();
	/**
	 * Custom group name mapped to group number. Because names are keys, two custom groups with the
	 * same name resolve to a single number.
	 */
	private Map<String, String> customMap = new HashMap<String, String>();
	/**
	 * Group last reported by the rename broadcast. The MODIFY_RESULT success branch applies it,
	 * together with newGrpName, in modifyCustomGroupMap.
	 */
	private PttCustomGrp modifiedCustomGrp = new PttCustomGrp();
	/**
	 * New name carried by the rename broadcast; it stays empty until such a broadcast arrives.
	 */
	private String newGrpName = "";
	/**
	 * Public action name, so other components can ask this tab to reload its permanent-group rows.
	 */
	public static final String CUSTOM_GROUP_ACTION_UPDATE_PERMANENT_GROUP_INFO = "custom_group_action_UPDATE_PERMANENT_GROUP_INFO";
	private static final String ACTION_MODIFY_GROUP_NAME = "com.ralrebex.sipua.custom_group_modifiedCustomGrp";
	
	
	/**
	 * Order matters here. addMemberListView creates expandableListView and bottomView, which
	 * initListener and getAdapterData's loading view need, so it must run before them. A null
	 * tabLayout leaves the handler completely uninitialised.
	 */
	@Override
	public void onContentLayoutCreate(TabContentLayout tabLayout) {
		if(tabLayout != null){
			Layout = tabLayout;
			contentView = tabLayout.getContentView();
			mContext = tabLayout.getContext();
			initCustomGroupStateReceiver();
			goneAllMember();
			addMemberListView();
			initListener();
			getAdapterData();
		}
	}
	
	/**
	 * Requests focus for the list on resume. setExpandableListViewAdapter requests it again once
	 * rows exist.
	 */
	@Override
	public void onContentLayoutResume(TabContentLayout tabLayout) {
		super.onContentLayoutResume(tabLayout);
		if(expandableListView != null){
			expandableListView.requestFocus();
		}
	}
	
	/**
	 * Hides the all-contacts section of the shared layout, so only the group list shows in this
	 * tab.
	 */
	private void goneAllMember() {
		LinearLayout allMember=(LinearLayout) contentView.findViewById(R.id.z106w_addressbook_allcontact_layout_id);
		allMember.setVisibility(View.GONE);
	}
	
	/**
	 * Replaces whatever is in the bottom area with the inflated group-list layout and binds the
	 * two soft keys below it.
	 */
	private void addMemberListView() {
		bottomLayout = (LinearLayout)contentView.findViewById(R.id.z106w_bottomLayout);
		bottomLayout.removeAllViews();
		bottomView = View.inflate(mContext, R.layout.z106w_contact_custom_group, null);
		expandableListView = (ExpandableListView)bottomView.findViewById(R.id.grp_list);
		
		// bottomLayout's current width and height are used for this first add. If the layout has
		// not been measured yet, both can be 0.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bottomLayout.getWidth(),bottomLayout.getHeight());
		bottomLayout.addView(bottomView, params);
		// A view that already has a parent cannot be added again, so the view is detached before
		// it is re-added with MATCH_PARENT parameters. Without this, the second addView would
		// throw.
		removeSelfFromParent(bottomView);
		AbsListView.LayoutParams params1 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.MATCH_PARENT);
		bottomLayout.addView(bottomView, params1);
		left = (TextView) contentView.findViewById(R.id.neutral_left);
		right = (TextView) contentView.findViewById(R.id.neutral_right);
		left.setText(R.string.menus);
		
		// The left soft key opens the same menu as the hardware menu key.
		left.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				Log.i("mainTrace","left setOnClickListener");
				onMenuDown();
			}
			
		});
		// The right soft key closes the whole tab activity rather than only this tab.
		right.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Log.i("mainTrace","right setOnClickListener");
				if(Layout != null){
					Layout.getBasicTabActivity().finish();
				}
			}
		});
	}
	/**
	 * Child clicks open the member list screen; heading clicks either start the temporary-call
	 * flow or swap the arrow icon.
	 */
	private void initListener(){
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
		     @Override
		     public boolean onChildClick(ExpandableListView parent, View v,
		       int groupPosition, int childPosition, long id) {
		    	 Intent intentToGrpInfoList = new Intent(mContext, Z106wGroupMemberListActivity.class);
				 // The group name is read back from the row's own TextView, so custom groups are
				 // looked up by the text that is displayed.
				 TextView tv_grp_name = (TextView)v.findViewById(R.id.grp_name);
				 String currentGrpName = tv_grp_name.getText().toString().trim();
				 String currentGrpNum = "";
				 Bundle bundle = new Bundle();
				 bundle.putString("grp_name", currentGrpName);
				 if(groupPosition == 0){ //表示点击的是固定组列表的成员
					 // A click on a row that permanentGrpData no longer covers is consumed without
					 // opening anything. Returning true means the list does nothing further with
					 // it.
					 if(permanentGrpData == null || permanentGrpData.size() <= 0 || permanentGrpData.size() <= childPosition){
						 return true;
					 }
					 bundle.putString("grp_type", "permanent");
					 String grpID = permanentGrpData.get(childPosition).get("curGrp_ID");
					 bundle.putString("curGrp_ID", grpID);
					 Logger.info(TAG, "Current fix group id, grpID = %s", grpID);
					 // If grpID has no entry in permanentGrpMap, null is put into the bundle.
					 bundle.putSerializable("permanent_member_info", (Serializable)permanentGrpMap.get(grpID));
				 }else if(groupPosition == 1){ //表示点击的是自定义组列表里的成员
					 bundle.putString("grp_type", "custom");
					 // Used only for the log line. The bundle gets the group object itself,
					 // resolved as name to number through customMap and then number to group
					 // through customGroups.
					 currentGrpNum = userAgent.getCustomGroupMap().get(currentGrpName);
					 customMap = userAgent.getCustomGroupMap();
					 Logger.info(TAG, "Current custom group id, grpID = %s", currentGrpNum);
					 bundle.putSerializable("custom_member_info", (Serializable)customGroups.get(customMap.get(currentGrpName)));
				 }
				 intentToGrpInfoList.putExtras(bundle);
				 mContext.startActivity(intentToGrpInfoList);
		         return true;
		     }
		     
		}); 
		
		
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// The temporary heading has no children. Clicking it opens person selection with a
				// name made of the temp-call label, a dash and the current millisecond count, so
				// names differ between clicks.
				if(groupPosition == 2){ //临时组
					Intent intent = new Intent();
					intent.putExtra("tempGroupName", mContext.getResources().getString(R.string.temp_group_call)+"-"+System.currentTimeMillis());
					intent.putExtra("com.ralrebex.extra.BASIC_TITLE", mContext.getResources().getString(R.string.custom_grp_add));
					intent.setClass(mContext, Z106wSelectPersonsActivity.class);
					mContext.startActivity(intent);
				}else{
					// isGroupExpanded reports the state before the click. A collapsed group that
					// is about to expand therefore gets the down arrow, and an expanded one gets
					// the right arrow.
					if(parent.isGroupExpanded(groupPosition)){
						v.findViewById(R.id.iv_icon).setBackgroundResource(R.drawable.right_arrow);
						Logger.info(TAG, "onGroupClick right_arrow");
					}else{
						v.findViewById(R.id.iv_icon).setBackgroundResource(R.drawable.down_arrow);
						Logger.info(TAG, "onGroupClick down_arrow");
					}
				}
				// Returning false lets ExpandableListView go on with its own expand or collapse
				// handling after the icon change.
				return false;
			}
			
		});
		
		
	}
	/**
	 * Every action in this filter is handled in CustomGroupStateReceiver. The registration is
	 * undone in onContentLayoutDestory.
	 */
	private void initCustomGroupStateReceiver() {
		customGroupStateReceiver = new CustomGroupStateReceiver();
		intentFilter = new IntentFilter();
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_SUCCESS);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_FAILURE);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO);
		intentFilter.addAction("update_fix_and_custom_group_members_info");
		intentFilter.addAction(CUSTOM_GROUP_ACTION_UPDATE_PERMANENT_GROUP_INFO);
		intentFilter.addAction(ACTION_MODIFY_GROUP_NAME);
		intentFilter.addAction("com.ralrebex.sipua.ui_groupcall.all_groups_change");
		intentFilter.addAction("com.ralrebex.sipua_grouplist_update_over");
		mContext.registerReceiver(customGroupStateReceiver, intentFilter);
	}
	
	/**
	 * Translates each broadcast into a handler message. Two actions instead act right away and
	 * send nothing: the rename stores state, and the fix-and-custom update rebuilds the adapter
	 * data.
	 */
	public class CustomGroupStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				// A recycled Message from the global pool. Each branch that falls through to
				// sendMessage sets its what value.
				Message message = Message.obtain();
				if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_SUCCESS)) {
					message.what = MODIFY_RESULT;
					message.arg1 = 1;
				} else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_FAILURE)) {
					message.what = MODIFY_RESULT;
					message.arg1 = 0;
					// A failure broadcast without a reasonCode extra is treated as code 488, which
					// leads to the generic failure toast.
					message.arg2 = intent.getIntExtra("reasonCode", 488);
				} else if (action.equals(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT)){
					message.what = TIME_OUT;
				} else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED) || 
						action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO)) {
					message.what = UPDATE_RESULT;
				} else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO)){
					message.what = UPDATE_RESULT;
				} else if (action.equals(CUSTOM_GROUP_ACTION_UPDATE_PERMANENT_GROUP_INFO)){
					message.what = UPDATE_PERMANETN_GROUP_INFO;
				} else if(action.equals(ACTION_MODIFY_GROUP_NAME)){
					// Only stores the rename. It takes effect when a modify-success broadcast
					// produces MODIFY_RESULT with arg1 1.
					modifiedCustomGrp = (PttCustomGrp)intent.getSerializableExtra("modifiedCustomGrp");
					newGrpName = intent.getStringExtra("groupname");
					return;
				} else if(action.equals("com.ralrebex.sipua.ui_groupcall.all_groups_change")
						|| action.equals("com.ralrebex.sipua_grouplist_update_over")){
					message.what = UPDATE_PERMANETN_GROUP_INFO;
				} else if(action.equals("update_fix_and_custom_group_members_info")){
					Logger.info(TAG, "Calling setAdapterData()");
					// Runs on the receiver's thread. setAdapter then posts SET_ADAPTER, so the
					// adapter is still installed through the handler.
					setAdapterData();
					return;
				}
				handler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs this object. Every view change triggered by a broadcast passes through here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_RESULT:
				// Removes the loading view and rebuilds only the custom-group rows.
				dismissLoadingView();
				refreshAdapter();
				break;
			case MODIFY_RESULT:
				// arg1 0 means failure. Codes 450 and 453 get a specific message from
				// CustomGroupUtil; any other code, including the default 488, gets the generic
				// failure toast.
				if (msg.arg1 == 0) {
					int reasonCode = msg.arg2;
					if (reasonCode == 450 || reasonCode == 453) {
						CustomGroupUtil.getInstance().showFailureReason(mContext, reasonCode);
					} else {
						MessageBoxBuilder.showToast(mContext, R.string.modify_failure);
					}
				} else if (msg.arg1 == 1) {
					MessageBoxBuilder.showToast(mContext, R.string.modify_success);
					// The stored rename is written into the UserAgent's maps first, so that
					// refreshAdapter reads the new name.
					modifyCustomGroupMap();
					refreshAdapter();
				}
				break;
			case TIME_OUT :
				MessageBoxBuilder.showToast(mContext, R.string.time_out);
				break;
			case UPDATE_PERMANETN_GROUP_INFO :
				updatePermanentGroupInfo();
				break;
			case SET_ADAPTER :
			    // Replaces the adapter with a new one built from the latest groupData,
			    // permanentGrpData and customGrpData. Expansion state is lost in the process.
			    Logger.info(TAG, "fix group2, permanentGrpData = %s", permanentGrpData == null ? "is null":permanentGrpData.toString());
			    dismissLoadingView();
			    setExpandableListViewAdapter();
				break;
			default:	
			}
		}
	};
	/**
	 * Describes this tab's layout, title and icon. The tab is enabled only if SIP registration had
	 * succeeded when the parameters were created.
	 */
	@Override
	public TabContentLayout.TabParams createTabParams(Context context) {
		TabContentLayout.TabParams params = new TabContentLayout.TabParams();
		params.setContentViewId(R.layout.z106w_groupcall_activity);
		params.setTitle(context.getResources().getString(R.string.z106w_addressbook_groupcall_groupcalls));
		params.setTitleIcon(context.getResources().getDrawable(R.drawable.z106w_contact_selector));
		params.setEnable(PttUserService.getService().isRegisterSuccessed());
		return params;
	}

	@Override
	public void destroyTabParams(TabContentLayout tabLayout) {
	}

	/**
	 * Setting the receiver to null makes a second destroy call skip unregisterReceiver, which
	 * would throw for a receiver that is no longer registered.
	 */
	@Override
	public void onContentLayoutDestory(TabContentLayout tabLayout) {
		if(mContext != null && customGroupStateReceiver != null){
			mContext.unregisterReceiver(customGroupStateReceiver);
			customGroupStateReceiver = null;
		}
	}

	 /**
	  * Detaches a view from its parent ViewGroup. Null views and views without a ViewGroup parent
	  * are left untouched.
	  */
	 private void removeSelfFromParent(View view){
	 	if(view != null){
	 		ViewParent parent = view.getParent() ;
	 		if(parent != null && (parent instanceof ViewGroup)){
	 			ViewGroup group = (ViewGroup) parent ;
	 			group.removeView(view) ;
	 		}
	 	}
	 }
	 
	/**
	 * Takes fresh snapshots of both group sources and shows the spinner; the list stays hidden
	 * until SET_ADAPTER is handled. The registered-and-empty check only writes a log line.
	 */
	public void getAdapterData(){
			userAgent = Receiver.GetCurUA(); 
			permanentGroups = GroupListUtil.getFixGroupListsMap();
			customGroups = userAgent.getAllCustomGroups();
			showLoadingView(); 
			if(permanentGroups != null && permanentGroups.size() == 0
					&& Receiver.engine(SipUAApp.getAppContext()).isRegistered()){
				Logger.info(TAG, "request getIntercomGroup...");
			}
			setAdapter();
		}

	/**
	 * A new adapter is built on every call. The default group indicator is turned off because
	 * getGroupView draws its own arrow icon.
	 */
	private void setExpandableListViewAdapter() {
		grpInfoAdapter = new GrpInfoAdapter(mContext, groupData, permanentGrpData, customGrpData);
		expandableListView.setAdapter(grpInfoAdapter);
		expandableListView.setGroupIndicator(null);
		// the list takes the focus that onContentLayoutResume asked for while it was still empty (not focusable)
		expandableListView.requestFocus();
	}
	 
	/**
	 * Built from string resources each time. The order fixes the positions 0 to 2 that the rest of
	 * the class relies on.
	 */
	private List<String> getGroupData() {
		  List<String> groupData = new ArrayList<String>();
		  groupData.add(mContext.getResources().getString(R.string.permanent_grp));
		  groupData.add(mContext.getResources().getString(R.string.custom_grp));
		  groupData.add(mContext.getResources().getString(R.string.make_temp_group_call));
		  return groupData;
	}
	 
	/**
	 * Builds one row per PttGrp of type 0 and fills permanentGrpMap along the way. Any exception
	 * is logged and swallowed, so the rows built up to that point are returned. Example: three
	 * entries, of which one has type 0 and five members, give a single row with
	 * curGrp_member_count "5". HashMap iteration order is arbitrary, so callers sort the result.
	 */
	private synchronized List<Map<String, String>> getPermanentChildrenData(HashMap<PttGrp, ArrayList<GroupListInfo>> permanentGroups) {
		  List<Map<String, String>> permanentGrpData = new ArrayList<Map<String,String>>();
		  try{
			if(!permanentGroups.isEmpty()){
					  Set<Map.Entry<PttGrp, ArrayList<GroupListInfo>>> permanentGrpEntry = permanentGroups.entrySet();
					  Iterator<Map.Entry<PttGrp, ArrayList<GroupListInfo>>> permanentGrpIt = permanentGrpEntry.iterator();
					  while(permanentGrpIt.hasNext()){
						  Map.Entry<PttGrp, ArrayList<GroupListInfo>> permanentGrpEntryIn = permanentGrpIt.next();
						  PttGrp pttGrp = permanentGrpEntryIn.getKey();
						  Logger.info(TAG, "pttGrp = %s", (pttGrp == null ? "is null":pttGrp.getType()));
						  if(pttGrp != null && pttGrp.getType() == 0){
							  ArrayList<GroupListInfo> grpInfos = permanentGrpEntryIn.getValue();
							  permanentGrpMap.put(pttGrp.getGrpID(), grpInfos);
							  Map<String, String> map = new HashMap<String, String>();
							  map.put("curGrp_name", pttGrp.getGrpName());
							  map.put("curGrp_ID", pttGrp.getGrpID());
							  // A null member list is shown as a count of "0" rather than failing.
							  map.put("curGrp_member_count", (grpInfos == null ? 0:grpInfos.size())+"");
							  permanentGrpData.add(map);
							  Logger.info(TAG, "permanentGrpData.size = %s", permanentGrpData.size());
						  }
					  }
			  }
		   }catch(Exception e){
			   Logger.info(TAG,"exception = %s",e.getMessage());
		   }
		  
		  if(permanentGrpData != null && permanentGrpData.size() > 0){
		  }
		  return permanentGrpData;
	}
	 
	 
	/**
	 * Iterates over a LinkedHashMap copy, which keeps the source map's order and leaves the
	 * caller's map untouched. Example: a group with three entries in getMember_list() yields a row
	 * with count "3".
	 */
	private List<Map<String, String>> getCustomChildrenData(Map<String, PttCustomGrp> customGroupsTemp) {
		  LinkedHashMap<String, PttCustomGrp> customGroups = new LinkedHashMap<String, PttCustomGrp>(customGroupsTemp);
		  List<Map<String, String>> customGrpData = new ArrayList<Map<String,String>>();
		  PttCustomGrp pttCustomGrp;
		  if(!customGroups.isEmpty()){
					  Set<Map.Entry<String, PttCustomGrp>> customGrpEntry = customGroups.entrySet();
					  Iterator<Map.Entry<String, PttCustomGrp>> customGrpIt = customGrpEntry.iterator();
					  while(customGrpIt.hasNext()){
						  Map.Entry<String, PttCustomGrp> customGrpEntryIn = customGrpIt.next();
						  pttCustomGrp = customGrpEntryIn.getValue();
						  Map<String, String> map = new HashMap<String, String>();
						  map.put("curGrp_name", pttCustomGrp.getGroupName());
						  map.put("curGrp_ID", pttCustomGrp.getGroupNum());
						  map.put("curGrp_member_count",  + pttCustomGrp.getMember_list().size() +"");
						  customGrpData.add(map);
					  }
			  
		  } 
		  if(customGrpData != null && customGrpData.size() > 0){
		  }
		  return customGrpData;
	}

	/**
	 * Reloads custom groups and customMap from the current UserAgent and swaps only the adapter's
	 * custom rows; the permanent rows are left as they are. The rows are replaced only if an
	 * adapter already exists.
	 */
	private void refreshAdapter(){
		userAgent = Receiver.GetCurUA();
		customGroups = userAgent.getAllCustomGroups();
		customMap = userAgent.getCustomGroupMap();
		if(grpInfoAdapter != null && customGroups != null){
			grpInfoAdapter.customList = CompareUtil.getInstance().sortByGrpOrder(getCustomChildrenData(customGroups));
			grpInfoAdapter.notifyDataSetChanged();
			// Focus is requested in touch mode only when the list has at least one visible item.
			if(expandableListView.getCount() > 0){
				expandableListView.requestFocusFromTouch();
			}
		}
	}
	
	// 用新组名更新本地保存的自定义组信息
	private void modifyCustomGroupMap(){
		// Covers the case where no refresh has set userAgent yet.
		if(userAgent == null){
			userAgent = Receiver.GetCurUA();
		}
		Map<String, PttCustomGrp> customGrpMap = userAgent.getAllCustomGroups();
		Map<String, String> map = userAgent.getCustomGroupMap();
		// The rename is applied only if the stored group's number is still a key of the
		// UserAgent's group map. Example: number 100 renamed from A to B stores the group under
		// 100 with name B. The old name A is passed to removeElementByKey2 with the name map, and
		// then B is mapped to 100 before both maps are written back.
		if(modifiedCustomGrp != null){
			String groupNum = modifiedCustomGrp.getGroupNum();
			String groupName = modifiedCustomGrp.getGroupName();
			if(customGrpMap.containsKey(groupNum)){
				modifiedCustomGrp.setGroupName(newGrpName);
				customGrpMap.put(groupNum, modifiedCustomGrp);
				CustomGroupUtil.getInstance().removeElementByKey2(groupName, map);
				map.put(newGrpName, groupNum);
				userAgent.updateAllCustomGroups(customGrpMap);
				userAgent.updateCustomGroupMap(map);
			}
		}
		// Called on every success message, even when no stored rename matched.
		CustomGroupUtil.getInstance().updateTalkBack(mContext);
	}
	
	/**
	 * Refetches permanent groups and replaces only the adapter's permanent rows. Like
	 * refreshAdapter, it does nothing until an adapter exists.
	 */
	private void updatePermanentGroupInfo(){
		permanentGroups = GroupListUtil.getFixGroupListsMap();
		if(grpInfoAdapter != null && permanentGroups != null){
			grpInfoAdapter.permanentList = CompareUtil.getInstance().sortByGrpOrder(getPermanentChildrenData(permanentGroups));
			grpInfoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows the spinner's container and hides the list. The started animation is kept so
	 * dismissLoadingView can cancel it.
	 */
	private void showLoadingView(){
		mLoadView= bottomView.findViewById(R.id.z106w_group_loading_progress);
		if(mLoadView.getParent() != null){
			((ViewGroup) mLoadView.getParent()).setVisibility(View.VISIBLE);
		}
		if(expandableListView != null){
			expandableListView.setVisibility(View.GONE);
		}
		mProgressAnimation = LoadingAnimationUtil.startAnim(mContext, mLoadView);
	}
	
	/**
	 * Reverses showLoadingView: hides the spinner container, shows the list again, and stops the
	 * animation.
	 */
	private void dismissLoadingView(){
		if(mLoadView != null && mLoadView.getParent() != null){
			((ViewGroup) mLoadView.getParent()).setVisibility(View.GONE);
		}
		if(expandableListView != null){
			expandableListView.setVisibility(View.VISIBLE);
		}
		mProgressAnimation.cancel();
		if(mLoadView != null){
			mLoadView.clearAnimation();
		}
	}
	/**
	 * Builds the headings and the sorted rows on the calling thread, then posts SET_ADAPTER so
	 * that the adapter is installed on the handler's thread.
	 */
	private void setAdapter() {
		
		Log.i("Z106wTabGroup",customGroups.toString());
		customMap = userAgent.getCustomGroupMap();
		groupData = getGroupData();
		permanentGrpData = CompareUtil.getInstance().sortByGrpOrder(getPermanentChildrenData(permanentGroups));
		customGrpData = CompareUtil.getInstance().sortByGrpOrder(getCustomChildrenData(customGroups));
		
		Logger.info(TAG, "fix group, permanentGrpData = %s", permanentGrpData == null ? "is null":permanentGrpData.toString());
		Logger.info(TAG, "custom group, customGrpData = %s", customGrpData.toString());
				  
		handler.sendMessage(handler.obtainMessage(SET_ADAPTER));   
	}
	
	/**
	 * Refetches both group sources but reuses the UserAgent obtained earlier, then rebuilds the
	 * rows through setAdapter.
	 */
	private void setAdapterData(){
		permanentGroups = GroupListUtil.getFixGroupListsMap();
		customGroups = userAgent.getAllCustomGroups();
		setAdapter();
	}
	
	/**
	 * Only headings 0 and 1 have children, taken from permanentList and customList. Heading 2
	 * always reports zero children.
	 */
	public class GrpInfoAdapter extends BaseExpandableListAdapter{
		  private Context context;
		  private List<String> groupList = new ArrayList<String>();
		  /**
		   * The outer class replaces this list and the one below directly and then calls
		   * notifyDataSetChanged, instead of building a new adapter.
		   */
		  private List<Map<String, String>> permanentList = new ArrayList<Map<String,String>>();
		  private List<Map<String, String>> customList = new ArrayList<Map<String,String>>();

		  public GrpInfoAdapter(Context context, List<String> groupData
				  , List<Map<String, String>> permanentList, List<Map<String, String>> customList) {
		   this.context = context;
		   this.groupList = groupData;
		   this.permanentList = permanentList;
		   this.customList = customList;
		  }

		  public int getGroupCount() {
		   return groupList.size();
		  }

		  public int getChildrenCount(int groupPosition) {
		   int childCount = 0;
		   if(groupPosition == 0){
			   if(permanentList != null){
				   childCount = permanentList.size();
			   }  
		   }else if(groupPosition == 1){
			   if(customList != null){
				   childCount = customList.size();
			   }    
		   }
		   return childCount;
		  }

		  public Object getGroup(int groupPosition) {
		   return groupList.get(groupPosition);
		  }

		  /**
		   * Heading 2 returns a boxed 0. Since getChildrenCount gives 0 for it, the list never
		   * asks for such a child.
		   */
		  public Object getChild(int groupPosition, int childPosition) {
		   return groupPosition == 0 ? permanentList.get(childPosition) 
				   : (groupPosition == 1 ? customList.get(childPosition)
				   : (groupPosition == 2 ? 0 : null));
		  }
		  
		  public long getGroupId(int groupPosition) {
		   return groupPosition;
		  }

		  public long getChildId(int groupPosition, int childPosition) {
		   return childPosition;
		  }

		  /**
		   * IDs are plain positions, so they do not follow a row when the lists are reordered.
		   */
		  public boolean hasStableIds() {
		   return false;
		  }

		  /**
		   * Reuses a recycled heading view when there is one. It also stores the found views in
		   * the outer fields tv_group_type and iv_icon. The temporary heading's icon background is
		   * not set here.
		   */
		  public View getGroupView(int groupPosition, boolean isExpanded,
		    View convertView, ViewGroup parent) {
		   if (convertView == null) {
		    convertView = createGroupView();
		   }
		   tv_group_type = (TextView) convertView.findViewById(R.id.tv_group_type);
		   iv_icon =  (ImageView) convertView.findViewById(R.id.iv_icon);
		   if(groupPosition != 2){
			   if(isExpanded){//isExpanded代表是点击展开后的箭头显示 ，展开后应该是向下的箭头
				   iv_icon.findViewById(R.id.iv_icon).setBackgroundResource(R.drawable.down_arrow);
			   }else{
				   iv_icon.findViewById(R.id.iv_icon).setBackgroundResource(R.drawable.right_arrow);
			   }
		   }
		   tv_group_type.setText(groupList.get(groupPosition));
		   // These tags mark a heading row: the grp_name slot holds the group position and the
		   // grp_count slot holds -1, while child rows hold the child position there.
		   convertView.setTag(R.id.grp_name, groupPosition);
		   convertView.setTag(R.id.grp_count, -1);
		   return convertView;
		  }

		  private View createGroupView() {
		   return LayoutInflater.from(context).inflate(R.layout.expandable_group, null);
		  }

		  /**
		   * A ViewHolder caches the two TextViews, so recycled rows skip the findViewById calls.
		   * Rows outside groups 0 and 1 keep an empty name and count.
		   */
		  public View getChildView(int groupPosition, int childPosition,
		    boolean isLastChild, View convertView, ViewGroup parent) {
		   ViewHolder viewHolder;
		   if (convertView == null) {
		    viewHolder = new ViewHolder();
		    convertView = LayoutInflater.from(context).inflate(
		      R.layout.z106w_contact_grp_name_list, null);
		    viewHolder.grp_name = (TextView) convertView.findViewById(R.id.grp_name);
		    viewHolder.grp_count = (TextView) convertView.findViewById(R.id.grp_count);
		    convertView.setTag(viewHolder);
		    convertView.setTag(R.id.grp_name, groupPosition);
		    convertView.setTag(R.id.grp_count, childPosition);
		   } else {
		    viewHolder = (ViewHolder) convertView.getTag();
		   }
		   String grp_name = "";
		   String grp_count = "";
		   if(groupPosition == 0){
			   grp_name = permanentList.get(childPosition).get("curGrp_name");
			   grp_count = permanentList.get(childPosition).get("curGrp_member_count");
		   }else if(groupPosition == 1){
			   grp_name = customList.get(childPosition).get("curGrp_name");
			   grp_count = customList.get(childPosition).get("curGrp_member_count");
		   }
		  
		   viewHolder.grp_name.setText(grp_name);
		   // Example: a member count of "5" is shown as "5" followed by the person label.
		   viewHolder.grp_count.setText(grp_count+context.getResources().getString(R.string.person));
		   return convertView;
		  }

		  /**
		   * All children are selectable, which allows the child click listener to fire.
		   */
		  public boolean isChildSelectable(int groupPosition, int childPosition) {
		   return true;
		  }
	}
	
	/**
	 * Caches a child row's two TextViews, attached as the row's default tag.
	 */
	private static class ViewHolder {
		  private TextView grp_name;
		  private TextView grp_count;
	}
	
	/**
	 * The menu offers only two entries, new custom group and contact search. Both are launched
	 * through the application context and so need FLAG_ACTIVITY_NEW_TASK.
	 */
	@Override
	public void onMenuDown(){
		super.onMenuDown();
		MenuBoxBuilder boxBuilder = new MenuBoxBuilder(mContext);
		boxBuilder.setMenuItems(
				new String[]{mContext.getResources().getString(R.string.new_custom_group),mContext.getResources().getString(R.string.search_Contact)})
		                  .addOnMenuItemSelectedListener(new MenuBoxBuilder.OnMenuItemSelectedListener() {		
							@Override
							public void onSelected(int index,  String itemText) {
								if (itemText.equals(mContext.getResources().getString(R.string.new_custom_group))) {
									final UserAgent ua = Receiver.GetCurUA();
									if (ua != null) {
										// Creating a new custom group is allowed only while the
										// count is below 20: a count of 19 opens the screen, and
										// 20 shows the error toast. Without a UserAgent, nothing
										// happens.
										int count = ua.getCustomGrpBySelfNum();
										if (count < 20) {
											Intent intent = new Intent(SipUAApp.getAppContext(), Z106wNewCustomGroupActivity.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											SipUAApp.getAppContext().startActivity(intent);
										} else {
											MessageBoxBuilder.showToast(mContext, R.string.create_custom_grp_error);
										}
									}
							    
								} else if (itemText.equals(mContext.getResources().getString(R.string.search_Contact))) {
									Intent intent = new Intent(SipUAApp.getAppContext(), Z106wSearchContactActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									SipUAApp.getAppContext().startActivity(intent);
									
								} else if (itemText.equals(mContext.getResources().getString(R.string.make_temp_group_call))) {
								    Intent intent=new  Intent(mContext, Z106WMakeTmpGrpCallActivity.class);
								    intent.putExtra("com.ralrebex.extra.BASIC_TITLE", mContext.getResources().getString(R.string.make_temp_group_call));
								    mContext.startActivity(intent);
								}else if (itemText.equals(mContext.getResources().getString(R.string.switch_group))) {
									
								}
							}
						}).build().show(StdMenuBoxActivity.class);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
	
	/**
	 * Group chosen for switching. switchPttGroup reads it and does nothing while it is null.
	 */
	private PttGrp mCurrentSelectPttGrp = null;
	
	/**
	 * Asks PttGroupService to change the current group only when the chosen group differs from the
	 * UserAgent's current one according to equals.
	 */
	private void switchPttGroup(){
		if(mCurrentSelectPttGrp != null){
			PttGrp currentPttGrp = Receiver.GetCurUA().GetCurGrp();
			if(!mCurrentSelectPttGrp.equals(currentPttGrp)){
				PttGroupService.getService().changeCurrentPttGroup(mCurrentSelectPttGrp);
			}
		}
	}
}
