/*
 * Searches friends, chat records, groups and group members as the user types, and opens a chat for
 * the chosen result. Once the client service is bound, it loads friends from the address book
 * database and groups from GroupMemoryManager into index-aligned lookup lists. Each text change
 * rebuilds four per-category result lists, and the shared searchList gets at most three entries
 * from each. The adapter's "more" callback replaces searchList with one full category, and Back
 * returns to the short view. A single click listener serves both the history list and the result
 * list, and its type field selects which list a click position indexes.
 */
package com.ralrebex.im.module.search;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.GroupMemoryManager;
import com.belritia.arrow.core.buf.db.SearchInfoManager;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.arrow.core.buf.db.bean.search.SearchGroupForMemberInfo;
import com.belritia.arrow.core.buf.db.bean.search.SearchRecordNumDbInfo;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.im.kit.common.other.ArrowIMCommonAdapter;
import com.belritia.im.kit.common.other.ArrowIMCommonMethods;
import com.belritia.im.kit.common.other.ViewHolder;
import com.ralrebex.addressbook.AbookOpenHelper;
import com.belritia.im.kit.db.SearchDBManager;
import com.belritia.im.kit.db.bean.SearchRecordDbInfo;
import com.belritia.im.kit.model.chat.ArrowChatBean;
import com.belritia.im.kit.module.chat.other.ArrowChatIntent;
import com.belritia.im.kit.utils.SpellHelperUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.chat.module.ChatGroupAct;
import com.ralrebex.im.module.chat.module.ChatSingleAct;
import com.ralrebex.im.utils.SoftKeyboardUtils;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息搜索类
 */

public class SearchAllAct extends BaseActivity implements SearchAllAdapter.ShowMoreSearch {
    private EditText searchInput;
    private TextView cancelTxt, neverSearchTxt;
    private ListView searchListView, searchRecordListView;
    private SearchAllAdapter adapter;
    /**
     * SearchAllAdapter receives this same instance, so it is cleared and refilled in place and
     * never replaced.
     */
    private List<SearchRecordDbInfo> searchList;//搜索结果集合

    private ArrowIMCommonAdapter<SearchRecordDbInfo> searchRecordAdapter;//搜索记录列表
    private List<SearchRecordDbInfo> searchHistroyList;//历史搜索数据集合
    private List<SearchRecordDbInfo> searchFriendList;//搜索好友列表
    private List<SearchRecordDbInfo> searchRecordList;//搜索聊天信息记录及数量
    private List<SearchRecordDbInfo> searchGroupMemberList;//搜索群及群成员列表
    /**
     * friendslist and the three name lists below are filled together, so entry j of each describes
     * the same friend, and getFriendSearchList relies on that alignment.
     */
    private List<UserDbInfo> friendslist;
    private List<String> friendNameList, friendCharNameList, friendAllFirstLetterList;
    /**
     * groupList, groupNameList and groupCharNameList are index-aligned in the same way, and
     * getGroupNameSearchList relies on it.
     */
    private List<GroupDbInfo> groupList;
    private List<String> groupNameList, groupCharNameList;
    /**
     * True while one full category is shown, and onKeyDown uses it to decide whether Back restores
     * the short view or closes the screen.
     */
    private boolean isMore = false;//是否更多搜索
    private LinearLayout searchRecordLinear;//搜索记录布局
    private searchItemClickListener itemClickListener;

    @Override
    protected int getContentViewID() {
        return R.layout.search_all_act;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The lists must exist before initAdapter, which hands searchList to the adapter.
        initList();
        searchInput = (EditText) findViewById(R.id.searchInput);
        cancelTxt = (TextView) findViewById(R.id.cancelTxt);
        neverSearchTxt = (TextView) findViewById(R.id.neverSearchTxt);
        searchListView = (ListView) findViewById(R.id.searchListView);
        searchRecordLinear = (LinearLayout) findViewById(R.id.searchRecordLinear);
        searchRecordListView = (ListView) findViewById(R.id.searchRecordListView);

        cancelTxt.setOnClickListener(listener);
        searchInput.setFocusable(true);
        searchInput.addTextChangedListener(watcher);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        searchInput.setEnabled(true);

        // Created before initAdapter and setSearchHistory because both attach this listener.
        itemClickListener = new searchItemClickListener();//搜索列表监听
        initAdapter();

        setSearchHistory();

        // Friend and group data load only after the bind succeeds, and until then name searches
        // match nothing. A failed bind leaves both lists empty.
        ArrowClient.bindService(CTX, new ProcessListener() {
            @Override
            public void onSuccess() {
                getFriendData();
                getGroupData();
            }

            @Override
            public void onFaild() {

            }
        });
        SoftKeyboardUtils.toggleInput(CTX, searchInput);
    }

