/*
 * Displays the outbox history of photo transfers inside a tab content layout and lets the user act
 * on one sent message through the menu or call key. Creation wires up the views, registers for
 * dataset-change events and posts a delayed init task. The Handler turns that task, or a later
 * load-completed event, into an update that copies the outbox list, swaps the spinner for the list
 * and either builds or refreshes the adapter. Menu actions and calls resolve the chosen message
 * from mListSelectedItemPosition, which the list's select and click listeners keep current.
 */
package com.ralrebex.sipua.z106w.ui.phototransfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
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
import com.ralrebex.sipua.z106w.ui.filemanager.util.IntentBuilder;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.PhotoTransferUtil;

import java.io.File;
import java.util.ArrayList;

public class PhotoTransferHistoryOutActivity extends DefaultTabLayoutLifecycleHandler implements EventListener{
	private static final String TAG = "PhotoTransferHistoryActivity";
	/**
	 * Replaced by a fresh shallow copy on each refresh; the adapter and the selection lookup both
	 * read from it.
	 */
	private ArrayList<PhotoTransferMessageBean> mMessageList;
	private PhotoTransferMessageListAdapter mAdapter;
	ListView mTransferHistoryList;
	/**
	 * True after a touch click and false after a keyboard selection; the menu only falls back to
	 * the first row when this is false.
	 */
	protected boolean mIsClick;
	/**
	 * Index into mMessageList, or -1 when the list is empty; each refresh resets it to 0 or -1.
	 */
	protected int mListSelectedItemPosition;
	private View mContentView;
	private TextView mSenterKeyTV;
	private TextView mLeftKeyTV;
	/**
	 * Set in createTabParams; initViews, the menu and every action read it, so that call must come
	 * before content creation.
	 */
	private Context mContext;
	SmsMmsDatabase mSmsMmsDatabase;
	String MMS = "mms";
	private View mLoadView;
	private View mEmptyView;
	private Animation mProgressAnimation;
	View btn_home_photo;

	/**
	 * Message the menu, call key or click acts on; it is re-resolved from the selected position
	 * just before each use.
	 */
	private PhotoTransferMessageBean mCurrentSelecteMessage;

	final int ACTION_INIT_MESSAGE_LIST = 1;
	final int ACTION_UPDATE_MESSAGE_LIST = 2;
	final int ACTION_UPDATE_CURSOR = 3;
	final int ACTION_SHOW_LOADING_DIALOG = 4;
	final int ACTION_DISSMISS_LOADING_DIALOG = 5;

