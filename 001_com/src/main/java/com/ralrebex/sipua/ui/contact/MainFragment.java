/*
 * Runs an attendance check-in screen: a Baidu map that follows the device, a clock that ticks
 * every second, and a button that submits a punch. onCreateView asks the server for the attendance
 * template (id, allowed radius, target coordinates). Only a successful answer starts the clock
 * thread and the location client and fills the template fields. Each new fix is stored in
 * lastLocation, and the button handler measures it against the target before calling Punchcard.
 * Punchcard and a broadcast receiver, registered in init and unregistered in onDestroy, switch
 * among three status panels.
 */
package com.ralrebex.sipua.ui.contact;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.location.MemoryMg;
import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.message.MessageDialogueActivity;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.safety.model.http.httpInterface;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.AlertDialog;
import com.ralrebex.utils.Tools;
import com.ralrebex.window.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.dratevan.tools.MyLog;

public class MainFragment extends Fragment {
    /**
     * Earth radius in meters; getDistance multiplies the central angle in radians by it to get
     * meters.
     */
    private static final double EARTH_RADIUS = 6378137.0;
    private View view;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Three status panels, one visible at a time: panel 1 at start, panel 2 after a successful
     * punch, panel 3 after a failed one.
     */
    private LinearLayout map_tab_show1,map_tab_show2,map_tab_show3;
    private LinearLayout btn_home;
    /**
     * The same instance is registered with mLocClient and later unregistered by reference in
     * onDestroy, so it must not be replaced.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private LocationClient mLocClient;
    private MyLocationData locData;
    /**
     * Most recent fix that differed from the one before; null until the first fix arrives. Read by
     * the click handler and Punchcard, and cleared in onDestroy.
     */
    BDLocation lastLocation = null;
    private TextView loca_text,beizhu,qiandao_time,current_time,error_text;
    private TimeThread timeThread;
    private Button qiandao_button;
    private LinearLayout map_tab_show;
    private String Tname,displayName;
    /**
     * Allowed distance in meters from the template target, compared against getDistance; stays 0
     * until the template callback runs.
     */
    private int TeErrorRange;
    private double TaLatitude;
    private double TaLongitude;
    private String Tid;
    /**
     * Rebuilt by CompressProgress for each punch and dismissed by whichever result callback fires
     * first.
     */
    private Dialog progressDialog;
    private IntentFilter mFilter;
    private CircleImageView myImageView;
    private SharedPreferences sharedPreferences;
    private RotateAnimation myAlphaAnimation;
    private boolean isC = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main,container,false);
        // Display name from the app preferences, or "" when absent; it is sent as the user name in
        // each record.
        sharedPreferences = SipUAApp.mContext.getSharedPreferences(
                "com.ralrebex.sipua_preferences", SipUAApp.mContext.MODE_PRIVATE);
        displayName = sharedPreferences.getString("displayname", "");
        btn_home = view.findViewById(R.id.btn_home);
        mMapView = view.findViewById(R.id.bmapView);
        loca_text = view.findViewById(R.id.loca_text);
        beizhu = view.findViewById(R.id.beizhu);
        qiandao_time = view.findViewById(R.id.qiandao_time);
        current_time = view.findViewById(R.id.current_time);
        qiandao_button = view.findViewById(R.id.qiandao_button);
        error_text = view.findViewById(R.id.error_text);
        map_tab_show1 = view.findViewById(R.id.map_tab_show1);
        map_tab_show2 = view.findViewById(R.id.map_tab_show2);
        map_tab_show3 = view.findViewById(R.id.map_tab_show3);
        map_tab_show1.setVisibility(View.VISIBLE);
        map_tab_show2.setVisibility(View.GONE);
        map_tab_show3.setVisibility(View.GONE);
        mBaiduMap = mMapView.getMap();
        // Team name looked up from the current user's pid; it goes into every record sent by
        // Punchcard.
        Tname = DataBaseService.getInstance().getTeamsByuser(DataBaseService.getInstance().getPid(Settings.getUserName()));
        // init runs before the template request, so the button is live even if the request fails.
        // In that case location never starts, lastLocation stays null, and a press only shows the
        // no-location toast.
        init();
        // Template request; exactly one of Callback or error below decides whether the clock and
        // location start.
        httpInterface.getCorrelationTemplate(Tools.getKQToken(), DataBaseService.getInstance().getCompanyId(), Settings.getUserName(), new httpInterface.lationTemplateinterf() {
            @Override
            public void Callback(int id, String errorRange, String longitude, String latitude) {
                // The clock and the location client start only on this success path.
                timeThread = new TimeThread(current_time);
                timeThread.start();
                mBaiduMap.setMyLocationEnabled(true);
                showMapWithLocationClient();
                Tid = id + "";
                // errorRange must be an integer string such as "200"; a value like "200.5" makes
                // parseInt throw a NumberFormatException here.
                TeErrorRange = Integer.parseInt(errorRange);
                TaLongitude = Double.parseDouble(longitude);
                TaLatitude = Double.parseDouble(latitude);
            }

            @Override
            public void error() {
                // On failure only a toast is shown; Tid stays null and the template numbers stay
                // 0.
                Toast.makeText(getContext(), "\u4e0d\u5728\u6253\u5361\u65f6\u95f4\uff01", Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }

    private void init() {
        // Three send-status actions plus the check-in result action; only the last one has any
        // effect in mReceiver.
        mFilter = new IntentFilter();
        mFilter.addAction(MessageDialogueActivity.SEND_TEXT_FAIL);
        mFilter.addAction(MessageDialogueActivity.SEND_TEXT_SUCCEED);
        mFilter.addAction(MessageDialogueActivity.SEND_TEXT_TIMEOUT);
        mFilter.addAction("com.ralrebex.sipua.ui_receive_checking_message");
        // Registered on the fragment's context; onDestroy must unregister it against the same
        // context, or the receiver leaks.
        getContext().registerReceiver(mReceiver,mFilter);
        qiandao_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A press needs a usable fix. Inside the radius it punches with flag "0"; outside
                // it asks first and punches with "1"; without a fix it only shows a toast.
                if (isValidLocation(lastLocation)) {
                    // isInCircle takes longitude before latitude, the reverse of getDistance.
                    // Example: radius 200 and a fix 150 m from the target gives true, so flag "0"
                    // is sent.
                    if(isInCircle(TaLongitude,TaLatitude, lastLocation.getLongitude(), lastLocation.getLatitude(), TeErrorRange)){
                        Punchcard("0");
                    }else {
                        // The cancel button's handler is empty, so declining sends nothing and
                        // leaves the panels as they are.
                        new AlertDialog(getContext()).builder().setGone().setTitle(getResources().getString(R.string.information))
                                .setMsg("\u4e0d\u5728\u8003\u52e4\u8303\u56f4\u662f\u5426\u7ee7\u7eed\u6253\u5361\uff1f")
                                .setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                })
                                .setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Confirmed out-of-range punch, marked with flag "1" for
                                        // the server.
                                        Punchcard("1");
                                    }
                                })
                                .show();
                    }
                } else {
                    // Reached when lastLocation is null or both of its coordinates are the SDK's
                    // missing-fix value.
                    Toast.makeText(getContext(), "\u672a\u83b7\u53d6\u5230\u5b9a\u4f4d,\u8bf7\u68c0\u67e5\u7f51\u7edc\u548c\u5b9a\u4f4d\u6743\u9650", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * Sends one punch in two chained requests, server timestamp first and then the record.
     * isSignInternal is "0" or "1", as chosen by the button handler.
     */
    private void Punchcard(final String isSignInternal) {
        // The non-cancellable progress dialog appears before any network call and stays until a
        // callback below dismisses it.
        CompressProgress();
        // The record's time comes from the server timestamp, not the device clock.
        httpInterface.getTimestamp(new httpInterface.GetTimeinterf() {
            @Override
            public void onResponse(String longTimestamp) {
                // Keeps the fix in hand at this moment so the later UI runnable sends the same
                // point and address as the record, even if the listener replaces lastLocation
                // meanwhile.
                final BDLocation sentLocation = lastLocation;
                httpInterface.addRecord(Tools.getKQToken(), DataBaseService.getInstance().getCompanyId(), displayName, Settings.getUserName(), longTimestamp,
                        Tname, lastLocation.getLongitude() + "", lastLocation.getLatitude() + "", lastLocation.getAddrStr(), beizhu.getText().toString(),Tid,isSignInternal,new httpInterface.Fileuploadmonitoring() {
                            @Override
                            public void onResponse() {
                                // View changes are posted to the main thread, because Android
                                // views may only be touched on the UI thread.
                                SipUAApp.getMainThreadHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        map_tab_show2.setVisibility(View.VISIBLE);
                                        map_tab_show1.setVisibility(View.GONE);
                                        map_tab_show3.setVisibility(View.GONE);
                                        // The time shown is the device's local time, not the
                                        // server timestamp sent in the record.
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                                        String date = sdf.format(new Date());
                                        qiandao_time.setText("\u7b7e\u5230\u65f6\u95f4:"+date);
                                        // the punch goes to the dispatcher as a check-in message and is kept in
                                        // record_history, which the records page lists
                                        sendMessage(DeviceInfo.defaultrecnum, "11", sentLocation.getAddrStr(), Settings.getUserName(),
                                                sentLocation.getLatitude() + "", sentLocation.getLongitude() + "");
                                    }
                                });
                            }

                            @Override
                            public void error() {
                                // Failure shows panel 3 but leaves error_text as it was, so it may
                                // still show text from an earlier result.
                                SipUAApp.getMainThreadHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        map_tab_show3.setVisibility(View.VISIBLE);
                                        map_tab_show1.setVisibility(View.GONE);
                                        map_tab_show2.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
            }

            @Override
            public void error() {
                // If the timestamp request fails, only the dialog closes: panel 1 stays and no
                // record is sent.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Handles check-in results delivered as broadcasts; the three send-status branches below are
     * empty.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(MessageDialogueActivity.SEND_TEXT_FAIL)) {
            } else if (intent.getAction().equalsIgnoreCase(MessageDialogueActivity.SEND_TEXT_SUCCEED)) {
            } else if (intent.getAction().equalsIgnoreCase(MessageDialogueActivity.SEND_TEXT_TIMEOUT)) {
            } else if (intent.getAction().equalsIgnoreCase("com.ralrebex.sipua.ui_receive_checking_message")) {
                if(progressDialog != null){
                    progressDialog.dismiss();
                }
                // Extras carry result_code and remark_text; remark_text is read but not used
                // further.
                Bundle bundle = intent.getExtras();
                String resultCode = bundle.getString("result_code");
                String remark_text = bundle.getString("remark_text");
                // "0" shows panel 2 with the local time. "1", "2" and "3" each show panel 3 with
                // their own error text; any other code shows panel 3 and keeps the previous text.
                if ("0".equals(resultCode)) {
                    map_tab_show2.setVisibility(View.VISIBLE);
                    map_tab_show1.setVisibility(View.GONE);
                    map_tab_show3.setVisibility(View.GONE);
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    String date = sdf.format(new Date());
                    qiandao_time.setText("\u7b7e\u5230\u65f6\u95f4:"+date);

                } else {
                    map_tab_show3.setVisibility(View.VISIBLE);
                    map_tab_show1.setVisibility(View.GONE);
                    map_tab_show2.setVisibility(View.GONE);
                    if("1".equals(resultCode)) {
                        error_text.setText("\u4e0d\u5728\u8003\u52e4\u65e5");
                    }else if("2".equals(resultCode)){
                        error_text.setText("\u4e0d\u5728\u8003\u52e4\u8303\u56f4");

                    }else if("3".equals(resultCode)){
                        error_text.setText("\u4e0d\u5728\u65f6\u95f4\u8303\u56f4");
                    }

                }
            }
        }
    };

    /**
     * Builds and shows a new dialog on each call, replacing the reference to any earlier one.
     */
    private void CompressProgress() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.loading_dialog, null);
        TextView tv = v.findViewById(R.id.tipTextView);
        tv.setText("\u6253\u5361\u4e2d\u00b7\u00b7\u00b7");
        progressDialog = new Dialog(getContext(), R.style.MyDialogStyle);
        // With cancelable false, the back key does not cancel the dialog, so the listener below
        // runs only if cancel() is called on it directly.
        progressDialog.setCancelable(false);
        progressDialog.setContentView(v);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.d("map", "cancel retrieve location");
            }
        });
        // Centers the dialog and sizes it to its content.
        Window window = progressDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        progressDialog.show();
    }

    /**
     * Creates a new client on each call, sends fixes to myListener, and asks for a fix every
     * second with an address.
     */
    private void showMapWithLocationClient() {

        mLocClient = new LocationClient(getContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();

        // GpsLocationModel 1 uses high-accuracy mode, 0 or 2 uses device sensors only, and any
        // other value keeps the SDK's default mode.
        if (MemoryMg.getInstance().GpsLocationModel == 1) {
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            Log.d("map", "\u767e\u5ea6\u667a\u80fd \u6a21\u5f0f");
        } else if ((MemoryMg.getInstance().GpsLocationModel == 0)
                || (MemoryMg.getInstance().GpsLocationModel == 2)) {
            Log.d("map", "gps \u6a21\u5f0f");
            option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
        }

        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // Requests a fix every 1000 ms; the listener drops repeats whose coordinates are exactly
        // equal.
        option.setScanSpan(1000);
        // Addresses are needed for loca_text and for the address sent with each record and
        // check-in message.
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        // Model 3 configures the client without starting it
        if (MemoryMg.getInstance().GpsLocationModel != 3) {
            mLocClient.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // MapView must receive the host's pause and resume calls to manage its rendering.
        mMapView.onPause();
    }

    @Override
    public void onResume() {

        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // mLocClient is still null if the template request never succeeded.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();

        }
        if(timeThread != null){
            // The interrupt stops TimeThread's sleep with an InterruptedException, which ends its
            // loop.
            timeThread.interrupt();
            timeThread = null;
        }
        // Matches the registerReceiver call in init.
        getContext().unregisterReceiver(mReceiver);
        mMapView.onDestroy();
        mMapView = null;
        lastLocation = null;
        super.onDestroy();

    }
    /**
     * Location SDK listener; updates the address text and recenters the map on new fixes.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            // Null fixes are ignored and leave lastLocation unchanged.
            if (location == null) {
                return;
            }
            Log.d("map", "addr:" + location.getAddrStr());
            Log.d("map", "On location change received:" + location);
            // A fix whose latitude and longitude exactly equal the last stored ones returns early:
            // no text update, no map move, and lastLocation is not replaced.
            if (lastLocation != null) {
                if (lastLocation.getLatitude() == location.getLatitude()
                        && lastLocation.getLongitude() == location.getLongitude()) {
                    Log.d("map", "same location, skip refresh");
                    return;
                }
            }
            // Only the address text is set through runOnUiThread; the map updates below are made
            // directly in this callback.
            PictureThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loca_text.setText(location.getAddrStr());
                }
            });

            // From here lastLocation is the fix the click handler and Punchcard will use.
            lastLocation = location;
            Log.d("map", "On location change received:" + lastLocation.getLatitude()
                    + lastLocation.getLongitude());
            Log.d("map", "\u79fb\u52a8\u5230\u5b9a\u4f4d\u70b9");
            locData = new MyLocationData.Builder().latitude(
                    lastLocation.getLatitude()).longitude(
                    lastLocation.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            // Recenters on the new fix at zoom 18 with an animated map move.
            builder.target(ll).zoom(18.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }

        /**
         * Not marked as an override; apart from its null check it has no effect.
         */
        public void onReceivePoi(BDLocation poiLocation) {
            if (poiLocation == null) {
                return;
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }


    /**
     * A coordinate of 4.9E-324 (Double.MIN_VALUE) marks a missing fix.
     */
    public boolean isValidLocation(BDLocation bdloca) {
        // A null fix counts as invalid.
        if (bdloca == null) {
            return false;
        }
        // Double.toString(Double.MIN_VALUE) is "4.9E-324". The fix is rejected only when both
        // coordinates equal it; for example latitude 4.9E-324 with longitude 116.4 still counts as
        // valid.
        return !("4.9E-324".equals(String.valueOf(bdloca.getLatitude())) && "4.9E-324"
                .equals(String.valueOf(bdloca.getLongitude())));
    }


    /**
     * Converts degrees to radians.
     */
    private static double rad(double d) {
        // For example 180 becomes π and 90 becomes π/2.
        return d * Math.PI / 180.0;
    }

    public static boolean isInCircle(double TstartLongitude, double TstartLatitude, double endLongitude, double endLatitude, double r) {
        // Passes the arguments to getDistance in its latitude-first order.
        double d = getDistance(TstartLatitude, TstartLongitude, endLatitude, endLongitude);
        // A distance exactly equal to r counts as inside. Both branches print the coordinates and
        // distance to stderr.
        if (d > r) {
            System.err.println("\u7ecf\u5ea61\uff1a" + TstartLongitude + "\u7ef4\u5ea61\uff1a" + TstartLatitude + "\u7ecf\u5ea61\uff1a" + endLongitude + "\u7ef4\u5ea61\uff1a" + endLatitude + "\u8ddd\u79bb1:" + d);
            return false;
        } else {
            System.err.println("\u7ecf\u5ea6\uff1a" + TstartLongitude + "\u7ef4\u5ea6\uff1a" + TstartLatitude + "\u7ecf\u5ea6\uff1a" + endLongitude + "\u7ef4\u5ea6\uff1a" + endLatitude + "\u8ddd\u79bb:" + d);
            return true;
        }
    }

    /**
     * Great-circle distance in meters, rounded to four decimals.
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        // Haversine formula: a and b are the latitude and longitude differences in radians, and s
        // is the central angle between the points.
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        // Example: two points 0.001° of latitude apart on one meridian give s ≈ 1.7453e-5 rad,
        // which times 6378137 is about 111.3195 m.
        s = s * EARTH_RADIUS;
        // Rounds to four decimals: 111.31949… becomes 111.3195.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }
    private void setCircleOptions(){
        // Needs a non-null lastLocation. It draws a fixed 100 m circle around the current fix, not
        // around the template target or radius.
        LatLng latlng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        CircleOptions circle = new CircleOptions().fillColor(0x4057FFF8)
                .center(latlng).stroke(new Stroke(1, 0xB6FFFFFF)).radius(100);
        mBaiduMap.addOverlay(circle);
    }
    public void back(View v){
        // Closes the whole host activity, not just this fragment.
        getActivity().finish();
    }
    /**
     * Sends the check-in as a JSON message through the current user agent and records the month,
     * address and time in record_history.
     */
    private void sendMessage(String number,String identity,String address,String account,String latitude,String longitude) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy\u5e74MM\u6708");
        JSONArray json = new JSONArray();
        JSONObject Json = new JSONObject();
        long time = System.currentTimeMillis();
        // Reads the display name from preferences again rather than using the displayName field.
        String name = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences", 0).getString("displayname", "");
        try {
            Json.put("name", name);
            Json.put("account", account);
            Json.put("identity", identity);
            Json.put("latitude", latitude);
            Json.put("longitude", longitude);
            Json.put("address", address);
            // Time is sent as epoch milliseconds in string form, for example "1700000000000".
            Json.put("time", String.valueOf(time));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Month and record time are both taken from the same time value that goes into the
        // message.
        String month = formatter.format(new Date(time));
        String msgId = getMsgId();
        MyLog.e("checking","Json.toString()"+Json.toString());
        // The JSON string is the message body, and msgId gives each send a fresh id.
        Receiver.GetCurUA().SendCheckingMessage(number ,Json.toString(), msgId, "Checking-in");
        ContentValues values = new ContentValues();
        values.put("month", month);
        values.put("address", address);
        // The stored time is formatted from the same milliseconds by Tools.
        values.put("time", Tools.parseUnixTimeConstainSecond(time));
        CallHistoryDatabase.getInstance(SipUAApp.mContext)
                .insert("record_history", values);
    }

    /**
     * Builds a message id from a zero prefix, the current time and random characters.
     */
    private String getMsgId() {
        // Eight zeros, then the millisecond count (13 digits for present times), then 14 random
        // characters: a 35-character id in that case.
        StringBuilder sb = new StringBuilder();
        sb.append("00000000");
        sb.append(String.valueOf(System.currentTimeMillis()));
        sb.append(Tools.getRandomCharNum(14));
        return sb.toString();
    }
    /**
     * Refreshes the given text view with the current time every second.
     */
    public class TimeThread extends Thread {
        /**
         * Message code that marks clock ticks; handleMessage ignores any other code.
         */
        private int msgKey1 = 22;
        public TextView tvDate;
        public TimeThread(TextView tvDate) {
            this.tvDate = tvDate;
        }
        @Override
        public void run() {
            // Loops until interrupted; each pass sleeps one second and then sends a tick.
            do {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = msgKey1;
                    // Only the handler touches tvDate; this worker thread never does.
                    mHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            } while (true);
        }

        /**
         * Created when the thread object is built, so it is bound to the looper of the thread that
         * constructs TimeThread.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each tick rewrites the label with the current local time in HH:mm:ss.
                if (msg.what == msgKey1) {
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    String date = sdf.format(new Date());
                    tvDate.setText( "\u5f53\u524d\u65f6\u95f4:"+date);
                }
            }
        };
        /**
         * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Each case appends one
         * fixed label, and any other value returns "".
         */
        public String getWeek() {
            String Week = "";
            Calendar c = Calendar.getInstance();
            int Day = c.get(Calendar.DAY_OF_WEEK);
            switch (Day) {
                case 1:
                    Week += "\u5468\u65e5";
                    break;
                case 2:
                    Week += "\u5468\u4e00";
                    break;
                case 3:
                    Week += "\u5468\u4e8c";
                    break;
                case 4:
                    Week += "\u5468\u4e09";
                    break;
                case 5:
                    Week += "\u5468\u56db";
                    break;
                case 6:
                    Week += "\u5468\u4e94";
                    break;
                case 7:
                    Week += "\u5468\u516d";
                    break;
            }
            return Week;
        }
    }



}
