/*
 * Turns hardware-key actions delivered through Zed3IntentService (PTT, group switch, alarm, custom
 * key, knob, speech toggle) into follow-up intents sent to PttManagerService, choosing each
 * follow-up from the current call state. onHandleIntent first runs every action through the
 * audio-exception and network gate in onInterceptIntent, then dispatches by action string. The
 * alarm and custom keys share one click/long-press machine (onKeyDown, CheckForLongPress,
 * onKeyUp), which calls whichever listener pair the latest key down installed. A custom-key long
 * press starts speech recognition, and SpeechRecognizedHandler matches the recognized text against
 * localized keywords to speak status, switch group, change settings or place calls through the
 * reusable ChangeGroupRunner and StartCallRunner. One shared instance holds the press state, the
 * recognition flags and those runnables, and its Handler runs posted work on the looper of the
 * thread that loaded the class.
 */
package com.ralrebex.sipua.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.audio.AudioUtil;
import com.ralrebex.media.RtpStreamReceiver_signal;
import com.ralrebex.media.TipSoundPlayer;
import com.ralrebex.sipua.LocalConfigSettings;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.SoundLedControler;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.message.CardMessageManager;
import com.ralrebex.sipua.t190.ui.HistoryRecordActivity;
import com.ralrebex.sipua.t190.ui.LauncherActivity;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.GroupListUtil;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.welcome.Custom2KeyDoubleClickReceiver;
import com.ralrebex.sipua.welcome.HardwareInfoManager;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.utils.NetTimeFetcher;
import com.ralrebex.utils.Systems;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3IntentService;
import com.ralrebex.utils.Zed3Log;
import com.ralrebex.utils.Zed3SpeechRecognizer;
import com.ralrebex.utils.Zed3SpeechSynthesizer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.dratevan.tools.GroupListInfo;

public class IntentHandleService {

    private static final String TAG = IntentHandleService.class.getSimpleName();

    /**
     * Delay in ms for the knob group change and the custom-key call. The group change removes its
     * pending post before posting again, so of several turns within one second only the last is
     * sent.
     */
    private static final long DELAYED_TIME = 1000;

    /**
     * Created eagerly and returned by getService; all key and recognition state below belongs to
     * this one instance.
     */
    private static IntentHandleService sDefault = new IntentHandleService();

    /**
     * The no-argument constructor binds this Handler to the looper of the thread that initializes
     * sDefault, so the long-press check, group change and call start all run on that thread.
     */
    private Handler mHandler = new Handler();

    public static IntentHandleService getService() {
        return sDefault;
    }

    /**
     * Cached at construction and queried for audio and temporary PTT call state throughout; the
     * alarm long-press code shadows it with a local of the same name.
     */
    private PttManagerService PMS = PttManagerService.getDefault();

    /**
     * A single reusable runnable: setGroupIndex changes its field, so a call made before a pending
     * post runs changes the index that post will send.
     */
    final ChangeGroupRunner mChangeGroupRunner = new ChangeGroupRunner();
    /**
     * Counts stopRecognizer calls for the current recognition request: 0 means no stop has been
     * sent yet, and it returns to 0 when the request completes or times out.
     */
    private int mCustomRegronizedDown = 0;

    /**
     * Adapter that forwards every registered action into onHandleIntent with the application
     * context, whatever context the sender used.
     */
    private Zed3IntentService.IntentHandler mIntentHandler = new Zed3IntentService.IntentHandler() {

        @Override
        public void handle(Intent intent) {
            Context context = SipUAApp.getAppContext();
            IntentHandleService.this.onHandleIntent(context, intent);
        }
    };

    /**
     * Registers the one adapter for ten actions. EXIT_JQT is handled in onHandleIntent but is not
     * registered here, so it arrives only through a direct onHandleIntent or sendIntent call.
     */
    public void registerHandler() {
        Zed3IntentService service = Zed3IntentService.getService();
        service.registerIntentHandler("com.ralrebex.action.PTT_DOWN", mIntentHandler);
        service.registerIntentHandler("com.ralrebex.action.PTT_UP", mIntentHandler);
        service.registerIntentHandler("com.ralrebex.action.ACTION_SWITCH_PTT_GROUP", mIntentHandler);
        service.registerIntentHandler("com.ralrebex.action.ALARM_EMERGENCY_DOWN", mIntentHandler);
        service.registerIntentHandler("com.ralrebex.action.ALARM_EMERGENCY_UP", mIntentHandler);
        service.registerIntentHandler("com.ralrebex.action.CUSTOM_KEY_DOWN", mIntentHandler);
        service.registerIntentHandler("com.ralrebex.action.CUSTOM_KEY_UP", mIntentHandler);
        service.registerIntentHandler("com.ralrebex.action.KNOB_ON", mIntentHandler);
        service.registerIntentHandler("com.ralrebex.action.KNOB_OFF", mIntentHandler);
        service.registerIntentHandler("com.ralrebex.action.DISABLE_SPEACH", mIntentHandler);
    }

    /**
     * Mirrors registerHandler action for action with the same adapter instance, so each
     * registration made there is matched here.
     */
    public void unregisterHandler() {
        Zed3IntentService service = Zed3IntentService.getService();
        service.unregisterIntentHandler("com.ralrebex.action.PTT_DOWN", mIntentHandler);
        service.unregisterIntentHandler("com.ralrebex.action.PTT_UP", mIntentHandler);
        service.unregisterIntentHandler("com.ralrebex.action.ACTION_SWITCH_PTT_GROUP", mIntentHandler);
        service.unregisterIntentHandler("com.ralrebex.action.ALARM_EMERGENCY_DOWN", mIntentHandler);
        service.unregisterIntentHandler("com.ralrebex.action.ALARM_EMERGENCY_UP", mIntentHandler);
        service.unregisterIntentHandler("com.ralrebex.action.CUSTOM_KEY_DOWN", mIntentHandler);
        service.unregisterIntentHandler("com.ralrebex.action.CUSTOM_KEY_UP", mIntentHandler);
        service.unregisterIntentHandler("com.ralrebex.action.KNOB_ON", mIntentHandler);
        service.unregisterIntentHandler("com.ralrebex.action.KNOB_OFF", mIntentHandler);
        service.unregisterIntentHandler("com.ralrebex.action.DISABLE_SPEACH", mIntentHandler);
    }

    /**
     * How long, in ms, a key must stay down before the long-down callback fires.
     */
    private static final long LONG_CLICK_TIME = 1000;

    /**
     * Set on each alarm or custom key down. A key up is delivered to whichever key pressed last,
     * because both keys overwrite these same two fields.
     */
    private OnKeyClickListener mCurrentOnKeyClickListener;

    private OnKeyLongClickListener mCurrentOnKeyLongClickListener;
    
    private void setCurrentOnKeyLongClickListener(OnKeyLongClickListener lis) {
        mCurrentOnKeyLongClickListener = lis;
    }

    private void setCurrentOnKeyClickListener(OnKeyClickListener currentOnKeyClickListener) {
        mCurrentOnKeyClickListener = currentOnKeyClickListener;
    }

    /**
     * Does nothing when no click listener has been installed yet.
     */
    private void performClick() {
        if(mCurrentOnKeyClickListener != null) {
            mCurrentOnKeyClickListener.onKeyClick();
        }
        
    }

    /**
     * Always returns true, so CheckForLongPress always marks the press as long once it has run,
     * whether or not a listener was set.
     */
    private boolean performKeyLongDown() {
        Zed3Log.e("IntentHandleService#performLongClick enter");
        if(mCurrentOnKeyLongClickListener != null) {
            mCurrentOnKeyLongClickListener.onKeyLongDown();
        }
        return true;
    }

    private boolean performKeyLongUp() {
        if(mCurrentOnKeyLongClickListener != null) {
            mCurrentOnKeyLongClickListener.onKeyLongUp();
        }
        return true;
    }

    /**
     * Cancels the pending long-press check so a short press does not also fire the long-down
     * callback.
     */
    private void removeLongClickCallback() {
        mHandler.removeCallbacks(mPendingCheckForLongPress);
    }

    /**
     * Clears the long-press flag and posts the shared CheckForLongPress after time ms. If the key
     * comes up first, onKeyUp removes it and reports a click instead.
     */
    private void checkForLongClick(long time) {
        mHasPerformedLongPress = false;

        if (mPendingCheckForLongPress == null) {
            mPendingCheckForLongPress = new CheckForLongPress();
        }
        mHandler.postDelayed(mPendingCheckForLongPress, time);
    }

    private CheckForLongPress mPendingCheckForLongPress;

    /**
     * Set by CheckForLongPress when the hold threshold passes; onKeyUp reads it to choose between
     * the long-up and the click callback.
     */
    private boolean mHasPerformedLongPress;

    /**
     * A value of 0 selects LONG_CLICK_TIME. The custom key passes 1000, which equals the default.
     */
    private void onKeyDown(long longClickTimeCheck) {
        mHasPerformedLongPress = false;
        checkForLongClick(longClickTimeCheck == 0 ? LONG_CLICK_TIME : longClickTimeCheck);
    }

