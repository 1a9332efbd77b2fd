/*
 * Edits the upload server's IPv4 address as four separate text fields and flips three upload
 * preferences stored in a private SharedPreferences file. onCreate binds the fields into the dd
 * array and gives each field a key listener and a text watcher built with its index. The watcher
 * moves focus between fields and posts that index to charHandler, which trims the last character
 * from that field. Save joins the fields with dots and stores the result through AutoLoginService.
 * Each switch negates its stored flag, and updateSunmary then redraws every switch and summary
 * from the stored values.
 */
package com.ralrebex.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.AutoLoginService;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.toast.MyToast;
import com.ralrebex.utils.MyFtpStatusImp;
import com.ralrebex.utils.SwitchButton;
import com.ralrebex.utils.Tools;

import java.io.File;
import java.lang.ref.WeakReference;

public class FileUploadActivity extends BaseActivity {
	EditText first,second,third,forth;
	TextView wifi_summary, auto_summary,wifi_auto_summary;
	SwitchButton wifi_swtich, auto_switch,wifi_auto_switcher;
	private String mAllPath;
	private Button save;
	private Context context;
	private String mPath;
	/**
	 * Name of the preferences file opened in onCreate; every flag read or written by this screen
	 * lives there.
	 */
	private final String sharedPrefsFile = "com.ralrebex.sipua_preferences";
	SharedPreferences mypre = null;
	/**
	 * Built when the object is created, while first..forth are still null, so all four slots start
	 * null; onCreate fills slots 0-3, and every listener and the handler index into this array.
	 */
	EditText[] dd=new EditText[] { first, second, third, forth };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_fileupload);
		mFtpStatusImp = MyFtpStatusImp.getMyFtpStatusImp(SipUAApp.mContext);
		
		((TextView) findViewById(R.id.title)).setText(R.string.setting_fileupload);
		((ImageButton) findViewById(R.id.back)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		dd[0] = (EditText) findViewById(R.id.first);
		dd[1] = (EditText) findViewById(R.id.second);
		dd[2] = (EditText) findViewById(R.id.third);
		dd[3] = (EditText) findViewById(R.id.forth);
		
		dd[0].setOnKeyListener(new MyOnKeyListener(0));
		dd[1].setOnKeyListener(new MyOnKeyListener(1));
		dd[2].setOnKeyListener(new MyOnKeyListener(2));
		dd[3].setOnKeyListener(new MyOnKeyListener(3));
		
		dd[0].addTextChangedListener(new MyTextWatch(0));
		dd[1].addTextChangedListener(new MyTextWatch(1));
		dd[2].addTextChangedListener(new MyTextWatch(2));
		dd[3].addTextChangedListener(new MyTextWatch(3));
		
		wifi_swtich = (SwitchButton) findViewById(R.id.file_wifi_switcher);
		auto_switch = (SwitchButton) findViewById(R.id.file_auto_switcher);
		wifi_auto_switcher=(SwitchButton) findViewById(R.id.wifi_auto_switcher);
		save = (Button) findViewById(R.id.save);
		wifi_summary = (TextView) findViewById(R.id.file_wifi_summary);
		auto_summary = (TextView) findViewById(R.id.file_auto_summary);	
		wifi_auto_summary=(TextView) findViewById(R.id.wifi_auto_summary);
		// mypre must be assigned before updateSunmary, which reads it. The switch listeners are
		// attached further down, so this first sync runs while no listener is registered.
		mypre = this.getSharedPreferences(sharedPrefsFile, MODE_PRIVATE);
		updateSunmary();
		// The text watchers are already attached, so filling the fields runs onTextChanged. For
		// example, "192" in field 0 has three digits and moves focus to field 1.
		setIp(AutoLoginService.getDefault().getUploadIp());

		((TextView)findViewById(R.id.t_leftbtn)).setText(R.string.advanced);
		btn_left = (LinearLayout) findViewById(R.id.btn_leftbtn);
        btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
        });
        // Returns false so the click listener above still receives the tap. ACTION_DOWN shows the
        // pressed colours and ACTION_UP restores the normal ones.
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
		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Joins the four fields only when every field holds a value; the saved address is
				// what the fields hold at this moment.
				if (ipFilled()) {
					// The static field is set before the address is persisted, so code reading
					// DeviceInfo.IP_FTP sees the new value straight away.
					DeviceInfo.IP_FTP= packetIp();
					AutoLoginService.getDefault().saveUploadIp(DeviceInfo.IP_FTP);
					MyToast.showToast(true,FileUploadActivity.this,R.string.save_success);
					Log.e("lele", "文件上传====="+DeviceInfo.IP_FTP+DeviceInfo.PORT_FTP);
				} else {
					MyToast.showToast(true,FileUploadActivity.this,R.string.server_ip_wrong);
				}
			}
		});
		wifi_swtich.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// isChecked is ignored; the stored flag is read and its negation written. If the
				// stored value is false, true is saved, isFirstUpload is cleared and updateSunmary
				// shows the switch unchecked.
				boolean wifiUpload = mypre.getBoolean("fileWifiUpload", false);
				commit("fileWifiUpload", !wifiUpload);

				if (!wifiUpload) {
					Tools.isFirstUpload = false;
				}
				updateSunmary();
			}
		});

		auto_switch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The default of true matches the one updateSunmary uses, so an unset key reads
				// the same in both places.
				boolean autoUpload = mypre.getBoolean("fileAutoUpload", true);
				commit("fileAutoUpload", !autoUpload);
				updateSunmary();
			}
		});
		wifi_auto_switcher.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				 boolean wifiAutoUpload = mypre.getBoolean("wifiAutoUpload", false);
	             commit("wifiAutoUpload", !wifiAutoUpload);
				 updateSunmary();				
			}
		});
	}
	private String packetIp(){
		String ip="";
		for(int i=0;i<4;i++){
			ip+=dd[i].getText().toString()+".";
		}
		return ip.substring(0, ip.length()-1);
	}
	/**
	 * Returns false at the first empty field; a field holding any text counts as filled.
	 */
	private boolean ipFilled(){
		for(int i=0;i<4;i++){
			if(TextUtils.isEmpty(dd[i].getText())){
				return false;
			}
		}
		return true;
	}
	private LinearLayout btn_left;

	/**
	 * On a delete key in an empty field, moves focus to the previous field; field 0 has no
	 * previous field. Returning false lets the key be handled as usual.
	 */
	public class MyOnKeyListener implements OnKeyListener {
		int editNum = -1;

		public MyOnKeyListener(int n) {
			this.editNum = n;
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (KeyEvent.KEYCODE_DEL == keyCode) {
				if (dd[editNum].length() == 0)
					if (editNum > 0)
						toStep(editNum - 1);
			}
			return false;
		}
		
	}
	public class MyTextWatch implements TextWatcher{
		int editNum;
		
		public MyTextWatch(int n){
			editNum=n;
		}
		@Override
		public void afterTextChanged(Editable s) {						
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {						
		}
		/**
		 * If the last character is a dot, its removal is queued through charHandler, and fields
		 * 0-2 also pass focus on unless the dot was alone. Dots are then stripped and the digits
		 * checked. More than three digits, or a value over 255, moves focus and queues a trim:
		 * "256" in field 1 moves focus to field 2 and is trimmed to "25". Exactly three digits
		 * moves focus onward, or keeps it in field 3.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {		
			text = s.toString();
			int count2=text.length();
			if(count2>0){
				if(String.valueOf(text.charAt(count2-1)).equals(".")){
					if(count2==1)
						charHandler.sendEmptyMessage(editNum);
					else if(editNum<3){	
						toStep(editNum + 1);
						charHandler.sendEmptyMessage(editNum);
					}
					else if(editNum==3){
						charHandler.sendEmptyMessage(editNum);
					}					
				}							
			}
			text = text.replace(".", "");
			if (text.length()>3||(!TextUtils.isEmpty(text)&&(Integer.parseInt(text))>255)) {				
				if(editNum<3){
					toStep(editNum+1);
				}			
				charHandler.sendEmptyMessage(editNum);
			}else if(text.length() == 3){ 
				if(editNum<3){
					toStep(editNum+1);				
				}else{
					toStep(editNum);
				}							
			}
		}
		
	}
	/**
	 * msg.what carries the index of the field to trim. Posting the edit defers the setText until
	 * after the current text-change callback has returned.
	 */
	Handler charHandler = new MyHandler(this);
	private static class MyHandler extends Handler {
		WeakReference<FileUploadActivity> mActivity;

		public MyHandler(FileUploadActivity activity){
			mActivity=new WeakReference<FileUploadActivity>(activity);
			
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			EditText ed =mActivity.get(). dd[msg.what];
			ed.setText(ed
					.getText().toString().substring(0, ed.length() - 1));
		}

	}
	/**
	 * Only requests focus; the text is not changed.
	 */
	void toStep(int n) {
		dd[n].requestFocus();
	}
	private MyFtpStatusImp mFtpStatusImp;

	/**
	 * Scratch text shared by all four watchers; it holds the most recent onTextChanged input.
	 */
	private String text;
	private void uploadPath() {
		// functionKey values 0, 1 and 2 pick the Video, Audio or Image folder under the record
		// path, creating it if needed; any other value leaves mPath unchanged.
		int uploadtype = mypre.getInt("functionKey", 0);
		
		if(uploadtype==0){
			File file = new File(Tools.getRecordpath(SipUAApp.mContext)+ File.separator + 
					"ZedUploadFiles" + File.separator + "Video");
			if (!file.exists()||file.isFile()) {
				file.mkdirs();
			}
			mPath = file.toString();
		}else if(uploadtype==1){
			File file = new File( Tools.getRecordpath(SipUAApp.mContext)+ File.separator + 
					"ZedUploadFiles" + File.separator + "Audio");
			if (!file.exists()||file.isFile()) {
				file.mkdirs();
			}
			mPath = file.toString();
		
		}else if(uploadtype==2){
			File file = new File(Tools.getRecordpath(SipUAApp.mContext)+ File.separator
					+ "ZedUploadFiles" + File.separator + "Image");
			if (!file.exists()||file.isFile()) {
				file.mkdirs();
			}
			mPath = file.toString();
		}
	}
	

	private void commit(String key, int value) {
		SharedPreferences.Editor e = mypre.edit();
		e.putInt(key, value);
		// commit() writes synchronously, so a read right after sees the new value.
		e.commit();
	}

	private void commit(String key, boolean value) {
		SharedPreferences.Editor e = mypre.edit();
		e.putBoolean(key, value);
		e.commit();
	}

	/**
	 * The mapping is inverted: a stored true shows the switch unchecked with rate_suspension_2,
	 * and false shows it checked with rate_suspension_1.
	 */
	private void updateSunmary() {
		boolean wifiUpload = mypre.getBoolean("fileWifiUpload", false);
		boolean autoUpload = mypre.getBoolean("fileAutoUpload", true);
		boolean wifiAutoUpload =mypre.getBoolean("wifiAutoUpload", false);
		if (wifiUpload) {
			wifi_swtich.setChecked(false);
			wifi_summary.setText(R.string.rate_suspension_2);
		} else {
			wifi_swtich.setChecked(true);
			wifi_summary.setText(R.string.rate_suspension_1);
		}
		
		if (autoUpload) {
			auto_switch.setChecked(false);
			auto_summary.setText(R.string.rate_suspension_2);
		} else {
			auto_switch.setChecked(true);
			auto_summary.setText(R.string.rate_suspension_1);
		}
		if (wifiAutoUpload) {
			wifi_auto_switcher.setChecked(false);
			wifi_auto_summary.setText(R.string.rate_suspension_2);
		} else {
			wifi_auto_switcher.setChecked(true);
			wifi_auto_summary.setText(R.string.rate_suspension_1);
		}		
	}
	private void setIp(String ip){
		// Empty strings and strings made only of dots leave the fields as they are.
		if(TextUtils.isEmpty(ip)||TextUtils.isEmpty(ip.replace(".", ""))){
			return;
		}
		// The dot is escaped because split takes a regex. Only exactly four parts are applied;
		// "1.2.3." splits into three parts, since trailing empties are dropped, and is ignored.
		String[] ips=ip.split("\\.");
		if(ips.length==4){
			for(int i=0;i<4;i++){
				dd[i].setText(ips[i]);
			}
		}
	}
}
