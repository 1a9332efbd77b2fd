/*
 * Composes a system SMS, using the same compose layout as the intercom screen. It prefills
 * recipients and body from an optional MessageInfoBean and a type in the intent; type 4 joins the
 * draft's receiver addresses with commas. The center key, the confirm key and the send menu item
 * all validate the input before going through SystemMessageManager. They reject an empty number, a
 * number with "#" or "*", and an empty body. In type 4 they pass the edited bean to
 * editMsgByDraftsID instead of calling sendMsg. Saving a draft splits the recipients on commas
 * into DraftsReceiver entries, and the bottom right key saves when both fields are non-blank
 * before closing.
 */
package com.ralrebex.sipua.z106w.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.common.ui.view.BasicFooterTextView;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.z106w.bean.DraftsReceiver;
import com.ralrebex.sipua.z106w.bean.MessageInfoBean;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.util.FinishAtyUtil;
import com.ralrebex.sipua.z106w.service.SystemContactService;
import com.ralrebex.sipua.z106w.service.SystemMessageManager;
import com.ralrebex.sipua.z106w.ui.addressbook.SystemContactChooseListActivity;
import com.ralrebex.utils.Tools;

import java.util.ArrayList;
import java.util.List;

//新建系统短信
public class WriteNewSystemMessage extends BasicActivity implements
		MenuBoxBuilder.OnMenuItemSelectedListener {

	private EditText inputContact;
	private EditText inputMsg;
	private MessageInfoBean bean;
	private Context mContext;
	/**
	 * Prefill values taken from the bean; whether they are null decides the starting focus and
	 * center label in initView.
	 */
	private String address;
	private String body;
	/**
	 * Opening mode from the intent: 1 incoming, 2 forward, 3 body only, 4 draft; it stays 0
	 * without a bean.
	 */
	private int curType = 0;

	/**
	 * Message 0 closes the screen; the menu's back item posts it with a 100 ms delay.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 页面finish
				finish();
				break;
			}
		}
	};

	public int type = 0;
	private View mViewGroup;

	/** 重写默认界面加载方法，所有页面公用方法。 */
	public void onActivityCreate(Bundle savedInstanceState) {
		mContext = this;
		setContentView(R.layout.z106w_message_write_newmsg);
		mViewGroup = findViewById(R.id.viewGroup);
		setBasicTitle(mContext.getResources().getString(R.string.writeMessage));
		bean = (MessageInfoBean) getIntent().getSerializableExtra("bean");
		if (bean != null) {
			curType = getIntent().getExtras().getInt("type");
		} else {
			curType = 0;
		}
		switch (curType) { // 新建信息调用
		case 1: // imcoming message
			this.address = bean.getAddress();
			break;
		case 2: // 转发信息
			this.address = bean.getAddress();
			this.body = bean.getBody();
			break;
		case 3: // 新建信息
			this.body = bean.getBody();
			break;
		case 4: // 草稿箱
			// Draft recipients are held as a list, so they are flattened into one comma-separated
			// string for the contact field.
			this.address = getReceiverInfo(bean.getDraftsReceivers());
			this.body = bean.getBody();
			break;
		}
		initView();
	}

	private void initView() {
		inputContact = (EditText) findViewById(R.id.edtInputMsger);
		inputMsg = (EditText) findViewById(R.id.message);

		// Starts on the contact label; the branches below switch it to send when an address is
		// known.
		showBootomCenterView(getString(R.string.contact));
		inputContact.setNextFocusUpId(R.id.edtInputMsger);
		inputContact.setNextFocusLeftId(R.id.edtInputMsger);
		inputContact.setNextFocusRightId(R.id.edtInputMsger);
		inputContact.setOnFocusChangeListener(this);
		inputMsg.setOnFocusChangeListener(this);
		inputMsg.setNextFocusRightId(R.id.message);
		// A known address puts the cursor in the message; a body with no address keeps it in the
		// contact field.
		if (address != null) {
			inputContact.setText(address);
			showBootomCenterView(this.getString(R.string.send));
			inputMsg.requestFocus();
		}
		if (body != null) {
			inputMsg.setText(body);
			if (address == null) {
				showBootomCenterView(this.getString(R.string.contact));
				inputContact.requestFocus();
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus changes the label; losing focus leaves it as it is.
		switch (v.getId()) {
		case R.id.edtInputMsger:
			if (hasFocus) {// contact
				showBootomCenterView(this.getString(R.string.contact));
			}
			break;
		case R.id.message:

			if (hasFocus) {// send
				showBootomCenterView(this.getString(R.string.send));
			}
			break;
		}
	}

	protected boolean onMenuDown() {
		super.onMenuDown();
		MenuBoxBuilder builder = new MenuBoxBuilder(mContext);
		String sendString = mContext.getResources().getString(R.string.send);
		String mSavaDrafts = mContext.getResources().getString(
				R.string.saveDrafts);
		String colanguage = mContext.getResources().getString(
				R.string.colanguage);
		// The item order fixes the onSelected indexes: 0 send, 1 common phrases, 2 save draft.
		String[] items = new String[] { sendString, colanguage, mSavaDrafts };

		builder.setMenuItems(items);
		builder.addOnMenuItemSelectedListener(this);
		builder.build().show(StdMenuBoxActivity.class);

		return true;
	}

	@Override
	public void onSelected(final int index, final String itemText) {
		switch (index) {
		case 0:// 发送短信
			String address = inputContact.getText().toString();
			String body = inputMsg.getText().toString();
			// Checks run in order: empty number, then "#" or "*", then empty body. Each one shows
			// a toast and keeps the screen open.
			if (TextUtils.isEmpty(address)) {
				MessageBoxBuilder.showToast(mContext, R.string.number_is_blank);
			} else {
				if (address.contains("#") || address.contains("*")) {
					MessageBoxBuilder
							.showToast(
									mContext,
									R.string.invalid_char);
					return;
				 }
				if (body.equals("")) {
					MessageBoxBuilder.showToast(mContext,
							R.string.input_message_text);
					break;
				}
				
				SystemMessageManager manager = SystemMessageManager
						.getInstance();
				// Type 4 copies the edited text into the draft bean and hands it to
				// editMsgByDraftsID instead of sending. Both branches close the screen without
				// checking a result.
				if (curType == 4) {
					bean.setBody(inputMsg.getText().toString()); // 信息
					bean.setAddress(inputContact.getText().toString()); // 信息
					manager.editMsgByDraftsID(mContext, bean); // 更新草稿箱信息
				} else {
					manager.sendMsg(mContext, inputContact.getText().toString(),
							inputMsg.getText().toString()); // 发送短信
				}
				FinishAtyUtil.finishActivity(this);
			}
			break;

		case 1: // 常用语
			Intent intent = new Intent(mContext, CommonLanguageActivity.class);
			// Gives the phrase screen its title; the result comes back under request code 101.
			intent.putExtra("com.ralrebex.extra.BASIC_TITLE",
					mContext.getResources().getString(R.string.colanguage));
			startActivityForResult(intent, 101);
			break;
		case 2: // 保存到草稿箱
			saveDraftMsg();
			break;
		case 3: // 返回
			 mHandler.sendEmptyMessageDelayed(0, 100);
			break;
		}
	}

	@Override
	protected boolean onConfrimDown() {
		// Unlike the intercom screen, confirm acts whichever view has focus.
		centerKeyDown();
		return true;
	}

	protected boolean onBottomCenterViewClicked(BasicFooterTextView view) {
		// Only registers a listener on the footer view, so centerKeyDown runs on that view's next
		// click and not during this call.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				centerKeyDown();
			}
		});
		return true;
	}

	private void centerKeyDown() {
		String text = getCenterViewText();
		if (text.equals(mContext.getResources().getString(R.string.contact))) {
			Logger.debug("WriteNewMessage",
					"WriteNewMessage#centerKeyDow type = " + type + "打开联系人");

			// Several contacts can be chosen. Each non-null contact with a non-empty number is
			// appended with a comma, and the last comma is then cut, e.g. 111 and 222 give
			// "111,222". If no contact qualifies, the field keeps its text.
			SystemContactChooseListActivity
					.startSelectContactActivity(new SystemContactChooseListActivity.OnContactSelectedListener() {
						@Override
						public void onSelected(
								List<SystemContactService.SystemContact> contactList) {
							if (contactList != null && contactList.size() > 0) {
								StringBuilder sb = new StringBuilder();
								for (int i = 0; i < contactList.size(); i++) {
									if (contactList.get(i) != null
											&& !TextUtils
													.isEmpty(contactList.get(i).mPhoneNumber)) {
										sb.append(contactList.get(i).mPhoneNumber)
												.append(",");
									}
								}
								String strRet = sb.toString();
								if (!TextUtils.isEmpty(strRet))
									inputContact.setText(strRet.substring(0,
											strRet.length() - 1));
							}

						}
					});
		} else if (text.equals(mContext.getResources().getString(R.string.send))) {
			Logger.debug("WriteNewMessage",
					"WriteNewMessage#centerKeyDow type = " + type + "发送");
			SystemMessageManager manager = SystemMessageManager.getInstance();
			String number = inputContact.getText().toString();
			String str = inputMsg.getText().toString();
			if (TextUtils.isEmpty(number)) {
				MessageBoxBuilder.showToast(mContext, R.string.number_is_blank);
			} else {
				if (number.contains("#") || number.contains("*")) {
					MessageBoxBuilder
							.showToast(
									mContext,
									R.string.invalid_char);
					return;
				}
				if (str.equals("")) {
					MessageBoxBuilder.showToast(mContext,
							R.string.input_message_text);
					return;
				}
				// Same checks and type 4 handling as the send menu item, but this path closes with
				// finish().
				if (curType == 4) {
					bean.setBody(str);
					bean.setAddress(number);
					manager.editMsgByDraftsID(mContext, bean);
				} else {
					manager.sendMsg(mContext,
							number, str);
				}

				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Appends the returned phrase to the body, makes the field focusable and moves the cursor
		// to the end of the combined text.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			String info = data.getExtras().getString("result");
			String str = inputMsg.getText().toString();
			str = str + info;
			inputMsg.setText(str);
			inputMsg.setFocusable(true);
			inputMsg.requestFocus();
			inputMsg.setSelection(str.length());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onActivityStart() {

	}

	public void onActivityPause() {

	}

	public void onActivityStop() {

	}

	public void onActivityResume() {

	}

	public void onActivityDestroy() {

	}

	public int getContentViewId() {
		return 0;
	}

	/**
	 * Joins receiver addresses with commas and puts an empty string for a null address, e.g. A,
	 * null, B gives "A,,B". A null or empty list gives "".
	 */
	public String getReceiverInfo(List<DraftsReceiver> receivers) {
		StringBuilder builder = new StringBuilder();
		if (receivers != null && receivers.size() > 0) {
			for (int i = 0; i < receivers.size(); i++) {
				String receiverName, receiverTarget;
				receiverName = "";
				receiverTarget = receivers.get(i).getAddress();
				if (receiverTarget != null) {
					receiverName = receiverTarget;
				}
				if (i == receivers.size() - 1) {
					builder.append(receiverName);
				} else {
					builder.append(receiverName + ",");
				}
			}
		}
		return builder.toString();
	}

	private void checkDefaultSmsApp() {
		if (Tools.isNeed2CheckDefSmsApp()) {
			String myPackageName = mContext.getPackageName();
			if (!SystemService.getDefaultSMS(mContext).equals(myPackageName)) {
				finish();
			}
		}
	}

	/**
	 * 保存数据到草稿箱
	 */
	private void saveDraftMsg() {
		String address = inputContact.getText().toString();
		String body = inputMsg.getText().toString();

		// Only "#" is rejected here, while sending also rejects "*"; an empty body blocks saving,
		// but an empty address does not.
		if (address.contains("#")) {
			MessageBoxBuilder.showToast(mContext,
					R.string.invalid_char);
			return;
		}

		if (TextUtils.isEmpty(body)) {
			MessageBoxBuilder.showToast(mContext,
					R.string.input_message_text);
			return;
		}

		// "a,b" becomes two receivers; an empty address still becomes one receiver holding an
		// empty string.
		String[] addressString = address.split(",");
		// A new bean is made when none was passed. For any type other than 4 its id is set to
		// null, so only an opened draft keeps its id when passed to insertRecordToSystemDraftsbox.
		if (bean == null)
			bean = new MessageInfoBean();
		if(curType!=4) {
			bean.set_id(null);// 保存到草稿箱
		} 
		List<DraftsReceiver> drs = new ArrayList<DraftsReceiver>();
		for (int i = 0; i < addressString.length; i++) {
			DraftsReceiver r = new DraftsReceiver(addressString[i], null);
			drs.add(r);
		}
		
		bean.setDraftsReceivers(drs);
		bean.setBody(body);
		// The save time is stored as epoch milliseconds in string form.
		bean.setDate(String.valueOf(System.currentTimeMillis()));

		SystemMessageManager manager = SystemMessageManager
				.getInstance();

		boolean success = manager.insertRecordToSystemDraftsbox(mContext, bean);
		if (success) {
			MessageBoxBuilder.showToast(mContext,
					R.string.saveDrafts);
		}
		if (success) {
			FinishAtyUtil.finishActivity(this);
		}
	}
	@Override
	protected boolean onBottomRightViewClicked(BasicFooterTextView view) {
		// The fields are trimmed only for this check, and saveDraftMsg reads the untrimmed text
		// again. The screen finishes in either branch, even when saveDraftMsg rejects the input.
		String number = inputContact.getText().toString().trim();
		String str = inputMsg.getText().toString().trim();
		if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(str)) {
			saveDraftMsg();
			finish(); 
		} else {
			finish();
		}
		return false;
	}
}
