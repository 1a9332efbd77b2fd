/*
 * Shows the organization as an expandable tree of departments and members, and lets the user open
 * or create a discussion group for a department. After the IM service binds, `getData` takes
 * cached nodes from `DepartmentsData` or fetches them over HTTP. It then flattens the first
 * organization depth-first through `changeData` into `allNodes`, while top-level entries go to
 * `showNodes` for the adapter. A group click collects member ids under a department through
 * `search`. It reuses a group id saved in shared preferences under the discussion name, or else
 * creates the discussion and invites the members, with `inviteFriends` and
 * `ArrowHttpDiscussListener` sharing `groupId` and `discussName`.
 */
package com.ralrebex.im.module.contact.department;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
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
import com.ralrebex.im.module.contact.department.adapter.TreeListAdapter;
import com.ralrebex.im.module.contact.department.bean.AppDepartBean;
import com.ralrebex.im.module.contact.department.bean.DepartMemberStruct;
import com.ralrebex.im.module.contact.department.bean.DepartResultInfo;
import com.ralrebex.im.module.contact.department.bean.OrganizationData;
import com.ralrebex.im.module.contact.department.bean.TreeNode;
import com.ralrebex.im.module.contact.department.interf.TreeItemClickListener;
import com.ralrebex.im.module.search.SearchAllAct;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.xutils.ex.HttpException;

public class DepartmentAct extends BaseActivity {
    //    引入树形结构的数组
    private List<TreeNode> allNodes = new LinkedList<>();
    /**
     * Holds only the rows shown at first; `initAdapter` casts both lists to LinkedList, so they
     * must stay LinkedList instances.
     */
    private List<TreeNode> showNodes = new LinkedList<>();
    private LinearLayout searchLinear;
    private ListView departLV;
    private TextView companyNameTxt;

    // 将要创建的讨论组名称
    private String discussName;
    /**
     * Recursion depth shared by the `changeData` calls; `setData` resets it to 0 before each
     * top-level department.
     */
    private int level = 0;
    //    获取到的最根部的部门名称
    private String companyName;
    /**
     * Set by `inviteFriends` so the invite listener knows which group to announce and open.
     */
    protected int groupId;
    protected List<Integer> joinUserList = new ArrayList<Integer>();   // 邀请成员 id 的临时集合
    /**
     * Rebuilt on each group click and filled by `search` with the member ids to invite.
     */
    List<Integer> listID;

    @Override
    protected int getContentViewID() {
        return R.layout.act_depart;
    }

    private List<FriendListBean> list;

