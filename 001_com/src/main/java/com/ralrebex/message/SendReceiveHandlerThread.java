/*
 * Runs one background looper thread that queues outgoing and incoming message transfers as work
 * items and starts at most ten of each kind at a time. The public sendInsert and sendDelete
 * methods wrap an eid and a message in a SendWorks or ReceiveWorks and post it to InnerHandler, so
 * the static work lists change on the looper thread. Each add or state change runs checkSendList
 * or checkReceiveList again. Those methods count item states, drop finished or discarded items,
 * and start the next queued item while fewer than ten are hung up or in process. The posting
 * methods do nothing unless isAlive() is true, so the instance from getInstance must be started
 * first.
 */
package com.ralrebex.message;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.message.MessageSender;
import com.ralrebex.sipua.message.ReceiveMessageThread;

import java.util.ArrayList;
import java.util.List;

import org.dratevan.tools.MyLog;

public class SendReceiveHandlerThread extends HandlerThread{
	
    /**
     * Values of Message.what that InnerHandler switches on; codes 0 to 5 each have a case.
     */
    public static final int MSG_TYPE_SEND_INSERT = 0;
    public static final int MSG_TYPE_SEND_DELETE = 1;
    public static final int MSG_TYPE_SEND_FINISHED = 2;
    public static final int MSG_TYPE_RECEIVE_INSERT = 3;
    public static final int MSG_TYPE_RECEIVE_DELETE = 4;
    public static final int MSG_TYPE_RECEIVE_FINISHED = 5;
    public static final int MSG_TYPE_STOP = 3;
    public static final int MSG_TYPE_START = 4;
    /**
     * Caps are compared with the hung-up count plus the in-process count, not with the list size.
     */
    private static final int MAX_SENDTHREAD_NUM = 10;
    private static final int MAX_RECEIVETHREAD_NUM = 10;
    /**
     * Set in onLooperPrepared or lazily in handler(); it stays null until the looper exists.
     */
    public InnerHandler mInnerHandler;
    private static SendReceiveHandlerThread instance = null;
    private final static String TAG = "SendReceiveHandlerThread";
    /**
     * Items stay in arrival order, and checkSendList and checkReceiveList pick the next item by
     * index, so that order matters.
     */
    static List<SendWorks> workListSender = new ArrayList<SendWorks>();
    static List<ReceiveWorks> workListReceiver = new ArrayList<ReceiveWorks>();

    /**
     * Items in FINISHED or DISCARD are both removed on the next list check. Items in HANGUP still
     * count toward the cap.
     */
    class WorkState{
    	public static final int MSG_STATE_INIT = 0;
   	 	public static final int MSG_STATE_INPROCESS = 1;
   	 	public static final int MSG_STATE_HANGUP = 2;
   	 	public static final int MSG_STATE_FINISHED = 3;
   	 	public static final int MSG_STATE_DISCARD = 4;
    }
    /**
     * send work item
     */
    class SendWorks {
    	
    	/**
    	 * The eid is the only key used to match a delete or finish request to a queued item.
    	 */
    	private String mEid = "";
    	private int workState = WorkState.MSG_STATE_INIT;
		private ZedMessage message;
		
    	public SendWorks(String eid, ZedMessage message) {
    		mEid = eid;
    		this.message = message;
    	}
    	
    	/**
    	 * The parameter type is SendWorks, so this overloads Object.equals rather than overriding
    	 * it. List.removeAll in checkSendList therefore still matches items by reference. Here
    	 * eids match ignoring case.
    	 */
    	public boolean equals(SendWorks works) {
    		return mEid.equalsIgnoreCase(works.mEid);
    	}
    	
    	public String getmEid() {
    		return mEid;
    	}

    	public void setmEid(String mEid) {
    		this.mEid = mEid;
    	}

    	public int getWorkState() {
    		return workState;
    	}

    	public void setWorkState(int workState) {
    		this.workState = workState;
    	}
    	