    /**
     * 初始化集合
     */
    private void initList() {
        friendslist = new ArrayList<>();
        friendNameList = new ArrayList<>();
        friendCharNameList = new ArrayList<>();
        friendAllFirstLetterList = new ArrayList<>();
        groupList = new ArrayList<>();
        groupNameList = new ArrayList<>();
        groupCharNameList = new ArrayList<>();
        searchFriendList = new ArrayList<>();
        searchGroupMemberList = new ArrayList<>();
        searchRecordList = new ArrayList<>();
        searchList = new ArrayList<>();

    }

    /**
     * 设置搜索历史记录
     */
    private void setSearchHistory() {
        // Runs only with a non-empty history list, then sets the listener to type 0 so clicks
        // index searchHistroyList.
        if (searchHistroyList != null && searchHistroyList.size() > 0) {
            itemClickListener.setType(0);
            searchRecordLinear.setVisibility(View.GONE);
            neverSearchTxt.setVisibility(View.GONE);
            searchListView.setVisibility(View.GONE);


            searchRecordAdapter = new ArrowIMCommonAdapter<SearchRecordDbInfo>(CTX, searchHistroyList, R.layout.search_history_item) {
                @Override
                public void convert(ViewHolder helper, SearchRecordDbInfo item) {
                    String targetname = item.getTargetname();
                    // Groups always show their target name, while single chats prefer the remark
                    // name and fall back to the target name. An empty target name leaves the text
                    // unset.
                    if (!StringUtils.isEmpty(targetname)) {
                        if (item.isGroup()) {
                            helper.setText(R.id.nameTxt, targetname);
                        } else {
                            String remarkName = ArrowIMCommonMethods.getRemarkName(CTX, getCurrentUserId(), item.getTargetId());
                            if (!StringUtils.isEmpty(remarkName)) {
                                helper.setText(R.id.nameTxt, remarkName);
                            } else {
                                helper.setText(R.id.nameTxt, targetname);
                            }
                        }
                    }
                    helper.setImage(R.id.iconImage, item.getTargeticon(), CTX);
                }
            };
            searchRecordListView.setAdapter(searchRecordAdapter);
            searchRecordListView.setOnItemClickListener(itemClickListener);
        }
    }

