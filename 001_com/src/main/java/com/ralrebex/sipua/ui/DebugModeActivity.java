/*
 * Lets the user edit six keys of debug_config.ini on external storage. Startup resolves the path,
 * binds the six fields, loads the file into map as GBK text and then fills the fields from map.
 * Saving, through the menu key or menu item 0, rebuilds the six lines from the fields, overwrites
 * the file and finishes with a toast only if writeFailed stays false. Keys other than the six are
 * read into map but never written back, so a save drops them from the file.
 */
package com.ralrebex.sipua.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.toast.MyToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("ShowToast")
public class DebugModeActivity extends BasicActivity implements
    TextWatcher, View.OnFocusChangeListener
{

  protected static final String TAG = "DebugModeActivity";
  private EditText et_locale;
  /**
   * Bound to the key "#auto_login_url", while et_auto_login_url is bound to "auto_login_url".
   */
  private EditText et__auto_login_url;
  private EditText et_auto_login_url;
  private EditText et_newver_heartbeat;
  private EditText et_speak_gps;
  private EditText et_debug;
  /**
   * Key/value pairs from the file, filled once at startup and read only by initText.
   */
  private Map<String, String> map;

  /**
   * When storage is not mounted, the prefix is the fixed text from getSdCardPath, so the path no
   * longer points into external storage.
   */
  private String Z106W_SDCARD_PATH;

  /**
   * Set by writeStrToFile and checked right after each write to decide whether to close the
   * screen.
   */
  private boolean writeFailed;

  @Override
  public void onActivityCreate(Bundle savedInstanceState)
  {
    setContentView(R.layout.activity_debugmode);

    setBasicTitle(getResources().getString(R.string.background_options));
    // Order matters: initData sets the path and map before readFileByLines fills the map, and
    // initText reads the map only after that.
    initData();
    findViews();
    showBootomLeftView(getString(R.string.dial_package_exit));
    setListeners();
    readFileByLines(Z106W_SDCARD_PATH);
    initText();
  }

  private void initData() {
    Z106W_SDCARD_PATH = getSdCardPath() + "/debug_config.ini";
    map = new HashMap<String, String>();
  }

  private void findViews() {
    et_locale = (EditText) findViewById(R.id.et_locale);
    et__auto_login_url = (EditText) findViewById(R.id.et__auto_login_url);
    et_auto_login_url = (EditText) findViewById(R.id.et_auto_login_url);
    et_newver_heartbeat = (EditText) findViewById(R.id.et_newver_heartbeat);
    et_speak_gps = (EditText) findViewById(R.id.et_speak_gps);
    et_debug = (EditText) findViewById(R.id.et_debug);

  }

  private void setListeners() {
    et_locale.setOnFocusChangeListener(this);
    et__auto_login_url.setOnFocusChangeListener(this);
    et_auto_login_url.setOnFocusChangeListener(this);
    et_newver_heartbeat.setOnFocusChangeListener(this);
    et_speak_gps.setOnFocusChangeListener(this);
    et_debug.setOnFocusChangeListener(this);

    et_locale.addTextChangedListener(this);
    et__auto_login_url.addTextChangedListener(this);
    et_auto_login_url.addTextChangedListener(this);
    et_newver_heartbeat.addTextChangedListener(this);
    et_speak_gps.addTextChangedListener(this);
    et_debug.addTextChangedListener(this);

  }

  private void initText() {

    // A key absent from the file gives null, which setText shows as an empty field.
    et_locale.setText(map.get("locale"));
    et__auto_login_url.setText(map.get("#auto_login_url"));
    et_auto_login_url.setText(map.get("auto_login_url"));
    et_newver_heartbeat.setText(map.get("newver_heartbeat"));
    et_speak_gps.setText(map.get("speak_gps"));
    et_debug.setText(map.get("debug"));

  }

  /**
   * Saves exactly as menu item 0 does, then finishes if the write succeeded.
   */
  @SuppressLint("WrongConstant") @Override
  protected boolean onMenuDown() {
    super.onMenuDown();
    String content = handleData();
    File file = new File(Z106W_SDCARD_PATH);
    if (!isSdCardExist()) {
      createDirs(file);
    }
    writeStrToFile(content, file);
    // On failure the screen stays open with the edits intact and no toast.
    if (writeFailed) {
      return true;
    }
    MyToast.showToast(true, getApplicationContext(), getResources().getString(
        R.string.configuration_success));
    finish();
    return true;
  }

  /**
   * Builds a one-item menu; selecting that item runs the save path in mOnMenuItemSelectedListener.
   */
  private void showMenu() {
    MenuBoxBuilder builder = new MenuBoxBuilder(getApplicationContext());
    builder.setMenuItems(new String[] { getResources().getString(
        R.string.save_and_exit) });
    builder.addOnMenuItemSelectedListener(mOnMenuItemSelectedListener);
    builder.build().showInNewTask();
  }

  private MenuBoxBuilder.OnMenuItemSelectedListener mOnMenuItemSelectedListener = new MenuBoxBuilder.OnMenuItemSelectedListener()
  {
    @SuppressLint("WrongConstant")
    @Override
    public void onSelected(int position, String prompt)
    {
      // Position 0 is the only item the menu offers.
      switch (position) {
        case 0:
          String content = handleData();
          File file = new File(Z106W_SDCARD_PATH);
          if (!isSdCardExist()) {
            createDirs(file);
          }
          writeStrToFile(content, file);
          if (writeFailed) {
            break;
          }
          MyToast.showToast(true, getApplicationContext(), getResources()
              .getString(R.string.configuration_success));
          finish();
          break;
        default:
          break;
      }
    }
  };

  /**
   * Each line is split at the first '='. Any further '=' stays in the value, so "u=a?x=1" stores
   * "a?x=1". A line like "key=" stores an empty value. For duplicate keys, the later line
   * wins. A missing file leaves the map empty.
   */
  private void readFileByLines(String fileName) {
    File file = new File(fileName);
    BufferedReader reader = null;
    try {
      // GBK is used for both reading and writing, so non-ASCII values round-trip unchanged.
      reader = new BufferedReader(new InputStreamReader(new FileInputStream(
          file), "GBK"));
      String tempString = null;
      while ((tempString = reader.readLine()) != null) {
        if (tempString != null) {
          String[] strs = tempString.split("=", 2);
          // Lines without '=', such as blank lines or headers, are skipped.
          if (strs.length >= 2) {
            map.put(strs[0], strs[1]);
          }
        }
      }
      reader.close();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (reader != null) {
        try {
          // Runs even after the close in the try; closing an already closed BufferedReader has no
          // effect.
          reader.close();
        } catch (IOException e1) {
        }
      }
    }
  }

  /**
   * All six keys are always written in a fixed order with CRLF endings. An empty field is written
   * as "key=", which reloads as empty.
   */
  private String handleData() {
    StringBuilder builder = new StringBuilder();
    String locale = et_locale.getText().toString();
    String _autoLoginUrl = et__auto_login_url.getText().toString();
    String autoLoginUrl = et_auto_login_url.getText().toString();
    String heartBeat = et_newver_heartbeat.getText().toString();
    String gps = et_speak_gps.getText().toString();
    String debug = et_debug.getText().toString();

    // Keys are always written in this order, and an empty field becomes "key=".
    builder.append("locale").append("=").append(locale).append("\r\n");
    builder.append("#auto_login_url").append("=").append(_autoLoginUrl)
        .append("\r\n");
    builder.append("auto_login_url").append("=").append(autoLoginUrl)
        .append("\r\n");
    builder.append("newver_heartbeat").append("=").append(heartBeat)
        .append("\r\n");
    builder.append("speak_gps").append("=").append(gps).append("\r\n");
    builder.append("debug").append("=").append(debug).append("\r\n");
    String content = new String(builder);
    return content;
  }

  private boolean isSdCardExist() {
    // Only MEDIA_MOUNTED counts, so a read-only mount is treated as no card.
    return Environment.getExternalStorageState().equals(
        Environment.MEDIA_MOUNTED);
  }

  private String getSdCardPath() {
    String temp = "不适用";
    if (isSdCardExist()) {
      temp = Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    return temp;
  }

  /**
   * Returns true if the directory already exists, otherwise the result of mkdirs; callers ignore
   * the result.
   */
  private boolean createDirs(java.io.File dir) {
    if (!(dir.exists() && dir.isDirectory())) {
      return dir.mkdirs();
    }
    return true;
  }

  /**
   * Overwrites the whole file. Failures are printed and recorded in writeFailed.
   */
  private void writeStrToFile(String content, File file) {
    FileOutputStream fos = null;
    // Reset at the start so an earlier failure does not block a later successful save.
    writeFailed = false;
    try {
      fos = new FileOutputStream(file);
      Writer os = new OutputStreamWriter(fos, "GBK");
      os.write(content);
      // The flush must come before fos is closed: the writer is never closed itself, so without it
      // the buffered characters would never reach the file.
      os.flush();
      fos.close();
    } catch (Exception e) {
      writeFailed = true;
      e.printStackTrace();
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException e1) {
        }
      }
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
    // All three watcher methods only log the cursor position of et_locale, whichever field
    // changed.
    Log.i(TAG, "beforeTextChanged" + et_locale.getSelectionStart());
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    Log.i(TAG, "onTextChanged" + et_locale.getSelectionStart());
  }

  @Override
  public void afterTextChanged(Editable s)
  {
    Log.i(TAG, "afterTextChanged" + et_locale.getSelectionStart());
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {

  }

  @Override
  public void onActivityStart() {

  }

  @Override
  public void onActivityPause() {

  }

  @Override
  public void onActivityStop() {

  }

  @Override
  public void onActivityResume() {

  }

  @Override
  public void onActivityDestroy() {

  }

  @Override
  public int getContentViewId() {
    // Returns 0; the layout is set directly in onActivityCreate instead.
    return 0;
  }
}
