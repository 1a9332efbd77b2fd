/*
 * Copies the plugin APKs bundled under the assets "plugin" folder into the app's data directory
 * and passes them to a system service for installation. startInstall runs on a background thread.
 * needCopy compares the sorted asset names with the sorted names already in the target directory,
 * and on any difference the directory is wiped and copied again. needInstall then checks whether
 * any copied archive's package is missing from the installed list; if one is, every file in the
 * directory is passed to installAPK. TARGETPATH is set once in the constructor and shared by the
 * copy, listing and delete steps.
 */
package com.ralrebex.sipua.commom.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;

import com.ralrebex.sipua.common.service.client.ClientServiceFactory;
import com.ralrebex.sipua.common.service.client.SystemInterfaceService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * [安装assets目录下的插件]
 * 
 */
public class PluginAPKUtil {

    private static final String TAG = "PluginAPKUtil";
    private final String DIRNAME = "plugin";
    /**
     * Built in the constructor from the package name plus DIRNAME, and used by needCopy,
     * deleteTargetDir and getdataPackageAPKFiles.
     */
    private String TARGETPATH = "";
    private Context mContext;

    public PluginAPKUtil(Context context) {
        mContext = context;
        TARGETPATH = "data/data/" + mContext.getPackageName() + "/" + DIRNAME;
    }

    /**
     * [开始安装插件]
     */
    public void startInstall() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // The copy must finish before the directory is listed, so the install step
                    // sees the freshly copied files.
                    boolean needCopy = needCopy();
                    Log.i(TAG, TAG + " startInstall needCopy = " + needCopy);
                    if (needCopy) {
                        // Wiping first removes APKs whose names no longer appear in assets;
                        // otherwise a leftover file would keep the name lists unequal and would
                        // also be installed.
                        deleteTargetDir();
                        copyApkFromAssets(DIRNAME, TARGETPATH);
                    }
                    File[] files = getdataPackageAPKFiles();
                    if (files != null) {
                        // One missing package is enough to install every file, including ones
                        // whose packages are already installed.
                        boolean needInstall = needInstall(files);
                        Log.i(TAG, TAG + " startInstall needInstall = "
                                + needInstall);
                        if (needInstall) {
                            for (File file : files) {
                                installAPK(file.getAbsolutePath());
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }.start();
    }

    /**
     * [判断插件是否需要安装]
     */
    private boolean needInstall(File[] files) {
        PackageManager packageManager = mContext.getPackageManager();
        for (File file : files) {
            try {
                // Parsing the archive yields its package name. An exception for one file is only
                // logged and the loop moves on, so a file that throws never forces installation.
                PackageInfo packageInfo = packageManager.getPackageArchiveInfo(
                        file.getAbsolutePath(), PackageManager.GET_ACTIVITIES
                                | PackageManager.GET_SERVICES);
                // an unreadable archive or a missing package both call for installation
                if (packageInfo == null || !isAppExits(packageInfo.packageName)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached only when every archive parsed and its package is installed, or when files is
        // empty.
        return false;
    }

    /**
     * 判断是否拷贝
     */
    private boolean needCopy() throws IOException {
        String[] pluginApks = getPluginAPKS(DIRNAME);
        String[] dataPackageApks = getdataPackageAPKNames();
        // Both lists are sorted case-insensitively, so an index-by-index comparison works. For
        // example, assets [a.apk, b.apk] against data [a.apk] differ in length and trigger a copy.
        // Only names are compared, so an asset with the same name but new contents is not copied
        // again.
        if (dataPackageApks.length != pluginApks.length) {
            return true;
        }
        for (int i = 0; i < dataPackageApks.length; i++) {
            String dataApk = dataPackageApks[i];
            String assetsApk = pluginApks[i];
            if (!dataApk.equals(assetsApk)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 拷贝插件到安装目录
     * 
     * @param dirname : /assets 下的路径
     * @param targetPath : 拷贝的目标路径
     */
    public void copyApkFromAssets(String dirname, String targetPath) {
        try {
            String[] list = getPluginAPKS(dirname);
            Log.i(TAG, TAG + " copyApkFromAssets fileList = " + list.toString());
            // AssetManager.list returns no entries for a file path, so an empty listing is treated
            // as a single file and streamed in 1024-byte chunks.
            if (list.length <= 0) {// 判断是否是文件 or 目录
                Log.i(TAG, TAG + " copy file " + dirname + " ==> " + targetPath);
                File target = new File(targetPath);
                if (!target.exists()) {
                    target.createNewFile();
                }
                // 读取asset中文件
                InputStream is = mContext.getResources().getAssets()
                        .open(dirname);
                FileOutputStream fos = new FileOutputStream(target);
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                }
                fos.flush();
                // 关闭资源
                is.close();
                fos.close();
            } else {
                File file = new File(targetPath);
                file.mkdirs();
                for (String fileName : list) {
                    // The recursion mirrors the asset tree; for example, plugin/x.apk is copied to
                    // TARGETPATH/x.apk.
                    copyApkFromAssets(dirname + "/" + fileName, targetPath + "/"
                            + fileName);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Removing the partial copy leaves the name lists unequal, so the next startInstall
            // copies again.
            deleteRecursively(new File(targetPath));
        }
    }

    private void deleteTargetDir() {
        File targetFile = new File(TARGETPATH);
        deleteRecursively(targetFile);
    }

    // File.delete() only removes empty directories, so clear the contents first
    private void deleteRecursively(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion
        // there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    // 获得插件目录下所有文件
    private String[] getPluginAPKS(String dirName) throws IOException {
        AssetManager am = mContext.getAssets();
        String[] list = am.list(dirName);
        // The sort gives a stable order for the positional comparison in needCopy.
        Arrays.sort(list, String.CASE_INSENSITIVE_ORDER);
        return list;
    }

    // 获得dataPackage目录下所有文件
    private File[] getdataPackageAPKFiles() {
        File packageDir = new File(TARGETPATH);
        // Returns null when the directory does not exist, which startInstall checks for.
        return packageDir.listFiles();
    }

    private String[] getdataPackageAPKNames() {
        File packageDir = new File(TARGETPATH);
        File[] listFiles = packageDir.listFiles();
        String[] apkNames = null;
        // A missing directory yields an empty array, so needCopy can compare lengths without a
        // null check.
        if (listFiles == null) {
            apkNames = new String[0];
        } else {
            apkNames = new String[listFiles.length];
            for (int i = 0; i < listFiles.length; i++) {
                apkNames[i] = listFiles[i].getName();
            }
            Arrays.sort(apkNames, String.CASE_INSENSITIVE_ORDER);
        }
        return apkNames;
    }

    /**
     * [判断插件是否已安装]
     * 
     * @param packageName
     * @return true 安装
     */
    public boolean isAppExits(String packageName) {
        // Flag 0 asks for no extra package details; the names are then collected and searched
        // linearly.
        List<PackageInfo> pinfo = mContext.getPackageManager()
                .getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            String pn;
            for (int i = 0; i < pinfo.size(); i++) {
                pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    /**
     * [通过SystemService服务器安装插件]
     */
    public void installAPK(String paths) {
        Log.i("installAPK", "Systems#installAPK() paths = " + paths);
        // Installation is delegated to the "system_interface" service obtained from
        // ClientServiceFactory, and the result of the call is not checked here.
        final SystemInterfaceService sis = (SystemInterfaceService) ClientServiceFactory
                .getFactory(mContext).getService("system_interface");
        sis.installAPP(paths);
    }

}