    	/**
    	 * The attachment argument is mmBody when isNULL is true (video flag "0" or null) and
    	 * pressPath otherwise. message must be non-null, which holds for items queued by
    	 * sendInsertSendMessage.
    	 */
    	public void startThread() {
    		MessageSender messageSender = new MessageSender(SipUAApp.mContext,message.getPeerAddress(), message.getTxtBody(),(isNULL(message)) ? message.getMmBody() : message.getPressPath(), message.getMessageType(), message.getFileType(), message.getFileName(), message.getMessageID()
					, message.getType(),message.getLongitude(),message.getLatitude(),message.getSendType());
    		messageSender.sendMultiMessage();
    	}

		public ZedMessage getMessage() {
			return message;
		}

		public void setMessage(ZedMessage message) {
			this.message = message;
		}
    }
    
    /**
     * receive work item
     */
    class ReceiveWorks {
    
    	private String mEid = "";
    	private int workState = WorkState.MSG_STATE_INIT;
		private ReceiveMessage message;
		/**
		 * Keeps the started receive thread so the item holds a reference to it after startThread
		 * returns.
		 */
		ReceiveMessageThread thread;
    	public ReceiveWorks(String eid, ReceiveMessage message) {

    		mEid = eid;
    		this.message = message;
    	}
    	
    	public boolean equals(SendWorks works) {
    		return mEid.equalsIgnoreCase(works.mEid);
    	}
    	
    	public String getmEid() {
    		return mEid;
    	}

    	public void setmEid(String mEid) {
    		this.mEid = mEid;
    	}

    	public int getWorkState() {
    		return workState;
    	}

    	public void setWorkState(int workState) {
    		this.workState = workState;
    	}
    	
    	public void startThread() {
    		
    		MyLog.i("ReceiveMessageThread","message.getIp()"+message.getIp()+"message.getPort()"+message.getPort());
			thread = new ReceiveMessageThread(message.getIp(), message.getPort(), SipUAApp.mContext, message.getSize(), message.getE_id(), message.getChek_id(), true, message.getRecipient_num(), message.getReport_attr(),message.getContentName());
			thread.start();
    	}

		public ReceiveMessage getMessage() {
			return message;
		}

		public void setMessage(ReceiveMessage message) {
			this.message = message;
		}
    }
    
    private final class InnerHandler extends Handler{
    	
