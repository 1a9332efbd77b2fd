/*
 * Shows one announcement handed over in the intent, once the client service is bound: title,
 * author, time and body are filled in, the announcement is reported as read, and a top-right menu
 * offers a read-record view or deletion. initData binds the service, and its success callback
 * loads the friend list before looking up the author name, reads the bean, and sets searchtType to
 * 1 when the current user published it. The fields bean, userId and searchtType are written only
 * in that callback and read later by the menu handlers, so before binding succeeds the handlers
 * return early or use default values. Deletion goes through a bottom popup whose button posts one
 * of two delete requests, chosen by searchtType.
 */
package com.ralrebex.im.module.oa.module.announce;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.UserMemoryManager;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.httprequest.result.ResultOfGetFriends;
import com.belritia.im.kit.http.BaseResult;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.oa.bean.announcemanager.AnnouncementBean;
import com.ralrebex.im.module.oa.http.request.announce.DeleteAnnounceRequest;
import com.ralrebex.im.module.oa.http.request.announce.DeleteMyAnnounceRequest;
import com.ralrebex.im.module.oa.http.request.announce.GroupMembersReadRequest;
import com.ralrebex.im.module.oa.http.result.announce.GroupMembersReadResult;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.im.view.NoticeDetailsMorePopupWindow;
import com.ralrebex.sipua.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 公告
 *
 */
public class NoticeDetilasAct extends BaseActivity implements NoticeDetailsMorePopupWindow.INoticeDetailsMorePopupWindow {
	/**
	 * Intent extra key under which the AnnouncementBean arrives; checkLayoutClick reuses it to
	 * pass the bean on to CheckRecordAct.
	 */
	private final String NOTICE_DETIALS = "notice_detials";
	private TextView noticeTitleTxt, noticeAuthorTxt, noticeTimeTxt, contentTxt;
	private LinearLayout rightLinear;// 右边
	private String noticeUrl;
	private AnnouncementBean bean;// 公告详情
	/**
	 * Null until getFriendList builds it in the bind callback; findAuthorName walks it.
	 */
	private List<ResultOfGetFriends.FriendInfo> allList;// 联系人列表
	private Button  ll_btn_save, ll_btn_cancel;

