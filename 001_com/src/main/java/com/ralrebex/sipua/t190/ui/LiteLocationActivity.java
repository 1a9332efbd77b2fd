/*
 * Shows a map with the device's own position and a target position, puts a marker on the target
 * and draws a red line between the two with the distance in metres. The target comes either from
 * an AlarmBean in the launching intent ("sms" type) or from a paged SOAP query run on a background
 * thread, whose JSON reply is searched for the requested user number. Both paths store the target
 * as latitude then longitude strings in the shared list, guarded by synchronized, and post message
 * 1 so that the main-thread handler draws from list entries 0 and 1. Every location fix clears all
 * overlays and posts message 1 again, so the marker and line are redrawn against the newest device
 * position.
 */
package com.ralrebex.sipua.t190.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.ralrebex.net.util.NetChecker;
import com.ralrebex.utils.CryptAES;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.AlarmBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.dratevan.tools.MyLog;

public class LiteLocationActivity extends Activity {
    private static final String TAG = "LiteLocationActivity";
    private TextureMapView mMapView;
    private Context mContext;
    /**
     * Last device fix. Distance uses it as one end of the line. It stays 0.0 until the first fix
     * arrives.
     */
    private double latitude;
    private double longitude;
    private TextView distanceText;

    // 定位相关
    LocationClient mLocClient;
    public MyLocationListener myListener = new MyLocationListener();
    /**
     * Only the first fix centres the map on the device. Later fixes update the position dot
     * without moving the view.
     */
    boolean isFirstLoc = true;// 是否首次定位
    BaiduMap mBaiduMap;
    /**
     * Set in onDestroy so that location callbacks arriving after teardown return before touching
     * the map.
     */
    boolean isLocationClientStop = false;

    private int mRadius1 = 100;
    private int mRadius2 = 1000;
    //定义位置
    LatLng ll = null;
    /**
     * Target coordinates as strings, latitude at index 0 and longitude at index 1. The worker
     * thread appends to it and the main thread reads it, so both sides lock on it.
     */
    private ArrayList<String> list = new ArrayList<String>();
    
    /**
     * Set by ParseJson as soon as the requested user appears in a page, so getAllGrpGisInfo
     * requests no further pages.
     */
    private boolean isFlag = false;
    
