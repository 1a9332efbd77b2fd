/*
 * Drafts tab for intercom messages. onContentLayoutCreate binds an empty list to the adapter,
 * wires the footer buttons and list listeners, loads drafts on a worker thread and registers for
 * CONTENT_DATASET_CHANGED_EVENT; onContentLayoutDestory removes that registration. Both the loader
 * and handle post a sorted list to mHandler, which makes it the current list, refreshes the
 * adapter and shows or hides the empty view. The menu offers edit and delete; a confirmed delete
 * removes the row at once and deletes the stored draft on a worker thread.
 */
package com.ralrebex.sipua.z106w.ui.message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.ui.StdMessageBoxActivity;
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
 * 对讲短信草稿箱VIEW
 */
public class TabMessageDraftsBox extends DefaultTabLayoutLifecycleHandler implements MenuBoxBuilder.OnMenuItemSelectedListener , EventListener{
	private View contentView;
	private ListView listView;
	private TextView emptyView;
	/**
	 * The current drafts, shared by the click listener, getSelectBean, handle and the delete
	 * callback. Each what 0 message replaces it with the list that message carries.
	 */
	private List<IntercomMessageInfoBean> list;
	
	private TextView right,left;
	private Context mContext;
	
	/**
	 * Stays -1 until a row is selected or clicked; the menu actions read it through getSelectBean.
	 */
	private int selectPosition = -1;
	
	private MessageCustomAdapter mAdapter;
	
	private LinearLayout mLoadingLayout;
	private ImageView 	mLoadingView;
	
