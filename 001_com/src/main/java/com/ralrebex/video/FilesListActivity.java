/*
 * Menu screen that sends the user to VideoListActivity for one of three media kinds. Each row
 * passes a fixed key, "video", "audio" or "picture", as the "path" extra, and the back button only
 * finishes.
 */
package com.ralrebex.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.sipua.R;

public class FilesListActivity extends Activity {
	
	private LinearLayout	btn_left;
	private LinearLayout	videoView;
	private LinearLayout	audioView;
	private LinearLayout	pictureView;
	private TextView		titleView;
	private TextView		tv_show;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fileslistlayout);
		init();
	}
	
	/**
	 * Must run after setContentView, since every view here is looked up in the inflated layout.
	 */
	private void init(){
		titleView = (TextView)findViewById(R.id.title);
		videoView = (LinearLayout)findViewById(R.id.settings_files_video);
		audioView = (LinearLayout)findViewById(R.id.settings_files_audio);
		pictureView = (LinearLayout)findViewById(R.id.settings_files_picture);
		
		titleView.setText(getString(R.string.settings_files_list));
		
		initLeftBtnClickEvent();
		
		videoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity("video");
			}
		});
		
		audioView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity("audio");
				
			}
		});
		
		pictureView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity("picture");
			}
		});
		
	}
	
	/**
	 * Overloads startActivity with a String. The extra named "path" carries the kind string, not a
	 * file path.
	 */
	private void startActivity(String key){
		Intent intent = new Intent(FilesListActivity.this,VideoListActivity.class);
		intent.putExtra("path", key);
		startActivity(intent);
	}
	
	/**
	 * 返回按钮触发事件
	 */
	private void initLeftBtnClickEvent() {
		tv_show = (TextView) findViewById(R.id.t_leftbtn);
		// The back button's label is the media recorder string, not a plain "back" label.
		tv_show.setText(R.string.bn_mediarecorder);
		
		btn_left = (LinearLayout) findViewById(R.id.btn_leftbtn);
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FilesListActivity.this.finish();
			}
		});
		// Press feedback only: colours and icon swap on down and up, and returning false lets the
		// click listener finish the activity.
		btn_left.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				TextView tv_show = (TextView) findViewById(R.id.t_leftbtn);
				TextView left_icon = (TextView)findViewById(R.id.left_icon);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				{
					tv_show.setTextColor(Color.WHITE);
					btn_left.setBackgroundResource(R.color.btn_click_bg);
					left_icon.setBackgroundResource(R.drawable.map_back_press);
					break;
				}
				case MotionEvent.ACTION_UP:
					tv_show.setTextColor(getResources().getColor(R.color.font_color3));
					btn_left.setBackgroundResource(R.color.whole_bg);
					left_icon.setBackgroundResource(R.drawable.map_back_release);
					break;
				}
				return false;
			}
		});
	}

}