        public InnerHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg){
            // DELETE and FINISHED codes take the same path: they mark the matching queued item
            // DISCARD, and the list check then removes it. Codes with no case are ignored.
            switch (msg.what) {
            	case MSG_TYPE_SEND_INSERT:{
            		
            		SendWorks works = (SendWorks)msg.obj;
                    addSendWork(works);
            		
            		break;
            	}
            	case MSG_TYPE_SEND_DELETE:{
            		
            		SendWorks works = (SendWorks)msg.obj;
                    discardSendWork(works);
            		
            		break;
            	}
            	case MSG_TYPE_SEND_FINISHED:{
            		
            		SendWorks works = (SendWorks)msg.obj;
                    discardSendWork(works);
            		
            		break;
            	}
            	case MSG_TYPE_RECEIVE_INSERT:{
            		
            		ReceiveWorks works = (ReceiveWorks)msg.obj;
                    addReceiveWork(works);
            		
            		break;
            	}
            	case MSG_TYPE_RECEIVE_DELETE:{
            		
            		ReceiveWorks works = (ReceiveWorks)msg.obj;
            		discardReceiveWork(works);
            		
            		break;
            	}
            	case MSG_TYPE_RECEIVE_FINISHED:{
            		
            		ReceiveWorks works = (ReceiveWorks)msg.obj;
                    discardReceiveWork(works);
            		
            		break;
            	}
            }
        }
    }

    private SendReceiveHandlerThread(String name){
        super(name);
    }

    public SendReceiveHandlerThread(String name, int priority) {
        super(name, priority);
    }
    
    /**
     * Creates the thread lazily but does not start it. mInnerHandler stays null until start() has
     * prepared the looper.
     */
    public static SendReceiveHandlerThread getInstance(){
		// The second check inside the class lock stops two racing callers from each creating an
		// instance.
		if(instance == null)
		{
			synchronized (SendReceiveHandlerThread.class) {
				if(instance == null)
				{
					instance = new SendReceiveHandlerThread("transHandlerThread");
				}
			}
		}
		return instance;
	}
    
    @Override
    protected synchronized void onLooperPrepared() {
    	super.onLooperPrepared();
    	
    	if(mInnerHandler == null)
    	{
    		mInnerHandler = new InnerHandler(getLooper());
    	}
    }
    
    /**
     * 检查发送队列状态
     */
    void checkSendList(){
    	int hangupCount = 0;
    	int inScheduleCount = 0;
    	int finishedCount = 0;
    	int initCount = 0;
    	int totalCount = 0;
    	int undefinedCount = 0;
    	List<SendWorks> list = new ArrayList<SendWorks>();
        for (SendWorks works : workListSender) {
        	 if (works.getWorkState() == WorkState.MSG_STATE_HANGUP) {
                 hangupCount++;
             } else if (works.getWorkState() == WorkState.MSG_STATE_INPROCESS) {
                 inScheduleCount++;
             } else if (works.getWorkState() == WorkState.MSG_STATE_FINISHED || works.getWorkState() == WorkState.MSG_STATE_DISCARD) {
            	 finishedCount++;
            	 list.add(works);
             } else if (works.getWorkState() == WorkState.MSG_STATE_INIT) {
            	 initCount++;
             } else {
            	 undefinedCount++;
             }
        	 totalCount++;
        }
        MyLog.e(TAG,"发送队列统计"+"[总个数:"+totalCount+",挂起:"+hangupCount+",正在执行:"+inScheduleCount+",丢弃或完成:"+finishedCount+",排队:"+initCount+",未统计:"+undefinedCount+"]");
        if (finishedCount>0) {
        	// removeAll matches by reference, because SendWorks.equals does not override
        	// Object.equals.
        	workListSender.removeAll(list);
		}
        
        int currentWorksSize = hangupCount + inScheduleCount;
        if (currentWorksSize < MAX_SENDTHREAD_NUM){
        	if (initCount > 0) {
        		// This index reaches the first queued item only while every hung-up and in-process
        		// item sits before every queued item in the list.
        		SendWorks works = workListSender.get(currentWorksSize);
                startSendWork(works);
			}
        } else {
        	MyLog.e(TAG, "threads num is Max:10");
        }
    }
    
    /**
     * Mirrors checkSendList for the receive list, capped by MAX_RECEIVETHREAD_NUM.
     */
    void checkReceiveList(){
    	int hangupCount = 0;
    	int inScheduleCount = 0;
    	int finishedCount = 0;
    	int initCount = 0;
    	int totalCount = 0;
    	int undefinedCount = 0;
    	List<ReceiveWorks> list = new ArrayList<ReceiveWorks>();
        for (ReceiveWorks works : workListReceiver) {
        	 if (works.getWorkState() == WorkState.MSG_STATE_HANGUP) {
                 hangupCount++;
             } else if (works.getWorkState() == WorkState.MSG_STATE_INPROCESS) {
                 inScheduleCount++;
             } else if (works.getWorkState() == WorkState.MSG_STATE_FINISHED || works.getWorkState() == WorkState.MSG_STATE_DISCARD) {
            	 finishedCount++;
            	 list.add(works);
             } else if (works.getWorkState() == WorkState.MSG_STATE_INIT) {
            	 initCount++;
             } else {
            	 undefinedCount++;
             }
        	 totalCount++;
        }
        MyLog.e(TAG,"接收队列统计"+"[总个数:"+totalCount+",挂起:"+hangupCount+",正在执行:"+inScheduleCount+",丢弃或完成:"+finishedCount+",排队:"+initCount+",未统计:"+undefinedCount+"]");
        if (finishedCount>0) {
        	workListReceiver.removeAll(list);
		}
        
        int currentWorksSize = hangupCount + inScheduleCount;
        if (currentWorksSize < MAX_RECEIVETHREAD_NUM){
        	if (initCount > 0) {
        		// The same ordering assumption as the send side: active items must come before
        		// queued ones.
        		ReceiveWorks works = workListReceiver.get(currentWorksSize);
                startReceiveWork(works);
			}
        } else {
        	MyLog.e(TAG, "threads num is Max:10");
        }
    }
    
	void startSendWork(SendWorks works){
		
		// The work starts first. The state change that follows re-runs checkSendList, which may
		// start the next queued item.
		works.startThread();
        changeSendWorkState(works, WorkState.MSG_STATE_INPROCESS);
	}
	
	void startReceiveWork(ReceiveWorks works){
		
		works.startThread();
        changeReceiveWorkState(works, WorkState.MSG_STATE_INPROCESS);
	}

	/**
	 * A hung-up item still counts toward MAX_SENDTHREAD_NUM, so it keeps a slot without running.
	 */
	void hangupSendWork(SendWorks works){
        changeSendWorkState(works, WorkState.MSG_STATE_HANGUP);
    }
	
	void discardSendWork(SendWorks works){
		// Only the first item whose eid matches, ignoring case, is discarded. An eid with no match
		// changes nothing.
		for (SendWorks mWoks : workListSender) {
			if (works.equals(mWoks)) {
				changeSendWorkState(mWoks, WorkState.MSG_STATE_DISCARD);
				// The break must follow the state change. That change runs checkSendList, which
				// removes items from workListSender while this loop's iterator is still open.
				break;
			}
		}
    }
	
	void discardReceiveWork(ReceiveWorks works){
		for (ReceiveWorks mWoks : workListReceiver) {
			// Matches by exact, case-sensitive eid, unlike SendWorks.equals, which ignores case.
			if (works.mEid.equals(mWoks.mEid)) {
				changeReceiveWorkState(mWoks, WorkState.MSG_STATE_DISCARD);
				// The break is needed for the same reason as in discardSendWork, since the state
				// change removes items from workListReceiver.
				break;
			}
		}
    }
	
	void addSendWork(SendWorks works){
		// Appending keeps arrival order, which the index-based pick in checkSendList depends on.
		workListSender.add(works);
		checkSendList();
    }
	
	void addReceiveWork(ReceiveWorks works){
		workListReceiver.add(works);
		checkReceiveList();
    }
	
	void changeSendWorkState(SendWorks works,int state){

        // The list is re-checked only on a real change, so setting the same state twice does not
        // start extra work.
        if (works.getWorkState() != state){
        	works.setWorkState(state);
        	checkSendList();
        }
    }
	
	void changeReceiveWorkState(ReceiveWorks works,int state){

        if (works.getWorkState() != state){
        	works.setWorkState(state);
        	checkReceiveList();
        }
    }
    
	public void sendInsertSendMessage(String eid,ZedMessage messageInfo){
		// Requests made before start() or after quit are dropped without notice.
		if(isAlive()){
			SendWorks works = new SendWorks(eid,messageInfo);
			handler().sendMessage(handler().obtainMessage(MSG_TYPE_SEND_INSERT,works));
		}
	}
	
	public void sendInsertReceiveMessage(String eid,ReceiveMessage messageInfo){
		if(isAlive()){
			ReceiveWorks works = new ReceiveWorks(eid,messageInfo);
			handler().sendMessage(handler().obtainMessage(MSG_TYPE_RECEIVE_INSERT,works));
		}
	}
	
	public void sendDeleteSendMessage(String eid){
		if(isAlive()){
			// The message is null because this item serves only as an eid key for discardSendWork.
			// It is never queued or started.
			SendWorks works = new SendWorks(eid,null);
			handler().sendMessage(handler().obtainMessage(MSG_TYPE_SEND_DELETE,works));
		}
	}
	
	public void sendDeleteReceiveMessage(String eid){
		if(isAlive()){
			ReceiveWorks works = new ReceiveWorks(eid,null);
			handler().sendMessage(handler().obtainMessage(MSG_TYPE_RECEIVE_DELETE,works));
		}
	}
	
	private synchronized InnerHandler handler() {
		// getLooper() waits until the thread has prepared its looper, so a caller may block
		// briefly right after start().
		if (mInnerHandler == null) {
			mInnerHandler = new InnerHandler(getLooper());
		}
		return mInnerHandler;
	}
	
	public static void stopSelf(){
		if(instance != null){
			// quit() ends the looper and drops messages still pending. The static work lists are
			// not cleared here.
			instance.quit();
			instance = null;
		}
	}
	
	private boolean isNULL(ZedMessage mMessage) {
		// "0".equals is evaluated first and returns false for null, so no null dereference happens
		// before the null test.
		return "0".equals(mMessage.getVideoFlag()) || null == mMessage.getVideoFlag();
	}
}
