/*
 * Captures 8 kHz mono 16-bit microphone audio and hands it, paired with far-end audio pushed in by
 * callers, to an anti-howling processor. init() sets up a bounded mic buffer. startRecord()
 * launches a capture thread that opens the AudioRecord and a second processing thread, and
 * stopRecord() or unint() stops that thread and waits for it. Each 800-short read either goes into
 * the bounded buffer when processing is disabled, or is paired with the next queued far-end chunk
 * (or with silence and the last sequence number if none is queued) and passed to the processing
 * thread. That thread splits each pair into 160-short frames, feeds them to AntihowlingUtil and
 * stores the result in the shared flag field. init() must come before startRecord(), and the
 * capture thread releases the recorder and clears the queues when it exits.
 */
package com.ralrebex.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;

import com.ralrebex.utils.Tools;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;

import org.dratevan.tools.MyLog;

public class MicAudioSource {
	
	private static final String TAG = "AntihowlingTrace";
	
	private int minSize;
	private State mState = State.UNINITED;
	
	private boolean isInited = false;
	/**
	 * Used only to derive shortLen.
	 */
	private int time = 20;
	//20ms 对应多少个short的数据
	private int shortLen = time * 8;
	
	/**
	 * Shorts requested per AudioRecord read: 800 shorts is 100 ms at 8000 Hz, or five 160-short
	 * frames for ProcessThread.
	 */
	private int debugCount = 160 * 5;
	
	/**
	 * Capacity of the mic buffer in chunks: 800 / 640 truncates to 1, and 1 × 20 gives 20 chunks,
	 * which is 16000 shorts or 2 seconds of audio.
	 */
	private int micBufferSize = debugCount / (4 * 160) * 20;
	
	/**
	 * Last value returned by AntihowlingUtil.process, written by ProcessThread and reset to 0 on
	 * stop and unint.
	 */
	private int flag = 0;
	
	/**
	 * Divisor applied by gainMicData; a value of 1 leaves data unchanged.
	 */
	short gainmicData = 1;
	
	/**
	 * Bounded buffer of raw 800-short mic chunks, replaced on every init().
	 */
	private LinkedBlockingQueue<short[]> micBufferQueue;
	private AudioRecordThread mRecordThread;
	
	/**
	 * Protected, so instances are created within the package or by subclasses.
	 */
	protected MicAudioSource()
	{
		
	}
	
	/**
	 * Re-initialising first tears down the running session through unint(), so the previous
	 * capture thread is joined before the queue is replaced.
	 */
	public synchronized void init()
	{
		if(isInited)
		{
			unint();
		}
		
		log(TAG, "init()");
		
		mState = State.INITED;
		micBufferQueue = new LinkedBlockingQueue<short[]>(micBufferSize);
		// The minimum size is only logged here; prepareRecord() uses five times this value as the
		// recorder buffer.
		minSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		MyLog.e("devtrace", "-------AudioRecord.getMinBufferSize---" +minSize);
		isInited = true;
			
		initPcmFile();
	}
	
	private void initPcmFile() {

	}

	/**
	 * When not initialised, only the trace log runs; otherwise it stops recording and returns to
	 * UNINITED.
	 */
	public synchronized void unint()
	{
		log(TAG, "unint() isInited = " + isInited);
		if(isInited)
		{
			stopRecord();
			isInited = false;
			flag = 0;
			mState = State.UNINITED;
		}
		MyLog.e("hst0427", "MicAudioSource unint!");
	}
	
	/**
	 * Does nothing before init(). The thread's own start() ignores a second call while it is
	 * running, so calling this twice does not throw.
	 */
	public synchronized void startRecord()
	{
		log(TAG, "startRecord() ");
		
		if(!isInited)
		{
			return;
		}
		
		if(mRecordThread == null)
		{
			mRecordThread = new AudioRecordThread();
		}
		
		mRecordThread.start();
		
		mState = State.RECORDING;
	}

