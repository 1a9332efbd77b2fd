package com.belritia.arrow.core.message.conn;

import android.util.SparseArray;

import java.util.EnumSet;

public enum ServerErrorCode {
    /**
     * 重复登录之类的<br/>
     */
    LOGIN_OUT_WITH_OTHER_DEVICE(1),
    /**
     * This shares value 1 with the entry above it. The lookup keeps the first entry declared for a
     * value, so valueOf(1) gives LOGIN_OUT_WITH_OTHER_DEVICE.
     */
    TIME_OUT_ERROR(1),
    CONNECT_TO_SERVER_ERROR(2),
    OTHER_ERROR(3),
    HAS_NOT_LOGIN(4);


    private final int value;
    private ServerErrorCode(int value) {
        this.value = value;
    }



    public int getValue() {
        return value;
    }
    private static final SparseArray<ServerErrorCode> lookup=new SparseArray<>();
    static {
        for(ServerErrorCode ft: EnumSet.allOf(ServerErrorCode.class))
            if (lookup.indexOfKey(ft.getValue()) < 0)
                lookup.put(ft.getValue(), ft);
    }
    public static ServerErrorCode valueOf(int value) {
        ServerErrorCode v= lookup.get(value);
        // Unknown values map to OTHER_ERROR, so this never returns null.
        return v==null? OTHER_ERROR :v;
    }
}
