/*
 * Shows the signed-in user's avatar, name and a QR code built from that user's identity. The
 * avatar URL, name and id come from the engine's app config. A background thread downloads the
 * avatar as a bitmap and posts it to handler, falling back to the default_icon drawable when the
 * URL is empty, malformed, unreachable or undecodable. On the main thread the handler builds a
 * UserInfo, serialises it to JSON with Gson and hands it to EncodingUtils with the avatar bitmap
 * to produce the QR image.
 */
package com.ralrebex.im.module.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.im.kit.utils.DensityUtils;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.google.gson.Gson;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.code.UserInfo;
import com.ralrebex.im.module.code.encoding.EncodingUtils;
import com.ralrebex.sipua.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Description：我的二维码<br>
 */
public class MyQRCodeAct extends BaseActivity {

	private ImageView userIconImg;
	private TextView userNameTxt;
	private ImageView userQRCodeImg;
	private String userIcon;
	private String userName;
	private int userId;
	/**
	 * Last bitmap delivered by handler, kept so onDestroy can recycle it.
	 */
	private Bitmap bitmapLogo;

	/**
	 * Receives the bitmap from the worker thread and runs genQRCode on the thread whose looper
	 * this Handler was created on. That is the main thread here, which matters because genQRCode
	 * touches views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			bitmapLogo = (Bitmap) msg.obj;
			genQRCode(bitmapLogo);
		};
	};

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		topBar.setActTitle(getString(R.string.myQRCode));
		topBar.setcancleArrow(true);
		userIconImg = (ImageView) findViewById(R.id.userIconImg);
		userNameTxt = (TextView) findViewById(R.id.userNameTxt);
		userQRCodeImg = (ImageView) findViewById(R.id.userQRCodeImg);
		initData();
	}

	private void initData() {
		userIcon = ArrowIMEngine.getInstance().getAppConfig().getUserIcon();
		userName = ArrowIMEngine.getInstance().getAppConfig().getUserName();
		userId = ArrowIMEngine.getInstance().getAppConfig().getUserId();
		ImageLoaderUtils.setHDImage(CTX, userIconImg, userIcon, R.drawable.default_icon, R.drawable.default_icon);
		userNameTxt.setText(userName);
		// The download runs off the main thread because returnBitMap performs blocking network
		// I/O.
		new Thread() {
			@Override
			public void run() {
				returnBitMap(userIcon);
			}
		}.start();
	}

	private void genQRCode(Bitmap iconBitmap) {
		UserInfo userInfo = new UserInfo();
		userInfo.setUserIcon(userIcon);
		userInfo.setUserId(userId);
		userInfo.setUserName(userName);
		// The payload is the JSON of userIcon, userId and userName; both width and height are 160
		// converted by DensityUtils.dip2px.
		Bitmap qrBitmap = EncodingUtils.createQRCode(new Gson().toJson(userInfo), DensityUtils.dip2px(CTX, 160),
				DensityUtils.dip2px(CTX, 160), iconBitmap);
		userQRCodeImg.setImageBitmap(qrBitmap);
	}

	public void returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			// A null or empty url skips the download and decodes default_icon directly. A
			// malformed url leaves both myFileUrl and bitmap null, so the fallback at the end
			// supplies the icon.
			if (url != null && !url.equals("")) {
				myFileUrl = new URL(url);
			} else {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_icon);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		InputStream is = null;
		try {
			if (myFileUrl != null && !myFileUrl.equals("")) {
				if((HttpURLConnection) myFileUrl.openConnection() != null){
				HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setDoInput(true);
				conn.connect();
				is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
				} else {
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_icon);
				}
			} else {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_icon);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// This last fallback gives the handler the default icon whenever the download failed or
		// decoding returned null.
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_icon);
		}
		Message msg = Message.obtain();
		msg.obj = bitmap;
		handler.sendMessage(msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a bitmap the handler received before destruction is recycled, which frees its pixel
		// memory.
		if (bitmapLogo != null) {
			bitmapLogo.recycle();
		}
	}

	@Override
	protected int getContentViewID() {
		return R.layout.my_qrcode_act;
	}
}
