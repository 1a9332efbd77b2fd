// Stand-in for the vendor indoor-positioning SDK com.cn.indoors.txlocationlib (Bluetooth beacons plus a
// positioning server; not served by any registry): JSON helper.
package com.cn.indoors.txlocationlib.utils;

import com.google.gson.Gson;

public class JsonUtils {
    public static String ObjectToJson(Object object) {
        return new Gson().toJson(object);
    }
}
