/*
 * Each start nulls MiliControl's instance and puts a config built from the JSON, or null, into
 * Config's instance. It then builds BaseMainActivity with Robolectric. Tests drive the game side
 * through call and create and drain the main looper with runDelays. Replies are read from
 * ShadowLog under EgretNativeAndroid.TAG by their "to game: " prefix, and Umeng records are read
 * under the "Umeng" tag.
 */
package com.pritatec.sdk;

import android.os.Looper;
import android.util.Log;

import com.pritatec.sdk.control.Config;
import com.unclegames.card2048.MainActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's side in tests: starts the app, calls the engine's interfaces and reads what the game
 * receives. Singletons outlive a test in Robolectric, so each start begins with fresh ones.
 */
public class Game {
    public static BaseMainActivity start(String configJson) throws Exception {
        return startController(configJson).get();
    }

    public static ActivityController<BaseMainActivity> startController(String configJson) throws Exception {
        // Cleared before the activity is built, so its onCreate creates a fresh control.
        setStatic(MiliControl.class, "instance", null);
        Config config = null;
        if (configJson != null) {
            Constructor<Config> constructor = Config.class.getDeclaredConstructor(JSONObject.class);
            constructor.setAccessible(true);
            config = constructor.newInstance(new JSONObject(configJson));
        }
        // A null here makes Config.GetInstance read the asset file instead.
        setStatic(Config.class, "instance", config);
        // setup drives the activity through create, start and resume, so its onCreate and onResume
        // have run by the time this returns.
        return Robolectric.buildActivity(BaseMainActivity.class).setup();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static EgretNativeAndroid engine(MainActivity activity) throws Exception {
        Field field = MainActivity.class.getDeclaredField("nativeAndroid");
        field.setAccessible(true);
        return (EgretNativeAndroid) field.get(activity);
    }

    /** Calls egretCreateAd or egretInitEnabledAdMap as the game's script does. */
    public static void call(MainActivity activity, String name, String argument) throws Exception {
        // The game receives name + argument, e.g. "egretCreateAd" with "v" becomes
        // "egretCreateAdv", and the reply then reads "egretCreateAdv = 0".
        engine(activity).callFromGame(name, name + argument);
    }

    /** Plays egretCreateAd for each id, each run to its end; gives every message sent so far. */
    public static List<String> create(MainActivity activity, String... ids) throws Exception {
        for (String id : ids) {
            call(activity, "egretCreateAd", id);
            // Delays are drained after each id, so replies come in id order.
            runDelays();
        }
        return sent();
    }

    /** Runs the main looper past every pending delay. */
    public static void runDelays() {
        // Loops while any task is scheduled, because tasks that run may post new delayed ones for
        // the next round.
        while (!shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().equals(Duration.ZERO)) {
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        }
    }

    /** Every message the game received, as "name = value". */
    public static List<String> sent() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EgretNativeAndroid.TAG)) {
            // Only lines with this prefix are replies to the game; other lines under the tag are
            // skipped.
            if (item.msg.startsWith("to game: ")) {
                messages.add(item.msg.substring("to game: ".length()));
            }
        }
        return messages;
    }

    /** What Umeng's stand-in recorded. */
    public static List<String> umeng() {
        List<String> records = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Umeng")) {
            records.add(item.msg);
        }
        return records;
    }
}
