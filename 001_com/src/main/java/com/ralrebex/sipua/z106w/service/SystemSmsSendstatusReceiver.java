/*
 * Reports the outcome of sending an SMS. A sender broadcasts SMS_STATUS_ACTION with a serialized
 * MessageInfoBean under "msgBean". onReceive maps the broadcast's result code to a status string
 * ("0" for RESULT_OK, "128" otherwise) and shows a toast. It then stores the status through
 * SystemMessageManager on a worker thread and dispatches a dataset-changed event with the bean.
 * unregisterReceiver nulls the shared instance, so the next register call creates a new one.
 */
package com.ralrebex.sipua.z106w.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.z106w.bean.MessageInfoBean;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;

//系统短信发送监听器
public class SystemSmsSendstatusReceiver extends BroadcastReceiver {

	private MessageInfoBean bean;

	public static final String SMS_STATUS_ACTION = "Sms_send_status_action";

	public static final int SMS_STATUS_CHANGED = EventType.getDatasetCode();

	private static SystemSmsSendstatusReceiver mReceiver = new SystemSmsSendstatusReceiver();

	public SystemSmsSendstatusReceiver() {}

	public static void register(Context context) {

		// Needed because unregisterReceiver clears the field.
		if (mReceiver == null) {
			mReceiver = new SystemSmsSendstatusReceiver();
		}

		IntentFilter filter = new IntentFilter(SMS_STATUS_ACTION);
		context.registerReceiver(mReceiver, filter);
	}

	public static void unregisterReceiver(Context context) {

		// A failure, such as unregistering a receiver that was never registered, is only logged,
		// and the field is cleared either way.
		try {
			context.unregisterReceiver(mReceiver);
		} catch (Exception e) {
			Log.i("SystemSmsSendstatusReceiver", "unregisterReceiver Exception = " + e.toString());
		}finally{
			mReceiver = null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		bean = (MessageInfoBean) bundle.getSerializable("msgBean");
		Log.i("SystemSmsSendstatusReceiver#onReceive()", "bean = " + bean + "-------id" + bean.get_id());

		// Result code attached to this broadcast by whoever sent it.
		int reasult = getResultCode();
		// This value is overwritten in both switch branches below.
		bean.setStatus("64");

		switch (reasult) {
		case Activity.RESULT_OK:
			bean.setStatus("0");
			MessageBoxBuilder.showToast(context, R.string.uploaded);
			break;
		default:
			bean.setStatus("128");
			MessageBoxBuilder.showToast(context, R.string.upload_failed);
			break;
		}

		// Final copy for the anonymous thread, because the field bean is replaced on every
		// broadcast.
		final MessageInfoBean msgBean = bean;
		new Thread(new Runnable() {

			@Override
			public void run() {

				SystemMessageManager manager = SystemMessageManager.getInstance();
				manager.updateMsgSendStatus(context, msgBean.get_id(), msgBean.getStatus());
			}
		}).start();

		// Dispatched without waiting for the database update, so listeners can see the new status
		// before it is stored.
		EventDispatcher.getDefault().dispatch(
				Event.obtain(SMS_STATUS_CHANGED, bean, EventType.CONTENT_DATASET_CHANGED_EVENT));
	}
}
