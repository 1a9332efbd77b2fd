/*
 * Lets the user set the background of one chat, single or group, and stores the choice through
 * ChatBGImageDBManager, keyed by the current user and either the target user or the target group.
 * On start it loads the stored record, shows the saved image and marks either the default check or
 * the album check. Picking from the album opens XSelectAct; a file list arriving in
 * onChatBgCallBack goes to ImageClipAct, and the cropped path returned to onActivityResult is
 * saved. Any choice sets refreshBG, so leaving by the back arrow or the back key then broadcasts a
 * background refresh.
 */
package com.ralrebex.im.module.chat.module.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belritia.im.kit.common.broadcast.RefreshReceiver;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.common.broadcast.interfac.IChatBgChangeListener;
import com.belritia.im.kit.common.config.FilePathConfig;
import com.belritia.im.kit.db.ChatBGImageDBManager;
import com.belritia.im.kit.db.bean.ChatBGImageDbInfo;
import com.belritia.im.kit.model.chat.ArrowChatBean;
import com.belritia.im.kit.utils.DensityUtils;
import com.belritia.im.kit.widget.recyclershowpic.config.XImgSelConfig;
import com.belritia.im.kit.widget.recyclershowpic.utils.XImageLoader;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.base.CropViewConfig;

import com.ralrebex.im.module.chat.module.common.showpic.XSelectAct;
import com.ralrebex.sipua.R;

import java.util.List;
import java.util.UUID;

/**
 * 聊天背景图
 */
public class ChatBgAct extends BaseActivity implements IChatBgChangeListener {

    private RelativeLayout choose4AlbumRela; // From album
    private ImageView chatDefaultBgImg; // The blank
    private ImageView chatBgImg; // Pictures from the album
    private boolean isSingle; // Whether it is a single chat
    private int targetId; // Chat object ID

    private Bitmap bgBitmap; // background image
    private String bgImagePath; // Background image path
    private ImageView chooseDefaultImgView; // Check mark of the default background
    /**
     * Check mark of the album background; each branch below shows either this or
     * chooseDefaultImgView and hides the other.
     */
    private ImageView chooseImgView;
    private boolean chooiseDefaultBg; // Whether the default background is chosen
    /**
     * Screen height in pixels, read once in initView and used for the crop box height in
     * onChatBgCallBack.
     */
    private int phoneHeight;
    /**
     * Created once in initReceiver with this activity as its listener, and unregistered in
     * onDestroy.
     */
    private RefreshReceiver refreshReceiver;

    /** Chat background flag */
    public static final String IS_CHAT_BG = "isChatBg";

    /** Display custom image flag */
    public static final String IS_HEAD_IMG = "isHeadImg";
    /** Whether the chat background has to be refreshed when leaving */
    private boolean refreshBG = false;

