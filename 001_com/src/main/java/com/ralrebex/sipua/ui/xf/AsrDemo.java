/*
 * Runs a voice assistant screen. It builds a local command grammar, greets the user by speech
 * synthesis, then listens for commands and answers both by voice and in a chat-style list. Each
 * recognition result reaches the main-thread handler as text and a score joined by a hyphen. A
 * confident command can open or browse a tree of knowledge titles in the local order_ai table,
 * fetch leaf texts from a server, place calls, switch talk groups, start recording or change
 * volume. Listening, speaking and a 60-second idle timer are interleaved: the microphone is
 * stopped before most spoken replies and reopened when speech completes, and the timer ends the
 * session when it runs out.
 */
package com.ralrebex.sipua.ui.xf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.GrammarListener;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvent;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;
import com.ralrebex.addressbook.AbookOpenHelper;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.PttGrps;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.TalkBackNew;
import com.ralrebex.sipua.ui.safety.model.http.httpInterface;
import com.ralrebex.sipua.ui.xf.utils.FucUtil;
import com.ralrebex.sipua.ui.xf.utils.JsonParser;
import com.ralrebex.sipua.ui.xf.utils.XmlParser;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.CryptAES;
import com.ralrebex.utils.Tools;
import com.ralrebex.video.LocalVideoRecordActivity;

import java.util.ArrayList;
import java.util.List;

import me.xfans.lib.voicewaveview.VoiceWaveView;
import me.xfans.lib.voicewaveview.WaveMode;

/**
 * One activity holds the recognizer, the synthesizer, the navigation state and the chat list.
 * Callbacks from both speech engines and from the server query all write back into its fields, so
 * the handler reads the same state the callbacks update.
 */
public class AsrDemo extends BaseActivity {
    /**
     * Command prefixes tested by check(). A recognized phrase that begins with any of them is
     * treated as a request to view a topic in the current knowledge base.
     */
    private static final String[] list1= {"查看"};
    /**
     * Playback phrases tested by checkML(), which needs an exact match with one entry. So 播放第3条
     * matches, but a longer phrase that only starts with it does not.
     */
    private static final String[] mllist= {"暂停播放", "继续播放","开启音量", "关闭音量","播放下一条","播放上一条","播放第1条","播放第2条","播放第3条","播放第4条","播放第5条","播放第6条","播放第7条","播放第8条","播放第9条","播放第10条"};

    // 语法、词典临时变量
    private String mLocalGrammar = null;
    private String resultString;
    /**
     * 识别初始化监听。
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                showTip("初始化失败,错误码：" + code + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
            }
        }
    };
    /**
     * Last toast shown by showTip, kept so the next call can cancel it and messages do not pile
     * up.
     */
    private Toast mToast;
    /**
     * Preferences named after the package. They are assigned in onCreate after the grammar build
     * starts and before setTTSParam reads speed, pitch, volume and stream from them.
     */
    private SharedPreferences mSharedPreferences;
    String mContent;
    // 结果类型
    private String mResultType = "json";

