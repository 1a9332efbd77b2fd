/*
 * Voice-recording overlay that inflates the recording dialog layout and wraps an AudioRecorder.
 * start records into the given path and, if the recorder returns a file name, schedules a task
 * that every 300 ms reads the amplitude, updates the volume image and reposts itself. stop removes
 * the scheduled tasks and stops the recorder, so it must be called to end the polling.
 * setChatDialogDisplay switches the icon, hint text and colour between the prepare, recording,
 * cancel and too-short states.
 */
package com.ralrebex.im.module.chat.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.im.kit.module.chat.other.UIHelp;
import com.belritia.im.kit.tools.media.audio.AudioRecorder;
import com.belritia.im.kit.utils.StringUtils;
import com.ralrebex.sipua.R;

public class RecordView  extends LinearLayout{
	/**
	 * State codes read by setChatDialogDisplay; any value other than these four leaves the views
	 * unchanged.
	 */
	private final int PREPARE_RECODE = 0;// 显示麦克风图标
	private final int ON_RECODING = 1; // 显示音量声音
	private final int COMPLETED_RECODING = 2;// 显示取消发送提示
	private final int TOOSHORT_RECODING = 4;// 显示 录音时间太短
	
	private Context context;
	
	/**语音动画布局*/
	private RelativeLayout chatLongDialogRela;
	
	/**音声*/
	private LinearLayout voiceRcdHintRcdingLinear;
	/**语音音量图片*/
	private ImageView volumeImg;
	/**语音提示*/
	private ImageView dialogMainImg;
	/**语音文字*/
	private TextView dialogMainTxt;
	
	/** 创建录音类 */
	private AudioRecorder audioRecorder;
	
	/**UIHelp*/
	private UIHelp help;
	
	private static final int POLL_INTERVAL = 300;
	/**
	 * Created on the constructing thread, so the polling task runs on that thread's looper.
	 */
	private Handler mHandler = new Handler();
	
	public RecordView(Context context) {
		super(context);
		help = new UIHelp(this.context);
		this.context = context;
		
		initView();
	}

	public RecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		help = new UIHelp(this.context);
		this.context = context;
		
		initView();
	}

	public RecordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		help = new UIHelp(this.context);
		this.context = context;
		
		initView();
	}
	
	private void initView(){
		// Inflates into this view, so the lookups below find children of this layout.
		LayoutInflater.from(context).inflate(R.layout.chatting_voicing_pop, this);
		
		chatLongDialogRela = (RelativeLayout)findViewById(R.id.chatLongDialogRela);
		voiceRcdHintRcdingLinear = (LinearLayout) findViewById(R.id.voiceRcdHintRcdingLinear);
		volumeImg = (ImageView) findViewById(R.id.volumeImg);
		dialogMainImg = (ImageView) findViewById(R.id.dialogMainImg);
		dialogMainTxt = (TextView) findViewById(R.id.dialogMainTxt);
		
		audioRecorder = new AudioRecorder(); // 创建录音器
		
		
	}

	/**
	 * 开始录制
	 */
	public boolean start(String path, final Context mContext) {
		String filename = audioRecorder.start(path, mContext);
		// An empty or null name means the recorder did not start; no polling is scheduled and the
		// caller gets false.
		if(StringUtils.isEmpty(filename)){
			return false;
		}else{
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
			return true;
		}
	}
	
	/** 停止录音 */
	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};
	
	/** 录音时轮询音量 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = audioRecorder.getAmplitude();
			help.updateDisplay(amp, volumeImg);
			// Reposting keeps polling every 300 ms until stop removes the task.
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);

		}
	};
	
	/**
	 * 停止录制
	 */
	public void stop() {

		// The tasks are removed before the recorder stops, so no amplitude poll runs after stop
		// returns.
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		
		audioRecorder.stop();
	}
	
	public void setChatDialogDisplay(int state){
		// The prepare state only shows the volume image and mic icon and leaves the text as it
		// was.
		if(state == PREPARE_RECODE){
			volumeImg.setVisibility(View.VISIBLE);
			dialogMainImg.setBackgroundResource(R.drawable.chatting_long_dialog_mic);
		}else if(state == ON_RECODING){
			volumeImg.setVisibility(View.VISIBLE);
			// Opaque white for the normal hint; the cancel and too-short states use opaque red.
			dialogMainTxt.setTextColor(0xFFFFFFFF);
			dialogMainTxt.setText("手指上划，取消发送");
			dialogMainImg.setBackgroundResource(R.drawable.chatting_long_dialog_mic);
		}else if(state == COMPLETED_RECODING){
			dialogMainTxt.setTextColor(0xFFFF0000);
			dialogMainTxt.setText("滑动至此，取消发送");
			volumeImg.setVisibility(View.GONE);
			dialogMainImg.setBackgroundResource(R.drawable.chatting_long_dialog_delete);
		}else if(state == TOOSHORT_RECODING){
			volumeImg.setVisibility(View.GONE);
			dialogMainTxt.setTextColor(0xFFFF0000);
			dialogMainTxt.setText("时间太短!");
			dialogMainImg.setBackgroundResource(R.drawable.chatting_voice_too_short);
		}
	}

}
