/*
 * Runs the presenter side of a shared whiteboard drawn over a list of slide images. It creates a
 * room over HTTP, or joins one for a manager. The user draws lines, places text and erases on a
 * DrawSendView laid over the current slide, and the whole page state is broadcast as a draw
 * command after each change. Page switching saves the current page's actions into recodeBeanList
 * with setRecord, rebuilds the view for the new index with showImageAndAction, and resends that
 * page. The click handlers, touch handlers and send path all share index, imageRealWidth,
 * drawJsonBean and drawSendView.
 */
package com.ralrebex.im.module.whiteboard;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ArrowIMCustomMessageListener;
import com.belritia.arrow.core.MessageReceiver;
import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.message.ClientSendCustomMessageResponse;
import com.belritia.arrow.core.message.CustomMessagePushRequest;
import com.belritia.arrow.core.message.ServerSendCustomMessageRequest;
import com.belritia.arrow.utils.BytesUtils;
import com.belritia.im.kit.common.broadcast.RefreshReceiver;
import com.belritia.im.kit.common.config.StringConfig;
import com.belritia.im.kit.common.dialog.ArrowIMCommonDialog;
import com.belritia.im.kit.http.BaseResult;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.LogUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.whiteboard.action.Action;
import com.ralrebex.im.module.whiteboard.action.LineAction;
import com.ralrebex.im.module.whiteboard.action.OperateActionBean;
import com.ralrebex.im.module.whiteboard.action.TextAction;
import com.ralrebex.im.module.whiteboard.bean.BaseChatroomRequest;
import com.ralrebex.im.module.whiteboard.bean.CMDDraw;
import com.ralrebex.im.module.whiteboard.bean.CMDDrawLine;
import com.ralrebex.im.module.whiteboard.bean.CMDDrawText;
import com.ralrebex.im.module.whiteboard.bean.ChatroomHeartBeatsBean;
import com.ralrebex.im.module.whiteboard.bean.CreateChatroomRequest;
import com.ralrebex.im.module.whiteboard.bean.CreateWhiteBoardRoomResult;
import com.ralrebex.im.module.whiteboard.bean.DrawCMDRequest;
import com.ralrebex.im.module.whiteboard.bean.DrawJsonBean;
import com.ralrebex.im.module.whiteboard.bean.ExitChatoomRequest;
import com.ralrebex.im.module.whiteboard.bean.JoinWhiteBoardRoomRequest;
import com.ralrebex.im.module.whiteboard.bean.RecordHistoryBean;
import com.ralrebex.im.module.whiteboard.bean.SendMessageManger;
import com.ralrebex.im.module.whiteboard.bean.pushprotocol.ExitWhiteBoardRoom;
import com.ralrebex.im.module.whiteboard.bean.pushprotocol.JoinWhiteBoardRoom;
import com.ralrebex.im.module.whiteboard.bean.pushprotocol.RefuseJoinWhiteBoardRoom;
import com.ralrebex.im.module.whiteboard.interfac.SendWhiteMessageListener;
import com.ralrebex.im.module.whiteboard.view.DrawSendView;
import com.ralrebex.sipua.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.ex.HttpException;

/**
 * 绘制主界面
 */
public class WhiteboardSendAct extends BaseActivity implements View.OnClickListener, SendWhiteMessageListener, View.OnTouchListener,ArrowIMCustomMessageListener {

    /**
     * Read once in initView before init() runs. screenWidth is used to centre the slide
     * horizontally, and screenHeight is the height every slide is scaled to.
     */
    private int screenWidth;// 屏幕的宽度，高度
    private int screenHeight;
    /**
     * -1 is the default when the extra is absent and means no group. In that case
     * createWhiteBoardRoom builds a one-to-one room from friendId instead.
     */
    private int imGroupId;//聊天IM群组ID
    /**
     * Local file paths of the slide images, parsed from a JSON string array. index selects the one
     * shown, and its size bounds paging in both directions.
     */
    private List<String> imgList;// 文件要显示的所有图片列表
    private String fileUrl;// 当前文件的Url
    private LinearLayout linear;//画笔颜色布局
    private TextView nextBoard;//下一张PPT
    private TextView lastBoard;//上一张ＰＰＴ
    /**
     * Only read when the intent carries a userIds extra, otherwise it stays 0. It becomes the
     * single member of a one-to-one room.
     */
    private int friendId;// 聊天联系人的userID
    /**
     * Taken from the create response or, for a manager, from the room_id extra. It is stamped on
     * every draw command, heartbeat and exit request.
     */
    private long roomId;// 白板会话房间ID
    /**
     * Zero-based slide position, shown to the user as index+1 out of imgList.size().
     */
    private int index;//PPT的Index索引
    private ImageView drawSendBackgroundImg;// 白板背景

    /**
     * Width the current slide takes when scaled to screenHeight with its aspect ratio kept.
     * (screenWidth - imageRealWidth)/2 is the left margin that is subtracted from outgoing X
     * coordinates. It is recomputed on each page change.
     */
    private float imageRealWidth;// 白板背景当前显示真实宽度

    private TextView drawLineTxt;// 白板画笔，入口按钮
    private TextView drawTextTxt;// 白板画文字，入口按钮
    private TextView drawEraserTxt;// 白板橡皮擦入口按钮
    private TextView drawBeforeBackTxt;// 白板撤销上一步操作，入口按钮
    private TextView drawAfterBackTxt;// 白板重做操作
    private TextView drawExitImgTxt;// 白板退出入口按钮
    private TextView whiteBoardPageNum;
    private TextView whiteWordShowTxt; // 发送后文字切换

    /**
     * Holds one of the three DRAW_* constants below and decides which toolbar icon drawView shows
     * as active.
     */
    private int whitchType = 0;// 标识画笔0，文字1，橡皮擦2
    private final int DRAW_LINE_TYPE = 0x00; // 用来存储画图类型，这里当存储为0时，表示画笔功能
    private final int DRAW_TEXT_TYPE = 0x01; // 当存储为1时，表示画文字功能
    private final int DRAW_ERASER_TYPE = 0x02; // 当存储为2时，表示橡皮擦功能

    /**
     * Keeps the heartbeat loop running. It is volatile because onDestroy clears it on the UI
     * thread while the loop reads it on its own thread.
     */
    private volatile boolean flag = true;

