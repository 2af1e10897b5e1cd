/*
 * Runs the Unity player activity and passes each of its lifecycle, activity-result,
 * permission-result, configuration and new-intent callbacks on to a list of listener objects. The
 * list is built once in onCreate. It reads the app's manifest meta-data, takes every key that
 * starts with "listener.activity.", and creates an instance of the class named by that key's
 * value. Every override calls the superclass first and then the listeners in the order they were
 * added, which is the key set's iteration order; nothing sorts it.
 */
package com.pelsatra.base;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.pelsatra.common.ActivityListener;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Set;

public class MainActivity extends UnityPlayerActivity {

    private final String Tag = "Unity";

    /**
     * Filled only by initActivityListeners; with no matching meta-data it stays empty and every
     * override reduces to its super call.
     */
    private ArrayList<ActivityListener> listeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Listeners are built after the base activity has finished its own creation and before any
        // of them receives onCreate, so later callbacks see the full list.
        initActivityListeners();

        for (ActivityListener listener : listeners) {
            listener.onCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        for (ActivityListener listener : listeners) {
            listener.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        for (ActivityListener listener : listeners) {
            listener.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        for (ActivityListener listener : listeners) {
            listener.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        for (ActivityListener listener : listeners) {
            listener.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        for (ActivityListener listener : listeners) {
            listener.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        for (ActivityListener listener : listeners) {
            listener.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        for (ActivityListener listener : listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        for (ActivityListener listener : listeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        for (ActivityListener listener : listeners) {
            listener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        for (ActivityListener listener : listeners) {
            listener.onNewIntent(intent);
        }
    }

    private void initActivityListeners() {

        Application app = this.getApplication();

        Bundle metaData = null;
        try {
            // GET_META_DATA is required; without it the metaData field of the returned
            // ApplicationInfo is null.
            metaData = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Null when the manifest declares no meta-data; the activity then runs with no listeners.
        if (metaData == null) {
            return;
        }

        Set<String> keys = metaData.keySet();
        if (keys == null) {
            return;
        }

        for (String key : keys) {
            // For example, a key "listener.activity.sdk" is used, while "listener.application.sdk"
            // is skipped here and left to MainApp.
            if (!key.startsWith("listener.activity.")) {
                continue;
            }

            String className = metaData.getString(key);

            Class<?> cls;
            try {
                cls = Class.forName(className);
                // Takes the first public constructor and calls it with no arguments; if the class
                // has no public constructor, or that constructor needs arguments, the exception is
                // caught below, logged, and the key skipped.
                Constructor<?> ctor = cls.getConstructors()[0];
                // The cast throws if the class does not extend
                // com.pelsatra.common.ActivityListener, which the generic catch also handles.
                ActivityListener listener = (ActivityListener) ctor.newInstance();
                listeners.add(listener);
                Log.i(Tag, "add activity listener: " + className);
            } catch (ClassNotFoundException e) {
                Log.e(Tag, e.toString());
            } catch (Exception e) {
                Log.e(Tag, e.toString());
            }
        }
    }

}
