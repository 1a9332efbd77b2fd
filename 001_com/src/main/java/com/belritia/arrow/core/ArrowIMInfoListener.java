/*
 * Callbacks for information replies and updates: user-info responses, the lists of the user's own
 * friend and group ids, received group info, and updates to group or user info.
 * ArrowClient.registerListener attaches the implementation obtained from
 * MessageReceiver.getArrowIMInfoListener to the engine, and unRegisteListener detaches it.
 */
package com.belritia.arrow.core;

import com.belritia.arrow.core.message.info.ReceiveOwnFriendAndGroupRequest;
import com.belritia.arrow.core.message.info.friend.SendGetUserInfoResponse;
import com.belritia.arrow.core.message.info.group.ReceiveGroupInfoRequest;
import com.belritia.arrow.core.message.notify.group.ModifyGroupInfoRequest;
import com.belritia.arrow.core.message.user.UserInfoUpdateRequest;

public interface ArrowIMInfoListener extends ArrowlistenerBase{

	/**
	 * <p>Description: 获取用户信息</p>
	 *
	 * @param getUserInfoResponse
	 */
	void onGetUserInfoResponse(SendGetUserInfoResponse getUserInfoResponse);

	/**
	 * <p>Description: 获取好友列表及群</p>
	 */
	void onReceiveOwnGroupAndFriendIdsRequest(ReceiveOwnFriendAndGroupRequest receiveFriendsAndOwnGroupIdsRequestMessage);

	/**
	 *
	 * <p>Description: 获取群信息</p>
	 * 
	 * @param request
	 */
	void onReceiveGroupInfoRequest(ReceiveGroupInfoRequest request);
	
	
	/**
	 * <p>Description: 更新群信息</p>
     *
	 * @param request
	 */
	void onUpdateGroupInfoRequest(ModifyGroupInfoRequest request);

	/**
	 * <p>Description: 更新用户信息</p>
     *
	 * @param userInfoUpdateRequest
	 */
	public void onUpdateUserInfoRequest(UserInfoUpdateRequest userInfoUpdateRequest);

	
}
