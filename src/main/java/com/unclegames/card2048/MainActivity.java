/*
 * Creates the EgretNativeAndroid engine for this activity and shows its root frame layout as the
 * whole content view. The engine field is what Game reads by reflection to call the game's
 * interfaces.
 */
package com.unclegames.card2048;

import android.app.Activity;
import android.os.Bundle;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * The game's activity: creates the Egret engine and shows its view.
 */
public class MainActivity extends Activity {
    protected EgretNativeAndroid nativeAndroid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nativeAndroid = new EgretNativeAndroid(this);
        setContentView(nativeAndroid.getRootFrameLayout());
    }
}