    private void initAdapter() {
        adapter = new SearchAllAdapter(CTX, searchList);
        searchListView.setAdapter(adapter);
        adapter.setSearchListener(this);
        searchListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 添加监听搜索输入框(Edittext)
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Switches clicks to searchList before any results are built.
            itemClickListener.setType(1);
            if (searchList == null) {
                searchList = new ArrayList<>();
            }
            isMore = false;
            String inputText = s.toString().trim();
            // All four lists are cleared first so that results from the previous input never pile
            // up.
            searchList.clear();
            searchFriendList.clear();
            searchRecordList.clear();
            searchGroupMemberList.clear();
            // Input that is empty after trimming only refreshes the now-empty adapter, and the
            // view visibility stays as it was.
            if (inputText.equals("")) {
                adapter.notifyDataSetChanged();
                return;
            }
            adapter.setKey(inputText);
            searchFriendList.addAll(getFriendSearchList(inputText));//获取好友搜索记录列表
            searchRecordList.addAll(getRecordSearchList(inputText));//获取聊天记录搜索记录列表
            // Group-member hits and group-name hits share one list. Each source numbers its
            // entries from 0, so sortGroupList renumbers them. For example, two member hits (0, 1)
            // plus two name hits (0, 1) become 0, 1, 2, 3.
            searchGroupMemberList.addAll(getGroupSearchList(inputText));//获取群及群成员搜索记录列表
            searchGroupMemberList.addAll(getGroupNameSearchList(inputText));
            //重新设置位置序号
            sortGroupList();

            isMore = false;
            showNoMoreList();
        }
    };

    /**
     * 重新设置群组列表各项的位置序号
     */
    private void sortGroupList() {
        // Sets each entry's position to its index in the combined list.
        for (int i = 0; i < searchGroupMemberList.size(); i++) {
            searchGroupMemberList.get(i).setPosition(i);
        }
    }

    /**
     * 未点击更多，显示无更多搜索的列表
     */
    private void showNoMoreList() {

        // The short view is built in the order friends, chat records, groups, and callers must
        // clear searchList first.
        for (int i = 0; i < searchFriendList.size(); i++) {
            // Breaking once i > 2 keeps indices 0 to 2, so each category adds at most three
            // entries. For example, 5 friends, 1 record and 4 groups give 3 + 1 + 3 = 7 rows.
            if (i > 2) {
                break;
            }
            searchList.add(searchFriendList.get(i));
        }
        for (int i = 0; i < searchRecordList.size(); i++) {
            if (i > 2) {
                break;
            }
            searchList.add(searchRecordList.get(i));
        }
        for (int i = 0; i < searchGroupMemberList.size(); i++) {
            if (i > 2) {
                break;
            }
            searchList.add(searchGroupMemberList.get(i));
        }
        // With no entries in any category, the "never searched" text replaces the result list.
        if (searchList.size() == 0) {
            neverSearchTxt.setVisibility(View.VISIBLE);
            searchListView.setVisibility(View.GONE);
            searchRecordLinear.setVisibility(View.GONE);
        } else {
            neverSearchTxt.setVisibility(View.GONE);
            searchListView.setVisibility(View.VISIBLE);
            searchRecordLinear.setVisibility(View.GONE);
        }
        adapter.setMore(isMore);
        adapter.notifyDataSetChanged();
    }


    /**
     * 获取好友列表
     */
    private void getFriendData() {
        // Reads address book members other than the current user whose mtype is '1,0' and appends
        // each one to all four friend lists in the same order.
        Cursor cursor = null;
        try {
            cursor = AbookOpenHelper.getInstance(this).mQuery("members", "uuid !='" + ArrowIMEngine.getInstance().getAppConfig().getUserId() + "' and mtype = '1,0'", "number");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int uuid = cursor.getInt(cursor.getColumnIndex("uuid"));
                    String name = cursor.getString(cursor.getColumnIndex("mname"));
                    UserDbInfo userInfo = new UserDbInfo();
                    userInfo.setUserId(uuid);
                    userInfo.setUserName(name);
                    userInfo.setRemarkName(name);
                    friendslist.add(userInfo);
                    friendNameList.add(name);
                    // The spelled and all-first-letter forms let getFriendSearchList match a key
                    // against either form as well as the plain name.
                    friendCharNameList.add(SpellHelperUtils.converterToSpell(name));
                    friendAllFirstLetterList.add(SpellHelperUtils.getAllFirstLetter(name));
                }
            }
        } catch (Exception ex) {
            // 查询失败时直接结束，游标在finally中关闭
        } finally {
            // The cursor is closed in finally whether the query succeeds or throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Loads the current user's groups and fills the two group name lists. On
     * ServiceNotBindException the group lists keep whatever they held before.
     */
    private void getGroupData() {
        try {
            List<GroupDbInfo> userGroupList = new ArrayList<>();
            // Groups without a name get empty entries in groupNameList and groupCharNameList, so
            // both stay index-aligned with groupList.
            userGroupList.addAll(GroupMemoryManager.instance().loadUserGroupList(CTX, getCurrentUserId(), true, 1));
            if (userGroupList.size() > 0) {
                groupList.addAll(userGroupList);
                //将群名称转为拼音
                for (GroupDbInfo dbInfo : groupList) {
                    if (!StringUtils.isEmpty(dbInfo.getGroupName())) {
                        groupNameList.add(dbInfo.getGroupName());
                        groupCharNameList.add(SpellHelperUtils.converterToSpell(dbInfo.getGroupName()));
                    } else {
                        groupNameList.add("");
                        groupCharNameList.add("");
                    }
                }
            }
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取搜索记录数集合
     */
    private List<SearchRecordDbInfo> getRecordSearchList(String key) {
        // Builds one type-2 entry per conversation whose messages match the key. For a group it
        // takes the group icon, name and id, otherwise the target's. infoNum carries the match
        // count, and position is the index in this list.
        List<SearchRecordDbInfo> recordSearchList = new ArrayList<>();
        try {
            List<SearchRecordNumDbInfo> list = SearchInfoManager.instance().searchAllMessageNum(CTX, getCurrentUserId(), key);
            for (int i = 0; i < list.size(); i++) {
                SearchRecordNumDbInfo recordNumDbInfo = list.get(i);
                SearchRecordDbInfo recordDbInfo = new SearchRecordDbInfo();
                recordDbInfo.setSearchType(2);
                if (recordNumDbInfo.isGroup()) {
                    recordDbInfo.setTargeticon(recordNumDbInfo.getGroupIcon());
                    recordDbInfo.setTargetname(recordNumDbInfo.getGroupName());
                    recordDbInfo.setTargetId(recordNumDbInfo.getGroupId());
                } else {
                    recordDbInfo.setTargeticon(recordNumDbInfo.getTargetIcon());
                    recordDbInfo.setTargetname(recordNumDbInfo.getTargetName());
                    recordDbInfo.setTargetId(recordNumDbInfo.getTargertId());
                }

                recordDbInfo.setGroup(recordNumDbInfo.isGroup());
                recordDbInfo.setInfoNum(recordNumDbInfo.getRecordNum());
                recordDbInfo.setPosition(i);
                recordSearchList.add(recordDbInfo);
            }
        } catch (ServiceNotBindException e) {
            // If the service is not bound, the entries built so far, possibly none, are returned.
            e.printStackTrace();
        }
        return recordSearchList;
    }

    /**
     * 获取好友搜索记录
     *
     * @param key 要搜索的关键字
     * @return 好友搜索记录
     */
    private List<SearchRecordDbInfo> getFriendSearchList(String key) {
        List<SearchRecordDbInfo> infoList = new ArrayList<>();
        List<UserDbInfo> searchFriendslist = new ArrayList<>();
        // An empty key returns no entries, although afterTextChanged already stops on empty input.
        if (key.equals("")) {
            return infoList;
        }
        // Three passes match against the spelled name, then the plain name, then all first
        // letters. The contains check skips a friend instance already added by an earlier pass, so
        // each friend appears once, ordered by pass and then by list index.
        for (int j = 0; j < friendCharNameList.size(); j++) {
            if (friendCharNameList.get(j).contains(key)) {
                searchFriendslist.add(friendslist.get(j));
            }
        }
        for (int j = 0; j < friendNameList.size(); j++) {
            if (friendNameList.get(j).contains(key) && !searchFriendslist.contains(friendslist.get(j))) {
                searchFriendslist.add(friendslist.get(j));
            }
        }
        for (int i = 0; i < friendAllFirstLetterList.size(); i++) {
            if (friendAllFirstLetterList.get(i).contains(key) && !searchFriendslist.contains(friendslist.get(i))) {
                searchFriendslist.add(friendslist.get(i));
            }
        }

        // Each hit becomes a type-1 entry with the friend's icon, name and id, and position is its
        // index among the friend hits.
        for (int i = 0; i < searchFriendslist.size(); i++) {
            UserDbInfo info = searchFriendslist.get(i);
            SearchRecordDbInfo recordDbInfo = new SearchRecordDbInfo();
            recordDbInfo.setSearchType(1);
            recordDbInfo.setTargeticon(info.getUserIcon());
            recordDbInfo.setTargetname(info.getUserName());
            recordDbInfo.setTargetId(info.getUserId());
            recordDbInfo.setPosition(i);
            infoList.add(recordDbInfo);
        }
        return infoList;
    }

    /**
     * 获取搜索包含群名相关的信息记录
     *
     * @param key 要搜索的关键字
     * @return 群名搜索记录
     */
    private List<SearchRecordDbInfo> getGroupNameSearchList(String key) {
        List<SearchRecordDbInfo> infoList = new ArrayList<>();
        List<GroupDbInfo> searchGrouplist = new ArrayList<>();
        if (key.equals("")) {
            return infoList;
        }
        // Two passes match the spelled name, then the plain name, without duplicating a group.
        // Unnamed groups hold "" in both lists and never contain a non-empty key, so they never
        // match.
        for (int j = 0; j < groupCharNameList.size(); j++) {
            if (groupCharNameList.get(j).contains(key)) {
                searchGrouplist.add(groupList.get(j));
            }
        }
        for (int j = 0; j < groupNameList.size(); j++) {
            if (groupNameList.get(j).contains(key) && !searchGrouplist.contains(groupList.get(j))) {
                searchGrouplist.add(groupList.get(j));
            }
        }
        for (int i = 0; i < searchGrouplist.size(); i++) {
            GroupDbInfo info = searchGrouplist.get(i);
            SearchRecordDbInfo recordDbInfo = new SearchRecordDbInfo();
            // Type 4 marks a hit on the group name, and entries are flagged as groups so a click
            // opens ChatGroupAct.
            recordDbInfo.setSearchType(4);
            recordDbInfo.setTargeticon(info.getGroupIcon());
            recordDbInfo.setTargetname(info.getGroupName());
            recordDbInfo.setTargetId(info.getGroupId());
            recordDbInfo.setPosition(i);
            recordDbInfo.setGroup(true);
            infoList.add(recordDbInfo);
        }
        return infoList;
    }

    /**
     * 获取群及群成员搜索记录
     *
     * @param key 要搜索的关键字
     * @return 群及群成员搜索记录
     */
    private List<SearchRecordDbInfo> getGroupSearchList(String key) {
        List<SearchRecordDbInfo> infoList = new ArrayList<>();
        try {
            // One type-3 entry is built per group that has members matching the key.
            List<SearchGroupForMemberInfo> searchGroupForMemberInfoList = SearchInfoManager.instance().searchGroupForMemberInfo(CTX, getCurrentUserId(), key);

            for (int i = 0; i < searchGroupForMemberInfoList.size(); i++) {
                SearchGroupForMemberInfo info = searchGroupForMemberInfoList.get(i);
                SearchRecordDbInfo recordDbInfo = new SearchRecordDbInfo();
                recordDbInfo.setSearchType(3);
                recordDbInfo.setTargeticon(info.getGroupIcon());
                recordDbInfo.setTargetname(info.getGroupName());
                recordDbInfo.setTargetId(info.getGroupId());
                recordDbInfo.setGroup(true);
                recordDbInfo.setPosition(i);
                List<String> includeMemberList = info.getIncludeMemberList();
                String hasName = null;
                // Joins the matching member names with commas, so ["a", "b", "c"] becomes "a,b,c"
                // and a single name stays as it is. An empty member list leaves hasName null.
                for (int j = 0; j < includeMemberList.size(); j++) {
                    if (j == 0) {
                        hasName = includeMemberList.get(j);
                        continue;
                    }
                    hasName += "," + includeMemberList.get(j);
                }
                recordDbInfo.setGroupHasName(hasName);
                infoList.add(recordDbInfo);
            }
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
        return infoList;
    }

    /**
     * 监听取消按钮点击事件
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the cancel text closes the screen.
            if (v.getId() == R.id.cancelTxt) {
                finish();
            }
        }
    };

    /**
     * 点击更多，切换搜索类型（好友/群组/聊天信息）
     *
     * @param type 1：人员 2：聊天信息 3、4：群组
     */
    @Override
    public void changeSearchType(int type) {
        // Replaces the three-per-category view with one full category. Types 3 and 4 both show
        // searchGroupMemberList because member hits and name hits share it, and any other type
        // leaves the list empty.
        isMore = true;
        searchList.clear();
        if (type == 1) {
            searchList.addAll(searchFriendList);
        } else if (type == 2) {
            searchList.addAll(searchRecordList);
        } else if (type == 3) {
            searchList.addAll(searchGroupMemberList);
        } else if (type == 4) {
            searchList.addAll(searchGroupMemberList);
        }
        adapter.setMore(isMore);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 makes a held Back key act only once. Returning true consumes the
        // event in both branches.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isMore) {
                isMore = false;
                // The per-category lists still hold the last search, so the short view can be
                // rebuilt without searching again.
                searchList.clear();
                showNoMoreList();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases the service bound in initView.
        ArrowClient.unBindService(CTX);
        super.onDestroy();
    }

    private class searchItemClickListener implements AdapterView.OnItemClickListener {
        //0：历史记录   1：搜索结果
        private int type = -1;

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (type == -1) {
                return;
            }
            SearchRecordDbInfo info = null;
            if (type == 1) {
                // Result clicks are stamped with the current user id and saved via saveAndUpdate
                // before the chat opens. History clicks are not saved again.
                info = searchList.get(position);
                info.setCurrentUserId(getCurrentUserId());
                SearchDBManager.instance().saveAndUpdate(CTX, info);

            } else if (type == 0) {
                info = searchHistroyList.get(position);
            } else {
                return;
            }
            ArrowChatBean arrowChatBean;
            // Group entries build the chat bean with false and open ChatGroupAct, while others use
            // true and open ChatSingleAct.
            if (info.isGroup()) {
                arrowChatBean = new ArrowChatBean(false);
                if (!StringUtils.isEmpty(info.getTargetname()) && info.getTargetname().endsWith("n")) {
                } else if (!StringUtils.isEmpty(info.getTargetname()) && info.getTargetname().endsWith("y")) {
                }
            } else {
                arrowChatBean = new ArrowChatBean(true);
            }
            arrowChatBean.setTargetId(info.getTargetId());
            ArrowChatIntent intent = new ArrowChatIntent(CTX, info.isGroup() ? ChatGroupAct.class : ChatSingleAct.class, arrowChatBean);
            // The chat receives the target name, or an empty string when it has none.
            intent.getIntent().putExtra("targetName", StringUtils.isEmpty(info.getTargetname()) ? "" : info.getTargetname());
            startActivity(intent.getIntent());
        }
    }

}
