/*
 * Lets the user compose a photo or video message: capture or pick a file, attach text and a
 * contact number, then upload or save it. The bean from the intent, or a new one, holds the text,
 * file path, zoom flag and GPS text, and each action changes it in place. Captures and picks
 * return through onActivityResult, which writes GPS tags into images and then builds a compressed
 * copy on a worker thread. That worker's handler message restores the original-or-compressed
 * choice and refreshes the preview through LoadImage. Focus among the contact field, message row,
 * photo row and size radios is tracked by hand so the confirm key, footer label and menus act on
 * the current row.
 */
package com.ralrebex.sipua.z106w.ui.phototransfer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralrebex.bitmap.BitmapUtil;
import com.ralrebex.location.GpsTools;
import com.ralrebex.location.MemoryMg;
import com.ralrebex.log.Logger;
import com.ralrebex.log.MyLog;
import com.ralrebex.photo.Constants;
import com.ralrebex.photo.Util;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.common.ui.view.BasicFooterTextView;
import com.ralrebex.sipua.common.util.StorageUtil;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.ui.lowsdk.ContactPerson;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.bean.PhotoTransferMessageBean;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.util.FinishAtyUtil;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.sipua.z106w.service.SystemMessageManager;
import com.ralrebex.sipua.z106w.ui.FlashLightActivity;
import com.ralrebex.sipua.z106w.ui.MessageToContact;
import com.ralrebex.sipua.z106w.ui.filemanager.PictureViewerActivity;
import com.ralrebex.sipua.z106w.ui.filemanager.VideoViewActivity;
import com.ralrebex.sipua.z106w.ui.filemanager.util.IntentBuilder;
import com.ralrebex.toast.MyToast;
import com.ralrebex.utils.ExifWriter;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.PhotoTransferUtil;
import com.ralrebex.utils.Tools;

import java.io.File;

/**
 * Acts as its own click, long-click and event listener; it registers for dataset-changed events in
 * setListeners and unregisters in onActivityDestroy, so those two calls must stay paired.
 */
