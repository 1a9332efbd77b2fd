/*
 * Shows the inbox tab of the messaging screen. It loads stored inbox messages on a background
 * thread and shows a loading animation until the handler reports that loading has finished. It
 * then binds the list to the adapter and shows or hides the empty view. The field list is shared
 * by the load thread, the handler, the event callbacks and the menu actions. selectionPosition is
 * set by item selection and by clicks, and picks the message that the confirm key and the menu act
 * on. Delete asks for confirmation, removes the item locally, deletes it in the database on a
 * worker thread and reports the result through the handler.
 */
package com.ralrebex.sipua.z106w.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.ui.StdMessageBoxActivity;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.bean.IntercomMessageInfoBean;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.ui.DefaultTabLayoutLifecycleHandler;
import com.ralrebex.sipua.z106w.fw.ui.TabContentLayout;
import com.ralrebex.sipua.z106w.service.IntercomMessageManger;
import com.ralrebex.sipua.z106w.service.LoadingAnimationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信模块的收件箱
 */
public class TabMessageInBox extends DefaultTabLayoutLifecycleHandler implements MenuBoxBuilder.OnMenuItemSelectedListener, EventListener {

	/**
	 * Used as the Logger tag for the per-item debug output in the handler.
	 */
	protected String tag = "TabMessageInBox";

	private View contentView;

	private ListView listView;

	private Context mContext;

	private LinearLayout mLoadingLayout;

	private ImageView mLoadingView;

	private TextView emptyView;

	private MessageCustomAdapter mAdapter;

	private List<IntercomMessageInfoBean> list;

	/**
	 * -1 means no message is selected, and getSelectBean then returns null, so menu actions and
	 * confirm do nothing.
	 */
	private int selectionPosition = -1;
	
