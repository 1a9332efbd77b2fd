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
 * 短信模块的发件箱: the intercom messages sent from here, newest first, with their send state.
 */
public class TabMessageOutBox extends DefaultTabLayoutLifecycleHandler implements MenuBoxBuilder.OnMenuItemSelectedListener, EventListener {

	private View contentView;
	private ListView listView;
	private Context mContext;
	private LinearLayout mLoadingLayout;
	private ImageView mLoadingView;
	private TextView emptyView;
	private MessageCustomAdapter mAdapter;
	private List<IntercomMessageInfoBean> list = new ArrayList<IntercomMessageInfoBean>();
	private int selectionPosition = -1;

	/** what 0: show the list in obj; what 1: a delete finished, arg1 -1 when it failed. */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mLoadingLayout.setVisibility(View.GONE);
				mLoadingView.clearAnimation();
				listView.setVisibility(View.VISIBLE);
				list = (List<IntercomMessageInfoBean>) msg.obj;
				mAdapter.bindData(list);
				mAdapter.notifyDataSetChanged();
				listView.requestFocus();
				emptyView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
			} else if (msg.what == 1) {
				MessageBoxBuilder.showToast(mContext, msg.arg1 == -1 ? R.string.deleteFailed : R.string.deleteSuccesed);
			}
		}
	};

	@Override
	public TabContentLayout.TabParams createTabParams(Context context) {
		mContext = context;
		TabContentLayout.TabParams params = new TabContentLayout.TabParams();
		params.setContentViewId(R.layout.z106w_tab_message_inbox);
		params.setTitle(context.getResources().getString(R.string.outBox));
		params.setTitleIcon(context.getResources().getDrawable(R.drawable.z106w_msg_outbox_title_selector));
		return params;
	}

	@Override
	public void destroyTabParams(TabContentLayout contentLayout) {
	}

	@Override
	public void onContentLayoutCreate(final TabContentLayout tabLayout) {
		if (tabLayout == null) {
			return;
		}
		mContext = tabLayout.getContext();
		contentView = tabLayout.getContentView();
		listView = (ListView) contentView.findViewById(R.id.dataList);
		mLoadingLayout = (LinearLayout) contentView.findViewById(R.id.z106w_loading_layout);
		mLoadingView = (ImageView) contentView.findViewById(R.id.z106w_loading_progress);
		emptyView = (TextView) contentView.findViewById(R.id.z106w_emptyView);
		LoadingAnimationUtil.startAnim(mContext, mLoadingView);
		mAdapter = new MessageCustomAdapter(mContext);
		mAdapter.bindData(list);
		listView.setAdapter(mAdapter);
		TextView left = (TextView) contentView.findViewById(R.id.neutral_left);
		TextView right = (TextView) contentView.findViewById(R.id.neutral_right);
		left.setText(R.string.menus);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMenuDown();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabLayout.getBasicTabActivity().finish();
			}
		});
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectionPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectionPosition = position;
				onConfrimDown();
			}
		});
		mLoadingLayout.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.INVISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<IntercomMessageInfoBean> mList = IntercomMessageManger.getInstance().queryOutBox(mContext);
				mHandler.sendMessage(mHandler.obtainMessage(0,
						mList == null ? new ArrayList<IntercomMessageInfoBean>() : IntercomMessageManger.sort(mList)));
			}
		}).start();
		EventDispatcher.getDefault().addEventListener(EventType.CONTENT_DATASET_CHANGED_EVENT, this);
	}

	@Override
	public void onContentLayoutResume(TabContentLayout tabLayout) {
		if (listView != null) {
			listView.requestFocus();
		}
	}

	@Override
	public void onContentLayoutDestory(TabContentLayout tabLayout) {
		if (mLoadingView != null) {
			mLoadingView.clearAnimation();
		}
		EventDispatcher.getDefault().deleteEventListener(EventType.CONTENT_DATASET_CHANGED_EVENT, this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	/** Opens the selected message. */
	@Override
	public void onConfrimDown() {
		IntercomMessageInfoBean bean = getSelectBean();
		if (bean != null) {
			Intent intent = new Intent(mContext, MessageContentActivity.class);
			intent.putExtra("bean", bean);
			intent.putExtra("type", MessageContentActivity.TYPE_OUTBOX);
			mContext.startActivity(intent);
		}
	}

	@Override
	public void onMenuDown() {
		MenuBoxBuilder builder = new MenuBoxBuilder(mContext);
		builder.setMenuItems(new String[] { mContext.getString(R.string.msgForward), mContext.getString(R.string.delete) });
		builder.addOnMenuItemSelectedListener(this);
		builder.build().show(StdMenuBoxActivity.class);
	}

	@Override
	public void onSelected(int index, String itemText) {
		final IntercomMessageInfoBean bean = getSelectBean();
		if (bean == null) {
			return;
		}
		if (itemText.equals(mContext.getString(R.string.msgForward))) {
			IntercomMessageManger.startWriteNewMsg(mContext, IntercomMessageManger.MODE_WRITE_FORWART, bean);
		} else if (itemText.equals(mContext.getString(R.string.delete))) {
			new MessageBoxBuilder(contentView.getContext()).setLevel(MessageBoxBuilder.Level.INFO)
					.setTextContent(mContext.getString(R.string.dialog_info))
					.setTitle(mContext.getString(R.string.information))
					.setShowCancelBtn(true).setShowConfirmBtn(true)
					.addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {
						@Override
						public void onPerform(View view) {
							List<IntercomMessageInfoBean> mList = new ArrayList<IntercomMessageInfoBean>(list);
							if (mList.remove(bean)) {
								mHandler.sendMessage(mHandler.obtainMessage(0, mList));
								new Thread(new Runnable() {
									@Override
									public void run() {
										int result = IntercomMessageManger.getInstance().deleteOneMsg(mContext, bean.get_id());
										if (result == -1) {
											List<IntercomMessageInfoBean> stored = IntercomMessageManger.getInstance().queryOutBox(mContext);
											mHandler.sendMessage(mHandler.obtainMessage(0,
													stored == null ? new ArrayList<IntercomMessageInfoBean>() : IntercomMessageManger.sort(stored)));
										}
										mHandler.sendMessage(mHandler.obtainMessage(1, result, 0));
									}
								}).start();
							}
						}

						@Override
						public void onCancel(View view) {
						}
					}).build().show(StdMessageBoxActivity.class);
		}
	}

	private IntercomMessageInfoBean getSelectBean() {
		if (list == null || list.size() == 0 || selectionPosition == -1) {
			return null;
		}
		if (selectionPosition >= list.size()) {
			selectionPosition = list.size() - 1;
		}
		return list.get(selectionPosition);
	}

	/** A message just sent goes to the head of the list; a changed send state replaces the row. */
	@Override
	public boolean handle(Event event) {
		int code = event.getCode();
		if (code != IntercomMessageManger.INTERCOM_MSG_REQUEST_CODE_SENDMSG
				&& code != IntercomMessageManger.INTERCOM_MSG_SENDSTATUS_CHANGED) {
			return false;
		}
		IntercomMessageInfoBean bean = (IntercomMessageInfoBean) event.getData();
		if (bean == null || bean.getMark() != 1) {
			return false;
		}
		List<IntercomMessageInfoBean> mList = new ArrayList<IntercomMessageInfoBean>(list);
		int index = mList.indexOf(bean);
		if (index >= 0) {
			mList.set(index, bean);
		} else {
			mList.add(0, bean);
		}
		mHandler.sendMessage(mHandler.obtainMessage(0, mList));
		return false;
	}
}
