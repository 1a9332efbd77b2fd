/*
 * Background worker that owns a message loop: run() prepares a Looper on the calling thread,
 * installs a Handler and then blocks in the loop. The public methods post messages to that
 * Handler, which refreshes member states, starts a 30-second timer of refreshes, or queries
 * GB28181 device status and marks online devices in the members table. run() has to have started
 * on its own thread before any request is made, because until then the Handler is null and
 * requests are dropped without notice. quit() ends the loop and cancel() stops the timer; they are
 * separate, so a timer tick after quit() finds no Handler and does nothing.
 */
package com.ralrebex.addressbook;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.http.AiListener.liveStatus;
import com.ralrebex.sipua.ui.http.AiListener.statu;
import com.ralrebex.sipua.ui.http.AihttpInterface;
import com.ralrebex.utils.Tools;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.dratevan.tools.MyLog;

public class GroupstateProcess implements Runnable {

	/**
	 * Written on the loop thread in run() and read from caller threads and the timer thread, hence
	 * volatile; it is null before run() and after quit().
	 */
	private volatile Handler GrpStateHandler = null;
	private final static int ADDRESSBOOK_STATE_LOOP_REQUEST = 0;
	private final static int ADDRESSBOOK_STATE_REQUEST = 1;
    private final static int ADDRESSBOOK_STATE_UPDATE = 2;
    private final static int GVS_STATE_UPDATE = 3;
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	String tag = "GroupDateProcess";
	private Looper myLooper = null;
	/**
	 * Tick counter, used only in the timer's log line.
	 */
	private int i = 0;

	@Override
	public void run() {
		Looper.prepare();
		myLooper = Looper.myLooper();
		// The no-argument Handler binds to the Looper prepared just above, so every message below
		// is handled on this worker thread.
		GrpStateHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
                    // Timer refuses to schedule the same task twice, so a second loop request
                    // before cancel() throws IllegalStateException on this thread.
                    case ADDRESSBOOK_STATE_LOOP_REQUEST:
                        startTimer();
                        break;
                    // A one-off request and a timer-driven update both run the same member state
                    // query.
                    case ADDRESSBOOK_STATE_REQUEST:
                        Log.e("duijiang", "ADDRESSBOOK_STATE_REQUEST");
                        AddressBooksStateUtils.getMemberStates();
                        break;
                    case ADDRESSBOOK_STATE_UPDATE:
                        Log.e("duijiang", "ADDRESSBOOK_STATE_UPDATE");
                        AddressBooksStateUtils.getMemberStates();
                        break;
                    case GVS_STATE_UPDATE://查询GB28181接口的状态
                        Log.e("duijiang", "GVS_STATE_UPDATE");
                        AihttpInterface.getGB28181status(Tools.getToken(), new liveStatus() {
                            @Override
                            public void onStatuList(List<statu> list) {
                                // Only online devices are written; offline devices are not reset
                                // here. Each one sets state to "1" on the members rows whose phone
                                // equals its device id.
                                if (list!=null){
                                    for (int j = 0; j < list.size(); j++) {
                                        Log.e("duijiang","list.get(j).getDeviceId()"+list.get(j).getDeviceId());
                                        Log.e("duijiang","list.get(j).isOnLine()"+list.get(j).isOnLine());
                                        if (list.get(j).isOnLine()){
                                            ContentValues cv = new ContentValues();
                                            cv.put("state", "1".trim());
                                            // 转义单引号，避免拼接到SQL条件中出错
                                            String deviceId = String.valueOf(list.get(j).getDeviceId()).replace("'", "''");
                                            // For example, device id 12'3 gives the condition
                                            // phone = '12''3'.
                                            DataBaseService.getInstance().update("members", "phone = '"+deviceId+"'", cv);
                                        }
                                    }
                                }
                            }
                        });
                        break;
                }
            }
		};
		// Blocks here, handling messages, until quit() stops the Looper.
		Looper.loop();
    }

    private void addressBookStateUpdate() {
        // The local copy means a quit() that clears the field between the check and the send
        // cannot cause a NullPointerException.
        Handler handler = GrpStateHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(ADDRESSBOOK_STATE_UPDATE));
        }
    }

    public void GVSStateUpdate() {
        if (GrpStateHandler != null) {
            GrpStateHandler.sendMessage(GrpStateHandler.obtainMessage(GVS_STATE_UPDATE));
        }
    }
	
	public void addressBookStateLoopRequest() {
        if (GrpStateHandler != null) {
            GrpStateHandler.sendMessage(GrpStateHandler.obtainMessage(ADDRESSBOOK_STATE_LOOP_REQUEST));
        }
    }
	
	public void addressBookStateRequest() {
		if (GrpStateHandler != null) {
			GrpStateHandler.sendMessage(GrpStateHandler
					.obtainMessage(ADDRESSBOOK_STATE_REQUEST));
		}
	}

	/**
	 * Clears the Handler first so later requests are ignored, then clears Receiver's static
	 * reference and stops the Looper; the timer is left running, so call cancel() to stop it.
	 */
	public void quit() {
		if (GrpStateHandler != null) {
			MyLog.e("duijiang", "handle quit");
			GrpStateHandler = null;
		}

		Receiver.grpstateProcess = null;

		if (null != myLooper) {
			try {
				// myLooper is nulled in finally even if quit throws, so a second call skips this
				// block.
				myLooper.quit();
			} finally {
				myLooper = null;
			}
		}
	}

	public void cancel() {
		MyLog.e("duijiang", "stopTimer");
		stopTimer();
	}

	/**
	 * First run is immediate (delay 0), then one every 30,000 ms. Each tick runs on the Timer's
	 * own thread and only posts ADDRESSBOOK_STATE_UPDATE, so the query itself runs on the loop
	 * thread.
	 */
	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}

		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					addressBookStateUpdate();
					MyLog.e("duijiang", "i+++=" + i++);
				}
			};
		}

		if (mTimer != null && mTimerTask != null) {
			mTimer.schedule(mTimerTask, 0, 30 * 1000);
		}
	}

	/**
	 * Cancels and nulls both objects, so the next startTimer builds a fresh Timer and task that
	 * can be scheduled again.
	 */
	private void stopTimer() {

		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
}
