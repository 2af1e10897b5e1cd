// Stand-in for the game's save server, kept in memory: one save per signed-in user ("" when none).
// Every call fails with 401 before login.
package com.talviria.gameServer.gameData;

import android.app.Activity;
import android.util.Log;

import com.talviria.gameServer.login.WarriorGameServerLogin;

import java.util.HashMap;
import java.util.Map;

public class WarriorGameServerData {
    private static final String TAG = "WarriorGameServerData";

    private static WarriorGameServerData instance;

    private final Map<String, String> saves = new HashMap<>();

    public static WarriorGameServerData getInstance() {
        if (instance == null) {
            instance = new WarriorGameServerData();
        }
        return instance;
    }

    private String userId() {
        String userId = WarriorGameServerLogin.getInstance().getUserId();
        Log.i(TAG, "user " + (userId.isEmpty() ? "not signed in" : userId));
        return userId;
    }

    public void uploadGameData(String gameData, WarriorGameServerDataUploadCallback callback) {
        String userId = userId();
        if (userId.isEmpty()) {
            callback.onFailed("401");
            return;
        }
        saves.put(userId, gameData);
        callback.onSuccess();
    }

    public void requestGameData(WarriorGameServerDataRequestCallback callback) {
        String userId = userId();
        if (userId.isEmpty()) {
            callback.onFailed("401");
            return;
        }
        String gameData = saves.get(userId);
        callback.onSuccess(gameData == null ? "" : gameData);
    }

    public void deleteGameData(Activity activity, WarriorGameServerDataDeleteCallback callback) {
        String userId = userId();
        if (userId.isEmpty()) {
            callback.onFailed("401");
            return;
        }
        saves.remove(userId);
        callback.onSuccess();
    }
}
