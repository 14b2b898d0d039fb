/*
 * Stand-in for the Google Analytics v3 tracker, which no package registry serves. It keeps the
 * fields set on it and writes every hit it is sent, with those fields, to the log under "Tracker".
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    private final Map<String, String> fields = new HashMap<String, String>();

    Tracker(String trackingId) {
        fields.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<String, String>(fields);
        hit.putAll(params);
        Log.i("Tracker", "hit " + hit);
    }
}
