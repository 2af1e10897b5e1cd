/*
 * Serves as the application object: it loads listeners named in manifest meta-data under keys
 * starting with "listener.application." and calls their onCreate once. It also turns activity
 * start and stop events into app-wide foreground and background notifications for them. Meta-data
 * is read as in MainActivity, with bad entries logged and skipped. Multidex support is installed
 * while the base context is attached, before onCreate runs.
 */
package com.pelsatra.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.pelsatra.common.AppListener;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Set;

public class MainApp extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    private final String Tag = "Unity";

    private ArrayList<AppListener> listeners = new ArrayList<>();

    /**
     * Number of activities started and not yet stopped; listeners hear onForeground when it goes
     * from 0 to 1 and onBackground when it returns to 0.
     */
    public int count = 0;

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/pelsatra/base/MainApp;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();

        // Activities start only after Application.onCreate returns, so the listener list is
        // complete before the first onActivityStarted arrives.
        this.registerActivityLifecycleCallbacks(this);
        initAppListeners();

        for (AppListener listener : listeners) {
            listener.onCreate(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

        // Switching from activity A to B starts B before A stops, so the count goes 1, 2, 1 and no
        // background event fires between them.
        count++;
        if (count == 1) {
            for (AppListener listener : listeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        count--;
        // Only the drop to exactly zero notifies, as when the last visible activity stops.
        if (count == 0) {
            for (AppListener listener : listeners) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private void initAppListeners() {
        Bundle metaData = null;
        try {
            metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (metaData == null) {
            return;
        }

        Set<String> keys = metaData.keySet();
        if (keys == null) {
            return;
        }

        for (String key : keys) {
            if (!key.startsWith("listener.application.")) {
                continue;
            }

            String className = metaData.getString(key);
            Class<?> cls = null;
            try {
                cls = Class.forName(className);
                Constructor<?> ctor = cls.getConstructors()[0];
                AppListener listener = (AppListener) ctor.newInstance();
                listeners.add(listener);
                Log.i(Tag, "add application listener: " + className);
            } catch (ClassNotFoundException e) {
                Log.e(Tag, e.toString());
            } catch (Exception e) {
                Log.e(Tag, e.toString());
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs secondary dex files once the base context is attached, so classes outside the
        // main dex can be loaded.
        MultiDex.install(this);
    }
}
