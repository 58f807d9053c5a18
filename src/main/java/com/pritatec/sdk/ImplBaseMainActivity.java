/*
 * onCreate follows a fixed order: super first, then the control singleton is fetched for this
 * activity, the umeng handler is registered on the umeng channel, and onCreate and onInit are
 * forwarded. After that, every permission from getCheckPermissions that is not yet granted is
 * requested with code 0. Pause and resume call super before the control, while destroy calls the
 * control before super. Key events reach super only when the control lets them through.
 */
package com.pritatec.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pritatec.sdk.open.control.OptionChannel;
import com.pritatec.sdk.umeng.UmengControlHandler;
import com.pritatec.sdk.utils.Action1;

import java.util.List;

/**
 * Joins the activity to the control singleton: registers the handlers, runs init, asks for the
 * permissions still missing, fires the splash event and forwards the lifecycle.
 */
public class ImplBaseMainActivity extends OriginMainActivity {
    // One instance for the process: register ignores a handler it already holds.
    private static final UmengControlHandler umengControlHandler = new UmengControlHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MiliControl miliControl = MiliControl.GetInstance(this);
        // Registered ahead of the onCreate and onInit calls that follow.
        miliControl.register(umengControlHandler, OptionChannel.umeng);
        miliControl.onCreate(savedInstanceState);
        miliControl.onInit(new Action1<Boolean>() {
            @Override
            public void act(Boolean arg) {
                // The Boolean from init is ignored, so the splash event is fired whether init
                // reported true or false.
                MiliControl.GetInstance(ImplBaseMainActivity.this).event(MiliControl.AD_SPLASH_ID_KEY);
            }
        });
        // Only permissions not yet granted are requested; request code 0 is what
        // onRequestPermissionsResult later passes on to the control.
        List<String> permissions = Utils.GetRequestPermissions(this, miliControl.getCheckPermissions());
        if (permissions.size() > 0) {
            requestPermissions(permissions.toArray(new String[permissions.size()]), 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MiliControl.GetInstance(this).onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MiliControl.GetInstance(this).onResume();
    }

    @Override
    protected void onDestroy() {
        // The control is torn down before super.onDestroy, the reverse of the order used in
        // onPause and onResume.
        MiliControl.GetInstance(this).onDestroy();
        super.onDestroy();
    }

    /**
     * A handler that returns false consumes the key.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true here skips super.dispatchKeyEvent, so the activity's own key handling
        // never sees the event.
        if (!MiliControl.GetInstance(this).dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MiliControl.GetInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MiliControl.GetInstance(this).onActivityResult(requestCode, resultCode, data);
    }
}
