/*
 * Implements every IHandler call with a fixed answer. Lifecycle calls do nothing, init reports
 * true at once, and keys pass through. No permissions are asked for, every ad reports error
 * synchronously, and trace calls do nothing. Exit finishes the activity and rater opens the store
 * page, and both report true. Pay reports false. Handlers reach the activity only through
 * getContext, which reads MiliControl's static context at call time.
 */
package com.pritatec.sdk.control;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pritatec.sdk.AdResult;
import com.pritatec.sdk.MiliControl;
import com.pritatec.sdk.utils.Action1;

import java.util.Map;

/**
 * A handler with no ad network and no billing service: every ad answers error and pay answers
 * unpaid. Handlers extend it and override what they serve.
 */
public class BaseHandler implements IHandler {
    /**
     * Handlers keep no reference of their own; whatever MiliControl.context holds at the moment of
     * the call is used.
     */
    public Activity getContext() {
        return MiliControl.context;
    }

    public void onInit(Action1<Boolean> callback) {
        // Reports success before onInit returns.
        callback.act(true);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // True means not consumed; ImplBaseMainActivity swallows a key only when the answer is
        // false.
        return true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public String[] getRequestPermissions() {
        return new String[0];
    }

    public String[] getCheckPermissions() {
        return new String[0];
    }

    /**
     * Every ad type answers error inside the call, so the caller has its result before the call
     * returns; AdTest shows the video chain then running its error branch.
     */
    public void eventAdSplash(Option option, Action1<AdResult> callback) {
        callback.act(AdResult.error);
    }

    public void eventAdBanner(Option option, Action1<AdResult> callback) {
        callback.act(AdResult.error);
    }

    public void eventAdNativeBanner(Option option, Action1<AdResult> callback) {
        callback.act(AdResult.error);
    }

    public void eventAdInsert(Option option, Action1<AdResult> callback) {
        callback.act(AdResult.error);
    }

    public void eventAdNativeInsert(Option option, Action1<AdResult> callback) {
        callback.act(AdResult.error);
    }

    public void eventAdVideo(Option option, Action1<AdResult> callback) {
        callback.act(AdResult.error);
    }

    public void destroyAdBanner() {
    }

    public void destroyAdInsert() {
    }

    public void destroyAdVideo() {
    }

    public void eventTraceCustom(String event, String parameters) {
    }

    public void eventTraceCustom(String event, Map<String, String> parameters) {
    }

    public void eventTraceLevelStart(String event, String parameter) {
    }

    public void eventTraceLevelEnd(String event, String parameter) {
    }

    public void eventTraceLevelFail(String event, String parameter) {
    }

    public void eventTracePlayerLevel(String event, String parameter) {
    }

    public void eventKitExit(Option option, Action1<Boolean> callback) {
        // finish comes before the callback, so the callback runs while the activity is already
        // finishing.
        getContext().finish();
        callback.act(true);
    }

    public void eventKitRater(Option option, Action1<Boolean> callback) {
        Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
        getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
        callback.act(true);
    }

    public void eventPay(Option option, Action1<Boolean> callback) {
        // Pay never succeeds here; in the tests the game then receives 1 for the event.
        callback.act(false);
    }
}
