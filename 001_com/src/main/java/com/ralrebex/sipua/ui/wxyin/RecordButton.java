package com.ralrebex.sipua.ui.wxyin;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ralrebex.message.MessageTools;
import com.ralrebex.sipua.R;

import java.io.File;

/**
 * Hold-to-talk button of the chat: a long press records an AMR voice message into the audio
 * folder, releasing sends it (to the listener, with its length in seconds); sliding off the
 * button cancels, and a message under a second is dropped.
 */
public class RecordButton extends Button {
	private static final String TAG = "RecordButton";
	private static final float MIN_SECONDS = 1f;

	public interface AudioFinishRecordListener {
		void onFinishRecord(float time, String voice);
	}

	private AudioFinishRecordListener mListener;
	private MediaRecorder mRecorder;
	private File mFile;
	private long mStartTime;
	private boolean mCancel;

	public RecordButton(Context context) {
		this(context, null);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText(R.string.str_btn_normal);
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				startRecording();
				return true;
			}
		});
	}

	public void setmAudioFinishRecordListener(AudioFinishRecordListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (mRecorder != null) {
				mCancel = event.getX() < 0 || event.getX() > getWidth() || event.getY() < 0 || event.getY() > getHeight();
				setText(mCancel ? R.string.str_btn_cancel : R.string.str_btn_recording);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mRecorder != null) {
				finishRecording(event.getAction() == MotionEvent.ACTION_CANCEL || mCancel);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	private void startRecording() {
		File dir = new File(MessageTools.getAudioFilePath());
		dir.mkdirs();
		mFile = new File(dir, System.currentTimeMillis() + ".amr");
		mCancel = false;
		try {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mFile.getPath());
			mRecorder.prepare();
			mRecorder.start();
			mStartTime = System.currentTimeMillis();
			setText(R.string.str_btn_recording);
		} catch (Exception e) {
			Log.e(TAG, "cannot record: " + e);
			mRecorder.release();
			mRecorder = null;
		}
	}

	private void finishRecording(boolean cancel) {
		float seconds = (System.currentTimeMillis() - mStartTime) / 1000f;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			cancel = true;
		}
		mRecorder.release();
		mRecorder = null;
		setText(R.string.str_btn_normal);
		if (!cancel && seconds < MIN_SECONDS) {
			Toast.makeText(getContext(), R.string.biz_voice_too_short, Toast.LENGTH_SHORT).show();
			cancel = true;
		}
		if (cancel) {
			mFile.delete();
		} else if (mListener != null) {
			mListener.onFinishRecord(seconds, mFile.getPath());
		}
	}
}
