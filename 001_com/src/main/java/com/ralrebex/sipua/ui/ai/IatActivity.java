/*
 * Runs an AI chat screen where the user types a question or holds a button to speak it, and the
 * streamed answer is shown in a list and can be read aloud. Speech input has two stages.
 * VoiceRecorder frames go to a voice activity detector, and a detector hit starts a NUI recognizer
 * dialog. That dialog pulls audio from its own AudioRecord, and its partial and final results
 * collect in mIatResultstxt. Commandfiltering adds the question and an empty answer placeholder,
 * creates a chat session when SessionID is empty, and calls StartConversation. StartConversation
 * opens a server-sent-event stream whose content and reasoning pieces are merged into the last
 * answer. With speech on, the answer text is queued in chunkList and spoken chunk by chunk through
 * handler message 5.
 */
package com.ralrebex.sipua.ui.ai;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Insets;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.KwsResult;
import com.alibaba.idst.nui.NativeNui;
import com.google.gson.stream.JsonReader;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.wzc.vad.VadUtils;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.ai.adapter.ChatAdapter;
import com.ralrebex.sipua.ui.ai.adapter.LeftDrawerPopup;
import com.ralrebex.sipua.ui.ai.custom.AudioManager;
import com.ralrebex.sipua.ui.ai.custom.RecordButton;
import com.ralrebex.sipua.ui.ai.presenter.ChatMessage;
import com.ralrebex.sipua.ui.ai.recorder.VoiceRecorder;
import com.ralrebex.sipua.ui.ai.util.Auth;
import com.ralrebex.sipua.ui.ai.util.Utils;
import com.ralrebex.sipua.ui.http.AiListener;
import com.ralrebex.sipua.ui.http.AihttpInterface;
import com.ralrebex.sipua.welcome.AutoLoginService;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.dratevan.tools.MyLog;

/**
 * Implements two callbacks. VoiceRecorder.AudioCallback receives the raw frames used for activity
 * detection in onAudio. INativeNuiCallback receives recognizer events, audio-state changes and the
 * onNuiNeedAudioData pulls that supply the recognizer's audio.
 */
public class IatActivity extends BaseActivity implements VoiceRecorder.AudioCallback, INativeNuiCallback {

    // views
    private LinearLayout sk_linear;
    private RelativeLayout linear_ai_hint;

    private RecordButton recordButton;
    private ImageView ai_list;

    private ImageView ai_audio;
    private ImageView ai_add;

    private ImageView ai_play;

    private ImageView ai_photo;
    private ImageView send_button;

    private ImageView ai_hh_add;

    private ImageView ai_sk_icon;

    private TextView contact_number;

    private TextView ai_sk_txt;
    private TextView ai_ms;
    private TextView ai_type;

    private EditText InputEditTextMsg;

    private RecyclerView listView;

    private Context mContext;
    private InputMethodManager mInputManager;

    /**
     * Created with the activity. doInit initializes it, startDialog and stop drive it, and
     * onDestroy releases it.
     */
    NativeNui nui_instance = new NativeNui();

    private String mDebugPath = "";
    private boolean mInit = false;
    /**
     * Voice activity detector. It is created and initialized in onCreate, fed each VoiceRecorder
     * frame in onAudio, and freed and nulled in onDestroy.
     */
    private VadUtils slientChk;

    /**
     * Id of the chat shown on screen, with empty meaning no chat yet. Commandfiltering creates a
     * chat when it is empty. onNewIntent and the creation callbacks set it. DeUpdateUI empties it
     * again, and UpdateUI and DeUpdateUI compare against it.
     */
    private String SessionID = "";

    private static final String TAG = "20250404";
    private Toast mToast;

    /**
     * Voice name used twice: as the synthesizer VOICE_NAME, and as the asset file name
     * xtts/<name>.jet in getTTSResourcePath. An asset with that name must exist for the offline
     * engine.
     */
    public static String voicerXtts = "xiaoyan";

    /**
     * Static handle to the live screen. It is set in onCreate and nulled in onDestroy, so
     * getInstance returns null when no screen exists.
     */
    static IatActivity gInst;

    /**
     * True from the end of onCreate until onDestroy. Other code can use it to check whether this
     * screen is open.
     */
    public static boolean isRun = false;


    // speech synthesizer
    private SpeechSynthesizer mTts;
    /**
     * Synthesizer init result. Only a non-success code shows a tip, which carries the code.
     * Success is only logged.
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                showTip("\u521d\u59cb\u5316\u5931\u8d25,\u9519\u8bef\u7801\uff1a" + code + ",\u8bf7\u70b9\u51fb\u7f51\u5740https://www.xfyun.cn/document/error-code" +
                        "\u67e5\u8be2\u89e3\u51b3\u65b9\u6848");
            }
        }
    };

    /**
     * Can be called from any thread, because the toast work is posted to the UI thread. The
     * previous toast is cancelled first, so quick successive tips replace each other instead of
     * queuing.
     */
    private void showTip(final String str) {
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
     * Binds the views, applies the skin and wires every listener. It needs setContentView done and
     * mContext set first, because AudioManager and the drawer popup are built with mContext.
     * onCreate keeps that order.
     */
    private void initLayout() {
        listView = findViewById(R.id.list_view);
        recordButton = findViewById(R.id.Anz_button);
        ai_audio = findViewById(R.id.ai_audio);
        ai_add = findViewById(R.id.ai_add);
        send_button = findViewById(R.id.send_button);
        ai_photo = findViewById(R.id.ai_photo);
        ai_play = findViewById(R.id.ai_play);
        ai_hh_add = findViewById(R.id.ai_hh_add);
        ai_list = findViewById(R.id.ai_list);
        ai_sk_icon = findViewById(R.id.ai_sk_icon);
        ImageView ai_icon = findViewById(R.id.ai_icon);

        LinearLayout root_layout = findViewById(R.id.root_layout);
        RelativeLayout compose_title = findViewById(R.id.compose_title);
        LinearLayout bottom_rela = findViewById(R.id.bottom_rela);
        LinearLayout baseiconlinear = findViewById(R.id.bottom_Layout);
        sk_linear = findViewById(R.id.sk_linear);

        TextView left_photo3 = findViewById(R.id.left_photo3);
        linear_ai_hint = findViewById(R.id.linear_ai_hint);
        TextView htx_ai = findViewById(R.id.htx_ai);
        TextView txt_1 = findViewById(R.id.txt_1);
        TextView txt_2 = findViewById(R.id.txt_2);
        contact_number = findViewById(R.id.contact_number);
        ai_sk_txt = findViewById(R.id.ai_sk_txt);
        ai_ms = findViewById(R.id.ai_ms);
        ai_type = findViewById(R.id.ai_type);


        // the record button is hidden until voice input is chosen
        recordButton.setVisibility(View.GONE);
        InputEditTextMsg = findViewById(R.id.edtInputMsg);
        InputEditTextMsg.setVisibility(View.VISIBLE);

        // Typed input is capped at 100 characters. Recognized speech reaches Commandfiltering
        // directly from the record button, so it is not subject to this cap.
        InputEditTextMsg.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});


        // Only skin values 0 and 1 are styled. Any other value leaves the layout's own colors and
        // images, and the same holds in every skin check below.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            // light skin
            root_layout.setBackgroundColor(getResources().getColor(R.color.white));
            compose_title.setBackgroundColor(getResources().getColor(R.color.white));
            listView.setBackgroundColor(getResources().getColor(R.color.light_bg));
            linear_ai_hint.setBackgroundColor(getResources().getColor(R.color.light_bg));
            left_photo3.setBackgroundResource(R.drawable.fan);
            bottom_rela.setBackgroundColor(getResources().getColor(R.color.white));

            htx_ai.setTextColor(getResources().getColor(R.color.black));
            txt_1.setTextColor(getResources().getColor(R.color.black));
            txt_2.setTextColor(getResources().getColor(R.color.black));
            contact_number.setTextColor(getResources().getColor(R.color.black));


            baseiconlinear.setBackgroundResource(R.drawable.ltradio);
            ai_icon.setImageResource(R.drawable.htx_ai_s);
            ai_audio.setImageResource(R.drawable.ai_audio);
            ai_add.setImageResource(R.drawable.ai_add);
            ai_photo.setImageResource(R.drawable.ai_photo);
            ai_play.setImageResource(R.drawable.loudspeaker_ai_d_s);
            ai_hh_add.setImageResource(R.drawable.ai_add);

            ai_list.setImageResource(R.drawable.ls_list);
            InputEditTextMsg.setTextColor(getResources().getColor(R.color.black));

