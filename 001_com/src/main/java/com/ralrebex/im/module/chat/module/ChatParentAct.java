/*
 * Hosts one chat session: it reads the session bean from the launching intent, loads the chat
 * background on a worker thread, and embeds a ChatFrag that shows and sends messages. Input-bar
 * actions either start other screens (picture picker, camera, video recorder, file chooser, map,
 * red packet) or call the fragment's send methods with userId and targetId. Message callbacks open
 * profiles, play or download videos, show maps, forward messages, enlarge pictures and open red
 * packets. The shared handler receives the background path, updated name and icon, and a signal to
 * hide the fragment's at-view. Subclasses decide group versus single chat and build the top bar.
 */
package com.ralrebex.im.module.chat.module;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.ViewPropertyTransition;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.MessageManager;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.config.ArrowIMFileCachePathConfig;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.content.ContentBase;
import com.belritia.arrow.core.message.content.ContentFactory;
import com.belritia.arrow.core.message.content.FileContentBase;
import com.belritia.arrow.core.message.content.LocationContent;
import com.belritia.arrow.core.message.content.VideoContent;
import com.belritia.arrow.utils.StringUtil;
import com.belritia.im.kit.common.dialog.permission.ApplyPermissions;
import com.belritia.im.kit.common.interfaces.ChatAdapterCallBack;
import com.belritia.im.kit.common.interfaces.DownFileCallBack;
import com.belritia.im.kit.db.ChatBGImageDBManager;
import com.belritia.im.kit.db.bean.ChatBGImageDbInfo;
import com.belritia.im.kit.model.broadcast.redpacket.RedPacketIntentBean;
import com.belritia.im.kit.model.chat.ArrowChatBean;
import com.belritia.im.kit.model.chat.BaseChatBean;
import com.belritia.im.kit.model.chat.ChatBeanFactory;
import com.belritia.im.kit.model.chat.ImagePagerBean;
import com.belritia.im.kit.model.chat.RedPacketChatBean;
import com.belritia.im.kit.model.chat.SessionBean;
import com.belritia.im.kit.model.chat.VedioChatBean;
import com.belritia.im.kit.module.chat.ChatAdapter;
import com.belritia.im.kit.module.chat.ChatFrag;
import com.belritia.im.kit.module.chat.module.raw.ChatVideoRaw;
import com.belritia.im.kit.module.common.PlayVideoAct;
import com.belritia.im.kit.tools.file.ChooseFileTypeAct;
import com.belritia.im.kit.tools.media.video.VideoRecorderAct;
import com.belritia.im.kit.utils.FileUtils;
import com.belritia.im.kit.utils.LogUtils;
import com.belritia.im.kit.utils.PermissionsCheckerUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.chatinputview.interfaces.InputViewListener;
import com.belritia.im.kit.widget.recyclershowpic.config.XImgSelConfig;
import com.belritia.im.kit.widget.recyclershowpic.utils.XImageLoader;
import com.google.gson.Gson;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.chat.module.baidumap.BaiduBaseMapAct;
import com.ralrebex.im.module.chat.module.baidumap.BaiduLocationAct;
import com.ralrebex.im.module.chat.module.common.ChatImagePagerAct;
import com.ralrebex.im.module.chat.module.common.showpic.XSelectAct;
import com.ralrebex.im.module.chat.module.redpacket.RedPacketDisplayAct;
import com.ralrebex.im.module.chat.module.redpacket.RedPacketSendAct;
import com.ralrebex.im.module.chat.module.relay.ChatRelayAct;
import com.ralrebex.im.module.chat.module.setting.ChatGroupSettingAct;
import com.ralrebex.im.module.chat.module.setting.ChatSingleSettingAct;
import com.ralrebex.im.module.detail.person.PersonInfoCheckAct;
import com.ralrebex.im.module.detail.person.PersonInfoSelfAct;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * Abstract chat screen; subclasses supply isGroupChat and initTopBar, and every callback that uses
 * chatFrag assumes initView has already run.
 */
