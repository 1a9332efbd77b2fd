package com.belritia.arrow.core.netload;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件加载队列管理
 */
public class LoadProcessBase {
	//等待队列
	private List<NetLoadJobBase> waiting=new ArrayList<NetLoadJobBase>();
	//加载中队列
	private List<NetLoadJobBase> doing=new ArrayList<NetLoadJobBase>();
	
	/**
	 * Each instance starts an endless thread that runs checkTimeout once a second. Its exceptions
	 * are swallowed so the loop keeps going.
	 */
	public LoadProcessBase(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				while (true) {
					try {
						checkTimeout();
					} catch (Exception e) {
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/** 当下载完成后调用 */
	public synchronized void onFinishJob(NetLoadJobBase job) {
		// 把当前的任务完成任务删除
		Log.v("arrowim", "finish download job, download queue size:"
				+ doing.size());
		doing.remove(job);
		// 如果下载队列过多，则不添加新的任务
		if (doing.size() > 100) {
			return;
		}
		// 看看队列中还有没有待添加的任务, 待添加队列的第一个任务，开始启动。
		if (waiting.size() > 0) {
			NetLoadJobBase nextJob = waiting.get(0);
			waiting.remove(0);
			doing.add(nextJob);
			nextJob.start();
		}
	}

	/** 添加待下载任务 */
	public synchronized void add(NetLoadJobBase job) {
		Log.v("arrowim", "add download job, download queue size:"
				+ doing.size());
		// At most 100 jobs run at once. Later jobs wait and start in arrival order as slots free
		// up.
		if (doing.size() >= 100) {
			waiting.add(job);
		} else {
			doing.add(job);
			job.start();
		}
	}
	
	public synchronized void checkTimeout(){
		// Matches are collected first and removed afterwards, since removing while iterating doing
		// would throw.
		List<NetLoadJobBase> list=new ArrayList<NetLoadJobBase>();
		for(NetLoadJobBase job:doing){
			if(job.isTimeout(3000L)){
				list.add(job);
			}
		}
		// A timed-out job leaves the running list as a finished one does. It is not restarted; a
		// waiting job is promoted into its slot.
		for(NetLoadJobBase job:list){
			onFinishJob(job);
		}
	}
	
}
