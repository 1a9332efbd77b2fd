package com.ralrebex.power;

import android.app.KeyguardManager;
import android.content.Context;
import android.util.Log;

import com.ralrebex.sipua.SipUAApp;

/**
 * This 	class	provides	the	ability	to	enable/disable	the
 * keyguard andto tell if it is locked or not.
 */
public class MyKeyguardManager{
	
	/**
	 * Shared by every caller; nothing here clears these fields once they are set.
	 */
	private static KeyguardManager keyguardManager;
	/**
	 * Created by the first wakeUpAndUnlock call and reused afterwards, so wakeUpAndlock acts on
	 * the same lock that disabled the keyguard.
	 */
	private static KeyguardManager.KeyguardLock keyguardLock;
	
	private MyKeyguardManager(){
		
	}
	
	/**
	 * Holder class: sInstance is built the first time getInstance touches it, and JVM class
	 * initialisation makes that happen once.
	 */
	private static final class InstanceCreater{
		public static MyKeyguardManager sInstance = new MyKeyguardManager(); 
	}
	
	public static MyKeyguardManager getInstance(){
		return InstanceCreater.sInstance;
	}

	/**
	 * 唤起 并 解锁
	 */
	public static void wakeUpAndUnlock(){
		//1.创建出 管理器
		keyguardManager 
			= (KeyguardManager)SipUAApp.mContext.getSystemService(Context.KEYGUARD_SERVICE);
		//2.得到锁keyguardLock。
		if(keyguardLock == null){
			keyguardLock 
				= keyguardManager.newKeyguardLock("unLock");
		}
		//3.开始解锁：调用disableKeyguard()方法就可以解锁了！当然，要用之前的KeyguardLock对象来完成！
		keyguardLock.disableKeyguard();
		
		Log.e("wakeUpAndlock", "11111111");
	}
	
	/**
	 * 上锁
	 */
	public static void wakeUpAndlock(){
		// Does nothing until wakeUpAndUnlock has created a lock, because re-enabling must use that
		// same KeyguardLock.
		if(keyguardLock != null){
			Log.e("wakeUpAndlock", "22222");
			//4.锁上：调用reenableKeyguard()方法就可以锁上了！当然，也需要用同一个KeyguardLock对象来调用。
			 keyguardLock.disableKeyguard();
			 keyguardLock.reenableKeyguard();
		}
	}
	
	/**
	 * 判断屏幕是否 锁屏了
	 */
	public static final boolean isScreenLocked(Context c) {
		
		// Reads the system keyguard directly and ignores the static lock.
		android.app.KeyguardManager mKeyguardManager 
			= (KeyguardManager) c.getSystemService(Context.KEYGUARD_SERVICE);
		
		// True while the keyguard restricts input, i.e. the screen is locked.
		return mKeyguardManager.inKeyguardRestrictedInputMode();
	
	}
	
	
}
