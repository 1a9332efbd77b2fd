/*
 * Group chat screen built on ChatParentAct. It sets the title and settings icon, fills @-mentions
 * from a member picker, and runs the whiteboard sharing flow. That flow checks storage permission
 * and asks the server for the group's chatroom. If there is no room, the user picks a file, which
 * is uploaded. The file at the URL the server returns is downloaded and unzipped, and
 * downloadHandler opens WhiteboardSendAct once the numbered images exist. If a room exists, a
 * non-manager is offered to join it, and a manager first leaves it and retries the lookup. roomId,
 * zipFilePath, unZipPath, downLoadUrl and progressAlertDialog are shared between the HTTP
 * callbacks and the two handlers.
 */
package com.ralrebex.im.module.chat.module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.im.kit.common.broadcast.RefreshReceiver;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.common.broadcast.interfac.IGroupInfoUpdateItemListener;
import com.belritia.im.kit.common.broadcast.interfac.IWhiteBoardChooseMsgListener;
import com.belritia.im.kit.common.config.FilePathConfig;
import com.belritia.im.kit.common.config.StringConfig;
import com.belritia.im.kit.common.dialog.ArrowIMCommonDialog;
import com.belritia.im.kit.common.dialog.ProgressAlertDialog;
import com.belritia.im.kit.common.dialog.permission.ApplyPermissions;
import com.belritia.im.kit.http.BaseResult;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.model.group.member.GroupMemberBean;
import com.belritia.im.kit.tools.file.ChooseFileTypeAct;
import com.belritia.im.kit.utils.DateUtil;
import com.belritia.im.kit.utils.FileUtils;
import com.belritia.im.kit.utils.LogUtils;
import com.belritia.im.kit.utils.PermissionsCheckerUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.chatinputview.ChatInputView;
import com.google.gson.Gson;
import com.ralrebex.im.module.group.member.GroupMemberEditAct;
import com.ralrebex.im.module.whiteboard.WhiteBoardReceiveAct;
import com.ralrebex.im.module.whiteboard.WhiteboardSendAct;
import com.ralrebex.im.module.whiteboard.bean.ExitChatoomRequest;
import com.ralrebex.im.module.whiteboard.bean.GetRoomIdofGroupRequest;
import com.ralrebex.im.module.whiteboard.bean.GetRoomIdofGroupResult;
import com.ralrebex.im.module.whiteboard.bean.WhiteBoardUpLoadResponse;
import com.ralrebex.im.module.whiteboard.utils.ImageUtils;
import com.ralrebex.im.utils.ZipUtils;
import com.ralrebex.sipua.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChatGroupAct extends ChatParentAct implements IGroupInfoUpdateItemListener,IWhiteBoardChooseMsgListener {
    /**
     * A single receiver instance, registered in initView for both group-info and whiteboard-choose
     * broadcasts, so both route their callbacks to this activity.
     */
    private RefreshReceiver groupInfoReceiver;
    /**
     * Message codes 1 to 4 are handled by downloadHandler; 6666 to 6668 belong to the
     * whiteBoardHandler and runnable path.
     */
    private static final int SHOW_RELOAD_LAYOUT = 2;
    private static final int HIDE_RELOAD_LAYOUT = 4;
    private static final int CREATE_USER_EXIT_SHOW = 1;
    private static final int SHOW_PPT = 3;
    private ArrowIMCommonDialog dialog;
    /**
     * Request code for the member picker started by onAtInput; onActivityResult matches it
     * together with a non-null data intent.
     */
    public static final int SELECT_GRP_MEMBER = 6;
    /**
     * These defaults are static and are overwritten by initString with localized resource text, so
     * every instance shares the last loaded values.
     */
    private static String UPLOAD= "正在上传...";
    private static String LOADING= "正在加载...";
    private static String PARSE= "正在解析...";
    /**
     * Created on the first SHOW_UPLOAD_ZIP_DIALOG message and reused afterwards; the upload and
     * download callbacks set its title and dismiss it.
     */
    private  ProgressAlertDialog progressAlertDialog;
    /**
     * Set only after a successful unzip; SHOW_PPT returns early when it is empty.
     */
    private String unZipPath="";
    private static final int SUCCESS_ZIP_FILE = 6666;
    private static final int SHOW_UPLOAD_ZIP_DIALOG = 6667;
    private static final int UPLOAD_ZIP_SUCCESS = 6668;
    private int copyImageSuccessNum = 0;
    private List<String> imageList;
    /**
     * Path of the file to upload, taken from the file chooser result or from the zip built by
     * whiteBoardRunnable.
     */
    private String zipFilePath ="";
    private String zipPath = "";
    private String downLoadUrl;
    /**
     * Assigned only when the lookup returns a nonzero chatroom id, so otherwise it keeps its
     * earlier value, initially 0; used by the exit request and passed as the room_id extra.
     */
    private long roomId;
    /**
     * The room lookup signals success with 1 and treats 1004 as no room.
     */
    private final int RESULT_SUCCESS = 1;
    private final int RESULT_ROOM_IS_NOT_EXIST = 1004;
    /**
     * Base URL of the office service; uploads go to this value plus "/upload".
     */
    private String FileUrlHead = "";
    private boolean isManager = false;
    /**
     * Lets a manager exit the room once per flow; onStartActForResultWhiteBorad resets it so the
     * exit-and-retry cannot loop.
     */
    private boolean hasExitedRoom = false;
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Runs before anything that shows UPLOAD, LOADING or PARSE, so dialogs get localized text.
        initString();
        groupInfoReceiver = new RefreshReceiver(this);
        // Read once here; upLoadPPTFile builds its URL from this value.
        FileUrlHead = ArrowIMEngine.getInstance().getAppConfig().getOfficeHttpUrl();
        // Both registrations use the same receiver, so one object delivers the group name updates
        // and the whiteboard image choices.
        RefreshReceiverUtils.registerGroupInfoItemUpdateReceiver(CTX, groupInfoReceiver);
        RefreshReceiverUtils.registerWhiteBoardChooseMsgReceiver(CTX, groupInfoReceiver);
    }

    /**
     * 初始化字符串
     */
    private void initString(){
        // Writing static fields from an instance method means a later activity replaces these
        // strings for all instances.
        UPLOAD =  getResources().getString(R.string.uploading);
        LOADING = getResources().getString(R.string.loading);
        PARSE = getResources().getString(R.string.analysising);
    }

    @Override
    protected void initTopBar(boolean isAddFriend) {
        topBar.setcancleArrow(true);
        topBar.setRightBackground(R.drawable.group_setting);
        topBar.getRightView().setContentDescription(getString(R.string.group_setting)); // the icon opens the group's settings
        topBar.setActTitle(targetName);
    }

    @Override
    public void onGroupNameUpdateCallBack(String newGroupName) {
        // Keeps the title in step with a group rename broadcast.
        topBar.setActTitle(newGroupName);
    }

    @Override
    public void onGroupIntroduceUpdateCallBack(String groupIntro) {

    }

    @Override
    public void onStartActForResultWhiteBorad() {
        super.onStartActForResultWhiteBorad();
        // isGroupChat is overridden below to return true, so in this class the check always
        // passes.
        if (isGroupChat()){
            // The room lookup starts only when showPermissionDialog returns false for the storage
            // permission.
            if (!PermissionsCheckerUtils.showPermissionDialog(CTX, getString(R.string.storage), false, ApplyPermissions.STORAGE_PERMISSION)) {
                // Reset before each new lookup so one exit-and-retry is allowed again.
                hasExitedRoom = false;
                regeistWhiteBoardRoom();
            }
        }
    }

    @Override
    protected boolean isGroupChat() {
        return true;
    }

    @Override
    public void onAtInput() {
        Intent intent = new Intent(this, GroupMemberEditAct.class);
        // The picker gets the group id and a fixed groupType of 3; its result returns under
        // SELECT_GRP_MEMBER.
        intent.putExtra("groupId", targetId);
        intent.putExtra("groupType",3);
        startActivityForResult(intent, SELECT_GRP_MEMBER);
    }

    /**
     * 注册白板房间
     */
    private void regeistWhiteBoardRoom() {
        // Every terminal branch of the lookup below dismisses this dialog, except the manager exit
        // path, which keeps it up until the retry ends.
        showProgressDialog();
        String url = ArrowIMEngine.getInstance().getAppConfig().getUserDataHttpUrl();
        // The lookup is keyed by the current user and this group's id.
        GetRoomIdofGroupRequest request = new GetRoomIdofGroupRequest(getCurrentUserId());
        request.setGroupId(targetId);
        HttpProcessor.executePost(CTX, url, request, GetRoomIdofGroupResult.class, new HttpListener<GetRoomIdofGroupResult>() {
            @Override
            public void onSuccess(GetRoomIdofGroupResult result) {
                super.onSuccess(result);
                if (result.getCode() == RESULT_SUCCESS) {
                    // A chatroom id of 0 means the group has no live room, handled like
                    // RESULT_ROOM_IS_NOT_EXIST.
                    if (result.getChatroomId() != 0) {
                        roomId = result.getChatroomId();
                        // A manager of a live room first leaves it, and the exit callback runs
                        // this lookup again. The progress dialog stays up across that round trip,
                        // and if the server still lists the current user as a manager afterwards,
                        // the flow ends with an error.
                        if (result.getManagerIds().contains(getCurrentUserId())){
                            if (hasExitedRoom) {
                                dismissProgressDialog();
                                ToastUtils.showShort(CTX, getString(R.string.server_analysis_error));
                            } else {
                                //直接退出
                                hasExitedRoom = true;
                                exitWhiteBoradRoom();
                            }
                        }else{
                            //询问
                            dismissProgressDialog();
                            showEnterRoomDialog();
                        }
                    } else {
                        //不存在 直接分享资料
                        chooseFileSend();
                        dismissProgressDialog();
                    }
                } else if (result.getCode() == RESULT_ROOM_IS_NOT_EXIST) {
                    //房间不存在 直接分享资料
                    chooseFileSend();
                    dismissProgressDialog();
                }else{
                    // Any other result code just closes the dialog without a message.
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // Network failure only closes the dialog, with no toast.
                dismissProgressDialog();
            }
        });
    }

    /**
     * 退出白板
     */
    private void exitWhiteBoradRoom() {
        // Relies on roomId stored by the preceding lookup, so it must only run after a successful
        // lookup.
        ExitChatoomRequest request = new ExitChatoomRequest(getCurrentUserId(), 1, roomId);
        String url = ArrowIMEngine.getInstance().getAppConfig().getUserDataHttpUrl();
        HttpProcessor.executePost(CTX, url, request, BaseResult.class, new HttpListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                super.onSuccess(result);
                // The result code is not checked; any success response re-runs the lookup, now
                // with hasExitedRoom set to true.
                regeistWhiteBoardRoom();
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // A failed exit ends the flow with an error toast.
                dismissProgressDialog();
                ToastUtils.showShort(CTX, getString(R.string.server_analysis_error));
            }
        });
    }

    /**
     * 询问进入房间弹窗
     */
    private void showEnterRoomDialog(){
        // popwindowListener handles both the cancel and enter buttons of this dialog.
        dialog = new ArrowIMCommonDialog(CTX, R.style.dialog, popwindowListener,false);
        dialog.setMessageTxt(getString(R.string.someone_here_tips));
        dialog.setCancelTxt(getString(R.string.cancel));
        dialog.setConfirmTxt(getString(R.string.enter));
        dialog.show();
    }


    /**
     * 选择本地文件
     */
    private void chooseFileSend(){
        Intent intent = new Intent(CTX, ChooseFileTypeAct.class);
        intent.putExtra(StringConfig.UP_LOAD_FILE_KEY, true);
        intent.putExtra("isgroup", true);
        // Request code 100; the result is matched by result code rather than this request code in
        // onActivityResult.
        startActivityForResult(intent, 100);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //ChooseFileTypeAct 选择文件后返回
        if(resultCode == StringConfig.CHOOSE_FILE_RESULT_CODE){

            zipFilePath = data.getStringExtra(StringConfig.CHOOSE_FILE_RESULT);
            // Posting to the handler shows the progress dialog that the upload callbacks then
            // update.
            whiteBoardHandler.sendEmptyMessage(SHOW_UPLOAD_ZIP_DIALOG);
            upLoadPPTFile();
        }else if (requestCode == SELECT_GRP_MEMBER&&data!=null){
            String result = data.getStringExtra("members");
            Gson gson = new Gson();
            // The picker returns its selection as JSON under "members", parsed into MemberResult.
            GroupMemberEditAct.MemberResult members = gson.fromJson(result,GroupMemberEditAct.MemberResult.class);
            List<GroupMemberBean> groupMemberBeans = members.getList();
            if (groupMemberBeans.size() > 0) {
                for (int i = 0; i < groupMemberBeans.size(); i++) {
                    // A new bean is filled with the selected member's icon, id and name before it
                    // is inserted into the input view.
                    GroupMemberBean bean = new GroupMemberBean();
                    bean.setUserIcon(groupMemberBeans.get(i).getUserIcon());
                    bean.setUserId(groupMemberBeans.get(i).getUserId());
                    bean.setUserName(groupMemberBeans.get(i).getUserName());
                    //新增插入实体
                    ChatInputView chatInputView = chatFrag.getChatInputView();
                    // Only names after the first get a leading "@": picking Ann then Bob inserts
                    // "Ann " and then "@Bob ", each followed by a space.
                    chatInputView.setInputAtTextDisplay(false,(i>0?"@":"")+groupMemberBeans.get(i).getUserName()+" ",bean);
                }
            }
        }
    }

    /**
     * 上传服务器
     */
    private void upLoadPPTFile(){
        // Returns quietly when there is no path or the file is gone; no request is sent.
        if(StringUtils.isEmpty(zipFilePath)){
            return;
        }
        if (!new File(zipFilePath).exists()){
            return;
        }

        String urlStr ;
        urlStr  = FileUrlHead+"/upload";
        List<String> uploadNum = new ArrayList<>();
        uploadNum.add(zipFilePath);
        RequestParams params = new RequestParams(urlStr);
        // Sent as a multipart form field named "uploadedfile".
        params.addBodyParameter("uploadedfile", new File(zipFilePath));
        // 60 * 10 * 1000 = 600000 ms, a ten-minute connect timeout.
        params.setConnectTimeout(60 * 10 * 1000);
        params.setMultipart(true);
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Integer percent of bytes sent: 512 of 2048 gives 512 * 100 / 2048 = 25, shown as
                // the uploading text plus "25%".
                if(current>0&&current<total){
                    long num = current * 100 / total;
                    progressAlertDialog.setTitleText(UPLOAD + num + "%");
                }
                // Once all bytes are sent, the title switches to PARSE while waiting for the
                // server's reply.
                if(total==current){
                    progressAlertDialog.setTitleText(PARSE);
                }
            }
            @Override
            public void onSuccess(String result) {
                WhiteBoardUpLoadResponse response = new Gson().fromJson(result,WhiteBoardUpLoadResponse.class);
                // The upload service reports success as code 0, unlike the room lookup, which uses
                // 1. On any other code the dialog is closed and a failure message is shown.
                if (response.getCode()==0){
                    progressAlertDialog.setTitleText(LOADING);
                    // The last path segment of the returned URL: ".../docs/abc.zip" gives
                    // "abc.zip".
                    String fileName = response.getUrl().substring(response.getUrl().lastIndexOf("/")+1,response.getUrl().length());
                    // The download goes under the send-file folder in "whiteBoard", in a subfolder
                    // named from fileName through StringUtils.subStringToFlag.
                    String saveFilePath = FilePathConfig.sendFile() + File.separator + "whiteBoard" + File.separator + StringUtils.subStringToFlag(fileName,".");
                    // Downloading starts from the same URL the server returned; downFile later
                    // stores it as downLoadUrl.
                    downFile(response.getUrl(),saveFilePath);
                }else{
                    ToastUtils.showShort(CTX,getString(R.string.upload_fail));
                    progressAlertDialog.dismiss();
                }
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShort(CTX,getString(R.string.upload_fail));
                // Any transport error closes the dialog after a failure toast.
                progressAlertDialog.dismiss();
            }
            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 下载文件
     */
    private void downFile(final String url, final String saveFilePath){
        final String fileName = url.substring(url.lastIndexOf("/")+1,url.length());
        // The archive is saved inside saveFilePath, the same folder it is later unzipped into.
        final String saveFile = saveFilePath + File.separator + fileName;
        HttpProcessor.DownLoadFile(url,saveFile, new Callback.ProgressCallback<File>() {

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total,long current, boolean isDownloading){
                // Shows plain LOADING at 0 bytes and caps the finished download at 99%; otherwise
                // integer percent, e.g. 300 of 1200 gives 25%. 100% appears only after a
                // successful unzip.
                if (current==0){
                    progressAlertDialog.setTitleText(LOADING);
                }else if (total==current){
                    progressAlertDialog.setTitleText(LOADING+"99%");
                }else{
                    progressAlertDialog.setTitleText(LOADING+100*(current)/total + "%");
                }
            }
            @Override
            public void onSuccess(File result) {
                try {
                    // Waits two seconds before checking and unzipping the downloaded file.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (result.exists()){
                    // SHOW_PPT is sent only when the unzip worked; otherwise the dialog is closed
                    // through SHOW_RELOAD_LAYOUT.
                    if (ZipUtils.unZipFile(result,saveFilePath)){
                        progressAlertDialog.setTitleText(LOADING+"100%");
                        // Stored for SHOW_PPT, which reads the unzip folder and forwards the
                        // download URL.
                        unZipPath = saveFilePath;
                        downLoadUrl = url;
                        downloadHandler.sendEmptyMessage(SHOW_PPT);
                    }else{
                        downloadHandler.sendEmptyMessage(SHOW_RELOAD_LAYOUT);
                    }
                }else{
                    downloadHandler.sendEmptyMessage(SHOW_RELOAD_LAYOUT);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Download errors end the flow like a failed unzip: dialog closed and error toast
                // shown.
                downloadHandler.sendEmptyMessage(SHOW_RELOAD_LAYOUT);
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
            @Override
            public void onFinished() {
            }
        });
    }



    private int sendUPLOAD_ZIP_SUCCESS = 0;
    /**
     * Copies each image in imageList into a new timestamped folder under whiteBoardPath, zips that
     * folder into "<timestamp>.zip" inside it, stores the zip path and posts SUCCESS_ZIP_FILE.
     */
    Runnable whiteBoardRunnable = new Runnable() {
        @Override
        public void run() {
            String timeStamp = DateUtil.getLongDate(System.currentTimeMillis());
            zipPath = FilePathConfig.whiteBoardPath() + File.separator + timeStamp;
            for (int i = 0; i < imageList.size(); i++) {
                // Keeps the extension with its dot, so "/a/pic.png" is copied as
                // "<zipPath>/1.png", then "2.png" and so on by position.
                String fileName = imageList.get(i).substring(imageList.get(i).lastIndexOf("."));
                boolean copy = FileUtils.copyFile(imageList.get(i), zipPath + File.separator + (i + 1)+fileName);
                if (copy) {
                    copyImageSuccessNum++;
                }
            }
            // Zips only when every copy succeeded; the counter is reset afterwards so the next run
            // starts from 0.
            if (copyImageSuccessNum == imageList.size()) {
                boolean isZIpSuccess = ZipUtils.zipFolder(zipPath, zipPath + File.separator + timeStamp + ".zip");
                if (isZIpSuccess) {
                    zipFilePath = zipPath + File.separator + timeStamp + ".zip";
                    whiteBoardHandler.sendEmptyMessage(SUCCESS_ZIP_FILE);
                }
            }
            copyImageSuccessNum = 0;
        }
    };
    /**
     * Created at field initialization, so it handles messages on the thread that built the
     * activity.
     */
    private Handler whiteBoardHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_UPLOAD_ZIP_DIALOG:
                    // Skips showing the dialog once the activity is finishing, since it would have
                    // no live window to attach to.
                    if (!isFinishing()) {
                        if (progressAlertDialog == null) {
                            progressAlertDialog = new ProgressAlertDialog(CTX, UPLOAD);
                        }
                        // The dialog cannot be cancelled by the user; only the upload, download
                        // and handler paths dismiss it.
                        progressAlertDialog.setCancelable(false);
                        progressAlertDialog.setCanceledOnTouchOutside(false);
                        progressAlertDialog.show();
                    }
                    break;
                case UPLOAD_ZIP_SUCCESS:
                    if(progressAlertDialog!=null){
                        progressAlertDialog.dismiss();
                        ToastUtils.showShort(CTX, getString(R.string.upload_success));
                        // Lists the files in zipPath and passes them as JSON with the group and
                        // room ids to WhiteboardSendAct.
                        List<String> urlStringList = ImageUtils.getFileSearch(zipPath);
                        Intent intent = new Intent(CTX,WhiteboardSendAct.class);
                        intent.putExtra(StringConfig.SHOW_PPT_LIST_URL,new Gson().toJson(urlStringList));
                        intent.putExtra("groupId", targetId);
                        intent.putExtra("room_id",roomId);
                        startActivity(intent);
                        break;
                    }
                default:
                    break;
            }
        }
    };


    @Override
    public void onWhiteBoardChooseImageCallBack(List<String> selectImageList) {

    }

    private Handler downloadHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what){
                case CREATE_USER_EXIT_SHOW:
                    // Message 1 closes this chat screen.
                    finish();
                    break;
                case SHOW_RELOAD_LAYOUT:
                    // Guarded because this path can run before the dialog was ever created.
                    if (progressAlertDialog != null) {
                        progressAlertDialog.dismiss();
                    }
                    ToastUtils.showShort(CTX, getString(R.string.server_analysis_error));
                    break;
                case SHOW_PPT:
                    List<String> urlStringList = new ArrayList<>();
                    if (StringUtils.isEmpty(unZipPath)){
                        return;
                    }
                    progressAlertDialog.dismiss();
                    try {
                        int fileCount = 0;
                        // Expects unpacked images named 1.jpg to n.jpg, where n is the file count
                        // found in the folder: three files found with 1.jpg to 3.jpg present gives
                        // fileCount 3 and opens the sender.
                        List<String> fileName = ImageUtils.getFileSearch(unZipPath);
                        for (int i=0;i<fileName.size();i++){
                            urlStringList.add(unZipPath+ File.separator+ (i + 1)+".jpg");
                            if (new File(unZipPath+ File.separator+ (i + 1)+".jpg").exists()){
                                fileCount++;
                            }
                        }
                        // If any numbered image is missing, the sender is not opened and an error
                        // toast is shown instead.
                        if (fileCount==fileName.size()){
                            Intent intent = new Intent(CTX, WhiteboardSendAct.class);
                            intent.putExtra(StringConfig.SHOW_PPT_LIST_URL,new Gson().toJson(urlStringList));
                            intent.putExtra("groupId", targetId);
                            intent.putExtra("room_id",roomId);
                            // Unlike the UPLOAD_ZIP_SUCCESS path, this launch also forwards the
                            // download URL.
                            intent.putExtra("whiteBoardDownLoadUrl",downLoadUrl);
                            startActivity(intent);
                        }else{
                            ToastUtils.showShort(CTX, getString(R.string.server_analysis_error));
                        }
                    } catch (Exception e) {
                        // Any exception while listing or launching is printed and logged under
                        // "SHOW_PPT", and no toast is shown.
                        e.printStackTrace();
                        LogUtils.e("SHOW_PPT",e.getMessage());
                    }
                    break;
            }
        }
    };

    private View.OnClickListener popwindowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Cancel only closes the dialog; no server call is made.
            if (id == R.id.cancelTxt) {
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
            } else if (id == R.id.confirmTxt) {
                boolean isClickBleMeet = isManager ? true:false;
                // Started from the base context, which needs FLAG_ACTIVITY_NEW_TASK to launch an
                // activity.
                Intent intent = new Intent(getBaseContext(), WhiteBoardReceiveAct.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Tells the receiver screen to show the whiteboard for this group's room, using
                // the roomId from the last lookup.
                intent.putExtra(StringConfig.IS_SHOW_WHITE_BOARD,true);
                intent.putExtra("targetId", targetId);
                intent.putExtra("room_id",roomId);
                startActivity(intent);
                dialog.dismiss();
            }
        }
    };
}
