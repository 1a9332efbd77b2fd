package com.ralrebex.autojava;

public final class AdapterHelper {
    public static final String PACKAGE_NAME = "com.ralrebex.sipua.adaptation";
    public static final String DEFAULT_ADAPTER = "com.ralrebex.sipua.adaptation.DefaultAdapter";

    /**
     * Lists adapter class names; DEFAULT_ADAPTER is the only entry.
     */
    public static final String[] sAdaptersArray = new String[]{DEFAULT_ADAPTER};
}
