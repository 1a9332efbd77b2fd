/*
 * Runs a started Android service that records a trip from Baidu location fixes, which arrive about
 * every 2 s. Each fix goes through MylocationListener, which appends it to the route, adds up
 * distance, elapsed time and a per-minute price, and turns them into display strings.
 * showRouteInfo then posts a RoutePoints event on the default EventBus and refreshes a foreground
 * notification. Every 8th fix is also queued in the static LoctionData.updatePointList. onCreate
 * resets all counters and that shared list, and onDestroy stores the route as JSON in the
 * cycle_route table.
 */
package com.ralrebex.sipua.hoot.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.hoot.bean.LoctionData;
import com.ralrebex.sipua.hoot.bean.RoutePoint;
import com.ralrebex.sipua.hoot.bean.RoutePoints;
import com.ralrebex.sipua.hoot.database.RouteDBHelper;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.welcome.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class RouteService extends Service {

    private LocationClient mlocationClient = null;
    private MylocationListener mlistener;
    /**
     * Route in arrival order; a fix joins it only if it is the first, or differs from the last
     * point and has positive latitude and longitude.
     */
    public ArrayList<RoutePoint> routPointList = new ArrayList<RoutePoint>();

    private Notification notification;
    private RemoteViews contentView;
    private String showDistance;
    private String showPrice;
    private String showTime;

    /**
     * Keeps the latest price string, which the notification layout does not display.
     */
    protected String rt_price;

    /**
     * Metres as an int; each step's fractional metres are dropped by the implicit cast of the
     * compound addition.
     */
    public int totalDistance = 0;
    public int totalPrice = 0;

    public long beginTime = 0;
    public long totalTime = 0;

    /**
     * isadd counts valid fixes since the last queued upload point; isCount numbers queued points
     * from 1 and is reset in onDestroy.
     */
    int isadd = 0;
    int isCount = 0;

    public class MylocationListener implements BDLocationListener {
        @Override
        public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {

        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The invalid-fix test compares the String form of each coordinate, so only that exact
            // value is skipped; a skipped fix changes no counters and posts nothing.
            if (location == null) return;
            // 4.9E-324 表示定位无效
            if ("4.9E-324".equals(String.valueOf(location.getLatitude())) || "4.9E-324".equals(String.valueOf(location.getLongitude()))) {
            } else {

                double latitude = location.getLatitude();
                double longitude = location.getLongitude();

                RoutePoint routePoint = new RoutePoint();
                routePoint.setRouteLat(latitude);
                routePoint.setRouteLng(longitude);


                // 每8个定位点记录一个待上传的点
                isadd++;
                // Counts every valid fix, duplicates included, so at the 2 s scan span a point is
                // queued about every 16 s.
                if (isadd >= 8) {
                    isadd = 0;
                    isCount++;
                    LoctionData.Loction p = new LoctionData.Loction();
                    p.setNum(isCount);

                    p.setLon("" + longitude);
                    p.setLat("" + latitude);
                    // Epoch seconds, stored as text like the coordinates.
                    long cur = System.currentTimeMillis() / 1000;
                    p.setTime("" + cur);
                    LoctionData.updatePointList.add(p);
                }


                // The first valid fix is always kept, even with a non-positive coordinate, and it
                // adds no distance.
                if (routPointList.size() == 0) {
                    routPointList.add(routePoint);
                } else {
                    RoutePoint mlastRoutePoint = routPointList.get(routPointList.size() - 1);
                    //判断本次获取的经纬度数值和上次的是否一样，一样不添加，不一样添加
                    if (!(latitude == mlastRoutePoint.getRouteLat() && longitude == mlastRoutePoint.getRouteLng())) {
                        LatLng lastLatlng = new LatLng(mlastRoutePoint.getRouteLat(), mlastRoutePoint.getRouteLng());
                        LatLng mlatLng = new LatLng(latitude, longitude);
                        // Points with a non-positive latitude or longitude are never added after
                        // the first one.
                        if (latitude > 0 && longitude > 0) {
                            double distantce = DistanceUtil.getDistance(lastLatlng, mlatLng);
                            Log.d("RouteTrack", "distantce----------" + distantce);
                            routPointList.add(routePoint);
                            // Only steps shorter than 11 m count toward distance and get speed and
                            // time; longer jumps stay in the route without them.
                            if (distantce < 11) {
                                // Converts metres per 2 s fix into km/h (×1800), rounded to one
                                // decimal: 10 m gives 0.01 × 1800 = 18.0.
                                routePoint.speed = Double.parseDouble(String.format(Locale.US, "%.1f", distantce / 1000 * 30 * 60));
                                routePoint.time = System.currentTimeMillis();

                                totalDistance += distantce;
                            }
                        }

                    }
                }

                // Recomputed on every fix from the service start time, so it also grows while no
                // new point is added.
                totalTime = (int) (System.currentTimeMillis() - beginTime) / 1000;
                // totalTime is a long, so totalTime / 60 is already whole minutes; 125 s gives 2 +
                // 1 = 3, meaning each started minute costs 1.
                totalPrice = (int) (Math.floor(totalTime / 60) * 1 + 1);

                Log.d("RouteTrack", "totalTime----------" + totalTime);
                //当totalDistance大于1000，换算成千米显示
                if (totalDistance > 1000) {
                    // Above 1000 m, for example 1500, this shows "1.50千米"; exactly 1000 still
                    // shows "1000米".
                    DecimalFormat decimalFormat = new DecimalFormat("#.00");
                    showDistance = decimalFormat.format(totalDistance / (float) 1000) + "千米";
                } else {
                    showDistance = totalDistance + "米";
                }


                Log.d("RouteTrack", "showDistance----------" + showDistance);
                // The bounds are strict: 3725 s shows 3时2分5秒, while exactly 3600 s falls to the
                // minutes branch as 60分0秒.
                if (totalTime > 3600) {   //超过1个小时，显示时、分、秒
                    showTime = totalTime / 3600 + "时" + totalTime % 3600 / 60 + "分" + totalTime % 60 + "秒";
                } else if (totalTime > 60) { //大于一分钟小于1个小时，显示分、秒
                    showTime = totalTime / 60 + "分" + totalTime % 60 + "秒";
                } else {
                    showTime = totalTime + "秒";
                }
                showPrice = totalPrice + "元";
                // Passes the raw totals as strings along with the formatted values.
                showRouteInfo(showTime, showDistance, showPrice, routPointList, totalDistance + "", totalTime + "");
            }
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Starts the clock used for elapsed time, price and the stored trip date.
        beginTime = System.currentTimeMillis();
        totalTime = 0;
        totalDistance = 0;
        totalPrice = 0;
        routPointList.clear();
        // The list is static and shared, so any points queued earlier are dropped when a new trip
        // starts.
        LoctionData.updatePointList.clear();
        initLocation();
        initNotification();
        Utils.acquireWakeLock(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    //    封装NotificationCompat.Builder
    private void initNotification() {
        // Channels exist only from API 26; on older versions NotificationCompat ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "route";
            String channelId = "id_route";
            createNotificationChannel(channelId, channelName);
        }
        contentView = new RemoteViews(getPackageName(), R.layout.notification_layout);
        // The channel id here must match the one created above, or the notification has no channel
        // on API 26+.
        notification = new NotificationCompat.Builder(RouteService.this, "id_route")
                .setContent(contentView)
                .setSmallIcon(R.drawable.icon64)
                .build();
        Intent intent = new Intent(RouteService.this, MainActivity.class);
        intent.putExtra("flag", "notification");
        // FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent with request code
        // 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(RouteService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pendingIntent;
        Log.d("RouteTrack", "initNotification----------");
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String channelName) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //渠道已存在则不再创建
        if (notificationManager.getNotificationChannel(channelId) != null) {
            return;
        }
        // Low importance with vibration off keeps the frequent updates quiet; the settings apply
        // only when the channel is first created.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        notificationChannel.enableVibration(false);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        //显示图标
        notificationChannel.setShowBadge(true);
        notificationChannel.setBypassDnd(true);
        notificationManager.createNotificationChannel(notificationChannel);
    }


    /**
     * 初始化百度定位并开始定位
     **/
    private void initLocation() {
        Log.d("RouteTrack", "initLocation----------");
        // The listener must be registered before start() so the first fix is delivered to it.
        mlocationClient = new LocationClient(this);
        mlistener = new MylocationListener();
        mlocationClient.registerLocationListener(mlistener);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        //打开GPS，更精准
        option.setOpenGps(true);
        //可选，设置发起定位请求的间隔，int类型，单位ms
        option.setScanSpan(2000);  //2s获取一个点，
        option.setIsNeedAddress(true);  //获取具体的地址信息
        mlocationClient.setLocOption(option);
        //如果未启动，就开启定位
        if (!mlocationClient.isStarted()) {
            mlocationClient.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the client first keeps further fixes from changing the route while it is saved.
        mlocationClient.stop();

        /**保存轨迹到数据库**/
        Gson gson = new Gson();
        String s = gson.toJson(routPointList);
        isCount = 0;
        // Routes with 2 or fewer points are not stored.
        if (routPointList.size() > 2) {
            insertData(s);
        }
        Utils.releaseWakeLock();
        stopForeground(true);
        // Cleared only after insertData has read them as the row's time, distance and price.
        showTime="";
        showDistance="";
        showPrice="";

    }

    @Override
    public IBinder onBind(Intent intent) {
        // A null binder means the service can only be started, not bound.
        return null;
    }

    public boolean onUnBind(Intent intent) {
        return false;
    }


    /**
     * 显示路径信息
     **/
    private void showRouteInfo(String showTime, String showDistance, String showPrice, ArrayList<RoutePoint> routPointList, String totalDistance, String totalTime) {
        Log.d("RouteTrack", "totalTime---------post-----" + showTime);
        Log.d("RouteTrack", "totalDistance-----post---------" + showDistance);
        Log.d("RouteTrack", "totalPrice-------post-------" + showPrice
        );
        Log.d("RouteTrack", "routPointList.size()-------post-------" +
                routPointList.size());

        // Subscribers get the shared routPointList object itself, together with the display
        // strings.
        EventBus.getDefault().post(new RoutePoints(routPointList, showTime, showDistance, showPrice, totalDistance, totalTime));

        startNotifi(showTime,showDistance,showPrice);

    }

    private void startNotifi(String showTime, String showDistance, String showPrice) {
        //这里给布局赋值
        contentView = new RemoteViews(getPackageName(), R.layout.notification_layout);
        // A new RemoteViews is built for each fix, so only time and distance are set on it.
        contentView.setTextViewText(R.id.bike_time, showTime);
        contentView.setTextViewText(R.id.bike_distance, showDistance);
        notification.contentView = contentView;
        // Runs on every fix with the same id 1, which keeps the service in the foreground and
        // replaces the shown notification.
        startForeground(1, notification);
        rt_price = showPrice;
    }

    //插入数据库
    public void insertData(String cycle_points) {
        // Time, distance and price are the last display strings, and the date comes from
        // beginTime.
        ContentValues cv = new ContentValues();
        cv.put("cycle_date", Utils.getDateFromMillisecond(beginTime));
        cv.put("cycle_time", showTime);
        cv.put("cycle_distance", showDistance);
        cv.put("cycle_price", showPrice);
        cv.put("cycle_points", cycle_points);

        RouteDBHelper routeDBHelper = new RouteDBHelper(this);
        SQLiteDatabase db = routeDBHelper.getWritableDatabase();
        // A new helper and connection are opened for each insert and closed right after it.
        db.insert("cycle_route", null, cv);
        db.close();
    }

    /**
     * 管理网络广播接收
     **/
    public static class NetWorkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Tells three cases apart: only mobile connected, neither connected, or Wi-Fi
            // connected.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI).getState();

            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE);
            // A device without mobile data has null info here, and then only the Wi-Fi branch can
            // match.
            NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : null;

            if (wifiState != null && mobileState != null
                    && NetworkInfo.State.CONNECTED != wifiState
                    && NetworkInfo.State.CONNECTED == mobileState) {
            } else if (wifiState != null && mobileState != null
                    && NetworkInfo.State.CONNECTED != wifiState
                    && NetworkInfo.State.CONNECTED != mobileState) {
            } else if (wifiState != null
                    && NetworkInfo.State.CONNECTED == wifiState) {
            }
        }
    }

}
