/*
 * Turns system broadcasts about Bluetooth SCO audio, Bluetooth headset connection and network
 * connectivity into listener callbacks and SoundLedControler states. A single lazily created
 * instance registers two receivers on the application context when it is built. BluetoothReceiver
 * filters SCO and headset intents and passes them to its own listener lists, each iterated under
 * its own lock. NetChangedReceiver probes connectivity with NetChecker. A lost connection is
 * announced at once with speech disabled; NetworkDisconnectedChecker then rechecks on a timer and
 * dispatches the spoken unavailable state only after repeated failures.
 */
package com.ralrebex.sipua;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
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
import com.ralrebex.utils.Zed3Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SystemStateDispater {
    /**
     * Set by the constructor from the SDK level before init adds it to the Bluetooth filter, then
     * compared against incoming actions in BluetoothReceiver.onReceive; its value depends only on
     * the running platform.
     */
    private static String ACTION_SCO_AUDIO_STATE_UPDATED = null;
    /**
     * Created lazily by getDispatcher and null until its first call.
     */
    private static SystemStateDispater sDefault = null;
    private Context mContext;
    final BluetoothReceiver mBluetoothReceiver = new BluetoothReceiver();
    final IntentFilter mIntentFilter = new IntentFilter();
    final IntentFilter mNetworkIntentFilter = new IntentFilter();
    final NetChangedReceiver mNetworkChangedReceiver = new NetChangedReceiver();
    /**
     * Ordered list in which addOnNetWorkChangedListener keeps each listener at most once; read
     * only by onNetworkStateChangedNotifer.
     */
    final ArrayList<OnNetworkChangedListener> mNetworkChangedListeners = new ArrayList<>();
    /**
     * Fallback reactions used by onNetworkStateChangedNotifer: connected plays NETWORK_CONNECTED
     * then JQT_REGISTER_SUCCESS, unavailable plays NETWORK_UNAVAILABLE with speech enabled, and
     * connecting only logs.
     */
    final OnNetworkChangedListener mDefaultNetworkHandler = new OnNetworkChangedListener() {

        @Override
        public void onNetworkConnected() {
            Zed3Log.debug("testnet", "MainActivity#onNetworkConnected");
            SoundLedControler.dispatch(SoundLedControler.State.NETWORK_CONNECTED);
            SoundLedControler.dispatch(SoundLedControler.State.JQT_REGISTER_SUCCESS);
        }

        @Override
        public void onNetworkConnection() {
            Log.i("testtrace", "MainActivity#onNetworkConnection enter");
        }

        @Override
        public void onNetworkUnAvailable() {
            Zed3Log.debug("testnet", "MainActivity#onNetworkUnAvailable");
            SoundLedControler.dispatch(SoundLedControler.State.NETWORK_UNAVAILABLE.enableSpeak());
        }
    };

    public interface OnHspConnectStateChangedListener {
        void onDeviceConnected(BluetoothDevice device);

        void onDeviceConnecting(BluetoothDevice device);

        void onDeviceDisConnected(BluetoothDevice device);

        void onDeviceDisConnecting(BluetoothDevice device);
    }

    public interface OnNetworkChangedListener {
        /**
         * 网络已连接
         */
        void onNetworkConnected();

        /**
         * 网络正在连接
         */
        void onNetworkConnection();

        /**
         * 网络不可用
         */
        void onNetworkUnAvailable();
    }

    public interface OnScoConnectStateChangedListener {
        /**
         * Called when receive {@link AudioManager#SCO_AUDIO_STATE_ERROR}<br>
         * practically & reference, mean the audio stream connect error.
         */
        void onSCOAudioConnectError();

        /**
         * Called when failed to connect audio bluetooth device
         */
        void onSCOAudioConnectFailed();

        /**
         * Called when connect audio bluetooth device timeout
         */
        void onSCOAudioConnectTimeout();

        /**
         * Called when receive {@link AudioManager#SCO_AUDIO_STATE_CONNECTED}<br>
         * practically & reference, mean the audio stream has been connected.
         */
        void onSCOAudioConnected();

        /**
         * Called when receive {@link AudioManager#SCO_AUDIO_STATE_CONNECTING}<br>
         * practically & reference, mean the audio stream is connecting.
         */
        void onSCOAudioConnecting();

        /**
         * Called when receive {@link AudioManager#SCO_AUDIO_STATE_DISCONNECTED}<br>
         * practically & reference, mean the audio stream has been disconnected.
         */
        void onSCOAudioDisconnected();
    }

    /**
     * Gives every SCO callback an empty body, so a subclass overrides only the events it cares
     * about.
     */
    public static abstract class OnScroConnectStateChangedListenerAdapter
            implements OnScoConnectStateChangedListener {

        @Override
        public void onSCOAudioConnectError() {

        }

        @Override
        public void onSCOAudioConnectFailed() {
        }

        @Override
        public void onSCOAudioConnectTimeout() {
        }

        @Override
        public void onSCOAudioConnected() {

        }

        @Override
        public void onSCOAudioConnecting() {

        }

        @Override
        public void onSCOAudioDisconnected() {
        }

    }

    /**
     * Order matters: the SCO action must be resolved before init, because init adds
     * ACTION_SCO_AUDIO_STATE_UPDATED to the Bluetooth filter and onReceive compares against it.
     * Receivers are registered on SipUAApp.mContext, not on any caller's context.
     */
    private SystemStateDispater() {
        mContext = SipUAApp.mContext;
        ACTION_SCO_AUDIO_STATE_UPDATED = mBluetoothReceiver.getScoConnectStateAction();
        init(mContext);
    }

    /**
     * The first call builds the instance and so registers both receivers; later calls return the
     * same object. That first call must run on a thread with a Looper, since building
     * NetChangedReceiver creates a Handler bound to the current thread.
     */
    public static SystemStateDispater getDispatcher() {
        if (sDefault == null) {
            sDefault = new SystemStateDispater();
        }

        return sDefault;
    }

    private void init(Context context) {
        // ACTION_STATE_CHANGED matches neither branch of BluetoothReceiver.onReceive, so these
        // intents arrive and are dropped.
        mIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mIntentFilter.addAction(ACTION_SCO_AUDIO_STATE_UPDATED);
        // Headset connection intents are subscribed to only on API levels above GINGERBREAD_MR1;
        // on older platforms no HSP callback is delivered.
        if (mBluetoothReceiver.isSupportConnectionStateListen()) {
            mIntentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        }
        mNetworkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(mBluetoothReceiver, mIntentFilter);
        context.registerReceiver(mNetworkChangedReceiver, mNetworkIntentFilter);
    }

    /**
     * Unregisters only the Bluetooth receiver; the network receiver and all listener lists are
     * left in place. unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered, so this must run at most once per registration.
     */
    public void trimMemory() {
        if (mContext != null) {
            mContext.unregisterReceiver(mBluetoothReceiver);
        }
    }

    /**
     * The underlying list accepts duplicates, so a listener added twice gets two callbacks per
     * event, and each remove drops one entry.
     */
    public boolean addOnHspStateChangedListener(OnHspConnectStateChangedListener listener) {
        return mBluetoothReceiver.addOnHspStateChangedListener(listener);
    }

    public boolean removeOnHspStateChangedListener(OnHspConnectStateChangedListener listener) {
        return mBluetoothReceiver.removeOnHspStateChangedListener(listener);
    }

    /**
     * Removing first keeps a listener present once; one already present is moved to the end. Null
     * is ignored and returns false; otherwise the result is that of ArrayList.add.
     */
    public boolean addOnNetWorkChangedListener(OnNetworkChangedListener lis) {
        boolean ret = false;
        if (lis != null) {
            mNetworkChangedListeners.remove(lis);
            ret = mNetworkChangedListeners.add(lis);
        }
        return ret;
    }

    public void removeOnNetworkChangedListener(OnNetworkChangedListener lis) {
        if (lis != null) {
            mNetworkChangedListeners.remove(lis);
        }
    }

    public boolean addOnScoStateChangedListener(OnScoConnectStateChangedListener listener) {
        return mBluetoothReceiver.addOnScoStateChangedListener(listener);
    }

    public boolean removeOnScoStateChangedListener(OnScoConnectStateChangedListener listener) {
        return mBluetoothReceiver.removeOnScoStateChangedListener(listener);
    }

    public void clearNetworkChangedListeners() {
        if (mNetworkChangedListeners != null) {
            mNetworkChangedListeners.clear();
        }
    }

    /**
     * Receives SCO audio and headset connection broadcasts and forwards them to two listener
     * lists, each walked while holding its own lock.
     */
    final class BluetoothReceiver extends BroadcastReceiver {
        private final String LOG_TAG = BluetoothReceiver.class.getSimpleName();
        private final int STATE_SYSTEM_BLUETOOTH_HSP_CONNECTED = 0;
        private final int STATE_SYSTEM_BLUETOOTH_HSP_DISCONNECTED = 1;
        private final Lock mScoLisLock = new ReentrantLock();
        private final Lock mHspLisLock = new ReentrantLock();
        private List<OnScoConnectStateChangedListener> mScoListeners =
                new ArrayList<OnScoConnectStateChangedListener>();
        private List<OnHspConnectStateChangedListener> mHspListeners =
                new ArrayList<OnHspConnectStateChangedListener>();
        /**
         * Per-instance flag; because the receiver lives in the singleton, only the first SCO
         * broadcast after construction is dropped.
         */
        boolean isFirstRecieveSco = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Matches whichever SCO action getScoConnectStateAction chose for this platform.
            if (action.equals(ACTION_SCO_AUDIO_STATE_UPDATED)) {
                processScoState(context, intent);
            } else if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
                processHspState(context, intent);
            }
        }

        public boolean isSupportScoConnectingState() {
            return Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2;
        }

        private void processScoState(Context context, Intent intent) {
            // -1 marks a missing extra; it matches no case in dispatchScoState and produces no
            // callback.
            int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            // the first (sticky) broadcast is skipped
            if (isFirstRecieveSco) {
                isFirstRecieveSco = false;
                return;
            }

            dispatchScoState(state);
        }

        private void processHspState(Context context, Intent intent) {
            int state = intent
                    .getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
            // -1 when no previous state is supplied, which dispatchHspState treats as a plain
            // new-state report.
            int previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_CONNECTION_STATE,
                    -1);
            BluetoothDevice deivice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Only the two states are forwarded; traversalHspState hands listeners a null device.
            dispatchHspState(state, previousState);
        }

        /**
         * Maps each SCO state to one callback per listener: ERROR, DISCONNECTED and CONNECTED each
         * call their method, CONNECTING is only logged, and any other value is ignored. No case
         * here reaches onSCOAudioConnectFailed or onSCOAudioConnectTimeout. An exception from a
         * listener is printed and ends the loop, so later listeners miss that event.
         */
        private void dispatchScoState(int state) {
            try {
                mScoLisLock.lock();
                for (OnScoConnectStateChangedListener lis : mScoListeners) {
                    switch (state) {
                        case AudioManager.SCO_AUDIO_STATE_ERROR:
                            Zed3Log.i(LOG_TAG,
                                    "receiveScoAudioState() AudioManager.SCO_AUDIO_STATE_ERROR");
                            lis.onSCOAudioConnectError();
                            break;
                        case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                            Zed3Log.i(LOG_TAG,
                                    "receiveScoAudioState() AudioManager.SCO_AUDIO_STATE_DISCONNECTED");
                            lis.onSCOAudioDisconnected();
                            break;
                        case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                            Zed3Log.i(LOG_TAG,
                                    "receiveScoAudioState() AudioManager.SCO_AUDIO_STATE_CONNECTED");
                            lis.onSCOAudioConnected();
                            break;
                        case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                            Zed3Log.i(LOG_TAG,
                                    "receiveScoAudioState() AudioManager.SCO_AUDIO_STATE_CONNECTING");
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mScoLisLock.unlock();
            }
        }

        /**
         * Reduces headset transitions to connected or disconnected. With no previous state,
         * CONNECTED and DISCONNECTED are forwarded directly. Otherwise CONNECTING to CONNECTED
         * reports connected, and CONNECTING, DISCONNECTING or CONNECTED to DISCONNECTED reports
         * disconnected; transitional states report nothing, as does any other pair, such as
         * DISCONNECTED straight to CONNECTED. Example: DISCONNECTED to CONNECTING is skipped, then
         * CONNECTING to CONNECTED gives one onDeviceConnected call per listener.
         */
        private void dispatchHspState(int newstate, int oldstate) {
            if (oldstate == -1) {
                switch (newstate) {
                    case BluetoothHeadset.STATE_CONNECTED:
                        traversalHspState(STATE_SYSTEM_BLUETOOTH_HSP_CONNECTED);
                        break;

                    case BluetoothHeadset.STATE_DISCONNECTED:
                        traversalHspState(STATE_SYSTEM_BLUETOOTH_HSP_DISCONNECTED);
                        break;
                }
            } else {
                if (newstate == BluetoothHeadset.STATE_CONNECTING
                        && oldstate == BluetoothHeadset.STATE_DISCONNECTED) {
                    // intermediate state, ignored
                } else if (newstate == BluetoothHeadset.STATE_CONNECTED
                        && oldstate == BluetoothHeadset.STATE_CONNECTING) {
                    traversalHspState(STATE_SYSTEM_BLUETOOTH_HSP_CONNECTED);
                } else if (newstate == BluetoothHeadset.STATE_DISCONNECTED
                        && oldstate == BluetoothHeadset.STATE_CONNECTING) {
                    traversalHspState(STATE_SYSTEM_BLUETOOTH_HSP_DISCONNECTED);
                } else if (newstate == BluetoothHeadset.STATE_DISCONNECTING
                        && oldstate == BluetoothHeadset.STATE_CONNECTED) {
                    // intermediate state, ignored
                } else if (newstate == BluetoothHeadset.STATE_DISCONNECTED
                        && oldstate == BluetoothHeadset.STATE_DISCONNECTING) {
                    traversalHspState(STATE_SYSTEM_BLUETOOTH_HSP_DISCONNECTED);
                } else if (newstate == BluetoothHeadset.STATE_DISCONNECTED
                        && oldstate == BluetoothHeadset.STATE_CONNECTED) {
                    traversalHspState(STATE_SYSTEM_BLUETOOTH_HSP_DISCONNECTED);
                }
            }
        }

        /**
         * Calls onDeviceConnected or onDeviceDisConnected on each listener with a null device; the
         * connecting and disconnecting callbacks are not called from here. A listener exception is
         * printed and stops the loop.
         */
        private void traversalHspState(int state) {

            try {
                mHspLisLock.lock();
                for (OnHspConnectStateChangedListener hspListenter : mHspListeners) {
                    switch (state) {
                        case STATE_SYSTEM_BLUETOOTH_HSP_CONNECTED:
                            Zed3Log.i(LOG_TAG,
                                    "receiveScoAudioState() AudioManager.SCO_AUDIO_STATE_CONNECTED");

                            hspListenter.onDeviceConnected(null);
                            break;
                        case STATE_SYSTEM_BLUETOOTH_HSP_DISCONNECTED:
                            Zed3Log.i(LOG_TAG,
                                    "receiveScoAudioState() AudioManager.SCO_AUDIO_STATE_DISCONNECTED");
                            hspListenter.onDeviceDisConnected(null);
                            break;

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mHspLisLock.unlock();
            }
        }

        /**
         * Platforms below ICE_CREAM_SANDWICH use ACTION_SCO_AUDIO_STATE_CHANGED and later ones
         * ACTION_SCO_AUDIO_STATE_UPDATED; both carry EXTRA_SCO_AUDIO_STATE, which processScoState
         * reads.
         */
        public String getScoConnectStateAction() {
            return Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH
                    ? AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED
                    : AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED;
        }

        public boolean isSupportConnectionStateListen() {
            return Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1;
        }

        public boolean addOnHspStateChangedListener(OnHspConnectStateChangedListener listener) {
            return mHspListeners.add(listener);
        }

        public boolean removeOnHspStateChangedListener(OnHspConnectStateChangedListener listener) {
            return mHspListeners.remove(listener);
        }

        public boolean addOnScoStateChangedListener(OnScoConnectStateChangedListener listener) {
            return mScoListeners.add(listener);
        }

        public boolean removeOnScoStateChangedListener(OnScoConnectStateChangedListener listener) {
            return mScoListeners.remove(listener);
        }
    }

    /**
     * Walks the listeners by index. For each non-null listener, CONNECTING calls that listener's
     * onNetworkConnection, while DISCONNECTED and CONNECTED call mDefaultNetworkHandler once per
     * listener. With three listeners, CONNECTED dispatches NETWORK_CONNECTED and
     * JQT_REGISTER_SUCCESS three times. With no listeners nothing happens, and SUSPENDED or
     * UNKNOWN fall through. States are compared by enum name, so state must be non-null.
     */
    private void onNetworkStateChangedNotifer(NetworkInfo.State state) {
        Zed3Log.debug("testnet",
                "SystemStateDispatcher#onNetworkStateChangedNotifer state = " + state);
        ArrayList<OnNetworkChangedListener> lists = mNetworkChangedListeners;
        int len = lists.size();
        for (int i = 0; i < len; i++) {

            OnNetworkChangedListener li = lists.get(i);

            if (li != null) {
                if (NetworkInfo.State.DISCONNECTED.name().equals(state.name())) {

                    mDefaultNetworkHandler.onNetworkUnAvailable();
                } else if (NetworkInfo.State.CONNECTING.name().equals(state.name())) {
                    li.onNetworkConnection();
                } else {
                    if (NetworkInfo.State.CONNECTED.name().equals(state.name())) {
                        mDefaultNetworkHandler.onNetworkConnected();
                    }
                }
            }
        }
    }

    /**
     * Confirms a disconnect by rechecking connectivity on a timer: it posts itself to its own
     * Handler until the network returns or the check budget runs out, and only then invokes the
     * callback.
     */
    private final class NetworkDisconnectedChecker extends Handler implements Runnable {

        /**
         * Delay in milliseconds before the first check and between later checks.
         */
        private static final int sDelayTime = 3 * 1000;
        private int mCurrentCheckIndex = 0;
        private int mMaxCheckCount = 3;
        private Callback mCallback;
        private boolean mIsRun = false;

        /**
         * Only the first callback is kept; later calls are ignored until stop clears it, so
         * repeated disconnect broadcasts during a running check keep the original callback.
         */
        public NetworkDisconnectedChecker setCallback(Callback callback) {
            if (mCallback == null) {
                Zed3Log.debug("testnet", "NetworkDisconnectedChecker#setCallback set value");
                mCallback = callback;
            }

            return this;
        }

        /**
         * Ignored while running, so overlapping disconnect events do not stack timers; otherwise
         * the count is reset and the first run is scheduled after sDelayTime.
         */
        public NetworkDisconnectedChecker start() {
            if (mIsRun) {
                Zed3Log.debug("testnet", "NetworkDisconnectedChecker#start return");
            } else {
                mIsRun = true;
                mCurrentCheckIndex = 0;
                Zed3Log.debug("testnet", "NetworkDisconnectedChecker#start now");
                postDelayed(this, sDelayTime);
            }
            return this;
        }

        /**
         * Each run while mCurrentCheckIndex is below mMaxCheckCount probes the network: a failure
         * counts up and reschedules, while success stops without the callback. With the network
         * down throughout, runs at 3 s, 6 s and 9 s fail and raise the index to 3, and the run at
         * 12 s calls the callback and stops. If the network returns at 7 s, the 9 s run succeeds
         * and the callback is dropped.
         */
        @Override
        public void run() {
            if (mCurrentCheckIndex < mMaxCheckCount) {
                if (!NetChecker.check(SipUAApp.mContext, false)) {
                    Zed3Log.debug("testnet",
                            "NetworkDisconnectedChecker#run net work disconnected");
                    mCurrentCheckIndex++;
                    postDelayed(this, sDelayTime);
                } else {
                    Zed3Log.debug("testnet",
                            "NetworkDisconnectedChecker#run net work connected");
                    stop();
                }
            } else {
                if (mCallback != null) {
                    Zed3Log.debug("testnet",
                            "NetworkDisconnectedChecker#run invoke callback");
                    // The callback receives an empty pooled Message, and its return value is
                    // ignored.
                    mCallback.handleMessage(Message.obtain());
                }
                stop();
            }
        }

        /**
         * Clears the pending run, the count and the callback, so the checker is ready for another
         * setCallback and start.
         */
        public void stop() {
            Zed3Log.debug("testnet", "NetworkDisconnectedChecker#stop enter");
            mIsRun = false;
            removeCallbacks(this);
            mCurrentCheckIndex = 0;
            mCallback = null;
        }
    }

    private class NetChangedReceiver extends BroadcastReceiver {
        /**
         * -1 means nothing reported yet, 0 that the checker confirmed a disconnection, and 1 that
         * recovery from a confirmed disconnection was reported.
         */
        private int sNetworkState = -1;
        private NetworkDisconnectedChecker mChecker = new NetworkDisconnectedChecker();

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Decides from a live NetChecker probe rather than the broadcast's extras.
                if (NetChecker.check(SipUAApp.mContext, false)) {
                    Zed3Log.debug("testnet", "SystemStateDispatcher#netStateOnReceive connected");
                    SoundLedControler.dispatch(SoundLedControler.State.JQT_REGISTER_SUCCESS);
                    // NETWORK_CONNECTED plays only when recovering from a confirmed disconnection.
                    // From -1 the state stays -1, so a connected broadcast at startup plays only
                    // JQT_REGISTER_SUCCESS. The finally sets 1 even if dispatch throws.
                    if (sNetworkState == 0) {
                        try {
                            Zed3Log.debug("testnet",
                                    "SystemStateDispatcher#netStateOnReceive dispatch connected");
                            SoundLedControler.dispatch(SoundLedControler.State.NETWORK_CONNECTED);
                        } finally {
                            sNetworkState = 1;
                        }

                    }
                } else {
                    Zed3Log.debug("testnet", "SystemStateDispatcher#netStateOnReceive disconnected");
                    // The silent unavailable state is shown at once only from 1 or -1; once 0 is
                    // set, further disconnect broadcasts do nothing. If the network returns before
                    // confirmation, the state keeps its old value and no NETWORK_CONNECTED plays.
                    if ((sNetworkState == 1)
                            || (sNetworkState == -1)) {
                        Zed3Log.debug("testnet",
                                "SystemStateDispatcher#netStateOnReceive dispatch disconnected");
                        SoundLedControler.dispatch(
                                SoundLedControler.State.NETWORK_UNAVAILABLE.disableSpeak());
                        // report the disconnection only if it persists over several checks
                        mChecker.setCallback(new Handler.Callback() {

                            @Override
                            public boolean handleMessage(Message msg) {
                                try {
                                    // Runs on the checker's thread after the failed checks. The
                                    // finally records 0 even if dispatch throws, so the next
                                    // successful probe plays NETWORK_CONNECTED.
                                    SoundLedControler.dispatch(
                                            SoundLedControler.State.NETWORK_UNAVAILABLE
                                                    .enableSpeak());
                                    Log.i("testtrace",
                                            "NetChangedReceiver#onReceive dispatch DISCONNECTED state");
                                } finally {
                                    sNetworkState = 0;
                                }
                                return false;
                            }
                        }).start();
                    }
                }
            }
        }
    }
}