	protected String tag = "TabMessageDraftsBox";
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * this object. View updates from the loader thread and from handle all arrive here.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				mLoadingLayout.setVisibility(View.GONE);
				mLoadingView.clearAnimation();
				// The list in the message becomes the current list. A null list shows the empty
				// view but leaves the adapter bound to its previous data.
				list = (List<IntercomMessageInfoBean>) msg.obj;
				if(list!=null){
					mAdapter.bindData(list);
					mAdapter.notifyDataSetChanged();//实现数据的动态更新
					if(listView!=null){
						listView.requestFocus();
					}
					if(list.size()==0){
						emptyView.setVisibility(View.VISIBLE);
					}else{
						emptyView.setVisibility(View.GONE);
					}
				}else{
					emptyView.setVisibility(View.VISIBLE);//实现暂无数据的部分。。。
				}
			}
		}
		
	};
	
	@Override
	public void onContentLayoutCreate(final TabContentLayout tabLayout) {
		if(tabLayout!=null){
			contentView = tabLayout.getContentView();
			mContext = tabLayout.getContext();
			
			listView=(ListView) contentView.findViewById(R.id.dataList);
			mLoadingLayout = (LinearLayout) contentView.findViewById(R.id.z106w_loading_layout);
			mLoadingView = (ImageView)contentView.findViewById(R.id.z106w_loading_progress);
			// Started here and stopped when the first what 0 message arrives.
			LoadingAnimationUtil.startAnim(mContext, mLoadingView);
			mAdapter = new MessageCustomAdapter(mContext,true);
			emptyView = (TextView)contentView.findViewById(R.id.z106w_emptyView);
			
			// Binding an empty list first gives the adapter data before the loader finishes.
			list = new ArrayList<IntercomMessageInfoBean>();
			mAdapter.bindData(list);
			listView.setAdapter(mAdapter);
			
			left = (TextView)contentView.findViewById(R.id.neutral_left);
			right = (TextView)contentView.findViewById(R.id.neutral_right);
			
			// The left footer opens the same menu as the menu key; the right one finishes the host
			// tab activity.
			left.setText(R.string.menus);
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("mainTrace", "left setOnClickListener");
					onMenuDown();
				}
			});
			
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("mainTrace", "right setOnClickListener");
					tabLayout.getBasicTabActivity().finish();
				}
			});
			
			// Key navigation updates selectPosition here and a click updates it below, so the menu
			// acts on whichever row was last selected or clicked.
			listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					selectPosition = position;
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
				
			});
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					IntercomMessageInfoBean bean = list.get(position);
					// 4: open the draft for editing
                    IntercomMessageManger.startWriteNewMsg(mContext, 4, bean);
					selectPosition = position;
					
					// getChildAt counts only visible rows, so the clicked row's child index is
					// position minus the first visible position. With row 5 at the top, a click on
					// position 7 marks child 2 selected and clears all the others.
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

			
			// Loading starts before the listener is registered, and the loader's result replaces
			// the whole list when it arrives.
			checkDatabase4Data();
			EventDispatcher dispatcher =EventDispatcher.getDefault();
			dispatcher.addEventListener(EventType.CONTENT_DATASET_CHANGED_EVENT, this);
		}
		
	}
	
	/**
	 * Shows the loading row and hides the empty view, then queries and sorts drafts off the UI
	 * thread. A null query result skips the sort and reaches the handler as null.
	 */
	private void checkDatabase4Data(){
		mLoadingLayout.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		new Thread(new Runnable(){

			@Override
			public void run() {
				IntercomMessageManger manager = IntercomMessageManger.getInstance();
				List<IntercomMessageInfoBean> mList =  manager.queryDraftBox(mContext);
				if(mList!=null){
					mList = IntercomMessageManger.sort(mList);
				}
				Message msg = Message.obtain();
				msg.obj = mList;
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
			
		}).start();
		
	}
	@Override
	public TabContentLayout.TabParams createTabParams(Context context) {
		this.mContext = context;
		TabContentLayout.TabParams tabParams = new TabContentLayout.TabParams();
		// This tab reuses the inbox layout, which holds the list, loading and empty views that
		// onContentLayoutCreate looks up.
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

	@Override
	public void onSelected(int index, String itemText) {
		// Nothing happens when getSelectBean finds no row. Index 0 opens the draft for editing in
		// mode 4, as a click does; index 1 asks before deleting.
		final IntercomMessageInfoBean bean = getSelectBean();
		if(bean!=null){
			switch (index) {
			case 0:
				IntercomMessageManger.startWriteNewMsg(mContext, 4, bean);
				break;
			case 1://删除
				MessageBoxBuilder boxBuilder = new MessageBoxBuilder(contentView.getContext());
				boxBuilder
				//设置级别
				.setLevel(MessageBoxBuilder.Level.INFO)
				
				//设置文本内容
				.setTextContent(mContext.getResources().getString(R.string.dialog_info))
				//设置标题
				.setTitle(mContext.getResources().getString(R.string.information))
				//显示取消按钮
				.setShowCancelBtn(true)
				//显示确认按钮
				.setShowConfirmBtn(true)
				.addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener(){

					@Override
					public void onPerform(View view) {
						// The row leaves the screen first. Only when remove finds the bean does
						// the adapter refresh and the stored draft get deleted by id on a worker
						// thread.
						if(list.remove(bean)){
						mAdapter.bindData(list);
						mAdapter.notifyDataSetChanged();
						// The empty view appears when the last draft goes; this path never hides
						// it.
						if(list.size()==0){
							emptyView.setVisibility(View.VISIBLE);
						}
					
						new Thread(new Runnable(){

							@Override
							public void run() {
								IntercomMessageManger.getInstance().deleteOneDraftMsg(mContext, bean.get_id());
								}
									
							}).start();
						
						}	
					}

					@Override
					public void onCancel(View v) {
						
					}
				}).build().show(StdMessageBoxActivity.class);
				break;

			
			default:
				break;
			}
		}
	}

	/**
	 * Returns null when nothing is selected (-1) or the list is empty. A position past the end
	 * moves to the last item: size 3 with position 3 gives index 2.
	 */
	private IntercomMessageInfoBean getSelectBean(){
		IntercomMessageInfoBean bean = null;
		if(list!=null&&list.size()!=0&&selectPosition!=-1){
			if(selectPosition>=list.size()){
				selectPosition = list.size() - 1;
			
			}
			bean = list.get(selectPosition);
		}
		return bean;
	}


	@Override
	public void onMenuDown() {
		MenuBoxBuilder builder = new MenuBoxBuilder(mContext);
		// The order matches onSelected: 0 edit, 1 delete.
		builder.setMenuItems(new String[] {
				mContext.getResources().getString(R.string.editing),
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
		if(listView!=null){
			listView.requestFocus();
		}
	}

	@Override
	public void onContentLayoutDestory(TabContentLayout tabLayout) {
		// Undoes the registration made in onContentLayoutCreate, so this handler stops receiving
		// dataset events once the tab is destroyed.
		EventDispatcher dispatcher =EventDispatcher.getDefault();
		dispatcher.deleteEventListener(EventType.CONTENT_DATASET_CHANGED_EVENT, this);
	}

	@Override
	public boolean handle(Event event) {
		if(event.getCode()==IntercomMessageManger.INTERCOM_DRAFTMSG_INSERT){
			IntercomMessageInfoBean bean = (IntercomMessageInfoBean)event.getData();
			if(list!=null){
				list.add(bean);
				list = IntercomMessageManger.sort(list);
				Message msg = Message.obtain();
				msg.obj = list;
				msg.what = 0;
				mHandler.sendMessage(msg);
				
			}
		}
		if (event.getCode() == IntercomMessageManger.INTERCOM_DRAFTMSG_DELETED) {
			IntercomMessageInfoBean bean = (IntercomMessageInfoBean)event.getData();
			if(list!=null){
				if(list.contains(bean)){
					list.remove(bean);
					list = IntercomMessageManger.sort(list);
					Message msg = Message.obtain();
					msg.obj = list;
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
			}
		}
		
		if(event.getCode()==IntercomMessageManger.INTERCOM_DRAFTMSG_CHANGED){
			IntercomMessageInfoBean bean = (IntercomMessageInfoBean)event.getData();
			if(list!=null&&list.size()>0){
				for(int i = 0;i<list.size();i++){
					IntercomMessageInfoBean oldBean = list.get(i);
					
					// A null bean or entry never matches. The loop breaks right after the first
					// match, before going on over the re-sorted list.
					if(bean!=null&&oldBean!=null&&bean.get_id()==oldBean.get_id()){
						list.remove(oldBean);
						list.add(bean);
						list = IntercomMessageManger.sort(list);
						Message msg = Message.obtain();
						msg.obj = list;
						msg.what = 0;
						mHandler.sendMessage(msg);
						break;
					}
				}
			}
			
		}
		return false;
	}
}