    /**
     * Preference key for a grammar id returned by a cloud build; with the local engine chosen in
     * onCreate, no id is stored.
     */
    private final String KEY_GRAMMAR_ABNF_ID = "grammar_abnf_id";
    private final String GRAMMAR_TYPE_BNF = "bnf";
    private static final String TAG = "20240913";
    /**
     * Texts fetched from the server for the current leaf topic, spoken one after another. The list
     * is cleared for every accepted command and indexed by speechvalue.
     */
    List<String> list = new ArrayList<>();
    /**
     * Child titles of the second-level topic, collected by SetSpeechTwo; cleared together with
     * list when a confident result arrives.
     */
    List<String> listTwo=new ArrayList<>();
    /**
     * Child titles of the deeper node currently listed by SetSpeech, SetSpeechx or the go-back
     * command; cleared before each refill.
     */
    List<String> listthree=new ArrayList<>();
    private ImageView miccj;
    private TextView miccjtxt;
    private VoiceWaveView voiceWaveView1;
    private VoiceWaveView voiceWaveView0;
    private ListView listView;
    //构建语法
    private GrammarListener grammarListener = new GrammarListener() {
        // Called when buildGrammar finishes. On success it continues to initiation, which greets
        // the user and then starts listening, so nothing is recognized until the grammar exists.
        // On failure it only shows the error code, and the session never starts.
        @Override
        public void onBuildFinish(String grammarId, SpeechError error) {
            if (error == null) {
                // Only a cloud build yields an id worth keeping, so only that branch writes it
                // under KEY_GRAMMAR_ABNF_ID. The commit runs even when the id is empty.
                if (mEngineType.equals(SpeechConstant.TYPE_CLOUD)) {
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    if (!TextUtils.isEmpty(grammarId)) {
                        editor.putString(KEY_GRAMMAR_ABNF_ID, grammarId);
                    }
                    editor.commit();
                }
                initiation();
            } else {
                showTip("语法构建失败,错误码：" + error.getErrorCode());
            }
        }
    };
    // 语记识别对象
    private SpeechRecognizer mAsr;
    /**
     * 合成初始化监听。
     */
    private InitListener mTtsInitListener = new InitListener() {
        // Reports a failed synthesizer initialisation with its error code.
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                showTip("初始化失败,错误码：" + code + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
            }
        }
    };
    // 语音合成对象
    private SpeechSynthesizer mTts;
    /**
     * Voice name passed to the synthesizer. getTTSResourcePath also uses it as the asset file
     * name, so the voice and its xtts resource file must match.
     */
    public static String voicerXtts = "xiaoyan";
    /**
     * Index into list of the text being spoken. It is reset to 0 when new texts arrive, moved
     * forward by message 0 and by the next key, and moved back by the previous key.
     */
    private int speechvalue=0;
    private String grmPath;
    /**
     * Starts as cloud, but onCreate switches it to local before the grammar is built.
     * Constructionsyntax, setParam and the result parser all read the current value.
     */
    private String mEngineType = SpeechConstant.TYPE_CLOUD;
    /**
     * Instance returned by getInstance; set at the end of onCreate and cleared in onDestroy.
     */
    static AsrDemo gInst;
    /**
     * s_id of the knowledge base chosen by an 打开 command, which is a row whose parent id is 0. It
     * stays 0 until one is chosen, and while it is 0, 查看 commands get the not-found reply.
     */
    private int Firstlevelheading = 0;
    /**
     * s_id of the topic found by a 查看 command under Firstlevelheading. It is -1 when no title
     * matched. It is 0 before any 查看, which sends free-form titles to the not-found reply.
     */
    private int Secondaryheading = 0;
    /**
     * s_id of the deeper node whose children were last listed. A value of 0 means the listing is
     * still at the second level, so the next spoken title is searched by SetSpeech under
     * Secondaryheading rather than by SetSpeechx under this id.
     */
    private int Generalheading = 0;
    private int Levelnumber = 0;
    /**
     * When true, message 0 speaks the same index again instead of advancing. It is reset to false
     * after each use and on every accepted command.
     */
    private boolean isONE = false;
    /**
     * Set when a next request finds no further text, so the following message 0 restarts listening
     * after the not-found reply.
     */
    private boolean isRecet = false;
    /**
     * Tracks the synthesizer's paused state from mTtsListener, so the resume key only acts on
     * playback that is actually paused.
     */
    private boolean SpeakPaused = false;
    /**
     * Talk groups of the current user agent, filled by getGrps in onCreate and used by the
     * group-switching commands. It stays null when there is no user agent.
     */
    PttGrps pttGrps = null;
    private AudioManager audioManager;
    private static final int MIN = 0;
    private static final int MAX = 3000;
    private int curThresh = 1450;
    private String threshStr = "门限值：";
    private String keep_alive = "1";
    private String ivwNetMode = "0";
    private MyAdapter adapter;
    /**
     * Chat entries shown by MyAdapter. The adapter holds this same list, so adding an entry and
     * calling notifyDataSetChanged is enough to display it.
     */
    List<TxT> TList=new ArrayList<>();
    //倒计时
    private static final long START_TIME_IN_MILLIS = 60000; // 60秒
    /**
     * Status code returned by buildGrammar in Constructionsyntax.
     */
    int ret = 0;//函数调用返回值

    /**
     * Order matters here. Views and the adapter are set up before the grammar build starts,
     * because its callback leads to initiation, which writes to the list and the status views. The
     * engine is set to local before the build, and preferences are loaded before setTTSParam reads
     * them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
        setContentView(R.layout.isrdemo);
        YCAppBar.translucentStatusBar(this, true);
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            StatusBarUtils.StatusBarLightMode(this);
        }

        // Used by adjustVolumeByPercent to set the media stream volume.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Fills pttGrps for the group commands; the copy it returns is not kept.
        getGrps();
        initLayout();
       // Directory under the app's external files where the built grammar is written; setParam
       // points recognition at the same directory.
       grmPath = getExternalFilesDir("msc").getAbsolutePath() + "/test";
        // 初始化识别对象
        mAsr = SpeechRecognizer.createRecognizer(this, mInitListener);
        if (mAsr == null) {
            Log.e(TAG,"masr is null");
        }

        // With the local engine, recognition runs against the grammar built from the asset, and
        // the result parser is told which engine produced each result.
        mEngineType = SpeechConstant.TYPE_LOCAL;
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);// 初始化合成对象
        // Reads the BNF grammar text from the app's assets; it defines which phrases the
        // recognizer can return.
        mLocalGrammar = FucUtil.readFile2(this, "aiorder.bnf", "utf-8");

        Log.d(TAG,"mLocalGrammar"+mLocalGrammar);

        // Starts the asynchronous grammar build; the session continues in grammarListener.
        Constructionsyntax();
        mSharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // Must run after mSharedPreferences is assigned, because the synthesis settings are read
        // from it.
        setTTSParam();
        gInst=this;



    }

    /**
     * 构建语法
     */
    private void Constructionsyntax() {
        // Copies the grammar text and passes it to an asynchronous BNF build that uses the current
        // engine and the asset recognition resource. The outcome arrives in grammarListener; ret
        // only holds the immediate status.
        mContent = new String(mLocalGrammar);
        // Clears all recognizer parameters first, so settings from an earlier use do not carry
        // into the build.
        mAsr.setParameter(SpeechConstant.PARAMS, null);
        // 设置文本编码格式
        mAsr.setParameter(SpeechConstant.TEXT_ENCODING, "utf-8");
        // 设置引擎类型
        mAsr.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置语法构建路径
        mAsr.setParameter(ResourceUtil.GRM_BUILD_PATH, grmPath);
        // 设置资源路径
        mAsr.setParameter(ResourceUtil.ASR_RES_PATH, getResourcePath());
        ret = mAsr.buildGrammar(GRAMMAR_TYPE_BNF, mContent, grammarListener);
    }
    /**
     * Returns the running instance, or null before onCreate finishes or after onDestroy.
     */
    public static AsrDemo getInstance() {
        return gInst;
    }
    /**
     * 语音合成参数设置
     *
     */
    private void setTTSParam() {

        // 清空参数
        mTts.setParameter(SpeechConstant.PARAMS, null);
        // Selects the offline synthesis engine; its resources come from the assets listed by
        // getTTSResourcePath.
        mTts.setParameter(SpeechConstant.ENGINE_TYPE, "purextts");
        // 根据合成引擎设置相应参数
        mTts.setParameter(ResourceUtil.TTS_RES_PATH, getTTSResourcePath());
        mTts.setParameter(SpeechConstant.VOICE_NAME, voicerXtts );
        // Speed, pitch and volume default to 50 when no preference is stored.
        mTts.setParameter(SpeechConstant.SPEED, mSharedPreferences.getString("speed_preference", "50"));
        mTts.setParameter(SpeechConstant.PITCH, mSharedPreferences.getString("pitch_preference", "50"));
        mTts.setParameter(SpeechConstant.VOLUME, mSharedPreferences.getString("volume_preference", "50"));
        // Stream type defaults to 3, the value of AudioManager.STREAM_MUSIC, so replies follow the
        // media volume that adjustVolumeByPercent changes.
        mTts.setParameter(SpeechConstant.STREAM_TYPE, mSharedPreferences.getString("stream_preference", "3"));

        // Lets the synthesizer take audio focus while it speaks.
        mTts.setParameter(SpeechConstant.REQUEST_AUDIO_FOCUS,"true");
    }
    /**
     * Reads the groups from the current user agent into pttGrps and returns a copy. It returns
     * null when there is no user agent or no groups; without a user agent, the field keeps its old
     * value.
     */
    private PttGrps getGrps() {

        UserAgent ua = Receiver.GetCurUA();
        if (ua != null) {
            pttGrps = ua.GetAllGrps();
        }
        return pttGrps != null ? pttGrps.copyGrps() : null;

    }
    /**
     *二级标题查看内容
     */
    private List<String> QuerylevelS(int s_pids) {
        // Lists the titles of every order_ai row whose parent is s_pids, in cursor order. An empty
        // list means the node has no children or the query failed; callers then treat the node as
        // a leaf and fetch its text from the server.
        List<String> txt = new ArrayList<String>();
        Cursor c = null;
        try {
            AbookOpenHelper abookHelper = AbookOpenHelper.getInstance(SipUAApp.mContext);
            // The id is numeric, so the condition is built by concatenation; for example, 12 gives
            // s_pid = '12'.
            c = abookHelper.mQuery("order_ai", "s_pid = '" + s_pids + "'", null);
            if (c != null) {
                while (c.moveToNext()) {
                    txt.add(c.getString(c.getColumnIndex("s_title")));
                }
            }
            return txt;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return txt;
    }
    /**
     *根据id查找标题内容
     */
    private String Queryleveltxt(int id) {
        // Returns the title of the row with the given id, or an empty string when no row matches
        // or the query fails. The go-back command uses it to name the level it returns to.
        Cursor c = null;
        try {
            AbookOpenHelper abookHelper = AbookOpenHelper.getInstance(SipUAApp.mContext);
            c = abookHelper.mQuery("order_ai", "s_id = '" + id + "'", null);
            if (c != null && c.moveToNext()) {
                        return c.getString(c.getColumnIndex("s_title"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return "";
    }
    /**
     *根据id查找父id
     */
    private int QueryPID(int ids) {
        // Returns the parent id of the row with the given id, or -1 when no row matches or the
        // query fails.
        Cursor c = null;
        try {
            AbookOpenHelper abookHelper = AbookOpenHelper.getInstance(SipUAApp.mContext);
            c = abookHelper.mQuery("order_ai", "s_id = '" + ids + "'", null);
            if (c != null && c.moveToNext()) {
                return c.getInt(c.getColumnIndex("s_pid"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return -1;
    }
    /**
     *查找标题
     */
    private int Querylevel(int pid, String title) {
        // Finds the s_id of the child of pid whose title equals the spoken text, or -1 when none
        // matches. The title comes from recognition, so it is quoted with sqlEscapeString.
        Cursor c = null;
        int s_id = -1;
        try {
            AbookOpenHelper abookHelper = AbookOpenHelper.getInstance(SipUAApp.mContext);
            c = abookHelper.mQuery("order_ai", "s_pid = '" + pid + "' and s_title = " + DatabaseUtils.sqlEscapeString(title), null);
            if (c != null) {
                // When several children share the title, the loop keeps overwriting s_id, so the
                // last row returned wins.
                while (c.moveToNext()) {
                    s_id = c.getInt(c.getColumnIndex("s_id"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return s_id;
    }
    //初始化
    public void initiation() {
        // Starts a session once the grammar is built. It cancels any running recognition, starts
        // the idle timer, logs the greeting pair and speaks the reply. Listening starts only when
        // that speech completes, so the recognizer is not running while the greeting plays.
        if (mAsr != null) {
            mAsr.stopListening();
            mAsr.cancel();
        }
        startCountDownTimer();
        // Type 0 entries appear on the user side and type 1 on the assistant side, so the wake
        // phrase is shown as if the user said it.
        Regularbroadcast3("可可你好", 0);
        Regularbroadcast3("我在呢，有什么可以帮到您！", 1);


        if (mTts != null) {
            Log.e(TAG,"我在呢，有什么可以帮到您");
            // Uses its own listener instead of mTtsListener, so completion starts listening
            // directly rather than going through message 0.
            mTts.startSpeaking("我在呢，有什么可以帮到您！", new SynthesizerListener() {
                @Override
                public void onSpeakBegin() {

                }

                @Override
                public void onSpeakPaused() {

                }

                @Override
                public void onSpeakResumed() {

                }

                @Override
                public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

                }

                @Override
                public void onSpeakProgress(int percent, int beginPos, int endPos) {

                }

                @Override
                public void onCompleted(SpeechError speechError) {
                    if (speechError == null) {
                        Log.e(TAG,"speechError"+speechError);

                        // setParam resets the recognizer parameters to the local grammar before
                        // listening starts.
                        if (!setParam()) {
                            return;
                        }
                        miccjtxt.setText("");
                            // Shows the animated microphone while commands are being taken; the
                            // static image replaces it whenever listening is stopped for a reply.
                            Glide.with(SipUAApp.mContext).asGif().load(R.drawable.miccj)
                                    .diskCacheStrategy(DiskCacheStrategy.DATA).into(miccj);
                        voiceWaveView1.start();
                        voiceWaveView0.start();

                        Log.d("20240915", "开启命令词唤醒");
                        // Avoids starting a second recognition session while one is already
                        // running.
                        if (!mAsr.isListening()) {
                            mAsr.startListening(mRecognizerListener);
                        }

                    } else {
                        Log.d(TAG, "异常"+speechError.getPlainDescription(true));
                    }
                }

                @Override
                public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

                }
            });
        }
    }

    /**
     * Called when the idle timer runs out. Message 5 stops recognition and the animation. The
     * goodbye is spoken with no listener, so no message 0 follows and nothing here reopens the
     * microphone.
     */
    public void taskTermination() {
        handler.obtainMessage(5).sendToTarget();
        miccjtxt.setText("可可再未收到任何指令，先退下了哦！");
        mTts.startSpeaking("可可再未收到任何指令，先退下了哦！", null);

    }

    /**
     * 按百分比调节媒体音量。
     */
    private void adjustVolumeByPercent(int percent) {
        // Target volume is the percentage of the stream maximum, using integer division; for
        // example, a maximum of 15 at 50% gives 7.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int targetVolume = (maxVolume*percent)/100;
        // FLAG_SHOW_UI shows the system volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,targetVolume,AudioManager.FLAG_SHOW_UI);
    }

    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener  = new SynthesizerListener() {
        // Shared listener for content replies. It tracks the pause state and, on error-free
        // completion, posts message 0, which either plays the next fetched text or reopens the
        // microphone.
        @Override
        public void onSpeakBegin() {
            Log.d(TAG, "开始播放："+System.currentTimeMillis());
            SpeakPaused=false;
        }

        @Override
        public void onSpeakPaused() {
            SpeakPaused=true;
            Log.d(TAG, "暂停播放："+System.currentTimeMillis());
        }

        @Override
        public void onSpeakResumed() {
            Log.d(TAG, "继续播放："+System.currentTimeMillis());
            SpeakPaused=false;
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
        }

        @Override
        public void onCompleted(SpeechError error) {
            if (error == null) {
                handler.obtainMessage(0).sendToTarget();
            } else {
                Log.d(TAG, "异常"+error.getPlainDescription(true));
                showTip(error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // Only the session-id event is handled, and only for logging.
            if (SpeechEvent.EVENT_SESSION_ID == eventType) {
                String sid = obj.getString(SpeechEvent.KEY_EVENT_SESSION_ID);
                Log.d(TAG, "session id =" + sid);
            }
        }
    };
    /** 听写监听器。 */
        private RecognizerListener mRecognizerListener = new RecognizerListener() {
            @Override
            public void onBeginOfSpeech() {
                // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
                Log.d(TAG, "开始说话");

            }

            // On any recognition error, listening is restarted after 200 ms through message 2,
            // which keeps the command loop going.
            @Override
            public void onError(SpeechError error) {
                Log.d("MscSpeechLog", "onError" + error.getErrorCode());
                Log.d("20240915", "onError");
                handler.sendMessageDelayed(handler.obtainMessage(2), 200);
            }

            @Override
            public void onEndOfSpeech() {
                // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
                Log.d(TAG, "结束说话");

            }

            // A result ends the recognizer's session, so a restart is queued first; the parsed
            // text then goes to message 1 on the main looper.
            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                Log.d("20240915","onResult1111111");
                try {
                    // Queued before parsing so listening resumes even if parsing throws. Message 2
                    // skips the restart while the synthesizer is speaking.
                    handler.sendMessageDelayed(handler.obtainMessage(2), 200);
                    if (null != results && !TextUtils.isEmpty(results.getResultString())) {

                        Log.d(TAG, "recognizer result：" + results.getResultString());
                        String result = "";
                        // mResultType is json, so the grammar parser is used and is given the
                        // engine type. The handler splits on a hyphen and reads the second part as
                        // an integer score, so the parsed result must have the form text-score.
                        if (mResultType.equals("json")) {
                            result = JsonParser.parseGrammarResult(results.getResultString(), mEngineType);
                        } else if (mResultType.equals("xml")) {
                            result = XmlParser.parseNluResult(results.getResultString());
                        } else {
                            result = results.getResultString();
                        }

                        handler.obtainMessage(1, result).sendToTarget();
                    } else {
                        Log.d(TAG, "recognizer result : null");
                    }
                } catch (Exception e) {
                    Log.d("20240915", "e.toString()" + e.toString());
                }
            }

            @Override
            public void onVolumeChanged(int volume, byte[] data) {

            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

            }
        };


    /**
     * 显示并播报
     */
    private void Regularbroadcast2(String txt) {
        // Adds an assistant entry, scrolls to it and speaks it with mTtsListener. Completion then
        // goes through message 0, which reopens listening or plays the next text.
        if (mTts!=null){
            TxT txTs = new TxT();
            txTs.setType(1);
            txTs.setTxt(txt);
            TList.add(txTs);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                listView.setSelection(adapter.getCount() - 1);
            }
                   mTts.startSpeaking(txt, mTtsListener);
               }
    }

    /**
     * 语音显示
     */
    private void Regularbroadcast4(String txt) {
        // Shows the text only in the status label, not in the chat list, then speaks it with
        // mTtsListener.
        if (mTts!=null){
            miccjtxt.setText(txt);
                   mTts.startSpeaking(txt, mTtsListener);
               }
    }
    /**
     * 日志显示
     */

    private void Regularbroadcast3(String txt,int type) {
        // Only adds a chat entry of the given type and scrolls to it. Nothing is spoken, so
        // callers must speak separately if needed.
        if (mTts!=null){
                TxT txTs = new TxT();
                txTs.setType(type);
                txTs.setTxt(txt);
                TList.add(txTs);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    listView.setSelection(adapter.getCount() - 1);
                }

               }
    }


    /**
     * 常规播报+日志
     */
    private void Regularbroadcast() {
        // Not-found reply. It stops listening and the animation, shows the static microphone, then
        // logs and speaks the message; listening resumes through message 0 when the speech
        // finishes.
        if (mTts!=null){
                   mAsr.stopListening();
                   mAsr.cancel();
                   miccj.setImageResource(R.drawable.miccz);
                   voiceWaveView1.stop();
                   voiceWaveView0.stop();
                   TxT txTs = new TxT();
                   txTs.setType(1);
                   txTs.setTxt("抱歉未找到您要的知识内容！");
                   TList.add(txTs);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        listView.setSelection(adapter.getCount() - 1);
                    }
                   mTts.startSpeaking("抱歉未找到您要的知识内容！", mTtsListener);
               }
    }


    /**
     * Binds the views, styles the two wave views as a left and right pair, wires the back button
     * and attaches the adapter to TList.
     */
    private void initLayout() {
        listView = (ListView) findViewById(R.id.list_view);
        miccj=(ImageView)findViewById(R.id.miccj);
        miccjtxt=(TextView)findViewById(R.id.miccjtxt);
        miccjtxt.setText("");
        voiceWaveView1=(VoiceWaveView)findViewById(R.id.voiceWaveView1);
        voiceWaveView0=(VoiceWaveView)findViewById(R.id.voiceWaveView0);
            // The left view is anchored left and the right view right, with identical bars, so
            // together they form a symmetric wave around the microphone.
            voiceWaveView1.setShowGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            voiceWaveView1.setWaveMode(WaveMode.UP_DOWN);
            voiceWaveView1.setLineWidth(8);
            voiceWaveView1.setDuration(500L);
            voiceWaveView1.setLineSpace(10);
            voiceWaveView1.setLineColor(Color.parseColor("#74C5B7"));
            // Both views receive the same header, body and footer sequence so that they animate
            // alike.
            voiceWaveView1.addHeader(4);
            voiceWaveView1.addBody(10);
            voiceWaveView1.addBody(27);
            voiceWaveView1.addBody(56);
            voiceWaveView1.addBody(71);
            voiceWaveView1.addBody(89);
            voiceWaveView1.addBody(69);
            voiceWaveView1.addBody(45);
            voiceWaveView1.addBody(20);
            voiceWaveView1.addBody(10);
            voiceWaveView1.addFooter(4);
            voiceWaveView1.addFooter(2);

            // --voice0--//
            voiceWaveView0.setShowGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            voiceWaveView0.setWaveMode(WaveMode.UP_DOWN);
            voiceWaveView0.setLineWidth(8);
            voiceWaveView0.setDuration(500L);
            voiceWaveView0.setLineSpace(10);
            voiceWaveView0.setLineColor(Color.parseColor("#74C5B7"));
            voiceWaveView0.addHeader(4);
            voiceWaveView0.addBody(10);
            voiceWaveView0.addBody(27);
            voiceWaveView0.addBody(56);
            voiceWaveView0.addBody(71);
            voiceWaveView0.addBody(89);
            voiceWaveView0.addBody(69);
            voiceWaveView0.addBody(45);
            voiceWaveView0.addBody(20);
            voiceWaveView0.addBody(10);
            voiceWaveView0.addFooter(4);
            voiceWaveView0.addFooter(2);


        LinearLayout back = (LinearLayout)findViewById(R.id.report_back);

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancels the idle timer so taskTermination cannot fire after the screen has
                // closed.
                resetCountDown();

                finish();

            }
        });

        // TList is cleared before the adapter is attached, so each new screen starts with an empty
        // conversation.
        TList.clear();
        adapter = new MyAdapter(TList,AsrDemo.this);
        listView.setAdapter(adapter);

    }


    /**
     * 二级标题查询拼接进行语音播报
     */
    String Strtwo="",Strtwotxt="",Strthree="",Strthreetxt="",Strlist="";
    /**
     * Answers a 查看 command. If the chosen topic has children, their titles are joined into a
     * question asking which one to pick. Otherwise the topic is a leaf, and its texts are fetched
     * from the server and read aloud one by one. The idle timer is cancelled while the reply
     * plays; message 0 restarts it once listening resumes.
     */
    public void SetSpeechTwo(String text) {
        // Stops any reply still playing, so the new answer does not overlap the old one.
        mTts.stopSpeaking();
        Log.d("20240911", "Secondaryheading：" + Secondaryheading);
        // Secondaryheading was just set by the handler from the spoken title; it is -1 when
        // nothing matched.
        List<String> listonword = QuerylevelS(Secondaryheading);
        resetCountDown();
        if (listonword.size() > 0) {
            // listTwo was cleared by the handler before this call, so it now holds only these
            // children.
            listTwo.addAll(listonword);
            Strtwo = "";
            Strtwotxt = "";
            mAsr.stopListening();
            mAsr.cancel();
            miccjtxt.setText("语音播放中,请稍侯！");
            miccj.setImageResource(R.drawable.miccz);
            voiceWaveView1.stop();
            voiceWaveView0.stop();
            // Join example: titles A, B and C give ：A、B、C. The first title gets the full-width
            // colon and later ones get the enumeration comma.
            for (int i = 0; i < listTwo.size(); i++) {
                if (TextUtils.isEmpty(Strtwo)) {
                    Strtwo = Strtwo + "：" + listTwo.get(i);
                } else {
                    Strtwo = Strtwo + "、" + listTwo.get(i);
                }
            }
            Log.d("20240911", "StrTwo：" + Strtwo);
            // After this question, the next spoken title is handled by SetSpeech under
            // Secondaryheading.
            Strtwotxt = "为您找到" + text + "有" + Strtwo + "等内容，请问您要“选择”哪一项？";

            Regularbroadcast2(Strtwotxt);
        } else {
            // Leaf topic: the server is asked for the texts of this node id, using the AI token
            // and the company id. The callback fills list and starts playback.
            httpInterface.queryText(Tools.getAIToken(), DataBaseService.getInstance().getCompanyId(), Secondaryheading + "", new httpInterface.Txtmonitoring() {

                @Override
                public void Callback(List<httpInterface.txtdata> list) {
                   // An empty answer falls back to the not-found reply.
                   if (list.size()>0){
                       Strlist="";
                       for (int i=0;i<list.size();i++){
                           // list was cleared by the handler, so it now holds only this node's
                           // texts, in server order.
                           AsrDemo.this.list.add(list.get(i).getDtext());
                       }
                       // Playback starts from the first text; message 0 advances speechvalue after
                       // each completed item.
                       speechvalue=0;
                       mAsr.stopListening();
                       mAsr.cancel();
                       miccjtxt.setText("语音播放中,请稍侯！");
                       miccj.setImageResource(R.drawable.miccz);
                       voiceWaveView1.stop();
                       voiceWaveView0.stop();

                       for (int i = 0; i < AsrDemo.this.list.size(); i++) {
                           // All texts go into one chat entry, each on its own line, but only the
                           // first one is spoken now.
                           Strlist = Strlist + "\n" + AsrDemo.this.list.get(i);
                       }
                       String maddview="为您找到" + text + "如下内容:";
                       Regularbroadcast3(maddview + "\n" + Strlist, 1);
                       Log.d(TAG, "停止识别SetSpeech");
                       // The intro is spoken together with item 0 through mTtsListener, so its
                       // completion triggers message 0 for item 1.
                       mTts.startSpeaking(maddview + AsrDemo.this.list.get(speechvalue), mTtsListener);

                   }else {
                       Regularbroadcast();
                   }
                }

                @Override
                public void error() {
                    // On a failed query, listening stops and an error reply is spoken; message 0
                    // reopens the microphone afterwards.
                    mAsr.stopListening();
                    mAsr.cancel();
                    Regularbroadcast2("抱歉指令错误；可可无法识别！");
                }
            });
        }
    }
    /**
     * 下方多条标题拼接进行语音播报
     */
    public void SetSpeech(String text) {
        // Handles a title spoken while the second-level listing is current. The title is looked up
        // under Secondaryheading. Then either its children are listed and Generalheading moves to
        // it, or its texts are fetched and played.
        mTts.stopSpeaking();
        // -1 when the spoken title is not among the children.
        int maxb = Querylevel(Secondaryheading, text);
        resetCountDown();
        Log.d("20240911", "Secondaryheading：" + Secondaryheading + "--txt---" + text);
        Log.d("20240911", "Generalheading：" + Generalheading);
        List<String> listonword = QuerylevelS(maxb);
        if (listonword.size() > 0) {
            // Generalheading is set only when the node has children, so later titles are searched
            // under it by SetSpeechx.
            Generalheading = maxb;
            listthree.clear();
            listthree.addAll(listonword);
            Strthree = "";
            Strthreetxt = "";
            mAsr.stopListening();
            mAsr.cancel();
            miccjtxt.setText("语音播放中,请稍侯！");
            miccj.setImageResource(R.drawable.miccz);
            voiceWaveView1.stop();
            voiceWaveView0.stop();
            for (int i = 0; i < listthree.size(); i++) {
                if (TextUtils.isEmpty(Strthree)) {
                    Strthree = Strthree + "：" + listthree.get(i);
                } else {
                    Strthree = Strthree + "、" + listthree.get(i);
                }
            }
            Log.d("20240911", "Strthree：" + Strthree);
            Strthreetxt = "为您找到" + text + "有" + Strthree + "等内容，请问您要“选择”哪一项？";
            Regularbroadcast2(Strthreetxt);
        } else {
            // Same leaf handling as in SetSpeechTwo, keyed by the matched node id.
            httpInterface.queryText(Tools.getAIToken(), DataBaseService.getInstance().getCompanyId(), maxb + "", new httpInterface.Txtmonitoring() {

                @Override
                public void Callback(List<httpInterface.txtdata> list) {
                    if (list.size()>0){
                        Strlist="";
                        for (int i=0;i<list.size();i++){
                            AsrDemo.this.list.add(list.get(i).getDtext());
                        }
                        speechvalue=0;
                        mAsr.stopListening();
                        mAsr.cancel();
                        miccjtxt.setText("语音播放中,请稍侯！");
                        miccj.setImageResource(R.drawable.miccz);
                        voiceWaveView1.stop();
                        voiceWaveView0.stop();

                        for (int i = 0; i < AsrDemo.this.list.size(); i++) {
                            Strlist = Strlist + "\n" + AsrDemo.this.list.get(i);
                        }
                        String maddview="为您找到" + text + "如下内容:";
                        Regularbroadcast3(maddview + "\n" + Strlist, 1);
                        Log.d(TAG, "停止识别SetSpeech");
                        mTts.startSpeaking(maddview + AsrDemo.this.list.get(speechvalue), mTtsListener);

                    }else {
                        Regularbroadcast();
                    }
                }

                @Override
                public void error() {
                    mAsr.stopListening();
                    mAsr.cancel();
                    Regularbroadcast2("抱歉指令错误；可可无法识别！");
                }
            });
        }
    }
    /**
     * 下方多条标题拼接进行语音播报
     */
    public void SetSpeechx(String text) {
        // Handles a title spoken while a deeper listing is current. It works like SetSpeech, but
        // the title is searched under Generalheading, and an unmatched title gets an error reply
        // instead of a server query.
        mTts.stopSpeaking();
        int maxb = Querylevel(Generalheading, text);
        Log.d("20240911", "Generalheading：" + Generalheading + "--txt222---" + text);
        Log.d("20240911", "当前标题id：" + maxb);
        resetCountDown();
        // -1 means the title is not a child of the current node.
        if (maxb!=-1) {
            List<String> listonword = QuerylevelS(maxb);
            if (listonword.size() > 0) {
                // Descends one level; the go-back command later climbs from here with QueryPID.
                Generalheading = maxb;
                listthree.clear();
                listthree.addAll(listonword);
                Strthree = "";
                Strthreetxt = "";
                mAsr.stopListening();
                mAsr.cancel();
                miccjtxt.setText("语音播放中,请稍侯！");
                miccj.setImageResource(R.drawable.miccz);
                voiceWaveView1.stop();
                voiceWaveView0.stop();
                for (int i = 0; i < listthree.size(); i++) {
                    if (TextUtils.isEmpty(Strthree)) {
                        Strthree = Strthree + "：" + listthree.get(i);
                    } else {
                        Strthree = Strthree + "、" + listthree.get(i);
                    }
                }
                Log.d("20240911", "Strthree：" + Strthree);
                Strthreetxt = "为您找到" + text + "有" + Strthree + "等内容，请问您要“选择”哪一项？";
                Regularbroadcast2(Strthreetxt);
            } else {
                httpInterface.queryText(Tools.getAIToken(), DataBaseService.getInstance().getCompanyId(), maxb + "", new httpInterface.Txtmonitoring() {

                    @Override
                    public void Callback(List<httpInterface.txtdata> list) {
                        if (list.size()>0){
                            Strlist="";
                            for (int i=0;i<list.size();i++){
                                AsrDemo.this.list.add(list.get(i).getDtext());
                            }
                            speechvalue=0;
                            mAsr.stopListening();
                            mAsr.cancel();
                            miccjtxt.setText("语音播放中,请稍侯！");
                            miccj.setImageResource(R.drawable.miccz);
                            voiceWaveView1.stop();
                            voiceWaveView0.stop();

                            for (int i = 0; i < AsrDemo.this.list.size(); i++) {
                                Strlist = Strlist + "\n" + AsrDemo.this.list.get(i);
                            }
                            String maddview="为您找到" + text + "如下内容:";
                            Regularbroadcast3(maddview + "\n" + Strlist, 1);
                            Log.d(TAG, "停止识别SetSpeech");
                            mTts.startSpeaking(maddview + AsrDemo.this.list.get(speechvalue), mTtsListener);

                        }else {
                            Regularbroadcast();
                        }

                    }

                    @Override
                    public void error() {
                        mAsr.stopListening();
                        mAsr.cancel();
                        Regularbroadcast2("抱歉指令错误；可可无法识别！");
                    }
                });
            }
        }else {
            // No match: listening stops and the not-recognised reply is spoken.
            mAsr.stopListening();
            mAsr.cancel();
            Regularbroadcast2("抱歉指令错误；可可无法识别！");
        }
    }
    /**
     * 显示 Toast
     * @param str
     */
    private void showTip(final String str) {
        // Posts to the UI thread so it can be called from listener callbacks, and replaces any
        // toast still on screen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mToast != null) {
                    mToast.cancel();
                }
                mToast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT);
                mToast.show();
            }
        });
    }
    /**
     * 参数设置
     */
    public boolean setParam() {
        // Points recognition at the local grammar. Parameters are cleared first, then the engine,
        // resource path, grammar directory, result type, grammar name and threshold are set. It
        // returns true, and callers start listening only on true.
        mAsr.setParameter(SpeechConstant.PARAMS, null);


        // 设置识别引擎
        mAsr.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);

        mAsr.setParameter(ResourceUtil.ASR_RES_PATH, getResourcePath());
        mAsr.setParameter(ResourceUtil.GRM_BUILD_PATH, grmPath);

        mAsr.setParameter(SpeechConstant.RESULT_TYPE, mResultType);
        // Name of the local grammar to recognise against, built earlier from aiorder.bnf.
        mAsr.setParameter(SpeechConstant.LOCAL_GRAMMAR, "aiorder");
        // Threshold passed to the engine. The handler applies its own score bands afterwards:
        // above 50 is acted on, and 21 to 50 asks the user to repeat.
        mAsr.setParameter(SpeechConstant.MIXED_THRESHOLD, "30");

        return true;
    }
    //停止录像后的语音提示
    public void show(){
        // Speaks the stopped-recording confirmation. When it finishes without error, listening,
        // the animation and the idle timer are restarted.
        mTts.startSpeaking("好的，已为您停止本地录像", new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {

            }

            @Override
            public void onSpeakPaused() {

            }

            @Override
            public void onSpeakResumed() {

            }

            @Override
            public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

            }

            @Override
            public void onSpeakProgress(int percent, int beginPos, int endPos) {
                Log.d("20240915", "i--------------" + percent);
            }

            @Override
            public void onCompleted(SpeechError speechError) {
                if (speechError == null) {
                    if (!mAsr.isListening()) {
                        mAsr.startListening(mRecognizerListener);
                    }
                    miccjtxt.setText("");
                        Glide.with(SipUAApp.mContext).asGif().load(R.drawable.miccj)
                                .diskCacheStrategy(DiskCacheStrategy.DATA).into(miccj);
                    voiceWaveView1.start();
                    voiceWaveView0.start();

                    startCountDownTimer();


                } else {
                    showTip(speechError.getPlainDescription(true));
                }
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

            }
        });

    }
    /**
     * 切换组
     * @param state
     */
    private void Cutgroup(int state) {
        // Moves to the previous group (state 0) or the next one, with wrap-around, starting from
        // the current group's position in pttGrps. With 4 groups, next from index 3 gives 0, and
        // previous from index 0 gives 3.
        int grpId = pttGrps.getGrpInt(Receiver.GetCurUA().GetCurGrp().grpID);
        int num=0;
        if (state==0){
            if (grpId==0){
                num=pttGrps.GetCount()-1;
            }else {
                num=grpId-1;
            }
        }else {
            if (grpId==pttGrps.GetCount()-1){
                num=0;
            }else {
                num=grpId+1;
            }
        }
        PttGrp selectedGrp = pttGrps.GetGrpByIndex(num);
        UserAgent ua = Receiver.GetCurUA();
        if (ua != null) {
            PttGrp curGrp = ua.GetCurGrp();
            // Nothing happens when the target is already the current group or either group is
            // missing.
            if (curGrp != null && selectedGrp != null && !curGrp.equals(selectedGrp)) {
                // Switching is refused with a toast while the talk key is held.
                if (TalkBackNew.isPttPressing) {
                    Toast.makeText(this, R.string.release_ptt_and_try_again, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Pending requests are removed before the delayed post, so only the newest switch
                // request within 200 ms is applied.
                setCurrentGroupHandler.removeMessages(0);
                Message msg = setCurrentGroupHandler.obtainMessage();
                msg.obj = selectedGrp;
                msg.what = 0;
                setCurrentGroupHandler.sendMessageDelayed(msg, 200);
            }
        }

    }
    /**
     * Applies a queued group switch after the delay. It checks the groups again, since the current
     * group may have changed meanwhile, then sets the group by id, stops listening and announces
     * the new group. The announcement's completion reopens the microphone through message 0.
     */
    private Handler setCurrentGroupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PttGrp selectedGrp = (PttGrp) msg.obj;
            UserAgent ua = Receiver.GetCurUA();
            if (ua != null) {
                PttGrp curGrp = ua.GetCurGrp();
                if (curGrp != null && selectedGrp != null && !curGrp.equals(selectedGrp)) {
                    // The group is resolved by id through the user agent before it is made
                    // current.
                    ua.SetCurGrp(ua.getGrpById(selectedGrp.getGrpID()), true);
                    if (mAsr != null) {
                        mAsr.stopListening();
                        mAsr.cancel();
                    }
                    miccj.setImageResource(R.drawable.miccz);
                    voiceWaveView1.stop();
                    voiceWaveView0.stop();

                    Regularbroadcast2("切换成功，当前组为" + selectedGrp.grpName);

                }

            }
        }
    };
    /**
     * 消息发送、命令词唤醒、语音类型切换
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()){
        // Main-looper dispatcher for the assistant. Message 0 means a content reply finished, 1
        // carries a recognition result, 2 restarts listening, 3 places a call, 4 carries a
        // playback key, 5 stops after the idle timeout, and 6 sets parameters and starts
        // listening.
        @Override
        public void handleMessage(Message msg) {
            // Playback step after mTtsListener completes. It either speaks the next fetched text
            // or, when nothing is left, reopens the microphone and restarts the idle timer.
            if (msg.what==0){
                mTts.stopSpeaking();
                if (list.size()>0){
                    // Example with 3 texts: after item 0, speechvalue 0 is below 2, so it becomes
                    // 1 and item 1 plays; item 2 follows the same way. After item 2, 2 is not
                    // below 2, so listening resumes.
                    if (speechvalue<list.size()-1){
                        Log.d(TAG,"isONE："+isONE);
                        if (!isONE){
                            speechvalue++;
                        }
                        isONE=false;
                        // Leaves a 500 ms pause before the next item starts.
                        SystemClock.sleep(500);

                        Log.d("20240915", "播放speechvalue："+speechvalue);
                        mTts.startSpeaking(list.get(speechvalue), mTtsListener);
                    }else {
                        // The last text is done, so the microphone is reopened and the idle timer
                        // restarted.
                        Log.d("20240915", "最后播放完成");
                        mAsr.stopListening();
                        mAsr.cancel();
                        miccjtxt.setText("");
                        startCountDownTimer();

                        Glide.with(SipUAApp.mContext).asGif().load(R.drawable.miccj)
                                .diskCacheStrategy(DiskCacheStrategy.DATA).into(miccj);
                        voiceWaveView1.start();
                        voiceWaveView0.start();

                        if (!mAsr.isListening()) {
                            mAsr.startListening(mRecognizerListener);
                        }

                    }
                    // Set by a next request that ran past the end; it forces listening to restart
                    // once its not-found reply has been spoken.
                    if (isRecet){
                        isRecet=false;
                        Log.d("20240915", "isRecet----------------");

                        mAsr.stopListening();
                        mAsr.cancel();
                        miccjtxt.setText("");
                        startCountDownTimer();
                        Glide.with(SipUAApp.mContext).asGif().load(R.drawable.miccj)
                                .diskCacheStrategy(DiskCacheStrategy.DATA).into(miccj);
                        voiceWaveView1.start();
                        voiceWaveView0.start();

                        if (!mAsr.isListening()) {
                            mAsr.startListening(mRecognizerListener);
                        }

                    }

                }else {
                    // No fetched texts, so the completed speech was a plain reply; the microphone
                    // is reopened.
                    Log.d("20240915", "handleMessage0000000");
                    mAsr.stopListening();
                    mAsr.cancel();
                    miccjtxt.setText("");
                    startCountDownTimer();
                    Glide.with(SipUAApp.mContext).asGif().load(R.drawable.miccj)
                            .diskCacheStrategy(DiskCacheStrategy.DATA).into(miccj);
                    voiceWaveView1.start();
                    voiceWaveView0.start();

                    if (!mAsr.isListening()) {
                        mAsr.startListening(mRecognizerListener);
                    }

                }
                Log.d("20240915", "播放完成");

            }
            // Acts on a recognition result of the form text-score.
            if (msg.what == 1) {
                String result =  msg.obj.toString().trim();
                // Example: 打开安全知识-62 gives str[0] 打开安全知识 and str[1] 62.
                String[] str = result.split("-");
                Log.d("20240911", " str[1]：" + str[0]);
                Log.d("20240911", " str[3]：" + str[1]);
                isRecet=false;
                // Scores above 50 are acted on, and scores from 21 to 50 get a please-repeat
                // reply. Scores of 20 or less are dropped, and listening continues through the
                // message 2 already queued by onResult.
                if (Integer.valueOf(str[1].trim()) > 50) {
                    // A confident command restarts the idle window.
                    startCountDownTimer();
                    TxT txT = new TxT();
                    txT.setType(0);
                    txT.setTxt(str[0]);
                    TList.add(txT);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        listView.setSelection(adapter.getCount() - 1);
                    }
                    // Drops the first two characters, which are the verb of two-character
                    // commands, so 查看消防 gives 消防. Commands with longer prefixes cut their own
                    // substring further down.
                    String txt = str[0].substring(2, str[0].length());
                    // A new command ends any playback: fetched texts, second-level titles and the
                    // joined title text are cleared.
                    list.clear();
                    listTwo.clear();
                    Strtwo = "";
                    isONE = false;
                    // 打开 selects a knowledge base by title among the rows whose parent is 0.
                    if (str[0].startsWith("打开") && str[0].contains("打开")) {
                        mTts.stopSpeaking();
                        // Knowledge bases are the rows whose parent id is 0. If no row matches,
                        // the current selection is kept and not-found is spoken.
                        int foundLevel = Querylevel(0, txt);
                        if (foundLevel == -1) {
                            Regularbroadcast();
                            return;
                        }
                        // Later 查看 commands search under this id.
                        Firstlevelheading = foundLevel;
                        String Broadcast = "已为您切换到" + txt + "知识库，您要查看什么内容？";
                        TxT txTs = new TxT();
                        txTs.setType(1);
                        txTs.setTxt(Broadcast);
                        TList.add(txTs);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            listView.setSelection(adapter.getCount() - 1);
                        }
                        mAsr.stopListening();
                        mAsr.cancel();
                        miccjtxt.setText("语音播放中,请稍侯！");
                        miccj.setImageResource(R.drawable.miccz);
                        voiceWaveView1.stop();
                        voiceWaveView0.stop();

                        // Spoken with mTtsListener, so listening resumes through message 0.
                        mTts.startSpeaking(Broadcast, mTtsListener);
                    } else if (AsrDemo.check(str[0])) {
                        // A 查看 command needs a chosen knowledge base. Generalheading is reset so
                        // that the new topic is listed from the second level.
                        if (Firstlevelheading != 0) {
                            Log.d("20240911", "Firstlevelheading：" + Firstlevelheading);
                            Secondaryheading = Querylevel(Firstlevelheading, txt);
                            Generalheading = 0;
                            SetSpeechTwo(txt);
                        } else {
                            Regularbroadcast();
                        }
                    } else if ((str[0].startsWith("拨打") && str[0].contains("拨打")|| (str[0].startsWith("呼叫") && str[0].contains("呼叫")))) {
                        // Call by name: listening stops, the number is looked up, and the call
                        // starts only after a confirmation has been spoken.
                        if (mAsr!=null){
                            mAsr.stopListening();
                            mAsr.cancel();
                        }

                        // Takes the text after the two-character 拨打 or 呼叫 prefix as the contact
                        // name.
                        String num = str[0].substring(2, str[0].length());
                        // The name is encrypted with CryptAES, and getNumberByname receives the
                        // encrypted value rather than the plain name.
                        String namrNum = CryptAES.AES_Encrypt(CryptAES.keyStr, num);
                        String number = DataBaseService.getInstance().getNumberByname(namrNum);
                        Regularbroadcast3("好的",1);

                        // The confirmation uses its own listener. On success, it restarts
                        // listening and hands the number to message 3, so dialling waits until the
                        // confirmation has finished.
                        mTts.startSpeaking("好的", new SynthesizerListener() {
                            @Override
                            public void onSpeakBegin() {

                            }

                            @Override
                            public void onSpeakPaused() {

                            }

                            @Override
                            public void onSpeakResumed() {

                            }

                            @Override
                            public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

                            }

                            @Override
                            public void onSpeakProgress(int percent, int beginPos, int endPos) {
                                Log.d("20240915", "i--------------" + percent);
                            }

                            @Override
                            public void onCompleted(SpeechError speechError) {

                                if (speechError == null) {

                                    if (!mAsr.isListening()) {
                                        mAsr.startListening(mRecognizerListener);
                                    }

                                    Message message1 = handler.obtainMessage();
                                    message1.obj = number;
                                    message1.what = 3;
                                    handler.sendMessage(message1);


                                } else {
                                    showTip(speechError.getPlainDescription(true));
                                }

                            }

                            @Override
                            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

                            }
                        });

                    } else {
                        // Emergency commands: after the confirmation, an SOS call goes to the
                        // configured number, or a toast is shown when no number is set.
                        if ("紧急呼叫".equals(str[0]) || "一键告警".equals(str[0])) {
                            if (mAsr!=null){
                                mAsr.stopListening();
                                mAsr.cancel();
                            }
                            Regularbroadcast3("好的",1);

                            mTts.startSpeaking("好的", new SynthesizerListener() {
                                @Override
                                public void onSpeakBegin() {

                                }

                                @Override
                                public void onSpeakPaused() {

                                }

                                @Override
                                public void onSpeakResumed() {

                                }

                                @Override
                                public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

                                }

                                @Override
                                public void onSpeakProgress(int percent, int beginPos, int endPos) {
                                    Log.d("20240915", "i--------------" + percent);

                                }

                                @Override
                                public void onCompleted(SpeechError speechError) {

                                    if (speechError==null){
                                        if (!mAsr.isListening()){
                                            mAsr.startListening(mRecognizerListener);

                                        }
                                        if (DeviceInfo.svpnumber.equals("")) {
                                            Toast.makeText(Receiver.mContext, R.string.unavailable_num, Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        CallUtil.makeSOSCall(Receiver.mContext, DeviceInfo.svpnumber, null);
                                    }else {
                                        showTip(speechError.getPlainDescription(true));

                                    }
                                }

                                @Override
                                public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

                                }
                            });

                        } else if (str[0].startsWith("切换到") && str[0].contains("切换到")  ) {

                            // Two fixed phrases step through the group list; any other 切换到 phrase
                            // is read as a group name.
                            if ("切换到下一个群组".equals(str[0])){
                                Cutgroup(1);
                            }else if ("切换到上一个群组".equals(str[0])) {
                                Cutgroup(0);
                            }else {
                                // Drops the three-character prefix 切换到 to get the group name.
                                String groupname = str[0].substring(3, str[0].length());
                                String grpnumByname = pttGrps.getGrpnumByname(groupname);
                                // Converts name to number to list position; the group at that
                                // position is then queued with the same checks and delay as in
                                // Cutgroup.
                                int grpInt = pttGrps.getGrpInt(grpnumByname);

                                PttGrp selectedGrp = pttGrps.GetGrpByIndex(grpInt);
                                UserAgent ua = Receiver.GetCurUA();
                                if (ua != null) {
                                    PttGrp curGrp = ua.GetCurGrp();
                                    if (curGrp != null && selectedGrp != null && !curGrp.equals(selectedGrp)) {
                                        if (TalkBackNew.isPttPressing) {
                                            Toast.makeText(AsrDemo.this, R.string.release_ptt_and_try_again, Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        setCurrentGroupHandler.removeMessages(0);
                                        Message groupMsg = setCurrentGroupHandler.obtainMessage();
                                        groupMsg.obj = selectedGrp;
                                        groupMsg.what = 0;
                                        setCurrentGroupHandler.sendMessageDelayed(groupMsg, 200);
                                    }
                                }

                            }
                        }else if ("开始录像".equals(str[0])){

                            // Start recording: listening stops and the timer is cancelled while
                            // the confirmation plays. Afterwards the recorder screen is opened,
                            // or, if it is already running, told through its handler.
                            if (mAsr!=null){
                                mAsr.stopListening();
                                mAsr.cancel();
                            }

                            miccj.setImageResource(R.drawable.miccz);
                            voiceWaveView1.stop();
                            voiceWaveView0.stop();


                            // The timer is cancelled, not restarted, so the session cannot time
                            // out while recording begins.
                            resetCountDown();
                            Regularbroadcast3("好的，已为您开启本地录像",1);

                            mTts.startSpeaking("好的，已为您开启本地录像", new SynthesizerListener() {
                                @Override
                                public void onSpeakBegin() {

                                }

                                @Override
                                public void onSpeakPaused() {

                                }

                                @Override
                                public void onSpeakResumed() {

                                }

                                @Override
                                public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

                                }

                                @Override
                                public void onSpeakProgress(int percent, int beginPos, int endPos) {
                                    Log.d("20240915", "i--------------" + percent);
                                }

                                @Override
                                public void onCompleted(SpeechError speechError) {
                                    if (speechError == null) {
                                        if (!mAsr.isListening()) {
                                            mAsr.startListening(mRecognizerListener);
                                        }
                                        miccjtxt.setText("");
                                            Glide.with(SipUAApp.mContext).asGif().load(R.drawable.miccj)
                                                    .diskCacheStrategy(DiskCacheStrategy.DATA).into(miccj);
                                        voiceWaveView1.start();
                                        voiceWaveView0.start();

                                        // A null context from LocalVideoRecordActivity means the
                                        // recorder screen is not running, so it is started as a
                                        // new task with type video.
                                        Context mContext=LocalVideoRecordActivity.getContext();
                                        if (mContext==null){
                                            Intent mIntent = new Intent(SipUAApp.mContext, LocalVideoRecordActivity.class);
                                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            mIntent.putExtra("type", "video");
                                            SipUAApp.mContext.startActivity(mIntent);

                                        }else {
                                            // The running recorder receives what 2 with obj 0
                                            // through its static handler.
                                            Message message = Message.obtain();
                                            message.what = 2;
                                            message.obj = 0;
                                            mContext = LocalVideoRecordActivity.getContext();
                                            LocalVideoRecordActivity.mHandler.sendMessage(message);
                                        }

                                    } else {
                                        showTip(speechError.getPlainDescription(true));
                                    }
                                }

                                @Override
                                public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

                                }
                            });

                        }  else if ("停止录像".equals(str[0])){

                            // Stop recording sends the same request as start: a new recorder
                            // screen when none is running, otherwise message 2 to the running one.
                            // The confirmation is only added to the chat list, not spoken.
                            Context mContext=LocalVideoRecordActivity.getContext();
                            if (mContext==null){
                                Intent mIntent = new Intent(SipUAApp.mContext, LocalVideoRecordActivity.class);
                                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mIntent.putExtra("type", "video");
                                SipUAApp.mContext.startActivity(mIntent);

                            }else {
                                Message message = Message.obtain();
                                message.what = 2;
                                message.obj = 0;
                                mContext = LocalVideoRecordActivity.getContext();
                                LocalVideoRecordActivity.mHandler.sendMessage(message);
                            }


                            if (mAsr!=null){
                                mAsr.stopListening();
                                mAsr.cancel();
                            }
                            miccj.setImageResource(R.drawable.miccz);
                            voiceWaveView1.stop();
                            voiceWaveView0.stop();

                            Regularbroadcast3("好的，已为您停止本地录像",1);


                        }
                        else if ("抓拍照片".equals(str[0])){
                            // Photo capture: after the confirmation, this branch starts the
                            // recorder screen as a new task with type photo, whether or not one is
                            // already running.
                            if (mAsr!=null){
                                mAsr.stopListening();
                                mAsr.cancel();
                            }
                            miccj.setImageResource(R.drawable.miccz);
                            voiceWaveView1.stop();
                            voiceWaveView0.stop();
                            Regularbroadcast3("好的，已为您开始抓拍照片",1);

                            mTts.startSpeaking("好的，已为您开始抓拍照片", new SynthesizerListener() {
                                @Override
                                public void onSpeakBegin() {

                                }

                                @Override
                                public void onSpeakPaused() {

                                }

                                @Override
                                public void onSpeakResumed() {

                                }

                                @Override
                                public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

                                }

                                @Override
                                public void onSpeakProgress(int percent, int beginPos, int endPos) {
                                    Log.d("20240915", "i--------------" + percent);

                                }

                                @Override
                                public void onCompleted(SpeechError speechError) {

                                    if (speechError==null){
                                        if (!mAsr.isListening()){
                                            mAsr.startListening(mRecognizerListener);


                                        }
                                        miccjtxt.setText("");
                                            Glide.with(SipUAApp.mContext).asGif().load(R.drawable.miccj)
                                                    .diskCacheStrategy(DiskCacheStrategy.DATA).into(miccj);
                                        voiceWaveView1.start();
                                        voiceWaveView0.start();
                                        Intent mIntent = new Intent(SipUAApp.mContext, LocalVideoRecordActivity.class);
                                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mIntent.putExtra("type", "photo");
                                        SipUAApp.mContext.startActivity(mIntent);
                                    }else {
                                        showTip(speechError.getPlainDescription(true));

                                    }
                                }

                                @Override
                                public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

                                }
                            });


                        } else if ("返回上一级".equals(str[0])) {
                            // Go back one level: Generalheading moves to its parent, and the reply
                            // depends on where that lands.
                            Regularbroadcast3("返回上一级",0);
                            list.clear();
                            mAsr.stopListening();
                            mAsr.cancel();
                            miccjtxt.setText("语音播放中,请稍侯！");
                            miccj.setImageResource(R.drawable.miccz);
                            voiceWaveView1.stop();
                            voiceWaveView0.stop();

                            // Example: with knowledge base 1, topic 5 under it and node 9 under 5,
                            // a Generalheading of 9 becomes 5, and the children of 5 are listed.
                            // From 5 it becomes 1, which equals Firstlevelheading, so the
                            // returned-to-start reply is spoken.
                            Generalheading = QueryPID(Generalheading);
                            Log.d("20240911", "Secondaryheading：" + Secondaryheading);
                            Log.d("20240911", "Generalheading：" + Generalheading);
                            Log.d("20240911", "Generalheading：" + Firstlevelheading);
                            if (Generalheading != Firstlevelheading) {
                                // A parent of 0 means the node sat directly under the root.
                                if (Generalheading==0){
                                    String  Strthreetxt = "您已在初始层级，请问您要“查看”什么内容！";
                                    Regularbroadcast2(Strthreetxt);
                                }else {
                                    // The children of the parent are listed again, with the
                                    // parent's title from Queryleveltxt in the question.
                                    List<String> listonword = QuerylevelS(Generalheading);
                                    if (listonword.size() > 0) {
                                        resetCountDown();
                                        listthree.clear();
                                        listthree.addAll(listonword);
                                        Strthree = "";
                                        Strthreetxt = "";
                                        mAsr.stopListening();
                                        for (int i = 0; i < listthree.size(); i++) {
                                            if (TextUtils.isEmpty(Strthree)) {
                                                Strthree = Strthree + "：" + listthree.get(i);
                                            } else {
                                                Strthree = Strthree + "、" + listthree.get(i);
                                            }
                                        }
                                        String maxb = Queryleveltxt(Generalheading);
                                        Log.d("20240911", "Strthree：" + Strthree);
                                        Log.d("20240911", "txt：" + maxb);
                                        Strthreetxt = "为您找到" + maxb + "有" + Strthree + "等内容，请问您要“选择”哪一项？";
                                        Regularbroadcast2(Strthreetxt);
                                    } else {
                                        String  Strthreetxt = "您已在初始层级，请问您要“查看”什么内容！";
                                        Regularbroadcast2(Strthreetxt);
                                    }

                                }

                            } else {
                                String  Strthreetxt = "您已返回至初始层级，请问您要“查看”什么内容！";
                                Regularbroadcast2(Strthreetxt);
                            }

                        } else if (str[0].startsWith("音量调节到") && str[0].contains("音量调节到") ) {

                            // Volume command: the words after the five-character prefix 音量调节到 are
                            // turned into a percentage by Tools.Selectvolume. The media volume is
                            // then set, and the new value is confirmed aloud.
                            if (mAsr!=null){
                                mAsr.stopListening();
                                mAsr.cancel();
                            }

                            miccj.setImageResource(R.drawable.miccz);
                            voiceWaveView1.stop();
                            voiceWaveView0.stop();

                            String mlc = str[0].substring(5, str[0].length());
                            Log.d("20241124", "mlc2--" + mlc);
                          int percent=  Tools.Selectvolume(mlc);
                            Log.d("20241124", "percent--" + percent);
                          adjustVolumeByPercent(percent);
                          String maddtxt="好的，已为您调节到音量"+percent+"%";
                            Regularbroadcast2(maddtxt);
                        } else {
                            // Any other phrase is taken as a title in the current listing:
                            // searched under Generalheading when a deeper node is listed,
                            // otherwise under Secondaryheading. Without a second-level topic, it
                            // gets the not-found reply.
                            if (Secondaryheading != 0) {
                                if (Generalheading != 0) {
                                    SetSpeechx(txt);

                                } else {
                                    SetSpeech(txt);
                                }
                            } else {
                                Regularbroadcast();

                            }
                        }
                    }

                } else {
                    // Uncertain result: the recognised text is shown in the status label, the
                    // timer restarts and the user is asked to repeat. Message 0 reopens the
                    // microphone after the reply.
                    if (Integer.valueOf(str[1].trim()) <= 50 && Integer.valueOf(str[1].trim()) > 20) {
                        Log.d("20240915", "停止命令词识别");
                        startCountDownTimer();
                        Log.d("20240915", "请您再说一次");
                        miccjtxt.setText("请您正确说出“" + str[0] + "”命令！");
                        if (mAsr!=null){
                            mAsr.stopListening();
                            mAsr.cancel();
                        }

                        miccj.setImageResource(R.drawable.miccz);
                        voiceWaveView1.stop();
                        voiceWaveView0.stop();

                        Regularbroadcast2("抱歉，可可可能没有听清您的指令，请重新说出正确指令");
                    }
                }

            }

            // Restarts command recognition. The old session is cancelled, and a new one starts
            // only when the synthesizer is silent, so this path does not open the microphone over
            // a reply.
            if (msg.what==2){
                try {

                    Log.d("MscSpeechLog", "再次开始命令词识别111111");
                    mAsr.stopListening();
                    mAsr.cancel();
                    Log.d("MscSpeechLog", "再次开始命令词识别22222");

                    Log.d("20240915", "mAsr.isListening()" + mAsr.isListening());
                    if (!mTts.isSpeaking()) {
                        if (!mAsr.isListening()) {
                            mAsr.startListening(mRecognizerListener);
                        }
                    }

                    Log.d("MscSpeechLog", "再次开始命令词识别33333");
                } catch (Exception e) {
                    Log.d("20240915", "msg.what == 2e.toString()" + e.toString());
                }
            }
            // Dials the number looked up by the call command; failures are only logged.
            if (msg.what==3){

                try {
                    String number = (String) msg.obj;
                    Log.d("20240915", "msg.what == 2e.toString()" + number);

                    Receiver.engine(SipUAApp.mContext).call(number, true, true);
                } catch (Exception e) {
                    Log.d("20240915", "msg.what == 2e.toString()" + e.toString());
                }
            }
            // Playback keys arrive as strings: 3 pauses speech and reopens the microphone, 4
            // resumes paused speech, 1 plays the previous text and 2 plays the next one.
            if (msg.what==4){
                String keycode = (String) msg.obj;
                //从handler 接受到广播 更新播放状态
                if ("3".equals(keycode)) {
                    // Pausing triggers onSpeakPaused, which sets SpeakPaused so that a later
                    // resume is accepted.
                    mTts.pauseSpeaking();
                    Glide.with(SipUAApp.mContext).asGif().load(R.drawable.miccj)
                            .diskCacheStrategy(DiskCacheStrategy.DATA).into(miccj);
                    voiceWaveView1.start();
                    voiceWaveView0.start();

                    miccjtxt.setText("");
                    Log.d("20240915","停止播放");

                    handler.sendMessageDelayed(handler.obtainMessage(2), 200);
                } else if ("4".equals(keycode)) {
                    if(SpeakPaused) {
                        if (list.size() > 0) {
                            resetCountDown();
                            mAsr.stopListening();
                            mAsr.cancel();
                            miccjtxt.setText("语音播放中,请稍侯！");
                            miccj.setImageResource(R.drawable.miccz);
                            voiceWaveView1.stop();
                            voiceWaveView0.stop();

                            mTts.resumeSpeaking();
                        }
                    }

                } else if (keycode.equals("1")) {
                    mAsr.stopListening();
                    mAsr.cancel();
                    miccj.setImageResource(R.drawable.miccz);
                    voiceWaveView1.stop();
                    voiceWaveView0.stop();


                    if (list.size() > 0) {
                        resetCountDown();
                        miccjtxt.setText("语音播放中,请稍侯！");
                        // At the first item there is nothing earlier to play, so the not-found
                        // reply is spoken instead.
                        if (speechvalue == 0) {
                            Regularbroadcast2("抱歉未找到您要的知识内容！");
                        } else {
                            speechvalue--;
                            Log.d(TAG, "播放上一条--" + speechvalue);
                            // Example: with speechvalue 2, previous speaks item 1. Its completion
                            // then goes through message 0, which advances again to item 2.
                            if (speechvalue < list.size()) {
                                mTts.startSpeaking(list.get(speechvalue), mTtsListener);
                            }
                        }
                    } else {
                        Regularbroadcast4("抱歉指令错误；可可无法识别！");
                    }
                } else if (keycode.equals("2")) {
                    Log.d(TAG, "停止识别SetSpeechTwo");
                    mAsr.stopListening();
                    mAsr.cancel();
                    miccj.setImageResource(R.drawable.miccz);
                    voiceWaveView1.stop();
                    voiceWaveView0.stop();


                    if (list.size() > 0) {
                        resetCountDown();
                        miccjtxt.setText("语音播放中,请稍侯！");
                        // Example with 3 texts: at index 2 there is no next item, so isRecet is
                        // set and the not-found reply is spoken; message 0 then restarts
                        // listening.
                        if (speechvalue >= list.size()-1) {
                            isRecet=true;
                            Regularbroadcast2("抱歉未找到您要的知识内容！");
                        } else {
                            speechvalue++;
                            Log.d(TAG, "播放下一条--" + speechvalue);
                            if (speechvalue < list.size()) {
                                mTts.startSpeaking(list.get(speechvalue), mTtsListener);
                            }else {
                                isRecet=true;
                                Regularbroadcast2("抱歉未找到您要的知识内容！");
                            }
                        }
                    } else {
                        isRecet=true;
                        Regularbroadcast4("抱歉指令错误；可可无法识别！");
                    }
                }


            }
            // Idle stop from taskTermination: the timer is cancelled, recognition stops and the
            // static microphone is shown.
            if (msg.what==5){
                resetCountDown();
                mAsr.stopListening();
                mAsr.cancel();
                miccj.setImageResource(R.drawable.miccz);

                voiceWaveView1.stop();
                voiceWaveView0.stop();

                Log.d(TAG,"停止命令词识别");
            }
            // Sets the recognition parameters and starts listening with the animation, as after
            // the greeting.
            if (msg.what == 6) {
                if (!setParam()) {
                    return;
                }
                miccjtxt.setText("");
                    Glide.with(SipUAApp.mContext).asGif().load(R.drawable.miccj)
                            .diskCacheStrategy(DiskCacheStrategy.DATA).into(miccj);
                voiceWaveView1.start();
                voiceWaveView0.start();
                Log.d("20240915", "开启命令词唤醒");

                if (!mAsr.isListening()) {
                    mAsr.startListening(mRecognizerListener);
                }
            }

        }
    };
    /**
     * Idle timer. Each one-second tick is only logged; reaching the end calls taskTermination.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: 59500 ms left logs 59 seconds.
            long secondsRemaining = millisUntilFinished / 1000;
            Log.d("20240916","secondsRemaining"+secondsRemaining);
        }

        @Override
        public void onFinish() {
           // Reaching zero without a restart means no confident command or completed playback
           // reset the window for a full minute.
           taskTermination();
        }
    }
    /**
     * One chat entry: type 0 is drawn on the user side, and any other value on the assistant side.
     */
    class TxT{
        int type;
        String txt;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }
    }
    /**
     * Adapter for the chat list; it reads entries directly from the list it was given, which is
     * TList.
     */
    public class MyAdapter extends BaseAdapter {
        List<TxT> mList;
        Context context;
        public MyAdapter(List<TxT> mList, Context context) {
            this.mList = mList;
            this.context  =context;
        }

        @Override
        public int getCount() {
            return mList!=null?mList.size():0;
        }

        @Override
        public Object getItem(int position) {
            // Items are read directly from mList in getView rather than through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are inflated once and reused through the holder kept in the view tag. The icon
            // and text colour are set on every call, so a reused row does not keep its old
            // styling.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView= LayoutInflater.from(context).inflate(R.layout.item_left_list,null);
                viewHolder.tvText=convertView.findViewById(R.id.tv_text);
                viewHolder.tvLine=convertView.findViewById(R.id.tv_line);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (mList.get(position).getType() == 0) {
                viewHolder.tvLine.setImageResource(R.drawable.ai_me);
                viewHolder.tvText.setTextColor(Color.parseColor("#FF8D1A"));
            } else {
                viewHolder.tvLine.setImageResource(R.drawable.ai_you);
                viewHolder.tvText.setTextColor(Color.BLACK);
            }
            viewHolder.tvText.setText(mList.get(position).getTxt());

            return convertView;
        }
        class ViewHolder {
            ImageView tvLine;
            TextView tvText;


        }
    }
    /**
     * 启动倒计时
     */
    public void startCountDownTimer() {
        // Restarts the idle window from the full 60 seconds, cancelling any running timer so that
        // only one is active.
        if (countDownTimer != null) {
            // 取消当前倒计时
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Uses a one-second tick interval.
        countDownTimer = new MyCountDownTimer(START_TIME_IN_MILLIS, 1000);
        countDownTimer.start();
        Log.d("20240916","countDownTimer.start()");
    }

    /**
     * Cancels the idle timer without starting a new one. It is used while content plays, so the
     * session cannot time out in the middle.
     */
    public void resetCountDown() {
        if (countDownTimer != null) {
            // 取消当前倒计时
            countDownTimer.cancel();
            countDownTimer = null;
        }
        Log.d("20240916","resetCountDown");
    }
    /**
     * Current idle timer, or null when none is running.
     */
    private MyCountDownTimer countDownTimer;
    /**
     * True when the text begins with any prefix in list1; once startsWith holds, the contains test
     * adds nothing.
     */
    public static boolean check(String str) {
        boolean find=false;
        for (String item: list1){
            if (str.startsWith(item) && str.contains(item)){
                find=true;
                break;
            }
        }
        return find;
    }
    /**
     * True only for an exact match with an entry of mllist.
     */
    public static boolean checkML(String str) {
        boolean find=false;
        for (String item: mllist){
            if (str.equals(item)&& str.contains(item)){
                find=true;
                break;
            }
        }
        return find;
    }

    /**
     * Releases both speech engines, cancels the idle timer and clears the static instance before
     * the activity goes away.
     */
    @Override
    protected void onDestroy() {
        if (null != mAsr) {
            mAsr.stopListening();
            mAsr.cancel();
            mAsr.destroy();
        }

        if (null != mTts) {
            mTts.stopSpeaking();
            mTts.destroy();
        }
        resetCountDown();

        if(gInst != null) {
            gInst = null;
        }
        Log.i(TAG, "onDestroy");
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }
    /**
     * Builds the synthesis resource list as two asset paths joined by a semicolon: the common
     * resource and the one for voicerXtts, for example xtts/common.jet and xtts/xiaoyan.jet.
     */
    private String getTTSResourcePath() {
        StringBuffer tempBuffer = new StringBuffer();
        // 合成通用资源
        tempBuffer.append(ResourceUtil.generateResourcePath(this, ResourceUtil.RESOURCE_TYPE.assets, "xtts"+"/common.jet"));
        tempBuffer.append(";");
        tempBuffer.append(ResourceUtil.generateResourcePath(this, ResourceUtil.RESOURCE_TYPE.assets, "xtts"+"/"+ voicerXtts +".jet"));

        return tempBuffer.toString();

    }
    //获取识别资源路径
    private String getResourcePath() {
        // Recognition uses the single common resource asset asr/common.jet.
        StringBuffer tempBuffer = new StringBuffer();
        tempBuffer.append(ResourceUtil.generateResourcePath(this, ResourceUtil.RESOURCE_TYPE.assets, "asr/common.jet"));

        return tempBuffer.toString();
    }

}
