/*
 * Reads, writes, updates and deletes rows in the platform SMS content provider and sends texts
 * through SmsManager, implementing SystemMessageService. Callers get the shared instance from
 * getInstance. The three box readers turn cursor rows into MessageInfoBean objects and resolve
 * display names through getNameByPersonOrAddress, which tries the contact ID first and then the
 * phone number. Inserts into the outbox or drafts box take the new row ID from the last path
 * segment of the returned URI, store it on the bean and announce the change through
 * EventDispatcher with one of the event codes defined here. Updates, deletes, the drafts insert
 * and the drafts send serialize on one shared lock object.
 */
package com.ralrebex.sipua.z106w.service;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.systemcall.SystemCall;
import com.ralrebex.sipua.systemcall.SystemCallManager;
import com.ralrebex.sipua.z106w.bean.DraftsReceiver;
import com.ralrebex.sipua.z106w.bean.MessageInfoBean;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageManager extends SystemMessageService {

	private static SystemMessageManager instance;
	/**
	 * Creates the shared instance on the first call and returns that same object afterwards; the
	 * private constructor makes this the only way to get one.
	 */
	public static SystemMessageManager getInstance() {
		if (instance == null) {
			instance = new SystemMessageManager();
		}
		return instance;
	}
	private SystemMessageManager()
	{
		
	}
	
	/**
	 * Each event code comes from its own EventType.getDatasetCode call made while the class
	 * initializes, so listeners should match on these fields rather than on fixed numbers.
	 */
	public static final int SYSTEM_INSERT_MESSAGE_COMPLETED = EventType.getDatasetCode();
	public static final int CODE_SMS_MMS_DATABASE_CHANGED = EventType.getDatasetCode();
	public static final String READ_SYS_SMS = "read_system_message";
	/**
	 * Broadcast action that SystemMessageReceiver4 sends after it stores an incoming SMS.
	 */
	public static final String RECEIVER_SYS_SMS = "receive_system_sms";

	public static final int CODE_PHOTOTRANSFER_EDICT_MESSAGE_COMPLETED = EventType.getDatasetCode();
	public static final int CODE_PHOTOTRANSFER_MESSAGE_LOAD_COMPLETED = EventType.getDatasetCode();
	public static final int CODE_PHOTO_SELECT_COMPLETED = EventType.getDatasetCode();

	public static final int SYSTEM_DRAFTSMSG_SEND = EventType.getDatasetCode();
	public static final int SYSTEM_SAVE_DRAFTS = EventType.getDatasetCode();
	
	public static final int SYSTEM_SMSREAD_CHANGED = EventType.getDatasetCode();
	private static final String[] ID_PROJECTION = new String[] {
	            ""};
	/**
	 * getOrCreateThreadId queries this URI with a recipient parameter to get the thread ID for one
	 * address.
	 */
	private static final Uri THREAD_ID_CONTENT_URI = Uri.parse(
            "content://mms-sms/threadID");
	
	
	private String tag = "SystemMessageManager";
	/**
	 * Guards the provider access in the update, delete, drafts insert and drafts send methods;
	 * getThreadId takes it again from inside insertRecordToSystemDraftsbox, which works because
	 * Java monitors are reentrant.
	 */
	private final Object lock = new Object();



	//获取收件箱短信
	@Override
	public List<MessageInfoBean> getSystemInboxMsg(Context context) {

		// Queries the inbox for a fixed column list and maps each row to a bean, looking up a
		// display name from the person column or the address. A missing cursor gives null, while
		// an inbox with no rows gives an empty list.
		ContentResolver resolver = context.getContentResolver();
		Uri inboxuri = Uri.parse(SMS_URI_INBOX);
		Cursor cursor = resolver.query(inboxuri,
				new String[] { "_id" ,"thread_id", "address", "person",
						"date", "read", "status", "type", "body" },
				null, null, null);

		List<MessageInfoBean> list;

		if (cursor != null) {
			list = new ArrayList<MessageInfoBean>();
			if (cursor.moveToFirst()) {
				do {

					MessageInfoBean msgBean = new MessageInfoBean();

					String _id = cursor.getString(cursor.getColumnIndex("_id"));
					String thread_id = cursor.getString(cursor.getColumnIndex("thread_id"));
					String address = cursor.getString(cursor
							.getColumnIndex("address"));
					String name = getNameByPersonOrAddress(
							context,
							cursor.getString(cursor.getColumnIndex("person")),
							address);
					String date = cursor.getString(cursor.getColumnIndex("date"));
					String read = cursor.getString(cursor.getColumnIndex("read"));
					String status = cursor
							.getString(cursor.getColumnIndex("status"));
					String type = cursor.getString(cursor.getColumnIndex("type"));
					String body = cursor.getString(cursor.getColumnIndex("body"));
					msgBean.set_id(_id);
					msgBean.setAddress(address);
					msgBean.setBody(body);
					msgBean.setDate(date);
					msgBean.setPersonName(name);
					msgBean.setRead(read);
					msgBean.setStatus(status);
					msgBean.setType(type);
					msgBean.setThread_id(thread_id);
					// Each bean is newly built, so whether this check ever drops a row depends on
					// how MessageInfoBean defines equals.
					if (!list.contains(msgBean)) {
						list.add(msgBean);
					}
				} while (cursor.moveToNext());
				cursor.close();

			}
		} else {
			list = null;
		}

		return list;
	}

	//获取发件箱短信
	@Override
	public List<MessageInfoBean> getSystemOutboxMsg(Context context) {

		// Builds beans the same way as the inbox reader but over the sent URI, and adds every row
		// without a duplicate check.
		ContentResolver resolver = context.getContentResolver();

		Uri outboxuri = Uri.parse(SMS_URI_SENTED);

		Cursor cursor = resolver.query(outboxuri, new String[] { "_id" , "thread_id",
				"address", "person", "date", "read", "status", "type", "body" },
				null, null, null);
		List<MessageInfoBean> list;
		if (cursor != null) {

			list = new ArrayList<MessageInfoBean>();

			if (cursor.moveToFirst()) {

				do {
					MessageInfoBean msgBean = new MessageInfoBean();

					String _id = cursor.getString(cursor.getColumnIndex("_id"));
					String thread_id = cursor.getString(cursor.getColumnIndex("thread_id"));
					String address = cursor.getString(cursor
							.getColumnIndex("address"));
					String name = getNameByPersonOrAddress(
							context,
							cursor.getString(cursor.getColumnIndex("person")),
							address);
					String date = cursor.getString(cursor.getColumnIndex("date"));
					String read = cursor.getString(cursor.getColumnIndex("read"));
					String status = cursor
							.getString(cursor.getColumnIndex("status"));
					String type = cursor.getString(cursor.getColumnIndex("type"));
					String body = cursor.getString(cursor.getColumnIndex("body"));
					msgBean.set_id(_id);
					msgBean.setAddress(address);
					msgBean.setBody(body);
					msgBean.setDate(date);
					msgBean.setPersonName(name);
					msgBean.setRead(read);
					msgBean.setStatus(status);
					msgBean.setType(type);
					msgBean.setThread_id(thread_id);

					list.add(msgBean);
				} while (cursor.moveToNext());
				cursor.close();
			}

		} else
			list = null;
		return list;
	}

	//获取草稿箱短信
	@Override
	public List<MessageInfoBean> getSystemDraftsboxMsg(Context context) {

		ContentResolver resolver = context.getContentResolver();
		Uri outboxuri = Uri.parse(SMS_URI);
		// Drafts are read from the whole SMS table filtered on type=3, the type that
		// insertRecordToSystemDraftsbox writes.
		Cursor cursor = resolver.query(outboxuri,
				new String[] { "_id" , "thread_id","address", "person", "date", "read",
						"status", "type", "body" }, "type=3", null, null);

		List<MessageInfoBean> list;

		if (cursor != null) {

			list = new ArrayList<MessageInfoBean>();

			if (cursor.moveToFirst()) {

				do {
					MessageInfoBean bean = new MessageInfoBean();

					
					String _id = cursor.getString(cursor.getColumnIndex("_id"));
					String thread_id = cursor.getString(cursor.getColumnIndex("thread_id"));
					// The raw person column is kept as it is with no contact lookup; names are
					// resolved per recipient below instead.
					String name = cursor.getString(cursor
							.getColumnIndex("person"));
					String address = cursor.getString(cursor.getColumnIndex("address"));
					List<DraftsReceiver> recivers = null;
					// A null or empty address leaves the receiver list null rather than empty; for
					// example, "123,456" yields two DraftsReceiver entries, each named by a phone
					// lookup.
					if(!TextUtils.isEmpty(address))
					{
						String[] addresses = address.split(","); //群发短信时，草稿箱中的收件人号码以逗号连接
						recivers = new ArrayList<DraftsReceiver>();
						for(int i = 0; i < addresses.length; i++)
						{
							String receiverAddress = addresses[i];
							String receiverName = getNameByPersonOrAddress(context, null, receiverAddress);
							DraftsReceiver receiver = new DraftsReceiver(receiverAddress, receiverName);
							recivers.add(receiver);
						}
					}
					
					String date = cursor.getString(cursor.getColumnIndex("date"));
					String body = cursor.getString(cursor.getColumnIndex("body"));

					bean.set_id(_id);
					bean.setPerson(name);
					bean.setBody(body);
					bean.setDate(date);
					bean.setDraftsReceivers(recivers);
					// The type is set from a literal instead of being read from the row, because
					// the query filter already fixes it.
					bean.setType("3");
					bean.setThread_id(thread_id);
					list.add(bean);
				} while (cursor.moveToNext());
				cursor.close();
			}

		} else
			list = null;
		return list;
	}

	@Override
	public void insertRecordToSystemInbox(Context context, MessageInfoBean bean) {

	}

	@Override
	public String insertRecordToSystemOutbox(Context context,
			MessageInfoBean bean) {

		ContentResolver mResolver = context.getContentResolver();

		ContentValues values = new ContentValues();
		// Only address, date, type, body and read are written; status and thread ID are left to
		// the provider.
		values.put("address", bean.getAddress());

		values.put("date", bean.getDate());
		values.put("type", bean.getType());
		values.put("body", bean.getBody());
		values.put("read", bean.getRead());
		Uri uri = mResolver.insert(Uri.parse(SMS_URI_SENTED),
				values);

		String result = uri.toString();
		String[] result1 = result.split("/");
		String _id = result1[result1.length - 1];
		bean.set_id(_id);

		// Listeners receive the same bean object, which now carries its row ID.
		EventDispatcher.getDefault().dispatch(
				Event.obtain(SYSTEM_INSERT_MESSAGE_COMPLETED, bean,
						EventType.CONTENT_DATASET_CHANGED_EVENT));

		return _id;

	}

	// 返回短信库中最大的 thread_id 加一，查询失败时返回 -1
	private long getThreadId(Context context) {

		// Scans every thread_id in the SMS table while holding the lock. For example, rows with
		// thread IDs 3, 7 and 5 give 8, and an empty table gives 1.
		synchronized (lock) {
			long max = 0;
			long threadId = 0;
			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = resolver.query(Uri.parse(SMS_URI), new String[] {
					"thread_id" }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						threadId = cursor.getLong(cursor
								.getColumnIndex("thread_id"));
						Logger.debug(tag, "thread_id = " + threadId);
						if (max < threadId) {
							max = threadId;
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
				// The increment happens only after a successful query, so the -1 failure value is
				// never produced as a result.
				max++;
			} else {
				max = -1;
			}
			return max;
		}
	}

	/**
	 * Reads the space-separated recipient_ids of the first matching row, then looks up each ID in
	 * the canonical-addresses table and collects the address it finds. It returns null when the
	 * first query yields no row.
	 */
	private List<String> getDraftsboxReciverName(Context context, String thread_id) {

		ContentResolver mResolver = context.getContentResolver();
		Cursor cursor = mResolver.query(Uri.parse("content://sms/"),
				new String[] { "*from threads--" }, "" + thread_id, null, null);
		List<String> list = null;
		if (cursor != null && cursor.moveToFirst()) {

			String id = cursor.getString(cursor
					.getColumnIndex("recipient_ids"));
			cursor.close();
			String[] ids = id.split(" ");
			list = new ArrayList<String>();
			for (int i = 0; i < ids.length; i++) {
				String _id = ids[i];
				if (_id == null) {
					continue;
				}
				Cursor cur = mResolver
						.query(Uri
								.parse("content://mms-sms/canonical-addresses"),
								null, "" + _id, null, null);

				if (cur != null && cur.moveToFirst()) {

					String add = cur.getString(cur.getColumnIndex("address"));
					list.add(add);
					cur.close();
				}

			}

		}

		return list;
	}

	@Override
	public void editMsgByOutboxID(MessageInfoBean bean, String outboxMsgID) {

	}

	@Override
	public int deleteMsgByOutboxID(Context context, String outboxMsgID) {

		return deletMsgById(context, outboxMsgID);

	}

	@Override
	public int deleteMsgByInboxID(Context context, String inboxMsgID) {

		return deletMsgById(context, inboxMsgID);

	}

	@Override
	public int deleteMsgByDraftsID(Context context, String draftsMsgID) {

		return deletMsgById(context, draftsMsgID);

	}

	@Override
	public int updateMsgSendStatus(Context context, String _msgID, String status) {

		synchronized (lock) {
			ContentResolver mResolver = context.getContentResolver();

			ContentValues values = new ContentValues();
			values.put("status", status);

			int in = mResolver.update(Uri.parse(SMS_URI + _msgID), values, null,
					null);
			return in;
		}
	}
	
	@Override
	public int updateMsgReadStatus(Context context, String _msgID, String read) {

		// Same pattern as the status update, but it writes only the read column.
		synchronized (lock) {
			ContentResolver mResolver = context.getContentResolver();

			ContentValues values = new ContentValues();
			values.put("read", read);

			int in = mResolver.update(Uri.parse(SMS_URI + _msgID), values, null,
					null);
			return in;
		}
	}

	private int deletMsgById(Context context, String msgId) {
		synchronized (lock) {
			ContentResolver mResolver = context.getContentResolver();

			Uri uri = Uri.parse(SMS_URI + msgId);
			int result = mResolver.delete(uri, null, null);


			return result; 
		}
	}
	
	@Override
	public boolean insertRecordToSystemDraftsbox(Context context, MessageInfoBean msgBean) {

		synchronized (lock) {
			ContentResolver mResolver = context.getContentResolver();
			ContentValues values = new ContentValues();
			// The receiver list must be non-null and non-empty, because the join below walks it
			// and the first receiver is read after the insert.
			List<DraftsReceiver> reciverList = msgBean.getDraftsReceivers();
			
			StringBuilder destinationInStore = new StringBuilder();
			//存储着草稿箱中所有的收件人号码
			for(int i=0; i<reciverList.size(); i++)
			{
				// Joins the addresses with commas and no trailing comma; for example, receivers
				// 123 and 456 give "123,456", the form that getSystemDraftsboxMsg splits apart
				// again.
				if(i != reciverList.size()-1)
				{
					destinationInStore.append(reciverList.get(i).getAddress() + ",");
				}
				else
				{
					destinationInStore.append(reciverList.get(i).getAddress());
				}
				
			}
			
			values.put("type", "3");
			values.put("body", msgBean.getBody());
			values.put("address", destinationInStore.toString());
			values.put("date", msgBean.getDate());
			
			// When the scan succeeds, the new draft gets a thread ID one above the largest stored,
			// so it shares a thread with no existing row.
			long threadId = getThreadId(context);
			Logger.debug(tag, "insert thread_id=" + threadId);
			values.put("thread_id", threadId);
			
			Uri uri = mResolver.insert(Uri.parse(SMS_URI),values);

			// As with the outbox insert, the new row ID is the last segment of the returned URI.
			String uriInfo = uri.toString();
			String[] uriInfoArray = uriInfo.split("/");
			String _id = uriInfoArray[uriInfoArray.length - 1];
			
			msgBean.set_id(_id);
			
			// Only the first receiver gets a resolved display name, and it is written into the
			// caller's own list object.
			String name = getNameByPersonOrAddress(context, null, reciverList.get(0).getAddress());
			reciverList.get(0).setPersonName(name);

			Logger.debug(tag, "" + _id + ">>body = " + msgBean.getBody() + ">>address = "
					+ destinationInStore.toString());
			
			EventDispatcher.getDefault().dispatch(
					Event.obtain(SYSTEM_SAVE_DRAFTS, msgBean,
							EventType.CONTENT_DATASET_CHANGED_EVENT));

			// Success means only that the parsed ID is not the text "-1".
			return !_id.equals("-1");
		}

	}

	private long getOrCreateThreadId(Context context, String address) {

	    // Asks the provider for the thread of a single recipient and returns the first column of
	    // the first row. It returns -1 when there is no cursor or no row.
	    Uri.Builder uriBuilder = THREAD_ID_CONTENT_URI.buildUpon();
	    uriBuilder.appendQueryParameter("recipient", address);
	    
	    Uri uri = uriBuilder.build();
	    Cursor cursor = context.getContentResolver().query(uri, ID_PROJECTION, null, null, null);
	    if (cursor != null) {
	        try {
	            if (cursor.moveToFirst()) {
	                return cursor.getLong(0);
	            } else {
	                Log.e("SystemMessageManager", "getOrCreateThreadId returned no rows!");
	            }
	        } finally {
	            // The finally block closes the cursor on both the return path and the no-row path.
	            cursor.close();
	        }
	    }
	    
	    Log.e("SystemMessageManager", "getOrCreateThreadId failed with uri " + uri.toString());
	    return -1;
	}
	
	@Override
	public void editMsgByDraftsID(Context context, MessageInfoBean msgBean) {

		synchronized (lock) {
			// Sends a stored draft. It marks the bean with type 2, read 0, status 64, the current
			// time and a contact name, sends the body to the bean's single address, then rewrites
			// the draft row and dispatches SYSTEM_DRAFTSMSG_SEND.
			ContentResolver mResolver = context.getContentResolver();
			SmsManager sms = SmsManager.getDefault();
			Intent i = new Intent();
			msgBean.setType("2");
			msgBean.setRead("0");
			msgBean.setStatus("64");
			msgBean.setPersonName(getNameByPersonOrAddress(context, null, msgBean.getAddress()));
			msgBean.setDate(String.valueOf(System.currentTimeMillis()));

			i.setAction("Sms_send_status_action");
			i.putExtra("msgBean", msgBean);
			// The draft's row ID, parsed as an int, becomes the request code, so each draft gets a
			// distinct PendingIntent; an ID that is not numeric throws NumberFormatException.
			PendingIntent sendintent = PendingIntent.getBroadcast(context,
					Integer.parseInt(msgBean.get_id()), i, 0);
			// Only getAddress is used here, not the draft receiver list, and the body goes out as
			// a single part.
			sms.sendTextMessage(msgBean.getAddress(), null, msgBean.getBody(),
					sendintent, null);

			ContentValues values = new ContentValues();
			values.put("address", msgBean.getAddress());

			values.put("date", msgBean.getDate());
			values.put("type", msgBean.getType());
			values.put("body", msgBean.getBody());
			values.put("read", msgBean.getRead());

			
			// Writing type 2 here means the row no longer matches the type=3 filter in
			// getSystemDraftsboxMsg.
			mResolver.update(Uri.parse("content://sms/draft/" + msgBean.get_id()),
					values, null, null);
			
			EventDispatcher.getDefault().dispatch(
					Event.obtain(SYSTEM_DRAFTSMSG_SEND, msgBean,
							EventType.CONTENT_DATASET_CHANGED_EVENT));

		}

	}

	
	/**
	 * 根据联系人ID或电话号码从联系人中查询显示名称
	 * 
	 * @return 联系人的显示名称，找不到时返回null
	 */
	public static String getNameByPersonOrAddress(Context context, String personId,
			String address) {
		
			String name = null;
			// A personId that is null or the text "null" skips the raw_contacts lookup; a match
			// there returns at once without trying the phone lookup.
			if (personId != null && !personId.equals("null")) {
				ContentResolver mResolver = context.getContentResolver();
				Cursor cursor = mResolver.query(Uri.withAppendedPath(
						ContactsContract.AUTHORITY_URI, "raw_contacts"),
						new String[] { "display_name"},
						"contact_id =" + personId, null, null);

				if (cursor != null && cursor.moveToFirst()) {
						
					name = cursor.getString(cursor
							.getColumnIndex("display_name"));

					cursor.close();
					return name;
				}
				if (cursor != null) {
					cursor.close();
				}

			}

			// Falls back to a phone-number lookup and takes the first matching display name; when
			// both inputs are empty, the method returns null.
			if (!TextUtils.isEmpty(address)) {
				Uri uri = Uri.withAppendedPath(
						ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
						address);
				Cursor cur = context.getContentResolver().query(uri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },null,null, null);

				if (cur.moveToFirst()) {
					int nameFieldColumnIndex = cur
							.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
					name = cur.getString(nameFieldColumnIndex);

				}
				cur.close();

			}
			return name;
	}

	public void sendMsg(final Context context, final String destinationAddress, final String text) {
		
		// The insert, contact lookup and send run on a new thread, so this method returns before
		// the message is stored or sent.
		new Thread(new Runnable() {
			
			@Override
			public void run() {

				SmsManager sms = SmsManager.getDefault();
				MessageInfoBean msg = new MessageInfoBean();
				msg.setAddress(destinationAddress);
				msg.setBody(text);
				msg.setType("2");
				msg.setRead("0");
				msg.setStatus("64");
				msg.setPersonName(getNameByPersonOrAddress(context, null, destinationAddress));
				msg.setDate(String.valueOf(System.currentTimeMillis()));

				// The outbox row is written before sending so that its ID can serve as the request
				// code and travel with the bean in the status broadcast.
				String _id = insertRecordToSystemOutbox(context, msg);
				msg.set_id(_id);
				Intent i = new Intent();
				i.setAction("Sms_send_status_action");
				i.putExtra("", _id);
				i.putExtra("msgBean", msg);

				PendingIntent sendintent = PendingIntent.getBroadcast(context,
						Integer.parseInt(_id), i, 0);
				
				//短信内容超过70个字符就自动拆分短信发送
				if (text.length()>70) {
					// Every part gets the same sent PendingIntent, so a text that divideMessage
					// splits into 3 parts builds a list of three identical entries.
					ArrayList<String> texts = sms.divideMessage(text);
					ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
				
					for (int p = 0; p < texts.size(); p++)
						sentIntents.add(sendintent);
					sms.sendMultipartTextMessage(destinationAddress, null,texts, sentIntents, null);
				} else {
					sms.sendTextMessage(destinationAddress, null, text,sendintent, null);
				}

			}
		}).start();
		
	}
	
	public static void makeTelCall(Context context, String address)
	{
		// The address is passed as both SystemCall arguments, and the call uses the application
		// context instead of the context passed in.
		SystemCall call =  new SystemCall(address, address);
		SystemCallManager.getInstance().call(call, SipUAApp.getAppContext());
	}
	
	public static void startWriteNewSystemMsg(Context context, MessageInfoBean msgEntity, int mode)
	{
		MessageBoxBuilder.showToast(context, "");
	}
}
