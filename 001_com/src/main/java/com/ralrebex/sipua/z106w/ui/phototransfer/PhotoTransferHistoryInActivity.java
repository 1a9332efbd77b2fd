/*
 * Shows the incoming photo-transfer history as one tab of a tabbed screen and offers a menu to
 * forward, edit, call the sender, open details or delete. The host must call createTabParams
 * first, since it stores the context that every later step uses. onContentLayoutCreate then shows
 * a loading view and starts a chain of delayed handler messages. That chain copies
 * PhotoTransferUtil's incoming history into mMessageList and binds it to the list. A
 * CONTENT_DATASET_CHANGED_EVENT carrying the photo-transfer load-complete code restarts the same
 * chain. The selected row is kept in mListSelectedItemPosition and resolved to
 * mCurrentSelecteMessage before any action runs.
 */
package com.ralrebex.sipua.z106w.ui.phototransfer;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.log.Logger;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.ui.contact.ContactUtil;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.bean.PhotoTransferMessageBean;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.ui.DefaultTabLayoutLifecycleHandler;
import com.ralrebex.sipua.z106w.fw.ui.TabContentLayout;
import com.ralrebex.sipua.z106w.fw.util.FinishAtyUtil;
import com.ralrebex.sipua.z106w.service.LoadingAnimationUtil;
import com.ralrebex.sipua.z106w.service.SystemMessageManager;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.PhotoTransferUtil;

import java.util.ArrayList;

public class PhotoTransferHistoryInActivity extends DefaultTabLayoutLifecycleHandler implements EventListener {
	private static final String Tag = "PhotoTransferHistoryActivity";
	private View mContentView;
	private View mEmptyView;
	private TextView mSenterKeyTV;
	private TextView mLeftKeyTV;
	String MMS = "mms";
	private View mLoadView;
	private Animation mProgressAnimation;
	ListView mTransferHistoryList;
	View btn_home_photo;

	/**
	 * Opened lazily in updateMessageList and closed in onContentLayoutDestory. updateList needs it
	 * non-null. That holds because rows can only be clicked, or menu actions run, after
	 * updateMessageList has created it and bound the adapter.
	 */
	SmsMmsDatabase mSmsMmsDatabase;
	private PhotoTransferMessageListAdapter mAdapter;

	private Context mContext;
	/**
	 * Index into mMessageList of the highlighted row, or -1 when the list is empty. It is set on
	 * each refresh, on key selection and on click.
	 */
	protected int mListSelectedItemPosition;
	/**
	 * True after a click and false after key navigation. When it is false, the menu paths turn a
	 * position of -1 into 0.
	 */
	protected boolean mIsClick;
	/**
	 * The message that the next action works on. It is re-resolved from the selected row before
	 * each menu action, click or call key.
	 */
	private PhotoTransferMessageBean mCurrentSelecteMessage;
	/**
	 * Codes for delayTaskHandler messages. INIT and UPDATE_MESSAGE_LIST both lead to
	 * UPDATE_CURSOR, which does the actual refresh.
	 */
	final int ACTION_INIT_MESSAGE_LIST = 1;
	final int ACTION_UPDATE_MESSAGE_LIST = 2;
	final int ACTION_UPDATE_CURSOR = 3;

	final int ACTION_SHOW_LOADING_DIALOG = 4;
	final int ACTION_DISSMISS_LOADING_DIALOG = 5;
	/**
	 * This tab's own copy of the incoming history, shown by the adapter and replaced whole on each
	 * refresh.
	 */
	private ArrayList<PhotoTransferMessageBean> mMessageList = new ArrayList<PhotoTransferMessageBean>();

	/**
	 * Builds the views and shows the loading state, then schedules the first load 100 ms later.
	 * The refresh itself runs another 100 ms after that, so the list appears about 200 ms after
	 * creation.
	 */
	@Override
	public void onContentLayoutCreate(TabContentLayout tabLayout) {
		mContentView = tabLayout.getContentView();
		findViews();
		initViews();
		setListeners();
		registerReceivers();
		addDelayTask(ACTION_INIT_MESSAGE_LIST, 100);
	}

