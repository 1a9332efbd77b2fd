/*
 * Lists a group's shared files in a RecyclerView and switches between a normal view and a search
 * bar. initView finds the views, reads the chat target from the intent and builds the adapter over
 * fileList, then binds the ArrowClient service. Only a successful bind fills the list, by
 * appending to the same list object the adapter holds and then notifying it. The searchType field
 * is the one mode flag, read by both the click handler and the back key. Leaving search mode hides
 * the keyboard, then restores the top bar 500 ms later through a main-thread Handler.
 */
package com.ralrebex.im.module.group.file;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.httprequest.result.ResultOfSearchUserResBean;
import com.belritia.im.kit.common.broadcast.RefreshReceiver;
import com.belritia.im.kit.common.broadcast.interfac.BroadcastBaseListener;
import com.belritia.im.kit.model.chat.ArrowChatBean;
import com.belritia.im.kit.tools.file.ChooseFileTypeAct;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GroupFileAct extends BaseActivity implements View.OnClickListener, BroadcastBaseListener {
	/**
	 * Message code the timer posts so that the top bar is shown on the thread that owns the views.
	 */
	private final static int SHOW_TOP_BAR = 101;
	private int targetId;
	private GroupFileAdapter adapter;
	private List<GroupFileBean> fileList;
	private RecyclerView fileRecycerView;
	private RefreshReceiver refreshReceiver;
	private LinearLayout search_Linear;
	private RelativeLayout seearch_Rela;
	private TextView cancelTxt;
	private EditText searchInput;
	/** 0 搜索界面，-1普通界面*/
	private int searchType = -1;

	@Override
	protected int getContentViewID() {
		return R.layout.group_file_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Must be created before initAdapter, because the adapter keeps this list object and
		// getFileList later adds to it in place.
		fileList = new ArrayList<GroupFileBean>();
		topBar.setcancleArrow(true);
		topBar.setActTitle(getString(R.string.group_file));
		topBar.setRightText(getString(R.string.upload));
		// init runs first because initAdapter and initListener use the views it looks up.
		init();
		initIntentData();
		initAdapter();
		initListener();
		initReceiver();
		// The list stays empty until the bind succeeds; on a failed bind it stays empty and
		// nothing else happens.
		ArrowClient.bindService(CTX, new ProcessListener() {
			
			@Override
			public void onSuccess() {
				getFileList();
			}
			
			@Override
			public void onFaild() {
			}
		});
	}

	/**
	 * Appends four fixed beans, of types 1 to 4, to fileList and refreshes the adapter. Entries
	 * are added to what is already there rather than replacing it, so each successful bind makes
	 * the list four rows longer.
	 */
	public void getFileList() {
		/**
		 * 测试用例，请不要删除
		 */
		GroupFileBean bean = new GroupFileBean();
		bean.setDownload(true);
		bean.setFileLength("3000000000000000k");
		bean.setFileName("sd上的文件");
		bean.setFileType(1);
		ResultOfSearchUserResBean.UserBean mem=new ResultOfSearchUserResBean.UserBean();
		mem.setRemarkName("张三");
		bean.setUploadMem(mem);
		bean.setUploadTime(System.currentTimeMillis());
		fileList.add(bean);
		
		GroupFileBean bean2= new GroupFileBean();
		bean2.setDownload(false);
		bean2.setFileLength("12.6k");
		bean2.setFileName("测试组的花名册");
		bean2.setFileType(2);
		ResultOfSearchUserResBean.UserBean mem2=new ResultOfSearchUserResBean.UserBean();
		mem2.setRemarkName("赵六可是你刚开始公司陈七");
		bean2.setUploadMem(mem2);
		bean2.setUploadTime(System.currentTimeMillis());
		fileList.add(bean2);
		
		GroupFileBean bean3= new GroupFileBean();
		bean3.setDownload(false);
		bean3.setFileLength("13152135123112.6k");
		bean3.setFileName("测试组的花名册发的女生撒发货nsa考虑吧；在在风口浪尖啊就");
		bean3.setFileType(3);
		ResultOfSearchUserResBean.UserBean mem3=new ResultOfSearchUserResBean.UserBean();
		mem3.setRemarkName("郑九");
		bean3.setUploadMem(mem3);
		bean3.setUploadTime(1000l);
		fileList.add(bean3);
		
		GroupFileBean bean4= new GroupFileBean();
		bean4.setDownload(false);
		bean4.setFileLength("13152135123112.6k");
		bean4.setFileName("测试组的花名册发的女生撒发货nsa考虑吧；在在风口浪尖啊就");
		bean4.setFileType(4);
		ResultOfSearchUserResBean.UserBean mem4=new ResultOfSearchUserResBean.UserBean();
		mem4.setRemarkName("吴十");
		bean4.setUploadMem(mem4);
		bean4.setUploadTime(100000l);
		fileList.add(bean4);
		
		adapter.notifyDataSetChanged();
	}

	private void initIntentData() {
		// The starting intent must carry an ArrowChatBean under arrow_chat_bean; without it the
		// cast yields null and getTargetId throws.
		targetId = ((ArrowChatBean) getIntent().getSerializableExtra("arrow_chat_bean")).getTargetId();
	}

	private void initReceiver() {
		// The receiver is created only once, so repeated calls keep the same instance.
		if (refreshReceiver == null) {
			refreshReceiver = new RefreshReceiver(this);
		}
	}

	private void initListener() {
		search_Linear.setOnClickListener(this);
		cancelTxt.setOnClickListener(this);
	}

	private void initAdapter() {
		adapter = new GroupFileAdapter(CTX, fileList);
		LinearLayoutManager layoutManager = new LinearLayoutManager(CTX);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		fileRecycerView.setLayoutManager(layoutManager);
		fileRecycerView.addItemDecoration(new RecyclerView.ItemDecoration() {
		});
		fileRecycerView.setAdapter(adapter);
	}

	private void init() {
		fileRecycerView = (RecyclerView) findViewById(R.id.fileRecycerView);
		search_Linear=(LinearLayout)findViewById(R.id.search_Linear);
		seearch_Rela=(RelativeLayout)findViewById(R.id.seearch_Rela);
		cancelTxt=(TextView)findViewById(R.id.cancelTxt);
		searchInput=(EditText)findViewById(R.id.searchInput);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Entering search is guarded by searchType == -1, so a second tap cannot register the
		// watcher twice. The top bar and the search entry are hidden and the input row is shown in
		// their place.
		if (id == R.id.search_Linear) {
			if (searchType == -1) {
				searchType=0;
				topBar.setVisibility(View.GONE);
				seearch_Rela.setVisibility(View.VISIBLE);
				search_Linear.setVisibility(View.GONE);
				searchInput.addTextChangedListener(watcher);
				searchInput.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
				inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		} else if (id == R.id.cancelTxt) {
			// Cancel undoes each search-mode change: it removes the watcher, clears the text,
			// swaps the rows back, hides the keyboard and schedules the top bar to reappear.
			if (searchType == 0) {
				searchType=-1;
				searchInput.removeTextChangedListener(watcher);
				searchInput.getEditableText().clear();
				seearch_Rela.setVisibility(View.GONE);
				search_Linear.setVisibility(View.VISIBLE);
				hideKeyboard();
				showTopBar();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	}
	
	/**
	 * Timer runs its task on a background thread, so the task posts SHOW_TOP_BAR instead of
	 * touching topBar directly. Each call starts a new Timer, which delays the bar by 500 ms.
	 */
	private void showTopBar(){
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(SHOW_TOP_BAR);
			}
		}, 500);
	}
	
	private void hideKeyboard() {
		// Does nothing when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN or when no
		// view has focus, because the keyboard is hidden through the focused view's window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled; auto-repeats are ignored. In normal mode it closes
		// the screen. In search mode it leaves search the same way cancel does and keeps the
		// screen open. In both cases the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (searchType == -1) {
				this.finish();
			} else {
				hideKeyboard();
				searchType=-1;
				seearch_Rela.setVisibility(View.GONE);
				search_Linear.setVisibility(View.VISIBLE);
				searchInput.removeTextChangedListener(watcher);
				searchInput.getEditableText().clear();
				showTopBar();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onRightClick(View view) {
		// Starts the file type chooser with no extras, so nothing about this group is passed to
		// it.
		Intent chooseFileTypeIntent = new Intent(CTX, ChooseFileTypeAct.class);
		startActivity(chooseFileTypeIntent);
	}
	
	/**
	 * Built while the activity is constructed on the main thread, so it uses the main looper and
	 * can change views. Returning false lets Handler.handleMessage run as well.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_TOP_BAR:
				topBar.setVisibility(View.VISIBLE);
				break;
			}
			return false;
		}
	});
	
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			
		}
		
		@Override
		public void afterTextChanged(Editable editable)
		{
			
		}
	};
}
