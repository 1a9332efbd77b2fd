/*
 * Shows the system-message outbox as a list inside a tab, loads it off the UI thread and keeps it
 * current from dispatcher events. Every full reload runs on a worker thread that asks
 * SystemMessageManager for the outbox and posts the result to mHandler as a what-0 message; the
 * handler swaps the list, rebinds the adapter and toggles the empty view. Row selection is kept in
 * selecPosition, and getSelectBean resolves it for the confirm key, the center button and the
 * options menu. The event listener is registered at the end of onContentLayoutCreate and removed
 * in onContentLayoutDestory.
 */
package com.ralrebex.sipua.z106w.ui.message;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.ui.StdMessageBoxActivity;
import com.ralrebex.sipua.z106w.bean.MessageInfoBean;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.ui.DefaultTabLayoutLifecycleHandler;
import com.ralrebex.sipua.z106w.fw.ui.TabContentLayout;
import com.ralrebex.sipua.z106w.service.LoadingAnimationUtil;
import com.ralrebex.sipua.z106w.service.SystemMessageManager;
import com.ralrebex.sipua.z106w.service.SystemSmsSendstatusReceiver;

import java.util.ArrayList;
import java.util.List;

public class TabSystemMessageOutBox  extends DefaultTabLayoutLifecycleHandler implements MenuBoxBuilder.OnMenuItemSelectedListener,EventListener {
	private Context mContext;
	private View contentView;
	private ListView listView;
	private MyAdapter mAdapter;
	private List<MessageInfoBean> list;
	private TextView center;
	private TextView emptyView;
	/**
	 * Static, so it is one flag for the whole class; it becomes true once the tab's views are
	 * built and false when the tab is destroyed.
	 */
	public static boolean isShowing = false;
	
	private LinearLayout mLoadingLayout;
	private ImageView mLoadingView;
	
	/**
	 * -1 means no row chosen yet; item selection and item click both write it, and getSelectBean
	 * pulls it back inside the list.
	 */
	private int selecPosition = -1;
	
	/**
	 * Every what-0 result, whether from a reload thread or from handle, passes through here, so
	 * the list field and the views change only on this handler's thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mLoadingLayout.setVisibility(View.GONE);
				mLoadingView.clearAnimation();
				// From here the list field and the adapter share this one list instance, so
				// removing from list in the delete dialog also changes what the adapter shows.
				list = (List<MessageInfoBean>) msg.obj;
				// A null result from the manager becomes an empty list so the adapter's getCount
				// and the size check below still work.
				if (list == null) {
					list = new ArrayList<MessageInfoBean>();
				}
				if (list != null) {
					Log.i("getView", "handlerMessage");
					mAdapter.bindData(list);
					mAdapter.notifyDataSetChanged();
					if (listView != null) {
						listView.requestFocus();
					}
					// With an empty list the empty view is shown, for example after the last
					// outbox row is deleted elsewhere and the reload returns nothing.
					if (list.size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
					}
				} else {
					
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		};
	};

	@Override
	public void onContentLayoutCreate(TabContentLayout tabLayout) {
		// Without a layout no view is looked up and nothing is loaded or registered.
		if (null == tabLayout) {
			return;
		}
		
		mContext = tabLayout.getContext();
		contentView = tabLayout.getContentView();
		listView = (ListView) contentView.findViewById(R.id.dataList);
		mLoadingLayout = (LinearLayout) contentView.findViewById(R.id.z106w_loading_layout);
		mLoadingView = (ImageView) contentView.findViewById(R.id.z106w_loading_progress);
		// The spinner runs until the first what-0 message clears its animation and hides the
		// loading layout.
		LoadingAnimationUtil.startAnim(mContext, mLoadingView);
		
		center = (TextView) contentView
				.findViewById(R.id.commonui_neutral_center);
		// Returning true consumes the long press on the center button.
		center.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				return true;
			}
		});
		center.setText(R.string.ok);
		center.setVisibility(View.VISIBLE);
		center.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Same path as onConfrimDown: opens the selected row as an outbox message, or does
				// nothing when no row is selected.
				MessageInfoBean bean = getSelectBean();
				if (bean != null) {
					Intent intent = new Intent(mContext,
							SystemMessageContentActivity.class);
					intent.putExtra("bean", bean);
					intent.putExtra("type",
							SystemMessageContentActivity.TYPE_OUTBOX);
					mContext.startActivity(intent);
				}
			}
		});
		// The adapter gets an empty list before the asynchronous load finishes, so the ListView
		// never sees a null list.
		mAdapter = new MyAdapter(mContext);
		list = new ArrayList<MessageInfoBean>();
		mAdapter.bindData(list);
		listView.setAdapter(mAdapter);
		emptyView = (TextView) contentView.findViewById(R.id.z106w_emptyView);
		// Key navigation updates selecPosition, so the menu and confirm key act on the highlighted
		// row.
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				selecPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
				
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The clicked position indexes the list field directly, which is the same list the
				// adapter is showing.
				MessageInfoBean bean = list.get(position);
				Intent intent = new Intent(mContext,
						SystemMessageContentActivity.class);
				intent.putExtra("bean", bean);
				intent.putExtra("type",
						SystemMessageContentActivity.TYPE_OUTBOX);
				mContext.startActivity(intent);
				int mSelected = position;
				selecPosition = mSelected;
				// Child views are numbered from the first visible row, so the clicked position is
				// shifted; with first visible 5 and a click on 7, child 2 is marked selected and
				// the rest cleared.
				for (int i = 0; i < parent.getChildCount(); i++) {
					View v = parent.getChildAt(i);
					if (i == (mSelected - parent.getFirstVisiblePosition())) {
						v.setSelected(true);
					} else {
						v.setSelected(false);
					}
				}
			}
		});
		// The load starts before the listener is added; both need the adapter and list created
		// above.
		checkDatabase4Data();
		EventDispatcher.getDefault().addEventListener(
				EventType.CONTENT_DATASET_CHANGED_EVENT, this);
		isShowing = true;
	}
	
	/**
	 * Returns null when the list is empty or no row has been chosen, and callers skip their action
	 * in that case.
	 */
	protected MessageInfoBean getSelectBean() {
		MessageInfoBean bean = null;
		if (list != null && list.size() != 0) {
			if (selecPosition != -1) {
				// This moves to the last row when the selection points past the end, for example
				// after the last row is deleted. With 3 rows and row 2 selected, deleting one
				// leaves 2 rows and the selection moves to 1.
				if (selecPosition >= list.size()) {
					selecPosition = list.size() - 1;
				}
				bean = list.get(selecPosition);
			}
		}
		return bean;
	}
	