            sk_linear.setBackgroundResource(R.drawable.btn_ai_sk_a);
            ai_sk_icon.setImageResource(R.drawable.conceal_not);
            ai_sk_txt.setTextColor(getResources().getColor(R.color.white));
            ai_ms.setTextColor(getResources().getColor(R.color.white));
            ai_ms.setBackgroundResource(R.drawable.btn_ai_sk_a);
            ai_type.setTextColor(Color.parseColor("#65646C"));
            ai_type.setBackgroundResource(R.drawable.btn_ai_sk);
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            // dark skin
            root_layout.setBackgroundColor(getResources().getColor(R.color.message_blue));
            compose_title.setBackgroundColor(getResources().getColor(R.color.message_blue));
            linear_ai_hint.setBackgroundResource(R.drawable.bg_blue);
            listView.setBackgroundResource(R.drawable.bg_blue);
            left_photo3.setBackgroundResource(R.drawable.fanhui);
            bottom_rela.setBackgroundColor(getResources().getColor(R.color.bg_blue));
            htx_ai.setTextColor(getResources().getColor(R.color.white));
            txt_1.setTextColor(getResources().getColor(R.color.white));
            txt_2.setTextColor(getResources().getColor(R.color.white));
            contact_number.setTextColor(getResources().getColor(R.color.white));

            baseiconlinear.setBackgroundResource(R.drawable.beijyuanj);
            ai_icon.setImageResource(R.drawable.htx_ai);
            ai_audio.setImageResource(R.drawable.ai_audio_s);
            ai_add.setImageResource(R.drawable.ai_add_s);
            InputEditTextMsg.setTextColor(getResources().getColor(R.color.white));

            ai_photo.setImageResource(R.drawable.ai_photo_s);
            ai_play.setImageResource(R.drawable.loudspeaker_ai_d);
            ai_hh_add.setImageResource(R.drawable.ai_add_s);

            ai_list.setImageResource(R.drawable.ls_list_s);

