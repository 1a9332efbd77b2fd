/*
 * Holds the custom permission name as a string constant for code.
 */
package com.ralrebex.sipua;

public final class Manifest {
    public static final class permission {
        public static final String Custom="com.belritia.permission.Custom";
    }
}
