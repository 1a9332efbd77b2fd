package com.ralrebex.sipua.commom.adapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * URL of the upgrade list of the handset; updateServiceIP and ? are filled in. Read by DeviceAdapter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DeviceUpdateUrl {
    String url();
}