    /**
     * Both previews save the current bgImagePath; they differ only in the default flag they store
     * and the check they show.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.choose4AlbumRela: // From album
                    XImageLoader imageLoader = new XImageLoader() {
                        @Override
                        public void load(Context context, String url, ImageView imageView) {
                            Glide.with(context).load(url).skipMemoryCache(true).into(imageView);
                        }
                    };
                    // Request code 123 is not matched in onActivityResult, which goes by the crop
                    // result code; picked files are handled in onChatBgCallBack.
                    XSelectAct.open(ChatBgAct.this,
                            new XImgSelConfig.Builder(imageLoader)
                                    .btnConfirmText(getString(R.string.send)) //完成按钮显示字样
                                    .title(getString(R.string.alnum))      //相册标题
                                    .maxNum(1)           //手动选择时的最大值
                                    .isCamera(false)      // 是否显示照相机
                                    .isPreview(false)    //是否预览
                                    .isCrop(false)      //是否裁剪
                                    .chooseForType(XSelectAct.FROM_CHAT_BG)
                                    .build(), 123);
                    break;
                case R.id.chat_default_bg_img:
                    // Choosing the default still saves bgImagePath, so the album path stays in the
                    // record alongside the default flag.
                    chooiseDefaultBg = true;
                    refreshBG = true;
                    saveBGImage(bgImagePath);
                    // These two lines must follow saveBGImage, which on success always shows the
                    // album check; here they switch to the default check.
                    chooseImgView.setVisibility(View.GONE);
                    chooseDefaultImgView.setVisibility(View.VISIBLE);
                    break;
                case R.id.chat_bg_img:
                    chooiseDefaultBg = false;
                    refreshBG = true;
                    // If no image was ever loaded, bgImagePath is null and chooiseDefaultBg is
                    // false here, so saveBGImage writes nothing.
                    saveBGImage(bgImagePath);
                    chooseImgView.setVisibility(View.VISIBLE);
                    chooseDefaultImgView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Views must be bound and the intent read before listeners are set and the record is
        // loaded, since both use the fields these calls fill.
        init();
        initIntentData();
        initReceiver();
        phoneHeight = getResources().getDisplayMetrics().heightPixels;
        topBar.setActTitle(R.string.chat_bg);
        topBar.setcancleArrow(true);

        choose4AlbumRela.setOnClickListener(listener);
        chatDefaultBgImg.setOnClickListener(listener);
        chatBgImg.setOnClickListener(listener);
        // Called from initView on the UI thread, runOnUiThread runs this load at once, not later.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    ChatBGImageDbInfo chatBgImage = null;
                    // A single chat uses groupId 0 and a group chat uses userId 0, the same keys
                    // saveBGImage writes.
                    if (isSingle) {
                        chatBgImage = ChatBGImageDBManager.instance().loadChatBgImage(CTX, getCurrentUserId(), targetId, 0);
                    } else {
                        chatBgImage = ChatBGImageDBManager.instance().loadChatBgImage(CTX, getCurrentUserId(), 0, targetId);
                    }
                    // If the lookup throws, including when it yields no record, the catch leaves
                    // the views as the layout set them.
                    if (chatBgImage.getChatBgImagePath() != null) {
                        chatBgImg.setVisibility(View.VISIBLE);
                        bgImagePath = chatBgImage.getChatBgImagePath();
                        Glide.with(getApplicationContext()).asBitmap().load(bgImagePath)
                                .error(R.color.chat_list_bg)
                                .placeholder(R.color.chat_list_bg)
                                .diskCacheStrategy(DiskCacheStrategy.DATA).into(chatBgImg);
                        // The preview always shows the stored path; only the check marks follow
                        // the stored default flag.
                        if (chatBgImage.isChooiseDefaultBg()) {
                            chooseImgView.setVisibility(View.GONE);
                            chooseDefaultImgView.setVisibility(View.VISIBLE);
                        } else {
                            chooseImgView.setVisibility(View.VISIBLE);
                            chooseDefaultImgView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void init() {
        choose4AlbumRela = (RelativeLayout) findViewById(R.id.choose4AlbumRela);
        chatDefaultBgImg = (ImageView) findViewById(R.id.chat_default_bg_img);
        chatBgImg = (ImageView) findViewById(R.id.chat_bg_img);
        chooseDefaultImgView = (ImageView) findViewById(R.id.iv_default_checked_unchecked);
        chooseImgView = (ImageView) findViewById(R.id.iv_checked_unchecked);
    }

    @Override
    public void onLeftClick(View v) {
        // Broadcasts only if a background was saved or chosen during this visit.
        if (refreshBG) { // Refresh the chat background image
            RefreshReceiverUtils.sendChatBGSetImage(CTX);
        }

        super.onLeftClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key needs the same broadcast as the toolbar arrow; the key is still
        // passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (refreshBG) {
                RefreshReceiverUtils.sendChatBGSetImage(CTX);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initReceiver() {
        // The null check stops a second call from registering the receiver twice.
        if (refreshReceiver == null) {
            refreshReceiver = new RefreshReceiver(this);
            RefreshReceiverUtils.registerChatBGChooseMsgReceiver(CTX, refreshReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        RefreshReceiverUtils.unRegisterRefreshReceiver(CTX, refreshReceiver);
        if (bgBitmap != null) {
            bgBitmap.recycle();
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result code set by ImageClipAct after cropping
        if (resultCode == CropViewConfig.CROP_SUCCESS) {
            try {
                // Set even if no path comes back, so leaving still broadcasts.
                refreshBG = true;
                String cropFileAbs = data.getStringExtra("cropFileAbs");
                if (cropFileAbs != null && cropFileAbs.length() > 0) {
                    bgImagePath = cropFileAbs;
                    // A fresh crop always turns the default background off.
                    chooiseDefaultBg = false;
                    saveBGImage(bgImagePath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void saveBGImage(String bgImagePath) {
        // Without a path nothing is written unless the default is chosen; then a record is saved
        // even with a null path.
        if (bgImagePath != null || chooiseDefaultBg) {
            ChatBGImageDbInfo chatBGImageDbInfo = new ChatBGImageDbInfo();
            if (isSingle) {
                chatBGImageDbInfo.setUserId(targetId);
                chatBGImageDbInfo.setGroupId(0);
            } else {
                chatBGImageDbInfo.setUserId(0);
                chatBGImageDbInfo.setGroupId(targetId);
            }
            chatBGImageDbInfo.setCurrentUserId(getCurrentUserId());
            chatBGImageDbInfo.setChatBgImagePath(bgImagePath);
            chatBGImageDbInfo.setChooiseDefaultBg(chooiseDefaultBg);
            // A return of 0 is treated as a failed save and leaves the views unchanged.
            int index = ChatBGImageDBManager.instance().saveChatBgImage(CTX, chatBGImageDbInfo); // Save the chat background image
            // On success the album check is shown whatever chooiseDefaultBg is; callers that pick
            // the default reset the checks afterwards.
            if (index != 0) {
                chatBgImg.setVisibility(View.VISIBLE);
                chooseDefaultImgView.setVisibility(View.GONE);
                chooseImgView.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext()).asBitmap().load(chatBGImageDbInfo.getChatBgImagePath())
                        .skipMemoryCache(true) // Skip the memory cache so a changed image is reloaded
                        .error(R.color.chat_list_bg).placeholder(R.color.chat_list_bg)
                        .diskCacheStrategy(DiskCacheStrategy.DATA).into(chatBgImg);
            }
        }
    }

    private void initIntentData() {
        // The caller must pass an ArrowChatBean under arrow_chat_bean; without it the next line
        // throws during initView.
        ArrowChatBean arrowChatBean = (ArrowChatBean) getIntent().getSerializableExtra("arrow_chat_bean");
        targetId = arrowChatBean.getTargetId();
        isSingle = arrowChatBean.getIsSingle();
    }

    @Override
    protected int getContentViewID() {
        return R.layout.chat_bg_act;
    }

    @Override
    public void onChatBgSetCallBack() {

    }

    @Override
    public void onChatBgCallBack(List<String> sourceFileAbs) {
        // Only the first path is used, matching the picker's maxNum of 1.
        if (sourceFileAbs != null && sourceFileAbs.size() > 0){
            Intent intent = new Intent(ChatBgAct.this, ImageClipAct.class);
            intent.putExtra(IS_CHAT_BG, true);
            // Any cropType other than 987 makes ImageClipAct decode the source with
            // ImageUtils.decodeFile rather than ImageUtils.degreeBitmap.
            intent.putExtra("cropType", 963);
            // Each crop writes to a new UUID-named JPEG in the chat background folder, so an
            // earlier background file is not overwritten.
            intent.putExtra("cropFileAbs", FilePathConfig.chatbg() + "/" + UUID.randomUUID().toString() + ".jpg");
            intent.putExtra("sourceFileAbs", sourceFileAbs.get(0));
            // No cropWidth is passed, so ImageClipAct keeps its default width; the height is the
            // screen height minus what DensityUtils.px2dip returns for 1200.
            intent.putExtra("cropHeight", phoneHeight - DensityUtils.px2dip(CTX, 1200.0F));
            // Request code 1 is not matched; onActivityResult checks only for CROP_SUCCESS.
            startActivityForResult(intent, 1);
        }
    }
}
