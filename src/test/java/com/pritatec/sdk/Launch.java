/*
 * Robolectric test that starts BaseMainActivity from the manifest, passes the ids of -Dids joined
 * by '|' to egretInitEnabledAdMap, calls egretCreateAd once per id, runs Game.runDelays and then
 * prints every entry of Game.sent().
 */
package com.pritatec.sdk;

import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app from its manifest and plays the game's script with the event ids of -Dids:
 * mvn -q test -Dtest=Launch -Dids=level1,level2
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void play() throws Exception {
        // Sends android.util.Log output, including the Umeng and EgretNative lines the stubs
        // write, to standard output so it shows in the console.
        ShadowLog.stream = System.out;
        BaseMainActivity activity = Robolectric.buildActivity(BaseMainActivity.class).setup().get();
        // Without -Dids the empty default splits into one empty id, so both calls still run once
        // with an empty string; with level1,level2 there are two ids.
        String[] ids = System.getProperty("ids", "").split(",");
        Game.call(activity, "egretInitEnabledAdMap", TextUtils.join("|", ids));
        for (String id : ids) {
            Game.call(activity, "egretCreateAd", id);
        }
        Game.runDelays();
        System.out.println("Messages sent to the game:");
        for (String message : Game.sent()) {
            System.out.println("  " + message);
        }
    }
}
