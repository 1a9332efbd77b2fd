/*
 * Pairs PTT key-down and key-up events so that only one press drives a talk request at a time.
 * Each down takes a new index from a static counter and stores an action in the map. The first
 * down becomes the pending action; later downs are recorded but rejected. actionUp decides whether
 * a stop request is due, and setStatus clears the pending action on IDLE and may promote the
 * newest waiting press. Every method returns early while isUsabled is false.
 */
package com.ralrebex.ptt;

import android.annotation.SuppressLint;

import com.ralrebex.groupcall.GroupCallUtil;
import com.ralrebex.utils.Zed3Log;

import java.util.concurrent.ConcurrentHashMap;

public class PttEventActionManager {
	
	private static final String TAG = "pttActionTrace";
	private static PttEventActionManager mInstance ;
	/**
	 * Only actionDown changes this, always by one, so it names the most recent down event.
	 */
	private static int mCurIndex = 10000;
	private final static Object lock = new Object();
	public static boolean isUsabled = false;
	
	public static PttEventActionManager getInstance(){
		if(mInstance == null){
			mInstance = new PttEventActionManager();
		}
		return mInstance;
	}
	
	@SuppressLint("UseSparseArrays")
	private ConcurrentHashMap<Integer,PttEventAction> map = new ConcurrentHashMap<Integer, PttEventAction>();
	
	// 这里的null也是一种状态
	private PttEventAction mPendingAction = null;
	
	/**
	 * 2阶段处理的第一步：处理按下事件。第二步会跟进松手去处理。
	 * @return true OR false
	 */
	public boolean actionDown(){
		if(!isUsabled){
			return true;
		}
		synchronized (lock) {
			Zed3Log.debug(TAG,"actionDown enter , mCurIndex = "+mCurIndex);
			mCurIndex++;
			Zed3Log.debug(TAG,"mCurIndex ++,mCurIndex = "+mCurIndex);
			//这种情况应该很少见，目前推算也只能出现Integer越界后，从负数起始重新计算，这个情况应该不存在！基本不存在这种情况！！
			if(!map.containsKey(mCurIndex)){
				PttEventAction action = new PttEventAction();
				action.setmKeyIndex(mCurIndex);
				action.setListener(listener);
				Zed3Log.debug(TAG, "mPendingAction = "+mPendingAction);
				if(mPendingAction == null){
					action.setmStatus(PttEventAction.Status.DOWN_PENDING);
					mPendingAction = action;
					map.put(mCurIndex,action);
					return true;
				}
				//如果来了多个Down的事件，移除多余的Down事件。
				else{
					int index = mPendingAction.getmKeyIndex();
					// Example: pending is 10001, a second down made 10002, and a third now makes
					// 10003; 10003 - 10001 == 2, so the middle entry 10002 is dropped and only the
					// pending and newest presses stay mapped.
					if(mCurIndex - index == 2){
						map.remove(index+1);
						Zed3Log.debug(TAG, "remove the redundancy action");
					}
					
					Zed3Log.debug(TAG, "mPendingAction!=null ,return false");
					map.put(mCurIndex,action);
					return false;
				}
			}else{
				Zed3Log.debug(TAG, "map contains mCurIndex ,return false");
			}
			return false;
		}
		
	}
	
	/**
	 * 2阶段处理的第二步：
	 * @return true OR false :  当返回true的时候，真正发起停话之请求
	 */
	public synchronized boolean actionUp(){
		if(!isUsabled){
			return true;
		}
		synchronized (lock) {
			Zed3Log.debug(TAG,"actionUp mCurIndex = "+mCurIndex +",mPendingAction = "+ mPendingAction);
			// The up matches the pending press only if no other down came after it. It returns
			// true only when the talk request already reached DOWN_FINISHED. The action is marked
			// UP_PENDING, which isNeedHandleUpBackGroud then reports.
			if(mPendingAction != null && mCurIndex == mPendingAction.getmKeyIndex()){
				PttEventAction.Status status = mPendingAction.getmStatus();
				//如果第一个Down事件已经发起说话请求
				boolean result = (status == PttEventAction.Status.DOWN_FINISHED)?true:false;
				Zed3Log.debug(TAG, "status = "+status+",set action status UP_PENDING ,and return "+result);
				mPendingAction.setmStatus(PttEventAction.Status.UP_PENDING);
				return result;
			}else{
				// Otherwise the up belongs to the newest, rejected press, whose entry is
				// discarded.
				PttEventAction action = map.get(mCurIndex);
				if(action != null){
					Zed3Log.debug(TAG, "map remove the action "+action+", and return false");
					map.remove(action.getmKeyIndex());
					return false;
				}
			}
			return false;
		}
	}
	
	/**
	 * 设置状态
	 * 
	 * @param status
	 */
	public void setStatus(String trace ,PttEventAction.Status status) {
		if(!isUsabled){
			return;
		}
		synchronized (lock) {
			Zed3Log.debug(TAG,trace);
			Zed3Log.debug(TAG,"setStatus mPendingAction = "+mPendingAction+", status = "+status);
			if (mPendingAction != null) {
				mPendingAction.setmStatus(status);
				// On IDLE the pending press is finished and removed. Presses rejected in
				// actionDown never get a status set, so they are still IDLE; the newest such press
				// becomes pending and the group call is continued, so the last press wins.
				if(status == PttEventAction.Status.IDLE){
					//在第一个按下事件没有被处理，在它完成的时候它所对应的抬起事件已经来到了的情况下，会清除前面的按下事件
					if (mPendingAction.getmKeyIndex() == mCurIndex) {
						//结束后移除
						Zed3Log.debug(TAG, "mPendingAction.keyIndex == mCurIndex remove mPendingAction ");
						map.remove(mCurIndex);
						mPendingAction = null;
					} else {
						map.remove(mPendingAction.getmKeyIndex());
						mPendingAction = null;
						PttEventAction action = map.get(mCurIndex);
						Zed3Log.debug(TAG, "mPendingAction.keyIndex != mCurIndex ,action = "+action);
						//还有后来的请求在处理中，以最后一个请求为准。
						if (action != null && action.getmStatus() == PttEventAction.Status.IDLE) {
							mPendingAction = action;
							mPendingAction.setmStatus(PttEventAction.Status.DOWN_PENDING);
							Zed3Log.debug(TAG, "mPendingAction = action ,and continueGroupCall()");
							GroupCallUtil.continueGroupCall();
						}
					}
				}
				
			}
		}
	}
	
	private PttEventAction.StatusChangedListener listener = new PttEventAction.StatusChangedListener() {
		@Override
		public void onStatusIdle(PttEventAction action) {
			Zed3Log.debug(TAG,"onStatusIdle action = "+ action+",mPendingAction = "+mPendingAction);
		}
	};

	/**
	 * 是否需要在后台处理done请求，即判断是否来了抬起事件。
	 * 
	 * @return true or false
	 */
	public boolean isNeedHandleUpBackGroud() {
		if(!isUsabled){
			return false;
		}
		// Read once into a local so both checks see the same object without taking the lock.
		PttEventAction pending = mPendingAction;
		if(pending != null && pending.getmStatus() == PttEventAction.Status.UP_PENDING){
			Zed3Log.debug(TAG, "isNeedHandleUpBackGroud return true,mPendingAction = "+pending);
			return true;
		}
		return false;
	}
}
