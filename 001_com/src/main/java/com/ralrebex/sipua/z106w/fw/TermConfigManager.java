/*
 * Loads a welcome message from a term_config.ini properties file into a static field, which
 * getWelcomeMessage returns. loadConfig tries the system path first and the /data/local/tmp path
 * second. It reads the first file that exists on the calling thread and reports onFinsih or
 * onFailed to an optional listener.
 */
package com.ralrebex.sipua.z106w.fw;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class TermConfigManager {

    private static final String tag = TermConfigManager.class.getSimpleName();
    /**
     * Shared by every caller. It stays "" until a load succeeds and keeps its last value after a
     * failed load.
     */
    private static String welcome_message = "";
    private static final String CONFIG_SYSTEM_PATH = "system/etc/term_config.ini";
    private static final String CONFIG_DATALOCAL_PATH = "/data/local/tmp/term_config.ini";

    public interface OnLoadConfigLisenter {
        void onFinsih();

        void onFailed();
    }

    public static void loadConfig(OnLoadConfigLisenter lisenter) {

        File system_file = new File(CONFIG_SYSTEM_PATH);
        File datalocal_file = new File(CONFIG_DATALOCAL_PATH);

        // The system file wins when both files exist. A read error on the system file does not
        // fall back to the second path.
        if (system_file.exists()) {
            readConfigContent(system_file, lisenter);
        } else if (datalocal_file.exists()) {
            readConfigContent(datalocal_file, lisenter);
        } else {
            Log.i(tag, "loadSdcardConfig term_config.ini not exists ");
            if (lisenter != null) {
                lisenter.onFailed();
            }
        }

    }

    private static void readConfigContent(File file, OnLoadConfigLisenter lisenter) {
        Log.i(tag, "loadSdcardConfig file = " + file.getPath());
        try {

            Properties properties = new Properties();
            // If the file cannot be opened, the catch block below reports onFailed.
            FileInputStream fis = new FileInputStream(file);
            try {
                // Decodes the file as UTF-8 instead of the ISO-8859-1 that
                // Properties.load(InputStream) assumes, so non-Latin text is read correctly.
                properties.load(new InputStreamReader(fis, "utf-8"));
            } finally {
                fis.close();
            }
            // If the key is absent this returns null, and the length check below throws. onFailed
            // then fires and getWelcomeMessage keeps its previous value.
            String message = properties.getProperty("WelcomeMessage");
            // Messages longer than 128 bytes are discarded
            if (message.getBytes().length > 128) {
                // The limit counts bytes from getBytes() in the default charset, which is UTF-8 on
                // Android. For example, 43 three-byte characters make 129 bytes, so the message
                // becomes "" and onFinsih still fires.
                message = "";
            }
            welcome_message = message;
            Log.i(tag, "loadSdcardConfig welcome_message = "
                    + welcome_message);
            if (lisenter != null) {
                lisenter.onFinsih();
            }
        } catch (Exception e) {
            if (lisenter != null) {
                lisenter.onFailed();
            }
            e.printStackTrace();
        }
    }

    public static String getWelcomeMessage() {

        return welcome_message;
    }

}