    private DrawSendView drawSendView;// 发送白板根布局
    /**
     * Text entry box floated over the board while text is being placed. isCheck is true while a
     * box is attached, so only one box is open at a time.
     */
    private EditText et;
    private boolean isCheck = false;

    private int isShowPop; // 弹出颜色框或橡皮窗的标志位，0表示两者都没弹出  1表示弹出颜色框，2表示弹出橡皮擦框

    private final int SHOW_NONE_POP = 0x00;
    private final int SHOW_COLOR_TYPE_POP = 0x01; // 表示弹出框标志位，即popupwindow
    private final int SHOW_ERASER_TYPE_POP = 0x02;
    private PopupWindow colorTypepopupWindow; // 画笔颜色PopupWindow
    private PopupWindow eraserTypePopupwindow;// 橡皮擦颜色PopupWindow
    private Chronometer whiteBoardShowTimeMeter;// 白板计时器
    private MessageReceiver receiver;
    private RefreshReceiver refreshReceiver;//本地接收广播
    private List<Action> actions;//绘制的ACTION
    /**
     * Non-null only for one-to-one rooms, because createWhiteBoardRoom builds it in that branch
     * alone. The push handler treats null as a group room.
     */
    private List<Integer> userIds;//IdS集合

    private String whiteBoradUrl;//白板URL
    // 心跳时间
    private final static int BEAT_TIME = 1000 * 5;
    /**
     * Per-slide snapshots written by setRecord, with at most one entry per slide index. Entries
     * are found by scanning for a matching PPT index, not by list position.
     */
    private List<RecordHistoryBean> recodeBeanList;//对视图所有操作的ACTION集合
    /**
     * Shared outgoing page payload. onSendWhiteMessage fills it for the current slide, and
     * setRecord copies it into a snapshot and then clears its command set and index.
     */
    DrawJsonBean drawJsonBean = new DrawJsonBean();//白板请求体DrawJsonBean对象
    private FrameLayout drawFrameLaout;
    private ArrowIMCommonDialog dialog;
    private ArrowIMCommonDialog noOtherPersonTipDialog;
    /**
     * Time of the last page-button press. Presses that arrive within 150 ms of the previous one
     * are dropped.
     */
    private long lastSwitchTime = 0;//上一次的时间

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Window flags are applied before super.initView, so the screen opens fullscreen, turns
        // the display on and can show over the lock screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        super.initView(savedInstanceState);
        // Display size is read before init() because room creation and each page rebuild scale the
        // slide to these values.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        init();
    }

    @Override
    protected int getContentViewID() {
        return R.layout.chat_white_board_send_act;
    }


    /**
     * Order matters here. Views must be found before popups and listeners attach to them,
     * initIntent must fill imgList before showThisPage reads its size, and whiteBoradUrl must be
     * set before the create or join request posts to it.
     */
    private void init() {
        findView();
        initColorPopupWindow();
        initEraserPopupWindow();
        initListener();
        initIntent();
        showThisPage();
        initIMBroadCast();
        whiteBoradUrl = ArrowIMEngine.getInstance().getAppConfig().getUserDataHttpUrl();
        // A manager joins an existing room named by the intent, and anyone else creates a new one.
        // Only the create path builds the drawing view and starts the timer and heartbeat.
        if(getIntent().getBooleanExtra("is_manager",false)){//是管理者加入聊天室
            roomId = getIntent().getLongExtra("room_id",0);//白板房间ID
            joinWhiteBoeadRoom();
        }else{//否则创建白板教室
            createWhiteBoardRoom();
        }
        // whitchType is still 0 at this point, so the pen icon starts out active.
        drawView();
        //绑定IM后台Service
        ArrowClient.bindService(CTX,null);
    }

    private void findView() {
        whiteWordShowTxt = (TextView)findViewById(R.id.whiteWordShowTxt);//"白板讲解"
        whiteWordShowTxt.setText(getString(R.string.white_board_show));
        drawLineTxt = (TextView) findViewById(R.id.drawLineTxt);//绘制画笔
        linear = (LinearLayout) findViewById(R.id.linear);//颜色视图
        drawTextTxt = (TextView) findViewById(R.id.drawTextTxt);//输入框
        drawEraserTxt = (TextView) findViewById(R.id.drawEraserTxt);//橡皮擦
        drawBeforeBackTxt = (TextView) findViewById(R.id.drawBeforeBackTxt);//撤回
        drawAfterBackTxt = (TextView) findViewById(R.id.drawAfterBackTxt);//前进
        drawExitImgTxt = (TextView) findViewById(R.id.drawExitImgTxt);//退出画板
        drawSendBackgroundImg = (ImageView) findViewById(R.id.drawSendBackgroundImg);//背景PPT文件
        whiteBoardShowTimeMeter = (Chronometer) findViewById(R.id.whiteBoardShowTimeMeter);//计时器
        drawFrameLaout = (FrameLayout) findViewById(R.id.drawFrameLayout);//容器
        lastBoard = (TextView)findViewById(R.id.whiteBoardLastPage);//上一个
        nextBoard = (TextView)findViewById(R.id.whiteBoardNextPage);//下一个
        whiteBoardPageNum = (TextView)findViewById(R.id.whiteBoardPageNum);//X/N
        // Created here so the list exists before any page change can call setRecord.
        recodeBeanList = new ArrayList<>();
    }

    private void initIMBroadCast() {
        // The receiver is built and registered at most once per activity, using the app id, user
        // id and password from the engine config, with this activity as its listener.
        if(receiver == null){//定义的广播接收器
            AppConfig appConfig = ArrowIMEngine.getInstance().getAppConfig();//获取用户关键信息
            receiver = new MessageReceiver(appConfig.getAppId(),appConfig.getUserId(),appConfig.getPassword(),this);
            ArrowClient.registerListener(this,receiver);//注册广播
        }
    }


    private void initListener() {
        drawLineTxt.setOnClickListener(this);
        drawTextTxt.setOnClickListener(this);
        drawEraserTxt.setOnClickListener(this);
        drawBeforeBackTxt.setOnClickListener(this);
        drawAfterBackTxt.setOnClickListener(this);
        drawExitImgTxt.setOnClickListener(this);
        lastBoard.setOnClickListener(this);
        nextBoard.setOnClickListener(this);


    }

    private void initIntent() {
        Intent intent = getIntent();
        // -1 marks no group. That value decides the single versus group branch in
        // createWhiteBoardRoom.
        imGroupId = intent.getIntExtra("groupId",-1);//是否加入群聊天
        fileUrl = intent.getStringExtra("whiteBoardDownLoadUrl");//文档链接
        if(intent.hasExtra("userIds")){//个人聊天
            friendId = intent.getIntExtra("userIds",-1);
        }
        String jsonString = intent.getStringExtra(StringConfig.SHOW_PPT_LIST_URL);//PPTUrls
        // A TypeToken keeps the generic List<String> type, which plain class literals lose to
        // erasure, so Gson builds a list of strings.
        Type type = new TypeToken<List<String>>(){
        }.getType();
        imgList = new Gson().fromJson(jsonString, type);
        LogUtils.e("TAG","GroupId->"+imGroupId);

    }

    private void initColorPopupWindow() {
        // The popup is built once and reused. Its three colour buttons route back to onClick,
        // which sets the pen colour and closes it.
        View popView = LayoutInflater.from(CTX).inflate(
                R.layout.white_board_button_choose_color_pop, null);
        TextView colorRedTxt = (TextView) popView
                .findViewById(R.id.colorRed);//红色
        TextView colorBlueTxt = (TextView) popView
                .findViewById(R.id.colorBlue);//蓝色
        TextView colorBlackTxt = (TextView) popView
                .findViewById(R.id.colorBlack);//黑色
        colorTypepopupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        colorTypepopupWindow.setTouchable(true);
        // Outside touches are allowed. onTouch also closes the popup whenever the board is
        // touched.
        colorTypepopupWindow.setOutsideTouchable(true);
        colorRedTxt.setOnClickListener(this);
        colorBlueTxt.setOnClickListener(this);
        colorBlackTxt.setOnClickListener(this);
    }

    private void initEraserPopupWindow() {
        // Built once like the colour popup. Its two buttons choose partial or whole-page erasing
        // in onClick.
        View popView = LayoutInflater.from(CTX).inflate(R.layout.white_board_choose_eraser_type, null);
        TextView sectionTxt = (TextView) popView.findViewById(R.id.whiteBoardEraserSection);
        TextView allTxt = (TextView) popView.findViewById(R.id.whiteBoardEraserAll);
        eraserTypePopupwindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        eraserTypePopupwindow.setTouchable(true);
        eraserTypePopupwindow.setOutsideTouchable(true);
        sectionTxt.setOnClickListener(this);
        allTxt.setOnClickListener(this);
    }

    private void showThisPage() {
        // For example, index 0 with five slides shows 1/5.
        whiteBoardPageNum.setText((index+1)+"/"+imgList.size());
    }

    /**
     *集合给定的参数，创建白板会话
     */
    private void createWhiteBoardRoom(){
        CreateChatroomRequest request = new CreateChatroomRequest();
        // Any group id of 0 or more makes a group room, and the server resolves members from the
        // group.
        if(imGroupId>-1){//如果群聊IM群组
            request.setGroupId(imGroupId);
            request.setSingle(false);
        }else{//个人单独聊天
            // Otherwise a one-to-one room holds only friendId. Building userIds here is what later
            // tells the push handler this is a one-to-one room.
            userIds = new ArrayList<>();
            userIds.add(friendId);//个人ID
            request.setUserIds(userIds);
            request.setSingle(true);
        }
        // The creator is always the current user.
        request.setSourceId(getCurrentUserId());
        //发送了创建白板教室请求
        HttpProcessor.executePost(this, whiteBoradUrl, request, CreateWhiteBoardRoomResult.class,new HttpListener<CreateWhiteBoardRoomResult>() {
            @Override
            public void onSuccess(CreateWhiteBoardRoomResult result) {
                // A null body gets a toast and the screen stays open without a room.
                if(result == null){
                    ToastUtils.showShort(CTX,getString(R.string.server_no_return));
                    return;
                }
                // Code 1 counts as success. Any other code shows the server's message, or a
                // generic one if that is null, and closes the screen.
                if(result.getCode() == 1){//如果创建成功
                    ToastUtils.showShort(CTX,getString(R.string.create_room_success));
                    roomId = result.getChatRoomId();//获取聊天室ID
                    // The chronometer base is set first so elapsed time counts from room creation.
                    whiteBoardShowTimeMeter.setBase(SystemClock.elapsedRealtime());
                    setDrawSendBackground();//设置背景文档图片
                    // This needs the drawSendView built by the line above. With no actions yet, it
                    // sends an empty command set that announces slide 0 and its size.
                    onSendWhiteMessage();
                    whiteBoardShowTimeMeter.start();//开始计时
                    // The heartbeat thread starts only after roomId is known, because every beat
                    // carries it.
                    new Thread(heartBeatsRunnable).start();
                }else{
                    ToastUtils.showShort(CTX,result.getErrorMessage()!=null?result.getErrorMessage():getString(R.string.abnormal_server));
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException e, String err) {
               ToastUtils.showShort(CTX,getString(R.string.create_room_fail));
                finish();
            }
        });
    }

    private void joinWhiteBoeadRoom(){
        // The current user is passed as both the first and the last argument. roomId must already
        // hold the room_id extra.
        JoinWhiteBoardRoomRequest joinWhiteBoardRoomRequest = new JoinWhiteBoardRoomRequest(getCurrentUserId(),roomId,getCurrentUserId());
        HttpProcessor.executePost(CTX, whiteBoradUrl, joinWhiteBoardRoomRequest, BaseResult.class, new HttpListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                super.onSuccess(result);
                result.getCode();
            }
        });
    }
    /**
     *设置白板背景图片，初始化视图
     */
    private void setDrawSendBackground() {
        // A red pen of width 3 is the starting state. The view reports changes back through
        // onSendWhiteMessage and touches through onTouch.
        drawSendView = new DrawSendView(CTX, Color.RED, 3);//直接设置画笔颜色和线宽
        drawSendView.setSendWhiteMessageListener(this);//设置监听
        drawSendView.setOnTouchListener(this);
        drawFrameLaout.addView(drawSendView);//添加空的视图
        drawSendView.setChangImage(true);
        // Always starts on slide 0, matching the initial index.
        drawSendView.setImagePath(imgList.get(0));

        //获取第一张图片的大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image header, which gives the pixel size without
        // allocating a bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgList.get(0), options);//加载第一张图片
        int originHeight = options.outHeight;
        int originWidth = options.outWidth;
        // Scales the slide to the full screen height. For example, a 1000 by 750 image on a
        // 1080-pixel-high screen gives 1080 / 750 × 1000 = 1440 pixels wide.
        imageRealWidth = (screenHeight / (originHeight * 1.0f)) * originWidth;
        android.view.ViewGroup.LayoutParams params = drawSendBackgroundImg
                .getLayoutParams();
        //获取第一张图片的大小，并按照比例缩放，以此适应布局大小
        params.height = screenHeight;
        params.width = (int) imageRealWidth;
        android.graphics.BitmapFactory.Options options2 = new android.graphics.BitmapFactory.Options();
        options2.outHeight = screenHeight;
        options2.outWidth = (int) imageRealWidth;
        drawSendView.setOptions(options2);
        // Transparent placeholder and error colours leave the board blank until the slide loads.
        ImageLoaderUtils.setNormalImage(CTX,drawSendBackgroundImg,imgList.get(0),R.color.transparent,R.color.transparent);
    }


    /**
     * Sends one heartbeat for the room every BEAT_TIME (5 s). Only clearing flag in onDestroy
     * stops the loop, after its current sleep ends.
     */
    Runnable heartBeatsRunnable = new Runnable() {
        @Override
        public void run() {
            while (flag) {
                try {
                    ChatroomHeartBeatsBean chatroomHeartBeatsBean = new ChatroomHeartBeatsBean(roomId,getCurrentUserId());
                    // Each beat builds a fresh payload with roomId and the current user. The send
                    // result is only logged.
                    LogUtils.i("SendMessageManger","sendHeartBeats ->" + SendMessageManger.sendHeartBeats(CTX,getCurrentUserId(), 1, new Gson().toJson(chatroomHeartBeatsBean)));
                    Thread.sleep(BEAT_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    };




    private void drawView() {
        // Only the active tool's icon changes. The undo and redo icons are reset to the same
        // images in every case.
        switch (whitchType) {//是否绘制线
            case DRAW_LINE_TYPE://画笔
                drawLineTxt.setBackgroundResource(R.drawable.icon_pen_active_img);
                drawTextTxt.setBackgroundResource(R.drawable.icon_text_img);
                drawEraserTxt.setBackgroundResource(R.drawable.icon_eraser_img);
                drawBeforeBackTxt.setBackgroundResource(R.drawable.icon_before_back_img);
                drawAfterBackTxt.setBackgroundResource(R.drawable.icon_after_back_img);
                break;
            case DRAW_TEXT_TYPE://输入框
                drawLineTxt.setBackgroundResource(R.drawable.icon_pen_img);
                drawTextTxt.setBackgroundResource(R.drawable.icon_text_active_img);
                drawEraserTxt.setBackgroundResource(R.drawable.icon_eraser_img);
                drawBeforeBackTxt.setBackgroundResource(R.drawable.icon_before_back_img);
                drawAfterBackTxt.setBackgroundResource(R.drawable.icon_after_back_img);
                break;
            case DRAW_ERASER_TYPE://橡皮擦
                drawLineTxt.setBackgroundResource(R.drawable.icon_pen_img);
                drawTextTxt.setBackgroundResource(R.drawable.icon_text_img);
                drawEraserTxt.setBackgroundResource(R.drawable.icon_eraser_active_img);
                drawBeforeBackTxt.setBackgroundResource(R.drawable.icon_before_back_img);
                drawAfterBackTxt.setBackgroundResource(R.drawable.icon_after_back_img);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Before room creation succeeds there is no drawing view, so every button except exit is
        // ignored.
        if (drawSendView == null && id != R.id.drawExitImgTxt) {
            return;
        }
        switch (id) {
            case R.id.drawLineTxt:
                whitchType = DRAW_LINE_TYPE;
                //这里是处理前後切换
                if( isShowPop==SHOW_ERASER_TYPE_POP ||  isShowPop==SHOW_NONE_POP)
                {
                    isShowPop = SHOW_COLOR_TYPE_POP;
                }
                else {
                    isShowPop = SHOW_NONE_POP;
                }
                drawSendView.getActionList();
                drawSendView.setDrawType(DrawSendView.DRAW_TYPE_LINE);
                // Switching to the pen discards an unconfirmed text box without drawing its text.
                if(et!=null){
                    drawFrameLaout.removeView(et);
                    isCheck = false;
                }
                drawView();
                showWhichPopupWindow(isShowPop);
                break;
            case R.id.drawTextTxt://绘制文字框
                // Text mode has no popup, so any open popup is closed.
                isShowPop = SHOW_NONE_POP;
                whitchType = DRAW_TEXT_TYPE;
                drawSendView.setDrawType(DrawSendView.DRAW_TYPE_TEXT);
                drawSendView.getActionList();
                drawView();
                showWhichPopupWindow(isShowPop);
                break;
            case R.id.drawEraserTxt:
                drawSendView.setDrawType(DrawSendView.DRAW_TYPE_ERASER);
                // Same toggle as the pen. The first tap, or a tap while the colour popup is open,
                // shows the eraser choices, and a second tap closes them.
                if(isShowPop ==SHOW_COLOR_TYPE_POP ||  isShowPop==SHOW_NONE_POP)
                {
                    isShowPop = SHOW_ERASER_TYPE_POP;
                }
                else {
                    isShowPop = SHOW_NONE_POP;
                }
                whitchType = DRAW_ERASER_TYPE;
                if(et!=null){
                    drawFrameLaout.removeView(et);
                    isCheck = false;
                }
                drawView();
                showWhichPopupWindow(isShowPop);
                break;
            case R.id.colorRed:
                // The colour applies to strokes drawn from now on. onSendWhiteMessage maps only
                // red, blue and black to names.
                drawSendView.setColor(Color.RED);
                isShowPop = SHOW_NONE_POP;
                showWhichPopupWindow(isShowPop);
                break;
            case R.id.colorBlue://蓝色画笔
                drawSendView.setColor(Color.BLUE);
                isShowPop = SHOW_NONE_POP;
                showWhichPopupWindow(isShowPop);
                break;
            case R.id.colorBlack://黑色画笔
                drawSendView.setColor(Color.BLACK);
                isShowPop = SHOW_NONE_POP;
                showWhichPopupWindow(isShowPop);
                break;
            case R.id.drawBeforeBackTxt://撤销
                //判断是否有TextView还存在,有则直接remove
                if(et!=null){
                    drawFrameLaout.removeView(et);
                    isCheck = false;
                }
                // The last operation on the undo stack moves onto the redo stack.
                if(drawSendView.getRecordRevokeList() != null && drawSendView.getRecordRevokeList().size() != 0){
                    OperateActionBean bean = drawSendView.getRecordRevokeList().get(drawSendView.getRecordRevokeList().size() - 1);
                    drawSendView.getRecordRedoList().add(bean);
                    drawSendView.getRecordRevokeList().remove(bean);

                    // An added action is taken back out and the paint index drops by one. A
                    // removal, such as an erase, is undone by putting the action back.
                    if(bean.isAdd()){
                        drawSendView.getActionList().remove(bean.getAction());
                        drawSendView.setCurrentPaintIndex(drawSendView.getCurrentPaintIndex() - 1);
                    }else{
                        drawSendView.getActionList().add(bean.getAction());
                        drawSendView.setCurrentPaintIndex(drawSendView.getCurrentPaintIndex() + 1);
                    }
                    // The whole page state is resent, not just the change, so receivers simply
                    // redraw from the full list.
                    onSendWhiteMessage();//发送后台消息
                }else{
                    ToastUtils.showShort(CTX,getString(R.string.no_undo_operation));
                }
                isShowPop = SHOW_NONE_POP;
                showWhichPopupWindow(isShowPop);

                break;
            case R.id.drawAfterBackTxt://重做
                isShowPop = SHOW_NONE_POP;
                showWhichPopupWindow(isShowPop);
                if(et!=null){
                    drawFrameLaout.removeView(et);
                    isCheck = false;
                }
                // Mirror of undo. The newest redo entry returns to the undo stack and its add or
                // remove is applied again.
                if(drawSendView.getRecordRedoList() != null && drawSendView.getRecordRedoList().size() != 0){
                    OperateActionBean bean = drawSendView.getRecordRedoList().get(drawSendView.getRecordRedoList().size() - 1);
                    drawSendView.getRecordRevokeList().add(bean);
                    drawSendView.getRecordRedoList().remove(bean);

                    if(bean.isAdd()){
                        drawSendView.getActionList().add(bean.getAction());
                        drawSendView.setCurrentPaintIndex(drawSendView.getCurrentPaintIndex() + 1);
                    }else{
                        drawSendView.getActionList().remove(bean.getAction());
                        drawSendView.setCurrentPaintIndex(drawSendView.getCurrentPaintIndex() - 1);
                    }
                    // Resends the full page after the redo is applied.
                    onSendWhiteMessage();
                }else{
                    ToastUtils.showShort(CTX,getString(R.string.no_repeat_operation));
                }

                break;
            case R.id.drawExitImgTxt://退出白板
                //展示dialog，确认警告
                exitRoomDialog();
                break;
            case R.id.whiteBoardLastPage:
                long secondTime = System.currentTimeMillis();

                // Presses within 150 ms of the last one are dropped, and even a dropped press
                // resets the timer. For example, taps at 0, 100 and 200 ms let only the first
                // through.
                if (secondTime - lastSwitchTime > 150) {
                    lastSwitchTime = System.currentTimeMillis();
                } else {
                    lastSwitchTime = System.currentTimeMillis();
                    return;
                }
                // On the first slide there is nothing earlier to show.
                if(index == 0){//第一张
                    ToastUtils.showShort(CTX,getString(R.string.no_prev_photo));
                    return;
                }else{
                    // Must run while index still names the slide being left, so its actions are
                    // saved under that slide.
                    setRecord();
                    index--;//
                    showThisPage();
                    showImageAndAction();
                    RecordHistoryBean recordHistoryBean = new RecordHistoryBean();
                    // The last snapshot whose index matches is chosen, and its payload is
                    // restamped with the new index before sending.
                    for(RecordHistoryBean recordHistoryBean1 : recodeBeanList){//匹配当前index的bean，需要遍历列表
                        if(recordHistoryBean1.getPPTIndex() == index){
                            recordHistoryBean1.setActionList(recordHistoryBean1.getActionList());
                            recordHistoryBean1.setDrawJsonBean(recordHistoryBean1.getDrawJsonBean());
                            recordHistoryBean1.setDrawSendView(recordHistoryBean1.getDrawSendView());
                            recordHistoryBean1.getDrawJsonBean().setIndex((short) index);
                            recordHistoryBean = recordHistoryBean1;
                        }
                    }
                    sendToService(recordHistoryBean.getDrawJsonBean());
                }
                break;
            case R.id.whiteBoardNextPage:
                long secondTime1 = System.currentTimeMillis();

                if (secondTime1 - lastSwitchTime > 150) {
                    lastSwitchTime = System.currentTimeMillis();
                } else {
                    lastSwitchTime = System.currentTimeMillis();
                    return;
                }
                // On the last slide there is no next one.
                if(index >= imgList.size()-1){//最后一张
                    ToastUtils.showShort(CTX,getString(R.string.no_next_photo));
                    return;
                }else{
                    setRecord();
                    // The live list is cleared only after setRecord has copied it.
                    drawSendView.getActionList().clear();
                    index++;//
                    showThisPage();
                    showImageAndAction();
                    // With no snapshots at or beyond this index, a fresh page payload without
                    // commands is sent, carrying room, slide index, file URL, size and font size
                    // 0.
                    if(index>=recodeBeanList.size()){//超过历史DRAW集合
                      DrawJsonBean newDrawJsonBean = new DrawJsonBean();
                        newDrawJsonBean.setRoomId(roomId);
                        newDrawJsonBean.setIndex((short) index);
                        newDrawJsonBean.setFileUrl(fileUrl);
                        newDrawJsonBean.setIndex((short) index);
                        // (short)(int) truncates the float width first, so 1440.7 becomes 1440.
                        newDrawJsonBean.setWidth((short)(int)imageRealWidth);
                        newDrawJsonBean.setHeight((short) screenHeight);
                        newDrawJsonBean.setFontSize((short) 0);
                        sendToService(newDrawJsonBean);
                    }else{
                        RecordHistoryBean recordHistoryBean = new RecordHistoryBean();
                        for(RecordHistoryBean recordHistoryBean1 : recodeBeanList){//匹配当前index的bean，需要遍历列表
                            if(recordHistoryBean1.getPPTIndex() == index){
                                recordHistoryBean1.setActionList(recordHistoryBean1.getActionList());
                                recordHistoryBean1.setDrawJsonBean(recordHistoryBean1.getDrawJsonBean());
                                recordHistoryBean1.setDrawSendView(recordHistoryBean1.getDrawSendView());
                                recordHistoryBean1.getDrawJsonBean().setIndex((short) index);
                                recordHistoryBean = recordHistoryBean1;
                            }
                        }
                        // Otherwise the stored snapshot for the new slide is resent so viewers see
                        // its saved strokes.
                        sendToService(recordHistoryBean.getDrawJsonBean());
                    }

                }
                break;
            case R.id.whiteBoardEraserSection://区域橡皮擦


                // Partial eraser removes strokes under the finger; the view handles the actual hit
                // test.
                drawSendView.setDrawType(DrawSendView.DRAW_TYPE_ERASER);
                showWhichPopupWindow(SHOW_NONE_POP);
                break;
            case R.id.whiteBoardEraserAll://全部橡皮擦
                // Whole-page eraser mode is handed to the view, which decides what a touch clears.
                drawSendView.setDrawType(DrawSendView.DRAW_TYPE_ALL_ERASER);
                showWhichPopupWindow(SHOW_NONE_POP);
                break;
            default:
                break;
        }
    }

    private void showImageAndAction(){
        // The old view is detached first, so drawFrameLaout holds one drawing view at a time.
        drawFrameLaout.removeView(drawSendView);
        if(drawSendView.getBitmap()!=null){
            // The old view's bitmaps are recycled before it is dropped, so that view object must
            // not be drawn again even though setRecord snapshots still reference it.
            drawSendView.getBitmap().recycle();
        }
        if(drawSendView.getNewbit()!=null){
            drawSendView.getNewbit().recycle();
        }
        // Every page starts from a fresh view with a red pen of width 3, whatever colour was
        // chosen before.
        drawSendView = new DrawSendView(CTX,Color.RED, 3);
        for(RecordHistoryBean bean : recodeBeanList){//匹配当前index的bean，需要遍历列表
            // If several snapshots match, the last one wins. If none match, the new view starts
            // with an empty action list.
            if(bean.getPPTIndex() == index && bean.getActionList() != null && bean.getActionList().size() > 0){
                drawSendView.getActionList().clear();
                drawSendView.getActionList().addAll(bean.getActionList());
                // The paint index points at the last restored action, for example 2 for three
                // restored actions.
                drawSendView.setCurrentPaintIndex(bean.getActionList().size() - 1);
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgList.get(index), options);
        int originHeight = options.outHeight;
        int originWidth = options.outWidth;
        // The width is recomputed for the new slide's image with the same scaling as
        // setDrawSendBackground.
        imageRealWidth = (screenHeight / (originHeight * 1.0f)) * originWidth;
        android.graphics.BitmapFactory.Options options2 = new android.graphics.BitmapFactory.Options();
        options2.outHeight = screenHeight;
        options2.outWidth = (int) imageRealWidth;
        drawSendView.setOptions(options2);
        drawSendView.setSendWhiteMessageListener(this);
        drawSendView.setOnTouchListener(this);
        drawSendView.setChangImage(true);
        drawSendView.setImagePath(imgList.get(index));
        drawFrameLaout.addView(drawSendView);
    }

    /**
     * Stores a snapshot of the current page under the current index. It must run before index
     * changes. If a stored list holds the same actions as the view, it is treated as unchanged
     * and kept. Otherwise every entry for this index is removed, so at most one snapshot exists
     * per page.
     */
    private void setRecord(){
        // isFlag becomes true when any stored snapshot for this slide equals the live list element
        // by element through List.equals.
        boolean isFlag = false;
        for(RecordHistoryBean bean : recodeBeanList){
            if(bean.getPPTIndex() == index){
                if(bean.getActionList().equals(drawSendView.getActionList())){//原数据跟现在数据相同
                    isFlag = true;
                }
            }
        }
        if(!isFlag){
            Iterator<RecordHistoryBean> iterator = recodeBeanList.iterator();
            while (iterator.hasNext()) {
                RecordHistoryBean bean = iterator.next();
                if(bean.getPPTIndex() == index){
                    iterator.remove();
                }
            }
            // The action list is copied so later edits to the live view do not change the
            // snapshot. The Action objects themselves are shared.
            RecordHistoryBean runBean = new  RecordHistoryBean();
            runBean.setActionList(new ArrayList<Action>());
            runBean.getActionList().addAll(drawSendView.getActionList());
            runBean.setPPTIndex(index);
            // The shared payload is copied field by field because it is reset just below.
            DrawJsonBean bean = new DrawJsonBean(drawJsonBean.getRoomId(),drawJsonBean.getFileUrl(),drawJsonBean.getFileId(),drawJsonBean.getIndex(),drawJsonBean.getCmdSet(),drawJsonBean.getWidth(),drawJsonBean.getHeight(),drawJsonBean.getFontSize());
            runBean.setDrawJsonBean(bean);
            runBean.setDrawSendView(drawSendView);
            recodeBeanList.add(runBean);
            // Reset so the shared payload carries no stale commands. onSendWhiteMessage refills it
            // on the next change.
            drawJsonBean.setCmdSet(null);
            drawJsonBean.setIndex((short)0);

        }
    }

    @Override
    public void onSendWhiteMessage() {
        CMDDraw cmdDraw = new CMDDraw();
        List<CMDDrawLine> cmdDrawLineList = new ArrayList<CMDDrawLine>();
        List<CMDDrawText> cmdDrawTextList = new ArrayList<CMDDrawText>();
        short getFontSize = 0;
        for (Action action: drawSendView.getActionList()) {
            if (action instanceof LineAction) {
                String lineColor;
                // Red, black and blue map to names. Any other colour is sent as red.
                int colorAction = action.getColor();
                switch (colorAction){
                    case Color.RED:
                        lineColor = "red";
                        break;
                    case Color.BLACK:
                        lineColor = "black";
                        break;
                    case Color.BLUE:
                        lineColor = "blue";
                        break;
                    default:
                        lineColor = "red";
                        break;
                }
                List<Short> lineAction = new ArrayList<Short>();
                // For example, with screenWidth 1920 and imageRealWidth 1440 the margin is 240, so
                // X 500 is sent as 260 and Y is kept.
                for(int i = 0; i<((LineAction) action).getLine().size(); i++){
                    // 偶数位为X坐标，减去背景图左侧的偏移
                    if(i%2 ==0){
                        lineAction.add((short)(((LineAction) action).getLine().get(i) - (screenWidth-imageRealWidth)/2));
                    }else{
                        lineAction.add(((LineAction) action).getLine().get(i));
                    }
                }




               CMDDrawLine cmdDrawLine = new CMDDrawLine(action.getIndex(),lineColor,lineAction);
               cmdDrawLineList.add(cmdDrawLine);
            } else if (action instanceof TextAction) {
                // Text X is shifted by the same left margin as line points, so receivers get
                // coordinates relative to the slide's left edge.
                CMDDrawText cmdDrawText =  new CMDDrawText(action.getIndex(),(short)(((TextAction) action).getPointX() - (screenWidth-imageRealWidth)/2),((TextAction) action).getPointY(),((TextAction) action).getTextWidth(),((TextAction) action).getText());
                // Only one font size is sent per page, taken from the last text action, or 0 when
                // there is none.
                getFontSize = (short)((TextAction) action).getFontSize();
                cmdDrawTextList.add(cmdDrawText);
            }

        }

        cmdDraw.setCmdDrawLine(cmdDrawLineList);
        cmdDraw.setCmdDrawText(cmdDrawTextList);

        // The file id is always 0 here, and the slide is identified by fileUrl plus index.
        drawJsonBean.setRoomId(roomId);
        drawJsonBean.setFileId(0);
        drawJsonBean.setFileUrl(fileUrl);
        drawJsonBean.setIndex((short) index);
        drawJsonBean.setWidth((short) imageRealWidth);
        drawJsonBean.setHeight((short) screenHeight);
        drawJsonBean.setCmdSet(cmdDraw);
        drawJsonBean.setFontSize(getFontSize);
        sendToService(drawJsonBean);
    }

    /**
     * Serialises the page payload to JSON and places it as the message body of a DrawCMDRequest
     * for this room and user. That request is serialised again and sent through
     * SendMessageManger.drawCommand.
     */
    private void sendToService(DrawJsonBean drawJsonBean1){
        String messageBooney =  new Gson().toJson(drawJsonBean1);
        DrawCMDRequest cmdRequest = new DrawCMDRequest(roomId,getCurrentUserId());
        cmdRequest.setMessageBody(messageBooney);
        SendMessageManger.drawCommand(CTX,0,0,new Gson().toJson(cmdRequest));
    }

    private void exitWhiteBoradRoom(){
        // The exit request carries the current user, 0 and roomId.
        ExitChatoomRequest exitChatoomRequest = new ExitChatoomRequest(getCurrentUserId(),0,roomId);
        HttpProcessor.executePost(CTX, whiteBoradUrl, exitChatoomRequest, BaseResult.class, new HttpListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                super.onSuccess(result);
                result.getCode();
            }
        });
        // finish runs right after posting, without waiting for the response.
        finish();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawSendView == null) {
            return super.onTouchEvent(event);
        }
        if (DrawSendView.DRAW_TYPE_TEXT == drawSendView.getDrawType()) {
            float x = event.getX();
            // Accepts only touches over the slide. With a margin of 240 and width 1440 that means
            // 240 < x < 1680.
            if( x > (screenWidth-imageRealWidth)/2 &&  x < ((imageRealWidth)+(screenWidth-imageRealWidth)/2))
            {
                // While a box is already open, further touches in text mode are ignored.
                if (!isCheck) {
                    isCheck = true;
                    et = new EditText(this);
                    et.setTextSize(16);
                    et.setFocusable(true);
                    et.setBackgroundResource(R.drawable.white_board_bg_shape);
                    // The box is placed at the touch point with a fixed 300 by 80 pixel size.
                    et.setPadding((int) event.getX(), 0, 0, 0);
                    et.setTextColor(Color.parseColor("#" + "000000"));
                    drawSendView.setDrawType(DrawSendView.DRAW_TYPE_TEXT);
                    android.widget.FrameLayout.LayoutParams fl = new android.widget.FrameLayout.LayoutParams(300,80);
                    fl.leftMargin = (int) event.getX();
                    fl.topMargin = (int) event.getY();
                    drawFrameLaout.addView(et, fl);
                    final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // A copy of the touch is taken now and turned into ACTION_UP for replay later,
                    // because the framework may reuse the original event object after dispatch.
                    final MotionEvent upEvent = MotionEvent.obtain(event);
                    upEvent.setAction(MotionEvent.ACTION_UP);
                    et.requestFocus();
                    // The keyboard is requested in a post, so it runs after the box is attached
                    // and focused.
                    et.post(new Runnable() {
                        @Override
                        public void run() {
                            imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });
                    et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId,
                                                      KeyEvent keyEvent) {
                            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                            String string = et.getText().toString();
                            drawSendView.getActionList();
                            // The text string is given to the view before the replayed release.
                            drawSendView.setDrawTextString(string);
                            drawFrameLaout.removeView(et);
                            isCheck = false;
                            // Once the text is confirmed, a release at the touch that opened the box
                            // is passed to the view, which places the text begun by that touch.
                            return drawSendView.onTouchEvent(upEvent);
                        }
                    });
                }
            }


        } else {
            return drawSendView.onTouchEvent(event);
        }
        // Text mode does not consume the event.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isShowPop==SHOW_COLOR_TYPE_POP || isShowPop==SHOW_ERASER_TYPE_POP) {
            colorTypepopupWindow.dismiss();
            eraserTypePopupwindow.dismiss();
            isShowPop = SHOW_NONE_POP;
        }
        if(drawSendView != null && DrawSendView.DRAW_TYPE_TEXT == drawSendView.getDrawType()){
            drawSendView.onTouchEvent(event);
        }
        return onTouchEvent(event);
    }

    private void showColorPopUp(View v, PopupWindow popupWindow) {
        int popupHeight = popupWindow.getHeight();
        int popupWidth = popupWindow.getWidth();
        int w = v.getHeight();
        int vWidth = v.getWidth();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // 移动度
        int offset = 54;
        // The popup's top-left is placed at the button's screen X and 54 pixels above the button's
        // top.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - offset);

    }

    private void showEraserPopUp(View v, PopupWindow popupWindow) {
        int popupHeight = popupWindow.getHeight();
        int popupWidth = popupWindow.getWidth();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int offset = 30;
        // The popup's top-left is placed 30 pixels left of and 120 pixels above the eraser
        // button's top-left corner.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - offset, location[1] - 120);
    }

    // 显示相应的弹出框
    private void showWhichPopupWindow(int showType) {
        // Showing one popup always dismisses the other, so at most one is visible.
        switch (showType) {
            case SHOW_NONE_POP:
                colorTypepopupWindow.dismiss();
                eraserTypePopupwindow.dismiss();
                break;
            case SHOW_COLOR_TYPE_POP:
                showColorPopUp(drawLineTxt, colorTypepopupWindow);
                eraserTypePopupwindow.dismiss();
                break;
            case SHOW_ERASER_TYPE_POP:
                showEraserPopUp(drawEraserTxt, eraserTypePopupwindow);
                colorTypepopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    private void exitRoomDialog(){
        // The dialog is built on the first call and reused afterwards. Only confirm leaves the
        // room.
        if (dialog == null) {
            dialog = new ArrowIMCommonDialog(CTX, R.style.dialog, exitRoomDialogClickListener, false, true);
            dialog.setConfirmTextColor(Color.BLACK);
            dialog.setConfirmTxt(getString(R.string.confirm));
            dialog.setTitleTxt(getString(R.string.confirm_exit_doc));
        }
        dialog.show();
    }

    private void noOtherPersonTipDialog(String str){
        // The dialog and its title are created on the first call and reused for later calls.
        if (noOtherPersonTipDialog == null) {
            noOtherPersonTipDialog = new ArrowIMCommonDialog(CTX, R.style.dialog, noOhterPersonTipDialogClickListener, false, true);
            noOtherPersonTipDialog.setConfirmTextColor(Color.BLACK);
            noOtherPersonTipDialog.setConfirmTxt(getString(R.string.quit));
            noOtherPersonTipDialog.setCancelTxt(getString(R.string.go_on));
            noOtherPersonTipDialog.setTitleTxt(str);
        }
        noOtherPersonTipDialog.show();
    }

    private View.OnClickListener exitRoomDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch(id){
                case R.id.cancelTxt:
                    dialog.dismiss();
                    break;
                case R.id.confirmTxt:
                    // Confirming exits through the server request and then finishes the screen.
                    exitWhiteBoradRoom();
                    dialog.dismiss();
                    break;
            }
        }
    };

    private View.OnClickListener noOhterPersonTipDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.cancelTxt) {
                noOtherPersonTipDialog.dismiss();
            } else if (id == R.id.confirmTxt) {
                // Quit leaves the room, and go on only closes the prompt.
                exitWhiteBoradRoom();
                noOtherPersonTipDialog.dismiss();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never closes the screen directly. It asks for confirmation so the exit request is
        // sent.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            exitRoomDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Clearing flag ends the heartbeat loop after its current sleep. The IM listener and
        // service binding are released before the popups are dismissed.
        flag = false;
        if(receiver != null){
            ArrowClient.unRegisteListener(CTX,receiver);
        }
        ArrowClient.unBindService(CTX);
        colorTypepopupWindow.dismiss();
        eraserTypePopupwindow.dismiss();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onReceiveServerSendClientCustomMessage(ServerSendCustomMessageRequest p) {
        String messageBody = BytesUtils.byteArray2String(p.getMessageContent(),0,p.getMessageContent().length);
        if(StringUtils.isEmpty(messageBody)){
            return;
        }
        BaseChatroomRequest baseChatroomRequest = new Gson().fromJson(messageBody,BaseChatroomRequest.class);
        // Invites and joins are only logged or parsed, with no change to the screen.
        if("INVITE_USER_JOIN_CHATROOM".equals(baseChatroomRequest.getCommand())){
            LogUtils.i("WhiteBoardSendAct","邀请进入白板房间");

        }else if("USER_JOIN_CHATROOM".equals(baseChatroomRequest.getCommand())) {
            try {
                JoinWhiteBoardRoom joinWhiteBoardRoom = new Gson().fromJson(messageBody,JoinWhiteBoardRoom.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if("USER_QUIT_CHATROOM".equals(baseChatroomRequest.getCommand())) {
            try {
                ExitWhiteBoardRoom exitWhiteBoardRoom = new Gson().fromJson(messageBody,ExitWhiteBoardRoom.class);
                // In a group room (userIds null), an online count of 1 means everyone else has
                // left, so the presenter is asked whether to go on.
                if(exitWhiteBoardRoom.getOnLineNum() == 1 && userIds == null){
                    LogUtils.i("WhiteBoardSendAct","当前没有其他观看者，是否继续");
                    noOtherPersonTipDialog(getString(R.string.now_no_others));
                }
                // In a one-to-one room, the prompt appears when the leaving user is the invited
                // one.
                if(userIds != null && userIds.size()>0 && userIds.contains(exitWhiteBoardRoom.getSourceId())){
                    noOtherPersonTipDialog(getString(R.string.quit_go_on_tips));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if("USER_REFUSE_CHATROOM".equals(baseChatroomRequest.getCommand())) {
            RefuseJoinWhiteBoardRoom refuseJoinWhiteBoardRoom = new Gson().fromJson(messageBody,RefuseJoinWhiteBoardRoom.class);
            // Only a refusal from the invited user in a one-to-one room prompts the presenter.
            if(userIds != null && userIds.size()>0 && userIds.contains(refuseJoinWhiteBoardRoom.getSourceId())){
                noOtherPersonTipDialog(getString(R.string.rejuct_go_on_tips));
            }
        }else {
            LogUtils.i("WhiteBoardReceiveAct","其他类型");
        }
    }

    @Override
    public void onReceiveCustomPushMessage(CustomMessagePushRequest p) {

    }

    @Override
    public void onReceiveClientSendCustomMessage(ClientSendCustomMessageResponse r) {

    }


}
