/*
 * Wraps android.util.Log under a single tag. i and d log only when BuildConfig.DEBUG is true for
 * com.selvevel.vivo, while noDebug always logs at info level.
 */
package com.talroto.sdk.msdk.utils;

import android.util.Log;

import com.selvevel.vivo.BuildConfig;

public class LogUtil {

    private static final String TAG = "talroto-sdk";

    /**
     * Logs whatever the build type.
     */
    public static void noDebug(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
