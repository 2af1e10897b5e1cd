// Stand-in for the maker's save-server module: the saved game data.
package com.talviria.gameServer.gameData;

public interface WarriorGameServerDataRequestCallback {
    void onSuccess(String gameData);

    void onFailed(String code);
}
