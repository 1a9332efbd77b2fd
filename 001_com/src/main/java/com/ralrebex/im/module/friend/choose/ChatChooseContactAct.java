/*
 * Lets the user pick people for a new discussion group, for an invite into an existing group or
 * discussion, or for a new manager when handing a group over. In pick mode three tabs share one
 * ListView. Departments and talk groups are rows of string maps whose "isChecked" value is "true"
 * or "false", while contacts are FriendListBean objects; setTabisChecked keeps a name checked in
 * every tab at once, and a search box filters one combined name index. The finish button expands
 * checked departments and talk groups into member beans, gathers the checked ids, and then returns
 * them as a result, sends a join request, or asks FriendManager to create a discussion behind a
 * confirmation dialog. In transfer mode one member is chosen, and two dialogs lead to a quit
 * request carrying the new manager id. initIntent must run before init, and contacts load only
 * once the IM service is bound.
 */
package com.ralrebex.im.module.friend.choose;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.MessageManager;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.GroupOperator;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.request.group.CreateGroupRequest;
import com.belritia.arrow.core.httprequest.request.group.JoinGroupRequest;
import com.belritia.arrow.core.httprequest.request.group.QuitGroupRequest;
import com.belritia.arrow.core.httprequest.result.BaseResBean;
import com.belritia.arrow.core.httprequest.result.ResultOfCreateGroup;
import com.belritia.arrow.core.message.info.group.SendGroupCreaterUpdateRequest;
import com.belritia.im.kit.base.ArrowIMActManager;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.common.dialog.ArrowIMCommonDialog;
import com.belritia.im.kit.db.SearchDBManager;
import com.belritia.im.kit.model.chat.ArrowChatBean;
import com.belritia.im.kit.model.friend.FriendListBean;
import com.belritia.im.kit.module.chat.other.ArrowChatIntent;
import com.belritia.im.kit.utils.CollectionUtils;
import com.belritia.im.kit.utils.DensityUtils;
import com.belritia.im.kit.utils.LogUtils;
import com.belritia.im.kit.utils.SpellHelperUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.view.CommonInfoNoDataView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrebex.addressbook.ContactPttAdapter;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.addressbook.Member;
import com.ralrebex.addressbook.Team;
import com.ralrebex.customgroup.CustomGroupMemberInfo;
import com.ralrebex.customgroup.GroupInfoItem;
import com.ralrebex.customgroup.PttCustomGrp;
import com.ralrebex.im.module.MainAct;
import com.ralrebex.im.module.chat.module.ChatGroupAct;
import com.ralrebex.im.module.chat.module.ChatSingleAct;
import com.ralrebex.im.module.chat.module.setting.ChatGroupSettingAct;
import com.ralrebex.im.module.chat.module.setting.ChatSingleSettingAct;
import com.ralrebex.im.module.friend.util.FriendManager;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.lowsdk.GroupListUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import org.dratevan.tools.GroupListInfo;
import org.dratevan.tools.MyLog;

/**
 * 用于发起群聊或讨论组的好友选择，以及群转让管理员
 */
 public class ChatChooseContactAct extends ChatContactParentAct implements OnClickListener
{
	 /**
	  * Values of the "CHOOSE_CONTACT_FOR" intent extra. initAdapter and selectedMem pick their
	  * behaviour from them: create mode is multi-select over all contacts, and transfer mode is
	  * single-select over current members.
	  */
	 public static final String CHOOSE_CONTACT_FOR_CREATE = "CHOOSE_CONTACT_FOR_CREATE";
	 public static final String CHOOSE_CONTACT_FOR_TRANSFER = "CHOOSE_CONTACT_FOR_TRANSFER";
	 /**
	  * Set to the running activity in initView and not cleared anywhere in this class.
	  */
	 public static ChatChooseContactAct instancea;
	 private View view;
	 private LinearLayout chatChooseContactActLinear;
	 private ListView contactList;
	 private TextView selectComformBtn,  transferGroupTxt;
	 private FriendListChooseAdapter adapter;
	 private LinearLayout search_Linear;
	 private TextView cancelTxt;
	 private EditText searchInput;

	 ListView listviewSearchName;
	 private String currentContact;
	 private List<FriendListBean> list;//所有联系人的列表
	 /**
	  * Contact beans as loaded by getFriendList. list holds the same objects, so a check made
	  * through either list shows in both. When a search ends, list is refilled from a copy of this
	  * list.
	  */
	 private List<FriendListBean> baseList;
	 List<FriendListBean> searchMemberList;//搜索结果列表
	 private boolean isCreateGroup;//是否是创建讨论组
	 private boolean isOnlyLook;//只是查看功能 不执行任何操作
	 /**
	  * IM ids already in the group, parsed from the "groupData" JSON extra. They mark contacts and
	  * departments as already present, and their count is the existing size that countMemberFit
	  * tests.
	  */
	 private List<Integer> alreadyMemberList;
	 /**
	  * setTabisChecked adds and removes contacts here, and selectedMem rebuilds this list from
	  * checked beans outside create mode. getSelectFriendList reads the checks from list rather
	  * than from this list.
	  */
	 private List<FriendListBean> selectedlist;//选择的列表
	 /**
	  * selectedMem rebuilds this list from list, keeping beans that are already in the group or
	  * checked. In transfer mode the adapter shows this list and item clicks index into it.
	  */
	 private List<FriendListBean> alreadyList;//联系人转让列表
	 private List<FriendListBean> transferAllGroupMemList;
	 private int targetId;//getIntent:targetId
	 private Dialog sureTranferDialog;//确定转让的dialog
	 private ArrowIMCommonDialog createConfirmDialog;
	 private Dialog quitGroupTipDialog;//退出群前的提示弹框
	 private CommonInfoNoDataView groupNoLinear;
	 /**
	  * Key i holds the spelling of AllContactsName entry i, so the search filter walks both with
	  * one counter; any shift would compare a name with the wrong spelling.
	  */
	 private SparseArray<String> memberCharNameList;//成员姓名的拼音集合
	 /**
	  * searchType is -1 while the search bar is closed and 0 while it is open. transTargetId is
	  * the user id picked as the new manager, or -1 when none is picked.
	  */
	 private int searchType = -1, transTargetId = -1;//搜索判断作用



	    private TextView tv_company;//TextView初始化
	    private TextView tv_contact;
	    private TextView tv_talkptt;
	    private TextView tv_cancel;
	    private TextView tv_finish;
	    CheckBox select_check;
	    private LinearLayout bottomLayout_im;
	    private ContactPttAdapter adapterPtt;



	    //初始化值
	    private long lastClickTime = 0;
	    /**
	     * Each department map is added to both allDepartment and allDepartment2, so the two lists
	     * hold the same map objects. An "isChecked" change made through one list shows in the
	     * other; only which maps are listed, and in what order, can differ.
	     */
	    private List<Map<String, String>> allDepartment= new ArrayList<Map<String, String>>();//部门
	    private List<Map<String, String>> allDepartment2= new ArrayList<Map<String, String>>();//部门副本只是为了更新数据
	    private List<Map<String, String>> selectDepartment= new ArrayList<Map<String, String>>();//部门选中状态
	    /**
	     * Talk group rows are shared between the two lists in the same way as department rows.
	     * selectTalkPtt holds the checked rows that tv_finish expands into members.
	     */
	    private List<Map<String, String>> allTalkPtt= new ArrayList<Map<String, String>>();//对讲组
	    private List<Map<String, String>> allTalkPtt2= new ArrayList<Map<String, String>>();//副本只是更新数据
	    private List<Map<String, String>> selectTalkPtt= new ArrayList<Map<String, String>>();//对讲组选中状态
	    /**
	     * Server-configured talk groups by key, each mapped to its member entries.
	     * getPermanentChildrenData fills it and tv_finish reads it to expand a checked group.
	     */
	    private Map<String, ArrayList<GroupListInfo>> permanentGrpMap = new HashMap<String, ArrayList<GroupListInfo>>();
	    /**
	     * getAdapterData replaces this with the user agent's custom groups. tv_finish looks a
	     * checked talk group up here by the "curGrp_ID" stored in its row.
	     */
	    private Map<String, PttCustomGrp > customGroups = new LinkedHashMap<String, PttCustomGrp >();
	    List<GroupInfoItem> memberlist = new ArrayList<GroupInfoItem>();
	    /**
	     * Search index built by getAllContactsName: department names first, then talk group names,
	     * then copies of the contacts, in that order.
	     */
	    List<FriendListBean> AllContactsName= new ArrayList<FriendListBean>();

	    private int flag_selected=0;//0部门 1联系人 2组



	/**
	 * The collections are created first, and initIntent runs before init because init builds
	 * department rows whose checked state reads alreadyMemberList. Contacts load only after the IM
	 * service binds. getAllContactsName then runs after getFriendList, so the search index holds
	 * both the group rows built in init and the contacts.
	 */
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		instancea = this;
		memberCharNameList = new SparseArray<String>();
		alreadyMemberList = new ArrayList<Integer>();
		list = new ArrayList<FriendListBean>();
		selectedlist = new ArrayList<FriendListBean>();
		alreadyList = new ArrayList<FriendListBean>();
		baseList = new ArrayList<FriendListBean>();
		initIntent();
		init();

