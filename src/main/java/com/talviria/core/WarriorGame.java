/*
 * Singleton that the rest of the SDK reaches for its Android context, debug flag and configuration
 * values. init must run before getContext or getParam give anything: it keeps the activity and
 * swaps in a fresh parameter map read from an XML resource. onResume and onPause go on to Adjust's
 * session tracking, while onActivityResult and onDestroy only log, and only in debug mode.
 */
package com.talviria.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.adjust.sdk.Adjust;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK core: holds the debug flag, the activity that is the SDK's context and the parameters read
 * from the params file (each <param name="..." value="..."/>).
 */
public class WarriorGame {
    private static final String TAG = "WarriorGame";

    private static WarriorGame instance;

    private boolean debugMode = false;

    private Activity activity;

    private Map<String, String> params = new HashMap<>();

    public static WarriorGame getInstance() {
        if (instance == null) {
            instance = new WarriorGame();
        }
        return instance;
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public boolean getDebugMode() {
        return debugMode;
    }

    public void init(Activity act, int paramsXmlId) {
        activity = act;
        Map<String, String> read = new HashMap<>();
        try (XmlResourceParser parser = act.getResources().getXml(paramsXmlId)) {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "param".equals(parser.getName())) {
                    // A param without a name or value attribute stores null there, and a repeated
                    // name keeps its last value.
                    read.put(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            // On a parse error the pairs read before it are still kept, because the map below
            // replaces the old one either way.
            Log.e(TAG, "params: " + e);
        }
        params = read;
        // Debug mode must be set before init for this line to show it as true.
        Log.i(TAG, "init: debug=" + debugMode + ", params=" + params.keySet());
    }

    public Activity getContext() {
        return activity;
    }

    public String getParam(String name) {
        return params.get(name);
    }

    public void onResume() {
        Adjust.onResume();
    }

    public void onPause() {
        Adjust.onPause();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (debugMode) {
            Log.d(TAG, "onActivityResult: " + requestCode + ", " + resultCode);
        }
    }

    public void onDestroy() {
        if (debugMode) {
            Log.d(TAG, "onDestroy");
        }
    }
}
