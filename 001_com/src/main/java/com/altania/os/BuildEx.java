package com.altania.os;

/**
 * TIOS_VERSION is declared null, so callers must check it before using it as a string.
 */
public class BuildEx {
    /**
     * A build ID string meant for displaying to the user
     */
    public static final String TIOS_VERSION = null;

    public BuildEx() {
        throw new RuntimeException("Stub!");
    }

    /*
     * SDK version.
     */
    public static class VERSION {
        /**
         * The SDK version to use for TIOS integrate.
         */
        public static final int SDK_INT;

        static {
            // SDK_INT is assigned in a static block rather than at its declaration. That makes it
            // not a compile-time constant, so callers read 0 at run time instead of inlining it.
            SDK_INT = 0;
        }

        public VERSION() {
            throw new RuntimeException("Stub!");
        }
    }

    /**
     * Major SDK version.
     */
    public static class MAJOR_VERION {

        /**
         * Major SDK version number.
         */
        public static final int MAJOR_SDK_INT = 1;

        public MAJOR_VERION() {
            throw new RuntimeException("Stub!");
        }
    }

    /**
     * Minor SDK version.
     */
    public static class MINOR_VERSION {

        /**
         * MAJOR_SDK_INT and MINOR_SDK_INT are compile-time constants, so callers embed 1 and 0
         * when they are compiled.
         */
        public static final int MINOR_SDK_INT = 0;

        public MINOR_VERSION() {
            throw new RuntimeException("Stub!");
        }
    }

    /**
     * Enumeration of the currently known SDK version codes.  These are the
     * values that can be a TIOS verision
     */
    public static class VERSION_CODES {

        /**
         * Numerically, 10000 is greater than V_1_0 = 1, so it compares as newer than any code up
         * to 9999.
         */
        public static final int CUR_DEVELOPMENT = 10000;

        /**
         * This equals the value VERSION.SDK_INT holds as shown.
         */
        public static final int UNKNOWN_VERSION = 0;

        /**
         * The first version of the TIOS platform.
         */
        public static final int V_1_0 = 1;

        public VERSION_CODES() {
            throw new RuntimeException("Stub!");
        }
    }
}
