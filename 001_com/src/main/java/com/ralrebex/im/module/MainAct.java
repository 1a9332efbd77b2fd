/*
 * Main screen that hosts a tab bar fragment and the session list, sends clicks from the session
 * and contact lists on to other screens, and opens whiteboard invitations that arrive as a
 * broadcast. initView looks up the views, adds the tab bar, registers this activity with
 * ArrowIMEngine and the whiteboard receiver, selects tab 0, and then starts the write-settings and
 * storage permission requests. onActivityResult finishes that permission chain and also opens a
 * scanned user's profile. onDestroy removes the listener and receiver that initBroadCast added, so
 * the two must stay paired.
 */
package com.ralrebex.im.module;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.bytesmessage.ByteMessageManager;
import com.belritia.arrow.core.httprequest.result.ResultOfGetFriends;
import com.belritia.arrow.core.message.login.LoginResult;
import com.belritia.im.kit.base.ArrowIMActManager;
import com.belritia.im.kit.common.broadcast.RefreshReceiver;
import com.belritia.im.kit.common.broadcast.RefreshReceiverConfig;
import com.belritia.im.kit.common.broadcast.interfac.IIntoWhiteBoardListener;
import com.belritia.im.kit.common.dialog.ArrowIMBottomDialog;
import com.belritia.im.kit.common.dialog.permission.ApplyPermissions;
import com.belritia.im.kit.common.interfaces.ContactFragCallBack;
import com.belritia.im.kit.common.interfaces.ContactUnReadInterfac;
import com.belritia.im.kit.common.interfaces.SessionFragCallBack;
import com.belritia.im.kit.common.interfaces.SessionUnReadInterfac;
import com.belritia.im.kit.common.other.SearchIntent;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.model.chat.ArrowChatBean;
import com.belritia.im.kit.model.chat.SessionBean;
import com.belritia.im.kit.model.search.SearchBean;
import com.belritia.im.kit.module.chat.other.ArrowChatIntent;
import com.belritia.im.kit.module.newsession.SessionFrag;
import com.belritia.im.kit.utils.LogUtils;
import com.belritia.im.kit.utils.PermissionsCheckerUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.view.AddPopupWindow;
import com.google.gson.Gson;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.chat.module.ChatGroupAct;
import com.ralrebex.im.module.chat.module.ChatSingleAct;
import com.ralrebex.im.module.code.UserInfo;
import com.ralrebex.im.module.contact.department.DepartmentAct;
import com.ralrebex.im.module.detail.person.PersonInfoCheckAct;
import com.ralrebex.im.module.friend.choose.ChatChooseContactAct;
import com.ralrebex.im.module.friend.notify.NotifyMainAct;
import com.ralrebex.im.module.group.list.GroupListMainAct;
import com.ralrebex.im.module.search.SearchAllAct;
import com.ralrebex.im.module.search.SearchFriendGroupAct;
import com.ralrebex.im.module.whiteboard.WhiteBoardReceiveAct;
import com.ralrebex.im.module.whiteboard.WhiteboardSendAct;
import com.ralrebex.im.module.whiteboard.bean.GetRoomIdofGroupRequest;
import com.ralrebex.im.module.whiteboard.bean.GetRoomIdofGroupResult;
import com.ralrebex.im.module.whiteboard.bean.InvitationOfJoinChatroomRequest;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.HttpException;

/**
 * 主界面
 */
