package com.belritia.arrow.core.message.content;

import com.google.gson.Gson;

/**
 * 位置信息：{ lat, lng, address, addressDeatails }
 */
public class LocationContent extends ContentBase {

    private double lat;

    private double lng;

    private String address;

    private String addressDeatails;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressDeatails() {
        return addressDeatails;
    }

    public void setAddressDeatails(String addressDeatails) {
        this.addressDeatails = addressDeatails;
    }

    @Override
    public void initContent(String content) {
        LocationContent other = new Gson().fromJson(content, LocationContent.class);
        if (other == null) {
            return;
        }
        setLat(other.getLat());
        setLng(other.getLng());
        setAddress(other.getAddress());
        setAddressDeatails(other.getAddressDeatails());
    }

    @Override
    public String createLogContent() {
        return new Gson().toJson(this);
    }

    @Override
    public String createSendContent() {
        return new Gson().toJson(this);
    }
}
