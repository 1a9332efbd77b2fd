/*
 * Lets the user close the left, right and all PTT buttons, keeping each choice as a boolean in the
 * shared preference file and mirroring it into static Settings flags. Changing a switch flips its
 * stored key, then updateSunmary re-reads all three keys to set the switches, labels and flags. A
 * headset plug receiver, registered in onCreate and unregistered in onDestroy, posts messages to
 * the handler that lock or unlock the left and right controls. The same lock is applied in
 * onCreate if a wired headset is already on, and the all switch is never locked.
 */
package com.ralrebex.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.utils.SwitchButton;

public class DaTangActivity extends BaseActivity implements View.OnClickListener{
	
	SharedPreferences mypre = null;
	private final String sharedPrefsFile = "com.ralrebex.sipua_preferences";
	private TextView textvalue;
	private LinearLayout	btn_left;
	private TextView closeleft;
	private TextView closeright;
	private TextView closeall;
	SwitchButton left_switcher;
	SwitchButton right_switcher;
	SwitchButton all_switcher;
	private LinearLayout closeleftptt;
	private LinearLayout closerightptt;
	private LinearLayout closeallptt;
	private HeadsetPlugReceiver hp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hp = new HeadsetPlugReceiver();
		IntentFilter hpit = new IntentFilter();
		hpit.addAction("android.intent.action.HEADSET_PLUG");
		// The receiver runs on the main thread after onCreate returns, so the views its handler
		// touches are already found by then.
		this.registerReceiver(hp, hpit);
		setContentView(R.layout.setting_z506tf);
		((TextView) findViewById(R.id.title)).setText(R.string.setting_z506tf);
		((TextView) findViewById(R.id.t_leftbtn)).setText(R.string.advanced);
		
		closeleftptt = (LinearLayout)findViewById(R.id.closeleftptt);
		closeleftptt.setOnClickListener(this);
		closerightptt = (LinearLayout)findViewById(R.id.closerightptt);
		closerightptt.setOnClickListener(this);
		closeallptt = (LinearLayout)findViewById(R.id.closeallptt);
		closeallptt.setOnClickListener(this);
		
		closeleft=(TextView)findViewById(R.id.closeleft);
		closeright=(TextView)findViewById(R.id.closeright);
		closeall=(TextView)findViewById(R.id.closeall);
		textvalue = (TextView) findViewById(R.id.textvalue);
		textvalue.setSelected(true);
		
		mypre = getSharedPreferences(sharedPrefsFile, MODE_PRIVATE);

		btn_left = (LinearLayout)findViewById(R.id.btn_leftbtn);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		left_switcher = (SwitchButton)findViewById(R.id.left_switcher);
		right_switcher = (SwitchButton)findViewById(R.id.right_switcher);
		all_switcher = (SwitchButton)findViewById(R.id.all_switcher);
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Starting with a headset already plugged in locks the left and right controls before any
		// broadcast arrives.
		if(audioManager.isWiredHeadsetOn()){
			left_switcher.setEnabled(false);
			closeleftptt.setClickable(false);
			closerightptt.setClickable(false);
			right_switcher.setEnabled(false);
		}
		// This runs before the listeners are attached, so its setChecked calls cannot trigger a
		// commit while the screen is being built.
		updateSunmary();
		left_switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The handler flips the stored value instead of using isChecked, and updateSunmary
				// then resets the switch from it. For example, stored false shows the switch on,
				// so a tap turns it off, commits true and setChecked(false) matches the current
				// state, so no second change event fires.
				boolean isleftptt=mypre.getBoolean("closez506tfleftptt", false);
				
					commit("closez506tfleftptt", !isleftptt);
				
