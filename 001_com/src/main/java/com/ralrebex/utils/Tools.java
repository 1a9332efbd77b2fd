package com.ralrebex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.ralrebex.groupcall.GroupCallUtil;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.SipdroidEngine;
import com.ralrebex.sipua.common.ui.activity.ActivityStack;
import com.ralrebex.sipua.sharedpreferences.SharedPreferencesUtil;
import com.ralrebex.sipua.ui.Receiver;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * App-wide helpers: times, tokens, files, network state, the progress dialog and leaving the app.
 */
public class Tools {

	private static final String TAG = "Tools";

	/** The app's default preferences, where the location mode "locateModle" is kept. */
	private static final String PREFERENCES = "com.ralrebex.sipua_preferences";

	/** The build channel; the LED controller exists only on the ZFY channel. */
	private static final String CHANNEL = "ZH";

	private static final String RANDOM_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private static final SecureRandom RANDOM = new SecureRandom();

	/** Set on APN builds: the clock is then taken from the network. */
	public static boolean isApn = false;

	/** true once the user agreed to upload over mobile data. */
	public static boolean isFirstUpload = false;

	/** The file a broadcast is recorded into, if any. */
	public static FileOutputStream fos;

	private static ProgressDialog sProgressDialog;

	// ---------------------------------------------------------------- time

	/**
	 * The server's clock: the local clock less the offset the SIP engine measured.
	 */
	public static long getServerTimeNowL() {
		return System.currentTimeMillis() - SipdroidEngine.serverTimeVal;
	}

	/**
	 * The server's clock in whole seconds, as message times are stored.
	 */
	public static String getServerTimeNowStr() {
		return String.valueOf(getServerTimeNowL() / 1000);
	}

	public static String getCurrentTime() {
		return format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
	}

	/** The current time as a file name part. */
	public static String getCurrentTime2() {
		return format("yyyyMMddHHmmss", System.currentTimeMillis());
	}

	public static String getStrTime(long millis) {
		return format("HH:mm:ss.SSS", millis);
	}

	public static String getStrTime2(long millis) {
		return format("yyyy-MM-dd HH:mm:ss.SSS", millis);
	}

	/** A time as a file name part. */
	public static String getStrTime4(long millis) {
		return format("yyyyMMddHHmmss", millis);
	}

	public static String longToString(long millis, String pattern) {
		return format(pattern, millis);
	}

	public static String parseTime(long millis) {
		return format("yyyy-MM-dd HH:mm:ss", millis);
	}

	/** unixTime in seconds. */
	public static String parseTime(String unixTime) {
		return formatSeconds("yyyy-MM-dd HH:mm:ss", unixTime);
	}

	/** unixTime in seconds, shown as the time of day. */
	public static String parseTime2(String unixTime) {
		return formatSeconds("HH:mm", unixTime);
	}

	/** unixTime in seconds, shown as the date. */
	public static String parseTime3(String unixTime) {
		return formatSeconds("yyyy-MM-dd", unixTime);
	}

	/** unixTime in seconds, shown as the day of the week. */
	public static String parseTimes(String unixTime) {
		return formatSeconds("EEEE", unixTime);
	}

	public static String parseUnixTime(long millis) {
		return format("yyyy-MM-dd HH:mm", millis);
	}

	/** unixTime in seconds. */
	public static String parseUnixTime(String unixTime) {
		return formatSeconds("yyyy-MM-dd HH:mm", unixTime);
	}

	/** unixTime in seconds. */
	public static String parseUnixTime2(String unixTime) {
		return formatSeconds("yyyy-MM-dd HH:mm:ss", unixTime);
	}

	public static String parseUnixTimeConstainSecond(long millis) {
		return format("yyyy-MM-dd HH:mm:ss", millis);
	}

	public static String parseUnixTimedate(long millis) {
		return format("yyyy-MM-dd", millis);
	}

	/** unixTime in seconds, shown as the time of day. */
	public static String parseUnixTimes(String unixTime) {
		return formatSeconds("HH:mm", unixTime);
	}

	public static String parseUnixTimetwo(long millis) {
		return format("HH:mm", millis);
	}

