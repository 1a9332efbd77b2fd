/*
 * Turns digit key presses into either a short click or, after a two-second hold, a temporary group
 * call to the contact stored for that digit. interceptKeyEvent claims the non-repeat down and up
 * events of keys 0 to 9. A down posts a per-key runnable on the main-thread handler with a 2000 ms
 * delay, and an up arriving before it fires removes it and counts as a click. The runnable's alive
 * flag is the shared state: it is set on down and cleared by the up path or when the runnable
 * runs, so each press yields only one of click or long click.
 */
package com.ralrebex.sipua.keyevent;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.z106w.fw.system.SystemService;

import java.util.ArrayList;
import java.util.HashMap;

public class Key09EventProcessor {

    /**
     * One runnable per digit key code, created on the first down and reused for later presses.
     */
    HashMap<Integer,KeyCode09LongClickRunnable> keyCode09LongClickRunnableMap = new HashMap<Integer,KeyCode09LongClickRunnable>();

    /**
     * Returns true for every digit event with repeat count 0, even when the down is then ignored
     * because the screen is off. Auto-repeat downs are not claimed, so holding a key does not
     * re-post the runnable.
     */
    public boolean interceptKeyEvent(KeyEvent event){
        boolean isDown = event.getAction() == KeyEvent.ACTION_DOWN ;
        int keyCode = event.getKeyCode();
        Logger.info("key09trace", "Key09EventProcessor.interceptKeyEvent()" +" keycode=" + event.getKeyCode()+",isDown="+isDown+",repeat count="+event.getRepeatCount());
        boolean isIntercept = false;
        isIntercept = event.getRepeatCount() == 0
                && KeyEvent.KEYCODE_0 <= keyCode
                && keyCode <= KeyEvent.KEYCODE_9;

        if(isIntercept){
            if(isDown){
                onKeyCode09Down(event);
            }else {
                onKeyCode09Up(event);
            }
        }
        return isIntercept;
    }

    public void onKeyCode09Up(KeyEvent keyEvent){
        Logger.debug("key09trace", "Key09EventProcessor.onKeyCode09Up()" +" keycode=" + keyEvent.getKeyCode());
        KeyCode09LongClickRunnable keyCode09LongClickRunnable = keyCode09LongClickRunnableMap.get(keyEvent.getKeyCode());
        if(keyCode09LongClickRunnable != null){
            // UPEVENT_AVAILABEL_COUNT is 1, so the first up already reaches the click branch; with
            // a higher value the earlier ups would only be counted.
            int upCount = keyCode09LongClickRunnable.getUpCount();
            upCount ++;
            Logger.debug("key09trace", "Key09EventProcessor.onKeyCode09Up()" +" keycode=" + keyEvent.getKeyCode() + ",upCount="+upCount);
            if(upCount >= KeyCode09LongClickRunnable.UPEVENT_AVAILABEL_COUNT){
                keyCode09LongClickRunnable.setUpCount(0);
                // Alive means the long-click delay has not yet elapsed; cancelling the post and
                // clearing the flag makes this press a short click.
                if(keyCode09LongClickRunnable.isAlive()){
                    SipUAApp.getMainThreadHandler().removeCallbacks(keyCode09LongClickRunnable);
                    // it's a short click event
                    keyCode09LongClickRunnable.setIsAlive(false);
                    onKeyCode09Click(keyEvent.getKeyCode());
                }
            }else{
                keyCode09LongClickRunnable.setUpCount(upCount);
            }
        }
    }

