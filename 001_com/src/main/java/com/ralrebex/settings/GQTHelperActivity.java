package com.ralrebex.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.Locale;

/**
 * FAQ screen. It extends Activity rather than BaseActivity.
 */
public class GQTHelperActivity extends Activity {
	private TextView setgqttext;
	private TextView setgqttext1;
	private LinearLayout btn_left;
	private String str1;
	private String str2;
	private String str3;
	private String str4;
	private String str5;
	private String str6;
	private String str7;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the title bar can't be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_gqt);
		((TextView) findViewById(R.id.title)).setText("【FAQ】");
		((TextView) findViewById(R.id.t_leftbtn)).setText(getResources().getString(R.string.back));
		// The back button and the left button both just close the screen.
		ImageButton back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GQTHelperActivity.this.finish();
			}
		});
		
		btn_left = (LinearLayout) findViewById(R.id.btn_leftbtn);
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GQTHelperActivity.this.finish();
			}
		});
		
		// The first paragraph depends on whether the update URL contains "vt", compared
		// case-insensitively. Locale.US keeps the lowercasing independent of the device language.
		if(DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US).contains("vt")){
			str1 = getResources().getString(R.string.gqt_helper);
		}else{
			str1 = getResources().getString(R.string.gqt_helper1);
		}
		str2 = getResources().getString(R.string.gqt_helper2);
		str3 = getResources().getString(R.string.gqt_helper3);
		str4 = getResources().getString(R.string.gqt_helper4);
		str5 = getResources().getString(R.string.gqt_helper5);
		str6 = getResources().getString(R.string.gqt_helper6);
		str7 = getResources().getString(R.string.gqt_helper7);
		
		setgqttext = (TextView) findViewById(R.id.setgqthelper);
	    // The seven strings are shown in order, separated by blank lines.
	    setgqttext.setText(str1+"\n\n"
	    		+ str2+"\n\n" 
	    		+ str3+"\n\n" 
	    		+ str4+"\n\n" 
	    		+ str5+"\n\n" 
	    		+ str6+"\n\n" 
	    		+ str7);
	    setgqttext1=(TextView) findViewById(R.id.setgqthelper1);
	    setgqttext1.setText(" ");
}
}
