/*
 * Drives a photo-upload screen: the user takes or picks a picture, fills in a name, title and
 * content, and sends a stamped copy as a multimedia message to DeviceInfo.defaultrecnum. A loaded
 * image is decoded at reduced size, overlaid with a WaterMaskViews bitmap built from the last
 * located coordinates, address, time and form text, saved through Tools.saveCompressFile with GPS
 * EXIF written or copied, and inserted into MediaStore so GallActivity can preview it. Pressing
 * send rebuilds the stamp from bitBitmap and opens GallActivity with request code 200; only a
 * result code of 400 carrying a non-empty "yes" extra builds the JSON metadata and hands the file
 * to MessageSender. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * refreshes the unread dot and, while isLook is true, shows the upload outcome. Typing in the
 * number field searches DataBaseService for members, narrowed by section hierarchy through the
 * recursive getSection and getCompanyId.
 */
package com.ralrebex.sipua.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.content.CursorLoader;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.addressbook.Member;
import com.ralrebex.constant.Contants;
import com.ralrebex.location.GpsTools;
import com.ralrebex.message.ZedMessageManager;
import com.ralrebex.net.util.StateChecker;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.PhotoSqlite;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.WaterMaskUtil;
import com.ralrebex.sipua.WaterMaskViews;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.DensityUtil;
import com.ralrebex.utils.ExifWriter;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3Log;

import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.dratevan.tools.MyLog;

/**
 * Acts as its own click and checkbox listener; onClick routes every registered view by its id, so
 * a new button needs both a setOnClickListener(this) call and a case there.
 */
