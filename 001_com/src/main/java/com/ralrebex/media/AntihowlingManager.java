/*
 * Runs antihowling control work on its own background thread and passes audio processing calls
 * straight through to the shared AntihowlingUtil. Setup, teardown, network audio delivery and
 * group state changes are packed into Messages and queued to a Handler bound to this thread's
 * looper. Those queued calls run one at a time, in the order they were sent. The remaining public
 * methods call AntihowlingUtil synchronously on whatever thread calls them, so they can run
 * alongside the queued work.
 */
package com.ralrebex.media;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.ralrebex.sipua.PttGrp.E_Grp_State;

public class AntihowlingManager extends HandlerThread {

    /**
     * init antihowling
     */
    public static final int MSG_INIT = 0;
    /**
     * uinit antihowling
     */
    public static final int MSG_UNINT = 1;
    /**
     * offer network data
     */
    public static final int MSG_OFFER_NETDATA = 2;
    /**
     * handle group state
     */
    public static final int MSG_HANDLE_GROUP_STATE = 3;
    private static final String TAG = "AntihowlingManager";
    private AntihowlingUtil mAntihowlingUtil;
    private InnerHandler mHandler;

    private static AntihowlingManager sInstance;

    private AntihowlingManager(String name) {
        super(name);
        // Start the thread so its looper is available for the handler.
        start();
        // The field is null in a fresh instance, so this always creates the handler. The handler
        // is bound to this thread's looper, so handleMessage runs on this thread rather than the
        // caller's.
        if (mHandler == null) {
            mHandler = new InnerHandler(getLooper());
        }
        mAntihowlingUtil = AntihowlingUtil.getInstance();
    }

    private static AntihowlingManager getInstance() {
        if (sInstance == null) {
            sInstance = new AntihowlingManager(TAG);
        }
        return sInstance;
    }

    public void init() {
        mHandler.sendEmptyMessage(MSG_INIT);
    }

    public void unint() {
        mHandler.sendEmptyMessage(MSG_UNINT);
    }

    /**
     * Hands the array itself to the handler thread, where AntihowlingUtil.offer copies the first
     * length samples; the caller should not overwrite the array before that message is handled.
     * The sequence is always passed as 0.
     */
    public void offerNetData(short[] toSpeaker, int length, int packetTime) {
        Message msg = Message.obtain();
        msg.what = MSG_OFFER_NETDATA;
        msg.obj = toSpeaker;
        msg.arg1 = length;
        msg.arg2 = packetTime;
        mHandler.sendMessage(msg);
    }

    public void handleGroupState(E_Grp_State grpState) {
        Message msg = Message.obtain();
        msg.what = MSG_HANDLE_GROUP_STATE;
        msg.obj = grpState;
        mHandler.sendMessage(msg);
    }
    
    public int vadProcess(short[] srcArray) {
        return mAntihowlingUtil.vadProcess(srcArray);
    }
    
    public void receiveNsVadProcess(short[] srcArray, int len) {
        mAntihowlingUtil.receiveNsVadProcess(srcArray, len, 0);
    }
    
    /**
     * Maps arguments by position onto AntihowlingUtil.process: sampleRate fills its delay slot,
     * msInSndCardBuf fills skipPort, and totalBufferDelay is fixed at 0. It runs on the caller's
     * thread under the util's init lock.
     */
    public int process(short[] input, short[] output, int sampleRate, int length, int msInSndCardBuf) {
        return mAntihowlingUtil.process(input, output, sampleRate, length, msInSndCardBuf, 0);
    }
    
    public int suppressnoiseProcess(short[] input, short[] output)
    {
        return mAntihowlingUtil.suppressnoiseProcess(input, output);
    }
    
    public void loadLibrary() {
        mAntihowlingUtil.loadLibrary();
    }
    
    public int getDelayTime() {
        return mAntihowlingUtil.getDelayTime();
    }
    
    public void  reductionMedia(short[] packet) {
        mAntihowlingUtil.reductionMedia(packet);
    }

    private class InnerHandler extends Handler {
        public InnerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other what value are ignored.
            switch (msg.what) {
            case MSG_INIT:
                mAntihowlingUtil.init(false);
                break;
            case MSG_UNINT:
                mAntihowlingUtil.unint();
                break;
            case MSG_OFFER_NETDATA:
                short[] toSpeaker = (short[]) msg.obj;
                int length = msg.arg1;
                int packetTime = msg.arg2;
                mAntihowlingUtil.offer(toSpeaker, length, packetTime, 0);
                break;
            case MSG_HANDLE_GROUP_STATE:
                E_Grp_State grpState = (E_Grp_State) msg.obj;
                mAntihowlingUtil.handleGroupState(grpState);
                break;
            }
        }
    }
}
