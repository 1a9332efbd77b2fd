package com.ralrebex.location.celllocation;

/** The location a LocationSource found for one spec: the spec, its position and the radius in metres. */
public class LocationSpec<T extends PropSpec> {
    private final T spec;
    private final double latitude;
    private final double longitude;
    private final double accuracy;

    public LocationSpec(T spec, double latitude, double longitude, double accuracy) {
        this.spec = spec;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }

    public T getSpec() {
        return spec;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAccuracy() {
        return accuracy;
    }
}
