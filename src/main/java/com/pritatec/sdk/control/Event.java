/*
 * Parses one events entry. visible defaults to true. options holds one Option per element of the
 * "options" array, in array order, and is empty when the array is missing; a non-object element
 * throws.
 */
package com.pritatec.sdk.control;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event of the local configuration.
 */
public class Event {
    public boolean visible = true;
    public Option[] options;

    Event(JSONObject json) throws JSONException {
        visible = json.optBoolean("visible", true);
        JSONArray array = json.optJSONArray("options");
        options = new Option[array == null ? 0 : array.length()];
        for (int i = 0; i < options.length; i++) {
            options[i] = new Option(array.getJSONObject(i));
        }
    }
}
