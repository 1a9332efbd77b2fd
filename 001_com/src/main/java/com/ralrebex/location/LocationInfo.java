package com.ralrebex.location;

import android.support.annotation.NonNull;

import com.ralrebex.sipua.PttGrp;

/**
 * Mutable record of a coordinate pair, an integer distance, a number, an index, a presupposed
 * value and an optional PttGrp, ordered by gps_distance. The fields are public, so the getters and
 * setters are not the only way they change.
 */
public class LocationInfo implements Comparable<LocationInfo> {


    public double gps_x = 0;
    public double gps_y = 0;
    public int gps_distance = 0;
    public int number = 0;
    public int index = 0;
    public int presupposed=0;

    public int getPresupposed() {
        return presupposed;
    }

    public void setPresupposed(int presupposed) {
        this.presupposed = presupposed;
    }

    /**
     * grp stays null until setGrp is called or the field is assigned directly.
     */
    public PttGrp grp = null;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getGps_distance() {
        return gps_distance;
    }

    public void setGps_distance(int gps_distance) {
        this.gps_distance = gps_distance;
    }

    public double getGps_x() {
        return gps_x;
    }

    public void setGps_x(double gps_x) {
        this.gps_x = gps_x;
    }

    public double getGps_y() {
        return gps_y;
    }

    public void setGps_y(double gps_y) {
        this.gps_y = gps_y;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public PttGrp getGrp() {
        return grp;
    }

    public void setGrp(PttGrp grp) {
        this.grp = grp;
    }

    @Override
    public int compareTo(@NonNull LocationInfo locationInfo) {
        int num = this.gps_distance - locationInfo.getGps_distance();
        return num;
    }
}
