/*
 * Logs debug and error lines under one tag. String.format is applied only when arguments are
 * given, so a bare message containing % is logged as is.
 */
package com.pritatec.sdk;

import android.util.Log;

public class MiliLog {
    private static final String TAG = "MiliSDK";

    public static void d(String format, Object... args) {
        Log.d(TAG, args.length > 0 ? String.format(format, args) : format);
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, args.length > 0 ? String.format(format, args) : format);
    }
}
