/*
 * Screen that turns a press on the record image, or on the confirm key, into custom key
 * broadcasts. A press sends ACTION_CUSTOM_DOWN and a release sends ACTION_CUSTOM_UP, each handed
 * to IntentHandleService. Whatever listens for those actions sees the same down/up pair whether
 * the user touches or uses the key.
 */
package com.ralrebex.sipua.z106w.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.service.IntentHandleService;
import com.ralrebex.sipua.z106w.service.Zed3Intent;

/**
 * <p>
 * Title: Z106WSystemToolTTS.java
 * </p>
 * <p>
 * Description:系统工具的tts模块：
 * </p>
 */

public class Z106WSystemToolTTS extends BasicActivity {
    
    private ImageView record;
    private boolean isRecord = false;
	
	@Override
	public void onActivityCreate(Bundle arg0) {
		setContentView(R.layout.z106w_systemtool_tts);
		
		setBasicTitle(getResources().getString(R.string.z106w_tool_tts));
		record = (ImageView) findViewById(R.id.z106w_record);
		//底部的ok不显示
		TextView ok = (TextView) findViewById(R.id.z106w_neutral_left);
		ok.setText(R.string.ok);
		// The OK label is set but hidden, so no confirm soft key is offered.
		ok.setVisibility(View.INVISIBLE);
		record.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					Log.i("testspeech", "onTouch ACTION_DOWN");
					IntentHandleService.getService().sendIntent(new Intent(Zed3Intent.ACTION_CUSTOM_DOWN));
				}else if(MotionEvent.ACTION_UP == event.getAction()
						|| MotionEvent.ACTION_CANCEL == event.getAction()){
					Log.i("testspeech", "onTouch ACTION_UP");
					IntentHandleService.getService().sendIntent(new Intent(Zed3Intent.ACTION_CUSTOM_UP));
				}
				// Returning true keeps the view receiving the rest of the gesture, including the
				// later UP or CANCEL.
				return true;	
			}
		});
		
	}

	@Override
	public void onActivityStart() {

	}

	@Override
	public void onActivityPause() {

	}

	@Override
	public void onActivityStop() {

	}

	@Override
	public void onActivityResume() {

	}

	@Override
	public void onActivityDestroy() {

	}
	
	@Override
	protected boolean onConfrimDown() {
		Log.i("testspeech", "onConfrimDown");
		IntentHandleService.getService().sendIntent(new Intent(Zed3Intent.ACTION_CUSTOM_DOWN));
		// Returning true consumes the confirm key, so the base activity does not run its own
		// confirm action.
		return true;
	}
	
	@Override
	protected boolean onConfrimUp() {
		Log.i("testspeech", "onConfrimUp");
		IntentHandleService.getService().sendIntent(new Intent(Zed3Intent.ACTION_CUSTOM_UP));
		return true;
	}

	@Override
	protected void interceptKeyCode2Tip(int keycode) {
		// The confirm key drives recording here, so only other keys go on to the base class tip.
		if(KeyEvent.KEYCODE_DPAD_CENTER != keycode){
			super.interceptKeyCode2Tip(keycode);
		}
	}

	@Override
	public int getContentViewId() {
		return 0;
	}
	
	
}
