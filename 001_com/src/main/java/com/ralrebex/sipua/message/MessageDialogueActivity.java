/*
 * Runs one chat conversation, either with a single contact, with a group, or with a recipient
 * typed in "new" mode, and sends text, voice, picture, video, file and location messages to it.
 * Messages come from ZedMessageManager cursors bound to MessageDialogueCursorAdapter, and a
 * ContentObserver on the message provider plus a BroadcastReceiver trigger mRefresh or open the
 * delete and resend dialogs. Each media send starts with setData, which replaces the shared
 * message field; the caller then fills in peer, location, time and status, inserts the row and
 * passes it to SendReceiveHandlerThread, while text goes straight to UserAgent.SendTextMessage.
 * Pictures are compressed and given GPS EXIF first, and videos are re-encoded on a worker thread
 * that reports back through PressHandler. Unsent input is kept per address in the message_draft
 * table: init restores it, and onPause and onDestroy save it.
 */
package com.ralrebex.sipua.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.hw.videoprocessor.VideoProcessor;
import com.hw.videoprocessor.util.VideoProgressListener;
import com.tdcdemo.usbcamera.UVCPhotoMainActivity;
import com.tdcdemo.usbcamera.UVCVideoMainActivity;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.addressbook.Member;
import com.ralrebex.constant.Contants;
import com.ralrebex.customgroup.CompareUtil;
import com.ralrebex.customgroup.CustomGroupManager;
import com.ralrebex.customgroup.CustomGroupMemberInfo;
import com.ralrebex.customgroup.PttCustomGrp;
import com.ralrebex.location.GpsTools;
import com.ralrebex.message.MessageTools;
import com.ralrebex.message.Provider;
import com.ralrebex.message.SendReceiveHandlerThread;
import com.ralrebex.message.ZedMessage;
import com.ralrebex.message.ZedMessageManager;
import com.ralrebex.net.util.StateChecker;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.baidmap.MapBaiduActivity;
import com.ralrebex.sipua.message.album.AlbumActivity;
import com.ralrebex.sipua.message.album.Bimp;
import com.ralrebex.sipua.message.album.VideoAlbumActivity;
import com.ralrebex.sipua.message.video.ShootActivity;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.contact.ContactUtil;
import com.ralrebex.sipua.ui.lowsdk.GroupListUtil;
import com.ralrebex.sipua.ui.wxyin.RecordButton;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.CryptAES;
import com.ralrebex.utils.ExifWriter;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3Log;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONStringer;
import org.dratevan.tools.GroupListInfo;
import org.dratevan.tools.MyLog;