				updateSunmary();
			}
			
		});
		right_switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				boolean isrightptt=mypre.getBoolean("closez506tfrightptt", false);
				
					commit("closez506tfrightptt", !isrightptt);
				
				updateSunmary();
			}
			
		});
		all_switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				boolean isallptt=mypre.getBoolean("closez506tfallptt", false);
				
					commit("closez506tfallptt", !isallptt);
				
				updateSunmary();
			}
		});
	}
	
	/**
	 * The switch display is inverted: a stored true means the PTT is closed, so the switch shows
	 * off with label rate_suspension_2 and the Settings flag is true. A missing key counts as
	 * false.
	 */
	private void updateSunmary() {
		boolean isleft=false;
		boolean isright=false;
		boolean isall=false;
		isleft=mypre.getBoolean("closez506tfleftptt", false);
		Log.v("demo_user", "开关状态isleft：："+isleft);
		if(isleft){
			left_switcher.setChecked(false);
			closeleft.setText(R.string.rate_suspension_2);
			Settings.IS_CLOSE_Z506TF_LEFTPTT=true;
		}else {
			left_switcher.setChecked(true);
			closeleft.setText(R.string.rate_suspension_1);
			Settings.IS_CLOSE_Z506TF_LEFTPTT=false;
		}
		isright=mypre.getBoolean("closez506tfrightptt", false);
		if(isright){
			right_switcher.setChecked(false);
			closeright.setText(R.string.rate_suspension_2);
			Settings.IS_CLOSE_Z506TF_RIGHTPTT=true;
		}else {
			right_switcher.setChecked(true);
			closeright.setText(R.string.rate_suspension_1);
			Settings.IS_CLOSE_Z506TF_RIGHTPTT=false;
		}
		isall=mypre.getBoolean("closez506tfallptt", false);
		if(isall){
			all_switcher.setChecked(false);
			closeall.setText(R.string.rate_suspension_2);
			Settings.IS_CLOSE_Z506TF_ALLPTT=true;
		}else {
			all_switcher.setChecked(true);
			closeall.setText(R.string.rate_suspension_1);
			Settings.IS_CLOSE_Z506TF_ALLPTT=false;
		}
	}
	
	/**
	 * commit() writes synchronously, so the read in updateSunmary right after it sees the new
	 * value.
	 */
	private void commit(String key,boolean value) {
        SharedPreferences.Editor mEditor = mypre.edit();
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

	@Override
	public void onClick(View v) {
		// Tapping a row toggles its switch, which fires that switch's change listener and so
		// stores the flip. The left and right rows stop reacting while they are unclickable.
		switch(v.getId()){
		case R.id.closeleftptt:
			left_switcher.toggle();
			break;
		case R.id.closerightptt:
			right_switcher.toggle();
			break;
		case R.id.closeallptt:
			all_switcher.toggle();
			break;
		}
	}
	
	@Override
	protected void onResume() {

		super.onResume();
	}
	/**
	 * A state extra of 0 (unplugged) sends message 2 and 1 (plugged) sends message 1; other values
	 * or a missing extra are ignored.
	 */
	public class HeadsetPlugReceiver extends  BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("state")) {  
	            if (intent.getIntExtra("state", 0) == 0) {  
	               
	            	Message message = handler.obtainMessage();
					message.what = 2;
					handler.sendMessage(message);
	            } else if (intent.getIntExtra("state", 0) == 1) {  
	            	Message message2 = handler.obtainMessage();
					message2.what = 1;
					handler.sendMessage(message2);
	               
	            }
	        }
		}
	}
	
	/**
	 * The handler is created during construction on the activity's thread, so the view updates run
	 * there; only the left and right controls change.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// headset plugged in: lock the PTT switches
				left_switcher.setEnabled(false);
				closeleftptt.setClickable(false);
				closerightptt.setClickable(false);
				right_switcher.setEnabled(false);
				break;
			case 2:
				// headset unplugged: unlock the PTT switches
				left_switcher.setEnabled(true);
				closeleftptt.setClickable(true);
				closerightptt.setClickable(true);
				right_switcher.setEnabled(true);
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		// Unregistering here pairs with the registration in onCreate.
		this.unregisterReceiver(hp);
		super.onDestroy();
	}
}
