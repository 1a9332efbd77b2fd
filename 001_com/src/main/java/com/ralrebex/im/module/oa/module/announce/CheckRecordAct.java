package com.ralrebex.im.module.oa.module.announce;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.UserMemoryManager;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.httprequest.result.ResultOfGetFriends;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.oa.bean.announcemanager.AnnouncementBean;
import com.ralrebex.im.module.oa.http.request.announce.SelectAnnounceMessageRequest;
import com.ralrebex.im.module.oa.http.result.announce.LookPersonAnnounceDetailResult;
import com.ralrebex.im.module.oa.module.announce.adapter.CheckRecordFrgAdapter;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告的查看记录：已读和未读的接收人
 */
public class CheckRecordAct extends BaseActivity implements View.OnClickListener {

	private static final int READ = 1;
	private static final int UNREAD = 2;
	private final String NOTICE_DETIALS = "notice_detials";
	private AnnouncementBean bean;
	private TextView readTxt, unreadTxt;
	private CheckRecordFrgAdapter adapter;

	@Override
	protected int getContentViewID() {
		return R.layout.oa_check_record_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		topBar.setActTitle(R.string.oa_check_record);
		topBar.setcancleArrow(true);
		bean = (AnnouncementBean) getIntent().getSerializableExtra(NOTICE_DETIALS);
		readTxt = (TextView) findViewById(R.id.readTxt);
		unreadTxt = (TextView) findViewById(R.id.unreadTxt);
		readTxt.setOnClickListener(this);
		unreadTxt.setOnClickListener(this);
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(CTX));
		adapter = new CheckRecordFrgAdapter(CTX, getFriendList(), getCurrentUserId());
		recyclerView.setAdapter(adapter);
		executeSelectAnnounceMessage(READ);
	}

	@Override
	public void onClick(View v) {
		executeSelectAnnounceMessage(v.getId() == R.id.unreadTxt ? UNREAD : READ);
	}

	private void executeSelectAnnounceMessage(final int seachType) {
		SelectAnnounceMessageRequest request = new SelectAnnounceMessageRequest(bean.getAnnouncementId(), seachType);
		request.setUserId(getCurrentUserId());
		HttpProcessor.executePost(CTX, ArrowIMEngine.getInstance().getAppConfig().getUserDataHttpUrl(), request,
				LookPersonAnnounceDetailResult.class, new HttpListener<LookPersonAnnounceDetailResult>() {
					@Override
					public void onSuccess(LookPersonAnnounceDetailResult result) {
						super.onSuccess(result);
						if (result.getCode() == 1) {
							List<Integer> userIds = result.getAnnouncement().getUserIdArray();
							adapter.setDataList(userIds);
							adapter.notifyDataSetChanged();
							TextView tab = seachType == READ ? readTxt : unreadTxt;
							tab.setText(getString(seachType == READ ? R.string.oa_read : R.string.unread) + "(" + userIds.size() + ")");
						} else {
							ToastUtils.showShort(CTX, result.getErrorMessage());
						}
					}
				});
	}

	private List<ResultOfGetFriends.FriendInfo> getFriendList() {
		List<ResultOfGetFriends.FriendInfo> allList = new ArrayList<>();
		try {
			List<UserDbInfo> friends = UserMemoryManager.instance().loadFriendList(CTX, getCurrentUserId());
			if (friends != null) {
				for (UserDbInfo user : friends) {
					ResultOfGetFriends.FriendInfo friend = new ResultOfGetFriends.FriendInfo();
					friend.setUserId(user.getUserId());
					friend.setRemarkName(user.getRemarkName());
					friend.setUserIcon(user.getUserIcon());
					friend.setUserName(user.getUserName());
					allList.add(friend);
				}
			}
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
		}
		return allList;
	}
}
