/*
 * Reads, merges and deletes call history from two stores: the app's own "call_history" table
 * through CallHistoryDatabase, and the platform call log behind CallLog.Calls. Each query walks a
 * Cursor row by row, copies columns into CallRecordBean, CallHistoryBean or CallRecordNumberBean
 * objects, and closes the cursor in a finally block. The merged queries then order the results
 * newest-first with sort or numberBeanSort. The static formatter turns every epoch-millisecond
 * date into the displayed call time, so every list shares one time format.
 */
package com.ralrebex.sipua.z106w.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.util.Log;

import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.z106w.bean.CallHistoryBean;
import com.ralrebex.sipua.z106w.bean.CallRecordBean;
import com.ralrebex.sipua.z106w.bean.CallRecordNumberBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds only static helpers; the formatter and the log tag are its only shared state, so any
 * caller can use the methods directly without creating an instance.
 */
public class PttCallRecordManager {

	/**
	 * Produces year/month/day hour:minute with no seconds, so two calls in the same minute show
	 * the same callTime. The merged lists are therefore ordered by the raw timestamp, not by this
	 * text.
	 */
	static SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
	static final String TAG = "PttCallRecordManager";

	/**
	 * The where text is passed as raw SQL with no bound arguments; a null where deletes every row
	 * of the system call log.
	 */
	public static void deleteSysCallRecord(Context context, String where) {
		ContentResolver cr = context.getContentResolver();
		cr.delete(Calls.CONTENT_URI, where, null);
	}
	
	/**
	 * Clears both stores: a null where removes every row of call_history, then every system
	 * call-log row, and then the CLEAR_SYSTEM_MISSED_CALL action is broadcast.
	 */
	public static void deleteAllCallRecord(Context context) {

		CallHistoryDatabase.getInstance(context).delete("call_history", null);
		ContentResolver cr = context.getContentResolver();
		cr.delete(Calls.CONTENT_URI, null, null);
		context.sendBroadcast(new Intent("com.intent.action.CLEAR_SYSTEM_MISSED_CALL"));

	}

