// Stand-in for the multidex support library. On API 21 and later the platform loads every dex
// file itself, so there is nothing to install.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {}

    public static void install(Context context) {
    }
}
