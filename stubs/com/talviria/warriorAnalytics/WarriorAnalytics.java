// Stand-in for the maker's analytics back end: logs each event with its properties.
package com.talviria.warriorAnalytics;

import android.util.Log;

import org.json.JSONObject;

import java.util.Map;

/**
 * Only writes each event to the Android log; nothing is sent.
 */
public class WarriorAnalytics {
    private static final String TAG = "WarriorAnalytics";

    private static WarriorAnalytics instance;

    public static WarriorAnalytics getInstance() {
        if (instance == null) {
            instance = new WarriorAnalytics();
        }
        return instance;
    }

    public void event(String eventName, Map<String, Object> params) {
        event(eventName, new JSONObject(params));
    }

    public void event(String eventName, JSONObject params) {
        Log.i(TAG, eventName + " " + params);
    }
}
