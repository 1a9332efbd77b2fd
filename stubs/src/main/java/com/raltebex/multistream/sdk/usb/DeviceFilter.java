package com.raltebex.multistream.sdk.usb;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the UVC camera library's USB device filter: the &lt;usb-device&gt; entries of an XML
 * resource (attributes vendor-id, product-id, class, subclass; a missing one matches anything).
 */
public class DeviceFilter {
    public final int mVendorId, mProductId, mClass, mSubclass;

    public DeviceFilter(int vendorId, int productId, int clasz, int subclass) {
        mVendorId = vendorId;
        mProductId = productId;
        mClass = clasz;
        mSubclass = subclass;
    }

    public static List<DeviceFilter> getDeviceFilters(Context context, int deviceFilterXmlId) {
        List<DeviceFilter> filters = new ArrayList<>();
        XmlResourceParser parser = context.getResources().getXml(deviceFilterXmlId);
        try {
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG && "usb-device".equals(parser.getName())) {
                    filters.add(new DeviceFilter(attr(parser, "vendor-id"), attr(parser, "product-id"),
                            attr(parser, "class"), attr(parser, "subclass")));
                }
            }
        } catch (Exception ex) {
            throw new IllegalArgumentException("bad device filter", ex);
        } finally {
            parser.close();
        }
        return filters;
    }

    private static int attr(XmlResourceParser parser, String name) {
        String v = parser.getAttributeValue(null, name);
        return v == null ? -1 : Integer.decode(v);
    }

    public boolean matches(UsbDevice device) {
        if (mVendorId != -1 && device.getVendorId() != mVendorId) return false;
        if (mProductId != -1 && device.getProductId() != mProductId) return false;
        if (matchesClass(device.getDeviceClass(), device.getDeviceSubclass())) return true;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            if (matchesClass(intf.getInterfaceClass(), intf.getInterfaceSubclass())) return true;
        }
        return false;
    }

    private boolean matchesClass(int clasz, int subclass) {
        return (mClass == -1 || clasz == mClass) && (mSubclass == -1 || subclass == mSubclass);
    }
}
