/*
 * Shows the user's saved chat items in a pull-to-refresh swipe list, filled by initView with four
 * sample ChatCollectBean entries built in memory. initView fixes the setup order: views are looked
 * up first, then the list is filled, and only then does the adapter get that list, so fields must
 * be bound before initAdapter runs. Tapping a row turns its bean into JSON with Gson and opens
 * ChatCollectDetailAct for a result, and tapping the search bar opens ChatCollectSearchAct.
 * Refresh and load-more only close their indicators, and the ArrowClient service is bound in
 * initView and unbound in onDestroy.
 */
package com.ralrebex.im.module.setting.collect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.im.kit.widget.pulltorefreshswipemenulistView.PullToRefreshSwipeMenuListView;
import com.google.gson.Gson;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 我的收藏
 */

public class MyCollectionAct extends BaseActivity implements View.OnClickListener, PullToRefreshSwipeMenuListView.IXListViewListener,IRefreshDataWithParamsListener {

	/**
	 * Created in initAdapter from list, so it stays null until that method has run.
	 */
	private ChatCollectAdapter adapter;
	private PullToRefreshSwipeMenuListView collectionList;
	private boolean noData;
	private FrameLayout noCollectFrame;
	private List<ChatCollectBean> list;
	private int pageNo;
	private LinearLayout search_Linear;
	private EditText searchInput;
	private RelativeLayout seearch_Rela;
	private TextView cancelTxt;
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Created before initData and initAdapter, so initData has a list to add to and the
		// adapter receives the filled list.
		list = new ArrayList<ChatCollectBean>();
		topBar.setcancleArrow(true);
		topBar.setActTitle(getString(R.string.my_collection));
		init();
		initData();
		initAdapter();
		initListener();
		initIntent();
		// Both callbacks are empty, so the screen behaves the same whether binding succeeds or
		// fails; onDestroy undoes this bind.
		ArrowClient.bindService(CTX, new ProcessListener() {
			
			@Override
			public void onSuccess() {
				
			}
			
			@Override
			public void onFaild() {
				
			}
		});
	}
	private void initListener() {
		search_Linear.setOnClickListener(this);
		cancelTxt.setOnClickListener(this);
	}

	private void initAdapter() {
		collectionList.setPullRefreshEnable(true);
		collectionList.setPullLoadEnable(true);
		collectionList.setXListViewListener(this);
		collectionList.setOverScrollMode(PullToRefreshSwipeMenuListView.OVER_SCROLL_NEVER);
		collectionList.setOnItemClickListener(itemListener);
		adapter = new ChatCollectAdapter(CTX, list);
		// Set after itemListener, so this listener is the one that receives row taps.
		collectionList.setOnItemClickListener(itemClickListener);
		collectionList.setAdapter(adapter);
	}

	private void init() {
		noCollectFrame=(FrameLayout) findViewById(R.id.noCollectFrame);
		collectionList = (PullToRefreshSwipeMenuListView) findViewById(R.id.collectionList);
		search_Linear = (LinearLayout) findViewById(R.id.search_Linear);
		seearch_Rela=(RelativeLayout) findViewById(R.id.seearch_Rela);
		cancelTxt=(TextView) findViewById(R.id.cancelTxt);
		searchInput=(EditText) findViewById(R.id.searchInput);
	}
	
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
		}
	};
	
	/**
	 * Adds four hard-coded beans stamped with the current time; types 1, 2 and 3 appear, and type
	 * 1 is used twice.
	 */
	private void initData(){
		ChatCollectBean bean = new ChatCollectBean();
		bean.setName("张三");
		bean.setContent("应聘即时通讯服务端/后台开发实习生投递时间：2016-07-22\n查看职业档案\n赵六 （男，23）\n示例科技集团 · 软件开发实习生 · 本科 · 现居北京\n手机：13000000000");
		bean.setTime(System.currentTimeMillis());
		bean.setType(1);
		list.add(bean);
		
		ChatCollectBean bean1 = new ChatCollectBean();
		bean1.setName("李四");
		bean1.setContent("图片");
		bean1.setTime(System.currentTimeMillis());
		bean1.setType(2);
		list.add(bean1);
		
		ChatCollectBean bean2 = new ChatCollectBean();
		bean2.setName("王五");
		bean2.setContent("文件");
		bean2.setTime(System.currentTimeMillis());
		bean2.setType(3);
		list.add(bean2);
		
		ChatCollectBean bean3 = new ChatCollectBean();
		bean3.setName("张三");
		bean3.setContent("应聘即时通讯服务端/后台开发实习生投递时间：2016-07-22\n查看职业档案\n赵六 （男，23）\n示例科技集团 · 软件开发实习生 · 本科 · 现居北京\n手机：13000000000");
		bean3.setTime(System.currentTimeMillis());
		bean3.setType(1);
		list.add(bean3);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Maps the list position to a list index by dropping one leading row. With four items,
			// position 1 gives index 0, while position 5 gives 4, which equals list.size(), so
			// that trailing row is ignored.
			int pos = position - 1;
			if(pos == list.size()){
				return;
			}
			// The bean travels as a JSON string in the messageContent extra, and targetId carries
			// the list index rather than any stored id.
			String content = new Gson().toJson(list.get(pos));
			Intent intent = new Intent(CTX,ChatCollectDetailAct.class);//获取界面跳转
			intent.putExtra("messageContent", content);
			intent.putExtra("targetId", pos);
			startActivityForResult(intent, MESSAGE_CONTENT_DETAIL_REQUEST);
			
		}
	};
	/**
	 * Request code for the detail screen; onActivityResult has an empty body, so the returned
	 * result is not read.
	 */
	public static final int MESSAGE_CONTENT_DETAIL_REQUEST=11;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_Linear:
			SkipUtils.skip(CTX,ChatCollectSearchAct.class,false);
			break;
		case R.id.cancelTxt:
			break;
		default:
			break;
		}
	}
	
	/**
	 * Built with the activity on the main thread, so message 101 sent from the Timer thread in
	 * showTopBar is handled here, where touching topBar is allowed; returning false lets the
	 * Handler's own handleMessage run too.
	 */
	private Handler handler = new Handler(new  Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == 101){
				topBar.setVisibility(View.VISIBLE);
			}
			return false;
		}
	});

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	
	private void showTopBar(){
		// Each call starts a new Timer thread, and after 500 ms it sends message 101, which the
		// handler turns into showing topBar.
		new Timer().schedule(new TimerTask() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(101);
			}
		},500);
	}
	private void hideKeyboard() {
		// Hides only when the window's soft input mode is not set to stay hidden and some view has
		// focus, because the window token comes from the focused view; with no focus nothing
		// happens.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null){
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	@Override
	public void onRefresh() {
		// Closes the refresh indicator after 500 ms without reloading data; the new Handler posts
		// to the looper of the thread that calls onRefresh.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				collectionList.stopRefresh();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		// Ends the load-more state at once; no further page is fetched, so the list keeps its four
		// rows.
		collectionList.stopLoadMore();
	}

	@Override
	protected void onDestroy() {
		// Unbinds before super.onDestroy, pairing the bind made in initView.
		ArrowClient.unBindService(CTX);
		super.onDestroy();
	}

	private void initIntent() {}

	@Override
	protected int getContentViewID() {
		// Layout returned to the base class; every id looked up in init must exist in it, or later
		// calls on those views fail on null.
		return R.layout.my_collection_act;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void refreshDataWithParams(Object... objs) {
		
	}
}