	/**
	 * Builds one list from both stores. App rows take their state (1, 2 or 3) and calltype from
	 * the stored type string. System rows take the raw CallLog type and calltype 1. The combined
	 * list is sorted newest-first. An exception while reading the app table is printed, the rows
	 * read so far are kept, and the system log is still read.
	 */
	public static List<CallRecordBean> queryPttCallHistroyByType(Context context) {
		List<CallRecordBean> callHistoryBeans = new ArrayList<CallRecordBean>();
		Cursor cursor = null;
		try {
			cursor = CallHistoryDatabase.getInstance(context).mQuery("call_history", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// getColumnIndex returns -1 for a missing column, so the getter then throws.
					// The catch below ends the app part at that row.
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					String number = cursor.getString(cursor.getColumnIndex("number"));
					long begin = cursor.getLong(cursor.getColumnIndex("begin"));
					String TYPE = cursor.getString(cursor.getColumnIndex("type"));
					Date date = new Date(begin);
					String callTime = format.format(date);
					CallRecordBean callhistory = new CallRecordBean();
					callhistory.setId(id);
					callhistory.setName(name);
					callhistory.setNumber(number);
					callhistory.setCallTime(callTime);
					callhistory.setCalltype(0);
					callhistory.setTimestamp(begin);
					callhistory.setType(getCallStateType(TYPE));// 1-来电,2-去电,3-未接
					// getCallType returns 0 for plain call strings. For example, "VideoCallIn"
					// gives state 1 through getCallStateType and calltype 3 here.
					callhistory.setCalltype(getCallType(TYPE));
					callHistoryBeans.add(callhistory);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		String[] projection = new String[]{
				Calls._ID,
				Calls.CACHED_NAME,
				Calls.NUMBER,
				Calls.DATE,
				Calls.TYPE,
		};

		ContentResolver cr = context.getContentResolver();

		// No selection and no sort order are given, so every system call-log row is read; ordering
		// is left to sort() at the end.
		Cursor cur = cr.query(Calls.CONTENT_URI,   
				projection,
				null,
				null,
				null);

		if (cur != null) {
			try {
				while (cur.moveToNext()) {
					int id = cur.getInt(cur.getColumnIndex(Calls._ID));
					String number = cur.getString(cur.getColumnIndex(Calls.NUMBER));
					long begin = cur.getLong(cur.getColumnIndex(Calls.DATE));
					Date date = new Date(begin);
					String callTime = format.format(date);
					int type = cur.getInt(cur.getColumnIndex(Calls.TYPE));
					CallRecordBean callhistory = new CallRecordBean();
					callhistory.setId(id);
					callhistory.setNumber(number);
					// The number doubles as the name, so system rows display the number. The
					// cached contact name is not read here.
					callhistory.setName(number);
					callhistory.setType(type);
					callhistory.setCallTime(callTime);
					// calltype 1 marks a row from the system log. App rows get 0, 2, 3, 4 or 5
					// from getCallType, so they never get 1.
					callhistory.setCalltype(1);
					callhistory.setTimestamp(begin);
					callHistoryBeans.add(callhistory);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null && !cur.isClosed()) {
					cur.close();
				}
			}
		}

		return sort(callHistoryBeans);
	}
	
	/**
	 * Starts with the per-number entries from PttCallHistoryManager.queryPttCallHistroyNumber,
	 * then appends one entry per system call-log row. These rows are not grouped, so a number with
	 * three system calls appears three times. All entries are sorted by their wrapped record's
	 * timestamp.
	 */
	public static List<CallRecordNumberBean> queryCallHistroy(Context context) {
		List<CallRecordNumberBean> callHistoryNumberBeans = new ArrayList<CallRecordNumberBean>();
		callHistoryNumberBeans.addAll(PttCallHistoryManager.queryPttCallHistroyNumber(context));
		String[] projection = new String[]{
				Calls._ID,
				Calls.CACHED_NAME,
				Calls.NUMBER,
				Calls.DATE,
				Calls.TYPE,
		};

		ContentResolver cr = context.getContentResolver();

		Cursor cur = cr.query(Calls.CONTENT_URI,   
				projection,
				null,
				null,
				null);

		if (cur != null) {
			try {
				while (cur.moveToNext()) {
					int id = cur.getInt(cur.getColumnIndex(Calls._ID));
					String number = cur.getString(cur.getColumnIndex(Calls.NUMBER));
					long begin = cur.getLong(cur.getColumnIndex(Calls.DATE));
					Date date = new Date(begin);
					String callTime = format.format(date);
					int type = cur.getInt(cur.getColumnIndex(Calls.TYPE));
					CallRecordNumberBean callHistoryNumberBean = new CallRecordNumberBean();
					CallRecordBean callhistory = new CallRecordBean();
					callhistory.setId(id);
					callhistory.setNumber(number);
					callhistory.setName(number);
					callhistory.setType(type);
					callhistory.setCallTime(callTime);
					callhistory.setCalltype(1);
					callhistory.setTimestamp(begin);
					callHistoryNumberBean.setCallNumber(number);
					// The count stays at 1 because each cursor row becomes its own entry.
					callHistoryNumberBean.setCount(1);
					callHistoryNumberBean.setCallRecordBean(callhistory);
					callHistoryNumberBeans.add(callHistoryNumberBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null && !cur.isClosed()) {
					cur.close();
				}
			}
		}
		return numberBeanSort(callHistoryNumberBeans);
	}

	/**
	 * Maps a stored type string to a call state by substring, checking in order; the first match
	 * wins. "CallIn" is tested first, so a string containing it gives 1. "CallUnak" gives 3. Both
	 * outgoing labels and any unmatched string fall to the default 2. A null string throws
	 * NullPointerException.
	 */
	private static int getCallStateType(String TYPE) {
		int type = 2;
		if (TYPE.contains("CallIn")) {
			type = 1;
		} else if (TYPE.contains("CallOut")) {
			type = 2;
		} else if (TYPE.contains("CallUnout")) {
			type = 2;
		} else if (TYPE.contains("CallUnak")) {
			type = 3;
		}
		return type;
	}

	/**
	 * The first match wins: "TempGrpCall" gives 2, "VideoCall" gives 3, "VideoUpload" gives 4 and
	 * "VideoView" gives 5. A string matching none of these gives 0.
	 */
	private static int getCallType(String typeStr) {
		int type = 0;
		if (typeStr.contains("TempGrpCall")) {
			type = 2;
		} else if (typeStr.contains("VideoCall")) {
			type = 3;
		} else if (typeStr.contains("VideoUpload")) {
			type = 4;
		} else if (typeStr.contains("VideoView")) {
			type = 5;
		}
		return type;
	}

	/**
	 * Returns the system rows of one CallLog type, newest first, as ordered by the provider's DATE
	 * DESC sort. Timestamps are not set on these beans. The name falls back to the number when the
	 * cached name is null or empty.
	 */
	public static List<CallHistoryBean> querySystemHistoryByType(Context context, int type) {
		List<CallHistoryBean> callHistoryBeans = new ArrayList<CallHistoryBean>();
		String[] projection = new String[]{
				Calls._ID,
				Calls.CACHED_NAME,
				Calls.NUMBER,
				Calls.DATE,
				Calls.TYPE,
		};

		ContentResolver cr = context.getContentResolver();
		
		// The int is concatenated straight into the SQL; for example, type 3 gives "type=3", which
		// matches CallLog's MISSED_TYPE rows.
		String selection = Calls.TYPE + "=" + type;
		String sortOrder = Calls.DATE + " DESC"; 

		Cursor cur = cr.query(Calls.CONTENT_URI,   
				projection,
				selection,
				null,
				sortOrder);

		if (cur != null) {
			try {
				while (cur.moveToNext()) {
					int id = cur.getInt(cur.getColumnIndex(Calls._ID));
					String name = cur.getString(cur.getColumnIndex(Calls.CACHED_NAME));
					String number = cur.getString(cur.getColumnIndex(Calls.NUMBER));
					long begin = cur.getLong(cur.getColumnIndex(Calls.DATE));
					Date date = new Date(begin);
					String callTime = format.format(date);
					int Type = cur.getInt(cur.getColumnIndex(Calls.TYPE));
					CallHistoryBean callhistory = new CallHistoryBean();
					callhistory.setId(id);
					callhistory.setName(name);
					callhistory.setNumber(number);
					// An empty cached name counts as missing, so the row shows its number instead
					// of a blank.
					if(name == null || name.equals("")){
						callhistory.setName(number);
						
					}
					callhistory.setType(Type);
					callhistory.setCallTime(callTime);
					callhistory.setCalltype(1);
					callHistoryBeans.add(callhistory);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null && !cur.isClosed()) {
					cur.close();

				}
			}
		}

		return callHistoryBeans;
	}

    public static List<CallHistoryBean> queryBlockedCalls() {
        List<CallHistoryBean> callHistoryBeans = new ArrayList<>();

        // Uses the static Receiver.mContext instead of a parameter, so that field must be set
        // before this is called.
        ContentResolver contentResolver = Receiver.mContext.getContentResolver();
        Cursor cursor = contentResolver.query(
                CallLog.Calls.CONTENT_URI,
                new String[] {
                        CallLog.Calls.NUMBER,
                        CallLog.Calls.DATE,
                        CallLog.Calls.TYPE
                },
                CallLog.Calls.TYPE + "=?",
                new String[] { String.valueOf(CallLog.Calls.BLOCKED_TYPE) },
                CallLog.Calls.DATE + " DESC"
        );

        if (cursor != null) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                dateFormat.setTimeZone(TimeZone.getDefault());

                while (cursor.moveToNext()) {
                    String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                    // TYPE is read as text only for the log line below.
                    String TYPE = cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE));
                    long date = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
                    Date d = new Date(date);
                    String callTime = format.format(d);

                    Log.i(TAG, "Blocked call: number="+ number + ", date=" + callTime + "--" + TYPE);

                    // Blocked-call beans carry only the number, callTime and calltype 1; id, name
                    // and type stay unset.
                    CallHistoryBean callhistory = new CallHistoryBean();
                    callhistory.setNumber(number);
                    callhistory.setCallTime(callTime);
                    callhistory.setCalltype(1);
                    callHistoryBeans.add(callhistory);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        Log.e(TAG, "callHistoryBeans()");

        return callHistoryBeans;
    }
	public static List<CallHistoryBean> querySystemHistoryByType(Context context, int type, String callNumber) {
		List<CallHistoryBean> callHistoryBeans = new ArrayList<CallHistoryBean>();
		Cursor cur = null;
		String[] projection = new String[]{
				Calls._ID,
				Calls.CACHED_NAME,
				Calls.NUMBER,
				Calls.DATE,
				Calls.TYPE,
		};

		// Binds the number as an argument but concatenates the type. String.valueOf turns a null
		// number into the text "null", which then matches only rows whose number is literally
		// that.
		String selection = Calls.NUMBER + " = ? and " + Calls.TYPE + " = " + type;
		String[] selectionArgs = { String.valueOf(callNumber) };
		String sortOrder = Calls.DATE + " DESC"; 
		try {
			ContentResolver cr = context.getContentResolver();
			// The query sits inside the try, so a provider exception is printed and an empty or
			// partial list is returned.
			cur = cr.query(Calls.CONTENT_URI,   
					projection,
					selection,
					selectionArgs,
					sortOrder);

			if (cur != null) {
				while (cur.moveToNext()) {
					int id = cur.getInt(cur.getColumnIndex(Calls._ID));
					String name = cur.getString(cur.getColumnIndex(Calls.CACHED_NAME));
					String number = cur.getString(cur.getColumnIndex(Calls.NUMBER));
					long begin = cur.getLong(cur.getColumnIndex(Calls.DATE));
					int Type = cur.getInt(cur.getColumnIndex(Calls.TYPE));
					Date date = new Date(begin);
					String callTime = format.format(date);
					CallHistoryBean callhistory = new CallHistoryBean();
					callhistory.setId(id);
					callhistory.setName(name);
					callhistory.setNumber(number);

					if(name == null || name.equals("")){
						callhistory.setName(number);
						
					}
					callhistory.setType(Type);
					callhistory.setCallTime(callTime);
					callhistory.setCalltype(1);
					callHistoryBeans.add(callhistory);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return callHistoryBeans;
	}

	public static List<CallHistoryBean> querySystemHistoryByNumber(Context context, String callNumber) {
		List<CallHistoryBean> callHistoryBeans = new ArrayList<CallHistoryBean>();
		String[] projection = new String[]{
				Calls._ID,
				Calls.CACHED_NAME,
				Calls.NUMBER,
				Calls.DATE,
				Calls.TYPE,
		};

		ContentResolver cr = context.getContentResolver();
		
		// Matches one number across every call type, newest first.
		String selection = Calls.NUMBER + " = ?" ;
		String[] selectionArgs = { String.valueOf(callNumber) };
		String sortOrder = Calls.DATE + " DESC"; 

		// This query is outside the try, so an exception from query itself reaches the caller.
		// Only failures while reading rows are caught.
		Cursor cur = cr.query(Calls.CONTENT_URI,   
				projection,
				selection,
				selectionArgs,
				sortOrder);

		if (cur != null) {
			try {
				while (cur.moveToNext()) {
					int id = cur.getInt(cur.getColumnIndex(Calls._ID));
					String name = cur.getString(cur.getColumnIndex(Calls.CACHED_NAME));
					String number = cur.getString(cur.getColumnIndex(Calls.NUMBER));
					long begin = cur.getLong(cur.getColumnIndex(Calls.DATE));
					Date date = new Date(begin);
					String callTime = format.format(date);
					int Type = cur.getInt(cur.getColumnIndex(Calls.TYPE));
					CallHistoryBean callhistory = new CallHistoryBean();
					callhistory.setId(id);
					callhistory.setName(name);
					callhistory.setNumber(number);
					if(name == null || name.equals("")){
						callhistory.setName(number);
						
					}
					callhistory.setType(Type);
					callhistory.setCallTime(callTime);
					callhistory.setCalltype(1);
					callHistoryBeans.add(callhistory);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null && !cur.isClosed()) {
					cur.close();
				}
			}
		}

		return callHistoryBeans;
	}
	/**
	 * Returns one entry per number among rows of the given type. Grouping comes from the selection
	 * trick below. The list is not passed through numberBeanSort, so its order comes only from the
	 * DATE DESC sort. Names are not defaulted to the number here.
	 */
	public static List<CallRecordNumberBean> querySystemHistoryNumberByType(Context context, int type) {
		List<CallRecordNumberBean> callHistoryNumberBeans = new ArrayList<CallRecordNumberBean>();
		Cursor cursor = null;
		String[] projection = new String[]{
				Calls._ID,
				Calls.CACHED_NAME,
				Calls.NUMBER,
				Calls.DATE,
				Calls.TYPE,
		};

		// The closing/opening parentheses turn the selection into a GROUP BY clause
		String selection = "type == " + type + ") GROUP BY (number";
		String sortOrder = Calls.DATE + " DESC";
		try {
			ContentResolver cr = context.getContentResolver();
			cursor = cr.query(Calls.CONTENT_URI,
					projection,
					selection,
					null,
					sortOrder);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndex(Calls._ID));
					String name = cursor.getString(cursor.getColumnIndex(Calls.CACHED_NAME));
					String number = cursor.getString(cursor.getColumnIndex(Calls.NUMBER));
					long begin = cursor.getLong(cursor.getColumnIndex(Calls.DATE));
					int Type = cursor.getInt(cursor.getColumnIndex(Calls.TYPE));
					Date date = new Date(begin);
					String callTime = format.format(date);
					CallRecordNumberBean callHistoryNumberBean = new CallRecordNumberBean();
					CallRecordBean callhistory = new CallRecordBean();
					callhistory.setType(Type);
					callhistory.setCalltype(1);
					callhistory.setId(id);
					callhistory.setName(name);
					callhistory.setNumber(number);
					callhistory.setCallTime(callTime);
					callHistoryNumberBean.setCallNumber(number);
					// The count stays at 1 even when the group holds several calls, because the
					// grouped row carries no count column.
					callHistoryNumberBean.setCount(1);
					callHistoryNumberBean.setCallRecordBean(callhistory);
					callHistoryNumberBeans.add(callHistoryNumberBean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return callHistoryNumberBeans;
	}
	public static List<CallRecordNumberBean> querySystemHistoryNumber(Context context) {
		List<CallRecordNumberBean> callHistoryNumberBeans = new ArrayList<CallRecordNumberBean>();
		Cursor cursor = null;
		String[] projection = new String[]{
				Calls._ID,
				Calls.CACHED_NAME,
				Calls.NUMBER,
				Calls.DATE,
				Calls.TYPE,
		};

		// "0 == 0" is always true, so no rows are filtered and only the GROUP BY on number
		// applies. The result is one entry for each distinct number in the whole log.
		String selection = "0 == 0) GROUP BY (number";
		String sortOrder = Calls.DATE + " DESC";
		try {
			ContentResolver cr = context.getContentResolver();
			cursor = cr.query(Calls.CONTENT_URI,
					projection,
					selection,
					null,
					sortOrder);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndex(Calls._ID));
					String name = cursor.getString(cursor.getColumnIndex(Calls.CACHED_NAME));
					String number = cursor.getString(cursor.getColumnIndex(Calls.NUMBER));
					long begin = cursor.getLong(cursor.getColumnIndex(Calls.DATE));
					int Type = cursor.getInt(cursor.getColumnIndex(Calls.TYPE));
					Date date = new Date(begin);
					String callTime = format.format(date);
					CallRecordNumberBean callHistoryNumberBean = new CallRecordNumberBean();
					CallRecordBean callhistory = new CallRecordBean();
					callhistory.setType(Type);
					callhistory.setCalltype(1);
					callhistory.setId(id);
					callhistory.setName(name);
					callhistory.setNumber(number);
					callhistory.setCallTime(callTime);
					callHistoryNumberBean.setCallNumber(number);
					callHistoryNumberBean.setCount(1);
					callHistoryNumberBean.setCallRecordBean(callhistory);
					callHistoryNumberBeans.add(callHistoryNumberBean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return callHistoryNumberBeans;
	}

    /**删除系统通话记录*/
	public static void delete(Context mContext, int _id) {
		
		Uri uri = Calls.CONTENT_URI;
		
		// The id is concatenated as an int, so at most the one row with that _id is removed.
		mContext.getContentResolver().delete(uri, Calls._ID + "=" + _id, null);

	}

	public static void delete(Context mContext, String whereArg) {
		
		Uri uri = Calls.CONTENT_URI;
		
		// whereArg is a complete SQL where clause, not a value; a null deletes every system
		// call-log row.
		mContext.getContentResolver().delete(uri, whereArg, null);
		
	}

	/*更新已读未读情况*/
	public static void update(Context mContext) {
		
		ContentValues values = new ContentValues();
		// Marks every missed call as no longer new and as read; rows of other types are left
		// unchanged.
		values.put(CallLog.Calls.NEW, 0);
		values.put(CallLog.Calls.IS_READ, 1); 
		
		String selection = "type=?";
		String[] selectionArgs = { String.valueOf(CallLog.Calls.MISSED_TYPE) }; 
		
		mContext.getContentResolver().update(CallLog.Calls.CONTENT_URI, values, selection, selectionArgs);
	
	}

    /**删除拦截列表记录*/
    public static void deleteAllBlockedCalls() {
        // Uses Receiver.mContext and deletes every call-log row of BLOCKED_TYPE. The deleted count
        // is only logged.
        ContentResolver contentResolver = Receiver.mContext.getContentResolver();

        int deletedRows = contentResolver.delete(
                CallLog.Calls.CONTENT_URI,
                CallLog.Calls.TYPE + "=?",
                new String[]{String.valueOf(CallLog.Calls.BLOCKED_TYPE)}
        );

        Log.d("DeleteBlockedCall", "All blocked calls deleted: " + deletedRows);
    }

    /**
     * callId is matched against the number column, not _id, so callers pass the phone number. Only
     * that number's blocked rows are removed.
     */
    public static void deleteSingleBlockedCall(String callId) {
        ContentResolver contentResolver = Receiver.mContext.getContentResolver();

        int deletedRows = contentResolver.delete(
                CallLog.Calls.CONTENT_URI,
                "number=? AND " + CallLog.Calls.TYPE + "=?",
                new String[]{callId, String.valueOf(CallLog.Calls.BLOCKED_TYPE)}
        );

        Log.d("DeleteBlockedCall", "Deleted rows: " + deletedRows);
    }


    /**删除某个电话号码指定类型的通话记录*/
	public static void deleteNumber(Context mContext, String callNumber, int type) {
		
		// Removes only the rows that match both the bound number and the concatenated type.
		String selection = Calls.NUMBER + " = ? and " + Calls.TYPE + " = " + type;
		String[] selectionArgs = { String.valueOf(callNumber) };
		Uri uri = Calls.CONTENT_URI;
		
		mContext.getContentResolver().delete(uri, selection, selectionArgs);
	
	}

	/**删除某个电话号码的所有通话记录*/
	public static void deleteNumber(Context mContext, String callNumber) {

		// Removes the number's rows of every type.
		String selection = Calls.NUMBER + " = ?" ;
		String[] selectionArgs = { String.valueOf(callNumber) };

		Uri uri = Calls.CONTENT_URI;

		mContext.getContentResolver().delete(uri, selection, selectionArgs);

	}
	
	/**清除某个类别(包括未接来电)的所有记录*/
	public static void deleteAllType(Context mContext, int type) {
		
		// The type is concatenated as an int; a value that matches no rows deletes nothing.
		String selection = Calls.TYPE + " = " + type;
		
		Uri uri = Calls.CONTENT_URI;
		
		mContext.getContentResolver().delete(uri, selection, null);
		
	}
	
	/**
	 * Sorts the given list in place and returns that same list. The comparator returns 1 when lhs
	 * is older, so newer entries come first. For example, timestamps 100 and 200 end up ordered
	 * 200 then 100. Equal timestamps compare as 0, and Collections.sort is stable, so their
	 * original order is kept.
	 */
	public static List<CallRecordBean> sort(List<CallRecordBean> mList) {
		Collections.sort(mList, new Comparator<CallRecordBean>() {
			@Override
			public int compare(CallRecordBean lhs, CallRecordBean rhs) {
				int flag = 0;
				try {
					if (lhs.getTimestamp() < rhs.getTimestamp())
						flag = 1;
					if (lhs.getTimestamp() > rhs.getTimestamp())
						flag = -1;
				} catch (Exception e) {
					flag = 0;
				}
				return flag;
			}
		});
		return mList;
	}

	/**
	 * Orders entries newest-first by the wrapped record's timestamp, in place. An entry whose
	 * record is null throws inside the try, and that exception turns into 0, so the entry compares
	 * equal to its neighbour.
	 */
	public static List<CallRecordNumberBean> numberBeanSort(List<CallRecordNumberBean> mList) {
		Collections.sort(mList, new Comparator<CallRecordNumberBean>() {
			@Override
			public int compare(CallRecordNumberBean lhs, CallRecordNumberBean rhs) {
				int flag = 0;
				try {
					if (lhs.getCallRecordBean().getTimestamp() < rhs.getCallRecordBean().getTimestamp())
						flag = 1;
					if (lhs.getCallRecordBean().getTimestamp() > rhs.getCallRecordBean().getTimestamp())
						flag = -1;
				} catch (Exception e) {
					flag = 0;
				}
				return flag;
			}
		});
		return mList;
	}
	
}
