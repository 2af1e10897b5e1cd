// Stand-in for the maker's sign-in module: the signed-in user.
package com.talviria.gameServer.login.bridge;

public class WarriorLoginUnifyResult {
    private final String userId;

    public WarriorLoginUnifyResult(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
