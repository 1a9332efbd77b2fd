/*
 * Shows a menu screen for upload media settings with a title, a back button and two entries.
 * Tapping the image entry opens SettingUploadImageSize and tapping the video entry opens
 * SettingUploadVideoSize. Each is started with an action extra and a localized title extra, and
 * the back button closes the screen.
 */
package com.ralrebex.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.SettingUploadImageSize;
import com.ralrebex.sipua.ui.SettingUploadVideoSize;
import com.ralrebex.sipua.ui.SettingVideoSize;

public class UploadSelectSettingListActivity extends BaseActivity implements OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting_upload_list);
		// The decor view is the root used for all the view lookups done by the init helpers.
		View view = getWindow().getDecorView();

		initTitle(view, getString(R.string.bn_mediarecorder_setting));
		initLeftBtnClickEvent(view);
		initSelectListClientEvent(view);
	}
	
	private void initSelectListClientEvent(View view) {
		view.findViewById(R.id.settings_image).setOnClickListener(this);
		view.findViewById(R.id.settings_video).setOnClickListener(this);
	}
	
	private void initTitle(View view, String title) {
		((TextView) view.findViewById(R.id.title)).setText(title);
	}
	
	/**
	 * Both entries send the same VIDEO_UPLOAD action and differ only in target screen and title
	 * (camera versus record). Clicks on any other id do nothing.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(R.id.settings_image == id) {
			Intent intent = new Intent(this, SettingUploadImageSize.class);
			intent.putExtra("com.ralrebex.extra.VIDEO_ACTION", "com.ralrebex.action.VIDEO_UPLOAD");
			intent.putExtra("com.ralrebex.extra.VIDEO_TITLE", SipUAApp.getAppContext().getString(R.string.camera));
			startActivity(intent);
		}else if(R.id.settings_video == id){
			Intent intent = new Intent(this, SettingUploadVideoSize.class);
			intent.putExtra("com.ralrebex.extra.VIDEO_ACTION", "com.ralrebex.action.VIDEO_UPLOAD");
			intent.putExtra("com.ralrebex.extra.VIDEO_TITLE", SipUAApp.getAppContext().getString(R.string.record));
			startActivity(intent);
		
		}
	}
	
	/**
	 * Opens SettingVideoSize with a caller-supplied action and title under the same extra keys
	 * onClick uses.
	 */
	private void startVideoSettingActivity(String action, String title) {
		Intent intent = new Intent(this, SettingVideoSize.class);
		intent.putExtra("com.ralrebex.extra.VIDEO_ACTION", action);
		intent.putExtra("com.ralrebex.extra.VIDEO_TITLE", title);
		startActivity(intent);
	}
	
	/* 初始化左侧按钮界面及点击事件 */
    private void initLeftBtnClickEvent(View view) {
        ((TextView)view.findViewById(R.id.t_leftbtn)).setText(R.string.advanced);
        // Declared final because the touch listener below captures it to change its background.
        final LinearLayout btn_left = (LinearLayout) findViewById(R.id.btn_leftbtn);
        btn_left.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        btn_left.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TextView backText = (TextView)findViewById(R.id.t_leftbtn);
                TextView backImg = (TextView)findViewById(R.id.left_icon);
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    backText.setTextColor(0xffffffff);
                    btn_left.setBackgroundResource(R.color.btn_click_bg);
                    backImg.setBackgroundResource(R.drawable.map_back_press);
                    break;
                case MotionEvent.ACTION_UP:
                    backText.setTextColor(getResources().getColor(R.color.font_color3));
                    btn_left.setBackgroundResource(R.color.whole_bg);
                    backImg.setBackgroundResource(R.drawable.map_back_release);
                    break;
                }
                return false;
            }
        });
    }
}
