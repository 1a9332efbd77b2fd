/*
 * Coordinates an app update check through broadcasts. checkUpdate either reports a download
 * already running or asks ApplicationUpdateUtils to send an update request, and the nested
 * RemoteUpdateResult receiver handles the result and download-status broadcasts that come back.
 * Two static flags carry state between these calls: isNowCheck marks a check the caller flagged
 * through setNowCheck and enables user-facing toasts, and isDownloading tracks the last download
 * status. registerReceiver must be called before replies can be received; a status that leads to
 * the install prompt sends the decision back out as a sticky install broadcast.
 */
package com.ralrebex.sipua.t190.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.ui.MessageBoxAdapterActivity;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.ApplicationUpdateUtils;
import com.ralrebex.utils.Zed3SpeechSynthesizer;

public class UpdateUtils {

	public final static String EXTRA_UPDATE_VERSION_CHECKRESULT = "com.ralrebex.extra.version_checkResult";
	public final static String EXTRA_UPDATE_APK_DOWNLOAD_STATUS = "com.ralrebex.extra.download_status";
	public final static String EXTRA_UPDATE_VERSION_INSTALL = "com.ralrebex.extra.install";
	public final static String EXTRA_UPDATE_CONFIG_URLS = "com.ralrebex.extra.config_urls";
	public final static String EXTRA_UPDATE_CONFIG_TYPE = "com.ralrebex.extra.config_type";
	public final static String EXTRA_UPDATE_DEVICETYPE = "com.ralrebex.extra.device_type";
	public final static String EXTRA_UPDATE_PACKAGES = "com.ralrebex.extrapackages";
	public final static String EXTRA_UPDATE_ORDERPACKAGES = "com.ralrebex.extra.orderpackages";

	public final static String ACTION_REMOTE_UPDATE = "com.ralrebex.sipua.action.UPDATE";
	public final static String ACTION_REMOTE_UPDATE_RESULT = "com.ralrebex.sipua.action.UPDATE_RESULT";
	public final static String ACTION_REMOTE_UPDATE_DOWNDLOAD_STATUS = "com.ralrebex.sipua.action.UPDATE_DOWNLOAD_STATUS";
	public final static String ACTION_REMOTE_INSTALL = "com.ralrebex.sipua.action.UPDATE_INSTALL";

	/**
	 * A single receiver instance is shared by registerReceiver and unRegisterReceiver, so
	 * unregistering removes the same object that was registered.
	 */
	private static RemoteUpdateResult remoteUpdateResult = new RemoteUpdateResult();

	/**
	 * Set by callers to mark a check whose outcome should be reported with toasts; it is cleared
	 * once a no-update result or any download status arrives.
	 */
	private static boolean isNowCheck = false;
	private static boolean isDownloading = false;

	public static void setNowCheck(boolean isNowCheck) {
		UpdateUtils.isNowCheck = isNowCheck;
	}

	@SuppressWarnings("static-access")
	public static Context mContext = SipUAApp.mContext;

	public static void unRegisterReceiver() {
		mContext.unregisterReceiver(remoteUpdateResult);
	}

	private static IntentFilter intentfilter;

	/**
	 * The filter is built lazily on the first call; each call registers the same receiver with it
	 * again.
	 */
	public static void registerReceiver() {
		if (intentfilter == null) {
			intentfilter = new IntentFilter();
			intentfilter.addAction(ACTION_REMOTE_UPDATE_RESULT);
			intentfilter.addAction(ACTION_REMOTE_UPDATE_DOWNDLOAD_STATUS);
		}
		mContext.registerReceiver(remoteUpdateResult, intentfilter);
	}

