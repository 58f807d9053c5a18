/*
 * Each option comes from one JSON object. type, depend and channel are parsed by exact enum name
 * and default to undefined or undifend when absent. value serves as ad id, redirect target and
 * trace key alike. The nested "ad" object maps AdResult names to further options that AdTest shows
 * running after that result. start and interval gate the option by call count, and location gates
 * it by country.
 */
package com.pritatec.sdk.control;

import android.text.TextUtils;

import com.pritatec.sdk.AdResult;
import com.pritatec.sdk.open.control.OptionChannel;
import com.pritatec.sdk.open.control.OptionDepend;
import com.pritatec.sdk.open.control.OptionType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * One step of an event's chain, read from the local configuration.
 */
public class Option {
    public OptionType type;
    public String value;
    public String location;
    public OptionDepend depend;
    public long delay;
    public OptionChannel channel;

    private int start;
    private int interval;
    private String error;
    private boolean loading;
    private Map<AdResult, Option> adOptions = new EnumMap<AdResult, Option>(AdResult.class);

    Option(JSONObject json) throws JSONException {
        // An unknown name throws IllegalArgumentException out of the constructor, and Config wraps
        // it in a RuntimeException.
        type = OptionType.valueOf(json.optString("type", OptionType.undefined.name()));
        value = json.optString("value");
        location = json.optString("location");
        depend = OptionDepend.valueOf(json.optString("depend", OptionDepend.undifend.name()));
        delay = json.optLong("delay");
        channel = OptionChannel.valueOf(json.optString("channel", OptionChannel.undefined.name()));
        start = json.optInt("start");
        // interval defaults to 1, so every call from start on passes; a configured 0 makes the
        // modulo throw ArithmeticException.
        interval = json.optInt("interval", 1);
        error = json.optString("error");
        loading = json.optBoolean("loading");
        JSONObject ad = json.optJSONObject("ad");
        if (ad != null) {
            Iterator<String> keys = ad.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each key must be an AdResult name such as error or close, and each value is
                // parsed as a full Option, nested ad maps included.
                adOptions.put(AdResult.valueOf(key), new Option(ad.getJSONObject(key)));
            }
        }
    }

    /**
     * Runs from the start-th call on, every interval-th call; count is 0 on the first call.
     */
    public boolean isEnableChecked(int count) {
        // Example with start 1 and interval 2: count 0 gives false, 1 true, 2 false and 3 true,
        // which EventTest sees as 0, 1, 0, 1 for a pay option.
        return count >= start && (count - start) % interval == 0;
    }

    /**
     * Disabled in the "|"-separated countries of location, e.g. "CN|US".
     */
    public boolean isLocationEnabled() {
        // An empty location enables the option everywhere. Otherwise the default locale's country
        // code is looked up in the list, so "ZZ|US" on a US device gives false.
        return TextUtils.isEmpty(location)
                || !Arrays.asList(location.split("\\|")).contains(Locale.getDefault().getCountry());
    }

    public String getError() {
        return error;
    }

    public String getValue() {
        return value;
    }

    public String getRedirectId() {
        return value;
    }

    public String getTraceKey(String id) {
        // Falls back to the event id when value is empty, so a bare trace under event "win" traces
        // "win".
        return TextUtils.isEmpty(value) ? id : value;
    }

    public String getAdId() {
        return value;
    }

    /**
     * In AdTest a loading video shows a progress dialog until the ad opens.
     */
    public boolean isLoading() {
        return loading;
    }

    public boolean hasAdOption() {
        return !adOptions.isEmpty();
    }

    public Option getAdOption(AdResult result) {
        return adOptions.get(result);
    }
}
