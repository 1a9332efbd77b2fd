/*
 * Maps the build's update URL to a screen version number and uses it to pick skin files, copy them
 * out of the APK assets, and load them through SkinManager. screenVersion drives both getSkinPath,
 * which SettingActivity calls with a color code, and setSkins, which picks a fixed skin when the
 * stored path is the default marker. judgeColor sorts the stored skin path into three static color
 * flags that isRed, isGreen and isBlue then return, so it must run before those getters. Both copy
 * helpers write into MessageTools.getSkinDir() and return the copied path or an empty string.
 */
package com.ralrebex.skin;

import android.content.Context;

import cn.feng.skin.manager.config.SkinConfig;
import cn.feng.skin.manager.listener.ILoaderListener;
import cn.feng.skin.manager.loader.SkinManager;
import cn.feng.skin.manager.util.L;

import com.ralrebex.message.MessageTools;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class SkinUtils {
    private static final String TAG = "SkinUtils";


    /**
     * SKIN_GREEN, SKIN_RED and SKIN_BLUE are static flags shared by all callers. They hold
     * meaningful values only after judgeColor has run.
     */
    public static  boolean SKIN_GREEN = false;
    /**
     * Compared with the stored custom skin path as a bare value, not as a file under the skin
     * directory. judgeColor treats a match as red, and setSkins treats it as the cue to install a
     * version-specific skin.
     */
    public static final String SKIN_DEFAULT = "cn_feng_skin_default";
    public static final String SKIN_RED_VT = "vt_red.skin";
    public static final String SKIN_GREEN_VT = "vt_green.skin";
    public static final String SKIN_BLUE_VT = "vt_blue.skin";
    public static final String SKIN_RED_CHILE = "chile_red.skin";
    public static final String SKIN_GREEN_CHILE = "chile_green.skin";
    public static final String SKIN_BLUE_CHILE = "chile_blue.skin";
    public static final String SKIN_GTJXT = "gtjxt.skin";
    /**
     * 蓝色皮肤名
     */
    public static final String SKIN_BLUE_GQT= "gqt_blue.skin";
    public static final String SKIN_GREEN_GQT = "gqt_green.skin";
    public static boolean SKIN_RED = false;



    /**
     * 从Asset中获取所需的皮肤文件, 存放到皮肤目录.
     */
    private static  String copySkinFile2Data(Context context, String skinName) {
        // The asset overwrites any existing file of the same name each time. On IOException the
        // result is empty.
        InputStream in = null;
        // Same copy routine as copyFilesFassets, except that assets are opened through the given
        // context.
        FileOutputStream out = null;
        String dataDir = MessageTools.getSkinDir();
        String filePath = "";
        try {
            in = context.getAssets().open(skinName);
            File filePathDir = new File(dataDir);
            if (!filePathDir.exists()) {
                filePathDir.mkdirs();
            }
            filePath = dataDir + File.separator + skinName;
            File destFile = new File(filePath);

            out = new FileOutputStream(destFile);
            // Copies in 1024-byte chunks until read returns -1. write passes only the bytes
            // actually read, so a short final chunk is not padded.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            out.flush();
            in.close();
            out.close();

            return filePath;
        } catch (IOException e) {
            e.printStackTrace();
            Tools.close(in);
            Tools.close(out);
        }
        return "";
    }

    /**
     * 判断版本，返回不同的值
     */
    public static int screenVersion() {
        // Lower-cases the update URL with Locale.US so the match ignores case, then tests each
        // marker in order and returns on the first hit. For example, a URL containing "VT_Chile"
        // gives 2, and a URL with no marker gives 3. Values 1 to 11 all occur, and 3 is reached
        // only through the fallback.
        if (DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US).contains("vt_standard")) {
            return 1;
        } else if (DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US).contains("vt_chile")) {
            return 2;
        } else if (DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US).contains("htx_neutral")) {
            return 4;
        } else if (DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US).contains("ltx_neutral")) {
            return 5;
        } else if (DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US).contains("zik_neutral")) {
            return 6;
        }  else if (DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US).contains("sk_neutral")) {
            return 7;
        }else if (DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US).contains("aoro_neutral")) {
            return 8;
        }
        else if (DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US).contains("uninet_neutral")) {
            return 9;
        }
        else if (DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US).contains("djq_neutral")) {
            return 10;
        }else if (DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US).contains("varied_neutral")) {
            return 11;
        }
        else {
            return 3;
        }


    }

    /**
     * 获取皮肤包的路径
     */
    public static String getSkinPath(int color) {
        //判断皮肤文件信息


        switch (screenVersion()) {
            // Color codes follow SettingActivity: 6 is green, 7 is red, and any other value is
            // blue. Each branch copies the asset again and returns its path, or an empty string if
            // the copy fails.
            case 1:
                if (color == 6) {
                    return copyFilesFassets(SKIN_GREEN_VT);
                } else if (color == 7) {
                    return copyFilesFassets(SKIN_RED_VT);
                } else {
                    return copyFilesFassets(SKIN_BLUE_VT);
                }

            case 2:
                if (color == 6) {
                    return copyFilesFassets(SKIN_GREEN_CHILE);
                } else if (color == 7) {
                    return copyFilesFassets(SKIN_RED_CHILE);
                } else {
                    return copyFilesFassets(SKIN_BLUE_CHILE);
                }
            // Version 3 has only green and blue files, so 7 falls to blue. For example, version 3
            // with color 7 returns the gqt_blue.skin path.
            case 3:
                if (color == 6) {
                    return copyFilesFassets(SKIN_GREEN_GQT);
                } else {
                    return copyFilesFassets(SKIN_BLUE_GQT);
                }

        }


        // Screen versions other than 1, 2 and 3 have no case here and get an empty string without
        // copying anything.
        return "";
    }

    public static boolean isRed() {
        return SKIN_RED;
    }

    public static boolean isGreen() {
        return SKIN_GREEN;
    }
    public static boolean SKIN_BLUE = false;
    public static boolean isBlue() {
        return SKIN_BLUE;
    }
    /**
     * Reads the path the skin library has stored and compares it, ignoring case, with full paths
     * under the skin directory. Each flag is set on its own, so all three stay false for a path
     * that no list contains, such as the gtjxt.skin one.
     */
    public static void judgeColor(Context context) {
        String currentPath = SkinConfig.getCustomSkinPath(context);
        String skinDir = MessageTools.getSkinDir() + File.separator;
        // Red also matches the bare default marker, so the built-in theme reports as red.
        if ((skinDir + SKIN_RED_VT).equalsIgnoreCase(currentPath) ||
                (skinDir+SKIN_RED_CHILE).equalsIgnoreCase(currentPath) ||
                SKIN_DEFAULT.equalsIgnoreCase(currentPath)
                    ) {
            SKIN_RED = true;
        } else {
            SKIN_RED = false;
        }
        if ((skinDir + SKIN_BLUE_VT).equalsIgnoreCase(currentPath)||
                (skinDir+SKIN_BLUE_CHILE).equalsIgnoreCase(currentPath) ||
                (skinDir + SKIN_BLUE_GQT).equalsIgnoreCase(currentPath)
                 ) {
            SKIN_BLUE = true;
        } else {
            SKIN_BLUE = false;
        }
        if ((skinDir + SKIN_GREEN_VT).equalsIgnoreCase(currentPath)||
                (skinDir+SKIN_GREEN_CHILE).equalsIgnoreCase(currentPath)||
                (skinDir+SKIN_GREEN_GQT).equalsIgnoreCase(currentPath)
                ) {
            SKIN_GREEN = true;
        } else {
            SKIN_GREEN = false;
        }
    }

    /**
     * Copies the named asset and hands the returned path to the loader. The listener only logs, so
     * callers get no result back.
     */
    private static void initSkinLoader(Context context, String s) {
        String skinPackagePath = copySkinFile2Data(context, s);
        SkinManager.getInstance().load(skinPackagePath,
                new ILoaderListener() {
                    @Override
                    public void onStart() {
                        L.e("startloadSkin");
                    }

                    @Override
                    public void onSuccess() {
                        L.e("loadSkinSuccess");
                    }

                    @Override
                    public void onFailed() {
                        L.e("loadSkinFail");
                    }
                });
    }

    /**
     * Picks what to load for each screen version. When the stored path is the default marker,
     * versions 1, 2, 4 and 6 copy and load a fixed skin asset. Otherwise, and always on version 3,
     * it calls the library's no-argument load. Versions 5 and 7 to 11 load nothing here.
     */
    public static void setSkins(Context context) {
        String currentPath = SkinConfig.getCustomSkinPath(context);

        switch (screenVersion()) {
            case 1:
                if (currentPath.equalsIgnoreCase(SKIN_DEFAULT)) {
                    initSkinLoader(context, SKIN_RED_VT);
                } else {
                    SkinManager.getInstance().load();
                }
                break;
            case 2:
                if (currentPath.equalsIgnoreCase(SKIN_DEFAULT)) {
                    // Version 2 installs the green file here, so judgeColor afterwards reports
                    // green for this path.
                    initSkinLoader(context, SKIN_GREEN_CHILE);
                } else {
                    SkinManager.getInstance().load();
                }
                break;
            case 3:
                SkinManager.getInstance().load();
                break;
            case 4:
                if (currentPath.equalsIgnoreCase(SKIN_DEFAULT)) {
                    initSkinLoader(context, SKIN_GTJXT);
                } else {
                    SkinManager.getInstance().load();
                }
                break;
            case 6:
                if (currentPath.equalsIgnoreCase(SKIN_DEFAULT)) {
                    initSkinLoader(context, SKIN_BLUE_GQT);
                } else {
                    SkinManager.getInstance().load();
                }
                break;
            default:
                break;
        }

    }


    /**
     * Copies an asset into MessageTools.getSkinDir(), creating the directory if needed and
     * replacing any file with the same name. It returns the copied path, or an empty string after
     * an IOException once both streams are closed through Tools.close. Assets are opened through
     * SipUAApp.mContext, so no caller context is needed.
     */
    public static String copyFilesFassets(String filename ) {
        InputStream in = null;
        FileOutputStream out = null;
        String dataDir = MessageTools.getSkinDir();
        String filePath = "";
        try {
            in = SipUAApp.mContext.getAssets().open(filename);
            File filePathDir = new File(dataDir);
            if (!filePathDir.exists()) {
                filePathDir.mkdirs();
            }
            filePath = dataDir + File.separator + filename;
            File destFile = new File(filePath);

            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            out.flush();
            in.close();
            out.close();

            return filePath;
        } catch (IOException e) {
            e.printStackTrace();
            Tools.close(in);
            Tools.close(out);
        }
        return "";
    }
}
