/*
 * Loads the asset JSON into a singleton the first time GetInstance is called. The "custom" object
 * holds flags and is replaced by an empty object when absent. "events" maps each id to a parsed
 * Event. Lookups of unknown ids give null from getEvent and an empty array from getOptions.
 */
package com.pritatec.sdk.control;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

/**
 * The local configuration, read once from the asset mili_config.json.
 */
public class Config {
    private static Config instance;

    private JSONObject custom;
    private Map<String, Event> events = new HashMap<String, Event>();

    public static Config GetInstance(Context context) {
        if (instance == null) {
            try {
                InputStream in = context.getAssets().open("mili_config.json");
                // The \A delimiter makes Scanner return the whole stream as one token; an empty
                // file makes next throw, which ends up in the RuntimeException below.
                instance = new Config(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
                in.close();
            } catch (Exception e) {
                // When opening or parsing fails, instance is still null, so the next call tries
                // again.
                throw new RuntimeException("mili_config.json", e);
            }
        }
        return instance;
    }

    /**
     * Package-private; Game builds configs through it by reflection.
     */
    Config(JSONObject json) throws JSONException {
        custom = json.optJSONObject("custom");
        if (custom == null) {
            custom = new JSONObject();
        }
        JSONObject eventsJson = json.optJSONObject("events");
        if (eventsJson != null) {
            Iterator<String> keys = eventsJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A value that is not an object throws JSONException, and one bad event aborts the
                // whole config.
                events.put(key, new Event(eventsJson.getJSONObject(key)));
            }
        }
    }

    public Option[] getOptions(String id) {
        Event event = getEvent(id);
        // Gives a new empty array, never null, for an id with no event.
        return event == null ? new Option[0] : event.options;
    }

    public Event getEvent(String id) {
        return events.get(id);
    }

    public boolean getCustom(String key, boolean def) {
        return custom.optBoolean(key, def);
    }
}
