/*
 * Queues file uploads on one background looper thread and lets at most two run at a time. Callers
 * post insert or delete requests through sendInsertSendMessage and sendDeleteSendMessage, and
 * InnerHandler applies them on the looper thread, so the queue is updated on that one thread. Each
 * state change re-runs checkSendList. That method drops discarded or finished entries and starts
 * the next waiting entry while fewer than two are in process or hung up. A started entry hands its
 * file to a pool task that sends it over a shared FTP client.
 */
package com.ralrebex.video;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.MyFtpClient;

import java.util.ArrayList;
import java.util.List;

import org.dratevan.tools.MyLog;

/**
 * 有多个视频文件发送、下载任务时，使用从HandlerThread做互斥排队
 */
public class UploadHandlerThread extends HandlerThread {
    private static final String TAG = "SendReceiveHandlerThread";
    
    /**
     * Message codes for InnerHandler; only SEND_INSERT, SEND_DELETE and SEND_FINISHED are acted on
     * there, and other codes pass through the switch with no effect.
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
     * Upload queue in insertion order; checkSendList expects entries that are in process or hung
     * up to come before those still waiting.
     */
    public static List<SendWorks> workListSender = new ArrayList<UploadHandlerThread.SendWorks>();
    private static final int MAX_SENDTHREAD_NUM = 2;
    
    /**
     * Handler on this thread's looper, assigned in getInstance and also in onLooperPrepared if
     * still null there.
     */
    public InnerHandler mInnerHandler;
    private static volatile UploadHandlerThread instance = null;
    
    private UploadHandlerThread(String name) {
        super(name);
    }

    public UploadHandlerThread(String name, int priority) {
        super(name, priority);
    }
    
    /**
     * Creates and starts the thread on first use, and waits until its handler is ready, so
     * messages can be posted at once.
     */
    public static UploadHandlerThread getInstance() {
        if (instance == null) {
            synchronized(UploadHandlerThread.class) {
                if (instance == null) {
                    UploadHandlerThread thread = new UploadHandlerThread("transHandlerThread");
                    thread.start();
                    thread.mInnerHandler = thread.new InnerHandler(thread.getLooper());
                    // instance is published only after the handler exists, so a caller that sees
                    // it non-null can post at once.
                    instance = thread;
                }
            }
        }
        return instance;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        if (mInnerHandler == null) {
            mInnerHandler = new InnerHandler(getLooper());
        }
    }
    
