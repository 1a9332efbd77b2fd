/*
 * Reads two UTF-8 properties files from the app's private files directory and returns one setting
 * from each as a string. Both methods take the same path: check that the file exists, load it with
 * Properties, look up a single key, and fall back to an empty string when the file is absent, the
 * key is missing or loading fails.
 */
package com.ralrebex.sipua.util;

import android.util.Log;

import com.ralrebex.sipua.SipUAApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class ConfigUtils
{
  public static String loadblueConfig()
    throws IOException
  {
    // Stays empty when the file does not exist, so a caller cannot tell a missing file from a
    // missing key.
    String str = "";
    Properties properties = new Properties();
    File configFile = new File(SipUAApp.getAppContext().getFilesDir(), "blue_config.ini");
    if (configFile.exists())
    {
      Log.i("queryaddress", "config exist");
      InputStreamReader reader = null;
      try
      {
        reader = new InputStreamReader(new FileInputStream(configFile), StandardCharsets.UTF_8);
        properties.load(reader);
        String property = properties.getProperty("blue_management", "");
        Log.i("queryaddress", "load local = " + property);
        str = property;
      }
      catch (Exception e)
      {
        // Any read or parse failure is swallowed and yields an empty string. Only an IOException
        // thrown by close() in the finally block reaches the caller.
        str = "";
        e.printStackTrace();
      }
      finally
      {
        if (reader != null)
          reader.close();
      }
    }
    return str;
  }

  /**
   * Same shape as loadblueConfig, but it reads a different file and key.
   */
  public static String loadadminConfig()
    throws IOException
  {
    String str = "";
    Properties properties = new Properties();
    File configFile = new File(SipUAApp.getAppContext().getFilesDir(), "admin_config.ini");
    if (configFile.exists())
    {
      Log.i("queryaddress", "config exist");
      InputStreamReader reader = null;
      try
      {
        reader = new InputStreamReader(new FileInputStream(configFile), StandardCharsets.UTF_8);
        properties.load(reader);
        String property = properties.getProperty("administration_management", "");
        Log.i("queryaddress", "administration_management_load local = " + property);
        str = property;
      }
      catch (Exception e)
      {
        str = "";
        e.printStackTrace();
      }
      finally
      {
        if (reader != null)
          reader.close();
      }
    }
    return str;
  }
}
