/*
 * Lists the call-history rows that db.queryAudio returns for the name passed in the launching
 * Intent, ordered by begin_str descending, and plays their recordings one after another.
 * GetDataFromDB turns each cursor row into a map, and that list is shared with the adapter. Each
 * map's status entry marks the item being played ("1") or idle ("0"), and getVoice hands the
 * changed list back to the adapter. Playback starts at mCurrentPosition, and onCompletion moves it
 * forward until the end of the list resets it to 0. The receiver, the database and the player are
 * all released in onDestroy.
 */
package com.ralrebex.sipua.ui.lowsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the player's completion listener, so each finished recording calls
 * onCompletion, which starts the next one.
 */
public class AllPhoneXqActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener {
    private CallHistoryDatabase db;
    private Cursor mCursor;
    private String name;
    private RecyclerView allphoneRecycler;
    private AllPhoneXqAdapter allPhoneXqAdapter;
    /**
     * The same list object is passed to the adapter and then changed in place, so status edits
     * show up after getVoice.
     */
    List<Map<String, Object>> maps;
    /**
     * mCurrentPosition is the index of the item playing now, or the one the play button will start
     * next.
     */
    private int mCurrentPosition, mCurrentPositionTwo;
    private MediaPlayer mMediaPlayer;
    LinearLayout voice, voicetwo;
    /**
     * Built on the thread that creates the activity, so message 1 from the refresh thread is
     * handled there, with the reloaded list in msg.obj.
     */
    Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                List<Map<String, Object>> mList = (List<Map<String, Object>>) msg.obj;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_phone_xq);
        YCAppBar.translucentStatusBar(this, true);
        // Skin 0, the default, gets a light status bar and a white page; skin 1 gets the blue
        // background and white text further down.
        SharedPreferences mSharedPreferences = getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
        DeviceInfo.CONFIG_SKIN_TYPE = mSharedPreferences.getInt("skinId", 0);
        YCAppBar.translucentStatusBar(this, true);
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            StatusBarUtils.StatusBarLightMode(this);
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
        }
        db = CallHistoryDatabase.getInstance(this);
        LinearLayout phoneBack = findViewById(R.id.phone_xq_back);
        TextView nameTv = findViewById(R.id.phone_xq_name);
        ImageView xq_icon = findViewById(R.id.xq_icon);
        voice = findViewById(R.id.allphone_onvoice);
        allphoneRecycler = findViewById(R.id.phone_xq_reycler);
        voicetwo = findViewById(R.id.allphone_onvoice_two);
        LinearLayout xq_bg = findViewById(R.id.xq_bg);
        phoneBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Null if the extra is missing; the value filters the database query and fills the title.
        name = getIntent().getStringExtra("name");
        nameTv.setText(name);
        // Loads synchronously on the UI thread, before the adapter is built from the result.
        maps = GetDataFromDB();
        allPhoneXqAdapter = new AllPhoneXqAdapter(this, maps);
        allphoneRecycler.setLayoutManager(new LinearLayoutManager(this));
        allphoneRecycler.setAdapter(allPhoneXqAdapter);
        Log.i("aaa132", maps.toString());
        // Paired with unregisterReceiver in onDestroy; the activity leaks the receiver unless both
        // run.
        registerReceiver(refreshlistReceiver, new IntentFilter("sipdroid.history.fresh"));

        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            xq_icon.setImageResource(R.drawable.fan);
            xq_bg.setBackgroundResource(R.color.white);
            nameTv.setTextColor(getResources().getColor(R.color.black));
            allphoneRecycler.setBackgroundResource(R.color.light_bg);
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            xq_icon.setImageResource(R.drawable.fanhui);
            xq_bg.setBackgroundResource(R.drawable.bg_blue);
            nameTv.setTextColor(getResources().getColor(R.color.white));
        }

        // Swaps to the stop button and plays from mCurrentPosition. After a stop the index still
        // points at the stopped item, so that recording restarts from its beginning.
        voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voice.setVisibility(View.GONE);
                voicetwo.setVisibility(View.VISIBLE);
                changeMusicAll(mCurrentPosition);
                Log.i("posi132",mCurrentPosition+"");

            }
        });
        // Stops the player without releasing it, so the next play call reuses the same instance
        // after reset.
        voicetwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voice.setVisibility(View.VISIBLE);
                voicetwo.setVisibility(View.GONE);
                // the player is never created when there are no recordings
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    // Guards the index before it touches the list, because the list may be empty
                    // or shorter than the index.
                    if (mCurrentPosition < maps.size()) {
                        maps.get(mCurrentPosition).put("status", "0");
                        allPhoneXqAdapter.getVoice(maps);
                    }
                }
            }
        });

        initView();

    }

    /**
     * Synchronized because onCreate on the UI thread and the refresh thread both call it, and both
     * store their cursor in the shared mCursor field. A null name falls back to the number, and
     * status comes out as an Integer that later changes to the strings "0"/"1".
     */
    private synchronized List<Map<String, Object>> GetDataFromDB() {
        List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
        // On an empty result moveToFirst fails and isAfterLast is true, so the loop is skipped and
        // an empty list is returned.
        for (mCursor = db.queryAudio("call_history", name, "begin_str desc"), mCursor.moveToFirst(); !mCursor
                .isAfterLast(); mCursor.moveToNext()) {
            Map<String, Object> mMap = new HashMap<String, Object>();
            String mnumber = mCursor.getString(mCursor.getColumnIndex("number"));
            String mName = mCursor.getString(mCursor.getColumnIndex("name"));
            int id = mCursor.getInt(mCursor.getColumnIndex(BaseColumns._ID));
            String path = mCursor.getString(mCursor.getColumnIndex("path"));
            if (mName == null) {
                mName = mnumber;
            }
            String time = mCursor.getString(mCursor.getColumnIndex("begin_str"));
            String type = mCursor.getString(mCursor.getColumnIndex("type"));
            int status = mCursor.getInt(mCursor.getColumnIndex("status"));
            mMap.put("number", mnumber);
            mMap.put("name", mName);
            mMap.put(BaseColumns._ID, id);
            mMap.put("begin_str", time);
            mMap.put("type", type);
            mMap.put("status", status);
            mMap.put("path", path);
            mList.add(mMap);
        }
        mCursor.close();
        return mList;
    }

    /**
     * Reacts to the "sipdroid.history.fresh" broadcast by querying on a new thread, so the
     * database read stays off the main thread, and posts the result to mHandle as message 1.
     */
    BroadcastReceiver refreshlistReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            Thread mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mHandle.sendMessage(mHandle.obtainMessage(1, GetDataFromDB()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mThread.setName("GetDataFromDB");
            mThread.start();
        }
    };

    @Override
    public void onCompletion(MediaPlayer mp) {
        // mCurrentPosition is the item that just finished, so its marker is cleared first.
        maps.get(mCurrentPosition).put("status", "0");
        allPhoneXqAdapter.getVoice(maps);
        // Example: with 3 items, finishing index 2 makes the index 3; changeMusicAll finds 3 > 2,
        // resets the index to 0 and plays nothing, so the sequence ends.
        changeMusicAll(++mCurrentPosition);
    }

    /**
     * Marks the item as playing and refreshes the adapter, then creates the player the first time
     * it is needed, loads the item's path and plays it. Only IOException is caught; in that case
     * the marker reverts, the play button comes back and a toast is shown.
     */
    private void changeMusicAll(final int finalPosition) {
        Log.e("liu", "---位置=" + finalPosition);
        // With an empty list any index is greater than -1, so this returns at once and the player
        // is never created.
        if (finalPosition > maps.size() - 1) {
            mCurrentPosition = 0;
            return;
        }
        Map<String, Object> map = maps.get(finalPosition);
        Object status = map.get("status");
        String status1 = status.toString();
        map.put("status", "1");
        allPhoneXqAdapter.getVoice(maps);
        Object tn_path = map.get("path");
        String mpaths = tn_path.toString();
        Log.e("liu", "播放路径=" + mpaths + "---位置=" + finalPosition);

        // Created once and reused for later items; the completion listener is attached only at
        // creation.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            //设置完成监听，主要是为了连续播放的功能
            mMediaPlayer.setOnCompletionListener(this);
        }
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // reset returns a reused player to the idle state; setDataSource on a player that is
            // already prepared or playing would throw IllegalStateException.
            mMediaPlayer.reset();
            // The path is the string read from the row's path column. prepare after this is
            // synchronous and blocks the UI thread until the file is ready.
            mMediaPlayer.setDataSource(mpaths);
            //进入到准备状态
            mMediaPlayer.prepare();
            //开始或恢复播放
            mMediaPlayer.start();

        } catch (IOException e) {
            e.printStackTrace();
            map.put("status", "0");
            allPhoneXqAdapter.getVoice(maps);
            voice.setVisibility(View.VISIBLE);
            voicetwo.setVisibility(View.GONE);
            Toast.makeText(this, "无法播放录音", Toast.LENGTH_SHORT).show();
        }

    }

    private void initView() {

    }


    @Override
    protected void onDestroy() {
        // Must run before the activity is gone, or Android reports the registered receiver as
        // leaked.
        unregisterReceiver(refreshlistReceiver);
        if (db != null) {
            db.close();
        }
        if (mMediaPlayer != null) {
            // Released and then nulled, so a later play call would create a new player rather than
            // touch the released one.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }
}
