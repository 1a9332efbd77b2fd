/*
 * Decides whether picking contacts should reopen an existing discussion group or create a new one,
 * and handles creating the group, inviting members and opening chat screens. createDisCussion adds
 * the current user to the selection, fetches info for the groups the engine lists as the user's
 * own through getGroup and getInfos, and keeps those whose name matches. It then loads their
 * members through DiscussGroupUtils and compares each member set with the selection, opening the
 * first match or handing creation to the CheckListener. BuildNewDiscuss and BuildNewDiscussInner
 * create the group on the server, save its id, and call inviteFriends, whose
 * ArrowHttpDiscussListener opens the new group chat. The progressUtils field is the dialog state
 * shared by showProgressDialog and the dismiss calls in each callback.
 */
package com.ralrebex.im.module.friend.util;

import android.content.Context;
import android.util.Log;

import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.GroupOperator;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.request.group.CreateGroupRequest;
import com.belritia.arrow.core.httprequest.request.group.JoinGroupRequest;
import com.belritia.arrow.core.httprequest.result.BaseResBean;
import com.belritia.arrow.core.httprequest.result.ResultOfCreateGroup;
import com.belritia.arrow.core.httprequest.result.ResultOfGetGroupSimpleInfo;
import com.belritia.im.kit.base.ArrowIMActManager;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.model.chat.ArrowChatBean;
import com.belritia.im.kit.module.chat.other.ArrowChatIntent;
import com.belritia.im.kit.utils.ArrowIMSharePrefUtil;
import com.belritia.im.kit.utils.CollectionUtils;
import com.belritia.im.kit.utils.LogUtils;
import com.belritia.im.kit.utils.ProgressUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.im.module.chat.module.ChatGroupAct;
import com.ralrebex.im.module.chat.module.ChatSingleAct;
import com.ralrebex.im.module.chat.module.setting.ChatGroupSettingAct;
import com.ralrebex.im.module.chat.module.setting.ChatSingleSettingAct;
import com.ralrebex.im.module.friend.choose.ChatChooseContactAct;
import com.ralrebex.im.module.friend.choose.CheckListener;
import com.ralrebex.im.request.CompleteListener;
import com.ralrebex.im.request.DiscussGroupUtils;
import com.ralrebex.log.MyLog;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FriendManager {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static FriendManager mFriendManager;
    /**
     * Upper limit on distinct members, counting the current user. For example, 300 picked contacts
     * plus the user gives 301, and createDisCussion throws.
     */
    public static final int MAX_ALLOW_MEMBERS = 300;
    /**
     * Created by showProgressDialog with the context passed at that time. dismissProgressDialog
     * sets it back to null, so the next show builds a new dialog for a new context.
     */
    private ProgressUtils progressUtils;

    private FriendManager() {
    }

    public static FriendManager getInstance() {
        if (mFriendManager == null) {
            mFriendManager = new FriendManager();
        }

        return mFriendManager;
    }

    /**
     * 将List中的重复元素删除掉  返回这个不重复的list
     * */
    public static List<Integer> removeDuplicate(List<Integer>list) {
        // LinkedHashSet drops repeats but keeps first-seen order, e.g. [5, 3, 5, 7] becomes [5, 3,
        // 7].
        Set<Integer> h  =   new LinkedHashSet<Integer>();
        h.addAll(list);
        // The caller's own list is cleared and refilled, and that same object is returned, so the
        // caller's list is changed and must be mutable.
        list.clear();
        list.addAll(h);
        return list;
    }

    public void createDisCussion(final String discussName, final Context context, List<Integer> members, final int currentUserId, final boolean isadd, final CheckListener listener) throws Exception {
        // The current user counts as a member. Existing groups' member arrays include their
        // creator, so without this the comparison further down could not match.
        members.add(currentUserId);
        List<Integer> result = removeDuplicate(members);
        // This cast succeeds only when the caller passed an ArrayList, because removeDuplicate
        // returns the same list object.
        final ArrayList<Integer> userIdList = (ArrayList<Integer>) result;
        if (null == userIdList || userIdList.size() == 0) {
            return;
        }
        // The limit is checked on the deduplicated list, and the exception is thrown before any
        // network request is started.
        if(userIdList.size()> MAX_ALLOW_MEMBERS ){
            throw new Exception("throw over maxMember exception");
        }

        // The group list arrives asynchronously. When that request fails, the list is empty, so no
        // name matches and creation goes straight to the listener.
        getGroup(context, new GetGroupInfoList() {
            @Override
            public void onComplete(List<GroupDbInfo> group) {


                Log.e("dev_a","currentUserId" +currentUserId+"，讨论组总数"+group.size()+",讨论组名称"+group.toString());
                //筛选出与讨论组同名的群组
                List<GroupDbInfo>samenames = new ArrayList<>();
                for (int i = 0; i < group.size(); i++) {
                    // The match is exact and case-sensitive on the group name.
                    if(discussName.equals(group.get(i).getGroupName())){
                        Log.e("dev_a","讨论组名称="+discussName+"----"+group.get(i).getGroupName());
                        samenames.add(group.get(i));
                    }
                }
                //如果没有相同名称的群组，交给监听器创建讨论组
                if (samenames.size() <= 0) {
                    // No group has this name, so creating one is left to the listener, which
                    // receives the deduplicated member list that includes the current user.
                    listener.OnCreateDissCussGroup(discussName,context,userIdList,currentUserId,isadd);
                } else {
                    //有相同名称的群，需要查询相同名称群的成员，从而判断选中的成员与现有群成员是否完全相同
                    Integer[] groupIds = new Integer[samenames.size()];
                    // The ids of all same-named groups are gathered so their members can be
                    // fetched with a single request.
                    for (int i = 0; i < samenames.size(); i++) {
                        groupIds[i] = samenames.get(i).getGroupId();
                    }

                    // getGroupMembers fills DiscussGroupUtils.map, keyed by group id, before
                    // onComplete runs, and the loop below reads from that map.
                    DiscussGroupUtils.getGroupMembers(context, currentUserId, groupIds, new CompleteListener() {

                        @Override
                        public void onComplete() {
                            int targetId = -1;
                            boolean isSame = false;
                            //在map中依次遍历比较
                            for (int i = 0; i < groupIds.length; i++) {
                                int gid = groupIds[i];
                                Integer[] member = DiscussGroupUtils.map.get(gid);
                                if (compareArray(member,userIdList)) {
                                    targetId = gid;
                                    MyLog.e("dev_c", "the same!!!!!!!!!!!");
                                    isSame = true;
                                    break;
                                } else {
                                    MyLog.e("dev_c", "continue!!!!!!!!!!!");
                                }
                            }
                            if (isSame) {
                                // Passing false to ArrowChatBean and setting group type 1 marks
                                // the target as a discussion group, the same way the invite
                                // success path builds it.
                                ArrowChatBean bean = new ArrowChatBean(false);
                                bean.setGroupType(1);
                                bean.setTargetId(targetId);
                                ArrowChatIntent intent = new ArrowChatIntent(context, ChatGroupAct.class, bean);
                                intent.getIntent().putExtra("targetName", discussName);
                                context.startActivity(intent.getIntent());
                                // When isadd is set, the contact chooser is closed through its
                                // static instance after the existing chat opens.
                                if(isadd){
                                    ChatChooseContactAct.instancea.finish();
                                }
                            } else {
                                // Groups share the name but none has exactly these members, so a
                                // new group is still created.
                                listener.OnCreateDissCussGroup(discussName,context,userIdList,currentUserId,isadd);

                            }
                        }
                    });
                }
            }
        });
    }




    /**
     * Sends a create-discussion request for the user id read from the app config. On code 0 it
     * saves the new group id, invites the members and, if isadd is set, closes the contact
     * chooser. The progress dialog is dismissed after onSuccess and on error.
     */
    public void BuildNewDiscuss(final String discussName, final Context context, final List<Integer> members, int currentUserId, final boolean isadd) {
        final int CurrentId = ArrowIMEngine.getInstance().getAppConfig().getUserId();
        showProgressDialog(context);
        CreateGroupRequest request = new CreateGroupRequest(context);
        request.setCurrentUserId(CurrentId);
        request.setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());
        request.setGroupIcon("");
        request.setGroupName(discussName);
        GroupOperator.createDiscuss(context.getApplicationContext(), request,
                new ArrowHttpProcessListener<ResultOfCreateGroup>() {

                    @Override
                    public void onError(Throwable ex) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResultOfCreateGroup resultOfCreateGroup) {
                        super.onSuccess(resultOfCreateGroup);
                        // A non-zero code skips saving and inviting, and only closes the dialog.
                        if (resultOfCreateGroup.getCode() == 0) {
                            Log.d("dev_b", discussName + " " + "SUCCESS" + "  " + resultOfCreateGroup.getGroupId());
                            // The group id is saved in shared preferences under the discussion
                            // name, so a later group with the same name replaces the stored id.
                            ArrowIMSharePrefUtil.saveInt(context, discussName, resultOfCreateGroup.getGroupId());
                            inviteFriends(discussName, CurrentId, context, resultOfCreateGroup.getGroupId(), members);
                            if(isadd){
                                ChatChooseContactAct.instancea.finish();
                            }
                        }
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Follows the same request, preference save, invite and chooser-closing steps as
     * BuildNewDiscuss.
     */
    public void BuildNewDiscussInner(final String discussName, final Context context, final List<Integer> members, int currentUserId, final boolean isadd) {
        final int CurrentId = ArrowIMEngine.getInstance().getAppConfig().getUserId();
        showProgressDialog(context);
        CreateGroupRequest request = new CreateGroupRequest(context);
        request.setCurrentUserId(CurrentId);
        request.setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());
        request.setGroupIcon("");
        request.setGroupName(discussName);
        GroupOperator.createDiscuss(context.getApplicationContext(), request,
                new ArrowHttpProcessListener<ResultOfCreateGroup>() {

                    @Override
                    public void onError(Throwable ex) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResultOfCreateGroup resultOfCreateGroup) {
                        super.onSuccess(resultOfCreateGroup);
                        if (resultOfCreateGroup.getCode() == 0) {
                            Log.d("dev_b", discussName + " " + "SUCCESS" + "  " + resultOfCreateGroup.getGroupId());
                            ArrowIMSharePrefUtil.saveInt(context, discussName, resultOfCreateGroup.getGroupId());
                            inviteFriends(discussName, CurrentId, context, resultOfCreateGroup.getGroupId(), members);
                            if(isadd){
                                ChatChooseContactAct.instancea.finish();
                            }
                        }
                        dismissProgressDialog();
                    }
                });
    }


    private void inviteFriends(String groupName, int currentId, Context context, int groupID, List<Integer> user) {
        // A null or empty member list sends nothing, so no success handling or chat opening
        // follows.
        if (CollectionUtils.isEmpty(user)) {
            return;
        }
        JoinGroupRequest request = new JoinGroupRequest(context);
        // Marks the join request as a discussion-group invite. The push text is the current user's
        // name followed by the localized invite string.
        request.setIsDisGroup(1);
        request.setCurrentUserId(currentId);
        request.setUsers(user);
        request.setContent("");
        request.setPushContent(ArrowIMEngine.getInstance().getAppConfig().getUserName() + context.getResources().getString(R.string.invites_join_discuss));
        request.setGroupId(groupID);
        request.setRequestType(1);
        request.setMarkId(0);
        // The result goes to ArrowHttpDiscussListener, which opens the group chat when the code is
        // 0.
        GroupOperator.joinDiscuss(context, request, new ArrowHttpDiscussListener(context, groupID, groupName));
    }


    /**
     * Opens a one-to-one chat. Passing true to ArrowChatBean selects single chat, and any
     * exception from starting the activity is printed rather than rethrown.
     */
    public void startChatSingle(Context context, int targetId, String targetName) {
        Log.d("dev_b", "startChatSingle: userName " + targetName + " " + "friendId " + targetId);
        try {
            ArrowChatBean bean = new ArrowChatBean(true);
            bean.setTargetId(targetId);
            ArrowChatIntent intent = new ArrowChatIntent(context, ChatSingleAct.class, bean);
            intent.getIntent().putExtra("targetName", targetName);
            context.startActivity(intent.getIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showProgressDialog(Context context) {
        // An existing dialog is reused, so the context given at first creation stays in use until
        // dismissProgressDialog runs.
        if (progressUtils == null) {
            progressUtils = new ProgressUtils(context);
        }
        progressUtils.showProgressDialog();
    }

    public void dismissProgressDialog() {
        // Repeated calls do nothing extra, because after the first one the field is null.
        if (progressUtils != null) {
            progressUtils.dismissProgressDialog();
        }
        progressUtils = null;
    }


    /**
     * 比较两组成员是否相同
     * */
    boolean compareArray(Integer[]A,ArrayList<Integer>B) {
        boolean isSame = false;
        // Both inputs are copied into fresh int arrays, so the sort below leaves the stored map
        // entry and the caller's list untouched.
        int[]a = transArray(A);
        int[]b = transBArray(B);
        //比较两个数组只需要排序一下即可
        Arrays.sort(a);
        Arrays.sort(b);
        // Sorting makes the comparison ignore order but not repeats or length, e.g. [3, 1] equals
        // [1, 3], while [1, 1, 3] differs from [1, 3].
        isSame = Arrays.equals(a,b);
        return isSame;
    }
    /**
     * 快速Integer[]  转换为int[] 的方式
     * */
    int[]transArray(Integer[]A){
        int[]arrayA = new int[A.length];
        for (int i = 0; i < A.length; i++) {
            // Each element is unboxed here, so a null element throws NullPointerException.
            arrayA[i] = A[i];
        }
        return arrayA;
    }

    int[]transBArray(ArrayList<Integer>A){
        int[]arrayA = new int[A.size()];
        for (int i = 0; i < arrayA.length; i++) {
            // Same unboxing as transArray, applied to the selected member list.
            arrayA[i]= A.get(i);
        }
        return arrayA;
    }

    private void getGroup(Context context, GetGroupInfoList groupinfolist) {
        // Only the groups the engine reports as the user's own are looked up, so discussion groups
        // missing from that list are never reused.
        List<Integer> groupIds = ArrowIMEngine.getInstance().getGroupManager().getOwnGroupIds();
        getInfos(context, groupIds, groupinfolist);
    }


    /**
     * listener.onComplete runs on success, with an empty list when the response has no
     * groups. On error it runs with an empty list; on cancel it is never called, so
     * createDisCussion stops silently.
     */
    private void getInfos(Context context, List<Integer> groupIds, final GetGroupInfoList listener) {
        GroupOperator.getGroupInfos(context, groupIds,
                new ArrowHttpProcessListener<ResultOfGetGroupSimpleInfo>() {

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                    }

                    @Override
                    public void onSuccess(ResultOfGetGroupSimpleInfo res) {
                        super.onSuccess(res);
                        List<GroupDbInfo> allGroups = new ArrayList<GroupDbInfo>();
                        if (res.getGroups() != null) {
                            for (ResultOfGetGroupSimpleInfo.GroupSimpleInfo gsi : res.getGroups()) {
                                // Only the name, icon, group flag and id of each server entry are
                                // copied into GroupDbInfo, which is enough for the name filter and
                                // the id lookup.
                                GroupDbInfo info = new GroupDbInfo();
                                info.setGroupName(gsi.getGroupName());
                                info.setGroupIcon(gsi.getGroupIcon());
                                info.setGroupType(gsi.getIsGroup());
                                info.setGroupId(gsi.getGroupId());
                                allGroups.add(info);
                            }
                        }
                        listener.onComplete(allGroups);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        listener.onComplete(new ArrayList<GroupDbInfo>());
                    }
                });
    }

    /**
     * Handles the invite result for one new group, using the context, id and name given when the
     * invite was sent.
     */
    private class ArrowHttpDiscussListener extends ArrowHttpProcessListener<BaseResBean> {
        private Context CTX;
        private int groupId;
        private String groupName;

        public ArrowHttpDiscussListener(Context context, int groupId, String groupName) {
            this.CTX = context;
            this.groupId = groupId;
            this.groupName = groupName;
        }

        @Override
        public void onError(Throwable ex) {
            dismissProgressDialog();
        }

        @Override
        public void onSuccess(BaseResBean res) {
            super.onSuccess(res);
            // Dismissing before the switch closes the dialog for every server code, not only for
            // success.
            dismissProgressDialog();
            switch (res.getCode()) {
                case 0:
                    dismissProgressDialog();
                    RefreshReceiverUtils.sendInviteFriend2Group(CTX, groupId);
                    // Any chat or chat-setting screens still open are closed before the new group
                    // chat starts, so they are not left under it.
                    ArrowIMActManager.finishActivity(ChatGroupAct.class);
                    ArrowIMActManager.finishActivity(ChatSingleAct.class);
                    ArrowIMActManager.finishActivity(ChatSingleSettingAct.class);
                    ArrowIMActManager.finishActivity(ChatGroupSettingAct.class);
                    LogUtils.e("ChatInvite", "-----------已全部移除 开始跳转-------------");
                    ToastUtils.showLong(CTX, CTX.getResources().getString(R.string.invites_success));
                    ArrowChatBean bean = new ArrowChatBean(false);
                    bean.setTargetId(groupId);
                    bean.setGroupType(1);
                    ArrowChatIntent i = new ArrowChatIntent(CTX, ChatGroupAct.class, bean);
                    i.getIntent().putExtra("targetName", groupName);
                    CTX.startActivity(i.getIntent());
                    break;
                default:
                    // A non-zero code shows the failure toast and opens no chat. The group created
                    // earlier stays in place.
                    ToastUtils.showLong(CTX, CTX.getResources().getString(R.string.invites_fail));
                    break;
            }

        }

    }

}
