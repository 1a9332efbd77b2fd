package com.ralrebex.im.module.chat.module.baidumap;

import android.os.Bundle;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.belritia.arrow.core.message.content.LocationContent;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.google.gson.Gson;
import com.ralrebex.sipua.R;

/**
 * Finds the own position and shows it; "send" hands it to the open chat as a location message.
 */
public class BaiduLocationAct extends BaiduBaseMapAct implements BDLocationListener {

    private LocationClient locationClient;
    private LocationContent location;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        topBar.setRightText(R.string.send);
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(this);
        locationClient.start();
        locationClient.requestLocation();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation == null || (bdLocation.getLatitude() == 0 && bdLocation.getLongitude() == 0)) {
            return;
        }
        location = new LocationContent();
        location.setLat(bdLocation.getLatitude());
        location.setLng(bdLocation.getLongitude());
        String street = bdLocation.getStreet();
        location.setAddress(street == null ? bdLocation.getLatitude() + ", " + bdLocation.getLongitude() : street);
        location.setAddressDeatails(bdLocation.getCity() == null ? location.getAddress()
                : bdLocation.getCity() + (bdLocation.getDistrict() == null ? "" : bdLocation.getDistrict()) + location.getAddress());
        showPlace(location.getLat(), location.getLng());
        addressTxt.setText(location.getAddressDeatails());
    }

    @Override
    public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
    }

    @Override
    public void onRightClick(View rightIcon) {
        if (location == null) {
            return;
        }
        RefreshReceiverUtils.sendChatLocation(CTX, new Gson().toJson(location));
        finish();
    }

    @Override
    protected void onDestroy() {
        locationClient.unRegisterLocationListener(this);
        locationClient.stop();
        super.onDestroy();
    }
}
