/*
 * An Android screen that shows a patrol route on a Baidu map, runs a patrol through RouteService,
 * and uploads the finished record. onCreate reads the Patroldata extra, parses its line
 * coordinates into BeanList, and calls initview, which starts a 5-second location client and draws
 * the planned route from latLngs. The start button saves the task id and start time through Utils
 * and starts the service. updateRoute then redraws the live track from each RoutePoints event and
 * stores totalTime and totalDistance for rupdatefile to upload. A non-empty inspection status in
 * Utils marks a patrol as running, and both initview and btn_home branch on it.
 */
package com.ralrebex.sipua.hoot;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.Gson;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.hoot.bean.LoctionData;
import com.ralrebex.sipua.hoot.bean.Patroldata;
import com.ralrebex.sipua.hoot.bean.RoutePoint;
import com.ralrebex.sipua.hoot.bean.RoutePoints;
import com.ralrebex.sipua.hoot.service.RouteService;
import com.ralrebex.sipua.ui.safety.model.http.httpInterface;
import com.ralrebex.sipua.ui.safety.utlis.Tools;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.welcome.Utils;
import com.ralrebex.utils.AlertDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Stays registered with EventBus from onCreate until onDestroy so that updateRoute receives the
 * service's RoutePoints on the main thread.
 */
