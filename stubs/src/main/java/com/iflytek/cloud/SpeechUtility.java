// Stand-in for the iFlytek MSC SDK (closed): the SDK-wide settings object.
package com.iflytek.cloud;

import java.util.HashMap;
import java.util.Map;

public class SpeechUtility {
    private static SpeechUtility sUtility;
    private final Map<String, String> mParams = new HashMap<String, String>();

    public static synchronized SpeechUtility getUtility() {
        if (sUtility == null) {
            sUtility = new SpeechUtility();
        }
        return sUtility;
    }

    public boolean setParameter(String key, String value) {
        mParams.put(key, value);
        return true;
    }
}
