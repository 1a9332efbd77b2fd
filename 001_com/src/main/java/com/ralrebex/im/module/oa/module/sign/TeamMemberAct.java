/*
 * Shows an organisation's department tree, opens a member's trace screen, and starts or reopens a
 * discussion group for a department. Once the IM service binds, getData takes the tree from the
 * DepartmentsData cache or fetches it over HTTP. changeData then flattens it into allNodes and
 * puts the top-level rows into showNodes. initAdapter hands both lists to the adapter and the item
 * listener by reference, so when the listener expands or collapses rows, showNodes here changes
 * too. A discussion click gathers member ids with search, then either reopens a group id saved in
 * shared preferences or runs createDisCussion, inviteFriends and ArrowHttpDiscussListener in that
 * order.
 */
package com.ralrebex.im.module.oa.module.sign;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.GroupOperator;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.request.group.CreateGroupRequest;
import com.belritia.arrow.core.httprequest.request.group.JoinGroupRequest;
import com.belritia.arrow.core.httprequest.result.BaseResBean;
import com.belritia.arrow.core.httprequest.result.ResultOfCreateGroup;
import com.belritia.im.kit.base.ArrowIMActManager;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.model.chat.ArrowChatBean;
import com.belritia.im.kit.model.friend.FriendListBean;
import com.belritia.im.kit.module.chat.other.ArrowChatIntent;
import com.belritia.im.kit.utils.ArrowIMSharePrefUtil;
import com.belritia.im.kit.utils.CollectionUtils;
import com.belritia.im.kit.utils.LogUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.http.request.depart.GetDepartUsersRequest;
import com.ralrebex.im.http.result.depart.GetDepartUsersResult;
import com.ralrebex.im.module.chat.module.ChatGroupAct;
import com.ralrebex.im.module.chat.module.ChatSingleAct;
import com.ralrebex.im.module.chat.module.setting.ChatGroupSettingAct;
import com.ralrebex.im.module.chat.module.setting.ChatSingleSettingAct;
import com.ralrebex.im.module.contact.department.DepartmentsData;
import com.ralrebex.im.module.contact.department.bean.AppDepartBean;
import com.ralrebex.im.module.contact.department.bean.DepartMemberStruct;
import com.ralrebex.im.module.contact.department.bean.DepartResultInfo;
import com.ralrebex.im.module.contact.department.bean.OrganizationData;
import com.ralrebex.im.module.contact.department.bean.TreeNode;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.xutils.ex.HttpException;

public class TeamMemberAct extends BaseActivity {
    private ListView departLV;
    /**
     * Every department and member as one flat list in pre-order: each department comes before its
     * members, and its members come before its child departments. It must stay a LinkedList
     * because initAdapter casts it.
     */
    private List<TreeNode> allNodes = new LinkedList<TreeNode>();
    /**
     * Rows currently visible, starting with the top-level departments. The item listener inserts
     * and removes rows here as departments expand and collapse, so adapter positions index into
     * this list.
     */
    private List<TreeNode> showNodes = new LinkedList<TreeNode>();
    /**
     * Depth used while changeData recurses; it is reset to 0 for each top-level department.
     */
    private int level = 0;
    /**
     * Name of the discussion group being opened: the department name, a "-", then the user name.
     * It is also the shared-preference key under which the created group's id is stored.
     */
    private String discussName;
    /**
     * Set by inviteFriends before the join request, so ArrowHttpDiscussListener can open this
     * group on success.
     */
    protected int groupId;
    /**
     * Collects every invited id; addAll appends to earlier invitations rather than replacing them.
     */
    protected List<Integer> joinUserList = new ArrayList<>();
    private List<FriendListBean> list;
    /**
     * Member ids gathered by search for the clicked department, rebuilt on each discussion click.
     */
    List<Integer> listID;

