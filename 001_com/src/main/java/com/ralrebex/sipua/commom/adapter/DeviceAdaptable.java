package com.ralrebex.sipua.commom.adapter;

/**
 * An implementation of per-device behaviour, chosen by DeviceAdapter from Build.MODEL.
 */
@Config(values = {"com.ralrebex.sipua.adaptation.DefaultAdapter"},
        defaults = {"com.ralrebex.sipua.adaptation.DefaultAdapter"})
public interface DeviceAdaptable {
}
