/*
 * Uploads recorded videos and images from the device to an FTP server through one shared client
 * held in a static field. Each connect method drops any open session and opens a new Commons Net
 * FTPClient to DeviceInfo.IP_FTP on the stored port, in binary passive mode, and records the
 * outcome in success. The four-argument connectFtpServer then calls uploadsCheckBox, which builds
 * the remote name from a database row and streams the file with uploadFiles. upload instead runs
 * connectServer and uploadFile on a new thread. Progress and results go to an
 * IMyFtpStatusCallback, and the isUploading and state flags stop a copy loop between 1024-byte
 * chunks.
 */
package com.ralrebex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.util.Log;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.location.MemoryMg;
import com.ralrebex.log.MyLog;
import com.ralrebex.net.util.StateChecker;
import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.video.FileManagerActivity;
import com.ralrebex.video.FileMember;
import com.ralrebex.video.LocalVideoRecordActivity;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.dratevan.tools.Random;

/**
 * Instances come only from getFtpClient, so fields such as ftp, mPosition and isUploading are
 * shared by every caller and by the upload thread.
 */
public class MyFtpClient {

	public static final int SUCCESS = 1;
	public static final int NULL = 2;
	public static final int DOWNLOADSUCCESS = 3;
	/**
	 * Sent as Message.what to the activity handlers when connectServer fails.
	 */
	public static final int DOWNLOADFAIL = 4;
	private String fileName;
	private FileMember fileMember;
	/**
	 * The current session. It is null whenever no connection is open, because every close path and
	 * every failed connect set it back to null.
	 */
	private FTPClient ftp = null;
	/**
	 * Result of the latest connect attempt. Each attempt resets it to false, and only a positive
	 * login reply sets it to true.
	 */
	private boolean success;
	private static MyFtpClient mFtpClient;
	private String mIP;
	private int mPort;
	/**
	 * Index passed to every callback. It is -1 until setPosition or upload sets it, and a
	 * completed uploadFile sets it back to -1.
	 */
	private int mPosition = -1;
	/**
	 * When true, uploadFiles stops after the current chunk without any callback. sTopStatus sets
	 * it and only starStatus clears it.
	 */
	private boolean state = false;

	/**
	 * Preferences file read for the upload switches and the display name.
	 */
	private final String sharedPrefsFile = "com.ralrebex.sipua_preferences";

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	private MyFtpClient(String ip, int port) {
		mIP = ip;
		mPort = port;
	}

	/**
	 * Creates the single instance on first use. ip and port are used only on that first call, so
	 * later calls with other values get the old client until initMyFtpClient clears it.
	 */
	public static MyFtpClient getFtpClient(String ip, int port) {
		if (mFtpClient == null) {
			mFtpClient = new MyFtpClient(ip, port);
		}
		return mFtpClient;
	}

	/**
	 * Drops the shared instance so the next getFtpClient builds a new one. An open session on the
	 * old instance is not closed here.
	 */
	public static void initMyFtpClient() {
		if (mFtpClient != null) {
			mFtpClient = null;
		}
	}

	/**
	 * Cleared by cancel and closeConnect to end a running copy loop after its current chunk. Each
	 * connect and uploadsCheckBox set it again.
	 */
	private boolean isUploading = false;
	/**
	 * Position handed to uploadCancelRestart after a cancel; -1 when no cancel is pending.
	 */
	private int mNewPosition = -1;
	private IMyFtpStatusCallback mCallback;

	private String mUploadingVideoName = null;

	public void setIMyFtpStatusCallback(IMyFtpStatusCallback callback) {
		mCallback = callback;
	}

