/*
 * Stores and reads intercom text messages in the local SMS database and announces each change
 * through EventDispatcher. Sent and received messages share the message_talk table and are split
 * by the mark column (1 for outbox, 0 for inbox), while drafts live in message_draft. Sending
 * first hands the text to the current user agent and then records the row under the E_id it
 * returns; IntercomSmsReceiver later passes that E_id to updateMsgStatus4Send to rewrite the send
 * column. Every method that inserts or updates rows serializes on the shared smsLock. Beans carry
 * a contact name looked up by number in the address book's members table.
 */
package com.ralrebex.sipua.z106w.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.addressbook.AbookOpenHelper;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.SipdroidEngine;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.z106w.bean.IntercomMessageInfoBean;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.utils.PhotoTransferUtil;
import com.ralrebex.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class IntercomMessageManger {
	
	public static final String INTERCOM_SMS_UPDATED = "intercom_sms_updated";

	/**
	 * Each event code is drawn from EventType.getDatasetCode() when the class loads and is passed
	 * as the first argument of Event.obtain, so dispatched dataset events can be told apart by
	 * kind.
	 */
	public static int INTERCOM_MSG_REQUEST_CODE_SENDMSG = EventType.getDatasetCode();
	
	public static int INTERCOM_MSG_SENDSTATUS_CHANGED = EventType.getDatasetCode();
	
	public static int INTERCOM_MSG_DELETED = EventType.getDatasetCode();

	public static int INTERCOM_MSG_RECEIVED = EventType.getDatasetCode();
	
	public static int INTERCOM_DRAFTMSG_INSERT = EventType.getDatasetCode();
	
	public static int INTERCOM_DRAFTMSG_DELETED = EventType.getDatasetCode();
	
	public static int INTERCOM_SMSREAD_CHANGED = EventType.getDatasetCode();
	
	public static int INTERCOM_DRAFTMSG_CHANGED = EventType.getDatasetCode();
	
	
	private static IntercomMessageManger instance;
	
	/**
	 * Lazily creates the single shared instance on first call; the constructor is private, so this
	 * is the only way to get one.
	 */
	public static IntercomMessageManger getInstance() {
		if (instance == null) {
			instance = new IntercomMessageManger();
		}
		return instance;
	}
	
	public static final int MODE_WRITE_NEW = 0;
	public static final int MODE_WRITE_BACK = 1;
	public static final int MODE_WRITE_EDIT = 2;
	
	public static final int MODE_WRITE_FORWART = 3;
	public static final int MODE_WRITE_DRAFTS = 4;
	
	private String tag = IntercomMessageManger.class.getSimpleName();
	
	private IntercomMessageManger() {}
	
	
	/**
	 * Outbox rows are those with mark = 1 and type 'sms', newest first. The date column holds text
	 * from getCurrentTime2, and that zero-padded year-month-day-hour-minute text sorts the same
	 * way as time, so "date desc" gives newest first.
	 */
	public List<IntercomMessageInfoBean> queryOutBox(Context mContext){
		Cursor cursor = new SmsMmsDatabase(mContext).mQuery("message_talk", "type = 'sms' and mark = 1", null, "date desc");
		return parser4Msgdata(mContext, cursor, 1);
	}
	
	//收件箱
	public List<IntercomMessageInfoBean> queryInbox(Context mContext){
		Log.i("msgTrace", "queryInbox()");
		// Same query as the outbox but for mark = 0, and the beans are tagged with mark 0.
		Cursor cursor = new SmsMmsDatabase(mContext).mQuery("message_talk","type = 'sms' and mark = 0", null, "date desc");
		return parser4Msgdata(mContext, cursor, 0);
	}
//	公用解析数据库数据方法
	private List<IntercomMessageInfoBean>  parser4Msgdata(Context context,Cursor cursor,int mark){
		Log.i("msgTrace", "parser4Msgdata() enter");
		List<IntercomMessageInfoBean> list = null;
		if(cursor != null){
			list = new ArrayList<IntercomMessageInfoBean>();
			Log.i("msgTrace", "parser4Msgdata().new ArrayList<IntercomMessageInfoBean>() count = " + cursor.getCount());
			
			if (cursor.moveToFirst()) {
				do {
					Log.i("msgTrace", "parser4Msgdata() parser ");
					IntercomMessageInfoBean bean = new IntercomMessageInfoBean();
					int _id = cursor.getInt(cursor.getColumnIndex("_id"));
					String address = cursor.getString(cursor.getColumnIndex("address"));
					String E_id = cursor.getString(cursor.getColumnIndex("E_id"));
					String contact_name = cursor.getString(cursor.getColumnIndex("contact_name"));
					String sip_name = cursor.getString(cursor.getColumnIndex("sip_name"));
					String body = cursor.getString(cursor.getColumnIndex("body"));
					// The stored contact_name is discarded and looked up again from the address
					// book, so a renamed or deleted contact shows its current name or null.
					contact_name = getContactName(context, Settings.getUserName(), address);
					int status = cursor.getInt(cursor.getColumnIndex("status"));
					String attachment = cursor.getString(cursor.getColumnIndex("attachment"));
					String attachment_name = cursor.getString(cursor.getColumnIndex("attachment_name"));
					int send = cursor.getInt(cursor.getColumnIndex("send"));
					String date = cursor.getString(cursor.getColumnIndex("date"));
					bean.set_id(_id);
					bean.setE_id(E_id);
					bean.setContact_name(contact_name);
					bean.setSip_name(sip_name);
					bean.setBody(body);
					//判断消息列表是收件箱还是发件箱
					bean.setMark(mark);
					bean.setAddress(address);
					bean.setAttachment(attachment);
					bean.setAttachment_name(attachment_name);
					bean.setSend(send);
					bean.setStatus(status);
					bean.setDate(date);
					// A bean equal to one already in the list, as judged by
					// IntercomMessageInfoBean.equals, is skipped. Each check scans the whole list.
					if(!list.contains(bean))
						list.add(bean);
				} while (cursor.moveToNext());
				cursor.close();
				Log.i("msgTrace", "parser4Msgdata() parser end ");
			}	
		}
		
		return list;
	}
	
	/**
	 * Unlike the inbox and outbox queries, this one never returns null: a missing cursor gives an
	 * empty list. Rows come back in table order, and mark, E_id and send status are left unset on
	 * draft beans.
	 */
	public List<IntercomMessageInfoBean> queryDraftBox(Context mContext){
		List<IntercomMessageInfoBean> list = null;
		Cursor cursor = new SmsMmsDatabase(mContext).mQuery("message_draft", null, null, null);
		if (cursor != null) {
			list = new ArrayList<IntercomMessageInfoBean>();
			if (cursor.moveToFirst()) {
				do {
					IntercomMessageInfoBean bean = new IntercomMessageInfoBean();
					int _id = cursor.getInt(cursor.getColumnIndex("_id"));
					String address = cursor.getString(cursor.getColumnIndex("address"));
					String body = cursor.getString(cursor.getColumnIndex("body"));
					// Drafts keep their timestamp in save_time, and it is exposed through the same
					// date field as sent messages.
					String date = cursor.getString(cursor.getColumnIndex("save_time"));
					String contact_name = getContactName(mContext, Settings.getUserName(), address);
					bean.set_id(_id);
					bean.setAddress(address);
					bean.setBody(body);
					bean.setDate(date);
					bean.setContact_name(contact_name);
					list.add(bean);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}else{
			list = new ArrayList<IntercomMessageInfoBean>();
		}
		return list;
	}
	
	public boolean sendMsg(Context context, String address,String body) {
		
		boolean flag = false;
		String tmpPhone;
		// An address containing "*" is treated as "short*long" and expanded by parserNum. Any
		// other address is resolved through PhotoTransferUtil.findNumberByShortNum.
		if (address.contains("*")) {
			tmpPhone = parserNum(address);
		} else {
			tmpPhone = PhotoTransferUtil.findNumberByShortNum(address);
		}
		
		// Checks run in this order, and the first failure shows a toast and returns false before
		// anything is sent. A number still holding "#" or "*" after resolution is rejected, then
		// an empty number, then an empty body.
		if (tmpPhone.contains("#") || tmpPhone.contains("*")) {
			MessageBoxBuilder.showToast(context, R.string.invalid_char);
			return flag;
		}else if (TextUtils.isEmpty(tmpPhone)) {
			MessageBoxBuilder.showToast(context, R.string.number_is_blank);
			return flag;
		}else if (body.equals("")) {
			MessageBoxBuilder.showToast(context, R.string.input_message_text);
			return flag;
		}
		String msgId = getMsgId(context);
		Log.i("messageTrace", "IntercomMessageManager#sendMsg msgId = "+msgId);
		// The user agent returns the E_id under which the send is tracked. It is stored with the
		// row so that later success, failure or timeout broadcasts can find this message again.
		String mE_id = Receiver.GetCurUA().SendTextMessage(tmpPhone, body, msgId);
		ContentValues mContentValues = new ContentValues();
		String ContactsName = getContactName(context, Settings.getUserName(), tmpPhone);
		if (ContactsName != null) {
			mContentValues.put("contact_name", ContactsName);
		}
		
		mContentValues.put("body", body);
		mContentValues.put("mark", 1);	//1是发件箱，其它的为收件箱，这个字段应该是1；
		mContentValues.put("address", tmpPhone);
		mContentValues.put("status", 1);
		
		// Uses the server-adjusted clock, so outbox dates line up with the time base used for the
		// message id.
		String date = getCurrentTime2();
		mContentValues.put("date", date);
		mContentValues.put("E_id", mE_id);
		// A new message starts with send = 2. updateMsgStatus4Send later sets it to 0 on success
		// or to 1 on failure or timeout.
		mContentValues.put("send", 2);
		mContentValues.put("type", "sms");
		int _id = insertMessage(context, mContentValues);
		Log.i(tag, "_id = "+_id+" body = "+body);
		// Listeners hear about the new message only when the local insert produced a row id.
		if (_id != -1) {
			IntercomMessageInfoBean bean = new IntercomMessageInfoBean();
			bean.set_id(_id);
			bean.setE_id(mE_id);
			bean.setBody(body);
			//判断消息列表是收件箱还是发件箱
			bean.setMark(1);
			bean.setAddress(tmpPhone);
			bean.setSend(2);
			bean.setStatus(1);
			bean.setDate(date);
			bean.setContact_name(ContactsName);
			
			EventDispatcher.getDefault().dispatch(Event.obtain(IntercomMessageManger.INTERCOM_MSG_REQUEST_CODE_SENDMSG, bean, EventType.CONTENT_DATASET_CHANGED_EVENT));
		}
		// Once validation passes the result is true, even if the insert above returned -1.
		flag = true;
		
		return flag;
	}
	
	// 将"短号*长号"形式的号码补全为完整号码
	public static String parserNum(String tmpNum){
		 StringBuffer sbf=new StringBuffer();
		  String short_Phone=tmpNum.substring(0, tmpNum.indexOf("*"));
		  String long_Phone=tmpNum.substring(tmpNum.indexOf("*")+1);
		 
		  if(short_Phone.length()<=6){
			   if (short_Phone.length() == 6) {
				   // Takes the first character of the whole input, which is also the first
				   // character of the short part because the short part starts at index 0.
				   String first_Pone = tmpNum.substring(0, 1);
					if ("2".equals(first_Pone)) {
						tmpNum = short_Phone;
					}
			   }else {
				   sbf.append("2");
				   String s = "";
				   for(int i=0;i<5-short_Phone.length();i++){
					   s +="0";
				   }
				   sbf.append(s);
				   sbf.append(short_Phone);
				   sbf.append(long_Phone.toString());
				   tmpNum= sbf.toString();
			   }
		  }
		return tmpNum;
	}
	
	/**
	 * Builds the message id as eight "0" characters, then the server-adjusted time in whole
	 * seconds as decimal text, then 14 characters from Tools.getRandomCharNum. With a 10-digit
	 * seconds value the id is 8 + 10 + 14 = 32 characters long.
	 */
	private String getMsgId(Context context) {
		String randomCode = "00000000";
		String time = String
				.valueOf((System.currentTimeMillis() - SipdroidEngine.serverTimeVal) / 1000);
		String bb = Tools.getRandomCharNum(14);
		return randomCode + time + bb;
	}
	
	/**
	 * Shared by both insert methods, updateMsgStatus4Send and the private updateDraftMsg, so that
	 * writes to the SMS database from different threads run one at a time.
	 */
	private static final Object smsLock = new Object();
	
	/**
	 * Returns the new row id narrowed to int. The result is -1 both when SQLite's insert reports
	 * failure and when an exception is thrown.
	 */
	private int insertMessage(Context context,ContentValues mContentValues){
		synchronized(smsLock){
			SmsMmsDatabase mSmsMmsDatabase = new SmsMmsDatabase(context);
			try {
				SQLiteDatabase db = mSmsMmsDatabase.getWritableDatabase();
				long result = db.insert("message_talk", null, mContentValues);
				return (int)result;
			}catch(Exception e){
				e.printStackTrace();
			}
			return -1;
		}
	}
	
	/**
	 * Saves a draft stamped with the local time from getCurrentTime. Only when a row id comes back
	 * does it build a bean and dispatch INTERCOM_DRAFTMSG_INSERT, which is also the only case that
	 * returns true.
	 */
	public boolean insertDraftMsg(Context context, String address,String body) {
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("address", address);
		mContentValues.put("body", body);
		String date = getCurrentTime();
		mContentValues.put("save_time", date);
		boolean flag = false;
		int _id = insertDraftMsg(context, mContentValues);
		if (_id != -1) {
			IntercomMessageInfoBean bean = new IntercomMessageInfoBean();
			bean.set_id(_id);
			bean.setAddress(address);
			bean.setBody(body);
			bean.setDate(date);
			String contact_name = getContactName(context, Settings.getUserName(), address);
			bean.setContact_name(contact_name);
			
			EventDispatcher.getDefault().dispatch(Event.obtain(IntercomMessageManger.INTERCOM_DRAFTMSG_INSERT, bean, EventType.CONTENT_DATASET_CHANGED_EVENT));
			flag = true;
		}
		return flag;
	}
	
	private int insertDraftMsg(Context context,ContentValues mContentValues){
		synchronized(smsLock){
			SmsMmsDatabase mSmsMmsDatabase = new SmsMmsDatabase(context);
			try {
				SQLiteDatabase db = mSmsMmsDatabase.getWritableDatabase();
				long result = db.insert("message_draft", null, mContentValues);
				return (int)result;
			}catch(Exception e){
				e.printStackTrace();
			}
			return -1;
		}
	}

	/**
	 * Returns the mname of the first members row whose number matches exactly, or null when there
	 * is no match or the query throws. The username argument does not take part in the query.
	 */
	public String getContactName(Context context,String username,String number) {
		AbookOpenHelper mAbookOpenHelper = new AbookOpenHelper(context);
		SQLiteDatabase db = null;
		try {
			db = mAbookOpenHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select mname from members where number=?", new String[]{number});
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					String mname = cursor.getString(cursor.getColumnIndex("mname"));
					cursor.close();
					return mname;
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the number of rows deleted, which is 0 when no row has that id, or -1 if opening or
	 * deleting throws. Nothing is dispatched here. The database handle is closed in finally
	 * whether or not the delete worked.
	 */
	public int deleteOneMsg(Context context, int _id){
		int result = -1;
		SmsMmsDatabase smsDB = new SmsMmsDatabase(context);
		SQLiteDatabase db = null;
		try {
			db = smsDB.getWritableDatabase();
			// The id is an int, so joining it straight into the where clause cannot add anything
			// other than digits and a minus sign.
			result = db.delete("message_talk", "_id=" + _id, null);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return result;
		
	}
	
	/**
	 * Same as deleteOneMsg but against message_draft.
	 */
	public int deleteOneDraftMsg(Context context, int _id){
		int result = -1;
		SmsMmsDatabase smsDB = new SmsMmsDatabase(context);
		SQLiteDatabase db = null;
		try {
			db = smsDB.getWritableDatabase();
			result = db.delete("message_draft", "_id=" + _id, null);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return result;
	}
	
	public String getCurrentTime() {
		String str = null;
		try {
			// The pattern has a leading and a trailing space, so stored dates look like "
			// 2000-01-01 00:00 ". The method returns null only if formatting throws.
			SimpleDateFormat formatter = new SimpleDateFormat(" yyyy-MM-dd HH:mm ");
			Date curDate = new Date(System.currentTimeMillis());
			str = formatter.format(curDate);
		} catch (Exception e) {
		}
		return str;
	}
	
	public String getCurrentTime2() {
		String str = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(" yyyy-MM-dd HH:mm ");
			// Subtracts SipdroidEngine.serverTimeVal from the local clock, the same correction
			// getMsgId applies. It is otherwise identical to getCurrentTime.
			Date curDate = new Date(System.currentTimeMillis()-SipdroidEngine.serverTimeVal);			
			str = formatter.format(curDate);
		} catch (Exception e) {
		}		
		return str;	
	}
	//更新消息的发送状态
	public void updateMsgStatus4Send(Context mContext, String mE_id,int sendStatus){
		synchronized(smsLock){
			SmsMmsDatabase  mSmsMmsDatabase = new SmsMmsDatabase(mContext);
			ContentValues cvs = new ContentValues();
			cvs.put("send", sendStatus);
			SQLiteDatabase mSQLiteDatabase = null;
			try{
				mSQLiteDatabase = mSmsMmsDatabase.getWritableDatabase();
				int result = mSQLiteDatabase.update("message_talk", cvs, "E_id = ?", new String[]{mE_id});
				// SQLite's update returns a row count, so this branch runs even when no row
				// matched. In that case the follow-up query finds nothing and no event is sent.
				if (result != -1) {
					Cursor cursor = mSQLiteDatabase.query("message_talk", null, "E_id =?", new String[]{mE_id}, null, null, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							IntercomMessageInfoBean bean = new IntercomMessageInfoBean();
							int _id = cursor.getInt(cursor.getColumnIndex("_id"));
							String address = cursor.getString(cursor.getColumnIndex("address"));
							String E_id = cursor.getString(cursor.getColumnIndex("E_id"));
							String contact_name = cursor.getString(cursor.getColumnIndex("contact_name"));
							String sip_name = cursor.getString(cursor.getColumnIndex("sip_name"));
							String body = cursor.getString(cursor.getColumnIndex("body"));
							// Unlike parser4Msgdata, the mark here comes from the stored row,
							// because the caller does not say which box the message is in.
							int mark = cursor.getInt(cursor.getColumnIndex("mark"));
							contact_name = getContactName(mContext, Settings.getUserName(), address);
							int status = cursor.getInt(cursor.getColumnIndex("status"));
							String attachment = cursor.getString(cursor.getColumnIndex("attachment"));
							String attachment_name = cursor.getString(cursor.getColumnIndex("attachment_name"));
							int send = cursor.getInt(cursor.getColumnIndex("send"));
							String date = cursor.getString(cursor.getColumnIndex("date"));
							bean.set_id(_id);
							bean.setE_id(E_id);
							bean.setContact_name(contact_name);
							bean.setSip_name(sip_name);
							bean.setBody(body);
							//判断消息列表是收件箱还是发件箱
							bean.setMark(mark);
							bean.setAddress(address);
							bean.setAttachment(attachment);
							bean.setAttachment_name(attachment_name);
							bean.setDate(date);
							bean.setSend(send);
							bean.setStatus(status);
							if(!"LITE".equals("LITE")){
								if(send ==1){
									MessageBoxBuilder.showToast(SipUAApp.mContext, R.string.upload_failed);
								}else if(send==0){
									MessageBoxBuilder.showToast(SipUAApp.mContext, R.string.uploaded);
								}
							}
							
							EventDispatcher.getDefault().dispatch(Event.obtain(IntercomMessageManger.INTERCOM_MSG_SENDSTATUS_CHANGED, bean, EventType.CONTENT_DATASET_CHANGED_EVENT));
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally {
				if(mSQLiteDatabase != null && mSQLiteDatabase.isOpen()) {
					mSQLiteDatabase.close();
				}
			}
		}
	}
	
	/**
	 * Returns a bean for the first message_talk row with this E_id, or null when none matches or
	 * the query throws. The contact name is refreshed from the address book.
	 */
	public IntercomMessageInfoBean queryByEid(Context mContext,String mE_id){
		SmsMmsDatabase  mSmsMmsDatabase = new SmsMmsDatabase(mContext);
		SQLiteDatabase db = null;
		try{
			db = mSmsMmsDatabase.getReadableDatabase();
			Cursor cursor = db.query("message_talk", null, "E_id = ?", new String[]{mE_id}, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					IntercomMessageInfoBean bean = new IntercomMessageInfoBean();
					int _id = cursor.getInt(cursor.getColumnIndex("_id"));
					String address = cursor.getString(cursor.getColumnIndex("address"));
					String E_id = cursor.getString(cursor.getColumnIndex("E_id"));
					String contact_name = cursor.getString(cursor.getColumnIndex("contact_name"));
					String sip_name = cursor.getString(cursor.getColumnIndex("sip_name"));
					String body = cursor.getString(cursor.getColumnIndex("body"));
					int mark = cursor.getInt(cursor.getColumnIndex("mark"));
					contact_name = getContactName(mContext, Settings.getUserName(), address);
					int status = cursor.getInt(cursor.getColumnIndex("status"));
					String attachment = cursor.getString(cursor.getColumnIndex("attachment"));
					String attachment_name = cursor.getString(cursor.getColumnIndex("attachment_name"));
					int send = cursor.getInt(cursor.getColumnIndex("send"));
					String date = cursor.getString(cursor.getColumnIndex("date"));
					bean.set_id(_id);
					bean.setE_id(E_id);
					bean.setContact_name(contact_name);
					bean.setSip_name(sip_name);
					bean.setBody(body);
					//判断消息列表是收件箱还是发件箱
					bean.setMark(mark);
					bean.setAddress(address);
					bean.setAttachment(attachment);
					bean.setAttachment_name(attachment_name);
					bean.setSend(send);
					bean.setStatus(status);
					bean.setDate(date);
					return bean;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Opens the compose screen through an implicit intent only when the PTT user service reports a
	 * successful registration; otherwise nothing happens. The bean and type extras are attached
	 * only when a bean is given. The context must be able to start an activity from where it is
	 * called.
	 */
	public static void startWriteNewMsg(Context context,int type,IntercomMessageInfoBean bean) {
		if (PttUserService.getService().isRegisterSuccessed()) {
			Intent intent = new Intent("com.ralrebex.action.WRITE_NEW_MESSAGE");
			if (bean != null) {
				intent.putExtra("bean", bean);
				intent.putExtra("type", type);
			}
			context.startActivity(intent);
		}
	}

	/**
	 * Sorts the given list in place by _id in descending order and returns the same list. For
	 * example, ids 3, 7, 5 become 7, 5, 3. Equal ids compare as 0 and keep their relative order.
	 */
	public static List<IntercomMessageInfoBean> sort(List<IntercomMessageInfoBean> mList) {
		Collections.sort(mList, new Comparator<IntercomMessageInfoBean>() {
					@Override
					public int compare(IntercomMessageInfoBean bean, IntercomMessageInfoBean newBean) {
						int ret = 0;
						try {
							if(bean.get_id() < newBean.get_id())
								ret = 1;
							else if (bean.get_id() > newBean.get_id())
								ret = -1;
						} catch (Exception e) {
						}
						return ret;
					}
				});
		return mList;
	}
	
	/**
	 * Returns the number of draft rows updated, or -1 if the update throws. Runs under smsLock
	 * like the inserts.
	 */
	private int updateDraftMsg(Context mContext,ContentValues mContentValues,int id){
		synchronized(smsLock){
		    SmsMmsDatabase  mSmsMmsDatabase = new SmsMmsDatabase(mContext);
		    int status = -1;
		    try{
		    	SQLiteDatabase mSQLiteDatabase = mSmsMmsDatabase.getWritableDatabase();
				status = mSQLiteDatabase.update("message_draft", mContentValues, "_id=" + id, null);
		    }catch(Exception e){
		    	e.printStackTrace();
		    }
		    return status;
		  }
	}

	/**
	 * Overwrites the draft's address and body and refreshes save_time with the local time. It
	 * dispatches INTERCOM_DRAFTMSG_CHANGED and returns true whenever the update did not throw,
	 * even if no row had that id.
	 */
	public boolean updateDraftMsg(Context context, String address,String body, int _id) {
		
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("address", address);
		mContentValues.put("body", body);
		String date = getCurrentTime();
		mContentValues.put("save_time", date);
		boolean flag = false;
		
		int result = updateDraftMsg(context, mContentValues, _id);
		if (result != -1) {
			IntercomMessageInfoBean bean = new IntercomMessageInfoBean();
			bean.set_id(_id);
			bean.setAddress(address);
			bean.setBody(body);
			bean.setDate(date);
			String contact_name = getContactName(context, Settings.getUserName(), address);
			bean.setContact_name(contact_name);
			
			EventDispatcher.getDefault().dispatch(Event.obtain(IntercomMessageManger.INTERCOM_DRAFTMSG_CHANGED, bean, EventType.CONTENT_DATASET_CHANGED_EVENT));
			flag = true;
		}
		return flag;
	}
}
