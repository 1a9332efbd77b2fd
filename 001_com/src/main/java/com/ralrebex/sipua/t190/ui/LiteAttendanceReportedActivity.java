/*
 * Shows the members returned by DataBaseService.getMembersByConsole in a list, lets the user
 * narrow it with a search box, and stores the chosen member's number under the "reportednumber"
 * preference before closing. The members are loaded on a worker thread and handed to
 * editorHandler, which fills sourceResult and the displayed result list. Each change of the search
 * text, and any text sent back by an external input activity under request code 170, runs search.
 * search filters sourceResult by pinyin and swaps the adapter's data on the UI thread. A row click
 * or the menu key picks the entry at selectIndex.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.customgroup.GroupInfoItem;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.adapter.ButtonBroadcastConfig;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.t190.util.PinYin;
import com.ralrebex.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class LiteAttendanceReportedActivity extends
		BasicInjectKeyEventActivity {

	private static final String TAG = LiteAttendanceReportedActivity.class.getSimpleName();
	
	private ListView listView;
	

	/**
	 * Row last clicked. It stays 0 until a click, so pressing the menu key before any click picks
	 * the first row of the current result.
	 */
	private int selectIndex = 0;
	/**
	 * sourceResult holds the full loaded list and is replaced only by editorHandler. result is the
	 * filtered view shown in the list, and after setData it is also the very list the adapter
	 * holds, so clearing it empties the adapter too.
	 */
	private List<GroupInfoItem> sourceResult = new ArrayList<GroupInfoItem>();
	private List<GroupInfoItem> result = new ArrayList<GroupInfoItem>();
	/**
	 * editTextHasFocus mirrors the search field's focus for onHiddenSoftInput. flag stays false
	 * until the first focus gain, so that first gain does not open the input activity but every
	 * later gain does.
	 */
	private boolean editTextHasFocus = true;
	private boolean flag = false;
	private EditText editText;
	private TextView empty_textview;

	private static final int GET_DATA = 0;
	/**
	 * Created on the main thread, so handleMessage runs there and may touch the views and lists
	 * that the loader thread must not.
	 */
	private Handler editorHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_DATA:
				sourceResult = (List<GroupInfoItem>) msg.obj;

				print(sourceResult);
				result.clear();
				result.addAll(sourceResult);
				myAdapter.setData(result);

				break;

			default:
				break;
			}
		};
	};


	private void showNullView() {
		empty_textview.setVisibility(View.VISIBLE);
	}

	private void showHaveDataView() {
		empty_textview.setVisibility(View.GONE);

	}

	@Override
	public void onActivityCreate(Bundle bundle) {
		mTitleParent.setVisibility(View.GONE);
		setContentView(R.layout.lite_attendance_contacts_layout);
		initView();
		// The database read runs off the UI thread. Until GET_DATA arrives, sourceResult is empty
		// and any search finds nothing.
		new Thread(new Runnable() {
			public void run() {
				List<GroupInfoItem> allMemberInfos = getAllMemberInfosFromDB();
				Message message = Message.obtain();
				message.what = GET_DATA;
				message.obj = allMemberInfos;
				editorHandler.sendMessage(message);
			};
		}).start();
	}
	
	public List<GroupInfoItem> getAllMemberInfosFromDB() {
		return DataBaseService.getInstance()
				.getMembersByConsole();
	}

	private MyAdapter myAdapter;

	private void initView() {
		editText = (EditText) findViewById(R.id.search_editText);
		listView = (ListView) findViewById(R.id.listView);
		empty_textview = (TextView) findViewById(R.id.empty_textview);
		myAdapter = new MyAdapter(this);
		listView.setAdapter(myAdapter);
		showHaveDataView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectIndex = position;
				goToDoSomeThings();
			}
		});

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				search(text);
			}
		});

		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				editTextHasFocus = hasFocus;
				if (hasFocus) {
					if (flag)
						sendIntent();
					flag = true;
				} else {
					if (result != null && result.size() > 0) {
					}

				}
			}
		});
		editText.requestFocus();

		// On devices whose configuration supports the custom input method, this flag keeps the
		// window from using the system soft keyboard, so text comes from the activity opened by
		// sendIntent.
		if (ButtonBroadcastConfig.getDeviceConfiguration()
				.isSupportCustomInputMethod()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}
	}

	private void goToDoSomeThings() {
		// Guards against a stale index, e.g. selectIndex 3 after a search has shrunk result to two
		// rows, or any index into an empty list.
		if (selectIndex < 0 || selectIndex >= result.size()) {
			return;
		}
		// The pick is passed back only through this preference, not through the returned intent.
		// The settings screen rereads the preference when this activity returns.
		SharedPreferencesUtils.setParam(SipUAApp.mContext, "reportednumber",
				result.get(selectIndex).getGrp_uNumber());
		Intent intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	protected boolean onMenuDown() {
		goToDoSomeThings();
		return true;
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

	/**
	 * Draws each member's name in a reused row whose second text view is always hidden. Names are
	 * grey for members whose state is "0" and black for all others.
	 */
	private class MyAdapter extends BaseAdapter {

		private List<GroupInfoItem> result = new ArrayList<GroupInfoItem>();
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * Keeps the given list itself, not a copy. Passing null makes getCount report 0.
		 */
		private void setData(List<GroupInfoItem> result) {
			this.result = result;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (result == null || result.size() == 0)
				return 0;
			return result.size();
		}

		@Override
		public String getItem(int position) {
			return result.get(position).getGrp_uName();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.lite_splask_main_listitem_layout, null);
				holder.name = (TextView) convertView.findViewById(R.id.text);
				holder.content = (TextView) convertView
						.findViewById(R.id.content_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(getItem(position));
			holder.content.setVisibility(View.GONE);
			// 取出group中的user的状态
			GroupInfoItem item = result.get(position);
			String state = item.getGrpState();
			// "0".equals also accepts a null state, which falls through to the black branch.
			if ("0".equals(state)) {
				holder.name.setTextColor(Color.parseColor("#928686"));
			} else {
				holder.name.setTextColor(getResources().getColor(R.color.black));

			}
			return convertView;
		}

		private class ViewHolder {
			TextView name;
			TextView content;
		}
	}

	/**
	 * Keeps, in source order, each member whose name converted by PinYin.getPinYin contains the
	 * converted query as a substring. searchList is copied first so the loop runs on a snapshot,
	 * and an empty source gives an empty result.
	 */
	private List<GroupInfoItem> getSearchData(String content,
			List<GroupInfoItem> searchList) {
		List<GroupInfoItem> tempList = new ArrayList<GroupInfoItem>();
		tempList.addAll(searchList);
		List<GroupInfoItem> resultList = new ArrayList<GroupInfoItem>();
		for (int i = 0; i < tempList.size(); i++) {
			String describesPinyin = PinYin
					.getPinYin(tempList.get(i).getGrp_uName());
			String searchPinyin = PinYin.getPinYin(content);
			if (describesPinyin.contains(searchPinyin)) {
				resultList.add(tempList.get(i));
			}
		}
		return resultList;
	}

	@Override
	public int getContentViewId() {
		return 0;
	}

	private void print(List<GroupInfoItem> list) {
		for (GroupInfoItem item : list) {
			Log.i("search", "item dept = " + item.getGrp_uName()
					+ ", item  number = " + item.getGrp_uNumber());
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 170 is the request code that sendIntent uses. The returned "input results" text goes
		// through search, the same path as typing, though the search field itself is not updated.
		switch (requestCode) {
		case 170:
			if (data != null) {
				String input = data.getStringExtra("input results");
				search(input);
			}
			break;
		}
	}

	@Override
	public void onHiddenSoftInput(KeyEvent event) {
		super.onHiddenSoftInput(event);
		Logger.info("inputMethod", "[onHiddenSoftInput] keycode = %s",
				event.toString());
		if (event != null) {
			// Setting flag means any later focus gain also reopens the input activity.
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
				Logger.info("inputMethod", "editTextHasFocus = %s",
						editTextHasFocus);
				Logger.info("inputMethod", "editText.isFocused() = %s",
						editText.isFocused());
				// Either the last value the focus listener recorded or the field's current focus
				// is enough to open the input activity.
				if (editTextHasFocus || editText.isFocused()) {
					flag = true;
					sendIntent();
				}
			}
		}
	}

	/**
	 * Opens the external input activity by a fixed component, for a result under request code 170,
	 * and only when the device configuration supports a custom input method. A failure to start
	 * it, such as the component not being installed, is caught and only printed.
	 */
	private void sendIntent() {
		if (ButtonBroadcastConfig.getDeviceConfiguration()
				.isSupportCustomInputMethod()) {
			Logger.info("inputMethod", "===sendIntent===");
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName("cc.unipro.nasim",
					"cc.unipro.nasim.Main"));
			try {
				startActivityForResult(intent, 170);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}



	/**
	 * There are three outcomes: empty text restores the full sourceResult, matches replace result,
	 * and no match shows the empty view and gives the adapter null. Filtering runs on the caller's
	 * thread, while view updates go through runOnUiThread, which runs at once when already on the
	 * UI thread.
	 */
	private void search(String text) {
			if (TextUtils.isEmpty(text)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showHaveDataView();
						result.clear();
						result.addAll(sourceResult);
						myAdapter.setData(result);
					}
				});
			} else {
				final List<GroupInfoItem> res = getSearchData(text, sourceResult);
				if (res != null && res.size() > 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showHaveDataView();
							result.clear();
							result.addAll(res);
							myAdapter.setData(result);
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// result is cleared as well, so a later click or menu press fails the
							// bounds check in goToDoSomeThings and does nothing.
							showNullView();
							result.clear();
							myAdapter.setData(null);
						}
					});

				}
			}
	}

}
