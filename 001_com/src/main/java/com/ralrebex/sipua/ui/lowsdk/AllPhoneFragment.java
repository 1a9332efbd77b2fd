/*
 * Shows the call history list with a dial pad over it, and turns typed digits or history rows into
 * audio calls, video calls, temporary group calls or message screens. History rows are read from
 * the call_history table by GetDataFromDB, either on a background thread (on resume or on the
 * "sipdroid.history.fresh" broadcast) or directly on the main thread (after a swipe delete or a
 * FristEvent), and then passed to mHandle as message 1, which creates or refreshes MyAdapter. Dial
 * key clicks go through onClick into downKey, delete and playTone, which share numTxt, the
 * numTxtCursor flag and a ToneGenerator that onResume creates and onDestroy releases. The call
 * button hands the typed number to judgeNumber or companyNumber, choosing by its length and by
 * whether it contains "*", and those two methods choose a SIP audio call, a system tel: call or a
 * temporary group call from DeviceInfo flags. The broadcast receivers and the EventBus
 * subscription are set up in onCreateView and removed in onDestroy.
 */
package com.ralrebex.sipua.ui.lowsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.addressbook.Member;
import com.ralrebex.customgroup.CustomGroupMemberInfo;
import com.ralrebex.customgroup.FristEvent;
import com.ralrebex.customgroup.PttCustomGrp;
import com.ralrebex.dialog.DialogUtil;
import com.ralrebex.location.MemoryMg;
import com.ralrebex.login.trylogin.PermissionDialog;
import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.message.MessageDialogueActivity;
import com.ralrebex.sipua.ui.BroadcastPayActivity;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.contact.ContactUtil;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3Log;
import com.ralrebex.video.VideoManagerService;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.dratevan.tools.GroupListInfo;
import org.dratevan.tools.MyLog;

/**
 * The fragment is its own click and long-click listener for the dial keys, the call buttons and
 * the history cover view. It is also a dialog dismiss listener: closing a dialog that uses it
 * reruns onResume, which reloads the list.
 */
