/*
 * Runs a dial pad and a missed-call list inside one fragment. Keypad taps go through onClick to
 * downKey and playTone. The dial button sorts the typed text by its length and any star, then
 * passes it to judgeNumber or companyNumber, which choose an in-app audio call, a system
 * ACTION_CALL, a temporary group call or a permission dialog from DeviceInfo flags. GetDataFromDB
 * loads the list on worker threads and hands it to mHandle as message 1, which feeds MyAdapter.
 * onCreateView registers two receivers and EventBus, and onDestroy undoes both and releases the
 * tone generator and database.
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
import android.view.MotionEvent;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.dratevan.tools.GroupListInfo;
import org.dratevan.tools.MyLog;

/**
 * Acts as its own click, long-click and dialog-dismiss listener, so every keypad button is
 * dispatched by view id in one onClick switch, pdel also reaches onLongClick, and any dialog
 * reporting to this listener reruns onResume when dismissed.
 */
public class RedPhoneFragment extends Fragment implements DialogInterface.OnDismissListener, View.OnClickListener, View.OnLongClickListener {
    public static final boolean market = false;
    /**
     * Holds the typed digits. initKeyBoard disables it with TYPE_NULL input so the on-screen
     * keypad edits it through downKey, delete and onLongClick, and onResume may fill it from
     * MemoryMg.CallNum.
     */
    private EditText numTxt = null;
    //数字按键和删除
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

    /**
     * Filled by ShowCurrentGrp with the current PTT group's grpID; it stays "" while the user
     * agent reports no current group.
     */
    private String CurGrpID = "";

    /* Constants and fields for DTMF Tone stuff */
    private ToneGenerator mToneGenerator;
    /**
     * Serializes creating mToneGenerator in onResume with starting a tone in playTone, so a tap
     * cannot reach a half-built generator.
     */
    private Object mToneGeneratorLock = new Object();
    /**
     * Re-read on every onResume from the system DTMF_TONE_WHEN_DIALING setting; when false,
     * playTone returns before touching audio.
     */
    private boolean mDTMFToneEnabled;



    /**
     * Duration handed to startTone, so each keypad tone stops by itself after 150 ms without an
     * explicit stopTone.
     */
    private static final int TONE_LENGTH_MS = 150;

    private Activity mContext;
    public static final boolean release = true;
    /**
     * Placeholder put in a row's number line when no separate number is worth showing, e.g. when
     * the row's name is just its number.
     */
    public static final String NULLSTR = "--";
    /**
     * Background that chanageEditMode puts back on currentClickedView when edit mode is toggled.
     */
    public static final String COLOR_LIGHT = "#FFBDBDBD";

    /**
     * Static, so every instance shares one character-to-DTMF map; InitCallScreen refills it on
     * each onCreateView, and because put overwrites the same 13 keys the map does not grow.
     */
    public static final HashMap<Character, Integer> mToneMap = new HashMap<>();

    //搜索填写的号码最大长度监听
    private static final int maxInputNum = 1000;

    /**
     * Reset to zero at every onStart.
     */
    protected int scrollCount = 0;
    /**
     * Static, so dismissMenuPopupWindows and dismissPopupWindows can be called without an instance
     * and act on the window shared by all instances.
     */
    private static PopupWindow menuPopupWindow = null;
    private static PopupWindow popupWindow;

    private String tag = "SipdroidActivity";





    protected String mClickedItemName;
    public String mClickedItemNumber;
    protected String mNumber;
    protected int mPosition;



    private View root;
    private View keyboardView;
    private View callHistoryView;
    private View callHistoryOverView;
    private SwipeMenuListView callHistoryListView;
    /**
     * Built on the first message 1 that mHandle handles; later messages only swap its list and
     * notify, so the list view keeps one adapter.
     */
    MyAdapter adpter = null;
    /**
     * Scratch list for temporary group calls: each path adds the callee and the local user name,
     * passes it to makeTempGroupCall and clears it straight away, so the next call starts empty.
     */
    private ArrayList<String> tempGrpList = new ArrayList<>();

    /**
     * Created lazily by hideKeyboard on first use and reused afterwards.
     */
    private ScaleAnimation keyBoardHideSA;
    private ScaleAnimation keyBoardShowSA;

    /**
     * Lets hideKeyboard(true) return early when the keypad is already hidden, so the hide
     * animation does not replay.
     */
    private boolean isKeyBoardHided;
    private boolean isEditMode;
    private boolean isUserShowKeyboard;
    private boolean isUserHideKeyboard;
    protected boolean numTxtCursor;
    private boolean needShowKeyBoardOnResume;
    protected boolean isResumed;
    protected boolean isWaitingForNewData;
    private boolean isFirstResume = true;

    private ImageButton btndialy = null;

    /*** 拨打视频电话按钮 */
    private ImageButton videoCall;

    private ImageButton btndel = null;

    private LinearLayout popup_video;

    /** 当前被点击的View */
    private View currentClickedView;
    private ImageButton btnShowKeyboard;

    /**
     * Opened and closed within each GetDataFromDB call; the synchronized method keeps two loader
     * threads from overwriting it mid-read.
     */
    private Cursor mCursor;
    /**
     * Singleton from CallHistoryDatabase, read by GetDataFromDB, written by the swipe delete, the
     * FristEvent handler and onResume, and closed in onDestroy.
     */
    private CallHistoryDatabase db;
    private String numberString;
    private Member mem;
    private String audio;
    private String type;
    private String callNum;
    private String num;

    //按键声音播放
    void playTone(Character tone) {

        // Respects the user's dialing-tone setting cached by onResume.
        if (!mDTMFToneEnabled) {
            return;
        }

        // Silent and vibrate ringer modes suppress keypad tones even when the DTMF setting is on.
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
                || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            return;
        }

