/*
 * Shows a screen with one text field and a confirm key. If the trimmed entry equals a fixed
 * string, the confirm key opens the system Settings screen; otherwise it shows a wrong-entry
 * toast. The menu key opens a one-item menu whose selection does nothing.
 */
package com.ralrebex.sipua.z106w.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.EditText;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.utils.AppJumpSettingUtils;

@SuppressLint("HandlerLeak")
public class Z106wpwdActivity extends BasicActivity {

	private EditText group_name;
	private Context mContext;

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.z106w_custom_pwd_activity);

		findViews();
		initData();
	}

	private void initData() {
		// mContext is set here and then used for the toast and the menu builder.
		mContext = this;
		showBootomLeftView(getString(R.string.ok));
	}

	private void findViews() {
		group_name = (EditText) findViewById(R.id.custom_grp_name);
	}

	@Override
	public void onActivityStart() {
	}

	@Override
	public void onActivityResume() {
	}

	@Override
	public void onActivityPause() {
	}

	@Override
	public void onActivityStop() {
	}

	@Override
	public void onActivityDestroy() {
	}

	@Override
	public int getContentViewId() {
		return 0;
	}
	
	@Override
	protected boolean onMenuConfrimDown() {
		// Trimming ignores surrounding spaces, and the match with the fixed string is
		// case-sensitive.
		String name = group_name.getText().toString().trim();
		if("SETTINGS_PASSWORD".equals(name)){
			AppJumpSettingUtils.jumpSystemActivity(this, Settings.ACTION_SETTINGS);
		}else{
			// The toast is posted with runOnUiThread.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					MessageBoxBuilder.showToast(mContext, R.string.the_wrong_pwd);
				}
			});
			
		}
		// Base confirm handling runs after both outcomes.
		return super.onMenuConfrimDown();
	}
	
	@Override
	protected boolean onMenuDown() {
		final MenuBoxBuilder boxBuilder = new MenuBoxBuilder(mContext);
		
		String[] items = new String[] {
				SipUAApp.getResString(R.string.next),
				
			};
		boxBuilder.setMenuItems(items)
		.addOnMenuItemSelectedListener(new MenuBoxBuilder.OnMenuItemSelectedListener() {
			
			@Override
			public void onSelected(int position, final String menuName) {
				
			}
		}).build().show(StdMenuBoxActivity.class);
		
		return super.onMenuDown();
	}
}
