package com.ralrebex.im.module.setting.version;

import android.content.Context;
import android.content.Intent;

import com.belritia.im.kit.http.BaseRequest;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.utils.StringUtils;
import com.ralrebex.im.utils.RunningUtils;

import org.xutils.ex.HttpException;

/**
 * Asks the update server for the newest version; when it differs from this app's, starts its
 * download (VersionUpdateService).
 */
public class Version {

    private final Context context;
    private IVersionListener listener;

    public Version(Context context) {
        this.context = context;
    }

    public void setVersionListener(IVersionListener listener) {
        this.listener = listener;
    }

    public static boolean isDownLoading(Context context) {
        return RunningUtils.isServiceRunning(context, VersionUpdateService.class.getName());
    }

    public void updateVersion() {
        HttpProcessor.executeGet(context, VersionConfig.getUpDateUrl(context), new BaseRequest(), VersionBean.class,
                new HttpListener<VersionBean>() {
                    @Override
                    public void onSuccess(VersionBean bean) {
                        if (bean == null || StringUtils.isEmpty(bean.getVersionShort())) {
                            error(null);
                            return;
                        }
                        String current;
                        try {
                            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                        } catch (Exception e) {
                            current = null;
                        }
                        if (bean.getVersionShort().equals(current)) {
                            if (listener != null) {
                                listener.currentIsNewVersion();
                            }
                            return;
                        }
                        Intent intent = new Intent(context, VersionUpdateService.class);
                        intent.putExtra("currentVersion", bean);
                        context.startService(intent);
                        if (listener != null) {
                            listener.executeUpdateVersion(bean);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String message) {
                        error(message);
                    }

                    private void error(String message) {
                        if (listener != null) {
                            listener.error(message);
                        }
                    }
                });
    }
}
