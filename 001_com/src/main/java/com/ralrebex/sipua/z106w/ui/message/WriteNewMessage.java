/*
 * Composes an intercom text message. On creation it reads an optional serialized bean and an
 * integer type from the intent to prefill the recipient and the body. The bottom center label then
 * switches between contact selection and sending, depending on which field has focus. The center
 * key, the confirm key and the menu all reach the same send call on IntercomMessageManger. A
 * successful send removes the opened draft in the background and closes the screen. Saving a draft
 * updates the existing record when the screen was opened from the draft box (type 4), and
 * otherwise inserts a new one.
 */
package com.ralrebex.sipua.z106w.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.common.ui.view.BasicFooterTextView;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.ui.lowsdk.ContactPerson;
import com.ralrebex.sipua.z106w.bean.IntercomMessageInfoBean;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.util.FinishAtyUtil;
import com.ralrebex.sipua.z106w.service.IntercomMessageManger;
import com.ralrebex.sipua.z106w.ui.MessageToContact;

public class WriteNewMessage extends BasicActivity implements MenuBoxBuilder.OnMenuItemSelectedListener {

	private EditText inputContact;
	private EditText inputMsg;
	private ScrollView inptMsgParent;
	/**
	 * Recipient and body taken from the intent bean; each stays null when the type does not set
	 * it, and initView uses that to choose the starting focus and center label.
	 */
	private String number;
	private String content;
	/**
	 * True only for type 4, so deleteDraftMsg removes a record only when the screen was opened on
	 * an existing draft.
	 */
	private boolean isDraftsMsg = false;
	private IntercomMessageInfoBean bean;
	private Context mContext;
	/**
	 * Bound to the looper of the thread that builds the activity; message 1 is posted from the
	 * draft deletion thread so the dataset-changed event is dispatched here instead of on the
	 * worker.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0: // 页面finish
				finish();
				break;
			case 1: // 刷新草稿列表
				// Sends the current bean with the draft-deleted key so listeners can reload the
				// draft list.
				EventDispatcher.getDefault().dispatch(
						Event.obtain(
								IntercomMessageManger.INTERCOM_DRAFTMSG_DELETED,
								bean, EventType.CONTENT_DATASET_CHANGED_EVENT));
				break;
			}
		};
	};
	private boolean isSaveDrafts = true;
	/**
	 * Opening mode from the intent: 1 incoming, 2 forward, 3 body only, 4 draft; it is 0 when no
	 * bean was passed, which leaves both fields empty.
	 */
	private int curType;
	public int type = 0;
	private String tag = WriteNewMessage.class.getSimpleName();

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.z106w_message_write_newmsg);
		mContext = this;
		setBasicTitle(mContext.getResources().getString(R.string.writeMessage));
		showBootomLeftView(getString(R.string.menu));
		// The type is read only when a bean is present, because every case below reads from the
		// bean.
		bean = (IntercomMessageInfoBean) getIntent().getSerializableExtra(
				"bean");
		if (bean != null) {
			curType = getIntent().getExtras().getInt("type");
		} else {
			curType = 0;
		}
		/**
		 * 新建信息调用
		 */
		switch (curType) {
		case 1: // imcoming message
			number = bean.getAddress();
			break;
		case 2: // 转发信息
			number = bean.getAddress();
			content = bean.getBody();
			break;
		// Type 3 fills only the body, so initView puts the cursor in the contact field and the
		// center key opens contact selection.
		case 3: // 新建信息
			content = bean.getBody();
			break;
		case 4: // 草稿箱
			number = bean.getAddress();
			content = bean.getBody();
			isDraftsMsg = true;
			break;
		}
		// Must run after number and content are set, because initView picks labels and focus from
		// them.
		initView();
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

	private void setEditTextEnable() {
		switch (curType) {
		case 4:
			inputContact.setEnabled(false);
			inputContact.setFocusable(false);
			break;
		}
	}

	@Override
	public int getContentViewId() {
		// Returns 0 because onActivityCreate sets the layout directly.
		return 0;
	}

	/**
	 * Binds both fields and sends their focus changes to this activity; up, left and right on the
	 * contact field point back to itself, and right on the message field does the same, so those
	 * D-pad moves keep focus in place.
	 */
	private void initView() {
		inputContact = (EditText) findViewById(R.id.edtInputMsger);
		inputMsg = (EditText) findViewById(R.id.message);
		inputContact.setOnFocusChangeListener(this);
		inputMsg.setOnFocusChangeListener(this);

		inputContact.setNextFocusUpId(R.id.edtInputMsger);
		inputContact.setNextFocusLeftId(R.id.edtInputMsger);
		inputContact.setNextFocusRightId(R.id.edtInputMsger);
		inputMsg.setNextFocusRightId(R.id.message);
		// With a number, the cursor starts in the message and the center key sends; with only a
		// body, it starts in the contact field and the key opens contact selection.
		if (number != null) {
			inputContact.setText(number);
			showBootomCenterView(this.getString(R.string.send));
			inputMsg.requestFocus();
		}
		if (content != null) {
			inputMsg.setText(content);
			if (number == null) {
				showBootomCenterView(this.getString(R.string.contact));
				inputContact.requestFocus();
			}
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Keeps the center label in step with the focused field; centerKeyDown compares this label
		// text to decide what the key does.
		switch (v.getId()) {
		case R.id.edtInputMsger:
			if (hasFocus) {
				Logger.debug(tag, "edtInputMsger hasFocus");
				showBootomCenterView(this.getString(R.string.contact));
			} else {
				Logger.debug(tag, "edtInputMsger misFocus");
			}
			break;
		case R.id.message:
			if (hasFocus) {
				Logger.debug(tag, "message hasFocus");
				showBootomCenterView(this.getString(R.string.send));
			} else {
				Logger.debug(tag, "message misFocus");
			}
			break;
		}
	}

	@Override
	protected boolean onMenuDown() {
		super.onMenuDown();
		MenuBoxBuilder builder = new MenuBoxBuilder(mContext);
		String sendString = mContext.getResources().getString(R.string.send);
		String mSavaDrafts = mContext.getResources().getString(
				R.string.saveDrafts);
		String colanguage = mContext.getResources().getString(
				R.string.colanguage);
		// The item order fixes the indexes handled in onSelected: 0 send, 1 common phrases, 2 save
		// draft.
		String[] items = new String[] { sendString, colanguage, mSavaDrafts };

		builder.setMenuItems(items);
		builder.addOnMenuItemSelectedListener(this);
		builder.build().show(StdMenuBoxActivity.class);

		return true;
	}

	@Override
	public void onSelected(int index, String itemText) {
		switch (index) {
		// Same send path as the center key, but it closes through FinishAtyUtil instead of
		// finish().
		case 0:
			IntercomMessageManger manager = IntercomMessageManger.getInstance();
			boolean result = manager.sendMsg(mContext, inputContact.getText()
					.toString(), inputMsg.getText().toString());
			if (result) {
				deleteDraftMsg();
				isSaveDrafts = false;
				FinishAtyUtil.finishActivity(this);
			}
			break;

		case 1:
			Intent intent = new Intent(mContext,
					CommonLanguageActivity.class);
			// Request code 101 is matched in onActivityResult to append the chosen phrase.
			startActivityForResult(intent, 101);
			break;
		case 2: // 保存到草稿箱
			saveDraftMsg();
			break;
		case 3: // 结束当前页
			FinishAtyUtil.finishActivity(this);
			break;
		}
	}

	@Override
	protected boolean onBottomCenterViewClicked(BasicFooterTextView view) {
		centerKeyDown();
		return true;
	}

	private void centerKeyDown() {
		String text = getCenterViewText();
		// Branches on the label text set by onFocusChange and initView, so changing those strings
		// changes which branch runs.
		if (text.equals(mContext.getResources().getString(R.string.contact))) {
			Logger.debug(tag,
					"WriteNewMessage#centerKeyDow type = " + type + "\ufffd\ufffd\ufffd\ufffd\u03f5\ufffd\ufffd");
			// The current contact text is passed as a search keyword; a selected contact's number
			// replaces the field, and a null selection leaves it unchanged.
			String keyWord = inputContact.getText().toString();
			MessageToContact.startSelectContactActivity(keyWord,
					new MessageToContact.OnContactSelectedListener() {
						@Override
						public void onSelected(ContactPerson contact) {
							if (contact != null)
								inputContact.setText(contact.getContact_num());
						}
					});

		} else if (text.equals(mContext.getResources().getString(R.string.send))) {
			Logger.debug(tag,
					"WriteNewMessage#centerKeyDow type = " + type + "\ufffd\ufffd\ufffd\ufffd");
			IntercomMessageManger manager = IntercomMessageManger.getInstance();
			boolean result = manager.sendMsg(mContext, inputContact.getText()
					.toString(), inputMsg.getText().toString());
			// On failure the screen stays open with the input intact.
			if (result) {
				deleteDraftMsg();
				isSaveDrafts = false;
				this.finish();
			}
		}
	}

	/**
	 * 删除当前草稿（仅草稿箱信息）
	 */
	private void deleteDraftMsg() {
		final IntercomMessageManger manager = IntercomMessageManger
				.getInstance();
		if (isDraftsMsg) {
			// Deletion runs off the UI thread; the finish signal goes through mHandler so the
			// event is dispatched on the handler's thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					manager.deleteOneDraftMsg(mContext, bean.get_id());
					mHandler.sendEmptyMessage(1);// 删除草稿箱一条数据
				}
			}).start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Appends the returned phrase to the current text, e.g. "Hi " plus "See you" gives "Hi See
		// you", and then puts the cursor at the end.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			String info = data.getExtras().getString("result");
			String str = inputMsg.getText().toString();
			str = str + info;
			inputMsg.setText(str);
			inputMsg.requestFocus();
			inputMsg.setSelection( str.length());
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected boolean onConfrimDown() {
		// The confirm key acts only while one of the two fields has focus.
		boolean hasFocus = inputContact.hasFocus() || inputMsg.hasFocus();
		if (hasFocus) {
			centerKeyDown();
		}
		return true;
	}

	/**
	 * 保存数据到草稿箱
	 */
	private void saveDraftMsg() {
		boolean success = false;
		String number = inputContact.getText().toString();
		String content = inputMsg.getText().toString();

		// A "#" in the number or an empty body blocks saving with a toast; an empty number is
		// allowed.
		if (number.contains("#")) {
			MessageBoxBuilder.showToast(mContext,
					R.string.invalid_char);
			return;
		}

		if (TextUtils.isEmpty(content)) {
			MessageBoxBuilder.showToast(
					mContext, R.string.input_message_text);
			return;
		}

		// Type 4 updates the opened draft by its id; any other type inserts a new draft. With type
		// 4 and no bean, nothing is saved and the screen stays open.
		if (curType == 4) {// 更新
			if (bean != null) {
				IntercomMessageManger manager = IntercomMessageManger
						.getInstance();
				success = manager.updateDraftMsg(mContext, number, content,
						bean.get_id());
				if (success) {// 保存成功
					MessageBoxBuilder.showToast(mContext,
							R.string.saveDrafts);
				}
			}
		} else {// 保存
			IntercomMessageManger manager = IntercomMessageManger.getInstance();
			success = manager.insertDraftMsg(mContext, number, content);
			if (success) {
				MessageBoxBuilder.showToast(mContext,
						R.string.saveDrafts);

			}
		}
		// Only a successful save closes the screen.
		if (success) {
			FinishAtyUtil.finishActivity(this);
		}
	}
}
