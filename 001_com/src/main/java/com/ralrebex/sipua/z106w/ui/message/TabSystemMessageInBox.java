/*
 * Drives the inbox tab for system messages: createTabParams supplies the layout, title and icon,
 * and onContentLayoutCreate wires up the views, starts a background load and registers for
 * dataset-changed events. The loaded rows and event updates reach the screen as what-0 messages on
 * mHandler, which swaps the shared list field and rebinds the adapter. The selection position,
 * kept by item selection and item clicks, feeds getSelectBean. The OK button, the confirm key and
 * the four-item options menu use it to pick the message they act on. onContentLayoutDestory stops
 * the animation, clears the list and unregisters the listener.
 */
package com.ralrebex.sipua.z106w.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.logger.Logger;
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
import com.ralrebex.sipua.z106w.service.SystemSmsReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the tab's lifecycle handler, the options menu listener and the event listener, so the
 * same instance is added to and removed from EventDispatcher.
 */
public class TabSystemMessageInBox extends DefaultTabLayoutLifecycleHandler implements MenuBoxBuilder.OnMenuItemSelectedListener, EventListener {

	private View contentView;
	private ListView listView;
	private Context mContext;
	/**
	 * Rows behind the adapter and the selection; mHandler swaps in a new list object and rebinds,
	 * while a delete edits this object in place.
	 */
	private List<MessageInfoBean> list;
	private SystemMessageAdapter mAdapter;
	private static final String tag = "TabSystemMessageInBox";
    private TextView emptyView;
  //用于记录选中的位置.
  	private int selectPosition = -1;
  	private TextView center;
  	private LinearLayout mLoadingLayout;//载入时的动画
  	private ImageView mLoadingView;
	@Override
	public boolean handle(Event event) {
		if(event.getEventType() == EventType.CONTENT_DATASET_CHANGED_EVENT) {
				if(event.getCode() == SystemSmsReceiver.SYSTEM_MSG_SENDSTATUS_CHANGED){
					Object obj = event.getData();
					if(obj != null){
						MessageInfoBean bean =(MessageInfoBean)obj;
						// A changed send status puts the bean ahead of the existing rows; with
						// rows [A, B] and bean C the posted list is [C, A, B].
						List<MessageInfoBean> mList = new ArrayList<MessageInfoBean>();
						mList.add(bean);
						mList.addAll(list);
						
						Message msg = Message.obtain();
						msg.what = 0;
						msg.obj = mList;
						mHandler.sendMessage(msg);
					}
				}else if(event.getCode() == SystemMessageManager.SYSTEM_SMSREAD_CHANGED){
					Object obj = event.getData();
					if(obj != null){
						MessageInfoBean bean =(MessageInfoBean)obj;
						List<MessageInfoBean> mList = new ArrayList<MessageInfoBean>();
						// A read change replaces the entry that equals the bean in place, then
						// posts a copy; a bean not in the list leaves the rows as they were.
						if(list != null && list.contains(bean)){
							list.set(list.indexOf(bean), bean);
							
						}
						mList.addAll(list);
						
						Message msg = Message.obtain();
						msg.what = 0;
						msg.obj = mList;
						mHandler.sendMessage(msg);
					}
				}
		}
		return false;
	}
	
