/*
 * Receives raw video frames from a media source, copies each into a byte array, runs it through
 * VideoUtils.changeUV at the configured size, and pushes it with a timestamp onto the shared
 * EncoderBufferQueue. Width, height and format are only reported back through the getters.
 */
package com.peltanex.datang;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.SystemClock;

import com.raltebex.multistream.sdk.IMediaSource;
import com.raltebex.multistream.sdk.IMediaSourceVideoListener;
import com.ralrebex.video.EncoderBufferQueue;
import com.ralrebex.video.VideoUtils;
import com.ralrebex.video.YUVData;

import java.nio.ByteBuffer;

public class MediaSourceVideoListenerFrameData implements IMediaSourceVideoListener{
    public static final String TAG = MediaSourceVideoListenerFrameData.class.getSimpleName();
	private int m_inputVideoFrameFormat = 0;
	private int m_input_width = 0;
	private int m_input_height = 0;
	EncoderBufferQueue mQueue = null;

	public MediaSourceVideoListenerFrameData(int input_width,int input_height,int inputVideoFrameFormat,EncoderBufferQueue queue) {
		m_input_width = input_width;
		m_input_height = input_height;
		m_inputVideoFrameFormat = inputVideoFrameFormat;
		mQueue = queue;
	}

	@Override
	public void onMediaSourceEncoderFormatReady(IMediaSource mediaSourceEncoder, MediaFormat mediaFormat) {
		
	}
	
	/**
	 * Kept between calls for direct buffers and reallocated only when the remaining byte count
	 * changes.
	 */
	byte[] data= null;
	/**
	 * lastTimeStamp stays -1 until the first frame, then holds that frame's elapsed-realtime
	 * millis and never moves, so each timestamp is measured from the first frame.
	 */
	long timestamp,lastTimeStamp = -1;

	@Override
	public void onMediaBuffer(IMediaSource mediaSource, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
		if(byteBuf.isDirect()){
			if(data == null){
				// Sized to the bytes between position and limit, so get(data) reads exactly the
				// frame and moves the position to the limit.
				data = new byte[byteBuf.limit()-byteBuf.position()];
			}else{
				if(data.length !=(byteBuf.limit()-byteBuf.position())){
					data = new byte[byteBuf.limit()-byteBuf.position()];
				}
			}
			byteBuf.get(data);
        }else{
        	// A heap buffer hands over its backing array itself, without a copy.
        	data = byteBuf.array();
        }
        VideoUtils.changeUV(m_input_width,m_input_height,data);
		if (mQueue != null) {
			try {
				if(lastTimeStamp==-1) {
					lastTimeStamp = SystemClock.elapsedRealtime();
					timestamp = 000;
				}else {
					long currentTimestamp = SystemClock.elapsedRealtime();
					// Milliseconds times 1000: a frame at 5040 ms after a first frame at 5000 ms
					// gets 40000.
					timestamp = (currentTimestamp-lastTimeStamp)*1000;
				}
				mQueue.push(new YUVData(data, timestamp));				
			} catch (InterruptedException e) {
				// An interrupted push drops only this frame.
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getInputFormat() {
		return m_inputVideoFrameFormat;
	}

	@Override
	public int getInputWidth() {
		return m_input_width;
	}

	@Override
	public int getInputHeight() {
		return m_input_height;
	}
	
	@Override
	public void destroy(){
	}

}
