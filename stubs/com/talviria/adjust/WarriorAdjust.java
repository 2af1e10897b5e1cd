// Stand-in for the maker's Adjust module: builds Adjust events with the tokens that the SDK's
// params file gives ("adjust_event_" + event name) and hands them to the Adjust stand-in.
package com.talviria.adjust;

import android.app.Application;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.talviria.core.WarriorGame;

public class WarriorAdjust {
    private static final String TAG = "WarriorAdjust";

    private static WarriorAdjust instance;

    public static WarriorAdjust getInstance() {
        if (instance == null) {
            instance = new WarriorAdjust();
        }
        return instance;
    }

    public void initSDK(Application application, String appToken, String secret) {
        Log.i(TAG, "initSDK appToken=" + appToken);
    }

    /**
     * A new event with the token that the params file gives this name, or null when it gives none.
     */
    public AdjustEvent getAdjustEvent(String eventName) {
        String token = WarriorGame.getInstance().getParam("adjust_event_" + eventName);
        if (token == null || token.isEmpty()) {
            Log.w(TAG, "no token for event " + eventName);
            return null;
        }
        return new AdjustEvent(token);
    }

    public void trackCustomEvent(String eventName) {
        AdjustEvent event = getAdjustEvent(eventName);
        if (event != null) {
            Adjust.trackEvent(event);
        }
    }

    public void trackCustomEvent(String eventName, double value) {
        AdjustEvent event = getAdjustEvent(eventName);
        if (event != null) {
            event.setRevenue(value, "USD");
            Adjust.trackEvent(event);
        }
    }

    public void trackAdRevenue(double revenue, String currency, String platform) {
        AdjustEvent event = getAdjustEvent("ad_revenue");
        if (event != null) {
            event.setRevenue(revenue, currency);
            event.addCallbackParameter("platform", platform);
            Adjust.trackEvent(event);
        }
    }

    public void trackLoginEvent() {
        trackCustomEvent("login");
    }
}