    private void onKeyDown() {
        mHasPerformedLongPress = false;
        checkForLongClick(LONG_CLICK_TIME);
    }

    /**
     * Example: alarm key down at 0 ms and up at 400 ms: the check has not run, the flag is false,
     * the callback is removed and the click listener speaks the group name. Up at 1500 ms:
     * long-down ran at 1000 ms and set the flag, so only onKeyLongUp is called.
     */
    private void onKeyUp() {
        if (mHasPerformedLongPress) {
            performKeyLongUp();
        } else {
            removeLongClickCallback();
            performClick();
        }
    }

    /**
     * Posted on mHandler by checkForLongClick and run only if the key is still down when the delay
     * ends.
     */
    class CheckForLongPress implements Runnable {

        @Override
        public void run() {
            if (performKeyLongDown()) {
                mHasPerformedLongPress = true;
            }
        }

    }

    /**
     * Gate first, then dispatch by action. An action that matches none of the branches passes
     * through without effect.
     */
    public void onHandleIntent(Context context, Intent intent) {
        String action = intent.getAction();

        // When the gate refuses, it may already have played a sound/LED tip, so the early return
        // needs nothing more.
        boolean interceptResult = onInterceptIntent(intent);
        if(!interceptResult) {
            Zed3Log.debug(TAG, "onHandleIntent() interceptResult false");
            return ;
        }
        // Any card message being read aloud is stopped before the key drives the audio path.
        if ("com.ralrebex.action.PTT_DOWN".equals(action)) {
        	CardMessageManager.getInstance().stopSpeaking();
            //if ispress the transmit key before create an emergency call.
            if (PMS.isAudioEmergencyStarting()) {
                Zed3Log.debug(TAG, "onHandleIntent() isAudioEmergencyStarting return ");
                return;
            }
            // The state flags are read once here. The branch chain below tests them in priority
            // order, and the first match decides the action or an early return.
            boolean isAudioIncomming = PMS.isAudioIncomming();
            Zed3Log.debug(TAG,"IntentHandleService#onHandleIntent ptt_down audio in = " + isAudioIncomming);
            boolean isAudioAcceptedDown = PMS.isAudioAccepted();
            Zed3Log.debug(TAG,"IntentHandleService#onHandleIntent ptt_down audio accepted = " + isAudioAcceptedDown);
            boolean isSendMuteData =PMS.isAudioSendMuteData();
            Zed3Log.debug(TAG,"IntentHandleService#onHandleIntent ptt_down audio send mute data = " + isSendMuteData);
            boolean isOutGoingCallDown = PMS.isOutGoingCall();
            Zed3Log.debug(TAG,"IntentHandleService#onHandleIntent ptt_down out going call = "
                    + isOutGoingCallDown);
            boolean isTempPttIncomming = PMS.isTempPttIncoming();
            Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down tempPtt in = " + isTempPttIncomming);
            boolean isTempPttOutgoing = PMS.isTempPttOutgoing();
            Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down tempPtt out = " + isTempPttOutgoing);
            //if ispress the transmit key before create an temporary ptt call.
            if(isTempPttOutgoing){
                return;
            }
            boolean isAudioEmergency = PMS.isAudioEmergency();
            Zed3Log.debug(TAG,"IntentHandleService#onHandleIntent ptt_down audio emergency = "
                    + isAudioEmergency);
            int currentMode = AudioUtil.getInstance().getCurrentMode();
            Zed3Log.debug(TAG,"event down currentMode = " + currentMode);
            
            Intent downintent = new Intent();
            // Example: with an incoming audio call and an incoming temporary PTT both pending, the
            // press sends AUDIO_ACCEPT and the temporary call is left alone.
            if(isAudioIncomming) {
                downintent.setAction("com.ralrebex.action.AUDIO_ACCEPT");
            }else if (isAudioAcceptedDown && isSendMuteData){
            	if(!SipUAApp.isHeadsetConnected){
                    PttManagerService.getDefault().openSpeaker();
                }
                downintent.setAction("com.ralrebex.action.AUDIO_SEND_NORMAL_DATA");
            } else if(isAudioAcceptedDown && isAudioEmergency){
                downintent.setAction("com.ralrebex.action.AUDIO_SEND_NORMAL_DATA");
            } else if(isOutGoingCallDown && isAudioEmergency){
            	 // An outgoing call that is not yet answered ignores the press when it is an
            	 // emergency call or is sending mute data.
            	 Zed3Log.debug(TAG,"IntentHandlerService#onHandleIntent return ");
            	 return;
            } else if(isOutGoingCallDown && isSendMuteData){
            	 Zed3Log.debug(TAG,"IntentHandlerService#onHandleIntent return ");
            	 return;
            }	else if(isTempPttIncomming) {
                // An incoming temporary PTT call is accepted by the press.
                downintent.setAction("com.ralrebex.action.TEMPPTT_ACCEPT");
            } else {
                // Otherwise this is a plain group talk press, which is refused while an emergency
                // call is active.
                if(isAudioEmergency){
                    Zed3Log.debug(TAG,"IntentHandlerService#onHandleIntent onPttDown isAudioEmergency = true return ");
                    return;
                }
                downintent.setAction("com.ralrebex.action.PTT_DOWN");
            }

            // Every path that reaches this line has set an action on downintent.
            PttManagerService.getDefault().sendIntent(downintent);
            
        } else if ("com.ralrebex.action.PTT_UP".equals(action)) {
            //if ispress the transmit key before create an emergency call.
            if (PMS.isAudioEmergencyStarting()) {
                Zed3Log.debug(TAG, "onHandleIntent() isAudioEmergencyStarting return ");
                return;
            }
            boolean isTempPttOutgoing = PMS.isTempPttOutgoing();
            Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_up tempPtt out = " + isTempPttOutgoing);
            //if ispress the transmit key before create an temporary ptt call.
            if(isTempPttOutgoing){
                return;
            }
            // Release mirrors the press: the same emergency-starting and temporary-outgoing early
            // returns, then a priority chain over the accepted, accepting, emergency and outgoing
            // flags.
            boolean isAudioAccepted = PMS.isAudioAccepted();
            Zed3Log.debug(TAG,"IntentHandleService#onHandleIntent ptt_up audio accepted = "
                    + isAudioAccepted);
            boolean isAduioAccepting = PMS.isAudioAccepting();
            Zed3Log.debug(TAG,"IntentHandleService#onHandleIntent ptt_up audio accepting = "
                    + isAduioAccepting);
            boolean isAudioEmergency = PMS.isAudioEmergency();
            Zed3Log.debug(TAG,"IntentHandleService#onHandleIntent ptt_up audio emergency = "
                    + isAudioEmergency);
            boolean isOutGoingCall = PMS.isOutGoingCall();
            Zed3Log.debug(TAG,"IntentHandleService#onHandleIntent ptt_up out going call = "
                    + isOutGoingCall);
           Intent upIntent = new Intent();
                int currentMode = AudioUtil.getInstance().getCurrentMode();
                Zed3Log.debug("testmode","event up currentMode = " + currentMode);
                
                // An accepted or still-accepting audio call goes back to mute data on release. The
                // speaker is reopened unless Bluetooth is connected. This branch is tested first.
                if (isAudioAccepted || isAduioAccepting ) {
                    if(!PMS.isBluetoothConnected()){
                        Zed3Log.debug("testmode","IntentHandleService#onHandelIntent action up open speaker");
                        PttManagerService.getDefault().openSpeaker();
                    }
                    upIntent.setAction("com.ralrebex.action.AUDIO_SEND_MUTE_DATA");
               } else if(isAudioAccepted && isAudioEmergency) {
                   upIntent.setAction("com.ralrebex.action.AUDIO_SEND_MUTE_DATA");
               } else if(isOutGoingCall && isAudioEmergency) {
            	   // Any outgoing call that is not yet answered ignores the release, emergency or
            	   // not. On press, an outgoing call was ignored only with emergency or mute data.
            	   Zed3Log.debug(TAG,"IntentHandlerService#onHandleIntent up return ");
            	   return;
               } else if(isOutGoingCall) {
            	   Zed3Log.debug(TAG,"IntentHandlerService#onHandleIntent up return ");
            	   return;
               } else {
                   // Idle release ends group talk with PTT_UP, except during an emergency call.
                   if(isAudioEmergency){
                       Zed3Log.debug(TAG,"IntentHandlerService#onHandleIntent onPttUp isAudioEmergency = true return ");
                       return;
                   }
                   upIntent.setAction("com.ralrebex.action.PTT_UP");
                }
            // Every path that reaches this line has set an action on upIntent.
            PttManagerService.getDefault().sendIntent(upIntent);
        } 
        else if ("com.ralrebex.action.ACTION_SWITCH_PTT_GROUP".equals(action)) {
      	   // Speech is stopped before the switch so the new group feedback is not talked over.
      	   CardMessageManager.getInstance().stopSpeaking();
      	   boolean isTempPttIncomming = PMS.isTempPttIncoming();
          Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down tempPtt in = " + isTempPttIncomming);
          boolean isTempPttOutgoing = PMS.isTempPttOutgoing();
          Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down tempPtt out = " + isTempPttOutgoing);

          // An active or outgoing temporary group call is hung up, and an incoming one rejected,
          // with its tone stopped, before the talk group is changed.
          if (TempGroupCallUtil.isOnTempGrpCall() || isTempPttOutgoing)
          {
              PttManagerService.getDefault().unPlayTempTone();
              Intent hangupIntent = new Intent("com.ralrebex.action.TEMPPTT_HANGUP");
              PttManagerService.getDefault().sendIntent(hangupIntent);
          }

          if (isTempPttIncomming) {
              PttManagerService.getDefault().unPlayTempTone();
              Intent rejectIntent = new Intent("com.ralrebex.action.TEMPPTT_REJECT");
              PttManagerService.getDefault().sendIntent(rejectIntent);
          }
          // The speaker is opened in every case, before the current group is checked.
          PttManagerService.getDefault().openSpeaker();
            
            // The channel number counts from 1, as ChangeGroupRunner expects, and defaults to 1
            // when the extra is missing.
            int currentGroupIndex = intent.getIntExtra("PTT_GROUP", 1);
            Zed3Log.debug("pttTrace", "IntentHandleService#handle intent currentGroupIndex = " + currentGroupIndex);
            // The channel is saved only when isEncoderSwitchGroup reports false.
            if(!PttManagerService.getDefault().isEncoderSwitchGroup()){
                HardwareInfoManager.saveCurrentGroupChannel(currentGroupIndex);
            }
        
            // With no current group, the unavailable tip plays and no change is scheduled.
            PttGrp currentGroup = PttManagerService.getDefault().getCurrrentPttGroup();
            if(currentGroup == null) {
                SoundLedControler.dispatch(SoundLedControler.State.JQT_CHANGE_PTT_GROUP_UNAVAILABLE);
                return;
            }
            // Debounce example: a turn to channel 3 at 0 ms and to 4 at 300 ms removes the first
            // post, so at 1300 ms one CHANGE_TALK_GROUP with index 3 (4 - 1) is sent.
            mHandler.removeCallbacks(mChangeGroupRunner);
            mHandler.postDelayed(mChangeGroupRunner.setGroupIndex(currentGroupIndex), DELAYED_TIME);
        } 
        else if ("com.ralrebex.action.ALARM_EMERGENCY_DOWN".equals(action)) {
            // Installs the alarm listeners, then starts the 1 s timer. A release before it ends
            // speaks the current group, and a longer hold starts the emergency call.
            CardMessageManager.getInstance().stopSpeaking();
            setCurrentOnKeyClickListener(mOnAlarmKeyClickListener);
            setCurrentOnKeyLongClickListener(mOnAlarmKeyLongClickListener);
            onKeyDown();

        } else if ("com.ralrebex.action.ALARM_EMERGENCY_UP".equals(action)) {
           // Sent to whichever listener pair the latest alarm or custom key down installed.
           onKeyUp();
        } else if ("com.ralrebex.action.KNOB_ON".equals(action)) {
             Zed3Log.i("IntentHandleService#handle intent action = ACTION_KNOB_ON");
        } else if ("com.ralrebex.action.KNOB_OFF".equals(action)) {
             Zed3Log.i("IntentHandleService#handle intent action = ACTION_KNOB_OFF");
             // Knob off only turns the LED off; knob on only logs.
             SoundLedControler.dispatch(SoundLedControler.State.JQT_OFF_LED);

        } else if ("com.ralrebex.action.CUSTOM_KEY_DOWN".equals(action)) {
               // Any speech in progress is stopped, the ring runner removed and the speaker opened
               // before the custom listeners are installed with a 1000 ms threshold.
               Logger.info("CustomDoubleClickReceiver", "Zed3SpeechSynthesizer.isSpeaking() = %s", Zed3SpeechSynthesizer.isSpeaking());
               if (Zed3SpeechSynthesizer.isSpeaking()) {
                   CardMessageManager.getInstance().stopSpeaking();
               }
            PttManagerService.getDefault().removeRingRunner();
            PttManagerService.getDefault().openSpeaker();
            setCurrentOnKeyClickListener(mOnCustomKeyClickListener);
            setCurrentOnKeyLongClickListener(mOnCustomKeyLongClickListener);
            onKeyDown(1000);
       } else if ("com.ralrebex.action.CUSTOM_KEY_UP".equals(action)) {
            onKeyUp();
       } else if ("com.ralrebex.action.EXIT_JQT".equals(action)) {
		    // Not in registerHandler's list, so reached only through a direct call.
		    Tools.exitApp(SipUAApp.mContext);
       } else if ("com.ralrebex.action.DISABLE_SPEACH".equals(action)) {
            // Only the synthesizer is told to disable speech; no key state is touched.
            Zed3SpeechSynthesizer.disableSpeach();
          
       }

    }

