/*
 * Native hooks to register and unregister a demo filter, backed by a library loaded with the
 * class.
 */
package com.example.testfilter;

public class DemoFilter {

    static {
        System.loadLibrary("filterDemo");
    }
    public static native void registerDemoFilter();
    public static native void unregisterDemoFilter();
}
