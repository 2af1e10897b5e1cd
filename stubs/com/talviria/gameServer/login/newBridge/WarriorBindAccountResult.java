// Stand-in for the maker's sign-in module: a channel bound to a user.
package com.talviria.gameServer.login.newBridge;

public class WarriorBindAccountResult {
    private final String channel;
    private final String userId;

    public WarriorBindAccountResult(String channel, String userId) {
        this.channel = channel;
        this.userId = userId;
    }

    public String getChannel() {
        return channel;
    }

    public String getUserId() {
        return userId;
    }
}
