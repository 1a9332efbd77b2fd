/*
 * Base for the kit's screens. onCreate applies the saved language, sets the subclass's layout,
 * injects views, wires the optional top bar and calls initView. Unless turned off, it also
 * registers a background message receiver with this activity as its ArrowListener. Each instance
 * joins ArrowIMActManager on create and leaves it on destroy, which is how refresh calls and the
 * exit flow reach it. Fragment transaction shortcuts, progress dialog wrappers and empty listener
 * callbacks are there for subclasses to use or override.
 */
package com.belritia.im.kit.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ArrowListener;
import com.belritia.arrow.core.MessageReceiver;
import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.message.conn.ServerErrorMessage;
import com.belritia.arrow.core.message.login.LoginResult;
import com.belritia.arrow.core.message.login.LoginWithOtherDeviceResponse;
import com.belritia.arrow.core.message.user.DeleteUserRequest;
import com.belritia.arrow.core.message.user.UpdatePasswordNotifyRequest;
import com.belritia.im.kit.R;
import com.belritia.im.kit.common.dialog.ArrowIMCommonDialog;
import com.belritia.im.kit.utils.ArrowIMSharePrefUtil;
import com.belritia.im.kit.utils.ProgressUtils;
import com.belritia.im.kit.widget.topbar.TopBar;

import java.util.Locale;

import org.xutils.x;

/**
 * 建议activity使用这个基类 不要在onCreate中操作与view相关的代码 可以在initView方法中获取view并操作否则容易null错误
 *
 */
