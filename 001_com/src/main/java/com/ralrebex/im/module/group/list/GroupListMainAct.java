/*
 * Hosts the group list fragment and acts as its callback: tapping a group opens its group chat, a
 * menu action starts a leave flow, and search taps return the Intent to launch. Leaving a group
 * runs in order: a confirm dialog, then a member fetch, then the quit request. The member fetch
 * sets targetId, which isGroupManager reads later, so a manager can hand the role to another
 * member before leaving. After a successful quit, the session list is refreshed, the fragment's
 * listener is told, and the group's stored chat and search history are deleted.
 */
package com.ralrebex.im.module.group.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.belritia.arrow.core.ArrowIMGroupListener;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.MessageManager;
import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.GroupOperator;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.request.group.GetGroupMemberHttpRequest;
import com.belritia.arrow.core.httprequest.request.group.QuitGroupRequest;
import com.belritia.arrow.core.httprequest.result.BaseResBean;
import com.belritia.arrow.core.httprequest.result.ResultOfGetGroupMemberBean;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.common.interfaces.GroupListFragCallback;
import com.belritia.im.kit.common.other.SearchIntent;
import com.belritia.im.kit.db.SearchDBManager;
import com.belritia.im.kit.managers.GroupLoadManager;
import com.belritia.im.kit.model.chat.ArrowChatBean;
import com.belritia.im.kit.model.group.member.GroupMemberBean;
import com.belritia.im.kit.model.search.SearchBean;
import com.belritia.im.kit.module.chat.other.ArrowChatIntent;
import com.belritia.im.kit.module.group.GroupMainFrag;
import com.belritia.im.kit.utils.ArrowIMSharePrefUtil;
import com.belritia.im.kit.utils.CollectionUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.common.dialog.QuitGroupDialog;
import com.ralrebex.im.module.chat.module.ChatGroupAct;
import com.ralrebex.im.module.friend.choose.ChatChooseContactAct;
import com.ralrebex.im.module.search.SearchFriendGroupAct;
import com.ralrebex.sipua.R;

import java.util.List;

public class GroupListMainAct extends BaseActivity implements GroupListFragCallback {

    /**
     * Created on the first leave request and reused for later ones.
     */
    private QuitGroupDialog quitDialog;
    /**
     * Group the dialog acts on, rewritten on every show because the dialog's single click listener
     * is created only once and reads this field at click time.
     */
    private GroupDbInfo quitGroupInfo;
    /**
     * Listener supplied with the latest menu action, told about a successful quit.
     */
    private ArrowIMGroupListener mListener;
    /**
     * Group id of the latest leave flow, set in getGroupMembers and used by isGroupManager to look
     * up that group's managers.
     */
    protected int targetId;

