/*
 * Turns Android broadcasts about Bluetooth SCO audio, Bluetooth headset connections and network
 * connectivity into listener callbacks and SoundLedControler states, through one lazily built
 * instance. The first getDispatcher() call picks the SCO action for the running API level and
 * registers a Bluetooth receiver and a network receiver on SipUAApp.mContext. The Bluetooth
 * receiver owns the SCO and HSP listener lists that the outer add and remove methods forward to.
 * The network receiver tracks a three-value state. On loss it announces at once, then polls
 * through a Handler-based checker, and confirms a lasting loss with a further state and an
 * EventDispatcher event.
 */
package com.ralrebex.sipua.z106w.fw.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralrebex.net.util.NetChecker;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.SoundLedControler;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.utils.Zed3Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 系统状态分发者,用来协调各系统状态的通知和分发.
 * 具体包括网络状态,蓝牙SCO连接状态,蓝牙HSP连接状态等.
 * 
 */
public class SystemStateDispater {

    /**
     * Single shared instance, created on the first getDispatcher() call and never cleared in this
     * class.
     */
    private static SystemStateDispater sDefault = null;
    /**
     * Static, but set in the constructor before init() adds it to the filter.
     * BluetoothReceiver.onReceive() compares each action against it, so it must hold a value
     * before the receiver is registered.
     */
    private static String ACTION_SCO_AUDIO_STATE_UPDATED = null;

    /**
     * Read once when the instance is built. init() registers both receivers on it without a null
     * check, so SipUAApp.mContext must already be set before the first getDispatcher() call.
     */
    private Context mContext = SipUAApp.mContext;
    /**
     * Owns the SCO and HSP listener lists; the outer add and remove methods only forward to it.
     */
    final BluetoothReceiver mBluetoothReceiver = new BluetoothReceiver();
    final IntentFilter mIntentFilter = new IntentFilter();
    final IntentFilter mNetworkIntentFilter = new IntentFilter();
    final NetChangedReceiver mNetworkChangedReceiver = new NetChangedReceiver();
    /**
     * Holds each listener at most once, because addOnNetWorkChangedListener() removes an equal
     * entry before adding.
     */
    final ArrayList<OnNetworkChangedListener> mNetworkChangedListeners = new ArrayList<OnNetworkChangedListener>();

    /** 默认的网络状态通知者,模拟一个面板 */
    final OnNetworkChangedListener mDefaultNetworkHandler = new OnNetworkChangedListener() {

        @Override
        public void onNetworkConnection() {
            Log.i("testtrace", "MainActivity#onNetworkConnection enter");
        }

        // Reports a connection as two SoundLedControler states: network connected first, then
        // register success.
        @Override
        public void onNetworkConnected() {
            Zed3Log.debug("testnet", "MainActivity#onNetworkConnected");
            SoundLedControler.dispatch(SoundLedControler.State.NETWORK_CONNECTED);
            SoundLedControler.dispatch(SoundLedControler.State.JQT_REGISTER_SUCCESS);
        }

        @Override
        public void onNetworkUnAvailable() {
            Zed3Log.debug("testnet", "MainActivity#onNetworkUnAvailable");
            SoundLedControler.dispatch(SoundLedControler.State.NETWORK_UNAVAILABLE.enableSpeak());
        }
    };

    /**
     * Field initializers have already run here, so mBluetoothReceiver exists. The SCO action is
     * taken from it first because init() puts that action into the intent filter.
     */
    private SystemStateDispater() {
        ACTION_SCO_AUDIO_STATE_UPDATED = mBluetoothReceiver.getScoConnectStateAction();
        init(mContext);
    }

    /**
     * Builds the instance on the first call, which also registers both receivers; every later call
     * returns the same object without registering again.
     */
    public static SystemStateDispater getDispatcher() {
        if (sDefault == null) {
            sDefault = new SystemStateDispater();
        }
        return sDefault;
    }

