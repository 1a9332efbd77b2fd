/*
 * Serves three search-screen modes chosen by the SearchBean passed in the intent under
 * "searchBean": searching users to add as friends, joining a group by numeric id, and creating a
 * group. initView reads that bean, finishing the activity if it is absent, then sets the
 * right-hand button text, title, input hint and input limits for the mode. Pressing the right-hand
 * button dispatches on the mode. User search sends a paged request, fills the pull-to-refresh list
 * and opens the first match's profile. Group join opens the group info screen, and group creation
 * validates the name and posts a create request. Pull-to-refresh and load-more both reissue the
 * user search with an adjusted page number.
 */
package com.ralrebex.im.module.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.GroupOperator;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.request.group.CreateGroupRequest;
import com.belritia.arrow.core.httprequest.request.user.SearchUserRequest;
import com.belritia.arrow.core.httprequest.result.ResultOfCreateGroup;
import com.belritia.arrow.core.httprequest.result.ResultOfSearchUserResBean;
import com.belritia.arrow.core.httprequest.result.ResultOfSearchUserResBean.UserBean;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.common.config.ArrowIMSystemConfig;
import com.belritia.im.kit.model.search.SearchBean;
import com.belritia.im.kit.model.search.SearchBean.SearchType;
import com.belritia.im.kit.utils.DateUtil;
import com.belritia.im.kit.utils.LogUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.pulltorefreshswipemenulistView.pulltorefresh.PullToRefreshListView;
import com.belritia.im.kit.widget.pulltorefreshswipemenulistView.pulltorefresh.PullToRefreshListView.IXListViewListener;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.detail.group.GroupInfoSearchAct;
import com.ralrebex.im.module.detail.person.PersonInfoCheckAct;
import com.ralrebex.im.module.group.create.CreateGroupSuccessAct;
import com.ralrebex.im.utils.CheckUtil;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 搜索
 */
