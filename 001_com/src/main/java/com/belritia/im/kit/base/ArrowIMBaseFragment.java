/*
 * Base for the kit's fragments, driven by the fragment lifecycle. onAttach takes a context from
 * the subclass and creates the progress helper, and onCreate registers the fragment with
 * ArrowIMActManager. onCreateView inflates or reuses the layout, then onViewCreated wires the top
 * bar, applies the saved language and hands the root view to initView. Teardown mirrors this:
 * onDestroyView closes dialogs, and onDestroy unbinds the service and leaves the manager.
 */
package com.belritia.im.kit.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ArrowListener;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.message.conn.ServerErrorMessage;
import com.belritia.arrow.core.message.login.LoginResult;
import com.belritia.arrow.core.message.login.LoginWithOtherDeviceResponse;
import com.belritia.arrow.core.message.user.DeleteUserRequest;
import com.belritia.arrow.core.message.user.UpdatePasswordNotifyRequest;
import com.belritia.im.kit.R;
import com.belritia.im.kit.utils.ArrowIMSharePrefUtil;
import com.belritia.im.kit.utils.ProgressUtils;
import com.belritia.im.kit.widget.topbar.TopBar;

import java.util.Locale;

public abstract class ArrowIMBaseFragment extends Fragment implements
        ArrowListener {
    /**
     * Set in onAttach from initContext, so it is null before attachment; the progress helper,
     * preference read and service calls all use it.
     */
    protected Context CTX;
    /**
     * 标题栏
     */
    public TopBar topBar;

    /**
     * 视图
     */
    protected View rootView;
    /**
     * 标题栏relative
     */
    protected RelativeLayout layout_2;
    /**
     * 进度对话框
     */
    protected ProgressDialog progressDialog;
    /**
     * 进度对话框工具类
     */
    protected ProgressUtils progressUtils;
    /**
     * 是否已显示进度条
     */
    protected boolean isProgressShowing = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From here until onDestroy the fragment is reachable by ArrowIMActManager's refresh
        // methods.
        ArrowIMActManager.add(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        CTX = initContext();
        progressUtils = new ProgressUtils(CTX);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so getView() inside initTopBar returns the rootView just
        // created.
        initTopBar();
        int language = ArrowIMSharePrefUtil.getInt(CTX, "language", 0);
        // Unlike the activity, the locale is applied after the layout was inflated in
        // onCreateView, so it affects resource lookups from initView onward, not text that was
        // already inflated.
        switchLanguage(language);
        initView(rootView);
    }

    /**
     * 根据保存的语言设置切换界面语言 3:英文 2:中文 其他:系统默认
     */
    private void switchLanguage(int language) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (language == 3) {
            configuration.locale = Locale.ENGLISH;
        } else if (language == 2) {
            configuration.locale = Locale.CHINESE;
        } else {
            configuration.locale = Locale.getDefault();
        }
        resources.updateConfiguration(configuration, displayMetrics);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 是否每次都重新获取视图
        if (!isInvalidateView()) {
            if (rootView == null) {
                rootView = inflater.inflate(getContentViewID(), container,
                        false);
            }

            ViewGroup parent = (ViewGroup) rootView.getParent();
            // 判断Fragment中的内容是否已经被加载,如果已经被初始化，则视图会被移除以防其它的fragment重用时失败
            if (parent != null) {
                parent.removeView(rootView);
            }

        } else {
            rootView = inflater.inflate(getContentViewID(), container,
                    false);
        }

        return rootView;
    }

    private void initTopBar() {
        // Layouts without topBarRootRela leave topBar null, and the helpers that use it check for
        // that.
        layout_2 = (RelativeLayout) getView().findViewById(R.id.topBarRootRela);
        if (layout_2 != null) {
            topBar = new TopBar(layout_2);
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
        // Finishes the whole hosting activity, not just this fragment.
        getActivity().finish();
    }

    /**
     * 点击右图标接口
     *
     * @param rightIcon
     */
    public void onRightClick(View rightIcon) {

    }

    /**
     * 返回界面ID
     *
     * @return
     */
    protected abstract int getContentViewID();

    /**
     * 初始化上下文
     *
     * @return
     */
    protected abstract Context initContext();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both dialogs close when the view goes away. Clearing progressDialog makes the next
        // showProgressDialog(Context, ...) build a new dialog with the new text.
        if (progressUtils != null) {
            progressUtils.dismissProgressDialog();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
            isProgressShowing = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // CTX is whatever initContext returned, so that context is the one checked and unbound
        // here.
        if (ArrowClient.isBindedService(CTX)) {
            ArrowClient.unBindService(CTX);
        }
        // Removal happens only here, so a fragment whose view was destroyed but which still exists
        // stays in the manager's list.
        ArrowIMActManager.remove(this);
    }

    /**
     * 初始化视图在这里添加监听等信息
     */
    protected abstract void initView(View view);

    /**
     * 判断是否每次都重新加载视图
     *
     * @return
     */
    protected abstract boolean isInvalidateView();

    /**
     * 显示软件自带的进度条，不提示文本
     */
    public void showProgressDialog() {
        // progressUtils exists only after onAttach, so these wrappers must not be called earlier.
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


    /**
     * 设置顶部标题栏颜色
     *
     * @param color
     */
    private void setTopbarBackground(int color) {
        // A color of 0 is rejected with a log entry rather than applied.
        if (color == 0) {
            Log.e("TAG", "ArrowImBase->颜色参数错误");
        } else {
            if (topBar != null)
                topBar.setTopBarBackgroundColor(color);
        }
    }

    /**
     * 显示进度条
     *
     * @param context
     * @param title
     * @param msg
     */
    public void showProgressDialog(Context context, String title, String msg) {
        // This dialog is separate from progressUtils, so dismissProgressDialog does not close it.
        // Later calls while the view lives reuse the same dialog and ignore the new title and message.
        if (progressDialog == null) {
            progressDialog = ProgressDialog
                    .show(context, title, msg);
            progressDialog.setCancelable(true);// 设置进度条是否可以按回退键取消
            progressDialog.setCanceledOnTouchOutside(false);// 点击对话框外部不取消对话框
            progressDialog.show();
            // isProgressShowing turns true only when a dialog is created and false only in
            // onDestroyView; dismissing the dialog any other way leaves it true.
            isProgressShowing = true;
        } else {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Empty ArrowListener defaults; subclasses override the callbacks they need.
     */
    @Override
    public void onLoginResponse(LoginResult loginResult) {
    }

    @Override
    public void onDeleteUser(DeleteUserRequest deleteUserRequestConn) {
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

    /**
     * 获取用户id
     *
     * @return
     */
    protected int getCurrentUserId() {
        return ArrowIMEngine.getInstance().getAppConfig().getUserId();
    }

    @Override
    public void onServerError(ServerErrorMessage serverErrorMessage) {

    }
}