	/**
	 * Shows the loading layout and hides the empty view before the query, then delivers the rows
	 * through mHandler.
	 */
	private void checkDatabase4Data() {
		
		mLoadingLayout.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				List<MessageInfoBean> mList = new ArrayList<MessageInfoBean>();
				SystemMessageManager manager = SystemMessageManager.getInstance();
				mList = manager.getSystemOutboxMsg(mContext);
				Message msg = Message.obtain();
				msg.obj = mList;
				msg.what = 0;
				mHandler.sendMessage(msg);
				
			}
		}).start();
	}

	@Override
	public void onConfrimDown() {
		
		MessageInfoBean bean = getSelectBean();
		if (bean != null) {
			Intent intent = new Intent(mContext,
					SystemMessageContentActivity.class);
			intent.putExtra("bean", bean);
			intent.putExtra("type",
					SystemMessageContentActivity.TYPE_OUTBOX);
			mContext.startActivity(intent);
		}
	}

	/**
	 * The labels built here are the exact strings onSelected compares against, so both must use
	 * the same resources.
	 */
	private String[] getMenuItem() {
		String[] items = null;
		MessageInfoBean bean = getSelectBean();
		// With no selection, the three common entries are still offered; onSelected then ignores
		// the choice.
		if (bean == null) {
			items = new String[] {
					mContext.getResources().getString(R.string.msgForward),
					mContext.getResources().getString(R.string.editing),
					mContext.getResources().getString(R.string.delete) };
		} else {
			// getStatus is dereferenced, so a selected bean must carry a status; status "128" adds
			// the reupload entry at the top.
			if (bean.getStatus().equals("128")) {
				items = new String[] {
						mContext.getResources().getString(R.string.phototransfer_history_reupload),
						mContext.getResources().getString(R.string.msgForward),
						mContext.getResources().getString(R.string.editing),
						mContext.getResources().getString(R.string.delete) };
			} else {
				items = new String[] {
						mContext.getResources().getString(R.string.msgForward),
						mContext.getResources().getString(R.string.editing),
						mContext.getResources().getString(R.string.delete) };
			}
		}

		return items;
	}

	@Override
	public void onMenuDown() {
		
		super.onMenuDown();
		// Registering this object routes the chosen label to onSelected.
		MenuBoxBuilder builder = new MenuBoxBuilder(mContext);
		builder.setMenuItems(getMenuItem());
		builder.addOnMenuItemSelectedListener(this);
		builder.build().show(StdMenuBoxActivity.class);
	}

	

	/**
	 * Also stores the context, since this runs before onContentLayoutCreate; the content layout id
	 * is shared with the inbox tab while title and icon are the outbox ones.
	 */
	@Override
	public TabContentLayout.TabParams createTabParams(Context context) {
		mContext = context;
		TabContentLayout.TabParams tabParams = new TabContentLayout.TabParams();

		tabParams.setContentViewId(R.layout.z106w_tab_message_inbox);
		tabParams.setTitle(context.getResources().getString(R.string.outBox));
		tabParams.setTitleIcon(context.getResources().getDrawable(R.drawable.z106w_msg_outbox_title_selector));

		return tabParams;
	}

	@Override
	public void destroyTabParams(TabContentLayout tabLayout) {
		

	}

	/**
	 * The chosen item is matched by its text, not its index, and nothing happens when no row is
	 * selected.
	 */
	@Override
	public void onSelected(int index, String itemText) {
		
		final MessageInfoBean bean = getSelectBean();
		if (bean != null) {
			if (itemText
					.equals(mContext.getResources().getString(R.string.msgForward))) {
				SystemMessageManager.startWriteNewSystemMsg(mContext,bean, 3);
			} else if (itemText.equals(mContext.getResources().getString(
					R.string.editing))) {
				SystemMessageManager.startWriteNewSystemMsg(mContext, bean, 2);
			} else if (itemText.equals(mContext.getResources().getString(
					R.string.delete))) {
				// The confirm button's onPerform runs the removal; cancel does nothing.
				MessageBoxBuilder boxBuilder = new MessageBoxBuilder(contentView.getContext());
				boxBuilder.setLevel(MessageBoxBuilder.Level.INFO)
				.setTextContent(mContext.getResources().getString(R.string.dialog_info))
				.setTitle(mContext.getResources().getString(R.string.information))
				.setShowCancelBtn(true)
				.setShowConfirmBtn(true)
				.addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {
					
					@Override
					public void onPerform(View view) {
						
						// The row is removed from the shown list first and the database second,
						// and put back when the database delete fails. If the row is already gone,
						// nothing is deleted.
						int pos = list.indexOf(bean);
						if (list.remove(bean)) {
							mAdapter.notifyDataSetChanged();
							if (list.size() == 0) {
								emptyView.setVisibility(View.VISIBLE);
							} 
							SystemMessageManager manager = SystemMessageManager.getInstance();
							if (manager.deleteMsgByOutboxID(mContext,bean.get_id()) == -1) {
								list.add(pos, bean);
								mAdapter.notifyDataSetChanged();
								emptyView.setVisibility(View.GONE);
								MessageBoxBuilder.showToast(mContext, R.string.deleteFailed);
							}else {
								MessageBoxBuilder.showToast(mContext, R.string.deleteSuccesed);
							}
						}
					}
					
					@Override
					public void onCancel(View view) {
						

					}
				}).build().show(StdMessageBoxActivity.class);
			} else if (itemText.equals(mContext.getResources().getString(
					R.string.phototransfer_history_reupload))) {
				
				// The resend runs off the UI thread: it sends the body to the same address,
				// deletes the old outbox row, reloads the outbox and posts the new list 500 ms
				// later.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						SystemMessageManager manager = SystemMessageManager.getInstance();
						manager.sendMsg(mContext, bean.getAddress(), bean.getBody());
						manager.deleteMsgByOutboxID(mContext,bean.get_id());
						List<MessageInfoBean> mList = new ArrayList<MessageInfoBean>();
						mList = manager.getSystemOutboxMsg(mContext);
						Message msg = Message.obtain();
						msg.obj = mList;
						msg.what = 0;
						mHandler.sendMessageDelayed(msg, 500);
						
					}
				}).start();
			}
		}
		

	}

	/**
	 * Holds the list passed to bindData by reference, not a copy, and uses each row's position as
	 * its item id.
	 */
	private class MyAdapter extends BaseAdapter {

		private Context mContext;
		private List<MessageInfoBean> list;

		public MyAdapter(Context context) {
			mContext = context;
			list = new ArrayList<MessageInfoBean>();
		}

		public void bindData(List<MessageInfoBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row view is inflated only when no recycled view is offered; its child views are
			// cached in a ViewHolder tag for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.z106w_message_list_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.statusLayout = (LinearLayout)convertView.findViewById(R.id.z106w_message_list_item_statuslayout);
				holder.status = (TextView)convertView.findViewById(R.id.z106w_message_list_item_status);
				// The status text's original colors are saved once per inflated view, so a
				// recycled row that showed red can be reset when it later shows the sending
				// status.
				holder.defaultStatusColors = holder.status.getTextColors();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			if (list != null) {
				// An empty or missing person name falls back to the address.
				String name = list.get(position).getPersonName();
				if (name != null && !name.equals("")) {
					holder.name.setText(name);
				}else{
					holder.name.setText(list.get(position).getAddress());
				}
				
				holder.content.setText(list.get(position).getBody());
				String status = list.get(position).getStatus();	
				Log.i("getView", status + ">>>>position=" + position);
				// Status is compared as a string and must not be null; "0" and "-1" hide the
				// status area, "64" shows the sending text in the default color and "128" the
				// failure text in red.
				if (status.equals("0")||status.equals("-1")) {
					holder.statusLayout.setVisibility(View.GONE);	
				}else if (status.equals("64")) {
					
					 holder.statusLayout.setVisibility(View.VISIBLE);
					 holder.status.setVisibility(View.VISIBLE);
					 holder.status.setText(R.string.sending);
					 holder.status.setTextColor(holder.defaultStatusColors);
				}else if (status.equals("128")) {
					
					 holder.statusLayout.setVisibility(View.VISIBLE);
					 holder.status.setVisibility(View.VISIBLE);
					 holder.status.setText(R.string.upload_failed);
					 holder.status.setTextColor(Color.RED);
				}
			}

			return convertView;
		}

		private class ViewHolder {
			TextView name, content,status;
			LinearLayout statusLayout;
			ColorStateList defaultStatusColors;
		}
	}

	
	@Override
	public void onContentLaoutStart(TabContentLayout tabLayout) {
		

	}

	@Override
	public void onContentLaoutPause(TabContentLayout tabLayout) {
		

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		

	}

	@Override
	public void onContentLaoutStop(TabContentLayout tabLayout) {
		

	}

	/**
	 * Each resume gives the list focus back so key navigation continues to work.
	 */
	@Override
	public void onContentLayoutResume(TabContentLayout tabLayout) {
		
		if (listView != null) {
			listView.requestFocus();
		}
		
	}
	

	@Override
	public void onContentLayoutDestory(TabContentLayout tabLayout) {
		
		// Clears the static flag and unregisters from the dispatcher, undoing what
		// onContentLayoutCreate set up.
		isShowing = false;
		EventDispatcher.getDefault().deleteEventListener(EventType.CONTENT_DATASET_CHANGED_EVENT, this);
	}


	@Override
	public boolean handle(Event event) {
		
		// Only dataset-changed events are handled, and every path returns false.
		EventType type = event.getEventType();
		if (type == EventType.CONTENT_DATASET_CHANGED_EVENT) {
			int code = event.getCode();
			if (SystemMessageManager.SYSTEM_INSERT_MESSAGE_COMPLETED == code) {
				Object obj = event.getData();
				if (obj != null) {
					
					Log.i("handle", "SystemMessageManager.SYSTEM_INSERT_MESSAGE_COMPLETED");
					MessageInfoBean bean = (MessageInfoBean) obj;
					// A new bean is put in front of a copy of the current rows, e.g. 3 rows become
					// 4 with the new one at index 0; the copy then replaces the list in the
					// handler.
					List<MessageInfoBean> mList = new ArrayList<MessageInfoBean>();
					mList.add(bean);
					mList.addAll(list);
					Message msg = Message.obtain();
					msg.obj = mList;
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
			}else if (SystemSmsSendstatusReceiver.SMS_STATUS_CHANGED == code) {
				Object obj = event.getData();
				if (obj != null) {
					Log.i("handle", "SystemSmsSendstatusReceiver.SMS_STATUS_CHANGED");
					MessageInfoBean bean = (MessageInfoBean) obj;
					// The list is changed in place here instead of going through the handler, and
					// a bean not found by equals is ignored.
					List<MessageInfoBean> mList = list;
					if (mList.contains(bean)) {
						int index = mList.indexOf(bean);
						mList.set(index, bean);
						mAdapter.bindData(mList);
						mAdapter.notifyDataSetChanged();
					}
				}
			}else if (SystemMessageContentActivity.DELETE_OUTBOX_MSG == code) {
				Log.i("handle", "SystemMessageContentActivity.DELETE_OUTBOX_MSG");
				// A delete from the content screen triggers a full reload, showing the loading
				// spinner again.
				checkDatabase4Data();
			}
		}
		return false;
	}

}