		// inviteFriends calls this when the member count passes the limit; it shows a toast and
		// closes the screen.
		mlistener = new NumOverAllowListener() {
			@Override
			public void numOverAllow() {
				ToastUtils.showShort(CTX, getResources().getString(R.string.friend_null));
				finish();
			}
		};
		search_Linear.setOnClickListener(this);
		cancelTxt.setOnClickListener(this);
		// When binding fails nothing is loaded, so the contact tab and the search index get no
		// contacts.
		ArrowClient.bindService(CTX, new ProcessListener() {
			@Override
			public void onSuccess() {
				getFriendList();
				getAllContactsName();
			}

			@Override
			public void onFaild() {
			}
		});
	}

	/**
	 * Finds the views and wires the listeners. It then builds the department rows, drops the first
	 * row, and builds the talk group rows, before showing the department tab first with an adapter
	 * over allDepartment.
	 */
	private void init(){
		listviewSearchName = (ListView) findViewById(R.id.search_name);//搜索列表
		chatChooseContactActLinear = (LinearLayout) findViewById(R.id.chatChooseContactActLinear);
		contactList = (ListView) findViewById(R.id.contactList);
		search_Linear = (LinearLayout) findViewById(R.id.search_Linear);
		seearch_Rela = (RelativeLayout) findViewById(R.id.seearch_Rela);
		cancelTxt = (TextView) findViewById(R.id.cancelTxt);
		searchInput = (EditText) findViewById(R.id.searchInput);
		selectComformBtn = (TextView) findViewById(R.id.selectComformBtn);
		transferGroupTxt = (TextView) findViewById(R.id.transferGroupTxt);
		select_check = (CheckBox) findViewById(R.id.select_check);


		tv_cancel = (TextView) findViewById(R.id.tv_cancel_im);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		tv_company= (TextView) findViewById(R.id.tv_company);
		tv_contact= (TextView) findViewById(R.id.tv_contact);
		tv_talkptt= (TextView) findViewById(R.id.tv_talkback);
		select_check.setOnCheckedChangeListener(checklistener);
		tv_cancel.setOnClickListener(this);
		tv_finish.setOnClickListener(this);
		tv_company.setOnClickListener(this);
		tv_contact.setOnClickListener(this);
		tv_talkptt.setOnClickListener(this);
		bottomLayout_im = (LinearLayout) findViewById(R.id.bottomLayout_im);



		getAdapterData1();
		// Both lists received the same first map from getAdapterData1, so removing index 0 from
		// each drops that one team from the department tab.
		if(allDepartment!=null&&allDepartment.size()>0)
			allDepartment.remove(0);
		if(allDepartment2!=null&&allDepartment2.size()>0)
			allDepartment2.remove(0);
		getAdapterData();//获取临时和固定的数据
		adapterPtt = new ContactPttAdapter(this);
		adapterPtt.setData(allDepartment);
		contactList.setAdapter(adapterPtt);
		contactList.setOnItemClickListener(itemListenerDepartment);//部门的列表
	}

	 /**
	  * The Handler is created with the activity, so its messages run on the main thread. The
	  * callback only tests for what == 100 and returns false, which passes every message on to the
	  * Handler's own handleMessage; showTopBar sends 101.
	  */
	 private Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 100) {
				}
				return false;
			}
		});
	 
	 NumOverAllowListener mlistener;

	 private RelativeLayout seearch_Rela;

	/**
	 * Re-reads the mode from the intent and sorts list by the getPingYin key before building a
	 * FriendListChooseAdapter. In create mode the adapter shows every contact. In transfer mode it
	 * shows alreadyList, which selectedMem fills and then notifies. With any other mode value no
	 * adapter is set. setBottomLayout and the select-all box call this method to redraw the
	 * contacts.
	 */
	private void initAdapter()
	{
		currentContact = getIntent().getStringExtra("CHOOSE_CONTACT_FOR");
		if(list != null && list.size() > 0){
			Collections.sort(list, new Comparator<FriendListBean>() {
				@Override
				public int compare(FriendListBean o1, FriendListBean o2) {
					// Both sides go through getPingYin. For example, names starting with the
					// characters read "li" and "wang" compare as "li…" against "wang…", so the
					// first sorts earlier.
					return getPingYin(o1.getUserName()).compareTo(getPingYin(o2.getUserName()));
				}
			});
		}
		if(currentContact != null && currentContact.equals(CHOOSE_CONTACT_FOR_CREATE))
		{	
			 adapter = new FriendListChooseAdapter(CTX, list, CHOOSE_CONTACT_FOR_CREATE,  targetId);
			 contactList.setAdapter(adapter);
			 contactList.setOnItemClickListener(itemListener);
			 transferGroupTxt.setVisibility(View.GONE);
		}
		else if(currentContact != null && currentContact.equals(CHOOSE_CONTACT_FOR_TRANSFER))
		{
			adapter = new FriendListChooseAdapter(CTX, alreadyList, CHOOSE_CONTACT_FOR_TRANSFER,  targetId);
			contactList.setAdapter(adapter);
			contactList.setOnItemClickListener(itemListener);
			selectedMem();
			transferGroupTxt.setOnClickListener(this);
			transferGroupTxt.setVisibility(View.VISIBLE);
		}

	}
	//获取传递过来的值
	private void initIntent()
	{
		// Reads the launch extras: the create-group flag, targetId, the look-only flag, groupId
		// and the "groupData" JSON list of ids. When "groupData" is missing or empty,
		// alreadyMemberList stays the empty list made in initView. In create-group mode the same
		// JSON also fills transferAllGroupMemList.
		Intent intent = getIntent();
		isCreateGroup = intent.getBooleanExtra("isCreateGroup", false);
		targetId = intent.getIntExtra("targetId", 0);
		MyLog.e("create_discuss","targetID = "+ targetId +",isCreateGroup = "+isCreateGroup);
		isOnlyLook = intent.getBooleanExtra("isOnlyLook", false);
		Log.d("jiangkai","isCreateGroup "+isCreateGroup);
		if(isCreateGroup){
			String groupDataString = intent.getStringExtra("groupData");
			// Gson needs a TypeToken to keep the element type of a generic list; "[12,15]" becomes
			// a List holding 12 and 15.
			Type type = new TypeToken<List<Integer>>(){}.getType();
			groupId = intent.getIntExtra("groupId", 0);
			if(!StringUtils.isEmpty(groupDataString)){
				alreadyMemberList = new Gson().fromJson(groupDataString, type);
				transferAllGroupMemList = new Gson().fromJson(groupDataString, type);
			}
		}else{
			String groupDataString = intent.getStringExtra("groupData");
			Type type = new TypeToken<List<Integer>>(){}.getType();
			groupId = intent.getIntExtra("groupId", 0);
			Log.d("jiangkai","isCreateGroup groupId "+groupId);
			if(!StringUtils.isEmpty(groupDataString))
				alreadyMemberList = new Gson().fromJson(groupDataString, type);
		}
	}
	
	// 刷新已选成员列表及确认按钮的状态
	private void selectedMem()
	{
		// Needs currentContact and adapter, both set by initAdapter, so it may only run after
		// initAdapter. Outside create mode selectedlist is rebuilt from scratch. In create mode it
		// is left as setTabisChecked last left it.
		if(!currentContact.equals(CHOOSE_CONTACT_FOR_CREATE)) selectedlist.clear() ;
		alreadyList.clear();
		for(FriendListBean bean : list)
		{
			// A bean that is already in the group or is checked goes to alreadyList, the list that
			// the transfer adapter shows.
			if(bean.isAlreadyHave() || bean.isChecked() ) alreadyList.add(bean);
			if(!currentContact.equals(CHOOSE_CONTACT_FOR_CREATE) &&( bean.isChecked() )) selectedlist.add(bean);
		}
		adapter.notifyDataSetChanged();
		// In create mode the confirm button is grey and not clickable when nothing is selected.
		// Otherwise it shows the sure text with the count, so three picks show "(3)" after it.
		if(currentContact.equals(CHOOSE_CONTACT_FOR_CREATE))
		{
			if(selectedlist.size() == 0)
			{
				selectComformBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.group_mem_select_btn_gray_color));
				selectComformBtn.setClickable(false);
				selectComformBtn.setText(getResources().getString(R.string.sure));
			}
			else
			{
				selectComformBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.group_mem_select_btn_shape));
				selectComformBtn.setClickable(true);
				selectComformBtn.setText(getResources().getString(R.string.sure)+ "("+selectedlist.size()+")");
			}
		}
		else if(currentContact.equals(CHOOSE_CONTACT_FOR_TRANSFER))
		{
			// When transfer mode has no candidates, the list and transfer button are hidden and a
			// no-data view is added. The else branch removes that view once candidates exist
			// again; the null check means it is removed only when one was added.
			if(alreadyList.size() == 0)
			{
				transferGroupTxt.setVisibility(View.GONE);
				contactList.setVisibility(View.GONE);
				groupNoLinear = new CommonInfoNoDataView(CTX, R.string.group_mem_list_no_data, R.drawable.beingchat_gray);
				LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				chatChooseContactActLinear.addView(groupNoLinear, layoutParams);
			}
			else
			{
				if(groupNoLinear != null)
				{
					chatChooseContactActLinear.removeView(groupNoLinear);
					transferGroupTxt.setVisibility(View.VISIBLE);
					contactList.setVisibility(View.VISIBLE);
					groupNoLinear = null;
				}
			}
		}
	}

	/**
	 * Turns every address book member except the signed-in user into a contact bean. Only members
	 * whose converted imid is 1 or more are kept. The member matching a nonzero targetId starts
	 * both in the group and checked. Other members are marked as in the group when
	 * alreadyMemberList holds their imid. Each bean goes into baseList and list as the same
	 * object.
	 */
	private void getFriendList() {
		memberlist = DataBaseService.getInstance().getAllMembers();
		if(memberlist != null && memberlist.size() >0) {
			for (GroupInfoItem item : memberlist) {
				// The signed-in user is matched by number and skipped, so they never appear as a
				// pickable contact.
				if (item.getGrp_uNumber().equals(Settings.getUserName())) continue;
				int imid = com.ralrebex.im.utils.CheckUtil.imId(item.getImid());
				String name = item.getGrp_uName();
				FriendListBean bean1 = null;
				MyLog.e("create_discuss","imid = "+imid+",name = "+name);
				if(imid>=1){
					//targetId 对应的成员默认已在组内且选中
					if(targetId != 0 && targetId == imid) {
						bean1 = new FriendListBean(imid,name,null,true, true, name);
						baseList.add(bean1);
						list.add(bean1);
					}else{
						bean1 = new FriendListBean(imid,name,null,alreadyMemberList.contains(imid), false,name);
						baseList.add(bean1);
						list.add(bean1);
					}
				}
			}
		}
	}

	/**
	 * Builds the search index in a fixed order: department names, then talk group names, then
	 * contacts with their name, id and in-group flag; group entries carry only a name. Spellings
	 * are stored under the same running index. For example, with 2 departments, 1 talk group and 3
	 * contacts, key 3 holds the spelling of the first contact.
	 */
	private void  getAllContactsName(){
		int index = 0;
		for(int i=0;i<allDepartment.size();i++) {
			FriendListBean bean;
			bean = new FriendListBean();
			bean.setUserName(allDepartment.get(i).get("curGrp_name"));
			AllContactsName.add(bean);
		}
		for(int j=0;j<allTalkPtt.size();j++) {
			FriendListBean bean;
			bean = new FriendListBean();
			bean.setUserName(allTalkPtt.get(j).get("curGrp_name"));
			AllContactsName.add(bean);
		}
		for(int j=0;j<list.size();j++) {
			FriendListBean bean;
			bean = new FriendListBean();
			bean.setUserName(list.get(j).getUserName());
			bean.setUserId(list.get(j).getUserId());
			bean.setAlreadyHave(list.get(j).isAlreadyHave());
			AllContactsName.add(bean);
		}

		for (FriendListBean bean : AllContactsName) {
			Log.e("yongqing" , "所有联系人名称="+bean.getUserName());
			memberCharNameList.put(index, SpellHelperUtils.converterToSpell(bean.getUserName()));
			index++;
		}
	}

	/**
	 * Writes department name spellings into memberCharNameList starting from key 0, replacing
	 * whatever those keys held before.
	 */
	private void setDataDepartment() {
		int index = 0;
		for(int j=0;j<allDepartment.size();j++) {
			Log.e("yongqing" , "allDepartment=" + allDepartment.get(j).get("curGrp_name"));
			memberCharNameList.put(index, SpellHelperUtils.converterToSpell(allDepartment.get(j).get("curGrp_name")));
			index++;
		}
	}

	/**
	 * Writes talk group name spellings into memberCharNameList starting from key 0, replacing
	 * whatever those keys held before.
	 */
	private void setDataPtt() {
		int index = 0;
		for(int j=0;j<allTalkPtt.size();j++) {
			Log.e("yongqing" , "allTalkPtt="+allTalkPtt.get(j).get("curGrp_name"));
			memberCharNameList.put(index, SpellHelperUtils.converterToSpell(allTalkPtt.get(j).get("curGrp_name")));
			index++;
		}
	}

	/**
	 * Writes contact spellings into memberCharNameList from key 0, then refreshes the selection
	 * state through selectedMem.
	 */
	private void setData() {
		int index = 0;
		for (FriendListBean bean : list) {
			memberCharNameList.put(index, SpellHelperUtils.converterToSpell(bean.getUserName()));
			index++;
		}
		selectedMem();
	}

	 /**
	  * Applies a check or an uncheck by name to every department row, contact bean and talk group
	  * row with that name, adding or removing each match in its selection list. Because matching
	  * is by name, entries that share a name change together, even across tabs. bool is expected
	  * to be "true" or "false".
	  */
	 private void setTabisChecked(String mName,String bool){
			
			for(int i=0;i<allDepartment2.size();i++) {
				if(allDepartment2.get(i).get("curGrp_name").equals(mName)) {
					// These maps are shared with allDepartment, so the department tab sees the
					// change without being refilled.
					allDepartment2.get(i).put("isChecked", bool);
					Map<String, String> mData1 = allDepartment2.get(i);
					if (bool.equals("true")) {
						mData1.put("isChecked", "true");
						selectDepartment.add(mData1);
					}else{
						mData1.put("isChecked", "false");
						selectDepartment.remove(mData1);
					}
				}
			}
			// baseList beans are the same objects as those in list, so the contact tab and
			// getSelectFriendList see the new state.
			for(int k=0;k<baseList.size();k++) {
				if(baseList.get(k).getUserName().equals(mName)) {
					baseList.get(k).setChecked(Boolean.parseBoolean(bool));
					FriendListBean mData = baseList.get(k);
					if(bool.equals("true"))
						selectedlist.add(mData);
					else{
						selectedlist.remove(mData);
					}
				}
			}
			for(int k=0;k<allTalkPtt2.size();k++) {
				if(allTalkPtt2.get(k).get("curGrp_name").equals(mName)) {
					allTalkPtt2.get(k).put("isChecked", bool);
					Map<String, String> mData2 = allTalkPtt2.get(k);
					if (bool.equals("true")) {
						mData2.put("isChecked", "true");
						selectTalkPtt.add(mData2);
					}else{
						mData2.put("isChecked", "false");
						selectTalkPtt.remove(mData2);
					}
				}

			}

	 }
	/**
	 * position indexes allDepartment, the list that the department adapter shows. The row's check
	 * image is set directly on the clicked holder instead of notifying the adapter.
	 */
	private OnItemClickListener itemListenerDepartment = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			ContactPttAdapter.Holder holder = (ContactPttAdapter.Holder) view.getTag();
			Map<String,String> mData = allDepartment.get(position);
			if(mData.get("isChecked").equals("true")){
				setTabisChecked(mData.get("curGrp_name"),"false");
				holder.checkImage.setBackgroundResource(R.drawable.unchecked);
			}else{
				setTabisChecked(mData.get("curGrp_name"),"true");
				holder.checkImage.setBackgroundResource(R.drawable.checked);
			}

		}
	};


		/**
		 * In create mode, position indexes list, and rows already in the group ignore clicks. The
		 * toggle goes through setTabisChecked so rows with the same name in other tabs follow. In
		 * transfer mode, position indexes alreadyList and only one pick is allowed: checking a
		 * bean unchecks the one whose id is in transTargetId. For example, picking A then B leaves
		 * only B checked, with transTargetId set to B's id.
		 */
		private OnItemClickListener itemListener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(currentContact.equals(CHOOSE_CONTACT_FOR_CREATE)){
					FriendListChooseAdapter.Holder holder = (FriendListChooseAdapter.Holder) view.getTag();
					FriendListBean mData = list.get(position);
					if(mData.isAlreadyHave()) return;
					if(mData.isChecked()){
						setTabisChecked(mData.getUserName(),"false");
						holder.checkImage.setBackgroundResource(R.drawable.unchecked);
					}else{
						setTabisChecked(mData.getUserName(),"true");
						holder.checkImage.setBackgroundResource(R.drawable.checked);
					}
					selectedMem();
				}else{
					FriendListBean bean = alreadyList.get(position);
					if(bean.isChecked())
					{
						bean.setChecked(false);
						transTargetId = -1;
					}
					else
					{
						bean.setChecked(true);
						for(FriendListBean bean2 : alreadyList)
						{
							if(bean2.getUserId()== transTargetId ) bean2.setChecked(false);
						}
						transTargetId = bean.getUserId();
					}
					selectedMem();
				}
			}
		};
		/**
		 * Works like the department listener but over allTalkPtt, the list that the talk group
		 * adapter shows.
		 */
		private OnItemClickListener itemListenerTalkPtt = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				ContactPttAdapter.Holder holder = (ContactPttAdapter.Holder) view.getTag();
				Map<String,String> mData = allTalkPtt.get(position);
				if(mData.get("isChecked").equals("true")){
					setTabisChecked(mData.get("curGrp_name"),"false");
					holder.checkImage.setBackgroundResource(R.drawable.unchecked);
				}else{
					setTabisChecked(mData.get("curGrp_name"),"true");
					holder.checkImage.setBackgroundResource(R.drawable.checked);
				}

			}
		};

	   /**
	    * position indexes searchMemberList. For contacts these beans are copies made by
	    * getAllContactsName. The copy is flipped to draw the row, and setTabisChecked flips the
	    * real bean, department row or talk group row by name.
	    */
	   private OnItemClickListener itemListenerSearchName = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				FriendListChooseAdapter.Holder holder = (FriendListChooseAdapter.Holder) view.getTag();
				FriendListBean mData = searchMemberList.get(position);
				if(mData.isAlreadyHave()) return;
				if(mData.isChecked()){
					mData.setChecked(false);
					setTabisChecked(mData.getUserName(),"false");
					holder.checkImage.setBackgroundResource(R.drawable.unchecked);
				}else{
					mData.setChecked(true);
					setTabisChecked(mData.getUserName(),"true");
					holder.checkImage.setBackgroundResource(R.drawable.checked);
				}
			}
		};
	    
	/**
	 * Reads view tags. Tag -1 equal to "CHOOSE_CONTACT_CANCEL" clears every check except the
	 * targetId member and empties selectedlist. Otherwise tag -2 holds one user id to uncheck,
	 * again sparing targetId. selectedMem then redraws.
	 */
	private OnClickListener recycleViewListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			if(v.getTag(-1) != null && "CHOOSE_CONTACT_CANCEL".equals(v.getTag(-1)))
			{
				for(FriendListBean bean : list)
				{
					if( bean.getUserId() != targetId)
					{
						bean.setChecked(false);
					}
				}
				selectedlist.clear() ;
			}
			else
			{
				for(FriendListBean bean : list)
				{
					if(bean.getUserId() == (Integer)v.getTag(-2) &&  bean.getUserId() != targetId) 
					{
						bean.setChecked(false);
						
						selectedlist.remove(bean);
					}
				}
			}
			selectedMem();
		}
	};

	/**
	 * 1 hands the group over and stays, 2 hands it over and quits. The choice in the transfer
	 * dialog sets it, and it is sent as the quit request's isQuit value.
	 */
	private int sureTranferType = 0;
	
	
	/**
	 * Confirm sends the quit request with the type chosen earlier; the tip dialog is dismissed
	 * only after that request succeeds.
	 */
	private OnClickListener dialogListener = new OnClickListener() 
	{
		public void onClick(View v)
		{
			int vid = v.getId();
			if (vid == R.id.tipCancelTxt)
			{
				quitGroupTipDialog.dismiss();
			}
			else if (vid == R.id.tipConfimTxt)
			{
				QuitGroupRequest request = new QuitGroupRequest(CTX);
				request.setIsQuit(sureTranferType);
				execQuitGroupRequest(request);
			}
		}
	};
	
	
	/**
	 * Transfer dialog buttons. Each choice sets sureTranferType and opens the quit tip with the
	 * matching text, then closes this dialog.
	 */
	private OnClickListener listener = new OnClickListener()
	{
		public void onClick(View v) 
		{	
			int vid = v.getId();
			if (vid == R.id.cancelBtn) 
			{
				sureTranferDialog.dismiss();
			}
			else if (vid == R.id.transferNotExitTxt) 
			{
				sureTranferType = 1;
				initQuitTipDialog(getResources().getString(R.string.transfer_unexit_tip));
				sureTranferDialog.dismiss();
			}
			else if (vid == R.id.transferExitTxt) 
			{
				sureTranferType = 2;
				initQuitTipDialog(getResources().getString(R.string.transfer_exit_tip));
				sureTranferDialog.dismiss();
			}
		}
	};

	     /**
	      * Select-all for the current tab. For departments, every row is checked in both lists and
	      * selectDepartment is rebuilt. For contacts, every bean not already in the group is
	      * checked and the adapter rebuilt. For talk groups, every row is checked and appended to
	      * selectTalkPtt. Unchecking the box undoes each. The per-tab flags remember the box state
	      * for setBottomLayout.
	      */
	     private CompoundButton.OnCheckedChangeListener checklistener = new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {


					if (flag_selected==0) {
						deptselectall=true;
						selectDepartment.clear();
						for(int i = 0;i< allDepartment2.size();i++) {
							allDepartment.get(i).put("isChecked", "true");
							allDepartment2.get(i).put("isChecked", "true");
							selectDepartment.add(allDepartment2.get(i));
						}
					    adapterPtt.notifyDataSetChanged();
					}
					else if(flag_selected==1){
						personselectall=true;
						// Checks are set on the list beans directly and selectedlist is not
						// touched; getSelectFriendList reads list, so the picks still count.
						for(int i = 0;i< list.size();i++) {
							if (!list.get(i).isAlreadyHave() && !list.get(i).isChecked())
								list.get(i).setChecked(true);
						}
						// The contact adapter is rebuilt for the current mode so the new check marks
						// are drawn.
						initAdapter();
					}
					else if(flag_selected==2){
						groupselectall=true;
						for(int i = 0;i< allTalkPtt.size();i++) {
							allTalkPtt.get(i).put("isChecked", "true");
							selectTalkPtt.add(allTalkPtt.get(i));
						}
					adapterPtt.notifyDataSetChanged();
					}

				} else {
					if (flag_selected==0) {
						deptselectall=false;
						for(int i = 0;i< allDepartment2.size();i++) {
							allDepartment.get(i).put("isChecked", "false");
							allDepartment2.get(i).put("isChecked", "false");
						}
						selectDepartment.clear();
						adapterPtt.notifyDataSetChanged();
					}
					 else if(flag_selected==1)

					{ personselectall=false;

						for(int i = 0;i< list.size();i++) {
							if (!list.get(i).isAlreadyHave() && list.get(i).isChecked())
								list.get(i).setChecked(false);
						}
						initAdapter();
					}
					else if(flag_selected==2)
					 {
						 groupselectall=false;
						 selectTalkPtt.clear();
						 for(int i = 0;i< allTalkPtt.size();i++) {
							 allTalkPtt.get(i).put("isChecked", "false");

						 }
						 adapterPtt.notifyDataSetChanged();
					 }

				}
			}
		};

   /**
    * Per-tab state of the select-all box, restored by setBottomLayout when the tab changes.
    */
   private boolean deptselectall=false;
   private boolean personselectall=false;
   private boolean groupselectall=false;




	private TextWatcher watcher = new TextWatcher()
	{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // An empty query restores the current tab from its full copy and shows the main list
            // again. Otherwise the select-all box is hidden, and AllContactsName entries whose
            // name or stored spelling contains the query go into a separate list drawn in create
            // style. For example, "zh" matches an entry whose spelling contains "zh" even when its
            // name does not.
            String input = s.toString().trim();
            if(input.equals(""))
            {
				if (flag_selected==0) {
					allDepartment.clear();
					allDepartment.addAll(allDepartment2);
					adapterPtt.notifyDataSetChanged();
				}
				if (flag_selected==1) {
				    list.clear();
				list.addAll(getBaseFriendList());
				adapter.notifyDataSetChanged();
				}
				if (flag_selected==2) {
				allTalkPtt.clear();			
				allTalkPtt.addAll(allTalkPtt2);		    	
				adapterPtt.notifyDataSetChanged();
				}
                select_check.setVisibility(View.VISIBLE);
                contactList.setVisibility(View.VISIBLE);
                listviewSearchName.setVisibility(View.GONE);
                return;
            }

			select_check.setVisibility(View.GONE);
			searchMemberList = new ArrayList<FriendListBean>();
			int index = 0;
            for(FriendListBean bean : AllContactsName)
            {
            	if (bean != null) {
                    String name = bean.getUserName();
                    if(name != null && (name.contains(input) || memberCharNameList.get(index).contains(input))){
                    	searchMemberList.add(bean);
                    }
            	}
				// index moves on for every entry, null or not, so it stays aligned with the
				// memberCharNameList keys.
				index++;
            }

			contactList.setVisibility(View.GONE);
			listviewSearchName.setVisibility(View.VISIBLE);
			// A new adapter over a fresh result list is built on each change of the text.
			FriendListChooseAdapter searchAdapter = new FriendListChooseAdapter(CTX, searchMemberList, CHOOSE_CONTACT_FOR_CREATE , targetId);
			listviewSearchName.setAdapter(searchAdapter);
			listviewSearchName.setOnItemClickListener(itemListenerSearchName);

        }
    };

	@Override
	public void onClick(View v)
	{
		int vid = v.getId();
       
		 if (vid == R.id.search_Linear) 
        {
            // The bar opens only from the closed state, so the watcher is attached once per open.
            if(searchType == -1)
            {
                searchType = 0;
                seearch_Rela.setVisibility(View.VISIBLE);
                search_Linear.setVisibility(View.GONE);
                searchInput.addTextChangedListener(watcher);
                searchInput.requestFocus();
                InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
                // The keyboard is forced open after focus has moved to the input.
                inputManager.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);  
            }
        }
        if (vid == R.id.cancelTxt) 
        {
        	    select_check.setVisibility(View.VISIBLE);
        		contactList.setVisibility(View.VISIBLE);
        		listviewSearchName.setVisibility(View.GONE);
                // Search state is restored only when the search was open. The watcher is removed
                // before the text is cleared, so clearing does not run the filter again; the tab
                // was already restored above.
                if(searchType == 0)
                {
                    searchType = -1;
    				if (flag_selected==0) {
						allDepartment.clear();			
						allDepartment.addAll(allDepartment2);		    	
						adapterPtt.notifyDataSetChanged();
					}
					if (flag_selected==1) {
					    list.clear();
					list.addAll(getBaseFriendList());
					adapter.notifyDataSetChanged();
					}
					if (flag_selected==2) {
						allTalkPtt.clear();			
						allTalkPtt.addAll(allTalkPtt2);		    	
						adapterPtt.notifyDataSetChanged();
					}
                    searchInput.removeTextChangedListener(watcher);
                    searchInput.getEditableText().clear();
                    seearch_Rela.setVisibility(View.GONE);
                    search_Linear.setVisibility(View.VISIBLE);
                    hideKeyboard();
                    showTopBar();
                    InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
        }
		if (vid == R.id.selectComformBtn) 
		{
			// The signed-in user's id is added to the picked ids before the discussion is created.
			// FriendManager calls back with the values the confirmation dialog needs, and
			// runOnUiThread builds the dialog on the main thread whichever thread the callback
			// comes on.
			List<Integer> isSelect = getSelectFriendList();
			if(CollectionUtils.isEmpty(isSelect)){
				ToastUtils.showShort(CTX, getResources().getString(R.string.select_contacts));
			}else{
				isSelect.add(getCurrentUserId());
				try {
					FriendManager.getInstance().createDisCussion(getSelectFriendNameList(), this, isSelect, getCurrentUserId(), true, new CheckListener() {
						@Override
						public void OnCreateDissCussGroup(final String name, final Context ctx, final List<Integer> list, final int id, final boolean addone) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									createConfirmDialogShow(name, ctx, list, id, addone);
								}
							});
						}
					});
				}catch (Exception e){
					ToastUtils.showShort(CTX, getResources().getString(R.string.friend_null));
				}
			}
		}
		
		if (vid == R.id.transferGroupTxt) 
		{
			// A transfer needs a picked member, and -1 means none is picked.
			if(transTargetId == -1) 
				ToastUtils.showShort(CTX, getResources().getString(R.string.friend_null));
			else
				showTransferDialog();
		}

		// Tab buttons: each one highlights itself, records the tab in flag_selected, and rebuilds
		// the list through setBottomLayout.
		if (vid == R.id.tv_company) {

			tv_company.setBackgroundResource(R.drawable.navbar_tab_left_select2);
			tv_contact.setBackgroundResource(R.drawable.navbar_tab_center_nor2);
			tv_talkptt.setBackgroundResource(R.drawable.navbar_tab_right_nor2);
			tv_company.setTextColor(getResources().getColor(R.color.red));
			tv_contact.setTextColor(getResources().getColor(R.color.white));
			tv_talkptt.setTextColor(getResources().getColor(R.color.white));
			flag_selected=0;
			setBottomLayout(flag_selected);
		}
		if (vid == R.id.tv_contact) {
			tv_company.setBackgroundResource(R.drawable.navbar_tab_left_nor2);
			tv_contact.setBackgroundResource(R.drawable.navbar_tab_center_select2);
			tv_talkptt.setBackgroundResource(R.drawable.navbar_tab_right_nor2);
			tv_company.setTextColor(getResources().getColor(R.color.white));
			tv_contact.setTextColor(getResources().getColor(R.color.red));
			tv_talkptt.setTextColor(getResources().getColor(R.color.white));
			flag_selected=1;
			setBottomLayout(flag_selected);
		}
		if (vid == R.id.tv_talkback) {
			tv_company.setBackgroundResource(R.drawable.navbar_tab_left_nor2);
			tv_contact.setBackgroundResource(R.drawable.navbar_tab_center_nor2);
			tv_talkptt.setBackgroundResource(R.drawable.navbar_tab_right_select2);
			tv_company.setTextColor(getResources().getColor(R.color.white));
			tv_contact.setTextColor(getResources().getColor(R.color.white));
			tv_talkptt.setTextColor(getResources().getColor(R.color.red));
			flag_selected=2;
			setBottomLayout(flag_selected);

		}

		if (vid == R.id.tv_cancel_im) {
         	finish();

		}

		// Selected departments and talk groups are expanded into their members with an imid of 1
		// or more. These are appended to list as in-group and checked, so getSelectFriendList and
		// the discussion name include them. A member whose id is not a number, or who is already
		// checked in list, is skipped.
		if (vid == R.id.tv_finish) {
		     //将选中部门和对讲组的成员加入列表
		   for(int k=0;k<selectDepartment.size();k++) {
		   	  String key = selectDepartment.get(k).get("curGrp_ID");
			   // Department members come from the address book by the department id kept in
			   // "curGrp_ID", and their imid text is parsed.
			   List<Member> members = DataBaseService.getInstance().getMembersByid(key);
				if (null != members && members.size() > 0 ) {
					// 对每个成员节点，加入“imid”
					for(int t = 0; t < members.size(); t++) {
						int imid = parseImid(members.get(t).getImid());
						String name = members.get(t).getmName();
						MyLog.e("create_discuss","固定组成员部门--imid = "+imid+",name = "+name);
						FriendListBean bean1 = null;
						if(imid>=1 && !hasCheckedBean(imid)) {
							bean1 = new FriendListBean(imid,name,null,true, true, name);
							list.add(bean1);
						}
					}
				}

			}
			// Talk group keys are looked up both here in the server-configured map and below in
			// the custom group map. A key is expanded from whichever map holds it, and each member
			// number is mapped to an imid.
			for(int k=0;k<selectTalkPtt.size();k++) {
				String key = selectTalkPtt.get(k).get("curGrp_ID");
				List<GroupListInfo> item = permanentGrpMap.get(key);
				if (null != item && item.size() > 0 ) {
					// 对每个成员节点，加入“imid”

					for(int t = 0; t < item.size(); t++) {
						int imid = parseImid(DataBaseService.getInstance().getImidByNumber(item.get(t).getGrpNum()));
						String name = item.get(t).getGrpName();
						MyLog.e("create_discuss","固定组成员--imid = "+imid+",name = "+name);
						FriendListBean bean1 = null;
						if(imid>=1 && !hasCheckedBean(imid)) {
							bean1 = new FriendListBean(imid,name,null,true, true, name);
							list.add(bean1);
						}
					}
				}
			}
			for(int k=0;k<selectTalkPtt.size();k++) {
				String key = selectTalkPtt.get(k).get("curGrp_ID");
				PttCustomGrp item = customGroups.get(key);
				if (null != item && item.getMember_list().size() >0 ) {
					// 对每个成员节点，加入“imid”
					for(int t = 0; t < item.getMember_list().size(); t++) {
						int imid = parseImid(DataBaseService.getInstance().getImidByNumber(item.getMember_list().get(t).getMemberNum()));
						String name = item.getMember_list().get(t).getMemberName();
						MyLog.e("create_discuss","自建组成员--imid = "+imid+",name = "+name);
                        FriendListBean bean1 = null;
                        if(imid>=1 && !hasCheckedBean(imid)) {
                            bean1 = new FriendListBean(imid,name,null,true, true, name);
                            list.add(bean1);
                        }
					}
				}
			}
			// With no checked ids, a toast asks for a selection. Look-only mode returns the ids
			// with result code 11. A create-group launch, or one with "discussCreated" set,
			// invites into groupId; any other launch creates a new discussion.
			List<Integer> isSelect = getSelectFriendList();
			if(CollectionUtils.isEmpty(isSelect)){
				ToastUtils.showShort(CTX, getResources().getString(R.string.select_contacts));
			}else{
				if (isOnlyLook) {
					Intent intent = new Intent();
					intent.putIntegerArrayListExtra("isSelect", (ArrayList<Integer>) isSelect);
					setResult(11, intent);
					finish();
				} else {
					if (isCreateGroup) {
						inviteFriends(groupId, isSelect, mlistener);
					}else{
						if(getIntent().getBooleanExtra("discussCreated", false)){
							inviteFriends(groupId, isSelect, mlistener);
						}else{
							// Taps less than 1500 ms after the last accepted one are ignored. For
							// example, taps at 0 ms and 800 ms create one discussion, and a tap at
							// 2000 ms is accepted again. lastClickTime starts at 0, so the first
							// tap always passes.
							if((System.currentTimeMillis() - lastClickTime) > 1500  ){
								lastClickTime = System.currentTimeMillis();
								// The signed-in user's id is added only on this path; the invite
								// paths send the picked ids alone.
								isSelect.add(getCurrentUserId());
								try {
									FriendManager.getInstance().createDisCussion(getSelectFriendNameList(), this, isSelect, getCurrentUserId(), true, new CheckListener() {
										@Override
										public void OnCreateDissCussGroup(final String name, final Context ctx, final List<Integer> list, final int id, final boolean addone) {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													createConfirmDialogShow(name, ctx, list, id, addone);
												}
											});
										}
									});

								}catch (Exception e){
									e.printStackTrace();
									ToastUtils.showShort(CTX, getResources().getString(R.string.friend_null));
									finish();
								}
							}
						}
					}
				}
            }
        }
	}
    /**
     * The check listener is detached while the box is set to the tab's saved state, so restoring
     * the box does not run select-all or clear-all. Departments and talk groups get a new adapter
     * over their list sorted by getPingYin of the row name. Contacts go through initAdapter.
     */
    private void setBottomLayout(int f){
		switch(f) {
			case 0:
				select_check.setOnCheckedChangeListener(null);
				select_check.setChecked(deptselectall);
				select_check.setOnCheckedChangeListener(checklistener);
			adapterPtt = new ContactPttAdapter(this);
			Collections.sort(allDepartment, new Comparator<Map<String, String>>() {
				@Override
		 		public int compare(Map<String, String> o1, Map<String, String> o2) {
					return getPingYin(o1.get("curGrp_name")).compareTo(getPingYin(o2.get("curGrp_name")));
				}
			});
			adapterPtt.setData(allDepartment);

			contactList.setAdapter(adapterPtt);
			contactList.setOnItemClickListener(itemListenerDepartment);
			adapterPtt.notifyDataSetChanged();
				break;
			case 1:
				select_check.setOnCheckedChangeListener(null);
				select_check.setChecked(personselectall);
				select_check.setOnCheckedChangeListener(checklistener);

				initAdapter();
				break;
			case 2:
				select_check.setOnCheckedChangeListener(null);
				select_check.setChecked(groupselectall);
				select_check.setOnCheckedChangeListener(checklistener);
				adapterPtt = new ContactPttAdapter(this);
				Collections.sort(allTalkPtt, new Comparator<Map<String, String>>() {
					@Override
					public int compare(Map<String, String> o1, Map<String, String> o2) {
						return getPingYin(o1.get("curGrp_name")).compareTo(getPingYin(o2.get("curGrp_name")));
					}
				});
				adapterPtt.setData(allTalkPtt);
				contactList.setAdapter(adapterPtt);
				contactList.setOnItemClickListener(itemListenerTalkPtt);
				adapterPtt.notifyDataSetChanged();
				break;
			default:
				break;
		}

	}

	/**
	 * Sends message 101 to handler after 500 ms from a Timer thread; each call makes a new Timer.
	 */
	private void showTopBar()
	{
		Timer timer = new Timer();
		TimerTask task = new TimerTask()
		{
			@Override
			public void run() 
			{
				handler.sendEmptyMessage(101);
			}
		};
		timer.schedule(task, 500);
	}
	

	  /**
	   * Acts only when the window is not already set to keep input hidden and a view has focus,
	   * because the window token comes from the focused view.
	   */
	  private void hideKeyboard() 
	  {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null) 
        {
            InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
        }
	  }
	  
	/**
	 * Back closes the screen when no search is open; otherwise it closes the search. Here the text
	 * is cleared before the watcher is removed, so the watcher's empty-query branch restores the
	 * current tab. A repeated back key is passed to the parent class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
		{
			if(searchType == -1)
			{
				finish();
			}
			else
			{
				hideKeyboard();
				
				searchType = -1;
				seearch_Rela.setVisibility(View.GONE);
				search_Linear.setVisibility(View.VISIBLE);
				searchInput.getEditableText().clear();
				searchInput.removeTextChangedListener(watcher);
				showTopBar();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 创建讨论组
	 * @param isSelect 选中用户列表
	 */
	private void createDisCussion(final List<Integer> isSelect) {

		// Creates a discussion named after the picks, with an empty icon. Only a result code of 0
		// goes on to invite the picked ids into the new group id, and the progress dialog is
		// closed in both outcomes.
		showProgressDialog();
		CreateGroupRequest request = new CreateGroupRequest(CTX);
		request.setCurrentUserId(getCurrentUserId());
		request.setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());
		request.setGroupIcon("");
		request.setGroupName(getSelectFriendNameList());
		GroupOperator.createDiscuss(CTX.getApplicationContext(), request, new ArrowHttpProcessListener<ResultOfCreateGroup>() {
			@Override
			public void onSuccess(ResultOfCreateGroup result) {
				super.onSuccess(result);
				if (result.getCode() == 0) {
					inviteFriends(result.getGroupId(), isSelect, mlistener);
				}
				dismissProgressDialog();
			}

			@Override
			public void onError(Throwable e) {
				dismissProgressDialog();
				ToastUtils.showShort(CTX, "创建讨论组失败！");
			}
		});
	}

	/**
	 * Called by inviteFriends when an invite would pass the member limit.
	 */
	interface NumOverAllowListener {
		void numOverAllow();
	}

	/**
	 * Does nothing for an empty list, and calls the limit listener when countMemberFit fails.
	 * Otherwise it stores groupId for the result listeners, adds the ids to joinUserList, and
	 * sends the join request from a new thread.
	 */
	private void inviteFriends(int groupId, List<Integer> users,NumOverAllowListener mlistener) {
		if(CollectionUtils.isEmpty(users)){
			return;
		}
		if (!countMemberFit(users)){
			mlistener.numOverAllow();
			return;
		}
		Log.e("jiangkai","inviteFriends "+users.size());
		this.groupId = groupId;
		joinUserList.addAll(users);//添加勾选的用户
		new Thread(new Runnable() {
			@Override
			public void run() {
				JoinGroupRequest request = new JoinGroupRequest(CTX);
				// The create-group flag picks three things together: isDisGroup 2 or 1, the push
				// text, and joinGroup with ArrowHttpListener or joinDiscuss with
				// ArrowHttpDiscussListener.
				request.setIsDisGroup(isCreateGroup ? 2 : 1);
				request.setCurrentUserId(getCurrentUserId());
				request.setUsers(users);
				request.setContent("");
				request.setPushContent(isCreateGroup ? ArrowIMEngine.getInstance().getAppConfig().getUserName() + getResources().getString(R.string.invites_you_join) : ArrowIMEngine.getInstance().getAppConfig().getUserName() + getResources().getString(R.string.invites_join_discuss));
				request.setGroupId(groupId);
				request.setRequestType(1);
				request.setMarkId(0);
				ArrowHttpListener requestListener = new ArrowHttpListener();
				Log.e("jiangkai","isCreateGroup "+isCreateGroup);
				if (!isCreateGroup) {
					GroupOperator.joinDiscuss(CTX, request, new ArrowHttpDiscussListener());
				} else {
					GroupOperator.joinGroup(CTX, request, requestListener);
				}
			}
		}).start();
	}

	/**
	 * The member limit is 300. The check fails if either list alone holds more than 300, and when
	 * the sum passes 300 the union without duplicates decides. For example, 200 existing and 150
	 * picked with 60 shared gives 290 and passes; with only 20 shared it gives 330 and fails.
	 */
	private boolean countMemberFit(List<Integer> sm) {
		int bc = alreadyMemberList.size();//群成员数
		int sc = sm.size();//待选择群成员数
		if (bc > 300 || sc > 300) {
			return false;
		}
		if (bc + sc > 300) {
			List<Integer> res = new ArrayList<>();
			res.addAll(sm);
			res.addAll(alreadyMemberList);

			List<Integer> filterRes = removeDuplicate(res);
			if (filterRes.size() > 300) {
				return false;
			}
		}
		return true;
	}



	/**
	 * Returns a new list holding the same beans as baseList, so clearing and refilling list leaves
	 * baseList intact while the checks stay shared.
	 */
	private List<FriendListBean> getBaseFriendList(){
		List<FriendListBean> yyfriendList = new ArrayList<>();
		if(CollectionUtils.isEmpty(baseList)) return new ArrayList<>();
		for (FriendListBean friendListBean : baseList) {
			yyfriendList.add(friendListBean);
		}
		return yyfriendList;
	}

	/**
	 * Any text that is not a decimal integer, null included, becomes -1, which the
	 * imid-of-1-or-more checks then reject.
	 */
	private int parseImid(String imid) {
		try {
			return Integer.parseInt(imid);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Only a checked bean with that id counts, so an unchecked bean with the same id does not stop
	 * another one from being appended.
	 */
	private boolean hasCheckedBean(int imid) {
		for (FriendListBean bean : list) {
			if (bean.getUserId() == imid && bean.isChecked()) return true;
		}
		return false;
	}

	//获取选中的好友列表
	private List<Integer> getSelectFriendList(){
		// Checked beans in list give their user ids, with the signed-in user's id left out; an
		// empty list gives a new empty list. Beans appended by tv_finish count here because they
		// start checked.
		if(CollectionUtils.isEmpty(list)){
			return  new ArrayList<>();
		}
		List<Integer> selectFriends =new ArrayList<Integer>();
		for(FriendListBean yyFriendBean:list){
            if (yyFriendBean.isChecked()) {
				if(yyFriendBean.getUserId() != getCurrentUserId()){
					Log.e("yongqing", "选择的人数="+yyFriendBean.getUserId()+"-----总数="+yyFriendBean.toString());
					selectFriends.add(yyFriendBean.getUserId());
				}
                
            }
       }
		return  selectFriends;
	}

	/**
	 * Keeps the first occurrence of each value in order, rewrites the given list in place, and
	 * returns that same list.
	 */
	List<Integer> removeDuplicate(List<Integer> list)
	{
		Set<Integer> set = new LinkedHashSet<Integer>();
		set.addAll(list);
		list.clear();
		list.addAll(set);
		return list;
	}

	//讨论组名字
	private String getSelectFriendNameList(){

		// Builds the discussion name from the signed-in user's name, then every bean that is
		// checked or already in the group, each followed by "、", with duplicate names dropped.
		// list is first sorted in place by descending user id, so adapters over list see the new
		// order. Up to 30 characters, the trailing "、" is removed, so "A、B、" gives "A、B". Longer
		// text is cut to 30 characters, then back to its last "、", and "..." is added.
		if(CollectionUtils.isEmpty(list)){
			return  "";
		}
		ArrayList<String> selectFriendsNames =new ArrayList<String>();

		String nickname = DataBaseService.getInstance().getNameByNum(Settings.getUserName());
		selectFriendsNames.add(nickname + "、");

		Collections.sort(list, new Comparator<FriendListBean>()
		{
			public int compare(FriendListBean o1, FriendListBean o2)
			{
				Integer userId1 = o1.getUserId();
				Integer userId2 = o2.getUserId();
				return Integer.valueOf(userId2).compareTo(userId1);
			}
		});
		for(FriendListBean yyFriendBean:list) {
				if( !(yyFriendBean.isChecked() || yyFriendBean.isAlreadyHave()) ) continue;
       			selectFriendsNames.add(yyFriendBean.getUserName()  + "、");
		}
		ArrayList<String> names = (ArrayList<String>)removeDuplicateName(selectFriendsNames);
	    String UserName = "";
	    for (String userName : names) {
			UserName = UserName + userName.toString();
			Log.e("yongqing", "UserName" + userName.toString());
		}
		if (UserName.length() > 30) {
			String sub = UserName.substring(0, 30);
			int a = sub.lastIndexOf("、");
			sub = sub.substring(0, a) + "...";
			return sub;
		}
		return UserName.substring(0,UserName.length() - 1);
	}

	/**
	 * Keeps the first occurrence of each name in order and rewrites the given list in place.
	 */
	public static List<String> removeDuplicateName(List<String> list)
	{
		Set<String> set = new LinkedHashSet<String>();
		set.addAll(list);
		list.clear();
		list.addAll(set);
		return list;
	}
	@Override
	public void onGroupCreaterUpdateRequest(SendGroupCreaterUpdateRequest request) {

	}

	@Override
	public void onRightClick(View v) {

	}

	@Override
	protected int getContentViewID() {
		return R.layout.choose_contact_act;
	}

	/**
	 * Builds the dialog once and reuses it on later calls. It spans the full screen width, is
	 * pinned to the bottom with a popup animation, and closes on an outside touch; the inflated
	 * view is kept in the view field.
	 */
	private void showTransferDialog()
	{
		if (sureTranferDialog == null) 
		{
			sureTranferDialog = new Dialog(CTX, R.style.dialog);
			LinearLayout mLayout = new LinearLayout(CTX);
			LayoutInflater inflater = LayoutInflater.from(CTX);
			view = inflater.inflate(R.layout.dialog_sure_transfer, mLayout);
			TextView exitTxt = (TextView) view.findViewById(R.id.transferExitTxt);
			TextView notExitTxt = (TextView) view.findViewById(R.id.transferNotExitTxt);
			TextView cancelBtnTxt = (TextView) view.findViewById(R.id.cancelBtn);
			cancelBtnTxt.setOnClickListener(listener);
			notExitTxt.setOnClickListener(listener);
			exitTxt.setOnClickListener(listener);

			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			int screenWidth = outMetrics.widthPixels;
			LayoutParams dialogParams = new LayoutParams(screenWidth, LayoutParams.WRAP_CONTENT);
			Window win = sureTranferDialog.getWindow();
			win.setGravity(Gravity.BOTTOM);
			win.setWindowAnimations(R.style.mypopwindow_anim_style);
			sureTranferDialog.setContentView(view, dialogParams);
			sureTranferDialog.setCanceledOnTouchOutside(true);
		}
		sureTranferDialog.show();
	}
	
	/**
	 * Makes a new dialog on each call showing the given text, four fifths of the screen wide; a
	 * 1080 pixel wide screen gives 864.
	 */
	private void initQuitTipDialog(String content) {
		
		quitGroupTipDialog = new Dialog(CTX, R.style.dialog);
		LinearLayout mLayout = new LinearLayout(CTX);
		LayoutInflater inflater = LayoutInflater.from(CTX);
		View view = inflater.inflate(R.layout.quit_group_tip_dialog, mLayout);
		TextView contentTxt = (TextView) view.findViewById(R.id.tipContentTxt);
		TextView cancelBtnTxt = (TextView) view.findViewById(R.id.tipCancelTxt);
		TextView confirmTxt = (TextView) view.findViewById(R.id.tipConfimTxt);
		contentTxt.setText(content);
		cancelBtnTxt.setOnClickListener(dialogListener);
		confirmTxt.setOnClickListener(dialogListener);
		int width =DensityUtils.getScreenWith(CTX) * 4 / 5;
		LayoutParams mLayoutParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
		quitGroupTipDialog.setContentView(view, mLayoutParams);
		quitGroupTipDialog.setCanceledOnTouchOutside(true);
		quitGroupTipDialog.show();
	}
	
	/**
	 * Sends groupId, transTargetId as the new manager, and the signed-in user. On code 0 with
	 * isQuit 2, the session list is refreshed, the group's chat and search history are deleted,
	 * and the main screen is opened. Both types then close the tip and this screen. A
	 * ServiceNotBindException from that cleanup is only printed, and the screen still closes.
	 */
	private void execQuitGroupRequest(QuitGroupRequest request)
	{
		request.setGroupId(groupId);
		request.setNewManagerId(transTargetId);
		request.setCurrentUserId(getCurrentUserId());
		GroupOperator.quitGroup(CTX, request, new ArrowHttpProcessListener<BaseResBean>() {
			@Override
			public void onError(Throwable e)
			{
				ToastUtils.showShort(CTX, getResources().getString(R.string.transfer_fail));
			}
			
			@Override
			public void onSuccess(BaseResBean result)
			{
				super.onSuccess(result);
				if (result.getCode() == 0)
				{
					ToastUtils.showShort(CTX, getResources().getString(R.string.transfer_success));
					if (request.getIsQuit() == 2)
					{
						try
						{
							RefreshReceiverUtils.sendUpdateSessionList(CTX);
							MessageManager.instance().deleteAllChat(CTX, getCurrentUserId(), groupId, true);
							SearchDBManager.instance().deleteSearchHistory(CTX, getCurrentUserId(), groupId);
							SkipUtils.skip(CTX, MainAct.class, false);
						} catch (ServiceNotBindException e) {
							e.printStackTrace();
						}
					}
					else if (request.getIsQuit() == 1)
					{
						
					}
					quitGroupTipDialog.dismiss();
					finish();
				}
				else
				{
					ToastUtils.showShort(CTX, getResources().getString(R.string.transfer_fail));
				}
			}

		});
	}
			
			/**
			 * Holds the map's lock while reading it. Only keys that the user agent reports as
			 * server configured become talk group rows, named by the agent, with a member count
			 * and an unchecked state; null keys are skipped. The same row map goes into both talk
			 * group lists, and the members go into permanentGrpMap for later expansion.
			 */
			private synchronized void getPermanentChildrenData(HashMap<String, ArrayList<GroupListInfo>> grpListHash) {
				
				synchronized (grpListHash) {
					if( !(grpListHash.isEmpty()) )
					{
						for( Map.Entry<String, ArrayList<GroupListInfo>> entry : grpListHash.entrySet() )
						{
							String Key = entry.getKey();
							if (Key == null) continue;
							boolean isServer = Receiver.GetCurUA().GetAllGrps().isGroupConfigByServer(Key);               
			                if ( isServer ) {
			                	ArrayList<GroupListInfo> myGroupList = entry.getValue();
			                	permanentGrpMap.put(Key, myGroupList);
								Map<String, String> mData =new HashMap<String,String>();
								mData.put("curGrp_name",Receiver.GetCurUA().GetAllGrps().getGrpName(Key));
								mData.put("curGrp_ID",Key);
								mData.put("curGrp_member_count",myGroupList.size()+"");
								mData.put("isChecked","false");
								allTalkPtt.add(mData);//存放组（固定组联系人）的列表
								allTalkPtt2.add(mData);//存放组（固定组联系人）的列表用于显示
			                }
						}
					}
				}
				
			}
			/**
			 * Adds one unchecked row per custom group, using the group number as its "curGrp_ID"
			 * and the member list size as its count.
			 */
			private void  getCustomChildrenData(Map<String, PttCustomGrp> customGroups) {
				if( !(customGroups.isEmpty()) )
				{
					for( Map.Entry<String, PttCustomGrp> entry : customGroups.entrySet() )
					{
						PttCustomGrp myGroup = entry.getValue();
						Map<String, String> mData =new HashMap<String,String>();
						mData.put("curGrp_name",myGroup.getGroupName());
						mData.put("curGrp_ID",myGroup.getGroupNum());
						mData.put("curGrp_member_count",myGroup.getMember_list().size()+"");
						mData.put("isChecked","false");
						allTalkPtt.add(mData);//存放自建组的列表
						allTalkPtt2.add(mData);//存放自建组的列表用于显示
					}
					
				}
				
			}

	    /**
	     * Rebuilds both talk group lists from scratch, with server-configured groups first and
	     * custom groups after them. customGroups is assigned last, and tv_finish uses it for
	     * lookups.
	     */
	    public void getAdapterData(){
	    	allTalkPtt.clear();
	    	allTalkPtt2.clear();
			UserAgent ua = Receiver.GetCurUA();
			HashMap<String, ArrayList<GroupListInfo>> grpListHash = GroupListUtil.getGroupListsMap();
			getPermanentChildrenData(grpListHash);
			getCustomChildrenData(ua.getAllCustomGroups());//获取临时组的数据并添加到子节点
			customGroups=ua.getAllCustomGroups();
	    }
	    
	    /**
	     * Adds one row per address book team and appends without clearing. A team starts checked
	     * when the IM id found for its id is in alreadyMemberList, so alreadyMemberList must be
	     * loaded first.
	     */
	    public void getAdapterData1(){
		   List<Team> teams = DataBaseService.getInstance().getAllTeam();
		   Log.e("yongqing", "数量="+teams.size());
	        for (int i = 0; i < teams.size(); i++) {
		    Map<String, String> data = new HashMap<String, String>();
	        data.put("curGrp_name",teams.get(i).getName());
		    data.put("curGrp_ID",teams.get(i).getId());
		    int id = DataBaseService.getInstance().queryIMIdByNum(teams.get(i).getId());
		    boolean contains = alreadyMemberList.contains(id);
		    data.put("isChecked",contains ? "true" : "false");
		    Log.e("yongqing", "name="+teams.get(i).getName()+"-----num="+teams.get(i).getId());
		    allDepartment.add(data);//存放部门的列表
		    allDepartment2.add(data);//存放部门的列表用于显示
	       }
	    }
	
	
	  /**
	   * Builds a sort key only. Each character in the range U+4E00 to U+9FA5 adds its first pinyin
	   * reading, lowercase and without tone, before the character itself. A letter strictly
	   * between 'a' and 'z' adds its uppercase form before itself, and other characters are
	   * copied. So "b" gives "Bb". An exception ends the loop, and the key built so far is
	   * returned.
	   */
	  private String getPingYin(String inputString) {  
	        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();    
	        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);    
	        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);    
	        format.setVCharType(HanyuPinyinVCharType.WITH_V);    
	  
	        char[] input = inputString.trim().toCharArray();    
	        String output = "";    
	  
	        try {    
	            for (char curchar : input) {    
	                if (java.lang.Character.toString(curchar).matches("[\\u4E00-\\u9FA5]+")) {    
	                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, format);    
	                    output += temp[0];    
	                }else if(curchar>'a' && curchar<'z'){
	                    output += java.lang.Character.toString(curchar).toUpperCase();
	                }
	                output += java.lang.Character.toString(curchar);    
	            }    
	        } catch (Exception e) {
	        	Log.e("Exception", e.toString());
	        }    
	        return output;    
	    }
	  
	
	
	
	/**
	 * 展示创建讨论组确认弹窗
	 */
	private void createConfirmDialogShow(final String name, final Context ctx, final List<Integer> list, final int id, final boolean addone){
		// Any earlier dialog is dismissed and dropped, so each call builds a new one holding the
		// latest values. Confirm closes it and asks FriendManager to build the discussion with the
		// values from the callback; cancel only closes it.
		if (createConfirmDialog != null){
			if (createConfirmDialog.isShowing()){
				createConfirmDialog.dismiss();
			}
			createConfirmDialog = null;
		}
		if (createConfirmDialog == null){
			createConfirmDialog = new ArrowIMCommonDialog(CTX, R.style.dialog, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int vid = v.getId();
					if (vid == R.id.cancelTxt){
						createConfirmDialog.dismiss();
					}else if (vid == R.id.confirmTxt){
						createConfirmDialog.dismiss();
						FriendManager.getInstance().BuildNewDiscussInner(name,ctx,list,id,addone);
					}
				}
			}, false);
			createConfirmDialog.setTitleTxt("确定要建立新的对讲组吗？");
			createConfirmDialog.setConfirmTxt(getString(R.string.sure));
			createConfirmDialog.setConfirmTextColor(Color.RED);
		}
		createConfirmDialog.show();
	}



	/**
	 * On code 0 it closes open chat and chat settings screens, shows success, and opens the group
	 * chat for groupId with group type 1. The chat is titled by the "targetName" extra or, when
	 * that extra is absent, by getSelectFriendNameList. The progress dialog is closed on every
	 * path.
	 */
	private class ArrowHttpDiscussListener extends ArrowHttpProcessListener<BaseResBean> {
		@Override
		public void onSuccess(BaseResBean result) {
			super.onSuccess(result);
			Log.e("jiangkai","BaseResBean "+result.getCode());
			if (result.getCode() == 0) {
				dismissProgressDialog();
				// 关闭群聊或讨论组成员设置页面
				ArrowIMActManager.finishActivity(ChatGroupAct.class);
				ArrowIMActManager.finishActivity(ChatSingleAct.class);
				ArrowIMActManager.finishActivity(ChatSingleSettingAct.class);
				ArrowIMActManager.finishActivity(ChatGroupSettingAct.class);
				LogUtils.e("ChatInvite", "-----------已全部移除 开始跳转-------------");
				ToastUtils.showLong(CTX, getResources().getString(R.string.invites_success));
				ArrowChatBean arrowChatBean = new ArrowChatBean(false);
				arrowChatBean.setTargetId(groupId);
				arrowChatBean.setGroupType(1);
				ArrowChatIntent arrowChatIntent = new ArrowChatIntent(CTX, ChatGroupAct.class, arrowChatBean);
				String targetName = getIntent().getStringExtra("targetName");
				if (targetName == null)
					targetName = getSelectFriendNameList();
				arrowChatIntent.getIntent().putExtra("targetName", targetName);
				startActivity(arrowChatIntent.getIntent());
				finish();
			} else {
				ToastUtils.showLong(CTX, getResources().getString(R.string.invites_fail));
			}
			dismissProgressDialog();
		}

		@Override
		public void onError(Throwable e) {
			dismissProgressDialog();
		}
	}

	/**
	 * Result of a group join. On code 0 it broadcasts the invite for groupId, shows success, and
	 * closes the chat screens and this one. The progress dialog closes first in both outcomes.
	 */
	private class ArrowHttpListener extends ArrowHttpProcessListener<BaseResBean> {

		@Override
		public void onError(Throwable e) {
			dismissProgressDialog();
		}

		@Override
		public void onSuccess(BaseResBean resBean) {
			super.onSuccess(resBean);
			dismissProgressDialog();
			if (resBean.getCode() == 0) {
				RefreshReceiverUtils.sendInviteFriend2Group(CTX, groupId);
				ToastUtils.showLong(CTX, getResources().getString(R.string.invites_success));
				ArrowIMActManager.finishActivity(ChatGroupAct.class);
				ArrowIMActManager.finishActivity(ChatSingleAct.class);
				ArrowIMActManager.finishActivity(ChatSingleSettingAct.class);
				finish();
			} else {
				ToastUtils.showLong(CTX, getResources().getString(R.string.invites_fail));
			}
		}
	}
	
}