	/**
	 * Connects with the fixed upload credentials and tells whichever of FileManagerActivity and
	 * LocalVideoRecordActivity is alive about the outcome through its handler. Returns success.
	 */
	public boolean connectServer() {

		isUploading = true;

		Log.e("lele", "connectServer----------ftp not is null------"
				+ (ftp != null));
		// Any earlier session is logged out first so that only one FTPClient is open. A failing
		// logout still discards the reference.
		if (ftp != null) {
			try {
				ftp.logout();
				ftp.disconnect();
				ftp = null;
			} catch (IOException e) {
				Log.e("lele", "connectServer----------IOException");
				ftp = null;
				e.printStackTrace();
			}
		}

		if (ftp == null) {

			success = false;
			try {
				Log.e("lele", "connectServer ------ftp is null-----mPort=="
						+ mPort + ",mIP==" + DeviceInfo.IP_FTP);
				ftp = new FTPClient();
				// Timeouts are in milliseconds: 30 s to open the control connection and 60 s for
				// blocking reads on a data connection.
				ftp.setDataTimeout(60000);
				ftp.setConnectTimeout(30000);
				ftp.setDefaultPort(mPort);
				ftp.configure(getFtpConfig());
				// The server address comes from DeviceInfo.IP_FTP, not from the ip given to
				// getFtpClient. The port is mPort.
				ftp.connect(DeviceInfo.IP_FTP);
				ftp.setControlEncoding("GBK");
				ftp.setFileType(FTP.BINARY_FILE_TYPE);
				ftp.login("uploaduser", "uploadpass");
				// Passive mode has the client open each data connection to the server.
				ftp.enterLocalPassiveMode();
				int reply = ftp.getReplyCode();
				Log.e("lele",
						"connectServer -----------reply==="
								+ reply);
				// The reply code checked is the one left by login, because entering passive mode
				// sends no command. A rejected login therefore shows here as a non-2xx code, and
				// the session is dropped.
				if (!FTPReply.isPositiveCompletion(reply)) {
					Log.e("lele",
							"connectServer-----success====false");
					ftp.disconnect();
					ftp = null;
				} else {
					Log.e("lele",
							"connectServer---------success====true");
					success = true;
				}

			} catch (SocketException e) {
				Log.e("lele", "connectServer----------SocketException");
				e.printStackTrace();
				// An exception leaves success false. closeConnect discards the half-open client
				// and also clears isUploading.
				closeConnect();
			} catch (IOException e) {
				Log.e("lele", "connectServer------IOException");
				e.printStackTrace();
				closeConnect();
			}
			if (!success) {
				Log.e("lele", "connectServer-------fail----mCallback=="
						+ (mCallback != null));
				// Both activities can be alive at once, so each live one gets its own DOWNLOADFAIL
				// message.
				if (FileManagerActivity.getsInstance() != null) {
					Message msg = FileManagerActivity.getsInstance().mHandler
							.obtainMessage();
					msg.what = DOWNLOADFAIL;
					FileManagerActivity.getsInstance().mHandler
							.sendMessage(msg);
				}
				if (LocalVideoRecordActivity.getsInstance() != null) {
					Message msg = LocalVideoRecordActivity.getsInstance().mHandler
							.obtainMessage();
					msg.what = DOWNLOADFAIL;
					LocalVideoRecordActivity.getsInstance().mHandler
							.sendMessage(msg);
				}
				return false;
			} else {
				// Only LocalVideoRecordActivity is told about a successful connect, with message
				// code 5.
				if (LocalVideoRecordActivity.getsInstance() != null) {
					Message msg = LocalVideoRecordActivity.getsInstance().mHandler
							.obtainMessage();
					msg.what = 5;
					LocalVideoRecordActivity.getsInstance().mHandler
							.sendMessage(msg);
				}

				Log.e("lele", "connectServer------------over");
			}
		}
		return success;
	}

