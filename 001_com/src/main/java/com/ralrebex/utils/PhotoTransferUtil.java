/*
 * Keeps three in-memory lists of photo-transfer messages built from the "mms" rows of the
 * message_talk table, and drives the editing, saving, deleting and sending of those messages.
 * loadData queries the rows newest first, reSetList sorts each row into drafts, outgoing history
 * or incoming history, and a load-completed event is then dispatched; the instance registered in
 * the static block reloads the lists when a database-changed event arrives. Saving and uploading
 * give the message a fresh id, delete the old row for some send states, and hand the work to a
 * MessageSender on a new thread. Upload guards a shared channel flag pair with requestChannel and
 * releaseChannel, and for zoomed photos builds a thumbnail, copies the original EXIF tags onto it
 * and writes GPS tags before sending.
 */
package com.ralrebex.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.location.GpsTools;
import com.ralrebex.location.MemoryMg;
import com.ralrebex.log.MyLog;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.message.MessageSender;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.ui.StdMessageBoxActivity;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.bean.PhotoTransferMessageBean;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.sipua.z106w.service.SystemMessageManager;
import com.ralrebex.sipua.z106w.ui.phototransfer.FileUtils;
import com.ralrebex.toast.MyToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Implements EventListener so the instance created in the static block can react to
 * dataset-changed events; the private constructor stops other classes from creating more.
 */
public class PhotoTransferUtil implements EventListener {
	private static final String TAG = "PhotoTransferUtil";
	public static final String MESSAGE_STR_DEFAULT = "";
	public static final String KEY_MESSAGE_BEAN_PARCEL = "KEY_MESSAGE_BEAN_PARCEL";
	public static final String KEY_MESSAGE_BODY_STR = "KEY_MESSAGE_BODY_STR";
	public static final String KEY_PHOTO_PATH_STR = "KEY_PHOTO_PATH_STR";
	public static final String KEY_EDICT_TYPE = "KEY_EDICT_TYPE";
	/**
	 * Values passed as edictType to edict and stored in the bean through setEdictType.
	 */
	public static final int EDICT_TYPE_REEDICT = 0;
	public static final int EDICT_TYPE_TAKE_PHOTO = 1;
	public static final int EDICT_TYPE_SELECT_PHOTO = 2;
	public static final int EDICT_TYPE_TAKE_VIDEO = 3;
	/**
	 * Created lazily by loadData or delete on first use and reused after that; mCursor holds the
	 * latest query result and is closed right after reSetList.
	 */
	private static SmsMmsDatabase mSmsMmsDatabase;
	private static Cursor mCursor;
	private static final String MMS = "mms";
	/**
	 * reSetList clears and refills these lists in place, so references handed out by the getters
	 * see each reload.
	 */
	private static ArrayList<PhotoTransferMessageBean> sDraftsList = new ArrayList<PhotoTransferMessageBean>();
	private static ArrayList<PhotoTransferMessageBean> sHistory_inList = new ArrayList<PhotoTransferMessageBean>();
	private static ArrayList<PhotoTransferMessageBean> sHistory_outList = new ArrayList<PhotoTransferMessageBean>();

	/**
	 * Returns the live list, not a copy.
	 */
	public static ArrayList<PhotoTransferMessageBean> getDraftsList() {
		return sDraftsList;
	}

	public static ArrayList<PhotoTransferMessageBean> getHistoryInList() {
		return sHistory_inList;
	}

	public static ArrayList<PhotoTransferMessageBean> getHistoryOutList() {
		return sHistory_outList;
	}

	private PhotoTransferUtil() {

	}

	static {
		// Runs once when the class is initialised, so the first use of any static member
		// subscribes the listener.
		EventDispatcher.getDefault().addEventListener(
				EventType.CONTENT_DATASET_CHANGED_EVENT, new PhotoTransferUtil());
	}


