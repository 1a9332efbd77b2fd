/*
 * Runs one chat screen, private or group, inside a host activity. It reads the chat target from
 * the activity's intent, keeps the shown messages in a ChatList, and displays them through a
 * ChatAdapter in a pull-to-refresh list. It sends text, @, location, audio, image, video, file and
 * red-packet messages through SendMessageManager. initView builds the views and then binds the IM
 * service; the title and icon lookup, the IM listener registration, the read marking and the first
 * page load all wait for that bind to succeed. IM callbacks and local broadcasts change chatList,
 * then updateAdapter hands the list to the adapter and redraws on the UI thread. Title, head image
 * and background are posted to the Handler given in setHandlerBG, and the unread-tip fields decide
 * whether new messages scroll into view or are counted.
 */
package com.belritia.im.kit.module.chat;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ArrowIMFriendListener;
import com.belritia.arrow.core.ArrowIMGroupListener;
import com.belritia.arrow.core.ArrowIMInfoListener;
import com.belritia.arrow.core.ArrowIMMessageListener;
import com.belritia.arrow.core.ArrowIMSessionListener;
import com.belritia.arrow.core.MessageReceiver;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.SessionBufManager;
import com.belritia.arrow.core.buf.db.MessageManager;
import com.belritia.arrow.core.buf.db.SessionManager;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.client.bytesmessage.ByteMessageManager;
import com.belritia.arrow.core.client.bytesmessage.SendByteMessageHttpCallBack;
import com.belritia.arrow.core.config.ArrowIMFileCachePathConfig;
import com.belritia.arrow.core.interfac.SendCustomMessageCallBack;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.SendGroupMessageRequest;
import com.belritia.arrow.core.message.SendGroupMessageResponse;
import com.belritia.arrow.core.message.SendInputStateRequest;
import com.belritia.arrow.core.message.SendMessageRequest;
import com.belritia.arrow.core.message.SendMessageResponse;
import com.belritia.arrow.core.message.content.AtContent;
import com.belritia.arrow.core.message.content.AudioContent;
import com.belritia.arrow.core.message.content.ContentBase;
import com.belritia.arrow.core.message.content.FileContent;
import com.belritia.arrow.core.message.content.ImageContent;
import com.belritia.arrow.core.message.content.LocationContent;
import com.belritia.arrow.core.message.idcreator.MessageIdCreator;
import com.belritia.arrow.core.message.info.ReceiveOwnFriendAndGroupRequest;
import com.belritia.arrow.core.message.info.friend.SendGetUserInfoResponse;
import com.belritia.arrow.core.message.info.group.ReceiveGroupInfoRequest;
import com.belritia.arrow.core.message.info.group.SendGetGroupInfoResponse;
import com.belritia.arrow.core.message.info.group.SendGroupCreaterUpdateRequest;
import com.belritia.arrow.core.message.notify.friend.AddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.AddFriendsResponse;
import com.belritia.arrow.core.message.notify.friend.DeleteFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsResponse;
import com.belritia.arrow.core.message.notify.group.AddGroupMemberRequest;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupRequest2;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupResponse2;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupRequest;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupResponse;
import com.belritia.arrow.core.message.notify.group.DeleteGroupMemberRequest;
import com.belritia.arrow.core.message.notify.group.DeleteGroupRequest;
import com.belritia.arrow.core.message.notify.group.ModifyGroupInfoRequest;
import com.belritia.arrow.core.message.user.UserInfoUpdateRequest;
import com.belritia.im.kit.R;
import com.belritia.im.kit.base.ArrowIMBaseFragment;
import com.belritia.im.kit.common.broadcast.RefreshReceiver;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.common.broadcast.interfac.IChatBgChangeListener;
import com.belritia.im.kit.common.broadcast.interfac.IChatChooseSendMsgListener;
import com.belritia.im.kit.common.broadcast.interfac.ICleanChatMsgListener;
import com.belritia.im.kit.common.broadcast.interfac.IGroupNotFriendInfoUpdateListener;
import com.belritia.im.kit.common.broadcast.interfac.IModifyFriendMarkNameListener;
import com.belritia.im.kit.common.broadcast.interfac.IPersonInfoUpDateListener;
import com.belritia.im.kit.common.broadcast.interfac.IRefreshChatActListener;
import com.belritia.im.kit.common.broadcast.interfac.IRefreshReplyChatActListener;
import com.belritia.im.kit.common.broadcast.interfac.MonitorHeadsetStateListener;
import com.belritia.im.kit.common.broadcast.interfac.SendInputStateListener;
import com.belritia.im.kit.common.config.ArrowIMSystemConfig;
import com.belritia.im.kit.common.config.FilePathConfig;
import com.belritia.im.kit.common.interfaces.ChatAdapterCallBack;
import com.belritia.im.kit.common.interfaces.IChatAdapterListener;
import com.belritia.im.kit.common.interfaces.IUploadFileProgCallBack;
import com.belritia.im.kit.common.other.ArrowIMCommonMethods;
import com.belritia.im.kit.common.other.NoticeManager;
import com.belritia.im.kit.db.ChatBGImageDBManager;
import com.belritia.im.kit.db.bean.ChatBGImageDbInfo;
import com.belritia.im.kit.managers.ChatDraftManager;
import com.belritia.im.kit.managers.GroupLoadManager;
import com.belritia.im.kit.managers.SendMessageManager;
import com.belritia.im.kit.managers.UserLoadManager;
import com.belritia.im.kit.model.chat.ArrowChatBean;
import com.belritia.im.kit.model.chat.AtChatBean;
import com.belritia.im.kit.model.chat.AudioChatBean;
import com.belritia.im.kit.model.chat.BaseChatBean;
import com.belritia.im.kit.model.chat.ChatBeanFactory;
import com.belritia.im.kit.model.chat.ChatOptions;
import com.belritia.im.kit.model.chat.FileChatBean;
import com.belritia.im.kit.model.chat.FileChatParentBean;
import com.belritia.im.kit.model.chat.ImageChatBean;
import com.belritia.im.kit.model.chat.LocationChatBean;
import com.belritia.im.kit.model.chat.RedPacketChatBean;
import com.belritia.im.kit.model.chat.SessionBean;
import com.belritia.im.kit.model.chat.TextChatBean;
import com.belritia.im.kit.model.chat.VedioChatBean;
import com.belritia.im.kit.module.chat.module.handler.ChatMessageHandler;
import com.belritia.im.kit.module.chat.module.handler.MessageHandlerCallBack;
import com.belritia.im.kit.tools.media.audio.AudioPlayer;
import com.belritia.im.kit.utils.CollectionUtils;
import com.belritia.im.kit.utils.FileUtils;
import com.belritia.im.kit.utils.LogUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.chatinputview.ChatInputView;
import com.belritia.im.kit.widget.chatinputview.interfaces.InputViewListener;
import com.belritia.im.kit.model.group.member.GroupMemberBean;
import com.belritia.im.kit.widget.keyboardswitch.util.KPSwitchConflictUtil;
import com.belritia.im.kit.widget.keyboardswitch.widget.KPSwitchPanelLinearLayout;
import com.belritia.im.kit.widget.pulltorefreshswipemenulistView.chatpulltorefresh.ChatPullToRefreshListview;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as every listener: it is passed six times into MessageReceiver and once into
 * each RefreshReceiver. Callbacks that do not concern this screen have empty bodies.
 */
