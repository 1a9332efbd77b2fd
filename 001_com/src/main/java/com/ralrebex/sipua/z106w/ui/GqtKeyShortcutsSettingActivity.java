/*
 * Shows the shortcut numbers held by TempGroupCallUtil as a list, and lets the user open an editor
 * for one entry or delete one or all entries. Each resume calls initData. It reads the current
 * numbers and compares them with the last snapshot. On the first pass, or when anything differs,
 * it posts a message to mHandler. The handler binds the adapter on the first fill and refreshes it
 * afterwards. Row selection sets mSelectedPosition, which the delete menu action and the center
 * footer button use. A click or the footer button opens EditKeyShortcutActivity with the row's
 * contact and key.
 */
package com.ralrebex.sipua.z106w.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.LevelMenu;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.common.ui.view.BasicFooterTextView;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.ui.StdMessageBoxActivity;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.service.LoadingAnimationUtil;
import com.ralrebex.utils.Zed3Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GqtKeyShortcutsSettingActivity extends BasicActivity implements
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	private TextView back;
	DataBaseService dbService;
	private TextView emptyView;
	private List<LevelMenu> menu;
	private ListView listView;
	final private int GET_MEMBERS_BY_PID = 0;
	final private int GET_MEMBERS_BY_TYPE = 3;
	final private int GET_TEAMS_BY_PID = 1;
	private String audio;
	private String video;
	private String im;
	private String number = "";
	List<Map<String, String>> menList = new ArrayList<Map<String, String>>();;
	private GqtKeyShortcutListAdapter adapter;
	private String mtype = "";
	private String mSelectedshortcutContact;
	/**
	 * -1 means no row has been selected yet; single delete and editing both do nothing while it
	 * stays -1.
	 */
	private int mSelectedPosition = -1;
	private Context mContext;

	private String loginUsername;
	private View mLoadView;
	private Animation mProgressAnimation;
	/**
	 * Snapshot of the numbers last handed to the adapter; it is null until the first initData,
	 * which is how initData tells a first load from a refresh.
	 */
	private String[] m09MapNumbers;
	private List<Map<String, String>> m09MapNumbersList;
	private boolean mHasPttDown = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.i("DepartMent", "onWindowFocusChanged hasFocus " + hasFocus);
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		mContext = this;
		// The layout must be set before initView, whose findViewById calls look up views in it.
		setContentView(R.layout.z106w_groupcall_member_layout);
		initView();
		setLisenter();
		Zed3Log.i("key09trace", "GqtKeyShortcutsSettingActivity.onActivityCreate()");
	}

	private void initView() {
		im = getString(R.string.z106w_sendMsg);
		audio = getString(R.string.callToContact);
		video = getString(R.string.z106w_videoCall);
		listView = (ListView) findViewById(R.id.z106w_addressbook_groupcallmember_lstview_id);
		adapter = new GqtKeyShortcutListAdapter(this);
		back = (TextView) findViewById(R.id.tv_back);
		resetTextViewSize(R.string.options_one);
		emptyView = (TextView) findViewById(R.id.emptyView);
		emptyView.setVisibility(View.GONE);
		setBasicTitle(getResources().getString(R.string.z106w_key_shortcuts));
		showBootomLeftView(getResources().getString(R.string.menu));
		showBootomCenterView(getResources().getString(R.string.editing));
		showBootomRightView(getResources().getString(R.string.back));

		mLoadView = findViewById(R.id.z106w_loading_progress);
		// Makes the loading spinner's container visible and starts its animation; mHandler stops
		// it when it first fills the list.
		if (mLoadView.getParent() != null) {
			((android.view.ViewGroup) mLoadView.getParent())
					.setVisibility(View.VISIBLE);
		}
		mProgressAnimation = LoadingAnimationUtil.startAnim(this, mLoadView);
	}

	private void setLisenter() {
		listView.setOnItemSelectedListener(this);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Compares the fresh numbers with the snapshot index by index. For example, with snapshot {a,
	 * b} and fresh {a, c}, the loop stops at i = 1, replaces the snapshot and sends a message.
	 * When all entries match, nothing is posted and the adapter is left as it is.
	 */
	private void initData() {
		String number[] = TempGroupCallUtil.get09MapNumbers();
		if (m09MapNumbers != null) {
			// Refresh only when a shortcut number has changed
			boolean needUpdata = false;
			for (int i = 0; i < number.length; i++) {
				if (!number[i].equals(m09MapNumbers[i])) {
					needUpdata = true;
					break;
				}
			}
			Zed3Log.i("key09trace", "GqtKeyShortcutsSettingActivity.initData() needUpdata = " + needUpdata);
			if (needUpdata) {
				m09MapNumbers = number;
				Message msg = mHandler.obtainMessage();
				mHandler.sendMessage(msg);
			}
		} else {
			// First load: stores the snapshot and posts the message after a 100 ms delay instead
			// of at once.
			m09MapNumbers = number;		
			Message msg = mHandler.obtainMessage();
			mHandler.sendMessageDelayed(msg,100);
			Zed3Log.i("key09trace", "GqtKeyShortcutsSettingActivity.initData() init");
		}
	}

	/**
	 * Built with the no-argument constructor during construction, so it handles messages on the
	 * thread that created the activity. The message carries no data, and handleMessage always
	 * reads the current m09MapNumbers.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
		}

		@Override
		public void handleMessage(Message msg) {
			// An empty adapter is the first-fill test: attach the adapter, stop the spinner, and
			// focus and select row 0 so key navigation starts at the top. If the data has no
			// entries, the next message takes this branch again.
			if (adapter.getCount() == 0) {
				adapter.setData(m09MapNumbers);
				listView.setAdapter(adapter);
				mProgressAnimation.cancel();
				mLoadView.clearAnimation();

				listView.requestFocus();
				listView.setSelection(0);
			} else {
				adapter.setData(m09MapNumbers);
				adapter.notifyDataSetChanged();
			}
		}
	};

	
	@Override
	public boolean onMenuDown() {
		MenuBoxBuilder boxBuilder = new MenuBoxBuilder(this);
		boxBuilder
				.setMenuItems(getMenuItems())
				.addOnMenuItemSelectedListener(
						new MenuBoxBuilder.OnMenuItemSelectedListener() {

							@Override
							public void onSelected(int index, String itemText) {
								// With no entries in the list, both menu actions do nothing.
								if (adapter.getCount() == 0) {
									return;
								}
								if (itemText.equals(SipUAApp
										.getResString(R.string.delete_contact))) {
									// Deleting a single entry requires a selected row.
									if(mSelectedPosition!=-1)
									{
										checkDelete();
									}
									
								} else if (itemText
										.equals(SipUAApp.getResString(R.string.delete_all_contact))) {
									checkDeleteAll();
								}
							}
						}).build().show(StdMenuBoxActivity.class);
		return true;
	}

	/**
	 * Asks for confirmation, and on confirm removes the entry at mSelectedPosition from
	 * TempGroupCallUtil. The list is not refreshed here; only initData, called from
	 * onActivityResume, pushes changed numbers into the adapter.
	 */
	protected void checkDelete() {
		MessageBoxBuilder builder = new MessageBoxBuilder(mContext);
		builder.setLevel(MessageBoxBuilder.Level.INFO)
				.setTextContent(
						getResources().getString(R.string.delete_contact)
								+ "?")
				.setTitle(getResources().getString(R.string.information))
				.setShowCancelBtn(true).setShowConfirmBtn(true)
				.addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {

					@Override
					public void onPerform(View view) {
						TempGroupCallUtil.delete09MapNumber(mSelectedPosition);
					}

					@Override
					public void onCancel(View view) {

					}
				}).build().show(StdMessageBoxActivity.class);
	}
	
	/**
	 * Same confirmation flow as checkDelete, but clears every entry in TempGroupCallUtil; the
	 * visible list again changes only on the next initData.
	 */
	protected void checkDeleteAll() {
		MessageBoxBuilder builder = new MessageBoxBuilder(mContext);
		builder.setLevel(MessageBoxBuilder.Level.INFO)
				.setTextContent(
						getResources().getString(R.string.delete_all_contact)
								+ "?")
				.setTitle(getResources().getString(R.string.information))
				.setShowCancelBtn(true).setShowConfirmBtn(true)
				.addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {

					@Override
					public void onPerform(View view) {
						TempGroupCallUtil.deleteAll09MapNumber();
					}

					@Override
					public void onCancel(View view) {

					}
				}).build().show(StdMessageBoxActivity.class);
	}

	@Override
	public void onActivityStart() {

	}

	@Override
	public void onActivityPause() {
		Zed3Log.i("key09trace", "GqtKeyShortcutsSettingActivity.onActivityPause()");
	}

	@Override
	public void onActivityStop() {
	}

	@Override
	public void onActivityResume() {
		Zed3Log.i("key09trace","GqtKeyShortcutsSettingActivity.onActivityResume()");
		// Reloading on every resume picks up changes made in EditKeyShortcutActivity or by the
		// delete dialogs.
		initData();
	}

	@Override
	public void onActivityDestroy() {
		Zed3Log.i("key09trace","GqtKeyShortcutsSettingActivity.onActivityDestroy()");
	}

	@Override
	public int getContentViewId() {
		return 0;
	}

	/**
	 * onMenuDown matches these items by their text, not by index, so the order here only sets the
	 * display order.
	 */
	public String[] getMenuItems() {
		List<String> list = new ArrayList<String>();
		list.add(SipUAApp.getResString(R.string.delete_contact));
		list.add(SipUAApp.getResString(R.string.delete_all_contact));
		return list.toArray(new String[list.size()]);
	}

	private int getServerList() {
		if (DeviceInfo.CONFIG_SUPPORT_IM) {
			return R.array.msgDialogList1;
		} else {
			return -1;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View view, int position,
			long id) {
		Zed3Log.i("key09trace", "onItemSelected("+position+")");
		// Selection, for example by moving key focus, is the only place mSelectedPosition is set;
		// a click passes its own position straight to editing.
		mSelectedPosition = position;
		mSelectedshortcutContact = adapter.getItem(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,long id) {
		Zed3Log.i("key09trace", "onItemClick("+position+")");
		editKeyShortcutContact(position);
	}

	@Override
	public boolean supportBackProcess() {
		return false;
	}

	/**
	 * Sizes the bottom-left footer view to the measured width of the given string plus the view's
	 * left padding. For example, text measuring 48.7 px with 10 px padding gives a width of 58,
	 * because the cast truncates. The long-click listener returns true, so long presses on this
	 * view are consumed.
	 */
	private void resetTextViewSize(int items_strid) {
		TextView mBottomLeftViewLeft = (TextView) findViewById(R.id.commonui_neutral_left);
		mBottomLeftViewLeft.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View paramView) {
				return true;
			}
		});
		String mOprtionsLeftText = getString(items_strid);
		float mOprtionsLeftTextWidth = mBottomLeftViewLeft.getPaint()
				.measureText(mOprtionsLeftText);
		ViewGroup.LayoutParams mViewParams = mBottomLeftViewLeft
				.getLayoutParams();
		mViewParams.width = (int) mOprtionsLeftTextWidth
				+ mBottomLeftViewLeft.getPaddingLeft();
		mBottomLeftViewLeft.setLayoutParams(mViewParams);
		mBottomLeftViewLeft.invalidate();
	}

	@Override
	protected boolean onBackDown() {
		finish();
		return true;
	}

	@Override
	protected boolean onBottomCenterViewClicked(BasicFooterTextView button) {
		// Edits the currently selected row; editKeyShortcutContact ignores the call when nothing
		// is selected (-1).
		editKeyShortcutContact(mSelectedPosition);
		return super.onBottomCenterViewClicked(button);
	}

	/**
	 * Skips -1. Otherwise it takes the key for the position from TempGroupCallUtil and the contact
	 * from the adapter, and passes both to the editor as the extras "shortcutContact" and "key".
	 */
	private void editKeyShortcutContact(int position) {
		Zed3Log.i("key09trace", "GqtKeyShortcutsSettingActivity.editKeyShortcutContact("+position+")");
		if (position != -1) {
			int key = TempGroupCallUtil.getShortcutContactKey(position);
			String shortcutContact = adapter.getItem(position);
			Zed3Log.i("key09trace", "GqtKeyShortcutsSettingActivity.editKeyShortcutContact("+position+") contact="+shortcutContact);
			Intent intent = new Intent(mContext, EditKeyShortcutActivity.class);
			intent.putExtra("shortcutContact", shortcutContact);
			intent.putExtra("key", key);
			mContext.startActivity(intent);
		}
	}
}