    private final class InnerHandler extends Handler {
        public InnerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case MSG_TYPE_SEND_INSERT:
            {
                SendWorks sw = (SendWorks)msg.obj;
                Log.e("lele", "正在执行222222");
                addSendWork(sw);
                break;
            }
            case MSG_TYPE_SEND_DELETE:
                case MSG_TYPE_SEND_FINISHED:
                    // sw is a lookup key built by sendDeleteSendMessage with an empty path; only
                    // its eid is compared.
                    SendWorks sw = (SendWorks)msg.obj;
                    MyLog.e("ftp","shanchu222 ");
                    discardSendWork(sw);
                
            }
        }
    }
    
    /**
     * State codes for SendWorks: INIT entries wait, INPROCESS and HANGUP count toward
     * MAX_SENDTHREAD_NUM, and FINISHED and DISCARD entries are removed on the next checkSendList.
     */
    class WorkState {
        public static final int MSG_STATE_INIT = 0;
        public static final int MSG_STATE_INPROCESS = 1;
        public static final int MSG_STATE_HANGUP = 2;
        public static final int MSG_STATE_FINISHED = 3;
        public static final int MSG_STATE_DISCARD = 4;
    }
    class SendWorks {
        private int mEid = 0;
        private String path;
        private int workState = WorkState.MSG_STATE_INIT;
        public SendWorks(String absolutePath, int eid) {
            mEid = eid;
            path = absolutePath;
        }
        /**
         * Overload used by discardSendWork to match by eid; removeAll in checkSendList goes
         * through equals(Object) instead, matching the very objects taken from the list.
         */
        public boolean equals(SendWorks o) {
            return mEid == o.mEid;
        }
        public int getWorkState() {
            return workState;
        }
        public void setWorkState(int state) {
            workState = state;
        }
        /**
         * Submits the send to the pool and returns at once without touching workState;
         * startSendWork marks it in process afterward.
         */
        public void startThread() {
            Log.e("lele", "正在执行444444444444");
            final String file = path;
            ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {
                @Override
                public void run() {
                    // One FTP connection is shared, so the transfers take turns on it.
                    MyFtpClient client = MyFtpClient.getFtpClient(DeviceInfo.IP_FTP, DeviceInfo.PORT_FTP);
                    synchronized (client) {
                        new SendFileRunable(client, file).SendStarts();
                    }
                }
            });
        }
    }
    
    /**
     * Counts entries by state, removes finished and discarded ones, then starts at most one
     * waiting entry if fewer than MAX_SENDTHREAD_NUM are active. Starting calls
     * changeSendWorkState, which calls this again, so waiting entries keep starting until the
     * limit is hit or none wait.
     */
    void checkSendList() {
        int total = 0;
        int hangupNum = 0;
        int inProcessNum = 0;
        int discardOrFinishedNum = 0;
        int waitForProcessNum = 0;
        int unkownNum = 0;
        List<SendWorks> shouldRemoved = new ArrayList<SendWorks>();
        Log.e("lele", "正在执行333333333");
        for (SendWorks work : workListSender) {
            if (work.getWorkState() == WorkState.MSG_STATE_HANGUP) {
                ++hangupNum;
            } else if (work.getWorkState() == WorkState.MSG_STATE_INPROCESS) {
                ++inProcessNum;
            } else if (work.getWorkState() == WorkState.MSG_STATE_DISCARD
                    || work.getWorkState() == WorkState.MSG_STATE_FINISHED) {
                ++discardOrFinishedNum;
                shouldRemoved.add(work);
            } else if (work.getWorkState() == WorkState.MSG_STATE_INIT) {
                ++waitForProcessNum;
            } else {
                ++unkownNum;
            }
            ++total;
        }
        MyLog.e("lele", "发送队列统计[总个数:" + total + ",挂起:" + hangupNum + ",正在执行:" + inProcessNum + ",丢弃或完成:" + discardOrFinishedNum + ",排队:" + waitForProcessNum + ",未统计:"
                + unkownNum + "]");
        
        if (discardOrFinishedNum > 0) {
            workListSender.removeAll(shouldRemoved);
        }
        
        int workNum = hangupNum + inProcessNum;
        if (workNum < MAX_SENDTHREAD_NUM) {
            if (waitForProcessNum > 0) {
                // Takes the entry at index workNum, the first waiting one when active entries sit
                // at the front. Example: [INPROCESS, INIT, INIT] gives workNum 1, below 2, so
                // index 1 starts; the nested check then sees 2 and logs the limit.
                startSendWork(workListSender.get(workNum));
            }
        } else {
            MyLog.e(TAG, "threads num is Max:" + MAX_SENDTHREAD_NUM);
        }
    }
    
    /**
     * Launches before marking INPROCESS; the state change runs the next check, which now counts
     * this entry as active.
     */
    void startSendWork(SendWorks sw) {
        sw.startThread();
        changeSendWorkState(sw, WorkState.MSG_STATE_INPROCESS);
    }
    
    /**
     * A hung-up entry keeps its slot: it still counts toward the limit and is not removed.
     */
    void hangupSendWork(SendWorks sw) {
        changeSendWorkState(sw, WorkState.MSG_STATE_HANGUP);
    }
    
    /**
     * Marks the first entry with the same eid as discarded, or does nothing if none matches. The
     * break matters: changeSendWorkState runs checkSendList, which can remove items from the list
     * this loop is iterating.
     */
    void discardSendWork(SendWorks sw) {
        for (SendWorks send : workListSender) {
            if (sw.equals(send)) {
                MyLog.e("ftp","shanchu333 ");
                changeSendWorkState(send, WorkState.MSG_STATE_DISCARD);
                break;
            }
        }
    }
    
    void addSendWork(SendWorks sw) {
        workListSender.add(sw);
        checkSendList();
    }
    
    /**
     * Only a real change triggers a recheck.
     */
    void changeSendWorkState(SendWorks sw, int state) {
        if (sw.getWorkState() != state) {
            MyLog.e("ftp","shanchu444 ");
            sw.setWorkState(state);
            checkSendList();
        }
    }
    
    /**
     * The work is built on the calling thread but queued and started on the handler thread; if the
     * thread is not alive the request is dropped.
     */
    public void sendInsertSendMessage(String fileName, int eid) {
        if (instance.isAlive()) {
            Log.e("lele", "正在执行111111");
            SendWorks sw = new SendWorks(fileName, eid);
            mInnerHandler.sendMessage(mInnerHandler.obtainMessage(UploadHandlerThread.MSG_TYPE_SEND_INSERT, sw));
        }
    }
    
    public void sendDeleteSendMessage(int eid) {
    	Log.e("lele", "正在移除111111"+eid);
        if (instance.isAlive()) {
            SendWorks sw = new SendWorks("", eid);
            // Posts SEND_FINISHED, which InnerHandler treats like SEND_DELETE.
            mInnerHandler.sendMessage(mInnerHandler.obtainMessage(UploadHandlerThread.MSG_TYPE_SEND_FINISHED, sw));
            MyLog.e("ftp","shanchu ");
        } else {
            MyLog.e("ftp", "sendDeleteSendMessage invoke but handlerThread is not alive. ");
        }
    }
    
    /**
     * quit drops pending messages unprocessed; clearing instance makes the next getInstance start
     * a new thread, while the static workListSender keeps its entries.
     */
    public static void stopSelf() {
        if (instance != null) {
            instance.quit();
            instance = null;
        }
    }

}
