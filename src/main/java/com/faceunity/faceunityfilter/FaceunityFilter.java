/*
 * Static native hooks for filter registration and camera switching.
 */
package com.faceunity.faceunityfilter;

public class FaceunityFilter {

    static {
        // Runs once at class initialization, so a missing library fails the class's first use.
        System.loadLibrary("faceunityFilter");
    }

    /**
     * 注册 FaceUnity Filter
     */
    public static native void registerFilter();

    /**
     * 反注册 FaceUnity Filter
     */
    public static native void unregisterFilter();

    /**
     * 切换前后方摄像头
     */
    public static native void switchCamera();
}
