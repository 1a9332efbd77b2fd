/*
 * Lists recorded audio call-history rows for the name given in the starting intent and plays a
 * row's recording when it is clicked. GetDataFromDB reads the rows from CallHistoryDatabase on a
 * worker thread and turns each into a map; the list is then posted as message 1 to mHandle, which
 * builds MyAdapter the first time and swaps its list afterwards. The same reload runs when the
 * call-history-changed broadcast arrives. changeMusic takes the clicked row's path and plays it
 * through a MediaPlayer created on first use, which onDestroy releases.
 */
package com.ralrebex.sipua.z106w.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.addressbook.Member;
import com.ralrebex.log.MyLog;
import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.contact.ContactUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dratevan.tools.GroupListInfo;

/**
 * 音频历史通话记录明细, 可听录音
 */
public class GrpAudioDetailsActivity extends BasicActivity implements
        MediaPlayer.OnCompletionListener {

    /**
     * Set in onActivityCreate and used by mHandle as the context for the adapter.
     */
    private static Activity mContext;
    private String tag = "GrpAudioDetailsActivity";
    private ListView listview;
    private Cursor mCursor;
    private CallHistoryDatabase db;
    private String name, grpNum;
    private MediaPlayer mMediaPlayer;
    private TextView title;
    /**
     * Index of the row last clicked; changeMusic rewrites it when it wraps a negative index.
     */
    private int mCurrentPosition;
    MyAdapter adpter = null;
    int num = 0;
    /**
     * Latest list posted to mHandle; changeMusic checks indexes against its size while reading the
     * rows through the adapter, which holds the same list.
     */
    private List<Map<String, Object>> data;

    /**
     * Created with no Looper argument on the thread building the activity, so handleMessage runs
     * there and may touch the views; worker threads only post to it.
     */
    Handler mHandle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 1 carries the full list for the screen; other codes are ignored.
            if (msg.what == 1) {
                List<Map<String, Object>> dbList = (List<Map<String, Object>>) msg.obj;
                data = (List<Map<String, Object>>) msg.obj;
                // The first result creates the adapter; later results reuse it, swap in the new
                // list and notify, since refreshListView alone does not redraw.
                if (adpter == null) {

                    adpter = new MyAdapter(mContext, dbList);

                    listview.setAdapter(adpter);

                } else {
                    adpter.refreshListView(dbList);
                    adpter.notifyDataSetChanged();
                }
                // After every load, focus returns to the list and its first row is selected.
                listview.requestFocusFromTouch();
                listview.setSelection(0);
            }
        }

    };

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.std_history_record_grp_audio_layout);
         setBasicTitle(R.string.history_record_title);
        mContext = this;
        listview = (ListView) findViewById(R.id.call_history_grp_audio_list);
        goneBottomLeftView();

        db = CallHistoryDatabase.getInstance(mContext);
        // 获取传递过来的数据
        Intent intent = getIntent();
        // Both extras come from the starting intent; GetDataFromDB filters by name.
        grpNum = intent.getStringExtra("number");
        name = intent.getStringExtra("name");
        // 刷新历史记录列表
        Thread initList = new Thread(new Runnable() {
            @Override
            public void run() {
                // The query runs off the UI thread; any exception is only logged, which leaves the
                // list as it was.
                try {
                    // This log call runs GetDataFromDB itself, so two queries run on start and
                    // only the second result is posted.
                    MyLog.i("SipdroidActivity", "onResume() GetDataFromDB()"
                            + String.valueOf(GetDataFromDB()));
                    mHandle.sendMessage(mHandle.obtainMessage(1, GetDataFromDB()));
                } catch (Exception e) {
                    MyLog.e(tag, e.toString());
                    e.printStackTrace();
                }
            }
        });
        initList.start();
        // 监听事件
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                mCurrentPosition = position;
                // Each click plays the clicked row from the start, replacing whatever was playing.
                changeMusic(mCurrentPosition);
            }
        });
        
        listview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // Keeps the selected row in view as the selection moves.
                listview.smoothScrollToPosition(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

         // The receiver reloads the list whenever this call-history-changed action is broadcast.
         registerReceiver(refreshlistReceiver ,new
         IntentFilter("com.ralrebex.sipua_callhistory_changed"));

    }

    /**
     * onReceive runs on the main thread, so the query moves to a new thread and posts its result
     * to mHandle just like the initial load.
     */
    BroadcastReceiver refreshlistReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Thread initList = new Thread(new Runnable() {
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
            initList.start();
        }
    };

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

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    // 更换需要播放的资源
    private void changeMusic(int i) {
        // A negative index wraps to the last row and updates mCurrentPosition, so -1 with 5 rows
        // plays row 4; an index past the end plays nothing. The player is created once, and reset
        // returns it to the idle state that setDataSource needs, so it can switch recordings.
        // prepare blocks the UI thread until the file is ready; an IOException is only printed,
        // and nothing plays.
        Log.e("liu", "position=" + i);
        if (i < 0) {
            // 播放到了第一首,切换到倒数第一首
            i = data.size() - 1;
            mCurrentPosition = i;
        } else if (i > data.size() - 1) {
            // 超出列表范围,不播放
            return;
        }
        // The path comes from the row map built in GetDataFromDB; data and the adapter share the
        // same list, so the same index fits both.
        String pathurl = ((Map<String, Object>) adpter.getItem(i)).get("path").toString();
        Log.e("liu", "播放路径=" + pathurl + "---位置=" + i);
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(this);
        }
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(pathurl);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing happens at the end of playback; the next click resets the player.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    /**
     * Synchronized because the start thread and every broadcast thread can call it at the same
     * time and share mCursor. It reads call_history rows for name, passing "begin_str desc" as the
     * ordering argument, and copies each row into a map keyed number, name, _id, begin_str, type,
     * status, begin, end and path. An empty result gives an empty list.
     */
    private synchronized List<Map<String, Object>> GetDataFromDB() {
        List<Map<String, Object>> dbList = new ArrayList<Map<String, Object>>();
        mCursor = db.queryAudio("call_history", name, "begin_str desc");
        // On an empty cursor isAfterLast is already true, so the loop body never runs.
        mCursor.moveToFirst();
        while (!mCursor.isAfterLast()) {
            Map<String, Object> dbMap = new HashMap<String, Object>();
            String number = mCursor.getString(mCursor
                    .getColumnIndex("number"));
            // This local shadows the name field used for the query; its value is replaced just
            // below by the contact name or the number.
            String name = mCursor.getString(mCursor
                    .getColumnIndex("name"));
            int _id = mCursor.getInt(mCursor
                    .getColumnIndex("_id"));
            String begin_str = mCursor.getString(mCursor.getColumnIndex("begin_str"));
            String type = mCursor.getString(mCursor
                    .getColumnIndex("type"));
            String path = mCursor.getString(mCursor.getColumnIndex("path"));
            int status = mCursor.getInt(mCursor.getColumnIndex("status"));
            String contact = ContactUtil.getUserName(number);
            // A non-empty contact name for the number wins; otherwise the number itself is stored
            // as the name.
            if (contact != null && !contact.equals("")) {
                name = contact;
            } else {
                name = number;
            }

            dbMap.put("number", number);
            dbMap.put("name", name);
            dbMap.put("_id", _id);
            dbMap.put("begin_str", begin_str);
            dbMap.put("type", type);
            dbMap.put("status", status);
            dbMap.put("begin", mCursor.getLong(mCursor.getColumnIndex("begin")));
            dbMap.put("end", mCursor.getLong(mCursor.getColumnIndex("end")));
            dbMap.put("path", path);

            dbList.add(dbMap);
            mCursor.moveToNext();

        }
        // The cursor is closed once every row has been copied into maps.
        mCursor.close();
        return dbList;
    }

    /**
     * 为适配ListView控件所写的ViewHolder类,用于加载组件
     */
    private class ViewHolder {

        /**
         * Caches the row's two text views so recycled rows skip findViewById.
         */
        TextView name;
        TextView date;

    }

    /**
     * 通话记录列表适配类
     * 只要涉及到listview,无论有多少子item,都会调用myAdapter的getView()方法。
     */
    public class MyAdapter extends BaseAdapter {
        /**
         * Each map gives one row showing the number, or DeviceInfo.AutoVNoName when the number is
         * empty, above its begin_str.
         */
        private LayoutInflater mInflater;
        private String numPre; // 号码前缀

        List<Map<String, Object>> dbList = null;
        ViewHolder vHolder;
        private Member mem;
        private String smsswitch;
        private String video;
        private String audio;
        private String pictureupload;
        private String mtype;
        /**
         * Scratch fields that every getView call overwrites; they hold only the values of the last
         * row drawn.
         */
        String type;
        String name;
        String number;
        String begin_str;
        int status;
        int begin;
        int end;

        public MyAdapter(Context context, List<Map<String, Object>> dbList) {

            mInflater = LayoutInflater.from(context);
            this.dbList = dbList;
        }

        @Override
        public int getCount() {
            // With no list the adapter reports zero rows instead of failing.
            return dbList == null ? 0 : dbList.size();

        }

        @Override
        public Object getItem(int position) {
            return dbList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row IDs are the database _id read back through its string form; a value that does
            // not parse as an int throws NumberFormatException.
            return Integer.parseInt( String.valueOf(dbList.get(position).get("_id")));
        }

        /**
         * Only swaps the list reference; the caller must call notifyDataSetChanged afterwards, as
         * mHandle does.
         */
        public void refreshListView(List<Map<String, Object>> list) {
            dbList = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // ViewHolder载入布局
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.std_call_history_details_grp_aduio_item, null);
                vHolder = new ViewHolder();
                vHolder.name = (TextView) convertView.findViewById(R.id.call_history_grp_name_details_tv);
                vHolder.date = (TextView) convertView.findViewById(R.id.call_history_grp_date_details_tv);
                convertView.setTag(vHolder);
            } else {
                // Reused rows carry the holder stored in their tag when they were inflated.
                vHolder = (ViewHolder) convertView.getTag();
            }
            type = (String) dbList.get(position).get("type");
            name = (String) dbList.get(position).get(
                    "name");
            // A missing name becomes the text "null"; only the number and begin_str are displayed
            // below.
            if (name == null) {
                name = "null";
            }
            number = (String) dbList.get(position).get("number");
            begin_str = (String) dbList.get(position).get("begin_str");

            // A null or empty number shows DeviceInfo.AutoVNoName in the name view instead.
            if (TextUtils.isEmpty(number)) {
                vHolder.name.setText(DeviceInfo.AutoVNoName);
            } else {
                vHolder.name.setText(number);
            }
            vHolder.date.setText(begin_str);

            return convertView;
        }

    }

    /**
     * 解析出永久组数据
     */
    private Map<String, ArrayList<GroupListInfo>> getPermanentChildrenData(
            HashMap<PttGrp, ArrayList<GroupListInfo>> mGroups) {
        // Keeps only entries whose PttGrp key is non-null and of type 0, keyed by group ID; empty
        // input gives an empty map. If two groups share an ID, the one iterated later wins, and
        // HashMap iteration order is unspecified.
        Map<String, ArrayList<GroupListInfo>> permanentGrpMap = new HashMap<String, ArrayList<GroupListInfo>>();
        if (!mGroups.isEmpty()) {
            for (Iterator<Map.Entry<PttGrp, ArrayList<GroupListInfo>>> it = mGroups
                    .entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<PttGrp, ArrayList<GroupListInfo>> item = it.next();
                PttGrp key = item.getKey();
                if (key != null) {
                    if (key.getType() == 0) {
                        ArrayList<GroupListInfo> value = item.getValue();
                        permanentGrpMap.put(key.getGrpID(), value);
                    }
                }
            }
        }
        return permanentGrpMap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player's native resources; setting the field to null means changeMusic
        // would create a fresh one if it ran again.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

}