public class PhotoTransferEditActivity extends BasicActivity implements View.OnClickListener, EventListener,
        View.OnLongClickListener {
    private View mMessageLayoutRoot;
    private View mPhotoLayoutRoot;
    private View phototransfer_message_radio;
    private TextView mMessageTV;
    private ImageView mPhotoIV;
    private ImageView item_imv_videoplay;
    /**
     * 初始为false
     * */
    private boolean mIsVideo;

    /**
     * Working message; getExtras makes sure it is never null, and upload, save, the details view
     * and the empty-file check all read its fields.
     */
    private PhotoTransferMessageBean mMessage;
    private Context mContext;

    /**
     * Row backgrounds: light blue marks the row that owns focus and the normal grey marks the
     * rest; onRootViewFocusChange applies them to every row except the contact field.
     */
    private static final int COLOR_NORMAL = Color.parseColor("#B0B0AE"); // 正常颜色
    private static final int COLOR_LIGHT_BLUE = Color.parseColor("#3299FF"); // 点中颜色
    private static final String TAG = "PhotoTransferEditActivity";

    /**
     * Id of the row or footer button that last gained focus; onConfrimDown and reInitSenterKeyTV
     * switch on it, so a footer id falls through to their default branches and does nothing.
     */
    protected int mCurrentHasFocusViewId;
    EditText inputContact;
    /**
     * Request codes that onActivityResult switches on; selectPhoto launches with
     * SELECT_PHOTO_BY_CUSTOM_ALBUM, takePhoto with TAKE_PHOTO and takeVideo with TAKE_VIDEO, and
     * each result lands in the branch of its code.
     */
    private final int SELECT_PHOTO = 88;
    private final int TAKE_PHOTO = 888;
    private final int TAKE_VIDEO = 8888;
    private final int SELECT_PHOTO_BY_CUSTOM_ALBUM = 108;
    private RadioGroup phototransfer_radiogroup;
    private TextView phototransfer_zoom_text;
    private TextView phototransfer_normal_text;
    private RadioButton phototransfer_zoom;
    private RadioButton phototransfer_normal;
    private View llNewMsgTitle;

    /**
     * Path of the compressed copy written by setZoomAndUpdate; it stays empty until that worker
     * succeeds, so checking the zoom radio before then sets an empty photo path and LoadImage
     * falls back to the placeholder.
     */
    private String mZoomImgPath = "";
    /**
     * Path of the original, full-size file; upload and save copy it into the bean, and LoadImage
     * previews and sizes from it.
     */
    private String mTempPathStr;
    /**
     * Target file handed to the camera or recorder screen; onActivityResult reads it back for
     * TAKE_PHOTO and TAKE_VIDEO, because those branches take no path from the result intent.
     */
    private String takepath = "";

    /**
     * Edit type copied once in getExtras: 1 opens the camera, 2 the album picker, 3 the recorder,
     * any other value nothing. Unlike mIsVideo it never changes later, so checkPotoEmpty and
     * LoadImage's placeholder case use it to recall the starting mode.
     */
    private int EDICT_TYPE;

    /**
     * Last view that gained focus; resume, result handling and LoadImage request focus on it
     * again, and LoadImage points it at the message row for video.
     */
    private View mFocusview;

    /**
     * Shared static flag: set true right after the recorder is launched, cleared by any activity
     * result and by onActivityDestroy.
     */
    public static boolean mIsTakeVideoing = false;

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        mContext = this;
        setContentView(R.layout.z106w_phototransfer_edict);
        Intent intent = getIntent();
        // Any non-empty title extra switches to the new-upload string; the extra's own text is
        // never displayed.
        setBasicTitle(TextUtils.isEmpty(intent.getStringExtra("title")) ? getResources().getString(R.string.phototransfer_edict_title) : getResources().getString(R.string.new_upload));
        getExtras();
        initValues();
        findViews();
        initViews();
        setListeners();

        processEdictType();
    }

    private void initValues() {
        // Starting video mode follows only the edit type; initViews and LoadImage may change it
        // later from the file actually attached.
        if (EDICT_TYPE == 3) {
            mIsVideo = true;
        } else {
            mIsVideo = false;
        }
    }

    @Override
    protected boolean onConfrimDown() {
        switch (mCurrentHasFocusViewId) {
            case R.id.edtInputMsger:
                selectContact();
                break;
            case R.id.phototransfer_message_layout_root:
                edictMessage();
                break;
            case R.id.phototransfer_photo_layout_root:
                replacePhoto();
                break;
            default:
                break;
        }
        return true;
    }

    public void selectContact() {
        // The typed text is passed as the search keyword; only a non-null selection overwrites the
        // field with that contact's number, so cancelling keeps what was typed.
        String keyWord = inputContact.getText().toString();
        MessageToContact.startSelectContactActivity(keyWord, new MessageToContact.OnContactSelectedListener() {

            @Override
            public void onSelected(ContactPerson contactPerson) {
                if (contactPerson != null)
                    inputContact.setText(contactPerson.getContact_num());
            }
        });
    }

    private void processEdictType() {
        // With types 1 to 3 a capture or pick screen opens over this editor straight away, and its
        // outcome comes back through onActivityResult.
        switch (mMessage.getEdictType()) {
            case 1:// 去拍照
                takePhoto();
                break;
            case 2:// 去相册
                selectPhoto();
                break;
            case 3:// 拍摄
                takeVideo();
                break;
            default:
                break;
        }
    }

    private void selectPhoto() {
        // The custom album returns a plain file path in its PATH extra, read in the
        // SELECT_PHOTO_BY_CUSTOM_ALBUM branch.
        Intent intent = new Intent(mContext, PhotoTransferSelectPhotoAlbumActivity.class);
        startActivityForResult(intent, SELECT_PHOTO_BY_CUSTOM_ALBUM);
    }

    private void deletePhoto() {
        // Clears only the preview image; the bean's path and mTempPathStr keep their values.
        mPhotoIV.setImageBitmap(null);
    }

    private void takePhoto() {
        // Without enough free storage it only shows a toast and starts nothing, so takepath keeps
        // its previous value.
        if (!PhotoTransferUtil.IsSDAvailableEnough()) {
            MessageBoxBuilder.showToast(mContext, mContext.getResources().getString(R.string.photo_sdcard_warning));
            return;
        }
        // Releases the camera the flashlight screen may hold, so the capture screen can open it.
        FlashLightActivity.releaseCamera();
        String path;
        // The storage-mode preference, given whether the SD card is unmounted, chooses internal
        // storage when true and the SD card otherwise; both end in the same sub-folder.
        if (SharedPreferencesUtil.getStorageMode(!StorageUtil.getIsMountState(this, StorageUtil.getSdcardDir(this)))) {
            path = StorageUtil.getInternalDir(this) + "/smsmms";
        } else {
            path = StorageUtil.getSdcardDir(this) + "/smsmms";
        }
        File file_dir = new File(path);
        // Creates the folder tree on first use so the capture screen has somewhere to write.
        if (!file_dir.exists()) {
            file_dir.mkdirs();
        }
        // File names are the current time in milliseconds, giving a target like
        // <dir>/smsmms/<millis>.jpg.
        takepath = path + "/" + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(this, CustomCameraActivity.class).putExtra("takepath", takepath);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    // 拍摄
    private void takeVideo() {
        // Same storage check as takePhoto; on failure nothing is launched and the static flag
        // stays unchanged.
        if (!PhotoTransferUtil.IsSDAvailableEnough()) {
            MessageBoxBuilder.showToast(mContext, mContext.getResources().getString(R.string.photo_sdcard_warning));
            return;
        }
        FlashLightActivity.releaseCamera();
        String path;
        // Same internal-or-SD choice as takePhoto, but videos go to their own sub-folder with an
        // .mp4 name.
        if (SharedPreferencesUtil.getStorageMode(!StorageUtil.getIsMountState(this, StorageUtil.getSdcardDir(this)))) {
            path = StorageUtil.getInternalDir(this) + "/myvideo";
        } else {
            path = StorageUtil.getSdcardDir(this) + "/myvideo";
        }
        File file_dir = new File(path);
        if (!file_dir.exists()) {
            file_dir.mkdirs();
        }
        takepath = path + "/" + System.currentTimeMillis() + ".mp4";
        Intent intent = new Intent(this, VideoNewActivity.class).putExtra("takepath", takepath);
        startActivityForResult(intent, TAKE_VIDEO);
        // Set after launching so it is true while the recorder runs; onActivityResult clears it
        // first thing.
        mIsTakeVideoing = true;
    }

    private void getExtras() {
        // A missing parcel yields an empty bean, whose edit type then decides the starting mode;
        // mMessage is non-null from here on.
        Intent intent = getIntent();
        PhotoTransferMessageBean message = (PhotoTransferMessageBean) intent
                .getParcelableExtra("KEY_MESSAGE_BEAN_PARCEL");
        mMessage = message;
        if (mMessage == null) {
            mMessage = new PhotoTransferMessageBean();
        }
        EDICT_TYPE = mMessage.getEdictType();
    }

    @Override
    public int getContentViewId() {
        // Returns 0 because onActivityCreate sets the layout itself.
        return 0;
    }

    private void findViews() {
        inputContact = (EditText) findViewById(R.id.edtInputMsger);
        mMessageTV = (TextView) findViewById(R.id.phototransfer_message_tv);
        mPhotoIV = (ImageView) findViewById(R.id.phototransfer_photo_iv);
        item_imv_videoplay = (ImageView) findViewById(R.id.item_imv_videoplay);
        mMessageLayoutRoot = findViewById(R.id.phototransfer_message_layout_root);
        mPhotoLayoutRoot = findViewById(R.id.phototransfer_photo_layout_root);
        phototransfer_message_radio = findViewById(R.id.phototransfer_message_radio);
        phototransfer_zoom = (RadioButton) findViewById(R.id.phototransfer_zoom);
        phototransfer_normal = (RadioButton) findViewById(R.id.phototransfer_normal);
        phototransfer_zoom_text = (TextView) findViewById(R.id.phototransfer_zoom_text);
        phototransfer_normal_text = (TextView) findViewById(R.id.phototransfer_normal_text);
        llNewMsgTitle = findViewById(R.id.llNewMsgTitle);
        phototransfer_radiogroup = (RadioGroup) findViewById(R.id.phototransfer_radiogroup);

        // The inner text view and image also route clicks to onClick, so tapping them acts like
        // tapping their rows; the image also takes long clicks to open a viewer.
        mMessageTV.setOnClickListener(this);
        mPhotoIV.setOnClickListener(this);
        mPhotoIV.setOnLongClickListener(this);
    }

    private void onRootViewFocusChange(View v, boolean hasFocus) {
        // Only a gain of focus updates the tracked id and footer label, so losing focus leaves the
        // id on its last owner.
        if (hasFocus) {
            mCurrentHasFocusViewId = v.getId();
            reInitSenterKeyTV();
        }
        // The contact field keeps its own background; every other view passed in, including the
        // radio container, is coloured by its focus state.
        if (v.getId() != R.id.edtInputMsger) {
            v.setBackgroundColor(hasFocus ? COLOR_LIGHT_BLUE : COLOR_NORMAL);
        }
    }

    private void reInitSenterKeyTV() {
        // Picks the centre footer label for the focused row; onBottomCenterViewClicked later
        // dispatches by comparing that label's text, so the strings here and there must stay in
        // step. The radio container hides the centre button instead.
        switch (mCurrentHasFocusViewId) {
            case R.id.edtInputMsger:
                showBootomCenterView(getResources().getString(R.string.msg_book));
                break;
            case R.id.phototransfer_message_layout_root:
                // The label reads add until the bean has message text, then modify.
                showBootomCenterView(getResources().getString(
                        TextUtils.isEmpty(mMessage.getMessageText()) ? R.string.phototransfer_edict_add_message
                                : R.string.phototransfer_edict_modify_message));
                break;
            case R.id.phototransfer_message_radio:
                goneBottomCenterView();
                break;
            case R.id.phototransfer_photo_layout_root:
                showBootomCenterView(getResources().getString(R.string.select_files));
                break;

            default:
                break;
        }
    }

    private void initViews() {
        Resources resources = mContext.getResources();
        // A file already attached to the incoming bean becomes the original file path.
        mTempPathStr = mMessage.getMessagePhotoPath();
        String messageBodyStr = mMessage.getMessageText();

        // With no text the row shows a prompt string, but the bean's text stays empty, so menus
        // still offer add rather than modify.
        mMessageTV.setText(TextUtils.isEmpty(messageBodyStr) ? mContext.getResources().getString(
                R.string.write_something) : messageBodyStr);
        if (!TextUtils.isEmpty(mTempPathStr)) {
            String type = IntentBuilder.getMimeType(mTempPathStr);
            String fileType = IntentBuilder.getFileType(type);
            // A video is loaded straight away with the zoom flag 0, since videos never get a
            // compressed copy.
            if (fileType.equals("video")) {// 视频
                mIsVideo = true;
                mMessage.setMessagePhotoPath(mTempPathStr);
                mMessage.setZoomSend(0);
                LoadImage(mMessage);
            } else if (fileType.equals("image")) {// 图片
                mIsVideo = false;
                // An image needs its compressed copy first; the worker's message 0 then re-checks
                // the radio from the bean's saved zoom flag. Any other file type leaves the
                // preview as it was.
                setZoomAndUpdate(0);
            }
        }

        showBootomLeftView(resources.getString(R.string.menu));
        showBootomRightView(resources.getString(R.string.back));
        // The number can be pre-filled from the num extra; a null or empty extra both give an
        // empty field.
        inputContact.setText(TextUtils.isEmpty(getIntent().getStringExtra("num")) ? "" : getIntent().getStringExtra(
                "num"));
        mFocusview = inputContact;
        showBootomCenterView(getResources().getString(R.string.msg_book));
        // The number row is hidden for video, so focus starts on the message row instead.
        if (mIsVideo) {
            llNewMsgTitle.setVisibility(View.GONE);

            mFocusview = mMessageLayoutRoot;
        }
        // Sets colour, tracked id and footer label for the starting row directly; onActivityResume
        // then requests real focus on mFocusview.
        onRootViewFocusChange(mFocusview, true);
        phototransfer_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching radios swaps the bean's path between the compressed and the original
                // file and records zoom flag 1 or 0; LoadImage then refreshes sizes, footer and
                // focus.
                switch (checkedId) {
                    case R.id.phototransfer_zoom:
                        mMessage.setMessagePhotoPath(mZoomImgPath);
                        mMessage.setZoomSend(1);
                        LoadImage(mMessage);
                        break;
                    case R.id.phototransfer_normal:
                        mMessage.setMessagePhotoPath(mTempPathStr);
                        mMessage.setZoomSend(0);
                        LoadImage(mMessage);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Built during activity construction on the main thread, so its messages run on the UI thread;
     * setZoomAndUpdate's worker posts its type here as msg.what.
     */
    Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // Message 1 follows a fresh capture or pick: it keeps whichever radio is checked
                // and repoints the bean to the matching file before reloading.
                case 1:
                    PhotoTransferEditActivity.this.updateChecked();
                    PhotoTransferEditActivity.this.LoadImage(PhotoTransferEditActivity.this.mMessage);
                    return;
                // Message 0 follows initViews: it restores the radio from the bean's existing
                // flag, e.g. a saved flag of 1 checks zoom and points the path at the just-written
                // compressed copy.
                case 0:
                    int isZoomSend = PhotoTransferEditActivity.this.mMessage.isZoomSend();
                    if (isZoomSend == 0) {
                        PhotoTransferEditActivity.this.phototransfer_normal.setChecked(true);
                        PhotoTransferEditActivity.this.mMessage.setMessagePhotoPath(PhotoTransferEditActivity.this.mTempPathStr);
                        PhotoTransferEditActivity.this.mMessage.setZoomSend(0);
                    } else {
                        PhotoTransferEditActivity.this.phototransfer_zoom.setChecked(true);
                        PhotoTransferEditActivity.this.mMessage.setMessagePhotoPath(PhotoTransferEditActivity.this.mZoomImgPath);
                        PhotoTransferEditActivity.this.mMessage.setZoomSend(1);
                    }
                    PhotoTransferEditActivity.this.LoadImage(PhotoTransferEditActivity.this.mMessage);
            }
        }
    };

    // Builds the compressed copy off the UI thread, then lets the handler refresh the preview
    private void setZoomAndUpdate(final int type) {
        // If decoding or saving throws, the error is only printed and mZoomImgPath keeps its old
        // value, yet the handler message is still sent.
        new Thread(new Runnable() {
            @SuppressLint("LongLogTag")
            public void run() {
                Bitmap b = null;
                try {
                    b = FileUtils.getCompressBitmapFromOrigalPath(mTempPathStr);
                    mZoomImgPath = FileUtils.saveThumbNailPic(b, mTempPathStr);
                    Log.d("PhotoTransferEditActivity", " setZoomAndUpdate mZoomImgPath = " + mZoomImgPath);

                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    // The bitmap is needed only to write the thumbnail file, so it is recycled
                    // here whether or not saving succeeded.
                    if(b != null && !b.isRecycled()){
                        b.recycle();
                    }
                }
                // type becomes msg.what: 0 from initViews, 1 from each image result in
                // onActivityResult.
                handler.sendEmptyMessage(type);
            }
        }).start();
    }

    private void setListeners() {
        // The contact field and both radios are also routed to onClick, so touch selection gets
        // the same highlight handling as key focus.
        mMessageLayoutRoot.setOnClickListener(this);
        mPhotoLayoutRoot.setOnClickListener(this);
        // Rows are made focusable so key navigation can reach them; all five focusable views share
        // one focus listener.
        mMessageLayoutRoot.setFocusable(true);
        mPhotoLayoutRoot.setFocusable(true);
        inputContact.setFocusable(true);
        inputContact.setOnClickListener(this);

        phototransfer_normal.setFocusable(true);
        phototransfer_normal.setOnClickListener(this);
        phototransfer_zoom.setFocusable(true);
        phototransfer_zoom.setOnClickListener(this);

        mMessageLayoutRoot.setOnFocusChangeListener(mOnFocusChangeListener);
        mPhotoLayoutRoot.setOnFocusChangeListener(mOnFocusChangeListener);
        inputContact.setOnFocusChangeListener(mOnFocusChangeListener);
        phototransfer_zoom.setOnFocusChangeListener(mOnFocusChangeListener);
        phototransfer_normal.setOnFocusChangeListener(mOnFocusChangeListener);
        // handle receives the edited message text through this registration.
        EventDispatcher.getDefault().addEventListener(EventType.CONTENT_DATASET_CHANGED_EVENT, this);
    }

    View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Remembers the view so resume and result handling can restore focus to it.
            mFocusview = v;
            Logger.e("sunbolin", "v = " + v.toString() + ", hasFocus = " + hasFocus);
            // For the view that changed it passes its own state, then forces every other row to
            // unfocused, so only one row stays highlighted. For either size radio, the shared
            // radio container is highlighted rather than the button itself.
            switch (v.getId()) {
                case R.id.edtInputMsger:
                    onRootViewFocusChange(v, hasFocus);
                    onRootViewFocusChange(findViewById(R.id.phototransfer_message_layout_root), false);
                    onRootViewFocusChange(findViewById(R.id.phototransfer_photo_layout_root), false);
                    onRootViewFocusChange(findViewById(R.id.phototransfer_message_radio), false);
                    break;
                case R.id.phototransfer_message_layout_root:
                    onRootViewFocusChange(v, hasFocus);
                    onRootViewFocusChange(findViewById(R.id.phototransfer_photo_layout_root), false);
                    onRootViewFocusChange(findViewById(R.id.edtInputMsger), false);
                    onRootViewFocusChange(findViewById(R.id.phototransfer_message_radio), false);
                    break;
                case R.id.phototransfer_photo_layout_root:
                    onRootViewFocusChange(v, hasFocus);
                    onRootViewFocusChange(findViewById(R.id.phototransfer_message_layout_root), false);
                    onRootViewFocusChange(findViewById(R.id.edtInputMsger), false);
                    onRootViewFocusChange(findViewById(R.id.phototransfer_message_radio), false);
                    break;
                case R.id.phototransfer_zoom:
                    onRootViewFocusChange(phototransfer_message_radio, hasFocus);
                    onRootViewFocusChange(findViewById(R.id.phototransfer_message_layout_root), false);
                    onRootViewFocusChange(findViewById(R.id.phototransfer_photo_layout_root), false);
                    onRootViewFocusChange(findViewById(R.id.edtInputMsger), false);

                    break;
                case R.id.phototransfer_normal:
                    onRootViewFocusChange(phototransfer_message_radio, hasFocus);
                    onRootViewFocusChange(findViewById(R.id.phototransfer_message_layout_root), false);
                    onRootViewFocusChange(findViewById(R.id.phototransfer_photo_layout_root), false);
                    onRootViewFocusChange(findViewById(R.id.edtInputMsger), false);

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onBottomCenterViewFocusChange(BasicFooterTextView button, boolean hasFocus) {
        // When a footer button takes focus its id replaces the tracked row, so the confirm key
        // then does nothing, and the centre button is hidden.
        if (hasFocus) {
            mCurrentHasFocusViewId = button.getId();
            goneBottomCenterView();
        }
    }

    @Override
    protected void onBottomLeftViewFocusChange(BasicFooterTextView button, boolean hasFocus) {
        // Same handling as the centre footer button.
        if (hasFocus) {
            mCurrentHasFocusViewId = button.getId();
            goneBottomCenterView();
        }
    }

    @Override
    protected void onBottomRightViewFocusChange(BasicFooterTextView button, boolean hasFocus) {
        // Same handling as the centre footer button.
        if (hasFocus) {
            mCurrentHasFocusViewId = button.getId();
            goneBottomCenterView();
        }
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityResume() {
        // Focus is restored each time the screen returns, including after the capture, editor and
        // contact screens.
        if (mFocusview != null) {
            mFocusview.requestFocus();
        }
        // Announces an input-method change with code 1 in video mode and 2 otherwise.
        if (mIsVideo) {
            EventDispatcher.getDefault().dispatch(Event.obtain(1, EventType.INPUT_METHOD_CHANGED));
        } else {
            EventDispatcher.getDefault().dispatch(Event.obtain(2, EventType.INPUT_METHOD_CHANGED));
        }
    }

    @Override
    public void onActivityDestroy() {
        // Clears the shared static flag, drops the preview drawable and removes the listener added
        // in setListeners.
        if (mIsTakeVideoing) {
            mIsTakeVideoing = false;
        }
        if(mPhotoIV != null){
            mPhotoIV.setImageDrawable(null);
        }
        EventDispatcher.getDefault().deleteEventListener(EventType.CONTENT_DATASET_CHANGED_EVENT, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only logs and defers to the base class; the views and bean are not rebuilt from the new
        // intent.
        LogUtil.makeLog("PhotoTransferEditActivity", " onNewIntent()");
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result, including a cancel, means the recorder is no longer running.
        mIsTakeVideoing = false;
        // Cancelled results skip every branch but still reach the base-class call at the end.
        if (resultCode == RESULT_OK) {
            try {
                switch (requestCode) {
                    case SELECT_PHOTO:
                        // Any URI whose text contains "file", such as a file URI, is rejected with
                        // a toast; returning here also skips the focus restore and the base-class
                        // call.
                        Uri originalUri = data.getData();


                        MyLog.e("PICTURE", originalUri.toString());
                        if (originalUri.toString().contains("file")) {
                            // file:///storage/emulated/0/1415681414568.jpg
                            MyToast.showToast(true, mContext, getResources().getString(R.string.upload_notify_2));
                            return;
                        }

                        // A content URI is turned into a file path by querying the media DATA
                        // column and reading the first row.
                        String[] proj = new String[]{MediaStore.Images.Media.DATA};
                        CursorLoader cursorLoader = new CursorLoader(this, originalUri, proj, null, null, null);
                        Cursor cursor = cursorLoader.loadInBackground();
                        int column_index = cursor.getColumnIndex(proj[0]);
                        cursor.moveToFirst();
                        // 最后根据索引值获取图片路径
                        mTempPathStr = cursor.getString(column_index);
                        // GPS tags are written first, and the compressed copy is built only once
                        // the writer reports completion, so it is made from the updated file.
                        String gpsInfo = writeGpsExif(mTempPathStr, new ExifWriter.OnExifWriteListener() {

                            @Override
                            @SuppressLint("LongLogTag")
                            public void onCompleted() {
                                super.onCompleted();
                                setZoomAndUpdate(1);
                                Log.d("PhotoTransferEditActivity", " SELECT_PHOTO mTempPhotoPathStr " + mTempPathStr);

                            }
                        });
                        // The latitude,longitude,mode text is stored on the bean at once, without
                        // waiting for the completion callback.
                        mMessage.setGpsInfo(gpsInfo);

                        break;
                    case TAKE_PHOTO:
                        // The camera wrote to takepath, so that path becomes the original; the
                        // scan broadcast registers the new file with the media store.
                        Uri uri = mMessage.getImageFileUri(takepath);
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        mTempPathStr = takepath;
                        Log.d(TAG," mTempPathStr mTempPathStr " + mTempPathStr);

                        String gpsInfo1 = writeGpsExif(mTempPathStr, new ExifWriter.OnExifWriteListener() {

                            @Override
                            @SuppressLint("LongLogTag")
                            public void onCompleted() {
                                super.onCompleted();
                                // Scanned again after the EXIF write so the media store sees the
                                // updated file.
                                MediaScannerConnection.scanFile(PhotoTransferEditActivity.this, new String[]{mTempPathStr}, null, null);
                                setZoomAndUpdate(1);
                                Log.d(TAG, " TAKE_PHOTO mTempPhotoPathStr " + mTempPathStr);

                            }
                        });
                        mMessage.setGpsInfo(gpsInfo1);
                        break;
                    case TAKE_VIDEO:
                        // Videos skip EXIF and compression: the recorded file is attached directly
                        // with zoom flag 0, then scanned.
                        mTempPathStr = takepath;
                        mMessage.setMessagePhotoPath(mTempPathStr);
                        mMessage.setZoomSend(0);
                        LoadImage(mMessage);
                        MediaScannerConnection.scanFile(this, new String[]{mTempPathStr}, null, null);
                        break;
                    case SELECT_PHOTO_BY_CUSTOM_ALBUM:
                        // The picked file's MIME type decides video or image; any other type
                        // changes nothing but mTempPathStr.
                        mTempPathStr = data.getStringExtra("PATH");
                        String type = IntentBuilder.getMimeType(mTempPathStr);
                        String fileType = IntentBuilder.getFileType(type);
                        if (fileType.equals("video")) {// 视频
                            mIsVideo = true;
                            mMessage.setMessagePhotoPath(mTempPathStr);
                            mMessage.setZoomSend(0);
                            LoadImage(mMessage);
                        } else if (fileType.equals("image")) {// 图片
                            mIsVideo = false;
                            String gpsInfo2 = writeGpsExif(mTempPathStr, new ExifWriter.OnExifWriteListener() {

                                @Override
                                @SuppressLint("LongLogTag")
                                public void onCompleted() {
                                    super.onCompleted();

                                    setZoomAndUpdate(1);
                                    Log.d("PhotoTransferEditActivity", " SELECT_PHOTO_BY_CUSTOM_ALBUM mTempPhotoPathStr " + mTempPathStr);
                                }
                            });
                            mMessage.setGpsInfo(gpsInfo2);
                        }
                        break;
                    default:
                        break;
                }
                // The last focused row asks for focus again once the returned file is in place.
                if (mFocusview != null) {
                    mFocusview.requestFocus();
                }

            } catch (Exception e) {
                // Any failure while handling a result is only printed; the bean keeps whatever
                // state it had reached.
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Repoints the bean to the file for the radio already checked; the setChecked calls re-assert
     * that choice. If neither radio is checked, zoom is checked and chosen.
     */
    private void updateChecked() {
        if (phototransfer_normal.isChecked()) {
            mMessage.setZoomSend(0);
            phototransfer_normal.setChecked(true);
            mMessage.setMessagePhotoPath(mTempPathStr);
        } else {
            mMessage.setZoomSend(1);
            phototransfer_zoom.setChecked(true);
            mMessage.setMessagePhotoPath(mZoomImgPath);
        }
    }

    /**
     * Shows the bean's current path, resets mIsVideo from what it finds, then rebuilds the size
     * row, footer and focus to match.
     */
    private void LoadImage(PhotoTransferMessageBean message) {
        // An empty path shows the add-file placeholder, and the starting edit type decides video
        // mode.
        if (TextUtils.isEmpty(message.getMessagePhotoPath())) {
            mPhotoIV.setImageResource(R.drawable.aa_phototransfer_selector);
            mPhotoIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (EDICT_TYPE == 3) {
                mIsVideo = true;
            } else {
                mIsVideo = false;
            }
        } else {
            mPhotoIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
            File file = new File(message.getMessagePhotoPath());
            // The type comes from the MIME type guessed from the path's name, not from the file's
            // contents.
            if (file.exists()) {
                String type = IntentBuilder.getMimeType(message.getMessagePhotoPath());
                String fileType = IntentBuilder.getFileType(type);
                if (fileType.equals("image")) {// 图片
                    mIsVideo = false;

                    try {
                        // The preview loads mTempPathStr, the original file, even when the bean
                        // points at the compressed copy; display errors are only printed.
                        Constants.imageLoader.displayImage("file:///" + mTempPathStr, mPhotoIV,
                                Constants.image_display_options, animateFirstListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    item_imv_videoplay.setVisibility(View.GONE);
                }
                if (fileType.equals("video")) {// 视频
                    mIsVideo = true;
                    // Videos get a generated thumbnail plus a visible play icon overlay.
                    mPhotoIV.setImageBitmap(BitmapUtil.getVideoThumbnail(mMessage.getMessagePhotoPath(), 60, 60, 3));
                    item_imv_videoplay.setVisibility(View.VISIBLE);
                }
            } else {
                // A path whose file no longer exists is cleared from the bean, so upload and save
                // then stop at the empty-file check.
                mIsVideo = false;
                message.setMessagePhotoPath("");
                mPhotoIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mPhotoIV.setImageResource(R.drawable.aa_phototransfer_selector);
            }

        }
        // Video mode shows only the original's size, hides both radios and the number row, and
        // moves the highlight to the message row.
        if (mIsVideo) {
            phototransfer_normal_text.setText(FileUtils.getImageSize(mTempPathStr));
            phototransfer_zoom_text.setVisibility(View.GONE);
            phototransfer_zoom.setVisibility(View.GONE);
            phototransfer_normal.setVisibility(View.GONE);
            llNewMsgTitle.setVisibility(View.GONE);

            mFocusview = mMessageLayoutRoot;
            onRootViewFocusChange(findViewById(R.id.phototransfer_message_layout_root), true);
            onRootViewFocusChange(findViewById(R.id.phototransfer_photo_layout_root), false);
            onRootViewFocusChange(findViewById(R.id.edtInputMsger), false);
            onRootViewFocusChange(findViewById(R.id.phototransfer_message_radio), false);
            mMessageTV.setSelected(true);
            mPhotoIV.setSelected(false);
            inputContact.setSelected(false);

        } else {
            // Images show both sizes, each read from its own path, and bring the radios and number
            // row back.
            phototransfer_zoom_text.setText(FileUtils.getImageSize(mZoomImgPath));
            phototransfer_normal_text.setText(FileUtils.getImageSize(mTempPathStr));

            phototransfer_zoom_text.setVisibility(View.VISIBLE);
            phototransfer_zoom.setVisibility(View.VISIBLE);
            phototransfer_normal.setVisibility(View.VISIBLE);
            llNewMsgTitle.setVisibility(View.VISIBLE);
        }

        // Refreshes the footer label and focus after rows may have been hidden or shown.
        reInitSenterKeyTV();
        if (mFocusview != null)
            mFocusview.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // Touch clicks mirror key focus: each case highlights one row, marks only its view as
        // selected, and the message and photo cases also open the editor or the replace menu.
        switch (v.getId()) {
            case R.id.edtInputMsger:
                onRootViewFocusChange(findViewById(R.id.phototransfer_message_layout_root), false);
                onRootViewFocusChange(findViewById(R.id.phototransfer_photo_layout_root), false);
                onRootViewFocusChange(findViewById(R.id.edtInputMsger), true);
                onRootViewFocusChange(findViewById(R.id.phototransfer_message_radio), false);
                mMessageTV.setSelected(false);
                mPhotoIV.setSelected(false);
                inputContact.setSelected(true);
                break;
            case R.id.phototransfer_message_layout_root:
                onRootViewFocusChange(findViewById(R.id.phototransfer_message_layout_root), true);
                onRootViewFocusChange(findViewById(R.id.phototransfer_photo_layout_root), false);
                onRootViewFocusChange(findViewById(R.id.edtInputMsger), false);
                onRootViewFocusChange(findViewById(R.id.phototransfer_message_radio), false);

                mMessageTV.setSelected(true);
                mPhotoIV.setSelected(false);
                inputContact.setSelected(false);
                edictMessage();
                break;
            case R.id.phototransfer_message_tv:
                onRootViewFocusChange(findViewById(R.id.phototransfer_message_layout_root), true);
                onRootViewFocusChange(findViewById(R.id.phototransfer_photo_layout_root), false);
                onRootViewFocusChange(findViewById(R.id.edtInputMsger), false);
                onRootViewFocusChange(findViewById(R.id.phototransfer_message_radio), false);

                mMessageTV.setSelected(true);
                mPhotoIV.setSelected(false);
                inputContact.setSelected(false);
                edictMessage();
                break;
            // Radio clicks only move the highlight; the checked-change listener set in initViews
            // makes the actual switch.
            case R.id.phototransfer_zoom:
                onRootViewFocusChange(findViewById(R.id.phototransfer_photo_layout_root), false);
                onRootViewFocusChange(findViewById(R.id.phototransfer_message_layout_root), false);
                onRootViewFocusChange(findViewById(R.id.edtInputMsger), false);
                onRootViewFocusChange(findViewById(R.id.phototransfer_message_radio), true);

                mPhotoIV.setSelected(false);
                mMessageTV.setSelected(false);
                inputContact.setSelected(false);
                break;
            case R.id.phototransfer_normal:
                onRootViewFocusChange(findViewById(R.id.phototransfer_photo_layout_root), false);
                onRootViewFocusChange(findViewById(R.id.phototransfer_message_layout_root), false);
                onRootViewFocusChange(findViewById(R.id.edtInputMsger), false);
                onRootViewFocusChange(findViewById(R.id.phototransfer_message_radio), true);

                mPhotoIV.setSelected(false);
                mMessageTV.setSelected(false);
                inputContact.setSelected(false);
                break;
            case R.id.phototransfer_photo_layout_root:
                onRootViewFocusChange(findViewById(R.id.phototransfer_photo_layout_root), true);
                onRootViewFocusChange(findViewById(R.id.phototransfer_message_layout_root), false);
                onRootViewFocusChange(findViewById(R.id.edtInputMsger), false);
                onRootViewFocusChange(findViewById(R.id.phototransfer_message_radio), false);
                mPhotoIV.setSelected(true);
                mMessageTV.setSelected(false);
                inputContact.setSelected(false);
                replacePhoto();
                break;
            case R.id.phototransfer_photo_iv:
                onRootViewFocusChange(findViewById(R.id.phototransfer_photo_layout_root), true);
                onRootViewFocusChange(findViewById(R.id.phototransfer_message_layout_root), false);
                onRootViewFocusChange(findViewById(R.id.edtInputMsger), false);
                onRootViewFocusChange(findViewById(R.id.phototransfer_message_radio), false);
                mPhotoIV.setSelected(true);
                mMessageTV.setSelected(false);
                inputContact.setSelected(false);
                replacePhoto();
                break;

            default:
                break;
        }
    }

    @Override
    protected boolean onBottomCenterViewClicked(BasicFooterTextView textView) {
        // Dispatches on the label text set by reInitSenterKeyTV; an unknown label or the details
        // label does nothing, and it returns true in every case.
        if (getCenterViewText().equals(getResources().getString(R.string.phototransfer_edict_add_message))) {
            edictMessage();
        } else if (getCenterViewText().equals(getResources().getString(R.string.phototransfer_edict_modify_message))) {
            edictMessage();
        } else if (getCenterViewText().equals(getResources().getString(R.string.phototransfer_history_see_details))) {
            // no action
        } else if (getCenterViewText().equals(getResources().getString(R.string.msg_book))) {
            selectContact();
        } else if (getCenterViewText().equals(getResources().getString(R.string.select_files))) {
            replacePhoto();
        }
        return true;
    }

    @Override
    protected boolean onMenuDown() {
        // The video menu leaves out the add-contact item because a video upload needs no number;
        // the listener matches items by text, so adding or reordering items does not shift any
        // action.
        super.onMenuDown();
        String messageBodyStr = mMessage.getMessageText();

        MenuBoxBuilder builder = new MenuBoxBuilder(mContext);
        Resources resources = mContext.getResources();
        if (mIsVideo) {
            builder.setMenuItems(new String[]{
                    resources.getString(R.string.phototransfer_edict_sand),
                    resources.getString(TextUtils.isEmpty(messageBodyStr) ? R.string.phototransfer_edict_add_message
                            : R.string.phototransfer_edict_modify_message),
                    resources.getString(R.string.select_files),
                    resources.getString(R.string.phototransfer_history_see_details),
                    resources.getString(R.string.phototransfer_edict_save)});
        } else {
            builder.setMenuItems(new String[]{
                    resources.getString(R.string.phototransfer_edict_sand),
                    resources.getString(R.string.add_contact_1),
                    resources.getString(TextUtils.isEmpty(messageBodyStr) ? R.string.phototransfer_edict_add_message
                            : R.string.phototransfer_edict_modify_message),
                    resources.getString(R.string.select_files),
                    resources.getString(R.string.phototransfer_history_see_details),
                    resources.getString(R.string.phototransfer_edict_save)});
        }
        builder.addOnMenuItemSelectedListener(mOnMenuItemSelectedListener);
        builder.build().show(StdMenuBoxActivity.class);
        return true;
    }

    MenuBoxBuilder.OnMenuItemSelectedListener mOnMenuItemSelectedListener = new MenuBoxBuilder.OnMenuItemSelectedListener() {

        @Override
        public void onSelected(int index, String itemText) {
            // Matching is by text, so a string missing from this chain is ignored when selected.
            if (itemText.equals(SipUAApp.getResString(R.string.phototransfer_edict_sand))) {
                // Upload gets the current video flag and whatever is typed in the number field.
                uplaodPhoto(mIsVideo, inputContact.getText().toString());
            } else if (itemText.equals(SipUAApp.getResString(R.string.add_contact_1))) {
                selectContact();
            } else if (itemText.equals(SipUAApp.getResString(R.string.phototransfer_edict_add_message))) {
                edictMessage();
            } else if (itemText.equals(SipUAApp.getResString(R.string.phototransfer_edict_modify_message))) {
                edictMessage();
            } else if (itemText.equals(SipUAApp.getResString(R.string.select_files))) {
                replacePhoto();
            } else if (itemText.equals(SipUAApp.getResString(R.string.phototransfer_history_see_details))) {
                // With no file attached, details opens the replace menu instead. Otherwise the
                // bean's path is reset to the original file and a new bean with type 1 and an
                // empty time is built from it, so details get the original path even when zoom is
                // checked.
                if (TextUtils.isEmpty(mMessage.getMessagePhotoPath())) {
                    replacePhoto();
                } else {
                    mMessage.setMessagePhotoPath(mTempPathStr);
                    PhotoTransferMessageBean message = new PhotoTransferMessageBean();
                    message.setMessageType(1);
                    message.setMessageToName(inputContact.getText().toString());
                    message.setMessageText(mMessage.getMessageText());
                    message.setMessagePhotoPath(mMessage.getMessagePhotoPath());
                    message.setMessageTime("");
                    message.setZoomSend(mMessage.isZoomSend());
                    PhotoTransferUtil.seeDetails(message, PhotoTransferEditActivity.this, false);
                }
            } else if (itemText.equals(SipUAApp.getResString(R.string.phototransfer_edict_save))) {
                save(inputContact.getText().toString());
            }
        }
    };

    private void edictMessage() {
        // Starts the editor without a request code and passes the current text; in this class only
        // handle sets the new text afterwards.
        Intent intent = new Intent(mContext, PhotoTransferMessageEditActivity.class);
        intent.putExtra("KEY_MESSAGE_BODY_STR", mMessage.getMessageText());
        startActivity(intent);
    }

    /**
     * Photos need a number, while videos may go with an empty one. The bean's path is reset to the
     * original file before upload, though its zoom flag still records the radio choice. The screen
     * closes only when upload returns true.
     */
    protected void uplaodPhoto(boolean isvideo, String num) {
        if (checkPotoEmpty())
            return;
        if ((!isvideo && TextUtils.isEmpty(num))) {
            MessageBoxBuilder.showToast(mContext, mContext.getResources().getString(R.string.number_is_blank));
            return;
        }
        PhotoTransferMessageBean message = mMessage;
        message.setMessagePhotoPath(mTempPathStr);
        if (PhotoTransferUtil.upload(mContext, message, isvideo, num)) {
            MessageBoxBuilder.showToast(mContext, mContext.getResources().getString(R.string.sending));
            FinishAtyUtil.finishActivity(this);
        }
    }

    protected void save(String num) {
        // For video the typed number is replaced by the device's default receiver number and the
        // bean's path is kept; for photos the path is reset to the original file. The screen
        // closes only when saving succeeds.
        if (checkPotoEmpty())
            return;
        PhotoTransferMessageBean message = mMessage;
        if (mIsVideo) {
            num = DeviceInfo.defaultrecnum;
        } else {
            message.setMessagePhotoPath(mTempPathStr);
        }
        if (PhotoTransferUtil.save(mContext, message, num, mIsVideo)) {
            FinishAtyUtil.finishActivity(this);
        }
    }

    private boolean checkPotoEmpty() {
        // Tests the bean's path, not mTempPathStr; the toast wording follows the starting edit
        // type, so a screen opened for video reports a missing video even after a photo was
        // chosen. Returns true to make the caller stop.
        if (TextUtils.isEmpty(mMessage.getMessagePhotoPath())) {
            if (EDICT_TYPE == 3) {
                MyToast.showToast(true, getApplicationContext(),
                        getResources().getString(R.string.phototransfer_edict_video_is_empty));
            } else {
                MyToast.showToast(true, getApplicationContext(),
                        getResources().getString(R.string.phototransfer_edict_photo_is_empty));
            }
            return true;
        }
        return false;
    }

    protected void replacePhoto() {
        // The listener dispatches by index, so these three items must keep the order camera,
        // video, album.
        MenuBoxBuilder builder = new MenuBoxBuilder(mContext);
        Resources resources = mContext.getResources();
        builder.setMenuItems(new String[]{
                resources.getString(R.string.phototransfer_edict_take_photo_by_camera),
                resources.getString(R.string.phototransfer_upload_take_video_by_camera),
                resources.getString(R.string.phototransfer_edict_select_photo_frome_album)});
        builder.addOnMenuItemSelectedListener(mOnReplaceMenuItemSelectedListener);
        builder.build().show(StdMenuBoxActivity.class);
    }

    MenuBoxBuilder.OnMenuItemSelectedListener mOnReplaceMenuItemSelectedListener = new MenuBoxBuilder.OnMenuItemSelectedListener() {

        @Override
        public void onSelected(int index, String itemText) {
            switch (index) {
                case 0:
                    takePhoto();
                    break;
                case 1:
                    takeVideo();
                    break;
                case 2:
                    selectPhoto();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean handle(Event event) {
        // Only the edit-completed code of the dataset-changed event is used; its data is the new
        // text, which replaces the bean's text and the row's label and flips the footer between
        // add and modify. It returns true for every event.
        EventType eventType = event.getEventType();
        if (eventType == EventType.CONTENT_DATASET_CHANGED_EVENT) {// 收到接受消息的通知
            int code = event.getCode();
            if (SystemMessageManager.CODE_PHOTOTRANSFER_EDICT_MESSAGE_COMPLETED == code) {
                Object obj = event.getData();// 获取通知的消息内容
                if (obj != null) {
                    Log.i("getView", "handle");
                    String msg = (String) obj;
                    if (msg != null) {
                        mMessage.setMessageText(msg);
                        mMessageTV.setText(mMessage.getMessageText());
                        reInitSenterKeyTV();
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on the preview opens a viewer for the bean's current path: the picture
        // viewer for images, the video viewer otherwise; with no file nothing opens. Returning
        // false leaves the press unconsumed.
        switch (v.getId()) {
            case R.id.phototransfer_photo_iv:
                String path = mMessage.getMessagePhotoPath();
                if (!TextUtils.isEmpty(path)) {
                    Intent intent;
                    if (!mIsVideo) {
                        intent = new Intent(this, PictureViewerActivity.class);
                    } else {
                        intent = new Intent(this, VideoViewActivity.class);
                        intent.putExtra("filetype", "audio");
                    }
                    intent.putExtra("filePath", path);
                    startActivity(intent);
                }

                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Passed with every image display in LoadImage.
     */
    private ImageLoadingListener animateFirstListener = new Util.AnimateFirstDisplayListener();

    // Writes GPS and user tags into the image's EXIF and returns "latitude,longitude,mode"
    private String writeGpsExif(String filePath, ExifWriter.OnExifWriteListener exifWriteListener) {
        // Builds one EXIF write: GPS tags when GPS is on and a last position exists, otherwise a
        // single flash tag; then the user tag and startWrite, whose completion fires the caller's
        // listener.
        ExifWriter exifWoker = ExifWriter.create(filePath, exifWriteListener);
        boolean isEnableGps = isEnableGps();
        com.ralrebex.sipua.common.logger.Logger.debug("photoTrace", "PhtoTransferActivity#onActivityResult() is enable gps = " + isEnableGps);
        AutoConfigManager autoConfigManager = new AutoConfigManager(SipUAApp.getAppContext());
        double latitude = SipUAApp.getLastLatitude();
        double longitude = SipUAApp.getLastLongitude();
        StringBuilder builder = new StringBuilder("writeGpsExif()");
        // A coordinate of exactly 0.0 on either axis counts as no position.
        if (isEnableGps && (latitude != 0.0 && longitude != 0.0)) {
            // The last position is converted to integers and back through GpsTools, so the EXIF
            // tags and the returned text both use the converted values.
            int latitudeINT = GpsTools.GetGPSX(latitude);
            int longtudeINT = GpsTools.GetGPSY(longitude);
            com.ralrebex.sipua.common.logger.Logger.debug("gpsTrace", "before latitude = " + latitude + " , longitude = " + longitude);
            latitude = GpsTools.getX(latitudeINT);
            longitude = GpsTools.getY(longtudeINT);
            com.ralrebex.sipua.common.logger.Logger.debug("gpsTrace", "after latitude = " + latitude + " , longitude = " + longitude);
            builder.append(" [" + latitude + "," + longitude + "]");
            // Reference letters follow the sign, e.g. longitude -0.5 gives W and latitude 51.5
            // gives N.
            exifWoker.setAttribute(ExifInterface.TAG_GPS_LATITUDE, ExifWriter.gpsInfoConvert(latitude))
                    .setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF,
                            longitude > 0.0 ? "E" : "W")
                    .setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude > 0.0 ? "N" : "S")
                    .setAttribute(ExifInterface.TAG_GPS_LONGITUDE,
                            ExifWriter.gpsInfoConvert(longitude));
        } else {
            builder.append(" emty");
            // Without a position no GPS tags are written and a fixed flash value is set instead.
            exifWoker.setAttribute(ExifInterface.TAG_FLASH, "8080");
        }
        LogUtil.makeLog(TAG, "GIS-20150109" + builder.toString());

        MyLog.e("dd", "DeviceInfo.GPS_REMOTE===" + DeviceInfo.GPS_REMOTE);
        int mode = Tools.getCurrentGpsMode();
        MyLog.e("dd", "mode===" + mode);

        // With GPS on this uses the converted values; otherwise the raw last values, e.g. a last
        // position of 0.0,0.0 with mode 3 gives "0.0,0.0,3".
        String gpsInfo = latitude + "," + longitude + "," + mode;
        MyLog.e(TAG, "writeGpsExif gpsInfo = " + gpsInfo);
        String username = null;
        // The make tag carries the local user name, with one suffix for modes 1 and 2, another for
        // mode 5, and the bare name for any other mode.
        if (mode == 1 || mode == 2) {
            username = autoConfigManager.fetchLocalUserName() + "-Baidu";
        } else if (mode == 5) {
            username = autoConfigManager.fetchLocalUserName() + "-Google";
        } else {
            username = autoConfigManager.fetchLocalUserName();
        }
        // Every attribute is set before startWrite, which begins the write and later calls the
        // caller's completion listener.
        exifWoker.setAttribute(ExifInterface.TAG_MAKE, username).startWrite();

        return gpsInfo;
    }

    private boolean isEnableGps() {
        // The result depends only on the shared location model held by MemoryMg: any value but 3
        // counts as enabled.
        String sharedPrefsFile = "com.ralrebex.sipua_preferences";

        int mode = SipUAApp.getAppContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getInt("locateModle", 3);
        com.ralrebex.sipua.common.logger.Logger.debug("testgps", "RegisterService#isEnableGps mode = " + mode);
        return MemoryMg.getInstance().GpsLocationModel != 3;
    }
}
