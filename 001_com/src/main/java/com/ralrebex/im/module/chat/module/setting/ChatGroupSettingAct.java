/*
 * Drives the settings screen of a group or discussion chat. Once the IM service binds, it reads
 * the do-not-disturb list, registers an IM message receiver and loads the group. The local record
 * supplies the name and icon, and a member HTTP request supplies the group type, manager IDs and
 * members. From these it draws the header, the manager-only actions and a strip of member avatars.
 * groupType, isManager and memberList are shared state that the click handlers, the quit dialog
 * and the quit request read later. Refresh broadcasts, onRestart and several group notifications
 * rerun the same load, and onDestroy unregisters the receiver and unbinds the service.
 */
package com.ralrebex.im.module.chat.module.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ArrowIMGroupListener;
import com.belritia.arrow.core.ArrowIMInfoListener;
import com.belritia.arrow.core.MessageReceiver;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.MessageManager;
import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.GroupOperator;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.request.group.GetGroupMemberHttpRequest;
import com.belritia.arrow.core.httprequest.request.group.QuitGroupRequest;
import com.belritia.arrow.core.httprequest.result.BaseResBean;
import com.belritia.arrow.core.httprequest.result.GroupMemberInfoResult;
import com.belritia.arrow.core.httprequest.result.ResultOfGetGroupMemberBean;
import com.belritia.arrow.core.message.info.ReceiveOwnFriendAndGroupRequest;
import com.belritia.arrow.core.message.info.friend.SendGetUserInfoResponse;
import com.belritia.arrow.core.message.info.group.ReceiveGroupInfoRequest;
import com.belritia.arrow.core.message.info.group.SendGetGroupInfoResponse;
import com.belritia.arrow.core.message.info.group.SendGroupCreaterUpdateRequest;
import com.belritia.arrow.core.message.notify.group.AddGroupMemberRequest;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupRequest2;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupResponse2;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupRequest;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupResponse;
import com.belritia.arrow.core.message.notify.group.DeleteGroupMemberRequest;
import com.belritia.arrow.core.message.notify.group.DeleteGroupRequest;
import com.belritia.arrow.core.message.notify.group.ModifyGroupInfoRequest;
import com.belritia.arrow.core.message.user.UserInfoUpdateRequest;
import com.belritia.im.kit.base.ArrowIMActManager;
import com.belritia.im.kit.common.broadcast.RefreshReceiver;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.common.broadcast.interfac.IRefreshGroupSettingListener;
import com.belritia.im.kit.managers.GroupLoadManager;
import com.belritia.im.kit.model.group.member.GroupMemberBean;
import com.belritia.im.kit.model.shield.GetShieldDataRequest;
import com.belritia.im.kit.model.shield.GetShieldResponse;
import com.belritia.im.kit.model.shield.SetShieldDataRequest;
import com.belritia.im.kit.module.common.showpic.ImagePagerAct;
import com.belritia.im.kit.utils.ArrowIMSharePrefUtil;
import com.belritia.im.kit.utils.CollectionUtils;
import com.belritia.im.kit.utils.DensityUtils;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.circleimageview.CircleImageView;
import com.google.gson.Gson;
import com.ralrebex.im.common.dialog.QuitGroupDialog;
import com.ralrebex.im.module.chat.module.ChatGroupAct;
import com.ralrebex.im.module.detail.group.GroupInfoCommonAct;
import com.ralrebex.im.module.detail.group.GroupInfoManagerAct;
import com.ralrebex.im.module.friend.choose.ChatChooseContactAct;
import com.ralrebex.im.module.group.member.GroupMemberEditAct;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 群组设置页面
 */

