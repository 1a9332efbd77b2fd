/*
 * Shows one intercom message with its sender, time and body, in inbox or outbox mode according to
 * the "type" extra. On creation a worker thread marks the message read: it sets status 1 in
 * message_talk, sends the read broadcast and dispatches a read-changed event. The menu and the
 * footer's center view open the compose screen through IntercomMessageManger.startWriteNewMsg,
 * passing 1 to reply, 3 to forward and 2 to edit. Inbox mode can also start video or audio calls.
 * Outbox mode can delete the message after a confirm dialog; the result comes back through
 * mHandler, which dispatches a deleted event and closes the screen on success.
 */
package com.ralrebex.sipua.z106w.ui.message;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.common.ui.view.BasicFooterTextView;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.ui.StdMessageBoxActivity;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.bean.IntercomMessageInfoBean;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.service.IntercomMessageManger;

import java.util.ArrayList;
import java.util.List;

public class MessageContentActivity extends BasicActivity implements
		MenuBoxBuilder.OnMenuItemSelectedListener {
	/**
	 * These values match the "type" extra. A missing extra reads as 0, which is TYPE_INBOX.
	 */
	public static int TYPE_INBOX = 0;
	public static int TYPE_OUTBOX = 1;
	private Context mContext;
	private int type = TYPE_INBOX;
	/**
	 * The message taken from the "bean" extra. It is read both by the worker thread in
	 * updateSmsStatus and by the UI code.
	 */
	private IntercomMessageInfoBean bean;
	private TextView contactName;
	private TextView time;
	private TextView content;

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.z106w_message_content_activity);

		bean = (IntercomMessageInfoBean) getIntent()
				.getSerializableExtra("bean");
		type = getIntent().getExtras().getInt("type");
		mContext = this;

		// Starts the read-marking in the background, so initView fills the screen without waiting
		// for it.
		updateSmsStatus();

		initView();
	}

	private void updateSmsStatus() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (bean != null) {
					// A fresh database helper is opened for this single update and closed right
					// after.
					SmsMmsDatabase mSmsMmsDatabase = new SmsMmsDatabase(
							mContext);
					ContentValues values = new ContentValues();
					values.put("status", 1);
					mSmsMmsDatabase.update("message_talk",
							"_id" + " = " + bean.get_id(),
							values);
					if (mSmsMmsDatabase != null) {
						mSmsMmsDatabase.close();
					}
					//一条消息已读
					mContext.sendBroadcast(new Intent(MainActivity.READ_MESSAGE));
				
					// The in-memory bean is marked read before the event carries it, so receivers
					// see status 1.
					bean.setStatus(1);
					EventDispatcher.getDefault().dispatch(Event.obtain(IntercomMessageManger.INTERCOM_SMSREAD_CHANGED,bean,EventType.CONTENT_DATASET_CHANGED_EVENT));

				}
			}
		}).start();
	}

	private void initView() {
		setBasicTitle(getResources().getString(R.string.msgContent));
		contactName = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		// An empty contact name shows only the address, e.g. "1001". Otherwise both are shown,
		// e.g. "Desk(1001)".
		contactName
				.setText(TextUtils.isEmpty(bean.getContact_name())
						? bean.getAddress()
						: bean.getContact_name() + "(" + bean.getAddress() + ")");
		String msgTime = bean.getDate();
		if (!TextUtils.isEmpty(msgTime)) {
			time.setText(bean.getDate().trim());
		} else {
			time.setText(R.string.unknown);
		}

		content = (TextView) findViewById(R.id.content);
		content.setText(bean.getBody());

		// The footer label matches the footer action: reply for inbox, forward for outbox.
		if (type == TYPE_INBOX) {
			showBootomCenterView(getString(R.string.writeBack));
		} else if (type == TYPE_OUTBOX) {
			showBootomCenterView(getString(R.string.msgForward));
		}
	}

	@Override
	protected boolean onMenuDown() {
		super.onMenuDown();
		// Inbox items depend on device configuration. Outbox items are always forward, delete and
		// edit, in that order.
		if (type == TYPE_INBOX) {
			MenuBoxBuilder builder = new MenuBoxBuilder(mContext);
			String[] menuList = getMenuList();
			builder.setMenuItems(menuList);
			builder.addOnMenuItemSelectedListener(this);
			builder.build().show(StdMenuBoxActivity.class);
		} else if (type == TYPE_OUTBOX) {
			MenuBoxBuilder builder = new MenuBoxBuilder(mContext);
			builder.setMenuItems(new String[] {
					mContext.getResources().getString(R.string.msgForward),
					mContext.getResources().getString(R.string.delete),
					mContext.getResources().getString(R.string.editing) });
			builder.addOnMenuItemSelectedListener(this);
			builder.build().show(StdMenuBoxActivity.class);
		}
		return true;
	}

	/**
	 * The list length varies with configuration. For example, with video off and audio on it is
	 * writeBack, msgForward, callToContact. This is why inbox selections are matched by text
	 * rather than by index.
	 */
	private String[] getMenuList() {
		List<String> list = new ArrayList<String>();
		if (DeviceInfo.CONFIG_SUPPORT_VIDEO) {
			list.add(mContext.getResources().getString(R.string.video_connection));
		}
		list.add(mContext.getResources().getString(R.string.writeBack));
		list.add(mContext.getResources().getString(R.string.msgForward));
		if (DeviceInfo.CONFIG_SUPPORT_AUDIO) {
			list.add(mContext.getResources().getString(R.string.callToContact));
		}
		String[] menuList = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			menuList[i] = list.get(i);
		}
		return menuList;
	}

	@Override
	public void onSelected(int index, String itemText) {
		String address = bean.getAddress();
		if (type == TYPE_INBOX) {
			// Each item is matched by comparing its label with the string resources, so the
			// shifting positions in getMenuList do not matter.
			if (itemText
					.equals(mContext.getResources().getString(R.string.video_connection))) {
				if (!TextUtils.isEmpty(address)) {
					CallUtil.makeVideoCall(mContext, address, null,
							1);
				} else {
					MessageBoxBuilder.showToast(mContext,
							R.string.number_is_blank);
				}
			} else if (itemText
					.equals(mContext.getResources().getString(R.string.writeBack))) {
				IntercomMessageManger.startWriteNewMsg(mContext,
						1, bean);
			} else if (itemText
					.equals(mContext.getResources().getString(R.string.msgForward))) {
				IntercomMessageManger.startWriteNewMsg(mContext,
						3, bean);
			} else if (itemText
					.equals(mContext.getResources().getString(R.string.callToContact))) {
				if (!TextUtils.isEmpty(address)) {
					CallUtil.makeAudioCall(mContext, address, null);
				} else {
					MessageBoxBuilder.showToast(mContext,
							R.string.number_is_blank);
				}
			}

		} else if (type == TYPE_OUTBOX) {
			// Outbox indexes follow the fixed order set in onMenuDown: 0 forward, 1 delete, 2
			// edit.
			switch (index) {
			case 0:
				IntercomMessageManger.startWriteNewMsg(mContext,
						3, bean);
				break;
			case 1:
				MessageBoxBuilder boxBuilder = new MessageBoxBuilder(mContext);
				boxBuilder
						.setLevel(MessageBoxBuilder.Level.INFO)
						.setTextContent(
								mContext.getResources().getString(
										R.string.dialog_info))
						.setTitle(
								mContext.getResources().getString(
										R.string.information))
						.setShowCancelBtn(true)
						.setShowConfirmBtn(true)
						.addOnMBButtonClickListener(
								new MessageBoxBuilder.OnMBButtonClickListener() {

									@Override
									public void onPerform(View v) {
										// The delete runs off the main thread. The result travels
										// in arg1 to mHandler, which updates the UI.
										new Thread(new Runnable() {

											@Override
											public void run() {
												int result = IntercomMessageManger
														.getInstance()
														.deleteOneMsg(mContext,
																bean.get_id());
												Message msg = Message.obtain();
												msg.arg1 = result;
												msg.what = 1;
												mHandler.sendMessage(msg);
											}
										}).start();
									}

									@Override
									public void onCancel(View v) {
									}
								}).build().show(StdMessageBoxActivity.class);
				break;
			case 2:
				IntercomMessageManger.startWriteNewMsg(mContext,
						2, bean);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * The handler is created as a field while the activity is constructed, so its messages run on
	 * the main thread. A result of -1 shows the failure toast; any other value announces the
	 * deletion and closes the screen.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == -1) {
				MessageBoxBuilder.showToast(mContext, R.string.deleteFailed);
			} else {
				EventDispatcher
				.getDefault()
				.dispatch(
						Event.obtain(IntercomMessageManger.INTERCOM_MSG_DELETED,
								bean,
						EventType.CONTENT_DATASET_CHANGED_EVENT));
				finish();
			}
		}
	};

	@Override
	protected boolean onBottomCenterViewClicked(BasicFooterTextView v) {
		if (type == TYPE_INBOX) {
			IntercomMessageManger.startWriteNewMsg(mContext,
					1, bean);
		}

		if (type == TYPE_OUTBOX) {
			IntercomMessageManger.startWriteNewMsg(mContext,
					3, bean);
		}
		return false;
	}

	@Override
	public void onActivityStart() {

	}

	@Override
	public void onActivityPause() {

	}

	@Override
	public void onActivityStop() {

	}

	@Override
	public void onActivityResume() {

	}

	@Override
	public void onActivityDestroy() {

	}

	@Override
	public int getContentViewId() {
		return 0;
	}

}
