/*
 * Shows the details of one collected chat message, passed in as JSON by ChatCollectAdapter, and
 * offers a delete popup from the top bar's right button. initView must find all views before
 * getData fills them and before initPopWindow wires the popup. Opening the popup dims the window
 * to half alpha, and any dismissal restores full alpha through the dismiss listener.
 */
package com.ralrebex.im.module.setting.collect;

import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.im.kit.model.chat.FileChatBean;
import com.belritia.im.kit.utils.DateUtil;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.circleimageview.CircleImageView;
import com.google.gson.Gson;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.sipua.R;

import java.util.Date;

public class ChatCollectDetailAct extends BaseActivity {
	private LinearLayout rightLinear;
	private CircleImageView headImage;
	private TextView nameTxt, timeTxt, contentTxt;
	private FrameLayout contentImgFrame;
	private ImageView contentImage;
	private PopupWindow delPopWindow;
	private RelativeLayout deleteRela;
	/**
	 * Index of the item in the caller's list, read from targetId; it is -1 when the extra is
	 * absent.
	 */
	private int position;
	private FileChatBean fileChatBean;
	private ChatCollectBean bean;

	@Override
	protected int getContentViewID() {
		return R.layout.chat_collect_detail_act;
	}

	
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		rightLinear = (LinearLayout) findViewById(R.id.rightLinear);
		headImage = (CircleImageView) findViewById(R.id.headImage);
		nameTxt = (TextView) findViewById(R.id.nameTxt);
		timeTxt = (TextView) findViewById(R.id.timeTxt);
		contentTxt = (TextView) findViewById(R.id.contentTxt);
		contentImgFrame = (FrameLayout) findViewById(R.id.contentImgFrame);
		contentImage = (ImageView) findViewById(R.id.contentImage);
		topBar.setcancleArrow(true);
		topBar.setActTitle(getResources().getString(
				R.string.details));
		topBar.setRightBackground(R.drawable.action_more);
		getData();
		initPopWindow();
	}

	private void getData() {
		Intent intent = getIntent();
		position = intent.getIntExtra("targetId", -1);
		String messageStr = intent.getStringExtra("messageContent");
		// messageContent must be present and valid JSON. Gson returns null for a null string, and
		// the following lines dereference bean.
		bean = (new Gson()).fromJson(messageStr, ChatCollectBean.class);
		nameTxt.setText(bean.getName());
		timeTxt.setText(DateUtil.getChatDateByAP(new Date(bean.getTime()), CTX));
		ImageLoaderUtils.setHDImage(CTX, headImage, bean.getIcon(),
				R.drawable.default_icon, R.drawable.default_icon);
		// Type 1 = text, 2 = image
		switch (bean.getType()) {
		case 1:
			contentTxt.setVisibility(View.VISIBLE);
			contentTxt.setText(bean.getContent());
			break;
		case 2:
			contentImgFrame.setVisibility(View.VISIBLE);
			contentImage.setOnClickListener(clickListener);
			ImageLoaderUtils.setHDImage(CTX, contentImage, bean.getContent(),
					R.drawable.common_load_fail, R.drawable.common_load_fail);
			break;
		}
	}

	private void initPopWindow() {
		View outerView = LayoutInflater.from(CTX).inflate(
				R.layout.chat_collect_detail_delete_pop, null);
		int mWidth = WindowManager.LayoutParams.WRAP_CONTENT;
		int mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
		delPopWindow = new PopupWindow(outerView, mWidth, mHeight);
		delPopWindow.setOnDismissListener(new PoponDismissListener());
		// Being focusable with a transparent background lets the popup take the back key and close
		// on an outside touch.
		delPopWindow.setFocusable(true);
		delPopWindow.setBackgroundDrawable(new PaintDrawable(0x00000000));
		deleteRela = (RelativeLayout) outerView.findViewById(R.id.layout_delete);
		deleteRela.setOnClickListener(clickListener);
	}

	private class PoponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.layout_delete) {
				if (delPopWindow != null) {
					// Deletion runs only if the popup exists, which initPopWindow ensures once
					// initView has finished.
					deleteCollect(bean.getMessageId());
				}
			}
		}
	};

	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
		// The window is dimmed first and the popup shown after. The dismiss listener undoes the
		// dim however the popup closes.
		backgroundAlpha(0.5f);
		delPopWindow.showAsDropDown(rightLinear);
	}

	public void backgroundAlpha(float bgAlpha) {
		// Window alpha runs from 0, fully transparent, to 1, fully opaque; 0.5 dims the whole
		// window and 1 restores it.
		WindowManager.LayoutParams lp = CTX.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		CTX.getWindow().setAttributes(lp);
	}

	private void deleteCollect(final long id) {
		if (delPopWindow != null) {
			ToastUtils.showShort(CTX, "删除成功！");
			// Dismissing before finish lets the dismiss listener restore the alpha on the way out.
			delPopWindow.dismiss();
			finish();
		}
	}
}