    @Override
    protected int getContentViewID() {
        return R.layout.group_list_main_act;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Registering this activity as the callback routes item, menu and search taps back here.
        GroupMainFrag groupMainFrag = new GroupMainFrag();
        groupMainFrag.setGroupListFragCallback(this);
        android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.groupListFrame, groupMainFrag);
        transaction.commit();
    }

    @Override
    public void groupListFragItemClickCallBack(GroupDbInfo info) {
        // The chat bean targets the group id and carries the group type; the group name travels
        // separately as the "targetName" extra.
        ArrowChatBean chatBean = new ArrowChatBean(false);
        chatBean.setTargetId(info.getGroupId());
        chatBean.setGroupType(info.getGroupType());
        ArrowChatIntent chatIntent = new ArrowChatIntent(CTX, ChatGroupAct.class, chatBean);
        chatIntent.getIntent().putExtra("targetName", info.getGroupName());
        startActivity(chatIntent.getIntent());
    }

    @Override
    public void groupListFragMenuItemClickCallBack(GroupDbInfo info, ArrowIMGroupListener listener) {
        // The listener is only stored here and used after the quit request reports success.
        this.mListener = listener;
        showQuitDialog(info);
    }

    private void showQuitDialog(final GroupDbInfo groupInfo) {
        quitGroupInfo = groupInfo;
        if (quitDialog == null) {
            quitDialog = new QuitGroupDialog(CTX, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                            case R.id.quitTxt:
                                quitDialog.dismissDialog();
                                // The group is read from the field, not the captured parameter, so
                                // a reused dialog acts on the most recently chosen group.
                                getGroupMembers(quitGroupInfo);
                                break;
                            case R.id.cancelTxt:
                                quitDialog.dismissDialog();
                                break;
                    }
                }
            }, false);
        }
        quitDialog.setDiscussQuitTxt(false);
        quitDialog.showDialog();
    }

    private void getGroupMembers(final GroupDbInfo groupInfo) {
        // Must be set before quitGroup runs, since isGroupManager reads it to find this group's
        // managers.
        targetId = groupInfo.getGroupId();
        GetGroupMemberHttpRequest getGroupMemberHttpRequest = new GetGroupMemberHttpRequest(CTX);
        getGroupMemberHttpRequest.setGroupId(groupInfo.getGroupId());
        getGroupMemberHttpRequest.setCurrentUserId(getCurrentUserId());
        getGroupMemberHttpRequest.setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());
        GroupOperator.getGroupInfo(CTX, getGroupMemberHttpRequest, new ArrowHttpProcessListener<ResultOfGetGroupMemberBean>() {
            @Override
            public void onSuccess(ResultOfGetGroupMemberBean result) {
                super.onSuccess(result);
                // The fresh member list decides whether a manager handover is needed in quitGroup.
                List<GroupMemberBean> groupMemberBeans = GroupMemberBean
                        .createGroupMember(CTX.getApplication(), getCurrentUserId(),
                                result.getManagerIds(), result.getMemberUserInfoList());
                quitGroup(groupInfo, groupMemberBeans);
            }

            @Override
            public void onError(Throwable t) {
                // A failed member fetch ends the flow, so no quit request is sent.
                ToastUtils.showShort(CTX, getResources().getString(R.string.exit_fail));
            }
        });
    }

    private void quitGroup(final GroupDbInfo groupInfo, List<GroupMemberBean> groupMemberBeans) {
        QuitGroupRequest quitGroupRequest = new QuitGroupRequest(CTX);
        quitGroupRequest.setCurrentUserId(getCurrentUserId());
        quitGroupRequest.setGroupId(groupInfo.getGroupId());
        if (groupMemberBeans.size() > 1 && isGroupManager()) {

            for (GroupMemberBean groupMemberBean : groupMemberBeans) {

                if (groupMemberBean.getUserId() != getCurrentUserId()) {

                    quitGroupRequest.setNewManagerId(groupMemberBean.getUserId());
                    break;
                }
            }

        } else if (groupMemberBeans.size() == 1 && isGroupManager()) {
            // A manager who is the only member hands over to no one; the integer stored under the
            // group name is reset to 0.
            ArrowIMSharePrefUtil.saveInt(CTX, groupInfo.getGroupName(), 0);
        }

        GroupOperator.quitGroup(CTX, quitGroupRequest, new ArrowHttpProcessListener<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean result) {
                super.onSuccess(result);
                // Only code 0 counts as success; any other code shows the same failure toast as a
                // network error.
                if (result.getCode() == 0) {
                    RefreshReceiverUtils.sendUpdateSessionList(CTX);
                    if(mListener != null) {
                        mListener.onDeleteGroupRequest(null);
                    }
                    // The integer stored under the group name is reset to 0 again after success,
                    // whatever the member count.
                    ArrowIMSharePrefUtil.saveInt(CTX, groupInfo.getGroupName(), 0);
                    //  清除这个群的聊天记录
                    try {
                        // If the service is not bound, the failure is only printed; the quit has
                        // already succeeded and the list has already been refreshed.
                        MessageManager.instance().deleteAllChat(CTX, getCurrentUserId(), groupInfo.getGroupId(), true);
                        SearchDBManager.instance().deleteSearchHistory(CTX, getCurrentUserId(), groupInfo.getGroupId());
                    } catch (ServiceNotBindException e) {
                        e.printStackTrace();
                    }

                } else {
                    ToastUtils.showShort(CTX, getResources().getString(R.string.exit_fail));
                }
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showShort(CTX, getResources().getString(R.string.exit_fail));
            }
        });
    }

    /**
     * Returns true only if the current user appears in the manager list for targetId; an empty
     * list or an unbound service gives false.
     */
    public boolean isGroupManager() {
        try {
            List<Integer> groupManagerList = GroupLoadManager.getInstance().getGroupManagerIdList(CTX,
                    getCurrentUserId(), targetId);
            if (!CollectionUtils.isEmpty(groupManagerList)) {
                for (Integer userId : groupManagerList) {
                    if (userId == getCurrentUserId()) {
                        return true;
                    }
                }
            }
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
        return false;
    }


	@Override
	public Intent groupSearchClickCallBack(SearchBean.SearchType type) {
		 SearchBean searchBean = new SearchBean(type);
         // Creating a discussion goes to the contact picker in create mode; every other search
         // type opens the friend and group search screen.
         if (type == SearchBean.SearchType.CREATE_DISCUSS) {
         	Intent intent = new Intent(CTX, ChatChooseContactAct.class);
         	intent.putExtra("searchBean", searchBean);
         	intent.putExtra("CHOOSE_CONTACT_FOR", "CHOOSE_CONTACT_FOR_CREATE");
         	return intent;
         } else {
         	return new SearchIntent(CTX, SearchFriendGroupAct.class, searchBean).getIntent();
         }
	}
}
