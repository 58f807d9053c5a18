// Stand-in for the Egret engine (not part of this project; no game script runs here). It keeps
// the external interfaces that the native side registers, lets a caller play the game's script by
// calling one of them by name, and writes each message sent to the game to the log.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;

public class EgretNativeAndroid {
    public static final String TAG = "EgretNative";

    private final FrameLayout rootFrameLayout;
    private final Map<String, INativePlayer.INativeInterface> externalInterfaces =
            new HashMap<String, INativePlayer.INativeInterface>();

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        externalInterfaces.put(name, nativeInterface);
    }

    /**
     * Sends a message to the game.
     */
    public void callExternalInterface(String name, String value) {
        // Only writes the message to the log, while Egret's engine hands it to the game's script.
        Log.i(TAG, "to game: " + name + " = " + value);
    }

    /**
     * What the game's script does: calls the native interface registered under the name.
     */
    public void callFromGame(String name, String message) {
        Log.i(TAG, "from game: " + name + " = " + message);
        externalInterfaces.get(name).callback(message);
    }
}
