/*
 * Wraps the native antihowling engine and a microphone source, drives both from group call state,
 * and manages the music stream volume. Calls into the native engine are serialized on initLock and
 * skipped unless init has run, since unint tears the engine down. Network audio passed to offer is
 * timed and forwarded to the microphone source. When that source raises its flag, reductionMedia
 * lowers the music volume to the group level, and later group state changes schedule a restore of
 * the saved volume. A broadcast receiver keeps the saved volume in step with other volume changes
 * so the restore target stays current.
 */
package com.ralrebex.media;

import WebRtc.antihowling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ralrebex.media.MicAudioSource.State;
import com.ralrebex.sipua.PttGrp.E_Grp_State;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.utils.Tools;

import java.util.Arrays;

public class AntihowlingUtil {

    public static final String TAG = "AntihowlingTrace";
    private static AntihowlingUtil sInstance;
    private short[] muteData = new short[160];

    /**
     * Counts volume lowerings made by setMuteVolume whose broadcast has not yet been seen; the
     * receiver uses it to tell those changes apart from other changes.
     */
    private int mMuteCount = 0;
    private AudioManager mAudioManager;
    private MicAudioSource micAudioSource;

    public static int MAX_BUFFER_COUNT = 4;
    /**
     * Last packet time passed to offer; starts at 100.
     */
    private int ptime = 100;
    /**
     * Guards native engine calls so antihowling_uinit in unint cannot run while process, noise
     * suppression, receive processing or a reset is inside the engine.
     */
    private Object initLock = new Object();
    private antihowling mAntihowling;
    private boolean isNoiseProcess = false;
    private int flag = 0;
    boolean isreceiveNxVadProcessed = false; // 是否执行过了vad处理

    private boolean isInit = false;
    /**
     * Gap in ms between the two latest offer calls. maxDelayTime keeps the largest gap since the
     * last finishResetRxAntihowling and is what getDelayTime returns.
     */
    private long delay = 0;
    private long lastTime = 0;
    private int count = 0;
    /**
     * 恢复音量的等待时间 (ms)
     * */
    private static final int DEFAULT_RESUME_VOLUME_DELAY = 500;
    private long maxDelayTime = 0;
    private final Runnable mVolumeTask = new Runnable() {
        @Override
        public void run() {
            log(TAG, "mVolumeTask run()");
            setMaxVolume();
        }
    };
    /**
     * Starts at SHOUDOWN, so a first SHOUDOWN state is ignored as a repeat.
     */
    private E_Grp_State mLastGrpState = E_Grp_State.GRP_STATE_SHOUDOWN;
    /**
     * Makes the finish and restart resets alternate: finishResetRxAntihowling runs only while this
     * is false and then sets it, and restartResetRxAntihowling runs only while it is true and then
     * clears it. TALKING and SHOUDOWN also clear it.
     */
    private boolean isNeedRestart = false;

