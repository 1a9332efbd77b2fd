/*
 * Reads the audio and video samples of a media file through MediaExtractor and passes them one at
 * a time to a MediaSink, on a single background thread that the constructor starts. The
 * constructor selects the tracks and reports their formats before that thread starts. The loop
 * then reads each sample, paces it by TimeBase in SYNC mode, and dispatches it by track index. The
 * extractor, the paused flag and timeBase are shared with callers and guarded by lock, with
 * condition waking a paused loop; the volatile inputEos ends the loop. release must come last.
 */
package com.ralleza.devicemanager;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * MP4文件解封装，可选同/异步模式
 *
 */
public class Mp4Demuxer {

    /**
     * 解封装工作模式
     */
    public enum DemuxerMode {
        /**
         * 同步模式，严格按照音视频时间戳分发数据
         */
        SYNC,
        /**
         * 异步模式，音视频同时分发数据
         */
        ASYNC
    }

    /**
     * 用于界定Mp4解封装输出的数据类型
     */
    public interface MediaSink {
        void adaptAudioFormat(MediaFormat mediaFormat);

        void adaptVideoFormat(MediaFormat mediaFormat);

        void processAudioData(ByteBuffer audioBuffer, MediaCodec.BufferInfo bufferInfo);

        void processVideoData(ByteBuffer videoBuffer, MediaCodec.BufferInfo bufferInfo);

        void close();
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final MediaExtractor extractor;
    private final MediaSink mediaSink;
    private final DemuxerMode mode;
    private final Lock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();
    private TimeBase timeBase;
    private int videoTrack = -1;
    private int audioTrack = -1;
    private volatile boolean inputEos = false;
    private boolean paused = false;

    /**
     * 实例化接口
     *
     * @param fileDescriptor 输入的文件句柄
     * @param mediaSink      解封装后媒体数据接口
     * @param mode           同步/异步模式
     * @throws IOException   设置数据源失败时抛出
     */

    public Mp4Demuxer(FileDescriptor fileDescriptor, MediaSink mediaSink, DemuxerMode mode) throws IOException {
        extractor = new MediaExtractor();
        this.mediaSink = mediaSink;
        this.mode = mode;

        extractor.setDataSource(fileDescriptor);
        int trackCount = extractor.getTrackCount();
        // Only audio/ and video/ tracks are selected. With several video tracks, each is selected
        // but only the last index is kept, so samples of the earlier ones are read and then
        // dropped by the dispatch; audio works the same way.
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mimeType = format.getString(MediaFormat.KEY_MIME);
            if (mimeType.startsWith("video/")) {
                extractor.selectTrack(i);
                mediaSink.adaptVideoFormat(format);
                videoTrack = i;
            } else if (mimeType.startsWith("audio/")) {
                extractor.selectTrack(i);
                mediaSink.adaptAudioFormat(format);
                audioTrack = i;
            }
        }
        // The loop starts last, so it sees every selected track.
        executor.execute(this::recycleDemuxer);
    }

    /**
     * 停止解封装任务
     */
    public void stopDemuxer() {
        // A paused loop is then woken so it can reach the inputEos check instead of waiting
        // forever.
        inputEos = true;
        resumeDemuxer();
    }

