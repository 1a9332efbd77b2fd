/*
 * Declares the SMS box operations that SystemMessageManager implements, together with the provider
 * URIs it queries and the MODE_WRITE codes. Each box has its own reader, inserts report the new
 * row ID or success, and deletes and updates return int results that the implementation takes from
 * provider row counts.
 */
package com.ralrebex.sipua.z106w.service;

import android.content.Context;

import com.ralrebex.sipua.z106w.bean.MessageInfoBean;

import java.util.List;

public abstract class SystemMessageService {
    
    public static final int MODE_WRITE_NEW = 0;         //开始写新短信
    
    public static final int MODE_WRITE_BACK = 1;         //回复联系人
    
    public static final int MODE_WRITE_EDIT =    2;     //编辑收件箱或草稿箱的短信
    
    public static final int MODE_WRITE_FORWART =  3;     //转发短信
    
    public static final int MODE_WRITE_DRAFTS = 4;      //保存到草稿箱的短信

	public static final String SMS_URI = "content://sms/";

	public static final String SMS_URI_INBOX = "content://sms/inbox/";
	public static final String SMS_URI_SENTED = "content://sms/sent";
	
	public static final String SMS_URI_SENDFAILED = "content://sms/failed/";
	public static final String SMS_URI_QUEUED = "content://sms/queued/";	
	
	public static final String SMS_URI_DRAFT = "content://sms/draft";
	
    
    public abstract List<MessageInfoBean> getSystemInboxMsg(Context context);
    
    public abstract List<MessageInfoBean> getSystemOutboxMsg(Context context);
    
    public abstract List<MessageInfoBean> getSystemDraftsboxMsg(Context context);
    
    public abstract void insertRecordToSystemInbox(Context context, MessageInfoBean bean);
    
    /**
     * The implementation returns the new row ID taken from the last segment of the inserted URI.
     */
    public abstract String insertRecordToSystemOutbox(Context context, MessageInfoBean bean);
    
    public abstract void editMsgByOutboxID(MessageInfoBean bean, String outboxMsgID);
    
    public abstract void editMsgByDraftsID(Context context, MessageInfoBean bean);
    
    public abstract int deleteMsgByOutboxID(Context context, String outboxMsgID);
    
    public abstract int deleteMsgByInboxID(Context context, String inboxMsgID);
    
    public abstract int deleteMsgByDraftsID(Context context, String draftsMsgID);
    
    public abstract int updateMsgSendStatus(Context context, String _msgID, String status);
    
    public abstract int updateMsgReadStatus(Context context, String _msgID, String read);
    
    /**
     * The implementation returns false only when the parsed row ID is "-1".
     */
    public abstract boolean insertRecordToSystemDraftsbox(Context context, MessageInfoBean bean);

    
}