public class PhotoTwoTransferActivity extends BaseActivity implements
        OnClickListener,OnCheckedChangeListener {

    /**
     * Static, so it is shared by every instance of this screen; onDestroy dismisses and clears it
     * only when its content view is this instance's PopupView, leaving a popup opened by another
     * instance alone.
     */
    private static PopupWindow Setting_Transfer_View;
    /**
     * Target for the longest image edge when choosing a decode sample size: a 4000x3000 capture
     * gives 4000 / 800 = 5, and anything under 800 pixels falls back to 1.
     */
    private static final int MAX_RECT = 800;
    private String TAG = "PhotoTwoTransferActivity";
    private TextView photo_send, photo_send_cancel,yulan;
    private ImageView action_imv, imbContact,keyboard_img;
    private LinearLayout bottomLayout;
    private View PopupView;
    private ListView listView;
    private List<Member> member;
    private DataBaseService dbService;
    private List<String> list;
    CheckBox cb_original;
    /**
     * Latitude, longitude, altitude and address are filled only by the locate callback set up in
     * onCreate; until it succeeds they stay 0, 0, 0 and null, and those values go into both the
     * watermark and the upload JSON.
     */
    double lat;
    double lng;
    float altitude;
    String address;
    /**
     * Timestamp in "yyyy-MM-dd HH:mm:ss", rewritten each time an image is stamped;
     * onActivityResult sends it as Photo_time, so the JSON carries the time of the most recent
     * stamping.
     */
    private String format;
    private String url;
    private String yesr;
    private ImageView txtPoint,popTextPoint;
    private Intent mIntent;
    /**
     * Static path and URI of the unstamped source image, set by the camera branch, the gallery
     * branch and the resend branch; the send button reads the URI's path to name the compressed
     * file and as the EXIF source.
     */
    public static Uri imageFileUriOriginal;
    public static String imageFilePathOriginal;
    private Uri imageFileUriCompressed;
    /**
     * Path returned by Tools.saveCompressFile; its extension decides which MessageSender branch
     * runs in onActivityResult.
     */
    private String imageFilePathCompressed;
    private String toValue;
    private String bodyValue;
    private GroupMemberAdapter groupMemberAdapter;
    /**
     * Becomes true once an image has been decoded; the long press, the cancel button and a "yes"
     * upload broadcast reset it, and the send button refuses to work while it is false.
     */
    private boolean isSendMode = false;
    /**
     * Request codes checked in onActivityResult; 0 is left for the contact picker and startIntent,
     * and 200 for the GallActivity preview.
     */
    private int CHOOSE_PICTURE = 88, TAKE_PICTURE = 888;
    private int tag = 1;
    /**
     * Static, and replaced with a fresh id from getE_id each time a camera or gallery pick starts.
     */
    public static String E_id;
    private Context mContext;
    private static SharedPreferences mSharedPreferences;
    private Receiver receiver;
    private IntentFilter mFilter;
    private ScaleAnimation sa;
    private Dialog dialog;
    private View mRootView;
    /**
     * True from onCreate/onResume until onPause, onStop or onDestroy; the receiver shows upload
     * outcome toasts only while it is true, so results that arrive while the screen is hidden are
     * dropped.
     */
    private boolean isLook;
    private String userNum;
    private String userName;
    private String Spell;
    /**
     * companyId and Spell are produced by getCompanyId and getSection and passed straight into the
     * restricted member query in the number field's watcher.
     */
    private String companyId;
    /**
     * Counts how many hierarchy levels getSection has added; it lives in the field and is not
     * reset between searches, and once non-zero getSection appends a closing quote to Spell.
     */
    private int flag;
    private int returncode;
    private String error;
    boolean isOriginalPic = true;
    private WaterMaskViews waterMaskView;
    /**
     * Downsampled decode of the current image, kept so the send button can stamp a fresh watermark
     * with the latest form text without decoding the file again.
     */
    private Bitmap bitBitmap;
    private Disposable mVerify;
    public static final String MESSAGE_SENDER = "sender";
    public static String SEND_TEXT_SUCCEED = "SEND_MESSAGE_SUCCEED";
    public static final String SUCCESS = "PHOTO_SUCCESS";
    private PhotoSqlite photoSqlite;
    private EditText transfer_edit_content,transfer_edit_num, photoname;
    private TextView photobantwo;
    /**
     * Listener instance exposed for a location client; it only records the detailed address string
     * into locationa.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Location SDK callback; only onReceiveLocation does any work, and the POI and hotspot
     * callbacks are empty.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only the detailed address is kept; the country, province, city, district and street
            // locals are read but go nowhere.
            locationa = location.getAddrStr();// 详细信息
             String country = location.getCountry();// 国家
             String province = location.getProvince();// 省
             String city = location.getCity();// 市
             String district = location.getDistrict();// 区
             String street = location.getStreet();// 街道

        }

        public void onReceivePoi(BDLocation poiLocation) {
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }

    }

    private String locationa;
    /**
     * MediaStore URI of the last stamped image; the preview link does nothing until it is set, and
     * it is passed as a string extra to GallActivity.
     */
    private Uri bitString;
    /**
     * Unread count last produced by PhotoMsgTask, cached so showPop can set its own dot without
     * querying again.
     */
    private int Presult;

    /**
     * Receives the actions registered in onCreate, but only the two MMS actions and SUCCESS do
     * anything; every other registered action just logs.
     */
    private BroadcastReceiver Rece = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("photoTrace2", "123456");
            String action = intent.getAction();
            // A read or received MMS may change the unread count, so the background count is rerun
            // to update the dot.
            if ("com.ralrebex.action.READ_MMS".equalsIgnoreCase(action)) {
                initPhotoMsg();

            }
            if ("com.ralrebex.action.RECEIVE_MMS".equalsIgnoreCase(action)) {
                initPhotoMsg();

            }

            Log.i("photoTrace2", "123456");
            // Upload outcome broadcast: the "photo_yes" extra is "yes", "no" or "faild", and each
            // closes the progress dialog opened in onActivityResult before showing its toast.
            if (SUCCESS.equals(intent.getAction())) {
                url = intent.getExtras().getString("photo_yes");

                // The outcome is shown only while the screen is visible; a missing or empty extra
                // also shows nothing and leaves the progress dialog open.
                if (isLook == true) {
                    if (!TextUtils.isEmpty(url)) {
                        // On success the form is reset to a fresh state: content cleared,
                        // placeholder image restored and isSendMode cleared so the same image
                        // cannot be sent twice by accident.
                        if (url.equals("yes")) {
                            Tools.prDaiLogdismiss();
                            transfer_edit_content.setText("");
                            action_imv.setImageResource(R.drawable.addp);
                            isSendMode = false;
                            cb_original.setVisibility(View.INVISIBLE);
                            Toast toast2=new Toast(PhotoTwoTransferActivity.this);
                            View view=LayoutInflater.from(PhotoTwoTransferActivity.this).inflate(R.layout.blacktoast,null);
                            ImageView v1=(ImageView)view.findViewById(R.id.blackicon);
                            v1.setVisibility(View.GONE);
                            ImageView v2=(ImageView)view.findViewById(R.id.blackicon_yes);
                            // The custom toast layout holds two icons; success shows the second
                            // one, while the failure branches leave the layout's default icon.
                            v2.setVisibility(View.VISIBLE);
                            TextView t=(TextView)view.findViewById(R.id.tv_toast);
                            t.setText("上传成功！");
                            toast2.setView(view);
                            toast2.setDuration(Toast.LENGTH_SHORT);
                            // Centered, nudged two pixels up and left.
                            toast2.setGravity(Gravity.CENTER,-2,-2);
                            toast2.show();
                        } else if (url.equals("no")) {
                            Tools.prDaiLogdismiss();
                            Toast toast2=new Toast(PhotoTwoTransferActivity.this);
                            View view=LayoutInflater.from(PhotoTwoTransferActivity.this).inflate(R.layout.blacktoast,null);
                            TextView t=(TextView)view.findViewById(R.id.tv_toast);
                            t.setText("上传超时！");
                            toast2.setView(view);
                            toast2.setDuration(Toast.LENGTH_SHORT);
                            toast2.setGravity(Gravity.CENTER,-2,-2);
                            toast2.show();
                        }else if (url.equals("faild")) {
                            Tools.prDaiLogdismiss();
                            Toast toast2=new Toast(PhotoTwoTransferActivity.this);
                            View view=LayoutInflater.from(PhotoTwoTransferActivity.this).inflate(R.layout.blacktoast,null);
                            TextView t=(TextView)view.findViewById(R.id.tv_toast);
                            t.setText("连接信令超时！");
                            toast2.setView(view);
                            toast2.setDuration(Toast.LENGTH_SHORT);
                            toast2.setGravity(Gravity.CENTER,-2,-2);
                            toast2.show();
                        }
                    }
                }

            }

        }
    };
    private String banzu;
    private String jihua;
    private String xiangName;
    /**
     * Instance is created, but location is started through the static locateByBaiduMap call in
     * onCreate.
     */
    private LocationUtils locationUtils = new LocationUtils();

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the whole screen, wires every control, starts location, handles "resend" and
        // "fastMMS" launches, and starts the unread count; super.onCreate is called last, after
        // all of this.
        Zed3Log.i("PhotoTwoTransferActivity onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootView = getLayoutInflater().inflate(R.layout.aa_photo_transfer_two, null);
        setContentView(mRootView);
        YCAppBar.translucentStatusBar(this, true);
        // The skin id is read from shared preferences into a global; skin 0 gets dark status-bar
        // icons on the translucent bar.
        DeviceInfo.CONFIG_SKIN_TYPE = getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE).getInt("skinId", 0);
        YCAppBar.translucentStatusBar(this, true);
        if(DeviceInfo.CONFIG_SKIN_TYPE == 0){
            StatusBarUtils.StatusBarLightMode(this);
        }
        // Set here as well as in onResume so a broadcast arriving between creation and resume is
        // still shown.
        isLook = true;
        photoSqlite = new PhotoSqlite( this );
        transfer_edit_num=(EditText)findViewById(R.id.transfer_edit_num);
        mContext = this;
        // Eight actions are registered; Rece reacts only to READ_MMS, RECEIVE_MMS and SUCCESS.
        mFilter = new IntentFilter();
        mFilter.addAction(MessageDialogueActivity.RECEIVE_TEXT_MESSAGE);
        mFilter.addAction(MainActivity.READ_MESSAGE);
        mFilter.addAction("com.ralrebex.action.READ_MMS");
        mFilter.addAction("com.ralrebex.action.RECEIVE_MMS");
        mFilter.addAction("com.ralrebex.sipua_clear_missedcall");
        mFilter.addAction("com.ralrebex.sipua_callhistory_changed");
        mFilter.addAction(SUCCESS);
        mFilter.addAction(MainActivity.ACTION_UI_REFRESH);
        // Registered on this activity's context, so the matching unregisterReceiver in onDestroy
        // must stay paired with it.
        mContext.registerReceiver(Rece, mFilter);
        LinearLayout lin = (LinearLayout) findViewById(R.id.report_back);
        lin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRootView.setOnClickListener(this);
        // Warns only; the form still works, and the send path checks the same value again before
        // opening the preview.
        if (TextUtils.isEmpty(DeviceInfo.defaultrecnum)){
            Toast.makeText(PhotoTwoTransferActivity.this, "未设置拍传号码！", Toast.LENGTH_SHORT).show();
        }
        mSharedPreferences = getSharedPreferences("com.ralrebex.sipua_preferences",MODE_PRIVATE);
        mContext = this;
        dbService = DataBaseService.getInstance();
        // Location is requested once per creation; a successful fix overwrites address, lat, lng
        // and altitude, and failure leaves them at their defaults.
        LocationUtils.locateByBaiduMap(SipUAApp.mContext,
                new LocationUtils.LocateListener() {
                    @Override
                    public void onLocateSucceed(BDLocation bdLocation) {
                        address = bdLocation.getAddrStr();
                        lat = bdLocation.getLatitude();
                        lng = bdLocation.getLongitude();
                        altitude = (float) bdLocation.getAltitude();
                    }

                    @Override
                    public void onLocateFiled() {

                    }

                    @Override
                    public void onLocating() {

                    }
                });
        transfer_edit_content = (EditText) findViewById(R.id.transfer_edit_content);
        transfer_edit_content.setOnClickListener(this);
        // Content is capped at 100 characters, which also bounds the watermark text and the
        // Photo_plan JSON field.
        transfer_edit_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        transfer_edit_content.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        cb_original = (CheckBox) findViewById(R.id.original);
        cb_original.setOnCheckedChangeListener(this);
        cb_original.setVisibility(View.INVISIBLE);
        action_imv = (ImageView) findViewById(R.id.action_imv);
        yulan=(TextView)findViewById(R.id.photo_yulan);
        yulan.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Nothing can be previewed until a stamped image has been inserted into MediaStore.
               if (bitString == null) {
                   return;
               }
               Intent intent = new Intent(PhotoTwoTransferActivity.this, GallActivity.class);
               // "next" is "0" for a plain preview, as opposed to "1" in the send path, which
               // expects a result back.
               intent.putExtra("next","0");
               intent.putExtra("image",bitString.toString());
               startActivity(intent);
           }
       });
        action_imv.setOnClickListener(this);
        // A long press discards the loaded image without clearing the text, by restoring the
        // placeholder and leaving send mode.
        action_imv.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                action_imv.setImageResource(R.drawable.addp);
                isSendMode = false;
                cb_original.setVisibility(View.INVISIBLE);
                return true;
            }
        });
        imbContact = (ImageView) findViewById(R.id.contact);
        imbContact.setOnClickListener(this);
        photo_send = (TextView) findViewById(R.id.photo_send);
        photo_send.setOnClickListener(this);
        photo_send_cancel = (TextView) findViewById(R.id.photo_send_cancel);
        photo_send_cancel.setOnClickListener(this);
        keyboard_img = (ImageView) findViewById(R.id.keyboard_img);
        keyboard_img.setOnClickListener(this);
        bottomLayout = (LinearLayout) findViewById(R.id.paichuan);
        listView = (ListView) findViewById(R.id.list_view);
        photoname=(EditText)findViewById(R.id.photo_name);
        photobantwo=(TextView)findViewById(R.id.photo_ban_two);
        ImageView bian=(ImageView)findViewById(R.id.photo_modify_one);
        // Opens a dimmed, centered popup for editing the title shown in photobantwo.
        bian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View close=LayoutInflater.from(PhotoTwoTransferActivity.this).inflate(R.layout.modifyonelayout, null);
                final PopupWindow popupWindow=new PopupWindow(close,
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView no=(TextView)close.findViewById(R.id.xq_no);
                TextView yes=(TextView)close.findViewById(R.id.xq_yes);
                TextView biao=(TextView)close.findViewById(R.id.xq_biao);
                biao.setText("修改标题");
                final EditText xqtext=(EditText)close.findViewById(R.id.xq_edtInput);
                no.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                yes.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text=xqtext.getText().toString().trim();
                        // Blank titles are rejected and the popup stays open; an accepted title is
                        // stored with a trailing colon, and that colon is then part of the
                        // watermark, the saved record and Photo_planName.
                        if (!TextUtils.isEmpty(text)){
                            photobantwo.setText(text+":");
                            popupWindow.dismiss();
                        }else {
                            Toast.makeText(PhotoTwoTransferActivity.this, "标题不能为空！", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                popupWindow.setFocusable(true);
                // A background drawable is set so that outside touches can dismiss the popup on
                // older platform versions.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setTouchable(true);
                popupWindow.setOutsideTouchable(true);// 点击屏幕外关闭
                // Dims this window to half opacity while the popup is up; the dismiss listener
                // restores full opacity.
                setBackgroundAlpha(PhotoTwoTransferActivity.this, 0.5f);
                // 设置动画
                popupWindow.setAnimationStyle(R.style.PicturePop);
                //添加pop窗口关闭事件
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(PhotoTwoTransferActivity.this,1.0f);
                    }
                });
                popupWindow.showAtLocation(close,
                        Gravity.CENTER,
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            }
        });

        // The sender name comes from the stored display name and cannot be edited here.
        String name = mSharedPreferences.getString("displayname", "");
        photoname.setFocusable(false);
        photoname.setClickable(false);
        photoname.setText(name);
        photobantwo.setHorizontallyScrolling(false);
        photobantwo.setSingleLine(false);
        // Prefills the receiver with the configured default number.
        if (!DeviceInfo.defaultrecnum.equals("")){
            transfer_edit_num.setText(DeviceInfo.defaultrecnum);
        }
        // Each change in the number field reruns a member search and rebuilds the suggestion list.
        transfer_edit_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String nook = s.toString();
                String pids = dbService.getCompanyShowflag();
                // Clearing the field hides the suggestions instead of listing everyone.
                if (TextUtils.isEmpty(nook) || "".equals(nook)) {
                    listView.setVisibility(View.GONE);
                } else {
                    // An unrestricted search runs when the user's section has no parent, or the
                    // company show flag is anything but "1".
                    if(dbService.isNoPid(currentUserSection()) || TextUtils.isEmpty(pids) || !pids.equals("1")){
                        // 按关键字查询全部成员
                        member = dbService.queryMembersByKey(mContext, nook);
                    }else {
                        // When the parent of the user's section is itself a root, the search is
                        // limited to that section and its parent's id.
                        if(dbService.isNoPid(dbService.getId(currentUserSection()))){
                            member = dbService.queryMembersByKey(mContext, nook,currentUserSection(),dbService.getId(currentUserSection()),null);
                        }else {
                            // 按班组及其子级限定查询
                            String id = dbService.getSectionId(currentUserSection());
                            // Deeper hierarchies build the Spell clause from the section's
                            // children and the root companyId, and both feed the restricted query
                            // below.
                            getSection("", id);
                            getCompanyId(currentUserSection());
                            member = dbService.queryMembersByKey(mContext, nook,currentUserSection(),companyId,Spell);
                        }
                    }
                    // The list is made visible before refreshAdapter, which hides it again when
                    // the query returns no members.
                    listView.setVisibility(View.VISIBLE);
                    refreshAdapter(member, nook);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        transfer_edit_num.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        // The launching intent can ask to resend an existing attachment or to prefill a receiver
        // for a quick MMS.
        mIntent = getIntent();
        if (mIntent != null && mIntent.getStringExtra("action") != null) {
            // Resend reloads an earlier attachment as the current image, so the user can press
            // send again without picking a photo.
            if (mIntent.getStringExtra("action").equals("resend")) {
                imageFilePathOriginal = mIntent.getStringExtra("attachment")
                        .split(":/")[1];
                imageFileUriOriginal = Uri.fromFile(new File(
                        imageFilePathOriginal));
                // The first decode only reads the dimensions; no pixels are allocated.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                Bitmap bitmap = BitmapFactory.decodeFile(imageFilePathOriginal,
                    options);
                if (bitmap == null) {
                    System.out.println("bitmap为空");
                }
                float realWidth = options.outWidth;
                float realHeight = options.outHeight;
                System.out.println("真实图片高度：" + realHeight + "宽度:" + realWidth);
                // This thumbnail uses the longest edge divided by 100, so a 4000x3000 image
                // decodes at sample size 40, which the decoder may round down to a power of two.
                int scale = (int) ((realHeight > realWidth ? realHeight
                    : realWidth) / 100);
                if (scale <= 0) {
                    scale = 1;
                }
                options.inSampleSize = scale;
                options.inJustDecodeBounds = false;
                // A file that cannot be decoded gives null here, and the size calls that follow
                // would throw.
                bitmap = BitmapFactory.decodeFile(imageFilePathOriginal, options);
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                System.out.println("缩略图高度：" + h + "宽度:" + w);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                format = sdf.format(new Date());
                getAddress(
                    SipUAApp.getLastLatitude(),
                    SipUAApp.getLastLongitude());
                toValue = mIntent.getStringExtra("address");
                transfer_edit_num.setText(toValue);
                bodyValue = mIntent.getStringExtra("body");
                transfer_edit_content.setText(bodyValue);
                // A fresh id is taken for the resent image.
                E_id = getE_id();
                // bitBitmap is decoded again at the MAX_RECT scale so the send stamp matches the
                // camera and gallery paths: 4000x3000 gives sample size 5.
                options.inSampleSize = Math.max(1, (int) (Math.max(realWidth, realHeight) / MAX_RECT));
                bitBitmap = BitmapFactory.decodeFile(imageFilePathOriginal, options);
                tag++;
                // Send mode is switched on without showing the image in action_imv.
                isSendMode = true;
            } else if (mIntent.getStringExtra("action").equals("fastMMS")) {
                final String receiver = mIntent.getStringExtra("address");
                listView.setVisibility(View.GONE);
                transfer_edit_num.setText(receiver);
                transfer_edit_content.requestFocus();
            }
        }
        // txtPoint must be bound before initPhotoMsg, because the task's onPostExecute sets its
        // visibility.
        txtPoint= (ImageView) findViewById(R.id.msgpoint_photoR);
        initPhotoMsg();
        super.onCreate(savedInstanceState);
    }
    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void setBackgroundAlpha(Activity context,float bgAlpha) {
        // Changes the alpha of the given activity's own window, with FLAG_DIM_BEHIND added;
        // callers pass 0.5 to dim and 1.0 to restore.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the receiver from showing outcome toasts once the screen is no longer in front.
        isLook = false;
        Log.i("activity2", "pause");
    }
    public void setAlpha(Activity context,float bgAlpha) {
        // Ignores both the context argument and this activity, and dims the window of the
        // MainActivity instance; popshow uses it to dim and later restore.
        WindowManager.LayoutParams lp = MainActivity.getInstance().getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        MainActivity.getInstance().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        MainActivity.getInstance().getWindow().setAttributes(lp);
    }

    /**
     * 组织架构
     *
     * @param sql
     * @param id
     */
    private void getSection(String sql, String id) {
        // Walks down one child level at a time while the section still has teams, adding an "'or
        // pid = '<id>" fragment per level in front of the text built so far and storing the result
        // in Spell.
        if (!dbService.isNoTeams(id)) {// 判断当前班组下是否还有子级
            // Example: section A has children and its child B has none, so Spell becomes "'or pid
            // = 'A" and the next call appends "'", giving "'or pid = 'A'".
            String s = "'or pid = '" + id;
            flag++;
            sql = s + sql;
            Spell = sql;
            // 以当前查到的id为pid去查下面的子级
            String pid = dbService.getSectionId(id);
            getSection(sql, pid);

        } else {// 当前下面已经没有子级了
            // The closing quote is added only if some level was added, counted through the flag
            // field.
            if (flag != 0) {
                Spell += "'";
            }
        }
    }

    /**
     * 获取当前登录名的传入名的companyid
     *
     * @param term
     */
    private void getCompanyId(String term) {
        // Climbs parents by following getId until reaching a term with no pid; that root term
        // becomes companyId.
        if (!dbService.isNoPid(term)) {
            String id = dbService.getId(term);
            getCompanyId(id); // 重新调用递归查询
        } else {
            companyId = term;
        }
    }
    private void initPhotoMsg() {
        MyLog.e(TAG, "initPhotoMsg");
        // Each call starts a new background count, so several broadcasts in a row run several
        // queries, and the last one to finish sets the dot.
        new PhotoMsgTask().execute();
    }
    /**
     * Counts matching MMS rows off the main thread and shows or hides the unread dot with the
     * result.
     */
    private final class PhotoMsgTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... unused) {
            int result = 0;
            Cursor cursor = null;
            // Matches rows of type mms whose mark and status are both 0.
            String sql = "type = 'mms' and mark = 0 and status = 0";
            SmsMmsDatabase database = new SmsMmsDatabase(mContext);
            try {
                cursor = database.mQuery("message_talk", sql, null, null);
                result = cursor.getCount();
            } catch (Exception e) {
                // A failed query is logged and counts as 0, which hides the dot.
                MyLog.e("PhotoMsgTask", "query table message_talk error:" + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Cached for showPop, whose popup has its own dot that reads this value.
            Presult = result;
            if (result > 0) {
                txtPoint.setVisibility(View.VISIBLE);
            } else {
                txtPoint.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared here as well as in onPause.
        isLook = false;
        Log.i("activity2", "stop");
    }

    @Override
    protected void onStart() {
        // Suggestions from an earlier search are hidden whenever the screen becomes visible again.
        listView.setVisibility(View.GONE);
        super.onStart();
        Log.i("activity2", "start");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables outcome toasts once the screen is back in front.
        isLook = true;
        Log.i("activity2", "resume");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A quick MMS request reaching an existing instance prefills the receiver the same way
        // onCreate does; other actions are ignored here.
        if (intent != null && "fastMMS".equals(intent.getStringExtra("action"))) {
            final String receiver = intent.getStringExtra("address");
            transfer_edit_num.setText(receiver);
            listView.setVisibility(View.GONE);
            transfer_edit_content.requestFocus();
        }
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Menu item id 1 exits the whole app and then closes this screen.
        if (id == 1) {
            Tools.exitApp(this);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.action_imv: {
                // Tapping the image opens the take-photo or pick-picture popup.
                popshow();
                break;
            }
            case R.id.keyboard_img:
                // The keyboard icon opens the sent/received popup menu.
                showPop();
                break;
            case R.id.contact: {
                Intent intent = new Intent(PhotoTwoTransferActivity.this, MessageToContact.class);
                intent.putExtra("intentActivity", "PhotoTwoTransferActivity");
                // Request code 0 routes the picked contact to the branch at the end of
                // onActivityResult, which reads the "number" extra.
                startActivityForResult(intent, 0);
                break;
            }
            case R.id.photo_send: {
                // The sender name, title and content are saved joined by backticks on every press,
                // before any check, so even rejected sends are recorded.
                photoSqlite.insertData(photoname.getText().toString()+"`"+photobantwo.getText().toString()+"`"+
                        transfer_edit_content.getText().toString());
                // A missing SD card only warns; the send continues.
                if (!isSDCard())
                    Toast.makeText(mContext,
                            getResources().getString(R.string.sd_notify),
                            Toast.LENGTH_SHORT).show();
                // Without a loaded image the press only shows a hint.
                if (!isSendMode) {
                    Toast.makeText(
                            mContext,
                            getResources().getString(R.string.upload_notify_1),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                // The receiver must be non-blank characters that are letters or digits, checked
                // from the last character back; "12-3" fails at '-'.
                toValue = transfer_edit_num.getText().toString().trim();
                bodyValue = transfer_edit_content.getText().toString().trim();
                int len = toValue.length();
                // 校验接收号码只能为字母或数字
                while (--len >= 0) {
                    if (!Character.isLetterOrDigit(toValue.charAt(len))) {
                        Toast.makeText(
                                mContext,
                                getResources().getString(
                                        R.string.enter_yz_title),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // A second check accepts digits only, so "12a" passes the loop but fails here;
                // "[0-9]*" also matches an empty field, which passes both checks.
                String regex = "[0-9]*";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(toValue);
                if (!matcher.matches()) {
                    Toast.makeText(
                            mContext,
                            getResources().getString(R.string.enter_yz_title),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The saved records are read back into list.
                list = photoSqlite.queryData();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                format = sdf.format(new Date());
                // The stamp is rebuilt from current text so edits made after loading the image
                // show up; the same argument order is used in both onActivityResult branches.
                WaterMaskViews markView = new WaterMaskViews(PhotoTwoTransferActivity.this);
                markView.setInfoText("" + lng, "" + lat, address, format, "" + altitude,photoname.getText().toString().trim(),transfer_edit_content.getText().toString().trim(),"",photobantwo.getText().toString());

                Bitmap Bitmap= WaterMaskUtil.convertViewToBitmap(markView);
                // The stamp is drawn on bitBitmap at the bottom left, with zero offsets.
                Bitmap zoomBitmap = WaterMaskUtil.createWaterMaskLeftBottom(this, bitBitmap, Bitmap, 0, 0);
                // The compressed file is saved using the original image's path, and the original's
                // EXIF GPS and Make values are then copied onto it.
                imageFilePathCompressed = Tools.saveCompressFile(imageFileUriOriginal.getPath(), zoomBitmap);
                AttributeCopy(imageFilePathCompressed, imageFileUriOriginal);
                Log.i("watermark", zoomBitmap + "");
                // The stamped bitmap is inserted into MediaStore under a title made from the
                // current time; the returned URI becomes bitString for preview.
                bitString=Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), zoomBitmap, "IMG" + Calendar.getInstance().getTime(), null));


                // Without a default receiver the process stops after the file is saved, and the
                // preview is not opened.
                if (TextUtils.isEmpty(DeviceInfo.defaultrecnum)){
                    Toast.makeText(PhotoTwoTransferActivity.this, "未设置拍传号码！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // GallActivity opens in send mode ("next" = "1"); confirmation comes back as
                // request 200 with result 400 and a "yes" extra.
                Intent intent = new Intent(this, GallActivity.class);
                intent.putExtra("image", bitString.toString());
                intent.putExtra("next" , "1");
                startActivityForResult(intent,200);
                break;
            }
            case R.id.photo_send_cancel: {
                // Cancel clears the content and leaves send mode, showing the selector drawable
                // where the long press shows "addp".
                transfer_edit_content.setText("");
                action_imv.setImageResource(R.drawable.aa_photo_selector);
                isSendMode = false;
                cb_original.setVisibility(View.INVISIBLE);
                break;
            }
            default:
                break;
        }

    }


    /**
     * Shows a centered popup offering camera capture or gallery pick, dimming MainActivity's
     * window while it is up.
     */
    private void popshow() {
        if (!isSDCard())
            Toast.makeText(mContext,
                    getResources().getString(R.string.sd_notify),
                    Toast.LENGTH_SHORT).show();
        View close=LayoutInflater.from(this).inflate(R.layout.photo_popu, null);

        TextView photo=(TextView)close.findViewById(R.id.take_photo);
        TextView phot=(TextView)close.findViewById(R.id.take_picture);
        final PopupWindow popupWindow=new PopupWindow(close,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setTouchable(true);
                popupWindow.setOutsideTouchable(true);// 点击屏幕外关闭
                // Dims through setAlpha, so the window dimmed is MainActivity's and not this one.
                setAlpha(this,0.5f);
                // 设置动画
                popupWindow.setAnimationStyle(R.style.PicturePop);
                //添加pop窗口关闭事件
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setAlpha(PhotoTwoTransferActivity.this,1.0f);
                    }
                });
                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // Captures are stored in the smsmms folder at the storage root, which is
                        // created if missing.
                        File dir = new File(
                                Environment.getExternalStorageDirectory()
                                        .getAbsolutePath() + "/smsmms");
                        if (!dir.exists())
                            dir.mkdirs();
                        E_id = getE_id();
                        // The file name is nine hex characters of the new id, characters 3 to 11
                        // of the 32-character UUID, plus ".jpg".
                        imageFilePathOriginal = Environment
                                .getExternalStorageDirectory().getAbsolutePath()
                                + "/smsmms/"
                                + E_id.substring(3, 12) + ".jpg";
                        imageFileUriOriginal = Uri.fromFile(new File(
                                imageFilePathOriginal));
                        // The camera writes to EXTRA_OUTPUT, so onActivityResult reads the picture
                        // from the static imageFilePathOriginal instead of the returned intent.
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUriOriginal);
                        ((Activity) mContext).startActivityForResult(intent,
                                TAKE_PICTURE);
                    }
                });
                phot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        E_id = getE_id();
                        // Picks from the external image store; the chosen URI returns in the
                        // intent data with CHOOSE_PICTURE.
                        Intent pintent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        pintent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(pintent, CHOOSE_PICTURE);
                    }
                });
                popupWindow.showAtLocation(close,
                        Gravity.CENTER,
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Writes the app's last known position into the file's EXIF; without a fix it writes a Flash
     * value of "8080" instead, and AttributeCopy later treats that value as "nothing to copy".
     */
    private void writeGpsExif(String filePath) {

        final ExifWriter ew = ExifWriter.create(filePath,
                new ExifWriter.OnExifWriteListener() {

                    @Override
                    public void onException() {
                        Toast.makeText(getApplicationContext(),
                                "write gps exif exception", Toast.LENGTH_LONG)
                                .show();
                    }

                    @Override
                    public void onCompleted() {

                    }
                });

        AutoConfigManager acm = new AutoConfigManager(SipUAApp.getAppContext());

        double latitude = SipUAApp.getLastLatitude();
        double longitude = SipUAApp.getLastLongitude();
        StringBuilder builder = new StringBuilder("writeGpsExif()");
        // Both coordinates must be non-zero; a fix exactly on the equator or the prime meridian is
        // treated as no fix.
        if (latitude != 0 && longitude != 0) {
            // The coordinates go through GpsTools' GetGPSX/GetGPSY and getX/getY pair before
            // writing, and the before and after values are logged.
            final int gpsX = GpsTools.GetGPSX(latitude);
            final int gpsY = GpsTools.GetGPSY(longitude);

            Zed3Log.debug("gpsTrace", "before latitude = " + latitude
                    + " , longitude = " + longitude);

            latitude = GpsTools.getX(gpsX);
            longitude = GpsTools.getY(gpsY);

            Zed3Log.debug("gpsTrace", "after latitude = " + latitude
                    + " , longitude = " + longitude);

            builder.append(" [" + latitude + "," + longitude + "]");

            // Hemisphere refs follow the sign of the converted values: latitude 31.2 gives "N",
            // longitude -73.5 gives "W".
            ew.setAttribute("GPSLatitude", ExifWriter.convertGps(latitude))
                    .setAttribute("GPSLongitudeRef",
                            (longitude > 0.0) ? "E" : "W")
                    .setAttribute("GPSLatitudeRef",
                            (latitude > 0.0) ? "N" : "S")
                    .setAttribute("GPSLongitude",
                            ExifWriter.convertGps(longitude));
        } else {
            builder.append(" emty");
            ew.setAttribute("Flash", "8080");
        }
        LogUtil.makeLog(TAG, "GIS-20150109" + builder.toString());
        MyLog.e("dd", "DeviceInfo.GPS_REMOTE===" + DeviceInfo.GPS_REMOTE);
        // GPS modes 1 and 2 add a fixed suffix to the local user name in Make; every other mode
        // writes the bare name.
        int mode = Tools.getCurrentGpsMode();
        MyLog.e("dd", "mode===" + mode);
        if (mode == 1 || mode == 2) {
            ew.setAttribute("Make",
                    acm.fetchLocalUserName() + "-Baidu");
        } else {
            ew.setAttribute("Make", acm.fetchLocalUserName());
        }

        // Nothing is written until startWrite; failures are reported through onException as a long
        // toast.
        ew.startWrite();
    }

    /**
     * Copies GPS refs, coordinates and Make from the source image's EXIF onto filePath, resolving
     * the source URI to a file path first.
     */
    private void AttributeCopy(String filePath, Uri imageFileUri) {
        // A content URI is resolved through MediaStore's DATA column, a file URI through its path.
        String imageFilePath = getRealFilePath(this, imageFileUri);
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imageFilePath);
            String Flash = exif
                    .getAttribute(ExifInterface.TAG_FLASH);
            String GPSLatitude = exif
                    .getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String GPSLongitudeRef = exif
                    .getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            String GPSLatitudeRef = exif
                    .getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String GPSLongitude = exif
                    .getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String Make = exif.getAttribute(ExifInterface.TAG_MAKE);
            Log.i("log2", Flash + GPSLatitude + GPSLongitudeRef + GPSLatitudeRef + GPSLongitude + Make);
            final ExifWriter ew = ExifWriter.create(filePath,
                    new ExifWriter.OnExifWriteListener() {

                        @Override
                        public void onException() {
                            Toast.makeText(getApplicationContext(),
                                    "write gps exif exception 4",
                                    Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });

            // Tags are copied only when the source Flash is present and not "8080", and each empty
            // tag is skipped.
            if (!TextUtils.isEmpty(Flash) && !"8080".equals(Flash)) {
                if (!TextUtils.isEmpty(GPSLatitude)) {
                    ew.setAttribute("GPSLatitude", GPSLatitude);
                }
                if (!TextUtils.isEmpty(GPSLongitudeRef)) {
                    ew.setAttribute("GPSLongitudeRef", GPSLongitudeRef);
                }
                if (!TextUtils.isEmpty(GPSLatitudeRef)) {
                    ew.setAttribute("GPSLatitudeRef", GPSLatitudeRef);
                }
                if (!TextUtils.isEmpty(GPSLongitude)) {
                    ew.setAttribute("GPSLongitude", GPSLongitude);
                }
                if (!TextUtils.isEmpty(Make)) {
                    ew.setAttribute("Make", Make);
                }
            } else {
                // A source with no Flash tag, or with "8080", passes "8080" on, so the copy is
                // marked the same way.
                ew.setAttribute("Flash", "8080");
            }

            ew.startWrite();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // SHOW POP
    private void showPop() {
        // Builds a 100x120 dp dropdown linking to the sent and received photo lists, and stores it
        // in the static Setting_Transfer_View.
        PopupView = LayoutInflater.from(mContext).inflate(R.layout.photo_fun_list, null);
        Setting_Transfer_View = new PopupWindow(PopupView,
                DensityUtil.dip2px(mContext, 100),
                DensityUtil.dip2px(mContext, 120));
        popTextPoint = PopupView.findViewById(R.id.msgpoint_photo_pop_R);
        View popup_send = PopupView.findViewById(R.id.popup_send);
        popup_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
                Intent i = new Intent(mContext, PhotoTransferSentActivity.class);
                startActivity(i);
            }
        });
        View popup_receive = PopupView.findViewById(R.id.popup_receive);
        popup_receive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
                Intent i = new Intent(mContext, PhotoTransferReceiveActivity.class);
                startActivity(i);

            }
        });
        Setting_Transfer_View.setOutsideTouchable(true);
        Setting_Transfer_View.setFocusable(true);
        Setting_Transfer_View.setBackgroundDrawable(new BitmapDrawable());
        // The second background call replaces the first, so the popup ends up with a transparent
        // background.
        Setting_Transfer_View.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sa = new ScaleAnimation(-0.5f, 1.0f, -0.5f, 0.1f);
        sa.setDuration(200);
        // 把宽度和手机屏幕对齐
        View parent = findViewById(R.id.li_photo);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Aligns the popup near the right edge: on a 1080-pixel screen at density 3 the popup is
        // 300 px wide, giving 1080 - 300 - 15 = 765.
        int leftMargin = width - Setting_Transfer_View.getWidth() - 15;
        Setting_Transfer_View.showAsDropDown(parent, leftMargin, 0);
        // The popup dot mirrors Presult from the last count and is not refreshed while the popup
        // is open.
        if (Presult > 0) {
            popTextPoint.setVisibility(View.VISIBLE);
        } else {
            popTextPoint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Null-safe, because the popup is created only when showPop first runs.
     */
    private void dismissPop() {
        if (Setting_Transfer_View != null) {
            Setting_Transfer_View.dismiss();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // The preview confirmed sending: result 400 for request 200. The progress dialog opened
        // here is closed by the outcome broadcast or by the network check below.
        if(resultCode==400&&requestCode==200){
            Tools.prDaiLog(PhotoTwoTransferActivity.this, "上传中...");
            yesr=intent.getStringExtra("yes");
            if(!TextUtils.isEmpty(yesr)) {
                String json="";
                // Location fields fall back to a "location failed" text only when empty, and
                // numeric values turn into non-empty strings, so that fallback applies only to the
                // address.
                JSONObject object=new JSONObject();
                try {
                    object.put("Photo_longitude", TextUtils.isEmpty("" + lng) ? "定位不成功" : "" + lng);
                    object.put("Photo_latitude", TextUtils.isEmpty("" + lat) ? "定位不成功" : "" + lat);
                    // format holds the time of the most recent stamping, set on the send press
                    // just before the preview.
                    object.put("Photo_time", format);
                    object.put("Photo_altitude", TextUtils.isEmpty("" + altitude) ? "定位不成功" : "" + altitude);
                    object.put("Photo_action", TextUtils.isEmpty(address) ? "定位不成功" : address);
                    object.put("Photo_name", photoname.getText().toString().trim());
                    object.put("Photo_plan", transfer_edit_content.getText().toString().trim());
                    object.put("Photo_class", "");
                    object.put("Photo_planName", photobantwo.getText().toString().trim());
                    object.put("Photo_className", "");
                    json = object.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("photojson",json);
                // A missing default number only warns; the senders below still run with the empty
                // value.
                if (TextUtils.isEmpty(DeviceInfo.defaultrecnum)){
                    Toast.makeText(this, "无可用拍传号码！", Toast.LENGTH_SHORT).show();
                }
                // The MIME type comes from the compressed file's extension; only png, jpg and gif
                // send, and any other type sends nothing while the progress dialog stays up.
                String mimeType = getExtension(imageFilePathCompressed);
                if("image/png".equals(mimeType)) {
                    // Each getE_id call draws a new UUID, so the file name suffix and the id
                    // argument are different values.
                    MessageSender mMessageSender1 = new MessageSender(SipUAApp.mContext, DeviceInfo.defaultrecnum, json, imageFilePathCompressed, ZedMessageManager.MESSAGE_TYPE_IMAGE, "image/png", photoname.getText().toString() + getE_id().substring(3, 12) + ".png", getE_id(), "", lng + "", lat + "", "Single");
                    mMessageSender1.sendMultiMessage();
                }
                if ("image/jpg".equals(mimeType)) {
                    MessageSender mMessageSender2 = new MessageSender(SipUAApp.mContext, DeviceInfo.defaultrecnum, json, imageFilePathCompressed, ZedMessageManager.MESSAGE_TYPE_IMAGE, "image/jpg", photoname.getText().toString() + getE_id().substring(3, 12) + ".jpg", getE_id(), "", lng + "", lat + "", "Single");
                    mMessageSender2.sendMultiMessage();
                }
                if ("image/gif".equals(mimeType)) {
                    MessageSender mMessageSender3 = new MessageSender(SipUAApp.mContext, DeviceInfo.defaultrecnum, json, imageFilePathCompressed, ZedMessageManager.MESSAGE_TYPE_IMAGE, "image/gif", photoname.getText().toString() + getE_id().substring(3, 12) + ".gif", getE_id(), "", lng + "", lat + "", "Single");
                    mMessageSender3.sendMultiMessage();
                }
                Log.i("photoTrace1","zou");

                // If the network check fails, the dialog is closed with a network error toast
                // after MessageSender has already been called.
                if (!StateChecker.check(mContext, true)) {
                    Toast.makeText(
                            mContext,
                            R.string.network_exception,
                            Toast.LENGTH_SHORT).show();
                    Tools.prDaiLogdismiss();
                }
            }
        }

        returncode = requestCode;
        // Request code 0 enters this block whatever the result code, but the inner branches only
        // match the camera or gallery codes.
        if (resultCode == RESULT_OK || requestCode == 0) {
            // Camera branch, taken when either the request or the result code is 888.
            if (requestCode == TAKE_PICTURE || resultCode == TAKE_PICTURE) {// 拍照
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // Bounds-only decode of the file the camera wrote to imageFilePathOriginal.
                    Bitmap bitmap = BitmapFactory.decodeFile(imageFilePathOriginal,
                            options);
                    if (bitmap == null) {
                        System.out.println("bitmap为空");
                    }
                    float realWidth = options.outWidth;
                    float realHeight = options.outHeight;
                    System.out.println("真实图片高度：" + realHeight + "宽度:" + realWidth);
                    int maxSize = (int)Math.max(realWidth,realHeight); // 最长边
                    // Integer division of the longest edge by MAX_RECT: 3264 / 800 = 4, while a
                    // 640-pixel image gives 0, which is raised to 1.
                    int scale = maxSize / MAX_RECT; //缩放比例
                    if (scale <= 0) {
                        scale = 1;
                    }
                    options.inSampleSize = scale;
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(imageFilePathOriginal, options);
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    // A new stamp view is built with wrap-content params before it is rendered to
                    // a bitmap.
                    waterMaskView = new WaterMaskViews(this);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    waterMaskView.setLayoutParams(layoutParams);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    format = sdf.format(new Date());
                    waterMaskView.setInfoText("" + lng, "" + lat, address, format, "" + altitude,photoname.getText().toString().trim(),transfer_edit_content.getText().toString().trim(),"",photobantwo.getText().toString());

                    Bitmap Bitmap= WaterMaskUtil.convertViewToBitmap(waterMaskView);
                    // The stamp is drawn on the downsampled bitmap, so the saved file is at most
                    // about MAX_RECT on its long edge, depending on how the decoder rounds the
                    // sample size.
                    Bitmap zoomBitmap = WaterMaskUtil.createWaterMaskLeftBottom(this, bitmap, Bitmap, 0, 0);
                    Log.i("watermark", zoomBitmap + "");
                    // The stamped bitmap is saved using the original path and its location is
                    // recorded for the send and MIME lookup.
                    imageFilePathCompressed = Tools.saveCompressFile(imageFilePathOriginal, zoomBitmap);
                    bitString=Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), zoomBitmap, "IMG" + Calendar.getInstance().getTime(), null));
                    // bitBitmap keeps the unstamped downsample so the send button can stamp it
                    // again with updated text.
                    bitBitmap = bitmap;
                    action_imv.setImageBitmap(bitmap);
                    isSendMode = true;
                    cb_original.setVisibility(View.INVISIBLE);
                    // Location EXIF is written to both the original and the compressed file; the
                    // gallery branch copies it from the source instead.
                    writeGpsExif(imageFilePathOriginal);
                    writeGpsExif(imageFilePathCompressed);
                    System.out.println("缩略图高度：" + h + "宽度:" + w);
                    imageFileUriCompressed = Uri.fromFile(new File(imageFilePathCompressed));
                    // 通知媒体库扫描原图
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanIntent.setData(Uri.fromFile(new File(imageFilePathOriginal)));
                    mContext.sendBroadcast(scanIntent);
                } catch (Exception e) {
                    MyLog.e(TAG, e.toString() + "bitmap decode fail");
                    e.printStackTrace();
                }
            } else if (requestCode == CHOOSE_PICTURE) {// 相册
                // Gallery branch; the selected image's URI is in the returned intent's data.
                Uri imageUri = intent.getData();
                MyLog.e("PICTURE", imageUri.toString());
                // Any URI whose text contains "file" is refused with a hint, so only content URIs
                // go on to the path lookup.
                if (imageUri.toString().contains("file")) {
                    Toast.makeText(mContext, getResources().getString(R.string.upload_notify_2), Toast.LENGTH_SHORT).show();
                    return;
                }
                // 指定要查询的结果中的列的集合
                String[] proj = {MediaStore.Images.Media.DATA};
                // The DATA column is queried synchronously to get a file system path for the
                // picked image.
                CursorLoader cursorLoader = new CursorLoader(this, imageUri, proj, null, null, null);
                Cursor cursor = cursorLoader.loadInBackground();

                int index = cursor.getColumnIndex(proj[0]);
                cursor.moveToFirst();
                String imageFilePath = cursor.getString(index);
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                System.out.println("----imageFilePath>>" + imageFilePath);
                imageFileUriOriginal = Uri.fromFile(new File(imageFilePath));
                System.out.println("----imageFileUri>>"
                        + imageFileUriOriginal.toString());
                imageFileUriOriginal = Uri.parse(Uri
                        .decode("file://" + imageFilePath));
                System.out.println("----imageFileUri>>"
                        + imageFileUriOriginal.toString());
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath,
                            options);

                    float realWidth = options.outWidth;
                    float realHeight = options.outHeight;

                    System.out.println("真实图片高度：" + realHeight + "宽度:" + realWidth);
                    int maxSize = (int)Math.max(realWidth,realHeight); // 最长边
                    // Same sample-size rule as the camera branch.
                    int scale = maxSize / MAX_RECT; //缩放比例
                    if (scale <= 0) {
                        scale = 1;
                    }
                    options.inSampleSize = scale;
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(imageFilePath, options);
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    waterMaskView = new WaterMaskViews(this);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    waterMaskView.setLayoutParams(layoutParams);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    format = sdf.format(new Date());
                    waterMaskView.setInfoText("" + lng, "" + lat, address, format, "" + altitude,photoname.getText().toString().trim(),transfer_edit_content.getText().toString().trim(),"",photobantwo.getText().toString());

                    Bitmap Bitmap= WaterMaskUtil.convertViewToBitmap(waterMaskView);
                    Bitmap zoomBitmap = WaterMaskUtil.createWaterMaskLeftBottom(this, bitmap, Bitmap, 0, 0);
                    Log.i("watermark", zoomBitmap + "");
                    imageFilePathCompressed = Tools.saveCompressFile(imageFilePath, zoomBitmap);
                    bitString=Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), zoomBitmap, "IMG" + Calendar.getInstance().getTime(), null));
                    bitBitmap = bitmap;
                    action_imv.setImageBitmap(bitmap);
                    isSendMode = true;
                    cb_original.setVisibility(View.INVISIBLE);
                    // Unlike the camera branch, GPS EXIF is copied from the picked source onto the
                    // compressed copy, and nothing new is written to the source.
                    AttributeCopy(imageFilePathCompressed, imageFileUriOriginal);

                    System.out.println("缩略图高度：" + h + "宽度:" + w);
                    imageFileUriCompressed = Uri
                            .fromFile(new File(imageFilePathCompressed));
                } catch (Exception e) {

                    MyLog.e(TAG, e.toString() + "bitmap decode fail");
                    e.printStackTrace();
                }
            }
        }
        // The contact picker, or any screen opened with startIntent, returns its choice in the
        // "number" extra, which fills the receiver field when non-empty.
        if (requestCode == 0 && intent != null) {
            userNum = intent.getStringExtra("number");
            userName = intent.getStringExtra("name");
            if (!TextUtils.isEmpty(userNum)) {
                transfer_edit_num.setText(userNum);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Encodes a bitmap as lossless PNG and returns it as Base64 with DEFAULT flags, which inserts
     * line breaks in the output.
     */
    public static String convertIconToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();// outputstream
        bitmap.compress(CompressFormat.PNG, 100, baos);
        byte[] appicon = baos.toByteArray();// 转为byte数组
        return Base64.encodeToString(appicon, Base64.DEFAULT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("activity2", "destroy");
        isLook = false;
        // Pairs with the registration in onCreate.
        mContext.unregisterReceiver(Rece);
        // The popup reference is static, so it is cleared only if it shows this instance's content
        // view.
        if (Setting_Transfer_View != null && Setting_Transfer_View.getContentView() == PopupView) {
            Setting_Transfer_View.dismiss();
            Setting_Transfer_View = null;
        }
    }
    public String getE_id() {
        // A random UUID with its dashes removed, giving 32 hex characters; callers take characters
        // 3 to 11 for file names.
        return UUID.randomUUID().toString().trim().replaceAll("-", "");
    }
    private boolean isSDCard() {
        // True only when external storage is mounted for reading and writing.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 用查询结果刷新联系人列表
     *
     * @param lm   查询到的成员
     * @param nook 搜索关键字
     */
    private void refreshAdapter(List<Member> lm, String nook) {
        // A new adapter is created for every keystroke, holding the search word used for
        // highlighting.
        groupMemberAdapter = new GroupMemberAdapter(mContext, lm);
        groupMemberAdapter.search_word = nook;
        // An empty result hides the list; the old adapter stays attached but is not visible.
        if (lm.size() != 0) {
            listView.setAdapter(groupMemberAdapter);
        } else {
            listView.setVisibility(View.GONE);
        }
        // Picking a suggestion copies that member's number into the field and hides the list;
        // setting the text fires the watcher again, which reruns the search.
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String no = groupMemberAdapter.getmMember(position);
                transfer_edit_num.setText(no);
                listView.setVisibility(View.GONE);
            }
        });
        groupMemberAdapter.notifyDataSetChanged();
    }

    /**
     * 获取当前帐号的pid
     *
     * @return
     */
    private String currentUserSection() {
        // The current account's pid, looked up by the user name from Settings; used as the
        // starting section for every restricted search.
        DataBaseService service = DataBaseService.getInstance();
        return service.getPid(Settings.getUserName());
    }

    /**
     * 成员列表适配器
     */
    public class GroupMemberAdapter extends BaseAdapter {
        /**
         * Shows members with name and number, highlights the search word in each, and hides the
         * checkbox and department views of the shared row layout.
         */
        private List<Member> mList = new ArrayList<Member>();
        private Context mContext;

        private class ViewHolder {
            private CheckBox grp_img;
            private TextView grp_uName;
            private TextView grp_uNumber;
            private TextView grp_uDept;
        }

        /**
         * Set directly by refreshAdapter after construction; the constructor starts it empty.
         */
        private String search_word;

        public GroupMemberAdapter(Context context, List<Member> list) {
            mContext = context;
            mList = list;
            search_word = "";
        }

        /**
         * Returns the member's number, which is what the suggestion click puts in the field.
         */
        public String getmMember(int position) {
            return mList.get(position).getNumber();
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            if (mList != null)
                return mList.size();
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through the ViewHolder stored in each view's tag, so findViewById
            // runs only when a row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.contact_member_item, null);
                holder.grp_img = (CheckBox) convertView
                        .findViewById(R.id.grp_img);
                holder.grp_uName = (TextView) convertView
                        .findViewById(R.id.grp_uName);
                holder.grp_uNumber = (TextView) convertView
                        .findViewById(R.id.grp_uNumber);
                holder.grp_uDept = (TextView) convertView
                        .findViewById(R.id.grp_uDept);
                // The shared item layout's checkbox and department are hidden here, since this
                // list is only for picking a number.
                holder.grp_img.setVisibility(View.GONE);
                holder.grp_uDept.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Member m = mList.get(position);
            String name = m.getmName();
            String number = m.getNumber();
            // The name match ignores case, while the number match below is case-sensitive.
            if (name != null && (name.toLowerCase().contains(search_word.toLowerCase())))
                holder.grp_uName.setText(getHighLightText(name, search_word));
            else
                holder.grp_uName.setText(name);

            if (number != null && number.contains(search_word))
                holder.grp_uNumber.setText(getHighLightText(number, search_word));
            else
                holder.grp_uNumber.setText(number);

            return convertView;
        }

        private CharSequence getHighLightText(String content, String search_word) {
            // Underlines and colors the first case-insensitive match in red: "Zhang San" with
            // "san" gives index 6, length 3, output "Zhang <u><font color=#FF0000>San</font></u>".
            int index = content.toLowerCase().indexOf(search_word.toLowerCase());
            int length = search_word.length();
            String string = content.substring(0, index);
            String string2 = content.substring(length + index, content.length());
            return Html.fromHtml(string + "<u><font color=#FF0000>"
                    + content.substring(index, length + index) + "</font></u>"
                    + string2);
        }
    }

    /**
     * Dialog version of the camera and gallery choice; its calls to startActivityForResult and
     * getE_id go to the enclosing activity, and mContext is the activity's field.
     */
    public class MyDialog extends Dialog implements OnClickListener {

        TextView tv_1;
        TextView tv_2;
        Context context;

        public MyDialog(Context context) {
            super(context);
            this.context = context;
        }

        public MyDialog(Context context, int theme) {
            super(context, theme);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The aa_dialog layout must provide take_photo and take_picture views, because both
            // get click handlers without null checks.
            setContentView(R.layout.aa_dialog);
            tv_1 = (TextView) findViewById(R.id.take_photo);
            tv_2 = (TextView) findViewById(R.id.take_picture);
            tv_1.setOnClickListener(this);
            tv_2.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.take_photo) {
                // When Contants.isUsb is set, the camera choice only closes the outer dialog and
                // does not start a capture.
                if (!Contants.isUsb) {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    File dir = new File(
                            Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/smsmms");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    E_id = getE_id();
                    imageFilePathOriginal = Environment
                            .getExternalStorageDirectory().getAbsolutePath()
                            + "/smsmms/"
                            + E_id.substring(3, 12) + ".jpg";
                    imageFileUriOriginal = Uri.fromFile(new File(
                            imageFilePathOriginal));
                    Intent intent = new Intent(
                            "android.media.action.IMAGE_CAPTURE");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            imageFileUriOriginal);
                    ((Activity) mContext).startActivityForResult(intent,
                            TAKE_PICTURE);
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }

            } else if (id == R.id.take_picture) {
                // The gallery choice ignores isUsb and always closes the outer dialog first.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                E_id = getE_id();
                Intent pintent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pintent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                // Runs on the enclosing activity, so the result arrives in its onActivityResult
                // under CHOOSE_PICTURE.
                startActivityForResult(pintent, CHOOSE_PICTURE);
            }

        }
    }
    public void startIntent(Class<?> toActivity) {
        // Opens the target with CLEAR_TOP and request code 0, so its result passes through the
        // contact-number branch of onActivityResult.
        Intent intent = new Intent(PhotoTwoTransferActivity.this, toActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 0);
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        // Records the state but always sets the "select_on" drawable, whether the box was checked
        // or unchecked.
        this.isOriginalPic = checked;
        buttonView.setButtonDrawable(R.drawable.select_on);
    }

    /**
     * Resolves a URI to a file path: null for a null URI, the path for file or scheme-less URIs,
     * and the MediaStore DATA column for content URIs.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri)
            return null;
        final String scheme = uri.getScheme();
        String data = null;
        // A URI without a scheme is treated like a plain path.
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // A content URI with no row, or no DATA column, returns null.
            Cursor cursor = context.getContentResolver().query(
                    uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA},
                    null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor
                            .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }
    /**
     * 对图片打上文字水印
     *
     * @param src      目标图片
     * @param reserved 未使用
     * @param color    水印颜色
     * @param x        起始 X 坐标
     * @param y        起始 Y 坐标
     * @param recycle  是否回收
     * @param message  水印文字
     * @return 已经打好水印的图片
     */
    public Bitmap addTextWatermark(Bitmap src, int reserved, int color, float x, float y, boolean recycle, String message) {
        // Copies the bitmap and draws a two-line text block of time and content; the reserved
        // argument is not read.
        if (null == src) {
            throw new NullPointerException("src is null");
        }
        // The copy is mutable so the canvas can draw on it, and the source stays unchanged unless
        // recycle asks for it.
        Bitmap ret = src.copy(src.getConfig(), true);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(ret);
        paint.setColor(color);
        // Text size scales with image width: a 1000-pixel-wide image gets 50-pixel text; integer
        // division makes images under 20 pixels wide get size 0.
        paint.setTextSize(src.getWidth() / 20);
        Rect bounds = new Rect();
        // 要显示的水印内容
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The current time is added in front of the caller's message, separated by a newline.
        message = "时    间：" + sdf.format(new Date()) + "\n内    容：" + message;
        // The canvas origin moves to (x, y) before drawing, so the layout starts at that point.
        canvas.translate(x, y);
        // 生成文本
        StaticLayout layout = new StaticLayout(message, paint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        layout.draw(canvas);
        // The source is recycled only on request, after it has been copied.
        if (recycle && !src.isRecycled()) {
            src.recycle();
        }
        return ret;
    }
    /**
     * Reverse-geocodes one result and builds a name by cutting text out of that Address's toString
     * output; returns a "failed" text when there is no result or an IOException.
     */
    public String getAddress(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // Geocoder is asked for at most one result.
            List<Address> addList = geocoder.getFromLocation(latitude, longitude, 1);

            if (addList.size() > 0) {
                for (int i = 0; i < addList.size(); i++) {
                    Address add = addList.get(i);
                }
                String list = addList.get(0).toString();
                String[] list1 = list.split(",");
                // name is the text between the first `1:"` marker and the next double quote; name1
                // repeats the same cut and is only logged.
                int beginquestionIndex = list.indexOf("1:\"");
                int endquestionIndex = list.indexOf("\"",
                        beginquestionIndex + 3);
                String name = list.substring(beginquestionIndex + 3,
                        endquestionIndex
                );
                String name1 =list.substring(
                        beginquestionIndex + 3,
                        endquestionIndex
                );
                // name2 is the text after "feature=" up to the next comma, appended to name.
                int beginquestionIndex2 = list.indexOf("feature=");
                int endquestionIndex2 = list.indexOf(",",
                        beginquestionIndex2 + 8);
                String name2 = list.substring(beginquestionIndex2 + 8,
                        endquestionIndex2);
                Log.i("address1",name1);
                return name +name2;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "获取失败";
    }
    // 获取当前上传文件类型
    private String getExtension(String fileNAME) {
        // Takes the text after the last dot, so "/x/photo.JPG" gives "JPG"; a name without a dot,
        // or one whose only dot is the first character, gives an empty extension.
        String ext = "";
        int mid = fileNAME.lastIndexOf(".");
        if (mid > 0) {
            ext = fileNAME.substring(mid + 1);
        }
        // The extension is lowercased before the lookup.
        return getMimeType(ext.toLowerCase());
    }

    /**
     * Maps a file extension to a MIME type: fixed answers for 3gp/mp4, 3gpp, mp3 and aac, then the
     * platform MimeTypeMap for everything else.
     */
    private String getMimeType(String filePath) {
        String type = null;
        String extension = filePath;
        // 3gp and mp4 both map to "video/mpeg4", while 3gpp maps to audio.
        if (!TextUtils.isEmpty(extension)
                && (extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("mp4"))) {
            return "video/mpeg4";
        }else if (!TextUtils.isEmpty(extension)
                && extension.equalsIgnoreCase("3gpp")) {
            return "audio/3gpp";
        }else if (!TextUtils.isEmpty(extension)
                && extension.equalsIgnoreCase("mp3")) {
            return "audio/mp3";
        }else if (!TextUtils.isEmpty(extension)
                && extension.equalsIgnoreCase("aac")) {
            return "audio/aac";
        }

        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        // "image/jpeg" is reported as "image/jpg", the value the jpg branch in onActivityResult
        // compares against.
        if (!TextUtils.isEmpty(type) && type.equals("image/jpeg")) {
            type = "image/jpg";
        }
        return type;
    }

    /**
     * Disposes the held subscription only if one exists and is still active, so repeated calls are
     * harmless.
     */
    private void disPose() {
        if (mVerify != null && !mVerify.isDisposed()) {
            mVerify.dispose();
        }
    }
}