	private TextView left, right;

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	@Override
	public void onContentLayoutCreate(TabContentLayout tabLayout) {
		// With a null layout nothing is initialized and no event listener is registered;
		// onContentLayoutResume and onContentLayoutDestory check their fields for null for this
		// case.
		if (tabLayout != null) {
			mContext = tabLayout.getContext();
			contentView = tabLayout.getContentView();
			listView = (ListView) contentView.findViewById(R.id.dataList);
			mLoadingLayout = (LinearLayout) contentView.findViewById(R.id.z106w_loading_layout);
			mLoadingView = (ImageView) contentView.findViewById(R.id.z106w_loading_progress);
			// The animation runs until the handler gets the load-finished message (what 0, arg1 1)
			// or the tab is destroyed.
			LoadingAnimationUtil.startAnim(mContext, mLoadingView);
			mAdapter = new MessageCustomAdapter(mContext);
			list = new ArrayList<IntercomMessageInfoBean>();
			// The adapter starts on an empty list; the handler rebinds it each time list is
			// refilled or replaced.
			mAdapter.bindData(list);
			listView.setAdapter(mAdapter);
			left = (TextView) contentView.findViewById(R.id.neutral_left);
			right = (TextView) contentView.findViewById(R.id.neutral_right);
			
			// The left soft key opens the same options menu as the menu key.
			left.setText(R.string.menus);
			left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i("mainTrace", "left setOnClickListener");
					TabMessageInBox.this.onMenuDown();
				}
			});
			
			right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i("mainTrace", "right setOnClickListener");
					// The right soft key finishes the whole tab activity, not just this tab.
					tabLayout.getBasicTabActivity().finish();
				}
			});
			emptyView = (TextView) contentView.findViewById(R.id.z106w_emptyView);
			listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Keeps the key-focused row so the menu and confirm key act on it.
					selectionPosition = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					IntercomMessageInfoBean bean = list.get(position);
					Intent intent_ = new Intent(mContext,
							MessageContentActivity.class);
					intent_.putExtra("bean", bean);
					intent_.putExtra("type", MessageContentActivity.TYPE_INBOX);
					mContext.startActivity(intent_);
					selectionPosition = position;
					// Child views are indexed from the first visible row, so with first visible
					// position 5 and a click on position 7, only child 2 is marked selected.
					for (int i = 0; i < parent.getChildCount(); i++) {
						View child = parent.getChildAt(i);
						if (i == position - parent.getFirstVisiblePosition()) {
							child.setSelected(true);
						} else {
							child.setSelected(false);
						}
					}
				}
			});
			Log.i("msgTrace", "onContentLayoutCreate()");
			// Must run after the views above are found, since it toggles their visibility at once.
			checkDatabase4Data();
			// Removed again in onContentLayoutDestory; handle receives both new-message and
			// read-state events through it.
			EventDispatcher.getDefault().addEventListener(
					EventType.CONTENT_DATASET_CHANGED_EVENT, this);
		}
	}

	@Override
	public void onContentLaoutStart(TabContentLayout tabLayout) {

	}


	@Override
	public void onContentLaoutPause(TabContentLayout tabLayout) {
	}

	@Override
	public void onContentLaoutStop(TabContentLayout tabLayout) {
	}

	@Override
	public void onContentLayoutResume(TabContentLayout tabLayout) {
		if(listView != null) {
			// Puts key focus back on the list whenever the tab resumes.
			listView.requestFocus();
		}
	}

	/**
	 * 检查数据库中是否有数据
	 */
	private void checkDatabase4Data() {
		// 获取收件箱里面的数据
		Log.i("msgTrace", "checkDatabase4Data()");
		mLoadingLayout.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		// INVISIBLE keeps the list's layout space while loading; the handler makes it VISIBLE when
		// the load message arrives.
		listView.setVisibility(View.INVISIBLE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<IntercomMessageInfoBean> mList = IntercomMessageManger
						.getInstance().queryInbox(mContext);
				// Appends and re-sorts only if list does not already hold every queried message;
				// an empty query result counts as already contained, so nothing changes.
				if (mList != null && !list.containsAll(mList)) {
					list.addAll(mList);
					IntercomMessageManger.sort(list);
				}
				Message msg = Message.obtain();
				// arg1 1 with what 0 marks the end of the initial load, so the handler hides the
				// loading views before binding.
				msg.arg1 = 1;
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * what 0 refreshes the list: arg1 1 ends loading and keeps list, otherwise obj replaces list.
	 * what 1 reports a delete result held in arg1.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (msg.arg1 == 1) {
					mLoadingLayout.setVisibility(View.GONE);
					mLoadingView.clearAnimation();
					listView.setVisibility(View.VISIBLE);
				} else {
					// The list from obj becomes the new list instance, so later selection, delete
					// and events all use it.
					list = (List<IntercomMessageInfoBean>) msg.obj;
				}
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						Logger.debug(tag, "_id = " + list.get(i).get_id()
								+ "body = " + list.get(i).getBody());
					}
					mAdapter.bindData(list);
					mAdapter.notifyDataSetChanged();
					if (listView != null) {
						listView.requestFocus();
					}
					// The empty view follows the list size; a null list also shows it.
					if (list.size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
					}
				} else {
					emptyView.setVisibility(View.VISIBLE);
				}
			}
			if (msg.what == 1) {
				// arg1 holds the deleteOneMsg result, where -1 means failure.
				if (msg.arg1 == -1) {
					MessageBoxBuilder.showToast(mContext, R.string.deleteFailed);
				} else {
					MessageBoxBuilder.showToast(mContext,
							R.string.deleteSuccesed);
					// 发送广播修改未读短信个数
					if (mContext != null) {
						mContext.sendBroadcast(new Intent(
								MainActivity.READ_MESSAGE));
					}
				}
			}
		};

	};

	/**
	 * 打开选中的短信
	 */
	@Override
	public void onConfrimDown() {
		// Opens the same content screen as a click, using the position from getSelectBean; nothing
		// happens with no selection.
		IntercomMessageInfoBean bean = getSelectBean();
		if (bean != null) {
			Intent intent_ = new Intent(mContext, MessageContentActivity.class);
			intent_.putExtra("bean", bean);
			intent_.putExtra("type", MessageContentActivity.TYPE_INBOX);
			mContext.startActivity(intent_);
		}
	}

	@Override
	public void onMenuDown() {
		super.onMenuDown();
		MenuBoxBuilder builder = new MenuBoxBuilder(mContext);
		builder.setMenuItems(getMenu());
		builder.addOnMenuItemSelectedListener(this);
		builder.build().show(StdMenuBoxActivity.class);
	}

	/**
	 * The entries depend on device audio and video support, so an item's index varies; onSelected
	 * therefore matches the item text, not the index.
	 */
	private String[] getMenu() {
		List<String> list = new ArrayList<String>();
		list.add(SipUAApp.getResString(R.string.writeBack));
		list.add(SipUAApp.getResString(R.string.msgForward));
		if(DeviceInfo.CONFIG_SUPPORT_AUDIO){
			list.add(SipUAApp.getResString(R.string.z106w_voiceCall));
		}
		if(DeviceInfo.CONFIG_SUPPORT_VIDEO){
			list.add(SipUAApp.getResString(R.string.z106w_videoCall));
		}
		list.add(SipUAApp.getResString(R.string.temp_group_call));
		list.add(SipUAApp.getResString(R.string.delete));
		return list.toArray(new String[list.size()]);
	}

	@Override
	public TabContentLayout.TabParams createTabParams(Context context) {
		mContext = context;
		TabContentLayout.TabParams params = new TabContentLayout.TabParams();
		params.setContentViewId(R.layout.z106w_tab_message_inbox);
		params.setTitle(context.getResources().getString(R.string.inBox));// tab的标题
		params.setTitleIcon(context.getResources().getDrawable(R.drawable.z106w_msg_inbox_title_selector));// tab标题的前面的图标
		return params;
	}

	@Override
	public void destroyTabParams(TabContentLayout tabLayout) {

	}

	@Override
	public void onSelected(int index, String itemText) {
		// Every action needs a selected message; with none, any menu choice is ignored.
		final IntercomMessageInfoBean bean = getSelectBean();
		if (bean != null) {
			final String address = bean.getAddress();
			if (itemText.equals(mContext.getResources().getString(
					R.string.writeBack))) {
				IntercomMessageManger.startWriteNewMsg(mContext, 1, bean);
			} else if (itemText.equals(mContext.getResources().getString(
					R.string.msgForward))) {
				IntercomMessageManger.startWriteNewMsg(mContext, 3, bean);
			} else if (itemText.equals(mContext.getResources().getString(
					R.string.z106w_voiceCall))) {
				// Calls need the sender address; a blank one shows a toast instead.
				if (!TextUtils.isEmpty(address)) {
					CallUtil.makeAudioCall(mContext, address, null);
				} else {
					MessageBoxBuilder.showToast(mContext, R.string.number_is_blank);
				}
			} else if (itemText.equals(mContext.getResources().getString(
					R.string.z106w_videoCall))) {
				if (!TextUtils.isEmpty(address)) {
					CallUtil.makeVideoCall(mContext, address, null,1);
				} else {
					MessageBoxBuilder.showToast(mContext, R.string.number_is_blank);
				}
			} else if (itemText.equals(mContext.getResources().getString(
					R.string.delete))) { // 删除选中的短信，先显示是否删除对话框
				// The dialog is built on the content view's context.
				MessageBoxBuilder boxBuilder = new MessageBoxBuilder(contentView.getContext());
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
									public void onPerform(View view) {
										// The item leaves the list and the adapter before the
										// database delete runs, so the screen updates at once; if
										// list.remove finds no equal bean, nothing is deleted.
										if (list.remove(bean)) {
											mAdapter.bindData(list);
											mAdapter.notifyDataSetChanged();
											if (list.size() == 0) {
												emptyView
														.setVisibility(View.VISIBLE);
											}
											new Thread(new Runnable() {

												@Override
												public void run() {
													int result = IntercomMessageManger
															.getInstance()
															.deleteOneMsg(
																	mContext,
																	bean.get_id());
													// On failure the inbox is reloaded and sent as a
													// what 0 message, which replaces list and so
													// restores the removed row; a null query gives an
													// empty list. This message is sent before the what 1
													// toast message, so it is handled first.
													if (result == -1) {
														List<IntercomMessageInfoBean> stored = IntercomMessageManger.getInstance().queryInbox(mContext);
														mHandler.sendMessage(mHandler.obtainMessage(0,
																stored == null ? new ArrayList<IntercomMessageInfoBean>() : IntercomMessageManger.sort(stored)));
													}
													Message msg = Message
															.obtain();
													msg.arg1 = result;
													msg.what = 1;
													mHandler.sendMessage(msg);
												}
											}).start();

										}

									}

									@Override
									public void onCancel(View view) {

									}
								}).build().show(StdMessageBoxActivity.class);

			} else if (itemText.equals(mContext.getString(R.string.temp_group_call))) {
				ArrayList<String> listnums = new ArrayList<String>();
				// The temporary group holds the current user and the message's sender address.
				listnums.add(Settings.getUserName());
				listnums.add(address);
				TempGroupCallUtil.makeTempGroupCall(mContext, SipUAApp.getResString(R.string.temp_group_call), listnums, true);
			}
		}
	}

	/**
	 * Returns null when the list is null or empty, or when nothing was selected (-1). A position
	 * past the end, as after a delete, moves to the last item: with 3 items and position 3 it reads
	 * index 2.
	 */
	private IntercomMessageInfoBean getSelectBean() {
		IntercomMessageInfoBean bean = null;
		if (list == null || list.size() == 0 || selectionPosition == -1) {
			return bean;
		}
		// Also writes the clamped value back, so later calls use the last item as well.
		if (selectionPosition >= list.size()) {
			selectionPosition = list.size() - 1;
		}
		bean = list.get(selectionPosition);
		return bean;
	}

	@Override
	public void onContentLayoutDestory(TabContentLayout tabLayout) {
		// Also covers a destroy that comes before the load thread has finished and hidden the
		// loading views.
		if (mLoadingLayout != null) {
			mLoadingLayout.setVisibility(View.GONE);
		}
		if (mLoadingView != null) {
			mLoadingView.clearAnimation();
		}
		if (list != null) {
			list.clear();
		}
		// Pairs with the registration in onContentLayoutCreate, so no events reach this destroyed
		// tab.
		EventDispatcher.getDefault().deleteEventListener(
				EventType.CONTENT_DATASET_CHANGED_EVENT, this);
	}

	@Override
	public boolean handle(Event event) {
		
		// A new message goes first in a fresh list, followed by the current items, without
		// sorting. For example, with list [A, B], a new C gives [C, A, B]. A bean already in list
		// (by equals) is ignored.
		if(event.getCode() == IntercomMessageManger.INTERCOM_MSG_RECEIVED){
			Log.i("msgTrace", "INTERCOM_MSG_RECEIVED()");
			IntercomMessageInfoBean bean = (IntercomMessageInfoBean) event
					.getData();
			if (bean != null) {
				List<IntercomMessageInfoBean> mList = new ArrayList<IntercomMessageInfoBean>();
				if (list != null && !list.contains(bean)) {
					mList.add(bean);
					mList.addAll(list);
					Message msg = Message.obtain();
					msg.what = 0;
					msg.obj = mList;
					mHandler.sendMessage(msg);
				}
			}
		}else if(event.getCode() == IntercomMessageManger.INTERCOM_SMSREAD_CHANGED) {
			Object obj = event.getData();
			if(obj != null) {
				IntercomMessageInfoBean bean = (IntercomMessageInfoBean) obj;
				List<IntercomMessageInfoBean> mList = new ArrayList<IntercomMessageInfoBean>();
				// The stored element equal to the event's bean is replaced with the event's copy,
				// which carries the new read state. A copy of the whole list is then sent for a
				// refresh, even when no element matched.
				if (list != null && list.contains(bean)) {
					list.set(list.indexOf(bean), bean);
				}
				mList.addAll(list);
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = mList;
				mHandler.sendMessage(msg);
			}
		}
		return false;
	}

}
