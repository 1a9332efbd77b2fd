/*
 * Shows the user's display name and local account number, and closes itself when a cancel or
 * power-key-up broadcast arrives. initViews must run before setData, because it looks up the two
 * TextViews that setData fills; it also registers the receiver.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;

public class PersonalInfoActivity extends BasicInjectKeyEventActivity {

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.lite_personal_info_activity);
		setBasicTitle(R.string.personal_information);
		initViews();
		setData();
	}

	/**
	 * A non-empty DeviceInfo.AutoVNoName overrides the displayname preference, which defaults to
	 * an empty string. The number comes from AutoConfigManager.fetchLocalUserName.
	 */
	private void setData() {
		
        String displayName = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE)
        .getString("displayname", "");
        displayName = TextUtils.isEmpty(DeviceInfo.AutoVNoName)?displayName:DeviceInfo.AutoVNoName;
        String number = new AutoConfigManager(this).fetchLocalUserName();
		name_tv.setText(displayName);
		number_tv.setText(number);
	}

	private TextView name_tv;
	private TextView number_tv;
	private IntentFilter mFilter;
	/**
	 * Finishes the screen on either registered action; any other action is ignored.
	 */
	private BroadcastReceiver recv = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		    if ("android.intent.action.cancel".equals(intent.getAction())
					|| "flyscale.hotkey.power.up".equals(intent.getAction())) {
				finish();
			}
		}
	};

	private void initViews() {
		name_tv = (TextView) findViewById(R.id.name_tv);
		number_tv = (TextView) findViewById(R.id.number_tv);
		mFilter = new IntentFilter();
        mFilter.addAction("android.intent.action.cancel");
        mFilter.addAction("flyscale.hotkey.power.up");
		registerReceiver(recv, mFilter);
	}
	
	@Override
	public int getContentViewId() {
		return 0;
	}
	
	/**
	 * Returns true after finishing, with no other cleanup.
	 */
	@Override
	protected boolean onBackDown() {
		finish();
		return true;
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

}