    public void onKeyCode09Down(KeyEvent keyEvent){
        Logger.debug("key09trace", "Key09EventProcessor.onKeyCode09Down()" + " keycode=" + keyEvent.getKeyCode());
        boolean currentscreenOn = SystemService.isScreenOn();
        Logger.debug("key09trace", "Key09EventProcessor.onKeyCode09Down()" + " currentscreenOn is "+ currentscreenOn);
        // With the screen off no runnable is armed, so the matching up finds it not alive and
        // neither click fires.
        if(!currentscreenOn){
            // key down action while screen is off,ignore it
            Logger.debug("key09trace", "Key09EventProcessor.onKeyCode09Down()" + " ignore");
        }else{
            KeyCode09LongClickRunnable keyCode09LongClickRunnable = keyCode09LongClickRunnableMap.get(keyEvent.getKeyCode());
            if(keyCode09LongClickRunnable == null){
                keyCode09LongClickRunnable = new KeyCode09LongClickRunnable(keyEvent.getKeyCode());
                keyCode09LongClickRunnableMap.put(keyEvent.getKeyCode(),keyCode09LongClickRunnable);
            }
            keyCode09LongClickRunnable.setIsAlive(true);
            // Reusing the same runnable instance per key lets removeCallbacks in onKeyCode09Up
            // cancel exactly this post.
            SipUAApp.getMainThreadHandler().postDelayed(keyCode09LongClickRunnable, 2000);
        }
    }

    /**
     * Short clicks are only logged.
     */
    public void onKeyCode09Click(int keyCode){
        Logger.debug("key09trace", "Key09EventProcessor.onKeyCode09Click(" + keyCode + ")");
    }

    /**
     * Looks up the contact for the digit's slot (e.g. KEYCODE_5 gives key09 5 and slot 4). If the
     * contact has a number, starts a temporary group call with the local user and that number. A
     * non-empty number from DataBaseService for that alias replaces the stored number.
     */
    public void onKeyCode09LongClick(int keyCode){

        int key09 = keyCode - KeyEvent.KEYCODE_0;
        // key 0 is stored at position 9, keys 1..9 at 0..8
        int index = 9;
        if (key09 != 0) {
            index = key09 - 1;
        }

        String contact = TempGroupCallUtil.get09MapNumber(index);
        String name = TempGroupCallUtil.getShortcutContactName(contact);
        String num = TempGroupCallUtil.getShortcutContactNumber(contact);

        if(TextUtils.isEmpty(num)){
            Logger.info("key09trace", "Key09EventProcessor.onKeyCode09LongClick(" + keyCode+")" + " num="+num+ ",ignore");
        }else{
            Logger.info("key09trace", "Key09EventProcessor.onKeyCode09LongClick(" + keyCode+")" + " name="+name+ ",num="+num);
            String localNum = DataBaseService.getInstance().queryNumberByAliasNumber(num);
            if(!TextUtils.isEmpty(localNum)){
                num = localNum;
            }
            // Call members are the local user name from Settings followed by the resolved number.
            ArrayList<String> listnums = new ArrayList<String>();
            listnums.add(Settings.getUserName());
            listnums.add(num);
            TempGroupCallUtil.makeTempGroupCall(SipUAApp.getAppContext(),SipUAApp.getResString(R.string.temp_group_call),listnums,true);
        }

    }


    /**
     * Delayed task for one digit key. Its alive flag decides whether it may still fire, and
     * upCount counts ups since the last reset.
     */
    private class KeyCode09LongClickRunnable implements Runnable{

        public static final int UPEVENT_AVAILABEL_COUNT = 1;

        int keyCode = 0;
        int upCount = 0;
        boolean isAlive = false;
        public KeyCode09LongClickRunnable(int keyCode){
            this.keyCode = keyCode;
        }

        /**
         * Fires only if no up has cancelled the press, then clears the flag so a later up does not
         * also report a click.
         */
        public void run() {
            if(isAlive()){
                onKeyCode09LongClick(keyCode);
                setIsAlive(false);
            }
        }

        public void setIsAlive(boolean isAlive){
            this.isAlive = isAlive;
        }

        public boolean isAlive(){
            return isAlive;
        }

        public void setUpCount(int upCount){
            this.upCount = upCount;
        }

        public int getUpCount(){
            return upCount;
        }

    }

}
