/*
 * Shows a FAQ page: seven help strings from resources are joined into one text, and the first
 * string is chosen by whether the update URL contains "vt". Both the back image button and the
 * left button row finish the activity.
 */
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

public class GQTHelperActivity extends Activity {
	private TextView setgqttext;
	private TextView setgqttext1;
	private LinearLayout btn_left;
	private String helpText1;
	private String helpText2;
	private String helpText3;
	private String helpText4;
	private String helpText5;
	private String helpText6;
	private String helpText7;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_gqt);
		((TextView) findViewById(R.id.title)).setText("【FAQ】");
		((TextView) findViewById(R.id.t_leftbtn)).setText(getResources().getString(R.string.back));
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
		
		// Lowercasing with Locale.US keeps the match independent of the device language, so a URL
		// containing "VT" also selects gqt_helper.
		if(DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US).contains("vt")){
			helpText1 = getResources().getString(R.string.gqt_helper);
		}else{
			helpText1 = getResources().getString(R.string.gqt_helper1);
		}
		helpText2 = getResources().getString(R.string.gqt_helper2);
		helpText3 = getResources().getString(R.string.gqt_helper3);
		helpText4 = getResources().getString(R.string.gqt_helper4);
		helpText5 = getResources().getString(R.string.gqt_helper5);
		helpText6 = getResources().getString(R.string.gqt_helper6);
		helpText7 = getResources().getString(R.string.gqt_helper7);
		
		setgqttext = (TextView) findViewById(R.id.setgqthelper);
	    // The seven strings are separated by blank lines, giving seven paragraphs with six "\n\n"
	    // gaps and no trailing gap.
	    setgqttext.setText(helpText1+"\n\n"
	    		+ helpText2+"\n\n" 
	    		+ helpText3+"\n\n" 
	    		+ helpText4+"\n\n" 
	    		+ helpText5+"\n\n" 
	    		+ helpText6+"\n\n" 
	    		+ helpText7);
	    setgqttext1=(TextView) findViewById(R.id.setgqthelper1);
	    // The second text view only gets a single space.
	    setgqttext1.setText(" ");
}
}
