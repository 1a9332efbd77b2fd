/*
 * Runs repeated one-second noise recordings on its own thread, through one shared instance. Each
 * pass of run sets paused and starts a recording whose timer task fires after 1000 ms. It then
 * waits on this object's monitor until resumeThread clears paused, so cycles follow one another
 * while detection is on. Because paused and stopped both start false, a cycle begins as soon as
 * the thread is started. closeThread ends the loop and drops the singleton, and stopAndGetData
 * returns one cycle's WAV bytes and deletes its files.
 */
package com.welbeno.audiotools;

import android.content.Context;
import android.os.Handler;

import com.welbeno.sq.NoiseDetector;
import com.welbeno.utils.RecordFileUtils;

import java.util.Timer;

/**
 * 此类封装录音检测
 * 使用单例模式，可在任何有权限的地方调用该线程
 */
public class NoiseDetectionUtil extends Thread {
    private String fileName = RecordFileUtils.noiseFileName;

    private boolean closed = false;
    private boolean paused = false;
    boolean stopped = false;

    NoiseDetector detector = new NoiseDetector();
    /**
     * Both static: a getInstance after closeThread builds a new instance and replaces the shared
     * recorder.
     */
    private static NoiseDetectionUtil instance;
    private static AudioRecorder recorder;
    private RecordFileUtils fileUtils = null;

    NoiseDetectionUtil.UpdateListener updateListener;

    byte[] audioBuffer;

    int sampleCount;

    /**
     * Bound to the looper of the thread that first calls getInstance; that thread needs a looper
     * or the Handler constructor throws.
     */
    Handler handler = new Handler(new NoiseHandlerCallback(this));

    private NoiseDetectionUtil(Context context) {
        // context 上下文用来存储录音文件
        recorder = new AudioRecorder(context);
        fileUtils = new RecordFileUtils(context);
    }

    /**
     * 开始录音，1秒后由定时任务停止并处理
     */
    private void startRecordingCycle() {
        recorder.startRecording(fileName);
        Timer timer = new Timer();
        // A new Timer for each cycle; the task receives both this instance and that timer.
        timer.schedule(new RecordCycleTask(this, timer), 1000);
    }

    private void setClosed(boolean closed) {
        this.closed = closed;
    }

    private synchronized void setPaused() {
        this.paused = true;
    }

    final synchronized void resumeThread() {
        this.paused = false;
        this.notify();
    }

    /**
     * Waits once: after any wakeup, run re-tests closed, paused and stopped on its next pass. An
     * interruption is caught here, which clears the interrupt status, so the closed flag is what
     * ends the loop.
     */
    private void waitForResume() {
        try {
            synchronized (this) {
                if (paused || stopped) {
                    this.wait();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null unless a recording is active. Otherwise it stops the recording and converts the
     * PCM file without compression, then deletes both files so the next cycle starts with none.
     */
    final byte[] stopAndGetData() {
        byte[] data = null;
        if (recorder.isRecording()) {
            recorder.stop();
            data = recorder.getRecordData(fileName, false);
            RecordFileUtils.deleteSingleFile(fileUtils.getPcmFileAbsolutePath(fileName));
            RecordFileUtils.deleteSingleFile(fileUtils.getFinalWavFileAbsolutePath(fileName));
        }
        return data;
    }

    /**
     * 获取单例，首次调用时创建
     */
    public static synchronized NoiseDetectionUtil getInstance(Context context) {
        if (instance == null) {
            instance = new NoiseDetectionUtil(context);
        }
        return instance;
    }

    /**
     * 关闭线程并释放单例
     */
    public synchronized void closeThread() {
        try {
            if (recorder != null && recorder.isRecording()) {
                recorder.stop();
            }
            // Wakes a waiting run loop; with closed set and the interrupt, the loop exits at its
            // next check.
            this.notify();
            this.setClosed(true);
            this.interrupt();
            // Lets getInstance create a new thread object, since a Thread cannot be started twice.
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isClose() {
        return closed;
    }

    public boolean isStop() {
        return stopped;
    }

    public synchronized void onThreadNotify() {
        this.notify();
    }

    //噪音检测线程主循环
    @Override
    public void run() {
        while (!closed && !this.isInterrupted()) {
            if (paused || stopped) {
                waitForResume();
            } else {
                // Paused before recording so the next pass waits until resumeThread marks this
                // cycle finished.
                setPaused();
                // 循环启动
                startRecordingCycle();
            }
        }
    }

    public void setUpdateListener(NoiseDetectionUtil.UpdateListener listener) {
        this.updateListener = listener;
    }

    /**
     * 开启测量噪音
     * 实现循环测量
     */
    public synchronized void startDetection() {
        stopped = false;
        // The monitor is already held, so the synchronized resumeThread re-enters it, clears
        // paused and wakes the loop.
        this.resumeThread();
    }

    /**
     * 噪音检测结果的监听器
     */
    public interface UpdateListener {
        public void onUpdate(boolean overThreshold);
    }

    /**
     * 停止检测噪音
     */
    public synchronized void stopDetection() {
        // run only sees this at its next check; an active recording is stopped here and its data
        // is not read.
        stopped = true;
        // 停止录音
        if (recorder != null && recorder.isRecording())
            recorder.stop();
    }

}
