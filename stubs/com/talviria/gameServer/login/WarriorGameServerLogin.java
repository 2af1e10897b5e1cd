// Stand-in for the maker's sign-in module: holds the signed-in user's id ("" before login).
package com.talviria.gameServer.login;

public class WarriorGameServerLogin {
    private static WarriorGameServerLogin instance;

    private String userId = "";

    public static WarriorGameServerLogin getInstance() {
        if (instance == null) {
            instance = new WarriorGameServerLogin();
        }
        return instance;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