	/**
	 * Connects with the given credentials if the network and the upload settings allow it. It then
	 * uploads the local file at ftpDowmloadPath through uploadsCheckBox on the calling thread. The
	 * return value reports only the connection; upload outcomes arrive through the callback.
	 */
	public boolean connectFtpServer(String ip, String ftpDowmloadPath,
			String userName, String passWord) {
		boolean flag = true;

		SharedPreferences mSharedPreferences = SipUAApp.mContext
				.getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
		// Defaults: WiFi-only upload off, automatic upload on.
		boolean fileWifiUpload = mSharedPreferences.getBoolean(
				"fileWifiUpload", false);
		boolean fileAutoUpload = mSharedPreferences.getBoolean(
				"fileAutoUpload", true);

		boolean isWifi = Tools.isWifi(SipUAApp.mContext);
		Log.e("lele", "localvideorecord wifi==" + isWifi + ",isAuto==="
				+ fileAutoUpload + ",isWifi===" + fileWifiUpload);

		// 检查网络是否可以使用
		flag = StateChecker.check(SipUAApp.mContext, true);
		// With no usable network nothing is opened and false is returned, leaving any current
		// session as it is.
		if (!flag) {
			return false;
		}

		// 当前为WiFi，或未同时开启自动上传与仅WiFi上传时才连接
		if (isWifi || (fileAutoUpload && !fileWifiUpload)
				|| !fileAutoUpload || !fileWifiUpload) {
			// Reached in every case but one: not on WiFi with both automatic and WiFi-only upload
			// on. For example, isWifi=false, fileAutoUpload=true and fileWifiUpload=true make all
			// four terms false, and the method returns false.
			Log.e("lele",
					"connectServer----------user" + userName);
			isUploading = true;

			Log.e("lele", "connectServer----------ftp not is null------"
					+ (ftp != null));
			if (ftp != null) {
				try {
					ftp.logout();
					ftp.disconnect();
					ftp = null;
				} catch (IOException e) {
					Log.e("lele", "connectServer----------IOException");
					ftp = null;
					e.printStackTrace();
				}
			}

			if (ftp == null) {

				success = false;
				try {
					Log.e("lele", "connectServer ------ftp is null-----mPort=="
							+ mPort + ",mIP==" + DeviceInfo.IP_FTP);
					ftp = new FTPClient();
					ftp.setDataTimeout(60000);
					ftp.setConnectTimeout(30000);
					ftp.setDefaultPort(mPort);
					ftp.configure(getFtpConfig());
					ftp.connect(DeviceInfo.IP_FTP);
					ftp.setControlEncoding("GBK");
					ftp.setFileType(FTP.BINARY_FILE_TYPE);
					// Unlike the other connect methods, this login uses the caller's user name and
					// password.
					ftp.login(userName, passWord);
					ftp.enterLocalPassiveMode();
					int reply = ftp.getReplyCode();
					Log.e("lele", "connectServer -----------reply===" + reply);
					if (!FTPReply.isPositiveCompletion(reply)) {
						Log.e("lele", "connectServer-----success====false");
						ftp.disconnect();
						ftp = null;
					} else {
						Log.e("lele", "connectServer---------success====true");
						success = true;
					}

				} catch (SocketException e) {
					Log.e("lele", "connectServer----------SocketException");
					e.printStackTrace();
					closeConnect();
				} catch (IOException e) {
					Log.e("lele", "connectServer------IOException");
					e.printStackTrace();
					closeConnect();
				}
				if (!success) {
					Log.e("lele", "connectServer-------fail----mCallback=="
							+ (mCallback != null));
					// closeConnect runs again here on failure, which also sets isUploading to
					// false.
					closeConnect();

					return false;
				} else {
					// isUploading is already true here, so uploadsCheckBox starts with the flag
					// set.
					uploadsCheckBox(ip, ftpDowmloadPath);
					Log.e("lele", "connectServer------------over");
				}
			}
			return success;
		} else {
			return false;
		}
	}

