package com.ralrebex.sipua.z106w.ui.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.fw.ui.BasicTabActivity;
import com.ralrebex.sipua.z106w.fw.ui.DefaultTabLayoutLifecycleHandler;
import com.ralrebex.sipua.z106w.fw.ui.TabContentLayout;
import com.ralrebex.sipua.z106w.service.IntercomMessageManger;

/**
 * The intercom message tab of the message screen: write a new message, or open the inbox,
 * outbox or drafts box (MessageIntercomDetail on that tab).
 */
public class TabMessageIntercom extends DefaultTabLayoutLifecycleHandler {

	private Context mContext;
	private ListView listView;
	private int selectionPosition = 0;

	@Override
	public TabContentLayout.TabParams createTabParams(Context context) {
		mContext = context;
		TabContentLayout.TabParams params = new TabContentLayout.TabParams();
		params.setContentViewId(R.layout.z106w_tab_message_inbox);
		params.setTitle(context.getResources().getString(R.string.intercomMessage_gqt));
		params.setTitleIcon(context.getResources().getDrawable(R.drawable.z106w_msg_inbox_title_selector));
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
		View contentView = tabLayout.getContentView();
		contentView.findViewById(R.id.z106w_loading_layout).setVisibility(View.GONE);
		contentView.findViewById(R.id.z106w_loading_progress).setVisibility(View.GONE);
		contentView.findViewById(R.id.z106w_emptyView).setVisibility(View.GONE);
		contentView.findViewById(R.id.neutral_left).setVisibility(View.INVISIBLE);
		contentView.findViewById(R.id.neutral_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabLayout.getBasicTabActivity().finish();
			}
		});
		listView = (ListView) contentView.findViewById(R.id.dataList);
		listView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, new String[] {
				mContext.getString(R.string.writeMessage), mContext.getString(R.string.inBox),
				mContext.getString(R.string.outBox), mContext.getString(R.string.draftsBox) }));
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
	}

	@Override
	public void onContentLayoutResume(TabContentLayout tabLayout) {
		if (listView != null) {
			listView.requestFocus();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	@Override
	public void onConfrimDown() {
		if (selectionPosition == 0) {
			IntercomMessageManger.startWriteNewMsg(mContext, IntercomMessageManger.MODE_WRITE_NEW, null);
		} else {
			Intent intent = new Intent(mContext, MessageIntercomDetail.class);
			intent.putExtra(BasicTabActivity.EXTRA_TAB_INDEX, selectionPosition - 1);
			mContext.startActivity(intent);
		}
	}

	@Override
	public void onMenuConfrimDown() {
		onConfrimDown();
	}
}
