/*
 * Shows a modal loading dialog: a black title text above a progress spinner, sized as a fraction
 * of the screen. The title can be given at construction or changed later through setTitleText,
 * which posts a message to a Handler that writes the text to the view. onCreate inflates the
 * layout, sizes the window, and applies the stored title.
 */
package com.belritia.im.kit.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belritia.im.kit.R;

// 加载数据对话框
public class ProgressAlertDialog extends AlertDialog {
	/**
	 * The only message code the handler acts on.
	 */
	private static final int CHANGE_TITLE = 0X1231;
	private Context context;
	private String title;
	private TextView titleTxt;
	private ProgressBar waitProgressbar;
	private boolean isCanceledOnTouchOutside = true;
	private boolean isLandscape = false;

	public ProgressAlertDialog(Context context, String title) {
		super(context);
		this.context = context;
		this.title = title;
	}

	protected ProgressAlertDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Created without a Looper, so it is bound to the thread that builds the dialog, and titles
	 * are written to the view on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (CHANGE_TITLE == msg.what) {
				titleTxt.setTextColor(Color.BLACK);
				titleTxt.setText(title);
			}
		}

	};

	/**
	 * Stores the title first, so a later onCreate also shows it. An empty or null title is stored
	 * but posts no update.
	 */
	public void setTitleText(String title) {
		this.title = title;
		if (!TextUtils.isEmpty(title)) {
			handler.sendEmptyMessage(CHANGE_TITLE);
		}
	}

	public void setLandscape(boolean isLandscape) {
		this.isLandscape = isLandscape;
	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		this.isCanceledOnTouchOutside = cancel;
		super.setCanceledOnTouchOutside(cancel);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取屏幕的宽高
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels; // 获取屏幕分辨率宽度
		int height = dm.heightPixels;

		setContentView(R.layout.common_progress_dialog);
		titleTxt = (TextView) findViewById(R.id.skipTxt);
		waitProgressbar = (ProgressBar) findViewById(R.id.wait_progressbar);
		// Above API 22 the spinner uses the app's own animated drawable in place of the default
		// one.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			waitProgressbar.setIndeterminateDrawable(context.getResources()
					.getDrawable(R.drawable.loading_anim2));
		}
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// With metrics of 1080x1920, portrait gives 648x480. Landscape swaps the sources, giving
		// 1920*3/5 = 1152 wide and 1080/4 = 270 high.
		if (isLandscape) {
			layoutParams.width = height * 3 / 5;
			layoutParams.height = width * 1 / 4;
		} else {
			layoutParams.width = width * 3 / 5;
			layoutParams.height = height * 1 / 4;
		}
		titleTxt.setText(title);
		titleTxt.setTextColor(Color.BLACK);
		getWindow().setAttributes(layoutParams);
	}
}
