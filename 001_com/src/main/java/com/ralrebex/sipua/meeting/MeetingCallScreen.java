/*
 * Shows a full-screen incoming meeting-call prompt with accept and reject buttons, turning the
 * screen on and lifting the keyguard while it is open. Accepting or rejecting sets rejFlag, hands
 * the call to CallManager, runs CallUtil.rejectMeetingCall on a background thread with "accept" or
 * "reject", and then finishes; accepting also opens MeetingMainActivity for
 * AntaCallUtil.MeetingCallNum. A broadcast receiver closes the screen when the call ends
 * elsewhere. If the activity stops while the call is still ringing, it registers to be told when
 * the call is rejected. onDestroy undoes the wake lock, keyguard and receiver set up in onCreate.
 */
package com.ralrebex.sipua.meeting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.power.MyPowerManager;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.CallManager;
import com.ralrebex.sipua.CallManager.CallState;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.phone.Call;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.anta.AntaCallUtil;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.SharedPreferencesUtil;
import com.ralrebex.utils.Zed3Log;
import com.ralrebex.video.VideoManagerService;
import com.ralrebex.window.MyWindowManager;

import java.net.DatagramSocket;

import org.dratevan.sip.call.ExtendedCall;
import org.dratevan.tools.MyLog;

public class MeetingCallScreen extends BaseActivity implements CallManager.OnRejectCallCompletedListener{
    private static final String TAG = "MeetingCallScreen";
    /**
     * Starts as TAG and is replaced by the key returned from wakeupScreen, which onDestroy passes
     * back to release the same wake lock.
     */
    private String mScreanWakeLockKey = TAG;
    private CallManager.CallParams mCallParams;
    private DatagramSocket mdsSocket = null;
    public static boolean started;
    /**
     * Static handle returned by getInstance; it is set in onCreate and cleared in onDestroy, so it
     * is null when no screen is open.
     */
    public static MeetingCallScreen mContext;
    TextView calltip;
    ImageView btnok;
    ImageView btnno;
    private final String ACTION_CALL_END = "com.ralrebex.sipua.ui_callscreen_finish";
    private IntentFilter mFilter;
    /**
     * Set before a reject starts and cleared by the background thread once rejectMeetingCall
     * returns, so a second press, key or completion callback in that window does not reject again.
     * It is volatile because that thread writes it while UI callbacks read it.
     */
    private volatile boolean rejFlag =false;
    AutoConfigManager autoConfigManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this comes before
        // everything else.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mContext = this;
        // Cleared here and set true once the user accepts or rejects; the end-of-call receiver
        // checks it to decide whether to show the busy toast.
        SharedPreferencesUtil.setfalg(false);
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        // Call type and id come from the launching intent, and every accept, reject and state
        // lookup below uses them.
        mCallParams = CallManager.getCallParams(getIntent());
        Zed3Log.debug("videoTrace", "DemoCallScreen#onCreate() enter call params = " + mCallParams);

        // screen on
        mScreanWakeLockKey = MyPowerManager.getInstance().wakeupScreen(TAG);
        // disable keyguard
        MyWindowManager.getInstance().disableKeyguard(this);