public class HootMainActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Planned route points in BeanList order, filled by coordinateConvert; onCreate reads the
	 * first and last entries for the start and finish markers.
	 */
	List<LatLng> latLngs = new ArrayList<LatLng>();

	// 定位相关
	private LocationClient mlocationClient;

	private MyLocationListenner myListener;

	/**
	 * Most recent fix from MyLocationListenner; the map recentres on it only after the position
	 * button has set isRequest.
	 */
	private LatLng currentLL;
	private ImageView imageView;

	/**
	 * Planned route line, given z-index 3, which the polyline click listener uses to recognise it.
	 */
	private Polyline mPolyline;
	/**
	 * Live track line and current-position marker, both removed and replaced on each updateRoute
	 * through removeTrack.
	 */
	private Overlay mTrackOverlay;
	private Overlay mTrackMarker;

	private MapView mMapView;

	private BaiduMap mBaiduMap;

	private ArrayList<LatLng> pointsList;
	private BitmapDescriptor bikeIcon;

	private ImageButton position;

	private LatLng target;
	boolean isFirstLoc = true;
	List<LoctionData.Loction> BeanList = new ArrayList<LoctionData.Loction>();
	/**
	 * Set by the position button and never reset, so after the first tap every later fix recentres
	 * the map.
	 */
	boolean isRequest = false;
	private PopupWindow popuWindow;
	private View popuLayout;
	private LinearLayout time_linear;
	private LinearLayout distance_linear;
	private TextView xj_name;
	private TextView xj_time;
	private TextView xj_distance;
	private TextView xj_cs;
	private TextView xj_time_frame;
	private LinearLayout btn_home;
	private TextView colse_img;
	private TextView start_inspection;
	/**
	 * Task id from Patroldata, saved as the inspection status when a patrol starts and sent with
	 * the upload.
	 */
	private int r_id;

	/**
	 * Patrols left today, the scheduled number minus those already done: 3 scheduled and 1 done
	 * gives "2次".
	 */
	private int count;
	/**
	 * Formatted "start-end" window; stays null if date formatting throws ParseException.
	 */
	private String tinspectiontime;
	private String tlineName;
	private Patroldata info;
	/**
	 * Time and distance views inside the popup, null until showPopuWindow first inflates it, so
	 * updateRoute checks them before writing.
	 */
	private TextView xj_time2;
	private TextView xj_distance2;
	// zero until the route service reports, so a patrol ended before that uploads no time or distance
	private String totalTime = "0";
	private String totalDistance = "0";
	/**
	 * Display strings from the latest RoutePoints; null before the first report, so an early popup
	 * shows no text.
	 */
	private String showTime;
	private String showDistance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hootmap);
		YCAppBar.translucentStatusBar(this, true);
		SharedPreferences settings =getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
		DeviceInfo.CONFIG_SKIN_TYPE = settings.getInt("skinId", 0);
		YCAppBar.translucentStatusBar(this, true);
		if(DeviceInfo.CONFIG_SKIN_TYPE==0){
			//白色状态栏黑色字体
			StatusBarUtils.StatusBarLightMode(this);
		}
		EventBus.getDefault().register(this);
		// The intent must carry a Patroldata extra, because the lines below dereference it at
		// once.
		info = (Patroldata) getIntent().getSerializableExtra("Patroldata");

		 r_id = info.getTid();
		tlineName = info.getTlineName();
		count = info.getTinspectionnumber() - info.getTtasksScheduleDay();
		try {
			// Start and end arrive as seconds in strings and are multiplied by 1000 to
			// milliseconds before formatting.
			long startMillis = Long.parseLong(info.getTinspectionStarttime()) * 1000;
			long endMillis = Long.parseLong(info.getTinspectionEndtime()) * 1000;
			String tinstarttime = Tools.dateToStamp2(startMillis);
			String tinstendtime = Tools.dateToStamp2(endMillis);
			tinspectiontime = tinstarttime + "-" + tinstendtime;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Each array element must be an object with num, lat and lng; lng is stored through
		// setLon.
		BeanList.clear();
		if (!TextUtils.isEmpty(info.getTlineCoordinate())) {
			JSONArray array = JSONArray.parseArray(info.getTlineCoordinate());
			for (Object item : array) {
				JSONObject jsonObject = (JSONObject) item;
				LoctionData.Loction bean = new LoctionData.Loction();
				bean.setNum(jsonObject.getInteger("num"));
				bean.setLat(jsonObject.getString("lat"));
				bean.setLon(jsonObject.getString("lng"));
				BeanList.add(bean);
			}
		}
		// Runs after parsing because it converts BeanList and shows tlineName, count and
		// tinspectiontime, and before the marker block because it creates mBaiduMap.
		initview();
		//初始化
		pointsList = new ArrayList<>();
		//初始化自定义图标
		bikeIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.xj_location);


		// Markers are drawn only for a non-empty route; the start icon is scaled to 80x80, the
		// finish icon to 60x60, with z-index 1 and 2.
		if (latLngs.size() > 0){
			Bitmap st = BitmapFactory.decodeResource(getResources(), R.drawable.ic_me_history_startpoint);
			Bitmap finish = BitmapFactory.decodeResource(getResources(), R.drawable.ic_me_history_finishpoint);
			st = zoomImg(st,80,80);
			finish = zoomImg(finish,60,60);
			BitmapDescriptor startPoint = BitmapDescriptorFactory.fromBitmap(st);
			BitmapDescriptor endPoint = BitmapDescriptorFactory.fromBitmap(finish);
			//添加起点Marker
			MarkerOptions markerOptions = new MarkerOptions()
					.position(latLngs.get(0)).icon(startPoint).zIndex(1)
					.anchor(0.5f, 0.5f);
			mBaiduMap.addOverlay(markerOptions);
			/**
			 * 添加终点Marker
			 */
			markerOptions = new MarkerOptions()
					.position(latLngs.get(latLngs.size()-1)).icon(endPoint).zIndex(2)
					.anchor(0.5f, 0.5f);
			mBaiduMap.addOverlay(markerOptions);

		}

		//设置监听
		mBaiduMap.setOnPolylineClickListener(new BaiduMap.OnPolylineClickListener() {
			@Override
			public boolean onPolylineClick(Polyline polyline) {
				// Matches any polyline whose z-index equals the planned line's 3, then returns
				// false so the click is not consumed.
				if (mPolyline != null && polyline.getZIndex() == mPolyline.getZIndex()) {
					Toast.makeText(getApplicationContext(), "点数：" + polyline.getPoints().size() + ",width:"+polyline.getWidth(), Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
    }

	public void initview(){
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		imageView = findViewById(R.id.loca_signal);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mlocationClient = new LocationClient(this);
		myListener = new MyLocationListenner();
		mlocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// A 5000 ms scan span asks for a fix about every 5 s, in bd09ll coordinates with no
		// address lookup.
		option.setScanSpan(5000);
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setIsNeedAddress(false);
		mlocationClient.setLocOption(option);

		if (!mlocationClient.isStarted()) {
			mlocationClient.start();
		}
		mMapView.removeViewAt(1); //隐藏百度logo的方法
		// Needs mBaiduMap, so it runs only after getMap.
		coordinateConvert();
		distance_linear = findViewById(R.id.distance_linear);
		time_linear = findViewById(R.id.time_linear);
		position = findViewById(R.id.position);
		start_inspection = findViewById(R.id.start_inspection);
		xj_name = findViewById(R.id.xj_name);
		xj_time = findViewById(R.id.xj_time);
		xj_cs = findViewById(R.id.xj_cs);
		btn_home = findViewById(R.id.btn_home);
		colse_img = findViewById(R.id.colse_img);
		xj_time_frame = findViewById(R.id.xj_time_frame);
		xj_distance = findViewById(R.id.xj_distance);
		position.setOnClickListener(this);
		btn_home.setOnClickListener(this);
		colse_img.setOnClickListener(this);
		start_inspection.setOnClickListener(this);
		// A non-empty status means a patrol started earlier and was not ended, so the in-progress
		// controls replace the start button and the count.
		String inspectionJstatus = Utils.getInspectionJstatus();
		xj_name.setText(tlineName);
		xj_cs.setText("今日巡检次数：" + count + "次");
		imageView.setVisibility(View.INVISIBLE);
		xj_time_frame.setText("巡检时段：" + tinspectiontime);
		if (!TextUtils.isEmpty(inspectionJstatus)) {
			position.setVisibility(View.VISIBLE);
			time_linear.setVisibility(View.VISIBLE);
			distance_linear.setVisibility(View.VISIBLE);
			start_inspection.setVisibility(View.GONE);
			colse_img.setVisibility(View.VISIBLE);
			xj_cs.setVisibility(View.GONE);

		} else {
			time_linear.setVisibility(View.GONE);
			distance_linear.setVisibility(View.GONE);
			position.setVisibility(View.GONE);
			start_inspection.setVisibility(View.VISIBLE);
			colse_img.setVisibility(View.GONE);
			xj_cs.setVisibility(View.VISIBLE);


		}


	}

	@Override
    protected void onDestroy() {
        // mMapView is nulled below, so any location callback arriving later returns early instead
        // of touching a destroyed map.
        super.onDestroy();

        //带图地图销毁的处理
        // 退出时销毁定位
        mlocationClient.stop();
        // 关闭自己定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;

		EventBus.getDefault().unregister(this);
    }

	/**
	 * 坐标转换
	 */
	private void coordinateConvert() {

		CoordinateConverter converter = new CoordinateConverter();
		// Nothing is drawn or centred when the route has no points.
		if (BeanList.size() > 0) {
			double latitude = 0;
			double longitude = 0;
			for (int i = 0; i < BeanList.size()  ; i++){
				// sourceLatLng待转换坐标
				LatLng sourceLatLng = new LatLng(Double.valueOf(BeanList.get(i).getLat()), Double.valueOf(BeanList.get(i).getLon()));
				converter.coord(sourceLatLng);
				latLngs.add(sourceLatLng);
				latitude = latitude + sourceLatLng.latitude;
				longitude = longitude + sourceLatLng.longitude;
			}
			// The map centres on the mean of all points at zoom 15: for (30.0, 120.0) and (30.2,
			// 120.4), target is (30.1, 120.2).
			MapStatus.Builder target1 = null;
				target = new LatLng(latitude/latLngs.size(),longitude/latLngs.size());
				target1 = new MapStatus.Builder().target(target).zoom(15.0f);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(target1.build()));

			PolylineOptions polylineOptions = new PolylineOptions()
					.width(13)
					.color(0xFF4C2FFB)
					.points(latLngs);
			mPolyline = (Polyline) mBaiduMap.addOverlay(polylineOptions);
			mPolyline.setZIndex(3);
		}

	}
	/**
	 * Scales each axis on its own, so the aspect ratio is not kept: a 160x120 bitmap to 80x80 uses
	 * factors 0.5 and about 0.667.
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth ,int newHeight){
		//获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float)newWidth) / width;
		float scaleHeight = ((float)newHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}
	/**
	 * 手动点击事件处理
	 */
	public void requestLocClick() {
		// The flag makes this fix and every later one recentre the map on currentLL.
		isRequest = true;
		mlocationClient.requestLocation();// 请求及时定位
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.position:
				requestLocClick();
				break;
			// Switches to the same in-progress layout initview shows for a running patrol, saves
			// r_id as the status, and saves the start time in seconds, which rupdatefile later
			// uploads.
			case R.id.start_inspection:
				position.setVisibility(View.VISIBLE);
				time_linear.setVisibility(View.VISIBLE);
				distance_linear.setVisibility(View.VISIBLE);
				start_inspection.setVisibility(View.GONE);
				colse_img.setVisibility(View.VISIBLE);
				xj_cs.setVisibility(View.GONE);
				Utils.SaveInspectionJstatus(r_id+"");
				Utils.Saverestarttime(System.currentTimeMillis() / 1000+"");
				Intent service = new Intent(HootMainActivity.this, RouteService.class);

				startService(service);

				break;
			case R.id.btn_home:
		// Without a running patrol the screen just closes. Abandoning clears the status and stops
		// the service. Background patrol keeps both, so reopening shows the in-progress layout.
		if (TextUtils.isEmpty(Utils.getInspectionJstatus())) {
			finish();
		} else {
			new AlertDialog(this).builder().setGone().setTitle("提示").setMsg("巡检正在进行中，放弃巡检后数据将直接清除，请确认是否停止巡检？")
					.setNegativeButton("放弃巡检", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
							Utils.SaveInspectionJstatus("");
							Intent service = new Intent(HootMainActivity.this, RouteService.class);
							stopService(service);

						}
					}).setPositiveButton("后台巡检", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();


				}
			}).show();
		}
				break;
			case R.id.colse_img:
				showPopuWindow();
				break;


		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press skips the default handling, which keeps the activity open; leaving
		// goes through btn_home.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){

			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}
				currentLL = new LatLng(location.getLatitude(),
						location.getLongitude());
				Log.d("gaolei", "currentLL----------" + String.valueOf(currentLL));
			// 无效坐标时显示无信号提示
			if("4.9E-324".equals(String.valueOf(location.getLatitude())) || "4.9E-324".equals(String.valueOf(location.getLongitude()))){
				myHandler.sendMessage(myHandler.obtainMessage(2));
			}else {
				myHandler.sendMessage(myHandler.obtainMessage(3));
			}
			if (isRequest) {
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(currentLL);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(builder.build()));
			}
		}

		public void onConnectHotSpotMessage(String s, int i) {

		}

	}
	/**
	 * Message 1 runs the upload, 2 shows the no-signal icon, and 3 hides it; visibility is checked
	 * first so repeated messages change nothing.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 1:
					rupdatefile();

					break;
				case 2:
					if (imageView.getVisibility()== View.INVISIBLE) {
						imageView.setVisibility(View.VISIBLE);
					}
					break;
				case 3:
					if (imageView.getVisibility()== View.VISIBLE) {
						imageView.setVisibility(View.INVISIBLE);
					}
				break;

			}

		}

	};
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void  updateRoute(RoutePoints routePoints){
		Log.d("gaolei","totalTime---------get-----"+ routePoints.getTime()+"--"+ Utils.isTopActivity(this));
		// Events that arrive while another screen is on top are dropped, so totalTime and
		// totalDistance keep the last values received here.
		if(Utils.isTopActivity(this)) {
			//取得轨迹点集合
			showTime = routePoints.getTime();
			showDistance = routePoints.getDistance();
			totalTime = routePoints.getTotalTime();
			totalDistance = routePoints.getTotalDistance();
			String totalPrice = routePoints.getPrice();
			ArrayList<RoutePoint> routPointList = routePoints.getRouteList();
			Log.d("gaolei", "totalTime---------get-----" + showTime);
			Log.d("gaolei", "totalDistance-----get---------" + showDistance);
			Log.d("gaolei", "totalPrice-------get-------" + totalPrice);
			Log.d("gaolei", "routPointList.size()-------get-------" + routPointList.size());
			//画线
			setPolyline(routPointList);
			xj_time.setText(showTime);
			xj_distance.setText(showDistance);
			if (xj_distance2 != null) {
				xj_distance2.setText(showDistance);
			}
			if (xj_time2 != null) {
				xj_time2.setText(showTime);
			}
			// The route list must hold at least one point; the map zooms to 22 on the newest one.
			RoutePoint routePoint = routPointList.get(routPointList.size() - 1);
			LatLng latLng = new LatLng(routePoint.routeLat, routePoint.routeLng);
			MapStatus.Builder builder = new MapStatus.Builder();
			builder.target(latLng).zoom(22.0f);
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory
					.newMapStatus(builder.build()));
		}
	}
	/**
	 * 画轨迹
	 */
	public void setPolyline(ArrayList<RoutePoint> routPointList) {
		//清空点集合
		pointsList.clear();
		//向轨迹中添加最新加入的点
		for (int i = 0; i < routPointList.size(); i++) {
			//添加新的点
			RoutePoint loctionData = routPointList.get(i);
			LatLng point = new LatLng(loctionData.getRouteLat(), loctionData.getRouteLng());
			pointsList.add(point);
		}
		// A polyline needs at least two points, so shorter tracks only clear the previous track.
		if(pointsList.size() >= 2) {
			//绘制轨迹
			OverlayOptions polylineOptions = new PolylineOptions()//折线设置
					.width(13)
					.color(0xFF43D91F)
					.points(pointsList).dottedLine(true);
			//清除上次的轨迹
			removeTrack();
			//在地图上绘制整段轨迹
			mTrackOverlay = mBaiduMap.addOverlay(polylineOptions);
		} else {
			removeTrack();
		}

		//绘制定位点
		LatLng point = pointsList.get(pointsList.size() - 1);
		OverlayOptions markerOptions = new MarkerOptions()
				.position(point).icon(bikeIcon).anchor(0.5f, 0.5f);
		mTrackMarker = mBaiduMap.addOverlay(markerOptions);

	}

	/**
	 * Nulls each reference after removal, so calling it twice removes nothing twice.
	 */
	private void removeTrack() {
		if (mTrackOverlay != null) {
			mTrackOverlay.remove();
			mTrackOverlay = null;
		}
		if (mTrackMarker != null) {
			mTrackMarker.remove();
			mTrackMarker = null;
		}
	}
	/**
	 * Dismisses the progress dialog shown by updatefile. It then uploads the start time saved at
	 * start, the current time in seconds, and totalTime converted to whole minutes rounded up (125
	 * gives 3, 120 gives 2). The distance and the points in LoctionData.updatePointList go as
	 * JSON.
	 */
	private void rupdatefile() {
		com.ralrebex.utils.Tools.prDaiLogdismiss();
		//上传
		httpInterface.upDaterecorde(Tools.getToken(), r_id + "", info.getTpersonnelName(), info.getTlineName(),Utils.getrestarttime(),System.currentTimeMillis() / 1000+"",
				Integer.parseInt(totalTime)/60+(Integer.parseInt(totalTime)%60==0?0:1)
				+"",totalDistance,new Gson().toJson(LoctionData.updatePointList),  new httpInterface.UpdateListinterf() {
					@Override
					public void onResponse() {
						// Status is cleared and the service stopped only after a successful
						// upload, so a failed one leaves the patrol running for retry.
						Utils.SaveInspectionJstatus("");
						Intent service = new Intent(HootMainActivity.this, RouteService.class);

						stopService(service);
						// Local count shadows the field; it is the number of the patrol just
						// completed, e.g. 1 done before gives "第2次".
						int count = info.getTtasksScheduleDay() + 1;
						new AlertDialog(HootMainActivity.this).builder().setCancelable(false).setGone().setTitle("提示").setMsg("本任务的第" + count + "次巡检数据上传成功！")
								.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						}).show();
					}

					@Override
					public void error() {
						new AlertDialog(HootMainActivity.this).builder().setGone().setTitle("提示").setMsg("数据上传失败，请尝试重新上传！")
								.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}).setPositiveButton("重新上传", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Retry goes back through updatefile so the progress dialog is
								// shown again before the upload.
								updatefile();
							}
						}).show();
					}
				});
	}

	/**
	 * Shows the progress dialog first, then posts message 1 so rupdatefile runs from the handler
	 * after this call returns.
	 */
	private void updatefile() {
		if (popuWindow != null) {
			popuWindow.dismiss();
		}
		com.ralrebex.utils.Tools.prDaiLog(HootMainActivity.this, "数据上传中,请稍候...");
		myHandler.sendMessage(myHandler.obtainMessage(1));
	}

	/**
	 * The popup is built once; later calls reuse it and its views, which updateRoute keeps current
	 * through xj_time2 and xj_distance2.
	 */
	private void showPopuWindow() {
		if (popuWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popuLayout = layoutInflater.inflate(R.layout.aa_task_popu_layout, null);
			TextView task_name = popuLayout.findViewById(R.id.task_name);
			 xj_time2 = popuLayout.findViewById(R.id.xj_time);
			 xj_distance2 = popuLayout.findViewById(R.id.xj_distance);
			TextView goon_task = popuLayout.findViewById(R.id.goon_task);
			TextView colse_task = popuLayout.findViewById(R.id.colse_task);
			task_name.setText(tlineName);
			xj_time2.setText(showTime);
			xj_distance2.setText(showDistance);
			goon_task.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {
					if (popuWindow != null) {
						popuWindow.dismiss();
					}
				}
			});
			colse_task.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updatefile();


				}
			});



			popuWindow = new PopupWindow(popuLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		}
		// A background drawable together with focusable and outside-touchable lets a tap outside
		// the popup dismiss it.
		popuWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
		popuWindow.setFocusable(true);
		popuWindow.setOutsideTouchable(true);
		popuWindow.setAnimationStyle(R.style.pop_bottom_anim);
		LinearLayout parent = (LinearLayout) findViewById(R.id.new_linear);
		popuWindow.showAtLocation(parent, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});

	}

}