    protected int getContentViewID() {
        return R.layout.act_depart;
    }

    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        topBar.setActTitle("团队成员");
        topBar.setcancleArrow(true);
        init();
        initReceiver();
        // Data loads only after the IM service binds; if binding fails, nothing loads and the list
        // stays empty.
        ArrowClient.bindService(CTX, new ProcessListener() {
            @Override
            public void onSuccess() {
                getData();
            }

            @Override
            public void onFaild() {
            }
        });
    }

    private void init() {
        departLV = (ListView) findViewById(R.id.departLV);
    }

    /**
     * Reuses the cached tree when DepartmentsData already holds one, showing nodes with a parent
     * id of zero or below as top rows. Otherwise it posts a request for the current user's
     * departments under this app's id and builds the tree from the reply. The progress dialog
     * shown here is dismissed by initAdapter, or by the HTTP failure or finish callbacks.
     */
    protected void getData() {
        showProgressDialog();
        if (DepartmentsData.instance().getAllNodes() != null) {
            allNodes = DepartmentsData.instance().getAllNodes();
            // Cached nodes keep whatever expansion state was set on them before, so each one is
            // reset to collapsed.
            for (TreeNode node : allNodes) {
                if (node.getLevel() == 0) {
                    node.setExpanded(false);
                } else {
                    node.setExpanded(false);
                }
                if (node.getParendId() <= 0) {
                    showNodes.add(node);
                }
            }
            initAdapter();
        } else {

            GetDepartUsersRequest reuqest = new GetDepartUsersRequest(getCurrentUserId());
            List<AppDepartBean> appDepartBeanList = new ArrayList<AppDepartBean>();
            AppDepartBean appDepartBean = new AppDepartBean(ArrowIMEngine.getInstance().getAppConfig().getAppId(), 0);
            appDepartBeanList.add(appDepartBean);
            reuqest.setAppDepartBeanList(appDepartBeanList);
            String httpUrl = ArrowIMEngine.getInstance().getAppConfig().getUserDataHttpUrl();
            HttpProcessor.executePost(CTX, httpUrl, reuqest, GetDepartUsersResult.class, new HttpListener<GetDepartUsersResult>() {


                @Override
                public void onSuccess(GetDepartUsersResult result) {
                    super.onSuccess(result);
                    // A code of 1 means success. Any other code shows the server's message, or a
                    // default failure toast when that message is empty. A successful reply with no
                    // organization builds nothing.
                    if (result.getCode() == 1) {
                        if (result.getOrganization() != null) {

                            setData(result);

                        }
                    } else {
                        ToastUtils.showShort(CTX,
                                TextUtils.isEmpty(result.getErrorMessage()) ? "请求失败！"
                                        : result.getErrorMessage());
                    }
                }

                @Override
                public void onFailure(HttpException exception, String msg) {
                    super.onFailure(exception, msg);
                    dismissProgressDialog();
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * Only the first organization in the reply is used. Each of its top-level departments is
     * flattened starting from depth 0, then the result is cached in DepartmentsData so later
     * visits skip the request.
     */
    private void setData(GetDepartUsersResult t) {
        for (DepartResultInfo info : t.getOrganization().get(0).getDeparts()) {
            level = 0;
            changeData(info);
        }
        DepartmentsData.instance().setAllNodes(allNodes);
        initAdapter();
    }

    /**
     * Appends a department, then its members one level deeper, then recurses into its child
     * departments. Trace: a top department is added at level 0 and level becomes 1, so its members
     * get level 1. num keeps 1, so each child department also starts at level 1, and that child's
     * own members land at level 2.
     */
    private void changeData(DepartResultInfo info) {
        if (level == 0) {
            allNodes.add(new TreeNode(info.getDepartName(), "",
                    "", "", level, info.getDepartId(), info.getDepartParentId(), true, false));
        } else {
            allNodes.add(new TreeNode(info.getDepartName(), "",
                    "", "", level, info.getDepartId(), info.getDepartParentId(), true, false));

        }
        // Top-level departments also get a row in showNodes, so the list opens with them visible.
        if (level == 0) {
            showNodes.add(new TreeNode(info.getDepartName(), "",
                    "", "", level, info.getDepartId(), info.getDepartParentId(), true, false));
        }
        // Members and child departments sit one level below this department.
        level++;
        if (info.getDepartMembers() != null) {
            // Sorts the reply's member list in place by ascending getLevel, so levels 3, 1, 2
            // become 1, 2, 3. Collections.sort is stable, so members with equal levels keep their
            // order.
            Collections.sort(info.getDepartMembers(), new Comparator<DepartMemberStruct>() {
                @Override
                public int compare(DepartMemberStruct departMemberStruct, DepartMemberStruct t1) {

                    return departMemberStruct.getLevel() < t1.getLevel() ? -1
                            : (departMemberStruct.getLevel() > t1.getLevel() ? 1 : 0);
                }
            });
            for (DepartMemberStruct departMember : info.getDepartMembers()) {
                TreeNode treeNode = new TreeNode("", departMember.getDepartMemberName(),
                        "", departMember.getIcon(), level, departMember.getDepartMemberId(),
                        departMember.getDepartId(), false, false);
                allNodes.add(treeNode);
            }
        }
        // Each recursive call advances the shared level field, so num saves this department's
        // child depth. Restoring it before every child keeps siblings at the same depth.
        int num = level;
        // A department without child departments ends the recursion here.
        if (info.getChildDeparts() == null) {
            return;
        }

        // Child departments are sorted in place by ascending sector level before recursion. This
        // fixes their order in allNodes, and so the order in which they appear when a department
        // is expanded.
        Collections.sort(info.getChildDeparts(), new Comparator<DepartResultInfo>() {
            @Override
            public int compare(DepartResultInfo departResultInfo, DepartResultInfo t1) {
                return departResultInfo.getSectorLevel() < t1.getSectorLevel() ? -1
                        : (departResultInfo.getSectorLevel() > t1.getSectorLevel() ? 1 : 0);

            }
        });
        for (DepartResultInfo departResultInfo : info.getChildDeparts()) {
            level = num;
            changeData(departResultInfo);
        }
    }

    /**
     * Builds the adapter over showNodes and allNodes. The casts need both lists to be LinkedLists,
     * including a list restored from DepartmentsData; any other list type throws a
     * ClassCastException.
     */
    private void initAdapter() {
        TreeListForTeamMemberAdapter adapter = new TreeListForTeamMemberAdapter((LinkedList<TreeNode>) showNodes
                , (LinkedList<TreeNode>) allNodes, CTX);
        adapter.setOnItemClickListener(new TreeListForTeamMemberAdapter.CallListener() {
            @Override
            public void clickDicussGroup(View view, int postion) {
                // postion indexes showNodes because the adapter shows exactly that list.
                TreeNode node = showNodes.get(postion);
                discussName = node.getDepartName() + "-" + ArrowIMEngine.getInstance().getAppConfig().getUserName();
                listID = new ArrayList<Integer>();
                search(node);

                // A stored id other than 0 means a group with this name was created before, so it
                // is reopened instead of creating another.
                if (ArrowIMSharePrefUtil.getInt(CTX, discussName, 0) != 0) {

                    ArrowChatBean groupBean = new ArrowChatBean(false);
                    groupBean.setTargetId(ArrowIMSharePrefUtil.getInt(CTX, discussName, 0));
                    ArrowChatIntent intent = new ArrowChatIntent(CTX, ChatGroupAct.class, groupBean);
                    intent.getIntent().putExtra("targetName", discussName);
                    startActivity(intent.getIntent());
                } else {
                    createDisCussion(listID);
                }

            }
        });
        TreeItemClickForTeamMemberListener listener = new TreeItemClickForTeamMemberListener(adapter, this);
        departLV.setAdapter(adapter);
        departLV.setOnItemClickListener(listener);
        adapter.notifyDataSetChanged();
        // Ends the progress dialog started in getData, on both the cached path and after the HTTP
        // reply.
        dismissProgressDialog();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in initView.
        ArrowClient.unBindService(CTX);
    }

    /**
     * Collects the ids of leaf nodes under the given node, skipping the current user. It scans
     * allNodes for nodes whose parent id equals this node's id and recurses into each. A leaf
     * passed in directly adds only itself. Each level rescans the whole list, so the cost grows
     * with depth times node count.
     */
    private void search(TreeNode node) {
        if (!node.isHasChildren()) {
            if (node.getId() != getCurrentUserId()) {
                listID.add(node.getId());
            }
        } else {
            for (TreeNode tempNode : allNodes) {
                if (tempNode.getParendId() == node.getId()) {
                    search(tempNode);
                }
            }
        }


    }


    /**
     * Creates a discussion group named discussName with an empty icon. On code 0, the new id is
     * saved under discussName so later clicks reopen it, and then members are invited. The dialog
     * is dismissed on every outcome, but a non-zero code shows no message.
     */
    private void createDisCussion(final List<Integer> list) {

        showProgressDialog();
        CreateGroupRequest request = new CreateGroupRequest(CTX);
        request.setCurrentUserId(getCurrentUserId());
        request.setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());
        request.setGroupIcon("");
        request.setGroupName(discussName);

        GroupOperator.createDiscuss(CTX.getApplicationContext(), request, new ArrowHttpProcessListener<ResultOfCreateGroup>() {
            @Override
            public void onSuccess(ResultOfCreateGroup resultOfCreateGroup) {
                super.onSuccess(resultOfCreateGroup);
                if (resultOfCreateGroup.getCode() == 0) {
                    ArrowIMSharePrefUtil.saveInt(CTX, discussName, resultOfCreateGroup.getGroupId());
                    inviteFriends(resultOfCreateGroup.getGroupId(), list);
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                dismissProgressDialog();
                ToastUtils.showShort(CTX, "创建讨论组失败！");
            }
        });

    }


    /**
     * With no members to invite, nothing is sent and no chat opens, although createDisCussion has
     * already saved the group id. Otherwise the group id is stored for ArrowHttpDiscussListener,
     * and one discussion join request is sent for the whole list, with a push text naming the
     * inviter.
     */
    private void inviteFriends(int groupId, List<Integer> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        this.groupId = groupId;
        joinUserList.addAll(list);
        JoinGroupRequest request = new JoinGroupRequest(CTX);
        request.setIsDisGroup(1);
        request.setCurrentUserId(getCurrentUserId());
        request.setUsers(list);
        request.setContent("");
        request.setPushContent(ArrowIMEngine.getInstance().getAppConfig().getUserName() + "邀请您加入讨论组");
        request.setGroupId(groupId);
        request.setRequestType(1);
        request.setMarkId(0);
        GroupOperator.joinDiscuss(CTX, request, new ArrowHttpDiscussListener());


    }


    private void initReceiver() {

    }

    /**
     * Handles the join reply. On code 0 it closes any open chat and chat-setting screens, then
     * opens the group chat for groupId titled discussName; any other code shows a failure toast.
     */
    private class ArrowHttpDiscussListener extends ArrowHttpProcessListener<BaseResBean> {
        @Override
        public void onSuccess(BaseResBean baseResBean) {
            super.onSuccess(baseResBean);
            dismissProgressDialog();
            if (baseResBean.getCode() == 0) {
                dismissProgressDialog();
                ArrowIMActManager.finishActivity(ChatGroupAct.class);
                ArrowIMActManager.finishActivity(ChatSingleAct.class);
                ArrowIMActManager.finishActivity(ChatSingleSettingAct.class);
                ArrowIMActManager.finishActivity(ChatGroupSettingAct.class);
                LogUtils.e("ChatInvite", "-----------已全部移除 开始跳转-------------");
                ToastUtils.showLong(CTX, "发送邀请成功!");
                ArrowChatBean groupBean = new ArrowChatBean(false);
                groupBean.setTargetId(groupId);
                ArrowChatIntent intent = new ArrowChatIntent(CTX, ChatGroupAct.class, groupBean);
                intent.getIntent().putExtra("targetName", discussName);
                startActivity(intent.getIntent());
            } else {
                ToastUtils.showLong(CTX, "发送邀请失败!");
            }
        }

        @Override
        public void onError(Throwable throwable) {
            dismissProgressDialog();
        }
    }

}