public abstract class ChatParentAct extends BaseActivity implements InputViewListener, ChatAdapterCallBack {

    /** 目标id */
    protected int targetId;
    /** 当前用户id */
    protected int userId;
    /** 目标名字 */
    protected String targetName;
    /** 目标图标 */
    protected String targetIcon;
    /** 会话包装信息 */
    protected ArrowChatBean arrowChatBean;

    /**
     * Drawable built from the custom background file; set as the window background by the 0x62
     * branch of the handler.
     */
    private Drawable windowBg;
    /**
     * Created in initView; key events, activity results and send actions are all forwarded to it.
     */
    protected ChatFrag chatFrag;
    private ImageView chatBgImg;

    /**
     * Name of the JPG the camera was told to write; set by onStartActForResultCamera and handed to
     * the fragment before every result is processed.
     */
    protected String localTempImageFileName;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Order matters: init fills targetId and userId before initBgImg reads targetId on its
        // thread, and before the fragment is built for this chat.
        super.initView(savedInstanceState);
        chatBgImg = (ImageView) findViewById(R.id.chatBgImg);
        init();
        initBgImg();
        // The fragment is told whether this is a group chat and gets this activity's handler, so
        // it shares the same message handling below.
        chatFrag = new ChatFrag(isGroupChat(), null);
        chatFrag.setShowCustomJson(false);
        chatFrag.setHandlerBG(handler);
        addFragment(R.id.chatFrame, chatFrag);
    }

    private void init() {
        // The session bean is the only source of targetId; a missing bean or a sessionId of zero
        // or below is only logged and loading goes on.
        arrowChatBean = (ArrowChatBean) getIntent().getSerializableExtra("arrow_chat_bean");
        if (arrowChatBean == null || arrowChatBean.getSessionId() <= 0) {
            LogUtils.e(getClass().getName(), "参数错误 arrowChatBean.getSessionId() <= 0");
        }
        targetId = arrowChatBean.getTargetId();
        userId = getCurrentUserId();
    }

    @Override
    public void onSendTextMsg(String value) {
        // Text goes straight to the fragment, which sends it from the current user to the target.
        chatFrag.executeSendTextMsg(userId, targetId, value);
    }

    @Override
    public void onStartActForResultWhiteBorad() {

    }

    @Override
    public void onStartActForResultRTC() {

    }

    @Override
    public void onStartActForResultPic() {

        // When the check returns true the method stops, so the picker opens only on a later tap
        // where the check returns false.
        boolean isPermissionShow = PermissionsCheckerUtils.showPermissionDialog(CTX, getResources().getString(R.string.storage), false, ApplyPermissions.STORAGE_PERMISSION);
        if (isPermissionShow) {
            return;
        }

        // Glide loads each thumbnail path the picker asks for.
        XImageLoader xImageLoader = new XImageLoader() {
            @Override
            public void load(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        };
        // Album picker with a "send" confirm button, preview on, and camera and crop off;
        // FROM_CHAT marks that the picked images are meant for this chat.
        XImgSelConfig config = new XImgSelConfig.Builder(xImageLoader)
                .btnConfirmText(getResources().getString(R.string.send))
                .title(getResources().getString(R.string.alnum))
                .isCamera(false)
                .isPreview(true)
                .isCrop(false)
                .chooseForType(XSelectAct.FROM_CHAT).build();
        // Request code 123; the result comes back through onActivityResult, which passes it to the
        // fragment.
        XSelectAct.open(this, config, 123);
    }

    @Override
    public void onStartActForResultVideo() {

        // Devices without a camera get a toast, and the permission check runs only when a camera
        // exists.
        PackageManager pm = CTX.getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            boolean isPermissionShow = PermissionsCheckerUtils.showPermissionDialog(CTX, getResources().getString(R.string.camera_and_storage), false, ApplyPermissions.CAMERA_STORAGE_PERMISSION);
            if (isPermissionShow) {
                return;
            }
            // Started without a request code, so this activity gets no result from the recorder.
            Intent i = new Intent(CTX, VideoRecorderAct.class);
            startActivity(i);
        }
        else {
            ToastUtils.showShort(CTX, getResources().getString(R.string.camera_not_use));
        }

    }

    @Override
    public void onStartActForResultFile() {
        boolean isPermissionShow = PermissionsCheckerUtils.showPermissionDialog(CTX, getResources().getString(R.string.storage), false, ApplyPermissions.STORAGE_PERMISSION);
        if (isPermissionShow) {
            return;
        }

        // Also started without a result; the file type chooser carries on from there on its own.
        startActivity(new Intent(CTX, ChooseFileTypeAct.class));
    }


    /**
     * Chooses the cache folder from the user, the target, the message format and the chat kind:
     * "g" for group, "s" for single. A single chat with target 42 asks for the IMAGE folder of
     * type "s" and target 42.
     */
    private String getCachePath(MessageFormat messageFormat) {
        String type = isGroupChat() ? "g" : "s";
        return ArrowIMFileCachePathConfig.getCatheFilePath(userId, type, targetId, messageFormat);
    }

    @Override
    public void onStartActForResultCamera() {

        boolean isPermissionShow = PermissionsCheckerUtils.showPermissionDialog(CTX, getResources().getString(R.string.camera_and_storage), false, ApplyPermissions.CAMERA_STORAGE_PERMISSION);
        if (isPermissionShow) {
            return;
        }
        // A new random JPG name is kept in the field because the camera returns no file name;
        // onActivityResult gives it to the fragment so it can find the photo.
        localTempImageFileName = FileUtils.getRandomJPG();
        File file = new File(getCachePath(MessageFormat.IMAGE), localTempImageFileName);
        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to this file URI in the image cache folder instead of
        // returning a thumbnail.
        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        // Request code 7001 marks a camera capture when the fragment reads the result.
        startActivityForResult(cameraintent, 7001);
    }

    @Override
    public void onStartActForResultLocation() {

        boolean isPermissionShow = PermissionsCheckerUtils.showPermissionDialog(CTX, getResources().getString(R.string.location), false, ApplyPermissions.LOCATION_PERMISSION);
        if (isPermissionShow) {
            return;
        }

        // The location picker is started without a result, once location permission passes the
        // check.
        startActivity(new Intent(CTX, BaiduLocationAct.class));
    }

    @Override
    public void onStartActForResultRedPacket() {
        // The send screen gets the target and whether it is a group, the same id for either kind
        // of chat.
        Intent intent = new Intent(CTX, RedPacketSendAct.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("isGroup", isGroupChat());
        SkipUtils.skip(CTX, intent, false);
    }

    @Override
    public void onSendRecord(String filePath, int time) {
        // The recorded file path and its duration go to the fragment to send as an audio message.
        chatFrag.executeSendAudio(userId, targetId, filePath, time);
    }

    @Override
    public void setListSelection() {

    }

    @Override
    public void personHeadClickCallBack(BaseChatBean baseChatBean) {
        Intent intent = new Intent();
        // An incoming message's head opens the other person's profile; an outgoing one opens the
        // user's own profile.
        if (baseChatBean.isComing()) {

            intent.setClass(CTX, PersonInfoCheckAct.class);
        }
        else {

            intent.setClass(CTX, PersonInfoSelfAct.class);
        }
        // Incoming uses the sender's targetId, outgoing the message's userId. A message from
        // target 15 passes 15 here and looks up the login name for "15" on the next line.
        intent.putExtra("targetId", baseChatBean.isComing() ? baseChatBean.getTargetId() : baseChatBean.getUserId());
        intent.putExtra("loginName", DataBaseService.getInstance().getNumberByImid(String.valueOf(baseChatBean.isComing() ? baseChatBean.getTargetId() : baseChatBean.getUserId())));
        SkipUtils.skip(CTX, intent, false);
    }

    @Override
    public void videoClickCallBack(ChatVideoRaw raw, final VedioChatBean vedioChatBean) {
        final VideoContent content = vedioChatBean.getContent();
        // While a download is already running, a second tap only shows a toast.
        if (vedioChatBean.isDownloading()) {
            ToastUtils.showLong(this, "正在下载中");
        }
        else {
            String videoUrl = content.getPath();
            try {
                // Reloads the stored record because the bean in the list may still hold an old
                // path after a download saved a new one; if the service is not bound, the bean's
                // own path is used.
                ChatInfo query = MessageManager.instance().LoadMessageWithMessageId(CTX, vedioChatBean.getChatMessageId(), vedioChatBean.getChatServerMessageId());
                if (query != null) {
                    // The record is rebuilt through the factory and cast, so a record for this
                    // message id has to be a video.
                    VedioChatBean reBuild = (VedioChatBean) ChatBeanFactory.createMessage(CTX, query);
                    VideoContent storedContent = reBuild.getContent();
                    videoUrl = storedContent.getPath();
                }
            } catch (ServiceNotBindException e) {
                e.printStackTrace();
            }

            // Plays only when the path is non-empty and the file is on disk; a stored path whose
            // file was deleted falls through to download.
            if (!StringUtil.isEmpty(videoUrl) && new File(videoUrl).exists()) {
                Intent intent = new Intent(CTX, PlayVideoAct.class);
                intent.putExtra("videoUrl", videoUrl);
                CTX.startActivity(intent);
            }
            else {

                // Only incoming videos are downloaded; an outgoing video with no local file does
                // nothing.
                if (vedioChatBean.isComing()) {
                    // A random UUID goes between the receive folder and the file name, so
                    // downloading the same file again does not overwrite an earlier copy.
                    final String finalSaveAbsPath = ChatAdapter.RECEIVE_VIDEO_PATH() + "_" + UUID.randomUUID().toString() + "_" + vedioChatBean.getContent().getFileName();
                    boolean isPermissionShow = PermissionsCheckerUtils.showPermissionDialog(CTX, getResources().getString(R.string.storage), false, ApplyPermissions.STORAGE_PERMISSION);
                    if (isPermissionShow) {
                        return;
                    }
                    DownFileCallBack downFileCallBack = new DownFileCallBack(CTX, vedioChatBean, finalSaveAbsPath, raw);
                    downFileCallBack.setOnSuccessListener(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // Runs only after a successful download: the new local path is
                                // written into the content and saved, so the next tap finds the
                                // file through the reload above.
                                content.setPath(finalSaveAbsPath);
                                MessageManager.instance().updateChatContent(getApplicationContext(), vedioChatBean.getChatMessageId(), content.createLogContent());
                            } catch (ServiceNotBindException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    downFileCallBack.downLoad();
                }
            }
        }
    }

    @Override
    public void locationClickCallBack(LocationContent content) {
        // Longitude goes in as "x" and latitude as "y" for the map screen.
        Intent intent = new Intent(CTX, BaiduBaseMapAct.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("x", content.getLng());
        bundle.putDouble("y", content.getLat());
        intent.putExtras(bundle);
        CTX.startActivity(intent);
    }

    @Override
    public void relayCallBack(ChatInfo chatInfo) {
        Log.v("arrowim", "chatInfo: " + new Gson().toJson(chatInfo));
        // Failed or still-sending messages are refused; any other status goes on to the content
        // checks.
        switch (chatInfo.getSendStatus()) {
            case FAIL:
            case SENDING:
                ToastUtils.showLong(this, "此消息未发送成功，不能转发");
                return;

            default:
                break;
        }
        ContentBase content = ContentFactory.createContent(chatInfo.getMessageFormat(), chatInfo.getContent());
        if (content instanceof FileContentBase) {
            FileContentBase fileContent = (FileContentBase) content;
            // An empty URL means the file never reached the server, so there is nothing for other
            // chats to point to.
            if (StringUtil.isEmpty(fileContent.getUrl())) {
                ToastUtils.showLong(this, "此消息未发送成功，不能转发");
                return;
            }
            // Incoming non-image files must have a local path; incoming images are exempt from
            // this check.
            if (chatInfo.isComing() && StringUtil.isEmpty(fileContent.getPath()) && chatInfo.getMessageFormat() != MessageFormat.IMAGE) {
                ToastUtils.showLong(this, "此消息未下载成功，不能转发");
                return;
            }
        }
        Intent intent = new Intent(this, ChatRelayAct.class);
        // The whole record is passed as JSON; the relay screen's result comes back with
        // RELAY_MESSAGE and goes to the fragment.
        intent.putExtra("turn_message_bk", new Gson().toJson(chatInfo));
        startActivityForResult(intent, ChatFrag.RELAY_MESSAGE);

    }

    /**
     * 查看大图回调接口
     */
    @Override
    public void showBigPicCallBack(List<ImagePagerBean> imagePagerBeans, final int position) {
        // The whole picture list goes as JSON with the tapped index, so the pager can open on that
        // picture and swipe through the rest.
        Intent intent = new Intent(CTX, ChatImagePagerAct.class);
        intent.putExtra("image_index", position);
        intent.putExtra("image_bean", new Gson().toJson(imagePagerBeans));
        CTX.startActivity(intent);
    }

    @Override
    public void onChatRedPacketCallBack(RedPacketChatBean envelopeChatBean, int position) {
        Intent intent = new Intent(CTX, RedPacketDisplayAct.class);
        // These locals shadow the fields of the same names and describe the other party of this
        // red packet, not the chat target.
        int targetId;
        String targetName;
        String targetIcon;
        // A group id above zero marks a group red packet.
        boolean isGroup = envelopeChatBean.getGroupId() > 0;
        boolean isCome = envelopeChatBean.isComing();
        // Incoming packets show the sender's target fields; the user's own packets show the user's
        // id, name and icon.
        targetId = isCome ? envelopeChatBean.getTargetId() : envelopeChatBean.getUserId();
        targetName = isCome ? envelopeChatBean.getTargetName() : envelopeChatBean.getUserName();
        targetIcon = isCome ? envelopeChatBean.getTargetIcon() : envelopeChatBean.getUserIcon();

        RedPacketIntentBean redPacketIntentBean = new RedPacketIntentBean();
        redPacketIntentBean.setTargetName(targetName);
        redPacketIntentBean.setTargetIcon(targetIcon);
        redPacketIntentBean.setTargetId(targetId);
        redPacketIntentBean.setContent(envelopeChatBean.getEnvelopeContent());
        redPacketIntentBean.setGroup(isGroup);
        redPacketIntentBean.setMoney(envelopeChatBean.getMoney());
        // The display screen gets the bean as JSON along with the greeting text and the amount.
        intent.putExtra("chatIntentRedPacket", new Gson().toJson(redPacketIntentBean));
        SkipUtils.skip(CTX, intent, false);
    }

    @Override
    protected int getContentViewID() {

        return R.layout.chat_parent_act;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, goes to the fragment, and the temp name is set
        // first so a camera result can locate its file.
        chatFrag.setLocalTempImageFileName(localTempImageFileName);
        chatFrag.onActResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The fragment sees keys first; a true result consumes the event before the activity
        // handles it.
        if (chatFrag.ondispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same rule for key-down: the fragment can consume it, for example to close its own
        // panels, before the default handling runs.
        if (chatFrag.onActKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeftClick(View v) {
        // The fragment reacts to the back button before the base class handles the click.
        chatFrag.onLeftClick(v);
        super.onLeftClick(v);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        Intent intent = new Intent();
        // Opens group or single settings; the name and icon passed are the latest values set by
        // the handler.
        intent.setClass(CTX, isGroupChat() ? ChatGroupSettingAct.class : ChatSingleSettingAct.class);
        intent.putExtra("targetIcon", targetIcon);
        intent.putExtra("targetName", targetName);
        intent.putExtra("targetId", targetId);
        // The group type is added only when the launching intent carried a chatSessionBean.
        SessionBean intExtra = (SessionBean) getIntent().getSerializableExtra("chatSessionBean");
        if (intExtra != null) {
            intent.putExtra("groupType", intExtra.getGroupType());
        }
        SkipUtils.skip(CTX, intent, false);
    }

    /**
     * Decides the fragment mode, the cache folder type, the background lookup keys and which
     * settings screen opens.
     */
    protected abstract boolean isGroupChat();

    public void initBgImg() {
        // The database read runs off the main thread, and the result is posted back to the handler
        // as message 0x62.
        new Thread(new Runnable() {

            @Override
            public void run() {

                String imageUrl = "";
                ChatBGImageDbInfo loadChatBgImage = null;
                // Group backgrounds are keyed as (user, 0, group id) and single ones as (user,
                // target id, 0).
                if (isGroupChat()) {
                    loadChatBgImage = ChatBGImageDBManager.instance().loadChatBgImage(CTX.getApplicationContext(), getCurrentUserId(), 0, targetId);
                }
                else {
                    loadChatBgImage = ChatBGImageDBManager.instance().loadChatBgImage(CTX.getApplicationContext(), getCurrentUserId(), targetId, 0);
                }
                // A custom background whose file no longer exists is reset to the default and
                // saved, and an empty path is sent instead.
                if (loadChatBgImage != null && !loadChatBgImage.isChooiseDefaultBg()) {
                    // The path is copied into a new String object, so it never matches the ""
                    // reference test in the handler.
                    imageUrl = new String(loadChatBgImage.getChatBgImagePath());
                    File file = new File(imageUrl);
                    if (!file.exists()) {
                        loadChatBgImage.setChooiseDefaultBg(true);
                        loadChatBgImage.setChatBgImagePath(null);
                        ChatBGImageDBManager.instance().saveChatBgImage(CTX, loadChatBgImage);
                        imageUrl = "";
                    }
                }
                Message msg = new Message();
                msg.what = 0x62;
                msg.obj = imageUrl;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Created on the activity's construction thread, so every branch runs on the main thread and
     * can touch the window and views.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x62) {

                // Compares references: the "" posted by initBgImg is the same literal object, so
                // it matches, and the default list colour is used.
                if (msg.obj == "") {
                    getWindow().setBackgroundDrawableResource(R.color.chat_list_bg);
                }
                else {
                    // Builds a drawable from the custom file path and uses it as the window
                    // background.
                    windowBg = Drawable.createFromPath((String) msg.obj);
                    getWindow().setBackgroundDrawable(windowBg);
                }
            }
            else if (msg.what == 0x6c) {
                // Stores a new target name and rebuilds the top bar, passing true for a single
                // chat.
                targetName = (String) msg.obj;
                if (!isGroupChat()) {

                    initTopBar(true);
                }
                else {
                    initTopBar(false);
                }
            }
            else if (msg.what == 0x76) {

                // Stores the new icon; onRightClick passes it to the settings screen.
                targetIcon = (String) msg.obj;
            }
            else if (msg.what == 0x80) {
                // Hides the fragment's at-view.
                chatFrag.atViewGone();
            }
        }
    };

    /**
     * The flag is true for a single chat and false for a group chat.
     */
    protected abstract void initTopBar(boolean isSingle);

    /**
     * Glide 加载图片时的淡入动画
     */
    ViewPropertyTransition.Animator animationObject = new ViewPropertyTransition.Animator() {
        @Override
        public void animate(View view) {
            view.setAlpha(0f);
            ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            fadeAnim.setDuration(2500);
            fadeAnim.start();
        }
    };
}
