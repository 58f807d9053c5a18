// Stand-in for the Umeng common SDK (its real SDK sends to Umeng's servers): records each call in
// the log.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final String TAG = "Umeng";
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
        Log.i(TAG, "setLogEnabled " + enabled);
    }

    /**
     * Only logs; pushSecret is ignored and no SDK starts.
     */
    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i(TAG, "init " + context.getPackageName() + " deviceType " + deviceType);
    }
}