	private NoticeDetailsMorePopupWindow popupWindow;
	private PopupWindow popupWindowBottom;
	/**
	 * Set in getFriendList and sent as the user id of both delete requests; it stays 0 if binding
	 * never succeeds.
	 */
	private int userId;
	/**
	 * 0 by default and set to 1 when the current user is the publisher; the delete button uses it
	 * to choose which request to send.
	 */
	private int searchtType; // 1-我发布的

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		initView();
		initData();
		initPopWindow();
	}
	
	
	private void initView() {
		noticeTitleTxt = (TextView) findViewById(R.id.noticeTitleTxt);
		noticeAuthorTxt = (TextView) findViewById(R.id.noticeAuthorTxt);
		noticeTimeTxt = (TextView) findViewById(R.id.noticeTimeTxt);
		contentTxt = (TextView) findViewById(R.id.contentTxt);
	    rightLinear = (LinearLayout) findViewById(R.id.rightLinear);
		Log.i("devuser", "initView");
		topBar.setActTitle("公告详情");
		topBar.setcancleArrow(true);
		rightLinear.setOnClickListener(clickListener);
		topBar.setRightBackground(R.drawable.action_more);
	}

	private void initData() {
		noticeUrl = ArrowIMEngine.getInstance().getAppConfig().getUserDataHttpUrl();
		// Only onSuccess does any work; on failure bean stays null and the screen keeps its empty
		// layout.
		ArrowClient.bindService(CTX, new ProcessListener() {

			@Override
			public void onSuccess() {
				// This must come before findAuthorName, which iterates allList and would fail on
				// the still-null list.
				getFriendList();
				bean = (AnnouncementBean) getIntent().getSerializableExtra(NOTICE_DETIALS);
				noticeAuthorTxt.setText(findAuthorName(bean.getPublisherId(), allList));
				noticeTitleTxt.setText(bean.getHeadline() + "(标题)");
				noticeTimeTxt.setText(formatDate(bean.getPublishTime()));
				contentTxt.setText(bean.getMessage());
				// 改变公告的状态
				updateNoticeState(bean.getAnnouncementId());
				if (bean.getPublisherId() == getCurrentUserId()) {
					searchtType = 1;
				}
			}

			@Override
			public void onFaild() {

			}

		});

	}

	/**
	 * Replaces allList with a new list on each call. If loading throws ServiceNotBindException,
	 * the list stays empty and the author lookup returns null.
	 */
	private void getFriendList() {
		allList = new ArrayList<ResultOfGetFriends.FriendInfo>();
		allList.clear();

		try {
			userId = getCurrentUserId();
			List<UserDbInfo> list = UserMemoryManager.instance().loadFriendList(CTX, userId);
			if (null != list && list.size() > 0) {
				for (UserDbInfo userDbInfo : list) {
					ResultOfGetFriends.FriendInfo fi = new ResultOfGetFriends.FriendInfo();
					fi.setUserId(userDbInfo.getUserId());
					fi.setRemarkName(userDbInfo.getRemarkName());
					fi.setUserIcon(userDbInfo.getUserIcon());
					fi.setInitial(userDbInfo.getInitial());
					fi.setUserName(userDbInfo.getUserName());
					fi.setUserLoginName(userDbInfo.getUserLoginName());
					allList.add(fi);
				}
			}
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the remark name, or the user name when the remark is empty, of the first friend
	 * whose id matches. If the publisher is the current user, the "me" string is returned as soon
	 * as any entry does not match. Example: publisher 7 is the current user and the list holds [3,
	 * 7]; entry 3 does not match, so "me" is returned. With an empty list, or no match for another
	 * publisher, the result is null.
	 */
	private String findAuthorName(int publisherId, List<ResultOfGetFriends.FriendInfo> allList) {
		for (ResultOfGetFriends.FriendInfo info : allList) {
			if (publisherId == info.getUserId()) {
				if (TextUtils.isEmpty(info.getRemarkName())) {
					return info.getUserName();
				} else {
					return info.getRemarkName();
				}
			} else if (publisherId == getCurrentUserId()) {
				return getResources().getString(R.string.me);
			}
		}
		return null;
	}

	/**
	 * The value is taken as seconds and multiplied by 1000 for Date's milliseconds. Only the hour
	 * and minute in the default time zone are shown, so an announcement from an earlier day still
	 * shows just its time.
	 */
	private String formatDate(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(new Date(time * 1000));
	}
	
	/**
	 * Sent when searchtType is 1. A result code of 1 shows a toast and goes to NoticeAct with the
	 * flag set to true; any other code does nothing visible.
	 */
	private void executeDeleteAnnouncement(int userId, int announcementId) {
		DeleteAnnounceRequest deleteAnnounceRequest = new DeleteAnnounceRequest(announcementId);
		deleteAnnounceRequest.setUserId(userId);
		HttpProcessor.executePost(CTX, noticeUrl, deleteAnnounceRequest, BaseResult.class,
				new HttpListener<BaseResult>() {

					@Override
					public void onSuccess(BaseResult resultOfGroupMembersRead) {
						super.onSuccess(resultOfGroupMembersRead);
						if (resultOfGroupMembersRead.getCode() == 1) {
							ToastUtils.showLong(CTX, "删除成功");
							SkipUtils.skip(CTX, NoticeAct.class, true);
						}
					}
				});

	}

	/**
	 * Sent for announcements the user did not publish. Success handling is the same as
	 * executeDeleteAnnouncement, with only the request type differing.
	 */
	private void executeDeleteMyAnnouncement(int userId, int announcementId) {
		DeleteMyAnnounceRequest deleteMyAnnounceRequest = new DeleteMyAnnounceRequest(announcementId);
		deleteMyAnnounceRequest.setUserId(userId);
		HttpProcessor.executePost(CTX, noticeUrl, deleteMyAnnounceRequest, BaseResult.class,
				new HttpListener<BaseResult>() {
					
					@Override
					public void onSuccess(BaseResult resultOfGroupMembersRead) {
						super.onSuccess(resultOfGroupMembersRead);
						if (resultOfGroupMembersRead.getCode() == 1) {
							ToastUtils.showLong(CTX, "删除成功");
							SkipUtils.skip(CTX, NoticeAct.class, true);
						}
					}
				});
		
	}
	
	/**
	 * Marks the announcement as read for the current user. The returned code is read but not acted
	 * on, so a failure goes unnoticed.
	 */
	private void updateNoticeState(int announcementId) {
		GroupMembersReadRequest groupMembersReadRequest = new GroupMembersReadRequest(announcementId);
		groupMembersReadRequest.setUserId(getCurrentUserId());
		HttpProcessor.executePost(CTX, noticeUrl, groupMembersReadRequest, GroupMembersReadResult.class,
				new HttpListener<GroupMembersReadResult>() {

					@Override
					public void onSuccess(GroupMembersReadResult resultOfGroupMembersRead) {
						super.onSuccess(resultOfGroupMembersRead);
						resultOfGroupMembersRead.getCode();

					}
				});
	}

	private void initPopWindow() {
		popupWindow = new NoticeDetailsMorePopupWindow(CTX);
		// Registers this activity so the menu's items call deleteLayoutClick, checkLayoutClick or
		// whiteBoardClick.
		popupWindow.setPopupWindowListener(this);
	}

	@Override
	public void deleteLayoutClick() {
		showBottomPopupWindow();
	}

	@Override
	public void checkLayoutClick() {
		// 查看记录：将最新的公告信息传出去
		Intent intent = new Intent();
		// bean is set only in the bind callback; before binding succeeds there is no record to
		// show.
		if (bean == null) {
			return;
		}
		intent.putExtra(NOTICE_DETIALS, bean);
		intent.setClass(CTX, CheckRecordAct.class);
		SkipUtils.skip(CTX, intent, false);
	}

	@Override
	public void whiteBoardClick() {
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Only the top bar's right area is handled; clicking it toggles the menu open or
			// closed under that view.
			switch (view.getId()) {
			case R.id.rightLinear:// 弹出pop
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAsDropDown(rightLinear);
				}
				break;

			}

		}
	};

	/**
	 * Each call inflates a new full-screen popup and replaces the popupWindowBottom reference.
	 * Focusable and outside-touchable are set together with a background drawable so that a touch
	 * outside the content can dismiss it.
	 */
	private void showBottomPopupWindow() {
		LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popsub = layoutInflater.inflate(R.layout.editworktobedone_show_bottom_popupwindow, null);
		popupWindowBottom = new PopupWindow(popsub, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindowBottom.setFocusable(true);
		popupWindowBottom.setOutsideTouchable(true);
		popupWindowBottom.update();

		popupWindowBottom.setBackgroundDrawable(new BitmapDrawable());

		popupWindowBottom.showAtLocation(popsub, Gravity.BOTTOM, 0, 0);

		ll_btn_save = (Button) popsub.findViewById(R.id.ll_btn_save);
		ll_btn_save.setText(getResources().getString(R.string.delete));
		ll_btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// bean is still null if binding has not succeeded, so there is no id to delete.
				if (bean == null) {
					return;
				}
				if (searchtType == 1) {
					executeDeleteAnnouncement(userId, bean.getAnnouncementId());
				} else {
					executeDeleteMyAnnouncement(userId, bean.getAnnouncementId());
				}
			}

		});
		ll_btn_cancel = (Button) popsub.findViewById(R.id.ll_btn_cancel);
		ll_btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the cancel button dismisses the popup here; the delete path leaves the
				// screen through SkipUtils when the request succeeds.
				popupWindowBottom.dismiss();
			}

		});
	}

	@Override
	protected int getContentViewID() {
		// Layout that holds the view ids looked up in initView.
		return R.layout.oa_notice_detials_act;
	}

}