    @Override
    protected void initView(Bundle saveBundle) {
        super.initView(saveBundle);
        topBar.setActTitle(getResources().getString(R.string.organization_department));
        topBar.setcancleArrow(true);
        init();
        initSearch();
        initReceiver();
        // Data is only loaded once the service binding reports success; on failure the screen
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


    private void initSearch() {
        searchLinear = (LinearLayout) findViewById(R.id.search_Linear);
        searchLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkipUtils.skip(CTX, SearchAllAct.class, false);
            }
        });
    }

    private void init() {
        departLV = (ListView) findViewById(R.id.departLV);
        companyNameTxt = (TextView) findViewById(R.id.companyNameTxt);
    }

    //     优先使用已缓存的节点，没有时再从网络获取
    protected void getData() {
        showProgressDialog();
        // A non-null cache from an earlier visit skips the request; the cache is only filled by
        // `setData`.
        if (DepartmentsData.instance().getAllNodes() == null) {
            GetDepartUsersRequest requestFriends = new GetDepartUsersRequest(getCurrentUserId());
            List<AppDepartBean> list = new ArrayList<>();
            // Requests a single department tree for the current app id, with 0 as the second
            // constructor argument.
            AppDepartBean bean = new AppDepartBean(ArrowIMEngine.getInstance().getAppConfig().getAppId(), 0);
            list.add(bean);
            requestFriends.setAppDepartBeanList(list);
            String userDataHttpUrl = ArrowIMEngine.getInstance().getAppConfig().getUserDataHttpUrl();

            HttpProcessor.executePost(CTX, userDataHttpUrl, requestFriends, GetDepartUsersResult.class, new HttpListener<GetDepartUsersResult>() {
                @Override
                public void onSuccess(GetDepartUsersResult result) {
                    super.onSuccess(result);
                    // Only code 1 counts as success here; any other code shows the server message,
                    // or a generic failure text when that message is empty.
                    if (result.getCode() == 1) {
                        List<OrganizationData> organizationDatas = result.getOrganization();
                        if (organizationDatas != null) {
                            setData(result);
                        }

                    } else {
                        ToastUtils.showShort(CTX, TextUtils.isEmpty(result.getErrorMessage()) ? getResources().getString(R.string.request_fail) : result.getErrorMessage());
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    super.onFailure(e, s);
                    dismissProgressDialog();
                }

                // The progress dialog is dismissed here and in `onFailure`, so it closes on every
                // outcome, including a success that builds no tree.
                @Override
                public void onFinished() {
                    super.onFinished();
                    dismissProgressDialog();
                }
            });
        }else {
            allNodes = DepartmentsData.instance().getAllNodes();

            // Every cached node is collapsed, and nodes whose parent id is negative become the
            // visible top-level rows.
            for (int i = 0; i < allNodes.size(); i++) {
                TreeNode node = allNodes.get(i);
                if (node.getLevel() == 0){
                    node.setExpanded(false);// 收起节点
                }else{
                    node.setExpanded(false);// 收起节点
                }
                if(node.getParendId() < 0){
                    showNodes.add(node);
                }
            }
            initAdapter();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // 解析获取到的数据，将数据转化为树形列表的数据格式
    private void setData(GetDepartUsersResult res) {
        DepartResultInfo departResultInfo;
        List<OrganizationData> datas = res.getOrganization();
        // An empty organization list returns before `initAdapter`, leaving the list without an
        // adapter.
        if (datas.isEmpty()) {
            return;
        }
        // Only the first organization is read.
        List<DepartResultInfo> departResultInfos = datas.get(0).getDeparts();
        for (int i = 0; i < departResultInfos.size(); i++) {
            departResultInfo = departResultInfos.get(i);
            if (departResultInfo.getSectorLevel() == 0) {
                companyName = departResultInfo.getDepartName();
            }
            // Each top-level department restarts at depth 0, so its node is added to `showNodes`
            // in `changeData`.
            level = 0;
            changeData(departResultInfo);
        }
        // Caches the flattened tree so the next visit can skip the network request.
        DepartmentsData.instance().setAllNodes(allNodes);
        initAdapter();
    }

    /**
     * 为了适配树形列表的数据格式，将获取到的数据转化一下数据格式
     */
    private void changeData(DepartResultInfo info) {
        TreeNode node = null;
        // Both branches build the same department node; depth is carried in the `level` argument.
        if (level == 0) {
            node = new TreeNode(info.getDepartName(), "", "", ""
                    , level
                    , info.getDepartId()
                    , info.getDepartParentId()
                    , true
                    , false);
            allNodes.add(node);
        } else {
            node = new TreeNode(info.getDepartName(), "", "", ""
                    , level
                    , info.getDepartId()
                    , info.getDepartParentId()
                    , true
                    , false);
            allNodes.add(node);
        }
        // `showNodes` gets its own `TreeNode` instance for a root department, separate from the
        // one stored in `allNodes`.
        if (level == 0) {
            node = new TreeNode(info.getDepartName(), "", "", ""
                    , level
                    , info.getDepartId()
                    , info.getDepartParentId()
                    , true
                    , false);
            showNodes.add(node);
        }
        //当前部门的等级建立完成

        level++;
        //创建部门内人员等级
        if (info.getDepartMembers() != null) {
            // Members are sorted ascending by their level before being added, so lower values come
            // first under their department.
            Collections.sort(info.getDepartMembers(), new Comparator<DepartMemberStruct>() {
                @Override
                public int compare(DepartMemberStruct lhs, DepartMemberStruct rhs) {
                    return (lhs.getLevel() < rhs.getLevel()) ? -1 : ((lhs.getLevel() > rhs.getLevel()) ? 1 : 0);
                }
            });
            // Member nodes sit one level below their department and pass false where departments
            // pass true in the same constructor flag; `search` treats nodes with no children as
            // members.
            for (DepartMemberStruct user : info.getDepartMembers()) {
                TreeNode userNode = new TreeNode("", user.getDepartMemberName(), "", user.getIcon()
                        , level
                        , user.getDepartMemberId()
                        , user.getDepartId()
                        , false
                        , false);
                allNodes.add(userNode);
            }
        }

        // 子部门都从同一等级开始
        int newLevel = level;

        // Each child department restarts from the same depth. For example, a root at 0 puts its
        // members and child departments at 1 and the children's members at 2, whatever depth an
        // earlier sibling reached.
        if (info.getChildDeparts() != null) {
            Collections.sort(info.getChildDeparts(), new Comparator<DepartResultInfo>() {
                @Override
                public int compare(DepartResultInfo lhs, DepartResultInfo rhs) {
                    return (lhs.getSectorLevel() < rhs.getSectorLevel()) ? -1 : ((lhs.getSectorLevel() > rhs.getSectorLevel()) ? 1 : 0);
                }
            });
            for (DepartResultInfo childInfo : info.getChildDeparts()) {
                level = newLevel;
                changeData(childInfo);
            }
        }
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // `TreeListAdapter` receives both lists; `TreeItemClickListener` shares the adapter, so
        // expanding a row works on the same data.
        TreeListAdapter adapter = new TreeListAdapter((LinkedList<TreeNode>) showNodes, (LinkedList<TreeNode>) allNodes, CTX);
        adapter.setOnItemClickListener(new TreeListAdapter.CallListener() {

            @Override
            public void clickDicussGroup(View v, int position) {
                // 创建讨论组
                final TreeNode treeNode = showNodes.get(position);
                // The name joins the department name and the current user name with "-". It serves
                // as both the group title and the shared-preferences key for the created group id.
                discussName = treeNode.getDepartName() + "-" + ArrowIMEngine.getInstance().getAppConfig().getUserName();
                listID = new ArrayList<>();
                // Collection runs before the saved-id check, so `listID` is filled even when an
                // existing group is reopened.
                search(treeNode);
                // A saved value of 0 means no group yet, which is also what the error paths write
                // back.
                int savedGroupId = ArrowIMSharePrefUtil.getInt(CTX, discussName, 0);
                if (savedGroupId != 0) {
                    ArrowChatBean chatBean = new ArrowChatBean(false);
                    chatBean.setGroupType(1);
                    chatBean.setTargetId(ArrowIMSharePrefUtil.getInt(CTX, discussName, 0));
                    ArrowChatIntent intent = new ArrowChatIntent(CTX, ChatGroupAct.class, chatBean);
                    intent.getIntent().putExtra("targetName", discussName);
                    startActivity(intent.getIntent());
                } else {
                    createDisCussion(listID);
                }
            }
        });

        TreeItemClickListener treeListener = new TreeItemClickListener(adapter, this);
        departLV.setAdapter(adapter);
        departLV.setOnItemClickListener(treeListener);
        adapter.notifyDataSetChanged();// 刷新
        // Also closes the dialog opened in `getData` for the cached path, which has no HTTP
        // callback.
        dismissProgressDialog();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the `bindService` call in `initView`.
        ArrowClient.unBindService(CTX);
    }

    /**
     * Depth-first walk. A member node adds its id unless it is the current user, and a department
     * recurses into every node in `allNodes` whose parent id equals its id. For department 7 with
     * members 11 and 12 (12 being the current user), `listID` becomes [11].
     */
    private void search(TreeNode treeNode) {
        if (!treeNode.isHasChildren()) {
            if (treeNode.getId() != getCurrentUserId()) {
                listID.add(treeNode.getId());
            }
        } else {
            // Children are found by scanning the whole flat list, so each department costs one
            // full pass over `allNodes`.
            for (TreeNode node : allNodes) {
                if (node.getParendId() == treeNode.getId()) {       // 父节点 id 与 treeNode 的 id 相同，则为其子节点
                    search(node);
                }
            }
        }
    }

    private void createDisCussion(List<Integer> listFriends) {
        showProgressDialog();
        // 创建讨论组
        CreateGroupRequest request = new CreateGroupRequest(CTX);
        request.setCurrentUserId(getCurrentUserId());
        request.setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());
        request.setGroupIcon("");
        request.setGroupName(discussName);
        // 调用创建讨论组接口
        GroupOperator.createDiscuss(CTX.getApplicationContext(), request, new ArrowHttpProcessListener<ResultOfCreateGroup>() {
            @Override
            public void onSuccess(ResultOfCreateGroup result) {
                super.onSuccess(result);
                // Only code 0 is success; on success the group id is stored under `discussName`
                // before inviting, so a later click reuses it.
                if (result.getCode() == 0) {
                    // 创建成功
                    ArrowIMSharePrefUtil.saveInt(CTX, discussName, result.getGroupId());
                    inviteFriends(result.getGroupId(), listFriends);
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable error) {
                dismissProgressDialog();
            }
        });

    }

    /**
     * 邀请好友
     */
    private void inviteFriends(int createGroupId, List<Integer> listFriends) {
        // With no one to invite, the saved group id stays in place but no chat is opened.
        if (CollectionUtils.isEmpty(listFriends)) {
            return;
        }
        groupId = createGroupId;
        // Adds the invited ids to a list that grows across calls and is not read in this class.
        joinUserList.addAll(listFriends);
        JoinGroupRequest request = new JoinGroupRequest(CTX);
        request.setIsDisGroup(1);
        request.setCurrentUserId(getCurrentUserId());
        request.setUsers(listFriends);
        request.setContent("");
        request.setPushContent(ArrowIMEngine.getInstance().getAppConfig().getUserName() + getResources().getString(R.string.invites_join_discuss));
        request.setGroupId(groupId);
        request.setRequestType(1);
        request.setMarkId(0);
        // The group id and discussion name stored on this activity are read back by the listener
        // when the reply arrives.
        GroupOperator.joinDiscuss(CTX, request, new ArrowHttpDiscussListener());
    }

    // 邀请成员加入讨论组的回调
    private class ArrowHttpDiscussListener extends ArrowHttpProcessListener<BaseResBean> {
        @Override
        public void onSuccess(BaseResBean response) {
            super.onSuccess(response);
            dismissProgressDialog();
            // Code 0 means the invitation went through; any other code takes the reset branch
            // below.
            if (response.getCode() == 0) {
                dismissProgressDialog();
                // Broadcasts the new members for this group before open chat and chat-setting
                // screens are closed and the group chat is started.
                RefreshReceiverUtils.sendInviteFriend2Group(CTX, groupId);

                ArrowIMActManager.finishActivity(ChatGroupAct.class);
                ArrowIMActManager.finishActivity(ChatSingleAct.class);
                ArrowIMActManager.finishActivity(ChatSingleSettingAct.class);
                ArrowIMActManager.finishActivity(ChatGroupSettingAct.class);
                LogUtils.e("ChatInvite", "-----------已全部移除 开始跳转-------------");
                ToastUtils.showLong(CTX, getResources().getString(R.string.invites_success));
                ArrowChatBean targetBean = new ArrowChatBean(false);
                targetBean.setTargetId(groupId);
                targetBean.setGroupType(1);
                ArrowChatIntent intent = new ArrowChatIntent(CTX, ChatGroupAct.class, targetBean);
                intent.getIntent().putExtra("targetName", discussName);
                startActivity(intent.getIntent());
            } else {
                // Clearing the saved id to 0 makes the next click on this department create a new
                // discussion instead of opening this one.
                ArrowIMSharePrefUtil.saveInt(CTX, discussName, 0);
                ToastUtils.showLong(CTX, getResources().getString(R.string.invites_fail));
            }

        }

        @Override
        public void onError(Throwable paramError) {
            // The same reset as on a rejected invite, so a failed request does not leave a stale
            // group id behind.
            ArrowIMSharePrefUtil.saveInt(CTX, discussName, 0);
            dismissProgressDialog();
        }
    }

    private void initReceiver() {

    }
}
