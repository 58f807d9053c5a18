/*
 * Keeps one lazily created instance. Its init logs a line and runs the callback at once, on the
 * calling thread. Its permission list holds only READ_PHONE_STATE.
 */
package com.pritatec.sdk;

import android.Manifest;
import android.app.Activity;

/**
 * Stand-in for the Guda SDK, whose native library (gugame158) is not part of this project: init
 * calls back at once, and the permission it checks is the one that the SDK asks for.
 */
public class GudaControl {
    private static GudaControl instance;

    public interface InitCallback {
        void act();
    }

    /**
     * The activity argument is not used; the first call creates the instance and later calls
     * return that same one.
     */
    public static GudaControl GetInstance(Activity activity) {
        if (instance == null)
            instance = new GudaControl();
        return instance;
    }

    public void init(InitCallback callback) {
        MiliLog.d("guda init");
        // The callback runs before init returns, so the caller sees init finished by the next
        // line.
        callback.act();
    }

    public String[] getCheckPermissions() {
        return new String[]{Manifest.permission.READ_PHONE_STATE};
    }
}
