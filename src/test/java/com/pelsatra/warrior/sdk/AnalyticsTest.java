/*
 * Checks how WarriorUtil's analytics calls reach each backend, reading the results back from the
 * log tags Adjust, WarriorThinkingAnalytics and WarriorFirebaseAnalytics. Before each test,
 * Host.start brings the app and SDK up fresh, so the only Adjust line before the test's own calls
 * comes from startup.
 */
package com.pelsatra.warrior.sdk;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.pelsatra.base.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private WarriorUtil sdk;

    @Before
    public void start() {
        Host.start();
        sdk = WarriorUtil.getInstance();
    }

    @Test
    public void adjustEventsGoWithTheParamsFileTokensOnly() {
        sdk.trackCustomEvent("pack");
        sdk.trackCustomEvent("gem", 4.99);
        sdk.trackAdRevenue(0.02, "EUR", "max");
        sdk.trackLoginEvent();
        // level_up has no token in the params file, so neither of these calls should yield an
        // Adjust event.
        sdk.trackCustomEvent("level_up");
        sdk.trackCustomEvent("level_up", 1.0);

        // Entry 0 is the session resume from setup, so the four events sit at 1 to 4. gem's
        // revenue carries USD although no currency was passed.
        assertEquals(Arrays.asList(
                "trackEvent token=YOUR_PACK_EVENT_TOKEN revenue=null currency=null params={}",
                "trackEvent token=YOUR_GEM_EVENT_TOKEN revenue=4.99 currency=USD params={}",
                "trackEvent token=YOUR_AD_REVENUE_EVENT_TOKEN revenue=0.02 currency=EUR params={platform=max}",
                "trackEvent token=YOUR_LOGIN_EVENT_TOKEN revenue=null currency=null params={}"),
                Host.logs("Adjust").subList(1, 5));
        // Five entries in all show that the two level_up calls logged nothing.
        assertEquals(5, Host.logs("Adjust").size());
    }

    @Test
    public void userPropertiesAddSetOnceAndSet() throws Exception {
        sdk.setUserProperties(1, new JSONObject().put("coins", 10));
        sdk.setUserProperties(1, new JSONObject().put("coins", 5.5));
        sdk.setUserProperties(2, new JSONObject().put("first_level", "forest"));
        sdk.setUserProperties(2, new JSONObject().put("first_level", "desert"));
        sdk.setUserProperties(0, new JSONObject().put("name", "Ana"));
        sdk.setUserProperties(3, new JSONObject().put("name", "Bo"));

        // Entry 5 is the profile after all six calls. Type 1 adds (10 + 5.5 = 15.5), type 2 keeps
        // the first value (forest), and after type 0 and then type 3 the name ends as Bo.
        JSONObject profile = new JSONObject(Host.logs("WarriorThinkingAnalytics").get(5).substring("user ".length()));
        assertEquals(15.5, profile.getDouble("coins"), 0);
        assertEquals("forest", profile.getString("first_level"));
        assertEquals("Bo", profile.getString("name"));
    }

    @Test
    public void trackCarriesTheSuperProperties() throws Exception {
        JSONObject superProperties = new JSONObject().put("vip", 2);
        sdk.superPropertiesListener(() -> superProperties);
        sdk.track("level_up", new JSONObject().put("level", 3));

        // Super property keys come first, then the event's own keys, in one logged line.
        assertEquals(Arrays.asList("track level_up {\"vip\":2,\"level\":3}"), Host.logs("WarriorThinkingAnalytics"));
    }

    @Test
    public void firebaseEventGoesOut() {
        Bundle bundle = new Bundle();
        bundle.putString("level", "3");
        sdk.firebaseAnalytics("level_up", bundle);

        assertEquals(Arrays.asList("level_up level=3"), Host.logs("WarriorFirebaseAnalytics"));
    }
}