    private AntihowlingUtil() {
        mAntihowling = new antihowling();
        Arrays.fill(muteData, (short) 0);
        micAudioSource = new MicAudioSource();
        mAudioManager = (AudioManager) SipUAApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // Seeds the restore target with the current music volume so setMaxVolume has a value
        // before any broadcast arrives.
        saveVolume(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            SipUAApp.getAppContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                        int streamType = intent.getExtras().getInt("android.media.EXTRA_VOLUME_STREAM_TYPE");
                        if (streamType == AudioManager.STREAM_MUSIC) {
                            int curVolume = intent.getExtras().getInt("android.media.EXTRA_VOLUME_STREAM_VALUE");
                            int preVolume = intent.getExtras().getInt("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE");
                            Log.e("VolumeTrace", "STREAM_MUSIC, changedVolume is " + String.valueOf(curVolume)
                              + ", preVolume is " + String.valueOf(preVolume) + ".");
   
                            // A change landing on the group level while lowerings are pending is
                            // taken as one of ours: the count drops by one and the volume from
                            // before the change becomes the restore target. Example: with a max of
                            // 15 and a GROUP_VOLUME of 40, the group level is (int)(15 * 0.4) = 6,
                            // so a change from 10 to 6 with mMuteCount at 1 saves 10 and leaves
                            // the count at 0.
                            if ((mMuteCount > 0) && (curVolume == (int)(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * (MicAudioCommon.GROUP_VOLUME / 100.0)))) {
                                Log.e("VolumeTrace", "For antihowling Mute process, save volume( " + String.valueOf(preVolume) 
                                        + "), mMuteCount is " + String.valueOf(mMuteCount) + ".");
                                mMuteCount--;
                                saveVolume(preVolume);
                            } else if (curVolume != (int)(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * (MicAudioCommon.GROUP_VOLUME / 100.0))) {
                                //优化预设值逻辑，此处为兜底逻辑，防止音量没有执行预设值
                                Log.e("VolumeTrace", "For user process or other not antihowling Mute process, save volume( " + String.valueOf(curVolume) 
                                        + "), mMuteCount is " + String.valueOf(mMuteCount) + ".");
                                // Any change to a level other than the group level is saved as the
                                // new restore target; a change to the group level with no pending
                                // lowering saves nothing.
                                saveVolume(curVolume);
                            }
                        }
                    }
                }
            }, filter);
        } catch (Exception e) {
            // If registration fails, the restore target stays at the volume read in this
            // constructor.
            Log.e("VolumeTrace", "Register volume changed receiver fail, reason is " 
                      + e.getMessage());
        }
    }

    /**
     * Creates the single instance on first call. The constructor reads system services and
     * registers a receiver, so the application context must already be available.
     */
    public static AntihowlingUtil getInstance() {
        if (sInstance == null) {
            sInstance = new AntihowlingUtil();
        }
        return sInstance;
    }

    public void loadLibrary() {
        if (mAntihowling != null) {
            mAntihowling.loadLibrary();
        }
    }

    public short[] getMuteData() {
        return muteData;
    }

    /**
     * Sets up the engine and microphone only once; later calls return early until unint runs.
     * isInit is set before start() because start returns early while uninitialized. A false
     * isStart also begins recording.
     */
    public void init(boolean isStart) {
        log(AntihowlingUtil.TAG, "init() isInit = " + isInit);
        if (isInit) {
            return;
        }
        long time = System.currentTimeMillis();
        log(TAG, "init() openLog delay = " + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();
        mAntihowling.antihowling_init(3, 4, 0, 0);
        log(TAG, "anthihowling init delay = " + (System.currentTimeMillis() - time));

        time = System.currentTimeMillis();
        if (micAudioSource.getState() == State.UNINITED) {
            micAudioSource.init();
        }
        log(TAG, "init() micInit delay = " + (System.currentTimeMillis() - time));
        isInit = true;

        isNoiseProcess = true;
        if (!isStart) {
            start();
        }
    }

    /**
     * stop() runs before isInit is cleared because it does nothing once uninitialized. Clearing
     * isInit before taking initLock lets later engine calls bail out while this method waits for
     * any call already in progress.
     */
    public void unint() {
        log(AntihowlingUtil.TAG, "unint() isInit = " + isInit);
        if (!isInit) {
            return;
        }

        isNoiseProcess = false;
        stop();
        isInit = false;
        if (micAudioSource != null) {
            micAudioSource.unint();
        }

        synchronized (initLock) {
            mAntihowling.antihowling_uinit();
        }
        // Resets the offer timing, but maxDelayTime is kept until the next
        // finishResetRxAntihowling.
        delay = 0;
        lastTime = 0;
        count = 0;
    }

    /**
     * Returns 0 without touching the engine when uninitialized. The check is made inside the lock
     * so unint cannot free the engine between the check and the call.
     */
    public int process(short[] input, short[] output, int delay, int length, int skipPort, int totalBufferDelay) {
        log(AntihowlingUtil.TAG, "process() isInit = " + (isInit));
        synchronized (initLock) {
            if (valid()) {
                return 0;
            }
            int result = mAntihowling.antihowling_process(input, output, delay, length, skipPort, totalBufferDelay);
            log(AntihowlingUtil.TAG, "process() result = " + result);
            return result;
        }
    }

    /**
     * Processes the first length samples in place: they are copied to a scratch buffer, run
     * through the engine into a second buffer, and copied back. If length exceeds the array, the
     * copy throws, the exception is printed, and sourceArray is left as it was.
     */
    public void receiveNsVadProcess(short[] sourceArray, int length, int value) {
        log(AntihowlingUtil.TAG, "receiveNsVadProcess() isInit = " + isInit + ",isreceiveNxVadProcessed = "
                + isreceiveNxVadProcessed + " , sourceArray.length = " + sourceArray.length);
        // This unlocked check is only a quick exit; the check inside the lock decides.
        if (valid()) {
            return;
        }
        
        short[] toArray = new short[length];
        short[] sourceArray2 = new short[length];
        try {
            System.arraycopy(sourceArray, 0, sourceArray2, 0, length);
            
            int result;
            synchronized (initLock) {
                if (valid()) {
                    return;
                }
                result = mAntihowling.RxNsVadForPTT_process100msWithDelay40ms(sourceArray2, toArray, value);
            }
            log(TAG, "receiveNsVadProcess() result =" + result);
            
            System.arraycopy(toArray, 0, sourceArray, 0, length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 when uninitialized or when noise processing is off; isNoiseProcess is set by init
     * and cleared by unint.
     */
    public int suppressnoiseProcess(short[] input, short[] output) {

        log(AntihowlingUtil.TAG, "suppressnoiseProcess() isInit = " + isInit + " , sourceArray.length = "
                + (input).length);
        int result;
        synchronized (initLock) {
            if (valid() || !isNoiseProcess) {
                return -1;
            }
            result = mAntihowling.suppressnoise_process(input, output);
        }
        log(AntihowlingUtil.TAG, "suppressnoiseProcess() result =" + result);
        return result;
    }

    /**
     * Begins recording only on devices whose model name equals Z508 ignoring case, only when
     * initialized, and only from the INITED or STOPED states, so a source already recording is
     * left alone.
     */
    public void start() {
        log(AntihowlingUtil.TAG, "startRecord() ");
        if (!Build.MODEL.equalsIgnoreCase("Z508")) {
            return;
        }

        if (valid()) {
            return;
        }
        if (micAudioSource.getState() == State.INITED || micAudioSource.getState() == State.STOPED) {
            micAudioSource.startRecord();
        }

    }

    /**
     * Stops only while initialized and recording; other states are left unchanged.
     */
    public void stop() {
        log(AntihowlingUtil.TAG, "stopRecord() ");
        if (valid()) {
            return;
        }

        if (micAudioSource.getState() == State.RECORDING) {
            micAudioSource.stopRecord();
        }
    }

    public int getDelayTime() {

        return (int) maxDelayTime;

    }

    /**
     * Tracks arrival gaps and forwards a copy of the first len samples to the microphone source.
     * Example: offers at 1000 ms and 1120 ms set delay to 120 and raise maxDelayTime to 120 if it
     * was lower. On the first offer after a reset, lastTime is 0, so delay keeps its previous
     * value.
     */
    public void offer(short[] s, int len, int p, int sequence) {
        long curtime = System.currentTimeMillis();
        log("groupTimeTrace", "offer  time = " + Tools.getStrTime(curtime));
        log(AntihowlingUtil.TAG, "offer() curtime = " + Tools.getStrTime(curtime) + ",lastTime = "
                + Tools.getStrTime(lastTime) + ", count = " + count);
        if (valid()) {
            return;
        }

        short[] toSpeaker;
        if (lastTime != 0) {
            delay = curtime - lastTime;
        }

        if (maxDelayTime < delay) {
            maxDelayTime = delay;
        }

        lastTime = curtime;
        log(AntihowlingUtil.TAG, "offer() curtime = " + Tools.getStrTime(curtime) + ", dealy time = " + delay
                + ", maxDealyTime = " + maxDelayTime + " ,toSpeaker.length = " + s.length + ",length = " + len
                + ", ptime = " + p + ", count = " + count);

        count++;
        // The copy detaches the data from the caller's array, which the manager passes through by
        // reference.
        toSpeaker = new short[len];
        System.arraycopy(s, 0, toSpeaker, 0, toSpeaker.length);

        if (micAudioSource != null) {
            log(AntihowlingUtil.TAG, "offer() micAudioSource! = null ");
            // Pads the copy to 800 samples with zeros; a len above 800 makes the copy throw.
            short[] toAngihowling = new short[160 * 5];
            System.arraycopy(toSpeaker, 0, toAngihowling, 0, toSpeaker.length);
            micAudioSource.offerNetData(toAngihowling, sequence);
        }

        ptime = p;
    }

    /**
     * Returns 0 when there is no microphone source.
     */
    public int getFlag() {
        if (micAudioSource != null) {
            return micAudioSource.getFlag();
        }
        return 0;
    }

    /**
     * Lowers the music volume to the group level whenever the microphone source reports flag 1.
     */
    public void reductionMedia(short[] unmixed) {
        if (valid()) {
            return;
        }

        if (getFlag() == 1) {
            log(TAG, "reductionMedia flag = 1");
            setMuteVolume();
        }
    }

    /**
     * Pauses recording while a phone call rings or is off hook, and resumes it when the phone goes
     * idle; other states are ignored.
     */
    protected void handleCallState(int state) {
        log(AntihowlingUtil.TAG, "handleCallState() state =  " + state);
        if (valid()) {
            log(AntihowlingUtil.TAG, "handleCallState valid true return ");
            return;
        }
        switch (state) {
        case TelephonyManager.CALL_STATE_RINGING:
        case TelephonyManager.CALL_STATE_OFFHOOK:
            stop();
            break;
        case TelephonyManager.CALL_STATE_IDLE:
            start();
            break;
        }
    }

    /**
     * Returns true when not initialized, and every caller treats true as the signal to skip work.
     */
    private boolean valid() {
        return !isInit;
    }

    /**
     * The parameter shadows the field. restartResetRxAntihowling still checks the field, so a
     * restart happens only after a finish reset has set it.
     */
    public void restartAntihowling(boolean isNeedRestart) {
        log(AntihowlingUtil.TAG, "restartAntihowling isNeedRestart = " + isNeedRestart);
        if (valid()) {
            log(AntihowlingUtil.TAG, "restartAntihowling valid return ");
            return;
        }
        if (isNeedRestart) {
            restartResetRxAntihowling(micAudioSource.getLastSequ());
        }

    }

    /**
     * Synchronized so group state updates do not interleave. mLastGrpState is written only after
     * the branch, so finishResetRxAntihowling still sees the previous state. Example: TALKING
     * stops recording and clears isNeedRestart; IDLE then runs the finish reset and restarts
     * recording; LISTENING then runs the restart reset. Other states only update mLastGrpState.
     */
    public synchronized void handleGroupState(E_Grp_State curState) {
        log(AntihowlingUtil.TAG, "handleGroupState() state =  " + curState + ", mLastGrpState = "
                + mLastGrpState);
        if (valid()) {
            log(AntihowlingUtil.TAG, "handleGroupState valid return ");
            return;
        }
        if (mLastGrpState == curState) {
            log(AntihowlingUtil.TAG, "mLastGtpState==curState  return ");
            return;
        }
        if (curState == E_Grp_State.GRP_STATE_TALKING || curState == E_Grp_State.GRP_STATE_SHOUDOWN) {
            stop();
            isNeedRestart = false;
        } else if (curState == E_Grp_State.GRP_STATE_IDLE) {
            log(AntihowlingUtil.TAG, "handleGroupState() GRP_STATE_IDLE FinishReseRxAntihowling");
            finishResetRxAntihowling();

        } else if (curState == E_Grp_State.GRP_STATE_LISTENING) {
            log(TAG, "handleGroupState() GRP_STATE_LISTENING RestartReseRxAntihowling");
            restartResetRxAntihowling(micAudioSource.getLastSequ());
        }
        mLastGrpState = curState;

    }

    /**
     * 重置防啸叫
     * @param lastSequ
     */
    public void restartResetRxAntihowling(int lastSequ) {
        if (!isNeedRestart) {
            log(TAG, "AntihowlingUtil.restartResetRxAntihowling() isNeedRestart = " + isNeedRestart + ",ignore");
            return;
        }
        // Clearing the flag first means a second LISTENING without an IDLE in between does
        // nothing.
        isNeedRestart = false;
        // Buffered microphone data is dropped before the engine restarts at lastSequ.
        micAudioSource.clearData();
        synchronized (initLock) {
            long time = System.currentTimeMillis();
            this.mAntihowling.RestartResetRxAntihowling(lastSequ);
            log(TAG, "AntihowlingUtil.restartResetRxAntihowling() need time "
                    + (System.currentTimeMillis() - time));
        }
        setMaxVolumeDelay();
        processEnable(true);
    }

    public void finishResetRxAntihowling() {
        if (isNeedRestart) {
            log(TAG, "AntihowlingUtil.finishResetRxAntihowling() isNeedRestart = " + isNeedRestart
                    + ",ignore");
            return;
        }
        synchronized (initLock) {
            long time = System.currentTimeMillis();
            this.mAntihowling.FinishResetRxAntihowling();
            log(TAG, "AntihowlingUtil.finishResetRxAntihowling() need time "
                    + (System.currentTimeMillis() - time));
            // Setting this lets the next LISTENING state run restartResetRxAntihowling.
            isNeedRestart = true;
        }
        // Timing is reset so the next offer gap starts fresh for getDelayTime.
        delay = 0;
        lastTime = 0;
        maxDelayTime = 0;
        count = 0;

        setMaxVolumeDelay();
        // Only a move from TALKING restarts recording, since TALKING had stopped it.
        if (mLastGrpState == E_Grp_State.GRP_STATE_TALKING) {
            log(TAG, "handleGroupState GRP_STATE_IDLE restart micThread");
            start();
        }
        // Processing in the microphone source stays off until the next restart reset turns it back
        // on.
        processEnable(false);
        micAudioSource.clearData();
        isreceiveNxVadProcessed = false;
    }

    private void setMaxVolumeDelay() {
        // Removing any pending task first means repeated calls lead to a single restore, 500 ms
        // after the last call.
        SipUAApp.getMainThreadHandler().removeCallbacks(mVolumeTask);
        SipUAApp.getMainThreadHandler().postDelayed(mVolumeTask, DEFAULT_RESUME_VOLUME_DELAY);
    }

    private void processEnable(boolean enable) {
        log(TAG, "handleGroupState() processEnable " + enable);
        if (micAudioSource != null) {
            micAudioSource.processEnable(enable);
        }
    }

    /**
     * Calls the engine's receive-side voice detection directly on the given buffer and returns its
     * result.
     */
    public int vadProcess(short[] input) {
        return mAntihowling.rxendvadForUsualTelphone_process(input);
    }

    /**
     * Has an empty body, so messages passed here are not written anywhere; only the Log.e calls
     * produce output.
     */
    public void log(String tag, String msg) {
       
    }
    
    /**
     * Stores the restore target under the key volume; commit writes it synchronously.
     */
    void saveVolume(int volume) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SipUAApp.getAppContext())
                .edit();
        editor.putInt("volume", volume);
        editor.commit();
    }

    /*
     * Lower music volume to the group volume level
     */
    private void setMuteVolume() {
        log(TAG, "setMuteVolume()");
        int curVolume = 0;
        curVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
       
        // Already being at the group level means there is no change and no broadcast to match, so
        // the count is not raised.
        if (curVolume == (int)(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * (MicAudioCommon.GROUP_VOLUME / 100.0))) {
            return;
        } else {
            // Counted before the change so the receiver can match the resulting broadcast.
            mMuteCount ++;
            setStreamVolume(AudioManager.STREAM_MUSIC, (int)(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * (MicAudioCommon.GROUP_VOLUME / 100.0)), 0);
            Log.e("VolumeTrace", "setMuteVolume, mMuteCount is " + String.valueOf(mMuteCount) + ".");
        }
    }

    /*
     * Restore music volume to the saved volume
     */
    private void setMaxVolume() {
        log(TAG, "setMaxVolume()");
        // With a wired headset on, the volume is left as it is.
        boolean headset = mAudioManager.isWiredHeadsetOn();
        if (headset) {
            return;
        }
        // Falls back to the current volume when nothing was saved, which leaves the stream
        // unchanged.
        int vol = PreferenceManager.getDefaultSharedPreferences(SipUAApp.mContext).getInt(
                "volume", mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        log(TAG, "setStreamVolume() vol = " + vol);
        setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);

    }

    private void setStreamVolume(int streamType, int val, int flag) {
        int curVolume = 0;
        curVolume = mAudioManager.getStreamVolume(streamType);
       
        log(TAG, "setStreamVolume() vol = " + val + ",curVolume = " + curVolume + ",groupVolume = "
                + MicAudioCommon.GROUP_VOLUME);
        // Skips the system call when the stream is already at the target.
        if (curVolume != val) {
            mAudioManager.setStreamVolume(streamType, val, flag);
        }
    }
}