	/**
	 * Synchronized on the class, so two reloads cannot interleave their clear-and-fill of the
	 * shared lists.
	 */
	public synchronized static void loadData(Context mContext) {
		if (mSmsMmsDatabase == null)
			mSmsMmsDatabase = new SmsMmsDatabase(mContext);
		// Rows come back sorted by date descending, so each list keeps newest-first order.
		mCursor = mSmsMmsDatabase.mQuery("message_talk", " type = '"
				+ MMS + "' ", null, "date" + " desc");
		try {
			reSetList(mCursor);
		} finally {
			// The finally block closes the cursor even if building the lists throws.
			mCursor.close();
		}

		// Listeners learn of the new contents only after the lists are rebuilt.
		EventDispatcher.getDefault().dispatch(
				Event.obtain(
						SystemMessageManager.CODE_PHOTOTRANSFER_MESSAGE_LOAD_COMPLETED,
						null, EventType.CONTENT_DATASET_CHANGED_EVENT));
	}

	private static void reSetList(Cursor mCursor) {

		// All three lists are emptied first, so a null cursor leaves them empty.
		sDraftsList.clear();
		sHistory_inList.clear();
		sHistory_outList.clear();

		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				String E_id = mCursor.getString(mCursor
						.getColumnIndex("E_id"));
				String body = mCursor.getString(mCursor
						.getColumnIndex("body"));

				String attachmentPath = mCursor.getString(mCursor
						.getColumnIndex("attachment"));

				int status = mCursor.getInt(mCursor
						.getColumnIndex("status"));

				String sipName = mCursor.getString(mCursor
						.getColumnIndex("address"));

				String fromName = mCursor.getString(mCursor
						.getColumnIndex("sip_name"));
				// The "mark" column decides below whether a row is outgoing or incoming.
				int MESSAGE_TYPE = mCursor.getInt(mCursor
						.getColumnIndex("mark"));
				String photoPath = null;
				if (!TextUtils.isEmpty(attachmentPath)) {
					// strip a "scheme://" prefix if present
					String[] parts = attachmentPath.split(":" + "//");
					photoPath = parts[parts.length == 1 ? 0 : 1];
				}
				String date = mCursor.getString(mCursor
						.getColumnIndex("date"));
				int sendState = mCursor.getInt(mCursor
						.getColumnIndex("send"));
				
				String gpsInfo = mCursor.getString(mCursor
						.getColumnIndex("gpsinfo"));
				
				PhotoTransferMessageBean message = new PhotoTransferMessageBean();

				message.setMessageType(MESSAGE_TYPE);
				message.setMessageFromName(fromName);
				message.setMessageSendState(sendState);
				message.setMessageStatus(status);
				message.setMessageEId(E_id);
				message.setMessageText(body);
				message.setMessagePhotoPath(photoPath);
				message.setMessageToName(sipName);
				message.setMessageTime(date);
				message.setGpsInfo(gpsInfo);
				// Every "_zoom" in the path is removed and zoomSend set to 1: "/p/img_zoom.jpg"
				// becomes "/p/img.jpg", which overwrites the path set above.
				if(photoPath != null && photoPath.contains("_zoom")){
					photoPath = photoPath.replace("_zoom", "");
					message.setZoomSend(1);	
				}else{
					message.setZoomSend(0);
				}
				message.setMessagePhotoPath(photoPath);
				// Mark 1 rows go by send state: 1, 2 and 4 to drafts, 0 and 3 to outgoing history;
				// any other state puts the row in no list.
				if (message.getMessageType() == 1) {
					switch (message.getMessageSendState()) {
					case 1:
					case 2:
					case 4:
						sDraftsList.add(message);
						break;

					case 0:
					case 3:
						sHistory_outList.add(message);
						break;
					}
				} else {
					// Rows with any other mark go to incoming history, always flagged as zoomed.
					message.setZoomSend(1);
					sHistory_inList.add(message);
					
				}
			}
		}

	}

	@Override
	public boolean handle(Event event) {
		// Returns true for every event, whatever its type or code.
		EventType type = event.getEventType();
		if (type == EventType.CONTENT_DATASET_CHANGED_EVENT) {
			int code = event.getCode();
			// Only the database-changed code triggers a reload, using the application context.
			if (SystemMessageManager.CODE_SMS_MMS_DATABASE_CHANGED == code) {
				loadData(SipUAApp.getAppContext());
			}
		}
		return true;
	}

	/**
	 * Builds a bean carrying just the edit type and opens the editor with it.
	 */
	public static void edict(Context context, int edictType, String num) {
		PhotoTransferMessageBean photoTransferMessageBean = new PhotoTransferMessageBean();
		photoTransferMessageBean.setEdictType(edictType);
		PhotoTransferUtil.edict(context, photoTransferMessageBean, num);
	}

	/**
	 * Starts the editor by action string; the "num" extra is added only when num is non-empty.
	 */
	public static void edict(Context context,
			PhotoTransferMessageBean photoTransferMessageBean, String num) {
		Intent edictIntent = new Intent();
		edictIntent
				.setAction("com.ralrebex.action.PHOTO_TRANSFER_EDIT_ACTIVITY");
		edictIntent.putExtra(KEY_MESSAGE_BEAN_PARCEL,
				photoTransferMessageBean);
		if (!TextUtils.isEmpty(num)) {
			edictIntent.putExtra("num", num);
		}
		context.startActivity(edictIntent);
	}

	/**
	 * Returns at once; the saving runs on a new thread. The file name is characters 3 to 11 of
	 * E_id plus ".jpg", so E_id needs at least 12 characters or substring throws.
	 */
	public static void save(final Context context, final String toValue, final String bodyValue, final Uri imageFileUri, final String E_id) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				MessageSender messageSender = new MessageSender(context,
						toValue, bodyValue, imageFileUri, "image/jpg",
						E_id.substring(3, 12) + ".jpg", E_id);
				messageSender.saveMultiMessage();
			}
		}).start();

	}
	

	/**
	 * Matches the row on both date and E_id, with both quoted by sqlEscapeString. Returns false
	 * only for an empty id; true does not mean that a row was removed.
	 */
	public static synchronized boolean delete(PhotoTransferMessageBean message, Context context) {
		String messageEId = message.getMessageEId();
		String messageTime = message.getMessageTime();

		if (TextUtils.isEmpty(messageEId)) {
			LogUtil.makeLog(TAG, "delete() messageEId is emty ignore");
			return false;
		}

		if (mSmsMmsDatabase == null)
			mSmsMmsDatabase = new SmsMmsDatabase(context);
		String whereClause = "date" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(messageTime)) + " and "
				+ "E_id" + " = " + DatabaseUtils.sqlEscapeString(messageEId);
		mSmsMmsDatabase.delete("message_talk", whereClause);
		return true;
	}

	/**
	 * Returns false with a toast when external storage is not mounted, else true once the
	 * background save has started.
	 */
	public static boolean save(final Context mContext, final PhotoTransferMessageBean message,String num, final boolean isVideo) {

		if (!isSDCard()) {
			MyToast.showToast(true,mContext, mContext.getResources().getString(
					R.string.sd_notify));
			return false;
		}
		final String toValue = num;
		message.setMessageToName(toValue);
		final String bodyValue = message.getMessageText();

		// A message with an empty id or mark 0 is never deleted here; states 1, 2 and 4 drop the
		// old row, while state 3 keeps it.
		if (!TextUtils.isEmpty(message.getMessageEId())
				&& message.getMessageType() != 0) {
			switch (message.getMessageSendState()) {

			case 1:
				delete(message, mContext);
				break;
			case 2:
				delete(message, mContext);
				break;
			case 3:
				break;
			case 4:
				delete(message, mContext);
				break;

			default:
				break;
			}
		}

		// Every save gets a new random id, so saving a draft again writes a new row.
		message.setMessageEId(getE_id());

		final String e_id = message.getMessageEId();
		final String photoPathStr = message.getMessagePhotoPath();
		final Uri imageFileUri = message.getImageFileUri(photoPathStr);


		new Thread(new Runnable() {

			@Override
			public void run() {

				MessageSender messageSender = null;
				if (isVideo) {
					messageSender = new MessageSender(mContext,
							message.getMessageToName(), bodyValue,
							imageFileUri, "image/jpg", e_id.substring(3, 12)
									+ ".jpg", e_id);
				} else {
					
					// For zoomed photos the thumbnail is built on the worker thread, and the
					// bitmap is recycled in the finally block even if saving it throws.
					if(message.isZoomSend() == 1){
						Bitmap zoomBitmap = null;
						Uri 	zoomImgUri = null;
						try {
							zoomBitmap = FileUtils.getCompressBitmapFromOrigalPath(photoPathStr);
							String mZoomImgPath = FileUtils.saveThumbNailPic(zoomBitmap, photoPathStr);
							zoomImgUri = message.getImageFileUri(mZoomImgPath);
						} finally{
							if((zoomBitmap != null) && !zoomBitmap.isRecycled()){
								zoomBitmap.recycle();
							}
						}
						
						// The sender gets the thumbnail as the attachment and the original URI as
						// the last argument.
						messageSender = new MessageSender(mContext,
								message.getMessageToName(), bodyValue, zoomImgUri,
								"image/jpg", e_id.substring(3, 12)
								+ ".jpg", e_id,imageFileUri);	
						
						
					}else{
						messageSender = new MessageSender(mContext,
								message.getMessageToName(), bodyValue, imageFileUri,
								"image/jpg", e_id.substring(3, 12)
								+ ".jpg", e_id);

					}
					
				}

				messageSender.saveMultiMessage();

			}
		}).start();

		return true;
	}


	/**
	 * Shared channel state: mIsChannelFree false means a send is in progress, and
	 * mIsChannelProgress is the percentage shown in the busy dialog.
	 */
	public static int mIsChannelProgress = 0;
	public static boolean mIsChannelFree = true;

	static {

		PhotoTransferUtil.mIsChannelFree = true;
		PhotoTransferUtil.mIsChannelProgress = 0;
	}

	public static void releaseChannel() {
		PhotoTransferUtil.mIsChannelProgress = 0;
		PhotoTransferUtil.mIsChannelFree = true;
	}

	/**
	 * Claims the channel and resets progress to 0.
	 */
	public static void requestChannel() {
		PhotoTransferUtil.mIsChannelProgress = 0;
		PhotoTransferUtil.mIsChannelFree = false;
	}

	/**
	 * Returns true once the send thread has started, not when the message has been delivered.
	 */
	public static boolean upload(final Context mContext, final PhotoTransferMessageBean message,final boolean isvideo,final String num) {
		// With the channel busy a dialog shows the progress; confirming frees the channel,
		// dispatches a clear event and runs upload again, while this call returns false.
		if (!mIsChannelFree) {
			new MessageBoxBuilder(mContext).setLevel(MessageBoxBuilder.Level.INFO)
					.setTextContent(
							String.format(mContext
									.getString(R.string.uploading_dialog_content),
									mIsChannelProgress + "%"))
					.setTitle(
							mContext.getResources().getString(
									R.string.information))
					.setShowCancelBtn(true).setShowConfirmBtn(true)
					.addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {

						@Override
						public void onPerform(View view) {
							// The flags are reset before the recursive call so that it passes the
							// busy check.
							mIsChannelProgress = 0;
							mIsChannelFree = true;
							EventDispatcher.getDefault().dispatch(
									Event.obtain(EventType.CLEAR_MMS_SEND_EVENT));
						if(PhotoTransferUtil.upload(mContext,message,isvideo,num)){	
							MessageBoxBuilder.showToast(mContext,
									mContext.getResources().getString(
											R.string.sending));
						} 
							
						}

						@Override
						public void onCancel(View view) {

						}
					}).build().show(StdMessageBoxActivity.class);
			return false;
		}
		if (!isSDCard()) {
			MyToast.showToast(true,mContext, mContext.getResources().getString(R.string.sd_notify));
			return false;
		}
		
		// Video needs a default receiving number, and the num argument is then ignored in favour
		// of it.
		if( (TextUtils.isEmpty(DeviceInfo.defaultrecnum) && isvideo )  ){
			MyToast.showToast(true,mContext, mContext.getResources().getString(R.string.default_number_empty));
			return false;
		}
		String toValue = num;
		if(isvideo){
			toValue = DeviceInfo.defaultrecnum;
		}
		// A number with "*" is rewritten by parserNum; any other number is looked up as an alias.
		if(toValue.contains("*")){
			toValue = parserNum(toValue);
		}else{
			toValue = findNumberByShortNum(toValue);
		}
		// Rejects numbers still holding "#" or "*", e.g. "1234567*8", which parserNum returns
		// unchanged because its prefix has over six characters.
		if(toValue.contains("#") || toValue.contains("*")){
			MessageBoxBuilder.showToast(mContext,R.string.invalid_char);
			return false;
		}
		// Stores the number as typed, not the converted one.
		SharedPreferencesUtil.setPhotoNum(num);
		final String photoPathStr = message.getMessagePhotoPath();
		// Checked before the old draft is deleted and before requestChannel, so a missing file
		// keeps the draft and leaves the channel free.
		File photoFile = new File(photoPathStr);
		if(!photoFile.exists()){
			MessageBoxBuilder.showToast(mContext,mContext.getResources().getString(R.string.image_null));
			return false;
		}
		if (TextUtils.isEmpty(toValue)) {
			MyToast.showToast(true,mContext, mContext.getResources().getString(
					R.string.enter_ds_number));
			return false;
		}
		
		message.setMessageToName(toValue);
		final String bodyValue = message.getMessageText();

		if (!TextUtils.isEmpty(message.getMessageEId())
				&& message.getMessageType() != 0) {
			switch (message.getMessageSendState()) {

			case 1:
				delete(message, mContext);
				break;
			case 2:
				delete(message, mContext);
				break;
			case 3:
				break;
			case 4:
				delete(message, mContext);
				break;

			default:
				break;
			}
		}

		// A fresh id, as in save, after the old row for states 1, 2 and 4 has been deleted.
		message.setMessageEId(getE_id());
		final String e_id = message.getMessageEId();
		
		// The photo file and the number were checked before the old draft was deleted.
		
		final Uri imageFileUri = message.getImageFileUri(photoPathStr);
		

		// The channel is claimed only after every check has passed. It is released here when
		// making the thumbnail, writing its GPS tags or sending fails.
		requestChannel();
		// One writer is created lazily and shared by all sends; each send overwrites its path and
		// listener.
		if(exifWriter == null){
			exifWriter = ExifWriter.create(null, null);
		}
		
		
		Thread sendthread = new Thread(new Runnable() {

			private String localGpsInfo;;

			@Override
			public void run() {
				
				
				// Only non-video zoomed photos get a thumbnail; the EXIF of the original is copied
				// onto it before the GPS tags are written.
				if (message.isZoomSend() == 1 && !isvideo) {
					Bitmap zoomBitmap = null;
					String mZoomImgPath = null;
					Uri zoomImgUri = null;
					try {
						zoomBitmap = FileUtils
								.getCompressBitmapFromOrigalPath(photoPathStr);
						mZoomImgPath = FileUtils.saveThumbNailPic(
								zoomBitmap, photoPathStr);
						saveExif(photoPathStr, mZoomImgPath);

						zoomImgUri = message
								.getImageFileUri(mZoomImgPath);

					} catch (Exception e) {
						e.printStackTrace();
						PhotoTransferUtil.releaseChannel();
						return;
					} finally {
						if ((zoomBitmap != null)
								&& !zoomBitmap.isRecycled()) {
							zoomBitmap.recycle();
						}
					}
					// A final copy so the anonymous listener can use it.
					final Uri finalZoomImgUri = zoomImgUri;
					
					// Uses the GPS string stored in the bean, not the current position.
					localGpsInfo = message.getGpsInfo();
					writeGpsExifByLocal(mZoomImgPath,localGpsInfo,
						new ExifWriter.OnExifWriteListener() {
						@Override
						public void onThreadCompleted() {
							
							Log.d(TAG, " sendthread writeGpsExif onCompleted ");
							// sendMedia runs from the writer's completion callback, so the message
							// goes out only after the tags are written; onException frees the
							// channel instead.
							sendMedia(mContext, message, isvideo, bodyValue,
									e_id, imageFileUri, finalZoomImgUri);
						}
						
						@Override
						public void onException() {
							Log.d(TAG, " sendthread writeGpsExif onException ");
							PhotoTransferUtil.releaseChannel();
					}
				});
					
						
			} else {

				// Videos and unzoomed photos are sent directly with no thumbnail.
				sendMedia(mContext, message, isvideo, bodyValue, e_id,imageFileUri, null);
			}
			}
		});
		sendthread.start();
		
		return true;
	} 
	/**
	 * Example: "12*34" has prefix "12", so "2", three zeros, "12" and "34" give "20001234". A
	 * six-character prefix starting with "2" is returned alone; a longer prefix, or a
	 * six-character one not starting with "2", returns num unchanged. Num must contain "*", or
	 * substring throws.
	 */
	public static String parserNum(String num){
		
		
		StringBuffer sb =  new StringBuffer();
		String prefix = num.substring(0, num.indexOf("*"));
		if(prefix.length()>6){
			return num;
		}else if(prefix.length()==6){
			String firstDigit = num.substring(0, 1);
			if("2".equals(firstDigit)){
				return prefix;
			}
		}else{
			String suffix = num.substring(num.indexOf("*")+1);
			sb.append("2");
			for(int i=0;i<5-prefix.length();i++){
				sb.append("0");
			}
			sb.append(prefix);
			sb.append(suffix);
			return sb.toString();
		}
		
		return num;
	}
	
	/**
	 * Any exception frees the channel; on success the channel stays claimed here.
	 */
	private static void sendMedia(final Context mContext,
			final PhotoTransferMessageBean message, final boolean isvideo,
			final String bodyValue, final String e_id, final Uri imageFileUri,Uri zoomImgUri) {
		try {
			MessageSender messageSender = null;
			if (isvideo) {
				// For video the original file replaces the thumbnail and goes to the default
				// receiving number, named with ".3gp".
				zoomImgUri = imageFileUri;
				messageSender = new MessageSender(mContext,
						DeviceInfo.defaultrecnum, bodyValue, zoomImgUri,
						"image/jpg", e_id.substring(3, 12) + ".3gp", e_id);
				
				
			} else {
				
				if(message.isZoomSend() == 1){
					messageSender = new MessageSender(mContext,
							message.getMessageToName(), bodyValue, zoomImgUri,
							"image/jpg", e_id.substring(3, 12)
							+ ".jpg", e_id,imageFileUri);	
					
					
				}else{
					messageSender = new MessageSender(mContext,
							message.getMessageToName(), bodyValue, imageFileUri,
							"image/jpg", e_id.substring(3, 12)
							+ ".jpg", e_id);

				}
				
			}
			
			// The GPS string stored in the bean is passed to the sender.
			messageSender.setGpsInfo(message.getGpsInfo());
			messageSender.sendMultiMessage();
			
		} catch (Exception e) {
			e.printStackTrace();
			PhotoTransferUtil.releaseChannel();
		}
	}


	/**
	 * A random UUID with its hyphens removed is 32 hex characters, so substring(3, 12) on it
	 * always works.
	 */
	public static String getE_id() {
		String uuid = UUID.randomUUID().toString().trim().replaceAll("-", "");
		return uuid;
	}

	private static boolean isSDCard() {
		String path = Environment.MEDIA_MOUNTED;
		// Only the MEDIA_MOUNTED state counts; read-only or removed storage gives false.
		if (Environment.getExternalStorageState().equals(path)) {
			return true;
		}
		return false;
	}

	/**
	 * Opens the details screen with the bean and a boolean "type" extra.
	 */
	public static void seeDetails(PhotoTransferMessageBean message,
			Context context, boolean forNetworkMessageDetailsUI) {
		Intent messageDetailsIntent = new Intent();
		messageDetailsIntent
				.setAction("com.ralrebex.action.PHOTO_TRANSFER_MESSAGE_DETAILS_ACTIVITY");
		messageDetailsIntent.putExtra(KEY_MESSAGE_BEAN_PARCEL, message);
		messageDetailsIntent.putExtra("type", forNetworkMessageDetailsUI);
		context.startActivity(messageDetailsIntent);
	}

	public static boolean IsSDAvailableEnough() {
		File file = Environment.getExternalStorageDirectory();

		StatFs statFs = new StatFs(file.getPath());
		long blockSize = statFs.getBlockSize();
		long availableBlocks = statFs.getAvailableBlocks();
		// Whole megabytes, rounded down: 4096-byte blocks times 10000 free blocks is 40960000
		// bytes, giving 39, which passes the 30 limit.
		long SDAvailableSize = blockSize * availableBlocks / 1024 / 1024;
		Log.d(TAG, " getSDAvailableSize " + SDAvailableSize + "M");
		return SDAvailableSize >= 30;
	}
	
	/**
	 * Returns the number stored for the alias, or the input itself when the lookup gives null or
	 * empty.
	 */
	public static String findNumberByShortNum(String num) {
		
		String number = DataBaseService.getInstance().queryNumberByAliasNumber(num);
		if(TextUtils.isEmpty(number)){
			return num;
		}
		return number;
	}
	
	
	/**
	 * Shared by upload and both GPS writers; upload creates it before any writer runs.
	 */
	private static ExifWriter exifWriter;
	/**
	 * Uses the app's last known position and returns it as "latitude,longitude,mode", the format
	 * that writeGpsExifByLocal parses.
	 */
	private static String writeGpsExif(String path, final ExifWriter.OnExifWriteListener onExifWriteListener) {
		ExifWriter exifWoker = exifWriter;
		exifWoker.setFilePath(path);
		exifWoker.setmListener(onExifWriteListener);
		
		boolean isEnableGps = isEnableGps();
		Zed3Log.debug("photoTrace", "PhtoTransferActivity#onActivityResult() is enable gps = " + isEnableGps);
		AutoConfigManager autoConfig = new AutoConfigManager(SipUAApp.getAppContext());
		double latitude = SipUAApp.getLastLatitude();
		double longitude = SipUAApp.getLastLongitude();
		StringBuilder sber = new StringBuilder("writeGpsExif()");
		// A latitude or longitude of exactly zero counts as no fix, so only the flash tag is set.
		if(isEnableGps && latitude!=0 && longitude!=0){
			int latitudeINT = GpsTools.GetGPSX(latitude);
			int longtudeINT = GpsTools.GetGPSY(longitude);
			Zed3Log.debug("gpsTrace", "before latitude = "+latitude +" , longitude = "+longitude);
			// The coordinates go through the GpsTools integer form and back before being written.
			latitude = GpsTools.getX(latitudeINT);
			longitude = GpsTools.getY(longtudeINT);
			Zed3Log.debug("gpsTrace", "after latitude = "+latitude +" , longitude = "+longitude);
			sber.append(" [" + latitude + "," + longitude + "]");	
			// References are "E" and "N" for positive values and "W" and "S" otherwise.
			exifWoker.setAttribute(ExifInterface.TAG_GPS_LATITUDE, ExifWriter.convertGps(latitude))
			.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude > 0 ? "E" : "W")
			.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude > 0 ? "N" : "S")
			.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, ExifWriter.convertGps(longitude));
					
		}else{
			sber.append(" emty");
			exifWoker.setAttribute(ExifInterface.TAG_FLASH, "8080");					
		}	
		LogUtil.makeLog(TAG, "GIS-20150109"+sber.toString());
		String infoStr = "";
		MyLog.e("dd", "DeviceInfo.GPS_REMOTE==="+DeviceInfo.GPS_REMOTE);
		int mode = Tools.getCurrentGpsMode();
		MyLog.e("dd", "mode==="+mode);
		String gpsInfo = latitude + REGEX_GPS + longitude + REGEX_GPS
				+ mode;
		
		MyLog.e(TAG, "writeGpsExif gpsInfo = " + gpsInfo);
		// The Make tag holds the local user name, with a suffix picked by mode: one for modes 1
		// and 2, another for mode 5, none otherwise.
		if(mode == 1 || mode == 2){
			infoStr = autoConfig.fetchLocalUserName() + "-Baidu";
		}else if(mode == 5){
			infoStr = autoConfig.fetchLocalUserName()+'-' +'G'+'o'+'o'+'g'+'l'+'e';
		}else{
			infoStr = autoConfig.fetchLocalUserName();
		}	
		exifWoker.setAttribute(ExifInterface.TAG_MAKE, infoStr).startWrite();
		return gpsInfo;
	}
	/**
	 * Parses "latitude,longitude,mode", e.g. "31.2,121.5,1" gives 31.2, 121.5 and mode 1. An empty
	 * string leaves zeros, so the flash tag and a bare user name are written.
	 */
	private static void writeGpsExifByLocal(String path,String localGpsInfo,final ExifWriter.OnExifWriteListener onExifWriteListener) {
		double latitude = 0;
		double longitude = 0;
		int mode = 0;
		if (!TextUtils.isEmpty(localGpsInfo)) {
			String[] strs = localGpsInfo.split(REGEX_GPS);
			latitude = Double.parseDouble(strs[0]);
			longitude = Double.parseDouble(strs[1]);
			mode = Integer.parseInt(strs[2]);
		}
		MyLog.e(TAG, "writeGpsExifByLocal latitude = " + latitude + ",longitude="
				+ longitude + ",mode=" + mode);
		ExifWriter exifWoker = exifWriter;
		exifWoker.setFilePath(path);
		exifWoker.setmListener(onExifWriteListener);
		
		AutoConfigManager autoConfig = new AutoConfigManager(SipUAApp.getAppContext());
		StringBuilder sber = new StringBuilder("writeGpsExif()");
		if(latitude!=0 && longitude!=0){
			
			exifWoker.setAttribute(ExifInterface.TAG_GPS_LATITUDE, ExifWriter.convertGps(latitude))
			.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude > 0 ? "E" : "W")
			.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude > 0 ? "N" : "S")
			.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, ExifWriter.convertGps(longitude));
					
		}else{
			sber.append(" emty");
			exifWoker.setAttribute(ExifInterface.TAG_FLASH, "8080");					
		}	
		
		String infoStr = "";
		MyLog.e("dd", "DeviceInfo.GPS_REMOTE==="+DeviceInfo.GPS_REMOTE);

		if(mode == 1 || mode == 2){
			infoStr = autoConfig.fetchLocalUserName() + "-Baidu";
		}else if(mode == 5){
			infoStr = autoConfig.fetchLocalUserName()+'-' +'G'+'o'+'o'+'g'+'l'+'e';
		}else{
			infoStr = autoConfig.fetchLocalUserName();
		}	
		exifWoker.setAttribute(ExifInterface.TAG_MAKE, infoStr).startWrite();
		
	}
	
	/**
	 * The preference value is only logged; the result is true unless the GpsLocationModel of
	 * MemoryMg is 3.
	 */
	public static boolean isEnableGps() {
		String prefer_name = "com.ralrebex.sipua_preferences";
		SharedPreferences perferences = SipUAApp.getAppContext().getSharedPreferences(prefer_name, Context.MODE_PRIVATE);
		int locateModle =  perferences.getInt("locateModle", 3);
		Zed3Log.debug("testgps", "RegisterService#isEnableGps mode = "+locateModle);
		return MemoryMg.getInstance().GpsLocationModel == 3?false:true;
	}
	
	
	
	/**
	 * Exceptions are logged and swallowed, so a failed copy does not stop upload from sending.
	 */
	public static void saveExif(String fromFilePath, String toFilePath) {
		try {
			ExifInterface exif = new ExifInterface(fromFilePath);
			ExifInterface newExif = new ExifInterface(toFilePath);
			Class<ExifInterface> cls = ExifInterface.class;
			// Reflection over the public fields of ExifInterface; each name starting with "TAG" is
			// a static field, read with f.get.
			Field[] fields = cls.getFields();
			// copy every TAG_* attribute from the original file to the new one
			for (int i = 0; i < fields.length; i++) {
				Field f = fields[i];
				String name = f.getName();
				if (!TextUtils.isEmpty(name) && name.startsWith("TAG")) {
					Object value = f.get(cls);
					String str = value.toString();
					String valueString = exif.getAttribute(str);
					// Only attributes present in the source are copied; saveAttributes then
					// rewrites the target file once.
					if (valueString != null) {
						newExif.setAttribute(str, valueString);
					}
				}
			}
			newExif.saveAttributes();
		} catch (Exception e) {
			Log.i(TAG, "[saveExif] exception = " + e.getMessage());
		}
	}
	
	/**
	 * A comma has no special meaning in a regular expression, so split cuts on it literally.
	 */
	public static final String REGEX_GPS =",";
	
}