	/**
	 * Acts only in the RECORDING state. It asks the capture thread to finish and waits for it, so
	 * when this returns, restoreRecord() has released the recorder and cleared the queues.
	 */
	public synchronized void stopRecord()
	{
		log(TAG, "stopRecord() ");
		if(!isInited)
		{
			return;
		}
		
		if(mState == State.RECORDING)
		{
			mRecordThread.stopRecord();
			// The old thread exits on its own after the current read, then releases the recorder
			// in restoreRecord(). Waiting for it keeps the next session from overlapping it.
			try {
				mRecordThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// Dropping the reference makes the next startRecord() build a fresh thread, since a
			// finished Thread cannot be started again.
			mRecordThread = null;
			
			flag = 0;
			mState = State.STOPED;
		}
	}
	
	/**
	 * Non-blocking: returns null when the buffer is empty. Used both by outside readers and by the
	 * capture thread to drain buffered chunks.
	 */
	public short[] getRecordData()
	{
		log(TAG, "getRecordData() ");
		return micBufferQueue.poll();
	}
	
	/**
	 * offer() on a full bounded queue rejects the chunk without blocking, so callers that want the
	 * newest data must make room first, as the capture thread does. Before init() the chunk is
	 * ignored.
	 */
	public void offerRecordData(short[] data)
	{
		log(TAG, "offerRecordData() ");
		if(micBufferQueue != null)
		{	
			micBufferQueue.offer(data);
		}
	}
	
	/**
	 * Sequence number of the last pair taken by the processing thread, or 0 when no capture thread
	 * exists.
	 */
	public int getLastSequ()
	{
		if(mRecordThread != null)
		{
			return mRecordThread.getLastSequ();
		}
		
		return 0;
	}
	
	/**
	 * Far-end chunks are queued on the capture thread and consumed one per mic read; with no
	 * thread they are dropped. Each array must hold at least as many shorts as a mic chunk (800),
	 * since ProcessThread copies frames from it at the same offsets.
	 */
	public void offerNetData(short[] netData,int sequ)
	{
		log(TAG, "offerNetData mRecordThread==null? " + (mRecordThread == null));
		if(mRecordThread != null)
		{	
			mRecordThread.offerNetData(netData,sequ);
		}
	}
	
	/**
	 * 消息清空数据
	 */
	public synchronized void clearData()
	{
		// Clears the processing queue and the far-end queue; the mic buffer is left as it is.
		if(mRecordThread != null)
		{
			mRecordThread.clearData();
		}
	}
	
	/**
	 * UNINITED is both the initial state and the state after unint(); STOPED follows stopRecord().
	 */
	public enum State
	{
		INITED,
		
		UNINITED,
		
		RECORDING,
		
		STOPED;
	}
	
	public State getState()
	{
		log(TAG, "getState() " + mState);
		return mState;
	}
	
	/**
	 * True once 20 chunks are held.
	 */
	public boolean isMicBufferFull()
	{
		boolean isFull = micBufferQueue.remainingCapacity() == 0;
		log(TAG, "isMicBufferFull = " + isFull);
		return isFull;
	}
	
	public int getFlag()
	{
		return flag;
	}
	
	/**
	 * While disabled, the capture thread only stores mic chunks in the bounded buffer; once
	 * enabled again, those buffered chunks are sent to processing first.
	 */
	public void processEnable(boolean enable)
	{
		log(TAG, "processEnable " + enable);
		if(mRecordThread != null)
		{
			mRecordThread.processEnable(enable);
		}
	}
	
	/**
	 * Scales samples in place by integer division, which truncates toward zero: with gainmicData
	 * 2, 1001 becomes 500 and -1001 becomes -500.
	 */
	public void gainMicData(short[] data)
	{
		if(gainmicData == 1)
		{
			return;
		}
		
		for(int i = 0; i < data.length; i++)
		{
			data[i] = (short) (data[i] / gainmicData);
		}
	}
	
	
	
	/**
	 * A far-end chunk and its sequence number.
	 */
	final class NetData
	{
		short[] data;
		int sequ;
		
		public NetData(short[] data, int sequ) {
			super();
			this.data = data;
			this.sequ = sequ;
		}
		
		public short[] getData()
		{
			return data;
		}
		
		public int getsequ()
		{
			return sequ;
		}
		

		@Override
		public String toString() {
			return "netData.length = " + data.length + ",sequ = " + sequ;
		}
		
		
	}
	
	/**
	 * One unit of work for ProcessThread: a mic chunk, the far-end chunk to process against it,
	 * and whether that far-end part is substituted silence.
	 */
	final class AudioData
	{
		NetData netData;
		short[] micData;
		
		boolean isFillZero = false;

		public AudioData(NetData netData, short[] micData, boolean isFillZero) {
			super();
			this.netData = netData;
			this.micData = micData;
			this.isFillZero = isFillZero;
		}

		public short[] getMicData() {
			return micData;
		}

		public NetData getNetData() {
			return netData;
		}
		
		public boolean isFillZero()
		{
			return isFillZero;
		}

		@Override
		public String toString() {
			return "netData = " + netData.toString() + ", micData.length = " + micData.length +
					", isFillZero = " + isFillZero;
		}
		
	}
	
	/**
	 * Owns the AudioRecord and the ProcessThread for one session; both are created in run() and
	 * released when run() exits.
	 */
	final class AudioRecordThread extends Thread
	{
		private AudioRecord mAudioRecord;
		private ProcessThread mProcessRecord;
		private boolean isRunning = false;
		
		/**
		 * Shared 800 shorts of silence, used whenever no far-end chunk is available; ProcessThread
		 * only copies from it.
		 */
		private final short[] muteData = new short[debugCount];

		public AudioRecordThread()
		{
			setName("AudioRecordThread");
			Arrays.fill(muteData, (short)0);
		}
		
		public int getLastSequ() {
			if(mProcessRecord != null)
			{
				return mProcessRecord.getLastSequ();
			}
			
			return 0;
		}

		/**
		 * Read by the capture loop on each iteration, so a change takes effect at the next read.
		 */
		private boolean processEnable = true;

		public void processEnable(boolean isEnable) {
			log(TAG, "[AudioRecordThread]  processEnable " + isEnable);
			processEnable = isEnable;
			
		}
		
		/**
		 * Unbounded, so far-end chunks build up if they arrive faster than one per mic read.
		 */
		private LinkedBlockingDeque<NetData> mNetQueue = new LinkedBlockingDeque<NetData>();
		
		@Override
		public void run()
		{
			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
			log(TAG, "[AudioRecordThread]  run()  ");
			long start = System.currentTimeMillis();
			
			log("groupTimeTrace", "MicAudioSource run  time = " + Tools.getStrTime(start));
			
			try {
			prepareRecord();
			MyLog.e("hst0427", "MicAudioSource audioRecordThread run!");
			// If prepareRecord() could not construct the recorder, mAudioRecord is null and the
			// loop never runs; the finally block still cleans up.
			while (isRunning && mAudioRecord != null)
			{
				// A fresh array on each read, because the chunk is handed to another thread or
				// buffered and must not be overwritten.
				short[] audioData = new short[debugCount];
				int num = mAudioRecord.read(audioData, 0, debugCount);
				if(num != shortLen)
				{
					log(TAG, "[AudioRecordThread] num = " + num);
				}
				
				log(TAG, "[AudioRecordThread] processEnable =  " + processEnable + ",num = " + num);
				
				long writeMicFileStart = System.currentTimeMillis();
				long writeMicFileEnd = System.currentTimeMillis();
				log(TAG, "[AudioRecordThread] writeMicFile delay = " + (writeMicFileEnd - writeMicFileStart));
				
				if(!processEnable) 
				{
					/**
					 * 直接存储数据
					 */
					if(isMicBufferFull())
					{
						// Discards the oldest chunk so the offer below is not rejected, keeping
						// the newest 20 chunks.
						getRecordData();
					}
					offerRecordData(audioData);
					continue;
				}
				
				/**
				 * 获取mic数组数据的所有数据，从getRecordData中获取
				 */
				long clearMicBufferStart = System.currentTimeMillis();
				// Drains chunks buffered while processing was disabled. Each copy is sent with
				// silence and the last sequence number, so these chunks are processed in capture
				// order before the current chunk.
				short[] micTempData = getRecordData();
				int processTimes = 0;
				
				while (micTempData != null) {
					log(TAG, "[AudioRecordThread] while process record buffer ,processTimes = " + processTimes);
					short[] m = new short[micTempData.length];
					System.arraycopy(micTempData, 0, m, 0, micTempData.length);
					NetData netData = new NetData(muteData, getLastSequ());
					AudioData audioData2 = new AudioData(netData, m, true);
					mProcessRecord.offer(audioData2);
					
					micTempData = getRecordData();
					processTimes++;
				}
				long clearMicBufferEnd = System.currentTimeMillis();
				log(TAG, "[AudioRecordThread] clearMicBuffer delay time " + (clearMicBufferEnd - clearMicBufferStart));
				
				log(TAG, "[AudioRecordThread] mNetQueue.size() = " + mNetQueue.size());
				boolean isFillZero = false;
				// Exactly one far-end chunk is consumed per mic read; when none is queued, silence
				// is used with the last sequence number and isFillZero marks it.
				NetData netData = mNetQueue.poll();
				if(netData == null)
				{
					netData = new NetData(muteData, getLastSequ());
					isFillZero = true;
				}
				
				/**
				 * mic 和 收到的网络数据
				 */
				AudioData audioData2 = new AudioData(netData,audioData, isFillZero);
				mProcessRecord.offer(audioData2);
			}
			
			} finally {
				MyLog.e("hst0427", "MicAudioSource audioRecordThread EXIT!");
				// Runs on every exit from the loop, including a RuntimeException.
				restoreRecord();
			}
		}
		
		/**
		 * Stops ProcessThread by clearing its flag and interrupting it, which unblocks its take(),
		 * then stops and releases the recorder. clearData() must run before mProcessRecord is set
		 * to null, since it clears the processing queue through that reference.
		 */
		private void restoreRecord()
		{
			log(TAG, "[AudioRecordThread] restoreRecord()");
			if(mProcessRecord != null)
			{
				mProcessRecord.stopProcess();
				mProcessRecord.interrupt();
			}
			
			if(mAudioRecord != null)
			{
				// stop() is called only on an initialised recorder; release() runs in every case.
				if(mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED)
				{
					mAudioRecord.stop();
				}
				mAudioRecord.release();
				mAudioRecord = null;
			}
			
			clearData();
			
			mProcessRecord = null;
			
			micBufferQueue.clear();
		}
		
		/**
		 * The processing thread is started before recording begins, so the first offer from the
		 * loop has a live consumer. If the constructor throws IllegalArgumentException, the method
		 * returns with mAudioRecord null and no ProcessThread.
		 */
		private void prepareRecord()
		{
			log(TAG, "[AudioRecordThread] prepareRecord()  minSize = " + minSize);
			long start = System.currentTimeMillis();
			micBufferQueue.clear();
			long clearBufferEnd = System.currentTimeMillis();
			log(TAG, "clear bufferQueue delay = " + (clearBufferEnd - start));
			if(mAudioRecord != null)
			{
				long stopStart = System.currentTimeMillis();
				mAudioRecord.stop();
				long stopEnd = System.currentTimeMillis();
				log(TAG, "stopRecord  delay = " + (stopEnd - stopStart));
				
				mAudioRecord.release();
				long releaseEnd= System.currentTimeMillis();
				log(TAG, "releseRecord  delay = " + (releaseEnd - stopEnd));
				
				mAudioRecord = null;
			}
			
			try{
				mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT, minSize * 5);
			}catch (IllegalArgumentException ex){
				ex.printStackTrace();
				MyLog.e("devtrace","--MicAudioSource--new AudioRecord()异常" + ex.toString()+"--当前AudioRecord状态--");
				return;
			}
			
			mProcessRecord = new ProcessThread();
			long processStart = System.currentTimeMillis();
			mProcessRecord.startProcess();
			long prepareRecordStart = System.currentTimeMillis();
			log(TAG, "startProcessRecord delay = " + (prepareRecordStart- processStart));
			
			long startAudioRecord = System.currentTimeMillis();
			mAudioRecord.startRecording();
			long endAudioRecord = System.currentTimeMillis();
			log(TAG, "startAudioRecord delay = " + (endAudioRecord - startAudioRecord));
			long end = System.currentTimeMillis();
			log(TAG, "prepare record delay = " + (end - start));
		}
		
		
		/**
		 * Only clears the loop flag; the loop ends after the current read returns.
		 */
		public void stopRecord()
		{
			log(TAG, "[AudioRecordThread] stopRecord() ");
			isRunning = false;
		}
		
		/**
		 * Guards against a second Thread.start() while running, which would throw
		 * IllegalThreadStateException.
		 */
		@Override
		public void start()
		{
			log(TAG, "[AudioRecordThread] start() ");
			if(!isRunning)
			{
				isRunning = true;
				super.start();
			}
		}
		
		public void offerNetData(short[] data,int sequ)
		{
			log(TAG, "[AudioRecordThread] offerNetData mNetQueue==null? " + (mNetQueue==null) + ",sequ = " + sequ);
			if(mNetQueue != null)
			{
				NetData d = new NetData(data,sequ);
				mNetQueue.offer(d);
			}
		}
		
		public void clearData()
		{
			log(TAG, "[AudioRecordThread] clearData() ");
			if(mProcessRecord != null)
			{
				mProcessRecord.clearData();
			}
			
			if(mNetQueue != null)
			{
				mNetQueue.clear();
			}
		}
	}
	
