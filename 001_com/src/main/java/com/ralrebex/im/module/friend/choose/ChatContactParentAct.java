/*
 * Base for contact-choosing screens tied to one group. It holds the group id and the member id
 * list for subclasses, and listens for group notifications while the activity is alive. In
 * initView it builds a receiver from the app id, user id and password in the engine's config,
 * passes this activity in as a listener, and registers the receiver. onDestroy unregisters it.
 * Among the group callbacks, only the invitation answer is acted on: it removes the answering user
 * from the member list. The others have empty bodies.
 */
package com.ralrebex.im.module.friend.choose;

import android.os.Bundle;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ArrowIMGroupListener;
import com.belritia.arrow.core.MessageReceiver;
import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.message.info.group.SendGetGroupInfoResponse;
import com.belritia.arrow.core.message.notify.group.AddGroupMemberRequest;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupRequest2;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupResponse2;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupRequest;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupResponse;
import com.belritia.arrow.core.message.notify.group.DeleteGroupMemberRequest;
import com.belritia.arrow.core.message.notify.group.DeleteGroupRequest;
import com.belritia.im.kit.utils.LogUtils;
import com.ralrebex.im.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class ChatContactParentAct extends BaseActivity implements ArrowIMGroupListener {

    private MessageReceiver receiver;
    /**
     * The group whose events are tracked. It stays 0 unless assigned elsewhere.
     */
    protected int groupId;
    // 成员列表
    protected List<Integer> joinUserList = new ArrayList<Integer>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppConfig config = ArrowIMEngine.getInstance().getAppConfig();
        receiver = new MessageReceiver(config.getAppId(),
                config.getUserId(), config.getPassword(), null, this, null, null);
        // Registered with the activity context. onDestroy unregisters this same receiver instance,
        // and skips that step when initView never created it.
        ArrowClient.registerListener(CTX, receiver);
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            ArrowClient.unRegisteListener(CTX, receiver);
        }
        super.onDestroy();
    }

    // 从成员列表中移除该用户
    @Override
    public void onAllowOrDisallowInvitedToGroupRequest(
            AllowOrDisallowInvitedToGroupRequest2 request) {
        // A null notification is ignored.
        if (request == null) {
            return;
        }
        // Events for other groups are ignored.
        if (request.getGroupId() == groupId) {
            // The id is kept as Integer so that remove below deletes by value. With an int, the
            // call would resolve to remove(int) and delete by index; for example, id 5 would drop
            // the sixth entry.
            Integer id = request.getSourceId();
            // Only users still in the list are removed, and for a duplicated id only the first
            // occurrence goes.
            if (joinUserList.contains(id)) {
                LogUtils.e("ChatInvite", "groupId--> " + groupId + " 移除用户-->> " + id);
                joinUserList.remove(id);
            }
        }
    }

    @Override
    public void onAddGroupMembersRequest(AddGroupMemberRequest request) {
    }

    @Override
    public void onAllowOrDisallowInvitedToGroupResponse(
            AllowOrDisallowInvitedToGroupResponse2 response) {
    }

    @Override
    public void onAllowOrDisallowUserAddedToGroupRequest(
            AllowOrDisallowUserAddedToGroupRequest request) {

    }

    @Override
    public void onAllowOrDisallowUserAddedToGroupResponse(
            AllowOrDisallowUserAddedToGroupResponse response) {
    }

    @Override
    public void onDeleteGroupMemberRequest(DeleteGroupMemberRequest request) {
    }

    @Override
    public void onDeleteGroupRequest(DeleteGroupRequest request) {
    }

    @Override
    public void onGetGroupInfoResponse(SendGetGroupInfoResponse response) {
    }

}
