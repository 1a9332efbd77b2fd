/*
 * Turns hardware key broadcasts from many handsets into push-to-talk and emergency actions for the
 * SIP client. register() registers a single receiver instance at runtime, and unregister() removes
 * it. onReceive ignores every intent until the SIP engine reports itself registered. After that it
 * tests the action against a long series of independent if blocks. PTT presses start or end a
 * group call through GroupCallUtil.makeGroupCall, guarded by StateChecker and a current-group
 * check and tracked in TalkBackNew.isPttPressing. SOS presses either post the shared
 * sosCallRunnable with a delay that a release cancels, or measure the hold time on release; static
 * flags carry press state between separate broadcasts.
 */
package com.ralrebex.broadcastptt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ralrebex.groupcall.GroupCallUtil;
import com.ralrebex.net.util.StateChecker;
import com.ralrebex.ptt.PttEventDispatcher;
import com.ralrebex.ptt.PttEventDispatcher.PttEvent;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent.PttPRMode;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.TalkBackNew;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.dratevan.tools.MyLog;

/**
 * Press state is kept in static fields, so it is shared by every instance of this class and
 * persists across the separate onReceive calls that deliver a key's down and its up. Only toast
 * and timer belong to an instance.
 */
public class PttBroadcastReceiver extends BroadcastReceiver{

	/**
	 * Fixed action strings matched in onReceive. ACTION_PTT_DOWN and ACTION_PTT_UP are also added
	 * to the runtime filter in register(); the other constants here are only compared against
	 * incoming actions.
	 */
	static final String ACTION_PTT_DOWN = "android.intent.action.PTT.down";
	static final String ACTION_PTT_UP = "android.intent.action.PTT.up";
	static final String ACTION_PTT_DOWN_S6_S8_S8PLUS = "com.chivin.action.MEDIA_PTT_DOWN";
	static final String ACTION_PTT_UP_S6_S8_S8PLUS = "com.chivin.action.MEDIA_PTT_UP";
	private final static String ACTION_HEBS_START_PTT = "com.hebs.action.ACTION_START_PTT";
	private final static String ACTION_HEBS_STOP_PTT = "com.hebs.action.ACTION_STOP_PTT";
	private final static String ACTION_HEBS_START_VIDEO_RECORD = "com.hebs.action.ACTION_START_VIDEO_RECORD";
	private final static String ACTION_HEBS_STOP_VIDEO_RECORD = "com.hebs.action.ACTION_STOP_VIDEO_RECORD";
	private final static String ACTION_HEBS_SOS = "com.hebs.action.ACTION_SOS";
	private final static String ACTION_HEBS_SHUTTER_NOW="com.hebs.action.ACTION_SHUTTER_NOW";
	private final static String ACTION_PTTKEY_PRESS = "android.intent.action.ACTION_PTTKEY_PRESS";
	final static String ACTION_HTX_PTT_DOWN = "android.intent.action.HTXPTT.down";
	final static String ACTION_HTX_PTT_UP = "android.intent.action.HTXPTT.up";
	/**
	 * Configurable down action, added to the filter only if it is non-empty at the moment
	 * register() runs. Assigning it later leaves the filter unchanged until unregister() and
	 * register() are called again. In onReceive it is matched by a KeyEvent repeat check or, when
	 * ACTION_PARMATER is set, by an int extra.
	 */
	public static String ACTION_PTT_DOWN_SET="";
	public static String ACTION_PTT_UP_SET="";
	private static PttBroadcastReceiver mInstance;
	/**
	 * When ACTION_PARMATER names an int extra, onReceive reads it with default -110, turns it into
	 * decimal text and compares that with these two strings. For example, ACTION_VALUE_DOWN "1"
	 * and an extra value of 1 give "1", which starts a call; a missing extra gives "-110".
	 */
	public static String ACTION_VALUE_DOWN="";
	public static String ACTION_VALUE_UP="";
	public static String ACTION_PARMATER="";
	// Group switch knob and buttons of the handset, set from its key profile (ButtonBroadcastConfig).
	public static String ACTION_SWITCH_PTT_GROUP = "";
	public static String ACTION_SWITCH_PTT_GROUP_LEFT = "";
	public static String ACTION_SWITCH_PTT_GROUP_RIGHT = "";
	public static String ACTION_SWITCH_PTT_GROUP_EXTRA = "";
	public static String ACTION_SWITCH_PTT_GROUP_LEFT_EXTRA = "";
	public static String ACTION_SWITCH_PTT_GROUP_RIGHT_EXTRA = "";
	public static String ACTION_SWITCH_PTT_GROUP_CHANGE_BUTTON_DOWN = "";
	public static String ACTION_SWITCH_PTT_GROUP_CHANGE_BUTTON_UP = "";
	public static String ACTION_SWITCH_PTT_GROUP_CHANGE_BUTTON_CLICK = "";
	public static String ACTION_SWITCH_PTT_GROUP_CHANGE_BUTTON_LONGPRESS = "";
	public static String ACTION_SWITCH_PTT_GROUP_CHANGE_BUTTON = "";
	public static String ACTION_SWITCH_PTT_GROUP_CHANGE_BUTTON_EXTRA = "";
	public static int STATS_SWITCH_PTT_GROUP_CHANGE_BUTTON_DOWN = -1;
	public static int STATS_SWITCH_PTT_GROUP_CHANGE_BUTTON_UP = -1;
	/**
	 * In this class these two values appear only in the log text of the global-button branch,
	 * which matches on scan codes instead.
	 */
	public static final int KEYCODE_PTT = 261;
	public static final int KEYCODE_HS_PTT = 262;
	public static final String ACT_GLOBAL_BUTTON = "android.intent.action.GLOBAL_BUTTON";
	/**
	 * These mirror KeyEvent's action values, 0 for down and 1 for up. They are compared both with
	 * KeyEvent.getAction() and with the plain int extra "ptt_action".
	 */
	public static final int ACTION_UP = 1;
	public static final int ACTION_DOWN = 0;
	private final static int SOS_CANCEL= 1;
    private Toast toast;
	/**
	 * Cleared on a FUN_KEY down and set again on any FUN_KEY up. Both FUN_KEY actions share it, so
	 * a down of one action followed by a down of the other acts only once.
	 */
	private static boolean isCount = true;
	public static final String INTENT_ACTION_PTT_KEY_DOWN = "com.sonim.intent.action.PTT_KEY_DOWN";
	public static final String INTENT_ACTION_PTT_KEY_UP = "com.sonim.intent.action.PTT_KEY_UP";
	public static final String INTENT_ACTION_SOS_KEY_DOWN = "com.sonim.intent.action.SOS_KEY_DOWN";
	public static final String INTENT_ACTION_SOS_KEY_UP = "com.sonim.intent.action.SOS_KEY_UP";
	private final static String PTT_KEY_ACTION_DOWN = "com.zello.ptt.down";
	private final static String PTT_KEY_ACTION_UP ="com.zello.ptt.up";
	/**
	 * Last SOS state decoded from the key extra by the two model-specific SOS branches.
	 */
	static boolean sosPressed = false;
	/**
	 * Created lazily on the first delayed SOS press and set back to null on release. onReceive of
	 * a receiver registered without a handler runs on the main thread, so the no-argument Handler
	 * constructor binds this to the main looper. sosCallRunnable therefore also runs on the main
	 * thread.
	 */
	public static Handler sosHander = null;
    private final static int SOS_REQUEST=0;
    /**
     * Hold time in milliseconds. Most SOS down actions post sosCallRunnable after this delay, and
     * the generic SOS branch compares the measured hold with it. A press released after 1500 ms is
     * cancelled; one held for 2500 ms has already opened the SOS screen.
     */
    private final static long SOS_LIMIT_TIME=2000;
    /**
     * Edge latch shared by unrelated paths: ACTION_PTT_DOWN/UP, the generic SOS branch and the
     * exception fallback of the configurable actions. true means no press is latched; a down sets
     * it false and the matching up sets it true. Because the paths share it, a press on one path
     * can change how another path's next event is treated.
     */
    private static boolean flag = true;
    /**
     * Holds the Timer that places the generic SOS branch's call; it is replaced on each call that
     * is scheduled.
     */
    private Timer timer;
	/**
	 * Cleared once the generic SOS branch has scheduled its call, so further repeats or ups of the
	 * same press schedule nothing more. It is set true again on the next accepted first press.
	 */
	private static boolean isCall = true;
	/**
	 * Previous SOS state for one model family. An SOS broadcast that repeats the same state is
	 * dropped, so only changes between pressed and released act. It starts false, so an initial
	 * release with no press before it is dropped too.
	 */
	static boolean lastPressState;

    /**
     * Wall-clock time of the last accepted first press in the generic SOS branch. It is 0 until
     * such a press, and the release check places no call while it is 0.
     */
    private static long sLastSosCallTime;
	/**
	 * register() creates the single instance through this constructor.
	 */
	public PttBroadcastReceiver() {

	}
	