	/**
	 * Consumes AudioData units in order from an unbounded queue and runs each one through
	 * AntihowlingUtil, frame by frame.
	 */
	final class ProcessThread extends Thread
	{
		private LinkedBlockingDeque<AudioData> mDataQueue = new LinkedBlockingDeque<AudioData>();
		private boolean isRunning = false;
		/**
		 * Sequence number of the last unit taken; used to tag silence and drained mic chunks.
		 */
		private int lastSequ = 0;
		
		public ProcessThread()
		{
			setName("ProcessThread");
		}

		public int getLastSequ() {
			return lastSequ;
		}

		/**
		 * The flag is set before start() so that run() does not see false and exit at once.
		 */
		public void startProcess()
		{
			log(TAG, "[ProcessThread] startProcess() ");
			isRunning = true;
			start();
		}

		public void stopProcess()
		{
			log(TAG, "[ProcessThread] stopProcess() ");
			isRunning = false;
		}

		public void offer(AudioData data) {
			log(TAG, "[ProcessThread] offer() data " + data);
			if(mDataQueue != null)
			{
				mDataQueue.offer(data);
			}
		}
		
		public void clearData()
		{
			log(TAG, "[ProcessThread] clearData() ");
			if(mDataQueue != null)
			{
				mDataQueue.clear();
			}
		}

