/*
 * Runs the receiving side of a shared whiteboard: the user is either shown an invitation to accept
 * or refuse, or, when the intent says so, joined straight away. Once joined, the activity starts a
 * call timer and a background heartbeat loop, and it listens for custom IM messages. Each draw
 * message carries JSON describing a page. The zip of page images it names is downloaded and
 * unpacked once per URL, and the current page is drawn with the received strokes and text on top.
 * The fields jsonBean, downFileUrl and unZipPath carry that state between the message callback,
 * the download callbacks and the handler.
 */
package com.ralrebex.im.module.whiteboard;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ArrowIMCustomMessageListener;
import com.belritia.arrow.core.MessageReceiver;
import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.message.ClientSendCustomMessageResponse;
import com.belritia.arrow.core.message.CustomMessagePushRequest;
import com.belritia.arrow.core.message.ServerSendCustomMessageRequest;
import com.belritia.arrow.utils.BytesUtils;
import com.belritia.im.kit.common.config.FilePathConfig;
import com.belritia.im.kit.common.config.StringConfig;
import com.belritia.im.kit.common.dialog.ProgressAlertDialog;
import com.belritia.im.kit.common.dialog.permission.ApplyPermissions;
import com.belritia.im.kit.http.BaseResult;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.managers.GroupLoadManager;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.LogUtils;
import com.belritia.im.kit.utils.PermissionsCheckerUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.roundimageview.RoundedImageView;
import com.google.gson.Gson;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.whiteboard.bean.BaseChatroomRequest;
import com.ralrebex.im.module.whiteboard.bean.CMDDrawLine;
import com.ralrebex.im.module.whiteboard.bean.CMDDrawText;
import com.ralrebex.im.module.whiteboard.bean.ChatroomHeartBeatsBean;
import com.ralrebex.im.module.whiteboard.bean.DrawCMDResult;
import com.ralrebex.im.module.whiteboard.bean.DrawJsonBean;
import com.ralrebex.im.module.whiteboard.bean.ExitChatoomRequest;
import com.ralrebex.im.module.whiteboard.bean.InvitationOfJoinChatroomRequest;
import com.ralrebex.im.module.whiteboard.bean.JoinWhiteBoardRoomRequest;
import com.ralrebex.im.module.whiteboard.bean.RefuseJoinChatroomRequest;
import com.ralrebex.im.module.whiteboard.bean.SendMessageManger;
import com.ralrebex.im.module.whiteboard.utils.ImageUtils;
import com.ralrebex.im.module.whiteboard.view.DrawReceiveView;
import com.ralrebex.im.utils.ZipUtils;
import com.ralrebex.sipua.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class WhiteBoardReceiveAct extends BaseActivity implements ArrowIMCustomMessageListener {

    private ImageView refuseImg;
    private ImageView acceptImage, highVolumeImg, microphoneImg, refuseImgReceiveShow;
    private RoundedImageView groupHeadImge;
    private TextView groupNameTxt;
    private TextView inviteTxt;
    private TextView chatMemTxt;
    private Chronometer timeChr;
    private RelativeLayout receiveCallRelative, receiveShowRelative, reloadRelative;
    private FrameLayout receiveShowFrame;
    private RecyclerView imageRecyclerView;
    private AudioManager audioManager;
    private ImageView backgroundImg;
    private boolean isSilent = false;
    private boolean isMicrophone = true;
    private boolean isShowreceiveRelative = true;
    private TextView reloadText;
    private DrawJsonBean jsonBean;
    private String downFileUrl = "";
    private String unZipPath = "";
    /**
     * Static, so initString replaces it for every instance with the localized text; the download
     * dialog prefixes percentages with it.
     */
    private static String LOADING = "正在加载...";
    private LinearLayout processLinear;//绘制图片的地方。

    /**
     * Milliseconds the heartbeat thread sleeps between sends.
     */
    private static final int BEAT_TIME = 5000;//心跳时间
    /**
     * Volatile because the heartbeat thread reads it in its loop while onDestroy clears it on the
     * main thread; clearing it ends the loop after the current sleep.
     */
    private volatile boolean flag = true;
    /**
     * Handler message codes; each case in handleMessage touches views, so work from other threads
     * is routed through these.
     */
    private static final int CREATE_USER_EXIT_SHOW = 1;
    private static final int SHOW_RELOAD_LAYOUT = 2;
    private static final int SHOW_PPT = 3;
    private static final int HIDE_RELOAD_LAYOUT = 4;
    private MessageReceiver receiver;
    /**
     * True when the intent asks to join immediately instead of showing the invitation screen.
     */
    private boolean isShow;
    private int imGroupId;
    private long roomId;
    private int innviteId;
    private String whiteBoradUrl;
    private int screenHeight, screenWidth;
    private List<String> iconsList = new ArrayList<>();
    /**
     * Zero-based page index taken from the latest draw bean; it picks both the background image
     * and the page label.
     */
    private short currentPageIndex;
    private boolean isGroup;
    private TextView whiteBoardPageNum;
    private ProgressAlertDialog progressAlertDialog;
    /**
     * Holds the body of a draw message that arrived before the join succeeded, so it can be shown
     * right after joining. Only the latest such body is kept.
     */
    private String firstMessageContent;

    @Override
    protected int getContentViewID() {
        return R.layout.chat_white_board_receive_act;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initString();
        // The window flags are set before super.initView, so they are in place before the base
        // class sets up the content.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        //锁屏时显示并点亮屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED + WindowManager.LayoutParams
                .FLAG_TURN_SCREEN_ON);
        super.initView(savedInstanceState);
        getScreenHeightWidth();
        ArrowClient.bindService(CTX, null);
        initViewById();
        // Must be read before initIntent, because in join-immediately mode initIntent posts the
        // join request to this URL at once.
        whiteBoradUrl = ArrowIMEngine.getInstance().getAppConfig().getUserDataHttpUrl();
        initIntent();
        initListener();
        // Runs after initIntent, so the listener is registered after any immediate join request
        // has been posted; draw messages that come in before the join succeeds are parked in
        // firstMessageContent.
        initIMBroadCast();
    }

    private void initString() {
        // Reads the string resource into the shared static, so the dialog text follows the device
        // language.
        LOADING=getString(R.string.loading);
    }

    /**
     * 获取当前屏幕尺寸的高度width
     */
    private void getScreenHeightWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Re-read on every orientation change; showDrawCmd scales pages from these two values.
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    private void initViewById() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        refuseImg = (ImageView) findViewById(R.id.refuseImg);
        acceptImage = (ImageView) findViewById(R.id.acceptImage);
        highVolumeImg = (ImageView) findViewById(R.id.highVolumeImg);
        microphoneImg = (ImageView) findViewById(R.id.microphoneImg);
        groupHeadImge = (RoundedImageView) findViewById(R.id.groupHeadImge);
        groupNameTxt = (TextView) findViewById(R.id.groupNameTxt);
        imageRecyclerView = (RecyclerView) findViewById(R.id.imageRecyclerView);
        inviteTxt = (TextView) findViewById(R.id.inviteTxt);
        chatMemTxt = (TextView) findViewById(R.id.chatMemTxt);
        timeChr = (Chronometer) findViewById(R.id.timeChr);
        receiveCallRelative = (RelativeLayout) findViewById(R.id.receiveCallRelative);
        receiveShowRelative = (RelativeLayout) findViewById(R.id.receiveShowRelative);
        refuseImgReceiveShow = (ImageView) findViewById(R.id.refuseImgReceiveShow);
        receiveShowFrame = (FrameLayout) findViewById(R.id.receiveShowFrame);
        processLinear = (LinearLayout) findViewById(R.id.ll_process_linear);
        backgroundImg = (ImageView) findViewById(R.id.backgroundImg);
        reloadRelative = (RelativeLayout) findViewById(R.id.reloadRelative);
        reloadText = (TextView) findViewById(R.id.reloadTxt);
        whiteBoardPageNum = (TextView) findViewById(R.id.whiteBoardPageNum);
    }

    private void initListener() {
        reloadText.setOnClickListener(listener);
        receiveShowFrame.setOnClickListener(listener);
        acceptImage.setOnClickListener(listener);
        refuseImg.setOnClickListener(listener);
        highVolumeImg.setOnClickListener(listener);
        microphoneImg.setOnClickListener(listener);
        refuseImgReceiveShow.setOnClickListener(listener);
        receiveShowRelative.setOnClickListener(listener);
    }

    private void initIMBroadCast() {
        // Guard so that repeated calls register only one receiver; onDestroy unregisters this same
        // instance.
        if (receiver == null) {
            AppConfig cfg = ArrowIMEngine.getInstance().getAppConfig();
            receiver = new MessageReceiver(cfg.getAppId(), cfg.getUserId(), cfg.getPassword(), this);
            ArrowClient.registerListener(this, receiver);
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        isShow = intent.getBooleanExtra(StringConfig.IS_SHOW_WHITE_BOARD, false);
        // Join-immediately mode: ids come from plain extras and default to -1 when absent. The
        // invitation panel is hidden and the join request is sent without waiting for a click.
        if (isShow) {
            imGroupId = intent.getIntExtra("targetId", -1);
            roomId = intent.getLongExtra("room_id", -1);
            innviteId = intent.getIntExtra("invite_id", -1);
            receiveShowRelative.setVisibility(View.GONE);
            joinWhiteBoeadRoom();
        } else {
            // Invitation mode: ids come from the invitation JSON in the extra. If the extra is
            // empty or parsing throws, roomId, imGroupId and innviteId keep their field defaults
            // of 0.
            String noticecontent = intent.getStringExtra("NoticeContent");
            if (!StringUtils.isEmpty(noticecontent)) {
                try {
                    InvitationOfJoinChatroomRequest invitationOfJoinChatroomRequest = new Gson()
                            .fromJson(noticecontent, InvitationOfJoinChatroomRequest
                                    .class);
                    if (invitationOfJoinChatroomRequest != null) {
                        imGroupId = invitationOfJoinChatroomRequest.getGroupId();
                        roomId = invitationOfJoinChatroomRequest.getChatroomId();
                        innviteId = invitationOfJoinChatroomRequest.getInviteUserId();
                        //设置群信息.
                        GroupDbInfo groupDbInfo = GroupLoadManager.getInstance().getGroupInfo(CTX, imGroupId);
                        groupNameTxt.setText(groupDbInfo.getGroupName());
                        if(!StringUtils.isEmpty(groupDbInfo.getGroupIcon())){
                            //设置头像及群名
                            ImageLoaderUtils.setNormalImage(CTX, groupHeadImge,
                                    groupDbInfo.getGroupIcon(), R.drawable.default_group_icon, R.drawable
                                            .default_group_icon);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //进入白板房间
    private void joinWhiteBoeadRoom() {
        // Used both by the accept button and by join-immediately mode; the request carries the
        // current user, the room and the inviting user.
        JoinWhiteBoardRoomRequest joinWhiteBoardRoomRequest = new JoinWhiteBoardRoomRequest
                (getCurrentUserId(), roomId, innviteId);
        HttpProcessor.executePost(CTX, whiteBoradUrl, joinWhiteBoardRoomRequest, BaseResult.class, new HttpListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                super.onSuccess(result);
                int code = result.getCode();
                // Code 1 means joined. The receiving frame replaces the call panel, the
                // elapsed-time display starts from now, and a heartbeat thread is started. Any
                // draw message parked before the join is then shown.
                if (code == 1) {
                    isJoinWhiteRoom = true;
                    receiveShowFrame.setVisibility(View.VISIBLE);
                    receiveCallRelative.setVisibility(View.GONE);

                    timeChr.setBase(SystemClock.elapsedRealtime());
                    timeChr.start();
                    new Thread(heartBeatsRunnable).start();
                    // A draw message may arrive before this response; without this replay the
                    // first page would not appear until the next draw message.
                    if (!TextUtils.isEmpty(firstMessageContent)) {
                        downFileOrShow(firstMessageContent);
                    }
                } else if (code == 1079) {
                    ToastUtils.showShort(CTX,TextUtils.isEmpty(result.getErrorMessage())?"创建者退出演示，即将关闭":result.getErrorMessage());
                    handler.sendEmptyMessageDelayed(CREATE_USER_EXIT_SHOW,800);
                }else {
                    ToastUtils.showShort(CTX,"白板房间异常，即将关闭");
                    handler.sendEmptyMessageDelayed(CREATE_USER_EXIT_SHOW,800);
                }
            }
        });
    }

    /**
     * Sends one heartbeat with the room id and user id every BEAT_TIME ms and logs the send
     * result. It loops until flag is cleared in onDestroy. An interrupt is caught and the loop
     * goes on.
     */
    Runnable heartBeatsRunnable = new Runnable() {
        @Override
        public void run() {
            while (flag) {
                try {
                    ChatroomHeartBeatsBean chatroomHeartBeatsBean = new ChatroomHeartBeatsBean(roomId,
                            getCurrentUserId());
                    LogUtils.i("SendMessageManger", "sendHeartBeats ->" + SendMessageManger.sendHeartBeats(CTX,
                            getCurrentUserId(), 1, new Gson().toJson(chatroomHeartBeatsBean)));
                    Thread.sleep(BEAT_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void showThisPage(short currentPageIndex, int pptSize) {
        // The index is zero-based, so index 2 of a five-page deck shows "3/5".
        whiteBoardPageNum.setText((currentPageIndex+1) + "/" + pptSize);
    }


    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.refuseImg:
                    // The refusal is posted and the activity is finished at once; the response is
                    // not waited for.
                    refuseWhiteBoradRoom();
                    finish();
                    break;
                case R.id.acceptImage:
                    //加入房间。
                    joinWhiteBoeadRoom();
                    break;
                case R.id.highVolumeImg:
                    // These two toggles only swap the button icon and flip the flag; no audio
                    // setting in this class depends on them.
                    if(isSilent){
                        highVolumeImg.setBackgroundResource(R.drawable.chat_white_board__high_volume);
                        isSilent=false;
                    }else {
                        highVolumeImg.setBackgroundResource(R.drawable.chat_white_board__high_volume_close);
                        isSilent=true;
                    }
                    break;
                case R.id.microphoneImg:
                    if(isMicrophone){
                        microphoneImg.setBackgroundResource(R.drawable.chat_white_board_microphone_close);
                        isMicrophone=false;
                    }else {
                        microphoneImg.setBackgroundResource(R.drawable.chat_white_board_microphone);
                        isMicrophone=true;
                    }
                    break;
                case R.id.refuseImgReceiveShow:
                    // Posts the exit request; the activity is finished here right away, and on
                    // code 1 the response asks the handler to finish it as well.
                    exitWhiteBoradRoom();
                    finish();
                    break;
                // Tapping the drawing area shows the control panel; tapping the panel hides it
                // again.
                case R.id.receiveShowFrame:
                    receiveShowRelative.setVisibility(View.VISIBLE);
                    isShowreceiveRelative = true;
                    break;
                case R.id.receiveShowRelative:
                    receiveShowRelative.setVisibility(View.GONE);
                    isShowreceiveRelative = false;
                    break;
                // This reuses the stored bean. It redraws when downFileUrl equals its URL, and
                // downloads again when a failed download has cleared downFileUrl.
                case R.id.reloadTxt:
                    downFileOrShow("");
                    handler.sendEmptyMessage(HIDE_RELOAD_LAYOUT);
                    break;
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CREATE_USER_EXIT_SHOW:
                    // The activity is finished in both modes.
                    if(isShow){
                        finish();
                    }else{
                        finish();
                    }
                    break;
                case SHOW_RELOAD_LAYOUT:
                    // Hides the control panel so the reload prompt is not covered. The reload
                    // button then calls downFileOrShow with no content, reusing the stored bean.
                    receiveShowRelative.setVisibility(View.GONE);
                    isShowreceiveRelative = false;
                    reloadRelative.setVisibility(View.VISIBLE);
                    break;
                case HIDE_RELOAD_LAYOUT:
                    reloadRelative.setVisibility(View.GONE);
                    break;
                case SHOW_PPT:
                    // Runs after a download completes. It draws the bean stored in the field at
                    // this moment, which may be newer than the one that started the download.
                    progressAlertDialog.dismiss();
                    showDrawCmd(jsonBean);
                    break;
            }
        }
    };

    //退出白板房间
    private void exitWhiteBoradRoom() {
        // The request carries the user id, a fixed 0 and the room id. It is sent from the exit
        // button and from the back key.
        ExitChatoomRequest exitChatoomRequest = new ExitChatoomRequest(getCurrentUserId(), 0, roomId);
        HttpProcessor.executePost(CTX, whiteBoradUrl, exitChatoomRequest, BaseResult.class, new HttpListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                super.onSuccess(result);
                int code = result.getCode();
                if (code == 1) {
                    handler.sendEmptyMessage(CREATE_USER_EXIT_SHOW);
                }
            }
        });
    }

    //拒绝进入白板房间
    private void refuseWhiteBoradRoom() {
        RefuseJoinChatroomRequest refuseJoinChatroomRequest = new RefuseJoinChatroomRequest(getCurrentUserId(),
                roomId, innviteId);
        HttpProcessor.executePost(CTX, whiteBoradUrl, refuseJoinChatroomRequest, BaseResult.class, new HttpListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                super.onSuccess(result);
                result.getCode();
            }
        });
    }

    /**
     * Builds the page list from the unpacked folder, sets the page label, sizes and loads the
     * background image, then replaces the overlay view with one built from the bean's line and
     * text commands.
     */
    private void showDrawCmd(DrawJsonBean jsonBean) {
        if (jsonBean == null) {
            return;
        }
        List<String> drawList = new ArrayList<>();
        // With no unpacked folder, for example after a failed unzip, the whole method does nothing
        // and the previous drawing stays on screen.
        if(!StringUtils.isEmpty(unZipPath)){
            currentPageIndex=jsonBean.getIndex();
            List<String> imgList = ImageUtils.getFileSearch(unZipPath);
            // Only the count of files found is used. Pages are assumed to be named 1.jpg to n.jpg,
            // so index 0 maps to 1.jpg.
            for (int i = 0; i < imgList.size(); i++) {
                drawList.add(unZipPath + File.separator + (i + 1) + ".jpg");
            }
            showThisPage(currentPageIndex, drawList.size());
            //需要画板的宽和高度   根据图片自适应填满屏幕。
            short width = jsonBean.getWidth();
            short height = jsonBean.getHeight();
            float beishu = 0;
            float dbHeight = 0;
            float dbWith = 0;
            if (drawList.size() > 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                //当前页数不应该超出图片数量。
                if (currentPageIndex < drawList.size()) {
                    // inJustDecodeBounds reads only the image's pixel size, without decoding the
                    // bitmap.
                    BitmapFactory.decodeFile(drawList.get(currentPageIndex), options);
                    //根据比例计算宽度。
                    int outHeight = options.outHeight;
                    int outWidth = options.outWidth;
                    //宽度等比例。
                    float proportion = (float) screenHeight / outHeight;
                    float scaledWidth = (float) outWidth * proportion;
                    float spareWidth = screenWidth - scaledWidth;
                    dbHeight = spareWidth / 2;
                    ViewGroup.LayoutParams layoutParams = backgroundImg.getLayoutParams();
                    layoutParams.height = screenHeight;
                    layoutParams.width=(int) scaledWidth;
                    // dbHeight held the horizontal offset only as a temporary, and that value is
                    // now copied here before dbHeight is reused.
                    dbWith = dbHeight;
                    ImageLoaderUtils.setNormalImage(CTX, backgroundImg, drawList.get
                                    (currentPageIndex),R.color.transparent,R.color
                                    .transparent);
                    // Scale factors from sender to screen. Continuing the example with a 800x600
                    // sender surface: beishu = 1440/800 = 1.8 and dbHeight = 1080/600 = 1.8.
                    beishu = scaledWidth / width;
                    dbHeight = (float) screenHeight / height;
                }
            }
            if (jsonBean.getCmdSet() != null) {
                List<CMDDrawLine> drawLineList = jsonBean.getCmdSet().getCmdDrawLine();
                List<CMDDrawText> drawTextList = jsonBean.getCmdSet().getCmdDrawText();
                // The old overlay is removed first, so only one DrawReceiveView is ever in the
                // container.
                processLinear.removeAllViews();
                DrawReceiveView drawReceiveView = new DrawReceiveView(CTX, drawLineList, drawTextList,
                        jsonBean.getFontSize(), beishu, dbHeight, dbWith,width,height);
                processLinear.addView(drawReceiveView);
            } else {
                // A bean without commands clears the previous strokes, leaving only the background
                // page.
                processLinear.removeAllViews();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the stored screen size is refreshed here; the current page keeps its old layout
        // until the next draw message or reload.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getScreenHeightWidth();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getScreenHeightWidth();
        }
    }

    /**
     * Set only by a code-1 join response; until then, draw messages are stored instead of drawn.
     */
    private boolean isJoinWhiteRoom = false;

    @Override
    public void onReceiveServerSendClientCustomMessage(ServerSendCustomMessageRequest
                                                               serverSendCustomMessageRequest) {
        // The payload is read as text and parsed twice: first as a base request to read the
        // command, then as the concrete type for that command.
        String fromJson = BytesUtils.byteArray2String(serverSendCustomMessageRequest.getMessageContent(),0,
                serverSendCustomMessageRequest.getMessageContent().length);
        if (StringUtils.isEmpty(fromJson)) {
            return;
        }
        BaseChatroomRequest baseChatroomRequest = new Gson().fromJson(fromJson, BaseChatroomRequest.class);
        if ("WHITE_BOARD_DRAW_MESSAGE".equals(baseChatroomRequest.getCommand())) {
            //收到绘制的消息。
            DrawCMDResult drawCMDResult = new Gson().fromJson(fromJson, DrawCMDResult.class);
            // The body is itself JSON for a DrawJsonBean. Exceptions are caught here, so a
            // malformed body does not escape the listener.
            if (isJoinWhiteRoom) {
                try {
                    downFileOrShow(drawCMDResult.getMessageBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //加入房间后再显示。
                firstMessageContent=drawCMDResult.getMessageBody();
            }
        } else if ("INVITE_USER_JOIN_CHATROOM".equals(baseChatroomRequest.getCommand())) {
            LogUtils.i("WhiteBoardReceiveAct", "邀请进入白板房间");
        } else if ("USER_JOIN_CHATROOM".equals(baseChatroomRequest.getCommand()) || "USER_QUIT_CHATROOM".equals
                (baseChatroomRequest.getCommand())) {
        } else if ("CHATROOM_CLOSE_NOTIFY".equals(baseChatroomRequest.getCommand())) {
            // The room owner closed the room: a notice is shown and the activity finishes after
            // 800 ms.
            try {
                ToastUtils.showShort(CTX,"创建者退出演示，即将关闭");
                handler.sendEmptyMessageDelayed(CREATE_USER_EXIT_SHOW,800);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.i("WhiteBoardReceiveAct", "其他类型");
        }
    }

    @Override
    public void onReceiveClientSendCustomMessage(ClientSendCustomMessageResponse
                                                         clientSendCustomMessageResponse) {

    }

    @Override
    public void onReceiveCustomPushMessage(CustomMessagePushRequest customMessagePushRequest) {

    }

    private void downFileOrShow(String fileContent) {
        // Empty content means "reuse the stored bean", as the reload button does. With no stored
        // bean there is nothing to show.
        if (TextUtils.isEmpty(fileContent)) {
            if(jsonBean==null){
                return;
            }
        }
        if(!TextUtils.isEmpty(fileContent)){
            jsonBean = new Gson().fromJson(fileContent, DrawJsonBean.class);
        }
        // When this storage check returns true, nothing is downloaded and the reload prompt is
        // shown, so the user can retry later.
        if (!PermissionsCheckerUtils.showPermissionDialog(CTX, CTX.getString(R.string.storage), true,
                ApplyPermissions.STORAGE_PERMISSION)) {
            // A download happens only when the bean names a different file from the last one. The
            // same URL just redraws using the already unpacked pages.
            if (!downFileUrl.equals(jsonBean.getFileUrl())) {
                //下载文件。
                downFileUrl = jsonBean.getFileUrl();
                if (progressAlertDialog == null) {
                    progressAlertDialog = new ProgressAlertDialog(CTX, LOADING);
                }
                progressAlertDialog.setCancelable(false);
                progressAlertDialog.setCanceledOnTouchOutside(false);
                progressAlertDialog.setLandscape(true);
                progressAlertDialog.show();
                // Each download gets a fresh random folder, so pages from different decks never
                // mix in one directory.
                String filePath = FilePathConfig.receiveFile() + File.separator + "whiteBoard" + File.separator +
                        UUID.randomUUID().toString();
                downFile(downFileUrl, filePath);
            } else {
                showDrawCmd(jsonBean);
            }
        } else {
            handler.sendEmptyMessage(SHOW_RELOAD_LAYOUT);
        }
    }

    private void downFile(String url, final String saveFilePath) {

        // The saved file is named after the text after the last '/' in the URL; for example,
        // a/b/deck.zip is saved as deck.zip inside saveFilePath. A URL without '/' is used whole.
        HttpProcessor.DownLoadFile(url, saveFilePath + File.separator + url
                        .substring(url.lastIndexOf("/") + 1, url.length()),
                new org.xutils.common.Callback.ProgressCallback<File>() {
                    @Override
                    public void onSuccess(File file) {
                        if (file.exists()) {
                            // Files are only unpacked when every entry stays inside saveFilePath.
                            // If the check or the unzip fails, unZipPath is cleared, and showDrawCmd
                            // then draws nothing rather than the earlier file's pages.
                            if (entriesStayInside(file, saveFilePath) && ZipUtils.unZipFile(file,saveFilePath)) {
                                progressAlertDialog.setTitleText(LOADING + "100%");
                                unZipPath = saveFilePath;
                            } else {
                                unZipPath = "";
                            }
                            // The panel is hidden here. Drawing and dismissing the dialog are left
                            // to the SHOW_PPT handler case.
                            receiveShowRelative.setVisibility(View.GONE);
                            isShowreceiveRelative = false;
                            handler.sendEmptyMessage(SHOW_PPT);
                        } else {
                            // A missing file is treated like a download error: the URL is
                            // forgotten so that reload downloads again, and the reload prompt is
                            // shown.
                            downFileUrl = "";
                            progressAlertDialog.dismiss();
                            //显示重新加载
                            handler.sendEmptyMessage(SHOW_RELOAD_LAYOUT);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        downFileUrl = "";
                        progressAlertDialog.dismiss();
                        handler.sendEmptyMessage(SHOW_RELOAD_LAYOUT);
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.
                                                    CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onStarted() {

                    }

                    // total is the total size and current is the amount loaded so far. For
                    // example, 512 of 2048 shows 25%. The division is done in long, so
                    // current * 100 cannot overflow for any realistic file size.

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {
                        if(current==0){
                            progressAlertDialog.setTitleText(LOADING);
                        }else if(current==total){
                            progressAlertDialog.setTitleText(LOADING + "99%");
                        }else {
                            progressAlertDialog.setTitleText(LOADING+ (current * 100 / total) + "%");
                        }
                    }
                });
    }
    /**
     * Returns true only when every entry's canonical path is the target folder itself or lies
     * under it. Comparing with the folder path plus a separator stops a sibling such as dir2 from
     * passing as dir. An entry like ../x.jpg resolves outside and fails. A read error also returns
     * false.
     */
    private static boolean entriesStayInside(File zip, String dir) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zip);
            String basePath = new File(dir).getCanonicalPath();
            String base = basePath + File.separator;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                // getCanonicalPath resolves .. segments, so the check uses the real location each
                // entry would be written to.
                String path = new File(dir, entries.nextElement().getName()).getCanonicalPath();
                if (!path.equals(basePath) && !path.startsWith(base)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The zip is closed on every path, including the early false return and the exception.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the heartbeat loop. The listener is unregistered and the service that initView
        // bound is unbound, in that order.
        flag = false;
        if (receiver != null) {
            ArrowClient.unRegisteListener(CTX, receiver);
        }
        ArrowClient.unBindService(CTX);
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back posts the exit request; the key is still passed to the superclass, which normally
        // closes the screen without waiting for the response.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWhiteBoradRoom();
        }
        return super.onKeyDown(keyCode, event);
    }

}