        setContentView(R.layout.meetingcallscreen);
        YCAppBar.translucentStatusBar(this, true);
        SharedPreferences prefs =
                getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
        // Reloads the skin setting into the shared static, which other meeting views such as the
        // list adapter and the start dialog also read.
        DeviceInfo.CONFIG_SKIN_TYPE = prefs.getInt("skinId", 0);
        YCAppBar.translucentStatusBar(this, true);
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            StatusBarUtils.StatusBarLightMode(this);
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
        }
        calltip = (TextView) findViewById(R.id.calltip);
        calltip.setText(AntaCallUtil.MeetingCallNum);
        btnok = (ImageView) findViewById(R.id.accept_call);
        // Accepting goes through the same reject path with "accept" as the argument. The meeting
        // screen opens even if a reject is already running, because only the CallManager steps sit
        // inside the rejFlag check.
        btnok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtil.setfalg(true);
                if (!rejFlag) {
                    rejFlag = true;
                    ExtendedCall call = CallManager.getManager().getCall(mCallParams.getCallType(), mCallParams.getCallId());
                    CallManager.getManager().setUserAgentVideoCall(call);
                    reject("accept");
                }
                Intent intent = new Intent(MeetingCallScreen.this, MeetingMainActivity.class);
                intent.putExtra("meetingnum", AntaCallUtil.MeetingCallNum);
                intent.putExtra("starttime", "");
                intent.putExtra("meetingname", "");
                intent.putExtra("muteAudio", true);
                intent.putExtra("muteVideo", true);
                MeetingCallScreen.this.startActivity(intent);
                MeetingCallScreen.this.finish();
            }
        });
        btnno = (ImageView) findViewById(R.id.end_call);
        btnno.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtil.setfalg(true);
                if (!rejFlag) {
                    rejFlag = true;
                    ExtendedCall call = CallManager.getManager().getCall(mCallParams.getCallType(), mCallParams.getCallId());
                    CallManager.getManager().setUserAgentVideoCall(call);
                    reject("reject");
                }
                MeetingCallScreen.this.finish();
            }
        });


        mFilter = new IntentFilter();
        mFilter.addAction(ACTION_CALL_END);
        mFilter.addAction("android.action.closeDemoCallScreen");
        registerReceiver(quitRecv, mFilter);

        MyLog.e(TAG, "oncreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Registers as the reject-completed listener under the call id only while the call is
        // still INCOMING or OUTGOING, so onCompledted can close the screen if the call is rejected
        // while it is not visible.
        CallState state = CallManager.getManager().getCallState(mCallParams);
        if(state == CallState.INCOMING || state == CallState.OUTGOING){
            CallManager.getManager().addOnRejectCallCompletedListener(mCallParams.getCallId(), this);
        }
    }

    /**
     * 执行拒接电话逻辑
     *
     */
    public void reject(String what) {
        // Marks the UI call DISCONNECTED if one exists, then runs the SIP step off the main
        // thread, passing what through unchanged; rejFlag is cleared only after that call returns.
        if (Receiver.ccCall != null) {
            Receiver.ccCall.setState(Call.State.DISCONNECTED);
        }
        SharedPreferencesUtil.setfalg(true);
        new Thread() {
            public void run() {
                CallUtil.rejectMeetingCall(what);
                rejFlag = false;
            };
        }.start();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses act exactly as the accept and reject buttons.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                btnno.performClick();
                break;
            case KeyEvent.KEYCODE_CALL:
                btnok.performClick();
                break;
            // 拒听
            case KeyEvent.KEYCODE_ENDCALL:
                btnno.performClick();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        // Returning true consumes Back, Call and End Call, so the default key handling does not
        // also run after the button click.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AntaCallUtil.reInit();
        MyLog.e(TAG, "democallscreen ondestory");
        // The release steps share one try: an exception is logged instead of thrown, but any steps
        // after the failing one are skipped.
        try {
            MyPowerManager.getInstance().releaseScreenWakeLock(mScreanWakeLockKey);
            MyWindowManager.getInstance().reenableKeyguard(this);

            // mFilter is set just before registerReceiver in onCreate, so this unregisters only a
            // receiver that was registered.
            if (mFilter != null)
                unregisterReceiver(quitRecv);
        } catch (Exception e) {
            MyLog.e(TAG, "democallscreen ondestory error:" + e.toString());
        }
        mContext = null;
    }

    public static  MeetingCallScreen getInstance(){
        return mContext;
    }

    private BroadcastReceiver quitRecv = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_CALL_END closes the screen only when Receiver.call_state is 0; other states
            // only log. The busy toast shows only if neither button was pressed, because both set
            // the flag true first.
            if (intent.getAction().equalsIgnoreCase(ACTION_CALL_END)) {
                if(Receiver.call_state == 0) {
                    Log.e("DemoCallScreen", "ACTION_CALL_END onstop" );
                    if (!SharedPreferencesUtil.getfalg())
                        Toast.makeText(SipUAApp.mContext, R.string.is_busy ,Toast.LENGTH_LONG).show();
                    MeetingCallScreen.this.finish();
                } else {
                    MyLog.e(TAG, "0000");
                }

            }
            if (intent.getAction().equalsIgnoreCase(
                    "android.action.closeDemoCallScreen")) {
                MeetingCallScreen.this.finish();
                MyLog.e(TAG, "finish broadcas");
            }
        }
    };

    /**
     * Reached through the listener registered in onStop. If no reject is running, it performs one
     * and clears the remote video parameters; the screen is finished either way.
     */
    @Override
    public void onCompledted(org.dratevan.sip.call.Call call) {
        if(!rejFlag){
            rejFlag = true;
            ExtendedCall ecall = CallManager.getManager().getCall(mCallParams.getCallType(), mCallParams.getCallId());
            CallManager.getManager().setUserAgentVideoCall(ecall);
            reject("reject");
            VideoManagerService.getDefault().clearRemoteVideoParameter();
        }
        finish();
    }
}