public class ChatGroupSettingAct extends ChatSettingParentAct implements
		IRefreshGroupSettingListener, ArrowIMInfoListener,
		ArrowIMGroupListener {

	/**
	 * Invite icon appended after the member avatars; it is created on the first strip build,
	 * reused by later rebuilds, and compared by id in the click listener.
	 */
	protected CircleImageView addView;// 添加成员图片
	/**
	 * True when the current user's ID is among the manager IDs of the last successful load; it
	 * picks the dissolve label, the transfer and dissolve rows, the info page class and the extras
	 * sent to member pages.
	 */
	private boolean isManager;
	/**
	 * Members of the last load, sorted in place by initial when drawn; read by the invite chooser
	 * and when choosing a new discussion manager.
	 */
	private List<GroupMemberBean> memberList;
	/**
	 * Type from the member response; 1 selects the discussion texts and icons, and 2 opens the
	 * invite chooser in create-group mode.
	 */
	private int groupType;
	/**
	 * Built once on first use and reused, so it keeps the manager flag from its first display.
	 */
	private QuitGroupDialog quitDialog;
	/**
	 * Created at most once after the service binds; unregistered in onDestroy.
	 */
	private MessageReceiver messageReceiver;
	// 当前退出对话框对应的操作是否为解散
	private boolean quitIsUngroup;


	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Starts empty, so the quit and invite paths see zero members until a load succeeds.
		this.memberList = new ArrayList<GroupMemberBean>();
		initRefreshBroad();
		// Service work waits for the bind callback, since the shield lookup goes through the
		// service and throws ServiceNotBindException when it is unbound.
		ArrowClient.bindService(CTX, new ProcessListener() {

			@Override
			public void onSuccess() {
				noDisturbCheckBox.setChecked(getShield());
				// The progress dialog is dismissed in showGroupSetting when the member request
				// succeeds, and otherwise when it fails or the group has no local record.
				showProgressDialog();
				initIMBroadCast();
				getGroupInfo(targetId);
			}

			// A failed bind leaves the page without group data and without a progress dialog.
			@Override
			public void onFaild() {

			}
		});
	}

	/**
	 * 注册IM消息接收器
	 * 
	 */
	private void initIMBroadCast() {
		// The null guard stops repeated calls from registering a second receiver.
		if (messageReceiver == null) {
			AppConfig appConfig = ArrowIMEngine.getInstance().getAppConfig();
			// This activity serves as both the info listener and the group listener; the two
			// remaining listener slots are null.
			messageReceiver = new MessageReceiver(appConfig.getAppId(),
					appConfig.getUserId(), appConfig.getPassword(), this, this,
					null, null);
			ArrowClient.registerListener(CTX, messageReceiver);
		}
	}

	private void initRefreshBroad() {
		// Registered once; its broadcasts arrive as onRefreshGroupSettingCallback and reload the
		// group.
		if (receiver == null) {
			receiver = new RefreshReceiver(this);
			RefreshReceiverUtils.registerGroupSettingReceiver(CTX, receiver);
		}
	}

	/**
	 * 加载群信息并重组群成员列表
	 * 
	 * @param groupId
	 */
	private void getGroupInfo(final int groupId) {
		try {
			// Without a local record nothing is requested and the progress dialog is closed.
			final GroupDbInfo groupInfo = GroupLoadManager.getInstance()
					.getGroupInfo(CTX, groupId);
			if (groupInfo != null) {
				GroupLoadManager.getInstance().getGroupManagerIdList(CTX,
						getCurrentUserId(), groupId);
				GroupLoadManager.getInstance().getGroupMemberList(CTX,
						getCurrentUserId(), groupId);
				GetGroupMemberHttpRequest getGroupMemberReq = new GetGroupMemberHttpRequest(
						CTX);
				getGroupMemberReq.setGroupId(groupId);
				getGroupMemberReq.setCurrentUserId(getCurrentUserId());
				getGroupMemberReq.setAppId(ArrowIMEngine.getInstance()
						.getAppConfig().getAppId());
				// The server answer supplies the group type, manager IDs and members; the local
				// record supplies the name and icon.
				GroupOperator.getGroupInfo(CTX, getGroupMemberReq,
						new ArrowHttpProcessListener<ResultOfGetGroupMemberBean>() {

							@Override
							public void onError(Throwable e) {
								e.printStackTrace();
								dismissProgressDialog();
							}

							@Override
							public void onSuccess(ResultOfGetGroupMemberBean response) {
								super.onSuccess(response);
								try {
									// Order matters: showGroupSetting and setGroupInfoDisplay
									// branch on groupType, setGroupInfoDisplay draws targetName
									// and targetIcon, and setMemberDisplay draws the list that
									// sortMemberList just filled.
									targetName = groupInfo.getGroupName();
									targetIcon = groupInfo.getGroupIcon();
									groupType = response.getIsGroup();
									// showGroupSetting also dismisses the progress dialog.
									showGroupSetting(true);
									setGroupInfoDisplay(
											response.getManagerIds(), groupInfo);
									setGroupInfoDisplay();
									sortMemberList(
											response.getManagerIds(),
											response.getMemberUserInfoList());
									setMemberDisplay(memberList);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						});
			} else {
				dismissProgressDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves managers to the front: managers get the initial "-" and members with no initial get
	 * "9", then the list is sorted by initial string. "-" sorts before digits and letters, so
	 * initials "-", "9", "B" come out in that order. Collections.sort is stable, so members with
	 * equal initials keep their earlier descending user ID order.
	 */
	private void screenGroupManager(List<GroupMemberBean> members) {
		for (GroupMemberBean member : members) {
			if (member.isManager()) {
				member.setInitial("-");
			}
			if (TextUtils.isEmpty(member.getInitial())) {
				member.setInitial("9");
			}
		}
		Collections.sort(members, new Comparator<GroupMemberBean>() {

			@Override
			public int compare(GroupMemberBean first, GroupMemberBean second) {
				String firstInitial = first.getInitial();
				String secondInitial = second.getInitial();
				// A null initial compares as equal to anything.
				if (firstInitial != null && secondInitial != null) {
					return firstInitial.compareTo(secondInitial);
				}
				return 0;
			}
		});
	}

	/**
	 * 查看当前登录人是不是群管理员
	 * 
	 * @param managerIds
	 */
	private void setGroupInfoDisplay(List<Integer> managerIds,
			GroupDbInfo groupInfo) {
		// isManager is reset on every refresh and set to true only when the current user is in
		// managerIds.
		isManager = false;
		if (!CollectionUtils.isEmpty(managerIds)) {
			for (int managerId : managerIds) {
				if (managerId == getCurrentUserId()) {
					isManager = true;
					break;
				}
			}
		}
		// For a discussion group, exitGroupTxtSet replaces this label with the exit-discussion
		// text whatever the role.
		if (isManager) {
			exitGroupTxtSet(
					getResources().getString(R.string.dissolve_group), true);
		} else {
			exitGroupTxtSet(getResources().getString(R.string.exit_group),
					false);
		}
		// Runs after exitGroupTxtSet, so row visibility follows isManager for both group types.
		if (!isManager) {
			transferGroupRela.setVisibility(View.GONE);
			unGroupTxt.setVisibility(View.GONE);
		} else {
			transferGroupRela.setVisibility(View.VISIBLE);
			unGroupTxt.setVisibility(View.VISIBLE);
		}
		// The group number is written but the row stays hidden.
		contentTxt.setText(groupInfo.getGroupId() + "");// 群号
		contentTxt.setVisibility(View.GONE);
		// Type 1 uses the discussion placeholder for both the loading and the error image.
		if (groupType == 1) {
			ImageLoaderUtils.setHDImage(CTX, headImg,targetIcon,
					R.drawable.default_discuss_icon,
					R.drawable.default_discuss_icon);
		} else {

			ImageLoaderUtils.setHDImage(CTX, headImg,targetIcon,
					R.drawable.default_group_icon,
					R.drawable.default_group_icon);
		}
		nameSettingTxt.setText(targetName);// 群名称
	}

	/**
	 * Always shows the exit button. For type 1 the labels are fixed discussion texts and text is
	 * not used; otherwise text is shown, and isShow true also shows the transfer row.
	 */
	public void exitGroupTxtSet(String text, boolean isShow) {
		exitGroupTxt.setVisibility(View.VISIBLE);
		if (groupType == 1) {
			exitGroupTxt.setText(getResources().getString(
					R.string.exit_discuss));
			unGroupTxt.setText("解散讨论组");
		} else {
			if (isShow) {
				transferGroupRela.setVisibility(View.VISIBLE);
			}
			exitGroupTxt.setText(text);
		}
	}

	/**
	 * 按用户ID降序重新排序
	 * 
	 * @param memberlist
	 */
	private void sortMemberList(List<Integer> managerIds,
			List<GroupMemberInfoResult> memberlist) {
		// If either list is empty, memberList keeps its previous contents, so an answer with no
		// managers leaves the last shown members in place.
		if (!CollectionUtils.isEmpty(managerIds)&& !CollectionUtils.isEmpty(memberlist)) {
			List<GroupMemberBean> list = GroupMemberBean.createGroupMember(
					CTX.getApplication(), getCurrentUserId(), managerIds,
					memberlist);
			// Descending user ID: IDs 5, 12, 7 sort to 12, 7, 5. screenGroupManager later re-sorts
			// by initial and keeps this order only within equal initials.
			Collections.sort(list, new Comparator<GroupMemberBean>() {

				@Override
				public int compare(GroupMemberBean first, GroupMemberBean second) {
					Integer firstUserId = first.getUserId();
					Integer secondUserId = second.getUserId();
					return secondUserId.compareTo(firstUserId);
				}
			});
			// An empty built list also leaves memberList unchanged.
			if (!CollectionUtils.isEmpty(list)) {
				memberList.clear();
				memberList.addAll(list);
			}
		}

	}

	/**
	 * Sorting happens in place, so when called with memberList it reorders the shared list itself.
	 */
	private void setMemberDisplay(List<GroupMemberBean> members) {
		screenGroupManager(members);
		LinearLayout.LayoutParams layoutPar = new LinearLayout.LayoutParams(
				DensityUtils.dip2px(CTX, 40), DensityUtils.dip2px(CTX, 40));
		layoutPar.setMargins(0, 0,
				DensityUtils.dip2px(CTX, 10), 0);
		int sum = 0;
		// The first build creates the invite icon; later builds clear the strip and re-add the
		// same icon at the end.
		if (scrowLinear.getChildCount() == 0) {
			addView = new CircleImageView(CTX);
			addView.setBackgroundResource(R.drawable.invite_member_icon);
			addView.setOnClickListener(listener);
		} else {
			scrowLinear.removeAllViews();
		}
		for (GroupMemberBean member : members) {
			// At most four avatars are drawn: with seven members the strip shows four avatars plus
			// the invite icon, and the count reads 7人.
			if (sum >= 4) {
				break;
			}
			CircleImageView circle = setScrowView(member);
			scrowLinear.addView(circle, layoutPar);
			sum++;
		}
		scrowLinear.addView(addView, layoutPar);
		groupMemberNum.setText(String.valueOf(members.size()) + "人");
	}

	private CircleImageView setScrowView(GroupMemberBean member) {
		CircleImageView circle = new CircleImageView(CTX);
		ImageLoaderUtils.setNormalImage(CTX, circle,member.getUserIcon(),
				R.drawable.default_icon, R.drawable.default_icon);
		// Every avatar opens the member page; the tapped member is not passed on.
		circle.setOnClickListener(itemImageListener);
		return circle;
	}

	private View.OnClickListener itemImageListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(CTX, GroupMemberEditAct.class);

			intent.putExtra("isManager", isManager);
			intent.putExtra("groupId", targetId);
			intent.putExtra("groupType", groupType);
			startActivity(intent);
		}
	};

	/**
	 * 显示群管理的AlertDialog
	 * 
	 * @param isUngroup
	 *            是否解散讨论组
	 */
	private void showQuitDialog(final boolean isUngroup) {
		// The dialog is built once, and its listener reads this field rather than the parameter,
		// so each call's choice reaches quitGroup; a captured isUngroup would keep the first
		// value.
		quitIsUngroup = isUngroup;
		if (quitDialog == null) {
			quitDialog = new QuitGroupDialog(CTX, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int id = v.getId();
					if (id == R.id.quitTxt) {
						quitDialog.dismissDialog();
						quitGroup(targetId, quitIsUngroup);
					} else if (id == R.id.cancelTxt) {
						quitDialog.dismissDialog();
					}

				}
			}, isManager);
		}
		// Only discussion groups switch the dialog text between leaving and dissolving.
		if (groupType == 1) {
			quitDialog.setDiscussQuitTxt(isUngroup);
		}
		quitDialog.showDialog();
	}

	private void quitGroup(final int groupId, final boolean isUngroup) {
		QuitGroupRequest request = new QuitGroupRequest(CTX);
		request.setCurrentUserId(getCurrentUserId());
		request.setGroupId(groupId);
		// 讨论组管理员离开时，指派群成员自动成为管理员(非解散操作)
		if (!isUngroup && groupType == 1
				&& memberList.size() > 1 && isManager) {
			// memberList is in strip order, so the first other user there, with managers first,
			// becomes the new manager.
			for (GroupMemberBean member : memberList) {
				if (member.getUserId() != getCurrentUserId()) {
					request.setNewManagerId(member.getUserId());
					break;
				}
			}
		} else if (isUngroup && groupType == 1
				&& memberList.size() == 1 && isManager) {
			// Dissolving a discussion group of one member stores 0 under the group name before the
			// request.
			ArrowIMSharePrefUtil.saveInt(CTX, targetName, 0);
		}
		GroupOperator.quitGroup(CTX, request,
				new ArrowHttpProcessListener<BaseResBean>() {

					@Override
					public void onSuccess(BaseResBean response) {
						super.onSuccess(response);
						// Code 0 is success: go to the main screen, refresh sessions, toast,
						// delete the group's local chat, then close the chat page and this page.
						// Any other code only shows a failure toast and the page stays open.
						if (response.getCode() == 0) {
							SkipUtils.skip(CTX, MainActivity.class, false);
							RefreshReceiverUtils.sendUpdateSessionList(CTX);
							if (isUngroup) {
								ToastUtils.showShort(
										CTX,
										getResources().getString(
												R.string.dissolve_success));
							} else {
								// Leaving also stores 0 under the group name.
								ArrowIMSharePrefUtil.saveInt(CTX, targetName,0);
								ToastUtils.showShort(
										CTX,
										getResources().getString(
												R.string.exit_success));
							}
							// A ServiceNotBindException from the delete is only logged; both pages
							// still close.
							try {
								MessageManager.instance().deleteAllChat(CTX,
										getCurrentUserId(), groupId, true);
							} catch (ServiceNotBindException e) {
								e.printStackTrace();
							}
							ArrowIMActManager.finishActivity(ChatGroupAct.class);
							finish();
						} else if (isUngroup) {
							ToastUtils.showShort(
									CTX,
									getResources().getString(
											R.string.dissolve_fail));
						} else {
							ToastUtils.showShort(CTX,getResources().getString(
													R.string.exit_fail));
						}
					}

					@Override
					public void onError(Throwable e) {
						// The network-failure message is picked from the action chosen.
						if (isUngroup) {
							ToastUtils.showShort(CTX, getResources().getString(R.string.dissolve_net_fail));
						} else {
							ToastUtils.showShort(
									CTX,
									getResources().getString(
											R.string.exit_net_fail));
						}

					}
				});
	}

	@Override
	protected void setShield() {
		// The checkbox still holds the old state here. Checked means the group is shielded, so it
		// is removed from the list; unchecked adds it. With ids [3, 8], targetId 8 and the box
		// checked, [3] is sent.
		List<Integer> ids = getShieldIds();
		boolean isChecked = noDisturbCheckBox.isChecked();
		if(isChecked){
			for (int i = 0 ; i < ids.size(); i++) {
				if(ids.get(i)==targetId){
					ids.remove(i);
					break;
				}
			}
		}else{
			ids.add(targetId);
		}

		SetShieldDataRequest request = new SetShieldDataRequest();
		request.setGroup(true);
		request.setIds(ids);
		try {
			ArrowClient.getCustomRemoteDBMessage(getApplicationContext(),
					new Gson().toJson(request));
			// The checkbox flips only after the write call returns without
			// ServiceNotBindException.
			noDisturbCheckBox.setChecked(!noDisturbCheckBox.isChecked());
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		// Returning from the member, info or chooser pages reloads the group so changes made there
		// appear.
		super.onRestart();
		onRefreshGroupSettingCallback();
	}

	@Override
	public View.OnClickListener getOnClickListener() {
		// The same listener handles the invite icon and every row of this page.
		return listener;
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 邀请好友
			 if (addView != null && v.getId() == addView.getId()) {
				 // The current member IDs go to the chooser as a JSON array under groupData.
				 List<Integer> memberIds = new ArrayList<Integer>();
				 for (GroupMemberBean bean : memberList) {
				 memberIds.add(bean.getUserId());
				 }
				 Intent intent = new Intent(CTX,ChatChooseContactAct.class);
				 intent.putExtra("groupId", targetId);
				 intent.putExtra("targetName", targetName);
				 intent.putExtra("groupData", new Gson().toJson(memberIds));
				 // Type 2 opens the chooser in create-group mode; other types send discussCreated
				 // instead.
				 if (groupType == 2) {
				 intent.putExtra("isCreateGroup", true);
				 } else {
				 intent.putExtra("isCreateGroup", false);
				 intent.putExtra("discussCreated", true);
				 }
				 intent.putExtra("CHOOSE_CONTACT_FOR","CHOOSE_CONTACT_FOR_CREATE");
				 startActivity(intent);
		}
			// These id checks form a separate chain and run even after the invite branch.
			int id = v.getId();
			if (id == R.id.infoRela) {
				Intent intent = new Intent();
				// Managers and members open different info pages.
				Class<?> cls = isManager ? GroupInfoManagerAct.class: GroupInfoCommonAct.class;
				intent.setClass(CTX, cls);
				intent.putExtra("groupId", targetId);
				intent.putExtra("groupType", groupType);
				startActivity(intent);
			} else if (id == R.id.groupMemberLinear) {
				Intent intent = new Intent(CTX, GroupMemberEditAct.class);
				intent.putExtra("isManager", isManager);
				intent.putExtra("groupId", targetId);
				intent.putExtra("groupType", groupType);
				startActivity(intent);
			} else if (id == R.id.groupPublicNoticeRela) {
				skipToPublicNotice();
			} else if (id == R.id.groupFileRela) {
				skipToFile();
			} else if (id == R.id.chatBgRela) {
				skipToChatBg(true);
			} else if (id == R.id.chatRecordRela) {
				skipToChatRecord(true);
			} else if (id == R.id.exitGroupTxt) {
				showQuitDialog(false);
			// 解散讨论组
			} else if (id == R.id.unGroupTxt) {
				showQuitDialog(true);
			} else if (id == R.id.cleanChatMsgRela) {
				cleanMsg();
			// 群转移
			} else if (id == R.id.transferGroupRela) {
				// Same member page as the member row, with groupTrans set to true.
				Intent intent = new Intent(CTX, GroupMemberEditAct.class);
				intent.putExtra("isManager", isManager);
				intent.putExtra("groupId", targetId);
				intent.putExtra("groupType", groupType);
				intent.putExtra("groupTrans", true);
				startActivity(intent);
			} else if (id == R.id.headImg) {
				// Shows only the group icon in the image pager at index 0, passed as a one-item
				// JSON URL list.
				Intent intent = new Intent(
				ChatGroupSettingAct.this, ImagePagerAct.class);
				intent.putExtra("image_index", 0);// 位置为0
				intent.putExtra("groupType", groupType);
				intent.putExtra("isGroupInfo", true);
				List<String> urls = new ArrayList<String>();
				urls.add(targetIcon);
				intent.putExtra("image_urls",new Gson().toJson(urls));
				startActivity(intent);
			}
		}
	};

	/**
	 * Asks the service's remote store for the group shield IDs as JSON; a null reply or any
	 * exception, including an unbound service, yields an empty list.
	 */
	private List<Integer> getShieldIds(){
		GetShieldDataRequest request = new GetShieldDataRequest();
		request.setGroup(true);
		try {
			String resultShiledData = ArrowClient.getCustomRemoteDBMessage(
					getApplicationContext(), new Gson().toJson(request));
			GetShieldResponse shieldResponse = new Gson().fromJson(resultShiledData, GetShieldResponse.class);
			if(shieldResponse == null){
				return new ArrayList<>();
			}
			return shieldResponse.getIds();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only when the bind callback created a receiver.
		if (messageReceiver != null) {
			ArrowClient.unRegisteListener(CTX, messageReceiver);
		}
		// Unbinds only while bound, so a failed bind skips this step.
		if (ArrowClient.isBindedService(CTX)) {
			ArrowClient.unBindService(CTX);
		}
	}

	@Override
	public void onRefreshGroupSettingCallback() {
		// Broadcast refresh path; reloads with the same targetId.
		getGroupInfo(targetId);
	}

	/**
	 * The empty handlers here and below take no action, so these notices do not reload the page.
	 */
	@Override
	public void onAddGroupMembersRequest(AddGroupMemberRequest request) {

	}

	@Override
	public void onAllowOrDisallowInvitedToGroupRequest(
			AllowOrDisallowInvitedToGroupRequest2 request) {
		// Reloads for an invite notice from any group, not only targetId.
		getGroupInfo(targetId);
	}

	@Override
	public void onAllowOrDisallowInvitedToGroupResponse(
			AllowOrDisallowInvitedToGroupResponse2 reponse) {
	}

	@Override
	public void onAllowOrDisallowUserAddedToGroupRequest(
			AllowOrDisallowUserAddedToGroupRequest request) {
		
	}

	@Override
	public void onAllowOrDisallowUserAddedToGroupResponse(
			AllowOrDisallowUserAddedToGroupResponse reponse) {
		
	}

	@Override
	public void onDeleteGroupMemberRequest(DeleteGroupMemberRequest request) {
		// Reloads only when the current user was removed from this group; removals of other
		// members do not refresh here.
		if (request.getGroupId() == targetId
				&& request.getDeleteMemberId() == ArrowIMEngine.getInstance()
						.getAppConfig().getUserId()) {
			getGroupInfo(targetId);
		}
	}

	@Override
	public void onDeleteGroupRequest(DeleteGroupRequest request) {
		// Both pages close only when the deletion notice is for this group.
		if (request.getGroupId() == targetId) {
			ArrowIMActManager.finishActivity(ChatGroupSettingAct.class);
			ArrowIMActManager.finishActivity(ChatGroupAct.class);
		}
	}

	@Override
	public void onUpdateGroupInfoRequest(ModifyGroupInfoRequest request) {

	}

	@Override
	public void onGroupCreaterUpdateRequest(
			SendGroupCreaterUpdateRequest request) {
		// Owner changes reload the manager state, whatever the group ID.
		getGroupInfo(targetId);
	}

	@Override
	public void onUpdateUserInfoRequest(UserInfoUpdateRequest request) {
		
	}

	/**
	 * Runs inside the load callback after groupType is set. setGroupInfoDisplay later rewrites the
	 * exit label through exitGroupTxtSet, so a non-discussion manager ends with the dissolve
	 * label.
	 */
	@Override
	public void showGroupSetting(boolean isGroupSetting) {
		super.showGroupSetting(isGroupSetting);
		if (groupType == 1) {
			topBar.setActTitle(getResources().getString(R.string.discuss_settings)); // 讨论组设置
			groupMemberType.setText(getResources().getString(R.string.discuss_member)); // 讨论组成员
			groupFileTxt.setText(getResources().getString(R.string.discuss_file));// 讨论组文件
			exitGroupTxt.setText(getResources().getString(R.string.exit_discuss)); // 退出讨论
		} else {
			exitGroupTxt.setText(getResources().getString(R.string.exit_group)); // 退出群聊
			topBar.setActTitle(getResources()
					.getString(R.string.group_setting)); // 群设置
		}
		// Dismissal point of the progress dialog for a successful load.
		dismissProgressDialog();
	}

	@Override
	public boolean isGroupSetting() {
		// Always true for this screen.
		return true;
	}

	@Override
	protected boolean getShield() {
		List<Integer> ids = getShieldIds();
		for (Integer id : ids) {
			if(id == targetId)
				return true;
		}
		return false;
	}
	
	@Override
	public void onReceiveGroupInfoRequest(ReceiveGroupInfoRequest request) {

	}

	@Override
	public void onGetGroupInfoResponse(SendGetGroupInfoResponse response) {

	}

	@Override
	public void onGetUserInfoResponse(SendGetUserInfoResponse response) {

	}

	@Override
	public void onReceiveOwnGroupAndFriendIdsRequest(
			ReceiveOwnFriendAndGroupRequest request) {

	}

}
