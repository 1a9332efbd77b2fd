/*
 * Shows a picked image in a gesture clip view under a fixed crop box, then on save crops it off
 * the main thread, writes it to the path the caller gave and returns that path with
 * CropViewConfig.CROP_SUCCESS. Source path, target path, crop type, optional box size and caller
 * flags arrive as intent extras read in initIntent. A Handler on the main thread shows and hides
 * the progress dialog around the worker thread. For chat background or head image callers, back
 * reopens the album picker, and onActivityResult then finishes this screen, passing data on only
 * for a head image success.
 */
package com.ralrebex.im.module.chat.module.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belritia.im.kit.utils.DensityUtils;
import com.belritia.im.kit.utils.ImageUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.clipview.ClipImageView;
import com.belritia.im.kit.widget.clipview.ClipView;
import com.belritia.im.kit.widget.recyclershowpic.config.XImgSelConfig;
import com.belritia.im.kit.widget.recyclershowpic.utils.XImageLoader;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.base.CropViewConfig;

import com.ralrebex.im.module.chat.module.common.showpic.XSelectAct;
import com.ralrebex.sipua.R;

/**
 *  图片裁剪
 */
public class ImageClipAct extends BaseActivity implements View.OnClickListener {
    private ClipImageView clipImageView; // 手势缩放移动图片
    private ClipView clipView; // Shadow control
    private TextView save;

    /**
     * Static and overwritten in initView before initIntent reads it, so the 50 default never
     * reaches the clip box.
     */
    private static int CROP_WIDTH = 50;
    private static int CROP_HEIGHT = 50;

    private Bitmap bitmap; // The original image
    /**
     * Target file for the crop, from the cropFileAbs extra; the same path is returned to the
     * caller.
     */
    private String cropFileAbs = null;

    private boolean isChatBG; // Chat background flag
    private boolean isHeadImg; // head image

    /**
     * onActivityResult passes the picker's data on only for FROM_HEAD_RESULT_OK under request code
     * 3001.
     */
    public static final int FROM_HEAD_RESULT_OK = 8812;
    public static final int FROM_HEAD_RESULT_CANCEL = 8813;
    public static final int FROM_SELECT_ACT_REQUEST = 8811;
    /**
     * Message codes for the progress Handler.
     */
    private final int SHOW = 100, DISMISS = 300;

    /**
     * Created while the activity is constructed on the main thread, so messages sent from the
     * worker thread are handled on the main thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == SHOW) {
                showProgressDialog("", "\u6b63\u5728\u5904\u7406\uff0c\u8bf7\u7a0d\u540e");
            } else if (msg.what == DISMISS) {
                // Dismisses the local dialog, then also calls the base dismissProgressDialog.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                dismissProgressDialog();
            }
            return false;
        }
    });
    private Dialog progressDialog;


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        init();

        topBar.setActTitle(CTX.getString(R.string.icon_move_zoom));
        topBar.setcancleArrow(true);
        // The default box is the screen width less 20 dp on each side; at 1080 px wide and density
        // 3 that is 1080 - 2 * 60 = 960 px, and the height copies it, giving a square.
        CROP_WIDTH = DensityUtils.getScreenWith(CTX) - (DensityUtils.dip2px(this, 20.0F) * 2);
        CROP_HEIGHT = CROP_WIDTH;
        // Must run after init and the defaults above, since it configures clipView and falls back
        // to CROP_WIDTH and CROP_HEIGHT.
        initIntent();

        save.setOnClickListener(this);
    }

    private void init() {
        clipImageView = (ClipImageView) findViewById(R.id.clipImageView);
        clipView = (ClipView) findViewById(R.id.clipView);
        save = (TextView) findViewById(R.id.save);
    }

    private void initIntent() {
        Intent data = getIntent();
        String sourceFileAbs = data.getStringExtra("sourceFileAbs");
        cropFileAbs = data.getStringExtra("cropFileAbs");
        int cropType = data.getIntExtra("cropType", 0);
        int cropWidth = 0;
        int cropHeight = 0;
        if (data.hasExtra("cropWidth")) {
            cropWidth = data.getIntExtra("cropWidth", 0);
        }
        if (data.hasExtra("cropHeight")) {
            cropHeight = data.getIntExtra("cropHeight", 0);
        }
        if (data.hasExtra(ChatBgAct.IS_CHAT_BG)) {
            isChatBG = data.getBooleanExtra(ChatBgAct.IS_CHAT_BG, false);
        }
        if (data.hasExtra(ChatBgAct.IS_HEAD_IMG)) {
            isHeadImg = data.getBooleanExtra(ChatBgAct.IS_HEAD_IMG, false);
        }

        // Zero or negative sizes fall back to the square default; ChatBgAct passes only a height,
        // so its box keeps the default width.
        cropWidth = cropWidth <= 0 ? CROP_WIDTH : cropWidth;
        cropHeight = cropHeight <= 0 ? CROP_HEIGHT : cropHeight;

        clipView.setClipBoxWidth(cropWidth);
        clipView.setClipBoxHeight(cropHeight);
        try {
            // Type 987 decodes through ImageUtils.degreeBitmap; every other value, including the 0
            // default, uses ImageUtils.decodeFile.
            if (cropType == 987) {
                bitmap = ImageUtils.degreeBitmap(sourceFileAbs);
            } else {
                bitmap = ImageUtils.decodeFile(sourceFileAbs);
            }
        } catch (OutOfMemoryError e) {
            // An image too large to decode closes the screen with a toast and no result set.
            e.printStackTrace();
            ToastUtils.showLong(CTX, "\u56fe\u7247\u8fc7\u5927!");
            finish();
            return;
        }

        if (bitmap != null) {
            clipImageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save) {
            // SHOW is queued before the worker starts, so the dialog appears on a later main loop
            // pass while cropping runs.
            Message message = handler.obtainMessage();
            message.what = SHOW;
            handler.sendMessage(message);

            execute();
        }
    }

    private void execute() {
        // Cropping and saving run on a new thread; DISMISS is sent only after executeCropAndSave
        // returns.
        new Thread() {
            @Override
            public void run() {
                executeCropAndSave();
                Message message = handler.obtainMessage();
                message.what = DISMISS;
                handler.sendMessage(message);
            }

        }.start();
    }

    private void executeCropAndSave() {
        Bitmap cBitmap = clipImageView.clip();
        // The clipped image goes to the caller's path, and that path is returned under cropFileAbs
        // with CROP_SUCCESS, which ChatBgAct.onActivityResult checks.
        ImageUtils.savePhotoToSDCard(cBitmap, cropFileAbs);
        Intent intent = new Intent();
        intent.putExtra("cropFileAbs", cropFileAbs);
        setResult(CropViewConfig.CROP_SUCCESS, intent);
        finish();
    }

    /**
     * For chat background or head image callers, back reopens the picker instead of closing. If
     * both flags are set, head image wins because it is assigned last. For other callers, super is
     * called here.
     */
    @Override
    public void onLeftClick(View v) {
        // 聊天背景
        if (isChatBG || isHeadImg) {
            XImageLoader imageLoader = new XImageLoader() {
                @Override
                public void load(Context context, String url, ImageView imageView) {
                    Glide.with(context).load(url).skipMemoryCache(true).into(imageView);
                }
            };
            int chooseType = 0;
            int requestType = 0;
            if (isChatBG) {
                chooseType = XSelectAct.FROM_CHAT_BG;
                requestType = FROM_SELECT_ACT_REQUEST;
            }

            if (isHeadImg) { // head image
                chooseType = XSelectAct.FROM_HEAD;
                // 3001 is the request code that onActivityResult matches for the head image
                // picker.
                requestType = 3001;
            }
            XSelectAct.open(this,
                    new XImgSelConfig.Builder(imageLoader)
                            .btnConfirmText(getString(R.string.send)) //完成按钮显示字样
                            .title(getString(R.string.alnum))      //相册标题
                            .maxNum(1)           //手动选择时的最大值
                            .isCamera(false)      // 是否显示照相机
                            .isPreview(false)    //是否预览
                            .isCrop(false)      //是否裁剪
                            .chooseForType(chooseType)
                            .build(), requestType);
        } else {
            super.onLeftClick(v);
        }
    }

