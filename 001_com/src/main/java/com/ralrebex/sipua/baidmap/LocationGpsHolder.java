/*
 * Holds one location row's views so JobAddressAdapter can reuse them through the view tag.
 */
package com.ralrebex.sipua.baidmap;

import android.widget.ImageView;
import android.widget.TextView;

public class LocationGpsHolder {
    public TextView blockName;
    public TextView address;
    public ImageView imageView;
}