	/**
	 * Same connection steps and fixed credentials as connectServer, but no activity is notified
	 * either way. Callers read the result or isSuccess.
	 */
	public boolean connectFtpServer() {
		isUploading = true;

		Log.e("lele", "connectServer----------ftp not is null------"
				+ (ftp != null));
		if (ftp != null) {
			try {
				ftp.logout();
				ftp.disconnect();
				ftp = null;
			} catch (IOException e) {
				Log.e("lele", "connectServer----------IOException");
				ftp = null;
				e.printStackTrace();
			}
		}

		if (ftp == null) {

			success = false;
			try {
				Log.e("lele", "connectServer ------ftp is null-----mPort=="
						+ mPort + ",mIP==" + DeviceInfo.IP_FTP);
				ftp = new FTPClient();
				ftp.setDataTimeout(60000);
				ftp.setConnectTimeout(30000);
				ftp.setDefaultPort(mPort);
				ftp.configure(getFtpConfig());
				ftp.connect(DeviceInfo.IP_FTP);
				ftp.setControlEncoding("GBK");
				ftp.setFileType(FTP.BINARY_FILE_TYPE);
				ftp.login("uploaduser", "uploadpass");
				ftp.enterLocalPassiveMode();
				int reply = ftp.getReplyCode();
				Log.e("lele", "connectServer -----------reply===" + reply);
				if (!FTPReply.isPositiveCompletion(reply)) {
					Log.e("lele", "connectServer-----success====false");
					ftp.disconnect();
					ftp = null;
				} else {
					Log.e("lele", "connectServer---------success====true");
					success = true;
				}

			} catch (SocketException e) {
				Log.e("lele", "connectServer----------SocketException");
				e.printStackTrace();
				closeConnect();
			} catch (IOException e) {
				Log.e("lele", "connectServer------IOException");
				e.printStackTrace();
				closeConnect();
			}
			if (!success) {
				Log.e("lele", "connectServer-------fail----mCallback=="
						+ (mCallback != null));
				return false;
			} else {
				Log.e("lele", "connectServer------------over");
			}
		}
		return success;
	}

	/**
	 * Closes the current session, then at once reconnects with the given credentials and uploads
	 * the file at ftpDowmloadPath again through connectFtpServer, so the network and WiFi checks
	 * apply once more. Errors while closing are only printed.
	 */
	public void closeConnect(String ip, String ftpDowmloadPath,
			String userName, String passWord) {

		try {
			isUploading = false;
			if (ftp != null) {

				ftp.logout();
				ftp.disconnect();
				ftp = null;
			}

		} catch (Exception e) {
			e.printStackTrace();

			if (ftp != null) {
				ftp = null;
			}
		}

		// 然后发送上一次正在上传的内容
		connectFtpServer(ip, ftpDowmloadPath, userName, passWord);
	}

	/**
	 * Ends any session and clears isUploading, which also stops a copy loop running on another
	 * thread after its current chunk. When ftp is null it only clears the flag.
	 */
	public void closeConnect() {
		Log.e("lele", "closeConnect------------over");
		try {
			isUploading = false;
			if (ftp != null) {

				ftp.logout();
				ftp.disconnect();
				ftp = null;
			}

		} catch (Exception e) {
			e.printStackTrace();

			// Catching Exception covers logout and disconnect failures. The reference is dropped
			// either way, so the next connect builds a new client.
			if (ftp != null) {
				ftp = null;
			}
		}
	}

	/**
	 * Has the client parse directory listings in UNIX format, which listFiles relies on to read
	 * remote sizes.
	 */
	private static FTPClientConfig getFtpConfig() {
		FTPClientConfig ftpConfig = new FTPClientConfig(FTPClientConfig.SYST_UNIX);
		ftpConfig.setServerLanguageCode("ISO-8859-1");
		return ftpConfig;
	}

