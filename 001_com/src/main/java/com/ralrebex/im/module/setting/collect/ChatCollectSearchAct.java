/*
 * Offers a live search over collected chat messages. Each text change clears searchList, fills it
 * from getCollectSearchList for the trimmed key, and refreshes a ChatCollectAdapter that shares
 * that same list. The screen binds the ArrowClient service on creation and unbinds it in
 * onDestroy. Cancel finishes the screen.
 */
package com.ralrebex.im.module.setting.collect;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.im.kit.widget.pulltorefreshswipemenulistView.PullToRefreshSwipeMenuListView;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.utils.SoftKeyboardUtils;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

public class ChatCollectSearchAct extends BaseActivity implements
		View.OnClickListener, PullToRefreshSwipeMenuListView.IXListViewListener,
		IRefreshDataWithParamsListener {
	private List<ChatCollectBean> searchList;
	private AdapterView.OnItemClickListener itemClickListener;
	private EditText searchInput;
	private ListView searchListView, searchRecordListView;
	private TextView cancelTxt, neverSearchTxt;
	private LinearLayout searchRecordLinear;
	private ChatCollectAdapter adapter;

	@Override
	protected int getContentViewID() {
		return R.layout.chat_collect_search_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		searchList = new ArrayList<ChatCollectBean>();
		searchInput = (EditText) findViewById(R.id.searchInput);
		cancelTxt = (TextView) findViewById(R.id.cancelTxt);
		neverSearchTxt = (TextView) findViewById(R.id.neverSearchTxt);
		searchListView = (ListView) findViewById(R.id.searchListView);
		searchRecordLinear = (LinearLayout) findViewById(R.id.searchRecordLinear);
		searchRecordListView = (ListView) findViewById(R.id.searchRecordListView);
		cancelTxt.setOnClickListener(listener);
		searchInput.setFocusable(true);
		// watcher and listener are field initialisers, so they exist once the activity is
		// constructed and are non-null here.
		searchInput.addTextChangedListener(watcher);
		searchInput.setFocusableInTouchMode(true);
		searchInput.requestFocus();
		searchInput.setEnabled(true);

		itemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		};
		initAdapter();

		ArrowClient.bindService(CTX, new ProcessListener() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onFaild() {
			}
		});

		SoftKeyboardUtils.toggleInput(CTX, searchInput);
	}

	@Override
	public void onClick(View v) {

	}

	private void initAdapter() {
		// The adapter keeps searchList by reference, so the watcher's changes show after
		// notifyDataSetChanged without calling setData.
		adapter = new ChatCollectAdapter(CTX, searchList);
		searchListView.setAdapter(adapter);
		searchListView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	protected void onDestroy() {
		// Unbinding before super.onDestroy pairs with the bind in initView, so the binding does
		// not outlive the activity.
		ArrowClient.unBindService(CTX);
		super.onDestroy();
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.cancelTxt:
				finish();
				break;
			default:
				break;
			}
		}
	};

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			if (searchList == null) {
				searchList = new ArrayList<ChatCollectBean>();
			}
			// Because of the trim, a key of only spaces counts as empty: the list is cleared and
			// refreshed with no results.
			String searchKey = s.toString().trim();
			// Clearing before any lookup keeps results for the previous key from mixing with the
			// new ones.
			searchList.clear();
			if (searchKey.equals("")) {
				adapter.notifyDataSetChanged();
				return;
			}
			searchList.addAll(getCollectSearchList(searchKey));
			adapter.notifyDataSetChanged();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	/**
	 * Builds a new list for each key. The watcher copies its entries into searchList, so the
	 * returned list itself is not kept.
	 */
	protected List<ChatCollectBean> getCollectSearchList(final String searchKey) {
		List<ChatCollectBean> searchCollectList;

		searchCollectList = new ArrayList<ChatCollectBean>();

		return searchCollectList;
	}

	@Override
	public void refreshDataWithParams(Object... params) {
	}
}