    /**
     * Builds the Bluetooth filter from three actions: the adapter on/off action, the SCO action
     * for this API level and, on API 11 and later, the headset connection-state action. It then
     * registers both receivers. The adapter on/off action reaches onReceive() but matches neither
     * branch there, so it has no effect.
     */
    private void init(Context context) {
        mIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mIntentFilter.addAction(ACTION_SCO_AUDIO_STATE_UPDATED);
        if (mBluetoothReceiver.isSupportConnectionStateListen()) {
            mIntentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        }
        mNetworkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(mBluetoothReceiver, mIntentFilter);
        context.registerReceiver(mNetworkChangedReceiver, mNetworkIntentFilter);
    }

    /**
     * 控制器如果要退出,谨慎调用该方法,因为有可能还有别的控制器需要使用该类
     */
    public void trimMemory() {
        // Unregisters only the Bluetooth receiver; the network receiver stays registered and
        // sDefault still holds this instance. A second call throws IllegalArgumentException from
        // unregisterReceiver, since the receiver is no longer registered.
        if (mContext != null) {
            mContext.unregisterReceiver(mBluetoothReceiver);
        }
    }

    /**
     * 添加hps协议状态的连接状态事件监听.
     */
    public boolean addOnHspStateChangedListener(OnHspConnectStateChangedListener listener) {
        return mBluetoothReceiver.addOnHspStateChangedListener(listener);
    }

    /**
     * 删除hsp协议的连接状态事件监听.
     */
    public boolean removeOnHspStateChangedListener(OnHspConnectStateChangedListener listener) {
        return mBluetoothReceiver.removeOnHspStateChangedListener(listener);
    }

    /**
     * 添加网络状态变化的状态监听.
     */
    public boolean addOnNetWorkChangedListener(OnNetworkChangedListener lis) {
        // Returns false only for null. Removing before adding keeps each listener once and moves a
        // repeated one to the end; for example, adding A, B, then A again leaves B, A.
        boolean b = false;
        if (lis != null) {
            mNetworkChangedListeners.remove(lis);
            mNetworkChangedListeners.add(lis);

            b = true;
        }
        return b;
    }

    /**
     * 删除网络状态变化的状态监听.
     */
    public void removeOnNetworkChangedListener(OnNetworkChangedListener lis) {
        if (lis != null) {
            mNetworkChangedListeners.remove(lis);
        }
    }

    /**
     * 添加sco连接状态的连接状态事件监听.
     */
    public boolean addOnScoStateChangedListener(OnScoConnectStateChangedListener listener) {
        return mBluetoothReceiver.addOnScoStateChangedListener(listener);
    }

    /**
     * 删除sco连接状态的连接状态事件监听.
     */
    public boolean removeOnScoStateChangedListener(OnScoConnectStateChangedListener listener) {
        return mBluetoothReceiver.removeOnScoStateChangedListener(listener);
    }

    /**
     * Empties the network listener list only; the SCO and HSP listeners held by mBluetoothReceiver
     * stay.
     */
    public void clearNetworkChangedListeners() {
        if (mNetworkChangedListeners != null) {
            mNetworkChangedListeners.clear();
        }
    }

    private void onNetworkStateChangedNotifer(NetworkInfo.State state) {
        Zed3Log.debug("testnet", "SystemStateDispatcher#onNetworkStateChangedNotifer state = " + state);
        ArrayList<OnNetworkChangedListener> list = mNetworkChangedListeners;
        int size = list.size();
        OnNetworkChangedListener lis;
        for (int i = 0; i < size; i++) {
            lis = list.get(i);
            if (lis == null) { continue; }

            if (NetworkInfo.State.DISCONNECTED.name().equals(state.name())) {
                mDefaultNetworkHandler.onNetworkUnAvailable();
            } else if (NetworkInfo.State.CONNECTING.name().equals(state.name())) {
                lis.onNetworkConnection();
            } else if (NetworkInfo.State.CONNECTED.name().equals(state.name())) {
                mDefaultNetworkHandler.onNetworkConnected();
            }
        }
    }


