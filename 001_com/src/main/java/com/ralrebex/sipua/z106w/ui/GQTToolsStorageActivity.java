/*
 * Lets the user pick one of two storage modes with a radio group and stores the pick through
 * SharedPreferencesUtil.setStorageMode. onActivityCreate reads the sdcard mount state once into
 * isExist. It hides the "close" option when no card is mounted, pre-selects the stored mode, and
 * only then registers the change listener that saves each new selection through saveData. Both
 * confirm keys check the focused radio button, which fires that listener, and then finish the
 * screen. The static getIsMountSdCard runs its own reflective volume query and does not use the
 * activity's state.
 */
package com.ralrebex.sipua.z106w.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.util.StorageUtil;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.sipua.z106w.service.SettingsDataUtil;

import java.lang.reflect.Method;

public class GQTToolsStorageActivity extends BasicActivity {

	private static final String TAG = "GQTToolsStorageActivity";

	/**
	 * Set only in onActivityCreate; saveData later reads it for its log line.
	 */
	private boolean isExist = false;

	public static final String INTERNAL_STORAGE = "/storage/internalsd/com.ralrebex.sipua";
	public static final String SDCARD0_STORAGE = "/storage/sdcard0/com.ralrebex.sipua";

	private RadioGroup group;
	private RadioButton close;

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "onActivityCreate()");
		setContentView(R.layout.z106w_toolsstorage_activity);
		setBasicTitle(getResources().getString(R.string.tools_select_path));
		String version = SettingsDataUtil.getGQTVersion(this);
		if (version != null && !version.equals("")) {
			setDisplayMsg(version);
		} else {
			setDisplayMsg("");
		}

		showBootomLeftView(getString(R.string.ok));

		group = (RadioGroup) findViewById(R.id.z106w_flashlight_radioGroup1);
        close = (RadioButton) findViewById(R.id.close);

		// Mount state is sampled only here; the other lifecycle callbacks just log, so the screen
		// shows the state as it was at creation.
		isExist = StorageUtil.getIsMountState(this,StorageUtil.getSdcardDir(this));
		if (isExist) {
			close.setVisibility(View.VISIBLE);
		} else {
			close.setVisibility(View.GONE);
		}

		// "open" selects internal storage; it is the default when no sdcard is mounted
		if (!isExist || SharedPreferencesUtil.getStorageMode(!isExist)) {
			group.check(R.id.open);
			if (!isExist) {
				// Writes true so the stored mode matches the only option the user can see.
				SharedPreferencesUtil.setStorageMode(true);
			}
		} else {
			group.check(R.id.close);
		}
		// The listener is registered after the initial group.check, so that programmatic selection
		// does not call saveData.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int id = group.getCheckedRadioButtonId();
				switch (id) {
				case R.id.open:
					saveData(true);
					break;

				case R.id.close:
					saveData(false);
					break;

				default:
					break;
				}
			}

		});
	}

	private void saveData(boolean saveStataus) {
		SharedPreferencesUtil.setStorageMode(saveStataus);
		Log.d(TAG, SharedPreferencesUtil.getStorageMode(isExist) + "...");
	}

	/**
	 * getVolumeState is looked up by name through reflection on the StorageManager instance; any
	 * failure while looking it up, invoking it or casting its result leaves the result false. The
	 * path queried is fixed and does not come from StorageUtil.
	 */
	public static boolean getIsMountSdCard(Context ctx) {
		Log.d(TAG, "内置: "+StorageUtil.getInternalDir(ctx));
		Log.d(TAG, "外置: "+StorageUtil.getSdcardDir(ctx));
		boolean isMoutSdCard = false;
		StorageManager mStorageManager = (StorageManager) ctx.getSystemService(Context.STORAGE_SERVICE);
		Method getVolumState;
		try {
			getVolumState = mStorageManager.getClass().getMethod("getVolumeState",
					new Class[]{String.class});
			String state = (String) getVolumState.invoke(mStorageManager, "/storage/sdcard0");

			// Only the exact MEDIA_MOUNTED state counts; any other state string, or null, gives
			// false.
			isMoutSdCard = Environment.MEDIA_MOUNTED.equals(state);
		}catch (Exception e){

		}
		return isMoutSdCard;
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
	public boolean isSupportDisplayMsg() {
		return false;
	}

	@Override
	protected boolean onMenuConfrimDown() {
		// getFocusedChild returns the group's direct child that holds focus; checking it triggers
		// the change listener, which saves the mode before the screen closes. When no child has
		// focus, nothing new is saved.
		RadioButton childAt = ((RadioButton) group.getFocusedChild());
		if (null != childAt) {
			childAt.setChecked(true);
		}
		this.finish();
		return true;
	}

	@Override
	protected boolean onConfrimDown() {
		// Same flow as onMenuConfrimDown, for the other confirm key.
		RadioButton childAt = ((RadioButton) group.getFocusedChild());
		if (null != childAt) {
			childAt.setChecked(true);
		}
		this.finish();
		return true;
	}

	@Override
	public int getContentViewId() {
		return 0;
	}

}
