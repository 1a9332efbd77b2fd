/*
 * Lets the user pick one group as the forward target from the locally stored group list. initView
 * reads the preselection extra and binds the service; once bound, getData loads groups of the type
 * set by ArrowIMSystemConfig, wraps each as a GroupChooseBean and hands the list to setData, which
 * builds the adapter and the click listener. Tapping an unchecked row moves the single check mark
 * to it, stores its group id in targetId and calls the parent's confirmSend(). The right top-bar
 * button does the same, or shows a tip when no group has been chosen.
 */
package com.ralrebex.im.module.chat.module.relay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.GroupMemoryManager;
import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.httprequest.result.GroupListBean;
import com.belritia.im.kit.common.config.ArrowIMSystemConfig;
import com.belritia.im.kit.common.dialog.ChatRelayDialog;
import com.belritia.im.kit.common.other.ArrowIMCommonAdapter;
import com.belritia.im.kit.common.other.ViewHolder;
import com.belritia.im.kit.model.friend.FriendListBean;
import com.belritia.im.kit.model.group.choose.GroupChooseBean;
import com.belritia.im.kit.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

public class ChatRelayGroupAct extends ChatRelayParentAct {

    private ListView listView;
    private List<GroupChooseBean> list;
    private ArrowIMCommonAdapter<GroupChooseBean> adapter;

    /**
     * Group id of the checked row; 0 means none has been chosen yet, which onRightClick checks.
     */
    private int targetId;
    private int chooseNum;

    @Override
    protected int getContentViewID() {
        return R.layout.chat_relay_friend_act;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        listView = (ListView) findViewById(R.id.listView);
        topBar.setActTitle(getString(R.string.choose_group));
        topBar.setRightText(getString(R.string.confirm));
        topBar.setcancleArrow(true);
        list = new ArrayList();
        Intent intent=getIntent();
        // Replaces the empty list the parent created; when the "chooseGroupData" extra is missing,
        // Gson gives null and the fallback below keeps the list usable.
        chooseList = new Gson().fromJson(intent.getStringExtra("chooseGroupData"), new TypeToken<ArrayList<FriendListBean>>() {
        }.getType());
        if (chooseList == null) {
            chooseList = new ArrayList<>();
        }
        // Groups are read only after binding succeeds, because the memory manager throws
        // ServiceNotBindException otherwise; on failure nothing is loaded and the list stays
        // empty.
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


    @Override
    public void onRightClick(View view) {
        if (targetId != 0) {
            confirmSend();
        } else {
            ToastUtils.showShort(CTX, getString(R.string.choose_group_tips));
        }
    }

    /**
     * Keeps at most one row checked. Tapping a checked row does nothing; otherwise the first
     * checked row is cleared (the loop can stop there because only one can be checked), the tapped
     * row is checked and its group id is stored before the view refreshes.
     */
    private AdapterView.OnItemClickListener itemlistener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            if (!list.get(position).isChecked()) {
                for (GroupChooseBean bean : list
                        ) {
                    if (bean.isChecked()) {
                        bean.setChecked(false);
                        break;
                    }
                }
                list.get(position).setChecked(true);
                ChatRelayDialog.RelayInfo info = new ChatRelayDialog.RelayInfo();
                chooseList.add(info);
                targetId = list.get(position).getGroupId();
                adapter.notifyDataSetChanged();
                // The no-argument confirmSend only dismisses the relay dialog; the chosen id stays
                // in targetId.
                confirmSend();
            }
        }

    };


    private void getData() {
        try {
            // 1: 讨论组, 2: 群组
            int groupType= ArrowIMSystemConfig.isDiscuss()?1:2;
            List<GroupDbInfo> temp = GroupMemoryManager.instance().loadUserGroupList(CTX, getCurrentUserId(), true,groupType);
            // A null or empty result leaves both list and adapter untouched, so the screen shows
            // no rows.
            if (temp != null && temp.size() > 0) {
                // list already exists from initView, so this branch normally clears earlier rows
                // before refilling, which keeps a second getData from duplicating entries.
                if (list == null) {
                    list = new ArrayList<>();
                } else {
                    list.clear();
                }
                for (GroupDbInfo info : temp
                        ) {
                            // Only icon, id and name are copied from the stored record into the
                            // bean the chooser shows.
                            GroupListBean.GroupInfor groupInfor = new GroupListBean.GroupInfor();
                            groupInfor.setGroupIcon(info.getGroupIcon());
                            groupInfor.setGroupId(info.getGroupId());
                            groupInfor.setGroupName(info.getGroupName());
                    list.add(new GroupChooseBean(groupInfor));
                }
                setData();
            }
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a fresh adapter over list on each call; each row shows the name, the icon with
     * default_discuss_icon passed as fallback, and a checked or unchecked mark taken from the
     * bean.
     */
    private void setData() {
        adapter = new ArrowIMCommonAdapter<GroupChooseBean>(CTX, list, R.layout.friend_list_item) {
            @Override
            public void convert(ViewHolder holder, GroupChooseBean data) {
                holder.setText(R.id.userNameTxt, data.getGroupName());
                holder.setImage(R.id.userImage, data.getGroupIcon(), R.drawable.default_discuss_icon, CTX);
                if (data.isChecked()) {
                    holder.setImageResource(R.id.checkImage, R.drawable.checked);
                } else {
                    holder.setImageResource(R.id.checkImage, R.drawable.unchecked);
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemlistener);
    }

}
