/*
 * Static helpers for the app's in-process messaging, built on LocalBroadcastManager and keyed by
 * action strings. Each sender builds an Intent with one action and optional extras. Each register
 * method builds an IntentFilter for the matching action or actions and hands the receiver to the
 * same manager, so a receiver only gets intents whose action is in its filter. Headset monitoring
 * differs: it registers with the Context itself as a system broadcast guarded by a permission
 * string, so it needs its own unregister method. Action names and extra keys are repeated as
 * literals on the sending and receiving sides, so renaming one side alone stops delivery.
 */
package com.belritia.im.kit.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.support.v4.content.LocalBroadcastManager;

import com.belritia.im.kit.utils.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state; every method is static and builds a fresh Intent or IntentFilter per call, so
 * calls can be made in any order apart from registering before the matching send.
 */
public class RefreshReceiverUtils {

    /**
     * Puts the caller's int under the extra "ActionType" so receivers registered through
     * registerSendInputStateReceiver can tell which input state changed; a null context makes the
     * call a no-op.
     */
    public static void sendStateInputBroadCast(Context context, int actionType){
        if (context != null) {
            Intent intent = new Intent();
            intent.putExtra("ActionType",actionType);
            intent.setAction("action_send_input_state");
            sendBroadCast(context, intent);
        }
    }

    /**
     * Same shape as the input-state sender but on its own action, so input and record listeners
     * never see each other's events even though both read "ActionType".
     */
    public static void sendStateRecordBroadCast(Context context, int actionType){
        if (context != null) {
            Intent intent = new Intent();
            intent.putExtra("ActionType",actionType);
            intent.setAction("action_send_record_state");
            sendBroadCast(context, intent);
        }
    }

    /**
     * Pairs with sendStateInputBroadCast; nothing is registered when either argument is null, so a
     * later unregister of that receiver finds nothing to remove.
     */
    public static void registerSendInputStateReceiver(Context context, RefreshReceiver refreshReceiver) {
        if (context != null && refreshReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_send_input_state");
            registerBroadCast(context, refreshReceiver, filter);
        }
    }

    public static void registerSendRecordStateReceiver(Context context, RefreshReceiver refreshReceiver) {
        if (context != null && refreshReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_send_record_state");
            registerBroadCast(context, refreshReceiver, filter);
        }
    }

    /**
     * Pairs with sendPsersonInfoUpdate, which sends the action with no extras, so receivers should
     * treat it as a plain refresh signal.
     */
    public static void registerPsersonInfoUpdateReceiver(Context context, RefreshReceiver refreshReceiver) {
        if (context != null && refreshReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_person_info_update_result");
            registerBroadCast(context, refreshReceiver, filter);
        }
    }