public class SearchFriendGroupAct extends BaseActivity implements IXListViewListener {
	/*-------------------------------------------------------------view-----------------------------------------*/
	private LinearLayout mainLinear;
	private TextView noData;
	private EditText searchInput;
	private PullToRefreshListView xlv;// 用户搜索结果列表
	/*-------------------------------------------------------------data-----------------------------------------*/
	// 搜索参数
	private SearchBean searchBean;
	// 上次点击创建的时间
	private long lastClickTime;
	// 临时存储平台账户列表
	private List<UserBean> resultList = new ArrayList<UserBean>();
	private List<UserBean>  list=new ArrayList<>();
	private SearchAdapter adapter;// 搜索结果列表适配器
	private int pageNumber = 1;// 当前页数
	// 用户条目点击事件
	private OnItemClickListener itemClickListener= new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The clicked position is reduced by one before indexing list, so row 1 maps to list
			// entry 0; the profile screen then receives that user's id, name and icon.
			UserBean userBean=list.get(position-1);
			Intent intent =new Intent(CTX,PersonInfoCheckAct.class);
			intent.putExtra("targetId", userBean.getUserId());
			intent.putExtra("userName", userBean.getUserName());
			intent.putExtra("userIcon", userBean.getUserIcon());
			SkipUtils.skip(CTX,intent,false);
		}
	};
	// 最大群创建字数
	private static final int createGroupMaxLen = 10;
	// 最小群创建字数
	private static final int createGroupMinLen = 2;
	private MenuItem menuItem;// 菜单选项
	private String noDataText=""; //如果没有结果的提示
	@Override
	protected void initView(Bundle savedInstanceState) {
		ArrowClient.bindService(CTX,null);
		mainLinear = (LinearLayout) findViewById(R.id.mainLinear);
		noData = (TextView) findViewById(R.id.noData);
		xlv=(PullToRefreshListView) findViewById(R.id.xlv);
		searchInput = (EditText) findViewById(R.id.searchInput);
		noDataText=CTX.getResources().getString(R.string.not_result);
		initData();
		// initData has already called finish when the bean is missing; returning here keeps the
		// rest of setup from dereferencing it.
		if (searchBean == null) {
			return;
		}
		if (SearchType.CREATE_GROUP == searchBean.getType()) {
			topBar.setRightText(getResources().getString(R.string.create));
		} else {
			topBar.setRightText(getResources().getString(R.string.next));
		}
		adapter=new SearchAdapter(CTX);
		xlv.setAdapter(adapter);
		xlv.setOnItemClickListener(itemClickListener);
		xlv.setPullLoadEnable(true);
		xlv.setPullRefreshEnable(true);
		// The activity itself receives onRefresh and onLoadMore from the list.
		xlv.setXListViewListener(this);
		setActionTitleAndHint();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		searchBean = (SearchBean) intent.getSerializableExtra("searchBean");
		if (searchBean == null) {
			LogUtils.e("SearchAct", "参数错误，请检查! 使用SearchIntent 与 SearchBean");
			finish();
		}

	}

	/**
	 * 设置标题和提示
	 */
	private void setActionTitleAndHint() {
		topBar.setcancleArrow(true);
		SearchType tmpType = searchBean.getType();
		if (tmpType == SearchType.ADD_FRIEND) {
			setActionTitle(getResources().getString(R.string.add_friend));
			searchInput.setHint(getResources().getString(R.string.input_account_friend));
		} else if (tmpType == SearchType.JOIN_GROUP) {
			setActionTitle(getResources().getString(R.string.add_groups));
			searchInput.setHint(getResources().getString(R.string.input_account_group));
			searchInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (tmpType == SearchType.CREATE_GROUP) {
			setActionTitle(getResources().getString(R.string.create_group));
			searchInput.setHint(getResources().getString(R.string.input_name_gruop));
			// LengthFilter stops input past 10 characters, matching the upper bound checked later
			// in checkCreateGroupInput.
			searchInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(createGroupMaxLen) });// 字数限制使用
		}
	}

	/**
	 * 获取用户数据
	 */
	private void getSearchUsersData() {
		showProgressDialog(); // 显示进度对话框
		// The same trimmed text is sent as both login name and user name.
		final String userName = searchInput.getText().toString().trim();
		SearchUserRequest request = new SearchUserRequest(CTX);
		request.setCurrentUserId(getCurrentUserId());
		request.setLoginName(userName);
		request.setUserName(userName);
		request.setPageNo(pageNumber);
		// Pages hold 10 users; pageNumber selects which one.
		request.setPageSize(10);
		ArrowClient.FriendOperator.searchUsers(this, request, new ArrowHttpProcessListener<ResultOfSearchUserResBean>() {
			@Override
			public void onSuccess(ResultOfSearchUserResBean result) {
				// Code 0 is treated as success; any other code only empties resultList and leaves
				// the list on screen unchanged.
				if (result.getCode() == 0) {
					resultList = result.getDatas();
					if (resultList != null && resultList.size() > 0) {
						// With at least one match the list is refilled and the first user's
						// profile opens at once, then the input is cleared so the next search
						// starts empty.
						refreshLoadMore();
						Intent intent =new Intent(CTX,PersonInfoCheckAct.class);
						intent.putExtra("targetId", result.getDatas().get(0).getUserId());
						intent.putExtra("userName", result.getDatas().get(0).getUserName());
						intent.putExtra("userIcon", result.getDatas().get(0).getUserIcon());
						SkipUtils.skip(CTX,intent,false);
						searchInput.setText("");
					} else {
						ToastUtils.showShort(CTX, getResources().getString(R.string.not_result));
					}
				} else {
					if (resultList != null) {
						resultList.clear();
					}
				}
				// Both callbacks stop the list's refresh and load indicators and close the dialog,
				// so neither stays up after a response or an error.
				onLoadFinish();
				dismissProgressDialog(); // 关闭进度对话框
			}
			@Override
			public void onError(Throwable ex) {
				onLoadFinish();
				dismissProgressDialog(); // 关闭进度对话框
				ToastUtils.showShort(CTX, getResources().getString(R.string.server_exception));
			}
		});
	}

	/**
	 * 上拉下拉操作
	 */
	private void refreshLoadMore() {
		// Each response replaces list entirely, so a load-more page replaces the earlier page
		// rather than appending to it.
		list.clear();
		if(resultList!=null&&resultList.size()!=0){
			list.addAll(resultList);
		}else{
			ToastUtils.showShort(CTX,noDataText);
		}
		adapter.setData(list);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 执行创建组
	 */
	private void executeCreateGroup() {
		showProgressDialog();
		String groupName = searchInput.getText().toString().trim();
		CreateGroupRequest request = new CreateGroupRequest(CTX);
		
		request.setCurrentUserId(getCurrentUserId());
		request.setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());
		request.setGroupName(groupName);
		request.setGroupIcon("");
		// Sends 1 when ArrowIMSystemConfig.isDiscuss() is true and 2 otherwise.
		request.setIsDisGroup(ArrowIMSystemConfig.isDiscuss()?1:2);
		GroupOperator.createGroup(CTX, request, new ArrowHttpProcessListener<ResultOfCreateGroup>() {
			@Override
			public void onSuccess(ResultOfCreateGroup result) {
				if (result.getCode() == 0) {
					ToastUtils.showShort(CTX, getResources().getString(R.string.new_gruop_success));
					// The broadcast lets screens holding a group list refresh; the success screen
					// then receives the new group id and this activity finishes.
					RefreshReceiverUtils.sendGroupListUpdate(CTX);					
					Intent intent = new Intent(CTX, CreateGroupSuccessAct.class);
					intent.putExtra("groupId", result.getGroupId());
					startActivity(intent);
					finish();
				} else {
					ToastUtils.showShort(CTX, getResources().getString(R.string.new_group_fail));
				}
				dismissProgressDialog();
			}
			@Override
			public void onError(Throwable ex) {
				dismissProgressDialog();
				ToastUtils.showShort(CTX, getResources().getString(R.string.server_exception));
			}
		});
	}


	/**
	 * 检查创建群的输入内容
	 * 
	 * @return
	 */
	private boolean checkCreateGroupInput() {
		// Trimmed length must be 2 to 10 inclusive: "  a  " trims to length 1 and fails, while
		// "ab" passes.
		int length = searchInput.getText().toString().trim().length();
		if (length < createGroupMinLen || length > createGroupMaxLen) {
			return false;
		}
		return true;
	}

	/**
	 * 初始化界面样式
	 * 
	 * @param result
	 *            是否有结果
	 */
	private void setMainDisplay(boolean result) {
		if (result) {
			mainLinear.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
		} else {
			ToastUtils.showShort(CTX,noDataText);
			mainLinear.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected int getContentViewID() {
		return R.layout.search_act;
	}

	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
		// Emptiness is tested on untrimmed text, so all-space input gets past here; user search
		// and group creation trim it later.
		if (!StringUtils.isEmpty(searchInput.getText().toString())) {
			// Every button press restarts from the first page.
			pageNumber = 1;
			SearchType tmpType = searchBean.getType();
			if (tmpType == SearchType.ADD_FRIEND) {
				getSearchUsersData();
			} else if (tmpType == SearchType.JOIN_GROUP) {
				joinGroup();
			} else if (tmpType == SearchType.CREATE_GROUP) {
				boolean check = checkCreateGroupInput();
				if (check) {
					// A create request is sent only if more than 1500 ms passed since the last one
					// sent: after a send at time t, a press at t+1000 ms is ignored and one at
					// t+1600 ms sends again. lastClickTime starts at 0, so the first press passes,
					// and failed validation never updates it.
					if (System.currentTimeMillis() - lastClickTime > 1500) {
						lastClickTime = System.currentTimeMillis();
						executeCreateGroup();
					}
				} else {
					// The "2-10" in this message repeats createGroupMinLen and createGroupMaxLen.
					ToastUtils.showShort(CTX, getResources().getString(R.string.enter_please)+"2-10"+getResources().getString(R.string.count_word));
				}

			}
		} else {
			ToastUtils.showShort(CTX, getResources().getString(R.string.enter_content));
		}
	}

	@Override
	public void onLeftClick(View v) {
		// While the no-data view is visible, the back arrow restores the main view and menu item
		// instead of leaving the screen.
		if (noData.isShown()) {
			setMainDisplay(true);
			setMenuItemDisplay(true);
		} else {
			super.onLeftClick(v);
		}
	}

	/**
	 * 设置菜单选项的可见性
	 * 
	 * @param flag
	 */
	private void setMenuItemDisplay(boolean flag) {
		// Does nothing while menuItem is null; showing it also calls invalidateOptionsMenu so the
		// menu is rebuilt.
		if (menuItem != null) {
			if (flag) {
				menuItem.setVisible(true);
				invalidateOptionsMenu();
			} else {
				menuItem.setVisible(false);
			}
		}
	}

	/**
	 * 加入组
	 */
	private void joinGroup() {
			String groInputString = searchInput.getText().toString();
			if (CheckUtil.isAllnum(groInputString)) {
				int groupId;
				// parseInt still throws for values outside int range, such as 99999999999; that is
				// caught and shown with the same prompt as non-numeric input.
				try {
					groupId = Integer.parseInt(groInputString);
				} catch (NumberFormatException e) {
					ToastUtils.showShort(CTX, getResources().getString(R.string.enter_num));
					return;
				}
				Intent intent = new Intent(this, GroupInfoSearchAct.class);
				intent.putExtra("groupId", groupId);
				startActivity(intent);
			} else {
				ToastUtils.showShort(CTX, getResources().getString(R.string.enter_num));
			}
	}

	@Override
	public void onRefresh() {
		pageNumber = 1;
		getSearchUsersData();
	}

	@Override
	public void onLoadMore() {
		// Requests the next page; refreshLoadMore then replaces the shown list with its results.
		pageNumber++;
		getSearchUsersData();
	}

	private void onLoadFinish() {
		xlv.stopRefresh();
		xlv.stopLoadMore();
		// Stamps the list's last-refresh label with the current time after every response.
		xlv.setRefreshTime(DateUtil.getDate(new Date(System.currentTimeMillis())));
	}
}