public class MessageDialogueActivity extends Activity
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RecordButton.AudioFinishRecordListener {

	/**
	 * Name of the SharedPreferences file that caches the soft keyboard height. more() opens sp on
	 * it, and getKeyBoardHeight and getSupportSoftInputHeight read and write through sp, so both
	 * need more() to have run first.
	 */
	private static final String SHARE_PREFERENCE_NAME = "EmotionKeyboard";
	/**
	 * Resource entry name that isNavigationBarExist looks for among the decor view's children to
	 * detect an on-screen navigation bar.
	 */
	private static final String NAVIGATION = "navigationBarBackground";
	/**
	 * Key in that file holding the last positive keyboard height in pixels. The default of 0 means
	 * no height has been measured yet, and isFirst treats that as the first opening.
	 */
	private static final String SHARE_PREFERENCE_SOFT_INPUT_HEIGHT = "soft_input_height";
	private SharedPreferences sp;
	private String TAG = "MessageDialogueActivity";
	/**
	 * Broadcast actions handled by refreshBroadcast: REFRESH_UI reloads the list, and
	 * SHOW_DELETE_DIALOG and SHOW_RESENDFILE_DIALOG open the long-press and resend dialogs. Of
	 * these constants, only those three are added to the IntentFilter in onCreate.
	 */
	public static String RECEIVE_TEXT_MESSAGE = "TEXT_MESSAGE_CHANGED";
	public static String SEND_TEXT_SUCCEED = "SEND_MESSAGE_SUCCEED";
	public static String SEND_TEXT_FAIL = "SEND_MESSAGE_FAIL";
	public static String SEND_TEXT_TIMEOUT = "SEND_MESSAGE_TIMEOUT";
	public static String SHOW_DELETE_DIALOG = "UI_SHOWDIALOG";
	public static String SHOW_RESENDFILE_DIALOG = "UI_RESENDFILESHOWDIALOG";
	public static String REFRESH_UI = "UI_UPDATE";
	public static final int RESULT_MSG_CHANGED = 1;
	public static final int REQUEST_MSG_EDIT_NEW_CONTACT = 2;
	/**
	 * These are static, so the capture path and the camera output URI stay available while the
	 * camera activity is in front and are read back in onActivityResult. clearPicMessage resets
	 * the path to null after each send.
	 */
	public static String imageFilePathOriginal;
	public static Uri imageFileUriOriginal;
	private EditText edtInputMsg;
	private EditText edtInputMsger;
	private TextView sendButton;
	private TextView eliminate;
	private TextView imageSize;
	private CheckBox cb_original;
	/**
	 * Byte length written by formatFileSize on every call. judgeSize reads it right after each of
	 * its two calls to get the original and the compressed size.
	 */
	private long imageSizes;
	private ImageView action_imv;
	private LinearLayout btnContainer1;
	private LinearLayout btnContainer2;
	private TextView contactNumber;
	private TextView address;
	private TextView counttext;
	private TextView group_tz_txt;
	private LinearLayout group_tz_txt_ly;
	private ImageView imbContact;
	private ImageButton imbMsgCall;
	private ImageButton imbMsgCall2;
	private ListView lsvItemsMsg;
	/**
	 * Adapter and cursor for the conversation. mRefresh keeps them and only requeries while the
	 * cursor has rows, whereas Refresh always closes and replaces both. onDestroy closes the
	 * cursor.
	 */
	private MessageDialogueCursorAdapter mAdapter;
	private Cursor mCursor;
	private IntentFilter mFilter;
	private Context mContext;
	private DataBaseService dbService;
	private Context context;
	/**
	 * Time in milliseconds of the last accepted or dropped tap on the input field or the more
	 * button; it is compared against MIN_CLICK_DELAY_TIME to debounce.
	 */
	private long lastClickTime = 0;
	private List<Member> member;
	private String Spell;
	private String companyId;
	private int flag;
	private String count;
	private RelativeLayout aall;
	/**
	 * Path of the video being sent. isVidMessage reports whether it is set, and clearPicMessage
	 * resets it.
	 */
	private String filPath;
	private Timer timer;
	private long length;
	private String create;
	private String E_id;
	private String draft;
	private List<CustomGroupMemberInfo> member_list;
	private Button btn_more;
	/**
	 * Member names of the custom group whose number equals mAddress. getCustomChildrenData
	 * rebuilds it, and the group detail click passes it as member_name.
	 */
	private ArrayList<String> list;
	private ArrayList<String> gudzuList;
	/**
	 * getPermanentChildrenData sets this to each server-configured group key in turn, so after the
	 * loop it holds the last key iterated; the group detail click passes it on as key.
	 */
	private String pttGrp;
	private String MorId;
	private String groupCreatorName;
	/**
	 * Custom groups keyed by group number, taken from UserAgent in onCreate and scanned by
	 * getCustomChildrenData.
	 */
	private Map<String, PttCustomGrp> customGroups = new LinkedHashMap<>();
	private List<Map<String, String>> customGrpData;
	private Map<String, ArrayList<GroupListInfo>> permanentGrpMap = new HashMap<>();
	private HashMap<String, ArrayList<GroupListInfo>> permanentGroups = new HashMap<>();
	private GroupMemberAdapter groupMemberAdapter;
	/**
	 * Member names of the server-configured group that matches mAddress, filled by
	 * getPermanentChildrenData.
	 */
	ArrayList<String> groupMemberNames;
	Map<String, ArrayList<String>> map1;
	private int fileSize;
	private long videoSize;
	private boolean groupConfigByServercust;

	public String playMsgId;
	private RecordButton recordButton;
	private Button voiceToggleButton;
	private ImageView groupDetailButton;
	private Button jianp;
	private String strVoiceFileName;
	private String strRecorderPath;
	private long strVoiceDuration;

	private View more;

	/**
	 * Keys of the extras read from the starting intent in onCreate; USER_TYPE selects the layout
	 * mode in nstanceof.
	 */
	public static final String USER_NAME = "userName";
	public static final String USER_NUMBER = "address";
	public static final String USER_COUNT = "count";
	public static final String USER_JURISDICTION = "jurisdiction";
	public static final String USER_TYPE = "type";
	private View btn_home_message2;

	private String mUserName;
	/**
	 * Number of the conversation partner or group. Every message, notice and draft query filters
	 * on it, and in "new" mode the send button replaces it with the typed recipient.
	 */
	private String mAddress;
	/**
	 * Recipient of the action in progress. Each attachment button sets it from the typed recipient
	 * or from mAddress, and onActivityResult reads it later when the picked media is sent.
	 */
	private String toValue;
	private boolean jurisdiction;
	private String edtTransfer;
	private String mbody;
	private String saveFilepath;
	AlertDialog mAlertDlg;

	private Button btnSendMsg;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 * REQUEST_CODE_CAMERA is the system camera and REQUEST_CODE_CAMERA1 the USB camera activity.
	 */
	private static final int REQUEST_CODE_VOICE = 7;
	private static final int REQUEST_CODE_VIDEO = 6;
	private static final int REQUEST_CODE_PICTURE = 5;
	private static final int REQUEST_CODE_MAP = 4;
	public static final int REQUEST_CODE_CAMERA = 18;
	public static final int REQUEST_CODE_CAMERA1 = 28;
	public static final int RESULT_CAPTURE_RECORDER_SOUND = 19;
	public static final int RESULT_CAPTURE_VIDEO_SOUND = 20;
	public static final int FILE_SELECT_CODE = 21;

	/**
	 * Gate for sending. enableSendButton and disableSendButton set it together with the text
	 * colour, and the send branch of onClick returns at once while it is false.
	 */
	private boolean IsSendButtonEnabled = true;
	private String Path;
	private String thumbnail;
	private List<Map<String, String>> customList = new ArrayList<Map<String, String>>();
	Map<String, String> customGroupMap = new LinkedHashMap<>();
	private boolean haveMoreData = true;
	/**
	 * Set to false just before mRefresh to ask it to scroll to the last message; mRefresh sets it
	 * back to true after scrolling.
	 */
	private boolean pulldown = true;
	private int CHOOSE_PICTURE = 88;
	private Dialog progressDialog;
	/** 分页大小 */
	private final int pagesize = 20;
	private String voicepath;
	private String filePath;
	private long voiceSize;
	private UserAgent userAgent;
	private String bodyValue;
	private String trimmedBodyValue;
	private String msgContent;
	/**
	 * Thumbnail of the last picture sent. ReSendFileDialog attaches whatever value it holds to the
	 * message it resends.
	 */
	private String thumbnailPath = "";
	private String mTxtBody;
	/**
	 * Id and group name of the unread notice last shown in the banner. mRefresh and Refresh set
	 * them, and tapping the banner uses them for the read receipt.
	 */
	private String reEid;
	private String reGROUPNAME;
	/**
	 * True only for type "GROUP". It decides whether messages are queried without the 'Single'
	 * filter, and whether outgoing messages carry the group address or "Single" as send type.
	 */
	private boolean isGroup;
	private String pictureName;
	private boolean isloading;
	private boolean isRecording;
	private InputMethodManager mInputManager;
	private File imageFile;
	private String imageFilePathCompress;
	private String imageFilePathOriginalNew;

	/**
	 * Registered in onCreate for the six actions in mFilter and unregistered in onDestroy. The
	 * first three actions form one if-else chain; the remaining checks are separate ifs, so each
	 * intent is tested against all of them.
	 */
	BroadcastReceiver refreshBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// REFRESH_UI is compared ignoring case; the other actions are compared exactly.
			if (intent.getAction().equalsIgnoreCase(REFRESH_UI)) {
				mRefresh();
			} else if (SHOW_DELETE_DIALOG.equals(intent.getAction())) {
				String mEid = intent.getStringExtra("eid");
				String peerNum = intent.getStringExtra("peerNum");
				String type = intent.getStringExtra("type");
				// A "txt" type gets the dialog with an extra copy option and the message content;
				// any other type gets the plain delete dialog.
				if ("txt".equals(type)) {
					String content = intent.getStringExtra("content");
					showDialogTxt(mEid, peerNum, content);
				} else {
					showDialog(mEid, peerNum);
				}

			} else if (SHOW_RESENDFILE_DIALOG.equals(intent.getAction())) {
				String mEid = intent.getStringExtra("eid");
				String msgType = intent.getStringExtra("msgType");
				String path = intent.getStringExtra("path");
				String txtBody = intent.getStringExtra("txtBody");
				String status = intent.getStringExtra("status");
				String peerNum = intent.getStringExtra("peerNum");
				int timeshow = intent.getIntExtra("timeshow", 0);
				// The broadcast's extras are passed through unchanged; timeshow defaults to 0 when
				// absent.
				ReSendFileDialog(mEid, msgType, path, txtBody, status, timeshow, peerNum);
			}
			if (MainActivity.ACTION_UI_REFRESH.equalsIgnoreCase(intent.getAction())) {
				// 下面进行广播套餐刷新
				MyLog.e("huangfujian", "\u5e7f\u64ad\u5957\u9910\u53d8\u5316");
				// Both conditions set the same visibility, so the plus button is shown whenever IM
				// is supported, whatever the picture upload setting.
				if (!DeviceInfo.CONFIG_SUPPORT_PICTURE_UPLOAD && DeviceInfo.CONFIG_SUPPORT_IM) {
					btn_more.setVisibility(View.VISIBLE);
				}
				if (DeviceInfo.CONFIG_SUPPORT_PICTURE_UPLOAD && DeviceInfo.CONFIG_SUPPORT_IM) {
					btn_more.setVisibility(View.VISIBLE);
				}
			}
			// Rebuilds the custom group data, then looks up the group number from the groupNum
			// extra in getAllCustomGroups and shows its name and member count in the title. For
			// example, 5 members shows "(5)".
			if (CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_INFO.equalsIgnoreCase(intent.getAction())) {
				String groupNum = intent.getStringExtra("groupNum");
				getCustomChildrenData(customGroups);
				PttCustomGrp g = userAgent.getAllCustomGroups().get(groupNum);
				contactNumber.setText(g.getGroupName());
				count = g.getMember_list().size() + "";
				counttext.setText("(" + count + ")");
			}

			// Closes the conversation when the broadcast's groupnum equals this conversation's
			// address.
			if (intent.getAction().equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO_TWO)) {
				String groupNum = intent.getStringExtra("groupnum");
				if (groupNum.equals(mAddress)) {
					finish();
				}
			}
		}
	};

	/**
	 * Sets the opacity of the whole window; f is a LayoutParams alpha, where 1.0 is opaque and 0.0
	 * transparent.
	 */
	public void setAlpha(Activity act, float f) {
		WindowManager.LayoutParams lp = act.getWindow().getAttributes();
		lp.alpha = f;
		act.getWindow().setAttributes(lp);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_message);
		fullScreen(this);

		mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Group maps are read from the current UserAgent and GroupListUtil once, here; later
		// changes reach this screen only through the custom-group broadcasts.
		userAgent = Receiver.GetCurUA();
		customGroups = userAgent.getAllCustomGroups();

		permanentGroups = GroupListUtil.getGroupListsMap();
		customGroupMap = userAgent.getCustomGroupMap();

		// 刷新消息列表
		getContentResolver().registerContentObserver(Provider.MessageColumns.CONTENT_URI, true, myOberver);
		mContext = this;

		// Both this receiver and the ContentObserver registered above are released in onDestroy.
		mFilter = new IntentFilter();
		mFilter.addAction(REFRESH_UI);
		mFilter.addAction(SHOW_DELETE_DIALOG);
		mFilter.addAction(SHOW_RESENDFILE_DIALOG);
		mFilter.addAction(MainActivity.ACTION_UI_REFRESH);
		mFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_INFO);
		mFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO_TWO);
		registerReceiver(refreshBroadcast, mFilter);


		dbService = DataBaseService.getInstance();
		Intent intent = null;
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The type extra chooses the mode in nstanceof: "new", "look", "GROUP" or "shortcut".
		if (bundle != null) {
			type = bundle.getString(USER_TYPE);
		}

		mUserName = bundle.getString(USER_NAME);
		mAddress = bundle.getString(USER_NUMBER);
		count = bundle.getString(USER_COUNT);

		if (!TextUtils.isEmpty(create)) {
			if (!TextUtils.isEmpty(mAddress)) {
				if (ContactUtil.getUserName(mAddress) != null)
					mUserName = CryptAES.AES_Decrypt(CryptAES.keyStr, mUserName);
				if (mUserName == null) {
					mUserName = mAddress;
				}
			}
		} else {

			// The display name becomes the contact name found for the address, or the address
			// itself when no name is known. For example, address "1001" with no contact shows
			// "1001".
			if (!TextUtils.isEmpty(mAddress)) {
				if (ContactUtil.getUserName(mAddress) != null)
					mUserName = ContactUtil.getUserName(mAddress);
				if (mUserName == null) {
					mUserName = mAddress;
				}
			}
		}

		// Called here mainly for its side effect of filling list with this group's member names.
		// CompareUtil sorts the returned list in place, with false as the second argument.
		CompareUtil.getInstance().sortByGrpOrder(getCustomChildrenData(customGroups), false);
		// The order matters. updataUI marks messages read, init binds the views and restores the
		// draft, and nstanceof sets the mode and loads the list. initListener comes last because
		// it installs the recipient field listeners only when nstanceof has left that field
		// visible.
		updataUI();
		init();
		nstanceof(type);
		initListener();
		// Broadcasts MainActivity.READ_MESSAGE once unread messages are marked read; onPause and
		// onDestroy send the same action.
		Intent intent1 = new Intent();
		intent1.setAction(MainActivity.READ_MESSAGE);
		mContext.sendBroadcast(intent1);

		btn_home_message2 = findViewById(R.id.btn_home_message2);
		// The back button calls finish first, then marks messages read and releases the voice
		// player. updataUI still runs because finish only schedules the teardown.
		btn_home_message2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageDialogueActivity.this.finish();
				updataUI();
				RecordPlayer.release();
			}
		});
	}

	/**
	 * Lets the layout draw under the status bar. On API 21 and later the bar is made transparent,
	 * and skin 0 also requests dark status icons; on API 19 and 20 the translucent status flag is
	 * used instead, and below 19 nothing changes. A skin type other than 0 or 1 leaves option at
	 * 0, which clears the system UI flags.
	 */
	private void fullScreen(Activity activity) {
		int sdkInt = Build.VERSION.SDK_INT;
		// KitKat is API 19, the first level that offers a translucent status bar.
		if (sdkInt >= 19) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = activity.getWindow();
				View decorView = window.getDecorView();
				int option = 0;
				if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
					option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
					option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
				}
				decorView.setSystemUiVisibility(option);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

				window.setStatusBarColor(Color.TRANSPARENT);
			} else {
				Window window = activity.getWindow();
				WindowManager.LayoutParams attributes = window.getAttributes();
				int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				attributes.flags |= flagTranslucentStatus;

				window.setAttributes(attributes);
			}
		}
	}

	/**
	 * Turns each custom group into a map with curGrp_name, curGrp_ID and curGrp_member_count,
	 * returned in the map's iteration order. Along the way it recreates list and adds the member
	 * names of the group whose number equals mAddress. member_list, groupCreatorName and map1 are
	 * overwritten for every group, so afterwards they hold the last group's values. An empty map
	 * returns an empty list.
	 */
	private List<Map<String, String>> getCustomChildrenData(Map<String, PttCustomGrp> groups) {

		customGrpData = new ArrayList<Map<String, String>>();
		list = new ArrayList<String>();

		if (!groups.isEmpty()) {
			Iterator<Map.Entry<String, PttCustomGrp>> iterator = groups.entrySet().iterator();
			Log.i("lihur", iterator.toString());
			while (iterator.hasNext()) {
				Map.Entry<String, PttCustomGrp> next = iterator.next();
				PttCustomGrp value = next.getValue();
				Log.i("qunzu", value.toString());
				member_list = value.getMember_list();
				Map<String, String> customChildData = new HashMap<String, String>();
				map1 = new HashMap<>();
				// map1 refers to the same list object, so it also sees names added later.
				map1.put("curGrp_member_name", list);

				groupCreatorName = value.getGroupCreatorNum();
				customChildData.put("curGrp_name", value.getGroupName());
				customChildData.put("curGrp_ID", value.getGroupNum());
				customChildData.put("curGrp_member_count", (value.getMember_list().size() + ""));
				String currentGrpID = customChildData.get("curGrp_ID");
				// The address test does not depend on j, so either every member of this group is
				// added or none is.
				for (int j = 0; j < member_list.size(); j++) {
					if (currentGrpID.equals(mAddress)) {
						String group_menber = member_list.get(j).getMemberName();
						list.add(group_menber);
					}
				}

				customGrpData.add(customChildData);
				Log.i("listaa", list.toString());
			}
			if (customGrpData != null && customGrpData.size() > 0) {
				Log.e("lihur", customGrpData.toString());
			}
		}
		return customGrpData;
	}

	/**
	 * Same shape as getCustomChildrenData, but for server-configured permanent groups. Keys that
	 * isGroupConfigByServer rejects are skipped; accepted groups are also stored in
	 * permanentGrpMap, and groupMemberNames collects the names of the group equal to mAddress. The
	 * method lock, plus the lock on groups, stops two callers from interleaving, as well as any
	 * other code that locks the same map.
	 */
	private synchronized List<Map<String, String>> getPermanentChildrenData(
			HashMap<String, ArrayList<GroupListInfo>> groups) {
		groupMemberNames = new ArrayList<String>();
		List<Map<String, String>> permanentGrpData = new ArrayList<Map<String, String>>();
		synchronized (groups) {
			if (!groups.isEmpty()) {
				for (Map.Entry<String, ArrayList<GroupListInfo>> ent : groups.entrySet()) {
					pttGrp = ent.getKey();
					Log.i("pttgrp", pttGrp);
					// Null keys are skipped before the server check runs.
					if (pttGrp != null && Receiver.GetCurUA().GetAllGrps().isGroupConfigByServer(pttGrp)) {
						ArrayList<GroupListInfo> pg = ent.getValue();
						Log.i("lihurui12", pg.toString());
						Log.i("lihurui12", groupMemberNames.toString());

						permanentGrpMap.put(pttGrp, pg);
						Log.e("lihurui11", "permanentGrpMap==" + permanentGrpMap.toString());
						Map<String, String> permanentChildData = new HashMap<String, String>();
						permanentChildData.put("curGrp_name", Receiver.GetCurUA().GetAllGrps().getGrpName(pttGrp));
						permanentChildData.put("curGrp_ID", pttGrp);
						permanentChildData.put("curGrp_member_count", (pg.size() + ""));

						for (int i = 0; i < pg.size(); i++) {
							if (pttGrp.equals(mAddress)) {
								// Each member's name comes from that entry's getGrpName.
								String group_menber = pg.get(i).getGrpName();
								groupMemberNames.add(group_menber);
							}
						}
						permanentGrpData.add(permanentChildData);
					}
				}
			}
		}
		if (permanentGrpData.size() > 0) {
			Log.e("li", permanentGrpData.toString());
		}
		return permanentGrpData;
	}

	/**
	 * Sets the visibility of the header, the recipient field and the list for the mode in type,
	 * and loads history with Refresh for every mode except "new". isGroup is reset first and set
	 * to true only for "GROUP". A null or unknown type leaves the inflated layout as it is and
	 * loads nothing.
	 */
	private void nstanceof(String type) {
		isGroup = false;

		if (type != null && type.equalsIgnoreCase("new")) {
			// In "new" mode the conversation list stays visible while the recipient is typed;
			// isVisibility set to false lets the recipient watcher hide it once suggestions
			// appear.
			isVisibility = false;
			more.setVisibility(View.GONE);
			address.setVisibility(View.VISIBLE);
			edtInputMsger.setVisibility(View.VISIBLE);
			contactNumber.setVisibility(View.GONE);

			lsvItemsMsg.setVisibility(View.VISIBLE);
			aall.setVisibility(View.GONE);

		} else if (type != null && type.equalsIgnoreCase("look")) {
			address.setVisibility(View.GONE);
			groupDetailButton.setVisibility(View.GONE);
			edtInputMsger.setVisibility(View.GONE);
			contactNumber.setVisibility(View.VISIBLE);
			lsvItemsMsg.setVisibility(View.VISIBLE);
			aall.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(mUserName))
				contactNumber.setText(mUserName);

			Refresh();
		} else if (type != null && type.equalsIgnoreCase("GROUP")) {
			isGroup = true;
			address.setVisibility(View.GONE);
			edtInputMsger.setVisibility(View.GONE);
			contactNumber.setVisibility(View.VISIBLE);
			lsvItemsMsg.setVisibility(View.VISIBLE);
			aall.setVisibility(View.GONE);
			groupDetailButton.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(mUserName))
				contactNumber.setText(mUserName);
			// Shows the member count taken from the extras; for example, count "12" becomes
			// "(12)".
			counttext.setText("(" + count + ")");

			Refresh();
		} else if (type != null && type.equalsIgnoreCase("shortcut")) {

			address.setVisibility(View.GONE);
			groupDetailButton.setVisibility(View.GONE);
			edtInputMsger.setVisibility(View.GONE);
			contactNumber.setVisibility(View.VISIBLE);
			lsvItemsMsg.setVisibility(View.VISIBLE);
			aall.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(mUserName))
				contactNumber.setText(mUserName);
			Refresh();
		}

	}

	/**
	 * Binds the views, applies the skin colours, restores the draft, and wires the keyboard/voice
	 * toggle, the group detail button and the notice banner. mAddress must already be set, because
	 * the draft query uses it.
	 */
	private void init() {
		context = this;
		group_tz_txt_ly = (LinearLayout) findViewById(R.id.group_tz_txt_ly);
		group_tz_txt = (TextView) findViewById(R.id.group_tz_txt);
		getIntent();
		groupDetailButton = (ImageView) findViewById(R.id.btn_jiazai);
		groupDetailButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 此处组成员排序
				CompareUtil.getInstance().sortByGrpOrder(getPermanentChildrenData(permanentGroups), true);
				// Sorting runs first because getPermanentChildrenData refreshes groupMemberNames
				// and pttGrp, and the intent built below carries both.
				Intent groupDetailIntent = new Intent(context, MessageXiangQActivity.class);
				Bundle bundle = new Bundle();
				groupDetailIntent.putExtra("UseName", mUserName);
				groupDetailIntent.putExtra("UseCount", count);
				groupDetailIntent.putStringArrayListExtra("gu_member_name", groupMemberNames);
				// getCustomGroupMap maps the display name to a custom group number, which is then
				// used to look up the group and its creator. The creator is passed only for groups
				// that are not server-configured.
				String string = userAgent.getCustomGroupMap().get(mUserName);
				groupDetailIntent.putStringArrayListExtra("member_name", list);
				Log.i("Li_ADD_list", list.toString());
				bundle.putSerializable("custom_member_info", (Serializable) customGroups.get(string));
				PttCustomGrp group = customGroups.get(string);
				groupDetailIntent.putExtra("key", pttGrp);
				groupDetailIntent.putExtra("custkey", mAddress);
				groupDetailIntent.putExtra("m_id", string);
				groupConfigByServercust = Receiver.GetCurUA().GetAllGrps()
						.isGroupConfigByServer(mAddress);
				if (!groupConfigByServercust) {
					if (group != null) {
						groupDetailIntent.putExtra("CreateName", group.getGroupCreatorNum());
					}
				}
				groupDetailIntent.putExtras(bundle);
				startActivity(groupDetailIntent);
			}

		});
		counttext = (TextView) findViewById(R.id.message_count);
		sendButton = (TextView) findViewById(R.id.send_button);
		lsvItemsMsg = (ListView) findViewById(R.id.lsvItemsMsg1);
		btnSendMsg = (Button) findViewById(R.id.btnSendMsg);
		eliminate = (TextView) findViewById(R.id.qingchu);
		imageSize = (TextView) findViewById(R.id.size);
		cb_original = (CheckBox) findViewById(R.id.original);
		originalvideo = (CheckBox) findViewById(R.id.originalvideo);
		action_imv = (ImageView) findViewById(R.id.action_imv);
		edtInputMsg = (EditText) findViewById(R.id.edtInputMsg);
		listView = (ListView) findViewById(R.id.listview1);

		btnContainer1 = (LinearLayout) findViewById(R.id.ll_btn_container);
		voiceToggleButton = (Button) findViewById(R.id.yinpin);
		recordButton = (RecordButton) findViewById(R.id.Anz_button);

		jianp = (Button) findViewById(R.id.jianpan);

		btnContainer2 = (LinearLayout) findViewById(R.id.lll_btn_container);
		aall = (RelativeLayout) findViewById(R.id.aall);
		contactNumber = (TextView) findViewById(R.id.contact_number);
		address = (TextView) findViewById(R.id.text_address);
		playBtn = (ImageView) findViewById(R.id.chatting_status_btn);
		// 变肤
		LinearLayout left = (LinearLayout) findViewById(R.id.root_layout);
		RelativeLayout right = (RelativeLayout) findViewById(R.id.compose_title);
		RelativeLayout aall_bottom = (RelativeLayout) findViewById(R.id.bottom_rela);
		TextView tv = (TextView) findViewById(R.id.left_photo3);
		more = findViewById(R.id.more);
		btn_more = (Button) findViewById(R.id.btn_more);
		View viewLine = findViewById(R.id.view_bottom);
		// 露出加号
		btn_more.setVisibility(View.VISIBLE);

		// The message list is the content view whose height lockContentHeight freezes while the
		// attachment panel and the keyboard swap places.
		bindToContent(lsvItemsMsg);

		// The input filter caps text messages at 100 characters.
		edtInputMsg.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
		edtInputMsger = (EditText) findViewById(R.id.edtInputMsger);

		TextView text1 = (TextView) findViewById(R.id.phota_txt);
		TextView text2 = (TextView) findViewById(R.id.video_txt);
		TextView text3 = (TextView) findViewById(R.id.file_txt);
		TextView text4 = (TextView) findViewById(R.id.camera_txt);
		TextView text5 = (TextView) findViewById(R.id.lz_txt);
		TextView text6 = (TextView) findViewById(R.id.location_txt);

		// Skin 0 uses white backgrounds and dark text, skin 1 blue backgrounds and white text; any
		// other value keeps the layout's own colours.
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			left.setBackgroundColor(getResources().getColor(R.color.white));
			right.setBackgroundColor(getResources().getColor(R.color.white));
			aall_bottom.setBackgroundColor(getResources().getColor(R.color.white));
			tv.setBackgroundResource(R.drawable.fan);
			address.setTextColor(getResources().getColor(R.color.black));
			contactNumber.setTextColor(getResources().getColor(R.color.black));
			counttext.setTextColor(getResources().getColor(R.color.black));
			lsvItemsMsg.setBackgroundColor(getResources().getColor(R.color.light_bg));
			group_tz_txt_ly.setBackgroundColor(getResources().getColor(R.color.light_bg));
			groupDetailButton.setBackgroundResource(R.drawable.gengduo);
			jianp.setBackgroundResource(R.drawable.jianp_light);
			btn_more.setBackgroundResource(R.drawable.jia_light);
			voiceToggleButton.setBackgroundResource(R.drawable.yuy_ligt);
			sendButton.setBackgroundResource(R.drawable.fsradio);
			viewLine.setBackgroundResource(R.color.light_view_line);
			text1.setTextColor(getResources().getColor(R.color.message_color));
			text2.setTextColor(getResources().getColor(R.color.message_color));
			text3.setTextColor(getResources().getColor(R.color.message_color));
			text4.setTextColor(getResources().getColor(R.color.message_color));
			text5.setTextColor(getResources().getColor(R.color.message_color));
			text6.setTextColor(getResources().getColor(R.color.message_color));

		} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
			left.setBackgroundColor(getResources().getColor(R.color.message_blue));
			right.setBackgroundColor(getResources().getColor(R.color.message_blue));
			aall_bottom.setBackgroundColor(getResources().getColor(R.color.bg_blue));
			tv.setBackgroundResource(R.drawable.fanhui);
			address.setTextColor(getResources().getColor(R.color.white));
			contactNumber.setTextColor(getResources().getColor(R.color.white));
			counttext.setTextColor(getResources().getColor(R.color.white));
			lsvItemsMsg.setBackgroundResource(R.drawable.bg_blue);
			group_tz_txt_ly.setBackgroundColor(Color.parseColor("#084889"));
			groupDetailButton.setBackgroundResource(R.drawable.action_more);
			jianp.setBackgroundResource(R.drawable.jianp);
			btn_more.setBackgroundResource(R.drawable.jia_s);
			voiceToggleButton.setBackgroundResource(R.drawable.yuy);
			sendButton.setBackgroundResource(R.drawable.fsradio_s);
			viewLine.setBackgroundResource(R.color.dark_view_line);
			text1.setTextColor(getResources().getColor(R.color.white));
			text2.setTextColor(getResources().getColor(R.color.white));
			text3.setTextColor(getResources().getColor(R.color.white));
			text4.setTextColor(getResources().getColor(R.color.white));
			text5.setTextColor(getResources().getColor(R.color.white));
			text6.setTextColor(getResources().getColor(R.color.white));

		}
		recordButton.setmAudioFinishRecordListener(this);
		cb_original.setOnCheckedChangeListener(this);
		eliminate.setOnClickListener(this);


		// Restores the saved draft for this address, with the address escaped by quoteSql. onPause
		// and onDestroy delete before they insert, so one row is expected, and any other count
		// leaves the field empty.
		Cursor cursor = dbService.mQuery("message_draft", "address = " + quoteSql(mAddress), null, null);
		if (cursor != null && cursor.getCount() == 1) {
			cursor.moveToFirst();
			String draft = cursor.getString(cursor.getColumnIndex("body"));
			edtInputMsg.setText(draft);
		}
		cursor.close();

		// If the field is still empty after the restore, sending starts out disabled.
		if (edtInputMsg.getText().toString().length() == 0) {
			disableSendButton();
		}
		// Keyboard toggle: hides the attachment panel and the record button, shows the text field
		// and opens the keyboard. The voice toggle below does the reverse and hides the keyboard.
		jianp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				more.setVisibility(View.GONE);
				btnContainer1.setVisibility(View.GONE);
				btnContainer2.setVisibility(View.GONE);
				voiceToggleButton.setVisibility(View.VISIBLE);
				jianp.setVisibility(View.GONE);
				recordButton.setVisibility(View.GONE);
				edtInputMsg.setVisibility(View.VISIBLE);
				showSoftInput();

			}
		});
		voiceToggleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				hideSoftInput();
				more.setVisibility(View.GONE);
				btnContainer1.setVisibility(View.GONE);
				btnContainer2.setVisibility(View.GONE);
				jianp.setVisibility(View.VISIBLE);
				recordButton.setVisibility(View.VISIBLE);
				voiceToggleButton.setVisibility(View.GONE);
				edtInputMsg.setVisibility(View.GONE);

			}
		});

		// Tapping the notice banner marks this address's unread notices as read, sends a read
		// receipt for the notice last shown, opens MessageNoticeActivity with its text and hides
		// the banner. The update runs only when the query returns at least one unread notice.
		group_tz_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Cursor query = ZedMessageManager.query(MessageDialogueActivity.this, "address = " + quoteSql(mAddress)
						+ " and isunread = '" + ZedMessageManager.ISREAD_UNREAD + "' and reservedfield3 = 'Inform'");
				if (query != null) {
					if (query.getCount() > 0) {
						ContentValues cv = new ContentValues();
						cv.put("isunread", Integer.valueOf(ZedMessageManager.ISREAD_HASREAD));
						ZedMessageManager.update(MessageDialogueActivity.this, "address = " + quoteSql(mAddress)
								+ " and isunread = '" + ZedMessageManager.ISREAD_UNREAD
								+ "' and reservedfield3 = 'Inform'", cv);
					}
				}
				userAgent.sendReadedSmsMms(reGROUPNAME, reEid, "sms");

				Intent messageNoticeActivityIntent = new Intent(context, MessageNoticeActivity.class);
				Bundle bundle = new Bundle();
				messageNoticeActivityIntent.putExtra("notice_msg", mTxtBody);

				messageNoticeActivityIntent.putExtras(bundle);

				startActivity(messageNoticeActivityIntent);

				group_tz_txt_ly.setVisibility(View.GONE);

			}
		});

	}

	/**
	 * Wires the touch, focus, click and text listeners. The recipient field listeners are
	 * installed only if that field is visible at this point, which is the case in "new" mode
	 * because nstanceof runs first.
	 */
	private void initListener() {
		// Checked means isComPrrssVideo is true. When it is unchecked, the size label shows the
		// length of filPath through formatFileSize.
		originalvideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				isComPrrssVideo = b;
				int isbrigeds = b ? R.drawable.select_on : R.drawable.select_off;
				originalvideo.setButtonDrawable(isbrigeds);
				try {
					if (!isComPrrssVideo) {
						imageSize.setText(String.valueOf(formatFileSize(new File(filPath))));
					}
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		});
		// Returning true consumes every touch on the overlay, so taps do not reach the views
		// behind it.
		aall.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		// Touching the history hides the attachment panel, gives the list its full weight back and
		// hides the keyboard. The listener returns whether the keyboard was hidden; if no view has
		// focus, the exception is caught and false is returned.
		lsvItemsMsg.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				more.setVisibility(View.GONE);
				InputMethodManager inputMethodManager = (InputMethodManager) MessageDialogueActivity.this
						.getSystemService(INPUT_METHOD_SERVICE);
				try {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
					params.weight = 1.0F;
					return inputMethodManager.hideSoftInputFromWindow(MessageDialogueActivity.this.getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		edtInputMsg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Outside "new" mode, touching the input jumps the list to the newest message by
				// calling mRefresh with pulldown false. Returning false lets the field handle the
				// touch as usual.
				if (edtInputMsger.getVisibility() == View.GONE) {
					pulldown = false;
					mRefresh();
				}
				// While the panel is hidden the field is made focusable again, undoing what
				// showEmotionLayout and more() did.
				if (more.getVisibility() == View.GONE) {
					edtInputMsg.setFocusable(true);
					edtInputMsg.setFocusableInTouchMode(true);
				}

				return false;
			}
		});

		btn_more.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (edtInputMsger.getVisibility() == View.GONE) {
					pulldown = false;
					mRefresh();
				}
				return false;
			}
		});
		// Focusing the input hides the recipient suggestions and shows the conversation.
		edtInputMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					listView.setVisibility(View.GONE);
					lsvItemsMsg.setVisibility(View.VISIBLE);
				}
			}
		});
		edtInputMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long tmp_time = Calendar.getInstance().getTimeInMillis();
				// A tap within MIN_CLICK_DELAY_TIME (150 ms) of the previous one is dropped, and
				// the dropped tap still updates lastClickTime. For example, taps at 1000, 1100 and
				// 1200 ms keep only the first, because each gap is 100 ms.
				if (tmp_time - lastClickTime < MIN_CLICK_DELAY_TIME) {
					lastClickTime = tmp_time;
					return;
				}
				lastClickTime = tmp_time;

				MyLog.e("yincang", "111111111111");

				// Tapping the field while the panel is open swaps the panel for the keyboard. With
				// a saved keyboard height, the list height is locked during the swap and unlocked
				// after 200 ms so the list does not jump; without one, the panel is simply hidden.
				if (more.getVisibility() == View.VISIBLE) {
					if (isFirst()) {

						hideEmotionLayout(true);
					} else {
						lockContentHeight();
						hideEmotionLayout(true);
						edtInputMsg.postDelayed(new Runnable() {
							@Override
							public void run() {
								unlockContentHeightDelayed();
							}
						}, 200);
					}

				}
			}
		});

		edtInputMsg.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// With text present the send button replaces the plus button; an empty field
				// brings the plus button back.
				if (edtInputMsg.getText().toString().length() != 0) {
					edtInputMsg.setWidth(240);
					sendButton.setVisibility(View.VISIBLE);
					btn_more.setVisibility(View.GONE);

				} else {
					btn_more.setVisibility(View.VISIBLE);
					sendButton.setVisibility(View.GONE);
				}
				// The enable or disable that follows depends only on the text length and the
				// preview overlay, so it sets the final button state after this check.
				if (edtInputMsger.getVisibility() == View.VISIBLE) {
					String mAddress = edtInputMsger.getText().toString();
					if (mAddress != null && mAddress.length() < 1) {
						disableSendButton();
					}
				}
				// Sending is enabled when there is text or when the attachment preview is visible.
				if (s.length() > 0 || aall.getVisibility() == View.VISIBLE) {
					enableSendButton();
				} else {
					disableSendButton();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		if (edtInputMsger.getVisibility() == View.VISIBLE) {
			edtInputMsger.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					edtInputMsger.setFocusable(true);
					edtInputMsger.setFocusableInTouchMode(true);
					return false;
				}
			});
			// Focusing or tapping the recipient field closes the attachment panel and sets
			// isVisibility to false, so new suggestions hide the conversation.
			edtInputMsger.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						isVisibility = false;
						more.setVisibility(View.GONE);
						btnContainer1.setVisibility(View.GONE);
						btnContainer2.setVisibility(View.GONE);
					}

				}
			});
			edtInputMsger.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isVisibility = false;
					more.setVisibility(View.GONE);
					btnContainer1.setVisibility(View.GONE);
					btnContainer2.setVisibility(View.GONE);
				}

			});

			edtInputMsger.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					MyLog.e("huangfujian", "addTextChangedListener");
					String keyword = s.toString();
					// Members are searched on every change to the recipient text; clearing the
					// field hides the suggestions and shows the conversation again.
					String showflag = dbService.getCompanyShowflag();
					if (!TextUtils.isEmpty(keyword)) {
						// When the company show flag is "1" and the user's section has a parent,
						// the search is scoped. If that parent has a parent of its own, getSection
						// first builds the Spell clause and getCompanyId finds the top company;
						// otherwise the direct parent id is used. Without the flag the search is
						// not scoped.
						if (!dbService.isNoPid(currentUserSection()) && !TextUtils.isEmpty(showflag)
								&& showflag.equals("1")) {
							if (!dbService.isNoPid(dbService.getId(currentUserSection()))) {
								getSection("", dbService.getSectionId(currentUserSection()));
								getCompanyId(currentUserSection());
								member = dbService.queryMembersByKey(context, keyword, currentUserSection(), companyId,
										Spell);

							} else {
								member = dbService.queryMembersByKey(context, keyword, currentUserSection(),
										dbService.getId(currentUserSection()), null);
							}
						} else {
							member = dbService.queryMembersByKey(context, keyword);
						}
						listView.setVisibility(View.VISIBLE);
						// While isVisibility is false the suggestions replace the conversation
						// list; after a contact pick it is true and the list stays.
						if (!isVisibility) {
							isVisibility = false;
							lsvItemsMsg.setVisibility(View.GONE);
						}
						// When no member matches, the typed text itself becomes the recipient
						// number.
						if (member == null || member.size() == 0)
							setSendNumber(keyword);
						// A keyword of 11 characters or fewer also becomes the recipient unless a
						// name was picked; refreshAdapter then clears isSelectName. For example,
						// typing "1001" sets sendNumber to "1001" even when members match.
						if (keyword.length() <= 11) {
							if (!isSelectName) {
								setSendNumber(keyword);
							}
						}
						refreshAdapter(member, keyword);

					} else {
						listView.setVisibility(View.GONE);
						lsvItemsMsg.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			// isDelName is cleared once here and set again whenever a suggestion is picked.
			isDelName = false;
		}
		// The send button is dispatched through onClick below.
		sendButton.setOnClickListener(this);
	}

	/**
	 * Builds a two-item context menu; onMenuItemSelected matches item ids 1 and 2.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		CommonUtil.Log("menu", "MsgEditActivity", "onCreateContextMenu", 'i');
		menu.setHeaderTitle(this.getResources().getString(R.string.options));
		menu.add(0, 1, 0, this.getResources().getString(R.string.forward));
		menu.add(0, 2, 1, this.getResources().getString(R.string.delete_message_one));
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		CommonUtil.Log("menu", "ContactActivity", "onMenuItemSelected", 'i');

		// Item 1 only closes the screen, and item 2 deletes the row at mCursor's current position.
		// Every selection is reported as handled.
		switch (item.getItemId()) {
		case 1: {
			finish();
			break;
		}
		case 2: {
			mDelete();
			break;
		}

		}
		return true;
	}

	/**
	 * Reloads the conversation after a change. A cursor that has rows is kept and requeried, while
	 * a missing or empty one is replaced by a fresh query and a new adapter. It also refreshes the
	 * unread notice banner and, when pulldown was cleared, scrolls to the last row.
	 */
	private void mRefresh() {
		lsvItemsMsg.setVisibility(View.VISIBLE);
		LogUtil.makeLog(TAG, "--++>>mRefresh()");
		if (mCursor == null || mCursor.getCount() < 1) {
			if (mCursor != null) {
				mCursor.close();
			}
			// Group conversations show every non-deleted row for the address. One-to-one
			// conversations also require reservedfield3 = 'Single', which keeps notices and group
			// rows out.
			if (isGroup) {
				mCursor = ZedMessageManager.query(this, "address = " + quoteSql(mAddress) + " and isdeleted = '"
						+ ZedMessageManager.ISDELETED_NO + "'");
			} else {
				mCursor = ZedMessageManager.query(this, "address = " + quoteSql(mAddress) + " and isdeleted = '"
						+ ZedMessageManager.ISDELETED_NO + "' and reservedfield3 = 'Single'");
			}
			mAdapter = new MessageDialogueCursorAdapter(context, mCursor);
			lsvItemsMsg.setAdapter(mAdapter);
		}


		// Each unread notice overwrites reEid, reGROUPNAME, mTxtBody and the banner text, so the
		// banner ends up showing the last row in querybytime's order. When there is no unread
		// notice, the banner keeps its previous visibility.
		Cursor query = ZedMessageManager.querybytime(this, "address = " + quoteSql(mAddress) + " and isdeleted = '"
				+ ZedMessageManager.ISDELETED_NO + "' and isunread = '" + ZedMessageManager.ISREAD_UNREAD + "'"
				+ " and reservedfield3 = 'Inform'");
		// 将当前群组的未读公告显示在顶部

		if (query != null) {
			while (query.moveToNext()) {
				reEid = query.getString(query.getColumnIndex("e_id"));
				reGROUPNAME = query.getString(query.getColumnIndex("groupusername"));
				mTxtBody = query.getString(query.getColumnIndex("txtbody"));
				MyLog.e("2024072311", reEid);
				MyLog.e("2024072311", reGROUPNAME);
				MyLog.e("2024072311", mTxtBody);
				group_tz_txt_ly.setVisibility(View.VISIBLE);
				String srting = getResources().getString(R.string.group_public_notice);
				SpannableStringBuilder text = new SpannableStringBuilder(srting + "\r" + mTxtBody);
				ForegroundColorSpan color = new ForegroundColorSpan(Color.parseColor("#D8C52B"));
				// Only the first three characters of the label get the yellow colour; a carriage
				// return separates the label from the notice text.
				text.setSpan(color, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				group_tz_txt.setText(text);
			}
			query.close();
		}

		if (mCursor != null) {
			mCursor.requery();
		}
		// For example, with 35 rows the selection moves to index 34, and pulldown goes back to
		// true so that later refreshes keep the scroll position.
		if (!pulldown) {
			pulldown = true;
			int count = lsvItemsMsg.getCount();
			if (count > 0) {
				lsvItemsMsg.setSelection(count - 1);
			}
		}
	}

	/**
	 * 点击群组和联系人要做的事情
	 */
	private void Refresh() {
		// Unlike mRefresh, this always closes the old cursor and builds a new query and adapter.
		// nstanceof uses it when a mode is first set up.
		lsvItemsMsg.setVisibility(View.VISIBLE);
		LogUtil.makeLog(TAG, "--++>>Refresh()");
		if (mCursor != null) {
			mCursor.close();
		}
		if (isGroup) {
			mCursor = ZedMessageManager.query(this, "address = " + quoteSql(mAddress) + " and isdeleted = '"
					+ ZedMessageManager.ISDELETED_NO + "'");
		} else {
			mCursor = ZedMessageManager.query(this, "address = " + quoteSql(mAddress) + " and isdeleted = '"
					+ ZedMessageManager.ISDELETED_NO + "' and reservedfield3 = 'Single'");
		}

		// 群组公告显示
		Cursor cursor = ZedMessageManager.querybytime(this, "address = " + quoteSql(mAddress) + " and isdeleted = '"
				+ ZedMessageManager.ISDELETED_NO + "' and isunread = '" + ZedMessageManager.ISREAD_UNREAD + "'"
				+ " and reservedfield3 = 'Inform'");

		if (cursor != null) {
			while (cursor.moveToNext()) {
				reEid = cursor.getString(cursor.getColumnIndex("e_id"));
				reGROUPNAME = cursor.getString(cursor.getColumnIndex("groupusername"));
				mTxtBody = cursor.getString(cursor.getColumnIndex("txtbody"));
				MyLog.e("2024072311", reEid);
				MyLog.e("2024072311", reGROUPNAME);
				MyLog.e("2024072311", mTxtBody);
				group_tz_txt_ly.setVisibility(View.VISIBLE);
				String srting = getResources().getString(R.string.group_public_notice);
				SpannableStringBuilder text = new SpannableStringBuilder(srting + "\r" + mTxtBody);
				ForegroundColorSpan color = new ForegroundColorSpan(Color.parseColor("#D8C52B"));
				text.setSpan(color, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				group_tz_txt.setText(text);
			}
			cursor.close();
		}
		// The logging loop walks the cursor to its end before the cursor is handed to the new
		// adapter.
		if (mCursor != null) {
			while (mCursor.moveToNext()) {

				String time = mCursor.getString(mCursor.getColumnIndex("time"));
				MyLog.e("time:0525", time);
			}
		}
		LogUtil.makeLog(TAG, "--++>>Refresh() cursor length:" + mCursor.getCount());
		mAdapter = new MessageDialogueCursorAdapter(context, mCursor);
		lsvItemsMsg.setAdapter(mAdapter);
	}

	/**
	 * Marks every unread non-notice message for this address as read. Notices stay unread, so
	 * their banner remains until it is tapped. The update runs only when the count query finds at
	 * least one row.
	 */
	private void updataUI() {
		Cursor isupdataUI = ZedMessageManager.query(this,
				"address = " + quoteSql(mAddress) + " and isunread = '" + ZedMessageManager.ISREAD_UNREAD + "'"
						+ " and reservedfield3 != 'Inform'");

		if (isupdataUI != null) {
			if (isupdataUI.getCount() > 0) {
				ContentValues cv = new ContentValues();
				cv.put("isunread", Integer.valueOf(ZedMessageManager.ISREAD_HASREAD));
				ZedMessageManager.update(this,
						"address = " + quoteSql(mAddress) + " and isunread = '" + ZedMessageManager.ISREAD_UNREAD + "'"
								+ " and reservedfield3 != 'Inform'",
						cv);
			}
			isupdataUI.close();
		}


	}

	/**
	 * Deletes the row at mCursor's current position by its e_id; used by the context menu.
	 */
	private void mDelete() {
		String eid = mCursor.getString(mCursor.getColumnIndex("e_id"));
		MyLog.e(TAG + "---cursor length", mCursor.getCount() + "------");
		ZedMessageManager.Delete(this, "e_id = " + quoteSql(eid), null);
	}

	/**
	 * Handles the attachment buttons and the send button. Each attachment branch takes the
	 * recipient from the typed field in "new" mode or from mAddress, checks it with inspectMethod
	 * and starts the matching picker; onActivityResult later sends the result to toValue.
	 */
	@Override
	public void onClick(View v) {
		// Every click must first pass StateChecker.check; a false result ignores the click.
		if (!StateChecker.check(this, true)) {
			return;
		}
		switch (v.getId()) {

		case R.id.btn_file:
			if (edtInputMsger.getVisibility() == View.VISIBLE)
				toValue = getSendNumber();
			else
				toValue = mAddress;
			if (TextUtils.isEmpty(toValue)) {
				return;
			} else {
				if (inspectMethod(toValue)) {
					showFileChooser();
				}
			}
			break;
		case R.id.btn_location:
			if (edtInputMsger.getVisibility() == View.VISIBLE)
				toValue = getSendNumber();
			else
				toValue = mAddress;
			if (TextUtils.isEmpty(toValue)) {
				return;
			} else {
				if (inspectMethod(toValue)) {

					// When CONFIG_MAP_TYPE is 0, the saved maptype preference picks the map: 1
					// starts JSMapActivity and 0 starts the other map activity, both with
					// REQUEST_CODE_MAP, and other maptype values start nothing. CONFIG_MAP_TYPE 1
					// only shows a toast.
					switch (DeviceInfo.CONFIG_MAP_TYPE) {
					case 0:
						int itcg2 = mypre.getInt("maptype", 0);
						Log.v("TalkBackNew", "\u5730\u56fe\u7c7b\u578b\u662f" + itcg2 + "000??" + DeviceInfo.CONFIG_MAP_TYPE);
						if (itcg2 == 1) {
							startActivityForResult(new Intent(this, JSMapActivity.class), REQUEST_CODE_MAP);
						}
						if (itcg2 == 0) {
							startActivityForResult(new Intent(this, MapBaiduActivity.class), REQUEST_CODE_MAP);
						}

						break;
					case 1:
						Toast.makeText(this, "\u8c37\u6b4c\u5730\u56fe\u6682\u4e0d\u652f\u6301\u6b64\u529f\u80fd!", Toast.LENGTH_SHORT).show();
						break;

					default:
						break;
					}

				}
			}
			break;
		case R.id.btn_take_picture:
			if (edtInputMsger.getVisibility() == View.VISIBLE)
				toValue = getSendNumber();
			else
				toValue = mAddress;
			if (!TextUtils.isEmpty(toValue)) {
				if (inspectMethod(toValue)) {
					selectPicFromCamera();
				}
			}
			break;
		case R.id.btn_picture:
			if (edtInputMsger.getVisibility() == View.VISIBLE)
				toValue = getSendNumber();
			else
				toValue = mAddress;
			if (TextUtils.isEmpty(toValue)) {
				return;
			} else {
				if (inspectMethod(toValue)) {
					Intent intentPic = new Intent(this, AlbumActivity.class);
					startActivityForResult(intentPic, REQUEST_CODE_PICTURE);
				}
			}
			break;
		case R.id.btn_video:
			if (edtInputMsger.getVisibility() == View.VISIBLE)
				toValue = getSendNumber();
			else
				toValue = mAddress;
			if (TextUtils.isEmpty(toValue)) {
				return;
			} else {
				if (inspectMethod(toValue)) {
					Intent intent = new Intent(this, VideoAlbumActivity.class);
					startActivityForResult(intent, REQUEST_CODE_VIDEO);
				}
			}
			break;
		case R.id.btn_take_video:
			if (edtInputMsger.getVisibility() == View.VISIBLE)
				toValue = getSendNumber();
			else
				toValue = mAddress;
			if (TextUtils.isEmpty(toValue)) {
				return;
			} else {
				if (inspectMethod(toValue)) {
					// With Contants.isUsb set on one specific device model, recording goes to the
					// USB camera activity with CAMERA_TAKE_VIDEO; otherwise ShootActivity is used
					// with RESULT_CAPTURE_VIDEO_SOUND.
					if (Contants.isUsb && Build.MODEL.equalsIgnoreCase("conquest-S8")) {

						MyLog.e("huangfujian", "---------UVC\u6444\u50cf\u5934------");
						Intent uvc_video_intent = new Intent(this, UVCVideoMainActivity.class);
						startActivityForResult(uvc_video_intent, CAMERA_TAKE_VIDEO);

					} else {
						Intent intentShoot = new Intent(this, ShootActivity.class);
						startActivityForResult(intentShoot, RESULT_CAPTURE_VIDEO_SOUND);
					}
				}
			}
			break;
		case R.id.contact:
			// Opening the contact picker also sends an address book state request; the pick comes
			// back with request code 0.
			Receiver.getGttProcess().addressBookStateRequest();
			Intent intent = new Intent();
			intent.putExtra("intentActivity", "MessageComposeActivity");
			intent.setClass(this, MessageToContact.class);
			this.startActivityForResult(intent, 0);
			break;
		// Clearing drops every pending attachment path and hides the preview overlay.
		case R.id.qingchu:
			clearPicMessage();
			aall.setVisibility(View.GONE);
			break;

		case R.id.send_button:

			// Sending requires three things, checked in this order: the button enabled, the state
			// check and the registration check.
			if (!IsSendButtonEnabled()) {
				return;
			}

			if (!StateChecker.check(this, true)) {
				return;
			}
			if (!StateChecker.checkRegister(this, true)) {
				return;
			}
			double latitude0 = SipUAApp.getLastLatitude();
			double longitude0 = SipUAApp.getLastLongitude();

			int x = GpsTools.GetGPSX(latitude0);
			int y = GpsTools.GetGPSY(longitude0);

			Zed3Log.debug("tackpicture", "before latitude = " + latitude0 + " , longitude = " + longitude0);
			// Same location choice as in sendVoice: after a camera shot the converted current fix,
			// otherwise the EXIF of imageFilePathOriginal when it is set. If reading the EXIF
			// fails here, the last known values are kept.
			if (isPhotoType) {
				latitude0 = GpsTools.getX(x);
				longitude0 = GpsTools.getY(y);
			} else {

				if (imageFilePathOriginal != null) {
					try {
						String saveExif = saveExif(imageFilePathOriginal);

						String[] sexif = saveExif.split(";");
						latitude0 = Double.parseDouble(sexif[0]);
						longitude0 = Double.parseDouble(sexif[1]);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
			SharedPreferences preMapSet = this.getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
			int itcg = preMapSet.getInt("maptype", 0);
			bodyValue = edtInputMsg.getText().toString();
			trimmedBodyValue = edtInputMsg.getText().toString().trim();
			int bodyLength = bodyValue.length(); // 获取输入框字符长度
			int trimmedBodyLength = trimmedBodyValue.length(); // 当输入空格时 获取输入框字符长度

			// In "new" mode the typed recipient becomes mAddress, so later queries, the draft and
			// refreshes all use it.
			if (edtInputMsger.getVisibility() == View.VISIBLE) {
				toValue = getSendNumber();
				MyLog.e("huangfujian", "\u53d1\u9001\u53f7\u7801==" + toValue);
				if (TextUtils.isEmpty(toValue)) {
					return;
				}
				mAddress = toValue;
			} else {
				toValue = mAddress;
			}
			// The recipient must be digits only. A '#' or '*' gets the invalid-character toast,
			// any other non-letter-or-digit gets the format toast, and the regex then rejects
			// letters. For example, "10*1" fails the first check, "10-1" the second and "ab12" the
			// third.
			if (toValue.contains("#") || toValue.contains("*")) {
				Toast.makeText(context, context.getResources().getString(R.string.invalid_char), Toast.LENGTH_SHORT).show();
				return;
			} else {
				int k = toValue.length();
				while (--k >= 0) {
					if (!Character.isLetterOrDigit(toValue.charAt(k))) {
						Toast.makeText(context, context.getResources().getString(R.string.enter_yz_title),
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
			final Pattern p = Pattern.compile("[0-9]*");
			java.util.regex.Matcher m = p.matcher(toValue);

			if (!m.matches()) {
				Toast.makeText(SipUAApp.mContext, getResources().getString(R.string.enter_yz_title), Toast.LENGTH_SHORT)
				.show();
				return;
			}
			// A body made only of whitespace is refused; for example, "   " has length 3 but
			// trimmed length 0.
			if (bodyValue.contains("") && bodyLength > 0 && trimmedBodyLength == 0) {
				Toast.makeText(SipUAApp.mContext, R.string.no_send_empty_message, Toast.LENGTH_SHORT).show();
				return;
			}
			// An empty body only shows a prompt. A non-empty one is sent, the suggestions are
			// hidden, attachment state is cleared and the input is emptied, which also fires the
			// text watcher and disables sending.
			if (bodyValue.equals("")) {
				Toast.makeText(SipUAApp.mContext, getResources().getString(R.string.input_message_text), Toast.LENGTH_SHORT)
				.show();
			} else {
				MyLog.e("huangfujian", "\u53d1\u9001\u53f7\u7801====" + toValue);
				sendText(toValue, bodyValue);

				listView.setVisibility(View.GONE);
				clearPicMessage();
				edtInputMsg.setText("");

				break;

			}
		}
	}

	/**
	 * Switches to the conversation layout and shows the contact name for str, or str itself when
	 * no name is found. A null or empty str leaves mUserName as it was.
	 */
	private void setlayout(String str) {
		address.setVisibility(View.GONE);
		edtInputMsger.setVisibility(View.GONE);
		contactNumber.setVisibility(View.VISIBLE);
		lsvItemsMsg.setVisibility(View.VISIBLE);
		aall.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(str)) {
			mUserName = null;
			if (ContactUtil.getUserName(str) != null)
				mUserName = ContactUtil.getUserName(str);
			if (mUserName == null) {
				mUserName = str;
			}

		}
		contactNumber.setText(mUserName);
	}

	/**
	 * Checks a recipient before an attachment picker opens, returning false after showing a toast.
	 * The rules match sending: no '#' or '*', only letters or digits, then digits only. For
	 * example, "2005" passes and "20#5" fails with the invalid-character toast.
	 */
	private boolean inspectMethod(String toValue) {
		if (toValue.contains("#") || toValue.contains("*")) {
			Toast.makeText(context, context.getResources().getString(R.string.invalid_char), Toast.LENGTH_SHORT).show();
			return false;
		} else {
			int k = toValue.length();
			while (--k >= 0) {
				if (!Character.isLetterOrDigit(toValue.charAt(k))) {
					Toast.makeText(context, context.getResources().getString(R.string.enter_yz_title), Toast.LENGTH_SHORT)
							.show();
					return false;
				}
			}
		}
		// [0-9]* with matches() requires the whole string to be digits.
		final Pattern p = Pattern.compile("[0-9]*");
		java.util.regex.Matcher m = p.matcher(toValue);

		if (!m.matches()) {
			Toast.makeText(context, getResources().getString(R.string.enter_yz_title), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 发送短信
	 */
	private void sendText(String toValue, String bodyValue) {
		// Builds and sends a text message: a new eid, a send type of the group address or
		// "Single", a call to UserAgent.SendTextMessage with that type, and then a local row with
		// status SEND_STATUS_INSEND. Text uses its own local ZedMessage, not the shared message
		// field.
		String eid = MessageTools.getSendMessageEid();

		ZedMessage message = new ZedMessage(ZedMessageManager.MESSAGE_TYPE_TXT, eid);
		if (isGroup) {
			message.setSendType(toValue);
		} else {
			message.setSendType("Single");
		}
		UserAgent userAgent = Receiver.GetCurUA();
		userAgent.SendTextMessage(toValue, bodyValue, eid, message.getSendType());

		message.setPeerAddress(toValue);
		message.setMessageDirect(ZedMessageManager.DIRECT_MSG_SEND);
		message.setTxtBody(bodyValue);
		message.setUnread(ZedMessageManager.ISREAD_HASREAD);
		String time = Tools.getServerTimeNowStr();
		message.setMessageTime(time);
		// getMsgShowState uses the send time and the peer to decide whether a time header is shown
		// above this message.
		message.setIsTimeshow(MessageTools.getMsgShowState(time, toValue));
		message.setSendMessageStatus(ZedMessageManager.SEND_STATUS_INSEND);
		ZedMessageManager.insert(this, message);
	}

	/**
	 * 发送语音
	 */
	private void sendVoice(String toValue, String body, String bodyValue) {
		// Sends a recorded or picked audio file. Files of 15718400 bytes or more are refused with
		// a toast, while a failed length read lets the send go on. setData creates the shared
		// message from the file's MIME type, so every setter below must come after it.
		try {
			if (getFileLength(new File(body)) >= 15718400) {
				Toast.makeText(context, getResources().getString(R.string.video_size), Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		double latitude0 = SipUAApp.getLastLatitude();
		double longitude0 = SipUAApp.getLastLongitude();

		int x = GpsTools.GetGPSX(latitude0);
		int y = GpsTools.GetGPSY(longitude0);

		Zed3Log.debug("tackpicture", "before latitude = " + latitude0 + " , longitude = " + longitude0);
		// Location source: after a camera shot (isPhotoType), the last fix goes through GpsTools.
		// Otherwise, if a picture path is still set, that picture's EXIF is read, and any failure
		// sets both coordinates to 0.0. If neither applies, the last known fix is used
		// unconverted.
		if (isPhotoType) {
			latitude0 = GpsTools.getX(x);
			longitude0 = GpsTools.getY(y);
		} else {
			if (imageFilePathOriginal != null) {
				latitude0 = 0.0;
				try {
					String saveExif = saveExif(imageFilePathOriginal);

					String[] sexif = saveExif.split(";");
					latitude0 = Double.parseDouble(sexif[0]);
					longitude0 = Double.parseDouble(sexif[1]);
				} catch (Exception e) {
					e.printStackTrace();
					longitude0 = 0.0;
				}

			}
		}
		SharedPreferences preMapSet = this.getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
		int itcg = preMapSet.getInt("maptype", 0);
		// A maptype of 0 or 1 is stored as 1 and other values pass unchanged; for example, 0 gives
		// "1" and 2 gives "2".
		itcg = itcg == 0 || itcg == 1 ? 1 : itcg;

		// This local holds a fresh message id. It is the eid given to setData and also the key
		// passed to SendReceiveHandlerThread.
		String voicepath = MessageTools.getSendMessageEid();
		setData(body, voicepath);
		message.setType(itcg + "");
		message.setLatitude(latitude0 + "");
		message.setLongitude(longitude0 + "");

		message.setPeerAddress(toValue);
		message.setMessageDirect(ZedMessageManager.DIRECT_MSG_SEND);
		message.setTxtBody(bodyValue);
		message.setMmBody(body);
		if (isGroup) {
			message.setSendType(toValue);
		} else {
			message.setSendType("Single");
		}
		message.setUnread(ZedMessageManager.ISREAD_HASREAD);
		String time = Tools.getServerTimeNowStr();
		message.setMessageTime(time);
		message.setIsTimeshow(MessageTools.getMsgShowState(time, toValue));
		message.setSendMessageStatus(ZedMessageManager.SEND_STATUS_INSEND);
		ZedMessageManager.insert(mContext, message);
		// The row is inserted first, then handed to the send thread under the same id.
		SendReceiveHandlerThread.getInstance().sendInsertSendMessage(voicepath, message);
	}

	/**
	 * 发送视频
	 */
	private void sendVideo(String toValue, String url, String bodyValue, String pressPath) {
		// Sends a video after checking the compressed file's size against 15718400 bytes.
		// MessageParse reads the video's duration, and the thumbnail comes from MessageParse.getBm
		// and is saved by Tools.saveThumbNailPic. The duration stored in the message is read from
		// MessageParse.videoDuration.
		try {
			if (getFileLength(new File(pressPath)) >= 15718400) {
				Toast.makeText(context, getResources().getString(R.string.video_size), Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		MessageParse messag = new MessageParse(mContext, null, null);
		int duration = messag.getDuration(url);
		messag.getVideoSize(duration);

		double latitude0 = SipUAApp.getLastLatitude();
		double longitude0 = SipUAApp.getLastLongitude();

		int x = GpsTools.GetGPSX(latitude0);
		int y = GpsTools.GetGPSY(longitude0);

		Zed3Log.debug("tackpicture", "before latitude = " + latitude0 + " , longitude = " + longitude0);
		if (isPhotoType) {
			latitude0 = GpsTools.getX(x);
			longitude0 = GpsTools.getY(y);
		} else {
			if (imageFilePathOriginal != null) {
				latitude0 = 0.0;
				try {
					String saveExif = saveExif(imageFilePathOriginal);

					String[] sexif = saveExif.split(";");
					latitude0 = Double.parseDouble(sexif[0]);
					longitude0 = Double.parseDouble(sexif[1]);
				} catch (Exception e) {
					e.printStackTrace();
					longitude0 = 0.0;
				}

			}
		}
		SharedPreferences preMapSet = this.getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
		int itcg = preMapSet.getInt("maptype", 0);
		itcg = itcg == 0 || itcg == 1 ? 1 : itcg;

		String voicepath = MessageTools.getSendMessageEid();

		Bitmap bm = MessageParse.getBm(url);
		thumbnail = Tools.saveThumbNailPic(bm);
		// Without a compressed file, the original is typed by setData and videoFlag is "0"; with
		// one, the compressed path drives setData and videoFlag is "1". mmBody always keeps the
		// original url, and pressPath keeps the compressed one.
		if (pressPath == null) {
			setData(url, voicepath);
			message.setVideoFlag("0"); // 设置是否有压缩文件
		} else {
			setData(pressPath, voicepath);
			message.setVideoFlag("1");
		}
		if (isGroup) {
			message.setSendType(toValue);
		} else {
			message.setSendType("Single");
		}

		message.setType(itcg + "");
		message.setLatitude(latitude0 + "");
		message.setLongitude(longitude0 + "");

		message.setPeerAddress(toValue);
		message.setMessageDirect(ZedMessageManager.DIRECT_MSG_SEND);
		message.setTxtBody(bodyValue);
		message.setMmBody(url);
		message.setPressPath(pressPath);// 记录压缩文件路径
		message.setThumbnail(thumbnail);
		message.setVideoDuration(MessageParse.videoDuration);
		message.setUnread(ZedMessageManager.ISREAD_HASREAD);
		String time = Tools.getServerTimeNowStr();
		message.setMessageTime(time);

		message.setIsTimeshow(MessageTools.getMsgShowState(time, toValue));
		message.setSendMessageStatus(ZedMessageManager.SEND_STATUS_INSEND);
		ZedMessageManager.insert(mContext, message);
		SendReceiveHandlerThread.getInstance().sendInsertSendMessage(voicepath, message);
	}

	/**
	 * 发送图片
	 */
	private void sendPicture(String toValue, String bodyValue, String imageFilePathCompress2, int itcg, double longitude0,
			double latitude0) {
		// Sends a picture by path, with a thumbnail made from a null bitmap. The missing-storage
		// toast does not stop the send.
		if (!isSDCard()) {
			Toast.makeText(mContext, getResources().getString(R.string.sd_notify), Toast.LENGTH_SHORT).show();
		}
		String eid = MessageTools.getSendMessageEid();
		setData(imageFilePathCompress2, eid);

		thumbnailPath = Tools.saveThumbNailPic(null);
		if (isGroup) {
			message.setSendType(toValue);
		} else {
			message.setSendType("Single");
		}
		message.setType(itcg + "");
		message.setLatitude(latitude0 + "");
		message.setLongitude(longitude0 + "");

		message.setPeerAddress(toValue);
		message.setMessageDirect(ZedMessageManager.DIRECT_MSG_SEND);
		message.setTxtBody(bodyValue);
		message.setMmBody(imageFilePathCompress2);
		message.setUnread(ZedMessageManager.ISREAD_HASREAD);
		String time = Tools.getServerTimeNowStr();
		message.setMessageTime(time);
		message.setIsTimeshow(MessageTools.getMsgShowState(time, toValue));
		message.setSendMessageStatus(ZedMessageManager.SEND_STATUS_INSEND);

		message.setThumbnail(thumbnailPath);
		ZedMessageManager.insert(mContext, message);
		SendReceiveHandlerThread.getInstance().sendInsertSendMessage(eid, message);
	}

	/**
	 * 发送图片
	 */
	private void sendPictureBit(String toValue, String bodyValue, String imageFilePathCompress2, int itcg,
			double longitude0, double latitude0, Bitmap bmp) {
		// Like sendPicture, but with a 15718400-byte size limit and a thumbnail taken from bmp,
		// the compressed bitmap; clearPicMessage then resets the attachment paths. Callers pass
		// longitude before latitude.
		if (!isSDCard()) {
			Toast.makeText(mContext, getResources().getString(R.string.sd_notify), Toast.LENGTH_SHORT).show();
		}
		try {
			if (getFileLength(new File(imageFilePathCompress2)) >= 15718400) {
				Toast.makeText(context, getResources().getString(R.string.video_size), Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		String eid = MessageTools.getSendMessageEid();
		setData(imageFilePathCompress2, eid);

		thumbnailPath = Tools.saveThumbNailPic(bmp);

		if (isGroup) {
			message.setSendType(toValue);
		} else {
			message.setSendType("Single");
		}
		message.setType(itcg + "");
		message.setLatitude(latitude0 + "");
		message.setLongitude(longitude0 + "");

		message.setPeerAddress(toValue);
		message.setMessageDirect(ZedMessageManager.DIRECT_MSG_SEND);
		message.setTxtBody(bodyValue);
		message.setMmBody(imageFilePathCompress2);
		message.setUnread(ZedMessageManager.ISREAD_HASREAD);
		String time = Tools.getServerTimeNowStr();
		message.setMessageTime(time);
		message.setIsTimeshow(MessageTools.getMsgShowState(time, toValue));
		message.setSendMessageStatus(ZedMessageManager.SEND_STATUS_INSEND);

		message.setThumbnail(thumbnailPath);
		ZedMessageManager.insert(mContext, message);
		SendReceiveHandlerThread.getInstance().sendInsertSendMessage(eid, message);
		clearPicMessage();
	}

	/**
	 * 发送文件
	 */
	private void sendFile(String toValue, String bodyValue, String msValue, int i, double longitude0, double latitude0) {
		// Here bodyValue is the file path and msValue the message text. Files of 15718400 bytes or
		// more are refused with a toast.
		try {
			if (getFileLength(new File(bodyValue)) >= 15718400) {
				Toast.makeText(context, getResources().getString(R.string.video_size), Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		String eid = MessageTools.getSendMessageEid();

		setData(bodyValue, eid);
		if (isGroup) {
			message.setSendType(toValue);
		} else {
			message.setSendType("Single");
		}
		message.setType(i + "");
		message.setLatitude(latitude0 + "");
		message.setLongitude(longitude0 + "");

		message.setPeerAddress(toValue);
		message.setMessageDirect(ZedMessageManager.DIRECT_MSG_SEND);
		message.setTxtBody(msValue);
		message.setMmBody(bodyValue);
		message.setUnread(ZedMessageManager.ISREAD_HASREAD);
		String time = Tools.getServerTimeNowStr();
		message.setMessageTime(time);
		message.setIsTimeshow(MessageTools.getMsgShowState(time, toValue));
		message.setSendMessageStatus(ZedMessageManager.SEND_STATUS_INSEND);
		// setData writes intType only for video (1) and images (2), and it keeps its earlier value
		// for other types; it chooses which thumbnail field goes into the message.
		if (intType == 1) {
			message.setThumbnail(thumbnail);
			message.setVideoDuration(MessageParse.videoDuration);
		} else if (intType == 2) {
			message.setThumbnail(thumbnailPath);
		}
		ZedMessageManager.insert(mContext, message);
		SendReceiveHandlerThread.getInstance().sendInsertSendMessage(eid, message);
	}

	/**
	 * Location message: the coordinates and description go into mmBody as JSON, with type
	 * text/json and empty text. For example, latitude 39.9, longitude 116.4 and "Main St" give
	 * {"longitude":116.4,"latitude":39.9,"describe":"Main St"}.
	 */
	private void sendLocationMsg(String toValue, double latitude, double longitude, String bodyValue, String addressStr) {
		JSONStringer jsonString = new JSONStringer();
		try {
			jsonString.object();
			jsonString.key("longitude");
			jsonString.value(longitude);
			jsonString.key("latitude");
			jsonString.value(latitude);
			jsonString.key("describe");
			jsonString.value(addressStr);
			jsonString.endObject();
		} catch (JSONException e) {

			e.printStackTrace();
		}
		MyLog.e("gengjibin", "locationStr==" + jsonString);
		String eid = MessageTools.getSendMessageEid();

		// The message is local here and does not touch the shared message field.
		ZedMessage message = new ZedMessage(ZedMessageManager.MESSAGE_TYPE_LOCATION, eid);
		message.setPeerAddress(toValue);
		if (isGroup) {
			message.setSendType(toValue);
		} else {
			message.setSendType("Single");
		}
		message.setMessageDirect(ZedMessageManager.DIRECT_MSG_SEND);
		message.setTxtBody("");
		message.setMmBody(jsonString.toString());
		String time = Tools.getServerTimeNowStr();
		message.setMessageTime(time);
		message.setIsTimeshow(MessageTools.getMsgShowState(time, toValue));
		message.setSendMessageStatus(ZedMessageManager.SEND_STATUS_INSEND);
		message.setFileType("text/json");
		message.setFileName("");
		ZedMessageManager.insert(mContext, message);
		SendReceiveHandlerThread.getInstance().sendInsertSendMessage(eid, message);
	}

	/**
	 * Marks messages read, hides the keyboard and releases the player, then saves the draft.
	 * Non-empty text replaces the row for this address, where delete-then-insert keeps one row per
	 * address; empty text removes the row. This copy also stores count, which onDestroy's copy
	 * leaves out.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		updataUI();

		hideKeyboard();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		RecordPlayer.release();
		draft = edtInputMsg.getText().toString();
		if (draft != null && draft.length() > 0) {
			ContentValues cv = new ContentValues();
			cv.put("address", mAddress);
			cv.put("count", count);
			cv.put("body", draft);
			dbService.delete("message_draft", "address = " + quoteSql(mAddress));
			dbService.insert("message_draft", cv);
		} else {
			dbService.delete("message_draft", "address = " + quoteSql(mAddress));
		}
		Intent intent = new Intent();
		intent.setAction(MainActivity.READ_MESSAGE);
		sendBroadcast(intent);
	}

	/**
	 * Repeats the read marking and the draft save, then unregisters the observer and the receiver
	 * and closes the cursor. An unregister error is logged and ignored.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(myOberver);
		updataUI();
		draft = edtInputMsg.getText().toString();
		if (draft != null && draft.length() > 0) {
			ContentValues cv = new ContentValues();
			cv.put("address", mAddress);
			cv.put("body", draft);
			dbService.delete("message_draft", "address = " + quoteSql(mAddress));
			dbService.insert("message_draft", cv);
		} else {
			dbService.delete("message_draft", "address = " + quoteSql(mAddress));
		}
		Intent intent = new Intent();
		intent.setAction(MainActivity.READ_MESSAGE);
		sendBroadcast(intent);
		if (mFilter != null) {
			try {
				unregisterReceiver(refreshBroadcast);
			} catch (Exception e) {
				MyLog.e("MessageDialogueActivity", "unregister error");
				e.printStackTrace();
			}
		}

		if (mCursor != null) {
			this.mCursor.close();
		}
	}

	/**
	 * Parent section id of the logged-in user, used to scope the recipient search.
	 */
	private String currentUserSection() {
		return DataBaseService.getInstance().getPid(Settings.getUserName());
	}

	/**
	 * Callback from RecordButton when a recording ends. After the state and registration checks,
	 * the file is sent to mAddress with no text.
	 */
	@Override
	public void onFinishRecord(float time, String voice) {
		MyLog.e("onFinishRecord", "filePath" + voice);
		if (!StateChecker.check(this, true)) {
			return;
		}
		if (!StateChecker.checkRegister(this, true)) {
			return;
		}
		sendVoice(mAddress, voice, "");

	}

	/**
	 * Recipient number for "new" mode. The recipient watcher, a suggestion pick or a contact pick
	 * sets it, and getSendNumber reads it; it starts empty.
	 */
	private String sendNumber = "";

	private String getSendNumber() {
		return sendNumber;
	}

	private void setSendNumber(String sendNumber) {
		this.sendNumber = sendNumber;
	}

	/**
	 * Builds a new suggestion adapter for the search result and highlights mUserName, which here
	 * is the search keyword. Picking a suggestion fills the field with the member's name, or with
	 * its number when the name is empty, and stores the number as sendNumber.
	 */
	private void refreshAdapter(List<Member> member, final String mUserName) {

		MyLog.e("huangfujian", "refreshAdapter===");
		// isSelectName is cleared on every search, so the next short keyword again becomes the
		// recipient.
		isSelectName = false;
		groupMemberAdapter = new GroupMemberAdapter(context, member);
		groupMemberAdapter.searchWord = mUserName;
		listView.setAdapter(groupMemberAdapter);
		listView.setFocusable(true);
		listView.setFocusableInTouchMode(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

				String number = groupMemberAdapter.getmMember(position);
				String serName = groupMemberAdapter.getmName(position);
				MyLog.e("huangfujian", "\u901a\u8fc7\u53f7\u7801\u53d6\u540d\u79f0===" + serName);
				if (TextUtils.isEmpty(serName)) {
					edtInputMsger.setText(number);// 输入框中填写人员id
				} else {
					edtInputMsger.setText(serName);
				}
				isDelName = true;
				setSendNumber(number);
				listView.setVisibility(View.GONE);
				lsvItemsMsg.setVisibility(View.VISIBLE);
			}
		});
		groupMemberAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds the Spell fragment recursively. While isNoTeams(s1) is false, "'or pid = '" + s1 is
	 * put in front of the text so far and the walk continues with getSectionId(s1); at the end a
	 * closing quote is added if flag is non-zero. For example, A, then B, then C where C stops,
	 * gives "'or pid = 'B'or pid = 'A'". flag is a field that is not reset here.
	 */
	private void getSection(String s, String s1) {
		if (!dbService.isNoTeams(s1)) {
			String s2 = "'or pid = '" + s1;
			flag++;
			Spell = s2 + s;
			String sectionId = dbService.getSectionId(s1);
			getSection(Spell, sectionId);
		} else if (flag != 0) {
			Spell = Spell + "'";
		}
	}

	/**
	 * Walks up with getId until isNoPid is true, and stores that id in the companyId field.
	 */
	private void getCompanyId(String companyId) {
		if (!dbService.isNoPid(companyId)) {
			getCompanyId(dbService.getId(companyId));
		} else {
			this.companyId = companyId;
		}
	}

	/**
	 * Keeps the recipient field unfocusable while the panel is open. The plus button is shown
	 * whenever IM is supported, since both conditions set the same visibility.
	 */
	@Override
	protected void onResume() {
		if (more.getVisibility() == View.VISIBLE) {
			edtInputMsger.setFocusable(false);
			edtInputMsger.setFocusableInTouchMode(false);
		}
		if (!DeviceInfo.CONFIG_SUPPORT_PICTURE_UPLOAD && DeviceInfo.CONFIG_SUPPORT_IM) {
			btn_more.setVisibility(View.VISIBLE);
		}
		if (DeviceInfo.CONFIG_SUPPORT_PICTURE_UPLOAD && DeviceInfo.CONFIG_SUPPORT_IM) {
			btn_more.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	/**
	 * Holds the row views of one suggestion; the checkbox and department views are hidden once,
	 * when the row is created.
	 */
	private static class ViewHolder {
		private TextView grp_uName;
		private TextView grp_uNumber;
		private TextView grp_uDept;
		private CheckBox grp_img;
	}

	/**
	 * Adapter for the recipient suggestions; a null list counts as empty.
	 */
	public class GroupMemberAdapter extends BaseAdapter {
		private List<Member> mList;
		private Context mContext;
		private String searchWord;

		/**
		 * The first list assignment is replaced at once, so the adapter works on the caller's
		 * list, which may be null.
		 */
		public GroupMemberAdapter(Context context, List<Member> mList) {
			this.mList = new ArrayList<Member>();
			this.mContext = context;
			this.mList = mList;
			searchWord = "";
		}

		public String getmMember(int position) {
			return mList.get(position).getNumber();
		}

		public String getmName(int position) {
			return mList.get(position).getmName();
		}

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return mList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Highlights the keyword in the name, ignoring case, and in the number, matching case.
		 * Then each character of the name goes through Tools.getPinyin; the first whose result
		 * contains the lowercased keyword is highlighted instead, and the row is returned.
		 */
		@Override
		public View getView(final int position, View conView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			if (conView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.contact_member_item, null);
				holder.grp_img = (CheckBox) view.findViewById(R.id.grp_img);
				holder.grp_uName = (TextView) view.findViewById(R.id.grp_uName);
				holder.grp_uNumber = (TextView) view.findViewById(R.id.grp_uNumber);
				holder.grp_uDept = (TextView) view.findViewById(R.id.grp_uDept);
				holder.grp_img.setVisibility(View.GONE);
				holder.grp_uDept.setVisibility(View.GONE);
				view.setTag(holder);
			} else {
				view = conView;
				holder = (ViewHolder) view.getTag();
			}
			Member member = mList.get(position);
			String name = member.getmName();
			// split("") gives one string per character; any empty pieces are skipped in the loop
			// below.
			String[] nameArr = name != null ? name.split("") : new String[0];
			String number = member.getNumber();
			if (name != null && name.toLowerCase().contains(searchWord.toLowerCase())) {
				holder.grp_uName.setText(getHighLightText(name, searchWord));
			} else {
				holder.grp_uName.setText(name);
			}

			if (number != null && number.contains(searchWord)) {
				holder.grp_uNumber.setText(getHighLightText(number, searchWord));
			} else {
				holder.grp_uNumber.setText(number);
			}
			for (int i = 0; i < nameArr.length; i++) {
				if (!TextUtils.isEmpty(nameArr[i])) {
					String pyName = Tools.getPinyin(nameArr[i]);
					if (pyName != null && pyName.contains(searchWord.toLowerCase())) {
						holder.grp_uName.setText(getHighLightText(name, nameArr[i]));
						return view;
					}
				}
			}
			return view;
		}

		/**
		 * Underlines the first case-insensitive occurrence of keyword in red, keeping the
		 * original case, so "Zhang" with "HA" shows "ha" underlined. The word must occur in name;
		 * every caller checks that first.
		 */
		private CharSequence getHighLightText(String name, String keyword) {
			String lowerName = name.toLowerCase();
			int index = lowerName.indexOf(keyword.toLowerCase());
			int len = keyword.length();
			String left = name.substring(0, index);
			String center = name.substring(index, index + len);
			String right = name.substring(index + len, name.length());
			return Html.fromHtml(left + "<u><font color=#FF0000>" + center + "</font></u>" + right);
		}
	}

	/**
	 * Mode extra from the intent, read in onCreate and passed to nstanceof.
	 */
	private String type;
	/**
	 * Guards compressVideo so that the finished-compression message is sent once per run.
	 */
	private boolean isSess;
	/**
	 * When false, recipient suggestions hide the conversation list; a contact pick sets it to
	 * true.
	 */
	private boolean isVisibility = false;
	private CheckBox originalvideo;
	/**
	 * State of the original-video checkbox.
	 */
	boolean isComPrrssVideo = false;
	/**
	 * The message list, bound in init through bindToContent. Its height and weight are locked and
	 * unlocked around the panel.
	 */
	private View mContentView;
	private RelativeLayout root_layout;
	private TextView tipTextView;
	private int progressValue;
	/**
	 * Request code for the USB video activity.
	 */
	private int CAMERA_TAKE_VIDEO = 9999;

	private ImageView playBtn;
	boolean isOriginalPic = false;
	/**
	 * Set to true after a system camera shot and to false after an album pick. It decides whether
	 * every later send takes its location from the current fix or from the picture's EXIF.
	 */
	private boolean isPhotoType = false;
	/**
	 * Loaded in onStart and read for the maptype preference when the location button is pressed.
	 */
	private SharedPreferences mypre;
	/**
	 * Runs mRefresh whenever the message provider notifies a change on or under
	 * Provider.MessageColumns.CONTENT_URI. The Handler is created on the thread that constructs
	 * the activity, so onChange runs on that thread.
	 */
	ContentObserver myOberver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			MessageDialogueActivity.this.mRefresh();
			LogUtil.makeLog(TAG, "--++>>mRefresh() cccc");
		}
	};

	/**
	 * Switches to the conversation layout, closes the panel and refreshes; called when a picked
	 * attachment is about to be sent.
	 */
	private void setSuccesUI() {
		address.setVisibility(View.GONE);
		edtInputMsger.setVisibility(View.GONE);
		contactNumber.setVisibility(View.VISIBLE);
		lsvItemsMsg.setVisibility(View.VISIBLE);
		more.setVisibility(View.GONE);
		mRefresh();
	}

	/**
	 * In "new" mode keeps the recipient entry layout and hides the list; otherwise restores the
	 * conversation layout with the contact name. Either way the attachment state is cleared.
	 */
	private void setFailUI() {
		if (edtInputMsger.getVisibility() == View.VISIBLE) {
			more.setVisibility(View.GONE);
			address.setVisibility(View.VISIBLE);
			edtInputMsger.setVisibility(View.VISIBLE);
			contactNumber.setVisibility(View.GONE);
			lsvItemsMsg.setVisibility(View.GONE);
			aall.setVisibility(View.GONE);

		} else {
			address.setVisibility(View.GONE);
			edtInputMsger.setVisibility(View.GONE);
			contactNumber.setVisibility(View.VISIBLE);
			lsvItemsMsg.setVisibility(View.VISIBLE);
			more.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(mUserName))
				contactNumber.setText(mUserName);
			mRefresh();
		}

		clearPicMessage();
	}

	/**
	 * Set to true after a suggestion pick; the recipient text listeners clear it once at setup.
	 */
	private boolean isDelName = false;

	/**
	 * Kind of the last file typed by setData: 1 for video, 2 for images, and 0 until then.
	 */
	private int intType = 0;

	private ListView listView;

	/**
	 * True after a contact pick, so that a short typed keyword does not overwrite the picked
	 * number.
	 */
	private boolean isSelectName = false;

	private TextView txtMsgName;

	/**
	 * Loads the preferences here and hides the suggestions each time the screen becomes visible.
	 */
	@Override
	protected void onStart() {

		mypre = getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
		listView.setVisibility(View.GONE);
		super.onStart();
	}

	/**
	 * Toggles the attachment panel against the keyboard. This happens outside "new" mode, and in
	 * "new" mode only once a recipient is typed: the panel is closed if open, or opened at the
	 * keyboard's height, with the list height locked while the keyboard is visible. Otherwise the
	 * panel view is disabled. It also opens sp, which the keyboard height helpers need.
	 */
	public void more(View view) {
		long tmp_time = Calendar.getInstance().getTimeInMillis();
		// Same 150 ms debounce as the input field, and it shares lastClickTime, so a tap on one
		// can swallow a quick tap on the other.
		if (tmp_time - lastClickTime < MIN_CLICK_DELAY_TIME) {
			lastClickTime = tmp_time;
			return;
		}
		lastClickTime = tmp_time;
		// Outside "new" mode the list first jumps to the newest message.
		if (edtInputMsger.getVisibility() == View.GONE) {
			pulldown = false;
			mRefresh();
		}
		edtInputMsg.setVisibility(View.VISIBLE);
		recordButton.setVisibility(View.GONE);
		sp = getSharedPreferences(SHARE_PREFERENCE_NAME, MODE_PRIVATE);
		// Adjust-resize lets the window shrink for the keyboard; the lock and unlock calls below
		// keep the list from jumping while that happens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// True outside "new" mode, or when a recipient has been typed.
		if ((edtInputMsger.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(edtInputMsger.getText().toString()))
				|| edtInputMsger.getVisibility() == View.GONE) {
			// Panel already open: it is swapped back for the keyboard, with the height lock only
			// when a keyboard height is known.
			if (more.getVisibility() == View.VISIBLE) {
				if (isFirst()) {
					MyLog.e("yincang", "11111111111111111");
					hideEmotionLayout(true);
				} else {
					MyLog.e("yincang", "22222222222222");
					lockContentHeight();
					hideEmotionLayout(true);
					unlockContentHeightDelayed();
				}
			} else {
				// Keyboard showing: the list height is locked, the keyboard is replaced by a panel
				// of the same height, and the lock is released 200 ms later.
				if (isSoftInputShown()) {
					MyLog.e("yincang", "333333333");
					lockContentHeight();
					showEmotionLayout(more);
					unlockContentHeightDelayed();
				} else {
					// No saved keyboard height yet: the panel opens at its layout height, and the
					// input is made unfocusable so the keyboard does not reopen.
					if (isFirst()) {
						MyLog.e("yincang", "44444444444");
						edtInputMsg.setFocusable(false);
						edtInputMsg.setFocusableInTouchMode(false);
						more.setVisibility(View.VISIBLE);
						btnContainer1.setVisibility(View.VISIBLE);
						btnContainer2.setVisibility(View.VISIBLE);
					} else {
						MyLog.e("yincang", "5555555555555");

						showEmotionLayout(more);
					}
				}
			}
		} else {
			// With the recipient field visible but empty, the panel view is disabled and stays
			// closed.
			more.setEnabled(false);
		}
	}

	/**
	 * True until a keyboard height above 0 has been saved in sp.
	 */
	private boolean isFirst() {
		return getKeyBoardHeight() == 0;
	}

	/**
	 * After 200 ms the list gets weight 1 again, so it fills the space the panel or keyboard left.
	 */
	private void unlockContentHeightDelayed() {
		edtInputMsg.postDelayed(new Runnable() {
			@Override
			public void run() {
				((LinearLayout.LayoutParams) mContentView.getLayoutParams()).weight = 1.0F;
			}
		}, 200L);
	}

	/**
	 * The height comes from the keyboard on screen, or from the saved value when none is showing,
	 * for example 814 px. The keyboard is hidden and the panel takes that height, so the list
	 * above does not move. The input cannot take focus while the panel is open.
	 */
	private void showEmotionLayout(View v) {
		int softInputHeight = getSupportSoftInputHeight();
		if (softInputHeight == 0) {
			softInputHeight = getKeyBoardHeight();
		}
		MyLog.e("yincang", "softInputHeight=" + softInputHeight);

		hideSoftInput();

		v.getLayoutParams().height = softInputHeight;
		edtInputMsg.setFocusable(false);
		edtInputMsg.setFocusableInTouchMode(false);
		v.setVisibility(View.VISIBLE);
		btnContainer1.setVisibility(View.VISIBLE);
		btnContainer2.setVisibility(View.VISIBLE);
	}

	/**
	 * Only the true branch does anything: it closes the panel and both button rows and reopens the
	 * keyboard.
	 */
	private void hideEmotionLayout(boolean showKeyboard) {
		if (showKeyboard) {
			more.setVisibility(View.GONE);
			btnContainer1.setVisibility(View.GONE);
			btnContainer2.setVisibility(View.GONE);
			showSoftInput();
		}
	}

	public void bindToContent(View mContentView) {
		this.mContentView = mContentView;
	}

	/**
	 * Pins the list at its current pixel height with weight 0 so it cannot grow or shrink while
	 * the keyboard and the panel swap. A list not yet laid out (height 0) is left unchanged.
	 */
	private void lockContentHeight() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		if (mContentView.getHeight() != 0) {
			params.height = mContentView.getHeight();
			params.weight = 0.0F;
		}
		MyLog.e("yincang", "params.height=" + mContentView.getLayoutParams().height);
	}

	/**
	 * The field takes focus first, and the keyboard is requested in a posted runnable that runs
	 * after the focus change has been handled.
	 */
	private void showSoftInput() {
		edtInputMsg.setFocusable(true);
		edtInputMsg.setFocusableInTouchMode(true);
		edtInputMsg.requestFocus();
		edtInputMsg.post(new Runnable() {
			@Override
			public void run() {
				mInputManager.showSoftInput(edtInputMsg, 0);
			}
		});
	}

	/**
	 * Without a focused view there is no window token, so nothing is done.
	 */
	private void hideSoftInput() {
		if (getCurrentFocus() != null) {
			mInputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	private boolean isSoftInputShown() {
		return getSupportSoftInputHeight() != 0;
	}

	@Override
	public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask,
			int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
		super.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
	}

	/**
	 * Keyboard height is the root view height minus the bottom of the visible frame, less the
	 * navigation bar when one exists on API 20 and later. For example, root 2340, frame bottom
	 * 1400 and bar 126 give 814. Negative results return 0, and positive ones are saved in sp for
	 * isFirst and showEmotionLayout.
	 */
	private int getSupportSoftInputHeight() {
		Rect r = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		int screenHeight = getWindow().getDecorView().getRootView().getHeight();
		int softInputHeight = screenHeight - r.bottom;
		boolean isN = isNavigationBarExist(this);

		MyLog.e("yincang", "isN=========" + isN);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			// 存在navigationBar时减去其高度
			if (isN) {
				softInputHeight = softInputHeight - getSoftButtonsBarHeight();
			}
		}
		if (softInputHeight < 0) {

			return 0;
		}
		if (softInputHeight > 0) {
			sp.edit().putInt(SHARE_PREFERENCE_SOFT_INPUT_HEIGHT, softInputHeight).apply();
		}
		return softInputHeight;
	}

	/**
	 * Looks for a decor child whose id has the resource entry name navigationBarBackground,
	 * skipping children without an id (-1). Returns false when none is found.
	 */
	public static boolean isNavigationBarExist(@NonNull Activity activity) {
		boolean hasNavigationBar = false;
		ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
		if (vp != null) {
			for (int i = 0; i < vp.getChildCount(); i++) {
				vp.getChildAt(i).getContext().getPackageName();
				if (vp.getChildAt(i).getId() != -1 && NAVIGATION.equals(
						activity.getResources().getResourceEntryName(vp.getChildAt(i).getId()))) {
					hasNavigationBar = true;
					break;
				}
			}
		}
		return hasNavigationBar;
	}

	/**
	 * 获取NavigationBar的高度
	 */
	private int getSoftButtonsBarHeight() {
		// Bar height is the real display height minus the usable height, for example 2340 − 2214 =
		// 126; it is 0 when the two are equal.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int usableHeight = metrics.heightPixels;
		getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		int realHeight = metrics.heightPixels;
		if (realHeight > usableHeight) {
			int value = realHeight - usableHeight;
			MyLog.e("yincang", "reu=========" + value);
			return Integer.parseInt(String.valueOf(value));
		} else {
			return 0;
		}
	}

	/**
	 * Saved keyboard height in pixels, 0 before any measurement; more() must have opened sp first.
	 */
	public int getKeyBoardHeight() {
		return sp.getInt(SHARE_PREFERENCE_SOFT_INPUT_HEIGHT, 0);
	}

	/**
	 * Hides the keyboard unless the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * A random UUID with the dashes removed, giving 32 hex characters.
	 */
	public String getE_id() {
		return UUID.randomUUID().toString().trim().replaceAll("-", "");

	}

	/**
	 * Prepares the capture path and starts the camera. The file is named from characters 3 to 11
	 * of a fresh id; for example, an id starting "0123456789ab" gives "3456789ab.jpg" in the
	 * picture folder. The path goes into the static imageFilePathOriginal so onActivityResult can
	 * find the photo, and the missing-storage toast does not stop the capture.
	 */
	public void selectPicFromCamera() {
		if (!isSDCard()) {
			Toast.makeText(mContext, getResources().getString(R.string.sd_notify), Toast.LENGTH_SHORT).show();
		}
		MyLog.e("huangfujian", "---\u62cd\u7167\u5b58\u50a8\u8def\u5f84------" + MessageTools.getPicPath());
		File file = new File(MessageTools.getPicPath());
		if (!file.exists()) {
			file.mkdirs();
		}
		E_id = getE_id();
		String strUuid = E_id.substring(3, 12);
		imageFilePathOriginal = file + "/" + strUuid + ".jpg";

		imageFile = new File(imageFilePathOriginal);
		// On one device model with Contants.isUsb set, the USB camera activity is used and returns
		// with REQUEST_CODE_CAMERA1; otherwise the system camera writes to imageFileUriOriginal.
		if (Contants.isUsb && Build.MODEL.equalsIgnoreCase("conquest-S8")) {

			MyLog.e("huangfujian", "==========\u5916\u63a5\u6444\u50cf\u5934============");
			Intent uvc_camera_intent = new Intent(MessageDialogueActivity.this, UVCPhotoMainActivity.class);
			startActivityForResult(uvc_camera_intent, REQUEST_CODE_CAMERA1);

		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// From API 24 the camera gets a content URI from FileProvider under this app's
			// authority; earlier versions get a file URI.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				imageFileUriOriginal = FileProvider.getUriForFile(SipUAApp.mContext, "com.ralrebex.sipua.provider", imageFile);
			} else {
				imageFileUriOriginal = Uri.fromFile(imageFile);
			}

			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUriOriginal);
			((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_CAMERA);
		}

	}

	/**
	 * True only when external storage is mounted.
	 */
	private boolean isSDCard() {
		String mSdcardSatete = null;
		mSdcardSatete = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(mSdcardSatete)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Starts cls for a result with request code 0, which onActivityResult treats as a contact pick
	 * when data comes back.
	 */
	public void startIntent(Class<?> cls) {
		Intent it = new Intent(this, cls);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(it, 0);

	}

	/**
	 * Handles every picker and camera result. Camera, recorded-video and file results are tested
	 * first by request code; the RESULT_OK switch then handles map, album and voice results; last,
	 * request code 0 with data is a contact pick. The soft input mode is first set back to
	 * adjust-resize.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The USB camera result is processed whatever the resultCode: the photo is compressed and,
		// if the file exists, sent with the current fix.
		if (requestCode == REQUEST_CODE_CAMERA1) {
			setSuccesUI();
			MyLog.e("gengjibin", "imageFilePathOriginal = " + imageFilePathOriginal);
			MyLog.e("huangfujian", "REQUEST_CODE_CAMERA\uff1a" + imageFilePathOriginal);
			Bitmap bitComp = createCompressPath();
			// The photo is sent only when the captured file exists, but sending is re-enabled in
			// either case.
			if (imageFilePathOriginal != null && new File(imageFilePathOriginal).exists()) {
				double latitude0 = GpsTools.getX(GpsTools.GetGPSX(SipUAApp.getLastLatitude()));
				double longitude0 = GpsTools.getY(GpsTools.GetGPSY(SipUAApp.getLastLongitude()));
				int itcg = getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE).getInt("maptype", 0);
				itcg = itcg == 0 || itcg == 1 ? 1 : itcg;
				sendPictureBit(toValue, "", imageFilePathCompress, itcg, longitude0, latitude0, bitComp);
			}
			enableSendButton();
		}
		// In these checks, -1 is RESULT_OK and 0 is RESULT_CANCELED.
		if (requestCode == REQUEST_CODE_CAMERA) {
			if (resultCode == -1) {
				// isPhotoType set to true makes this send, and later ones, use the converted
				// current fix, so the EXIF branch below is not taken here.
				isPhotoType = true;
				setSuccesUI();
				MyLog.e("gengjibin", "imageFilePathOriginal = " + imageFilePathOriginal);
				MyLog.e("huangfujian", "REQUEST_CODE_CAMERA\uff1a" + imageFilePathOriginal);
				imageFilePathOriginalNew = imageFilePathOriginal;

				Bitmap bitComp = createCompressPath();
				double latitude0 = SipUAApp.getLastLatitude();
				double longitude0 = SipUAApp.getLastLongitude();

				int x = GpsTools.GetGPSX(latitude0);
				int y = GpsTools.GetGPSY(longitude0);

				Zed3Log.debug("tackpicture", "before latitude = " + latitude0 + " , longitude = " + longitude0);
				if (isPhotoType) {
					latitude0 = GpsTools.getX(x);
					longitude0 = GpsTools.getY(y);
				} else {

					if (imageFilePathOriginal != null) {
						latitude0 = 0.0;
						try {
							String saveExif = saveExif(imageFilePathOriginal);

							String[] sexif = saveExif.split(";");
							latitude0 = Double.parseDouble(sexif[0]);
							longitude0 = Double.parseDouble(sexif[1]);
						} catch (Exception e) {
							e.printStackTrace();
							longitude0 = 0.0;
						}

					}
				}
				SharedPreferences preMapSet = this.getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
				int itcg = preMapSet.getInt("maptype", 0);
				itcg = itcg == 0 || itcg == 1 ? 1 : itcg;

				sendPictureBit(toValue, "", imageFilePathCompress, itcg, longitude0, latitude0, bitComp);
				enableSendButton();
			} else if (resultCode == 0) {

				// On cancel, the path saved from the previous shot is put back into
				// imageFilePathOriginal.
				imageFilePathOriginal = imageFilePathOriginalNew;

			}
		} else if (requestCode == RESULT_CAPTURE_VIDEO_SOUND) {
			if (resultCode == -1) {
				setSuccesUI();
				// Each recorded clip in ShootActivity.Pathlist is checked: a zero or missing
				// duration shows a toast, empties the list and stops. A clip that was already sent
				// with a compressed copy reuses that copy; otherwise compressVideo runs in the
				// background and sends when done.
				if (ShootActivity.Pathlist != null && ShootActivity.Pathlist.size() > 0) {
					for (int i = 0; i < ShootActivity.Pathlist.size(); i++) {

						filPath = ShootActivity.Pathlist.get(i);

						MessageParse messag = new MessageParse(mContext, null, null);
						Path = ShootActivity.Pathlist.get(i);

						String pressPath = getPressPath(filPath);
						String videoDuration = MessageTools.getVideoDuration(filPath);
						int duration = messag.getDuration(Path);
						if (duration == 0) {
							Toast.makeText(context, getResources().getString(R.string.msg_too_short), Toast.LENGTH_SHORT).show();
							ShootActivity.Pathlist.clear();
							return;
						}
						filePath = ShootActivity.Pathlist.get(i);
						if (videoDuration == null) {
							Toast.makeText(context, getResources().getString(R.string.msg_too_short), Toast.LENGTH_SHORT).show();
							ShootActivity.Pathlist.clear();
							return;
						}
						CompressProgress();
						// The progress dialog opens first and is closed at once when a stored
						// compressed copy can be reused.
						if (pressPath != null && new File(pressPath).exists()) {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							if (!StateChecker.check(this, true)) {
								return;
							}
							sendVideo(toValue, filPath, "", pressPath);
						} else {
							compressVideo(toValue, filPath, "");
						}

					}

				}

			}
		} else if (requestCode == FILE_SELECT_CODE) {
			// The MIME type that getExtension gives for the picked file chooses the send path. The
			// six audio types go to sendVoice with mAddress; video/mpeg4 goes to compression or
			// reuse; gif, jpg and png are compressed and sent with sendPictureBit; anything else
			// goes to sendFile.
			if (resultCode == Activity.RESULT_OK) {
				clearPicMessage();
				setSuccesUI();
				// Get the Uri of the selected file
				Uri uri = data.getData();
				if (uri == null) {
					return;
				}
				MyLog.e("gengjibin", "\u6587\u4ef6uri==" + uri);
				// The content URI is turned into a file path before the MIME type and size checks,
				// since both work on paths.
				String path = GetFilePathFromUri.getFileAbsolutePath(this, uri);
				MyLog.e("gengjibin", "\u6587\u4ef6path==" + path);

				String extension = getExtension(path);
				if ("audio/3gpp".equals(extension)) {
					voicepath = path;
					sendVoice(mAddress, voicepath, "");
					enableSendButton();
				} else if ("audio/amr".equals(extension)) {
					voicepath = path;
					sendVoice(mAddress, voicepath, "");
					enableSendButton();
				} else if ("audio/m4r".equals(extension)) {
					voicepath = path;
					sendVoice(mAddress, voicepath, "");
					enableSendButton();
				} else if ("audio/midi".equals(extension)) {
					voicepath = path;
					sendVoice(mAddress, voicepath, "");
					enableSendButton();
				} else if ("audio/mp3".equals(extension)) {
					voicepath = path;
					sendVoice(mAddress, voicepath, "");
					enableSendButton();
				} else if ("audio/aac".equals(extension)) {
					voicepath = path;
					sendVoice(mAddress, voicepath, "");
					enableSendButton();
				} else if ("video/mpeg4".equals(extension)) {
					filPath = path;

					String pressPath = getPressPath(filPath);

					CompressProgress();
					if (pressPath != null && new File(pressPath).exists()) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						if (!StateChecker.check(this, true)) {
							return;
						}
						sendVideo(toValue, filPath, "", pressPath);
					} else {
						compressVideo(toValue, filPath, "");
					}
				} else if ("image/gif".equals(extension)
						|| "image/jpg".equals(extension)
						|| "image/png".equals(extension)) {
					// The picked image becomes imageFilePathOriginal before compression, because
					// createPhotoCompressPath saves under that field's name.
					imageFilePathOriginal = path;
					Bitmap bitComp = createPhotoCompressPath(imageFilePathOriginal);
					double latitude0 = SipUAApp.getLastLatitude();
					double longitude0 = SipUAApp.getLastLongitude();

					int x = GpsTools.GetGPSX(latitude0);
					int y = GpsTools.GetGPSY(longitude0);

					Zed3Log.debug("tackpicture", "before latitude = " + latitude0 + " , longitude = " + longitude0);
					if (isPhotoType) {
						latitude0 = GpsTools.getX(x);
						longitude0 = GpsTools.getY(y);
					} else {

						if (imageFilePathOriginal != null) {
							latitude0 = 0.0;
							try {
								String saveExif = saveExif(imageFilePathOriginal);

								String[] sexif = saveExif.split(";");
								latitude0 = Double.parseDouble(sexif[0]);
								longitude0 = Double.parseDouble(sexif[1]);
							} catch (Exception e) {
								e.printStackTrace();
								longitude0 = 0.0;
							}

						}
					}
					SharedPreferences preMapSet = this.getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
					int itcg = preMapSet.getInt("maptype", 0);
					itcg = itcg == 0 || itcg == 1 ? 1 : itcg;

					sendPictureBit(toValue, "", imageFilePathCompress, itcg, longitude0, latitude0, bitComp);
				} else {
					// Any other file keeps the same location choice and is sent by sendFile as a
					// plain file.
					filePath = path;
					double latitude0 = SipUAApp.getLastLatitude();
					double longitude0 = SipUAApp.getLastLongitude();

					int x = GpsTools.GetGPSX(latitude0);
					int y = GpsTools.GetGPSY(longitude0);

					Zed3Log.debug("tackpicture", "before latitude = " + latitude0 + " , longitude = " + longitude0);
					if (isPhotoType) {
						latitude0 = GpsTools.getX(x);
						longitude0 = GpsTools.getY(y);
					} else {

						if (imageFilePathOriginal != null) {
							latitude0 = 0.0;
							try {
								String saveExif = saveExif(imageFilePathOriginal);

								String[] sexif = saveExif.split(";");
								latitude0 = Double.parseDouble(sexif[0]);
								longitude0 = Double.parseDouble(sexif[1]);
							} catch (Exception e) {
								e.printStackTrace();
								longitude0 = 0.0;
							}

						}
					}
					SharedPreferences preMapSet = this.getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
					int itcg = preMapSet.getInt("maptype", 0);
					itcg = itcg == 0 || itcg == 1 ? 1 : itcg;

					sendFile(toValue, filePath, "", itcg, longitude0, latitude0);
				}

			}
		}

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Map result: latitude and longitude default to 0.0 when missing, and an empty or
			// missing address is sent as an empty description.
			case REQUEST_CODE_MAP: {
				setSuccesUI();
				aall.setVisibility(View.GONE);
				clearPicMessage();
				double re_latitude = data.getDoubleExtra("latitude", 0.0);// 维度
				double re_longitude = data.getDoubleExtra("longitude", 0.0);// 经度
				String addressStr = data.getStringExtra("address");

				if (addressStr == null || addressStr.equals("")) {
					sendLocationMsg(toValue, re_latitude, re_longitude, "", "");
				} else {
					sendLocationMsg(toValue, re_latitude, re_longitude, "", addressStr);
				}
				break;
			}
			// Album result: the location is chosen while isPhotoType still holds its old value,
			// and the flag is cleared only after that. Only the first image in
			// Bimp.tempSelectBitmap is sent, since the loop runs for i = 0 alone; an empty
			// selection hides the preview.
			case REQUEST_CODE_PICTURE: {
				double latitude0 = SipUAApp.getLastLatitude();
				double longitude0 = SipUAApp.getLastLongitude();

				int x = GpsTools.GetGPSX(latitude0);
				int y = GpsTools.GetGPSY(longitude0);

				Zed3Log.debug("tackpicture", "before latitude = " + latitude0 + " , longitude = " + longitude0);
				if (isPhotoType) {
					latitude0 = GpsTools.getX(x);
					longitude0 = GpsTools.getY(y);
				} else {

					if (imageFilePathOriginal != null) {
						latitude0 = 0.0;
						try {
							String saveExif = saveExif(imageFilePathOriginal);

							String[] sexif = saveExif.split(";");
							latitude0 = Double.parseDouble(sexif[0]);
							longitude0 = Double.parseDouble(sexif[1]);
						} catch (Exception e) {
							e.printStackTrace();
							longitude0 = 0.0;
						}

					}
				}
				SharedPreferences preMapSet = this.getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
				int itcg = preMapSet.getInt("maptype", 0);
				itcg = itcg == 0 || itcg == 1 ? 1 : itcg;

				isPhotoType = false;

				setUI();
				clearPicMessage();
				if (Bimp.tempSelectBitmap.size() > 0) {
					MyLog.e("time", "\u56fe\u7247\u83b7\u53d6\u5230\u65f6\u95f4" + System.currentTimeMillis());
					for (int i = 0; i < 1; i++) {
						imageFilePathOriginal = Bimp.tempSelectBitmap.get(i).getImagePath();
						Bitmap bitComp = createPhotoCompressPath(imageFilePathOriginal);
						MyLog.e(TAG, "imageFilePathCompress = " + imageFilePathCompress);
						MyLog.e(TAG, "imageFilePathOriginal = " + imageFilePathOriginal);
						imageFilePathOriginalNew = imageFilePathOriginal;
						sendPictureBit(toValue, "", imageFilePathCompress, itcg, longitude0, latitude0, bitComp);
						Log.i("lihuruiimage", imageFilePathOriginal + bitComp);
						MyLog.e("chooseImage", "image = " + imageFilePathOriginal);
					}

				} else {
					aall.setVisibility(View.GONE);
					clearPicMessage();
				}
				break;
			}
			case REQUEST_CODE_VIDEO: {
				clearPicMessage();
				setUI();
				// Video album result: again only the first selected item is used, reusing a stored
				// compressed copy when one exists.
				if (Bimp.tempSelectBitmap.size() > 0) {
					for (int i = 0; i < 1; i++) {
						filPath = Bimp.tempSelectBitmap.get(i).getImagePath();

						String pressPath = getPressPath(filPath);
						CompressProgress();
						if (pressPath != null && new File(pressPath).exists()) {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							if (!StateChecker.check(this, true)) {
								return;
							}
							sendVideo(toValue, filPath, "", pressPath);
						} else {
							compressVideo(toValue, filPath, "");
						}
						MyLog.e("gengjibin", "video = " + filPath);
					}

				} else {
					aall.setVisibility(View.GONE);
					clearPicMessage();
				}
				break;
			}
			// A voice result only stores the returned path; nothing is sent here.
			case REQUEST_CODE_VOICE: {
				clearPicMessage();
				setUI();
				voicepath = data.getStringExtra("voicepath");
				break;
			}
			}
		}
		// Contact pick: when a name is known it is shown in the recipient field and sendNumber is
		// set to the number; otherwise the number itself is shown and sendNumber is left to the
		// recipient watcher. isVisibility and isSelectName are set first, so the watcher keeps the
		// list visible and does not overwrite the number.
		if (requestCode == 0 && data != null) {
			String userNum = data.getStringExtra("address");
			MyLog.e("gengjibin", "userNum==" + userNum);

			String userName = "";

			lsvItemsMsg.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			isVisibility = true;
			isSelectName = true;
			if (!TextUtils.isEmpty(userNum)) {
				if (ContactUtil.getUserName(userNum) != null) {

					userName = ContactUtil.getUserName(userNum);
					MyLog.e("huangfujian", "\u901a\u8fc7\u53f7\u7801\u53d6\u53f7\u7801===" + userName);
					setSendNumber(userNum);
				}
			}
			if (TextUtils.isEmpty(userName)) {
				edtInputMsger.setText(userNum);// 输入框中填写人员id
			} else {
				edtInputMsger.setText(userName);
			}
			// Focus moves from the recipient field to the message input.
			edtInputMsger.setFocusable(false);
			edtInputMsger.setFocusableInTouchMode(false);
			edtInputMsg.setFocusable(true);
			edtInputMsg.setFocusableInTouchMode(true);

		}

	}

	/**
	 * Switches to the conversation layout without closing the panel, then calls mRefresh.
	 */
	private void setUI() {
		address.setVisibility(View.GONE);
		edtInputMsger.setVisibility(View.GONE);
		contactNumber.setVisibility(View.VISIBLE);
		lsvItemsMsg.setVisibility(View.VISIBLE);
		mRefresh();
	}

	/**
	 * Starts an activity for the sound recorder action with RESULT_CAPTURE_RECORDER_SOUND as
	 * request code.
	 */
	private void soundRecorderMethod() {
		Intent intentRecord = new Intent("android.provider.MediaStore.RECORD_SOUND");
		startActivityForResult(intentRecord, RESULT_CAPTURE_RECORDER_SOUND);
	}

	private void soundVideoMethod() {
		Intent intentVideo = new Intent("android.media.action.VIDEO_CAPTURE");
		// EXTRA_DURATION_LIMIT is in seconds, so recording stops at 60 s.
		intentVideo.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60); // 限定录制时间
		startActivityForResult(intentVideo, RESULT_CAPTURE_VIDEO_SOUND);
	}

	/**
	 * Minimum gap in milliseconds between accepted taps on the input field and the more button.
	 */
	private static final int MIN_CLICK_DELAY_TIME = 150;

	/**
	 * 启用发送按钮
	 */
	void enableSendButton() {
		// The flag is what gates onClick; the colour only shows the state.
		IsSendButtonEnabled = true;
		sendButton.setTextColor(getResources().getColor(R.color.tab_wihte));
	}

	/***
	 * 禁用发送按钮
	 */
	void disableSendButton() {
		IsSendButtonEnabled = false;
		sendButton.setTextColor(getResources().getColor(R.color.disable_color));
	}

	/**
	 * 获取发送按钮的状态
	 */
	boolean IsSendButtonEnabled() {
		return IsSendButtonEnabled;
	}

	/**
	 * Records the original-picture choice in isOriginalPic and shows the size of either the
	 * original or the compressed picture. formatFileSize also updates imageSizes and videoSize.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		MyLog.e("huangfujian", "\u8c03\u7528onCheckedChanged" + imageFilePathOriginal);

		isOriginalPic = isChecked;

		int isbrigeds = isChecked ? R.drawable.select_on : R.drawable.select_off;
		cb_original.setButtonDrawable(isbrigeds);
		try {
			if (isOriginalPic) {

				MyLog.e("huangfujian", "\u9009\u4e2donCheckedChanged" + imageFilePathOriginal);

				imageSize.setText(String.valueOf(formatFileSize(new File(imageFilePathOriginal))));
			} else {

				MyLog.e("huangfujian", "\u672a\u9009\u4e2donCheckedChanged" + imageFilePathCompress);

				imageSize.setText(String.valueOf(formatFileSize(new File(imageFilePathCompress))));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Attachment predicates: a picture needs both the original and the compressed path, while
	 * video, voice and file each need their own path. clearPicMessage clears them all.
	 */
	boolean isPicMessage() {
		return imageFilePathOriginal != null && imageFilePathCompress != null;
	}

	boolean isVidMessage() {
		return filPath != null;
	}

	boolean isVoMessage() {
		return voicepath != null;
	}

	boolean isFileMessage() {
		return filePath != null;
	}

	/**
	 * Clears every pending attachment path. Sending is disabled only when the recipient field has
	 * no text.
	 */
	void clearPicMessage() {

		MyLog.e("huangfujian", "\u8c03\u7528clearPicMessage()" + imageFilePathOriginal);

		imageFilePathOriginal = null;

		MyLog.e("huangfujian", "\u6e05\u9664clearPicMessage()" + imageFilePathOriginal);


		imageFilePathCompress = null;
		filPath = null;
		voicepath = null;
		filePath = null;

		if (TextUtils.isEmpty(edtInputMsger.getText())) {
			disableSendButton();
		}
	}

	/**
	 * Compresses the photo in imageFilePathOriginal and returns the bitmap. The output is named
	 * after the original's MD5 in the picture folder, so the same photo is compressed only once.
	 * If that file exists, it is decoded and returned without touching EXIF; otherwise the image
	 * is scaled with MAX_RECT and saved, and the current location is written into the original and
	 * then the compressed file. An empty path returns null.
	 */
	Bitmap createCompressPath() {

		Bitmap bitCom = null;
		String md5File = "";
		if (!TextUtils.isEmpty(imageFilePathOriginal)) {
			File fileOri = new File(imageFilePathOriginal);
			md5File = MessageTools.getFileMD5(fileOri);
			if (!TextUtils.isEmpty(md5File)) {
				try {
					File fileComp = new File(MessageTools.getPicPath(), md5File + ".jpg");

					imageFilePathCompress = fileComp.getAbsolutePath();
				} catch (Exception e) {
					e.printStackTrace();
					imageFilePathCompress = "";
				}

				// Cache hit: for example, sending the same photo a second time finds <md5>.jpg and
				// skips both compression and EXIF writing.
				if (!TextUtils.isEmpty(imageFilePathCompress) && new File(imageFilePathCompress).exists()) {
					MyLog.e("h_0406", "createCompressPath + !imageFilePathCompress exists [" + imageFilePathCompress
							+ "]" + Thread.currentThread());
					return BitmapFactory.decodeFile(imageFilePathCompress);
				}
				MyLog.e("time", "\u56fe\u7247\u538b\u7f29\u5f00\u59cb\u65f6\u95f41" + System.currentTimeMillis());
				bitCom = MessageTools.getCompressBitmapFromOrigalPath(imageFilePathOriginal, MAX_RECT);
				MyLog.e("time", "\u56fe\u7247\u538b\u7f29\u7ed3\u675f\u65f6\u95f41" + System.currentTimeMillis());
				imageFilePathCompress = Tools.saveCompressFile(imageFilePathOriginal, bitCom);
				MyLog.e("h_0406", "createCompressPath + compress save finished![" + imageFilePathCompress + "] "
						+ Thread.currentThread());
				// The original is tagged first, then the copy, which also receives the original's
				// date.
				WriteGPS(imageFilePathOriginal, null);
				WriteGPS(imageFilePathOriginal, imageFilePathCompress);
				MyLog.e("time", "\u56fe\u7247\u8def\u5f84\u83b7\u53d6\u65f6\u95f41" + System.currentTimeMillis());
			} else {
				// When no MD5 could be computed, the image is compressed without a cache lookup.
				MyLog.e("time", "\u56fe\u7247\u538b\u7f29\u5f00\u59cb\u65f6\u95f42" + System.currentTimeMillis());
				bitCom = MessageTools.getCompressBitmapFromOrigalPath(imageFilePathOriginal, MAX_RECT);
				MyLog.e("time", "\u56fe\u7247\u538b\u7f29\u7ed3\u675f\u65f6\u95f42" + System.currentTimeMillis());
				imageFilePathCompress = Tools.saveCompressFile(imageFilePathOriginal, bitCom);
				WriteGPS(imageFilePathOriginal, null);
				WriteGPS(imageFilePathOriginal, imageFilePathCompress);
				try {
					MyLog.e("time", "\u56fe\u7247\u538b\u7f29\u7ed3\u675f\u65f6\u95f4666" + System.currentTimeMillis());
				} catch (Exception e) {
					e.printStackTrace();
				}
				MyLog.e("time", "\u56fe\u7247\u8def\u5f84\u83b7\u53d6\u65f6\u95f42" + System.currentTimeMillis());
			}
		}
		return bitCom;
	}

	/**
	 * Same MD5 cache, used for a picked picture, but a new copy gets the original's EXIF through
	 * AttributeCopy instead of the current location. Tools.saveCompressFile is given the
	 * imageFilePathOriginal field, so callers set that field to originPath before calling.
	 */
	Bitmap createPhotoCompressPath(String originPath) {
		Bitmap bitCom = null;
		String md5File = "";

		// 先按图片MD5值查找已压缩的图片
		if (!TextUtils.isEmpty(originPath)) {
			File fileOri = new File(originPath);
			md5File = MessageTools.getFileMD5(fileOri);
			if (!TextUtils.isEmpty(md5File)) {
				try {
					File fileComp = new File(MessageTools.getPicPath(), md5File + ".jpg");

					imageFilePathCompress = fileComp.getAbsolutePath();
				} catch (Exception e) {
					e.printStackTrace();
					imageFilePathCompress = "";
				}
				if (!TextUtils.isEmpty(imageFilePathCompress) && new File(imageFilePathCompress).exists()) {
					bitCom = BitmapFactory.decodeFile(imageFilePathCompress);
					return bitCom;
				}
				MyLog.e("time", "\u56fe\u7247\u538b\u7f29\u5f00\u59cb\u65f6\u95f41" + System.currentTimeMillis());
				bitCom = MessageTools.getCompressBitmapFromOrigalPath(originPath, MAX_RECT);
				MyLog.e("time", "\u56fe\u7247\u538b\u7f29\u7ed3\u675f\u65f6\u95f41" + System.currentTimeMillis());
				imageFilePathCompress = Tools.saveCompressFile(imageFilePathOriginal, bitCom);
				AttributeCopy(imageFilePathCompress, originPath);
			} else {
				MyLog.e("time", "\u56fe\u7247\u538b\u7f29\u5f00\u59cb\u65f6\u95f42" + System.currentTimeMillis());
				bitCom = MessageTools.getCompressBitmapFromOrigalPath(originPath, MAX_RECT);
				MyLog.e("time", "\u56fe\u7247\u538b\u7f29\u7ed3\u675f\u65f6\u95f42" + System.currentTimeMillis());
				imageFilePathCompress = Tools.saveCompressFile(imageFilePathOriginal, bitCom);
				AttributeCopy(imageFilePathCompress, originPath);
			}

		}
		return bitCom;
	}

	/**
	 * Longest-side limit passed to MessageTools.getCompressBitmapFromOrigalPath.
	 */
	private static final int MAX_RECT = 2000;

	/**
	 * Formats a length with two decimals in B, KB, MB or GB using steps of 1024; for example, 1536
	 * gives "1.50KB" and 500 gives "500.00B". A missing or empty file gives "0B". As a side
	 * effect, length, imageSizes and videoSize all receive the byte count.
	 */
	String formatFileSize(File file) throws IOException {

		String fileSize = "";
		length = getFileLength(file);
		MyLog.e("h_0406", "formatFileSize + enter = length = " + length + "[] " + Thread.currentThread());
		if (length == 0) {
			MyLog.e("h_0406", "formatFileSize" + file.getAbsolutePath());
		}
		imageSizes = videoSize = length;
		MyLog.e(TAG, "videoSize=" + videoSize);
		DecimalFormat df = new DecimalFormat("#.00");
		if (length == 0) {
			fileSize = "0B";
			return fileSize;
		}

		if (length < 1024) {
			fileSize = df.format((double) length) + "B";
		} else if (length < 1048576) {
			fileSize = df.format((double) length / 1024) + "KB";
		} else if (length < 1073741824) {
			fileSize = df.format((double) length / 1048576) + "MB";
		} else {
			fileSize = df.format((double) length / 1073741824) + "GB";
		}
		MyLog.e("h_0406", "formatFileSize + fileSize = " + fileSize + "[] " + Thread.currentThread());
		return fileSize;
	}

	/**
	 * 获取文件大小，文件不存在时返回0
	 */
	long getFileLength(File f) throws IOException {

		// Waits 100 ms on a few listed device models and 50 ms on others before reading the
		// length, on the caller's thread; a missing file gives 0.
		long length = 0;
		if (f.exists()) {
			MyLog.e("h_0406", "exits" + f.getAbsolutePath());
			if (Build.MODEL.equalsIgnoreCase("Z501") || Build.MODEL.equalsIgnoreCase("VT66")
					|| Build.MODEL.equalsIgnoreCase("Z66") || Build.MODEL.equalsIgnoreCase("F101-GQT")
					|| Build.MODEL.equalsIgnoreCase("F101")) {
				SystemClock.sleep(100);
			} else {
				SystemClock.sleep(50);
			}
			length = f.length();

		} else {
			MyLog.e("h_0406", " not  exits" + f.getAbsolutePath());
		}
		return length;
	}

	/**
	 * The shared message under construction. setData creates it and the send methods then set its
	 * fields, so nothing else may replace it between those calls.
	 */
	private ZedMessage message;

	/**
	 * Creates message from the file's MIME type: audio types give a voice message, video/mpeg4 a
	 * video, gif, jpg and png an image, and anything else a file. The provisional names built from
	 * characters 3 to 11 of eid are replaced at the end by the last path segment. For example,
	 * "/a/clip.mp4" gives a video message named "clip.mp4" and sets intType to 1.
	 */
	public void setData(String filePath, String eid) {

		String extension = getExtension(filePath);

		if ("audio/3gpp".equals(extension)) {
			message = new ZedMessage(ZedMessageManager.MESSAGE_TYPE_VOICE, eid);
			message.setFileName(eid.substring(3, 12) + ".3gpp");
		} else if ("audio/amr".equals(extension)) {
			message = new ZedMessage(ZedMessageManager.MESSAGE_TYPE_VOICE, eid);
			message.setFileName(eid.substring(3, 12) + ".amr");
		} else if ("audio/m4r".equals(extension)) {
			message = new ZedMessage(ZedMessageManager.MESSAGE_TYPE_VOICE, eid);
			message.setFileName(eid.substring(3, 12) + ".m4r");
		} else if ("audio/midi".equals(extension)) {
			message = new ZedMessage(ZedMessageManager.MESSAGE_TYPE_VOICE, eid);
			message.setFileName(eid.substring(3, 12) + ".midi");
		} else if ("audio/mp3".equals(extension)) {
			message = new ZedMessage(ZedMessageManager.MESSAGE_TYPE_VOICE, eid);
			message.setFileName(eid.substring(3, 12) + ".mp3");
		} else if ("audio/aac".equals(extension)) {
			message = new ZedMessage(ZedMessageManager.MESSAGE_TYPE_VOICE, eid);
			message.setFileName(eid.substring(3, 12) + ".mp3");
		} else if ("video/mpeg4".equals(extension)) {
			intType = 1;
			message = new ZedMessage(ZedMessageManager.MESSAGE_TYPE_VIDEO, eid);
			message.setFileName(eid.substring(3, 12) + ".mp4");
			message.setFileType("video/mpeg4");
		} else if ("image/gif".equals(extension)) {
			intType = 2;
			message = new ZedMessage(ZedMessageManager.MESSAGE_TYPE_IMAGE, eid);
			message.setFileName(eid.substring(3, 12) + ".gif");
		} else if ("image/jpg".equals(extension)) {
			intType = 2;
			message = new ZedMessage(ZedMessageManager.MESSAGE_TYPE_IMAGE, eid);
			message.setFileName(eid.substring(3, 12) + ".jpg");
		} else if ("image/png".equals(extension)) {
			intType = 2;
			message = new ZedMessage(ZedMessageManager.MESSAGE_TYPE_IMAGE, eid);
			message.setFileName(eid.substring(3, 12) + ".png");
		} else {
			message = new ZedMessage(ZedMessageManager.MESSAGE_TYPE_FILE, eid);
			message.setFileType("application/octet-stream");
		}

		// The MIME type is kept only when FileType recognises it as audio, image or video;
		// anything else is application/octet-stream.
		if (FileType.isAudio(extension) || FileType.isImage(extension) || FileType.isVideo(extension)) {
			message.setFileType(extension);
		} else {
			message.setFileType("application/octet-stream");
		}

		// getFileName returns null for a path that has no '/'.
		String fileName = getFileName(filePath);
		message.setFileName(fileName);
	}

	/**
	 * Returns a MIME type, not a suffix: the text after the last dot is lowercased and mapped by
	 * getMimeType. For example, "IMG.JPG" gives "image/jpg".
	 */
	private String getExtension(String filePath) {
		final int idxDot = filePath.lastIndexOf(".");
		String extension = "";
		// With no dot, or a dot only at index 0, the suffix stays empty.
		if (idxDot > 0) {
			extension = filePath.substring(idxDot + 1);
		}
		return getMimeType(extension.toLowerCase());
	}

	/**
	 * "3gp" and "mp4" map to video/mpeg4, "3gpp" to audio/3gpp, and "mp3" and "aac" to their audio
	 * types. Everything else goes to Android's MimeTypeMap, and image/jpeg is renamed image/jpg so
	 * it matches setData's checks.
	 */
	private String getMimeType(String extension) {
		if (!TextUtils.isEmpty(extension) && (extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("mp4"))) {
			return "video/mpeg4";
		}
		if (!TextUtils.isEmpty(extension) && extension.equalsIgnoreCase("3gpp")) {
			return "audio/3gpp";
		}

		if (!TextUtils.isEmpty(extension) && extension.equalsIgnoreCase("mp3")) {
			return "audio/mp3";
		}

		if (!TextUtils.isEmpty(extension) && extension.equalsIgnoreCase("aac")) {
			return "audio/aac";
		}
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		if (!TextUtils.isEmpty(mime) && mime.equals("image/jpeg")) {
			return "image/jpg";
		}
		return mime;
	}

	/**
	 * Text after the last '/', for example "/sdcard/a.txt" gives "a.txt"; null when there is no
	 * '/'.
	 */
	public String getFileName(String filePath) {
		String fileName = null;
		final int idxSep = filePath.lastIndexOf("/");
		if (idxSep != -1) {
			fileName = filePath.substring(idxSep + 1);
		}
		return fileName;
	}

	/**
	 * Opens a chooser for any openable content; the result arrives as FILE_SELECT_CODE, and a
	 * toast is shown when no app can handle it.
	 */
	private void showFileChooser() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		try {
			startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.sent_file)),
					FILE_SELECT_CODE);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(SipUAApp.mContext, getResources().getString(R.string.manager),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Byte length of the file, or -1 when it is missing.
	 */
	public long getFileSize(String paht) {
		File file = new File(paht);
		if (!file.exists()) {
			return -1;
		}
		return file.length();
	}

	/**
	 * Reads the size, stores it as an int in voiceSize and fileSize, and formats it. A missing
	 * file reaches FormetFileSize as -1, which is below 1024 and prints "-1.00B".
	 */
	public String getAutoFileOrFilesSize(String filePath) {
		File file = new File(filePath);
		long size = 0;
		try {
			size = getFileSize(file.toString());
			voiceSize = (int) size;
			fileSize = (int) size;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("\u83b7\u53d6\u6587\u4ef6\u5927\u5c0f", "\u83b7\u53d6\u5931\u8d25!");
		}
		return FormetFileSize(size);
	}

	/**
	 * Same 1024-based steps as formatFileSize; for example, 5242880 gives "5.00MB".
	 */
	private String FormetFileSize(long fileS) {// 将字节转化为指定格式的大小
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS == 0) {
			fileSizeString = "0B";
		} else if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "GB";
		}
		return fileSizeString;
	}

	/**
	 * Long-press menu for non-text messages. Item 0 marks this message deleted by its e_id, item 1
	 * marks every message with the peer's address; the list is refreshed afterwards.
	 */
	void showDialog(final String mEid, final String peerNum) {
		AlertDialog dlg = new AlertDialog.Builder(this).setItems(R.array.messge_longpress,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							MessageTools.logicDeleteDB("e_id = " + quoteSql(mEid));
							mRefresh();
						} else if (which == 1) {
							MessageTools.logicDeleteDB("address = " + quoteSql(peerNum));
							mRefresh();
						}
					}
				}).create();
		dlg.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.background_sytle7));
		dlg.show();
	}

	/**
	 * Text-message version, with a third item that copies con to the clipboard as plain text.
	 */
	void showDialogTxt(final String mEid, final String peerNum, final String con) {
		AlertDialog dlg = new AlertDialog.Builder(this).setItems(R.array.txtmessge_longpress,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							MessageTools.logicDeleteDB("e_id = " + quoteSql(mEid));
							mRefresh();
						} else if (which == 1) {
							MessageTools.logicDeleteDB("address = " + quoteSql(peerNum));
							mRefresh();
						} else if (which == 2) {
							ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							clip.setPrimaryClip(ClipData.newPlainText("simple text", con));
						}
					}
				}).create();
		dlg.show();
	}

	/**
	 * Asks for confirmation, then resends a message under its original eid and type. Location
	 * messages get type text/json; other non-text messages get their file type and name from path;
	 * text messages get neither. The original timeshow and status are kept, the thumbnail is
	 * whatever thumbnailPath holds now, and MessageTools.reSendMessage does the sending.
	 */
	private void ReSendFileDialog(final String mEid, final String msgType, final String path, final String txtBody,
			final String status, final int timeshow, final String peerNum) {
		new com.ralrebex.utils.AlertDialog(this).builder().setGone().setMsg(getResources().getString(R.string.re_sendfile))
				.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						MyLog.e("huangfujian", "\u91cd\u53d1\u6d88\u606f" + path);

						// The state check runs when OK is pressed, not when the dialog opens.
						if (!StateChecker.check(MessageDialogueActivity.this, true)) {
							return;
						}
						ZedMessage message = new ZedMessage(msgType, mEid);
						if (msgType.equals(ZedMessageManager.MESSAGE_TYPE_LOCATION)) {

							message.setFileType("text/json");
							message.setFileName("");
						} else if (!msgType.equals(ZedMessageManager.MESSAGE_TYPE_TXT)) {
							String extension = getExtension(path);

							if (FileType.isAudio(extension) || FileType.isImage(extension)
									|| FileType.isVideo(extension)) {
								message.setFileType(extension);
							} else {
								message.setFileType("application/octet-stream");
							}

							String fileName = getFileName(path);
							message.setFileName(fileName);
						}
						if (isGroup) {
							message.setSendType(peerNum);
						} else {
							message.setSendType("Single");
						}
						message.setPeerAddress(peerNum);
						message.setMessageDirect(ZedMessageManager.DIRECT_MSG_SEND);
						message.setTxtBody(txtBody);
						message.setMmBody(path);
						message.setUnread(ZedMessageManager.ISREAD_HASREAD);
						String time = Tools.getServerTimeNowStr();
						message.setMessageTime(time);
						message.setIsTimeshow(timeshow);

						MyLog.e("huangfujian", "\u8bbe\u7f6e\u72b6\u6001\uff1a\uff1a" + status);

						message.setSendMessageStatus(status);

						message.setThumbnail(thumbnailPath);
						MessageTools.reSendMessage(message);
					}
				}).show();
	}

	/**
	 * Decides whether to show the original picture's size. It returns false (compressed) when the
	 * picture is at least 800 px wide or high and the compressed file is not larger, and true
	 * otherwise; only the bounds are decoded. For example, 4000×3000 with a 3 MB original and a
	 * 400 KB copy gives false.
	 */
	private boolean judgeSize(String strFilePathOriginal, String strFilePathCompress) {
		boolean isCompressOrOriginal;
		String sizeCompress = "";
		String sizeOriginal = "";
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(strFilePathOriginal, options);
		int width = options.outWidth;
		int height = options.outHeight;
		long lengthOriginal = 0;
		long lengthCompress = 0;

		try {
			MyLog.e(TAG, "path---" + strFilePathOriginal);
			sizeOriginal = formatFileSize(new File(strFilePathOriginal));
			// imageSizes holds the length from the formatFileSize call just before it, so each
			// read has to follow its own call.
			lengthOriginal = imageSizes;

			MyLog.e(TAG, "CompressPath---" + strFilePathCompress);
			sizeCompress = formatFileSize(new File(strFilePathCompress));
			lengthCompress = imageSizes;
		} catch (IOException e) {
			e.printStackTrace();
		}

		if ((width >= 800 || height >= 800) && lengthCompress <= lengthOriginal) {
			isCompressOrOriginal = false;
		} else {
			isCompressOrOriginal = true;
		}

		if (isCompressOrOriginal) {
			imageSize.setText(sizeOriginal);
		} else {
			// When the update URL contains "vt", the original's size is shown even though the
			// compressed copy was chosen.
			if (DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US).contains("vt")) {
				try {
					imageSize.setText(String.valueOf(formatFileSize(new File(strFilePathOriginal))));
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {

				imageSize.setText(sizeCompress);
			}
		}

		return isCompressOrOriginal;
	}

	/**
	 * Reads an image's GPS tags and returns "lat;lon", with both defaulting to 0.0 when the tags
	 * are missing or unreadable. The float values are widened to double and the last 8 characters
	 * of each string are dropped; for example, 39.9042f becomes "39.90420150756836" and then
	 * "39.904201". A shorter string such as "0.0" makes substring throw, which the callers catch.
	 */
	private String saveExif(String imagePath) throws Exception {

		float latitudebg = 0.0f; // 结果纬度
		float longitudebg = 0.0f;// 结果经度

		try {
			// 获取源图的exif
			ExifInterface oldexif = new ExifInterface(imagePath);

			// 取出gps信息
			String LATITUDE = oldexif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
			String LATITUDE_REF = oldexif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);

			String LONGITUDE = oldexif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
			String LONGITUDE_REF = oldexif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

			if ((LATITUDE != null) && (LATITUDE_REF != null) && (LONGITUDE != null) && (LONGITUDE_REF != null)) {
				try {
					latitudebg = convertRationalLatLonToFloat(LATITUDE, LATITUDE_REF);
					longitudebg = convertRationalLatLonToFloat(LONGITUDE, LONGITUDE_REF);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		// The Location object serves only to hold the two values.
		Location loc = new Location("gps");
		loc.setLatitude(latitudebg);
		loc.setLongitude(longitudebg);

		double lat = loc.getLatitude();
		double lon = loc.getLongitude();
		String slat = String.valueOf(lat);
		String slog = String.valueOf(lon);
		String substring = slat.substring(0, slat.length() - 8);
		String string = slog.substring(0, slog.length() - 8);
		MyLog.e("huangfujian", "----\u7ecf\u5ea6------" + substring + "-----\u7ef4\u5ea6------" + string);
		String result = substring + ";" + string;
		return result;
	}

	/**
	 * Converts an EXIF rational "d/1,m/1,s/100" to decimal degrees. For example,
	 * "39/1,54/1,1512/100" is 39 + 54/60 + 15.12/3600 = 39.9042. S and W give a negative result,
	 * and bad numbers or fewer than three parts throw IllegalArgumentException.
	 */
	private static float convertRationalLatLonToFloat(String rationalString, String ref) {

		try {
			String[] parts = rationalString.split(",");

			String[] pair;
			pair = parts[0].split("/");
			double degrees = Double.parseDouble(pair[0].trim()) / Double.parseDouble(pair[1].trim());

			pair = parts[1].split("/");
			double minutes = Double.parseDouble(pair[0].trim()) / Double.parseDouble(pair[1].trim());

			pair = parts[2].split("/");
			double seconds = Double.parseDouble(pair[0].trim()) / Double.parseDouble(pair[1].trim());

			double result = degrees + (minutes / 60) + (seconds / 3600);
			if ((ref.equals("S") || ref.equals("W"))) {
				return (float) -result;
			}
			return (float) result;
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException();
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Writes the current location, through ExifWriter, into newFilePath, or into oldFilePath when
	 * that is null. With no fix, TAG_FLASH is set to "8080", the value AttributeCopy treats as no
	 * location. For a new file the original's date is copied through a separate ExifInterface. The
	 * Make tag gets the local user name, plus a fixed suffix in GPS modes 1 and 2, and startWrite
	 * runs last.
	 */
	private void writeGpsExif(String oldFilePath, String newFilePath) {

		ExifWriter ew = null;

		if (null != newFilePath) {
			ew = ExifWriter.create(newFilePath, new ExifWriter.OnExifWriteListener() {
				@Override
				public void onException() {
					Toast.makeText(getApplicationContext(), "write gps exif exception", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onCompleted() {
				}
			});
		} else {
			ew = ExifWriter.create(oldFilePath, new ExifWriter.OnExifWriteListener() {
				@Override
				public void onException() {
					Toast.makeText(getApplicationContext(), "write gps exif exception", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onCompleted() {
				}
			});
		}

		AutoConfigManager autoConfigManager = new AutoConfigManager(SipUAApp.getAppContext());
		double latitude0 = SipUAApp.getLastLatitude();
		double longitude0 = SipUAApp.getLastLongitude();

		StringBuilder sb = new StringBuilder("writeGpsExif()");
		// Both coordinates must be non-zero. The last fix goes through GpsTools.GetGPSX/GetGPSY
		// and back through getX/getY before it is written; a positive longitude gives E (otherwise
		// W) and a positive latitude gives N (otherwise S).
		if ((latitude0 != 0) && (longitude0 != 0)) {
			int x = GpsTools.GetGPSX(latitude0);
			int y = GpsTools.GetGPSY(longitude0);
			MyLog.e("h_0406", "before latitude = " + latitude0 + " , longitude = " + longitude0);
			Zed3Log.debug("gpsTrace", "before latitude = " + latitude0 + " , longitude = " + longitude0);
			latitude0 = GpsTools.getX(x);
			longitude0 = GpsTools.getY(y);
			Zed3Log.debug("gpsTrace", "after latitude = " + latitude0 + " , longitude = " + longitude0);
			MyLog.e("h_0406", "after latitude = " + latitude0 + " , longitude = " + longitude0);
			sb.append(" [" + latitude0 + "," + longitude0 + "]");
			ew.setAttribute(ExifInterface.TAG_GPS_LATITUDE, ExifWriter.convertGps(latitude0))
					.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude0 > 0 ? "E" : "W")
					.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude0 > 0 ? "N" : "S")
					.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, ExifWriter.convertGps(longitude0));
		} else {
			sb.append(" emty");
			ew.setAttribute(ExifInterface.TAG_FLASH, "8080");
		}
		LogUtil.makeLog(TAG, "GIS-20150109" + sb.toString());

		MyLog.e("dd", "DeviceInfo.GPS_REMOTE===" + DeviceInfo.GPS_REMOTE);
		if (null != newFilePath) {
			try {
				ExifInterface oldFile = new ExifInterface(oldFilePath);
				ExifInterface newFile = new ExifInterface(newFilePath);
				String attribute = oldFile.getAttribute(ExifInterface.TAG_DATETIME);
				if (attribute != null) {
					newFile.setAttribute(ExifInterface.TAG_DATETIME, attribute);
				}
				MyLog.e("time", "attribute" + attribute);
				newFile.saveAttributes();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		int mode = Tools.getCurrentGpsMode();
		MyLog.e("dd", "mode===" + mode);
		String makeName = "";
		if (mode == 1 || mode == 2) {
			makeName = autoConfigManager.fetchLocalUserName() + "-Baidu";
		} else {
			makeName = autoConfigManager.fetchLocalUserName();
		}

		// 写入
		ew.setAttribute(ExifInterface.TAG_MAKE, makeName).startWrite();
	}

	/**
	 * Same tagging, but with ExifInterface directly; the target is newFilePath or, when that is
	 * null, oldFilePath. GPS values come from gpsInfoConvert, and without a fix TAG_FLASH becomes
	 * "8080". For a new file, the original's date goes to DATETIME_ORIGINAL above API 23 and to
	 * DATETIME otherwise. The Make tag is saved last.
	 */
	private void WriteGPS(String oldFilePath, String newFilePath) {
		ExifInterface exif = null;

		if (null != newFilePath) {
			try {
				exif = new ExifInterface(newFilePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				exif = new ExifInterface(oldFilePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		AutoConfigManager autoConfigManager = new AutoConfigManager(SipUAApp.getAppContext());

		double latitude0 = SipUAApp.getLastLatitude();
		double longitude0 = SipUAApp.getLastLongitude();
		if ((latitude0 != 0) && (longitude0 != 0)) {
			int x = GpsTools.GetGPSX(latitude0);
			int y = GpsTools.GetGPSY(longitude0);
			Zed3Log.debug("gpsTrace", "before latitude = " + latitude0 + " , longitude = " + longitude0);
			MyLog.e("h_0406", "before latitude = " + latitude0 + " , longitude = " + longitude0);
			latitude0 = GpsTools.getX(x);
			longitude0 = GpsTools.getY(y);
			Zed3Log.debug("gpsTrace", "before latitude = " + latitude0 + " , longitude = " + longitude0);
			MyLog.e("h_0406", "after latitude = " + latitude0 + " , longitude = " + longitude0);
			try {
				exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, gpsInfoConvert(longitude0));
				exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude0 > 0 ? "E" : "W");
				exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, gpsInfoConvert(latitude0));
				exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude0 > 0 ? "N" : "S");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			LogUtil.makeLog(TAG, "GISGPS is null==0");
			MyLog.e("h_0406", "GISGPS is null==0");
			exif.setAttribute(ExifInterface.TAG_FLASH, "8080");
		}

		// For a copy, saveAttributes also runs here, so GPS and date are stored before the Make
		// tag is written.
		if (null != newFilePath) {
			try {
				ExifInterface oldFile = new ExifInterface(oldFilePath);

				String attribute = oldFile.getAttribute(ExifInterface.TAG_DATETIME);

				if (attribute != null) {
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
						exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, attribute);
					} else {
						exif.setAttribute(ExifInterface.TAG_DATETIME, attribute);
					}
				}
				MyLog.e("h_0406", "attribute" + attribute);

				MyLog.e("h_0406", "newFilePath" + newFilePath + "%%" + imageFilePathCompress);

				exif.saveAttributes();
				MyLog.e("h_0406", "yuantuattribute" + exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		int mode = Tools.getCurrentGpsMode();
		MyLog.e("dd", "mode===" + mode);
		String makeName = "";
		if (mode == 1 || mode == 2) {
			makeName = autoConfigManager.fetchLocalUserName() + "-Baidu";
		} else {
			makeName = autoConfigManager.fetchLocalUserName();
		}

		try {
			exif.setAttribute(ExifInterface.TAG_MAKE, makeName);
			exif.saveAttributes();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Turns degrees into the EXIF "d/1,m/1,s/1" form with whole seconds. Location.convert with
	 * FORMAT_SECONDS gives "39:54:15.12" for 39.9042, the fraction is cut off, and
	 * "39/1,54/1,15/1" is returned. The sign is dropped because the ref tags carry it.
	 */
	private String gpsInfoConvert(double gpsInfo) {
		gpsInfo = Math.abs(gpsInfo);
		String dms = Location.convert(gpsInfo, Location.FORMAT_SECONDS);
		String[] splits = dms.split(":");
		String[] secnds = (splits[2]).split("\\.");
		String seconds;
		if (secnds.length == 0) {
			seconds = splits[2];
		} else {
			seconds = secnds[0];
		}

		return splits[0] + "/1," + splits[1] + "/1," + seconds + "/1";
	}

	/**
	 * Copies location, Make and date from the original into the compressed copy. Only a TAG_FLASH
	 * that is present and not "8080" counts as having a location; otherwise only "8080" is
	 * written. The date goes through a separate ExifInterface, saved before ExifWriter.startWrite
	 * runs.
	 */
	private void AttributeCopy(String newFilePath, String oldFilePath) {

		// 首先读取原图片的exif信息
		try {
			ExifInterface oldexif = new ExifInterface(oldFilePath);

			// 取出gps信息
			String flash = oldexif.getAttribute(ExifInterface.TAG_FLASH);
			MyLog.e("dd", "flash===" + flash);
			String gpsLatidude = oldexif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
			MyLog.e("dd", "gpslati===" + gpsLatidude);
			String gpsLongitudeRef = oldexif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
			MyLog.e("dd", "gpslongref===" + gpsLongitudeRef);
			String gpsLatidudeRef = oldexif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
			MyLog.e("dd", "gpslatiref===" + gpsLatidudeRef);
			String Longitude = oldexif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
			MyLog.e("dd", "gpslong===" + Longitude);
			String makeName = oldexif.getAttribute(ExifInterface.TAG_MAKE);
			MyLog.e("dd", "makeName===" + makeName);

			String dateName = oldexif.getAttribute(ExifInterface.TAG_DATETIME);
			MyLog.e("dd", "datetime===" + dateName);
			ExifWriter ew = null;

			ew = ExifWriter.create(newFilePath, new ExifWriter.OnExifWriteListener() {
				@Override
				public void onException() {
					Toast.makeText(getApplicationContext(), "write gps exif exception 4", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onCompleted() {
				}
			});

			if (!TextUtils.isEmpty(flash) && !"8080".equals(flash)) {
				if (!TextUtils.isEmpty(gpsLatidude)) {
					ew.setAttribute(ExifInterface.TAG_GPS_LATITUDE, gpsLatidude);
				}
				if (!TextUtils.isEmpty(gpsLongitudeRef)) {
					ew.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, gpsLongitudeRef);
				}
				if (!TextUtils.isEmpty(gpsLatidudeRef)) {
					ew.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, gpsLatidudeRef);
				}
				if (!TextUtils.isEmpty(Longitude)) {
					ew.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, Longitude);
				}
				if (!TextUtils.isEmpty(makeName)) {
					ew.setAttribute(ExifInterface.TAG_MAKE, makeName);
				}
				if (!TextUtils.isEmpty(dateName)) {
					try {
						ExifInterface newFile = new ExifInterface(newFilePath);
						newFile.setAttribute(ExifInterface.TAG_DATETIME, dateName);
						MyLog.e("time", "attribute" + dateName);
						newFile.saveAttributes();

						MyLog.e("time", "yasuoattribute" + newFile.getAttribute(ExifInterface.TAG_DATETIME));

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				ew.setAttribute(ExifInterface.TAG_FLASH, "8080");
			}
			ew.startWrite();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a non-cancelable loading dialog, replacing one that is already showing. tipTextView is
	 * the label that PressHandler fills with the percentage. Since back cannot cancel it, the
	 * cancel listener runs only when cancel is called in code.
	 */
	private void CompressProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		tipTextView = (TextView) view.findViewById(R.id.tipTextView);
		progressDialog = new Dialog(context, R.style.MyDialogStyle);
		progressDialog.setCancelable(false);
		progressDialog.setContentView(view);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Log.d("map", "cancel retrieve location");
			}
		});
		progressDialog.show();
	}

	/**
	 * Simulated progress: updateThread and a 50 ms timer both send messages to updateBarHandler,
	 * each adding 10 per step, so the two counts interleave.
	 */
	private void videoCompresstwo() {

		progressValue = 0;
		updateBarHandler.post(updateThread);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			int mProgress = 0;

			@Override
			public void run() {
				mProgress += 10;
				Message msg = updateBarHandler.obtainMessage();
				msg.arg1 = mProgress;

				Log.i("gengjibin", "Begin Thread" + mProgress);
				updateBarHandler.sendMessage(msg);
			}
		}, 0, 50);
	}

	/**
	 * Shows each percentage and reposts updateThread. At exactly 100 the runnable is removed and
	 * the dialog closed; because two counters feed this handler, either one can be the one that
	 * reaches 100.
	 */
	Handler updateBarHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("SWORD", "startHandler");
			if (progressDialog != null) {
				if (tipTextView != null) {
					tipTextView.setText(msg.arg1 + "%");
				}
			}
			Log.i("gengjibin", "end Thread" + msg.arg1);
			updateBarHandler.post(updateThread);
			if (msg.arg1 == 100) {
				updateBarHandler.removeCallbacks(updateThread);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	};
	Runnable updateThread = new Runnable() {

		@Override
		public void run() {

			Log.i("SWORD", "Begin Thread");
			progressValue += 10;
			Message msg = updateBarHandler.obtainMessage();
			msg.arg1 = progressValue;
			Log.i("gengjibin", "Begin Thread" + progressValue);
			try {
				// The 50 ms sleep runs on the looper thread of updateBarHandler, which is the
				// thread that created the activity.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			updateBarHandler.sendMessage(msg);
		}
	};

	/**
	 * Re-encodes at the source width and height on a worker thread. Progress goes to PressHandler
	 * as what 0. The first time progress reaches 100, isSess blocks repeats and a what 3 message
	 * carries peer, compressed path and original path back to the UI thread, where sendVideo runs.
	 * The ZedMessage with empty type and eid only serves as that carrier. If width, height or
	 * bitrate metadata is missing, parseInt throws and a what 2 message closes the dialog.
	 */
	private void compressVideo(final String toValue, final String path, final String bodyValue) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// isSess is a single field, reset at the start of every run.
					isSess = false;
					MediaMetadataRetriever mmr = new MediaMetadataRetriever();
					Log.i("progress1", path);
					mmr.setDataSource(path);
					String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
					String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
					String bitrate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
					mmr.release();

					int originWidth = Integer.parseInt(width);
					int originHeight = Integer.parseInt(height);

					int bitRate = Integer.parseInt(bitrate);
					Log.e("gengjibin", "originWidth=" + originWidth + " originHeight==" + originHeight + " bitrate=="
							+ bitRate);

					final String compressPath = getVideoPath();
					VideoProcessor.processor(MessageDialogueActivity.this).input(path).outWidth(originWidth)
							.outHeight(originHeight).output(compressPath).progressListener(new VideoProgressListener() {
								@Override
								public void onProgress(float progress) {
									Log.i("progress1", progress + "\u7ea7");
									// progress is a fraction, so (int)(progress * 100) is 100 only
									// for 1.0; for example, 0.995 gives 99.
									int mProgress = (int) (progress * 100);

									Message msg = PressHandler.obtainMessage();

									msg.what = 0;
									Bundle bb = new Bundle();

									int intProgress = mProgress;
									Log.i("progress1", intProgress + "");
									bb.putInt("result", intProgress);
									msg.setData(bb);
									Log.e("gengjibin", "intProgress=" + intProgress);
									PressHandler.sendMessage(msg);

									if (mProgress == 100 && !isSess) {
										isSess = true;

										ZedMessage message = new ZedMessage("", "");
										message.setPeerAddress(toValue);
										message.setPressPath(compressPath);
										message.setMmBody(path);
										Message msgs = PressHandler.obtainMessage();

										msgs.what = 3;
										msgs.obj = message;
										PressHandler.sendMessage(msgs);
									}
								}
							}).process();

				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, including missing metadata, sends what 2, which closes the
					// dialog and shows the compression-failure toast.
					PressHandler.sendEmptyMessage(2);
				}
			}
		}).start();

	}

	/**
	 * what 0 updates the percentage, 1 refreshes the list, 2 reports a failure, and 3 closes the
	 * dialog and sends the compressed video carried in obj.
	 */
	public Handler PressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Bundle b = msg.getData();
				int intProgress = b.getInt("result");
				if (progressDialog != null) {
					if (tipTextView != null) {
						tipTextView.setText(intProgress + "%");
					}
				}
				break;
			case 1:
				mRefresh();
				break;
			case 2:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(SipUAApp.mContext, getResources().getString(R.string.compression_failure),
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				ZedMessage message = (ZedMessage) msg.obj;
				sendVideo(message.getPeerAddress(), message.getMmBody(), "", message.getPressPath());
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Makes sure a compress folder exists under external storage, chosen by whether the update URL
	 * contains "vt", and returns the output path from MessageTools.getVideoCompressPath.
	 */
	private String getVideoPath() {
		File path;
		if (DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US).contains("vt")) {
			path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/vt/gqt/files/compress");
		} else {

			path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/zed3/gqt/files/compress");
		}
		if (!path.exists()) {
			path.mkdirs();
		}
		return MessageTools.getVideoCompressPath();
	}

	/**
	 * Keeps the path segments from index 4 on and puts them under "/sdcard". For example,
	 * "/storage/emulated/0/a/b.mp4" splits into "", storage, emulated, 0, a and b.mp4, giving
	 * "/sdcard/a/b.mp4".
	 */
	private String convretPath(String old) {
		String newPath = "/sdcard";
		String[] split = old.split("/");
		for (int i = 4; i < split.length; i++) {
			newPath = newPath + "/" + split[i];
		}
		return newPath;
	}

	/**
	 * True when bitrate/1024 is below 500; for example, 400000 gives 390 (true) and 1000000 gives
	 * 976 (false). Missing metadata makes parseInt throw.
	 */
	private boolean getVideoRate(String path) {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		mmr.setDataSource(path);
		String bitrate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
		MyLog.e("gengjibin", "bitRate=" + Integer.parseInt(bitrate));
		int bitRate = Integer.parseInt(bitrate) / 1024;
		if (bitRate < 500) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Estimates 596 × duration / 8 bytes from the duration given by MessageTools.getVideoDuration;
	 * for example, 60 gives 4470 bytes, shown as "4.37KB".
	 */
	private String calculateSize(String path) {
		String duration = MessageTools.getVideoDuration(path);
		int stime = Integer.parseInt(duration);
		int size = Integer.parseInt((596 * stime) / 8 + "");
		MyLog.e("gengjibin", "size=" + size);
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (size == 0) {
			fileSizeString = "0B";
		} else if (size < 1024) {
			fileSizeString = df.format((double) size) + "B";
		} else if (size < 1048576) {
			fileSizeString = df.format((double) size / 1024) + "KB";
		} else if (size < 1073741824) {
			fileSizeString = df.format((double) size / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) size / 1073741824) + "GB";
		}
		return fileSizeString;
	}

	/**
	 * Seconds from "hh:mm:ss"; for example, "01:02:03.5" gives 3723.5.
	 */
	private float getTime(String timepoint) {
		String[] split = timepoint.trim().split(":");

		return (Float.parseFloat(split[0]) * 3600) + (Float.parseFloat(split[1]) * 60)
				+ (Float.parseFloat(split[2]) * 1);
	}

	/**
	 * Compressed copy of a video sent earlier: the reservedfield1 value of the rows whose mmbody
	 * equals path, with the last row winning, or null when there is none.
	 */
	private String getPressPath(final String path) {
		Cursor cursor = ZedMessageManager.query(MessageDialogueActivity.this,
				"mmbody = " + quoteSql(path));
		String pressPath = null;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				pressPath = cursor.getString(cursor.getColumnIndex("reservedfield1"));
			}
			cursor.close();
		}
		return pressPath;
	}

	/**
	 * Wraps the value in single quotes and doubles any quote inside it; for example, O'Neil
	 * becomes 'O''Neil', and null becomes 'null'.
	 */
	private static String quoteSql(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
}
