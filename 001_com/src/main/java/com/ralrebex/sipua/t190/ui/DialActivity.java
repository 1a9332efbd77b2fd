/*
 * A dialing screen: text typed into the number field starts a background fuzzy member search, and
 * the results fill the list below it. The typed text, or the list entry that is highlighted, is
 * pushed to PttManagerService as the temporary group member. The menu and confirm keys either open
 * the highlighted entry's details or, when the list lacks focus, resolve a short number and place
 * an audio call; the call key dials the highlighted entry directly. listHasFocus and selectIndex,
 * set by the list's focus and selection listeners, decide which path runs. On pause the temporary
 * member is saved and cleared, and on resume it is restored.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.ui.IntentHandleService;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.contact.ContactUtil;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dratevan.tools.GroupListInfo;

public class DialActivity extends BasicInjectKeyEventActivity {
	private final String tag = DialActivity.class.getSimpleName();
	private EditText numberEdt;
	private ListView listView;
	/**
	 * Backing list shared with mAdapter, cleared and refilled in place and never reassigned, so
	 * the adapter always sees the current contents; each map is read by the keys "mname" and
	 * "number".
	 */
	private List<Map<String, String>> mMemberList = new ArrayList<Map<String, String>>();
	private SimpleAdapter mAdapter;
	/**
	 * Position of the entry used by the menu and call keys; it can be -1
	 * (AdapterView.INVALID_POSITION) when the list gains focus with nothing selected, hence the
	 * selectIndex >= 0 guards.
	 */
	private int selectIndex = 0;
	/**
	 * Mirrors the list view's focus; the key handlers use it to choose between the highlighted
	 * entry and the typed number.
	 */
	private boolean listHasFocus = false;
	private DataBaseService mDBService;

	/**
	 * initView must run first because bindViewData sets listeners on the views it looks up and
	 * attaches the adapter that initData creates.
	 */
	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.lite_activity_dial);
		initView();
		initData();
		bindViewData();
	}

	private void initView() {
		setBasicTitle(R.string.dial_title);
		numberEdt = (EditText) findViewById(R.id.number_edit);
		listView = (ListView) findViewById(R.id.memberlist);
		controlBottomView(true);
	}

	/**
	 * With true the right soft key reads delete, otherwise back; both branches show the dial label
	 * on the left, the false branch hiding the view first.
	 */
	private void controlBottomView(boolean visible) {
		if (visible) {
			showBootomLeftView(SipUAApp.getResString(R.string.card_title_dial));
			((TextView) findViewById(R.id.commonui_neutral_right)).setText(R.string.delete);
		} else {
			goneBottomLeftView();
			showBootomLeftView(getString(R.string.card_title_dial));
			((TextView) findViewById(R.id.commonui_neutral_right)).setText(R.string.back);
		}
	}

	private void initData() {
		// Each row shows only the "mname" value, in the userName text view.
		mAdapter = new SimpleAdapter(this, mMemberList, R.layout.lite_dial_list_item, new String[] { "mname" },
				new int[] { R.id.userName });
		mDBService = new DataBaseService(this);
	}

	private void bindViewData() {
		listView.setAdapter(mAdapter);
		numberEdt.addTextChangedListener(mTextWatcher);

		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selections count only while the list has focus, so moving the highlight makes
				// that entry's number the temporary group member.
				if (mMemberList != null && mMemberList.size() > 0 && listHasFocus) {
					Logger.error("devtrace11", "listView onItemSelected = " + position);
					selectIndex = position;
					addTempGroupNumber(mMemberList.get(selectIndex).get("number"));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		listView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Logger.error("devtrace11", "listView onFocusChange = " + hasFocus + ", getSelectedItemPosition = " + listView.getSelectedItemPosition());
				listHasFocus = hasFocus;
				// Gaining focus adopts the highlighted entry's number; losing focus hands the
				// temporary member back to the typed text, or null when the field is empty.
				if (hasFocus) {
					selectIndex = listView.getSelectedItemPosition();
					if (mMemberList != null && mMemberList.size() > 0 && selectIndex >= 0) {
						addTempGroupNumber(mMemberList.get(selectIndex).get("number"));
					}
				} else {
					String currentNo = numberEdt.getText().toString();
					if (!TextUtils.isEmpty(currentNo)) {
						addTempGroupNumber(currentNo);
					} else {
						addTempGroupNumber(null);
					}
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A click reuses the menu-key path, but onMenuDown opens details only when
				// listHasFocus is true.
				selectIndex = position;
				onMenuDown();
			}
		});

		// A caller can prefill the field through the keyNum extra; the watcher is already
		// attached, so setText starts a member search.
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String number = bundle.getString("keyNum");
				Logger.debug(tag, "[textTrace] bindViewData number=" + number);
				if (!TextUtils.isEmpty(number)) {
					numberEdt.setText(number);
				}
			}
		}

		numberEdt.requestFocus();

	}

	private void addTempGroupNumber(String contactNo) {
		Logger.debug(tag, "[tempGrpTrace] addTempGroupNumber number=" + contactNo);
		PttManagerService.getDefault().addTempGrpMember(contactNo);
	}

	@Override
	protected boolean onConfrimDown() {
		return onMenuDown();
	}

	/**
	 * Returns true when the key was consumed by a toast or a call; opening details and empty input
	 * both return false.
	 */
	@Override
	protected boolean onMenuDown() {
		String inputText = numberEdt.getText().toString();
		if (listHasFocus) {
			if (mMemberList != null && mMemberList.size() > 0 && selectIndex >= 0) {
				Intent intent = new Intent(DialActivity.this, ContactsDetailActivity.class);
				GroupListInfo bean = new GroupListInfo();
				bean.setGrpName(mMemberList.get(selectIndex).get("mname"));
				bean.setGrpNum(mMemberList.get(selectIndex).get("number"));
				intent.putExtra("groupListInfo", bean);
				startActivity(intent);
			}

		} else {
			Logger.info(tag, "[callTrace] onMenuDown numberString = " + inputText);
			if (!TextUtils.isEmpty(inputText)) {
				// Only all-digit input goes on; for example "12a" shows msgSendError and consumes
				// the key.
				if (!inputText.matches("\\d+")) {
					MessageBoxBuilder.showToast(SipUAApp.mContext, R.string.msgSendError);
					Logger.info(tag, "[callTrace] onMenuDown numberString = " + inputText);
					return true;

				} else {
					// The contact name is looked up on the text as typed, before inputText is
					// replaced by the number it resolves to.
					String iptGroupName = ContactUtil.getUserName(inputText);
					String findNum = findNumberByShortNum(inputText);
					if (!TextUtils.isEmpty(findNum)) {
						inputText = findNum;
					}

					// Compares the contact name when one exists, otherwise the resolved number,
					// against the user's own name, so a self call is refused.
					if ((TextUtils.isEmpty(iptGroupName) ? inputText : iptGroupName).equals(Settings.getUserName())) {// is my self
						MessageBoxBuilder.showToast(SipUAApp.mContext, getResources().getString(R.string.noCallMySelf));
						return true;
					}
					if (TextUtils.isEmpty(iptGroupName)) {
						iptGroupName = inputText;
					}
					CallUtil.makeAudioCall(this, inputText, iptGroupName);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Resolves an alias number through the address-book database and returns the input unchanged
	 * when no alias matches.
	 */
	protected String findNumberByShortNum(String inputText) {
		Logger.info(tag, "[callTrace] findNumberByShortNum(" + inputText + ")");

		String number = mDBService.queryNumberByAliasNumber(inputText);
		if (TextUtils.isEmpty(number)) {
			number = inputText;
		}
		Logger.info(tag, "[callTrace] number = " + number);
		return number;
	}

	@Override
	public void onActivityStart() {

	}

	/**
	 * Lets onActivityResume restore only after a pause has happened; the saved value is whatever
	 * PttManagerService held, possibly null.
	 */
	private boolean isPause = false;
	private String saveTempGrpMember = null;

	/**
	 * The temporary member is saved and then cleared, so it stays unset while the screen is
	 * paused.
	 */
	@Override
	public void onActivityPause() {
		isPause = true;
		saveTempGrpMember = PttManagerService.getDefault().getTempGrpMember();
		Logger.error("devtrace11", "onActivityPause saveTempGrpMember = " + saveTempGrpMember);
		addTempGroupNumber(null);
	}

	@Override
	public void onActivityStop() {

	}

	/**
	 * isPause is never reset, so every resume after the first pause re-applies the last saved
	 * value.
	 */
	@Override
	public void onActivityResume() {
		if (isPause) {
			Logger.error("devtrace11", "onActivityResume saveTempGrpMember = " + saveTempGrpMember);
			addTempGroupNumber(saveTempGrpMember);
		}
	}

	@Override
	public void onActivityDestroy() {

	}

	/**
	 * The layout is set directly with setContentView in onActivityCreate.
	 */
	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void handleKeyEventFromPreIME(KeyEvent event) {
		Logger.info(tag, "[handleKeyEventFromPreIME] event = %s", event.toString());
		// Back closes the screen on key release only when the field is blank after trimming or
		// does not have focus.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (numberEdt.getText().toString().trim().equals("") || !numberEdt.isFocused()) {// nothing
					DialActivity.this.finish();
				}
			}
		}
	}

	@Override
	protected boolean onCallDown() {
		launcherDial();
		return true;
	}

	private void launcherDial() {
		// Presses within 800 ms of the last one are ignored; for example a press 500 ms after the
		// previous one returns at once. The stamp is updated before the list check, so a press
		// that dials nothing still restarts the window.
		if (System.currentTimeMillis() - IntentHandleService.lastClickTime < 800) {
			return;
		}
		Logger.info(tag, "EnterpriseSearchContactsActivity#launcherDial");
		IntentHandleService.lastClickTime = System.currentTimeMillis();
		// Only the highlighted list entry is dialed here, with a null display name; typed text is
		// not dialed by the call key.
		if (mMemberList != null && mMemberList.size() > 0 && listHasFocus && selectIndex >= 0) {
			String call_number = mMemberList.get(selectIndex).get("number");
			if (!call_number.equals(Settings.getUserName())) {
				CallUtil.makeAudioCall(this, call_number, null);
			} else {
				MessageBoxBuilder.showToast(SipUAApp.mContext, SipUAApp.mContext.getResources().getString(R.string.noCallMySelf));
			}
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		// Every edit updates the temporary member; non-empty text starts a new search task, while
		// empty text clears the list at once and switches the right key to back.
		@Override
		public void afterTextChanged(Editable s) {
			String inputText = s.toString();
			Logger.error("devtrace11", "numberEdt afterTextChanged = " + inputText);
			if (TextUtils.isEmpty(inputText)) {// nothing
				mMemberList.clear();
				mAdapter.notifyDataSetChanged();
				controlBottomView(false);
				addTempGroupNumber(null);
			} else {
				controlBottomView(true);
				addTempGroupNumber(inputText);
				try {
					MemberSearchTask memberSearchTask = new MemberSearchTask();
					memberSearchTask.execute(inputText);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * doInBackground queries on a worker thread, and onPostExecute applies the result on the UI
	 * thread.
	 */
	private class MemberSearchTask extends AsyncTask<String, Void, List<Map<String, String>>> {

		@Override
		protected List<Map<String, String>> doInBackground(String... params) {
			String keyword = params[0];
			Logger.debug(tag, "[taskTrace] doInBackground keyword=" + keyword);
			return mDBService.queryMembersFuzzyByKeyword(DialActivity.this, keyword);
		}

		@Override
		protected void onPostExecute(List<Map<String, String>> result) {
			super.onPostExecute(result);
			// A result that arrives after the field was emptied is dropped, so the list the
			// watcher cleared stays empty.
			if (TextUtils.isEmpty(numberEdt.getText())) {
				return;
			}
			// A null or empty result also clears the list; in both cases the list is changed in
			// place and the adapter is notified.
			if (result != null && result.size() > 0) {
				List<Map<String, String>> member = result;
				mMemberList.clear();
				mMemberList.addAll(member);
				Logger.debug(tag, "[taskTrace] onQueryTextChange member size=" + result.size());
			} else {
				mMemberList.clear();
				Logger.debug(tag, "[taskTrace] onQueryTextChange result== null");
			}
			mAdapter.notifyDataSetChanged();
		}
	}

}
