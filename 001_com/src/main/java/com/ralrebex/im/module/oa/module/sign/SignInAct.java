/*
 * Sign-in screen: a one-shot location fix fills the address label and records coordinates, and
 * tapping the sign-in panel posts them with the visit-person text. On success it adds one to a
 * per-day counter kept in shared preferences. Shared state ties the steps together: reverseGeoCode
 * stores addressLat/addressLng for executeAddSignMessage, and init builds the currentTime
 * preference key that the same method reuses. The "signed in N times today" label is written by
 * init from the stored count, by executeGetSignCount from the server count, and by each successful
 * sign-in, so the last of these to run decides what is shown.
 */
package com.ralrebex.im.module.oa.module.sign;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.utils.ArrowIMSharePrefUtil;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.oa.bean.signin.Signed;
import com.ralrebex.im.module.oa.http.request.signin.AddSignInMessageRequest;
import com.ralrebex.im.module.oa.http.request.signin.GetSignInCountRequest;
import com.ralrebex.im.module.oa.http.result.signin.AddSignInMessageResult;
import com.ralrebex.im.module.oa.http.result.signin.GetSignInCountResult;
import com.ralrebex.im.module.oa.module.OfficialFrag;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;

import java.util.Calendar;

import org.xutils.ex.HttpException;

public class SignInAct extends BaseActivity {

	private MapView mMapView;
	private BaiduMap mBaiduMap;

	private ImageButton ibMLLocate;
	private TextView tvShowLocation;
	private Button btMapZoomIn;
	private Button btMapZoomOut;
	private LinearLayout map_bottom_sign;


	private TextView signDate;
	private TextView signTime;
	private EditText visitEdt;
	private TextView signCount;
	private LinearLayout signIn;

	private double addressLat;
	private double addressLng;


	@Override
	protected int getContentViewID() {
		return R.layout.mapview_location_poi;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);

		topBar.setActTitle("签到");
		topBar.setcancleArrow(true);
		topBar.setRightText("足迹");

		ibMLLocate = (ImageButton) findViewById(R.id.ibMLLocate);

		tvShowLocation = (TextView) findViewById(R.id.tvShowLocation);

		btMapZoomIn = (Button) findViewById(R.id.btMapZoomIn);
		btMapZoomOut = (Button) findViewById(R.id.btMapZoomOut);

		map_bottom_sign = (LinearLayout) findViewById(R.id.map_bottom_sign);
		map_bottom_sign.setVisibility(View.VISIBLE);
		signDate = (TextView) findViewById(R.id.signDate);
		signDate.setVisibility(View.VISIBLE);
		signTime = (TextView) findViewById(R.id.signTime);
		visitEdt = (EditText) findViewById(R.id.visitEdt);
		signCount = (TextView) findViewById(R.id.signCount);

		signIn = (LinearLayout) findViewById(R.id.signIn);
		signIn.setOnClickListener(clickListener);




		mMapView = (MapView) findViewById(R.id.mMapView);
		mBaiduMap = mMapView.getMap();



