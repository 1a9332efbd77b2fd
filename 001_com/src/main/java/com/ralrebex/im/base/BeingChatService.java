/*
 * Background IM service that turns incoming chat messages, notifications and custom pushes into
 * system notifications or broadcasts. A chat message from someone else raises a notification only
 * while the app is in the background, and only when its friend or group is not in a shield set.
 * Group messages that mention users get their id placeholders replaced by names. The shield sets
 * live in the shared map: onInit loads them from stored JSON on each start command, and
 * getCustomRemoteDBMessage reads or replaces them and saves them back. Whiteboard and custom push
 * content is passed on as broadcasts.
 */
package com.ralrebex.im.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.belritia.arrow.core.ArrowService;
import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.arrow.core.buf.mem.GroupBufManager;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.message.CustomMessagePushRequest;
import com.belritia.arrow.core.message.MessageBaseRequest;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.SendGroupMessageRequest;
import com.belritia.arrow.core.message.SendMessageRequest;
import com.belritia.arrow.core.message.ServerSendCustomMessageRequest;
import com.belritia.arrow.core.message.base.ArrowMessage;
import com.belritia.arrow.core.message.content.AtContent;
import com.belritia.arrow.core.message.notify.NotifyBaseRequest;
import com.belritia.arrow.core.message.notify.friend.AddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsRequest;
import com.belritia.arrow.core.message.notify.group.AddGroupMemberRequest;
import com.belritia.arrow.core.service.NoticeActivityManager;
import com.belritia.arrow.core.service.notifybean.NotificationBean;
import com.belritia.arrow.core.service.notifybean.NotificationType;
import com.belritia.arrow.utils.BytesUtils;
import com.belritia.arrow.utils.SharePrefUtil;
import com.belritia.im.kit.base.ArrowIMActManager;
import com.belritia.im.kit.common.other.NoticeManager;
import com.ralrebex.addressbook.AbookOpenHelper;
import com.belritia.im.kit.managers.OperateReceivePushManager;
import com.belritia.im.kit.managers.SendMessageManager;
import com.belritia.im.kit.model.ModelFactory;
import com.belritia.im.kit.model.RequestBase;
import com.belritia.im.kit.model.shield.GetShieldDataRequest;
import com.belritia.im.kit.model.shield.GetShieldResponse;
import com.belritia.im.kit.model.shield.SetShieldDataRequest;
import com.belritia.im.kit.utils.LogUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralrebex.im.module.PushBean;
import com.ralrebex.im.module.whiteboard.bean.BaseChatroomRequest;
import com.ralrebex.sipua.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BeingChatService extends ArrowService {

    private static final String TAG = "BeingChatService";
    /**
     * Maps GROUP_SHILD_NAME and FRIEND_SHILD_NAME to sets of blocked group or user ids. Both
     * entries exist only after onInit has run, and the lookups below rely on that.
     */
    private ConcurrentHashMap<String,Set<Integer>> shiled = new ConcurrentHashMap<>();
    public final static String GROUP_SHILD_NAME = "group_shield";
    public final static String FRIEND_SHILD_NAME = "friend_shield";
    /**
     * 当收到消息时回调
     *
     * @param baseMessage
     */

    @Override
    public void onReceiveMessageInterval(MessageBaseRequest baseMessage) {
        Log.d(TAG, "onReceiveMessageInterval: "+baseMessage);

        // Makes sure the activity class names are registered with NoticeActivityManager before any
        // notification is built.
        addAct();

		/* 当不在前台的时候发送notification */
        ActivityManager activityManager = (ActivityManager) getBaseContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getRunningAppProcesses();
        NotificationBean notifcationBean = getNotifcationBean(baseMessage);
        // Stays 0 for other message types, so for those the check below compares the user id with
        // 0.
        int sourceId = 0;
        if (baseMessage instanceof SendGroupMessageRequest) {
            sourceId = ((SendGroupMessageRequest) baseMessage).getSourceId();
        } else if (baseMessage instanceof SendMessageRequest) {
            sourceId = ((SendMessageRequest) baseMessage).getSourceId();
        }
        baseMessage.getMessageFormat();

        // Messages whose source is the current user raise nothing.
        if (ArrowIMEngine.getInstance().getAppConfig().getUserId() != sourceId) {
            // In the foreground only a log line is written. In the background, shielded senders
            // return early: a friend message is checked by source id and a group message by group
            // id. For example, shielding group 12 silences its messages here, while a direct
            // message from user 12 still notifies.
            if (ArrowIMActManager.isBackground(getBaseContext())){
                if(baseMessage instanceof SendMessageRequest){
                    if (shiled.get(FRIEND_SHILD_NAME).contains(((SendMessageRequest) baseMessage).getSourceId())){
                        return;
                    }
                }else if(baseMessage instanceof SendGroupMessageRequest) {
                    if (shiled.get(GROUP_SHILD_NAME).contains(((SendGroupMessageRequest) baseMessage).getGroupId())) {
                        return;
                    }
                }
                NoticeManager.showNotification(getBaseContext(), notifcationBean,
                        1);
            }
            else
                Log.e(TAG, "TipSoundPlayer.getInstance().playSms()");
        }
    }


    @Override
    public NotificationBean getNotifcationBean(ArrowMessage arrowMessage) {
        // Only group messages in AT format get a custom bean; every other case, including a null
        // ac, falls through to the parent's bean.
        if(arrowMessage instanceof SendGroupMessageRequest){
            NotificationBean bean =new NotificationBean();
            SendGroupMessageRequest sgmr =(SendGroupMessageRequest) arrowMessage;
            MessageFormat format = sgmr.getMessageFormat();
            if(format == MessageFormat.AT){
                AtContent ac =null;

                try {
                    ac =new AtContent();
                    // A parse failure is only logged; ac was assigned before initContent, so the
                    // code below still runs on it.
                    ac.initContent(sgmr.getMessageContent());
                }catch (Exception e){
                    Log.e(TAG, "Exception "+e.toString());
                }

               if(ac != null){
                   boolean ateMe = false;
                   // ateMe becomes true if any mentioned id equals the current user's id.
                   for(int i : ac.getBeAtIds()){
                       if(i == getCurrentUserId())
                           ateMe = true;
                   }

                   String hint =  "";
                   Log.e(TAG, "content " +sgmr.getMessageContent());
                   hint +=getAtContent(ac.getBeAtIds(),ac.getContent());
                   if(ateMe){
                       // A mention of the current user adds a bracketed prefix built from the
                       // at_hint and at_me strings, and sets the bean's at flag. For example, hint
                       // '@x hi' becomes '[at_hint@at_me] @x hi'.
                       hint = "[" + getResources().getString(R.string.at_hint) + "@" +getResources().getString(R.string.at_me)+ "] "+hint;
                       bean.setAt(true);
                   }

                   bean.setSourceId(sgmr.getGroupId());

                   // Group name and icon come from the in-memory group buffer; when no info is
                   // found they are left unset.
                   GroupDbInfo groupDbInfo = GroupBufManager.getInstance().getMemoryGroupInfo(this,sgmr.getGroupId(),true);
                   if(groupDbInfo!=null){
                       bean.setSourceName(groupDbInfo.getGroupName());
                       bean.setSourceIcon(groupDbInfo.getGroupIcon());
                   }
                   bean.setNotificationType(NotificationType.GROUP_MESSAGE);
                   bean.setContent(hint);
                   return  bean;
               }

            }
        }
        return super.getNotifcationBean(arrowMessage);
    }


    private String getAtContent(List<Integer> ids, String name) {
        try {
            for (int userId : ids) {
                String userName = null;
                if (userId == ArrowIMEngine.getInstance().getAppConfig().getUserId()) {
                    userName = this.getResources().getString(R.string.at_me);
                } else if (userId == -1) {
                    userName = this.getResources().getString(R.string.all_member);
                } else {
                    userName = getMemberByUUID(userId, this);
                }

                // When userName is null, the numeric id is kept after the @.
                name = name.replace("{@" + userId + "} ", userName != null ? ("@" + userName + " ") : ("@" + userId + " "));

            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return name;
    }

    /**
     * Looks up the mname column of the address book members table by uuid. With several rows the
     * last one read wins; with no rows, or on any error, the result is an empty string.
     */
    public String getMemberByUUID(int uuid, Context context) {
        String name = "";
        // The selection is built by concatenating the int, for example 'uuid= 42', with no
        // selection args.
        String sql = "uuid= " + uuid;
        Cursor saveCursor = null;

        try {
            saveCursor = AbookOpenHelper.getInstance(context).mQuery("members", sql, null);

            if (saveCursor != null) {

                while (saveCursor.moveToNext()) {
                    name = saveCursor.getString(saveCursor.getColumnIndex("mname"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {

            if (saveCursor != null) {
                // Closed in finally, so the cursor is released even when reading throws.
                saveCursor.close();
            }
        }

        return name;
    }


    /**
     * 当收到通知时回调
     *
     * @param notifyBase
     */

    @Override
    public void onReceiveNotify(NotifyBaseRequest notifyBase) {
        addAct();

		/* 当不在前台的时候发送notification */
        ActivityManager activityManager = (ActivityManager) getBaseContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // Notifies when only one app process is listed or the app is in the background; unlike
        // chat messages, there is no shield check here.
        int size = appProcesses.size();
        boolean isSingleProcess = size == 1 ? true : false;
        if(isSingleProcess){
            LogUtils.e("112","-----------222-------------");
        }
        if (isSingleProcess || ArrowIMActManager.isBackground(getBaseContext())) {
            NotificationBean notifcationBean = getNotifcationBean(notifyBase);
            int sourceId = 0;
            if (notifyBase instanceof AddFriendsRequest) {
                sourceId = ((AddFriendsRequest) notifyBase).getSourceId();
            } else if (notifyBase instanceof ResultOfAddFriendsRequest) {
                sourceId = ((ResultOfAddFriendsRequest) notifyBase).getSourceId();
            } else if (notifyBase instanceof AddGroupMemberRequest) {
                // Other notify types keep sourceId at 0.
                sourceId = ((AddGroupMemberRequest) notifyBase).getGroupId();
            }
            if (ArrowIMEngine.getInstance().getAppConfig().getUserId() != sourceId) {
                NoticeManager.showNotification(getBaseContext(), notifcationBean,
                        1);
            }
        }
    }

    private void addAct() {
        // 添加Activity的class类型
        NoticeActivityManager am = NoticeActivityManager.getInstance();
        // Runs once: if any class is already registered, the list was already filled.
        if (am.size() > 0) {
            return;
        }
        am.addClass("mianAct", "com.ralrebex.im.module.MainAct");
        am.addClass("chatGroupAct", "com.ralrebex.im.module.chat.module.ChatGroupAct");
        am.addClass("chatSingleAct", "com.ralrebex.im.module.chat.module.ChatSingleAct");
        am.addClass("groupMainAct", "com.ralrebex.im.module.friend.notify.NotifyMainAct");
        am.addClass("notifyMainAct", "com.ralrebex.im.module.friend.notify.NotifyMainAct");
    }

    /**
     * 从本地存储加载屏蔽列表
     */
    public void onInit() {
        // Both sets are recreated empty first, so each start command reloads them only from
        // storage, which getCustomRemoteDBMessage keeps in step.
        shiled.put(GROUP_SHILD_NAME,new HashSet<Integer>());
        shiled.put(FRIEND_SHILD_NAME,new HashSet<Integer>());
        String group =  new SharePrefUtil(this).getString(GROUP_SHILD_NAME,"");
        try{
            Gson gson  =new Gson();
            // The stored value is the JSON of a GetShieldResponse; a null parse result leaves the
            // set empty.
            GetShieldResponse response    = gson.fromJson(group,GetShieldResponse.class);
            if(response!=null){
                for(int i :response.getIds()){
                    shiled.get(GROUP_SHILD_NAME).add(i);
                }
            }
        }catch (Exception e){
            // Any exception while reading group ids is only printed; ids added before the failure
            // stay.
            e.printStackTrace();
        }

        String friend =  new SharePrefUtil(this).getString(FRIEND_SHILD_NAME,"");
        try {
            Gson gson  =new Gson();
            GetShieldResponse response  = gson.fromJson(friend,GetShieldResponse.class);
            if(response!=null){
                for(int i :response.getIds()){
                    shiled.get(FRIEND_SHILD_NAME).add(i);
                }
            }
        }catch (JsonSyntaxException e){
            // Only malformed JSON is caught for the friend list; other exceptions propagate to the
            // caller.
            e.printStackTrace();
        }

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The shield sets are rebuilt before the parent handles the command.
        onInit();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onReceiveServerSendClientCustomMessage(ServerSendCustomMessageRequest request) {
        Log.d(TAG, "onReceiveServerSendClientCustomMessage: "+request);
        if (request != null) {
            Intent intent = new Intent();
            intent.setAction("actionSendInfoWhiteBoard");

            // The raw content bytes become a string, and an empty one is dropped before parsing.
            String customStr = BytesUtils.byteArray2String(request.getMessageContent(), 0, request.getMessageContent().length);
            if(StringUtils.isEmpty(customStr)){
                return;
            }
            BaseChatroomRequest mRequest = new Gson().fromJson(customStr,BaseChatroomRequest.class);
            // 绘图信息不处理
            if ("WHITE_BOARD_DRAW_MESSAGE".equals(mRequest.getCommand())){
                return;
            }
            intent.putExtra("NoticeContent",customStr);
            sendBroadcast(intent);
        }
    }

    @Override
    public void onReceiveCustomPushMessage(CustomMessagePushRequest customMessagePushRequest) {
        super.onReceiveCustomPushMessage(customMessagePushRequest);
        Log.d(TAG,"onReceiveCustomPushMessage: "+customMessagePushRequest);
        if (customMessagePushRequest != null) {
            Intent intent = new Intent();
            intent.setAction("actionSendInfoWhiteBoard");
            // Every push is broadcast before parsing, so listeners get it even when it does not
            // parse into a PushBean.
            intent.putExtra("NoticeContent",customMessagePushRequest.getNoticeContent());
            sendBroadcast(intent);
            Gson gson = new Gson();
            // A non-null PushBean only gates storing the push; the value savePushMessage returns
            // is logged.
            PushBean pushBean = gson.fromJson(customMessagePushRequest.getNoticeContent(), PushBean.class);
            if(pushBean!=null){
                LogUtils.i("BeingChatService","\u701b\u6a3a\u504d\u6769\u65bf\u6d16->"+savePushMessage(ArrowIMEngine.getInstance().getAppConfig().getUserId(),customMessagePushRequest));
            }
        }
    }

    /**
     * Stores the push under the current user id, together with its type, request id, source,
     * content and time.
     */
    private int savePushMessage(int from, CustomMessagePushRequest message) {
        return OperateReceivePushManager.savePushBean(this, getCurrentUserId(), message.getNoticeType(), message.getRequestId(), message.getSourceId(),message.getNoticeContent(),message.getNoticeTime());
    }

    /**
     * 保存自定义聊天信息
     *
     * @param message
     */
    private void saveCustomJson(MessageBaseRequest message) {

        if (message instanceof SendMessageRequest) {
            SendMessageRequest sendMessageRequest =(SendMessageRequest) message;
            SendMessageManager.saveReceiveCustomChatInfo(this, 0, message.getServerMessageId(), sendMessageRequest.getSourceId(), 0, sendMessageRequest.getMessageFormat(), sendMessageRequest.getMessageContent());
        } else if (message instanceof SendGroupMessageRequest) {
            SendGroupMessageRequest groupMessageRequest =(SendGroupMessageRequest) message;
            SendMessageManager.saveReceiveCustomChatInfo(this, 0, message.getServerMessageId(), groupMessageRequest.getSourceId(), groupMessageRequest.getGroupId(), groupMessageRequest.getMessageFormat(), groupMessageRequest.getMessageContent());
        }

    }


    /**
     * 获取当前UserId
     *
     * @return
     */
    private int getCurrentUserId() {
        return ArrowIMEngine.getInstance().getAppConfig().getUserId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getCustomRemoteDBMessage(String get) {
        RequestBase requestBase = ModelFactory.createRequest(get);
        if(requestBase instanceof GetShieldDataRequest){
            boolean isGroup = ((GetShieldDataRequest) requestBase).isGroup();
            String key = isGroup?GROUP_SHILD_NAME:FRIEND_SHILD_NAME;
            return new  SharePrefUtil(this).getString(key,"");
        }else if(requestBase instanceof SetShieldDataRequest){
            SetShieldDataRequest resquest = ((SetShieldDataRequest) requestBase);
            if(resquest.isGroup()){
                // The set is cleared before it is refilled, so the request's ids replace the list
                // rather than add to it, and duplicate ids collapse into one entry.
                shiled.get(GROUP_SHILD_NAME).clear();
                for(int i : resquest.getIds()){
                    shiled.get(GROUP_SHILD_NAME).add(i);
                }
            }else{
                shiled.get(FRIEND_SHILD_NAME).clear();
                for(int i : resquest.getIds()){
                    shiled.get(FRIEND_SHILD_NAME).add(i);
                }
            }
            String key = resquest.isGroup()?GROUP_SHILD_NAME:FRIEND_SHILD_NAME;
            GetShieldResponse respose = new GetShieldResponse();
            respose.setIds(resquest.getIds());
            // Saved in the same GetShieldResponse shape that onInit parses, so storage and memory
            // stay in step.
            String jsonRespose =  new Gson().toJson(respose);
            new  SharePrefUtil(this).saveString(key,jsonRespose);

        }
        return null;
    }
}
