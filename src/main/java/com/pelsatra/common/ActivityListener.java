/*
 * Defines no-op versions of every activity callback MainActivity forwards, so a subclass overrides
 * only the ones it needs; the implicit public no-argument constructor is what MainActivity's
 * reflective loading calls.
 */
package com.pelsatra.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class ActivityListener {
    public void onCreate(Activity activity, Bundle savedInstanceState) {}
    public void onStart() {}
    public void onRestart(){}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onDestroy() {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){}
    public void onConfigurationChanged(Configuration newConfig){}
    public void onNewIntent(Intent intent){}
}
