/*
 * Sets up the OkBluetooth library and turns headset Bluetooth messages into push-to-talk and SOS
 * actions. onAppReady must run first: it initialises the library, fills gAdapterMap, and picks the
 * item for Build.MODEL, falling back to an empty item with the default audio adapter. It then
 * registers the connection listener, the SPP text parser and the message receiver.
 * SavoxSppMessageParser splits incoming SPP bytes into tokens, and BluetoothMessageReceiverImpl
 * matches each token against key codes. The shared isPTT flag makes each press yield one down and
 * one up event.
 */
package com.ralrebex.sipua;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.devyok.bluetooth.AudioDevice;
import com.devyok.bluetooth.AudioService;
import com.devyok.bluetooth.Configuration;
import com.devyok.bluetooth.OkBluetooth;
import com.devyok.bluetooth.connection.BluetoothConnection;
import com.devyok.bluetooth.message.BluetoothMessage;
import com.devyok.bluetooth.message.BluetoothMessageReceiver;
import com.devyok.bluetooth.spp.SPPBluetoothMessageParser;
import com.devyok.bluetooth.utils.BluetoothUtils;
import com.ralrebex.broadcastptt.PttBroadcastReceiver;
import com.ralrebex.ptt.PttEventDispatcher;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BluetoothDeviceAdapter {

    /**
     * isPttDown and isPttUp search these lists through BluetoothUtils.search, and any index of 0
     * or more counts as a match.
     */
    private static final String[] PTT_DOWN_MESSAGES = new String[]{"[TALK,1]","+PTT=P"};

    private static final String[] PTT_UP_MESSAGES = new String[]{"[TALK,1]","+PTT=P"};
    private static boolean isPTT = false; // 防止重复分发按下/抬起事件
    /**
     * Audio stream policy for the running model. It stays DEFAULT until onAppReady replaces it
     * with the matched item's adapter.
     */
    static AudioAdapter gCurrentModelAudioAdapter = AudioAdapter.DEFAULT;

    /**
     * Bundle per device model of an interceptor, an audio-mode modifier and a stream-type adapter.
     * onAppReady passes the first two to OkBluetooth as they are, even when null.
     */
    static class AdapterItem{
        public OkBluetooth.Interceptor interceptor;
        public AudioService.AudioModeModifier modifier;
        public AudioAdapter audioAdapter = AudioAdapter.DEFAULT;
        /**
         * Returned for models with no registered entry, so a lookup never yields null.
         */
        public static final AdapterItem EMPTY = new AdapterItem(null, null,AudioAdapter.DEFAULT);
        public AdapterItem(OkBluetooth.Interceptor interceptor,
                           AudioService.AudioModeModifier modifier,
                AudioAdapter audioAdapter){
            this.interceptor = interceptor;
            this.modifier = modifier;
            this.audioAdapter = audioAdapter;
        }
    }
    /**
     * Map keyed by device model string. Its get returns AdapterItem.EMPTY for a missing key, so
     * onAppReady reads the item's fields without a null check. As a ConcurrentHashMap it rejects
     * null keys and values.
     */
    static class AdapterMap extends ConcurrentHashMap<String , AdapterItem>{

        private static final long serialVersionUID = 1L;

        @Override
        public AdapterItem get(Object key) {
            AdapterItem ret = super.get(key);
            if(ret == null){
                return AdapterItem.EMPTY;
            }
            return ret;
        }
    }
    private final static AdapterMap gAdapterMap = new AdapterMap();

    /**
     * 初始化OkBluetooth，并注入当前机型的适配项。
     */
    public static void onAppReady(Context context){

        // These settings are passed straight to OkBluetooth.init, and the library defines what
        // each one means.
        Configuration build = new Configuration.Builder()
                .setDebug(true)
                .setSupport(true)
                .setCompanyId(0x55)
                .setForceTypes(7).build();
        OkBluetooth.init(context.getApplicationContext(), build);
        // Adapters must be registered before the lookup below, or every model would get EMPTY.
        registerAdapters();
       // Example: when Build.MODEL is "VT36" this yields the VT36Adapter item. Its interceptor and
       // modifier slots are null, so the only thing installed is its AudioAdapter role. Any other
       // model gets EMPTY, with null hooks and DEFAULT streams.
       AdapterItem item =  gAdapterMap.get(Build.MODEL);
        gCurrentModelAudioAdapter = item.audioAdapter;
        OkBluetooth.setInterceptor(item.interceptor);
        OkBluetooth.setAudioModeModifier(item.modifier);
        OkBluetooth.registerBluetoothProtocolConnectionStateListener(new ConnectionStateListenerImpl());
        OkBluetooth.registerBluetoothMessageParser(new SavoxSppMessageParser());
        // The receiver listens on both SPP and HFP, so key codes from either profile feed the same
        // PTT state.
        OkBluetooth.registerBluetoothMessageReceiver(new BluetoothMessageReceiverImpl(),
                BluetoothConnection.Protocol.SPP , BluetoothConnection.Protocol.HFP);

    }
    /**
     * Registers VT36 only, and its adapter fills just the audio-adapter slot.
     */
    static void registerAdapters(){
        AdapterMap adapterMap = gAdapterMap;
        VT36Adapter vt36Adapter = new VT36Adapter();
        adapterMap.put("VT36", new AdapterItem(null, null,vt36Adapter));

    }

    /**
     * Fails fast instead of returning null. Before onAppReady it returns DEFAULT.
     */
    public static AudioAdapter getCurrentModelAudioAdapter() {
        if(gCurrentModelAudioAdapter == null){
            throw new RuntimeException("gCurrentModelAudioAdapter null");
        }
        return gCurrentModelAudioAdapter;
    }

    /**
     * 具体设备使用的streamType。
     */
    public interface AudioAdapter{

        /**
         * All seven methods return 0, which is AudioManager.STREAM_VOICE_CALL, so every feature
         * plays on the voice-call stream.
         */
        public static final AudioAdapter DEFAULT = new AudioAdapter() {

            @Override
            public int streamTypeWithPttGroup() {
                return 0;
            }

            @Override
            public int streamTypeWithRing() {
                return 0;
            }

            @Override
            public int streamTypeWithTipSoundPool() {
                return 0;
            }

            @Override
            public int streamTypeWithLedSoundControler() {
                return 0;
            }

            @Override
            public int streamTypeWithIfly() {
                return 0;
            }

            @Override
            public int streamTypeWithSignalCall() {
                return 0;
            }

            @Override
            public int streamTypeWithKeyTone() {
                return 0;
            }

        };
        int streamTypeWithPttGroup();
        int streamTypeWithRing();
        int streamTypeWithTipSoundPool();
        int streamTypeWithLedSoundControler();
        int streamTypeWithIfly();
        int streamTypeWithSignalCall();
        int streamTypeWithKeyTone();
    }


    /**
     * Can serve as connect interceptor, audio-mode modifier and stream adapter. Each stream method
     * delegates to DEFAULT and logs the stream it picked.
     */
    static class VT36Adapter extends OkBluetooth.Interceptor implements AudioService.AudioModeModifier , AudioAdapter{

        public VT36Adapter(){
            this(false);
        }
        /**
         * Passing true also starts copying system volume changes onto the SCO stream. The
         * no-argument constructor, which registerAdapters uses, leaves this off.
         */
        public VT36Adapter(boolean receiveSystemVolumnEvent){
            if(receiveSystemVolumnEvent) {
                receiveVolumnChangedEvent();
            }
        }

        /**
         * Brings up SCO audio before the library connects, and returns true in every case.
         */
        @Override
        public boolean beforeConnect(final AudioDevice device) {
            handleConnectSco();
            return true;
        }
        /**
         * Copies the voice-call volume to the SCO stream once. It then registers a receiver on the
         * library's context that repeats the copy on each volume change. Changes to stream 6 are
         * skipped so that SCO's own volume updates are not copied back onto it.
         */
        void receiveVolumnChangedEvent() {

            OkBluetooth.setScoStreamVolumn(OkBluetooth.getCurrentStreamVolumn(AudioManager.STREAM_VOICE_CALL), 4);
            BroadcastReceiver volumnChangedReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                    // 6: 蓝牙SCO音频流
                    if (streamType == 6) {
                        Log.i("volumnTrace", "break volumn changed("+BluetoothUtils.getAudioStreamTypeString(streamType)+")");
                        return;
                    }
                    OkBluetooth.setScoStreamVolumn(OkBluetooth.getCurrentStreamVolumn(streamType), 4);
                    Log.i("volumnTrace", "set sco volumn");
                }
            };
            IntentFilter intentFilter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
            Context context = OkBluetooth.getContext();
            context.registerReceiver(volumnChangedReceiver, intentFilter);
        }
        /**
         * Reads all four audio states first, then branches. If HFP audio is down, it forces
         * MODE_IN_CALL, turns speaker, A2DP and SCO routing off, and opens the HFP audio link with
         * a bounded wait. If HFP audio is already up, it only fixes routing: A2DP and speaker off,
         * SCO on.
         */
        private void handleConnectSco(){

            boolean isAudioConnected = OkBluetooth.HFP.isAudioConnected();
            boolean bluetoothScoOn = OkBluetooth.isBluetoothScoOn();
            boolean bluetoothA2dpOn = OkBluetooth.isBluetoothA2dpOn();
            boolean speakerphoneOn = OkBluetooth.isSpeakerphoneOn();

            if(!isAudioConnected){

                int lastAudioMode = OkBluetooth.getAudioMode();
                // Skips the broadcast and the polling wait when the mode is already in-call.
                if(lastAudioMode != AudioManager.MODE_IN_CALL){
                    syncSetMode(AudioManager.MODE_IN_CALL);
                }

                OkBluetooth.setSpeakerphoneOn(false);

                OkBluetooth.setBluetoothA2dpOn(false);

                OkBluetooth.setBluetoothScoOn(false);

                syncConnectAudio();

            }else{

                if(bluetoothA2dpOn){
                    OkBluetooth.setBluetoothA2dpOn(false);
                }

                if(speakerphoneOn){
                    OkBluetooth.setSpeakerphoneOn(false);
                }

                if(!bluetoothScoOn){
                    OkBluetooth.setBluetoothScoOn(true);
                }
            }
        }
        private void setStreamVolumn(int streamType , int volumn , int flag){
            Intent i = new Intent("com.ralrebex.action.SET_STREAM_VOLUMN");
            i.putExtra("com.ralrebex.extra.STREAM_VOLUMN", volumn);
            i.putExtra("com.ralrebex.extra.STREAM_TYPE", streamType);
            i.putExtra("com.ralrebex.extra.STREAM_FLAG", flag);

            Context context = OkBluetooth.getContext();
            context.sendBroadcast(i);
        }
        /**
         * Requests the mode change by broadcast. The change happens asynchronously, which is why
         * syncSetMode polls afterwards.
         */
        private void setMode(int audioMode){
            Intent i = new Intent("com.ralrebex.action.SET_SYSTEM_AUDIO_MODE");
            i.putExtra("com.ralrebex.extra.AUDIO_MODE", audioMode);

            Context context = OkBluetooth.getContext();
            context.sendBroadcast(i);
        }
        /**
         * Polls the real mode every 300 ms, at most 5 times. The caller is blocked for about 1.5 s
         * at worst, and the method returns silently even if the mode never changed. An interrupted
         * sleep is logged and the loop goes on.
         */
        private void syncSetMode(int audioMode){

            setMode(audioMode);

            int currentMode = OkBluetooth.getAudioMode();

            int numBreak = 0;

            while(currentMode != audioMode && numBreak < 5){
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
                currentMode = OkBluetooth.getAudioMode();
                numBreak++;
            }

        }
        /**
         * Bounded wait for HFP audio: up to 5 checks, 300 ms apart. A timeout is not reported back
         * to beforeConnect.
         */
        private void syncConnectAudio(){
            OkBluetooth.HFP.connectAudio();
            boolean audioConnected = OkBluetooth.HFP.isAudioConnected();
            int numBreak = 0 ;
            while (!audioConnected && numBreak < 5) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                audioConnected = OkBluetooth.HFP.isAudioConnected();
                numBreak++;
            }

        }

        /**
         * Library callback: the mode is only broadcast, with no polling for the result.
         */
        @Override
        public void modify(int audioMode) {
            setMode(audioMode);
        }
        @Override
        public int streamTypeWithPttGroup() {
            int streamType = DEFAULT.streamTypeWithPttGroup();
            Log.i("vt36Trace", "streamTypeWithPttGroup = "+ BluetoothUtils.getAudioStreamTypeString(streamType));
            return streamType;
        }
        @Override
        public int streamTypeWithRing() {
            int streamType = DEFAULT.streamTypeWithRing();
            Log.i("vt36Trace", "streamTypeWithKeyTone = "+ BluetoothUtils.getAudioStreamTypeString(streamType));
            return streamType;
        }
        @Override
        public int streamTypeWithTipSoundPool() {
            int streamType = DEFAULT.streamTypeWithTipSoundPool();
            Log.i("vt36Trace", "streamTypeWithTipSoundPool = "+ BluetoothUtils.getAudioStreamTypeString(streamType));
            return streamType;
        }
        @Override
        public int streamTypeWithLedSoundControler() {
            int streamType = DEFAULT.streamTypeWithLedSoundControler();
            Log.i("vt36Trace", "streamTypeWithTipSoundPool = "+ BluetoothUtils.getAudioStreamTypeString(streamType));
            return streamType;
        }
        @Override
        public int streamTypeWithIfly() {
            int streamType = DEFAULT.streamTypeWithIfly();
            Log.i("vt36Trace", "streamTypeWithIfly = "+ BluetoothUtils.getAudioStreamTypeString(streamType));
            return streamType;
        }

        @Override
        public int streamTypeWithSignalCall() {
            int streamType = DEFAULT.streamTypeWithSignalCall();
            Log.i("vt36Trace", "streamTypeWithSignalCall = "+ BluetoothUtils.getAudioStreamTypeString(streamType));
            return streamType;
        }

        @Override
        public int streamTypeWithKeyTone() {
            int streamType = DEFAULT.streamTypeWithKeyTone();
            Log.i("vt36Trace", "streamTypeWithKeyTone = "+ BluetoothUtils.getAudioStreamTypeString(streamType));
            return streamType;
        }
    }

    /**
     * Logs connection changes. On an SPP or HFP disconnect it takes the last received message, if
     * it came from a known device, and logs that device next to the first HFP-connected device.
     */
    static class ConnectionStateListenerImpl extends OkBluetooth.BluetoothProtocolConnectionStateListener{
        @Override
        public void onDisconnected(
                BluetoothConnection.Protocol protocol,
                BluetoothDevice device) {
            super.onDisconnected(protocol, device);
            Log.i("btMessage", "onDisconnected protocol = "+protocol.getName()+" , device = "+device.getName());

            if(BluetoothConnection.Protocol.SPP == protocol || BluetoothConnection.Protocol.HFP == protocol){
                BluetoothMessage<String> lastReceiveMessage = BluetoothDeviceAdapter.sLastReceiveMessage;
                if(lastReceiveMessage != null){
                    BluetoothDevice lastMessageDevice = lastReceiveMessage.getBluetoothDevice();
                    if(lastMessageDevice != null){
                        isPttDown(BluetoothDeviceAdapter.sLastReceiveMessage);
                        BluetoothDevice connectedDevice = OkBluetooth.HFP.getFristConnectedDevice();
                        Log.i("btMessage", "release ptt task run lastMessageDevice("+
                                lastReceiveMessage.getBluetoothDevice().getName()+
                                ") , connectedDevice("+ (connectedDevice!=null?connectedDevice.getName():"none")+")");
                        if(connectedDevice != null){
                            if(!connectedDevice.equals(lastReceiveMessage.getBluetoothDevice())){
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onConnected(
                BluetoothConnection.Protocol protocol,
                BluetoothDevice device
                ){
            super.onConnected(protocol, device);
            Log.i("btMessage", "onConnected protocol = "+protocol.getName()+" , device = "+device.getName());
        }


    }
    /**
     * Last parsed message from any device. The receiver writes it, the disconnect listener reads
     * it, and it is null until the first message arrives.
     */
    private static BluetoothMessage<String> sLastReceiveMessage;
    static class BluetoothMessageReceiverImpl extends BluetoothMessageReceiver<String>{
        @Override
        public boolean onReceive(BluetoothMessage<String> message) {
            // Saved before the empty check, so even an empty message becomes the last one seen.
            sLastReceiveMessage = message;
            final String data = message.getBodyData();
            BluetoothDevice bluetoothDevice = message.getBluetoothDevice();
            Log.i("btMessage", "body data = "+data+" , from device = "+(bluetoothDevice != null?bluetoothDevice.getName():"none"));


            // Every path returns false, including after a PTT or SOS action.
            if (TextUtils.isEmpty(data)) {
                return false;
            }
            // Branches are tried in order using contains, so a token holding several codes
            // triggers only the first branch that matches. Four formats are accepted: TALK,1/0,
            // +PTT=P/R, PTT,1/0 and +PTT=01/00.
            if (data.contains("TALK,1")) {
                if(!isPTT){
                    // Down dispatches only when not already down, so repeated down codes in any
                    // format, e.g. TALK,1 then +PTT=01, give one PTT_DOWN until an up code clears
                    // the flag.
                    isPTT = true;
                    PttEventDispatcher dispatcher = PttEventDispatcher.getInstance();
                    dispatcher.dispatch(PttEventDispatcher.PttEvent.PTT_DOWN);
                }

            } else if (data.contains("TALK,0")) {
                if(isPTT){
                    isPTT = false;
                    PttEventDispatcher.getInstance().dispatch(PttEventDispatcher.PttEvent.PTT_UP);
                }

            } else if (data.contains("SOS,1")) {
                // SOS needs a configured number; if it is empty, a toast is shown and nothing is
                // scheduled.
                if (DeviceInfo.svpnumber.equals("")) {

                    Toast.makeText(Receiver.mContext, R.string.unavailable_num, Toast.LENGTH_SHORT).show();
                    return false;
                }
                // The handler binds to the current thread's looper, so this must run on a thread
                // that has one.
                if (PttBroadcastReceiver.sosHander == null) {
                    PttBroadcastReceiver.sosHander = new Handler();
                }
                // The SOS call runs 2000 ms later unless SOS,0 arrives first. A repeated SOS,1
                // adds another post, and SOS,0 removes every pending post of the runnable.
                PttBroadcastReceiver.sosHander.postDelayed(PttBroadcastReceiver.sosCallRunnable, 2000);
            } else if (data.contains("SOS,0")) {
                if (PttBroadcastReceiver.sosHander != null) {
                    PttBroadcastReceiver.sosHander.removeCallbacks(PttBroadcastReceiver.sosCallRunnable);
                    PttBroadcastReceiver.sosHander = null;
                }
            }else if (data.contains("+PTT=P")) {
                if(!isPTT){
                    isPTT = true;
                    PttEventDispatcher dispatcher = PttEventDispatcher.getInstance();
                    dispatcher.dispatch(PttEventDispatcher.PttEvent.PTT_DOWN);
                }

            } else if (data.contains("+PTT=R")) {
                if(isPTT){
                    isPTT = false;
                    PttEventDispatcher.getInstance().dispatch(PttEventDispatcher.PttEvent.PTT_UP);
                }
            }else if (data.contains("PTT,1")) {
                if(!isPTT){
                    isPTT = true;
                    PttEventDispatcher dispatcher = PttEventDispatcher.getInstance();
                    dispatcher.dispatch(PttEventDispatcher.PttEvent.PTT_DOWN);
                }

            } else if (data.contains("PTT,0")) {
                if(isPTT){
                    isPTT = false;
                    PttEventDispatcher.getInstance().dispatch(PttEventDispatcher.PttEvent.PTT_UP);
                }
            }else if (data.contains("+PTT=01")) {
                if(!isPTT){
                    isPTT = true;
                    PttEventDispatcher dispatcher = PttEventDispatcher.getInstance();
                    dispatcher.dispatch(PttEventDispatcher.PttEvent.PTT_DOWN);
                }

            } else if (data.contains("+PTT=00")) {
                if(isPTT){
                    isPTT = false;
                    PttEventDispatcher.getInstance().dispatch(PttEventDispatcher.PttEvent.PTT_UP);
                }
            }
            return false;
        }
    }
    /**
     * True when BluetoothUtils.search reports an index of 0 or more for the body in
     * PTT_DOWN_MESSAGES. The message must not be null.
     */
    public static boolean isPttDown(BluetoothMessage<String> sLastReceiveMessage) {
        String bodyData = sLastReceiveMessage.getBodyData();
        int isPttDown = BluetoothUtils.search(BluetoothDeviceAdapter.PTT_DOWN_MESSAGES,bodyData);

        return isPttDown >=0;
    }

    public static boolean isPttUp(BluetoothMessage<String> sLastReceiveMessage) {
        String bodyData = sLastReceiveMessage.getBodyData();
        int isPttUp = BluetoothUtils.search(BluetoothDeviceAdapter.PTT_UP_MESSAGES,bodyData);

        return isPttUp >=0;
    }

    static class SavoxSppMessageParser implements SPPBluetoothMessageParser<String> {
        /**
         * Matches an optional non-word character, a word, '=' and exactly two word characters,
         * e.g. "+PTT=01".
         */
        final Pattern p = Pattern.compile("\\W?\\w+=\\w{2}");

        @Override
        public BluetoothMessage<String>[] parse(byte[] data, int size,
                BluetoothConnection.Protocol protocol, BluetoothDevice bluetoothDevice) {
            // Decodes only the first size bytes, using the platform default charset.
            String text = new String(data,0,size);
            Log.i("btMessage", "receiver data = "+text);
            Matcher regexMatcher = p.matcher(text);
            List<BluetoothMessage<String>> list = new ArrayList<BluetoothMessage<String>>();
            // Each match becomes its own message tagged with protocol and device. "+PTT=01+PTT=00"
            // yields two messages in order, and text with no match yields an empty array.
            while(regexMatcher.find()){
                BluetoothMessage<String> obtain = BluetoothMessage.obtain(regexMatcher.group(), protocol);
                obtain.setBluetoothDevice(bluetoothDevice);
                list.add(obtain);
            }
            return list.toArray(new BluetoothMessage[0]);
        }

    }

}
