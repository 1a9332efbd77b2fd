/*
 * Requests Android runtime permissions through RxPermissions and reacts to each result. A grant
 * clears that permission's entry in a shared static denial counter and notifies the callback. A
 * denial increments the counter and shows one of three dialogs. While the system still allows
 * asking again, the first two denials get a retry dialog whose accept button re-requests that
 * single permission, and later denials get a final notice; once asking is no longer allowed, a
 * dialog offers the app settings screen. Separate helpers open the system screens for
 * write-settings, overlay and all-files access.
 */
package com.ralrebex.sipua.welcome;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.ralrebex.utils.AlertDialog;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

public class RxPermissionUtil {

    /**
     * This is the request code used only by requestFilePermission. The other settings screens pass
     * literal codes 1000 to 1002 to onActivityResult.
     */
    private static final int REQUEST_MANAGE_FILES_ACCESS = 2;
    // 权限拒绝次数计数器
    private static Map<String, Integer> permissionDenialCountMap = new HashMap<>();

    // 权限回调接口
    public interface PermissionCallback {
        void onPermissionGranted(String permission);
        /**
         * isPermanentlyDenied is true when the system will no longer show the prompt
         * (shouldShowRequestPermissionRationale is false).
         */
        void onPermissionDenied(String permission, boolean isPermanentlyDenied);
    }

    /**
     * 请求危险权限 - 带重试机制
     * @param activity 上下文
     * @param callback 回调接口
     * @param permissions 需要申请的权限数组
     */
    public static void requestDangerousPermissionsWithRetry(final Activity activity, final PermissionCallback callback,
                                                            String... permissions) {
        // With a null activity or a null or empty permission list, the method returns without
        // calling the callback at all.
        if (activity == null || permissions == null || permissions.length == 0) return;

        RxPermissions rxPermissions = new RxPermissions(activity);
        // requestEach emits one Permission per requested name, so call runs once for each
        // permission.
        rxPermissions.requestEach(permissions)
                .subscribe(new Action1<Permission>() {
                    @Override
                    public void call(Permission permission) {
                        String permName = permission.name;
                        String status;
                        // The three-way status is used only for the log line; the branch below
                        // decides only between granted and not granted.
                        if (permission.granted) {
                            status = "已授予";
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            status = "被拒绝（可再次请求）";
                        } else {
                            status = "被永久拒绝（需手动开启）";
                        }
                        Log.d("PermissionLog", "权限: " + permName + " - " + status);
                        // A grant removes the permission's denial count, so a later denial starts
                        // counting from 1 again.
                        if (permission.granted) {
                            // 权限已授予，重置计数
                            permissionDenialCountMap.remove(permName);
                            if (callback != null) {
                                callback.onPermissionGranted(permName);
                            }
                        } else {
                            // 权限被拒绝，处理拒绝逻辑
                            handlePermissionDenial(activity, permission, callback);
                        }
                    }
                });
    }

    /**
     * 处理权限拒绝逻辑
     * @param activity 上下文
     * @param permission 权限对象
     * @param callback 回调接口
     */
    private static void handlePermissionDenial(final Activity activity, final Permission permission,
                                               PermissionCallback callback) {
        String permName = permission.name;

        // 更新拒绝次数
        int currentCount = permissionDenialCountMap.containsKey(permName) ?
                permissionDenialCountMap.get(permName) : 0;
        // A permission with no entry counts as 0. For example, a second denial reads 1 and stores
        // 2.
        currentCount++;
        permissionDenialCountMap.put(permName, currentCount);

        // 记录拒绝信息到日志
        Log.w("PermissionLog",
                String.format("权限拒绝: %s, 拒绝次数: %d, 永久拒绝: %b",
                        permName, currentCount, !permission.shouldShowRequestPermissionRationale));

        // The count decides the dialog. On denials 1 and 2 the retry dialog appears; on denial 3
        // and later the final notice appears, which has no retry button. Permanent denials also
        // increment the count.
        if (permission.shouldShowRequestPermissionRationale) {
            // 此时还能再次授权
            if (currentCount <= 2) {
                // 拒绝次数小于等于2次，显示重试对话框
                showRetryDialog(activity, permName, currentCount, callback);
            } else {
                // 拒绝次数超过2次，显示最终拒绝对话框
                showFinalDenialDialog(activity, permName, false, callback);
            }
        } else {
            // 永久性拒绝
            showPermanentDenialDialog(activity, permName, callback);
        }

        // The callback fires as soon as the dialog is shown, without waiting for a button press.
        // If the retry later succeeds, the caller gets onPermissionDenied and then
        // onPermissionGranted for the same permission.
        if (callback != null) {
            callback.onPermissionDenied(permName, !permission.shouldShowRequestPermissionRationale);
        }
    }

