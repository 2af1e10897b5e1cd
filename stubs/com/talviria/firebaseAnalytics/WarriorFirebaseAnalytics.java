// Stand-in for the maker's Firebase Analytics module: logs each event with its parameters.
package com.talviria.firebaseAnalytics;

import android.os.Bundle;
import android.util.Log;

public class WarriorFirebaseAnalytics {
    private static final String TAG = "WarriorFirebaseAnalytics";

    private static WarriorFirebaseAnalytics instance;

    public static WarriorFirebaseAnalytics getInstance() {
        if (instance == null) {
            instance = new WarriorFirebaseAnalytics();
        }
        return instance;
    }

    public void event(String eventName, Bundle params) {
        StringBuilder text = new StringBuilder(eventName);
        for (String key : params.keySet()) {
            text.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i(TAG, text.toString());
    }
}
