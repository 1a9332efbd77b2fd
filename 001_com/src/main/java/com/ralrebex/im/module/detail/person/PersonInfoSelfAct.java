/*
 * Shows the current user's own profile on the shared person-info screen that the parent activity
 * builds. It answers the parent's two mode hooks as "not a checked profile" and "myself", and
 * makes the top bar's right button open profile editing. The friend notification callbacks, the
 * friend-and-group id callback and phone row taps all have empty bodies, so those events have no
 * effect on this screen.
 */
package com.ralrebex.im.module.detail.person;

import android.os.Bundle;
import android.view.View;

import com.belritia.arrow.core.message.info.ReceiveOwnFriendAndGroupRequest;
import com.belritia.arrow.core.message.notify.friend.AddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.AddFriendsResponse;
import com.belritia.arrow.core.message.notify.friend.DeleteFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsResponse;
import com.ralrebex.im.module.setting.person.phonerecyclerview.OnPhoneItemClickListener;

public class PersonInfoSelfAct extends PersonInfoParentAct implements OnPhoneItemClickListener {


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Phone row taps come back to onPhoneItemClick below, which does nothing here.
        phoneAdapter.setClickListener(this);
    }


    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        // The parent's right-click handling runs first, then the editor for the user's own profile
        // opens.
        editPersonInfo();
    }

    @Override
    protected boolean isCheckPersonInfo() {
        return false;
    }

    @Override
    protected boolean isMySelf() {
        return true;
    }

    @Override
    public void onAddFriendsRequest(AddFriendsRequest ev) {
    }

    @Override
    public void onAddFriendsResponse(AddFriendsResponse ev) {
    }

    @Override
    public void onDeleteFriendRequest(DeleteFriendsRequest ev) {
    }

    @Override
    public void onResultOfAddFriendsRequest(ResultOfAddFriendsRequest ev) {
    }

    @Override
    public void onResultOfAddFriendsResponse(ResultOfAddFriendsResponse ev) {
    }

    @Override
    public void onReceiveOwnGroupAndFriendIdsRequest(
            ReceiveOwnFriendAndGroupRequest ev) {
    }

    @Override
    public void onPhoneItemClick(View view, int position) {

    }


}
