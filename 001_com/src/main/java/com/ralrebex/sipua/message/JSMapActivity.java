/*
 * Shows a location on a map page that a WebView loads from a bundled asset. The location is either
 * a fixed point passed in the starting Intent or the device's own position from the Baidu
 * LocationClient. For a fixed point, the send button is hidden and a marker is drawn when the page
 * finishes loading. For live positioning, a spinner waits for a fix, each fix is pushed into the
 * page through JavaScript calls, and a 10-second timeout gives up if none arrives. The page
 * reports an address string through a bridge named "stub", and sendLocation returns the last fix
 * and that address as the activity result.
 */
package com.ralrebex.sipua.message;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralrebex.location.MemoryMg;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.toast.MyToast;

import java.io.FileInputStream;
import java.util.Locale;

import org.dratevan.tools.MyLog;

public class JSMapActivity extends Activity {
	Button sendButton = null;
	EditText indexText = null;
	private WebView webView;
	private FileInputStream fis;
	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Most recent fix from the listener. onPause clears it and disables the send button at the
	 * same time.
	 */
	private BDLocation lastLocation;
	private ProgressDialog progressDialog;
	/**
	 * Set true once a fix dismisses the dialog, and again in onDestroy. While it is true, the
	 * 10-second timeout skips its toast and does not disable the button.
	 */
	private boolean isclear = false;
	private boolean isClickable = true;
	/**
	 * onPause records whether the client was running, and onResume restarts it only in that case.
	 * This keeps the modes that never start the client stopped after a resume.
	 */
	private boolean locClientWasStarted = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jsmap);
		webView = (WebView) findViewById(R.id.webView);
		sendButton = (Button) findViewById(R.id.btn_location_send);
		// The asset page starts loading here, before showMap or a fix installs its WebViewClient.
		// Their onPageFinished hooks depend on that load completing after they are set.
		initMapView();
		Intent intent = getIntent();
		double latitude = intent.getDoubleExtra("latitude", 0.0);

		// A latitude of exactly 0.0, including a missing extra, selects live positioning. For
		// example, latitude 31.2 with longitude 121.5 shows that fixed point instead.
		if (latitude == 0.0) {
			showMapWithLocationClient();
		} else {
			double longtitude = intent.getDoubleExtra("longitude", 0.0);
			showMap(latitude, longtitude);
		}

	}

	private void showMap(final double latitude, final double longtitude) {
		sendButton.setVisibility(View.INVISIBLE);
		MyLog.e("position", "pos = " + latitude + "," + longtitude + ",");
		WebChromeClient wvcc = new WebChromeClient();
		webView.setWebChromeClient(wvcc);
		WebViewClient wvc = new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The page functions take longitude first, so the example point becomes
				// showMarker(121.5,31.2).
				webView.loadUrl("javascript:clearOverlays()");
				String jsCode = "javascript:showMarker(" 
				+ longtitude + "," + latitude + ")";
				webView.loadUrl(jsCode);
			}

		};

		webView.setWebViewClient(wvc);

	}

	private void showMapWithLocationClient() {

		progressDialog = new ProgressDialog(this);
		// Outside touches cannot dismiss the dialog, so only a cancel such as the back key reaches
		// the listener below, and it ends the activity.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(
				R.string.sure_location));
		progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Log.d("map", "cancel retrieve location");
						finish();
					}
				});
		progressDialog.show();
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// 打开gps
		option.setCoorType("bd09ll");
		// 设置坐标类型
		option.setScanSpan(1000);
		// A CONFIG_UPDATE_URL containing "vt" in any case selects GpsLocationModel_EN; otherwise
		// GpsLocationModel is used. Mode 1 picks high accuracy, and 0 or 2 picks device sensors.
		// Any other value keeps the option's default mode.
		if (DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US)
				.contains("vt")) {
			if (MemoryMg.getInstance().GpsLocationModel_EN == 1) {
				option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
				// 高精确模式（需要开启GPS）
			} else if (MemoryMg.getInstance().GpsLocationModel_EN == 0
					|| MemoryMg.getInstance().GpsLocationModel_EN == 2) {
				option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
				// 仅设备定位，GPS优先
			}
			mLocClient.setLocOption(option);
			// Modes 3 and 4 configure the client without starting it, so no fix arrives and only
			// the timeout below ends the wait.
			if (MemoryMg.getInstance().GpsLocationModel_EN != 4
					&& MemoryMg.getInstance().GpsLocationModel_EN != 3) {
				mLocClient.start();
			}
		} else {
			if (MemoryMg.getInstance().GpsLocationModel == 1) {
				option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
				// 高精确模式（需要开启GPS）
			} else if (MemoryMg.getInstance().GpsLocationModel == 0
					|| MemoryMg.getInstance().GpsLocationModel == 2) {
				option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
				// 仅设备定位，GPS优先
			}
			mLocClient.setLocOption(option);
			if (MemoryMg.getInstance().GpsLocationModel != 3) {
				mLocClient.start();
			}

		}

		// After 10000 ms, the dialog is dismissed if it still exists. Unless a fix has already set
		// isclear, a toast is shown and sending is disabled.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
					if (!isclear) {
						isclear = false;
						Toast.makeText(JSMapActivity.this,
								R.string.location, Toast.LENGTH_SHORT).show();
						isClickable = false;
						isShowOkBt();
					}
				}
			}
		}, 10000);

	}

	/**
	 * Asks the running client for an immediate result. The listener calls this after every fix it
	 * handles.
	 */
	public void requestLocClick() {
		if (null != mLocClient) {
			mLocClient.requestLocation();
		}

	}

	@Override
	protected void onPause() {
		webView.onPause();
		if (mLocClient != null) {
			locClientWasStarted = mLocClient.isStarted();
			mLocClient.stop();
		}
		MyToast.Cancel();
		super.onPause();
		lastLocation = null;
		isClickable = false;
		isShowOkBt();
	}

	@Override
	protected void onResume() {
		webView.onResume();
		super.onResume();
		if (mLocClient != null && locClientWasStarted) {
			mLocClient.start();
		}
	}

	@Override
	protected void onDestroy() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// Setting isclear here makes a timeout that is still pending skip its toast and button
		// update once the activity is gone.
		webView.destroy();
		isclear = true;
		webView = null;
		super.onDestroy();
	}

	public void back(View view) {
		finish();
	}

	private void initMapView() {
		webView.loadUrl("file:///android_asset/test.html");
		WebSettings webSettings = webView.getSettings();
		// 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		
		webSettings.setBlockNetworkImage(false);// 设置不阻塞网络
		
		webSettings.setBlockNetworkLoads(false);// 不阻塞网络

		// The page calls this object as stub.jsMethod(...) to hand back an address string.
		webView.addJavascriptInterface(new JsToJava(), "stub");
	}

	private String addressName;

	private class JsToJava {
		@JavascriptInterface
		public void jsMethod(String jsonString) {
			// Stored exactly as the page sent it. sendLocation later returns it in the "address"
			// extra.
			JSMapActivity.this.addressName = jsonString;
			MyLog.e("position", "addressName = " + jsonString);
		}
	}

	public void sendLocation(View view) {
		double lat = 0;
		double longt = 0;

		// Reads the fix the listener stored last. The button that calls this is enabled through
		// isShowOkBt only after a fix arrives.
		lat = lastLocation.getLatitude();

		longt = lastLocation.getLongitude();
		// The launching Intent is reused as the result, so any extras the caller put in it return
		// alongside the new latitude, longitude and address.
		Intent intent = getIntent();
		intent.putExtra("latitude", lat);
		intent.putExtra("longitude", longt);
		intent.putExtra("address", addressName);
		this.setResult(RESULT_OK, intent);
		MyLog.e("position", "pos = " + addressName + "," + lat + "," + longt);

		finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	/**
	 * Each fix enables sending and cancels the timeout effect through isclear. It replaces the
	 * WebViewClient, so the locate, setValues and move calls run when a page load finishes, or at
	 * once when the page has already loaded.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation location) {

			// A null result is ignored, leaving the dialog, the timeout state and the button
			// unchanged.
			if (location == null) {
				return;
			}
			isClickable = true;
			isShowOkBt();
			if (progressDialog != null) {
				progressDialog.dismiss();
				isclear = true;
			}
			lastLocation = location;
			WebChromeClient wvcc = new WebChromeClient();
			webView.setWebChromeClient(wvcc);
			WebViewClient wvc = new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					StringBuffer sb = new StringBuffer();
					sb.append("javascript:" 
					+ "locate(" + location.getLongitude() + "," + location.getLatitude() + ")");
					String jsCode = sb.toString();
					webView.loadUrl(jsCode);
					sb.setLength(0);
					sb.append("javascript:" 
					+ "setValues("
							+ location.getLongitude() + "," + location.getLatitude() + ")");
					jsCode = sb.toString();
					webView.loadUrl(jsCode);

					sb.setLength(0);
					sb.append("javascript:" 
					+ "move(" + location.getLongitude()
							+ "," + location.getLatitude() + ")");
					jsCode = sb.toString();
					webView.loadUrl(jsCode);
				}

			};
			webView.setWebViewClient(wvc);
			// A progress of 100 means the page already finished loading, so the newly set client
			// would not see onPageFinished for it. The hook is therefore run directly to push this
			// fix at once.
			if (webView.getProgress() == 100) {
				wvc.onPageFinished(webView, webView.getUrl());
			}
			// Requesting again after each fix keeps updates flowing in addition to the 1000 ms
			// scan span.
			requestLocClick();

		}

		public void onReceivePoi(final BDLocation poiLocation) {
		}

		@Override
		public void onConnectHotSpotMessage(String arg0, int arg1) {
		}
	}

	/**
	 * Enables the send button and uses the darker text color when isClickable is true. Otherwise
	 * it disables the button and uses the lighter color.
	 */
	public void isShowOkBt() {
		if (isClickable) {
			sendButton.setEnabled(true);
			sendButton.setTextColor(Color.parseColor("#565759"));
		} else {
			sendButton.setEnabled(false);
			sendButton.setTextColor(Color.parseColor("#969799"));
		}
	}

}
