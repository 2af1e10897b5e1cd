// Stand-in for the maker's deep-link module: logs the link of each new intent.
package com.talviria.deepLink;

import android.content.Intent;
import android.util.Log;

public class WarriorDeepLink {
    private static WarriorDeepLink instance;

    public static WarriorDeepLink getInstance() {
        if (instance == null) {
            instance = new WarriorDeepLink();
        }
        return instance;
    }

    public void onNewIntent(Intent intent) {
        Log.i("WarriorDeepLink", "link " + (intent == null ? null : intent.getData()));
    }
}
