/*
 * Runs a voice-assistant screen that loops between waiting for speech, recognizing it and
 * answering by voice. A voice-activity detector checks VoiceRecorder frames in onAudio, and a hit
 * stops that recorder and starts a NativeNui dialog that pulls 16 kHz audio from an AudioRecord
 * and reports results to onNuiEventCallback. A finished sentence of up to seven characters is
 * tried as a call, group-switch or emergency command. Longer text becomes a chat question whose
 * reply arrives as a server-sent event stream, is added to the chat list and is cut at punctuation
 * into chunks that handler message 5 speaks one after another. When speaking ends or a step fails,
 * Taskrun is submitted to the thread pool to restart VAD listening, and one chat session id,
 * requested at start and deleted in onDestroy, is shared by all questions.
 */
package com.ralrebex.sipua.ui.ai;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.KwsResult;
import com.alibaba.idst.nui.NativeNui;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.stream.JsonReader;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;
import com.wzc.vad.VadUtils;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.http.AiListener;
import com.ralrebex.http.AihttpInterface;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.PttGrps;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.ai.adapter.ChatAdapter;
import com.ralrebex.sipua.ui.ai.presenter.ChatMessage;
import com.ralrebex.sipua.ui.ai.presenter.ThreadManager;
import com.ralrebex.sipua.ui.ai.recorder.VoiceRecorder;
import com.ralrebex.sipua.ui.ai.util.Auth;
import com.ralrebex.sipua.ui.ai.util.Utils;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.TalkBackNew;
import com.ralrebex.sipua.welcome.AutoLoginService;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.xfans.lib.voicewaveview.VoiceWaveView;
import me.xfans.lib.voicewaveview.WaveMode;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

/**
 * An Activity that also receives VoiceRecorder frames through onAudio and recognizer requests and
 * events through INativeNuiCallback, so all three sources read and write the same instance fields.
 */