		/**
		 * Blocks on take() until a unit arrives. An interrupt from restoreRecord() leaves
		 * audioData null and returns, after which run() checks isRunning again.
		 */
		private void process() {
			AudioData audioData = null;
			log(TAG, "[ProcessThread] process() ");
			long start = System.currentTimeMillis();
			
			if(!isInited)
			{
				return;
			}
			
			try {
				audioData = mDataQueue.take();
			} catch (InterruptedException e) {
				log(TAG, "[ProcessThread] ProcessThread process() getRecordData() exception ");
				e.printStackTrace();
			}
			
			if(audioData == null)
			{
				log(TAG, "[ProcessThread] ProcessThread audioData == null ");
				return;
			}
			
			long readAudioDataTime = System.currentTimeMillis();
			log(TAG, "[ProcessThread] readAudioDataTime delay = " + (readAudioDataTime - start));
			
			log(TAG, "[ProcessThread] process() data = " + audioData);
			
			short[] audioData2 = audioData.getMicData();
			NetData netData = audioData.getNetData();
			short[] netDataData = netData.getData();
			// The processor receives 1 when the far-end part is silence used in place of missing
			// data.
			int netZero = audioData.isFillZero() ? 1 : 0;
			int sequ = netData.getsequ();
			lastSequ= sequ;
			
			// 按160个short一帧分段处理
			for(int i = 0; i < audioData2.length / 160; i ++)
			{
				// With 800-short chunks this runs 5 times, copying frames at offsets 0, 160, 320,
				// 480 and 640 from both arrays; a trailing partial frame would be skipped.
				long processStart = System.currentTimeMillis();
				short[] screenData = new short[160];
				short[] micData = new short[160];
				System.arraycopy(audioData2, i * 160, micData, 0, 160);
				System.arraycopy(netDataData, i * 160, screenData, 0, 160);
				
				long processEnd = System.currentTimeMillis();
				log(TAG, "[ProcessThread] copy delay = " + (processEnd - processStart));
				
				if(!isInited)
				{
					continue;
				}
			
				// The delay is fetched per frame, so a change during a chunk affects the remaining
				// frames.
				int delayTime = AntihowlingUtil.getInstance().getDelayTime();
				log(TAG, "[ProcessThread] process() delayTime =" + delayTime + ",netZero = " + netZero + ",sequ = " + sequ);
				
				long processDataStart = System.currentTimeMillis();
				// flag is overwritten for each frame, so after a chunk it holds the fifth frame's
				// result, which getFlag() reads from other threads.
				flag = AntihowlingUtil.getInstance().process(screenData, micData,  10, delayTime,netZero,sequ);
				long end3 = System.currentTimeMillis();
				log(TAG, "[ProcessThread] signal process delay = " + (end3 - processDataStart));
			}
			
			log(TAG, "[ProcessThread] process() reductionMedia result  = " + flag);
		}
		
		@Override
		public void run()
		{
			while(isRunning)
			{
				process();
			}

			log(TAG, "[ProcessThread] ProcessThread exit.");
		}
	}


	/**
	 * Discards its arguments, so every log() call in this class produces no output.
	 */
	private void log(String tag,String msg)
	{
	}
}