	/**
	 * Returns true when the directory already exists or mkdirs creates it along with its parents.
	 * Returns false only when creation fails.
	 */
	private boolean isFolderExists(String directory) {
		File file = new File(directory);
		if (!file.exists()) {
			if (file.mkdirs()) {
				return true;
			} else
				return false;
		}
		return true;
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	/**
	 * Sets status to 2 on every video row whose path equals the argument. The method is
	 * synchronized on this client, and any database error is only printed.
	 */
	private synchronized void UpdateDbFilestatus(String path) {
		try {
			CallHistoryDatabase chdb = CallHistoryDatabase
					.getInstance(SipUAApp.mContext);
			SQLiteDatabase db = chdb.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put("status", 2);
			db.update(CallHistoryDatabase.Video_Table_Name, values,
					"path = ?", new String[] { path });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uploads one local file listed in the video table over the session already open in ftp. The
	 * row is looked up by file name; with no row nothing is sent and no callback fires. Any
	 * exception is reported as uploadFail with the current mPosition.
	 */
	public void uploadsCheckBox(String ip, String filepath) {

		SharedPreferences preferences = SipUAApp.mContext
				.getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
		String DISPLAYNAME = preferences.getString("displayname", "");

		Random.nextInt();
		// The row's status is set to 2 before the transfer starts, whatever its result.
		UpdateDbFilestatus(filepath);
		File file = new File(filepath);
		Cursor cursor = null;
		try {
			isUploading = true;

			mUploadingVideoName = file.getName();
			// Single quotes in the name are doubled for the SQL string literal; for example,
			// it's.mp4 is matched as 'it''s.mp4'.
			cursor = CallHistoryDatabase.getInstance(SipUAApp.mContext)
					.mQuery(
							CallHistoryDatabase.Video_Table_Name,
							"name='"
									+ mUploadingVideoName.replace("'", "''") + "'");

			// Only the first matching row is used.
			if (cursor != null && cursor.moveToNext()) {

				long begin = cursor.getLong(cursor
						.getColumnIndex("begin"));
				long end = cursor.getLong(cursor.getColumnIndex("end"));
				String fileid = cursor.getString(cursor
						.getColumnIndex("fileid"));

				// 数据库中没有fileid时随机生成一个
				if (fileid == null || fileid.isEmpty()) {
					// Three values from 0 to 8999998 are joined as text with a trailing 0, so the
					// id is 4 to 22 characters long. For example, 12, 345 and 6 give 1234560.
					java.util.Random fileRandom = new java.util.Random();
					fileid = fileRandom.nextInt(8999999) + "" + fileRandom.nextInt(8999999)
							+ fileRandom.nextInt(8999999) + "0";
					Log.e("MyFtpClient", "fileid  wei null==" + fileid);
				}

				String file_name = "";

				String pid = DataBaseService.getInstance().getPid(
						Settings.getUserName());
				String depart = DataBaseService.getInstance().getDepartByNum(Settings.getUserName());
				Log.e("lele",
						"MyFtpClient------uploadsCheckBox------status!=1-----"
								+ ip + "777" + file.getName());
				// The suffix check is case sensitive. Only names ending in .mp4 or .3gpp keep
				// their type; every other name, such as clip.MP4, is sent as an image with a .jpg
				// remote name.
				if (file.getName().endsWith(".mp4")) {

					// Fields are joined by hyphens in this order: the terminal number twice, begin
					// and end in seconds (begin 90500 ms gives 90), the file id, a placeholder
					// later replaced by ip, the display name escaped by cnToUnicode, pid, and the
					// department escaped by cnToUnicode. When pid is "0", the escape of 无 stands
					// in for the department.
					file_name = "UPLOAD_VIDEO-"
							+ MemoryMg.getInstance().TerminalNum + "-"
							+ MemoryMg.getInstance().TerminalNum + "-"
							+ (begin / 1000) + "-" + (end / 1000) + "-"
							+ fileid + "-ip_address-ALL-mkv-"
							+ cnToUnicode(DISPLAYNAME) + "-" + pid + "-"
							+ cnToUnicode("0".equals(pid) ? "无" : depart)
							+ ".mp4";

				} else if (file.getName().endsWith(".3gpp")) {

					file_name = "UPLOAD_VIDEO-"
							+ MemoryMg.getInstance().TerminalNum + "-"
							+ MemoryMg.getInstance().TerminalNum + "-"
							+ (begin / 1000) + "-" + (end / 1000) + "-"
							+ fileid + "-ip_address-ALL-3gpp-"
							+ cnToUnicode(DISPLAYNAME) + "-" + pid + "-"
							+ cnToUnicode("0".equals(pid) ? "无" : depart)
							+ ".3gpp";

				} else {

					file_name = "UPLOAD_IMG-"
							+ MemoryMg.getInstance().TerminalNum + "-"
							+ MemoryMg.getInstance().TerminalNum + "-"
							+ (begin / 1000) + "-" + (end / 1000) + "-"
							+ fileid + "-ip_address-ALL-jpg-"
							+ cnToUnicode(DISPLAYNAME) + "-" + pid + "-"
							+ cnToUnicode("0".equals(pid) ? "无" : depart)
							+ ".jpg";

				}

				Log.e("lele", "fileid==" + fileid + ",files name=="
						+ file_name);

				String remote = file_name;
				// The ip_address placeholder is swapped for the ip argument only here, after the
				// name has been logged.
				String sss2 = remote.replace("ip_address", ip);

				Log.e("lele", "fileid==" + fileid + ",remote==" + sss2);

				// The listing name is UTF-8 bytes read as ISO-8859-1, while uploadFiles encodes
				// the same name from GBK bytes. Exactly one remote match means an earlier upload
				// whose size becomes the resume offset; zero or several matches start from offset
				// 0.
				FTPFile[] files = ftp.listFiles(new String(sss2
						.getBytes("UTF-8"), "iso-8859-1"));
				Log.e("lele", "files.length------" + files.length);
				if (files.length == 1) {
					long remoteSize = files[0].getSize();
					File f = new File(filepath);
					long localSize = f.length();
					uploadFiles(sss2, new File(filepath), ftp,
							remoteSize, file.getName());
				} else {
					uploadFiles(sss2, new File(filepath), ftp, 0, file
							.getName());
				}
			}
			MyLog.e("MyFtpClient", "uploads() " + mPosition
					+ "   files name  " + file.getName());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			if (mCallback != null) {
				mCallback.uploadFail(mPosition,file.getName());
			}
			Log.e("lele", "MyFtpClient------uploadFail1");
		} catch (IOException e) {
			e.printStackTrace();
			if (mCallback != null) {
				mCallback.uploadFail(mPosition,file.getName());
			}
			Log.e("lele", "MyFtpClient------uploadFail2"+file.getName());
		} catch (Exception e) {
			e.printStackTrace();
			if (mCallback != null) {
				mCallback.uploadFail(mPosition,file.getName());
			}
			Log.e("lele", "MyFtpClient------uploadFail3");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	public static String cnToUnicode(String cn) {
		char[] chars = cn.toCharArray();
		String returnStr = "";
		for (int i = 0; i < chars.length; i++) {
			returnStr += "\\u"
					+ Integer.toString(chars[i], 16);

		}

		return returnStr;
	}

	/**
	 * Index of fileName among the media files in dir, in the order listFiles returns them, which
	 * the platform does not guarantee. Returns 0 both for the first file and when no file matches.
	 */
	private int getFilePosition(String dir, String fileName) {
		File[] files = getVideos(dir);
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().equals(fileName)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Streams local to remote over the given session starting at currentSize, and reports start,
	 * progress and outcome through the callback. It neither reconnects nor closes the session, and
	 * being synchronized on this client, two calls never write at once.
	 */
	private synchronized void uploadFiles(String remote, File local,
			FTPClient ftp, long currentSize, String fileName) throws Exception {
		Log.e("lele",
				"files.length------uploadFilesuploadFilesuploadFilesuploadFiles");
		long fileLength = local.length();
		long uploadSize = Math.max(1, fileLength / 100); // a file under 100 bytes goes in one step
		long process = 0;
		// The file is opened before the remote stream, so a null stream closes it, logs the server
		// reply and reports uploadFail.
		RandomAccessFile raf = new RandomAccessFile(local, "r");
		OutputStream output = ftp.appendFileStream(new String(remote
				.getBytes("GBK"), "iso-8859-1"));
		if (output == null) {
			raf.close();
			String reply = ftp.getReplyString();
			if (mCallback != null) {
				mCallback.uploadFail(mPosition, fileName);
			}
			Log.e("lele", "MyFtpClient-----OutputStream-----" + reply);
			return;
		}
		// Resume example: a 250000-byte file gives uploadSize 2500, so currentSize 50000 starts
		// process at 20 and reading begins at byte 50000.
		if (currentSize > 0) {
			ftp.setRestartOffset(currentSize);
			process = currentSize / uploadSize;
			raf.seek(currentSize);
		} else {
			currentSize = 0;
		}
		byte[] b = new byte[1024];
		int len = 0;
		if (mCallback != null) {
			mCallback.uploadStart(mPosition, fileName);
		}
		// The loop ends at end of file or once isUploading is cleared, which is checked before
		// each 1024-byte read.
		while ((len = raf.read(b)) != -1 && isUploading) {
			output.write(b, 0, len);
			currentSize = currentSize + len;
			// A progress callback fires only when the count of whole uploadSize steps changes. For
			// a 250-byte file uploadSize is 2 and the last value sent is 125, so the count can
			// pass 100 when the length is not a multiple of 100.
			if (currentSize / uploadSize != process) {
				process = currentSize / uploadSize;

				if (mCallback != null) {
					mCallback.uploadProcess(process, mPosition, fileName);
				}
				Log.e("lele", "MyFtpClient-----process-----" + process+"......"+fileName);
			}
			// A stop request closes both streams and returns with no callback and no
			// completePendingCommand. state stays true, so later uploads also stop after their
			// first chunk until starStatus runs.
			if (state == true) {
				raf.close();
				output.close();
				return;
			}
		}
		output.flush();
		raf.close();
		output.close();

		// A cancelled upload skips completePendingCommand. It reports uploadCancel for the old
		// position and uploadCancelRestart for the position given to cancel, then clears
		// mNewPosition.
		if (!isUploading) {
			if (mCallback != null) {
				mCallback.uploadCancel(mPosition, fileName);
				mCallback.uploadCancelRestart(mNewPosition, fileName);
			}
			mNewPosition = -1;

			return;
		}
		// completePendingCommand reads the server's reply to the finished transfer and has to run
		// after the data stream is closed.
		boolean result = ftp.completePendingCommand();
		if (result) {
			Log.e("lele", "MyFtpClient-----uploadSuccess-----"
					+ (mCallback != null));
			if (mCallback != null) {
				mCallback.uploadSuccess(mPosition, fileName);
			}
			Log.e("lele", "MyFtpClient-----uploadSuccess-----uploadSuccess");
		} else {
			if (mCallback != null) {
				mCallback.uploadFail(mPosition, fileName);
			}
			Log.e("lele", "MyFtpClient-----uploadFail-----uploadFail");
		}
	}

	/**
	 * Asks a running uploadFiles to stop after its current chunk; uploadFile does not read this
	 * flag.
	 */
	public void sTopStatus() {
		this.state = true;
	}

	public void starStatus() {
		this.state = false;
	}

	/**
	 * 上传成功回调 上传失败回调 上传中回调 上传取消回调 连接失败回调
	 */
	public interface IMyFtpStatusCallback {
		public void uploadSuccess(int mPosition, String fileName);

		public void uploadFail(int mPosition, String fileName);

		/**
		 * process counts whole hundredths of the file length sent so far, including any resumed
		 * offset.
		 */
		public void uploadProcess(long process, int mPosition, String fileName);

		public void uploadStart(int position, String fileName);

		public void uploadCancelRestart(int newPosition, String fileName);

		public void uploadCancel(int position, String fileName);

		public void connectFail(String ip, int port, String errorInfor);

		public void connectSuccess();
	}

	/**
	 * 获取视频
	 * 
	 * @param dir
	 * @return
	 */
	private File[] getVideos(String dir) {
		// listFiles returns null when dir is not a readable directory. The filter accepts names
		// that contain .mp4, .3gpp or .jpg anywhere after lower-casing, so clip.MP4.bak is
		// accepted.
		File file = new File(dir);
		return file.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {

				String suffix = pathname.getName().toLowerCase();
				if (suffix.contains(".mp4") || suffix.contains(".3gpp")
						|| suffix.contains(".jpg")) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 上传视频
	 * 
	 * @param localPath
	 *            上传前完整路径
	 * @param remotePath
	 *            上传后完整路径
	 * @throws IOException
	 */
	public void upload(final String localPath, final String remotePath,
			final int position, String fileName) throws IOException {
		// Name and position are stored on the shared client before the thread starts, so a second
		// upload call overwrites what the first one reports.
		this.mUploadingVideoName = fileName;
		this.mPosition = position;
		Runnable run = new Runnable() {
			public void run() {
				// On a failed connect, the FileMember upload list is cleared and no callback fires
				// here, though connectServer has already messaged the activities.
				final boolean connectServer = connectServer();
				if (!connectServer) {
					FileMember.setUploadMembers(null);
					return;
				}
				try {
					// The remote name is GBK bytes read as ISO-8859-1. A remote file of the same
					// or larger size ends the thread with no callback; a smaller one is resumed
					// from its size.
					FTPFile[] files = ftp.listFiles(new String(remotePath
							.getBytes("GBK"), "iso-8859-1"));
					if (files.length == 1) {
						long remoteSize = files[0].getSize();
						File f = new File(localPath);
						long localSize = f.length();
						if (remoteSize == localSize) {
							closeConnect();
							return;
						} else if (remoteSize > localSize) {
							closeConnect();
							return;
						}
						uploadFile(remotePath, new File(localPath), ftp,
								remoteSize);
					} else {
						uploadFile(remotePath, new File(localPath), ftp, 0);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();

					// 通知上传失败
					if (mCallback != null) {
						mCallback.uploadFail(position, mUploadingVideoName);
					}
					// 断开连接
					closeConnect();
				} catch (IOException e) {
					e.printStackTrace();
					// 通知上传失败
					if (mCallback != null) {
						mCallback.uploadFail(position, mUploadingVideoName);
					}
					// 断开连接
					closeConnect();
				}
			};
		};
		new Thread(run).start();
	}

	public String getUploadingVideoName() {
		return mUploadingVideoName;
	}

	/**
	 * Works like uploadFiles, but it reports mUploadingVideoName, ignores state, sends no
	 * uploadStart, and closes the session on each normal exit. Exceptions go to upload, which
	 * closes the session too. After a finished transfer it resets mPosition to -1 and
	 * mUploadingVideoName to null.
	 */
	private void uploadFile(String remote, File local, FTPClient ftp,
			long currentSize) throws IOException {
		long fileLength = local.length();
		// 按100份计算上传进度
		long uploadSize = Math.max(1, fileLength / 100);// 每1%对应的字节数 (a file under 100 bytes goes in one step)
		long process = 0;
		RandomAccessFile raf = new RandomAccessFile(local, "r");
		OutputStream output = ftp.appendFileStream(new String(remote
				.getBytes("GBK"), "iso-8859-1"));
		if (output == null) {
			raf.close();
			if (mCallback != null) {
				mCallback.uploadFail(mPosition, mUploadingVideoName);
			}
			closeConnect();
			return;
		}
		if (currentSize > 0) {
			ftp.setRestartOffset(currentSize);
			process = currentSize / uploadSize;
			raf.seek(currentSize);
		} else {
			currentSize = 0;
		}
		byte[] b = new byte[1024];
		int len = 0;
		while ((len = raf.read(b)) != -1 && isUploading) {
			output.write(b, 0, len);
			currentSize = currentSize + len;
			if (currentSize / uploadSize != process) {
				process = currentSize / uploadSize;
				if (mCallback != null) {
					mCallback.uploadProcess(process, mPosition,
							mUploadingVideoName);
				}
			}
		}
		output.flush();
		raf.close();
		output.close();

		if (!isUploading) {
			if (mCallback != null) {
				mCallback.uploadCancel(mPosition, mUploadingVideoName);
				mCallback.uploadCancelRestart(mNewPosition,
						mUploadingVideoName);
			}
			mNewPosition = -1;
			closeConnect();
			return;
		}
		// closeConnect runs before the callbacks, so a callback that starts a new upload finds no
		// open session.
		boolean result = ftp.completePendingCommand();
		closeConnect();
		if (result) {
			if (mCallback != null) {
				mCallback.uploadSuccess(mPosition, mUploadingVideoName);
			}
		} else {
			if (mCallback != null) {
				mCallback.uploadFail(mPosition, mUploadingVideoName);
			}
		}
		mPosition = -1;
		mUploadingVideoName = null;
	}

	/**
	 * Marks the upload as cancelled and records the position for uploadCancelRestart. The copy
	 * loop notices at its next chunk; uploadFile then closes the session, while uploadFiles leaves
	 * it open.
	 */
	public void cancel(int newPosition) {
		this.mNewPosition = newPosition;
		isUploading = false;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isUploading() {
		return isUploading;
	}

	/**
	 * Sets the flag directly; a null Boolean throws when unboxed.
	 */
	public void setIsUploading(Boolean value) {
		isUploading = value;
	}
}