	private void registerReceivers() {


	}

	private void setListeners() {
		// The registration is undone in onContentLayoutDestory. handle reacts only to the
		// load-complete code.
		EventDispatcher.getDefault().addEventListener(EventType.CONTENT_DATASET_CHANGED_EVENT, this);
	}

	private void findViews() {
		mTransferHistoryList = (ListView) mContentView.findViewById(R.id.transfer_sent_list);


		mSenterKeyTV = (TextView) mContentView.findViewById(R.id.commonui_neutral_center);
		// Returning true marks the long press as handled, so the soft-key labels do nothing on a
		// long press.
		mSenterKeyTV.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		mLeftKeyTV = (TextView) mContentView.findViewById(R.id.commonui_neutral_left);
		mLeftKeyTV.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

	private void initViews() {
		mLoadView = mContentView.findViewById(R.id.z106w_loading_progress);
		// The loading view's container is shown here and hidden again in updateMessageList. The
		// list stays invisible until its data is bound.
		if (mLoadView.getParent() != null) {
			ViewGroup vg = (ViewGroup) mLoadView.getParent();
			vg.setVisibility(View.VISIBLE);
		}
		mTransferHistoryList.setVisibility(View.INVISIBLE);
		// The returned animation is kept so that updateMessageList and onContentLayoutDestory can
		// cancel it.
		mProgressAnimation = LoadingAnimationUtil.startAnim(mContext, mLoadView);

		mEmptyView = mContentView.findViewById(R.id.emptyView);

		Resources resources = mContext.getResources();

		mSenterKeyTV.setVisibility(View.GONE);

		mLeftKeyTV.setText(resources.getString(R.string.menu));

		mLeftKeyTV.setVisibility(View.VISIBLE);

	}

	/**
	 * Handles messages on the looper of the thread that created it. The refresh and its view
	 * changes therefore run there, one step per message.
	 */
	Handler delayTaskHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ACTION_INIT_MESSAGE_LIST:
					addDelayTask(ACTION_UPDATE_CURSOR, 100);
					break;
				case ACTION_UPDATE_MESSAGE_LIST:
					addDelayTask(ACTION_UPDATE_CURSOR, 100);
					break;
				case ACTION_UPDATE_CURSOR:
					updateMessageList();
					addDelayTask(ACTION_DISSMISS_LOADING_DIALOG, 100);
					break;

				default:
					break;
			}
		}

		// Copies the incoming history, resets the selection and hides the loading views. On the
		// first call it creates the adapter and its listeners; on later calls it hands the new
		// list to the existing adapter. The timing logs only measure each step.
		public void updateMessageList() {
			long start = System.currentTimeMillis();
			Logger.i(Tag, "updateMessageList()  setVisibility need time " + (System.currentTimeMillis() - start));
			start = System.currentTimeMillis();
			if (mSmsMmsDatabase == null) {
				mSmsMmsDatabase = new SmsMmsDatabase(mContext);
				Logger.i(Tag,
						"updateMessageList()  new SmsMmsDatabase() need time " + (System.currentTimeMillis() - start));
				start = System.currentTimeMillis();
			}
			// clone() gives this tab its own ArrayList. The adapter's list therefore changes only
			// when this method runs again, not when the shared history list changes.
			mMessageList = (ArrayList<PhotoTransferMessageBean>) PhotoTransferUtil.getHistoryInList().clone();
			Logger.i(Tag, "updateMessageList()  getHistoryList() need time " + (System.currentTimeMillis() - start));
			start = System.currentTimeMillis();
			// For example, three messages give position 0, so menu actions target the first row.
			// An empty history gives -1, which getCurrentSelectedItemMessage turns into null.
			if (mMessageList.size() == 0) {
				mListSelectedItemPosition = -1;
			} else {
				mListSelectedItemPosition = 0;
			}
			if (mLoadView.getParent() != null) {
				ViewGroup vg = (ViewGroup) mLoadView.getParent();
				vg.setVisibility(View.GONE);
			}
			mProgressAnimation.cancel();
			mLoadView.clearAnimation();
			mTransferHistoryList.setVisibility(View.VISIBLE);
			// Applies to the first refresh only. mAdapter is null at creation and again after
			// onContentLayoutDestory, so listeners are attached once per adapter.
			if (mAdapter == null) {
				mAdapter = new PhotoTransferMessageListAdapter(mContext, mMessageList, 1);
				Logger.i(Tag, "updateMessageList()  new PhotoTransferMessageListAdapter() need time "
						+ (System.currentTimeMillis() - start));
				start = System.currentTimeMillis();
				// With the empty view set, ListView shows it in place of the list whenever the
				// adapter has no rows.
				mTransferHistoryList.setEmptyView(mContentView.findViewById(R.id.emptyView));
				Logger.i(Tag, "updateMessageList()  setEmptyView() need time " + (System.currentTimeMillis() - start));
				start = System.currentTimeMillis();
				mTransferHistoryList.setAdapter(mAdapter);
				Logger.i(Tag, "updateMessageList()  setAdapter() need time " + (System.currentTimeMillis() - start));
				start = System.currentTimeMillis();
				mTransferHistoryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						mListSelectedItemPosition = position;
						mIsClick = false;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
				Logger.i(Tag, "updateMessageList()  setOnItemSelectedListener() need time "
						+ (System.currentTimeMillis() - start));
				start = System.currentTimeMillis();

				mTransferHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						// The clicked message is resolved before seeDetails runs. seeDetails sets
						// the message's database status to 1 and then opens it.
						mListSelectedItemPosition = position;
						mCurrentSelecteMessage = getCurrentSelectedItemMessage(mListSelectedItemPosition);
						if (mCurrentSelecteMessage != null) {
							seeDetails();
						}
						mIsClick = true;
						v.setSelected(true);
					}

				});
				Logger.i(Tag, "updateMessageList()  setOnItemClickListener() need time "
						+ (System.currentTimeMillis() - start));
				start = System.currentTimeMillis();
			} else {
				// Later refreshes keep the adapter and its listeners and only swap in the new
				// copy.
				mAdapter.setList(mMessageList);
				mAdapter.notifyDataSetChanged();
				Logger.i(Tag, "updateMessageList()  notifyDataSetChanged() need time "
						+ (System.currentTimeMillis() - start));
				start = System.currentTimeMillis();

			}
			if (mTransferHistoryList != null) {
				// Focus goes to the list so the hardware keys move the selection at once.
				mTransferHistoryList.requestFocus();
			}
			mContentView.findViewById(R.id.z106w_loading_layout).setVisibility(View.GONE);
			Logger.i(Tag, "updateMessageList()  setVisibility(View.GONE) need time "
					+ (System.currentTimeMillis() - start));
			start = System.currentTimeMillis();

		}
	};

	/**
	 * Posts a message whose what field is the action code. delayTaskHandler acts on it after
	 * delayMillis.
	 */
	private void addDelayTask(int action, long delayMillis) {
		Message message = delayTaskHandler.obtainMessage();
		message.what = action;
		delayTaskHandler.sendMessageDelayed(message, delayMillis);
	}

	@Override
	public void onContentLaoutStart(TabContentLayout tabLayout) {
		LogUtil.makeLog(Tag, " onContentLaoutStart()");
	}

	@Override
	public void onContentLaoutPause(TabContentLayout tabLayout) {
		LogUtil.makeLog(Tag, " onContentLaoutPause()");
	}

	@Override
	public void onContentLaoutStop(TabContentLayout tabLayout) {
		LogUtil.makeLog(Tag, " onContentLaoutStop()");
	}

	/**
	 * Gives the list key focus again when the tab comes back, so the arrow keys move the
	 * selection.
	 */
	@Override
	public void onContentLayoutResume(TabContentLayout tabLayout) {
		LogUtil.makeLog(Tag, " onContentLayoutResume()");
		mTransferHistoryList.requestFocus();
	}

	/**
	 * Drops queued handler messages first, so no refresh runs against the closed database or the
	 * nulled adapter. It then stops the animation, closes the database and unregisters from the
	 * event dispatcher.
	 */
	@Override
	public void onContentLayoutDestory(TabContentLayout tabLayout) {
		LogUtil.makeLog(Tag, " onContentLayoutDestory()");
		delayTaskHandler.removeCallbacksAndMessages(null);
		mProgressAnimation.cancel();
		mLoadView.clearAnimation();
		if (mSmsMmsDatabase != null) {
			mSmsMmsDatabase.close();
		}
		mAdapter = null;
		EventDispatcher.getDefault().deleteEventListener(EventType.CONTENT_DATASET_CHANGED_EVENT, this);

	}

	/**
	 * Stores the context that every other method uses. initViews reads it, so this must be called
	 * before onContentLayoutCreate. The tab uses the layout, title and icon set here.
	 */
	@Override
	public TabContentLayout.TabParams createTabParams(Context context) {
		LogUtil.makeLog(Tag, " createTabParams()");
		mContext = context;
		TabContentLayout.TabParams tabParams = new TabContentLayout.TabParams();
		tabParams.setContentViewId(R.layout.z106w_phototransfer_history);
		tabParams.setTitle(context.getResources().getString(R.string.inBox));
		tabParams.setTitleIcon(context.getResources().getDrawable(R.drawable.z106w_msg_inbox_title_selector));
		return tabParams;
	}

	@Override
	public void destroyTabParams(TabContentLayout tabLayout) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		LogUtil.makeLog(Tag, " onFocusChange() hasFocus " + hasFocus);

	}

	/**
	 * The menu opens only while the left soft-key label is visible, which initViews sets.
	 */
	@Override
	public void onMenuDown() {
		LogUtil.makeLog(Tag, " onMenuDown()");

		if (mLeftKeyTV.getVisibility() == View.VISIBLE)
			showMenu();
	}


	/**
	 * Returns the menu labels for the current row, or an empty array when the list shows no rows
	 * or the position matches no message. There are six labels, or seven with video support, where
	 * the video-call label sits between temp group call and see details. showMenu matches items by
	 * text, so the shift of the later indexes does not matter.
	 */
	public String[] getMenuItems() {
		String[] items;

		Resources resources = mContext.getResources();
		// getChildCount counts the row views attached to the ListView, not the adapter's items.
		if (mTransferHistoryList.getChildCount() <= 0) {
			return items = new String[0];
		} else {
			if (!mIsClick) {
				if (mListSelectedItemPosition == -1) {
					mListSelectedItemPosition = 0;
				}
			}
			// Also stores the resolved message, which the menu actions then act on.
			mCurrentSelecteMessage = getCurrentSelectedItemMessage(mListSelectedItemPosition);
			if (mCurrentSelecteMessage == null) {
				return items = new String[0];
			}

		}
		if (DeviceInfo.CONFIG_SUPPORT_VIDEO) {
			items = new String[7];
			items[0] = resources.getString(R.string.msgForward);
			items[1] = resources.getString(R.string.phototransfer_edict_title);
			items[2] = resources.getString(R.string.makecall);
			items[3] = resources.getString(R.string.temp_group_call);
			items[4] = resources.getString(R.string.z106w_videoCall);
			items[5] = resources.getString(R.string.phototransfer_history_see_details);
			items[6] = resources.getString(R.string.phototransfer_history_delete);
		} else {
			items = new String[6];
			items[0] = resources.getString(R.string.msgForward);
			items[1] = resources.getString(R.string.phototransfer_edict_title);
			items[2] = resources.getString(R.string.makecall);
			items[3] = resources.getString(R.string.temp_group_call);
			items[4] = resources.getString(R.string.phototransfer_history_see_details);
			items[5] = resources.getString(R.string.phototransfer_history_delete);
		}


		return items;
	}

	/**
	 * Builds the menu from getMenuItems and shows it through StdMenuBoxActivity. The listener
	 * resolves the selected message again when an item is picked, since a refresh can run while
	 * the menu is open.
	 */
	private void showMenu() {
		final Resources resources = mContext.getResources();
		MenuBoxBuilder builder = new MenuBoxBuilder(mContext);
		builder.setMenuItems(getMenuItems());
		builder.addOnMenuItemSelectedListener(new MenuBoxBuilder.OnMenuItemSelectedListener() {

			@Override
			public void onSelected(int index, String itemText) {
				if (mTransferHistoryList.getChildCount() > 0) {
					if (!mIsClick) {
						if (mListSelectedItemPosition == -1) {
							mListSelectedItemPosition = 0;
						}
					}
					mCurrentSelecteMessage = getCurrentSelectedItemMessage(mListSelectedItemPosition);
					if (mCurrentSelecteMessage == null) {
						return;
					}
				} else {
					return;
				}
				// Labels are compared against the same string resources used in getMenuItems. A
				// label that matches none of them does nothing.
				if (itemText.equals(resources.getString(R.string.msgForward))) {
					forword();
				} else if (itemText.equals(resources.getString(R.string.phototransfer_edict_title))) {
					edict();
				} else if (itemText.equals(resources.getString(R.string.makecall))) {
					if (DeviceInfo.CONFIG_SUPPORT_AUDIO) {
						if (!TextUtils.isEmpty(mCurrentSelecteMessage.getMessageFromName())) {
							String originator = mCurrentSelecteMessage.getMessageFromName();
							String name = ContactUtil.getUserName(originator);
							// Uses the contact name when one is found, otherwise the originator
							// string itself. After placing the call, the host activity is
							// finished.
							CallUtil.makeAudioCall(mContext, originator,
									TextUtils.isEmpty(name) ? originator : name);
							if (getMyFatherAty() != null) {
								FinishAtyUtil.finishActivity(getMyFatherAty());
							}
						}
					}
				} else if (itemText.equals(resources.getString(R.string.phototransfer_history_see_details))) {
					seeDetails();
				} else if (itemText.equals(resources.getString(R.string.phototransfer_history_delete))) {
					delete();
				} else if (itemText.equals(resources.getString(R.string.z106w_videoCall))) {
					if (!TextUtils.isEmpty(mCurrentSelecteMessage.getMessageFromName())) {
						String originator = mCurrentSelecteMessage.getMessageFromName();
						String name = ContactUtil.getUserName(originator);
						CallUtil.makeVideoCall(mContext, originator, TextUtils.isEmpty(name)
								? originator : name, 1);
						if (getMyFatherAty() != null) {
							FinishAtyUtil.finishActivity(getMyFatherAty());
						}
					}
				} else if (itemText.equals(resources.getString(R.string.temp_group_call))) {
					if (!TextUtils.isEmpty(mCurrentSelecteMessage.getMessageFromName())) {
						String number = mCurrentSelecteMessage.getMessageFromName();
						ArrayList<String> listnums = new ArrayList<String>();
						// The temporary group holds this device's user name from Settings and the
						// message's sender.
						listnums.add(Settings.getUserName());
						listnums.add(number);
						TempGroupCallUtil.makeTempGroupCall(mContext,
								SipUAApp.getResString(R.string.temp_group_call), listnums, true);
						if (getMyFatherAty() != null) {
							FinishAtyUtil.finishActivity(getMyFatherAty());
						}
					}
				}
			}
		});
		builder.build().show(StdMenuBoxActivity.class);
	}

	/**
	 * The call key places an audio call to the sender of the selected row. Unlike the menu, it
	 * does not turn -1 into 0, so with nothing selected it does nothing.
	 */
	@Override
	public void onCallDown() {
		if (DeviceInfo.CONFIG_SUPPORT_AUDIO) {
			mCurrentSelecteMessage = getCurrentSelectedItemMessage(mListSelectedItemPosition);
			if (mCurrentSelecteMessage != null) {
				if (!TextUtils.isEmpty(mCurrentSelecteMessage.getMessageFromName())) {
					String originator = mCurrentSelecteMessage.getMessageFromName();
					String name = ContactUtil.getUserName(originator);
					CallUtil.makeAudioCall(mContext, originator, TextUtils.isEmpty(name) ? originator : name);
					if (getMyFatherAty() != null) {
						FinishAtyUtil.finishActivity(getMyFatherAty());
					}
				}
			}
		}
	}

	/**
	 * Assumes the context from createTabParams is an Activity; otherwise the cast throws
	 * ClassCastException.
	 */
	public Activity getMyFatherAty() {
		return (Activity) mContext;
	}


	private void delete() {
		if (mCurrentSelecteMessage != null) {
			PhotoTransferUtil.delete(mCurrentSelecteMessage, mContext);
		}
	}

	/**
	 * Sets the message's status to 1 through updateList before PhotoTransferUtil opens its
	 * details.
	 */
	private void seeDetails() {
		if (mCurrentSelecteMessage != null) {
			updateList();
			PhotoTransferUtil.seeDetails(mCurrentSelecteMessage, mContext, true);
		}
	}

	/**
	 * Sets the edit type to 0, then opens PhotoTransferEditActivity with the message bean and the
	 * sender as the extra "num".
	 */
	private void edict() {
		if (mCurrentSelecteMessage != null) {
			mCurrentSelecteMessage.setEdictType(0);
			Intent intent = new Intent(mContext, PhotoTransferEditActivity.class);
			intent.putExtra("KEY_MESSAGE_BEAN_PARCEL", mCurrentSelecteMessage);
			intent.putExtra("num", mCurrentSelecteMessage.getMessageFromName());
			mContext.startActivity(intent);

		}
	}

	private void forword() {
		if (mCurrentSelecteMessage != null) {
			mCurrentSelecteMessage.setEdictType(0);
			PhotoTransferUtil.edict(mContext, mCurrentSelecteMessage, null);
		}
	}

	private void reuplaodPhoto() {
		if (mCurrentSelecteMessage != null) {
			mCurrentSelecteMessage.setEdictType(0);
			PhotoTransferUtil.edict(mContext, mCurrentSelecteMessage, null);
		}

	}



	/**
	 * Looks up mListSelectedItemPosition in mMessageList and returns null when it is out of range.
	 * For example, -1 on an empty list, or 5 when only three messages remain, both give null.
	 */
	private PhotoTransferMessageBean getCurrentSelectedItemMessage(int position) {
		PhotoTransferMessageBean photoTransferMessageBean = null;
		if (mListSelectedItemPosition > -1 && mListSelectedItemPosition < mMessageList.size()) {
			photoTransferMessageBean = mMessageList.get(mListSelectedItemPosition);
		}
		return photoTransferMessageBean;
	}

	/**
	 * Only the photo-transfer load-complete code schedules a refresh, which runs about 200 ms
	 * later through UPDATE_MESSAGE_LIST and UPDATE_CURSOR. Every event is reported as handled.
	 */
	@Override
	public boolean handle(Event event) {
		EventType eventType = event.getEventType();
		if (eventType == EventType.CONTENT_DATASET_CHANGED_EVENT) {
			int code = event.getCode();
			if (SystemMessageManager.CODE_PHOTOTRANSFER_MESSAGE_LOAD_COMPLETED == code) {
				addDelayTask(ACTION_UPDATE_MESSAGE_LIST, 100);
			}
		}
		return true;

	}

	/**
	 * Sets the status column to 1 in table message_talk for the row whose E_id matches the current
	 * message. The id goes through sqlEscapeString, so it is quoted as a string literal.
	 */
	public void updateList() {
		ContentValues values = new ContentValues();
		values.put("status", Integer.valueOf(1));

		mSmsMmsDatabase.update("message_talk",
				"E_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(mCurrentSelecteMessage.getMessageEId())),
				values);
	}

}
