/*
 * Shows a group's or discussion's detail screen: once the client service binds, it fetches the
 * group with its members over HTTP, works out whether the current user is a member, and fills
 * either the manager views or the plain views. Subclasses choose, through isManager and
 * isSearchGroupInfo, which display and click branches apply. Managers change the icon through the
 * camera dialog, whose picture result comes back via onActivityResult and one of the onCall
 * callbacks. Name and introduction edits arrive through the registered receiver's listener
 * callbacks. Each edit first updates the cached groupInfo, then sends an update request and
 * redraws on success.
 */
package com.ralrebex.im.module.detail.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.GroupOperator;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.request.group.GetGroupMemberHttpRequest;
import com.belritia.arrow.core.httprequest.request.group.UpDateGroupInfoRequest;
import com.belritia.arrow.core.httprequest.result.BaseResBean;
import com.belritia.arrow.core.httprequest.result.GroupMemberInfoResult;
import com.belritia.arrow.core.httprequest.result.ResultOfGetGroupMemberBean;
import com.belritia.arrow.core.httprequest.result.SearchGroupResBean;
import com.belritia.im.kit.base.ArrowIMActManager;
import com.belritia.im.kit.common.broadcast.RefreshReceiver;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.common.broadcast.interfac.IGroupInfoUpdateItemListener;
import com.belritia.im.kit.common.config.FilePathConfig;
import com.belritia.im.kit.model.camera.CameraDialogBean;
import com.belritia.im.kit.model.chat.ArrowChatBean;
import com.belritia.im.kit.module.chat.other.ArrowChatIntent;
import com.belritia.im.kit.module.common.showpic.ImagePagerAct;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.LogUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.roundimageview.RoundedImageView;
import com.google.gson.Gson;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.base.CropViewConfig;

import com.ralrebex.im.common.dialog.CameraDialog;
import com.ralrebex.im.module.chat.module.ChatGroupAct;
import com.ralrebex.im.module.chat.module.ChatSingleAct;
import com.ralrebex.im.module.detail.group.update.GroupInfoUpdateIntroduceAct;
import com.ralrebex.im.module.detail.group.update.GroupInfoUpdateNameAct;
import com.ralrebex.sipua.R;

import java.util.ArrayList;

/**
 * Base activity holding the loaded group state; the subclass supplies the manager and search-mode
 * flags read by showData and the click listener.
 */
public abstract class GroupInfoParentAct extends BaseActivity implements CameraDialog.ICameraDialogCallBack, IGroupInfoUpdateItemListener {
	/** 私有文件存储 头像临时文件 的源文件路径 */
	private static final String HEAD_CACHE_PATH = FilePathConfig.headCache();
	/**
	 * Read from the intent extra; stays 0 when the extra is absent, and that 0 is still sent in
	 * the load request.
	 */
	private int groupId;
	/**
	 * 1 selects discussion labels and the discussion default icon; any other value, including the
	 * default 0, is shown as a group.
	 */
	private int groupType;
	/**
	 * Null until loadData succeeds with code 0; afterwards the edit methods change it in place
	 * before sending updates.
	 */
	private ResultOfGetGroupMemberBean groupInfo;
	/**
	 * Set when the current user is among the loaded members; in search mode it shows the chat
	 * button instead of the join button.
	 */
	private boolean isChat = false;
	private SearchGroupResBean bean = new SearchGroupResBean();
	private LinearLayout mainLinear;
	private TextView noData;
	private TextView groupName;
	private TextView groupNameTxt;
	private TextView managerGroupNameTxt;
	private TextView groupNum;
	private TextView groupNumTxt;
	private TextView managerGroupNumTxt;
	private RoundedImageView groupIconImage;
	private TextView introduceTitle;
	private TextView groupIntroduceTxt;
	private TextView joinGroupTxt;
	private TextView startChatTxt;
	private RelativeLayout groupIconRela;
	private RelativeLayout groupNameRela;
	private RelativeLayout groupIntroduceLinear;
	private ImageView imgView1;
	private ImageView imgView2;
	private ImageView imgView3;
	private RelativeLayout groupNumRela;
	private CameraDialog cameraDialog;
	/**
	 * Created once in initBroadCast and unregistered in onDestroy.
	 */
	private RefreshReceiver refreshReceiver;

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Views must be found before listeners are attached, and the intent is read here, so
		// groupId is set before loadData runs after the bind.
		init();
		initIntent();
		setListener();
		initBroadCast();

