// Stand-in for the Umeng game analytics SDK (served by no registry here; the real SDK sends to
// Umeng's servers): records each call in the log under the tag of UMConfigure.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class UMGameAgent {
    /**
     * Every method only logs its name and arguments under UMConfigure.TAG, while Umeng's
     * UMGameAgent sends them as analytics.
     */
    private static void record(String call) {
        Log.i(UMConfigure.TAG, call);
    }

    public static void init(Context context) {
        record("game init");
    }

    public static void setPageCollectionMode(MobclickAgent.PageMode mode) {
        record("setPageCollectionMode " + mode);
    }

    public static void onPause(Context context) {
        record("onPause");
    }

    public static void onResume(Context context) {
        record("onResume");
    }

    public static void onEvent(Context context, String eventId) {
        record("onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("onEvent " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record("onEvent " + eventId + " " + map);
    }

    public static void startLevel(String level) {
        record("startLevel " + level);
    }

    public static void finishLevel(String level) {
        record("finishLevel " + level);
    }

    public static void failLevel(String level) {
        record("failLevel " + level);
    }

    public static void setPlayerLevel(int level) {
        record("setPlayerLevel " + level);
    }
}
