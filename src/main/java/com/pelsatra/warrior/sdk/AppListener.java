/*
 * Initializes the Adjust wrapper with the application and the token from Constant when MainApp
 * creates the app and calls this listener.
 */
package com.pelsatra.warrior.sdk;

import android.app.Application;

import com.talviria.adjust.WarriorAdjust;

public class AppListener extends com.pelsatra.common.AppListener {
  @Override
    public void onCreate(Application application) {
        WarriorAdjust.getInstance().initSDK(application, Constant.APP_ADJUST_KEY, "");
    }
}
