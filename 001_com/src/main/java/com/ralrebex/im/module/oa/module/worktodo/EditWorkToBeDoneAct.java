/*
 * Lets the user edit one to-do item: its text, plus an optional reminder made of a time and a
 * channel (instant message or SMS). The item arrives as a LookWorkToBeDoneDetail extra, and
 * initData fills the form from it. User edits call hasEdited, which sets hasEdit and turns the
 * Save text white. The reminder time comes back from SelectRemindDateAct through onActivityResult
 * into the remindTime string, and showAlertDialog stores the channel in chooseStr.
 * execteEditWorkToBeDoneRequest reads both values and the toggle to build a Backlog and post it.
 */
package com.ralrebex.im.module.oa.module.worktodo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.im.kit.http.BaseResult;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.oa.bean.worktobedone.Backlog;
import com.ralrebex.im.module.oa.bean.worktobedone.LookWorkToBeDoneDetail;
import com.ralrebex.im.module.oa.dialog.NumberDialog;
import com.ralrebex.im.module.oa.dialog.NumberDialog.OnclickLinsterDialog;
import com.ralrebex.im.module.oa.http.request.worktobedone.EditWorkToBeDoneRequest;
import com.ralrebex.im.module.oa.module.OfficialFrag;
import com.ralrebex.im.module.oa.module.remind.SelectRemindDateAct;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;