public class AllPhoneFragment extends Fragment implements DialogInterface.OnDismissListener, View.OnClickListener,
		View.OnLongClickListener {
	ImageButton back_btn;
	/**
	 * Opened and closed inside GetDataFromDB only. That method is synchronized, so the background
	 * loader threads and the main-thread reloads do not overwrite this field while another caller
	 * is still reading it.
	 */
	private Cursor mCursor;
	/**
	 * Obtained in onCreateView and closed in onDestroy. query2, delete and update all act on its
	 * call_history table.
	 */
	private CallHistoryDatabase db = null;
	private Member mem;
	private ImageButton btnShowKeyboard;
	private EditText numTxt = null;
	private TextView btnone = null;
	private TextView btntwo = null;
	private TextView btnthree = null;
	private TextView btnfour = null;
	private TextView btnfive = null;
	private TextView btnsix = null;
	private TextView btnseven = null;
	private TextView btnenight = null;
	private TextView btnnine = null;
	private TextView btn0 = null;
	private TextView btnmi = null;
	private TextView btnjing = null;
	private ImageButton btndialy = null;
	private ImageButton btndel = null;
	/**
	 * Written only by ShowCurrentGrp, and only when the user agent reports a current group.
	 */
	private String CurGrpID = "";
	private ImageButton videoCall;
	private LinearLayout popup_video;
	private Activity mContext;
	/**
	 * Duration in milliseconds passed to startTone for each key press.
	 */
	private static final int TONE_LENGTH_MS = 150;
	// DTMF tones of the dial keys
	public static final HashMap<Character, Integer> mToneMap = new HashMap<Character, Integer>();
	/**
	 * Guards mToneGenerator while onResume creates it and while playTone checks it and starts a
	 * tone.
	 */
	private Object mToneGeneratorLock = new Object();
	private ToneGenerator mToneGenerator;
	/**
	 * Refreshed in every onResume from the system setting DTMF_TONE_WHEN_DIALING. A missing
	 * setting counts as 1, so tones are on by default.
	 */
	private boolean mDTMFToneEnabled;
	/**
	 * Set by hideKeyboard; while it is true, a second user hide returns at once and the hide
	 * animation does not play again.
	 */
	private boolean isKeyBoardHided;
	boolean isKeyboard = false;
	private boolean isFirstResume = true;

	private ImageButton pdcha;
	public static final boolean market = false;
	ImageView keyboard_img;
	/**
	 * Background colour that chanageEditMode puts back on the last clicked row.
	 */
	public static final String COLOR_LIGHT = "#FFBDBDBD";
	/**
	 * Shown on a row's number line when no name was resolved, because the title then already shows
	 * the number.
	 */
	public static final String NULLSTR = "--";

	protected int scrollCount = 0;
	private String tag = "SipdroidActivity";
	BroadcastReceiver refreshlistReceiver;
	public String mClickedItemNumber;
	static private PopupWindow popupWindow;
	protected String mNumber;
	protected int mPosition;
	protected boolean isResumed;
	protected boolean isWaitingForNewData;
	protected String numberViewText;

	protected String mClickedItemName;

	/**
	 * 输入框(EditText)焦点
	 */
	protected boolean numTxtCursor;
	/**
	 * 输入框输入数字上限
	 */
	private final static int maxInputNum = 1000;
	/**
	 * Stays null until the first message 1 reaches mHandle. The swipe-delete and row-click
	 * listeners read it, so they depend on the list having been loaded once.
	 */
	MyAdapter adpter = null;
	/**
	 * Created with the no-argument Handler constructor on the thread that builds the fragment, so
	 * handleMessage runs there. That lets the loader threads hand their results over for the UI
	 * update. Only what == 1 is handled; its obj must be the List of row maps that GetDataFromDB
	 * returns.
	 */
	Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				List<Map<String, Object>> data = (List<Map<String, Object>>) msg.obj;
				Log.i("aaa123", data.toString());
				// The first delivery builds the adapter and attaches it to the list. Later
				// deliveries swap in the new list and call notifyDataSetChanged themselves,
				// because refreshListView does not notify.
				if (adpter == null) {
					adpter = new MyAdapter(mContext, data);
					callHistoryListView.setAdapter(adpter);
				} else {
					adpter.refreshListView(data);
					adpter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};
	private View root;
	private SwipeMenuListView callHistoryListView;
	private View callHistoryView;
	private View callHistoryOverView;
	private View keyboardView;

	private static PopupWindow menuPopupWindow = null;

	/**
	 * Flipped by chanageEditMode, which also returns the new value.
	 */
	private boolean isEditMode;
	private ScaleAnimation keyBoardHideSA;
	private ScaleAnimation keyBoardShowSA;
	private boolean isUserHideKeyboard;
	private boolean isUserShowKeyboard;
	/**
	 * Scratch list for temporary group calls. Each user fills it with the callee and the user's
	 * own name just before makeTempGroupCall and clears it right after, so it is empty between
	 * calls.
	 */
	private ArrayList<String> tempName = new ArrayList<String>();
	private String fromNum;
	private String contactName;
	private String num;
	private View currentClickedView;
	/**
	 * When true, the next onResume shows the dial pad once and resets the flag.
	 */
	private boolean needShowKeyBoardOnResume;

	public final static boolean release = true;

	private LinearLayout keyboard_bg;

	/**
	 * Plays nothing when key tones are off in system settings or the ringer is silent or on
	 * vibrate. Only the normal ringer mode reaches the generator. If the generator is null,
	 * because creation failed in onResume or it has been released, the key press only logs a
	 * warning.
	 */
	void playTone(Character tone) {
		if (!mDTMFToneEnabled) {
			return;
		} else {
			AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			// No key tones in silent or vibrate mode
			switch (audioManager.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT:
				return;
			case AudioManager.RINGER_MODE_VIBRATE:
				return;
			case AudioManager.RINGER_MODE_NORMAL:
				break;
			}
			// The lock keeps the null check and startTone atomic with respect to the creation
			// block in onResume.
			synchronized (mToneGeneratorLock) {
				if (mToneGenerator == null) {
					Log.w("tagdd", "playTone: mToneGenerator == null, tone: " + tone);
					return;
				}
				mToneGenerator.startTone(mToneMap.get(tone).intValue(), TONE_LENGTH_MS);
			}
		}
	}

	private AutoConfigManager acm;
	private String audio;
	private String type;
	/**
	 * Holds both dial pad actions so a single registration of keyboardReceiver covers them.
	 */
	private IntentFilter mFilter;

	/**
	 * The order matters: mContext and db are set first because the later steps use them,
	 * initKeyBoard finds keyboard_bg before the skin block sets its background, and initMenuViews
	 * finds keyboardView, which the click handlers below and keyboardReceiver change.
	 */
	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_all_phone, null);
		MyLog.e("sipdroidActivity", System.currentTimeMillis() + "");
		mContext = getActivity();
		db = CallHistoryDatabase.getInstance(mContext);
		// EventBus rejects a second register of the same subscriber, so the check keeps a
		// recreated view of a retained fragment from failing here.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initCallHistoryViews();
		InitCallScreen();

		initKeyBoard();
		initMenuViews();

		keyboard_img = (ImageView) root.findViewById(R.id.keyboard_img);
		pdcha = (ImageButton) root.findViewById(R.id.pdcha);
		// These two listeners only switch the pad's visibility, with no animation. hideKeyboard,
		// by contrast, animates the pad and also toggles the history cover.
		pdcha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyboardView.setVisibility(View.INVISIBLE);
			}
		});
		keyboard_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyboardView.setVisibility(View.VISIBLE);
			}
		});

		// Skin types 0 and 1 pick matching drawables; any other value leaves the layout's own
		// resources.
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			keyboard_bg.setBackgroundResource(R.drawable.yuanj);
			keyboard_img.setImageResource(R.drawable.blueinclud);
		} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
			keyboard_bg.setBackgroundResource(R.drawable.yuanj1);
			keyboard_img.setImageResource(R.drawable.blueinclud_s);
		}

		// Each refresh broadcast starts a new thread that queries the table and posts the rows to
		// mHandle. An exception is only logged, so a failed query leaves the list showing its
		// previous contents.
		refreshlistReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							mHandle.sendMessage(mHandle.obtainMessage(1, GetDataFromDB()));
						} catch (Exception e) {
							MyLog.e(tag, e.toString());
							e.printStackTrace();
						}
					}
				});
				thread.setName("GetDataFromDB");
				thread.start();
			}
		};
		// Unregistered again in onDestroy, together with keyboardReceiver.
		getActivity().registerReceiver(refreshlistReceiver, new IntentFilter("sipdroid.history.fresh"));
		// The Calls tab tapped again ("keyboardpopup") flips the dial pad; leaving it ("keyboardpopupss") hides it.
		mFilter = new IntentFilter("keyboardpopup");
		mFilter.addAction("keyboardpopupss");
		// keyboardReceiver is an instance field initialised when the fragment is constructed, so
		// it already exists at this registration.
		getActivity().registerReceiver(keyboardReceiver, mFilter);

		return root;
	}

	/**
	 * show is true only for "keyboardpopup" while the pad is not visible; every other case hides
	 * the pad. For example, a visible pad receiving "keyboardpopup" gives show == false and
	 * becomes invisible, and "keyboardpopupss" hides it whatever its state.
	 */
	private final BroadcastReceiver keyboardReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean show = "keyboardpopup".equalsIgnoreCase(intent.getAction())
					&& keyboardView.getVisibility() != View.VISIBLE;
			keyboardView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		}
	};

	/**
	 * Sets up the swipe-to-delete menu, the skin-dependent divider, and taps on temporary group
	 * rows.
	 */
	private void initCallHistoryViews() {
		callHistoryListView = (SwipeMenuListView) root.findViewById(R.id.call_history_list);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// Each row gets exactly one swipe item, so the menu index passed to
				// onMenuItemClick can only be 0.
				SwipeMenuItem openItem = new SwipeMenuItem(
						getActivity());
				openItem.setBackground(new ColorDrawable(Color.parseColor("#F88E8F")));
				openItem.setWidth(250);
				openItem.setTitle(getResources().getString(R.string.deletea));
				openItem.setTitleColor(Color.parseColor("#ffffff"));
				openItem.setTitleSize(14);
				menu.addMenuItem(openItem);
			}
		};

		FrameLayout all_frament = (FrameLayout) root.findViewById(R.id.frame_all);
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			all_frament.setBackgroundColor(getResources().getColor(R.color.light_bg));
			callHistoryListView.setDivider(getResources().getDrawable(R.color.light_view_line));
		} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
			callHistoryListView.setDivider(getResources().getDrawable(R.color.dark_view_line));
		}

		callHistoryListView.setDividerHeight(1);
		callHistoryListView.setMenuCreator(creator);

		// The row's database _id is taken from the adapter and used to delete that record. The
		// list is then reloaded synchronously on the main thread before the toast is shown.
		// Returning false lets the swipe list close the open menu.
		callHistoryListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				adpter.getItemId(position);
				// The where clause is built from the numeric _id, so only that one record matches.
				db.delete("call_history", "_id=" + adpter.getItemId(position));
				mHandle.sendMessage(mHandle.obtainMessage(1, GetDataFromDB()));
                //加载自定义布局文件
                Toast TipToast = new Toast(getActivity());
                LayoutInflater toastInflater = LayoutInflater.from(getActivity());
                View toastView = toastInflater.inflate(R.layout.blacktoasttwo, null);
                TextView tv_toast = (TextView) toastView.findViewById(R.id.tv_toast);
                tv_toast.setText(getResources().getString(R.string.have_deleted));
                TipToast.setView(toastView);
                TipToast.setDuration(Toast.LENGTH_SHORT);
                TipToast.setGravity(Gravity.CENTER,-2,-2);
                TipToast.show();

				return false;
			}
		});

		// Only rows whose type is "TempGrpCall" react to a tap. The group name is the stored name
		// up to its last "(", and the number column holds the members separated by commas. For
		// example, name "Team(3)" and number "1001,1002" redial a temporary group "Team" with
		// [1001, 1002]. A name with no "(" is ignored.
		callHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> map = (Map<String, Object>) adpter.getItem(position);
				if (!"TempGrpCall".equals(map.get("type").toString())) {
					return;
				}
				String grpName = map.get("name").toString();
				int start = grpName.lastIndexOf("(");
				if (start==-1) {
					return;
				}
				grpName = grpName.substring(0, start);
				String numbers = map.get("number").toString();
				ArrayList<String> numList = new ArrayList<String>();
				if (!TextUtils.isEmpty(numbers)) {
					String[] numArray = numbers.split(",");
					if (numArray != null) {
						for (int i = 0; i < numArray.length; i++) {
							numList.add(numArray[i]);
						}
					}
				}
				TempGroupCallUtil.makeTempGroupCall(mContext, grpName, numList, true);
			}
		});

	}

	/**
	 * Any FristEvent with a non-null message empties the whole call_history table and reloads the
	 * now empty list, on the main thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(FristEvent event) {

		if (event.getMsg() != null) {
			db.delete("call_history", null);
			mHandle.sendMessage(mHandle.obtainMessage(1, GetDataFromDB()));
		}
	}

	/**
	 * Keeps only the entries whose key the current user agent's group list reports as configured
	 * by the server, skipping null keys. An empty input gives an empty map. MyAdapter uses the
	 * result as its last source when resolving a row's display name.
	 */
	private Map<String, ArrayList<GroupListInfo>> getPermanentChildrenData(
			HashMap<String, ArrayList<GroupListInfo>> personGroupInfos) {
		Map<String, ArrayList<GroupListInfo>> mapdata = new HashMap<String, ArrayList<GroupListInfo>>();
		if (!personGroupInfos.isEmpty()) {
			for (Map.Entry<String, ArrayList<GroupListInfo>> entry : personGroupInfos.entrySet()) {
				String key = entry.getKey();
				if (key != null) {
					if (Receiver.GetCurUA().GetAllGrps().isGroupConfigByServer(key)) {
						mapdata.put(key, entry.getValue());
					}
				}
			}
		}
		return mapdata;
	}

	/**
	 * Turns an epoch time in milliseconds into relative text measured against the server clock; 0
	 * gives an empty string. The buckets are under a minute, under an hour, under a day, under
	 * seven days, and weeks beyond that; a count of 1 or less uses the singular string. For
	 * example, 5,400,000 ms ago: 5,400,000 / 60 / 60 / 1000 = 1, so the result is "1" plus
	 * hour_ago. A time in the future gives a negative count, which falls in the seconds bucket and
	 * takes the singular string.
	 */
	public String twoDateDistance(long day) {

		if (day == 0) {
			return "";
		}
		long timeLong = Tools.getServerTimeNowL() - day;
		long dayCount = 0L;
		if (timeLong < 60 * 1000L) {
			dayCount = timeLong / 1000L;
			if (dayCount <= 1L) {
				return dayCount + getResources().getString(R.string.second_ago);
			}
			return dayCount + getResources().getString(R.string.seconds_ago);
		} else if (timeLong < 60 * 60 * 1000L) {
			dayCount = ((timeLong / 1000L) / 60L);
			if (dayCount <= 1L) {
				return dayCount + getResources().getString(R.string.minute_ago);
			}
			return dayCount + getResources().getString(R.string.minutes_ago);
		} else if (timeLong < 24 * 60 * 60 * 1000L) {
			dayCount = ((timeLong / 60L) / 60L) / 1000L;
			if (dayCount <= 1L) {
				return dayCount + getResources().getString(R.string.hour_ago);
			}
			return dayCount + getResources().getString(R.string.hours_ago);
		} else if (timeLong < 7 * 24 * 60 * 60 * 1000L) {
			dayCount = ((((timeLong / 1000L) / 60L) / 60L) / 24L);
			if (dayCount <= 1L) {
				return dayCount + getResources().getString(R.string.day_ago);
			}
			return dayCount + getResources().getString(R.string.days_ago);
		} else {
			dayCount = (((((timeLong / 1000L) / 60L) / 60L) / 24L) / 7L);
			if (dayCount <= 1L) {
				return dayCount + getResources().getString(R.string.week_ago);
			}
			return dayCount + getResources().getString(R.string.weeks_ago);
		}
	}

	/**
	 * Reads every row that query2 returns for call_history, in cursor order, into one map per row
	 * with the keys number, name, _id, begin_str, type, status, eid and path. An empty table gives
	 * an empty list, because moveToFirst leaves the cursor after the last row. Being synchronized
	 * on the fragment serialises the loader threads with the main-thread reloads.
	 */
	private synchronized List<Map<String, Object>> GetDataFromDB() {// 从数据库中读取数据
		List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
		mCursor = db.query2("call_history");
		Log.e("liu", "mCursor" + mCursor.getCount());
		Map<String, Object> map;
		mCursor.moveToFirst();

		while (!mCursor.isAfterLast()) {
			map = new HashMap<String, Object>();
			String numberTemp = mCursor.getString(mCursor.getColumnIndex("number"));
			String nameTemp = mCursor.getString(mCursor.getColumnIndex("name"));

			int _id = mCursor.getInt(mCursor.getColumnIndex("_id"));
			// A row with no stored name takes its number as its name. MyAdapter later compares
			// name with number to decide whether to show NULLSTR.
			if (nameTemp == null) {
				nameTemp = numberTemp;
			}

			String begin_str = mCursor.getString(mCursor.getColumnIndex("begin_str"));
			String type = mCursor.getString(mCursor.getColumnIndex("type"));
			int status = mCursor.getInt(mCursor.getColumnIndex("status"));

			String eid = mCursor.getString(mCursor.getColumnIndex("eid"));
			String path = mCursor.getString(mCursor.getColumnIndex("path"));
			map.put("number", numberTemp);
			Log.e("liu", "number" + numberTemp);
			map.put("name", nameTemp);
			Log.e("liu", "name" + nameTemp);
			map.put("_id", _id);
			map.put("begin_str", begin_str);
			map.put("type", type);
			map.put("status", status);
			Log.e("liu", "name" + status);

			map.put("eid", eid);
			map.put("path", path);

			mapList.add(map);
			mCursor.moveToNext();
		}
		// The cursor is closed before returning; the maps hold their own values, so the list stays
		// usable afterwards.
		mCursor.close();
		return mapList;
	}

	/**
	 * The digit field is disabled and uses TYPE_NULL, so the system keyboard does not open; digits
	 * only arrive through the on-screen keys. The click listener below switches to numeric input
	 * but hides the soft input again, and turns the cursor on so downKey inserts at the caret.
	 */
	private void initKeyBoard() {

		numTxt = (EditText) root.findViewById(R.id.p_digits);
		numTxt.setText("");
		numTxt.setEnabled(false);
		numTxt.setInputType(InputType.TYPE_NULL);
		numTxt.setCursorVisible(false);
		numTxtCursor = false;

		numTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				numTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(numTxt.getWindowToken(), 0);

				numTxt.setCursorVisible(true);
				numTxtCursor = true;
			}

		});
		// The 1000-character limit matches the index check in downKey, which drops a key once the
		// caret is at position 999 or later.
		numTxt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxInputNum) });
		numTxt.setDrawingCacheEnabled(true);

		// Every key sends its click to this fragment's onClick, which maps the view id to the
		// character typed and the tone played.
		btnjing = (TextView) root.findViewById(R.id.pjing);
		btnjing.setOnClickListener(this);
		btnone = (TextView) root.findViewById(R.id.pone);
		btnone.setOnClickListener(this);
		btntwo = (TextView) root.findViewById(R.id.ptwo);
		btntwo.setOnClickListener(this);
		btnthree = (TextView) root.findViewById(R.id.pthree);
		btnthree.setOnClickListener(this);
		btnfour = (TextView) root.findViewById(R.id.pfour);
		btnfour.setOnClickListener(this);
		btnfive = (TextView) root.findViewById(R.id.pfive);
		btnfive.setOnClickListener(this);
		btnsix = (TextView) root.findViewById(R.id.psix);
		btnsix.setOnClickListener(this);
		btnseven = (TextView) root.findViewById(R.id.pseven);
		btnseven.setOnClickListener(this);
		btnenight = (TextView) root.findViewById(R.id.penight);
		btnenight.setOnClickListener(this);
		btnnine = (TextView) root.findViewById(R.id.pnine);
		btnnine.setOnClickListener(this);
		btn0 = (TextView) root.findViewById(R.id.p0);
		btn0.setOnClickListener(this);
		btnmi = (TextView) root.findViewById(R.id.pmi);
		btnmi.setOnClickListener(this);

		keyboard_bg = (LinearLayout) root.findViewById(R.id.keyboard_bg);

	}

	/**
	 * This undoes what onCreateView set up: the tone generator, the history and dial pad receivers, the database
	 * handle and the EventBus registration.
	 */
	@Override
	public void onDestroy() {
		releaseToneGenerator();
		MyLog.e("dd","3333");
		getActivity().unregisterReceiver(refreshlistReceiver);
		getActivity().unregisterReceiver(keyboardReceiver);
		if (db != null) {
			db.close();

		}
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * The finally block nulls the field even when release throws, so the next onResume builds a
	 * fresh generator instead of reusing a broken one.
	 */
	private void releaseToneGenerator() {
        if (mToneGenerator != null) {
        	try {
				MyLog.e("haungfujian", "releaseToneGenerator()");
				mToneGenerator.release();
				MyLog.e("haungfujian", "mToneGenerator.release()");
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.e("haungfujian", "if(e!=null) e.printStackTrace();");
			} finally {
				mToneGenerator = null;
			}
        }
    }

	/**
	 * Maps each key character to a ToneGenerator constant: '#' uses TONE_DTMF_P, '*' uses
	 * TONE_DTMF_S, and the delete key's 'd' uses TONE_DTMF_A. Putting the same pairs again on a
	 * later call changes nothing.
	 */
	private void InitCallScreen() {
		// 初始化DTMF
		mToneMap.put('1', ToneGenerator.TONE_DTMF_1);
		mToneMap.put('2', ToneGenerator.TONE_DTMF_2);
		mToneMap.put('3', ToneGenerator.TONE_DTMF_3);
		mToneMap.put('4', ToneGenerator.TONE_DTMF_4);
		mToneMap.put('5', ToneGenerator.TONE_DTMF_5);
		mToneMap.put('6', ToneGenerator.TONE_DTMF_6);
		mToneMap.put('7', ToneGenerator.TONE_DTMF_7);
		mToneMap.put('8', ToneGenerator.TONE_DTMF_8);
		mToneMap.put('9', ToneGenerator.TONE_DTMF_9);
		mToneMap.put('0', ToneGenerator.TONE_DTMF_0);
		mToneMap.put('#', ToneGenerator.TONE_DTMF_P);
		mToneMap.put('*', ToneGenerator.TONE_DTMF_S);
		mToneMap.put('d', ToneGenerator.TONE_DTMF_A);
	}

	/**
	 * Copies the current group's id into CurGrpID when the user agent has a current group, and
	 * otherwise keeps the previous value.
	 */
	private void ShowCurrentGrp() {
		PttGrp grp = Receiver.GetCurUA().GetCurGrp();
		if (grp != null) {
			CurGrpID = grp.grpID;
		}
	}

	@Override
	public void onStart() {
		scrollCount = 0;
		// Cancel a previously shown status event notification.
		NotificationManager mgr = (NotificationManager) mContext
				.getSystemService(Activity.NOTIFICATION_SERVICE);
		// Clears the notifications posted under ids 3 and 4 each time the fragment starts.
		mgr.cancel(3);
		mgr.cancel(4);
		super.onStart();
	}

	/**
	 * Work done on each resume: unread missed calls are marked as seen, a clear broadcast is sent,
	 * the list reloads in the background, the engine starts, the video popup follows
	 * Settings.needVideoCall, a pending number from MemoryMg is placed in the dial field, and the
	 * tone setting and generator are refreshed.
	 */
	@Override
	public void onResume() {
		Zed3Log.debug("testcrash", "SipdroidActivity#onResume() enter");
		super.onResume();

		ContentValues values = new ContentValues();

		values.put("status", 1);
		// Rows of type CallUnak with status 0 get status 1. The loader thread starts only after
		// this update, so the list it reads already has them marked.
		db.update("call_history", "type='CallUnak' and status=0", values);
		MyLog.e("dd", "db update ok");

		// The action string is the package name joined with "_clear_missedcall".
		getActivity().sendBroadcast(new Intent("com.ralrebex.sipua"+"_clear_missedcall"));
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					MyLog.e("dd", "GetDataFromDB()"+GetDataFromDB());
					mHandle.sendMessage(mHandle.obtainMessage(1, GetDataFromDB()));
				} catch (Exception e) {
					MyLog.e(tag, e.toString());
					e.printStackTrace();
				}
			}
		});
		thread.setName("GetDataFromDB2");
		thread.start();

		Receiver.engine(mContext);
		if (popup_video != null) {
			if (Settings.needVideoCall) {
				popup_video.setVisibility(View.VISIBLE);
			} else {
				popup_video.setVisibility(View.GONE);
			}
		}

		// A pending number left in MemoryMg is copied into the dial field once and then reset to
		// an empty string, so a later resume does not fill it in again.
		if (MemoryMg.getInstance().CallNum != "") {
			numTxt.setText(MemoryMg.getInstance().CallNum);
			MemoryMg.getInstance().CallNum = "";
		}
		mDTMFToneEnabled = android.provider.Settings.System.getInt(mContext.getContentResolver(),
				android.provider.Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;

		synchronized (mToneGeneratorLock) {
			if (mToneGenerator == null) {
				try {
					// ToneGenerator.MAX_VOLUME is 100, so this asks for volume 80, on the music
					// stream. The activity's volume keys are then pointed at that same stream.
					mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC,
							ToneGenerator.MAX_VOLUME * 80 / 100);
					mContext.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				} catch (RuntimeException e) {
					Log.w("tag", "Exception caught while creating local tone generator: " + e);
					mToneGenerator = null;
				}
			}
		}
		if (needShowKeyBoardOnResume) {
			keyboardView.setVisibility(View.VISIBLE);
			needShowKeyBoardOnResume = false;
		}

		MyLog.e("sipdroidActivity", System.currentTimeMillis() + "");
		Zed3Log.debug("testcrash", "SipdroidActivity#onResume() exit");

	}

	/**
	 * The call, video and delete buttons are wired to this fragment, and delete also gets a
	 * long-click handler. The pad starts invisible. The history cover starts invisible too;
	 * hideKeyboard shows it together with the pad, so a tap on the history area hides the pad.
	 */
	private void initMenuViews() {
		btndialy = (ImageButton) root.findViewById(R.id.pphone);
		btndialy.setOnClickListener(this);
		videoCall = (ImageButton) root.findViewById(R.id.video_call);
		videoCall.setOnClickListener(this);
		btndel = (ImageButton) root.findViewById(R.id.pdel);
		btndel.setOnClickListener(this);
		btndel.setOnLongClickListener(this);
		root.findViewById(R.id.framelay);
		
		keyboardView = root.findViewById(R.id.call_keyboard);
		keyboardView.setOnClickListener(this);
		keyboardView.setVisibility(View.INVISIBLE);
		// Z501 needs a fixed keyboard height
		if(Build.MODEL.equalsIgnoreCase("Z501")){
			// Layout height is set in pixels, so the fixed 360 does not scale with screen density.
			FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams)keyboardView.getLayoutParams();
			fParams.height = 360;
			keyboardView.setLayoutParams(fParams);
		}

		callHistoryView = root.findViewById(R.id.call_history);
		callHistoryView.setVisibility(View.VISIBLE);
		callHistoryOverView = root.findViewById(R.id.call_history_coverview);
		callHistoryOverView.setVisibility(View.INVISIBLE);
		callHistoryOverView.setOnClickListener(this);

	}

	@Override
	public void onPause() {
		// Both static popups are closed before the fragment pauses.
		dismissPopupWindows();
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item id 1 exits the app through Tools.exitApp. The value returned is whatever the
		// superclass gave, regardless of which item was chosen.
		boolean result = super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case 1:
			Tools.exitApp(getActivity());

			break;
		}

		return result;
	}

	/**
	 * Uses the context held statically by Receiver, so it returns "Unknown" while that is null.
	 */
	public static String getVersion() {
		return getVersion(Receiver.mContext);
	}

	/**
	 * A null context or a missing package gives "Unknown". A versionName containing " + " is cut
	 * before it and "b" is appended; for example, "2.1 + 45" becomes "2.1b".
	 */
	public static String getVersion(Context context) {
		if (context == null) {
			return "Unknown";
		}
		String version;
		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = packInfo.versionName;
			if (version.contains(" + ")) {
				version = version.substring(0, version.indexOf(" + ")) + "b";
			}
		} catch (PackageManager.NameNotFoundException e) {
			version = "Unknown";
		}
		return version;
	}

	/**
	 * Calling onResume directly reloads the list and re-reads the tone settings whenever a dialog
	 * using this listener is dismissed.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		onResume();
	}

	/**
	 * Returns true only when a menu popup was showing and has just been dismissed.
	 */
	public static boolean dismissMenuPopupWindows() {
		if (menuPopupWindow != null && menuPopupWindow.isShowing()) {
			menuPopupWindow.dismiss();
			return true;
		}
		return false;
	}

	/**
	 * Centres the text and turns the cursor on at the first key. The key is then inserted at the
	 * caret, and the caret moves just past it. For example, "123" with the caret at 1 and key "9"
	 * gives "1923" with the caret at 2. Once the caret index reaches 999 or more, further keys are
	 * dropped. The text is trimmed before the insert.
	 */
	public void downKey(String keyDown) {

		numTxt.setGravity(Gravity.CENTER);
		if (!numTxtCursor) {
			numTxt.setCursorVisible(true);
			numTxtCursor = true;
		}
		if (numTxtCursor) {
			int index = numTxt.getSelectionStart();
			String keyStr = keyDown;

			if (index > maxInputNum - 1) {
				return;
			}
			StringBuffer sb = new StringBuffer(numTxt.getText().toString().trim());
			sb.insert(index, keyStr);
			numTxt.setText(sb.toString());
			Selection.setSelection(numTxt.getText(), index + 1);
		} else {
			numTxt.setText(numTxt.getText().toString().trim() + keyDown);
		}
		toVibrate();

	}

	@Override
	public void onClick(View src) {
		// Any click first closes an open menu popup.
		dismissMenuPopupWindows();

		switch (src.getId()) {
		case R.id.back_button:
			getActivity().finish();
			break;
		case R.id.call_history_coverview:
			// A tap on the cover over the history hides the pad with its animation.
			isUserHideKeyboard = true;
			hideKeyboard(true);
			break;
		case R.id.p0:
			downKey("0");
			playTone('0');
			btn0.setBackgroundResource(R.drawable.button_select);
			break;
		case R.id.pdel:
			// The delete key shares the tone table through the 'd' entry.
			delete();
			playTone('d');

			break;
		case R.id.pone:
			downKey("1");
			playTone('1');
			btnone.setBackgroundResource(R.drawable.button_select);
			break;

		case R.id.ptwo:
			downKey("2");
			playTone('2');
			btntwo.setBackgroundResource(R.drawable.button_select);
			break;
		case R.id.pthree:
			downKey("3");
			playTone('3');
			btnthree.setBackgroundResource(R.drawable.button_select);
			break;
		case R.id.pfour:
			downKey("4");
			playTone('4');
			btnfour.setBackgroundResource(R.drawable.button_select);
			break;
		case R.id.pfive:
			downKey("5");
			playTone('5');

			btnfive.setBackgroundResource(R.drawable.button_select);
			break;

		case R.id.psix:
			downKey("6");
			playTone('6');

			btnsix.setBackgroundResource(R.drawable.button_select);
			break;

		case R.id.pseven:
			downKey("7");

			playTone('7');

			btnseven.setBackgroundResource(R.drawable.button_select);
			break;

		case R.id.penight:
			downKey("8");
			playTone('8');
			btnenight.setBackgroundResource(R.drawable.button_select);
			break;

		case R.id.pnine:

			downKey("9");
			playTone('9');

			btnnine.setBackgroundResource(R.drawable.button_select);
			break;

		case R.id.pmi:
			downKey("*");
			playTone('*');
			btnmi.setBackgroundResource(R.drawable.button_select);
			break;

		case R.id.pjing:
			downKey("#");
			playTone('#');
			btnjing.setBackgroundResource(R.drawable.button_select);
			// The trimmed text of the dial field is copied into numberString after each "#".
			numberString = numTxt.getText().toString().trim();
			numberString.equals("999999#");
			break;

		// Empty input does nothing. Input containing "*" is expanded by parserNum and then goes to
		// companyNumber. An 11-character number, or a 5-character number with the company id put
		// in front of it (when that id is not null), goes to judgeNumber with the member's audio
		// and type if sameCopmany accepts it, and to companyNumber otherwise. Every other length
		// goes straight to companyNumber.
		case R.id.pphone:
			String eid = DataBaseService.getInstance().getCompanyId();
			MyLog.e("dd","eid="+eid);
			numberString = numTxt.getText().toString().trim();
			if (TextUtils.isEmpty(numberString)) {
				return;
			}
			// For example, "12*345" becomes "200012345" in parserNum, and that number is then
			// passed to companyNumber below.
			if (numberString.contains("*")) {
				numberString = parserNum(numberString);

				Log.v("huangfujian", "返回的号码：" + numberString);

			} else if (numberString.length()==11) {

				if(DataBaseService.getInstance().sameCopmany(numberString)) {
					mem=DataBaseService.getInstance().getStringbyItem(numberString);
					audio = mem.getAudio();
					type = mem.getMtype();
					judgeNumber(numberString, audio, type);
				} else {
					companyNumber(numberString);
				}
				return;
			}
			else if (numberString.length() == 5) {
				if(eid!=null) {
					// With a company id C, the short number "12345" is dialled as C followed by
					// "12345".
					callNum = eid +numberString;
				}
				else {
					callNum=numberString;
				}

				if(DataBaseService.getInstance().sameCopmany(callNum)) {
					mem=DataBaseService.getInstance().getStringbyItem(callNum);
					audio = mem.getAudio();
					MyLog.e("dd","audio="+audio);
					type = mem.getMtype();
					MyLog.e("dd", "type=" + type);
					judgeNumber(callNum, audio, type);
				} else {
					companyNumber(callNum);
				}
				return;
			}
			companyNumber(numberString);
			break;
		// Stops with a toast when video is not supported. Otherwise a "*" number is expanded by
		// parserNum, a 5-character number gets the company id in front when there is one, and any
		// other input is used as typed for makeVideoCall.
		case R.id.video_call:
			if(!DeviceInfo.CONFIG_SUPPORT_VIDEO) {
				Toast.makeText(mContext,getResources().getString(R.string.ve_service_not),Toast.LENGTH_SHORT).show();
				return;
			}
			String eid2 = DataBaseService.getInstance().getCompanyId();
			numberString = numTxt.getText().toString().trim();
			if(numberString.contains("*")) {
				numberString = parserNum(numberString);

				Log.v("huangfujian", "返回的号码：" + numberString);
			} else {
				MyLog.e("dd", "eide ="+eid2);
				if(numberString.length()==5) {
					if(eid2!=null) {
						num=eid2+numberString;
					}
					else {
						num=numberString;
					}
					CallUtil.makeVideoCall(mContext,num,null);
					return;
				}
			}
			CallUtil.makeVideoCall(mContext,numberString,null);
			break;

		default:
			break;
		}
	}


	/**
	 * Without audio support: a GVS member only gets a toast; if ETYPE_IS_GQTTY is "1", the
	 * permission dialog opens; otherwise a two-person temporary group call is started. With audio
	 * support: if auto-login is on, audio mode 1 places a SIP call carrying the member's audio and
	 * type, and any other mode hands a tel: URI to the system. If auto-login is off,
	 * MemoryMg.PhoneType makes the same choice.
	 */
	private void judgeNumber(String callNum,String audio,String type) {
		if (!DeviceInfo.CONFIG_SUPPORT_AUDIO) {
			if (type != null && type.equals("GVS")) {
				Toast.makeText(mContext,R.string.number_no_sustain,Toast.LENGTH_SHORT).show();
				return;
			} else if ("1".equals(DeviceInfo.ETYPE_IS_GQTTY)) {
				PermissionDialog.ShowPermissionDialog(getActivity());
			} else {
				tempName.add(callNum);
				tempName.add(Settings.getUserName());
				// The group name is the temp_group_call string followed by getTime, for example
				// the string plus " 142530 ".
				TempGroupCallUtil.makeTempGroupCall(mContext, mContext.getString(R.string.temp_group_call) + getTime(), tempName, true);
				tempName.clear();
			}
		} else {
			if (DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN) {
				if (DeviceInfo.CONFIG_AUDIO_MODE == 1 ) {
					CallUtil.AudioCall(mContext,callNum,null,audio,type);
				} else {
					// ACTION_CALL dials without asking the user and requires the CALL_PHONE
					// permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNum));
					startActivity(intent);
				}
			} else {
				if (MemoryMg.getInstance().PhoneType == 1 ) {
					CallUtil.AudioCall(mContext,callNum,null,audio,type);
				} else {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNum));
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Chooses the call path the same way as judgeNumber, but with no GVS check, and it sends no
	 * member audio or type with the SIP call.
	 */
	private void companyNumber(String callNum) {
		if (!DeviceInfo.CONFIG_SUPPORT_AUDIO) {
			if ("1".equals(DeviceInfo.ETYPE_IS_GQTTY)) {
				PermissionDialog.ShowPermissionDialog(getActivity());
			} else {
				tempName.add(callNum);
				tempName.add(Settings.getUserName());
				TempGroupCallUtil.makeTempGroupCall(mContext, mContext.getString(R.string.temp_group_call) + getTime(), tempName, true);
				tempName.clear();
			}
		} else {
			if (DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN ) {
				if (DeviceInfo.CONFIG_AUDIO_MODE == 1 ) {
					CallUtil.AudioCall(mContext,callNum,null,null,null);
				} else {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNum));
					startActivity(intent);
				}
			} else {
				if (MemoryMg.getInstance().PhoneType == 1 ) {
					CallUtil.AudioCall(mContext,callNum,null,null,null);
				} else {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNum));
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * In cursor mode, removes the character before the caret; otherwise removes the last
	 * character. The caret then moves back one place. For example, "1923" with the caret at 2
	 * becomes "123" with the caret at 1. When the field ends up empty, the cursor turns off and
	 * the text goes back to left alignment, so the next key turns the cursor on again.
	 */
	private void delete() {

		StringBuffer sb = new StringBuffer(numTxt.getText().toString().trim());
		int index;
		if (numTxtCursor) {
			index = numTxt.getSelectionStart();
			if (index > 0) {
				sb.delete(index - 1, index);
			}
		} else {
			index = numTxt.length();
			if (index > 0) {
				sb.delete(index - 1, index);
			}
		}
		numTxt.setText(sb.toString());

		// At index 0 nothing was removed, so the selection is left as it is.
		if (index > 0) {
			Selection.setSelection(numTxt.getText(), index - 1);
		}

		if (numTxt.getText().toString().trim().length() <= 0) {
			numTxt.setCursorVisible(false);
			numTxtCursor = false;
			numTxt.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		}

	}

	/**
	 * Puts COLOR_LIGHT back on the last clicked view, if there is one, and flips isEditMode,
	 * returning the new value.
	 */
	private boolean chanageEditMode() {
		if (currentClickedView != null) {
			currentClickedView.setBackgroundColor(Color.parseColor(COLOR_LIGHT));
		}
		isEditMode = !isEditMode;
		return isEditMode;
	}

	/**
	 * A user hide scales the pad vertically from 1 to 0.1 over 200 ms and hides the cover, unless
	 * the pad is already hidden. The other branch runs the reverse scale and shows both the pad
	 * and the cover. Each animation is created on first use and reused after that.
	 */
	private void hideKeyboard(boolean isUserHide) {
		if (isUserHide) {
			if (isKeyBoardHided)
				return;
			if (keyBoardHideSA == null) {
				keyBoardHideSA = new ScaleAnimation(1f, 1f, 1f, 0.1f);
				keyBoardHideSA.setDuration(200);
			}
			keyboardView.startAnimation(keyBoardHideSA);
			callHistoryOverView.setVisibility(View.INVISIBLE);
			keyboardView.setVisibility(View.INVISIBLE);
			isKeyBoardHided = true;
		} else {
			if (keyBoardShowSA == null) {
				keyBoardShowSA = new ScaleAnimation(1f, 1f, 0.1f, 1f);
				keyBoardShowSA.setDuration(200);
			}
			keyboardView.startAnimation(keyBoardShowSA);
			keyboardView.setVisibility(View.VISIBLE);
			callHistoryOverView.setVisibility(View.VISIBLE);
			isKeyBoardHided = false;
		}
	}

	/**
	 * Static, so it acts on the shared popups without needing an instance. Each popup is dismissed
	 * only if it exists and is showing.
	 */
	public static void dismissPopupWindows() {
		dismissMenuPopupWindows();
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * A long press on delete clears the whole field. Returning false lets the release still
	 * deliver onClick, so delete() then runs on the now empty text and plays the 'd' tone.
	 */
	@Override
	public boolean onLongClick(View view) {
		int id = view.getId();

		switch (id) {
		case R.id.pdel:
			numTxt.setText("");
			numTxt.setGravity(Gravity.CENTER);
			break;
		}
		return false;
	}

	/**
	 * Picture upload with IM gives msgDialogList, and IM alone gives msgDialogList1. Every other
	 * combination returns -1, which MyAdapter treats as "hide the message button".
	 */
	private int getServerListArray() {
		if (DeviceInfo.CONFIG_SUPPORT_PICTURE_UPLOAD && DeviceInfo.CONFIG_SUPPORT_IM) {
			return R.array.msgDialogList;
		} else if (!DeviceInfo.CONFIG_SUPPORT_PICTURE_UPLOAD && DeviceInfo.CONFIG_SUPPORT_IM) {
			return R.array.msgDialogList1;
		} else if (DeviceInfo.CONFIG_SUPPORT_PICTURE_UPLOAD && !DeviceInfo.CONFIG_SUPPORT_IM) {
		}
		return -1;
	}

	// Expands "prefix*rest" to "2" + prefix padded with zeros to five digits + rest
	private String parserNum(String input) {
		StringBuffer sb = new StringBuffer();
		int starIndex = input.indexOf("*");
		String prefix = input.substring(0, starIndex);
		// A prefix longer than six characters leaves the input unchanged.
		if (prefix.length() > 6) {
			return input;
		}
		// A six-character prefix returns just the prefix, without the "*" and the rest, when the
		// input starts with "2"; otherwise the input comes back unchanged. For example,
		// "200123*45" gives "200123".
		if (prefix.length() == 6) {
			if ("2".equals(input.substring(0, 1))) {
				return prefix;
			}
			return input;
		}
		// Only reached with a prefix of five characters or fewer. For example, "12*345" gives "2"
		// + "000" + "12" + "345" = "200012345", and "*7" gives "2000007".
		String rest = input.substring(input.indexOf("*") + 1);
		sb.append("2");
		for (int i = 0; i < 5 - prefix.length(); i++) {
			sb.append("0");
		}
		return sb.append(prefix).append(rest).toString();
	}

	/**
	 * Scratch values written by onClick while it works out which number to call.
	 */
	private String callNum;
	private String numberString;

	/**
	 * Binds each row map to a call_history_item view. The member lookup and the DeviceInfo flags
	 * decide which of the video, voice and message buttons show, and the display name is resolved
	 * from contacts and groups. Its fields are scratch values rewritten on each getView call, so
	 * they describe only the row bound most recently.
	 */
	public class MyAdapter extends BaseAdapter {
		String begin_str;
		Long begin;
		Long end;
		String name;
		String number;
		String type;

		DataBaseService dbService = DataBaseService.getInstance();
		private LayoutInflater mInflater;
		private Context mContext;
		List<Map<String, Object>> dbList = null;
		ViewHolder vHolder = null;
		private int left;
		private String video;
		private ArrayList<String> mList;
		private Member mem;
		private String mtype;
		private String pictureupload;
		private String smsswitch;
		private String audio;
		private String numPre;

		public MyAdapter(Context context, List<Map<String, Object>> dbList) {
			mInflater = LayoutInflater.from(context);
			this.dbList = dbList;
			this.mContext = context;
		}

		@Override
		public int getCount() {
			// A null list is shown as an empty list.
			return dbList == null ? 0 : dbList.size();
		}

		@Override
		public Object getItem(int position) {
			return dbList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// _id is stored as an Integer by GetDataFromDB and read back through its string form.
			return Integer.parseInt(String.valueOf(dbList.get(position).get("_id")));
		}

		/**
		 * Only swaps the list; the caller must call notifyDataSetChanged, as mHandle does.
		 */
		public void refreshListView(List<Map<String, Object>> data) {
			dbList = data;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A newly inflated row looks up its child views once and stores them as its tag; a
			// recycled row reuses that holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.call_history_item, null);
				vHolder = new ViewHolder();
				vHolder.title = (TextView) convertView.findViewById(R.id.call_history_name);
				vHolder.tp = vHolder.title.getPaint();
				vHolder.tp.setFakeBoldText(true);
				vHolder.time = (TextView) convertView.findViewById(R.id.call_history_time);
				vHolder.img = (ImageView) convertView.findViewById(R.id.call_history_type);
				vHolder.photoImageView = (TextView) convertView.findViewById(R.id.call_history_photo);
				vHolder.numberTextView = (TextView) convertView.findViewById(R.id.call_history_number);
				vHolder.videoBtn = (ImageView) convertView.findViewById(R.id.call_video_btn);
				vHolder.voiceBtn = (ImageView) convertView.findViewById(R.id.call_voice_btn);
				vHolder.msgBtn = (ImageView) convertView.findViewById(R.id.call_msg_btn);
				vHolder.line_sub = (LinearLayout) convertView.findViewById(R.id.line_sub);
				vHolder.line_sub2 = (LinearLayout) convertView.findViewById(R.id.line_sub2);
				vHolder.itemmesseag = (ImageView) convertView.findViewById(R.id.item_message);
				vHolder.item_broadcast = (ImageView) convertView.findViewById(R.id.item_broadcast);
				vHolder.tempCallNameTv = (TextView) convertView.findViewById(R.id.tempCallName);
				vHolder.tempCallTime = (TextView) convertView.findViewById(R.id.tempTime);
				vHolder.tempCallTimeTv = (TextView) convertView.findViewById(R.id.tempCallTime);
				vHolder.timeLayout = (RelativeLayout) convertView.findViewById(R.id.timeLayout);
				vHolder.infoLayout = (LinearLayout) convertView.findViewById(R.id.infoLayout);
				vHolder.timeRelative = (RelativeLayout) convertView.findViewById(R.id.time);
				vHolder.typeLayout = (LinearLayout) convertView.findViewById(R.id.typeLayout);
				vHolder.funcLayout = (LinearLayout) convertView.findViewById(R.id.funcLayout);
				vHolder.pint = (ImageView) convertView.findViewById(R.id.call_history_pint);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}

                // Skin colours are set on every bind, because a recycled view may come from a row
                // that set other colours.
                if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                    vHolder.videoBtn.setBackgroundResource(R.drawable.peopleship_light);
                    vHolder.voiceBtn.setBackgroundResource(R.drawable.peoplephone_light);
                    vHolder.msgBtn.setBackgroundResource(R.drawable.peoplexx_light);
                    vHolder.tempCallNameTv.setTextColor(mContext.getResources().getColor(R.color.black));
                    vHolder.title.setTextColor(mContext.getResources().getColor(R.color.black));
                    vHolder.numberTextView.setTextColor(mContext.getResources().getColor(R.color.black));
                } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                    vHolder.videoBtn.setBackgroundResource(R.drawable.peopleship);
                    vHolder.voiceBtn.setBackgroundResource(R.drawable.peoplephone);
                    vHolder.msgBtn.setBackgroundResource(R.drawable.peoplexx);
                    vHolder.tempCallNameTv.setTextColor(mContext.getResources().getColor(R.color.white));
                    vHolder.title.setTextColor(mContext.getResources().getColor(R.color.white));
                    vHolder.numberTextView.setTextColor(mContext.getResources().getColor(R.color.white));
                }
          
			// Keys are those written by GetDataFromDB. A null name or number is replaced by a
			// placeholder so that the string calls further down have a value to work on.
			type = (String) dbList.get(position).get("type");
			name = (String) dbList.get(position).get("name");
			if (name == null) {
				name = "null";
			}
			number = (String) dbList.get(position).get("number");
			MyLog.e("ee","number+===="+number);
			if (number == null) {
				number = "nullnumber";
			}
			begin_str = (String) dbList.get(position).get("begin_str");
			MyLog.e("huangfujian", "AAA:" + begin_str);
			mtype = (String) dbList.get(position).get("mtype");

			// Broadcast rows show the broadcast icon, the sender's contact name, the number
			// (masked when set), an unread marker while status is 0, and the relative time. Their
			// call buttons are hidden.
			if (type.equals("Groupbroadcast")) {
				String eid = (String) dbList.get(position).get("eid");
				int status = (Integer) dbList.get(position).get("status");
				MyLog.e("liu", "status:" + status);
				vHolder.infoLayout.setVisibility(View.VISIBLE);
				vHolder.tempCallTime.setVisibility(View.VISIBLE);
				vHolder.timeRelative.setVisibility(View.VISIBLE);
				vHolder.itemmesseag.setVisibility(View.GONE);
				vHolder.item_broadcast.setVisibility(View.VISIBLE);
				vHolder.funcLayout.setVisibility(View.GONE);
				vHolder.timeLayout.setVisibility(View.GONE);
				vHolder.tempCallNameTv.setVisibility(View.GONE);
				vHolder.title.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(number)) {
					String userName = ContactUtil.getUserName(number);
					vHolder.title.setText(userName);
				}
				vHolder.tempCallTimeTv.setVisibility(View.GONE);
				// When the preference keyed by the local user name plus CONFIG_MESSAGE_KEY is true
				// (its default is CONFIG_MESSAGE_DEV), the four characters at positions 3 to 6 are
				// replaced by "*****" everywhere they occur in the number. For example,
				// "13812345678" becomes "138*****5678".
				if (number.length() >= 7){
					SharedPreferences settings = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
					if (settings.getBoolean(new AutoConfigManager(SipUAApp.mContext).fetchLocalUserName() + DeviceInfo.CONFIG_MESSAGE_KEY, DeviceInfo.CONFIG_MESSAGE_DEV)) {
						String numbermm = number.substring(3, 7);
						number = number.replace(numbermm, "*****");
					}

				}
				vHolder.numberTextView.setText(number);
				if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
					vHolder.numberTextView.setTextColor(getResources().getColor(R.color.black));
		        }else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
		        	vHolder.numberTextView.setTextColor(getResources().getColor(R.color.white));
		        }
				if (status == 0) {
					vHolder.pint.setVisibility(View.VISIBLE);
				} else {
					vHolder.pint.setVisibility(View.GONE);
				}
				// begin_str must match "yyyy-MM-dd HH:mm:ss"; the parsed time is shown as relative
				// text through twoDateDistance.
				if (!TextUtils.isEmpty(begin_str)) {
					vHolder.img.setImageResource(R.drawable.phonenot);
					vHolder.time.setVisibility(View.VISIBLE);
					Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.parse(begin_str.trim(), new ParsePosition(0));
					vHolder.time.setText(twoDateDistance(d.getTime()));
				}
				// Opens the playback screen, passing path as PATH, eid as USERNAME and the stored
				// name as UUID.
				vHolder.item_broadcast.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dbList.get(position).get("path").toString();
						Intent dingTask = new Intent();
						dingTask.setClass(mContext, BroadcastPayActivity.class);
						dingTask.putExtra(BroadcastPayActivity.PATH, (String) dbList.get(position).get("path"));
						dingTask.putExtra(BroadcastPayActivity.USERNAME, (String) dbList.get(position).get("eid"));
						dingTask.putExtra(BroadcastPayActivity.UUID, (String) dbList.get(position).get("name"));
						Log.i("path1", dbList.get(position).get("path")+"");
						startActivity(dingTask);
					}

				});
			} else {

				vHolder.pint.setVisibility(View.GONE);
				mList = new ArrayList<String>();
				// A number of 11 characters or fewer is looked up as a single member to decide the
				// buttons. Longer values are split on commas into mList, and a size of 2 is what
				// marks a two-party temporary call below.
				if (number.length() <= 11){
					mem = dbService.getStringbyItem(number);
					video = mem.getVideo();
					audio = mem.getAudio();
					pictureupload = mem.getPictureupload();
					smsswitch = mem.getSmsswitch();
					mtype = mem.getMtype();
					String eid = dbService.getCompanyId();
					numPre = null;
					// For an 11-character number, the first six characters are compared with the
					// company id as a second way to detect the same company.
					if(number.length()==11) {
						numPre = number.substring(0, 6);
					}
					left = 0;
					// For members of the same company, video is hidden when video is not
					// supported, made invisible when both mtype and video are empty or for GQT
					// with video "0", and shown otherwise. Voice is set visible. The message
					// button is gone when getServerListArray is -1, invisible when any of mtype,
					// smsswitch or pictureupload is empty or when the GVS and GQT switch rules
					// below match, and visible otherwise.
					if ((numPre!=null&&numPre.equals(eid)) || DataBaseService.getInstance().sameCopmany(number)) {
						if (!DeviceInfo.CONFIG_SUPPORT_VIDEO) {
							vHolder.line_sub.setVisibility(View.GONE);
							vHolder.videoBtn.setVisibility(View.GONE);
						} else {
							if(TextUtils.isEmpty(mtype) && TextUtils.isEmpty(video)) {
								vHolder.line_sub.setVisibility(View.GONE);
								vHolder.videoBtn.setVisibility(View.INVISIBLE);
							} else if ("GQT".equals(mtype) && "0".equalsIgnoreCase(video)) {
								vHolder.videoBtn.setVisibility(View.INVISIBLE);
								vHolder.line_sub.setVisibility(View.GONE);
							} else {
								vHolder.line_sub.setVisibility(View.GONE);
								vHolder.videoBtn.setVisibility(View.VISIBLE);
								left += 1;
							}
						}
						if (!DeviceInfo.CONFIG_SUPPORT_AUDIO) {
							vHolder.voiceBtn.setVisibility(View.VISIBLE);

						} else {
							vHolder.voiceBtn.setVisibility(View.VISIBLE);
							left += 1;
						}
						if (getServerListArray() == -1) {
							vHolder.msgBtn.setVisibility(View.GONE);
							vHolder.line_sub2.setVisibility(View.GONE);

						} else {
							if(TextUtils.isEmpty(mtype)||TextUtils.isEmpty(smsswitch)||TextUtils.isEmpty(pictureupload)) {
								vHolder.line_sub2.setVisibility(View.GONE);
								vHolder.msgBtn.setVisibility(View.INVISIBLE);
							}else if (mtype.equals("GVS")
									|| mtype.equals("GQT") && pictureupload.equalsIgnoreCase("0") && smsswitch.equalsIgnoreCase("0")) {
								vHolder.msgBtn.setVisibility(View.INVISIBLE);
								vHolder.line_sub2.setVisibility(View.GONE);
							} else if (!DeviceInfo.CONFIG_SUPPORT_PICTURE_UPLOAD && mtype.equals("GQT") && smsswitch.equalsIgnoreCase("0")) {
								vHolder.msgBtn.setVisibility(View.INVISIBLE);
								vHolder.line_sub2.setVisibility(View.GONE);
							} else if (!DeviceInfo.CONFIG_SUPPORT_IM && mtype.equals("GQT") && pictureupload.equalsIgnoreCase("0")) {
								vHolder.msgBtn.setVisibility(View.INVISIBLE);
								vHolder.line_sub2.setVisibility(View.GONE);
							} else if (mtype.equals("GQT") && pictureupload.equalsIgnoreCase("1") && smsswitch.equalsIgnoreCase("0")) {
								vHolder.msgBtn.setVisibility(View.INVISIBLE);
								vHolder.line_sub2.setVisibility(View.GONE);
							}else {
								vHolder.msgBtn.setVisibility(View.VISIBLE);
								vHolder.line_sub2.setVisibility(View.GONE);
								left += 1;
							}
						}
					} else {
						if (!DeviceInfo.CONFIG_SUPPORT_VIDEO) {
							vHolder.line_sub.setVisibility(View.GONE);
							vHolder.videoBtn.setVisibility(View.GONE);
						} else {
							vHolder.line_sub.setVisibility(View.GONE);
							vHolder.videoBtn.setVisibility(View.VISIBLE);
							left += 1;
						}

						if (!DeviceInfo.CONFIG_SUPPORT_AUDIO) {
							vHolder.voiceBtn.setVisibility(View.VISIBLE);
						} else {
							vHolder.voiceBtn.setVisibility(View.VISIBLE);
							left += 1;
						}
						if (getServerListArray() == -1) {
							vHolder.msgBtn.setVisibility(View.GONE);
							vHolder.line_sub2.setVisibility(View.GONE);

						} else {
							vHolder.line_sub2.setVisibility(View.GONE);
							vHolder.msgBtn.setVisibility(View.VISIBLE);
							left += 1;
						}
						if(DeviceInfo.CONFIG_SUPPORT_VIDEO && DeviceInfo.CONFIG_SUPPORT_AUDIO && !DeviceInfo.CONFIG_SUPPORT_IM) {
							vHolder.line_sub2.setVisibility(View.GONE);
						}
					}
				} else {
					String[] participants = number.split(",");
					if (participants != null) {
						for (int i = 0; i < participants.length; i++) {
							mList.add(participants[i]);
						}
					}
				}
				// 添加临时群组的显示
				if (type.equals("TempGrpCall") && mList.size() == 2) {
					vHolder.itemmesseag.setVisibility(View.GONE);
					vHolder.item_broadcast.setVisibility(View.GONE);
					vHolder.infoLayout.setVisibility(View.VISIBLE);
					vHolder.tempCallTime.setVisibility(View.VISIBLE);
					vHolder.timeRelative.setVisibility(View.VISIBLE);
					vHolder.typeLayout.setVisibility(View.GONE);
					vHolder.funcLayout.setVisibility(View.GONE);
					vHolder.timeLayout.setVisibility(View.GONE);
					vHolder.tempCallNameTv.setVisibility(View.GONE);
					vHolder.tempCallTimeTv.setVisibility(View.GONE);
				} else if (!type.equals("TempGrpCall")) {
					vHolder.itemmesseag.setVisibility(View.GONE);
					vHolder.item_broadcast.setVisibility(View.GONE);
					vHolder.infoLayout.setVisibility(View.VISIBLE);
					vHolder.typeLayout.setVisibility(View.VISIBLE);
					vHolder.funcLayout.setVisibility(View.VISIBLE);
					vHolder.timeLayout.setVisibility(View.GONE);
					vHolder.tempCallNameTv.setVisibility(View.GONE);
					vHolder.tempCallTimeTv.setVisibility(View.GONE);
					vHolder.tempCallTime.setVisibility(View.GONE);
					vHolder.timeRelative.setVisibility(View.GONE);
				} else {
					vHolder.infoLayout.setVisibility(View.INVISIBLE);
					vHolder.typeLayout.setVisibility(View.INVISIBLE);
					vHolder.itemmesseag.setVisibility(View.INVISIBLE);
					vHolder.item_broadcast.setVisibility(View.INVISIBLE);
					vHolder.funcLayout.setVisibility(View.INVISIBLE);
					vHolder.tempCallTime.setVisibility(View.INVISIBLE);
					vHolder.timeRelative.setVisibility(View.INVISIBLE);
					vHolder.timeLayout.setVisibility(View.VISIBLE);
					vHolder.tempCallNameTv.setVisibility(View.VISIBLE);
					vHolder.tempCallTimeTv.setVisibility(View.VISIBLE);
				}
				// Group intercom rows show the detail icon and hide the call buttons. Every other
				// row looks up the member by its number without the first character.
				if (type.equals("GroupIntercom")) {
					vHolder.infoLayout.setVisibility(View.VISIBLE);
					vHolder.tempCallTime.setVisibility(View.VISIBLE);
					vHolder.timeRelative.setVisibility(View.VISIBLE);
					vHolder.itemmesseag.setVisibility(View.VISIBLE);
					vHolder.item_broadcast.setVisibility(View.GONE);
					vHolder.typeLayout.setVisibility(View.GONE);
					vHolder.funcLayout.setVisibility(View.GONE);
					vHolder.timeLayout.setVisibility(View.GONE);
					vHolder.tempCallNameTv.setVisibility(View.GONE);
					vHolder.tempCallTimeTv.setVisibility(View.GONE);
				} else {
					Member mems = dbService.getStringbyphone(number.substring(1, number.length()));
					mtype = mems.getMtype();
					// For a GVS member, the name and number are replaced from the member record
					// and only the video button stays visible.
					if (mtype.equals("GVS")) {
						// GVS members only offer the video button
						name = mems.getmName();
						number = mems.getNumber();
						vHolder.line_sub.setVisibility(View.GONE);
						vHolder.line_sub2.setVisibility(View.GONE);
						vHolder.voiceBtn.setVisibility(View.GONE);
						vHolder.msgBtn.setVisibility(View.GONE);
						vHolder.itemmesseag.setVisibility(View.GONE);
						vHolder.item_broadcast.setVisibility(View.GONE);
						vHolder.videoBtn.setVisibility(View.VISIBLE);
					}
				}

				// The avatar text is the first character of the name, so the "null" placeholder
				// shows "n".
				vHolder.photoImageView.setText(name.substring(0, 1));
				// The listener needs a final copy, because the name field is overwritten when
				// later rows bind.
				final String rowName = name;

				// Re-reads the row's number when clicked. A null number shows a dialog. A GVS
				// member is opened as a video monitor through VideoManagerService with the row's
				// name; everyone else gets a normal video call.
				vHolder.videoBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String number = (String) dbList.get(position).get("number");
						String type =(String) dbList.get(position).get("mtype");
						if (number == null) {
							DialogUtil.showCheckDialog(mContext, getResources()
									.getString(R.string.information), getResources()
									.getString(R.string.number_not_exist), getResources()
									.getString(R.string.ok_know));
							return;
						}
						type = dbService.getStringbyphone(number.substring(1, number.length())).getMtype();
						if(!"GVS".equals(type)) {
							CallUtil.makeVideoCall(mContext, number, null);
						}
						else {
							Intent intent = new Intent("com.ralrebex.action.VIDEO_MONITOR");
							intent.putExtra("com.ralrebex.extra.VIDEO_NUMBER",number);
							intent.putExtra("com.ralrebex.extra.VIDEO_USERNAME",rowName);
							VideoManagerService.getDefault().sendIntent(intent);
						}

					}
				});

				// Opens AllPhoneXqActivity with the row's stored name.
				vHolder.itemmesseag.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent tempCallIntent = new Intent(getActivity(),AllPhoneXqActivity.class);
						tempCallIntent.putExtra("name", dbList.get(position).get("name").toString());
						startActivity(tempCallIntent);
					}
				});

				// Opens the message screen for the row's stored name and number, with type
				// "shortcut".
				vHolder.msgBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String number = (String) dbList.get(position).get("number");
						mem = dbService.getStringbyItem(number);
						pictureupload = mem.getPictureupload();
						smsswitch = mem.getSmsswitch();
						mtype = mem.getMtype();
						Intent intent = new Intent();
						intent.setClass(mContext, MessageDialogueActivity.class);
						intent.putExtra("userName", (String) dbList.get(position).get("name"));// 姓名
						intent.putExtra("type", "shortcut");
						intent.putExtra("address", (String) dbList.get(position).get("number"));// 地址
						startActivity(intent);

					}
				});

				// With audio support, a same-company member that is not Console and is not GQT
				// with audio "1" gets a one-item menu: a direct call for GVS, otherwise a
				// temporary group call. Every other member gets audioDialogList, where item 0
				// places a call and item 1 starts a temporary group call. For example, GQT with
				// audio "1" fails the third test and gets both choices. Without audio support, GVS
				// only gets a toast, and everyone else gets the temporary group call menu.
				vHolder.voiceBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final String number = (String) dbList.get(position).get("number");
						mem = dbService.getStringbyItem(number);
						audio = mem.getAudio();
						mtype = mem.getMtype();
						if (number == null) {
							DialogUtil.showCheckDialog(mContext, getResources()
									.getString(R.string.information), getResources()
									.getString(R.string.number_not_exist), getResources()
									.getString(R.string.ok_know));
							return;
						}

						if (DeviceInfo.CONFIG_SUPPORT_AUDIO) {
							if (DataBaseService.getInstance()
									.sameCopmany(number)
									&& (mtype==null||!mtype.equals("Console"))
									&& (mtype==null||!mtype.equals("GQT")||audio==null||!audio.equalsIgnoreCase("1"))) {
								if(mtype!=null&&mtype.equals("GVS")) {
									new AlertDialog.Builder(getActivity())
											.setItems(
													R.array.audioDialog,
													new DialogInterface.OnClickListener() {
														@Override
														@SuppressLint("MissingPermission")
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															if (whichButton == 0) {

																if (DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN ) {
																	if (DeviceInfo.CONFIG_AUDIO_MODE == 1 ) {
																		CallUtil.makeAudioCall(mContext,number,null);
																	} else {
																		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
																		mContext.startActivity(intent);
																	}
																} else {
																	if (MemoryMg.getInstance().PhoneType == 1 ) {
																		CallUtil.makeAudioCall(mContext,number,null);
																	} else {

																		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
																		mContext.startActivity(intent);
																	}
																}
															}
														}
													}).show();
								}
								else {
									new AlertDialog.Builder(getActivity())
											.setItems(R.array.TemporaryDialogList,
													new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int whichButton) {
													if (whichButton == 0) {
														if("1".equals(DeviceInfo.ETYPE_IS_GQTTY)){
															PermissionDialog.ShowPermissionDialog(getActivity());
														} else {
															tempName.add(number);
															tempName.add(Settings.getUserName());
															TempGroupCallUtil.makeTempGroupCall(mContext, mContext.getString(R.string.temp_group_call)+ getTime(), tempName, true);
															tempName.clear();
														}
													}
												}
											}).show();
								}
							}
							else {
								new AlertDialog.Builder(getActivity())
										.setItems(
												R.array.audioDialogList,
												new DialogInterface.OnClickListener() {
													@Override
													@SuppressLint("MissingPermission")
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														if (whichButton == 0) {

															if (DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN ) {
																if (DeviceInfo.CONFIG_AUDIO_MODE == 1 ) {
																	CallUtil.makeAudioCall(mContext,number,null);
																} else {
																	Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
																	mContext.startActivity(intent);
																}
															} else {
																if (MemoryMg.getInstance().PhoneType == 1 ) {
																	CallUtil.makeAudioCall(mContext,number,null);
																} else {

																	Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
																	mContext.startActivity(intent);
																}
															}
														} else if (whichButton == 1) {

															if("1".equals(DeviceInfo.ETYPE_IS_GQTTY)){
																PermissionDialog.ShowPermissionDialog(getActivity());
															} else {
																tempName.add(number);
																tempName.add(Settings.getUserName());
																TempGroupCallUtil.makeTempGroupCall(mContext, mContext.getString(R.string.temp_group_call)+ getTime(), tempName, true);
																tempName.clear();
															}
														}
													}
												}).show();
							}
						} else {
							if (!DeviceInfo.CONFIG_SUPPORT_AUDIO && mtype!=null&&mtype.equals("GVS")) {
								Toast.makeText(mContext,R.string.number_no_sustain,Toast.LENGTH_SHORT).show();
								return;
							}
							new AlertDialog.Builder(getActivity()).setItems(
									R.array.TemporaryDialogList,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											if (whichButton == 0) {
												if("1".equals(DeviceInfo.ETYPE_IS_GQTTY)){
													PermissionDialog.ShowPermissionDialog(getActivity());
												} else {
													tempName.add(number);
													tempName.add(Settings.getUserName());
	                                                  TempGroupCallUtil.makeTempGroupCall(mContext, mContext.getString(R.string.temp_group_call)+ getTime(), tempName, true);
	                                                  tempName.clear();
												}
											}
										}
									}).show();
						}
					}
				});

				// CallIn and CallUnak share one icon, and CallOut and CallUnout share another. Any
				// other type leaves the icon the recycled view already had.
				if (type.equals("CallIn")) {// 接听电话
					vHolder.img.setImageResource(R.drawable.phonenot);
				} else if (type.equals("CallUnak")) {// 未接听电话

					vHolder.img.setImageResource(R.drawable.phonenot);
				} else if (type.equals("CallOut")) {

					vHolder.img.setImageResource(R.drawable.phonetop);

				} else if (type.equals("CallUnout")) {

					vHolder.img.setImageResource(R.drawable.phonetop);
				}
				// The display name is looked up first in contacts, then among custom group
				// members, then in the server-configured group list. The labelled block lets break
				// posi leave both loops at the first match.
				if (!"TempGrpCall".equals(type)) {
					String username = ContactUtil.getUserName(number);
					if (username == null) {
						posi:
						{
							Map<String, PttCustomGrp> customGroupMap = Receiver.GetCurUA().getAllCustomGroups();
							for (String key : customGroupMap.keySet()) {
								PttCustomGrp pttCustomGrp = customGroupMap.get(key);
								for (CustomGroupMemberInfo customGroupMemberInfo : pttCustomGrp.getMember_list()) {
									if (customGroupMemberInfo.getMemberNum().equals(number)) {
										username = customGroupMemberInfo.getMemberName();
										break posi;
									}
								}
							}
						}
					}

					if (username == null) {
						HashMap<String, ArrayList<GroupListInfo>> personGroupInfos = GroupListUtil
								.getGroupListsMap();
						Map<String, ArrayList<GroupListInfo>> data = getPermanentChildrenData(personGroupInfos);
						posi:
						{
							for (String key : data.keySet()) {
								for (GroupListInfo groupListInfo : data.get(key)) {
									if (groupListInfo.getGrpNum().equals(number)) {
										username = groupListInfo.getGrpName();
										break posi;
									}
								}
							}
						}

					}

					// Intercom rows show the stored name, with the last speaker in red, or host_me
					// when no number was stored.
					if (type.equals("GroupIntercom")) {
						if (TextUtils.isEmpty(number)){
							vHolder.title.setText(name);
							vHolder.numberTextView.setText(getResources().getString(R.string.last_person) + ":"
									+ getResources().getString(R.string.host_me));
						}else{
							vHolder.title.setText(name);
							vHolder.numberTextView.setText(getResources().getString(R.string.last_person) + ":"
									+ number);
						}

						vHolder.numberTextView.setTextColor(getResources().getColor(R.color.red));
					} else {
						// Apart from GVS, a resolved name is shown over the masked number. Without
						// one, a stored name that differs from the number is shown over the masked
						// number, or else the number is shown over NULLSTR.
						if (!mtype.equals("GVS")) {
							MyLog.e("huangfujian", "11111:" + name + "22222:" + number);
							vHolder.title.setText(username == null ? number : username);
							vHolder.numberTextView.setText(username == null ? NULLSTR : number);
							String shownNumber = number;
							if (number.length() >= 7){
								SharedPreferences settings = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
								if (settings.getBoolean(new AutoConfigManager(SipUAApp.mContext).fetchLocalUserName() + DeviceInfo.CONFIG_MESSAGE_KEY, DeviceInfo.CONFIG_MESSAGE_DEV)) {
									String numbermm = number.substring(3, 7);
									shownNumber = number.replace(numbermm, "*****");
								}
							}

							if (username != null) {
								vHolder.title.setText(username);
								vHolder.numberTextView.setText(shownNumber);
							}else{
								if (!name.equals(number)) {
									vHolder.title.setText(name);
									vHolder.numberTextView.setText(shownNumber);
								}else {
									vHolder.title.setText(number);
									vHolder.numberTextView.setText(NULLSTR);
								}
							}

						}else {
							vHolder.title.setText(name);
							vHolder.numberTextView.setText(number);
						}

					if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
						vHolder.numberTextView.setTextColor(getResources().getColor(R.color.black));
			        }else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
			        	vHolder.numberTextView.setTextColor(getResources().getColor(R.color.white));
			        }

					}
				} else if ("TempGrpCall".equals(type)
						&& mList.size() == 2) {
					// The callee is whichever of the two participants is not the user's own name.
					// For example, with ["1001", own name] the callee is "1001".
					number = mList.get(0).equals(Settings.getUserName()) ? mList
							.get(1) : mList.get(0);
					MyLog.e("huangfujian", "AAA:" + mList.get(0) + "CCC:" + mList.get(1) + "DDD" + Settings.getUserName());

					String username = ContactUtil.getUserName(number);

					if (username == null) {
						posi:
						{
							Map<String, PttCustomGrp> customGroupMap = Receiver.GetCurUA().getAllCustomGroups();
							for (String key : customGroupMap.keySet()) {
								PttCustomGrp pttCustomGrp = customGroupMap.get(key);
								for (CustomGroupMemberInfo customGroupMemberInfo : pttCustomGrp.getMember_list()) {
									if (customGroupMemberInfo.getMemberNum().equals(number)) {
										username = customGroupMemberInfo.getMemberName();
										break posi;
									}
								}
							}
						}
					}

					if (username == null) {
						HashMap<String, ArrayList<GroupListInfo>> personGroupInfos = GroupListUtil
								.getGroupListsMap();
						Map<String, ArrayList<GroupListInfo>> data = getPermanentChildrenData(personGroupInfos);
						posi:
						{
							for (String key : data.keySet()) {
								for (GroupListInfo groupListInfo : data.get(key)) {
									if (groupListInfo.getGrpNum().equals(number)) {
										username = groupListInfo.getGrpName();
										break posi;
									}
								}
							}
						}

					}

					vHolder.title.setText(username == null ? number : username);
					vHolder.numberTextView.setText(username == null ? NULLSTR : number);
				if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
					vHolder.numberTextView.setTextColor(getResources().getColor(R.color.black));
		        }else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
		        	vHolder.numberTextView.setTextColor(getResources().getColor(R.color.white));
		        }
				} else {
					vHolder.tempCallNameTv.setText(name);
				}
				// Intercom rows hide all time views. Other calls that are not temporary use the
				// main time view. A two-party temporary call uses tempCallTime, and other
				// temporary calls use tempCallTimeTv.
				if (!begin_str.equals("")) {
					Date dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.parse(begin_str.trim(), new ParsePosition(0));
					if (type.equals("GroupIntercom")) {
						vHolder.time.setVisibility(View.GONE);
						vHolder.tempCallTimeTv.setVisibility(View.GONE);
						vHolder.tempCallTime.setVisibility(View.GONE);
					} else if (!"TempGrpCall".equals(type)) {
						vHolder.time.setVisibility(View.VISIBLE);
						vHolder.time.setText(twoDateDistance(dt.getTime()));
					} else {
						if ("TempGrpCall".equals(type)
								&& mList.size() == 2) {
							vHolder.tempCallTime.setVisibility(View.VISIBLE);
							vHolder.tempCallTime.setText(twoDateDistance(dt
									.getTime()));
						} else {
							vHolder.tempCallTimeTv.setVisibility(View.VISIBLE);
							vHolder.tempCallTimeTv.setText(twoDateDistance(dt
									.getTime()));
						}
					}
				}
			}
			return convertView;
		}

	}

	/**
	 * Child views of one inflated row. They are found once in getView and reused while the row
	 * view is recycled.
	 */
	private class ViewHolder {
		TextView call_history_txt;
		public ViewGroup deleteHolder;
		ImageView img;
		TextView info;
		TextView photoImageView;
		TextView numberTextView;
		TextView time;
		TextView title;
		ImageView videoBtn;
		ImageView voiceBtn;
		ImageView msgBtn;
		ImageView itemmesseag;
		ImageView item_broadcast;
		ImageView pint;
		LinearLayout line_sub;
		LinearLayout line_sub2;
		TextPaint tp;
		TextView tempCallNameTv;
		TextView tempCallTimeTv;
		TextView tempCallTime;
		RelativeLayout timeLayout;
		LinearLayout infoLayout;
		RelativeLayout timeRelative;
		LinearLayout typeLayout;
		LinearLayout funcLayout;
	}

    /**
     * Returns the time of day as " HHmmss ", with a leading and a trailing space, for example "
     * 142530 ". It returns null only if formatting throws. The value is appended to temporary
     * group names.
     */
    public String getTime() {
		try {
			SimpleDateFormat sdfTime = new SimpleDateFormat(" HHmmss ");
			return sdfTime.format(new Date(System.currentTimeMillis()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

    /**
     * downKey calls this after every key; with an empty body, key presses cause no vibration.
     */
    private void toVibrate() {
	}
}
