/*
 * Captures mono 16-bit PCM from the microphone on a dedicated AudioThread and hands each filled
 * buffer, stamped with a time from getPTSUs, to publishToListeners. startOnMediaSourceThread
 * launches the thread and stopOnMediaSourceThread blocks until the thread reports exit; both reply
 * through the exchanger, 0 when done and -1 on failure. The inherited isMediaSourceStarted and
 * isRequestStop flags drive the capture loop, while audioThreadLocker guards audioThreadExited,
 * the handshake between the capture thread and the stopping thread.
 */
package com.raltebex.multistream.sdk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaRecorder;
import android.os.Looper;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.Exchanger;

public class MediaSourceAudioGeneric extends MediaSource implements IMediaSourceAudio {
    public String TAG = MediaSourceAudioGeneric.class.getSimpleName();
    private static final boolean DEBUG = false;

    private int m_sampleRate = 0;

    /**
     * Monitor for audioThreadExited: the capture thread sets the flag and calls notifyAll under
     * it, and stopOnMediaSourceThread waits on it.
     */
    private Object audioThreadLocker = new Object();
    private AudioThread audioThread = null;
    /**
     * Set on each exit path of AudioThread.run, including a failed AudioRecord construction, so a
     * waiting stop is released even when capture never began; nothing shown resets it.
     */
    private boolean audioThreadExited = false;


    public MediaSourceAudioGeneric(int sampleRate) {
        super();
        super.TAG = TAG;
        this.m_sampleRate = sampleRate;
    }

    /** 开始运行 */
    @Override
    protected void startOnMediaSourceThread(Exchanger<Integer> exchanger) {
        // Nothing in this class clears the field once an AudioThread exists, so any later start
        // replies -1 without capturing.
        if(this.audioThread != null)
        {
            exchange(exchanger, -1);
            Log.d(TAG, "startOnMediaSourceThread exit");
            return;
        }

        this.audioThread = new AudioThread();
        this.audioThread.start();

        exchange(exchanger, 0);
    }

    /** 结束并销毁线程 */
    @Override
    protected void stopOnMediaSourceThread(Exchanger<Integer> exchanger) {
        synchronized (audioThreadLocker) {
            try {
                // Waits only while a stop has been requested on a started source and the capture
                // thread is still running; if either flag is false it replies at once.
                while (isMediaSourceStarted == true && isRequestStop == true && !audioThreadExited) {
                    audioThreadLocker.wait();
                }
                exchange(exchanger, 0);
            } catch (InterruptedException e) {
                e.printStackTrace();
                exchange(exchanger, -1);
            }
        }

        // Quits the looper of the calling media source thread after the reply is sent, so this
        // must run on a thread that has a Looper.
        Looper.myLooper().quit();
    }

    @Override
    public void destroy() {
    }

    @Override
    public int getOutputFormat() {
        return 1;
    }

    //采集AUDIO数据
    private class AudioThread extends Thread {
        @Override
        public void run() {
            try {
                int min_buffer_size = AudioRecord.getMinBufferSize(
                        m_sampleRate,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);

                // Rounds the minimum size up to a multiple of 4, e.g. 3530 becomes (882 + 1) * 4 =
                // 3532, while 3528 stays as is.
                int buffer_size = 0;
                if (min_buffer_size % 4 != 0) {
                    buffer_size = (min_buffer_size / 4 + 1) * 4;
                }else {
                    buffer_size = min_buffer_size;
                }
                AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        m_sampleRate,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        buffer_size);

                MediaCodec.BufferInfo audioBufInfo = new MediaCodec.BufferInfo();
                try {
                    if (isMediaSourceStarted == true) {
                        final ByteBuffer buf = ByteBuffer.allocateDirect(buffer_size);
                        audioRecord.startRecording();
                        try {
                            while (isMediaSourceStarted == true && isRequestStop == false) {
                                // read audio data from internal mic
                                buf.clear();
                                // Zero or negative results are skipped and the loop reads again
                                // while the flags still allow it.
                                int readBytes = audioRecord.read(buf, buffer_size);
                                if (readBytes > 0) {
                                    // publish audio data to listeners
                                    audioBufInfo.set(0, readBytes,
                                            getPTSUs(), 0);
                                    // Frames the published data as bytes 0 to readBytes so
                                    // listeners see only what was read.
                                    buf.position(audioBufInfo.offset);
                                    buf.limit(audioBufInfo.offset + audioBufInfo.size);

                                    publishToListeners(buf, audioBufInfo);
                                    if(readBytes != buffer_size)
                                    {
                                        Log.w(TAG, "audioRecord.read readBytes != buf_sz");
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            Log.e(TAG, "AudioThread#run", ex);
                            ex.printStackTrace();
                        } finally {
                            // Stops recording and signals exit even if the loop threw; the outer
                            // finally then releases the AudioRecord and sets the same flag again.
                            audioRecord.stop();
                            buf.clear();
                            System.gc();

                            synchronized (audioThreadLocker) {
                                audioThreadExited = true;
                                audioThreadLocker.notifyAll();
                            }
                        }
                    } else {
                        Log.e(TAG, "!isMediaSourceStarted");
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "AudioThread#run", ex);
                    ex.printStackTrace();
                } finally {
                    audioRecord.release();

                    synchronized (audioThreadLocker) {
                        audioThreadExited = true;
                        audioThreadLocker.notifyAll();
                    }
                }
            } catch (Exception ex2) {
                Log.e(TAG, "AudioThread#run", ex2);
                ex2.printStackTrace();

                synchronized (audioThreadLocker) {
                    audioThreadExited = true;
                    audioThreadLocker.notifyAll();
                }
            }
        }
    }
}
