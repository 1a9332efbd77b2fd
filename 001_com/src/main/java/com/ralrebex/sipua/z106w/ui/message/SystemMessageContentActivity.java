/*
 * Shows one system message, taken from the intent's serializable "bean" extra, with the int "type"
 * extra choosing inbox or outbox behaviour. onActivityCreate fills in the name, a short time label
 * and the body, then marks the message read on a worker thread, which broadcasts the change and
 * dispatches an event. The menu key, onSelected, the confirm key and the footer all branch on
 * type: inbox offers reply, forward and call, and outbox offers forward, delete and edit. A
 * confirmed outbox delete deletes by id, dispatches DELETE_OUTBOX_MSG on success and closes the
 * screen.
 */
package com.ralrebex.sipua.z106w.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.common.ui.view.BasicFooterTextView;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.ui.StdMessageBoxActivity;
import com.ralrebex.sipua.z106w.bean.MessageInfoBean;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.service.SystemMessageManager;
import com.ralrebex.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SystemMessageContentActivity extends BasicActivity implements MenuBoxBuilder.OnMenuItemSelectedListener{
	
	/**
	 * Compared against the "type" extra. For any other value the footer gets no label, and this
	 * class's menu, selection and confirm handling do nothing.
	 */
	public static int TYPE_INBOX = 0;
	public static int TYPE_OUTBOX = 1;
	/**
	 * Event code taken once from EventType when the class loads. It is sent with
	 * CONTENT_DATASET_CHANGED_EVENT only after a successful outbox delete, so dataset listeners
	 * can refresh.
	 */
	public static final int DELETE_OUTBOX_MSG = EventType.getDatasetCode();

	private TextView contactName, time, content;
	private Context mContext;
	/**
	 * Replaced in onActivityCreate. A missing "type" key reads as 0 through Bundle.getInt, which
	 * is TYPE_INBOX.
	 */
	private int type = TYPE_INBOX;
	private MessageInfoBean bean;
	@Override
	public void onActivityCreate(Bundle savedInstanceState) {

		setContentView(R.layout.z106w_message_content_activity);
		Intent intent = getIntent();
		// bean and type are read before initView because initView uses both.
		bean = (MessageInfoBean)intent.getSerializableExtra("bean");
		type = getIntent().getExtras().getInt("type");
		mContext = this;
		initView();
		
		updateMsgStatus();
	}
	
	private void updateMsgStatus() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (bean != null) {
					// When no default-SMS check is needed the update always runs. Otherwise it
					// runs only when the default SMS package equals this app's package name, and
					// nothing at all happens when they differ.
					if (!Tools.isNeed2CheckDefSmsApp()
							|| SystemService.getDefaultSMS(mContext)
									.equals(mContext.getPackageName())) {
						SystemMessageManager mgr = SystemMessageManager.getInstance();
						// Writes "1" as the read status for this message id. The broadcast, the
						// bean's own flag and the SYSTEM_SMSREAD_CHANGED event then all report
						// that same change.
						mgr.updateMsgReadStatus(mContext, bean.get_id(), "1");
						mContext.sendBroadcast(new Intent("read_system_message"));
						bean.setRead("1");
						EventDispatcher.getDefault().dispatch(Event.obtain(SystemMessageManager.SYSTEM_SMSREAD_CHANGED, 
								bean, EventType.CONTENT_DATASET_CHANGED_EVENT));
					}
				}
			}
		}).start();
	}

	@Override
	public int getContentViewId() {
		// Returns 0; the layout is set with setContentView in onActivityCreate instead.
		return 0;
	}

	private void initView() {
		setBasicTitle(getResources().getString(R.string.msgContent));
		contactName = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		// With a contact name the line reads name(address): "Desk" and "2001" give "Desk(2001)".
		// Without a name only the address shows.
		if (bean.getPersonName() != null) {
			contactName.setText(bean.getPersonName() + "(" + bean.getAddress() + ")");
		} else {
			contactName.setText(bean.getAddress());
		}
		time.setText(dateTranfser(bean.getDate()));
		content = (TextView) findViewById(R.id.content);
		content.setText(bean.getBody());
		
		if (type == TYPE_INBOX) {
			showBootomCenterView(getString(R.string.writeBack));
		} else if (type == TYPE_OUTBOX) {
			showBootomCenterView(getString(R.string.msgForward));
		}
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
	protected boolean onMenuDown() {
		super.onMenuDown();
		// Item order fixes the indexes that onSelected switches on. Inbox: 0 reply, 1 forward, 2
		// call. Outbox: 0 forward, 1 delete, 2 edit.
		if (type == TYPE_INBOX) {
			MenuBoxBuilder builder = new MenuBoxBuilder(mContext);
			builder.setMenuItems(new String[] {
					mContext.getResources().getString(R.string.writeBack),
					mContext.getResources().getString(R.string.msgForward),
					mContext.getResources().getString(R.string.callToContact)
					});
			builder.addOnMenuItemSelectedListener(this);
			builder.build().show(StdMenuBoxActivity.class);
		} else if (type == TYPE_OUTBOX) {
			MenuBoxBuilder builder = new MenuBoxBuilder(mContext);
			builder.setMenuItems(new String[] {
					mContext.getResources().getString(R.string.msgForward),						
					mContext.getResources().getString(R.string.delete), 
					mContext.getResources().getString(R.string.editing)
					});
			builder.addOnMenuItemSelectedListener(this);
			builder.build().show(StdMenuBoxActivity.class);
		}


		return false;
	}

	@Override
	public void onSelected(int index, String itemText) {
		if (type == TYPE_INBOX) {
			switch (index) {
			case 0:
				// 1: write back
				SystemMessageManager.startWriteNewSystemMsg(mContext, bean, 1);
				break;
			case 1:
				// 3: forward
				SystemMessageManager.startWriteNewSystemMsg(mContext, bean, 3);
				break;
			case 2:
				String address = bean.getAddress();
				// The call is placed only for a non-empty address; otherwise a toast reports the
				// error and nothing is dialled.
				if(!TextUtils.isEmpty(address)){
					SystemMessageManager.makeTelCall(mContext, address);
				}else{
					MessageBoxBuilder.showToast(mContext, R.string.msgSendError);
				}
				break;
			
			default:
				break;
			}
		} else if (type == TYPE_OUTBOX) {
			// This switch has no default branch, so an index outside 0 to 2 does nothing.
			switch (index) {
			case 0:
				SystemMessageManager.startWriteNewSystemMsg(mContext, bean, 3);
				break;
			case 1:
				//删除
				MessageBoxBuilder boxBuilder = new MessageBoxBuilder(
						mContext);
				boxBuilder
						// 设置级别
						.setLevel(MessageBoxBuilder.Level.INFO)
						// 设置文本内容
						.setTextContent(mContext.getResources()
								.getString(R.string.dialog_info))
						// 设置标题
						.setTitle(
								mContext.getResources().getString(
										R.string.information))
						// 显示取消按钮
						.setShowCancelBtn(true)
						// 显示确认按钮
						.setShowConfirmBtn(true)
						.addOnMBButtonClickListener(
								new MessageBoxBuilder.OnMBButtonClickListener() {
									@Override
									public void onPerform(View view) {
										SystemMessageManager manager = SystemMessageManager.getInstance();
										// A result of -1 counts as failure and any other value as
										// success. The dataset event goes out only on success,
										// while finish closes the screen in both cases.
										if(manager.deleteMsgByInboxID(mContext, bean.get_id())==-1){
											MessageBoxBuilder.showToast(mContext, R.string.deleteFailed);
										}else{
											MessageBoxBuilder.showToast(mContext, R.string.deleteSuccesed);
											EventDispatcher.getDefault().dispatch(Event.obtain(DELETE_OUTBOX_MSG, 
													 EventType.CONTENT_DATASET_CHANGED_EVENT));
										}
										finish();
									}

									@Override
									public void onCancel(View v) {

									}
								}).build()
						.show(StdMessageBoxActivity.class);
				break;
			case 2:
				// 2: edit
				SystemMessageManager.startWriteNewSystemMsg(mContext, bean, 2);
				break;
			}
		}
	}
	
	@Override
	protected boolean onConfrimDown() {

		// Confirm starts the same action as the footer (reply for inbox, forward for outbox)
		// before passing to the base handler.
		if (type == TYPE_INBOX) {
			SystemMessageManager.startWriteNewSystemMsg(mContext, bean, 1);
		}
		if (type == TYPE_OUTBOX) {
			SystemMessageManager.startWriteNewSystemMsg(mContext, bean, 3);
		}

		return super.onConfrimDown();
	}

	@Override
	protected boolean onBottomCenterViewClicked(BasicFooterTextView textView) {
		// This does not act right away; it installs a click listener on the footer view, and the
		// reply or forward starts when that listener fires.
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 回复或者转发

				if (type == TYPE_INBOX) {
					SystemMessageManager.startWriteNewSystemMsg(mContext, bean, 1);
				}
				if (type == TYPE_OUTBOX) {
					SystemMessageManager.startWriteNewSystemMsg(mContext, bean, 3);
				}
			}
		});
		return false;
	}

	/**
	 * s must be a decimal millisecond count, because Long.valueOf throws NumberFormatException
	 * otherwise. Today's year, month and day are read before the same Calendar is moved to the
	 * message time, so both sets of values use the default time zone.
	 */
	private String dateTranfser(String s) {
		long d = Long.valueOf(s);
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;
		int curDay = c.get(Calendar.DATE);

		c.setTimeInMillis(d);
		int lastYear = c.get(Calendar.YEAR);
		int lastMonth = c.get(Calendar.MONTH) + 1;
		int lastDay = c.get(Calendar.DATE);

		// A different year gives yyyy-MM-dd, and the same year but a different month gives MM-dd.
		// Within the same month, today shows HH:mm, one day back shows the yesterday string, and
		// anything earlier shows MM-dd.
		if (lastYear != curYear) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			s = format.format(new Date(Long.valueOf(d)));

		} else {
			if (lastMonth != curMonth) {
				SimpleDateFormat format = new SimpleDateFormat("MM-dd");
				s = format.format(new Date(Long.valueOf(d)));
			} else {
				if (lastMonth == curMonth) {
					if (lastDay == curDay) {
						SimpleDateFormat format = new SimpleDateFormat("HH:mm");
						s = format.format(new Date(Long.valueOf(d)));
					} else if ((curDay - lastDay) == 1) {
						s = mContext.getResources().getString(R.string.yesterday);

					} else {
						SimpleDateFormat format = new SimpleDateFormat("MM-dd");
						s = format.format(new Date(Long.valueOf(d)));
					}
				} else {
					s = mContext.getResources().getString(R.string.unknown);
				}
			}

		}
		return s;
	}
	
	

}
