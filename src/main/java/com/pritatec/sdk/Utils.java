/*
 * Static helpers for a process check, day boundaries, the clock, int and long storage in one
 * private SharedPreferences file, and filtering out granted permissions. The storage getters and
 * setters all go through getStorage, so every key lives in the same mili_storage file.
 */
package com.pritatec.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Utils {
    private static final String STORAGE_NAME = "mili_storage";

    public static boolean IsMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this process among the running ones by pid and compares its name with the package
        // name. A separate process such as one named with a ":" suffix answers false, and so does
        // a pid that is not found.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == Process.myPid()) {
                return context.getPackageName().equals(process.processName);
            }
        }
        return false;
    }

    /**
     * 00:00 local time of the day that holds the given time.
     */
    public static long GetMidnight0MillisTime(long millisTime) {
        // Calendar.getInstance uses the default time zone, so the boundary follows the device
        // zone; e.g. 15:30:12.250 on some day gives 00:00:00.000 of that same day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millisTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The project has no time server, so this is the device clock.
     */
    public static long GetServerMillisTime() {
        return System.currentTimeMillis();
    }

    private static SharedPreferences getStorage(Context context) {
        return context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Read a key with the same type that wrote it: SharedPreferences throws ClassCastException
     * when an int entry is read as long, or the other way round.
     */
    public static long GetStorage(Context context, String key, long defValue) {
        return getStorage(context).getLong(key, defValue);
    }

    public static int GetStorage(Context context, String key, int defValue) {
        return getStorage(context).getInt(key, defValue);
    }

    public static void SetStorage(Context context, String key, long value) {
        // apply updates the in-memory map at once and writes to disk later, so a Get right after
        // sees the new value.
        getStorage(context).edit().putLong(key, value).apply();
    }

    public static void SetStorage(Context context, String key, int value) {
        getStorage(context).edit().putInt(key, value).apply();
    }

    /**
     * The given permissions that are not granted yet.
     */
    public static List<String> GetRequestPermissions(Context context, String[] permissions) {
        List<String> requestPermissions = new ArrayList<String>();
        // Keeps input order; an empty array gives an empty list.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions.add(permission);
            }
        }
        return requestPermissions;
    }
}