	public static class RemoteUpdateResult extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase(ACTION_REMOTE_UPDATE_RESULT)) {
				boolean isHaveNewVersion = intent.getBooleanExtra(EXTRA_UPDATE_VERSION_CHECKRESULT, false);
				// Only a flagged check with no new version produces the no-update toast and clears
				// the flag. A positive result leaves isNowCheck set, so the following download
				// status can announce the download.
				if (isNowCheck == true && isHaveNewVersion == false) {
					MessageBoxBuilder.showToast(SipUAApp.mContext, mContext.getString(R.string.no_update_app));
					isNowCheck = false;
				}
			} else if (action.equalsIgnoreCase(ACTION_REMOTE_UPDATE_DOWNDLOAD_STATUS)) {
				// Defaults to -1 when the extra is absent, which matches no case: isDownloading
				// stays unchanged while isNowCheck is still cleared below.
				int downLoadStatus = intent.getIntExtra(EXTRA_UPDATE_APK_DOWNLOAD_STATUS, -1);
				Log.e("jdoe", "downLoadStatus" + downLoadStatus);
				switch (downLoadStatus) {
				// Statuses 0 and 1 set isDownloading, 2 and 3 clear it; only 0 and 2 also notify
				// the user.
				case 3:
					isDownloading = false;
					break;
				case 0:
					isDownloading = true;
					if (isNowCheck) {
						MessageBoxBuilder.showToast(SipUAApp.mContext, mContext.getString(R.string.t190_have_new_version_start_download));
						if (DeviceInfo.DEVICEMODEL.equalsIgnoreCase("R60S")) {
							Zed3SpeechSynthesizer.startSpeakingNoLimit(SipUAApp.getResString(R.string.t190_have_new_version_start_download));
						}
					}
					break;
				case 2:
					isDownloading = false;
					Log.e("jdoe", "DeviceInfo.DEVICEMODEL" + DeviceInfo.DEVICEMODEL);
					// Models other than R60S ask the user: confirm sends install=true, cancel
					// sends install=false.
					if (!DeviceInfo.DEVICEMODEL.equalsIgnoreCase("R60S")) {
						MessageBoxBuilder boxBuilder = new MessageBoxBuilder(mContext);
						boxBuilder.setTextContent(mContext.getString(R.string.t190_have_new_version_install)).setLevel(MessageBoxBuilder.Level.WARNING).setShowTitleLayout(false)
								.setShowCancelBtn(true).setShowConfirmBtn(true).addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {

									@Override
									public void onPerform(View view) {
										sendRemoteInstall(true);
									}

									@Override
									public void onCancel(View view) {
										sendRemoteInstall(false);
									}
								});
						// On zh-CN locales the dialog is shown directly; otherwise it is shown
						// through MessageBoxAdapterActivity.
						if (mContext.getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase("zh")
								&& mContext.getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("CN")) {
							boxBuilder.build().show();
						} else {
							boxBuilder.build().show(MessageBoxAdapterActivity.class);
						}
					}else{
						// R60S: announce by speech and install without asking
						final String content = SipUAApp.getResString(R.string.t190_have_new_version_installing);
						Zed3SpeechSynthesizer.startSpeakingNoLimit(content);
						sendRemoteInstall(true);
					}
					break;
				case 1:
					isDownloading = true;
					break;
				}
				// Any download-status broadcast ends the flagged check, so a later download-start
				// toast needs setNowCheck again.
				isNowCheck = false;
			}
		}

	}

	private static void sendRemoteInstall(boolean isInstall) {
		Intent intent = new Intent(ACTION_REMOTE_INSTALL);
		intent.putExtra(EXTRA_UPDATE_VERSION_INSTALL, isInstall);
		// Sent sticky, so the install decision remains available to a receiver registered after
		// the broadcast.
		mContext.sendStickyBroadcast(intent);
	}

	public static void checkUpdate() {

		// When a flagged check finds a download already running, no new request is sent: the user
		// is told and the flag is cleared. In every other case, including an unflagged check
		// during a download, the request goes out.
		if (isNowCheck && isDownloading) {
			MessageBoxBuilder.showToast(SipUAApp.mContext, mContext.getString(R.string.t190_have_new_version_downloading));
			isNowCheck = false;
		} else {
			ApplicationUpdateUtils.sendUpdateMsg(mContext);
		}
	}
}