    /**
     * sco获取HPS连接状态的监听器接口.
     * 
     */
    public interface OnHspConnectStateChangedListener {
        /**
         * 正在连接设备.
         * 
         * @param bd
         */
        void onDeviceConnecting(BluetoothDevice bd);

        /**
         * 设备已连接.
         * 
         * @param bd
         */
        void onDeviceConnected(BluetoothDevice bd);

        /**
         * 正在断开连接.
         * 
         * @param bd
         */
        void onDeviceDisConnecting(BluetoothDevice bd);

        /**
         * 设备断开连接.
         * 
         * @param bd
         */
        void onDeviceDisConnected(BluetoothDevice bd);
    }

    /**
     * sco获取连接状态的监听器接口.
     * 
     */
    public interface OnScoConnectStateChangedListener {
        /** 断开连接 */
        public void onSCOAudioDisconnected();

        /** 正在连接 */
        public void onSCOAudioConnecting();

        /** 已连接 */
        public void onSCOAudioConnected();

        /** 连接异常 */
        public void onSCOAudioConnectError();

        /** 连接失败 */
        public void onSCOAudioConnectFailed();

        /** 连接超时 */
        public void onSCOAudioConnectTimeout();

    }

    /**
     * Gives empty bodies for all six SCO callbacks, so a subclass overrides only what it needs.
     * dispatchScoState() calls only the connected, disconnected and error callbacks.
     */
    public static abstract class OnScroConnectStateChangedListenerAdapter implements
            OnScoConnectStateChangedListener {

        @Override
        public void onSCOAudioDisconnected() {}

        @Override
        public void onSCOAudioConnecting() {}

        @Override
        public void onSCOAudioConnected() {}

        @Override
        public void onSCOAudioConnectTimeout() {}

        @Override
        public void onSCOAudioConnectFailed() {}

        @Override
        public void onSCOAudioConnectError() {}

    }


    /** 蓝牙Sco状态变化的广播接收器 */
    final class BluetoothReceiver extends BroadcastReceiver {
        private final String LOG_TAG = "BluetoothReceiver";
        /**
         * Held for the whole of each SCO dispatch pass, so two passes never interleave.
         */
        private final Lock mScoLisLock = new ReentrantLock();
        /**
         * Held for the whole of each HSP dispatch pass in traversalHspState().
         */
        private final Lock mHspLisLock = new ReentrantLock();
        private List<OnScoConnectStateChangedListener> mScoListeners = new ArrayList<OnScoConnectStateChangedListener>();
        private List<OnHspConnectStateChangedListener> mHspListeners = new ArrayList<OnHspConnectStateChangedListener>();
        /** 注册后收到的第一次sco状态广播不分发 */
        boolean isFirstRecieveSco = true;
        /** Device from the latest HSP broadcast. */
        private BluetoothDevice mHspDevice;
        /**
         * Internal codes passed from dispatchHspState() to traversalHspState(); they are not
         * BluetoothProfile state values.
         */
        private final int STATE_SYSTEM_BLUETOOTH_HSP_CONNECTED = 0;
        private final int STATE_SYSTEM_BLUETOOTH_HSP_DISCONNECTED = 1;

        BluetoothReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // Routes by action. The SCO action chosen at construction goes to processScoState()
            // and the headset connection-state action to processHspState(); any other action falls
            // through untouched.
            final String action = intent.getAction();
            if (action.equals(ACTION_SCO_AUDIO_STATE_UPDATED)) {
                processScoState(context, intent);
            }

