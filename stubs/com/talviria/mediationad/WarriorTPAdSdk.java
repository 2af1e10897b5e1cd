// Stand-in for the maker's ad mediation SDK: no ad network is reached; init only records that it ran.
package com.talviria.mediationad;

import android.app.Activity;
import android.util.Log;

public class WarriorTPAdSdk {
    private static WarriorTPAdSdk instance;

    private boolean initialized = false;

    public interface InitializaitonListener {
        void onInitialized();
    }

    public static WarriorTPAdSdk getInstance() {
        if (instance == null) {
            instance = new WarriorTPAdSdk();
        }
        return instance;
    }

    public void initSDK(String key, Activity activity, InitializaitonListener listener) {
        initialized = true;
        Log.i("WarriorTPAdSdk", "initSDK " + key);
        listener.onInitialized();
    }

    public boolean isInitialized() {
        return initialized;
    }
}