	/**
	 * The initial load and the event updates both arrive as what 0; arg1 tells the initial load
	 * apart, and other messages replace list outright.
	 */
	private Handler mHandler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			
			if(msg.what == 0){
				// arg1 == 1 comes only from checkDatabase4Data, whose thread passes the loaded rows
				// in obj; rows not already present are added to a copy that replaces list here.
				if(msg.arg1 ==1){//初次加载完成
					mLoadingLayout.setVisibility(View.GONE);//去掉动画
					mLoadingView.clearAnimation();
					listView.setVisibility(View.VISIBLE);
					List<MessageInfoBean> loaded = (List<MessageInfoBean>)msg.obj;
					if (loaded != null && list != null) {
						// Merging into a copy keeps rows that events added before the load
						// finished; list [C] and loaded [A, C] gives [C, A].
						List<MessageInfoBean> merged = new ArrayList<MessageInfoBean>(list);
						for (MessageInfoBean b : loaded) {
							if (!merged.contains(b)) {
								merged.add(b);
							}
						}
						list = merged;
					}
				}else{
					list = (List<MessageInfoBean>)msg.obj;//刷新列表
				}
					
					// A null or empty list shows the empty view; otherwise the empty view is
					// hidden and the list takes focus.
					if(list != null){
						mAdapter.bindData(list);
						mAdapter.notifyDataSetChanged();
						if (listView != null) {
							listView.requestFocus();
						}
						if(list.size() == 0){
							emptyView.setVisibility(View.VISIBLE);
						}else{
							emptyView.setVisibility(View.GONE);
						}
					}else{
						emptyView.setVisibility(View.VISIBLE);
					}
				}
		};
	};
	@Override
	public void onContentLayoutCreate(TabContentLayout tabLayout) {
		if (tabLayout != null) {
			mContext = tabLayout.getContext();
			contentView = tabLayout.getContentView();
			listView = (ListView) contentView.findViewById(R.id.dataList);
			//loading animation
			mLoadingLayout = (LinearLayout) contentView.findViewById(R.id.z106w_loading_layout);
			mLoadingView = (ImageView) contentView.findViewById(R.id.z106w_loading_progress);
			// The animation runs until the first load message reaches mHandler or the layout is
			// destroyed.
			LoadingAnimationUtil.startAnim(mContext,mLoadingView);
			center = (TextView) contentView.findViewById(R.id.commonui_neutral_center);
			// Returning true consumes long presses on the OK button, so they trigger nothing else.
			center.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					return true;
				}
			});
			center.setText(R.string.ok);
			center.setVisibility(View.VISIBLE);
			// OK opens the selected message in SystemMessageContentActivity with the inbox type;
			// with nothing selected it does nothing.
			center.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Logger.debug(tag, "setOnClickListener");
					MessageInfoBean bean = getSelectBean();
					if (bean != null) {
						Intent intent = new Intent(mContext,SystemMessageContentActivity.class);
						intent.putExtra("bean", bean);
						intent.putExtra("type", SystemMessageContentActivity.TYPE_INBOX);
						mContext.startActivity(intent);
					}
				}
			});
			
			mAdapter = new SystemMessageAdapter(mContext);
			// The adapter starts on an empty list so it can be attached before the background load
			// returns.
			list = new ArrayList<MessageInfoBean>();
			mAdapter.bindData(list);
			listView.setAdapter(mAdapter);
		
			emptyView = (TextView) contentView.findViewById(R.id.z106w_emptyView);
			// Key selection updates selectPosition; when the selection clears, the last position
			// stays in place.
			listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int pos, long id) {
					selectPosition = pos;
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Logger.debug(tag, "setOnItemClickListener");
					// position indexes list directly, so the row opened is the one at that index
					// in the current list.
					MessageInfoBean bean = list.get(position);
					Intent intent = new Intent(mContext,SystemMessageContentActivity.class);
					intent.putExtra("bean", bean);
					intent.putExtra("type", SystemMessageContentActivity.TYPE_INBOX);
					mContext.startActivity(intent);
					selectPosition = position;
					// Marks only the clicked child as selected; child indexes start at the first
					// visible row, so position 7 with first visible 5 selects child 2.
					for (int i = 0; i < parent.getChildCount(); i++) {
						View v = parent.getChildAt(i);
						if (i == (position - parent.getFirstVisiblePosition())) {
							v.setSelected(true);
						} else {
							v.setSelected(false);
						}
					}
				}
			});
		// The listener is registered after the load starts, so events and the load result may
		// arrive in either order; the merge in mHandler keeps event rows that came first.
		checkDatabase4Data();
		EventDispatcher.getDefault().addEventListener(
				EventType.CONTENT_DATASET_CHANGED_EVENT, this);
			
		
	}
	}
	
	private void checkDatabase4Data(){
		// The list becomes invisible and the empty view is hidden until the handler receives the
		// result.
		mLoadingLayout.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.INVISIBLE);
		// The database read runs on its own thread, and its result returns only through the posted
		// Message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<MessageInfoBean> mList = new ArrayList<MessageInfoBean>();
				SystemMessageManager manager = SystemMessageManager
						.getInstance();
				mList = manager.getSystemInboxMsg(mContext);
				Message msg = Message.obtain();
				// The handler adds only the rows not already present, so a repeated load does not
				// double the list, and hides the loading view.
				msg.obj = mList;
				msg.arg1 = 1;//标记为初次加载完成
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		}).start();	
	}
	@Override
	public void onConfrimDown() {
		Logger.debug(tag, "onConfrimDown");
		MessageInfoBean bean = getSelectBean();
		if (bean != null) {
			Intent intent = new Intent(mContext,SystemMessageContentActivity.class);
			intent.putExtra("bean", bean);
			intent.putExtra("type", SystemMessageContentActivity.TYPE_INBOX);
			mContext.startActivity(intent);
		}
	};
	
	private MessageInfoBean getSelectBean() {
		MessageInfoBean bean = null;
		// Returns null when there are no rows or nothing has been selected.
		if (list == null || list.size() == 0 || selectPosition == -1) {
			return bean;
		}
		// A selection past the end moves to the last row. For example, with 3 rows and
		// selectPosition 3 it becomes 2.
		if(selectPosition >= list.size()){
			selectPosition = list.size() - 1;
		}
		bean = list.get(selectPosition);
		return bean;
	}
	@Override
	public void onMenuDown() {
		super.onMenuDown();
		// The order of these items fixes the index values that onSelected switches on, 0 to 3.
		MenuBoxBuilder builder = new MenuBoxBuilder(mContext);
		builder.setMenuItems(new String[] {
				mContext.getResources().getString(R.string.writeBack),
				mContext.getResources().getString(R.string.msgForward),
				mContext.getResources().getString(R.string.callToContact),
				mContext.getResources().getString(R.string.delete)
				});
		builder.addOnMenuItemSelectedListener(this);
		builder.build().show(StdMenuBoxActivity.class);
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
		// Puts focus back on the list on resume; listView stays null if create never received a
		// layout.
		if (listView != null) {
			listView.requestFocus();
		}
	}

	@Override
	public void onContentLayoutDestory(TabContentLayout tabLayout) {
		super.onContentLayoutDestory(tabLayout);
		if(mLoadingLayout != null){
			mLoadingLayout.setVisibility(View.GONE);
		}
		if(mLoadingView != null)
			mLoadingView.clearAnimation();
		if (list != null) {
			list.clear();
		}
		EventDispatcher.getDefault().deleteEventListener(
				EventType.CONTENT_DATASET_CHANGED_EVENT, this);
	
	}

	@Override
	public TabContentLayout.TabParams createTabParams(Context context) {
		// Stores the context before the layout exists; onContentLayoutCreate later replaces it
		// with the layout's context.
		mContext = context;
		TabContentLayout.TabParams params = new TabContentLayout.TabParams();
		params.setContentViewId(R.layout.z106w_tab_message_inbox);
		params.setTitle(context.getResources().getString(R.string.inBox));
		params.setTitleIcon(context.getResources().getDrawable(
				R.drawable.z106w_msg_inbox_title_selector));
		return params;
	}

	@Override
	public void destroyTabParams(TabContentLayout tabLayout) {
		
	}

	@Override
	public void onFocusChange(View arg0, boolean hasFocus) {
		
	}

	@Override
	public void onSelected(int index, String text) {
		// The bean is taken once and captured, so the dialog callback deletes this same message
		// even if the selection changes meanwhile.
		final MessageInfoBean bean = getSelectBean();
		if (bean != null) {
			switch (index) {
			case 0:
				// Items 0 and 1 open the writer for this message, passing 1 and 3 respectively.
				SystemMessageManager.startWriteNewSystemMsg(mContext,bean,1);
				break;
			case 1:
				SystemMessageManager.startWriteNewSystemMsg(mContext,bean,3);
				break;
			case 2:
				String address = bean.getAddress();
				// A missing or empty address shows a toast instead of placing a call.
				if (address == null || address.equals("")) {
					MessageBoxBuilder.showToast(mContext,R.string.msgSendError);
				} else {
					SystemMessageManager.makeTelCall(mContext,address);
				}
				break;
			case 3:
				MessageBoxBuilder boxBuilder = new MessageBoxBuilder(contentView.getContext());
				boxBuilder.setLevel(MessageBoxBuilder.Level.INFO)
					.setTextContent(mContext.getResources().getString(R.string.dialog_info))
					.setTitle(mContext.getResources().getString(R.string.information))
					.setShowCancelBtn(true)
					.setShowConfirmBtn(true)
					.addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {
						@Override
						public void onPerform(View btn) {
							// The row leaves the screen before the stored delete, and pos keeps
							// its slot for the restore; removing the second of three rows gives
							// pos 1, and list.add(1, bean) puts it back there.
							int pos = list.indexOf(bean);
							if(list.remove(bean)){
								mAdapter.notifyDataSetChanged();
								if(list.size() == 0){
									emptyView.setVisibility(View.VISIBLE);
								}
							}else{
								// A bean no longer in the list ends here without touching storage.
								return;
							}
							SystemMessageManager manager = SystemMessageManager.getInstance();
							// -1 means the stored delete failed, and the row is put back.
							if(manager.deleteMsgByInboxID(mContext, bean.get_id()) == -1){
								list.add(pos, bean);
								mAdapter.notifyDataSetChanged();
								emptyView.setVisibility(View.GONE);
								MessageBoxBuilder.showToast(mContext,R.string.deleteFailed);
							}else{
								MessageBoxBuilder.showToast(mContext,R.string.deleteSuccesed);
								// On success a broadcast with the action read_system_message is
								// sent.
								mContext.sendBroadcast(new Intent("read_system_message"));
							}	
						}
						@Override
						public void onCancel(View btn) {
						}
						
					}).build()
					.show(StdMessageBoxActivity.class);
				break;
			}
		}
	}

}
