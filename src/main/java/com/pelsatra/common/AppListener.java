/*
 * No-op hooks MainApp calls at creation and on foreground or background transitions.
 */
package com.pelsatra.common;

import android.app.Application;

public class AppListener {
    public void onCreate(Application application) {}
    public void onForeground(){}
    public void onBackground(){}
}
