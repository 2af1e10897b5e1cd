// Stand-in for SafeDK's instrumentation hook (ad-review instrumentation): nothing to do here.
package com.safedk.android.internal;

import android.app.Application;

public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
    }
}
