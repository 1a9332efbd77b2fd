/*
 * Shows the screen for a video call that is ringing in or going out, and lets the user answer or
 * reject it by button, by hardware key, or through rejectCall and answerCall called from other
 * code. It closes itself when a close broadcast arrives or a reject completes. onCreate resolves
 * the call's parameters, quits early if the user agent is already in a call, wires the views and
 * buttons, registers the close receiver, starts the elapsed timer and may schedule an automatic
 * answer two seconds later. onResume picks the incoming or outgoing layout from the call state.
 * For an incoming call it starts a thread that cycles the three dot images until isRinging turns
 * false. The button paths share rejFlag so a reject starts only once until its worker thread
 * clears the flag. The static mContext holds the live instance for getInstance.
 */
package com.ralrebex.sipua.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.customgroup.CustomGroupUtil;
import com.ralrebex.power.MyPowerManager;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.CallManager;
import com.ralrebex.sipua.CallManager.CallParams;
import com.ralrebex.sipua.CallManager.CallState;
import com.ralrebex.sipua.CallManager.CallType;
import com.ralrebex.sipua.CallManager.OnRejectCallCompletedListener;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.phone.Call;
import com.ralrebex.sipua.phone.Phone;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3Log;
import com.ralrebex.video.VideoManagerService;
import com.ralrebex.window.MyWindowManager;

import java.net.DatagramSocket;

import org.dratevan.sip.call.ExtendedCall;
import org.dratevan.tools.InCallInfo;
import org.dratevan.tools.MyLog;

public class DemoCallScreen2 extends BaseActivity implements OnRejectCallCompletedListener {

    /**
     * Values of Message.what that buttonHandler dispatches on: rejectCall sends REJECT_CALL and
     * answerCall sends ANSWER_CALL.
     */
    private static final int ANSWER_CALL = 1;
    static final float PROXIMITY_THRESHOLD = 5.0F;
    private static final int REJECT_CALL = 0;
    private static final String TAG = "DemoCallScreen";
    /**
     * Set in onCreate and cleared at the end of onDestroy, so getInstance returns null once the
     * screen has been destroyed.
     */
    public static DemoCallScreen2 mContext;
    public static String mName;
    public static String mNumber;
    public static boolean pactive;
    /**
     * Set true in onStart only when the user agent is idle, and reset to false in every onStop.
     */
    public static boolean started;
    private VideoManagerService VMS;
    AutoConfigManager ac;
    private final String ACTION_CALL_END= "com.ralrebex.sipua.ui_callscreen_finish";
    Phone ccPhone;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    /**
     * Loop condition for the ringing-animation thread. onPause and the answer and reject paths set
     * it false, the latter only when ringA was found; onResume sets it back to true.
     */
    private boolean isRinging;
    private Handler handler;
    private BroadcastReceiver quitRecv;
    private DatagramSocket mdsSocket;
    TextView calltip;
    TextView callNum;
    TextView callName;
    ImageView btnok ;
    ImageView btnno ;
    ImageView btnoutend = null;
    Chronometer mElapsedTime;
    private PowerManager.WakeLock mWakelock;
    private InCallInfo info;
    LinearLayout line_outcall;
    LinearLayout line_incall;
    private FrameLayout photo;
    /**
     * Set true just before reject() starts and cleared by reject's worker thread after
     * CallUtil.rejectVideoCall returns, so repeated taps or callbacks do not start a second reject
     * in the meantime.
     */
    private boolean rejFlag = false;
    private FrameLayout ringA;
    /**
     * Key passed to releaseScreenWakeLock in onDestroy. onCreate replaces it with the key returned
     * by wakeupScreen; if onCreate quits early, the constructor's value is used instead.
     */
    private String mScreanWakeLockKey = DemoCallScreen2.class.getSimpleName();
    private CallType mCallType;
    private String mCallId;
    private CallParams mCallParams;
    /**
     * Non-null only after the receiver has been registered in onCreate, so onDestroy uses it to
     * decide whether to unregister.
     */
    private IntentFilter mFilter;
    private View screenOffView;