import org.xutils.ex.HttpException;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EditWorkToBeDoneAct extends BaseActivity implements
		OnClickListener {

	private LinearLayout editWorkToBeDoneLinear;
	private EditText worktobedone_input;
	private TextView editRemindTimeTxt;
	private TextView editRemindStyleTxt;
	private RelativeLayout editRemindTimeRela;
	private RelativeLayout editRemindTypeRela;
	/**
	 * Set only by hasEdited and never cleared; it gates the top-bar Save in onRightClick.
	 */
	private boolean hasEdit;
	private PopupWindow popupWindow;
	private LookWorkToBeDoneDetail detail;
	private TextView rightTxt;
	private Button ll_btn_cancel;
	private Button ll_btn_save;
	/**
	 * Holds IM, SMS or the empty string; it is the source of the reminder type sent on save,
	 * whatever the label shows.
	 */
	private String chooseStr = "";
	private TextView remind_type_txt;
	private Button btn_ok;
	private Button btn_ccancel;
	private ImageButton unchoosed;
	private ImageButton choosed;
	private TextView now_notice_txt;
	private TextView sms_notice_txt;
	private CheckBox toggle;
	/**
	 * Reminder time as a "yyyy-MM-dd HH:mm"-style string, set from the loaded item or from the
	 * picker result, and parsed back to milliseconds on save.
	 */
	private String remindTime;
	public static final int GET_TIME_REQUEST = 0x1000;
	public final String url = OfficialFrag.workstudioUrl("http://203.0.113.55:80/workstudio");
	/**
	 * The IM and SMS strings serve both as display labels and as keys compared against chooseStr.
	 */
	public static final String IM = "即时通讯";
	public static final String SMS = "短信通知";
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// initView must run first: initData writes into the views it looks up, and the toggle
		// listener must already be registered when initData checks the toggle, so that the
		// reminder rows are made visible.
		initView();
		initData();
	}

	private void initView() {
		topBar.setcancleArrow(true);
		topBar.setActTitle("编辑");
		topBar.setRightText("保存");
		rightTxt = (TextView) findViewById(R.id.rightTxt);
		rightTxt.setTextColor(getResources().getColor(R.color.gray));
		worktobedone_input = (EditText) findViewById(R.id.worktobedone_input);
		editRemindTimeTxt = (TextView) findViewById(R.id.editRemindTimeTxt);
		editRemindStyleTxt = (TextView) findViewById(R.id.editRemindStyleTxt);
		editWorkToBeDoneLinear = (LinearLayout) findViewById(R.id.editWorkToBeDoneLinear);
		editRemindTimeRela = (RelativeLayout) findViewById(R.id.editRemindTimeRela);
		editRemindTypeRela = (RelativeLayout) findViewById(R.id.editRemindTypeRela);
		editRemindTimeRela.setOnClickListener(listener);
		editRemindTypeRela.setOnClickListener(listener);
		editWorkToBeDoneLinear.setOnClickListener(listener);
		toggle = (CheckBox) findViewById(R.id.editRemindTimeToggle);
		toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Log.i("worktodo", "toggle");
				// Only unchecking counts as an edit; checking alone does not, but picking a time
				// or a type afterwards marks it.
				if (!isChecked) {
					EditWorkToBeDoneAct.this.hasEdited();
				}
				if (isChecked) {
					editRemindTimeRela.setVisibility(View.VISIBLE);
					editRemindTypeRela.setVisibility(View.VISIBLE);
				} else {
					editRemindTimeRela.setVisibility(View.GONE);
					editRemindTypeRela.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * The outer layout also uses this listener, but its id reaches the default branch, so tapping
	 * it does nothing.
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.editRemindTimeRela:
				Log.i("worktodo", "editRemindTimeRela");
				EditWorkToBeDoneAct.this.hasEdited();
				Intent intent = new Intent();
				intent.setClass(CTX, SelectRemindDateAct.class);
				intent.putExtra("timeSelectType", "remindTime");
				startActivityForResult(intent, GET_TIME_REQUEST);
				break;
			case R.id.editRemindTypeRela:
				Log.i("worktodo", "editRemindTypeRela");
				EditWorkToBeDoneAct.this.hasEdited();
				showAlertDialog();
				break;
			default:
				break;
			}
		}
	};

	private void initData() {
		// Read under the same key LookWorkToBeDoneDetailAct uses when it starts this screen; a
		// null item leaves the form empty.
		detail = (LookWorkToBeDoneDetail) this.getIntent().getExtras()
				.get(LookWorkToBeDoneDetailAct.STR);
		if (detail != null) {
			worktobedone_input.setText(detail.getContent());
			// A type of 0 means no reminder, so the toggle and reminder rows are left as they are.
			if (detail.getRemindType() != 0) {
				toggle.setChecked(true);
				Long remindTime = detail.getRemindTime();
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				// The stored reminder time is treated as epoch milliseconds here.
				Date date = new Date(remindTime);
				editRemindTimeTxt.setText(format.format(date));
				// The field is seeded with the same string the label shows, so saving without
				// picking a new time parses it straight back.
				this.remindTime = format.format(date);
				// Type 1 maps to IM; any other non-zero value, for example 2 or 3, maps to SMS.
				chooseStr = detail.getRemindType() == 1 ? IM : SMS;
				if (detail.getRemindType() == 1) {
					editRemindStyleTxt.setText(IM);
				} else {
					editRemindStyleTxt.setText(SMS);
				}
			}
		}
		// The watcher is attached only after setText above, so filling the form does not count as
		// an edit.
		worktobedone_input.addTextChangedListener(new TextWatcher() {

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
				hasEdited();
			}
		});
	}

	/**
	 * 设置是否已编辑
	 */
	private void hasEdited() {
		hasEdit = true;
		rightTxt.setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	protected int getContentViewID() {
		return R.layout.editworktobedone_act;
	}

	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);

		// Without any edit, the top-bar Save does nothing.
		if (hasEdit) {
			if (this.execteEditWorkToBeDoneRequest()) {
				SkipUtils.skip(CTX, WorkToBeDoneAct.class, true);
			}
		}
	}

	@Override
	public void onLeftClick(View v) {
		// Leaving always goes through the save-or-discard popup, whether or not anything was
		// edited.
		hideInputMehod();
		this.showBottomPopupWindow();
	}

	/**
	 * 点击返回后，隐藏软键盘
	 */
	private void hideInputMehod() {
		InputMethodManager imm;
		Log.i("worktodo",
				(getWindow().getAttributes().softInputMode == 0) + "");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(worktobedone_input.getWindowToken(), 0);
	}

	private void showBottomPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				R.layout.editworktobedone_show_bottom_popupwindow, null);

		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		popupWindow.update();

		// A non-null background lets the popup react to touches outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		ll_btn_save = (Button) view.findViewById(R.id.ll_btn_save);
		ll_btn_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// This path skips the hasEdit check and posts even when nothing changed.
				if (execteEditWorkToBeDoneRequest()) {
					SkipUtils.skip(CTX, WorkToBeDoneAct.class, true);
				}
			}
		});

		ll_btn_cancel = (Button) view.findViewById(R.id.ll_btn_cancel);
		ll_btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Cancel leaves for the list without saving.
				SkipUtils.skip(CTX, WorkToBeDoneAct.class, true);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Opens a year-month-date picker; the picked value changes only the label, not the
		// remindTime field that save parses.
		final NumberDialog dialog = new NumberDialog(CTX);
		dialog.setDateFormat(NumberDialog.YEAR_MONTH_DATE);
		dialog.show();
		dialog.setOnclickLinsterDialog(new OnclickLinsterDialog() {

			@Override
			public void choseDate(String date) {
				editRemindTimeTxt.setText(date);
			}
		});
	}

	/**
	 * 提醒方式选择
	 */
	protected void showAlertDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(CTX).create();
		dialog.setTitle("请选择提醒方式");
		// show() comes first so the dialog has built its window before setContentView replaces the
		// content.
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.newworktobedone_remindtype_dialog);
		remind_type_txt = (TextView) window.findViewById(R.id.remind_type_txt);
		btn_ok = (Button) window.findViewById(R.id.btn_ok);
		btn_ccancel = (Button) window.findViewById(R.id.btn_ccancel);
		now_notice_txt = (TextView) window.findViewById(R.id.now_notice_txt);
		sms_notice_txt = (TextView) window.findViewById(R.id.sms_notice_txt);
		unchoosed = (ImageButton) window.findViewById(R.id.unchoosed);
		choosed = (ImageButton) window.findViewById(R.id.choosed);
		remind_type_txt.setTextColor(getResources().getColor(R.color.black));
		now_notice_txt.setTextColor(getResources().getColor(R.color.black));
		sms_notice_txt.setTextColor(getResources().getColor(R.color.black));
		// The two image buttons swap between the same two drawables to mark the current choice;
		// when chooseStr is empty, neither is set.
		if (chooseStr.equals(IM)) {
			unchoosed
					.setBackgroundResource(R.drawable.icon_checked_g_xh);
			choosed.setBackgroundResource(R.drawable.common_choosed);
		} else if (chooseStr.equals(SMS)) {
			unchoosed.setBackgroundResource(R.drawable.common_choosed);
			choosed
					.setBackgroundResource(R.drawable.icon_checked_g_xh);
		}
		now_notice_txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// chooseStr changes as soon as an option is tapped, before OK, so the choice is
				// kept even if the dialog is then cancelled.
				chooseStr = IM;
				unchoosed
						.setBackgroundResource(R.drawable.icon_checked_g_xh);
				choosed.setBackgroundResource(R.drawable.common_choosed);
			}
		});

		sms_notice_txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseStr = SMS;
				unchoosed.setBackgroundResource(R.drawable.common_choosed);
				choosed
						.setBackgroundResource(R.drawable.icon_checked_g_xh);
			}
		});

		btn_ccancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only OK copies the choice into the visible label.
				editRemindStyleTxt.setText(chooseStr);
				dialog.dismiss();
			}
		});
		
		// Replays the current choice through its click listener, which re-applies the same icons
		// and leaves chooseStr unchanged.
		if (chooseStr.equals(IM)) {
			now_notice_txt.performClick();
		} else if (chooseStr.equals(SMS)) {
			sms_notice_txt.performClick();
		}
	}

	/**
	 * 执行编辑内容请求
	 */
	private boolean execteEditWorkToBeDoneRequest() {
		Backlog item;
		String backlogContent = worktobedone_input.getText().toString();
		Long remindTime = 0l;
		int remindType = 0;
		// With the toggle off, time 0 and type 0 are sent, whatever was chosen earlier.
		if (toggle.isChecked()) {
			// Example: chooseStr "短信通知" gives 2, "即时通讯" gives 1, and an empty choice gives 0.
			remindType = chooseStr.equals(IM) ? 1 : (chooseStr.equals(SMS) ? 2
					: 0);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date;
			try {
				// A null or malformed remindTime throws; the user is asked to pick a time and
				// nothing is posted.
				date = format.parse(this.remindTime);
			} catch (Exception e) {
				ToastUtils.showLong(CTX, "请选择时间");
				return false;
			}
			remindTime = date.getTime();
		}
		item = new Backlog(backlogContent, remindTime, remindType,
				System.currentTimeMillis());
		// detail must be non-null here, since its backlog id names the item being changed.
		EditWorkToBeDoneRequest request = new EditWorkToBeDoneRequest(1,
				detail.getBacklogId(), this
						.getCurrentUserId(), item);
		// The post is asynchronous; on a result code of 1 the listener itself moves to the list
		// screen.
		HttpProcessor.executePost(CTX, url, request,
				BaseResult.class, new HttpListener<BaseResult>() {
					@Override
					public void onSuccess(BaseResult result) {
						super.onSuccess(result);
						if (result.getCode() == 1) {
							ToastUtils.showLong(CTX, "修改成功");
							SkipUtils.skip(CTX, WorkToBeDoneAct.class, true);
						} else {
							ToastUtils.showLong(CTX, "修改失败");
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						super.onFailure(e, s);
						ToastUtils.showLong(CTX, "修改失败");
					}
				});
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Returns before calling super when no data came back, such as when the picker is closed
		// with Back.
		if (data == null) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GET_TIME_REQUEST) {
			// The request code is checked, but the result code is not.
			remindTime = data.getExtras().getString("selectTime");
			if (remindTime != null) {
				String[] timeStr = remindTime.split(":");
				// Pads a one-digit minute for display: a value ending "09:5" shows as "09:05",
				// while the field keeps the raw string for parsing.
				if (timeStr[1].length() == 1) {
					editRemindTimeTxt.setText(timeStr[0] + ":0" + timeStr[1]);
				} else {
					editRemindTimeTxt.setText(remindTime);
				}
			}
		}
	}

}
