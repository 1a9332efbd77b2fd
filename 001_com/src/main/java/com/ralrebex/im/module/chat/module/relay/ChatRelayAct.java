/*
 * Picks the chats that a message is forwarded to. Once the client service binds, recent sessions
 * are loaded, and every session that is not a notification becomes a friend or group RelayInfo row
 * with a checkbox. Checked rows go into chooseList, inherited from ChatRelayParentAct and shared
 * with the confirm dialog, while chooseNum tracks the count shown on the top-bar button. The
 * friend and group entries open sub-pickers, passing along the current selection and the message
 * as JSON. When either sub-picker returns ChatFrag.RELAY_MESSAGE, this screen finishes as well.
 * The dialog's confirm button hands chooseList to confirmSend.
 */
package com.ralrebex.im.module.chat.module.relay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.SessionManager;
import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.im.kit.common.dialog.ChatRelayDialog;
import com.belritia.im.kit.common.other.ArrowIMCommonAdapter;
import com.belritia.im.kit.common.other.ViewHolder;
import com.belritia.im.kit.module.chat.ChatFrag;

import com.belritia.im.kit.utils.ToastUtils;
import com.google.gson.Gson;
import com.ralrebex.im.base.listener.IRefreshDataWithParamsListener;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

public class ChatRelayAct extends ChatRelayParentAct implements IRefreshDataWithParamsListener {

    /**
     * Request codes for the two sub-pickers. onActivityResult checks both.
     */
    public static final int CHOOSE_FRIEND = 111;
    public static final int CHOOSE_GROUP = 222;
    private LinearLayout friendLinear;
    private LinearLayout groupLinear;
    private ListView listView;
    private TextView numberTxt;
    private List<ChatRelayDialog.RelayInfo> list;
    private List<SessionInfo> sessionInfoList;
    private ArrowIMCommonAdapter<ChatRelayDialog.RelayInfo> adapter;
    private int chooseNum;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        numberTxt = (TextView) findViewById(R.id.numberTxt);
        friendLinear = (LinearLayout) findViewById(R.id.friendLinear);
        groupLinear = (LinearLayout) findViewById(R.id.groupLinear);
        listView = (ListView) findViewById(R.id.listView);
        topBar.setcancleArrow(true);
        topBar.setActTitle(R.string.turn_send);
        topBar.setRightText(R.string.sure);
        friendLinear.setOnClickListener(clickListener);
        groupLinear.setOnClickListener(clickListener);
        // The dialog uses the same click listener and the same list instance, so selections made
        // here show up in the dialog without copying.
        dialog.setClickListener(clickListener);
        dialog.setChooseList(chooseList);
        // Sessions are loaded only after binding succeeds. If binding fails, no adapter is set and
        // the list stays blank.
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

    private void getData() {
        try {
            list = new ArrayList<>();
            sessionInfoList = SessionManager.instance().loadSessionList(CTX, getCurrentUserId(), true, false);
            for (SessionInfo info : sessionInfoList) {
                // Notification sessions cannot be forwarded to, so they are skipped.
                if (!info.getMessageFormat().isSessionNotify()) {
                    ChatRelayDialog.RelayInfo data = new ChatRelayDialog.RelayInfo();
                    // A positive group id marks a group session. Otherwise the row is built from
                    // the friend fields.
                    if (info.getGroupId() > 0) {
                        data.setGroup(true);
                        data.setIcon(info.getGroupIcon());
                        data.setName(info.getGroupName());
                        data.setTargetId(info.getGroupId());
                    } else {
                        data.setTargetId(info.getFriendId());
                        data.setName(info.getFriendName());
                        data.setIcon(info.getFriendIcon());
                        data.setGroup(false);
                    }
                    list.add(data);
                }
            }
            setData();
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
    }

    private void setNum() {
        // The count suffix disappears at zero. For example, chooseNum 3 gives the confirm label
        // followed by "(3)".
        if (chooseNum == 0) {
            numberTxt.setVisibility(View.GONE);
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
                // Groups and friends get different default avatars when their icon cannot be
                // shown.
                int defaultImageRes = item.isGroup() ? R.drawable.default_discuss_icon : R.drawable.default_icon;
                helper.setImage(R.id.userImage, item.getIcon(), defaultImageRes, CTX);
                if (item.isChecked()) {
                    helper.setImageResource(R.id.checkImage, R.drawable.checked);
                } else {
                    helper.setImageResource(R.id.checkImage, R.drawable.unchecked);
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemListener);
    }

    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (list.get(position).isChecked()) {
                list.get(position).setChecked(false);

                // Entries are matched by target id plus group flag, not by reference, so a friend
                // and a group with the same numeric id are told apart.
                for (int i = 0; i < chooseList.size(); i++) {
                    if (chooseList.get(i).getTargetId() == list.get(position).getTargetId()
                            && chooseList.get(i).isGroup() == list.get(position).isGroup()) {
                        chooseList.remove(i);
                    }
                }
                chooseNum--;
                setNum();
            } else {
                list.get(position).setChecked(true);

                chooseList.add(list.get(position));
                chooseNum++;
                setNum();
            }

            // Redraws only the tapped row through its ViewHolder instead of notifying the whole
            // adapter.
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
            Gson gson = new Gson();
            if (id == R.id.friendLinear) {

                // getChooseList returns the same chooseList instance that the group branch
                // serializes directly.
                String chooseFriendData = gson.toJson(getChooseList());
                Intent intent = new Intent(CTX, ChatRelayFriendAct.class);
                intent.putExtra("chooseFriendData", chooseFriendData);
                // The message being forwarded, chatInfo from the parent, travels as JSON under
                // "turn_message_bk" so the sub-picker can send it itself.
                intent.putExtra("turn_message_bk", new Gson().toJson(chatInfo));
                startActivityForResult(intent, CHOOSE_FRIEND);
            } else if (id == R.id.groupLinear) {
                String chooseGroupData = gson.toJson(chooseList);
                Intent intent = new Intent(CTX, ChatRelayGroupDisscussAct.class);
                intent.putExtra("groupNavSelIndex", 1);
                intent.putExtra("chooseGroupData", chooseGroupData);
                intent.putExtra("turn_message_bk", new Gson().toJson(chatInfo));
                startActivityForResult(intent, CHOOSE_GROUP);
            } else if (id == R.id.confirmTxt) {
                showProgressDialog();
                confirmSend(chooseList);
            } else if (id == R.id.cancelTxt) {
                dialog.dismiss();
            }
        }
    };

    @Override
    public void onRightClick(View v) {

        // With nothing chosen, a toast is shown instead of the dialog. Otherwise the dialog is
        // refreshed with the current list before showing.
        if (chooseNum == 0) {
            ToastUtils.showShort(CTX, getString(R.string.choose_one_for_forward));
        } else {
            dialog.setList(chooseList);
            dialog.show();
        }
    }

    private List<ChatRelayDialog.RelayInfo> getChooseList() {
        return chooseList;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a sub-picker reports that the message was relayed, this picker finishes so the user
        // returns straight to the chat.
        if ((requestCode == CHOOSE_GROUP || requestCode == CHOOSE_FRIEND)
                && resultCode == ChatFrag.RELAY_MESSAGE) {
            finish();
        }
    }

    @Override
    public void refreshDataWithParams(Object... params) {
        finish();
    }

    @Override
    protected int getContentViewID() {
        return R.layout.chat_relay_act;
    }

}