		// The map starts at zoom 16, with zoom and scroll gestures off, so only reverseGeoCode
		// moves it.
		float scaleLevel = 16;
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(scaleLevel));
		mBaiduMap.getUiSettings().setZoomGesturesEnabled(false);
		mBaiduMap.getUiSettings().setScrollGesturesEnabled(false);

		// The my-location layer must be on for setMyLocationData in the location callback to draw
		// the position.
		mBaiduMap.setMyLocationEnabled(true);

		// The bind result is only logged; the requests below are sent without waiting for it.
		ArrowClient.bindService(CTX, new ProcessListener() {
			@Override
			public void onSuccess() {
				Log.e("BaiduLocationAct", "BaiduLocationAct->bindServiceSuccess");

			}

			@Override
			public void onFaild() {
				Log.e("BaiduLocationAct", "BaiduLocationAct->bindServiceFaild");
			}
		});

		locate();
		executeGetSignCount();
		init();

	}

	private void init(){

		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int date = c.get(Calendar.DATE);
		// Calendar.MONTH is 0-based, hence the +1.
		signDate.setText("日期：" + year + "/" + (month + 1) + "/" + date);

		int hour = c.get (Calendar.HOUR_OF_DAY);
		int minute = c.get (Calendar.MINUTE);

		// Only the minute is zero-padded: hour 9 and minute 5 give "9:05", while minute 30 gives
		// "9:30".
		if(minute < 10) {
			signTime.setText(hour + ":0" + minute);
		}else {
			signTime.setText(hour +  ":" + minute);
		}

		// The preference key is the date as yyyyMMdd with a 1-based month, e.g. "20240131", as a
		// string; unlike a sum it is one key per day.
		// executeAddSignMessage reads and writes the same key, so both must build it identically.
		currentTime = (year * 10000 + (month + 1) * 100 + date)+"";

		// A day with no stored key reads 0, and the label is then left untouched.
		signcount = ArrowIMSharePrefUtil.getInt(CTX,currentTime,0);
		if(signcount!=0){
			signCount.setText("今日你已签到" + signcount + "次");
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The listener is attached only to the sign-in panel, so this is the one case.
			switch (v.getId()) {

				case R.id.signIn:
					executeAddSignMessage();
					break;
			}

		}
	};

	/**
	 * The MapView is told of pause and resume so its rendering follows the activity lifecycle.
	 */
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The client is null if locate never ran. Stopping here also covers the case where no
		// usable fix arrived before leaving.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}


	private boolean isCanUpdateMap = true;

	private LocationClient mLocationClient;

	/**
	 * 定位一次：在地图上显示当前位置，地址显示在 tvShowLocation
	 */
	public void locate() {
		// A new client is created on each call; the field keeps the latest one for the callback
		// and onDestroy.
		mLocationClient = new LocationClient(CTX);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll coordinates match what the Baidu map expects, so the fix can be used on it
		// without conversion.
		option.setCoorType("bd09ll");
		// Address lookup must be requested, or getAddrStr() in the callback has no street address
		// to return.
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Null or criteria-error fixes are ignored and the client keeps running, so a
				// later callback can still deliver a position.
				if (location == null || location.getLocType() == BDLocation.TypeCriteriaException) {
					return;
				}
				// Stopping after the first usable fix makes locating a one-shot.
				mLocationClient.stop();
				mBaiduMap.setMyLocationData(new MyLocationData.Builder().latitude(location.getLatitude())
						.longitude(location.getLongitude()).accuracy(location.getRadius()).build());
				// Without an address the label shows "latitude,longitude". That text is what
				// executeAddSignMessage later sends as the address name.
				tvShowLocation.setText(location.getAddrStr() != null ? location.getAddrStr()
						: location.getLatitude() + "," + location.getLongitude());
				// Force update, so the map always recenters on the fix.
				reverseGeoCode(new LatLng(location.getLatitude(), location.getLongitude()), true);
			}

			@Override
			public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
			}
		});
		mLocationClient.start();
	}


	/**
	 * 记下签到的坐标，并把地图移到该处
	 */
	public void reverseGeoCode(LatLng ptCenter, final boolean isForceUpdate) {
		addressLat = ptCenter.latitude;
		addressLng = ptCenter.longitude;
		// isForceUpdate moves the map even when isCanUpdateMap is false.
		if (isCanUpdateMap || isForceUpdate) {
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(ptCenter, 16));
		}
	}


	private String currentTime;
	private int signcount;
	String url = OfficialFrag.workstudioUrl("http://192.168.10.55:80/workstudio");

	/**
	 * Sends whatever is stored at tap time. Before any fix arrives the coordinates are still 0.0
	 * and the address is the label's current text.
	 */
	private void executeAddSignMessage() {

		Signed entity = new Signed();
		entity.setUserId(getCurrentUserId());
		entity.setAddressLat(addressLat);
		entity.setAddressLng(addressLng);
		entity.setAddressName(tvShowLocation.getText().toString());
		entity.setVisitperson(visitEdt.getText().toString());


		AddSignInMessageRequest request = new AddSignInMessageRequest(entity);
		request.setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());

		HttpProcessor
				.executePost(CTX, url, request, AddSignInMessageResult.class, new HttpListener<AddSignInMessageResult>() {
					@Override
					public void onSuccess(AddSignInMessageResult result) {
						super.onSuccess(result);
						if (result.getCode() == 1) {

							// Re-reads the stored count under the day key built in init, rather
							// than trusting the field. For example, a stored 2 is saved back as 3
							// and shown as "3".
							signcount = ArrowIMSharePrefUtil.getInt(CTX,currentTime,0);
							signcount = signcount+1;
							ArrowIMSharePrefUtil.saveInt(CTX,currentTime,signcount);

							signCount.setText("今日你已签到" + signcount + "次");
						} else {
							// A non-1 code shows the server's message, and the local count is not
							// changed.
							ToastUtils.showShort(CTX, result.getErrorMessage());
						}
					}

					// Transport failures and callback errors only toast; nothing is counted.
					@Override
					public void onFailure(HttpException e, String message) {
						super.onFailure(e, message);
						ToastUtils.showShort(CTX, "请求失败");
					}

					@Override
					public void onError(Throwable e, boolean isOnCallback) {
						super.onError(e, isOnCallback);
						ToastUtils.showShort(CTX, "请求错误");
					}

				});

	}


	/**
	 * The server count is shown in the label but not written to preferences, so the next sign-in
	 * still adds one to the locally stored value.
	 */
	private void executeGetSignCount() {

		GetSignInCountRequest request = new GetSignInCountRequest();
		request.setUserId(getCurrentUserId());

		HttpProcessor
				.executePost(CTX, url, request, GetSignInCountResult.class, new HttpListener<GetSignInCountResult>() {
					@Override
					public void onSuccess(GetSignInCountResult result) {
						super.onSuccess(result);
						if (result.getCode() == 1) {
							signCount.setText("今日你已签到" + result.getCount() + "次");

						} else {
							ToastUtils.showShort(CTX, result.getErrorMessage());
						}
					}

					@Override
					public void onFailure(HttpException e, String message) {
						super.onFailure(e, message);
						ToastUtils.showShort(CTX, "请求失败");
					}

					@Override
					public void onError(Throwable e, boolean isOnCallback) {
						super.onError(e, isOnCallback);
						ToastUtils.showShort(CTX, "请求错误");
					}

				});

	}

	/**
	 * Opens MyTraceAct, which shows the current user's trace when no targetId extra reaches it.
	 */
	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
		SkipUtils.skip(CTX,MyTraceAct.class,false);
	}
}
