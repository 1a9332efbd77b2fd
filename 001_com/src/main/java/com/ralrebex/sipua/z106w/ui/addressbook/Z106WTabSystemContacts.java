/*
 * Shows the system contacts in a tab list, loads them off the main thread, and turns key presses
 * and menu choices into calls, messages, edits or deletions of the selected entry.
 * onContentLayoutCreate wires the list, adapter, loading animation and empty view, registers for
 * dataset-changed events and starts the first QuerySystemContactTask. handle re-runs that task on
 * each dataset-changed event, first storing the event code and whether the selected last row was
 * deleted; onPostExecute then refills the shared list, hides the loader and picks the selected
 * contact. The PTT, call and menu handlers all act on mCurrentSelectSystemContact, sending "voip"
 * contacts through alias lookup and in-app calling and other types through SystemCallManager.
 */
package com.ralrebex.sipua.z106w.ui.addressbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder.OnMBButtonClickListener;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder.OnMenuItemSelectedListener;
import com.ralrebex.sipua.systemcall.SystemCall;
import com.ralrebex.sipua.systemcall.SystemCallManager;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.ui.StdMessageBoxActivity;
import com.ralrebex.sipua.ui.contact.ContactUtil;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.bean.IntercomMessageInfoBean;
import com.ralrebex.sipua.z106w.bean.MessageInfoBean;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.ui.DefaultTabLayoutLifecycleHandler;
import com.ralrebex.sipua.z106w.fw.ui.TabContentLayout;
import com.ralrebex.sipua.z106w.fw.ui.TabContentLayout.TabParams;
import com.ralrebex.sipua.z106w.fw.ui.Zed3Log;
import com.ralrebex.sipua.z106w.fw.util.FinishAtyUtil;
import com.ralrebex.sipua.z106w.service.IntercomMessageManger;
import com.ralrebex.sipua.z106w.service.LoadingAnimationUtil;
import com.ralrebex.sipua.z106w.service.SystemContactService;
import com.ralrebex.sipua.z106w.service.SystemContactService.SystemContact;
import com.ralrebex.sipua.z106w.service.SystemMessageManager;
import com.ralrebex.sipua.z106w.ui.EditSystemContactActivity;
import com.ralrebex.sipua.z106w.ui.EditSystemContactActivity.EditType;

import java.util.ArrayList;
import java.util.List;

