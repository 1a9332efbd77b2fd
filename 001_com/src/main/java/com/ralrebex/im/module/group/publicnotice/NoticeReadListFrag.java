/*
 * A fragment that lists either the people who have read a group notice or those who have not,
 * chosen by listId, which must be set before the view is built. initView finds the views, puts an
 * adapter over the fragment's own list, then binds the IM service and fills the list only once
 * binding succeeds. After filling, it shows either the list or an empty-state text, then asks the
 * hosting GroupNoticeDetailAct to refresh its tab labels, which can read the count through
 * getListCount.
 */
package com.ralrebex.im.module.group.publicnotice;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.MessageReceiver;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.httprequest.result.ResultOfSearchUserResBean;
import com.belritia.im.kit.common.broadcast.RefreshReceiver;
import com.ralrebex.im.base.BaseFragment;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment has to be hosted by a GroupNoticeDetailAct, because getReadList casts the context
 * to that type.
 */
public class NoticeReadListFrag extends BaseFragment {

	private ListView noticeListView;
    // 阅读列表为空时显示
	private TextView noDataView;
	// 列表id, 1: 已读人员， 其他: 未读人员
	private int listId;
	// 列表加载内容
    private List<ResultOfSearchUserResBean.UserBean> list = new ArrayList<ResultOfSearchUserResBean.UserBean>();
    private NoticeReadAdapter adapter;
	private MessageReceiver receiver = null;
	private RefreshReceiver refreshReceiver;

	@Override
	protected Context initContext() {
		return getActivity();
	}

	@Override
	protected int getContentViewID() {
		return R.layout.notice_read_list_frag;
	}

	@Override
	protected boolean isInvalidateView() {
		return false;
	}

	@Override
	protected void initView(View v) {
		init(v);
		initListView();
		initRefreshBroadCast();
		initBroadCast();
		// The list is loaded only after the service is bound. If binding fails, nothing is added
		// and both views keep the visibility given by the layout.
		ArrowClient.bindService(CTX, new ProcessListener() {
			@Override
			public void onSuccess() {
				getReadList();
			}

			@Override
			public void onFaild() {

			}
		});
	}

	private void initListView() {
		// The adapter keeps a reference to this same list, so adding entries and then notifying is
		// enough to show them.
		adapter = new NoticeReadAdapter(CTX, list);
		noticeListView.setAdapter(adapter);
	}
	
	private void init(View v) {
		noticeListView = (ListView) v.findViewById(R.id.noticeListView);
		noDataView = (TextView) v.findViewById(R.id.noDataView);
	}
	
	/**
	 * Appends to the existing list without clearing it. A second call adds the same entries again,
	 * and getListCount grows to match.
	 */
	public void getReadList() {
		// listId 1 gives four entries. Any other value, including the default 0, gives two.
		if (listId == 1) {
			ResultOfSearchUserResBean.UserBean userBean = new ResultOfSearchUserResBean.UserBean();
			userBean.setRemarkName("陈甲");
			list.add(userBean);

			ResultOfSearchUserResBean.UserBean userBean1 = new ResultOfSearchUserResBean.UserBean();
			userBean1.setRemarkName("孙乙");
			list.add(userBean1);

			ResultOfSearchUserResBean.UserBean userBean2 = new ResultOfSearchUserResBean.UserBean();
			userBean2.setRemarkName("周丙");
			list.add(userBean2);

			ResultOfSearchUserResBean.UserBean userBean3 = new ResultOfSearchUserResBean.UserBean();
			userBean3.setRemarkName("吴丁");
			list.add(userBean3);
		} else {
			
			ResultOfSearchUserResBean.UserBean userBean = new ResultOfSearchUserResBean.UserBean();
			userBean.setRemarkName("陈甲");
			list.add(userBean);
			
			ResultOfSearchUserResBean.UserBean userBean1 = new ResultOfSearchUserResBean.UserBean();
			userBean1.setRemarkName("孙乙");
			list.add(userBean1);
			
		}

		adapter.notifyDataSetChanged();
		// When the list is empty, the ListView is hidden and the empty text, chosen by listId, is
		// shown in its place. The last call casts CTX, so any host other than GroupNoticeDetailAct
		// throws ClassCastException.
		if(list.size() == 0) {
			noticeListView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
			String str = listId == 1 ? "全部人员已读" : "全部人员未读";
			noDataView.setText(str);
		}else {
			noticeListView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
		}
		
		((GroupNoticeDetailAct)CTX).setNavFragRadionBtnTxt();
	}
	
	public int getListId() {
		return listId;
	}
	public void setListId(int listId) {
		this.listId = listId;
	}
	/**
	 * Counts whatever getReadList has appended so far, so it reads 0 before the service binding
	 * succeeds.
	 */
	public int getListCount() {
		return list.size();
	}
	
	
	private void initBroadCast() {
		
	}
	private void initRefreshBroadCast() {
		
	}

}