        // The generator is null before the first onResume, after onDestroy releases it, or when
        // onResume failed to build it; the null check logs and skips the tone in those cases.
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                Log.w("tagdd", "playTone: mToneGenerator == null, tone: " + tone);
                return;
            }
            // Start the new tone (will stop any playing tone)
            mToneGenerator.startTone(mToneMap.get(tone), TONE_LENGTH_MS);
        }
    }







    /**
     * onCreateView
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the fragment framework attaches the returned root; later
        // findViewById calls all search this root.
        root = inflater.inflate(R.layout.fragment_red_phone, null);
        MyLog.e("sipdroidActivity", "" + System.currentTimeMillis());
        mContext = getActivity();

        // One receiver serves two actions: "keyboardpopup" toggles the keypad and
        // "keyboardpopupss" only hides it.
        mFilter = new IntentFilter();
        mFilter.addAction("keyboardpopup");
        mFilter.addAction("keyboardpopupss");

        // Registered on the host activity, so onDestroy must unregister on the same activity or it
        // will leak.
        getActivity().registerReceiver(keyboardReceiver, mFilter);
        // Opened before any list load; GetDataFromDB and the swipe delete read this field.
        db = CallHistoryDatabase.getInstance(mContext);

        // EventBus throws when a subscriber registers twice, and onCreateView can run again for
        // the same fragment, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Order matters: initCallHistoryViews builds the list first, InitCallScreen fills the tone
        // map, initKeyBoard wires numTxt and digits, and initMenuViews assigns keyboardView, which
        // the keyboard_img listener and keyboardReceiver use.
        initCallHistoryViews();
        //拨号界面数字键盘初始化
        InitCallScreen();
        initKeyBoard();

        initMenuViews();
        // Toggle image for the keypad; its click state shares the isKeyboard flag with
        // keyboardReceiver.
        keyboard_img = (ImageView) root.findViewById(R.id.keyboard_img);
        keyboard_img.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView imageview = (ImageView) root.findViewById(R.id.keyboard_img);
                // Both press and release set the same drawable in each branch, so the image does
                // not change while touched.
                switch (event.getAction()) {
                    // 按下
                    case MotionEvent.ACTION_DOWN:
                        if (isKeyboard) {
                            imageview.setImageResource(R.drawable.incld);
                        } else {
                            imageview.setImageResource(R.drawable.incld);
                        }

                        break;
                    // 抬起
                    case MotionEvent.ACTION_UP:


                        if (isKeyboard) {
                            imageview.setImageResource(R.drawable.incld);
                        } else {
                            imageview.setImageResource(R.drawable.incld);
                        }
                        break;
                }

                // Returning false leaves the touch unconsumed, so the click listener below still
                // fires on release.
                return false;
            }
        });
        // Flips isKeyboard and the keypad's visibility together; keyboardReceiver edits the same
        // two values, so the flag stays in step whichever side toggles.
        keyboard_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView imagebutton = (ImageView) v;
                if (isKeyboard) {
                    isKeyboard = false;
                    imagebutton.setImageResource(R.drawable.incld);
                    keyboardView.setVisibility(View.INVISIBLE);
                } else {
                    isKeyboard = true;
                    imagebutton.setImageResource(R.drawable.incld);
                    keyboardView.setVisibility(View.VISIBLE);
                }
            }

        });


        // Any "sipdroid.history.fresh" broadcast reloads the list through refreshlistReceiver;
        // onDestroy unregisters it.
        getActivity().registerReceiver(refreshlistReceiver, new IntentFilter("sipdroid.history.fresh"));


        return root;
    }




    /**
     * Sets up the missed-call list: a swipe-to-delete menu, skin-dependent dividers and a click
     * handler for temporary group-call rows.
     */
    private void initCallHistoryViews() {
        callHistoryListView = (SwipeMenuListView) root.findViewById(R.id.call_history_list);

        // Every row gets the same single swipe action, so the menu index passed to onMenuItemClick
        // is always 0 and is not checked.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem editItem = new SwipeMenuItem(getActivity());
                editItem.setBackground(new ColorDrawable(Color.parseColor("#F88E8F")));
                // Width is in pixels, so the delete button's physical size varies with screen
                // density.
                editItem.setWidth(250);
                editItem.setTitle(getResources().getString(R.string.deletea));
                editItem.setTitleColor(Color.parseColor("#ffffff"));
                editItem.setTitleSize(14);
                menu.addMenuItem(editItem);
            }
        };


        FrameLayout framelayout = (FrameLayout) root.findViewById(R.id.frame_top);
        // CONFIG_SKIN_TYPE 0 gets a light background and light dividers, 1 gets dark dividers; any
        // other value keeps the layout defaults.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            framelayout.setBackgroundColor(getResources().getColor(R.color.light_bg));
            callHistoryListView.setDivider(getResources().getDrawable(R.color.light_view_line));
            callHistoryListView.setDividerHeight(1);
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            callHistoryListView.setDivider(getResources().getDrawable(R.color.dark_view_line));
            callHistoryListView.setDividerHeight(1);
        }


        callHistoryListView.setMenuCreator(creator);
        // Deletes one row by the database _id the adapter reports for the swiped position, not by
        // list position.
        callHistoryListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                @SuppressWarnings("unused")
                long mCurID = adpter.getItemId(position);
                // The _id comes from MyAdapter.getItemId, which parses the row map's "_id" into a
                // long, e.g. a map with _id 42 deletes where "_id=42".
                db.delete("call_history", "_id=" + adpter.getItemId(position));
                // Reloads synchronously on the main thread; the result still goes through mHandle
                // so the adapter refresh runs in one place.
                mHandle.sendMessage(mHandle.obtainMessage(1, GetDataFromDB()));
                Toast toast = new Toast(getActivity());
                View layout = LayoutInflater.from(getActivity()).inflate(R.layout.blacktoasttwo, null);
                TextView title = (TextView) layout.findViewById(R.id.tv_toast);
                title.setText(getResources().getString(R.string.have_deleted));
                toast.setView(layout);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, -2, -2);
                toast.show();
                // With this swipe-menu library, returning false closes the menu after the action.
                return false;
            }
        });

        // Rows act on click only when their type is "TempGrpCall"; for other types the handler
        // returns at once.
        callHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Map<String, Object> selItem = (Map<String, Object>) adpter.getItem(pos);
                String type = selItem.get("type").toString();
                if (!"TempGrpCall".equals(type)) {
                    return;
                }

                String groupName = selItem.get("name").toString();
                // Drops the trailing suffix from the stored name, e.g. "Team(3)" becomes "Team"; a
                // name with no "(" aborts the call.
                int endIndex = groupName.lastIndexOf("(");
                if (endIndex == -1) return;
                groupName = groupName.substring(0, endIndex);
                String number = selItem.get("number").toString();
                ArrayList<String> memberNumbers = new ArrayList<String>();
                if (!TextUtils.isEmpty(number)) {
                    // The number column holds a comma-separated member list, e.g. "1001,1002"
                    // yields two members; an empty column gives an empty list.
                    String[] numArr = number.split(",");
                    if (numArr != null) {
                        for (int i = 0; i < numArr.length; i++) {
                            memberNumbers.add(numArr[i]);
                        }
                    }
                }

                // Redials the same group under its stored name and member list.
                TempGroupCallUtil.makeTempGroupCall(mContext, groupName, memberNumbers, true);
            }
        });
    }

    /**
     * 获取固定组数据
     *
     * @param results
     * @return
     */
    private Map<String, ArrayList<GroupListInfo>> getPermanentChildrenData(HashMap<String, ArrayList<GroupListInfo>> results) {
        // Keeps only the entries whose key the current user agent's group list reports as
        // configured by the server; null keys are skipped and the value lists are put in as the
        // same objects, not copies.
        Map<String, ArrayList<GroupListInfo>> datas = new HashMap<>();
        if (!results.isEmpty()) {
            List<GroupListInfo> infos;
            for (Map.Entry<String, ArrayList<GroupListInfo>> entry : results.entrySet()) {
                String first = entry.getKey();
                // Relies on Receiver.GetCurUA() being available whenever the adapter resolves
                // names.
                if (first != null && Receiver.GetCurUA().GetAllGrps().isGroupConfigByServer(first)) {
                    infos = entry.getValue();
                    datas.put(entry.getKey(), (ArrayList<GroupListInfo>) infos);
                }
            }
        }
        return datas;
    }



    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the fragment, and loader threads hand their lists to that thread through message
     * 1.
     */
    Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Message 1 always carries a List of row maps as built by GetDataFromDB.
                List<Map<String, Object>> dbList = (List<Map<String, Object>>) msg.obj;

                // Broadcasts the new list on EventBus before the adapter sees it, so other
                // subscribers get the same rows.
                EventBus.getDefault().post(new EventList(dbList));
                // First load creates and attaches the adapter; later loads swap the data and
                // notify, which redraws rows through MyAdapter.getView.
                if (adpter == null) {

                    adpter = new MyAdapter(mContext, dbList);
                    callHistoryListView.setAdapter(adpter);


                } else {

                    adpter.refreshListView(dbList);

                    adpter.notifyDataSetChanged();

                }


            }
        }
    };

    /**
     * Each broadcast starts a fresh worker thread so the database read stays off the main thread;
     * concurrent reloads queue on GetDataFromDB's lock.
     */
    BroadcastReceiver refreshlistReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            Thread getDataFromDBThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {

                        // Any exception from the query is logged and swallowed, so a failed reload
                        // leaves the previous list on screen.
                        mHandle.sendMessage(mHandle.obtainMessage(1, GetDataFromDB()));
                    } catch (Exception e) {
                        MyLog.e(tag, e.toString());
                        e.printStackTrace();
                    }
                }
            });
            getDataFromDBThread.setName("GetDataFromDB");
            getDataFromDBThread.start();
        }
    };
    /**
     * True while the keypad is visible; keyboard_img's click listener and keyboardReceiver both
     * toggle it.
     */
    boolean isKeyboard = false;
    ImageView keyboard_img;
    private IntentFilter mFilter;

    /**
     * Called on the main thread for each posted FristEvent; a non-null message clears the whole
     * call_history table.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FristEvent msg) {
        if (msg.getMsg() != null) {

            // A null where clause deletes every row, not only the missed calls this list shows.
            db.delete("call_history", null);


            // Reloads at once so the emptied list is shown without waiting for onResume.
            mHandle.sendMessage(mHandle.obtainMessage(1, GetDataFromDB()));


        }
    }

    /*** ? 时间（分秒）之前*/
    public String twoDateDistance(long begin_str) {
        // A zero timestamp means no start time and yields an empty label.
        if (begin_str == 0) {
            return "";
        }
        // Compares against server time, so the label tracks the server clock rather than the
        // device clock.
        Long timeNow = Tools.getServerTimeNowL();
        long timeLag;
        // 前60s 显示"? 秒前"
        timeLag = timeNow - begin_str;
        // Under a minute shows seconds, e.g. a lag of 45,000 ms gives "45" plus seconds_ago; a
        // future begin gives a negative lag, which also lands here and uses the singular suffix.
        if (timeLag < 60000) {
            timeLag /= 1000;
            if (timeLag <= 1) {
                return timeLag + getResources().getString(R.string.second_ago);
            } else {
                return timeLag + getResources().getString(R.string.seconds_ago);
            }
        }
        // 60s至1h 显示"? 分钟"
        if (timeLag < 60 * 60 * 1000) {
            // 30 minutes = 1,800,000 ms, /1000 = 1800, /60 = 30, giving "30" plus minutes_ago.
            timeLag /= 1000;
            timeLag /= 60;
            if (timeLag <= 1) {
                return timeLag + getResources().getString(R.string.minute_ago);
            } else {
                return timeLag + getResources().getString(R.string.minutes_ago);
            }
        }
        // 1h至24h 显示"? 小时"
        if (timeLag < 24 * 60 * 60 * 1000) {
            // Integer division in any order gives the same floor, e.g. 18,000,000 ms (5 h) /60 =
            // 300,000, /60 = 5000, /1000 = 5 hours.
            timeLag /= 60;
            timeLag /= 60;
            timeLag /= 1000;
            if (timeLag <= 1) {
                return timeLag + getResources().getString(R.string.hour_ago);
            } else {
                return timeLag + getResources().getString(R.string.hours_ago);
            }
        }
        // 24h至7d 显示"? 天前"
        if (timeLag < 7 * 24 * 60 * 60 * 1000) {
            // 259,200,000 ms /1000/60/60/24 = 3 days; the limit 7*24*60*60*1000 = 604,800,000
            // still fits in an int.
            timeLag /= 1000;
            timeLag /= 60;
            timeLag /= 60;
            timeLag /= 24;
            if (timeLag <= 1) {
                return timeLag + getResources().getString(R.string.day_ago);
            } else {
                return timeLag + getResources().getString(R.string.days_ago);
            }
        }
        // A week or more counts whole weeks, e.g. 20 days = 1,728,000,000 ms, giving 20 days /7 =
        // 2 weeks_ago.
        timeLag /= 1000;
        timeLag /= 60;
        timeLag /= 60;
        timeLag /= 24;
        timeLag /= 7;
        if (timeLag <= 1) {
            return timeLag + getResources().getString(R.string.week_ago);
        } else {
            return timeLag + getResources().getString(R.string.weeks_ago);
        }
    }









    /**
     * Builds the missed-call list: reads every call_history row newest first and keeps only
     * "CallUnak" rows as maps with number, name, _id, begin_str, type and status. Synchronized
     * because loader threads from onResume and refreshlistReceiver can run at once and share
     * mCursor.
     */
    private synchronized List<Map<String, Object>> GetDataFromDB() {
        List<Map<String, Object>> data = new ArrayList<>();
        // Sorting on the begin_str text gives newest-first order because the stored format, read
        // back by the adapter as "yyyy-MM-dd HH:mm:ss", sorts lexically by time.
        mCursor = db.query("call_history", "begin_str desc");
        String number = null;
        String name = null;
        String begin_str;
        String type;
        int id;
        int status;
        // An empty table leaves isAfterLast true at once, so the method returns an empty list and
        // the adapter shows no rows.
        for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToNext()) {
            Map<String, Object> map = new HashMap<String, Object>();
            number = mCursor.getString(mCursor.getColumnIndex("number"));
            name = mCursor.getString(mCursor.getColumnIndex("name"));
            id = mCursor.getInt(mCursor.getColumnIndex("_id"));
            // A row without a stored name falls back to its number, which the adapter later uses
            // to choose between showing the name and the "--" placeholder.
            if (name == null) {
                name = number;
            }
            begin_str = mCursor.getString(mCursor.getColumnIndex("begin_str"));

            type = mCursor.getString(mCursor.getColumnIndex("type"));
            status = mCursor.getInt(mCursor.getColumnIndex("status"));

            // 只保留未接来电
            if (!type.equals("CallUnak")) {
                // Filtering happens in Java after reading each row, so every type is still fetched
                // from the table.
                continue;
            }


            map.put("number", number);
            map.put("name", name);
            map.put("_id", id);
            map.put("begin_str", begin_str);
            map.put("type", type);
            map.put("status", status);
            data.add(map);
        }
        // Closed before returning; the maps hold copied values, so nothing refers to the cursor
        // afterwards.
        mCursor.close();

        return data;
    }

    /**
     * Wires the number field and the twelve keypad keys; every key routes to this fragment's
     * onClick.
     */
    private void initKeyBoard() {

        numTxt = (EditText) root.findViewById(R.id.p_digits);
        numTxt.setText("");
        // Disabled with TYPE_NULL input and no cursor so the system soft keyboard does not open;
        // the on-screen keypad is the input path.
        numTxt.setEnabled(false);
        numTxt.setInputType(InputType.TYPE_NULL);
        numTxt.setCursorVisible(false);
        numTxtCursor = false;
        // Switches to numeric input, hides any open soft keyboard and shows the caret, so downKey
        // and delete work at the caret from then on.
        numTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                numTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(numTxt.getWindowToken(), 0);
                numTxt.setCursorVisible(true);
                numTxtCursor = true;
            }
        });
        // Caps the field at maxInputNum characters, matching the index check in downKey.
        numTxt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxInputNum)});
        numTxt.setDrawingCacheEnabled(true);

        // pjing and pmi are the '#' and '*' keys; all twelve share the fragment's onClick, which
        // tells them apart by id.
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
    }

    /***
     * onDestroy
     */
    @Override
    public void onDestroy() {

        // Tears down in reverse of onCreateView: tone generator, both receivers, database and
        // EventBus registration.
        releaseToneGenerator();
        getActivity().unregisterReceiver(keyboardReceiver);
        MyLog.e("dd", "3333");
        getActivity().unregisterReceiver(refreshlistReceiver);


        // The null check covers a destroy without a completed onCreateView.
        if (db != null)
            db.close();
        super.onDestroy();

        // Unregistering after super.onDestroy still stops FristEvent delivery before the instance
        // is dropped.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Release the tone generator.
     */
    private void releaseToneGenerator() {
        // Releases once and nulls the field in finally, so a release that throws still leaves
        // playTone seeing null and onResume free to build a new generator.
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
     * Fills the shared tone map for the characters playTone receives: digits, '#', '*' and 'd' for
     * the delete key.
     */
    private void InitCallScreen() {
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
        // '#' and '*' use the P and S DTMF tones, and 'd' (the pdel key) uses DTMF A.
        mToneMap.put('#', ToneGenerator.TONE_DTMF_P);
        mToneMap.put('*', ToneGenerator.TONE_DTMF_S);
        mToneMap.put('d', ToneGenerator.TONE_DTMF_A);
    }

    /**
     * Copies the current group's id into CurGrpID; with no current group, the previous value
     * stays.
     */
    private void ShowCurrentGrp() {
        PttGrp grp = Receiver.GetCurUA().GetCurGrp();
        if (grp != null)
            CurGrpID = grp.grpID;
    }

    @Override
    public void onStart() {

        // Resets the scroll counter each time the fragment becomes visible.
        scrollCount = 0;

        // Cancels the notifications with ids 3 and 4 from this app's NotificationManager whenever
        // the fragment starts.
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(3);
        mNotificationManager.cancel(4);

        super.onStart();

    }

    /**
     * Receives the two actions registered in onCreateView and keeps isKeyboard, keyboard_img and
     * keyboardView's visibility in step.
     */
    BroadcastReceiver keyboardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            // Action names are compared without case; "keyboardpopup" toggles, so two broadcasts
            // in a row return the keypad to its first state.
            if (intent.getAction().equalsIgnoreCase("keyboardpopup")) {
                MyLog.e("dd", "1111isKeyboard" + isKeyboard);
                if (!isKeyboard) {
                    keyboardView.setVisibility(View.VISIBLE);
                    keyboard_img.setImageResource(R.drawable.incld);
                    isKeyboard = true;

                } else {
                    keyboard_img.setImageResource(R.drawable.incld);
                    keyboardView.setVisibility(View.INVISIBLE);
                    isKeyboard = false;
                }

            } else if (intent.getAction().equalsIgnoreCase("keyboardpopupss")) {
                // "keyboardpopupss" always hides, whatever the current state.
                MyLog.e("dd", "444444");
                keyboardView.setVisibility(View.INVISIBLE);
                keyboard_img.setImageResource(R.drawable.incld);
                isKeyboard = false;
            }


        }
    };

    /**
     * onResume
     */
    @Override
    public void onResume() {
        // Each resume marks every CallUnak row with status 0 as status 1 and broadcasts
        // "com.ralrebex.sipua_clear_missedcall". The update runs before the reload thread starts, so
        // the reloaded rows already carry status 1.
        Zed3Log.debug("testcrash", "SipdroidActivity#onResume() enter");
        // The status update and broadcast below run on the main thread before the reload thread
        // starts.
        super.onResume();
        ContentValues cv = new ContentValues();
        cv.put("status", 1);
        db.update("call_history", "type='CallUnak' and status=0", cv);
        MyLog.e("dd", "db update ok");
        getActivity().sendBroadcast(new Intent("com.ralrebex.sipua_clear_missedcall"));


        // Loads the list on a worker thread; the result reaches the adapter through mHandle on the
        // fragment's thread.
        Thread getDataFromDBThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The log line runs the query once for its text, and the next line runs it
                    // again for the message.
                    MyLog.e("dd", "GetDataFromDB()" + GetDataFromDB());
                    mHandle.sendMessage(mHandle.obtainMessage(1, GetDataFromDB()));
                } catch (Exception e) {
                    MyLog.e(tag, e.toString());
                    e.printStackTrace();
                }
            }
        });
        getDataFromDBThread.setName("GetDataFromDB2");
        getDataFromDBThread.start();


        // Asks Receiver for its engine with the host activity on every resume, before dial-related
        // state is set up.
        Receiver.engine(mContext);

        // When popup_video exists it is shown only when Settings.needVideoCall is true.
        if (popup_video != null)
            popup_video.setVisibility(Settings.needVideoCall ? View.VISIBLE : View.GONE);

        // Takes a number handed over through MemoryMg.CallNum into the field once, then resets
        // CallNum so the next resume does not reuse it.
        if (MemoryMg.getInstance().CallNum != "") {
            numTxt.setText(MemoryMg.getInstance().CallNum);
            MemoryMg.getInstance().CallNum = "";
        }

        // A missing system setting counts as enabled because the default is 1.
        mDTMFToneEnabled = android.provider.Settings.System.getInt(mContext.getContentResolver(),
                android.provider.Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;

        // Built here and released in onDestroy, so the generator exists while the fragment is
        // active; the lock matches playTone.
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                try {
                    // Volume 80 on the 0-100 ToneGenerator scale, on the music stream; the
                    // activity's volume keys are pointed at the same stream so they adjust the
                    // keypad tones.
                    mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
                    mContext.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                } catch (RuntimeException e) {
                    Log.w("tag", "Exception caught while creating local tone generator: " + e);
                    mToneGenerator = null;
                }
            }
        }
        // Shows the keypad once when a flag asks for it, then clears the flag so later resumes do
        // not.
        if (needShowKeyBoardOnResume) {
            keyboardView.setVisibility(View.VISIBLE);

            needShowKeyBoardOnResume = false;
        }
        MyLog.e("sipdroidActivity", "" + System.currentTimeMillis());
        Zed3Log.debug("testcrash", "SipdroidActivity#onResume() exit");
    }





    /**
     * 初始化菜单
     */
    private void initMenuViews() {




        // Dial, video and delete buttons route to onClick; delete also routes to onLongClick to
        // clear the whole field.
        btndialy = (ImageButton) root.findViewById(R.id.pphone);
        btndialy.setOnClickListener(this);

        videoCall = (ImageButton) root.findViewById(R.id.video_call);
        videoCall.setOnClickListener(this);


        btndel = (ImageButton) root.findViewById(R.id.pdel);
        btndel.setOnClickListener(this);
        btndel.setOnLongClickListener(this);

        root.findViewById(R.id.framelay);

        // The keypad starts hidden; keyboard_img, keyboardReceiver, hideKeyboard and
        // needShowKeyBoardOnResume show it later.
        keyboardView = root.findViewById(R.id.call_keyboard);
        keyboardView.setOnClickListener(this);
        keyboardView.setVisibility(View.INVISIBLE);
        // On one device model matched by Build.MODEL, the keypad height is set to 360 px; the cast
        // needs keyboardView's parent to be a FrameLayout.
        if (Build.MODEL.equalsIgnoreCase("Z501")) {
            ViewGroup.LayoutParams lp =  keyboardView.getLayoutParams();
            FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) lp;
            lp1.height=360;
            keyboardView.setLayoutParams(lp1);

        }

        // The list starts visible and its cover view starts hidden; hideKeyboard shows or hides
        // the cover together with the keypad.
        callHistoryView = root.findViewById(R.id.call_history);
        callHistoryView.setVisibility(View.VISIBLE);
        callHistoryOverView = root.findViewById(R.id.call_history_coverview);
        callHistoryOverView.setVisibility(View.INVISIBLE);
        // Tapping the cover reaches onClick's call_history_coverview case, which hides the keypad.
        callHistoryOverView.setOnClickListener(this);

    }

    /**
     * onPause
     */
    @Override
    public void onPause() {
        // Closes any popup before the fragment leaves the foreground.
        dismissPopupWindows();
        super.onPause();
    }

    /**
     * onOptionsItemSelected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The super result is returned whatever the item is, but item id 1 also exits the app.
        boolean result = super.onOptionsItemSelected(item);
        if (item.getItemId() == 1) {
           Tools.exitApp(getActivity());
        }
        return result;
    }

    /**
     * 获取版本版本号
     *
     * @return String
     */
    public static String getVersion() {
        // Uses Receiver's static context and returns "Unknown" while that context is null.
        return getVersion(Receiver.mContext);
    }

    public static String getVersion(Context ctx) {
        if (ctx == null) {
            return "Unknown";
        }

        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            String version = packageInfo.versionName;
            // Cuts a version name at " + " and appends "b", e.g. "2.1 + 34" becomes "2.1b"; names
            // without " + " come back unchanged.
            if (version.contains(" + ")) {
                version = version.substring(0, version.indexOf(" + ")) + "b";
            }
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            return "Unknown";
        }
    }



    /**
     * onDismiss 对话框消息时所作的处理，基本为:onResume()
     *
     * @return void
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // A dismissed dialog reruns the full resume path: status update, broadcast, list reload,
        // tone generator check and CallNum handoff.
        onResume();
    }

    private void toVibrate() {
    }


    //关闭菜单弹出框
    public static boolean dismissMenuPopupWindows() {
        // Returns true only when it actually closed a showing menu, so callers can tell whether a
        // tap was used to dismiss it.
        if (menuPopupWindow != null && menuPopupWindow.isShowing()) {
            menuPopupWindow.dismiss();
            return true;
        }
        return false;
    }

    /**
     * downKey
     *
     * @return void
     */
    public void downKey(String st) {
        // Centers the digits while typing; delete and onLongClick reset gravity to left once the
        // field is empty.
        numTxt.setGravity(Gravity.CENTER);
        // The first key press shows the caret, so the insert-at-caret path below handles the
        // press.
        if (!numTxtCursor) {
            numTxt.setCursorVisible(true);
            numTxtCursor = true;
        }
        if (numTxtCursor) {
            int index = numTxt.getSelectionStart();

            //搜索填写的号码长度最大值监听
            if (index > 999) {
                // Stops inserting once the caret passes index 999, i.e. at the 1000-character
                // ceiling also set by maxInputNum.
                return;
            }

            // Inserts at the caret, e.g. text "12", caret 1 and key "5" give "152".
            StringBuffer key = new StringBuffer(numTxt.getText().toString().trim());
            key.insert(index, st);
            numTxt.setText(key.toString());
            // Moves the caret past the inserted character, so in the example the caret ends at 2
            // and the next digit follows the 5.
            Selection.setSelection(numTxt.getText(), index + 1);
        } else {
            numTxt.setText(numTxt.getText().toString().trim() + st);
        }
        toVibrate();
    }




    /**
     * Every click first closes the menu popup, then dispatches on the clicked view's id.
     */
    @Override
    public void onClick(View v) {
        dismissMenuPopupWindows();
        switch (v.getId()) {


            // Tapping the cover over the list counts as the user hiding the keypad.
            case R.id.call_history_coverview:
                isUserHideKeyboard = true;
                hideKeyboard(true);
                break;




            case R.id.back_button:
                getActivity().finish();
                break;
            // Each digit case inserts the character through downKey and then plays its DTMF tone
            // through playTone, using the same character.
            case R.id.pjing: {
                downKey("#");

                playTone('#');
                numberString = numTxt.getText().toString().trim();
                if (numberString.equals("999999#")) {

                }
            }
            break;
            case R.id.pone: {
                downKey("1");

                playTone('1');
            }
            break;
            case R.id.ptwo: {
                downKey("2");

                playTone('2');
            }
            break;
            case R.id.pthree: {
                downKey("3");

                playTone('3');
            }
            break;
            case R.id.pfour: {
                downKey("4");

                playTone('4');
            }
            break;
            case R.id.pfive: {
                downKey("5");

                playTone('5');
            }
            break;
            case R.id.psix: {
                downKey("6");

                playTone('6');
            }
            break;

            case R.id.pseven: {
                downKey("7");

                playTone('7');
            }
            break;
            case R.id.penight: {
                downKey("8");

                playTone('8');
            }
            break;
            case R.id.pnine: {
                downKey("9");

                playTone('9');
            }
            break;
            case R.id.p0: {
                downKey("0");

                playTone('0');
            }
            break;
            case R.id.pmi: {
                downKey("*");

                playTone('*');
            }
            break;


            // Removes the character before the caret, or the last character when no caret is
            // shown, and plays the 'd' tone.
            case R.id.pdel: {
                delete();

                playTone('d');
            }
            break;
            // Chooses the call target from the typed text: a star goes through parserNum, 11
            // characters are looked up as a full number, 5 characters get the company id prefixed,
            // and everything else dials as typed.
            case R.id.pphone: {
                String companyId=DataBaseService.getInstance().getCompanyId();

                MyLog.e("dd", "eid=" + companyId);
                // An empty field makes the dial button do nothing.
                numberString = numTxt.getText().toString().trim();
                if (TextUtils.isEmpty(numberString))
                    return;
                // Star input is rewritten by parserNum and then always goes to companyNumber,
                // skipping the member lookup.
                if (numberString.contains("*")) {
                    numberString = parserNum(numberString);
                    Log.v("huangfujian", "返回的号码：" + numberString);
                } else {

                    // Eleven characters are treated as a full number; when sameCopmany accepts it,
                    // the member's audio and type drive judgeNumber, otherwise companyNumber dials
                    // it.
                    if (numberString.length() == 11) {
                        if (DataBaseService.getInstance().sameCopmany(numberString)) {
                            mem = DataBaseService.getInstance().getStringbyItem(numberString);
                            audio = mem.getAudio();
                            type = mem.getMtype();
                            judgeNumber(numberString, audio, type);
                        } else {
                            companyNumber(numberString);

                        }

                        // Returns here so an 11-character number is not dialed a second time by
                        // the companyNumber call at the end of this case.
                        return;
                    }
                    if (numberString.length() == 5) {
                        // A 5-character short number gets the company id in front, e.g. id "A" and
                        // "12345" give "A12345"; without an id the short number is used unchanged.
                        if (companyId != null) {
                            callNum = companyId + numberString;
                        } else {
                            callNum = numberString;
                        }
                        if (DataBaseService.getInstance().sameCopmany(callNum)) {
                            mem = DataBaseService.getInstance().getStringbyItem(callNum);
                            audio = mem.getAudio();
                            MyLog.e("dd", "audio=" + audio);
                            type = mem.getMtype();
                            MyLog.e("dd", "type=" + type);
                            judgeNumber(callNum, audio, type);
                        } else {
                            companyNumber(callNum);
                        }
                        return;
                    }

                }


                // Fallback for star-rewritten numbers and lengths other than 5 and 11.
                companyNumber(numberString);
            }
            break;
            // Video calls apply the same star and 5-character rules as audio dialing but skip the
            // member lookup and the 11-character case; when video is not supported only a toast is
            // shown.
            case R.id.video_call:
                if (DeviceInfo.CONFIG_SUPPORT_VIDEO) {
                    String eid1=DataBaseService.getInstance().getCompanyId();

                    numberString = numTxt.getText().toString().trim();

                    // An empty field is not checked here, so the empty text reaches makeVideoCall.
                    if (numberString.contains("*")) {

                        numberString = parserNum(numberString);
                        Log.v("huangfujian", "返回的号码：" + numberString);
                    } else {

                        MyLog.e("dd", "eide =" + eid1);
                        // Prefixes the company id exactly as the dial button does, then returns so
                        // the later call is skipped.
                        if (numberString.length() == 5) {


                            if (eid1 != null) {
                                num = eid1 + numberString;
                            } else {
                                num = numberString;
                            }
                            CallUtil.makeVideoCall(mContext, num, null);
                            return;

                        }
                    }

                    CallUtil.makeVideoCall(mContext, numberString, null);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.ve_service_not), Toast.LENGTH_SHORT).show();
                }
                break;
            default: {
            }
        }

    }

    /**
     * Dials a number known to the member directory. Without audio support it refuses members of
     * type "GVS", shows the permission dialog when ETYPE_IS_GQTTY is "1", and otherwise starts a
     * two-party temporary group call. With audio support it uses CallUtil.AudioCall or a system
     * ACTION_CALL, chosen by CONFIG_AUDIO_MODE under autologin or by MemoryMg's PhoneType.
     */
    private void judgeNumber(String number, String audio, String type) {

        if (!DeviceInfo.CONFIG_SUPPORT_AUDIO) {
            if (type != null && type.equals("GVS")) {
                Toast.makeText(mContext, R.string.number_no_sustain, Toast.LENGTH_SHORT).show();
            } else {
                if ("1".equals(DeviceInfo.ETYPE_IS_GQTTY)) {
                    PermissionDialog.ShowPermissionDialog(getActivity());
                } else {
                    // The group holds the callee and the local user, and its name is the
                    // temp_group_call string followed by getTime(), e.g. " 140509 " at 14:05:09.
                    tempGrpList.add(number);
                    tempGrpList.add(Settings.getUserName());
                    TempGroupCallUtil.makeTempGroupCall(mContext, mContext.getString(R.string.temp_group_call) + getTime(), tempGrpList, true);
                    tempGrpList.clear();
                }
            }
        } else {
            // Under autologin the DeviceInfo audio mode decides; without it the runtime PhoneType
            // in MemoryMg decides, and in both cases 1 selects the in-app call.
            if (DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN) {

                if (DeviceInfo.CONFIG_AUDIO_MODE == 1) {
                    CallUtil.AudioCall(mContext, number, null, audio, type);
                } else {
                    // Any other mode hands the number to the system dialer as a tel: URI with
                    // ACTION_CALL.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                    startActivity(intent);
                }

            } else {
                if (MemoryMg.getInstance().PhoneType == 1) {
                    CallUtil.AudioCall(mContext, number, null, audio, type);
                } else {

                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                    startActivity(intent);

                }
            }

        }
    }

    /**
     * Dials a number outside the member lookup: it follows the same decisions as judgeNumber,
     * except that type "GVS" is never refused and CallUtil.AudioCall gets null for audio and type.
     */
    private void companyNumber(String number) {

        if (!DeviceInfo.CONFIG_SUPPORT_AUDIO) {
            if ("1".equals(DeviceInfo.ETYPE_IS_GQTTY)) {
                PermissionDialog.ShowPermissionDialog(getActivity());
            } else {
                tempGrpList.add(number);
                tempGrpList.add(Settings.getUserName());
                TempGroupCallUtil.makeTempGroupCall(mContext, mContext.getString(R.string.temp_group_call) + getTime(), tempGrpList, true);
                tempGrpList.clear();
            }

        } else {
            // Same autologin and PhoneType split as judgeNumber.
            if (DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN) {

                if (DeviceInfo.CONFIG_AUDIO_MODE == 1) {
                    CallUtil.AudioCall(mContext, number, null, null, null);
                } else {

                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                    startActivity(intent);
                }

            } else {


                if (MemoryMg.getInstance().PhoneType == 1) {

                    CallUtil.AudioCall(mContext, number, null, null, null);
                } else {

                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                    startActivity(intent);


                }
            }

        }
    }



    /**
     * Deletes one character: before the caret when the caret is shown, else the last character;
     * e.g. "123" with the caret at 2 becomes "13" with the caret moved to 1.
     */
    private void delete() {
        int index;
        StringBuffer key = new StringBuffer(numTxt.getText().toString().trim());
        // numTxtCursor says whether the caret position or the end of the text marks the character
        // to remove.
        if (numTxtCursor) {
            index = numTxt.getSelectionStart();
            if (index > 0) {
                key = key.delete(index - 1, index);
            }
        } else {
            index = numTxt.length();
            if (index > 0) {
                key = key.delete(index - 1, index);
            }
        }
        numTxt.setText(key.toString());
        // Only moves the caret when something was deleted; at index 0 nothing changes.
        if (index > 0) {
            Selection.setSelection(numTxt.getText(), index - 1);
        }
        // Once the field is empty the caret hides and gravity returns to left, so the next downKey
        // starts from the fresh state.
        if (numTxt.getText().toString().trim().length() <= 0) {
            numTxt.setCursorVisible(false);
            numTxtCursor = false;
            numTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
    }

    //更换编辑模式所作的操作
    private boolean chanageEditMode() {
        // Clears the highlight on the last clicked view before toggling the mode, then returns the
        // new mode.
        if (currentClickedView != null) {
            currentClickedView.setBackgroundColor(Color.parseColor(COLOR_LIGHT));
        }
        isEditMode = !isEditMode;
        return isEditMode;
    }

    /**
     * 隐藏或显示键盘
     *
     * @param hide
     */
    private void hideKeyboard(boolean hide) {
        // Hides with a 200 ms vertical shrink to one tenth and shows with the reverse; hiding also
        // hides the list cover, and showing brings it back.
        if (hide) {
            if (isKeyBoardHided) {
                return;
            }
            if (keyBoardHideSA == null) {
                // Pivot defaults to the view's top-left, so the keypad shrinks toward its top
                // edge.
                keyBoardHideSA = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.1f);
                keyBoardHideSA.setDuration(200);
            }
            keyboardView.startAnimation(keyBoardHideSA);
            callHistoryOverView.setVisibility(View.INVISIBLE);
            keyboardView.setVisibility(View.INVISIBLE);

            isKeyBoardHided = true;
        } else {
            // Showing has no already-shown check, so each call replays the grow animation.
            if (keyBoardShowSA == null) {
                keyBoardShowSA = new ScaleAnimation(1.0f, 1.0f, 0.1f, 1.0f);
                keyBoardShowSA.setDuration(200);
            }
            keyboardView.startAnimation(keyBoardShowSA);
            keyboardView.setVisibility(View.VISIBLE);
            callHistoryOverView.setVisibility(View.VISIBLE);
            isKeyBoardHided = false;
        }
    }


    /**
     * dismissPopupWindows
     */
    public static void dismissPopupWindows() {
        // Closes the menu popup and the second static popup if either is showing.
        dismissMenuPopupWindows();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Long-pressing delete clears the whole field and resets its gravity to left.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.pdel:
                numTxt.setText("");
                numTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
        }
        // Returning false leaves the long press unconsumed, so Android still delivers the click on
        // release and onClick then runs delete on the empty field and plays the 'd' tone.
        return false;
    }

    /**
     * Cached child views of one call_history_item row, stored as the row view's tag so recycled
     * rows skip findViewById.
     */
    private class ViewHolder {
        TextPaint tp;
        ImageView itemmesseag;
        ImageView item_broadcast;
        TextView photoImageView;
        TextView title;
        ImageView img;
        TextView time;
        TextView info;
        LinearLayout infoLayout;
        LinearLayout typeLayout;
        LinearLayout funcLayout;
        RelativeLayout timeRelative;
        TextView numberTextView;
        ImageView videoBtn;
        ImageView voiceBtn;
        ImageView msgBtn;
        LinearLayout line_sub;
        LinearLayout line_sub2;
        TextView tempCallNameTv;
        TextView tempCallTime;
        TextView tempCallTimeTv;
        RelativeLayout timeLayout;
        TextView call_history_txt;
        ImageView call_history_pint;

    }

    /**
     * Chooses the message dialog item list from the picture-upload and IM flags; -1 tells the
     * adapter to hide the message button.
     */
    private int getServerListArray() {
        if (DeviceInfo.CONFIG_SUPPORT_PICTURE_UPLOAD && DeviceInfo.CONFIG_SUPPORT_IM) {
            return R.array.msgDialogList;
        } else if (!DeviceInfo.CONFIG_SUPPORT_PICTURE_UPLOAD && DeviceInfo.CONFIG_SUPPORT_IM) {
            return R.array.msgDialogList1;
        } else if (DeviceInfo.CONFIG_SUPPORT_PICTURE_UPLOAD && !DeviceInfo.CONFIG_SUPPORT_IM) {

        }

        // IM without picture upload gets msgDialogList1, both get msgDialogList, and picture
        // upload alone or neither falls through to -1.
        return -1;
    }

    /**
     * Rewrites star input as prefix*suffix, where the prefix is the text before the first star.
     * Prefixes longer than 6 return the input unchanged; exactly 6 return the bare prefix when the
     * input starts with "2", else the input unchanged.
     */
    private String parserNum(String number) {
        StringBuffer result = new StringBuffer();
        int starIndex = number.indexOf("*");
        String prefix = number.substring(0, starIndex);
        // A star at index 0 gives an empty prefix, which falls to the padding path below.
        if (prefix.length() > 6) {
            return number;
        }
        if (prefix.length() == 6) {
            if ("2".equals(number.substring(0, 1))) {
                return prefix;
            }
            return number;
        }
        // The suffix is everything after the first star, including any further stars.
        String suffix = number.substring(number.indexOf("*") + 1);
        // 以"2"开头，前缀不足5位时补0
        result.append("2");
        // Pads the prefix to 5 digits behind a leading "2", e.g. "12*34" gives "2" + "000" + "12"
        // + "34" = "20001234", and "*5" gives "2000005".
        for (int i = 0; i < 5 - prefix.length(); i++) {
            result.append("0");
        }
        return result.append(prefix).append(suffix).toString();
    }

    public String getTime() {
        try {
            // The pattern has a space on each side, e.g. 14:05:09 gives " 140509 ", which
            // separates it from the group-name text it is appended to.
            return new SimpleDateFormat(" HHmmss ").format(new Date(System.currentTimeMillis()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Renders each row map from GetDataFromDB, chooses which call, video and message buttons a row
     * shows from member data and DeviceInfo flags, and resolves display names from contacts,
     * custom groups and server-configured groups. Fields such as number, name, mtype and mem are
     * rewritten for each row in getView.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Context mContext;
        DataBaseService dbService;
        ViewHolder vHolder = null;
        List<Map<String, Object>> dbList = null;
        private String numPre;
        private String video;
        private String audio;
        private Member mem;
        private String pictureupload;
        private String smsswitch;
        private String mtype;
        /**
         * Counts the action buttons made visible for the current row; it is reset to 0 for each
         * row whose number is at most 11 characters.
         */
        private int left;
        String number, name;
        String type;
        private ArrayList<String> mList;
        Long begin, end;
        String begin_str;

        /**
         * Keeps the list reference it is given; refreshListView replaces it later.
         */
        public MyAdapter(Context context, List<Map<String, Object>> dbList) {
            dbService = DataBaseService.getInstance();
            this.mInflater = LayoutInflater.from(context);
            this.mContext = context;
            this.dbList = dbList;

        }

        @Override
        public int getCount() {
            // A null list shows as empty instead of throwing.
            if (dbList == null) {// 返回0防止空指针异常
                return 0;
            }
            return dbList.size();
        }

        @Override
        public Object getItem(int position) {
            return dbList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Parses "_id" through its string form, so the Integer stored by GetDataFromDB becomes
            // the long the swipe delete uses.
            return Integer.parseInt(String.valueOf(dbList.get(position).get("_id")));
        }

        /**
         * Only swaps the reference; the caller must call notifyDataSetChanged, as mHandle does,
         * before the list redraws.
         */
        public void refreshListView(List<Map<String, Object>> dbList) {
            this.dbList = dbList;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {

            // Inflates and caches views only for a new row; a recycled row reuses its ViewHolder,
            // so every visibility set below must be set again for each position.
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
                vHolder.tempCallNameTv = (TextView) convertView.findViewById(R.id.tempCallName);
                vHolder.tempCallTime = (TextView) convertView.findViewById(R.id.tempTime);
                vHolder.tempCallTimeTv = (TextView) convertView.findViewById(R.id.tempCallTime);
                vHolder.timeLayout = (RelativeLayout) convertView.findViewById(R.id.timeLayout);
                vHolder.infoLayout = (LinearLayout) convertView.findViewById(R.id.infoLayout);
                vHolder.timeRelative = (RelativeLayout) convertView.findViewById(R.id.time);
                vHolder.typeLayout = (LinearLayout) convertView.findViewById(R.id.typeLayout);
                vHolder.funcLayout = (LinearLayout) convertView.findViewById(R.id.funcLayout);
                vHolder.itemmesseag = (ImageView) convertView.findViewById(R.id.item_message);
                vHolder.item_broadcast = (ImageView) convertView.findViewById(R.id.item_broadcast);

                vHolder.call_history_pint = (ImageView) convertView.findViewById(R.id.call_history_pint);
                convertView.setTag(vHolder);
            } else {
                vHolder = (ViewHolder) convertView.getTag();
            }

            // Text colours follow the skin on each bind because recycled rows may carry a previous
            // row's settings.
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                vHolder.tempCallNameTv.setTextColor(mContext.getResources().getColor(R.color.black));
                vHolder.title.setTextColor(mContext.getResources().getColor(R.color.black));
                vHolder.numberTextView.setTextColor(mContext.getResources().getColor(R.color.black));

            } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                vHolder.tempCallNameTv.setTextColor(mContext.getResources().getColor(R.color.white));
                vHolder.title.setTextColor(mContext.getResources().getColor(R.color.white));
                vHolder.numberTextView.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            // A missing name becomes the text "null", whose first letter fills the avatar.
            type = (String) dbList.get(pos).get("type");
            name = (String) dbList.get(pos).get("name");
            if (name == null) {
                name = "null";
            }
            number = (String) dbList.get(pos).get("number");
            // Splits the stored number on commas; one-to-one temporary calls store two numbers,
            // which later selects the two-party layout.
            String[] numArr = number.split(",");
            mList = new ArrayList<>();
            if (numArr != null) {
                for (int i = 0; i < numArr.length; i++) {
                    mList.add(numArr[i]);
                }
            }


            MyLog.e("ee", "number+====" + number);
            if (number == null) {
                number = "nullnumber";
            }
            begin_str = (String) dbList.get(pos).get("begin_str");
            MyLog.e("huangfujian", "AAA:" + begin_str);
            // Rows from GetDataFromDB have no "mtype" key, so this value matters only until the
            // member lookup or the getStringbyphone lookup replaces it.
            mtype = (String) dbList.get(pos).get("mtype");


            // Numbers of at most 11 characters get the member directory lookup that drives the
            // button rules below; longer numbers keep the previous row's button visibility.
            if (number.length() <= 11) {
                mem = dbService.getStringbyItem(number);
                video = mem.getVideo();
                audio = mem.getAudio();
                pictureupload = mem.getPictureupload();
                smsswitch = mem.getSmsswitch();
                mtype = mem.getMtype();

                String eid = dbService.getCompanyId();
                numPre = null;
                // For an 11-character number the first 6 characters are compared with the company
                // id, e.g. a number starting with the id counts as the same company even when
                // sameCopmany does not accept it.
                if (number.length() == 11) {

                    numPre = number.substring(0, 6);
                }

                left = 0;
                // Same-company rows decide buttons from the member's type and flags; other rows
                // decide from DeviceInfo flags only.
                if ((numPre != null && numPre.equals(eid)) || DataBaseService.getInstance().sameCopmany(number)) {


                    if (!DeviceInfo.CONFIG_SUPPORT_VIDEO) {
                        vHolder.line_sub.setVisibility(View.GONE);
                        vHolder.videoBtn.setVisibility(View.GONE);

                    } else {

                        // Video shows only when the device supports video and the member is not
                        // blank on both type and video, and is not of type "GQT" with video "0";
                        // hidden buttons use INVISIBLE to keep row alignment.
                        if (TextUtils.isEmpty(mtype) && TextUtils.isEmpty(video)) {
                            vHolder.line_sub.setVisibility(View.GONE);
                            vHolder.videoBtn.setVisibility(View.INVISIBLE);


                        } else if ("GQT".equals(mtype) && "0".equalsIgnoreCase(video)) {
                            vHolder.videoBtn.setVisibility(View.INVISIBLE);
                            vHolder.line_sub.setVisibility(View.GONE);

                        } else {
                            vHolder.line_sub.setVisibility(View.GONE);
                            vHolder.videoBtn.setVisibility(View.VISIBLE);
                            left++;
                        }
                    }

                    // The voice button is visible in both branches; audio support only decides
                    // whether it counts toward left.
                    if (!DeviceInfo.CONFIG_SUPPORT_AUDIO) {

                        vHolder.voiceBtn.setVisibility(View.VISIBLE);
                    } else {

                        vHolder.voiceBtn.setVisibility(View.VISIBLE);
                        left++;
                    }
                    // Message button rules, checked in order: no dialog list hides it, missing
                    // type, SMS or picture flags hide it, then "GVS", or "GQT" with both flags
                    // "0", or a flag disabled on the member while its feature is off on the
                    // device, or picture upload "1" with SMS "0" all hide it; only the final
                    // branch shows it.
                    if (getServerListArray() == -1) {
                        vHolder.msgBtn.setVisibility(View.GONE);
                        vHolder.line_sub2.setVisibility(View.GONE);
                    } else if (TextUtils.isEmpty(mtype) || TextUtils.isEmpty(smsswitch) || TextUtils.isEmpty(pictureupload)) {

                        vHolder.line_sub2.setVisibility(View.GONE);
                        vHolder.msgBtn.setVisibility(View.INVISIBLE);
                    } else if (mtype.equals("GVS") || (mtype.equals("GQT") && pictureupload.equalsIgnoreCase("0") && smsswitch.equalsIgnoreCase("0"))) {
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
                    } else {
                        vHolder.msgBtn.setVisibility(View.VISIBLE);
                        vHolder.line_sub2.setVisibility(View.GONE);
                        left++;
                    }

                } else {

                    // Outside the company, video follows the device flag alone.
                    if (!DeviceInfo.CONFIG_SUPPORT_VIDEO) {
                        vHolder.line_sub.setVisibility(View.GONE);
                        vHolder.videoBtn.setVisibility(View.GONE);
                    } else {
                        vHolder.line_sub.setVisibility(View.GONE);
                        vHolder.videoBtn.setVisibility(View.VISIBLE);
                        left++;
                    }

                    if (!DeviceInfo.CONFIG_SUPPORT_AUDIO) {

                        vHolder.voiceBtn.setVisibility(View.VISIBLE);
                    } else {

                        vHolder.voiceBtn.setVisibility(View.VISIBLE);
                        left++;
                    }

                    // Outside the company, the message button shows whenever getServerListArray
                    // returns a list.
                    if (getServerListArray() == -1) {
                        vHolder.msgBtn.setVisibility(View.GONE);

                        vHolder.line_sub2.setVisibility(View.GONE);

                    } else {
                        vHolder.line_sub2.setVisibility(View.GONE);
                        vHolder.msgBtn.setVisibility(View.VISIBLE);
                        left++;
                    }
                    // With video and audio but no IM, the second separator is hidden once more; it
                    // is already hidden in both message branches above.
                    if (DeviceInfo.CONFIG_SUPPORT_VIDEO && DeviceInfo.CONFIG_SUPPORT_AUDIO && !DeviceInfo.CONFIG_SUPPORT_IM) {

                        vHolder.line_sub2.setVisibility(View.GONE);

                    }

                }

            }
            // Picks a layout by type: a TempGrpCall with exactly two numbers uses the one-to-one
            // temporary layout, other types use the standard call layout, and larger temporary
            // groups use the group layout with name and time.
            if (type.equals("TempGrpCall") && mList.size() == 2) {
                vHolder.itemmesseag.setVisibility(View.GONE);
                vHolder.infoLayout.setVisibility(View.VISIBLE);
                vHolder.tempCallTime.setVisibility(View.VISIBLE);
                vHolder.timeRelative.setVisibility(View.VISIBLE);
                vHolder.typeLayout.setVisibility(View.GONE);
                vHolder.funcLayout.setVisibility(View.GONE);
                vHolder.timeLayout.setVisibility(View.GONE);
                vHolder.item_broadcast.setVisibility(View.GONE);
                vHolder.tempCallNameTv.setVisibility(View.GONE);
                vHolder.call_history_pint.setVisibility(View.GONE);
                vHolder.tempCallTimeTv.setVisibility(View.GONE);
            } else if (!type.equals("TempGrpCall")) {
                vHolder.itemmesseag.setVisibility(View.GONE);
                vHolder.infoLayout.setVisibility(View.VISIBLE);
                vHolder.call_history_pint.setVisibility(View.GONE);

                vHolder.typeLayout.setVisibility(View.VISIBLE);
                vHolder.funcLayout.setVisibility(View.VISIBLE);
                vHolder.timeLayout.setVisibility(View.GONE);
                vHolder.tempCallNameTv.setVisibility(View.GONE);
                vHolder.item_broadcast.setVisibility(View.GONE);
                vHolder.tempCallTimeTv.setVisibility(View.GONE);
                vHolder.tempCallTime.setVisibility(View.GONE);
                vHolder.timeRelative.setVisibility(View.GONE);
            } else {
                vHolder.infoLayout.setVisibility(View.GONE);
                vHolder.itemmesseag.setVisibility(View.VISIBLE);

                vHolder.call_history_pint.setVisibility(View.GONE);
                vHolder.typeLayout.setVisibility(View.GONE);
                vHolder.funcLayout.setVisibility(View.GONE);
                vHolder.item_broadcast.setVisibility(View.GONE);

                vHolder.tempCallTime.setVisibility(View.GONE);
                vHolder.timeRelative.setVisibility(View.GONE);

                vHolder.timeLayout.setVisibility(View.VISIBLE);
                vHolder.tempCallNameTv.setVisibility(View.VISIBLE);
                vHolder.tempCallTimeTv.setVisibility(View.VISIBLE);


            }
            // "GroupIntercom" rows override the layout above; every other row is looked up again
            // by number minus its first character, and a "GVS" member replaces the name and number
            // and shows only the video button.
            if (type.equals("GroupIntercom")) {
                vHolder.infoLayout.setVisibility(View.VISIBLE);
                vHolder.tempCallTime.setVisibility(View.VISIBLE);
                vHolder.timeRelative.setVisibility(View.VISIBLE);

                vHolder.call_history_pint.setVisibility(View.GONE);
                vHolder.typeLayout.setVisibility(View.GONE);
                vHolder.itemmesseag.setVisibility(View.VISIBLE);
                vHolder.funcLayout.setVisibility(View.GONE);
                vHolder.item_broadcast.setVisibility(View.GONE);

                vHolder.timeLayout.setVisibility(View.GONE);
                vHolder.tempCallNameTv.setVisibility(View.GONE);
                vHolder.tempCallTimeTv.setVisibility(View.GONE);
            } else {
                // Drops the first character before the lookup, e.g. "812345" looks up "12345"; an
                // empty number makes substring(1) throw.
                Member stringbyphone = dbService.getStringbyphone(number.substring(1, number.length()));
                mtype = stringbyphone.getMtype();
                if (mtype.equals("GVS")) {
                    name = stringbyphone.getmName();
                    number = stringbyphone.getNumber();

                    vHolder.call_history_pint.setVisibility(View.GONE);
                    vHolder.line_sub.setVisibility(View.GONE);
                    vHolder.item_broadcast.setVisibility(View.GONE);
                    vHolder.line_sub2.setVisibility(View.GONE);
                    vHolder.voiceBtn.setVisibility(View.GONE);
                    vHolder.msgBtn.setVisibility(View.GONE);
                    vHolder.videoBtn.setVisibility(View.VISIBLE);
                }
            }

            // The avatar shows the first character of the resolved name.
            vHolder.photoImageView.setText(name.substring(0, 1));

            // Captures this row's type and name in finals, because the adapter fields are
            // overwritten by the next getView before any button is tapped.
            final String rowMtype = mtype;
            final String rowName = name;


            // Listeners are set on each bind so a recycled button always acts on the row at its
            // current position.
            vHolder.videoBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String number = (String) dbList.get(pos).get("number");

                    if (number == null) {
                        DialogUtil.showCheckDialog(mContext, getResources().getString(R.string.information),
                                getResources().getString(R.string.number_not_exist), getResources().getString(R.string.ok_know));
                    } else {
                        // A non-"GVS" member gets a video call; a "GVS" member is sent to the
                        // video service as a monitor request with its number and name.
                        if (!rowMtype.equals("GVS")) {
                            CallUtil.makeVideoCall(mContext, number, null);
                        } else {
                            Intent intent = new Intent("com.ralrebex.action.VIDEO_MONITOR");
                            intent.putExtra("com.ralrebex.extra.VIDEO_NUMBER", number);
                            intent.putExtra("com.ralrebex.extra.VIDEO_USERNAME", rowName);
                            VideoManagerService.getDefault().sendIntent(intent);


                        }

                    }

                }
            });

            // Reads name and number from the row at tap time and opens the message dialogue in
            // "shortcut" mode.
            vHolder.msgBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The member lookup here only refreshes adapter fields; the intent below uses
                    // the row's own name and number.
                    String number = (String) dbList.get(pos).get("number");
                    mem = dbService.getStringbyItem(number);

                    pictureupload = mem.getPictureupload();
                    smsswitch = mem.getSmsswitch();
                    mtype = mem.getMtype();

                    Intent intent = new Intent();
                    intent.setClass(mContext, MessageDialogueActivity.class);
                    intent.putExtra("userName", (String) dbList.get(pos).get("name"));
                    intent.putExtra("type", "shortcut");
                    intent.putExtra("address", (String) dbList.get(pos).get("number"));
                    RedPhoneFragment.this.startActivity(intent);
                }
            });

            // Chooses a dialog by member type and device flags: an audio-call option, a
            // temporary-group option or both, and a toast when audio is unsupported for a "GVS"
            // member.
            vHolder.voiceBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Read at tap time so the dialog acts on this position's current data, not on
                    // fields left by later binds.
                    final String number = (String) dbList.get(pos).get("number");
                    mem = dbService.getStringbyItem(number);
                    audio = mem.getAudio();
                    mtype = mem.getMtype();
                    if (number == null) {
                        DialogUtil.showCheckDialog(mContext, getResources().getString(R.string.information),
                                getResources().getString(R.string.number_not_exist), getResources().getString(R.string.ok_know));
                    } else {


                        // With audio support, same-company members get a type-specific dialog, and
                        // any other number gets the two-option dialog.
                        if (DeviceInfo.CONFIG_SUPPORT_AUDIO) {

                            if (DataBaseService.getInstance().sameCopmany(number)) {
                                // Because && binds tighter than ||, this reads as type "Console",
                                // or type "GQT" with audio "1"; both get audioDialogList, where
                                // item 0 is an audio call and item 1 a temporary group call.
                                if (mtype != null && mtype.equals("Console") || (mtype != null && mtype.equals("GQT") && audio != null && audio.equalsIgnoreCase("1"))) {
                                    new AlertDialog.Builder(RedPhoneFragment.this.getActivity(), R.style.AlertDialog).setItems(R.array.audioDialogList, new DialogInterface.OnClickListener() {

                                        @SuppressLint("MissingPermission")
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Item 0 dials with the same autologin and PhoneType
                                            // rules as judgeNumber, through CallUtil.makeAudioCall
                                            // or a system ACTION_CALL.
                                            switch (which) {
                                                case 0:
                                                    if (DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN) {

                                                        if (DeviceInfo.CONFIG_AUDIO_MODE == 1) {
                                                            CallUtil.makeAudioCall(mContext, number, null);
                                                        } else {
                                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                                            mContext.startActivity(intent);
                                                        }

                                                    } else {


                                                        if (MemoryMg.getInstance().PhoneType == 1) {

                                                            CallUtil.makeAudioCall(mContext, number, null);
                                                        } else {

                                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                                            mContext.startActivity(intent);
                                                        }
                                                    }

                                                    break;

                                                // Item 1 shows the permission dialog when
                                                // ETYPE_IS_GQTTY is "1", else starts a two-party
                                                // temporary group call and clears the scratch list.
                                                case 1:
                                                    if ("1".equals(DeviceInfo.ETYPE_IS_GQTTY)) {
                                                        PermissionDialog.ShowPermissionDialog(getActivity());
                                                    } else {
                                                        tempGrpList.add(number);
                                                        tempGrpList.add(Settings.getUserName());
                                                        TempGroupCallUtil.makeTempGroupCall(mContext, mContext.getString(R.string.temp_group_call) + getTime(), tempGrpList, true);
                                                        tempGrpList.clear();
                                                    }

                                                    break;

                                                default:
                                                    break;
                                            }

                                        }
                                    }).show();

                                } else if (mtype != null && mtype.equals("GVS")) {
                                    // "GVS" members get audioDialog, which handles only item 0, an
                                    // audio call.
                                    new AlertDialog.Builder(RedPhoneFragment.this.getActivity(), R.style.AlertDialog).setItems(R.array.audioDialog, new DialogInterface.OnClickListener() {


                                        @SuppressLint("MissingPermission")
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case 0:
                                                    if (DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN) {

                                                        if (DeviceInfo.CONFIG_AUDIO_MODE == 1) {
                                                            CallUtil.makeAudioCall(mContext, number, null);
                                                        } else {
                                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                                            mContext.startActivity(intent);
                                                        }

                                                    } else {


                                                        if (MemoryMg.getInstance().PhoneType == 1) {

                                                            CallUtil.makeAudioCall(mContext, number, null);
                                                        } else {

                                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                                            mContext.startActivity(intent);
                                                        }
                                                    }

                                                    break;


                                                default:
                                                    break;
                                            }

                                        }
                                    }).show();

                                } else {

                                    // Other same-company members get TemporaryDialogList, whose
                                    // item 0 starts a temporary group call.
                                    new AlertDialog.Builder(RedPhoneFragment.this.getActivity(), R.style.AlertDialog).setItems(R.array.TemporaryDialogList, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case 0:
                                                    if ("1".equals(DeviceInfo.ETYPE_IS_GQTTY)) {
                                                        PermissionDialog.ShowPermissionDialog(getActivity());
                                                    } else {
                                                        tempGrpList.add(number);
                                                        tempGrpList.add(Settings.getUserName());
                                                        TempGroupCallUtil.makeTempGroupCall(mContext, mContext.getString(R.string.temp_group_call) + getTime(), tempGrpList, true);
                                                        tempGrpList.clear();
                                                    }
                                                    break;

                                                default:
                                                    break;
                                            }

                                        }
                                    }).show();


                                }

                            } else {

                                // Numbers outside the company always get the two-option dialog,
                                // whatever their member type.
                                new AlertDialog.Builder(RedPhoneFragment.this.getActivity(), R.style.AlertDialog).setItems(R.array.audioDialogList, new DialogInterface.OnClickListener() {

                                    @SuppressLint("MissingPermission")
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                if (DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN) {

                                                    if (DeviceInfo.CONFIG_AUDIO_MODE == 1) {
                                                        CallUtil.makeAudioCall(mContext, number, null);
                                                    } else {
                                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                                        mContext.startActivity(intent);
                                                    }

                                                } else {


                                                    if (MemoryMg.getInstance().PhoneType == 1) {

                                                        CallUtil.makeAudioCall(mContext, number, null);
                                                    } else {

                                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                                        mContext.startActivity(intent);

                                                    }
                                                }


                                                break;

                                            case 1:
                                                if ("1".equals(DeviceInfo.ETYPE_IS_GQTTY)) {
                                                    PermissionDialog.ShowPermissionDialog(getActivity());
                                                } else {
                                                    tempGrpList.add(number);
                                                    tempGrpList.add(Settings.getUserName());
                                                    TempGroupCallUtil.makeTempGroupCall(mContext, mContext.getString(R.string.temp_group_call) + getTime(), tempGrpList, true);
                                                    tempGrpList.clear();
                                                }
                                                break;

                                            default:
                                                break;
                                        }

                                    }
                                }).show();
                            }

                        } else {


                            // Without audio support a "GVS" member only gets a toast; other
                            // members get the temporary-group dialog.
                            if (!DeviceInfo.CONFIG_SUPPORT_AUDIO && mtype != null && mtype.equals("GVS")) {
                                Toast.makeText(mContext, R.string.number_no_sustain, Toast.LENGTH_SHORT).show();
                            } else {
                                new AlertDialog.Builder(RedPhoneFragment.this.getActivity(), R.style.AlertDialog).setItems(R.array.TemporaryDialogList, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                if ("1".equals(DeviceInfo.ETYPE_IS_GQTTY)) {
                                                    PermissionDialog.ShowPermissionDialog(getActivity());
                                                } else {
                                                    tempGrpList.add(number);
                                                    tempGrpList.add(Settings.getUserName());
                                                    TempGroupCallUtil.makeTempGroupCall(mContext, mContext.getString(R.string.temp_group_call) + getTime(), tempGrpList, true);
                                                    tempGrpList.clear();
                                                }
                                                break;

                                            default:
                                                break;
                                        }

                                    }
                                }).show();
                            }
                        }
                    }
                }
            });

            // Incoming and unanswered calls share one icon, outgoing and failed outgoing share the
            // other; other types keep the recycled row's icon.
            if (type.equals("CallIn")) {
                vHolder.img.setImageResource(R.drawable.phonenot);
            } else if (type.equals("CallUnak")) {
                vHolder.img.setImageResource(R.drawable.phonenot);
            } else if (type.equals("CallOut")) {
                vHolder.img.setImageResource(R.drawable.phonetop);
            } else if (type.equals("CallUnout")) {
                vHolder.img.setImageResource(R.drawable.phonetop);
            }

            // Resolves a display name in order: device contacts, then members of the account's
            // custom groups, then server-configured groups whose group number matches; the first
            // hit wins.
            if (!"TempGrpCall".equals(type)) {
                String userNameFromContacList = ContactUtil.getUserName(number);
                if (userNameFromContacList == null) {
                    // HashMap key order is undefined, so when a number belongs to several custom
                    // groups, which member name is shown depends on that order.
                    Map<String, PttCustomGrp> accountCustomGroups = Receiver.GetCurUA().getAllCustomGroups();
                    Iterator<String> iterator = accountCustomGroups.keySet().iterator();
                    boolean isOk = false;
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        List<CustomGroupMemberInfo> details = accountCustomGroups.get(key).getMember_list();
                        for (CustomGroupMemberInfo memberDetail : details) {
                            String memberNum = memberDetail.getMemberNum();
                            if (memberNum.equals(number)) {
                                userNameFromContacList = memberDetail.getMemberName();
                                isOk = true;
                                break;
                            }
                        }
                        if (isOk) {
                            break;
                        }
                    }
                }
                if (userNameFromContacList == null) {
                    // The last fallback matches group numbers, so a number that is a group shows
                    // the group's name.
                    HashMap<String, ArrayList<GroupListInfo>> groupLists = GroupListUtil.getGroupListsMap();
                    Map<String, ArrayList<GroupListInfo>> permanentMaps = getPermanentChildrenData(groupLists);
                    Iterator<String> permanentIterator = permanentMaps.keySet().iterator();
                    boolean isFind = false;
                    while (permanentIterator.hasNext()) {
                        String key = permanentIterator.next();
                        List<GroupListInfo> permanentGroupList = permanentMaps.get(key);
                        for (GroupListInfo info : permanentGroupList) {
                            String permanentNum = info.getGrpNum();
                            if (permanentNum.equals(number)) {
                                userNameFromContacList = info.getGrpName();
                                isFind = true;
                                break;
                            }
                        }
                        if (isFind) {
                            break;
                        }
                    }
                }
                // Intercom rows show the name and a red "talking" line, with talking_me for an
                // empty number and talking_someOne plus ":" and the number otherwise.
                if (type.equals("GroupIntercom")) {

                    if (TextUtils.isEmpty(number)) {
                        vHolder.title.setText(name);
                        String temp = SipUAApp.mContext.getResources().getString(R.string.talking_me);
                        vHolder.numberTextView.setText(temp);
                    } else {
                        vHolder.title.setText(name);
                        String temp = SipUAApp.mContext.getResources().getString(R.string.talking_someOne)
                                + ":" + number;
                        vHolder.numberTextView.setText(temp);
                    }
                    vHolder.numberTextView.setTextColor(getResources().getColor(R.color.red));

                } else {

                    // Non-"GVS" rows prefer the resolved contact name, then a stored name that
                    // differs from the number, then the number itself with the "--" placeholder.
                    if (!mtype.equals("GVS")) {
                        MyLog.e("huangfujian", "11111:" + name + "22222:" + number);
                        vHolder.title.setText(userNameFromContacList != null ? userNameFromContacList : number);
                        String temp = number;

                        // Masking applies only to numbers of at least 7 characters and only when
                        // the local user's preference, keyed by user name plus CONFIG_MESSAGE_KEY
                        // with CONFIG_MESSAGE_DEV as default, is on.
                        if (number.length() >= 7) {
                            SharedPreferences sp = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
                            AutoConfigManager acm = new AutoConfigManager(SipUAApp.mContext);
                            String localName = acm.fetchLocalUserName();
                            boolean isOpen = sp.getBoolean(localName + DeviceInfo.CONFIG_MESSAGE_KEY, DeviceInfo.CONFIG_MESSAGE_DEV);
                            if (isOpen) {
                                // Replaces characters 3 to 6 with five stars, e.g. "13812345678"
                                // takes mark "1234" and shows "138*****5678"; replace changes
                                // every occurrence of the mark, not only the one at index 3.
                                String mark = temp.substring(3, 7);
                                temp = temp.replace(mark, "*****");
                            }
                        }

                        // This first setting is overwritten by the branches below, which choose
                        // the final title and number line.
                        vHolder.numberTextView.setText(userNameFromContacList != null ? number : NULLSTR);

                        if (userNameFromContacList != null) {
                            vHolder.title.setText(userNameFromContacList);
                            vHolder.numberTextView.setText(temp);
                        } else if (!name.equals(number)) {

                            vHolder.title.setText(name);
                            vHolder.numberTextView.setText(temp);
                        } else {

                            vHolder.title.setText(number);
                            vHolder.numberTextView.setText(NULLSTR);
                        }
                    } else {

                        vHolder.title.setText(name);
                        vHolder.numberTextView.setText(number);

                    }

                    if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                        vHolder.numberTextView.setTextColor(getResources().getColor(R.color.black));
                    } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {

                        vHolder.numberTextView.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            } else if ("TempGrpCall".equals(type) && mList.size() == 2) {
                // Two-party temporary calls show the other party: whichever entry differs from the
                // local user name, or the first entry when that one is not the local user.
                String temptempNumber; //对方
                if (TextUtils.equals(mList.get(0), Settings.getUserName())) {
                    temptempNumber = mList.get(1);
                } else {
                    temptempNumber = mList.get(0);
                }
                MyLog.e("huangfujian", "AAA:" + mList.get(0) + "CCC:" + mList.get(1) + "DDD" + Settings.getUserName());
                String userNameFromContacList = ContactUtil.getUserName(temptempNumber);
                if (userNameFromContacList == null) {
                    Map<String, PttCustomGrp> accountCustomGroups = Receiver.GetCurUA().getAllCustomGroups();
                    Iterator<String> iterator = accountCustomGroups.keySet().iterator();
                    boolean isOk = false;
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        List<CustomGroupMemberInfo> details = accountCustomGroups.get(key).getMember_list();
                        for (CustomGroupMemberInfo memberDetail : details) {
                            String memberNum = memberDetail.getMemberNum();
                            if (memberNum.equals(temptempNumber)) {
                                userNameFromContacList = memberDetail.getMemberName();
                                isOk = true;
                                break;
                            }
                        }
                        if (isOk) {
                            break;
                        }
                    }
                }

                if (userNameFromContacList == null) {
                    HashMap<String, ArrayList<GroupListInfo>> groupLists = GroupListUtil.getGroupListsMap();
                    Map<String, ArrayList<GroupListInfo>> permanentMaps = getPermanentChildrenData(groupLists);
                    Iterator<String> permanentIterator = permanentMaps.keySet().iterator();
                    boolean isFind = false;
                    while (permanentIterator.hasNext()) {
                        String key = permanentIterator.next();
                        List<GroupListInfo> permanentGroupList = permanentMaps.get(key);
                        for (GroupListInfo info : permanentGroupList) {
                            String permanentNum = info.getGrpNum();
                            if (permanentNum.equals(temptempNumber)) {
                                userNameFromContacList = info.getGrpName();
                                isFind = true;
                                break;
                            }
                        }
                        if (isFind) {
                            break;
                        }
                    }
                }
                // Falls back to the raw number as the title, with "--" as the number line when no
                // name was found.
                vHolder.title.setText(userNameFromContacList != null ? userNameFromContacList : temptempNumber);
                String temp = temptempNumber;
                vHolder.numberTextView.setText(userNameFromContacList != null ? temp : NULLSTR);

                if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                    vHolder.numberTextView.setTextColor(getResources().getColor(R.color.black));
                } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                    vHolder.numberTextView.setTextColor(getResources().getColor(R.color.white));
                }
            } else {

                // Larger temporary groups show only the stored group name.
                vHolder.tempCallNameTv.setText(name);
            }


            // An empty begin_str leaves the time views as the recycled row set them.
            if (!begin_str.equals("")) {

                SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                ParsePosition pos2 = new ParsePosition(0);

                // parse with a ParsePosition returns null instead of throwing when the text does
                // not match "yyyy-MM-dd HH:mm:ss".
                Date strtodate = myFormatter.parse(begin_str.trim(), pos2);
                // The relative-time label goes to the time view that matches the layout chosen
                // earlier; intercom rows hide all three time views.
                if (type.equals("GroupIntercom")) {
                    vHolder.time.setVisibility(View.GONE);
                    vHolder.tempCallTimeTv.setVisibility(View.GONE);
                    vHolder.tempCallTime.setVisibility(View.GONE);
                } else if (!"TempGrpCall".equals(type)) {
                    vHolder.time.setVisibility(View.VISIBLE);
                    vHolder.time.setText(twoDateDistance(strtodate.getTime()));
                } else if ("TempGrpCall".equals(type) && mList.size() == 2) {
                    vHolder.tempCallTime.setVisibility(View.VISIBLE);
                    vHolder.tempCallTime.setText(twoDateDistance(strtodate.getTime()));
                } else {
                    vHolder.tempCallTimeTv.setVisibility(View.VISIBLE);
                    vHolder.tempCallTimeTv.setText(twoDateDistance(strtodate.getTime()));
                }
            }

            return convertView;
        }
    }

}
