/*
 * Runs queued WorkArgs one at a time on its own thread, handing each to a SchedulerControler only
 * after the controller allows it. The run loop takes an item from the queue and waits in
 * prepareSchedul until isAllowSchedul is true. It then calls onSchedulTask and blocks until
 * scheduleNext sets the flag. The queue and two monitors are shared between the scheduler thread
 * and the callers of addWorkArgs, trySchedule and scheduleNext. startScheduler must set the
 * controller before any of this runs.
 */
package com.ralrebex.sipua.inspect.schedul;

import android.util.Log;

import com.ralrebex.sipua.inspect.service.CallBack;

import java.util.concurrent.LinkedBlockingQueue;

/********摘  要*************
 * 
 * 提供WorkArgs的调度方法,
 * 调度器开启后，线程会阻塞在调度队列上，通过 {@link #addWorkArgs} 添加任务，当任务队列中出现新的任务，调度器会调用isAllowSchedul接口来准备调度,
 * 当该接口返回true的时候，会将这个任务交给任务处理回调-{@link SchedulerControler#onSchedulTask}.
 * 回调必须回调scheduleNext()方法来告诉调度器准备开始下一次调度.
 * 处于准备调度返回false状态下，在可以调度的情况下，应主动调用trySchedule()来唤起调度器调度;同时处于这个状态下应在update相应的状态，使得下次isAllowSchedul返回true.
 * 
 * 需要调度器自己结束的请调用{@link #shutdown()}.
 * 
 *  
 * @param <T>
 */

public class WorkArgsScheduler<T>  extends Thread {
	private static String TAG = WorkArgsScheduler.class.getSimpleName();
	private SchedulerControler<T> mSchedulerControler;
	private final LinkedBlockingQueue<WorkArgs<T>> mWorkBlockingQueue = new LinkedBlockingQueue<WorkArgs<T>>();
	/**
	 * Guards mScheduleNextCalled; scheduleNext sets the flag and notifies under this monitor, and
	 * run waits on it.
	 */
	final Object mScheduleNextLock = new Object();
	/**
	 * Monitor that prepareSchedul waits on and that trySchedule notifies.
	 */
	final Object mStartUploadLock = new Object();
	private boolean mScheduleNextCalled;
	
	public WorkArgsScheduler(){
		super();
		setName("scheduler.serivce.thread");
	}
	
	@Override
	public void run() {
		Log.i(TAG, "[Scheduler run] start");
	
		// Ends only once the interrupt status is set; the catch blocks re-set it, because throwing
		// InterruptedException clears it.
		while (!isInterrupted()) {
			try {
				Log.i(TAG, "[Scheduler run] start take");
				// Blocks until an item is queued; an interrupt while blocked throws here and is
				// handled by the outer catch.
				WorkArgs<T> oneArgs = mWorkBlockingQueue.take();
				Log.i(TAG, "[Scheduler run] take one args( project = " + oneArgs.mTarget + ")");
				prepareSchedul();
				// Reset before onSchedulTask, not after, so a scheduleNext made during or right
				// after the callback stays recorded and the wait below returns at once instead of
				// hanging.
				synchronized (mScheduleNextLock) {
					mScheduleNextCalled = false;
				}
				mSchedulerControler.onSchedulTask(oneArgs);
				
				Log.i(TAG, "[Scheduler run] wait schedulNext start");
				synchronized (mScheduleNextLock) {
					try {
						// The loop covers spurious wakeups and skips waiting if scheduleNext
						// already ran.
						while (!mScheduleNextCalled) {
							mScheduleNextLock.wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						//外部中断调度线程
						interrupt();
					}
				}
				Log.i(TAG, "[Scheduler run] wait schedulNext end");
				
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Restoring the interrupt status makes the while condition end the loop.
				interrupt();
				Log.i(TAG, "[Scheduler run] InterruptedException");
			} 
		}
		Log.i(TAG, "[Scheduler run] end");

	}
	private void prepareSchedul() throws InterruptedException {
		boolean result = mSchedulerControler.isAllowSchedul();
		Log.i(TAG, "[Scheduler run] isAllowSchedul = " + result);
		// trySchedule notifies only when isAllowSchedul is true, so both paths re-check the
		// controller before moving on.
		while(!result){
			Log.i(TAG, "[Scheduler run] begin wait update network|login state");
			synchronized (mStartUploadLock) {
				// Wakes on trySchedule() or after 20000 ms (20 s), then checks again, looping
				// while still not allowed.
				mStartUploadLock.wait(20000);
				result = mSchedulerControler.isAllowSchedul();
			}
			Log.i(TAG, "[Scheduler run] end wait update network|login state");
		}
		
		
	}
	public void scheduleNext(){
		Log.i(TAG, "[Scheduler scheduleNext] enter");
		synchronized (mScheduleNextLock) {
			mScheduleNextCalled = true;
			mScheduleNextLock.notifyAll();
		}
	}
	
	public void shutdown(){
		// Interrupting wakes a blocked take or wait; the thread then leaves its loop.
		interrupt();
	}
	
	/**
	 * Throws for null before start; a second call fails in Thread.start.
	 */
	public void startScheduler(SchedulerControler<T> callbck){
		Log.i(TAG, "[Scheduler startScheduler] enter");
		if(callbck == null) {
			throw new RuntimeException("");
		}
		mSchedulerControler = callbck;
		this.start();
	}
	/**
	 * The queue is unbounded, so add succeeds and duplicates are kept.
	 */
	public boolean addWorkArgs(WorkArgs<T> oneArgs){
		return mWorkBlockingQueue.add(oneArgs);
	}
	public boolean contains(WorkArgs<T> oneArgs){
		return mWorkBlockingQueue.contains(oneArgs);
	}
	/*********摘     要************
	 * 通知调度器尝试进行调度
	 */
	public void trySchedule(){
		Log.i(TAG, "[Scheduler trySchedule] enter tid = " + Thread.currentThread().getId());
		boolean result = mSchedulerControler.isAllowSchedul();
		Log.i(TAG, "[Scheduler trySchedule] isAllowSchedul = " + result);
		if(result){
			synchronized (mStartUploadLock) {
				mStartUploadLock.notifyAll();
			}
		}
	}
	/*******************
	 * 调度任务回调,提供了{@link #isAllowSchedul()}方法，来判断是否可以进行调度 
	 */
	public static abstract class SchedulerControler<T>{
		/***
		 * 任务调度回调接口
		 * @return result 返回值暂无作用
		 */
		public boolean onSchedulTask(WorkArgs<T> oneArgs){
			return false;
		};
		/*****摘要**********
		 * 提供了准备进行调度的信息
		 */
		public boolean isAllowSchedul(){
			return false;
		};
	}
	public static final class WorkArgs<T>{
		public CallBack mCallBack;
		public T mTarget;
		private WorkArgs(){};
		public static WorkArgs obtain(Object target,CallBack callback){
			WorkArgs oneArgs = new WorkArgs();
			oneArgs.mCallBack = callback;
			oneArgs.mTarget = target;
			return oneArgs;
		}
	}
	

}
