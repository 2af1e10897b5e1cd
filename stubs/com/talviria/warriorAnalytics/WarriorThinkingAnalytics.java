// Stand-in for the maker's ThinkingData module: keeps the user profile ("add" sums numbers,
// "setOnce" keeps the first value, "set" overwrites) and logs events with the super properties.
package com.talviria.warriorAnalytics;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Keeps the user profile in memory and only logs it and each event, sending nothing; an event
 * copies the super properties first, so its own properties win on a shared key.
 */
public class WarriorThinkingAnalytics {
    private static final String TAG = "WarriorThinkingAnalytics";

    private static WarriorThinkingAnalytics instance;

    private final JSONObject userProfile = new JSONObject();

    private WarriorThinkingSetSuperPropertiesListener superPropertiesListener;

    public static WarriorThinkingAnalytics getInstance() {
        if (instance == null) {
            instance = new WarriorThinkingAnalytics();
        }
        return instance;
    }

    public void setUserProperties(String type, JSONObject properties) {
        try {
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = properties.get(key);
                if ("add".equals(type)) {
                    userProfile.put(key, userProfile.optDouble(key, 0) + properties.getDouble(key));
                } else if (!"setOnce".equals(type) || !userProfile.has(key)) {
                    userProfile.put(key, value);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "setUserProperties: " + e);
        }
        Log.i(TAG, "user " + userProfile);
    }

    public void track(String eventName, JSONObject properties) {
        JSONObject event = new JSONObject();
        try {
            JSONObject superProperties = superPropertiesListener == null ? null : superPropertiesListener.getDynamicSuperProperties();
            for (JSONObject source : new JSONObject[]{superProperties, properties}) {
                if (source == null) {
                    continue;
                }
                for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    event.put(key, source.get(key));
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "track: " + e);
        }
        Log.i(TAG, "track " + eventName + " " + event);
    }

    public void setDynamicSuperPropertiesDelegate(WarriorThinkingSetSuperPropertiesListener listener) {
        superPropertiesListener = listener;
    }
}