            ai_sk_icon.setImageResource(R.drawable.conceal_s);
            sk_linear.setBackgroundResource(R.drawable.btn_ai_s_a);
            ai_sk_icon.setImageResource(R.drawable.conceal_not);
            ai_sk_txt.setTextColor(getResources().getColor(R.color.white));
            ai_ms.setTextColor(getResources().getColor(R.color.white));
            ai_type.setTextColor(getResources().getColor(R.color.white));
            ai_ms.setBackgroundResource(R.drawable.buttonai);
            ai_type.setBackgroundResource(R.drawable.btn_ai_sk_s);

        }

        // The keyboard-hidden branch of the insets listener turns focusability off. Touching the
        // field turns it back on, and returning false lets the normal touch handling place the
        // cursor.
        InputEditTextMsg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputEditTextMsg.setFocusable(true);
                InputEditTextMsg.setFocusableInTouchMode(true);
                return false;
            }
        });

        listView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
            }
        });

        // The icon is picked from isPlay before it flips, then the flag flips. Turning speech on
        // resumes the synthesizer and stops voice capture. Turning it off pauses the synthesizer
        // but keeps the queue, so playback resumes at the same chunk.
        ai_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                    if (!isPlay) {
                        ai_play.setImageResource(R.drawable.loudspeaker_ai_d_s);
                    } else {
                        ai_play.setImageResource(R.drawable.loudspeaker_ai_a_s);
                    }
                } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                    if (!isPlay) {
                        ai_play.setImageResource(R.drawable.loudspeaker_ai_d);
                    } else {
                        ai_play.setImageResource(R.drawable.loudspeaker_ai_a);
                    }
                }
                isPlay = !isPlay;
                if (isPlay) {
                    startPlaying();
                } else {
                    stopPlaying();

                }
            }
        });


        // Fetches the chat records and opens them in a left drawer. The popup is kept in xpop so
        // onNewIntent can close it when a chat is picked. error and fault only show a toast.
        ai_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String Patrickid = "YOUR_APPLICATION_ID";
                AihttpInterface.listmessage(Patrickid, new AiListener.Sessioncreationlistlistens() {
                    @Override
                    public void success(List<AiListener.records> recordsList) {
                        xpop = new XPopup.Builder(mContext)
                                .popupPosition(PopupPosition.Left)
                                .hasStatusBarShadow(true)
                                .asCustom(new LeftDrawerPopup(mContext, recordsList))
                                .show();
                    }

                    @Override
                    public void error() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "\u4f1a\u8bdd\u521b\u5efa\u5931\u8d25\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458!", Toast.LENGTH_SHORT).show();
                            }

                        });
                    }

                    @Override
                    public void fault() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458!", Toast.LENGTH_SHORT).show();
                            }

                        });
                    }

                });
            }
        });


        // Each tap flips isKeep, restyles the toggle, saves the inverse of isKeep, and sets
        // deepthink to "0" while isKeep is true and "1" otherwise. For example, the first tap
        // takes isKeep from true to false, saves true, and makes deepthink "1". StartConversation
        // sends that value as deep_think.
        sk_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                    if (!isKeep) {
                        sk_linear.setBackgroundResource(R.drawable.btn_ai_sk_a);
                        ai_sk_icon.setImageResource(R.drawable.conceal_not);
                        ai_sk_txt.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        sk_linear.setBackgroundResource(R.drawable.btn_ai_sk);
                        ai_sk_icon.setImageResource(R.drawable.conceal);
                        ai_sk_txt.setTextColor(Color.parseColor("#65646C"));
                    }
                } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                    if (!isKeep) {
                        sk_linear.setBackgroundResource(R.drawable.btn_ai_s_a);
                        ai_sk_icon.setImageResource(R.drawable.conceal_not);
                        ai_sk_txt.setTextColor(getResources().getColor(R.color.white));

                    } else {

                        sk_linear.setBackgroundResource(R.drawable.btn_ai_sk_s);
                        ai_sk_icon.setImageResource(R.drawable.conceal_s);
                        ai_sk_txt.setTextColor(getResources().getColor(R.color.white));
                    }
                }

                isKeep = !isKeep;
                AutoLoginService.getDefault().saveProcessofthinking(!isKeep);
                deepthink = isKeep ? "0" : "1";
            }
        });

        // ai_ms and ai_type run the same toggle, so a tap on either one flips answermode between
        // "0" and "1" and swaps the two buttons' highlight. The value is sent as answer_mode in
        // the next request.
        ai_ms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("0".equals(answermode)) {
                    if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                        ai_ms.setTextColor(Color.parseColor("#65646C"));
                        ai_ms.setBackgroundResource(R.drawable.btn_ai_sk);
                        ai_type.setTextColor(getResources().getColor(R.color.white));
                        ai_type.setBackgroundResource(R.drawable.btn_ai_sk_a);
                    } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                        ai_ms.setTextColor(getResources().getColor(R.color.white));
                        ai_ms.setBackgroundResource(R.drawable.btn_ai_sk_s);
                        ai_type.setTextColor(getResources().getColor(R.color.white));
                        ai_type.setBackgroundResource(R.drawable.buttonai);
                    }
                    answermode = "1";
                } else {
                    if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                        ai_ms.setTextColor(getResources().getColor(R.color.white));
                        ai_ms.setBackgroundResource(R.drawable.btn_ai_sk_a);
                        ai_type.setTextColor(Color.parseColor("#65646C"));
                        ai_type.setBackgroundResource(R.drawable.btn_ai_sk);
                    } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                        ai_ms.setTextColor(getResources().getColor(R.color.white));
                        ai_ms.setBackgroundResource(R.drawable.buttonai);
                        ai_type.setTextColor(getResources().getColor(R.color.white));
                        ai_type.setBackgroundResource(R.drawable.btn_ai_sk_s);

                    }
                    answermode = "0";
                }

            }
        });


        ai_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("0".equals(answermode)) {
                    if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                        ai_ms.setTextColor(Color.parseColor("#65646C"));
                        ai_ms.setBackgroundResource(R.drawable.btn_ai_sk);
                        ai_type.setTextColor(getResources().getColor(R.color.white));
                        ai_type.setBackgroundResource(R.drawable.btn_ai_sk_a);
                    } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                        ai_ms.setTextColor(getResources().getColor(R.color.white));
                        ai_ms.setBackgroundResource(R.drawable.btn_ai_sk_s);
                        ai_type.setTextColor(getResources().getColor(R.color.white));
                        ai_type.setBackgroundResource(R.drawable.buttonai);
                    }
                    answermode = "1";
                } else {
                    if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                        ai_ms.setTextColor(getResources().getColor(R.color.white));
                        ai_ms.setBackgroundResource(R.drawable.btn_ai_sk_a);
                        ai_type.setTextColor(Color.parseColor("#65646C"));
                        ai_type.setBackgroundResource(R.drawable.btn_ai_sk);
                    } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                        ai_ms.setTextColor(getResources().getColor(R.color.white));
                        ai_ms.setBackgroundResource(R.drawable.buttonai);
                        ai_type.setTextColor(getResources().getColor(R.color.white));
                        ai_type.setBackgroundResource(R.drawable.btn_ai_sk_s);
                    }
                    answermode = "0";
                }
            }
        });


        linear_ai_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
            }
        });


        // The photo button is hidden while the input has focus. The insets listener shows it again
        // once the keyboard closes with the field empty.
        InputEditTextMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ai_photo.setVisibility(View.GONE);
                }
            }
        });

        InputEditTextMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e("yincang", "111111111111");
                showSoftInput();
            }
        });

        // Switches between text mode (input field) and hold-to-talk mode (record button). The icon
        // is chosen from isAudio before the flip, so it always shows the other mode.
        ai_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                    if (!isAudio) {
                        ai_audio.setImageResource(R.drawable.keyboard_line);
                        InputEditTextMsg.setVisibility(View.GONE);
                        recordButton.setVisibility(View.VISIBLE);
                    } else {
                        ai_audio.setImageResource(R.drawable.ai_audio);
                        InputEditTextMsg.setVisibility(View.VISIBLE);
                        recordButton.setVisibility(View.GONE);
                    }
                } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                    if (!isAudio) {
                        ai_audio.setImageResource(R.drawable.keyboard_line_s);
                        InputEditTextMsg.setVisibility(View.GONE);
                        recordButton.setVisibility(View.VISIBLE);
                    } else {
                        ai_audio.setImageResource(R.drawable.ai_audio_s);
                        InputEditTextMsg.setVisibility(View.VISIBLE);
                        recordButton.setVisibility(View.GONE);
                    }
                }
                isAudio = !isAudio;
            }
        });


        // After each edit, non-empty text shows the send button and hides the voice and add
        // buttons. Empty text reverses this, so the send button cannot be pressed with nothing
        // typed.
        InputEditTextMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                String str = InputEditTextMsg.getText().toString();

                if (str.length() != 0) {
                    send_button.setVisibility(View.VISIBLE);
                    ai_audio.setVisibility(View.GONE);
                    ai_add.setVisibility(View.GONE);
                } else {
                    send_button.setVisibility(View.GONE);
                    ai_audio.setVisibility(View.VISIBLE);
                    ai_add.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        LinearLayout btnHome = findViewById(R.id.btn_home_message2);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Uses a single vertical column. GAP_HANDLING_NONE stops the manager from re-laying items
        // out to fill gaps. scrollToBottom drives this same manager.
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        listView.setLayoutManager(layoutManager);
        // isScrolling is true only while the user is dragging. Settling and idle states both clear
        // it.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                } else {
                    isScrolling = false;
                }
            }
        });

        // watch the soft keyboard showing and hiding
        getWindow().getDecorView().setOnApplyWindowInsetsListener((view, insets) -> {
            // On API 30 and later, keyboard visibility is read straight from the IME insets. Older
            // releases use the bottom system-window inset, where any non-zero value counts as
            // shown. In both paths a hide with an empty input restores the photo button and
            // removes focus, which pairs with the focus listener that hid it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (insets.isVisible(WindowInsets.Type.ime())) {
                    Log.d("Keyboard", "\u952e\u76d8\u5df2\u663e\u793a");
                    Insets imeInsets = insets.getInsets(WindowInsets.Type.ime());
                    Log.d("Keyboard", "\u952e\u76d8\u9ad8\u5ea6: " + imeInsets.bottom + "px");
                } else {
                    Log.d("Keyboard", "\u952e\u76d8\u5df2\u9690\u85cf");

                    // keyboard hidden with an empty input: bring the photo button back and drop focus
                    if (ai_photo.getVisibility() == View.GONE) {
                        String str = InputEditTextMsg.getText().toString();

                        if (str.length() == 0) {
                            ai_photo.setVisibility(View.VISIBLE);
                            InputEditTextMsg.setFocusable(false);
                            InputEditTextMsg.setFocusableInTouchMode(false);
                        }
                    }

                }
            } else {
                int keyboardHeight = insets.getSystemWindowInsetBottom();
                if (keyboardHeight > 0) {
                    Log.d("Keyboard", "\u952e\u76d8\u5df2\u663e\u793a\uff08\u9ad8\u5ea6: " + keyboardHeight + "px\uff09");
                } else {
                    Log.d("Keyboard", "\u952e\u76d8\u5df2\u9690\u85cf");
                    if (ai_photo.getVisibility() == View.GONE) {
                        String str = InputEditTextMsg.getText().toString();

                        if (str.length() == 0) {
                            ai_photo.setVisibility(View.VISIBLE);
                            InputEditTextMsg.setFocusable(false);
                            InputEditTextMsg.setFocusableInTouchMode(false);


                        }
                    }
                }
            }
            // The insets are returned unchanged, so the default inset dispatch still runs for the
            // view tree.
            return insets;
        });

        // This is the app's own AudioManager from the custom package. It shows the recording
        // dialog, level and animations, and is not the platform audio service.
        audioManagers = new AudioManager(mContext);

        // A long press arms the button with mReady and starts VoiceRecorder. Returning false
        // leaves the long press unconsumed.
        recordButton.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                mReady = true;
                startRecording();
                return false;
            }
        });

        // Runs the hold-to-talk states. DOWN enters STATE_RECORDING. MOVE switches between
        // recording and cancel only once isRecording is set by MSG_AUDIO_PREPARED. UP without an
        // earlier long press (mReady false) only resets. Otherwise UP stops capture and, unless
        // the state is cancel, submits the recognized text.
        recordButton.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                int x = (int) event.getX();
                int y = (int) event.getY();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        changeState(STATE_RECORDING);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isRecording) {
                            if (wantToCancel(x, y)) {
                                changeState(STATE_WANT_TO_CANCEL);
                            } else {
                                changeState(STATE_RECORDING);
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (!mReady) {
                            reset();
                            return false;
                        }

                        // Covers an UP that arrives before the handler has processed
                        // MSG_AUDIO_PREPARED, when isRecording is still false. The text gathered
                        // so far is still submitted.
                        if (!isRecording) {

                            stop();
                            // build() joins the finished sentences with the current partial
                            // result. Commandfiltering ignores an empty string, so a press with no
                            // recognized speech sends nothing.
                            String finalResultText = mIatResultstxt.build();
                            Commandfiltering(finalResultText);

                        } else if (mCurrentState == STATE_RECORDING) {
                            try {
                                stop();
                                String finalResultText = mIatResultstxt.build();
                                Commandfiltering(finalResultText);

                            } catch (Exception e1) {

                            }
                        }
                        // In the cancel state, capture stops but no text is passed to
                        // Commandfiltering.
                        if (mCurrentState == STATE_WANT_TO_CANCEL) {
                            stop();

                        }
                        audioManagers.diMissDialog();
                        reset();
                        break;
                }
                return false;
            }
        });


        // The adapter is attached before any network or stream callback can run. Several of those
        // callbacks still check adapter for null.
        adapter = new ChatAdapter();
        listView.setAdapter(adapter);


        // Sends whatever is typed. Commandfiltering clears the field and drops empty text.
        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userInput = InputEditTextMsg.getText().toString();
                Commandfiltering(userInput);
            }
        });

    }


    /**
     * Shows the soft keyboard.
     */
    private void showSoftInput() {
        // Focusability is restored first because the insets listener may have removed it. Showing
        // the keyboard is posted, so it runs after the focus request has taken effect.
        InputEditTextMsg.setFocusable(true);
        InputEditTextMsg.setFocusableInTouchMode(true);
        InputEditTextMsg.requestFocus();
        InputEditTextMsg.post(new Runnable() {
            @Override
            public void run() {
                mInputManager.showSoftInput(InputEditTextMsg, 0);
            }
        });
    }

    /**
     * Hides the soft keyboard.
     */
    private void hideSoftInput() {
        // Hides the keyboard through whichever view holds focus. With no focused view, nothing
        // happens.
        if (getCurrentFocus() != null) {
            mInputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }


    /**
     * On API 21 and later, content is laid out behind a transparent status bar, with dark status
     * bar icons only for skin 0. For any other skin, option stays 0. API 19–20 use the translucent
     * status flag instead, and older releases are left unchanged.
     */
    private void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= 21) {
                View decorView = activity.getWindow().getDecorView();
                int option = 0;
                if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                    // light skin: dark status bar icons
                    option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                    option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

                }
                decorView.setSystemUiVisibility(option);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= 19) {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= bits;
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * Last drawer shown from the history button. onNewIntent closes it when a chat is chosen.
     */
    public BasePopupView xpop;

    /**
     * An intent with chat_id and chat_name switches the screen to that chat. It closes the drawer,
     * sets the title and SessionID, then loads the history. A non-empty history replaces both the
     * adapter data and messages, so new answers append after the loaded ones. An empty history
     * leaves the current list as it is.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (xpop != null) {
            xpop.dismiss();

        }
        String Patrickchatid = intent.getStringExtra("chat_id");
        String Patrickchatname = intent.getStringExtra("chat_name");
        contact_number.setText(Patrickchatname);
        SessionID = Patrickchatid;
        String Patrickid = "YOUR_APPLICATION_ID";
        AihttpInterface.messageparticulars(Patrickid, Patrickchatid, new AiListener.Sessioncreationparticularslistens() {
            @Override
            public void success(List<ChatMessage> messages) {
                if (messages.size() > 0) {
                    if (adapter != null) {
                        linear_ai_hint.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        adapter.setData(messages);
                        IatActivity.this.messages.clear();
                        IatActivity.this.messages.addAll(messages);

                    }
                }

            }

            @Override
            public void error() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(mContext, "\u6570\u636e\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458!", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void fault() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(mContext, "\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });


    }

    /**
     * Setup order matters. The detector is created and initialized, the synthesizer is created and
     * configured, and mContext and gInst are set before initLayout and doInit. Both of those use
     * mContext for views and toasts. isRun is set last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_ai_message);
        fullScreen(this);


        getWindow().getDecorView().setFocusableInTouchMode(true);
        getWindow().getDecorView().requestFocus();

        // voice capture and silence detection
        recorder = new VoiceRecorder(this);
        slientChk = new VadUtils();

        slientChk.create();

        slientChk.init();

        Log.d("20230924", "init status" + slientChk.init());

        int ret = slientChk.setMode(0);

        mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
        Log.d("20230924", "set mode status" + ret);

        // Must follow createSynthesizer, because setTTSParam writes straight into mTts.
        setTTSParam();

        mContext = this;
        gInst = this;


        initLayout();

        doInit();

        isRun = true;

    }


    /**
     * Creates a new chat and stores its id in SessionID. If creation fails or the server can't be
     * reached, a toast is shown and handler message 1 is posted with a 1000 ms delay, which
     * finishes the screen.
     */
    private void CurrentRecording() {
        String Patrickid = "YOUR_APPLICATION_ID";
        AihttpInterface.addmessage(Patrickid, new AiListener.Sessioncreationlistens() {
            @Override
            public void success(String chatId) {
                SessionID = chatId;
            }

            @Override
            public void error() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(mContext, "\u4f1a\u8bdd\u521b\u5efa\u5931\u8d25\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458!", Toast.LENGTH_SHORT).show();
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
                        Toast.makeText(mContext, "\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458!", Toast.LENGTH_SHORT).show();
                    }

                });

                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessageDelayed(msg, 1000);

            }

        });
    }


    /**
     * Lets other components call UpdateUI or DeUpdateUI on the open screen. It returns null before
     * onCreate or after onDestroy.
     */
    public static IatActivity getInstance() {
        return gInst;
    }

    /**
     * Clears the page when the shown chat was deleted.
     *
     * @param chatId
     */
    public void DeUpdateUI(String chatId) {

        // Acts only when the deleted chat is the one shown. The list, messages and title are
        // reset, and SessionID is emptied so the next question creates a new chat.
        if (SessionID.equals(chatId)) {
            if (adapter != null) {
                adapter.removeAll();
                messages.clear();
                linear_ai_hint.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                contact_number.setText("\u65b0\u4f1a\u8bdd");
                SessionID = "";
            }
        }
    }


    /**
     * Updates the title when the shown chat was renamed.
     *
     * @param chatId
     * @param chatname
     */
    public void UpdateUI(String chatId, String chatname) {

        // A rename of another chat is ignored. Only the chat currently shown gets its title
        // changed.
        if (SessionID.equals(chatId)) {
            contact_number.setText(chatname);
        }
    }


    /**
     * Builds the offline voice resource string: the path for the shared xtts/common.jet asset and
     * the path for the voice asset named by voicerXtts, joined by ";". Both are generated as
     * asset-type resource paths.
     */
    private String getTTSResourcePath() {
        StringBuffer tempBuffer = new StringBuffer();
        String type = "xtts";
        tempBuffer.append(ResourceUtil.generateResourcePath(this, ResourceUtil.RESOURCE_TYPE.assets,
                type + "/common.jet"));
        tempBuffer.append(";");
        tempBuffer.append(ResourceUtil.generateResourcePath(this, ResourceUtil.RESOURCE_TYPE.assets,
                type + "/" + voicerXtts + ".jet"));
        return tempBuffer.toString();
    }

    /**
     * Clears every earlier parameter by setting PARAMS to null, then selects the offline
     * "purextts" engine with the resources from getTTSResourcePath. Speed, pitch and volume are
     * each set to 50. Stream type 3 is the platform music stream value, and the synthesizer is
     * asked to take audio focus.
     */
    private void setTTSParam() {
        mTts.setParameter(SpeechConstant.PARAMS, null);
        mTts.setParameter(SpeechConstant.ENGINE_TYPE, "purextts");
        mTts.setParameter(ResourceUtil.TTS_RES_PATH, getTTSResourcePath());
        mTts.setParameter(SpeechConstant.VOICE_NAME, voicerXtts);
        mTts.setParameter(SpeechConstant.SPEED, "50");
        mTts.setParameter(SpeechConstant.PITCH, "50");
        mTts.setParameter(SpeechConstant.VOLUME, "50");
        mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
        mTts.setParameter(SpeechConstant.REQUEST_AUDIO_FOCUS, "true");
    }


    /**
     * Teardown order matters. The answer stream is cancelled first, so no later event posts into a
     * dying screen. Then the setting is saved as false, the speech queue is cleared, capture and
     * the recognizer are stopped and released, the static handle and VAD are dropped, and speech
     * is stopped before the synthesizer is destroyed.
     */
    @Override
    public void onDestroy() {
        if (eventSource != null) {
            eventSource.cancel();
            eventSource = null;
        }
        AutoLoginService.getDefault().saveProcessofthinking(false);
        chunkList.clear();
        stop();
        nui_instance.release();
        release();

        if (gInst != null) {
            gInst = null;
        }

        SessionID = "";
        isRun = false;
        if (slientChk != null) {
            slientChk.free();
            slientChk = null;
        }

        if (null != mTts) {
            mTts.stopSpeaking();
            mTts.destroy();
        }

        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }





    /**
     * Provides the frames for voice activity detection in onAudio. It is separate from
     * mAudioRecorder, which feeds the recognizer.
     */
    private VoiceRecorder recorder;


    /**
     * Recognizer audio source. startDialog creates it when null. onNuiAudioStateChanged starts,
     * stops and releases it, and onNuiNeedAudioData reads from it.
     */
    private AudioRecord mAudioRecorder = null;
    private static final int SAMPLE_RATE = 16000;
    private AudioManager audioManagers;
    private static final int MSG_AUDIO_PREPARED = 0x110;
    private static final int MSG_VOICE_CHANGE = 0x111;
    private static final int MSG_DIALOG_DISMISS = 0x112;


    private static final int MSG_STATE_ANIMTION = 0x113;
    private static final int MSG_STOP_ANIMTION = 0x114;

    /**
     * Built without a Looper, so it binds to the thread that constructs the activity, which is the
     * main thread. It moves recorder and recognizer events onto the UI: prepared sets isRecording
     * and opens the dialog, a voice change passes a float level, and the other codes close the
     * dialog or start and stop the animation.
     */
    private Handler handlers = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_AUDIO_PREPARED:
                    isRecording = true;
                    audioManagers.showRecordingDialog();
                    break;
                case MSG_VOICE_CHANGE:
                    audioManagers.setLeavel((float) msg.obj);
                    break;
                case MSG_DIALOG_DISMISS:
                    audioManagers.diMissDialog();
                    break;
                case MSG_STATE_ANIMTION:
                    changeState(STATE_ANIMTION);
                    break;
                case MSG_STOP_ANIMTION:
                    changeState(STOP_ANIMTION);
                    break;
            }
        }

        ;
    };

    /**
     * 640 bytes. At 16 kHz mono 16-bit, audio takes 32 bytes per millisecond, so this is 20 ms.
     * startDialog sizes the AudioRecord buffer at four times this, 2560 bytes, or 80 ms.
     */
    private static final int WAVE_FRAM_SIZE = 20 * 32;


    /**
     * MSG_AUDIO_PREPARED is posted before capture starts, so isRecording and the dialog are set up
     * on the UI thread. The 8000 passed here is also the rate onAudio gives the detector, so the
     * two values must change together.
     */
    public void startRecording() {
        Log.d(TAG, "startRecording");
        handlers.sendEmptyMessage(MSG_AUDIO_PREPARED);

        recorder.start(8000, 80);

    }

    private void stopRecording() {
        Log.d(TAG, "stopRecording");
        recorder.stop();
    }


    /**
     * Button states for changeState. The last two only start or stop the recognizer animation and
     * do not change the button text.
     */
    public static final int STATE_NORMAL = 1;
    public static final int STATE_RECORDING = 2;
    public static final int STATE_WANT_TO_CANCEL = 3;
    public static final int STATE_ANIMTION = 4;
    public static final int STOP_ANIMTION = 5;
    /**
     * Starts at STATE_NORMAL. changeState compares against it, so a repeated state does nothing.
     */
    private int mCurrentState = STATE_NORMAL;
    private boolean isRecording;

    /**
     * Called for each VoiceRecorder frame. A detector result of 1 runs startTimedTask, which stops
     * this recorder and starts a recognizer dialog. Any exception is logged and swallowed, so one
     * bad frame does not escape the recorder callback.
     */
    @Override
    public void onAudio(short[] buffer, int size) {
        try {
            int isDetect = slientChk.process(8000, buffer, size);
            Log.d(TAG, "isDetect" + isDetect);
            // 1 means silence was detected: restart recognition
            if (1 == isDetect) {
                startTimedTask();
            }
        } catch (Exception e) {
            Log.d(TAG, "e" + e.toString());

        }
    }

    /**
     * Task id from the header of the EVENT_TRANSCRIBER_STARTED response.
     */
    private String curTaskId = "";

    /**
     * Builds the recognizer init JSON. It takes a ticket from Auth using the client-side method,
     * which is the value assigned second. A ticket without "token" only shows a toast and init
     * goes on. The device id, server url, wav saving, debug path and service mode are then added.
     * On JSONException the empty string is returned.
     */
    private String genInitParams(String asrPath, String debugPath) {
        String str = "";
        try {
            Auth.GetTicketMethod method = Auth.GetTicketMethod.GET_TOKEN_FROM_SERVER_FOR_ONLINE_FEATURES;
            Auth.setAppKey("default");
            Auth.setToken("default");
            Auth.setStsToken("");

            method = Auth.GetTicketMethod.GET_TOKEN_IN_CLIENT_FOR_ONLINE_FEATURES;
            Log.i(TAG, "Use method:" + method);
            JSONObject info = Auth.getTicket(method);
            if (!info.containsKey("token")) {
                Log.e(TAG, "Cannot get token !!!");
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(mContext, "\u672a\u83b7\u5f97\u6709\u6548\u4e34\u65f6\u51ed\u8bc1\uff01", Toast.LENGTH_LONG).show();
                    }
                });

            }
            info.put("device_id", "empty_device_id");
            info.put("url", "ws://203.0.113.10:10022/spmi/SpeechSynthesis/v1");

            info.put("save_wav", "true");

            info.put("debug_path",  debugPath);

            // 1: local asr + online nlp
            info.put("service_mode", "1");

            str = info.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the length is logged, so the ticket contents are not written to the log.
        Log.i(TAG, "InsideUserContext length:" + str.length());
        return str;
    }

    private static final int CHUNK_SIZE = 30;
    /**
     * Margin in pixels around the record button. wantToCancel treats a finger within this margin
     * as still on the button.
     */
    private static final int DEFAULT_SPACE = 50;

    /**
     * Stream for the question being answered. Each new question cancels and replaces it. Every
     * stream callback compares its own source with this field, so output from a replaced stream is
     * dropped.
     */
    private EventSource eventSource;

    /**
     * Message 1 closes the page, 3 places a call, 5 speaks the next queued chunk.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;

            // Message 1 comes from CurrentRecording's failure paths, after the one-second delay.
            if (msg.what == 1) {
                finish();
            }
            // Message 3 places a call through the SIP engine to the string carried in msg.obj.
            // Failures are only logged.
            if (msg.what == 3) {
                try {
                    String result = (String) msg.obj;
                    Log.d("20240915", "msg.what == 2e.toString()" + result);
                    Receiver.engine(SipUAApp.mContext).call(result, true, true);


                } catch (Exception e) {
                    Log.d("20240915", "msg.what == 2e.toString()" + e.toString());
                }


            }

            // Message 5 speaks chunkList[speechvalue]. onCompleted advances the index and posts 5
            // again, so chunks play in order. For example, with two chunks and index 0, chunk 0
            // plays, then chunk 1, then the index reaches 2 and playback waits. splitBuffer posts
            // 5 again when chunk 2 is added.
            if (msg.what == 5) {


                if (chunkList.size() > 0) {
                    if (speechvalue < chunkList.size()) {
                        Log.d("20240915", "\u64ad\u653espeechvalue\uff1a" + speechvalue);
                        mTts.startSpeaking(chunkList.get(speechvalue), new SynthesizerListener() {

                            @Override
                            public void onSpeakBegin() {
                                Log.d("20240913", "\u5f00\u59cb\u64ad\u653e\uff1a" + System.currentTimeMillis());
                                // SpeakPaused follows the synthesizer's begin, pause and resume
                                // callbacks.
                                SpeakPaused = false;
                            }

                            @Override
                            public void onSpeakPaused() {

                                SpeakPaused = true;

                                Log.d("20240913", "\u6682\u505c\u64ad\u653e\uff1a" + System.currentTimeMillis());

                            }

                            @Override
                            public void onSpeakResumed() {
                                Log.d("20240913", "\u7ee7\u7eed\u64ad\u653e\uff1a" + System.currentTimeMillis());
                                SpeakPaused = false;
                            }

                            @Override
                            public void onBufferProgress(int percent, int beginPos, int endPos,
                                                         String info) {

                            }

                            @Override
                            public void onSpeakProgress(int percent, int beginPos, int endPos) {

                            }

                            @Override
                            public void onCompleted(SpeechError error) {
                                // Only a clean finish advances the queue. An error shows its text
                                // and playback stops at that chunk until a later message 5
                                // arrives.
                                if (error == null) {


                                    speechvalue = speechvalue + 1;
                                    Log.d("20240915", "\u64ad\u653espeechvalue222222\uff1a" + speechvalue);

                                    Message message = handler.obtainMessage();
                                    message.what = 5;
                                    handler.sendMessage(message);

                                } else if (error != null) {
                                    showTip(error.getPlainDescription(true));
                                }
                            }

                            @Override
                            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

                            }

                        });
                    } else {
                        int size = speechvalue;
                        size = size + chunkList.size();
                    }
                }


            }

        }
    };
    /**
     * Values "0" or "1", sent as s_type, deep_think and answer_mode in the request's form_data
     * JSON.
     */
    private String stype = "0";
    private String deepthink = "0";
    private String answermode = "0";

    /**
     * Conversation shown in the list. Each change builds a new list, hands it to the adapter and
     * then assigns it here, so the last element is always the message being extended.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    /**
     * Speech queue. speechvalue is the index of the next chunk to speak. StartConversation clears
     * both, and so does onDestroy.
     */
    List<String> chunkList = new ArrayList<>();




    private ChatAdapter adapter;

    /**
     * Streams an answer for one question. The speech queue reset is posted to the UI thread.
     * Current speech is stopped, and a form with the application id, chat id, message and option
     * JSON is posted with an event-stream Accept header and the login token. Any earlier stream is
     * cancelled before the new one opens.
     */
    private void StartConversation(String chatId, String message) {
        // Cleared so the first non-empty content of this answer posts handler message 0 exactly
        // once.
        isBack = false;
        runOnUiThread(() -> {
            chunkList.clear();
            Content.setLength(0);
            speechvalue = 0;
        });
        mTts.stopSpeaking();

        Log.i("20231225", "StartConversation\uff1a ");

        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        Log.i("20231225", "deep_think\uff1a " + deepthink);
        Log.i("20231225", "answer_mode\uff1a " + answermode);
        String jsonData = "";
        // If building the JSON fails, form_data is sent as an empty string.
        try {
            org.json.JSONObject jsonobject = new org.json.JSONObject();
            jsonobject.put("s_type", stype);
            jsonobject.put("deep_think", deepthink);
            jsonobject.put("answer_mode", answermode);
            jsonData = jsonobject.toString();
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }


        String Patrickid = "YOUR_APPLICATION_ID";


        FormBody requestBody = new FormBody.Builder()
                .add("application_id", Patrickid)
                .add("chat_id", chatId)
                .add("message", message)
                .add("form_data", jsonData)
                .build();
        Request request =
                new Request.Builder()
                        .url(AihttpInterface.getChatServer("http://203.0.113.20:8114/") + "api/message/chat")
                        .post(requestBody)
                        .addHeader("Accept", "text/event-stream") // answer is streamed as server-sent events
                        .addHeader("token", AutoLoginService.getDefault().getTokenMode())
                        .build();

        if (eventSource != null) {
            eventSource.cancel();
        }
        // Each event's data is read as one JSON object. A string reasoning_content goes into the
        // answer's reasoning part and a string content into its text, and all other fields are
        // skipped. For example, {"content":"Hi","id":7} appends "Hi". Data that is not an object,
        // or has a non-string value in those fields, throws and that event is logged and dropped.
        eventSource = EventSources.createFactory(client).newEventSource(request, new EventSourceListener() {

            public void onEvent(EventSource eventSource, String id, String type, String data) {
                Log.d("20231225", "Received: " + data);
                try {

                    JsonReader reader = new JsonReader(new StringReader(data));
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String name = reader.nextName();
                        if ("reasoning_content".equals(name)) {
                            String realArgs = reader.nextString();
                            if (!TextUtils.isEmpty(realArgs)) {
                                Log.d("20240916", "reasoning_content: " + realArgs);
                                runOnUiThread(() -> {
                                    // This eventSource is the callback parameter and shadows the
                                    // field. The check renders output only while this stream is
                                    // still the current one.
                                    if (eventSource != IatActivity.this.eventSource) {
                                        return;
                                    }
                                    renderMarkdownr(realArgs);
                                });

                            }
                        } else if ("content".equals(name)) {
                            String realArgs = reader.nextString();
                            if (!TextUtils.isEmpty(realArgs)) {


                                if (!isBack) {
                                    isBack = true;
                                    Message msg = handler.obtainMessage();
                                    msg.what = 0;
                                    handler.sendMessage(msg);


                                }
                                Log.d("20231225", "content: " + realArgs);

                                runOnUiThread(() -> {
                                    if (eventSource != IatActivity.this.eventSource) {
                                        return;
                                    }
                                    // Every content piece is buffered in Content, but splitBuffer
                                    // runs only while speech is on. If speech is off while text
                                    // arrives, the buffered text is queued at the next piece after
                                    // speech is turned back on.
                                    Content.append(realArgs);
                                    if (isPlay) {
                                        splitBuffer();
                                    }
                                    renderMarkdown(realArgs);
                                });

                            }
                        } else {
                            reader.skipValue();
                        }

                    }
                    reader.endObject();
                } catch (Exception e) {
                    Log.e("20231225", "\u89e3\u6790\u5931\u8d25", e);
                }

            }

            // On a failure of the current stream, if the last entry is an answer with no content
            // and no reasoning (the placeholder from Commandfiltering), it is removed before the
            // error tip. An answer that already received text stays.
            public void onFailure(@NotNull EventSource eventSource, @Nullable Throwable t, @Nullable Response response) {
                super.onFailure(eventSource, t, response);
                Log.d("20231225", "onFailure: ");
                runOnUiThread(() -> {
                    if (eventSource != IatActivity.this.eventSource) {
                        return;
                    }
                    if (!messages.isEmpty()) {
                        ChatMessage last = messages.get(messages.size() - 1);
                        if (!last.isQuestion() && TextUtils.isEmpty(last.getContent()) && TextUtils.isEmpty(last.getReasoningcontent())) {
                            List<ChatMessage> newMessages = new ArrayList<>(messages);
                            newMessages.remove(newMessages.size() - 1);
                            adapter.updateMessages(newMessages, false);
                            messages = newMessages;
                        }
                    }
                    showTip("\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458!");
                });
            }

            public void onClosed(@NotNull EventSource eventSource) {
                super.onClosed(eventSource);
                Log.d("20231225", "onClosed: ");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                    }
                });
            }

            public void onOpen(@NotNull EventSource eventSource, @NotNull Response response) {
                super.onOpen(eventSource, response);
                Log.d("20231225", "onOpen: ");
            }
        });


    }

    private boolean SpeakPaused = false;

    /**
     * Pauses speech.
     */
    public void stopPlaying() {
        if (mTts != null) {
            if (mTts.isSpeaking() == true) {
                mTts.pauseSpeaking();
                Log.d("20240915", "\u505c\u6b62\u64ad\u653e");
            }
        }

    }

    private int speechvalue = 0;

    /**
     * Resumes speech.
     */
    public void startPlaying() {

        if (mTts != null) {
            Log.d("20240915", "\u7ee7\u7eed\u64ad\u653e");
            mTts.resumeSpeaking();
            runOnUiThread(() -> {
                stop();
            });
        }

    }

    private boolean isScrolling = false;
    private boolean isAudio = false;

    private boolean isKeep = true;
    /**
     * Speech starts on, so answer text is queued and spoken from the first piece.
     */
    private boolean isPlay = true;

    /**
     * Appends a streamed text piece to the last answer, with the thinking flag false.
     */
    private void renderMarkdown(String result) {
        appendAnswer(result, false, "", false);
    }


    /**
     * Appends a reasoning piece to the last answer's reasoning part, with the thinking flag true
     * so the adapter can show it as thinking.
     */
    private void renderMarkdownr(String result) {
        appendAnswer("", true, result, false);
    }


    /**
     * Adds the question with a random UUID id and the question flag set. An answer piece that
     * follows then starts a new answer, because the last entry is a question.
     */
    private void addQuestion(String question) {
        List<ChatMessage> newMessages = new ArrayList<>(messages);

        newMessages.add(new ChatMessage(
                UUID.randomUUID().toString(),
                question,
                "",
                true,
                false,
                false
        ));

        adapter.updateMessages(newMessages, false);
        messages = newMessages;
        Log.d("20240916", "addQuestion messages" + messages.size());
        scrollToBottom();
    }

    /**
     * Starts a new answer when the list is empty or ends with a question. Otherwise it rebuilds
     * the last answer with both strings concatenated, keeping its id. For example, content "Hel"
     * plus "lo" becomes "Hello" with reasoning unchanged, since "" is appended. The thinking and
     * last-message flags are overwritten on each call, so the placeholder's true last-message flag
     * is cleared by the first streamed piece.
     */
    private void appendAnswer(String newContent, boolean isThinking, String newreasoningcontent, boolean isLastMessage) {

        if (messages.isEmpty() || messages.get(messages.size() - 1).isQuestion()) {
            // no answer yet after the last question: start a new one
            List<ChatMessage> newMessages = new ArrayList<>(messages);
            newMessages.add(new ChatMessage(
                    UUID.randomUUID().toString(),
                    newContent,
                    newreasoningcontent,
                    false,
                    isThinking,
                    isLastMessage
            ));
            adapter.updateMessages(newMessages, isThinking);
            messages = newMessages;
        } else {
            // append to the last answer
            ChatMessage lastMessage = messages.get(messages.size() - 1);
            List<ChatMessage> newMessages = new ArrayList<>(messages);
            newMessages.set(newMessages.size() - 1, new ChatMessage(
                    lastMessage.getId(),
                    lastMessage.getContent() + newContent,
                    lastMessage.getReasoningcontent() + newreasoningcontent,
                    false,
                    isThinking,
                    isLastMessage
            ));

            adapter.updateMessages(newMessages, isThinking);
            messages = newMessages;

            Log.d("20240916", "reflect-------------------------" + isThinking);
        }


        scrollToBottom();
    }


    private StaggeredGridLayoutManager layoutManager;

    /**
     * Scrolls to the adapter's last item through the list's own layout manager, using
     * BottomSmoothScroller so the item ends flush with the bottom.
     */
    private void scrollToBottom() {
        BottomSmoothScroller scroller = new BottomSmoothScroller(SipUAApp.mContext);
        scroller.setTargetPosition(listView.getAdapter().getItemCount() - 1);
        layoutManager.startSmoothScroll(scroller);
    }

    /**
     * Smooth scroller that always uses SNAP_TO_END, whatever preference is passed. The target
     * lines up with the bottom edge even when it is taller than the screen.
     */
    class BottomSmoothScroller extends LinearSmoothScroller {
        public BottomSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDyToMakeVisible(View view, int snapPreference) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            // A layout that can't scroll vertically needs no vertical movement, so 0 is returned.
            if (!layoutManager.canScrollVertically()) {
                return 0;
            }
            final int dy = super.calculateDyToMakeVisible(view, SNAP_TO_END);
            return dy;
        }
    }


    /**
     * Answer text that has arrived but is not yet in the speech queue. It is emptied at the start
     * of each conversation.
     */
    StringBuilder Content = new StringBuilder();
    boolean isBack = false;

    // once the buffered answer holds punctuation, move it to the speech queue
    private void splitBuffer() {

        // When the buffer contains any of the five characters in the condition, its whole contents
        // become one chunk and the buffer is emptied, which ends the loop. A chunk therefore ends
        // where the latest piece ended, not at the matched character.
        while (Content.toString().contains("\u3002") || Content.toString().contains("\uff01") || Content.toString().contains("\uff1f") || Content.toString().contains("\uff0c") || Content.toString().contains("\uff1a")) {
            chunkList.add(Content.substring(0, Content.length()));
            Content.delete(0, Content.length());

            Log.d("20240915", "chunkList\uff1a" + chunkList.size());
            // Message 5 is posted only when the new chunk is the one the player is waiting for.
            // For example, with speechvalue 3 and the size now 4, playback starts. With
            // speechvalue 1, the onCompleted chain reaches the new chunk on its own.
            if (speechvalue == chunkList.size() - 1) {

                Log.d("20240915", "\u64ad\u653espeechvalue11111\uff1a" + speechvalue);
                Message message = handler.obtainMessage();
                message.what = 5;
                handler.sendMessage(message);
            }

        }

    }


    /**
     * Set true at a recognizer sentence end and false at each partial result.
     * UniqueTagBuilder.addTag reads it to decide whether the next partial starts a new sentence.
     */
    private boolean isOne = false;

    /**
     * Ignores empty input. Both callers are on the UI thread, where runOnUiThread runs at once, so
     * the question and the empty answer placeholder are in the list before the request starts. If
     * there is no chat yet, one is created and the conversation starts from the creation callback.
     * Creation failure only shows a toast.
     */
    private void Commandfiltering(String userinput) {
        final String userInput = userinput;

        if (userInput.length() > 0) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    linear_ai_hint.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    hideSoftInput();
                    InputEditTextMsg.setText("");
                    if (adapter != null) {
                        addQuestion(userInput);
                    }

                    if (adapter != null) {
                        appendAnswer("", false, "", true);
                    }
                }
            });


            if (TextUtils.isEmpty(SessionID)) {
                String Patrickid = "YOUR_APPLICATION_ID";
                AihttpInterface.addmessage(Patrickid, new AiListener.Sessioncreationlistens() {
                    @Override
                    public void success(String chatId) {
                        SessionID = chatId;
                        StartConversation(SessionID, userInput);
                    }

                    @Override
                    public void error() {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(mContext, "\u4f1a\u8bdd\u521b\u5efa\u5931\u8d25\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void fault() {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(mContext, "\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                });

            } else {
                StartConversation(SessionID, userInput);
            }


        }
    }


    /**
     * Recognizer events arrive here from the engine. UI work goes through handlers or showTip.
     * Partial results feed mIatResultstxt, a sentence end marks the sentence done and stops the
     * animation, and a sentence start starts the animation. Errors show the code's message.
     */
    @Override
    public void onNuiEventCallback(Constants.NuiEvent event,
                                   final int resultCode,
                                   final int arg2, KwsResult kwsResult,
                                   AsrResult asrResult) {
        Log.i(TAG, "event=" + event + " resultCode=" + resultCode);

        if (event == Constants.NuiEvent.EVENT_TRANSCRIBER_STARTED) {
            Log.i(TAG, "EVENT_TRANSCRIBER_STARTED");
            JSONObject response = JSON.parseObject(asrResult.allResponse);
            curTaskId = response.getJSONObject("header").getString("task_id");
        } else if (event == Constants.NuiEvent.EVENT_TRANSCRIBER_COMPLETE) {
            Log.i(TAG, "EVENT_TRANSCRIBER_COMPLETE" + asrResult.allResponse);
        } else if (event == Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT) {
            JSONObject response = JSON.parseObject(asrResult.allResponse);
            String result = response.getJSONObject("payload").getString("result");
            // Partial results are trimmed before storage. Clearing isOne afterwards means the
            // following partials of the same sentence replace this one instead of accumulating.
            mIatResultstxt.addTag(result.trim());
            isOne = false;
            Log.i(TAG, "EVENT_ASR_PARTIAL_RESULT\u8bc6\u522b\u4e2d\u95f4\u7ed3\u679c-------" + result);
        } else if (event == Constants.NuiEvent.EVENT_SENTENCE_END) {
            JSONObject response = JSON.parseObject(asrResult.allResponse);
            String result = response.getJSONObject("payload").getString("result");

            handlers.sendEmptyMessage(MSG_STOP_ANIMTION);
            isOne = true;
            Log.d(TAG, "EVENT_SENTENCE_END \u7ed3\u675f------------");
        } else if (event == Constants.NuiEvent.EVENT_VAD_START) {
            Log.i(TAG, "EVENT_VAD_START");
        } else if (event == Constants.NuiEvent.EVENT_VAD_END) {
            Log.i(TAG, "EVENT_VAD_END");
        } else if (event == Constants.NuiEvent.EVENT_SENTENCE_START) {
            Log.i(TAG, "EVENT_SENTENCE_START");
            handlers.sendEmptyMessage(MSG_STATE_ANIMTION);
        } else if (event == Constants.NuiEvent.EVENT_ASR_ERROR) {
            Log.i(TAG, "EVENT_ASR_ERROR" + asrResult.asrResult);
            showTip(Utils.getMsgWithErrorCode(resultCode, "start"));
        } else if (event == Constants.NuiEvent.EVENT_MIC_ERROR) {
            showTip(Utils.getMsgWithErrorCode(resultCode, "start"));
        } else if (event == Constants.NuiEvent.EVENT_DIALOG_EX) {
            Log.i(TAG, "dialog extra message = " + asrResult.asrResult);
        }

    }

    /**
     * The recognizer drives the AudioRecord lifecycle: open starts it, pause stops it, and close
     * releases it, nulls the field and closes the dialog. Because of that nulling, the next
     * startDialog builds a fresh recorder.
     */
    @Override
    public void onNuiAudioStateChanged(Constants.AudioState state) {
        Log.i(TAG, "onNuiAudioStateChanged");
        if (state == Constants.AudioState.STATE_OPEN) {
            Log.i(TAG, "audio recorder start");

            if (mAudioRecorder != null) {
                mAudioRecorder.startRecording();
            }

            Log.i(TAG, "audio recorder start done");
        } else if (state == Constants.AudioState.STATE_CLOSE) {
            Log.i(TAG, "audio recorder close");

            if (mAudioRecorder != null) {
                mAudioRecorder.release();
                mAudioRecorder = null;
                handlers.sendEmptyMessage(MSG_DIALOG_DISMISS);
            }
        } else if (state == Constants.AudioState.STATE_PAUSE) {
            Log.i(TAG, "audio recorder pause");

            if (mAudioRecorder != null) {
                mAudioRecorder.stop();
            }
        }
    }

    @Override
    public void onNuiAudioRMSChanged(float vol) {
    }

    @Override
    public void onNuiVprEventCallback(Constants.NuiVprEvent event) {
        Log.i(TAG, "onNuiVprEventCallback event " + event);
    }

    /**
     * Collects recognized text: a partial result replaces the current sentence,
     * a finished sentence is kept before the next one.
     */
    public class UniqueTagBuilder {
        /**
         * Ordered set. addTag and clear empty it, and build does not read it.
         */
        private Set<String> tags = new LinkedHashSet<>();
        private StringBuilder sb = new StringBuilder();
        StringBuilder txt = new StringBuilder();

        /**
         * Merges recognizer results. For example, partial "hel" then "hello" leaves sb as "hello".
         * After the sentence end, partial "wor" moves "hello" into txt and sb becomes "wor", so
         * build gives "hellowor". With no sentence end in between, each partial replaces the
         * previous one.
         */
        public void addTag(String tag) {
            if (isOne) {
                txt.append(sb.toString());
                sb.setLength(0);
            } else {
                sb.setLength(0);
                tags.clear();
            }
            sb.append(tag);
        }

        public String build() {
            return txt.toString() + sb.toString();
        }

        /**
         * Empties all three buffers. startTimedTask calls it before each new dialog, so text from
         * an earlier dialog is not sent again.
         */
        public void clear() {
            tags.clear();
            sb.setLength(0);
            txt.setLength(0);
        }
    }


    UniqueTagBuilder mIatResultstxt = new UniqueTagBuilder();

    /**
     * Recognizer parameters. Intermediate results are on, which gives the partial events, and
     * punctuation prediction is off. The 16000 sample rate matches SAMPLE_RATE and the AudioRecord
     * in startDialog. The remaining values are the format, the sentence silence limit and the
     * service type. On JSONException the empty string is returned.
     */
    private String genParams() {
        String params = "";
        try {
            JSONObject nls_config = new JSONObject();
            nls_config.put("enable_intermediate_result", true);
            nls_config.put("enable_punctuation_prediction", false);
            nls_config.put("sample_rate", 16000);
            nls_config.put("sr_format", "pcm");
            nls_config.put("max_sentence_silence", 200);
            JSONObject object = new JSONObject();
            object.put("nls_config", nls_config);
            object.put("service_type", 4);
            params = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Creates a per-run debug folder under the external cache, named with the current time. It
     * then initializes the recognizer with genInitParams. Only result 0 sets mInit, which gates
     * cancelDialog in stop. Any other code shows its message.
     */
    private void doInit() {
        mDebugPath = getExternalCacheDir().getAbsolutePath() + "/debug_" + System.currentTimeMillis();
        Utils.createDir(mDebugPath);

        String asset_path = "";

        String str = genInitParams(asset_path, mDebugPath);
        int ret = nui_instance.initialize(this, str, Constants.LogLevel.LOG_LEVEL_VERBOSE, true);
        Log.i(TAG, "result = " + ret);
        if (ret == 0) {
            mInit = true;
        } else {
            String error_message = Utils.getMsgWithErrorCode(ret, "init");
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mContext, error_message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Requires the RECORD_AUDIO permission. It reuses or creates a 16 kHz mono 16-bit AudioRecord
     * with a 2560-byte buffer, applies genParams, and starts a TYPE_P2T dialog. The boolean
     * reflects only the permission check; the start result is just logged.
     */
    private boolean startDialog() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            if (mAudioRecorder == null) {
                mAudioRecorder = new AudioRecord(
                        MediaRecorder.AudioSource.DEFAULT, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        WAVE_FRAM_SIZE * 4);
                Log.d(TAG, "AudioRecorder new ...");
            } else {
                Log.w(TAG, "AudioRecord has been new ...");
            }

            String params = genParams();
            Log.i(TAG, "nui set params " + params);
            nui_instance.setParams(params);
            int ret = nui_instance.startDialog(Constants.VadMode.TYPE_P2T, genDialogParams());
            Log.i(TAG, "start done with " + ret);
            return true;
        } else {
            Log.e(TAG, "donnot get RECORD_AUDIO permission!");
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mContext,
                            "\u672a\u83b7\u5f97\u5f55\u97f3\u6743\u9650\uff0c\u65e0\u6cd5\u6b63\u5e38\u8fd0\u884c\u3002\u8bf7\u901a\u8fc7\u8bbe\u7f6e\u754c\u9762\u91cd\u65b0\u5f00\u542f\u6743\u9650\u3002", Toast.LENGTH_LONG)
                            .show();
                }
            });
        }
        return false;
    }

    /**
     * The parameters to pass to Dialog
     *
     * @return
     */
    private String genDialogParams() {
        String params = "";
        try {
            JSONObject dialog_params = new JSONObject();

            // refreshes the token when it expires within 30 minutes
            dialog_params = Auth.refreshTokenIfNeed(dialog_params, 30*60);

            params = dialog_params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "dialog params length: " + params.length());

        return params;
    }

    /**
     * Set by the long press that starts capture. A touch release without it counts as a short tap
     * and only resets the button.
     */
    private boolean mReady;

    protected void start() {
        startDialog();
    }

    /**
     * Stops recording and cancels the dialog.
     */
    protected void stop() {
        // VoiceRecorder is stopped in every case. The recognizer dialog is cancelled only after a
        // successful init; otherwise a toast is shown. onDestroy, startPlaying and the touch
        // release all go through here.
        stopRecording();
        if (!checkNotInitToast()) return;

        Log.i(TAG, "cancel dialog " + (long) nui_instance.cancelDialog() + " end");
    }


    protected void cancel() {
    }

    /**
     * Called from onAudio when the detector fires. It stops the frame recorder, clears collected
     * text so the new dialog starts empty, and blocks the calling thread for 100 ms before
     * starting the recognizer dialog.
     */
    private void startTimedTask() {

        stopRecording();
        mIatResultstxt.clear();
        SystemClock.sleep(100);
        start();
    }

    /**
     * Audio pull from the recognizer. -1 means no usable recorder. Otherwise up to len bytes are
     * read into the engine's buffer, a level is posted to the handler for the dialog, and the read
     * count is returned as is.
     */
    @Override
    public int onNuiNeedAudioData(byte[] buffer, int len) {
        if (mAudioRecorder == null) {
            return -1;
        }
        if (mAudioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "audio recorder not init");
            return -1;
        }
        int read = mAudioRecorder.read(buffer, 0, len);

        float volume = calculateVolume(buffer);
        Message msg = handlers.obtainMessage();
        msg.obj = volume;
        msg.what = MSG_VOICE_CHANGE;
        handlers.sendMessage(msg);

        return read;
    }

    /**
     * Averages the absolute value of every byte, read as single bytes rather than 16-bit samples,
     * and divides by 128. For example, {64, -64, 0, 0} gives 128 / (4 × 128) = 0.25. Values stay
     * between 0 and 1, and an empty buffer gives NaN from 0/0.
     */
    private float calculateVolume(byte[] buffer) {
        float sum = 0;

        for (byte b : buffer) {
            sum += Math.abs(b);
        }

        return sum / (buffer.length * 128.0f);
    }

    /**
     * Returns true when the recognizer initialized. Otherwise it shows a toast and returns false.
     */
    private boolean checkNotInitToast() {
        if (!mInit) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mContext, "SDK\u672a\u6210\u529f\u521d\u59cb\u5316." , Toast.LENGTH_LONG).show();
                }
            });

            return false;
        }

        return true;
    }

    /**
     * Clears isRecording so MOVE events stop changing state, and returns the button to its normal
     * look and text.
     */
    private void reset() {
        isRecording = false;
        changeState(STATE_NORMAL);

    }

    /**
     * Does nothing when the state is unchanged, so repeated MOVE events don't call record or
     * wantCancel again. The animation states also replace mCurrentState, so moving back to
     * STATE_RECORDING after them calls record again.
     */
    private void changeState(int state) {
        if (mCurrentState != state) {
            mCurrentState = state;
            switch (state) {
                case STATE_NORMAL:
                    recordButton.setBackgroundResource(R.drawable.ltradio);
                    recordButton.setText(R.string.str_btn_normal);
                    break;
                case STATE_RECORDING:
                    recordButton.setBackgroundResource(R.drawable.ltradio);
                    recordButton.setText(R.string.str_btn_recording);
                    audioManagers.record();
                    break;
                case STATE_WANT_TO_CANCEL:
                    recordButton.setBackgroundResource(R.drawable.ltradio);
                    recordButton.setText(R.string.str_btn_cancel);
                    audioManagers.wantCancel();
                    break;
                case STATE_ANIMTION:
                    audioManagers.startAnimation();
                    break;
                case STOP_ANIMTION:
                    audioManagers.stopAnimation();
                    break;
            }
        }
    }

    /**
     * Touch coordinates are relative to the button. Cancel is wanted when the finger is more than
     * DEFAULT_SPACE (50 px) outside any edge. For example, with a 300 px wide button, x = 360 is
     * past 350 and counts as cancel, while x = 340 does not.
     */
    private boolean wantToCancel(int x, int y) {
        return x < -DEFAULT_SPACE || x > recordButton.getWidth() + DEFAULT_SPACE
                || y < -DEFAULT_SPACE || y > recordButton.getHeight() + DEFAULT_SPACE;
    }

    protected void release() {
    }
}