public class ChatFrag extends ArrowIMBaseFragment implements ArrowIMMessageListener, ArrowIMGroupListener,
        ArrowIMFriendListener, ArrowIMInfoListener, IChatChooseSendMsgListener, IUploadFileProgCallBack,
        IChatAdapterListener, ICleanChatMsgListener, IRefreshChatActListener, IModifyFriendMarkNameListener, MonitorHeadsetStateListener, IRefreshReplyChatActListener, IChatBgChangeListener, IPersonInfoUpDateListener, IGroupNotFriendInfoUpdateListener, ArrowIMSessionListener, SendInputStateListener {

    /**
     * These are "what" codes for Messages posted to initHandler. For INIT_TOP_BAR_NAME, obj is the
     * title String; for INIT_TARGET_HEAD_IMG, obj is the icon String.
     */
    public final static int INIT_TOP_BAR_NAME = 108;
    public final static int INIT_TARGET_HEAD_IMG = 118;
    public final static int AT_VIEW_GONE = 128;

    /**
     * Request code that onActResult handles by reloading the newest page from the database.
     */
    public final static int RELAY_MESSAGE = 4113;
    /**
     * "what" code for the background Message posted by initBgImg; obj is the image path, or an
     * empty String when the default background applies.
     */
    public static final int INIT_BG = 98;

    /**
     * When false, onReceiveMessage and onReceiveGroupMessage skip CUSTOM_JSON messages before any
     * bean is built.
     */
    private boolean isShowCustomJson;
    /**
     * Receives the title, head-image and background Messages. It must be set through setHandlerBG
     * before initView runs, because initAll and bindService may post to it straight away.
     */
    private Handler initHandler;

    public void setShowCustomJson(boolean isShowCustomJson) {
        this.isShowCustomJson = isShowCustomJson;
    }


    /**
     * Leaves options null and isGroupChat false, so ChatInputView and the adapter receive null
     * options.
     */
    public ChatFrag() {
    }

    /**
     * Builds default options so the input view and the adapter get a non-null ChatOptions.
     */
    public ChatFrag(boolean isGroup) {
        this.isGroupChat = isGroup;
        options = new ChatOptions.Builder().build();
    }

    /**
     * A null options argument is replaced with a default-built one.
     */
    public ChatFrag(boolean isGroup, ChatOptions options) {
        this.isGroupChat = isGroup;
        this.options = options != null ? options : new ChatOptions.Builder().build();
    }

    /**
     * Chooses between the friend path and the group path in the id helpers, the database queries,
     * the send calls and the receive filters.
     */
    protected boolean isGroupChat;
    private ChatOptions options;
    /**
     * Comes from the session bean in the intent. init puts the part after the full-width colon
     * into the input field.
     */
    private String draft;
    /**
     * File name inside the image cache directory. onActResult reads the camera shot from there
     * when it gets request code 7001.
     */
    private String localTempImageFileName;

    public String getTargetName() {
        return targetName;
    }

    /**
     * Filled from the session bean, then overridden by a "targetName" intent extra, then possibly
     * replaced once the service is bound. It is stamped on every outgoing bean.
     */
    protected String targetName;
    private ChatPullToRefreshListview listView;
    private ChatInputView chatInputView;
    private String userIcon;
    private String targetIcon;
    private String userName;
    private Bitmap bgBitmap;

    private ChatAdapter adapter;
    /**
     * The single source of displayed messages. updateAdapter passes chatList.getList() to the
     * adapter, so changes show only after that call.
     */
    ChatList chatList = new ChatList();
    /**
     * Id of the friend or the group this screen chats with. It is read from arrowChatBean in
     * initIntent and used as the filter for incoming events.
     */
    private int targetId;
    /**
     * The logged-in user's id, read from AppConfig. It is used as the sender id and for matching
     * incoming private messages.
     */
    private int userId;

    /**
     * The serialized "arrow_chat_bean" intent extra. It supplies targetId and, when no session
     * bean is present, the group type.
     */
    private ArrowChatBean arrowChatBean;
    private ChatMessageHandler handler;
    private MessageReceiver receiver;
    /**
     * When the chat was opened from a background notification, leaving the screen broadcasts a
     * session list refresh.
     */
    private boolean isBackgroundNotify = false;
    private TextView unreadTipsTxt;
    private TextView atTipTxt;
    /**
     * Number of messages received while the unread tip is showing. It is displayed in
     * unreadTipsTxt and reset to 0 when the tips are switched off.
     */
    private int unreadTips = 0;
    /**
     * Set by any touch-down or move on the list and cleared only by setShowUnReadTips_(false).
     * While it is set, onImageLoadSuccess does not jump to the bottom.
     */
    private boolean isScolling = false;
    private boolean isShowUnReadTips_;
    Handler loadHandler = new Handler();
    /**
     * Makes the first updateAdapter that finds rows select the last one. It is then cleared so
     * later redraws keep the user's position.
     */
    boolean isfirst = true;
    private SessionBean sessionBean;
    private KPSwitchPanelLinearLayout panelRoot;
    /**
     * Turning the tips off also resets the counter and the scrolling flag, so the next message or
     * image load scrolls to the bottom again.
     */
    public void setShowUnReadTips_(boolean isShowUnReadTips) {
        this.isShowUnReadTips_ = isShowUnReadTips;
        if (!isShowUnReadTips) {
            unreadTips = 0;
            isScolling = false;
        }
    }

    public boolean isShowUnReadTips_() {
        return isShowUnReadTips_;
    }

    public void setHandlerBG(Handler handler) {
        initHandler = handler;
    }

    /**
     * Static and resolved once when the class loads. initFilePath creates the directory when each
     * screen starts.
     */
    private static final String TEMP_COMMPRESS_PATH = FilePathConfig.compressImgCache() + File.separator;
    /**
     * Number of records fetched per load, for the first page, for each pull-to-refresh and for
     * each full reload.
     */
    private static final int PAGE_SIZE = ArrowIMSystemConfig.getChatRecordPageSize();
    /**
     * Registered for chat refresh, headset, person info, mark name, group non-friend info, input
     * state and record state broadcasts. A second receiver is kept for reply refresh and a third
     * for background changes, and onDestroy unregisters all three.
     */
    private RefreshReceiver refreshReceiver;
    private RefreshReceiver refreshReplyReceiver;
    private RefreshReceiver refreshBGReceiver;

    public void setLocalTempImageFileName(String localTempImageFileName) {
        this.localTempImageFileName = localTempImageFileName;
    }

    public ChatInputView getChatInputView() {
        return chatInputView;
    }

    @Override
    protected int getContentViewID() {
        return R.layout.chat_frag;
    }

    /**
     * Views and local state come first and synchronously. Everything that needs the IM service
     * waits for bindService's onSuccess.
     */
    @Override
    protected void initView(View root) {
        initAll();
        bindService();
    }




    /**
     * initIntent must come before init, because init reads the draft and isGroupChat. init must
     * come before initListViewAdapter, because it looks up listView and builds chatInputView,
     * which the adapter is wired to.
     */
    private void initAll() {
        initFilePath();
        initIntent();
        // Only a name the intent gave goes to the title now: the chat screens keep the first title
        // they get, and without one (a chat opened from a notification) bindService sends the
        // name it resolves.
        if (!StringUtils.isEmpty(targetName)) {
            initTopBarName();
        }
        // Adds the messages still waiting in the send queue to chatList before any stored history
        // is loaded.
        init();
        initListViewAdapter();
        // With always-scroll mode the list follows new rows. The scroll listener and the receive
        // handlers switch it to normal mode while the user reads older rows.
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // Created after chatList and the adapter exist, because its callbacks call updateAdapter
        // and read adapter.getCount().
        initHandler();
        initRefreshReceiver();
    }

    /**
     * Sends the name to the title: from initAll when the intent gave one, else from bindService.
     */
    private void initTopBarName() {
        try {
            Message msg = new Message();
            msg.what = INIT_TOP_BAR_NAME;
            msg.obj = targetName;//显示聊到对象姓名
            initHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the private-chat branch of bindService calls this. An empty icon sends nothing, so the
     * host keeps whatever image it already shows.
     */
    private void initTargetHeadImg() {
        try {
            if (StringUtils.isEmpty(targetIcon)) {
                return;
            }
            Message msg = new Message();
            msg.what = INIT_TARGET_HEAD_IMG;
            msg.obj = targetIcon;
            initHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Makes sure the compressed-image cache directory exists before any image is prepared for
     * sending.
     */
    private void initFilePath() {
        FileUtils.mkdirs(TEMP_COMMPRESS_PATH);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Both callbacks redraw and jump to the end. setSelection(count) is the last row's position,
     * the list's pull header being position 0.
     */
    private void initHandler() {
        // The handler gets the same ChatList instance this fragment displays, and both of its
        // callbacks redraw from that list.
        handler = new ChatMessageHandler(getActivity().getApplicationContext(), chatList, new MessageHandlerCallBack() {

            @Override
            public void notifyData() {
                updateAdapter();
                listView.setSelection(adapter.getCount());
            }

            @Override
            public void addSendMessageToDataSource(BaseChatBean chatBean) {
                updateAdapter();
                listView.setSelection(adapter.getCount());
            }
        });
    }

    /**
     * 绑定服务
     */
    private void bindService() {

        // Captured before binding, because onSuccess overwrites targetName. Only a screen that had
        // no title from the intent gets the resolved name, so the title is set once.
        final boolean isTitleEmpty = StringUtils.isEmpty(targetName);

        ArrowClient.bindService(getActivity(), new ProcessListener() {

            @Override
            public void onSuccess() {
                // Marks the session read in the database before the title lookup and before the
                // history is loaded.
                updateSessionReaded();
                if (!isGroupChat) {
                    try {
                        // In a private chat the remark name wins over the user name. For example,
                        // remark "" with user name "Lin" gives the title "Lin". The head image is
                        // posted only in this branch.
                        UserDbInfo userInfo = UserLoadManager.getInstance().getUserInfo(getActivity(), getCurrentUserId(), arrowChatBean.getTargetId());
                        if (userInfo != null) {
                            if (StringUtils.isEmpty(userInfo.getRemarkName())) {
                                targetName = userInfo.getUserName();
                            } else {
                                targetName = userInfo.getRemarkName();
                            }

                            targetIcon = userInfo.getUserIcon();
                            initTargetHeadImg();
                        }
                    } catch (ServiceNotBindException e) {
                        e.printStackTrace();
                    }


                } else {
                    try {
                        // In a group chat the name and icon come from the stored group info. No
                        // head-image Message is posted for groups.
                        GroupDbInfo groupDbInfo = GroupLoadManager.getInstance().getGroupInfo(getActivity(), arrowChatBean.getTargetId());
                        if (groupDbInfo != null) {
                            targetName = groupDbInfo.getGroupName();
                            targetIcon = groupDbInfo.getGroupIcon();
                        }
                    } catch (ServiceNotBindException e) {
                        e.printStackTrace();
                    }
                }

                // IM callbacks reach this fragment only after this registration. initIMBroadCast
                // skips the work if a receiver already exists.
                initIMBroadCast();
                if (isTitleEmpty) {
                    initTopBarName();
                }

                // At this point chatList holds only the pending sends added in init. When there
                // are none, updateAllMessageToRead returns before touching the database.
                updateAllMessageToRead(userId, targetId, isGroupChat);

                // Inserting at position 0 places the stored history ahead of the pending-send
                // beans that init already appended.
                chatList.insert(0, loadChatInfo(PAGE_SIZE, createCurrentTime()));

                updateAdapter();
            }

            @Override
            public void onFaild() {

            }
        });
    }
    /**
     * Reads the chat target, the draft, the title and the notification flag from the activity
     * intent, then copies the user's own id, name and icon from AppConfig.
     */
    private void initIntent() {
        Intent intent = initContext().getIntent();
        arrowChatBean = (ArrowChatBean) intent.getSerializableExtra("arrow_chat_bean");

        // This only logs. The code below still calls arrowChatBean.getTargetId(), so callers must
        // pass a bean with a positive session id.
        if (arrowChatBean == null || arrowChatBean.getSessionId() <= 0) {
            Log.e(getClass().getName(), "参数错误 arrowChatBean.getSessionId() <= 0");
        }

        if (intent.hasExtra("isBackgroundNoftiy")) {
            isBackgroundNotify = intent.getBooleanExtra("isBackgroundNoftiy", false);
        }


        // The session bean supplies the draft and the title. In a private chat a non-empty remark
        // name is preferred over the friend name.
        if (intent.hasExtra("chatSessionBean")) {
            sessionBean = (SessionBean) intent.getSerializableExtra("chatSessionBean");
            draft = sessionBean.getDraft();
            if (isGroupChat) {
                targetName = sessionBean.getGroupName();
            } else {
                targetName = StringUtils.isEmpty(sessionBean.getRemarkName()) ? sessionBean.getFriendName() : sessionBean.getRemarkName();
            }

        }

        // An explicit "targetName" extra overrides any name taken from the session bean.
        if (intent.hasExtra("targetName")) {
            targetName = intent.getStringExtra("targetName");
        }

        targetId = arrowChatBean.getTargetId();
        //当前聊的对象的id
        AppConfig appConfig = ArrowIMEngine.getInstance().getAppConfig();
        userIcon = appConfig.getUserIcon();
        userName = appConfig.getUserName();
        userId = appConfig.getUserId();


        // These are static, process-wide fields, so the most recently opened chat decides what
        // FilePathConfig reports.
        FilePathConfig.targetId = targetId;
        FilePathConfig.currentId = getCurrentUserId();
        FilePathConfig.isGroup = isGroupChat;

    }

    /**
     * The session key is built from the friend id and the group id, and one of them is always 0.
     * For example, group 42 gives getSessionKey(0, 42, TEXT) and friend 9 gives getSessionKey(9,
     * 0, TEXT).
     */
    protected void updateSessionReaded() {
        try {
            String sessionKey = SessionBufManager.getSessionKey(getFriendId(), getGroupId(), MessageFormat.TEXT);
            SessionManager.instance().updateSessionReaded(getActivity().getApplicationContext(), getCurrentUserId(), sessionKey, MessageStatus.READED);
            ArrowIMEngine.getInstance().onChatAllRead(targetId, isGroupChat);
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns targetId in a group chat and 0 otherwise. It is paired with getFriendId for the
     * queue and session lookups.
     */
    private int getGroupId() {
        if (isGroupChat)
            return targetId;
        return 0;
    }

    private int getFriendId() {
        if (!isGroupChat)
            return targetId;
        return 0;
    }

    /**
     * Builds the input view, shows queued outgoing messages, restores the draft and looks up the
     * list and tip views in the host activity's layout.
     */
    private void init() {
        chatInputView = new ChatInputView(initContext(), options);//得到粘布局内聊天控制View

        // Outgoing messages still in SendMessageQueue for this chat are shown first, so a reopened
        // screen still displays sends that are in progress.
        List<ChatInfo> chatInfos = SendMessageQueue.getInstance().getSentingMsgs(getGroupId(), getFriendId());

        chatList.addChat(ChatBeanFactory.createMessage(getActivity().getApplicationContext(), chatInfos));//将待发送的聊天记录加载上

        if (!StringUtils.isEmpty(draft)) {
            // subStringFromFlag cuts the stored draft at the full-width colon U+FF1A before the
            // text goes into the input field.
            String draftTxt = StringUtils.subStringFromFlag(draft, "\uff1a");
            chatInputView.setInputTxt(draftTxt);
        }

        panelRoot = chatInputView.getPanelLinear();
        listView = (ChatPullToRefreshListview) initContext().findViewById(R.id.listview);// 得到聊天的ListView
        // The host activity is cast to InputViewListener, so it must implement that interface or a
        // ClassCastException is thrown.
        chatInputView.Initialize(isGroupChat, (InputViewListener) initContext(), FilePathConfig.sendAudio());//初始化聊天控制  如果出录音，录音文件路径
        unreadTipsTxt = (TextView) initContext().findViewById(R.id.unreadTipsTxt);
        atTipTxt = (TextView) initContext().findViewById(R.id.atTipsTxt);
        // Tapping the unread tip clears the counter, hides the tip, restores always-scroll, marks
        // the chat read and redraws, which jumps to the newest message.
        unreadTipsTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShowUnReadTips_(false);
                unreadTipsTxt.setVisibility(View.GONE);
                listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                updateAllMessageToRead(userId, targetId, isGroupChat);
                updateAdapter();
            }
        });
    }

    //关闭@的红字。
    public void atViewGone() {
        atTipTxt.setText("");
        atTipTxt.setVisibility(View.GONE);
    }

    /**
     * Pulling down loads the next older page. A load-more at the bottom is stopped at once, so
     * nothing loads from that end.
     */
    private class XListViewCallBack implements ChatPullToRefreshListview.IXListViewListener {

        @Override
        public void onRefresh() {
            refreshListView();
        }

        @Override
        public void onLoadMore() {
            listView.stopLoadMore();
        }
    }

    private void initListViewAdapter() {
        listView.setPullLoadEnable(true);// 设置可以加载、刷新，false：设置不可以加载到顶刷新到底操作。
        listView.setXListViewListener(new XListViewCallBack());
        // ACTION_DOWN closes the emoji or extra panel and the keyboard. Returning false lets the
        // list still handle the touch and scroll.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int state = event.getAction();

                switch (state) {

                    case MotionEvent.ACTION_DOWN:
                        KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
                        isScolling = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isScolling = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                event.getAction();
                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // State 0 is SCROLL_STATE_IDLE. Coming to rest within two positions of the end
                // counts as being at the bottom; for example, with count 30 a last visible
                // position of 28 qualifies. Resting anywhere else turns the tips on and sets mode
                // 1, TRANSCRIPT_MODE_NORMAL.
                if (scrollState == 0) {
                    if (view.getLastVisiblePosition() >= (view.getCount() - 2)) {
                        updateAllMessageToRead(userId, targetId, isGroupChat);
                        unreadTipsTxt.setVisibility(View.GONE);
                        setShowUnReadTips_(false);
                        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

                    } else {
                        setShowUnReadTips_(true);
                        listView.setTranscriptMode(1);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        adapter = new ChatAdapter(getActivity());
        adapter.setChatOptions(options);
        adapter.setUploadFileProgCallBack(this);
        adapter.setChatAdapterListener(this);
        // The host activity must implement ChatAdapterCallBack. The input view receives @ taps
        // from the adapter.
        adapter.setChatAdapterCallBack((ChatAdapterCallBack) initContext());
        adapter.setAtMessageListener(chatInputView);
        adapter.setIsGroup(isGroupChat);
        // A session bean's group type is preferred. Otherwise the chat bean's group type is used
        // when that bean is present.
        if (sessionBean != null) {
            adapter.setGroupType(sessionBean.getGroupType());
        } else {
            if (arrowChatBean != null)
                adapter.setGroupType(arrowChatBean.getGroupType());
        }

        adapter.setTargetId(arrowChatBean.getTargetId());
        listView.setAdapter(adapter);
    }

    /**
     * One MessageReceiver carries the app id, user id and password from AppConfig and routes all
     * six listener roles to this fragment. It is created and registered only once.
     */
    private void initIMBroadCast() {
        if (receiver == null) {
            AppConfig appConfig = ArrowIMEngine.getInstance().getAppConfig();
            receiver = new MessageReceiver(
                    appConfig.getAppId(),
                    appConfig.getUserId(),
                    appConfig.getPassword(),
                    this, this, this, this, this, this);
            ArrowClient.registerListener(initContext(), receiver);
        }
    }

    /**
     * Each receiver is created only when it is null, so calling this again registers nothing
     * twice.
     */
    private void initRefreshReceiver() {
        if (refreshReceiver == null) {
            refreshReceiver = new RefreshReceiver(this);
            RefreshReceiverUtils.registerChatActReceiver(getActivity(), refreshReceiver);
            RefreshReceiverUtils.registerMonitorHeadsetStateBroadCast(getActivity(), refreshReceiver);
            RefreshReceiverUtils.registerPsersonInfoUpdateReceiver(getActivity(), refreshReceiver);
            RefreshReceiverUtils.registerModifyMarkNameReceiver(getActivity(), refreshReceiver);
            RefreshReceiverUtils.registerGroupNotFriendInfoUpdateReceiver(getActivity(), refreshReceiver);
            RefreshReceiverUtils.registerSendInputStateReceiver(getActivity(), refreshReceiver);
            RefreshReceiverUtils.registerSendRecordStateReceiver(getActivity(), refreshReceiver);
            refreshReplyReceiver = new RefreshReceiver(this);
            RefreshReceiverUtils.registerReplyRefreshChatReceiver(getActivity(), refreshReplyReceiver);
        }
        if (refreshBGReceiver == null) {
            refreshBGReceiver = new RefreshReceiver(this);
            RefreshReceiverUtils.registerChatSetBGMsgReceiver(getActivity(), refreshBGReceiver);
        }
    }

    /**
     * Loads up to pageSize stored records bounded by the given time and turns them into display
     * beans. Stale sends are marked FAIL and saved first.
     */
    private List<BaseChatBean> loadChatInfo(int pageSize, long lastTearchRecordTime) {
        List<BaseChatBean> messages = null;
        List<ChatInfo> list = new ArrayList<>();
        try {
            list = MessageManager.instance().LoadMessageWithLastRecord(getActivity().getApplicationContext(), targetId, lastTearchRecordTime, pageSize, isGroupChat);

            for (ChatInfo info : list) {
                // A record counts as stale when it is still SENDING, has no byte upload in
                // progress in ByteMessageManager, and is not in the send queue.
                if (info.getSendStatus() == MessageStatus.SENDING
                        && ByteMessageManager.getInstance().getFileInfo(info.getChatMessageId()) == null && !info.isInSendQueue()) {
                    switch (info.getMessageFormat()) {
                        case TEXT:
                            // A stale TEXT record becomes FAIL only if isComing is true; a stale
                            // text sent by this user stays SENDING. Stale IMAGE, AUDIO, VEDIO and
                            // FILE records always become FAIL.
                            if (!info.isInSendQueue() && info.isComing()) {
                                info.setSendStatus(MessageStatus.FAIL);
                                MessageManager.instance().saveMessage(getContext(), info);
                            }
                            break;
                        case IMAGE:
                        case AUDIO:
                        case VEDIO:
                        case FILE:
                            info.setSendStatus(MessageStatus.FAIL);
                            MessageManager.instance().saveMessage(getContext(), info);
                            break;
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.v("aa", "start _____________");
        messages = ChatBeanFactory.createMessage(getActivity(), list);
        return messages;
    }

    /**
     * Pull-to-refresh handler. It loads the page that comes before the oldest shown message, using
     * that message's send time as the bound, and puts it in front of the current rows.
     */
    private void refreshListView() {

        int pageSize = PAGE_SIZE;
        long lastTearchRecordTime = getLastRecordTime();

        BaseChatBean baseChatBean = chatList.getFirstChat();

        if (baseChatBean != null) {
            lastTearchRecordTime = baseChatBean.getSendTime();
        }

        List<BaseChatBean> messages = loadChatInfo(pageSize, lastTearchRecordTime);
        chatList.insert(0, messages);

        // The 500 ms delay lets the refresh header animate before it is stopped. The Handler is
        // bound to the calling thread's looper, and listView may already be null if the screen was
        // destroyed in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView != null)
                    listView.stopRefresh();
                updateAdapter();
            }
        }, 500);
    }

    /**
     * 处理管理员把人从群里删除
     */
    private void deleteGroupByManager(DeleteGroupMemberRequest request) {

        if (isGroupChat && request.getGroupId() == targetId) {
            if (request.getRequestType() == 1 && request.getDeleteMemberId() == userId && request.getGroupId() == targetId) {
                initContext().finish();
            } else {
                NoticeManager.clearNotifycation(request.getGroupId(), CTX);
                loadLastReceiveChat(0, request.getRequestId(), request.getGroupId(), true);
            }
        }
    }


    //收到这个人的新消息时更新自己的消息记录。
    public void updateAllMessageToRead(int currentUserId, final int targetId, final boolean isGroupChat) {
        BaseChatBean baseChatBean = chatList.getLastChat();

        if (baseChatBean == null || baseChatBean.getStatus() == MessageStatus.FAIL) {
            return;
        }
        try {
            MessageManager.instance().upDateRecvMsgReadedStatus(getActivity(), targetId, isGroupChat, MessageStatus.READED);
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
        ArrowIMEngine.getInstance().onChatAllRead(targetId, isGroupChat);

    }

    /**
     * Returns the in-memory unreadTips counter, the number shown in the tip view.
     */
    private long loadUnReadMessageCount(int currentUserId) {
        return unreadTips;
    }

    /**
     * Sends a group @ message. The content already has its names replaced by id tokens and is sent
     * as AtContent JSON. The local id is swapped for the id that sendGroupAtMessage returns, so
     * later responses can be matched to this bean.
     */
    private void sendAtMsg(int userId, int targetId, List<Integer> atIds, String content) {
        AtContent atContent = new AtContent();
        atContent.setContent(content);
        atContent.setBeAtIds(atIds);
        String sends = new Gson().toJson(atContent);

        AtChatBean message = new AtChatBean(getActivity(), false);
        message.setStatus(MessageStatus.SENDING);
        message.setUserId(userId);// 自己的userid
        message.setChatMessageId(MessageIdCreator.instance().createId());// id
        message.setUserName(userName);
        message.setComing(false);// false为自己发出去的
        message.setTargetName(targetName);
        message.setUserIcon(userIcon);
        message.setContent(atContent);
        message.setChatMessageId(SendMessageManager.sendGroupAtMessage(getActivity(), message.getChatMessageId(), targetId, sends));
        // Sending clears any unread tip before the bean is added, so the list scrolls down to show
        // the user's own message.
        onShowUnreadTipSendMessage();
        addChatBean(message);
        updateAdapter();
    }

    /**
     * The id made by MessageIdCreator goes into the send call, and the bean then takes the id the
     * call returns, which is the id the response handler matches on.
     */
    private void sendTextMsg(int userId, int targetId, String content) {
        // 发送文本消息
        TextChatBean message = new TextChatBean();
        message.setStatus(MessageStatus.SENDING);
        // 获取发送出去的文本消息
        message.setChatMessageId(MessageIdCreator.instance().createId());// id
        message.setUserId(userId);// 自己的userid
        message.setUserName(userName);
        message.setComing(false);// false为自己发出去的
        message.setTargetName(targetName);
        message.setUserIcon(userIcon);
        message.setContent(content);
        message.setChatMessageId(SendMessageManager.sendMessage(getActivity(), message.getChatMessageId(), targetId, content, isGroupChat, MessageFormat.TEXT));
        onShowUnreadTipSendMessage();
        addChatBean(message);
        updateAdapter();
    }

    public void executeSendTextMsg(int userId, int targetId, String content) {
        if (!StringUtils.isEmpty(content)) {
            List<GroupMemberBean> memberBeans = chatInputView.getAtList();
            if (memberBeans.size() > 0) {
                List<Integer> atIds = new ArrayList<>();
                for (GroupMemberBean member : memberBeans) {
                    atIds.add(member.getUserId());
                    content = content.replace("@" + member.getUserName(), "{@" + member.getUserId() + "}");
                }
                sendAtMsg(userId, targetId, atIds, content);
                memberBeans.clear();
            } else {
                sendTextMsg(userId, targetId, content);
            }
        }
    }

    /**
     * The red packet is sent as custom JSON holding the amount and the text, to the given target
     * with the given group flag. The callback saves the returned ChatInfo, but no bean is added to
     * chatList here. Empty text sends nothing.
     */
    private void executeSendRedPacketMsg(int userId, int targetId, double envelopeAmount, String envelopeContent, boolean isGroupType) {

        if (StringUtils.isEmpty(envelopeContent)) {
            return;
        }

        RedPacketChatBean message = new RedPacketChatBean();
        message.setStatus(MessageStatus.SENDING);
        message.setUserId(userId);// 自己的userid
        message.setUserName(userName);
        message.setComing(false);// false为自己发出去的
        message.setTargetName(targetName);
        message.setUserIcon(userIcon);

        RedPacketChatBean.RedPacketJsonBean jsonBean = new RedPacketChatBean.RedPacketJsonBean();
        jsonBean.setMoney(envelopeAmount);
        jsonBean.setEnvelopeContent(envelopeContent);
        Gson gson = new Gson();
        String jsonString = gson.toJson(jsonBean);
        message.setJsonBean(jsonBean);
        message.setChatMessageId(SendMessageManager.sendCustomMessage(getActivity(), userId, targetId, jsonString, isGroupType, new SendCustomMessageCallBack() {
            @Override
            public void onSendCusTomMessageCallBack(long messageId, ChatInfo chatInfo) {
                SendMessageManager.saveSendCustomChatInfo(getActivity(), chatInfo);
            }
        }));
        onShowUnreadTipSendMessage();
    }


    /**
     * The JSON is parsed into LocationContent only for display. The raw string is what gets sent,
     * as MessageFormat.LOCATION.
     */
    public void executeSendLocationMsg(int userId, int targetId, String locationJson) {

        if (!StringUtils.isEmpty(locationJson)) {
            LocationChatBean message = new LocationChatBean();
            message.setChatMessageId(MessageIdCreator.instance().createId());
            message.setStatus(MessageStatus.SENDING);
            message.setUserId(userId);// 自己的userid
            message.setUserName(userName);
            message.setComing(false);// false为自己发出去的
            message.setTargetName(targetName);
            message.setUserIcon(userIcon);
            Gson gson = new Gson();
            LocationContent locationContent = gson.fromJson(locationJson, LocationContent.class);
            message.setContent(locationContent);

            message.setChatMessageId(SendMessageManager.sendMessage(getActivity(), message.getChatMessageId(), targetId, locationJson, isGroupChat, MessageFormat.LOCATION));
            onShowUnreadTipSendMessage();
            addChatBean(message);
            updateAdapter();
        }


    }

    /**
     * Uploads a recorded audio file. The callbacks store the uploaded URL in the bean's content
     * and mark the bean FAIL on error. The bean is handed to the message handler's queue rather
     * than added to chatList directly.
     */
    public void executeSendAudio(int userId, int targetId, String path, int length) {
        // 发送声音消息
        final AudioChatBean bean = new AudioChatBean();
        // 获取发送出去的声音消息
        bean.setChatMessageId(MessageIdCreator.instance().createId());// id
        bean.setUserId(userId);// 自己的userid
        bean.setTargetName(targetName);
        bean.setUserName(userName);
        bean.setComing(false);// false为自己发出去的
        bean.setMessageFormat(MessageFormat.AUDIO);
        bean.getContent().setLength(length);
        bean.getContent().setPath(path);
        bean.setUserIcon(userIcon);
        bean.setStatus(MessageStatus.SENDING);
        long chatMessageId = bean.getChatMessageId();
        // If the fragment is detached, the bean is dropped without being sent or shown.
        if (getActivity() == null) {
            return;
        }
        SendMessageManager.sendByteMessage(getActivity().getApplicationContext(), chatMessageId, targetId, MessageFormat.AUDIO, bean.getContent().getPath(), isGroupChat, new SendByteMessageHttpCallBack.InitSendContentListener() {
            @Override
            public ContentBase createContent() {
                return bean.getContent();
            }

            @Override
            public void setUrl(String url) {
                bean.getContent().setUrl(url);
            }

            @Override
            public void onError() {
                bean.setStatus(MessageStatus.FAIL);
            }
        });
        onShowUnreadTipSendMessage();
        bean.setChatMessageId(chatMessageId);
        handler.addMessageToQueueEnd(bean);
    }

    /**
     * Returns false for an empty path list or for any format other than FILE or VEDIO. Each
     * existing file gets its own bean and its own byte send, and all beans are queued together
     * after the loop.
     */
    private boolean executeSendMutipleFile(int userId, int targetId, List<String> paths, MessageFormat messageFormat) {

        if (CollectionUtils.isEmpty(paths)) {
            return false;
        }
        if (messageFormat != MessageFormat.FILE && messageFormat != MessageFormat.VEDIO) {
            return false;
        }

        List<BaseChatBean> messageList = new ArrayList<BaseChatBean>();
        for (String path : paths) {

            File file = new File(path);
            // A missing file shows a toast and ends the loop. Beans built for earlier paths are
            // still sent and queued, and the method returns true.
            if (!file.exists()) {
                ToastUtils.showLong(initContext(), "文件不存在!");
                break;
            } else {
                FileChatParentBean bean = null;
                // A file bean records the length, name and path. A video bean records only the
                // path.
                if (messageFormat == MessageFormat.FILE) {
                    bean = new FileChatBean();
                    FileContent fileContent = ((FileChatBean) bean).getContent();
                    fileContent.setLength(file.length());
                    fileContent.setFileName(file.getName());
                    fileContent.setPath(file.getPath());
                } else if (messageFormat == MessageFormat.VEDIO) {
                    bean = new VedioChatBean();
                    ((VedioChatBean) bean).getContent().setPath(file.getPath());
                }
                if (bean != null) {
                    bean.setStatus(MessageStatus.SENDING);
                    bean.setMessageFormat(messageFormat);
                    file.length();
                    bean.setComing(false);
                    bean.setTargetId(targetId);
                    bean.setSendTime(bean.getSendTime());
                    bean.setTargetName(targetName);
                    bean.setUserId(userId);
                    bean.setUserName(userName);
                    bean.setUserIcon(userIcon);
                    bean.setChatMessageId(MessageIdCreator.instance().createId());
                    messageList.add(bean);
                    // A final copy is needed so the callback can mark this particular bean FAIL.
                    // The upload URL is not written back for these beans.
                    final FileChatParentBean fileBean = bean;
                    SendMessageManager.sendByteMessage(getContext().getApplicationContext(), bean.getChatMessageId(), targetId, bean.getMessageFormat(), path, isGroupChat, new SendByteMessageHttpCallBack.InitSendContentListener() {

                        @Override
                        public ContentBase createContent() {
                            return fileBean.getContentBase();
                        }

                        @Override
                        public void setUrl(String url) {

                        }

                        @Override
                        public void onError() {
                            fileBean.setStatus(MessageStatus.FAIL);
                        }
                    });


                }

            }
        }
        onShowUnreadTipSendMessage();
        handler.addMessageToQueue(messageList, false);
        return true;
    }

    /**
     * Sets the bean back to SENDING, resends its text under the same message id, adds it to
     * chatList again and redraws.
     */
    private void executeResendTxtMessage(TextChatBean chatBean) {
        if (chatBean == null) {
            return;
        }
        chatBean.setStatus(MessageStatus.SENDING);
        SendMessageManager.reSendMessage(getActivity().getApplicationContext(), chatBean.getChatMessageId(), userId, targetId, chatBean.getContent().getContent(), isGroupChat);
        chatList.addChat(chatBean);
        updateAdapter();
    }

    /**
     * Rebuilds the @ payload from the bean's content and resends it to the group under the same
     * id. No exception handling wraps this call.
     */
    private void executeResendMessage(AtChatBean chatBean) {
        if (chatBean == null) {
            return;
        }
        chatBean.setStatus(MessageStatus.SENDING);

        SendMessageManager.reSendGroupAtMessage(CTX.getApplicationContext(), chatBean.getChatMessageId(), userId, targetId, chatBean.getContent().createSendContent());
        chatList.addChat(chatBean);
        updateAdapter();
    }

    /**
     * Resends the audio file under the same id, using a fresh AudioContent copied from the bean's
     * length and path. The status is changed here only by onError, which sets FAIL.
     */
    private void executeResendAudioMessage(final AudioChatBean audioChatBean) {
        if (audioChatBean == null) {
            return;
        }


        SendMessageManager.reSendByteMessage(getActivity().getApplicationContext(), audioChatBean.getChatMessageId(), targetId, audioChatBean.getContent().getPath(), audioChatBean.getMessageFormat(), isGroupChat, new SendByteMessageHttpCallBack.InitSendContentListener() {
            @Override
            public ContentBase createContent() {
                AudioContent audioContent = new AudioContent();
                audioContent.setLength(audioChatBean.getContent().getLength());
                audioContent.setPath(audioChatBean.getContent().getPath());
                return audioContent;
            }

            @Override
            public void setUrl(String url) {
                audioChatBean.getContent().setUrl(url);
            }

            @Override
            public void onError() {
                audioChatBean.setStatus(MessageStatus.FAIL);
            }
        });


    }

    /**
     * Re-uploads the compressed image file. The content sent is a copy of the compressed, original
     * and thumbnail paths plus the URL. A new URL is stored through getFileContent.
     */
    private void executeResendImageMessage(final ImageChatBean imageChatBean) {
        if (imageChatBean == null) {
            return;
        }


        SendMessageManager.reSendByteMessage(getActivity().getApplicationContext(), imageChatBean.getChatMessageId(), targetId, imageChatBean.getImageContent().getComparessPath(), imageChatBean.getMessageFormat(), isGroupChat, new SendByteMessageHttpCallBack.InitSendContentListener() {
            @Override
            public ContentBase createContent() {
                ImageContent imageContent = imageChatBean.getImageContent();
                ImageContent content = new ImageContent();
                content.setComparessPath(imageContent.getComparessPath());
                content.setUrl(imageContent.getUrl());
                content.setPath(imageContent.getPath());
                content.setThumbPath(imageContent.getThumbPath());
                return content;
            }

            @Override
            public void setUrl(String url) {
                imageChatBean.getFileContent().setUrl(url);
            }

            @Override
            public void onError() {
                imageChatBean.setStatus(MessageStatus.FAIL);
            }
        });
    }

    @Override
    public void onResume() {
        // The adapter is resumed before super.onResume, and it is paused in onStop, which covers
        // audio playback started from the list.
        adapter.onResume();

        super.onResume();

    }

    @Override
    public void onStop() {
        adapter.onPause();
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Chooses the per-chat cache directory from the user id, "g" or "s" for group or single chat,
     * the target id and the media type.
     */
    private String getCachePath(MessageFormat imageType) {
        String chatType = isGroupChat ? "g" : "s";
        return ArrowIMFileCachePathConfig.getCatheFilePath(userId, chatType, targetId, imageType);
    }

    /**
     * Request code 7001 is the camera result. When it is OK, the photo at the cache path plus the
     * temp file name is queued and then sent on an ImageSendThread. RELAY_MESSAGE replaces the
     * list with the newest page.
     */
    public void onActResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 7001) {//拍照返回
            initContext();
            if (resultCode == Activity.RESULT_OK) {
                String path = getCachePath(MessageFormat.IMAGE) + "/" + localTempImageFileName;
                ImageChatBean chatBean = createImageChatBean(path);
                handler.addMessageToQueueEnd(chatBean);
                ImageSendThread send = new ImageSendThread(new ArrayList<ImageChatBean>(), getContext());
                send.getImages().add(chatBean);
                send.start();
            }
        } else if (requestCode == RELAY_MESSAGE) {
            chatList.setData(loadChatInfo(PAGE_SIZE, createCurrentTime()));
            updateAdapter();
        }
    }

    /**
     * Back on key-up is consumed only while the input panel is visible, and it closes the panel
     * and the keyboard. Returning false leaves the key to the host.
     */
    public boolean ondispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && panelRoot.getVisibility() != View.GONE) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
            return true;
        }
        return false;
    }

    /**
     * The volume keys are consumed and passed to the adapter. Any other key returns false.
     */
    public boolean onActKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            adapter.volumeUp();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            adapter.volumeDown();
            return true;
        }
        return false;
    }

    /**
     * Any exception during a resend marks the bean FAIL and redraws it, so the retry state stays
     * visible.
     */
    @Override
    public void reSendTextMessage(int position, final TextChatBean bean) {
        try {
            executeResendTxtMessage(bean);
        } catch (Exception e) {
            e.printStackTrace();
            bean.setStatus(MessageStatus.FAIL);
            updateAdapter();
        }
    }

    @Override
    public void reSendAudioMessage(int position, final AudioChatBean bean) {
        try {
            executeResendAudioMessage(bean);
        } catch (Exception e) {
            e.printStackTrace();
            bean.setStatus(MessageStatus.FAIL);
            updateAdapter();
        }
    }

    @Override
    public void reSendImageMessage(int position, final ImageChatBean bean) {
        try {
            executeResendImageMessage(bean);
        } catch (Exception e) {
            e.printStackTrace();
            bean.setStatus(MessageStatus.FAIL);
            updateAdapter();
        }
    }

    @Override
    public void reSendAtMessage(int position, AtChatBean bean) {
        executeResendMessage(bean);
    }

    /**
     * Removes the row from chatList without a redraw, unlike onDelChatMsg.
     */
    @Override
    public void deleteMessage(long id) {
        chatList.remove(id);
    }

    @Override
    public void onImageLoadSuccess(long messageId) {
        // Jumps only if the user has not touched the list. After 200 ms, and only while unread
        // tips are off, it selects the last row on the UI thread. While the list is being scrolled, it
        // only switches to normal transcript mode (1).
        if (!isScolling) {
            if (chatList.getLastChat() != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowUnReadTips_()) {
                            return;
                        }

                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // setSelection(count) targets the last row, counting the pull
                                    // header at position 0.
                                    listView.setSelection(adapter.getCount());
                                }
                            });
                        }
                    }
                }, 200);
            }

        } else {
            listView.setTranscriptMode(1);
        }
    }

    @Override
    public void onCleanChatMsg() {
        // Empties the shown list only. What gets deleted in the database is decided by whoever
        // sends this broadcast.
        chatList.clear();
        updateAdapter();
    }

    @Override
    public void onDelChatMsg(long messageId) {
        chatList.remove(messageId);
        updateAdapter();
    }

    /**
     * walletJobId is used as the send target.
     */
    @Override
    public void onSendRedPacket(int walletJobId, boolean isGroup, double envelopeAmount, String envelopeContent) {
        executeSendRedPacketMsg(userId, walletJobId, envelopeAmount, envelopeContent, isGroup);
    }

    /**
     * Builds an outgoing image bean marked SENDING with a fresh id. The compression and upload are
     * left to ImageSendThread.
     */
    private ImageChatBean createImageChatBean(String path) {
        ImageChatBean bean = new ImageChatBean();
        bean.setChatMessageId(MessageIdCreator.instance().createId());
        bean.setStatus(MessageStatus.SENDING);
        bean.setMessageFormat(MessageFormat.IMAGE);
        bean.setUserId(userId);// 自己的userid
        bean.setTargetId(targetId);
        bean.setGroup(isGroupChat);
        bean.getImageContent().setPath(path);
        bean.setComing(false);// false为自己发出去的
        bean.setTargetName(targetName);
        bean.setUserName(userName);
        bean.setUserIcon(userIcon);
        return bean;
    }

    /**
     * The same beans go into two lists: one typed for ImageSendThread, one typed for the handler's
     * queue. They are queued for display before the thread starts sending.
     */
    @Override
    public void onChatChooseImageCallBack(List<String> paths) {
        if (CollectionUtils.isEmpty(paths)) {
            return;
        }
        List<ImageChatBean> list = new ArrayList<>();
        List<BaseChatBean> imageChatBeans = new ArrayList<BaseChatBean>();
        for (String path : paths) {
            ImageChatBean chatBean = createImageChatBean(path);
            list.add(chatBean);
            imageChatBeans.add(chatBean);
        }
        handler.addMessageToQueue(imageChatBeans, false);
        new ImageSendThread(list, getContext()).start();
    }

    /**
     * An empty or null JSON string sends nothing.
     */
    @Override
    public void onChatChooseLocationCallBack(String json) {
        if (StringUtils.isEmpty(json)) {
            return;
        }
        if (StringUtils.isEmpty(json)) {
            return;
        }
        executeSendLocationMsg(userId, targetId, json);

    }

    /**
     * A single existing video goes through the multi-file path as VEDIO. A path that does not
     * exist shows a toast, and an empty path does nothing.
     */
    @Override
    public void onChatChooseVideoCallBack(String path) {
        if (!StringUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                List<String> list = new ArrayList<String>();
                list.add(path);
                executeSendMutipleFile(userId, targetId, list, MessageFormat.VEDIO);
            } else {
                ToastUtils.showShort(getActivity(), "视频文件路径错误!");
            }
        }
    }


    @Override
    public void onChatChooseFileCallBack(List<String> paths) {
        if (CollectionUtils.isEmpty(paths)) {
            return;
        }
        executeSendMutipleFile(userId, targetId, paths, MessageFormat.FILE);
    }

    /**
     * Starts the byte upload for a file bean that the adapter asks for, under the bean's existing
     * id. The method is synchronized on the fragment, so concurrent adapter requests run one at a
     * time.
     */
    @Override
    public synchronized void upLoadFileProgress(final FileChatParentBean bean) {

        long chatMessageId = bean.getChatMessageId();
        SendMessageManager.sendByteMessage(getActivity().getApplicationContext(), chatMessageId, targetId, bean.getMessageFormat(), bean.getFileContent().getPath(), isGroupChat, new SendByteMessageHttpCallBack.InitSendContentListener() {
            @Override
            public ContentBase createContent() {
                return bean.getContentBase();
            }

            @Override
            public void setUrl(String url) {
                bean.getFileContent().setUrl(url);
            }

            @Override
            public void onError() {
                bean.setStatus(MessageStatus.FAIL);
            }
        });

        bean.setChatMessageId(chatMessageId);
    }

    @Override
    public void onFriendMarkNameCallback() {
        // The remark name is read for this user and the target, and it is sent as the new title.
        int myId = ArrowIMEngine.getInstance().getAppConfig().getUserId();
        String remarkName = ArrowIMCommonMethods.getRemarkName(getActivity().getApplicationContext(), myId, targetId);

        // Only private chats retitle here. An empty remark name falls back to the user name.
        if (!isGroupChat) {
            if (StringUtils.isEmpty(remarkName)) {
                try {
                    UserDbInfo userInfo = UserLoadManager.getInstance().getUserInfo(getActivity(), getCurrentUserId(), targetId);
                    if (userInfo != null) {
                        remarkName = userInfo.getUserName();
                    }
                } catch (ServiceNotBindException e) {
                    e.printStackTrace();
                }
            }
            Message msg = new Message();
            msg.what = INIT_TOP_BAR_NAME;
            msg.obj = remarkName;
            initHandler.sendMessage(msg);
        }
    }

    /**
     * Messages sent by the updated user get the new icon and name on the sender side. Messages
     * addressed to that user get them on the target side.
     */
    @Override
    public void onUpdateUserInfoRequest(UserInfoUpdateRequest userInfoUpdateRequest) {

        List<BaseChatBean> baseChatBeen = chatList.getList();
        for (BaseChatBean chatBean : baseChatBeen) {
            if (chatBean.getUserId() == userInfoUpdateRequest.getSourceId()) {
                chatBean.setUserIcon(userInfoUpdateRequest.getSourceIcon());
                chatBean.setUserName(userInfoUpdateRequest.getSourceName());
            } else if (chatBean.getTargetId() == userInfoUpdateRequest.getSourceId()) {
                chatBean.setTargetIcon(userInfoUpdateRequest.getSourceIcon());
                chatBean.setTargetName(userInfoUpdateRequest.getSourceName());
            }
        }

        updateAdapter();
    }

    @Override
    public void onUpdateGroupInfoRequest(ModifyGroupInfoRequest modifyGroupInfoRequest) {

        // getGroupId is 0 outside group chats, and the second check requires a group chat, so only
        // this group's changes are applied.
        if (modifyGroupInfoRequest != null && getGroupId() == modifyGroupInfoRequest.getGroupId()) {
            if (isGroupChat && modifyGroupInfoRequest.getGroupId() == targetId) {
                if (!StringUtils.isEmpty(modifyGroupInfoRequest.getGroupName())) {
                    Message msg = new Message();
                    msg.what = INIT_TOP_BAR_NAME;
                    msg.obj = modifyGroupInfoRequest.getGroupName();
                    initHandler.sendMessage(msg);

                }
                // Appends the newest stored record, which can be the change notice, then writes
                // the new group name and icon into every shown bean.
                List<BaseChatBean> list = loadChatInfo(1, createCurrentTime());
                chatList.addChat(list);
                List<BaseChatBean> baseChatBeen = chatList.getList();
                for (BaseChatBean chatBean : baseChatBeen) {
                    chatBean.setGroupIcon(modifyGroupInfoRequest.getGroupIcon());
                    chatBean.setGroupName(modifyGroupInfoRequest.getGroupName());
                }

                updateAdapter();
            }
        }
    }

    @Override
    public void onDeleteFriendRequest(DeleteFriendsRequest deleteFriendsRequest) {
        // The screen closes only when the remover is this chat's friend and the removed user is
        // this user.
        if (deleteFriendsRequest.getTargetId() == getCurrentUserId()) {
            if (deleteFriendsRequest.getSourceId() == targetId) {
                getActivity().finish();
            }
        }
    }

    /**
     * Does nothing once the adapter is gone after onDestroy. The data is set on the calling
     * thread, and the notify and the first jump run on the UI thread.
     */
    private void updateAdapter() {
        if (adapter == null) {
            return;
        }
        adapter.setData(chatList.getList());
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                if (isfirst && adapter.getCount() > 0) {
                    listView.setSelection(adapter.getCount() - 1);
                    isfirst = false;
                }
            }
        });

    }

    /**
     * Appends one stored record found by message id, but only if the event belongs to this chat
     * and to the same chat kind. The session is then marked read and the list redrawn.
     */
    private void loadLastReceiveChat(long time, long messageId, int tagId, boolean isGroup) {
        // 调用显示最后一条消息离线消息
        if (targetId == tagId && isGroupChat == isGroup) {
            try {
                ChatInfo chatInfo = MessageManager.instance().LoadMessageWithMessageId(getContext(), time, messageId);
                BaseChatBean chatBean = chatInfo == null ? null : ChatBeanFactory.createMessage(getContext(), chatInfo);
                if (chatBean != null) {
                    chatList.addChat(chatBean);
                    updateSessionReaded();
                    updateAdapter();
                }
            } catch (ServiceNotBindException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the send time of the newest shown message, or createCurrentTime when the list is
     * empty or reading it throws.
     */
    private long getLastRecordTime() {
        try {
            BaseChatBean baseChatBean = chatList.getLastChat();
            if (baseChatBean != null) {
                return baseChatBean.getSendTime();
            }
        } catch (Exception e) {

        }
        return createCurrentTime();
    }

    /**
     * Appends the stored group notice for the request when it concerns this group.
     */
    @Override
    public void onAllowOrDisallowInvitedToGroupRequest(AllowOrDisallowInvitedToGroupRequest2 request) {
        loadLastReceiveChat(0, request.getRequestId(), request.getGroupId(), true);
    }

    @Override
    public void onAllowOrDisallowUserAddedToGroupRequest(AllowOrDisallowUserAddedToGroupRequest request) {
        loadLastReceiveChat(0, request.getRequestId(), request.getGroupId(), true);
    }

    @Override
    public void onDeleteGroupMemberRequest(DeleteGroupMemberRequest request) {
        deleteGroupByManager(request);
    }

    /**
     * Closes the screen when the deleted group's id matches this chat's target id.
     */
    @Override
    public void onDeleteGroupRequest(DeleteGroupRequest request) {
        if (request.getGroupId() == targetId) {
            initContext().finish();
        }
    }

    @Override
    public void onRefreshChatCallback() {

        // Nothing is added when no record is loaded. The newest record is appended when no message
        // is shown, or when its server id differs from the last shown message's id.
        List<BaseChatBean> list = loadChatInfo(1, createCurrentTime());
        // Compares the newest record's server id with the last shown bean's message id. If they
        // are equal, the record is already shown.
        List<BaseChatBean> baseChatBeen = chatList.getList();
        //判断找到服务器上最新的聊天记录是不是刚刚找到本地记录里头的聊天，如果不是存，是就不存了。
        if (!list.isEmpty() && (baseChatBeen.isEmpty() || list.get(list.size() - 1).getChatServerMessageId() != baseChatBeen.get(baseChatBeen.size() - 1).getChatMessageId())) {
            chatList.addChat(list.get(list.size() - 1));
            updateAdapter();
        }

    }

    /**
     * false marks this as a private-chat response for the message handler.
     */
    @Override
    public void onSendMessageResponse(SendMessageResponse request) {
        LogUtils.v("Chat", "onSendMessageResponse result " + (request.getResult() == 0) + " SendMessageRequestId " + request.getSendMessageRequestId() + " serverMessageId" + request.getMessageId());
        handler.processMessageResponse(request, false);
    }

    /**
     * Reloads the newest page and takes userIcon from the last loaded bean, so later outgoing
     * beans use that icon.
     */
    @Override
    public void onPersonInfoUpDateCallBack() {
        chatList.clear();
        chatList.setData(loadChatInfo(PAGE_SIZE, createCurrentTime()));
        BaseChatBean baseChatBean = chatList.getLastChat();
        if (baseChatBean != null) {
            userIcon = baseChatBean.getUserIcon();
        }

        updateAdapter();
    }

    /**
     * Marks the chat read before the reload, then replaces the list with the newest page.
     */
    @Override
    public void onRefreshReplyChatCallback() {
        updateAllMessageToRead(userId, targetId, isGroupChat);
        chatList.clear();
        chatList.setData(loadChatInfo(PAGE_SIZE, createCurrentTime()));
        updateAdapter();
    }

    @Override
    public void onChatRecallCallBcak() {

    }

    @Override
    public void onSessionReadStatusUpdateCallBack() {

    }

    @Override
    public void onSendGroupMessageResponse(SendGroupMessageResponse response) {
        // true marks this as a group-chat response for the message handler.
        handler.processMessageResponse(response, true);
    }

    @Override
    public void onGetGroupInfoResponse(SendGetGroupInfoResponse response) {

    }

    @Override
    public void onGetUserInfoResponse(SendGetUserInfoResponse response) {

    }

    @Override
    protected boolean isInvalidateView() {
        return false;
    }

    /**
     * Accepts a message in either direction between this user and the friend. For example, with
     * userId 5 and targetId 9, the pairs (5, 9) and (9, 5) match.
     */
    @Override
    public void onReceiveMessage(SendMessageRequest request) {
        if ((request.getUserId() == userId && request.getSourceId() == targetId) || (request.getUserId() == targetId && request.getSourceId() == userId)) {
            updateSessionReaded();
            if (isShowCustomJson || request.getMessageFormat() != MessageFormat.CUSTOM_JSON) {
                BaseChatBean message = ChatBeanFactory.createMessage(initContext(), request);
                if (message != null) {
                    chatList.addChat(message);
                    {
                        // With the tips off, the message scrolls into view and is marked read.
                        // With the tips on, the counter grows and is shown, and the list stays in
                        // normal mode.
                        if (!isShowUnReadTips_()) {
                            unreadTipsTxt.setVisibility(View.GONE);
                            listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                            updateAllMessageToRead(userId, targetId, false);
                        } else {
                            unreadTipsTxt.setVisibility(View.VISIBLE);
                            unreadTips++;
                            unreadTipsTxt.setText("" + loadUnReadMessageCount(userId));
                            listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                        }
                    }
                    updateAdapter();
                }
            }
        }
    }

    /**
     * Sending while the unread tip is showing dismisses it, restores always-scroll and marks the
     * chat read.
     */
    private void onShowUnreadTipSendMessage() {
        if (isShowUnReadTips_()) {
            setShowUnReadTips_(false);
            unreadTipsTxt.setVisibility(View.GONE);
            listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            updateAllMessageToRead(userId, targetId, isGroupChat);
        }
    }

    @Override
    public void onReceiveGroupMessage(SendGroupMessageRequest request) {
        // Accepts group messages to this group where this user appears as either the user id or
        // the source id.
        if ((request.getUserId() == userId && request.getGroupId() == targetId) || (request.getSourceId() == userId && request.getGroupId() == targetId)) {
            updateSessionReaded();
            boolean isAtMessage = request.getMessageFormat() == MessageFormat.AT;
            if (isShowCustomJson || request.getMessageFormat() != MessageFormat.CUSTOM_JSON) {
                BaseChatBean message = ChatBeanFactory.createMessage(initContext(), request);
                if (message == null) {
                    return;
                }
                chatList.addChat(message);
                {
                    if (!isShowUnReadTips_()) {
                        unreadTipsTxt.setVisibility(View.GONE);
                        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                        updateAllMessageToRead(userId, targetId, true);
                    } else {
                        unreadTipsTxt.setVisibility(View.VISIBLE);
                        unreadTips++;
                        unreadTipsTxt.setText("" + loadUnReadMessageCount(userId));
                        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                    }
                }
                updateAdapter();
            }
        }
    }

    @Override
    public void onChatAllRead(int targetId, boolean isGroup) {

    }

    @Override
    public void onSessionDeleteCallBack() {

    }

    @Override
    public void onSessionUpdateCallBack() {
    }

    /**
     * Returns 0. Every initial, relay and refresh reload passes it as the time bound to
     * loadChatInfo, and getLastRecordTime returns it for an empty list.
     */
    private long createCurrentTime() {
        return 0L;
    }

    /**
     * Reads the background record on a new thread. A friend chat queries with (targetId, 0) and a
     * group chat with (0, targetId). The result is posted to initHandler, which handles it on that
     * Handler's own thread.
     */
    public void initBgImg() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                ChatBGImageDbInfo info;
                if (isGroupChat) {
                    info = ChatBGImageDBManager.instance().loadChatBgImage(getActivity().getApplicationContext(), getCurrentUserId(), 0, targetId);
                } else {
                    info = ChatBGImageDBManager.instance().loadChatBgImage(getActivity().getApplicationContext(), getCurrentUserId(), targetId, 0);
                }
                String path = null;
                // No record, or a record set to the default background, gives an empty path.
                if (info != null && !info.isChooiseDefaultBg()) {
                    path = info.getChatBgImagePath();
                } else {
                    path = "";
                }
                Message msg = new Message();
                msg.what = INIT_BG;
                msg.obj = path;
                initHandler.sendMessage(msg);
            }
        }).start();

    }

    @Override
    public void onLeftClick(View v) {
        // Screens opened from a background notification ask for a session list refresh before the
        // normal back handling.
        if (isBackgroundNotify) {
            RefreshReceiverUtils.sendUpdateSessionList(getActivity());
        }
        super.onLeftClick(v);

    }


    @Override
    public void onDestroy() {

        // Marks the chat read, saves the input text as a draft and releases the adapter. An
        // exception here is printed, and the listener teardown below still runs.
        try {
            updateSessionReaded();
            ChatDraftManager.saveDraft(getActivity().getApplicationContext(), chatInputView.getInputTxt(), getCurrentUserId(), targetId, isGroupChat);
            adapter.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unregisters the IM receiver and all three broadcast receivers, stops audio and unbinds
        // the service before the views are released.
        ArrowClient.unRegisteListener(getActivity(), receiver);
        RefreshReceiverUtils.unRegisterRefreshReceiver(getActivity(), refreshReceiver);
        RefreshReceiverUtils.unRegisterRefreshReceiver(getActivity(), refreshBGReceiver);
        RefreshReceiverUtils.unRegisterMonitorHeadsetStateReceiver(getActivity(), refreshReceiver);
        RefreshReceiverUtils.unRegisterRefreshReceiver(getActivity(), refreshReplyReceiver);
        AudioPlayer.getInstance().destroyMediaPlayer();
        ArrowClient.unBindService(getActivity());

        if (bgBitmap != null)
            bgBitmap.recycle();
        adapter.onDestroy();
        adapter = null;

        listView.setXListViewListener(null);
        listView = null;

        super.onDestroy();
    }


    @Override
    public void onMonitorHeadsetExtractCallBack() {
        adapter.setSpeakerphoneOn(true);
    }

    @Override
    public void onMonitorHeadsetInsertCallBack() {
        adapter.setSpeakerphoneOn(false);
    }

    @Override
    protected Activity initContext() {
        return getActivity();
    }

    @Override
    public void onChatBgSetCallBack() {
        initBgImg();
    }

    /**
     * Appends to chatList without redrawing; callers call updateAdapter themselves.
     */
    public void addChatBean(BaseChatBean bean) {
        chatList.addChat(bean);
    }

    @Override
    public void onGroupNotFriendInfoUpDateCallBack() {
        chatList.clear();
        // chatList was just cleared, so getLastRecordTime returns createCurrentTime here.
        chatList.setData(loadChatInfo(PAGE_SIZE, getLastRecordTime()));
        updateAdapter();
    }


    /**
     * Input type 2 reports the recording state to the friend. The typing callback below uses type
     * 1.
     */
    @Override
    public void onSendRecordStateCallBack(int actionType) {
        SendInputStateRequest sendInputStateRequest = new SendInputStateRequest();
        sendInputStateRequest.setInputType(2);
        sendInputStateRequest.setActionType(actionType);
        sendInputStateRequest.setTargetId(targetId);
        sendInputStateRequest.setUserId(userId);
        sendInputStateRequest.setDateTime(System.currentTimeMillis());
        try {
            ArrowClient.sendMessage(sendInputStateRequest);
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the typing state to the target with the current time.
     */
    @Override
    public void onSendInputStateCallBack(int actionType) {
        SendInputStateRequest sendInputStateRequest = new SendInputStateRequest();
        sendInputStateRequest.setInputType(1);
        sendInputStateRequest.setActionType(actionType);
        sendInputStateRequest.setTargetId(targetId);
        sendInputStateRequest.setUserId(userId);
        sendInputStateRequest.setDateTime(System.currentTimeMillis());
        try {
            ArrowClient.sendMessage(sendInputStateRequest);
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onReceiveInputState(SendInputStateRequest sendInputStateRequest) {
    }

    @Override
    public void onReceiveOwnGroupAndFriendIdsRequest(ReceiveOwnFriendAndGroupRequest request) {


    }

    /**
     * A change of group creator replaces the list with the newest page from the database.
     */
    @Override
    public void onGroupCreaterUpdateRequest(SendGroupCreaterUpdateRequest request) {

        chatList.clear();
        chatList.setData(loadChatInfo(PAGE_SIZE, createCurrentTime()));
        updateAdapter();
    }

    @Override
    public void onAddFriendsRequest(AddFriendsRequest request) {

    }

    @Override
    public void onAddFriendsResponse(AddFriendsResponse request) {

    }

    @Override
    public void onResultOfAddFriendsRequest(ResultOfAddFriendsRequest request) {

    }

    @Override
    public void onResultOfAddFriendsResponse(ResultOfAddFriendsResponse request) {

    }

    @Override
    public void onReceiveGroupInfoRequest(ReceiveGroupInfoRequest request) {

    }

    @Override
    public void onChatBgCallBack(List<String> paths) {

    }

    @Override
    public void onAddGroupMembersRequest(AddGroupMemberRequest request) {

    }

    @Override
    public void onAllowOrDisallowInvitedToGroupResponse(AllowOrDisallowInvitedToGroupResponse2 request) {

    }

    @Override
    public void onAllowOrDisallowUserAddedToGroupResponse(AllowOrDisallowUserAddedToGroupResponse request) {

    }

}