public abstract class ArrowIMBaseActivity extends FragmentActivity implements
        ArrowListener {

    /**
     * context
     */
    protected ArrowIMBaseActivity CTX;
    /**
     * 异地登陆警告框
     */
    protected ArrowIMCommonDialog secondLoginDialog;
    /**
     * 标题栏
     */
    public TopBar topBar;

    /**
     * 标题文本控件 不是必须用到的
     */
    protected TextView centerTitle = null;
    /**
     * 进度对话框工具类
     */
    protected ProgressUtils progressUtils;
    /**
     * 是否已显示进度条
     */
    protected boolean isProgressShowing = false;

    /**
     * 后台消息接收器
     */
    protected MessageReceiver backgroundReceiver;
    /**
     * Read only in onCreate, so a subclass must set it before calling super.onCreate; changing it
     * later neither registers nor unregisters the receiver.
     */
    protected boolean isRegisterBackgroundReceiver = true;

    protected InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which comes below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        CTX = this;
        // Saved code 3 means English and 2 means Chinese. The default 0, like any other value,
        // falls back to the system locale. This runs before setContentView, so text inflated from
        // the layout is resolved in the saved language.
        int language = ArrowIMSharePrefUtil.getInt(CTX, "language", 0);
        switchLanguage(language);
        // The injection and initTopBar below look up views in this layout, so they must follow
        // this call; subclasses should do view work in initView for the same reason.
        setContentView(getContentViewID());
        setStatusBar();
        progressUtils = new ProgressUtils(CTX);
        // Registering here, before initView, makes the activity reachable by ArrowIMActManager's
        // refresh and close methods from then on.
        ArrowIMActManager.add(CTX);
        x.view().inject(CTX);
        initTopBar();
        initView(savedInstanceState);
        if (isRegisterBackgroundReceiver) {
            initBackgroundReceiverBroadCast();
        }
    }

    /**
     * 根据保存的语言设置切换界面语言 3:英文 2:中文 其他:系统默认
     */
    private void switchLanguage(int language) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (language == 3) {
            // The chosen locale is written into the resources' configuration and applied by
            // updateConfiguration; for example, a saved value of 3 makes later string lookups
            // resolve in English.
            configuration.locale = Locale.ENGLISH;
        } else if (language == 2) {
            configuration.locale = Locale.CHINESE;
        } else {
            configuration.locale = Locale.getDefault();
        }
        resources.updateConfiguration(configuration, displayMetrics);
    }

    private void initTopBar() {
        // Layouts without a topBarRootRela view leave topBar null, so each top bar helper below
        // checks it before use.
        View topbarRoot = CTX.findViewById(R.id.topBarRootRela);
        if (topbarRoot != null) {
            topBar = new TopBar(topbarRoot);
            topBar.setTopBarClickListener(new TopBar.ITopBarClickListener() {
                @Override
                public void onTopBarLeftClick(View lfetIcon) {
                    onLeftClick(lfetIcon);
                }

                @Override
                public void onTopBarRightClick(View rightIcon) {
                    onRightClick(rightIcon);
                }
            });
        }
    }

    /**
     * 点击左图标接口，默认finish当前页面
     *
     * @param lfetIcon
     */
    public void onLeftClick(View lfetIcon) {
        finish();
    }

    /**
     * 点击右图标接口
     *
     * @param rightIcon
     */
    public void onRightClick(View rightIcon) {

    }

    /**
     * 设置标题 建议应用这个方法，要改变样式在拿到控制器来修改
     *
     * @param title
     */
    protected void setActionTitle(String title) {
        if (topBar != null) {
            topBar.setActTitle(title);
        }
        if (centerTitle != null) { // 如果有这个控件就 也设置一下
            centerTitle.setText(title);
        }
    }

    /**
     * 设置顶部标题栏颜色
     *
     * @param color
     */
    private void setTopbarBackground(int color) {
        // A color of 0 is rejected with a log entry instead of being applied, so a fully
        // transparent color cannot be set through this method.
        if (color == 0) {
            Log.e("TAG", "ArrowImBase->颜色参数错误");
        } else {
            if (topBar != null) {
                topBar.setTopBarBackgroundColor(color);
            }
        }
    }

    /**
     * 设置标题资源ID 建议应用这个方法，要改变样式在拿到控制器来修改
     */
    protected void setActionTitle(int titleId) {
        if (topBar != null) {
            topBar.setActTitle(titleId);
        }
        if (centerTitle != null) { // 如果有这个控件就 也设置一下
            centerTitle.setText(titleId);
        }
    }

    public void setRegisterBackgroundReceiver(boolean registerBackgroundReceiver) {
        isRegisterBackgroundReceiver = registerBackgroundReceiver;
    }

    /**
     * 注册后台消息接收器
     */
    private void initBackgroundReceiverBroadCast() {
        if (backgroundReceiver == null) {
            // The receiver is built from the engine's current app id, user id and password, with
            // this activity as its listener; the null check keeps one instance from registering
            // twice.
            AppConfig appConfig = ArrowIMEngine.getInstance().getAppConfig();
            backgroundReceiver = new MessageReceiver(
                    appConfig.getAppId(),
                    appConfig.getUserId(),
                    appConfig.getPassword(),
                    ArrowIMBaseActivity.this,
                    null, null, null);
            ArrowClient.registerListener(CTX, backgroundReceiver);
        }
    }

    private void unRegisterBackgroundReceiver() {
        if (backgroundReceiver != null) {
            // The field is not cleared, and this class never registers the receiver again after
            // this.
            ArrowClient.unRegisteListener(CTX, backgroundReceiver);
        }
    }

    /**
     * 返回界面ID
     *
     * @return
     */
    protected abstract int getContentViewID();


    /**
     * 如果确定没有控件操作的initView方法可以不用实现
     *
     * @param savedInstanceState
     */
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed here and ends the activity directly, so the default back handling,
            // including popping fragments added by replaceFragment, does not run.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBackgroundReceiver();
        // The activity is already finishing here, so this call only removes it from the manager's
        // list.
        ArrowIMActManager.finishActivity(this);
        // Releases any service binding held through this context when the screen goes away.
        if (ArrowClient.isBindedService(CTX)) {
            ArrowClient.unBindService(CTX);
        }
        if (progressUtils != null) {
            progressUtils.dismissProgressDialog();
        }
    }

    /**
     * 设置状态栏颜色, 默认不做处理, 子类可重写
     */
    protected void setStatusBar() {
    }

    protected void addFragment(int containerId, Fragment frag) {
        // A non-positive container id or a null fragment is ignored without error; commit
        // schedules the transaction rather than applying it at once.
        if (containerId <= 0 || frag == null)
            return;
        FragmentTransaction ft = getFragmentTransaction();
        ft.add(containerId, frag);
        ft.commit();
    }

    protected void replaceFragment(int containerId, Fragment frag) {
        if (containerId <= 0 || frag == null)
            return;
        FragmentTransaction ft = getFragmentTransaction();
        ft.replace(containerId, frag);
        // Added to the back stack with no name, so popping the stack restores the fragment that
        // was replaced.
        ft.addToBackStack(null);
        ft.commit();
    }

    protected FragmentTransaction getFragmentTransaction() {
        FragmentManager fm = getSupportFragmentManager();
        return fm.beginTransaction();
    }

    protected void removeFragment(Fragment frag) {
        FragmentTransaction ft = getFragmentTransaction();
        ft.remove(frag);
        ft.commit();
    }

    /**
     * 显示软件自带的进度条，不提示文本
     */
    public void showProgressDialog() {
        // progressUtils is created in onCreate, so these wrappers work only after that point.
        progressUtils.showProgressDialog();
    }

    /**
     * 显示软件自带的进度条,提示指定文本
     *
     * @param title
     * @param msg
     */
    public void showProgressDialog(String title, String msg) {
        progressUtils.showProgressDialog(title, msg);
    }

    /**
     * 结束显示软件自带的进度条
     */
    public void dismissProgressDialog() {
        progressUtils.dismissProgressDialog();
    }

    protected int getCurrentUserId() {
        return ArrowIMEngine.getInstance().getAppConfig().getUserId();
    }

    /**
     * Empty ArrowListener defaults. This activity is passed to the background receiver as its
     * listener, and subclasses override the callbacks they need.
     */
    @Override
    public void onLoginResponse(LoginResult loginResult) {

    }

    @Override
    public void onDeleteUser(DeleteUserRequest deleteUserRequest) {
    }

    @Override
    public void onUpdatePWDLogin(
            UpdatePasswordNotifyRequest updatePasswordNotifyRequest) {
    }

    @Override
    public void onLoginWithOtherDeviceResponse(
            LoginWithOtherDeviceResponse loginWithOtherDeviceResponse) {
    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onServerError(ServerErrorMessage serverErrorMessage) {
    }

}