    public static void sendPsersonInfoUpdate(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("action_person_info_update_result");
            sendBroadCast(context, intent);
        }
    }

    /**
     * Receives every per-field profile update from the sendPsersonInfo*Update family, because all
     * of them share one action; receivers tell the fields apart by which extra key is present.
     */
    public static void registerPsersonInfoItemUpdateReceiver(Context context, RefreshReceiver refreshReceiver) {
        if (context != null && refreshReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_person_info_item_update");
            registerBroadCast(context, refreshReceiver, filter);
        }
    }

    /**
     * Builds one filter with four actions, so a single receiver gets chosen media, clear-history,
     * red-packet and delete-message intents and must branch on getAction() and on the extra keys.
     */
    private static IntentFilter getChatActFilter(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_chat_choose_send_msg");
        filter.addAction("action_clean_chat_record");
        filter.addAction("action_send_redPacket");
        filter.addAction("action_delete_chat_record");
        return filter;
    }

    /**
     * Uses the combined four-action filter, unlike registerChatChooseMsgReceiver and
     * registerCleanChatMsgReceiver, which listen to just one of those actions each.
     */
    public static void registerChatActReceiver(Context context, RefreshReceiver refreshReceiver) {
        if (context != null && refreshReceiver != null) {
            registerBroadCast(context, refreshReceiver, getChatActFilter());
        }
    }

    /**
     * Pairs with sendRefreshChatList, whose intent carries only the action.
     */
    public static void registerReplyRefreshChatReceiver(Context context, RefreshReceiver refreshReceiver) {
        if (context != null && refreshReceiver != null) {
            registerBroadCast(context, refreshReceiver, getFilter("reply_refresh_chat"));
        }
    }

    public static void registerChatChooseMsgReceiver(Context context, RefreshReceiver refreshReceiver){
        if (context != null && refreshReceiver != null) {
            registerBroadCast(context, refreshReceiver, getFilter("action_chat_choose_send_msg"));
        }
    }

    /**
     * The background picker sends its image list under the same extra key as the chat picker, so
     * only this separate action keeps background picks out of chat receivers.
     */
    public static void registerChatBGChooseMsgReceiver(Context context, RefreshReceiver refreshReceiver){
        if (context != null && refreshReceiver != null) {
            registerBroadCast(context, refreshReceiver, getFilter("action_chat_bg_choose_send_msg"));
        }
    }

    public static void registerWhiteBoardChooseMsgReceiver(Context context, RefreshReceiver refreshReceiver){
        if (context != null && refreshReceiver != null) {
            registerBroadCast(context, refreshReceiver, getFilter("action_white_board_choose_send_msg"));
        }
    }

    public static void registerChatSetBGMsgReceiver(Context context, RefreshReceiver refreshReceiver){
        if (context != null && refreshReceiver != null) {
            registerBroadCast(context, refreshReceiver, getFilter("action_chat_bg_set_send_msg"));
        }
    }

    public static void registerMomentsSendChooseReceiver(Context context, RefreshReceiver refreshReceiver){
        if (context != null && refreshReceiver != null) {
            registerBroadCast(context, refreshReceiver, getFilter("action_moments_send_choose"));
        }
    }

    /**
     * Pairs with sendUpdateSessionList, a signal with no extras.
     */
    public static void registerUpdateSessionReceiver(Context context, RefreshReceiver refreshReceiver){
        if (context != null && refreshReceiver != null) {
            registerBroadCast(context, refreshReceiver, getFilter("action_refresh_session_list"));
        }
    }

    public static void registerCleanChatMsgReceiver(Context context, RefreshReceiver refreshReceiver){
        if (context != null && refreshReceiver != null) {
            registerBroadCast(context, refreshReceiver, getFilter("action_clean_chat_record"));
        }
    }

    public static void registerGroupListUpdateReceiver(Context context, RefreshReceiver refreshReceiver){
        if (context != null && refreshReceiver != null) {
            registerBroadCast(context, refreshReceiver, getFilter("action_group_list_update"));
        }
    }

    public static void registerModifyMarkNameReceiver(Context context, RefreshReceiver refreshReceiver){
        if (context != null && refreshReceiver != null) {
            registerBroadCast(context, refreshReceiver, getFilter("modify_friend_markname"));
        }
    }

    /**
     * Chooses the extra key from type: 1 gives "updateNickName", 5 gives "updateSignature", and
     * any other value leaves key null. The isEmpty check decides whether an extra is attached.
     * Example: type 5 with "hi" sends extra updateSignature="hi" on the item-update action.
     */
    public static void sendPsersonInfoItemUpdate(Context context, int type, String content) {
        if (context != null) {
            Intent intent = new Intent();
            String key = null;
            if (type == 1) {
                key = "updateNickName";
            } else if (type == 5) {
                key = "updateSignature";
            }
            if (!StringUtils.isEmpty(key)) {
                intent.putExtra(key, content);
            }
            sendPsersonInfoItemUpdate(context, intent);
        }
    }

    /**
     * Stores the age as an int extra under "ageUpdate", so receivers must read it with
     * getIntExtra. There is no null check here; the private overload drops the send when context
     * is null.
     */
    public static void sendPsersonInfoAgeUpdate(Context context, int type, int content) {
        Intent intent = new Intent();
        intent.putExtra("ageUpdate", content);
        sendPsersonInfoItemUpdate(context, intent);
    }

    /**
     * Builds the intent before any null check and leaves that check to the private overload; the
     * value goes under "telephoneUpdate".
     */
    public static void sendPsersonInfoTelephoneUpdate(Context context, int type, String content) {
        Intent intent = new Intent();
        intent.putExtra("telephoneUpdate", content);
        sendPsersonInfoItemUpdate(context, intent);
    }

    /**
     * Same path as the telephone sender, with the value under "addressUpdate".
     */
    public static void sendPsersonInfoAddressUpdate(Context context, int type, String content) {
        Intent intent = new Intent();
        intent.putExtra("addressUpdate", content);
        sendPsersonInfoItemUpdate(context, intent);
    }

    /**
     * Same path as the telephone sender, with the value under "jobEMailUpdate".
     */
    public static void sendPsersonInfoJobEmailUpdate(Context context, int type, String content) {
        Intent intent = new Intent();
        intent.putExtra("jobEMailUpdate", content);
        sendPsersonInfoItemUpdate(context, intent);
    }

    /**
     * Same path as the telephone sender, with the value under "personalEMailUpdate".
     */
    public static void sendPsersonInfoPersonalEmailUpdate(Context context, int type, String content) {
        Intent intent = new Intent();
        intent.putExtra("personalEMailUpdate", content);
        sendPsersonInfoItemUpdate(context, intent);
    }

    /**
     * Sets the shared action here so every public item-update sender stays consistent; it only
     * sends when both context and intent are non-null.
     */
    private static void sendPsersonInfoItemUpdate(Context context, Intent intent) {
        if (context != null && intent != null) {
            intent.setAction("action_person_info_item_update");
            sendBroadCast(context, intent);
        }
    }

    /**
     * Pairs with sendGroupInfoItemUpdate; receivers branch on whether "updateGroupName" or
     * "updateGroupIntroduce" is present.
     */
    public static void registerGroupInfoItemUpdateReceiver(Context context, RefreshReceiver refreshReceiver) {
        if (context != null && refreshReceiver != null) {
            registerBroadCast(context, refreshReceiver, getFilter("action_group_info_item_update"));
        }
    }

    /**
     * Pairs with sendRefreshGroupNotFriendInfoUpdate, which carries no extras.
     */
    public static void registerGroupNotFriendInfoUpdateReceiver(Context context, RefreshReceiver refreshReceiver) {
        if (context != null && refreshReceiver != null) {
            registerBroadCast(context, refreshReceiver, getFilter("action_group_not_friend_info_update"));
        }
    }

    public static void sendRefreshGroupNotFriendInfoUpdate(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("action_group_not_friend_info_update");
            sendBroadCast(context, intent);
        }
    }

    /**
     * Maps type 1 to "updateGroupName" and type 2 to "updateGroupIntroduce". Example: type 2 with
     * "welcome" sends updateGroupIntroduce="welcome". Unlike the person-info sender, this one sets
     * the action inline instead of going through a shared helper.
     */
    public static void sendGroupInfoItemUpdate(Context context, int type, String content) {
        if (context != null) {
            Intent intent = new Intent();
            String key = null;
            if (type == 1) {
                key = "updateGroupName";
            } else if (type == 2) {
                key = "updateGroupIntroduce";
            }
            if (!StringUtils.isEmpty(key)) {
                intent.putExtra(key, content);
            }
            intent.setAction("action_group_info_item_update");
            sendBroadCast(context, intent);
        }
    }

    /**
     * Pairs with sendInviteFriend2Group; the group id arrives as the int extra "groupId".
     */
    public static void registerInviteFriend2GroupReceiver(Context context, RefreshReceiver refreshReceiver) {
        if (context != null && refreshReceiver != null) {
            registerBroadCast(context, refreshReceiver, getFilter("action_invite_friend_2_group"));
        }
    }

    /**
     * Listens to two actions with one receiver: refresh_contact_list, sent by
     * sendFriendListUpdate, and action_friend_update_remarkname.
     */
    public static void registerFriendListReceiver(Context context, RefreshReceiver refreshReceiver) {
        if (context != null && refreshReceiver != null) {
            List<String> actions = new ArrayList<>();
            actions.add("refresh_contact_list");
            actions.add("action_friend_update_remarkname");
            registerBroadCast(context, refreshReceiver, getFilter(actions));
        }
    }

    /**
     * Builds a one-entry list and uses the list overload of getFilter; the result matches only
     * "refresh_group_setting".
     */
    public static void registerGroupSettingReceiver(Context context, RefreshReceiver refreshReceiver) {
        if (context != null && refreshReceiver != null) {
            List<String> actions = new ArrayList<>();
            actions.add("refresh_group_setting");
            registerBroadCast(context, refreshReceiver, getFilter(actions));
        }
    }

    public static void registerRefreshRedPoint(Context context, RefreshReceiver refreshReceiver) {
        if (context != null && refreshReceiver != null) {
            List<String> actions = new ArrayList<>();
            actions.add("action_refresh_red_point");
            registerBroadCast(context, refreshReceiver, getFilter(actions));
        }
    }

    /**
     * Pairs with registerRefreshRedPoint and sends no extras.
     */
    public static void sendRefreshRedPoint(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("action_refresh_red_point");
            sendBroadCast(context, intent);
        }
    }

    public static void sendInviteFriend2Group(Context context, int groupId) {
        if (context != null) {
            Intent intent = new Intent();
            intent.putExtra("groupId", groupId);
            intent.setAction("action_invite_friend_2_group");
            sendBroadCast(context, intent);
        }
    }

    /**
     * Gson turns the path list into one JSON array string, for example ["a.jpg","b.jpg"], stored
     * under "chatChooseImageMutipule". Receivers must parse the JSON back into a list.
     */
    public static void sendChatChooseImage(Context context, List<String> path){
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("action_chat_choose_send_msg");
            String json = new Gson().toJson(path);
            intent.putExtra("chatChooseImageMutipule",json);
            sendBroadCast(context, intent);
        }
    }

    /**
     * Shares the chat choose action with the image, file and video senders, so the extra
     * "chatChooselocation" is what marks this intent as a location.
     */
    public static void sendChatLocation(Context context, String location){
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("action_chat_choose_send_msg");
            intent.putExtra("chatChooselocation",location);
            sendBroadCast(context, intent);
        }
    }

    /**
     * Same JSON encoding and extra key as sendChatChooseImage; only the action routes it to
     * background listeners instead of chat listeners.
     */
    public static void sendChatBGChooseImage(Context context, List<String> path){
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("action_chat_bg_choose_send_msg");
            String json = new Gson().toJson(path);
            intent.putExtra("chatChooseImageMutipule",json);
            sendBroadCast(context, intent);
        }
    }

    /**
     * Same payload format again, routed by the white-board action.
     */
    public static void sendWhiteBoardChooseImage(Context context, List<String> path){
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("action_white_board_choose_send_msg");
            String json = new Gson().toJson(path);
            intent.putExtra("chatChooseImageMutipule",json);
            sendBroadCast(context, intent);
        }
    }

    public static void sendChatBGSetImage(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("action_chat_bg_set_send_msg");
            sendBroadCast(context, intent);
        }
    }

    /**
     * Same payload format again, routed by the moments action.
     */
    public static void sendMomentsSendChooseImage(Context context, List<String> path){
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("action_moments_send_choose");
            String json = new Gson().toJson(path);
            intent.putExtra("chatChooseImageMutipule",json);
            sendBroadCast(context, intent);
        }
    }

    public static void sendUpdateSessionList(Context context){
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("action_refresh_session_list");
            sendBroadCast(context, intent);
        }
    }

    public static void sendCleanChatMsg(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("action_clean_chat_record");
            sendBroadCast(context, intent);
        }
    }

    /**
     * Stores the message id as a long under "messageId", so receivers must read it with
     * getLongExtra; reading it as an int would not find the value.
     */
    public static void sendDelChatMsg(Context context,long msgId) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("action_delete_chat_record");
            intent.putExtra("messageId",msgId);
            sendBroadCast(context, intent);
        }
    }

    /**
     * Also uses the chat choose action, but the JSON list goes under "chatChooseFileMutipule",
     * which is what separates files from images for the receiver.
     */
    public static void sendChatChooseFile(Context context, List<String> path){
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("action_chat_choose_send_msg");
            String json = new Gson().toJson(path);
            intent.putExtra("chatChooseFileMutipule",json);
            sendBroadCast(context, intent);
        }
    }

    /**
     * Sends a single path string, not a JSON list, under "chatChooseVideo".
     */
    public static void sendChatChooseVideo(Context context, String path){
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("action_chat_choose_send_msg");
            intent.putExtra("chatChooseVideo", path);
            sendBroadCast(context, intent);
        }
    }

    public static void sendGroupListUpdate(Context context){
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("action_group_list_update");
            sendBroadCast(context, intent);
        }
    }

    public static void sendFriendListUpdate(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("refresh_contact_list");
            sendBroadCast(context, intent);
        }
    }

    /**
     * Sends a new intent that carries only the "reply_refresh_chat" action.
     */
    public static void sendRefreshChatList(Context context, Intent data){
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("reply_refresh_chat");
            sendBroadCast(context, intent);
        }
    }

    /**
     * The contact id goes out as the int extra "targetId" and the new name as "remarkName";
     * receivers need both to update the right row.
     */
    public static void sendModifyMarkNameBroadCast(Context context, int contactId, String name){
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("modify_friend_markname");
            intent.putExtra("targetId",contactId);
            intent.putExtra("remarkName",name);
            sendBroadCast(context, intent);
        }
    }

    /**
     * The red packet travels as a plain string under "chatIntentRedPacket" on an action that
     * registerChatActReceiver's filter includes.
     */
    public static void sendRedPacketBroadCast(Context context, String redPacket){
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("action_send_redPacket");
            intent.putExtra("chatIntentRedPacket", redPacket);
            sendBroadCast(context, intent);
        }
    }

    /**
     * Registers with the Context, not LocalBroadcastManager, because headset plug and
     * audio-becoming-noisy intents come from the system. Passing a permission string means only
     * broadcasters holding that permission are delivered to this receiver.
     */
    public static void  registerMonitorHeadsetStateBroadCast(Context context, RefreshReceiver refreshReceiver) {
        if (context != null && refreshReceiver != null) {
            List<String> actions = new ArrayList<>();
            actions.add(Intent.ACTION_HEADSET_PLUG);
            actions.add(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            //注册系统广播（非本地广播）
            context.registerReceiver(refreshReceiver, getFilter(actions), "com.belritia.permission.Custom", null);
        }
    }

    /**
     * Must be used for receivers registered by registerMonitorHeadsetStateBroadCast, since
     * LocalBroadcastManager does not hold them. Context.unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, so it must not be called
     * twice.
     */
    public static void  unRegisterMonitorHeadsetStateReceiver(Context context, RefreshReceiver refreshReceiver) {
        if (context != null && refreshReceiver != null) {
            context.unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * Adds each action in order; an empty list yields a filter with no actions, and such a filter
     * matches nothing.
     */
    private static IntentFilter getFilter(List<String> actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        return filter;
    }

    private static IntentFilter getFilter(String action) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        return filter;
    }

    /**
     * Every local register method funnels through here, so all local receivers share the app-wide
     * LocalBroadcastManager instance.
     */
    private static void registerBroadCast(final Context context, final BroadcastReceiver refreshReceiver, final IntentFilter filter){
        LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, filter);
    }

    /**
     * LocalBroadcastManager.sendBroadcast queues the intent and returns at once; receivers run
     * later on the main thread, so the caller cannot rely on them having run when this returns.
     */
    private static void sendBroadCast(final Context context, final Intent intent){
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Removes the receiver from every filter it was registered with through LocalBroadcastManager,
     * so one call undoes several register calls made with the same receiver object.
     */
    public static void unRegisterRefreshReceiver(Context context, RefreshReceiver refreshReceiver) {
        if (context != null && refreshReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);
        }
    }
}