	/**
	 * A "yyyy-MM-dd HH:mm:ss" time in UTC as local time; text in another form comes back as it is.
	 */
	public static String utc2Local2(String utcTime) {
		if (TextUtils.isEmpty(utcTime)) {
			return utcTime;
		}
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			Date date = utc.parse(utcTime);
			return format("yyyy-MM-dd HH:mm:ss", date.getTime());
		} catch (ParseException e) {
			return utcTime;
		}
	}

	private static String format(String pattern, long millis) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	private static String formatSeconds(String pattern, String unixTime) {
		if (TextUtils.isEmpty(unixTime)) {
			return "";
		}
		try {
			return format(pattern, Long.parseLong(unixTime.trim()) * 1000);
		} catch (NumberFormatException e) {
			return unixTime;
		}
	}

	// ---------------------------------------------------------------- ids and tokens

	public static String getRandomCharNum(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * A message id: eight zeros, the server time in seconds and 14 random characters.
	 */
	public static String getMsgId() {
		return "00000000" + getServerTimeNowStr() + getRandomCharNum(14);
	}

	/*
	 * The tokens of the HTTP services: the MD5 of the service's name and the day (yyyyMMdd) on the
	 * server's clock, so a server checks them the same way.
	 */

	public static String getCMSToken() {
		return serviceToken("cms");
	}

	public static String getToken() {
		return serviceToken("live");
	}

	public static String getKQToken() {
		return serviceToken("attendance");
	}

	public static String getMeetToken() {
		return serviceToken("meeting");
	}

	public static String getAIToken() {
		return serviceToken("ai");
	}

	public static String getXJToken() {
		return serviceToken("inspection");
	}

	public static String getFileToken() {
		return serviceToken("file");
	}

	private static String serviceToken(String service) {
		return MD5.md5(service + format("yyyyMMdd", getServerTimeNowL()));
	}

	// ---------------------------------------------------------------- text

	/**
	 * A name shortened for one line of a small screen.
	 */
	public static String getSubstrName(String name) {
		if (name == null) {
			return "";
		}
		return name.length() > 8 ? name.substring(0, 8) + "..." : name;
	}

	public static String getSpeakerName(String speaker) {
		return getSubstrName(speaker);
	}

	/**
	 * Lower-case pinyin without tones; other characters stay as they are.
	 */
	public static String getPinyin(String text) {
		if (text == null) {
			return null;
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				// not a Chinese character
			}
			sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(Character.toLowerCase(c)));
		}
		return sb.toString();
	}

	public static boolean ContainsEmoji(String text) {
		if (text == null) {
			return false;
		}
		for (int i = 0; i < text.length(); ) {
			int cp = text.codePointAt(i);
			if (cp >= 0x1F000 || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0xFE00 && cp <= 0xFE0F)) {
				return true;
			}
			i += Character.charCount(cp);
		}
		return false;
	}

	/**
	 * Drops the quote, backslash and semicolon characters, so the text can stand in an SQL literal.
	 */
	public static String stringFilter(String text) {
		if (text == null) {
			return null;
		}
		return text.replaceAll("['\"\\\\;]", "");
	}

	/**
	 * Whether text matches a string resource in which each '?' stands for any text.
	 */
	public static boolean stringResMatcher(String res, String text) {
		if (res == null || text == null) {
			return false;
		}
		StringBuilder regex = new StringBuilder();
		for (String part : res.split("\\?", -1)) {
			if (regex.length() > 0) {
				regex.append(".*");
			}
			regex.append(Pattern.quote(part));
		}
		return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(text).matches();
	}

	/**
	 * The volume percent of a spoken "音量调节到..." command: digits ("60", "60%") or Chinese
	 * numerals ("六十", "百分之六十"), kept within 0..100; -1 when there is no number.
	 */
	public static int Selectvolume(String text) {
		if (text == null) {
			return -1;
		}
		String digits = text.replaceAll("[^0-9]", "");
		int value;
		if (!digits.isEmpty()) {
			value = Integer.parseInt(digits.length() > 3 ? digits.substring(0, 3) : digits);
		} else {
			value = chineseNumber(text.replace("百分之", ""));
			if (value < 0) {
				return -1;
			}
		}
		return Math.max(0, Math.min(100, value));
	}

	private static int chineseNumber(String text) {
		final String numerals = "零一二三四五六七八九";
		int total = 0;
		int current = 0;
		boolean found = false;
		for (char c : text.toCharArray()) {
			int n = numerals.indexOf(c);
			if (c == '两') {
				n = 2;
			}
			if (n >= 0) {
				current = n;
				found = true;
			} else if (c == '十') {
				total += (current == 0 ? 1 : current) * 10;
				current = 0;
				found = true;
			} else if (c == '百') {
				total += (current == 0 ? 1 : current) * 100;
				current = 0;
				found = true;
			}
		}
		return found ? total + current : -1;
	}

	// ---------------------------------------------------------------- numbers

	/** used / total, 0 when there is no total. */
	public static double calculatePercent(double used, double total) {
		if (total <= 0) {
			return 0;
		}
		return used / total;
	}

	/** Bytes as megabytes with two decimals. */
	public static String calculateTotal(double bytes) {
		return String.format(Locale.US, "%.2f", bytes / 1024 / 1024);
	}

	// ---------------------------------------------------------------- network

	public static boolean isConnect(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	// ---------------------------------------------------------------- location mode

	/**
	 * The location mode of the settings (0..4, 4 is "never"); 3 until one is chosen.
	 */
	public static int getCurrentGpsMode() {
		return SipUAApp.getAppContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt("locateModle", 3);
	}

	public static void setGpsMode(SharedPreferences preferences, int mode) {
		preferences.edit().putInt("locateModle", mode).commit();
		com.ralrebex.location.MemoryMg.getInstance().GpsLocationModel = mode;
	}

	// ---------------------------------------------------------------- files

	/**
	 * The root of the app's recordings and uploads: external storage when mounted, else the
	 * app's files folder.
	 */
	public static File getRecordpath(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory();
		}
		return context.getFilesDir();
	}

	public static String getFileType(String path) {
		String type = URLConnection.guessContentTypeFromName(new File(path).getName());
		return type == null ? "application/octet-stream" : type;
	}

	public static boolean isImage(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		return options.outWidth > 0 && options.outHeight > 0;
	}

	public static Bitmap getImageThumb(String path) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			throw new IOException("not an image: " + path);
		}
		return ThumbnailUtils.extractThumbnail(bitmap, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	public static Bitmap getVideoThumb(String path) {
		return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
	}

	public static String convertImageToBase64FromFile(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			LogUtil.makeLog(TAG, "convertImageToBase64FromFile " + e);
			return "";
		} finally {
			close(in);
		}
	}

	/**
	 * Saves the compressed picture as picture folder/&lt;MD5 of the original&gt;.jpg, the name
	 * under which it is looked up again; returns its path, or "" when nothing was saved.
	 */
	public static String saveCompressFile(String originalPath, Bitmap bitmap) {
		if (bitmap == null || originalPath == null) {
			return "";
		}
		String md5 = MessageTools.getFileMD5(new File(originalPath));
		File dir = new File(MessageTools.getPicPath());
		dir.mkdirs();
		File file = new File(dir, (TextUtils.isEmpty(md5) ? String.valueOf(System.currentTimeMillis()) : md5) + ".jpg");
		return saveBitmap(bitmap, file, 80) ? file.getAbsolutePath() : "";
	}

	/**
	 * Saves a thumbnail in the thumbnail folder; returns its path, or "" for no picture.
	 */
	public static String saveThumbNailPic(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		Bitmap thumb = ThumbnailUtils.extractThumbnail(bitmap, 160, 160);
		File file = new File(MessageTools.getThumbPath(), "thumb_" + System.currentTimeMillis() + ".jpg");
		return saveBitmap(thumb, file, 80) ? file.getAbsolutePath() : "";
	}

	private static boolean saveBitmap(Bitmap bitmap, File file, int quality) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			LogUtil.makeLog(TAG, "saveBitmap " + file + " " + e);
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * Writes a config file ("name=value" lines) into the app's files folder, replacing it.
	 */
	public static void writeBnfToFile(String fileName, String content) {
		writeFile(new File(SipUAApp.getAppContext().getFilesDir(), fileName), content + "\n", false);
	}

	/**
	 * Appends a trace line to com.ralrebex.sipua/trace.txt on external storage.
	 */
	public static void writeFileToSD(String msg) {
		File dir = new File(getRecordpath(SipUAApp.getAppContext()), "com.ralrebex.sipua");
		dir.mkdirs();
		writeFile(new File(dir, "trace.txt"), getCurrentTime() + " " + msg + "\n", true);
	}

	private static void writeFile(File file, String text, boolean append) {
		FileWriter writer = null;
		try {
			writer = new FileWriter(file, append);
			writer.write(text);
		} catch (IOException e) {
			LogUtil.makeLog(TAG, "writeFile " + file + " " + e);
		} finally {
			close(writer);
		}
	}

	/**
	 * Empties the app's cache folders.
	 */
	public static void clearCache() {
		Context context = SipUAApp.getAppContext();
		deleteChildren(context.getCacheDir());
		deleteChildren(context.getExternalCacheDir());
	}

	private static void deleteChildren(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteChildren(f);
			}
			f.delete();
		}
	}

	/** Closes c if it is set, ignoring a failure to close. */
	public static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	// ---------------------------------------------------------------- dialogs

	/**
	 * Shows the one progress dialog, replacing one still shown.
	 */
	public static void prDaiLog(Context context, String msg) {
		prDaiLogdismiss();
		sProgressDialog = new ProgressDialog(context);
		sProgressDialog.setMessage(msg);
		sProgressDialog.setCancelable(false);
		sProgressDialog.show();
	}

	public static void prDaiLogdismiss() {
		if (sProgressDialog != null) {
			try {
				sProgressDialog.dismiss();
			} catch (RuntimeException e) {
				// its window is already gone
			}
			sProgressDialog = null;
		}
	}

	public static void prDaiLogdismiss1() {
		prDaiLogdismiss();
	}

	/**
	 * Tells the user that the mobile data allowance is used up.
	 */
	public static void FlowAlertDialog(Context context) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.fw_flow_alarm_title)
				.setMessage(R.string.fw_flow_alarm_message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	// ---------------------------------------------------------------- device

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Since Android 4.4 only the default SMS app may write SMS. */
	public static boolean isNeed2CheckDefSmsApp() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean isCL310A() {
		return "CL310A".equalsIgnoreCase(Build.MODEL);
	}

	public static boolean isZFYChannel() {
		return "ZFY".equalsIgnoreCase(CHANNEL);
	}

	/**
	 * Opens the handset's settings.
	 */
	public static void sendSYSTEMSetting() {
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SipUAApp.getAppContext().startActivity(intent);
	}

	/**
	 * Brings the app's task to the front at the given activity.
	 */
	public static void moveToFront(String packageName, String className) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(packageName, className));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		SipUAApp.getAppContext().startActivity(intent);
	}

	/**
	 * Whether the current input method is the app's own.
	 */
	public static boolean isCurrentInputMethodGQT() {
		Context context = SipUAApp.getAppContext();
		String current = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		return current != null && current.startsWith(context.getPackageName() + "/");
	}

	/**
	 * Makes the app's own input method the current one (a system app may write secure settings).
	 */
	public static void switchInputMethod() {
		Context context = SipUAApp.getAppContext();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		List<InputMethodInfo> methods = imm.getEnabledInputMethodList();
		for (InputMethodInfo info : methods) {
			if (context.getPackageName().equals(info.getPackageName())) {
				try {
					Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, info.getId());
				} catch (SecurityException e) {
					LogUtil.makeLog(TAG, "switchInputMethod " + e);
				}
				return;
			}
		}
	}

	// ---------------------------------------------------------------- leaving

	/**
	 * Forgets the group of the last group call.
	 */
	public static void cleanGrpID() {
		GroupCallUtil.setTalkGrp(null);
	}

	/**
	 * Before logging out: the next login fetches the configuration again.
	 */
	public static void onPreLogOut() {
		SharedPreferencesUtil.putCMSRequestResult(false);
		SipUAApp.isSplashActivityStarted = false; // the splash that the sign-out opens logs in anew
	}

	/**
	 * After the login server was changed: the app closes, and the next start logs in anew.
	 */
	public static void exitForManual(Context context) {
		onPreLogOut();
		exitApp(context);
	}

	/**
	 * Stops the SIP engine, closes every screen and ends the process.
	 */
	public static void exitApp(Context context) {
		Receiver.engine(context).halt();
		ActivityStack.getDefault().finishAll();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void exitApp2(Activity activity) {
		activity.finish();
		exitApp(activity.getApplicationContext());
	}
}
