/*
 * Runs the app's update flow through broadcasts. checkUpdate records the isNowCheck flag and then
 * either shows a downloading toast or hands off to ApplicationUpdateUtils.sendUpdateMsg.
 * RemoteUpdateResult, registered through registerReceiver, then takes result and download-status
 * broadcasts and updates the shared isDownloading flag. A status of 2 asks the user, and the
 * answer goes out as a sticky UPDATE_INSTALL broadcast.
 */
package com.ralrebex.sipua.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxActivity;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.utils.ApplicationUpdateUtils;

import java.io.File;
import java.util.List;

public class UpdateUtils
{
  public static final String ACTION_REMOTE_INSTALL = "com.ralrebex.sipua.action.UPDATE_INSTALL";
  public static final String ACTION_REMOTE_UPDATE = "com.ralrebex.sipua.action.UPDATE";
  public static final String ACTION_REMOTE_UPDATE_DOWNDLOAD_STATUS = "com.ralrebex.sipua.action.UPDATE_DOWNLOAD_STATUS";
  public static final String ACTION_REMOTE_UPDATE_RESULT = "com.ralrebex.sipua.action.UPDATE_RESULT";
  public static final String EXTRA_UPDATE_APK_DOWNLOAD_STATUS = "com.ralrebex.extra.download_status";
  public static final String EXTRA_UPDATE_CONFIG_TYPE = "com.ralrebex.extra.config_type";
  public static final String EXTRA_UPDATE_CONFIG_URLS = "com.ralrebex.extra.config_urls";
  public static final String EXTRA_UPDATE_DEVICETYPE = "com.ralrebex.extra.device_type";
  public static final String EXTRA_UPDATE_ORDERPACKAGES = "com.ralrebex.extra.orderpackages";
  public static final String EXTRA_UPDATE_PACKAGES = "com.ralrebex.extrapackages";
  public static final String EXTRA_UPDATE_VERSION_CHECKRESULT = "com.ralrebex.extra.version_checkResult";
  public static final String EXTRA_UPDATE_VERSION_INSTALL = "com.ralrebex.extra.install";
  /**
   * Built on the first registerReceiver call and then reused, so later registrations listen for
   * the same two actions.
   */
  private static IntentFilter intentfilter;
  /**
   * Set and cleared only by RemoteUpdateResult from download-status broadcasts. checkUpdate reads
   * it to show a toast instead of sending a new update request.
   */
  private static boolean isDownloading;
  /**
   * Holds the flag from the most recent checkUpdate call. The receiver shows its no-update and
   * download-started toasts only while this is true.
   */
  private static boolean isNowCheck;
  /**
   * Copied from SipUAApp.mContext when the class is initialised, so it keeps whatever that field
   * held the first time UpdateUtils was used.
   */
  public static Context mContext = SipUAApp.mContext;
  private static RemoteUpdateResult remoteUpdateResult = new RemoteUpdateResult();

  static
  {
    isNowCheck = false;
    isDownloading = false;
  }

  public static void unRegisterReceiver()
  {
    mContext.unregisterReceiver(remoteUpdateResult);
  }

  public static void registerReceiver()
  {
    if (intentfilter == null)
    {
      intentfilter = new IntentFilter();
      intentfilter.addAction("com.ralrebex.sipua.action.UPDATE_RESULT");
      intentfilter.addAction("com.ralrebex.sipua.action.UPDATE_DOWNLOAD_STATUS");
    }
    mContext.registerReceiver(remoteUpdateResult, intentfilter);
  }