    /**
     * 显示重试权限对话框
     */
    private static void showRetryDialog(final Activity activity, final String permissionName,
                                        int denialCount, final PermissionCallback callback) {
        // The denial count is appended so the user sees which attempt this is.
        String message = getPermissionRationaleMessage(permissionName) +
                "\n\n(第" + denialCount + "次请求)";

        new AlertDialog(activity)
                .builder()
                .setGone()
                .setTitle("权限申请")
                .setMsg(message)
                .setNegativeButton("拒绝", new View.OnClickListener() {
                    // Declining only logs. The count is kept, so the next denial still moves
                    // toward the final notice.
                    @Override
                    public void onClick(View v) {
                        // 如果用户点击拒绝，记录日志
                        Log.i("PermissionLog", "用户选择不再尝试请求权限: " + permissionName);
                    }
                })
                .setPositiveButton("允许", new View.OnClickListener() {
                    // The retry goes through requestSinglePermission, which sends a new denial
                    // back into handlePermissionDenial. The count therefore climbs, and the loop
                    // stops at the third denial with the final notice.
                    @Override
                    public void onClick(View v) {
                        // 用户同意权限，重新请求该权限
                        requestSinglePermission(activity, callback, permissionName);
                    }
                })
                .show();
    }

    /**
     * 显示永久拒绝权限对话框
     */
    private static void showPermanentDenialDialog(final Activity activity, final String permissionName,
                                                  final PermissionCallback callback) {
        String message = getPermissionRationaleMessage(permissionName) +
                "\n\n您已永久拒绝此权限，需要到应用设置中手动开启。";

        new AlertDialog(activity)
                .builder()
                .setGone()
                .setTitle("权限申请")
                .setMsg(message)
                .setNegativeButton("拒绝", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("PermissionLog", "用户取消前往设置: " + permissionName);
                    }
                })
                .setPositiveButton("去设置", new View.OnClickListener() {
                    // This only opens the settings screen; whether the user turns the permission
                    // on is not checked here.
                    @Override
                    public void onClick(View v) {
                        // 前往应用设置页面
                        openAppSettings(activity);
                    }
                })
                .show();
    }

    /**
     * 显示最终拒绝对话框
     */
    private static void showFinalDenialDialog(final Activity activity, final String permissionName,
                                              boolean isPermanentlyDenied, final PermissionCallback callback) {
        String message = getPermissionRationaleMessage(permissionName) +
                "\n\n您已多次拒绝此权限，相关功能将无法使用。";

        if (isPermanentlyDenied) {
            message += "请到应用设置中手动开启。";
        }

        new AlertDialog(activity)
                .builder()
                .setGone()
                .setTitle("权限申请")
                .setMsg(message)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * 获取权限说明文本
     */
    private static String getPermissionRationaleMessage(String permissionName) {
        // Permissions without a case here fall back to a generic explanation.
        switch (permissionName) {
            case Manifest.permission.CAMERA:
                return "需要相机权限用于拍照和扫描二维码功能";
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return "需要存储权限用于读取文件和数据";
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "需要存储权限用于保存文件和数据";
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return "需要位置权限用于获取精准定位服务";
            case Manifest.permission.RECORD_AUDIO:
                return "需要麦克风权限用于录音和语音输入";
            default:
                return "需要此权限以保证相关功能正常使用";
        }
    }

    /**
     * 请求单个权限 - 带重试机制
     */
    public static void requestSinglePermission(final Activity activity,
                                               final PermissionCallback callback, final String permission) {
        RxPermissions rxPermissions = new RxPermissions(activity);
        // This requests just one name, so the subscriber runs once. A grant clears the count, and
        // a denial is handled the same way as in the multi-permission path.
        rxPermissions.requestEach(permission)
                .subscribe(new Action1<Permission>() {
                    @Override
                    public void call(Permission permissionResult) {
                        if (permissionResult.granted) {
                            // 权限授予成功，重置计数
                            permissionDenialCountMap.remove(permissionResult.name);
                            Log.i("PermissionLog", "单个权限授予: " + permissionResult.name);
                            if (callback != null) {
                                callback.onPermissionGranted(permissionResult.name);
                            }
                        } else {
                            handlePermissionDenial(activity, permissionResult, callback);
                        }
                    }
                });
    }

    /**
     * 重置所有权限拒绝计数
     */
    public static void resetAllDenialCounts() {
        // After clearing, the next denial of any permission is counted as the first again and gets
        // the retry dialog.
        permissionDenialCountMap.clear();
        Log.i("PermissionLog", "已重置所有权限拒绝计数");
    }

    /**
     * 获取权限拒绝次数
     */
    public static int getDenialCount(String permission) {
        // Returns 0 for a permission never denied, or not denied since its last grant or reset.
        return permissionDenialCountMap.containsKey(permission) ?
                permissionDenialCountMap.get(permission) : 0;
    }

    public static void openAppSettings(Activity activity) {
        // Opens this app's details page in system settings, with request code 1000 delivered to
        // the activity's onActivityResult.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, 1000);
    }

    public static void requestWriteSettingsPermission(Activity activity) {
        // Settings.System.canWrite exists only from API 23. On older versions, or when writing is
        // already allowed, nothing is launched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 1001);
        }
    }

    public static void requestOverlayPermission(Activity activity) {
        // Nothing is launched below API 23 or when overlay drawing is already allowed; otherwise
        // the result arrives with request code 1002.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 1002);
        }
    }

    public static void requestFilePermission(Activity activity) {
        // All-files access exists only from Android 11 (R). Earlier versions do nothing here, and
        // so does an app that already holds it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, REQUEST_MANAGE_FILES_ACCESS);
            }
        }
    }
}