    public DemoCallScreen2() {
        this.isRinging = true;
        // Runs on the thread that built the activity. For msg.arg1 values 0, 1 and 2 it hides one
        // dot image and shows the other two at alpha 250, so the ringing thread's index moves the
        // gap along the row. Any other value is ignored.
        this.handler = new Handler() {
            public void handleMessage(Message msg) {
                switch(msg.arg1) {
                    case 0: {
                        DemoCallScreen2.this.image1.setAlpha(0);
                        DemoCallScreen2.this.image2.setAlpha(250);
                        DemoCallScreen2.this.image3.setAlpha(250);
                        return;
                    }
                    case 1: {
                        DemoCallScreen2.this.image1.setAlpha(250);
                        DemoCallScreen2.this.image2.setAlpha(0);
                        DemoCallScreen2.this.image3.setAlpha(250);
                        return;
                    }
                    case 2: {
                        DemoCallScreen2.this.image1.setAlpha(250);
                        DemoCallScreen2.this.image2.setAlpha(250);
                        DemoCallScreen2.this.image3.setAlpha(0);
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
        };
        // The end-of-call action finishes the screen only when the user agent is idle; in any
        // other state it is just logged. The close action finishes the screen unconditionally.
        this.quitRecv = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equalsIgnoreCase("com.ralrebex.sipua.ui_callscreen_finish")) {
                    if(Receiver.call_state == UserAgent.UA_STATE_IDLE) {
                        Log.e("DemoCallScreen", "ACTION_CALL_END onstop");
                        DemoCallScreen2.this.finish();
                    } else {
                        MyLog.e("DemoCallScreen", "0000");
                    }
                }

                if(intent.getAction().equalsIgnoreCase("android.action.closeDemoCallScreen")) {
                    DemoCallScreen2.this.finish();
                    MyLog.e("DemoCallScreen", "finish broadcas");
                }

            }
        };
        this.mdsSocket = null;
        this.calltip = null;
        this.callNum = null;
        this.callName = null;
        this.btnok = null;
        this.btnno = null;
        this.btnoutend = null;
        this.mWakelock = null;
        this.info = null;
        this.line_outcall = null;
        this.line_incall = null;
        this.rejFlag = false;
        this.mScreanWakeLockKey = "DemoCallScreen";
        // Lets rejectCall and answerCall, which other code may call, act on the activity's thread.
        // REJECT_CALL rejects unless a reject is already pending, and always finishes. ANSWER_CALL
        // answers and finishes only while the user agent is in the incoming-call state; otherwise
        // the screen stays open.
        this.buttonHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case REJECT_CALL: {
                        if(DemoCallScreen2.this.ringA!= null) {
                            DemoCallScreen2.this.isRinging= false;
                        }

                        if(!DemoCallScreen2.this.rejFlag) {
                            DemoCallScreen2.this.rejFlag = true;
                            DemoCallScreen2.this.reject();
                        }

                        DemoCallScreen2.this.finish();
                        break;
                    }
                    case ANSWER_CALL: {
                        if(DemoCallScreen2.this.ringA!= null) {
                            DemoCallScreen2.this.isRinging= false;
                        }

                        if(Receiver.call_state == UserAgent.UA_STATE_INCOMING_CALL) {
                            DemoCallScreen2.this.answer();
                            DemoCallScreen2.this.finish();
                        }
                    }
                }
            }
        };
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The platform's system-alert window type lets this screen show above other windows.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        VMS = VideoManagerService.getDefault();

        // Action of the current video session, used to choose the tip text (call, monitor or
        // upload).
        String action = VMS.getCurrentAction();


        boolean isIncoming = getIntent().getBooleanExtra("IsCallIn", false);

        mCallParams = CallManager.getCallParams(getIntent());

        Zed3Log.debug("videoTrace", "DemoCallScreen#onCreate() enter call params = " + mCallParams);

        // With no call id in the intent, the current video call parameters are used instead. If
        // CallManager has no such call, the screen finishes before any view or receiver is set up.
        // Otherwise a caller state of 1 is taken as incoming.
        if (TextUtils.isEmpty(mCallParams.getCallId())) {
             mCallParams = CallManager.getVideoCallParams();
            ExtendedCall mCall = CallManager.getManager().getCall(mCallParams.getCallType(), mCallParams.getCallId());
            if (mCall == null) {
                finish();
                return;
            }
            isIncoming = mCall.getCallerState() == 1;
        }

        // Already in a call: the screen finishes without inflating views or registering the
        // receiver, which is why onDestroy checks mFilter.
        if(Receiver.call_state == UserAgent.UA_STATE_INCALL) {
            this.finish();
        } else {
            // The framework requires window features to be requested before setContentView.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mScreanWakeLockKey = MyPowerManager.getInstance().wakeupScreen("DemoCallScreen");
            MyWindowManager.getInstance().disableKeyguard(this);
            this.setContentView(R.layout.callscreen);

            YCAppBar.translucentStatusBar(this,true);
            SharedPreferences prefer = getSharedPreferences("com.ralrebex.sipua_preferences",Context.MODE_PRIVATE);
            // Only skin 0 changes the status bar further; every other skin id leaves it as
            // translucentStatusBar set it.
            DeviceInfo.CONFIG_SKIN_TYPE = prefer.getInt("skinId", 0);

            YCAppBar.translucentStatusBar(this,true);
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                StatusBarUtils.StatusBarLightMode(this);
            } else {
                switch(DeviceInfo.CONFIG_SKIN_TYPE){
                    case 1:
                        break;
                    case 2:
                        break;
                    default:
                        break;
                }
            }

            screenOffView = this.findViewById(R.id.screen_off_view);
            this.calltip = this.findViewById(R.id.calltip);
            this.calltip.setText(this.getStringId(isIncoming, action));
            this.callNum = this.findViewById(R.id.callnum);
            this.callName = this.findViewById(R.id.callname);
            this.mElapsedTime = this.findViewById(R.id.elapsedTime);
            this.image1 = this.findViewById(R.id.image1);
            this.image2 = this.findViewById(R.id.image2);
            this.image3 = this.findViewById(R.id.image3);
            this.photo = this.findViewById(R.id.photoUser);
            this.ringA = this.findViewById(R.id.callOut);
            this.btnoutend= this.findViewById(R.id.out_end_call);
            // Ends an outgoing call. The rejFlag guard keeps a second tap from starting another
            // reject, but the screen finishes on every tap.
            this.btnoutend.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Receiver.isCallNotificationNeedClose();
                    if(DemoCallScreen2.this.ringA!= null) {
                        DemoCallScreen2.this.isRinging= false;
                    }
                    if (!rejFlag) {
                        rejFlag = true;
                        // The looked-up call is handed to CallManager before reject(), which
                        // itself takes no call argument.
                        ExtendedCall mCall = CallManager.getManager().getCall(mCallParams.getCallType(), mCallParams.getCallId());
                        CallManager.getManager().setUserAgentVideoCall(mCall);
                        DemoCallScreen2.this.reject();
                    }

                    DemoCallScreen2.this.finish();
                }
            });
            this.btnok = this.findViewById(R.id.accept_call);
            this.btnok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Receiver.isCallNotificationNeedClose();
                    if(DemoCallScreen2.this.ringA!= null) {
                        DemoCallScreen2.this.isRinging= false;
                    }
                    VideoManagerService VMS = VideoManagerService.getDefault();
                    // When an end-video-call handler exists, existing video calls are ended first.
                    // The answer then waits for the completion callback, which unregisters itself
                    // and answers only if the call is still INCOMING at that point. The screen
                    // finishes immediately in both branches, so the callback runs after finish()
                    // and relies only on mCallParams and CallManager.
                    if (VMS.existEndVideoCallHandler()) {
                        // 有关视频呼叫的事件
                        VMS.registerOnEndVideoCallCompledtedListener(new VideoManagerService.OnEndVideosCompleted() {
                            @Override
                            public void onCompleted() {
                                VMS.unregisterOnEndVideoCallCompledtedListener(this);
                                ExtendedCall mCall = CallManager.getManager().getCall(mCallParams.getCallType(), mCallParams.getCallId());
                                CallManager.getManager().setUserAgentVideoCall(mCall);

                                if(mCall != null && mCall.getCallState() == CallState.INCOMING) {
                                    DemoCallScreen2.this.answer();
                                }
                            }
                        });
                        VMS.endVideoCalls();
                    } else {
                        // 普通情况
                        ExtendedCall mCall = CallManager.getManager().getCall(mCallParams.getCallType(), mCallParams.getCallId());
                        CallManager.getManager().setUserAgentVideoCall(mCall);

                        if(mCall != null && mCall.getCallState() == CallState.INCOMING) {
                            DemoCallScreen2.this.answer();
                        }
                    }

                    DemoCallScreen2.this.finish();
                }
            });
            this.btnno = this.findViewById(R.id.end_call);
            this.btnno.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Receiver.isCallNotificationNeedClose();
                    if(DemoCallScreen2.this.ringA!= null) {
                        DemoCallScreen2.this.isRinging= false;
                    }
                    if(!DemoCallScreen2.this.rejFlag) {
                        rejFlag = true;
                        ExtendedCall mCall = CallManager.getManager().getCall(mCallParams.getCallType(), mCallParams.getCallId());
                        CallManager.getManager().setUserAgentVideoCall(mCall);
                        DemoCallScreen2.this.reject();
                    }
                    DemoCallScreen2.this.finish();
                }
            });
            this.line_incall = this.findViewById(R.id.line_incall);
            this.line_outcall = this.findViewById(R.id.line_outcall);
            this.mFilter = new IntentFilter();
            this.mFilter.addAction("com.ralrebex.sipua.ui_callscreen_finish");
            this.mFilter.addAction("android.action.closeDemoCallScreen");
            this.registerReceiver(this.quitRecv, this.mFilter);
            // CallUtil.mCallBeginTime is shared between screens. The first screen stamps it with
            // the server time; later screens start the chronometer offset by the difference, which
            // the chronometer reads as milliseconds. Example: begin 10000 and now 25000 gives para
            // 15000, so the timer opens at 0:15.
            long para = 0;
            if (this.mElapsedTime != null) {
                long serverTime = Tools.getServerTimeNowL();
                if (CallUtil.mCallBeginTime == 0) {
                    CallUtil.mCallBeginTime = serverTime;
                } else {
                    para = (serverTime - CallUtil.mCallBeginTime);
                }
                this.mElapsedTime.setBase(SystemClock.elapsedRealtime() - para);
                this.mElapsedTime.start();
            }

            MyLog.e("DemoCallScreen", "oncreate");

            String selfNum = CustomGroupUtil.getInstance().getCurrentUserNum(SipUAApp.mContext);
            ac = new AutoConfigManager(this);
            int answertype = ac.getAnswerType(selfNum);
            boolean AutoAnswer = ac.getUSBAutoAnswer();
            // Answer types 0 and 1 never auto-answer, 2 and 3 always do, and any other value
            // follows the USB auto-answer setting. Example: type 4 with USB auto-answer on yields
            // true.
            boolean answerRestart = answertype != 0 && answertype != 1 && (answertype == 2 || answertype == 3 || AutoAnswer);
            // Auto-answer applies only when the call state converts to 1, the same value onResume
            // uses to show the incoming layout.
            if (!answerRestart || CallManager.getManager().getCallState(mCallParams).convert() != 1) {
                return;
            }
            // The accept and reject buttons are detached during the two-second wait, so a tap
            // cannot race the automatic answer; the out-going end button stays active.
            this.btnok.setOnClickListener(null);
            this.btnno.setOnClickListener(null);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getAutoVideo();
                }
            }, 2000);
        }


    }

    /**
     * An empty action or the video-call action selects the plain call text, the monitor action
     * selects the monitor text, and any other action falls to the upload text. isIncoming picks
     * the incoming or outgoing variant of each.
     */
    private int getStringId(boolean isIncoming, String action){
        if (!isIncoming) {
            // 去电
            if (TextUtils.isEmpty(action) || "com.ralrebex.action.VIDEO_CALL".equals(action)) {
                return R.string.vedio_calloutgoing;
            } else {
                switch (action) {
                    case "com.ralrebex.action.VIDEO_MONITOR": {
                        return R.string.vedio_monitor_outgoing;
                    }
                    default: {
                        return R.string.vedio_upload_outgoing;
                    }
                }
            }
        } else {
            // 来电
            if (TextUtils.isEmpty(action) || "com.ralrebex.action.VIDEO_CALL".equals(action)) {
                return R.string.vedio_callincoming;
            } else {
                switch (action) {
                    case "com.ralrebex.action.VIDEO_MONITOR": {
                        return R.string.vedio_monitor_incoming;
                    }
                    default: {
                        return R.string.vedio_upload_incoming;
                    }
                }
            }
        }
    }
    @Override protected void onResume() {
        this.isRinging = true;
        super.onResume();
        this.screenOffView.setVisibility(View.GONE);

        try {
            // Errors while filling in the name and number, such as a null CallUtil.mName, are
            // logged and do not stop the resume.
            this.GetCallNum();
        } catch (Exception e) {
            MyLog.e("DemoCallScreen", "GetCallNum error " + e.toString());
        }


        CallState callState = CallManager.getManager().getCallState(mCallParams);
        int state = callState.convert() ;
        // State 2 shows the outgoing layout; other states besides 1 leave both layouts as they
        // are.
        if(state != 1) {


            if(state == 2) {
                this.line_incall.setVisibility(View.GONE);
                this.line_outcall.setVisibility(View.VISIBLE);
            }
        } else {
            this.line_incall.setVisibility(View.VISIBLE);
            this.line_outcall.setVisibility(View.GONE);

            this.ringA.setVisibility(View.VISIBLE);
            this.photo.setVisibility(View.INVISIBLE);
            // A new animation thread starts on each resume of an incoming call. It sleeps 200 ms
            // per step, sends the indices 0, 1, 2, 0, … to handler, and returns once isRinging
            // reads false.
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    int i = 0;
                    while (true) {
                        if (isRinging ) {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Message msg = Message.obtain();
                            msg.arg1 = i;
                            if (i < 2) {
                                i++;
                            } else {
                                i = 0;
                            }
                            DemoCallScreen2.this.handler.sendMessage(msg);
                            continue;
                        } else {
                            return;
                        }
                    }
                }
            });
            thread.setName("democalldelay");
            thread.start();
        }
        MyLog.e("DemoCallScreen", "call state :" + Receiver.call_state);
        // When the notification check returns true, a video call or an unknown call state closes
        // the screen.
        if(Receiver.isCallNotificationNeedClose()) {
            if(mCallParams.getCallType() == CallType.VIDEO || callState == CallState.UNKNOW){
                this.finish();
            }

       }
    }

    @Override protected void onPause() {
        this.isRinging = false;
        super.onPause();
    }

    @Override protected void onStart() {

        super.onStart();
        if(Receiver.call_state == UserAgent.UA_STATE_IDLE) {
            started = true;
        }
    }

    /**
     * The activity is gone from view. For a call still ringing in or going out, this registers the
     * screen to be notified when its reject completes, so onCompledted can finish it.
     */
    @Override protected void onStop() {

        super.onStop();
        started = false;

        CallState callState = CallManager.getManager().getCallState(mCallParams);
        callState.convert();
        if (callState == CallState.INCOMING || callState == CallState.OUTGOING) {
            CallManager.getManager().addOnRejectCallCompletedListener(mCallParams.getCallId(), this);
        }
    }

    /**
     * Calls onStop directly, which clears started and may register the reject listener, without
     * the activity actually stopping.
     */
    void moveBack() {
        if(Receiver.ccConn != null) {
            Receiver.ccConn.isIncoming();
        }

        this.onStop();
    }

    /**
     * Shows the number under the name only when the two differ; otherwise callNum keeps its layout
     * text.
     */
    private void GetCallNum() {

        this.callName.setText(CallUtil.mName);
        if(!CallUtil.mName.equals(CallUtil.mNumber)) {
            this.callNum.setText(CallUtil.mNumber);
            return;
        } else {
            return;
        }
    }

    /**
     * All cleanup steps share one try, so a failure skips the remaining steps and is only logged;
     * mContext is cleared in either case.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        MyLog.e("DemoCallScreen", "democallscreen ondestory");
        try {
            if (this.mElapsedTime != null) {
                this.mElapsedTime.stop();
            }
            MyPowerManager.getInstance().releaseScreenWakeLock(mScreanWakeLockKey);
            MyWindowManager.getInstance().reenableKeyguard(this);
            if(mFilter != null) {
                this.unregisterReceiver(this.quitRecv);
            }
        } catch (Exception e) {
            MyLog.e("DemoCallScreen", "democallscreen ondestory error:" + e.toString());
        }
        mContext = null;

    }

    public static DemoCallScreen2 getInstance() {
        return DemoCallScreen2.mContext;
    }

    /**
     * Marks the call tracked by Receiver as DISCONNECTED at once and runs CallUtil.rejectVideoCall
     * on a new thread. That thread clears rejFlag when it returns, allowing a later reject.
     */
    public void reject() {
        if(Receiver.ccCall != null) {
            Receiver.ccCall.setState(Call.State.DISCONNECTED);
        }
        Thread thread = new Thread() {
            public void run() {
                CallUtil.rejectVideoCall();
                rejFlag = false;
            }
        };
        thread.start();
    }

    /**
     * Relies on VMS having been set in onCreate. In temporary group call mode with a video-call
     * action, the group call is hung up and a closing broadcast is sent before answering.
     * Afterwards the Receiver call is marked ACTIVE and its base is stamped with elapsedRealtime.
     */
    public void answer() {
        String action = VMS.getCurrentAction();
        if (UserAgent.isTempGrpCallMode && action != null && action.contains("com.ralrebex.action.VIDEO_CALL")) {
            Receiver.ua.hangupTmpGrpCall(true);
            Intent intent = new Intent("com.ralrebex.sipua.tmpgrp.closing");
            Receiver.mContext.sendBroadcast(intent);
        }
        CallUtil.answerCall();
        if(Receiver.ccCall != null) {
            Receiver.ccCall.setState(Call.State.ACTIVE);
            Receiver.ccCall.base = SystemClock.elapsedRealtime();
        }
    }

    /**
     * The back and end-call keys reject without the rejFlag guard and without finishing. The call
     * key answers and finishes only in the incoming state. All three keys return true, so they are
     * consumed even when nothing is done.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                this.reject();
                break;
            }
            case KeyEvent.KEYCODE_CALL: {
                if(Receiver.call_state == UserAgent.UA_STATE_INCOMING_CALL) {
                    this.answer();
                    this.finish();
                }

                break;
            }
            case KeyEvent.KEYCODE_ENDCALL: {
                this.reject();
                break;
            }
            default: {
                return super.onKeyDown(keyCode, event);
            }
        }

        return true;
    }

    Handler buttonHandler;

    /**
     * Can be called from outside; the reject runs later on buttonHandler's thread.
     */
    public void rejectCall() {
        Message msg = this.buttonHandler.obtainMessage();
        msg.what = REJECT_CALL;
        this.buttonHandler.sendMessage(msg);
    }

    public void answerCall() {
        Message msg = this.buttonHandler.obtainMessage();
        msg.what = ANSWER_CALL;
        this.buttonHandler.sendMessage(msg);
    }

    /**
     * Listener callback registered in onStop. It rejects this screen's call and clears the remote
     * video parameters unless a reject is already pending, and it finishes the screen in every
     * case.
     */
    @Override
    public void onCompledted(org.dratevan.sip.call.Call call) {
        if (!rejFlag) {
            rejFlag = true;
            ExtendedCall mCall = CallManager.getManager().getCall(mCallParams.getCallType(), mCallParams.getCallId());
            CallManager.getManager().setUserAgentVideoCall(mCall);
            this.reject();

            VideoManagerService VMS = VideoManagerService.getDefault();
            VMS.clearRemoteVideoParameter();
        }
        finish();

    }

    /**
     * Runs the same answer sequence as the accept button, triggered by the delayed auto-answer
     * scheduled in onCreate.
     */
    private void getAutoVideo() {
        Receiver.isCallNotificationNeedClose();
        if(ringA!= null) {
            isRinging= false;
        }
        VideoManagerService VMS = VideoManagerService.getDefault();
        if (VMS.existEndVideoCallHandler()) {
            // 有关视频呼叫的事件
            VMS.registerOnEndVideoCallCompledtedListener(new VideoManagerService.OnEndVideosCompleted() {
                @Override
                public void onCompleted() {
                    VMS.unregisterOnEndVideoCallCompledtedListener(this);
                    ExtendedCall  mCall = CallManager.getManager().getCall(mCallParams.getCallType(), mCallParams.getCallId());
                    CallManager.getManager().setUserAgentVideoCall(mCall);

                    if(mCall != null && mCall.getCallState() == CallState.INCOMING) {
                        DemoCallScreen2.this.answer();
                    }
                }
            });
            VMS.endVideoCalls();
        } else {
            // 普通情况
            ExtendedCall mCall = CallManager.getManager().getCall(mCallParams.getCallType(), mCallParams.getCallId());
            CallManager.getManager().setUserAgentVideoCall(mCall);

            if(mCall != null && mCall.getCallState() == CallState.INCOMING) {
                answer();
            }
        }
        finish();
    }
}
