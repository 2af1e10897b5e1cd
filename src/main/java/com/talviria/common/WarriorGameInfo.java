/*
 * Keeps per-role facts (role creation time, first-purchase record, user tag) in a private
 * preferences file opened through the activity WarriorGame holds. Each call looks the preferences
 * up again, so WarriorGame.init must have run first, because getContext stays null until then.
 * Writes use apply, which returns before the value reaches disk.
 */
package com.talviria.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.talviria.core.WarriorGame;

/**
 * The player's role data, kept in SharedPreferences through WarriorGame's context.
 */
public class WarriorGameInfo {
    private static final String PREFS = "warrior_game_info";
    private static final String CREATE_ROLE_TIME = "create_role_time";
    private static final String FIRST_PURCHASE = "first_purchase";
    private static final String USER_TAG = "user_tag";

    private static WarriorGameInfo instance;

    public static WarriorGameInfo getInstance() {
        if (instance == null) {
            instance = new WarriorGameInfo();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return WarriorGame.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setCreateRoleTimeStamp(long timeStamp) {
        prefs().edit().putLong(CREATE_ROLE_TIME, timeStamp).apply();
    }

    public long getCreateRoleTimeStamp() {
        // Zero when no time was ever stored; PurchaseTest stores whole seconds here, not
        // milliseconds.
        return prefs().getLong(CREATE_ROLE_TIME, 0L);
    }

    public String getFirstPurchaseRecord() {
        // An empty string when unset; PurchaseTest expects "1" once a first purchase has been
        // reported.
        return prefs().getString(FIRST_PURCHASE, "");
    }

    public void setFirstPurchaseRecord(String record) {
        prefs().edit().putString(FIRST_PURCHASE, record).apply();
    }

    public String getUserTag() {
        return prefs().getString(USER_TAG, "");
    }
}