public class IatService extends BaseActivity implements VoiceRecorder.AudioCallback, INativeNuiCallback {
    private static final String TAG ="20250404";
    private Toast mToast;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Set to true at the end of onCreate and to false in onDestroy, so other code can tell whether
     * this screen is currently alive.
     */
    public static boolean isRun;
    /**
     * Last created instance, returned by getInstance; onDestroy sets it to null, so callers get
     * null once the screen has been destroyed.
     */
    static IatService gInst;
    private VoiceRecorder recorder;
    /**
     * Voice-activity detector that onAudio feeds; onDestroy frees it and sets it to null.
     */
    private VadUtils slientChk;
    private Map<String, Object> params;
    static public IatService getInstance() {
        return gInst;
    }
    private SpeechSynthesizer mTts;
    /**
     * Used twice by setTTSParam: as the VOICE_NAME value and to build the second resource file
     * name, so any voice set here needs a matching .jet file in the xtts assets folder.
     */
    public static String voicerXtts = "xiaoyan"; // 默认发音人
    private RecyclerView listView;
    // 代表音效的ImageView
    private ImageView voice_icon;
    private TextView voice_txt;
    private MyCountDownTimer countDownTimer;
    private Context mContext;
    /**
     * Follows the list's drag state through the listener set in initLayout: true only during
     * SCROLL_STATE_DRAGGING, false on idle or settling.
     */
    private boolean isScrolling = false; // Track if the user is dragging the list
    /**
     * Recognizer engine: initialised once in doInit, driven by startDialog and cancelDialog, and
     * released in onDestroy after stop has cancelled any dialog.
     */
    NativeNui nui_instance = new NativeNui();
    private String mDebugPath = "";
    /**
     * Becomes true only when initialize returns 0; stop checks it through checkNotInitToast before
     * calling into the engine.
     */
    private boolean mInit = false;
    /**
     * Chat session id from AihttpInterface; while it is empty, Commandfiltering and onNewIntent
     * request a session before anything else.
     */
    private String SessionID="";
    private static final int CHUNK_SIZE = 30;
    /**
     * 180000 ms is 180 seconds; with the 1000 ms interval used by startCountDownTimer, the timer
     * ticks about 180 times before onFinish calls stop.
     */
    private static final long START_TIME_IN_MILLIS = 180000; // 180 seconds
    private final String permissions[] = new String[] {
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * Created lazily by startDialog, then released and set to null when the engine reports
     * STATE_CLOSE, so a dialog started after a close builds a fresh recorder.
     */
    private AudioRecord mAudioRecorder = null;
    /**
     * Only failure is reported: any init code other than ErrorCode.SUCCESS is shown to the user as
     * a tip that includes the code.
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                showTip("初始化失败,错误码："+code+",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
            }
        }
    };
    // Method to start the countdown
    public void startCountDownTimer() {
        if (countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new MyCountDownTimer(START_TIME_IN_MILLIS, 1000);
        countDownTimer.start();
        Log.d(TAG, "countDownTimer.start()");
    }

    // Method to reset the timer
    public void resetCountDown() {
        if (countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        Log.d(TAG, "resetCountDown" );
    }

    /**
     * Work item that resumes VAD listening on the ThreadManager normal pool; callers ask the pool
     * to remove it before executing it again, so a queued copy is dropped before the new
     * submission.
     */
    Runnable Taskrun =new Runnable(){
        @Override
        public void run() {
            startRecording();
        }
    };

    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * Latest recognized text: overwritten by every partial result and by the trimmed final
     * sentence, and read later by the UI runnables that display it.
     */
    private String mIatResultstxt="";

    private VoiceWaveView voiceWaveView0;
    private VoiceWaveView voiceWaveView1;


    private ChatAdapter adapter;
    /**
     * Task id read from the header of the transcriber-started event.
     */
    private String curTaskId = "";
    private static final int NOTIID = 200;
    /**
     * Reply text streamed since the last chunk was cut; splitBuffer moves all of it into chunkList
     * once it holds one of the listed punctuation marks.
     */
    StringBuilder Content = new StringBuilder();
    /**
     * False until the first non-empty content field of the current reply arrives; it ensures that
     * the speaking status (message 0) is posted only once per reply.
     */
    boolean isBack =false;
    private static final int SAMPLE_RATE = 16000;
    /**
     * Bytes in 20 ms of 16-bit mono audio at 16 kHz: 20 * 2 bytes * 1 channel * 16000 / 1000 =
     * 640. startDialog sizes the AudioRecord buffer at four of these, which is 2560 bytes.
     */
    private static final int WAVE_FRAM_SIZE = 20 * 2 * 1 * SAMPLE_RATE / 1000; // for 20ms audio data
    /**
     * Chat history shown by the adapter; it is never changed in place. Every change builds a new
     * list, hands it to the adapter, and then assigns it here.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    /**
     * Lets Auth.refreshTokenIfNeed fill an empty JSON object, passing 1800 as its second argument.
     * If a JSONException occurs, the string stays empty and the logged length is 0.
     */
    private String genDialogParams() {
        String params = "";
        try {
            JSONObject object = new JSONObject();

            params = Auth.refreshTokenIfNeed(object, 1800).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "dialog params length: " + params.length());

        return params;
    }

    /**
     * Nests the engine settings under nls_config: intermediate results on, punctuation prediction
     * off, 16 kHz PCM to match the AudioRecord from startDialog, and a sentence silence limit of
     * 2000. Service type 4 is set next to it; on a JSONException an empty string is returned.
     */
    private String genParams() {
        String params = "";
        try {
            JSONObject nls_config = new JSONObject();
            nls_config.put("enable_intermediate_result", true);
            nls_config.put("enable_punctuation_prediction", false);
            nls_config.put("sample_rate", SAMPLE_RATE);
            nls_config.put("sr_format", "pcm");
            nls_config.put("max_sentence_silence", 2000);
            JSONObject dialog_param = new JSONObject();
            dialog_param.put("nls_config", nls_config);
            dialog_param.put("service_type", 4);
            params = dialog_param.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }




    /**
     * Initialises the recognizer once, with a fresh debug directory named after the current time
     * in milliseconds under the external cache directory. On a non-zero code mInit stays false and
     * the mapped error text is shown.
     */
    private void doInit() {
        mDebugPath = getExternalCacheDir().getAbsolutePath()+"/debug_" + System.currentTimeMillis();
        Utils.createDir(mDebugPath);
        // Passes this activity as the callback, so audio requests and events come back to
        // onNuiNeedAudioData, onNuiAudioStateChanged and onNuiEventCallback.
        int ret = nui_instance.initialize(this, genInitParams("", mDebugPath), Constants.LogLevel.LOG_LEVEL_VERBOSE, true);
        Log.i(TAG, "result = " + ret);
        if (ret == 0) {
            mInit = true;
        } else {
            final String msg_text = Utils.getMsgWithErrorCode(ret, "init");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, msg_text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    /**
     * Returns true when the engine initialised. Otherwise it posts a toast and returns false, and
     * callers such as stop must then return without using the engine.
     */
    private boolean checkNotInitToast() {
        if(!mInit) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "SDK未成功初始化.", Toast.LENGTH_LONG).show();
                }
            });
            return false;
        }
        return true;
    }
    /**
     * Used by startTimedTask; it delegates to startDialog and ignores that method's boolean
     * result.
     */
    protected void start() {
        startDialog();
    }
    /**
     * Sets Auth to default app key and token with an empty STS token, fetches a ticket, then adds
     * device id, service URL, wav saving, the debug path and service mode "1". A ticket without a
     * token only triggers a warning toast; the string is still returned and used for initialise.
     */
    private String genInitParams(String workpath, String debugpath) {
        String str = "";
        try {
            JSONObject object = new JSONObject();
            Auth.GetTicketMethod getTicketMethod;
            getTicketMethod = Auth.GetTicketMethod.GET_TOKEN_FROM_SERVER_FOR_ONLINE_FEATURES;
            Auth.setAppKey("default");
            Auth.setToken("default");
            Auth.setStsToken("");

            // Replaces the server-side method chosen above, so getTicket is called with the
            // client-side token method.
            getTicketMethod = Auth.GetTicketMethod.GET_TOKEN_IN_CLIENT_FOR_ONLINE_FEATURES;
            Log.i(TAG, "Use method:" + getTicketMethod);

            object = Auth.getTicket(getTicketMethod);
            if (!object.containsKey("token")) {
                Log.e(TAG, "Cannot get token !!!");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "未获得有效临时凭证！", Toast.LENGTH_LONG).show();
                    }
                });
            }
            // 设备唯一标识符deviceId，针对不同用户、不同设备尽量保证全局唯一
            String deviceId = "empty_device_id";
            object.put("device_id", deviceId);

            // 自定义参数
            object.put("url", "ws://203.0.113.10:10022/spmi/SpeechSynthesis/v1");

            // 开启 debug 相关选项，调试问题时可以提供工作目录下 debug 目录
            object.put("save_wav", "true");
            object.put("debug_path", debugpath);
            object.put("service_mode", "1");



            str = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "InsideUserContext length:" + str.length());
        return str;
    }
    /**
     * Checks every entry of permissions; if any is missing, it toasts and returns false without
     * touching the engine. Otherwise it ensures an AudioRecord exists, pushes genParams and starts
     * a push-to-talk dialog. The engine then opens the recorder through onNuiAudioStateChanged and
     * pulls audio through onNuiNeedAudioData, and true is returned even when startDialog reports a
     * non-zero code, which is only logged.
     */
    private boolean startDialog() {
        boolean permissionReady = true;
        for (String permission : permissions) {
            int curPermission = ActivityCompat.checkSelfPermission(this, permission);
            if(curPermission != PackageManager.PERMISSION_GRANTED) {
                permissionReady = false;
                break;
            }
        }
        if (permissionReady) {
            // 启动对话
            if(mAudioRecorder == null) {
                // 16 kHz, mono and 16-bit match the sample_rate in genParams; the buffer holds
                // four 20 ms frames, 2560 bytes.
                mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                        SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        WAVE_FRAM_SIZE * 4);
                Log.d(TAG, "AudioRecorder new ...");
            } else {
                Log.w(TAG, "AudioRecord has been new ...");
            }

            String param = genParams();
            Log.i(TAG, "nui set params " + param);
            nui_instance.setParams(param);

            String dialog_params = genDialogParams();
            int ret = nui_instance.startDialog(Constants.VadMode.TYPE_P2T, dialog_params);
            Log.i(TAG, "start done with " + ret);
            return true;
        } else {
            Log.e(TAG, "donnot get RECORD_AUDIO permission!");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "未获得录音权限，无法正常运行。请通过设置界面重新开启权限。", Toast.LENGTH_LONG).show();
                }
            });
            return false;
        }
    }

    /**
     * Runs on the UI thread and cancels the previous toast first, so quick successive tips replace
     * each other instead of queueing up.
     */
    private void showTip(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mToast != null) {
                    mToast.cancel();
                }

                mToast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT);
                mToast.show();
            }
        });
    }
    /**
     * Looks up the views, gives the chat list a one-column vertical staggered layout and attaches
     * the ChatAdapter. The two wave views are set up as mirrored bar sets, one anchored left and
     * one right, with the same width, spacing, colour and 500 ms animation.
     */
    private void initLayout() {
        // 找到主界面上的各个View组件
        listView = (RecyclerView) findViewById(R.id.list_view);
        voice_icon = (ImageView) findViewById(R.id.voice_icon);
        voice_txt = (TextView) findViewById(R.id.voice_txt);
        voice_txt.setText("");

        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        listView.setLayoutManager(layoutManager);
        // Only drags count as user scrolling; a fling that is settling or an idle list sets the
        // flag back to false.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 如果用户触摸滑动了 RecyclerView，设置 isScrolling 为 true
                isScrolling = newState == RecyclerView.SCROLL_STATE_DRAGGING;

            }
        });

        voiceWaveView1 = (VoiceWaveView) findViewById(R.id.voiceWaveView1);
        voiceWaveView0 = (VoiceWaveView) findViewById(R.id.voiceWaveView0);
        // 设置波形位置
        voiceWaveView1.setShowGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        voiceWaveView1.setWaveMode(WaveMode.UP_DOWN);
        // 设置单个波形的宽度
        voiceWaveView1.setLineWidth(8f);
        // 设置所有波形动画时长，单位：毫秒
        voiceWaveView1.setDuration(500);
        // 设置波形之间的间距
        voiceWaveView1.setLineSpace(10);
        // 设置波形颜色
        voiceWaveView1.setLineColor(Color.parseColor("#74C5B7"));
        // 添加 view 到波形头部
        voiceWaveView1.addHeader(4);
        // Six body bars of height 10, 27, 89, 45, 20 and 10 sit between a header of 4 and footers
        // of 4 and 2.
        float amplitude = 10;
        voiceWaveView1.addBody((int)amplitude);
        amplitude = 27;
        voiceWaveView1.addBody((int)amplitude);
        amplitude = 89;
        voiceWaveView1.addBody((int)amplitude);
        amplitude = 45;
        voiceWaveView1.addBody((int)amplitude);
        amplitude = 20;
        voiceWaveView1.addBody((int)amplitude);
        amplitude = 10;
        voiceWaveView1.addBody((int)amplitude);

        voiceWaveView1.addFooter(4);
        voiceWaveView1.addFooter(2);

        voiceWaveView0.setShowGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        voiceWaveView0.setWaveMode(WaveMode.UP_DOWN);
        // 设置单个波形的宽度
        voiceWaveView0.setLineWidth(8f);
        // 设置所有波形动画时长，单位：毫秒
        voiceWaveView0.setDuration(500);
        // 设置波形之间的间距
        voiceWaveView0.setLineSpace(10);
        // 设置波形颜色
        voiceWaveView0.setLineColor(Color.parseColor("#74C5B7"));
        // 添加 view 到波形头部
        voiceWaveView0.addHeader(4);
        // Same bar pattern as voiceWaveView1, except that the second bar is 56 instead of 27.
        amplitude = 10;
        voiceWaveView0.addBody((int)amplitude);
        amplitude = 56;
        voiceWaveView0.addBody((int)amplitude);
        amplitude = 89;
        voiceWaveView0.addBody((int)amplitude);
        amplitude = 45;
        voiceWaveView0.addBody((int)amplitude);
        amplitude = 20;
        voiceWaveView0.addBody((int)amplitude);
        amplitude = 10;
        voiceWaveView0.addBody((int)amplitude);

        voiceWaveView0.addFooter(4);
        voiceWaveView0.addFooter(2);


        adapter = new ChatAdapter();
        listView.setAdapter(adapter);

    }

    /**
     * Sets up the recorder, the detector, the synthesizer, the group list, the views and the
     * engine before requesting the session. The session request comes last because its success
     * path calls initiation, which uses the synthesizer, the chat list and the engine.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.iat_actvtiy);

        recorder = new VoiceRecorder(this);
        // create and init run first, then mode 0 is set; both status codes are only logged.
        slientChk = new VadUtils();
        slientChk.create();
        slientChk.init();
        int status = slientChk.init();
        Log.d("20230924","init status"+status);
        status = slientChk.setMode(0);
        Log.d("20230924","set mode status"+status);
        // Its init result arrives later through mTtsInitListener; the parameters are applied right
        // away by setTTSParam.
        mTts =SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
        setTTSParam();//设置参数
        getGrps();
        mContext = this;

        gInst = this;

        initLayout();
        doInit();
        isRun = true;
        // Requests a chat session; on success initiation greets the user and starts listening, and
        // on failure the screen closes about one second later.
        stopCurrentRecording();

    }
    /**
     * Group list taken from the current user agent by getGrps during onCreate and read by
     * Commandfiltering and Cutgroup; only Cutgroup returns early when it is null.
     */
    PttGrps pttGrps = null;
    /**
     * Asks AihttpInterface for a new chat session. On success the id goes into SessionID and
     * initiation starts the greeting and listening loop. On error or fault a toast is shown and
     * message 1 is posted with a 1000 ms delay, after which handler finishes the activity.
     */
    private void stopCurrentRecording() {
        AihttpInterface.addmessage("YOUR_APPLICATION_ID", new AiListener.Sessioncreationlistens() {

            @Override
            public void success(String sessionid) {
                SessionID = sessionid;
                initiation();
            }

            @Override
            public void error() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(IatService.this, "会话创建失败，请联系管理员!", Toast.LENGTH_SHORT).show();
                    }
                });
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessageDelayed(msg, 1000);
            }

            @Override
            public void fault() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(IatService.this, "服务器创建失败，请联系管理员!", Toast.LENGTH_SHORT).show();
                    }
                });
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessageDelayed(msg, 1000);
            }
        });


    }
    /**
     * Index of the next chunk in chunkList to speak: reset to 0 per reply, advanced by the
     * synthesizer completion in message 5 and compared in splitBuffer. It is volatile because both
     * the stream callback thread and the main thread read it.
     */
    private volatile int speechvalue=0;
    /**
     * Joins two asset resource paths with ";": the shared xtts/common.jet and the voice file,
     * which is xtts/xiaoyan.jet for the default voice.
     */
    private String getTTSResourcePath() {
        final StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(ResourceUtil.generateResourcePath(this, ResourceUtil.RESOURCE_TYPE.assets, "xtts" + "/common.jet"));
        stringBuffer.append(";")
                .append(ResourceUtil.generateResourcePath(this, ResourceUtil.RESOURCE_TYPE.assets, "xtts" + "/" + voicerXtts + ".jet"));
        return stringBuffer.toString();
    }


    /**
     * Passes null for PARAMS first, then selects the purextts engine with the local resource paths
     * and the chosen voice, sets speed, pitch and volume to 50 and stream type 3, and requests
     * audio focus so playback interrupts music.
     */
    private void setTTSParam() {
        mTts.setParameter(SpeechConstant.PARAMS, null);
        mTts.setParameter(SpeechConstant.ENGINE_TYPE, "purextts");
        mTts.setParameter(ResourceUtil.TTS_RES_PATH, getTTSResourcePath());
        mTts.setParameter(SpeechConstant.VOICE_NAME, voicerXtts);//设置发音人
        mTts.setParameter(SpeechConstant.SPEED, "50");//设置语速
        mTts.setParameter(SpeechConstant.PITCH, "50");//设置音调
        mTts.setParameter(SpeechConstant.VOLUME, "50");//设置音量
        mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");//设置播放器音频流类型
        // 设置播放合成音频打断音乐播放
        mTts.setParameter(SpeechConstant.REQUEST_AUDIO_FOCUS, "true");
    }
    /**
     * Adds text to the chat list without speaking it: flage 0 adds a new question bubble, and any
     * other value appends to the current answer. Nothing happens until both the synthesizer and
     * the adapter exist.
     */
    private void Regularbroadcast(String msg,int flage)
    {
        if (mTts != null&&adapter != null) {
            if (flage==0)
            {
                addQuestion(msg);
            }
            else
            {
                appendAnswer(msg,false,"",false);
            }
        }
    }
    /**
     * Appends the text to the chat list when the adapter exists and speaks it. Every listener
     * method is empty, so the end of this speech does not resume listening.
     */
    private void RegularbroadcastTwo(String msg)
    {
        if (mTts != null) {
            if (adapter != null){
                appendAnswer(msg,false,"",false);
            }
            mTts.startSpeaking(msg, new SynthesizerListener() {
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

                }

                @Override
                public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

                }
            });
        }
    }
    /**
     * Resets to a fresh turn: cancels any open reply stream, stops speech and the engine, shows a
     * greeting question and answer in the list and speaks the greeting. Listening starts only when
     * that speech completes without error, by submitting Taskrun. A speech error is only logged,
     * and listening is not resumed from here.
     */
    public void initiation() {
        if (eventSource!=null)
        {
            eventSource.cancel();
            eventSource=null;
        }
            mTts.stopSpeaking();
            stop();
            // Cleared because any chunk playback that was paused has just been stopped.
            SpeakPaused = false;
            Regularbroadcast("可可你好",0);
            Regularbroadcast("\n我在呢，有什么可以帮到您！",1);


            if (mTts != null) {
                Log.e(TAG, "我在呢，有什么可以帮到您");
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
                        // A null error means the greeting finished, so VAD listening begins now
                        // rather than while the greeting is still audible.
                        if (speechError == null) {
                            Log.e(TAG, "speechError"+speechError);
                            ThreadManager.getNormalPool().remove(Taskrun);
                            ThreadManager.getNormalPool().execute(Taskrun);
                        } else {
                            Log.d("20240913","异常" + speechError.getPlainDescription(true));
                        }
                    }

                    @Override
                    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

                    }
                });
            }

    }
    /**
     * When the screen is brought back, it either requests a session if none exists or restarts the
     * greeting and listening loop with the existing session.
     */
    @Override
    protected void onNewIntent(Intent i) {
        super.onNewIntent(i);
        Log.d(TAG, "onNewIntent" );
        if (TextUtils.isEmpty(SessionID)){
            stopCurrentRecording();
        }else {
            initiation();
        }
    }

    /**
     * Stops the local VAD recorder. Then, only when the engine initialised, it cancels the dialog,
     * clears the countdown and resets the mic image and both wave animations on the UI thread.
     * Most paths call it before speaking or before restarting listening.
     */
    protected void stop() {
        // The VAD recorder is stopped even when the engine failed to initialise, because the init
        // check comes after this call.
        stopRecording();
        if (!checkNotInitToast()) {
            return;
        }

            long ret = nui_instance.cancelDialog();

            resetCountDown();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    voice_icon.setImageResource(R.drawable.miccz);
                    voiceWaveView1.stop();
                    voiceWaveView0.stop();
                }
            });

            Log.i(TAG, "cancel dialog " + ret + " end");
    }
    protected void cancel() {
    }
    protected void release() {
    }
    /**
     * Switches from VAD listening to recognition: stops the VAD recorder, clears the previous
     * results, waits 100 ms and starts the recognizer dialog. The sleep blocks whichever thread
     * delivered the onAudio frame.
     */
    private void startTimedTask() {
        stopRecording();
        mIatResultstxt="";
        mIatResults.clear();
        SystemClock.sleep(100);
        start();
    }
    /**
     * 程序退出前回收语音识别资源。
     */
    @Override
    public void onDestroy() {
        if (!TextUtils.isEmpty(SessionID)){
            AihttpInterface.Deletemessage("YOUR_APPLICATION_ID", SessionID, new AiListener.Sessioncreationlistens() {
                @Override
                public void success(String sessionid) {

                }

                @Override
                public void error() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(IatService.this, "会话创建失败，请联系管理员!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void fault() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(IatService.this, "服务器创建失败，请联系管理员!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
        if (eventSource!=null)
        {
            eventSource.cancel();
        eventSource=null;
        }
        stop();
        // The engine is released only after stop, because stop needs it to cancel the running
        // dialog.
        nui_instance.release();
        release();
        resetCountDown();
        if (gInst!=null)
        {
            gInst=null;
        }
        SessionID = "";
        isRun = false;
        Log.e(TAG, "onDestroy" );
        ThreadManager.getNormalPool().remove(Taskrun);
        if (slientChk!=null)
        {
            slientChk.free();
            slientChk=null;
        }
        if (mTts!=null)
        {
            mTts.stopSpeaking();
            mTts.destroy();
        }
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }
    /**
     * Receives a PttGrp as message 0, sent with a 200 ms delay by Commandfiltering or Cutgroup. It
     * looks the group up again by id on the current agent, switches only when a current group
     * exists and differs from the requested one, and then shows and speaks a confirmation with the
     * group name.
     */
    private Handler setCurrentGroupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PttGrp grp = (PttGrp) msg.obj;

            UserAgent ua = Receiver.GetCurUA();
            if (null != ua) {
                PttGrp prevGrp = ua.GetCurGrp();
                if (null != prevGrp && null != grp && !prevGrp.equals(grp)) {
                    PttGrp setGrp = ua.getGrpById(grp.getGrpID());
                    ua.SetCurGrp(setGrp, true);
                    RegularbroadcastTwo("切换成功，当前组为"+ grp.grpName);
                }
            }
        }
    };
    /**
     * Resumes VAD listening. On the UI thread it clears the status text, loads the active mic
     * image and starts both wave animations, then starts VoiceRecorder with 8000 and 80; frames
     * come back through onAudio, which uses the same 8000 for the detector.
     */
    private void startRecording() {
        Log.d(TAG, "startRecording");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            voice_txt.setText("");
                Glide.with(SipUAApp.mContext).load(R.drawable.miccj)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(voice_icon);
            voiceWaveView1.start();
            voiceWaveView0.start();
            }
        });
        recorder.start(8000,80);
    }

    private void stopRecording() {
        Log.d(TAG, "stopRecording");
        recorder.stop();
    }
    /**
     * Feeds each frame to the detector at 8000. A return of 1 starts recognition through
     * startTimedTask, and any other value is ignored. Exceptions are only logged, including the
     * NullPointerException that follows once onDestroy has set slientChk to null.
     */
    @Override
    public void onAudio(short[] data,int size) {

        // VAD 检测到语音时开始识别
        try {
            int isDetect = slientChk.process(8000, data, size);
            Log.d(TAG, "isDetect"+isDetect);
            if (isDetect == 1) {
                startTimedTask();
            }
        } catch (Exception e) {
            Log.d(TAG, "e"+e.toString());
        }
    }


    /**
     * Logs the remaining whole seconds on each tick; for example, 179500 ms left logs 179 because
     * of integer division. On finish it calls stop, which ends recognition.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            long secondsRemaining = millisUntilFinished / 1000;
            Log.d(TAG, "secondsRemaining"+secondsRemaining);
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "onFinish");
            stop();
        }
    }


    /**
     * The reply stream currently in use. It is replaced for each question and cancelled by
     * initiation and onDestroy, and onFailure compares against it to ignore failures from older
     * streams.
     */
    private EventSource eventSource = null;
    /**
     * Starts one streamed chat reply. It resets the chunk queue, the text buffer and the speech
     * index, then posts application id, chat id and message as a form to the chat server with an
     * event-stream Accept header and the login token. Any previous stream is cancelled before the
     * new one opens.
     */
    private void StartConversation(String sessionid, String chatMessage) {
        isBack =false;
        chunkList.clear();
        Content.setLength(0);
        speechvalue=0;
        Log.i("20231225", "StartConversation：" +" ");

        // A new OkHttpClient is built for every question.
        OkHttpClient client = new OkHttpClient.Builder().build();
     FormBody body = new FormBody.Builder()
             .add("application_id", "YOUR_APPLICATION_ID")
           .add("chat_id", sessionid)
           .add("message", chatMessage)
             .build();

        Request request = new Request.Builder()
                .url(com.ralrebex.sipua.ui.http.AihttpInterface.getChatServer("http://203.0.113.20:8114/") + "api/message/chat")
           .post(body)
           .addHeader("Accept", "text/event-stream") // 添加 Accept 请求头
                .addHeader("token", AutoLoginService.getDefault().getTokenMode())
           .build();

        if (eventSource != null) {
            eventSource.cancel();
        }
        eventSource = EventSources.createFactory(client).newEventSource(request, new EventSourceListener() {
                    @Override
                    public void onOpen(EventSource eventSource, Response response) {
                        // 连接建立时调用
                        Log.d("20231225", "onOpen: ");
                    }

                    @Override
                    public void onEvent(EventSource eventSource, String id, String type, String data) {
                        // 接收到事件时调用
                        Log.d("20231225", "Received: " + data);
                        // 在这里进行动态解析
                        try {
                            JsonReader jsonReader = new JsonReader(new StringReader(data));
                            jsonReader.beginObject();
                            while (jsonReader.hasNext()) {
                                String name = jsonReader.nextName();
                                if ("reasoning_content".equals(name)) {
                                    // 读取 reasoning_content
                                    String resoningcontent = jsonReader.nextString();
                                    if (!TextUtils.isEmpty(resoningcontent)) {
                                        Log.d("20231225", "reasoning_content: " + resoningcontent);
                                        runOnUiThread(() -> {
                                            renderMarkdownr(resoningcontent);
                                        });
                                    }
                                } else if ("content".equals(name)) {
                                    String content = jsonReader.nextString();
                                    if (!TextUtils.isEmpty(content)) {
                                        // Only the first non-empty content of the reply posts
                                        // message 0, which shows the speaking status.
                                        if (!isBack) {
                                            isBack = true;
                                            Message msg = handler.obtainMessage();
                                            msg.what = 0;
                                            handler.sendMessage(msg);
                                        }
                                        Content.append(content);
                                        Log.d("20231225", "content: " + content);
                                        // Chunks are cut here, on the stream callback thread,
                                        // before the text is posted to the UI.
                                        splitBuffer();
                                        // 更新 UI
                                        runOnUiThread(() -> {
                                            renderMarkdown(content);
                                        });
                                    }

                                } else {
                                    // 跳过未知字段
                                    jsonReader.skipValue();
                                }
                            }
                            jsonReader.endObject();
                        } catch (Exception e) {
                            // 处理解析异常
                            Log.e("20231225", "解析失败", e);
                        }
                    }

                    @Override
                    public void onClosed(EventSource eventSource) {
                        // 连接关闭时调用
                        Log.d("20231225", "onClosed: ");
                        runOnUiThread(() -> {

                        });
                    }

                    @Override
                    public void onFailure(EventSource eventSource, Throwable t, Response response) {
                        // 连接失败时调用
                        Log.d("20231225", "onFailure: " );
                        if (eventSource != IatService.this.eventSource) {
                            return;
                        }
                        showTip("网络连接失败，请稍后重试");
                        runOnUiThread(() -> {
                            ChatMessage last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
                            if (last != null && !last.isQuestion() && TextUtils.isEmpty(last.getContent())
                                    && TextUtils.isEmpty(last.getReasoningcontent())) {
                                List<ChatMessage> chatMessages = new ArrayList<>(messages);
                                chatMessages.remove(chatMessages.size() - 1);
                                adapter.updateMessages(chatMessages, false);
                                messages = chatMessages;
                            }
                        });
                        ThreadManager.getNormalPool().remove(Taskrun);
                        ThreadManager.getNormalPool().execute(Taskrun);
                    }
                }
        );
    }
    /**
     * Acts only while speech is playing: pauses the synthesizer, shows a stopped status, stops the
     * engine and resumes VAD listening through Taskrun.
     */
    public void stopPlaying() {
        if (mTts != null && mTts.isSpeaking()) {
            mTts.pauseSpeaking();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    voice_txt.setText("已为您停止播放");
                    stop();
                    ThreadManager.getNormalPool().remove(Taskrun);
                    ThreadManager.getNormalPool().execute(Taskrun);

                }
            });
            Log.d("20240915", "停止播放");
        }
    }
    /**
     * Resumes paused speech, stops the engine so no dialog runs during playback, and shows a
     * playing status.
     */
    public void startPlaying() {
        if (mTts != null) {
            Log.d("20240915", "继续播放");
            mTts.resumeSpeaking();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stop();
                    voice_txt.setText("正在为您播放");
                }
            });
        }
    }
    /**
     * Appends a streamed content fragment to the visible text of the current answer, with thinking
     * and tip both false.
     */
    private void renderMarkdown(String content) {
        appendAnswer(content, false,"",false);
    }
    /**
     * Appends a streamed reasoning fragment to the current answer, with thinking set to true.
     */
    private void renderMarkdownr(String content) {
        appendAnswer("", true,content,false);
    }
    /**
     * Adds a question bubble with a random UUID id: copies the list, appends, hands the copy to
     * the adapter, replaces messages and scrolls to the end.
     */
    private void addQuestion(String question) {
        List<ChatMessage> chatMessages = new ArrayList<>(messages);
        ChatMessage chatMessage = new ChatMessage(UUID.randomUUID().toString(), question, "", true, false,false);
        chatMessages.add(chatMessage);
        adapter.updateMessages(chatMessages, false);
        messages = chatMessages;
        scrollToBottom();
    }
    /**
     * Starts a new answer when the list is empty or ends with a question. Otherwise it rebuilds
     * the last message under the same id, with content and reasoning extended and the thinking and
     * istip flags taken from this call. For example, a last answer of "Hel" plus content "lo"
     * becomes "Hello" with its original id.
     */
    private void appendAnswer(String content, boolean thinking, String reasoningcontent,boolean istip) {
        if (this.messages.isEmpty()
                || this.messages.get(this.messages.size() - 1).isQuestion()) {
            List<ChatMessage> chatMessages = new ArrayList<>(messages);
            ChatMessage chatMessage = new ChatMessage(UUID.randomUUID().toString(), content, reasoningcontent, false, thinking,istip);
            chatMessages.add(chatMessage);
            adapter.updateMessages(chatMessages, thinking);
            messages = chatMessages;
        } else {
            ChatMessage chatMessage = messages.get(messages.size() - 1);
            List<ChatMessage> chatMessages = new ArrayList<>(messages);
            chatMessages.set(chatMessages.size() - 1, new ChatMessage(chatMessage.getId(), chatMessage.getContent() + content, chatMessage.getReasoningcontent() + reasoningcontent, false, thinking,istip));
            adapter.updateMessages(chatMessages, thinking);
            messages = chatMessages;
        }
        scrollToBottom();
    }
    /**
     * Targets adapter.getItemCount() - 1, the last item, and uses BottomSmoothScroller so that
     * item's bottom edge lines up with the bottom of the list.
     */
    private void scrollToBottom() {
        BottomSmoothScroller scroller = new BottomSmoothScroller(SipUAApp.mContext);
        scroller.setTargetPosition(adapter.getItemCount()-1);
        layoutManager.startSmoothScroll(scroller);
    }
    // Inner class for smooth scrolling to the bottom
    class BottomSmoothScroller extends LinearSmoothScroller {
        public BottomSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDyToMakeVisible(View view, int snapPreference) {
            if (!getLayoutManager().canScrollVertically()) {
                return 0;
            }
            return super.calculateDyToMakeVisible(view, SNAP_TO_END);
        }
    }
    /**
     * Queue of reply pieces to speak, indexed by speechvalue and cleared per reply in
     * StartConversation.
     */
    List<String> chunkList= new ArrayList<>();
    /**
     * Follows the synthesizer's pause and resume callbacks for reply chunks; initiation clears it.
     */
    private boolean SpeakPaused =false;
    /**
     * Turns the whole buffer into one chunk as soon as it holds a full-width period, exclamation,
     * question, comma or colon mark, so text after the mark stays in the same chunk. Because the
     * buffer is emptied, the loop body runs once per call. If the new chunk's index equals
     * speechvalue, the speaker is idle and waiting for exactly this chunk, so message 5 starts it.
     * For example, the first chunk gives size 1 and 1 - 1 == 0 == speechvalue, so speaking starts;
     * a second chunk during playback gives 2 - 1 = 1, which is not 0, so the completion chain
     * reaches it later.
     */
    private void splitBuffer() {
        // 缓冲内容中出现标点时，整体作为一段待播报内容
        while (Content.toString().contains("。") || Content.toString().contains("！")|| Content.toString().contains("？")|| Content.toString().contains("，")|| Content.toString().contains("：") ) {
            // 取出 `Content` 中的全部内容
            chunkList.add(Content.substring(0, Content.length()));

            // 清空 `Content`
            Content.delete(0, Content.length());
            Log.d("20240915", "chunkList：" + chunkList.size());
            if (chunkList.size() - 1 == speechvalue) {
                Log.d("20240915", "播放speechvalue11111：" + speechvalue);
                Message msg = handler.obtainMessage();
                msg.what = 5;
                handler.sendMessage(msg);
            }

        }
    }
    /**
     * Main-looper handler for the screen's control messages: 0 shows the speaking status, 1
     * finishes the activity, 3 places a call to the number in obj, and 5 speaks the next queued
     * reply chunk.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            //显示播报提示
            if (msg.what == 0) {
                voice_txt.setText("正在为您播报中...");
            }
            //退出界面
            if (msg.what == 1) {
                finish();
            }

            if (msg.what ==3)
            {
                try {
                    String ptgroups =(String) msg.obj;
                    Log.d("20240915", "msg.what ==2e.toString()"+ptgroups);
                    // Any exception from placing the call is caught and only logged.
                    Receiver.engine(SipUAApp.mContext).call(ptgroups, true, true);

                }catch (Exception e)
                {
                    Log.d("20240915", "msg.what ==2e.toString()"+e.toString());
                }
            }
            // Drops queued listening, stops the VAD recorder and speaks chunkList[speechvalue].
            // Each error-free completion advances speechvalue and posts 5 again, which forms a
            // chain. Once the index reaches the queue size, the status text is cleared and
            // listening resumes; a speech error only shows a tip, which ends the chain, and an
            // empty queue does nothing.
            if (msg.what == 5) {
                if (chunkList.size()>0) {
                    if (speechvalue < chunkList.size()) {
                        Log.d("20240915", "播放speechvalue：" + speechvalue);
                        ThreadManager.getNormalPool().remove(Taskrun);
                        stopRecording();
                        mTts.startSpeaking(chunkList.get(speechvalue), new SynthesizerListener() {
                            @Override
                            public void onSpeakBegin() {
                                Log.d("20240913", "开始播放：" + System.currentTimeMillis());
                                SpeakPaused = false;
                            }

                            @Override
                            public void onSpeakPaused() {
                                SpeakPaused = true;
                                Log.d("20240913", "暂停播放：" + System.currentTimeMillis());
                            }

                            @Override
                            public void onSpeakResumed() {
                                Log.d("20240913", "继续播放：" + System.currentTimeMillis());
                                SpeakPaused = false;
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
                                    speechvalue++;
                                    Log.d("20240915", "播放speechvalue222222：" + speechvalue);
                                    Message msg;
                                    msg = handler.obtainMessage();
                                    msg.what = 5;
                                    handler.sendMessage(msg);
                                } else {
                                    showTip(speechError.getPlainDescription(true));
                                }
                            }

                            @Override
                            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

                            }

                        });
                    } else if (speechvalue >= chunkList.size()) {
                        voice_txt.setText("");
                        ThreadManager.getNormalPool().remove(Taskrun);
                        ThreadManager.getNormalPool().execute(Taskrun);
                    }
                }
            }
        }
    };
    private OutputStream mRecordingAudioFile = null;
    /**
     * Dispatches engine events, reading results from the header or payload of allResponse. Partial
     * results update the status text, and a sentence end sends the trimmed text to
     * Commandfiltering. ASR and mic errors show the mapped message, stop the engine and resume VAD
     * listening; other events are only logged.
     */
    @Override
    public void onNuiEventCallback(Constants.NuiEvent event,
                                   final int resultCode,
                                   final int arg2,
                                   KwsResult kwsResult,
                                   AsrResult asrResult) {
        Log.i(TAG, "event=" + event + " resultCode=" + resultCode);
        if(event == Constants.NuiEvent.EVENT_TRANSCRIBER_STARTED) {
            Log.i(TAG, "EVENT_TRANSCRIBER_STARTED");
            JSONObject jsonObject = (JSONObject)JSON.parseObject(asrResult.allResponse).get("header");
            // Only the task id is kept from the start event.
            curTaskId = jsonObject.getString("task_id");

        } else if (event == Constants.NuiEvent.EVENT_TRANSCRIBER_COMPLETE) {
            Log.i(TAG, "EVENT_TRANSCRIBER_COMPLETE" + asrResult.allResponse);
        } else if (event == Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT) {
            JSONObject payload = (JSONObject)JSON.parseObject(asrResult.allResponse).get("payload");
            mIatResultstxt = payload.getString("result");
            Log.d("20250404", "mTts.isSpeaking()2222------------" + mTts.isSpeaking());
            Log.d("20250404", "识别中间结果mIatResultstxt----" + mIatResultstxt);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    voice_txt.setText(mIatResultstxt);
                }
            });

        } else if (event == Constants.NuiEvent.EVENT_SENTENCE_END) {
            JSONObject payload = (JSONObject)JSON.parseObject(asrResult.allResponse).get("payload");
            String inputtext = payload.getString("result");
            Log.i(TAG, "EVENT_SENTENCE_END" + "-------" + inputtext);
            mIatResultstxt = inputtext.trim();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    voice_txt.setText(mIatResultstxt);
                }
            });
            Log.d("20250404", "onResult 结束------------" + mIatResultstxt);
            Log.d("20250404", "mTts.isSpeaking()1111------------" + mTts.isSpeaking());

            // Text shorter than 2 characters is dropped: a one-character result is shown but not
            // acted on.
            if (mIatResultstxt.length() >= 2) {
                // 根据识别结果执行指令或发起对话
                Commandfiltering(mIatResultstxt);

            }
        } else if (event == Constants.NuiEvent.EVENT_VAD_START) {
            Log.i(TAG, "EVENT_VAD_START");
        } else if (event == Constants.NuiEvent.EVENT_VAD_END) {
            Log.i(TAG, "EVENT_VAD_END");
        } else if (event == Constants.NuiEvent.EVENT_SENTENCE_START) {
            Log.i(TAG, "EVENT_SENTENCE_START");
        } else if (event == Constants.NuiEvent.EVENT_ASR_ERROR) {
            Log.i(TAG, "EVENT_ASR_ERROR" + asrResult.asrResult);
            showTip(Utils.getMsgWithErrorCode(resultCode, "start"));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stop();
                    ThreadManager.getNormalPool().remove(Taskrun);
                   ThreadManager.getNormalPool().execute(Taskrun);
                }
            });
        } else if (event == Constants.NuiEvent.EVENT_MIC_ERROR) {
            showTip(Utils.getMsgWithErrorCode(resultCode, "start"));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stop();
                    ThreadManager.getNormalPool().remove(Taskrun);
                    ThreadManager.getNormalPool().execute(Taskrun);
                }
            });
        } else if (event == Constants.NuiEvent.EVENT_DIALOG_EX) {
            final String msg_text = asrResult.asrResult;
            Log.i(TAG, "dialog extra message = " + msg_text);
        }
    }

    /**
     * Routes recognized text by length. Text of 7 characters or fewer is tried as a call,
     * group-switch or emergency command, and short text that matches none of them is ignored.
     * Longer text is sent to the chat server as a question.
     */
    private void Commandfiltering(String target) {
        if (target.length() <= 7) {
            // Matches when the call keyword appears anywhere but not at the end, so a bare keyword
            // is skipped. For example, the four-character emergency phrase ends with the call
            // keyword, so it fails here and reaches the emergency branch.
            if ((target.startsWith("呼叫") || target.contains("呼叫")) && !target.endsWith("呼叫")) {
                // The regex takes everything after the first call keyword as the contact name,
                // which is then trimmed before the address book lookup.
                Pattern pattern = Pattern.compile("呼叫(.*)");
                Matcher matcher = pattern.matcher(target);
                if (matcher.find()) {
                    String name = matcher.group(1).trim();
                    String number = DataBaseService.getInstance().getNumberByname(name);
                    // An unknown name gives an empty number, and then nothing is stopped, spoken
                    // or dialled.
                    if (!TextUtils.isEmpty(number)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stop();
                            }
                        });

                        // When a call is already active the engine is stopped, but nothing is
                        // spoken or dialled.
                        if (!CallUtil.isInCall()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    voice_txt.setText("正在呼叫中");
                                }
                            });
                            // The call is placed only after the confirmation has finished speaking
                            // without error, by posting message 3 with the number.
                            mTts.startSpeaking("好的，正在呼叫中", new SynthesizerListener() {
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
                                        Message msg = handler.obtainMessage();
                                        msg.obj = number;
                                        msg.what = 3;
                                        handler.sendMessage(msg);
                                    } else {
                                        showTip(speechError.getPlainDescription(true));
                                    }

                                }

                                @Override
                                public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

                                }
                            });
                        }
                    }
                }
            } else if ((target.startsWith("切换到") || target.contains("切换到")) && !target.endsWith("切换到")) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stop();
                    }
                });
                // The exact next and previous phrases cycle through the list with Cutgroup; any
                // other text after the keyword is treated as a group name.
                if ("切换到下一个组".equals(target)) {
                    Cutgroup(1);
                } else if ("切换到上一个组".equals(target)) {
                    Cutgroup(0);
                } else {
                    Pattern pattern = Pattern.compile("切换到(.*)");
                    Matcher matcher = pattern.matcher(target);
                    if (matcher.find()) {
                        String namegroup = matcher.group(1).trim();
                        // The name is mapped to a group number, then to its index and group, using
                        // the pttGrps list loaded in onCreate.
                        String ptnumbers = pttGrps.getGrpnumByname(namegroup);
                        if (!TextUtils.isEmpty(ptnumbers)) {
                            int ptnumbersindex = pttGrps.getGrpInt(ptnumbers);
                            PttGrp grp = pttGrps.GetGrpByIndex(ptnumbersindex);

                            UserAgent ua = Receiver.GetCurUA();
                            if (null != ua) {
                                PttGrp prevGrp = ua.GetCurGrp();
                                if (null != prevGrp && null != grp && !prevGrp.equals(grp)) {
                                    // While push-to-talk is held, the switch is refused with a
                                    // toast.
                                    if (TalkBackNew.isPttPressing) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(IatService.this, R.string.release_ptt_and_try_again, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        return;
                                    }
                                    // Removing pending message 0 first means only the latest of
                                    // several quick switch requests fires, 200 ms after it was
                                    // made.
                                    setCurrentGroupHandler.removeMessages(0);
                                    Message message = setCurrentGroupHandler.obtainMessage();
                                    message.obj = grp;
                                    message.what = 0;
                                    setCurrentGroupHandler.sendMessageDelayed(message, 200);
                                }
                            }
                        }
                    }
                }
            } else if (target.startsWith("紧急呼叫") || target.contains("紧急呼叫")
                    || target.startsWith("一键告警") || target.contains("一键告警")) {
                // The emergency path needs a non-empty svpnumber; otherwise a toast is shown and
                // nothing is spoken.
                if (!DeviceInfo.svpnumber.equals("")) {
                    Log.d(TAG, "正在紧急呼叫中");
                    // 使用UI线程进行UI操作
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stop();
                            voice_txt.setText("正在紧急呼叫中");
                        }
                    });

                    mTts.startSpeaking("好的，正在紧急呼叫中", new SynthesizerListener() {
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
                            // makeSOSCall runs only after the confirmation has been spoken without
                            // error.
                            if (speechError == null) {
                                // 监听到合成已完成
                                CallUtil.makeSOSCall(Receiver.mContext, DeviceInfo.svpnumber, null); // 播放成功，执行业务逻辑
                            } else {
                                // 监听发生错误码
                                showTip(speechError.getPlainDescription(true));
                            }
                        }

                        @Override
                        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

                        }
                    });
                } else {
                    // 提示SVP号码不存在
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Receiver.mContext, R.string.unavailable_num, Toast.LENGTH_SHORT).show();
                        }
                    });

                    return;
                }
            }
        } else {
            // On the UI thread it stops the engine, adds the question, speaks a waiting prompt
            // with no listener and adds an empty answer flagged as a tip. The stream fills that
            // answer later, or onFailure removes it while it is still empty.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stop();
                    if (adapter != null) {
                        addQuestion(target);
                    }
                    if (mTts != null) {
                        mTts.startSpeaking("正在为您检索中请稍等", null);
                    }
                    if (adapter != null) {
                        appendAnswer("", false, "", true);
                    }

                }
            });
            // Without a session, one is requested first and the question is sent from its success
            // callback; on error or fault only a toast is shown.
            if (TextUtils.isEmpty(SessionID)) {
                AihttpInterface.addmessage("YOUR_APPLICATION_ID", new AiListener.Sessioncreationlistens() {
                    @Override
                    public void success(String sessionid) {
                        SessionID = sessionid;
                        StartConversation(SessionID, target);
                    }

                    @Override
                    public void error() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(IatService.this, "会话创建失败，请联系管理员!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void fault() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(IatService.this, "服务器创建失败，请联系管理员!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            } else {
                StartConversation(SessionID, target);
            }
        }
    }

    /**
     * The engine pulls audio here. It returns -1 when no recorder exists or the recorder failed to
     * initialise; otherwise it returns whatever AudioRecord.read gives for up to len bytes, which
     * can be a negative error code.
     */
    @Override
    public int onNuiNeedAudioData(byte[] buffer, int len) {
        if(mAudioRecorder == null) {
            return -1;
        } else if(mAudioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "audio recorder not init");
            return -1;
        }

        int audioLen = mAudioRecorder.read(buffer, 0, len);
        return audioLen;
    }

    /**
     * The engine controls the recorder's lifetime: open starts recording, pause stops it, and
     * close releases it and sets it to null so startDialog creates a new one next time.
     */
    @Override
    public void onNuiAudioStateChanged(Constants.AudioState state) {
        Log.i(TAG, "onNuiAudioStateChanged");
        if(state == Constants.AudioState.STATE_OPEN) {
            Log.i(TAG, "audio recorder start");
            if(mAudioRecorder != null) {
                mAudioRecorder.startRecording();
            }
            Log.i(TAG, "audio recorder start done");
        } else if (state == Constants.AudioState.STATE_CLOSE) {
            Log.i(TAG, "audio recorder close");
            if(mAudioRecorder != null) {
                mAudioRecorder.release();
                mAudioRecorder = null;
            }
        } else if (state == Constants.AudioState.STATE_PAUSE) {
            Log.i(TAG, "audio recorder pause");
            if(mAudioRecorder != null) {
                mAudioRecorder.stop();
            }
        }
    }

    @Override
    public void onNuiAudioRMSChanged(float val) {
    }

    @Override
    public void onNuiVprEventCallback(Constants.NuiVprEvent event) {
        Log.i(TAG, "onNuiVprEventCallback event " + event);
    }


    /**
     * Refreshes pttGrps from the current agent when one exists and keeps the previous value
     * otherwise. It returns a copy made by copyGrps, or null when there is no list.
     */
    private PttGrps getGrps() {
        UserAgent ua = Receiver.GetCurUA();
        PttGrps mGrpsCopy;
        if (ua != null) {
            pttGrps = ua.GetAllGrps();
        }

        mGrpsCopy = pttGrps != null ? pttGrps.copyGrps() : null;
        return mGrpsCopy;
    }
    /**
     * Goes to the previous group when i is 0 and to the next group for any other value, wrapping
     * at both ends. For example, with 5 groups, index 0 going back becomes 4 and index 4 going
     * forward becomes 0. The switch is then queued for setCurrentGroupHandler as in
     * Commandfiltering, or refused with a tip while push-to-talk is held.
     */
    private void Cutgroup(int i) {
        if (Receiver.GetCurUA() == null || pttGrps == null) {
            return;
        }
        PttGrp curGrp = Receiver.GetCurUA().GetCurGrp();
        int index = pttGrps.getGrpInt(curGrp.grpID);
        if (i == 0) {
            if (index == 0) {
                index = pttGrps.GetCount() - 1;
            } else {
                index = index - 1;
            }
        } else {
            if (index == pttGrps.GetCount() - 1) {
                index = 0;
            } else {
                index = index + 1;
            }
        }
        Log.d("20241115", "2323232223");
        PttGrp grp = pttGrps.GetGrpByIndex(index);

        UserAgent ua = Receiver.GetCurUA();
        if (null != ua) {
            PttGrp prevGrp = ua.GetCurGrp();
            if (null != prevGrp && null != grp && !prevGrp.equals(grp)) {
                if (TalkBackNew.isPttPressing) {
                    showTip(getString(R.string.release_ptt_and_try_again));
                    return;
                }
                setCurrentGroupHandler.removeMessages(0);
                Message message = setCurrentGroupHandler.obtainMessage();
                message.obj = grp;
                message.what = 0;
                setCurrentGroupHandler.sendMessageDelayed(message, 200);
            }
        }

    }
}
