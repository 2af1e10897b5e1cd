/*
 * Checks that starting MainActivity the way Android does brings up the listeners declared in the
 * manifest and the SDK, and that lifecycle events then reach both. Every test begins with
 * Host.start, which clears the SDK singletons left by earlier tests. Extra listeners are added
 * through private fields named listeners, read by reflection through Host.field, so renaming those
 * fields breaks these tests.
 */
package com.pelsatra.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.pelsatra.common.ActivityListener;
import com.pelsatra.common.AppListener;
import com.pelsatra.warrior.sdk.Constant;
import com.pelsatra.warrior.sdk.WarriorUtil;
import com.talviria.core.WarriorGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startLoadsTheManifestListenersAndStartsTheSdk() {
        Host.start();

        assertTrue(Host.logs("Unity").containsAll(Arrays.asList(
                "add application listener: com.pelsatra.warrior.sdk.AppListener",
                "add activity listener: com.pelsatra.warrior.sdk.ActivityListener")));
        // Exactly one Adjust init, with the key from Constant, shows the SDK started once for this
        // launch.
        assertEquals(1, Host.count("WarriorAdjust", "initSDK appToken=" + Constant.APP_ADJUST_KEY));
        assertEquals(Constant.DEBUG, WarriorGame.getInstance().getDebugMode());
        // This value comes from the params XML that WarriorGame.init reads.
        assertEquals("YOUR_LOGIN_EVENT_TOKEN", WarriorGame.getInstance().getParam("adjust_event_login"));
        Answers answers = new Answers();
        // An empty product request still answers through onSuccess, recorded as "list 0".
        WarriorUtil.getInstance().pullProductInfoList(new ArrayList<>(), answers);
        assertEquals("list 0", answers.last());
    }

    @Test
    public void foregroundOnTheFirstStartAndBackgroundOnTheLastStop() throws Exception {
        ActivityController<MainActivity> first = Host.start();
        List<String> events = new ArrayList<>();
        Host.<List<AppListener>>field(first.get().getApplication(), "listeners").add(new AppListener() {
            public void onForeground() { events.add("foreground"); }
            public void onBackground() { events.add("background"); }
        });

        // A second activity is set up before the first stops, so the app still shows an activity
        // when the first stops and no background event is expected.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        first.pause().stop();
        assertEquals(new ArrayList<>(), events);
        second.pause().stop();
        // Stopping the last visible activity gives background, and restarting the first gives
        // foreground.
        first.restart().start();

        assertEquals(Arrays.asList("background", "foreground"), events);
    }

    @Test
    public void everyCallbackGoesToTheListenersAndTheSdk() throws Exception {
        ActivityController<MainActivity> controller = Host.start();
        MainActivity activity = controller.get();
        List<String> calls = new ArrayList<>();
        Host.<List<ActivityListener>>field(activity, "listeners").add(new ActivityListener() {
            public void onCreate(Activity activity, Bundle savedInstanceState) { calls.add("create"); }
            public void onStart() { calls.add("start"); }
            public void onRestart() { calls.add("restart"); }
            public void onResume() { calls.add("resume"); }
            public void onPause() { calls.add("pause"); }
            public void onStop() { calls.add("stop"); }
            public void onDestroy() { calls.add("destroy"); }
            public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("result " + requestCode); }
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { calls.add("permissions " + requestCode); }
            public void onConfigurationChanged(Configuration newConfig) { calls.add("configuration"); }
            public void onNewIntent(Intent intent) { calls.add("intent"); }
        });

        // The listener was added after setup, so create and the first start and resume never reach
        // calls.
        controller.pause().stop().restart().resume();
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        activity.onRequestPermissionsResult(8, new String[0], new int[0]);
        activity.onConfigurationChanged(new Configuration());
        // The deep link's data URI should appear under WarriorDeepLink as "link " followed by the
        // URI.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("warrior://gift/42")));
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("pause", "stop", "restart", "start", "resume", "result 7", "permissions 8",
                "configuration", "intent", "pause", "stop", "destroy"), calls);
        // Adjust hears only the resumes and pauses: the resume from setup, the first pause, the
        // resume after restart, and the final pause.
        assertEquals(Arrays.asList("session resumed", "session paused", "session resumed", "session paused"),
                Host.logs("Adjust"));
        assertEquals(Arrays.asList("link warrior://gift/42"), Host.logs("WarriorDeepLink"));
    }
}