    /**
     * The dialog is built only once, at 3/5 of the screen width by 1/4 of its height. On 1080 by
     * 1920 that is 648 by 480. Only the first call applies the message. Later calls just show it
     * again.
     */
    @Override
    public void showProgressDialog(String title, String message) {
        if (progressDialog == null) {
            progressDialog = new Dialog(CTX, R.style.dialog);
            // With a root given, inflate attaches the layout to the new LinearLayout and returns
            // that LinearLayout, which is what gets added to the dialog.
            View customView = LayoutInflater.from(CTX).inflate(R.layout.image_clip_progress_dialog,
                    new LinearLayout(CTX));
            //set value
            ((TextView) customView.findViewById(R.id.skipTxt))
                    .setText(message);

            DisplayMetrics dm = new DisplayMetrics();
            CTX.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    screenWidth * 3 / 5, screenHeight * 1 / 4, -2.0f);
            progressDialog.addContentView(customView, layoutParams);
            progressDialog.show();
        } else if (!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors onLeftClick, so the hardware back key reopens the picker the same way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 聊天背景
            if (isChatBG || isHeadImg) {
                XImageLoader imageLoader = new XImageLoader() {
                    @Override
                    public void load(Context context, String url, ImageView imageView) {
                        Glide.with(context).load(url).skipMemoryCache(true).into(imageView);
                    }
                };
                int chooseType = 0;
                int requestType = 0;
                if (isChatBG) {
                    chooseType = XSelectAct.FROM_CHAT_BG;
                    requestType = FROM_SELECT_ACT_REQUEST;
                }

                if (isHeadImg) { // head image
                    chooseType = XSelectAct.FROM_HEAD;
                    requestType = 3001;
                }
                XSelectAct.open(this,
                        new XImgSelConfig.Builder(imageLoader)
                                .btnConfirmText(getString(R.string.send)) //完成按钮显示字样
                                .title(getString(R.string.alnum))      //相册标题
                                .maxNum(1)           //手动选择时的最大值
                                .isCamera(false)      // 是否显示照相机
                                .isPreview(false)    //是否预览
                                .isCrop(false)      //是否裁剪
                                .chooseForType(chooseType)
                                .build(), requestType);
                // The back key is consumed only when the picker is reopened.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every branch finishes this screen; only a head image success passes the picker's data to
        // this screen's caller with FROM_HEAD_RESULT_OK.
        if (requestCode == 3001 &&
                resultCode == FROM_HEAD_RESULT_OK) {
            setResult(FROM_HEAD_RESULT_OK, data);
            finish();
        } else if (requestCode == 3001 &&
                resultCode == FROM_HEAD_RESULT_CANCEL) {
            finish();
        } else if (requestCode == FROM_SELECT_ACT_REQUEST) {
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected int getContentViewID() {
        return R.layout.custom_clip_image_act;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The decoded original is released after super, and the isRecycled check stops it from
        // being recycled twice.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