public class MainAct extends BaseActivity implements MainTabNavFrag.ManTabNavInterfac, SessionUnReadInterfac, ContactUnReadInterfac,
        SessionFragCallBack, ContactFragCallBack, IIntoWhiteBoardListener {

    private static final String TAG = "MainAct";
    private static final int TIME_SPACE_TO_QIUT = 2000;
    /**
     * Passed to startActivityForResult in requestWriteSettings and matched in onActivityResult, so
     * the return from the system write-settings page can be told apart from other results.
     */
    private static final int REQUEST_CODE_WRITE_SETTINGS = 1;
    private long currentTime;

    /**
     * The main_act layout must contain mainNavFrame, rightLinear and mainContentFrame, because
     * init and addOrShowFragment look these ids up.
     */
    @Override
    protected int getContentViewID() {
        return R.layout.main_act;
    }

    //fragment
    private Fragment sessionFrag;
    private Fragment contactFrag;
    private Fragment momentsFrag;
    private Fragment settingFrag;

    private Fragment officalFrag;
    /**
     * Dismissed by popupClickListener after every click, so it must be set before that listener
     * can fire.
     */
    private AddPopupWindow popupwindow;

    /**
     * Read by onKeyDown: while it is true, Back broadcasts CANCEL_NOTIFY_PATTERN instead of
     * sending the app to the home screen.
     */
    public boolean isShowingNotifyPattern = false;

    /**
     * Caches the two container views; initView calls it first so that later steps can use them.
     */
    private void init() {
        mainNavFrame = (FrameLayout) findViewById(R.id.mainNavFrame);
        rightLinear = (LinearLayout) findViewById(R.id.rightLinear);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        init();
        mainNavFrag = new MainTabNavFrag();
        mainNavFrag.setManTabNavInterfac(this);
        addFragment(R.id.mainNavFrame, mainNavFrag);
        // A notification that launched this screen can carry a "backgroundContent" text; it is
        // shown as a long toast, and null or empty text is ignored.
        showNotificationContent(getIntent().getStringExtra("backgroundContent"));
        ByteMessageManager.getInstance().init(getApplicationContext());
        initBroadCast();


        // Selects the session tab and sets the top bar. If MainActivity has no instance yet,
        // setTab returns early and no content fragment is added.
        setTab(0);

        initMomentsBaseDate();
        // initView runs on the UI thread, so runOnUiThread runs this block at once rather than
        // posting it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only from API 23, where WRITE_SETTINGS needs the user to grant it on a settings
                // page. Without that grant, the storage dialog is left to onActivityResult. Below
                // API 23 neither request is made.
                if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (!Settings.System.canWrite(CTX)) {
                        requestWriteSettings();
                        return ;
                    } else {
                        PermissionsCheckerUtils.showPermissionDialog(CTX, getResources().getString(R.string.storage),
                                false, ApplyPermissions.STORAGE_PERMISSION);
                    }
                }
            }
        });
    }

    /**
     * Opens the system write-settings page for this package only; the "package:" URI picks the
     * app. The result comes back with REQUEST_CODE_WRITE_SETTINGS.
     */
    private void requestWriteSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
    }

    /**
     * Makes two independent checks. The first handles the write-settings return. The second treats
     * any RESULT_OK as carrying a "result" JSON string of a UserInfo and opens that person's
     * profile. Parse errors in the second are swallowed, so a bad payload just does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
            try {
                if (Settings.System.canWrite(this)) {
                    // With write access granted, sets the system setting vibrate_when_ringing to 0
                    // before moving on to the storage permission.
                    Settings.System.putInt(getContentResolver(), "vibrate_when_ringing", 0);
                    PermissionsCheckerUtils.showPermissionDialog(CTX, getResources().getString(R.string.storage),
                            false, ApplyPermissions.STORAGE_PERMISSION);
                }
            } catch (Exception e) {
                // The storage dialog is still shown when the settings write throws, so the
                // permission chain keeps going. If access was simply not granted, no dialog
                // appears.
                PermissionsCheckerUtils.showPermissionDialog(CTX, getResources().getString(R.string.storage),
                        false, ApplyPermissions.STORAGE_PERMISSION);
                e.printStackTrace();
            }
        }
        if (resultCode == RESULT_OK) {
            String content = data.getExtras().getString("result");
            try {
                UserInfo userInfo = new Gson().fromJson(content, UserInfo.class);

                Intent checkPersonInfoIntent = new Intent(CTX, PersonInfoCheckAct.class);
                checkPersonInfoIntent.putExtra("targetId", userInfo.getUserId());
                checkPersonInfoIntent.putExtra("userName", userInfo.getUserName());
                checkPersonInfoIntent.putExtra("userIcon", userInfo.getUserIcon());
                // loginName gets the same user name as userName, because UserInfo is read here
                // only for id, name and icon.
                checkPersonInfoIntent.putExtra("loginName", userInfo.getUserName());
                SkipUtils.skip(CTX,checkPersonInfoIntent,false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs when the existing instance is brought back by a new notification. The toast is shown
     * again only when the new intent carries the extra.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.v(TAG, "----------------------------onNewIntent-------------------------");
        if (intent.hasExtra("backgroundContent")) {
            showNotificationContent(intent.getStringExtra("backgroundContent"));
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Menu item id 1 exits the app through Tools.exitApp, and the base class still gets the
        // event afterwards.
        if (item.getItemId() == 1) {
            Tools.exitApp(this);
        }
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Created in initView. callSessionUnRead checks it for null because counts can arrive before
     * it exists.
     */
    private MainTabNavFrag mainNavFrag;

    /**显示通知内容*/
    private void showNotificationContent(String content) {
        if (!StringUtils.isEmpty(content)) {
            ToastUtils.showLong(CTX, content);

        }
    }

    /**
     * Must run once per instance: onDestroy unregisters refreshReceiver unconditionally, and
     * unregisterReceiver throws IllegalArgumentException for a receiver that was never registered.
     */
    private void initBroadCast() {
        ArrowIMEngine.getInstance().addListener(this);
        // whiteboard invitations come from the IM service as this broadcast
        refreshReceiver = new RefreshReceiver(this);
        // The IM service sends it without a permission; from API 33 other apps are kept out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshReceiver, new IntentFilter(RefreshReceiverConfig.ACTION_SEND_INTO_WHITE_BOARD),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, new IntentFilter(RefreshReceiverConfig.ACTION_SEND_INTO_WHITE_BOARD));
        }
    }

    /**
     * Reads the app and user ids from the engine's AppConfig, asks ArrowClient for the connection
     * state, and logs in with the stored password only when not connected. A failed login or an
     * unbound service is printed and otherwise ignored.
     */
    private void executeLogin() {
        try {
            AppConfig appConfig =ArrowIMEngine.getInstance().getAppConfig();
            short appId = appConfig.getAppId();
            int userId = appConfig.getUserId();
            int connectionStatus = ArrowClient.getConnectionStatus(this, appId, userId);
            // 1 means already connected
            if (connectionStatus != 1) {
                try {
                    ArrowClient.login(CTX, userId, appConfig.getPassword());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by MainTabNavFrag when a tab is tapped; it only forwards the index to setTab.
     */
    @Override
    public void setTabChecked(int index) {
        setTab(index);
    }

    /**
     * -1 means no content fragment has been shown yet; setTopBar and onRightClick treat it like
     * the session tab.
     */
    private int currentIndex = -1;
    private Fragment currentFragment;
    /**
     * Filled lazily by setTab; a tab index is used directly as a position in this list.
     */
    private List<Fragment> fragList = new ArrayList<>();
    private FrameLayout mainNavFrame;
    private LinearLayout rightLinear;
    private RefreshReceiver refreshReceiver = null;

    /**
     * The first call takes the session fragment from MainActivity's instance and wires its
     * callbacks. For example, a first setTab(0) fills fragList, sees that currentIndex -1 differs
     * from 0, calls addOrShowFragment, and ends with currentIndex 0. The top bar is refreshed on
     * every call that gets past the early return.
     */
    public void setTab(int index) {
        if (fragList.size() == 0) {
            if(MainActivity.getInstance()==null){
                return;
            }
            sessionFrag =MainActivity.getInstance().getSessionFrag();
            ((SessionFrag)sessionFrag).setSessionFragCallBack(this);
            ((SessionFrag)sessionFrag).setSessionUnReadInterfac(this); // the count shows on the tab bar
            fragList.add(sessionFrag);
        }
        if (currentIndex != index) {
            // A transaction is started on each tab change, although addOrShowFragment may return
            // without committing it.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            addOrShowFragment(transaction, fragList.get(index), index);
        }
        setTopBar();
    }

    /**
     * Fragments are hidden and shown rather than replaced, so each one keeps its state once added.
     * On the first call (currentIndex -1) nothing is current to hide, so the session fragment is
     * added on its own new transaction and the one passed in is left unused. The type argument
     * becomes currentIndex.
     */
    private void addOrShowFragment(FragmentTransaction transaction, Fragment targetFragment, int type) {
        if (currentFragment == targetFragment) {
            return;
        }
        if (!targetFragment.isAdded()) {
            if (currentIndex == -1) {
                FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
                transaction1.add(R.id.mainContentFrame, sessionFrag).commit();
            } else {
                transaction.hide(currentFragment).add(R.id.mainContentFrame, targetFragment).commit();
            }
        } else {
            transaction.hide(currentFragment).show(targetFragment).commit();
        }
        currentIndex = type;
        currentFragment = targetFragment;
    }


    /**
     * 设置右上角和左上角的按钮，以及中间的字
     */
    private void setTopBar() {
        // -1 is grouped with 0 so the top bar shows the session layout before any fragment has
        // been switched in.
        if (currentIndex == 0 || currentIndex == -1) {//会话
            topBar.setActTitle(getString(R.string.session));
            topBar.setRightBackground(R.drawable.my_group_icon);
            topBar.getRightView().setContentDescription(getString(R.string.groups)); // the icon opens the group list
        } else if (currentIndex == 1) {//通讯录
            topBar.setActTitle(getString(R.string.contact));
            topBar.setRightBackground(R.drawable.title_add);
        } else if (currentIndex == 2) {//朋友圈
            topBar.setActTitle(getString(R.string.moments));
            topBar.setRightBackground(R.drawable.title_edit);
        } else if (currentIndex == 3) {//设置
            topBar.setActTitle(getString(R.string.setting));
            // Tabs 3 and 4 hide both corner buttons, so onLeftClick and onRightClick are not
            // reachable from them through the bar.
            topBar.setLeftRightGone();
        } else if (currentIndex == 4) { //公众号
            topBar.setActTitle(getString(R.string.official));
            topBar.setLeftRightGone();
        }
    }

    private void initMomentsBaseDate() {
    }

    /**
     * CREATE_DISCUSS goes to the contact chooser with a "create" purpose flag. Every other search
     * type goes through SearchIntent to SearchFriendGroupAct, carrying the SearchBean.
     */
    private Intent getSearchIntent(SearchBean.SearchType searchType) {
        SearchBean searchBean = new SearchBean(searchType);
        if (searchType == SearchBean.SearchType.CREATE_DISCUSS) {
            Intent intent = new Intent(CTX, ChatChooseContactAct.class);
            intent.putExtra("searchBean", searchBean);
            intent.putExtra("CHOOSE_CONTACT_FOR", "CHOOSE_CONTACT_FOR_CREATE");
            return intent;
        } else {
            return new SearchIntent(CTX, SearchFriendGroupAct.class, searchBean).getIntent();
        }
    }


    /**
     * Only on the session tab (0 or -1) does the right button open the group list, matching the
     * group icon that setTopBar sets there. On other tabs the click is only logged after the base
     * handling.
     */
    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        if (currentIndex == 0 || currentIndex == -1) {
            Intent intent = new Intent();
            intent.setClass(CTX, GroupListMainAct.class);
            SkipUtils.skip(CTX, intent, false);
        }
        Log.d(TAG, "onRightClick:  currentIndex " + currentIndex);
    }

    /**
     * The left button shows the delete count from sessionFragEditorCallBack; tapping it asks the
     * session fragment to delete the sessions selected there.
     */
    @Override
    public void onLeftClick(View view) {
        ((SessionFrag)sessionFrag).deleteSessions();
    }

    /**
     * 添加弹窗回调的方法
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.layout_add) {
                startActivity(getSearchIntent(SearchBean.SearchType.ADD_FRIEND));

            } else if (id == R.id.add_group) {
                startActivity(getSearchIntent(SearchBean.SearchType.JOIN_GROUP));

            } else if (id == R.id.create_group) {
                startActivity(getSearchIntent(SearchBean.SearchType.CREATE_GROUP));
            } else if (id == R.id.create_discuss) {
                startActivity(getSearchIntent(SearchBean.SearchType.CREATE_DISCUSS));
            }
            popupwindow.dismiss();
        }
    };
    private ArrowIMBottomDialog bottomDialog;

    /**
     * 设置底部菜单显示回调的方法
     */
    private ArrowIMBottomDialog.OnMomentsBottomDialogListener bottomDialogListener = new ArrowIMBottomDialog.OnMomentsBottomDialogListener() {

        @Override
        public void ItemTwoRelaClick() {
            bottomDialog.dismiss();
        }

        @Override
        public void ItemOneRelaClick() {
            bottomDialog.dismiss();
        }

        @Override
        public void singleRelaCliclk() {
            bottomDialog.dismiss();
        }

        @Override
        public void confirmTxtClick() {
        }

        @Override
        public void cancelTxtClick() {
        }
    };


    /**
     * Sent by the session fragment; the count goes to the tab bar badge, for example 5 unread
     * shows on the session tab.
     */
    @Override
    public void callSessionUnRead(long unRead) {
        Log.d(TAG, "callSessionUnRead: " + unRead);
        if (mainNavFrag != null)
            mainNavFrag.setSessionUnReadDisplay(unRead);
    }

    @Override
    public void callContactUnRead(long unRead) {
    }


    /**
     * Removes the engine listener and the receiver before calling super, undoing initBroadCast in
     * reverse order.
     */
    @Override
    protected void onDestroy() {
        ArrowIMEngine.getInstance().removeListener(this);
        unregisterReceiver(refreshReceiver);
        Log.d(TAG, "onDestroy: ");

        super.onDestroy();
    }

    /**
     * Only PASSWORD_ERROR is handled here: a short toast, then ArrowIMActManager.close(). All
     * other results get the base handling only.
     */
    @Override
    public void onLoginResponse(LoginResult result) {
        super.onLoginResponse(result);
        if (result == LoginResult.PASSWORD_ERROR) {
            ToastUtils.showShort(CTX, getResources().getString(R.string.password_error));
            ArrowIMActManager.close();
        }
    }


    /**
     * Friend and group notification sessions both open NotifyMainAct, and the group one preselects
     * nav index 1. Any other session opens a chat: groupId 0 builds a single-chat bean aimed at
     * the friend id, and a positive groupId builds a group bean aimed at the group and opens
     * ChatGroupAct.
     */
    @Override
    public void sessionFragItemClickCallBack(SessionBean sessionBean) {
        Log.d(TAG, "sessionFragItemClickCallBack: " + sessionBean.toString());
        if (sessionBean.getMessageFormat().isSessionFriendNotify()) {
            Intent intent = new Intent(CTX, NotifyMainAct.class);
            intent.putExtra("sessionId", sessionBean.getSessionId());
            SkipUtils.skip(CTX, intent, false);
        } else if (sessionBean.getMessageFormat().isSessionGroupNotify()) {
            Intent intent = new Intent(CTX, NotifyMainAct.class);
            intent.putExtra("groupNavSelIndex", 1);
            intent.putExtra("sessionId", sessionBean.getSessionId());
            SkipUtils.skip(CTX, intent, false);
        } else {
            ArrowChatBean chatBean;
            if (sessionBean.getGroupId() == 0) {
                chatBean = new ArrowChatBean(true);
                chatBean.setTargetId(sessionBean.getFriendId());
            } else {
                chatBean = new ArrowChatBean(false);
                chatBean.setTargetId(sessionBean.getGroupId());
            }
            chatBean.setSessionId(sessionBean.getSessionId());

            ArrowChatIntent chatIntent = new ArrowChatIntent(CTX,
                    sessionBean.getGroupId() > 0 ? ChatGroupAct.class : ChatSingleAct.class, chatBean);
            // The whole SessionBean is added to the chat intent next to the ArrowChatBean that
            // ArrowChatIntent puts in.
            chatIntent.getIntent().putExtra("chatSessionBean", sessionBean);
            startActivity(chatIntent.getIntent());
        }
    }

    /**
     * Only the search bar id is acted on; other ids from the session fragment are ignored.
     */
    @Override
    public void sessionFragClickCallBack(int clickId) {
        if (clickId == R.id.search_Linear) {
            startActivity(new Intent(CTX, SearchAllAct.class));
        }
    }

    /**
     * For example, with size 3 the left text becomes the delete string followed by "(3)"; when
     * editing ends, the left button is hidden.
     */
    @Override
    public void sessionFragEditorCallBack(boolean isShowDeleteBtnLeft, int size) {
        if (isShowDeleteBtnLeft) {
            topBar.setLeftText(getResources().getString(R.string.delete) + "(" + size + ")");
        } else {
            topBar.setLeftGone();
        }
    }


    /**
     * Opens the profile screen with the friend's user id and login name.
     */
    @Override
    public void contactFragItemClickCallBack(ResultOfGetFriends.FriendInfo friendInfo) {
        Intent intent = new Intent(CTX, PersonInfoCheckAct.class);
        intent.putExtra("targetId", friendInfo.getUserId());
        intent.putExtra("loginName", friendInfo.getUserLoginName());
        SkipUtils.skip(CTX, intent, false);
    }

    /**
     * Search, friend validation, my groups and department each open their own screen. Validation
     * uses the class overload of SkipUtils.skip, so no extras are sent.
     */
    @Override
    public void contactFragClickCallBack(int clickId) {
        Intent intent = new Intent();
        if (clickId == R.id.search_Linear) {
            intent.setClass(CTX, SearchAllAct.class);
            SkipUtils.skip(CTX, intent, false);
        } else if (clickId == R.id.validationFriendILinear) {
            SkipUtils.skip(CTX, NotifyMainAct.class, false);
        } else if (clickId == R.id.myGroupLinear) {
            intent.setClass(CTX, GroupListMainAct.class);
            SkipUtils.skip(CTX, intent, false);
        } else if (clickId == R.id.departmentLinear) {
            intent.setClass(CTX, DepartmentAct.class);
            SkipUtils.skip(CTX, intent, false);
        }

    }

    /**
     * Back never finishes this activity: it returns false in both branches and does not call
     * super. Only receivers that hold com.belritia.permission.Custom get the cancel broadcast, and
     * otherwise a HOME intent moves the app to the background.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击弹框期间,拦截返回键后,隐藏弹框
        if (keyCode == KeyEvent.KEYCODE_BACK) { //拦截返回键
            if (isShowingNotifyPattern) {
                Intent intent = new Intent("CANCEL_NOTIFY_PATTERN");
                sendBroadcast(intent, "com.belritia.permission.Custom");
                return false;
            } else {  //返回桌面
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
                return false;
            }

        }
        return super.onKeyDown(keyCode, event);
    }


    //白板接收方 响应
    @Override
    public void onIntoWhiteBoardListener(String content) {

        if (!ArrowIMActManager.isRunning(WhiteBoardReceiveAct.class)
                && !ArrowIMActManager.isRunning(WhiteboardSendAct.class)) {
            InvitationOfJoinChatroomRequest invitationOfJoinChatroomRequest =
                    new Gson().fromJson(content, InvitationOfJoinChatroomRequest.class);
            if (invitationOfJoinChatroomRequest.getChatroomId() > 0) {
                //判断是否是群聊白板   用groupId是否>0
                if (invitationOfJoinChatroomRequest.getGroupId() > 0) {
                    //进行http请求
                    regeistWhiteBoardRoom(invitationOfJoinChatroomRequest.getGroupId(), content);

                } else {
                    //单聊白板
                    Intent intentt =
                            new Intent(CTX, WhiteBoardReceiveAct.class);
                    // FLAG_ACTIVITY_NEW_TASK is added here and in regeistWhiteBoardRoom's
                    // callback, because that callback starts the activity from an HTTP listener
                    // rather than from a click.
                    intentt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentt.putExtra("NoticeContent", content);
                    startActivity(intentt);
                }
            }
        }
    }

    //群聊的接收白板方注册白板网络请求
    private void regeistWhiteBoardRoom(int groupId, final String noticeContent) {
        String userDataHttpUrl = ArrowIMEngine.getInstance().getAppConfig().getUserDataHttpUrl();
        GetRoomIdofGroupRequest groupRequest = new GetRoomIdofGroupRequest(getCurrentUserId());
        groupRequest.setGroupId(groupId);
        HttpProcessor.executePost(CTX, userDataHttpUrl, groupRequest, GetRoomIdofGroupResult.class, new
                HttpListener<GetRoomIdofGroupResult>() {
                    @Override
                    public void onSuccess(GetRoomIdofGroupResult result) {
                        super.onSuccess(result);
                        if (result.getCode() == 1) {
                            if (result.getChatroomId() != 0) {
                                Intent intentt =
                                        new Intent(CTX, WhiteBoardReceiveAct.class);
                                intentt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentt.putExtra("NoticeContent", noticeContent);
                                startActivity(intentt);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException ex, String errMsg) {
                        // A failed request only gets the base listener's handling, so the
                        // invitation is dropped without a message.
                        super.onFailure(ex, errMsg);
                    }
                });
    }
}
