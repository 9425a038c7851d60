package com.solmevel.cruciverba_autodefiniti.data;

/**
 * Loads the native library and exposes its entry point.
 */
public class Native {
    static {
        // Runs once, when the class is first initialized; if the library cannot be loaded, the
        // class fails to initialize.
        System.loadLibrary("nativel");
    }

    public static native void process(byte[] data, int s, int e, int status);
}
