/*
 * A shared helper that either reopens an existing discussion group or creates one and invites
 * members to it. Created discussions are remembered in shared preferences as group name to group
 * id. A stored non-zero id opens that group's chat directly. Otherwise it creates the discussion,
 * saves the id and sends a join request for the member list, with this object as the listener.
 * When the join succeeds it broadcasts the invite, closes the chat and settings screens, and opens
 * the new group chat. The context, name, id and progress helper live in singleton fields between
 * these async calls, so a second call before the first finishes overwrites them.
 */
package com.ralrebex.im.module.group.create;

import android.content.Context;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.GroupOperator;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.request.group.CreateGroupRequest;
import com.belritia.arrow.core.httprequest.request.group.JoinGroupRequest;
import com.belritia.arrow.core.httprequest.result.BaseResBean;
import com.belritia.arrow.core.httprequest.result.ResultOfCreateGroup;
import com.belritia.im.kit.base.ArrowIMActManager;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.model.chat.ArrowChatBean;
import com.belritia.im.kit.module.chat.other.ArrowChatIntent;
import com.belritia.im.kit.utils.ArrowIMSharePrefUtil;
import com.belritia.im.kit.utils.CollectionUtils;
import com.belritia.im.kit.utils.LogUtils;
import com.belritia.im.kit.utils.ProgressUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.im.module.chat.module.ChatGroupAct;
import com.ralrebex.im.module.chat.module.ChatSingleAct;
import com.ralrebex.im.module.chat.module.setting.ChatGroupSettingAct;
import com.ralrebex.im.module.chat.module.setting.ChatSingleSettingAct;
import com.ralrebex.sipua.R;

import java.util.List;

/**
 * Extends the listener type so the singleton itself receives the join-discussion response.
 */
public class DisCussionGrp extends ArrowHttpProcessListener<BaseResBean> {

	private Context mContext;
	private String discussName;
	private int groupId;
	private ProgressUtils progressUtils;

	/**
	 * Created on the first getInstance call and shared by every caller afterwards.
	 */
	private static DisCussionGrp mDisCussionGrp;

	private DisCussionGrp() {
	}

	@Override
	public void onError(Throwable e) {
		dismissProgressDialog();
	}

	public static DisCussionGrp getInstance() {
		if (mDisCussionGrp == null) {
			mDisCussionGrp = new DisCussionGrp();
		}
		return mDisCussionGrp;
	}

	/**
	 * 判断是否已经创建过此讨论组
	 */
	public void rejoinOrCreateDisCussion(Context mContext,
			List<Integer> memberLists, String grpName) {
		this.mContext = mContext;
		// The default 0 means no discussion has been saved under this name. Any other value is
		// taken as the existing group id.
		if (ArrowIMSharePrefUtil.getInt(this.mContext, grpName, 0) != 0) {
			ArrowChatBean bean = new ArrowChatBean(false);
			bean.setGroupType(1);
			bean.setTargetId(ArrowIMSharePrefUtil.getInt(this.mContext,
					grpName, 0));
			ArrowChatIntent intent = new ArrowChatIntent(this.mContext,
					ChatGroupAct.class, bean);
			intent.getIntent().putExtra("targetName", grpName);
			this.mContext.startActivity(intent.getIntent());
		} else {
			// ProgressUtils is built with the context of each create call.
			progressUtils = new ProgressUtils(this.mContext);
			createDisCussion(memberLists, grpName);
		}
	}

	private void createDisCussion(final List<Integer> list, final String grpName) {
		// Uses the progressUtils that the create branch of rejoinOrCreateDisCussion has just
		// assigned.
		showProgressDialog();
		CreateGroupRequest request = new CreateGroupRequest(mContext);
		request.setCurrentUserId(ArrowIMEngine.getInstance().getAppConfig()
				.getUserId());
		request.setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());
		request.setGroupIcon("");
		request.setGroupName(grpName);
		GroupOperator.createDiscuss(mContext.getApplicationContext(), request,
				new ArrowHttpProcessListener<ResultOfCreateGroup>() {

					@Override
					public void onSuccess(ResultOfCreateGroup t) {
						super.onSuccess(t);
						// A non-zero code saves nothing, sends no invite and shows no message; it
						// only dismisses the progress dialog.
						if (t.getCode() == 0) {
							// The id is saved before the invite is sent, so a later call with the
							// same name reopens this group even if the invite fails.
							ArrowIMSharePrefUtil.saveInt(mContext, grpName,
									t.getGroupId());
							discussName = grpName;
							groupId = t.getGroupId();
							inviteFriends(t.getGroupId(), list);
						}
						dismissProgressDialog();
					}

					@Override
					public void onError(Throwable error) {
						dismissProgressDialog();
						ToastUtils.showLong(mContext, mContext.getResources()
								.getString(R.string.create_failure));
					}
				});
	}

	private void inviteFriends(int groupId, List<Integer> list) {

		// With an empty or null list, nothing is sent and no chat opens. The progress dialog is
		// dismissed by the caller.
		if (CollectionUtils.isEmpty(list)) {
			return;
		}
		JoinGroupRequest request = new JoinGroupRequest(mContext);
		request.setIsDisGroup(1);
		request.setCurrentUserId(ArrowIMEngine.getInstance().getAppConfig()
				.getUserId());
		request.setUsers(list);
		request.setContent("");
		request.setPushContent(ArrowIMEngine.getInstance().getAppConfig()
				.getUserName()
				+ mContext.getResources().getString(
						R.string.invites_join_discuss));
		request.setGroupId(groupId);
		request.setRequestType(1);
		request.setMarkId(0);
		// Passes this, so the result arrives in onSuccess or onError of this class.
		GroupOperator.joinDiscuss(mContext, request, this);

	}

	@Override
	public void onSuccess(BaseResBean t) {
		super.onSuccess(t);
		dismissProgressDialog();

		// Code 0 counts as success, and any other code shows invites_fail.
		if (t.getCode() == 0) {

			// 刷新成员狀態
			RefreshReceiverUtils.sendInviteFriend2Group(mContext, groupId);
			// 关闭界面
			ArrowIMActManager.finishActivity(ChatGroupAct.class);
			ArrowIMActManager.finishActivity(ChatSingleAct.class);
			ArrowIMActManager.finishActivity(ChatSingleSettingAct.class);
			ArrowIMActManager.finishActivity(ChatGroupSettingAct.class);
			LogUtils.e("ChatInvite", "-----------已全部移除 开始跳转-------------");
			ToastUtils.showLong(mContext,
					mContext.getResources()
							.getString(R.string.invites_success));
			ArrowChatBean bean = new ArrowChatBean(false);
			bean.setTargetId(groupId);
			bean.setGroupType(1);
			ArrowChatIntent intent = new ArrowChatIntent(mContext,
					ChatGroupAct.class, bean);
			// The name is the one stored when the discussion was created, so the chat title
			// matches the key saved in preferences.
			intent.getIntent().putExtra("targetName", discussName);
			mContext.startActivity(intent.getIntent());
		} else {
			ToastUtils.showLong(mContext,
					mContext.getResources().getString(R.string.invites_fail));
		}
	}

	/**
	 * All three progress helpers use progressUtils, which is assigned only in the create branch of
	 * rejoinOrCreateDisCussion.
	 */
	public void showProgressDialog(String title, String message) {
		progressUtils.showProgressDialog(title, message);
	}

	public void showProgressDialog() {
		progressUtils.showProgressDialog();
	}

	public void dismissProgressDialog() {
		progressUtils.dismissProgressDialog();
	}
}
