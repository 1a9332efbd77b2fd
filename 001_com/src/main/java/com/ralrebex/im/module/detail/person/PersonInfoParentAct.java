/*
 * Shows one user's profile, either the signed-in user's own or another user's, with subclasses
 * deciding which through isMySelf. initView finds the views, reads targetId and loginName from the
 * launching intent, registers the IM and refresh receivers, and binds the IM service. Once the
 * service is bound, getData fetches the user over HTTP and fills the header, remark row and action
 * buttons. Profile-update and remark-change callbacks call getData again. Click handlers open
 * chat, place a call, add a friend, show the avatar, or edit or delete the friend through a popup
 * and a confirm dialog. friendId, userName, userIcon and resultBean are shared by all of these
 * paths, and onDestroy unregisters everything that initView registered.
 */
package com.ralrebex.im.module.detail.person;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ArrowIMFriendListener;
import com.belritia.arrow.core.ArrowIMInfoListener;
import com.belritia.arrow.core.MemoryParamException;
import com.belritia.arrow.core.MessageReceiver;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.MessageManager;
import com.belritia.arrow.core.buf.db.UserMemoryManager;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.request.user.DeleteFriendHttpRequest;
import com.belritia.arrow.core.httprequest.result.BaseResBean;
import com.belritia.arrow.core.httprequest.result.ResultOfGetUserInfo;
import com.belritia.arrow.core.message.info.friend.SendGetUserInfoResponse;
import com.belritia.arrow.core.message.info.group.ReceiveGroupInfoRequest;
import com.belritia.arrow.core.message.notify.group.ModifyGroupInfoRequest;
import com.belritia.arrow.core.message.user.UserInfoUpdateRequest;
import com.belritia.im.kit.common.broadcast.RefreshReceiver;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.common.broadcast.interfac.IModifyFriendMarkNameListener;
import com.belritia.im.kit.common.broadcast.interfac.IPersonInfoUpDateListener;
import com.belritia.im.kit.common.dialog.ArrowIMCommonDialog;
import com.belritia.im.kit.common.dialog.permission.CustomPermissionDialog;
import com.belritia.im.kit.common.other.ArrowIMCommonMethods;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.model.chat.ArrowChatBean;
import com.belritia.im.kit.model.chat.SessionBean;
import com.belritia.im.kit.module.chat.other.ArrowChatIntent;
import com.belritia.im.kit.module.common.showpic.ImagePagerAct;
import com.belritia.im.kit.utils.CollectionUtils;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.LogUtils;
import com.belritia.im.kit.utils.PermissionsCheckerUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.roundimageview.RoundedImageView;
import com.belritia.im.kit.widget.swiperecyclerview.DividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.http.request.user.UserData;
import com.ralrebex.im.module.MainAct;
import com.ralrebex.im.module.chat.module.ChatSingleAct;
import com.ralrebex.im.module.friend.add.AddFriendRefusContentAct;
import com.ralrebex.im.module.group.depart.DepartmentRequestBean;
import com.ralrebex.im.module.group.depart.DepartmentResultBean;
import com.ralrebex.im.module.setting.person.PersonInfoEditAct;
import com.ralrebex.im.module.setting.person.phonerecyclerview.FullyLinearLayoutManager;
import com.ralrebex.im.module.setting.person.phonerecyclerview.PhoneRecyclerAdapter;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.im.view.InfoFriendMorePopupWindow;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base for the profile screens. It is also the listener for IM info and friend events, for the
 * "More" popup, and for the profile-update and remark-change refresh callbacks.
 */
