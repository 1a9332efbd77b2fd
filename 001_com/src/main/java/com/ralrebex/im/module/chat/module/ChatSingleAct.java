/*
 * A one-to-one chat screen that adds two things to its parent: a shared whiteboard and a typing
 * indicator in the title bar. Starting the whiteboard checks storage permission and then asks the
 * server whether the pair already has a room. If a room exists, the user is offered the chance to
 * join it. Otherwise the user picks a file, which is uploaded, downloaded back from the returned
 * URL and unzipped into page images that open the sending whiteboard. The steps hand work to each
 * other through shared fields (zipFilePath, unZipPath, downLoadUrl, roomId, progressAlertDialog)
 * and through two main-thread Handlers. A MessageReceiver is registered in initView and
 * unregistered in onDestroy.
 */
package com.ralrebex.im.module.chat.module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ArrowIMMessageListener;
import com.belritia.arrow.core.MessageReceiver;
import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.message.SendGroupMessageRequest;
import com.belritia.arrow.core.message.SendGroupMessageResponse;
import com.belritia.arrow.core.message.SendInputStateRequest;
import com.belritia.arrow.core.message.SendMessageRequest;
import com.belritia.arrow.core.message.SendMessageResponse;
import com.belritia.im.kit.common.config.FilePathConfig;
import com.belritia.im.kit.common.config.StringConfig;
import com.belritia.im.kit.common.dialog.ArrowIMCommonDialog;
import com.belritia.im.kit.common.dialog.ProgressAlertDialog;
import com.belritia.im.kit.common.dialog.permission.ApplyPermissions;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.tools.file.ChooseFileTypeAct;
import com.belritia.im.kit.utils.LogUtils;
import com.belritia.im.kit.utils.PermissionsCheckerUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.google.gson.Gson;
import com.ralrebex.im.module.whiteboard.WhiteBoardReceiveAct;
import com.ralrebex.im.module.whiteboard.WhiteboardSendAct;
import com.ralrebex.im.module.whiteboard.bean.GetRoomIdofSingleRequest;
import com.ralrebex.im.module.whiteboard.bean.GetRoomIdofSingleResult;
import com.ralrebex.im.module.whiteboard.bean.WhiteBoardUpLoadResponse;
import com.ralrebex.im.module.whiteboard.utils.ImageUtils;
import com.ralrebex.im.utils.ZipUtils;
import com.ralrebex.sipua.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The activity is passed to its own MessageReceiver as a listener, but only the input-state
 * callback has a body.
 */
public class ChatSingleAct extends ChatParentAct implements ArrowIMMessageListener {
    /**
     * On this message downloadHandler finishes the activity.
     */
    private static final int CREATE_USER_EXIT_SHOW = 1;
    private MessageReceiver receiver;
    /**
     * Set only when the room lookup returns a non-zero id, and sent as the "room_id" extra when
     * the user confirms joining.
     */
    private long roomId;
    /**
     * Makes the first initTopBar call set the title even when it is a refresh.
     */
    private boolean isFirst = true;