    /**
     * True when any of eight audio or temporary PTT states is set (incoming, accepted, outgoing,
     * or marked pre-outgoing by startCall or startTempPttCall). Recognition is refused while it is
     * true.
     */
    private boolean isCallState() {
        boolean isAudioIncomming = PMS.isAudioIncomming();
        Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down audio in = " + isAudioIncomming);
        boolean isAudioAcceptedDown = PMS.isAudioAccepted();
        Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down audio accepted = " + isAudioAcceptedDown);
        boolean isOutGoingCallDown = PMS.isOutGoingCall();
        Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down out going call = "
                + isOutGoingCallDown);
        boolean isTempPttIncomming = PMS.isTempPttIncoming();
        Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down tempPtt in = " + isTempPttIncomming);
        boolean isTempPttAcceptedDown = PMS.isTempPttAcceptedDown();
        Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down tempPtt accepted = " + isTempPttAcceptedDown);
        boolean isPreAudioCallOutgoing = PMS.isPreAudioOutgoing();
        Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down audio pre out going call = " + isPreAudioCallOutgoing);
        boolean isTempPttOutGoing = PMS.isTempPttOutgoing();
        Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down tempPtt out going call = " + isTempPttOutGoing);
        boolean isPreTempPttOutgoing = PMS.isPreTempPttOutgoing();
        Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down tempPtt pre out going call = " + isPreTempPttOutgoing);
        return (isAudioIncomming || isAudioAcceptedDown || isOutGoingCallDown
                || isTempPttAcceptedDown || isTempPttIncomming
                || isPreAudioCallOutgoing || isTempPttOutGoing || isPreTempPttOutgoing);
    }

    /**
     * Returns false to drop the action. Key downs and group switches are refused with a tip on an
     * audio exception, or with a spoken tip when there is no network. Key ups are refused silently
     * on either. Any other action passes.
     */
    private boolean onInterceptIntent(Intent intent) {
        String action = intent.getAction();
        boolean result = true;

        // custom key intents without network pass through unchecked
        if((!action.equals("com.ralrebex.action.CUSTOM_KEY_DOWN") && !action.equals("com.ralrebex.action.CUSTOM_KEY_UP")) || checkNetwork()) {
            // What counts as a key down or key up is decided by PttManagerService. A custom key
            // action reaches this test only when the network is connected, and then faces the same
            // audio-exception check.
            if(PMS.isKeyDown(action)) {
                if(PMS.isSystemAudioException()) {
                    SoundLedControler.dispatch(SoundLedControler.State.SYSTEM_AUDIO_EXCEPTION);
                    result = false;
                } else {
                    result = checkNetworkAndTip();
                }
            } else if(PMS.isKeyUp(action)) {
                // A key up can be dropped even though its key down passed, if the audio exception
                // or the network loss began in between.
                result = PMS.isSystemAudioException() ? false : checkNetwork();
            } else {
                // A group switch is checked the same way as a key down.
                if("com.ralrebex.action.ACTION_SWITCH_PTT_GROUP".equals(action)) {
                    if(PMS.isSystemAudioException()) {
                        SoundLedControler.dispatch(SoundLedControler.State.SYSTEM_AUDIO_EXCEPTION);
                        result = false;
                    } else {
                        result = checkNetworkAndTip();
                    }
                }
            }
        }

        // Still true for every action that none of the checks above refused.
        return result;
    }

    /**
     * Reads currentGroupIndex when it runs, not when it was posted, so the latest setGroupIndex
     * wins.
     */
    private final class ChangeGroupRunner implements Runnable {

        private int currentGroupIndex;

        /**
         * Returns this so the call can sit inside post or postDelayed.
         */
        public ChangeGroupRunner setGroupIndex(int groupIndex) {
            currentGroupIndex = groupIndex;
            return this;
        }

        @Override
        public void run() {
            Intent changeGroupIntent = new Intent("com.ralrebex.action.CHANGE_TALK_GROUP");
            // Group numbers here count from 1 (list row + 1, knob channel, spoken number); the
            // talk group index that PttManagerService takes counts from 0.
            changeGroupIntent.putExtra("com.ralrebex.extra.CHANGE_TALK_GROUP_INDEX", currentGroupIndex - 1);
            PttManagerService.getDefault().sendIntent(changeGroupIntent);
        }

    }

    /**
     * Runs the same gate and dispatch as a registered action, synchronously on the caller's
     * thread, with the application context.
     */
    public void sendIntent(Intent intent) {
        onHandleIntent(SipUAApp.getAppContext(), intent);
    }

    /**
     * Shared by the small keypad screens: a dial or call key within 800 ms of this time is
     * ignored.
     */
    public static long lastClickTime = 0;

    /**
     * The PTT history key (T100): opens the call and group talk history.
     */
    public void onPttHistory(Context context) {
        startScreen(context, HistoryRecordActivity.class);
    }

    /**
     * The launcher key (JFF1 D-pad up, T100H search key): opens the function menu.
     */
    public void onCustomlauncher(Context context) {
        startScreen(context, LauncherActivity.class);
    }

    /**
     * Custom key 2, handled like its broadcast: a double press speaks the signal strength.
     */
    public void onCustomKey2(Context context) {
        Custom2KeyDoubleClickReceiver.getDefult().onReceive(context, new Intent("com.ralrebex.action.CUSTOM2_KEY_DOWN"));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the context may not be an Activity, for example
     * the application context.
     */
    private void startScreen(Context context, Class<?> screen) {
        Intent intent = new Intent(context, screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Called on release when the key came up before the long-press delay ended.
     */
    public interface OnKeyClickListener {
        void onKeyClick();
    }

    /**
     * onKeyLongDown fires while the key is still held once the delay passes; onKeyLongUp fires on
     * the release that follows.
     */
    public interface OnKeyLongClickListener {
        void onKeyLongUp();

        void onKeyLongDown();
    }

    private OnKeyClickListener mOnPttKeyClickListener = new OnKeyClickListener() {

        @Override
        public void onKeyClick() {
            Zed3Log.i("IntentHandleService#onKeyClick ptt key clicked");
            SoundLedControler.dispatch(SoundLedControler.State.SINGLE_ACCEPT);
            Intent intent = new Intent("com.ralrebex.action.AUDIO_ACCEPT");
            PttManagerService.getDefault().sendIntent(intent);
           }
        };

    private OnKeyLongClickListener mOnPttKeyLongClickListener = new OnKeyLongClickListener() {
        @Override
        public void onKeyLongUp() {
            Zed3Log.i("IntentHandleService#onKeyClick ptt key long up");
            //DONOTHING
        }

        @Override
        public void onKeyLongDown() {
            Zed3Log.i("IntentHandleService#onKeyClick ptt key long down");

        }

    };

    /**
     * A short custom-key press ends or refuses the current call, in priority order. Any audio call
     * gets AUDIO_REJECT, an accepted temporary PTT gets TEMPPTT_HANGUP, and an incoming temporary
     * PTT gets TEMPPTT_REJECT. When idle, it calls the configured audio account instead.
     */
    private OnKeyClickListener mOnCustomKeyClickListener = new OnKeyClickListener() {

        @Override
        public void onKeyClick() {
            Zed3Log.i("IntentHandleService#onKeyClick custom key clicked");	
            boolean isAudioIncomming = PMS.isAudioIncomming();
            Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down audio in = " + isAudioIncomming);
            boolean isTempPttIncomming = PMS.isTempPttIncoming();
            Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down tempPtt in = " + isTempPttIncomming);
            boolean isAudioAcceptedDown = PMS.isAudioAccepted();
            Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down audio accepted = " + isAudioAcceptedDown);
            boolean isTempPttAcceptedDown = PMS.isTempPttAcceptedDown();
            Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down tempPtt accepted = " + isTempPttAcceptedDown);
            boolean isOutGoingCallDown = PMS.isOutGoingCall();
            Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down out going call = " + isOutGoingCallDown);
            if(isAudioIncomming || isAudioAcceptedDown || isOutGoingCallDown) {
           	 Intent intent = new Intent("com.ralrebex.action.AUDIO_REJECT");
       	     PttManagerService.getDefault().sendIntent(intent);
            } else if(isTempPttAcceptedDown) {
           	 Intent intent = new Intent("com.ralrebex.action.TEMPPTT_HANGUP");
           	 PttManagerService.getDefault().sendIntent(intent);
                Log.i("onCallclosing","mOnCustomKeyClickListener() isTempPttAcceptedDown true");
            } else if(isTempPttIncomming) {
           	 Intent intent = new Intent("com.ralrebex.action.TEMPPTT_REJECT");
           	 PttManagerService.getDefault().sendIntent(intent);
            } else {
           	 // Idle case: ringback is stopped, and if the sdcard config holds an audio account,
           	 // GOING_CALL to it is posted after 1 s. mStartCallRunner is shared, so this sets the
           	 // number and action of any start that is still pending.
           	 RtpStreamReceiver_signal.ringback(false);
                LocalConfigSettings.SdcardConfig sdcardConfig = LocalConfigSettings.SdcardConfig.pool();
                if (sdcardConfig != null && sdcardConfig.mAudioAccount != null) {
                    mHandler.postDelayed(mStartCallRunner.setCallNum(sdcardConfig.mAudioAccount).setAction("com.ralrebex.action.GOING_CALL"), DELAYED_TIME);
                }
             }
        }
    };


    /**
     * True from recognizer start until a result, an error or the 20 s timeout. While it is true, a
     * new long press does nothing.
     */
    boolean mRequesting = false;
    /**
     * A custom-key hold runs speech recognition: long-down starts listening, and the release that
     * follows stops it.
     */
    private OnKeyLongClickListener mOnCustomKeyLongClickListener = new OnKeyLongClickListener() {

        @Override
        public void onKeyLongUp() {
            Zed3Log.i("IntentHandleService#onKeyClick custom key long up");
            boolean isCallState = isCallState();
            // stopRecognizer is sent only once per request. mCustomRegronizedDown stays at 1 until
            // onRecRequestCompleted or the request timeout resets it to 0.
            if (!isCallState && PttManagerService.getDefault().isSupportSpeakRecognizer() && 0 == mCustomRegronizedDown) {
                // A fresh SpeechRecognizedHandler is installed before stopping, so the result of
                // this request goes to it.
                Zed3SpeechRecognizer.setOnRecognizerListener(new SpeechRecognizedHandler());
                Zed3Log.debug("recognizerTrace", "custom up stop recogize");
                Zed3SpeechRecognizer.stopRecognizer();
                mCustomRegronizedDown++;
            } else {
                Zed3Log.debug("recognizerTrace", "custom up recogize requesting");
            }
        }

        // Order: refuse if a request is pending or a call is active, open the speaker, then, if
        // supported, install the handler, play the tip, mark requesting and arm the timeout before
        // starting. A recognizer that never answers then still frees the flags after 20 s.
        @Override
        public void onKeyLongDown() {
            Zed3Log.i("IntentHandleService#onKeyClick custom key long down");
            if (mRequesting) {
                Zed3Log.debug("recognizerTrace", "custom down recogize requting");
                return;
            }
            boolean isCallState = isCallState();
            if (isCallState) {
                Zed3Log.debug("recognizerTrace", "custom down isCallState true");
                return;
            }
            PttManagerService.getDefault().openSpeaker();
            // When recognition is unsupported, this log is the only effect beyond opening the
            // speaker.
            if (!PttManagerService.getDefault().isSupportSpeakRecognizer()) {
                Zed3Log.debugSpeak("not support Recognizer");
            }
            if (!isCallState && PttManagerService.getDefault().isSupportSpeakRecognizer()) {
                Zed3SpeechRecognizer.setOnRecognizerListener(new SpeechRecognizedHandler());
                TipSoundPlayer.getInstance().play(TipSoundPlayer.Sound.PTT_RELEASE);
                mRequesting = true;
                postRecRequestTimeoutRunner();
                Zed3SpeechRecognizer.startRecognizer();
            }
        }
    };

    /**
     * The finally block resets both flags even if removing the timeout throws, so the next long
     * press can start a new request.
     */
    private void onRecRequestCompleted() {
        try {
            removeRecRequestingTimeoutRunner();
        } finally {
            mRequesting = false;
            mCustomRegronizedDown = 0;
        }
    }

    /**
     * Clears the same two flags as onRecRequestCompleted but speaks nothing, so a request that
     * never answers ends silently.
     */
    final Runnable mRecRequestTimeout = new Runnable() {

        @Override
        public void run() {
            mRequesting = false;
            mCustomRegronizedDown = 0;
        }
    };

    private void postRecRequestTimeoutRunner() {

        // 20 000 ms on the main-thread handler rather than mHandler, so removal has to use that
        // same handler.
        SipUAApp.getMainThreadHandler().postDelayed(mRecRequestTimeout, 20 * 1000);

    }

    private void removeRecRequestingTimeoutRunner() {
        SipUAApp.getMainThreadHandler().removeCallbacks(mRecRequestTimeout);
    }

    /**
     * Short alarm press: speaks the current group name, or plays the unavailable tip when there is
     * none.
     */
    private OnKeyClickListener  mOnAlarmKeyClickListener = new OnKeyClickListener() {

        @Override
        public void onKeyClick() {
            Zed3Log.i("IntentHandleService#onKeyClick alarm key clicked");

            PttManagerService.getDefault().openSpeaker();
            PttGrp currentGroup = PttManagerService.getDefault().getCurrrentPttGroup();
            if (currentGroup == null) {
                SoundLedControler.dispatch(SoundLedControler.State.JQT_CHANGE_PTT_GROUP_UNAVAILABLE);
            } else {
               // The "?" placeholder in the resource is replaced by a wide space followed by the
               // group name.
               String tip = SipUAApp.getResString(R.string.current_group_name).replace("?", "　" + currentGroup.grpName);
               Zed3SpeechSynthesizer.startSpeaking(SipUAApp.mContext, tip);
            }
        }
    };

    /**
     * A long alarm press starts an emergency call to DeviceInfo.svpnumber. If that number is
     * empty, a spoken notice plays instead.
     */
    private OnKeyLongClickListener mOnAlarmKeyLongClickListener = new OnKeyLongClickListener() {
        @Override
        public void onKeyLongUp() {
            Zed3Log.i("IntentHandleService#onKeyClick alarm key long up");
            //DONOTHING
        }

        @Override
        public void onKeyLongDown() {
            Zed3Log.i("IntentHandleService#onKeyClick alarm key long down");
            PttManagerService.getDefault().openSpeaker();
            if (!TextUtils.isEmpty(DeviceInfo.svpnumber)) {
                SoundLedControler.dispatch(SoundLedControler.State.URGENT_KEY_DOWN);
                PttManagerService PMS = PttManagerService.getDefault();
                // Setting the starting flag first makes PTT_DOWN and PTT_UP return early in
                // onHandleIntent until the flag is reset.
                PMS.setAudioEmergencyStarting();
                // Already in an emergency call: the flag is reset and nothing else happens.
                if(PMS.isAudioEmergency() && CallUtil.isInCall()) {
                    PMS.resetEmergencyStarting();
                } else if(CallUtil.isInCall()){

                    // start the emergency call once the current call has ended
                    EventDispatcher.getDefault().deleteEventListener(EventType.UA_STATE_IDLE);
                    // The idle listener is registered before AUDIO_REJECT is sent, so the idle
                    // state the reject leads to is not missed. The listener removes itself on the
                    // first event and starts the emergency call 2 s later.
                    EventDispatcher.getDefault().addEventListener(EventType.UA_STATE_IDLE, new EventListener() {
                        @Override
                        public boolean handle(Event event) {
                            EventDispatcher.getDefault().deleteEventListener(EventType.UA_STATE_IDLE, this);
                            SipUAApp.getMainThreadHandler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    startEmegencyCall();
                                }
                            }, 2000);
                            return false;
                        }
                    });
                    Intent intent = new Intent("com.ralrebex.action.AUDIO_REJECT");
                    PttManagerService.getDefault().sendIntent(intent);
                } else {
                    // With no call in progress, the emergency call starts at once.
                    startEmegencyCall();
                }
            } else {
                Zed3SpeechSynthesizer.startSpeaking(SipUAApp.mContext, SipUAApp.getResString(R.string.alarm_number_not_exist));
            }
        }

    };

    /**
     * Handles one recognition request. Every outcome (result, error, no match, exception) ends by
     * calling onRecRequestCompleted, directly or through onSpeechNotRecognized.
     */
    private final class SpeechRecognizedHandler extends Zed3SpeechRecognizer.OnRecognizerListener {

        @Override
        public void onReuslt(String result) {
            // The request flags are reset first, so a new long press is possible while this
            // result's action (speech, a delayed call) is still running.
            onRecRequestCompleted();
            Log.i("Zed3SpeechRecognizer", "SpeechRecognizedHandler#onReuslt() result = " + result);
            Zed3SpeechSynthesizer.removeOnSpeechCompledtedListener();
            Zed3Log.debug("testspeech", "IntentHandlerService#onResult() enter result = " + result);

            Log.i("cpuFreqTrace", "recognizer end control cpu freq level = " + LocalConfigSettings.SdcardConfig.pool().mStandbyFreq);
            // The CPU frequency goes back to the standby level from the sdcard config once
            // recognition ends.
            SystemService.controlCpuFreq(LocalConfigSettings.SdcardConfig.pool().mStandbyFreq);
            try {
                // An empty result speaks nothing and does nothing further, beyond the flag reset
                // above.
                if(!TextUtils.isEmpty(result)) {

                    // The localized keywords are loaded on every result, so a language change
                    // needs no restart of this handler. Most commands accept two keyword variants.
                    String callString = SipUAApp.getResString(R.string.call);
                    String callString2 = SipUAApp.getResString(R.string.call2);
                    String tempPttString = SipUAApp.getResString(R.string.tempptt_ptt_out);
                    String tempPttString2 = SipUAApp.getResString(R.string.tempptt_ptt_out2);
                    String tempPttString3 = SipUAApp.getResString(R.string.tempptt_ptt_out3);
                    String whatsTimeString = SipUAApp.getResString(R.string.whats_time);
                    String whatsTimeString2 = SipUAApp.getResString(R.string.WhatsTime);
                    String batterySize = SipUAApp.getResString(R.string.battery_size);
                    String batterySize2 = SipUAApp.getResString(R.string.battery_size2);
                    String singleSize = SipUAApp.getResString(R.string.single_size);
                    String singleSize2 = SipUAApp.getResString(R.string.single_size2);
                    String versionString = SipUAApp.getResString(R.string.version);
                    String versionString2 = SipUAApp.getResString(R.string.version2);
                    String accountString = SipUAApp.getResString(R.string.account);
                    String accountString2 = SipUAApp.getResString(R.string.account2);
                    String groupString = SipUAApp.getResString(R.string.group);
                    String groupString2 = SipUAApp.getResString(R.string.group2);
                    String switchLan = SipUAApp.getResString(R.string.switch_language);
                    String switchLan2 = SipUAApp.getResString(R.string.switch_language2);                
                    String[]  sleepmode =  SipUAApp.getAppContext().getResources().getStringArray(R.array.sleep_mode);
                    String sleepmodetoo = SipUAApp.getResString(R.string.sleep_mode_too);

                    String expensesQueryZh = SipUAApp.getResString(R.string.expenses_query_zh);
                    String expensesQueryEn = SipUAApp.getResString(R.string.expenses_query_en);
                    String querymealallowanceZh = SipUAApp.getResString(R.string.query_meal_allowance_zh);
                    String querymealallowanceEn = SipUAApp.getResString(R.string.query_meal_allowance_en);
                    String broadcastsystemmessageZh = SipUAApp.getResString(R.string.broadcast_system_message_zh);
                    String broadcastsystemmessageEn = SipUAApp.getResString(R.string.broadcast_system_message_en);
                    

                    Zed3Log.debug("testspeech","IntentHandlerService#onResult() batterySizeString = " + batterySize);
                    // Branches are tested top to bottom and the first match wins: account, group,
                    // version, battery, signal, call, time, language, temporary PTT, sleep mode,
                    // then card queries. Account needs a whole-string, case-insensitive match and
                    // speaks the login name from "ServerSet" and the console number.
                    if(result.length() >= 2 && (result.equalsIgnoreCase(accountString) || result.equalsIgnoreCase(accountString2))) {
                        SharedPreferences sharedPreferences = SipUAApp.getAppContext().getSharedPreferences("ServerSet", Context.MODE_PRIVATE);
                        String username = sharedPreferences.getString("UserName", SipUAApp.getResString(R.string.status_none));
                        Zed3SpeechSynthesizer.startSpeaking(SipUAApp.getResString(R.string.login_account) + "：" + username + " , " +
                                SipUAApp.getResString(R.string.console_account) + "：" + (TextUtils.isEmpty(DeviceInfo.svpnumber) ?  SipUAApp.getResString(R.string.status_none) : DeviceInfo.svpnumber));
                    } else if(result.length() >= 2 && (result.contains(groupString) || result.contains(groupString2) || result.startsWith("Group"))) {
                        //next group
                        String locale = AutoConfigManager.getLocale(SipUAApp.getAppContext());
                        // In a Chinese locale the number comes before the keyword. Example: "3"
                        // followed by groupString gives value "3", index 3, and CHANGE_TALK_GROUP
                        // with index 2. If groupString itself is absent, indexOf gives -1,
                        // substring throws, and the outer catch reports not recognized.
                        if(Locale.CHINA.getLanguage().equalsIgnoreCase(locale)) {

                            int index = -1;
                            int indexofGrup = result.indexOf(groupString);
                            String value = result.substring(0, indexofGrup);
                            try {
                                index = Integer.parseInt(value);
                            } catch (Exception e) {
                                index = Systems.getNumber(value);
                            }
                            Zed3Log.debug("testspeech","IntentHandlerService#onResult() china next group index = " + value);
                            // An index of -1 means no number was found in the text.
                            if(index== -1) {
                                onSpeechNotRecognized();
                            } else {
                                // post runs without the one-second debounce used for the knob.
                                mHandler.post(mChangeGroupRunner.setGroupIndex(index));
                            }
                        } else {
                            //next group
                            String value = result.substring(groupString.length(), result.length());
                            // In other locales the number follows the keyword. The text after
                            // groupString's length is trimmed and converted from number words by
                            // Systems.getNumberByEn.
                            int index = Systems.getNumberByEn(value.trim());
                            Zed3Log.debug("testspeech","IntentHandlerService#onResult() en next group index = " + value);
                            if(index== -1) {
                                onSpeechNotRecognized();
                            } else {
                                mHandler.post(mChangeGroupRunner.setGroupIndex(index));
                            }
                        }
                    } else if(result.length() >= 2 && (result.startsWith(versionString) || result.startsWith(versionString2))) {
                        String version = SystemService.getVersion();
                        Zed3SpeechSynthesizer.startSpeaking(SipUAApp.getResString(R.string.version_is) + " " + version);
                    } else if(result.length() >= 2 && (result.startsWith(batterySize) || result.startsWith(batterySize2))) {
                        String batterySizeResult = SipUAApp.getInstance().getBatterySize();
                        Zed3Log.debug("testspeech","IntentHandlerService#onResult() battery size = " + batterySizeResult);
                        Zed3SpeechSynthesizer.startSpeaking(batterySizeResult + "%");
                    } else if(result.length() >= 2 && (result.startsWith(singleSize) || result.startsWith(singleSize2))) {
                        // Wi-Fi enabled and connected: levels 1-3 map to great, good and moderate.
                        // Any other level uses the mobile wording if a SIM exists, otherwise
                        // unknown. Without Wi-Fi, mobile signal is spoken only when a SIM exists
                        // and mobile data is connected.
                        boolean isWifiEnable = SystemService.isWifiEnabled();
                        boolean isWifiConnected = SystemService.isWifiConnected();

                        if(isWifiEnable && isWifiConnected) {
                            int wifiSingleType = SipUAApp.getInstance().getWifiSingleType();
                            String typeString = SipUAApp.getResString(R.string.signal_unknow);

                            if(1 == wifiSingleType)
                            {
                                typeString = SipUAApp.getResString(R.string.wifi_signal_great);
                            } else if(2 == wifiSingleType) {
                                typeString = SipUAApp.getResString(R.string.wifi_signal_good);
                            } else if(3 == wifiSingleType) {
                                typeString = SipUAApp.getResString(R.string.wifi_signal_moderate);
                            } else {
                                if(SystemService.existSim()){
                                    typeString = get3GSignalString();
                                }
                            }
                            Zed3SpeechSynthesizer.startSpeaking(typeString);
                        } else if(SystemService.existSim() && SystemService.isMobileConnected()) {
                            Zed3SpeechSynthesizer.startSpeaking(get3GSignalString());
                        } else {
                            Zed3SpeechSynthesizer.startSpeaking(SipUAApp.getResString(R.string.signal_unknow));
                        }
                    } else if(result.length() > 2 && (result.startsWith(callString) || result.startsWith(callString2))) {
                        // Calling by voice needs more than two characters and the Chinese build.
                        // Without audio-call support, a notice is spoken instead.
                        if(!LocalConfigSettings.isZhVersion()) {
                            onSpeechNotRecognized();
                        } else {
                            if(PttManagerService.getDefault().isSupportAudioCall()) {
                                String target;

                                String locale = AutoConfigManager.getLocale(SipUAApp.getAppContext());
                                // Outside a Chinese locale, one more character after the keyword
                                // is skipped. Example: a keyword of length 4 and "call 1234"-style
                                // text give substring(5).
                                if(!Locale.CHINA.getLanguage().equalsIgnoreCase(locale)) {
                                    target = result.substring(callString.length() + 1, result.length());
                                } else {
                                    target = result.substring(callString.length(), result.length());
                                }
                                Zed3Log.debug("testspeech", "IntentHandlerService#onResult() substring call = " + target);

                                // startCall returns false only for an empty target, which leads to
                                // the not-recognized reply.
                                if(!startCall(target)) {
                                    Log.i("Zed3SpeechRecognizer","onSpeechNotRecognized() #1");
                                    onSpeechNotRecognized();
                                }
                            } else {
                                Zed3SpeechSynthesizer.startSpeaking(SipUAApp.getResString(R.string.vc_service_not));
                            }
                        }
                    } else if(result.length() > 2 && (result.contains(whatsTimeString) || result.contains(whatsTimeString2))) {

                        // With Tools.isApn set, the time is fetched from the network
                        // asynchronously, and a failed fetch gives the not-recognized reply.
                        // Otherwise the local clock is read.
                        if(Tools.isApn) {
                            new NetTimeFetcher().startFetch(new NetTimeFetcher.OnFetchCompletedListener() {
                                @Override
                                public void onCompleted(String time) {
                                    String prefix = SipUAApp.getResString(R.string.current_timeis) + " ";
                                    Zed3SpeechSynthesizer.startSpeaking(prefix + time);
                                }

                                @Override
                                public void onException() {
                                    onSpeechNotRecognized();
                                }
                            });
                        } else {
                            // Both locales use the same prefix and differ only in the format
                            // locale. At 14:05 the spoken text is the prefix followed by "14:05".
                            SimpleDateFormat sTimeFormat = null;
                            String prefix = null;
                            String locale = AutoConfigManager.getLocale(SipUAApp.getAppContext());
                            Zed3Log.debug("testsetting", "IntentHanderService#onConfigurationChanged locale = "+ locale);
                            if (Locale.CHINA.getLanguage().equalsIgnoreCase(locale)) {
                                prefix = SipUAApp.getResString(R.string.current_timeis) + " ";
                                sTimeFormat = new SimpleDateFormat("HH:mm",Locale.CHINA);
                            } else {
                                prefix = SipUAApp.getResString(R.string.current_timeis) + " ";
                                sTimeFormat = new SimpleDateFormat("HH:mm",Locale.ENGLISH);
                            }
                            String text = sTimeFormat.format(new Date());
                            Zed3SpeechSynthesizer.startSpeaking(prefix + text);
                        }
                    } else if(result.length() > 2 && (result.trim().equalsIgnoreCase(switchLan.trim()) || result.trim().equalsIgnoreCase(switchLan2.trim()))){
                        // Toggles the stored "locale" preference between Chinese and the language
                        // of Locale.CANADA ("en"). With nothing stored, it picks the language
                        // opposite to the system's.
                        Log.i("Zed3SpeechRecognizer", "start switch lanuage");
                        String preferName = "com.ralrebex.sipua_preferences";
                        SharedPreferences settings =  SipUAApp.getAppContext().getSharedPreferences(preferName, Context.MODE_PRIVATE);
                        String cuurent = settings.getString("locale", null);

                        Log.i("Zed3SpeechRecognizer", "preferences current language = " + cuurent);
                        if(TextUtils.isEmpty(cuurent)) {
                            if(SystemService.isZhLanguage()) {
                            	Log.i("Zed3SpeechRecognizer", "preferences system language = " + Locale.CHINA.getLanguage());
                                Log.i("Zed3SpeechRecognizer", "preferences switch to = " + Locale.CANADA.getLanguage());
                                settings.edit().putString("locale", Locale.CANADA.getLanguage()).commit();
                            } else {
                            	Log.i("Zed3SpeechRecognizer", "preferences system language = " + Locale.CANADA.getLanguage());
                                Log.i("Zed3SpeechRecognizer", "preferences switch to = " + Locale.CHINA.getLanguage());
                                settings.edit().putString("locale", Locale.CHINA.getLanguage()).commit();
                            }
                        } else {

                            if(cuurent.equals(Locale.CHINA.getLanguage())) {
                                Log.i("Zed3SpeechRecognizer", "preferences switch to = " + Locale.CANADA.getLanguage());
                                settings.edit().putString("locale", Locale.CANADA.getLanguage()).commit();
                            } else {
                                Log.i("Zed3SpeechRecognizer", "preferences switch to = " + Locale.CHINA.getLanguage());
                                settings.edit().putString("locale", Locale.CHINA.getLanguage()).commit();
                            }
                        }

                        // commit writes the preference synchronously, so the value is stored
                        // before the restart broadcast is sent.
                        Intent intent = new Intent("com.ralrebex.action.REBOOT_JQT");
                        SipUAApp.mContext.sendBroadcast(intent);
                    }else if(result.length() > 2 && (result.contains(tempPttString) || result.contains(tempPttString2) || result.contains(tempPttString3))){
                        String locale = AutoConfigManager.getLocale(SipUAApp.getAppContext());
                        Locale.CHINA.getLanguage().equalsIgnoreCase(locale);
                        // An empty target (no tempptt keyword found) makes startTempPttCall return
                        // false, which gives the not-recognized reply.
                        String target = returnTempPttNum(result);
                        Zed3Log.debug("testspeech", "IntentHandlerService#onResult() substring tempPtt = " + target);
                        Logger.info("Zed3SpeechRecognizer", "Start tempptt call num = %s", target);

                        if (!startTempPttCall(target)) {
                            Log.i("Zed3SpeechRecognizer", "onSpeechNotRecognized() #1");
                            onSpeechNotRecognized();
                        }
                    } else if (result.length() > 2 && result.equalsIgnoreCase(sleepmode[0])) {
                        // The sleep-mode array needs at least three entries; a shorter array
                        // throws, and the outer catch turns that into the not-recognized reply.
                        // Entry 1 also matches sleepmodetoo.
                        TestPackageReceiver.start(0);
                        Zed3SpeechSynthesizer.startSpeaking(SipUAApp.getResString(R.string.sleep_mode_changed));
                    } else if (result.length() > 2 && (result.equalsIgnoreCase(sleepmode[1]) || result.equalsIgnoreCase(sleepmodetoo))) {
                        TestPackageReceiver.start(1);
                        Zed3SpeechSynthesizer.startSpeaking(SipUAApp.getResString(R.string.sleep_mode_changed));
                    } else if (result.length() > 2 && result.equalsIgnoreCase(sleepmode[2])) {
                        TestPackageReceiver.start(2);
                        Zed3SpeechSynthesizer.startSpeaking(SipUAApp.getResString(R.string.sleep_mode_changed));
                    } else if (result.length() > 2 && (result.trim().equalsIgnoreCase(expensesQueryZh.trim()) || result.trim().equalsIgnoreCase(expensesQueryEn.trim()))) {
                        // The expense query and the meal-allowance query send the same argument to
                        // queryCardMessage.
                        CardMessageManager.getInstance().queryCardMessage("999");
                    } else if (result.length() > 2 && (result.trim().equalsIgnoreCase(querymealallowanceZh.trim()) || result.trim().equalsIgnoreCase(querymealallowanceEn.trim()))) {
                        CardMessageManager.getInstance().queryCardMessage("999");
                    } else if (result.length() > 2 && (result.trim().equalsIgnoreCase(broadcastsystemmessageZh.trim()) || result.trim().equalsIgnoreCase(broadcastsystemmessageEn.trim()))) {
                        // The system-message command starts a card message voice broadcast.
                        CardMessageManager.getInstance().voiceBroadcast(true);
                    } else {
                        Log.i("Zed3SpeechRecognizer", "onSpeechNotRecognized() #2");
                        onSpeechNotRecognized();
                    }
                }
            } catch(Exception e) {
                // Any exception while matching or acting gives the spoken not-recognized reply,
                // which also ends the request.
                onSpeechNotRecognized();
            }
        }

        @Override
        public void onError() {
            Log.i("Zed3SpeechRecognizer", "SpeechRecognizedHandler onError()");
            onSpeechNotRecognized();
            onRecRequestCompleted();
        }

        /**
         * Ends the request as well, so every failure path frees the recognizer for the next long
         * press.
         */
        private void onSpeechNotRecognized() {
            Log.i("Zed3SpeechRecognizer", "SpeechRecognizedHandler onSpeechNotRecognized()");
            Zed3SpeechSynthesizer.startSpeaking(SipUAApp.getResString(R.string.speech_isnot_recognized));
            onRecRequestCompleted();
        }

        private String get3GSignalString() {

            String typeString = null;
            int type = SipUAApp.getInstance().getSingleType();
            SipUAApp.getResString(R.string.signal_unknow);

            // Maps mobile level 1-4 to great, good, moderate and poor; any other value is unknown.
            if (type == 1) {
                typeString = SipUAApp.getResString(R.string.signal_great);
            } else if (type == 2) {
                typeString = SipUAApp.getResString(R.string.signal_good);
            } else if (type == 3) {
                typeString = SipUAApp.getResString(R.string.signal_moderate);
            } else if (type == 4) {
                typeString = SipUAApp.getResString(R.string.signal_poor);
            } else {
                typeString = SipUAApp.getResString(R.string.signal_unknow);
            }
            return typeString;
        }
    }

    /**
     * Shared by the custom-key call, startCall and startTempPttCall. Its number and action are set
     * just before each post, so the latest setter wins.
     */
    private final StartCallRunner mStartCallRunner = new StartCallRunner();

    private final class StartCallRunner implements Runnable {
        private String callNum;
        private String mAction;

        public StartCallRunner setCallNum(String callNum) {
            this.callNum = callNum;
            return this;
        }
        
        public StartCallRunner setAction(String action) {
        	this.mAction = action;
        	return this;
        }

        @Override
        public void run() {
            Zed3Log.debug("testspeech", "IntentHandleService#startCall() send call intent callNum = " + callNum);
            // The number travels in the AUDIO_EMERGENCY_NUMBER extra for every action this runner
            // sends, including normal and temporary calls.
            Intent intent = new Intent(mAction);
            intent.putExtra("com.ralrebex.extra.AUDIO_EMERGENCY_NUMBER", callNum);
            PttManagerService.getDefault().sendIntent(intent);
        }

    }

    /**
     * Reads DeviceInfo.svpnumber when it runs, including the run posted 2 s after the previous
     * call went idle.
     */
    private void startEmegencyCall() {
        PttManagerService.getDefault().openSpeaker();
        Intent intent = new Intent("com.ralrebex.action.AUDIO_EMERGENCY");
        intent.putExtra("com.ralrebex.extra.AUDIO_EMERGENCY_NUMBER", DeviceInfo.svpnumber);
        PttManagerService.getDefault().sendIntent(intent);
    }

    /**
     * A silent check; checkNetworkAndTip below also speaks a network-unavailable tip when
     * refusing.
     */
    private boolean checkNetwork() {
        return Tools.isConnect(SipUAApp.mContext);
    }

    private boolean checkNetworkAndTip() {
        boolean result = false;
        if(!Tools.isConnect(SipUAApp.mContext)) {
            SoundLedControler.dispatch(SoundLedControler.State.NETWORK_UNAVAILABLE.enableSpeak());
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Resolves spoken text to a number and schedules AUDIO_NORMAL. It returns false only for empty
     * text; every other case, even an unresolved one, returns true so no not-recognized reply
     * follows.
     */
    private boolean startCall(String num) {
        Zed3Log.debug("testspeech", "IntentHandleService#startCall() @param num = " + num);
        if(!TextUtils.isEmpty(num)) {
        	
            String targetNum = num;
            String locale = AutoConfigManager.getLocale(SipUAApp.getAppContext());
            // Outside a Chinese locale, number words are turned into digits before the digit test.
            if(!Locale.CHINA.getLanguage().equalsIgnoreCase(locale)) {
                targetNum = Systems.getArbicNumber(targetNum);
                Zed3Log.debugE("testspeech", "IntentHandleService#startCall() targetNum = " + targetNum);
            }
            // Text that is not all digits is looked up as a contact name, then as a group name.
            if(!targetNum.matches("\\d+")) {
                //find number by name
                String number = DataBaseService.getInstance().queryNumber(SipUAApp.getAppContext(), targetNum);	
                if(TextUtils.isEmpty(number)) {
                    //find group number by name
                    GroupListInfo g = GroupListUtil.getGroupInfoByName(targetNum);
                    if(g != null) {
                        number = g.GrpNum;
                    }
                }
                Zed3Log.debug("addressBookTrace","number = " + number);

                if(!TextUtils.isEmpty(number)) {
                    targetNum = number;
                } else {
                    // With no match, the call goes to the digits of Long.MAX_VALUE.
                    targetNum = Long.toString(Long.MAX_VALUE);
                }
                Zed3Log.debug("testspeech", "IntentHandleService#startCall() target call num = " + targetNum);
            } else {
                // All digits: contact lookup by number, then group by name. With still no match
                // and at least 5 digits, GroupListUtil.getNumber is tried, and if that is empty
                // too, the original text is used, converted again outside a Chinese locale.
                // Shorter digit strings with no match are kept as recognized.
                try {
                    //find number by num
                    Log.i("callTrace", "query number by recog value = " + targetNum);
                    String number = DataBaseService.getInstance().queryNumber(SipUAApp.getAppContext(), targetNum);	
                    Log.i("callTrace", "query result = " + number);
                    if(TextUtils.isEmpty(number)) {
                        //find group number by group name
                        GroupListInfo g = GroupListUtil.getGroupInfoByName(targetNum);
                        if(g != null) {
                            number = g.GrpNum;
                            Log.i("callTrace", "get group info by recog value result = " + number);
                            targetNum = number;
                        }
                        //find real number by recog
                        if(TextUtils.isEmpty(number) && targetNum.length() >= 5) {
                            targetNum = GroupListUtil.getNumber(targetNum);
                            Log.i("callTrace", "number length grant than 5 get number result = " + targetNum);
                            if(TextUtils.isEmpty(targetNum)) {
                                targetNum = num;
                                if(!Locale.CHINA.getLanguage().equalsIgnoreCase(locale)) {
                                    targetNum = Systems.getArbicNumber(targetNum);	
                                    Zed3Log.debugE("testspeech", "IntentHandleService#startCall() targetNum = " + targetNum);
                                }
                            }
                        }
                    } else {
                        targetNum = number;
                    }
                } catch(Exception e) {
                    Log.i("callTrace", "find number exception = " + e.getMessage());
                    e.printStackTrace();
                    // Any lookup failure sends the call to the digits of Long.MAX_VALUE.
                    targetNum = Long.toString(Long.MAX_VALUE);
                }

            }
            
            final String callNum = targetNum;
            // During an emergency call, a notice is spoken and no call is scheduled, yet the
            // method still returns true.
            if(PMS.isAudioEmergency()) {
            	Zed3SpeechSynthesizer.startSpeaking(SipUAApp.mContext, SipUAApp.getResString(R.string.vedio_calling_notify));
            } else {
            	// Marking pre-outgoing makes isCallState true, so another recognition cannot start
            	// before the call begins.
            	PttManagerService.getDefault().preAudioOutgoing();
            	Zed3SpeechSynthesizer.startSpeaking(SipUAApp.getResString(R.string.speech_calling) + " " + num);
                mHandler.removeCallbacks(mStartCallRunner);
                // The delay gives the spoken prompt time to finish. Example: "12345" waits 5 * 400
                // + 2000 = 4000 ms. Removing first replaces any start still pending.
                mHandler.postDelayed(mStartCallRunner.setCallNum(callNum).setAction("com.ralrebex.action.AUDIO_NORMAL"), (callNum.length() * 400 + 2000));
                Zed3Log.debug("Zed3SpeechRecognizer", "IntentHandleService#startCall() time = " + (callNum.length() * 400 + 2000));
            }
            return true;
        }
        return false;
    }

    /**
     * Like startCall but for temporary PTT. A contact name with no number speaks a not-exist
     * notice and returns true. Calling one's own user name is refused aloud. Otherwise
     * TEMPPTT_OUTCALL is posted after the same length-based delay.
     */
    private boolean startTempPttCall(String num) {
        Zed3Log.debug("testspeech", "IntentHandleService#startTempPttCall() @param num = " + num);
        if(!TextUtils.isEmpty(num)) {
            // Trimmed for the lookups. The spoken prompt and the fallback below use the untrimmed
            // num.
            final String targetNum = num.trim();

            String locale = AutoConfigManager.getLocale(SipUAApp.getAppContext());
            String target = targetNum;
            if(!Locale.CHINA.getLanguage().equalsIgnoreCase(locale)) {
            	target = Systems.getArbicNumber(targetNum);
            	Zed3Log.debugE("testspeech", "IntentHandleService#startTempPttCall() targetNum = " + target);
            }
            
            if(!target.matches("\\d+")) {
               //find number by name
               String number = DataBaseService.getInstance().queryNumber(SipUAApp.mContext, target);
               // Name with no contact number: spoken notice. Returning true prevents a second,
               // not-recognized reply.
               if(TextUtils.isEmpty(number)) {
                   Zed3SpeechSynthesizer.startSpeaking(SipUAApp.getResString(R.string.tempptt_callmember_noexit));
                   return true;
               }
               if(TextUtils.isEmpty(number)) {
                   Zed3SpeechSynthesizer.startSpeaking(SipUAApp.getResString(R.string.tempptt_callmember_noexit));
                   return true;
               }
               String callNum = number;
               if(!TextUtils.isEmpty(callNum)) {
                   target = callNum;
               } else {
                   //should not happen
                   target = Long.toString(Long.MAX_VALUE);
               }
               Zed3Log.debug("testspeech", "IntentHandleService#startTempPttCall() target call num = " + target);
           } else {
               try {
                   //find number by number
                   String number = null;
                   // The alias lookup runs only when the untrimmed num is exactly 5 characters
                   // long.
                   if(num.length() == 5){
                	   number = DataBaseService.getInstance().queryNumberByAliasNumber(SipUAApp.mContext, target);
                   }
                   if(TextUtils.isEmpty(number)) {
                       //find group number by group name
                       GroupListInfo g = GroupListUtil.getGroupInfoByName(target);
                       if(g != null) {
                           number = g.GrpNum;
                           Log.i("callTrace", "get group info by recog value result = " + number);
                           target = number;
                       }
                       //find real number by recog
                       if(TextUtils.isEmpty(number) && target.length() >= 5) {
                           // As in startCall, at least 5 digits with no match goes through
                           // GroupListUtil.getNumber, falling back to the raw num.
                           target = GroupListUtil.getNumber(target);
                           if(TextUtils.isEmpty(target)) {
                               target = num;
                               if(!Locale.CHINA.getLanguage().equalsIgnoreCase(locale)) {
                            	   target = Systems.getArbicNumber(target);
                               	   Zed3Log.debugE("testspeech", "IntentHandleService#startCall() targetNum = " + target);
                               }
                           }
                           Log.i("callTrace", "get number = " + target);
                       }
                   } else {
                       target = number;
                   }
               } catch(Exception e) {
                   e.printStackTrace();
                   // Any lookup failure sends the invite to the digits of Long.MAX_VALUE.
                   target = Long.toString(Long.MAX_VALUE);
               }
           }
            final String callNum = target;

           // Matching the own user name stops here, before preTempPttOutgoing is set.
           if(callNum.equals(Settings.getUserName())){
               Zed3SpeechSynthesizer.startSpeaking(SipUAApp.getResString(R.string.sipdroid_callmyself));
               return true;
           } else {
        	   // Marking pre-outgoing blocks a new recognition until the invite is sent. The
        	   // prompt replaces "?" with the recognized num.
        	   PttManagerService.getDefault().preTempPttOutgoing();
               Zed3SpeechSynthesizer.startSpeaking(SipUAApp.getResString(R.string.tempptt_inviting).replace("?",num.toString()));
               mHandler.removeCallbacks(mStartCallRunner);
               // Example: a 4-digit target waits 4 * 400 + 2000 = 3600 ms. Removing first replaces
               // any pending start on the shared runner.
               mHandler.postDelayed(mStartCallRunner.setCallNum(callNum).setAction("com.ralrebex.action.TEMPPTT_OUTCALL"), (callNum.length() * 400 + 2000));
               Zed3Log.debug("testspeech","IntentHandleService#startTempPttCall() time = " + (callNum.length() * 400 + 2000));
               return true;
           }
        }
        return false;
    }

    /**
     * Extracts the temporary ptt call target that follows one of the tempptt keywords.
     * @param result recognized speech text
     * @return the text after the keyword, or an empty string
     */
    public static String returnTempPttNum(String result){
           // An empty string remains when no keyword matches, and startTempPttCall then returns
           // false.
           String tempPttNum = "";
            if(result.contains(SipUAApp.getResString(R.string.tempptt_keyword1))) {
                if(result.indexOf(SipUAApp.getResString(R.string.tempptt_keyword1))!= -1){
                    // Keywords 1 and 2 may appear anywhere. The target starts a fixed 2 characters
                    // after where the keyword begins; for example, keyword 1 at index 0 in a
                    // 7-character result gives substring(2), 5 characters.
                    tempPttNum =  result.substring(result.indexOf(SipUAApp.getResString(R.string.tempptt_keyword1)) + 2 ,result.length());
                }
            } else if(result.contains(SipUAApp.getResString(R.string.tempptt_keyword2))) {
                if(result.indexOf(SipUAApp.getResString(R.string.tempptt_keyword2))!= -1){
                    tempPttNum =  result.substring(result.indexOf(SipUAApp.getResString(R.string.tempptt_keyword2)) + 2 ,result.length());
                }
            }else if(result.contains(SipUAApp.getResString(R.string.tempptt_keyword3))) {
                if(result.indexOf(SipUAApp.getResString(R.string.tempptt_keyword3))!= -1){
                    // Keyword 3 uses a fixed offset of 3 from where it begins.
                    tempPttNum =  result.substring(result.indexOf(SipUAApp.getResString(R.string.tempptt_keyword3)) + 3 ,result.length());
                }
            } else if(result.startsWith(SipUAApp.getResString(R.string.tempptt_keyword4))) {
                // Keywords 4 and 5 must start the text. The target begins one character past the
                // keyword's length.
                tempPttNum = result.substring(SipUAApp.getResString(R.string.tempptt_keyword4).length() + 1, result.length());
           } else if(result.startsWith(SipUAApp.getResString(R.string.tempptt_keyword5))) {
                tempPttNum = result.substring(SipUAApp.getResString(R.string.tempptt_keyword5).length() + 1, result.length());
           }
            return tempPttNum;
       }

}