    /**
     * Makes setZoom recentre on the target only on the first zoom keypress.
     */
    private boolean isClick = false;
    /**
     * On message 0 it makes the map view visible if it is not already shown.
     */
    private Handler hd = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                if (!mMapView.isShown()) {
                    mMapView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
            }
        };
    };
    /**
     * Runs on the main thread. Message 1 draws the target from the list, because map overlays are
     * changed here rather than on the worker thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // 当服务器返回位置信息定位到服务器返回的位置
                if (mMapView == null) {
                    break;
                }
                synchronized (list) {
                    MyLog.e("gisdebug", list.get(0) + "====" + list.get(1));
                    setMarker(list.get(0), list.get(1));
                }

                break;

            default:
                break;
            }
        };
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lite_location_activity);

        mContext = this;
        // Starts each screen with no target, so a fix does not post message 1 until a target has
        // been stored.
        list.clear();
        Intent intent = getIntent();
        String type = intent.getStringExtra("location_type");
        mMapView = (TextureMapView) findViewById(R.id.mapView);
        distanceText = (TextView) findViewById(R.id.text_distance);
        distanceText.setVisibility(View.GONE);

        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(mContext);
        mLocClient.registerLocationListener(myListener);
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        // The alarm path already carries coordinates, so no server query is made. Instead, the
        // conversation rows for that number are given status 1, and the marker is drawn after 2 s
        // whether or not a fix has come in.
        if("sms".equals(type)){
            AlarmBean data = (AlarmBean) intent.getSerializableExtra("AlarmBean");
            list.add(String.valueOf(data.getLatitude()));
            list.add(String.valueOf(data.getLongitude()));
            ContentValues cv = new ContentValues();
            cv.put("status", 1);
            SmsMmsDatabase mSmsMmsDatabase = new SmsMmsDatabase(mContext);
            // 转义单引号,避免号码破坏SQL条件
            mSmsMmsDatabase.update("message_talk", "address = '"
                    + String.valueOf(data.getNumber()).replace("'", "''")
                    + "'", cv);
            handler.sendEmptyMessageDelayed(1, 2000);
        }else{
            String grp_num = intent.getStringExtra("location_grp_num");
            String number = intent.getStringExtra("location_num");
            MyLog.e("gisdebug", "33="+grp_num);
            MyLog.e("gisdebug", "44="+number);
            getAllGrpGisInfo(grp_num, number);
        }

        // Hides the map view's second child when it is an image or a zoom control.
        View child = mMapView.getChildAt(1);
        if (child != null
                && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        // 定位初始化
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A 10 s interval means onReceiveLocation runs repeatedly, and each run clears and redraws
        // the overlays.
        option.setScanSpan(10000);// 设置发起定位请求的间隔时间为10s
        mLocClient.setLocOption(option);
        mLocClient.start();
        // The listener only logs map status changes.
        mBaiduMap
                .setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                    public void onMapStatusChangeStart(MapStatus status) {
                        Log.i(TAG, "地图状态改变前");
                    }

                    public void onMapStatusChange(MapStatus status) {
                        Log.i(TAG, "地图状态改变后");
                    }

                    public void onMapStatusChangeFinish(MapStatus status) {
                        Log.i(TAG, "地图状态改变时");
                    }
                });

    }


    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || isLocationClientStop) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            mBaiduMap.setMyLocationData(locData);
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            mBaiduMap.clear();
            if (isFirstLoc) {
                isFirstLoc = false;
                ll = new LatLng(latitude, longitude);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 14);
                mBaiduMap.animateMapStatus(u);
            }
            // 当服务器返回位置信息定位到服务器返回的位置
            if (list.size() > 0) {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }

        }

		@Override
		public void onConnectHotSpotMessage(String message, int code) {
		}
    }

    // 绘制图形
    // 绘制圆点表示中心位置
    private void drawCircle(int mRadius) {

        OverlayOptions ooCircle = new CircleOptions().fillColor(0x384D73B3)
                .center(ll).stroke(new Stroke(3, 0x784D73B3)).radius(mRadius);
        mBaiduMap.addOverlay(ooCircle);
    }

    // 在两点之间进行连线,并显示距离

    private void Distance(double mLatitude, double mLongitude) {

        LatLng pt_ll = new LatLng(mLatitude, mLongitude);
        Log.i("distance", String.valueOf(latitude) + "[["
                + String.valueOf(longitude));
        LatLng mCenter_ll = new LatLng(latitude, longitude);
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(pt_ll);
        points.add(mCenter_ll);
        OverlayOptions ooPolyline = new PolylineOptions().width(10)
                .color(0xAAFF0000).points(points);
        mBaiduMap.addOverlay(ooPolyline);
        double d = DistanceUtil.getDistance(pt_ll, mCenter_ll);
        distanceText.setVisibility(View.VISIBLE);

        distanceText.setText(new DecimalFormat("0").format(d) + "M");
        Log.i("distance", String.valueOf(d));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        hd.removeCallbacksAndMessages(null);
        if (gisGetThread != null) {
            gisGetThread.interrupt();
        }
        isLocationClientStop = true;
        mMapView.onDestroy();
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView = null;

    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
            Log.v("MyKeyDown", "οnkeydοwn=left");

            return true;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            Log.v("MyKeyDown", "οnkeydοwn=right");

            return true;
        case KeyEvent.KEYCODE_DPAD_UP:
            Log.v("MyKeyDown", "οnkeydοwn=up");
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
            setZoom();
            return false;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            Log.v("MyKeyDown", "οnkeydοwn=down");
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
            setZoom();
            return false;
        case KeyEvent.KEYCODE_DPAD_CENTER:
            Log.v("MyKeyDown", "οnkeydοwn=center");

            return true;

        default:
            break;
        }

        return super.onKeyDown(keyCode, event);
    }
    
    
    
    
    /**
     * On the first zoom key only, if both target coordinates are present, the map recentres on the
     * target at level 14. Later presses only zoom.
     */
    private void setZoom() {
        if (!isClick) {
            isClick = true;
            if (list.size() > 1) {
                ll = new LatLng(Double.parseDouble(list.get(0)),
                        Double.parseDouble(list.get(1)));
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLngZoom(ll, 14);
                mBaiduMap.animateMapStatus(u);
            }
        }
    }

    /**
     * A coordinate that is exactly 0 skips the line and distance, but the marker is still added at
     * the parsed point. Strings that do not parse throw NumberFormatException to the handler.
     */
    private void setMarker(String lat, String lng) {
        double mLat = Double.parseDouble(lat);
        double mLng = Double.parseDouble(lng);

        if (mLat != 0 && mLng != 0) {

            Distance(mLat, mLng);

        }

        LatLng point = new LatLng(mLat, mLng);

        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.location2);
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        mBaiduMap.addOverlay(option);

    }
    private Thread gisGetThread;
    /**
     * Nothing is requested when NetChecker reports no network. Page 1 is always fetched first, and
     * it sets gisMemCount and isFlag. Further pages of 200 are fetched only if the user was not
     * found and the total exceeds 200. For a total of 450, pageCount = 450/200 + 1 = 3, so pages 2
     * and 3 follow. For a total of 400, only page 2 follows.
     */
    private void getAllGrpGisInfo(final String groupNumber, final String num) {

        if (NetChecker.check(SipUAApp.mContext, false)) {
            gisGetThread = new Thread() {
                public void run() {
                    try {
                        QuestSJ(groupNumber, 1, this.getId(),num);

                        if (!isFlag  && gisMemCount > 200) {
                            int pageCount;
                            if ((gisMemCount % 200) == 0) {
                                pageCount = gisMemCount / 200;
                            } else {
                                pageCount = gisMemCount / 200 + 1;
                            }
                            for (int i = 2; i < pageCount + 1; i++) {
                                try {
                                    QuestSJ(groupNumber, i, this.getId(),num);
                                } catch (Exception e) {
                                    // A failure on any later page ends the loop, and the remaining
                                    // pages are not requested.
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            gisGetThread.setName("GisGetThread");
            gisGetThread.start();
        }
    }

    /**
     * TotalGIS is stored into gisMemCount for the paging in getAllGrpGisInfo. isFlag is set as
     * soon as User matches, even when the coordinates are then rejected. Coordinates are skipped
     * when either is "null", when both are "0.000000", or when either is "0". The loop stops at
     * the first matching entry whose coordinates pass the first test.
     */
    private void ParseJson(final String str, final String username) {

        try {
            JSONObject jsonO = new JSONObject(str);

            JSONArray jsonArray = jsonO.getJSONArray("Content");

            gisMemCount = Integer.parseInt(jsonO.getString("TotalGIS"));

            int parseLength = 0;
            if (jsonArray != null) {
                parseLength = jsonArray.length();
            }
            MyLog.e("gisdebug","ParseJson() : total = " + gisMemCount
                    + ",curPageSize = " + parseLength);
                for (int i = 0; i < parseLength; i++) {
                    JSONObject curObj = jsonArray.getJSONObject(i);
                    MyLog.e("gisdebug"+i, curObj.toString());
                    try {
                    if (username.equals(curObj.optString("User"))) {
                        isFlag = true;
                        if (!curObj.optString("Latitude").equalsIgnoreCase("null")
                                && !curObj.optString("Longitude").equals("null")
                                && curObj.optString("Latitude") != null
                                && curObj.optString("Longitude") != null
                                && !(curObj.optString("Latitude").equals("0.000000") && curObj
                                        .optString("Longitude").equals("0.000000"))) {
                            MyLog.e("gisdebug",curObj.optString("Latitude") + "---"+ curObj.optString("Longitude"));
                            if (!"0".equals(curObj.optString("Latitude")) && !"0".equals(curObj.optString("Longitude"))) {

                                // The lock matches the handler's read, because this runs on the
                                // worker thread.
                                synchronized (list) {
                                    list.add(curObj.optString("Latitude"));
                                    list.add(curObj.optString("Longitude"));
                                }

                                // 当服务器返回位置信息定位到服务器返回的位置
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);

                            }
                        
                            break;
                        }
                    }
                    } catch (NumberFormatException e) {
                        MyLog.e("gisdebug"
                                , "json parse NumberFormatException..."
                                        + e);
                        e.printStackTrace();
                    }
                }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLog.e("gisdebug", "json parse exception..." + e);
        }
    }

    /**
     * Total number of entries the server reports. It is reset to 0 when a call returns nothing,
     * which keeps later paging from running on a stale count.
     */
    int gisMemCount = 0;

    /**
     * The server address is read from preferences and decrypted with CryptAES. The port is added
     * only when DeviceInfo.http_port is not empty. The method sends a SOAP 1.1 QueryPttGis request
     * for one page of 200 with an 8000 ms timeout. Transport errors are only logged and leave
     * result null, so they reach the caller as the exception thrown for an empty result.
     */
    private void QuestSJ(String groupNumber, int page, long threadid,String Number) throws Exception {
        String result = null;

        String nameSpace = "http://schemas.xmlsoap.org/soap/encoding/";
        String methodName = "QueryPttGis";
        SharedPreferences settings = SipUAApp.mContext.getSharedPreferences(
                "com.ralrebex.sipua_preferences", 0);

        String ip = CryptAES.AES_Decrypt(CryptAES.keyStr, settings.getString("server", ""));
        String url = null;
        if (DeviceInfo.http_port.equals("")) {
            url = "http://" + ip + "/nusoap/IGis.php";
        } else {
            url = "http://" + ip + ":" + DeviceInfo.http_port + "/nusoap/IGis.php";
        }
      
        SoapObject rpc = new SoapObject(nameSpace, methodName);

        rpc.addProperty("AuthUser", "admin");
        rpc.addProperty("AuthPwd", "admin");
        rpc.addProperty("PttGroupNum", groupNumber);
        rpc.addProperty("PageSize", 200);
        rpc.addProperty("PageNum", page);
        MyLog.e("gisdebug","55="+groupNumber );
        MyLog.e("gisdebug","url="+url+"param: PageNum = " + page
                + ",threadId = " + threadid);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        HttpTransportSE se = new HttpTransportSE(url,8000);
        try {

            // A null SOAP action is passed, so only the envelope names the method.
            se.call(null, envelope);

            Object response = envelope.getResponse();
            result = response.toString();
            MyLog.e("gisdebug","66="+result);
        } catch (Exception e) {
            Log.e("gisdebug","webService exception..." + page + "=====" + e);
        }
        Log.e("gisdebug","end");
        if (!TextUtils.isEmpty(result)) {

            ParseJson(result, Number);

        } else {
            gisMemCount = 0;
            throw new Exception(result);
        }

    }

    

}