    @Override
    protected void initTopBar(boolean isRefresh) {
        topBar.setcancleArrow(true);//返回箭头
        topBar.setRightBackground(R.drawable.singler_setting);
        topBar.getRightView().setContentDescription(getString(R.string.singler_setting)); // the icon opens the chat's settings

        if (isFirst) {
            topBar.setActTitle(targetName);
            isFirst = false;
        }
        if (!isRefresh) {
            topBar.setActTitle(targetName);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The upload URL in upLoadPPTFile is built from this base, so it must be set before a file
        // is chosen.
        FileUrlHead = ArrowIMEngine.getInstance().getAppConfig().getOfficeHttpUrl();
        initStr();
    }

    private String zipFilePath = "";

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Replaces the static default progress texts with resource strings. It registers the receiver
     * at most once, because the null check stops a second registration if this runs again.
     */
    private void initStr() {
        UPLOAD = getResources().getString(R.string.uploading);
        LOADING = getResources().getString(R.string.loading);
        PARSE = getResources().getString(R.string.analysising);

        if (receiver == null) {
            AppConfig config = ArrowIMEngine.getInstance().getAppConfig();
            // Built from the app config's id, user and password, with this activity in the
            // listener slot and null in the others.
            receiver = new MessageReceiver(config.getAppId(), config.getUserId(), config.getPassword(), null, null, null, this, null, null);
            ArrowClient.registerListener(getBaseContext(), receiver);
        }
    }

    /**
     * These defaults are static, so once initStr overwrites them the resource values are shared by
     * every instance.
     */
    private static String UPLOAD = "正在上传...";
    private static String LOADING = "正在加载...";
    private static String PARSE = "正在解析...";
    private ArrowIMCommonDialog dialog;


    @Override
    public void onStartActForResultWhiteBorad() {
        super.onStartActForResultWhiteBorad();

        String targetName = getResources().getString(R.string.storage);
        // The room lookup starts right away only when the helper reports that no permission dialog
        // was shown.
        boolean showDialog = PermissionsCheckerUtils.showPermissionDialog(CTX, targetName, false, ApplyPermissions.STORAGE_PERMISSION);
        if (!showDialog) {
            regeistWhiteBoardRoom();
        }
    }

    /**
     * Posts the pair (targetId, current user as source) to the user-data URL. Code 1 with a
     * non-zero room id stores the id and asks whether to join. Code 1 with room id 0, or code
     * 1004, opens the file chooser. Any other code, or a network failure, only closes the progress
     * dialog. Every branch dismisses it.
     */
    private void regeistWhiteBoardRoom() {
        showProgressDialog();
        String userDataUrlBase = ArrowIMEngine.getInstance().getAppConfig().getUserDataHttpUrl();
        GetRoomIdofSingleRequest request = new GetRoomIdofSingleRequest(targetId);
        request.setSourceId(getCurrentUserId());
        HttpProcessor.executePost(CTX, userDataUrlBase, request, GetRoomIdofSingleResult.class, new HttpListener<GetRoomIdofSingleResult>() {
            @Override
            public void onSuccess(GetRoomIdofSingleResult singleResult) {
                super.onSuccess(singleResult);
                if (singleResult.getCode() == RESULT_SUCCESS) {
                    if (singleResult.getChatroomId() != 0) {
                        //已有房间，询问是否进入
                        roomId = singleResult.getChatroomId();
                        dismissProgressDialog();
                        showEnterRoomDialog();

                    } else {
                        //没有房间，选择文件发起
                        chooseFileSend();
                        dismissProgressDialog();
                    }
                } else if (singleResult.getCode() == RESULT_ROOM_IS_NOT_EXIST) {
                    //没有房间，选择文件发起
                    chooseFileSend();
                    dismissProgressDialog();
                } else {
                    dismissProgressDialog();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Both buttons go to popwindowListener, which uses the dialog field to close the dialog.
     */
    private void showEnterRoomDialog() {
        dialog = new ArrowIMCommonDialog(CTX, R.style.dialog, popwindowListener, false);
        dialog.setMessageTxt(getString(R.string.someone_here_tips));
        dialog.setCancelTxt(getString(R.string.cancel));
        dialog.setConfirmTxt(getString(R.string.enter));
        // 显示窗口
        dialog.show();
    }

    private final int RESULT_SUCCESS = 1;
    private final int RESULT_ROOM_IS_NOT_EXIST = 1004;

    /**
     * Request code 100 is sent, but onActivityResult checks only the result code.
     */
    private void chooseFileSend() {
        Intent intent = new Intent(CTX, ChooseFileTypeAct.class);
        intent.putExtra(StringConfig.UP_LOAD_FILE_KEY, true);
        intent.putExtra("isgroup", false);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == StringConfig.CHOOSE_FILE_RESULT_CODE) {

            // Reached only for the chooser's result code, which is expected to carry the chosen
            // path.
            zipFilePath = data.getStringExtra(StringConfig.CHOOSE_FILE_RESULT);
            // onActivityResult runs on the main thread, so this queued message cannot be handled
            // before upLoadPPTFile returns. That lets the early returns there cancel the dialog
            // with removeMessages before it ever shows.
            whiteBoardHandler.sendEmptyMessage(SHOW_UPLOAD_ZIP_DIALOG);
            upLoadPPTFile();
        }
    }

    private void upLoadPPTFile() {
        // An empty path or a missing file drops the queued upload dialog and returns.
        if (StringUtils.isEmpty(zipFilePath)) {
            whiteBoardHandler.removeMessages(SHOW_UPLOAD_ZIP_DIALOG);
            return;
        }
        File file = new File(zipFilePath);
        if (!file.exists()) {
            whiteBoardHandler.removeMessages(SHOW_UPLOAD_ZIP_DIALOG);
            return;
        }
        // The upload endpoint is FileUrlHead followed by "/upload".
        String url = FileUrlHead + "/" + "upload";
        List<String> files = new ArrayList<>();

        files.add(zipFilePath);

        RequestParams params = new RequestParams(url);
        // The file goes as the multipart form field "uploadedfile".
        params.addBodyParameter("uploadedfile", file);// 所要上传的文件
        // 20 * 30 * 1000 ms is 600000 ms, a ten-minute connect timeout.
        params.setConnectTimeout(20 * 30 * 1000);
        params.setMultipart(true);//设置以表单的形式提交
        x.http().post(params, new org.xutils.common.Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String s) {//s是后台返回字段

                WhiteBoardUpLoadResponse resp = new Gson().fromJson(s, WhiteBoardUpLoadResponse.class);
                // Upload success is code 0, unlike code 1 for the room lookup. Any other code
                // closes the progress dialog.
                if (resp.getCode() == 0) {
                    progressAlertDialog.setTitleText(LOADING);
                    // Takes the last path segment of the returned URL. For example, a URL ending
                    // in "/deck.zip" gives "deck.zip". The download folder under
                    // sendFile()/whiteBoard is named from that segment by subStringToFlag with
                    // ".".
                    String downFileName = resp.getUrl().substring(resp.getUrl().lastIndexOf("/") + 1, resp.getUrl().length());
                    String saveFilePath = FilePathConfig.sendFile() + File.separator + "whiteBoard" + File.separator + StringUtils.subStringToFlag(downFileName, ".");
                    downFile(resp.getUrl(), saveFilePath);

                } else {
                    ToastUtils.showShort(CTX, getResources().getString(R.string.upload_fail));
                    progressAlertDialog.dismiss();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean b) {
                // A percentage shows only while 0 < current < total, which also rules out division
                // by zero. Example: 250 of 1000 bytes gives "25%".
                if (current > 0 && current < total) {
                    long abc = (100 * current / total);
                    progressAlertDialog.setTitleText(UPLOAD + abc + "%");
                }
                // When the whole body is sent the title switches to the parse text while the
                // server processes the file. This also happens when total and current are both 0.
                if (total == current) {
                    progressAlertDialog.setTitleText(PARSE);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                ToastUtils.showShort(CTX, getResources().getString(R.string.upload_fail));
                progressAlertDialog.dismiss();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {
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
        });
    }

    private static final int SHOW_UPLOAD_ZIP_DIALOG = 6667;

    private void downFile(final String downLoadUrl, final String saveFilePath) {
        // The archive is saved as saveFilePath/<last URL segment> and later unzipped into
        // saveFilePath itself.
        HttpProcessor.DownLoadFile(downLoadUrl, saveFilePath + File.separator + downLoadUrl.substring(downLoadUrl.lastIndexOf("/") + 1, downLoadUrl.length()), new org.xutils.common.Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File file) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (file.exists()) {
                    boolean state = ZipUtils.unZipFile(file, saveFilePath);
                    if (state) {
                        progressAlertDialog.setTitleText(LOADING + "100%");
                        // unZipPath is set when the unzip succeeds and cleared when it fails.
                        // SHOW_PPT is sent either way, and the handler stops early while
                        // unZipPath is empty.
                        unZipPath = saveFilePath;
                    } else {
                        unZipPath = "";
                    }
                    // Kept on the activity so the SHOW_PPT branch can pass it to the whiteboard as
                    // "whiteBoardDownLoadUrl".
                    ChatSingleAct.this.downLoadUrl = downLoadUrl;
                    downloadHandler.sendEmptyMessage(SHOW_PPT);
                } else {
                    // A missing file after a reported success only closes the dialog, through
                    // SHOW_RELOAD_LAYOUT.
                    downloadHandler.sendEmptyMessage(SHOW_RELOAD_LAYOUT);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // A download error only closes the dialog; no toast is shown, unlike an upload
                // error.
                progressAlertDialog.dismiss();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {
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

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // A finished download shows "99%". "100%" is set only after the unzip succeeds.
                // Example: 300 of 1200 bytes shows "25%".
                if (current == 0) {
                    progressAlertDialog.setTitleText(LOADING);
                } else if (total == current) {
                    progressAlertDialog.setTitleText(LOADING + "99%");
                } else {
                    progressAlertDialog.setTitleText(LOADING + current * 100 / total + "%");
                }
            }
        });
    }

    /**
     * Handles only SHOW_UPLOAD_ZIP_DIALOG. It creates the progress dialog once and reuses it
     * across uploads. It skips showing it when the activity is finishing, because Android cannot
     * show a window for an activity that is going away.
     */
    private Handler whiteBoardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_UPLOAD_ZIP_DIALOG) {
                if (!isFinishing()) {
                    if (progressAlertDialog == null) {
                        progressAlertDialog = new ProgressAlertDialog(CTX, UPLOAD);
                    }
                    // Not cancelable, so the dialog stays until an upload or download callback
                    // dismisses it.
                    progressAlertDialog.setCancelable(false);
                    progressAlertDialog.setCanceledOnTouchOutside(false);
                    progressAlertDialog.show();
                }
            }
        }
    };

    private String FileUrlHead = "";

    private String downLoadUrl;
    /**
     * Empty means the last unzip failed or none has run yet.
     */
    private String unZipPath = "";
    private static final int SHOW_RELOAD_LAYOUT = 2;
    private static final int SHOW_PPT = 3;

    /**
     * SHOW_RELOAD_LAYOUT only closes the progress dialog.
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CREATE_USER_EXIT_SHOW:
                    finish();
                    break;
                case SHOW_RELOAD_LAYOUT:
                    progressAlertDialog.dismiss();
                    break;
                case SHOW_PPT:
                    // Collects the page image paths to send to the whiteboard as JSON.
                    List<String> listUrl = new ArrayList<>();
                    //创建PPT预览类获取数据源，跳转发起者可预览列表
                    progressAlertDialog.dismiss();
                    if (StringUtils.isEmpty(unZipPath)) {
                        return;
                    }

                    //解析成功
                    try {
                        int count = 0;
                        // Pages must be named 1.jpg to N.jpg, where N is the number of entries
                        // getFileSearch returns. Example: with 3 entries, 1.jpg, 2.jpg and 3.jpg
                        // are checked. If 2.jpg is missing, count is 2, not 3, and only the
                        // parse-error toast appears.
                        List<String> files = ImageUtils.getFileSearch(unZipPath);
                        for (int i = 0; i < files.size(); i++) {
                            listUrl.add(unZipPath + File.separator + (i + 1) + ".jpg");
                            File file = new File(unZipPath + File.separator + (i + 1) + ".jpg");
                            if (file.exists()) count++;
                        }

                        if (count == files.size()) {

                            Intent intent = new Intent(CTX, WhiteboardSendAct.class);
                            intent.putExtra(StringConfig.SHOW_PPT_LIST_URL, new Gson().toJson(listUrl));
                            // In a single chat the "userIds" extra carries just the partner's id.
                            intent.putExtra("userIds", targetId);
                            intent.putExtra("whiteBoardDownLoadUrl", downLoadUrl);
                            startActivity(intent);
                        } else {
                            ToastUtils.showShort(CTX, getResources().getString(R.string.server_analysis_error));
                        }

                    } catch (Exception e) {
                        // Any error while building the page list is logged, and the whiteboard is
                        // not opened.
                        e.printStackTrace();
                        LogUtils.e("SHOW_PPT", e.getMessage());
                    }

                    break;
            }

            super.handleMessage(msg);
        }
    };
    private ProgressAlertDialog progressAlertDialog;

    @Override
    protected boolean isGroupChat() {
        return false;
    }

    /**
     * The at-mention input does nothing in a one-to-one chat.
     */
    @Override
    public void onAtInput() {
    }

    @Override
    public void onReceiveGroupMessage(SendGroupMessageRequest request) {
    }

    @Override
    public void onSendGroupMessageResponse(SendGroupMessageResponse response) {
    }

    @Override
    public void onReceiveMessage(SendMessageRequest request) {
    }

    @Override
    public void onSendMessageResponse(SendMessageResponse response) {
    }


    @Override
    public void onReceiveInputState(SendInputStateRequest sendInputStateRequest) {
        // Acts only when the event is addressed to this user and comes from the chat partner.
        // Action 1 with input 1 shows the typing title, and action 1 with input 2 shows the
        // recording title. Action 2 restores the partner's name. Other values leave the title as
        // it is.
        int actionType = sendInputStateRequest.getActionType();
        int inputType = sendInputStateRequest.getInputType();
        //两个人ID都匹配时
        if (sendInputStateRequest.getTargetId() == userId && sendInputStateRequest.getUserId() == targetId) {

            if (actionType == 1) {//输入中
                if (inputType == 1) {//文字
                    topBar.setActTitle(getString(R.string.input_state));
                } else if (inputType == 2) {//录音
                    topBar.setActTitle(getString(R.string.record_state));
                }
            } else if (actionType == 2) {
                topBar.setActTitle(targetName);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver that initStr registered, so it no longer calls back into a
        // destroyed activity.
        ArrowClient.unRegisteListener(CTX, receiver);
    }

    /**
     * Attached only to the dialog made in showEnterRoomDialog, so dialog is set whenever this
     * runs. Cancel closes the dialog if it is showing. Confirm opens the receiving whiteboard in a
     * new task with the whiteboard flag, the partner id and the room id from the lookup, then
     * closes the dialog.
     */
    private View.OnClickListener popwindowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancelTxt:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                case R.id.confirmTxt:
                    Intent intent = new Intent(getBaseContext(), WhiteBoardReceiveAct.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(StringConfig.IS_SHOW_WHITE_BOARD, true);
                    intent.putExtra("targetId", targetId);
                    intent.putExtra("room_id", roomId);
                    startActivity(intent);
                    dialog.dismiss();
                    break;
            }
        }
    };
}