            if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
                processHspState(context, intent);
            }
        }

        /**
         * True from API 14, the first level above HONEYCOMB_MR2.
         */
        public boolean isSupportScoConnectingState() {
            return Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2;
        }

        /** 处理sco连接状态通知 */
        private void processScoState(Context context, Intent intent) {
            // A missing extra yields -1, which equals AudioManager.SCO_AUDIO_STATE_ERROR, so such
            // a broadcast would reach listeners as onSCOAudioConnectError().
            final int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            // The SCO state action is a sticky broadcast, so registering replays the current
            // state. That replay is the first broadcast dropped here, whatever its state.
            if (isFirstRecieveSco) {
                isFirstRecieveSco = false;
            } else {
                dispatchScoState(state);
            }
        }

        /** 处理hsp协议连接或者断开连接通知. */
        private void processHspState(Context context, Intent intent) {
            // Both extras default to -1 when absent. A missing previous state selects the fallback
            // branch of dispatchHspState(); a missing current state matches no case there, so
            // nothing is dispatched.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
            int prevState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_CONNECTION_STATE, -1);
            BluetoothDevice bd = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Stored before dispatching because traversalHspState() reads the device from this
            // field, not from an argument. It keeps the last broadcast's device until the next one
            // arrives.
            mHspDevice = bd;
            dispatchHspState(state, prevState);
        }

        /**
         * 对sco连接状态的连接通知进行分发.
         * 
         * @param state sco的连接状态
         */
        private void dispatchScoState(int state) {
            try {
                // Listener exceptions are caught and logged per listener, so the rest of the list
                // still gets the event, and the lock is released in finally.
                mScoLisLock.lock();
                // Iterates over a copy, so a listener that adds or removes SCO listeners inside
                // its callback does not disturb this pass; the change applies from the next
                // broadcast.
                for (OnScoConnectStateChangedListener listener : new ArrayList<OnScoConnectStateChangedListener>(mScoListeners)) {
                    try {
                    switch (state) {
                        case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                            Zed3Log.i(LOG_TAG, "receiveScoAudioState() AudioManager.SCO_AUDIO_STATE_CONNECTED");
                            listener.onSCOAudioConnected();
                            break;
                        case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                            Zed3Log.i(LOG_TAG, "receiveScoAudioState() AudioManager.SCO_AUDIO_STATE_CONNECTING");
                            // TODO 回调onSCOAudioConnecting状态
                            break;
                        case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                            Zed3Log.i(LOG_TAG, "receiveScoAudioState() AudioManager.SCO_AUDIO_STATE_DISCONNECTED");
                            listener.onSCOAudioDisconnected();
                            break;
                        case AudioManager.SCO_AUDIO_STATE_ERROR:
                            Zed3Log.i(LOG_TAG, "receiveScoAudioState() AudioManager.SCO_AUDIO_STATE_ERROR");
                            listener.onSCOAudioConnectError();
                            break;
                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mScoLisLock.unlock();
            }
        }

        /**
         * 对电话Hfp协议连接状态的连接通知进行分发.
         * 
         * @param state hsp的连接状态
         */
        private void dispatchHspState(int state, int prevState) {
            // With a previous state, only transitions are reported. CONNECTING to CONNECTED gives
            // connected; CONNECTING, DISCONNECTING or CONNECTED to DISCONNECTED gives
            // disconnected. DISCONNECTED to CONNECTING and CONNECTED to DISCONNECTING are
            // intermediate and ignored, as is any other pair, such as DISCONNECTED straight to
            // CONNECTED.
            if (prevState != -1) {
                if ((state == BluetoothProfile.STATE_CONNECTING)
                        && (prevState == BluetoothProfile.STATE_DISCONNECTED)) {
                    // do nothing,正在连接耳机
                } else if ((state == BluetoothProfile.STATE_CONNECTED)
                        && (prevState == BluetoothProfile.STATE_CONNECTING)) {
                    traversalHspState(STATE_SYSTEM_BLUETOOTH_HSP_CONNECTED);
                } else if ((state == BluetoothProfile.STATE_DISCONNECTED)
                        && (prevState == BluetoothProfile.STATE_CONNECTING)) {
                    // A connection attempt that ends without connecting is reported as a
                    // disconnect, so listeners can see a disconnect with no connect before it.
                    traversalHspState(STATE_SYSTEM_BLUETOOTH_HSP_DISCONNECTED);
                } else if ((state == BluetoothProfile.STATE_DISCONNECTING)
                        && (prevState == BluetoothProfile.STATE_CONNECTED)) {

                } else if ((state == BluetoothProfile.STATE_DISCONNECTED)
                        && (prevState == BluetoothProfile.STATE_DISCONNECTING)) {
                    traversalHspState(STATE_SYSTEM_BLUETOOTH_HSP_DISCONNECTED);
                } else if ((state == BluetoothProfile.STATE_DISCONNECTED)
                        && (prevState == BluetoothProfile.STATE_CONNECTED)) {
                    traversalHspState(STATE_SYSTEM_BLUETOOTH_HSP_DISCONNECTED);
                }
            } else {
                // Without a previous-state extra, BluetoothProfile.STATE_DISCONNECTED reports
                // disconnected and BluetoothProfile.STATE_CONNECTED reports connected; anything
                // else is dropped.
                switch (state) {
                    case BluetoothProfile.STATE_DISCONNECTED:
                        traversalHspState(STATE_SYSTEM_BLUETOOTH_HSP_DISCONNECTED);
                        break;
                    case BluetoothProfile.STATE_CONNECTED:
                        traversalHspState(STATE_SYSTEM_BLUETOOTH_HSP_CONNECTED);
                        break;
                }
            }
        }

        /**
         * 对连接状态的连接通知进行分发.
         * 
         * @param state hsp的连接状态
         */
        private void traversalHspState(int state) {
            // Calls onDeviceConnected() or onDeviceDisConnected() on each HSP listener with
            // mHspDevice; the two in-progress callbacks of the interface are not called from here.
            // The loop walks the live list under one outer catch, so an exception from one
            // listener skips the listeners after it.
            try {
                mHspLisLock.lock();
                for (OnHspConnectStateChangedListener listener : mHspListeners) {
                    switch (state) {
                        case STATE_SYSTEM_BLUETOOTH_HSP_CONNECTED:
                            Zed3Log.i(LOG_TAG, "receiveScoAudioState() AudioManager.SCO_AUDIO_STATE_CONNECTED");
                            // The device read in processHspState() is passed on to the listeners.
                            listener.onDeviceConnected(mHspDevice);
                            break;
                        case STATE_SYSTEM_BLUETOOTH_HSP_DISCONNECTED:
                            Zed3Log.i(LOG_TAG, "receiveScoAudioState() AudioManager.SCO_AUDIO_STATE_DISCONNECTED");
                            listener.onDeviceDisConnected(mHspDevice);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mHspLisLock.unlock();
            }
        }

        @SuppressLint("InlinedApi")
        public String getScoConnectStateAction() {
            // Below API 14 it returns ACTION_SCO_AUDIO_STATE_CHANGED, and from API 14 on it
            // returns ACTION_SCO_AUDIO_STATE_UPDATED. Both carry EXTRA_SCO_AUDIO_STATE, which
            // processScoState() reads.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED
                    : AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED;
        }

        /**
         * True from API 11, the first level above GINGERBREAD_MR1, where
         * BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED exists. Below it, init() leaves that
         * action out and headset callbacks never fire.
         */
        public boolean isSupportConnectionStateListen() {
            return Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1;
        }

        /**
         * Always returns true, as ArrayList.add does. Duplicates are kept, so a listener added
         * twice is called twice per event.
         */
        public boolean addOnHspStateChangedListener(OnHspConnectStateChangedListener listener) {
            return mHspListeners.add(listener);
        }

        /**
         * Removes one matching entry and returns whether one was found.
         */
        public boolean removeOnHspStateChangedListener(OnHspConnectStateChangedListener listener) {
            return mHspListeners.remove(listener);
        }

        /**
         * Same rules as the HSP pair above: add always returns true and keeps duplicates, and
         * remove takes out one entry.
         */
        public boolean addOnScoStateChangedListener(OnScoConnectStateChangedListener listener) {
            return mScoListeners.add(listener);
        }

        public boolean removeOnScoStateChangedListener(OnScoConnectStateChangedListener listener) {
            return mScoListeners.remove(listener);
        }
    }

    /** 网络状态监听器 */
    private class NetChangedReceiver extends BroadcastReceiver {
        /** -1 未知, 0 已断开, 1 已连接 */
        private int sNetworkState = -1;
        /**
         * One checker per receiver, reused for every disconnection. Its Handler base uses the
         * no-argument constructor, so it binds to the Looper of the thread that builds the
         * dispatcher, and that thread must have one.
         */
        private NetworkDisconnectedChecker mChecker = new NetworkDisconnectedChecker();

        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles only CONNECTIVITY_ACTION and judges the state by NetChecker.check(), not by
            // the broadcast's extras.
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetChecker.check(SipUAApp.mContext, false)) {
                    Zed3Log.debug("testnet", "SystemStateDispatcher#netStateOnReceive connected");
                    // Sent on every connected broadcast, whatever sNetworkState holds.
                    SoundLedControler.dispatch(SoundLedControler.State.JQT_REGISTER_SUCCESS);
                    // NETWORK_CONNECTED is dispatched only after a disconnection (state 0), which
                    // is recorded as soon as the disconnected notice goes out. From -1 the state
                    // stays -1.
                    if (sNetworkState == 0) {
                        try {
                            Zed3Log.debug("testnet", "SystemStateDispatcher#netStateOnReceive dispatch connected");
                            SoundLedControler.dispatch(SoundLedControler.State.NETWORK_CONNECTED);
                        } finally {
                            // Runs in finally, so the checker is stopped and the state becomes 1
                            // even if the dispatch throws; stopping here cancels a pending
                            // confirmation. Trace: a disconnect sets 0, then a reconnect within
                            // the polls sends NETWORK_CONNECTED and sets 1.
                            mChecker.stop();
                            sNetworkState = 1;
                        }
                    }
                } else {
                    Zed3Log.debug("testnet", "SystemStateDispatcher#netStateOnReceive disconnected");
                    // The disconnected notice goes out at once, from unknown or connected, using
                    // the disableSpeak() variant. The enableSpeak() variant and the event follow
                    // only if the checker confirms the loss. sNetworkState becomes 0 at once, so
                    // repeated disconnect broadcasts do not restart the checker.
                    if (sNetworkState == 1 || sNetworkState == -1) {
                        Zed3Log.debug("testnet", "SystemStateDispatcher#netStateOnReceive dispatch disconnected");
                        SoundLedControler.dispatch(SoundLedControler.State.NETWORK_UNAVAILABLE.disableSpeak());
                        sNetworkState = 0;
                        // A fresh callback is set before every start() because stop() leaves the
                        // checker with a null callback; without it a confirmed loss would produce
                        // no notice.
                        mChecker.setCallback(new Handler.Callback() {
                            
                            @Override
                            public boolean handleMessage(Message msg) {
                                try {
                                    // Re-checks when the callback fires, because the network may
                                    // have returned after the last poll.
                                    if (!NetChecker.check(SipUAApp.mContext, false)) {
                                        SoundLedControler.dispatch(SoundLedControler.State.NETWORK_UNAVAILABLE
                                                .enableSpeak());
                                        // send msg
                                        Event event = Event.obtain(SoundLedControler.State.NETWORK_UNAVAILABLE, EventType.NETWORK_STATE_CHANGED_EVENT);
                                        EventDispatcher.getDefault().dispatch(event);
                                        Log.i("testtrace",
                                                "NetChangedReceiver#onReceive dispatch DISCONNECTED state");
                                    }
                                } finally {
                                    // The state stays 0 whether or not the loss was confirmed, so
                                    // the next connected broadcast sends NETWORK_CONNECTED.
                                    sNetworkState = 0;
                                }
                                // run() ignores this return value.
                                return false;
                            }
                        }).start();
                    }
                }
            }

        }
    }

    /**
     * 网络监听器接口.
     * 
     */
    public static interface OnNetworkChangedListener {
        /** NetworkInfo.State.CONNECTING */
        public void onNetworkConnection();

        /** NetworkInfo.State.CONNECTED */
        public void onNetworkConnected();

        /** DISCONNECTED */
        public void onNetworkUnAvailable();
    }

    /** 网络检测器 */
    public static final class NetworkDisconnectedChecker extends Handler implements Runnable {
        /**
         * Milliseconds between polls. With three polls, the callback runs about 12 seconds after
         * start() if every poll finds the network down.
         */
        private static final int sDelayTime = 3000;
        private int mCurrentCheckIndex = 0;
        private int mMaxCheckCount = 3;
        /**
         * Fallback callback, used only when start() runs on a fresh checker that has had no
         * setCallback(). It does what the receiver's callback does, minus the state reset. stop()
         * discards it for good.
         */
        private Handler.Callback mCallback = new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                if (!NetChecker.check(SipUAApp.mContext, false)) {
                    SoundLedControler.dispatch(SoundLedControler.State.NETWORK_UNAVAILABLE.enableSpeak());
                    // send msg
                    Event event = Event.obtain(SoundLedControler.State.NETWORK_UNAVAILABLE, EventType.NETWORK_STATE_CHANGED_EVENT);
                    EventDispatcher.getDefault().dispatch(event);
                    Log.i("testtrace",
                            "NetChangedReceiver#onReceive dispatch DISCONNECTED state");
                }
                return false;
            }
        };
        /**
         * Set by start() and cleared by stop(). start() ignores calls while it is set, so repeated
         * starts neither reset the count nor queue a second poll.
         */
        private boolean mIsRun = false;

        /**
         * A non-null callback replaces the current one, including the built-in callback set at
         * construction. stop() clears the callback, so setCallback() must come before each
         * start().
         */
        public NetworkDisconnectedChecker setCallback(Handler.Callback callback) {
            if (callback != null) {
                Zed3Log.debug("testnet", "NetworkDisconnectedChecker#setCallback set value");
                mCallback = callback;
            }
            return this;
        }

        public NetworkDisconnectedChecker start() {
            if (mIsRun) {
                Zed3Log.debug("testnet", "NetworkDisconnectedChecker#start return");
            } else {
                mIsRun = true;
                mCurrentCheckIndex = 0;
                Zed3Log.debug("testnet", "NetworkDisconnectedChecker#start now");
                // Schedules the first poll 3000 ms out instead of polling at once.
                this.postDelayed(this, sDelayTime);
            }
            return this;
        }

        /**
         * Trace with the network staying down: polls at 3, 6 and 9 seconds raise the index to 1, 2
         * and 3. The run at 12 seconds finds 3 >= 3, invokes the callback and stops. A poll that
         * finds the network up stops without a callback, leaving the receiver's sNetworkState at 0
         * until a connected broadcast arrives.
         */
        @Override
        public void run() {
            if (!mIsRun) {
                stop();
                Zed3Log.debug("testnet", "NetworkDisconnectedChecker#run stoped");
            } else if (mCurrentCheckIndex >= mMaxCheckCount) {
                if (mCallback != null) {
                    Zed3Log.debug("testnet", "NetworkDisconnectedChecker#run invoke callback");
                    // Called directly on the handler's thread, not sent through the message queue;
                    // the Message only fills the parameter.
                    mCallback.handleMessage(Message.obtain());
                }
                stop();
            } else {
                if (!NetChecker.check(SipUAApp.mContext, false)) {
                    Zed3Log.debug("testnet", "NetworkDisconnectedChecker#run net work disconnected");
                    mCurrentCheckIndex++;
                    this.postDelayed(this, sDelayTime);
                } else {
                    Zed3Log.debug("testnet", "NetworkDisconnectedChecker#run net work connected");
                    stop();
                }
            }
        }

        /**
         * Callable whether or not a poll is pending; removeCallbacks drops only the pending posts
         * of this runnable.
         */
        public void stop() {
            Zed3Log.debug("testnet", "NetworkDisconnectedChecker#stop enter");
            mIsRun = false;
            this.removeCallbacks(this);
            mCurrentCheckIndex = 0;
            mCallback = null;
        }
    }

}
