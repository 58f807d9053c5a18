/*
 * The calls fall into groups: activity lifecycle and init, two permission lists, six ad kinds that
 * answer with an AdResult, three ad teardowns, trace calls taking a string or a map, and exit,
 * rater and pay answering with a Boolean. Each ad, kit and pay call receives the Option that
 * triggered it. BaseHandler answers every call, so a handler overrides only what it serves.
 */
package com.pritatec.sdk.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pritatec.sdk.AdResult;
import com.pritatec.sdk.utils.Action1;

import java.util.Map;

/**
 * What the control singleton hands to each registered handler.
 */
public interface IHandler {
    /**
     * The Boolean reports whether init succeeded; BaseHandler always reports true.
     */
    void onInit(Action1<Boolean> callback);

    void onCreate(Bundle savedInstanceState);

    void onPause();

    void onResume();

    void onDestroy();

    /**
     * False means the key is consumed, and ImplBaseMainActivity then skips the activity's own
     * dispatch.
     */
    boolean dispatchKeyEvent(KeyEvent event);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * In AdTest a handler listing an ungranted permission here makes its video event fail without
     * the handler being called.
     */
    String[] getRequestPermissions();

    String[] getCheckPermissions();

    /**
     * The callback may run inside the call or later; AdTest holds callbacks and answers them
     * afterwards.
     */
    void eventAdSplash(Option option, Action1<AdResult> callback);

    void eventAdBanner(Option option, Action1<AdResult> callback);

    void eventAdNativeBanner(Option option, Action1<AdResult> callback);

    void eventAdInsert(Option option, Action1<AdResult> callback);

    void eventAdNativeInsert(Option option, Action1<AdResult> callback);

    void eventAdVideo(Option option, Action1<AdResult> callback);

    void destroyAdBanner();

    void destroyAdInsert();

    void destroyAdVideo();

    /**
     * Two overloads: a plain string parameter, or a map that AnalyticsTest sees recorded as {k=v}.
     */
    void eventTraceCustom(String event, String parameters);

    void eventTraceCustom(String event, Map<String, String> parameters);

    void eventTraceLevelStart(String event, String parameter);

    void eventTraceLevelEnd(String event, String parameter);

    void eventTraceLevelFail(String event, String parameter);

    void eventTracePlayerLevel(String event, String parameter);

    void eventKitExit(Option option, Action1<Boolean> callback);

    void eventKitRater(Option option, Action1<Boolean> callback);

    void eventPay(Option option, Action1<Boolean> callback);
}
