// Stand-in for the maker's sign-in service: signs in a guest user, kept in memory, and binds
// third-party channels to it (the answer names both). Failure codes: 401 not signed in, 400 no channel.
package com.talviria.gameServer.login.newBridge;

import android.app.Activity;
import android.util.Log;

import com.talviria.gameServer.login.WarriorGameServerLogin;
import com.talviria.gameServer.login.bridge.WarriorLoginUnifyResult;
import com.talviria.gameServer.login.thirdPartyLogin.WarriorLoginCallBack;

import java.util.UUID;

public class WarriorLoginBridge {
    private static final String TAG = "WarriorLoginBridge";

    private static WarriorLoginBridge instance;

    public static WarriorLoginBridge getInstance() {
        if (instance == null) {
            instance = new WarriorLoginBridge();
        }
        return instance;
    }

    public void login(Activity activity, WarriorLoginCallBack<WarriorLoginUnifyResult> callback) {
        WarriorGameServerLogin login = WarriorGameServerLogin.getInstance();
        if (login.getUserId().isEmpty()) {
            login.setUserId("guest-" + UUID.randomUUID());
        }
        Log.i(TAG, "login " + login.getUserId());
        callback.onSuccess(new WarriorLoginUnifyResult(login.getUserId()));
    }

    public void bindThirdAccount(Activity activity, String channel, WarriorBindThridAccountCallback<WarriorBindAccountResult> callback) {
        String userId = WarriorGameServerLogin.getInstance().getUserId();
        if (userId.isEmpty() || channel == null || channel.isEmpty()) {
            Log.i(TAG, "bindThirdAccount refused: " + channel);
            callback.onFailed(userId.isEmpty() ? "401" : "400");
            return;
        }
        Log.i(TAG, "bindThirdAccount " + channel + " to " + userId);
        callback.onSuccess(new WarriorBindAccountResult(channel, userId));
    }
}
