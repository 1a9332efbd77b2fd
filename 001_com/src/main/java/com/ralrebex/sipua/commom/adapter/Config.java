package com.ralrebex.sipua.commom.adapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * App config for deviceAdapter
 */
@Deprecated
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Config {
    /**
     * @return Location of adapter root package.
     */
    @Deprecated
    String[] values();

    /**
     * @return Default location of adapter implement.
     */
    @Deprecated
    String[] defaults();
}
