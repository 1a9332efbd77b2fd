/*
 * Runs call-log queries and deletes off the UI thread and hands the results back through
 * AsyncCompletedCallBack. A single handler instance comes from getAsyncQueryHandler and is passed
 * into the static startQuery or startDelete. Each call sends its callback (plus the record type
 * for queries) as the cookie. onQueryComplete turns every row into a CallHistoryBean, then
 * getListByType keeps only the rows whose call type matches the requested one. Deletes report the
 * number of rows removed through onDeleteCompletedCallBack.
 */
package com.ralrebex.sipua.z106w.service;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import com.ralrebex.sipua.z106w.bean.CallHistoryBean;
import com.ralrebex.sipua.z106w.fw.ui.Zed3Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * Title: MyAsyncQueryHandler.java ClassName: MyAsyncQueryHandler
 * </p>
 * <p>
 * Description: 主要用来对数据库的异步查询操作（里面的查询操作均是运行在非UI线程里，不会阻塞或干扰UI）
 * </p>
 */
@SuppressLint("SimpleDateFormat")
public class MyAsyncQueryHandler extends AsyncQueryHandler {

	private static final String TAG = "MyAsyncQueryHandler";
	
	private static AsyncCompletedCallBack callBack;
	private static int recordType;
	
	private static List<CallHistoryBean> callHistoryList;
	
	private static AsyncQueryHandler instance = null;
	
	/**
	 * Lazily creates one shared handler on first use; later calls return it whatever context they
	 * pass.
	 */
	public static AsyncQueryHandler getAsyncQueryHandler(Context context){
		if(instance == null){
			instance = new MyAsyncQueryHandler(context.getContentResolver());
		}
		return instance;
	}
	
	private MyAsyncQueryHandler(ContentResolver cr) {
		super(cr);
	}
	
	/**
	 * 用于对数据库的查询操作
	 * @param handler
	 */
	public static void startQuery(AsyncQueryHandler handler, int type, AsyncCompletedCallBack asyncCompletedCallBack){
		Zed3Log.debug(TAG, "startQuery()#type = " + type);
		recordType = type;
		callBack = asyncCompletedCallBack;
		Uri uri = CallLog.Calls.CONTENT_URI;
		String[] projection = new String[]{
			CallLog.Calls._ID,
			CallLog.Calls.CACHED_NAME,
			CallLog.Calls.NUMBER,
			CallLog.Calls.DATE,
			CallLog.Calls.TYPE,
			
		};
		// The cookie array carries the callback and the type so onQueryComplete reads them from
		// the request itself, not from the static fields. Results come back newest first through
		// the provider's default sort order.
		handler.startQuery(0, new Object[]{asyncCompletedCallBack, type}, uri, projection, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
	}
	
	/**
	 * 用来对数据库的删除操作
	 * @param handler
	 */
	public static void startDelete(AsyncQueryHandler handler, String[] ids, AsyncCompletedCallBack asyncCompletedCallBack){
		
		Zed3Log.debug(TAG, "startDelete()");
		callBack = asyncCompletedCallBack;
		Uri uri = CallLog.Calls.CONTENT_URI;
		// The selection has one placeholder, so ids supplies the single _ID to match; the callback
		// itself is the cookie that onDeleteComplete casts back.
		handler.startDelete(0, asyncCompletedCallBack, uri, CallLog.Calls._ID + "=?", ids);
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		Zed3Log.debug(TAG, "onQueryComplete()");
		Object[] args = (Object[]) cookie;
		AsyncCompletedCallBack callBack = (AsyncCompletedCallBack) args[0];
		int recordType = (Integer) args[1];
		// The list is rebuilt from scratch on every completed query, and getListByType then reads
		// it.
		callHistoryList = new ArrayList<CallHistoryBean>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			for(int i = 0; i<cursor.getCount(); i++){
				cursor.moveToPosition(i);
				
				int id = cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID));
				String nameText = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
				String numberText = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
				Date date = new Date(cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)));
				int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
				
				CallHistoryBean bean = new CallHistoryBean();
				bean.setId(id);
				bean.setName(nameText);
				bean.setNumber(numberText);
				// Entries with no cached contact name show the number as their name, so the list
				// never shows a blank name for a known number.
				if(nameText == null || nameText.equals("")){
					bean.setName(numberText);
				}
				bean.setType(type);
				bean.setCalltype(1);
				bean.setCallTime(sdf.format(date));
				
				callHistoryList.add(bean);
				
			}
			
			// A cursor that has rows yields a list, which may be empty if no row has the requested
			// type. An empty or null cursor instead yields null, so callers must handle both.
			callBack.onQueryCompletedCallBack(getListByType(recordType));
			
		}else{
			
			callBack.onQueryCompletedCallBack(null);
		}
		super.onQueryComplete(token, cookie, cursor);
		// The cursor is closed only after the callback returns, so the callback must copy what it
		// needs rather than keep the cursor.
		if(cursor != null){
			cursor.close();
		}
	}

	@Override
	protected void onDeleteComplete(int token, Object cookie, int result) {
		Zed3Log.debug(TAG, "onDeleteComplete()");
		super.onDeleteComplete(token, cookie, result);
		((AsyncCompletedCallBack) cookie).onDeleteCompletedCallBack(result);
	}
	
	/**
	 * Filters on the raw TYPE column: a row stored with TYPE 2 is kept only when the query was
	 * started with type 2. It returns an empty list, never null.
	 */
	private static List<CallHistoryBean> getListByType(int type) {

		List<CallHistoryBean> callHistoryListByType = new ArrayList<CallHistoryBean>();

		if (callHistoryList != null && callHistoryList.size() > 0) {

			for (int i = 0; i < callHistoryList.size(); i++) {

				CallHistoryBean callHistoryBean = callHistoryList.get(i);
				if (callHistoryBean.getType() == type) {
					callHistoryListByType.add(callHistoryBean);
				}
			}

			return callHistoryListByType;
		} else {
			return callHistoryListByType;
		}
	}

	public interface AsyncCompletedCallBack{
		
		public void onQueryCompletedCallBack(List<CallHistoryBean> list);
		public void onDeleteCompletedCallBack(int result);
	}
	
}
