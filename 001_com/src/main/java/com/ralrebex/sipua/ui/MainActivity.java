package com.ralrebex.sipua.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;

/**
 * The phone UI's main screen, opened by the splash once the auto-login has started. It shows
 * the login state that the engine reports.
 */
public class MainActivity extends Activity implements EventListener {
	/** Broadcast when a message has been read, so the unread counts are refreshed. */
	public static final String READ_MESSAGE = "com.ralrebex.action.READ_MESSAGE";
	/** Broadcast when the message screens must reload. */
	public static final String ACTION_UI_REFRESH = "com.ralrebex.action.UI_REFRESH";

	private static MainActivity instance;
	public final Handler h = new Handler();
	private TextView mLoginState;

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.ui_main_activity);
		mLoginState = (TextView) findViewById(R.id.ui_main_login_state);
		EventDispatcher.getDefault().addEventListener(EventType.GQT_REGISTER_SUCCESS, this);
		EventDispatcher.getDefault().addEventListener(EventType.GQT_REGISTER_FAIL, this);
	}

	@Override
	public boolean handle(final Event event) {
		h.post(new Runnable() {
			@Override
			public void run() {
				if (EventType.GQT_REGISTER_SUCCESS == event.getEventType()) {
					mLoginState.setText(R.string.ui_main_logged_in);
				} else if (event.getData() != null) {
					mLoginState.setText(event.getData().toString());
				}
			}
		});
		return true;
	}

	@Override
	protected void onDestroy() {
		EventDispatcher.getDefault().deleteEventListener(EventType.GQT_REGISTER_SUCCESS, this);
		EventDispatcher.getDefault().deleteEventListener(EventType.GQT_REGISTER_FAIL, this);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
