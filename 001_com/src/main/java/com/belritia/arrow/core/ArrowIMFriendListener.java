/*
 * Callbacks for friend-relationship events, each carried as a message object: incoming add-friend
 * requests and responses, the results of both, and delete-friend requests.
 * ArrowClient.registerListener attaches an implementation through
 * MessageReceiver.getFriendListener.
 */
package com.belritia.arrow.core;

import com.belritia.arrow.core.message.notify.friend.AddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.AddFriendsResponse;
import com.belritia.arrow.core.message.notify.friend.DeleteFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsResponse;

public interface ArrowIMFriendListener extends ArrowlistenerBase  {
	void onAddFriendsRequest(
			AddFriendsRequest addFriendsRequestMessage);

	void onResultOfAddFriendsRequest(
			ResultOfAddFriendsRequest addFriendsRequestMessage);

	void onAddFriendsResponse(AddFriendsResponse addFriendsResponseMessage);

	void onDeleteFriendRequest(DeleteFriendsRequest deleteFriendsRequestMessage);

	void onResultOfAddFriendsResponse(
			ResultOfAddFriendsResponse addFriendsResponseMessage);

}
