/*
 * Reads and writes the phone's contacts through the Android contacts provider and returns them as
 * SystemContact records, ContactPerson lists or a number-to-name map. The add, modify and delete
 * methods each first remove the "system_member" and "system_member_hash" entries from the "member"
 * data cache, then change provider rows and dispatch a dataset-changed event carrying the contact.
 * listContact and getContactMap fill those two cache entries on a miss and return the cached value
 * on later calls while it is non-empty, so every write invalidates them before the next read
 * rebuilds them. The other listing methods query the provider on each call; findContact and find
 * scan the full phone list built by getContact.
 */
package com.ralrebex.sipua.z106w.service;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.cache.DataLruCache;
import com.ralrebex.sipua.common.cache.LruCacheManager;
import com.ralrebex.sipua.systemcall.ContactInfo;
import com.ralrebex.sipua.ui.lowsdk.ContactPerson;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.utils.Zed3Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SystemContactService {
	
	private static final String TAG=SystemContactService.class.getSimpleName();
	private static Cursor c;

	/**
	 * Each of these three codes comes from its own EventType.getDatasetCode() call; listeners
	 * receive it as the event code, with the SystemContact as payload, in a
	 * CONTENT_DATASET_CHANGED_EVENT.
	 */
	public static final int ADD_SYSTEM_CONTACT_COMPLEDTD = EventType.getDatasetCode();
	public static final int MODIFY_SYSTEM_CONTACT_COMPLEDTD = EventType.getDatasetCode();
	public static final int DELETE_SYSTEM_CONTACT_COMPLEDTD = EventType.getDatasetCode();
	
	/**
	 * The column order here fixes the index constants below (name 0, number 1, contact id 2, label
	 * 3); listPhoneContact and listSimContact read by these indices rather than by column name, so
	 * reordering the array means changing the constants too.
	 */
	private static final String[] PHONES_PROJECTION = new String[] {
		Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID, Phone.LABEL };

	/** 联系人显示名称 **/
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;

	/** 电话号码 **/
	private static final int PHONES_NUMBER_INDEX = 1;

	/**
	 * Index 3 is Phone.LABEL, the free-text label string, not Phone.TYPE.
	 */
	private static final int PHONES_NUMBER_TYPE_INDEX = 3;

	/** 联系人的ID **/
	private static final int PHONES_CONTACT_ID_INDEX = 2;
	
	/**
	 * Inserts an empty raw contact, then a name row (only when the name is not the empty string)
	 * and a phone row, both keyed by the new raw contact id. That id is written back to mDataId so
	 * later modify and delete calls reach the same raw contact.
	 */
	public static void addSystemContact(Context context, SystemContact systemContact) {
		// Clearing both cache entries before the write makes the next listContact or getContactMap
		// call query the provider again.
		LruCacheManager.instance().getLruCache("member", LruCacheManager.TYPE_DATA).remove("system_member");
		LruCacheManager.instance().getLruCache("member", LruCacheManager.TYPE_DATA).remove("system_member_hash");
		ContentResolver cr = SipUAApp.getAppContext().getContentResolver();
		ContentValues values = new ContentValues();
		// An insert with empty values creates a bare raw contact; the returned URI ends with the
		// new row id, which parseId extracts.
		Uri rawContactUri = context.getContentResolver().insert(
				RawContacts.CONTENT_URI, values);

		long rawContactId = ContentUris.parseId(rawContactUri);
		if (!"".equals(systemContact.mContactName)) {
			values.clear();
			values.put(StructuredName.RAW_CONTACT_ID, rawContactId);
			values.put(StructuredName.MIMETYPE,
					StructuredName.CONTENT_ITEM_TYPE);
			// The whole name is stored as the given name; the provider derives the display name
			// from the structured name row.
			values.put(StructuredName.GIVEN_NAME, systemContact.mContactName);
			cr.insert(android.provider.ContactsContract.Data.CONTENT_URI,
					values);
		}

		values.clear();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		if (systemContact.mPhoneNumber != "") {
			values.put(Phone.NUMBER, systemContact.mPhoneNumber);
		} else {
			values.put(Phone.NUMBER, "");
		}

		// TYPE is fixed to mobile, while LABEL (column data3) carries mPhoneType; listContact and
		// getVoipContactlist select on data3 = 'voip', so only contacts added with the type "voip"
		// appear there.
		values.put(Phone.TYPE, Phone.TYPE_MOBILE);
		values.put(Phone.LABEL, systemContact.mPhoneType);
		cr.insert(android.provider.ContactsContract.Data.CONTENT_URI, values);
		systemContact.mDataId = rawContactId;
		EventDispatcher.getDefault().dispatch(Event.obtain(ADD_SYSTEM_CONTACT_COMPLEDTD, systemContact, EventType.CONTENT_DATASET_CHANGED_EVENT));
	}

	/**
	 * Matches the phone row by both raw contact id and phone mimetype, so the name row of the same
	 * raw contact is untouched; then sets display_name on the raw contact row itself. mDataId must
	 * be a raw contact id, as set by addSystemContact or listContact.
	 */
	public static void modifySystemContact(SystemContact systemContact) {
		LruCacheManager.instance().getLruCache("member", LruCacheManager.TYPE_DATA).remove("system_member");
		LruCacheManager.instance().getLruCache("member", LruCacheManager.TYPE_DATA).remove("system_member_hash");
		ContentResolver cr = SipUAApp.getAppContext().getContentResolver();
		ContentValues values = new ContentValues();

		values.put(Phone.NUMBER, systemContact.mPhoneNumber);
		values.put(Phone.TYPE, Phone.TYPE_MOBILE);
		values.put(Phone.LABEL, systemContact.mPhoneType);
		String Where = Data.RAW_CONTACT_ID
				+ " = ? AND  " + Data.MIMETYPE + " = ?";
		String[] WhereParams = new String[] {
				Long.toString(systemContact.mDataId),
				Phone.CONTENT_ITEM_TYPE };
		cr.update(android.provider.ContactsContract.Data.CONTENT_URI, values,
				Where, WhereParams);

		ContentValues values1 = new ContentValues();
		values1.put("display_name", systemContact.mContactName);

		Where = RawContacts._ID + " = ?";
		WhereParams = new String[] { Long.toString(systemContact.mDataId) };
		cr.update(RawContacts.CONTENT_URI, values1, Where, WhereParams);
		EventDispatcher.getDefault().dispatch(Event.obtain(MODIFY_SYSTEM_CONTACT_COMPLEDTD, systemContact, EventType.CONTENT_DATASET_CHANGED_EVENT));
	}
	

	

	/**
	 * Builds a phone-number-to-display-name map. The cache stores it wrapped as a one-element list
	 * under "system_member_hash", and a non-empty cached list returns its first map without any
	 * query. For duplicate numbers the first name in sort-key order wins.
	 */
	public static HashMap<String, String> getContactMap(Context context){
		DataLruCache lruCache = (DataLruCache) LruCacheManager.instance().getLruCache("member", LruCacheManager.TYPE_DATA);
		List<HashMap<String, String>> contactList = (List<HashMap<String, String>>) lruCache.get("system_member_hash");
		if(contactList != null && contactList.size() > 0){
			return contactList.get(0);
		}
		HashMap<String, String> map = new HashMap<String, String>();
		contactList = new ArrayList<HashMap<String,String>>();
		try{
			String number,displayName; 
			ContentResolver cr = context.getContentResolver();
			Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
			          new String[]{"data1","display_name"},null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY +" asc");
			if(cur.getCount() > 0){
			      while (cur.moveToNext()) {
			    	  displayName = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			    	  number = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			    	  // A five-character number also adds the number that DataBaseService returns
			    	  // for it, under the same display name, so both forms resolve to the name;
			    	  // for example "80012" and its looked-up counterpart both map to the same
			    	  // display name.
			    	  if(!map.containsKey(number)){
			    		  map.put(number, displayName);
				    	  if(isSmallNum(number)){
				    		  number = DataBaseService.getInstance().queryNumberByAliasNumber(number);
				    		  map.put(number, displayName);
				    	  }
			    	  }
			     }
			}
			cur.close();
			
		}catch(Exception e){
			return map;
			
		}
		// Only a map built without an exception is cached; a partial one is returned uncached.
		contactList.add(map);
		lruCache.put("system_member_hash", contactList);
		return map;
	}
	
    /**
     * True only for a non-null string of exactly five characters: "80012" gives true, "8001" and
     * null give false; the characters are not checked to be digits.
     */
    public static boolean isSmallNum(String smallNumber)
    {
        return smallNumber != null && smallNumber.length() == 5;
    }
    
    
	/**
	 * Returns rows labelled 'voip' (data3) as ContactPerson entries with state "1". A non-empty
	 * key keeps only rows whose name or number contains it, via LIKE with % on both sides.
	 * Exceptions are swallowed and the list built so far is returned; the cursor is closed in
	 * finally.
	 */
	public static List<ContactPerson> getVoipContactlist(Context context, String key) {
		Cursor cur = null;
		List<ContactPerson> contact_list = new ArrayList<ContactPerson>();
		try {
			ContentResolver cr = context.getContentResolver();
			// TextUtils.isEmpty treats null and "" alike, so both return all voip rows. The key is
			// a bound argument, so quotes in it cannot alter the SQL, but % and _ in it still act
			// as LIKE wildcards.
			if(TextUtils.isEmpty(key)){
				cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						new String[] { "data1", "display_name","data3"}, "data3 = 'voip'",
						null, "sort_key asc");
			}else{
				cur = cr.query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						new String[] { "data1", "display_name", "data3" },
						"data3 = 'voip' and (display_name  like ? or data1 like ?)",
						new String[] { "%" + key + "%", "%" + key + "%" },
						"sort_key asc");
			}
			if (cur == null) {
				return contact_list;
			}
			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {
					ContactPerson p = new ContactPerson();
					p.setContact_name(cur.getString(cur
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
					p.setContact_num(cur.getString(cur
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
					p.setState("1");
					contact_list.add(p);
				}
			}
		} catch (Exception e) {

		} finally {
			if(cur != null){
				cur.close();
			}
		}
		return contact_list;
	}
	
	
	/**
	 * Lists rows labelled 'mobile' as SystemContact records holding only name and number; mDataId
	 * stays 0 and mPhoneType stays "", so these records cannot be passed to modifySystemContact or
	 * deleteSystemContact.
	 */
	public static List<SystemContact> getMoblieContactlist(Context context) {
		Cursor cur = null;
		List<SystemContact> contact_list = new ArrayList<SystemContact>();
		try {
			ContentResolver cr = context.getContentResolver();
			
	         cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
			            new String[] { "data1", "display_name","data3"}, "data3 = 'mobile'",
			              null, "sort_key asc");
			if (cur == null) {
				return contact_list;
			}
			if (cur.getCount() > 0) {
			      while (cur.moveToNext()) {
			            SystemContact p = new SystemContactService.SystemContact();
			            p.mContactName = cur.getString(cur
			                     .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			            p.mPhoneNumber = cur.getString(cur
			                  .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			            contact_list.add(p);
			     }
			}
		} catch (Exception e) {

		} finally {
			if(cur != null){cur.close();};
		}
		return contact_list;
	}
	/**
	 * List the voip contacts on phone, cached after the first query;
	 * 
	 * @param context
	 * @return
	 */
	public static List<SystemContact> listContact(Context context) {
		// The list is cached under "system_member" even when empty, but an empty cached list fails
		// the size check below, so the provider is queried again on the next call.
		DataLruCache lruCache = (DataLruCache) LruCacheManager.instance().getLruCache("member", LruCacheManager.TYPE_DATA);
		List<SystemContact> list = (List<SystemContact>) lruCache.get("system_member");
		if(list != null && list.size() > 0){
			return list;
		}
		list = new ArrayList<SystemContact>();
		try {
			ContentResolver cr = context.getContentResolver();
			Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
			            new String[] { "data1", "display_name","data3","raw_contact_id"}, "data3=?",new String[]{"voip"},
			              "sort_key asc");
			if (cur == null) {
				return list;
			}
			if (cur.getCount() > 0) {
	   	     while (cur.moveToNext()) {
	   	    	SystemContact p = SystemContact.obtain();
		      	 // The raw contact id serves both as mDataId and as the key for looking up the raw
		      	 // contact's own display_name, which replaces the aggregated name from the phone
		      	 // row when that lookup returns a row; on a failed or empty lookup the aggregated
		      	 // name is kept.
		      	 long raw_contact_id = cur.getLong(cur.getColumnIndex(
		     		ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));
		      	String displayName = cur.getString(cur.getColumnIndex(
			     		ContactsContract.Contacts.DISPLAY_NAME));
		      	Cursor c = null;
			     try {
			    	 //通过raw_contact_id 获取对应的联系人名称
			    	 c = cr.query(
			     		ContentUris.withAppendedId(RawContacts.CONTENT_URI, raw_contact_id),
			     		new String[] { "display_name",RawContacts._ID }, null, null, null);
			     	 if (c != null && c.moveToFirst()) {
					    	 displayName = c.getString(c
					     		.getColumnIndex("display_name"));
					    	 Log.d(TAG, displayName);
					     }
			    }catch (Exception e) {
			   } finally {
			    	if (c != null) {
			     		c.close();
			    	}
		      }
		      p.mDataId = raw_contact_id;
	          p.mContactName = displayName;
	          p.mPhoneNumber = cur.getString(cur
	     		.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
	          
	          // Because of the data3 = 'voip' selection, the label read here is "voip" for each
	          // row.
	          p.mPhoneType = cur.getString(cur
	     		.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
	          
	          list.add(p);
		     }
	 }
			cur.close();
   } catch (Exception e) {

   }
   // Reached after success or after a caught exception alike, so a partial list is cached as well.
   lruCache.put("system_member", list);
   return list;
 }
	
	/**
	 * Lists every phone row with a non-empty number. The HashSet relies on SystemContact equals
	 * and hashCode over name and number, so entries that differ only in label collapse to one, the
	 * first one added being kept; iteration order is not the query order and mDataId stays 0.
	 */
	public static Set<SystemContact> listPhoneContact(Context context) 	{
		Set<SystemContact> list = new HashSet<SystemContact>();
        
        ContentResolver resolver = context.getContentResolver();
   	
        // 获取手机联系人
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);
   	
        if(phoneCursor != null){
        	try{
        		while(phoneCursor.moveToNext()){ 
                	
	        		//得到手机号码
		            String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
		                
	        		//当手机号码为空的或者为空字段 跳过当前循环
		            if(TextUtils.isEmpty(phoneNumber)){
		                    // Skipped rows never reach SystemContact.obtain, so no entry in the
		                    // set has a null or empty number.
		                    continue;
		            }
          
		            //得到联系人名称
		            String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
		                
		            String phoneType = phoneCursor.getString(PHONES_NUMBER_TYPE_INDEX);
	                SystemContact systemContact = SystemContact.obtain(phoneNumber, contactName, phoneType);
	                list.add(systemContact);
	                }
        	}finally{
        		phoneCursor.close();
        	}
        }
    	return list;
    }


	/**
	 * List all contact from sim card;
	 * 
	 * @param context
	 * @return
	 */
	public static Set<SystemContact> listSimContact(Context context)	 {
		Set<SystemContact> list = new HashSet<SystemContact>();
   
        ContentResolver resolver = context.getContentResolver();
        
        // 获取Sims卡联系人
        Uri uri = Uri.parse("content://icc/adn");
        Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null,
                null);
   
        if(phoneCursor != null){
        	try{
        		while(phoneCursor.moveToNext()){
        			
        			//得到手机号码
                    String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                    //当手机号码为空的或者为空字段 跳过当前循环
                    if(TextUtils.isEmpty(phoneNumber)){
                            continue;
                    }
          
                    //得到联系人名称
                    String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                        
                    String phoneType = phoneCursor.getString(PHONES_NUMBER_TYPE_INDEX);
        		
                    SystemContact systemContact = SystemContact.obtain(phoneNumber, contactName,phoneType);
                    list.add(systemContact);
                }
        	}finally{
        		phoneCursor.close();
        	}
        }
    	return list;
    }

	/**
	 * Delete Specify Contact;
	 * 
	 * @param context
	 * @param systemContact
	 */
	public static void deleteSystemContact(Context context,SystemContact systemContact) {
		// mDataId must hold a raw contact id, as set by addSystemContact or listContact; contacts
		// built by the other list methods leave it at 0.
		LruCacheManager.instance().getLruCache("member", LruCacheManager.TYPE_DATA).remove("system_member");
		LruCacheManager.instance().getLruCache("member", LruCacheManager.TYPE_DATA).remove("system_member_hash");
		Uri deleteUri = ContentUris.withAppendedId(
				RawContacts.CONTENT_URI, systemContact.mDataId);
		context.getContentResolver().delete(deleteUri, null, null);
		EventDispatcher.getDefault().dispatch(Event.obtain(DELETE_SYSTEM_CONTACT_COMPLEDTD, systemContact, EventType.CONTENT_DATASET_CHANGED_EVENT));
	}
	
	private static Set<SystemContact> sAllSystemContacts = new HashSet<SystemContact>();

	

	/**
	 * 
	 * A Structure store 
	 * contact info;
	 * 
	 */
	public static final  class SystemContact {
		/** name **/
		public String mContactName = "";
	
		/** telephone **/
		public String mPhoneNumber = "";

		/**
		 * Holds the raw contact id, not a data row id; modify and delete both address RawContacts
		 * by it.
		 */
		public long mDataId;

		public String mPhoneType ="";

		public static SystemContact obtain() {
			return obtain("", "","");
		}

		/**
		 * Arguments go in the order number, name, type; the no-argument form gives "" for all
		 * three and 0 for mDataId.
		 */
		public static SystemContact obtain(String PhoneNumber,String ContactName, String PhoneType) {
			SystemContact systemContact = new SystemContact();
			systemContact.mPhoneNumber = PhoneNumber;
			systemContact.mContactName = ContactName;
			systemContact.mPhoneType = PhoneType;
			return systemContact;
		}

		@Override
		public int hashCode() {
			// Uses only name and number, the same two fields that equals compares with the
			// null-safe TextUtils.equals, so two records differing only in mPhoneType or mDataId
			// are equal and hash alike.
			return (mContactName == null ? 0 : mContactName.hashCode()) * 31
					+ (mPhoneNumber == null ? 0 : mPhoneNumber.hashCode());
		}

		public String toString() {
			return mContactName + " , " + mPhoneNumber;
		}

		public static String toString(List<SystemContact> systemContacts) {
			StringBuffer strBuf = new StringBuffer();
			int m = systemContacts.size();
			for (int i = 0; i < m; i++) {
				// Each entry is followed by CRLF: two contacts give "A , 1\r\nB , 2\r\n", and an
				// empty list gives "".
				strBuf.append(systemContacts.get(i).toString()).append("\r\n");
			}

			return strBuf.toString();
		}

		@Override
		public boolean equals(Object o) {
			if(o!=null){
				SystemContact systemContact = (SystemContact) o;
				if (TextUtils.equals(mContactName, systemContact.mContactName)
						&& TextUtils.equals(mPhoneNumber, systemContact.mPhoneNumber)) {
        	return true;
      }
			}
			return false;
    }
	}

	/**
	 * Starts from a fallback record that holds the query in all three fields, then scans
	 * getContact's list in sort-key order and returns the first contact whose phone or name equals
	 * the argument exactly, with an empty phone type. When nothing matches, the fallback is
	 * returned, so the result is never null.
	 */
	public static SystemContact findContact(String nodeIdOrName) {
		SystemContact mSystemContact = SystemContact.obtain(nodeIdOrName,nodeIdOrName,nodeIdOrName);
		Zed3Log.debug(TAG, "findContact("+nodeIdOrName+") ");
		long start_time=System.currentTimeMillis();
		List<ContactInfo> contactList = getContact(SipUAApp.getAppContext());
		Zed3Log.debug(TAG, "findContact("+nodeIdOrName+") getContact() contactList.size()= "+contactList.size()+" need time "+(System.currentTimeMillis()-start_time));
		start_time=System.currentTimeMillis();
		if (contactList.size() > 0) {
			for (int i =0; i < contactList.size(); i++) {
				Zed3Log.debug(
						"SystemIncomingManager",
						contactList.get(i).contact_name);
				ContactInfo contactInfo=contactList.get(i);

				  if (contactInfo.contact_phone.equals(nodeIdOrName) || contactInfo.contact_name.equals(nodeIdOrName)) {
					Zed3Log.debug(TAG, "findContact("+nodeIdOrName+") find contact name "+contactList.get(i).getContact_name());
					mSystemContact = SystemContact.obtain(contactInfo.contact_phone,contactInfo.contact_name,"");
					break;
				}
			}
		}
		Zed3Log.debug(TAG, "getNameFromContact("+nodeIdOrName+") find contact need time "+(System.currentTimeMillis()-start_time));
		return mSystemContact  ;
	}
	
	/**
	 * Matches on display name only and returns the first match in sort-key order, or null when no
	 * contact matches, unlike findContact, which falls back to a record built from the query.
	 */
	public static SystemContact find(String name){
		SystemContact.obtain(name, name,name);
		Zed3Log.debug(TAG, "findContact("+name+") ");
		long start_time=System.currentTimeMillis();
		List<ContactInfo> contactList = getContact(SipUAApp.getAppContext());
		Zed3Log.debug(TAG, "findContact("+name+") getContact() contactList.size()= "+contactList.size()+" need time "+(System.currentTimeMillis()-start_time));
		start_time=System.currentTimeMillis();
		if (contactList.size() > 0) {
			for (int i =0; i < contactList.size(); i++) {
				Zed3Log.debug(
						"SystemIncomingManager",
						contactList.get(i).contact_name);
				ContactInfo contactInfo=contactList.get(i);
				if (contactInfo.contact_name.equals(name)) {
					Zed3Log.debug(TAG, "findContact("+name+") find contact name "+contactList.get(i).getContact_name());
					return SystemContact.obtain(contactInfo.contact_phone,contactInfo.contact_name,"");
				}
			}
		}
		Zed3Log.debug(TAG, "getNameFromContact("+name+") find contact need time "+(System.currentTimeMillis()-start_time));
		return null;
	}
	
	/**
	 * This takes the first character, upper-cased: "alice" gives "A", and a digit or any character
	 * outside A–Z gives "#", and so does a missing or empty key.
	 */
	private static String getSortKey(String sortKeyString) {
		if (sortKeyString == null || sortKeyString.length() == 0)
			return "#";
		String key = sortKeyString.substring(0, 1).toUpperCase();
		if (key.matches("[A-Z]")) {
			return key;
		} else
			return "#";
	}
	
	/**
	 * Queries every phone row sorted by SORT_KEY_PRIMARY; each row with a non-null display name
	 * becomes a ContactInfo holding name, letter bucket from getSortKey, number and contact id. A
	 * contact with several numbers yields several entries. Exceptions are printed and the list
	 * built so far is returned.
	 */
	private static ArrayList<ContactInfo> getContact(Context context) {
		ArrayList<ContactInfo> list_Members = new ArrayList<ContactInfo>();
		Cursor cursor = null;
		try {
			Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			String[] projection = new String[] {
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
					ContactsContract.CommonDataKinds.Phone.NUMBER };
			cursor = context.getContentResolver().query(uri, projection,
					null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
			if (cursor.moveToFirst()) {
				do {
					ContactInfo contactModel = new ContactInfo();
					String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					// Indices 0 and 1 follow the projection order, display name then sort key; the
					// other two columns are looked up by name.
					String userName = cursor.getString(0);
					String sortKey = getSortKey(cursor.getString(1));
					int userId = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

					contactModel.contact_name = userName;
					contactModel.sortKey = sortKey;
					contactModel.contact_phone = phoneNumber;
					contactModel.setContact_id(userId);
					if (userName != null) {
						list_Members.add(contactModel);
					}
				} while (cursor.moveToNext());
				c = cursor;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list_Members;
	}

}