public class Z106WTabSystemContacts extends DefaultTabLayoutLifecycleHandler
		implements EventListener {

	private LayoutInflater mLayoutInflater;
	/**
	 * Backing list shared by the adapter, the menu-key fallback and onPostExecute; it is created
	 * in onContentLayoutCreate, so the adapter must not be asked for rows before that runs.
	 */
	private List<SystemContact> mSystemContactList;
	/**
	 * The adapter reads mSystemContactList directly, so clearing and refilling that list and then
	 * calling notifyDataSetChanged is how the rows update.
	 */
	final SystemContactListAdapter mSystemContactListAdapter = new SystemContactListAdapter();
	private ListView mListView;
	/**
	 * The contact that every action targets, set on click, on selection, on the menu key and after
	 * each reload; null makes the PTT and call keys do nothing and shrinks the menu to the single
	 * "new contact" entry.
	 */
	private SystemContact mCurrentSelectSystemContact;
	private Context mContext;
	private Animation mProgressAnimation;
	private View mLoadView;
	private View mEmptyView;
	/**
	 * Set when a PTT press was not consumed, so that the matching release is reported as not
	 * consumed too.
	 */
	private boolean mHasPttDown = false;
	/**
	 * The cast holds only while the layout context is an Activity; a null mContext returns null,
	 * which the callers check before finishing.
	 */
	public Activity getMyFatherAty(){
		return  (Activity) mContext;
	}
	@Override
	public void onContentLayoutCreate(TabContentLayout layout) {
		if (layout != null) {
			mContext = layout.getContext();
			Zed3Log.debug("contactTrace", "thread id = "
					+ Thread.currentThread().getId()
					+ ", mProgressAnimation = " + mProgressAnimation);
			View view = layout.getContentView();
			mSystemContactList = new ArrayList<SystemContact>();
			mListView = (ListView) view
					.findViewById(R.id.z106w_systemcontact_lstview_id);
			mLayoutInflater = LayoutInflater.from(mContext);
			mListView.setAdapter(mSystemContactListAdapter);

			mLoadView = view.findViewById(R.id.z106w_loading_progress);
			// The loader's parent container is shown, not only the loader view, so the whole
			// progress area is visible while the first query runs.
			if (mLoadView.getParent() != null) {
				((ViewGroup) mLoadView.getParent()).setVisibility(View.VISIBLE);
			}
			mProgressAnimation = LoadingAnimationUtil.startAnim(mContext,
					mLoadView);
			mEmptyView = view.findViewById(R.id.emptyView);
			if (mListView!=null) {
				mListView.setEmptyView(mEmptyView);
				// The empty view stays hidden until onPostExecute makes it visible, so the empty
				// state is not shown during the initial load.
				mEmptyView.setVisibility(View.GONE);
			}
			
			
			mListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int pos, long id) {
							mCurrentSelectSystemContact = mSystemContactListAdapter
									.getItem(pos);
							// Only on-screen rows exist as children, so the clicked position is
							// turned into a child index by subtracting the first visible position;
							// with rows 10 to 16 visible and pos 12, child 2 is marked selected
							// and the others cleared.
							for (int i = 0; i < parent.getChildCount(); i++) {
								View child = parent.getChildAt(i);
								if (i == pos - parent.getFirstVisiblePosition()) {
									child.setSelected(true);
								} else {
									child.setSelected(false);
								}
							}
						}
					});

			mListView
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int pos, long id) {
							mCurrentSelectSystemContact = mSystemContactListAdapter
									.getItem(pos);
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
			// Registered before the first query starts, so a change that arrives during the
			// initial load still triggers a reload through handle.
			EventDispatcher.getDefault().addEventListener(
					EventType.CONTENT_DATASET_CHANGED_EVENT, this);
			// listContact runs in the background and its result is applied on the main thread in
			// onPostExecute.
			new QuerySystemContactTask().execute();
		}
	}

	@Override
	public TabParams createTabParams(Context mContext) {
		TabParams tabParams = new TabParams();
		tabParams.setContentViewId(R.layout.z106w_system_contact_layout);
		tabParams.setTitle(mContext.getResources().getString(
				R.string.contact));
		tabParams.setTitleIcon(mContext.getResources().getDrawable(
				R.drawable.z106w_system_contact_selector));
		return tabParams;
	}

	@Override
	public void destroyTabParams(TabContentLayout tabContentLayout) {

	}

	@Override
	public void onFocusChange(View view, boolean hasFocused) {

	}

	@Override
	public void onContentLayoutDestory(TabContentLayout layout) {
		// Stops the loader and unregisters the listener so later dataset events no longer start
		// queries against this tab's views; it relies on the fields that onContentLayoutCreate
		// sets.
		super.onContentLayoutDestory(layout);
		mProgressAnimation.cancel();
		mLoadView.clearAnimation();
		mListView.setEmptyView(null);
		EventDispatcher.getDefault().deleteEventListener(
				EventType.CONTENT_DATASET_CHANGED_EVENT, this);
	}

	@Override
	public void onContentLayoutResume(TabContentLayout tabLayout) {
		super.onContentLayoutResume(tabLayout);
		if (mListView != null)
			mListView.requestFocus();
	}

	@Override
	public boolean onPttDown() {
		if (mCurrentSelectSystemContact == null) {
			mHasPttDown = true;
			return false;
		}
		String mCurrentPhoneNumber = mCurrentSelectSystemContact.mPhoneNumber;
		if (TextUtils.isEmpty(mCurrentPhoneNumber)) {
			mHasPttDown = true;
			return false;
		}
		if (!"voip".equals(mCurrentSelectSystemContact.mPhoneType)) {
			mHasPttDown = true;
			return false;
		}
		mHasPttDown = false;
		String tempNumber = DataBaseService.getInstance().queryNumberByAliasNumber( mCurrentPhoneNumber);
		TempGroupCallUtil.makeSingleTempGroupCall(mContext, tempNumber, true);
		if (getMyFatherAty()!=null) {
			getMyFatherAty().finish();
		}
		return true;
	}

	@Override
	public boolean onPttUp() {
		if (mHasPttDown) {
			mHasPttDown = false;
			return false;
		}
		mHasPttDown = false;
		return true;
	}

	@Override
	public void onCallDown() {
		if (mCurrentSelectSystemContact == null) {
			return;
		}
		String dstNumber = mCurrentSelectSystemContact.mPhoneNumber;
		if (TextUtils.isEmpty(dstNumber))
			return;
		if ("voip".equals(mCurrentSelectSystemContact.mPhoneType)) {
			if (DeviceInfo.CONFIG_SUPPORT_AUDIO) {
				dstNumber = DataBaseService.getInstance().queryNumberByAliasNumber( dstNumber);
				CallUtil.makeAudioCall(
						mContext,
						dstNumber,
						(TextUtils.isEmpty( ContactUtil.getUserName(dstNumber) 
						) ? dstNumber :  ContactUtil.getUserName( dstNumber)));
			}
		} else {
			SystemCall mSystemCall = new SystemCall(dstNumber, dstNumber);
			SystemCallManager.getInstance().call(mSystemCall,
					SipUAApp.getAppContext());
		}
		if (getMyFatherAty()!=null) {
			getMyFatherAty().finish();
		}
	}

	@Override
	public void onMenuDown() {
		super.onMenuDown();
		try {
			// Syncs the selection with the list's own selected row before the menu is built; a
			// position past the end falls back to the last contact, and any exception leaves the
			// previous selection as it was.
			if (mListView.getSelectedItemPosition()!= AdapterView.INVALID_POSITION) {
				if (mListView.getSelectedItemPosition()<mSystemContactList.size() ) {
					mCurrentSelectSystemContact= (SystemContact) mListView.getSelectedItem();
				} else {
					mCurrentSelectSystemContact= mSystemContactList.get( mSystemContactList.size()-1);
				}
				
			}
		} catch (Exception e) {
		}
		
		// Each branch of the listener matches the chosen item by its localized string, so these
		// strings and the ones in getMenuList must stay identical.
		MenuBoxBuilder menuBoxBuilder = new MenuBoxBuilder(mContext);
		menuBoxBuilder
				.setMenuItems(getMenuList())
				.addOnMenuItemSelectedListener(
						new OnMenuItemSelectedListener() {
							@Override
							public void onSelected(int position, String item) {
								if (item.equals(mContext
										.getString(R.string.new_contact))) {
									// ADD passes only the edit type and title; no contact data
									// goes to the editor.
									Intent it = new Intent(mContext,
											EditSystemContactActivity.class);
									it.putExtra(
											"com.ralrebex.extra.EDIT_TYPE",
											EditType.ADD.toString());
									it.putExtra(
											"com.ralrebex.extra.BASIC_TITLE",
											mContext.getString(R.string.new_contact));
									mContext.startActivity(it);
								} else if (item.equals(mContext
										.getString(R.string.edit_contact))) {
									if (mCurrentSelectSystemContact != null
											&& mCurrentSelectSystemContact != null) {
										// MODIFY passes the data id, name, number and type so the
										// editor can prefill the fields and update that same
										// entry.
										Intent it = new Intent(
												mContext,
												EditSystemContactActivity.class);
										it.putExtra(
												"com.ralrebex.extra.EDIT_TYPE",
												EditType.MODIFY.toString());
										it.putExtra(
												"com.ralrebex.extra.BASIC_TITLE",
												mContext.getString(R.string.edit_contact));
										it.putExtra(
												"com.ralrebex.extra.EDIT_DATA_ID",
												mCurrentSelectSystemContact.mDataId);
										it.putExtra(
												"com.ralrebex.extra.EDIT_USER_NAME",
												mCurrentSelectSystemContact.mContactName);
										it.putExtra(
												"com.ralrebex.extra.EDIT_USER_PHONENUMBER",
												mCurrentSelectSystemContact.mPhoneNumber);
										it.putExtra(
												"com.ralrebex.extra.EDIT_USER_PHONETYPE",
												mCurrentSelectSystemContact.mPhoneType);
										mContext.startActivity(it);
									}
								} else if (item.equals(mContext
										.getString(R.string.delete))) {
									if (mCurrentSelectSystemContact != null
											&& mCurrentSelectSystemContact != null) {
										// The deletion runs only after the user confirms in the
										// message box; handle treats an event whose code is
										// DELETE_SYSTEM_CONTACT_COMPLEDTD as a deletion.
										MessageBoxBuilder mb = new MessageBoxBuilder(
												mContext);
										mb.setLevel(MessageBoxBuilder.Level.INFO)
												.setTextContent(
														mContext.getResources()
																.getString(
																		R.string.dialog_info_4))
												.setTitle(
														mContext.getResources()
																.getString(
																		R.string.information))
												.setShowCancelBtn(true)
												.setShowConfirmBtn(true)
												.addOnMBButtonClickListener(
														new OnMBButtonClickListener() {

															@Override
															public void onPerform(
																	View v) {
																// Reads mCurrentSelectSystemContact when the user
																// confirms, not when the menu was opened.
																SystemContactService
																		.deleteSystemContact(
																				mContext,
																				mCurrentSelectSystemContact);
															}

															@Override
															public void onCancel(
																	View v) {
															}
														}).build()
												.show(StdMessageBoxActivity.class);
									}
								}else if (item.equals(mContext.getString(R.string.z106w_sendMsg))) {
									if (mCurrentSelectSystemContact != null&&mCurrentSelectSystemContact != null) {
										// "voip" contacts get an intercom message addressed to the
										// alias-resolved number; other types get a system message
										// addressed to the raw number.
										if ("voip".equals(mCurrentSelectSystemContact.mPhoneType)) {
											IntercomMessageInfoBean bean = new IntercomMessageInfoBean();
											String pNumber = DataBaseService.getInstance().queryNumberByAliasNumber( mCurrentSelectSystemContact.mPhoneNumber);
											bean.setAddress(pNumber);
											IntercomMessageManger.startWriteNewMsg(mContext, 1, bean);
										}else {
											MessageInfoBean bean = new MessageInfoBean();
											bean.setAddress(mCurrentSelectSystemContact.mPhoneNumber);
											SystemMessageManager.startWriteNewSystemMsg(mContext, bean, 1);
										}
									}
								} else if (item.equals(mContext.getString(R.string.z106w_voiceCall))) {
									if (mCurrentSelectSystemContact != null
											&& mCurrentSelectSystemContact != null) {
										String dstNumber = mCurrentSelectSystemContact.mPhoneNumber;
										// getMenuList lists this entry for "voip" contacts only
										// when CONFIG_SUPPORT_AUDIO is set, so the flag is not
										// checked again here.
										if ("voip".equals(mCurrentSelectSystemContact.mPhoneType)) {
											dstNumber = DataBaseService.getInstance().queryNumberByAliasNumber( dstNumber);
											CallUtil.makeAudioCall(mContext, dstNumber, (TextUtils.isEmpty( ContactUtil.getUserName(dstNumber))?dstNumber: ContactUtil.getUserName( dstNumber)));
										} else {
											SystemCall mSystemCall = new SystemCall(dstNumber, dstNumber);
											boolean isSuccess = SystemCallManager.getInstance().call(mSystemCall,SipUAApp.getAppContext());
											// A failed system call returns early, so the host
											// activity stays open.
											if (!isSuccess) {
												return;
											}
										}
										if (getMyFatherAty()!=null) {
											FinishAtyUtil.finishActivity( getMyFatherAty());
										}
									}
								}else if(item.equals(mContext.getString(R.string.temp_group_call))){
									//临时组呼
									if(mCurrentSelectSystemContact!=null&&mCurrentSelectSystemContact != null){
										String number = mCurrentSelectSystemContact.mPhoneNumber;
										// Temporary group calls apply only to "voip" contacts;
										// other types do nothing here.
										if("voip".equals(mCurrentSelectSystemContact.mPhoneType)){
											number = DataBaseService.getInstance().queryNumberByAliasNumber(number);
											TempGroupCallUtil.makeSingleTempGroupCall(mContext, number, true);
											if (getMyFatherAty()!=null) {
												FinishAtyUtil.finishActivity( getMyFatherAty());
											}
										}
									}
									
								}else if (item.equals(mContext.getString(R.string.video_connection))) {
									//IP视频
									if(mCurrentSelectSystemContact != null){
										String number = mCurrentSelectSystemContact.mPhoneNumber;
										// The video call is placed with the alias-resolved number
										// and a null name, and the host activity is finished
										// afterwards.
										if("voip".equals(mCurrentSelectSystemContact.mPhoneType)){
											number = DataBaseService.getInstance().queryNumberByAliasNumber( number);
											CallUtil.makeVideoCall(mContext, number, null, 1);
											if (getMyFatherAty()!=null) {
												FinishAtyUtil.finishActivity( getMyFatherAty());
											}
										}
									}
								}
							}
						}).build().show(StdMenuBoxActivity.class);

	}

	private String[] getMenuList() {
		// Builds the entries in display order. A "voip" contact with IM and audio enabled but
		// video disabled gives new, edit, send message, voice call, temp group call and delete,
		// six entries. Another type with system messaging gives new, edit, voice call, send
		// message and delete. With no selection only "new contact" is offered.
		if (mCurrentSelectSystemContact != null) {
			List<String> menuList =  new ArrayList<String>();
			menuList.add( mContext.getString( R.string.new_contact));
			menuList.add( mContext.getString( R.string.edit_contact));
			if ("voip".equals(mCurrentSelectSystemContact.mPhoneType)) {
				if (DeviceInfo.CONFIG_SUPPORT_IM) {
					menuList.add( mContext.getString( R.string.z106w_sendMsg));
				}
				if (DeviceInfo.CONFIG_SUPPORT_AUDIO) {
					menuList.add( mContext.getString( R.string.z106w_voiceCall));
				}
				menuList.add( mContext.getString( R.string.temp_group_call));
				if (DeviceInfo.CONFIG_SUPPORT_VIDEO) {
					menuList.add( mContext.getString( R.string.video_connection));
				}
			}else {
				menuList.add( mContext.getString( R.string.z106w_voiceCall));
				if (DeviceInfo.IS_SYSTEM_MESSAGESUPPORTED) {
					menuList.add( mContext.getString( R.string.z106w_sendMsg));
				}
			}
			menuList.add( mContext.getString( R.string.delete));
			
			return menuList.toArray( new String[menuList.size()]);
		} else {
			return new String[] { mContext
					.getString(R.string.new_contact) };
		}

	}

	@Override
	public boolean handle(Event event) {
		EventType eventType = event.getEventType();
		if (EventType.CONTENT_DATASET_CHANGED_EVENT == eventType) {
			// Storing the code tells onPostExecute that this is a reload, not the initial load
			// where code is still -1.
			code = event.getCode();
			if (mListView.getCount()==0) {
				//为空不作处理直接运行下面的任务
			}
			else if(mListView.getSelectedItemPosition()==mListView.getCount()-1&&code==SystemContactService.DELETE_SYSTEM_CONTACT_COMPLEDTD){
				isDelLast = true;
			}else {
				isDelLast = false;
			}
			
			new QuerySystemContactTask().execute();
		}
		return false;
	}

	/**
	 * Posts to the main-thread handler, so it can be called from any thread.
	 */
	private void onDataSetChanged() {
		SipUAApp.getMainThreadHandler().post(new Runnable() {
			@Override
			public void run() {
				mSystemContactListAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Positions index straight into mSystemContactList, and each item id is its position.
	 */
	private final class SystemContactListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mSystemContactList.size();
		}

		@Override
		public SystemContact getItem(int position) {
			return mSystemContactList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Changes the shared list without notifying, so the caller must call notifyDataSetChanged
		 * afterwards.
		 */
		public void removeItem(SystemContact mSystemContact) {
			mSystemContactList.remove(mSystemContact);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SystemContact mSystemContactInfo = mSystemContactList
					.get(position);
			// Rows are recycled, so every field is set again on each call, including the icon
			// chosen by phone type, and a reused row never keeps the previous contact's icon.
			if (convertView == null)
				convertView = mLayoutInflater.inflate(
						R.layout.z106w_contact_item, null);
			ImageView mPersonIcon = (ImageView) convertView
					.findViewById(R.id.person_icon_id);
			TextView mContactName = (TextView) convertView
					.findViewById(R.id.contact_name);
			TextView mContactNum = (TextView) convertView
					.findViewById(R.id.contact_num);
			mContactName.setText(mSystemContactInfo.mContactName);
			mContactNum.setText(mSystemContactInfo.mPhoneNumber);
			if ("voip".equals(mSystemContactInfo.mPhoneType)) {
				mPersonIcon
						.setImageResource(R.drawable.z106w_msg_item_iconvoip_selector);
			} else {
				mPersonIcon
						.setImageResource(R.drawable.z106w_msg_item_icon_selector);
			}
			return convertView;
		}
	}

	/**
	 * doInBackground runs the query off the main thread; onPostExecute runs on the main thread and
	 * makes all list and view updates.
	 */
	class QuerySystemContactTask extends
			AsyncTask<Void, Void, List<SystemContact>> {

		@Override
		protected void onPostExecute(List<SystemContact> result) {
			synchronized (result) {
				long mStartTime;
				// Made visible now so the ListView shows it on its own when the result is empty.
				mEmptyView.setVisibility(View.VISIBLE);
				mSystemContactList.clear();
				mSystemContactList.addAll(result);
				mStartTime = System.currentTimeMillis();

				if (mLoadView.getParent() != null)
					((ViewGroup) mLoadView.getParent())
							.setVisibility(View.GONE);
				mProgressAnimation.cancel();
				mLoadView.clearAnimation();

				mSystemContactListAdapter.notifyDataSetChanged();
				if (mSystemContactList != null && mSystemContactList.size() > 0) {
					// A code of -1 means no dataset event has arrived since creation, so the first
					// contact is selected on the initial load.
					if (code==-1) {
						mCurrentSelectSystemContact = mSystemContactList.get(0);
					}else if(!isDelLast){
						// After a reload the list's current selection is kept, and a position past
						// the new end is clamped to the last contact.
						try {
							if (mListView.getSelectedItemPosition()!= AdapterView.INVALID_POSITION) {
								if (mListView.getSelectedItemPosition()<mSystemContactList.size() ) {
									mCurrentSelectSystemContact= (SystemContact) mListView.getSelectedItem();
								} else {
									mCurrentSelectSystemContact= mSystemContactList.get( mSystemContactList.size()-1);
								}
							}
						} catch (Exception e) {
						}
					}
						
				} else {
					// An empty result clears the selection, so the keys do nothing and the menu
					// offers only "new contact".
					mCurrentSelectSystemContact = null;
					long mEndTime = System.currentTimeMillis();
					// The logged time covers only the span since mStartTime, and it is logged only
					// when the result is empty.
					Log.i("contactTrace", "post execute time = "
							+ (mEndTime - mStartTime));
				}
				if (mListView!=null) {
					mListView.requestFocus();
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<SystemContact> doInBackground(Void... arg0) {
			return SystemContactService.listContact(mContext);
		}

	}
	/**
	 * -1 until the first dataset-changed event; after that it holds the last event's code and is
	 * never reset.
	 */
	int code = -1;
	/**
	 * Set in handle; when true, onPostExecute leaves mCurrentSelectSystemContact as it was after
	 * the reload.
	 */
	boolean isDelLast = false;

}
