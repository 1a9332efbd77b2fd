/*
 * Lets the user pick the auto-login server address from three fixed URLs, and shows any other
 * configured URL as a fourth option. The current value comes from DeviceInfo.CONFIG_CONFIG_URL. A
 * change of radio selection, the menu-confirm key or the confirm key sets login mode 0, enables
 * auto-login and stores the chosen URL through SharedPreferencesUtil. It then calls
 * Tools.exitForManual. Both confirm keys finish the screen afterwards.
 */
package com.ralrebex.sipua.z106w.ui;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.utils.Tools;

public class GQTSettingAutoLoginUrlActivity  extends BasicActivity {

	private static final String TAG = "GQTSettingSleepActivity";
	private RadioGroup group;
	/**
	 * The index order matches the radio buttons: entry 0 goes with rbtn_sleep_setting_1, and so
	 * on. The middle URL is built from SystemService.APN_PROXY_IP when the activity object is
	 * created.
	 */
	private String[] defaultUrl = new String[]{"http://n1.ptt.example:8000/ptt_http_terminal.php",
			                                    "http://"+SystemService.APN_PROXY_IP+":8000/ptt_http_terminal.php","http://n21.ptt.example:8000/ptt_http_terminal.php"};

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "onActivityCreate()");
		setContentView(R.layout.z106w_setting_sleep_activity);
		setBasicTitle(getResources().getString(R.string.auto_login));
		group=(RadioGroup) findViewById(R.id.z106w_sleep_setting_radioGroup);
		showBootomLeftView(getString(R.string.ok));
		RadioButton rbtn_setting_1 = (RadioButton) findViewById(R.id.rbtn_sleep_setting_1);
		RadioButton rbtn_setting_2 = (RadioButton) findViewById(R.id.rbtn_sleep_setting_2);
		RadioButton rbtn_setting_3 = (RadioButton) findViewById(R.id.rbtn_sleep_setting_3);
		rbtn_setting_1.setText(SipUAApp.getResString(R.string.server_url_aliyun));
		rbtn_setting_2.setText(SipUAApp.getResString(R.string.server_url_privateapn));
		rbtn_setting_3.setText(SipUAApp.getResString(R.string.server_url_publicapn));
		// The trimmed URL is compared exactly with each default. A difference in scheme, port or
		// path counts as a custom URL and takes the fourth-button branch.
		String strUrl = DeviceInfo.CONFIG_CONFIG_URL.trim();
		// This button has no id set here, so when it is checked the id-based switches below fall
		// to default and store no URL.
		RadioButton rbtn_setting_4 = new RadioButton(this.getApplicationContext(), null);
		rbtn_setting_4.setText(strUrl);
		// These setChecked calls run before the listener is attached, so showing the current value
		// writes nothing.
		if(strUrl.equals(defaultUrl[0])){
			rbtn_setting_1.setChecked(true);
		} else if(strUrl.equals(defaultUrl[1])){
			rbtn_setting_2.setChecked(true);
		} else if(strUrl.equals(defaultUrl[2])){
			rbtn_setting_3.setChecked(true);
		} else{
			group.addView(rbtn_setting_4,3); //根据id在最后一个位置插入自定义的单选项
			rbtn_setting_4.setChecked(true);
		}
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {				
				// Login mode and the auto-login flag are set on every selection change, even when
				// the checked button matches no case.
				SharedPreferencesUtil.setLoginMode(0);
				DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN = true;
				switch (group.getCheckedRadioButtonId()) {
					case R.id.rbtn_sleep_setting_1:
						SharedPreferencesUtil.setAutoLoginUrl(defaultUrl[0]);
						Tools.exitForManual(GQTSettingAutoLoginUrlActivity.this);
						break;
					case R.id.rbtn_sleep_setting_2:
						SharedPreferencesUtil.setAutoLoginUrl(defaultUrl[1]);
						Tools.exitForManual(GQTSettingAutoLoginUrlActivity.this);
						break;
					case R.id.rbtn_sleep_setting_3:
						SharedPreferencesUtil.setAutoLoginUrl(defaultUrl[2]);
						Tools.exitForManual(GQTSettingAutoLoginUrlActivity.this);
						break;
					default:
						break;
				}
			}
		});
	}

	@Override
	public void onActivityStart() {
		Logger.debug(TAG, "onActivityStart()");
	}

	@Override
	public void onActivityPause() {
		Logger.debug(TAG, "onActivityPause()");
	}

	@Override
	public void onActivityStop() {
		Logger.debug(TAG, "onActivityStop()");
	}
	
	@Override
	public void onActivityResume() {
		Logger.debug(TAG, "onActivityResume()");
	}

	@Override
	public void onActivityDestroy() {
		Logger.debug(TAG, "onActivityDestory()");
	}

	@Override
	public boolean isSupportDisplayMsg(){
		return false;
	}
	
	@Override
    protected boolean onMenuConfrimDown(){
    	// If the focused child is not a RadioButton, this cast fails. If nothing has focus, only
    	// finish runs.
    	RadioButton focusBtn=(RadioButton)group.getFocusedChild();
    	if(focusBtn!=null){
    		// setChecked on an already checked button does not fire the change listener, so that
    		// case repeats the listener's save here. An unchecked button is checked instead, and
    		// the listener does the save.
    		if(focusBtn.isChecked()){
				SharedPreferencesUtil.setLoginMode(0);
				DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN = true;
    			switch (group.getCheckedRadioButtonId()) {
				case R.id.rbtn_sleep_setting_1:
					SharedPreferencesUtil.setAutoLoginUrl(defaultUrl[0]);
					Tools.exitForManual(GQTSettingAutoLoginUrlActivity.this);
					break;
				case R.id.rbtn_sleep_setting_2:
					SharedPreferencesUtil.setAutoLoginUrl(defaultUrl[1]);
					Tools.exitForManual(GQTSettingAutoLoginUrlActivity.this);
					break;
				case R.id.rbtn_sleep_setting_3:
					SharedPreferencesUtil.setAutoLoginUrl(defaultUrl[2]);
					Tools.exitForManual(GQTSettingAutoLoginUrlActivity.this);
					break;
				default:
					break;
    			}
    		}else{
    			focusBtn.setChecked(true);
    		}
    	}
    	this.finish();
    	return true;
    }
	
	@Override
	protected boolean onConfrimDown(){
		// Same steps as onMenuConfrimDown, for the confirm key.
		RadioButton focusBtn=(RadioButton)group.getFocusedChild();
    	if(focusBtn!=null){
    		if(focusBtn.isChecked()){
    			SharedPreferencesUtil.setLoginMode(0);
				DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN = true;
    			switch (group.getCheckedRadioButtonId()) {
				case R.id.rbtn_sleep_setting_1:
					SharedPreferencesUtil.setAutoLoginUrl(defaultUrl[0]);
					Tools.exitForManual(GQTSettingAutoLoginUrlActivity.this);
					break;
				case R.id.rbtn_sleep_setting_2:
					SharedPreferencesUtil.setAutoLoginUrl(defaultUrl[1]);
					Tools.exitForManual(GQTSettingAutoLoginUrlActivity.this);
					break;
				case R.id.rbtn_sleep_setting_3:
					SharedPreferencesUtil.setAutoLoginUrl(defaultUrl[2]);
					Tools.exitForManual(GQTSettingAutoLoginUrlActivity.this);
					break;
				default:
					break;
    			}
    		}else{
    			focusBtn.setChecked(true);
    		}
    	}
    	this.finish();
    	return true;
	}

}