		// Data loads only after the client service binds; on a failed bind neither the content nor
		// the no-data view is switched on here.
		ArrowClient.bindService(CTX, new ProcessListener() {
			@Override
			public void onSuccess() {
				loadData();
			}

			@Override
			public void onFaild() {
			}
		});
	}

	// 注册更改群信息的广播
	private void initBroadCast() {
		// The guard keeps a single registration even if this runs again; this activity is the
		// listener whose name and introduction callbacks are implemented below.
		if (refreshReceiver == null) {
			refreshReceiver = new RefreshReceiver(this);
			RefreshReceiverUtils.registerGroupInfoItemUpdateReceiver(CTX, refreshReceiver);
		}
	}

	private void init() {
		mainLinear = findViewById(R.id.mainLinear);
		noData = findViewById(R.id.noData);
		groupName = findViewById(R.id.groupName);
		groupNameTxt = findViewById(R.id.groupNameTxt);
		managerGroupNameTxt = findViewById(R.id.managerGroupNameTxt);
		groupNum = findViewById(R.id.groupNum);
		groupNumTxt = findViewById(R.id.groupNumTxt);
		groupNumRela = findViewById(R.id.groupNumRela);
		managerGroupNumTxt = findViewById(R.id.managerGroupNumTxt);
		groupIconImage = findViewById(R.id.groupIconImage);
		introduceTitle = findViewById(R.id.introduceTitle);
		groupIntroduceTxt = findViewById(R.id.IntroduceTxt);
		// Lets a long introduction scroll inside its text view.
		groupIntroduceTxt.setMovementMethod(new ScrollingMovementMethod());
		joinGroupTxt = findViewById(R.id.joinGroupTxt);
		startChatTxt = findViewById(R.id.startChatTxt);
		groupIconRela = findViewById(R.id.groupIconRela);
		groupNameRela = findViewById(R.id.groupNameRela);
		groupIntroduceLinear = findViewById(R.id.groupIntroduceLinear);
		imgView1 = findViewById(R.id.imgView1);
		imgView2 = findViewById(R.id.imgView2);
		imgView3 = findViewById(R.id.imgView3);
		// Hidden until showData finds a manager and makes it visible.
		imgView3.setVisibility(View.GONE);
		// Made here so that a picture result still finds it after the activity was recreated.
		cameraDialog = new CameraDialog(CTX, null, this);
		cameraDialog.setFileParentPath(HEAD_CACHE_PATH);
		cameraDialog.setCallCrop(true);
	}

	/**
	 * Requests the group with its members for groupId; code 0 records membership, stores the
	 * result and shows the content, while any other code or a network error shows the no-data
	 * view.
	 */
	private void loadData() {
		GetGroupMemberHttpRequest request = new GetGroupMemberHttpRequest(CTX);
		request.setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());
		request.setCurrentUserId(getCurrentUserId());
		request.setGroupId(groupId);
		GroupOperator.getGroupInfo(GroupInfoParentAct.this, request, new ArrowHttpProcessListener<ResultOfGetGroupMemberBean>() {
			@Override
			public void onSuccess(ResultOfGetGroupMemberBean result) {
				super.onSuccess(result);
				int code = result.getCode();
				if (code == 0) {
					// Stops at the first match; e.g. members 5 and 9 with current user 9 set
					// isChat after two checks.
					for (GroupMemberInfoResult user : result.getMembers()) {
						if (user.getUserId() == getCurrentUserId()) {
							isChat = true;
							break;
						}
					}
					// Must be set before showData, which returns early while groupInfo is null.
					groupInfo = result;
					setMainLinearDisplay(true);
					showData();
				} else {
					setNoDataDisplay(true);
				}
			}

			@Override
			public void onError(Throwable ex) {
				setNoDataDisplay(true);
			}
		});
	}

	/**
	 * The join and chat views get the same listener again in setJoinChatButtonDisplay, which only
	 * replaces it with itself.
	 */
	private void setListener() {
		groupIconRela.setOnClickListener(listener);
		groupNameRela.setOnClickListener(listener);
		groupIntroduceLinear.setOnClickListener(listener);
		groupIntroduceTxt.setOnClickListener(listener);
		startChatTxt.setOnClickListener(listener);
		joinGroupTxt.setOnClickListener(listener);
	}

	/**
	 * 数据显示
	 *
	 */
	private void showData() {
		if (groupInfo == null) {
			return;
		}
		// 头部
		boolean isManager = isManager();
		// Search mode offers chat to members and join to others; otherwise groupType 1 relabels
		// name, account and introduction for a discussion and hides the number row.
		if (isSearchGroupInfo()) {
			topBar.setActTitle(getString(R.string.search_result));
			topBar.setcancleArrow(true);
			if (isChat) {
				setJoinChatButtonDisplay(false);
			} else {
				setJoinChatButtonDisplay(true);
			}
		} else {
			topBar.setcancleArrow(true);
			if (groupType == 1) {
				topBar.setActTitle(getString(R.string.discuss_info));
				groupName.setText(getResources().getString(R.string.discuss_name));
				groupNum.setText(getResources().getString(R.string.discuss_account));
				introduceTitle.setText(getResources().getString(R.string.discuss_introduce));
				groupNumRela.setVisibility(View.GONE);
			} else {
				topBar.setActTitle(getString(R.string.group_info));
			}
		}

		// Managers see name and id in the manager text views plus the extra arrows; everyone else
		// gets the plain text views.
		if (isManager) {// 管理员
			imgView2.setVisibility(View.VISIBLE);
			imgView3.setVisibility(View.VISIBLE);
			managerGroupNameTxt.setText(groupInfo.getGroupName());
			managerGroupNumTxt.setText(groupInfo.getGroupId() + "");
		} else {
			groupNameTxt.setText(groupInfo.getGroupName());
			groupNumTxt.setText(groupInfo.getGroupId() + "");
		}

		// The same default drawable, chosen by groupType, serves as both placeholder and error
		// image.
		ImageLoaderUtils.setHDImage(CTX, groupIconImage, groupInfo.getGroupIcon(), groupType == 1 ?
				R.drawable.default_discuss_icon : R.drawable.default_group_icon, groupType == 1 ?
				R.drawable.default_discuss_icon : R.drawable.default_group_icon);

		// An empty introduction leaves the view's text and hint as they are; the search subclass
		// clears the hint.
		if (!StringUtils.isEmpty(groupInfo.getGroupIntroduce())) {
			groupIntroduceTxt.setText(groupInfo.getGroupIntroduce());
		}
	}

	/**
	 * Shared click handler; isManager is asked again on each click to pick the branch.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			boolean isManager = isManager();
			// Managers get the icon, name and introduction edits here. Chat, join and icon preview
			// are handled only in the non-manager branch. All branches read groupInfo, which is set
			// only after a successful load.
			if (isManager) {// 管理员
				// 管理员管理群信息
				if (id == R.id.groupIconRela) {// 管理员设置群头像
					cameraDialog.showDialog();
				} else if (id == R.id.groupNameRela) {// 管理员设置群名称
					Intent intent = new Intent(CTX, GroupInfoUpdateNameAct.class);
					intent.putExtra("groupName", groupInfo.getGroupName());
					intent.putExtra("groupType", groupType);
					startActivity(intent);
				} else if (id == R.id.groupIntroduceLinear || id == R.id.IntroduceTxt) {// 管理员设置群简介
					Intent intent = new Intent(CTX, GroupInfoUpdateIntroduceAct.class);
					intent.putExtra("groupIntroduce", groupInfo.getGroupIntroduce());
					intent.putExtra("groupType", groupType);
					startActivity(intent);
				}
			} else {// 普通成员或者查询群信息
				if (id == R.id.startChatTxt) {
					startChat();
					// The info screen closes right after the group chat is opened.
					finish();
				} else if (id == R.id.joinGroupTxt) {
					joinGroup();
				} else if (id == R.id.groupIconRela) {
					// 查看大图
					Intent intent = new Intent(GroupInfoParentAct.this, ImagePagerAct.class);
					intent.putExtra("image_index", 0);
					intent.putExtra("isGroupInfo", true);
					intent.putExtra("groupType", groupType);
					ArrayList<String> imageUrls = new ArrayList<String>();
					imageUrls.add(groupInfo.getGroupIcon());
					// The icon is passed as a one-element JSON string array, matching image_index
					// 0.
					intent.putExtra("image_urls", new Gson().toJson(imageUrls));
					startActivity(intent);
				}
			}

		}
	};

	/**
	 * Finishes any tracked group or single chat activity, then opens a group chat targeted at this
	 * group's id with its name as the targetName extra.
	 */
	private void startChat() {
        ArrowIMActManager.finishActivity(ChatGroupAct.class);
        ArrowIMActManager.finishActivity(ChatSingleAct.class);
		int targetId = groupInfo.getGroupId();
		ArrowChatBean chatBean = new ArrowChatBean(false);
		chatBean.setTargetId(targetId);
		ArrowChatIntent chatIntent = new ArrowChatIntent(CTX, ChatGroupAct.class, chatBean);
		chatIntent.getIntent().putExtra("targetName", groupInfo.getGroupName());
		startActivity(chatIntent.getIntent());
	}

	/**
	 * Opens the join request screen for groupId, flagged as a join rather than a refusal.
	 */
	private void joinGroup() {
		Intent intent = new Intent(CTX, AddOrRefusAddGroupContentAct.class);
		intent.putExtra("groupId", groupId);
		intent.putExtra(AddOrRefusAddGroupContentAct.IS_JOIN_GROUP, true);
		startActivity(intent);
	}

	private void setMainLinearDisplay(boolean easyFlag) {
		if (easyFlag) {
			mainLinear.setVisibility(View.VISIBLE);
		} else {
			mainLinear.setVisibility(View.GONE);
		}
	}

	private void setJoinChatButtonDisplay(boolean easyFlag) {
		if (easyFlag) {
			joinGroupTxt.setVisibility(View.VISIBLE);
			startChatTxt.setVisibility(View.GONE);
			joinGroupTxt.setOnClickListener(listener);
		} else {
			joinGroupTxt.setVisibility(View.GONE);
			startChatTxt.setVisibility(View.VISIBLE);
			startChatTxt.setOnClickListener(listener);
		}
	}

	/**
	 * Showing no data also sets the search-result title and back arrow, whatever the mode.
	 */
	private void setNoDataDisplay(boolean easyFlag) {
		if (easyFlag) {
			topBar.setActTitle(getString(R.string.search_result));
			topBar.setcancleArrow(true);
			noData.setVisibility(View.VISIBLE);
		} else {
			noData.setVisibility(View.GONE);
		}
	}

	/**
	 * 上一个界面传递过来的参数
	 */
	private void initIntent() {
		Intent intent = getIntent();
		// A missing groupId is only logged and groupId stays 0.
		if (intent.hasExtra("groupId")) {
			groupId = intent.getIntExtra("groupId", 0);
		} else {
			LogUtils.e(getClass().getName(), "groupId 为0 intent没有传递参数进来");
		}

		// Without the extra, groupType stays 0 and the group layout is used.
		if (intent.hasExtra("groupType")) {
			groupType = intent.getIntExtra("groupType", 0);
		}
	}

	/**
	 * 是否是管理员，是否有管理员权限
	 */
	protected abstract boolean isManager();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled camera, album or crop results are dropped before any dispatch.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		// 拍照、相册或裁剪返回的结果交给 CameraDialog 处理
		if ((requestCode == 7001)
				|| (requestCode == 3001)
				|| resultCode == CropViewConfig.CROP_SUCCESS)
		{
			// Results for the two request codes, or any result reporting crop success, are passed
			// to the dialog that the onCall callbacks below are registered with.
			CameraDialogBean dialogBean = new CameraDialogBean(requestCode, resultCode, data);
			cameraDialog.setActivityForResult(dialogBean);
		}
	}

	@Override
	public void onCallCamera(String filePath, int resultCode) {
		if (!StringUtils.isEmpty(filePath)) {
			groupInfo.setGroupIcon(filePath);
			ResultOfGetGroupMemberBean bean = new ResultOfGetGroupMemberBean();
			bean.setGroupId(groupInfo.getGroupId());
			bean.setGroupIcon(filePath);
			bean.setGroupIntroduce("");
			bean.setGroupName("");
			updateGroupInfo(true, bean);
		}
	}

	@Override
	public void onCallAlbum(String filePath, int resultCode) {
		if (!StringUtils.isEmpty(filePath)) {
			groupInfo.setGroupIcon(filePath);
			ResultOfGetGroupMemberBean bean = new ResultOfGetGroupMemberBean();
			bean.setGroupId(groupInfo.getGroupId());
			bean.setGroupIcon(filePath);
			bean.setGroupIntroduce("");
			bean.setGroupName("");
			updateGroupInfo(true, bean);
		}
	}

	@Override
	public void onCallCrop(String filePath, int resultCode) {
		if (!StringUtils.isEmpty(filePath)) {
			groupInfo.setGroupIcon(filePath);
			ResultOfGetGroupMemberBean bean = new ResultOfGetGroupMemberBean();
			bean.setGroupId(groupInfo.getGroupId());
			bean.setGroupIcon(filePath);
			bean.setGroupIntroduce("");
			bean.setGroupName("");
			updateGroupInfo(true, bean);
		}
	}

	/**
	 * Sends the bean's name, icon and introduction with manager power required (1); each caller
	 * fills only the field it changes and passes empty strings for the others. Code 0 redraws and
	 * optionally broadcasts refresh_group_setting under the custom permission; other codes and
	 * errors only show the failure toast.
	 */
	private void updateGroupInfo(final boolean isSendBroadCast, final ResultOfGetGroupMemberBean bean) {
		UpDateGroupInfoRequest request = new UpDateGroupInfoRequest(CTX);
		request.setCurrentUserId(getCurrentUserId());
		request.setGroupId(bean.getGroupId());
		request.setGroupName(bean.getGroupName());
		request.setGroupIcon(bean.getGroupIcon());
		request.setGroupIntroduce(bean.getGroupIntroduce());
		request.setNeedManagerPower(1);
		GroupOperator.updateGroupInfo(CTX, request, new ArrowHttpProcessListener<BaseResBean>() {
			@Override
			public void onSuccess(BaseResBean result) {
				if (result.getCode() == 0) {
					// The caller already changed groupInfo, so this redraw shows the new value.
					showData();
					if (isSendBroadCast) {
						Intent intent = new Intent();
						intent.setAction("refresh_group_setting");
						sendBroadcast(intent, "com.belritia.permission.Custom");// 发送广播
					}
					ToastUtils.showShort(CTX, getResources().getString(R.string.modify_success) + "!");
				} else {
					ToastUtils.showShort(CTX, getResources().getString(R.string.modify_fail) + "!");
				}
			}

			@Override
			public void onError(Throwable ex) {
				ToastUtils.showShort(CTX, getResources().getString(R.string.modify_fail) + "!");
			}
		});
	}

	private void upDateGroupName(String name) {
		// Skips empty and unchanged names, e.g. renaming "A" to "A" sends nothing; a new name is
		// cached, sent and broadcast.
		if (!StringUtils.isEmpty(name) && !name.equals(groupInfo.getGroupName())) {
			groupInfo.setGroupName(name);
			ResultOfGetGroupMemberBean bean = new ResultOfGetGroupMemberBean();
			bean.setGroupId(groupInfo.getGroupId());
			bean.setGroupIcon("");
			bean.setGroupIntroduce("");
			bean.setGroupName(name);
			updateGroupInfo(true, bean);
		}
	}

	private void upDateGroupIntroduce(String introduce) {
		// Same checks as for the name, so the introduction cannot be set to empty here; a change
		// is sent without the refresh broadcast.
		if (!StringUtils.isEmpty(introduce) && !introduce.equals(groupInfo.getGroupIntroduce())) {
			groupInfo.setGroupIntroduce(introduce);
			ResultOfGetGroupMemberBean bean = new ResultOfGetGroupMemberBean();
			bean.setGroupId(groupInfo.getGroupId());
			bean.setGroupIcon("");
			bean.setGroupIntroduce(introduce);
			bean.setGroupName("");
			updateGroupInfo(false, bean);
		}
	}

	@Override
	public void onGroupNameUpdateCallBack(String groupName) {
		// Name from the receiver goes through the empty and unchanged checks.
		upDateGroupName(groupName);
	}

	@Override
	public void onGroupIntroduceUpdateCallBack(String groupIntroduce) {
		upDateGroupIntroduce(groupIntroduce);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver from initBroadCast before the base teardown.
		RefreshReceiverUtils.unRegisterRefreshReceiver(CTX, refreshReceiver);
		super.onDestroy();
	}

	/**
	 * True when the screen comes from a search; showData then sets the search title and chooses
	 * between the join and chat buttons.
	 */
	protected abstract boolean isSearchGroupInfo();

	@Override
	protected int getContentViewID() {
		return R.layout.group_info_member_act;
	}

	/**
	 * Called by the search subclass so an empty introduction shows as blank.
	 */
	public void setIntroduceHintTxt() {
		groupIntroduceTxt.setHint("");
	}

}
