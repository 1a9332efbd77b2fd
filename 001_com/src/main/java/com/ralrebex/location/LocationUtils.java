/*
 * Runs a single location lookup through the Baidu location SDK and reports the outcome to a
 * caller-supplied LocateListener. locateByBaiduMap stores the listener in shared static state,
 * configures the client for high-accuracy GPS fixes with addresses every 1000 ms, and starts it.
 * MyLocationListenner judges each fix: an unset coordinate or a missing address counts as failure,
 * and an address counts as success. Both of those outcomes call stopAndDestroyLocate, so the next
 * call starts from fresh objects.
 */
package com.ralrebex.location;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationUtils {

    private static final String TAG = LocationUtils.class.getSimpleName();

    /**
     * Shared by all callers and reused while non-null; stopAndDestroyLocate sets it back to null,
     * so the next locate builds a new client from the context it is given.
     */
    private static LocationClient mLocClient = null;
    public static MyLocationListenner myListener = new MyLocationListenner();
    public static LocateListener mLocateListener = null;


    /**百度地图定位*/
    public static void locateByBaiduMap(Context context, LocateListener locateListener) {
        // Only one caller is served at a time: a second call replaces this listener, so the
        // earlier caller gets no further callbacks.
        mLocateListener = locateListener;

        if (mLocClient == null) {
            mLocClient = new LocationClient(context);
        }

        // A client still running from an earlier call is stopped before it is reconfigured and
        // started again at the end of this method.
        if (mLocClient.isStarted()) {
            mLocClient.stop();
        }

        // stopAndDestroyLocate nulls the listener, so it has to be rebuilt here after any earlier
        // teardown.
        if (myListener == null) {
            myListener = new MyLocationListenner();
        }
        mLocClient.registerLocationListener(myListener); //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        int span = 1000;
        option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    public static void stopAndDestroyLocate() {
        if (mLocClient != null) {
            if (myListener != null) {
                mLocClient.unRegisterLocationListener(myListener);
            }
            mLocClient.stop();
        }

        /*停止之后置空*/
        mLocateListener = null;
        myListener = null;
        mLocClient = null;
    }

    public static class MyLocationListenner implements BDLocationListener {

        /**
         * Called by the client for each fix until it is stopped. onLocating fires on every call,
         * before the fix is checked.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (mLocateListener != null) {
                mLocateListener.onLocating();
            }

            if (location != null && mLocateListener != null) {

                Log.e("20220410", "location" + location.getLongitude());

                String longitudes = location.getLongitude() + "";
                String latitudes = location.getLatitude() + "";
                // an unset coordinate prints as 4.9E-324
                if (latitudes.startsWith("4.9E") || longitudes.startsWith("4.9E")) {
                    mLocateListener.onLocateFiled();
                    stopAndDestroyLocate();
                    return;
                }

               // A fix is a success only if it has an address: a null or empty address string
               // reports failure and stops locating.
               if (TextUtils.isEmpty(location.getAddrStr())) {
                   mLocateListener.onLocateFiled();
                   stopAndDestroyLocate();

               } else {
                   if(mLocateListener != null) {
                       mLocateListener.onLocateSucceed(location);
                   }
                   // Stopping after the first usable result makes this a one-shot lookup despite
                   // the 1000 ms repeat interval.
                   stopAndDestroyLocate();
               }
            } else if (mLocateListener != null) {
                // A null fix reports failure without stopping, so the client keeps running and the
                // same listener may still get onLocateSucceed later.
                mLocateListener.onLocateFiled();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

    public interface LocateListener {
        void onLocating();
        void onLocateSucceed(BDLocation location);
        void onLocateFiled();
    }



}