	@Override
	public void onContentLayoutCreate(TabContentLayout tabLayout) {
		// findViews must run before initViews, which reads the key labels and the list view it
		// looks up.
		mContentView = tabLayout.getContentView();
		findViews();	
		initViews();
		setListeners();
		registerReceivers();
		// Loading is deferred so the layout and spinner appear first; the handler chain then adds
		// another 100 ms.
		addDelayTask(ACTION_INIT_MESSAGE_LIST, 100);
	}
	private void registerReceivers() {
	}
	private void setListeners() {
		EventDispatcher.getDefault().addEventListener(EventType.CONTENT_DATASET_CHANGED_EVENT, this);
	}
	private void findViews() {
		mTransferHistoryList = (ListView) mContentView.findViewById(R.id.transfer_sent_list);

		mSenterKeyTV = (TextView)mContentView.findViewById(R.id.commonui_neutral_center);
		mSenterKeyTV.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {/* 取消长按事件 */
				return true;
			}
		});

		mLeftKeyTV = (TextView)mContentView.findViewById(R.id.commonui_neutral_left);
		mLeftKeyTV.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {/* 取消长按事件 */
				return true;
			}
		});
	}
	/**
	 * Starts in the loading state: the spinner's container is shown and the list stays invisible
	 * until updateMessageList reverses both.
	 */
	private void initViews() {
		mLoadView = mContentView.findViewById(R.id.z106w_loading_progress);
		if (mLoadView.getParent() != null) {
			ViewGroup vg = (ViewGroup) mLoadView.getParent();
			vg.setVisibility(View.VISIBLE);
		}
		mTransferHistoryList.setVisibility(View.INVISIBLE);
		// Kept so it can be cancelled once data arrives or when the layout is destroyed.
		mProgressAnimation = LoadingAnimationUtil.startAnim(mContext, mLoadView);
		mEmptyView = mContentView.findViewById(R.id.emptyView);	
		Resources resource = mContext.getResources();
		mSenterKeyTV.setVisibility(View.GONE);
		// The left key doubles as the menu hint; onMenuDown only opens the menu while this label
		// is visible.
		mLeftKeyTV.setText(resource.getString(R.string.menu));
		mLeftKeyTV.setVisibility(View.VISIBLE);
	}
	/**
	 * Every delayed step goes through delayTaskHandler, so removing its messages in the destroy
	 * callback drops them all at once.
	 */
	private void addDelayTask(int action,long delayTime){
    	Message msg = delayTaskHandler.obtainMessage();
    	msg.what = action;
    	delayTaskHandler.sendMessageDelayed(msg,delayTime);
    }
	@Override
	public void onContentLaoutStart(TabContentLayout tabLayout) {
		LogUtil.makeLog(TAG, " onContentLaoutStart()");
	}
	@Override
	public void onContentLaoutPause(TabContentLayout tabLayout) {
		LogUtil.makeLog(TAG, " onContentLaoutPause()");
	}
	@Override
	public void onContentLaoutStop(TabContentLayout tabLayout) {
		LogUtil.makeLog(TAG, " onContentLaoutStop()");
	}
	@Override
	public void onContentLayoutResume(TabContentLayout tabLayout) {
		LogUtil.makeLog(TAG, " onContentLayoutResume()");
		mTransferHistoryList.requestFocus();
	}
	@Override
	public void onContentLayoutDestory(TabContentLayout tabLayout) {
		LogUtil.makeLog(TAG, " onContentLayoutDestory()");
		// Pending tasks are removed first so updateMessageList cannot run after the database is
		// closed and the adapter cleared.
		delayTaskHandler.removeCallbacksAndMessages(null);
		mProgressAnimation.cancel();
		mLoadView.clearAnimation();
		if (mSmsMmsDatabase!=null) {
			mSmsMmsDatabase.close();
		}
		mAdapter = null;
		// Unregistering stops load-completed events from scheduling refreshes on a destroyed
		// layout.
		EventDispatcher.getDefault().deleteEventListener(EventType.CONTENT_DATASET_CHANGED_EVENT, this);
	}
	@Override
	public TabContentLayout.TabParams createTabParams(final Context context) {
		LogUtil.makeLog(TAG, " createTabParams()");
		// Saved here because this runs before the content callbacks that use it.
		mContext = context;
		TabContentLayout.TabParams params = new TabContentLayout.TabParams();
		params.setContentViewId(R.layout.z106w_phototransfer_history);
		params.setTitle(context.getResources().getString(R.string.outBox));
		params.setTitleIcon(context.getResources().getDrawable(R.drawable.z106w_msg_outbox_title_selector));
		return params;
	}
	@Override
	public void destroyTabParams(TabContentLayout tabLayout) {
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		LogUtil.makeLog(TAG, " onFocusChange() hasFocus " + hasFocus);
	}
	@Override
	public void onMenuDown() {
		LogUtil.makeLog(TAG, " onMenuDown()");
		if (mLeftKeyTV.getVisibility() == View.VISIBLE) {
			showMenu();
		}
	}
	/**
	 * Returns an empty array when the list has no visible rows or the position has no message.
	 * With CONFIG_SUPPORT_VIDEO there are seven items, with video call placed between temp group
	 * call and details; otherwise six.
	 */
	public String[] getMenuItems() {
		String[] menuItems = null;
		Resources resource = mContext.getResources();
		if(mTransferHistoryList.getChildCount() > 0) {
			// With nothing chosen yet by keyboard or touch, the first row is treated as selected.
			if(!mIsClick && mListSelectedItemPosition == -1){
				mListSelectedItemPosition = 0;
			}
			mCurrentSelecteMessage = getCurrentSelectedItemMessage(mListSelectedItemPosition);
			if (mCurrentSelecteMessage == null) {
				menuItems = new String [0];
			}else {
				if (DeviceInfo.CONFIG_SUPPORT_VIDEO) {
					menuItems = new String [] {
							resource.getString(R.string.phototransfer_history_reupload),
							resource.getString(R.string.phototransfer_edict_title),
							resource.getString(R.string.makecall),
							resource.getString(R.string.temp_group_call),
							resource.getString(R.string.z106w_videoCall),
							resource.getString(R.string.phototransfer_history_see_details),
							resource.getString(R.string.phototransfer_history_delete)
					};
				}else {
					menuItems = new String [] {
							resource.getString(R.string.phototransfer_history_reupload),
							resource.getString(R.string.phototransfer_edict_title),
							resource.getString(R.string.makecall),
							resource.getString(R.string.temp_group_call),
							resource.getString(R.string.phototransfer_history_see_details),
							resource.getString(R.string.phototransfer_history_delete)
					};
				}
			}
		}else {
			menuItems = new String [0];
		}
		return menuItems;
	}
	private void showMenu() {
		final Resources resource = mContext.getResources();
		MenuBoxBuilder menuBuilder = new MenuBoxBuilder(mContext);
		menuBuilder.setMenuItems(getMenuItems());
		// Items are matched by their text, not their index, so the optional video entry does not
		// shift how the other choices are handled.
		menuBuilder.addOnMenuItemSelectedListener(new MenuBoxBuilder.OnMenuItemSelectedListener() {
			@Override
			public void onSelected(int position, String item) {
				// The selection is resolved again when an item is picked, using the same
				// defaulting as getMenuItems.
				if(mTransferHistoryList.getChildCount() > 0) {
					if(!mIsClick&& mListSelectedItemPosition == -1){
						mListSelectedItemPosition = 0;
					}
					mCurrentSelecteMessage = getCurrentSelectedItemMessage(mListSelectedItemPosition);
					if (mCurrentSelecteMessage == null) {
						return;
					}else {
						if (item.equals(resource.getString(R.string.phototransfer_history_reupload))) {
							reuplaodPhoto();
						}else if (item.equals(resource.getString(R.string.phototransfer_edict_title))) {
							edict();
						}else if (item.equals(resource.getString(R.string.makecall))) {
							// Without audio support, choosing make call does nothing.
							if (DeviceInfo.CONFIG_SUPPORT_AUDIO) {
								if (TextUtils.isEmpty(mCurrentSelecteMessage.getMessageToName())) {
									return;
								}
								String sendToNumber = mCurrentSelecteMessage.getMessageToName();
								// The contact name is used when one exists; otherwise the number
								// itself becomes the display name.
								String sendToName = TextUtils.isEmpty(ContactUtil.getUserName(sendToNumber)) ? 
										sendToNumber : ContactUtil.getUserName(sendToNumber);
								CallUtil.makeAudioCall(mContext, sendToNumber, sendToName);
								// Once a call starts, the hosting activity behind this tab is
								// finished.
								if (getMyFatherAty() != null) {
									FinishAtyUtil.finishActivity(getMyFatherAty());
								}
							}
						}else if (item.equals(resource.getString(R.string.phototransfer_history_see_details))) {
							seeDetails();
						}else if (item.equals(resource.getString(R.string.phototransfer_history_delete))) {
							delete();
						}else if (item.equals(resource.getString(R.string.z106w_videoCall))) {
							if (TextUtils.isEmpty(mCurrentSelecteMessage.getMessageToName())) {
								return;
							}
							String sendToNumber = mCurrentSelecteMessage.getMessageToName();
							String sendToName = TextUtils.isEmpty(ContactUtil.getUserName(sendToNumber)) ? 
									sendToNumber : ContactUtil.getUserName(sendToNumber);
							CallUtil.makeVideoCall(mContext, sendToNumber, sendToName, 1);
							if (getMyFatherAty() != null) {
								FinishAtyUtil.finishActivity(getMyFatherAty());
							}
						}else if (item.equals(resource.getString(R.string.temp_group_call))) {
							if (TextUtils.isEmpty(mCurrentSelecteMessage.getMessageToName())) {
								return;
							}
							String sendToNumber = mCurrentSelecteMessage.getMessageToName();
							// Group members are the local user followed by the message recipient,
							// and the group is titled with the temp group call string.
							ArrayList<String> listnums = new ArrayList<String>();
							listnums.add(Settings.getUserName());
							listnums.add(sendToNumber);
							TempGroupCallUtil.makeTempGroupCall(mContext, SipUAApp.getResString(R.string.temp_group_call), listnums, true);
							if (getMyFatherAty() != null) {
								FinishAtyUtil.finishActivity(getMyFatherAty());
							}
						}
					}
				}
			}
		});
		menuBuilder.build().show(StdMenuBoxActivity.class);
	}
	@Override
	public void onCallDown() {
		// Unlike the menu path, there is no visible-row check; the bounds test in
		// getCurrentSelectedItemMessage returns null when the list is empty, which ends the call
		// attempt.
		if (DeviceInfo.CONFIG_SUPPORT_AUDIO) {
			mCurrentSelecteMessage = getCurrentSelectedItemMessage(mListSelectedItemPosition);
			if (mCurrentSelecteMessage == null) {
				return;
			}else {
				if (TextUtils.isEmpty(mCurrentSelecteMessage.getMessageToName())) {
					return;
				}
				String sendToNumber = mCurrentSelecteMessage.getMessageToName();
				String sendToName = TextUtils.isEmpty(ContactUtil.getUserName(sendToNumber)) ? 
						sendToNumber : ContactUtil.getUserName(sendToNumber);
				CallUtil.makeAudioCall(mContext, sendToNumber, sendToName);
				if (getMyFatherAty() != null) {
					FinishAtyUtil.finishActivity(getMyFatherAty());
				}
			}
		}
	}
	/**
	 * Casts the context saved in createTabParams, so that context has to be an Activity.
	 */
	public Activity getMyFatherAty() {
		return (Activity) mContext;
	}
	private void delete() {
		if (mCurrentSelecteMessage != null) {
			PhotoTransferUtil.delete(mCurrentSelecteMessage, mContext);
		}
	}
	private void seeDetails() {
		if (mCurrentSelecteMessage != null) {
			PhotoTransferUtil.seeDetails(mCurrentSelecteMessage, mContext, true);
		}
	}
	private void edict() {
		if (mCurrentSelecteMessage != null) {
			// The edit type is reset to 0 before the bean is passed to the edit screen together
			// with the recipient number.
			mCurrentSelecteMessage.setEdictType(0);
			Intent editIntent = new Intent(mContext, PhotoTransferEditActivity.class);
			editIntent.putExtra("KEY_MESSAGE_BEAN_PARCEL", mCurrentSelecteMessage);
			editIntent.putExtra("num", mCurrentSelecteMessage.getMessageToName());
			mContext.startActivity(editIntent);
		}
	}
	
	/**
	 * Sends the selected message again with a new E id, flagged as video only when its file exists
	 * and its MIME category is video.
	 */
	private void reuplaodPhoto() {
		if (mCurrentSelecteMessage != null) {
			mCurrentSelecteMessage.setEdictType(0);
			PhotoTransferMessageBean message = mCurrentSelecteMessage;
			// Stays false for a missing file or any non-video type, so such messages are uploaded
			// as images.
			boolean isvideo = false;
			File file=new File(message.getMessagePhotoPath()); 
			if(file.exists()){
				String type = IntentBuilder.getMimeType(message.getMessagePhotoPath());
				String filetype = IntentBuilder.getFileType(type);
				if(filetype.equals("image")){
					isvideo = false;
				}
				if(filetype.equals("video")){
					isvideo = true;
				}
			}
			// A new E id is set on the shared bean before upload, so the list entry holds it as
			// well.
			message.setMessageEId(PhotoTransferUtil.getE_id());
			if (PhotoTransferUtil.upload(mContext, message, isvideo, message.getMessageToName())) {
				// The sending toast appears only when upload reports success.
				MessageBoxBuilder.showToast(mContext, mContext.getResources().getString(R.string.sending));
			}
		}
	}
	/**
	 * Reads mListSelectedItemPosition rather than the argument; every caller passes that field.
	 * Example: with three messages, 2 returns the last bean while -1 or 3 returns null.
	 */
	private PhotoTransferMessageBean getCurrentSelectedItemMessage(int position){
		if(mListSelectedItemPosition > -1&&mListSelectedItemPosition <mMessageList.size()){
			return mMessageList.get(mListSelectedItemPosition);
		}
		return null;
	}
	 @SuppressWarnings("unchecked")
	Handler delayTaskHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			// Both the init and load-completed paths wait another 100 ms before updating, so the
			// first load runs about 200 ms after creation.
			case ACTION_INIT_MESSAGE_LIST:
				addDelayTask(ACTION_UPDATE_CURSOR, 100);
				break;
			case ACTION_UPDATE_CURSOR:
				updateMessageList();
				addDelayTask(ACTION_DISSMISS_LOADING_DIALOG, 100);
				break;
			case ACTION_UPDATE_MESSAGE_LIST:
				addDelayTask(ACTION_UPDATE_CURSOR, 100);
				break;
			default:
				break;
			}
    	}

    	private void updateMessageList(){
    		long beginTime = System.currentTimeMillis();

    		Logger.i(TAG, "updateMessageList()  setVisibility need time " + (System.currentTimeMillis() - beginTime));
    		beginTime = System.currentTimeMillis();
			// The database is opened lazily on the first refresh and closed when the layout is
			// destroyed.
			if (mSmsMmsDatabase == null) {
				mSmsMmsDatabase = new SmsMmsDatabase(mContext);
				Logger.i(TAG, "updateMessageList()  new SmsMmsDatabase() need time " + (System.currentTimeMillis() - beginTime));
				beginTime = System.currentTimeMillis();
			}

			@SuppressWarnings("rawtypes")
			ArrayList origin = PhotoTransferUtil.getHistoryOutList();
			// clone gives a shallow copy, so later changes to the util's list do not alter the
			// rows shown, though the beans themselves are shared.
			mMessageList = (ArrayList<PhotoTransferMessageBean>) origin.clone();
			Logger.i(TAG, "updateMessageList()  getHistoryList() need time " + (System.currentTimeMillis() - beginTime));
			beginTime = System.currentTimeMillis();
			// Every refresh moves the selection back to the first row, or to -1 when there are no
			// messages.
			if(mMessageList.size() == 0){
				mListSelectedItemPosition = -1;
			}else {
				mListSelectedItemPosition = 0;
			}
			
			// Hides the spinner's container and stops its animation before the list is made
			// visible.
			if (mLoadView.getParent() != null) {
				ViewGroup vg = (ViewGroup) mLoadView.getParent();
				vg.setVisibility(View.GONE);
			}
			mProgressAnimation.cancel();
			mLoadView.clearAnimation();
			mTransferHistoryList.setVisibility(View.VISIBLE);
			// The first refresh creates the adapter, empty view and listeners; later refreshes
			// only hand the new list to the existing adapter.
			if (mAdapter == null) {
				mAdapter = new PhotoTransferMessageListAdapter(mContext, mMessageList, 1);
				Logger.i(TAG, "updateMessageList()  new PhotoTransferMessageListAdapter() need time " + (System.currentTimeMillis() - beginTime));
				beginTime = System.currentTimeMillis();
				// The ListView shows this view on its own whenever the adapter has no rows.
				mTransferHistoryList.setEmptyView(mContentView.findViewById(R.id.emptyView));

				Logger.i(TAG, "updateMessageList()  setEmptyView() need time " + (System.currentTimeMillis() - beginTime));
				beginTime = System.currentTimeMillis();
				mTransferHistoryList.setAdapter(mAdapter);
				Logger.i(TAG, "updateMessageList()  setAdapter() need time " + (System.currentTimeMillis() - beginTime));
				beginTime = System.currentTimeMillis();
				mTransferHistoryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
						// Keyboard navigation keeps the position current and clears mIsClick.
						mListSelectedItemPosition = position;
						mIsClick = false;
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
				Logger.i(TAG, "updateMessageList()  setOnItemSelectedListener() need time " + (System.currentTimeMillis() - beginTime));
				beginTime = System.currentTimeMillis();
				mTransferHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A touch click opens the details at once and marks the selection as
						// coming from a click.
						mListSelectedItemPosition = position;
						mCurrentSelecteMessage = getCurrentSelectedItemMessage(mListSelectedItemPosition);
						if (mCurrentSelecteMessage != null) {
							seeDetails();
						}
						mIsClick = true;
						view.setSelected(true);
					}
				});
				Logger.i(TAG, "updateMessageList()  setOnItemClickListener() need time " + (System.currentTimeMillis() - beginTime));
				beginTime = System.currentTimeMillis();
			}else {
				mAdapter.setList(mMessageList);
				mAdapter.notifyDataSetChanged();
				Logger.i(TAG, "updateMessageList()  notifyDataSetChanged() need time " + (System.currentTimeMillis() - beginTime));
				beginTime = System.currentTimeMillis();
			}
			if (mTransferHistoryList != null) {
				mTransferHistoryList.requestFocus();
			}	
			// Also hides the outer loading layout, not just the spinner's parent.
			mContentView.findViewById(R.id.z106w_loading_layout).setVisibility(View.GONE);
    		Logger.i(TAG, "updateMessageList()  setVisibility(View.GONE) need time " + (System.currentTimeMillis() - beginTime));
			beginTime = System.currentTimeMillis();

    	}
    };
	public PhotoTransferHistoryOutActivity() {
		// Starts with an empty list so selection lookups before the first load return null instead
		// of failing.
		mMessageList = new ArrayList<PhotoTransferMessageBean>();
	}
	@Override
	public boolean handle(Event event) {
		EventType eventType = event.getEventType();
		// Only a load-completed code on the dataset-changed event triggers a refresh; other codes
		// are ignored.
		if (eventType == EventType.CONTENT_DATASET_CHANGED_EVENT) {
			int signal = event.getCode();	
			if (SystemMessageManager.CODE_PHOTOTRANSFER_MESSAGE_LOAD_COMPLETED == signal) {
				addDelayTask(ACTION_UPDATE_MESSAGE_LIST, 100);
			}
		}
		// Reports every event as handled, whether or not it caused a refresh.
		return true;
	}

}
