/*
 * Test screen for the local receive-push table. Its buttons insert a fixed sample record, list the
 * current user's records page by page, or delete all of them. A long press on a row opens a
 * confirm dialog that deletes that record, and a tap opens UpdatePushAct with the row's request
 * id. Rows from OperateReceivePushManager.queryData fill the shared list behind
 * ShowPushTestAdapter. getData clears that list first, so each refresh or load-more shows only the
 * page pageNo points at.
 */
package com.ralrebex.im.module.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritia.im.kit.db.bean.ReceivePushDBInfo;
import com.belritia.im.kit.managers.OperateReceivePushManager;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.pulltorefreshswipemenulistView.pulltorefresh.PullToRefreshListView;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：测试本地数据库操作的界面<br>
 */
public class SendPushTestAct extends BaseActivity implements View.OnClickListener,
		PullToRefreshListView.IXListViewListener {

	private TextView savePushTxt;
	private TextView showPushTxt;
	private TextView dropAllTxt;
	private PullToRefreshListView listview;
	private List<ReceivePushDBInfo> list;
	private ShowPushTestAdapter adapter;
	/**
	 * Index into list of the row chosen by long press, already shifted down by one; it is read
	 * when the confirm button is pressed.
	 */
	private int dropPosition;
	private Dialog dialog;
	/**
	 * Page number passed to queryData; it is reset to 1 on refresh and after a successful save,
	 * and incremented on load more.
	 */
	private int pageNo;

	@Override
	protected int getContentViewID() {
		return R.layout.setting_save_push_test;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		pageNo = 1;
		initView();
		initListener();
		// The item listeners are attached after initView because they use listview. The dialog is
		// built before any long press can show it.
		initItemLongListener();
		initItemListener();
		initDialog();
	}

	private void initItemListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position counts one leading row before the data, so a tap at position 2 opens
				// list element 1.
				long requestId = list.get(position - 1).getRequestId();
				Intent intent = new Intent(CTX, UpdatePushAct.class);
				intent.putExtra("pushRequestId", requestId);
				startActivity(intent);
			}
		});
	}

	private void initDialog() {
		dialog = new Dialog(CTX, R.style.dialog);
		// The dialog reuses the unregister layout, relabelling its title and confirm button; both
		// buttons are routed to onClick.
		View unregisterView = LayoutInflater.from(CTX).inflate(R.layout.unregister_dialog, new LinearLayout(CTX));
		TextView titleTxt = (TextView) unregisterView.findViewById(R.id.titleTxt);
		titleTxt.setText("确定要删除吗？");
		TextView unregisterBtn = (TextView) unregisterView.findViewById(R.id.unregisterBtn);
		unregisterBtn.setText("确定");
		TextView cancelBtn = (TextView) unregisterView.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(this);
		unregisterBtn.setOnClickListener(this);
		DisplayMetrics d = new DisplayMetrics();
		CTX.getWindowManager().getDefaultDisplay().getMetrics(d);
		// The dialog width is half the screen width, for example 540 px on a display 1080 px wide.
		int width = d.widthPixels * 1 / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(unregisterView, params);
		dialog.setCanceledOnTouchOutside(true);
	}

	private void initItemLongListener() {
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			    dropPosition = position -1;
			    dialog.show();
				// Returning true marks the long press as consumed.
				return true;
			}
		});
	}

	private void initView() {
		savePushTxt = (TextView) findViewById(R.id.savePushTxt);
		showPushTxt = (TextView) findViewById(R.id.showPushTxt);
		dropAllTxt = (TextView) findViewById(R.id.dropAllTxt);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		list = new ArrayList<ReceivePushDBInfo>();
		adapter = new ShowPushTestAdapter(CTX, list);
		listview.setAdapter(adapter);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	private void initListener() {
		savePushTxt.setOnClickListener(this);
		showPushTxt.setOnClickListener(this);
		dropAllTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.savePushTxt: // 保存推送
			savePush();
			break;
		case R.id.showPushTxt: // 展示推送
			getData();
			break;
		case R.id.dropAllTxt: // 删除所有数据
			deleteAllData();
			break;
		case R.id.cancelBtn: // 取消
			dialog.dismiss();
			break;
		case R.id.unregisterBtn: // 确认
			dialog.dismiss();
			// Deletes by the request id of the row remembered at long press. On success the
			// current page is reloaded; otherwise the non-positive count is only logged.
			int result = OperateReceivePushManager.deleteData(CTX, list.get(dropPosition).getRequestId());
			if (result > 0) {
				ToastUtils.showShort(CTX, "删除成功");
				getData();
			} else {
				Log.i("TAG", "删除信息->" + result);
			}
			break;
		}
	}

	private void getData() {
		list.clear();
		// queryData returns one page for the current user. Because the list is replaced rather
		// than appended to, load more shows the next page on its own.
		list.addAll(OperateReceivePushManager.queryData(CTX, getCurrentUserId(), pageNo));
		Log.i("TAG", "list.size->" + list.size());
		adapter.notifyDataSetChanged();
	}

	private void savePush() {
		// Inserts fixed sample values, using the current time for both timestamps; pageNo goes
		// back to 1 only when the insert reports a positive result.
		int result = OperateReceivePushManager.savePushBean(CTX, getCurrentUserId(), (short) 123, System.currentTimeMillis(), 123456,
				"Json串", System.currentTimeMillis());
		if (result > 0) {
			pageNo =1;
			getData();
		}
		Log.e("TAG", "返回->" + result);
	}

	private void deleteAllData() {
		int result = OperateReceivePushManager.deleteAllData(CTX, getCurrentUserId());
		// Success is judged by comparing the deleted count with the rows currently shown; for
		// example, 5 deleted with 3 displayed counts as done. getData then reloads whatever
		// remains on the current page.
		if (result >= list.size()) {
			ToastUtils.showShort(CTX, "删除完成");
		} else {
			Log.i("TAG", "删除数据->" + result);
		}
		getData();
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		getData();
		// stopRefresh and stopLoadMore end the list's indicators once the synchronous query has
		// filled the list.
		listview.stopRefresh();
	}

	@Override
	public void onLoadMore() {
        pageNo++;
        getData();
		listview.stopLoadMore();
	}
}
