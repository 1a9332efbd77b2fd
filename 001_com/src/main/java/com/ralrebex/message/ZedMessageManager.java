/*
 * Static helpers that map a ZedMessage to a row of the message content provider and run inserts,
 * queries, updates and deletes against Provider.MessageColumns.CONTENT_URI. Selection strings are
 * passed through as given. The grouping queries close and reopen parentheses inside the selection,
 * so that once it is wrapped in an outer pair it forms a WHERE clause followed by GROUP BY and, in
 * one case, HAVING.
 */
package com.ralrebex.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class ZedMessageManager {
	/**
	 * Int flags written into the isunread, direct, istimeshow and isdeleted columns.
	 */
	public static int ISREAD_HASREAD = 0;
	public static int ISREAD_UNREAD = 1;
	public static int DIRECT_MSG_SEND = 0;
	public static int DIRECT_MSG_RECEIVE = 1;
	public static int ISTIMESHOW_SHOW = 0;
	public static int ISTIMESHOW_HIDE = 1;
	public static int ISDELETED_NO=0;
	public static int ISDELETED_YES=1;
	private static String TAG = "ZedMessageSender";
	/**
	 * Strings stored in the status column.
	 */
	public static String SEND_STATUS_SUCCESS = "msg_success";
	public static String SEND_STATUS_FAILED = "msg_failed";
	public static String SEND_STATUS_INSEND = "msg_insend";
	public static String SEND_STATUS_CREATE = "msg_create";
	public static String SEND_STATUS_FINISHED = "msg_finished";
	public static String MESSAGE_TYPE_IMAGE = "image";
	public static String MESSAGE_TYPE_TXT = "txt";
	public static String MESSAGE_TYPE_VOICE = "voice";
	public static String MESSAGE_TYPE_VIDEO = "video";
	public static String MESSAGE_TYPE_FILE = "file";
	public static String MESSAGE_TYPE_LOCATION = "location";
	public static String MESSAGE_TYPE_INFORM = "Inform";
	/**
	 * Holds the cursor from the most recent grouping query. It is shared by all callers because
	 * the field is static.
	 */
	private static Cursor c;

	/**
	 * Field-to-column mapping: the press path, video flag and send type go into reservedfield1,
	 * reservedfield2 and reservedfield3.
	 */
	public static int insert(Context context, ZedMessage message) {
		ContentValues values = new ContentValues();
		values.put("address", message.getPeerAddress());
		values.put("_type", message.getMessageType());
		values.put("status", message.getSendMessageStatus());
		values.put("progress", message.getProgress());
		values.put("e_id", message.getMessageID());
		values.put("direct", message.getMessageDirect());
		values.put("txtbody", message.getTxtBody());
		values.put("mmbody", message.getMmBody());
		values.put("time", message.getMessageTime());
		values.put("isunread", message.isUnread());
		values.put("nickname", message.getNickName());
		values.put("istimeshow", message.getIsTimeshow());
		values.put("isdeleted", message.getIsDeleted());
		values.put("delete_time", message.getDeletedTime());
		values.put("istimeshow", message.getIsTimeshow());
		values.put("thumbnail", message.getThumbnail());
		values.put("videoduration", message.getVideoDuration());
		values.put("reservedfield1", message.getPressPath());
		values.put("reservedfield2", message.getVideoFlag());
		values.put("reservedfield3", message.getSendType());
		values.put("groupusername",message.getGroupName());
		values.put("contactname",message.getContactName());
		Uri uri = context.getContentResolver().insert(Provider.MessageColumns.CONTENT_URI, values);
		Log.i(TAG, "insert uri=" + uri);
		// The new row id is taken from the last path segment of the returned URI. A null URI fails
		// here with a NullPointerException.
		String newRowId = uri.getLastPathSegment();
		if (TextUtils.isEmpty(newRowId)) {
			Log.i(TAG, "insert failure!");
		} else {
			Log.i(TAG, "insert success! the id is " + newRowId);
		}
		// If the segment is empty, the failure is logged, and then parseInt throws
		// NumberFormatException instead of returning a value.
		return Integer.parseInt(newRowId);
	}

	public static Cursor query(Context context, String selection) {
		return context.getContentResolver().query(Provider.MessageColumns.CONTENT_URI, null, selection, null, "time");
	}

	/**
	 * "DESC LIMIT 1" is spliced into the sort order, so only the newest matching row is returned.
	 */
	public static Cursor querybytime(Context context, String selection) {
		return context.getContentResolver().query(Provider.MessageColumns.CONTENT_URI, null, selection, null, "time"
				+ " DESC LIMIT 1");
	}

	public static Cursor query(Context context, String selection, String orderby) {
		return context.getContentResolver().query(Provider.MessageColumns.CONTENT_URI, null, selection, null, orderby);
	}

	public static Cursor queryGroupByAdressDesc(Context context, String selection) {
		// Example: selection "isdeleted=0" becomes "isdeleted=0) GROUP BY (address", giving one
		// row per address, sorted newest first.
		c = context.getContentResolver().query(Provider.MessageColumns.CONTENT_URI, null, selection + ") GROUP BY " + "("
				+ "address", null, "time" + " desc");
		return c;
	}

	public static Cursor queryGroupBy(Context context, String selection,
			String GroupBy) {
		if("".equals(selection)){
			// Empty selection means non-deleted rows grouped by GroupBy, and HAVING keeps each
			// group's newest row. With "address" this reads (isdeleted= 0) GROUP BY (address)
			// HAVING (time = MAX(time)).
			c = context.getContentResolver().query(Provider.MessageColumns.CONTENT_URI, null, "isdeleted" + "= "+
					ISDELETED_NO + ") GROUP BY " + "(" + GroupBy + ") HAVING " + "(" +
				"time" + " = MAX(" + "time" + ")", null, "time" + " desc");
		}else{
		// Example: selection "address='a'" with GroupBy "address" becomes "isdeleted= 0 and
		// (address='a') GROUP BY (address". This branch adds no HAVING, so there is no MAX(time)
		// filter.
		c = context.getContentResolver().query(Provider.MessageColumns.CONTENT_URI, null, "isdeleted" + "= "+ISDELETED_NO+" and ("
				+ selection + ") GROUP BY " + "(" + GroupBy, null, "time" + " desc");
		}
		return c;
	}

	public static void update(Context context, String selection, ContentValues values) {
		// Applies values to every row matching selection. The selection is passed as given, with
		// no arguments bound.
		context.getContentResolver().update(Provider.MessageColumns.CONTENT_URI, values, selection, null);
	}

	public static void Delete(Context context, String selection, ContentValues values){
		// Removes the rows that match selection through the content resolver.
		context.getContentResolver().delete(Provider.MessageColumns.CONTENT_URI, selection, null);
	}
}