public abstract class PersonInfoParentAct extends BaseActivity implements ArrowIMInfoListener,
        InfoFriendMorePopupWindow.IInfoFriendMorePopupWindow, IPersonInfoUpDateListener, IModifyFriendMarkNameListener, ArrowIMFriendListener {
    private RoundedImageView headImg;
    private TextView sendMessage;

    private LinearLayout markNameLinear;
    private TextView markNameTxt;

    private TextView nameTxt, userNameTxt;
    private TextView settingInfoGenderTxt;
    private TextView settingInfoAgeTxt;
    private TextView settingInfoDepartTxt;
    protected RecyclerView settingInfoTelephoneListView;
    private TableRow settingInfoTelephoneTableRow;
    protected TextView settingInfoJobEmailTxt;
    private TableRow settingInfoJobEmailTableRow;
    private TextView settingInfoLocationTxt;
    protected TextView settingInfoPersonnalEmailTxt;
    private TableRow settingInfoPersonnalEmailTableRow;
    private TextView settingInfoUnderWrite;
    private TextView messageTxt;
    private TextView makeVoiceCall;
    private LinearLayout rightLinear;
    protected PermissionsCheckerUtils checkerUtils;
    protected CustomPermissionDialog customPermissionDialog;
    /**
     * Phone numbers shown by phoneAdapter. The list is cleared and refilled in place instead of
     * being reassigned, and notifyDataSetChanged is called after each refill.
     */
    protected List<String> telephonesList = new ArrayList<String>();
    protected PhoneRecyclerAdapter phoneAdapter;
    /**
     * Latest user info from the server. initView replaces it with an empty instance so that code
     * reading it before getData returns does not start from null. Each successful getData
     * overwrites it.
     */
    protected ResultOfGetUserInfo resultBean;
    private DepartmentResultBean resultDepartmentBean;
    private String userName;
    private String userIcon;
    /**
     * Id of the user being shown. It is read from the "targetId" extra and stays 0 when that extra
     * is missing. getUserInfo and onGetUserInfoResponse both rewrite it.
     */
    private int friendId;
    protected UserData userData;
    private MessageReceiver receiver;
    private RefreshReceiver refreshReceiver;
    /**
     * Delete-confirmation dialog. initDialog creates it lazily on the first delete request and
     * reuses it afterwards.
     */
    private ArrowIMCommonDialog centerDialog;
    //直接拨打选择的号码
    private String selectvoipNum = "";

    @Override
    protected int getContentViewID() {
        return R.layout.person_info_act;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Runs before the lookups below, because the base class sets up the content view and
        // topBar, and init() and the title call need both.
        super.initView(savedInstanceState);
        init();
        if (isMySelf()) {
            topBar.setActTitle(CTX.getString(R.string.person_info));
        } else {
            topBar.setActTitle(CTX.getString(R.string.person_detial_info));
        }
        topBar.setcancleArrow(true);
        // Empty beans set up before the first network reply, so that the click handlers and
        // editPersonInfo have objects to read.
        resultBean = new ResultOfGetUserInfo();
        resultDepartmentBean = new DepartmentResultBean();
        // Must run before bindService. Otherwise getData, which starts once the service is bound,
        // would ask for friendId while it is still 0.
        initIntent();
        initAdapter();
        initBroadCast();
        initBroadCastRefresh();
        // Loading is started asynchronously from the bind callback. If binding fails, nothing is
        // fetched and the screen keeps its empty views.
        bindService();
        // 设置点击监听
        messageTxt.setOnClickListener(clickListener);
        sendMessage.setOnClickListener(clickListener);
        headImg.setOnClickListener(clickListener);
        makeVoiceCall.setOnClickListener(clickListener);
        // a friend's "More" (remark, delete) and a stranger's "Add friend", as setButtonDisplay shows them
        initPopWindow();
        // The "More" and "Add friend" buttons share clickListener. setButtonDisplay makes only one
        // of them visible for a user who is not the signed-in one.
        findViewById(R.id.rightTxt).setOnClickListener(clickListener);
        findViewById(R.id.addFriendTxt).setOnClickListener(clickListener);
    }

    private void init() {
        sendMessage = findViewById(R.id.sendMessage);
        sendMessage.setVisibility(View.GONE);
        nameTxt = findViewById(R.id.nameTxt);
        headImg = findViewById(R.id.headImg);
        userNameTxt = findViewById(R.id.userNameTxt);
        settingInfoGenderTxt = findViewById(R.id.settingInfoGenderTxt);
        settingInfoAgeTxt = findViewById(R.id.settingInfoAgeTxt);
        settingInfoDepartTxt = findViewById(R.id.settingInfoDepartTxt);
        settingInfoTelephoneListView = findViewById(R.id.settingInfoTelephoneListView);
        settingInfoTelephoneTableRow = findViewById(R.id.settingInfoTelephoneTableRow);
        settingInfoLocationTxt = findViewById(R.id.settingInfoLocationTxt);
        settingInfoJobEmailTxt = findViewById(R.id.settingInfoJobEmailTxt);
        settingInfoJobEmailTableRow = findViewById(R.id.settingInfoJobEmailTableRow);
        settingInfoPersonnalEmailTxt = findViewById(R.id.settingInfoPersonnalEmailTxt);
        settingInfoPersonnalEmailTableRow = findViewById(R.id.settingInfoPersonnalEmailTableRow);
        settingInfoUnderWrite = findViewById(R.id.settingInfoUnderWrite);
        settingInfoUnderWrite.setMovementMethod(new ScrollingMovementMethod());
        messageTxt = findViewById(R.id.messageTxt);
        makeVoiceCall = findViewById(R.id.makevoiceCall);
        rightLinear = findViewById(R.id.rightLinear);

        markNameLinear = findViewById(R.id.markNameLinear);
        markNameTxt = findViewById(R.id.markNameTxt);
    }

    /**
     * If "targetId" is missing, friendId keeps its default of 0 and only an error is logged, so
     * later requests are sent for user 0.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("targetId")) {
            friendId = intent.getIntExtra("targetId", 0);
        } else {
            LogUtils.e("PersonInfoParentAct", "targetId 传递错误 intent 不包含 StringConfig.TARGET_ID");
        }
        // "loginName" is the number the voice-call button dials. Without it, selectvoipNum stays
        // the empty string.
        if (intent.hasExtra("loginName")) {
            selectvoipNum = intent.getStringExtra("loginName");
        }
    }

    /**
     * The null check keeps a single registration across repeated calls. One receiver serves both
     * the profile-update broadcast and the remark-change broadcast, and onDestroy removes it.
     */
    private void initBroadCastRefresh() {
        if (refreshReceiver == null) {
            refreshReceiver = new RefreshReceiver(this);
            RefreshReceiverUtils.registerPsersonInfoUpdateReceiver(CTX, refreshReceiver);
            RefreshReceiverUtils.registerModifyMarkNameReceiver(CTX, refreshReceiver);
        }
    }

    /**
     * isMySelf() is passed to the adapter at creation time, so subclasses must be able to answer
     * it before any data has loaded.
     */
    private void initAdapter() {
        phoneAdapter = new PhoneRecyclerAdapter(CTX, telephonesList, isMySelf());
        settingInfoTelephoneListView.setAdapter(phoneAdapter);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(CTX, 1, false);
        settingInfoTelephoneListView.setLayoutManager(fullyLinearLayoutManager);
        settingInfoTelephoneListView.addItemDecoration(new DividerItemDecoration(CTX, 1));
    }

    /**
     * The IM receiver is built from the engine's current app config: app id, user id and password.
     */
    private void initBroadCast() {
        if (receiver == null) {
            AppConfig config = ArrowIMEngine.getInstance().getAppConfig();
            // This activity is passed as the listener in two argument slots. The guard above
            // prevents a second registration, which would deliver callbacks twice.
            receiver = new MessageReceiver(config.getAppId(), config.getUserId(), config.getPassword(), null, null, this, null, this);
            ArrowClient.registerListener(CTX, receiver);
        }
    }

    /**
     * Shows a progress dialog and requests the user's info for friendId on behalf of the current
     * user. Both outcomes dismiss the dialog. An error only shows a toast, and resultBean keeps
     * its previous value.
     */
    protected void getData() {
        showProgressDialog(getResources().getString(R.string.load_ing), getResources().getString(R.string.please_later));
        ArrowClient.UserOperator.getUserInfo(CTX, getCurrentUserId(), friendId, new ArrowHttpProcessListener<ResultOfGetUserInfo>() {
            @Override
            public void onSuccess(ResultOfGetUserInfo result) {
                dismissProgressDialog();
                resultBean = result;
                // The nickname shown is a lookup by login name in the local address-book service,
                // not the server's user name. The server's remark name and icon are used as they
                // come.
                setHeadImgAndNameDisplay(DataBaseService.getInstance().getNameByNum(resultBean.getUserLoginName()), resultBean.getRemarkName(), resultBean.getUserIcon(), resultBean.getUserLoginName());
                boolean isFriend = resultBean.isFriend();
                // Which buttons appear depends on the friend flag from this reply, not on the
                // cached flag that isFriend() reads.
                setButtonDisplay(isFriend);

                try {
                    // The cached record is updated only when one exists with a positive id. A
                    // missing record is not created here.
                    UserDbInfo userDbInfo = loadMemoryUserInfo(CTX, getCurrentUserId(), friendId);
                    if (userDbInfo != null && userDbInfo.getUserId() > 0) {
                        // Writes the freshly fetched icon into the cached user record, so that
                        // other screens reading the cache show the same avatar.
                        userDbInfo.setUserIcon(resultBean.getUserIcon());
                        updataMemoryUserInfo(CTX, userDbInfo);
                        // Viewing one's own record adds the Edit action to the top bar.
                        if (resultBean.getUserId() == getCurrentUserId()) {
                            topBar.setRightText(getString(R.string.edit));
                        }
                        // Tells other listeners that non-friend user info changed, after the
                        // cached record has been updated.
                        RefreshReceiverUtils.sendRefreshGroupNotFriendInfoUpdate(CTX);
                    }
                } catch (ServiceNotBindException ex) {
                    // An unbound service only skips the cache update. The views set above keep
                    // their new values.
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex) {
                dismissProgressDialog();
                ToastUtils.showShort(CTX, getResources().getString(R.string.geticon_error));
            }
        });
    }

    /**
     * Converts a numeric birthday to an age in whole calendar years. For example, 19900512 gives
     * "1990" from its first four digits, so in 2024 the result is 34. Month and day are ignored. A
     * value of 0 means no birthday and returns 0. Any other value needs at least four digits, or
     * substring throws.
     */
    private int birthdayToAge(int birthday) {
        if (birthday == 0) {
            return 0;
        }
        String age = String.valueOf(birthday);
        return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(age.substring(0, 4));
    }

    private void getDepartment() {
        String url = ArrowIMEngine.getInstance().getAppConfig().getDepartHttpUrl();
        DepartmentRequestBean requestBean = new DepartmentRequestBean();
        requestBean.setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());
        requestBean.setUserId(friendId);
        requestBean.setRequestUserId(ArrowIMEngine.getInstance().getAppConfig().getUserId());
        // Dismisses the progress dialog after 500 ms whatever the request does, so the dialog
        // cannot stay open if the reply is slow.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        }, 500);
        // Posts the request bean built above and parses the reply into DepartmentResultBean. On
        // success, the bean is kept for editPersonInfo.
        HttpProcessor.executePost(CTX, url, requestBean, DepartmentResultBean.class, new HttpListener<DepartmentResultBean>() {
            @Override
            public void onSuccess(DepartmentResultBean result) {
                super.onSuccess(result);
                dismissProgressDialog();
                resultDepartmentBean = result;
                // The department name comes from the reply's data object, so getData() must be
                // non-null for this line to succeed.
                String departmenName = result.getData().getDepartName();
                setDepartContent(departmenName);
            }

            @Override
            public void onError(Throwable ex, boolean isCallbackError) {
                super.onError(ex, isCallbackError);
                dismissProgressDialog();
                ToastUtils.showShort(CTX, getResources().getString(R.string.get_error));
            }
        });
    }

    /**
     * 设置用户昵称头像显示
     *
     * @param nickName
     * @param userIcon
     */
    private void setHeadImgAndNameDisplay(String nickName, String markName, String userIcon, String useNum) {
        // Loads the avatar with default_icon as both placeholder and error image, and keeps the
        // URL for the avatar viewer and the chat intent.
        ImageLoaderUtils.setHDImage(CTX, headImg, userIcon, R.drawable.default_icon, R.drawable.default_icon);
        this.userIcon = userIcon;

        // The remark row is only handled when the shown user is not the signed-in user, which is
        // decided by comparing the config's user id with the intent's targetId.
        if (ArrowIMEngine.getInstance().getAppConfig().getUserId() != getIntent().getIntExtra("targetId", 0)) {
            // The remark is hidden when it is empty or equal to the user name. The nickname is
            // then black. A distinct remark is shown instead, and the nickname is greyed.
            if (StringUtils.isEmpty(markName) || resultBean.getUserName().equals(markName)) {
                markNameLinear.setVisibility(View.GONE);
                nameTxt.setTextColor(getResources().getColor(R.color.black));
            } else {
                markNameLinear.setVisibility(View.VISIBLE);
                markNameTxt.setText(markName);
                nameTxt.setTextColor(getResources().getColor(R.color.commen_text_gray_color));
            }
        }
        // The nickname is shown after a localized label and a colon. The account line adds no
        // separator between its label and the login name.
        nameTxt.setText(getResources().getString(R.string.nickname_infoDetail) + ":" + nickName);
        userNameTxt.setText(getResources().getString(R.string.accounts) + useNum);
    }

    /**
     * 设置年龄、性别、显示
     *
     * @param userData
     */
    private void setAgeSexContentDisplay(UserData userData) {
        // A sex code of 0 shows a dash, 1 shows male, and any other value shows female.
        String gender;
        if (userData.getSex() == 0) {
            gender = "——";
        } else if (userData.getSex() == 1) {
            gender = getResources().getString(R.string.male);
        } else {
            gender = getResources().getString(R.string.woman);
        }
        int age = birthdayToAge(userData.getBirthday());
        String signaturn = userData.getSignature();
        String telphoneStr = userData.getTelphone();
        String addressStr = userData.getAddress();
        String jobMailStr = userData.getJobMail();
        String personMailStr = userData.getPersonMail();
        // On one's own profile, the message, call and send-message actions are hidden and Edit is
        // offered. Phone and work mail rows stay visible, and the personal mail row is hidden.
        if (isMySelf()) {
            topBar.setRightText(getString(R.string.edit));
            messageTxt.setVisibility(View.GONE);
            makeVoiceCall.setVisibility(View.GONE);
            sendMessage.setVisibility(View.GONE);
            settingInfoTelephoneTableRow.setVisibility(View.VISIBLE);
            settingInfoJobEmailTableRow.setVisibility(View.VISIBLE);
            settingInfoPersonnalEmailTableRow.setVisibility(View.GONE);
        } else {
            messageTxt.setVisibility(View.VISIBLE);
            makeVoiceCall.setVisibility(View.VISIBLE);
        }

        if (!isMySelf()) {
            if (isFriend()) {
                settingInfoTelephoneTableRow.setVisibility(View.VISIBLE);
                settingInfoJobEmailTableRow.setVisibility(View.VISIBLE);
                settingInfoPersonnalEmailTableRow.setVisibility(View.GONE);
            } else {
                settingInfoTelephoneTableRow.setVisibility(View.VISIBLE);
                settingInfoJobEmailTableRow.setVisibility(View.VISIBLE);
                settingInfoPersonnalEmailTableRow.setVisibility(View.GONE);
            }
        }
        settingInfoGenderTxt.setText(gender);
        // Age is written only when it is positive, so a missing birthday leaves the view's
        // existing text.
        if (age > 0)
            settingInfoAgeTxt.setText("" + age);
        if (!StringUtils.isEmpty(signaturn)) {
            settingInfoUnderWrite.setText(signaturn);
        } else {
            if (isMySelf()) {
                settingInfoUnderWrite.setText(getResources().getString(R.string.signature_hint));
            } else {
                settingInfoUnderWrite.setText(getResources().getString(R.string.settingInfoUnder_write));
            }
        }
        // The phone field holds a JSON array of strings that Gson parses into a list. For example,
        // ["123","456"] becomes two adapter rows. A null field leaves the previous list untouched.
        if (telphoneStr != null) {
            @SuppressWarnings("serial")
            java.lang.reflect.Type type = new TypeToken<List<String>>() {
            }.getType();
            telephonesList.clear();
            List<String> result = new Gson().fromJson(telphoneStr, type);
            telephonesList.addAll(result);
            phoneAdapter.notifyDataSetChanged();
        }
        // An empty address falls back to the department_default string.
        if (!TextUtils.isEmpty(addressStr)) {
            settingInfoLocationTxt.setText(addressStr);
        } else {
            settingInfoLocationTxt.setText(getString(R.string.department_default));
        }
        if (!TextUtils.isEmpty(jobMailStr)) {
            settingInfoJobEmailTxt.setText(jobMailStr);
            if (!isMySelf())
                settingInfoJobEmailTxt.setTextColor(getResources().getColor(R.color.commen_blue));
        }
        if (!TextUtils.isEmpty(personMailStr)) {
            settingInfoPersonnalEmailTxt.setText(personMailStr);
            if (!isMySelf())
                settingInfoPersonnalEmailTxt.setTextColor(getResources().getColor(R.color.commen_blue));
        }
    }

    private void setDepartContent(String departmenName) {
        // The name is written only when department data exists and the name is non-empty.
        // Otherwise the previous text stays.
        if (resultDepartmentBean.getData() != null) {
            if (!StringUtils.isEmpty(departmenName))
                settingInfoDepartTxt.setText(departmenName);
        }
        // The timer fires on a background thread, so it sends message 1 through handler instead of
        // touching the dialog directly. The dialog is then dismissed on the thread that owns
        // handler.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }, 300);
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so it is bound
     * to that thread's looper. what == 1 is the only message it handles.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                dismissProgressDialog();
            }
        }
    };

    /**
     * Reads the cached record for friendId and copies its id, name and icon into the fields. When
     * there is no cached record, the launching intent's extras are used instead. If the service is
     * not bound, the fields are left unchanged and null is returned.
     */
    private UserDbInfo getUserInfo() {
        UserDbInfo userDbInfo = null;
        try {
            userDbInfo = UserMemoryManager.instance().loadUserInfo(CTX, friendId);
            if (userDbInfo != null) {
                // Every call rewrites friendId, userName and userIcon as a side effect. Callers
                // such as isFriend therefore also reset these fields.
                friendId = userDbInfo.getUserId();
                userName = userDbInfo.getUserName();
                userIcon = userDbInfo.getUserIcon();
            } else {
                // The fallback uses the "targetId", "userName" and "userIcon" extras. Missing
                // strings become null.
                friendId = getIntent().getIntExtra("targetId", 0);
                userName = getIntent().getStringExtra("userName");
                userIcon = getIntent().getStringExtra("userIcon");
            }
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
        return userDbInfo;
    }

    /**
     * Reads the cached friend flag, calling getUserInfo twice, so the cache is read and the fields
     * are rewritten twice. No cached record counts as not a friend.
     */
    protected boolean isFriend() {
        return getUserInfo() == null ? false : getUserInfo().isFriend();
    }

    /**
     * 绑定IM Service
     */
    private void bindService() {
        // getData runs only after the IM service binds, because it uses ArrowClient operations and
        // the in-memory user store.
        ArrowClient.bindService(CTX, new ProcessListener() {
            @Override
            public void onSuccess() {
                getData();
            }

            // A failed bind is ignored, and no data loads.
            @Override
            public void onFaild() {
            }
        });
    }

    /**
     * Synchronized on this activity together with updataMemoryUserInfo, so that the read and write
     * of the cached record from this screen do not interleave. Only targetId is used for the
     * lookup.
     */
    public synchronized UserDbInfo loadMemoryUserInfo(Context ctx, int currentUserId, int targetId) throws ServiceNotBindException {
        UserMemoryManager userManager = UserMemoryManager.instance();
        return userManager.loadUserInfo(ctx, targetId);
    }

    /**
     * A MemoryParamException is logged and not passed on, while a ServiceNotBindException reaches
     * the caller.
     */
    public synchronized void updataMemoryUserInfo(Context ctx, UserDbInfo userDbInfo) throws ServiceNotBindException {
        try {
            UserMemoryManager.instance().upDateUserDbInfo(ctx, userDbInfo);
        } catch (MemoryParamException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing on one's own profile. For anyone else, message and call are always shown, and
     * exactly one of "More" (friend) and "Add friend" (not a friend) is visible.
     */
    private void setButtonDisplay(boolean isFriend) {
        if (!isMySelf()) {
            messageTxt.setVisibility(View.VISIBLE);
            makeVoiceCall.setVisibility(View.VISIBLE);
            findViewById(R.id.rightTxt).setVisibility(isFriend ? View.VISIBLE : View.GONE);
            findViewById(R.id.addFriendTxt).setVisibility(isFriend ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Dispatches by view id for every clickable view that initView wires to this listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.messageTxt) {
                startChat();
            } else if (id == R.id.makevoiceCall) {
                // Dials selectvoipNum, the intent's "loginName", which is empty if that extra was
                // absent.
                CallUtil.makeAudioCall(CTX, selectvoipNum, null);
            } else if (id == R.id.addFriendTxt) {
                addFriend();
            } else if (id == R.id.groupaddFriendTxt) {
                addFriend();
            } else if (id == R.id.sendMessage) {
                // 跳转到会话界面
                SessionBean sessionBean = new SessionBean(null);
                // The session bean only carries the name that ends up in the "targetName" extra.
                // The chat screen gets the target id through the chat bean.
                sessionBean.setFriendId(friendId);
                sessionBean.setFriendName(userName);
                sessionBean.setFriendIcon(userIcon);
                ArrowChatBean userDbInfo = new ArrowChatBean(true);
                userDbInfo.setTargetId(friendId);
                ArrowChatIntent chatIntent = new ArrowChatIntent(CTX, ChatSingleAct.class, userDbInfo);
                chatIntent.getIntent().putExtra("targetName", sessionBean.getFriendName());
                CTX.startActivity(chatIntent.getIntent());
            } else if (id == R.id.rightTxt) {
                // 更多
                if (popupWindow.isShowing()) {
                    // Toggles the "More" popup, anchoring it below rightLinear.
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAsDropDown(rightLinear);
                }
            } else if (id == R.id.headImg) {
                //点击头像跳转到头像详情界面
                Intent headImg = new Intent(PersonInfoParentAct.this, ImagePagerAct.class);
                // The avatar viewer receives a one-item URL list serialized to JSON with Gson,
                // opened at index 0, using the userIcon set by the most recent loader.
                headImg.putExtra("image_index", 0);
                headImg.putExtra("isPersonInfo", true);
                ArrayList<String> imgUrls = new ArrayList<>();
                imgUrls.add(userIcon);
                headImg.putExtra("image_urls", new Gson().toJson(imgUrls));
                startActivity(headImg);
            }
        }
    };
    private View.OnClickListener popwindowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.cancelTxt) {
                centerDialog.dismiss();
            } else if (id == R.id.confirmTxt) {
                // Confirm deletes the shown friend before closing the dialog. Cancel only closes
                // it.
                deleteFriend(friendId);
                centerDialog.dismiss();
            }
        }
    };

    protected void startChat() {
        try {
            ArrowChatBean userDbInfo = new ArrowChatBean(true);
            userDbInfo.setTargetId(friendId);
            ArrowChatIntent chatIntent = new ArrowChatIntent(CTX, ChatSingleAct.class, userDbInfo);
            // The chat title uses the same address-book name lookup as the header. Any failure
            // while building or starting the intent is logged and no chat opens.
            chatIntent.getIntent().putExtra("targetName", DataBaseService.getInstance().getNameByNum(resultBean.getUserLoginName()));
            startActivity(chatIntent.getIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void addFriend() {
        Intent addIntent = new Intent(this, AddFriendRefusContentAct.class);
        addIntent.putExtra(AddFriendRefusContentAct.IS_ADD_FRIEND, true);
        addIntent.putExtra("targetId", friendId);
        startActivity(addIntent);
        // The profile is closed after the add-friend screen is opened.
        finish();
    }

    protected void editPersonInfo() {
        Intent editIntent = new Intent(this, PersonInfoEditAct.class);
        // The department bean is passed only when non-null, while resultBean and userData are
        // passed as they are.
        if (resultDepartmentBean != null) {
            editIntent.putExtra("resultDepartBean", resultDepartmentBean);
        }
        editIntent.putExtra("resultInfoBean", resultBean);
        editIntent.putExtra("resultInfoUserData", userData);
        startActivity(editIntent);
    }

    private void deleteFriend(final int userId) {
        DeleteFriendHttpRequest delFriendRequest = new DeleteFriendHttpRequest(CTX);
        delFriendRequest.setCurrentUserId(getCurrentUserId());
        // The single id is wrapped in a list, because the delete call and the chat cleanup both
        // work on lists.
        final List<Integer> list = new ArrayList<Integer>();
        list.add(userId);
        ArrowClient.FriendOperator.delFriend(CTX, delFriendRequest, list, new ArrowHttpProcessListener<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean baseResBean) {
                // Only code 0 counts as success. Any other code, or a transport error, shows the
                // failure toast and leaves the screen open.
                if (baseResBean.getCode() == 0) {
                    MessageManager messageManager = MessageManager.instance();
                    for (int id : list) {
                        try {
                            // Each id's chats are deleted on its own. An unbound service for one
                            // id is logged, and the loop continues.
                            messageManager.deleteAllChat(CTX, getCurrentUserId(), id, false);
                        } catch (ServiceNotBindException e) {
                            e.printStackTrace();
                        }
                    }

                    ToastUtils.showShort(CTX, getResources().getString(R.string.success_delete));
                    Intent intent = new Intent();
                    intent.setAction("refresh_contact_list");
                    // Only receivers holding the com.belritia.permission.Custom permission get the
                    // contact-list refresh.
                    sendBroadcast(intent, "com.belritia.permission.Custom");
                    // After a successful delete, this screen can no longer show a friend, so the
                    // app returns to the main screen and this activity finishes.
                    SkipUtils.skip(CTX, MainAct.class, true);
                    finish();
                } else {
                    ToastUtils.showShort(CTX, getResources().getString(R.string.fail_delete));
                }
            }

            @Override
            public void onError(Throwable ex) {
                ToastUtils.showShort(CTX, getResources().getString(R.string.fail_delete));
            }
        });
    }

    @Override
    public void deleteLayoutClick() {
        // Builds the dialog on first use and closes the popup, so that only the dialog is on
        // screen.
        initDialog();
        centerDialog.show();
    }

    @Override
    public void modifyLayoutClick() {
        Intent intent = new Intent(CTX, ModifyMarkAct.class);
        // The target id comes from the launching intent rather than friendId. The current remark
        // name is looked up for the signed-in user.
        intent.putExtra("targetId", getIntent().getIntExtra("targetId", 0));
        intent.putExtra("modify_friend_markname", ArrowIMCommonMethods.getRemarkName(CTX, ArrowIMEngine.getInstance().getAppConfig().getUserId(), getIntent().getIntExtra("targetId", 0)));
        intent.putExtra("userName", resultBean.getUserName());
        startActivity(intent);
        popupWindow.dismiss();
    }

    @Override
    public void whiteBoardClick() {
    }

    private InfoFriendMorePopupWindow popupWindow;

    /**
     * 初始化popupWindow
     */
    private void initPopWindow() {
        popupWindow = new InfoFriendMorePopupWindow(CTX);
        popupWindow.setPopupWindowListener(this);
    }

    /**
     * Creates the dialog only once, with a red "delete" confirm button and popwindowListener
     * handling both buttons. Every call dismisses the popup.
     */
    private void initDialog() {
        if (centerDialog == null) {
            // 实例化自定义dialog
            centerDialog = new ArrowIMCommonDialog(CTX, R.style.dialog, popwindowListener, false);
            centerDialog.setConfirmTxt(getResources().getString(R.string.delete));
            centerDialog.setConfirmTextColor(Color.RED);
            centerDialog.setTitleTxt(getResources().getString(R.string.confim_delete));
        }
        popupWindow.dismiss();
    }

    /**
     * Sets the alpha of the whole window, from 0 (transparent) to 1 (opaque). CTX must have a
     * window.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = CTX.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        CTX.getWindow().setAttributes(lp);
    }

    @Override
    public void onGetUserInfoResponse(SendGetUserInfoResponse response) {
        if (null != response) {
            List<SendGetUserInfoResponse.UserInfo> list = response.getUsers();
            if (!CollectionUtils.isEmpty(list)) {
                // Only the first user in the response is used. Empty or null responses are
                // ignored.
                SendGetUserInfoResponse.UserInfo userItem = list.get(0);
                friendId = userItem.getUserId();
                userIcon =userItem.getUserIcon();
                userName = userItem.getUserName();
                // isFriend() runs getUserInfo, which writes friendId, userIcon and userName again
                // from the cache or the intent after they were set above.
                setButtonDisplay(isFriend());
            }
        }
    }

    @Override
    public void onReceiveGroupInfoRequest(ReceiveGroupInfoRequest request) {

    }

    @Override
    public void onUpdateGroupInfoRequest(ModifyGroupInfoRequest request) {

    }

    @Override
    public void onUpdateUserInfoRequest(UserInfoUpdateRequest request) {

    }

    /**
     * A profile-update broadcast refetches everything through getData, which shows the progress
     * dialog again.
     */
    @Override
    public void onPersonInfoUpDateCallBack() {
        getData();
    }

    @Override
    public void onFriendMarkNameCallback() {
        getData();
    }

    /**
     * Undoes each registration made in initView and closes the popup before the activity goes
     * away, so the receivers and the popup window do not keep this activity referenced.
     */
    @Override
    protected void onDestroy() {
        if (receiver != null) {
            ArrowClient.unRegisteListener(CTX, receiver);
        }
        if (refreshReceiver != null) {
            RefreshReceiverUtils.unRegisterRefreshReceiver(CTX, refreshReceiver);
        }
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Decides the own-profile layout: title, Edit action, hidden message and call buttons, and the
     * adapter mode.
     */
    protected abstract boolean isMySelf();

    protected abstract boolean isCheckPersonInfo();

    /**
     * Exposes the current friendId, which reflects whichever of getUserInfo, onGetUserInfoResponse
     * or initIntent wrote it last.
     */
    public int getFriendId() {
        return friendId;
    }
}
