/*
 * Shows a group's members and lets the user act on them in one of several modes chosen from the
 * launching Intent: a manager can switch into a delete mode, tick members and remove them; in
 * groupType 3 any user ticks members (or an "all members" row) and the picks are returned as JSON
 * with result code 6; in transfer mode tapping a member hands the manager role over. After the
 * service binds, getGroupInfo fills baseList (the full, sorted set) and list (the rows the adapter
 * shows). The search box filters list out of baseList, matching names or their spelled forms in
 * memberCharNameList. The fields editType and searchType hold the current mode, with -1 meaning
 * off and 0 meaning on.
 */
package com.ralrebex.im.module.group.member;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.GroupOperator;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.request.group.DeleteGroupMemberHttpRequest;
import com.belritia.arrow.core.httprequest.request.group.GetGroupMemberHttpRequest;
import com.belritia.arrow.core.httprequest.request.group.QuitGroupRequest;
import com.belritia.arrow.core.httprequest.result.BaseResBean;
import com.belritia.arrow.core.httprequest.result.ResultOfGetGroupMemberBean;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.common.dialog.ArrowIMCommonDialog;
import com.belritia.im.kit.model.group.member.GroupMemberBean;
import com.belritia.im.kit.utils.CollectionUtils;
import com.belritia.im.kit.utils.LogUtils;
import com.belritia.im.kit.utils.SpellHelperUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.google.gson.Gson;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.detail.person.PersonInfoCheckAct;
import com.ralrebex.im.module.detail.person.PersonInfoSelfAct;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.im.utils.SoftKeyboardUtils;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupMemberEditAct extends BaseActivity {

    private LinearLayout search_Linear;
    private RelativeLayout seearch_Rela;
    private TextView cancelTxt;
    private EditText searchInput;
    private ListView groupMemberListView;

    private GroupMemberEditAdapter mAdapter;
    private CheckBox select_check;

    /**
     * The same instance is handed to the adapter, so it is always changed in place (clear and
     * addAll) and never reassigned. Search narrows it to a subset of baseList.
     */
    private List<GroupMemberBean> list;
    /**
     * The unfiltered member set. Search filters from it and cancel restores list from it, so it
     * must keep the same order as the one used to build memberCharNameList.
     */
    private List<GroupMemberBean> baseList;
    /**
     * Beans picked by the select-all box or by row taps in groupType 3. This is what onRightClick
     * and the "all" row send back to the caller.
     */
    private List<GroupMemberBean> selectList;
    /**
     * Spelled user names keyed by position at load time. The search watcher reads them by position
     * in baseList, so the two must stay index-aligned.
     */
    private SparseArray<String> memberCharNameList;

    private ArrowIMCommonDialog deleteMemberDialog;
    /**
     * 是否是管理员
     */
    private boolean isManager;
    private int groupId;
    private int groupType;
    /**
     * 要删除的成员
     */
    private List<String> selectMembersToDelete = new ArrayList<String>();
    private boolean isGroupTransfor = false;

    /**
     * -1 means the search bar is collapsed; 0 means the input is open and the watcher is attached.
     */
    private int searchType = -1;

    /**
     * -1 means browsing; 0 means delete-selection mode, which only a manager can enter through
     * onRightClick.
     */
    private int editType = -1;

    private ArrowIMCommonDialog transforDialog;

    /**
     * A wrapper that Gson serializes into the "members" extra, so the caller receives an object
     * whose "list" key holds the chosen beans.
     */
    public static class MemberResult {
        List<GroupMemberBean> list = new ArrayList<>();

        public List<GroupMemberBean> getList() {
            return list;
        }

        public void setList(List<GroupMemberBean> list) {
            this.list = list;
        }

    }

    @Override
    protected int getContentViewID() {
        return R.layout.group_member_edit_act;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Views must be looked up first, because later steps in initView touch select_check and
        // the list view.
        init();
        memberCharNameList = new SparseArray<String>();
        list = new ArrayList<GroupMemberBean>();
        baseList = new ArrayList<GroupMemberBean>();
        selectList = new ArrayList<GroupMemberBean>();
        // This must run before initIntent and initAdapter, because it is the only place that sets
        // isGroupTransfor, which both of them read.
        initTopBarTitle();
        topBar.setcancleArrow(true);
        initIntent();
        // The right-hand button depends on role and mode: a manager outside transfer mode gets
        // "edit", a non-manager in groupType 3 gets "sure", and any other non-manager loses the
        // select-all box. A manager in transfer mode gets no right text.
        if (isManager) {
            if (!isGroupTransfor) {
                topBar.setRightText(getString(R.string.edit));
            }
        } else {//不是管理员
            if (groupType == 3) {
                topBar.setRightText(getString(R.string.sure));
            } else {
                select_check.setVisibility(View.GONE);
            }
        }
        initAdapter();
        // Members are only requested once the service is bound. If binding fails the callback does
        // nothing, and the list stays empty.
        ArrowClient.bindService(CTX, new ProcessListener() {

            @Override
            public void onSuccess() {
                getGroupInfo();
            }

            @Override
            public void onFaild() {
            }
        });
        search_Linear.setOnClickListener(listener);
        cancelTxt.setOnClickListener(listener);
        select_check.setOnCheckedChangeListener(checklistener);

    }

    private void init() {
        search_Linear = (LinearLayout) findViewById(R.id.search_Linear);
        seearch_Rela = (RelativeLayout) findViewById(R.id.seearch_Rela);
        cancelTxt = (TextView) findViewById(R.id.cancelTxt);
        searchInput = (EditText) findViewById(R.id.searchInput);
        groupMemberListView = (ListView) findViewById(R.id.groupMemberListView);
        select_check = (CheckBox) findViewById(R.id.select_check);

    }

    /**
     * A missing extra is only logged, so groupId or groupType keep their default of 0. The final
     * check also logs when 0 was passed explicitly.
     */
    private void initIntent() {
        Intent intent = getIntent();
        isManager = intent.getBooleanExtra("isManager", false);
        if (intent.hasExtra("groupId")) {
            groupId = intent.getIntExtra("groupId", 0);
        } else {
            LogUtils.e(getClass().getName(), "intent 传递的GroupId 错误");
        }
        if (intent.hasExtra("groupType")) {
            groupType = intent.getIntExtra("groupType", 0);
        } else {
            LogUtils.e(getClass().getName(), "intent传递的GroupType错误");
        }
        if (groupId <= 0)
            LogUtils.e(getClass().getName(), "intent 传递的GroupId <= 0");
    }

    private void initTopBarTitle() {
        // groupType is read here on its own because initIntent has not run yet. Types other than
        // 1, 2 and 3 leave the title untouched.
        int type = getIntent().getIntExtra("groupType", 0);
        if (getIntent().hasExtra("groupTrans"))
            isGroupTransfor = getIntent().getBooleanExtra("groupTrans", false);
        if (type == 2) {//群组模式
            topBar.setActTitle(getResources().getString(R.string.group_member));
        } else if (type == 1) {//讨论组模式
            if (isGroupTransfor) {
                topBar.setActTitle(getString(R.string.discuss_member_trans));
            } else {
                topBar.setActTitle(getString(R.string.discuss_member));
            }
        } else if (type == 3) {//@人模式
            topBar.setActTitle(getString(R.string.attitle));
        }
    }

    private void initAdapter() {
        if (isGroupTransfor) {
            if (list.size() > 1) {
                list.remove(0);
            }
        }
        // The adapter keeps a reference to list, so later in-place edits followed by
        // notifyDataSetChanged are enough to refresh the rows.
        mAdapter = new GroupMemberEditAdapter(CTX, list, groupType, isGroupTransfor);
        groupMemberListView.setAdapter(mAdapter);
        groupMemberListView.setOnItemClickListener(itemListener);
    }

    /**
     * The request carries the group id, the current user and the app id. The code after the call
     * re-sorts and re-indexes whatever list holds at that moment, separately from the response
     * callback.
     */
    private void getGroupInfo() {
        try {
            GetGroupMemberHttpRequest request = new GetGroupMemberHttpRequest(CTX);
            request.setGroupId(groupId);
            request.setCurrentUserId(getCurrentUserId());
            request.setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());
            GroupOperator.getGroupInfo(CTX, request, new ArrowHttpProcessListener<ResultOfGetGroupMemberBean>() {
                @Override
                public void onSuccess(ResultOfGetGroupMemberBean resultOfGetGroupMemberBean) {
                    super.onSuccess(resultOfGetGroupMemberBean);

                    List<GroupMemberBean> listTemp = GroupMemberBean.createGroupMember(CTX.getApplication(), getCurrentUserId(), resultOfGetGroupMemberBean.getManagerIds(), resultOfGetGroupMemberBean.getMemberUserInfoList());
                    // An empty response keeps the previous contents of both lists instead of
                    // wiping them.
                    if (!CollectionUtils.isEmpty(listTemp)) {
                        list.clear();
                        list.addAll(listTemp);
                        if (mAdapter != null) {
                            mAdapter.setData(list);
                        }

                        baseList.clear();
                        baseList.addAll(listTemp);
                    }
                    // Outside groupType 3, managers are listed first. In groupType 3, the names
                    // are simply sorted, the current user is dropped and the "all members" row is
                    // put first. Both lists get the same treatment so their positions line up for
                    // search.
                    if (groupType != 3) {
                        sort(baseList, true);
                        sort(list, true);
                    } else {
                        sortWithoutManager(baseList);
                        sortWithoutManager(list);
                        getMemberList(list);
                        getMemberList(baseList);
                    }

                    // Index i is the row position, which lets the watcher match the spelled name
                    // by the same index.
                    int i = 0;
                    for (GroupMemberBean gmb : list) {
                        memberCharNameList.put(i, SpellHelperUtils.converterToSpell(gmb.getUserName()));
                        i++;
                    }
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable e) {
                }
            });
            // For groupType 3 the flag is false, so sort returns at once and only the re-indexing
            // below has any effect.
            sort(list, groupType != 3);

            int i = 0;
            for (GroupMemberBean gmb : list) {
                memberCharNameList.put(i, SpellHelperUtils.converterToSpell(gmb.getUserName()));
                i++;
            }
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Works in place on the list it is given. For example [Ann (me), Bob, Cy] becomes [All, Bob,
     * Cy], where "All" is a synthetic bean with userId -1 and initial " ". Each call creates its
     * own "All" bean.
     */
    private void getMemberList(List<GroupMemberBean> list) {
        List<GroupMemberBean> myList = new ArrayList<>();
        for (GroupMemberBean bean : list) {
            if (!bean.getIsMe()) {
                myList.add(bean);
            }
        }

        list.clear();
        GroupMemberBean allBean = new GroupMemberBean();
        allBean.setUserName(getResources().getString(R.string.all_member));
        allBean.setUserId(-1);
        allBean.setInitial(" ");
        list.add(allBean);
        list.addAll(myList);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here; key repeats fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (editType == -1) {
                finish();
            } else if (editType == 0) {
                // The text is cleared before the watcher is detached. If the watcher is still
                // attached, clearing fires it once with empty text, which rebuilds list from
                // baseList.
                searchInput.getEditableText().clear();
                if (searchType == -1) {
                    searchInput.removeTextChangedListener(watcher);
                }
                // list is filled from baseList with the same bean objects, so clearing the flags
                // here also clears the displayed rows.
                for (GroupMemberBean bean : baseList) {
                    bean.setIsSelect(false);
                }
                selectMembersToDelete.clear();
                selectList.clear();
                select_check.setChecked(false);
                select_check.setVisibility(View.GONE);
                editType = -1;
                topBar.setRightText(getString(R.string.edit));
                mAdapter.setEditType(false);
            }
            // Returning true stops the default back handling, so in delete mode back only leaves
            // the mode and does not close the screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        // groupType 3 is checked first, so even a manager returns picks in that mode. A
        // non-manager outside groupType 3 gets no action here.
        if (groupType == 3) {
            if (selectList.size() > 0) {
                Intent intent = new Intent();
                MemberResult result = new MemberResult();
                result.setList(selectList);
                intent.putExtra("members", new Gson().toJson(result));
                setResult(6, intent);
                finish();
            } else {
                ToastUtils.showShort(this, R.string.at_select_group_member_tips);
            }
        } else if (isManager) {
            // The first press enters delete mode. The second press either asks for confirmation
            // or, when nothing is ticked, just leaves the mode. While the dialog is open, editType
            // stays 0.
            if (editType == -1) {
                topBar.setRightText(getString(R.string.delete));
                select_check.setVisibility(View.VISIBLE);
                editType = 0;
                mAdapter.setEditType(true);
            } else if (editType == 0) {
                select_check.setVisibility(View.GONE);
                // This local list shadows the field and holds only the parsed user ids.
                final List<Integer> list = transStringToInteger(selectMembersToDelete);
                if (list.size() > 0) {
                    deleteMemberDialogShow(list);
                } else {
                    editType = -1;
                    topBar.setRightText(getString(R.string.edit));
                    mAdapter.setEditType(false);
                }
            }
        }
    }

    private CompoundButton.OnCheckedChangeListener checklistener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // For each row in the current, possibly filtered, list, checking ticks every member
            // except the current user, the "all" row (-1) and rows already ticked. Skipping ticked
            // rows keeps duplicates out of both selection collections.
            if (list == null || list.size() < 1) {
                return;
            }
            if (isChecked) {
                for (GroupMemberBean bean : list) {
                    if (bean.getUserId() != getCurrentUserId() && bean.getUserId() != -1 && !bean.isSelect()) {
                        bean.setIsSelect(true);

                        selectList.add(bean);
                        selectMembersToDelete.add("" + bean.getUserId());
                    }
                }
            } else {
                // Row taps in delete mode record only in selectMembersToDelete. So when selectList
                // is empty, unchecking returns here without clearing those taps.
                if (selectList == null || selectList.size() < 1) {
                    return;
                }
                for (GroupMemberBean bean : list) {
                    if (bean.isSelect()) {
                        bean.setIsSelect(false);
                    }
                }
                selectMembersToDelete.clear();
                selectList.clear();
            }
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Null or empty input gives an empty list, and entries that fail to parse are skipped. For
     * example ["12", "x", "7"] gives [12, 7].
     */
    List<Integer> transStringToInteger(List<String> ss) {
        List<Integer> result = new ArrayList<>();
        if (ss != null && ss.size() > 0) {
            for (String s : ss) {
                try {
                    result.add(Integer.parseInt(s));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private void deleteMemberDialogShow(final List<Integer> list) {
        // Any earlier dialog is dismissed and thrown away, so the new click listener captures the
        // current id list rather than an old one.
        if (deleteMemberDialog != null) {
            if (deleteMemberDialog.isShowing()) {
                deleteMemberDialog.dismiss();
            }
            deleteMemberDialog = null;
        }
        if (deleteMemberDialog == null) {
            deleteMemberDialog = new ArrowIMCommonDialog(CTX, R.style.dialog, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    switch (id) {
                        case R.id.cancelTxt:
                            deleteMemberDialog.dismiss();
                            break;
                        case R.id.confirmTxt:
                            // Confirm does not dismiss the dialog itself; deleteMember's callbacks
                            // dismiss it whatever the outcome.
                            deleteMember(list);
                            break;
                    }
                }
            }, false);
            deleteMemberDialog.setTitleTxt(getResources().getString(R.string.delete_member_confim));
            deleteMemberDialog.setConfirmTxt(getString(R.string.sure));
            deleteMemberDialog.setConfirmTextColor(Color.RED);
        }
        deleteMemberDialog.show();
    }

    /**
     * Built fresh on each call, in the same way as the delete dialog, so confirm uses the member
     * that was just tapped.
     */
    private void transforDialogShow(final int newmanagerID, final String newManagerName) {
        if (transforDialog != null) {
            transforDialog.dismiss();
            transforDialog = null;
        }
        if (transforDialog == null) {
            transforDialog = new ArrowIMCommonDialog(CTX, R.style.dialog, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    switch (id) {
                        case R.id.cancelTxt:
                            transforDialog.dismiss();
                            break;
                        case R.id.confirmTxt:
                            transDiscussGroup(newmanagerID, newManagerName);
                            break;
                    }
                }
            }, false);

            transforDialog.setTitleTxt(getResources().getString(R.string.transfor_member_confim));
            transforDialog.setConfirmTxt(getString(R.string.sure));
            transforDialog.setConfirmTextColor(Color.RED);
        }
        transforDialog.show();
    }

    /**
     * 转让讨论组群
     */
    private void transDiscussGroup(int newManagerId, final String newManagerName) {
        // One request carries both isQuit = 1 and the chosen new manager id. On code 0 the user is
        // sent to MainActivity, the session list is asked to refresh, and this screen closes.
        QuitGroupRequest request = new QuitGroupRequest(CTX);
        request.setCurrentUserId(getCurrentUserId());
        request.setGroupId(groupId);
        request.setNewManagerId(newManagerId);
        request.setIsQuit(1);
        GroupOperator.quitGroup(CTX, request, new ArrowHttpProcessListener<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean baseResBean) {
                super.onSuccess(baseResBean);
                if (baseResBean.getCode() == 0) {
                    SkipUtils.skip(CTX, MainActivity.class, false);
                    RefreshReceiverUtils.sendUpdateSessionList(CTX);
                    ToastUtils.showShort(CTX, "转让成功");
                    finish();
                } else {
                    ToastUtils.showShort(CTX, "转让失败");
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showShort(CTX, "转让失败");
            }
        });

    }


    private void deleteMember(final List<Integer> list) {
        DeleteGroupMemberHttpRequest request = new DeleteGroupMemberHttpRequest(CTX);
        request.setCurrentUserId(getCurrentUserId());
        request.setUsers(list);
        request.setGroupId(groupId);
        GroupOperator.deleGroupMember(GroupMemberEditAct.this, request, new ArrowHttpProcessListener<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean baseResBean) {

                // The request can succeed over HTTP yet fail with a non-zero code, which is
                // treated like an error.
                if (baseResBean.getCode() == 0) {
                    Toast.makeText(CTX, getResources().getString(R.string.del_success), Toast.LENGTH_SHORT).show();
                    // The ticked beans are removed before the box is unchecked. Unchecking a
                    // checked box runs checklistener, which clears the isSelect flags that
                    // getSelectFriendBeanList depends on.
                    GroupMemberEditAct.this.list.removeAll(getSelectFriendBeanList());
                    baseList.clear();
                    // baseList is rebuilt from the current list, so it then holds exactly the rows
                    // that were shown, minus the deleted ones.
                    baseList.addAll(GroupMemberEditAct.this.list);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    selectMembersToDelete.clear();
                    select_check.setChecked(false);
                    finish();
                } else {
                    Toast.makeText(CTX, getResources().getString(R.string.del_fail), Toast.LENGTH_SHORT).show();
                }
                deleteMemberDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(CTX, getResources().getString(R.string.del_fail), Toast.LENGTH_SHORT).show();
                deleteMemberDialog.dismiss();
            }
        });
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vID = v.getId();
            if (vID == R.id.search_Linear) {
                // The search bar toggles. Opening it attaches the watcher, focuses the input and
                // toggles the soft keyboard; collapsing it this way leaves the watcher attached.
                if (searchType == -1) {
                    searchType = 0;
                    search_Linear.setVisibility(View.GONE);
                    seearch_Rela.setVisibility(View.VISIBLE);
                    searchInput.addTextChangedListener(watcher);
                    searchInput.setFocusableInTouchMode(true);
                    searchInput.requestFocus();
                    SoftKeyboardUtils.toggleInput(CTX, searchInput);
                } else {
                    searchType = -1;
                    seearch_Rela.setVisibility(View.GONE);
                    search_Linear.setVisibility(View.VISIBLE);
                }
            } else if (vID == R.id.cancelTxt) {
                // Cancel acts only while searching. list is restored from baseList, and then the
                // watcher is detached before the text is cleared, so the clear does not rebuild
                // the list a second time. Outside groupType 3 the members are then reloaded from
                // the server.
                if (searchType == 0) {
                    searchType = -1;
                    seearch_Rela.setVisibility(View.GONE);
                    search_Linear.setVisibility(View.VISIBLE);
                    list.clear();
                    list.addAll(getBaseFriendList());
                    mAdapter.setData(list);
                    mAdapter.notifyDataSetChanged();
                    searchInput.removeTextChangedListener(watcher);
                    searchInput.getEditableText().clear();
                    SoftKeyboardUtils.toggleInput(CTX, searchInput);
                    if (groupType != 3) {
                        getGroupInfo();
                    }
                }
            }
        }
    };

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Leading and trailing spaces are ignored, and empty text shows the full baseList
            // again.
            String text = s.toString().trim();
            if ("".equals(text)) {
                list.clear();
                list.addAll(getBaseFriendList());
                mAdapter.setData(list);
                mAdapter.notifyDataSetChanged();
                return;
            }
            List<GroupMemberBean> searchList = new ArrayList<GroupMemberBean>();
            // index goes up for every baseList entry, including nulls and the skipped current
            // user, so it stays aligned with memberCharNameList. For example, if Bob is at index
            // 1, typing "Bo" keeps Bob when either his name or the spelling stored at 1 contains
            // "Bo".
            int index = 0;
            for (GroupMemberBean gmb : baseList) {
                if (gmb != null) {
                    String name = gmb.getUserName();
                    // In transfer mode the current user, identified by the app config user id, is
                    // never offered as a target.
                    if (isGroupTransfor && gmb.getUserId() == ArrowIMEngine.getInstance().getAppConfig().getUserId()) {
                        index++;
                        continue;
                    }
                    // Entries with no name never match any search text.
                    if (!StringUtils.isEmpty(name)) {
                        if (name.contains(text) || memberCharNameList.get(index).contains(text)) {
                            searchList.add(gmb);
                        }
                    }
                }
                index++;
            }
            list.clear();
            list.addAll(searchList);
            mAdapter.setData(list);
            mAdapter.notifyDataSetChanged();
        }
    };

    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter stores a ViewHolder as each row's tag, and the checkbox is toggled
            // through it directly, without notifying the adapter.
            GroupMemberEditAdapter.ViewHolder holder = (GroupMemberEditAdapter.ViewHolder) view.getTag();
            // position indexes list, the adapter's current data, which may be search results.
            GroupMemberBean friendBean = list.get(position);
            // In delete mode any member except the current user toggles. The id strings are
            // checked before being added or removed so each id appears at most once. selectList is
            // not changed here.
            if (editType == 0) {
                if (friendBean.getUserId() != getCurrentUserId()) {
                    boolean isSelect = friendBean.isSelect();
                    friendBean.setIsSelect(!isSelect);
                    holder.selectBox.setChecked(!isSelect);
                    if (!isSelect) {
                        if (!selectMembersToDelete.contains("" + friendBean.getUserId())) {
                            selectMembersToDelete.add("" + friendBean.getUserId());
                        }
                    } else {
                        if (selectMembersToDelete.contains("" + friendBean.getUserId())) {
                            selectMembersToDelete.remove("" + friendBean.getUserId());
                        }
                    }
                    holder.selectBox.setVisibility(View.VISIBLE);
                }
            } else {
                Intent intent = new Intent();
                if (groupType == 3) {
                    // A normal row toggles its pick and copies the flag to baseList. The "all" row
                    // (-1) replaces every pick with itself and returns to the caller at once with
                    // result code 6.
                    if (friendBean.getUserId() != -1) {
                        boolean isSelect = friendBean.isSelect();
                        friendBean.setIsSelect(!isSelect);
                        setGroupMemberBeanToBaseList(friendBean);
                        holder.selectBox.setChecked(!isSelect);
                        holder.selectBox.setVisibility(View.VISIBLE);
                        if (!isSelect) {
                            selectList.add(friendBean);
                        } else {
                            selectList.remove(friendBean);
                        }
                    } else {
                        selectList.clear();
                        selectList.add(friendBean);
                        MemberResult result = new MemberResult();
                        result.setList(selectList);
                        intent.putExtra("members", new Gson().toJson(result));
                        setResult(6, intent);
                        finish();
                    }
                } else {
                    if (isGroupTransfor) {
                        // The current user is no transfer target.
                        if (!friendBean.getIsMe()) {
                            transforDialogShow(friendBean.getUserId(), friendBean.getUserName());
                        }
                    } else {
                        // Outside transfer mode, tapping opens a profile: the self page for the
                        // current user, otherwise the other user's page with their id and login
                        // name.
                        if (friendBean.getIsMe()) {
                            intent.setClass(CTX, PersonInfoSelfAct.class);
                        } else {
                            intent.setClass(CTX, PersonInfoCheckAct.class);
                        }
                        intent.putExtra("targetId", friendBean.getUserId());
                        intent.putExtra("loginName", friendBean.getUserLoginName());
                        SkipUtils.skip(CTX, intent, false);
                    }
                }
            }
        }
    };

    /**
     * Copies the flag only to the first baseList entry with the same user id, so a list rebuilt
     * from baseList shows the same pick.
     */
    private void setGroupMemberBeanToBaseList(GroupMemberBean bean) {
        for (GroupMemberBean b : baseList) {
            if (b.getUserId() == bean.getUserId()) {
                b.setIsSelect(bean.isSelect());
                break;
            }
        }
    }

    /**
     * Returns a new list holding the same bean objects, so clearing list afterwards does not empty
     * baseList, while flags stay shared.
     */
    private List<GroupMemberBean> getBaseFriendList() {
        if (!CollectionUtils.isEmpty(baseList)) {
            List<GroupMemberBean> temp = new ArrayList<GroupMemberBean>();
            for (GroupMemberBean f : baseList) {
                temp.add(f);
            }
            return temp;
        }
        return new ArrayList<GroupMemberBean>();
    }

    /**
     * Collects the ids of ticked beans in the current list; this gives an empty list when nothing
     * is shown.
     */
    private List<Integer> getSelectFriendList() {
        if (!CollectionUtils.isEmpty(list)) {
            List<Integer> selectIDs = new ArrayList<Integer>();
            for (GroupMemberBean bean : list) {
                if (bean.isSelect()) {
                    selectIDs.add(bean.getUserId());
                }
            }
            return selectIDs;
        }
        return new ArrayList<Integer>();
    }

    /**
     * Same scan as getSelectFriendList, but returns the bean objects themselves so they can be
     * passed to removeAll.
     */
    private List<GroupMemberBean> getSelectFriendBeanList() {
        if (!CollectionUtils.isEmpty(list)) {
            List<GroupMemberBean> selectBeans = new ArrayList<GroupMemberBean>();
            for (GroupMemberBean bean : list) {
                if (bean.isSelect()) {
                    selectBeans.add(bean);
                }
            }
            return selectBeans;
        }
        return new ArrayList<GroupMemberBean>();
    }

    /**
     * When flag is false the list is left unchanged. Otherwise managers are moved to the front,
     * and each part is ordered by case-sensitive String.compareTo on the name. For example [Cy,
     * Ann (mgr), Bob, Dee (mgr)] becomes [Ann, Dee, Bob, Cy]. A null name compares equal to
     * everything, so where such entries end up is not fixed.
     */
    void sort(List<GroupMemberBean> args, boolean flag) {
        if (!flag) {
            return;
        }
        List<GroupMemberBean> temp = new ArrayList<GroupMemberBean>();
        if (args.size() > 0) {
            for (GroupMemberBean bean : args) {
                if (bean.isManager()) {
                    temp.add(bean);
                }
            }

            if (temp.size() > 0) {
                Collections.sort(temp, new Comparator<GroupMemberBean>() {
                    @Override
                    public int compare(GroupMemberBean lhs, GroupMemberBean rhs) {
                        String lhsStr = lhs.getUserName();
                        String rhsStr = rhs.getUserName();
                        if (lhsStr != null && rhsStr != null) {
                            return lhsStr.compareTo(rhsStr);
                        }
                        return 0;
                    }
                });
                args.removeAll(temp);
            }
        }

        Collections.sort(args, new Comparator<GroupMemberBean>() {
            @Override
            public int compare(GroupMemberBean lhs, GroupMemberBean rhs) {
                String lhsStr = lhs.getUserName();
                String rhsStr = rhs.getUserName();
                if (lhsStr != null && rhsStr != null) {
                    return lhsStr.compareTo(rhsStr);
                }
                return 0;
            }
        });

        // The sorted managers are inserted at index 0, ahead of the sorted remaining members.
        args.addAll(0, temp);
    }

    /**
     * A single name sort that does not group managers, used for groupType 3, where the "all" row
     * is added afterwards.
     */
    void sortWithoutManager(List<GroupMemberBean> args) {

        Collections.sort(args, new Comparator<GroupMemberBean>() {
            @Override
            public int compare(GroupMemberBean lhs, GroupMemberBean rhs) {
                String lhsStr = lhs.getUserName();
                String rhsStr = rhs.getUserName();
                if (lhsStr != null && rhsStr != null) {
                    return lhsStr.compareTo(rhsStr);
                }
                return 0;
            }
        });
    }
}
