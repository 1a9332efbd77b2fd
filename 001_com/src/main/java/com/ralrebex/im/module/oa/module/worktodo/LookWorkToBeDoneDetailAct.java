/*
 * Shows one to-do item read-only and offers edit and delete through a drop-down menu. The item
 * comes in as a LookWorkToBeDoneDetail extra under STR. initData appends its content, publish
 * time, reminder channel and reminder time to the text the labels already hold. The top-bar right
 * button opens the menu (popupWindow): Edit starts EditWorkToBeDoneAct with the same item under
 * the same key, and Delete opens a bottom confirm popup (popup) whose Delete button posts the
 * removal and finishes the screen.
 */
package com.ralrebex.im.module.oa.module.worktodo;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belritia.im.kit.http.BaseResult;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.oa.bean.worktobedone.LookWorkToBeDoneDetail;
import com.ralrebex.im.module.oa.http.request.worktobedone.DeleteWorkToBeDoneRequest;
import com.ralrebex.im.module.oa.http.request.worktobedone.LookWorkToBeDoneDetailRequest;
import com.ralrebex.im.module.oa.http.result.worktobedone.LookWorkToBeDoneDetailResult;
import com.ralrebex.im.module.oa.module.OfficialFrag;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;

import org.xutils.ex.HttpException;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class LookWorkToBeDoneDetailAct extends BaseActivity {

	private TextView work_content;
	private TextView remind_date;
	private TextView LookRemindTypeTxt;
	private TextView LookPublishTimeTxt;
	private PopupWindow popupWindow;
	private PopupWindow popup;
	private LinearLayout edit;
	private LinearLayout delete;
	private LookWorkToBeDoneDetail detail;
	/**
	 * Extra key shared with EditWorkToBeDoneAct, which reads the item back with it.
	 */
	public static final String STR = "WorkToBeDoneDetail";
	/**
	 * Endpoint used by the delete request.
	 */
	public String url=OfficialFrag.workstudioUrl("http://203.0.113.55:80/workstudio");
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);

		topBar.setActTitle("查看");
		topBar.setcancleArrow(true);
		topBar.setRightBackground(R.drawable.action_more);
		remind_date = (TextView) this.findViewById(R.id.remind_date);
		work_content = (TextView) this.findViewById(R.id.work_content);
		LookRemindTypeTxt = (TextView) this.findViewById(R.id.LookRemindTypeTxt);
		LookPublishTimeTxt = (TextView) this.findViewById(R.id.LookPublishTimeTxt);
		initData();
	}

	public void initData() {
		detail = (LookWorkToBeDoneDetail) this.getIntent().getExtras()
				.get(LookWorkToBeDoneDetailAct.STR);
		// Each value is appended to the view's current text, so any label text from the layout
		// stays in front; the item extra must be present, as it is not null-checked.
		work_content.setText(work_content.getText().toString() + detail.getContent());
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		// Publish time is treated as seconds and scaled to milliseconds; for example, 60 becomes
		// 60,000 ms.
		String PublishTimeTxt = format.format(new Date(detail.getPublishTime() * 1000L));
		LookPublishTimeTxt.setText(LookPublishTimeTxt.getText().toString()+PublishTimeTxt);
		switch (detail.getRemindType()) {
		case 0:
			remind_date.setVisibility(View.GONE);
			LookRemindTypeTxt.setText(LookRemindTypeTxt.getText().toString()+"无提醒");
			// Returning here skips the reminder-time line, which is hidden for type 0.
			return;
		case 1:
			LookRemindTypeTxt.setText(LookRemindTypeTxt.getText().toString()+"即时通讯");
			break;
		case 2:
			LookRemindTypeTxt.setText(LookRemindTypeTxt.getText().toString()+"短信通知");
			break;

		// An unknown type appends no channel text, but the reminder time is still shown below.
		default:
			break;
		}
		// Reminder time is used directly as milliseconds, unlike publish time, and goes through
		// the same format.
		long time =detail.getRemindTime();
		Date date = new Date(time);
		
		remind_date.setText(remind_date.getText().toString()+format.format(date));
	}

	private void execteLookWorkToBeDoneListRequest() {
		// Builds a detail request with fixed arguments and posts it to another host; on code 1 it
		// overwrites the content and shows the raw reminder number.
		final LookWorkToBeDoneDetailRequest request = new LookWorkToBeDoneDetailRequest(
				1, 1);
		request.setUserId(this.getCurrentUserId());
		final String url = OfficialFrag.workstudioUrl("http://203.0.113.187:8033/workstudio");
		HttpProcessor.executePost(CTX, url, request,
				LookWorkToBeDoneDetailResult.class,
				new HttpListener<LookWorkToBeDoneDetailResult>() {
					@Override
					public void onSuccess(LookWorkToBeDoneDetailResult result) {
						super.onSuccess(result);
						if (result.getCode() == 1) {
							work_content.setText(result.getDetail()
									.getContent());
							remind_date.setText(result.getDetail().getRemindTime()
									+ "");
						}
					}
				});
	}

	/**
	 * 执行删除待办内容请求
	 */
	private void executeDeleteWorkToBeDone() {
		Log.i("worktodo","detail.getId");
		Log.i("worktodo",detail.getBacklogId()+"");
		
		// Identifies the item by the current user id and the item's backlog id.
		DeleteWorkToBeDoneRequest request = new DeleteWorkToBeDoneRequest(
				this.getCurrentUserId(),detail.getBacklogId());
		HttpProcessor.executePost(CTX, url, request,
				BaseResult.class,
				new HttpListener<BaseResult>() {
					@Override
					public void onSuccess(
							BaseResult result) {
						super.onSuccess(result);
						if (result.getCode() == 1) {
							ToastUtils.showLong(CTX,
									"删除成功");
						} else {
							// On a non-1 code, the server's own error message is shown.
							ToastUtils.showLong(CTX, result.getErrorMessage());
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						super.onFailure(e, s);
						ToastUtils.showLong(CTX, "请求失败");
					}
				});
	}
	/**
	 * 更多，点击其他区域，取消弹窗显示
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches no view consumed reach here; the menu is closed and the field nulled so later
		// checks skip it.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		return super.onTouchEvent(event);
	}
	@Override
	protected int getContentViewID() {
		return R.layout.lookworktobedonedetail_act;
	}

	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
		this.showPopupWindow(v);
	}

	private void showPopupWindow(View v) {
		LayoutInflater lay = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View inflate = lay
				.inflate(R.layout.look_worktobedone_pop, null);
		// The menu's root view is made focusable so it can take touch events itself.
		inflate.setFocusable(true);
		inflate.setFocusableInTouchMode(true);
		// 创建一个PopupWindow
		popupWindow = new PopupWindow(inflate, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		edit = (LinearLayout) inflate.findViewById(R.id.EditLinear);
		delete = (LinearLayout) inflate.findViewById(R.id.DeleteLinear);

		edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CTX, EditWorkToBeDoneAct.class);
				intent.putExtra(STR, detail);
				SkipUtils.skip(CTX, intent, false);
			}
		});
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showpopup();
			}
		});
		// Touches that reach the menu root close it; returning false lets normal handling go on.
		inflate.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// Anchors the menu under the right button, shifted 20 px up.
		popupWindow.showAsDropDown(v, 0, -20);
	}
	
	protected void showpopup() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.lookworktobedone_show_bottom_popupwindow, null);

		popup = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		popup.setFocusable(true);
		popup.setOutsideTouchable(true);

		popup.update();

		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		Button ll_btn_delete = (Button) view.findViewById(R.id.ll_btn_delete);
		ll_btn_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The delete is posted without waiting for its result; both popups close and the
				// screen finishes at once, and the outcome appears only as a toast.
				executeDeleteWorkToBeDone();
				popup.dismiss();
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				LookWorkToBeDoneDetailAct.this.finish();
			}
		});

		Button ll_btn_cancel = (Button) view.findViewById(R.id.ll_btn_cancel);
		ll_btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

	}
}
