package com.ralrebex.im.module.chat.module.baidumap;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.sipua.R;

/**
 * Shows a place on the map (extras "x" longitude, "y" latitude) with a marker.
 */
public class BaiduBaseMapAct extends BaseActivity {

    protected MapView mapView;
    protected BaiduMap baiduMap;
    protected TextView addressTxt;

    @Override
    protected int getContentViewID() {
        return R.layout.arrow_im_baidu_map_act;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        topBar.setcancleArrow(true);
        topBar.setActTitle(R.string.location);
        mapView = (MapView) findViewById(R.id.baiduMapView);
        baiduMap = mapView.getMap();
        addressTxt = (TextView) findViewById(R.id.mapAddressTxt);
        if (getIntent().hasExtra("y")) {
            showPlace(getIntent().getDoubleExtra("y", 0), getIntent().getDoubleExtra("x", 0));
        }
    }

    protected void showPlace(double lat, double lng) {
        LatLng latLng = new LatLng(lat, lng);
        baiduMap.clear();
        baiduMap.addOverlay(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.location2)));
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, 17));
        addressTxt.setText(lat + ", " + lng);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