	/**
	 * Creates and registers the receiver once; while mInstance is set, further calls do nothing.
	 * The filter holds fixed actions plus ACTION_PTT_DOWN_SET and ACTION_PTT_UP_SET, each added
	 * only when non-empty, so those must be assigned before this call. The receiver is registered
	 * on the application context from SipUAApp and stays until unregister().
	 */
	public static void register(){
		if(mInstance == null){
			MyLog.e("dd","ptt_register");

			mInstance= new PttBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_PTT_DOWN);
			filter.addAction(ACTION_PTT_UP);
			filter.addAction("android.intent.action.SOS.down");
			filter.addAction("android.intent.action.SOS.up");
			filter.addAction("Intent.ACTION_GLOBAL_BUTTON");

			filter.addAction(ACTION_PTTKEY_PRESS);

			//hebs
			filter.addAction(ACTION_HEBS_START_PTT);
			filter.addAction(ACTION_HEBS_STOP_PTT);

			filter.addAction("android.rfid.FUN_KEY");
			filter.addAction("android.intent.action.FUN_KEY");
			
			filter.addAction("com.aoro.poc.key.down");
			filter.addAction("com.aoro.poc.key.up");
			
			if(!TextUtils.isEmpty(ACTION_PTT_DOWN_SET))
				filter.addAction(ACTION_PTT_DOWN_SET);
			if(!TextUtils.isEmpty(ACTION_PTT_UP_SET))
				filter.addAction(ACTION_PTT_UP_SET);
			
			SipUAApp.getAppContext().registerReceiver(mInstance, filter);
		}
	}

	/**
	 * Unregisters the single instance and clears mInstance, so a later register() builds a fresh
	 * filter that picks up changed configurable actions. When nothing is registered, it does
	 * nothing.
	 */
	public static void unregister(){
		if(mInstance != null){
			MyLog.e("dd","ptt_unregister");
			
			SipUAApp.getAppContext().unregisterReceiver(mInstance);
			mInstance = null;
		}
	}
	
	

	@Override
	public void onReceive(Context context, Intent intent) {
		// The branches below are mostly separate if statements, not one else-if chain, so an
		// action is compared with all of them in order. A return inside any branch ends the whole
		// method and skips every block after it.
		String action = intent.getAction();
		Log.e("ptt_0411", "action = "+action);
		
		// Read once with default 0, which the earphone branch below treats as a release.
		int ptt_status = intent.getIntExtra("PTT_STATUS", 0);
		
		// Nothing below runs unless the SIP engine exists and reports registration. Key presses
		// arriving while it is offline are dropped, SOS presses included.
		if(Receiver.mSipdroidEngine != null && Receiver.mSipdroidEngine.isRegistered()) { // registered
			// Down pattern repeated throughout this method. StateChecker.check must pass, and a
			// current group must exist or a no_groups toast is shown. Then isPttPressing is set,
			// the talk-back screen becomes the line listener if it is resumed, and the call starts
			// in SideKeyPress mode. isPttPressing is set once more after the call.
			if(action.equals("com.yl.ptt.keydown")) {
				if(!StateChecker.check(context, true))
					return;
				if(!TalkBackNew.checkHasCurrentGrp(context)){
					Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
					return;
				}
				TalkBackNew.isPttPressing = true;
				if (TalkBackNew.isResume) {
					TalkBackNew.lineListener = TalkBackNew.mtContext;
				}
				
				GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
				TalkBackNew.isPttPressing = true;
			} else if(action.equals("com.yl.ptt.keyup")) {
				if(TalkBackNew.isPttPressing) {
					if(!StateChecker.check(context, true))
						return;
					if(!TalkBackNew.checkHasCurrentGrp(context)) {
						return;
					}
					TalkBackNew.isPttPressing = false;
					
					GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
				}
			}
			
			// ptt_action defaults to 0, which equals ACTION_DOWN, so a "com.android.action.ptt"
			// broadcast without the extra counts as a press.
			int PPT_Broadcast_Status = intent.getIntExtra("ptt_action", 0);
			if("com.android.action.ptt".equals(action)){
				if(PPT_Broadcast_Status == ACTION_DOWN){
					if(!StateChecker.check(context, true))
						return;
					if(!TalkBackNew.checkHasCurrentGrp(context)){
						Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
						return;
					}
					TalkBackNew.isPttPressing = true;
					if (TalkBackNew.isResume) {
						TalkBackNew.lineListener = TalkBackNew.mtContext;
					}
					
					GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
					TalkBackNew.isPttPressing = true;
				}else if(PPT_Broadcast_Status == ACTION_UP){
					if(TalkBackNew.isPttPressing) {
						if(!StateChecker.check(context, true))
							return;
						if(!TalkBackNew.checkHasCurrentGrp(context)) {
							return;
						}
						TalkBackNew.isPttPressing = false;
						
						GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
					}
				}
				
			}
			
			if("com.earintent.ptt".equals(action)){
				
				// 1 is a press and 0 a release; any other value of PTT_STATUS does nothing here.
				if(ptt_status == 1){
					MyLog.e("hTag", "receive down pttkey");
					if(!StateChecker.check(context, true))
						return;
					if(!TalkBackNew.checkHasCurrentGrp(context)){
						Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
						return;
					}
					TalkBackNew.isPttPressing = true;
					if (TalkBackNew.isResume) {
						TalkBackNew.lineListener = TalkBackNew.mtContext;
					}
					
					GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
					TalkBackNew.isPttPressing = true;
				}else if(ptt_status == 0){
					MyLog.e("hTag", "receive up pttkey");
					if(TalkBackNew.isPttPressing) {
						if(!StateChecker.check(context, true))
							return;
						if(!TalkBackNew.checkHasCurrentGrp(context)) {
							return;
						}
						TalkBackNew.isPttPressing = false;
						
						GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
					}
				}
				
			}
			
			if("android.intent.action.SIDE_KEY_INTENT".equals(action)){
				// key_status defaults to 1 (release) and key_code to 0, so a broadcast with no
				// extras matches none of the key codes below. Codes 285 and 131 both drive PTT
				// with the common down and up patterns.
				int keyStatus= intent.getIntExtra("key_status", 1);
				int keyCode=intent.getIntExtra("key_code", 0);
				int keyEvent=intent.getIntExtra("key_event", 0);

				if(keyCode == 285 && keyStatus == 0 || keyCode == 131 && keyStatus == 0 ){
					MyLog.e("hTag", "receive down pttkey");
					if(!StateChecker.check(context, true))
						return;
					if(!TalkBackNew.checkHasCurrentGrp(context)){
						Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
						return;
					}
					TalkBackNew.isPttPressing = true;
					if (TalkBackNew.isResume) {
						TalkBackNew.lineListener = TalkBackNew.mtContext;
					}
					
					GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
					TalkBackNew.isPttPressing = true;
				}else if(keyCode == 285 && keyStatus == 1 || keyCode == 131 && keyStatus == 1){
					MyLog.e("hTag", "receive up pttkey");
					if(TalkBackNew.isPttPressing) {
						if(!StateChecker.check(context, true))
							return;
						if(!TalkBackNew.checkHasCurrentGrp(context)) {
							return;
						}
						TalkBackNew.isPttPressing = false;
						
						GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
					}
				}
				
				// Code 284 with key_event 1 posts sosCallRunnable after 1000 ms. No branch for
				// code 284 removes that post, so the SOS screen opens one second later unless
				// another SOS release clears it first.
				if(keyCode == 284 && keyEvent == 1){

					if(DeviceInfo.svpnumber.equals("")){
						Toast.makeText(Receiver.mContext, R.string.unavailable_num, Toast.LENGTH_SHORT).show();
						return;
					}
					if (sosHander==null) {
						sosHander = new Handler();                                     
					}
					sosHander.postDelayed(sosCallRunnable, 1000);
					
				}
				
				// Code 102 is a further PTT key handled with the same down and up patterns as 285
				// and 131.
				if(keyCode == 102 && keyStatus == 0){
					MyLog.e("hTag", "receive down pttkey");
					if(!StateChecker.check(context, true))
						return;
					if(!TalkBackNew.checkHasCurrentGrp(context)){
						Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
						return;
					}
					TalkBackNew.isPttPressing = true;
					if (TalkBackNew.isResume) {
						TalkBackNew.lineListener = TalkBackNew.mtContext;
					}
					
					GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
					TalkBackNew.isPttPressing = true;
				}else if(keyCode == 102 && keyStatus == 1){
					MyLog.e("hTag", "receive up pttkey");
					if(TalkBackNew.isPttPressing) {
						if(!StateChecker.check(context, true))
							return;
						if(!TalkBackNew.checkHasCurrentGrp(context)) {
							return;
						}
						TalkBackNew.isPttPressing = false;
						
						GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
					}
				}
				
			}
			
			
			// Delayed SOS pattern, repeated for many actions. The down checks that a service
			// number is set, creates the handler if needed and posts sosCallRunnable after
			// SOS_LIMIT_TIME. The up removes the pending post and drops the handler. Holding past
			// 2000 ms opens the SOS screen; releasing sooner cancels it.
			if("com.ralrebex.action.ALARM_EMERGENCY_DOWN".equals(action)){
				
				if(DeviceInfo.svpnumber.equals("")){
					Toast.makeText(Receiver.mContext, R.string.unavailable_num, Toast.LENGTH_SHORT).show();
					return;
				}
				if (sosHander==null) {
					sosHander = new Handler();                                     
				}
				MyLog.e("hzh0420", "soscall reqest "+sosHander+","+sosCallRunnable);
				sosHander.postDelayed(sosCallRunnable, SOS_LIMIT_TIME);
				
			}else if("com.ralrebex.action.ALARM_EMERGENCY_UP".equals(action)){
				if (sosHander!=null) {
					// removeCallbacks drops every queued post of this runnable on the handler, so
					// one release cancels both posts after two downs without an up in between.
					sosHander.removeCallbacks(sosCallRunnable);
					sosHander = null;
				}
			}
			
			// KEY_CODE defaults to 0, so a broadcast without it matches neither 756 (press) nor
			// 757 (release).
			int key_code = intent.getIntExtra("KEY_CODE", 0);
			if("android.intent.action.keyevent".equals(action)){
				if(key_code == 756){
					if(!StateChecker.check(context, true))
						return;
					if(!TalkBackNew.checkHasCurrentGrp(context)){
						Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
						return;
					}
					TalkBackNew.isPttPressing = true;
					if (TalkBackNew.isResume) {
						TalkBackNew.lineListener = TalkBackNew.mtContext;
					}
					
					GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
					TalkBackNew.isPttPressing = true;
				}else if(key_code == 757){
					if(TalkBackNew.isPttPressing) {
						if(!StateChecker.check(context, true))
							return;
						if(!TalkBackNew.checkHasCurrentGrp(context)) {
							return;
						}
						TalkBackNew.isPttPressing = false;
						
						GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
					}
				}
			}
			
			// Build.MODEL selects how EXTRA_KEY_EVENT is read, since each model group sends it in
			// its own form. A device outside the first two groups falls into the generic hold-time
			// logic in the last branch.
			if("android.intent.action.SOS".equals(action)){
				Log.e("sos_test", "model = "+android.os.Build.MODEL);
				
				if((android.os.Build.MODEL.equalsIgnoreCase("Z508")) ||
						(android.os.Build.MODEL.equalsIgnoreCase("VT66A")) ||
						    (android.os.Build.MODEL.equalsIgnoreCase("VT66E"))){

					// For this model group the extra is a boxed Integer holding a key action,
					// compared with KeyEvent.ACTION_DOWN (0). Any other value counts as a release
					// and cancels the pending SOS post.
					sosPressed = ((Integer)(intent.getExtras().get(Intent.EXTRA_KEY_EVENT)))==KeyEvent.ACTION_DOWN;
					MyLog.e("sos_test", "11 sosPressed = "+sosPressed);
					
					if (sosPressed) {
						if(DeviceInfo.svpnumber.equals("")){
							Toast.makeText(Receiver.mContext, R.string.unavailable_num, Toast.LENGTH_SHORT).show();
							return;
						}
						if (sosHander==null) {
							sosHander = new Handler();                                     
						}
						MyLog.e("hzh0420", "soscall reqest "+sosHander+","+sosCallRunnable);
						sosHander.postDelayed(sosCallRunnable, SOS_LIMIT_TIME);
					}else {
						MyLog.e("hzh0420", "sos up,sos may cancelled if has not callout yet");
						if (sosHander!=null) {
							sosHander.removeCallbacks(sosCallRunnable);
							sosHander=null;
						}
					}
					
				}else if((android.os.Build.MODEL.toLowerCase()).contains("z501")){//Z501
					
					// Here the extra is a full KeyEvent. With the state check below, auto-repeat
					// downs do not post the runnable again. Example: down, down, up posts once and
					// the up cancels it.
					KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
					sosPressed = (keyEvent.getAction()) == KeyEvent.ACTION_DOWN;
					
					if (lastPressState == sosPressed) {
						return;
					}else {
						lastPressState = sosPressed;
					}
					
					Log.e("sos_test", "22 sosPressed = "+sosPressed);
					
					if (sosPressed) {
						if(DeviceInfo.svpnumber.equals("")){
							Toast.makeText(Receiver.mContext, R.string.unavailable_num, Toast.LENGTH_SHORT).show();
							return;
						}
						if (sosHander==null) {
							sosHander = new Handler();                                     
						}
						Log.e("hzh0413", "soscall reqest "+sosHander+","+sosCallRunnable);
						sosHander.postDelayed(sosCallRunnable, SOS_LIMIT_TIME);
					}else {
						Log.e("hzh0413", "sos up,sos may cancelled if has not callout yet");
						if (sosHander != null) {
							sosHander.removeCallbacks(sosCallRunnable);
							sosHander = null;
						}
					}
					
				}else {
					
					// The generic path measures the hold itself instead of posting a delayed
					// runnable. The first down records the time, and a later event that is not a
					// first down checks how long ago that was. isFirstPress defaults to true, so a
					// broadcast without a readable KeyEvent counts as a first press.
					boolean isFirstPress = true;
					KeyEvent event = null;
					Log.e("sos_test", "33 sosPressed ");
		            try {  
		            	event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);  
		            } catch (Exception e) {  
		                e.printStackTrace();  
		                Log.e("sos_test", "33 sosPressed exception");
		            }
		            if (event != null) {  
		            	// Auto-repeat downs, with a repeat count above 0, are not first presses,
		            	// so they take the else branch like a release. A repeat arriving more than
		            	// 2000 ms after the first press places the call while the key is still
		            	// held.
		            	isFirstPress = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
		            }
		            if (isFirstPress && flag) {
		                Log.e("sos_test", "33 sosPressed down");
		                sLastSosCallTime = System.currentTimeMillis();
		                isCall = true;
		                // flag is cleared before the number check. A return for a missing number
		                // therefore still sends the next event of this press to the release
		                // branch.
		                flag = false;
		                LogUtil.makeLog("dd","PttBroadcastReceiver#onReceive" +" action "+ action);
		    			if (DeviceInfo.svpnumber.equals("")) {
		        			Toast.makeText(Receiver.mContext, R.string.unavailable_num, Toast.LENGTH_SHORT).show();
		    				return;
		    			}
		                
		            }else {
		            	Log.e("sos_test", "33 sosPressed up");
		            	// Setting flag here also resets the latch used by the ACTION_PTT_DOWN/UP
		            	// branches and the configurable fallback.
		            	flag = true;
			            
			            if (isCall) {
							
			            	// Marks any PTT press as over without calling makeGroupCall, so a
			            	// later up from a PTT key finds isPttPressing false and does nothing.
			            	if (TalkBackNew.isPttPressing) {
			            		TalkBackNew.isPttPressing = false;
							}
			            	
			            	// Worked example: a first press at t=10000 ms and a release at t=12500
			            	// ms give 2500, above 2000, so the call is placed. A release at
			            	// t=11500 ms gives 1500, so nothing happens and isCall stays true.
			            	Long time = System.currentTimeMillis() - sLastSosCallTime;
			            	LogUtil.makeLog("dd", " time = " + time+"  < "+SOS_LIMIT_TIME+" ignore");
			            	// the SOS call is placed on release only after the key was held long enough
			            	if ((sLastSosCallTime != 0) && (time > SOS_LIMIT_TIME)) {
			            		// The call runs on the Timer's own background thread with zero
			            		// delay, not on the receiver's thread. isCall is cleared right
			            		// after scheduling, so a later repeat or up of the same press
			            		// schedules nothing more.
			            		timer = new Timer();
				    			timer.schedule(new TimerTask() {
									@Override
									public void run() {
										CallUtil.makeSOSCall(Receiver.mContext,DeviceInfo.svpnumber, null);
										LogUtil.makeLog(" PttBoradCastPTT", " CallUtil.makeAudioCall(Receiver.mContext,DeviceInfo.svpnumber, null)");
									}
								}, 0);
			            		isCall = false;
			            		
			            	}
							
						}
			            
					}
				}
			}
			
			
			// hf_down defaults to false, so a broadcast without it is handled as a release.
			// Keycode 22 takes the PTT patterns below.
			if("android.intent.action.ACTION_HF_KEYCODE".equals(action)){
				int keycode = intent.getIntExtra("hf_keycode", 0);
				boolean is_keydown = intent.getBooleanExtra("hf_down", false);
				if(keycode == 22){//实体PPT
					if(is_keydown){
						if(!StateChecker.check(context, true))
							return;
						if(!TalkBackNew.checkHasCurrentGrp(context)){
							Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
							return;
						}
						TalkBackNew.isPttPressing = true;
						if (TalkBackNew.isResume) {
							TalkBackNew.lineListener = TalkBackNew.mtContext;
						}
						
						GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
						TalkBackNew.isPttPressing = true;
					}else{
						if(TalkBackNew.isPttPressing) {
							if(!StateChecker.check(context, true))
								return;
							if(!TalkBackNew.checkHasCurrentGrp(context)) {
								return;
							}
							TalkBackNew.isPttPressing = false;
							
							GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);

						}
					}
				}
				
				
				// Keycode 24 of the same broadcast uses the delayed SOS pattern with
				// SOS_LIMIT_TIME: press posts, release cancels.
				if(keycode == 24){
					if(is_keydown){
						if(DeviceInfo.svpnumber.equals("")){
							Toast.makeText(Receiver.mContext, R.string.unavailable_num, Toast.LENGTH_SHORT).show();
							return;
						}
						if (sosHander==null) {
							sosHander = new Handler();                                     
						}
						sosHander.postDelayed(sosCallRunnable, SOS_LIMIT_TIME);
					}else{
						if (sosHander!=null) {
							sosHander.removeCallbacks(sosCallRunnable);
							sosHander = null;
						}
					}
				}
				Log.e("sos_test", "code"+keycode);
			}
			
			// Starts the SOS call at once on a Timer thread, with no hold time and no cancel.
			// Toast needs a thread with a looper, so the missing-number message is posted to the
			// main looper. The timer cancels itself after its one run, which lets its thread end.
			if(action.equals(ACTION_HEBS_SOS)){
				
				final Timer sosTimer = new Timer();
				sosTimer.schedule(new TimerTask() {
					@Override
					public void run() {
					
						if(DeviceInfo.svpnumber.equals("")){
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(Receiver.mContext, Receiver.mContext.getString(R.string.unavailable_cno), Toast.LENGTH_SHORT).show();
								}
							});
						}else{
							CallUtil.makeSOSCall(Receiver.mContext, DeviceInfo.svpnumber, null);
						}
						sosTimer.cancel();
					}
				}, 0);
			}
			
			// These start and stop actions use the common down and up patterns.
			if(action.equals(ACTION_HEBS_START_PTT)){
				if(!StateChecker.check(context, true))
					return;
				if(!TalkBackNew.checkHasCurrentGrp(context)){
					Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
					return;
				}
				TalkBackNew.isPttPressing = true;
				if (TalkBackNew.isResume) {
					TalkBackNew.lineListener = TalkBackNew.mtContext;
				}
				GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
				TalkBackNew.isPttPressing = true;
			}else if(action.equals(ACTION_HEBS_STOP_PTT)){
				if (TalkBackNew.isPttPressing) {
					if(!StateChecker.check(context, true))
						return;
					if(!TalkBackNew.checkHasCurrentGrp(context)){
						return;
					}
					TalkBackNew.isPttPressing = false;
					
					GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
				}
			}
			
			// ACTION_PTT_DOWN does nothing on the two excluded models. On the listed model group,
			// every down event starts the call, repeats included, and skips StateChecker and
			// isPttPressing. Other models accept only a non-repeat event while flag is true.
			if (action.equals(ACTION_PTT_DOWN)) {
				if(!Build.MODEL.equalsIgnoreCase("M6")
						&& !Build.MODEL.equalsIgnoreCase("M5")){
									
					if(Build.MODEL.equalsIgnoreCase("FX9")
							|| Build.MODEL.equalsIgnoreCase("Z508")
							|| Build.MODEL.equalsIgnoreCase("VT66A") 
							|| Build.MODEL.equalsIgnoreCase("VT66E")){

						flag = false;
					
						if(!TalkBackNew.checkHasCurrentGrp(context)){
							Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
							return;
						}
						GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
					
					}else{
						boolean isFirstPress = true;
						KeyEvent event = null;
			            try {  
			                event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);  
			            } catch (Exception e) {  
			                  
			            }
			            if (event != null) {  
			                // Only the repeat count decides here; unlike the generic SOS branch,
			                // the KeyEvent action is not checked.
			                isFirstPress = event.getRepeatCount() == 0;  
			            }
			            if (isFirstPress && flag) {
							flag = false;
							MyLog.e("dd", "flag =" + flag);
							MyLog.e("dd", "ptt_down");
							
							if(!TalkBackNew.checkHasCurrentGrp(context))
								return;
							// For one model, the headset and the pressed side decide whether the
							// call starts. With a wired headset, only the all-PTT switch matters.
							// Without one, "pttposition" picks the left or right switch, and any
							// other or missing value starts the call. Example: "left" with
							// IS_CLOSE_Z506TF_LEFTPTT true starts nothing.
							if (Build.MODEL.equalsIgnoreCase("DATANG T98")){
								AudioManager aManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
								boolean checkheads = aManager.isWiredHeadsetOn();	
								MyLog.e("dd", "插入耳机123:"+checkheads);
								if (checkheads) {
									MyLog.e("dd", "插入耳机");
									if(!Settings.IS_CLOSE_Z506TF_ALLPTT){
										GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
										MyLog.e("dd", "ptt_downt9800000");
									}
								}else{
									String name = intent.getExtras().getString("pttposition"); 
									if ("left".equals(name)) {
										MyLog.e("dd", "ptt_downt981zuo!!!"+Settings.IS_CLOSE_Z506TF_LEFTPTT);
										if(!Settings.IS_CLOSE_Z506TF_LEFTPTT){		//left
											GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
											MyLog.e("dd", "ptt_downt981");
										}
									}else if ("right".equals(name)) {
											if(!Settings.IS_CLOSE_Z506TF_RIGHTPTT){//right
												GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
												MyLog.e("dd", "ptt_downt982");
											}
										}
									else{
										GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
									}									
								}
								
							}
							
							// Every model other than that one starts the call once the first-press
							// and group checks have passed.
							if (!Build.MODEL.equalsIgnoreCase("DATANG T98")) {
								GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
							}

			            }
						
					}
				}
					
			} else if (action.equals(ACTION_PTT_UP)
					&& !Build.MODEL.equalsIgnoreCase("M6")
					&& !Build.MODEL.equalsIgnoreCase("M5")
					&& !flag) {
				// The release branch runs only while flag is false, i.e. after an accepted down on
				// these models. It sets flag true first, so a duplicate up that follows is
				// ignored.
				flag = true;
				MyLog.e("dd", "flag =" + flag);
				MyLog.e("dd", "ptt_up");
				if(!TalkBackNew.checkHasCurrentGrp(context))
					return;
				// Without a headset, every path of the side selection ends the call. For example,
				// "left" with the left switch closed fails the first test and, not being "right",
				// reaches the final else. With a headset, the all-PTT switch can keep the release
				// from ending the call.
				if (Build.MODEL.equalsIgnoreCase("DATANG T98")){
					AudioManager aManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
					boolean checkheads = aManager.isWiredHeadsetOn();
					if (checkheads) {
						if(!Settings.IS_CLOSE_Z506TF_ALLPTT){
							GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
						}
					}else{
						String name = intent.getExtras().getString("pttposition"); 
						if (!Settings.IS_CLOSE_Z506TF_LEFTPTT&&"left".equals(name)) {
								GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
						}else if (!Settings.IS_CLOSE_Z506TF_RIGHTPTT&&"right".equals(name)) {
								GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
						}
						else{
							GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
						}						
					}	
				}
				if (!Build.MODEL.equalsIgnoreCase("DATANG T98")) {
					GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
				}
					
			} 
			
			// Headset PTT actions are handed to PttEventDispatcher instead of calling
			// makeGroupCall, so the state and group checks used elsewhere in this method are not
			// applied here.
			if ("android.intent.action.PTTHEAD.down".equals(action)) {
				PttEventDispatcher.getInstance().dispatch(PttEvent.PTT_DOWN);
			} else if ("android.intent.action.PTTHEAD.up".equals(action)) {
				PttEventDispatcher.getInstance().dispatch(PttEvent.PTT_UP);
			}
			
			if ("android.intent.action.PTTHEADSET.down".equals(action)) {
				PttEventDispatcher.getInstance().dispatch(PttEvent.PTT_DOWN);
			} else if ("android.intent.action.PTTHEADSET.up".equals(action)) {
				PttEventDispatcher.getInstance().dispatch(PttEvent.PTT_UP);
			}
			
			// Two action pairs drive the same key, both with the common down and up patterns.
			if(action.equals("com.dtmobile.ptt.down") || action.equals("com.dtmobile.ptt2.down")){
				MyLog.e("hTag", "receive down pttkey");
				if(!StateChecker.check(context, true))
					return;
				if(!TalkBackNew.checkHasCurrentGrp(context)){
					Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
					return;
				}
				TalkBackNew.isPttPressing = true;
				if (TalkBackNew.isResume) {
					TalkBackNew.lineListener = TalkBackNew.mtContext;
				}
				
				GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
				TalkBackNew.isPttPressing = true;
			}else if(action.equals("com.dtmobile.ptt.up") || action.equals("com.dtmobile.ptt2.up")){
				MyLog.e("hTag", "receive up pttkey");
				if(TalkBackNew.isPttPressing) {
					if(!StateChecker.check(context, true))
						return;
					if(!TalkBackNew.checkHasCurrentGrp(context)) {
						return;
					}
					TalkBackNew.isPttPressing = false;
					
					GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
				}
			}
			
			
			// Side-key PTT actions use the common patterns; the SOS side-key pair after them uses
			// the delayed SOS pattern with SOS_LIMIT_TIME.
			if(action.equals("android.intent.action.side_key.keydown.PTT")){
				MyLog.e("hTag", "receive down pttkey");
				if(!StateChecker.check(context, true))
					return;
				if(!TalkBackNew.checkHasCurrentGrp(context)){
					Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
					return;
				}
				TalkBackNew.isPttPressing = true;
				if (TalkBackNew.isResume) {
					TalkBackNew.lineListener = TalkBackNew.mtContext;
				}
				
				GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
				TalkBackNew.isPttPressing = true;
			}else if(action.equals("android.intent.action.side_key.keyup.PTT")){
				MyLog.e("hTag", "receive up pttkey");
				if(TalkBackNew.isPttPressing) {
					if(!StateChecker.check(context, true))
						return;
					if(!TalkBackNew.checkHasCurrentGrp(context)) {
						return;
					}
					TalkBackNew.isPttPressing = false;
					
					GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
				}
			}else if("android.intent.action.side_key.keydown.SOS".equals(action)){
				
				if(DeviceInfo.svpnumber.equals("")){
					Toast.makeText(Receiver.mContext, R.string.unavailable_num, Toast.LENGTH_SHORT).show();
					return;
				}
				if (sosHander==null) {
					sosHander = new Handler();                                     
				}
				MyLog.e("hzh0420", "soscall reqest "+sosHander+","+sosCallRunnable);
				sosHander.postDelayed(sosCallRunnable, SOS_LIMIT_TIME);
				
			}else if("android.intent.action.side_key.keyup.SOS".equals(action)){
				
				if (sosHander!=null) {
					sosHander.removeCallbacks(sosCallRunnable);
					sosHander = null;
				}
				
			}
			
			// This action is tested twice in this method. This block posts sosCallRunnable after
			// 1000 ms, shorter than SOS_LIMIT_TIME, and the later else-if for the same action only
			// logs. The matching up action is also tested twice; the second test finds sosHander
			// already null and does nothing.
			if("android.intent.action.SOS.down".equals(action)){
				
				if(DeviceInfo.svpnumber.equals("")){
					Toast.makeText(Receiver.mContext, R.string.unavailable_num, Toast.LENGTH_SHORT).show();
					return;
				}
				if (sosHander==null) {
					sosHander = new Handler();                                     
				}
				MyLog.e("hzh0420", "soscall reqest "+sosHander+","+sosCallRunnable);
				
                sosHander.postDelayed(sosCallRunnable, 1000);
			}else if("android.intent.action.SOS.up".equals(action)){
				if (sosHander!=null) {
					sosHander.removeCallbacks(sosCallRunnable);
					sosHander = null;
				}
			}
			
			// Registered in the filter by register(); uses the common down and up patterns.
			if(action.equals("com.aoro.poc.key.down")){
				MyLog.e("hTag", "receive down pttkey");
				if(!StateChecker.check(context, true))
					return;
				if(!TalkBackNew.checkHasCurrentGrp(context)){
					Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
					return;
				}
				TalkBackNew.isPttPressing = true;
				if (TalkBackNew.isResume) {
					TalkBackNew.lineListener = TalkBackNew.mtContext;
				}
				
				GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
				TalkBackNew.isPttPressing = true;
			}else if(action.equals("com.aoro.poc.key.up")){
				MyLog.e("hTag", "receive up pttkey");
				if(TalkBackNew.isPttPressing) {
					if(!StateChecker.check(context, true))
						return;
					if(!TalkBackNew.checkHasCurrentGrp(context)) {
						return;
					}
					TalkBackNew.isPttPressing = false;
					
					GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
				}
			}
			
			// Common down and up patterns for this action pair.
			if(action.equals("com.android.PTT.ACTION_DOWN")){
				MyLog.e("hTag", "receive down pttkey");
				if(!StateChecker.check(context, true))
					return;
				if(!TalkBackNew.checkHasCurrentGrp(context)){
					Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
					return;
				}
				TalkBackNew.isPttPressing = true;
				if (TalkBackNew.isResume) {
					TalkBackNew.lineListener = TalkBackNew.mtContext;
				}
				
				GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
				TalkBackNew.isPttPressing = true;
			}else if(action.equals("com.android.PTT.ACTION_UP")){
				MyLog.e("hTag", "receive up pttkey");
				if(TalkBackNew.isPttPressing) {
					if(!StateChecker.check(context, true))
						return;
					if(!TalkBackNew.checkHasCurrentGrp(context)) {
						return;
					}
					TalkBackNew.isPttPressing = false;
					
					GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
				}
			}
			
			//zello
			if(action.equals("com.zello.ptt.down")){
				MyLog.e("hTag", "receive down pttkey");
				if(!StateChecker.check(context, true))
					return;
				if(!TalkBackNew.checkHasCurrentGrp(context)){
					Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
					return;
				}
				TalkBackNew.isPttPressing = true;
				if (TalkBackNew.isResume) {
					TalkBackNew.lineListener = TalkBackNew.mtContext;
				}
				
				GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
				TalkBackNew.isPttPressing = true;
			}else if(action.equals("com.zello.ptt.up")){
				MyLog.e("hTag", "receive up pttkey");
				if(TalkBackNew.isPttPressing) {
					if(!StateChecker.check(context, true))
						return;
					if(!TalkBackNew.checkHasCurrentGrp(context)) {
						return;
					}
					TalkBackNew.isPttPressing = false;
					
					GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
				}
			}
			
			if(action.equals("com.aoro.ptt.key.down")){
				MyLog.e("hTag", "receive down pttkey");
				if(!StateChecker.check(context, true))
					return;
				if(!TalkBackNew.checkHasCurrentGrp(context)){
					Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
					return;
				}
				TalkBackNew.isPttPressing = true;
				if (TalkBackNew.isResume) {
					TalkBackNew.lineListener = TalkBackNew.mtContext;
				}
				
				GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
				TalkBackNew.isPttPressing = true;
			}else if(action.equals("com.aoro.ptt.key.up")){
				MyLog.e("hTag", "receive up pttkey");
				if(TalkBackNew.isPttPressing) {
					if(!StateChecker.check(context, true))
						return;
					if(!TalkBackNew.checkHasCurrentGrp(context)) {
						return;
					}
					TalkBackNew.isPttPressing = false;
					
					GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
				}
			}else if("com.aoro.sos.key.down".equals(action)){
				
				if(DeviceInfo.svpnumber.equals("")){
					Toast.makeText(Receiver.mContext, R.string.unavailable_num, Toast.LENGTH_SHORT).show();
					return;
				}
				if (sosHander==null) {
					sosHander = new Handler();                                     
				}
				MyLog.e("hzh0420", "soscall reqest "+sosHander+","+sosCallRunnable);
                sosHander.postDelayed(sosCallRunnable, SOS_LIMIT_TIME);
			}else if("com.aoro.sos.key.up".equals(action)){
				if (sosHander!=null) {
					sosHander.removeCallbacks(sosCallRunnable);
					sosHander = null;
				}
			}
			
			// Common PTT patterns. The SOS else-ifs at the end of this chain are reached only for
			// actions that matched none of its earlier tests.
			if(action.equals("com.dfl.a9.camdown")){
				MyLog.e("hTag", "receive down pttkey");
				if(!StateChecker.check(context, true))
					return;
				if(!TalkBackNew.checkHasCurrentGrp(context)){
					Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
					return;
				}
				TalkBackNew.isPttPressing = true;
				if (TalkBackNew.isResume) {
					TalkBackNew.lineListener = TalkBackNew.mtContext;
				}
				
				GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
				TalkBackNew.isPttPressing = true;
			}else if(action.equals("com.dfl.a9.camup")){
				MyLog.e("hTag", "receive up pttkey");
				if(TalkBackNew.isPttPressing) {
					if(!StateChecker.check(context, true))
						return;
					if(!TalkBackNew.checkHasCurrentGrp(context)) {
						return;
					}
					TalkBackNew.isPttPressing = false;
					
					GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
				}
			} else if("android.intent.action.SOS.down".equals(action)) {
				if (DeviceInfo.svpnumber.equals("")) {
					Toast.makeText(Receiver.mContext, R.string.unavailable_num, Toast.LENGTH_SHORT).show();
					return;
				}
				if (sosHander==null) {
					sosHander = new Handler();                                     
				}
				MyLog.e("hzh0420", "soscall reqest "+sosHander+","+sosCallRunnable);
				// sosCallRunnable is already posted (after one second) by the SOS.down block above.
			}else if("android.intent.action.SOS.up".equals(action)) {
				if (sosHander!=null) {
					sosHander.removeCallbacks(sosCallRunnable);
					sosHander = null;
				}
			}
			
			// The up action differs from the down action in letter case. String.equals is case
			// sensitive, so each must match exactly as written.
			if(action.equals("com.dfl.s02.pttDown")){
				MyLog.e("hTag", "receive down pttkey");
				if(!StateChecker.check(context, true))
					return;
				if(!TalkBackNew.checkHasCurrentGrp(context)){
					Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
					return;
				}
				TalkBackNew.isPttPressing = true;
				if (TalkBackNew.isResume) {
					TalkBackNew.lineListener = TalkBackNew.mtContext;
				}
				
				GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
				TalkBackNew.isPttPressing = true;
			}else if(action.equals("com.dfl.s02.pttup")){
				MyLog.e("hTag", "receive up pttkey");
				if(TalkBackNew.isPttPressing) {
					if(!StateChecker.check(context, true))
						return;
					if(!TalkBackNew.checkHasCurrentGrp(context)) {
						return;
					}
					TalkBackNew.isPttPressing = false;
					GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
				}
			}
			
			// Common down and up patterns for this action pair.
			if(action.equals("android.intent.action.ACTION_PTTKEY_DOWN")){
				MyLog.e("hTag", "receive down pttkey");
				if(!StateChecker.check(context, true))
					return;
				if(!TalkBackNew.checkHasCurrentGrp(context)){
					Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
					return;
				}
				TalkBackNew.isPttPressing = true;
				if (TalkBackNew.isResume) {
					TalkBackNew.lineListener = TalkBackNew.mtContext;
				}
				
				GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
				TalkBackNew.isPttPressing = true;
			}else if(action.equals("android.intent.action.ACTION_PTTKEY_UP")){
				MyLog.e("hTag", "receive up pttkey");
				if(TalkBackNew.isPttPressing) {
					if(!StateChecker.check(context, true))
						return;
					if(!TalkBackNew.checkHasCurrentGrp(context)) {
						return;
					}
					TalkBackNew.isPttPressing = false;
					
					GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
				}
			}
			
			// The camera side key is used as a PTT key here, with the common down and up patterns.
			if(action.equals("android.intent.action.side_key.keydown.CAMERA")){
				MyLog.e("hTag", "receive down pttkey");
				if(!StateChecker.check(context, true))
					return;
				if(!TalkBackNew.checkHasCurrentGrp(context)){
					Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
					return;
				}
				TalkBackNew.isPttPressing = true;
				if (TalkBackNew.isResume) {
					TalkBackNew.lineListener = TalkBackNew.mtContext;
				}
				GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
				TalkBackNew.isPttPressing = true;
			}else if(action.equals("android.intent.action.side_key.keyup.CAMERA")){
				MyLog.e("hTag", "receive up pttkey");
				if(TalkBackNew.isPttPressing) {
					if(!StateChecker.check(context, true))
						return;
					if(!TalkBackNew.checkHasCurrentGrp(context)) {
						return;
					}
					TalkBackNew.isPttPressing = false;
					
					GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
				}
			}
			
			// The function side key is also used as a PTT key, with the common down and up
			// patterns.
			if(action.equals("android.intent.action.side_key.keydown.FN")){
				MyLog.e("hTag", "receive down pttkey");
				if(!StateChecker.check(context, true))
					return;
				if(!TalkBackNew.checkHasCurrentGrp(context)){
					Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
					return;
				}
				TalkBackNew.isPttPressing = true;
				if (TalkBackNew.isResume) {
					TalkBackNew.lineListener = TalkBackNew.mtContext;
				}
				GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
				TalkBackNew.isPttPressing = true;
			}else if(action.equals("android.intent.action.side_key.keyup.FN")){
				MyLog.e("hTag", "receive up pttkey");
				if(TalkBackNew.isPttPressing) {
					if(!StateChecker.check(context, true))
						return;
					if(!TalkBackNew.checkHasCurrentGrp(context)) {
						return;
					}
					TalkBackNew.isPttPressing = false;
					
					GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
				}
			}
			
			// The release comes as the action without a ".down" suffix. Any other action starting
			// with the same text matches neither test.
			if(action.equals("com.agold.hy.ptt.down")){
				MyLog.e("hTag", "receive down pttkey");
				if(!StateChecker.check(context, true))
					return;
				if(!TalkBackNew.checkHasCurrentGrp(context)){
					Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
					return;
				}
				TalkBackNew.isPttPressing = true;
				if (TalkBackNew.isResume) {
					TalkBackNew.lineListener = TalkBackNew.mtContext;
				}
				GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
				TalkBackNew.isPttPressing = true;
			}else if(action.equals("com.agold.hy.ptt")){
				MyLog.e("hTag", "receive up pttkey");
				if(TalkBackNew.isPttPressing) {
					if(!StateChecker.check(context, true))
						return;
					if(!TalkBackNew.checkHasCurrentGrp(context)) {
						return;
					}
					TalkBackNew.isPttPressing = false;
					
					GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
				}
			}
			// Delayed SOS pattern: press posts after SOS_LIMIT_TIME, release cancels.
			if("com.agold.hy.sos.down".equals(action)){
				if(DeviceInfo.svpnumber.equals("")){
					Toast.makeText(Receiver.mContext, R.string.unavailable_num, Toast.LENGTH_SHORT).show();
					return;
				}
				if (sosHander==null) {
					sosHander = new Handler();                                     
				}
				MyLog.e("hzh0420", "soscall reqest "+sosHander+","+sosCallRunnable);
                sosHander.postDelayed(sosCallRunnable, SOS_LIMIT_TIME);
			}else if("com.agold.hy.sos.up".equals(action)){
				if (sosHander!=null) {
					sosHander.removeCallbacks(sosCallRunnable);
					sosHander = null;
				}
			}	
			// The "state" string extra decides; a null or unexpected value matches neither branch,
			// because equals is called on the string literals.
			if (action.equals("android.intent.action.ACTION_PTTKEY_PRESS")) {
				String state=intent.getStringExtra("state");
				if("down".equals(state)){
					MyLog.e("hTag", "receive down pttkey");
					if(!StateChecker.check(context, true))
						return;
					if(!TalkBackNew.checkHasCurrentGrp(context)){
						Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
						return;
					}
					TalkBackNew.isPttPressing = true;
					if (TalkBackNew.isResume) {
						TalkBackNew.lineListener = TalkBackNew.mtContext;
					}
					
					GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
					TalkBackNew.isPttPressing = true;
				}else if("up".equals(state)){
					MyLog.e("hTag", "receive up pttkey");
					if(TalkBackNew.isPttPressing) {
						if(!StateChecker.check(context, true))
							return;
						if(!TalkBackNew.checkHasCurrentGrp(context)) {
							return;
						}
						TalkBackNew.isPttPressing = false;
						
						GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
					}
				}
			}
			
			// Only key code 286 acts. KeyEvent.getAction() separates press from release, and other
			// codes or actions fall through.
			if (action.equals("android.intent.action.KEY_EVENT")) {
				KeyEvent event = (KeyEvent)intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == 286) {
					MyLog.e("hTag", "receive down pttkey");
					if(!StateChecker.check(context, true))
						return;
					if(!TalkBackNew.checkHasCurrentGrp(context)){
						Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
						return;
					}
					TalkBackNew.isPttPressing = true;
					if (TalkBackNew.isResume) {
						TalkBackNew.lineListener = TalkBackNew.mtContext;
					}
					
					GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
					TalkBackNew.isPttPressing = true;
				}else if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == 286) {
					MyLog.e("hTag", "receive up pttkey");
					if(TalkBackNew.isPttPressing) {
						if(!StateChecker.check(context, true))
							return;
						if(!TalkBackNew.checkHasCurrentGrp(context)) {
							return;
						}
						TalkBackNew.isPttPressing = false;
						
						GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
					}
				}
			}
			
			// The "key" extra is null-checked before comparing, so a broadcast without it does
			// nothing.
			if (action.equals("com.android.system.key")) {
				String state=intent.getStringExtra("key");
				if(state != null && state.equals("ptt_down")){
					MyLog.e("hTag", "receive down pttkey");
					if(!StateChecker.check(context, true))
						return;
					if(!TalkBackNew.checkHasCurrentGrp(context)){
						Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
						return;
					}
					TalkBackNew.isPttPressing = true;
					if (TalkBackNew.isResume) {
						TalkBackNew.lineListener = TalkBackNew.mtContext;
					}
					
					GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
					TalkBackNew.isPttPressing = true;
				}else if(state != null && state.equals("ptt_up")){
					MyLog.e("hTag", "receive up pttkey");
					if(TalkBackNew.isPttPressing) {
						if(!StateChecker.check(context, true))
							return;
						if(!TalkBackNew.checkHasCurrentGrp(context)) {
							return;
						}
						TalkBackNew.isPttPressing = false;
						
						GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
					}
				}
			}
			
			// The key code is read from "keyCode" and, if that is 0 or missing, from "keycode", so
			// a non-zero "keyCode" wins. "keydown" defaults to false, so a broadcast without it
			// counts as a release and resets isCount.
			if (action.equals("android.rfid.FUN_KEY")) {
				int keyCode=intent.getIntExtra("keyCode", 0);
				if (keyCode==0) {
					keyCode=intent.getIntExtra("keycode", 0);
				}
				Log.e("PttBroadcastReceiver", "KeyReceiver, keyCode = " + keyCode);
				if (intent.getBooleanExtra("keydown", false)) {
					// only the first down event of a press is handled
					if(isCount){
						isCount = false;
						// One Toast object is kept and its text replaced, so quick successive key
						// events update a single message instead of queueing many.
						if(toast==null){
							toast= Toast.makeText(SipUAApp.mContext, 
									"KeyReceiver:keyCode = down"+ keyCode, Toast.LENGTH_SHORT);
						}else{
							toast.setText("KeyReceiver:keyCode = down"+ keyCode);
						}
						toast.show();
						// Only key code 131 drives PTT. Other codes show the key-code toast and
						// nothing more.
						switch (keyCode) {
						case 131:
							if(!StateChecker.check(context, true))
								return;
							if(!TalkBackNew.checkHasCurrentGrp(context)){
								Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
								return;
							}
							TalkBackNew.isPttPressing = true;
							if (TalkBackNew.isResume) {
								TalkBackNew.lineListener = TalkBackNew.mtContext;
							}
							GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
							TalkBackNew.isPttPressing = true;
							break;
						default:
							break;
						}
					}
				}else {
					//按键松开
					isCount = true;
					
					if(toast==null){
						toast= Toast.makeText(SipUAApp.mContext, 
								"KeyReceiver:keyCode = up"+ keyCode, Toast.LENGTH_SHORT);
					}else{
						toast.setText("KeyReceiver:keyCode = up"+ keyCode);
					}
					toast.show();
					
					
					switch (keyCode) {
					case 131:
						if(TalkBackNew.isPttPressing) {
							if(!StateChecker.check(context, true))
								return;
							if(!TalkBackNew.checkHasCurrentGrp(context)) {
								return;
							}
							TalkBackNew.isPttPressing = false;
							
							GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
						}
						
						break;
					default:
						break;
					}
				}	
			} else if (action.equals("android.intent.action.FUN_KEY")) {
				int keyCode = intent.getIntExtra("keyCode", 0);
				if (keyCode == 0) {
					keyCode = intent.getIntExtra("keycode", 0);
				}
				Log.e("PttBroadcastReceiver", "KeyReceiver, keyCode = "
						+ keyCode);
				if (intent.getBooleanExtra("keydown", false)) {
					// only the first down event of a press is handled
					if (isCount) {
						isCount = false;
						if (toast == null) {
							toast = Toast.makeText(SipUAApp.mContext,
									"KeyReceiver:keyCode = down" + keyCode, Toast.LENGTH_SHORT);
						} else {
							toast.setText("KeyReceiver:keyCode = down"
									+ keyCode);
						}
						toast.show();
						switch (keyCode) {
						case 131:
							if (!StateChecker.check(context, true))
								return;
							if (!TalkBackNew.checkHasCurrentGrp(context)) {
								Toast.makeText(SipUAApp.mContext,
										R.string.no_groups, Toast.LENGTH_SHORT).show();
								return;
							}
							TalkBackNew.isPttPressing = true;
							if (TalkBackNew.isResume) {
								TalkBackNew.lineListener = TalkBackNew.mtContext;
							}
							GroupCallUtil.makeGroupCall(true, true,
									PttPRMode.SideKeyPress);
							TalkBackNew.isPttPressing = true;
							break;
						default:
							break;
						}
					}
				} else {
					// 按键松开
					isCount = true;

					if (toast == null) {
						toast = Toast.makeText(SipUAApp.mContext,
								"KeyReceiver:keyCode = up" + keyCode, Toast.LENGTH_SHORT);
					} else {
						toast.setText("KeyReceiver:keyCode = up" + keyCode);
					}
					toast.show();
					switch (keyCode) {
					case 131:
						if (TalkBackNew.isPttPressing) {
							if (!StateChecker.check(context, true)) {
								return;
							}
							if (!TalkBackNew.checkHasCurrentGrp(context)) {
								return;
							}
							TalkBackNew.isPttPressing = false;
							GroupCallUtil.makeGroupCall(false, true,
									PttPRMode.Idle);
						}
						break;
					default:
						break;
					}
				}
			}
			
			// These actions use the common down and up patterns.
			if (action.equals(ACTION_HTX_PTT_DOWN)) {
				MyLog.e("hTag", "receive down pttkey");
				if(!StateChecker.check(context, true))
					return;
				if(!TalkBackNew.checkHasCurrentGrp(context)){
					Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
					return;
				}
				TalkBackNew.isPttPressing = true;
				if (TalkBackNew.isResume) {
					TalkBackNew.lineListener = TalkBackNew.mtContext;

				}
				GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
				TalkBackNew.isPttPressing = true;
			} else if (action.equals(ACTION_HTX_PTT_UP)) {
				MyLog.e("hTag", "receive up pttkey");
				if(TalkBackNew.isPttPressing) {
					if(!StateChecker.check(context, true))
						return;
					if(!TalkBackNew.checkHasCurrentGrp(context)) {
						return;
					}
					TalkBackNew.isPttPressing = false;
					GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
				}
			}
			
			// When ACTION_PARMATER is set, the configurable down action carries both press and
			// release, told apart by the extra's value. ACTION_PTT_UP_SET is not consulted in this
			// case.
			if(!TextUtils.isEmpty(ACTION_PARMATER)){
				int key = intent.getIntExtra(ACTION_PARMATER, -110);
				String action_kk = String.valueOf(key);
				
				if(action.equals(ACTION_PTT_DOWN_SET)) {
					if(ACTION_VALUE_DOWN.equals(action_kk)) {
						if(!StateChecker.check(context, true))
							return;
						if(!TalkBackNew.checkHasCurrentGrp(context)){
							Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
							return;
						}
						TalkBackNew.isPttPressing = true;
						if (TalkBackNew.isResume) {
							TalkBackNew.lineListener = TalkBackNew.mtContext;
						}
						
						GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
						TalkBackNew.isPttPressing = true;
					}else if(ACTION_VALUE_UP.equals(action_kk)){
						MyLog.e("hTag", "receive up pttkey");
						if(TalkBackNew.isPttPressing) {
							if(!StateChecker.check(context, true))
								return;
							if(!TalkBackNew.checkHasCurrentGrp(context)) {
								return;
							}
							TalkBackNew.isPttPressing = false;
							
							GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
						}
					}
				}
				
			}else{
				// Without a parameter name, the configurable actions are expected to carry a
				// KeyEvent, and only repeat count 0 acts. An empty configured action matches
				// nothing here, because no real action string is empty.
				if(ACTION_PTT_DOWN_SET.equals(action)){
					try{
						KeyEvent event=(KeyEvent)intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
						if(event.getRepeatCount()==0){
							if(!StateChecker.check(context, true))
								return;
							if(!TalkBackNew.checkHasCurrentGrp(context)){
								Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
								return;
							}
							TalkBackNew.isPttPressing = true;
							if (TalkBackNew.isResume) {
								TalkBackNew.lineListener = TalkBackNew.mtContext;
							}
							
							GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
							TalkBackNew.isPttPressing = true;
						}
					}catch(Exception e){
						e.printStackTrace();
						if(flag){
							flag = false;
							if(!TalkBackNew.checkHasCurrentGrp(context)){
								Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
								return;
							}				
							GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
						}
					}
				}
				if(ACTION_PTT_UP_SET.equals(action)){
					try{
						KeyEvent event=(KeyEvent)intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
						if(event.getRepeatCount()==0){
							if(TalkBackNew.isPttPressing) {
								if(!StateChecker.check(context, true))
									return;
								if(!TalkBackNew.checkHasCurrentGrp(context)) {
									return;
								}
								TalkBackNew.isPttPressing = false;								
								GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
							}
						}
					}catch(Exception e){
						// The fallback release acts only while flag is false and sets it true
						// first. It then applies the common up pattern, which still requires
						// isPttPressing.
						e.printStackTrace();
						
						if(!flag){
							flag = true;
							MyLog.e("hTag", "receive up pttkey");
							if(TalkBackNew.isPttPressing) {
								if(!StateChecker.check(context, true))
									return;
								if(!TalkBackNew.checkHasCurrentGrp(context)) {
									return;
								}
								TalkBackNew.isPttPressing = false;
								
								GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
							}
						}		
					}
				}
			}
			
			// These actions skip StateChecker and isPttPressing. Their release ends the group call
			// every time, even with no press before it.
			if (action != null
					&& action.equals(INTENT_ACTION_PTT_KEY_DOWN)) {
				if(!TalkBackNew.checkHasCurrentGrp(context)){
					Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
					return;
				}
				GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
			} else if (action != null
					&& action.equals(INTENT_ACTION_PTT_KEY_UP)) {
				GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
			} else if (action != null
					&& action
					.equals(INTENT_ACTION_SOS_KEY_DOWN)) {
				// Delayed SOS pattern with SOS_LIMIT_TIME for this action pair.
				if(DeviceInfo.svpnumber.equals("")){
					Toast.makeText(Receiver.mContext, R.string.unavailable_num, Toast.LENGTH_SHORT).show();
					return;
				}
				if (sosHander==null) {
					sosHander = new Handler();                                     
				}
				MyLog.e("hzh0420", "soscall reqest "+sosHander+","+sosCallRunnable);
                sosHander.postDelayed(sosCallRunnable, SOS_LIMIT_TIME);
			} else if (action != null
					&& action
					.equals(INTENT_ACTION_SOS_KEY_UP)) {
				if (sosHander!=null) {
					sosHander.removeCallbacks(sosCallRunnable);
					sosHander = null;
				}
			}
			
			// The press starts the call only for a non-repeat event, or when no KeyEvent is
			// attached. The release ends the call unconditionally.
			if (action.equals("com.chivin.action.MEDIA_PTT_DOWN")) { // PTT_DOWN
				boolean isFirstPress = true;
				KeyEvent event = null;
				try {
					event = (KeyEvent) intent.getExtras().get(
							Intent.EXTRA_KEY_EVENT);
				} catch (Exception e) {

				}
				if (event != null) {
					isFirstPress = event.getRepeatCount() == 0;
				}
				if (isFirstPress) {
					if(!TalkBackNew.checkHasCurrentGrp(context)){
						Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
						return;
					}
					GroupCallUtil
					.makeGroupCall(true, true, PttPRMode.SideKeyPress);
				}

			} else if (action.equals("com.chivin.action.MEDIA_PTT_UP")) { // PTT_UP
				GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);

			}
			 
			// Only a down with scan code 249 or 549 starts the call, but an up with any scan code
			// ends it. The same KeyEvent is read a second time through getExtras() to get the
			// repeat count.
			if (action.equals("android.intent.action.GLOBAL_BUTTON")) {
				KeyEvent keyEvent = (KeyEvent)intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
				if (keyEvent.getAction() == ACTION_DOWN && (keyEvent.getScanCode() == 249 || keyEvent.getScanCode() == 549)) {
					Log.e("PTT","按下==" + KEYCODE_PTT + keyEvent.getAction());
					boolean isFirstPress = true;
					KeyEvent event = null;
					try {  
						event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);  
					} catch (Exception e) {  
	              
					}
					if (event != null) {  
						isFirstPress = event.getRepeatCount() == 0;  
					}
					if (isFirstPress) {
						if(!TalkBackNew.checkHasCurrentGrp(context)){
							Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
							return;
						}
						GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
					}
				} else if (keyEvent.getAction() == ACTION_UP ) {
					Log.e("PTT","抬起==" + KEYCODE_HS_PTT);
					GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
				}
			}
			 
			// Same repeat filter and unconditional release as the media PTT actions above.
			if (action.equals("com.sdream.ls.PTT.down")) { // PPT 按下
				boolean isFirstPress = true;
				KeyEvent event = null;
				try {
					event = (KeyEvent) intent.getExtras().get(
							Intent.EXTRA_KEY_EVENT);
				} catch (Exception e) {

				}
				if (event != null) {
					isFirstPress = event.getRepeatCount() == 0;
				}
				if (isFirstPress) {
					if(!TalkBackNew.checkHasCurrentGrp(context)){
						Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
						return;
					}
					GroupCallUtil
					.makeGroupCall(true, true, PttPRMode.SideKeyPress);
				}

			} else if (action.equals("com.sdream.ls.PTT.up")) { // PPT 抬起
				GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);

			}
			
			// Delayed SOS pattern: press posts after SOS_LIMIT_TIME, release cancels.
			if (action.equals("com.sdream.ls.SOS.down")) { // SOS 按下
				if(DeviceInfo.svpnumber.equals("")){
					Toast.makeText(Receiver.mContext, R.string.unavailable_num, Toast.LENGTH_SHORT).show();
					return;
				}
				if (sosHander==null) {
					sosHander = new Handler();                                     
				}
				MyLog.e("hzh0420", "soscall reqest "+sosHander+","+sosCallRunnable);
                sosHander.postDelayed(sosCallRunnable, SOS_LIMIT_TIME);

			} else if (action.equals("com.sdream.ls.SOS.up")) { // SOS 抬起
				if (sosHander!=null) {
					sosHander.removeCallbacks(sosCallRunnable);
					sosHander = null;
				}
			}

			// An open and close action pair drives PTT, with the first-press filter on open and an
			// unconditional end on close.
			if ("com.ims.pocService.open".equals(action)) {
				boolean isFirstPress = true;
				KeyEvent event = null;
				try {
					event = (KeyEvent) intent.getExtras().get(
							Intent.EXTRA_KEY_EVENT);
				} catch (Exception e) {

				}
				if (event != null) {
					isFirstPress = event.getRepeatCount() == 0;
				}
				if (isFirstPress) {
					if(!TalkBackNew.checkHasCurrentGrp(context)){
						Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
						return;
					}
					GroupCallUtil
							.makeGroupCall(true, true, PttPRMode.SideKeyPress);
				}

			} else if ("com.ims.pocService.close".equals(action)) {

				GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);

			}
			
			// This branch and the two below use TalkBackNew.checkHasGrp() without a context,
			// instead of checkHasCurrentGrp, before starting the call.
			if ("android.intent.action.PPTEVEVT_ACTION_DOWN".equals(action)) {
				boolean isFirstPress = true;
				KeyEvent event = null;
				try {
					event = (KeyEvent) intent.getExtras().get(
							Intent.EXTRA_KEY_EVENT);
				} catch (Exception e) {

				}
				if (event != null) {
					isFirstPress = event.getRepeatCount() == 0;
				}
				if (isFirstPress) {
					if(!TalkBackNew.checkHasGrp()){
						Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
						return;
					}
					GroupCallUtil
							.makeGroupCall(true, true, PttPRMode.SideKeyPress);
				}

			} else if ("android.intent.action.PPTEVEVT_ACTION_UP".equals(action)) {
				GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);

			}
			
			if ("com.android.intent.ptt.down".equals(action)) {
				boolean isFirstPress = true;
				KeyEvent event = null;
				try {
					event = (KeyEvent) intent.getExtras().get(
							Intent.EXTRA_KEY_EVENT);
				} catch (Exception e) {

				}
				if (event != null) {
					isFirstPress = event.getRepeatCount() == 0;
				}
				if (isFirstPress) {
					if(!TalkBackNew.checkHasGrp()){
						Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
						return;
					}
					GroupCallUtil
							.makeGroupCall(true, true, PttPRMode.SideKeyPress);
				}

			} else if ("com.android.intent.ptt.up".equals(action)) {

				GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);

			}

			// Delayed SOS pattern for this action pair.
			if ("com.android.intent.sos.down".equals(action)) {
				if (DeviceInfo.svpnumber.equals("")) {
					Toast.makeText(Receiver.mContext,
							R.string.unavailable_num, Toast.LENGTH_SHORT).show();
					return;
				}
				if (sosHander==null) {
					sosHander = new Handler();                                     
				}
                sosHander.postDelayed(sosCallRunnable, SOS_LIMIT_TIME);
			} else if ("com.android.intent.sos.up".equals(action)) {
				if (sosHander!=null) {
					sosHander.removeCallbacks(sosCallRunnable);
					sosHander = null;
				}
			}

			// PTT with the first-press filter and an unconditional release, then a delayed SOS
			// pair and knob channel actions in the same else-if chain.
			if ("com.runbo.poc.key.down".equals(action)) { // PPT 按下
				boolean isFirstPress = true;
				KeyEvent event = null;
				try {
					event = (KeyEvent) intent.getExtras().get(
							Intent.EXTRA_KEY_EVENT);
				} catch (Exception e) {

				}
				if (event != null) {
					isFirstPress = event.getRepeatCount() == 0;
				}
				if (isFirstPress) {
					if(!TalkBackNew.checkHasGrp()){
						Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
						return;
					}
					GroupCallUtil
							.makeGroupCall(true, true, PttPRMode.SideKeyPress);
				}

			} else if ("com.runbo.poc.key.up".equals(action)) { // PPT 抬起
				GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
			} else if ("com.runbo.sos.key.down".equals(action)) { // SOS 按下
				if (DeviceInfo.svpnumber.equals("")) {
					Toast.makeText(Receiver.mContext, R.string.unavailable_num, Toast.LENGTH_SHORT).show();
					return;
				}
				if (sosHander==null) {
					sosHander = new Handler();                                     
				}
				MyLog.e("hzh0420", "soscall reqest "+sosHander+","+sosCallRunnable);
                sosHander.postDelayed(sosCallRunnable, SOS_LIMIT_TIME);
			} else if ("com.runbo.sos.key.up".equals(action)) { // SOS 抬起
				if (sosHander!=null) {
					sosHander.removeCallbacks(sosCallRunnable);
					sosHander = null;
				}
			} else if ("com.runbo.knobkey.channel2".equals(action)) {
				// The knob position is passed on as a new app broadcast, with the "channel" value
				// in "k1channel"; a missing "channel" key gives 0. Any exception, such as a null
				// extras bundle, is swallowed and nothing is sent.
				try {
					int k1value = intent.getExtras().getInt("channel");
					MyLog.e("knob_test", "---K1旋钮开关值--===" + k1value);
					Intent groupChangedIntent = new Intent();
					groupChangedIntent.setAction("com.ralrebex.sipua_k1currentgroup_changed");
					groupChangedIntent.putExtra("k1channel", k1value);
					Receiver.mContext.sendBroadcast(groupChangedIntent);
				} catch (Exception e) {

				}
			} else if ("android.intent.action.channel.left".equals(action)) {
				// The left and right channel keys send the same group-change action, with 0 for
				// left and 1 for right.
				try {
					Intent groupChangedIntent = new Intent();
					groupChangedIntent.setAction("com.ralrebex.sipua_t400currentgroup_changed");
					groupChangedIntent.putExtra("t400channel", 0);
					Receiver.mContext.sendBroadcast(groupChangedIntent);
				} catch (Exception e) {

				}
			} else if ("android.intent.action.channel.right".equals(action)) {
				try {
					Intent groupChangedIntent = new Intent();
					groupChangedIntent.setAction("com.ralrebex.sipua_t400currentgroup_changed");
					groupChangedIntent.putExtra("t400channel", 1);
					Receiver.mContext.sendBroadcast(groupChangedIntent);
				} catch (Exception e) {

				}
			}

		}

	}

	/**
	 * Opens the SOS call screen; posted with a delay so that releasing the key early can cancel it.
	 */
	public static Runnable sosCallRunnable =new Runnable() {
		
		// This one static instance is posted by every delayed SOS branch. A removeCallbacks from
		// any release action therefore cancels a post made by any press action on the same
		// handler.
		@Override
		public void run() {
			MyLog.e("hzh0420", "soscall start");
			makeSOSCall();
		} 
		 
		// FLAG_ACTIVITY_NEW_TASK is needed when an activity is started from a non-activity context
		// such as the application context. CLEAR_TOP with SINGLE_TOP hands the intent to a running
		// TestPttActivity instead of stacking a second copy.
		void  makeSOSCall() {
			Intent i = new Intent(SipUAApp.mContext, TestPttActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
		               | Intent.FLAG_ACTIVITY_CLEAR_TOP
		               | Intent.FLAG_ACTIVITY_SINGLE_TOP); 
	       	SipUAApp.mContext.startActivity(i);
		}
	};
	
}
