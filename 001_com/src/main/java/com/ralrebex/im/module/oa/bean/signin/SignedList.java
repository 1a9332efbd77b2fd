/*
 * Holds one sign-in record: a long sign-in time, a longitude and latitude pair stored as floats,
 * an address name and a visit person name, with plain getters and setters and no validation.
 */
package com.ralrebex.im.module.oa.bean.signin;

public class SignedList {
    private long signedTime;
    private float addressLng;
    private float addressLat;
    private String addressName;
    private String visitPerson;

    /**
     * The locationLng and locationLat arguments land in addressLng and addressLat, so the address
     * getters return exactly what was passed here.
     */
    public SignedList(long signedTime, float locationLng, float locationLat, String addressName, String visitPerson) {
        this.signedTime = signedTime;
        this.addressLng = locationLng;
        this.addressLat = locationLat;
        this.addressName = addressName;
        this.visitPerson = visitPerson;
    }

    /**
     * Leaves the time and both coordinates at zero and both strings null until the setters fill
     * them.
     */
    public SignedList() {
    }

    public long getSignedTime() {
        return signedTime;
    }

    public void setSignedTime(long signedTime) {
        this.signedTime = signedTime;
    }

    public float getAddressLng() {
        return addressLng;
    }

    public void setAddressLng(float addressLng) {
        this.addressLng = addressLng;
    }

    public float getAddressLat() {
        return addressLat;
    }

    public void setAddressLat(float addressLat) {
        this.addressLat = addressLat;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getVisitPerson() {
        return visitPerson;
    }

    public void setVisitPerson(String visitPerson) {
        this.visitPerson = visitPerson;
    }
}
