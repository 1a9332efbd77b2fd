/*
 * Declares the adaptation package name, its default adapter class name, and a fixed array of
 * adapter class names built by prefixing that package, with the default at index 0.
 */
package com.ralrebex.autojava;

public final class AdapterHelper {
    public static final String PACKAGE_NAME = "com.ralrebex.sipua.adaptation";
    public static final String DEFAULT_ADAPTER = "com.ralrebex.sipua.adaptation.DefaultAdapter";

    /**
     * Lists the adapter classes (those marked @AdapterClass) and DEFAULT_ADAPTER.
     */
    public static final String[] sAdaptersArray = new String[]{DEFAULT_ADAPTER,
            PACKAGE_NAME + ".Z115Adapter", PACKAGE_NAME + ".Z116SAdapter",
            PACKAGE_NAME + ".VT35Adapter", PACKAGE_NAME + ".VT36Adapter"};
}
