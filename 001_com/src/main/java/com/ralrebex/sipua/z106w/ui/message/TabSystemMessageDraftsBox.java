/*
 * Shows the drafts box tab of the system message screen: it loads saved drafts on a background
 * thread, lists each with its receivers and body, and lets the user open one for editing or delete
 * it. onContentLayoutCreate wires the views and adapter, then checkDatabase4Data queries the
 * drafts and posts them to mHandler as a what 0 message, which binds them to MyAdapter. The field
 * list is the same object the adapter shows, so in-place changes appear after
 * notifyDataSetChanged. selectPosition tracks the focused or clicked row, and getSelectBean
 * resolves it for the center button, confirm key and menu. handle() receives dataset events
 * between registration at creation and removal at destroy, and pushes updated lists through the
 * same handler path.
 */
package com.ralrebex.sipua.z106w.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.ui.StdMessageBoxActivity;
import com.ralrebex.sipua.z106w.bean.DraftsReceiver;
import com.ralrebex.sipua.z106w.bean.MessageInfoBean;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.ui.DefaultTabLayoutLifecycleHandler;
import com.ralrebex.sipua.z106w.fw.ui.TabContentLayout;
import com.ralrebex.sipua.z106w.service.LoadingAnimationUtil;
import com.ralrebex.sipua.z106w.service.SystemMessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the listener for the Edit/Delete menu built in onMenuDown and as the listener
 * registered for CONTENT_DATASET_CHANGED_EVENT.
 */
