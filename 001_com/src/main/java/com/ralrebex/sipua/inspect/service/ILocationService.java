/*
 * Declares a single call returning the current Location.
 */
package com.ralrebex.sipua.inspect.service;

import android.location.Location;

public interface ILocationService {
    Location getCurrentLocation();
}
