// Stand-in for the maker's deep-link module: keeps and logs the link of each new intent.
package com.talviria.deepLink;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class WarriorDeepLink {
    private static WarriorDeepLink instance;

    private Uri link;

    public static WarriorDeepLink getInstance() {
        if (instance == null) {
            instance = new WarriorDeepLink();
        }
        return instance;
    }

    public void onNewIntent(Intent intent) {
        link = intent == null ? null : intent.getData();
        Log.i("WarriorDeepLink", "link " + link);
    }
}