  private static void installAPK(String fileSavePath)
  {
    if ((!TextUtils.isEmpty(fileSavePath)) && (!TextUtils.isEmpty(fileSavePath)))
    {
      File apkFile = new File(fileSavePath);
      if (apkFile.exists())
      {
        Logger.info("updater", "sendUpdateMsg# fileSavePath =" + fileSavePath);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
          apkUri = FileProvider.getUriForFile(SipUAApp.mContext, "com.ralrebex.sipua.provider", apkFile);
          installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          installIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
          installIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        else
        {
          apkUri = Uri.fromFile(apkFile);
        }
        // setFlags overwrites the grant flags added above and leaves only NEW_TASK. Read and write
        // access is instead granted per package in the loop below.
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // grant read/write access on the APK uri to every activity able to handle the install
        List<ResolveInfo> resInfoList = SipUAApp.mContext.getPackageManager().queryIntentActivities(installIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList)
        {
          String packageName = resolveInfo.activityInfo.packageName;
          SipUAApp.mContext.grantUriPermission(packageName, apkUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        SipUAApp.mContext.startActivity(installIntent);
      }
    }
  }

  private static void sendRemoteInstall(boolean isInstall)
  {
    // The broadcast is sticky, so a receiver registered after the user answers still gets the last
    // install decision.
    Intent installIntent = new Intent("com.ralrebex.sipua.action.UPDATE_INSTALL");
    installIntent.putExtra("com.ralrebex.extra.install", isInstall);
    mContext.sendStickyBroadcast(installIntent);
  }

  public static void checkUpdate(boolean isNowCheck)
  {
    // Stored before branching, so the receiver's later toasts follow this call's choice even when
    // no request is sent.
    UpdateUtils.isNowCheck = isNowCheck;
    // Example: checkUpdate(true) during a download only shows the downloading toast.
    // checkUpdate(false) always sends the update request, even during a download.
    if ((isNowCheck) && (isDownloading))
      MessageBoxBuilder.showToast(mContext, mContext.getString(R.string.t190_have_new_version_downloading));
    else
      ApplicationUpdateUtils.sendUpdateMsg(mContext);
  }

  public static class RemoteUpdateResult extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      String action = intent.getAction();
      if (action.equalsIgnoreCase("com.ralrebex.sipua.action.UPDATE_RESULT"))
      {
        // A missing extra counts as no new version, so with isNowCheck set it still produces the
        // no-update toast.
        boolean isHaveNewVersion = intent.getBooleanExtra("com.ralrebex.extra.version_checkResult", false);
        if ((UpdateUtils.isNowCheck) && (!isHaveNewVersion))
          MessageBoxBuilder.showToast(UpdateUtils.mContext, UpdateUtils.mContext.getString(R.string.no_update_app));
      }
      else if (action.equalsIgnoreCase("com.ralrebex.sipua.action.UPDATE_DOWNLOAD_STATUS"))
      {
        // 0 and 1 mark a download as in progress, and 2 and 3 end it. -1, meaning the extra is
        // absent, or any other value changes nothing.
        int downLoadStatus = intent.getIntExtra("com.ralrebex.extra.download_status", -1);
        switch (downLoadStatus)
        {
          case 0:
            UpdateUtils.isDownloading = true;
            if (UpdateUtils.isNowCheck)
              MessageBoxBuilder.showToast(UpdateUtils.mContext, UpdateUtils.mContext.getString(R.string.t190_have_new_version_start_download));
            break;
          case 1:
            UpdateUtils.isDownloading = true;
            break;
          // Status 2 always prompts, whatever isNowCheck holds. Confirm sends install true and
          // cancel sends install false through sendRemoteInstall.
          case 2:
            UpdateUtils.isDownloading = false;
            MessageBoxBuilder boxBuilder = new MessageBoxBuilder(UpdateUtils.mContext);
            boxBuilder.setTextContent(UpdateUtils.mContext.getString(R.string.t190_have_new_version_install))
                .setLevel(MessageBoxBuilder.Level.WARNING).setShowTitleLayout(false)
                .setShowCancelBtn(true).setShowConfirmBtn(true)
                .addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener()
                {
                  @Override
                  public void onPerform(View view)
                  {
                    UpdateUtils.sendRemoteInstall(true);
                  }

                  @Override
                  public void onCancel(View view)
                  {
                    UpdateUtils.sendRemoteInstall(false);
                  }
                });
            boxBuilder.build().show(MessageBoxActivity.class);
            break;
          case 3:
            UpdateUtils.isDownloading = false;
            break;
          default:
            break;
        }
      }
    }
  }
}
