package com.belritia.im.kit.widget.chatinputview.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.belritia.im.kit.R;
import com.belritia.im.kit.tools.media.audio.AudioRecorder;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.chatinputview.interfaces.InputViewListener;

import java.io.File;

/**
 * Hold to talk: records while pressed and sends the recording on release; sliding up out of the
 * button cancels, a recording under one second is dropped.
 */
public class AudioRecordButton extends Button {

    private static final int CANCEL_DISTANCE = 50;
    private final AudioRecorder recorder = new AudioRecorder();
    private Context context;
    private String audioDir;
    private InputViewListener inputViewListener;
    private long startTime;
    private boolean recording;
    private boolean cancel;

    public AudioRecordButton(Context context) {
        super(context);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param audioDir folder of the recordings
     */
    public void initializeAudioButton(Context context, String audioDir, InputViewListener inputViewListener) {
        this.context = context;
        this.audioDir = audioDir;
        this.inputViewListener = inputViewListener;
        setText(R.string.hold_to_talk);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancel = false;
                recording = audioDir != null && recorder.start(audioDir, context).length() > 0;
                startTime = System.currentTimeMillis();
                setText(getContext().getString(recording ? R.string.release_to_send : R.string.hold_to_talk));
                break;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    cancel = event.getY() < -CANCEL_DISTANCE;
                    setText(getContext().getString(cancel ? R.string.release_to_cancel : R.string.release_to_send));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishRecording(event.getAction() == MotionEvent.ACTION_CANCEL || cancel);
                break;
        }
        return true;
    }

    private void finishRecording(boolean dropIt) {
        setText(R.string.hold_to_talk);
        if (!recording) {
            return;
        }
        recording = false;
        recorder.stop();
        String path = recorder.getFilePath();
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        if (dropIt || seconds < 1) {
            new File(path).delete();
            if (!dropIt) {
                ToastUtils.showShort(context, R.string.record_too_short);
            }
            return;
        }
        if (inputViewListener != null) {
            inputViewListener.onSendRecord(path, seconds);
        }
    }
}
