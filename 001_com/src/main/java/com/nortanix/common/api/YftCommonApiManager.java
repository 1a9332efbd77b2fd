/*
 * Gives callers an IMEI lookup whose getImei always returns an empty string.
 */
package com.nortanix.common.api;

public class YftCommonApiManager{

    public String getImei() {
        return "";
    }

}