    /**
     * 暂停解封装任务
     */
    public void pauseDemuxer() {
        lock.lock();
        try {
            // The loop sees the flag on its next iteration; a sample already past that check is
            // still delivered.
            if (!paused) {
                paused = true;
                if (timeBase != null)
                    timeBase.pause();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 继续解封装任务
     */
    public void resumeDemuxer() {
        if (paused) {
            lock.lock();
            try {
                paused = false;
                if (timeBase != null)
                    timeBase.resume();
                // Wakes the single demux thread waiting in recycleDemuxer.
                condition.signal();
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * 跳转Mp4解封装的媒体数据进度
     *
     * @param time 目标时间（微秒）
     */
    public void seekTo(long time) {
        lock.lock();
        try {
            // Holding the lock keeps the seek from splitting a read-and-advance step.
            // SEEK_TO_PREVIOUS_SYNC may land before the target, so the clock is reset to the
            // sample time actually reached. Seeking to 5,000,000 µs with a sync sample at
            // 4,800,000 µs makes 4.8 s the current playback time.
            extractor.seekTo(time, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            if (timeBase != null)
                timeBase.reset(extractor.getSampleTime());
        } finally {
            lock.unlock();
        }
    }

    /**
     * 释放实例，所有执行数据将被舍弃
     */
    public void release() {
        // Once release() gets the lock, the loop's locked inputEos check stops it before it
        // touches the extractor again; shutdown() itself does not wait for the loop.
        stopDemuxer();
        executor.shutdown();
        lock.lock();
        try {
            extractor.release();
        } finally {
            lock.unlock();
        }
        mediaSink.close();
    }

    private void recycleDemuxer() {
        // One 1 MiB buffer is reused for every sample and cleared after each callback, so a sink
        // must consume or copy the data before returning.
        ByteBuffer buffer = ByteBuffer.allocateDirect(1024 * 1024);
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        lock.lock();
        try {
            // Created under the lock, and paused at once if pauseDemuxer ran first, so the clock
            // does not run during an early pause.
            timeBase = new TimeBase();
            if (paused)
                timeBase.pause();
        } finally {
            lock.unlock();
        }
        while (!inputEos) {
            lock.lock();
            try {
                if (paused) {
                    // continue rechecks inputEos and paused after every wake-up.
                    condition.await();
                    continue;
                }
            } catch (InterruptedException e) {
                // An interrupt while paused ends the loop with an exception on the executor
                // thread.
                throw new RuntimeException(e);
            } finally {
                lock.unlock();
            }
            long presentationTime;
            int curTrack;
            int sampleSize;
            lock.lock();
            try {
                // Checked again under the lock, because stop or release may have happened since
                // the pause check.
                if (inputEos) {
                    break;
                }
                presentationTime = extractor.getSampleTime();
                curTrack = extractor.getSampleTrackIndex();
                sampleSize = extractor.readSampleData(buffer, 0);
                bufferInfo.set(0, sampleSize, presentationTime, extractor.getSampleFlags());
                extractor.advance();
            } finally {
                lock.unlock();
            }
            // readSampleData gives a negative size once no samples remain, which ends the loop;
            // the sink gets no separate end call.
            if (sampleSize < 0) {
                break;
            }
            if (mode == DemuxerMode.SYNC) {
                long offset = timeBase.getOffset(presentationTime);
                // offset is in microseconds. A sample at 1,500,000 µs with 1,000,000 µs elapsed
                // gives 500,000, so the thread sleeps 500 ms; samples up to 200 ms early, and late
                // samples, go out at once.
                if (offset > 200 * 1000) {
                    try {
                        Thread.sleep(offset / 1000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            if (curTrack == videoTrack) {
                mediaSink.processVideoData(buffer, bufferInfo);
            } else if (curTrack == audioTrack) {
                mediaSink.processAudioData(buffer, bufferInfo);
            }
            buffer.clear();
        }
    }

    /**
     * Playback clock kept in nanoseconds while callers pass microseconds; it counts time since
     * creation, minus the spans spent paused.
     */
    private static class TimeBase {
        private long startTime;
        private long pausedTime;
        private boolean isPaused;

        public TimeBase() {
            this.startTime = System.nanoTime();
        }

        public void pause() {
            if (!isPaused) {
                pausedTime = System.nanoTime();
                isPaused = true;
            }
        }

        public void resume() {
            if (isPaused) {
                // Shifting startTime by the paused span drops it from elapsed time. Started at 0,
                // paused at 2 s and resumed at 5 s gives startTime 3 s, so at 6 s the elapsed time
                // is 3 s.
                startTime += System.nanoTime() - pausedTime;
                isPaused = false;
            }
        }

        public void reset(long presentationTimeUs) {
            // Sets startTime so that elapsed time equals presentationTimeUs now, or at the pause
            // moment if paused, which keeps the clock frozen at that value.
            startTime = (isPaused ? pausedTime : System.nanoTime()) - presentationTimeUs * 1000;
        }

        public long getOffset(long presentationTimeUs) {
            long curTime = isPaused ? pausedTime : System.nanoTime();
            long elapsedTimeUs = (curTime - startTime) / 1000;
            // A positive result means the sample is ahead of the clock; a negative one means it is
            // late.
            return presentationTimeUs - elapsedTimeUs;
        }
    }

}
