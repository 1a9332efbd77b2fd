/*
 * Lets the user write a new to-do item, with an optional reminder, and posts it to the work
 * server. Ticking the toggle shows two rows. The type row opens a dialog that writes IM or SMS
 * into the style label. The time row starts SelectRemindDateAct, and onActivityResult stores what
 * it returns in remindTime. The top bar's save button reads the text, and executeNewWorkToBeDone
 * turns the label and remindTime into a Backlog and posts it; the server's reply decides which
 * toast is shown and whether the list screen opens.
 */
package com.ralrebex.im.module.oa.module.worktodo;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.oa.bean.worktobedone.Backlog;
import com.ralrebex.im.module.oa.http.request.worktobedone.NewWorkToBeDoneRequest;
import com.ralrebex.im.module.oa.http.result.worktobedone.NewWorkToBeDoneResult;
import com.ralrebex.im.module.oa.module.OfficialFrag;
import com.ralrebex.im.module.oa.module.remind.SelectRemindDateAct;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;

import org.xutils.ex.HttpException;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewWorkToBeDoneAct extends BaseActivity {

	/**
	 * Request code that ties the date picker's result back to onActivityResult; results with any
	 * other request code are ignored there.
	 */
	public static final int GET_TIME_REQUEST = 0x1000;

	private TextView newRemindStyleTxt;
	private TextView newRemindTimeTxt;
	private EditText worktobedone_input;
	private RelativeLayout remindTimeRela;
	private RelativeLayout remindTypeRela;
	private CheckBox toggle;
	/**
	 * Sent as the reminder kind: 1 for IM, 2 for SMS. It is only reassigned when the toggle is
	 * checked at save time, so otherwise it keeps its last value, which is 0 at start.
	 */
	private int remindTypeNum = 0;

	/**
	 * Raw time string from the picker, stored unpadded and later parsed with the yyyy-MM-dd HH:mm
	 * pattern; it is null until a pick comes back.
	 */
	private String remindTime;

	private LinearLayout nowNoticeLinear;
	private LinearLayout smsNoticeLinear;
	private ImageButton unchoosed;
	private ImageButton choosed;
	private TextView now_notice_txt;
	private TextView sms_notice_txt;
	private TextView remind_type_txt;

	/**
	 * Option picked in the dialog. It outlives the dialog, so reopening the dialog marks the
	 * previous pick, and OK copies it into the style label.
	 */
	private String chooseStr = "";

	private Button btn_ok;
	private Button btn_ccancel;

	/**
	 * Compared against the style label to choose remindTypeNum, so it must match exactly what the
	 * dialog writes there.
	 */
	public final static String IM = "即时通讯";
	public final static String SMS = "短信通知";

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			switch (v.getId()) {

			case R.id.remindTypeRela:
				showAlertDialog();
				break;
			// Asks the picker for a remind time; the answer comes back through onActivityResult
			// under GET_TIME_REQUEST.
			case R.id.remindTimeRela:
				Intent intent = new Intent();
				intent.setClass(CTX, SelectRemindDateAct.class);
				intent.putExtra("timeSelectType", "remindTime");
				startActivityForResult(intent, GET_TIME_REQUEST);
				break;
			}
		}
	};

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		topBar.setActTitle("新建");
		topBar.setcancleArrow(true);
		topBar.setRightText("保存");
		initView();
	}

	@Override
	public void onRightClick(View view) {
		super.onRightClick(view);
		String content = worktobedone_input.getText().toString();
		// Empty text stops here with a toast, so no request is built for a blank item.
		if (!TextUtils.isEmpty(content)) {
			if (executeNewWorkToBeDone(content)) {
				SkipUtils.skip(CTX, WorkToBeDoneAct.class, false);
			}
		} else {
			ToastUtils.showLong(CTX,"请输入待办的内容");
		}
	}

	public final String url = OfficialFrag.workstudioUrl("http://192.168.10.55:80/workstudio");

	/**
	 * Builds and posts the item, returning early with a toast when a checked reminder lacks a
	 * valid type or time. Example: with the toggle checked and the label set to SMS, remindTypeNum
	 * becomes 2 and time becomes the epoch millis of the picked minute in the device time zone.
	 */
	private boolean executeNewWorkToBeDone(String content) {

		// Stays 0 when no reminder is requested, and that 0 is what the Backlog carries in that
		// case.
		Long time = 0L;
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm"); // 格式化时间

		if (toggle.isChecked()) {
			String chooseType = newRemindStyleTxt.getText().toString();
			if (chooseType.equals(IM)) {
				remindTypeNum = 1;
			} else if (chooseType.equals(SMS)) {
				remindTypeNum = 2;
			} else {
				ToastUtils.showLong(CTX,"请选择提醒类型");
				return false;
			}
			Date date;
            try {
                // A null remindTime, meaning no pick has come back yet, makes parse throw, and so
                // does an unparseable string; both land in the catch and ask for a date.
                date = dateformat.parse(remindTime);
                time = date.getTime();
            } catch (Exception e) {
                ToastUtils.showLong(CTX,"请选择日期");
                return false;
            }
		}

		// The creation time is the device clock at the moment of saving, separate from the
		// reminder time.
		Backlog backlog = new Backlog(content, time, remindTypeNum,
				System.currentTimeMillis());
		NewWorkToBeDoneRequest request = new NewWorkToBeDoneRequest(
				1, ArrowIMEngine.getInstance().getAppConfig()
						.getAppId(), getCurrentUserId(), backlog);
		request.setUserId(ArrowIMEngine.getInstance().getAppConfig().getUserId());
		HttpProcessor.executePost(CTX, url, request,
				NewWorkToBeDoneResult.class,
				new HttpListener<NewWorkToBeDoneResult>() {

					@Override
					public void onSuccess(NewWorkToBeDoneResult response) {
						super.onSuccess(response);
						// Only code 1 counts as success. Any other code, and a transport failure,
						// both show the same failure toast and stay on this screen.
						if (response.getCode() == 1) {
							ToastUtils.showLong(CTX,"新建成功");
							SkipUtils.skip(CTX, WorkToBeDoneAct.class, false);
						} else {
							ToastUtils.showLong(CTX,"新建失败");
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						super.onFailure(e, s);
						ToastUtils.showLong(CTX,"新建失败");
					}
				});
		return false;
	}

	private void initView() {

		newRemindTimeTxt = (TextView) findViewById(R.id.newRemindTimeTxt);
		newRemindStyleTxt = (TextView) findViewById(R.id.newRemindStyleTxt);
		worktobedone_input = (EditText) findViewById(R.id.worktobedone_input);
		remindTimeRela = (RelativeLayout) findViewById(R.id.remindTimeRela);
		remindTypeRela = (RelativeLayout) findViewById(R.id.remindTypeRela);

		remindTypeRela.setOnClickListener(listener);
		remindTimeRela.setOnClickListener(listener);

		toggle = (CheckBox) findViewById(R.id.newRemindTimeToggle);
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Showing and hiding the two rows is the only effect here; the checked state
				// itself is read again at save time.
				if (isChecked) {// 展开
					remindTimeRela.setVisibility(View.VISIBLE);
					remindTypeRela.setVisibility(View.VISIBLE);

				} else {
					remindTimeRela.setVisibility(View.GONE);
					remindTypeRela.setVisibility(View.GONE);

				}
			}
		});
	}

	/**
	 * Builds a new dialog on each call and rebinds its views into the fields, so those fields
	 * always point at the latest dialog.
	 */
	protected void showAlertDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(CTX).create();
		dialog.setTitle("请选择提醒方式");
		dialog.show();
		// The layout is set after show(), so the dialog's own content, installed when it is first
		// shown, does not replace it.
		Window window = dialog.getWindow();
		window.setContentView(R.layout.newworktobedone_remindtype_dialog);
		btn_ok = (Button) window.findViewById(R.id.btn_ok);
		btn_ccancel = (Button) window.findViewById(R.id.btn_ccancel);
		now_notice_txt = (TextView) window.findViewById(R.id.now_notice_txt);
		sms_notice_txt = (TextView) window.findViewById(R.id.sms_notice_txt);
		remind_type_txt = (TextView) window.findViewById(R.id.remind_type_txt);
		smsNoticeLinear = (LinearLayout) window
				.findViewById(R.id.smsNoticeLinear);
		nowNoticeLinear = (LinearLayout) window
				.findViewById(R.id.nowNoticeLinear);

		remind_type_txt.setTextColor(getResources().getColor(R.color.black));
		now_notice_txt.setTextColor(getResources().getColor(R.color.black));
		sms_notice_txt.setTextColor(getResources().getColor(R.color.black));
		unchoosed = (ImageButton) window.findViewById(R.id.unchoosed);
		choosed = (ImageButton) window.findViewById(R.id.choosed);
		// Restores the mark from the previous pick. While chooseStr is still empty neither branch
		// runs, and the layout's default backgrounds stay.
		if (chooseStr.equals(IM)) {
			unchoosed
					.setBackgroundResource(R.drawable.icon_checked_g_xh);
			choosed.setBackgroundResource(R.drawable.common_choosed);
		} else if (chooseStr.equals(SMS)) {
			unchoosed.setBackgroundResource(R.drawable.common_choosed);
			choosed
					.setBackgroundResource(R.drawable.icon_checked_g_xh);
		}

		// Tapping a row records the choice and swaps the two backgrounds, but the label only
		// changes when OK is pressed.
		nowNoticeLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseStr = IM;
				unchoosed
						.setBackgroundResource(R.drawable.icon_checked_g_xh);
				choosed
						.setBackgroundResource(R.drawable.common_choosed);
			}
		});

		smsNoticeLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseStr = SMS;
				unchoosed
						.setBackgroundResource(R.drawable.common_choosed);
				choosed
						.setBackgroundResource(R.drawable.icon_checked_g_xh);
			}
		});

		btn_ccancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no row was tapped, chooseStr is empty, so OK blanks the label and a later
				// save asks for a remind type.
				newRemindStyleTxt.setText(chooseStr);
				dialog.dismiss();
			}
		});

	}

	private String[] dateArr;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker that returns no Intent is skipped, leaving remindTime as it was.
		if (data != null && requestCode == GET_TIME_REQUEST) {
			remindTime = data.getExtras().getString("selectTime");
			if (null != remindTime) {
				dateArr = remindTime.split(":");
				// Pads a one-digit part after the colon for display only, so a value ending in
				// ":5" is shown ending in ":05"; remindTime keeps the raw string for parsing.
				if (dateArr[1].length() == 1) {
					newRemindTimeTxt.setText(dateArr[0] + ":" + "0"
							+ dateArr[1]);
				} else {
					newRemindTimeTxt.setText(remindTime);
				}
			}
		}
	}

	@Override
	protected int getContentViewID() {
		return R.layout.newworktobedone_act;
	}
}
