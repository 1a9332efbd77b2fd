/*
 * Routes broadcast intents to one listener by comparing the intent's action with the
 * RefreshReceiverConfig constants and two platform headset actions. For each matching action it
 * reads the extras that action carries, turns JSON string extras into lists or a bean with Gson,
 * and calls one method after casting the listener to the interface that declares it. The listener
 * is fixed at construction. Whoever registers the receiver must pass an object that implements
 * every interface tied to the actions in its IntentFilter, or the cast throws ClassCastException
 * inside onReceive. Every branch guards against a null listener.
 */
package com.belritia.im.kit.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.belritia.im.kit.common.broadcast.interfac.BroadcastBaseListener;
import com.belritia.im.kit.common.broadcast.interfac.IChatBgChangeListener;
import com.belritia.im.kit.common.broadcast.interfac.IChatChooseSendMsgListener;
import com.belritia.im.kit.common.broadcast.interfac.ICleanChatMsgListener;
import com.belritia.im.kit.common.broadcast.interfac.IFriendListUpdateListener;
import com.belritia.im.kit.common.broadcast.interfac.IGroupInfoUpdateItemListener;
import com.belritia.im.kit.common.broadcast.interfac.IGroupListUpdateListener;
import com.belritia.im.kit.common.broadcast.interfac.IGroupNotFriendInfoUpdateListener;
import com.belritia.im.kit.common.broadcast.interfac.IIntoWhiteBoardListener;
import com.belritia.im.kit.common.broadcast.interfac.IInviteFriend2GroupListener;
import com.belritia.im.kit.common.broadcast.interfac.IMementsSendPicListener;
import com.belritia.im.kit.common.broadcast.interfac.IModifyFriendMarkNameListener;
import com.belritia.im.kit.common.broadcast.interfac.IPersonInfoUpDateListener;
import com.belritia.im.kit.common.broadcast.interfac.IPersonInfoUpdateItemListener;
import com.belritia.im.kit.common.broadcast.interfac.IRefreshChatActListener;
import com.belritia.im.kit.common.broadcast.interfac.IRefreshGroupSettingListener;
import com.belritia.im.kit.common.broadcast.interfac.IRefreshReplyChatActListener;
import com.belritia.im.kit.common.broadcast.interfac.IRefreshSessionListListener;
import com.belritia.im.kit.common.broadcast.interfac.IRefreshSessionRedPointListener;
import com.belritia.im.kit.common.broadcast.interfac.IUpdateSessionListener;
import com.belritia.im.kit.common.broadcast.interfac.IWhiteBoardChooseMsgListener;
import com.belritia.im.kit.common.broadcast.interfac.MonitorHeadsetStateListener;
import com.belritia.im.kit.common.broadcast.interfac.SendInputStateListener;
import com.belritia.im.kit.model.broadcast.redpacket.RedPacketIntentBean;
import com.belritia.im.kit.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class RefreshReceiver extends BroadcastReceiver {
    /**
     * The single listener shared by all branches; its declared type is only the base interface, so
     * each branch downcasts it to the callback interface of its own action.
     */
    private BroadcastBaseListener baseListener;
    private String action;

    /**
     * A null listener is accepted; every branch then skips its callback, so the receiver ignores
     * all broadcasts.
     */
    public RefreshReceiver(BroadcastBaseListener listener) {
        this.baseListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null context or intent ends delivery before any extra is read.
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        if (StringUtils.isEmpty(action)) {
            action = this.action;
        } else {
            if (RefreshReceiverConfig.ACTION_SEND_INPUT_STATE.equals(action)) {
                if (baseListener != null) {
                    // When the sender omits ActionType, the callback receives 1; the record-state
                    // branch below uses the same default.
                    int type = intent.getIntExtra("ActionType", 1);
                    ((SendInputStateListener) baseListener).onSendInputStateCallBack(type);
                }
            } else if (RefreshReceiverConfig.ACTION_SEND_RECORD_STATE.equals(action)) {
                if (baseListener != null) {
                    int type = intent.getIntExtra("ActionType", 1);
                    ((SendInputStateListener) baseListener).onSendRecordStateCallBack(type);
                }
            } else if (RefreshReceiverConfig.ACTION_PERSON_INFO_UPDATE_RESULT.equals(action)) {
                if (baseListener != null) {
                    ((IPersonInfoUpDateListener) baseListener).onPersonInfoUpDateCallBack();
                }
            } else if (RefreshReceiverConfig.ACTION_INVITE_FRIEND_2_GROUP.equals(action)) {
                if (baseListener != null) {
                    // Unlike the delete branch, an invite without a groupId extra calls nothing,
                    // so the default 0 is never passed on.
                    if (intent.hasExtra("groupId")) {
                        int id = intent.getIntExtra("groupId", 0);
                        ((IInviteFriend2GroupListener) baseListener).InviteFriend2GroupCallBack(id);
                    }
                }
            } else if (RefreshReceiverConfig.ACTION_CLEAN_CHAT_RECORD.equals(action)) {
                if (baseListener != null) {
                    ((ICleanChatMsgListener) baseListener).onCleanChatMsg();
                }
            } else if (RefreshReceiverConfig.ACTION_DELETE_CHAT_RECORD.equals(action)) {
                if (baseListener != null) {
                    // A missing messageId reaches onDelChatMsg as 0.
                    long mId = intent.getLongExtra("messageId", 0);
                    ((ICleanChatMsgListener) baseListener).onDelChatMsg(mId);
                }
            } else if (RefreshReceiverConfig.ACTION_PERSON_INFO_ITEM_UPDATE.equals(action)) {
                if (baseListener != null) {
                    // Only the first extra found in this fixed order is delivered. An intent that
                    // carries both updateNickName and ageUpdate fires only
                    // onNickNameUpdateCallBack, so each profile field needs its own broadcast.
                    if (intent.hasExtra("updateNickName")) {
                        String nickName = intent.getStringExtra("updateNickName");
                        ((IPersonInfoUpdateItemListener) baseListener).onNickNameUpdateCallBack(nickName);
                    } else if (intent.hasExtra("ageUpdate")) {
                        int age = intent.getIntExtra("ageUpdate", 0);
                        ((IPersonInfoUpdateItemListener) baseListener).onAgeUpdateCallBack(age);
                    } else if (intent.hasExtra("updateSignature")) {
                        String signature = intent.getStringExtra("updateSignature");
                        ((IPersonInfoUpdateItemListener) baseListener).onSignatureUpdateCallBack(signature);
                    } else if (intent.hasExtra("telephoneUpdate")) {
                        String telephone = intent.getStringExtra("telephoneUpdate");
                        ((IPersonInfoUpdateItemListener) baseListener).onTelephoneUpdateCallBack(telephone);
                    } else if (intent.hasExtra("addressUpdate")) {
                        String address = intent.getStringExtra("addressUpdate");
                        ((IPersonInfoUpdateItemListener) baseListener).onAddressUpdateCallBack(address);
                    } else if (intent.hasExtra("jobEMailUpdate")) {
                        String jobEmail = intent.getStringExtra("jobEMailUpdate");
                        ((IPersonInfoUpdateItemListener) baseListener).onJobEmailUpdateCallBack(jobEmail);
                    } else if (intent.hasExtra("personalEMailUpdate")) {
                        String expandEmail = intent.getStringExtra("personalEMailUpdate");
                        ((IPersonInfoUpdateItemListener) baseListener).onPersonalEmailUpdateCallBack(expandEmail);
                    }
                }
            } else if (RefreshReceiverConfig.ACTION_GROUP_INFO_ITEM_UPDATE.equals(action)) {
                if (baseListener != null) {
                    // As with the person fields, a group name extra takes precedence, and an
                    // introduce sent in the same intent is not delivered.
                    if (intent.hasExtra("updateGroupName")) {
                        String groupName = intent.getStringExtra("updateGroupName");
                        ((IGroupInfoUpdateItemListener) baseListener).onGroupNameUpdateCallBack(groupName);
                    } else if (intent.hasExtra("updateGroupIntroduce")) {
                        String groupIntroduce = intent.getStringExtra("updateGroupIntroduce");
                        ((IGroupInfoUpdateItemListener) baseListener).onGroupIntroduceUpdateCallBack(groupIntroduce);
                    }
                }
            } else if (RefreshReceiverConfig.ACTION_GROUP_NOT_FRIEND_INFO_UPDATE.equals(action)) {
                if (baseListener != null) {
                    ((IGroupNotFriendInfoUpdateListener) baseListener).onGroupNotFriendInfoUpDateCallBack();
                }
            } else if (RefreshReceiverConfig.ACTION_WHITE_BOARD_CHOOSE_SEND_MSG.equals(action)) {
                if (baseListener != null) {
                    if (intent.hasExtra("chatChooseImageMutipule")) {
                        String msgStr = intent.getStringExtra("chatChooseImageMutipule");
                        // The extra is a JSON array of strings; for example, ["a.jpg","b.jpg"]
                        // becomes a two-element list. A malformed string makes Gson throw out of
                        // onReceive, because this parse has no try block, unlike the red packet
                        // branch.
                        Type type = new TypeToken<List<String>>() {
                        }.getType();
                        List<String> listMsg = new Gson().fromJson(msgStr, type);
                        ((IWhiteBoardChooseMsgListener) baseListener).onWhiteBoardChooseImageCallBack(listMsg);
                    }
                }
            } else if (RefreshReceiverConfig.ACTION_CHAT_CHOOSE_SEND_MSG.equals(action)) {
                if (baseListener != null) {
                    // The image check is a separate if, so an image list can be delivered in the
                    // same broadcast as one of the location, video or file payloads below.
                    if (intent.hasExtra("chatChooseImageMutipule")) {
                        String msgStr = intent.getStringExtra("chatChooseImageMutipule");
                        Type type = new TypeToken<List<String>>() {
                        }.getType();
                        List<String> listMsg = new Gson().fromJson(msgStr, type);
                        ((IChatChooseSendMsgListener) baseListener).onChatChooseImageCallBack(listMsg);
                    }
                    // Location, video and file are mutually exclusive, with location first, then
                    // video, then file. For example, an intent with chatChooseImageMutipule and
                    // chatChooseVideo calls onChatChooseImageCallBack and then
                    // onChatChooseVideoCallBack, and one with both location and video calls only
                    // the location callback.
                    if (intent.hasExtra("chatChooselocation")) {
                        String msgStr = intent.getStringExtra("chatChooselocation");
                        ((IChatChooseSendMsgListener) baseListener).onChatChooseLocationCallBack(msgStr);
                    } else if (intent.hasExtra("chatChooseVideo")) {
                        String msgStr = intent.getStringExtra("chatChooseVideo");
                        ((IChatChooseSendMsgListener) baseListener).onChatChooseVideoCallBack(msgStr);
                    } else if (intent.hasExtra("chatChooseFileMutipule")) {
                        String msgStr = intent.getStringExtra("chatChooseFileMutipule");
                        Type type = new TypeToken<List<String>>() {
                        }.getType();
                        // The file list uses the same JSON string array format as the image list.
                        List<String> listMsg = new Gson().fromJson(msgStr, type);
                        ((IChatChooseSendMsgListener) baseListener).onChatChooseFileCallBack(listMsg);
                    }
                }
            } else if (RefreshReceiverConfig.ACTION_CHAT_BG_CHOOSE_SEND_MSG.equals(action)) {
                if (baseListener != null) {
                    if (intent.hasExtra("chatChooseImageMutipule")) {
                        // The key and JSON list format are the same as in the chat image branch,
                        // but the list goes to onChatBgCallBack, so only the action tells the two
                        // apart.
                        String bgNamePath = intent.getStringExtra("chatChooseImageMutipule");
                        Type type = new TypeToken<List<String>>() {
                        }.getType();
                        List<String> listBG = new Gson().fromJson(bgNamePath, type);
                        ((IChatBgChangeListener) baseListener).onChatBgCallBack(listBG);
                    }
                }
            } else if (RefreshReceiverConfig.ACTION_CHAT_BG_SET_SEND_MSG.equals(action)) {
                if (baseListener != null) {
                    ((IChatBgChangeListener) baseListener).onChatBgSetCallBack();
                }
            } else if (RefreshReceiverConfig.ACTION_GROUP_LIST_UPDATE.equals(action)) {
                if (baseListener != null) {
                    ((IGroupListUpdateListener) baseListener).onGroupListUpdateCallBack();
                }
            } else if (RefreshReceiverConfig.ACTION_REFRESH_SESSION_LIST.equals(action)) {
                // This action reaches IUpdateSessionListener. IRefreshSessionListListener is
                // reached only through ACTION_REFRESH_GROUP_SETTING.
                if (baseListener != null) {
                    ((IUpdateSessionListener) baseListener).onSessionUpdateFromChatCallBack();
                }
            } else if (RefreshReceiverConfig.ACTION_REFRESH_CONTACT_LIST.equals(action)) {
                if (baseListener != null) {
                    ((IFriendListUpdateListener) baseListener).onFriendListUpdateCallBack();
                }
            } else if (RefreshReceiverConfig.ACTION_FRIEND_UPDATE_REMARKNAME.equals(action)) {
                // Remark name updates go to the friend list listener, while
                // ACTION_MODIFY_FRIEND_MARKNAME below is a separate action with its own interface.
                if (baseListener != null) {
                    ((IFriendListUpdateListener) baseListener).onFriendRemarkUpdateCallBack();
                }
            } else if (RefreshReceiverConfig.ACTION_REFRESH_CHAT_ACT.equals(action)) {
                // The red packet branch also casts to IRefreshChatActListener, so a listener
                // registered for both actions needs only this one interface for them.
                if (baseListener != null) {
                    ((IRefreshChatActListener) baseListener).onRefreshChatCallback();
                }
            } else if (RefreshReceiverConfig.ACTION_REFRESH_GROUP_SETTING.equals(action)) {
                // A listener that implements IRefreshSessionListListener receives
                // onRefreshSessionList for this action instead of the group setting callback, even
                // if it also implements IRefreshGroupSettingListener. The instanceof test also
                // rules out null, so the else branch repeats the null check.
                if (baseListener instanceof IRefreshSessionListListener) {
                    ((IRefreshSessionListListener) baseListener).onRefreshSessionList();
                } else if (baseListener != null) {
                    ((IRefreshGroupSettingListener) baseListener).onRefreshGroupSettingCallback();
                }
            } else if (RefreshReceiverConfig.ACTION_REFRESH_GROUP_SETTING.equals(action)) {
                if (baseListener != null) {
                    ((IRefreshGroupSettingListener) baseListener).onRefreshGroupSettingCallback();
                }
            } else if (RefreshReceiverConfig.ACTION_MODIFY_FRIEND_MARKNAME.equals(action)) {
                if (baseListener != null) {
                    ((IModifyFriendMarkNameListener) baseListener).onFriendMarkNameCallback();
                }
            } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                //拔出耳机。
                if (baseListener != null) {
                    ((MonitorHeadsetStateListener) baseListener).onMonitorHeadsetExtractCallBack();
                }
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                //插入耳机。
                if (baseListener != null) {
                    // The platform reports state 1 for a plugged headset and 0 for an unplugged
                    // one, and -1 here means the extra was missing. Only 1 calls the insert
                    // callback, so 0 and -1 do nothing in this branch.
                    int state = intent.getIntExtra("state", -1);
                    switch (state) {
                        case 1:
                            ((MonitorHeadsetStateListener) baseListener).onMonitorHeadsetInsertCallBack();
                            break;
                    }
                }
            } else if (RefreshReceiverConfig.ACTION_MOMENTS_SEND_CHOOSE.equals(action)) {
                if (baseListener != null) {
                    // The moments picker shares the chatChooseImageMutipule key and JSON list
                    // format with the chat picker, so the action string alone decides which
                    // callback gets the list.
                    if (intent.hasExtra("chatChooseImageMutipule")) {
                        String msgStr = intent.getStringExtra("chatChooseImageMutipule");
                        Type type = new TypeToken<List<String>>() {
                        }.getType();
                        List<String> listMsg = new Gson().fromJson(msgStr, type);
                        ((IMementsSendPicListener) baseListener).onMomentsChooseImageCallBack(listMsg);
                    }
                }
            } else if (RefreshReceiverConfig.ACTION_REFRESH_RED_POINT.equals(action)) {
                if (baseListener != null) {
                    ((IRefreshSessionRedPointListener) baseListener).onRefreshRedPoint();
                }
            } else if (RefreshReceiverConfig.ACTION_SEND_RED_PACKET.equals(action)) {
                if (baseListener != null) {
                    // The extra is a JSON object mapped onto RedPacketIntentBean. Its target id,
                    // group flag, money and content go to onSendRedPacket in that order.
                    if (intent.hasExtra("chatIntentRedPacket")) {
                        String mStr = intent.getStringExtra("chatIntentRedPacket");
                        // Parse errors are caught and printed, so a bad payload drops the event
                        // instead of throwing. A null bean, which Gson returns for null or empty
                        // input, is skipped as well.
                        try {
                            RedPacketIntentBean mBean = new Gson().fromJson(mStr, RedPacketIntentBean.class);
                            if (mBean != null) {
                                ((IRefreshChatActListener) baseListener).onSendRedPacket(mBean.getTargetId(), mBean.isGroup(), mBean.getMoney(), mBean.getContent());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (RefreshReceiverConfig.ACTION_REPLY_REFRESH_CHAT_ACT.equals(action)) {
                if (baseListener != null) {
                    ((IRefreshReplyChatActListener) baseListener).onRefreshReplyChatCallback();
                }
            } else if (RefreshReceiverConfig.ACTION_SEND_INTO_WHITE_BOARD.equals(action)) {
                if (baseListener != null) {
                    // Without a NoticeContent extra, nothing is called; otherwise its text is
                    // passed on unchanged.
                    if (intent.hasExtra("NoticeContent")) {
                        String content = intent.getStringExtra("NoticeContent");
                        ((IIntoWhiteBoardListener) baseListener).onIntoWhiteBoardListener(content);
                    }
                }
            }


        }
    }

}
