/*
 * Lets the user set the PTT key code and the broadcast actions, parameter and values used by
 * PttBroadcastReceiver. Nothing is read from the edit texts until the top-left row is clicked. At
 * that point, non-empty entries go to static config fields and to the private "keycode" and "ptt"
 * preference files, and the activity closes. The touch listener only recolours that row while it
 * is pressed.
 */
package com.ralrebex.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.broadcastptt.PttBroadcastReceiver;
import com.ralrebex.sipua.LocalConfigSettings;
import com.ralrebex.sipua.R;

public class PttSetActivity extends Activity {
	LinearLayout btn_left;
	private String keyDown;
	private String keyUp;
	private String pttDown;
	private String pttUp;
	private String pttparmater;
	private String valuedown;
	private String valueup;
	private EditText keycode_down;
	private EditText keycode_up;
	private EditText ptt_down;
	private EditText ptt_up;
	private EditText ptt_parmater;
	private EditText value_down;
	private EditText value_up;
	SharedPreferences shared;
	SharedPreferences sharedptt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pttset_layout);
		TextView t_title = (TextView) findViewById(androidx.media.R.id.title);
		t_title.setText(R.string.txt_ptt_interface);
		TextView tv_left = (TextView) findViewById(R.id.t_leftbtn);
		tv_left.setText(R.string.txt_back);
		ImageButton btn_back = (ImageButton) findViewById(R.id.back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PttSetActivity.this.finish();
			}
		});
		btn_left = (LinearLayout) findViewById(R.id.btn_leftbtn);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The edit texts are assigned at the end of onCreate, and this click runs only
				// after onCreate returns, so they are set by the time they are read.
				keyDown = keycode_down.getText().toString().trim();
				keyUp = keycode_up.getText().toString().trim();
				pttDown = ptt_down.getText().toString().trim();
				pttUp = ptt_up.getText().toString().trim();
				pttparmater = ptt_parmater.getText().toString().trim();
				valuedown = value_down.getText().toString().trim();
				valueup = value_up.getText().toString().trim();
				// An empty key-down entry leaves both LocalConfigSettings.keyDown and the stored
				// "keydown" value unchanged.
				if (!TextUtils.isEmpty(keyDown)) {
					LocalConfigSettings.keyDown = keyDown;
					shared = getSharedPreferences("keycode", Context.MODE_PRIVATE);
					android.content.SharedPreferences.Editor editor = shared.edit();
					editor.putString("keydown", keyDown);
					editor.commit();
				}
				// Both action strings must be non-empty, but the parameter and value fields are
				// then applied exactly as entered, even when empty. The receiver is unregistered
				// before the static actions change and is registered again only after the commit.
				if (!TextUtils.isEmpty(pttDown) && !TextUtils.isEmpty(pttUp)) {
					PttBroadcastReceiver.unregister();
					PttBroadcastReceiver.ACTION_PTT_DOWN_SET = pttDown;
					PttBroadcastReceiver.ACTION_PTT_UP_SET = pttUp;
					PttBroadcastReceiver.ACTION_PARMATER = pttparmater;
					PttBroadcastReceiver.ACTION_VALUE_DOWN = valuedown;
					PttBroadcastReceiver.ACTION_VALUE_UP = valueup;
					sharedptt = getSharedPreferences("ptt", Context.MODE_PRIVATE);
					android.content.SharedPreferences.Editor editor = sharedptt.edit();
					editor.putString("pttdown", pttDown);
					editor.putString("pttup", pttUp);
					editor.putString("pttparmater", pttparmater);
					editor.putString("valuedown", valuedown);
					editor.putString("valueup", valueup);
					editor.commit();
					PttBroadcastReceiver.register();
				}
				// The activity closes on every click, whether or not anything was saved.
				PttSetActivity.this.finish();
			}
		});
		btn_left.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Both views are looked up again on each touch event rather than cached.
				TextView tv_left = (TextView) findViewById(R.id.t_leftbtn);
				TextView left_icon = (TextView) findViewById(R.id.left_icon);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					tv_left.setTextColor(Color.WHITE);
					btn_left.setBackgroundResource(R.color.btn_click_bg);
					left_icon.setBackgroundResource(R.drawable.map_back_press);
					break;
				case MotionEvent.ACTION_UP:
					tv_left.setTextColor(getResources().getColor(
							R.color.font_color3));
					btn_left.setBackgroundResource(R.color.whole_bg);
					left_icon.setBackgroundResource(R.drawable.map_back_release);
					break;
				}
				// Returning false leaves the event unconsumed, so the click listener above still
				// fires when the finger is released.
				return false;
			}
		});
		keycode_down = (EditText) findViewById(R.id.keyCode_down);
		keycode_up = (EditText) findViewById(R.id.keyCode_up);
		ptt_down = (EditText) findViewById(R.id.ptt_down);
		ptt_up = (EditText) findViewById(R.id.ptt_up);
		ptt_parmater = (EditText) findViewById(R.id.ptt_parmater);
		value_down = (EditText) findViewById(R.id.value_down);
		value_up = (EditText) findViewById(R.id.value_up);
	}
}
