/*
 * Base activity that routes key events before normal dispatch. Events KeyEventValidator accepts as
 * injected go to interceptKeyEvent and onHandleEvent, then on to superDispatchKeyEvent. An event a
 * hook already claimed in handleKeyEventFromPreIME is swallowed. Other events are either remapped
 * to a target key code and re-injected, or trigger device-model actions for F1 and SEARCH before
 * normal dispatch. onCreate also tints the status bar with the header color, and the lifecycle
 * hooks and onHiddenSoftInput are left empty for subclasses.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.githang.statusbar.StatusBarCompat;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.adapter.KeyEventToKeventAdapter;
import com.ralrebex.sipua.common.ui.activity.ExtBasicTerminalActivity;
import com.ralrebex.sipua.keyevent.InputManagerWarpper;
import com.ralrebex.sipua.keyevent.KeyEventValidator;
import com.ralrebex.sipua.ui.IntentHandleService;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.LanguageChange;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3Intent;

/**
 * 调整用户按键事件的基础Activity
 */
public class BasicInjectKeyEventActivity extends ExtBasicTerminalActivity {
    private static final String TAG = "BasicInjectKeyEventActivity";

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("LITE".equals("LITE")) {
            LanguageChange.upDateLanguage(this);
        }
        // getColor returns a color value, not a resource id; a value of -1 is replaced with light
        // gray before the status bar is tinted.
        int resId = getResources().getColor(R.color.commonui_header_bg);
        if(resId == -1){
        	resId = android.graphics.Color.LTGRAY;
        }
		Log.e("uiDebug", "setStatusBarColor");
        StatusBarCompat.setStatusBarColor(this,resId);
    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public int getContentViewId() {
        return 0;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i("keyTrace", "dispatchKeyEvent");
        // Runs first for every key event, before any branch decides how the event is handled.
        onHiddenSoftInput(event);

        if(event.getRepeatCount() == 0){
            Log.i("keyTrace", "BasicActivity&dispatchKeyEven");
        }

//        这是键下的原生打印
        Log.i("keyTrace", "BasicActivity&dispatchKeyEven event = "+event);
//        这是该键下的键值
        Log.i("keyTrace", "keyCode = " +event.getKeyCode());

        boolean dealInjectResult = KeyEventValidator.isInjectKeyevent(event);
        Log.i("keyTrace", "BasicActivity&dispatchKeyEven isInjectEvent = "+dealInjectResult);
        if (dealInjectResult) {
            Log.i("keyTrace", "BasicActivity&dispatchKeyEven  event1 = "+event);
            // The result of interceptKeyEvent is ignored here, and the event still falls through
            // to superDispatchKeyEvent after onHandleEvent.
            interceptKeyEvent(event);
            onHandleEvent(event);
        } else if (event == mPreImeHandled) {
            // a key hook took it before the input method: handled once
            return true;
        } else {
//        没通过KeyEventValidator.isInjectKeyevent(event)的校验得按源逻辑走，不能拦截
            KeyEventToKeventAdapter.ResourceKeyEvent resourceKeyEvent = KeyEventToKeventAdapter.getInstance().needWrapKeyEvent(event);
            // A non-null result means a remap is configured for this key; otherwise the
            // model-specific handling below applies.
            if (resourceKeyEvent != null) {
                try {
                    Log.i("keyTrace", "BasicActivity&dispatchKeyEven resKeyevent = "+resourceKeyEvent);
//                InputManagerWarpper.obtain方法 根据原始的event 目标对应的targetCode构建对应target的KeyEvent
                    KeyEvent event1 = InputManagerWarpper.obtain(event, resourceKeyEvent.getTargetKeyCode());
//                InputManagerWarpper.getDefault().injectInputEvent() 方法把按下的keyCode模拟按下
                    InputManagerWarpper.getDefault().injectInputEvent(event1);
                    // The original event is consumed whether injection succeeds or throws; on any
                    // failure the key is dropped rather than passed on.
                    return true;
                } catch (RemoteException exception) {
                    exception.printStackTrace();
                    return true;
                } catch (Throwable e){
                    return true;
                }
            }else {
                Log.e("keyDebug", "-------------" + event.getKeyCode());
                // Only F1 presses act, never releases. DJ071 sends an intent, T100 and T100H open
                // PTT history, and any other non-empty model except T5 and JFF1 opens the system
                // setting. An empty model, T5 or JFF1 does nothing.
                if (event.getKeyCode() == KeyEvent.KEYCODE_F1 && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL) && DeviceInfo.DEVICEMODEL.equals("DJ071")) {
                        final Intent msg = new Intent(Zed3Intent.ACTION_INTO_THE_LIST_DOWN);
                        IntentHandleService.getService().sendIntent(msg);
                    } else if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL) && DeviceInfo.DEVICEMODEL.equals("T100") || !TextUtils.isEmpty(DeviceInfo.DEVICEMODEL) && DeviceInfo.DEVICEMODEL.equals("T100H")) {
                        IntentHandleService.getService().onPttHistory(SipUAApp.getAppContext());
                    } else if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL) && !DeviceInfo.DEVICEMODEL.equals("T5") && !TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)
                            && !DeviceInfo.DEVICEMODEL.equals("JFF1")
                    ) {
                        Tools.sendSYSTEMSetting();
                    }
                }

                // SEARCH presses do different things on T100 and T100H; other models get no extra
                // action.
                if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL) && DeviceInfo.DEVICEMODEL.equals("T100")) {
                        IntentHandleService.getService().onCustomKey2(SipUAApp.getAppContext());
                    }
                    if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL) && DeviceInfo.DEVICEMODEL.equals("T100H")) {
                        IntentHandleService.getService().onCustomlauncher(SipUAApp.getAppContext());
                    }
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_F2 && event.getAction() == KeyEvent.ACTION_DOWN) {
                }

                // On JFF1 the menu key is swallowed for both press and release, since the action
                // is not checked.
                if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL) && DeviceInfo.DEVICEMODEL.equals("JFF1") && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                    return true;
                }
            }
        }
        return super.superDispatchKeyEvent(event);

    }

    @Override
    protected boolean onDpadDown() {
        return super.onDpadDown();
    }

    @Override
    protected boolean onDpadUp() {
        return super.onDpadUp();
    }

    /** The key a hook handled before the input method; dispatchKeyEvent passes it on no further. */
    private KeyEvent mPreImeHandled;

    /**
     * Keys the root view saw before the input method go to the key hooks (dispatchKeyEvent hands
     * only injected keys to them).
     */
    @Override
    public void handleKeyEventFromPreIME(KeyEvent event) {
        // Injected events are skipped here because dispatchKeyEvent already passes them to
        // interceptKeyEvent, which would otherwise run twice. The event is recorded only when a
        // hook returns true.
        if (!KeyEventValidator.isInjectKeyevent(event) && interceptKeyEvent(event)) {
            mPreImeHandled = event;
        }
    }

    public void onHiddenSoftInput(KeyEvent event){

    }

    /**
     * Called only for validated events. F12 on press starts that launcher package if it is
     * installed. Otherwise nothing happens.
     */
    public void onHandleEvent(KeyEvent event){
        if (event.getKeyCode() == KeyEvent.KEYCODE_F12 && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent launchIntent = SipUAApp.getAppContext().getPackageManager().getLaunchIntentForPackage("com.zyt.zytlauncher");
            if (launchIntent != null) {
                SipUAApp.getAppContext().startActivity(launchIntent);
            }
        }

    }

}
