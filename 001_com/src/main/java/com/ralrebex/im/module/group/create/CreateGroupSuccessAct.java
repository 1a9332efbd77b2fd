/*
 * After a group is created, this screen waits for the IM service to bind, then fetches the group
 * named by the "groupId" intent extra and shows its icon, name and id. It fetches the group again
 * on every onResume. The loaded result is kept in groupInfo, which both the group-info row and the
 * invite dialog read, and neither acts until it is set. A receiver registered at start listens for
 * invite-to-group broadcasts and closes the screen when the broadcast names this group. The
 * receiver is unregistered in onDestroy.
 */
package com.ralrebex.im.module.group.create;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.GroupOperator;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.request.group.GetGroupMemberHttpRequest;
import com.belritia.arrow.core.httprequest.result.ResultOfGetGroupMemberBean;
import com.belritia.im.kit.common.broadcast.RefreshReceiver;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.common.broadcast.interfac.IInviteFriend2GroupListener;
import com.belritia.im.kit.common.config.ArrowIMSystemConfig;
import com.belritia.im.kit.common.dialog.ArrowIMCommonDialog;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.detail.group.GroupInfoManagerAct;
import com.ralrebex.im.module.friend.choose.ChatChooseContactAct;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;

public class CreateGroupSuccessAct extends BaseActivity implements
		IInviteFriend2GroupListener {

	private TextView groupNameTxt;

	private TextView groupIdTxt;

	private RelativeLayout perfectGroupInfoRel;

	private RelativeLayout addMemberRel;

	private TextView finishTxt;
	/**
	 * Null until a fetch returns code 0. After that it is replaced on each later successful fetch.
	 */
	private ResultOfGetGroupMemberBean groupInfo;

	/**
	 * Created and registered once in initBroad, and unregistered in onDestroy.
	 */
	private RefreshReceiver refreshReceiver;

	private ImageView groupIconImg;
	/**
	 * Built on the first invite tap and reused, so its titles and colors are set only once.
	 */
	private ArrowIMCommonDialog dialog;

	@Override
	protected void initView(Bundle savedInstanceState) {

		super.initView(savedInstanceState);
		init();
		setActionTitle(R.string.group_create_success);
		topBar.setcancleArrow(true);
		// The first fetch waits for the service to bind. If binding fails, the views stay empty
		// until onResume fetches again.
		ArrowClient.bindService(CTX, new ProcessListener() {

			@Override
			public void onSuccess() {
				getData();
			}

			@Override
			public void onFaild() {

			}
		});
		initListener();
		initBroad();
	}

	private void init() {

		this.groupIconImg = (ImageView) findViewById(R.id.groupIconImg);
		this.groupNameTxt = (TextView) findViewById(R.id.groupNameTxt);
		this.groupIdTxt = (TextView) findViewById(R.id.groupIdTxt);
		this.perfectGroupInfoRel = (RelativeLayout) findViewById(R.id.perfectGroupInfoRel);
		this.addMemberRel = (RelativeLayout) findViewById(R.id.addMemberRel);
		this.finishTxt = (TextView) findViewById(R.id.finishTxt);
	}

	private void initBroad() {
		// The null check keeps a second initBroad call from registering a second receiver.
		if (refreshReceiver == null) {
			refreshReceiver = new RefreshReceiver(this);
			RefreshReceiverUtils.registerInviteFriend2GroupReceiver(CTX,
					refreshReceiver);
		}

	}

	private void initListener() {

		ClickListener listener = new ClickListener();
		this.perfectGroupInfoRel.setOnClickListener(listener);
		this.addMemberRel.setOnClickListener(listener);
		this.finishTxt.setOnClickListener(listener);
	}

	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			int id = v.getId();
			if (id == R.id.perfectGroupInfoRel) {

				// 完善群资料
				Intent intent = new Intent(CreateGroupSuccessAct.this,
						GroupInfoManagerAct.class);
				// A tap before the group data has loaded does nothing, even though the intent has
				// already been built.
				if (groupInfo == null) {
					return;
				}
				intent.putExtra("groupId", groupInfo.getGroupId());
				startActivity(intent);

				// 判断是否为讨论组
				ArrowIMSystemConfig.isDiscuss();

			} else if (id == R.id.addMemberRel) {
				showInviteDialog();

			} else if (id == R.id.finishTxt) {

				finish();

			}
		}
	}

	/**
	 * The dialog's cancel button opens the contact chooser and its confirm button only shows a
	 * "developing" toast.
	 */
	private void showInviteDialog() {

		if (dialog == null) {
			dialog = new ArrowIMCommonDialog(CTX, R.style.dialog, dialogListener,
					false);
			dialog.setTitleTxt(getResources().getString(R.string.invite));
			dialog.setCancelTxt(getResources().getString(
					R.string.friend_chat_relay_act));
			dialog.setConfirmTxt(getResources().getString(
					R.string.organization_department));
			dialog.setConfirmTextColor(Color.BLACK);
		}
		dialog.show();

	}

	private View.OnClickListener dialogListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();
			// Dismisses the dialog first, so it is closed even when groupInfo is still null and
			// nothing else happens.
			if (id == R.id.cancelTxt) {
				dialog.dismiss();
				if (groupInfo == null) {
					return;
				}
				//邀请好友
				Intent intent = new Intent(CTX,
						ChatChooseContactAct.class);
				intent.putExtra("groupId", groupInfo.getGroupId());
				// These extras put the chooser into create-group mode for this group id.
				intent.putExtra("isCreateGroup", true);
				intent.putExtra("CHOOSE_CONTACT_FOR",
						"CHOOSE_CONTACT_FOR_CREATE");
				
				SkipUtils.skip(CTX, intent, false);

			} else if (id == R.id.confirmTxt) {
				dialog.dismiss();
				ToastUtils.showShort(CTX, getString(R.string.developing));
			}
		}
	};

	/**
	 * Shows a progress dialog and asks for the group with the app id, the current user and the
	 * intent's group id. Code 0 stores the result and fills the three views. Any other code, or an
	 * error, shows load_error. The progress dialog is dismissed on every path.
	 */
	private void getData() {

		showProgressDialog();

		GetGroupMemberHttpRequest request = new GetGroupMemberHttpRequest(CTX);
		request.setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());
		request.setCurrentUserId(getCurrentUserId());
		request.setGroupId(getGroupId());
		GroupOperator.getGroupInfo(this, request,
				new ArrowHttpProcessListener<ResultOfGetGroupMemberBean>() {

					@Override
					public void onSuccess(ResultOfGetGroupMemberBean t) {

						if (t.getCode() == 0) {
							groupInfo = t;
							ImageLoaderUtils.setHDImage(CTX, groupIconImg,
									t.getGroupIcon(),
									R.drawable.default_group_icon,
									R.drawable.default_group_icon);
							groupNameTxt.setText(t.getGroupName());
							groupIdTxt.setText(String.valueOf(t.getGroupId()));
						} else {
							ToastUtils.showShort(CTX, R.string.load_error);
						}
						dismissProgressDialog();
					}

					@Override
					public void onError(Throwable error) {
						ToastUtils.showShort(CTX, R.string.load_error);
						dismissProgressDialog();
					}
				});
	}

	private int getGroupId() {
		// Returns 0 when the extra is missing.
		return getIntent().getIntExtra("groupId", 0);
	}

	@Override
	public void InviteFriend2GroupCallBack(int groupId) {

		// Only a broadcast for this screen's group closes it. Broadcasts for other groups are
		// ignored.
		if (this.groupInfo.getGroupId() == groupId) {
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy.
		RefreshReceiverUtils.unRegisterRefreshReceiver(CTX, refreshReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	@Override
	protected int getContentViewID() {
		return R.layout.group_create_success_act;
	}
}
