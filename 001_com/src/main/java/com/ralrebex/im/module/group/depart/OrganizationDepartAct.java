/*
 * Organization screen that fetches the current user's departments, then each department's users,
 * and shows them as an expandable list with departments as groups and users as children. list is
 * the adapter's data and startList keeps the fetched beans; after loading both hold the same
 * objects, so user replies written into startList also show. The search bar opens a mode where
 * typed text filters users by spelling into fresh beans placed in list, and cancel puts
 * startList's beans back. A no-organization header shows while list is empty, and a tapped user
 * opens PersonInfoCheckAct.
 */
package com.ralrebex.im.module.group.depart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.utils.CollectionUtils;
import com.belritia.im.kit.utils.SpellHelperUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.widget.CustomExpandableListView;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.http.request.depart.DepartListRequest;
import com.ralrebex.im.http.request.depart.DepartUserListRequest;
import com.ralrebex.im.http.result.depart.DepartBean;
import com.ralrebex.im.http.result.depart.DepartDisplayBean;
import com.ralrebex.im.http.result.depart.DepartListResult;
import com.ralrebex.im.http.result.depart.DepartUserBean;
import com.ralrebex.im.http.result.depart.DepartUserListResult;
import com.ralrebex.im.http.result.depart.DepartUserResult;
import com.ralrebex.im.module.detail.person.PersonInfoCheckAct;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OrganizationDepartAct extends BaseActivity implements View.OnClickListener{
	
	/**
	 * 部门的可折叠列表
	 */
	private CustomExpandableListView  departListview;
	/**
	 *  从服务器获取的列表数据
	 */
	private List<DepartDisplayBean> list;
	
	/**
	 * Holds the same list object as the field above, so clearing and refilling list and then
	 * notifying changes what is drawn.
	 */
	private OrganizationDepartAdapter adapter;
	
	/**
	 * 头部为空的布局
	 */
	private LinearLayout noorgheadviewLayout;
	/**
	 * 头部没有组织架构的标志
	 */
	private TextView noorgTxt;
	
	/**
	 * ActionBar上面进入搜索界面的View
	 */
	private LinearLayout origan_search_Linear;
	
	/**
	 * 搜索界面的输入框View
	 */
	private RelativeLayout origan_search_Rela;
	
	/**
	 * 取消
	 */
	private TextView OriganCancelTxt;
	
	/**
	 * 搜索的编辑框
	 */
	private EditText OriganSearchInput;
	
	/**
	 * 搜索的类型
	 */
	private int searchType = -1;
	
	// 收到101消息时重新显示顶部栏
	private Handler handler = new Handler(new Handler.Callback() {

		// The Handler is built with the activity on the main thread, so the top bar changes there
		// even though message 101 comes from a Timer thread; returning false lets the Handler's
		// own handling run as well.
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 101) {
				topBar.setVisibility(View.VISIBLE);
			}
			return false;
		}
	});
	
	/**
	 * 搜索监听事件
	 */
	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// When the query's spelling is empty every backup bean is restored; otherwise each
			// backup department is rebuilt as a new bean holding only users whose name spelling
			// contains the query spelling, and departments with no match are left out. For
			// example, if two of a department's five user spellings contain the query, it appears
			// once with those two users.
			String searchSpell = SpellHelperUtils.converterToSpell(s.toString().trim());
			if (searchSpell.equals("")) {
				list.clear();
				list.addAll(startList);
				adapter.notifyDataSetChanged();
			} else {
				list.clear();
				List<DepartDisplayBean> displayBeanstList = new ArrayList<DepartDisplayBean>();
				for (int i = 0; i < startList.size(); i++) {
					DepartDisplayBean searchListDepartDisplayBean = new DepartDisplayBean();
					List<DepartUserBean> searchListDepartUserBeans = new ArrayList<DepartUserBean>(); 
					for (int j = 0; j < startList.get(i).getUsers().size(); j++) {
						DepartUserBean departUserBean = startList.get(i).getUsers().get(j);
						String departSpell = SpellHelperUtils.converterToSpell(departUserBean.getUserName());
						if (!StringUtils.isEmpty(departSpell) && departSpell.contains(searchSpell)) {
							searchListDepartUserBeans.add(departUserBean);
							// Department fields, sub-departments included, are copied from the
							// backup bean only once a user matches.
							searchListDepartDisplayBean.setDepartIcon(startList.get(i).getDepartIcon());
							searchListDepartDisplayBean.setDepartId(startList.get(i).getDepartId());
							searchListDepartDisplayBean.setDepartName(startList.get(i).getDepartName());
							searchListDepartDisplayBean.setSubDeparts(startList.get(i).getSubDeparts());
						}
					}
					if (!CollectionUtils.isEmpty(searchListDepartUserBeans)) {
						searchListDepartDisplayBean.setUsers(searchListDepartUserBeans);
						displayBeanstList.add(searchListDepartDisplayBean);
					}
				}
				
				// list now holds new beans, so during a search it no longer shares objects with
				// startList.
				list.addAll(displayBeanstList);
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * 网络返回数据的备份
	 */
	private List<DepartDisplayBean> startList;
	
	/**
	 * 子项点击监听事件
	 */
	private void initListviewListener(){
		// Reads the user from list at the tapped positions, so in search mode it picks from the
		// filtered users, and passes that user id as targetId.
		departListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				int targetId = list.get(groupPosition).getUsers().get(childPosition).getUserId();
				Intent intent = new Intent(CTX, PersonInfoCheckAct.class);
				intent.putExtra("targetId", targetId);
				startActivity(intent);
				return false;
			}
		});
		
	}

	/**
	 * Views are looked up before listeners are attached, and list, startList and the adapter exist
	 * before the request is sent, because its replies add to both lists and notify the adapter;
	 * with list still empty, processHeadView adds the header at once.
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		topBar.setcancleArrow(true);
		this.setActionTitle(R.string.depart_title);
		initView();
		initListener();
		initListviewListener();
		list = new ArrayList<DepartDisplayBean>();
		startList = new ArrayList<DepartDisplayBean>();
		adapter = new OrganizationDepartAdapter(list, CTX);	
		processHeadView(list);
		
		departListview.setAdapter(adapter);
		executeGetDepartList();
	}
	
	/**
	 * 初始化view
	 */
	private void initView(){
		// Given a non-null root, inflate attaches the layout to that new LinearLayout and returns
		// it, so the header is the wrapper and the text lookup searches inside it.
		noorgheadviewLayout = (LinearLayout)LayoutInflater.from(CTX).inflate(R.layout.common_info_no_data_layout, new LinearLayout(CTX));
		noorgTxt = (TextView) noorgheadviewLayout.findViewById(R.id.newMessageTxt);
		noorgTxt.setText(R.string.add_organization_word);
		
		departListview = (CustomExpandableListView) findViewById(R.id.departListview);
		/**
		 * 消除子控件的默认+ -形状
		 */
		departListview.setGroupIndicator(null);
		
		origan_search_Linear = (LinearLayout) findViewById(R.id.origan_search_Linear);
		
		origan_search_Rela = (RelativeLayout) findViewById(R.id.origan_seearch_Rela);
		
		OriganCancelTxt = (TextView) findViewById(R.id.OriganCancelTxt);
		
		OriganSearchInput = (EditText) findViewById(R.id.OriganSearchInput);
		
	}
	
	/**
	 * 初始化监听
	 */
	private void initListener(){
		origan_search_Linear.setOnClickListener(this);
		
		OriganCancelTxt.setOnClickListener(this);
	}

	@Override
	protected int getContentViewID() {
		return R.layout.organization_depart_act;
	}

	@Override
	public void onClick(View v) {
		// searchType is -1 outside search and 0 inside it, so repeated taps on either control act
		// only once per mode change.
		int id = v.getId();
		if (id == R.id.origan_search_Linear ) {
			if (searchType == -1) {
				searchType = 0;
				topBar.setVisibility(View.GONE);
				origan_search_Rela.setVisibility(View.VISIBLE);
				origan_search_Linear.setVisibility(View.GONE);
				OriganCancelTxt.setVisibility(View.VISIBLE);
				OriganSearchInput.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) OriganSearchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(OriganSearchInput, 0);
				OriganSearchInput.addTextChangedListener(watcher);
			}
		} else if (id == R.id.OriganCancelTxt) {
			if (searchType == 0) {
				searchType = -1;
				list.clear();
				// searchDataList gives a new list of startList's own beans, so list again shares
				// objects with the backup and later user replies show.
				list.addAll(searchDataList());
				adapter.notifyDataSetChanged();
				// The watcher is removed before the text is cleared, so clearing does not run
				// another filter pass.
				OriganSearchInput.removeTextChangedListener(watcher);
				OriganSearchInput.getEditableText().clear();
				origan_search_Rela.setVisibility(View.GONE);
				origan_search_Linear.setVisibility(View.VISIBLE);
				hideKeyboard();
				showTopBar();
			}
		}
	}
	
	/**
	 * 延时500毫秒后显示顶部栏
	 */
	private void showTopBar() {
		// Each call starts a new Timer; its thread only sends message 101, and the view change
		// happens in the handler on the main thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				handler.sendEmptyMessage(101);
			}
		}, 500L);
	}
	
	private void hideKeyboard() {
		// Acts only when the window's soft input mode is not SOFT_INPUT_STATE_HIDDEN and some view
		// has focus, since the hide request needs that view's window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	/**
	 * 设置为许为空的表头
	 * @param beans
	 */
	private void processHeadView(List<DepartDisplayBean> beans){
		// The contains checks keep the header from being added twice or removed when absent, so
		// this can run after every load.
		if (beans.size() == 0) {
			if (!departListview.getHeadviews().contains(noorgheadviewLayout)) {
				departListview.addHeaderView(noorgheadviewLayout);
			}
		}else{
			if (departListview.getHeadviews().contains(noorgheadviewLayout)) {
				departListview.removeHeaderView(noorgheadviewLayout);
			}
		}
	}
	
	
	/**
	 * 取消搜索返回备份列表
	 */
	private List<DepartDisplayBean> searchDataList(){
		// Shallow copy: the beans are the same objects as in startList and only the list is new;
		// an empty backup yields an empty list.
		List<DepartDisplayBean> remarkDepartDisplayBeans=new ArrayList<DepartDisplayBean>();
		if (!CollectionUtils.isEmpty(startList)) {
			for (DepartDisplayBean displayBean : startList) {
				remarkDepartDisplayBeans.add(displayBean);
			}
		}
		return remarkDepartDisplayBeans;
	}
	
	/**
	 * 获取部门列表信息
	 */
	private void executeGetDepartList(){
		// Posts the department request with the current user and app id. On code 1 each non-null
		// DepartBean becomes one display bean put in both lists and a user request is sent for its
		// id; other codes change nothing, and errors only refresh the header.
		String requestUrl = ArrowIMEngine.getInstance().getAppConfig().getDepartHttpUrl();
		DepartListRequest request = new DepartListRequest();
		request.setUserId(getCurrentUserId());
		request.setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());
		HttpProcessor.executePost(CTX, requestUrl, request, DepartListResult.class, new HttpListener<DepartListResult>() {

			@Override
			public void onSuccess(DepartListResult result) {
				if (result.getCode() == 1) {
				   List<DepartBean> datas = result.getDatas();
				   if (!CollectionUtils.isEmpty(datas)) {
					   for (DepartBean bean : datas) {
						   if (bean != null) {
							   // One object goes into both lists, so users set later on the backup
							   // bean also appear in the shown list.
							   DepartDisplayBean displayBean = new DepartDisplayBean(bean);
							   list.add(displayBean);
							   // 备份搜索列表
							   startList.add(displayBean);
							   // One request runs per department and replies may come in any
							   // order; each reply is matched by the department id it carries.
							   executeGetDepartUserList(bean.getDepartId());
						   }
					   }
				   }
				   processHeadView(list);
				   adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				processHeadView(list);
			}
		});
	}
	
	/**
	 * 获取部门下的用户列表
	 * @param departId
	 */
	private void executeGetDepartUserList(int departId){
		// Posts a user-list request for one department with the current user id; on code 1 with
		// data the matching backup bean gets the reply's sub-departments and users.
		String requestUrl = ArrowIMEngine.getInstance().getAppConfig().getDepartHttpUrl();
		DepartUserListRequest request = new DepartUserListRequest();
		request.setDepartId(departId);
		request.setUserId(getCurrentUserId());
		HttpProcessor.executePost(CTX, requestUrl, request, DepartUserListResult.class, new HttpListener<DepartUserListResult>() {

			@Override
			public void onSuccess(DepartUserListResult result) {
				if (result.getCode() == 1) {
					DepartUserResult userResult = result.getData();
					if (userResult == null) {
						return;
					}
					// Looks up departments in the backup list, so a reply reaches its bean even
					// during a search. A reply for any other id is dropped.
					SparseArray<DepartDisplayBean> sparseArray = new SparseArray<DepartDisplayBean>();
					if (!CollectionUtils.isEmpty(startList)) {
						for (DepartDisplayBean displayBean : startList) {
							sparseArray.put(displayBean.getDepartId(), displayBean);
						}
					}
					
					// This id comes from the reply and shadows the method argument.
					int departId = userResult.getDepartId();
					
					if (sparseArray.indexOfKey(departId) >= 0) {
						DepartDisplayBean existsBean = sparseArray.get(departId);
						if (existsBean != null) {
							// Outside a search this bean is shared with list, so the shown list
							// gets the users too.
							existsBean.setSubDeparts(userResult.getSubDeparts());
							existsBean.setUsers(userResult.getUsers());
						}
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// After the base error handling, any progress dialog is dismissed.
				dismissProgressDialog();
			}
		});
	}
}
