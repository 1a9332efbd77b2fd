/*
 * Shows the signed-in user's to-do items in a vertical RecyclerView and filters them by a search
 * string. Each fetch posts a list request carrying the query. On a success code the callback
 * clears and refills the shared list, then sends a message to mHandler so the adapter redraws. The
 * list is fetched with an empty query when the view is built and again on every onResume, and each
 * edit of the search box fetches with the current text. The top bar's right button opens
 * NewWorkToBeDoneAct.
 */
package com.ralrebex.im.module.oa.module.worktodo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.oa.bean.worktobedone.LookWorkToBeDoneDetail;
import com.ralrebex.im.module.oa.http.request.worktobedone.LookWorkToBeDoneListRequest;
import com.ralrebex.im.module.oa.http.result.worktobedone.LookWorkToBeDoneListResult;
import com.ralrebex.im.module.oa.module.OfficialFrag;
import com.ralrebex.im.module.oa.module.worktodo.adapter.TimeLineAdapter;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作代办
 * 
 */
public class WorkToBeDoneAct extends BaseActivity {

	/**
	 * The same instance is handed to TimeLineAdapter in init(). It is changed in place and never
	 * replaced, so the adapter sees the new rows.
	 */
	private List<LookWorkToBeDoneDetail> list;
	private RecyclerView recyclerView;
	private TimeLineAdapter mTimeLineAdapter;
	private LinearLayout searchLinear;

	String url = OfficialFrag.workstudioUrl("http://192.168.10.55:80/workstudio");

	private EditText searchEdit;

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Hides the search hint overlay while there is text and shows it again once the box is
			// emptied. Every change, including clearing the box, sends a new fetch.
			if (s.length() > 0) {
				searchLinear.setVisibility(View.GONE);
			} else {
				searchLinear.setVisibility(View.VISIBLE);
			}
			executeLookWorkToBeDoneListRequest(searchEdit.getText().toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.searchEdit:
				if (!hasFocus) {
					searchLinear.setVisibility(View.VISIBLE);
				} else {
					searchLinear.setVisibility(View.GONE);
				}
				break;
			case R.id.searchImageLinear:
				if (hasFocus) {
					searchEdit.requestFocus();
				}
				break;
			case R.id.recyclerView:
				if (hasFocus) {
					searchEdit.clearFocus();
					searchLinear.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		searchLinear = (LinearLayout) findViewById(R.id.searchImageLinear);
		searchEdit = (EditText) findViewById(R.id.searchEdit);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

		searchEdit.addTextChangedListener(watcher);
		executeLookWorkToBeDoneListRequest("");

		// Gives focus to the list rather than the search box, so the box does not start focused.
		recyclerView.setFocusable(true);
		recyclerView.requestFocus();
		searchEdit.clearFocus();

		init();
		initIntent();
		// initIntent() must run before this check. A missing extra defaults to false and gives the
		// notepad title.
		if (isSchedule) {
			topBar.setActTitle("工作待办");
		} else {
			topBar.setActTitle("记事本");
		}
		topBar.setcancleArrow(true);
		topBar.setRightBackground(R.drawable.send_notice);
	}

	private boolean isSchedule;

	private void initIntent() {
		Intent intent = getIntent();
		isSchedule = intent.getBooleanExtra("isSchedule", false);
	}

	@Override
	public void onRightClick(View view) {
		super.onRightClick(view);
		SkipUtils.skip(CTX, NewWorkToBeDoneAct.class, false);
	}

	// 请求查看列表工作待办
	private void executeLookWorkToBeDoneListRequest(String queryStr) {
		LookWorkToBeDoneListRequest request = new LookWorkToBeDoneListRequest(
				1, ArrowIMEngine.getInstance().getAppConfig()
						.getAppId(), queryStr, getCurrentUserId(), 0, 10);
		request.setUserId(ArrowIMEngine.getInstance().getAppConfig().getUserId());
		HttpProcessor.executePost(CTX, url, request,
				LookWorkToBeDoneListResult.class,
				new HttpListener<LookWorkToBeDoneListResult>() {

					@Override
					public void onSuccess(LookWorkToBeDoneListResult response) {
						super.onSuccess(response);
						// A code other than 1 leaves the shown list unchanged.
						if (response.getCode() == 1) {
							list.clear();
							list.addAll(response.getBacklog());
							// The redraw goes through mHandler, which is created with this
							// activity on the main thread, so notifyDataSetChanged runs on that
							// thread's looper.
							mHandler.sendEmptyMessage(1);
						}
					}
				});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				mTimeLineAdapter.notifyDataSetChanged();
			}
		};
	};

	private void init() {
		list = new ArrayList<LookWorkToBeDoneDetail>();
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		mTimeLineAdapter = new TimeLineAdapter(CTX, list);
		recyclerView.setAdapter(mTimeLineAdapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches again each time the screen returns, for example after NewWorkToBeDoneAct, so new
		// items appear. This also runs right after the first initView, which has already fetched
		// once.
		executeLookWorkToBeDoneListRequest("");
	}

	@Override
	protected int getContentViewID() {
		return R.layout.note_pad_act;
	}
}