public class TabSystemMessageDraftsBox extends DefaultTabLayoutLifecycleHandler implements	
MenuBoxBuilder.OnMenuItemSelectedListener, EventListener{
	private List<MessageInfoBean> list;
	private ListView listView;
	private View contentView;
	private MyAdapter mAdapter;
	/**
	 * A value of -1 means no row has been chosen yet, and getSelectBean then returns null.
	 */
	private int selectPosition = -1;
	private TextView center;
	private TextView emptyView;
	private LinearLayout mLoadingLayout;
	private ImageView mLoadingView;
	private Context mContext;
	/**
	 * Only what 0 is handled; obj carries the full list to display, sent either by the loading
	 * thread or by handle().
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message message){
			if(message.what == 0){
				mLoadingLayout.setVisibility(View.GONE);
				mLoadingView.clearAnimation();
				// Replaces the shared list reference, so later removals in onSelected and handle
				// act on this list, which bindData also gives to the adapter.
				list = (List<MessageInfoBean>) message.obj;
				if(list != null){
					mAdapter.bindData(list);
					mAdapter.notifyDataSetChanged();
					if(listView != null){
						listView.requestFocus();
					}
					// The empty view shows both for an empty result and, in the else branch, for a
					// null one.
					if(list.size() == 0){
			     		emptyView.setVisibility(View.VISIBLE);
			     	}else{
			     		emptyView.setVisibility(View.GONE);
			     	}
				}else{
		     		emptyView.setVisibility(View.VISIBLE);
		     	}
			}
		}
	};
	@Override
	public void onContentLayoutCreate(TabContentLayout tabLayout) {
		// With a null layout nothing is wired, and the view fields stay null.
		if(tabLayout == null){
			return;
		}
		// 获取contentView
		contentView = tabLayout.getContentView();
		mContext = tabLayout.getContext();
		listView = (ListView)contentView.findViewById(R.id.dataList);
		mLoadingLayout = (LinearLayout)contentView.findViewById(R.id.z106w_loading_layout);
		mLoadingView = (ImageView)contentView.findViewById(R.id.z106w_loading_progress);
		// The animation runs until mHandler receives the what 0 result and clears it.
		LoadingAnimationUtil.startAnim(mContext, mLoadingView);
		emptyView = (TextView)contentView.findViewById(R.id.z106w_emptyView);
		center = (TextView)contentView.findViewById(R.id.commonui_neutral_center);
		// Consuming the long click keeps it from doing anything beyond the return of true.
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
				MessageInfoBean bean = getSelectBean();
	             if (bean != null) {
	                 SystemMessageManager.startWriteNewSystemMsg(mContext,
	                		 bean, 4);
	             }	
			}
		});
		
		// The adapter starts on an empty list, so getCount is 0 until the load result arrives.
		mAdapter = new MyAdapter(mContext);
		list = new ArrayList<MessageInfoBean>();
		mAdapter.bindData(list);
		listView.setAdapter(mAdapter);
		// Key focus movement updates the selection used by the center button, the confirm key and
		// the menu.
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MessageInfoBean bean = list.get(position);
				Intent in = new Intent(mContext,WriteNewSystemMessage.class);
				in.putExtra("bean", bean);
				// Type 4 is the same value the other edit paths pass to startWriteNewSystemMsg.
				in.putExtra("type", 4);
				mContext.startActivity(in);
				selectPosition = position;
				// Child views cover only visible rows, so child i holds adapter position i plus
				// the first visible position; with first visible 5 and position 7 clicked, child 2
				// is marked selected and the rest cleared.
				for(int i=0;i<parent.getChildCount();i++){
					View v =parent.getChildAt(i);
					if(i==(position-parent.getFirstVisiblePosition())){
						v.setSelected(true);
					}else{
						v.setSelected(false);
					}
				}
			}
		});
		// The load is started before the listener is added, so an event can arrive while the load
		// is still running.
		checkDatabase4Data();
		EventDispatcher.getDefault().addEventListener(EventType.CONTENT_DATASET_CHANGED_EVENT, this);
	}
	
	protected MessageInfoBean getSelectBean() {
        List<MessageInfoBean> list = this.list;
        // Returns null when there is no list, it is empty, or nothing has been selected.
        if (list == null || list.size() == 0 || selectPosition == -1) {
            return null;
        }

        // Pulls back a stale selection after a removal. With 3 items and position 2 selected,
        // deleting one leaves size 2 and the selection moves to 1. It moves to the last item.
        if (selectPosition >= list.size()) {
            selectPosition = list.size() - 1;
        }

        return list.get(selectPosition);
    }
	/**
	 * Shows the loading layout and hides the empty view until the result message resets both.
	 */
	private void checkDatabase4Data() {
		mLoadingLayout.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		 new Thread(new Runnable() {
			 
	         public void run() {
	             List<MessageInfoBean> mList = new ArrayList<MessageInfoBean>();
	             SystemMessageManager manager = SystemMessageManager.getInstance();
	             // The empty list made above is replaced by the manager's result, which the
	             // handler treats as empty when null.
	             mList = manager.getSystemDraftsboxMsg(mContext);
	             Message msg = Message.obtain();
	             msg.obj = mList;
	             msg.what = 0;
	             mHandler.sendMessage(msg);
	         }
	     }).start();
		
	}
	@Override
	public TabContentLayout.TabParams createTabParams(Context context) {
		mContext = context;
		TabContentLayout.TabParams tabParams = new TabContentLayout.TabParams();
		// The inbox layout supplies the dataList, loading and empty view ids looked up in
		// onContentLayoutCreate.
		tabParams.setContentViewId(R.layout.z106w_tab_message_inbox);
		tabParams.setTitle(context.getResources().getString(R.string.draftsBox));
		tabParams.setTitleIcon(context.getResources().getDrawable(R.drawable.z106w_msg_draftsbox_title_selector));
		return tabParams;
	}

	@Override
	public void destroyTabParams(TabContentLayout tabLayout) {
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
	}

	/**
	 * Index 0 and 1 follow the order of the items set in onMenuDown: editing, then delete.
	 */
	@Override
	public void onSelected(int index, String itemText) {
		MessageInfoBean bean = getSelectBean();
		 if (bean == null) {
             return ;
         }
		 switch (index) {
           case 0:
               SystemMessageManager.startWriteNewSystemMsg(mContext,
            		   bean, 4);
               break;

           case 1:
               // Deletion happens only in onPerform, after the user confirms this dialog.
               MessageBoxBuilder boxBuilder = new MessageBoxBuilder(
                       contentView.getContext());
               boxBuilder.setLevel(MessageBoxBuilder.Level.INFO)
                       .setTextContent(mContext.getResources().getString(R.string.dialog_info))
                       .setTitle(mContext.getResources().getString(R.string.information))
                       .setShowCancelBtn(true).setShowConfirmBtn(true)
                       .addOnMBButtonClickListener(
                               new MessageBoxBuilder.OnMBButtonClickListener() {

                                   @Override
                                   public void onPerform(View v) {
                                       // The list is shared with the adapter, so removing and
                                       // notifying here updates the rows before the database
                                       // delete. The toast reports the database result, where -1
                                       // means failure and the row is put back.
                                       int pos = list.indexOf(bean);
                                       // If the bean is no longer in the list, remove returns
                                       // false and neither the list nor the database is touched.
                                       if (list.remove(bean)) { 
                                    	   mAdapter.notifyDataSetChanged();
                                    	   if(list.size() == 0){
                                      		emptyView.setVisibility(View.VISIBLE);
                                      		}
                                    	   SystemMessageManager manager = SystemMessageManager.getInstance();
                                    	   int result = manager.deleteMsgByDraftsID(mContext, bean.get_id());
                                           
                                    	   if(result == -1){
                                    		   // pos was taken before the removal, so the draft
                                    		   // returns to its former index.
                                    		   list.add(pos, bean);
                                    		   mAdapter.notifyDataSetChanged();
                                    		   emptyView.setVisibility(View.GONE);
                                    		   MessageBoxBuilder.showToast(mContext,R.string.deleteFailed);
                                    	   }else{
                                    		   MessageBoxBuilder.showToast(mContext,R.string.deleteSuccesed);
                                    	   }
                                       }
                                   }

                                   @Override
                                   public void onCancel(View v) {

                                   }

                               }).build()
                       .show(StdMessageBoxActivity.class);

               break;
           default:
               break;
       }
		
	}
	@Override
	public void onConfrimDown() {
		MessageInfoBean bean = getSelectBean();
		if (bean != null) {
			SystemMessageManager.startWriteNewSystemMsg(mContext,
            		 bean, 4);
        }
	}
	@Override
	public void onMenuDown() {
		MenuBoxBuilder builder = new MenuBoxBuilder(mContext);
        // The order of these strings fixes the indices that onSelected switches on.
        builder.setMenuItems(new String[] { mContext.getResources().getString(R.string.editing),
        		mContext.getResources().getString(R.string.delete) });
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
		// Focus goes back to the list on resume so key navigation works at once.
		if (listView != null) {
            listView.requestFocus();
        }
	}
	
	@Override
	public void onContentLayoutDestory(TabContentLayout tabLayout) {
		// Removes the listener added at the end of onContentLayoutCreate.
		EventDispatcher.getDefault().deleteEventListener(EventType.CONTENT_DATASET_CHANGED_EVENT, this);
	}
	
	/**
	 * Joins receivers with commas, using the person name or, when it is null, the address, or an
	 * empty string when both are null; receivers named A, address-only 100 and one with neither
	 * give "A,100,". A null or empty list gives "".
	 */
	public String getReceiverInfo(List<DraftsReceiver> receivers){
		StringBuilder builder = new StringBuilder();
		if(receivers != null && receivers.size() > 0){
			for(int i =0;i<receivers.size();i++){
				String msg = "";
				String name = receivers.get(i).getPersonName();
				if(name == null){
					String address = receivers.get(i).getAddress();
					if(address != null){
						msg = address;
					}
				}else{
					msg = name;
				}
				if(i==receivers.size()-1){
					builder.append(msg);
				}else{
					builder.append(msg+",");
				}
			}
		}
		return builder.toString();
	}
	/**
	 * bindData stores the given list itself, so changes made through the outer list field show
	 * after notifyDataSetChanged.
	 */
	private class MyAdapter extends BaseAdapter {
		private Context mContext;
		private List<MessageInfoBean> list;

		public MyAdapter(Context context) {
			this.mContext = context;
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
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its views cached in the tag only when there is no recycled
			// view to reuse.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.z106w_message_list_item, null);
				holder.name = (TextView)convertView.findViewById(R.id.name);
				holder.content = (TextView)convertView.findViewById(R.id.content);
				holder.statusLayout = (LinearLayout)convertView.findViewById(R.id.z106w_message_list_item_statuslayout);
				holder.drafts = (TextView)convertView.findViewById(R.id.z106w_message_list_item_drafts);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			if(list != null){
				List<DraftsReceiver> receivers = list.get(position).getDraftsReceivers();
				String name = getReceiverInfo(receivers);
				holder.name.setText(name);
				holder.content.setText(list.get(position).getBody());
				// Every row here shows the status layout and drafts label, as all entries are
				// drafts.
				holder.statusLayout.setVisibility(View.VISIBLE);
				holder.drafts.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		private class ViewHolder {
			 	TextView name;
			 	TextView drafts;
			 	LinearLayout statusLayout;
				TextView content;
			}
	}
	
	@Override
	public boolean handle(Event event) {
		// Only dataset events are acted on, and the method returns false in every case.
		if(event.getEventType() == EventType.CONTENT_DATASET_CHANGED_EVENT){
        	int code = event.getCode();
        	// A sent draft is removed from the shared list if present, and the list is reposted so
        	// the adapter and empty view refresh.
        	if(code == SystemMessageManager.SYSTEM_DRAFTSMSG_SEND){
        		Object obj = event.getData();
                if (obj != null) {
                	MessageInfoBean bean = (MessageInfoBean) obj;
                	List<MessageInfoBean> mList = this.list;
                	if (mList != null) {
                		if (mList.contains(bean) ) { 
							mList.remove(bean);
							Message msg = Message.obtain();
				        	msg.obj = mList;
				        	msg.what = 0;
				        	mHandler.sendMessage(msg);
						}
					}
				}	
        	}else if(code == SystemMessageManager.SYSTEM_SAVE_DRAFTS){
        		//保存草稿--更新草稿箱
        		Logger.debug("handler", "SystemMessageManager.SYSTEM_SAVE_DRAFTS");
        		Object obj = event.getData();
                if (obj != null) {
                	MessageInfoBean bean = (MessageInfoBean) obj;
                	List<MessageInfoBean> mList = new ArrayList<MessageInfoBean>();
                	// With no current list nothing is posted, so the event is dropped.
                	if(this.list != null){
                		// A draft already present by equals is replaced in place in the shared
                		// list; a new one goes first in a fresh list, so list A, B plus new C
                		// becomes C, A, B.
                		if(this.list.contains(bean)){
                			mList = this.list;
                			mList.set(mList.indexOf(bean), bean);
                		}else{
                			mList.add(bean);
                			mList.addAll(this.list);
                		}
                		Message msg = Message.obtain();
			        	msg.obj = mList;
			        	msg.what = 0;
			        	mHandler.sendMessage(msg);
                	}
        		}
        	}
		}
		return false;
	}
}
