/*
 * Offers address-book friends as forwarding targets. The caller's current selection arrives as
 * JSON in "chooseFriendData" and replaces chooseList. Once the client service binds, every member
 * from DataBaseService except the current user and those without a positive IM id becomes a friend
 * row, and rows already in the selection are pre-checked. Tapping a row updates chooseList and
 * chooseNum together. The confirm dialog sends to chooseList.
 */
package com.ralrebex.im.module.chat.module.relay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.im.kit.common.dialog.ChatRelayDialog;
import com.belritia.im.kit.common.other.ArrowIMCommonAdapter;
import com.belritia.im.kit.common.other.ViewHolder;
import com.belritia.im.kit.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.customgroup.GroupInfoItem;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.Settings;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.dratevan.tools.MyLog;

public class ChatRelayFriendAct extends ChatRelayParentAct {


    private ListView listView;
    private List<Integer> users;
    private List<String> iconUrls;
    private ArrowIMCommonAdapter<ChatRelayDialog.RelayInfo> adapter;
    private List<ChatRelayDialog.RelayInfo> list;
    private String groupName;
    private int chooseNum;


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        listView = (ListView) findViewById(R.id.listView);
        users = new ArrayList<Integer>();
        topBar.setActTitle(getString(R.string.forward_friends));
        topBar.setcancleArrow(true);

        list = new ArrayList<ChatRelayDialog.RelayInfo>();
        Intent intent = getIntent();

        String chooseFriendData = intent.getStringExtra("chooseFriendData");
        Type type = new TypeToken<ArrayList<ChatRelayDialog.RelayInfo>>() {
        }.getType();
        Gson gson = new Gson();

        // Replaces the inherited chooseList with the parsed selection. The dialog below is then
        // given this new instance.
        chooseList = gson.fromJson(chooseFriendData, type);

        dialog.setChooseList(chooseList);

        dialog.setClickListener(clickListener);

        // Starts the counter from the incoming selection so the button label matches it. For
        // example, two parsed entries show the confirm label followed by "(2)".
        chooseNum = chooseList.size();
        setNum();
        // Members are loaded only after the service binds. A failed bind leaves the list without
        // an adapter.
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

    private void initListData() {
        for (ChatRelayDialog.RelayInfo relayInfo : list) {
            for (ChatRelayDialog.RelayInfo relayInfo2 : chooseList) {
                // The parsed entries and the rows built in getData are separate objects, so a
                // match needs the same target id and the same group flag.
                if (relayInfo2.getTargetId() == relayInfo.getTargetId() && relayInfo2.isGroup() == relayInfo.isGroup()) {
                    relayInfo.setChecked(true);
                }
            }
        }
        // The adapter is built only after the checked flags are set, so the first draw already
        // shows the existing selection.
        setData();
    }

    private void setNum() {
        if (chooseNum == 0) {
            topBar.setRightText(getString(R.string.confirm));
        } else {
            topBar.setRightText(getString(R.string.confirm) + "(" + chooseNum + ")");
        }
    }

    private void setData() {
        adapter = new ArrowIMCommonAdapter<ChatRelayDialog.RelayInfo>(CTX, list, R.layout.friend_list_item) {
            @Override
            public void convert(ViewHolder helper, ChatRelayDialog.RelayInfo item) {
                helper.setText(R.id.userNameTxt, item.getName());
                // No type-specific default image is passed here, because every row is a friend.
                helper.setImage(R.id.userImage, item.getIcon(), CTX);
                if (item.isChecked()) {
                    helper.setImageResource(R.id.checkImage, R.drawable.checked);
                } else {
                    helper.setImageResource(R.id.checkImage, R.drawable.unchecked);
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemlistener);
    }

    private AdapterView.OnItemClickListener itemlistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (list.get(position).isChecked()) {
                list.get(position).setChecked(false);

                chooseNum--;
                setNum();
                // Removes the entry by the object itself. For a row checked in this screen, that
                // is the same instance added to chooseList.
                chooseList.remove(list.get(position));
            } else {
                list.get(position).setChecked(true);
                chooseList.add(list.get(position));
                chooseNum++;
                setNum();
            }

            // Updates only the tapped row's check image through its ViewHolder.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (list.get(position).isChecked()) {
                holder.setImageResource(R.id.checkImage, R.drawable.checked);
            } else {
                holder.setImageResource(R.id.checkImage, R.drawable.unchecked);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.cancelTxt) {
                dialog.dismiss();
            } else if (id == R.id.confirmTxt) {
                showProgressDialog();
                confirmSend(chooseList);
            }
        }
    };

    @Override
    public void onRightClick(View v) {
        // With no selection, a toast is shown. Otherwise the dialog opens on the shared
        // chooseList.
        if (chooseNum == 0) {
            ToastUtils.showShort(CTX, getString(R.string.choose_friends_tips));
        } else {
            dialog.show();
        }
    }


    private void getData() {

        List<GroupInfoItem> allMembers = DataBaseService.getInstance().getAllMembers();
        // With a null or empty member list, initListData is never called and no adapter is set.
        if (allMembers != null && allMembers.size() > 0) {
            String name;
            int imid;
            for (GroupInfoItem member : allMembers) {
                // Skips the signed-in user by comparing the member number with
                // Settings.getUserName().
                if (member.getGrp_uNumber().equals(Settings.getUserName())) {
                    continue;
                }

                // Only members whose converted IM id is positive become rows.
                imid = com.ralrebex.im.utils.CheckUtil.imId(member.getImid());
                name = member.getGrp_uName();
                MyLog.e("create_discuss", "imid = " + imid + ",name = " + name);
                if (imid > 0) {
                    // Each row is built as a non-group entry with the member's name and an empty
                    // icon string.
                    ChatRelayDialog.RelayInfo data = new ChatRelayDialog.RelayInfo(imid, false, name, "");
                    list.add(data);
                }
            }
            initListData();
        }
    }


    @Override
    protected int getContentViewID() {
        return R.layout.chat_relay_friend_act;
    }

}
